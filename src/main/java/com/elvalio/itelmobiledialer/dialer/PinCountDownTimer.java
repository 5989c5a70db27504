/*
 * Drives PIN verification for the signup activity held by its SignupStepRunnable owner. Over 8
 * seconds it ticks every 2 seconds, and each tick asks for a pinverification request to be sent.
 * If signupSuccessful is still false when the time runs out, it shows an invalid-password toast,
 * runs the PIN failure handling and dismisses the progress display.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

final class PinCountDownTimer extends CountDownTimer {
    final SignupStepRunnable owner;

    PinCountDownTimer(SignupStepRunnable signupStepRunnable) {
        super(8000, 2000);
        owner = signupStepRunnable;
    }

    public final void onFinish() {
        if (!owner.activity.signupSuccessful) {
            Toast.makeText(owner.activity, R.string.invalid_password, Toast.LENGTH_LONG).show();
            owner.activity.handlePinFailure();
            owner.activity.dismissProgress();
            owner.activity.signupSuccessful = false;
        }
    }

    public final void onTick(long millisUntilFinished) {
        owner.activity.signupSendIntent("requesttype", "pinverification");
    }
}
