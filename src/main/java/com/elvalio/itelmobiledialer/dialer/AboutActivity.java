/*
 * Shows the about layout and posts an AboutBackgroundRunnable once onCreate has run, handing it a
 * drawable chosen from the registration state.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/** About the app, with the registration state. */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        // SIPProvider.registered is read only here, so the drawable reflects the state at creation
        // and is not updated while the screen stays open.
        new Handler().post(new AboutBackgroundRunnable(this, SIPProvider.registered ? R.drawable.active : R.drawable.inactive));
    }
}
