/*
 * Updates the in-call screen of a CallFrameGUIActivity from broadcasts. Each intent is read in a
 * fixed order: display_duration, then display_status, then the call_finish and stop_dialogue
 * flags. The first two return early, so one intent acts on at most one of them. Duration updates
 * refresh the timer text and, every few changes, the link quality. Status text drives the call
 * controls, the quality bar, media playback and the speaker state.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.media.MediaPlaybackHelper;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

final class CallFrameReceiver extends BroadcastReceiver {

    final CallFrameGUIActivity activity;

    CallFrameReceiver(CallFrameGUIActivity callFrameGUIActivity) {
        activity = callFrameGUIActivity;
    }

    public final void onReceive(Context context, Intent intent) {
        String callDuration = intent.getStringExtra("display_duration");
        if (callDuration != null) {
            // Repeated identical durations are skipped, so neither the timer nor the update
            // counter moves on them.
            if (!callDuration.equals(activity.timerText.getText().toString())) {

                activity.timerText.setText(callDuration);

                // refresh every fifth duration update
                if (activity.durationUpdates == 5) {

                    CallFrameGUIActivity.updateLinkQuality(activity);
                    activity.durationUpdates = 0;
                }
                activity.durationUpdates++;

            }
            // An intent carrying a duration stops here even when the text did not change, so its
            // other extras are never looked at.
            return;
        }
        String statusText = intent.getStringExtra("display_status");
        if (statusText != null) {
            activity.statusText.setText(statusText);
            // Status strings are matched case-insensitively against localized resources, so the
            // broadcast must use the same wording as the current locale.
            if (statusText.equalsIgnoreCase(activity.getString(R.string.connected))) {
                activity.showOngoingCallControls();
            } else if (statusText.equalsIgnoreCase(activity.getString(R.string.call_end))) {
                activity.hideQualityBar();
            }
            // Once connected, media playback is stopped, the quality bar is shown and the saved
            // speaker choice is reapplied.
            if (statusText.equalsIgnoreCase(activity.getString(R.string.connected))) {
                MediaPlaybackHelper.stopPlayback();
                activity.qualityBar.setVisibility(View.VISIBLE);
                CallFrameGUIActivity.setSpeaker(activity, CallFrameGUIActivity.speakerOn);
            }
            if (statusText.equalsIgnoreCase(activity.getString(R.string.call_progressing))) {
                CallFrameGUIActivity.setSpeaker(activity, CallFrameGUIActivity.speakerOn);

            }
            return;
        }
        // Both flags are tested only for presence, not value; either one hides the quality bar.
        if (intent.getStringExtra("call_finish") != null) {
            activity.hideQualityBar();
        }
        if (intent.getStringExtra("stop_dialogue") != null) {
            activity.hideQualityBar();
        }
    }

}
