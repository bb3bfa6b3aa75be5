package app.config.editor

import android.content.DialogInterface
import android.widget.EditText
import com.box.app.ui.config.ConfigFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * With kind 0 this handles the file action menu, where which 0 is rename and 1 is delete. Any
 * other kind confirms the delete.
 */
internal class ConfigDialogClickListener(
    private val fragment: ConfigFragment,
    private val fileItem: FileItem,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val item = fileItem
                // Only positions 0 and 1 are handled, and any other position just dismisses the
                // dialog.
                when (which) {
                    0 -> {
                        val editText = EditText(fragment.context)
                        // The current name is shown first so the user edits it instead of typing
                        // it all again.
                        editText.setText(item.name)
                        val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                        builder.setTitle(2131820884)
                        builder.setView(editText)
                        builder.setPositiveButton(2131820883, DialogActionListener(editText, item, fragment, 0))
                        builder.setNegativeButton(2131820601, null)
                        builder.show()
                    }
                    1 -> {
                        val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                        builder.setTitle(2131820633)
                        builder.setMessage(fragment.getString(2131820632, item.name))
                        // The confirm button reuses this class with kind 1, so the delete only
                        // runs after a second tap.
                        builder.setPositiveButton(2131820629, ConfigDialogClickListener(fragment, item, 1))
                        builder.setNegativeButton(2131820601, null)
                        builder.show()
                    }
                }
                // The menu is closed in both branches after the follow-up dialog opens.
                dialog.dismiss()
            }
            else -> {
                val item = fileItem
                // The file is deleted through the view model, not directly from the dialog.
                fragment.viewModel.deleteFile(item)
            }
        }
    }
}
