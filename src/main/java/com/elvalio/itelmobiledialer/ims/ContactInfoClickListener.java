/*
 * Handles a tap on a chat's contact bar: a group chat opens the members dialog with the activity's
 * participants, while a one-to-one chat looks up the static peer number in the phone's contacts
 * and, when there is a match, opens the details screen with the first match's id, name and lookup
 * key.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;

import com.elvalio.itelmobiledialer.phonebook.ShowDetailsActivity;

/** In a group chat, the contact bar lists the members; in a one-to-one chat it shows the peer's phone contact, if any. */
final class ContactInfoClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	ContactInfoClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (SendMessageActivity.isGroup) {
			SendMessageActivity.showGroupMembersDialog(activity, activity.participants);
		} else {
			// Columns are read by position, so the projection's order of id, name and lookup key
			// must match the getLong(0), getString(1) and getString(2) calls below.
			Cursor contact = activity.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(SendMessageActivity.number)), new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.LOOKUP_KEY }, null, null, null);
			if (contact.moveToFirst()) {
				activity.startActivity(new Intent(activity, ShowDetailsActivity.class).putExtra("_id", contact.getLong(0))
						.putExtra("name", contact.getString(1)).putExtra("lookup", contact.getString(2)));
			}
			// Closed whether or not a match was found.
			contact.close();
		}
	}
}
