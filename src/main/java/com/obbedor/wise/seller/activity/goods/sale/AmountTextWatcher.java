package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

class AmountTextWatcher implements TextWatcher {
	final SaleAddForMultiWarehouseActivity activity;

	AmountTextWatcher(SaleAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every character change and only refreshes the display. It does not call
		// calculate like SummaryTextWatcher.
		activity.refreshDebtDisplay();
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
