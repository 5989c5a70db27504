package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.database.IMDatabase;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/**
 * The dialer tab: a number field and a call button. Every screen's commands reach it as local
 * broadcasts on com.elvalio.itelmobiledialer.dialerguiintent.
 */
public class ITelMobileDialerGUI extends Activity
{
	/** The registration state as text, shown here and in the chat. */
	public static String statusText = "";

	EditText numberField;
	TextView rateLabel, durationLabel, statusLabel;

	private final BroadcastReceiver commandReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			handleCommand(intent);
		}
	};

	private final BroadcastReceiver statusReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.hasExtra("changestatus"))
				statusLabel.setText(statusText);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialer);
		numberField = (EditText) findViewById(R.id.dial_number);
		rateLabel = (TextView) findViewById(R.id.rate_label);
		durationLabel = (TextView) findViewById(R.id.duration_label);
		statusLabel = (TextView) findViewById(R.id.registration_text);
		statusLabel.setText(statusText);
		findViewById(R.id.call_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String number = numberField.getText().toString();
				if (number.length() > 0)
				{
					Intent call = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
					call.putExtra("startcall", number);
					LocalBroadcastManager.getInstance(ITelMobileDialerGUI.this).sendBroadcast(call);
				}
			}
		});
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		manager.registerReceiver(commandReceiver, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		manager.registerReceiver(statusReceiver, new IntentFilter("com.elvalio.itelmobiledialer.messageintent"));
	}

	@Override
	protected void onDestroy()
	{
		LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
		super.onDestroy();
	}

	/** The number in the dialer's field. */
	public String getNumber()
	{
		return numberField.getText().toString();
	}

	void setNumber(String number)
	{
		numberField.setText(number);
	}

	/** Carries out one command sent by a screen. */
	void handleCommand(Intent intent)
	{
		handleChatCommand(intent);
	}

	/** The chat's commands: messages and groups are stored here, the network gets the rest. */
	private void handleChatCommand(Intent intent)
	{
		ContactManager contacts = ContactManager.getInstance(this);
		SIPProvider provider = SIPProvider.getInstance();
		String[] args = null;
		for (String command : new String[] { "outgoingmessage", "outgoinggroupmessage", "creategroup", "changegroupname",
				"addgroupmember", "removegroupmember" })
			if (intent.hasExtra(command))
				args = intent.getStringArrayExtra(command);
		if (intent.hasExtra("startims"))
			startActivity(new Intent(this, SendMessageActivity.class).putExtra("number", intent.getStringExtra("startims")));
		else if (intent.hasExtra("outgoingmessage") || intent.hasExtra("outgoinggroupmessage"))
		{
			long id = IMDatabase.getInstance(this).addMessage(args[0], null, args[1], 1, System.currentTimeMillis());
			provider.sendMessage(id, args[0], args[1], intent.hasExtra("outgoinggroupmessage"));
			toChat("updatechat", args[0]);
		}
		else if (intent.hasExtra("creategroup"))
			provider.createGroup(args[0].split(";"), args[1]);
		else if (intent.hasExtra("changegroupname"))
		{
			contacts.updateGroup(args[0], "name", args[1]);
			provider.changeGroup("changegroupname", args[0], args[1]);
		}
		else if (intent.hasExtra("addgroupmember") || intent.hasExtra("removegroupmember"))
		{
			String command = intent.hasExtra("addgroupmember") ? "addgroupmember" : "removegroupmember";
			if (command.equals("addgroupmember"))
				contacts.addGroupMembers(args[0], args[1].split(";"));
			else
				contacts.removeGroupMembers(args[0], args[1].split(";"));
			provider.changeGroup(command, args[0], args[1]);
			toChat("groupmembers", args[0]);
		}
		else if (intent.hasExtra("leavegroup"))
		{
			contacts.updateGroup(intent.getStringExtra("leavegroup"), "member", 0);
			provider.changeGroup("leavegroup", intent.getStringExtra("leavegroup"), "");
		}
		else if (intent.hasExtra("updateChatPanel"))
			toChat("updatechat", "");
	}

	private void toChat(String key, String value)
	{
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
