/*
 * Drives the phone book tab of RootActivity under Robolectric the way a user would. The @Before
 * step fills the contacts provider; each test then launches the app through Device, switches to
 * the phonebook tab and clicks tabs, rows and buttons. It checks the texts shown and the intents
 * or local broadcasts that each action produces. The helpers share the root and book fields that
 * openPhoneBook sets, so openPhoneBook must run before page, list, tap or back. The last test
 * builds ShowDetailsActivity directly and needs no launch.
 */
package com.elvalio.itelmobiledialer.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.host.Device;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.stubs.ContactsStandInProvider;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest
{
	/**
	 * Row id that addContact returns for Ann Lee; later checks compare it with the favourite
	 * lookup and with the edit intent's contact URI.
	 */
	private long ann;
	private RootActivity root;
	private PhoneBookContainerActivity book;

	@Before
	public void contacts()
	{
		ContactsStandInProvider contacts = Device.contacts();
		// The boolean marks a favourite: only Bob passes true, so he alone fills the page labelled
		// Favourites until Ann is starred. Dan has no number, and the All page lists just three
		// names, so a contact without a number is not shown.
		ann = contacts.addContact("Ann Lee", false, "+1 555-1234", "5559876");
		contacts.addContact("Bob Stone", true, "5550000");
		contacts.addContact("Carla Diaz", false, "4420123");
		contacts.addContact("Dan Ray", false);
	}

	private void openPhoneBook()
	{
		root = Device.launch();
		// Gives Bob's number a presence note, "at work"; the Subscribed page lists numbers with
		// presence, so it shows Bob Stone and that note.
		ContactManager.getInstance(root).setPresence("5550000", 1, 0, "at work");
		root.getTabHost().setCurrentTabByTag("phonebook");
		// Lets the tab's activity start and its loaders deliver before the current activity is
		// read.
		settle();
		book = (PhoneBookContainerActivity) root.getCurrentActivity();
	}

	/** Runs the main looper while the loaders query on their thread. */
	private static void settle()
	{
		// Ten rounds of 20 ms main-looper time, each followed by a 5 ms real sleep, make about 200
		// ms of device time. The sleeps give the loader thread real time to finish a query before
		// the next round runs its result.
		for (int i = 0; i < 10; i++)
		{
			Device.pass(20);
			try
			{
				Thread.sleep(5);
			}
			catch (InterruptedException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	private ListView list(int page)
	{
		ViewPager pager = (ViewPager) book.findViewById(R.id.viewPager);
		// Takes the ListView of the fragment the pager's adapter gives for that page index.
		return ((ListFragment) pager.getAdapter().instantiateItem(pager, page)).getListView();
	}

	/** Clicks the tab, checks the page it shows and gives the tab's label and that page's texts once loaded. */
	private List<String> page(int tab, int expectedPage)
	{
		book.findViewById(tab).performClick();
		settle();
		// Fails early if the tab click did not move the pager to the expected page.
		assertEquals(expectedPage, ((ViewPager) book.findViewById(R.id.viewPager)).getCurrentItem());
		// Up to 50 more settle rounds while the list has no rows, so a slow load is not read as an
		// empty page.
		for (int i = 0; i < 50 && list(expectedPage).getChildCount() == 0; i++)
			settle();
		List<String> texts = Device.texts(list(expectedPage));
		// Puts the tab label first, so results read "[label, row texts...]".
		texts.add(0, ((TextView) book.findViewById(tab)).getText().toString());
		return texts;
	}

	private static View row(ListView list, String text)
	{
		// Returns the first child row whose visible texts contain the text; only rows currently
		// laid out are searched.
		for (int i = 0; i < list.getChildCount(); i++)
			if (Device.texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		throw new AssertionError(text + " not in " + Device.texts(list));
	}

	private void tap(int page, String name)
	{
		ListView list = list(page);
		View row = row(list, name);
		// Passing the real position and item id makes the list's item-click listener get the same
		// values as from a finger tap.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		settle();
	}

	private void back()
	{
		// A down event and an up event make one back press; settle then lets whatever the press
		// closes be processed.
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	@Test
	public void newUserFindsAnnCallsHerAndStarsHer()
	{
		openPhoneBook();
		// With three pages, favourites_tab shows page 2, labelled All, which holds the three
		// contacts that have numbers.
		assertEquals("[All, Ann Lee, Bob Stone, Carla Diaz]", page(R.id.favourites_tab, 2).toString());
		assertEquals("[Subscribed, Bob Stone, at work]", page(R.id.subscribed_numbers_tab, 1).toString());
		assertEquals("[Favourites, Bob Stone]", page(R.id.all_tab, 0).toString());
		page(R.id.favourites_tab, 2);
		tap(2, "Ann Lee");
		assertEquals("Ann Lee", ((TextView) book.findViewById(R.id.display_name)).getText().toString());
		ListView numbers = (ListView) book.findViewById(R.id.phoneno);
		assertEquals("[+1 555-1234, 5559876]", Device.texts(numbers).toString());
		View options = book.findViewById(R.id.show_options_layout);
		// Options stay hidden until a number row is tapped.
		assertEquals(View.GONE, options.getVisibility());

		final List<String> calls = new ArrayList<String>();
		// Collects the "startcall" extra of each local broadcast on the dialer GUI action, which
		// is how a call request leaves this screen.
		LocalBroadcastManager.getInstance(root).registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				calls.add(intent.getStringExtra("startcall"));
			}
		}, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		row(numbers, "+1 555-1234").performClick();
		assertEquals(View.VISIBLE, options.getVisibility());
		book.findViewById(R.id.call_button).performClick();
		Device.idle();
		// The number is sent with its plus sign, space and dash stripped: "+1 555-1234" becomes
		// 15551234.
		assertEquals("[15551234]", calls.toString());

		book.findViewById(R.id.fav).performClick();
		assertTrue(ContactLookup.isFavourite(root, "" + ann));
		// Reopening the options sets up the chain of back presses. The first back only hides the
		// options and keeps the details; the second leaves the details; the third leaves the phone
		// book for the dialer tab.
		row(numbers, "5559876").performClick();
		back();
		assertEquals(View.GONE, options.getVisibility());
		assertEquals("Ann Lee", ((TextView) book.findViewById(R.id.display_name)).getText().toString());
		back();
		assertEquals(null, book.findViewById(R.id.display_name));
		// Starring Ann put her on the favourites page, listed before Bob.
		assertEquals("[Favourites, Ann Lee, Bob Stone]", page(R.id.all_tab, 0).toString());
		back();
		assertEquals("dialer", root.getTabHost().getCurrentTabTag());
	}

	@Test
	public void smsGoesToAndroidsComposerAndEditToItsContactEditor()
	{
		openPhoneBook();
		page(R.id.favourites_tab, 2);
		tap(2, "Ann Lee");
		row((ListView) book.findViewById(R.id.phoneno), "+1 555-1234").performClick();
		book.findViewById(R.id.sms_button).performClick();
		Device.idle();
		Intent sms = shadowOf(book).getNextStartedActivity();
		// SMS goes out as ACTION_SENDTO with an smsto URI carrying the stripped digits.
		assertEquals(Intent.ACTION_SENDTO + " smsto:15551234", sms.getAction() + " " + sms.getData());
		book.findViewById(R.id.edit).performClick();
		Intent edit = shadowOf(book).getNextStartedActivity();
		// Edit targets the contacts provider's contact URI with Ann's row id.
		assertEquals(Intent.ACTION_EDIT + " content://com.android.contacts/contacts/" + ann, edit.getAction() + " " + edit.getData());
	}

	@Test
	public void withImOffThereIsNoSubscribedPage()
	{
		// Written before launch, so the app reads IM as off from its first start.
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit().putBoolean("im_enabled", false).commit();
		openPhoneBook();
		assertEquals(View.GONE, book.findViewById(R.id.subscribed_numbers_tab).getVisibility());
		// Without the Subscribed page there are two pages, so the same tab shows page 1 and gets
		// the right-hand selected background.
		assertEquals("[All, Ann Lee, Bob Stone, Carla Diaz]", page(R.id.favourites_tab, 1).toString());
		assertEquals(R.drawable.viewpager_tab_background_right_selected, shadowOf(book.findViewById(R.id.favourites_tab).getBackground()).getCreatedFromResId());
		assertEquals("[Favourites, Bob Stone]", page(R.id.all_tab, 0).toString());
	}

	@Test
	@Config(qualifiers = "large")
	public void aLargeScreenShowsTheDetailsBesideTheListAndAnImOnlyNumberOpensItsChat()
	{
		openPhoneBook();
		// 5559999 is in no contact; it exists only as a presence, which makes it an IM-only
		// number.
		ContactManager.getInstance(root).setPresence("5559999", 1, 0, "new here");
		page(R.id.favourites_tab, 2);
		tap(2, "Ann Lee");
		tap(2, "Carla Diaz");
		// On a large screen the window holds every tab label, all three lists and the details
		// pane. The pane shows Carla after the second tap, replacing Ann.
		assertEquals("[Favourites, Subscribed, All, Bob Stone, Bob Stone, at work, Ann Lee, Bob Stone, Carla Diaz, Carla Diaz, 4420123]",
				Device.texts(book.getWindow().getDecorView()).toString());
		View options = book.findViewById(R.id.show_options_layout);
		row((ListView) book.findViewById(R.id.phoneno), "4420123").performClick();
		// Switching to the dialer must hide the open options yet leave the phone book running,
		// even when it is shown twice.
		root.showDialer();
		root.showDialer();
		Device.idle();
		assertEquals(View.GONE, options.getVisibility());
		assertTrue(!book.isFinishing());
		root.getTabHost().setCurrentTabByTag("phonebook");
		assertEquals("[Subscribed, Bob Stone, at work, 5559999, new here]", page(R.id.subscribed_numbers_tab, 1).toString());
		tap(1, "5559999");
		assertEquals("SendMessageActivity 5559999", started(next()));
	}

	private static Intent next()
	{
		// Read from the application's shadow, which records starts made from the tab activities
		// and the other activities built here.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String started(Intent intent)
	{
		// An intent with no component yields its data string, such as smsto:5550000. An explicit
		// intent yields its simple class name and "number" extra: ...ims.SendMessageActivity with
		// 5559999 gives "SendMessageActivity 5559999".
		return intent.getComponent() == null ? intent.getDataString()
				: intent.getComponent().getClassName().replaceAll(".*\\.", "") + " " + intent.getStringExtra("number");
	}

	@Test
	public void aChatsContactBarOpensTheDetailsScreenWhoseOptionsWorkAndCloseForTheDialer()
	{
		openPhoneBook();
		page(R.id.favourites_tab, 2);
		tap(2, "Bob Stone");
		row((ListView) book.findViewById(R.id.phoneno), "5550000").performClick();
		book.findViewById(R.id.ims_button).performClick();
		Device.idle();
		SendMessageActivity chat = Robolectric.buildActivity(SendMessageActivity.class, next()).setup().get();
		List<String> started = new ArrayList<String>();
		// Each round opens a fresh details screen from the chat's contact bar, checks that showing
		// the dialer hides its options, then reopens the options and presses one button.
		for (int button : new int[] { R.id.call_button, R.id.sms_button, R.id.ims_button })
		{
			chat.findViewById(R.id.contact_info_bar).performClick();
			ShowDetailsActivity details = Robolectric.buildActivity(ShowDetailsActivity.class, next()).setup().get();
			details.phoneNumberList.getChildAt(0).performClick();
			root.showDialer();
			Device.idle();
			assertEquals(View.GONE, details.optionsLayout.getVisibility());
			details.phoneNumberList.getChildAt(0).performClick();
			details.findViewById(button).performClick();
			Device.idle();
			started.add(started(next()));
		}
		assertEquals("[CallFrameGUIActivity 5550000, smsto:5550000, SendMessageActivity 5550000]", started.toString());
	}

	@Test
	public void detailsScreenListsNumbersStarsAndClosesAfterAnSms()
	{
		// Built straight from the _id and name extras, with no launch or tab host.
		ShowDetailsActivity details = Robolectric.buildActivity(ShowDetailsActivity.class,
				new Intent().putExtra("_id", ann).putExtra("name", "Ann Lee")).setup().get();
		Device.idle();
		ListView numbers = (ListView) details.findViewById(R.id.phoneno);
		assertEquals("[Ann Lee, +1 555-1234, 5559876]", Device.texts(details.findViewById(R.id.show_details).getRootView()).toString());
		details.findViewById(R.id.fav).performClick();
		assertTrue(ContactLookup.isFavourite(details, "" + ann));
		row(numbers, "5559876").performClick();
		// With the options shown, back hides them and does not finish the screen.
		details.onBackPressed();
		assertEquals(View.GONE, details.findViewById(R.id.show_options_layout).getVisibility());
		assertTrue(!details.isFinishing());
		row(numbers, "5559876").performClick();
		final List<String> sms = new ArrayList<String>();
		LocalBroadcastManager.getInstance(details).registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				sms.add(intent.getStringExtra("startsms"));
			}
		}, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		details.findViewById(R.id.sms_button).performClick();
		Device.idle();
		// An SMS from this screen goes out as a "startsms" local broadcast with the tapped number,
		// and the screen then finishes.
		assertEquals("[5559876]", sms.toString());
		assertTrue(details.isFinishing());
	}
}
