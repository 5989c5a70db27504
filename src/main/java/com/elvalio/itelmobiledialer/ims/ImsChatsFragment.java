package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.database.IMDatabase;
import com.elvalio.itelmobiledialer.util.ContactLookup;

/** The IM tab's second page: each chat with its latest message; a tap opens the chat. */
public final class ImsChatsFragment extends ListFragment implements SimpleCursorAdapter.ViewBinder {
	SimpleCursorAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null, new String[] { "number",
				"message" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		adapter.setViewBinder(this);
		setListAdapter(adapter);
		refresh();
	}

	/** Reads the chats again; before the page has its list there is nothing to refresh. */
	public void refresh() {
		if (adapter != null) {
			adapter.changeCursor(IMDatabase.getInstance(getActivity()).getChats());
		}
	}

	/** A chat is titled by its group's name, else the contact's name, else the number. */
	@Override
	public boolean setViewValue(View view, Cursor cursor, int column) {
		if (view.getId() != android.R.id.text1) {
			return false;
		}
		String chat = cursor.getString(column);
		String title = ContactManager.getInstance(getActivity()).getGroupName(chat);
		if (title == null) {
			title = ContactLookup.getContactName(getActivity(), chat);
		}
		((TextView) view).setText(title == null ? chat : title);
		return true;
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(position);
		String chat = cursor.getString(cursor.getColumnIndex("number"));
		ContactManager contacts = ContactManager.getInstance(getActivity());
		Intent intent = new Intent(getActivity(), SendMessageActivity.class);
		if (contacts.getGroupName(chat) == null) {
			intent.putExtra("number", chat);
		} else {
			intent.putExtra("groupid", chat);
			intent.putExtra("selectednumbers", contacts.getGroupMembers(chat));
		}
		startActivity(intent);
	}
}
