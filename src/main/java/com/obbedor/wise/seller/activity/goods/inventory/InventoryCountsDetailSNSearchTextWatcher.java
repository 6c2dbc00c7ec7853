/*
 * Watches the SN search field: when its text becomes empty it swaps the clear button for btn_bar,
 * resets searchKey and reloads; otherwise it only swaps btn_bar for the clear button.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class InventoryCountsDetailSNSearchTextWatcher implements TextWatcher{
	final InventoryCountsDetailSNListActivity activity;
	InventoryCountsDetailSNSearchTextWatcher(InventoryCountsDetailSNListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Any edit that leaves the field empty triggers reLoad, including the clear button's
		// setText of an empty string; non-empty edits never reload, so a typed key is searched
		// only through the editor action.
		if(FormatUtil.isEmpty(activity.et_key.getText().toString())){
			activity.findViewById(R.id.btn_clear).setVisibility(View.GONE);
			activity.findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
			// searchKey is reset before reLoad is called.
			activity.searchKey = "";
			activity.reLoad();
		}else{			
			activity.findViewById(R.id.btn_bar).setVisibility(View.GONE);
			activity.findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
		}
	}

}
