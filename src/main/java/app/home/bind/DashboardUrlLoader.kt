/*
 * Reads the box settings through a root shell, works out which core is active and which config
 * file it uses, reads that file, and pulls the controller port out of it to build a local
 * dashboard URL. Each outcome is posted to dashboardUrl as an Event: loading first, then one
 * success or error. Every failure branch returns from apply right after posting, so no later step
 * runs.
 */
package app.home.bind

import android.app.Application
import app.appList.ErrorState
import app.appList.LoadingState
import app.appList.SuccessState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.regex.Pattern
import com.box.app.R
import shell.root.RootShell.runCommand

/**
 * Loads active core config and resolves the dashboard URL.
 */
class DashboardUrlLoader(private val viewModel: HomeViewModel) {

    suspend fun load() {
        viewModel.getApplication<Application>().apply {
            viewModel.dashboardUrl.postValue(Event(LoadingState))
            try {
                val settingsResult =
                    withContext(Dispatchers.IO) { runCommand("cat /data/adb/box/settings.ini") }
                if (settingsResult.exitCode != 0) {
                    viewModel.dashboardUrl.postValue(Event(ErrorState("Failed to load settings: ${settingsResult.stderr}")))
                    return@apply
                }
                val content = settingsResult.stdout
                val rawBin = viewModel.extractValue(content, "bin_name")
                // When bin_name is clash, the actual core comes from xclash_option, so clash with
                // mihomo is checked as mihomo.
                val binName = if (rawBin == "clash")
                    viewModel.extractValue(content, "xclash_option")
                else rawBin

                // A missing bin_name or xclash_option gives null, which is not in the set and ends
                // here with the unsupported message.
                if (binName !in setOf("mihomo", "premium", "sing-box")) {
                    viewModel.dashboardUrl.postValue(Event(ErrorState(getString(R.string.dashboard_unsupported))))
                    return@apply
                }

                // The key is built from rawBin, not binName, so clash always reads
                // name_clash_config whichever core xclash_option picks.
                val configKey = when {
                    rawBin == "clash" -> "name_clash_config"
                    rawBin == "sing-box" -> "name_sing_config"
                    else -> "name_${rawBin}_config"
                }

                val configName = viewModel.extractValue(content, configKey) ?: run {
                    viewModel.dashboardUrl.postValue(Event(ErrorState("Active config not found"))); return@apply
                }

                // For example, rawBin clash and configName config.yaml give
                // /data/adb/box/clash/config.yaml.
                val configPath = "/data/adb/box/$rawBin/$configName"
                // Escape single quotes so the path stays one shell argument.
                val quotedPath = configPath.replace("'", "'\\''")
                val configResult =
                    withContext(Dispatchers.IO) { runCommand("cat '$quotedPath'") }
                if (configResult.exitCode != 0) {
                    viewModel.dashboardUrl.postValue(Event(ErrorState("Failed to read config file"))); return@apply
                }
                val configContent = configResult.stdout

                val url = when (binName) {
                    "mihomo", "premium" -> {
                        val matcher = Pattern.compile("external-controller:\\s*([0-9.]+):(\\d+)")
                            .matcher(configContent)
                        if (matcher.find()) "http://127.0.0.1:${matcher.group(2)}/ui" else null
                    }

                    "sing-box" -> {
                        runCatching {
                            val controller = JSONObject(configContent)
                                .getJSONObject("experimental")
                                .getJSONObject("clash_api")
                                .getString("external_controller")
                            "http://127.0.0.1:${controller.split(":").last()}/ui"
                        }.getOrNull()
                    }

                    else -> null
                }

                // A null URL means no controller port was found in the config.
                if (url != null) {
                    viewModel.dashboardUrl.postValue(Event(SuccessState(url)))
                } else {
                    viewModel.dashboardUrl.postValue(Event(ErrorState(getString(R.string.dashboard_error, "port not found"))))
                }
            } catch (e: Exception) {
                // Shell and other exceptions end up here. The message may be null.
                viewModel.dashboardUrl.postValue(Event(ErrorState(getString(R.string.dashboard_error, e.message))))
            }
        }
    }
}
