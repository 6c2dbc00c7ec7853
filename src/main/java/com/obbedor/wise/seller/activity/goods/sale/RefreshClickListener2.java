package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {
    final SaleAddActivity activity;

    RefreshClickListener2(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Delegates to handleBack with false.
        activity.confirmExit(false);
    }
}
