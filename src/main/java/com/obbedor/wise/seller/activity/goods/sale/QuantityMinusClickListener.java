/*
 * Handles the decrease button for the sale quantity field. It lowers the count by one, formats it
 * with formatTwoDecimals, then refreshes the minus and plus buttons.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class QuantityMinusClickListener implements View.OnClickListener {

    final SaleProductEditActivity activity;

    QuantityMinusClickListener(SaleProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String str = activity.countEdit.getText().toString();
        try {
            if (FormatUtil.isEmpty(str)) {
                activity.countEdit.setText("0");
            } else if (FormatUtil.parseDoubleSafe(str) > 1) {
                // Values of 1 or below stay as they are, so this button never takes the quantity
                // below 1; 2.5 gives 1.5 before formatting. Setting the text also fires
                // QuantityTextWatcher, which recomputes the total.
                activity.countEdit.setText(FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(str) - 1));
            }
        } catch (Exception e) {
            activity.countEdit.setText("0");
        }
        activity.updateShortAndPlusButtons();
    }
}
