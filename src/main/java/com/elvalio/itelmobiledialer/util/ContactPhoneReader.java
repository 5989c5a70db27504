package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.LinkedList;
import java.util.List;

/** Reads a contact picked from the phone's contacts. */
public final class ContactPhoneReader
{
	private static ContactPhoneReader instance;

	public static synchronized ContactPhoneReader getInstance()
	{
		if (instance == null)
			instance = new ContactPhoneReader();
		return instance;
	}

	/** The contact's name followed by its numbers; empty when the contact is gone. */
	public List<String> readContactNumbers(Context context, Uri contactUri)
	{
		List<String> list = new LinkedList<String>();
		Cursor cursor = context.getContentResolver().query(contactUri,
				new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if (cursor.moveToFirst())
		{
			list.add(cursor.getString(1));
			list.addAll(ContactLookup.getPhoneNumbers(context, cursor.getString(0)));
		}
		cursor.close();
		return list;
	}
}
