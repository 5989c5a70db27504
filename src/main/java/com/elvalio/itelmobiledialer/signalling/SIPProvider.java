package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.database.IMDatabase;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.ims.ImsStatusFragment;
import com.elvalio.itelmobiledialer.media.MediaPlaybackHelper;
import com.elvalio.itelmobiledialer.util.Utilities;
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

	/** The registrar's answer; once registered, the presence chosen before is restored and published. */
	void onRegistration(boolean success)
	{
		registered = success;
		if (success)
		{
			ImsStatusFragment.presenceStatus = settings().getString("presence_status", "");
			ImsStatusFragment.presenceNote = settings().getString("presence_note", "");
			publishPresence();
		}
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

	/** The call in progress: its number, whether it came in, when it began, and its connected seconds (-1 before it connects). */
	private String callNumber;
	private boolean callIncoming;
	private long callDate;
	private int callSeconds;

	/** Places a call; the network answers with its progress. */
	public void call(String number)
	{
		beginCall(number, false);
		network.invite(number);
	}

	public void acceptCall()
	{
		network.answer();
	}

	/** Hangs up the call in progress, or declines it while it rings. */
	public void endCall()
	{
		network.hangUp();
	}

	public void sendDtmf(String digit)
	{
		network.sendDtmf(digit);
	}

	/** Sets the gain step of the call's incoming (in) or outgoing audio. */
	public void setGain(boolean in, int step)
	{
		network.setGain(in, step);
	}

	private void beginCall(String number, boolean incoming)
	{
		callNumber = number;
		callIncoming = incoming;
		callDate = System.currentTimeMillis();
		callSeconds = -1;
	}

	/** Someone calls: the dialer opens the call frame. */
	void onIncomingCall(String number)
	{
		beginCall(number, true);
		broadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("incomingcall", number));
	}

	/** The network's word on the call: R.string.call_progressing (ringing) or R.string.connected. */
	void onCallStatus(int status)
	{
		if (status == R.string.connected)
			callSeconds = 0;
		else
			MediaPlaybackHelper.startPlayback();
		sendCallStatus("display_status", context.getString(status));
	}

	void onCallDuration(int seconds)
	{
		callSeconds = seconds;
		sendCallStatus("display_duration", Utilities.formatDuration(seconds).toString());
	}

	/** The call is over: it goes into the call log (outgoing, incoming, or missed when it came in and never connected). */
	void onCallEnded()
	{
		MediaPlaybackHelper.stopPlayback();
		int type = !callIncoming ? 0 : callSeconds < 0 ? 2 : 1;
		ContactManager.getInstance(context).addCallLog(callNumber, Math.max(callSeconds, 0), type, callDate);
		sendCallStatus("display_status", context.getString(R.string.call_end));
		broadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("callended", callNumber));
	}

	private void sendCallStatus(String name, String value)
	{
		broadcast(new Intent("com.elvalio.dialer.broadcastfromdialer").putExtra(name, value));
	}

	void broadcast(Intent intent)
	{
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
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

	/** Publishes the account's presence_status and presence_note from the settings. */
	public void publishPresence()
	{
		SharedPreferences prefs = settings();
		network.publishPresence(prefs.getString("username", ""), prefs.getString("presence_status", ""), prefs.getString("presence_note", ""));
	}

	/** A contact's presence as the presence server reports it; stored in the IM contacts, told to the open screens. */
	void onPresence(String number, String status, String note)
	{
		int state = "available".equals(status) ? 1 : "busy".equals(status) ? 2 : "away".equals(status) ? 3 : 4;
		ContactManager contacts = ContactManager.getInstance(context);
		contacts.setPresence(number, state == 4 ? 0 : 1, state, note);
		broadcast(new Intent("com.elvalio.itelmobiledialer.messageintent").putExtra("presence", contacts.normalizeNumber(number)));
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
		from = ContactManager.getInstance(context).normalizeNumber(from);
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
}
