/*
 * Renders the transfer list, with date header rows (flagged by the BusinessData.PARAM_ShowHead key
 * and showing TranDate) mixed in among transfer rows. A transfer row shows outbound and inbound
 * stock status labels, the transfer number, source and destination branch or warehouse, and
 * product names. It also shows an optional total count, switched on by the static
 * TransferListActivity.showTranCount. Written-back records then override the status labels, icons
 * and colors. Each call inflates a fresh row, and the whole bind sits in a try block that logs any
 * failure.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.transfer.TransferListActivity;

import java.util.List;
import java.util.Map;

public class TransferListDataAdapter extends ArrayAdapter<Map<String, Object>> {
	
	public static String PARAM_TranId = "TranId";
    public static String PARAM_TranNo = "TranNo";
    public static String PARAM_TranAmt = "TranAmt";
    public static String PARAM_TranRemark = "TranRemark";
    public static String PARAM_TranDate = "TranDate";
    public static String PARAM_CreateDate = "CreateDate";
    public static String PARAM_WriteBack = "WriteBack";
    public static String PARAM_StrProductName = "StrProductName";
    public static String PARAM_OutWarehouseName = "OutWarehouseName";
    public static String PARAM_OutWarehouseId = "OutWarehouseId";
    public static String PARAM_TranUser = "TranUser";  //调拨人
    public static String PARAM_TranUserName = "TranUserName";
    public static String PARAM_InWarehouseName = "InWarehouseName";
    public static String PARAM_InWarehouseId = "InWarehouseId";
    public static String PARAM_TransferDetail = "TransferDetail";
    public static String PARAM_IsDecimal = "IsDecimal";
    public static String PARAM_OutIOState = "OutIOState";
    public static String PARAM_InIOState = "InIOState";
    public static String PARAM_OutBranchName = "OutBranchName";
	public static String PARAM_InBranchName = "InBranchName";
	public static String PARAM_OutBranchId = "OutBranchId";
	public static String PARAM_InBranchId = "InBranchId";
	public static String PARAM_TranDetails = "TranDetails";
	public static String PARAM_CreateUserName = "CreateUserName"; //制单人
	public static String PARAM_ProductName = "ProductName";    //商品名称
	public static String PARAM_ProductCount = "ProductCount"; 
	public static String PARAM_ProductId = "ProductId"; 
	public static String PARAM_TranCount = "TranCount";  // 调拨数量
	public static String PARAM_UnitName = "UnitName"; // 单位
	public static String PARAM_OtherFee = "OtherFee";
	public static String PARAM_Id = "Id";
	public static String PARAM_CreateUserId = "CreateUserId"; //制单人

    private boolean enabled = true;

    Activity activity = null;

    public TransferListDataAdapter(Activity context, List<Map<String, Object>> list) {
        super(context, 0, list);
        this.activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Stays null if an exception is thrown before a layout is inflated, and in that case null
    	// is returned.
    	View row = null;
        try{            
            Map<String, Object> data = getItem(position);
            // Fields are read through BusiUtil.getValueFromMap here and in the status and
            // warehouse lookups below.
            String tranDate = BusiUtil.getValueFromMap(data, PARAM_TranDate);

            // Only the key's presence marks a header row; its value is never read.
            if(data.containsKey(BusinessData.PARAM_ShowHead)){
                row = ((Activity) getContext()).getLayoutInflater().inflate(
                        R.layout.common_header, null);

                TextView Head = (TextView) row.findViewById(R.id.Head_Name);
                Head.setText(tranDate);
            }else{
                row = ((Activity) getContext()).getLayoutInflater().inflate(
                        R.layout.transfer_list_item, null);

                // Status codes: 1 means nothing has moved yet, 2 means partial, and any other
                // value hides the label. For example, OutIOState "2" and InIOState "1" show 部分出库
                // and 未入库.
                int outType = StringUtil.StringToInt(BusiUtil.getValueFromMap(data, PARAM_OutIOState));
                int inType = StringUtil.StringToInt(BusiUtil.getValueFromMap(data, PARAM_InIOState));
                TextView outIOState = (TextView) row.findViewById(R.id.io_out_state);
                TextView inIOState = (TextView) row.findViewById(R.id.io_in_state);

                if(1 == outType){
                    outIOState.setVisibility(View.VISIBLE);
                    outIOState.setText("未出库");
                }else if(2 == outType){
                    outIOState.setText("部分出库");
                    outIOState.setVisibility(View.VISIBLE);
                }else {
                    outIOState.setVisibility(View.GONE);
                }

                if(1 == inType){
                    inIOState.setText("未入库");
                    inIOState.setVisibility(View.VISIBLE);
                }else if(2 == inType){
                    inIOState.setText("部分入库");
                    inIOState.setVisibility(View.VISIBLE);
                }else{
                    inIOState.setVisibility(View.GONE);
                }

                TextView tranNo = (TextView) row.findViewById(R.id.tranNo);
                // String.valueOf turns a missing TranNo into the text "null" before it reaches
                // StringUtil.replaceNullStr.
                tranNo.setText(StringUtil.replaceNullStr(String.valueOf(data.get(PARAM_TranNo))));

                TextView outWareHouse = (TextView) row.findViewById(R.id.outWarehouseName);
                outWareHouse.setText(BusiUtil.getNowVersionStr(BusiUtil.getValueFromMap(data, PARAM_OutBranchName),
                        BusiUtil.getValueFromMap(data, PARAM_OutWarehouseName)));

				TextView inWareHouse = (TextView) row.findViewById(R.id.inWarehouseName);
                inWareHouse.setText(BusiUtil.getNowVersionStr(BusiUtil.getValueFromMap(data, PARAM_InBranchName),
                        BusiUtil.getValueFromMap(data, PARAM_InWarehouseName)));

                TextView tranProduct = (TextView) row.findViewById(R.id.tranProduct);
                tranProduct.setText(String.valueOf(data.get(PARAM_StrProductName)));

				// The count block follows the static TransferListActivity.showTranCount as read
				// when the row is bound, so rows already on screen keep their old state until
				// getView runs for them again. The count is formatted with the user's count
				// decimal digits and wrapped as 共…件.
				if("1".equals(TransferListActivity.showTranCount)) {

				((TextView) row.findViewById(R.id.tv_productCount)).setText("共"+StringUtil.formatCount(String.valueOf(data.get(PARAM_ProductCount)),UserLoginInfo.getInstances().getCountDecimalDigits()) + "件");
					row.findViewById(R.id.ll_productCount).setVisibility(View.VISIBLE);
				
				} else {
					row.findViewById(R.id.ll_productCount).setVisibility(View.GONE);
				}
                ImageView iv_Enabled = (ImageView) row.findViewById(R.id.list_icon);
				ImageView iv_outWh = (ImageView) row.findViewById(R.id.out_icon);
				ImageView iv_inWh = (ImageView) row.findViewById(R.id.in_icon);
                String strWriteBack = String.valueOf(data.get(PARAM_WriteBack));
                // This runs after the status block, so for written-back records it hides both
                // status labels set above; a missing WriteBack becomes "null" and also counts as
                // written back.
                if(!"0".equals(strWriteBack)){  //作废数据

                    outIOState.setVisibility(View.GONE);
                    inIOState.setVisibility(View.GONE);
                    // The disabled icon together with the hidden out and in icon variants marks
                    // the record, and all four texts turn grey.
                    iv_Enabled.setImageResource(R.drawable.disable_icon);
					iv_outWh.setImageResource(R.drawable.out_hide_icon);
					iv_inWh.setImageResource(R.drawable.in_hide_icon);
                    iv_Enabled.setVisibility(View.VISIBLE);

                    tranNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    outWareHouse.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					inWareHouse.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    tranProduct.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                }else{
                    // Rows that are not written back hide the disabled icon, use the visible out
                    // and in icon variants, and use text_color_one.
                    iv_Enabled.setVisibility(View.GONE);
					iv_outWh.setImageResource(R.drawable.out_show_icon);
					iv_inWh.setImageResource(R.drawable.in_show_icon);

                    tranNo.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                    outWareHouse.setTextColor(activity.getResources().getColor(R.color.text_color_one));
					inWareHouse.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                    tranProduct.setTextColor(activity.getResources().getColor(R.color.text_color_one));
                }
            }
        }catch(Exception e){
            // Any failure while binding is logged here; the row returned may be partly filled, or
            // null if inflation never happened.
            e.printStackTrace();
        }
        return row;
    }
}
