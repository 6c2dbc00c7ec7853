/*
 * When the money field changes, sets the price field to money divided by count. When the count is
 * zero it writes "0" instead of dividing. Like the other row watchers, it runs only while the
 * owner's updating flag is true and the row is enabled.
 */
package com.obbedor.app.core.views;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

class InitMoneyWatcher implements TextWatcher{

	final WarehouseProductItemView owner;

	InitMoneyWatcher(WarehouseProductItemView owner){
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
		
		// Cleared so that the price write below does not make the price watcher recompute money.
		// Example: money 10 and count 4 give "2.5" to format into the price.
		owner.updating = false;
		double initMoney = FormatUtil
				.parseDoubleSafe(owner.initMoneyView.getText());
		double initCount = FormatUtil
				.parseDoubleSafe(owner.initCountView.getText());
		if(0 != initCount) {
			String unitPrice = (initMoney / initCount) + "";
			owner.initPriceView.setText(FormatUtil
					.formatMoneyValue(unitPrice));
		} else {
			owner.initPriceView.setText("0");
		}

		owner.updating = true;
	}

}
