/*
 * Recomputes the line total and tax when the unit price is edited, and marks the price as changed
 * for the focus-loss price check. It works under the shared isUpdating guard, so its own setText
 * calls do not wake the quantity or amount watchers.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class SalePriceTextWatcher implements TextWatcher {

    final SaleProductEditActivity activity;

    SalePriceTextWatcher(SaleProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!activity.isUpdating) {
            activity.isUpdating = true;
            if(FormatUtil.isEmpty(activity.priceEdit.getText()))
            {
                activity.isUpdating = false;
                return;
            }
            // A malformed price shows a toast and leaves salePrice unchanged. The totals below are
            // then computed from the last accepted price.
            if (!FormatUtil.isSignedDecimal4(activity.priceEdit.getText().toString())) {
                AndroidUtil.showToast(activity, "请输入正确的单价，如2.00或2，必须小于10亿（不含）", 1);
            } else {
                activity.salePrice = activity.priceEdit.getText();
            }

            if (FormatUtil.isValidText(activity.saleCount)) {
                // This uses plain multiplication, unlike multiply2 in the quantity watcher. A
                // count of 2 and a price of 4.25 give 8.5, and a tax rate of 6 then gives 0.51.
                double saleAmt = FormatUtil.parseDoubleSafe(activity.saleCount) * FormatUtil.parseDoubleSafe(activity.salePrice);
                activity.totalAmtEdit.setText(FormatUtil.formatAmountRaw(saleAmt + ""));
                double taxAmt = saleAmt * FormatUtil.parseDoubleSafe(activity.taxRate) / 100;
                activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw(taxAmt + ""));
            } else {
                activity.totalAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
                activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
            }
            activity.isUpdating = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This is not guarded by isUpdating, so it runs on every change, including when
        // AmountTextWatcher2 writes a derived price.
        activity.isPriceChanged = true;
    }
}
