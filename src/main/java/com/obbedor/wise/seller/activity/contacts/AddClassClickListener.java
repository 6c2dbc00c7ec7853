/*
 * Opens the add dialog of the class selection screen whenever its view is clicked; the click
 * carries no other data.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

class AddClassClickListener implements View.OnClickListener {
    final ContactsClassSelectActivity activity;

    AddClassClickListener(ContactsClassSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAddDialog();
    }
}
