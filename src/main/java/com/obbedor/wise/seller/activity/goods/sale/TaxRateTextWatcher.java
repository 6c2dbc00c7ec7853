/*
 * Recomputes the tax amount when the tax rate field changes, using the total amount field as the
 * base. Under the shared isUpdating guard it stores the rate text in taxRate. It resets malformed
 * input to 0, and it stops with a toast on a signed or out-of-range rate.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class TaxRateTextWatcher implements TextWatcher {

    final SaleProductEditActivity activity;

    TaxRateTextWatcher(SaleProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!activity.isUpdating) {
            activity.isUpdating = true;
            activity.taxRate = activity.taxRateEdit.getText();
            String productTotalAmt = "0";

            // An empty rate shows 0.00 tax straight away, without going through formatAmountRaw.
            if(FormatUtil.isEmpty(activity.taxRate))
            {
                activity.taxAmtEdit.setText("0.00");
                activity.isUpdating = false;
                return;
            }

            if (!FormatUtil.isSignedDecimal4(activity.taxRate)) {
                // Writing 0 here does not recurse because isUpdating is still set. productTotalAmt
                // stays "0", so the tax becomes 0.
                activity.taxRateEdit.setText("0");
                activity.taxRate="0";
            } else {
                if (activity.taxRate.contains("+") || activity.taxRate.contains("-")) {
                    AndroidUtil.showToast(BaseActivity.baseContext, "请输入正确的数字",1);
                    activity.isUpdating = false;
                    return;
                }
                // A rate outside 0 to 100 leaves the tax field as it was; for example, 120 only
                // shows the toast.
                if (FormatUtil.parseDoubleSafe(activity.taxRate) > 100 || FormatUtil.parseDoubleSafe(activity.taxRate) < 0) {
                    AndroidUtil.showToast(BaseActivity.baseContext, "税率的合法范围为0~100",1);
                    activity.isUpdating = false;
                    return;
                }
                if (!activity.taxRate.contains("+") && activity.taxRate.contains("-")) {
                }
                productTotalAmt = activity.totalAmtEdit.getText().toString();
            }
            // Reads the field again, so after the reset above taxRate holds the 0 just written.
            activity.taxRate = activity.taxRateEdit.getText();
            // Example: a total of 200 and a rate of 6.5 give 200*6.5/100 = 13.
            double taxAmt = FormatUtil.parseDoubleSafe(productTotalAmt) * FormatUtil.parseDoubleSafe(activity.taxRate) / 100;
            activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw(taxAmt + ""));
            activity.isUpdating = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
