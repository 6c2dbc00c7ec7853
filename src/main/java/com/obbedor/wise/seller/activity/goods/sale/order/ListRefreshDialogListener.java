/*
 * Restores the order list from the no-data state when the dialog button is pressed: it shows
 * mPullDownView, hides llNoDataRoot, then calls onRefresh.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;
import android.view.View;

class ListRefreshDialogListener implements DialogInterface.OnClickListener {
    final SaleOrderList list;
    ListRefreshDialogListener(SaleOrderList list) {
        this.list = list;}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        list.mPullDownView.setVisibility(View.VISIBLE);
        list.llNoDataRoot.setVisibility(View.GONE);
        list.onRefresh();
    }
}
