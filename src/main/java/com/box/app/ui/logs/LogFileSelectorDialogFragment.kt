package com.box.app.ui.logs

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import shell.root.RootShell.runCommand
import com.box.app.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Lists the log files (the .log files in run); the chosen name goes back as the fragment result "LogFileSelectionRequest". */
class LogFileSelectorDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val files = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
        // The dialog opens with an empty list; ArrayAdapter.addAll refreshes it when the ls
        // finishes.
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { runCommand("ls /data/adb/box/run/*.log") }
            // A non-zero exit, e.g. no matching file, leaves the list empty;
            // /data/adb/box/run/box.log shows as box.log.
            if (result.exitCode == 0) files.addAll(result.stdout.lines().map { it.substringAfterLast('/') }.filter { it.isNotBlank() })
        }
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.select_log_file)
            .setAdapter(files) { _, which ->
                parentFragmentManager.setFragmentResult("LogFileSelectionRequest", bundleOf(BUNDLE_KEY_SELECTED_LOG to files.getItem(which)))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        const val TAG = "LogFileSelectionDialog"
        const val BUNDLE_KEY_SELECTED_LOG = "selectedLogFile"

        fun newInstance() = LogFileSelectorDialogFragment()
    }
}
