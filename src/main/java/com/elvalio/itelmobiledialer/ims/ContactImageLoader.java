/*
 * Caches contact photos by number, fetching one from ContactLookup on the first request or when
 * refresh is set, and shows the cached photo or a no-image placeholder in the given view.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.util.HashMap;

/** Shows a number's contact photo, read once from the phone's contacts unless asked afresh. */
final class ContactImageLoader {
	final Context context;
	final HashMap<String, Bitmap> photos = new HashMap<String, Bitmap>();

	ContactImageLoader(Context context) {
		this.context = context;
	}

	void loadImage(String number, ImageView view, boolean refresh) {
		// A null photo is stored too, so a number without a photo is not looked up again unless
		// refresh is set.
		if (refresh || !photos.containsKey(number)) {
			photos.put(number, ContactLookup.getContactPhoto(context, number));
		}
		Bitmap photo = photos.get(number);
		if (photo == null) {
			view.setImageResource(R.drawable.pic_phonebook_no_image);
		} else {
			view.setImageBitmap(photo);
		}
	}
}
