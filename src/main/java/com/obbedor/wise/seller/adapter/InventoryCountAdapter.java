/*
 * Renders each map in a list of inventory-count bills as one row, either a date header or a bill
 * row. getView looks up values with the public key constants and inflates a fresh layout on every
 * call. Items carrying JsonKeys.showHeadKey become header rows that show only the TakingDate text.
 * Other items show the bill number, branch/warehouse name and profit/loss status. TakingStatus and
 * WriteBack together pick the icon and the text colours.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 库存盘点
 */
public class InventoryCountAdapter extends ArrayAdapter
{
	/**
	 * Public map keys shared with the code that builds the item maps; getView looks values up by
	 * these exact strings, so changing a value breaks the lookup.
	 */
	public static String TakBillId = "TakBillId";
	public static String ContactId = "ContactId";
	public static String SOBId = "SOBId";
	public static String TakBillNo = "TakBillNo";
	public static String TakingStatus = "TakingStatus";
	public static String StrTakStatus = "StrTakStatus";
	public static String OperatorName = "OperatorName";
	public static String TakingDate = "TakingDate";
	public static String BillRemark = "BillRemark";
	public static String ProductId = "ProductId";
	public static String ProductCode = "ProductCode";
	public static String ProductName = "ProductName";
	public static String TakRealCount = "TakRealCount";
	public static String TakSaveCount = "TakSaveCount";
	public static String TakRemark = "TakRemark";
	public static String WarehouseName = "WarehouseName";
	public static String BranchName = "BranchName";
	
	public static String OverageCount = "OverageCount";
	public static String ShortageCount = "ShortageCount";
	
	public static String ProductNameStr = "ProductNameStr";
	public static String TakCount = "TakCount";
	
	/*
	 * 0为未生成单据，其他值为已生成单据
	 */
	public static String WriteBack = "WriteBack";
	public static String WriteBackStr = "WriteBackStr";
	
	/**
	 * Used only for resource lookups when colouring text; layout inflation goes through
	 * getContext() instead.
	 */
	Activity activity = null;
	public InventoryCountAdapter(Activity _activity, List _items)
	{
		// Passes 0 as the layout id because getView inflates its own layouts and never falls back
		// to ArrayAdapter's default view.
		super(_activity, 0, _items);
		this.activity = _activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new view is inflated on every call and convertView is not reused, so each row starts
		// from the layout defaults.
		View row = null;
		
		try
		{
			Map item = (Map) getItem(position);
			
			// TakingDate is read before the header check, so every item, header or bill, needs a
			// non-null TakingDate; otherwise toString throws, the catch prints the trace and null
			// is returned.
			String DateTimeStr = item.get(TakingDate).toString();
			
			if(item.containsKey(JsonKeys.showHeadKey))//如果有此key，表示显示列表头部
			{
				row = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				TextView dateTime = (TextView) row.findViewById(R.id.Head_Name);
				dateTime.setText(DateTimeStr);
			}
			else
			{
				row = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.inventory_counts_list_item, null);
				
				TextView code = (TextView) row.findViewById(R.id.code);
				code.setText(item.get(TakBillNo).toString());
				
				TextView warehouseNameLabel = (TextView) row.findViewById(R.id.warehouse_name_label);
				TextView warehouseName = (TextView) row.findViewById(R.id.warehouse_name);
				// Both BranchName and WarehouseName must be present and non-null, since toString
				// is called on each before formatCompositeName combines them.
				warehouseName.setText(AppCommonHelper.formatCompositeName(item.get(BranchName).toString(),item.get(WarehouseName).toString()));
				
				String status = item.get(TakingStatus).toString();
				
				LinearLayout inventoryDetailInfoLL = (LinearLayout) row.findViewById(R.id.inventory_status_info);
				TextView statusLabel = (TextView) row.findViewById(R.id.inventory_status_label);
				TextView price = (TextView) row
						.findViewById(R.id.inventory_status);
				
				//单据状态。
				ImageView iconIV = (ImageView) row.findViewById(R.id.list_icon);
				// When getProductType() returns 2, the whole branch/warehouse line is hidden, even
				// though its text was already set above.
				if(2 == AppCommonHelper.getProductType())
				{
					row.findViewById(R.id.warehouse_nameLL).setVisibility(View.GONE);
				}
				
				// Status "0" or "1" hides the profit/loss block, "2" shows 有盈亏 and "3" shows 无盈亏;
				// any other value leaves the block as the layout defines it.
				if("0".equals(status) || "1".equals(status)){
					inventoryDetailInfoLL.setVisibility(View.GONE);
				}else if("2".equals(status)){
					inventoryDetailInfoLL.setVisibility(View.VISIBLE);
					price.setText("有盈亏");
				}else if("3".equals(status)){
					inventoryDetailInfoLL.setVisibility(View.VISIBLE);
					price.setText("无盈亏");
				}
				// A WriteBack other than "0" shows the disable icon and greys every label and
				// value with text_color_eight, overriding the status colours; for example, status
				// "2" with WriteBack "1" shows 有盈亏 in grey rather than orange.
				if(!"0".equals(item.get(WriteBack).toString())){//已生成单据
					iconIV.setVisibility(View.VISIBLE)	;
					iconIV.setImageResource(R.drawable.disable_icon);
					
					code.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					warehouseNameLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					warehouseName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					price.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					statusLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));

				}else{
					if("0".equals(status) || "1".equals(status)){//草稿单
						iconIV.setVisibility(View.VISIBLE);
						iconIV.setImageResource(R.drawable.draft);
					}else{
						iconIV.setVisibility(View.GONE)	;
					}
					code.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					warehouseNameLabel.setTextColor(activity.getResources().getColor(R.color.text_color_one));
					warehouseName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					price.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					statusLabel.setTextColor(activity.getResources().getColor(R.color.text_color_one));
					// Only status 2 switches the profit/loss text to orange; status 3 keeps
					// text_color_two, which was already set just above.
					if("2".equals(status)){
						price.setTextColor(activity.getResources().getColor(R.color.orange));
					}else if("3".equals(status)){
						price.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					}
				}
			}
		}
		catch(Exception e)
		{
			// A missing key or a failed cast ends the fill here; the partly built row is returned,
			// or null if no layout had been inflated yet.
			e.printStackTrace();
		}
		
		return row;
	}
}
