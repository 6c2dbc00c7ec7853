/*
 * Click handler whose only action is calling clearSearchConditions on the added-list activity.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

class ReceivePayAddedListRefreshListener implements View.OnClickListener {
    final ReceivePayAddedListActivity activity;

    ReceivePayAddedListRefreshListener(ReceivePayAddedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearSearchConditions();
    }
}
