/*
 * Reads the box settings file through a root shell on Dispatchers.IO and publishes the outcome on
 * the view model's events flow. It emits Loading first, then a parsed SuccessResult on exit code
 * 0. Otherwise it emits an ErrorResult built from stderr or from the exception message.
 */
package app.settings

import shell.root.RootShell.runCommand
import com.box.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadSettings(vm: SettingsViewModel) = with(vm) {
    try {
        events.value = NetworkControlLoading.INSTANCE
        val result = withContext(Dispatchers.IO) {
            runCommand("cat /data/adb/box/settings.ini")
        }
        if (result.exitCode == 0) {
            val settings = SettingsViewModel.parseSettings(result.stdout)
            events.value = SuccessResult(settings)
        } else {
            events.value = ErrorResult(application.getString(R.string.errorLoadSettings, result.stderr))
        }
    } catch (e: Exception) {
        events.value = ErrorResult(application.getString(R.string.errorLoadSettings, e.message))
    }
}
