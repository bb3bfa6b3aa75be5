/*
 * Runs two root shell checks on the IO dispatcher, then shows a non-cancelable dialog on the
 * caller's context when one fails. It must be called from a coroutine that can touch the UI,
 * because the dialogs are built after withContext returns.
 */
package app.startup

import com.box.app.MainActivity
import com.box.app.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shell.root.RootShell

// Startup check: requires root access, then the box_for_root module
suspend fun runStartupCheck(activity: MainActivity) {
    val result = withContext(Dispatchers.IO) { RootShell.runCommand("su -c whoami") }
    val rootOutput = result.stdout.trim()
    // Any output other than exactly root stops here: the dialog's only button finishes the
    // activity, and the module check never runs.
    if (rootOutput != "root") {
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.root_required_title)
            .setMessage(R.string.root_required_message)
            .setPositiveButton(
                android.R.string.ok,
                FinishOnClickListener(activity, 1)
            )
            .setCancelable(false)
            .show()
        return
    }

    val rootCheck = withContext(Dispatchers.IO) {
        RootShell.runCommand("su -c '[ -d /data/adb/modules/box_for_root ] && echo OK || echo MISSING'")
    }
    // Only the first trimmed line counts; empty output gives null, which also fails the OK check.
    val rootCheckLines = rootCheck.stdout.trim().lines()
    val firstLine = rootCheckLines.firstOrNull()
    val rootCheckResult = firstLine?.trim()

    if (rootCheckResult != "OK") {
        val link = activity.getString(R.string.module_link)
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.module_required_title)
            .setMessage(R.string.module_required_message)
            .setPositiveButton(R.string.module_link_button, DialogClickHandler(activity, 0, link))
            .setNegativeButton(R.string.qr_cancel, FinishOnClickListener(activity, 0))
            .setCancelable(false)
            .show()
    }
}
