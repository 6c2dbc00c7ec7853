/*
 * Builds each row of a stock movement list from a Map<String,Object> row. A row holding
 * JsonKeys.showHeadKey becomes a date header; any other row becomes a movement item. For an item,
 * the label, document number, count text and state badge are chosen in order: BillType 1 or 2
 * (only while BaseActivity.IsOpenIO is 1), BillType 3 or 4, BusinessType 31, BusinessType 44, then
 * a default in/out display. Count formatting follows the shared StockRunningListActivity.IsDecimal
 * flag, and a WriteBack value other than "0" greys out the row. Each call inflates a new view, and
 * any exception is printed and returns whatever view was built so far, or null.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.inventory.StockRunningListActivity;

import java.util.List;
import java.util.Map;

public class StockRunningListAdapter extends ArrayAdapter{

	/**
	 * The values are the literal keys read from each row map, so they must match the incoming data
	 * exactly as spelled.
	 */
	public static String businessName = "BuinessName";//名称
	public static String businessId = "BuinessId";//ID
	public static String businessDate = "BuinessDate";//日期
	public static String businessCode = "BuinessCode";//单据号
	public static String crName = "CRName";//往来单位
	public static String businessOutCount = "BuinessOutCount";//出库数量
	public static String businessInCount = "BuinessInCount";//入库数量
	public static String businessType = "BuinessType";//业务类型
	public static String orderStockCount = "OrderStockCount";//锁库存数量
	public static String writeBack = "WriteBack";//写回
	public static String warehouseName = "WarehouseName";//仓库名称
	public static String branchName = "BranchName";
	public static String ionoNo = "IONO";//出入库单号
	public static String billType = "BillType";//1 入库单据/2 出库单据/3 待入库/4 待出库
	public static String unitName = "UnitName";//单位名称
	public static String branchId = "BranchId";
	public static String createUserId = "CreateUserId";
	public static String ioId = "IOId";

	/**
	 * Used only to look up colour resources; inflation goes through getContext(), which is this
	 * same activity passed to super.
	 */
	Activity activity = null;
	
	/**
	 * Resource id 0 is passed because getView inflates its own layouts; every element of listData
	 * must be a Map<String,Object>.
	 */
	public StockRunningListAdapter(Activity activity,
			List listData) {
		super(activity, 0, listData);
		this.activity = activity;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View v = null;
		try{
			// Unchecked cast: a non-map item throws here, the catch below swallows it, and getView
			// returns null for that position.
			Map<String, Object> m = (Map<String, Object>)getItem(pos);

			// This is read before the header check; a row without BuinessDate gets an empty date.
			String headDate = AppCommonHelper.getMapString(m, businessDate);
            // Header rows carry only a date and skip all item logic below.
            if(m.containsKey(JsonKeys.showHeadKey)){
                v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
                TextView headText = (TextView)v.findViewById(R.id.Head_Name);
                headText.setText(headDate);
            }
            else{
                v = ((Activity)getContext()).getLayoutInflater()
                        .inflate(R.layout.stock_running_list_item, null);

                TextView busiName = (TextView)v.findViewById(R.id.busi_name);
                TextView name = (TextView)v.findViewById(R.id.name);
                TextView ioState = (TextView)v.findViewById(R.id.io_state);
                TextView relateBusi = (TextView)v.findViewById(R.id.relate_busi);
                TextView count = (TextView)v.findViewById(R.id.count);
                ImageView listIcon = (ImageView)v.findViewById(R.id.list_icon);

                TextView busiNo = (TextView)v.findViewById(R.id.busi_no);

                String busiNameStr = AppCommonHelper.getMapString(m, StockRunningListAdapter.businessName);
                String busiNo_str = AppCommonHelper.getMapString(m, StockRunningListAdapter.businessCode);
                String name_str = AppCommonHelper.getMapString(m, StockRunningListAdapter.crName);
                String unitName_str = AppCommonHelper.getMapString(m, StockRunningListAdapter.unitName);
                String buinessType_str = AppCommonHelper.getMapString(m, StockRunningListAdapter.businessType);
                String billType_str = AppCommonHelper.getMapString(m, StockRunningListAdapter.billType);

                // When the partner name, document code and the BuinessId value are all empty, both
                // name and code show the "未知" placeholder instead.
                if(FormatUtil.isEmpty(name_str) && FormatUtil.isEmpty(busiNo_str)
                        && FormatUtil.isEmpty(AppCommonHelper.getMapString(m, "BuinessId"))){
                    name_str = "未知";
                    busiNo_str = "未知";
                }

                boolean isIn = false;
                String strCount = "";
                TextView branch_warehouse_name = (TextView)v.findViewById(R.id.branch_warehouse_name);

                String bCount = "";
                // The out count wins whenever it is present and valid. Otherwise the row counts as
                // inbound; a missing or null count reads as empty.
                if(m.containsKey(StockRunningListAdapter.businessOutCount) && FormatUtil.isValidText(AppCommonHelper.getMapString(m, StockRunningListAdapter.businessOutCount))){
                    // The raw value is used, not the helper's string. For example, BuinessOutCount
                    // "5" gives bCount "5" with isIn false; BuinessOutCount "" falls through to
                    // BuinessInCount with isIn true.
                    bCount = m.get(StockRunningListAdapter.businessOutCount).toString();
                    isIn = false;
                }else{
                    bCount = AppCommonHelper.getMapString(m, StockRunningListAdapter.businessInCount);
                    isIn = true;
                }

                // Whether decimals are kept depends on the shared IsDecimal flag, so it must be
                // set before the list is drawn.
                bCount = FormatUtil.formatDecimalOptional(bCount, StockRunningListActivity.IsDecimal);
                // Product type 2 hides the branch/warehouse line. Other types show branch and
                // warehouse combined by formatCompositeName.
                if(2 == AppCommonHelper.getProductType()){
                    v.findViewById(R.id.branch_warehouse_name).setVisibility(View.GONE);
                }else{
                    String w = AppCommonHelper.getMapString(m, StockRunningListAdapter.warehouseName);
                    branch_warehouse_name.setText(AppCommonHelper.formatCompositeName(AppCommonHelper.getMapString(m, StockRunningListAdapter.branchName),w));
                }

                String iono = AppCommonHelper.getMapString(m, StockRunningListAdapter.ionoNo);

                // Bill types 1 and 2 take this path only while IsOpenIO is 1. Otherwise they fall
                // through to the business type checks. For example, BillType "1" with IsOpenIO 0
                // and BusinessType "31" shows the lock count.
                if("1".equals(billType_str) && BaseActivity.IsOpenIO == 1){
                    // Document-based display: the IONO number is the main number, and the
                    // originating business name and code move to the related line.
                    busiName.setText("入库单:");
                    busiNo.setText(iono);
                    relateBusi.setText("关联业务/单号:"+busiNameStr+"/"+busiNo_str);
                    ioState.setVisibility(View.GONE);
                    strCount = "入库量："+bCount+unitName_str;
                    count.setText(strCount);
                }else if("2".equals(billType_str) && BaseActivity.IsOpenIO == 1) {
                    busiName.setText("出库单:");
                    busiNo.setText(iono);
                    relateBusi.setText("关联业务/单号:"+busiNameStr+"/"+busiNo_str);
                    ioState.setVisibility(View.GONE);
                    strCount = "出库量："+bCount+unitName_str;
                    count.setText(strCount);
                }else if("3".equals(billType_str)){
                    busiName.setText(busiNameStr+":");
                    busiNo.setText(busiNo_str);
                    relateBusi.setVisibility(View.GONE);
                    ioState.setVisibility(View.VISIBLE);
                    ioState.setText(iono);
                    strCount = "入库量："+bCount+unitName_str;
                    count.setText(strCount);
                    ioState.setText("待入库");
                }else if("4".equals(billType_str)){
                    busiName.setText(busiNameStr+":");
                    busiNo.setText(busiNo_str);
                    relateBusi.setVisibility(View.GONE);
                    ioState.setVisibility(View.VISIBLE);
                    ioState.setText(iono);
                    strCount = "出库量："+bCount+unitName_str;
                    count.setText(strCount);
                    ioState.setText("待出库");
                }else if("31".equals(buinessType_str)){
                    busiName.setText(busiNameStr+":");
                    busiNo.setText(busiNo_str);
                    relateBusi.setVisibility(View.GONE);

                    String lockCount = FormatUtil.formatDecimalOptional(AppCommonHelper.getMapString(m, StockRunningListAdapter.orderStockCount),
                            StockRunningListActivity.IsDecimal);
                    strCount = "锁库量："+lockCount+unitName_str;
                    count.setText(strCount);
                    ioState.setVisibility(View.GONE);
                }else if("44".equals(buinessType_str)){
                    // The colon is added only when a document code follows it.
                    if(FormatUtil.isEmpty(busiNo_str)){
                        busiName.setText(busiNameStr);
                    }else{
                        busiName.setText(busiNameStr+":");
                    }

                    busiNo.setText(busiNo_str);
                    relateBusi.setVisibility(View.GONE);
                    ioState.setVisibility(View.GONE);

                    String inStr =  AppCommonHelper.getMapString(m, StockRunningListAdapter.businessInCount);
                    String outStr = AppCommonHelper.getMapString(m, StockRunningListAdapter.businessOutCount);
                    String inCount = FormatUtil.formatDecimalOptional(inStr,StockRunningListActivity.IsDecimal);
                    String outCount = FormatUtil.formatDecimalOptional(outStr,StockRunningListActivity.IsDecimal);
                    strCount = "出库量："+outCount+unitName_str+"     入库量："+inCount+unitName_str;
                    count.setText(strCount);
                }else{
                    if(FormatUtil.isEmpty(busiNo_str)){
                        busiName.setText(busiNameStr);
                    }else{
                        busiName.setText(busiNameStr+":");
                    }

                    busiNo.setText(busiNo_str);
                    relateBusi.setVisibility(View.GONE);
                    ioState.setVisibility(View.GONE);
                    // Falls back to whichever count was picked earlier: out when a valid out count
                    // exists, otherwise in.
                    if(isIn){
                        strCount = "入库量："+bCount+unitName_str;
                        count.setText(strCount);
                    }else{
                        strCount = "出库量："+bCount+unitName_str;
                        count.setText(strCount);
                    }
                }

                // The partner line is hidden when the name is not valid text. The "未知" placeholder
                // set above is shown here.
                if(FormatUtil.isValidText(name_str)){
                    name.setText("往来单位："+name_str);
                    name.setVisibility(View.VISIBLE);
                }else{
                    name.setVisibility(View.GONE);
                }

                ImageView imgArrow = (ImageView)v.findViewById(R.id.arrow);
                // Only these business types show the arrow; every other type, including empty,
                // hides it.
                if("1".equals(buinessType_str) ||
                        "2".equals(buinessType_str) ||
                        "3".equals(buinessType_str) ||
                        "4".equals(buinessType_str) ||
                        "14".equals(buinessType_str) ||
                        "15".equals(buinessType_str) ||
                        "16".equals(buinessType_str) ||
                        "17".equals(buinessType_str) ||
                        "20".equals(buinessType_str) ||
                        "5".equals(buinessType_str) ||
                        "7".equals(buinessType_str) ||
                        "31".equals(buinessType_str) ||
                        "44".equals(buinessType_str)){
                    imgArrow.setVisibility(View.VISIBLE);
                }
                else {
                    imgArrow.setVisibility(View.GONE);
                }

                String wb = AppCommonHelper.getMapString(m, StockRunningListAdapter.writeBack);
                // Only the exact string "0" counts as normal. A missing or any other WriteBack
                // value takes the greyed branch.
                if("0".equals(wb))//正常
                {
                    busiName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    busiNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    name.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    ioState.setTextColor(activity.getResources().getColor(R.color.white));
                    relateBusi.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    branch_warehouse_name.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    count.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                }
                else
                {
                    // The icon is only set in this branch; because each view is freshly inflated,
                    // normal rows keep the layout's default icon state.
                    listIcon.setImageResource(R.drawable.disable_icon);
                    listIcon.setVisibility(View.VISIBLE);

                    busiName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    busiNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    ioState.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    relateBusi.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    branch_warehouse_name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    count.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    // The state badge is hidden even for pending bills 3 and 4, overriding the
                    // VISIBLE set earlier.
                    ioState.setVisibility(View.GONE);
                }
            }

		}catch(Exception e){
			// Errors are only printed, so a faulty row yields a null or partly filled view rather
			// than a crash.
			e.printStackTrace();
		}
		return v;
	}
}
