/*
 * Keeps the amount fields of the purchase-return add screen in step with the text this watcher is
 * attached to. On each change it adds a base amount to the other-amount field and writes the
 * result into shouldReturnAmt, shouldReturnAmt_txt and realReceAmt. Every input is read from the
 * owning activity at that moment, so the watcher keeps no state of its own. The before and after
 * callbacks do nothing.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;

class AmountRecalcWatcher implements TextWatcher {
    final PurchasedReturnAddActivity owner;

    AmountRecalcWatcher(PurchasedReturnAddActivity activity) {
        owner = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // saleAmt is read on every change, even when the tax flag makes the sum ignore it.
        String saleAmt = ((FormEditText) owner.findViewById(R.id.saleAmt)).getText();
        double totalAmt;
        // With isOpenPurchaseTaxRate at 1 the base is owner.totalTaxAmt; otherwise it is the
        // saleAmt field. The other amount is added in both cases, e.g. 100 + 5 = 105.
        if (BaseActivity.isOpenPurchaseTaxRate == 1) {
            totalAmt = FormatUtil.parseDoubleSafe(owner.totalTaxAmt) + FormatUtil.parseDoubleSafe(owner.otherAmtView.getText());
        } else {
            totalAmt = FormatUtil.parseDoubleSafe(saleAmt) + FormatUtil.parseDoubleSafe(owner.otherAmtView.getText());
        }

        ((FormEditText) owner.findViewById(R.id.shouldReturnAmt)).setText(FormatUtil.formatAmountRaw(totalAmt + ""));
        ((FormEditText) owner.findViewById(R.id.shouldReturnAmt_txt)).setText(FormatUtil.formatAmountRaw(totalAmt + ""));
        ((FormEditText) owner.findViewById(R.id.realReceAmt)).setText(FormatUtil.formatAmountRaw(totalAmt + ""));
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
