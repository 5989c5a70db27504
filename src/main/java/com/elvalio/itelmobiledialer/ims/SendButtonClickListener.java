/*
 * Wires the send button to SendMessageActivity.sendMessage, the same static send that the
 * keyboard's send action uses.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/** Sends what is typed. */
final class SendButtonClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	SendButtonClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SendMessageActivity.sendMessage(activity);
	}
}
