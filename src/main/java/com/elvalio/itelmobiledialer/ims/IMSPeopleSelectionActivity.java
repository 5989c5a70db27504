package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Picks IM contacts. With "groupid" it lists that group's members (to remove them). It returns
 * "selectednumbers" and "groupname" (asked for with "newgroup"); with "message" it forwards the
 * message to each picked number instead, as the chat sends: only while registered.
 */
public class IMSPeopleSelectionActivity extends Activity implements View.OnClickListener {
	/** Numbers whose contact photo changed: their next row reads it again. */
	public static final HashSet imageRefreshNumbers = new HashSet();

	ContactImageLoader imageLoader;
	ContactSelectionAdapter adapter;
	EditText groupNameInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ims_people_selection);
		imageLoader = new ContactImageLoader(this);
		adapter = new ContactSelectionAdapter(this);
		adapter.changeCursor(ContactManager.getInstance(this).getImContacts(getIntent().getStringExtra("groupid")));
		((ListView) findViewById(R.id.people_list)).setAdapter(adapter);
		groupNameInput = (EditText) findViewById(R.id.group_name);
		if (!getIntent().getBooleanExtra("newgroup", false)) {
			groupNameInput.setVisibility(View.GONE);
		}
		findViewById(R.id.done).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> selected = adapter.getSelected();
		String message = getIntent().getStringExtra("message");
		if (message != null && !SIPProvider.registered) {
			Toast.makeText(this, R.string.dialer_not_registered, Toast.LENGTH_SHORT).show();
		} else if (message != null) {
			for (String number : selected) {
				Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
				intent.putExtra("outgoingmessage", new String[] { number, message });
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}
		} else if (!selected.isEmpty()) {
			Intent result = new Intent();
			result.putStringArrayListExtra("selectednumbers", selected);
			result.putExtra("groupname", groupNameInput.getText().toString());
			setResult(RESULT_OK, result);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
