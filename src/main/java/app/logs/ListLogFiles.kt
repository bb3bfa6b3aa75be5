/*
 * Lists the .log files in the run directory through a root shell ls and publishes loading, then
 * the names or an error, to fileListSource, whose observer in the view model picks a file to show.
 */
package app.logs

import app.appList.ErrorState
import app.appList.LoadingState
import app.appList.SuccessState
import shell.root.RootShell.runCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun listLogFiles(viewModel: LogViewModel) {
    val fileListSource = viewModel.fileListSource
    fileListSource.setValue(LoadingState)
    try {
        val result =
            withContext(Dispatchers.IO) {
              runCommand("ls /data/adb/box/run/*.log")
            }
        // An unmatched glob makes ls fail, so an empty directory ends up in the error branch.
        if (result.exitCode == 0 && result.stdout.isNotBlank()) {
            // ls prints full paths, so each is cut after its last slash, and blank lines are
            // dropped.
            val files = result.stdout.lines().map { it.substringAfterLast('/') }.filter { it.isNotBlank() }
            fileListSource.setValue(SuccessState(files))
        } else {
            fileListSource.setValue(ErrorState("No log files found or permission denied."))
        }
    } catch (e: Exception) {
        fileListSource.setValue(ErrorState("Failed to fetch log files: ${e.message}"))
    }
}
