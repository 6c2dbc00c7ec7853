/*
 * When a dialog is confirmed, voids the bill this receive form was opened for by asking
 * financialBusiness to remove it.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.JoyinWiseApplication;

import org.json.JSONException;

class VoidBillListener implements android.content.DialogInterface.OnClickListener {
    final ReceiveAddActivity activity;

    VoidBillListener(ReceiveAddActivity activity) {
        this.activity = activity;
    }

    /**
     * When isOnline is false, shows the offline toast and voids nothing.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        if (JoyinWiseApplication.isOnline()) {
            // The id comes from the BusiId extra of the intent that started the activity, not from
            // savedBusiId.
            String stringExtra = this.activity.getIntent().getStringExtra("BusiId");
            try {
                // "2" is passed for a payment and "1" for a receipt; a JSONException is only
                // logged.
                this.activity.financialBusiness.removeReceivePay(this.activity.isPay ? "2" : "1", stringExtra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AndroidUtil.showToast(BaseActivity.baseContext, "当前处于离线状态，不能作废该单据！", 1);
        }
    }
}
