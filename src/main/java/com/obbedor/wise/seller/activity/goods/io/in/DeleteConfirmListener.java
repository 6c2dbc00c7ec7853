/*
 * Runs after a delete is confirmed: it removes the product at the edit activity's position from
 * IOInAddActivity.listData, then finishes BaseActivity.baseAct.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class DeleteConfirmListener implements DialogInterface.OnClickListener{
	final DeleteProductListener parent;
	DeleteConfirmListener(DeleteProductListener p){parent=p;}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		IOInAddActivity.listData.remove(parent.activity.position);
		BaseActivity.baseAct.finish();
	}
}
