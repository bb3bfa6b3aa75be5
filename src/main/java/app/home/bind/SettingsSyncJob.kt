/*
 * Applies each setting through the root shell in the map's iteration order. It stops at the first
 * failure and posts that command's stderr as an ErrorState; settings applied earlier stay applied.
 */
package app.home.bind

import shell.root.RootShell
import shell.root.RootShell.runCommand

suspend fun SettingsSyncJob(settings: Map<String, String>, viewModel: HomeViewModel) {
    val actionResults = viewModel.actionResults
    var hasError = false

    for ((key, value) in settings) {
        val result = when (key) {
            "enable_network_control_log" -> {
                 // toBoolean yields "true" only for a case-insensitive "true" value and "false"
                 // for anything else.
                 runCommand("sed -i 's/^inotify_log_enabled=.*/inotify_log_enabled=\"${value.toBoolean()}\"/g' /data/adb/box/settings.ini")
            }
            else -> {
                RootShell.setSetting(key, value)
            }
        }
        
        if (result.exitCode != 0) {
            hasError = true
            actionResults.postValue(Event(ErrorState(result.stderr)))
            break
        }
    }
    
    if (!hasError) {
         // An empty map also reaches this point and reports success.
         actionResults.postValue(Event(SuccessState("Settings Updated")))
         viewModel.refreshSettings()
    }
}
