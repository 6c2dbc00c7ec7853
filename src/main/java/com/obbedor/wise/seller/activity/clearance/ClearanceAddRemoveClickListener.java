/*
 * Row remove button for the add screen. It asks for confirmation, and the confirm handler reads
 * activity and busiId from this listener, then removes by type 1.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.view.View;

class ClearanceAddRemoveClickListener implements View.OnClickListener {
    final ClearanceAddActivity activity;
    final String busiId;

    ClearanceAddRemoveClickListener(ClearanceAddActivity activity, String busiId){
        this.activity = activity;
        this.busiId = busiId;
    }

    @Override
    public void onClick(View v) {
        activity.confirm("确认移除该单据?", new ClearanceAddRemoveConfirmListener(this));
    }
}
