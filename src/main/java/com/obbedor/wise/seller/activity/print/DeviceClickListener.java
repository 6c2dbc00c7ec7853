package com.obbedor.wise.seller.activity.print;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.lang.reflect.Method;

/**
 * Pairs the tapped unbonded device. The list position must still index
 * BluetoothActivity.deviceList when the bond check later uses it.
 */
class DeviceClickListener implements AdapterView.OnItemClickListener {
   final BluetoothActivity activity;

   DeviceClickListener(BluetoothActivity bluetoothActivity) {
      super();
      this.activity = bluetoothActivity;
   }

   public void onItemClick(AdapterView parent, View view, int position, long id) {
      try {
         if(!this.activity.busy) {
            this.activity.registerDiscoveryReceiver();
            if(this.activity.progressDialog != null) {
               this.activity.progressDialog.dismiss();
            }

            this.activity.progressDialog = ProgressDialog.show(this.activity, "请稍等...", "蓝牙配对中...", true);
            // createBond is hidden on older API levels, so it is called via reflection
            Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
            // Stored before createBond runs so the bond-state check reads the same device. An
            // out-of-range position throws and lands in the catch.
            this.activity.bondingDevice = BluetoothActivity.deviceList.get(position);
            createBondMethod.invoke(this.activity.bondingDevice);
            // Kept as an index so the bonded device can later be moved out of newDevices.
            this.activity.deviceIndex = position;
            // Message 1 after 50 ms matches the code BondStateHandler polls on.
            this.activity.mHandler.sendEmptyMessageDelayed(1, 50L);
         }
      } catch (Exception e) {
          e.printStackTrace();
         // Clearing ready makes BondStateHandler ignore any pending check.
         BluetoothActivity.bondCheckEnabled = false;
         this.activity.progressDialog.dismiss();
         Toast.makeText(this.activity, "配对失败！", Toast.LENGTH_SHORT).show();
      }

   }
}
