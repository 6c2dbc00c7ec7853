/*
 * Clears the order list's search keyword, sets its search mode to "2", and reloads the list with
 * those values.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

class ResetFilterClickListener implements android.view.View.OnClickListener {

    final SaleOrderList orderList;

    ResetFilterClickListener(SaleOrderList orderList) {
        this.orderList = orderList;
    }

    @Override
    public void onClick(View view) {
        orderList.searchKeyword = "";
        orderList.searchMode = "2";
        orderList.reLoad();
    }
}
