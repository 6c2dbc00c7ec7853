/*
 * Opens the returned-purchase list's sliding menu after taking focus off the search field and
 * hiding the soft keyboard, so the keyboard does not stay over the menu.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Sliding menu listener for ReturnedPurchaseListActivity. */
class SlidingMenuClickListener implements View.OnClickListener {
    final ReturnedPurchaseListActivity activity;
    SlidingMenuClickListener(ReturnedPurchaseListActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        activity.et_key.clearFocus();

        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The search field's window token names the window whose keyboard is hidden, and the flags
        // value 0 asks for no extra behaviour.
        imm.hideSoftInputFromWindow(activity.et_key.getWindowToken(), 0);

        activity.slidingMenu.showMenu();
    }
}
