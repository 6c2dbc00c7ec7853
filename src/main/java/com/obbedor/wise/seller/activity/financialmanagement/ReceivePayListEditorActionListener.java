/*
 * Editor-action handler for the title bar's search box that runs a keyword search when the
 * keyboard submits.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ReceivePayListEditorActionListener implements TextView.OnEditorActionListener {
    final ReceivePayListActivity activity;

    ReceivePayListEditorActionListener(ReceivePayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, go and IME_NULL (the Enter key) all trigger the search. Other action ids do
        // nothing.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
    			|| actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO) { 
    		activity.searchKeyword = activity.titleBar.getSearchValue();
    		activity.queryMode = "1";
    		activity.reLoad();
    		}
    	// Returns false even after searching, leaving the action unconsumed so the widget's
    	// default handling still runs.
    	return false;
    }
}
