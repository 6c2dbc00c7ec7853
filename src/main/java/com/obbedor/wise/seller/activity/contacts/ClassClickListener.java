/*
 * Keeps the ContactsSelectListActivity passed in and forwards the clicked view to
 * openClassSelectForResult. This class adds nothing beyond that single call.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

/**
 * Hands the click to ContactsSelectListActivity.openClassSelectForResult.
 */
class ClassClickListener implements View.OnClickListener {
    final ContactsSelectListActivity activity;

    ClassClickListener(ContactsSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openClassSelectForResult(v);
    }
}
