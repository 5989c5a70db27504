/*
 * Tests the more tab and the screens its cells open. tap shows the tab, drops intents already
 * queued, clicks a cell's icon and returns the intent that click started. open builds that
 * intent's activity the way the system would and lets 500 ms pass. rateFor feeds a number in
 * through onNumberSelected and reads the rate screen's text, and statusIcon reports which drawable
 * backs the registration indicator.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.host.Device;
import com.elvalio.itelmobiledialer.signalling.NetworkStandIn;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MorePageTest {

    /** Shows the more tab, taps the icon of the cell (0 rates, 1 about, 2 invite, 3 sign-up); gives the intent it starts. */
    static Intent tap(RootActivity root, int cell) {
        root.getTabHost().setCurrentTabByTag("more");
        Device.idle();
        shadowOf((Activity) root).clearNextStartedActivities(); // the sign-up a new user is offered at start
        ((ViewGroup) root.getCurrentActivity().findViewById(R.id.more_grid)).getChildAt(cell).findViewById(R.id.menu_icon).performClick();
        // Because the queue was cleared just before the click, the intent returned is the one this
        // click started.
        return shadowOf((Activity) root).getNextStartedActivity();
    }

    /** Taps the cell and starts the screen it asks for, as the device would. */
    static <T extends Activity> T open(RootActivity root, int cell, Class<T> screen) {
        // setup runs create, start, post-create, resume and visible, so the screen is fully shown
        // before time is passed.
        T activity = Robolectric.buildActivity(screen, tap(root, cell)).setup().get();
        Device.pass(500);
        return activity;
    }

    private static String rateFor(String number) {
        RootActivity root = Device.launch();
        tap(root, 1); // the more tab was shown before the number was typed
        // The number arrives as if it had been chosen on the dialer, and the rate screen opened
        // next shows the rate for it.
        root.onNumberSelected(number);
        return ((TextView) open(root, 0, RateActivity.class).findViewById(R.id.info)).getText().toString();
    }

    private static int statusIcon(Activity screen) {
        // getCreatedFromResId gives the drawable resource the background was inflated from, so
        // tests compare resource ids rather than pixels.
        return shadowOf(screen.findViewById(R.id.registration_status).getBackground()).getCreatedFromResId();
    }

    @Test
    public void moreTabShowsItsCellsAndOpensSignup() {
        RootActivity root = Device.launch();
        root.getTabHost().setCurrentTabByTag("more");
        Device.idle();
        // Only the start of the text list is checked, so texts after the four cell labels don't
        // affect the result.
        assertTrue(Device.texts(root.getCurrentActivity().getWindow().getDecorView()).toString().startsWith("[Rates, About, Invite friends, Sign up"));
        assertEquals("com.elvalio.itelmobiledialer.dialer.SignupActivity", tap(root, 3).getComponent().getClassName());
    }

    @Test
    public void rateOfTheDialersNumberShows() {
        // The rate screen shows the number itself before the country and price, while the in-call
        // label uses "Rate:" instead.
        assertEquals("4420: United Kingdom, 0.020 USD/min", rateFor("4420"));
    }

    @Test
    public void unknownOrEmptyNumbersGetNoRate() {
        // A number with no known rate and an empty number get two different messages.
        assertEquals("No rate is known for 999.", rateFor("999"));
        assertEquals("Type a number on the dialer to see its rate.", rateFor(""));
    }

    @Test
    public void aboutAndRateShowTheRegistrationState() {
        RootActivity root = Device.launch();
        assertEquals(R.drawable.inactive, statusIcon(open(root, 1, AboutActivity.class)));
        // Registering changes the icon on screens opened afterwards, both about and rate.
        Device.register(root, "5551234", "secret");
        assertEquals(R.drawable.active, statusIcon(open(root, 1, AboutActivity.class)));
        assertEquals(R.drawable.active, statusIcon(open(root, 0, RateActivity.class)));
    }

    @Test
    public void duringACallTheDialerShowsItsRateAndDuration() {
        RootActivity root = Device.launch();
        Device.register(root, "5550100", "secret");
        ITelMobileDialerGUI dialer = (ITelMobileDialerGUI) root.getCurrentActivity();
        ((EditText) dialer.findViewById(R.id.dial_number)).setText("4420");
        dialer.findViewById(R.id.call_button).performClick();
        // Passing the ring time plus 2.5 s puts the call past two seconds of talk. The label shows
        // whole seconds, 0:02.
        Device.pass(NetworkStandIn.RING_TIME + 2500);
        assertEquals("Rate: United Kingdom, 0.020 USD/min", dialer.rateLabel.getText().toString());
        assertEquals("Duration: 0:02", dialer.durationLabel.getText().toString());
    }
}
