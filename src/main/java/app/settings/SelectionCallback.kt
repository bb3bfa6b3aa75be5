/*
 * Applies a choice-dialog pick to the home view model's settings: caseId 0 treats the labels as
 * core names, any other id as network modes.
 */
package app.settings

import com.box.app.ui.settings.SettingsFragment
import java.util.Locale

internal class SelectionCallback(
    private val labels: Array<String>,
    private val fragment: SettingsFragment,
    private val caseId: Int,
) : (Any?) -> Unit {
    override fun invoke(which: Any?) {
        when (caseId) {
            0 -> {
        // which is the picked row index, so labels must be the same array the dialog showed.
        val index = (which as Number).toInt()
        val selectedCore = labels[index]
            val settingsMap = when (selectedCore) {
                "Xray" -> mutableMapOf("bin_name" to "xray")
                "Hysteria" -> mutableMapOf("bin_name" to "hysteria")
                "V2Ray" -> mutableMapOf("bin_name" to "v2fly")
                "Sing-Box" -> mutableMapOf("bin_name" to "sing-box")
                "Clash Mihomo" -> mutableMapOf("bin_name" to "clash", "xclash_option" to "mihomo")
                "Clash Premium" -> mutableMapOf("bin_name" to "clash", "xclash_option" to "premium")
                else -> mutableMapOf()
            }
            // A label outside the mapped set yields an empty map and no update is sent.
            if (settingsMap.isNotEmpty()) {
                fragment.homeViewModel().updateSettings(settingsMap)
            }
    }
            else -> {
        val index = (which as Number).toInt()
        val selectedMode = labels[index]
            // Root-locale lowercasing keeps the stored mode stable, so "Tproxy" becomes "tproxy"
            // under any device locale.
            val mode = selectedMode.lowercase(Locale.ROOT)
            fragment.homeViewModel().updateSettings(mapOf("network_mode" to mode))
    }
            }
    }
}
