package com.obbedor.app.core.views;

import android.view.View;

import org.json.JSONObject;

class NearPriceClickListener implements View.OnClickListener{
    final BusiContinueScanProductDialog dialog;
    final JSONObject product;

    NearPriceClickListener(BusiContinueScanProductDialog dialog, JSONObject product)
    {
        this.dialog = dialog;
        this.product = product;
    }
    @Override
    public void onClick(View view) {
        dialog.onNearPriceClick(product, view);
    }
}
