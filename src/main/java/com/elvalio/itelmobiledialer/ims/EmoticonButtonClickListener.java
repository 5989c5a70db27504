/*
 * Toggles the emoticon grid between visible and gone; any state other than visible, including
 * invisible, becomes visible on the tap.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/** Shows or hides the emoticon pad. */
final class EmoticonButtonClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	EmoticonButtonClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.emoticonGrid.setVisibility(activity.emoticonGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
