package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.database.IMDatabase;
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

	/** Sends a stored message (id) to a number or a group (to is the group id). */
	public void sendMessage(long id, String to, String text, boolean group)
	{
		network.sendMessage(id, to, text, group);
	}

	public void createGroup(String[] numbers, String name)
	{
		network.createGroup(numbers, name);
	}

	/** A change to a group: changegroupname, addgroupmember, removegroupmember or leavegroup. */
	public void changeGroup(String command, String groupId, String value)
	{
		network.changeGroup(command, groupId, value);
	}

	void onDelivered(long id, String chat)
	{
		IMDatabase.getInstance(context).setStatus(id, 1);
		chatChanged(chat);
	}

	void onIncomingMessage(String from, String text)
	{
		IMDatabase.getInstance(context).addMessage(from, from, text, 0, System.currentTimeMillis());
		chatChanged(from);
	}

	/** The server made the group: it is stored with this account as its admin. */
	void onGroupCreated(String groupId, String name, String[] numbers)
	{
		ContactManager.getInstance(context).saveGroup(groupId, name, 1, 1);
		ContactManager.getInstance(context).addGroupMembers(groupId, numbers);
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra("groupcreated", new String[] { groupId, name });
		broadcast(intent);
	}

	/** Tells the open screens that a chat's messages changed. */
	void chatChanged(String chat)
	{
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra("updatechat", chat);
		broadcast(intent);
	}

	void broadcast(Intent intent)
	{
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
