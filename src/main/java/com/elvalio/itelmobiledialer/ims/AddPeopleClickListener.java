package com.elvalio.itelmobiledialer.ims;

import android.view.View;

import android.content.Intent;

/** Picks people to add (request 1001). */
final class AddPeopleClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	AddPeopleClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.optionsLayout.setVisibility(View.GONE);
		// From a one-to-one chat the picked people make a new group, which gets a name.
		Intent intent = new Intent(activity, IMSPeopleSelectionActivity.class);
		intent.putExtra("newgroup", !SendMessageActivity.isGroup);
		activity.startActivityForResult(intent, 1001);
	}
}
