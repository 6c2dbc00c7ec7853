/*
 * Click handler that opens the added-list screen's sliding menu with showMenu rather than toggling
 * it.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

class ReceivePayAddedListMenuListener implements View.OnClickListener {
    final ReceivePayAddedListActivity activity;

    ReceivePayAddedListMenuListener(ReceivePayAddedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slidingMenu.showMenu();
    }
}
