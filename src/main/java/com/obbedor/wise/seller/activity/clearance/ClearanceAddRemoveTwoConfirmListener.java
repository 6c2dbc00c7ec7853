/*
 * Confirmation handler that removes one bill of type 2 from the add screen. It uses the activity
 * and busiId of the click listener that opened it, and a JSON error is only logged.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.DialogInterface;

import org.json.JSONException;

class ClearanceAddRemoveTwoConfirmListener implements DialogInterface.OnClickListener {
    private final ClearanceAddRemoveTwoClickListener source;

    ClearanceAddRemoveTwoConfirmListener(ClearanceAddRemoveTwoClickListener source){
        this.source = source;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        try {
            source.activity.removeBillByType(2,source.busiId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
