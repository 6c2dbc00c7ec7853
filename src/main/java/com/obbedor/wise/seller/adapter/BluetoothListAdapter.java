/*
 * Shows paired Bluetooth devices, one map per row with deviceName and deviceIp. It marks the row
 * whose deviceIp equals BluetoothActivity.defaultDeviceIp while BluetoothActivity.isSelectDevice
 * is true.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.print.BluetoothActivity;

import java.util.ArrayList;
import java.util.Map;

public class BluetoothListAdapter  extends ArrayAdapter<Map<String, Object>> {
    Activity activity = null;
    /**
     * Holds the same list reference passed to the superclass constructor.
     */
    ArrayList<Map<String, Object>> dataList = null;

    public BluetoothListAdapter(Activity act, ArrayList<Map<String, Object>> data) {
        super(act, 0, data);
        activity = act;
        dataList = data;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        try {
            Map<String, Object> obj = this.getItem(position);
            // Inflates a new row on each call without using convertView. An exception leaves v
            // null or half filled, and it is returned anyway.
            v = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.bonddevice_item, null);
            TextView deviceName = (TextView) v.findViewById(R.id.device_name);
            ImageView selectedflag = (ImageView) v.findViewById(R.id.select_check_icon);
            String name = BusiUtil.getValueFromMap(obj,"deviceName");
            String ip = BusiUtil.getValueFromMap(obj,"deviceIp");
            deviceName.setText(name);
            // ip is the receiver of equals, so the comparison needs a non-null value from
            // getValueFromMap. The check icon is made visible or gone in both outcomes.
            if(BluetoothActivity.isSelectDevice && ip.equals(BluetoothActivity.defaultDeviceIp))
            {
                selectedflag.setVisibility(View.VISIBLE);
            }else{
                selectedflag.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
}
