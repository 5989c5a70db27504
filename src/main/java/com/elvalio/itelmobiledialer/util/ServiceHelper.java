package com.elvalio.itelmobiledialer.util;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * Keeps the SIP registration alive while the app's screens are in use.
 */
public final class ServiceHelper
{
	private ServiceHelper()
	{
	}

	/** Registers again when the registration was lost. */
	public static void refresh()
	{
		if (!SIPProvider.registered)
			SIPProvider.getInstance().register();
	}

	public static void onActivityResumed()
	{
		refresh();
	}

	/** The registration is kept while the user is away, so calls and messages still arrive. */
	public static void onUserLeaving()
	{
	}
}
