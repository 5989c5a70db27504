/*
 * Writes a rate and a duration into two labels of an ITelMobileDialerGUI, each after its localized
 * caption. Both strings are held until run() is called, so the update can be posted.
 */
package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

final class RateDurationRunnable implements Runnable {
    final ITelMobileDialerGUI gui;
    private final String rateText;
    private final String durationText;

    RateDurationRunnable(ITelMobileDialerGUI gui, String rateText, String durationText) {
        this.gui = gui;
        this.rateText = rateText;
        this.durationText = durationText;
    }

    public final void run() {
        gui.rateLabel.setText(gui.getString(R.string.rate) + rateText);
        gui.durationLabel.setText(gui.getString(R.string.duration) + durationText);
    }
}
