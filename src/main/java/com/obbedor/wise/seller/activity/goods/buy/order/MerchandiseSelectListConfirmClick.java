package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.DialogInterface;

/**
 * Confirm button: shows the list again, hides the empty-data view and refreshes.
 */
class MerchandiseSelectListConfirmClick implements DialogInterface.OnClickListener {
    final MerchandisePurchasedOrderSelectList selectList;

    MerchandiseSelectListConfirmClick(MerchandisePurchasedOrderSelectList paramMerchandisePurchasedOrderSelectList) {
        selectList = paramMerchandisePurchasedOrderSelectList;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.selectList.mPullDownView.setVisibility(0);
        this.selectList.llNoDataRoot.setVisibility(8);
        this.selectList.onRefresh();
    }
}
