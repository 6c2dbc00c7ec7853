/*
 * Delete-button handler that asks "Remove this product from the document?" and deletes only
 * through DeleteConfirmListener.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

class DeleteProductListener implements View.OnClickListener{
	final IOInProductEditActivity activity;
	DeleteProductListener(IOInProductEditActivity act){
		activity=act;
	}
	@Override
	public void onClick(View v) {
		activity.confirm("确认要从单据中删除该商品吗?", new DeleteConfirmListener(this));
	}
	
}
