package com.elvalio.itelmobiledialer.calllog;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * A row tap: in selection mode it flips the row's check box, otherwise it hands the row's number to
 * RootActivity, which shows it in the dialer.
 */
final class ItemClickListener implements OnClickListener
{
	private final CallLogFragment logFragment;
	private final CallHistoryFragment historyFragment;
	private final String number;
	private final ItemViewHolder holder;

	ItemClickListener(CallLogAdapter adapter, String number, ItemViewHolder holder)
	{
		this.logFragment = adapter.fragment;
		this.historyFragment = null;
		this.number = number;
		this.holder = holder;
	}

	ItemClickListener(CallHistoryAdapter adapter, String number, ItemViewHolder holder)
	{
		this.logFragment = null;
		this.historyFragment = adapter.fragment;
		this.number = number;
		this.holder = holder;
	}

	@Override
	public void onClick(View row)
	{
		if (this.holder.selectBox.getVisibility() == View.VISIBLE)
			this.holder.selectBox.toggle();
		else if (this.logFragment != null)
			CallLogFragment.passNumberToRoot(this.logFragment, this.number);
		else
			CallHistoryFragment.passNumberToRoot(this.historyFragment, this.number);
	}
}
