/*
 * Dialog button handler that asks the branch screen's business object to remove the branch whose
 * id that screen holds.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

import org.json.JSONException;

class BranchDeleteConfirmListener implements DialogInterface.OnClickListener {
    final BranchSaveActivity activity;

    BranchDeleteConfirmListener(BranchSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A JSONException from the removal is only printed, with nothing shown to the user.
        try {
            activity.business.removeBranchById(activity.branchId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
