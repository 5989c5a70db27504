/*
 * When run, writes the status captured at construction into status_text, so a posted runnable
 * shows the value from the moment it was made.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.TextView;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/** Shows the registration state text. */
final class StatusTextRunnable implements Runnable {
	final SendMessageActivity activity;
	final String status;

	StatusTextRunnable(SendMessageActivity activity, String status) {
		this.activity = activity;
		this.status = status;
	}

	@Override
	public void run() {
		((TextView) activity.findViewById(R.id.status_text)).setText(status);
	}
}
