/*
 * Text watcher for the search field. It switches between the bar button and the clear button, and
 * reloads the full list whenever the text becomes empty.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class SaleListSearchTextWatcher implements TextWatcher {

	final SaleListActivity saleListActivity;
	
	SaleListSearchTextWatcher(SaleListActivity saleListActivity){
		this.saleListActivity = saleListActivity;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The check reads et_key rather than s. For example, deleting the last character of "A1"
		// leaves it empty, so searchKey becomes "", queryType becomes "1" and reLoad runs, without
		// any isSearching check.
		if (FormatUtil.isEmpty(saleListActivity.et_key.getText().toString())) {
			saleListActivity.findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
			saleListActivity.findViewById(R.id.btn_clear).setVisibility(View.GONE);
			saleListActivity.searchKey = "";
			saleListActivity.queryType = "1";
			saleListActivity.reLoad();
		} else {
			saleListActivity.findViewById(R.id.btn_bar).setVisibility(View.GONE);
			saleListActivity.findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
