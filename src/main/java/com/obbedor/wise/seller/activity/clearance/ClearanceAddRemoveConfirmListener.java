/*
 * Confirmation handler that removes one bill of type 1 from the add screen. It takes the activity
 * and busiId from the click listener that opened the dialog, and JSON errors are only logged.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.DialogInterface;

import org.json.JSONException;

class ClearanceAddRemoveConfirmListener implements DialogInterface.OnClickListener {
    private final ClearanceAddRemoveClickListener source;

    ClearanceAddRemoveConfirmListener(ClearanceAddRemoveClickListener source){
        this.source = source;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        try {
            source.activity.removeBillByType(1,source.busiId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
