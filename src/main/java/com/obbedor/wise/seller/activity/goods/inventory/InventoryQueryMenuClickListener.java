/*
 * Opens the inventory query screen's sliding side menu after taking focus away from the keyword
 * box and hiding the soft keyboard.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class InventoryQueryMenuClickListener implements View.OnClickListener {
    InventoryQueryMenuClickListener(InventoryQueryListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.et_key.clearFocus();
        InputMethodManager imm = ((InputMethodManager) activity.getSystemService("input_method"));
        // Uses the keyword box's window token with flags 0, and runs before showMenu so the
        // keyboard is already hidden when the menu slides in.
        imm.hideSoftInputFromWindow(activity.et_key.getWindowToken(), 0);
        activity.slidingMenu.showMenu();
    }

    final InventoryQueryListActivity activity;
}
