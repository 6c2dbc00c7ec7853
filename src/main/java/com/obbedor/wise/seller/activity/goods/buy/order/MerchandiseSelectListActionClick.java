/*
 * Handles a click on the merchandise selection list by passing it to the list's scan handler and
 * then clearing the shared static editingView reference.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

class MerchandiseSelectListActionClick implements View.OnClickListener {
    final MerchandisePurchasedOrderSelectList selectList;

    MerchandiseSelectListActionClick(MerchandisePurchasedOrderSelectList paramMerchandisePurchasedOrderSelectList) {
        selectList = paramMerchandisePurchasedOrderSelectList;
    }

    public void onClick(View paramView) {
        selectList.onScanClick(paramView);
        // This is cleared only after onScanClick returns, so that call still sees the previous
        // editingView value.
        MerchandisePurchasedOrderSelectList.editingView = null;
    }
}
