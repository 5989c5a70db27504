package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/**
 * Lists the IM contacts with their online state and presence note; a tap shows the details of the
 * device contact that has the number, or the number's chat when no contact has it.
 */
public class SubscribedNumbersFragment extends ContactListFragment implements SimpleCursorAdapter.ViewBinder
{
	private SimpleCursorAdapter adapter;

	@Override
	void showList()
	{
		adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
				new String[] { "name", "presencenote" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		adapter.setViewBinder(this);
		setListAdapter(adapter);
		reloadContacts();
	}

	/** Queries the IM contacts again. */
	@Override
	public void reloadContacts()
	{
		adapter.changeCursor(ContactManager.getInstance(getActivity()).getReadableDatabase().rawQuery(
				"SELECT _id, name, presencenote, number, online FROM imcontacts ORDER BY number", null));
	}

	@Override
	public void onDestroyView()
	{
		adapter.changeCursor(null);
		super.onDestroyView();
	}

	/** The name shown is the IM name, else the device contact's, else the number; the icon tells online. */
	@Override
	public boolean setViewValue(View view, Cursor cursor, int column)
	{
		if (column != 1)
		{
			return false;
		}
		String name = cursor.isNull(1) ? ContactLookup.getContactName(getActivity(), cursor.getString(3)) : cursor.getString(1);
		TextView text = (TextView) view;
		text.setText(name != null ? name : cursor.getString(3));
		text.setCompoundDrawablesWithIntrinsicBounds(cursor.getInt(4) != 0 ? R.drawable.active : R.drawable.inactive, 0, 0, 0);
		return true;
	}

	@Override
	public void onListItemClick(ListView list, View row, int position, long id)
	{
		String number = ((Cursor) adapter.getItem(position)).getString(3);
		Bundle data = new Bundle();
		Cursor contact = getActivity().getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (contact.moveToFirst())
		{
			data.putLong("_id", contact.getLong(0));
			data.putString("name", contact.getString(1));
			((PhoneBookDetailsHost) getActivity()).showDetails(data);
		}
		else
		{
			// No phone contact, so no numbers to act on: the number's chat opens instead.
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
					new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("startims", number));
		}
		contact.close();
	}
}
