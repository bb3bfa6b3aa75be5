/*
 * Lists a core's directory, keeps the .yaml and .json names as ConfigFile entries, and publishes
 * them on mutableStatus without Event wrapping, so each observer sees the latest list again.
 */
package app.settings

import app.appList.ErrorState
import app.appList.LoadingState
import app.appList.SuccessState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListConfigFiles(
    private val viewModel: ConfigViewModel,
    private val coreName: String,
    private val activeConfigFile: String
) {
    suspend fun run() {
        val liveData = viewModel.mutableStatus
        // Loading is set before the listing; results are posted.
        liveData.value = LoadingState
        val dir = "/data/adb/box/$coreName"
        val command = "ls -1 '${dir.replace("'", "'\\''")}'"
        try {
            val result = withContext(Dispatchers.IO) {
                RunCommandQuiet(command).run()
            }
            if (result.exitCode == 0) {
                // For stdout "a.yaml\nb.txt\nc.json\n" with active "c.json", the result is a.yaml
                // (inactive) and c.json (active); the trailing empty line fails the filter, and
                // active matching is exact.
                val files = result.stdout.lines()
                    .filter { it.endsWith(".yaml") || it.endsWith(".json") }
                    .map { ConfigFile(name = it, isActive = (it == activeConfigFile)) }
                liveData.postValue(SuccessState(files))
            } else {
                liveData.postValue(ErrorState(result.stderr))
            }
        } catch (e: Exception) {
            liveData.postValue(ErrorState(e.message ?: "Unknown error"))
        }
    }
}
