/*
 * Forwards each click on its view to the save activity's saveTran, which does the saving work.
 */
package com.obbedor.wise.seller.activity.bank;

import android.view.View;

class AccountTransferSaveClickListener implements View.OnClickListener {
    final AccountTransferSaveActivity activity;

    AccountTransferSaveClickListener(AccountTransferSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveTran();
    }
}
