/*
 * Reacts to a warehouse picked in the static title bar. When its id is valid text, the id goes
 * into the static warehouseId and the name into the activity's warehouseName, then query runs.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.TitleBarView;

/** Warehouse change listener for MerchandisePurchasedSelectListActivity. */
class WarehouseChangeListener implements TitleBarView.OnWarehouseSelectListener {
    final MerchandisePurchasedSelectListActivity activity;
    WarehouseChangeListener(MerchandisePurchasedSelectListActivity activity) { this.activity = activity; }
    @Override public void onSelected() {
        // A blank id leaves the current warehouse and the list as they are.
        if (FormatUtil.isValidText(MerchandisePurchasedSelectListActivity.titleBarView.getWarehouseId())) {
            MerchandisePurchasedSelectListActivity.warehouseId = MerchandisePurchasedSelectListActivity.titleBarView.getWarehouseId();
            activity.warehouseName = MerchandisePurchasedSelectListActivity.titleBarView.getWarehouseName();
            activity.query();
        }
    }
}
