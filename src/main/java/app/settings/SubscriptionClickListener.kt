/*
 * Handles the subscription settings buttons by index: 0 and 1 add an empty config row or URL row,
 * 2 gathers and saves the whole form, and any other index closes the activity. Saving reads the
 * URL and config rows and checks their counts against each other. It then builds
 * SubscriptionSettings from those rows, the switches and the text inputs, and launches
 * saveSettings in the view model's scope.
 */
package app.settings

import android.view.View
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.box.app.ui.settings.SubscriptionSettingsActivity
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.launch

class SubscriptionClickListener(
    val activity: SubscriptionSettingsActivity,
    val index: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> activity.addClashConfigRow("")
            1 -> activity.addClashUrlRow("")
            2 -> {
                val urls = mutableListOf<String>()
                val configs = mutableListOf<String>()
                
                // Values are trimmed and empty ones are skipped, so the counts compared below
                // cover filled rows only.
                for (row in activity.clashUrlRows) {
                    val value = row.findViewById<TextInputEditText>(com.box.app.R.id.input).text
                        .toString().trim()
                    if (value.isNotEmpty()) urls.add(value)
                }
                
                for (row in activity.clashConfigRows) {
                    val value = row.findViewById<TextInputEditText>(com.box.app.R.id.input).text
                        .toString().trim()
                    if (value.isNotEmpty()) configs.add(value)
                }
                
                // The counts must match only when both lists are non-empty: 2 URLs and 1 config
                // stop with a toast, while 2 URLs and 0 configs are saved.
                if (urls.size != configs.size && urls.isNotEmpty() && configs.isNotEmpty()) {
                    Toast.makeText(
                        activity,
                        activity.getString(com.box.app.R.string.toast_rule_subscription_not_match_tips),
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                
                val binding = activity.binding
                val renew = binding.renewSwitch.isChecked
                val updateSub = binding.updateSwitch.isChecked
                val crontab = binding.crontabSwitch.isChecked
                val interval = binding.intervalInput.text.toString().trim()
                val clashProvide = binding.clashProvidePathInput.text.toString().trim()
                val singbox = binding.singboxUrlInput.text.toString().trim()
                val settings = SubscriptionSettings(
                    renew = renew,
                    updateSubscription = updateSub,
                    runCrontab = crontab,
                    intervaUpdate = interval,
                    clashUrls = urls,
                    clashConfigs = configs,
                    clashProvidePath = clashProvide,
                    singboxUrl = singbox
                )
                val viewModel = activity.viewModel.value
                // The save runs in the view model's scope, so onClick returns at once.
                viewModel.viewModelScope.launch {
                    saveSettings(viewModel, settings)
                }
            }
            else -> activity.finish()
        }
    }
}
