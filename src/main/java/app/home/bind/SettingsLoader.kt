/*
 * Loads the box settings file through the root shell and copies its values into the view model's
 * observable fields. The file is read once on the IO dispatcher, and the fields are then set back
 * on the caller's context. A failed read leaves every field unchanged. A missing key falls back to
 * "-", a fixed default or null, depending on the field.
 */
package app.home.bind

import shell.root.RootShell.runCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Reads /data/adb/box/settings.ini and populates every settings-related
 * field on [HomeViewModel].
 */
internal suspend fun HomeViewModel.loadSettings() {
    val result = withContext(Dispatchers.IO) {
        runCommand("cat /data/adb/box/settings.ini")
    }
    // A non-zero exit returns before any field is touched, so the earlier values stay visible.
    if (result.exitCode != 0) return

    val content = result.stdout

    // coreName: raw value
    val rawCoreName = extractValue(content, "bin_name")
    val xclashOption = extractValue(content, "xclash_option")
    // A blank or missing bin_name sets the name and label to "-" and leaves configFile untouched.
    if (rawCoreName != null && rawCoreName.isNotBlank()) {
        coreName.value = rawCoreName
        // coreLabel: formatted label (mihomo + premium variants, else capitalised)
        val mihomoVariant = xclashOption == "mihomo"
        val premiumVariant = xclashOption == "premium"
        // The xclash_option only matters when the core is "clash". For example, bin_name=clash
        // with xclash_option=premium gives "Clash Premium". A name with no match, such as "tuic",
        // becomes "Tuic".
        val label = when {
            rawCoreName == "clash" && mihomoVariant -> "Clash Mihomo"
            rawCoreName == "clash" && premiumVariant -> "Clash Premium"
            else -> when (rawCoreName) {
                "mihomo" -> "Clash Mihomo"
                "premium" -> "Clash Premium"
                "sing-box" -> "Sing-Box"
                "xray" -> "Xray"
                "v2fly" -> "V2Ray"
                "hysteria" -> "Hysteria"
                else -> rawCoreName.replaceFirstChar { c -> if (c.isLowerCase()) c.titlecase(Locale.getDefault()) else c.toString() }
            }
        }
        coreLabel.value = label

        // Clash and sing-box use fixed key names; any other core builds its key from its own name,
        // so "xray" reads name_xray_config.
        val configKey = if (rawCoreName == "clash") "name_clash_config"
        else if (rawCoreName == "sing-box") "name_sing_config" else "name_${rawCoreName}_config"

        // A missing config key keeps the previous configFile value.
        extractValue(content, configKey)?.let { configFile.value = it }
    } else {
        coreName.value = "-"
        coreLabel.value = "-"
    }

    // Only the first letter is uppercased, so "tproxy" shows as "Tproxy".
    networkMode.value = extractValue(content, "network_mode")
        ?.replaceFirstChar { c -> c.uppercase() } ?: "-"

    // Remaining settings; flags are parsed as booleans
    networkServiceControl.value = extractValue(content, "enable_network_service_control")?.toBoolean()
    moduleOnWifiDisconnect.value = extractValue(content, "use_module_on_wifi_disconnect")?.toBoolean()
    moduleOnWifi.value = extractValue(content, "use_module_on_wifi")?.toBoolean()
    ssidMatching.value = extractValue(content, "use_ssid_matching")?.toBoolean()
    // Missing list settings fall back to blacklist mode and an empty SSID list rather than null.
    wifiListMode.value = extractValue(content, "use_wifi_list_mode") ?: "blacklist"
    wifiSsids.value = extractValue(content, "wifi_ssids_list") ?: ""
    ipv6.value = extractValue(content, "ipv6")?.toBoolean()
    inotifyLogEnabled.value = extractValue(content, "inotify_log_enabled")?.toBoolean()
}
