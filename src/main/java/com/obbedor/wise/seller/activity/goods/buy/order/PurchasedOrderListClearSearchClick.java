/*
 * Clears the purchase order list's search field; the field's text watcher then blanks searchKey
 * and reloads the list.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

class PurchasedOrderListClearSearchClick implements View.OnClickListener {
    final PurchasedOrderList orderList;

    PurchasedOrderListClearSearchClick(PurchasedOrderList purchasedorderlist)
    {
        orderList = purchasedorderlist;
    }

    public void onClick(View view)
    {
        orderList.et_key.setText("");
    }
}
