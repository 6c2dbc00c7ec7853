/*
 * Click handler that opens warehouse selection on the dialog, passing the multi-warehouse flag and
 * the clicked view; the flag is set at construction and never changes.
 */
package com.obbedor.app.core.views;

import android.view.View;

class WarehouseSelectClickListener implements View.OnClickListener{
    final BusiContinueScanProductDialog dialog;
    final boolean isOpenMultiWarehouse;

    WarehouseSelectClickListener(BusiContinueScanProductDialog dialog, boolean isOpenMultiWarehouse)
    {
        this.dialog = dialog;
        this.isOpenMultiWarehouse = isOpenMultiWarehouse;
    }
    @Override
    public void onClick(View view) {
        dialog.openWarehouseSelect(isOpenMultiWarehouse, view);
    }
}
