package com.elvalio.itelmobiledialer.signalling;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the operator's network (SIP registrar and proxy, media path, IM, presence and
 * group server, sign-up server, rate lookup), which cannot be had here. SIPProvider hands it
 * every request; it answers a short while later on the main thread, through SIPProvider, as the
 * network's answers would arrive. The start runner and the tests call its public members to play
 * the other side (accounts, incoming calls and messages, contacts' presence).
 */
public final class NetworkStandIn
{
	/** Accounts the registrar knows: number to password. */
	public static final Map<String, String> accounts = new HashMap<String, String>();

	/** How long the network takes to answer a request, in ms. */
	static final long ANSWER_DELAY = 200;

	/** The presence server's record: number to { status, note }, as published. */
	public final Map<String, String[]> presence = new HashMap<String, String[]>();

	final SIPProvider provider;
	final Handler handler = new Handler(Looper.getMainLooper());

	NetworkStandIn(SIPProvider provider)
	{
		this.provider = provider;
	}

	/** The stand-in used by the app's SIPProvider. */
	public static NetworkStandIn get()
	{
		return SIPProvider.getInstance().network;
	}

	void register(final String username, final String password)
	{
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				provider.onRegistration(password.equals(accounts.get(username)));
			}
		}, ANSWER_DELAY);
	}

	void publishPresence(String number, String status, String note)
	{
		presence.put(number, new String[] { status, note });
	}

	/** Plays a contact publishing its presence; the app, subscribed to it, hears of it shortly. */
	public void setPresence(final String number, final String status, final String note)
	{
		presence.put(number, new String[] { status, note });
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				provider.onPresence(number, status, note);
			}
		}, ANSWER_DELAY);
	}
}
