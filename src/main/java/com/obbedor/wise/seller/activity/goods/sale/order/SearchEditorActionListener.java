package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * OnEditorActionListener for search input — triggers reload on IME action
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SaleOrderList list;
    SearchEditorActionListener(SaleOrderList list) {
        this.list = list;}

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL also covers the hardware Enter key, so Enter, Search and Go all start a search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL
                || actionId == EditorInfo.IME_ACTION_GO) {
            // isSearching blocks a second reload. This listener never clears the flag, so the list
            // has to reset it.
            if (!list.isSearching) {
                list.searchKeyword = list.searchKeyView.getText().toString();
                list.searchMode = "1";
                list.isSearching = true;
                list.reLoad();
            }
        }
        // Returning false does not consume the action, so default handling still runs.
        return false;
    }
}
