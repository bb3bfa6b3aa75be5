/*
 * Deletes one log file from the run directory through a root shell rm and reports loading, then
 * success or failure, as status events. On success it also stops polling, and logStatusText
 * answers the success by listing the files again.
 */
package app.logs

import app.appList.ErrorState
import app.appList.LoadingState
import app.appList.SuccessState
import app.home.bind.Event
import shell.root.RootShell.runCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteLogFile(viewModel: LogViewModel, fileName: String) {
    val statusSource = viewModel.statusSource
    statusSource.setValue(Event(LoadingState))
    try {
        // The quoted path keeps a name with spaces or quotes as one literal argument.
        val cmd =
            "rm ${shellQuote("/data/adb/box/run/$fileName")}"
        val result =
            withContext(Dispatchers.IO) {
              runCommand(cmd)
            }
        if (result.exitCode == 0) {
            statusSource.postValue(Event(SuccessState(Unit)))
            // Cancelling polling here keeps later reads from targeting the deleted name.
            viewModel.pollJob?.cancel()
            viewModel.pollJob = null
        } else {
            statusSource.postValue(Event(ErrorState("Failed to delete log file: ${result.stderr}")))
        }
    } catch (e: Exception) {
        statusSource.postValue(Event(ErrorState("Failed to delete log file: ${e.message}")))
    }
}
