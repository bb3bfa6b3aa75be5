/*
 * Holds the state of the network control settings screen and parses the box settings file.
 * loadSettings and saveSettings launch package-level suspend functions in viewModelScope. Those
 * functions write Loading, SuccessResult, ErrorResult or NetworkControlSaved into the shared
 * events flow, which the UI reads through uiState. parseSettings turns the file text into
 * NetworkControlSettings and keeps a default for any key it does not find.
 */
package app.settings

import android.app.Application
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(val application: Application) : ViewModel() {

    /**
     * Holds Loading until a load finishes. StateFlow skips a value equal to the current one, so
     * two identical ErrorResults in a row reach collectors once.
     */
    internal val events = MutableStateFlow<NetworkControlUiState>(NetworkControlLoading.INSTANCE)

    val uiState = events.asStateFlow()

    companion object {
        // Scans line by line. When a key appears more than once the last line wins, and lines
        // matching no key are ignored.
        fun parseSettings(content: String): NetworkControlSettings {
            var enableControl = false
            // A missing wifi key defaults to true; the other flags default to false.
            var useOnDisconnect = true
            var useOnWifi = true
            var enableSsidMatching = false
            var ssidList = listOf<String>()
            var useWifiListMode = "blacklist"
            var enableLog = false

            content.lines().forEach { line ->
                val trimmed = line.trim()
                when {
                    trimmed.startsWith("enable_network_service_control=") -> {
                        val value = trimmed.substringAfter("=").trim()
                        // Quotes are stripped and case is ignored, so "True" gives true. Any other
                        // value, including an empty one, gives false.
                        enableControl = value.replace("\"", "").lowercase() == "true"
                    }
                    trimmed.startsWith("use_module_on_wifi_disconnect=") -> {
                        val value = trimmed.substringAfter("=").trim()
                        useOnDisconnect = value.replace("\"", "").lowercase() == "true"
                    }
                    // The trailing = keeps this prefix from matching use_module_on_wifi_disconnect
                    // lines, so the order of the branches does not matter.
                    trimmed.startsWith("use_module_on_wifi=") -> {
                        val value = trimmed.substringAfter("=").trim()
                        useOnWifi = value.replace("\"", "").lowercase() == "true"
                    }
        trimmed.startsWith("use_ssid_matching=") -> {
            val value = trimmed.substringAfter("=").trim()
            enableSsidMatching = value.replace("\"", "").lowercase() == "true"
        }
        trimmed.startsWith("wifi_ssids_list=") -> {
            val value = trimmed.substringAfter("=").trim()
            // Parenthesised form: ("home wifi" 'cafe') gives [home wifi, cafe].
            if (value.startsWith("(") && value.endsWith(")")) {
                // Array form: items are enclosed in single or double quotes
                val inner = value.substring(1, value.length - 1).trim()
                if (inner.isNotEmpty()) {
                    val list = mutableListOf<String>()
                    val current = StringBuilder()
                    var inQuotes = false
                    var quoteChar = '"'
                    
                    for (i in 0 until inner.length) {
                        val ch = inner[i]
                        when (ch) {
                            '"', '\'' -> {
                                // A quote of either kind opens an item and only the same kind
                                // closes it, so the ' inside "bob's" stays as text.
                                if (!inQuotes) {
                                    inQuotes = true
                                    quoteChar = ch
                                } else {
                                    if (ch == quoteChar) {
                                        // Items are trimmed, and empty ones such as "" are
                                        // dropped.
                                        val item = current.toString().trim()
                                        if (item.isNotEmpty()) {
                                            list.add(item)
                                        }
                                        current.setLength(0)
                                        inQuotes = false
                                    } else {
                                        current.append(ch)
                                    }
                                }
                            }
                            ' ' -> {
                                // Spaces and any other characters outside quotes are discarded,
                                // which skips the separators between items.
                                if (inQuotes) {
                                    current.append(ch)
                                }
                            }
                            else -> {
                                if (inQuotes) {
                                    current.append(ch)
                                }
                            }
                        }
                    }
                    // Text after an unclosed quote still becomes a final item, so ("home) gives
                    // [home].
                    val finalItem = current.toString().trim()
                    if (finalItem.isNotEmpty()) {
                        list.add(finalItem)
                    }
                    ssidList = list
                } else {
                    ssidList = emptyList()
                }
            } else {
                // Plain form: both quote kinds are removed and the text is split on commas, so
                // home, cafe gives [home, cafe].
                val cleanValue = value.replace("\"", "").replace("'", "")
                ssidList = if (cleanValue.isNotEmpty()) {
                    cleanValue.split(",").map { it.trim() }.filter { it.isNotEmpty() }
                } else {
                    emptyList()
                }
            }
        }
        trimmed.startsWith("use_wifi_list_mode=") -> {
            val value = trimmed.substringAfter("=").trim()
            // Only quotes are stripped. The mode is not lowercased or checked, so any text passes
            // through unchanged.
            useWifiListMode = value.replace("\"", "").replace("'", "")
        }
        trimmed.startsWith("inotify_log_enabled=") -> {
            val value = trimmed.substringAfter("=").trim()
            enableLog = value.replace("\"", "").lowercase() == "true"
        }
                }
            }

            return NetworkControlSettings(enableControl, useOnDisconnect, useOnWifi, enableSsidMatching, ssidList, useWifiListMode, enableLog)
        }
    }

    /**
     * The argument selects the package-level suspend loadSettings rather than this member. The Job
     * is returned and is cancelled along with viewModelScope.
     */
    fun loadSettings() = viewModelScope.launch { loadSettings(this@SettingsViewModel) }

    /**
     * Each call launches its own coroutine, and each one writes to events.
     */
    fun saveSettings(settings: NetworkControlSettings) = viewModelScope.launch { saveSettings(this@SettingsViewModel, settings) }
}
