/*
 * Shows one row per Bluetooth device map with its deviceName. A row's check icon is visible only
 * while BluetoothActivity.isSelectDevice is set and the device's deviceIp equals
 * BluetoothActivity.defaultDeviceIp. At most the rows sharing that default address are marked.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.print.BluetoothActivity;

import java.util.ArrayList;
import java.util.Map;

public class BluetoothDeviceAdapter extends ArrayAdapter
{
    Activity activity = null;
    /**
     * The same list handed to the superclass, which getItem reads from.
     */
    ArrayList devices = null;
    public BluetoothDeviceAdapter(Activity activity, ArrayList devices){
        super(activity,0, devices);
        this.activity = activity;
        this.devices = devices;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = null;
        try
        {
            Map device = (Map)getItem(position);
            // A new row view is inflated on every call; convertView is ignored.
            vi = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.bonddevice_item,null);
            TextView tv = (TextView)vi.findViewById(R.id.device_name);
            ImageView select = (ImageView)vi.findViewById(R.id.select_check_icon);

            String deviceName = AppCommonHelper.getMapString(device, "deviceName");
            String deviceIp = AppCommonHelper.getMapString(device, "deviceIp");

            tv.setText(deviceName);
            // Both conditions must hold; when selection mode is off, no row shows the icon even
            // for the default device.
            if(BluetoothActivity.isSelectDevice && deviceIp.equals(BluetoothActivity.defaultDeviceIp)){
                select.setVisibility(View.VISIBLE);
            }else {
                select.setVisibility(View.GONE);
            }
        } catch(Exception e)
        {
        }
        // Exceptions are swallowed without logging, so a failed row returns null or a partly
        // filled view.
        return vi;
    }
}
