package app.config.editor

import android.content.DialogInterface
import android.widget.EditText
import com.box.app.ui.config.ConfigFragment

/** The positive button of a dialog with a text field; kind 0 renames a config list item to the typed name. */
class DialogActionListener(private val input: EditText, private val item: Any?, private val target: Any, private val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> (target as ConfigFragment).viewModel.renameFile(item as ProfileItem, input.text.toString())
        }
    }
}
