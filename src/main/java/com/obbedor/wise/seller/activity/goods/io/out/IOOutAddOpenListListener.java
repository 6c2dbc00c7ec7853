/*
 * Dialog button listener that opens the inventory counts list screen by its action name, then
 * finishes the add activity so that pressing back from that list does not return to it.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.common.ActivityClassNames;

class IOOutAddOpenListListener implements DialogInterface.OnClickListener {
    final IOOutAddActivity activity;

    IOOutAddOpenListListener(IOOutAddActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.inventoryCountsListActivity);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
