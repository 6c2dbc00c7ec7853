/*
 * Dialog button handler that restarts loading on a ProductModelSelectList by showing the pull-down
 * list, hiding the no-data panel, then calling onRefresh.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;
import android.view.View;

class ProductModelRefreshDialogListener implements DialogInterface.OnClickListener {
    final ProductModelSelectList selectList;
    
    ProductModelRefreshDialogListener(ProductModelSelectList selectList) {
        this.selectList = selectList;
    }
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // The views are switched before onRefresh, so the list is already visible while its data
        // reloads.
        selectList.mPullDownView.setVisibility(View.VISIBLE);
        selectList.llNoDataRoot.setVisibility(View.GONE);
        selectList.onRefresh();
    }
}
