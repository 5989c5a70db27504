/*
 * Hosts the IM tab as a three-page ViewPager with three clickable tab labels. Pages 0 and 1 are
 * fragments created once in onCreate and kept in fields so that they can be refreshed, while page
 * 2 is a new status fragment whenever the adapter asks for it. A local broadcast with the message
 * intent action, and every resume, reloads the cursors of the first two pages. Tab taps move the
 * pager, and page changes go through TabPageChangeListener, which is also called directly for page
 * 0 at start. Back presses go to the parent RootActivity.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.util.ServiceHelper;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/** The IM tab: the IM contacts, the chats and the own status, as three swiped pages. */
public class IMSFragmentActivity extends FragmentActivity implements View.OnClickListener {
	TextView leftTab, middleTab, rightTab;
	ImsContactsFragment firstPage;
	ImsChatsFragment secondPage;
	ViewPager pager;

	/** A message or a contact's presence changed: the pages show it at once. */
	private final BroadcastReceiver changeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with this action refreshes both list pages, whatever extras it
			// carries.
			onLeftTabsSelected(IMSFragmentActivity.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ims_tabs);
		leftTab = (TextView) findViewById(R.id.left_tab);
		middleTab = (TextView) findViewById(R.id.middle_tab);
		rightTab = (TextView) findViewById(R.id.right_tab);
		leftTab.setOnClickListener(this);
		middleTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
		firstPage = new ImsContactsFragment();
		secondPage = new ImsChatsFragment();
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Pages 0 and 1 return the instances held in fields, so refresh calls reach the
				// fragments the pager shows.
				if (position == 0) {
					return firstPage;
				} else if (position == 1) {
					return secondPage;
				}
				return new ImsStatusFragment();
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
		TabPageChangeListener listener = new TabPageChangeListener(this);
		pager.setOnPageChangeListener(listener);
		// ViewPager reports no selection for the page it starts on, so the listener is called
		// directly to put the tabs into their page-0 state.
		listener.onPageSelected(0);
		LocalBroadcastManager.getInstance(this).registerReceiver(changeReceiver, new IntentFilter("com.elvalio.itelmobiledialer.messageintent"));
	}

	@Override
	protected void onDestroy() {
		// Balances the registration made in onCreate so that no broadcasts reach a destroyed
		// activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(changeReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onLeftTabsSelected(this);
	}

	@Override
	public void onBackPressed() {
		((RootActivity) getParent()).handleBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Any view other than the left or middle tab, that is the right tab, selects page 2.
		pager.setCurrentItem(v == leftTab ? 0 : v == middleTab ? 1 : 2);
	}

	/** The contacts and chats pages show what changed while they were out of sight. */
	static void onLeftTabsSelected(IMSFragmentActivity activity) {
		// Each refresh does nothing until that fragment's onActivityCreated has built its adapter.
		activity.firstPage.refresh();
		activity.secondPage.refresh();
	}

	/** The status page publishes presence, which needs the registration. */
	static void onRightTabSelected(IMSFragmentActivity activity) {
		ServiceHelper.refresh();
	}
}
