/*
 * Holds the ContactsSelectListActivity from its constructor. Every click passes the clicked view
 * unchanged to openDetail, and the handler does no checks of its own.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

/**
 * Hands the click to ContactsSelectListActivity.openDetail.
 */
class AddSupplierClickListener implements View.OnClickListener {
    final ContactsSelectListActivity activity;

    AddSupplierClickListener(ContactsSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openDetail(v);
    }
}
