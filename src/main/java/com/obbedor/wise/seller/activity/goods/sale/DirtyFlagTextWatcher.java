/*
 * Marks the multi-warehouse sale's client as changed after every edit of the contact text, so that
 * ContactFocusListener2 reruns the overdue check when the field next loses focus.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Sets isClientChanged flag when contact name is modified.
 */
class DirtyFlagTextWatcher implements TextWatcher {
	final SaleAddForMultiWarehouseActivity activity;

	DirtyFlagTextWatcher(SaleAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before,
			int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		activity.isClientChanged = true;
	}
}
