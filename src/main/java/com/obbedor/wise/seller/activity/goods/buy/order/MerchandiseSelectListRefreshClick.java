package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

/**
 * Confirms the current selection.
 */
class MerchandiseSelectListRefreshClick implements View.OnClickListener {
    final MerchandisePurchasedOrderSelectList selectList;

    MerchandiseSelectListRefreshClick(MerchandisePurchasedOrderSelectList paramMerchandisePurchasedOrderSelectList) {
        selectList = paramMerchandisePurchasedOrderSelectList;
    }

    public void onClick(View paramView) {
        selectList.confirmSelection();
    }
}
