/*
 * Click handler on the add screen that shows a long toast asking for an outbound warehouse to be
 * chosen first while the owner's warehouseId is empty; once a warehouse is set, the click does
 * nothing.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.FormatUtil;

class WarehouseRequiredClickListener implements View.OnClickListener {
    final PurchasedReturnAddActivity owner;

    WarehouseRequiredClickListener(PurchasedReturnAddActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View view) {
        if (FormatUtil.isEmpty(owner.warehouseId)) {
            Toast.makeText(owner, "请先选择出库仓库", Toast.LENGTH_LONG).show();
        }
    }
}
