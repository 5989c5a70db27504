/*
 * Tests IM chats under Robolectric. openAnnsChat seeds one phone contact, marks four numbers
 * available on the network, optionally registers, and opens Ann's chat from the IM list. started
 * builds whichever activity the app last asked for and keeps its controller in screen. shown waits
 * for the chat's loaders before reading its texts, and pick ticks rows in the people picker and
 * returns the result Done sets. NetworkStandIn.received records each command the app sends, so
 * tests end by checking the exact sequence.
 */
package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.database.IMDatabase;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.itelmobiledialer.host.Device;
import com.elvalio.itelmobiledialer.signalling.NetworkStandIn;
import com.elvalio.itelmobiledialer.stubs.ContactsStandInProvider;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest
{
	RootActivity root;
	IMSFragmentActivity ims;
	ContactsStandInProvider contacts;
	/**
	 * screen is static and replaced by every started call, so a test that needs an earlier
	 * controller copies it at once.
	 */
	static ActivityController<? extends Activity> screen;

	/** Launches with four IM contacts online, registers, opens the IM tab and Ann's chat. */
	SendMessageActivity openAnnsChat(boolean register) throws Exception
	{
		(contacts = Device.contacts()).addContact("Ann Lee", false, "5551234");
		root = Device.launch();
		// Ann's number 5551234 is among the four set available, which puts her in the IM contact
		// list.
		for (String number : new String[] { "5551234", "5550000", "4420123", "5559999" })
			NetworkStandIn.get().setPresence(number, "available", "");
		Device.pass(500);
		if (register)
			Device.register(root, "100", "pw");
		root.getTabHost().setCurrentTabByTag("ims");
		Device.idle();
		ims = (IMSFragmentActivity) root.getCurrentActivity();
		// Ann is at position 3 of the IM list, and the click below uses that same position.
		assertEquals("Ann Lee", Device.texts(ims.firstPage.getListView()).get(3));
		ims.firstPage.getListView().performItemClick(null, 3, 0);
		Device.idle();
		return started(SendMessageActivity.class);
	}

	static <T extends Activity> T started(Class<T> type)
	{
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		screen = controller;
		return controller.get();
	}

	static List<String> shown(SendMessageActivity chat) throws Exception
	{
		Device.idle();
		// At most 500 rounds of 10 ms, about five seconds, are spent waiting for message loaders.
		// The loop stops as soon as none is running.
		for (int i = 0; i < 500 && chat.getSupportLoaderManager().hasRunningLoaders(); i++)
		{
			Thread.sleep(10);
			Device.idle();
		}
		return Device.texts(chat.messageList);
	}

	static void send(SendMessageActivity chat, String text)
	{
		chat.messageInput.setText(text);
		chat.findViewById(R.id.button_send).performClick();
		Device.idle();
	}

	/** Ticks the rows of the given numbers and presses Done. */
	static Intent pick(IMSPeopleSelectionActivity picker, String... numbers)
	{
		ListView list = (ListView) picker.findViewById(R.id.people_list);
		Device.idle();
		// Column 1 of each row's cursor is compared with the wanted numbers, so rows are picked by
		// number, not by position.
		for (int i = 0; i < list.getCount(); i++)
			if (Arrays.asList(numbers).contains(((Cursor) list.getItemAtPosition(i)).getString(1)))
				list.getChildAt(i).performClick();
		picker.findViewById(R.id.done).performClick();
		// The result set by Done is returned so a caller can hand it back to the chat as an
		// activity result.
		return shadowOf(picker).getResultIntent();
	}

	@Test
	public void aChatSendsReceivesAndHandlesMessagesAndBecomesAGroup() throws Exception
	{
		SendMessageActivity chat = openAnnsChat(true);
		assertEquals("Ann Lee", chat.nameView.getText().toString());
		send(chat, "hello");
		// A sent message shows first with the delivery note Sending below it.
		assertEquals(Arrays.asList("hello", "Sending"), shown(chat));
		// An empty message sends nothing, and the list still holds one message.
		send(chat, "");
		Device.pass(500);
		assertEquals(Arrays.asList("hello", "Delivered"), shown(chat));
		// The sender is written with a dash but still lands in Ann's chat, so the dash is ignored
		// when matching.
		NetworkStandIn.get().deliverMessage("555-1234", "hi");
		Device.pass(500);
		assertEquals(Arrays.asList("hello", "Delivered", "hi", "Ann Lee"), shown(chat));
		// Showing the message in the open chat leaves Ann's unread count at zero.
		assertEquals(0, IMDatabase.getInstance(root).getUnreadCount("5551234"));
		// The IM tab's second page lists conversations, and column 2 of its first row holds the
		// latest text.
		assertEquals("hi", ((Cursor) ims.secondPage.getListAdapter().getItem(0)).getString(2));
		NetworkStandIn.get().setPresence("5551234", "busy", "");
		Device.pass(500);
		assertEquals(android.R.drawable.presence_busy, shadowOf(chat.stateIcon.getDrawable()).getCreatedFromResId());
		TextView ann = (TextView) ims.firstPage.getListView().getChildAt(3).findViewById(android.R.id.text1);
		assertEquals(android.R.drawable.presence_busy, shadowOf(ann.getCompoundDrawables()[0]).getCreatedFromResId());

		// Long-clicking row 0, the hello message, opens the popup with copy, forward and delete.
		chat.messageList.getChildAt(0).performLongClick();
		assertTrue(chat.emoticonPopup.isShowing());
		chat.emoticonPopup.copyButton.performClick();
		ClipboardManager clipboard = (ClipboardManager) root.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		chat.messageList.getChildAt(0).performLongClick();
		chat.emoticonPopup.forwardButton.performClick();
		// Forwarding to 5550000 sends hello to that number, which is the second entry in received.
		pick(started(IMSPeopleSelectionActivity.class), "5550000");
		Device.idle();
		chat.messageList.getChildAt(0).performLongClick();
		chat.emoticonPopup.deleteButton.performClick();
		// Deleting removes hello and its delivery line, leaving only Ann's message.
		assertEquals(Arrays.asList("hi", "Ann Lee"), shown(chat));

		chat.menuButton.performClick();
		chat.findViewById(R.id.textViewAddPeople).performClick();
		IMSPeopleSelectionActivity picker = started(IMSPeopleSelectionActivity.class);
		((EditText) picker.findViewById(R.id.group_name)).setText("Friends");
		// The chat receives the picker's result for the request that opened the picker, carrying
		// the name Friends and two numbers.
		shadowOf(chat).receiveResult(picker.getIntent(), Activity.RESULT_OK, pick(picker, "5550000", "4420123"));
		// Adding people to a one-to-one chat finishes it and opens a new group chat.
		assertTrue(chat.isFinishing());
		chat.onDestroy(); // as the device ends a finished screen
		SendMessageActivity group = started(SendMessageActivity.class);
		// Until the group has an id, the input is disabled and hints "Please wait...".
		assertEquals("Please wait...", group.messageInput.getHint().toString());
		assertFalse(group.messageInput.isEnabled());
		group.findViewById(R.id.button_emoticon).performClick();
		group.emoticonGrid.getAdapter().getView(0, null, group.emoticonGrid).performClick();
		group.findViewById(R.id.button_send).performClick(); // no id yet: nothing is stored or sent
		Device.idle();
		// The conversation list still holds two rows, so the press made before the id existed
		// added no conversation.
		assertEquals(2, ims.secondPage.getListAdapter().getCount());
		// At 150 ms the group still hides its menu. By 600 ms it is created, named Friends, and
		// shows the menu.
		Device.pass(150);
		assertEquals(View.GONE, group.menuButton.getVisibility());
		Device.pass(450);
		assertEquals("Friends", group.nameView.getText().toString());
		assertEquals(View.VISIBLE, group.menuButton.getVisibility());
		TextView members = (TextView) group.findViewById(R.id.number);
		assertEquals("3 participants", members.getText().toString());
		send(group, "hey all");
		assertEquals(Arrays.asList("hey all", "Sending"), shown(group));

		group.menuButton.performClick();
		group.findViewById(R.id.textViewAddPeople).performClick();
		picker = started(IMSPeopleSelectionActivity.class);
		shadowOf(group).receiveResult(picker.getIntent(), Activity.RESULT_OK, pick(picker, "5559999"));
		Device.idle();
		// Adding 5559999 raises the count from three to four.
		assertEquals("4 participants", members.getText().toString());

		group.findViewById(R.id.textViewChangeGroupName).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("Team");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle();
		// The new name is stored under the group's id, group1.
		assertEquals("Team", ContactManager.getInstance(root).getGroupName("group1"));

		group.findViewById(R.id.textViewRemovePeople).performClick();
		picker = started(IMSPeopleSelectionActivity.class);
		shadowOf(group).receiveResult(picker.getIntent(), Activity.RESULT_OK, pick(picker, "5550000"));
		Device.idle();
		assertEquals("3 participants", members.getText().toString());

		group.findViewById(R.id.textViewLeaveChat).performClick();
		Device.idle();
		assertTrue(group.isFinishing());
		// Leaving sets the group's member status to 0 and finishes the screen.
		assertEquals(0, ContactManager.getInstance(root).getGroupMemberStatus("group1"));
		// Each action becomes one command, in order. leavegroup carries nothing after the group
		// id.
		assertEquals("[message 5551234 hello, message 5550000 hello, creategroup group1 Friends, groupmessage group1 hey all, "
				+ "addgroupmember group1 5559999, changegroupname group1 Team, removegroupmember group1 5550000, leavegroup group1 ]",
				NetworkStandIn.get().received.toString());
	}

	@Test
	public void aLongChatShowsItsNewestMessagesAndOlderPagesAtTheTop() throws Exception
	{
		Device.launch();
		for (int i = 1; i <= 120; i++)
			IMDatabase.getInstance(RuntimeEnvironment.getApplication()).addMessage("5551234", "5551234", "m" + i, 0, i);
		SendMessageActivity chat = openAnnsChat(false);
		// Pages grow by 50. The first shows the newest 50 with m71 at the top, then 100, then all
		// 120 with m1 at the top. Selecting row 0 asks for the next page.
		for (int count : new int[] { 50, 100, 120 })
		{
			shown(chat);
			assertEquals(count, chat.messageAdapter.getCount());
			assertEquals("m" + (121 - count), ((Cursor) chat.messageAdapter.getItem(0)).getString(2));
			chat.messageList.setSelection(0);
		}
	}

	@Test
	public void aChatShowsAndReadsOnlyItsOwnMessagesSendsNothingUnregisteredAndTextsAPhoneContact() throws Exception
	{
		SendMessageActivity chat = openAnnsChat(false);
		// Bob's message goes to his own conversation as unread and never shows in Ann's chat.
		NetworkStandIn.get().deliverMessage("5550000", "from bob");
		NetworkStandIn.get().deliverMessage("5551234", "from ann");
		Device.pass(500);
		assertEquals(Arrays.asList("from ann", "Ann Lee"), shown(chat));
		assertEquals(1, IMDatabase.getInstance(root).getUnreadCount("5550000"));
		chat.messageList.getChildAt(0).performLongClick();
		chat.emoticonPopup.forwardButton.performClick();
		pick(started(IMSPeopleSelectionActivity.class), "5550000");
		// Unregistered, forwarding is refused with a toast, and sending shows nothing and reaches
		// no one.
		assertEquals("The dialer is not registered", ShadowToast.getTextOfLatestToast());
		send(chat, "hello");
		assertEquals(Arrays.asList("from ann", "Ann Lee"), shown(chat));
		assertEquals("[]", NetworkStandIn.get().received.toString());

		// Bob has two numbers, and the chooser below picks the second, 555-8888, which the chat
		// uses without its dash.
		long bob = contacts.addContact("Bob", false, "555-7777", "555-8888");
		chat.messageList.getChildAt(0).performLongClick();
		chat.emoticonPopup.contentView.findViewById(R.id.im_popup_send_to_contact).performClick();
		Intent contact = new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, bob));
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, contact);
		// Item 1 of the chooser's list is the second number.
		ConfirmDialogue which = started(ConfirmDialogue.class);
		((ListView) ((ViewGroup) which.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);
		shadowOf(chat).receiveResult(which.getIntent(), Activity.RESULT_OK, shadowOf(which).getResultIntent());
		chat.onNewIntent(shadowOf(chat).getNextStartedActivity()); // as the device brings this chat to the front
		assertTrue(chat.isFinishing());
		// The new chat for that number opens with Ann's message filled in as its draft.
		assertEquals("from ann", started(SendMessageActivity.class).messageInput.getText().toString());
		// number is a static field, so it holds the number of the latest chat opened.
		assertEquals("5558888", SendMessageActivity.number);
	}

	@Test
	public void backOnTheFirstOfTwoChatsItSendsToItsPeerAndAPickedRowStaysPickedWhenItsViewIsReused() throws Exception
	{
		SendMessageActivity ann = openAnnsChat(true);
		ActivityController<? extends Activity> annScreen = screen;
		// Ann's chat is stopped while a chat for 5550000 starts and pauses. Ann's chat then
		// resumes before the other is destroyed, and her send must still go to 5551234.
		annScreen.pause().stop();
		ActivityController<SendMessageActivity> other = Robolectric.buildActivity(SendMessageActivity.class,
				new Intent().putExtra("number", "5550000")).setup();
		other.pause();
		annScreen.restart().resume();
		other.stop().destroy();
		send(ann, "back");
		assertEquals("[message 5551234 back]", NetworkStandIn.get().received.toString());

		ann.menuButton.performClick();
		ann.findViewById(R.id.textViewAddPeople).performClick();
		IMSPeopleSelectionActivity picker = started(IMSPeopleSelectionActivity.class);
		ListView list = (ListView) picker.findViewById(R.id.people_list);
		Device.idle();
		list.getChildAt(1).performClick();
		list.getAdapter().getView(2, list.getChildAt(1), list); // scrolled: row 1's view now shows row 2
		picker.findViewById(R.id.done).performClick();
		// Only the ticked row counts, so the picked state follows the row, not the reused view.
		assertEquals(1, shadowOf(picker).getResultIntent().getStringArrayListExtra("selectednumbers").size());
	}
}
