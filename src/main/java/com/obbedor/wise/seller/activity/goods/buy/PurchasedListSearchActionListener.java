/*
 * Editor-action handler for the purchase list search field. On a search or go action, or on
 * IME_NULL (the id sent for the Enter key), it stores the field text as searchKey and reloads the
 * list.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * OnEditorActionListener for PurchasedListActivity's search edit field.
 *
 * Triggers a search on the search, go or null IME action.
 */
class PurchasedListSearchActionListener implements TextView.OnEditorActionListener {

    final PurchasedListActivity activity;

    PurchasedListSearchActionListener(PurchasedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_NULL
                || actionId == EditorInfo.IME_ACTION_GO) {
            // isSearching is only ever set to true in this listener, and the search starts only
            // while it is false, so repeated presses start no second reload until something resets
            // it.
            if(!activity.isSearching){
                activity.isSearching = true;
                activity.searchKey = activity.et_key.getText().toString();
                activity.reLoad();
            }
        }
        // Returning false leaves the action unconsumed, so the framework's default handling still
        // runs.
        return false;
    }
}
