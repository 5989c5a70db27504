/*
 * Hosts the number field and acts as the hub of the app's command bus. onCreate registers three
 * local receivers and onDestroy removes them: one for commands, one for status changes and one for
 * call durations. handleCommand runs each command intent through the call handler and the chat
 * handler, then checks changestatus and startsms, so one intent can carry several commands. Calls
 * go to SIPProvider and switch AudioManager's mode; chat commands update local storage before the
 * network and report back on the message action. callNumber ties the call commands to the duration
 * receiver.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.database.IMDatabase;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/**
 * The dialer tab: a number field and a call button. Every screen's commands reach it as local
 * broadcasts on com.elvalio.itelmobiledialer.dialerguiintent.
 */
public class ITelMobileDialerGUI extends Activity {
    /** The registration state as text, shown here and in the chat. */
    public static String statusText = "";

    /**
     * Bound in onCreate; these views must exist before any receiver or command touches them.
     */
    EditText numberField;
    TextView rateLabel, durationLabel, statusLabel;
    /** The number of the call in progress; null when there is none. */
    String callNumber;
    /** The rate of the call to ratedNumber, as the network gave it. */
    private String ratedNumber, rate;
    /**
     * Created on the activity's thread, so runnables posted from any callback run on that thread.
     */
    private final Handler handler = new Handler();

