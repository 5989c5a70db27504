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

	/** The rate table: dialled prefix, destination, price per minute. The longest prefix wins. */
	static final String[][] RATES = { { "1", "United States", "0.010" }, { "44", "United Kingdom", "0.020" },
			{ "447", "United Kingdom mobile", "0.090" }, { "49", "Germany", "0.020" }, { "91", "India", "0.030" } };

	void rate(String number, final SIPProvider.RateListener listener)
	{
		String digits = number.replaceAll("[^0-9]", "");
		String[] best = null;
		for (String[] rate : RATES)
			if (digits.startsWith(rate[0]) && (best == null || rate[0].length() > best[0].length()))
				best = rate;
		final String answer = best == null ? null : best[1] + ", " + best[2] + " USD/min";
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onRate(answer);
			}
		}, ANSWER_DELAY);
	}
}
