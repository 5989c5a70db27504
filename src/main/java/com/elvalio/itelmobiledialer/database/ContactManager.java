package com.elvalio.itelmobiledialer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.elvalio.itelmobiledialer.util.ContactLookup;

/**
 * The app's own contact data: the call log, the IM contacts with their presence, and the chat
 * groups. One database, shared by every screen through getInstance.
 */
public final class ContactManager extends SQLiteOpenHelper
{
	private static ContactManager instance;

	/** Call-log changes are announced on this uri, so the open call-log lists reload. */
	public static final Uri CALLLOG_URI = Uri.parse("content://com.elvalio.itelmobiledialer/calllog");
	/** The call history: the dialer's own calls (outgoing, incoming, missed), callthrough (3) left out. */
	public static final String[] HISTORY_TYPES = { "0", "1", "2" };

	private final Context context;

	private ContactManager(Context context)
	{
		super(context, "contacts.db", null, 1);
		this.context = context;
	}

	public static synchronized ContactManager getInstance(Context context)
	{
		if (instance == null)
			instance = new ContactManager(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE calllog (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, duration TEXT, type INTEGER, date INTEGER)");
		db.execSQL("CREATE TABLE imcontacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT UNIQUE, name TEXT, online INTEGER DEFAULT 0, presencestate INTEGER DEFAULT 4, presencenote TEXT DEFAULT '')");
		db.execSQL("CREATE TABLE groups (groupid TEXT PRIMARY KEY, name TEXT, admin INTEGER DEFAULT 0, member INTEGER DEFAULT 1)");
		db.execSQL("CREATE TABLE groupmembers (groupid TEXT, number TEXT, UNIQUE (groupid, number))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/** Keeps the digits of a number, and a leading + ("+44 20-7946" gives "+44207946"). */
	public String normalizeNumber(String number)
	{
		if (number == null)
			return null;
		String digits = number.replaceAll("[^0-9]", "");
		return number.trim().startsWith("+") ? "+" + digits : digits;
	}

	public long addCallLog(String number, long duration, int type, long date)
	{
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("duration", String.valueOf(duration));
		values.put("type", type);
		values.put("date", date);
		long id = getWritableDatabase().insert("calllog", null, values);
		callLogChanged();
		return id;
	}

	/** The whole call log, newest first, at most limit rows. */
	public Cursor getCallLogs(int limit)
	{
		return queryCallLog("", new String[] { String.valueOf(limit) });
	}

	/** The calls of the given types, newest first, at most limit rows. */
	public Cursor getCallHistory(String[] types, int limit)
	{
		String[] args = new String[types.length + 1];
		System.arraycopy(types, 0, args, 0, types.length);
		args[types.length] = String.valueOf(limit);
		return queryCallLog(" WHERE type IN (" + marks(types.length) + ")", args);
	}

	private Cursor queryCallLog(String where, String[] args)
	{
		Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, number, duration, type, date FROM calllog" + where + " ORDER BY date DESC, _id DESC LIMIT CAST(? AS INTEGER)", args);
		cursor.setNotificationUri(context.getContentResolver(), CALLLOG_URI);
		return cursor;
	}

	private static String marks(int count)
	{
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < count; i++)
			marks.append(i == 0 ? "?" : ",?");
		return marks.toString();
	}

	private void callLogChanged()
	{
		context.getContentResolver().notifyChange(CALLLOG_URI, null);
	}

	/** Ids joined with commas, as "3,7,12"; "" deletes nothing. */
	public void deleteCallLogs(String ids)
	{
		String[] args = ids.split(",");
		getWritableDatabase().delete("calllog", "_id IN (" + marks(args.length) + ")", args);
		callLogChanged();
	}

	/** Empties the whole call log. */
	public void deleteAllCallLogs()
	{
		getWritableDatabase().delete("calllog", null, null);
		callLogChanged();
	}

	/** Deletes the calls of the given types, e.g. HISTORY_TYPES; other calls stay in the log. */
	public void deleteAllCallHistory(String[] types)
	{
		getWritableDatabase().delete("calllog", "type IN (" + marks(types.length) + ")", types);
		callLogChanged();
	}

	/** Stores a contact's presence as the network reports it, with the phone's name for it; unknown numbers are added. */
	public void setPresence(String number, int online, int presenceState, String presenceNote)
	{
		ContentValues values = new ContentValues();
		values.put("number", normalizeNumber(number));
		values.put("name", ContactLookup.getContactName(context, number));
		values.put("online", online);
		values.put("presencestate", presenceState);
		values.put("presencenote", presenceNote);
		SQLiteDatabase db = getWritableDatabase();
		if (db.update("imcontacts", values, "number = ?", new String[] { normalizeNumber(number) }) == 0)
			db.insert("imcontacts", null, values);
	}

	public int getOnlineStatus(String number)
	{
		return queryInt("SELECT online FROM imcontacts WHERE number = ?", normalizeNumber(number), 0);
	}

	public int getPresence(String number)
	{
		return queryInt("SELECT presencestate FROM imcontacts WHERE number = ?", normalizeNumber(number), 0);
	}

	public void saveGroup(String groupId, String name, int admin, int member)
	{
		ContentValues values = new ContentValues();
		values.put("groupid", groupId);
		values.put("name", name);
		values.put("admin", admin);
		values.put("member", member);
		getWritableDatabase().insertWithOnConflict("groups", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public String getGroupName(String groupId)
	{
		Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM groups WHERE groupid = ?", new String[] { groupId });
		try
		{
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
		finally
		{
			cursor.close();
		}
	}

	public int getGroupAdminStatus(String groupId)
	{
		return queryInt("SELECT admin FROM groups WHERE groupid = ?", groupId, 0);
	}

	public int getGroupMemberStatus(String groupId)
	{
		return queryInt("SELECT member FROM groups WHERE groupid = ?", groupId, 0);
	}

	/** A group's name or member flag (1 member, 0 left). */
	public void updateGroup(String groupId, String column, Object value)
	{
		ContentValues values = new ContentValues();
		values.put(column, value.toString());
		getWritableDatabase().update("groups", values, "groupid = ?", new String[] { groupId });
	}

	public void addGroupMembers(String groupId, String[] numbers)
	{
		for (String number : numbers)
		{
			ContentValues values = new ContentValues();
			values.put("groupid", groupId);
			values.put("number", normalizeNumber(number));
			getWritableDatabase().insertWithOnConflict("groupmembers", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	public void removeGroupMembers(String groupId, String[] numbers)
	{
		for (String number : numbers)
			getWritableDatabase().delete("groupmembers", "groupid = ? AND number = ?", new String[] { groupId, normalizeNumber(number) });
	}

	public String[] getGroupMembers(String groupId)
	{
		Cursor cursor = getReadableDatabase().rawQuery("SELECT number FROM groupmembers WHERE groupid = ?", new String[] { groupId });
		String[] numbers = new String[cursor.getCount()];
		while (cursor.moveToNext())
			numbers[cursor.getPosition()] = cursor.getString(0);
		cursor.close();
		return numbers;
	}

	/**
	 * The IM contacts (_id, number, name, presencestate, presencenote, and label: the name or the
	 * number), or with a group id that group's members, with their presence where known.
	 */
	public Cursor getImContacts(String groupId)
	{
		if (groupId == null)
			return getReadableDatabase().rawQuery("SELECT c.*, IFNULL(NULLIF(c.name, ''), c.number) AS label FROM imcontacts c ORDER BY label", null);
		return getReadableDatabase().rawQuery("SELECT m.rowid AS _id, m.number, c.name, IFNULL(c.presencestate, 4) AS presencestate, "
				+ "IFNULL(c.presencenote, '') AS presencenote FROM groupmembers m LEFT JOIN imcontacts c ON c.number = m.number "
				+ "WHERE m.groupid = ?", new String[] { groupId });
	}

	private int queryInt(String sql, String arg, int fallback)
	{
		if (arg == null)
			return fallback;
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { arg });
		try
		{
			return cursor.moveToFirst() ? cursor.getInt(0) : fallback;
		}
		finally
		{
			cursor.close();
		}
	}
}
