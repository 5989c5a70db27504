package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.elvalio.itelmobiledialer.database.ContactManager;

/**
 * Loads the call history for CallHistoryFragment (the types of its "types" argument), newest first,
 * one page more than the fragment shows; reloads when the call log changes.
 */
final class CallHistoryLoader extends AsyncTaskLoader<Cursor>
{
	private final CallHistoryFragment fragment;
	private Cursor cursor;
	/** Made here, on the main thread: its handler needs a looper. */
	private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

	CallHistoryLoader(CallHistoryFragment fragment, Context context)
	{
		super(context);
		this.fragment = fragment;
	}

	@Override
	public Cursor loadInBackground()
	{
		String[] types = this.fragment.getArguments().getStringArray("types");
		Cursor rows = ContactManager.getInstance(getContext()).getCallHistory(types, this.fragment.currentCount + this.fragment.pageSize);
		rows.getCount();
		rows.registerContentObserver(this.observer);
		return rows;
	}

	@Override
	public void deliverResult(Cursor rows)
	{
		Cursor old = this.cursor;
		this.cursor = rows;
		this.fragment.cursor = rows;
		this.fragment.currentCount = rows.getCount();
		if (isStarted())
			super.deliverResult(rows);
		if (old != null && old != rows)
			old.close();
	}

	@Override
	public void onCanceled(Cursor rows)
	{
		rows.close();
	}

	@Override
	protected void onStartLoading()
	{
		if (this.cursor != null)
			deliverResult(this.cursor);
		if (takeContentChanged() || this.cursor == null)
			forceLoad();
	}

	@Override
	protected void onStopLoading()
	{
		cancelLoad();
	}

	@Override
	protected void onReset()
	{
		cancelLoad();
		if (this.cursor != null)
			this.cursor.close();
		this.cursor = null;
	}
}
