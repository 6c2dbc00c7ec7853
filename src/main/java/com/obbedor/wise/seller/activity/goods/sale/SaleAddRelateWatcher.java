/*
 * Keeps the client spinner's related id and name in step with typed text. Once the spinner holds
 * client data, each change looks up the text as a client name and stores the id and name found.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

class SaleAddRelateWatcher implements TextWatcher {
    final SaleAddActivity activity;

    SaleAddRelateWatcher(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // With no data array, or an empty one, edits leave the stored id and name unchanged.
        if (activity.clientSpinner.getDataArray() != null && activity.clientSpinner.getDataArray().length() > 0) {
            String contactName = s.toString();
            // Whatever the lookup through clientBusiUserUtil returns for an unknown name is stored
            // as it is.
            String clientId = activity.clientSpinner.getClientIdByClientName(contactName, activity.clientBusiUserUtil);
            activity.clientSpinner.setRelateId(clientId);
            activity.clientSpinner.setRelateName(contactName);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
