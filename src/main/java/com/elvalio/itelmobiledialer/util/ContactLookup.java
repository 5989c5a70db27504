/*
 * Looks up a phone number or a contact id in Android's contacts provider and returns a name, a
 * photo, a photo URI, the starred flag or the contact's numbers. Lookups by number go through the
 * PhoneLookup filter URI, and the by-number photo methods first turn the number into an id with
 * getContactId, then call the by-id methods. Each query reads only its first row, except
 * getPhoneNumbers, which reads every row. Each cursor and photo stream is closed in a finally
 * block, so it is released even when reading fails.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads names, numbers, photos and the favourite flag from Android's contacts provider.
 */
public final class ContactLookup
{
	private ContactLookup()
	{
	}

	/** The contact id for a phone number, or null when no contact has it. */
	static Long getContactId(Context context, String number)
	{
		// A null or empty number returns null without querying the provider.
		if (number == null || number.length() == 0)
			return null;
		// Uri.encode turns the number into a single path segment, so characters such as '+' or '#'
		// can't change the shape of the filter URI.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = context.getContentResolver().query(uri, new String[] { ContactsContract.PhoneLookup._ID }, null, null, null);
		try
		{
			// When several contacts share the number, the provider's first row wins; no row gives
			// null.
			return cursor.moveToFirst() ? cursor.getLong(0) : null;
		}
		finally
		{
			cursor.close();
		}
	}

	public static String getContactName(Context context, String number)
	{
		if (number == null || number.length() == 0)
			return null;
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = context.getContentResolver().query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		try
		{
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
		finally
		{
			cursor.close();
		}
	}

	public static Bitmap getContactPhoto(Context context, String number)
	{
		Long id = getContactId(context, number);
		// A number without a contact skips the photo lookup and yields null.
		return id == null ? null : getContactPhoto(context, id);
	}

	public static Bitmap getContactPhoto(Context context, Long contactId)
	{
		Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		// Passing true asks for the large display photo first, with the thumbnail as fallback; the
		// two-argument call in getContactPhotoLegacy gets the thumbnail only.
		return decode(ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri, true));
	}

	public static Bitmap getContactPhotoLegacy(Context context, Long contactId)
	{
		Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		return decode(ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri));
	}

	private static Bitmap decode(InputStream in)
	{
		// openContactPhotoInputStream gives null for a contact without a photo, and that null
		// becomes the result.
		if (in == null)
			return null;
		try
		{
			return BitmapFactory.decodeStream(in);
		}
		finally
		{
			// A failing close is swallowed so it can't replace the bitmap already decoded, which
			// decodeStream leaves null when the bytes aren't an image.
			try
			{
				in.close();
			}
			catch (java.io.IOException ignored)
			{
			}
		}
	}

	public static Uri getContactPhotoUri(Context context, String number)
	{
		Long id = getContactId(context, number);
		return id == null ? null : getPhotoUri(context, id);
	}

	/** The contact's photo URI, or null when the contact has no photo. */
	public static Uri getPhotoUri(Context context, Long contactId)
	{
		Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		Cursor cursor = context.getContentResolver().query(contactUri, new String[] { ContactsContract.Contacts.PHOTO_URI }, null, null, null);
		try
		{
			// PHOTO_URI is null for a contact without a photo, so it is checked before parsing; a
			// missing contact row also gives null.
			return cursor.moveToFirst() && cursor.getString(0) != null ? Uri.parse(cursor.getString(0)) : null;
		}
		finally
		{
			cursor.close();
		}
	}

	public static boolean isFavourite(Context context, String id)
	{
		Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.STARRED }, ContactsContract.Contacts._ID + " = ?", new String[] { id }, null);
		try
		{
			// STARRED holds 1 for a favourite; an unknown id gives no row and so false.
			return cursor.moveToFirst() && cursor.getInt(0) == 1;
		}
		finally
		{
			cursor.close();
		}
	}

	/** The contact's numbers, in the order the provider gives them. */
	public static ArrayList getPhoneNumbers(Context context, String id)
	{
		ArrayList numbers = new ArrayList();
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
		try
		{
			while (cursor.moveToNext())
				numbers.add(cursor.getString(0));
		}
		finally
		{
			cursor.close();
		}
		// An unknown id or a contact without numbers gives an empty list, not null.
		return numbers;
	}
}
