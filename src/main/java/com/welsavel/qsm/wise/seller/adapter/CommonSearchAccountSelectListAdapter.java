/*
 * Fills a list of accounts to choose from, grouped under branch headers. Rows containing
 * BusinessData.PARAM_ShowHead show BranchName in common_header; others show AccountName and a
 * check mark when AccountId equals CommonSearchSelectActivity.selectedId exactly. Exceptions are
 * printed and the view built so far, possibly null, is returned.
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

/**
 * <pre>
 *      供选择的账户列表Adapter
 * </pre>
 *
 *
 */
public class CommonSearchAccountSelectListAdapter extends
		ArrayAdapter<Map<String, Object>> {

	/**
	 * Kept from the constructor; getView uses getContext() instead.
	 */
	Activity activity = null;

	public CommonSearchAccountSelectListAdapter(Activity context,
			List<Map<String, Object>> users) {
		super(context, 0, users);
		this.activity = context;
	}

	// BranchId
	public static String PARAM_BranchId = "BranchId";

	// BranchName
	public static String PARAM_BranchName = "BranchName";

	public static String PARAM_AccountId = "AccountId";

	public static String PARAM_AccountName = "AccountName";

	/**
	 * Overwritten by each item row that getView draws.
	 */
	String itemId = "";

	/**
	 * Each call inflates a new header or item layout; no passed-in view is reused.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View result = null;
		try {
			// Every row, header or item, must carry BranchName; a missing value throws on
			// toString() and getView returns null.
			final Map<String, Object> tmpMap = (Map<String, Object>) getItem(position);

			// 门店名称
			String branchName = tmpMap.get(PARAM_BranchName).toString();

			// 含ShowHead参数的为标题项
			if (tmpMap.containsKey(BusinessData.PARAM_ShowHead)) {
				result = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.common_header, null);

				// 设置Header
				TextView txtHead = (TextView) result
						.findViewById(R.id.Head_Name);
				txtHead.setText(branchName);
			}
			// 普通选择项
			else {
				result = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.common_search_select_list_item, null);

				TextView txtWarehouse = (TextView) result
						.findViewById(R.id.name);


				// 选中图标
				ImageView selectCheck = (ImageView) result
						.findViewById(R.id.select_check_icon);

				// Item rows also need AccountName and AccountId, read the same way.
				txtWarehouse.setText(tmpMap.get(PARAM_AccountName).toString());

				itemId = tmpMap.get(PARAM_AccountId).toString();

				// 选中状态
				if (StringUtil.isStringNotEmpty(CommonSearchSelectActivity.selectedId)) {
					// 如果当前项选中了，则显示对勾图标
					if (itemId.equals(CommonSearchSelectActivity.selectedId)) {
						// The match is case-sensitive; with no selected id the icon keeps its
						// layout default.
						selectCheck.setVisibility(View.VISIBLE);
					} else {
						selectCheck.setVisibility(View.GONE);
					}

				}

			}

		} catch (Exception ex) {
			// Errors are only printed; the caller may get null.
			ex.printStackTrace();
		}
		return result;
	}

}
