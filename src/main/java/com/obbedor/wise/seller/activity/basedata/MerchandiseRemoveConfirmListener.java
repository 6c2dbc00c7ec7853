package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

import org.json.JSONException;

/**
 * On confirm, asks the server to remove this product, sending the shared BaseActivity.state
 * with it.
 */
class MerchandiseRemoveConfirmListener implements DialogInterface.OnClickListener {
    final MerchandiseSaveActivity activity;

    MerchandiseRemoveConfirmListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // state is turned into a string with + "". The button pressed ('which') is not
            // checked.
            activity.saleAndStorageBusiness.removeMerchandise(BaseActivity.state + "", activity.productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
