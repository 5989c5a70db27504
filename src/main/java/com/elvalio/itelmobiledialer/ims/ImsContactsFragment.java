package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;

/** The IM tab's first page: the IM contacts with their presence and notes; a tap starts a chat. */
public final class ImsContactsFragment extends ListFragment implements SimpleCursorAdapter.ViewBinder {
	SimpleCursorAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null, new String[] { "label",
				"presencenote" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		adapter.setViewBinder(this);
		setListAdapter(adapter);
		refresh();
	}

	/** Reads the contacts again; before the page has its list there is nothing to refresh. */
	public void refresh() {
		if (adapter != null) {
			adapter.changeCursor(ContactManager.getInstance(getActivity()).getImContacts(null));
		}
	}

	/** The name shows the presence state icon, as the people picker's rows do. */
	@Override
	public boolean setViewValue(View view, Cursor cursor, int column) {
		if (view.getId() != android.R.id.text1) {
			return false;
		}
		int state = cursor.getInt(cursor.getColumnIndex("presencestate"));
		((TextView) view).setText(cursor.getString(column));
		((TextView) view).setCompoundDrawablesWithIntrinsicBounds(state == 1 ? android.R.drawable.presence_online
				: state == 3 ? android.R.drawable.presence_away : state == 2 ? android.R.drawable.presence_busy
						: android.R.drawable.presence_offline, 0, 0, 0);
		return true;
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(position);
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("startims", cursor.getString(cursor.getColumnIndex("number")));
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
}
