/*
 * Validates the discount field on each change and, when the value is in range, recalculates the
 * sale totals and then the rate amount.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.FormEditText;

class PercentTextWatcher implements TextWatcher {
    final SaleAddActivity activity;
    final FormEditText text;

    PercentTextWatcher(SaleAddActivity activity, FormEditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Double v = FormatUtil.parseDoubleSafe(text.getText());
        // Rate mode accepts 0 to 100 and resets to 100; amount mode accepts 0 to orderNo and
        // resets to 0.00.
        if (activity.isDiscountByRate) {
            // An out-of-range value is replaced and the method returns without recalculating; for
            // example, 150 in rate mode becomes 100.
            if (v > 100 || v < 0) {
                text.setText("100");
                return;
            }
        } else {
            // In amount mode the bound is saleTotalAmt: with a total of 200, typing 250 resets the
            // field to 0.00.
            if (v > FormatUtil.parseDoubleSafe(activity.saleTotalAmt) || v < 0) {
                text.setText("0.00");
                return;
            }
        }
        // calculateMoney runs before refreshRateAmt.
        activity.calculateMoney();
        activity.refreshRateAmt();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
