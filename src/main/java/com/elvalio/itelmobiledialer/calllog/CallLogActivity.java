/*
 * Builds the three call-log pages and keeps them in fields, so tab clicks and the delete button
 * reach the same fragment instances the pager shows. Each CallHistoryFragment gets its call types
 * through a "types" argument, which its loader reads. A click on a tab moves the pager, and a
 * click on the delete button toggles edit mode on whichever page is current. Back presses go to
 * the parent RootActivity.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/**
 * The call-log tab of RootActivity: three tabs over a ViewPager, the whole log (CallLogFragment),
 * the call history (CallHistoryFragment) and the missed calls (a CallHistoryFragment limited to
 * type 2). The delete button toggles the shown list's edit mode.
 */
public final class CallLogActivity extends FragmentActivity implements OnClickListener
{
	TextView leftTab, middleTab, rightTab;
	CallLogFragment callLogFragment;
	CallHistoryFragment callHistoryFragment;
	CallHistoryFragment rightFragment;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Null: the pager's fragments are made anew, so none are restored from a saved state.
		super.onCreate(null);
		setContentView(R.layout.calllog_tabs);

		this.callLogFragment = new CallLogFragment();
		this.callHistoryFragment = new CallHistoryFragment();
		Bundle history = new Bundle();
		// The middle page shows types 0, 1 and 2; the right page shows only type 2.
		history.putStringArray("types", ContactManager.HISTORY_TYPES);
		this.callHistoryFragment.setArguments(history);
		this.rightFragment = new CallHistoryFragment();
		Bundle missed = new Bundle();
		missed.putStringArray("types", new String[] { "2" });
		this.rightFragment.setArguments(missed);

		this.leftTab = (TextView) findViewById(R.id.left_tab);
		this.middleTab = (TextView) findViewById(R.id.middle_tab);
		this.rightTab = (TextView) findViewById(R.id.right_tab);
		this.leftTab.setOnClickListener(this);
		this.middleTab.setOnClickListener(this);
		this.rightTab.setOnClickListener(this);
		findViewById(R.id.delete_call_log).setOnClickListener(this);

		this.pager = (ViewPager) findViewById(R.id.calllog_pager);
		this.pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public Fragment getItem(int position)
			{
				// Returns the fragments built above rather than new ones, so the fields refer to
				// the pages on screen.
				return position == 0 ? callLogFragment : position == 1 ? callHistoryFragment : rightFragment;
			}

			@Override
			public int getCount()
			{
				// Three pages, one per tab; positions 0 to 2 match the tab indexes used in
				// onClick.
				return 3;
			}
		});
		TabPageChangeListener tabs = new TabPageChangeListener(this);
		this.pager.setOnPageChangeListener(tabs);
		// Called by hand because setting the listener does not report the page that is already
		// shown.
		tabs.onPageSelected(0);
	}

	@Override
	public void onClick(View clicked)
	{
		// Read before any tab switch; only the delete button uses it, since each of the three tabs
		// is handled by an earlier branch.
		int page = this.pager.getCurrentItem();
		if (clicked == this.leftTab)
			this.pager.setCurrentItem(0);
		else if (clicked == this.middleTab)
			this.pager.setCurrentItem(1);
		else if (clicked == this.rightTab)
			this.pager.setCurrentItem(2);
		else if (page == 0)
			this.callLogFragment.toggleEditMode();
		else if (page == 1)
			this.callHistoryFragment.toggleEditMode();
		else
			this.rightFragment.toggleEditMode();
	}

	/**
	 * The parent is expected to be RootActivity, which handles back for the hosted tab.
	 */
	@Override
	public void onBackPressed()
	{
		((RootActivity) getParent()).handleBackPressed();
	}
}
