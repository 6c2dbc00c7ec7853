/*
 * Handles taps on a Bluetooth device list row; unless the activity is busy, the tapped device is
 * either returned as the selection or connected to for printing, depending on the static
 * isSelectDevice flag.
 */
package com.obbedor.wise.seller.activity.print;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final BluetoothActivity activity;
    DeviceItemClickListener(BluetoothActivity activity){
        super();
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes the static bluetoothDevices list directly, so that list's order
        // must match the rows shown.
        BluetoothDevice device = BluetoothActivity.bluetoothDevices.get(position);
        if(!activity.busy) {
            if(BluetoothActivity.isSelectDevice) {
                activity.returnSelectedDevice(device);
            }else{
                activity.connectAndPrint(device);
            }
        }

    }

}
