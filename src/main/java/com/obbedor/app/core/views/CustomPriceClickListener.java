package com.obbedor.app.core.views;

import android.view.View;

class CustomPriceClickListener implements View.OnClickListener{
    final BusiContinueScanProductDialog dialog;
    final String price;

    CustomPriceClickListener(BusiContinueScanProductDialog dialog, String price)
    {
        this.dialog = dialog;
        this.price = price;
    }
    @Override
    public void onClick(View view) {
        dialog.onCustomPriceClick(price, view);
    }
}
