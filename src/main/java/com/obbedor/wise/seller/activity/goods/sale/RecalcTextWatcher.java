/*
 * Text watcher that recalculates the sale amounts through calculateMoney on every change, while
 * the text is changing; its before and after callbacks do nothing.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

class RecalcTextWatcher implements TextWatcher {
    final SaleAddActivity activity;

    RecalcTextWatcher(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.calculateMoney();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
