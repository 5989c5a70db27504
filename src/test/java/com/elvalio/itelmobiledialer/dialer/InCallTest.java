/*
 * Robolectric tests of the in-call frame: dialing, ringing and connecting, the timer, the DTMF
 * pad, speaker and mute, hanging up from either side, declining and accepting incoming calls, the
 * Bluetooth toggle, the gain bars and the link-quality label. Calls run against NetworkStandIn,
 * whose timing the tests drive with Device.pass. A test starts the app with dial or Device.launch,
 * builds the frame the app asked to start with frame, and checks the calllog table as text through
 * callLog.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;


import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.host.Device;
import com.elvalio.itelmobiledialer.signalling.NetworkStandIn;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InCallTest
{
	private RootActivity root;
	private ActivityController<CallFrameGUIActivity> call;

	/**
	 * Registers as 5550100 with password secret only when asked, so a test can also place a call
	 * unregistered.
	 */
	private ITelMobileDialerGUI dial(String number, boolean register)
	{
		root = Device.launch();
		if (register)
			Device.register(root, "5550100", "secret");
		ITelMobileDialerGUI dialer = (ITelMobileDialerGUI) root.getCurrentActivity();
		((EditText) dialer.findViewById(R.id.dial_number)).setText(number);
		dialer.findViewById(R.id.call_button).performClick();
		Device.idle();
		return dialer;
	}

	/** The frame the app asked the device to start. */
	private CallFrameGUIActivity frame()
	{
		// Takes the next intent the app started and builds the frame from it. The controller is
		// kept in call so that a test can pause and resume the frame.
		call = Robolectric.buildActivity(CallFrameGUIActivity.class, shadowOf(root.getApplication()).getNextStartedActivity()).setup();
		return call.get();
	}

	private static String text(CallFrameGUIActivity frame, int id)
	{
		return ((TextView) frame.findViewById(id)).getText().toString();
	}

	private String callLog()
	{
		Cursor rows = ContactManager.getInstance(root).getReadableDatabase().rawQuery("SELECT number, duration, type FROM calllog", null);
		StringBuilder log = new StringBuilder();
		// Each row becomes "number duration type;", so an outgoing 3 s call reads "5551234 3 0;".
		while (rows.moveToNext())
			log.append(rows.getString(0)).append(' ').append(rows.getString(1)).append(' ').append(rows.getInt(2)).append(';');
		rows.close();
		return log.toString();
	}

	@Test
	public void dialledCallIsAnsweredControlledAndLogged()
	{
		dial("5551234", false);
		CallFrameGUIActivity frame = frame();
		// Unregistered, the call ends once the ring time is over, yet it is still logged as an
		// outgoing call of 0 s, the first row checked at the end.
		Device.pass(NetworkStandIn.RING_TIME + 300);
		assertEquals("Call ended", text(frame, R.id.statustview));
		assertTrue(frame.isFinishing());

		Device.contacts().addContact("Ann Lee", false, "5551234");
		ITelMobileDialerGUI dialer = dial("5551234", true);
		assertEquals("5551234", dialer.callNumber);
		frame = frame();
		// The saved contact's name shows with the number while the status is Calling.
		assertEquals("Ann Lee 5551234 Calling", text(frame, R.id.nametview) + " " + text(frame, R.id.numtview) + " " + text(frame, R.id.statustview));

		Device.pass(NetworkStandIn.RING_TIME + 300);
		assertEquals("Connected", text(frame, R.id.statustview));
		assertEquals(View.VISIBLE, frame.findViewById(R.id.endcall_button_space).getVisibility());
		Device.pass(3000);
		assertEquals("0:03", text(frame, R.id.timertview));

		// The handle opens the pad; each key shows in enternumber and also reaches the far side as
		// a DTMF digit.
		frame.findViewById(R.id.handle).performClick();
		for (int key : new int[] { R.id.cp_one, R.id.cp_two, R.id.cp_hash })
			frame.findViewById(key).performClick();
		Device.idle();
		assertEquals(View.VISIBLE, frame.findViewById(R.id.enternumber).getVisibility());
		assertEquals("12#", text(frame, R.id.enternumber));
		assertEquals("12#", NetworkStandIn.get().dtmfHeard.toString());

		AudioManager audio = (AudioManager) root.getSystemService(Context.AUDIO_SERVICE);
		frame.findViewById(R.id.speaker_button).performClick();
		frame.findViewById(R.id.mute_button).performClick();
		Device.idle();
		assertTrue(audio.isSpeakerphoneOn());
		assertTrue(audio.isMicrophoneMute());

		frame.findViewById(R.id.endcall_button).performClick();
		Device.pass(500);
		assertTrue(frame.isFinishing());
		// Ending the connected call logs its 3 s as outgoing and clears the dialer's callNumber.
		assertEquals("5551234 0 0;5551234 3 0;", callLog());
		assertNull(dialer.callNumber);
	}

	@Test
	public void afterBackIncomingCallDeclinedIsMissedAndAcceptedOneIsLoggedWhenTheOtherSideHangsUp()
	{
		root = Device.launch();
		// Back on any tab, the dialer included, switches to or stays on the dialer and finishes
		// neither the root nor the shown activity.
		for (String tab : new String[] { "calllog", "ims", "more", "dialer" })
		{
			root.getTabHost().setCurrentTabByTag(tab);
			Device.idle();
			Activity shown = root.getCurrentActivity();
			root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertEquals("dialer", root.getTabHost().getCurrentTabTag());
			assertFalse(root.isFinishing() || shown.isFinishing());
		}
		NetworkStandIn.get().incomingCall("5550000");
		Device.idle();
		CallFrameGUIActivity frame = frame();
		assertEquals("Incoming call", text(frame, R.id.statustview));
		assertEquals(View.VISIBLE, frame.findViewById(R.id.accept_decline_button_space).getVisibility());
		frame.findViewById(R.id.decline_button).performClick();
		Device.pass(500);
		assertTrue(frame.isFinishing());
		// A declined incoming call is logged as missed, type 2, with 0 s.
		assertEquals("5550000 0 2;", callLog());

		NetworkStandIn.get().incomingCall("5550001");
		Device.idle();
		frame = frame();
		frame.findViewById(R.id.accept_button).performClick();
		// Accepted and run for 2.3 s, the call shows 0:02.
		Device.pass(2300);
		assertEquals("0:02", text(frame, R.id.timertview));
		NetworkStandIn.get().remoteHangUp();
		Device.pass(300);
		assertEquals("Call ended", text(frame, R.id.statustview));
		assertTrue(frame.isFinishing());
		// When the far side hangs up, the call is logged as incoming, type 1, with 2 s.
		assertEquals("5550000 0 2;5550001 2 1;", callLog());
	}

	@Test
	public void bluetoothBackFromSettingsTurnsOnWithAHeadsetElseUnchecks()
	{
		dial("5551234", true);
		CallFrameGUIActivity frame = frame();
		shadowOf(frame).clearNextStartedActivities(); // the sign-up offered at start
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.enable();
		BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
		ToggleButton toggle = (ToggleButton) frame.findViewById(R.id.bluetooth_button);
		// The first pass has no connected headset and the second has one. Each click opens
		// Bluetooth settings, and coming back through pause and resume checks the toggle only when
		// a headset is connected.
		for (int headsets = 0; headsets < 2; headsets++)
		{
			shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset); // each answer closes it
			toggle.performClick();
			assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(frame).getNextStartedActivity().getAction());
			if (headsets == 1)
				shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice("00:11:22:33:44:55"));
			shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
			call.pause().resume();
			Device.idle();
			// Returning from settings starts no further activity.
			assertNull(shadowOf(frame).getNextStartedActivity());
			assertEquals(headsets == 1, toggle.isChecked());
		}
		// After the pass with a headset, a toast confirms and audio goes over Bluetooth SCO.
		assertEquals("Bluetooth on", ShadowToast.getTextOfLatestToast());
		assertTrue(((AudioManager) root.getSystemService(Context.AUDIO_SERVICE)).isBluetoothScoOn());
	}

	@Test
	public void gainBarMovesItsHighlightAndHandsTheStepToTheCall()
	{
		dial("5551234", true);
		CallFrameGUIActivity frame = frame();
		frame.findViewById(R.id.sound_control_button).performClick();
		assertEquals(View.VISIBLE, frame.findViewById(R.id.sound_control_panel).getVisibility());
		((SeekBar) frame.findViewById(R.id.out_control)).setProgress(2);
		((SeekBar) frame.findViewById(R.id.out_control)).setProgress(4);
		Device.idle();
		// After progress 2 and then 4, the step-3 label is back to white and the step-5 label is
		// green, and the call gets out gain 5, so gain is progress plus one; the untouched in bar
		// hands over 1.
		assertEquals(Color.WHITE, ((TextView) frame.findViewById(R.id.out_control_3)).getCurrentTextColor());
		assertEquals(Color.GREEN, ((TextView) frame.findViewById(R.id.out_control_5)).getCurrentTextColor());
		assertEquals(Color.GREEN, ((TextView) frame.findViewById(R.id.in_control_1)).getCurrentTextColor());
		assertEquals(5, NetworkStandIn.get().outGain);
		assertEquals(1, NetworkStandIn.get().inGain);
	}

	@Test
	public void linkQualityFollowsTheShareOfLostPacketsEveryFiveSeconds()
	{
		dial("5551234", true);
		CallFrameGUIActivity frame = frame();
		NetworkStandIn.get().lossPercent = 30;
		Device.pass(NetworkStandIn.RING_TIME + 300 + 5000);
		assertEquals("Medium link", text(frame, R.id.link_quality));
		NetworkStandIn.get().lossPercent = 41;
		Device.pass(5000);
		assertEquals("Poor link", text(frame, R.id.link_quality));
		NetworkStandIn.get().lossPercent = 20;
		Device.pass(5000);
		assertEquals("Good link", text(frame, R.id.link_quality));
		assertFalse(frame.isFinishing());
	}
}
