package app.config.editor

import android.content.DialogInterface
import android.content.SharedPreferences
import android.widget.EditText
import com.box.app.ui.config.ConfigFragment

/**
 * A text dialog's OK handler; kind picks what the entered text is for and how item and target are
 * cast. Kind 0: renames a config list item to the typed name. Kind 2: Settings' default log keyword, stored in the default preferences (item).
 */
class DialogActionListener(
    private val input: EditText,
    private val item: Any?,
    private val target: Any,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> (target as ConfigFragment).viewModel.renameFile(item as ProfileItem, input.text.toString())
            2 -> (item as SharedPreferences?)?.edit()?.putString("default_log_keyword", input.text.toString())?.apply()
        }
    }
}
