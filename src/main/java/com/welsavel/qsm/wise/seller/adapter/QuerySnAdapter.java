/*
 * Shows one row per serial number found by a document query: the serial, a location line built
 * from the branch and warehouse names, and a stock-state badge. Each call inflates a new row.
 * There is no exception handling, so a missing key throws out of getView.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 *
 * 各项单据查询序列号--列表
 */
public class QuerySnAdapter extends ArrayAdapter<Map<String, Object>> {
    /**
     * Map keys; getView reads SerialState, WarehouseName, BranchName and SerialNo.
     * PARAM_ProductUnit maps to the key "UnitName".
     */
    public static String PARAM_SerialId = "SerialId";
    public static String PARAM_SOBId = "SOBId";
    public static String PARAM_BranchId = "BranchId";
    public static String PARAM_WarehouseId= "WarehouseId";
    public static String PARAM_ProductId = "ProductId";
    public static String PARAM_SerialNo = "SerialNo";
    public static String PARAM_WarehouseName = "WarehouseName";
    public static String PARAM_BranchName = "BranchName";
    public static String PARAM_SerialState = "SerialState";
    public static String PARAM_InDate = "InDate";
    public static String PARAM_ContactId = "ContactId";
    public static String PARAM_SerialRemark = "SerialRemark";
    public static String PARAM_ProductCode = "ProductCode";
    public static String PARAM_ProductName = "ProductName";
    public static String PARAM_ProductUnit = "UnitName";
    /**
     * getView takes its colours from BaseActivity.baseAct and its inflater from getContext(), not
     * from this field.
     */
    Activity activity = null;

    public QuerySnAdapter(Activity context, List<Map<String, Object>> items) {
        super(context, 0, items);
        activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored: a fresh query_sn_list_item row is inflated on every call.
        View listView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.query_sn_list_item, null);
        Map<String, Object> item = getItem(position);
        String serialState = item.get(PARAM_SerialState).toString();
        String warehouseName = item.get(PARAM_WarehouseName).toString();
        String branchName = item.get(PARAM_BranchName).toString();
        String gzhNo = item.get(PARAM_SerialNo).toString();
        TextView gzhView = (TextView) listView.findViewById(R.id.sn);
        gzhView.setText(gzhNo);
        TextView warehouseNameView = (TextView) listView.findViewById(R.id.warehouse_name);
        warehouseNameView.setText(BusiUtil.getNowVersionStr(branchName, warehouseName));
        TextView serialStateView = (TextView) listView.findViewById(R.id.serialState);
        // State "1" shows the shipped-out badge (已出库) and "0" the in-stock badge (在库); any other
        // value leaves the badge's text, background and colour as the layout defines them.
        if("1".equals(serialState)){
            serialStateView.setText("已出库");
            serialStateView.setBackgroundResource(R.drawable.out_bg);
            serialStateView.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_five));
        }else if("0".equals(serialState)){
            serialStateView.setText("在库");
            serialStateView.setBackgroundResource(R.drawable.in_bg);
            serialStateView.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_seven));
        }
        return listView;
    }
}
