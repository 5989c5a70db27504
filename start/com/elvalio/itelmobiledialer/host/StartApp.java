package com.elvalio.itelmobiledialer.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.signalling.NetworkStandIn;
import com.elvalio.itelmobiledialer.stubs.ContactsStandInProvider;
import com.elvalio.itelmobiledialer.stubs.UploadStandIn;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as a device would: a few contacts on the phone, the launcher opened, an account
 * registered, each tab shown in turn, its texts printed and a picture of the screen written to target/; then 5551234
 * is dialled and called, and the call frame is shown the same way.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		ContactsStandInProvider contacts = Device.contacts();
		contacts.addContact("Ann Lee", true, "5551234", "5559876");
		contacts.addContact("Bob Stone", false, "5550000");
		contacts.addContact("Carla Diaz", false, "4420123");

		UploadStandIn upload = UploadStandIn.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit().putString("profile_picture_url", upload.url()).commit();
		RootActivity root = Device.launch();
		Device.register(root, "5550100", "secret");
		NetworkStandIn.get().setPresence("5551234", "busy", "In a meeting");
		TabHost tabs = root.getTabHost();
		for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++)
		{
			tabs.setCurrentTab(i);
			Device.pass(1000);
			View screen = root.getWindow().getDecorView();
			System.out.println("== tab " + tabs.getCurrentTabTag() + " ==");
			for (String text : Device.texts(screen))
				System.out.println(text);
			Device.screenshot(root, new File("target/start-" + tabs.getCurrentTabTag() + ".png"));
		}

		// Dial 5551234 and call: the dialer opens the call frame, which the device then starts.
		tabs.setCurrentTabByTag("dialer");
		Activity dialer = root.getCurrentActivity();
		((EditText) dialer.findViewById(R.id.dial_number)).setText("5551234");
		dialer.findViewById(R.id.call_button).performClick();
		Device.idle();
		Activity frame = Robolectric.buildActivity(CallFrameGUIActivity.class, shadowOf((Activity) root).getNextStartedActivity()).setup().get();
		Device.pass(3000);
		System.out.println("== call frame ==");
		for (String text : Device.texts(frame.getWindow().getDecorView()))
			System.out.println(text);
		Device.screenshot(frame, new File("target/start-callframe.png"));
	}
}
