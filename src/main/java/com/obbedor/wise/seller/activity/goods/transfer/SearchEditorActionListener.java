/*
 * Editor action listener that turns the search field's submit action into a search: it copies
 * et_key into searchKey and reloads the list.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
        final TransferListActivity activity;

        SearchEditorActionListener(TransferListActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {
            // IME_ACTION_UNSPECIFIED covers a plain Enter key; isSearching blocks a second reload
            // while set, and this method sets it but never clears it.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH
                    || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) || (actionId == EditorInfo.IME_ACTION_GO))
                    && !this.activity.isSearching) {// 修改回车键功能
                this.activity.isSearching = true;
                this.activity.searchKey = this.activity.et_key.getText().toString();
                this.activity.reLoad();
            }
            // Returning false leaves the event unconsumed, so the default editor handling still
            // runs.
            return false;
        }
    }
