/*
 * Handles a pick from the search-type popup. It saves the typed key and the chosen type ("1"
 * goods, "2" bills, "3" clients, "4" suppliers) in OverallSearchActivity's static fields, updates
 * the type label and shows the bill-type filter only for bills. If the key is non-empty it reloads
 * results and saves history; otherwise it shows the stored history.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import org.json.JSONException;

class OverallSearchTypeClickListener implements View.OnClickListener {
	final OverallSearchActivity activity;

	OverallSearchTypeClickListener(OverallSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View clickView) {
		// Single quotes are stripped, e.g. "o'neil" becomes "oneil". Because the field is static,
		// the value stays available to the activity after this listener returns.
		OverallSearchActivity.searchKeyStr = activity.searchKeyInput.getText().toString().replaceAll("'","");
		if (clickView.getId() == R.id.product) {
			activity.findViewById(
					R.id.filter_busi_type_ll).setVisibility(
					View.GONE);
			activity.typeText.setText("商品");
			OverallSearchActivity.selectType = "1";
		} else if (clickView.getId() == R.id.business) {
			activity.typeText.setText("单据");
			OverallSearchActivity.selectType = "2";

			activity.findViewById(
					R.id.filter_busi_type_ll).setVisibility(
					View.VISIBLE);

			// The bill-type chooser is wired up only when bills are picked, and a new listener
			// replaces the old one on each pick.
			activity.findViewById(
					R.id.filter_busi_type).setOnClickListener(
					new BusinessTypeClickListener(this));
		} else if (clickView.getId() == R.id.client) {
			activity.typeText.setText("客户");
			OverallSearchActivity.selectType = "3";

			activity.findViewById(
					R.id.filter_busi_type_ll).setVisibility(
					View.GONE);
		} else if (clickView.getId() == R.id.supplier) {
			activity.findViewById(
					R.id.filter_busi_type_ll).setVisibility(
					View.GONE);
			activity.typeText.setText("供应商");
			OverallSearchActivity.selectType = "4";
		}
		// The popup closes for every pick, including an id matching no branch, in which case
		// selectType keeps its previous value.
		activity.popupWindow.dismiss();

		// History is saved with the trimmed key, so "  tea " is stored as "tea" together with the
		// current selectType.
		if (FormatUtil.isValidText(OverallSearchActivity.searchKeyStr)) {
			activity.initBaseList();
			activity.reLoad();
			try {
				activity.overallSearchBusiness.saveSearchHistory(OverallSearchActivity.searchKeyStr.trim(), OverallSearchActivity.selectType);
			} catch (JSONException e) {
				// JSON errors are only printed; the list has already been reloaded, so the screen
				// still changes.
				e.printStackTrace();
			}
		} else {
			// No usable key: the result list is hidden and the history list is shown in its place.
			activity.findViewById(R.id.search_result_list_view)
					.setVisibility(View.GONE);
			activity.findViewById(R.id.search_history).setVisibility(
					View.VISIBLE);
			try {
				activity.overallSearchBusiness.querySearchHistory(OverallSearchActivity.searchKeyStr.trim(), OverallSearchActivity.selectType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
