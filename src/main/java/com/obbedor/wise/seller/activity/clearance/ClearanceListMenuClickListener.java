/*
 * Menu button on the clearance list. It drops focus from the search box and hides the soft
 * keyboard before sliding the menu open, so the keyboard is not left over the menu.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ClearanceListMenuClickListener implements View.OnClickListener {
    final ClearanceListActivity activity;

    ClearanceListMenuClickListener(ClearanceListActivity a) { activity = a; }
    @Override
    public void onClick(View v) {
        activity.et_key.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.et_key.getWindowToken(),0);
        activity.slidingMenu.showMenu();
    }
}
