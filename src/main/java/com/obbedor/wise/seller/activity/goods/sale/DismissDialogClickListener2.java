/*
 * Serves two screens. Built with a ContinuePayActivity, it acts as a view click handler that
 * dismisses that activity's dialog. Built with a SaleReturnAddForMultiWarehouseActivity, it acts
 * as a dialog button handler that finishes the activity.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Activity;
import android.view.View;
import android.content.DialogInterface;

class DismissDialogClickListener2 implements View.OnClickListener, DialogInterface.OnClickListener {
	final Activity activity;

	DismissDialogClickListener2(ContinuePayActivity activity) {
		this.activity = activity;
	}

	/**
	 * The stored activity is cast to ContinuePayActivity, so this callback belongs only to
	 * instances made by the first constructor.
	 */
	public void onClick(View v) {
		((ContinuePayActivity) activity).dialog.dismiss();
	}

    DismissDialogClickListener2(SaleReturnAddForMultiWarehouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
