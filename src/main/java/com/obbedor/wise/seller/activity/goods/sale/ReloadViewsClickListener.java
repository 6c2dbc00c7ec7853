package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class ReloadViewsClickListener implements View.OnClickListener {
    final MerchandiseSaleSelectListActivity activity;

    ReloadViewsClickListener(MerchandiseSaleSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click only calls goAddMerchandise.
        this.activity.goAddMerchandise();
    }
}
