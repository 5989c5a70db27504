/*
 * Shows call records in a ListView that grows page by page through a loader, and offers an edit
 * mode for deleting rows. onCreateView must run first: it inflates the layout, wires the
 * take-action button and the select-all check box, and creates selectedIds. onActivityCreated then
 * uses rootView to build the handler, the list and CallHistoryAdapter, and posts
 * HistoryScrollRestoreTask. Package-visible fields carry paging, scroll and selection state.
 * toggleEditMode and exitEditMode switch selection mode, and onClick deletes through
 * ContactManager before leaving edit mode.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.util.ArrayList;

public final class CallHistoryFragment extends Fragment implements LoaderManager.LoaderCallbacks, OnClickListener
{
	/** MEMBERS
	 -------------------------------------------------------------------------------------------- */
	
	ListView listView = null;
	Handler handler = null;
	
	/**
	 * List position of the top row, restored together with topOffset by onLoadFinished after a
	 * load that changed the row count.
	 */
	int firstVisiblePosition = 0;
	
	/**
	 * Starts at 1 and goes up by one for each load that changed currentCount.
	 */
	int loaderId = 1;
	
	final int pageSize = 50;
	
	/**
	 * Compared with previousCount in onLoadFinished; equal values mean the last load brought no
	 * new rows, which sets loadComplete.
	 */
	int currentCount = 0;
	private int previousCount = 0;
	
	int topOffset = 0;
	boolean loadComplete = false;

	CallHistoryAdapter adapter;
	
	CheckBox selectAllCheckBox = null;
	private LinearLayout selectAllHeader = null;
	/**
	 * Raw list of row ids picked in edit mode, created anew in each onCreateView and comma-joined
	 * on take-action.
	 */
	ArrayList selectedIds = null;
	
	private boolean editMode = false;
	Cursor cursor = null;

	boolean selectionMode = false;
	private ViewGroup rootView = null;
	/**
	 * Static, so every instance shares one value: the latest savedInstanceState seen by
	 * onCreateView or onActivityCreated, which may be null.
	 */
	static Bundle savedArguments;
	
	
	
	/** LIFECYCLE METHODS
	 -------------------------------------------------------------------------------------------- */
	
	public CallHistoryFragment()
	{
		super();
	}

	// Hands the value over to the hosting RootActivity
	static void passNumberToRoot(CallHistoryFragment fragment, String number)
	{
		((RootActivity) fragment.getActivity().getParent()).onNumberSelected(number);
	}

	@Override
	public final View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
	{
		CallHistoryFragment.savedArguments = savedInstanceState;
		this.rootView = (ViewGroup) inflator.inflate(R.layout.calllog_main, null);

		Button takeAction = (Button) this.rootView.findViewById(R.id.take_action);
		takeAction.setOnClickListener(this);

		this.selectAllHeader = (LinearLayout) this.rootView.findViewById(R.id.select_all_header);
		this.selectAllCheckBox = (CheckBox) this.rootView.findViewById(R.id.edit_option_select_all);
		this.selectAllCheckBox.setOnClickListener(new HistorySelectAllClickListener(this));

		this.selectedIds = new ArrayList();
		
		return rootView;
	}
	
	public final void toggleEditMode()
	{
		if (selectionMode == false)
		{
			// this.cursor must already be assigned when this is called; with zero rows the request
			// is ignored and the fragment stays out of selection mode.
			if (this.cursor.getCount() != 0)
			{
				selectionMode = true;
				this.selectAllHeader.setVisibility(View.VISIBLE);
				this.selectAllCheckBox.setChecked(false);
				// Swaps the activity's delete icon to mark selection mode; exitEditMode swaps it
				// back.
				this.getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(android.R.drawable.ic_delete);
				// Rebinds the visible rows for the new mode.
				this.adapter.notifyDataSetChanged();
			}
		}
		else
			exitEditMode();
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final void onLoaderReset(Loader cursor)
	{
		// Drops the adapter's cursor on reset so the list stops reading from the old one.
		this.adapter.swapCursor(null);
	}
	
	@Override
	public final void onLoadFinished(Loader loader, Object data)
	{
		Cursor cursor = (Cursor) data;
		this.adapter.swapCursor(cursor);
		
		// Example: previousCount 50 and currentCount 100 means a page arrived, so the old scroll
		// spot is restored and paging stays open; a later load still at 100 sets loadComplete
		// instead.
		if (this.currentCount != this.previousCount)
		{
			this.listView.setSelectionFromTop(this.firstVisiblePosition, this.topOffset);
			
			this.previousCount = this.currentCount;
			this.loaderId++;
			this.loadComplete = false;
		}
		else this.loadComplete = true;
	}
	
	@Override
	public final boolean onContextItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.delete_item:
				AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
				// A null menu info skips the delete but still returns true, so the item counts as
				// handled.
				if (info != null)
				{
					// The long-pressed row's id becomes a one-element id list; for example, id 42
					// gives "42".
					String ids = new StringBuilder(String.valueOf(info.id)).toString();
					ContactManager.getInstance(this.getActivity()).deleteCallLogs(ids);
				}
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}
	
	@Override
	public final Loader onCreateLoader(int id, Bundle args)
	{
		// Every id and args value yields a new CallHistoryLoader bound to this fragment.
		return new CallHistoryLoader(this, this.getActivity());
	}
	
	public final void exitEditMode()
	{
		// Does nothing when selection mode is already off, so onResume and the take-action path
		// can call it at any time.
		if (this.selectionMode == true)
		{
			this.selectionMode = false;
			this.selectAllHeader.setVisibility(View.GONE);
			this.getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(android.R.drawable.ic_menu_delete);
			this.adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		CallHistoryFragment.savedArguments = savedInstanceState;
		
		// Created on the main thread here, so tasks posted to it run on that thread after this
		// callback returns.
		this.handler = new Handler();
		this.listView = (ListView) this.rootView.findViewById(R.id.list_call_logs);

		this.adapter = new CallHistoryAdapter(this);
		this.listView.setAdapter(this.adapter);
		
		this.registerForContextMenu(this.listView);
		
		// Posted rather than run inline so it runs after the list and adapter are attached.
		this.handler.post(new HistoryScrollRestoreTask(this));
	}
	
	// BUTTON PRESS
	@Override
	public final void onClick(View clicked)
	{
		switch (clicked.getId())
		{
			case R.id.take_action:
				String selectedIDs = "";
				// Joins ids with commas; for example, [12, 7, 30] gives "12,7,30", and an empty
				// list gives an empty string.
				for (int seek = 0; seek < this.selectedIds.size(); seek++)
				{
					if (selectedIDs.length() == 0)
						selectedIDs = selectedIDs + this.selectedIds.get(seek);
					else
						selectedIDs = selectedIDs + "," + this.selectedIds.get(seek);
				}
				
				// Select-all wins and clears all calls of this page's types; otherwise only the
				// selected ids go through deleteCallLogs.
				if (this.selectAllCheckBox.isChecked() == true)
					ContactManager.getInstance(this.getActivity()).deleteAllCallHistory(this.getArguments().getStringArray("types"));
				else
					ContactManager.getInstance(this.getActivity()).deleteCallLogs(selectedIDs);
				
				this.selectAllHeader.setVisibility(View.GONE);
				// exitEditMode leaves the select-all box as it is, so it is unchecked here.
				this.selectAllCheckBox.setChecked(false);
				this.adapter.notifyDataSetChanged();

				this.exitEditMode();
				break;
		}
	}
	
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo info)
	{
		super.onCreateContextMenu(menu, view, info);
		this.getActivity().getMenuInflater().inflate(R.menu.context_menu_edit_options, menu);
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
		// Any return to the foreground leaves edit mode.
		this.exitEditMode();
	}
}
