/*
 * Robolectric tests of three app paths: the call button broadcasting the typed number to the
 * dialer, a wrong password leaving the account unregistered, and emoticons in a note becoming
 * icons.
 */
package com.elvalio.itelmobiledialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.host.Device;
import com.elvalio.itelmobiledialer.signalling.NetworkStandIn;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.TextFormatter;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest
{
	@Test
	public void callButtonHandsStartcallToTheDialer()
	{
		RootActivity root = Device.launch();
		final List<String> numbers = new ArrayList<String>();
		// Collects the startcall extra of each local broadcast with the dialer GUI action, which
		// shows what the call button sent.
		LocalBroadcastManager.getInstance(root).registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				numbers.add(intent.getStringExtra("startcall"));
			}
		}, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		ITelMobileDialerGUI dialer = (ITelMobileDialerGUI) root.getCurrentActivity();
		((EditText) dialer.findViewById(R.id.dial_number)).setText("5551234");
		dialer.findViewById(R.id.call_button).performClick();
		// Idling the main looper delivers the queued local broadcast before the check.
		Device.idle();
		// Exactly one broadcast, carrying the typed number.
		assertEquals("[5551234]", numbers.toString());
	}

	@Test
	public void aWrongPasswordDoesNotRegister()
	{
		RootActivity root = Device.launch();
		NetworkStandIn.accounts.put("5551234", "secret");
		root.getSharedPreferences("MobileDialer", 0).edit().putString("username", "5551234").putString("password", "wrong").commit();
		SIPProvider.getInstance().register();
		Device.pass(500);
		assertFalse(SIPProvider.registered);
		assertEquals("Not registered", ((TextView) root.getCurrentActivity().findViewById(R.id.registration_text)).getText().toString());
	}

	@Test
	public void eachEmoticonInANoteIsShownAsItsIcon()
	{
		Spanned note = (Spanned) TextFormatter.format(Device.launch(), "hi :) :)");
		// Two :) in the note give two ImageSpans, one per occurrence.
		assertEquals(2, note.getSpans(0, note.length(), ImageSpan.class).length);
	}
}
