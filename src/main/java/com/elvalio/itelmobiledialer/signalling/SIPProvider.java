package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.database.ContactManager;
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

	/** Publishes the account's presence_status and presence_note from the settings. */
	public void publishPresence()
	{
		SharedPreferences prefs = settings();
		network.publishPresence(prefs.getString("username", ""), prefs.getString("presence_status", ""), prefs.getString("presence_note", ""));
	}

	/** A contact's presence as the presence server reports it; stored in the IM contacts. */
	void onPresence(String number, String status, String note)
	{
		int state = "available".equals(status) ? 1 : "busy".equals(status) ? 2 : "away".equals(status) ? 3 : 4;
		ContactManager.getInstance(context).setPresence(number, state == 4 ? 0 : 1, state, note);
	}

	void broadcast(Intent intent)
	{
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
