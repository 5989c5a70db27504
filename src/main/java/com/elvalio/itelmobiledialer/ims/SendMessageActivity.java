/*
 * Runs the chat screen for one peer or for a group. onCreate reads the intent extras, sets the
 * static number, groupId and isGroup, and wires the views and listeners. It also starts loader 0,
 * whose MessageCursorLoader feeds MessageCursorAdapter, and onLoadFinished then chooses which
 * scroll runnable to post on the list. Outgoing messages and group changes go out as local
 * broadcasts with the "dialerguiintent" action, keyed by the action name, while replies arrive on
 * "messageintent" through MessageReceiver from onCreate until onDestroy. onPause saves the statics
 * into own fields and onResume puts them back, so the chat in front owns them.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.ContactPhoneReader;
import com.elvalio.itelmobiledialer.util.EmoticonItem;
import com.elvalio.itelmobiledialer.util.Emoticons;
import com.elvalio.itelmobiledialer.util.ServiceHelper;
import com.elvalio.itelmobiledialer.util.Utilities;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Chat screen for either one peer number or a group. Several fields are static: the chat in
 * front sets them for all readers, and a chat that comes back to the front sets its own again.
 */
public class SendMessageActivity extends FragmentActivity implements android.support.v4.app.LoaderManager.LoaderCallbacks,
		PopupWindow.OnDismissListener {
	/**
	 * Limit on firstVisible in onLoadFinished: with visibleCount 30, firstVisible becomes 30 and a
	 * scroll is pending; with visibleCount 80, firstVisible becomes 50 and nothing is pending.
	 */
	final int pageSize = 50;

	/**
	 * Cursor row count recorded when a scroll runnable is posted; the next load compares it with
	 * visibleCount to tell a load that brought new rows from one that did not.
	 */
	private int lastCount = 0;
	int visibleCount = 0;
	/**
	 * onLoadFinished copies requestedCount into previousRequestedCount after each non-null load,
	 * so the two differ only when requestedCount changed since the last load.
	 */
	int requestedCount = 1;
	private int previousRequestedCount = 1;
	/**
	 * Set by onLoadFinished when fewer than pageSize rows are visible or when a requested load
	 * brought no new rows.
	 */
	boolean scrollPending = false;

	/**
	 * Set by sendMessage and cleared after the next non-null load, so only that one load scrolls
	 * with ScrollAfterSendRunnable.
	 */
	public static boolean messageSent = false;
	public static Long lastLoadedId;

	/**
	 * True from onResume to onPause of any chat instance; onDestroy reads it to decide whether to
	 * clear number.
	 */
	public static boolean resumed = false;

	EditText messageInput = null;
	ListView messageList = null;

	MessageCursorAdapter messageAdapter;

	private LinearLayout showOptionsLayout = null;

	private ImageView unusedImage = null;

	ImageView stateIcon = null;
	TextView nameView = null;
	private TextView numberView = null;
	private LinearLayout contactInfoBar = null;

	boolean unusedFlag = false;
	ImageView menuButton;

	/**
	 * Reset to "" in onDestroy while no chat is in front. It holds the peer of the chat in front.
	 */
	public static String number = "";

	/**
	 * Null for a one-to-one chat, and also for a group still waiting to be created; sendMessage
	 * uses null to pick "outgoingmessage" over "outgoinggroupmessage".
	 */
	public static String groupId;

	/**
	 * Set to true only when onCreate finds selectednumbers without a number extra, and to false
	 * when a number extra is present.
	 */
	public static boolean isGroup = false;

	/**
	 * This chat's own number, group id and mode, kept when it pauses and set again when it resumes.
	 */
	private String ownNumber;
	private String ownGroupId;
	private boolean ownIsGroup;
	/**
	 * Stays false until the first onPause, so the first onResume keeps the statics exactly as
	 * onCreate set them.
	 */
	private boolean ownKept = false;

	/**
	 * The activity is this popup's dismiss listener; onDismiss opens the contact picker when
	 * pendingContactPick is set.
	 */
	public MessageOptionsPopup emoticonPopup;
	/**
	 * Pixel values computed in onCreate: at density 2.0, optionsOffsetY is -80 (from 40dp) and
	 * popupOffsetY is -380 (from 190dp); imageWidth comes from Utilities.getImageWidth.
	 */
	int optionsOffsetY, popupOffsetY, imageWidth;

	/**
	 * 5dp converted to pixels in onCreate, for example 10 at density 2.0.
	 */
	int margin;
	int popupOffsetX;

	Rect anchorRect;
	Rect popupRect;

	private volatile boolean ready = true;

	GridView emoticonGrid = null;
	private ImageButton sendButton = null;
	private ImageButton emoticonButton = null;

	/**
	 * Static draft that onActivityResult passes as the "compose" extra when it opens a picked
	 * contact's chat.
	 */
	public static String composeText = "";
	public static String unusedText = "";

	View optionsLayout;
	/**
	 * Normalized member numbers taken from the selectednumbers extra; left null for a one-to-one
	 * chat, and updateParticipants needs it set.
	 */
	String[] participants = null;

	/**
	 * Stays true unless a groupId exists and its admin status is not 1; when false, the
	 * remove-people option is hidden.
	 */
	private boolean canEdit = true;

	/**
	 * Stays true unless a groupId exists and its member status is not 1; when false, the menu
	 * button and sending layout are hidden.
	 */
	private boolean canManage = true;

	private Handler handler;

	/**
	 * Consumed by onDismiss, which clears it and starts the contact picker with pickRequestCode.
	 */
	public static boolean pendingContactPick = false;

	private final int pickRequestCode = 100;
	private String pendingCompose = "";
	ContactManager contactManager;

	/**
	 * Maps each number to its contact name, or to the number itself when no name is found.
	 */
	HashMap contactNames;
	HashSet addedNumbers;
	String groupName;

	/**
	 * Registered in onCreate for "messageintent" broadcasts and unregistered in onDestroy.
	 */
	private BroadcastReceiver messageReceiver = new MessageReceiver(this);

	/**
	 * Builds the view's screen rectangle from its on-screen position and size: a 100x50 view at
	 * (10, 200) gives left 10, top 200, right 110, bottom 250. A null view or a
	 * NullPointerException during lookup yields null.
	 */
	public static Rect getViewRect(View v) {
		Rect rect = null;
		if (v != null) {
			int[] loc = new int[2];
			try {
				v.getLocationOnScreen(loc);
				rect = new Rect();
				rect.left = loc[0];
				rect.top = loc[1];
				rect.right = rect.left + v.getWidth();
				rect.bottom = rect.top + v.getHeight();
			} catch (NullPointerException e) {
			}
		}
		return rect;
	}

	// Passes a single request to the dialer GUI through a local broadcast
	static void sendDialerExtra(SendMessageActivity activity, String key,
			String value) {
		Intent dialerIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		dialerIntent.putExtra(key, value);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(dialerIntent);
	}

	/**
	 * The "creategroup" extra is a two-element array of the ";"-joined numbers and the name, for
	 * example {"111;222", "Team"}.
	 */
	static void sendCreateGroup(SendMessageActivity activity, String[] numbers,
			String name) {
		Intent dialerIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		dialerIntent.putExtra("creategroup", new String[] {
				Utilities.join(";", numbers), name });
		LocalBroadcastManager.getInstance(activity).sendBroadcast(dialerIntent);
	}

	/**
	 * Puts a two-element array {_groupid, _numbers} under the extra named by _action; sendMessage
	 * reuses it with the normalized peer number and the message body in those slots.
	 */
	private void sendGroupAction(String _action, String _groupid,
			String _numbers) {
		Intent dialerIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		dialerIntent.putExtra(_action, new String[] { _groupid, _numbers });
		LocalBroadcastManager.getInstance(SendMessageActivity.this)
				.sendBroadcast(dialerIntent);
	}

	/**
	 * Broadcasts the rename for the static groupId, then updates the local name and title at once,
	 * without waiting for any reply.
	 */
	static void changeGroupName(SendMessageActivity activity, String name) {
		activity.sendGroupAction("changegroupname", groupId, name);
		activity.groupName = name;
		activity.nameView.setText(name);
	}

	// Replaces any open "dialog" fragment with the group members dialog
	static void showGroupMembersDialog(SendMessageActivity activity,
			String[] numbers) {
		android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		Fragment previous = activity.getSupportFragmentManager().findFragmentByTag("dialog");
		if (previous != null) {
			transaction.remove(previous);
		}
		// With the transaction on the back stack, the back key pops the dialog and brings back any
		// fragment removed above.
		transaction.addToBackStack(null);
		GroupMembersDialogFragment.newInstance(numbers, activity.groupName,
				groupId).show(transaction, "dialog");
	}

	/**
	 * Requires participants to be set. Each member's contact name, or the number when none is
	 * found, goes into contactNames, and the header shows the member count, for example "2
	 * participants". The input is hidden when the group has no members.
	 */
	final void updateParticipants() {
		String participantNames = "";
		for (int i = 0; i < participants.length; i++) {
			String contact = ContactLookup.getContactName(SendMessageActivity.this,
					participants[i]);
			String spacer = "";
			// Adds the separator only between entries, so {"111", "222"} with 222 named Ann builds
			// "111, Ann" with no trailing comma.
			if (i < participants.length - 1) {
				spacer = ", ";
			}
			if (contact == null || contact.equals("")) {
				participantNames = participantNames + participants[i] + spacer;
				contactNames.put(participants[i], participants[i]);
			} else {
				participantNames = participantNames + contact + spacer;
				contactNames.put(participants[i], contact);
			}
		}
		numberView.setText(participants.length + " participants");
		if (participants.length <= 0) {
			messageInput.setVisibility(View.GONE);
		} else {
			messageInput.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * onPrepareOptionsMenu calls this, so each menu-key press flips the options panel.
	 */
	final void toggleOptions() {
		if (optionsLayout.getVisibility() == View.GONE) {
			optionsLayout.setVisibility(View.VISIBLE);
		} else {
			optionsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows again the menu button and sending layout that onCreate hides when canManage is false.
	 */
	static void showSendingLayout(SendMessageActivity activity) {
		activity.menuButton.setVisibility(View.VISIBLE);
		activity.findViewById(R.id.message_sending_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * Until this is called, onLoadFinished swaps in new cursors without running any of its scroll
	 * branches.
	 */
	static void setLoadRequested(SendMessageActivity activity) {
		activity.loadRequested = true;
	}

	/**
	 * The emoticon pad closes even when nothing is sent. The message goes only while SIP is
	 * registered and the input is not empty, and the input is cleared only after a send. Setting
	 * messageSent makes the next load scroll to the new message.
	 */
	static void sendMessage(SendMessageActivity activity) {
		String body = activity.messageInput.getText().toString();
		activity.findViewById(R.id.emo_pad).setVisibility(View.GONE);
		if (SIPProvider.registered) {
			if (!activity.messageInput.getText().toString().equals("")) {
				messageSent = true;
				if (groupId == null) {
					activity.sendGroupAction("outgoingmessage",
							activity.contactManager.normalizeNumber(number), body);
				} else {
					activity.sendGroupAction("outgoinggroupmessage", groupId, body);
				}
				activity.messageInput.setText("");
			}
		} else {
			Toast.makeText(activity, R.string.dialer_not_registered,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onLoaderReset(android.support.v4.content.Loader loader) {
		// Drops the adapter's cursor so the list no longer reads from the loader's old data.
		messageAdapter.swapCursor(null);
	}

	// Decides where the message list scrolls after the cursor is reloaded
	@Override
	public final void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
		if (cursor != null) {
			messageAdapter.swapCursor(cursor);

			// firstVisible becomes the smaller of visibleCount and pageSize.
			if (visibleCount < pageSize) {
				firstVisible = visibleCount;
				scrollPending = true;
			} else {
				firstVisible = pageSize;
				scrollPending = false;
			}
			Log.d("Position", "" + firstVisible);
			// Only after setLoadRequested. A send scrolls to the new message. A changed request
			// with a row count different from lastCount runs the after-load scroll; a changed
			// request with an equal count runs the full-load scroll. An unchanged request whose
			// visible count equals it only marks a scroll as pending.
			if (loadRequested) {
				if (messageSent) {
					messageList.post(new ScrollAfterSendRunnable(this));
					lastCount = cursor.getCount();
				} else if (requestedCount != previousRequestedCount
						&& visibleCount != lastCount) {
					messageList.post(new ScrollAfterLoadRunnable(this));
					lastCount = cursor.getCount();
				} else if (requestedCount != previousRequestedCount
						&& visibleCount == lastCount) {
					scrollPending = true;
					messageList.post(new ScrollAfterFullLoadRunnable(this));
				} else if (requestedCount == previousRequestedCount
						&& visibleCount == previousRequestedCount) {
					scrollPending = true;
				}
			}
			// Reset after each non-null load, so one send or one request affects a single load; a
			// null cursor leaves all state as it was.
			messageSent = false;
			previousRequestedCount = requestedCount;
		}
	}

	@Override
	public final android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		// id and args are ignored; onCreate starts only loader 0.
		return new MessageCursorLoader(this, this);
	}

	/**
	 * The emoticon text is appended at the end rather than at the caret, and the caret is then
	 * moved to the end. position indexes Emoticons.emoticonList.
	 */
	public final void insertEmoticon(int position) {
		EmoticonItem item = (EmoticonItem) Emoticons.emoticonList
				.get(position);
		messageInput.setText(messageInput.getText() + item.text);
		messageInput.setSelection(messageInput.length());
	}

	/**
	 * Posts through the Handler made in onCreate, which runs the runnable on the thread that
	 * created it, so it can be called from other threads once onCreate has run.
	 */
	final public void showStatusText(String status) {
		handler.post(new StatusTextRunnable(this, status));
	}

	/**
	 * Maps SIP registration to the active or inactive drawable and applies it through the same
	 * handler.
	 */
	final public void setOnlineState(boolean isOnline) {
		final int resourceId = (isOnline ? R.drawable.active
				: R.drawable.inactive);

		handler.post(new OnlineStateRunnable(this, resourceId));
	}

	/**
	 * Scroll target set by onLoadFinished to the smaller of visibleCount and pageSize.
	 */
	int firstVisible = 0;
	boolean loadRequested = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String groupNameString = "";
		// 1001 is add people: a group broadcasts "addgroupmember" with ";"-joined numbers, while a
		// one-to-one chat closes and reopens as a new group of the picked numbers plus the current
		// peer. For example, picking 222 and 333 while chatting with 111 sends {222, 333, 111}.
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> selectedNumbers = data
						.getStringArrayListExtra("selectednumbers");

				groupNameString = data.getStringExtra("groupname");
				if (isGroup) {
					String numbers[] = selectedNumbers
							.toArray(new String[selectedNumbers.size()]);
					sendGroupAction("addgroupmember", groupId,
							Utilities.join(";", numbers));
				} else {
					// The new instance sees create_group and posts CreateGroupRunnable from its
					// own onCreate.
					finish();

					selectedNumbers.add(number);
					Log.d("MobileDialer", "Selected numbers "
							+ selectedNumbers);

					Intent intent = new Intent(this, SendMessageActivity.class);
					String[] numbers = selectedNumbers
							.toArray(new String[selectedNumbers.size()]);
					intent.putExtra("selectednumbers", numbers);

					intent.putExtra("groupname", groupNameString);
					intent.putExtra("create_group", true);
					startActivity(intent);
				}
			}
		} else if (requestCode == 1002) {
			// 1002 is remove people, broadcast as "removegroupmember" with the ";"-joined numbers.
			if (resultCode == RESULT_OK) {
				ArrayList<String> selectedNumbers = data
						.getStringArrayListExtra("selectednumbers");
				String numbers[] = selectedNumbers.toArray(new String[selectedNumbers.size()]);
				sendGroupAction("removegroupmember", groupId, Utilities.join(";", numbers));
			}
		} else if (requestCode == pickRequestCode) {
			// pickRequestCode is the system contact picker started from onDismiss.
			if (resultCode == RESULT_OK) {
				List<String> listOfNumbers = ContactPhoneReader.getInstance().readContactNumbers(this,
						data.getData());

				// Fewer than two entries counts as no number. Exactly two uses only the entry at
				// index 1, and more goes to a chooser.
				if (listOfNumbers.size() < 2) {
					Toast toastMSG = Toast.makeText(this,
							R.string.no_number_found, Toast.LENGTH_LONG);
					toastMSG.show();
				} else if (listOfNumbers.size() == 2) {
					Intent contactsIntent = new Intent(this,
							SendMessageActivity.class);
					contactsIntent
							.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// Non-digits are stripped, so "+44 20-7946" becomes "44207946".
					// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of this activity
					// forward instead of stacking a new one; onNewIntent then opens the picked
					// chat in its place. The static composeText carries the draft over.
					contactsIntent.putExtra("number",
							listOfNumbers.get(1).replaceAll("\\D", ""));
					contactsIntent.putExtra("compose", composeText);
					startActivity(contactsIntent);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("PhoneList",
							(Serializable) listOfNumbers);

					Intent confirmActivityIntent = new Intent(this,
							ConfirmDialogue.class);
					confirmActivityIntent.putExtra("Action",
							"PickFromMultipleContactsForText");
					confirmActivityIntent.putExtra("ListOfNumbers", bundle);
					startActivityForResult(confirmActivityIntent, 0);
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast toastMSG = Toast.makeText(this, "No contacts selected.",
						Toast.LENGTH_SHORT);
				toastMSG.show();
			}
		}

		// Runs for every request code, including 0 from the ConfirmDialogue chooser above, which
		// returns the chosen number under "NumberPicked".
		if (data != null) {
			if (data.hasExtra("Return Action")) {
				if (data.getStringExtra("Return Action").equals(
						"PickFromMultipleContactsForText")) {
					String numberPicked = data.getStringExtra("NumberPicked");
					Intent contactsIntent = new Intent(this,
							SendMessageActivity.class);
					contactsIntent
							.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					contactsIntent.putExtra("number",
							numberPicked.replaceAll("\\D", ""));
					contactsIntent.putExtra("compose", composeText);
					startActivity(contactsIntent);
				}
			}
		}
	}

	/**
	 * Each press closes one layer: first the emoticon grid, then the options panel, and only then
	 * the usual back action.
	 */
	@Override
	public void onBackPressed() {
		if (emoticonGrid.getVisibility() == View.VISIBLE) {
			emoticonGrid.setVisibility(View.GONE);
		} else if (optionsLayout.getVisibility() == View.VISIBLE) {
			optionsLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ims_message);
		// Keeps the soft keyboard hidden when the chat opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		handler = new Handler();

		contactManager = ContactManager.getInstance(this);

		// Overwrites the static groupId for every new chat; it is null when the extra is absent.
		groupId = getIntent().getStringExtra("groupid");
		groupName = getIntent().getStringExtra("groupname");

		// A missing or empty name falls back to "Group".
		if (groupName == null || groupName.length() == 0) {
			groupName = "Group";
		}

		number = getIntent().getStringExtra("number");
		number = contactManager.normalizeNumber(number);
		boolean createGroup = getIntent().getBooleanExtra("create_group", false);

		// Negated so the popups are offset upward by 40dp and 190dp.
		optionsOffsetY = -(int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
						.getDisplayMetrics());
		popupOffsetY = -(int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 190, getResources()
						.getDisplayMetrics());
		margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				5, getResources().getDisplayMetrics());

		emoticonPopup = new MessageOptionsPopup(this);
		emoticonPopup.setOnDismissListener(this);
		emoticonPopup.contentView.findViewById(R.id.im_popup_send_to_contact).setOnClickListener(new SendToContactClickListener(this));

		contactNames = new HashMap();
		number = getIntent().getStringExtra("number");

		// A number extra makes this a one-to-one chat even if selectednumbers is also present.
		if (number != null) {
			isGroup = false;
			number = contactManager.normalizeNumber(number);
		} else {
			String[] contacts = getIntent().getStringArrayExtra(
					"selectednumbers");
			if (contacts != null) {
				isGroup = true;
				participants = new String[contacts.length];
				Log.d("MobileDialer", "Group members ");
				for (int i = 0; i < contacts.length; i++) {
					participants[i] = contactManager.normalizeNumber(contacts[i]);
					Log.d("MobileDialer", participants[i] + "");
				}
			}
		}

		showOptionsLayout = (LinearLayout) findViewById(R.id.show_options_layout);
		showOptionsLayout.setVisibility(View.GONE);

		findViewById(R.id.emo_pad).setVisibility(View.GONE);

		messageInput = (EditText) findViewById(R.id.message_out);

		messageInput
				.setOnEditorActionListener(new MessageEditorActionListener(this));

		messageList = (ListView) findViewById(R.id.message_list);
		messageList.requestFocus();
		messageAdapter = new MessageCursorAdapter(this);
		messageList.setAdapter(messageAdapter);
		messageList.setOnScrollListener(new MessageScrollListener(this));

		// Loader 0 reports back through onCreateLoader and onLoadFinished on this activity.
		getSupportLoaderManager().initLoader(0, null, this);

		sendButton = (ImageButton) findViewById(R.id.button_send);
		sendButton.setOnClickListener(new SendButtonClickListener(this));

		WindowManager wm = getWindowManager();
		int width;

		Display display = wm.getDefaultDisplay();
		// Uses Display.getSize from API 13, and the older getWidth below that.
		if (Build.VERSION.SDK_INT >= 13) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth(); // deprecated
		}
		// At 1080 px and density 3.0, 1080 / 150 = 7.2 gives 7 columns.
		emoticonGrid = (GridView) findViewById(R.id.emo_pad);
		// one column per 50dp of screen width
		emoticonGrid.setNumColumns((int) (width / (getResources().getDisplayMetrics().density * 50)));

		emoticonGrid.setAdapter(new EmoticonAdapter(
				SendMessageActivity.this, Emoticons.emoticonIcons));

		emoticonButton = (ImageButton) findViewById(R.id.button_emoticon);
		emoticonButton.setOnClickListener(new EmoticonButtonClickListener(this));

		stateIcon = (ImageView) findViewById(R.id.state);
		nameView = (TextView) findViewById(R.id.name);
		numberView = (TextView) findViewById(R.id.number);

		if (isGroup) {
			stateIcon.setVisibility(View.GONE);
		}
		// The first icon comes from getOnlineStatus; the presence check below replaces it for
		// codes 1 to 4.
		if (contactManager.getOnlineStatus(number) == 1) {
			stateIcon.setImageResource(android.R.drawable.presence_online);
		} else {
			stateIcon.setImageResource(android.R.drawable.presence_offline);
		}
		if (!isGroup) {
			String caller = ContactLookup.getContactName(this, number);
			if (caller == null || caller.equals("")) {
				nameView.setText(number);
				numberView.setText(R.string.unknown);

				contactNames.put(number, number);

			} else {

				nameView.setText(caller);
				numberView.setText(number);

				contactNames.put(number, caller);
			}
		} else {
			updateParticipants();

			// A group with no groupId is still being created, so input stays disabled here with a
			// wait hint; nothing in this method enables it again.
			if (groupId == null) {
				nameView.setText(groupName);
				messageInput.setEnabled(false);
				messageInput.setHint("Please wait...");
			} else {
				groupName = ContactManager.getInstance(this).getGroupName(groupId);
				nameView.setText(groupName);
			}
		}

		// Presence 1 shows online, 2 busy, 3 away and 4 offline; any other value keeps the icon
		// chosen above.
		int presence = contactManager.getPresence(number);

		if (presence == 1) {
			stateIcon.setImageResource(android.R.drawable.presence_online);
		} else if (presence == 4) {
			stateIcon.setImageResource(android.R.drawable.presence_offline);
		} else if (presence == 2) {
			stateIcon.setImageResource(android.R.drawable.presence_busy);
		} else if (presence == 3) {
			stateIcon.setImageResource(android.R.drawable.presence_away);
		}

		contactInfoBar = (LinearLayout) findViewById(R.id.contact_info_bar);
		contactInfoBar.setOnClickListener(new ContactInfoClickListener(this));

		menuButton = (ImageView) findViewById(R.id.imageViewMenu);
		menuButton.setOnClickListener(new MenuButtonClickListener(this));

		optionsLayout = findViewById(R.id.include_options_layout);

		TextView textViewAddPeople = (TextView) findViewById(R.id.textViewAddPeople);
		TextView textViewLeaveChat = (TextView) findViewById(R.id.textViewLeaveChat);
		TextView textViewRemovePeople = (TextView) findViewById(R.id.textViewRemovePeople);
		TextView textViewChangeGroupName = (TextView) findViewById(R.id.textViewChangeGroupName);

		// A one-to-one chat offers only the add-people option.
		if (!isGroup) {
			textViewLeaveChat.setVisibility(View.GONE);
			textViewRemovePeople.setVisibility(View.GONE);
			textViewChangeGroupName.setVisibility(View.GONE);
		}

		// Rights are looked up only for an existing group; otherwise canEdit and canManage stay
		// true.
		if (groupId != null) {
			canEdit = (ContactManager.getInstance(this).getGroupAdminStatus(groupId) == 1 ? true : false);
			canManage = (ContactManager.getInstance(this).getGroupMemberStatus(groupId) == 1 ? true : false);
		}

		if (!canManage) {
			menuButton.setVisibility(View.GONE);
			findViewById(R.id.message_sending_layout).setVisibility(View.GONE);
		}

		if (!canEdit) {
			textViewRemovePeople.setVisibility(View.GONE);
		}

		optionsLayout = findViewById(R.id.include_options_layout);

		textViewAddPeople.setOnClickListener(new AddPeopleClickListener(this));

		textViewRemovePeople.setOnClickListener(new RemovePeopleClickListener(this));

		textViewLeaveChat.setOnClickListener(new LeaveChatClickListener(this));

		textViewChangeGroupName.setOnClickListener(new ChangeGroupNameClickListener(this));

		// Restores a draft carried over from the chat this one replaced.
		if (getIntent().hasExtra("compose")) {
			pendingCompose = getIntent().getStringExtra("compose");
			messageInput.setText(pendingCompose);
		}

		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
				new IntentFilter("com.elvalio.itelmobiledialer.messageintent"));

		// Broadcast on the action the receiver above was just registered for, so this activity's
		// own MessageReceiver gets it too.
		Intent imsIntent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		imsIntent.putExtra("changestatus", true);
		LocalBroadcastManager.getInstance(SendMessageActivity.this).sendBroadcast(
				imsIntent);

		showStatusText(ITelMobileDialerGUI.statusText);
		setOnlineState(SIPProvider.registered);

		imageWidth = Utilities.getImageWidth(this);

		// A new group from the add-people flow is created 100 ms after setup through
		// CreateGroupRunnable.
		if (createGroup) {
			handler.postDelayed(new CreateGroupRunnable(this), 100L);
		}

		addedNumbers = new HashSet();
	}

	/**
	 * Saves the statics this chat set, so onResume can restore them after another chat has
	 * overwritten them.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		ownNumber = number;
		ownGroupId = groupId;
		ownIsGroup = isGroup;
		ownKept = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A chat picked from this screen is brought here (reorder to front): it replaces this one.
		finish();
		// Clearing the reorder flag makes this start create a new instance with the same extras,
		// instead of reusing the finishing one.
		startActivity(intent.setFlags(0));
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		toggleOptions();
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Puts this chat's number, group id and mode back into the statics before the shared state is
	 * read again.
	 */
	@Override
	protected void onResume() {

		resumed = true;
		if (ownKept) {
			number = ownNumber;
			groupId = ownGroupId;
			isGroup = ownIsGroup;
		}

		super.onResume();

		// The options bar is hidden again on every resume.
		showOptionsLayout.setVisibility(View.GONE);
		ServiceHelper.onActivityResumed();

	}

	/**
	 * Pairs with ServiceHelper.onActivityResumed so the helper knows when the user leaves this
	 * screen.
	 */
	@Override
	protected void onUserLeaveHint() {

		super.onUserLeaveHint();
		ServiceHelper.onUserLeaving();
	}

	@Override
	protected void onDestroy() {

		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);

		// Clears the shared static peer number so a destroyed chat's peer is not left behind,
		// unless another chat is in front and holds it.
		if (!resumed) {
			number = "";
		}
		super.onDestroy();
	}

	/**
	 * Only a dismissal with pendingContactPick set opens the picker; its result returns to
	 * onActivityResult under pickRequestCode.
	 */
	@Override
	public void onDismiss() {
		if (pendingContactPick) {
			pendingContactPick = false;
			Intent intentPick = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);

			startActivityForResult(intentPick, pickRequestCode);
		}

	}
}
