/*
 * Confirmation handler for deleting a class: actionType 3 removes classId through customBusiness,
 * 4 through supplierBusiness, and any other action type deletes nothing.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.DialogInterface;

import org.json.JSONException;

class DeleteClassDialogListener implements DialogInterface.OnClickListener {
    final ContactsClassSelectActivity activity;
    final String classId;

    DeleteClassDialogListener(ContactsClassSelectActivity activity, String classId) {
        this.activity = activity;
        this.classId = classId;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // A JSONException from either removal ends the click with no message to the user.
        try {
            if(3 == activity.actionType)
                activity.customBusiness.removeCustomClass(classId);
            else if(4 == activity.actionType)
                activity.supplierBusiness.removeSupplierClass(classId);
        } catch (JSONException e) {
            // ignore
        }
    }
}
