/*
 * Sends the dialer a leave-group extra carrying the chat's static group id, then finishes the chat
 * screen without waiting for a reply.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/** Leaves the group and closes its chat. */
final class LeaveChatClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	LeaveChatClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SendMessageActivity.sendDialerExtra(activity, "leavegroup", SendMessageActivity.groupId);
		activity.finish();
	}
}
