/*
 * Dialog handler that makes the pull-down list visible again, hides the no-data view and then
 * triggers the list's refresh.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.DialogInterface;
import android.view.View;

class RefreshDialogListener implements DialogInterface.OnClickListener {
    final PurchasedOrderList list;

    RefreshDialogListener(PurchasedOrderList list) {
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The views are switched before onRefresh, so the list, not the empty placeholder, is
        // visible during the reload.
        list.mPullDownView.setVisibility(View.VISIBLE);
        list.llNoDataRoot.setVisibility(View.GONE);
        list.onRefresh();
        return;
    }
}
