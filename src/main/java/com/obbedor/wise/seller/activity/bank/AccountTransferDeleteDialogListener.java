/*
 * Deletes the transfer the list activity has selected when a dialog button is pressed.
 */
package com.obbedor.wise.seller.activity.bank;

import android.content.DialogInterface;

import org.json.JSONException;

class AccountTransferDeleteDialogListener implements DialogInterface.OnClickListener {
    final AccountTransferListActivity activity;

    AccountTransferDeleteDialogListener(AccountTransferListActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog,int which){
        // The transfer id is read from the activity at click time, so it must be set before the
        // dialog is shown. A JSONException is printed and not rethrown.
        try {
            activity.bankAccountBusiness.removeBankAccountTran(activity.tran_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
