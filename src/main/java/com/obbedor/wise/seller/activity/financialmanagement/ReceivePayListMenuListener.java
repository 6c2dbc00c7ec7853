/*
 * Click handler that opens the receive/pay list's sliding menu through showMenu, with the same
 * effect as the drawer listener.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

class ReceivePayListMenuListener implements View.OnClickListener {
    final ReceivePayListActivity activity;

    ReceivePayListMenuListener(ReceivePayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slidingMenu.showMenu();
    }
}
