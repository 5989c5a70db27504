package com.elvalio.itelmobiledialer.ims;

import android.widget.AbsListView;

/** The list scrolled to its top: one page of older messages more is asked for, once per load. */
final class MessageScrollListener implements AbsListView.OnScrollListener {
	final SendMessageActivity activity;

	MessageScrollListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0 && activity.loadRequested && !activity.scrollPending) {
			activity.loadRequested = false;
			activity.requestedCount++;
			activity.getSupportLoaderManager().restartLoader(0, null, activity);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
