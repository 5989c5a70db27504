package com.elvalio.itelmobiledialer.dialer;

/**
 * Closes the call frame once the call has ended.
 */
final class CallEndRunnable implements Runnable {
    final CallFrameGUIActivity activity;

    CallEndRunnable(CallFrameGUIActivity callFrameGUIActivity) {
        activity = callFrameGUIActivity;
    }

    public final void run() {
        activity.finish();
    }
}
