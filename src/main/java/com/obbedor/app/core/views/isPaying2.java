package com.obbedor.app.core.views;

import android.view.View;

class isPaying2 implements View.OnClickListener{
    final BusiContinueScanProductDialog dialog;
    final String price;

    isPaying2(BusiContinueScanProductDialog dialog, String price)
    {
        this.dialog = dialog;
        this.price = price;
    }
    @Override
    public void onClick(View view) {
        dialog.onRankOnePriceClick(price, view);
    }
}
