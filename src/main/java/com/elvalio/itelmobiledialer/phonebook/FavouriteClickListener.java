/*
 * Toggles the starred flag of a contact in the contacts provider and then refreshes the star
 * button. toggle is static so that the details fragment's listener can reuse it.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract.Contacts;
import android.view.View;

import com.elvalio.itelmobiledialer.util.ContactLookup;

/**
 * The star of ShowDetailsActivity: stars the contact in the contacts provider or takes the star away.
 */
final class FavouriteClickListener implements View.OnClickListener
{
	private final ShowDetailsActivity activity;

	FavouriteClickListener(ShowDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		toggle(activity, activity.contactId);
		activity.updateFavouriteButton();
	}

	static void toggle(Context context, Long contactId)
	{
		ContentValues values = new ContentValues();
		// The new value comes from the current state: a favourite gets 0 and any other contact
		// gets 1, so two taps restore the starting state.
		values.put(Contacts.STARRED, ContactLookup.isFavourite(context, contactId + "") ? 0 : 1);
		context.getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId), values, null, null);
	}
}
