/*
 * Pay button handler. For account types "1" and "2" it refuses to pay when offline, when the
 * actual amount is zero or less, or when the amount text starts with 0.00. Each refusal clears
 * isSaveRequested and leaves the dialog open. Otherwise it calls querySOBState if a payment choice
 * is remembered, or opens the payment popup. Other account types go straight to querySOBState.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.JoyinWiseApplication;

class SaleAddPayClickListener implements View.OnClickListener {
    final SaleAddActivity activity;

    SaleAddPayClickListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // accountType must be non-null here, because equals is called on it.
        if ((activity.accountType.equals("1") || activity.accountType.equals("2"))) {
            if (!JoyinWiseApplication.isOnline()) {
                activity.alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
                activity.isSaveRequested = false;
                return;
            }
            if (com.obbedor.app.core.common.StringUtil.strToDouble(activity.actualAmtEdit.getText()) <= 0) {
                com.obbedor.app.core.common.AndroidUtil.showToastMessage(BaseActivity.baseContext,
                        "结算账户为微信/支付宝时,实收金额必须大于零.",
                        1);
                activity.isSaveRequested = false;
                return;
            }
            // Example: an amount text of 0.004 passes the greater-than-zero check, but it starts
            // with 0.00 and is refused.
            if (activity.actualAmtEdit.getText().startsWith("0.00")) {
                activity.alert("支付系统仅支持2位小数。系统自动抹去多余小数位之后，支付页面实收金额为0.00，无法使用移动支付。");
                activity.isSaveRequested = false;
                return;
            }
            // HasPayRecore is written by the payment popup when its remember option is on.
            if (activity.payPrefs.getBoolean("HasPayRecore", false))
                activity.querySOBState();
            else
                activity.showPaymentPopup();
        } else
            activity.querySOBState();
        // The dialog is dismissed only on the paths that go on to pay; each refusal returns before
        // this line.
        activity.dialog.dismiss();
    }
}
