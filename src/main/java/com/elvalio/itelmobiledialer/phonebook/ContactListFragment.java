/*
 * Shows device contacts in a list fed by a CursorLoader with id 0. showList builds the adapter and
 * starts the loader, the load callbacks swap cursors into the adapter, and a tap hands the row's
 * id and name to the hosting PhoneBookDetailsHost. Subclasses narrow the contacts by overriding
 * selection(), or replace the whole loading path by overriding showList and reloadContacts.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

/**
 * Lists the device's contacts that have a phone number, by name; a tap shows the contact's details.
 */
public class ContactListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
	private SimpleCursorAdapter adapter;

	/** Which contacts the list holds. */
	String selection()
	{
		// Used as the WHERE clause of the query in onCreateLoader.
		return Contacts.HAS_PHONE_NUMBER + " = 1";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		showList();
	}

	/** Sets the list's adapter and loads it. */
	void showList()
	{
		adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null,
				new String[] { Contacts.DISPLAY_NAME }, new int[] { android.R.id.text1 }, 0);
		setListAdapter(adapter);
		// initLoader reuses an existing loader 0 and its data; reloadContacts uses restartLoader
		// to force a fresh query.
		getLoaderManager().initLoader(0, null, this);
	}

	/** Queries the contacts again. */
	public void reloadContacts()
	{
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		return new CursorLoader(getActivity(), Contacts.CONTENT_URI,
				new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, selection(), null,
				Contacts.DISPLAY_NAME);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		adapter.swapCursor(null);
	}

	@Override
	public void onListItemClick(ListView list, View row, int position, long id)
	{
		// Column 1 is DISPLAY_NAME, per the projection in onCreateLoader. The id argument is the
		// contact's _ID, which SimpleCursorAdapter reads from the cursor's _id column.
		Cursor cursor = (Cursor) adapter.getItem(position);
		Bundle data = new Bundle();
		data.putLong("_id", id);
		data.putString("name", cursor.getString(1));
		((PhoneBookDetailsHost) getActivity()).showDetails(data);
	}
}
