package com.elvalio.itelmobiledialer.calllog;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import java.util.ArrayList;

/**
 * Keeps the fragment's selectedIds in step with a row's check box. The box sits directly in the row
 * view, whose tag is the row's ItemViewHolder.
 */
final class ItemCheckListener implements OnCheckedChangeListener
{
	private final ArrayList selectedIds;

	ItemCheckListener(CallLogAdapter adapter)
	{
		this.selectedIds = adapter.fragment.selectedIds;
	}

	ItemCheckListener(CallHistoryAdapter adapter)
	{
		this.selectedIds = adapter.fragment.selectedIds;
	}

	@Override
	public void onCheckedChanged(CompoundButton box, boolean checked)
	{
		Long id = ((ItemViewHolder) ((View) box.getParent()).getTag()).itemId;
		if (checked == false)
			this.selectedIds.remove(id);
		else if (this.selectedIds.contains(id) == false)
			this.selectedIds.add(id);
	}
}
