/*
 * Validates the return quantity typed into countEdit, caps it at needReturnCount, then recomputes
 * the line total and the tax amount from quantity, price and tax rate.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class QuantityTextWatcher2 implements TextWatcher {
    final SaleReturnProductEditActivity activity;
    QuantityTextWatcher2(SaleReturnProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shares watcherEnabled with the other watchers, so writing countEdit below does not retrigger
        // them.
        if (activity.watcherEnabled) {
            double amount;
            activity.watcherEnabled = false;
            // An empty quantity turns the flag back on and recomputes nothing, so total and tax
            // keep their previous values.
            if (FormatUtil.isEmpty(activity.countEdit.getText().toString())) {
                activity.watcherEnabled = true;
                return;
            }
            if (!FormatUtil.isSignedDecimal2(activity.countEdit.getText()
                    .toString())) {
                // Invalid text only shows a toast. The code still falls through and recomputes
                // with the previous returnCount, because returnCount is updated only in the else
                // branch.
                AndroidUtil.showToast(activity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
            } else {
                activity.returnCount = activity.countEdit.getText().toString();
                // Example: typing 12 when needReturnCount is 10 rewrites the field and returnCount
                // to the needReturnCount text. This setText does not re-enter the watchers,
                // because the flag is off.
                if (FormatUtil.parseDoubleSafe(activity.returnCount) > activity.needReturnCount) {
                    activity.countEdit.setText(activity.needReturnCount + "");
                    activity.returnCount = activity.needReturnCount + "";
                }
            }
            // The price is read fresh from priceEdit on every quantity change.
            activity.returnPrice = activity.priceEdit.getText();
            if (FormatUtil.isValidText(activity.returnPrice)) {
                // Example: count 3 times price 20.5 gives 61.5, and a tax rate of 13 gives 61.5 ×
                // 13 / 100 = 7.995 before formatting.
                amount = FormatUtil.parseDoubleSafe(activity.returnCount) *
                        FormatUtil.parseDoubleSafe(activity.returnPrice);
                activity.totalAmtEdit.setText(FormatUtil.formatAmountRaw(amount + ""));
                activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw(amount *
                        FormatUtil.parseDoubleSafe(activity.taxRate) / 100 + ""));
            } else {
                // A missing or invalid price sets both total and tax to zero.
                activity.totalAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
                activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
            }
            // Runs before the flag is turned back on, so any text it sets does not fire the other
            // watchers.
            activity.refreshCountButtons();
            activity.watcherEnabled = true;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
