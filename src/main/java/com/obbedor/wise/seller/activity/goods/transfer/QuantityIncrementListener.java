/*
 * Plus-button handler for the quantity field: empty text or a parse exception gives "1"; otherwise
 * the parsed double plus one is written back, so "2" becomes "3.0". Button states are then
 * refreshed.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

// TransferProductEditActivity: increment click
class QuantityIncrementListener implements View.OnClickListener {
    final TransferProductEditActivity activity;

    QuantityIncrementListener(TransferProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String tempCountValue = activity.countEdit.getText().toString();
        try {
            if (FormatUtil.isEmpty(tempCountValue))
                activity.countEdit.setText("1");
            else
                activity.countEdit.setText((FormatUtil.
                        parseDoubleSafe(tempCountValue) + 1) + "");
        } catch (Exception ex) {
            activity.countEdit.setText("1");
        }
        activity.refreshButtonStates();
    }
}
