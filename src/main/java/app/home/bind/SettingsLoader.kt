package app.home.bind

import app.shell.ShellCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Reads /data/adb/box/settings.ini and populates every settings-related
 * field on [StatsViewModel].
 */
internal suspend fun StatsViewModel.loadSettings() {
    val result = withContext(Dispatchers.IO) {
        ShellCommand("cat /data/adb/box/settings.ini").exec()
    }
    // On a failed read every field keeps its previous value.
    if (result.code != 0) return

    val content = result.output

    // coreName: raw value
    val rawCoreName = getSettingValue(content, "bin_name")
    val xclashOption = getSettingValue(content, "xclash_option")
    if (rawCoreName != null && rawCoreName.isNotBlank()) {
        coreName.value = rawCoreName
        // coreVersion: formatted label (mihomo + premium variants, else capitalised)
        val mihomoVariant = xclashOption == "mihomo"
        val premiumVariant = xclashOption == "premium"
        // A "clash" binary is labelled by its xclash_option variant; any other name falls back to
        // the table, then to a capitalised name, e.g. "tuic" becomes "Tuic".
        val coreVersionLabel = when {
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
        coreVersion.value = coreVersionLabel

        // clash and sing-box use fixed key names; any other core uses its own name, e.g. "xray"
        // reads name_xray_config.
        val configKey = if (rawCoreName == "clash") "name_clash_config"
        else if (rawCoreName == "sing-box") "name_sing_config" else "name_${rawCoreName}_config"

        // A missing config key leaves configFile unchanged rather than clearing it.
        getSettingValue(content, configKey)?.let { configFile.value = it }
    } else {
        coreName.value = "-"
        coreVersion.value = "-"
    }

    currentProfile.value = getSettingValue(content, "network_mode")
        ?.replaceFirstChar { c -> c.uppercase() } ?: "-"

    // Remaining settings; flags are parsed as booleans
    currentNode.value = getSettingValue(content, "enable_network_service_control")?.toBoolean()
    // Absent keys give null, while present values other than "true" give false.
    proxyGroup.value = getSettingValue(content, "use_module_on_wifi_disconnect")?.toBoolean()
    selectedNode.value = getSettingValue(content, "use_module_on_wifi")?.toBoolean()
    proxyMode.value = getSettingValue(content, "use_ssid_matching")?.toBoolean()
    // Defaults to "blacklist" when the key is missing.
    latency.value = getSettingValue(content, "use_wifi_list_mode") ?: "blacklist"
    trafficRule.value = getSettingValue(content, "wifi_ssids_list") ?: ""
    currentProxy.value = getSettingValue(content, "ipv6")?.toBoolean()
    dnsMode.value = getSettingValue(content, "inotify_log_enabled")?.toBoolean()
}
