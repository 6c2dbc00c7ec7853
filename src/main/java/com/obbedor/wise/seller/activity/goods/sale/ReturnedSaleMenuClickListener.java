/*
 * Opens the sliding menu on click, after first taking focus away from the search box and hiding
 * the soft keyboard tied to its window.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ReturnedSaleMenuClickListener implements View.OnClickListener {
    final ReturnedSaleListActivity activity;

    ReturnedSaleMenuClickListener(ReturnedSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.et_key.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard unconditionally; the search box's window token identifies
        // which window's input is closed.
        imm.hideSoftInputFromWindow(activity.et_key.getWindowToken(), 0);
        activity.slidingMenu.showMenu();
    }
}
