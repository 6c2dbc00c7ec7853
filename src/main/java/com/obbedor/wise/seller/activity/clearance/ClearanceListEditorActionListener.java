/*
 * Runs a list search when the keyboard sends search, go or IME_NULL, using the search box text
 * with queryType "1".
 */
package com.obbedor.wise.seller.activity.clearance;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ClearanceListEditorActionListener implements TextView.OnEditorActionListener {
    final ClearanceListActivity activity;

    ClearanceListEditorActionListener(ClearanceListActivity a) { activity = a; }
    @Override
    public boolean onEditorAction(TextView v, int actionId,
                                  KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_NULL
                || actionId == EditorInfo.IME_ACTION_GO) {

            // isSearching is set before reLoad, and while it is true further key actions are
            // ignored. Returning false leaves the event unconsumed.
            if(!activity.isSearching){
                activity.searchKey =  activity.et_key.getText().toString();
                activity.queryType = "1";
                activity.isSearching = true;
                activity.reLoad();
            }
        }
        return false;
    }
}
