package com.obbedor.app.core.views;

import android.view.View;

class confirmDialog implements View.OnClickListener{
    final BusiContinueScanProductDialog dialog;

    confirmDialog(BusiContinueScanProductDialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.onSelectPriceBackClick(view);
    }
}
