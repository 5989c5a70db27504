/*
 * Handles the headset profile proxy: once it connects, the listener counts connected headsets and
 * releases the proxy. It then either routes call audio to Bluetooth through the dialer's
 * start_bluetooth command or unchecks the toggle.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.widget.Toast;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

/** Back from Bluetooth settings: a connected headset turns Bluetooth on, else the toggle unchecks. */
final class BluetoothResumeListener implements BluetoothProfile.ServiceListener {
    final CallFrameGUIActivity activity;

    BluetoothResumeListener(CallFrameGUIActivity callFrameGUIActivity) {
        activity = callFrameGUIActivity;
    }

    public final void onServiceConnected(int profile, BluetoothProfile proxy) {
        if (profile == BluetoothProfile.HEADSET) {
            activity.bluetoothHeadset = (BluetoothHeadset) proxy;
            // The device list is read before closeProfileProxy on the next line, while the proxy
            // is still open.
            int headsets = activity.bluetoothHeadset.getConnectedDevices().size();
            activity.bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, activity.bluetoothHeadset);
            // One connected headset is enough; with zero, the toggle is unchecked so the button
            // matches the audio route.
            if (headsets >= 1) {
                Toast.makeText(activity, activity.getString(R.string.bluetooth_on), Toast.LENGTH_SHORT).show();
                activity.sendCallCommand("from_call", "start_bluetooth");
            } else {
                activity.bluetoothButton.setChecked(false);
            }
        }
    }

    public final void onServiceDisconnected(int profile) {
        if (profile == BluetoothProfile.HEADSET) {
            // Drops the shared proxy reference once the headset service goes away.
            activity.bluetoothHeadset = null;
        }
    }
}
