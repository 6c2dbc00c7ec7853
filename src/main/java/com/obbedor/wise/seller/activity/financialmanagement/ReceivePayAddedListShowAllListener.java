/*
 * Click handler that clears searchValue, sets queryMode to "2" and calls reLoad on the added list,
 * setting both fields before the reload.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

class ReceivePayAddedListShowAllListener implements View.OnClickListener {
    final ReceivePayAddedListActivity activity;

    ReceivePayAddedListShowAllListener(ReceivePayAddedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.queryMode = "2";
		activity.searchValue = "";
		activity.reLoad();
    }
}
