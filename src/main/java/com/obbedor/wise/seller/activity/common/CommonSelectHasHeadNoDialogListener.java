/*
 * Dialog button handler for the has-head select activity. It sends a warehouse lock-state update
 * with the lock flag false for the stored class id and name, through a new SaleAndStorageApi built
 * on the activity.
 */
package com.obbedor.wise.seller.activity.common;

import android.content.DialogInterface;

import com.obbedor.wise.seller.request.SaleAndStorageApi;

import org.json.JSONException;

class CommonSelectHasHeadNoDialogListener implements DialogInterface.OnClickListener {
    final CommonSelectHasHeadActivity activity;
    final String classId;
    final String className;

    CommonSelectHasHeadNoDialogListener(CommonSelectHasHeadActivity activity, String classId, String className) {
        this.activity = activity;
        this.classId = classId;
        this.className = className;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A JSONException is only printed, so the user gets no sign that the update failed.
        try {
            new SaleAndStorageApi(activity).updateWarehouseLockState(classId, className, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
