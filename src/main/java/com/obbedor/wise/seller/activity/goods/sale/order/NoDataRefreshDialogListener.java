/*
 * From the no-data dialog, shows the pull-down list again, hides the empty-state root view and
 * asks the select list to refresh.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;
import android.view.View;

class NoDataRefreshDialogListener implements android.content.DialogInterface.OnClickListener {

    final MerchandiseSaleOrderSelectList selectList;

    NoDataRefreshDialogListener(MerchandiseSaleOrderSelectList selectList) {
        this.selectList = selectList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Visibility is switched before onRefresh runs.
        selectList.mPullDownView.setVisibility(View.VISIBLE);
        selectList.llNoDataRoot.setVisibility(View.GONE);
        selectList.onRefresh();
    }
}
