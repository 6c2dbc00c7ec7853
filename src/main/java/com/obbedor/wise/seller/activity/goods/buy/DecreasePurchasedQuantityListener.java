/*
 * Minus-button handler for the purchase quantity field that lowers the count by one while it is
 * above 1, keeps its decimal or integer form, and then calls updateShortButton.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class DecreasePurchasedQuantityListener implements View.OnClickListener {

    final PurchasedProductEditActivity activity;

    DecreasePurchasedQuantityListener(PurchasedProductEditActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        String productCount = activity.countEdit.getText().toString();
        try {
            if (FormatUtil.isEmpty(productCount)) {
                activity.countEdit.setText("0");
            } else if (FormatUtil.parseDoubleSafe(productCount) > 1) {
                // A dot selects decimal arithmetic, so "2.5" becomes formatTwoDecimals(1.5);
                // otherwise "3" becomes "2".
                if (productCount.indexOf(".") > -1) {
                    double num = Double.parseDouble(productCount);
                    activity.countEdit.setText(FormatUtil.formatTwoDecimals(num - 1));
                } else {
                    int num = Integer.parseInt(productCount);
                    activity.countEdit.setText((num - 1) + "");
                }
            }
        } catch (Exception e) {
            // Any parse failure resets the field to 0.
            activity.countEdit.setText("0");
        }
        activity.updateShortButton();
    }
}
