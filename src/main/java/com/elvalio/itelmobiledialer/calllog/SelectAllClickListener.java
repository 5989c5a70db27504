/*
 * Rebuilds the call-log fragment's selection from scratch on each click of the select-all box.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The select-all box of CallLogFragment: checked, every loaded row is selected; unchecked, none.
 */
final class SelectAllClickListener implements OnClickListener
{
	private final CallLogFragment fragment;

	SelectAllClickListener(CallLogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View box)
	{
		Cursor cursor = this.fragment.cursor;
		// Cleared first, so unchecking leaves nothing selected and checking adds no id twice.
		this.fragment.selectedIds.clear();
		// Only rows in the loaded cursor are selected; rows of pages not yet loaded stay out.
		if (this.fragment.selectAllCheckBox.isChecked())
			for (boolean row = cursor.moveToFirst(); row; row = cursor.moveToNext())
				this.fragment.selectedIds.add(cursor.getLong(cursor.getColumnIndex("_id")));
		// Rebinding makes each row's check box match selectedIds.
		this.fragment.adapter.notifyDataSetChanged();
	}
}
