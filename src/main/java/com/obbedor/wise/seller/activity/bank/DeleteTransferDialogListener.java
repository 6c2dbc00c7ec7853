/*
 * Dialog click listener that asks the activity's bank account business object to remove the
 * transfer whose id is held in the activity's tranId field.
 */
package com.obbedor.wise.seller.activity.bank;

import android.content.DialogInterface;

import org.json.JSONException;

class DeleteTransferDialogListener implements DialogInterface.OnClickListener {
    final AccountTransferSaveActivity activity;

    DeleteTransferDialogListener(AccountTransferSaveActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.bankAccountBusiness.removeBankAccountTran(activity.tranId);
        } catch (JSONException e) {
            // A JSONException from the removal is only printed; this listener does nothing else on
            // failure.
            e.printStackTrace();
        }
    }
}
