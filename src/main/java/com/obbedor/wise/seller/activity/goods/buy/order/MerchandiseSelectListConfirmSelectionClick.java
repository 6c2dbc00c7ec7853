/*
 * Confirm-button handler for MerchandisePurchasedOrderSelectList. It keeps the list screen passed
 * to its constructor and calls that screen's no-argument confirmSelection on each tap, so the
 * clicked view goes unused.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

/**
 * Confirms the current selection.
 */
class MerchandiseSelectListConfirmSelectionClick implements View.OnClickListener {
    final MerchandisePurchasedOrderSelectList selectList;

    MerchandiseSelectListConfirmSelectionClick(MerchandisePurchasedOrderSelectList paramMerchandisePurchasedOrderSelectList) {
        selectList = paramMerchandisePurchasedOrderSelectList;
    }

    public void onClick(View paramView) {
        selectList.confirmSelection();
    }
}
