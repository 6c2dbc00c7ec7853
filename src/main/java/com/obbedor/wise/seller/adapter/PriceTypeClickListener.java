/*
 * Opens the price-type picker for a product row, sending type "3", the contact name, the product's
 * unit and id, and the price type already chosen for that product when it is in the selected list.
 * The row view and position go into static fields of the selecting activity before launch, as the
 * intent carries no row reference.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.obbedor.app.core.common.ActionConstants;
import com.obbedor.app.core.common.MapUtil;
import com.obbedor.wise.seller.activity.goods.buy.MerchandisePurchasedSelectListActivity;

import java.util.Map;

class PriceTypeClickListener implements OnClickListener {
    final MerchandiseSelectAdapter adapter;
    final Map item;
    final View rowView;
    final int position;

    PriceTypeClickListener(MerchandiseSelectAdapter adapter,
                           Map item,
                           View rowView, int position) {
        this.adapter = adapter;
        this.item = item;
        this.rowView = rowView;
        this.position = position;
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(ActionConstants.priceSelectActivity);
        intent.putExtra("Type", "3");
        intent.putExtra("ContactName", adapter.sourceName);
        intent.putExtra("ProductUnit", MapUtil.getMapString(item, "ProductUnit"));
        intent.putExtra("ProductId", MapUtil.getMapString(item, "ProductId"));

        int selectedSize = MerchandisePurchasedSelectListActivity.selectedDataList.size();

        for (int i = 0; i < selectedSize; i++) {
            Map curItem = (Map) MerchandisePurchasedSelectListActivity.selectedDataList.get(i);

            String productId = curItem.get("ProductId").toString();
            // The row's id is read through adapter.productIdKey while selected entries are matched
            // on their "ProductId" key; only the first match is used.
            if (productId.equals(item.get(adapter.productIdKey).toString())) {
                intent.putExtra("SeletcedId", curItem.get("PriceType").toString());
                break;
            }
        }

        MerchandisePurchasedSelectListActivity.priceEditingView = rowView;
        MerchandisePurchasedSelectListActivity.position = position;
        // Uses request code 101, the same as BranchPriceTypeClickListener.
        adapter.selectListActivity.startActivityForResult(intent, 101);
    }
}
