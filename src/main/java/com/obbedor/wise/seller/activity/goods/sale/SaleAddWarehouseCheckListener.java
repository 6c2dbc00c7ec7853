/*
 * Shows a long toast asking the user to choose an outbound warehouse when none is set, unless the
 * product type is 2; the click does nothing else.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.Toast;

class SaleAddWarehouseCheckListener implements View.OnClickListener {
    final SaleAddActivity activity;

    SaleAddWarehouseCheckListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (com.obbedor.app.core.common.StringUtil.isStringEmpty(activity.warehouseId)
                && com.obbedor.app.core.common.BusiUtil.getProductType() != 2) {
            Toast.makeText(activity, "请先选择出库仓库", Toast.LENGTH_LONG).show();
        }
    }
}
