package com.obbedor.wise.seller.activity.main;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import org.json.JSONException;

/**
 * Applies the search type picked from the popup, then either reruns the search or shows the
 * history.
 */
class OverallSearchTypeClickListener implements View.OnClickListener {
	final OverallSearchActivity activity;

	OverallSearchTypeClickListener(OverallSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View clickView) {
		// Single quotes are stripped out. searchKey and searchType are static, so they are shared
		// across instances.
		OverallSearchActivity.searchKey = activity.searchInput.getText().toString().replaceAll("'","");
		if (clickView.getId() == R.id.product) {
			activity.findViewById(
					R.id.filter_busi_type_ll).setVisibility(
					View.GONE);
			activity.typeText.setText("商品");
			// Type codes are 1 goods, 2 bills, 3 customers and 4 suppliers; the label text and the
			// code change together.
			OverallSearchActivity.searchType = "1";
		} else if (clickView.getId() == R.id.business) {
			activity.typeText.setText("单据");
			OverallSearchActivity.searchType = "2";

			activity.findViewById(
					R.id.filter_busi_type_ll).setVisibility(
					View.VISIBLE);

			// Only the bill type shows the business-type filter, and its listener is reattached on
			// each such pick.
			activity.findViewById(
					R.id.filter_busi_type).setOnClickListener(
					new BusinessTypeClickListener(this));
		} else if (clickView.getId() == R.id.client) {
			activity.typeText.setText("客户");
			OverallSearchActivity.searchType = "3";

			activity.findViewById(
					R.id.filter_busi_type_ll).setVisibility(
					View.GONE);
		} else if (clickView.getId() == R.id.supplier) {
			activity.findViewById(
					R.id.filter_busi_type_ll).setVisibility(
					View.GONE);
			activity.typeText.setText("供应商");
			OverallSearchActivity.searchType = "4";
		}
		// An unrecognised id keeps the previous type but still closes the popup and searches.
		activity.typePopup.dismiss();

		// A non-empty key resets the list and queries results; otherwise history for the type is
		// loaded. The key is trimmed only when it is sent.
		if (FormatUtil.isValidText(OverallSearchActivity.searchKey)) {
			activity.initBaseList();
			activity.reLoad();
			try {
				activity.searchService.querySearchResult(OverallSearchActivity.searchKey.trim(), OverallSearchActivity.searchType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			activity.findViewById(R.id.search_result_list_view)
					.setVisibility(View.GONE);
			activity.findViewById(R.id.search_history).setVisibility(
					View.VISIBLE);
			try {
				activity.searchService.querySearchHistory(OverallSearchActivity.searchKey.trim(), OverallSearchActivity.searchType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
