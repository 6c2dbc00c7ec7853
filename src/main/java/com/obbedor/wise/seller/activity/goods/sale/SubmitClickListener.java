/*
 * Save button handler. It sets the activity's isSaving flag first and then calls saveService, so
 * saveService always sees the flag already set.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final SaleReturnAddActivity activity;

	SubmitClickListener(SaleReturnAddActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.isSaving = true;
		activity.saveService();
	}
}
