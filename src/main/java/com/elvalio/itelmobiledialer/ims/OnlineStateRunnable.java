/*
 * When run, sets the online_state icon to the drawable given at construction, so it can be posted
 * to run the change on the UI thread.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.ImageView;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/** Shows the registration state icon. */
final class OnlineStateRunnable implements Runnable {
	final SendMessageActivity activity;
	final int resourceId;

	OnlineStateRunnable(SendMessageActivity activity, int resourceId) {
		this.activity = activity;
		this.resourceId = resourceId;
	}

	@Override
	public void run() {
		((ImageView) activity.findViewById(R.id.online_state)).setImageResource(resourceId);
	}
}
