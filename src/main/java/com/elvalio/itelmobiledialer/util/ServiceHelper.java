package com.elvalio.itelmobiledialer.util;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * Keeps the SIP registration alive while the app's screens are in use.
 */
public final class ServiceHelper
{
	/** True while one of the app's screens is in front. */
	public static volatile boolean inForeground;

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
		inForeground = true;
		refresh();
	}

	public static void onUserLeaving()
	{
		inForeground = false;
	}
}
