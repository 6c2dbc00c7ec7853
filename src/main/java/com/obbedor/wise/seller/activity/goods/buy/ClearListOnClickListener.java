/*
 * Dialog button handler that clears the shared per-item serial data, then either returns the
 * purchase screen to its buy list or throws away the whole item list.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;

class ClearListOnClickListener implements DialogInterface.OnClickListener {

	final PurchasedAddActivity activity;
	final boolean reloadOnly;

	ClearListOnClickListener(PurchasedAddActivity act, boolean reloadOnly) {
		this.activity = act;
		this.reloadOnly = reloadOnly;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BaseActivity.snJSONArrayPerMerchandise = null;
		if(reloadOnly)
		{
			activity.goToBuyList();
		}else{
			// The static list is emptied before finishing, so no items remain for the next screen,
			// and the flag asks a list screen to reload once.
			PurchasedAddActivity.listData.clear();
			BaseListActivity.isRunReloadOnce = true;
			activity.finish();
		}
	}
}
