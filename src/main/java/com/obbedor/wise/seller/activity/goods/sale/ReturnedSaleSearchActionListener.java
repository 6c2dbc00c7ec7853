/*
 * Runs a keyword search when the keyboard's search, go or plain enter (IME_NULL) action fires and
 * no search is already running.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ReturnedSaleSearchActionListener implements TextView.OnEditorActionListener {
    final ReturnedSaleListActivity activity;

    ReturnedSaleSearchActionListener(ReturnedSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // isSearching blocks a second reLoad while one is pending; it is only set here, so
        // whatever clears it decides when the next search may start.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_NULL
                || actionId == EditorInfo.IME_ACTION_GO)
                && !activity.isSearching) {
            activity.searchKey = activity.et_key.getText().toString();
            // "1" is the same mode set when the box is emptied; the status tab uses "2".
            activity.queryType = "1";
            activity.isSearching = true;
            activity.reLoad();
        }
        // Returning false leaves the action unconsumed, so the system's default handling still
        // runs.
        return false;
    }
}
