package com.obbedor.app.core.views;

import android.view.View;

class saleDateText implements View.OnClickListener{
    final BusiContinueScanProductDialog dialog;
    final String price;

    saleDateText(BusiContinueScanProductDialog dialog, String price)
    {
        this.dialog = dialog;
        this.price = price;
    }
    @Override
    public void onClick(View view) {
        dialog.onRecentPriceClick(price, view);
    }
}
