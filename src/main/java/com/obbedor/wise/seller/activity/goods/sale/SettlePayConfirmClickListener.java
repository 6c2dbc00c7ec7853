/*
 * Confirms settlement from the dialog. For accountType "1" or "2", it requires the app to be
 * online and a received amount that parses above zero and does not start with "0.00". Each failed
 * check shows a message, clears isSaveRequested and returns with the dialog still open. Once the
 * checks pass, the saved "HasPayRecore" flag decides between querySOBState and the payment-type
 * popup. Other account types go straight to querySOBState.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.JoyinWiseApplication;

class SettlePayConfirmClickListener implements View.OnClickListener {
    SettlePayConfirmClickListener(SaleAddForMultiWarehouseActivity activity) { this.activity = activity; }
    final SaleAddForMultiWarehouseActivity activity;

    @Override
    public void onClick(View v) {
        // The equals calls are made on accountType itself, so the field must be set before this
        // click.
        if (activity.accountType.equals("1") ||
                activity.accountType.equals("2")) {
            if(!JoyinWiseApplication.isOnline()){
                activity.alert("\u7f51\u7edc\u51fa\u73b0\u5f02\u5e38\uff0c\u65e0\u6cd5\u4f7f\u7528\u79fb\u52a8\u652f\u4ed8,\u8bf7\u4f7f\u7528\u5176\u5b83\u652f\u4ed8\u65b9\u5f0f\u6216\u68c0\u67e5\u7f51\u7edc.");
                activity.isSaveRequested = false;
                return;
            }
            // Zero, negative, or unparsable received amounts stop here and clear isSaveRequested.
            if(FormatUtil.parseDoubleSafe(activity.payAmtEdit.getText()) <= 0){
                AndroidUtil.showToast(BaseActivity.baseContext, "\u7ed3\u7b97\u8d26\u6237\u4e3a\u5fae\u4fe1/\u652f\u4ed8\u5b9d\u65f6,\u5b9e\u6536\u91d1\u989d\u5fc5\u987b\u5927\u4e8e\u96f6.", Toast.LENGTH_LONG);
                activity.isSaveRequested = false;
                return;
            }

            // This catches text such as "0.004", which parses to 0.004, passes the check above,
            // yet begins with "0.00".
            if(activity.payAmtEdit.getText().startsWith("0.00")) {
                activity.alert("\u652f\u4ed8\u7cfb\u7edf\u4ec5\u652f\u63012\u4f4d\u5c0f\u6570\u3002\u7cfb\u7edf\u81ea\u52a8\u62b9\u53bb\u591a\u4f59\u5c0f\u6570\u4f4d\u4e4b\u540e\uff0c\u652f\u4ed8\u9875\u9762\u5b9e\u6536\u91d1\u989d\u4e3a0.00\uff0c\u65e0\u6cd5\u4f7f\u7528\u79fb\u52a8\u652f\u4ed8\u3002");
                activity.isSaveRequested = false;
                return;
            }

            // With no stored flag the default false opens the popup, where the user picks a type
            // and may choose to remember it.
            if (activity.savePrefs.getBoolean("HasPayRecore", false)) {
                activity.querySOBState();
            } else {
                activity.showPaymentPopup();
            }

        } else {
            activity.querySOBState();
        }
        // Runs on every path that passed the checks, closing the dialog after payment has started
        // or the popup has opened.
        activity.dialog.dismiss();
    }
}
