package com.elvalio.itelmobiledialer.media;

/**
 * The call's incoming media packets since the last reading: those received and those missing
 * (lost on the way). The media path adds to them; the call frame reads and resets them to show
 * the link quality.
 */
public final class PacketStats {
    private static int received, missing;

    private PacketStats() {
    }

    public static synchronized void addReceived(final int count) {
        received += count;
    }

    public static synchronized void addMissing(final int count) {
        missing += count;
    }

    public static synchronized int getReceivedCount() {
        return received;
    }

    public static synchronized int getMissingCount() {
        return missing;
    }

    public static synchronized void resetReceivedCount() {
        received = 0;
    }

    public static synchronized void resetMissingCount() {
        missing = 0;
    }
}
