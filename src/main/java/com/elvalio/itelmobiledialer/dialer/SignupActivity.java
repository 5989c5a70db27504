package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/**
 * Sign-up of a new account: the number goes to the sign-up server, which sends a PIN by SMS. The
 * PIN, read from the SMS or typed, is verified and becomes the account's password.
 */
public class SignupActivity extends Activity {

    SharedPreferences preferences;
    boolean signupSuccessful;
    CountDownTimer pinTimer;

    private final SignupReceiver receiver = new SignupReceiver(this);
    private boolean waitingForPin;
    private ProgressDialog progress;
    private TextView status;
    private EditText number;
    private EditText pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        preferences = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        status = (TextView) findViewById(R.id.signup_status);
        number = (EditText) findViewById(R.id.signup_number);
        pin = (EditText) findViewById(R.id.signup_pin);
        findViewById(R.id.signup_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                preferences.edit().putString("TEMP_NUMBER", number.getText().toString()).remove("TEMP_PIN").commit();
                startWaitingForPin();
                showProgress(R.string.signup_requesting);
                signupSendIntent("requesttype", "signup");
            }
        });
        findViewById(R.id.signup_verify).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopWaitingForPin();
                preferences.edit().putString("TEMP_NUMBER", number.getText().toString())
                        .putString("TEMP_PIN", pin.getText().toString()).commit();
                showProgress(R.string.signup_verifying);
                signupSendIntent("requesttype", "pin");
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("com.elvalio.itelmobiledialer.signupintent"));
    }

    @Override
    protected void onDestroy() {
        stopWaitingForPin();
        if (pinTimer != null) {
            pinTimer.cancel();
        }
        dismissProgress();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** Listens for the PIN's SMS, a system broadcast. */
    void startWaitingForPin() {
        if (!waitingForPin) {
            registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        }
        waitingForPin = true;
    }

    void stopWaitingForPin() {
        if (waitingForPin) {
            unregisterReceiver(receiver);
        }
        waitingForPin = false;
    }

    /** The server has sent the PIN by SMS: it is read as it arrives, or the user types it. */
    void getSmsAckReceived() {
        dismissProgress();
        status.setText(getString(R.string.signup_sms_sent, preferences.getString("TEMP_NUMBER", "")));
    }

    /** Sends a request of the given kind, with the number and the PIN, to the sign-up server. */
    void signupSendIntent(String key, String value) {
        Bundle request = new Bundle();
        request.putString(key, value);
        request.putString("number", preferences.getString("TEMP_NUMBER", ""));
        request.putString("pin", preferences.getString("TEMP_PIN", ""));
        SIPProvider.getInstance().signup(request);
    }

    void showProgress(int message) {
        if (progress == null) {
            progress = new ProgressDialog(this);
        }
        progress.setMessage(getString(message));
        progress.show();
    }

    void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    void handlePinFailure() {
        preferences.edit().remove("TEMP_PIN").commit();
        pin.setText("");
        status.setText(R.string.signup_pin_failed);
    }

    /** Stores the account, the number with the PIN as its password, and registers it. */
    void signupFinish() {
        pinTimer.cancel();
        preferences.edit().putString("username", preferences.getString("TEMP_NUMBER", ""))
                .putString("password", preferences.getString("TEMP_PIN", ""))
                .remove("TEMP_NUMBER").remove("TEMP_PIN").commit();
        SIPProvider.getInstance().register();
    }
}
