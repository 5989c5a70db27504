package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/**
 * The app's door to the operator's network: registration, calls, messages and presence. The
 * account and the server settings come from the app's settings ("MobileDialer").
 */
public final class SIPProvider
{
	public static volatile boolean registered = false;

	private static SIPProvider instance;

	/** Whether the account may use instant messaging. */
	public boolean IM = true;
	public String profilePictureBaseUrl = "";

	Context context;
	final NetworkStandIn network = new NetworkStandIn(this);

	public static synchronized SIPProvider getInstance()
	{
		if (instance == null)
			instance = new SIPProvider();
		return instance;
	}

	/** Reads the settings; called once by the launcher before anything else is asked. */
	public void init(Context context)
	{
		this.context = context.getApplicationContext();
		SharedPreferences prefs = settings();
		IM = prefs.getBoolean("im_enabled", true);
		profilePictureBaseUrl = prefs.getString("profile_picture_url", "");
	}

	SharedPreferences settings()
	{
		return context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
	}

	/** Registers the stored account; with none stored the app stays unregistered. */
	public void register()
	{
		if (context == null)
			return;
		String username = settings().getString("username", "");
		String password = settings().getString("password", "");
		if (username.length() == 0)
			onRegistration(false);
		else
			network.register(username, password);
	}

	/** The registrar's answer. */
	void onRegistration(boolean success)
	{
		registered = success;
		ITelMobileDialerGUI.statusText = context.getString(success ? R.string.registered : R.string.not_registered);
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra("changestatus", true);
		broadcast(intent);
	}

	/** Receives the network's answer to a rate request: the destination and price, or null when unknown. */
	public interface RateListener
	{
		void onRate(String rate);
	}

	/** Asks the network for the rate of calls to the number; the answer comes on the main thread. */
	public void requestRate(String number, RateListener listener)
	{
		network.rate(number, listener);
	}

	void broadcast(Intent intent)
	{
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
