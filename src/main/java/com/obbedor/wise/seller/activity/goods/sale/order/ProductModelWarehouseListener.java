/*
 * When a warehouse is picked in the title bar, copies its id and name into the
 * ProductModelSelectList and runs a new query.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import com.obbedor.app.core.views.TitleBarView;

class ProductModelWarehouseListener implements TitleBarView.OnWarehouseSelectListener {
    final ProductModelSelectList selectList;
    
    ProductModelWarehouseListener(ProductModelSelectList selectList) {
        this.selectList = selectList;
    }
    @Override
    public void onSelected() {
        // Both fields are stored before query(), so the query sees the newly chosen warehouse.
        selectList.warehouseId = selectList.titleBar.getWarehouseId();
        selectList.warehouseName = selectList.titleBar.getWarehouseName();
        selectList.query();
    }
    
}
