package com.elvalio.itelmobiledialer.dialer;

import android.widget.SeekBar;

/**
 * Progress 0 is gain step 1. A move clears the old step's label, highlights the new one and
 * hands the step to the call's audio through the dialer.
 */
final class InGainSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CallFrameGUIActivity activity;

    InGainSeekListener(CallFrameGUIActivity callFrameGUIActivity) {
        activity = callFrameGUIActivity;
    }

    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        CallFrameGUIActivity.resetSeekLabel(activity, bar);
        CallFrameGUIActivity.highlightSeekLabel(activity, bar, progress + 1);
        activity.sendCallCommand("in_gain", String.valueOf(progress + 1));
    }

    public final void onStartTrackingTouch(SeekBar bar) {
    }

    public final void onStopTrackingTouch(SeekBar bar) {
    }
}
