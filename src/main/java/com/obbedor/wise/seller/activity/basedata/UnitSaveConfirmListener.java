/*
 * Dialog button handler that passes the screen's current unitId to business.removeUnit; a
 * JSONException is printed and otherwise dropped.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

import org.json.JSONException;

class UnitSaveConfirmListener implements DialogInterface.OnClickListener {
    final UnitSaveActivity activity;

    UnitSaveConfirmListener(UnitSaveActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        try {
            activity.business.removeUnit(activity.unitId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
