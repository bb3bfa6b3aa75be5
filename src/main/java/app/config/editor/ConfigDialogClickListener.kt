/*
 * Handles clicks on a file's option list and on the delete confirmation it opens, with the choice
 * made by kind. With kind 0, item 0 opens a rename dialog whose text field starts with the file
 * name, and item 1 opens a delete confirmation. The confirmation's positive button is a new
 * instance with kind 1, so the file is deleted through the view model only after a second click.
 */
package app.config.editor

import android.content.DialogInterface
import android.widget.EditText
import com.box.app.R
import com.box.app.ui.config.ConfigFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class ConfigDialogClickListener(
    private val fragment: ConfigFragment,
    private val fileItem: ProfileItem,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                when (which) {
                    0 -> {
                        val editText = EditText(fragment.context)
                        editText.setText(fileItem.name)
                        val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                        builder.setTitle(R.string.rename_file_title)
                        builder.setView(editText)
                        // The field, item and fragment are handed to the rename action, which
                        // reads the edited text when Rename is pressed.
                        builder.setPositiveButton(R.string.rename, DialogActionListener(editText, fileItem, fragment, 0))
                        builder.setNegativeButton(R.string.cancel, null)
                        builder.show()
                    }
                    1 -> {
                        val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                        builder.setTitle(R.string.delete_file_title)
                        builder.setMessage(fragment.getString(R.string.delete_file_message, fileItem.name))
                        builder.setPositiveButton(R.string.delete, ConfigDialogClickListener(fragment, fileItem, 1))
                        builder.setNegativeButton(R.string.cancel, null)
                        builder.show()
                    }
                }
                // Runs for every which, including values other than 0 and 1, so the option list
                // closes after a new dialog is shown, or when nothing matched.
                dialog.dismiss()
            }
            else -> {
                // Every kind other than 0 deletes the file and ignores which.
                fragment.viewModel.deleteFile(fileItem)
            }
        }
    }
}
