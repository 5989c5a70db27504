package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/** Asks for the new group of this chat's participants; its options wait until the group has an id. */
final class CreateGroupRunnable implements Runnable {
	final SendMessageActivity activity;

	CreateGroupRunnable(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.menuButton.setVisibility(View.GONE);
		activity.optionsLayout.setVisibility(View.GONE);
		SendMessageActivity.sendCreateGroup(activity, activity.participants, activity.groupName);
	}
}
