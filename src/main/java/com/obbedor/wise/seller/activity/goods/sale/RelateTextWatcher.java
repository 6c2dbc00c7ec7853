/*
 * Keeps the client spinner's related id and name in step with the typed client name on each text
 * change. It does nothing while the spinner's data array is null or empty.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

class RelateTextWatcher implements android.text.TextWatcher {
    RelateTextWatcher(SaleAddForMultiWarehouseActivity activity) { this.activity = activity; }
    final SaleAddForMultiWarehouseActivity activity;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(activity.clientSpinner.getDataArray() == null || activity.clientSpinner.getDataArray().length() <= 0)
            return;

        String currentText = s.toString();

        // The id comes from a lookup by the exact current text using clientBusiUserUtil. It is
        // stored whatever the lookup returns, and the name is always the raw typed text.
        String id = activity.clientSpinner.getClientIdByClientName(currentText, activity.clientBusiUserUtil);
        activity.clientSpinner.setRelateId(id);
        activity.clientSpinner.setRelateName(currentText);
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
