package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.net.Uri;

/** Facts about the account's own entry in the device's contacts. */
public final class ContactUtil
{
	private ContactUtil()
	{
	}

	/** The photo of the contact holding the account's number, or null when there is none. */
	public static Uri getContactPhotoUri(Context context)
	{
		String username = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getString("username", "");
		return ContactLookup.getContactPhotoUri(context, username);
	}
}
