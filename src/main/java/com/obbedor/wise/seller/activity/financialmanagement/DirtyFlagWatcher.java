/*
 * Marks the receive form's contact as edited after any text change by setting isContactChanged on
 * ReceiveAddActivity; nothing here sets it back to false.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.text.Editable;
import android.text.TextWatcher;

class DirtyFlagWatcher implements TextWatcher {
    final ReceiveAddActivity activity;

    DirtyFlagWatcher(ReceiveAddActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void afterTextChanged(Editable editable) {
        this.activity.isContactChanged = true;
    }
}
