/*
 * Builds the token prompt anew from the settings fragment's inflater and activity on each long
 * press, so no view or dialog is kept between presses.
 */
package app.settings;

import android.view.LayoutInflater;
import android.view.View;

import app.startup.DialogClickHandler;
import com.box.app.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.box.app.ui.settings.SettingsFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * On long press, asks for a GitHub token in a text field and hands it to DialogClickHandler kind 5
 * on OK.
 */
public final class GithubTokenLongClickListener implements View.OnLongClickListener {
    public final SettingsFragment settings;

    public GithubTokenLongClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onLongClick(View view) {
        SettingsFragment fragment = settings;
        LayoutInflater inflater = fragment.getLayoutInflater();

        View inflated = inflater.inflate(R.layout.dialog_edit_text, null);
        View layoutView = inflated;
        // The layout's root must itself be a TextInputLayout; any other root leaves layoutView
        // null and no dialog is built.
        if (!(inflated instanceof TextInputLayout)) {
            layoutView = null;
        }

        TextInputLayout layout = (TextInputLayout) layoutView;
        TextInputEditText editText;
        if (layout != null) {
            editText = (TextInputEditText) layout.findViewById(R.id.edit_text);
        } else {
            editText = null;
        }

        // If either view is missing, nothing is shown, but the press is still consumed below.
        if (layout != null && editText != null) {
            layout.setHint(settings.getString(R.string.token_hint));
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(settings.requireActivity());
            builder.setTitle(R.string.token_dialog_title);
            builder.setMessage(R.string.token_dialog_message);
            // The layout was inflated with a null parent, so it can be attached here as the
            // dialog's content view.
            builder.setView(layout);
            builder.setPositiveButton(R.string.save, new DialogClickHandler(editText, 5, settings));
            builder.setNegativeButton(R.string.token_cancel, null);
            builder.show();
        }

        // Returning true consumes the long press whether or not a dialog appeared.
        return true;
    }
}
