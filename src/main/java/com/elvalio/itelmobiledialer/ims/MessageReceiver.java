/*
 * Routes each extra of a chat broadcast to the open SendMessageActivity. The checks are
 * independent, so one intent carrying several extras triggers each matching update in turn. Group
 * creation and chat changes restart loader 0, with the activity as its callbacks, which reloads
 * the messages.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/**
 * The chat's side of "com.elvalio.itelmobiledialer.messageintent": the registration state, a
 * group the server created for this chat, changed members, changed messages ("updatechat"), and
 * the peer's presence.
 */
final class MessageReceiver extends BroadcastReceiver {
	final SendMessageActivity activity;

	MessageReceiver(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("changestatus")) {
			activity.showStatusText(ITelMobileDialerGUI.statusText);
			activity.setOnlineState(SIPProvider.registered);
		}
		// A group chat still waiting for its id takes the group the server made.
		if (intent.hasExtra("groupcreated") && SendMessageActivity.isGroup && SendMessageActivity.groupId == null) {
			String[] group = intent.getStringArrayExtra("groupcreated");
			SendMessageActivity.groupId = group[0];
			activity.groupName = group[1];
			activity.nameView.setText(group[1]);
			// The group now has an id, so typing and the group menu are enabled and its messages
			// are loaded.
			activity.messageInput.setEnabled(true);
			activity.messageInput.setHint(R.string.ims_message_hint);
			activity.menuButton.setVisibility(View.VISIBLE);
			activity.getSupportLoaderManager().restartLoader(0, null, activity);
		}
		// Only the member list of the group shown here is reloaded, since the extra names the
		// group whose members changed.
		if (intent.hasExtra("groupmembers") && intent.getStringExtra("groupmembers").equals(SendMessageActivity.groupId)) {
			activity.participants = ContactManager.getInstance(context).getGroupMembers(SendMessageActivity.groupId);
			activity.updateParticipants();
		}
		if (intent.hasExtra("presence") && intent.getStringExtra("presence").equals(SendMessageActivity.number)) {
			// The presence value 1 to 4 picks its icon at index value - 1; for example, 2 gives
			// presence_busy.
			activity.stateIcon.setImageResource(new int[] { android.R.drawable.presence_online, android.R.drawable.presence_busy,
					android.R.drawable.presence_away, android.R.drawable.presence_offline }[ContactManager.getInstance(context)
					.getPresence(SendMessageActivity.number) - 1]);
		}
		// Any chat change reloads the messages, because the chat named in the extra is not
		// checked.
		if (intent.hasExtra("updatechat")) {
			activity.getSupportLoaderManager().restartLoader(0, null, activity);
		}
	}
}
