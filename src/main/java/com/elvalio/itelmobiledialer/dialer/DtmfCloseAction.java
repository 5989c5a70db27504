/*
 * Callback for the DTMF pad closing. It switches the call screen's handle image to the closed-pad
 * drawable, mirroring DtmfOpenAction's open-pad image.
 */
package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.itelmobiledialer.customview.DtmfPadCloseCallback;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

final class DtmfCloseAction implements DtmfPadCloseCallback {

    final CallFrameGUIActivity activity;

    DtmfCloseAction(CallFrameGUIActivity callFrameGUIActivity) {
        activity = callFrameGUIActivity;
    }

    public final void onPadClosed() {
        activity.handleImage
                .setImageResource(R.drawable.ic_callframe_dtmfpad_close);
    }
}
