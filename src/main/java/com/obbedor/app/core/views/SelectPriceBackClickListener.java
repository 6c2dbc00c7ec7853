/*
 * Click handler that passes the clicked view to the dialog's onSelectPriceBackClick; the dialog is
 * fixed when the listener is built.
 */
package com.obbedor.app.core.views;

import android.view.View;

class SelectPriceBackClickListener implements View.OnClickListener{
    final BusiContinueScanProductDialog dialog;

    SelectPriceBackClickListener(BusiContinueScanProductDialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.onSelectPriceBackClick(view);
    }
}
