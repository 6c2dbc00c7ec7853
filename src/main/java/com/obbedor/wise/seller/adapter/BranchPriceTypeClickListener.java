/*
 * Opens the price-type picker for one product row when it is clicked, passing the contact name,
 * the branch, the product's unit and id, and the price type already chosen for that product if it
 * is in the selected list. Before launching, it stores the row view and its position in static
 * fields of the selecting activity, since the intent itself carries no row reference.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.obbedor.app.core.common.ActionConstants;
import com.obbedor.app.core.common.MapUtil;
import com.obbedor.wise.seller.activity.goods.buy.MerchandisePurchasedSelectListActivity;

import java.util.Map;

class BranchPriceTypeClickListener implements OnClickListener {
    final MerchandiseSelectAdapter adapter;
    final Map item;
    final View rowView;
    final int position;


    BranchPriceTypeClickListener(MerchandiseSelectAdapter adapter,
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
        // "1" is the type code this listener sends; PriceTypeClickListener sends "3" and leaves
        // out BranchId.
        intent.putExtra("Type", "1");
        intent.putExtra("ContactName", adapter.sourceName);
        intent.putExtra("BranchId", MerchandisePurchasedSelectListActivity.branchId);
        intent.putExtra("ProductUnit", MapUtil.getMapString(item, "ProductUnit"));
        intent.putExtra("ProductId", MapUtil.getMapString(item, "ProductId"));

        int selectedSize = MerchandisePurchasedSelectListActivity.selectedDataList.size();

        // The scan stops at the first selected entry with the same product id; with no match the
        // "SeletcedId" extra is simply not set.
        for (int i = 0; i < selectedSize; i++) {
            Map curItem = (Map) MerchandisePurchasedSelectListActivity.selectedDataList.get(i);

            String productId = curItem.get("ProductId").toString();
            if (productId.equals(item.get(adapter.productIdKey).toString())) {
                intent.putExtra("SeletcedId", curItem.get("PriceType").toString());
                break;
            }
        }

        MerchandisePurchasedSelectListActivity.priceEditingView = rowView;
        MerchandisePurchasedSelectListActivity.position = position;
        // Request code 101 is shared with PriceTypeClickListener.
        adapter.selectListActivity.startActivityForResult(intent, 101);
    }
}
