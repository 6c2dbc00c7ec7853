/*
 * Recomputes the amount due whenever the watched text changes: it adds a base amount to the
 * other-fee field and writes the formatted sum into the should-pay edit, the txt_shouldPayAmt view
 * and the real-pay edit.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;

class PurchasedAddAmountWatcher implements TextWatcher {
    final PurchasedAddActivity activity;
    PurchasedAddAmountWatcher(PurchasedAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String shouldPay = "";
        // With the purchase tax rate flag at 1 the base is the activity's payableAmt; otherwise it
        // is the displayed buy amount. For example, a base of 100 and an other fee of 5 add to 105
        // before formatting.
        if (BaseActivity.isOpenPurchaseTaxRate == 1) {
            shouldPay = FormatUtil.formatAmountRaw(""+
                FormatUtil.add2(FormatUtil.parseDoubleSafe(activity.payableAmt).doubleValue(), FormatUtil.parseDoubleSafe(activity.otherFeeEdit.getText()).doubleValue()));
        } else {
            shouldPay = FormatUtil.formatAmountRaw(""+
                FormatUtil.add2(FormatUtil.parseDoubleSafe(activity.buyAmtView.getText().toString()).doubleValue(), FormatUtil.parseDoubleSafe(activity.otherFeeEdit.getText()).doubleValue()));
        }
        activity.shouldPayAmtEdit.setText(shouldPay);
        ((FormEditText)activity.findViewById(R.id.txt_shouldPayAmt)).setText(shouldPay);
        // The real-pay field is overwritten on every change, so any value typed there earlier is
        // replaced by the should-pay amount.
        activity.realPayAmtEdit.setText(shouldPay);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
