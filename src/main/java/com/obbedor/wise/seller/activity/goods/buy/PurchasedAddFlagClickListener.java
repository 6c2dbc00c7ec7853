package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

class PurchasedAddFlagClickListener implements View.OnClickListener {
    final PurchasedAddActivity activity;
    PurchasedAddFlagClickListener(PurchasedAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Asks for exit confirmation through confirmExit with false.
        activity.confirmExit(false);
    }
}
