/*
 * Validates the returned count on the package return-edit screen, caps it at the remaining
 * returnable count, and recalculates the total and tax from returnCount, returnPrice and taxRate.
 * It holds the shared isUpdating flag while writing, and refreshes the count buttons only after
 * releasing the flag.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class PackageQuantityWatcher implements TextWatcher {
    final SaleReturnProductPackageEditActivity activity;

    PackageQuantityWatcher(SaleReturnProductPackageEditActivity activity) {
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
        // isUpdating is set before any setText below, so the setText here does not re-enter the
        // other watchers.
        if(!activity.isUpdating) {
            activity.isUpdating = true;
            // An empty count leaves all other fields unchanged.
            if(FormatUtil.isEmpty(activity.countField.getText().toString())) {
                activity.isUpdating = false;
                return;
            }

            // Invalid text raises a toast and leaves returnCount at its last valid value; totals
            // below still use that old value.
            if(!FormatUtil.isSignedDecimal2(activity.countField.getText().toString())) {
                AndroidUtil.showToast(activity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
            }
            else {
                activity.returnCount = activity.countField.getText().toString();
                // The returned count may not exceed what is left to return
                if(FormatUtil.parseDoubleSafe(activity.returnCount) > activity.maxReturnCount) {
                    // Example: maxReturnCount 5 and typed 8 replaces the field and returnCount
                    // with the text of maxReturnCount.
                    activity.countField.setText(activity.maxReturnCount + "");
                    activity.returnCount = activity.maxReturnCount + "";
                }
            }

            if(FormatUtil.isValidText(activity.returnPrice)) {
                // Example: count 5, price 2, rate 13 gives total 10 and tax 1.3 before formatting.
                double amount = FormatUtil.parseDoubleSafe(activity.returnCount) * FormatUtil.parseDoubleSafe(activity.returnPrice);
                activity.totalAmtField.setText(FormatUtil.formatAmountRaw(amount + ""));
                activity.taxAmtField.setText(FormatUtil.formatAmountRaw(amount * FormatUtil.parseDoubleSafe(activity.taxRate) / 100.0 + ""));
            }
            else {
                // Without a usable price both totals are set to zero.
                activity.totalAmtField.setText(FormatUtil.formatAmountRaw("0.00"));
                activity.taxAmtField.setText(FormatUtil.formatAmountRaw("0.00"));
            }

            activity.isUpdating = false;
            // Runs after isUpdating is cleared, so the button refresh sees the final count.
            activity.updateButtonState();
        }
    }
}
