/*
 * Dialog button handler that starts the inventory-counts list screen by its intent action. It then
 * finishes the merchandise save screen, so going back does not return to it.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.common.ActivityClassNames;

class OpenInventoryCountsListener implements DialogInterface.OnClickListener {
    final MerchandiseSaveActivity activity;

    OpenInventoryCountsListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.inventoryCountsListActivity);
        activity.startActivity(intent);
        activity.finish();
    }
}
