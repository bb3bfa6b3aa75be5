/*
 * Handles clicks on the network-control settings screen, with kind choosing the action. Kind 0
 * closes the activity and kind 1 appends an empty input row. Any other kind reads every row and
 * the switches into a NetworkControlSettings and saves it through the view model, launched on that
 * view model's scope.
 */
package app.settings

import android.view.View
import com.box.app.R
import com.box.app.ui.settings.NetworkControlSettingsActivity
import com.google.android.material.textfield.TextInputEditText
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class NetworkControlClickListener(private val activity: NetworkControlSettingsActivity, private val kind: Int): View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.finish()
            1 -> activity.addRow("")
            else -> {
                val savedSsids = ArrayList<String>()
                for (row in activity.rowViews) {
                    // Text is trimmed before the check, so blank or whitespace-only rows are
                    // dropped and the saved list can be shorter than the row list.
                    val text = (row.findViewById<TextInputEditText>(R.id.input)).text.toString().trim()
                    if (text.isNotEmpty()) {
                        savedSsids.add(text)
                    }
                }
                val binding = activity.binding
                val settings = NetworkControlSettings(
                    binding.enableNetworkControlSwitch.isChecked,
                    binding.useOnWifiDisconnectSwitch.isChecked,
                    binding.useOnWifiSwitch.isChecked,
                    binding.enableSsidMatchingSwitch.isChecked,
                    savedSsids,
                    if (binding.modeGroup.checkedRadioButtonId == R.id.radioModeWhitelist) "whitelist" else "blacklist",
                    binding.enableNetworkControlLogSwitch.isChecked
                )
                activity.viewModel.value.apply {
                    viewModelScope.launch {
                        saveSettings(settings)
                    }
                }
            }
        }
    }
}
