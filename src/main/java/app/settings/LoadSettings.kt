/*
 * Reads settings.ini through the root shell and reports on the view model's queue: loading first,
 * then the parsed settings on exit code 0, or an error built from stderr on a nonzero exit or from
 * the exception message.
 */
package app.settings

import shell.root.RootShell.runCommand
import com.box.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadSettings(viewModel: SubscriptionViewModel) {
    val context = viewModel.context
    val channel = viewModel.queue
    try {
        // The loading state goes out before reading, so saving stays off during this load.
        channel.tryEmit(SubscriptionLoading.INSTANCE)
        val res = runCommand("cat /data/adb/box/settings.ini")
        if (res.exitCode == 0) {
            val settings = viewModel.parseSettings(res.stdout)
            channel.tryEmit(SubscriptionLoaded(settings))
        } else {
            channel.tryEmit(SubscriptionError(context.getString(R.string.error_load_settings_failed, res.stderr)))
        }
    } catch (e: Exception) {
        channel.tryEmit(SubscriptionError(context.getString(R.string.error_load_settings_failed, e.message)))
    }
}
