/*
 * Lets the user view and change their own presence state (available, busy, away, or offline stored
 * as "closed") and their presence note, and pick a new profile picture to upload. The static
 * presenceStatus and presenceNote fields hold the current values across fragment instances.
 * Tapping a state, or confirming the note dialog, calls postStatus, which saves both values to the
 * "MobileDialer" preferences and sends a local changestatus broadcast. For the picture, the upload
 * button opens showImageSourceChooser. onActivityResult then handles request 100 and passes the
 * resolved file to ProfilePicHelper for upload. A local "uploadComplete" receiver is registered in
 * onCreateView and unregistered in onDestroy.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.afilechooser.FilePathUtil;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactUtil;
import com.elvalio.itelmobiledialer.util.ImageFileUtil;
import com.elvalio.itelmobiledialer.util.TextFormatter;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ImsStatusFragment extends Fragment implements View.OnClickListener {
	/**
	 * This is static, so it is shared by every instance. It stays "" until a state is selected,
	 * and onCreateView then checks no box.
	 */
	public static String presenceStatus = "";
	public static String presenceNote = "";

	private ViewGroup rootView = null;
	private ImageView ownerImage;
	TextView statusNoteView;
	private TextView currentStateView;

	private LinearLayout statusLayout;
	private CheckedTextView availableCheck;
	private CheckedTextView busyCheck;
	private CheckedTextView awayCheck;
	private CheckedTextView offlineCheck;

	/**
	 * Holds the box that selectStatus last checked; it is compared there so the same box is not
	 * toggled twice.
	 */
	private CheckedTextView selectedCheck = null;
	private SharedPreferences prefs;
	private String username;
	private String password;

	/**
	 * Holds the camera output file. It is kept in a field because onActivityResult needs it after
	 * the chooser returns, either to upload it or to delete it.
	 */
	Uri imageUri;
	private String imagePath;

	private BroadcastReceiver uploadReceiver = new UploadCompleteReceiver(this);

	// Offers the camera apps alongside a gallery picker; the camera writes to imageUri
	private void showImageSourceChooser() {
		// If the file cannot be created, imageUri is null and the camera apps get no file to write.
		try {
			imageUri = Uri.fromFile(ImageFileUtil.createImageFile());
		} catch (IOException e) {
			imageUri = null;
			Log.e("Rgale", "Expetion creating Image File " + e);
			e.printStackTrace();
		}
		List<Intent> cameraIntents = new ArrayList<Intent>();
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Builds one explicit intent per installed camera app, each pinned to its component and
		// package and told to write to imageUri.
		for (ResolveInfo res : getActivity().getPackageManager().queryIntentActivities(captureIntent, 0)) {
			String packageName = res.activityInfo.packageName;
			Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			cameraIntents.add(intent);
		}

		Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		Intent chooser = Intent.createChooser(galleryIntent, "Select Source");
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));

		// Request code 100 is the one onActivityResult matches.
		startActivityForResult(chooser, 100);
	}

	private static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/**
	 * Maps a check id to a presence string and an icon. An unknown id returns before anything
	 * changes.
	 */
	private void selectStatus(int id) {
		CheckedTextView[] checks = { availableCheck, busyCheck, awayCheck, offlineCheck };
		CheckedTextView needToCheck = null;
		int drawableId;

		switch (id) {
		case R.id.ims_status_available_chek:
			needToCheck = availableCheck;
			presenceStatus = "available";
			drawableId = android.R.drawable.presence_online;
			break;
		case R.id.ims_status_busy_chek:
			needToCheck = busyCheck;
			presenceStatus = "busy";
			drawableId = android.R.drawable.presence_busy;
			break;
		case R.id.ims_status_away_chek:
			needToCheck = awayCheck;
			presenceStatus = "away";
			drawableId = android.R.drawable.presence_away;
			break;
		case R.id.ims_status_offline_chek:
			needToCheck = offlineCheck;
			presenceStatus = "closed";
			drawableId = android.R.drawable.presence_offline;
			break;
		default:
			return;
		}

		// Unchecks every other checked box, so at most one stays checked. For example, picking
		// busy while available is checked toggles available off.
		for (int i = 0; i < 4; i++) {
			if (checks[i] != needToCheck && needToCheck.getId() != checks[i].getId() && checks[i].isChecked()) {
				checks[i].toggle();
			}
		}

		// The toggle runs only when a different box is chosen, because toggling the current box
		// would uncheck it. Tapping busy twice therefore leaves busy checked.
		if (selectedCheck != needToCheck) {
			needToCheck.toggle();
			selectedCheck = needToCheck;
		}
		currentStateView.setText(needToCheck.getText().toString());
		// The icon goes in the right-hand slot, since the compound drawable order is left, top,
		// right, bottom.
		currentStateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.ims_status_change_new_layout, null);
		prefs = getActivity().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		// The stored credentials default to "" and are passed unchanged to the picture upload.
		username = prefs.getString("username", "");
		password = prefs.getString("password", "");
		statusNoteView = (TextView) rootView.findViewById(R.id.ims_status_textview);

		currentStateView = (TextView) rootView.findViewById(R.id.ims_status_current_state);
		availableCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_available_chek);
		availableCheck.setOnClickListener(this);
		busyCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_busy_chek);
		busyCheck.setOnClickListener(this);
		awayCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_away_chek);
		awayCheck.setOnClickListener(this);
		offlineCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_offline_chek);
		offlineCheck.setOnClickListener(this);

		// Restores the check from the static status. An empty or unknown value leaves all boxes
		// unchecked and the current-state label untouched.
		if (presenceStatus.equals("available")) {
			selectStatus(R.id.ims_status_available_chek);
		} else if (presenceStatus.equals("busy")) {
			selectStatus(R.id.ims_status_busy_chek);
		} else if (presenceStatus.equals("away")) {
			selectStatus(R.id.ims_status_away_chek);
		} else if (presenceStatus.equals("closed")) {
			selectStatus(R.id.ims_status_offline_chek);
		}

		statusLayout = (LinearLayout) rootView.findViewById(R.id.ims_status_layout);
		statusLayout.setOnClickListener(this);

		statusNoteView.setText(TextFormatter.format(getActivity(), prefs.getString("presence_note", "")));
		
		ownerImage = (ImageView) rootView.findViewById(R.id.ownerImage);
		Bitmap bitmap = null;
		// The picture comes from the saved profile file if it decodes, then from the contact photo
		// URI, then from the placeholder drawable.
		String filePath = ProfilePicHelper.getProfilePicFile(getActivity(), null).getAbsolutePath();
		bitmap = ProfilePicHelper.decodeScaledBitmap(filePath, ownerImage.getHeight(), ownerImage.getWidth());
		if (bitmap != null) {
			ownerImage.setImageBitmap(bitmap);
		} else {
			Uri contactPhotoUri = ContactUtil.getContactPhotoUri(getActivity());
			if (contactPhotoUri != null) {
				ownerImage.setImageURI(contactPhotoUri);
			} else {
				ownerImage.setImageResource(R.drawable.pic_phonebook_no_image);
			}
		}
		
		ImageView uploadButton = (ImageView) rootView.findViewById(R.id.upload_image);
		// Without a base URL the upload button is hidden, though its listener is still attached.
		if (SIPProvider.getInstance().profilePictureBaseUrl.isEmpty()) {
			uploadButton.setVisibility(View.GONE);
		}
		uploadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showImageSourceChooser();
			}
		});
		// This registration must stay paired with the unregister call in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadReceiver, new IntentFilter("uploadComplete"));
		return rootView;
	}

	public final void postStatus() {
		presenceNote = statusNoteView.getText().toString();

		// commit writes the note and status synchronously, so they are stored before the broadcast
		// is sent.
		prefs.edit().putString("presence_note", presenceNote).putString("presence_status", presenceStatus).commit();

		Intent statusIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		// The broadcast carries only the changestatus extra, with an empty array and no status
		// values.
		statusIntent.putExtra("changestatus", new String[0]);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(statusIntent);

		// setTextKeepState replaces the text with the formatted note while keeping the view's
		// saved state.
		statusNoteView.setTextKeepState(TextFormatter.format(getActivity(), presenceNote));
		Toast.makeText(getActivity(), R.string.status_posted, Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent, or an action equal to ACTION_IMAGE_CAPTURE, is treated as a camera
		// result. A data intent with no action is treated as a gallery pick.
		boolean isCamera = false;
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				Log.d("Rgale", "On activity result");
				if (data == null) {
					isCamera = true;
				} else {
					final String action = data.getAction();
					if (action == null) {
						isCamera = false;
					} else {
						isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
					}
				}
				Uri selectedImageUri;
				if (isCamera) {
					selectedImageUri = imageUri;
				} else {
					// For a gallery pick, the URI comes from the data intent and the unused,
					// pre-created camera file is deleted.
					selectedImageUri = data == null ? null : data.getData();
					if (imageUri != null) {
						String path = FilePathUtil.getPath(getActivity(), imageUri);
						deleteFile(path);
					}
				}
				Log.d("Rgale", "Image uri " + selectedImageUri);
				if (selectedImageUri != null) {
					imagePath = FilePathUtil.getPath(getActivity(), selectedImageUri);
					// The upload runs only when the URI resolves to a path of an existing file;
					// otherwise a toast is shown and the method returns.
					if (imagePath != null && new File(imagePath).exists()) {
						ProfilePicHelper profilePicHelper = new ProfilePicHelper(getActivity());
						profilePicHelper.uploadProfilePic(SIPProvider.getInstance().profilePictureBaseUrl.toString(), ownerImage, username, password,
								imagePath);
					} else {
						Toast.makeText(getActivity(), "Selected file path could not be resolved", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					Toast.makeText(getActivity(), "No image was selected", Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(getActivity(), "No image was selected", Toast.LENGTH_SHORT).show();
				// A cancel also deletes the pre-created camera file. Result codes other than OK
				// and CANCELED do nothing.
				if (imageUri != null) {
					String path = FilePathUtil.getPath(getActivity(), imageUri);
					deleteFile(path);
				}
			}
		}
	}

	@Override
	public final void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);
		super.onDestroy();
	}

	@Override
	public final void onClick(View v) {
		// The status layout opens the note editor. Every other view registered with this listener
		// is a status check, which is selected and posted at once.
		switch (v.getId()) {
		case R.id.ims_status_layout:
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
			alertBuilder.setTitle(R.string.set_status);

			final EditText editText = new EditText(getActivity());
			editText.setText(statusNoteView.getText().toString());
			// Limits the note to 500 characters, and the next line puts the caret at its end.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
			editText.setSelection(editText.getText().toString().length());
			alertBuilder.setView(editText);

			alertBuilder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// OK copies the edited text into the note view first, because postStatus reads
					// the note from that view.
					statusNoteView.setText(editText.getText().toString());
					postStatus();
				}
			});

			alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Canceled.
				}
			});

			AlertDialog alertDialog = alertBuilder.create();

			alertDialog.show();

			break;

		default:
			selectStatus(v.getId());
			postStatus();
			break;
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Hides the soft keyboard tied to the note view's window when the fragment pauses.
		InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(statusNoteView.getWindowToken(), 0);
	}
}
