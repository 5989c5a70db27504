/*
 * Sets a row's contact image for one phone number through the owning CallHistoryAdapter's
 * photoCache. ContactLookup is asked only when the number has no entry yet. Any null bitmap, fresh
 * or cached, falls back to the no-image placeholder.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.graphics.Bitmap;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

final class PhotoLookupTask implements Runnable
{
	/** MEMBERS
	 -------------------------------------------------------------------------------------------- */

	final CallHistoryAdapter owner;
	private final String number;
	private final ItemViewHolder holder;
	
	
	/** CONSTRUCTOR
	 -------------------------------------------------------------------------------------------- */
	
	PhotoLookupTask(CallHistoryAdapter owner, String number, ItemViewHolder holder)
	{
		this.owner = owner;
		this.number = number;
		this.holder = holder;
	}
	
	
	/** RUNNABLE IMPLEMENTATION
	 -------------------------------------------------------------------------------------------- */
	public final void run()
	{
		if (this.owner.photoCache.containsKey(this.number) == false)
		{
			Bitmap photo = com.elvalio.itelmobiledialer.util.ContactLookup.getContactPhoto(this.owner.fragment.getActivity(), this.number);
			// Caching null too means a number with no photo is never fetched a second time by this
			// adapter.
			this.owner.photoCache.put(this.number, photo);
			
			if (photo == null)
				this.holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
			else
				this.holder.contactImage.setImageBitmap(photo);
		}
		else
		{
			Bitmap storedPhoto = (Bitmap) this.owner.photoCache.get(this.number);
			if (storedPhoto == null)
				this.holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
			else
				this.holder.contactImage.setImageBitmap(storedPhoto);
		}
	}
}
