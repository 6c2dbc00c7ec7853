/*
 * Keeps the unit price and tax amount of the package return-edit screen in step with the total
 * amount the user types. The activity's shared isUpdating flag is set while this watcher writes to
 * other fields, so any watcher that checks the flag skips those writes instead of recalculating in
 * a loop.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

class PackageAmountWatcher implements TextWatcher {
    final SaleReturnProductPackageEditActivity activity;

    PackageAmountWatcher(SaleReturnProductPackageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Runs only when no other watcher is mid-update; the flag is cleared on every exit path
        // below.
        if(!activity.isUpdating) {
            activity.isUpdating = true;
            // An empty total leaves price and tax as they are.
            if(FormatUtil.isEmpty(activity.totalAmtField.getText().toString())) {
                activity.isUpdating = false;
                return;
            }

            String amountText = activity.totalAmtField.getText().toString();
            // Derive the unit price from the total amount and the count
            if((FormatUtil.isValidText(activity.returnCount)) && (FormatUtil.parseDoubleSafe(activity.returnCount).doubleValue() != 0.0)) {
                // Price is total divided by count, rounded to two decimals; tax is total times the
                // tax rate field divided by 100. Example: total 10, count 4, rate 13 gives price
                // 2.50 and tax 1.3 before formatting.
                activity.priceField.setText(FormatUtil.formatAmountRaw(FormatUtil.formatTwoDecimalString(FormatUtil.parseDoubleSafe(amountText) / FormatUtil.parseDoubleSafe(activity.returnCount) + "")));
                activity.taxAmtField.setText(FormatUtil.formatAmountRaw(FormatUtil.parseDoubleSafe(amountText) * FormatUtil.parseDoubleSafe(activity.taxRateField.getText()) / 100.0 + ""));
            }
            else {
                // A missing or zero count would make the division meaningless, so both fields are
                // set to zero instead.
                activity.priceField.setText(FormatUtil.formatAmountRaw("0.00"));
                activity.taxAmtField.setText(FormatUtil.formatAmountRaw("0.00"));
            }

            activity.isUpdating = false;
        }
    }
}
