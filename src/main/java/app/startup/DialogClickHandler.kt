/*
 * One dialog button listener serves several screens: the integer kind picks a branch in onClick
 * and fixes how the untyped owner and payload are cast. Each constructor call must pair the kind
 * with matching owner and payload types, otherwise the cast throws ClassCastException when the
 * button is clicked.
 */
package app.startup

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.Toast
import app.settings.ConfigFile
import com.box.app.MainActivity
import com.box.app.ui.settings.SettingsFragment
import com.google.android.material.textfield.TextInputEditText
import com.box.app.R
import com.box.app.ui.settings.ConfigManagerFragment
import com.box.app.ui.web.WebPanelActivity

// Generic dialog click handler; kind selects which dialog action runs
class DialogClickHandler : DialogInterface.OnClickListener {
    val kind: Int
    val owner: Any
    val payload: Any

    constructor(owner: Any, kind: Int, payload: Any) {
        this.kind = kind
        this.owner = owner
        this.payload = payload
    }

    /**
     * Shortcut for kind 4, where the owner is the settings fragment and the payload is the URL to
     * open.
     */
    constructor(fragment: SettingsFragment, url: String) {
        kind = 4
        owner = fragment
        payload = url
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val activity = owner as MainActivity
                val link = payload as String
                // The activity finishes in the finally block, so it closes whether or not an app
                // could handle the link.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    // ignore
                } finally {
                    activity.finish()
                }
            }
            2 -> {
                val fragment = owner as ConfigManagerFragment
                val file = payload as ConfigFile
                fragment.viewModel.deleteFile(fragment.coreName, file.name)
            }
            3 -> {
                val editText = owner as EditText
                val fragment = payload as ConfigManagerFragment
                val safeName = editText.text.toString()
                // For example, "my.yaml" creates a file, while "my.txt" or a blank entry only
                // shows a toast.
                if (!safeName.isBlank() && (safeName.endsWith(".yaml") || safeName.endsWith(".json"))) {
                    fragment.viewModel.createFile(fragment.coreName, safeName)
                } else {
                    Toast.makeText(
                        fragment.context,
                        R.string.config_invalid_extension,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            4 -> {
                val actionsUrl = payload as String
                val fragment = owner as SettingsFragment
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(actionsUrl))
                try {
                    fragment.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The dialog is dismissed even when starting the activity failed.
                dialog.dismiss()
            }
            5 -> {
                val editText = owner as TextInputEditText
                val fragment = payload as SettingsFragment
                val token = editText.text.toString()
                // Saves the entered text, even if empty, under github_token, and apply writes it
                // asynchronously.
                fragment.updateViewModel().prefs.value.edit().putString("github_token", token).apply()
                dialog.dismiss()
            }
            else -> {
                // Any kind not matched above, including 1, expects an array of URLs as the owner;
                // which is the tapped list index, so which 2 loads urls[2], and empty entries are
                // skipped.
                val urls = owner as Array<String>
                val activity = payload as WebPanelActivity
                val url = urls[which]
                if (url.length > 0) {
                    activity.loadUrl(url)
                }
            }
        }
    }
}
