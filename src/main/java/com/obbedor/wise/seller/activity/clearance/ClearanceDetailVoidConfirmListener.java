/*
 * Confirmation handler for voiding on the detail screen. It asks the activity's clearanceBusiness
 * to remove the record with woId, reached through the click listener that opened the dialog, and
 * JSON errors are only logged.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.DialogInterface;

import org.json.JSONException;

class ClearanceDetailVoidConfirmListener implements DialogInterface.OnClickListener {
    private final ClearanceDetailVoidClickListener source;

    ClearanceDetailVoidConfirmListener(ClearanceDetailVoidClickListener source) { this.source = source; }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        try {
            source.activity.clearanceBusiness.removeClearance(source.activity.woId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
