package com.elvalio.itelmobiledialer.signalling;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the operator's network (SIP registrar and proxy, media path, IM, presence and
 * group server, sign-up server, rate lookup), which cannot be had here. SIPProvider hands it
 * every request; it answers a short while later on the main thread, through SIPProvider, as the
 * network's answers would arrive. The start runner and the tests call its public members to play
 * the other side (accounts, incoming calls and messages).
 */
public final class NetworkStandIn
{
	/** Accounts the registrar knows: number to password. */
	public static final Map<String, String> accounts = new HashMap<String, String>();

	/** How long the network takes to answer a request, in ms. */
	static final long ANSWER_DELAY = 200;

	final SIPProvider provider;
	final Handler handler = new Handler(Looper.getMainLooper());

	NetworkStandIn(SIPProvider provider)
	{
		this.provider = provider;
	}

	/** What the IM and group server received, as "message 5551234 hello". */
	public final List<String> received = new ArrayList<String>();

	private int groups = 0;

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

	void sendMessage(final long id, final String to, String text, boolean group)
	{
		received.add((group ? "groupmessage " : "message ") + to + " " + text);
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				provider.onDelivered(id, to);
			}
		}, ANSWER_DELAY);
	}

	void createGroup(final String[] numbers, final String name)
	{
		final String groupId = "group" + (++groups);
		received.add("creategroup " + groupId + " " + name);
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				provider.onGroupCreated(groupId, name, numbers);
			}
		}, ANSWER_DELAY);
	}

	void changeGroup(String command, String groupId, String value)
	{
		received.add(command + " " + groupId + " " + value);
	}

	/** Plays a peer: a message from that number arrives. */
	public void deliverMessage(final String from, final String text)
	{
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				provider.onIncomingMessage(from, text);
			}
		}, ANSWER_DELAY);
	}
}
