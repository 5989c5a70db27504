package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/** The PIN is at hand: verifies it with the sign-up server until the countdown ends. */
final class SignupStepRunnable implements Runnable {

    final SignupActivity activity;

    SignupStepRunnable(SignupActivity signupActivity) {
        activity = signupActivity;
    }

    public final void run() {
        activity.showProgress(R.string.signup_verifying);
        if (activity.pinTimer != null) {
            activity.pinTimer.cancel();
        }
        activity.pinTimer = new PinCountDownTimer(this).start();
    }
}
