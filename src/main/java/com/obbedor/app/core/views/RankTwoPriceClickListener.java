package com.obbedor.app.core.views;

import android.view.View;

class RankTwoPriceClickListener implements View.OnClickListener{
    final BusiContinueScanProductDialog dialog;
    final String price;

    RankTwoPriceClickListener(BusiContinueScanProductDialog dialog, String price)
    {
        this.dialog = dialog;
        this.price = price;
    }
    @Override
    public void onClick(View view) {
        dialog.onRankTwoPriceClick(price, view);
    }
}
