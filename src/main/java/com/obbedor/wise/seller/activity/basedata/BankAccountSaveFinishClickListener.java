/*
 * Save button listener installed by BankAccountSaveEditClickListener; a tap reaches the activity
 * through that listener's activity field and calls submitAccount.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class BankAccountSaveFinishClickListener implements View.OnClickListener {

    final BankAccountSaveEditClickListener listener;

    BankAccountSaveFinishClickListener(BankAccountSaveEditClickListener listener) {
        this.listener = listener;
    }

    public void onClick(View view) {
        listener.activity.submitAccount();
    }
}
