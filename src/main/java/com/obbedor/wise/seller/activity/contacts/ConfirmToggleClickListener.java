/*
 * Dialog button handler that flips the enabled state of the contact on the detail screen, sending
 * the request through the customer or supplier business object chosen by isCustom.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.DialogInterface;

import org.json.JSONException;

class ConfirmToggleClickListener implements DialogInterface.OnClickListener {
    final CustomSupplierDetailActivity activity;

    ConfirmToggleClickListener(CustomSupplierDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        try {
            if(activity.isCustom){
                // The flag sent is the opposite of stopState: 1 becomes "0", any other value
                // becomes "1".
                activity.customBusiness.stopCustom(activity.stopState == 1 ? "0" : "1", activity.csId);
            }else {
                activity.supplierBusiness.stopSupplier(activity.stopState == 1 ? "0" : "1", activity.csId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
