/*
 * Editor action handler on the search field. Search, go and IME_NULL (as with a hardware Enter
 * key) start a search by copying the field text into the static SearchKey and reloading.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

// MerchandiseTransferSelectListActivity: searchEditText editorActionListener -> trigger search
class SearchEditorActionListener2 implements TextView.OnEditorActionListener {
    final MerchandiseTransferSelectListActivity activity;

    SearchEditorActionListener2(MerchandiseTransferSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL ||
                actionId == EditorInfo.IME_ACTION_GO) {
            // isSearching is set here and never cleared in this class, so later actions are
            // ignored until it is reset.
            if (!activity.isSearching) {
                activity.isSearching = true;
                MerchandiseTransferSelectListActivity.SearchKey =
                        activity.et_key.getText().toString();
                activity.reLoad();
            }
        }

        // Returning false leaves the event unconsumed, so default editor handling still runs.
        return false;
    }
}
