/*
 * Dialog button that retries loading the model list: it shows the pull-down list again, hides the
 * no-data placeholder, then asks the activity to refresh.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.view.View;

class ModelRefreshDialogListener implements DialogInterface.OnClickListener {
    final MerchandiseModelSelectListActivity activity;

    ModelRefreshDialogListener(MerchandiseModelSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
