/*
 * Robolectric tests of the call log screen: rows under day headers with names, durations and type
 * icons, deleting picked or all rows, dialing from a row, paging a long log, the long-press menu,
 * and the history and missed pages. Each test seeds the calllog table in open and then waits for
 * the loaders with await. The index given to row matches the order of the seeded calls, as the
 * icon check relies on.
 */
package com.elvalio.itelmobiledialer.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.host.Device;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest
{
	private static final long DAY = 24 * 60 * 60 * 1000;
	private final long now = System.currentTimeMillis();
	private RootActivity root;

	/** Starts the app with the given calls (number, duration, type; a day back from the third on). */
	private CallLogActivity open(Object... calls)
	{
		ContactManager log = ContactManager.getInstance(Device.launch());
		// Calls come as triples (number, seconds, type); triple k is stamped 3k ms before now,
		// plus a day from the third triple on, so fourCalls gives two rows under Today and two
		// under Yesterday.
		for (int i = 0; i < calls.length; i += 3)
			log.addCallLog((String) calls[i], (Integer) calls[i + 1], (Integer) calls[i + 2], now - i - (i >= 6 ? DAY : 0));
		root = Device.launch();
		root.getTabHost().setCurrentTabByTag("calllog");
		Device.idle();
		return (CallLogActivity) root.getLocalActivityManager().getActivity("calllog");
	}

	/** Lets loaders finish until the list holds count rows. */
	private static void await(ListView list, int count) throws InterruptedException
	{
		// Each round advances 20 ms of device time and sleeps 10 ms of real time so that
		// background loaders can deliver; after 200 rounds the final assert fails the test.
		for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() != count); i++)
		{
			Device.pass(20);
			Thread.sleep(10);
		}
		Device.pass(100);
		assertEquals(count, list.getAdapter().getCount());
	}

	private static ItemViewHolder row(ListView list, int index)
	{
		return (ItemViewHolder) list.getChildAt(index).getTag();
	}

	private static Object[] fourCalls()
	{
		// The icons checked later show types 0 to 3 as outgoing, incoming, missed and callthrough.
		return new Object[] { "5551234", 125, 0, "5550000", 61, 1, "4420123", 0, 2, "5551234", 61, 3 };
	}

	@Test
	public void newUserSeesDeletesAndDialsCalls() throws Exception
	{
		Device.contacts().addContact("Ann Lee", false, "5551234");
		CallLogActivity calls = open(fourCalls());
		CallLogFragment log = calls.callLogFragment;
		ListView list = log.listView;
		await(list, 4);
		String[] at = new String[4];
		// Rebuilds each row's time the way open stamped it: call i is 3i ms before now, and a day
		// further back from i = 2.
		for (int i = 0; i < 4; i++)
			at[i] = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(now - 3 * i - (i >= 2 ? DAY : 0)));
		// A saved contact shows its name and then the number; an unknown number shows the number
		// and then Unknown. 125 s reads 2:05, while the callthrough's 61 s is billed as 2 min.
		assertEquals(Arrays.asList("Today", "Ann Lee", "5551234", at[0], "2:05", "5550000", "Unknown", at[1], "1:01",
				"Yesterday", "4420123", "Unknown", at[2], "0:00", "Ann Lee", "5551234", at[3], "2 min"), Device.texts(list));
		int[] icons = { android.R.drawable.sym_call_outgoing, android.R.drawable.sym_call_incoming, android.R.drawable.sym_call_missed, R.drawable.outgoing_callthrough };
		for (int i = 0; i < 4; i++)
			assertEquals(icons[i], shadowOf(row(list, i).typeIcon.getBackground()).getCreatedFromResId());
		View delete = calls.findViewById(R.id.delete_call_log);
		View takeAction = log.getView().findViewById(R.id.take_action);
		// Delete enters pick mode; picking rows 0 and 2, the outgoing 5551234 and the missed
		// 4420123, and pressing take_action removes them.
		delete.performClick();
		Device.pass(100);
		row(list, 0).logItem.performClick();
		row(list, 2).logItem.performClick();
		takeAction.performClick();
		await(list, 2);
		assertEquals(Arrays.asList("Today", "5550000", "Unknown", at[1], "1:01", "Yesterday", "Ann Lee", "5551234", at[3], "2 min"), Device.texts(list));
		// Outside pick mode, tapping a row switches to the dialer tab with that number filled in.
		row(list, 0).logItem.performClick();
		Device.idle();
		assertEquals("dialer", root.getTabHost().getCurrentTabTag());
		assertEquals("5550000", ((EditText) root.getCurrentActivity().findViewById(R.id.dial_number)).getText().toString());
		root.getTabHost().setCurrentTabByTag("calllog");
		Device.idle();
		delete.performClick();
		log.selectAllCheckBox.performClick();
		takeAction.performClick();
		await(list, 0);
	}

	@Test
	public void sixtyCallsPageInAsTheListScrolls() throws Exception
	{
		Object[] calls = new Object[180];
		for (int i = 0; i < 180; i += 3)
		{
			calls[i] = "" + i;
			calls[i + 1] = 10;
			calls[i + 2] = 0;
		}
		CallLogFragment log = open(calls).callLogFragment;
		// The first page holds 50 rows. Selecting row 49 loads the last 10, and selecting row 59
		// loads nothing more and sets loadComplete.
		await(log.listView, 50);
		log.listView.setSelection(49);
		await(log.listView, 60);
		log.listView.setSelection(59);
		await(log.listView, 60);
		assertTrue(log.loadComplete);
	}

	@Test
	public void longPressSelectsAndMenuDeletesOne() throws Exception
	{
		ListView list = open(fourCalls()).callLogFragment.listView;
		await(list, 4);
		row(list, 2).logItem.performLongClick();
		Device.idle();
		// A long press turns on pick mode, so row 0's box shows, and opens a menu whose first item
		// deletes the pressed row, the missed 4420123; with no contact saved, nameView holds the
		// number.
		assertEquals(View.VISIBLE, row(list, 0).selectBox.getVisibility());
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		menu.getListView().performItemClick(null, 0, 0);
		await(list, 3);
		assertEquals(Arrays.asList("5551234", "5550000", "5551234"), Arrays.asList(row(list, 0).nameView.getText().toString(), row(list, 1).nameView.getText().toString(), row(list, 2).nameView.getText().toString()));
	}

	@Test
	public void historyPagesClearOnlyTheirTypesAndForgetCancelledPicks() throws Exception
	{
		CallLogActivity calls = open(fourCalls());
		View delete = calls.findViewById(R.id.delete_call_log);
		CallHistoryFragment history = calls.callHistoryFragment, missed = calls.rightFragment;
		calls.middleTab.performClick();
		// History lists the outgoing, incoming and missed calls but not the callthrough, as the
		// later counts bear out.
		await(history.listView, 3);
		delete.performClick();
		Device.pass(100);
		row(history.listView, 0).logItem.performClick();
		// Pressing delete again leaves pick mode and drops row 0's pick, so after re-entering only
		// row 1, 5550000, is deleted.
		delete.performClick();
		Device.pass(100);
		delete.performClick();
		Device.pass(100);
		row(history.listView, 1).logItem.performClick();
		history.getView().findViewById(R.id.take_action).performClick();
		await(history.listView, 2);
		calls.rightTab.performClick();
		await(missed.listView, 1);
		assertEquals("4420123", row(missed.listView, 0).nameView.getText().toString());
		delete.performClick();
		// Clearing the missed page removes only 4420123, which leaves 5551234 as history's one
		// row; the main log keeps both 5551234 calls, the callthrough second.
		missed.selectAllCheckBox.performClick();
		missed.getView().findViewById(R.id.take_action).performClick();
		await(missed.listView, 0);
		calls.middleTab.performClick();
		await(history.listView, 1);
		assertEquals("5551234", row(history.listView, 0).nameView.getText().toString());
		calls.leftTab.performClick();
		await(calls.callLogFragment.listView, 2);
		assertEquals("2 min", row(calls.callLogFragment.listView, 1).durationView.getText().toString());
	}
}
