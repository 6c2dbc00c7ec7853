/*
 * Recomputes the payable amount on every text change. It adds the other-charges field to a base
 * total and writes the formatted sum into both the paid-amount field and the should-pay field of
 * the owning activity. Nothing runs before or after the change.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;

class AmountTextWatcher implements TextWatcher {
    final PurchasedOrderAdd activity;

    AmountTextWatcher(PurchasedOrderAdd a) { this.activity = a; }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String amt = null;
        // With purchase tax turned on (flag equal to 1), the base is the activity's after-tax
        // total. Otherwise it is the purchase amount shown on screen. Either way, the base and the
        // other charges are parsed with parseDoubleSafe, passed to add2, and the result is
        // formatted with formatAmountRaw.
        if (BaseActivity.isOpenPurchaseTaxRate == 1)
            amt = FormatUtil.formatAmountRaw("" +
                    FormatUtil.add2(FormatUtil.parseDoubleSafe(activity.totalAfterTax).doubleValue(), FormatUtil.parseDoubleSafe(activity.otherAmtEdit.getText()).doubleValue()));
        else
            amt = FormatUtil.formatAmountRaw("" +
                    FormatUtil.add2(FormatUtil.parseDoubleSafe(activity.buyAmountView.getText().toString()).doubleValue(), FormatUtil.parseDoubleSafe(activity.otherAmtEdit.getText()).doubleValue()));

        // Both fields get the same string, so the paid and should-pay amounts match after each
        // edit.
        activity.payAmtEdit.setText(amt);
        FormEditText shouldPayEdit = (FormEditText) activity.findViewById(R.id.txt_shouldPayAmt);
        shouldPayEdit.setText(amt);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
