/*
 * Binds each message row from the chat cursor. Direction 1 marks a sent message, placed on the
 * right with delivered or sending read from its status; any other direction is placed on the left
 * with the sender's name from the activity's contactNames map. A long press on a row tags the
 * emoticon popup's content view with that message's id and drops the popup below the row, at the
 * activity's margin and options offset.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.TextFormatter;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/**
 * One row per message: sent ones on the right with their delivery state, received ones on the
 * left with the sender's name. A long press opens the options popup for that message.
 */
final class MessageCursorAdapter extends CursorAdapter {
	final SendMessageActivity activity;

	MessageCursorAdapter(SendMessageActivity activity) {
		// Created with no cursor and with auto-requery off, so rows appear only once a cursor is
		// swapped in.
		super(activity, null, false);
		this.activity = activity;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.ims_message_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Final so that the long-press listener, made anew on each bind, keeps this row's id after
		// the cursor has moved on.
		final int id = cursor.getInt(cursor.getColumnIndex("_id"));
		boolean outgoing = cursor.getInt(cursor.getColumnIndex("direction")) == 1;
		((LinearLayout) view).setGravity(outgoing ? Gravity.RIGHT : Gravity.LEFT);
		((TextView) view.findViewById(R.id.message_text)).setText(TextFormatter.format(context,
				cursor.getString(cursor.getColumnIndex("message"))));
		TextView info = (TextView) view.findViewById(R.id.message_info);
		if (outgoing) {
			// Only status 1 counts as delivered; any other value, 0 included, shows as sending.
			info.setText(cursor.getInt(cursor.getColumnIndex("status")) == 1 ? R.string.ims_delivered : R.string.ims_sending);
		} else {
			info.setText((String) activity.contactNames.get(cursor.getString(cursor.getColumnIndex("sender"))));
		}
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				activity.emoticonPopup.contentView.setTag(id);
				activity.emoticonPopup.showAsDropDown(v, activity.margin, activity.optionsOffsetY);
				return true;
			}
		});
	}
}
