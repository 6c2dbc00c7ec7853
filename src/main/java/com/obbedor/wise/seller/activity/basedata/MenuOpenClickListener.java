/*
 * Opens the merchandise list's sliding menu after taking focus off the search box and hiding the
 * soft keyboard tied to that box's window, so the keyboard does not stay over the menu.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class MenuOpenClickListener implements View.OnClickListener {
    final MerchandiseListActivity activity;

    MenuOpenClickListener(MerchandiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.et_key.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.et_key.getWindowToken(), 0);
        activity.slidingMenu.showMenu();
    }
}
