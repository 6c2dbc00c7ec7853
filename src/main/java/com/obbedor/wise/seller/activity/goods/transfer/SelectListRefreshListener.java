/*
 * Dialog confirm handler that makes the pull-down list visible, hides the no-data placeholder and
 * calls onRefresh, so the list area is back in view before reloading starts.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;
import android.view.View;

// MerchandiseTransferSelectListActivity: dialog confirm -> show list and refresh
class SelectListRefreshListener implements DialogInterface.OnClickListener {
    final MerchandiseTransferSelectListActivity activity;

    SelectListRefreshListener(MerchandiseTransferSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
