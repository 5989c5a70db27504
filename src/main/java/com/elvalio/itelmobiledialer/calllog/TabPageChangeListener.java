/*
 * Keeps a CallLogActivity's three tabs and its fragments in step with its ViewPager. On
 * scroll-state changes, a fragment leaves edit mode: callHistoryFragment (or else callLogFragment)
 * when idle, callLogFragment while dragging, and rightFragment while settling. Selecting page 0, 1
 * or 2 gives that tab the selected background and white text and resets the other two to plain
 * backgrounds with black text. Other positions change nothing.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.view.ViewPager;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
	/** MEMBERS
	 -------------------------------------------------------------------------------------------- */
	
	final CallLogActivity activity;
	
	
	/** CONSTRUCTOR
	 -------------------------------------------------------------------------------------------- */
	
	TabPageChangeListener(CallLogActivity activity)
	{
		this.activity = activity;
	}
	
	
	/** OVERRIDEN METHODS
	 -------------------------------------------------------------------------------------------- */
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
		// A swipe reports dragging, then settling, then idle, so edit mode is exited at each of
		// these points.
		switch (state)
		{
			case ViewPager.SCROLL_STATE_IDLE:
				// When idle, the history fragment is used when present, otherwise the call log
				// fragment.
				if (this.activity.callHistoryFragment != null)
					this.activity.callHistoryFragment.exitEditMode();
				else
					this.activity.callLogFragment.exitEditMode();
				break;
				
			case ViewPager.SCROLL_STATE_DRAGGING:
				// Requires callLogFragment to be set before any drag starts.
				this.activity.callLogFragment.exitEditMode();
				break;
				
			case ViewPager.SCROLL_STATE_SETTLING:
				// rightFragment must be set before settling starts.
				this.activity.rightFragment.exitEditMode();
				break;
		}
	}

	/**
	 * Required by the interface; no per-frame work is done here.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Do NOTHING
	}

	@Override
	public void onPageSelected(int position)
	{
		switch (position)
		{
			// Each case sets all three tabs, so nothing from an earlier selection remains.
			case 0:
				this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
				this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
				this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
				
				// Colors are read from resources on each selection.
				this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.white));
				this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.black));
				this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.black));
				
				break;
				
			case 1:
				this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
				this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
				this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
				
				this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.black));
				this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.white));
				this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.black));
				
				break;
				
			case 2:
				this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
				this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
				this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
				
				this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.black));
				this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.black));
				this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.white));
				
				break;
		}
	}
}
