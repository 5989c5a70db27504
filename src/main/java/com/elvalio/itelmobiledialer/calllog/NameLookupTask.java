/*
 * Sets a row's name and number text for one phone number using the owning CallHistoryAdapter's
 * nameCache. ContactLookup is consulted only when the number has no cache entry yet. With a null
 * or empty name, the number moves to the name view and the unknown string fills the number view.
 */
package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

final class NameLookupTask implements Runnable
{
	/** MEMBERS
	 -------------------------------------------------------------------------------------------- */
	
	final CallHistoryAdapter owner;
	private final String number;
	private final ItemViewHolder holder;
	
	
	/** CONSTRUCTOR
	 -------------------------------------------------------------------------------------------- */
	
	NameLookupTask(CallHistoryAdapter owner, String number, ItemViewHolder holder)
	{
		this.owner = owner;
		this.number = number;
		this.holder = holder;
	}
	
	/** RUNNABLE IMPLEMENTATION
	 -------------------------------------------------------------------------------------------- */
	
	public final void run()
	{
		if (this.owner.nameCache.containsKey(this.number) == false)
		{
			String name = com.elvalio.itelmobiledialer.util.ContactLookup.getContactName(this.owner.fragment.getActivity(), this.number);
			// The result is cached even when null or empty, so later rows with this number skip
			// the lookup.
			this.owner.nameCache.put(this.number, name);
			
			if (name == null || name.equals(""))
			{
				this.holder.nameView.setText(this.number);
				this.holder.numberView.setText(this.owner.fragment.getString(R.string.unknown));
			}
			else 
			{
				this.holder.nameView.setText(name);
				this.holder.numberView.setText(this.number);
			}
		}
		else
		{
			// A cached null or empty name gets the same fallback as a fresh one.
			String storedName = (String) this.owner.nameCache.get(this.number);
			if (storedName == null || storedName.equals(""))
			{
				this.holder.nameView.setText(this.number);
				this.holder.numberView.setText(this.owner.fragment.getString(R.string.unknown));
			}
			else
			{
				this.holder.nameView.setText(storedName);
				this.holder.numberView.setText(this.number);
			}
		}
	}
}
