package com.elvalio.itelmobiledialer.ims;

import android.view.View;

import com.elvalio.itelmobiledialer.database.IMDatabase;

/** Takes the long-pressed message as the draft for a phone contact, picked once the popup closes. */
final class SendToContactClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	SendToContactClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SendMessageActivity.composeText = IMDatabase.getInstance(activity)
				.getAMessage(Integer.parseInt(activity.emoticonPopup.contentView.getTag().toString())).message;
		SendMessageActivity.pendingContactPick = true;
		activity.emoticonPopup.dismiss();
	}
}
