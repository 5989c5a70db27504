/*
 * Turns each call-history cursor row into a list row. newView inflates a row and stores an
 * ItemViewHolder as its tag. bindView fills that holder from the cursor, shows a date header where
 * the day changes, and asks the fragment's loader for a bigger page when the last loaded row is
 * bound. It also records the list's scroll place in the fragment and wires the row's click,
 * long-click and check listeners, which act on the fragment's selection state.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.Utilities;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Binds call history rows for CallHistoryFragment, the twin of CallLogAdapter: date headers, type
 * icons, durations, names and photos through NameLookupTask and PhotoLookupTask, and paging.
 */
final class CallHistoryAdapter extends CursorAdapter
{
	/** Keyed by number; null results are kept too. */
	HashMap nameCache = new HashMap();
	HashMap photoCache = new HashMap();
	final CallHistoryFragment fragment;

	/**
	 * Starts with no cursor and no auto-requery; the cursor arrives later through the fragment's
	 * loader, which also reloads on call-log changes.
	 */
	CallHistoryAdapter(CallHistoryFragment fragment)
	{
		super(fragment.getActivity(), null, false);
		this.fragment = fragment;
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		// The holder is kept as the row's tag, so bindView can reuse these lookups on recycled
		// rows, and ItemCheckListener can read itemId from it through the check box's parent.
		View row = this.fragment.getLayoutInflater(CallHistoryFragment.savedArguments).inflate(R.layout.calllog_items, null);
		ItemViewHolder holder = new ItemViewHolder();
		holder.selectBox = (CheckBox) row.findViewById(R.id.item_select);
		holder.logItem = (LinearLayout) row.findViewById(R.id.log_item);
		holder.headerLayout = (LinearLayout) row.findViewById(R.id.header_spec);
		holder.headerText = (TextView) row.findViewById(R.id.header);
		holder.nameView = (TextView) row.findViewById(R.id.pcl_name);
		holder.numberView = (TextView) row.findViewById(R.id.pcl_number);
		holder.timeView = (TextView) row.findViewById(R.id.pcl_time);
		holder.durationView = (TextView) row.findViewById(R.id.pcl_duration);
		holder.typeIcon = (ImageView) row.findViewById(R.id.pcl_type);
		holder.contactImage = (ImageView) row.findViewById(R.id.contact_image);
		row.setTag(holder);
		return row;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor)
	{
		CallHistoryFragment self = this.fragment;
		ItemViewHolder holder = (ItemViewHolder) view.getTag();

		// The list's place is saved on every bind, so a reload can put it back.
		self.firstVisiblePosition = self.listView.getFirstVisiblePosition();
		View child = self.listView.getChildAt(0);
		self.topOffset = (child == null ? 0 : child.getTop());

		holder.selectBox.setVisibility(self.selectionMode ? View.VISIBLE : View.GONE);

		// Binding the last loaded row asks for the next page until a load brings no more rows.
		if ((cursor.getPosition() == self.currentCount - 1) && (self.loadComplete == false))
			self.getLoaderManager().restartLoader(0, null, self);

		// Rows are compared by this day-only string, so two calls on the same calendar day share
		// one header.
		DateFormat formatter = new SimpleDateFormat("dd, MMM yyyy");
		long date = cursor.getLong(cursor.getColumnIndex("date"));
		String day = formatter.format(new Date(date));
		// A header opens the first row and each row whose day differs from the row above.
		int position = cursor.getPosition();
		// moveToPrevious fails on row 0, so that row always gets a header; otherwise the previous
		// row's day is compared. The cursor is then put back, because the rest of bindView reads
		// the current row. Example: three calls, two today and one yesterday, newest first, give
		// headers on rows 0 and 2.
		holder.showHeader = !cursor.moveToPrevious() || !day.equals(formatter.format(new Date(cursor.getLong(cursor.getColumnIndex("date")))));
		cursor.moveToPosition(position);
		holder.headerLayout.setVisibility(holder.showHeader ? View.VISIBLE : View.GONE);
		// Today and yesterday get words instead of a date; yesterday is found by formatting the
		// time exactly 24 hours ago.
		if (day.equals(formatter.format(new Date())))
			holder.headerText.setText(self.getString(R.string.today));
		else if (day.equals(formatter.format(new Date(System.currentTimeMillis() - (24 * 60 * 60 * 1000)))))
			holder.headerText.setText(self.getString(R.string.yesterday));
		else
			holder.headerText.setText(day);

		String number = cursor.getString(cursor.getColumnIndex("number"));
		// Duration is stored as text, so it is parsed here; a non-numeric value would throw.
		long duration = Long.parseLong(cursor.getString(cursor.getColumnIndex("duration")));
		int type = cursor.getInt(cursor.getColumnIndex("type"));

		holder.itemId = cursor.getLong(cursor.getColumnIndex("_id"));
		holder.selectBox.setChecked(self.selectionMode && self.selectedIds.contains(holder.itemId));
		holder.timeView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(date)));

		// Type 0 is outgoing, 1 incoming, 2 missed and 3 callthrough; any other type leaves the
		// icon from the row's earlier use unchanged.
		if (type == 1)
			holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_incoming);
		else if (type == 0)
			holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_outgoing);
		else if (type == 2)
			holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_missed);
		else if (type == 3)
			holder.typeIcon.setBackgroundResource(R.drawable.outgoing_callthrough);

		// Name and photo are posted to the fragment's handler rather than fetched here, so they
		// fill the holder after this bind returns.
		self.handler.post(new NameLookupTask(this, number, holder));
		self.handler.post(new PhotoLookupTask(this, number, holder));

		// Callthrough calls use their own duration format.
		holder.durationView.setText((type == 3 ? Utilities.formatCallthroughDuration(duration) : Utilities.formatDuration(duration)).toString());

		holder.logItem.setOnClickListener(new ItemClickListener(this, number, holder));
		holder.logItem.setOnLongClickListener(new ItemLongClickListener(this));
		holder.selectBox.setOnCheckedChangeListener(new ItemCheckListener(this));
	}

	/**
	 * False makes the ListView ask isEnabled for each row rather than treat every row as enabled.
	 */
	@Override
	public final boolean areAllItemsEnabled()
	{
		return false;
	}
}
