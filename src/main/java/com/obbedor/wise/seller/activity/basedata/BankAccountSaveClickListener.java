/*
 * Click listener that passes any tap on its view to the bank account save screen's submitAccount,
 * with no checks of its own.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class BankAccountSaveClickListener implements View.OnClickListener {

    final BankAccountSaveActivity activity;

    BankAccountSaveClickListener(BankAccountSaveActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.submitAccount();
    }
}
