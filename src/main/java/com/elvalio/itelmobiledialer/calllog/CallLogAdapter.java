/*
 * Binds call log cursor rows to list rows and drives paging for CallLogFragment, whose package
 * fields it reads and writes. newView inflates a row and keeps its views in an ItemViewHolder tag.
 * bindView fills that holder from the number, duration, type, date and _id columns, shows a day
 * header when the row's day differs from the row above, and syncs the check box with selectionMode
 * and selectedIds. While binding, it records the scroll position and restarts the loader when the
 * last loaded row is bound. Contact name and photo are set later by tasks posted to the fragment's
 * handler, which cache results per number in this adapter's maps.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

final class CallLogAdapter extends CursorAdapter
{
	/** MEMBERS
	 -------------------------------------------------------------------------------------------- */
	
	HashMap nameCache = new HashMap();
	/**
	 * Keyed by phone number. Like nameCache, it also stores null results, so containsKey stays
	 * true and the lookup is not repeated for numbers without a match.
	 */
	HashMap photoCache = new HashMap();
	final CallLogFragment fragment;
	
	
	/** CONSTRUCTOR
	 -------------------------------------------------------------------------------------------- */
	
	public CallLogAdapter(CallLogFragment fragment)
	{
		// Starts with no cursor and no auto-requery; rows appear only once a cursor is swapped in.
		super(fragment.getActivity(), null, false);
		this.fragment = fragment;
	}

	
	/** OVERRIDEN METHODS
	 -------------------------------------------------------------------------------------------- */

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent)
    {
		// Passes the static savedArguments bundle, which is the last one stored by any
		// CallLogFragment instance.
		LayoutInflater inflator = this.fragment.getLayoutInflater(CallLogFragment.savedArguments);
		View rowView = inflator.inflate(R.layout.calllog_items, null);
		ItemViewHolder holder = new ItemViewHolder();
		holder.selectBox = (CheckBox) rowView.findViewById(R.id.item_select);
		holder.logItem = (LinearLayout) rowView.findViewById(R.id.log_item);
		
		holder.showHeader = isNewDateHeader(cursor);
		
		holder.headerText = (TextView) rowView.findViewById(R.id.header);
		holder.nameView = (TextView) rowView.findViewById(R.id.pcl_name);
		holder.typeIcon = (ImageView) rowView.findViewById(R.id.pcl_type);
		holder.numberView = (TextView) rowView.findViewById(R.id.pcl_number);
		holder.timeView = (TextView) rowView.findViewById(R.id.pcl_time);
		holder.contactImage = (ImageView) rowView.findViewById(R.id.contact_image);
		
		
		holder.headerLayout = (LinearLayout) rowView.findViewById(R.id.header_spec);
		holder.durationView = (TextView) rowView.findViewById(R.id.pcl_duration);
		rowView.setTag(holder);
		
		return rowView;
    }
    
    @Override
    public final void bindView(View view, Context context, Cursor cursor)
    {
    	if (cursor == null)
    		return;
    	
    	CallLogFragment self = this.fragment;
    	ItemViewHolder holder = (ItemViewHolder) view.getTag();
    	
		// Recomputed on every bind because a recycled view keeps the holder that was made for an
		// earlier row.
		holder.showHeader = isNewDateHeader(cursor);
		
		// Saves the first visible position and the top child's pixel offset (0 when the list has
		// no children) so onLoadFinished can restore them after the next cursor swap.
		self.firstVisiblePosition = self.listView.getFirstVisiblePosition();
		View child = self.listView.getChildAt(0);
		self.topOffset = (child == null ? 0 : child.getTop());
		
		if (self.selectionMode == true)
			holder.selectBox.setVisibility(View.VISIBLE);
		else
		{
			holder.selectBox.setVisibility(View.GONE);
			// Leaving selection mode also unchecks the box, so a recycled row carries no tick from
			// its previous row.
			holder.selectBox.setChecked(false);
		}
		
		// Binding the last loaded row asks for another page; for example, currentCount 50 fires at
		// position 49. Once a load adds no rows, loadComplete is true and this stops.
		if ((cursor.getPosition() == self.currentCount - 1) && (self.loadComplete == false))
			self.getLoaderManager().restartLoader(0, null, self);
		
		if (holder.showHeader == true)
		{
			holder.headerLayout.setVisibility(View.VISIBLE);
			DateFormat formatter = new SimpleDateFormat("dd, MMM yyyy");
			String headerText = formatter.format(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
			String today = formatter.format(new Date());
			// Yesterday is now minus 86,400,000 ms. Both labels come from comparing formatted day
			// strings, so the time of day plays no part.
			String yesterday = formatter.format(new Date(System.currentTimeMillis() - (24 * 60 * 60 * 1000)));
			
			if (headerText.equals(today) == true)
				headerText = self.getString(R.string.today);
			else if (headerText.equals(yesterday) == true)
				headerText = self.getString(R.string.yesterday);
			
			holder.headerText.setText(headerText);
		}
		else
			holder.headerLayout.setVisibility(View.GONE);
		
		// Populate fields with extracted properties
		String number = cursor.getString(cursor.getColumnIndex("number"));
		String duration = cursor.getString(cursor.getColumnIndex("duration"));

		int type = cursor.getInt(cursor.getColumnIndex("type"));
		long date = cursor.getLong(cursor.getColumnIndex("date"));
		
		holder.itemId = cursor.getLong(cursor.getColumnIndex("_id"));
		
		// contains uses equals on the autoboxed Long id, so selectedIds must hold Long values for
		// a row to show as selected.
		if (self.selectedIds.contains(holder.itemId) == true)
			holder.selectBox.setChecked(true);
		else 
			holder.selectBox.setChecked(false);
		
		holder.timeView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(date)));
		
		// Type 1 is incoming, 0 outgoing, 2 missed and 3 the app's callthrough icon; any other
		// value leaves whatever background the recycled view already had.
		if (type == 1)
			holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_incoming);
		else if (type == 0)
			holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_outgoing);
		else if (type == 2)
			holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_missed);
		else if (type == 3)
			holder.typeIcon.setBackgroundResource(R.drawable.outgoing_callthrough);
		
		// Posted, not run inline, so the name and photo are set after bindView returns, on the
		// handler's thread.
		self.handler.post(new NameLoadTask(this, number, holder));
		
		// Load contact image
		self.handler.post(new PhotoLoadTask(this, number, holder));
		
		
		// The duration text is parsed as a long, and a null or non-numeric value throws. Type 3
		// rows use the callthrough formatter.
		if (type == 3)
			holder.durationView.setText(com.elvalio.itelmobiledialer.util.Utilities.formatCallthroughDuration(Long.parseLong(duration)).toString());
		else
			holder.durationView.setText(com.elvalio.itelmobiledialer.util.Utilities.formatDuration(Long.parseLong(duration)).toString());
		
    	// Click listener for individual rows
    	holder.logItem.setOnClickListener(new ItemClickListener(this, number, holder));

		// Fresh listeners are attached on each bind, replacing those from the row a recycled view
		// showed before.
		holder.logItem.setOnLongClickListener(new ItemLongClickListener(this));
		holder.selectBox.setOnCheckedChangeListener(new ItemCheckListener(this));
	}

	/**
	 * Returning false makes the ListView ask isEnabled for each position instead of treating every
	 * row as enabled.
	 */
	@Override
	public final boolean areAllItemsEnabled()
	{
		return false;
	}

    //HEADER HELPER METHOD
    private static boolean isNewDateHeader(Cursor cursor)
    {
        // Compares this row's formatted day with the previous row's. At position 0,
        // moveToPosition(-1) fails, previousDate stays empty and a header is shown. For example,
        // rows at 23:50 and at 00:10 the next day format differently, so the second one gets a
        // header.
        boolean showHeader = false;
        int current = cursor.getPosition();
        
        String currentDate = "";
        String previousDate = "";
        DateFormat formatter = new SimpleDateFormat("dd, MMM yyyy");
        currentDate = formatter.format(cursor.getLong(cursor.getColumnIndex("date")));
        if (cursor.moveToPosition(current - 1))
            previousDate = formatter.format(cursor.getLong(cursor.getColumnIndex("date")));
        else
            previousDate = "";
        
        // Moves the cursor back to the row being bound, because bindView reads its columns after
        // this returns and a failed move leaves the cursor before the first row.
        cursor.moveToPosition(current);
        
        if (previousDate.equalsIgnoreCase(""))
            showHeader = true;
        else if (!currentDate.equalsIgnoreCase(previousDate))
            showHeader = true;
        else showHeader = false;
        
        return showHeader;
        
    }

}