    /** Shows the rate and duration of the call in progress each time the call reports its duration. */
    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts on this action that carry no display_duration are ignored.
            final String duration = intent.getStringExtra("display_duration");
            if (duration == null) {
                return;
            }
            // The rate is requested once per number: while the same call keeps reporting
            // durations, the cached rate is reused, so ten ticks on one call cause a single
            // requestRate.
            if (callNumber.equals(ratedNumber)) {
                handler.post(new RateDurationRunnable(ITelMobileDialerGUI.this, rate, duration));
                return;
            }
            // ratedNumber is set before the answer arrives, so ticks during the request take the
            // cached branch, which posts whatever rate currently holds.
            ratedNumber = callNumber;
            SIPProvider.getInstance().requestRate(callNumber, new SIPProvider.RateListener() {
                @Override
                public void onRate(String answer) {
                    // A null answer is shown as the unknown text; the update goes through handler
                    // whatever thread calls onRate.
                    rate = answer == null ? getString(R.string.unknown) : answer;
                    handler.post(new RateDurationRunnable(ITelMobileDialerGUI.this, rate, duration));
                }
            });
        }
    };

    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleCommand(intent);
        }
    };

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents with changestatus refresh the label; the text comes from the static
            // statusText, not from the intent.
            if (intent.hasExtra("changestatus")) {
                statusLabel.setText(statusText);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer);
        numberField = (EditText) findViewById(R.id.dial_number);
        rateLabel = (TextView) findViewById(R.id.rate_label);
        durationLabel = (TextView) findViewById(R.id.duration_label);
        statusLabel = (TextView) findViewById(R.id.registration_text);
        // Shows the last known status at once, before any changestatus broadcast arrives.
        statusLabel.setText(statusText);
        findViewById(R.id.call_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = numberField.getText().toString();
                // An empty field sends nothing; the number is not checked in any other way.
                if (number.length() > 0) {
                    Intent call = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                    call.putExtra("startcall", number);
                    // The tap is broadcast instead of calling handleCommand directly, so this
                    // button and other screens' startcall share one path through commandReceiver.
                    LocalBroadcastManager.getInstance(ITelMobileDialerGUI.this).sendBroadcast(call);
                }
            }
        });
        // Each receiver listens on its own action, and the registrations last until onDestroy.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.registerReceiver(commandReceiver, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
        manager.registerReceiver(statusReceiver, new IntentFilter("com.elvalio.itelmobiledialer.messageintent"));
        manager.registerReceiver(callReceiver, new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
    }

    @Override
    protected void onDestroy() {
        // Mirrors the three registrations in onCreate; a receiver left registered would keep this
        // destroyed activity reachable from the broadcast manager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callReceiver);
        super.onDestroy();
    }

    /** Back leaves the app through the launcher, which keeps it running. */
    @Override
    public void onBackPressed() {
        ((RootActivity) getParent()).handleBackPressed();
    }

    /** The number in the dialer's field. */
    public String getNumber() {
        // Read by the more tab to pass the current number to the rate screen.
        return numberField.getText().toString();
    }

    /**
     * Called by RootActivity.onNumberSelected after it switches to this tab.
     */
    void setNumber(String number) {
        numberField.setText(number);
    }

    /** Carries out one command sent by a screen. */
    void handleCommand(Intent intent) {
        // Both handlers run whether or not the other matched, and the two checks below are also
        // independent of them.
        handleCallCommand(intent);
        handleChatCommand(intent);
        if (intent.hasExtra("changestatus")) {
            SIPProvider.getInstance().publishPresence();
        }
        if (intent.hasExtra("startsms")) {
            // Opens the device's SMS composer addressed to the given number.
            startActivity(new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:" + intent.getStringExtra("startsms"))));
        }
    }

    /**
     * The call's commands: startcall, the call frame's from_call, send_dtmf and gain steps, and the
     * network's incomingcall and callended. Audio goes through AudioManager, the call through SIPProvider.
     */
    private void handleCallCommand(Intent intent) {
        SIPProvider sip = SIPProvider.getInstance();
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Only the first matching extra in this chain is handled, in this order: startcall,
        // incomingcall, callended, send_dtmf, in_gain, out_gain, from_call.
        if (intent.hasExtra("startcall")) {
            // callNumber is set first because openCallFrame reads it; the audio mode switches
            // before SIPProvider places the call.
            callNumber = intent.getStringExtra("startcall");
            openCallFrame("outgoing");
            audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
            sip.call(callNumber);
        } else if (intent.hasExtra("incomingcall")) {
            callNumber = intent.getStringExtra("incomingcall");
            // An incoming call only opens the frame; the audio mode changes when the frame sends
            // accept.
            openCallFrame("incoming");
        } else if (intent.hasExtra("callended")) {
            // A null callNumber marks that no call is in progress; audio returns to normal mode.
            callNumber = null;
            audio.setMode(AudioManager.MODE_NORMAL);
        } else if (intent.hasExtra("send_dtmf")) {
            sip.sendDtmf(intent.getStringExtra("send_dtmf"));
        } else if (intent.hasExtra("in_gain")) {
            // The gain arrives as a decimal string, 1 upward from the seek listeners; a
            // non-numeric value throws NumberFormatException here.
            sip.setGain(true, Integer.parseInt(intent.getStringExtra("in_gain")));
        } else if (intent.hasExtra("out_gain")) {
            sip.setGain(false, Integer.parseInt(intent.getStringExtra("out_gain")));
        } else if (intent.hasExtra("from_call")) {
            String command = intent.getStringExtra("from_call");
            // The prefix decides on or off and the suffix picks the device: start_speaker turns
            // the speaker on, while stop_speaker or any other prefix turns it off.
            boolean on = command.startsWith("start");
            if (command.equals("accept")) {
                audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
                sip.acceptCall();
            } else if (command.equals("reject")) {
                sip.endCall();
            } else if (command.endsWith("_speaker")) {
                audio.setSpeakerphoneOn(on);
            } else if (command.endsWith("_mute")) {
                audio.setMicrophoneMute(on);
            } else if (command.endsWith("_sound")) {
                // The sound command is inverted: start_sound unmutes the voice stream and
                // stop_sound mutes it.
                audio.setStreamMute(AudioManager.STREAM_VOICE_CALL, !on);
            } else if (command.endsWith("_bluetooth")) {
                // The SCO flag is set first, then the SCO link is started or stopped to match.
                audio.setBluetoothScoOn(on);
                if (on) {
                    audio.startBluetoothSco();
                } else {
                    audio.stopBluetoothSco();
                }
            }
        }
    }

    /**
     * Expects callNumber to be set; the frame gets it with the direction, outgoing or incoming,
     * under from_dialer.
     */
    private void openCallFrame(String direction) {
        Intent frame = new Intent(this, CallFrameGUIActivity.class);
        frame.putExtra("number", callNumber);
        frame.putExtra("from_dialer", direction);
        startActivity(frame);
    }

    /** The chat's commands: messages and groups are stored here, the network gets the rest. */
    private void handleChatCommand(Intent intent) {
        ContactManager contacts = ContactManager.getInstance(this);
        SIPProvider provider = SIPProvider.getInstance();
        // args takes the array of whichever of these six extras is present; if several are
        // present, the last in this list wins, and other commands leave args null.
        String[] args = null;
        for (String command : new String[] { "outgoingmessage", "outgoinggroupmessage", "creategroup", "changegroupname",
                "addgroupmember", "removegroupmember" }) {
            if (intent.hasExtra(command)) {
                args = intent.getStringArrayExtra(command);
            }
        }
        if (intent.hasExtra("startims")) {
            startActivity(new Intent(this, SendMessageActivity.class).putExtra("number", intent.getStringExtra("startims")));
        } else if ((intent.hasExtra("outgoingmessage") || intent.hasExtra("outgoinggroupmessage")) && args[0] != null) {
            long id = IMDatabase.getInstance(this).addMessage(args[0], null, args[1], 1, System.currentTimeMillis());
            provider.sendMessage(id, args[0], args[1], intent.hasExtra("outgoinggroupmessage"));
            toChat("updatechat", args[0]);
        } else if (intent.hasExtra("creategroup")) {
            // args[0] is split on semicolons, so "a;b" gives two entries; args[1] is passed
            // through unchanged.
            provider.createGroup(args[0].split(";"), args[1]);
        } else if (intent.hasExtra("changegroupname")) {
            // The local group record changes before the network is told.
            contacts.updateGroup(args[0], "name", args[1]);
            provider.changeGroup("changegroupname", args[0], args[1]);
        } else if (intent.hasExtra("addgroupmember") || intent.hasExtra("removegroupmember")) {
            // Both member commands share one path: args[1] is split on semicolons for local
            // storage but sent to the network as the unsplit string.
            String command = intent.hasExtra("addgroupmember") ? "addgroupmember" : "removegroupmember";
            if (command.equals("addgroupmember")) {
                contacts.addGroupMembers(args[0], args[1].split(";"));
            } else {
                contacts.removeGroupMembers(args[0], args[1].split(";"));
            }
            provider.changeGroup(command, args[0], args[1]);
            toChat("groupmembers", args[0]);
        } else if (intent.hasExtra("leavegroup")) {
            // Leaving sets the local member field to 0 and sends the command with an empty value.
            contacts.updateGroup(intent.getStringExtra("leavegroup"), "member", 0);
            provider.changeGroup("leavegroup", intent.getStringExtra("leavegroup"), "");
        } else if (intent.hasExtra("updateChatPanel")) {
            // Only asks the chat to refresh, with an empty value.
            toChat("updatechat", "");
        }
    }

    /**
     * Sends on the message action, where the chat listens; statusReceiver here shares that action
     * but reacts only to changestatus.
     */
    private void toChat(String key, String value) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
