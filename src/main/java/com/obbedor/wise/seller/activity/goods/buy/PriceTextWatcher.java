/*
 * Recomputes a return line's total and tax each time the price field changes. When the price
 * passes isSignedDecimal4 it is copied into activity.price. The total is returnCount times price,
 * the tax is total times taxRate divided by 100, and both are formatted with formatAmountRaw. The
 * isTextWatcherBusy flag is shared with TaxRateTextWatcher, so neither watcher acts on text
 * changed by the other's update.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

/** Price text watcher for PurchasedReturnProductEditActivity. */
class PriceTextWatcher implements TextWatcher {
    final PurchasedReturnProductEditActivity activity;
    PriceTextWatcher(PurchasedReturnProductEditActivity activity) { this.activity = activity; }
    @Override public void onTextChanged(CharSequence s, int start, int before,
                                        int count) {
        if (activity.isTextWatcherBusy) {
            return;
        }

        activity.isTextWatcherBusy = true;

        // An empty price clears the flag and leaves both amounts as they are.
        if (FormatUtil.isEmpty(activity.priceEdit
                .getText())) {
            activity.isTextWatcherBusy = false;
            return;
        }

        // An invalid price only raises a toast. activity.price keeps its earlier value, and the
        // amounts below are computed from that older price.
        if (!FormatUtil
                .isSignedDecimal4(activity.priceEdit.getText())) {
            AndroidUtil
                    .showToast(activity,
                            "请输入正确的单价，如2.00或2，必须小于10亿（不含）",
                            1);
        } else {
            activity.price = activity.priceEdit.getText();
        }

        if (FormatUtil
                .isValidText(activity.returnCount)) {
            // For example, returnCount 3 and price 2.50 give a total of 7.5, and a taxRate of 13
            // gives a tax of 0.975 before formatting.
            double money = (FormatUtil
                    .parseDoubleSafe(activity.returnCount))
                    * FormatUtil.parseDoubleSafe(activity.price);
            activity.totalAmtEdit.setText(FormatUtil
                    .formatAmountRaw(money + ""));

            activity.taxAmtEdit
                    .setText(FormatUtil.formatAmountRaw((money
                            * FormatUtil
                            .parseDoubleSafe(activity.taxRate) / 100)
                            + ""));
        } else {
            // When the return count is not valid text, both amounts show the formatted zero.
            activity.totalAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
            activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
        }

        activity.isTextWatcherBusy = false;
    }

    @Override public void beforeTextChanged(CharSequence s, int start,
                                            int count, int after) {

    }

    @Override public void afterTextChanged(Editable s) {

    }
}
