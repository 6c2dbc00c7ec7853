/*
 * Dialog confirm listener that asks the activity's bankAccountBusiness to remove the account whose
 * id is held in the activity's accountId field; the button index is ignored.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

import org.json.JSONException;

class BankAccountSaveConfirmListener implements DialogInterface.OnClickListener {

    final BankAccountSaveActivity activity;

    BankAccountSaveConfirmListener(BankAccountSaveActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        try {
            activity.bankAccountBusiness.removeBankAccount(activity.accountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
