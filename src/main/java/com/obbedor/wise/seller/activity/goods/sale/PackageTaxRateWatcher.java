/*
 * Handles edits to the tax rate on the package return-edit screen. It stores the rate in taxRate,
 * resets non-numeric input to 0, rejects signed or out-of-range rates with a toast, and otherwise
 * sets the tax amount to total times rate divided by 100. Like the other package watchers, it
 * guards its writes with the shared isUpdating flag.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class PackageTaxRateWatcher implements TextWatcher {
    final SaleReturnProductPackageEditActivity activity;

    PackageTaxRateWatcher(SaleReturnProductPackageEditActivity activity) {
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
        if(!activity.isUpdating) {
            activity.isUpdating = true;
            // taxRate is taken from the field before any check, so a rejected value below is still
            // stored there.
            activity.taxRate = activity.taxRateField.getText();
            String amountText = "0";
            // An empty rate sets the tax amount to zero and stops.
            if(FormatUtil.isEmpty(activity.taxRate)) {
                activity.taxAmtField.setText("0.00");
                activity.isUpdating = false;
                return;
            }

            // Non-numeric text is replaced by "0"; amountText stays "0", so the tax written below
            // is zero.
            if(!FormatUtil.isSignedDecimal4(activity.taxRate)) {
                activity.taxRateField.setText(amountText);
                activity.taxRate = amountText;
            }
            else {
                // Explicit signs are refused with a toast and the tax amount is left unchanged.
                if(activity.taxRate.contains("+") || activity.taxRate.contains("-")) {
                    AndroidUtil.showToast(BaseActivity.baseContext, "请输入正确的数字", 1);
                    activity.isUpdating = false;
                    return;
                }

                // Rates above 100 or below 0 are refused the same way. Example: 120 shows the
                // range toast and leaves the tax amount as it was.
                if(FormatUtil.parseDoubleSafe(activity.taxRate) > 100.0 || FormatUtil.parseDoubleSafe(activity.taxRate) < 0.0) {
                    AndroidUtil.showToast(BaseActivity.baseContext, "税率的合法范围为0~100", 1);
                    activity.isUpdating = false;
                    return;
                }

                if(!activity.taxRate.contains("+") && activity.taxRate.contains("-")) {
                }

                // Only a valid rate picks up the real total; every other path that reaches the
                // write below keeps amountText at "0".
                amountText = activity.totalAmtField.getText().toString();
            }

            activity.taxRate = activity.taxRateField.getText();
            // Example: total 200 and rate 6 gives 12 before formatting.
            activity.taxAmtField.setText(FormatUtil.formatAmountRaw(FormatUtil.parseDoubleSafe(amountText) * FormatUtil.parseDoubleSafe(activity.taxRate) / 100.0 + ""));
            activity.isUpdating = false;
        }
    }
}
