package com.elvalio.itelmobiledialer.calllog;

import android.view.View;
import android.view.View.OnLongClickListener;

/**
 * A long press on a row enters selection mode and leaves the press unhandled, so the list's context
 * menu (delete this row) opens as well.
 */
final class ItemLongClickListener implements OnLongClickListener
{
	private final CallLogFragment logFragment;
	private final CallHistoryFragment historyFragment;

	ItemLongClickListener(CallLogAdapter adapter)
	{
		this.logFragment = adapter.fragment;
		this.historyFragment = null;
	}

	ItemLongClickListener(CallHistoryAdapter adapter)
	{
		this.logFragment = null;
		this.historyFragment = adapter.fragment;
	}

	@Override
	public boolean onLongClick(View row)
	{
		if (this.logFragment != null && this.logFragment.selectionMode == false)
			this.logFragment.toggleEditMode();
		else if (this.historyFragment != null && this.historyFragment.selectionMode == false)
			this.historyFragment.toggleEditMode();
		return false;
	}
}
