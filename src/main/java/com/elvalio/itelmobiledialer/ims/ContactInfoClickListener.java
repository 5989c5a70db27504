package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/** In a group chat, the contact bar lists the members. */
final class ContactInfoClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	ContactInfoClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (SendMessageActivity.isGroup) {
			SendMessageActivity.showGroupMembersDialog(activity, activity.participants);
		}
	}
}
