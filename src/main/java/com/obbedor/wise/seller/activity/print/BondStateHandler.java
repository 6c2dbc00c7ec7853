/*
 * Handles message 1 by checking the bond state of the device being paired and reporting the
 * result. While pairing is still in progress it posts message 1 again after 50 ms. On success or
 * failure it updates the device lists or shows a toast, then closes the progress dialog. Any
 * exception is printed and swallowed.
 */
package com.obbedor.wise.seller.activity.print;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;

class BondStateHandler extends Handler {
   final BluetoothActivity activity;

   BondStateHandler(BluetoothActivity bluetoothActivity) {
      super();
      this.activity = bluetoothActivity;
   }

   @Override
   public void handleMessage(Message msg) {
      try{
		   switch(msg.what) {
		   case 1:
			   if(BluetoothActivity.bondCheckEnabled) {
				   // The values are BluetoothDevice bond states: 10 is BOND_NONE, 11 is
				   // BOND_BONDING and 12 is BOND_BONDED. Any other state reaches the dismiss
				   // below.
				   switch(this.activity.bondingDevice.getBondState()) {
				   case 10:
					   AndroidUtil.showToast(this.activity, "配对失败！", Toast.LENGTH_LONG);
					   this.activity.progressDialog.dismiss();
					   break;
				   case 11:
					   // still bonding, poll again
					   this.activity.mHandler.sendEmptyMessageDelayed(1, 50L);
					   return;
				   case 12:
					   AndroidUtil.showToast(this.activity, "配对成功！", Toast.LENGTH_LONG);
					   // The entry at deviceIndex is copied into bluetoothDevices before it is
					   // removed, because the removal shifts later entries down.
					   BluetoothActivity.bluetoothDevices.add(BluetoothActivity.deviceList.get(this.activity.deviceIndex));
					   BluetoothActivity.deviceList.remove(this.activity.deviceIndex);
					   this.activity.refreshBondedList();
					   this.activity.showUnbondDevices();
					   this.activity.progressDialog.dismiss();
					   return;
				   }

				   this.activity.progressDialog.dismiss();
			   }

			   return;
		   }
	   }catch (Exception e){
		   e.printStackTrace();
	   }
   }
}
