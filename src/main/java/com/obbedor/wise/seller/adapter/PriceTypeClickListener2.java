/*
 * Click handler that opens the price selection screen with type "3" for a row. It passes the
 * contact name, unit and product id, but no branch id. It looks up the row's current PriceType in
 * the shared selection, records the row view and position in MerchandiseSaleSelectListActivity
 * statics, and starts the screen with request code 101, the same code ContactPriceClickListener
 * uses.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.goods.sale.MerchandiseSaleSelectListActivity;

import java.util.Map;

class PriceTypeClickListener2 implements View.OnClickListener {
    final ProductSelectAdapter2 adapter;
    final Map item;
    final View itemView;
    final int position;

    PriceTypeClickListener2(ProductSelectAdapter2 adapter, Map item, View itemView, int position) {
        this.adapter = adapter;
        this.item = item;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.priceSelectActivity);
        intent.putExtra("Type", "3");
        intent.putExtra("ContactName", this.adapter.extraText);
        intent.putExtra("ProductUnit", AppCommonHelper.getMapString(this.item, "ProductUnit"));
        intent.putExtra("ProductId", AppCommonHelper.getMapString(this.item, "ProductId"));
        int size = MerchandiseSaleSelectListActivity.selectedDataList.size();
        int i;
        // The first selected entry with this product id supplies SeletcedId; with no match the
        // extra is omitted.
        for(i = 0; i < size; ++i) {
            Map selected = (Map) MerchandiseSaleSelectListActivity.selectedDataList.get(i);
            if(selected.get("ProductId").toString().equals(this.item.get(ProductSelectAdapter2.productIdKey).toString())) {
                intent.putExtra("SeletcedId", selected.get("PriceType").toString());
                break;
            }
        }

        // Written just before the launch and shared with the other row listeners.
        MerchandiseSaleSelectListActivity.priceEditingView = this.itemView;
        MerchandiseSaleSelectListActivity.position = this.position;
        this.adapter.activity.startActivityForResult(intent, 101);
    }
}
