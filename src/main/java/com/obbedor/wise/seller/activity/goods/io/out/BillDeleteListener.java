/*
 * On a dialog click, asks the list activity's ioBusiness to write back the stored bill number,
 * passing an empty string as the second argument. A JSONException from that call is only printed,
 * so the click then has no further effect.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

import org.json.JSONException;

class BillDeleteListener implements DialogInterface.OnClickListener {
    final IOOutListActivity activity;
    final String billNo;

    BillDeleteListener(IOOutListActivity activity, String billNo) {
        this.activity = activity;
        this.billNo = billNo;
    }

    @Override
    public void onClick(DialogInterface confirmDelete, int which) {
        try {
            this.activity.ioBusiness.iOOutWriteBack(this.billNo, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
