/*
 * Reads a name and URL from the import dialog when its button is pressed. If both are filled and
 * the URL ends in .yaml or .json, it starts DownloadConfigJob in the view model's scope with the
 * fragment's core name; otherwise a toast explains the refusal.
 */
package app.settings

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.box.app.R
import com.box.app.ui.settings.ConfigManagerFragment
import kotlinx.coroutines.launch

class ImportDialogListener(
    val nameField: EditText,
    val urlField: EditText,
    val context: Context,
    val fragment: ConfigManagerFragment
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val name = this.nameField.text.toString()
        val url = this.urlField.text.toString()
        
        if (name.isBlank() || url.isBlank()) {
            Toast.makeText(this.context, R.string.fad_none_url, Toast.LENGTH_SHORT).show()
            return
        }
        
        // The check is case-sensitive and looks only at the URL's end, so "a.YAML" or a URL with a
        // query after ".yaml" is refused.
        if (url.endsWith(".yaml") || url.endsWith(".json")) {
            val viewModel = this.fragment.viewModel
            val coreName = this.fragment.coreName
            viewModel.viewModelScope.launch {
                DownloadConfigJob(viewModel, coreName, name, url).run()
            }
        } else {
            Toast.makeText(this.context, R.string.subs_tips_import, Toast.LENGTH_SHORT).show()
        }
    }
}
