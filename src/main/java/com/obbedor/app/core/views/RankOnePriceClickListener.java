package com.obbedor.app.core.views;

import android.view.View;

class RankOnePriceClickListener implements View.OnClickListener{
    final BusiContinueScanProductDialog dialog;
    final String price;

    RankOnePriceClickListener(BusiContinueScanProductDialog dialog, String price)
    {
        this.dialog = dialog;
        this.price = price;
    }
    @Override
    public void onClick(View view) {
        dialog.onRankOnePriceClick(price, view);
    }
}
