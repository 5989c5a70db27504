package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows the given fragments as the pager's pages, through the host fragment's fragment manager.
 * Pages are tagged "page" + position: a new adapter (the host's view is made again, e.g. when the
 * details view is closed) first removes the pages of the one before, whose views are gone.
 */
final class TabPagerAdapter extends PagerAdapter
{
	private final FragmentManager manager;
	private final ArrayList<Fragment> pages;
	private FragmentTransaction transaction;

	TabPagerAdapter(Fragment host, ArrayList<Fragment> pages)
	{
		this.manager = host.getFragmentManager();
		this.pages = pages;
		for (int i = 0; manager.findFragmentByTag("page" + i) != null; i++)
		{
			transaction().remove(manager.findFragmentByTag("page" + i));
		}
	}

	private FragmentTransaction transaction()
	{
		if (transaction == null)
		{
			transaction = manager.beginTransaction();
		}
		return transaction;
	}

	@Override
	public int getCount()
	{
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Fragment page = pages.get(position);
		if (page.isDetached())
		{
			transaction().attach(page);
		}
		else if (!page.isAdded())
		{
			transaction().add(container.getId(), page, "page" + position);
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object page)
	{
		transaction().detach((Fragment) page);
	}

	@Override
	public void finishUpdate(ViewGroup container)
	{
		if (transaction != null)
		{
			// Runs after the current fragment transaction: the pager can be populated from
			// inside one (its saved state is restored while the host fragment is re-added).
			transaction.commit();
			transaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object page)
	{
		return ((Fragment) page).getView() == view;
	}
}
