/*
 * Renders selectable rows for a shared selection dialog whose kind comes from
 * CommonSelectDialog.ActionType: 1 for accounts, 2 for warehouses and 3 for branches. The
 * selection lives in the static CommonSelectDialog.selectId. getView reads it to tick the matching
 * row, and it also writes it when it meets an unlocked default row while nothing is selected.
 * Because of that write, which default row becomes preselected depends on the order in which rows
 * are drawn.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.common.CommonSelectDialog;

import java.util.List;
import java.util.Map;

public class SaleSelectAccountAdapter extends ArrayAdapter<Map<String, Object>> {
    //参数信息
    public static String PARAM_BranchId = "BranchId";
    public static String PARAM_BranchName = "BranchName";

    public static String PARAM_UserId = "UserId";
    public static String PARAM_UserName = "UserName";

    public static String PARAM_AccountId = "AccountId";
    public static String PARAM_AccountName = "AccountName";

    public static String PARAM_WarehouseId = "WarehouseId";
    public static String PARAM_WarehouseName = "WarehouseName";


    /**
     * A value of "1" under this key marks a row as the default option.
     */
    public static String PARAM_DefaultOption = "DefaultOption";

    Activity activity = null;
    /**
     * Holds the id of the row bound most recently and is shared across getView calls.
     */
    String itemId = "";

    /**
     * 构造函数
     */
    public SaleSelectAccountAdapter(Activity activity, List<Map<String, Object>> data) {
        super(activity, 0, data);
        this.activity = activity;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        try {
            Map<String, Object> data = getItem(position);

            // The call to toString means a row without BranchName throws before anything is
            // inflated, and getView then returns null.
            String branchName = data.get(PARAM_BranchName).toString();
            LayoutInflater inflate = ((Activity) getContext()).getLayoutInflater();
            v = inflate.inflate(R.layout.common_search_select_list_item, null);
            TextView name = (TextView) v.findViewById(R.id.name);
            ImageView checkIcon = (ImageView) v.findViewById(R.id.select_check_icon);


            // For any other ActionType the name stays unset and itemId keeps the previous row's
            // id. A missing key throws, the exception is logged, and the row is returned partly
            // bound.
            if (CommonSelectDialog.ActionType == 1) {
                name.setText(data.get(PARAM_AccountName).toString());
                itemId = data.get(PARAM_AccountId).toString();
            } else if (CommonSelectDialog.ActionType == 2) {
                name.setText(data.get(PARAM_WarehouseName).toString());
                itemId = data.get(PARAM_WarehouseId).toString();
            } else if (CommonSelectDialog.ActionType == 3) {
                name.setText(data.get(PARAM_BranchName).toString());
                itemId = data.get(PARAM_BranchId).toString();
            }
            String defaultOption = BusiUtil.getValueFromMap(data, PARAM_DefaultOption);

            // Locked rows ("IsLocked" equal to "1") never show the default marker and never become
            // the preselection, even when they are flagged as default.
            if (!BusiUtil.getValueFromMap(data, "IsLocked").equals("1") && "1".equals(defaultOption)) {
                // Only the first unlocked default row met while selectId is empty sets it; an
                // existing selection is kept.
                if (StringUtil.isStringEmpty(CommonSelectDialog.selectId)) {
                    CommonSelectDialog.selectId = itemId;
                }
                v.findViewById(R.id.default_img).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.default_img).setVisibility(View.INVISIBLE);
            }

            // The lock label is only ever made visible. Since each row is freshly inflated,
            // unlocked rows keep the layout's own visibility.
            if (BusiUtil.getValueFromMap(data, "IsLocked").equals("1")) {
                v.findViewById(R.id.tv_locked).setVisibility(View.VISIBLE);
            }
            // The comparison ignores case, so "AB12" matches "ab12". While selectId is empty the
            // check icon keeps its layout default.
            if (StringUtil.isStringNotEmpty(CommonSelectDialog.selectId)) {
                if (itemId.toLowerCase().equals(CommonSelectDialog.selectId.toLowerCase())) {
                    checkIcon.setVisibility(View.VISIBLE);
                } else {
                    checkIcon.setVisibility(View.GONE);
                }
            }

        } catch (Exception ex) {
            Log.e("SaleSelectAccountAdapter", "getView failed at position " + position, ex);
        }
        return v;
    }
}
