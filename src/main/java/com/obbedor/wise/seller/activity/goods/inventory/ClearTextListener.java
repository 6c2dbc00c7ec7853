/*
 * Holds the QueryInventoryProductActivity given at construction and forwards each clicked view to
 * clearKeyword. The listener itself touches no text.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

/**
 * Hands the click to QueryInventoryProductActivity.clearKeyword.
 */
class ClearTextListener implements View.OnClickListener {
    final QueryInventoryProductActivity activity;

    ClearTextListener(QueryInventoryProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearKeyword(v);
    }
}
