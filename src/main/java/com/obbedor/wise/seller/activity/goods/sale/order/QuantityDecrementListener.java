/*
 * Lowers the quantity field by one, then lets the edit screen refresh its button state. The new
 * text also passes through the quantity text watcher.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class QuantityDecrementListener implements android.view.View.OnClickListener {

    final SaleOrderProductEdit productEdit;

    QuantityDecrementListener(SaleOrderProductEdit productEdit) {
        this.productEdit = productEdit;
    }

    @Override
    public void onClick(View v) {
        String count = productEdit.count.getText().toString();
        try{
            // Empty text becomes 0. Only values above 1 drop, so 3.5 becomes 2.5 and 1.2 becomes
            // 0.2 before formatTwoDecimals, while 1 or less is left unchanged.
            if (FormatUtil.isEmpty(count)) {
                productEdit.count.setText("0");
            }
            else if (FormatUtil.parseDoubleSafe(count)>1) {
                productEdit.count.setText(FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(count) - 1));
            }
        }catch (Exception e){
            // Any exception while reading or formatting the count resets the field to 0.
            productEdit.count.setText("0");
        }

        productEdit.checkShortBtnEnable();
    }
}
