/*
 * Binds an operator pick list in which each Map is either a branch header row or an operator row,
 * chosen per row by whether it contains BusinessData.PARAM_ShowHead. Headers show BranchName in
 * common_header. Operator rows show UserName, plus a check icon when UserId matches, ignoring
 * case, the selectedId given at construction. A new view is inflated on every call. A failure
 * during binding is printed, and the partly bound view is returned, or null if it fails before
 * inflation.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 选择操作员适配器
 */
public class SelectOperatorListAdapter extends ArrayAdapter<Map<String, Object>> {

    public static String PARAM_WarehouseId = "WarehouseId";
    public static String PARAM_WarehouseName = "WarehouseName";

    public static String PARAM_BranchId = "BranchId";
    public static String PARAM_BranchName = "BranchName";

    public static String PARAM_UserId = "UserId";
    public static String PARAM_UserName = "UserName";
    public static String PARAM_DefaultOption = "DefaultOption";

    Activity activity = null;
    String userId = "";
    /**
     * Id of the preselected operator. An empty value leaves every check icon as the layout defines
     * it.
     */
    private String selectedId = "";

    public SelectOperatorListAdapter(Activity activity,
                                     List<Map<String, Object>> objects,String selectedId) {
        super(activity, 0, objects);
        this.activity = activity;
        this.selectedId = selectedId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View localView = null;

        try{
            Map<String,Object> map = getItem(position);

            // BranchName is read before the header check, so every row needs it, operator rows
            // included; without it the call returns null.
            String branchName = map.get(PARAM_BranchName).toString();

            if(map.containsKey(BusinessData.PARAM_ShowHead)){//表头显示
                localView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header,null);
                TextView Head =  (TextView) localView.findViewById(R.id.Head_Name);
                Head.setText(branchName);
            } else {
                localView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_search_select_list_item, null);

                TextView name = (TextView) localView.findViewById(R.id.name);
                ImageView select_check_icon = (ImageView) localView.findViewById(R.id.select_check_icon);

                name.setText(map.get(PARAM_UserName).toString());

                userId = map.get(PARAM_UserId).toString();

                if(StringUtil.isStringNotEmpty(selectedId)) {//已选择项
                    // Lower-casing both sides makes "ABC" match "abc", so ids that differ only in
                    // case count as the same operator.
                    if(userId.toLowerCase().equals(selectedId.toLowerCase())) {//已选项
                        select_check_icon.setVisibility(View.VISIBLE);
                    } else {
                        select_check_icon.setVisibility(View.GONE);
                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        return localView;
    }
}
