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
        if (BaseActivity.isOpenPurchaseTaxRate == 1) {
            shouldPay = FormatUtil.formatAmountRaw(""+
                FormatUtil.add2(FormatUtil.parseDoubleSafe(activity.taxTotal).doubleValue(), FormatUtil.parseDoubleSafe(activity.otherAmtEdit.getText()).doubleValue()));
        } else {
            shouldPay = FormatUtil.formatAmountRaw(""+
                FormatUtil.add2(FormatUtil.parseDoubleSafe(activity.buyAmtEdit.getText()).doubleValue(), FormatUtil.parseDoubleSafe(activity.otherAmtEdit.getText()).doubleValue()));
        }
        activity.shouldPayEdit.setText(shouldPay);
        ((FormEditText)activity.findViewById(R.id.txt_shouldPayAmt)).setText(shouldPay);
        // Real-paid is overwritten with payable each time, so an amount typed there by hand is
        // replaced.
        activity.realPayEdit.setText(shouldPay);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
