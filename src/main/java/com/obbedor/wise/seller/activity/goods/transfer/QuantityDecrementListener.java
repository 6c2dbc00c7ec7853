/*
 * Minus-button handler for the quantity field: it reads the text, subtracts one, writes the result
 * back and refreshes the button states. Empty text or a parse exception gives "0"; a value of 1 or
 * less stays, so "3" becomes "2.0" and "0.5" is unchanged.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

// TransferProductEditActivity: decrement click
class QuantityDecrementListener implements View.OnClickListener {
    final TransferProductEditActivity activity;

    QuantityDecrementListener(TransferProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String tempCountValue = activity.countEdit.getText().toString();
        try {
            if (FormatUtil.isEmpty(tempCountValue))
                activity.countEdit.setText("0");
            else if (FormatUtil.parseDoubleSafe(tempCountValue) > 1)
                activity.countEdit.setText((FormatUtil.
                        parseDoubleSafe(tempCountValue) - 1) + "");
        } catch (Exception ex) {
            activity.countEdit.setText("0");
        }
        activity.refreshButtonStates();
    }
}
