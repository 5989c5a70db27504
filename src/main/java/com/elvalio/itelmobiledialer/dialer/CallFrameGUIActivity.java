/*
 * Runs the in-call screen. It shows the caller's name, number and photo, and offers accept/decline
 * or end-call buttons, a sliding DTMF dialpad, mute, speaker, Bluetooth and sound toggles, gain
 * seek bars and a link-quality indicator. It talks to the call side only through local broadcasts:
 * commands leave as one extra on a "com.elvalio.itelmobiledialer.dialerguiintent" intent, and
 * updates arrive through dialerReceiver, which is registered for
 * "com.elvalio.dialer.broadcastfromdialer". Static helpers take the activity as a parameter so
 * that separate listener classes can drive it. onCreate must run first because it binds every
 * view, the handler, the sensor and the wake lock, and onDestroy undoes that setup.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer;
import com.elvalio.itelmobiledialer.media.MediaCounters;
import com.elvalio.itelmobiledialer.media.MediaState;
import com.elvalio.itelmobiledialer.media.PacketStats;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.DtmfTonePlayer;
import com.elvalio.itelmobiledialer.util.ServiceHelper;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

public class CallFrameGUIActivity extends Activity implements SensorEventListener {
    /**
     * Static and volatile, so its value is shared across classes and threads and outlives any one
     * activity instance. onCreate clears it, and setSpeaker keeps it in step with the speaker
     * command last sent.
     */
    public static volatile boolean speakerOn;
    /**
     * durationUpdates is reset to zero in onCreate so that a new call does not carry over the
     * previous call's count.
     */
    int callDuration = 0, dialpadState, durationUpdates = 0, headsetCount;
    /**
     * Each holds the resource-id name of the gain label now shown in green, and each starts at
     * step 1. If resetSeekLabel runs after highlightSeekLabel, it reads the freshly stored name
     * and whitens the new label instead of the old one.
     */
    String inControlId = "in_control_1", outControlId = "out_control_1";
    private Sensor proximitySensor;
    DtmfTonePlayer dtmfPlayer;
    private SensorManager sensorManager;
    TextView timerText, linkQualityText, statusText;
    private MultiDirectionSlidingDrawer dialpadDrawer;
    ImageView handleImage, linkQualityImage;
    /**
     * Set by setBluetoothPending and read once in onResume, which clears it whatever the outcome.
     */
    boolean bluetoothPending = false;
    private LinearLayout endCallSpace, acceptDeclineSpace, muteButtonBack,
            bluetoothButtonBack, speakerButtonBack, soundButtonBack;
    LinearLayout qualityBar;
    private SeekBar inControlBar, outControlBar;
    private ToggleButton muteButton, soundButton, speakerButton;
    ToggleButton bluetoothButton;
    BluetoothAdapter bluetoothAdapter = null;
    BluetoothHeadset bluetoothHeadset;
    private BluetoothDevice connectedDevice = null;
    private BluetoothProfile.ServiceListener profileListener;
    private Handler handler;
    private ImageView contactImage, soundControlImage;
    private TextView nameText, numberText, enterNumberText;
    private final boolean ready = false;
    /**
     * updateLinkQuality divides the missing-packet count by this value to get the figure it
     * compares against 20 and 40.
     */
    private final int qualityDivisor = 5;
    private ViewGroup soundControlPanel;
    private int state = 1;
    /**
     * Tracks whether the gain panel is visible. Both the sound-control button and the close button
     * flip it, so the two always agree.
     */
    private boolean soundControlOpen = false;
    /**
     * Captured in onCreate before any setVolumeControlStream call, so that onDestroy can hand the
     * volume keys back to whatever stream they controlled before this screen.
     */
    private int previousVolumeStream;

    /**
     * Hides the bar immediately and posts a CallEndRunnable to run 200 ms later on the main-thread
     * handler. The handler is created in onCreate, so this must not be called before onCreate.
     */
    final void hideQualityBar() {
        qualityBar.setVisibility(View.INVISIBLE);
        handler.postDelayed(new CallEndRunnable(this), 200);
    }

    // Restores the default colour of the currently highlighted gain label of the given bar.
    static void resetSeekLabel(final CallFrameGUIActivity activity, final SeekBar bar) {
        final String labelId;
        // Any bar other than in_control is treated as the outgoing-gain bar.
        if (bar.getId() == R.id.in_control) {
            labelId = activity.inControlId;
        } else {
            labelId = activity.outControlId;
        }
        // The label is found by its resource name at run time, so the stored name must match a
        // TextView id in the callframe layout.
        if (labelId != null) {
            ((TextView) activity.findViewById(activity.getResources()
                    .getIdentifier(labelId, "id", activity.getPackageName()))).setTextColor(Color.WHITE);
        }
    }

    // Highlights the gain label matching the given step and remembers it.
    static void highlightSeekLabel(final CallFrameGUIActivity activity, final SeekBar bar, final int step) {
        final String labelId;
        // For example, step 3 on the incoming bar builds "in_control_3", turns that label green
        // and stores the name so a later resetSeekLabel whitens it. Each step a bar can report
        // therefore needs a matching label id in the layout.
        if (bar.getId() == R.id.in_control) {
            labelId = "in_control_" + step;
            activity.inControlId = labelId;
        } else {
            labelId = "out_control_" + step;
            activity.outControlId = labelId;
        }
        ((TextView) activity.findViewById(activity.getResources().getIdentifier(labelId, "id", activity.getPackageName())))
                .setTextColor(Color.GREEN);
    }

    static void setSpeaker(final CallFrameGUIActivity activity, final boolean on) {
        // The flag changes as soon as the command is broadcast. It reflects what was requested,
        // not any confirmation from the call side.
        if (on) {
            activity.sendCallCommand("from_call", "start_speaker");
            speakerOn = true;
        } else {
            activity.sendCallCommand("from_call", "stop_speaker");
            speakerOn = false;
        }
    }

    /**
     * The name is the extra key, such as "from_call" for control commands or "send_dtmf" for
     * digits. A fresh intent per call means each broadcast carries exactly one extra, and
     * LocalBroadcastManager delivers it only to receivers in this process, asynchronously.
     */
    final void sendCallCommand(final String name, final String value) {
        final Intent refreshCallFrameIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        refreshCallFrameIntent.putExtra(name, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(refreshCallFrameIntent);
    }

    final void toggleBluetooth(final boolean toOn) {
        // Turning on takes one of three paths. If the adapter is off, the user is asked to enable
        // it with request code 100; onActivityResult then re-enters here, now taking the second
        // path. On API 11 and later, a headset profile proxy is requested asynchronously through
        // BluetoothServiceListener. On older APIs, start_bluetooth is sent directly.
        if (toOn) {
            if (!bluetoothAdapter.isEnabled()) {
                final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, 100);
            } else if (Build.VERSION.SDK_INT >= 11) {
                profileListener = new BluetoothServiceListener(this);
                bluetoothAdapter.getProfileProxy(this, profileListener,
                        BluetoothProfile.HEADSET);
            } else {
                Toast.makeText(this, getString(R.string.bluetooth_on), 3000).show();
                sendCallCommand("from_call", "start_bluetooth");
            }
        } else {
            Toast.makeText(this, getString(R.string.bluetooth_off), Toast.LENGTH_SHORT).show();
            sendCallCommand("from_call", "stop_bluetooth");
        }
    }

    private void acceptCall() {
        sendCallCommand("from_call", "accept");
    }

    static void setMute(final CallFrameGUIActivity activity, final boolean on) {
        if (on) {
            activity.sendCallCommand("from_call", "start_mute");
        } else {
            activity.sendCallCommand("from_call", "stop_mute");
        }
    }

    /**
     * Used for the end-call button, the decline button and the end-call key, so each of them also
     * hides the quality bar and schedules the CallEndRunnable.
     */
    private void rejectCall() {
        sendCallCommand("from_call", "reject");
        hideQualityBar();
    }

    // Shows the link quality from the share of missing packets.
    static void updateLinkQuality(final CallFrameGUIActivity activity) {
        // With no packets received, a network error is shown and the counters are left untouched,
        // so the next update still sees the accumulated missing count.
        if (PacketStats.getReceivedCount() == 0) {
            activity.linkQualityText.setText(activity.getString(R.string.quality_network_error));
            activity.linkQualityImage.setBackgroundResource(android.R.drawable.presence_busy);
        } else {
            // Integer division: 90 missing gives 18 (good), 150 gives 30 (medium) and 250 gives 50
            // (poor). Both counters are then reset, so each update rates only the packets seen
            // since the previous one.
            final int missingPercent = PacketStats.getMissingCount() / activity.qualityDivisor;
            PacketStats.resetMissingCount();
            PacketStats.resetReceivedCount();
            Log.i("CallFrame", "missing % is " + missingPercent);
            if (missingPercent <= 20) {
                activity.linkQualityText.setText(activity.getString(R.string.quality_good));
                activity.linkQualityImage.setBackgroundResource(android.R.drawable.presence_online);
            } else if (missingPercent <= 40) {
                activity.linkQualityText.setText(activity.getString(R.string.quality_medium));
                activity.linkQualityImage.setBackgroundResource(android.R.drawable.presence_away);
            } else {
                activity.linkQualityText.setText(activity.getString(R.string.quality_poor));
                activity.linkQualityImage.setBackgroundResource(android.R.drawable.presence_busy);
            }
        }
    }

    final void showOngoingCallControls() {
        // From now on the volume keys adjust call volume instead of ringer volume.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // Swaps the accept/decline row for the end-call row. INVISIBLE keeps the hidden row's
        // layout space.
        findViewById(R.id.accept_decline_button_space).setVisibility(View.INVISIBLE);
        findViewById(R.id.endcall_button_space).setVisibility(View.VISIBLE);
    }

    static void setSoundOff(final CallFrameGUIActivity activity, final boolean off) {
        // The flag is inverted relative to the command: off = true sends stop_sound.
        if (off) {
            activity.sendCallCommand("from_call", "stop_sound");
        } else {
            activity.sendCallCommand("from_call", "start_sound");
        }
    }

    static void setBluetoothPending(final CallFrameGUIActivity activity) {
        // Only records the request. The Bluetooth work happens in onResume, once the activity is
        // in front again.
        activity.bluetoothPending = true;
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 100 is the request code used by toggleBluetooth when it asks the user to enable
        // Bluetooth.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                toggleBluetooth(true);
            } else {
                // Unchecking the button notifies its change listener, just as a user toggle would.
                bluetoothButton.setChecked(false);
            }
        }
    }

    public void onClick(final View v) {
        // Dispatches on the id of the tapped view. Ids that match no case do nothing.
        switch (v.getId()) {
            case R.id.cp_one:
                // Each digit key does three things: it sends the character as a DTMF command,
                // appends it to the visible entry field and plays the tone locally.
                sendCallCommand("send_dtmf", "1");
                enterNumberText.setText(enterNumberText.getText()
                        .toString() + "1");
                dtmfPlayer.play(1);
                break;
            case R.id.cp_two:
                sendCallCommand("send_dtmf", "2");
                enterNumberText.setText(enterNumberText.getText()
                        .toString() + "2");
                dtmfPlayer.play(2);
                break;
            case R.id.cp_three:
                sendCallCommand("send_dtmf", "3");
                enterNumberText.setText(enterNumberText.getText()
                        .toString() + "3");
                dtmfPlayer.play(3);
                break;
            case R.id.cp_four:
                sendCallCommand("send_dtmf", "4");
                enterNumberText.setText(enterNumberText.getText()
                        .toString() + "4");
                dtmfPlayer.play(4);
                break;
            case R.id.cp_five:
                sendCallCommand("send_dtmf", "5");
                enterNumberText.setText(enterNumberText.getText()
                        .toString() + "5");
                dtmfPlayer.play(5);
                break;
            case R.id.cp_six:
                sendCallCommand("send_dtmf", "6");
                enterNumberText.setText(enterNumberText.getText()
                        .toString() + "6");
                dtmfPlayer.play(6);
                break;
            case R.id.cp_seven:
                sendCallCommand("send_dtmf", "7");
                enterNumberText.setText(enterNumberText.getText()
                        .toString() + "7");
                dtmfPlayer.play(7);
                break;
            case R.id.cp_eight:
                sendCallCommand("send_dtmf", "8");
                enterNumberText.setText(enterNumberText.getText()
                        .toString() + "8");
                dtmfPlayer.play(8);
                break;
            case R.id.cp_nine:
                sendCallCommand("send_dtmf", "9");
                enterNumberText.setText(enterNumberText.getText()
                        .toString() + "9");
                dtmfPlayer.play(9);
                break;
            case R.id.cp_star:
                sendCallCommand("send_dtmf", "*");
                enterNumberText.setText(enterNumberText.getText()
                        .toString() + "*");
                // Tone index 10 is used for star and 11 for hash. Digits use their own value, so
                // zero uses 0.
                dtmfPlayer.play(10);
                break;
            case R.id.cp_hash:
                sendCallCommand("send_dtmf", "#");
                enterNumberText.setText(enterNumberText.getText()
                        .toString() + "#");
                dtmfPlayer.play(11);
                break;
            case R.id.cp_zero:
                sendCallCommand("send_dtmf", "0");
                enterNumberText.setText(enterNumberText.getText()
                        .toString() + "0");
                dtmfPlayer.play(0);
                break;
            case R.id.endcall_button:
                rejectCall();
                break;
            case R.id.accept_button:
                acceptCall();
                break;
            case R.id.decline_button:
                rejectCall();
                break;
            case R.id.sound_control_button:
            // Both buttons share one toggle: the first tap opens the panel with the gain_on icon,
            // and the next tap from either button closes it.
            case R.id.close_button: {
                if (!soundControlOpen) {

                    soundControlImage.setImageResource(R.drawable.gain_on);
                    soundControlPanel.setVisibility(View.VISIBLE);

                } else {
                    soundControlImage.setImageResource(R.drawable.gain_off);
                    soundControlPanel.setVisibility(View.GONE);
                }
                soundControlOpen = !soundControlOpen;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These statics outlive an activity instance, so they are cleared before anything can read
        // them for the new call.
        speakerOn = false;
        durationUpdates = 0;
        MediaCounters.count = 0;
        MediaState.state = 0;

        // Saved before setContentView or any stream change, so the value restored in onDestroy is
        // the one that was active before this screen.
        previousVolumeStream = getVolumeControlStream();

        setContentView(R.layout.callframe);

        // Created on the main thread. Later UI work is posted through it, and sensor callbacks are
        // delivered on it.
        handler = new Handler();
        qualityBar = (LinearLayout) findViewById(R.id.quality_bar);
        qualityBar.setVisibility(View.INVISIBLE);
        linkQualityText = (TextView) findViewById(R.id.link_quality);
        linkQualityImage = (ImageView) findViewById(R.id.link_quality_image);

        soundControlImage = (ImageView) findViewById(R.id.sound_control_button);
        soundControlPanel = (LinearLayout) findViewById(R.id.sound_control_panel);

        dialpadDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.dialpad_drawer);

        handleImage = (ImageView) findViewById(R.id.handle);

        dialpadDrawer.setOnDrawerCloseListener(new DtmfCloseAction(CallFrameGUIActivity.this));
        dialpadDrawer.setOnDrawerOpenListener(new DtmfOpenAction(CallFrameGUIActivity.this));

        endCallSpace = (LinearLayout) findViewById(R.id.endcall_button_space);
        acceptDeclineSpace = (LinearLayout) findViewById(R.id.accept_decline_button_space);

        statusText = (TextView) findViewById(R.id.statustview);

        this.timerText = (TextView) findViewById(R.id.timertview);
        numberText = (TextView) findViewById(R.id.numtview);
        nameText = (TextView) findViewById(R.id.nametview);
        enterNumberText = (TextView) findViewById(R.id.enternumber);
        contactImage = (ImageView) findViewById(R.id.contact_image);
        muteButton = (ToggleButton) findViewById(R.id.mute_button);
        muteButton.setOnCheckedChangeListener(new MuteCheckedListener(this));
        bluetoothButton = (ToggleButton) findViewById(R.id.bluetooth_button);
        bluetoothButton.setOnCheckedChangeListener(new BluetoothCheckedListener(this));
        speakerButton = (ToggleButton) findViewById(R.id.speaker_button);
        speakerButton.setOnCheckedChangeListener(new SpeakerCheckedListener(this));

        soundButton = (ToggleButton) findViewById(R.id.sound_button);
        soundButton.setOnCheckedChangeListener(new SoundCheckedListener(this));
        muteButtonBack = (LinearLayout) findViewById(R.id.mute_button_back);
        bluetoothButtonBack = (LinearLayout) findViewById(R.id.bluetooth_button_back);
        speakerButtonBack = (LinearLayout) findViewById(R.id.speaker_button_back);
        soundButtonBack = (LinearLayout) findViewById(R.id.sound_button_back);

        inControlBar = (SeekBar) findViewById(R.id.in_control);
        inControlBar.setOnSeekBarChangeListener(new InGainSeekListener(this));
        outControlBar = (SeekBar) findViewById(R.id.out_control);
        outControlBar.setOnSeekBarChangeListener(new OutGainSeekListener(this));

        // Buttons shown by API level: below 9, mute and sound; 9 and 10, mute and Bluetooth; 11
        // and later, mute, speaker and Bluetooth. Each button's background container is shown or
        // hidden with it.
        if (Build.VERSION.SDK_INT < 9) {
            muteButtonBack.setVisibility(View.VISIBLE);
            soundButtonBack.setVisibility(View.VISIBLE);
            speakerButtonBack.setVisibility(View.GONE);
            bluetoothButtonBack.setVisibility(View.GONE);

            muteButton.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.GONE);
            bluetoothButton.setVisibility(View.GONE);

        } else if (Build.VERSION.SDK_INT >= 9 && Build.VERSION.SDK_INT < 11) {
            muteButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.GONE);
            bluetoothButton.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.GONE);

            muteButtonBack.setVisibility(View.VISIBLE);
            speakerButtonBack.setVisibility(View.GONE);
            bluetoothButtonBack.setVisibility(View.VISIBLE);
            soundButtonBack.setVisibility(View.GONE);
        } else {
            muteButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.VISIBLE);
            bluetoothButton.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.GONE);

            muteButtonBack.setVisibility(View.VISIBLE);
            speakerButtonBack.setVisibility(View.VISIBLE);
            bluetoothButtonBack.setVisibility(View.VISIBLE);
            soundButtonBack.setVisibility(View.GONE);
        }

        dtmfPlayer = new DtmfTonePlayer();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Default layout: accept/decline visible and end-call removed. It stays this way when
        // from_dialer is missing or holds an unknown value.
        acceptDeclineSpace.setVisibility(View.VISIBLE);
        endCallSpace.setVisibility(View.GONE);

        // Registered before the intent extras are read, so updates from the dialer can reach the
        // screen from here on. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(dialerReceiver,
                new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));

        final String fromDialer = this.getIntent().getStringExtra("from_dialer");
        if (fromDialer != null) {
            // An incoming call points the volume keys at the ringer and keeps accept/decline. An
            // outgoing call goes straight to the ongoing-call controls.
            if (fromDialer.compareTo("incoming") == 0) {
                statusText.setText(getString(R.string.incoming_call));
                setVolumeControlStream(AudioManager.STREAM_RING);

                findViewById(R.id.endcall_button_space).setVisibility(View.INVISIBLE);
                findViewById(R.id.accept_decline_button_space).setVisibility(View.VISIBLE);
            } else if (fromDialer.compareTo("outgoing") == 0) {
                statusText.setText(getString(R.string.calling));
                showOngoingCallControls();
            }
        }

        final String number = this.getIntent().getStringExtra("number");
        String name;
        numberText.setText(number);
        name = ContactLookup.getContactName(this, number);
        // Falls back to the "unknown" string when no contact name is found.
        if (name == null) {
            name = getString(R.string.unknown);
        }
        nameText.setText(name);
        final Bitmap icon = ContactLookup.getContactPhoto(this, number);
        // A photo bitmap is used first, then a photo URI. If neither exists, the image view keeps
        // its layout default.
        if (icon == null) {
            final Uri contactImageUri = ContactLookup.getContactPhotoUri(this, number);
            if (contactImageUri != null) {
                contactImage.setImageURI(contactImageUri);
            }
        } else {
            contactImage.setImageBitmap(icon);
        }

        final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Any exception during creation is swallowed, which leaves wakeLock null; the null checks
        // before acquire and release cover that case.
        try {
            wakeLock = powerManager.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "MobileDialer");
        } catch (final Exception e) {
        }
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // When the caller sets fromDialogue, the call is accepted at once, without a tap.
        if (getIntent().getBooleanExtra("fromDialogue", false)) {
            acceptCall();
        }
        // Passing the handler delivers proximity events on the main thread, which onSensorChanged
        // needs because it changes views.
        sensorManager.registerListener(CallFrameGUIActivity.this, proximitySensor,
                SensorManager.SENSOR_DELAY_NORMAL, handler);
        if (wakeLock != null) {
            wakeLock.acquire();
        }

        final Window window = getWindow();
        // These flags let the call screen appear over the lock screen, turn the display on and
        // keep it on while the window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        powerManager.userActivity(SystemClock.uptimeMillis(), true /* noChangeLights */);
    }

    /**
     * Built during field initialization with a reference to this activity, before onCreate runs.
     * It is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver dialerReceiver = new CallFrameReceiver(this);


    PowerManager.WakeLock wakeLock;

    @Override
    protected void onDestroy() {
        // Gives the volume keys back to the stream saved in onCreate.
        setVolumeControlStream(previousVolumeStream);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialerReceiver);
        // Each toggle still checked when the screen is destroyed gets its matching stop command,
        // so the call side does not keep speaker, mute or Bluetooth active.
        if (speakerButton.isChecked()) {
            sendCallCommand("from_call", "stop_speaker");
        }
        if (muteButton.isChecked()) {
            sendCallCommand("from_call", "stop_mute");
        }
        if (bluetoothButton.isChecked()) {
            sendCallCommand("from_call", "stop_bluetooth");
        }
        sensorManager.unregisterListener(this);
        if (wakeLock != null) {
            // Releasing a reference-counted wake lock that is not held throws, hence the isHeld
            // check.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyEventNo, final KeyEvent event) {
        // Maps the key code to the character it produces on that device's key map, so number keys
        // are recognised across keyboard types.
        final char keyPressed = KeyCharacterMap.load(event.getDeviceId()).getNumber(keyEventNo);
        // Digits, star, hash and delete are consumed and ignored here, so hardware keys do not
        // dial. Call and end-call keys accept or reject the call. Returning false hands every
        // other key to default handling.
        if ((keyPressed >= '0' && keyPressed <= '9') || keyPressed == '#' || keyPressed == '*'
                || (keyEventNo == KeyEvent.KEYCODE_DEL)) {
            return true;
        } else if (keyEventNo == KeyEvent.KEYCODE_CALL) {
            acceptCall();
            return true;
        } else if (keyEventNo == KeyEvent.KEYCODE_ENDCALL) {
            rejectCall();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, before the pending-Bluetooth check.
        ServiceHelper.refresh();
        // When a Bluetooth request is pending and the adapter is on at API 11 or later, a headset
        // proxy is requested through BluetoothResumeListener. If the adapter is still off, the
        // button is unchecked instead. Below API 11 with the adapter on, neither branch runs, yet
        // the flag is still cleared.
        if (bluetoothPending && Build.VERSION.SDK_INT >= 11 && bluetoothAdapter.isEnabled()) {
            // Bluetooth is ON
            profileListener = new BluetoothResumeListener(this);
            bluetoothAdapter.getProfileProxy(this, profileListener,
                    BluetoothProfile.HEADSET);


        } else if (bluetoothPending && !bluetoothAdapter.isEnabled()) {
            bluetoothButton.setChecked(false);
        }
        bluetoothPending = false;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        // The first child of the content frame is the root of the callframe layout, so hiding it
        // blanks the whole screen.
        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        final ViewGroup vg = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        final View childView = vg.getChildAt(0);

        // Hide the content while the proximity sensor is covered.
        if (event.values[0] > 0.0) {
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            childView.setVisibility(View.VISIBLE);
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            childView.setVisibility(View.INVISIBLE);
        }
        // Changes to the copied layout params take effect only when they are set back on the
        // window.
        window.setAttributes(params);
    }

}
