/*
 * Hands each tap on the menu button to the activity's toggleOptions; the tapped view is ignored.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/** Shows or hides the chat options. */
final class MenuButtonClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	MenuButtonClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleOptions();
	}
}
