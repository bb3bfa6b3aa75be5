package com.box.app.ui.settings

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import app.appList.DelegatingObserver
import app.home.bind.HomeViewModel
import app.settings.HiltFragment
import app.settings.MultiChoiceListener
import app.settings.UpdateTaskViewModel
import app.settings.PreferenceClickHandler
import app.settings.SettingsStateCallback
import app.startup.DialogClickHandler
import app.update.UpdateViewModel
import com.box.app.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The Settings tab: each preference runs its PreferenceClickHandler case, and the observers
 * (SettingsStateCallback kinds) keep the summaries, the core lock and the result toasts current.
 */
class SettingsFragment : HiltFragment() {
    private val homeViewModel: HomeViewModel by activityViewModels()
    private val updateTaskViewModel: UpdateTaskViewModel by viewModels()
    private val updateViewModel: UpdateViewModel by viewModels()

    internal fun homeViewModel() = homeViewModel

    fun updateTaskViewModel() = updateTaskViewModel

    fun updateViewModel() = updateViewModel

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey)
        // Each key maps to the PreferenceClickHandler case that runs it; changing a number changes
        // the action.
        val cases = mapOf(
            "update_kernel" to 1, "update_xui" to 2, "update_subscription" to 3, "default_log_keyword" to 4,
            "about" to 6, "theme" to 7, "setting_core" to 8, "setting_network_mode" to 9,
            "setting_net_control" to 10, "setting_ipv6" to 11,
        )
        // Keys absent from root_preferences are skipped by the safe call.
        cases.forEach { (key, case) -> findPreference<Preference>(key)?.onPreferenceClickListener = PreferenceClickHandler(this, case) }
        findPreference<Preference>("manage_config_files")?.setOnPreferenceClickListener {
            findNavController().navigate(R.id.configManagerFragment)
            true
        }
        findPreference<Preference>("bottom_bar_items")?.setOnPreferenceClickListener {
            // The listener's result is the dialog's true, marking the click handled.
            showMultiChoiceDialog("bottom_bar_items", R.string.pref_bottom_bar_items, R.array.bottom_bar_entries, R.array.bottom_bar_values)
        }
        findPreference<Preference>("home_cards")?.setOnPreferenceClickListener {
            showMultiChoiceDialog("home_cards", R.string.pref_home_cards, R.array.home_card_entries, R.array.home_card_values)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val owner = viewLifecycleOwner
        // Bound to viewLifecycleOwner so the observers go when the view is destroyed and aren't
        // added twice when it's recreated; the number given to SettingsStateCallback selects what
        // each one updates.
        homeViewModel.coreState.observe(owner, DelegatingObserver(SettingsStateCallback(this, 2), 7))
        homeViewModel.actionResults.observe(owner, DelegatingObserver(SettingsStateCallback(this, 3), 7))
        homeViewModel.coreLabel.observe(owner, DelegatingObserver(SettingsStateCallback(this, 4), 7))
        homeViewModel.networkMode.observe(owner, DelegatingObserver(SettingsStateCallback(this, 5), 7))
        homeViewModel.networkServiceControl.observe(owner, DelegatingObserver(SettingsStateCallback(this, 6), 7))
        homeViewModel.ipv6.observe(owner, DelegatingObserver(SettingsStateCallback(this, 7), 7))
        homeViewModel.configFile.observe(owner, DelegatingObserver(SettingsStateCallback(this, 8), 7))
        // The kernel, xui and subscription updates report here; a failure shows update_failed.
        updateTaskViewModel.updateEvents.observe(owner, DelegatingObserver(SettingsStateCallback(this, 10), 7))
    }

    /** A single-choice dialog: the chosen index goes to [onChosen] and the dialog closes. */
    fun showChoiceDialog(title: String, items: Array<String>, checked: Int, onChosen: (Any?) -> Any?) {
        // checked is the preselected index; -1 leaves none selected. which reaches onChosen as a
        // boxed Int.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(title)
            .setSingleChoiceItems(items, checked) { dialog, which ->
                onChosen(which)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** Edits a string-set preference (all values when unset); Save stores the ticked values. */
    private fun showMultiChoiceDialog(key: String, title: Int, entries: Int, values: Int): Boolean {
        // Without shared preferences nothing opens, yet the click still counts as handled.
        val prefs = preferenceManager.sharedPreferences ?: return true
        val keys = resources.getStringArray(values)
        val saved = prefs.getStringSet(key, keys.toSet()) ?: emptySet()
        // checked[i] belongs to keys[i], so the entries and values arrays must have the same
        // length and order.
        val checked = BooleanArray(keys.size) { keys[it] in saved }
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(title)
            .setMultiChoiceItems(resources.getStringArray(entries), checked, MultiChoiceListener(checked))
            .setPositiveButton(R.string.save) { _, _ ->
                prefs.edit().putStringSet(key, keys.filterIndexed { i, _ -> checked[i] }.toSet()).apply()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
        return true
    }

    companion object {
        /** Offers the newer build: the positive button opens its page (DialogClickHandler kind 4). */
        @JvmStatic
        fun promptUpdate(fragment: SettingsFragment, url: String) {
            // The url goes to DialogClickHandler with the fragment; cancelling does nothing.
            MaterialAlertDialogBuilder(fragment.requireContext())
                .setTitle(R.string.update_available)
                .setMessage(R.string.update_available_message)
                .setPositiveButton(R.string.update_open, DialogClickHandler(fragment, url))
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }
}
