/*
 * Starts a merchandise search from the keyboard's search, go or null action. It copies the search
 * box text into the shared static searchKey, then reloads the select list.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener2 implements TextView.OnEditorActionListener {

    final MerchandiseSaleOrderSelectList selectList;

    SearchEditorActionListener2(MerchandiseSaleOrderSelectList selectList) {
        this.selectList = selectList;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO) {
            // needQuery is set on every qualifying action. A reload starts only when isSearching
            // is false, and this class sets that flag but never clears it.
            selectList.needQuery = true;
            if (!selectList.isSearching) {
                selectList.isSearching = true;
                MerchandiseSaleOrderSelectList.searchKey = selectList.searchEdit.getText().toString();
                selectList.reLoad();
            }

        }

        // Returning false tells the framework the action wasn't consumed, so the editor's default
        // handling still runs.
        return false;
    }
}
