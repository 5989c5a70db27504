package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When the dialpad is opened, the details pane closes its options, or itself when none are shown.
 */
final class FragmentDialpadReceiver extends BroadcastReceiver
{
	private final ShowDetailsFragment fragment;

	FragmentDialpadReceiver(ShowDetailsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		((PhoneBookContainerActivity) fragment.getActivity()).hideDetailsOptions();
	}
}
