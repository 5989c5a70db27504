package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/**
 * Highlights the tab whose click shows the selected page (all 0, subscribed 1, favourites 2, as
 * PhoneBookFrargment.onClick maps them; with the subscribed tab hidden, the favourites click lands on
 * page 1) and tells the fragment.
 */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
	private static final int[] PLAIN = { R.drawable.viewpager_tab_background_left,
			R.drawable.viewpager_tab_background_middle, R.drawable.viewpager_tab_background_right };
	private static final int[] SELECTED = { R.drawable.viewpager_tab_background_left_selected,
			R.drawable.viewpager_tab_background_middle_selected, R.drawable.viewpager_tab_background_right_selected };

	private final PhoneBookFrargment fragment;

	TabPageChangeListener(PhoneBookFrargment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position)
	{
		TextView[] tabs = { fragment.allTab, fragment.subscribedTab, fragment.favouritesTab };
		int tab = position == 1 && fragment.subscribedTab.getVisibility() == View.GONE ? 2 : position;
		for (int i = 0; i < tabs.length; i++)
		{
			tabs[i].setBackgroundResource(i == tab ? SELECTED[i] : PLAIN[i]);
			tabs[i].setTextColor(fragment.getResources().getColor(i == tab ? R.color.white : R.color.black));
		}
		fragment.onTabSelected(position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
}
