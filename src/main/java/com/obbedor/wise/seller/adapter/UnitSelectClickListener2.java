/*
 * Opens the unit selection screen for a row with request code 111. It passes the current unit id
 * and unit list from the row's entry in the shared selection. It records the row view and position
 * in MerchandiseSaleSelectListActivity statics before launching.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.wise.seller.activity.goods.sale.MerchandiseSaleSelectListActivity;

import java.util.Map;

class UnitSelectClickListener2 implements View.OnClickListener {
    final ProductSelectAdapter2 adapter;
    final Map item;
    final View itemView;
    final int position;

    UnitSelectClickListener2(ProductSelectAdapter2 adapter, Map item, View itemView, int position) {
        this.adapter = adapter;
        this.item = item;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.billProductUnitSelectActivity);
        int size = MerchandiseSaleSelectListActivity.selectedDataList.size();
        int i;
        // The first selected entry with this product id supplies both extras. If the product is
        // not selected, the screen opens without UnitId or UnitList.
        for(i = 0; i < size; ++i) {
            Map selected = (Map) MerchandiseSaleSelectListActivity.selectedDataList.get(i);
            if(selected.get("ProductId").toString().equals(this.item.get(ProductSelectAdapter2.productIdKey).toString())) {
                intent.putExtra("UnitId", selected.get("ProductUnit").toString());
                intent.putExtra("UnitList", selected.get("UnitList").toString());
                break;
            }
        }

        // Shared with the price listeners, so only the last clicked row is recorded.
        MerchandiseSaleSelectListActivity.priceEditingView = this.itemView;
        MerchandiseSaleSelectListActivity.position = this.position;
        this.adapter.activity.startActivityForResult(intent, 111);
    }
}
