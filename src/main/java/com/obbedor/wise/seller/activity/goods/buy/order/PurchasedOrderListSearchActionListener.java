/*
 * Starts a purchase order search when the keyboard sends a search, go or unspecified action,
 * unless a search is already running.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PurchasedOrderListSearchActionListener implements TextView.OnEditorActionListener {
    final PurchasedOrderList orderList;

    PurchasedOrderListSearchActionListener(PurchasedOrderList purchasedorderlist)
    {
        orderList = purchasedorderlist;
    }

    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // isSearching drops repeat actions until it is cleared.
        if((i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_UNSPECIFIED || i == EditorInfo.IME_ACTION_GO) && !orderList.isSearching)
        {
            orderList.isSearching = true;
            // Typing alone leaves searchKey unchanged; the query takes the field's text only when
            // an accepted action arrives.
            orderList.searchKey = orderList.et_key.getText().toString();
            orderList.reLoad();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
