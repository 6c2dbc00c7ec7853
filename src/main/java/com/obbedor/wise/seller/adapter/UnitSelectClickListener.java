/*
 * Opens the unit picker for a product row with request code 111, passing the unit and unit list
 * stored on the matching selected entry. Like the price-type listeners, it first records the row
 * view and position in the selecting activity's static fields.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.obbedor.app.core.common.ActionConstants;
import com.obbedor.wise.seller.activity.goods.buy.MerchandisePurchasedSelectListActivity;

import java.util.Map;

class UnitSelectClickListener implements OnClickListener {

    final MerchandiseSelectAdapter adapter;
    final Map item;
    final View rowView;
    final int position;

    UnitSelectClickListener(MerchandiseSelectAdapter adapter,
                            Map item,
                            View rowView, int position) {
        this.adapter = adapter;
        this.item = item;
        this.rowView = rowView;
        this.position = position;
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(ActionConstants.billProductUnitSelectActivity);

        int selectedSize = MerchandisePurchasedSelectListActivity.selectedDataList.size();

        // Only the first entry with the same product id supplies UnitId and UnitList; if the
        // product is not selected, the intent goes without them.
        for (int i = 0; i < selectedSize; i++) {
            Map curItem = (Map) MerchandisePurchasedSelectListActivity.selectedDataList.get(i);

            String productId = curItem.get("ProductId").toString();
            if (productId.equals(item.get(adapter.productIdKey).toString())) {
                intent.putExtra("UnitId", curItem.get("ProductUnit").toString());
                intent.putExtra("UnitList", curItem.get("UnitList").toString());
                break;
            }
        }

        MerchandisePurchasedSelectListActivity.priceEditingView = rowView;
        MerchandisePurchasedSelectListActivity.position = position;
        // Code 111 differs from the 101 used by the price-type pickers, so the two results can be
        // told apart.
        adapter.selectListActivity.startActivityForResult(intent, 111);
    }
}
