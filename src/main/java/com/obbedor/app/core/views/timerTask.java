package com.obbedor.app.core.views;

import android.view.View;

import org.json.JSONObject;

class timerTask implements View.OnClickListener{
    final BusiContinueScanProductDialog dialog;
    final JSONObject product;

    timerTask(BusiContinueScanProductDialog dialog, JSONObject product)
    {
        this.dialog = dialog;
        this.product = product;
    }
    @Override
    public void onClick(View view) {
        dialog.onNearPriceClick(product, view);
    }
}
