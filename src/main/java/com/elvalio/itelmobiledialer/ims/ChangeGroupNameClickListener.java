/*
 * Hides the chat options, then opens a dialog whose text field starts with the current group name;
 * OK passes the edited text to the activity's changeGroupName, and Cancel only closes the dialog.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/** Asks for the group's new name. */
final class ChangeGroupNameClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	ChangeGroupNameClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.optionsLayout.setVisibility(View.GONE);
		// Final so that the OK callback, which runs later, can read what was typed.
		final EditText input = new EditText(activity);
		input.setText(activity.groupName);
		new AlertDialog.Builder(activity).setTitle(R.string.ims_change_group_name).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is read when OK is pressed, so every edit counts; an emptied
						// field is passed as an empty string.
						SendMessageActivity.changeGroupName(activity, input.getText().toString());
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
