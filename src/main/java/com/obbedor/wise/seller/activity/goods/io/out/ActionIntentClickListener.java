/*
 * Opens a detail screen on click by starting an intent whose action comes from ActivityClassNames,
 * carrying the two strings given at construction as extras.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.wise.seller.adapter.IoInListAdapter;

class ActionIntentClickListener implements View.OnClickListener {
	final IONotOutDetailActivity activity;
	final String firstExtra;
	final String secondExtra;
	ActionIntentClickListener(IONotOutDetailActivity iONotOutDetailActivity, String str, String str2) {
		activity = iONotOutDetailActivity;
		firstExtra = str;
		secondExtra = str2;
	}

	@Override
	public void onClick(View v) {
		Intent itl = new Intent();
		itl.putExtra(IoInListAdapter.ioIdKey, firstExtra);
		itl.putExtra(IoInListAdapter.busiTypeKey, secondExtra);
		itl.setAction(ActivityClassNames.ioOutDetailActivity);
		// The launch goes through the static BaseActivity.baseAct, not the activity field, so it
		// relies on that shared reference being set.
		BaseActivity.baseAct.startActivity(itl);
	}
}
