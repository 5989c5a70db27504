/*
 * Applies the same star toggle as FavouriteClickListener to the ShowDetailsFragment's contact,
 * then refreshes that fragment's star button.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

/**
 * The star of the details pane; see FavouriteClickListener.
 */
final class FragmentFavouriteClickListener implements View.OnClickListener
{
	private final ShowDetailsFragment fragment;

	FragmentFavouriteClickListener(ShowDetailsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		FavouriteClickListener.toggle(fragment.getActivity(), fragment.contactId);
		fragment.updateFavouriteButton();
	}
}
