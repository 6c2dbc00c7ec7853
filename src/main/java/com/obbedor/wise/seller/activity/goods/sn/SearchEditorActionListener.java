/*
 * Handles keyboard actions in the search box of SNSelectListActivity by starting a new search.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    private final SNSelectListActivity activity;

    SearchEditorActionListener(SNSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, go and an unspecified action (0) all count as a search request; any other action
        // is ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == 0
            || actionId == EditorInfo.IME_ACTION_GO) {
            // isSearching blocks a second search while one is flagged as running; this listener
            // sets the flag but never clears it.
            if (!activity.isSearching) {
                activity.isSearching = true;

                SNSelectListActivity.searchKey = activity.et_key.getText()
                    .toString();
                activity.reLoad();
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
