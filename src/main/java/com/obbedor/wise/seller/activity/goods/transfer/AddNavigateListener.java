/*
 * Dialog button handler that starts whatever screen is registered under the inventory counts list
 * action through an implicit Intent, then finishes the TransferAddActivity.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.common.ActivityClassNames;

// TransferAddActivity: dialog click -> navigate to inventory counts list
class AddNavigateListener implements DialogInterface.OnClickListener {
    final TransferAddActivity activity;

    AddNavigateListener(TransferAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent subIntent = new Intent();
        subIntent.setAction(ActivityClassNames.inventoryCountsListActivity);
        activity.startActivity(subIntent);

        // finish runs after startActivity, so the next screen has already been requested when this
        // one closes.
        activity.finish();
    }
}
