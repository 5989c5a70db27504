/*
 * Stores and queries chat messages in a single messages table, opened once per process through
 * getInstance. Messages are ordered by their autoincrement _id, so the chat and chat-list queries
 * use _id rather than date for order. Outgoing messages are written already read, so they never
 * add to unread counts; incoming ones stay unread until markRead flags the whole chat.
 */
package com.elvalio.itelmobiledialer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat messages. A row's number is the peer's number for a one-to-one chat, or the group id.
 * Direction 0 is incoming, 1 outgoing; read is 0 until the chat is opened.
 */
public final class IMDatabase extends SQLiteOpenHelper
{
	/**
	 * Made once with the application context, so it holds no activity alive.
	 */
	private static IMDatabase instance;

	public static final class IMMessage
	{
		public String message;
	}

	private IMDatabase(Context context)
	{
		super(context, "ims.db", null, 1);
	}

	public static synchronized IMDatabase getInstance(Context context)
	{
		if (instance == null)
			instance = new IMDatabase(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, sender TEXT, message TEXT, direction INTEGER, status INTEGER DEFAULT 0, read INTEGER DEFAULT 0, date INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public long addMessage(String number, String sender, String message, int direction, long date)
	{
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("sender", sender);
		values.put("message", message);
		values.put("direction", direction);
		// Outgoing rows start read, so they never add to getUnreadCount.
		values.put("read", direction == 1 ? 1 : 0);
		values.put("date", date);
		// Returns the new row id, or -1 if the insert fails.
		return getWritableDatabase().insert("messages", null, values);
	}

	public IMMessage getAMessage(int id)
	{
		Cursor cursor = getReadableDatabase().rawQuery("SELECT message FROM messages WHERE _id = ?",
				new String[] { String.valueOf(id) });
		try
		{
			// Null when no message has this id.
			if (!cursor.moveToFirst())
				return null;
			IMMessage message = new IMMessage();
			message.message = cursor.getString(0);
			return message;
		}
		finally
		{
			cursor.close();
		}
	}

	public void deleteMessage(int id)
	{
		getWritableDatabase().delete("messages", "_id = ?", new String[] { String.valueOf(id) });
	}

	/** One chat's newest messages, at most limit, oldest first. */
	public Cursor getChat(String number, int limit)
	{
		// The inner query takes the newest limit rows and the outer one puts them back in sending
		// order. Example: ids 1 to 5 with limit 3 give 5, 4, 3, returned as 3, 4, 5.
		return getReadableDatabase().rawQuery("SELECT * FROM (SELECT _id, sender, message, direction, status FROM messages WHERE number = ? "
				+ "ORDER BY _id DESC LIMIT ?) ORDER BY _id", new String[] { number, String.valueOf(limit) });
	}

	/** Each chat's latest message, newest chat first. */
	public Cursor getChats()
	{
		// With MAX, SQLite takes the bare message column from the row holding the highest _id, so
		// each chat shows its latest text.
		return getReadableDatabase().rawQuery("SELECT MAX(_id) AS _id, number, message FROM messages GROUP BY number ORDER BY _id DESC", null);
	}

	public void markRead(String number)
	{
		ContentValues values = new ContentValues();
		values.put("read", 1);
		// Marks every message of the chat, sent and received alike.
		getWritableDatabase().update("messages", values, "number = ?", new String[] { number });
	}

	/** Status 1: the network delivered the message. */
	public void setStatus(long id, int status)
	{
		ContentValues values = new ContentValues();
		values.put("status", status);
		getWritableDatabase().update("messages", values, "_id = ?", new String[] { String.valueOf(id) });
	}

	public int getUnreadCount(String number)
	{
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM messages WHERE number = ? AND read = 0",
				new String[] { number });
		try
		{
			// A COUNT query returns one row; zero is only a fallback.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		}
		finally
		{
			cursor.close();
		}
	}
}
