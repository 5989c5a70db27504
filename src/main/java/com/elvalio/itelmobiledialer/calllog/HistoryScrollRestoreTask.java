package com.elvalio.itelmobiledialer.calllog;

/**
 * Posted once the list has its adapter: starts the fragment's loader anew (a kept one would still
 * feed the fragment of a recreated activity) and puts the list back at the saved first row and
 * offset.
 */
final class HistoryScrollRestoreTask implements Runnable
{
	private final CallHistoryFragment fragment;

	HistoryScrollRestoreTask(CallHistoryFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		this.fragment.getLoaderManager().restartLoader(0, null, this.fragment);
		this.fragment.listView.setSelectionFromTop(this.fragment.firstVisiblePosition, this.fragment.topOffset);
	}
}
