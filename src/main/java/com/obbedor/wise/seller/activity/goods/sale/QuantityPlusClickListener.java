/*
 * Handles the increase button for the sale quantity field. It adds one to the count, formats it
 * with formatTwoDecimals, then refreshes the minus and plus buttons.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class QuantityPlusClickListener implements View.OnClickListener {

    final SaleProductEditActivity activity;

    QuantityPlusClickListener(SaleProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String str = activity.countEdit.getText().toString();
        try {
            if (FormatUtil.isEmpty(str)) {
                activity.countEdit.setText("1");
            } else {
                // Adds 1 with no upper bound, so 2.5 gives 3.5 before formatting. The setText
                // triggers QuantityTextWatcher, which updates the total and the tax.
                activity.countEdit.setText(FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(str) + 1));
            }
        } catch (Exception e) {
            activity.countEdit.setText("1");
        }
        activity.updateShortAndPlusButtons();
    }
}
