package com.elvalio.itelmobiledialer.customview;

/**
 * Told when a MultiDirectionSlidingDrawer closes.
 */
public interface DtmfPadCloseCallback {
    void onPadClosed();
}
