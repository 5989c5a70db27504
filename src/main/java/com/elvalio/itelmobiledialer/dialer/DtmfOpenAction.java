/*
 * Callback for the DTMF pad opening. It switches the call screen's handle image to the open-pad
 * drawable, mirroring DtmfCloseAction's closed-pad image.
 */
package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.itelmobiledialer.customview.DtmfPadOpenCallback;
import com.elvalio.mobiledialer.beta.net_plus_52172.R;

final class DtmfOpenAction implements DtmfPadOpenCallback {

    final CallFrameGUIActivity activity;

    DtmfOpenAction(CallFrameGUIActivity callFrameGUIActivity) {
        activity = callFrameGUIActivity;
    }

    public final void onPadOpened() {
        activity.handleImage
                .setImageResource(R.drawable.ic_callframe_dtmfpad_open);
    }
}
