/*
 * When a warehouse is picked in the title bar, this copies its id and name into the activity and
 * runs a new query for that warehouse.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import com.obbedor.app.core.views.TitleBarView;

class ModelWarehouseChangeListener implements TitleBarView.OnWarehouseSelectListener {
    final MerchandiseModelSelectListActivity activity;

    ModelWarehouseChangeListener(MerchandiseModelSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected() {
        activity.warehouseId = activity.titleBar.getWarehouseId();
        activity.warehouseName = activity.titleBar.getWarehouseName();

        activity.query();
    }
}
