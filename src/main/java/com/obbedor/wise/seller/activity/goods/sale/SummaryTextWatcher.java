/*
 * Text watcher that reruns the multi-warehouse sale's calculate on every text change, where
 * AmountTextWatcher only refreshes the debt display. The before-change and after-change callbacks
 * do nothing.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

class SummaryTextWatcher implements TextWatcher {
	final SaleAddForMultiWarehouseActivity activity;

	SummaryTextWatcher(SaleAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.calculate();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// no-op
	}

	@Override
	public void afterTextChanged(Editable s) {
		// no-op
	}
}
