/*
 * Opens the common select screen for warehouses with the current warehouse preselected. The choice
 * comes back to the edit screen under request code 2.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class WarehouseSelectClickListener implements android.view.View.OnClickListener {

    final SaleOrderProductEdit productEdit;

    WarehouseSelectClickListener(SaleOrderProductEdit productEdit) {
        this.productEdit = productEdit;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("SelectedId", productEdit.warehouseSelect.getSelectValue());
        // IsMultiWarehouse true and ActionType "1" are fixed values sent on every click.
        intent.putExtra("IsMultiWarehouse", true);
        intent.putExtra("ActionType", "1");
        intent.setAction(ActivityClassNames.commonHasHeadSelectActivity);
        productEdit.startActivityForResult(intent, 2);
    }
}
