/*
 * Click handler that opens the receive/pay list's sliding menu with showMenu, so a repeated click
 * keeps it open.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

class ReceivePayListDrawerListener implements View.OnClickListener {
    final ReceivePayListActivity activity;

    ReceivePayListDrawerListener(ReceivePayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slidingMenu.showMenu();
    }
}
