/*
 * Recomputes the tax amount when the tax rate field changes and writes totalAmtEdit times rate
 * divided by 100 to taxAmtEdit. It shares isTextWatcherBusy with PriceTextWatcher, so neither acts
 * on text changed by the other's update, and every path after the guard clears the flag again.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

/** Tax rate text watcher for PurchasedReturnProductEditActivity. */
class TaxRateTextWatcher implements TextWatcher {
    final PurchasedReturnProductEditActivity activity;
    TaxRateTextWatcher(PurchasedReturnProductEditActivity activity) { this.activity = activity; }
    @Override public void onTextChanged(CharSequence s, int start, int before,
                                        int count) {
        if (activity.isTextWatcherBusy) {
            return;
        }

        activity.isTextWatcherBusy = true;

        // The raw text is stored before validation, so taxRate keeps even an out-of-range value
        // after the toast.
        activity.taxRate = activity.taxRateEdit.getText();

        // Rates above 100, below 0 or failing isDecimal4 get a toast and no recompute, and the old
        // tax amount stays.
        if (FormatUtil
                .parseDoubleSafe(activity.taxRate) > 100
                || FormatUtil
                .parseDoubleSafe(activity.taxRate) < 0
                || !FormatUtil
                .isDecimal4(activity.taxRate)) {
            AndroidUtil.showToast(
                    activity,
                    "\u7a0e\u7387\u7684\u5408\u6cd5\u8303\u56f4\u4e3a0~100",
                    1);
            activity.isTextWatcherBusy = false;
        } else {
            if (FormatUtil.isEmpty(activity.taxRate)) {
                activity.isTextWatcherBusy = false;
                return;
            }

            String amount;
            // A rate that passes isDecimal4 but fails isSignedDecimal4 is reset to 0, which gives
            // a zero tax amount.
            if (!FormatUtil
                    .isSignedDecimal4(activity.taxRate)) {
                activity.taxRateEdit.setText("0");
                activity.taxRate = "0";
                amount = "0";
            } else {
                amount = activity.totalAmtEdit.getText().toString();
            }

            // The rate is read again from taxRateEdit, so it is 0 after the reset above. For
            // example, a total of 200.00 at rate 13 gives 200 × 13 / 100 = 26.0 before formatting.
            double money = (FormatUtil
                    .parseDoubleSafe(amount))
                    * FormatUtil.parseDoubleSafe(activity.taxRateEdit
                    .getText()) / 100;

            activity.taxAmtEdit
                    .setText(FormatUtil.formatAmountRaw(money
                            + ""));

            activity.isTextWatcherBusy = false;
        }

    }

    @Override public void beforeTextChanged(CharSequence s, int start,
                                            int count, int after) {

    }

    @Override public void afterTextChanged(Editable s) {

    }
}
