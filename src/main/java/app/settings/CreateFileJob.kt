/*
 * Creates an empty file in a core's directory under /data/adb/box through RunCommand and posts the
 * outcome once, wrapped in Event, on the view model's action results.
 */
package app.settings

import app.home.bind.Event
import app.appList.ErrorState
import app.appList.SuccessState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreateFileJob(
    private val viewModel: ConfigViewModel,
    private val coreName: String,
    private val fileName: String
) {
    suspend fun run() {
        val liveData = viewModel.mutableActionResults
        // Creates the file only when it does not exist yet
        val filePath = "/data/adb/box/${coreName.replace("'", "'\\''")}/${fileName.replace("'", "'\\''")}"
        // When the file already exists the test fails, so the whole command exits nonzero and
        // ErrorState is posted instead of SuccessState.
        val command = "[ ! -f '$filePath' ] && touch '$filePath'"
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
