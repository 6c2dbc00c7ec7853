/*
 * When the count field of a WarehouseProductItemView changes, sets the money field to count times
 * price, formatted by FormatUtil.formatMoneyValue. It does nothing while the owner's updating flag
 * is false or the row is disabled.
 */
package com.obbedor.app.core.views;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

class InitCountWatcher implements TextWatcher{

	final WarehouseProductItemView owner;

	InitCountWatcher(WarehouseProductItemView owner){
		this.owner = owner;
	}
	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		if(!owner.updating) 
			return;
		if(!owner.enabled)
			return;
		
		// updating is cleared while money is written, so the money watcher, which checks the same
		// flag, does not recompute the price from it. Example: count 3 and price 2.5 give "7.5" to
		// format.
		owner.updating = false;
		
		double initCount = FormatUtil
				.parseDoubleSafe(owner.initCountView.getText());
		double initPrice = FormatUtil
				.parseDoubleSafe(owner.initPriceView.getText());
		owner.initMoneyView.setText(FormatUtil.formatMoneyValue((initCount
				* initPrice) + ""));

		owner.updating = true;
	}
	
}
