/*
 * Puts the given text into the info TextView of a RateActivity. The text is held until run() is
 * called, so the change can be posted.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.TextView;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

final class SetTextRunnable implements Runnable {

    private final CharSequence text;
    final RateActivity activity;

    SetTextRunnable(RateActivity rateActivity, CharSequence text) {
        activity = rateActivity;
        this.text = text;
    }

    public final void run() {
        ((TextView) activity.findViewById(R.id.info)).setText(text);
    }
}
