package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

/**
 * Recomputes the line total and tax whenever the quantity text changes.
 */
class QuantityTextWatcher implements TextWatcher {

    final SaleProductEditActivity activity;

    QuantityTextWatcher(SaleProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Same re-entrancy guard as the price watcher. It must be cleared on every exit path.
        if (!activity.snEnabled) {
            activity.snEnabled = true;
            if(FormatUtil.isEmpty(activity.countView.getText().toString()))
            {
                activity.snEnabled = false;
                return;
            }

            if (!FormatUtil.isSignedDecimal2(activity.countView.getText().toString())) {
                AndroidUtil.showToast(activity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
            } else {
                activity.saleCount = activity.countView.getText().toString();
            }

            if (FormatUtil.isValidText(activity.salePrice)) {
                // The price is refreshed from the field's current text, even if that text failed
                // the price check.
                activity.salePrice = activity.priceView.getText();
                // Example: 3 × 2.50 gives 7.50, and a rate of 13 then gives a tax of 0.975 before
                // formatting.
                double saleAmt = FormatUtil.multiply2(FormatUtil.parseDoubleSafe(activity.saleCount), FormatUtil.parseDoubleSafe(activity.salePrice));
                activity.totalAmtView.setText(FormatUtil.formatAmountRaw(saleAmt + ""));
                double taxAmt = saleAmt * FormatUtil.parseDoubleSafe(activity.taxRateValue) / 100;
                activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw(taxAmt + ""));
            } else {
                activity.totalAmtView.setText(FormatUtil.formatAmountRaw("0.00"));
                activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
            }
            activity.snEnabled = false;

            // Runs only for non-empty input, after the guard is cleared.
            activity.updateButtonStates();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void afterTextChanged(Editable s) {}
}
