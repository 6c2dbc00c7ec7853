package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class ClearKeywordClickListener implements View.OnClickListener {
    final MerchandiseSaleSelectListActivity activity;

    ClearKeywordClickListener(MerchandiseSaleSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clears both the box and the static SearchKey before reloading, so the reload is
        // unfiltered.
        this.activity.et_key.setText("");
        MerchandiseSaleSelectListActivity.SearchKey = "";
        this.activity.reLoad();
    }
}
