/*
 * Editor action handler for the search box. It copies the typed text into the static SearchKey and
 * reloads the list.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final MerchandiseSaleSelectListActivity activity;

    SearchEditorActionListener(MerchandiseSaleSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, Go and unspecified action ids all submit, and any other id is ignored. While
        // isSearching is true, further submits are skipped.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_GO) && !this.activity.isSearching) {
            this.activity.needReload = true;
            this.activity.isSearching = true;
            MerchandiseSaleSelectListActivity.SearchKey = this.activity.et_key.getText().toString();
            this.activity.reLoad();
        }
        // Returning false marks the action as not consumed, so the editor's default handling still
        // runs after the search starts.
        return false;
    }
}
