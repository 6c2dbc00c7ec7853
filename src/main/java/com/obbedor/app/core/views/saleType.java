package com.obbedor.app.core.views;

import android.view.View;

class saleType implements View.OnClickListener{
    final BusiContinueScanProductDialog dialog;
    final String price;

    saleType(BusiContinueScanProductDialog dialog, String price)
    {
        this.dialog = dialog;
        this.price = price;
    }
    @Override
    public void onClick(View view) {
        dialog.onWholesalePriceClick(price, view);
    }
}
