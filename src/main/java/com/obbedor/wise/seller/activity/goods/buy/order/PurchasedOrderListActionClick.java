/*
 * Click handler that resets the purchase order list's filters through resetFilters and does
 * nothing else.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

class PurchasedOrderListActionClick implements View.OnClickListener {
    final PurchasedOrderList orderList;

    PurchasedOrderListActionClick(PurchasedOrderList purchasedorderlist)
    {
        orderList = purchasedorderlist;
    }

    public void onClick(View view)
    {
        orderList.resetFilters();
    }
}
