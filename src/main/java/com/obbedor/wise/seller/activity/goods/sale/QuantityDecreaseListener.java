/*
 * Minus button for the count on the return product edit screen: when canShort allows, it lowers
 * the count by one, formatted to two decimals, then refreshes the count buttons.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class QuantityDecreaseListener implements android.view.View.OnClickListener {
    final SaleReturnProductEditActivity activity;

    QuantityDecreaseListener(SaleReturnProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(activity.canShort) {
            String countText = activity.countEdit.getText().toString();
            try {
                // An empty field becomes 0.
                if(FormatUtil.isEmpty(countText)) {
                    activity.countEdit.setText("0");
                }
                else if(FormatUtil.parseDoubleSafe(countText) > 1.0) {
                    activity.countEdit.setText(FormatUtil.formatTwoDecimals(Double.valueOf(FormatUtil.parseDoubleSafe(countText).doubleValue() - 1.0)));
                }
            }
            catch(Exception e) {
                // Any failure resets the count to 0.
                activity.countEdit.setText("0");
            }

            // Refresh runs whether or not the count changed.
            activity.refreshCountButtons();
        }
    }
}
