/*
 * Dialog confirm listener that removes the branch whose id the list activity holds in branchId,
 * through the activity's business object; a JSONException is only printed.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

import org.json.JSONException;

class BranchListDeleteConfirmListener implements DialogInterface.OnClickListener {

    final BranchListActivity activity;

    BranchListDeleteConfirmListener(BranchListActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        try {
            activity.business.removeBranchById(activity.branchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
