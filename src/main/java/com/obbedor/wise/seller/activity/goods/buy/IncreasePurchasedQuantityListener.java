/*
 * Plus-button handler for the purchase quantity field that adds one to the count, keeps its
 * decimal or integer form, and then calls updateShortButton.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class IncreasePurchasedQuantityListener implements View.OnClickListener {

    final PurchasedProductEditActivity activity;

    IncreasePurchasedQuantityListener(PurchasedProductEditActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        String productCount = activity.countEdit.getText().toString();
        try {
            // An empty field becomes 1.
            if (FormatUtil.isEmpty(productCount)) {
                activity.countEdit.setText("1");
            } else {
                // A dot selects decimal arithmetic, so "2.5" becomes formatTwoDecimals(3.5);
                // otherwise "3" becomes "4".
                if (productCount.indexOf(".") > -1) {
                    double num = Double.parseDouble(productCount);
                    activity.countEdit.setText(FormatUtil.formatTwoDecimals(num + 1));
                } else {
                    int num = Integer.parseInt(productCount);
                    activity.countEdit.setText((num + 1) + "");
                }
            }
        } catch (Exception e) {
            activity.countEdit.setText("1");
        }
        activity.updateShortButton();
    }
}
