package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.host.Device;
import com.elvalio.itelmobiledialer.signalling.NetworkStandIn;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MorePageTest {

    /** Shows the more tab, taps the cell with the label and gives the intent it starts. */
    static Intent tap(RootActivity root, String label) {
        root.getTabHost().setCurrentTabByTag("more");
        Device.idle();
        GridView grid = (GridView) root.getCurrentActivity().findViewById(R.id.more_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (label.equals(((TextView) cell.findViewById(R.id.menu_icon_text)).getText().toString())) {
                cell.findViewById(R.id.menu_icon).performClick();
            }
        }
        return shadowOf((Activity) root).getNextStartedActivity();
    }

    static <T extends Activity> T open(RootActivity root, String label, Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, tap(root, label)).setup().get();
        Device.pass(500);
        return activity;
    }

    private static String rateFor(String number) {
        RootActivity root = Device.launch();
        root.onNumberSelected(number);
        return ((TextView) open(root, "Rates", RateActivity.class).findViewById(R.id.info)).getText().toString();
    }

    private static int statusIcon(Activity screen) {
        return shadowOf(screen.findViewById(R.id.registration_status).getBackground()).getCreatedFromResId();
    }

    @Test
    public void moreTabShowsItsCellsAndOpensSignup() {
        RootActivity root = Device.launch();
        root.getTabHost().setCurrentTabByTag("more");
        Device.idle();
        assertTrue(Device.texts(root.getCurrentActivity().getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("Rates", "About", "Invite friends", "Sign up")));
        assertEquals("com.elvalio.itelmobiledialer.dialer.SignupActivity", tap(root, "Sign up").getComponent().getClassName());
    }

    @Test
    public void rateOfTheDialersNumberShows() {
        assertEquals("4420: United Kingdom, 0.020 USD/min", rateFor("4420"));
    }

    @Test
    public void longestPrefixWinsAndUnknownOrEmptyNumbersGetNoRate() {
        assertEquals("447700: United Kingdom mobile, 0.090 USD/min", rateFor("447700"));
        assertEquals("No rate is known for 999.", rateFor("999"));
        assertEquals("Type a number on the dialer to see its rate.", rateFor(""));
    }

    @Test
    public void aboutAndRateShowTheRegistrationState() {
        RootActivity root = Device.launch();
        assertEquals(R.drawable.inactive, statusIcon(open(root, "About", AboutActivity.class)));
        NetworkStandIn.accounts.put("5551234", "secret");
        root.getSharedPreferences("MobileDialer", 0).edit().putString("username", "5551234").putString("password", "secret").commit();
        SIPProvider.getInstance().register();
        Device.pass(500);
        assertEquals(R.drawable.active, statusIcon(open(root, "About", AboutActivity.class)));
        assertEquals(R.drawable.active, statusIcon(open(root, "Rates", RateActivity.class)));
    }

    private static String[] duration(ITelMobileDialerGUI dialer, String number, String duration) {
        dialer.callNumber = number;
        LocalBroadcastManager.getInstance(dialer).sendBroadcast(
                new Intent("com.elvalio.dialer.broadcastfromdialer").putExtra("display_duration", duration));
        Device.pass(500);
        return new String[] { dialer.rateLabel.getText().toString(), dialer.durationLabel.getText().toString() };
    }

    @Test
    public void duringACallTheDialerShowsItsRateAndDuration() {
        ITelMobileDialerGUI dialer = (ITelMobileDialerGUI) Device.launch().getCurrentActivity();
        duration(dialer, "15551234", "0:01");
        String[] labels = duration(dialer, "15551234", "0:02");
        assertEquals("Rate: United States, 0.010 USD/min", labels[0]);
        assertEquals("Duration: 0:02", labels[1]);
        // the next call gets its own rate
        assertEquals("Rate: Unknown", duration(dialer, "999", "0:01")[0]);
    }
}
