/*
 * Starts a product search when the keyboard's search, go or null action fires. It copies the box
 * text into searchKeyword and reloads.
 */
package com.obbedor.wise.seller.activity.init;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** 键盘回车事件监听 */
class InitProductEditorActionListener implements TextView.OnEditorActionListener {
    final InitProductListActivity activity;
    InitProductEditorActionListener(InitProductListActivity activity) { this.activity = activity; }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId==EditorInfo.IME_ACTION_SEARCH||(actionId == EditorInfo.IME_NULL)||(actionId == EditorInfo.IME_ACTION_GO)){
            // Once isSearching is set, a repeat action does not reload again; nothing here resets
            // the flag.
            if(!activity.isSearching){
                activity.isSearching = true;
                activity.searchKeyword = activity.et_key.getText().toString();
                activity.reLoad();
            }
        }
        // Returning false reports the action as not consumed.
        return false;
    }
}
