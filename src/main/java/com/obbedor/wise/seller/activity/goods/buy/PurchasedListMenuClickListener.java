package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Menu click listener for PurchasedListActivity.
 *
 * Clears search-edit focus, hides the soft keyboard, then opens the sliding menu.
 */
class PurchasedListMenuClickListener implements View.OnClickListener {

    final PurchasedListActivity activity;

    PurchasedListMenuClickListener(PurchasedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Focus is cleared and the keyboard hidden before the menu slides in, so the keyboard does
        // not stay over the menu.
        activity.et_key.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.et_key.getWindowToken(), 0);

        activity.slidingMenu.showMenu();
    }
}
