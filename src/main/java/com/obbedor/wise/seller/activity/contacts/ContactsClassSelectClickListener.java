package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

/**
 * Any click opens the add dialog on the class select screen.
 */
class ContactsClassSelectClickListener implements View.OnClickListener {
    final ContactsClassSelectActivity activity;

    ContactsClassSelectClickListener(ContactsClassSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAddDialog();
    }
}
