/*
 * Dialog handler that clears isPriceChanged, so the focus-loss lower-price check does not run
 * again until the price text changes.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class ResetEditedFlagListener implements DialogInterface.OnClickListener {

    final SaleProductEditActivity activity;

    ResetEditedFlagListener(SaleProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.isPriceChanged = false;
    }
}
