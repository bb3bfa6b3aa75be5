/*
 * Routes view clicks by kind, casting target to the matching screen type. Kind 0 shows a titled
 * two-item chooser whose clicks go to a choice listener with kind 0. Kind 4 shows a toast and
 * starts the update view model's workflow-run load. Kind 5 finishes the web panel activity. Any
 * other kind does nothing.
 */
package app.config.editor

import android.view.View
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.box.app.R
import com.box.app.ui.config.ConfigFragment
import com.box.app.ui.settings.SettingsFragment
import com.box.app.ui.web.WebPanelActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

/**
 * The kind decides which type target is cast to. A wrong pairing throws ClassCastException when
 * the click happens.
 * Kind 0: the config list's add button; 4: Settings' update check; 5: the web panel's back arrow.
 */
internal class ScreenClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val fragment = target as ConfigFragment
                // The labels and the title are looked up by numeric resource id rather than
                // through R.
                val options = arrayOf(fragment.getString(2131820617), fragment.getString(2131820618))
                val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                builder.setTitle(2131820619)
                builder.setItems(options, DialogChoiceListener(0, fragment))
                builder.show()
            }
            4 -> {
                val fragment = target as SettingsFragment
                Toast.makeText(fragment.context, R.string.checking_update, Toast.LENGTH_SHORT).show()
                val viewModel = fragment.updateViewModel()
                val url = fragment.getString(R.string.update_api_url)
                // The URL is read on the click thread before launching, and the load runs in the
                // view model's scope rather than the fragment's.
                viewModel.viewModelScope.launch {
                    viewModel.loadWorkflowRuns(url)
                }
            }
            5 -> {
                val activity = target as WebPanelActivity
                activity.finish()
            }
        }
    }
}
