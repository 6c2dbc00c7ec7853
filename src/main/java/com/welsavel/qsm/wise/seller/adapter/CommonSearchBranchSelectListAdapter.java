/*
 * Fills a list of branches to choose from, one common_search_select_list_item per map, with a
 * check mark on the row whose BranchId equals CommonSearchSelectActivity.selectedId exactly.
 * Exceptions are printed and the view built so far, possibly null, is returned.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.common.CommonSearchSelectActivity;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 *      供选择的网点列表Adapter
 * </pre>
 *
 *
 */
public class CommonSearchBranchSelectListAdapter extends
		ArrayAdapter<Map<String, Object>> {

	Activity activity = null;

	public CommonSearchBranchSelectListAdapter(Activity context,
			List<Map<String, Object>> users) {
		super(context, 0, users);
		this.activity = context;
	}

	// BranchId
	public static String PARAM_BranchId = "BranchId";
	// BranchName
	public static String PARAM_BranchName = "BranchName";

	/**
	 * Overwritten by every row getView draws.
	 */
	String itemId = "";

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The passed-in view is replaced by a fresh inflate on the next line.
		View result = convertView;
		try {
			result = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_search_select_list_item, null);

			final Map<String, Object> tmpMap = (Map<String, Object>) getItem(position);

			// 网点名
			TextView txtWarehouse = (TextView) result.findViewById(R.id.name);
			// 选中图标
			ImageView selectCheck = (ImageView) result
					.findViewById(R.id.select_check_icon);

			txtWarehouse.setText(tmpMap.get(PARAM_BranchName).toString());

			// BranchName and BranchId are read with toString(), so a missing value throws.
			itemId = tmpMap.get(PARAM_BranchId).toString();

			// 选中状态
			if (StringUtil.isStringNotEmpty(CommonSearchSelectActivity.selectedId)) {
				// 如果当前项选中了，则显示对勾图标
				if (itemId.equals(CommonSearchSelectActivity.selectedId)) {
					// The match is case-sensitive; with no selected id the icon keeps its layout
					// default.
					selectCheck.setVisibility(View.VISIBLE);
				} else {
					selectCheck.setVisibility(View.GONE);
				}
			}

		} catch (Exception ex) {
			// Errors are only printed; the returned view may be only partly filled.
			ex.printStackTrace();
		}

		return result;

	}

}
