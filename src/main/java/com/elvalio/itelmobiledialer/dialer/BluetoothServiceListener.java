/*
 * Handles the headset profile proxy that the Bluetooth adapter delivers to a CallFrameGUIActivity.
 * It stores the proxy on the activity, counts the connected headsets, then closes the proxy and
 * records the count. With at least one headset it tells the call side to start Bluetooth audio.
 * Otherwise it marks Bluetooth as pending on the activity and opens the system Bluetooth settings
 * screen.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.mobiledialer.beta.net_plus_52172.R;

import java.util.List;

final class BluetoothServiceListener implements BluetoothProfile.ServiceListener {
    final CallFrameGUIActivity activity;

    BluetoothServiceListener(CallFrameGUIActivity callFrameGUIActivity) {
        activity = callFrameGUIActivity;
    }

    public final void onServiceConnected(int profile, BluetoothProfile proxy) {
        if (profile == BluetoothProfile.HEADSET) {
            activity.bluetoothHeadset = (BluetoothHeadset) proxy;
            Log.d("BtTrace", "Enters in is checked");
            // The connected list is read first because the next line releases the proxy it comes
            // from.
            List<BluetoothDevice> connectedDevices = activity.bluetoothHeadset.getConnectedDevices();
            activity.bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, activity.bluetoothHeadset);

            Log.d("BtTrace", "Connected headset count : " + connectedDevices.size());
            activity.headsetCount = connectedDevices.size();
            Log.d("BtTrace", "Connected headset count var: " + activity.headsetCount);

            // For example, one paired and connected headset gives a count of 1: a toast is shown
            // and start_bluetooth is sent under the from_call key. A count of 0 takes the settings
            // path.
            if (activity.headsetCount >= 1) {
                Toast.makeText(activity,
                        activity.getString(R.string.bluetooth_on),
                        Toast.LENGTH_SHORT).show();
                activity.sendCallCommand("from_call", "start_bluetooth");
            } else {
                CallFrameGUIActivity.setBluetoothPending(activity);
                Intent bluetoothIntent = new Intent();
                bluetoothIntent.setAction("android.settings.BLUETOOTH_SETTINGS");
                activity.startActivity(bluetoothIntent);
            }
        }
    }

    /**
     * Only a headset disconnect clears the stored proxy; other profiles are ignored.
     */
    public final void onServiceDisconnected(int profile) {
        if (profile == BluetoothProfile.HEADSET) {
            activity.bluetoothHeadset = null;
        }
    }
}
