/*
 * Writes a NetworkControlSettings back into the box settings file, one root shell command per key,
 * and reports progress on the view model's events flow. It emits Loading, then runs seven writes
 * in a fixed order. The first nonzero exit code publishes an ErrorResult naming that key and stops
 * the sequence, and edits already applied stay in the file. NetworkControlSaved is emitted only
 * when every step succeeds. Any thrown exception becomes the general save error.
 */
package app.settings

import shell.root.RootShell
import shell.root.RootShell.runCommand
import com.box.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveSettings(vm: SettingsViewModel, settings: NetworkControlSettings) = with(vm) {
    try {
        events.value = NetworkControlLoading.INSTANCE
        var result = withContext(Dispatchers.IO) {
            // Each sed call rewrites the whole line that begins with the key and puts the value in
            // double quotes: enableNetworkControl=true gives
            // enable_network_service_control="true". If no line matches, sed still exits 0, so the
            // key stays absent and the step counts as success.
            runCommand("sed -i 's/^enable_network_service_control=.*/enable_network_service_control=\"${settings.enableNetworkControl}\"/g' /data/adb/box/settings.ini")
        }
        if (result.exitCode != 0) {
            events.value = ErrorResult(application.getString(R.string.errorSaveEnableControl, result.stderr))
            return@with
        }
        result = withContext(Dispatchers.IO) {
            runCommand("sed -i 's/^use_module_on_wifi_disconnect=.*/use_module_on_wifi_disconnect=\"${settings.useOnWifiDisconnect}\"/g' /data/adb/box/settings.ini")
        }
        if (result.exitCode != 0) {
            events.value = ErrorResult(application.getString(R.string.errorSaveOnWifiDisconnect, result.stderr))
            return@with
        }
        result = withContext(Dispatchers.IO) {
            runCommand("sed -i 's/^use_module_on_wifi=.*/use_module_on_wifi=\"${settings.useOnWifi}\"/g' /data/adb/box/settings.ini")
        }
        if (result.exitCode != 0) {
            events.value = ErrorResult(application.getString(R.string.errorSaveOnWifi, result.stderr))
            return@with
        }
        result = withContext(Dispatchers.IO) {
            runCommand("sed -i 's/^use_ssid_matching=.*/use_ssid_matching=\"${settings.enableSsidMatching}\"/g' /data/adb/box/settings.ini")
        }
        if (result.exitCode != 0) {
            events.value = ErrorResult(application.getString(R.string.errorSaveSsidMatching, result.stderr))
            return@with
        }
        // The list and mode keys go through RootShell instead of inline sed.
        result = RootShell.setArraySetting("wifi_ssids_list", settings.ssidList)
        if (result.exitCode != 0) {
            events.value = ErrorResult(application.getString(R.string.errorSaveSsids, result.stderr))
            return@with
        }
        result = RootShell.setSetting("use_wifi_list_mode", settings.useWifiListMode)
        if (result.exitCode != 0) {
            events.value = ErrorResult(application.getString(R.string.errorSaveSsidListMode, result.stderr))
            return@with
        }
        result = withContext(Dispatchers.IO) {
            runCommand("sed -i 's/^inotify_log_enabled=.*/inotify_log_enabled=\"${settings.enableNetworkControlLog}\"/g' /data/adb/box/settings.ini")
        }
        if (result.exitCode != 0) {
            events.value = ErrorResult(application.getString(R.string.errorSaveLog, result.stderr))
            return@with
        }
        events.value = NetworkControlSaved.INSTANCE
    } catch (e: Exception) {
        events.value = ErrorResult(application.getString(R.string.errorSaveSettings, e.message))
    }
}
