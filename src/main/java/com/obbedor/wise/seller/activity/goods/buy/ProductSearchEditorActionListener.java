/*
 * Starts a product search from the keyboard's search or go action, or from enter. It stores the
 * typed text in the static SearchKey, sets needReload and calls reLoad.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** Search editor action listener for MerchandisePurchasedSelectListActivity. */
class ProductSearchEditorActionListener implements TextView.OnEditorActionListener {
    final MerchandisePurchasedSelectListActivity activity;
    ProductSearchEditorActionListener(MerchandisePurchasedSelectListActivity activity) { this.activity = activity; }
    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId==EditorInfo.IME_NULL || actionId==EditorInfo.IME_ACTION_GO){
            // isSearching ignores repeated actions. It is set before reLoad, so it is already true
            // during that call.
            if(!activity.isSearching){
                activity.needReload = true;
                activity.isSearching = true;
                MerchandisePurchasedSelectListActivity.SearchKey = activity.et_key.getText().toString();
                activity.reLoad();
            }
        }
        // Returning false lets the editor's default action handling go on.
        return false;
    }
}
