package com.elvalio.itelmobiledialer.phonebook;

/**
 * Told which page of the phone book's pager was selected.
 */
public interface TabSelectionListener
{
	void onTabSelected(int selectedTab);
}
