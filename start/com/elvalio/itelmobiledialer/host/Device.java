package com.elvalio.itelmobiledialer.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.database.IMDatabase;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.ims.ImsStatusFragment;
import com.elvalio.itelmobiledialer.signalling.NetworkStandIn;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.stubs.ContactsStandInProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Plays the device for the start runner and the tests: its contacts, the launcher, the screen. */
public final class Device
{
	private Device()
	{
	}

	/** Registers the contacts stand-in as the device's contacts provider. */
	public static ContactsStandInProvider contacts()
	{
		return Robolectric.setupContentProvider(ContactsStandInProvider.class, "com.android.contacts");
	}

	/** The app's singletons, emptied before each start as a new process would have them. */
	private static final Class<?>[] SINGLETONS = { ContactManager.class, IMDatabase.class, SIPProvider.class };

	/** Starts the app in a new process, as the launcher would. */
	public static RootActivity launch()
	{
		try
		{
			for (Class<?> singleton : SINGLETONS)
			{
				Field instance = singleton.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			}
			// The support library's local broadcasts are a process singleton too: a new process has no receivers.
			Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
			broadcasts.setAccessible(true);
			broadcasts.set(null, null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		SIPProvider.registered = false;
		ImsStatusFragment.presenceStatus = ImsStatusFragment.presenceNote = "";
		ITelMobileDialerGUI.statusText = "";
		// A device always has a contacts provider: the stand-in, empty unless the test filled it.
		if (ShadowContentResolver.getProvider(ContactsContract.AUTHORITY_URI) == null)
			contacts();
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		idle();
		return root;
	}

	/** After launch: the network knows the account, the app stores it as sign-up would and registers it. */
	public static void register(Context context, String number, String password)
	{
		NetworkStandIn.accounts.put(number, password);
		context.getSharedPreferences("MobileDialer", 0).edit().putString("username", number).putString("password", password).commit();
		SIPProvider.getInstance().register();
		pass(500);
	}

	/** Answers the activity the given tab of the launcher started for a result, as the device would. */
	public static void answer(Activity root, String tab, int resultCode, Intent data)
	{
		try
		{
			Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class, Intent.class, ComponentCaller.class, String.class);
			dispatch.setAccessible(true);
			dispatch.invoke(root, tab, shadowOf(root).getNextStartedActivityForResult().requestCode, resultCode, data, null, "result");
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		idle();
	}

	/** Runs what is due on the main thread now. */
	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the given time pass on the main thread, running what falls due. */
	public static void pass(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** The texts of the shown views, in layout order. */
	public static List<String> texts(View view)
	{
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts)
	{
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws IOException
	{
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		finally
		{
			out.close();
		}
	}
}
