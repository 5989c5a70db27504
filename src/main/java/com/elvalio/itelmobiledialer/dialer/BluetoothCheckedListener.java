/*
 * Forwards each change of the call frame's Bluetooth toggle to
 * CallFrameGUIActivity.toggleBluetooth, passing the new checked state unchanged.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

final class BluetoothCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CallFrameGUIActivity activity;

    BluetoothCheckedListener(CallFrameGUIActivity callFrameGUIActivity) {
        activity = callFrameGUIActivity;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.toggleBluetooth(isChecked);
    }
}
