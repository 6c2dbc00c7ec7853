/*
 * Shows a long toast on tap when activity.warehouseId is empty. When a warehouse id is set, the
 * tap does nothing here.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.FormatUtil;

class WarehouseRequiredClickListener2 implements View.OnClickListener {
    final SaleReturnAddForMultiWarehouseActivity activity;

    WarehouseRequiredClickListener2(SaleReturnAddForMultiWarehouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (FormatUtil.isEmpty(activity.warehouseId)){
            Toast.makeText(activity, "请先选择入库仓库", Toast.LENGTH_LONG).show();
        }
    }
}
