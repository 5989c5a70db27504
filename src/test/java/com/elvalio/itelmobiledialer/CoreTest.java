package com.elvalio.itelmobiledialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.host.Device;
import com.elvalio.itelmobiledialer.signalling.NetworkStandIn;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.ImageFileHelper;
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
		Device.idle();
		assertEquals("[5551234]", numbers.toString());

		root.onNumberSelected("4420");
		assertEquals("4420", dialer.getNumber());
	}

	@Test
	public void knownAccountRegistersAndWrongPasswordDoesNot()
	{
		RootActivity root = Device.launch();
		assertEquals("Not registered", ITelMobileDialerGUI.statusText);
		NetworkStandIn.accounts.put("5551234", "secret");
		root.getSharedPreferences("MobileDialer", 0).edit().putString("username", "5551234").putString("password", "wrong").commit();
		SIPProvider.getInstance().register();
		Device.pass(500);
		assertTrue(!SIPProvider.registered);
		root.getSharedPreferences("MobileDialer", 0).edit().putString("password", "secret").commit();
		SIPProvider.getInstance().register();
		Device.pass(500);
		assertTrue(SIPProvider.registered);
		assertEquals("Registered", ((TextView) root.getCurrentActivity().findViewById(R.id.registration_text)).getText().toString());
	}

	@Test
	public void contactsAreFoundByNumberWhateverItsFormat()
	{
		long ann = Device.contacts().addContact("Ann Lee", true, "+1 555-1234", "5559876");
		RootActivity root = Device.launch();
		assertEquals("Ann Lee", ContactLookup.getContactName(root, "15551234"));
		assertNull(ContactLookup.getContactName(root, "999"));
		assertEquals("[+1 555-1234, 5559876]", ContactLookup.getPhoneNumbers(root, "" + ann).toString());
		assertTrue(ContactLookup.isFavourite(root, "" + ann));
	}

	@Test
	public void callLogsAreDeletedByTheirCommaJoinedIds()
	{
		ContactManager manager = ContactManager.getInstance(Device.launch());
		long first = manager.addCallLog("1", 5, 0, 1L);
		long second = manager.addCallLog("2", 5, 0, 2L);
		manager.addCallLog("3", 5, 0, 3L);
		manager.deleteCallLogs("");
		manager.deleteCallLogs(first + "," + second);
		android.database.Cursor left = manager.getReadableDatabase().rawQuery("SELECT number FROM calllog", null);
		assertEquals(1, left.getCount());
		left.close();
		assertEquals("+44207946", manager.normalizeNumber("+44 20-7946"));
	}

	@Test
	public void durationsAndEmoticonsAreFormatted()
	{
		assertEquals("2:05", ImageFileHelper.formatDuration(125).toString());
		assertEquals("1:01:01", ImageFileHelper.formatDuration(3661).toString());
		assertEquals("2 min", ImageFileHelper.formatCallthroughDuration(61).toString());
		assertEquals("1;2", ImageFileHelper.join(";", new String[] { "1", "2" }));
		Spanned note = (Spanned) TextFormatter.format(Device.launch(), "hi :) :)");
		assertEquals(2, note.getSpans(0, note.length(), ImageSpan.class).length);
	}
}
