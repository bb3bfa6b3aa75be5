/*
 * Shows a titled dialog listing log file names read from the fragment arguments under "logFiles".
 * onCreate fills the list and must run before onCreateDialog, and a tapped item goes to
 * DialogChoiceListener kind 1 with this fragment.
 */
package app.logs;

import android.app.Dialog;
import android.os.Bundle;

import java.util.Collection;

import app.config.editor.DialogChoiceListener;
import com.box.app.R;
import builder.AlertDialogBuilder;
import dialog.BaseDialogFragment;

public final class LogFilesDialogFragment extends BaseDialogFragment {
	/**
	 * Starts empty, so the dialog shows no items when the arguments are null or lack the list.
	 */
	public String[] logFiles = new String[0];

	@Override
	public final Dialog onCreateDialog() {
		AlertDialogBuilder materialAlertDialogBuilder = new AlertDialogBuilder(requireActivity());
		materialAlertDialogBuilder.setTitle(R.string.select_log_file);
		materialAlertDialogBuilder.setItems(logFiles, new DialogChoiceListener(1, this));
		materialAlertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
		return materialAlertDialogBuilder.create();
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Bundle args = arguments;
		if (args != null) {
			Collection collection = args.getStringArrayList("logFiles");
			String[] strArr = collection == null ? null : (String[]) collection.toArray(new String[0]);
			if (strArr == null) {
				strArr = new String[0];
			}
			logFiles = strArr;
		}
	}
}
