/*
 * Dialog button handler that retries loading after a failure.
 */
package com.obbedor.wise.seller.activity.common;

import android.content.DialogInterface;
import android.view.View;

class RetryLoadListener implements DialogInterface.OnClickListener{

	final CommonSearchSelectActivity activity;

	RetryLoadListener(CommonSearchSelectActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 重新加载

		activity.mPullDownView.setVisibility(View.VISIBLE);
		activity.llNoDataRoot.setVisibility(View.GONE);
		activity.onRefresh();
	}
}
