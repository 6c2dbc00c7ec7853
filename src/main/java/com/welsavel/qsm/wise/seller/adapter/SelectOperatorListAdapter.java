/*
 * Lists operators grouped under branch headers for selection. Rows that carry
 * BusinessData.PARAM_ShowHead are headers showing BranchName. Other rows show UserName and tick
 * the one whose UserId matches the selectedId given at construction, ignoring case. Nothing in the
 * class changes selectedId after the constructor has run.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * List设置适配器
 */
public class SelectOperatorListAdapter extends ArrayAdapter<Map<String, Object>> {

    Activity activity = null;

    // 参数信息
    public static String PARAM_BranchId = "BranchId";
    public static String PARAM_BranchName = "BranchName";

    public static String PARAM_UserId = "UserId";
    public static String PARAM_UserName = "UserName";

    public static String PARAM_DefaultOption = "DefaultOption";

    public static String PARAM_WarehouseId = "WarehouseId";
    public static String PARAM_WarehouseName = "WarehouseName";

    String userId = "";
    /**
     * Fixed at construction and compared against each row's UserId.
     */
    private String selectedId = "";

    /**
     * 构造函数
     */
    public SelectOperatorListAdapter(Activity activity, List<Map<String, Object>> data, String selectedId) {
        super(activity, 0, data);
        this.activity = activity;
        this.selectedId = selectedId;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        try {
            Map<String, Object> data = getItem(position);
            // BranchName is read before the header check, so user rows must carry it too;
            // otherwise the call throws and getView returns null.
            String branchName = data.get(PARAM_BranchName).toString();
            if (data.containsKey(BusinessData.PARAM_ShowHead)) {
                LayoutInflater inflate = ((Activity) getContext()).getLayoutInflater();
                v = inflate.inflate(R.layout.common_header, null);
                TextView t = (TextView) v.findViewById(R.id.Head_Name);
                // 设置头信息文字，分支机构名称
                t.setText(branchName);

                return v;
            }

            LayoutInflater inflate = ((Activity) getContext()).getLayoutInflater();
            v = inflate.inflate(R.layout.common_search_select_list_item, null);
            TextView name = (TextView) v.findViewById(R.id.name);
            ImageView checkIcon = (ImageView) v.findViewById(R.id.select_check_icon);

            name.setText(data.get(PARAM_UserName).toString());

            userId = data.get(PARAM_UserId).toString();

            // An empty selectedId ticks no row and leaves every icon at its layout default.
            if (StringUtil.isStringNotEmpty(selectedId)) {
                // Both sides are lowercased, so "U01" matches "u01".
                if (userId.toLowerCase().equals(selectedId.toLowerCase())) {
                    checkIcon.setVisibility(View.VISIBLE);
                } else {
                    checkIcon.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return v;
    }
}
