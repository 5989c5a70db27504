/*
 * After ProfilePicHelper broadcasts "uploadComplete", reloads the account's own picture file into
 * ownerImage, decoded at a sample size fitted to the view.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/** Shows the profile picture file in the fragment's ownerImage once an upload is complete. */
final class UploadCompleteReceiver extends BroadcastReceiver {
	private final Fragment fragment;

	UploadCompleteReceiver(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ImageView ownerImage = (ImageView) fragment.getView().findViewById(R.id.ownerImage);
		String path = ProfilePicHelper.getProfilePicFile(fragment.getActivity(), null).getAbsolutePath();
		// Before layout the view's size is 0, which decodeScaledBitmap takes as no limit; a file
		// without an image yields null, which clears the view.
		ownerImage.setImageBitmap(ProfilePicHelper.decodeScaledBitmap(path, ownerImage.getHeight(), ownerImage.getWidth()));
	}
}
