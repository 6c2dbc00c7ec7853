/*
 * Recalculates the totals on the multi-warehouse add-order screen as a field is edited. In
 * inputMode 1 it always recalculates; in mode 2 it first checks the discount value against its
 * allowed range.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.FormEditText;

class SaleOrderAddMultiWarehouseRateWatcher implements TextWatcher {
    final SaleOrderAddForMultiWarehouseActivity activity;
    final int inputMode;
    final FormEditText editText;
    SaleOrderAddMultiWarehouseRateWatcher(SaleOrderAddForMultiWarehouseActivity activity, int inputMode, FormEditText editText) {
        this.activity = activity;
        this.inputMode = inputMode;
        this.editText = editText;}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any other inputMode value does nothing.
        switch (inputMode) {
            case 1:
                activity.calculate();
                break;
            case 2: {
                double inputValue = FormatUtil.parseDoubleSafe(editText.getText());
                // An out-of-range value is reset and the totals are left as they are
                if(activity.isDiscountRate){
                    // When isDiscountRate is set, the value is a percentage: 120 or -5 is replaced
                    // with "100", while 85 goes on to recalculation.
                    if(inputValue > 100 || inputValue < 0) {
                        editText.setText("100");
                        break;
                    }
                } else {
                    // Otherwise the value is an amount capped by maxDiscountAmt. With a cap of 30,
                    // an entry of 45 becomes "0.00".
                    if(inputValue > FormatUtil.parseDoubleSafe(activity.maxDiscountAmt) || inputValue < 0) {
                        editText.setText("0.00");
                        break;
                    }
                }
                activity.calculate();
                activity.calculateRateAmt();
                break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
