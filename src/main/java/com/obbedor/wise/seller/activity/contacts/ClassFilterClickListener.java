/*
 * Same shape as ClassClickListener, but each click calls openClassSelect rather than
 * openClassSelectForResult, passing the clicked view along unchanged.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

/**
 * Hands the click to ContactsSelectListActivity.openClassSelect.
 */
class ClassFilterClickListener implements View.OnClickListener {
    final ContactsSelectListActivity activity;

    ClassFilterClickListener(ContactsSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openClassSelect(v);
    }
}
