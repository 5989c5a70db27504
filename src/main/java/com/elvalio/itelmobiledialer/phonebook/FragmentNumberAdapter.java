package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * The contact's numbers in the details pane; a tap picks the number and shows the options.
 */
final class FragmentNumberAdapter extends NumberListAdapter
{
	private final ShowDetailsFragment fragment;

	FragmentNumberAdapter(ShowDetailsFragment fragment, Context context, ArrayList numbers)
	{
		super(context, numbers);
		this.fragment = fragment;
	}

	@Override
	public void onClick(View row)
	{
		fragment.phoneNumber = (String) row.getTag();
		fragment.optionsLayout.setVisibility(View.VISIBLE);
		((View) row.getParent()).setClickable(false);
	}
}
