/*
 * When the user edits the total, derives the unit price by dividing by returnCount and recomputes
 * the tax from the total and taxRateEdit.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

class TotalAmountTextWatcher implements TextWatcher {
    final SaleReturnProductEditActivity activity;
    TotalAmountTextWatcher(SaleReturnProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.watcherEnabled) {
            activity.watcherEnabled = false;
            // An empty total turns the flag back on and leaves price and tax unchanged.
            if (FormatUtil.isEmpty(activity.totalAmtEdit.getText().toString())) {
                activity.watcherEnabled = true;
                return;
            }
            String amount = activity.totalAmtEdit.getText().toString();
            // The zero and validity check on returnCount prevents division by zero. Without a
            // usable count, price and tax are set to 0.00.
            if (FormatUtil.isValidText(activity.returnCount) && FormatUtil
                    .parseDoubleSafe(activity.returnCount) != 0) {
                // Example: total 100 and count 4 give price 25. Because the flag is off,
                // UnitPriceTextWatcher does not run for this setText, so activity.returnPrice
                // keeps its previous value.
                activity.priceEdit.setText(FormatUtil.formatAmountRaw(FormatUtil.parseDoubleSafe(amount)
                        / FormatUtil.parseDoubleSafe(activity.returnCount) + ""));
                activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw(FormatUtil.parseDoubleSafe(amount)
                        * FormatUtil.parseDoubleSafe(activity.taxRateEdit.getText()) / 100 + ""));
            } else {
                activity.priceEdit.setText(FormatUtil.formatAmountRaw("0.00"));
                activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
            }
            activity.watcherEnabled = true;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
