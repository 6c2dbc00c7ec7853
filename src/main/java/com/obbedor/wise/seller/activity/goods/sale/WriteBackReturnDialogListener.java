/*
 * When the dialog button is pressed, the return detail screen's saleStorageBusiness writes back
 * the return whose id that screen holds in returnId at that moment.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import org.json.JSONException;

/**
 * Runs writeBackSaleReturn for the current bill when the dialog button is pressed.
 */
class WriteBackReturnDialogListener implements DialogInterface.OnClickListener {
    final SaleReturnDetailActivity activity;

    WriteBackReturnDialogListener(SaleReturnDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
            try {
                // returnId is read from the activity at click time, not copied at construction, so
                // a later change on the activity is picked up.
                activity.saleStorageBusiness.writeBackSaleReturn(activity.returnId);
            } catch (JSONException e) {
                // A JSONException only has its stack trace printed, and no message is shown to the
                // user.
                e.printStackTrace();
            }
    }
}
