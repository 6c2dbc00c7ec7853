/*
 * Click handler that reloads the purchase order list by calling its reLoad method; it changes
 * nothing else.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

class PurchasedOrderListReloadClick implements View.OnClickListener {
    final PurchasedOrderList orderList;

    PurchasedOrderListReloadClick(PurchasedOrderList purchasedorderlist)
    {
        orderList = purchasedorderlist;
    }

    public void onClick(View view)
    {
        orderList.reLoad();
    }
}
