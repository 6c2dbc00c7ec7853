/*
 * Keeps the deposit typed in amountView within the order total shown in txt_shouldPayAmt. The text
 * before each edit is saved in beforeTextChanged. onTextChanged then rejects a negative total, or
 * a deposit above the total, by rewriting the field.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;

class SaleOrderAddPayAmountWatcher implements TextWatcher {
    final SaleOrderAdd activity;
    final FormEditText amountView;
    String lastText;

    SaleOrderAddPayAmountWatcher(SaleOrderAdd activity, FormEditText amountView) {
        this.activity = activity;
        this.amountView = amountView;
        this.lastText = "";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Saved for onTextChanged, which restores this value when the new amount is too large.
        lastText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (FormatUtil.isValidText(s.toString())) {
            double currPay = FormatUtil.parseDoubleSafe(s.toString());

            FormEditText totalAmtEdit = (FormEditText) activity.findViewById(R.id.txt_shouldPayAmt);
            String totalStr = totalAmtEdit.getText();
            double totalPrice = FormatUtil.parseDoubleSafe(totalStr);

            if (totalPrice < 0) {
                AndroidUtil.showToast(activity, "总计金额为负值，不能维护订金金额", 1);
                amountView.setText("");
                return;
            }

            // Example: total 100, previous text "80", new text "150"; 150 exceeds 100 and 80 does
            // not, so "80" is restored. Had the old text been "120", the field would be set to the
            // total, "100".
            if (totalPrice < currPay) {
                AndroidUtil.showToast(activity, "订金金额不允许超过总计金额", 1);
                double oldPay = FormatUtil.parseDoubleSafe(lastText);
                if (oldPay > totalPrice) {
                    amountView.setText(totalStr);
                } else {
                    amountView.setText(lastText);
                }
                amountView.setInputSelection(start);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
