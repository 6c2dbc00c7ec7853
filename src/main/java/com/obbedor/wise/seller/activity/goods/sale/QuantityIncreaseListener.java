/*
 * Plus button for the count on the return product edit screen: when canPlus allows, it adds one to
 * the count, formats it to two decimals and refreshes the count buttons.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class QuantityIncreaseListener implements android.view.View.OnClickListener {
    final SaleReturnProductEditActivity activity;

    QuantityIncreaseListener(SaleReturnProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(activity.canPlus) {
            String countText = activity.countEdit.getText().toString();
            try {
                // An empty field starts at 1.
                if(FormatUtil.isEmpty(countText)) {
                    activity.countEdit.setText("1");
                }
                else {
                    // Example: 2 becomes 3 formatted by formatTwoDecimals.
                    activity.countEdit.setText(FormatUtil.formatTwoDecimals(Double.valueOf(FormatUtil.parseDoubleSafe(countText).doubleValue() + 1.0)));
                }
            }
            catch(Exception e) {
                // Any failure while parsing or setting resets the count to 1.
                activity.countEdit.setText("1");
            }

            activity.refreshCountButtons();
        }
    }
}
