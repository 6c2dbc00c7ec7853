/*
 * When the price field of a WarehouseProductItemView changes, sets the money field to count times
 * price, formatted as money. It skips the work while the owner's updating flag is false or the row
 * is disabled.
 */
package com.obbedor.app.core.views;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

class InitPriceWatcher implements TextWatcher{

	final WarehouseProductItemView owner;

	InitPriceWatcher(WarehouseProductItemView owner){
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
		
		// Cleared so the money watcher does not turn the new money value back into a price.
		// Example: count 2 and price 1.5 give "3.0" to format.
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
