/*
 * Dialog button handler that brings the selection list back into view, hides the no-data view, and
 * then calls onRefresh on the activity.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;
import android.view.View;

class RefreshPurchasedSelectListListener implements DialogInterface.OnClickListener {

	final MerchandisePurchasedSelectListActivity activity;

	RefreshPurchasedSelectListListener(MerchandisePurchasedSelectListActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {

		// Visibility is switched before onRefresh runs.
		activity.mPullDownView.setVisibility(View.VISIBLE);
		activity.llNoDataRoot.setVisibility(View.GONE);
		activity.onRefresh();
	}
}
