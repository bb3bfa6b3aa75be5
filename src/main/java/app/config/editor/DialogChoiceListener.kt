package app.config.editor

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import app.settings.updateSubs
import com.box.app.ui.settings.SettingsFragment
import kotlinx.coroutines.launch

/**
 * A choice dialog's item handler; kind picks the dialog and how target is cast, and which is the
 * chosen item. Kind 4: Settings' subscription dialog (0 fetch the subscriptions, 1 their settings).
 */
class DialogChoiceListener(private val kind: Int, private val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            4 -> {
                val fragment = target as SettingsFragment
                if (which == 0) {
                    // Runs in the view model's scope, like the kernel and xui updates.
                    val viewModel = fragment.networkControlViewModel()
                    viewModel.viewModelScope.launch { updateSubs(viewModel) }
                } else {
                    // fragment.startActivity(android.content.Intent(fragment.requireContext(), com.box.app.ui.settings.SubscriptionSettingsActivity::class.java)) (joined at merge: the network branch writes the activity)
                }
            }
        }
    }
}
