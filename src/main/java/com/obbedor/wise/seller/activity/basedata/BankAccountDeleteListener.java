/*
 * Dialog button handler that passes the activity's current account_id to
 * bankAccountBusiness.removeBankAccount; a JSONException from that call is printed and dropped, so
 * no error reaches the user.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

import org.json.JSONException;

class BankAccountDeleteListener implements DialogInterface.OnClickListener {
    final BankAccountListActivity activity;

    BankAccountDeleteListener(BankAccountListActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        try {
            activity.bankAccountBusiness.removeBankAccount(activity.account_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
