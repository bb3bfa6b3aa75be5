/*
 * Routes clicks on settings preferences by caseId: ids 1 and 2 launch update coroutines, others
 * open choice, text or about dialogs or start the network-control screen, and ids not listed, such
 * as 0 or 5, navigate to the about fragment. Choice dialogs read the current value from the
 * fragment's view models or preferences to pre-select a row, then hand the picked index to
 * SelectionCallback or SettingsStateCallback, which write the change. The about dialog wires its
 * version observers, link buttons and close button to the callbacks alongside. Every branch ends
 * in the same handled result.
 */
package app.settings

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import app.config.editor.DialogActionListener
import app.config.editor.DialogChoiceListener
import com.box.app.R
import com.box.app.ui.settings.NetworkControlSettingsActivity
import com.box.app.ui.settings.SettingsFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch

internal class PreferenceClickHandler(
    private val fragment: SettingsFragment,
    private val caseId: Int,
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (caseId) {
            // updateKernel is a suspend call, so it runs in the view model's scope rather than
            // blocking the click; the coroutine is cancelled when that view model is cleared.
            1 -> fragment.updateTaskViewModel().let { viewModel ->
                viewModel.viewModelScope.launch {
                    updateKernel(viewModel)
                }
            }

            // Same pattern as case 1, for updateXui.
            2 -> fragment.updateTaskViewModel().let { viewModel ->
                viewModel.viewModelScope.launch {
                    updateXui(viewModel)
                }
            }

            3 -> {
        // The two labels are shown in this order, and the picked row goes to DialogChoiceListener
        // with id 4.
        val items = arrayOf(
            fragment.getString(R.string.mode_fetch_config),
            fragment.getString(R.string.mode_update_settings),
        )
        MaterialAlertDialogBuilder(fragment.requireContext())
            .setTitle(R.string.choose_mode)
            .setItems(items, DialogChoiceListener(4, fragment))
            .show()
            }

            4 -> {
        val inflater = fragment.getLayoutInflater()
        val dialogView = inflater.inflate(R.layout.dialog_edit_text, null)
        // The inflated root must itself be a TextInputLayout holding edit_text; if either lookup
        // fails, the click is consumed with no dialog shown.
        val textInputLayout = dialogView as? TextInputLayout
        val editText = textInputLayout?.findViewById<TextInputEditText>(R.id.edit_text)

        if (textInputLayout != null && editText != null) {
            val prefs = fragment.preferenceManager.sharedPreferences
            // Pre-fills the saved keyword, or an empty string when none is stored.
            editText.setText(prefs?.getString("default_log_keyword", ""))
            textInputLayout.hint = fragment.getString(R.string.log_keywords_aria_label)

            MaterialAlertDialogBuilder(fragment.requireContext())
                .setTitle(R.string.settings_filter_keyword)
                .setMessage(fragment.getText(R.string.keyword_summary))
                .setView(textInputLayout)
                .setPositiveButton(R.string.save, DialogActionListener(editText, prefs, fragment, 2))
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
            }

            6 -> {
        val inflater = fragment.getLayoutInflater()
        val dialogView = inflater.inflate(R.layout.dialog_app_settings, null)

        val versionTextView = dialogView.findViewById<TextView>(R.id.about_version_text)
        val checkVersionButton = dialogView.findViewById<LinearLayout>(R.id.about_check_version_button)
        val checkVersionText = dialogView.findViewById<TextView>(R.id.about_check_version_text)
        val docsButton = dialogView.findViewById<TextView>(R.id.about_docs_button)
        val repoButton = dialogView.findViewById<TextView>(R.id.about_repo_button)
        val closeButton = dialogView.findViewById<TextView>(R.id.about_close_button)

        // Both observers are bound to the view lifecycle owner, so they stop when the fragment
        // view is destroyed rather than when the dialog closes; each opening of this dialog
        // replaces the pair of the one before.
        fragment.updateViewModel().moduleVersionState.removeObservers(fragment.viewLifecycleOwner)
        fragment.updateViewModel().versionInfoState.removeObservers(fragment.viewLifecycleOwner)
        // The check-version row text is driven by the module version state through
        // SettingsObservedCallback id 3.
        fragment.updateViewModel().moduleVersionState.observe(fragment.viewLifecycleOwner, app.appList.DelegatingObserver(SettingsObservedCallback(checkVersionText, 3, fragment), 7))

        // Fetched release info goes to SettingsStateCallback case 0, which compares its commit
        // with the installed module version and either toasts or prompts an update.
        fragment.updateViewModel().versionInfoState.observe(fragment.viewLifecycleOwner, app.appList.DelegatingObserver(SettingsStateCallback(fragment, 0), 7))
        
        checkVersionButton.setOnClickListener(app.config.editor.ScreenClickListener(4, fragment))
        checkVersionButton.setOnLongClickListener(GithubTokenLongClickListener(fragment))

        // Starts loading the installed module version that feeds the observer above.
        fragment.updateViewModel().loadModuleVersion()

        // If the app's own package cannot be found, the stack trace is printed and the version
        // text keeps its inflated value.
        try {
            val packageInfo = fragment.requireContext().packageManager.getPackageInfo(fragment.requireContext().packageName, 0)
            versionTextView.text = packageInfo.versionName
        } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // One link-opening callback is shared by both link buttons; AboutLinkClickListener picks
        // which string it receives.
        val openLink = SettingsStateCallback(fragment, 1)
        listOf(docsButton, repoButton, closeButton).forEach {
            it?.isClickable = true
            it?.isFocusable = false
            it?.background = null
        }
        docsButton.setOnClickListener(AboutLinkClickListener(openLink, fragment, 0))
        repoButton.setOnClickListener(AboutLinkClickListener(openLink, fragment, 1))

        // The dialog is shown before the close button is wired because that listener needs the
        // dialog reference to dismiss it.
        val dialog = MaterialAlertDialogBuilder(fragment.requireContext())
            .setView(dialogView)
            .show()
        // The close button dismisses the dialog.
        closeButton.setOnClickListener { dialog.dismiss() }
            }

            7 -> {
        val themeKeys = fragment.resources.getStringArray(R.array.pref_theme_values)
        val themeLabels = fragment.resources.getStringArray(R.array.pref_theme_entries)
        // Falls back to "system" when no theme is stored; theme values and entries are parallel
        // arrays, so checked indexes both.
        val current = preference.sharedPreferences?.getString("theme", "system")
        val checked = themeKeys.indexOf(current)

        fragment.showChoiceDialog(
            fragment.getString(R.string.choose_theme),
            themeLabels,
            checked,
            SettingsObservedCallback(themeKeys, 4, preference)
        )
            }

            8 -> {
        // These labels must match SelectionCallback case 0 exactly, since it maps each label to
        // bin_name settings.
        val coreNames = arrayOf("Clash Mihomo", "Clash Premium", "Sing-Box", "Xray", "V2Ray", "Hysteria")
        val currentCore = fragment.homeViewModel().coreLabelLive.value
        var checked = coreNames.indexOf(currentCore)
        // An unknown or null core label selects the first row, so "Xray" gives 3 but an unset
        // label gives 0.
        if (checked < 0) checked = 0

        fragment.showChoiceDialog(
            fragment.getString(R.string.core_version),
            coreNames,
            checked,
            SelectionCallback(coreNames, fragment, 0)
        )
            }

            9 -> {
        val modes = arrayOf("Redirect", "Tproxy", "Mixed", "Enhance", "Tun")
        val current = fragment.homeViewModel().networkModeLive.value ?: "tproxy"
        // Matching ignores case and a null mode counts as "tproxy", so an unset mode pre-selects
        // row 1; no match selects row 0.
        val checked = modes.indexOfFirst { it.equals(current, ignoreCase = true) }.takeIf { it >= 0 } ?: 0

        fragment.showChoiceDialog(
            fragment.getString(R.string.proxy_mode),
            modes,
            checked,
            SelectionCallback(modes, fragment, 1)
        )
            }

            10 -> {
        fragment.startActivity(Intent(fragment.requireContext(), NetworkControlSettingsActivity::class.java))
            }

            11 -> {
        val options = arrayOf(
            fragment.getString(R.string.enabled),
            fragment.getString(R.string.disabled)
        )
        // A null IPv6 value counts as enabled; row 0 is enabled and row 1 disabled, the order
        // SettingsStateCallback's default branch relies on.
        val enabled = fragment.homeViewModel().ipv6Live.value ?: true
        val checked = if (enabled) 0 else 1

        fragment.showChoiceDialog(
            fragment.getString(R.string.security_shell_proxy),
            options,
            checked,
            SettingsStateCallback(fragment, 11)
        )
            }

            else -> fragment.findNavController().navigate(R.id.aboutFragment)
        }
        // Returning true marks the click as handled in every case, including when case 4 shows
        // nothing.
        return true
    }
}
