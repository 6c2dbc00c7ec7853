/*
 * Binds serial-number record maps to query_sn_list_item views, inflating a new view on every call.
 * Each row shows the serial number, a combined branch and warehouse name, and a stock-state badge.
 * State "1" gives an out-of-stock badge and "0" an in-stock badge; other values keep the layout's
 * default. There is no try/catch, so a missing key throws out of getView.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class SerialNoListAdapter2 extends ArrayAdapter {
    public SerialNoListAdapter2(Activity activity, List objects) {
        super(activity, 0, objects);
        this.activity = activity;
    }

    /**
     * Public static keys into each serial record map.
     */
    public static String serialIdKey = "SerialId";
    public static String contactIdKey = "ContactId";
    public static String sobIdKey = "SOBId";
    public static String serialNoKey = "SerialNo";
    public static String serialStateKey = "SerialState";
    public static String productCodeKey = "ProductCode";
    public static String productNameKey = "ProductName";
    public static String unitNameKey = "UnitName";
    public static String warehouseIdKey = "WarehouseId";
    public static String warehouseNameKey = "WarehouseName";
    public static String inDateKey = "InDate";
    public static String branchIdKey = "BranchId";
    public static String branchNameKey = "BranchName";
    public static String productIdKey = "ProductId";
    public static String serialRemarkKey = "SerialRemark";

    Activity activity = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.query_sn_list_item, null);
        Map item = (Map) getItem(position);
        // All four values are read with toString, so any absent key throws a NullPointerException
        // before anything is bound.
        String state = item.get(serialStateKey).toString();
        String warehouseName = item.get(warehouseNameKey).toString();
        String branchName = item.get(branchNameKey).toString();
        String sn = item.get(serialNoKey).toString();
        TextView tvSn = (TextView) view.findViewById(R.id.sn);
        tvSn.setText(sn);
        TextView tvWarehouseName = (TextView) view.findViewById(R.id.warehouse_name);
        // The branch name and warehouse name are joined into one label.
        tvWarehouseName.setText(AppCommonHelper.formatCompositeName(branchName, warehouseName));
        TextView tvState = (TextView) view.findViewById(R.id.serialState);
        if ("1".equals(state)) {
            tvState.setText("已出库");
            tvState.setBackgroundResource(R.drawable.out_bg);
            // Colours come from the static BaseActivity.baseAct rather than this adapter's own
            // activity, so that field must be set when rows are drawn.
            tvState.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_five));

        } else if ("0".equals(state)) {
            tvState.setText("在库");
            tvState.setBackgroundResource(R.drawable.in_bg);
            tvState.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_seven));
        }

        return view;
    }

}
