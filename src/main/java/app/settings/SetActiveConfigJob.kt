/*
 * Sets a file as a core's config by rewriting its key line in settings.ini with sed. On success it
 * posts SuccessState carrying the file name, then re-lists the directory so the active mark moves.
 */
package app.settings

import app.home.bind.Event
import app.appList.ErrorState
import app.appList.SuccessState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetActiveConfigJob(
    private val viewModel: ConfigViewModel,
    private val coreName: String,
    private val value: String
) {
    suspend fun run() {
        val liveData = viewModel.mutableActionResults
        // "sing-box" maps to name_sing_config; any other core, e.g. "clash", maps to
        // name_clash_config.
        val settingsKey = if (coreName == "sing-box") "name_sing_config" else "name_${coreName}_config"
        val expression = "s/^${escapeSedPattern(settingsKey)}=.*/${escapeSedReplacement(settingsKey)}=\"${escapeSedReplacement(value)}\"/"
        val command = "sed -i '${expression.replace("'", "'\\''")}' /data/adb/box/settings.ini"
        try {
            val result = withContext(Dispatchers.IO) {
                RunSedCommand(command).run()
            }
            if (result.exitCode == 0) {
                liveData.postValue(Event(SuccessState(value)))
                // This launches a separate coroutine, so the new list arrives on status after this
                // result.
                viewModel.listConfigFiles(coreName, value)
            } else {
                liveData.postValue(Event(ErrorState(result.stderr)))
            }
        } catch (e: Exception) {
            liveData.postValue(Event(ErrorState(e.message ?: "Unknown error")))
        }
    }

    /**
     * Escapes backslash, slash and the basic-regex characters . * [ ] ^ $, e.g. a.b becomes a\.b.
     */
    private fun escapeSedPattern(text: String): String =
        text.replace(Regex("[\\\\/.*\\[\\]^$]")) { "\\" + it.value }

    /**
     * Escapes backslash, the slash delimiter, & (which would insert the match) and newline.
     */
    private fun escapeSedReplacement(text: String): String =
        text.replace(Regex("[\\\\/&\n]")) { "\\" + it.value }
}
