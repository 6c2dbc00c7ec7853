/*
 * Dialog button handler that starts the inventory counts list action and then finishes the add
 * activity, so going back does not return to the add screen.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.common.ActivityClassNames;

class ToHomeDialogListener implements DialogInterface.OnClickListener {
    final IOInAddActivity activity;
    ToHomeDialogListener(IOInAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent it = new Intent();
        it.setAction(ActivityClassNames.inventoryCountsListActivity);
        activity.startActivity(it);
        activity.finish();
    }
}
