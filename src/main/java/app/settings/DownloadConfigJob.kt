/*
 * Downloads a URL into a core's directory with curl through RunCommandPlain. It posts LoadingState
 * first, then one SuccessState or ErrorState, each wrapped in Event, on the action results.
 */
package app.settings

import app.home.bind.Event
import app.appList.ErrorState
import app.appList.LoadingState
import app.appList.SuccessState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadConfigJob(
    private val viewModel: ConfigViewModel,
    private val coreName: String,
    private val fileName: String,
    private val url: String
) {
    suspend fun run() {
        val liveData = viewModel.mutableActionResults
        liveData.postValue(Event(LoadingState))
        try {
            // The path is escaped here and only wrapped in single quotes when the command is
            // built.
            val targetPath = "/data/adb/box/${coreName.replace("'", "'\\''")}/${fileName.replace("'", "'\\''")}"
            // "clash" sends ClashMeta as its user agent, and any other core sends its own name,
            // e.g. "sing-box".
            val userAgent = if (coreName == "clash") "ClashMeta" else coreName
            // -L follows redirects, -f fails on an HTTP error status; every argument is
            // single-quoted with quotes escaped as '\''.
            val command = "curl -f -L -A '${userAgent.replace("'", "'\\''")}' -o '$targetPath' '${url.replace("'", "'\\''")}'"
            val result = withContext(Dispatchers.IO) {
                RunCommandPlain(command).run()
            }
            if (result.exitCode == 0) {
                liveData.postValue(Event(SuccessState(null)))
            } else {
                // With -f, an HTTP error status also ends up here, prefixed with "Download
                // failed:".
                liveData.postValue(Event(ErrorState("Download failed: ${result.stderr}")))
            }
        } catch (e: Exception) {
            // An exception without a message falls back to "An error occurred".
            liveData.postValue(Event(ErrorState(e.message ?: "An error occurred")))
        }
    }
}
