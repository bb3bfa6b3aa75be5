/*
 * Reacts to settings-screen observers and dialogs through one branch per caseId. Case 0 turns a
 * fetched release into either a no-update toast or an update prompt, case 1 opens a link, and case
 * 2 enables preferences by core state. Cases 3, 9 and 10 toast on one-shot events, cases 4 to 8
 * set preference summaries, and every other id writes the IPv6 setting from a dialog index.
 */
package app.settings

import android.net.Uri
import android.content.Intent
import androidx.preference.Preference
import app.appList.FetchResult
import app.home.bind.Event
import com.box.app.R
import com.box.app.ui.settings.SettingsFragment

/**
 * One callback type for many observers; caseId picks how value is cast, so each id must only be
 * paired with the matching observed type or the cast throws.
 */
internal class SettingsStateCallback(
    private val fragment: SettingsFragment,
    private val caseId: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (caseId) {
            0 -> {
        // Only a non-null result from getContentIfNotHandled is acted on.
        val event = value as Event<FetchResult?>
        event.getContentIfNotHandled()?.let { result ->
            val viewModel = fragment.updateViewModel()
                // The installed version is read at the moment the result arrives, not when the
                // fetch started.
                val currentVersionState = viewModel.moduleVersionState.value

            when (result) {
                is app.appList.SuccessState -> {
                        // A success payload must be a VersionInfo, and a successful module version
                        // state must hold a String.
                        val versionInfo = result.value as app.update.VersionInfo

                        if (currentVersionState is app.appList.SuccessState) {
                            val currentName = currentVersionState.value as String

                            // Short commit hash of the latest version
                            val latestVersionMatch = versionInfo.commitSha.take(7)

                            // Extracts a commit from the installed name: "v1.0 (abc1234)" gives
                            // "abc1234", "commit: abc1234ef" gives "abc1234", and any other form
                            // gives null.
                            val currentVersionMatch = if (currentName.contains("(") && currentName.contains(")")) {
                                currentName.substringAfter('(').substringBefore(')')
                            } else if (currentName.contains("commit:")) {
                                currentName.substringAfter("commit:").trim().take(7)
                            } else {
                                null
                            }

                            // A null current commit never equals the latest one, so an unparseable
                            // name always leads to the update prompt.
                            val isUpToDate = latestVersionMatch.equals(currentVersionMatch, ignoreCase = true)

                            if (isUpToDate) {
                                android.widget.Toast.makeText(fragment.context, R.string.toast_no_update, android.widget.Toast.LENGTH_SHORT).show()
                            } else {
                                SettingsFragment.promptUpdate(fragment, versionInfo.downloadUrl)
                            }
                        } else {
                            // Without a loaded installed version there is nothing to compare, so
                            // the update is offered.
                            SettingsFragment.promptUpdate(fragment, versionInfo.downloadUrl)
                        }
                    }
                is app.appList.ErrorState -> {
                        android.widget.Toast.makeText(fragment.context, result.message, android.widget.Toast.LENGTH_LONG).show()
                    }
                else -> {}
            }
        }
    }
            1 -> {
        val url = value as String
            try {
                // Any failure to start the view intent, such as no app to handle it, shows a toast
                // instead of propagating.
                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (_: Exception) {
                android.widget.Toast.makeText(
                    fragment.context,
                    R.string.error_cant_open_link,
                    android.widget.Toast.LENGTH_LONG
                ).show()
            }
    }
            2 -> {
        // Core, network mode and IPv6 can only be changed while the core is stopped; net control
        // and config files stay enabled in every state.
        val isReady = value is app.home.bind.CoreStoppedState
            fragment.findPreference<Preference>("setting_core")?.isEnabled = isReady
            fragment.findPreference<Preference>("setting_network_mode")?.isEnabled = isReady
            fragment.findPreference<Preference>("setting_ipv6")?.isEnabled = isReady
            fragment.findPreference<Preference>("setting_net_control")?.isEnabled = true
            fragment.findPreference<Preference>("manage_config_files")?.isEnabled = true
    }
            3 -> {
        val event = value as app.home.bind.Event<app.state.StatsResult?>
        // Success has no visible effect; only an error shows a toast with its message.
        event.getContentIfNotHandled()?.let { feedback ->
            if (feedback is app.home.bind.SuccessState) {

            } else if (feedback is app.home.bind.ErrorState) {
                android.widget.Toast.makeText(
                    fragment.context,
                    fragment.getString(R.string.update_failed, feedback.message),
                    android.widget.Toast.LENGTH_LONG
                ).show()
            }
        }
    }
            4 -> {
        val coreName = value as String
            fragment.findPreference<Preference>("setting_core")?.summary = coreName
    }
            5 -> {
        val modeLabel = value as String
            fragment.findPreference<Preference>("setting_network_mode")?.summary = modeLabel
    }
            6 -> {
        // A null value shows as disabled.
        val isEnabled = value as Boolean? ?: false
            fragment.findPreference<Preference>("setting_net_control")?.summary =
                fragment.getString(if (isEnabled) R.string.enabled else R.string.disabled)
    }
            7 -> {
        val isEnabled = value as Boolean? ?: false
            fragment.findPreference<Preference>("setting_ipv6")?.summary =
                fragment.getString(if (isEnabled) R.string.enabled else R.string.disabled)
    }
            8 -> {
        val summary = value as String
            fragment.findPreference<Preference>("manage_config_files")?.summary = summary
    }
            9 -> {
        val event = value as app.home.bind.Event<FetchResult?>
        // A loading result gives a short toast and an error a long one; success shows nothing.
        event.getContentIfNotHandled()?.let { result ->
            if (result is app.appList.LoadingState) {
                android.widget.Toast.makeText(
                    fragment.context,
                    R.string.preparing_backup_zip,
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            } else if (result is app.appList.ErrorState) {
                android.widget.Toast.makeText(
                    fragment.context,
                    R.string.failed_to_zip_backup,
                    android.widget.Toast.LENGTH_LONG
                ).show()
            }
        }
    }
            10 -> {
        val event = value as app.home.bind.Event<FetchResult?>
        // Only an error result is shown, with its message in the update_failed text.
        event.getContentIfNotHandled()?.let { result ->
            if (result is app.appList.ErrorState) {
                android.widget.Toast.makeText(
                    fragment.context,
                    fragment.getString(R.string.update_failed, result.message),
                    android.widget.Toast.LENGTH_LONG
                ).show()
            }
        }
    }
            else -> {
        // Row 0 of the IPv6 dialog means enabled, so index 0 writes "true" and index 1 writes
        // "false".
        val isEnabled = (value as Number).toInt() == 0
            fragment.homeViewModel().updateSettings(mapOf("ipv6" to isEnabled.toString()))
    }
            }
    }
}
