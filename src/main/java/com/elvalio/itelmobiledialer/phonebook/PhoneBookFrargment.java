/*
 * Builds the tabbed phone book. onCreateView creates the favourites page and the contact list
 * page, plus a subscribed-numbers page only when SIPProvider's IM flag is set. It hands them to a
 * TabPagerAdapter on a ViewPager and wires the three tab TextViews to switch pages through
 * onClick. A TabPageChangeListener built with this fragment is set on the pager. onTabSelected
 * refreshes a page only while a details fragment is shown under showdetails_fragment.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.util.ArrayList;

public class PhoneBookFrargment extends Fragment implements
		android.view.View.OnClickListener, TabSelectionListener
{
	View rootView;
	TextView allTab;
	TextView subscribedTab;
	TextView favouritesTab;
	private TabPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	private ContactListFragment contactListFragment;
	private SubscribedNumbersFragment subscribedFragment;
	private FavouritesFragment favouritesFragment;

	public PhoneBookFrargment()
	{

	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{

		rootView = inflater.inflate(R.layout.phonebook_main, container, false);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);

		// List order is page order: favourites at 0, then subscribed numbers if IM is on, then
		// contacts. The contact list is therefore at index 2 with IM and at index 1 without.
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		favouritesFragment = new FavouritesFragment();
		contactListFragment = new ContactListFragment();

		allTab = (TextView) rootView.findViewById(R.id.all_tab);
		subscribedTab = (TextView) rootView
				.findViewById(R.id.subscribed_numbers_tab);
		favouritesTab = (TextView) rootView
				.findViewById(R.id.favourites_tab);
		list.add(favouritesFragment);
		if (SIPProvider.getInstance().IM)
		{
			subscribedFragment = new SubscribedNumbersFragment();
			list.add(subscribedFragment);
		}
		else
		{
			// Without IM there is no subscribed page, so its tab is hidden.
			subscribedTab.setVisibility(View.GONE);
		}

		list.add(contactListFragment);

		pagerAdapter = new TabPagerAdapter(this, list);

		viewPager.setAdapter(pagerAdapter);
		// Opens on page 0, the favourites fragment.
		viewPager.setCurrentItem(0);

		allTab.setOnClickListener(this);
		subscribedTab.setOnClickListener(this);
		favouritesTab.setOnClickListener(this);

		allTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
		allTab.setTextColor(getResources()
				.getColor(R.color.white));

		viewPager.setOnPageChangeListener(new TabPageChangeListener(PhoneBookFrargment.this));
		return rootView;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onTabSelected(int selectedTab)
	{
		/**
		 * Refresh the selected list while the details panel is shown
		 */

		if (getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.showdetails_fragment) != null)
		{

			// Any other tab index, such as 0, falls through with no refresh.
			switch (selectedTab)
			{

			case 1:
			{
				Log.d("Mkhan", "From Contact View");
				// Fetches the page at position 1 from the adapter; the cast holds only if that
				// position holds a ContactListFragment in the list built in onCreateView.
				ContactListFragment fragment = (ContactListFragment) pagerAdapter.instantiateItem(
						viewPager, 1);
				fragment.reloadContacts();
				break;
			}

			case 2:
			{
				Log.d("Mkhan", "From Show Fav");
				// Position 0 is the favourites page in every layout of the list.
				FavouritesFragment fragment = (FavouritesFragment) pagerAdapter.instantiateItem(
						viewPager, 0);
				fragment.refreshFavourites();
				break;
			}

			}
		}
	}

	@Override
	public void onClick(View v)
	{
		Log.v("Tab id", v.getId() + "");
		// Each tab maps to a fixed page index, whatever the number of pages created.
		switch (v.getId())
		{
		case R.id.all_tab:
		{
			viewPager.setCurrentItem(0);
			break;
		}
		case R.id.subscribed_numbers_tab:
		{
			viewPager.setCurrentItem(1);
			break;
		}
		case R.id.favourites_tab:
		{
			viewPager.setCurrentItem(2);
			break;
		}
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}
}
