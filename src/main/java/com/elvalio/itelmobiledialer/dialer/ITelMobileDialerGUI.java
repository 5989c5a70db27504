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
		if (intent.hasExtra("startsms"))
			startActivity(new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:" + intent.getStringExtra("startsms"))));
	}
}
