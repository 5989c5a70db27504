/*
 * Reads the number extra, shows an asking message and requests that number's rate from
 * SIPProvider. It then posts the answer, or a no-rate text, back to this activity through its
 * handler. A screen opened without a number shows only the layout and its background.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/** Shows the rate of calls to the dialer's number (extra "number"), as the network gives it. */
public class RateActivity extends Activity {

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_layout);
        // The registration state is read once, at creation.
        handler.post(new SetBackgroundRunnable(this, SIPProvider.registered ? R.drawable.active : R.drawable.inactive));
        final String number = getIntent().getStringExtra("number");
        // A null or empty number returns before any request is made.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        ((TextView) findViewById(R.id.info)).setText(getString(R.string.rate_asking, number));
        SIPProvider.getInstance().requestRate(number, new SIPProvider.RateListener() {
            @Override
            public void onRate(String rate) {
                // A null answer becomes the rate_none text for the number; any other answer is
                // shown as "number: rate", posted so the update runs on the activity's thread.
                handler.post(new SetTextRunnable(RateActivity.this, rate == null ? getString(R.string.rate_none, number) : number + ": " + rate));
            }
        });
    }
}
