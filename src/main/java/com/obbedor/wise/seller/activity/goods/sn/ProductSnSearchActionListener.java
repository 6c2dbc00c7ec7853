/*
 * Starts a ProductSnListActivity search when the keyboard sends search, go or IME_NULL (as with
 * Enter), copying et_key's text into keyword and reloading.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ProductSnSearchActionListener implements TextView.OnEditorActionListener {
    final ProductSnListActivity activity;

    ProductSnSearchActionListener(ProductSnListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_NULL
                || actionId == EditorInfo.IME_ACTION_GO){
            // isSearching is set before reLoad is called, so a repeated key press during the
            // reload is ignored while the flag stays true.
            if(!activity.isSearching)
            {
                activity.keyword = activity.et_key.getText().toString();
                activity.isSearching = true;
                activity.reLoad();
            }
        }
        // Returning false leaves the event unconsumed, so the editor's default action handling
        // still runs.
        return false;
    }
}
