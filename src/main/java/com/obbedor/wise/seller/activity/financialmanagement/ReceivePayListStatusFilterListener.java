/*
 * Click handler that sets queryMode to "2" and reloads the list. Unlike the added list's show-all,
 * it leaves searchKeyword unchanged.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

class ReceivePayListStatusFilterListener implements View.OnClickListener {
    final ReceivePayListActivity activity;

    ReceivePayListStatusFilterListener(ReceivePayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.queryMode = "2";
		activity.reLoad();
    }
}
