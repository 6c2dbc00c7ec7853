/*
 * Exit-button handler for PurchasedAddActivity. It ignores the clicked view and always passes the
 * same fixed argument, so every tap takes the same exit path.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

class PurchasedAddExitClickListener implements View.OnClickListener {
    final PurchasedAddActivity activity;
    PurchasedAddExitClickListener(PurchasedAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Asks for exit confirmation through confirmExit with false.
        activity.confirmExit(false);
    }
}
