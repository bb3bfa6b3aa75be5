package app.config.editor

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import androidx.lifecycle.viewModelScope
import app.settings.ImportDialogListener
import app.settings.updateSubs
import app.startup.DialogClickHandler
import com.box.app.R
import com.box.app.ui.settings.ConfigManagerFragment
import com.box.app.ui.settings.SettingsFragment
import com.box.app.ui.settings.SubscriptionSettingsActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

/**
 * A choice dialog's item handler; kind picks the dialog and how target is cast, and which is the
 * chosen item. Kind 2: the config manager's new-config chooser. Kind 4: Settings' subscription dialog (0 fetch the subscriptions, 1 their settings).
 */
class DialogChoiceListener(private val kind: Int, private val target: Any) : DialogInterface.OnClickListener {
    /**
     * A kind other than 2 or 4 does nothing.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            2 -> {
                // The config manager's new-config chooser: 0 downloads one from a URL, 1 creates an
                // empty one.
                val fragment = target as ConfigManagerFragment
                val context = fragment.requireContext()
                // Both branches use this name field.
                val name = EditText(context).apply { setHint(R.string.config_name_hint) }
                // Cancel has no listener, so it only dismisses the dialog.
                val builder = MaterialAlertDialogBuilder(context).setNegativeButton(R.string.cancel, null)
                // Any which other than 0 takes the empty-config branch.
                if (which == 0) {
                    val url = EditText(context).apply { setHint(R.string.config_url_hint) }
                    val fields = LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        addView(name)
                        addView(url)
                    }
                    // The fields are stacked vertically, with the name above the URL.
                    builder.setTitle(R.string.config_import_new).setView(fields)
                        .setPositiveButton(android.R.string.ok, ImportDialogListener(name, url, context, fragment))
                } else {
                    // DialogClickHandler kind 3 receives the name field for the new config.
                    builder.setTitle(R.string.config_editor_new).setView(name)
                        .setPositiveButton(android.R.string.ok, DialogClickHandler(name, 3, fragment))
                }
                // Selecting a chooser item dismisses the chooser, and this second dialog opens in
                // its place.
                builder.show()
            }
            4 -> {
                val fragment = target as SettingsFragment
                if (which == 0) {
                    // Runs in the view model's scope, like the kernel and xui updates.
                    val viewModel = fragment.updateTaskViewModel()
                    viewModel.viewModelScope.launch { updateSubs(viewModel) }
                } else {
                    // Any which other than 0 opens the subscription settings screen.
                    fragment.startActivity(Intent(fragment.requireContext(), SubscriptionSettingsActivity::class.java))
                }
            }
        }
    }
}
