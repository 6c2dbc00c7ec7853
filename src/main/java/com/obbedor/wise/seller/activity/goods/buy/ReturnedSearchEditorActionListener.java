/*
 * Runs a bill search on the returned-purchase list when the keyboard sends search or go, or enter.
 * The typed text becomes searchKey and reLoad is called.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** Search editor action listener for ReturnedPurchaseListActivity. */
class ReturnedSearchEditorActionListener implements TextView.OnEditorActionListener {
    final ReturnedPurchaseListActivity activity;
    ReturnedSearchEditorActionListener(ReturnedPurchaseListActivity activity) { this.activity = activity; }
    @Override public boolean onEditorAction(TextView v, int actionId,
                                            KeyEvent event) {
        // 回车或者软键盘搜索
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_NULL
                || actionId == EditorInfo.IME_ACTION_GO) {
            // 查询
            if (!activity.isSearching) {
                activity.searchKey = activity.et_key.getText().toString();
                activity.reLoad();
                // Here isSearching is set only after reLoad returns, unlike the product search
                // listener, so it is still false during that call.
                activity.isSearching = true;
            }
        }
        // Returning false leaves the event to the editor's default handling.
        return false;
    }
}
