/*
 * Confirm handler for removing the product row chosen in ProductLongClickListener2. When serial
 * tracking is on, it drops the row's serial numbers from the shared map. It then removes the row
 * from the static listData and redraws the product list.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

/** Listener for confirming deletion of a product item from the sale list. */
class ProductDeleteConfirmListener implements DialogInterface.OnClickListener {
	final ProductLongClickListener2 parent;

	ProductDeleteConfirmListener(ProductLongClickListener2 parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (BaseActivity.isOpenSn)
			if (parent.itemData.get(SaleMerchandiseAdapter.snManage).toString().equals("1")) {
				// Serials are removed before listData.remove, while position still points at this
				// row rather than at the row that shifts into its place.
				parent.activity.removeProductSnFromAllSnMap(parent.position);
			}
		SaleAddForMultiWarehouseActivity.listData.remove(parent.position);
		parent.activity.refreshProductList2();
	}
}
