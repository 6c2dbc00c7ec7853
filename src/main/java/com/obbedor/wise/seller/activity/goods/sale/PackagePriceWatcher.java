/*
 * Recalculates the total and tax amounts of the package return-edit screen whenever the unit price
 * changes, and records that the price was edited. Validated price text is stored in returnPrice,
 * then combined with returnCount and taxRate; the shared isUpdating flag is held for the duration
 * of the writes.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class PackagePriceWatcher implements TextWatcher {
    final SaleReturnProductPackageEditActivity activity;

    PackagePriceWatcher(SaleReturnProductPackageEditActivity activity) {
        this.activity = activity;
    }

    /**
     * This method does not check isUpdating, so it runs even for text set from code on the watched
     * field.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit to the price marks the price as edited.
        activity.priceEdited = true;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // The flag keeps the other watchers from reacting to the fields set here
        if(!activity.isUpdating) {
            activity.isUpdating = true;
            if(FormatUtil.isEmpty(activity.priceField.getText())) {
                activity.isUpdating = false;
                return;
            }

            // Text that fails the four-decimal check only raises a toast; returnPrice keeps its
            // previous valid value and the totals below are computed from that.
            if(!FormatUtil.isSignedDecimal4(activity.priceField.getText().toString())) {
                AndroidUtil.showToast(activity, "请输入正确的单价，如2.00或2，必须小于10亿（不含）", 1);
            }
            else {
                activity.returnPrice = activity.priceField.getText();
            }

            if(FormatUtil.isValidText(activity.returnCount)) {
                // Total is count times price and tax is total times taxRate divided by 100.
                // Example: count 3, price 2.5, rate 13 gives total 7.5 and tax 0.975 before
                // formatting.
                double amount = FormatUtil.parseDoubleSafe(activity.returnCount) * FormatUtil.parseDoubleSafe(activity.returnPrice);
                activity.totalAmtField.setText(FormatUtil.formatAmountRaw(amount + ""));
                activity.taxAmtField.setText(FormatUtil.formatAmountRaw(amount * FormatUtil.parseDoubleSafe(activity.taxRate) / 100.0 + ""));
            }
            else {
                // Without a usable count both totals fall back to zero.
                activity.totalAmtField.setText(FormatUtil.formatAmountRaw("0.00"));
                activity.taxAmtField.setText(FormatUtil.formatAmountRaw("0.00"));
            }

            activity.isUpdating = false;
        }
    }
}
