package com.elvalio.itelmobiledialer.media;

/**
 * Counts the media packets the call has sent. The media path adds to it; a new call frame clears it.
 */
public final class MediaCounters {
    public static volatile int count;

    private MediaCounters() {
    }
}
