/*
 * Starts a keyword search on the merchandise select list when the keyboard fires its search, go or
 * Enter (IME_NULL) action. It copies the box text into the static SearchKey and reloads.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class MerchandiseInventorySearchActionListener implements TextView.OnEditorActionListener {
    MerchandiseInventorySearchActionListener(MerchandiseInventorySelectListActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO)) {
            // isSearching blocks repeat reloads. It is set to true here and not reset here, so
            // later actions are ignored while it remains true.
            if (!activity.isSearching) {
                activity.isSearching = true;
                MerchandiseInventorySelectListActivity.SearchKey = activity.et_key.getText().toString();
                activity.reLoad();
            }
        }
        // Returning false does not consume the action, so the editor's default handling still
        // runs.
        return false;
    }

    final MerchandiseInventorySelectListActivity activity;
}
