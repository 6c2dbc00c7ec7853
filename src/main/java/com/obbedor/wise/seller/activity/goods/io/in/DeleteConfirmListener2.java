/*
 * Dialog button handler that asks the list activity's ioBusiness to write back the bill with the
 * stored id when pressed; a JSONException from that call is only printed.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

import org.json.JSONException;

class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
    final IOInListActivity activity;
    final String billId;

    DeleteConfirmListener2(IOInListActivity activity, String billId) {
        this.activity = activity;
        this.billId = billId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.ioBusiness.iOInWriteBack(billId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
