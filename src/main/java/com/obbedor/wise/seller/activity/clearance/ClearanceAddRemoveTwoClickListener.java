/*
 * Remove button for the add screen that opens a confirm dialog. Its confirm handler reads activity
 * and busiId from here and removes by type 2.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.view.View;

class ClearanceAddRemoveTwoClickListener implements View.OnClickListener {
    final ClearanceAddActivity activity;
    final String busiId;

    ClearanceAddRemoveTwoClickListener(ClearanceAddActivity activity, String busiId){
        this.activity = activity;
        this.busiId = busiId;
    }

    @Override
    public void onClick(View v) {
        activity.confirm("确认移除该单据?", new ClearanceAddRemoveTwoConfirmListener(this));
    }
}
