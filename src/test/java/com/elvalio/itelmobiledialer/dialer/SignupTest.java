/*
 * Tests first-run sign-up under Robolectric. openSignup launches with no stored account, checks
 * that the launcher asked for the sign-up screen, builds that screen from the request and types a
 * number. Each test then presses buttons and passes device time so the network's SMS PIN arrives
 * and is verified. It checks the toasts, the progress dialog, the saved username and password, the
 * network accounts and SIP registration. root is kept so tests can read preferences and the
 * current tab afterwards.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.host.Device;
import com.elvalio.itelmobiledialer.signalling.NetworkStandIn;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupTest
{
	private RootActivity root;

	/** Starts the app with no account: the launcher opens the sign-up screen, which the device shows. */
	private ActivityController<SignupActivity> openSignup(String number)
	{
		root = Device.launch();
		// The launcher's request goes through the application, so it is read from the
		// application's shadow.
		Intent next = shadowOf(root.getApplication()).getNextStartedActivity();
		assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<SignupActivity> signup = Robolectric.buildActivity(SignupActivity.class, next).setup();
		((EditText) signup.get().findViewById(R.id.signup_number)).setText(number);
		return signup;
	}

	@Test
	public void newUserSignsUpWithTheSmsPinAndIsRegistered()
	{
		ActivityController<SignupActivity> signup = openSignup("5551234");
		signup.get().findViewById(R.id.signup_button).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// After 1.1 s the latest toast is the SMS text. It is captured before the success toast
		// replaces it.
		Device.pass(1100);
		String sms = ShadowToast.getTextOfLatestToast();
		Device.pass(1000);
		assertEquals("Signup success", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Success finishes the screen, and the test then drives the rest of its lifecycle itself.
		assertTrue(signup.get().isFinishing());
		signup.pause().stop().destroy();
		Device.pass(500);
		// MobileDialer is the preferences file where the account is saved.
		SharedPreferences prefs = root.getSharedPreferences("MobileDialer", 0);
		assertEquals("5551234", prefs.getString("username", ""));
		// The SMS body is "SIGNUP:" followed by the PIN, and that PIN becomes the saved password.
		assertEquals("SIGNUP:" + prefs.getString("password", ""), sms);
		// The network holds the same password for the number, so the saved credentials match its
		// account.
		assertEquals(NetworkStandIn.accounts.get("5551234"), prefs.getString("password", ""));
		assertTrue(SIPProvider.registered);
		assertEquals("Registered", ((TextView) root.getCurrentActivity().findViewById(R.id.registration_text)).getText().toString());
	}

	@Test
	public void wrongPinEndsInInvalidPasswordAndNoAccount()
	{
		ActivityController<SignupActivity> signup = openSignup("5559876");
		SignupActivity activity = signup.get();
		activity.findViewById(R.id.signup_button).performClick();
		Device.pass(300);
		// typed before the SMS arrives; the PIN has four digits
		((EditText) activity.findViewById(R.id.signup_pin)).setText("00000");
		activity.findViewById(R.id.signup_verify).performClick();
		// Nine seconds lets verification of the wrong PIN run through to its failure state.
		Device.pass(9000);
		assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.signup_pin_failed), ((TextView) activity.findViewById(R.id.signup_status)).getText().toString());
		// The wrong PIN is cleared while the screen stays open for another try.
		assertEquals("", ((EditText) activity.findViewById(R.id.signup_pin)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());
		assertNull(NetworkStandIn.accounts.get("5559876"));
		assertEquals("", root.getSharedPreferences("MobileDialer", 0).getString("username", ""));
		assertFalse(SIPProvider.registered);
	}

	@Test
	public void anEmptyNumberGetsNoPinAndNoAccount()
	{
		openSignup("").get().findViewById(R.id.signup_button).performClick();
		// Ten seconds pass with no SMS ever shown, so no toast was made.
		Device.pass(10000);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(NetworkStandIn.accounts.containsKey(""));
		assertNull(root.getSharedPreferences("MobileDialer", 0).getString("password", null));
	}

	@Test
	public void onlyTheSignupSendersSmsCountsAndAnAccountSkipsSignup()
	{
		ActivityController<SignupActivity> signup = openSignup("5550000");
		signup.get().findViewById(R.id.signup_button).performClick();
		Device.pass(300);
		// A PIN from a different sender is ignored: no toast appears and no TEMP_PIN is stored.
		NetworkStandIn.get().sms("BANK", "1234");
		Device.idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(signup.get().preferences.getString("TEMP_PIN", null));
		Device.pass(2000);
		// The genuine SMS still completes sign-up after the ignored one.
		assertEquals("Signup success", ShadowToast.getTextOfLatestToast());
		signup.pause().stop().destroy();
		// With an account now saved, a fresh launch asks for no sign-up screen.
		assertNull(shadowOf(Device.launch().getApplication()).getNextStartedActivity());
	}
}
