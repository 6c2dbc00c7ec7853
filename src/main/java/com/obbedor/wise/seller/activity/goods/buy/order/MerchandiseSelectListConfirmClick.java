/*
 * Confirm button of a dialog that shows the pull-down list again, hides the no-data panel and asks
 * the selection list to refresh its data.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.DialogInterface;
import android.view.View;

class MerchandiseSelectListConfirmClick implements DialogInterface.OnClickListener {
    final MerchandisePurchasedOrderSelectList selectList;

    MerchandiseSelectListConfirmClick(MerchandisePurchasedOrderSelectList paramMerchandisePurchasedOrderSelectList) {
        selectList = paramMerchandisePurchasedOrderSelectList;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // Visibility is switched before onRefresh so the list view, not the empty panel, is on
        // screen while the data reloads.
        this.selectList.mPullDownView.setVisibility(View.VISIBLE);
        this.selectList.llNoDataRoot.setVisibility(View.GONE);
        this.selectList.onRefresh();
    }
}
