/*
 * Dialog button handler that retries loading on the sale selection screen. It shows the pull-down
 * list, hides the no-data panel, then calls onRefresh, in that order.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.view.View;

class SaleRefreshDialogListener implements DialogInterface.OnClickListener {
    final MerchandiseSaleSelectListActivity activity;

    SaleRefreshDialogListener(MerchandiseSaleSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.mPullDownView.setVisibility(View.VISIBLE);
        this.activity.llNoDataRoot.setVisibility(View.GONE);
        this.activity.onRefresh();
    }
}
