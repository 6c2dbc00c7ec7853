package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Starts a barcode search on the search, go or unspecified editor action.
 */
class MerchandiseSelectListSearchActionListener implements TextView.OnEditorActionListener {
    final MerchandisePurchasedOrderSelectList selectList;

    MerchandiseSelectListSearchActionListener(MerchandisePurchasedOrderSelectList paramMerchandisePurchasedOrderSelectList) {
        selectList = paramMerchandisePurchasedOrderSelectList;
    }

    public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent) {
        // 3, 2 and 0 are IME_ACTION_SEARCH, IME_ACTION_GO and IME_ACTION_UNSPECIFIED. isSearching
        // drops repeats until cleared.
        if (((paramInt == 3) || (paramInt == 0) || (paramInt == 2)) && (!selectList.isSearching)) {
            selectList.isSearching = true;
            MerchandisePurchasedOrderSelectList.SearchKey = selectList.et_key.getText().toString();
            selectList.reLoad();
        }
        // Returning false leaves the default editor handling in place.
        return false;
    }
}
