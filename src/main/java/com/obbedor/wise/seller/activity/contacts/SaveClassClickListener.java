/*
 * Click handler for ContactsClassSelectActivity. The clicked view is ignored, and each click acts
 * on the activity captured in the constructor.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

class SaveClassClickListener implements View.OnClickListener {
    final ContactsClassSelectActivity activity;

    SaveClassClickListener(ContactsClassSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * Calls saveClass on the class screen.
     */
    @Override
    public void onClick(View v) {
        activity.saveClass();
    }
}
