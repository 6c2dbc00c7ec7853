/*
 * Validates the tax rate typed in taxRateEdit and recomputes the tax amount from totalAmtEdit.
 * Empty input gives a tax amount of 0.00. Signed or out-of-range input shows a toast and changes
 * nothing. Text that fails the numeric check resets the rate to "0". Otherwise the tax is total ×
 * rate / 100.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class TaxRateTextWatcher2 implements TextWatcher {
    final SaleReturnProductEditActivity activity;
    TaxRateTextWatcher2(SaleReturnProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.watcherEnabled) {
            activity.watcherEnabled = false;

            activity.taxRate = activity.taxRateEdit.getText();
            String amount = "0";
            // Empty input zeroes the tax amount but leaves taxRate as the empty text.
            if (FormatUtil.isEmpty(activity.taxRate)) {
                activity.taxAmtEdit.setText("0.00");
                activity.watcherEnabled = true;
                return;
            } else if(FormatUtil.isSignedDecimal4(activity.taxRate)){
                //有正负号时提示
                if(activity.taxRate.contains("+") || activity.taxRate.contains("-")){
                    // Input that passes the signed check can still carry + or -, and it is
                    // rejected here without touching the tax amount.
                    AndroidUtil.showToast(activity, "请输入正确的数字",Toast.LENGTH_LONG);
                    activity.watcherEnabled = true;
                    return;
                }
                // Example: 120 fails the range check. After any rejection taxRate already holds
                // the rejected text, while taxAmtEdit keeps its old value.
                if (FormatUtil.parseDoubleSafe(activity.taxRate) > 100 || FormatUtil.parseDoubleSafe(activity.taxRate) < 0
                        || !FormatUtil.isDecimal4(activity.taxRate)) {
                    AndroidUtil.showToast(activity, "税率的合法范围为0~100", Toast.LENGTH_LONG);
                    activity.watcherEnabled = true;
                    return;
                }
                // Only this branch reads the total. The else branch keeps amount at "0", so the
                // tax becomes 0.
                amount = activity.totalAmtEdit.getText().toString();
            } else {
                // Runs while the flag is off, so this setText does not re-enter this watcher.
                activity.taxRateEdit.setText("0");
                activity.taxRate = "0";
            }

            // The rate is read back from taxRateEdit. Example: total 200 at rate 6 gives 200 × 6 /
            // 100 = 12.
            activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw(FormatUtil.parseDoubleSafe(amount)
                    * FormatUtil.parseDoubleSafe(activity.taxRateEdit.getText()) / 100 + ""));
            activity.watcherEnabled = true;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
