package com.obbedor.wise.seller.activity.goods.sale;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.adapter.MerchandiseSaleSelectListAdapter;

class WarehouseSelectCallback implements TitleBarView.OnWarehouseSelectListener {
    final MerchandiseSaleSelectListActivity activity;

    WarehouseSelectCallback(MerchandiseSaleSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected() {
        // A blank warehouse id is ignored: no query runs and the previous warehouse stays.
        // Otherwise the static warehouseId and the adapter warehouse both take the new id before
        // querying.
        if (FormatUtil.isValidText(this.activity.tilteBar.getWarehouseId())) {
            MerchandiseSaleSelectListActivity.warehouseId = this.activity.tilteBar.getWarehouseId();
            ((MerchandiseSaleSelectListAdapter) this.activity.adapter).setWarehouseId(this.activity.tilteBar.getWarehouseId());
            this.activity.query();
        }
    }
}
