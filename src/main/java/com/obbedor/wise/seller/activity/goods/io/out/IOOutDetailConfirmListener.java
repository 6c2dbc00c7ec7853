/*
 * Dialog confirm listener that asks the detail activity's ioBusiness to write back the outbound
 * bill, given its ioId and the linked onlineOrderId. A JSONException is only printed.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

import org.json.JSONException;

class IOOutDetailConfirmListener implements DialogInterface.OnClickListener {
    final IOOutDetailActivity activity;

    IOOutDetailConfirmListener(IOOutDetailActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            this.activity.ioBusiness.iOOutWriteBack(this.activity.ioId, this.activity.onlineOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
