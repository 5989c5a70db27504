package com.elvalio.itelmobiledialer.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * STAND-IN for the device's contacts provider (authority com.android.contacts), which the host
 * has and Robolectric has not. It keeps contacts and their numbers in a small in-memory SQLite
 * database and answers the ContactsContract URIs the app queries: contacts (one contact, the name
 * filter), phone numbers, e-mail addresses, and the phone lookup by number. The start runner and
 * the tests register it and fill it with addContact, as the device's owner would.
 */
public final class ContactsStandInProvider extends ContentProvider
{
	private SQLiteDatabase db;

	@Override
	public boolean onCreate()
	{
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, starred INTEGER DEFAULT 0, "
				+ "photo_uri TEXT, photo_thumb_uri TEXT, has_phone_number INTEGER DEFAULT 1, lookup TEXT, photo_id INTEGER)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, data1 TEXT, data2 INTEGER DEFAULT 2, digits TEXT)");
		db.execSQL("CREATE TABLE emails (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, data1 TEXT)");
		db.execSQL("CREATE VIEW phone_view AS SELECT p._id AS _id, p.contact_id AS contact_id, p.data1 AS data1, p.data2 AS data2, p.digits AS digits, "
				+ "'vnd.android.cursor.item/phone_v2' AS mimetype, c.display_name AS display_name, c.starred AS starred, "
				+ "c.photo_uri AS photo_uri, c.photo_thumb_uri AS photo_thumb_uri, c.lookup AS lookup "
				+ "FROM phones p JOIN contacts c ON c._id = p.contact_id");
		return true;
	}

	/** Adds a contact with its numbers and gives its id. */
	public long addContact(String name, boolean starred, String... numbers)
	{
		ContentValues contact = new ContentValues();
		contact.put("display_name", name);
		contact.put("starred", starred ? 1 : 0);
		contact.put("has_phone_number", numbers.length > 0 ? 1 : 0);
		contact.put("lookup", name);
		long id = db.insert("contacts", null, contact);
		for (String number : numbers)
		{
			ContentValues phone = new ContentValues();
			phone.put("contact_id", id);
			phone.put("data1", number);
			phone.put("digits", number.replaceAll("[^0-9]", ""));
			db.insert("phones", null, phone);
		}
		return id;
	}

	/** Adds an e-mail address to a contact. */
	public void addEmail(long contactId, String address)
	{
		ContentValues email = new ContentValues();
		email.put("contact_id", contactId);
		email.put("data1", address);
		db.insert("emails", null, email);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		List<String> path = uri.getPathSegments();
		String first = path.isEmpty() ? "" : path.get(0);
		if (first.equals("phone_lookup") && path.size() > 1)
		{
			// A number matches when its digits equal the asked number's digits.
			String digits = path.get(1).replaceAll("[^0-9]", "");
			return db.query("(SELECT contact_id AS _id, display_name, data1 AS number, data2 AS type, starred, photo_uri, "
					+ "photo_thumb_uri, lookup, digits FROM phone_view)", projection, "digits = ?", new String[] { digits }, null, null,
					sortOrder);
		}
		if (first.equals("data") && path.size() > 1 && path.get(1).equals("emails"))
			return db.query("emails", projection, selection, selectionArgs, null, null, sortOrder);
		if (first.equals("data"))
			return db.query("phone_view", projection, selection, selectionArgs, null, null, sortOrder);
		if (first.equals("contacts"))
		{
			// Any number is an id, so one it does not hold gives no rows, as on the device.
			if (path.size() > 1 && path.get(1).matches("-?\\d+"))
			{
				if (path.size() > 2)
					return null; // no photos are stored
				return db.query("contacts", projection, "_id = ?", new String[] { path.get(1) }, null, null, sortOrder);
			}
			if (path.size() > 2 && path.get(1).equals("filter"))
			{
				// As on the device, a contact matches when a word of its name starts with the filter.
				String words = "(display_name LIKE ? OR display_name LIKE ?)";
				return db.query("contacts", projection, selection == null ? words : words + " AND (" + selection + ")",
						new String[] { path.get(2) + "%", "% " + path.get(2) + "%" }, null, null, sortOrder);
			}
			return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		List<String> path = uri.getPathSegments();
		if (path.size() > 1 && path.get(0).equals("contacts") && path.get(1).matches("\\d+"))
			return db.update("contacts", values, "_id = ?", new String[] { path.get(1) });
		return db.update("contacts", values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
