/*
 * Confirm button of a delete dialog: passes the activity's pendingCapitalId to
 * financeBusiness.writeBack, so that field must be set before the dialog is shown.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;

import org.json.JSONException;

class IncomeAndPayListDeleteConfirmListener implements DialogInterface.OnClickListener {
    final IncomeAndPayListActivity activity;

    IncomeAndPayListDeleteConfirmListener(IncomeAndPayListActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.financeBusiness.writeBack(activity.pendingCapitalId);
        } catch (JSONException e) {
            // A JSONException from writeBack is only printed here and is not rethrown.
            e.printStackTrace();
        }
    }
}
