/*
 * Confirm handler for voiding a bill: it calls the activity's ioBusiness.iOInWriteBack with the
 * parent long-click listener's billId.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

import org.json.JSONException;

/**
 * 作废单据确认监听器
 */
class VoidBillConfirmListener implements DialogInterface.OnClickListener {
    final VoidBillLongClickListener parent;

    VoidBillConfirmListener(VoidBillLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A JSONException from the write-back is printed and otherwise dropped.
        try {
            parent.activity.ioBusiness.iOInWriteBack(parent.billId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
