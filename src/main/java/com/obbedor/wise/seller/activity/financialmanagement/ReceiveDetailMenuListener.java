/*
 * Click handler that opens the detail screen's sliding menu with showMenu, so a second click does
 * not close it.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

class ReceiveDetailMenuListener implements View.OnClickListener {
    final ReceiveDetailActivity activity;

    ReceiveDetailMenuListener(ReceiveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slidingMenu.showMenu();
    }
}
