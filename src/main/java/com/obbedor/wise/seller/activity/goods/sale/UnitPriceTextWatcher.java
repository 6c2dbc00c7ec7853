/*
 * Validates the unit price typed in priceEdit, stores it in returnPrice, then recomputes the total
 * and tax from returnCount, the price and the stored taxRate.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class UnitPriceTextWatcher implements TextWatcher {
    final SaleReturnProductEditActivity activity;
    UnitPriceTextWatcher(SaleReturnProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.watcherEnabled) {
            activity.watcherEnabled = false;
            // An empty price turns the flag back on and leaves total and tax unchanged.
            if (FormatUtil.isEmpty(activity.priceEdit.getText())) {
                activity.watcherEnabled = true;
                return;
            }
            if (!FormatUtil.isSignedDecimal4(activity.priceEdit.getText().toString())) {
                // Invalid text only shows a toast. The recomputation below still runs with the
                // previous returnPrice.
                AndroidUtil.showToast(activity, "请输入正确的单价，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
            } else {
                activity.returnPrice = activity.priceEdit.getText();
            }

            // Example: count 4 and price 2.5 give a total of 10, and taxRate 13 gives tax 1.3. The
            // tax uses the stored taxRate, not taxRateEdit.
            if (FormatUtil.isValidText(activity.returnCount)) {
                double amount = 0;
                amount = FormatUtil.parseDoubleSafe(activity.returnCount)
                        * FormatUtil.parseDoubleSafe(activity.returnPrice);
                activity.totalAmtEdit.setText(FormatUtil.formatAmountRaw(amount + ""));
                activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw(amount *
                        FormatUtil.parseDoubleSafe(activity.taxRate) / 100 + ""));
            } else {
                // Without a valid count, total and tax are set to 0.00.
                activity.totalAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
                activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
            }
            activity.watcherEnabled = true;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
