/*
 * Keeps a deposit-deduction field within limits while it is edited. A value above restDeposit is
 * replaced by restDeposit and a toast is shown. Otherwise the debt view is refreshed and, for
 * account types "1" and "2", the actual amount is set to the total minus the deposit.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.views.FormEditText;

class SaleAddDiscountWatcher implements TextWatcher {
    final SaleAddActivity activity;
    final FormEditText editText;

    SaleAddDiscountWatcher(SaleAddActivity activity, FormEditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (com.obbedor.app.core.common.StringUtil.strToDouble(s.toString()) > activity.restDeposit) {
            // setText on the watched field runs this watcher again with the capped text.
            editText.setText(com.obbedor.app.core.common.FormatUtil.formatAmountRaw(activity.restDeposit + ""));
            com.obbedor.app.core.common.AndroidUtil.showToastMessage(activity,
                    "扣除订金不能大于原单剩余订金！", 1);
        } else {
            activity.updateDebtView();
            if ("1".equals(activity.accountType) || "2".equals(activity.accountType)) {
                double payDeposit = com.obbedor.app.core.common.StringUtil.strToDouble(editText.getText());
                double payMoney = com.obbedor.app.core.common.StringUtil.strToDouble(activity.totalAmountInput.getText()) - payDeposit;
                // Example: a total of 100 and a deposit of 30 give an actual amount of 70.00. A
                // deposit of 120 against a total of 100 gives payMoney -20, so the actual amount
                // becomes 0.00 and the deposit is rewritten as -20 + 120 = 100, the total.
                if (payMoney >= 0)
                    activity.actualAmtEdit.setText(com.obbedor.app.core.common.FormatUtil.formatAmountRaw(payMoney + ""));
                else {
                    activity.actualAmtEdit.setText("0.00");
                    // This setText also runs the watcher again with the reduced deposit.
                    editText.setText(com.obbedor.app.core.common.FormatUtil.formatAmountRaw(payMoney + payDeposit + ""));
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
