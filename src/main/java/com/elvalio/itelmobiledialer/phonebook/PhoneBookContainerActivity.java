/*
 * Hosts the phone book screen inside a parent RootActivity. On a fresh start, onCreate puts the
 * tabbed list fragment into fragment_container. showDetails either refreshes a details fragment
 * that sits beside the list, or swaps the list for a new details fragment pushed on the back
 * stack. Back handling first collapses a visible call-options panel, then pops the details. When
 * no details fragment or options layout is found, back handling goes to the parent RootActivity,
 * and goToDialer goes there too.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

public class PhoneBookContainerActivity extends FragmentActivity implements
		PhoneBookDetailsHost
{

	/**
	 * Set only on a fresh start; it stays null when onCreate returns early after a restore.
	 */
	private PhoneBookFrargment phoneBookFragment;

	/**
	 * Implements {@link PhoneBookDetailsHost}
	 */

	@Override
	public final void showDetails(Bundle data)
	{
		// Looks for a fragment declared under showdetails_fragment; a details fragment added later
		// by replace sits in fragment_container and is not found by this id.
		ShowDetailsFragment details = (ShowDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment);

		// Reuses the existing fragment in place, so no transaction or back-stack entry is added.
		if (details != null)
		{
			details.showContact(data);
		}
		else
		{
			details = new ShowDetailsFragment();
			// This bundle is what ShowDetailsFragment.onCreateView reads when there is no saved
			// state.
			details.setArguments(data);

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// The tag "showDetailsFragment" is how hideDetailsOptions and onBackPressed find this
			// fragment again.
			transaction.replace(R.id.fragment_container, details, "showDetailsFragment");
			// The back-stack entry lets a later pop or back press restore the list that was
			// replaced.
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	/**
	 * Same checks as onBackPressed, but it only pops the details: with the details beside the list
	 * (nothing to pop) it must not finish the screen.
	 */
	public final void hideDetailsOptions()
	{
		Fragment details = getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment);
		if (details == null)
		{
			// Falls back to the tag for a details fragment added by showDetails through replace.
			details = getSupportFragmentManager().findFragmentByTag("showDetailsFragment");
		}
		if (details != null)
		{
			View optionsLayout = findViewById(R.id.show_options_layout);

			ListView phoneNumberList = (ListView) findViewById(R.id.phoneno);
            // Without an options layout in the current views, the call does nothing.
            if (optionsLayout != null)
            {
                if (optionsLayout.getVisibility() == View.VISIBLE)
                {
                    optionsLayout.setVisibility(View.GONE);
                    phoneNumberList.setClickable(true);
                }
                else
                {
                    getSupportFragmentManager().popBackStack();
                }
            }
		}
	}

	/**
	 * Assumes this activity is embedded in a RootActivity, since getParent() is null for an
	 * activity that is not embedded.
	 */
	public final void goToDialer()
	{
		((RootActivity) getParent()).showDialer();
	}

	@Override
	public void onBackPressed() {
		Fragment details = getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment);
		if (details == null)
		{
			details = getSupportFragmentManager().findFragmentByTag("showDetailsFragment");
		}
		if (details != null)
		{
			View optionsLayout = findViewById(R.id.show_options_layout);

			ListView phoneNumberList = (ListView) findViewById(R.id.phoneno);
            if (optionsLayout != null)
            {
                if (optionsLayout.getVisibility() == View.VISIBLE)
                {
                    optionsLayout.setVisibility(View.GONE);
                    phoneNumberList.setClickable(true);
                }
                else
                {
                    // Pops the details entry if the back stack has one, otherwise finishes this
                    // activity.
                    super.onBackPressed();
                }
                // Returns so the parent does not handle the same back press a second time.
                return;
            }
		}
		// Reached when no details fragment is found, or when one is found but the options layout
		// is absent.
		RootActivity parent = ((RootActivity) PhoneBookContainerActivity.this.getParent());
		parent.handleBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_book_container);

		// Only a layout with fragment_container gets the list fragment added here; other layouts
		// just hide the title view.
		if (findViewById(R.id.fragment_container) != null)
		{
			// Nothing to add when restored from a previous state
			if (savedInstanceState != null)
			{
				// After a restore the fragment manager recreates the earlier fragments, so adding
				// again would stack a duplicate list.
				return;
			}

			phoneBookFragment = new PhoneBookFrargment();

			// Pass the Intent's extras to the fragment as arguments
			phoneBookFragment.setArguments(getIntent().getExtras());

			// Add the fragment to the container
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, phoneBookFragment)
					.commit();
		}
		else
		{
			findViewById(R.id.title).setVisibility(View.GONE);
		}

	}
}
