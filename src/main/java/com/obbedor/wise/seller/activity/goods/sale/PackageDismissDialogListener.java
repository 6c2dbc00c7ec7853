/*
 * Dialog button listener for the package selection screen. It keeps a reference to the activity,
 * but its click handler does nothing.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class PackageDismissDialogListener implements DialogInterface.OnClickListener {
    final MerchandisePackageSelectListActivity activity;

    PackageDismissDialogListener(MerchandisePackageSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
