package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Runs a search when the keyboard's search, go or unspecified action fires.
 */
class PurchasedOrderListSearchActionListener implements TextView.OnEditorActionListener {
    final PurchasedOrderList orderList;

    PurchasedOrderListSearchActionListener(PurchasedOrderList purchasedorderlist)
    {
        orderList = purchasedorderlist;
    }

    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // 3, 2 and 0 are IME_ACTION_SEARCH, IME_ACTION_GO and IME_ACTION_UNSPECIFIED. isSearching
        // drops repeat actions until it is cleared.
        if((i == 3 || i == 0 || i == 2) && !orderList.isSearching)
        {
            orderList.isSearching = true;
            orderList.searchKey = orderList.et_key.getText().toString();
            orderList.reLoad();
        }
        // Returning false lets the default editor handling run as well.
        return false;
    }
}
