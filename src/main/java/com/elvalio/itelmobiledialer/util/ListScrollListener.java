package com.elvalio.itelmobiledialer.util;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Tells a list's rows whether the list is flinging, so that they leave their slow parts (photos)
 * out meanwhile; once the list settles its rows are bound again in full.
 */
public final class ListScrollListener implements AbsListView.OnScrollListener
{
	public boolean flinging;
	private final BaseAdapter adapter;

	public ListScrollListener(BaseAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		boolean wasFlinging = flinging;
		flinging = scrollState == SCROLL_STATE_FLING;
		if (wasFlinging && !flinging)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}
}
