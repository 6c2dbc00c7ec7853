/*
 * Runs a keyword search on the inventory query screen when the keyboard fires its search, go or
 * Enter (IME_NULL) action. It copies the box text into the static SearchKey and reloads.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class InventoryQuerySearchActionListener implements android.widget.TextView.OnEditorActionListener {
    InventoryQuerySearchActionListener(InventoryQueryListActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO)) {
            // isSearching guards against repeated reloads. It is set here but not cleared here, so
            // further actions are ignored for as long as it stays true.
            if (!activity.isSearching) {
                activity.isSearching = true;
                InventoryQueryListActivity.SearchKey = activity.et_key.getText().toString();
                activity.reLoad();
            }
        }
        // Returning false leaves the action unconsumed, so the editor still applies its default
        // handling.
        return false;
    }

    final InventoryQueryListActivity activity;
}
