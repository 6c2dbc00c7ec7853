/*
 * Keeps the line total and tax in step with the quantity field. On each edit it stores a valid
 * quantity in saleCount, multiplies it by the current price and applies the tax rate. It shares
 * the activity's isUpdating guard with the amount, price and tax watchers, so the total it writes
 * does not recompute the price in turn.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class QuantityTextWatcher implements TextWatcher {

    final SaleProductEditActivity activity;

    QuantityTextWatcher(SaleProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!activity.isUpdating) {
            activity.isUpdating = true;
            if(FormatUtil.isEmpty(activity.countEdit.getText().toString()))
            {
                activity.isUpdating = false;
                return;
            }

            // An invalid quantity only shows a toast. saleCount keeps its last valid value, and
            // the totals below are still recomputed from that value.
            if (!FormatUtil.isSignedDecimal2(activity.countEdit.getText().toString())) {
                AndroidUtil.showToast(activity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
            } else {
                activity.saleCount = activity.countEdit.getText().toString();
            }

            if (FormatUtil.isValidText(activity.salePrice)) {
                activity.salePrice = activity.priceEdit.getText();
                // Example: a count of 3 and a price of 9.5 give a total of 28.5; with a tax rate
                // of 13 the tax is 28.5*13/100 = 3.705 before formatting.
                double saleAmt = FormatUtil.multiply2(FormatUtil.parseDoubleSafe(activity.saleCount), FormatUtil.parseDoubleSafe(activity.salePrice));
                activity.totalAmtEdit.setText(FormatUtil.formatAmountRaw(saleAmt + ""));
                double taxAmt = saleAmt * FormatUtil.parseDoubleSafe(activity.taxRate) / 100;
                activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw(taxAmt + ""));
            } else {
                activity.totalAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
                activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
            }
            activity.isUpdating = false;

            // Runs after the guard is cleared, and is skipped when the field is empty because of
            // the early return above.
            activity.updateShortAndPlusButtons();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void afterTextChanged(Editable s) {}
}
