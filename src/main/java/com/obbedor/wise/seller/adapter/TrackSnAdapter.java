/*
 * Renders a serial-number trace list in which each map is either a date header or a business
 * record. A header is flagged only by the presence of the BusinessData.PARAM_ShowHead key and
 * shows BusiDate. Other rows show business type, document number, serial state and branch or
 * warehouse, with an icon chosen by BusiType and grey styling when WriteBack is not "0". A new row
 * is inflated on every call and convertView is never used, so no view state carries over between
 * items.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class TrackSnAdapter extends ArrayAdapter<Map<String, Object>> {
    public static String PARAM_SerialId = "SerialId";
    public static String PARAM_ContactId = "ContactId";
    public static String PARAM_SOBId = "SOBId";
    public static String PARAM_SerialNo = "SerialNo";
    public static String PARAM_SerialState = "SerialState";
    public static String PARAM_ProductCode = "ProductCode";
    public static String PARAM_ProductName = "ProductName";
    public static String PARAM_ProductUnit = "UnitName";
    public static String PARAM_WarehouseId = "WarehouseId";
    public static String PARAM_WarehouseName = "WarehouseName";
    public static String PARAM_InDate = "InDate";
    public static String PARAM_BusiNo = "BusiNo";
    public static String PARAM_BusiId = "BusiId";
    public static String PARAM_CreateDate = "CreateDate";
    public static String PARAM_BusiDate = "BusiDate";
    public static String PARAM_BusiType = "BusiType";
    public static String PARAM_BranchName = "BranchName";
    public static String PARAM_ProductImg = "ProductImg";
    public static String PARAM_ProductForm = "ProductForm";
    public static String PARAM_UnitName = "UnitName";
    public static String PARAM_PropertyList = "PropertyList";
    public static String PARAM_WriteBack = "WriteBack";
    public static String PARAM_StrBusiType = "StrBusiType";
    public static String PARAM_BranchId = "BranchId";
    public static String PARAM_CreateUserId = "CreateUserId";
    public static String PARAM_HasWarehousePerm = "HasWarehousePerm";

    Activity activity = null;

    public TrackSnAdapter(Activity context, List<Map<String, Object>> list) {
        super(context, 0, list);
        this.activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;

        Map<String, Object> itemData = getItem(position);
        // This is read before the branch, so every item, header or record, must carry BusiDate; a
        // missing key throws NullPointerException, which this method does not catch.
        String headDate = itemData.get(PARAM_BusiDate).toString();

        // Only the key's presence marks a header row; its value is never read.
        if(itemData.containsKey(BusinessData.PARAM_ShowHead)){
            row = ((Activity) getContext()).getLayoutInflater().inflate(
                    R.layout.common_header, null);

            TextView Head = (TextView) row.findViewById(R.id.Head_Name);
            Head.setText(headDate);
        }else{
            row = ((Activity) getContext()).getLayoutInflater().inflate(
                    R.layout.sn_track_list_item, null);

            TextView busType = (TextView) row.findViewById(R.id.busi_type);
            TextView lastDocNo = (TextView) row.findViewById(R.id.busi_no);
            TextView snState = (TextView) row.findViewById(R.id.serial_state);
            TextView warehouse = (TextView) row.findViewById(R.id.warehouse_name);
            TextView operType = (TextView)row.findViewById(R.id.oper_type);

            ImageView list_AccVisibility = (ImageView) row.findViewById(R.id.list_icon);
            // Record rows need both StrBusiType and BusiType, because each is dereferenced without
            // a check.
            String strBusiType = itemData.get(PARAM_StrBusiType).toString();
            // Only this exact label is rewritten, dropping its 开账 prefix; all other labels are
            // shown as given.
            if(strBusiType.equals("开账修改商品")){
                strBusiType = "修改商品";
            }
            busType.setText(strBusiType);
            // BusiType decides the icon: 0, 8, 9, 22 and 23 hide it, while 1 to 5, 7 and 10 to 13
            // show it. Other values, such as 6, leave the layout's default visibility. In cases 8
            // and 9 the last call wins, so the icon ends up GONE.
            switch (StringUtil.StringToInt(itemData.get(PARAM_BusiType).toString())) {
                case 0:
                    list_AccVisibility.setVisibility(View.GONE);
                    break;
                case 1:
                    list_AccVisibility.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    list_AccVisibility.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    list_AccVisibility.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    list_AccVisibility.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    list_AccVisibility.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    list_AccVisibility.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    list_AccVisibility.setVisibility(View.VISIBLE);
                    list_AccVisibility.setVisibility(View.GONE);
                    break;
                case 9:
                    list_AccVisibility.setVisibility(View.VISIBLE);
                    list_AccVisibility.setVisibility(View.GONE);
                    break;
                case 10:
                    list_AccVisibility.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    list_AccVisibility.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    list_AccVisibility.setVisibility(View.VISIBLE);
                    break;
                case 13:
                    list_AccVisibility.setVisibility(View.VISIBLE);
                    break;
                case 22:
                    list_AccVisibility.setVisibility(View.GONE);
                    break;
                case 23:
                    list_AccVisibility.setVisibility(View.GONE);
                    break;
                default:break;
            }
            // BusiNo and SerialState are required keys on every record row.
            lastDocNo.setText(itemData.get(PARAM_BusiNo).toString());
            snState.setText(itemData.get(PARAM_SerialState).toString());
            // Without BranchName, the warehouse view keeps its layout text; with it, WarehouseName
            // must also be present, and both go through BusiUtil.getNowVersionStr.
            if(itemData.containsKey(PARAM_BranchName)){
                warehouse.setText(BusiUtil.getNowVersionStr(itemData.get(PARAM_BranchName).toString(), itemData.get(PARAM_WarehouseName).toString()));
            }

            // String.valueOf turns a missing WriteBack into "null", which is not "0", so such rows
            // also get the written-back styling.
            String strWriteBack = String.valueOf(itemData.get(PARAM_WriteBack));
            ImageView iv_writeback = (ImageView)row.findViewById(R.id.writeback_icon);

            // Any value other than "0" shows the writeback icon and greys all five texts. "0"
            // hides the icon, uses text_color_one for warehouse, number and operation type, and
            // uses text_color_two for state and type.
            if(!"0".equals(strWriteBack)){
                iv_writeback.setVisibility(View.VISIBLE);
                warehouse.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                lastDocNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                snState.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                busType.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                operType.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            }else{
                iv_writeback.setVisibility(View.GONE);
                warehouse.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                lastDocNo.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                snState.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                busType.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                operType.setTextColor(activity.getResources().getColor(R.color.text_color_one));
            }
        }

        return row;
    }

}
