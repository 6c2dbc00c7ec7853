/*
 * Renders each map in a list as one row of a stock movement list. Maps that carry the show-head
 * key become date headers, and all others become detail rows. getView reads fields through the
 * PARAM_ key constants and picks a layout branch, first by BillType and then by BuinessType. It
 * formats counts with the decimal flag held by StockRunningListActivity and the user's digit
 * count, and colours the row by its WriteBack flag. The Activity passed to the constructor
 * supplies both the inflater and the colour resources.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.inventory.StockRunningListActivity;

import java.util.List;
import java.util.Map;

public class StockRunningListDataAdapter extends ArrayAdapter<Map<String, Object>> {
	
	/**
	 * These are the map keys getView reads. Their spellings, including "BuinessId" behind
	 * PARAM_BusiId, must match the keys the list data is built with.
	 */
	public static String PARAM_BuinessName = "BuinessName";
	public static String PARAM_BusiId = "BuinessId";
	public static String PARAM_BuinessDate = "BuinessDate";
	public static String PARAM_BuinessCode = "BuinessCode";
	public static String PARAM_CRName = "CRName"; //往来单位
	public static String PARAM_BuinessOutCount = "BuinessOutCount";
	public static String PARAM_BuinessInCount = "BuinessInCount";
	public static String PARAM_BuinessType = "BuinessType";
	public static String PARAM_OrderStockCount = "OrderStockCount";
	public static String PARAM_WriteBack = "WriteBack";
	public static String PARAM_WarehouseName = "WarehouseName";
	public static String PARAM_BranchName = "BranchName";
	public static String PARAM_IONO = "IONO";
	public static String PARAM_BillType = "BillType";
	public static String PARAM_UnitName = "UnitName";
	public static String PARAM_BranchId = "BranchId";
	public static String PARAM_CreateUserId = "CreateUserId";
	public static String PARAM_IOId = "IOId";


	/**
	 * This is the same object that getContext() returns. Colour lookups use it, while getContext()
	 * supplies the inflater.
	 */
	Activity activity = null;
	public StockRunningListDataAdapter(Activity activity,
			List<Map<String, Object>> values) {
		// Resource id 0 is passed because getView inflates its own layouts and never uses the
		// ArrayAdapter default view.
		super(activity, 0, values);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// v stays null if inflation throws; the catch below then prints the trace and null is
		// returned.
		View v = null;
		try{  
			
			Map<String, Object> item = getItem(position);
			
			// Read before the branch; headers use it as their title, empty when BuinessDate is
			// missing.
			String date = BusiUtil.getValueFromMap(item, PARAM_BuinessDate);
			
			// Only the presence of the key matters, not its value. Such rows get the header layout
			// and show only the date.
			if(item.containsKey(BusinessData.PARAM_ShowHead)){
				LayoutInflater li = ((Activity) getContext()).getLayoutInflater();
				v = li.inflate(R.layout.common_header, null); 
				
				TextView head_name = (TextView)v.findViewById(R.id.Head_Name);
				
				head_name.setText(date);
			}else{
				
				// A fresh layout is inflated on every call and convertView is not used, so each
				// row starts from the layout's default visibility and colours.
				LayoutInflater li = ((Activity) getContext()).getLayoutInflater();
				v = li.inflate(R.layout.stock_running_list_item, null); 
				
				TextView busi_name = (TextView)v.findViewById(R.id.busi_name);//业务名称
				TextView name = (TextView)v.findViewById(R.id.name);//往来单位
				TextView io_state = (TextView)v.findViewById(R.id.io_state); //待入库，待出库标识
				TextView relate_busi = (TextView)v.findViewById(R.id.relate_busi); //关联业务
				TextView count = (TextView)v.findViewById(R.id.count);//出入库量
				ImageView list_icon = (ImageView)v.findViewById(R.id.list_icon);//编辑修改状态
				TextView busi_no = (TextView)v.findViewById(R.id.busi_no); //业务编号

				String BuinessName = BusiUtil.getValueFromMap(item, PARAM_BuinessName);
				String BuinessCode = BusiUtil.getValueFromMap(item, PARAM_BuinessCode);
				String CRName = BusiUtil.getValueFromMap(item, PARAM_CRName);
				String UnitName = BusiUtil.getValueFromMap(item, PARAM_UnitName);
				String BuinessType = BusiUtil.getValueFromMap(item, PARAM_BuinessType);
				String BillType = BusiUtil.getValueFromMap(item, PARAM_BillType);
				// The fallback applies only when all three fields are empty. For example, a row
				// with an empty CRName but a BuinessCode keeps its empty CRName. The literal key
				// here equals PARAM_BusiId.
				if(	StringUtil.isStringEmpty(CRName)&&
					StringUtil.isStringEmpty(BuinessCode)&&
					StringUtil.isStringEmpty(BusiUtil.getValueFromMap(item, "BuinessId"))
						){//业务数据缺失时显示未知
					CRName = "未知";
					BuinessCode = "未知";
				}

				// Example: out count "3" gives count_value "3" and isInCount false. Out count ""
				// with in count "5" gives "5" and isInCount true. Only the final else branch reads
				// isInCount.
				boolean isInCount = true;
				String count_value;
				// A non-empty out count wins. Otherwise the in count is read; a missing or null
				// count reads as empty.
				if(item.containsKey(PARAM_BuinessOutCount) && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(item, PARAM_BuinessOutCount))){//出库
					count_value = item.get(PARAM_BuinessOutCount).toString();
					isInCount = false;
				}else{ //入库
					count_value = BusiUtil.getValueFromMap(item, PARAM_BuinessInCount);
				}
				// count_value is formatted once here and reused by the BillType branches and the
				// final else; the lock and type-44 branches format their own counts.
				count_value = StringUtil.getCountByUnit(count_value, StockRunningListActivity.IsDecimal,
						UserLoginInfo.getInstances().getCountDecimalDigits());

				TextView branch_warehouse_name = (TextView)v.findViewById(R.id.branch_warehouse_name);

				if(2 == BusiUtil.getProductType()
						|| 51 == BusiUtil.getProductType()){//这两种产品类型不显示分店/仓库名称
					branch_warehouse_name.setVisibility(View.GONE);
				}else{
					String WarehouseName = BusiUtil.getValueFromMap(item, PARAM_WarehouseName);
					String branchName = BusiUtil.getValueFromMap(item, PARAM_BranchName);
					branch_warehouse_name.setText(BusiUtil.getNowVersionStr(branchName,WarehouseName));
				}

				// ioNo is shown as the document number only in the BillType "1" and "2" branches.
				String ioNo = BusiUtil.getValueFromMap(item, PARAM_IONO);

				// Order matters: BillType is checked before BuinessType, and "1" or "2" apply only
				// when IsOpenIO is 1. For example, BillType "1" with IsOpenIO 0 falls through to
				// the BuinessType checks and can end in the plain else branch.
				if("1".equals(BillType) && BaseActivity.IsOpenIO==1){//显示入库单
					busi_name.setText("入库单:");
					busi_no.setText(ioNo);
					relate_busi.setText("关联业务/单号:"+BuinessName+"/"+BuinessCode);
					io_state.setVisibility(View.GONE);
					count.setText("入库量："+count_value+UnitName);

				}else if("2".equals(BillType) && BaseActivity.IsOpenIO==1){//显示出库单
					busi_name.setText("出库单:");
					busi_no.setText(ioNo);
					relate_busi.setText("关联业务/单号:"+BuinessName+"/"+BuinessCode);
					io_state.setVisibility(View.GONE);
					count.setText("出库量："+count_value+UnitName);
				}else if("3".equals(BillType)){//待入库:关联业务隐藏
					busi_name.setText(BuinessName+":");
					busi_no.setText(BuinessCode);
					relate_busi.setVisibility(View.GONE);
					io_state.setVisibility(View.VISIBLE);
					io_state.setText(ioNo);
					count.setText("入库量："+count_value+UnitName);
					io_state.setText("待入库");
				}else if("4".equals(BillType)){//待出库:关联业务隐藏
					busi_name.setText(BuinessName+":");
					busi_no.setText(BuinessCode);
					relate_busi.setVisibility(View.GONE);
					io_state.setVisibility(View.VISIBLE);
					io_state.setText(ioNo);
					count.setText("出库量："+count_value+UnitName);
					io_state.setText("待出库");
				}else if("31".equals(BuinessType)){//商品锁库
					busi_name.setText(BuinessName+":");
					busi_no.setText(BuinessCode);
					// Lock rows show OrderStockCount instead of the in/out count.
					String lockCount = BusiUtil.getValueFromMap(item, PARAM_OrderStockCount);
					lockCount = StringUtil.getCountByUnit(lockCount, StockRunningListActivity.IsDecimal,
							UserLoginInfo.getInstances().getCountDecimalDigits());
					relate_busi.setVisibility(View.GONE);
					count.setText("锁库量：" + lockCount + UnitName);//显示锁库量
					io_state.setVisibility(View.GONE);
				}else if("44".equals(BuinessType)){
					if(StringUtil.isStringEmpty(BuinessCode)) {
						busi_name.setText(BuinessName);//没有单号的单据不显示冒号
					}else{
						busi_name.setText(BuinessName + ":");
					}
					relate_busi.setVisibility(View.GONE);
					io_state.setVisibility(View.GONE);

					busi_no.setText(BuinessCode);
					String outCount = BusiUtil.getValueFromMap(item, PARAM_BuinessOutCount);
					String inCount = BusiUtil.getValueFromMap(item, PARAM_BuinessInCount);
					outCount = StringUtil.getCountByUnit(outCount, StockRunningListActivity.IsDecimal,
							UserLoginInfo.getInstances().getCountDecimalDigits());
					inCount = StringUtil.getCountByUnit(inCount, StockRunningListActivity.IsDecimal,
							UserLoginInfo.getInstances().getCountDecimalDigits());

					count.setText("出库量："+outCount +UnitName+
							"     "+
							"入库量："+inCount +UnitName
					);
				}
				else{
					// Default row: the name and code, with the count labelled as in or out
					// according to isInCount from the count selection above.
					if(StringUtil.isStringEmpty(BuinessCode)) {
						busi_name.setText(BuinessName);//没有单号的单据不显示冒号
					}else{
						busi_name.setText(BuinessName + ":");
					}
					busi_no.setText(BuinessCode);
					relate_busi.setVisibility(View.GONE);
					io_state.setVisibility(View.GONE);
					if(isInCount){//入库量
						count.setText("入库量："+count_value+UnitName);
					}else{
						count.setText("出库量："+count_value+UnitName);
					}
				}

				//往来单位名称
				if(BusiUtil.getProductType() == 51){
					if(StringUtil.isStringNotEmpty(CRName)) {
						name.setText("往来单位："+CRName);
						name.setVisibility(View.VISIBLE);
					}else{
						name.setVisibility(View.GONE);
					}
				}else{
					name.setText("往来单位："+CRName);
					name.setVisibility(View.VISIBLE);
				}

				// Arrow visibility depends only on BuinessType, not on BillType or WriteBack.
				final ImageView arrow = (ImageView)v.findViewById(R.id.arrow);

				//以下业务类型显示箭头，可跳转查看详情
				if("1".equals(BuinessType)||
						"2".equals(BuinessType)||
						"3".equals(BuinessType)||
						"4".equals(BuinessType)||
						"14".equals(BuinessType)||
						"15".equals(BuinessType)||
						"16".equals(BuinessType)||
						"17".equals(BuinessType)||
						"20".equals(BuinessType)||
						"5".equals(BuinessType)||
						"7".equals(BuinessType) ||
						"31".equals(BuinessType) ||
						"44".equals(BuinessType)
						){
					arrow.setVisibility(View.VISIBLE);
				}else{
					arrow.setVisibility(View.GONE);
				}

				String writeBack = BusiUtil.getValueFromMap(item, PARAM_WriteBack);
				// Only the exact string "0" takes the normal colours. Any other value, including a
				// missing WriteBack, shows the disable icon, greys every text and hides io_state.
				if("0".equals(writeBack)){
					//可查看
					busi_name.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					busi_no.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					name.setTextColor(activity.getResources().getColor(R.color.text_color_three));
					io_state.setTextColor(activity.getResources().getColor(R.color.white));
					relate_busi.setTextColor(activity.getResources().getColor(R.color.text_color_three));
					branch_warehouse_name.setTextColor(activity.getResources().getColor(R.color.text_color_three));
					count.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				}else{
					//回写中（编辑修改删除）
					list_icon.setImageResource(R.drawable.disable_icon);
					list_icon.setVisibility(View.VISIBLE);
					busi_name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					busi_no.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					io_state.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					relate_busi.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					branch_warehouse_name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					count.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					io_state.setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
		// Returns the header or row view. If an exception came after inflation, the partly filled
		// view is returned.
		return v;
	}
}
