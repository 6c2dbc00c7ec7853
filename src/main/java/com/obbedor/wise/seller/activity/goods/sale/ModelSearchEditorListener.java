/*
 * Runs a model-list search when the keyboard fires its search, go or unspecified action: the
 * current field text becomes the activity's SearchKey and the list reloads.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ModelSearchEditorListener implements TextView.OnEditorActionListener {
    final MerchandiseModelSelectListActivity activity;

    ModelSearchEditorListener(MerchandiseModelSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                || actionId == EditorInfo.IME_ACTION_GO){
            // isSearching is set here but never cleared in this listener, so repeated key presses
            // start no second search until something else resets it.
            if(!activity.isSearching){
                activity.isSearching = true;
                activity.SearchKey = activity.et_key.getText().toString();
                activity.reLoad();
            }
        }
        return false;
    }
}
