package app.config.editor

import android.content.DialogInterface
import android.widget.EditText
import android.widget.LinearLayout
import app.settings.ImportDialogListener
import app.startup.DialogClickHandler
import com.box.app.R
import com.box.app.ui.settings.ConfigManagerFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** The item listener of a choice dialog; kind names the dialog, which the chosen item. */
class DialogChoiceListener(val kind: Int, val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            2 -> {
                // The config manager's new-config chooser: 0 downloads one from a URL, 1 creates an
                // empty one.
                val fragment = target as ConfigManagerFragment
                val context = fragment.requireContext()
                val name = EditText(context).apply { setHint(R.string.config_name_hint) }
                val builder = MaterialAlertDialogBuilder(context).setNegativeButton(R.string.cancel, null)
                if (which == 0) {
                    val url = EditText(context).apply { setHint(R.string.config_url_hint) }
                    val fields = LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        addView(name)
                        addView(url)
                    }
                    builder.setTitle(R.string.config_import_new).setView(fields)
                        .setPositiveButton(android.R.string.ok, ImportDialogListener(name, url, context, fragment))
                } else {
                    builder.setTitle(R.string.config_editor_new).setView(name)
                        .setPositiveButton(android.R.string.ok, DialogClickHandler(name, 3, fragment))
                }
                builder.show()
            }
        }
    }
}
