/*
 * Dialog button handler for deleting: it asks the host's business object to delete the property
 * text for the host's propertyId.
 */
package com.obbedor.wise.seller.activity.common;

import android.content.DialogInterface;

import org.json.JSONException;

class CommonSelectDeleteConfirmListener implements DialogInterface.OnClickListener {
    final CommonSelectActivity activity;

    CommonSelectDeleteConfirmListener(CommonSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // propertyId is read when the button is pressed, not when the listener is built. A
            // JSONException is only printed.
            activity.business.delPropertyText(activity.propertyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
