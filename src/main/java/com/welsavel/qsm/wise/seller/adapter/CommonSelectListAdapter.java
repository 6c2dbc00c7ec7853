/*
 * Renders a single-choice list whose fields depend on the static CommonSelectActivity.classType.
 * Branch rows serve the add-warehouse, add-bank-account and clearance-add actions, unit rows serve
 * unit selection, and project rows serve income-and-pay saving. Bound rows are cached in the
 * inherited subViewList and returned unchanged on later calls. The selection lives in the static
 * CommonSelectActivity.selectedId and name. getView reads these, and while nothing is selected it
 * writes them from the first rendered row flagged IsSys "1".
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.common.CommonSelectActivity;

import java.util.List;
import java.util.Map;

public class CommonSelectListAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>> {

	Activity activity = null;
	/**
	 * Id of the row last bound. When classType matches none of the branches below, it keeps the
	 * previous row's id.
	 */
	String itemId = "";

	public CommonSelectListAdapter(Activity context, List<Map<String, Object>> list) {
		super(context, 0, list);
		this.activity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			// Cached rows are returned exactly as first bound, so a later change of selectedId
			// does not update their check icons here.
			if (position < subViewList.size()) {
				return subViewList.get(position).getView();
			}

			LayoutInflater inflaterLayout = ((Activity) getContext()).getLayoutInflater();
			convertView = inflaterLayout.inflate(R.layout.common_select_list_item, null);
			BaseContainsSubViewListAdapterItemView itemView = new BaseContainsSubViewListAdapterItemView();
			itemView.setView(convertView);
			// This is reached only when position >= size. Only the row at index size is cached;
			// rows requested beyond it are bound without caching. The view is cached before
			// binding, so a row whose binding throws stays cached half-bound.
			if (position == subViewList.size()) {
				subViewList.add(itemView);
			}
			Map<String, Object> item = (Map<String, Object>) getItem(position);
			// Hidden rows swap in the empty null_item layout. This also replaces the cached view
			// when this row was just added to the cache.
			if (item.containsKey("Hide")) {
				convertView = inflaterLayout.inflate(R.layout.null_item, null);
				itemView.setView(convertView);
				return convertView;
			}
			TextView nameTextView = (TextView) convertView.findViewById(R.id.name);
			ImageView selectCheckIconGmg = (ImageView) convertView.findViewById(R.id.select_check_icon);
			String isSys = "";
			String name = "";
			if (CommonSelectActivity.classType.equals(WiseActions.AddWarehouse_Action) || CommonSelectActivity.classType.equals(WiseActions.AddBankAccount_Action)
					|| CommonSelectActivity.classType.equals(WiseActions.ClearanceAdd_Action)) {
				name = item.get("BranchName").toString();
				nameTextView.setText(name);
				itemId = item.get("BranchId").toString();
				isSys = item.get("IsSys").toString();
			} else if (CommonSelectActivity.classType.equals(WiseActions.UnitSelectActivity_Action)) {
				name = item.get(UnitListAdapter.PARAM_UnitName).toString();
				nameTextView.setText(name);
				itemId = item.get(UnitListAdapter.PARAM_UnitValue).toString();
				isSys = item.get(UnitListAdapter.PARAM_StrIsSys).toString();
			} else if (CommonSelectActivity.classType.equals(WiseActions.IncomeAndPaySave_Action)) {
				name = item.get("ProjectName").toString();
				nameTextView.setText(name);
				// Project rows have no IsSys field, so isSys stays empty and they are never
				// auto-selected.
				itemId = item.get("ProjectId").toString();
			}

			if (StringUtil.isStringNotEmpty(CommonSelectActivity.selectedId)) {
				if (itemId.equals(CommonSelectActivity.selectedId)) {
					selectCheckIconGmg.setVisibility(View.VISIBLE);
				} else {
					selectCheckIconGmg.setVisibility(View.GONE);
					
				}
			} else {
				// Example: with selectedId empty, row 0 with IsSys "0" shows no check. Row 1 with
				// IsSys "1" becomes the selection and shows the check. Row 2 then takes the first
				// branch and is compared with row 1's id.
				if (isSys.equals("1")) {
					CommonSelectActivity.selectedId = itemId;
					CommonSelectActivity.name = name;
					selectCheckIconGmg.setVisibility(View.VISIBLE);
				}else{
					selectCheckIconGmg.setVisibility(View.GONE);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return convertView;
	}
}
