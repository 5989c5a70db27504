package com.elvalio.itelmobiledialer.signalling;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.elvalio.itelmobiledialer.media.MediaCounters;
import com.elvalio.itelmobiledialer.media.MediaState;
import com.elvalio.itelmobiledialer.media.PacketStats;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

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

	/** The number the app registered; null while the app is not registered, and its requests are refused. */
	private String user;

	/** How long the network takes to answer a request, in ms. */
	static final long ANSWER_DELAY = 200;

	/** How long the called side rings before it answers, in ms. */
	public static final long RING_TIME = 2000;

	/** The far end of the call: the DTMF digits it heard, the gain steps its media path applies. */
	public final StringBuilder dtmfHeard = new StringBuilder();
	public int inGain = 1, outGain = 1;
	/** Of each hundred media packets a second that come to the app, how many are lost. */
	public int lossPercent;
	private int seconds;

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
				user = password.equals(accounts.get(username)) ? username : null;
				provider.onRegistration(user != null);
			}
		}, ANSWER_DELAY);
	}

	/** How long the sign-up server's SMS takes to reach the phone, in ms. */
	static final long SMS_DELAY = 1000;

	/** PINs the sign-up server has sent and not yet seen verified: number to PIN. */
	final Map<String, String> pins = new HashMap<String, String>();
	final Random random = new Random();

	/** The sign-up server: sends a PIN by SMS; a verified PIN becomes the number's password. */
	void signup(String type, String number, String pin)
	{
		if ("signup".equals(type) && number.length() > 0)
		{
			final String sent = String.format(Locale.US, "%04d", random.nextInt(10000));
			pins.put(number, sent);
			answerSignup("sms_ack");
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					sms(provider.context.getString(R.string.signup_sms_token), sent);
				}
			}, SMS_DELAY);
		}
		else if ("pin".equals(type))
			answerSignup("pin_received");
		else if ("pinverification".equals(type) && pin.equals(pins.get(number)))
		{
			pins.remove(number);
			accounts.put(number, pin);
			answerSignup("success");
		}
	}

	private void answerSignup(final String answer)
	{
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				provider.onSignup(answer);
			}
		}, ANSWER_DELAY);
	}

	/** An SMS from an alphanumeric sender reaches the phone: the system broadcast with its PDU. */
	public void sms(String from, String text)
	{
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { deliverPdu(from, text) });
		intent.putExtra("format", "3gpp");
		provider.context.sendBroadcast(intent);
	}

	/** An SMS-DELIVER PDU (3GPP TS 23.040) with no SMSC address, in the 7-bit default alphabet. */
	static byte[] deliverPdu(String from, String text)
	{
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no SMSC address
		pdu.write(0x04); // SMS-DELIVER, no more messages to send
		pdu.write((from.length() * 7 + 3) / 4); // address length in semi-octets
		pdu.write(0xD0); // alphanumeric address
		byte[] address = pack(from);
		pdu.write(address, 0, address.length);
		pdu.write(0); // protocol identifier
		pdu.write(0); // data coding: 7-bit default alphabet
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int[] stamp = { now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), 0 };
		for (int value : stamp)
			pdu.write((value % 10) << 4 | value / 10); // swapped semi-octets
		pdu.write(text.length()); // user data length in septets
		byte[] data = pack(text);
		pdu.write(data, 0, data.length);
		return pdu.toByteArray();
	}

	/** Packs the text into septets; letters, digits and space are the same in the GSM 7-bit alphabet. */
	static byte[] pack(String text)
	{
		byte[] packed = new byte[(text.length() * 7 + 7) / 8];
		for (int i = 0; i < text.length(); i++)
		{
			int septet = text.charAt(i), bit = i * 7;
			packed[bit / 8] |= septet << (bit % 8);
			if (bit % 8 > 1)
				packed[bit / 8 + 1] |= septet >> (8 - bit % 8);
		}
		return packed;
	}

	private final Runnable ringing = new Runnable()
	{
		@Override
		public void run()
		{
			provider.onCallStatus(R.string.call_progressing);
		}
	};

	private final Runnable connect = new Runnable()
	{
		@Override
		public void run()
		{
			seconds = 0;
			PacketStats.resetReceivedCount();
			PacketStats.resetMissingCount();
			MediaState.state = 1;
			provider.onCallStatus(R.string.connected);
			provider.onCallDuration(0);
			handler.postDelayed(media, 1000);
		}
	};

	/** The media path while connected: each second 100 packets each way. */
	private final Runnable media = new Runnable()
	{
		@Override
		public void run()
		{
			PacketStats.addReceived(100 - lossPercent);
			PacketStats.addMissing(lossPercent);
			MediaCounters.count += 100;
			provider.onCallDuration(++seconds);
			handler.postDelayed(this, 1000);
		}
	};

	private final Runnable ended = new Runnable()
	{
		@Override
		public void run()
		{
			provider.onCallEnded();
		}
	};

	void invite(String number)
	{
		dtmfHeard.setLength(0);
		if (user == null)
		{
			hangUp();
			return;
		}
		handler.postDelayed(ringing, ANSWER_DELAY);
		handler.postDelayed(connect, ANSWER_DELAY + RING_TIME);
	}

	void answer()
	{
		handler.postDelayed(connect, ANSWER_DELAY);
	}

	/** The app hangs up or declines; the far end confirms. */
	void hangUp()
	{
		stopCall();
		handler.postDelayed(ended, ANSWER_DELAY);
	}

	void sendDtmf(String digit)
	{
		dtmfHeard.append(digit);
	}

	void setGain(boolean in, int step)
	{
		if (in)
			inGain = step;
		else
			outGain = step;
	}

	/** The other side calls the app. */
	public void incomingCall(String number)
	{
		dtmfHeard.setLength(0);
		provider.onIncomingCall(number);
	}

	/** The other side hangs up. */
	public void remoteHangUp()
	{
		stopCall();
		provider.onCallEnded();
	}

	private void stopCall()
	{
		handler.removeCallbacks(ringing);
		handler.removeCallbacks(connect);
		handler.removeCallbacks(media);
		MediaState.state = 0;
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

	/** The presence server's record: number to { status, note }, as published. */
	public final Map<String, String[]> presence = new HashMap<String, String[]>();


	void publishPresence(String number, String status, String note)
	{
		if (user != null)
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

	/** What the IM and group server received, as "message 5551234 hello". */
	public final List<String> received = new ArrayList<String>();

	private int groups = 0;


	void sendMessage(final long id, final String to, String text, boolean group)
	{
		if (user == null)
			return;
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
		if (user == null)
			return;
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
		if (user == null)
			return;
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
