/*
 * Keeps a MerchandiseInventorySelectListActivity and calls its no-argument confirmSelection on
 * every click, ignoring the view. The field is declared after the methods but is still assigned in
 * the constructor.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

/**
 * Confirms the current selection when tapped.
 */
class MerchandiseInventoryConfirmClickListener implements View.OnClickListener {
    MerchandiseInventoryConfirmClickListener(MerchandiseInventorySelectListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.confirmSelection();
    }

    final MerchandiseInventorySelectListActivity activity;
}
