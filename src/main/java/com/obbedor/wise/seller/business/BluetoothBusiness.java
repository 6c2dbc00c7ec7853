/*
 * Wraps the device's default Bluetooth adapter. openBluetooth asks the user to turn Bluetooth on
 * through the system dialog, closeBluetooth turns it off with no prompt, and isOpen reports
 * whether it is enabled.
 */
package com.obbedor.wise.seller.business;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.business.BaseBusiness;

public class BluetoothBusiness extends BaseBusiness {
	private BluetoothAdapter bluetoothAdapter;

	public BluetoothBusiness(BaseActivity activity) {
		super(activity);
		// getDefaultAdapter returns null on devices without Bluetooth. closeBluetooth then throws
		// NullPointerException, and isOpen reports false.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public void openBluetooth(Activity activity){
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// The user's choice comes back to the given activity's onActivityResult with request code
		// 1.
		activity.startActivityForResult(enableBtIntent, 1);
	}
	public void closeBluetooth(){
		bluetoothAdapter.disable();
	}

	public boolean isOpen(){
		return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
	}
}
