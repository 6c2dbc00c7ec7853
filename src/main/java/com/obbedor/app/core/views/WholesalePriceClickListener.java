/*
 * Click handler that passes a price string, fixed when the listener is built, and the clicked view
 * to the dialog's onWholesalePriceClick.
 */
package com.obbedor.app.core.views;

import android.view.View;

class WholesalePriceClickListener implements View.OnClickListener{
    final BusiContinueScanProductDialog dialog;
    final String price;

    WholesalePriceClickListener(BusiContinueScanProductDialog dialog, String price)
    {
        this.dialog = dialog;
        this.price = price;
    }
    @Override
    public void onClick(View view) {
        dialog.onWholesalePriceClick(price, view);
    }
}
