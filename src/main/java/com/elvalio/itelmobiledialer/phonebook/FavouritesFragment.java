/*
 * Reuses ContactListFragment's loader and list but narrows the query to starred contacts;
 * refreshFavourites re-runs that query.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.provider.ContactsContract.Contacts;

/**
 * Lists the starred contacts.
 */
public class FavouritesFragment extends ContactListFragment
{
	@Override
	String selection()
	{
		return Contacts.STARRED + " = 1";
	}

	public final void refreshFavourites()
	{
		reloadContacts();
	}
}
