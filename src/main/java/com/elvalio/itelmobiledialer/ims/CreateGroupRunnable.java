package com.elvalio.itelmobiledialer.ims;

/** Asks for the new group of this chat's participants. */
final class CreateGroupRunnable implements Runnable {
	final SendMessageActivity activity;

	CreateGroupRunnable(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SendMessageActivity.sendCreateGroup(activity, activity.participants, activity.groupName);
	}
}
