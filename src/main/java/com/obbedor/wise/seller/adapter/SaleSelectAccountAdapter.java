/*
 * Renders the rows of a selection list used by CommonSelectDialog, where each item is a
 * string-keyed map for an account, warehouse or branch. The dialog's static ActionType decides
 * which name and id pair a row shows. Its static selectId decides which row carries the check
 * icon. When selectId is empty, the first default-flagged row drawn writes its id into it, so
 * rendering alone can set the dialog's selection. Locked rows show a locked label.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSelectDialog;

import java.util.List;
import java.util.Map;

public class SaleSelectAccountAdapter extends ArrayAdapter<Map<String, Object>> {

    public static String PARAM_WarehouseId = "WarehouseId";
    public static String PARAM_WarehouseName = "WarehouseName";
    public static String PARAM_BranchId = "BranchId";
    public static String PARAM_BranchName = "BranchName";
    public static String PARAM_UserId = "UserId";
    public static String PARAM_UserName = "UserName";
    public static String PARAM_AccountId = "AccountId";
    public static String PARAM_AccountName = "AccountName";
    public static String PARAM_DefaultOption = "DefaultOption";
    Activity activity = null;
    /**
     * Holds the id of the row most recently bound. Every getView call overwrites it, so it is not
     * kept per row.
     */
    String itemId = "";

    public SaleSelectAccountAdapter(Activity act, List<Map<String, Object>> data)
    {
        super(act,0,data);
        this.activity = act;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        try{
            Map<String, Object> item = getItem(position);

            String name = BusiUtil.getValueFromMap(item, PARAM_BranchName);
            rowView = (((Activity)getContext()).getLayoutInflater()).inflate(R.layout.common_search_select_list_item, null);
            TextView nameView = (TextView)rowView.findViewById(R.id.name);
            ImageView currentChooseIcon = (ImageView)rowView.findViewById(R.id.select_check_icon);
            // ActionType 1 reads account keys, 2 warehouse keys and 3 branch keys. For any other
            // value the name keeps its layout text and itemId keeps the previous row's id.
            if(CommonSelectDialog.ActionType == 1){
                nameView.setText(item.get(PARAM_AccountName).toString());
                itemId = item.get(PARAM_AccountId).toString();
            }else if(CommonSelectDialog.ActionType == 2){
                nameView.setText(item.get(PARAM_WarehouseName).toString());
                itemId = item.get(PARAM_WarehouseId).toString();
            }else if(CommonSelectDialog.ActionType == 3){
                nameView.setText(item.get(PARAM_BranchName).toString());
                itemId = item.get(PARAM_BranchId).toString();
            }
            String isdefault = BusiUtil.getValueFromMap(item, PARAM_DefaultOption).toString();
            if("1".equals(isdefault)){
                // selectId is filled only when empty, so a default item never replaces an existing
                // selection.
                if(StringUtil.isStringEmpty(CommonSelectDialog.selectId)){
                    CommonSelectDialog.selectId = itemId;
                }

                ((ImageView)rowView.findViewById(R.id.default_img)).setVisibility(View.VISIBLE);
            }else{
                ((ImageView)rowView.findViewById(R.id.default_img)).setVisibility(View.INVISIBLE);
            }

            /**如果被禁用则显示已禁用提示**/
            String isLocked = BusiUtil.getValueFromMap(item, "IsLocked");

            if(isLocked.equals("1")){
                 rowView.findViewById(R.id.tv_locked).setVisibility(View.VISIBLE);
            }

            // Ids are compared case-insensitively. When selectId is empty, the check icon keeps
            // its layout visibility.
            if(StringUtil.isStringNotEmpty(CommonSelectDialog.selectId)){
                if(itemId.toLowerCase().equals(CommonSelectDialog.selectId.toLowerCase())){
                    currentChooseIcon.setVisibility(View.VISIBLE);
                }else{
                    currentChooseIcon.setVisibility(View.GONE);
                }
            }

        }catch(Exception ex){
            Log.e("SaleSelectAccountAdapter", "getView failed at position " + position, ex);
        }
        return rowView;
    }
}
