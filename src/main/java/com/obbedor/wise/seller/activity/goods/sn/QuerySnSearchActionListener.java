/*
 * Starts a QuerySnActivity keyword search when the keyboard sends search, go or IME_NULL (as with
 * Enter), storing et_key's text as searchKey with queryState "1".
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class QuerySnSearchActionListener implements TextView.OnEditorActionListener {
    final QuerySnActivity activity;

    QuerySnSearchActionListener(QuerySnActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_NULL
                || actionId == EditorInfo.IME_ACTION_GO) {
            // Here isSearching is set only after reLoad returns, so reLoad itself still sees it
            // false.
            if (!activity.isSearching) {
                activity.searchKey = activity.et_key.getText().toString();
                activity.queryState = "1";
                activity.reLoad();
                activity.isSearching = true;
            }
        }
        // Returning false leaves the event unconsumed, so the editor's default action handling
        // still runs.
        return false;
    }
}
