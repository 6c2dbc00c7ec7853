package com.obbedor.app.core.views;

import android.view.View;

class customerInput implements View.OnClickListener{
    final BusiContinueScanProductDialog dialog;
    final String price;

    customerInput(BusiContinueScanProductDialog dialog, String price)
    {
        this.dialog = dialog;
        this.price = price;
    }
    @Override
    public void onClick(View view) {
        dialog.onRankThreePriceClick(price, view);
    }
}
