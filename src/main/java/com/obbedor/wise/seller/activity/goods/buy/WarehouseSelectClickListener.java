/*
 * Opens the merchandise package selection screen under request code 1000 with Type "2" and the
 * current warehouse id and name.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

/** Package select listener for MerchandisePurchasedSelectListActivity. */
class WarehouseSelectClickListener implements View.OnClickListener {
    final MerchandisePurchasedSelectListActivity activity;
    WarehouseSelectClickListener(MerchandisePurchasedSelectListActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        Intent it = new Intent();
        it.putExtra("Type", "2");
        // warehouseId is static, so it carries the value last stored by any instance, such as the
        // update in WarehouseChangeListener.
        it.putExtra("WarehouseId", MerchandisePurchasedSelectListActivity.warehouseId);
        it.putExtra("WarehouseName", activity.warehouseName);
        it.setAction(ActivityClassNames.merchandisePackageSelectListActivity);
        activity.startActivityForResult(it, 1000);
    }
}
