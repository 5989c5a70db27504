/*
 * Handles two broadcasts for a SignupActivity. An SMS whose sender matches the signup_sms_token
 * string has its body saved as TEMP_PIN and starts the next signup step. A signup intent carries a
 * requesttype of success, sms_ack or pin_received. These finish signup, report the SMS
 * acknowledgement, or start the next step, and both step paths also stop the PIN wait.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

final class SignupReceiver extends BroadcastReceiver {

    final SignupActivity activity;

    SignupReceiver(SignupActivity signupActivity) {
        activity = signupActivity;
    }

    public final void onReceive(Context context, Intent intent) {
        String destinationAddress;
        Bundle extras;
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            extras = intent.getExtras();
            if (extras != null) {
                // Only the first PDU of the pdus extra is decoded, so a message split into several
                // parts yields only its first part's body.
                SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) ((Object[]) extras.get("pdus"))[0]);
                String message = smsMessage.getMessageBody();
                destinationAddress = smsMessage.getOriginatingAddress();
                // The sender is compared case-insensitively with a string resource; messages from
                // any other sender are ignored.
                if (destinationAddress.equalsIgnoreCase(activity.getString(R.string.signup_sms_token))) {
                    Toast.makeText(activity, destinationAddress + ":" + message, 2000)
                            .show();
                    // commit() writes synchronously before the next step is posted, so TEMP_PIN is
                    // already stored when that step runs.
                    activity.preferences.edit().putString("TEMP_PIN", message).commit();
                    new Handler().post(new SignupStepRunnable(activity));

                    activity.stopWaitingForPin();
                }
            }
        } else if ("com.elvalio.itelmobiledialer.signupintent".equals(intent.getAction())) {
            extras = intent.getExtras();
            if (extras != null) {
                // This variable, reused from the SMS branch, now holds the requesttype value,
                // which is matched case-insensitively.
                destinationAddress = extras.getString("requesttype");

                if (destinationAddress.equalsIgnoreCase("success")) {

                    activity.stopWaitingForPin();
                    activity.dismissProgress();
                    Toast.makeText(activity, R.string.signup_success, Toast.LENGTH_LONG).show();
                    // Setting this flag makes a running PinCountDownTimer skip its
                    // invalid-password handling when it finishes.
                    activity.signupSuccessful = true;

                    activity.signupFinish();
                    activity.finish();
                } else if (destinationAddress.equalsIgnoreCase("sms_ack")) {
                    activity.getSmsAckReceived();
                } else if (destinationAddress
                        .equalsIgnoreCase("pin_received")) {
                    // pin_received runs the same step as a matching SMS but stores no TEMP_PIN
                    // here.
                    new Handler().post(new SignupStepRunnable(activity));
                    activity.stopWaitingForPin();

                }
            }
        }
    }
}
