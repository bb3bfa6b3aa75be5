/*
 * Removes one file from a core's directory under /data/adb/box through RunCommand and posts
 * SuccessState or ErrorState, wrapped in Event, on the action results.
 */
package app.settings

import app.home.bind.Event
import app.appList.ErrorState
import app.appList.SuccessState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteFileJob(
    private val viewModel: ConfigViewModel,
    private val coreName: String,
    private val fileName: String
) {
    suspend fun run() {
        val liveData = viewModel.mutableActionResults
        // rm runs without -f, so a missing file gives a nonzero exit and is reported as ErrorState
        // with the shell's stderr.
        val command = "rm '/data/adb/box/${coreName.replace("'", "'\\''")}/${fileName.replace("'", "'\\''")}'"
        try {
            val result = withContext(Dispatchers.IO) {
                RunCommand(command).run()
            }
            if (result.exitCode == 0) {
                liveData.postValue(Event(SuccessState(null)))
            } else {
                liveData.postValue(Event(ErrorState(result.stderr)))
            }
        } catch (e: Exception) {
            liveData.postValue(Event(ErrorState(e.message ?: "Unknown error")))
        }
    }
}
