/*
 * Responds to a warehouse pick in the select list's static title bar. A non-empty warehouse id
 * re-runs the query. An empty one rewrites every loaded row in place and refreshes the adapter.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.TitleBarView;

import java.util.List;
import java.util.Map;

class TitleBarReloadListener implements TitleBarView.OnWarehouseSelectListener {

    final MerchandiseSaleOrderSelectList selectList;

    TitleBarReloadListener(MerchandiseSaleOrderSelectList selectList) {
        this.selectList = selectList;
    }

    @Override
    public void onSelected() {
        if (FormatUtil.isValidText(MerchandiseSaleOrderSelectList.titleBar.getWarehouseId())) {
            selectList.query();
        } else {
            // No warehouse chosen: every listed item is shown as a pre-order
            for (Map map : (List<Map>) (List) selectList.listData) {
                // Removing the stock count and clearing WarehouseId stops rows from showing
                // figures from a previously chosen warehouse.
                map.remove("SingleWarehouseStoreCount");
                map.put("WarehouseName", "预订");
                map.put("WarehouseId", "");
            }

            // The list data is changed in place, so the adapter must be told for the screen to
            // redraw.
            selectList.adapter.notifyDataSetChanged();
        }
    }
}
