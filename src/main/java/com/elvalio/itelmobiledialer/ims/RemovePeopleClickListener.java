/*
 * Hides the options panel and opens IMSPeopleSelectionActivity for the current group with request
 * code 1002, by which the activity's result handler can tell this answer apart.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

import android.content.Intent;

/** Picks members of the group to remove (request 1002). */
final class RemovePeopleClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	RemovePeopleClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.optionsLayout.setVisibility(View.GONE);
		Intent intent = new Intent(activity, IMSPeopleSelectionActivity.class);
		// groupId is the static id of the chat open now; it stays null while a group waits for the
		// server.
		intent.putExtra("groupid", SendMessageActivity.groupId);
		activity.startActivityForResult(intent, 1002);
	}
}
