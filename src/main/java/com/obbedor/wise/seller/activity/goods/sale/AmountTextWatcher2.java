/*
 * Recomputes the unit price and tax when a total amount is typed into the sale product edit
 * screen, dividing the total by the stored sale count. It runs inside the activity's shared
 * isUpdating guard, which the price, quantity and tax watchers also check, so its own setText
 * calls do not start a chain of recalculations.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

class AmountTextWatcher2 implements TextWatcher {

    final SaleProductEditActivity activity;

    AmountTextWatcher2(SaleProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The flag is set before any setText so that the other watchers see it and skip, and both
        // return paths below clear it again.
        if (!activity.isUpdating) {
            activity.isUpdating = true;
            if(FormatUtil.isEmpty(activity.totalAmtEdit.getText().toString()))
            {
                activity.isUpdating = false;
                return;
            }

            String totalAmt = activity.totalAmtEdit.getText().toString();
            // Example: a total of 100, a count of 4 and a tax rate of 13 give a price from 100/4 =
            // 25 and a tax of 100*13/100 = 13. Tax is taken from the total and the tax rate field
            // text, not from price times count. A count of zero, or one that fails isValidText,
            // shows zero price and zero tax instead of dividing.
            if (FormatUtil.isValidText(activity.saleCount) && FormatUtil.parseDoubleSafe(activity.saleCount)!=0) {
                activity.salePrice = FormatUtil.formatAmountRaw(FormatUtil.divide2(FormatUtil.parseDoubleSafe(totalAmt),FormatUtil.parseDoubleSafe(activity.saleCount))+"");
                activity.priceEdit.setText(activity.salePrice);
                double taxAmt = FormatUtil.parseDoubleSafe(totalAmt) * FormatUtil.parseDoubleSafe(activity.taxRateEdit.getText()) / 100;
                activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw(taxAmt + ""));
            } else {
                activity.priceEdit.setText(FormatUtil.formatAmountRaw("0.00"));
                activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
            }
            activity.isUpdating = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void afterTextChanged(Editable s) {}
}
