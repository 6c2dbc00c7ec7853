/*
 * Marks the client name as edited after each text change, so ContactFocusListener runs its overdue
 * query on the next focus loss; the flag stays set until that listener clears it.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

class DirtyTextWatcher implements TextWatcher {
    final SaleAddActivity activity;

    DirtyTextWatcher(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.isClientNameChanged = true;
    }
}
