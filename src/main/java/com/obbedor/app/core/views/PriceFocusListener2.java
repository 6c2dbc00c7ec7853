/*
 * Runs ProductScanDialog's minimum-price check when the price field loses focus, but only if the
 * price text has been edited since a check last cleared priceChanged.
 */
package com.obbedor.app.core.views;

import android.view.View;

class PriceFocusListener2 implements View.OnFocusChangeListener {

    final ProductScanDialog dialog;

    PriceFocusListener2(ProductScanDialog scanDialog)
    {
        dialog = scanDialog;
    }

    public void onFocusChange(View view, boolean flag)
    {
        if(dialog.priceChanged)
        {
            if(!flag)
            {
                dialog.checkLowerPrice();
            }
        }
    }
}
