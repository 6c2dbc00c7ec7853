/*
 * Passes a click to ConfigForFreeActivity together with an ImageButton fixed at construction. The
 * stored button and the clicked view may be the same or different views, and the activity receives
 * both, button first.
 */
package com.obbedor.wise.seller.activity.setting.config;

import android.view.View;
import android.widget.ImageButton;

/**
 * Hands the click to ConfigForFreeActivity.toggleAutoCompleteSaleAmt.
 */
class SaleAutoCompleteClickListener implements View.OnClickListener {
    final ConfigForFreeActivity activity;
    final ImageButton ibSaleAutoComplteAmt;

    SaleAutoCompleteClickListener(ConfigForFreeActivity activity, ImageButton ibSaleAutoComplteAmt) {
        this.activity = activity;
        this.ibSaleAutoComplteAmt = ibSaleAutoComplteAmt;
    }

    @Override
    public void onClick(View v) {
        activity.toggleAutoCompleteSaleAmt(ibSaleAutoComplteAmt, v);
    }
}
