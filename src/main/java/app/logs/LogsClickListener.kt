/*
 * Handles two clicks on the logs screen by type. Type 0 opens LogFilesDialogFragment listing the
 * known log files. Any other value asks for confirmation, then hands the shown file name to
 * DialogClickHandler. Both fall back to a short toast when there is nothing to act on.
 */
package app.logs

import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.startup.DialogClickHandler
import com.box.app.R
import com.box.app.ui.logs.LogsFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class LogsClickListener(private val fragment: LogsFragment, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (type == 0) {
            if (fragment.logFiles.isNotEmpty()) {
                // putStringArrayList needs an ArrayList, so the list is copied into one and stored
                // under logFiles.
                val fileList = ArrayList(fragment.logFiles)
                val dialog = LogFilesDialogFragment()
                val args = Bundle()
                args.putStringArrayList("logFiles", fileList)
                dialog.arguments = args
                dialog.show(fragment.parentFragmentManager, "LogFileSelectionDialog")
            } else {
                Toast.makeText(fragment.context, fragment.getString(R.string.no_log_files_available), Toast.LENGTH_SHORT).show()
            }
        } else {
            // The name comes from the selector title, not selectedLogFile. When no files exist,
            // the title holds the no-files text, which fails the contains check.
            val currentLogFile = fragment.logSelectorTitle.text.toString()
            if (fragment.logFiles.contains(currentLogFile)) {
                MaterialAlertDialogBuilder(fragment.requireContext()).apply {
                    setTitle(fragment.getString(R.string.dialog_title_delete_log))
                    setMessage(fragment.getString(R.string.dialog_msg_delete_log, currentLogFile))
                    setNegativeButton(R.string.dialog_btn_cancel, null)
                    setPositiveButton(R.string.dialog_btn_delete, DialogClickHandler(fragment, 1, currentLogFile))
                    show()
                }
            } else {
                Toast.makeText(fragment.context, fragment.getString(R.string.log_file_not_selected), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
