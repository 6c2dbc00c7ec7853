/*
 * Text watcher that asks the sale screen to redraw its debt display on every text change, during
 * the change rather than after it; the other two callbacks do nothing.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

class DebtViewTextWatcher implements TextWatcher {
    final SaleAddActivity activity;

    DebtViewTextWatcher(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.updateDebtView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
