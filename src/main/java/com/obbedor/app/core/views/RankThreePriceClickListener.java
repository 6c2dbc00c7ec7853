package com.obbedor.app.core.views;

import android.view.View;

class RankThreePriceClickListener implements View.OnClickListener{
    final BusiContinueScanProductDialog dialog;
    final String price;

    RankThreePriceClickListener(BusiContinueScanProductDialog dialog, String price)
    {
        this.dialog = dialog;
        this.price = price;
    }
    @Override
    public void onClick(View view) {
        dialog.onRankThreePriceClick(price, view);
    }
}
