/*
 * A dialog button listener that does nothing when pressed; the dialog's own default handling
 * decides whether it closes.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener{
    private final ContactsSelectListActivity activity;

    EmptyDialogClickListener(ContactsSelectListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 不做任何处理
    }
}
