/*
 * Unlock button for the locked-book-set dialog: it opens the inventory counts list through an
 * implicit action and then finishes the merchandise list activity.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.common.ActivityClassNames;

class MerchandiseUnlockListener implements DialogInterface.OnClickListener {
    final MerchandiseDeleteConfirmListener parent;

    MerchandiseUnlockListener(MerchandiseDeleteConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent it = new Intent();
        it.setAction(ActivityClassNames.inventoryCountsListActivity);
        // The activity is reached through two listener links: this dialog's parent, then that
        // parent's click listener.
        parent.parentListener.activity.startActivity(it);
        parent.parentListener.activity.finish();
    }
}
