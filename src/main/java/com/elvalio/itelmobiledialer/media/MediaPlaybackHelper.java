package com.elvalio.itelmobiledialer.media;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the ringback tone while the called side rings, until the call connects or ends.
 */
public final class MediaPlaybackHelper {
    private static ToneGenerator ringback;

    private MediaPlaybackHelper() {
    }

    public static void startPlayback() {
        ringback = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
        ringback.startTone(ToneGenerator.TONE_SUP_RINGTONE);
    }

    // Nothing plays once the tone is stopped, so a second stop does nothing.
    public static void stopPlayback() {
        if (ringback != null) {
            ringback.stopTone();
            ringback.release();
            ringback = null;
        }
    }
}
