/*
 * Renders a warehouse picker from maps that are either branch headers (BusinessData.PARAM_ShowHead
 * present, showing BranchName) or warehouse rows showing WarehouseName, a default marker and a
 * selection check. The selection is read from the static CommonSearchSelectActivity.selectedId and
 * matched against each row's WarehouseId. Each call inflates a new view rather than reusing
 * convertView.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.common.CommonSearchSelectActivity;

import java.util.List;
import java.util.Map;

public class CommonSearchWarehouseSelectListAdapter extends ArrayAdapter<Map<String, Object>> {

	public static String PARAM_BranchId = "BranchId";
	public static String PARAM_BranchName = "BranchName";
	public static String PARAM_WarehouseId = "WarehouseId";
	public static String PARAM_WarehouseName = "WarehouseName";

	Activity activity = null;
	String warehouseId = "";

	public CommonSearchWarehouseSelectListAdapter(Activity context, List<Map<String, Object>> list) {
		super(context, 0, list);
		this.activity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;

		try {

			Map<String, Object> item = (Map<String, Object>) getItem(position);

			// BranchName and WarehouseName are optional here and fall back to an empty label,
			// unlike in the user picker.
			String branchName = "";
			if (item.containsKey(PARAM_BranchName)) {
				branchName = item.get(PARAM_BranchName).toString();
			}
			if (item.containsKey(BusinessData.PARAM_ShowHead)) {

				itemView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				TextView head_name = (TextView) itemView.findViewById(R.id.Head_Name);
				head_name.setText(branchName);
				return itemView;
			}
			itemView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_search_select_list_item,
					null);

			TextView text = (TextView) itemView.findViewById(R.id.name);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.select_check_icon);

			String warehouseName = "";
			if (item.containsKey(PARAM_WarehouseName)) {
				warehouseName = item.get(PARAM_WarehouseName).toString();
			}

			text.setText(warehouseName);

			// DefaultOption and WarehouseId are read without a key check, so both must be present.
			// Otherwise the catch returns a partly bound view with neither icon set.
			String DefaultOption = item.get("DefaultOption").toString(); // 默认选项，1：默认
			if (DefaultOption.equals("1")) {
				itemView.findViewById(R.id.default_img).setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the marker's layout space reserved on
				// non-default rows.
				itemView.findViewById(R.id.default_img).setVisibility(View.INVISIBLE);
			}

			warehouseId = item.get(PARAM_WarehouseId).toString();

			// Only an actual selection drives the check icon; with selectedId empty, the icon
			// keeps its layout default.
			if (StringUtil.isStringNotEmpty(CommonSearchSelectActivity.selectedId)) {
				
				if (warehouseId.equals(CommonSearchSelectActivity.selectedId)) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.GONE);
					
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return itemView;
	}
}
