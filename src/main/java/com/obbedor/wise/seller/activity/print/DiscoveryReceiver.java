/*
 * Handles Bluetooth discovery broadcasts: each found device that is not bonded is added to the
 * activity's unbonded list, and when discovery finishes the list is shown, the progress dialog
 * dismissed, discovery cancelled, deviceFoundReceiver unregistered and busy cleared.
 */
package com.obbedor.wise.seller.activity.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DiscoveryReceiver extends BroadcastReceiver {
    final BluetoothActivity activity;
    DiscoveryReceiver(BluetoothActivity activity){
        super();
        this.activity=activity;
    }
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Already-paired devices are skipped here, so only unbonded ones reach
            // addUnbondDevices.
            if(device.getBondState()!=BluetoothDevice.BOND_BONDED) {
                activity.addUnbondDevices(device);
            }

        } else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)){

        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
            activity.showUnbondDevices();
            activity.progressDialog.dismiss();
            activity.printDataBusiness.bluetoothAdapter.cancelDiscovery();
            activity.unregisterReceiver(activity.deviceFoundReceiver);
            // Cleared last, so item taps stay ignored until this teardown is done.
            activity.busy=false;
        }
    }
}
