/*
 * Renders stock-take bills as list rows. A map with the show-head key becomes a header showing its
 * TakingDate value. Any other map becomes a row with the bill number, a branch or warehouse name,
 * an optional result line and an icon. Text colours are chosen by WriteBack and TakingStatus. The
 * static constants name the map keys, and getView reads six of them.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class InventoryCountListAdapter extends ArrayAdapter<Map<String,Object>>{
	public static String PARAM_TakBillId="TakBillId";           //	int	盘点单ID
	public static String PARAM_ContactId="ContactId";           //	int	调拨单员工ID
	public static String PARAM_SOBID="SOBId";                   //	int	SOBId
	public static String PARAM_TakBillNo="TakBillNo";           //	string	盘点单号
	public static String PARAM_TakStatus="TakingStatus";        //	int	盘点状态(0-待盘点 1-盘点中 2-盘点完成)
	public static String PARAM_StrTakStatus="StrTakStatus";     //	string	盘点状态文本 除待盘点、盘点中  其他（新增盘点单默认为在点中）
	public static String PARAM_OperatorName="OperatorName";     //	string	经办人
	public static String PARAM_TakingDate="TakingDate";         //	datetime	盘点日期
	public static String PARAM_BillRemark="BillRemark";         //	string	备注
	public static String PARAM_ProductId="ProductId";           //	int	商品ID
	public static String PARAM_ProductCode="ProductCode";       //	string	商品编号
	public static String PARAM_ProductName="ProductName";       //	string	商品名称
	public static String PARAM_TakRealCount="TakRealCount";     //	decimal	该商品实际盘点数量
	public static String PARAM_TakSaveCount="TakSaveCount";     //	decimal	该商品账面数量
	public static String PARAM_TakRemark="TakRemark";           //	string	盘点单据备注
	public static String PARAM_WarehouseName="WarehouseName";   //	string	仓库名称
	public static String PARAM_BranchName="BranchName";         //  string  门店名称
	public static String PARAM_OverageCount="OverageCount";     //	decimal	盘盈数量
	public static String PARAM_ShortageCount="ShortageCount";   //	decimal	盘亏数量
	public static String PARAM_ProductNameStr="ProductNameStr"; //	string	商品名称和商品属性
	public static String PARAM_TakCount="TakCount";             //	int	该单据下商品品种个数
	/**
	 * getView only checks whether this value is "0"; any other value greys the row out.
	 */
	public static String PARAM_WriteBack="WriteBack";           //	int	是否被用于下游业务(0-没有 1-为期初;大于1的数字，列表中则显示为未完结；应该改为true,false)
	public static String PARAM_WriteBackStr="WriteBackStr";     //	string	是否期初 
	public static String PARAM_BusiUserId="BusiUserId";         //	int	盘点人ID
	public static String PARAM_CreateUserId="CreateUserId";     //	int	创建人ID
	public static String PARAM_IsLocked="IsLocked";             //	bool	锁定状态
	public static String PARAM_WareHouseId="WareHouseId";       //	int	仓库id
	public static String PARAM_WarehouseIsStop="WarehouseIsStop";//	int	仓库是否停用（0-未停用 1-已停用）
	Activity activity = null;

	public InventoryCountListAdapter(Activity context,List<Map<String,Object>> data)
	{
		// Resource id 0 is passed because getView inflates its own header and item layouts.
		super(context, 0, data);
		activity = context;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		try{
			Map<String,Object> map = getItem(position); 
			// TakingDate is read before the branch choice, so an item without it throws before any
			// inflation and the method returns null.
			String mapKey = map.get(PARAM_TakingDate).toString();
			
			if(map.containsKey(BusinessData.PARAM_ShowHead)){
				view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				TextView headerName = (TextView) view.findViewById(R.id.Head_Name);
			    headerName.setText(mapKey);
			}else{
				view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.inventory_counts_list_item, null);
				TextView code = (TextView) view.findViewById(R.id.code);
				code.setText(map.get(PARAM_TakBillNo).toString());
				
				TextView warehouse_name_text=(TextView) view.findViewById(R.id.warehouse_name_label);//仓库
				TextView warehouse_name=(TextView) view.findViewById(R.id.warehouse_name);
				String branch_name = map.get(PARAM_BranchName).toString();
				String warehourse_name = map.get(PARAM_WarehouseName).toString();
				// Both names are read, and BusiUtil.getNowVersionStr decides which text is shown;
				// a missing key throws here and leaves the row half built.
				warehouse_name.setText(BusiUtil.getNowVersionStr(branch_name,warehourse_name));
				
		        String takStatus = map.get(PARAM_TakStatus).toString(); //盘点状态(0-待盘点 1-盘点中 2-盘点完成)
				
		        LinearLayout inventoryStatusInfo = (LinearLayout)view.findViewById(R.id.inventory_status_info);
		        TextView inventoryStatusLabel=(TextView) view.findViewById(R.id.inventory_status_label);
				TextView inventoryStatus = (TextView) view.findViewById(R.id.inventory_status);
				
				ImageView listIcon = (ImageView) view.findViewById(R.id.list_icon);
				
				//产品类型为2时不显示仓库
				if(2== BusiUtil.getProductType()){
					view.findViewById(R.id.warehouse_nameLL).setVisibility(View.GONE);
				}else{
					view.findViewById(R.id.warehouse_nameLL).setVisibility(View.VISIBLE);
				}
				
				// Statuses 0 and 1 hide the result line, 2 shows "有盈亏" and 3 shows "无盈亏". Any
				// other value leaves the layout's default visibility and text untouched.
				if("0".equals(takStatus)||"1".equals(takStatus)){
					inventoryStatusInfo.setVisibility(View.GONE);
				}else if("2".equals(takStatus)){  //2-盘点完成（有盈亏）        3-盘点完成（无盈亏）
					inventoryStatusInfo.setVisibility(View.VISIBLE);
					inventoryStatus.setText("有盈亏");
				}else if("3".equals(takStatus)){
					inventoryStatusInfo.setVisibility(View.VISIBLE);
					inventoryStatus.setText("无盈亏");
				}
				
				// A bill with a non-zero WriteBack, for example "1" or "2", gets the disable icon,
				// and all five texts turn text_color_eight, whatever its status.
				if(!"0".equals(map.get(PARAM_WriteBack).toString())){
					listIcon.setVisibility(View.VISIBLE);
					listIcon.setImageResource(R.drawable.disable_icon);
		            code.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
		            warehouse_name_text.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
		            warehouse_name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
		            inventoryStatus.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			        inventoryStatusLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				}else{
					// Pending and in-progress bills get the draft icon; finished bills show no
					// icon.
					if("0".equals(takStatus)||"1".equals(takStatus)){
						listIcon.setVisibility(View.VISIBLE);
						listIcon.setImageResource(R.drawable.draft);
					}else{
						listIcon.setVisibility(View.GONE);
					}
					code.setTextColor(activity.getResources().getColor(R.color.text_color_two));
		            warehouse_name_text.setTextColor(activity.getResources().getColor(R.color.text_color_one));
					warehouse_name.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					inventoryStatus.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					inventoryStatusLabel.setTextColor(activity.getResources().getColor(R.color.text_color_one));
					
					// Status 2 overrides the text_color_two just set with orange; status 3 sets
					// the same colour again.
					if("2".equals(takStatus))
					  inventoryStatus.setTextColor(activity.getResources().getColor(R.color.orange));
					else if("3".equals(takStatus))
					  inventoryStatus.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				}
			}
		}catch(Exception e){
			// An exception stops binding part way, so the returned view may be partly filled.
			e.printStackTrace();
		}
		return view;
    }
}
