/*
 * Handles the keyboard search action on the underselling list: it hides the soft keyboard, stores
 * the typed text in the shared static search key and reloads the list.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener2 implements android.widget.TextView.OnEditorActionListener {
    final SaleUndersellingListActivity activity;

    SearchEditorActionListener2(SaleUndersellingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = true;
        // 3 is the search action of the soft keyboard
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            (((InputMethodManager)activity.et_key.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // The static key must be set before reLoad so the reload uses the new text.
            SaleUndersellingListActivity.SearchKey = activity.et_key.getText().toString();
            activity.reLoad();
            // Returning true tells the text view the action was consumed.
            return handled;
        }

        // Other actions return false and get the default handling.
        handled = false;
        return handled;
    }
}
