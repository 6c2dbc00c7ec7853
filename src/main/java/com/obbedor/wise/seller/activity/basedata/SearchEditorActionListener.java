/*
 * Runs a list search when the keyboard's search, go or null (plain enter) action fires: the search
 * box text is copied into the static SearchKey and the list reloads. While isSearching is true,
 * further actions start no new reload. Returning false leaves the action to default handling.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final MerchandiseListActivity activity;

    SearchEditorActionListener(MerchandiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId==EditorInfo.IME_NULL||actionId==EditorInfo.IME_ACTION_GO) {
            if (!activity.isSearching) {
                MerchandiseListActivity.SearchKey = activity.et_key.getText()
                        .toString();
                activity.reLoad();
                activity.isSearching = true;
            }
        }
        return false;
    }
}
