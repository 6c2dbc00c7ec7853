/*
 * Confirmation handler on the clearance list that removes the record with the busiId given at
 * construction, through the activity's clearanceBusiness. A JSON error is only printed.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.DialogInterface;

import org.json.JSONException;

class ClearanceListDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ClearanceListActivity activity;
    final String busiId;

    ClearanceListDeleteConfirmListener(ClearanceListActivity a, String busi) {
        activity = a;
        busiId = busi;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        try {
            activity.clearanceBusiness.removeClearance(busiId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
