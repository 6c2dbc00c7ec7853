/*
 * Wraps the device Bluetooth adapter, reporting whether Bluetooth is on and asking the system to
 * switch it on. Neither method calls sendRequest.
 */
package com.obbedor.wise.seller.request;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.request.RequestDispatcher;

public class BluetoothBusiness extends RequestDispatcher
{
    private BluetoothAdapter adapter;

    public BluetoothBusiness(BaseActivity activity) {
        super(activity);
        // This returns null on a device without Bluetooth; isBluetoothEnabled then reports
        // false.
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void
    startBluetoothEnable(final Activity activity) {
        // The system shows its own enable prompt. The answer arrives in the given activity's
        // onActivityResult with request code 1, not in this object.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(enableBtIntent, 1);
    }

    public boolean  isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }
}
