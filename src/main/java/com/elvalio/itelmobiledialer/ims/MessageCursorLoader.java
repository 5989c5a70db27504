package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.elvalio.itelmobiledialer.database.IMDatabase;

/**
 * Reads one chat: the group's messages when the chat has a group id, else the peer number's.
 * Opening the chat marks its messages read.
 */
final class MessageCursorLoader extends AsyncTaskLoader {
	final SendMessageActivity activity;
	final String chat;
	Cursor cursor;

	MessageCursorLoader(Context context, SendMessageActivity activity) {
		super(context);
		this.activity = activity;
		// A group still being created has no id yet, and "null" matches no chat.
		chat = String.valueOf(SendMessageActivity.groupId != null ? SendMessageActivity.groupId : SendMessageActivity.number);
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	@Override
	public Object loadInBackground() {
		IMDatabase database = IMDatabase.getInstance(getContext());
		database.markRead(chat);
		Cursor cursor = database.getChat(chat, activity.requestedCount * activity.pageSize);
		activity.visibleCount = cursor.getCount();
		return cursor;
	}

	@Override
	public void deliverResult(Object data) {
		SendMessageActivity.setLoadRequested(activity);
		Cursor old = cursor;
		cursor = (Cursor) data;
		super.deliverResult(data);
		if (old != null && old != cursor && !old.isClosed()) {
			old.close();
		}
	}

	/** A load overtaken by a newer one is dropped. */
	@Override
	public void onCanceled(Object data) {
		((Cursor) data).close();
	}

	/** The chat's list has let go of the cursor when its loader is reset. */
	@Override
	protected void onReset() {
		if (cursor != null) {
			cursor.close();
		}
	}
}
