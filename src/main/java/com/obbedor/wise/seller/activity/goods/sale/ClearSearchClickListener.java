package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final MerchandisePackageSelectListActivity activity;

    ClearSearchClickListener(MerchandisePackageSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clears both the box and the static SearchKey before reloading, so the reload is
        // unfiltered.
        this.activity.et_key.setText("");
        MerchandisePackageSelectListActivity.SearchKey = "";
        this.activity.reLoad();
    }
}
