package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * When the dialpad is opened, ShowDetailsActivity closes its call / SMS / chat options.
 */
final class ActivityDialpadReceiver extends BroadcastReceiver
{
	private final ShowDetailsActivity activity;

	ActivityDialpadReceiver(ShowDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		activity.optionsLayout.setVisibility(View.GONE);
		activity.phoneNumberList.setClickable(true);
	}
}
