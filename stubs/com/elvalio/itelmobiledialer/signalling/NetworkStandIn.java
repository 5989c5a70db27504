package com.elvalio.itelmobiledialer.signalling;

import android.os.Handler;
import android.os.Looper;

import com.elvalio.itelmobiledialer.media.MediaCounters;
import com.elvalio.itelmobiledialer.media.MediaState;
import com.elvalio.itelmobiledialer.media.PacketStats;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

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
				provider.onRegistration(password.equals(accounts.get(username)));
			}
		}, ANSWER_DELAY);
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
}
