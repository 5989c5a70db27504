package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The contact's numbers in ShowDetailsActivity. A tap on a number picks it and shows the call /
 * SMS / chat options; the list stays unclickable until they are closed.
 */
class NumberListAdapter extends ArrayAdapter<String> implements View.OnClickListener
{
	private ShowDetailsActivity activity;

	NumberListAdapter(ShowDetailsActivity activity, Context context, ArrayList numbers)
	{
		this(context, numbers);
		this.activity = activity;
	}

	NumberListAdapter(Context context, ArrayList numbers)
	{
		super(context, android.R.layout.simple_list_item_1, numbers);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = super.getView(position, convertView, parent);
		row.setTag(getItem(position));
		row.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(View row)
	{
		activity.phoneNumber = (String) row.getTag();
		activity.optionsLayout.setVisibility(View.VISIBLE);
		((View) row.getParent()).setClickable(false);
	}
}
