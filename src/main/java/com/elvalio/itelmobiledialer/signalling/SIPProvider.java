package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

	/** Hands a sign-up request (requesttype, number, pin) to the sign-up server. */
	public void signup(Bundle request)
	{
		network.signup(request.getString("requesttype"), request.getString("number"), request.getString("pin"));
	}

	/** The sign-up server's answer, to the sign-up screen. */
	void onSignup(String answer)
	{
		Intent intent = new Intent("com.elvalio.itelmobiledialer.signupintent");
		intent.putExtra("requesttype", answer);
		broadcast(intent);
	}

	void broadcast(Intent intent)
	{
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
