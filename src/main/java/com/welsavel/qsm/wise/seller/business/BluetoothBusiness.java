/*
 * Wraps the device's default Bluetooth adapter: asks the system to enable Bluetooth and reports
 * whether it is on.
 */
package com.welsavel.qsm.wise.seller.business;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;

public class BluetoothBusiness extends BaseBusiness {
    private BluetoothAdapter bluetoothAdapter;

    public BluetoothBusiness(BaseActivity baseActivity) {
        super(baseActivity);
        // 得到bluetoothAdapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 打开蓝牙
     */
    public void openBluetooth(Activity activity){
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's answer comes back to the activity's onActivityResult with request code 1.
        activity.startActivityForResult(enabler, 1);
    }

    /**
     * 蓝牙是否打开
     */
    public boolean isOpen(){
        return bluetoothAdapter.isEnabled();
    }
}
