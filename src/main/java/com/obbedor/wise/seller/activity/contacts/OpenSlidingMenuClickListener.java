/*
 * Closes the title bar's popup window before opening the sliding menu, so the popup does not stay
 * over the list behind the menu.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

class OpenSlidingMenuClickListener implements View.OnClickListener {
    final CustomSupplierListActivity activity;

    OpenSlidingMenuClickListener(CustomSupplierListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.titleBar.popupWindow.dismiss();
        activity.slidingMenu.showMenu();
    }
}
