/*
 * A standalone activity that shows one contact taken from the intent extras "name", "_id" and
 * "lookup". It shows the name, a favourite star, a phone number list through NumberListAdapter and
 * a header photo. The photo is scaled to screen width, then cropped to a band about 160dp high
 * around its middle. The call, SMS and IM buttons broadcast the digit-only phoneNumber on the
 * local dialer GUI action and finish the activity. Touches feed a GestureDetector: downward drags
 * widen the crop in 5dp steps, and lifting the finger restores the first crop. dialpadReceiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.ServiceHelper;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ShowDetailsActivity extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener
{
	private ImageButton favouriteButton = null;
	private String name = null;
	private String lookupKey = null;
	/**
	 * Becomes -1 when the intent has no "_id" extra, and lookups then use the string "-1".
	 */
	Long contactId = null;
	/**
	 * Package-visible and starts empty; onClick strips it to digits before sending.
	 */
	String phoneNumber = "";
	private Handler uiHandler = null;
	LinearLayout optionsLayout = null;
	private LinearLayout detailsLayout = null;
	private ImageButton callButton = null;
	private ImageButton smsButton = null;
	private ImageButton imsButton = null;
	private ImageView contactImage;
	private Bitmap photo = null;
	private Bitmap croppedPhoto = null;
	private GestureDetector gestureDetector;
	/**
	 * Screen size in pixels, filled in onCreate before the photo is scaled.
	 */
	private float screenWidth;
	private float screenHeight;
	private float scaledHeight;
	/**
	 * Number of pixel rows cut from both the top and the bottom of the scaled photo; never below 0
	 * after onCreate.
	 */
	private int imageOffset;
	private boolean scrolling = false;
	ListView phoneNumberList;

	/**
	 * Converts dp to pixels as densityDpi / 160 * dp, clamped to at least 1. For example, at 480
	 * dpi, 160dp gives 480 px.
	 */
	private static float dpToPx(final float dp, final Context context)
	{
		final float scale = context.getResources().getDisplayMetrics().densityDpi;
		final float pixels = scale / 160f * dp;
		return pixels < 1f ? 1f : pixels;
	}

	final void updateFavouriteButton()
	{
		boolean isFavourite = false;
		try
		{
			// Any exception from the lookup is logged and leaves the star off.
			isFavourite = ContactLookup.isFavourite(this, contactId + "");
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

	/**
	 * Sends a single extra, keyed by the action name (startcall, startsms or startims), through
	 * LocalBroadcastManager, so the broadcast stays inside this app's process.
	 */
	private void sendDialerIntent(final String name, final String extra)
	{
		final Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		i.putExtra(name, extra);
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
	}

	@Override
	public void onBackPressed()
	{
		// Back first closes the options panel and lets the number list take clicks again; only a
		// second back leaves the screen.
		if (optionsLayout.getVisibility() == View.VISIBLE)
		{
			optionsLayout.setVisibility(View.GONE);
			phoneNumberList.setClickable(true);
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(final View v)
	{
		// Every non-digit is removed, so "+1 555-0100" becomes "15550100" and a leading plus is
		// lost.
		phoneNumber = phoneNumber.replaceAll("\\D", "");
		switch (v.getId())
		{
		case R.id.call_button:
		{
			sendDialerIntent("startcall", phoneNumber);
			// The activity closes right after the broadcast, whichever action was chosen.
			this.finish();
			Log.d("Call", phoneNumber);
			break;
		}

		case R.id.sms_button:
		{
			sendDialerIntent("startsms", phoneNumber);
			this.finish();
			Log.d("Call", phoneNumber);
			break;
		}

		case R.id.ims_button:
		{
			sendDialerIntent("startims", phoneNumber);
			this.finish();
			Log.d("Call", phoneNumber);
			break;
		}

		}

	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebook_show_details);

		uiHandler = new Handler(this.getMainLooper());

		name = getIntent().getStringExtra("name");
		contactId = getIntent().getLongExtra("_id", -1);
		lookupKey = getIntent().getStringExtra("lookup");

		optionsLayout = (LinearLayout) findViewById(R.id.show_options_layout);
		callButton = (ImageButton) optionsLayout.findViewById(R.id.call_button);
		callButton.setOnClickListener(this);

		smsButton = (ImageButton) optionsLayout.findViewById(R.id.sms_button);
		smsButton.setOnClickListener(this);

		imsButton = (ImageButton) optionsLayout.findViewById(R.id.ims_button);
		imsButton.setOnClickListener(this);

		optionsLayout.setVisibility(View.GONE);

		detailsLayout = (LinearLayout) findViewById(R.id.show_details);

		// dialpadReceiver is a field initialiser, so it already exists here although it is
		// declared further down.
		LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver,
				new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

		favouriteButton = (ImageButton) findViewById(R.id.fav);
		favouriteButton.setOnClickListener(new FavouriteClickListener(this));

		updateFavouriteButton();

		final ArrayList numbers = ContactLookup.getPhoneNumbers(this, contactId + "");

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// API 13 and later use getSize; older devices fall back to the older getWidth and
		// getHeight calls.
		if (Build.VERSION.SDK_INT >= 13)
		{
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		}
		else
		{
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		gestureDetector = new GestureDetector(this, this);
		contactImage = (ImageView) findViewById(R.id.contact_image);
		contactImage.setMinimumHeight((int) dpToPx(160f, this));

		Uri photoUri = ContactLookup.getPhotoUri(this, contactId);
		BufferedInputStream is = null;
		// With no photo URI, the placeholder drawable is used.
		if (photoUri == null)
		{
			photo = BitmapFactory.decodeResource(getResources(), R.drawable.pic_phonebook_no_image);
		}
		else
		{
			try
			{
				is = new BufferedInputStream(getContentResolver().openInputStream(photoUri));
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			// When opening the stream failed, is is still null, decodeStream returns null, and the
			// null check below picks the placeholder.
			photo = BitmapFactory.decodeStream(is);
			try
			{
				if (is != null)
				{
					is.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			if (photo == null)
			{
				photo = BitmapFactory.decodeResource(getResources(), R.drawable.pic_phonebook_no_image);
			}
		}

		// Upscales only a photo narrower than the screen. For example, a 360×300 photo on a 1080
		// px screen gets factor 3.0 and scaledHeight 900; a wider photo keeps factor 1 and its own
		// height.
		float scaleFactor = photo.getWidth() < screenWidth ? screenWidth / photo.getWidth() : 1.0f;
		scaledHeight = photo.getHeight() * scaleFactor;

		// Scale and crop bitmap
		photo = Bitmap.createScaledBitmap(photo, (int) screenWidth, (int) scaledHeight, false);

		// Centres a 160dp band. For example, (900 - 480) / 2 = 210 rows are cut from the top and
		// from the bottom, leaving 480 rows. A photo shorter than the band gets offset 0 and is
		// shown whole.
		imageOffset = (int) ((scaledHeight - dpToPx(160f, this)) / 2f);
		if (imageOffset <= 0)
		{
			imageOffset = 0;
		}

		// croppedPhoto is kept so onTouchEvent can restore it without cropping again.
		croppedPhoto = Bitmap.createBitmap(photo, 0, imageOffset, photo.getWidth(), photo.getHeight() - 2 * imageOffset);
		contactImage.setImageBitmap(croppedPhoto);

		TextView displayName = (TextView) findViewById(R.id.display_name);
		phoneNumberList = (ListView) findViewById(R.id.phoneno);

		displayName.setText(name);
		phoneNumberList.setAdapter(new NumberListAdapter(this, this, numbers));

	}

	private BroadcastReceiver dialpadReceiver = new ActivityDialpadReceiver(this);

	@Override
	protected void onDestroy()
	{
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
		super.onDestroy();
	}

	/**
	 * Returning true from onDown lets the detector go on to report scrolls for this gesture.
	 */
	@Override
	public boolean onDown(MotionEvent e)
	{
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		ServiceHelper.onActivityResumed();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		scrolling = true;

		// A step of 5dp, for example 15 px at 480 dpi.
		int scrollDelta = (int) dpToPx(5f, this);

		// distanceY is negative when the finger moves down. Each such event reveals one step more
		// at both edges, for example offset 210 → 195, until the offset is smaller than one step.
		if (distanceY < 0 && imageOffset >= scrollDelta)
		{
			imageOffset -= scrollDelta;
			// Builds a new bitmap on each qualifying scroll event rather than reusing
			// croppedPhoto.
			contactImage.setImageBitmap(Bitmap.createBitmap(photo, 0, imageOffset, photo.getWidth(), photo.getHeight() - 2 * imageOffset));
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Restore the cropped image once the finger is lifted
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			Log.d("Debug", "on Up");
			if (scrolling)
			{
				scrolling = false;
				// Resets the offset to the value onCreate computes before clamping, and shows the
				// saved first crop again.
				imageOffset = (int) ((scaledHeight - dpToPx(160f, this)) / 2f);
				contactImage.setImageBitmap(croppedPhoto);
			}
		}

		// The detector's result decides whether the event counts as consumed.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
		ServiceHelper.onUserLeaving();
	}

}
