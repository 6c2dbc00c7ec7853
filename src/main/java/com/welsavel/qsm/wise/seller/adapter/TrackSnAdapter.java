/*
 * Lists the tracking history of a serial number: rows that carry the ShowHead key render as date
 * headers, and all others as business records. getView inflates a new view on each call and picks
 * the header or the record layout. For records it sets the business type text, icon visibility by
 * business type, number, serial state, warehouse text and a write-back style. There is no
 * try/catch here, so a missing key read with toString throws out of getView.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

public class TrackSnAdapter extends ArrayAdapter<Map<String, Object>> {
    /**
     * Keys into each row map; PARAM_ProductUnit and PARAM_UnitName name the same key, "UnitName".
     */
    public static String PARAM_BusiType = "BusiType";
    public static String PARAM_StrBusiType = "StrBusiType";
    public static String PARAM_BusiDate = "BusiDate";
    public static String PARAM_BusiNo = "BusiNo";
    public static String PARAM_SerialNo = "SerialNo";
    public static String PARAM_SerialId = "SerialId";
    public static String PARAM_SerialState = "SerialState";
    public static String PARAM_WarehouseId = "WarehouseId";
    public static String PARAM_WarehouseName = "WarehouseName";
    public static String PARAM_BusiId = "BusiId";
    public static String PARAM_SOBId = "SOBId";
    public static String PARAM_ProductName = "ProductName";
    public static String PARAM_ProductForm = "ProductForm";
    public static String PARAM_PropertyList = "PropertyList";
    public static String PARAM_UnitName = "UnitName";
    public static String PARAM_HasWarehousePerm = "HasWarehousePerm";// 是否有仓库权限
    public static String PARAM_CreateDate = "CreateDate";// 创建日期
    public static String PARAM_CreateUserId = "CreateUserId";// 创建人
    public static String PARAM_InDate = "InDate";// 入库日期
    public static String PARAM_ContactId = "ContactId";// 对接客户Id
    public static String PARAM_ProductImg = "ProductImg";
    public static String PARAM_ProductCode = "ProductCode";
    public static String PARAM_ProductUnit = "UnitName";
    public static String PARAM_BranchName = "BranchName";
    public static String PARAM_BranchId = "BranchId";
    public static String PARAM_WriteBack = "WriteBack";


    Activity activity = null;

    public TrackSnAdapter(Activity activity, List<Map<String, Object>> objects) {
        super(activity, 0, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View wrapper = null;
        Map<String, Object> item = getItem(position);
        // Read before the row kind is known, so every item, header or record, needs BusiDate; a
        // header row shows this value as its title.
        String BusiDate = item.get(PARAM_BusiDate).toString();

        if (item.containsKey(BusinessData.PARAM_ShowHead)) {
            wrapper = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
            TextView Head_Name = (TextView) wrapper.findViewById(R.id.Head_Name);
            Head_Name.setText(BusiDate);
            return wrapper;
        } else {
            wrapper = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.sn_track_list_item, null);
            TextView busi_type = (TextView) wrapper.findViewById(R.id.busi_type);
            TextView busi_no = (TextView) wrapper.findViewById(R.id.busi_no);
            TextView serial_state = (TextView) wrapper.findViewById(R.id.serial_state);
            TextView warehouse_name = (TextView) wrapper.findViewById(R.id.warehouse_name);
            TextView oper_type = (TextView) wrapper.findViewById(R.id.oper_type);
            ImageView list_icon = (ImageView) wrapper.findViewById(R.id.list_icon);
            String strBusiType = item.get(PARAM_StrBusiType).toString();
            // The label "开账修改商品" is shortened to "修改商品"; any other label is shown unchanged.
            busi_type.setText(strBusiType.equals("开账修改商品") ? "修改商品" : strBusiType);//开账修改商品

            // The icon is shown for types 1 to 5, 7 and 10 to 13, and hidden for 0, 8, 9, 22 and
            // 23; in 8 and 9 the later GONE call wins. Types 6 and 21 and unlisted types keep the
            // layout's visibility, since every row is freshly inflated.
            int type = StringUtil.StringToInt(item.get(PARAM_BusiType).toString());
            switch ((type)) {
                case 0:
                    list_icon.setVisibility(View.GONE);
                    break;
                case 1:
                    list_icon.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    list_icon.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    list_icon.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    list_icon.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    list_icon.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    break;
                case 7:
                    list_icon.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    list_icon.setVisibility(View.VISIBLE);
                    list_icon.setVisibility(View.GONE);
                    break;
                case 9:
                    list_icon.setVisibility(View.VISIBLE);
                    list_icon.setVisibility(View.GONE);
                    break;
                case 10:
                    list_icon.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    list_icon.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    list_icon.setVisibility(View.VISIBLE);
                    break;
                case 13:
                    list_icon.setVisibility(View.VISIBLE);
                    break;
                case 21:
                    break;
                case 22:
                    list_icon.setVisibility(View.GONE);
                    break;
                case 23:
                    list_icon.setVisibility(View.GONE);
                    break;
            }
            busi_no.setText(item.get(PARAM_BusiNo).toString());
            serial_state.setText(item.get(PARAM_SerialState).toString());

            // For product type 2 with a BranchName key, the text comes from
            // BusiUtil.getNowVersionStr with the branch and warehouse names. Type 3 leaves the
            // layout text, and any other type shows the warehouse name.
            if (BusiUtil.getProductType() == 2 && item.containsKey(PARAM_BranchName)) {
                warehouse_name.setText(BusiUtil.getNowVersionStr(item.get(PARAM_BranchName).toString(), item.get(PARAM_WarehouseName).toString()));
            } else if (BusiUtil.getProductType() != 3) {
                warehouse_name.setText(item.get(PARAM_WarehouseName).toString());
            }
            // String.valueOf turns a missing WriteBack into "null", which is not "0", so such a
            // row gets the write-back style. For example, "0" gives normal colors, while "1" or an
            // absent key shows the icon and greys all five texts.
            String serialWriteBack = String.valueOf(item.get(PARAM_WriteBack));
            ImageView writeback_icon=(ImageView)wrapper.findViewById(R.id.writeback_icon);
            if(!"0".equals(serialWriteBack)){
                writeback_icon.setVisibility(View.VISIBLE);
                // Both branches set all five text colors, so each style is complete and does not
                // depend on the layout's defaults.
                warehouse_name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                busi_no.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                serial_state.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                busi_type.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                oper_type.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            }else{
                writeback_icon.setVisibility(View.GONE);
                warehouse_name.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                busi_no.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                serial_state.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                busi_type.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                oper_type.setTextColor(activity.getResources().getColor(R.color.text_color_one));
            }

        }
        return wrapper;
    }
}
