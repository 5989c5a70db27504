package com.elvalio.itelmobiledialer.dialer;

import android.widget.ImageView;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

final class SetBackgroundRunnable implements Runnable {
    final RateActivity activity;
    private final int resourceId;

    SetBackgroundRunnable(RateActivity rateActivity, int i) {
        activity = rateActivity;
        resourceId = i;
    }

    public final void run() {
        ((ImageView) activity.findViewById(R.id.registration_status)).setBackgroundResource(resourceId);
    }
}
