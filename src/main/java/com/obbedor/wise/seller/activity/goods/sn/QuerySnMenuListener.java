/*
 * Opens QuerySnActivity's sliding menu on click, first taking focus off the search field and
 * hiding the soft keyboard.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class QuerySnMenuListener implements View.OnClickListener {
    final QuerySnActivity activity;

    QuerySnMenuListener(QuerySnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.et_key.clearFocus();
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs a window token, so et_key's is used; flags 0 requests an
        // ordinary hide.
        imm.hideSoftInputFromWindow(activity.et_key.getWindowToken(), 0);

        activity.slidingMenu.showMenu();
    }
}
