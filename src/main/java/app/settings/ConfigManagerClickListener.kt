/*
 * Handles two button clicks on ConfigManagerFragment, chosen by index: index 0 opens a dialog for
 * creating a new configuration, and any other index navigates back up.
 */
package app.settings

import android.view.View
import app.config.editor.DialogChoiceListener
import com.box.app.R
import com.box.app.ui.settings.ConfigManagerFragment
import androidx.navigation.fragment.NavHostFragment

class ConfigManagerClickListener(val fragment: ConfigManagerFragment, val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (this.index) {
            0 -> {
                val items = arrayOf(
                    fragment.getString(R.string.config_import_new),
                    fragment.getString(R.string.config_editor_new)
                )
                val builder = com.google.android.material.dialog.MaterialAlertDialogBuilder(fragment.requireContext())
                builder.setTitle(R.string.config_new)
                // Item positions follow the array order: position 0 is the import entry and
                // position 1 is the editor entry.
                builder.setItems(items, DialogChoiceListener(2, fragment))
                builder.show()
            }
            else -> {
                NavHostFragment.findNavController(fragment).navigateUp()
            }
        }
    }
}
