/*
 * Connects a save control on the sale return package edit screen to saveReturnItem; the clicked
 * view is ignored and the listener holds no state.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class PackageSaveClickListener implements android.view.View.OnClickListener {
    final SaleReturnProductPackageEditActivity activity;

    PackageSaveClickListener(SaleReturnProductPackageEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Each click saves the current package edits.
     */
    @Override
    public void onClick(View view) {
        activity.saveReturnItem();
    }
}
