/*
 * Shows warehouses from a JSONArray with each one's product count and serial-number count, and
 * highlights warehouses where the two differ. When BusiUtil.getProductType() returns 1, a branch
 * header is shown on the first row of each branch. That header is tracked through the static
 * pri_branchId of WarehouseSelectListActivity. A locked label appears only when that activity's
 * ClassType is "EditMerchandise".
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.WarehouseSelectListActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class WareHouseSelectListAdapter extends BaseAdapter {

	public static String PARAM_WarehouseId = "WarehouseId";
	public static String PARAM_WarehouseName = "WarehouseName";
	public static String PARAM_BranchId = "BranchId";
	public static String PARAM_BranchName = "BranchName";
	public static String PARAM_SNCount = "SNCount";
	public static String PARAM_ProductCount="ProductCount";
	public static String PARAM_CountEqual = "CountEqual";
	
	private LayoutInflater inflater = null;
	Activity activity = null;
	JSONArray data = null;
	
	public WareHouseSelectListAdapter(Activity act,JSONArray data) {
		this.activity = act;
		this.data = data;
		inflater = act.getLayoutInflater();
	}
	
	@Override
	public int getCount() {
		return data.length();
	}

	/**
	 * Rows are read straight from data. getItem returns null for every position, and getItemId
	 * returns 0.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// pri_branchId holds the branch of the row before this position, so a header appears only
		// where the branch changes. This assumes rows are grouped by branch.
		// The value is reset on the first and last rows.
		if (position == 0) {
			WarehouseSelectListActivity.pri_branchId = "";
		}
		View itemView = null;

		try {
			// A new row is inflated on every call, and convertView is not reused.
			itemView = inflater.inflate(R.layout.warehouse_select_list_item, null);
			
			JSONObject obj = data.getJSONObject(position);
			TextView tv_head = (TextView) itemView.findViewById(R.id.tv_header);
			TextView tv_stock = (TextView) itemView.findViewById(R.id.txt_stock);
			// The label is replaced only when getIsOpenMultiWarehouse and getIsOpenIO are both
			// false. Otherwise the layout's text stays.
			if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
					&& !UserLoginInfo.getInstances().getIsOpenIO()){
				tv_stock.setText("库存数量");
			}
			
			int showMultiStock = BusiUtil.getProductType();
			if(1 == showMultiStock){
				String branchId = obj.getString(PARAM_BranchId);
				String branchName = obj.getString(PARAM_BranchName);
				// The value is recomputed from the previous row on each call, so headers come out
				// right even when rows are bound out of order. Example: branches A, A, B give
				// headers on rows 0 and 2 only.
				WarehouseSelectListActivity.pri_branchId = position > 0
						? data.getJSONObject(position - 1).optString(PARAM_BranchId) : "";
				
				if (StringUtil.isStringEmpty(WarehouseSelectListActivity.pri_branchId)
						|| !WarehouseSelectListActivity.pri_branchId.equals(branchId)) {
					tv_head.setText(branchName);
					tv_head.setVisibility(View.VISIBLE);
					WarehouseSelectListActivity.pri_branchId = branchId;
				} else {
					tv_head.setVisibility(View.GONE);
				}
			}else{
				tv_head.setVisibility(View.GONE);
			}
			
			if(data.length()-1 == position){
				WarehouseSelectListActivity.pri_branchId = "";
			}
			
			TextView tvName = (TextView)itemView.findViewById(R.id.warehouseName);
			tvName.setText(obj.getString(PARAM_WarehouseName));
			
			TextView tvPCount = (TextView)itemView.findViewById(R.id.product_count);
			String pcount = obj.getString(PARAM_ProductCount);
			tvPCount.setText(pcount);
			
			// A missing SNCount or ProductCount makes getString throw, and the catch returns the
			// row with only the earlier parts bound.
			int snCount = StringUtil.StringToInt(obj.getString(PARAM_SNCount)) ;
			
			TextView tvSCount = (TextView)itemView.findViewById(R.id.sn_count);
			tvSCount.setText(""+snCount);
			
			int productCount = StringUtil.StringToInt(pcount);

			int isEquals = StringUtil.StringToInt(obj.get(PARAM_CountEqual).toString());
			
			// Example: ProductCount "5" and SNCount "3" show the arrow and a red serial count.
			// With equal counts, the arrow is hidden while keeping its space, but only when
			// BaseActivity.state is non-zero and CountEqual is 1.
			if(productCount != snCount){
				itemView.findViewById(R.id.arrow_ll).setVisibility(View.VISIBLE);
				tvSCount.setTextColor(activity.getResources().getColor(R.color.red));
			}else{
				if((BaseActivity.state != 0)&&(isEquals==1))
					itemView.findViewById(R.id.arrow_ll).setVisibility(View.INVISIBLE);
				else
					itemView.findViewById(R.id.arrow_ll).setVisibility(View.VISIBLE);
				tvSCount.setTextColor(activity.getResources().getColor(R.color.text_color_two));
			}
			
			if (BusiUtil.getValue(obj, "IsLocked").equals("1")
					&& WarehouseSelectListActivity.ClassType.equals("EditMerchandise")) {
				itemView.findViewById(R.id.tv_locked).setVisibility(View.VISIBLE);
			}else{
				itemView.findViewById(R.id.tv_locked).setVisibility(View.GONE);
			}

		} catch (Exception e) {
			// Errors are printed, and the partly bound row is returned, or null if inflation
			// failed.
			e.printStackTrace();
		}

		return itemView;
	}

}
