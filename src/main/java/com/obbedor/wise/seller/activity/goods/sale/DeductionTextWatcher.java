package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.FormEditText;

/**
 * Keeps the deduction within the deposit and, for account types "1" and "2", splits the amount
 * into received amount and deduction.
 */
class DeductionTextWatcher implements android.text.TextWatcher {
    DeductionTextWatcher(SaleAddForMultiWarehouseActivity activity, FormEditText deductionEdit) { this.activity = activity; this.deductionEdit = deductionEdit; }
    final SaleAddForMultiWarehouseActivity activity;
    final FormEditText deductionEdit;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The typed value is checked here, but the split below reads the field's current text.
        double newDeductionAmt = FormatUtil.parseDoubleSafe(s.toString());
        // The deduction may not exceed the remaining deposit of the original order
        if (newDeductionAmt > activity.depositAmt) {
            deductionEdit.setText(FormatUtil.formatAmount(String.valueOf(activity.depositAmt)));
            AndroidUtil.showToast(activity, "\u6263\u9664\u8ba2\u91d1\u4e0d\u80fd\u5927\u4e8e\u539f\u5355\u5269\u4f59\u8ba2\u91d1\uff01", Toast.LENGTH_LONG);
            return;
        }
        // Totals are refreshed before the received amount is recomputed. Other account types stop
        // after this.
        activity.refreshDebtDisplay();
        if (!"1".equals(activity.accountType) &&
                !"2".equals(activity.accountType))
            return;
        double payDeposit = FormatUtil.parseDoubleSafe(deductionEdit.getText());
        // For example, amount 100 and deduction 30 give 70.00 as the received amount.
        double payMoney = FormatUtil.parseDoubleSafe(activity.shouldPayAmtEdit.getText()) - payDeposit;
        if (payMoney >= 0.0)
            activity.payAmtEdit.setText(FormatUtil.formatAmount(String.valueOf(payMoney)));
        else {
            // Deduction larger than the amount: cap it so the received amount stays at zero
            activity.payAmtEdit.setText("0.00");
            // For example, amount 100 and deduction 120 give payMoney -20, so the deduction is
            // reset to 100, the amount itself.
            deductionEdit.setText(FormatUtil.formatAmount(String.valueOf(payDeposit + payMoney)));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
