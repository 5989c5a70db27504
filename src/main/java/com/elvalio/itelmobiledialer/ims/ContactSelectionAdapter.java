/*
 * Shows contacts from a cursor as checkable rows and tracks which ones the user has checked. Each
 * row shows a name (or the number when there is no name), a presence icon, the formatted presence
 * note, the contact image and an unread-message badge. newView inflates a row and caches its child
 * views in a ContactRowHolder tag. bindView reads that holder back for every recycled row. The
 * checked rows are kept as numbers in the selected list, which the checkbox listeners update and
 * getSelected returns to the caller.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.IMDatabase;
import com.elvalio.itelmobiledialer.util.TextFormatter;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.util.ArrayList;

final class ContactSelectionAdapter extends CursorAdapter {
	final IMSPeopleSelectionActivity activity;
	/**
	 * Holds the numbers of the checked rows. Each number appears at most once, because the
	 * listener adds a number only when it is absent.
	 */
	ArrayList selected = null;

	public ContactSelectionAdapter(IMSPeopleSelectionActivity activity) {
		// No cursor is given here, so the adapter reports zero rows until a cursor is supplied
		// later.
		super(activity, null, false);

		this.activity = activity;
		selected = new ArrayList();
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		// The child views are looked up once here and stored as the view's tag, so bindView does
		// not search for them on every bind.
		View view = LayoutInflater.from(context).inflate(R.layout.ims_contact_selection_row, null);

		ContactRowHolder holder = new ContactRowHolder();
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.state = (ImageView) view.findViewById(R.id.state);
		holder.status = (TextView) view.findViewById(R.id.status);
		holder.notification = (TextView) view.findViewById(R.id.notification);
		holder.contactImage = (ImageView) view.findViewById(R.id.contact_image);
		holder.checkBox = (CheckBox) view.findViewById(R.id.checkBoxSelection);

		view.setTag(holder);
		return view;
	}

	@Override
	public final void bindView(View view, Context context, final Cursor cursor) {
		final ContactRowHolder holder = (ContactRowHolder) view.getTag();

		// The cursor must carry the columns number, presencestate, presencenote and name.
		final String number = cursor.getString(cursor.getColumnIndex("number"));
		int present_status = cursor.getInt(cursor.getColumnIndex("presencestate"));
		final String presence_note = cursor.getString(cursor.getColumnIndex("presencenote"));
		final String name = cursor.getString(cursor.getColumnIndex("name"));

		// A null or empty name falls back to the number. For example, name "" with number "1234"
		// shows "1234".
		if ((name == null) || (name.equals(""))) {
			holder.name.setText(number);
		} else {
			holder.name.setText(name);
		}

		holder.status.setText(TextFormatter.format(context, presence_note));

		// Presence code 1 shows online, 3 shows away and 2 shows busy. Any other code, including
		// 0, shows offline.
		if (present_status == 1) {
			holder.state.setBackgroundResource(android.R.drawable.presence_online);
		} else if (present_status == 3) {
			holder.state.setBackgroundResource(android.R.drawable.presence_away);
		} else if (present_status == 2) {
			holder.state.setBackgroundResource(android.R.drawable.presence_busy);
		} else {
			holder.state.setBackgroundResource(android.R.drawable.presence_offline);
		}

		// Numbers listed here get their contact image loaded once with the flag set
		if (IMSPeopleSelectionActivity.imageRefreshNumbers.contains(number)) {
			activity.imageLoader.loadImage(number, holder.contactImage, true);
			IMSPeopleSelectionActivity.imageRefreshNumbers.remove(number);
		} else {
			activity.imageLoader.loadImage(number, holder.contactImage, false);
		}

		IMDatabase imDB = IMDatabase.getInstance(activity);

		// The unread count is queried from the database on every bind. A count of 3 shows "3",
		// while 0 hides the badge with GONE so it takes no space.
		int ims_unread_cnt = imDB.getUnreadCount(number);

		String count = "" + ims_unread_cnt;

		if (ims_unread_cnt > 0) {
			holder.notification.setVisibility(View.VISIBLE);
			holder.notification.setText(count);
		} else {
			holder.notification.setVisibility(View.GONE);
		}

		// A tap anywhere on the row is forwarded to the checkbox, so it toggles and fires the
		// listener set below.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.checkBox.performClick();
			}
		});

		// The checked state comes from selected rather than the recycled view, so a selection
		// survives scrolling. The old listener is dropped first, so setting the state does not
		// change the selection for the number the row showed before.
		holder.checkBox.setOnCheckedChangeListener(null);
		if (selected.contains(number)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (!selected.contains(number)) {
						selected.add(number);
					}
				} else {
					// Unchecking removes the number; because numbers are kept unique, one remove
					// clears it fully.
					selected.remove(number);
				}
			}
		});
	}

	/**
	 * Returns the same list the listeners modify, not a copy, so later checks made in the adapter
	 * also show in it.
	 */
	public final ArrayList getSelected() {
		return selected;
	}
}
