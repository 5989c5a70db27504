/*
 * Sets the background drawable of the registration_status image in a RateActivity. The activity
 * and drawable id are held until run() is called, so the update can be posted.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.ImageView;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

final class SetBackgroundRunnable implements Runnable {
    final RateActivity activity;
    private final int resourceId;

    SetBackgroundRunnable(RateActivity rateActivity, int resourceId) {
        activity = rateActivity;
        this.resourceId = resourceId;
    }

    public final void run() {
        ((ImageView) activity.findViewById(R.id.registration_status)).setBackgroundResource(resourceId);
    }
}
