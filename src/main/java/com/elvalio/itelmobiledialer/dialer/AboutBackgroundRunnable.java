/*
 * Sets the background drawable of the registration_status image in an AboutActivity. The activity
 * and drawable id are held until run() is called, so the change can be posted and applied later.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.ImageView;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

final class AboutBackgroundRunnable implements Runnable {
    final AboutActivity activity;
    private final int resourceId;

    AboutBackgroundRunnable(AboutActivity aboutActivity, int resourceId) {
        activity = aboutActivity;
        this.resourceId = resourceId;
    }

    public final void run() {
        ((ImageView) activity.findViewById(R.id.registration_status)).setBackgroundResource(resourceId);
    }
}
