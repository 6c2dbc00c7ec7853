/*
 * Starts a product-model search when the keyboard sends a search, go or null (enter key) action:
 * it copies the box text into the list's searchKeyword and reloads.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

class ProductModelSearchEditorActionListener implements TextView.OnEditorActionListener {
    final ProductModelSelectList selectList;
    final EditText searchEdit;
    
    ProductModelSearchEditorActionListener(ProductModelSelectList selectList, EditText searchEdit) {
        this.selectList = selectList;
        this.searchEdit = searchEdit;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId,
            KeyEvent event) {
        // isSearching blocks a second search while one is running. It is set here, and nothing in
        // this listener clears it, so later actions are ignored until something resets it.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO)
                && !selectList.isSearching) {
            selectList.isSearching = true;
            selectList.searchKeyword = searchEdit.getText().toString();
            selectList.reLoad();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
