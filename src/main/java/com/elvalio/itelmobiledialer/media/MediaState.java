package com.elvalio.itelmobiledialer.media;

/**
 * The state of the call's media path: 0 while no media flows, 1 while it flows.
 */
public final class MediaState {
    public static volatile int state;

    private MediaState() {
    }
}
