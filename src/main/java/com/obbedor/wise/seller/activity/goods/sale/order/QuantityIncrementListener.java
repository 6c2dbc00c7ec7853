/*
 * Raises the quantity field by one, formats it with formatTwoDecimals and refreshes the edit
 * screen's button state. The new text also passes through the quantity watcher.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class QuantityIncrementListener implements android.view.View.OnClickListener {

    final SaleOrderProductEdit productEdit;

    QuantityIncrementListener(SaleOrderProductEdit productEdit) {
        this.productEdit = productEdit;
    }

    @Override
    public void onClick(View v) {
        String count = productEdit.count.getText().toString();
        try{
            // Empty text starts at 1, and any exception while parsing resets the field to 1. For
            // example, 2.5 becomes 3.5 before formatting.
            if (FormatUtil.isEmpty(count)) {
                productEdit.count.setText("1");
            }
            else {
                productEdit.count.setText(FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(count) + 1));
            }
        }catch (Exception e){
            productEdit.count.setText("1");
        }
        productEdit.checkShortBtnEnable();
    }
}
