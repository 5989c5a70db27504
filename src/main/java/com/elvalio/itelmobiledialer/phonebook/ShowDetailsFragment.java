/*
 * A fragment form of the contact details, used by PhoneBookContainerActivity. It either sits
 * beside the list and is refreshed through showContact, or it replaces the list with arguments
 * passed in. onCreateView takes the contact bundle from saved state or arguments, and only when
 * one exists fills the name, star, numbers and photo. onSaveInstanceState writes the current
 * bundle back, so a recreated view shows the same contact. The buttons broadcast the digit-only
 * number and hide the options panel instead of closing anything. dialpadReceiver is registered in
 * onCreateView and unregistered in onDestroyView.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.ParallaxScrollView;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.ServiceHelper;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.util.ArrayList;

public class ShowDetailsFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Static, so all instances share it; showContact sets it to true and nothing in this class
	 * sets it back.
	 */
	public static boolean argumentsUpdated = false;
	private ImageButton favouriteButton = null;
	private ImageButton editButton = null;
	private String name = null;
	Long contactId = null;

	String phoneNumber = "";
	private Handler uiHandler = null;
	LinearLayout optionsLayout = null;
	private ImageButton callButton = null;
	private ImageButton smsButton = null;
	private ImageButton imsButton = null;

	private ImageView contactImage;
	private Bitmap photo = null;

	ParallaxScrollView scrollView;
	private ListView phoneNumberList;
	private TextView displayName;
	/**
	 * Static and overwritten by each onCreateView, so it reflects the instance whose view was
	 * created last.
	 */
	public static boolean hasNoArguments;
	/**
	 * The bundle of the contact now shown; it is saved in onSaveInstanceState.
	 */
	private Bundle arguments;
	private View rootView;

	/**
	 * Needs favouriteButton, so it may only be called after onCreateView. Any exception from the
	 * lookup leaves the star off.
	 */
	final void updateFavouriteButton()
	{
		boolean isFavourite = false;
		try
		{
			isFavourite = ContactLookup.isFavourite(getActivity(), contactId + "");
		}
		catch (final Exception e)
		{
			Log.e("ShowDetailsActivity", "Could not load favourite data. cause (" + e.getMessage()
					+ ")");
		}

		if (isFavourite)
		{
			favouriteButton.setBackgroundResource(android.R.drawable.btn_star_big_on);
		}
		else
		{
			favouriteButton.setBackgroundResource(android.R.drawable.btn_star_big_off);
		}
	}

	private void sendDialerIntent(final String name, final String extra)
	{
		final Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		i.putExtra(name, extra);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
	}

	public void onCall(final View v)
	{
	}

	public void onSMS(final View v)
	{
	}

	public void onChat(final View v)
	{
	}

	@Override
	public void onClick(final View v)
	{
		// Every non-digit is removed before sending, as in the activity version.
		phoneNumber = phoneNumber.replaceAll("\\D", "");
		switch (v.getId())
		{
		case R.id.call_button:
		{
			sendDialerIntent("startcall", phoneNumber);
			Log.d("Call", phoneNumber);
			break;
		}

		case R.id.sms_button:
		{
			sendDialerIntent("startsms", phoneNumber);
			Log.d("Call", phoneNumber);
			break;
		}

		case R.id.ims_button:
		{
			sendDialerIntent("startims", phoneNumber);
			Log.d("Call", phoneNumber);
			break;
		}
		}

		// Runs after every click, so the panel closes even for an id that matched no case.
		optionsLayout.setVisibility(View.GONE);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.phonebook_show_details,
				container, false);

		// The bundle saved under "dataKey" in onSaveInstanceState wins, as it holds the contact
		// last shown. Otherwise the value of getArguments() is used.
		Bundle data = savedInstanceState != null && savedInstanceState.getBundle("dataKey") != null
				? savedInstanceState.getBundle("dataKey") : getArguments();
		hasNoArguments = data == null;

		if (!hasNoArguments)
		{
			arguments = data;
			name = arguments.getString("name");
			// A bundle without "_id" gives -1.
			contactId = arguments.getLong("_id", -1);
		}
		uiHandler = new Handler(getActivity().getMainLooper());

		optionsLayout = (LinearLayout) rootView
				.findViewById(R.id.show_options_layout);
		callButton = (ImageButton) optionsLayout
				.findViewById(R.id.call_button);
		callButton.setOnClickListener(this);

		smsButton = (ImageButton) optionsLayout.findViewById(R.id.sms_button);
		smsButton.setOnClickListener(this);

		imsButton = (ImageButton) optionsLayout.findViewById(R.id.ims_button);
		imsButton.setOnClickListener(this);

		optionsLayout.setVisibility(View.GONE);
		// Registered on every view creation and unregistered in onDestroyView().
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dialpadReceiver,
				new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

		displayName = (TextView) rootView.findViewById(R.id.display_name);
		phoneNumberList = (ListView) rootView.findViewById(R.id.phoneno);

		favouriteButton = (ImageButton) rootView.findViewById(R.id.fav);
		editButton = (ImageButton) rootView.findViewById(R.id.edit);
		favouriteButton.setOnClickListener(new FragmentFavouriteClickListener(
				this));
		editButton.setOnClickListener(new EditClickListener(this));

		contactImage = (ImageView) rootView
				.findViewById(R.id.contact_image);

		// When there is no contact, scrollView stays null here and loadPhoto looks it up itself.
		if (!hasNoArguments)
		{
			scrollView = (ParallaxScrollView) rootView
					.findViewById(R.id.scrollView);

			loadPhoto();
		}

		if (!hasNoArguments)
		{
			updateFavouriteButton();

			final ArrayList numbers = ContactLookup.getPhoneNumbers(
					getActivity(), contactId + "");

			displayName.setText(name);
			phoneNumberList.setAdapter(new FragmentNumberAdapter(this, getActivity(),
					numbers));
		}

		return rootView;
	}

	private void loadPhoto()
	{
		// API 15 and later use getContactPhoto; older versions use the legacy lookup.
		if (Build.VERSION.SDK_INT > 14)
		{
			photo = ContactLookup.getContactPhoto(getActivity(), contactId);
		}
		else
		{
			photo = ContactLookup.getContactPhotoLegacy(getActivity(), contactId);
		}

		// A null photo shows the placeholder, so no earlier contact's photo stays.
		if (photo != null)
		{
			contactImage.setImageBitmap(photo);
		}
		else
		{
			contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
		}

		if (scrollView == null)
		{
			scrollView = (ParallaxScrollView) rootView
					.findViewById(R.id.scrollView);
		}
		// The image is linked to the scroll view each time, including when showContact reloads the
		// photo.
		scrollView.setParallaxImage(contactImage);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saves nothing without a contact, so a restored fragment falls back to getArguments().
		if (arguments != null)
		{
			outState.putBundle("dataKey", arguments);
		}
	}

	@Override
	public final void onStop()
	{
		super.onStop();
	}

	/**
	 * Requires a created view, because it writes to displayName, phoneNumberList and
	 * favouriteButton, and a non-null bundle, because it reads from it directly.
	 */
	public final void showContact(Bundle data)
	{
		argumentsUpdated = true;

		// Replacing arguments makes a later onSaveInstanceState keep this contact rather than the
		// first one shown.
		arguments = data;
		name = arguments.getString("name");
		contactId = arguments.getLong("_id",
				-1);

		updateFavouriteButton();

		final ArrayList numbers = ContactLookup.getPhoneNumbers(
				getActivity(), contactId + "");

		displayName.setText(name);
		phoneNumberList.setAdapter(new FragmentNumberAdapter(this, getActivity(),
				numbers));

		loadPhoto();
	}

	/**
	 * Created once with the fragment, so the same receiver object is registered on each view
	 * creation.
	 */
	private BroadcastReceiver dialpadReceiver = new FragmentDialpadReceiver(this);

	@Override
	public final void onDestroyView()
	{
		// Unregisters in step with the registration in onCreateView, so a recreated view never
		// holds two registrations.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dialpadReceiver);
		super.onDestroyView();
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		ServiceHelper.onActivityResumed();
	}
}
