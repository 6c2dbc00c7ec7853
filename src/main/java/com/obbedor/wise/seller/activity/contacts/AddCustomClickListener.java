/*
 * Click handler that keeps the contacts select-list activity given to its constructor and passes
 * each clicked view straight to openCustomDetail, with no logic of its own.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

/**
 * Hands the click to ContactsSelectListActivity.openCustomDetail.
 */
class AddCustomClickListener implements View.OnClickListener {
    final ContactsSelectListActivity activity;

    AddCustomClickListener(ContactsSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openCustomDetail(v);
    }
}
