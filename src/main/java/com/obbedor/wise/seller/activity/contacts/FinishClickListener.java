/*
 * Closes the contacts selection list by finishing its activity when the attached view is clicked.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

class FinishClickListener implements View.OnClickListener{
    private final ContactsSelectListActivity activity;

    FinishClickListener(ContactsSelectListActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
