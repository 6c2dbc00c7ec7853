/*
 * Warehouse click listener that only shows a long toast asking to choose the inbound warehouse
 * first, when no warehouse id is set and the product type is not 2.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;

class PurchasedAddWarehouseClickListener implements View.OnClickListener {
    final PurchasedAddActivity activity;
    PurchasedAddWarehouseClickListener(PurchasedAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (FormatUtil.isEmpty(activity.warehouseId) && 2!=AppCommonHelper.getProductType()) {
            Toast.makeText(activity, "请先选择入库仓库", Toast.LENGTH_LONG).show();
        }
    }
}
