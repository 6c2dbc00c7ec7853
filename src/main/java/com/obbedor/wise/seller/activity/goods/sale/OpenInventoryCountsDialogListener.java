/*
 * Dialog button handler that leaves the sale screen for the inventory counts list: it starts that
 * screen, then finishes this one and cancels its timer.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.common.ActivityClassNames;

class OpenInventoryCountsDialogListener implements DialogInterface.OnClickListener {
    final SaleAddActivity activity;

    OpenInventoryCountsDialogListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        // The target is found through the action string in ActivityClassNames, not through a class
        // reference.
        intent.setAction(ActivityClassNames.inventoryCountsListActivity);
        activity.startActivity(intent);
        activity.finish();
        activity.timer.cancel();
    }
}
