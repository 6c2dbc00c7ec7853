/*
 * Click handler for a product row that opens the price selection screen with type "1". It passes
 * the adapter's extraText as the contact name, the shared branch id, and the row's unit and
 * product id. Before starting the screen for request code 101, it leaves the row view and position
 * in static fields of MerchandiseSaleSelectListActivity.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.goods.sale.MerchandiseSaleSelectListActivity;

import java.util.Map;

class ContactPriceClickListener implements View.OnClickListener {
    final ProductSelectAdapter2 adapter;
    final Map item;
    final View itemView;
    final int position;

    ContactPriceClickListener(ProductSelectAdapter2 adapter, Map item, View itemView, int position) {
        this.adapter = adapter;
        this.item = item;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.priceSelectActivity);
        intent.putExtra("Type", "1");
        intent.putExtra("ContactName", this.adapter.extraText);
        intent.putExtra("BranchId", MerchandiseSaleSelectListActivity.branchId);
        intent.putExtra("ProductUnit", AppCommonHelper.getMapString(this.item, "ProductUnit"));
        intent.putExtra("ProductId", AppCommonHelper.getMapString(this.item, "ProductId"));
        int size = MerchandiseSaleSelectListActivity.selectedDataList.size();
        int i;
        // Scans the shared selection for the first entry with this row's product id and sends its
        // PriceType as the current choice. If the product is not selected, SeletcedId is not added
        // at all.
        for(i = 0; i < size; ++i) {
            Map selected = (Map) MerchandiseSaleSelectListActivity.selectedDataList.get(i);
            if(selected.get("ProductId").toString().equals(this.item.get(ProductSelectAdapter2.productIdKey).toString())) {
                intent.putExtra("SeletcedId", selected.get("PriceType").toString());
                break;
            }
        }

        // These statics are also written by the other row listeners, so they hold only the most
        // recently clicked row.
        MerchandiseSaleSelectListActivity.priceEditingView = this.itemView;
        MerchandiseSaleSelectListActivity.position = this.position;
        this.adapter.activity.startActivityForResult(intent, 101);
    }
}
