/*
 * Keeps the three-tab strip of IMSFragmentActivity in step with its ViewPager. Selecting page 0, 1
 * or 2 gives that tab the selected background and white text, and the other two the plain
 * background and black text. Pages 0 and 1 then call onLeftTabsSelected and page 2 calls
 * onRightTabSelected. Scroll state changes refresh one of the activity's two pages.
 */
package com.elvalio.itelmobiledialer.ims;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

final class TabPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
	/**
	 * The tab views and pages are read from this activity at each callback, so they must exist
	 * before the pager sends events.
	 */
	final IMSFragmentActivity activity;

	TabPageChangeListener(IMSFragmentActivity fragmentActivity) {
		activity = fragmentActivity;
	}

	public void onPageSelected(int position) {
		switch (position) {
		// Any position other than 0, 1 or 2 changes nothing.
		default:
			return;

		case 0:
			activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
			activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
			activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
			activity.leftTab.setTextColor(activity.getResources().getColor(android.R.color.white));
			activity.middleTab.setTextColor(activity.getResources().getColor(android.R.color.black));
			activity.rightTab.setTextColor(activity.getResources().getColor(android.R.color.black));
			IMSFragmentActivity.onLeftTabsSelected(activity);
			return;

		case 1:
			activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
			activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
			activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
			activity.leftTab.setTextColor(activity.getResources().getColor(android.R.color.black));
			activity.middleTab.setTextColor(activity.getResources().getColor(android.R.color.white));
			activity.rightTab.setTextColor(activity.getResources().getColor(android.R.color.black));
			IMSFragmentActivity.onLeftTabsSelected(activity);
			return;

		case 2:
			activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
			activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
			activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
			activity.leftTab.setTextColor(activity.getResources().getColor(android.R.color.black));
			activity.middleTab.setTextColor(activity.getResources().getColor(android.R.color.black));
			activity.rightTab.setTextColor(activity.getResources().getColor(android.R.color.white));
			IMSFragmentActivity.onRightTabSelected(activity);
		}
	}

	/**
	 * Scroll progress is ignored; only the settled page and the scroll state matter.
	 */
	public void onPageScrolled(int position, float offset, int offsetPixels) {}

	/**
	 * Idle refreshes firstPage. Dragging leaves the switch through its empty case and refreshes
	 * secondPage. Settling returns without refreshing.
	 */
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		default:
			return;

		case android.support.v4.view.ViewPager.SCROLL_STATE_IDLE:
			activity.firstPage.refresh();
			return;

		case android.support.v4.view.ViewPager.SCROLL_STATE_DRAGGING:
		}
		activity.secondPage.refresh();
	}
}
