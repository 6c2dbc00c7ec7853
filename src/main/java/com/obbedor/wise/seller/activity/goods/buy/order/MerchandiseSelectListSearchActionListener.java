/*
 * Starts a merchandise search when the keyboard sends a search, go or unspecified action, unless a
 * search is already running.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class MerchandiseSelectListSearchActionListener implements TextView.OnEditorActionListener {
    final MerchandisePurchasedOrderSelectList selectList;

    MerchandiseSelectListSearchActionListener(MerchandisePurchasedOrderSelectList paramMerchandisePurchasedOrderSelectList) {
        selectList = paramMerchandisePurchasedOrderSelectList;
    }

    public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent) {
        // isSearching drops repeats until cleared.
        if (((paramInt == EditorInfo.IME_ACTION_SEARCH) || (paramInt == EditorInfo.IME_ACTION_UNSPECIFIED) || (paramInt == EditorInfo.IME_ACTION_GO)) && (!selectList.isSearching)) {
            selectList.isSearching = true;
            // The key goes into the static SearchKey, which is shared with every instance of the
            // list and with the clear-search and watcher handlers.
            MerchandisePurchasedOrderSelectList.SearchKey = selectList.et_key.getText().toString();
            selectList.reLoad();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the search starts.
        return false;
    }
}
