/*
 * Lets the keyboard's send action post the typed message through SendMessageActivity.sendMessage,
 * the same static send that the send button uses.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's send key sends what is typed. */
final class MessageEditorActionListener implements TextView.OnEditorActionListener {
	final SendMessageActivity activity;

	MessageEditorActionListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_SEND) {
			// Returning false tells the editor that this action was not handled here.
			return false;
		}
		SendMessageActivity.sendMessage(activity);
		return true;
	}
}
