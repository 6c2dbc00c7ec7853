/*
 * Click handler for a product row on the sale detail screen that opens one of two screens
 * depending on ptId. An empty ptId means a single product. The sale detail product screen then
 * gets the bill id, type "1", sale type, record id and product id, along with the IO, tax and
 * warehouse flags. Otherwise the row is a package. The package edit screen then gets its count,
 * price, amount, tax figures, name, reference price and package detail, with IsDetail set.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

import java.util.Map;

/**
 * Click listener for product list items in sale detail.
 */
class SaleDetailItemClickListener implements View.OnClickListener {
	final SaleDetailActivity activity;
	final String productId;
	final double price;
	final String ptId;
	final double returnPrice;
	final Map params;

	SaleDetailItemClickListener(SaleDetailActivity activity, String ptId,
							   Map params,
							   String productId,
							   double price,
							   double returnPrice) {
		this.activity = activity;
		this.ptId = ptId;
		this.params = params;
		this.productId = productId;
		this.price = price;
		this.returnPrice = returnPrice;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		if (FormatUtil.isEmpty(ptId)) {
			intent.putExtra("BillId", activity.saleId);
			intent.putExtra("Type", "1");
			intent.putExtra("SaleType", activity.saleType);
			intent.putExtra("BusiDetailId", AppCommonHelper.getMapString(params,
					SaleMerchandiseAdapter.recordId));
			intent.putExtra("ProductId", productId);
			// HasReturn is sent only when the two prices differ. For example, price 10 and
			// returnPrice 8 send it, while equal prices omit the extra.
			if (price != returnPrice) {
				intent.putExtra("HasReturn", true);
			}
			intent.putExtra("IsOpenIO", activity.isRealTimeIo);
			intent.putExtra("IsOpenTaxRate", activity.isOpenTaxRate);
			intent.putExtra("IsMultiWarehouse", activity.multiWarehouse);
			// The row must contain SaleRemark, because toString on a missing key throws a
			// NullPointerException. The package branch below has the same requirement.
			intent.putExtra("SaleRemark", params.get("SaleRemark").toString());
			intent.setAction(ActivityClassNames.saleDetailProductActivity);
		} else {
			intent.setAction(ActivityClassNames.saleProductPackageEditActivity);
			intent.putExtra("PTId", ptId);
			intent.putExtra("IsMultiWarehouse", activity.multiWarehouse);
			// Each of these package fields is read with get(...).toString(), so the row map must
			// hold every one of those keys.
			intent.putExtra("SaleCount", params.get(SaleMerchandiseAdapter.saleCount).toString());
			intent.putExtra("SalePrice", params.get(SaleMerchandiseAdapter.salePrice).toString());
			intent.putExtra("SaleAmt", params.get(SaleMerchandiseAdapter.saleAmt).toString());
			intent.putExtra("TaxRate", params.get(SaleMerchandiseAdapter.taxRate).toString());
			intent.putExtra("TaxAmt", params.get(SaleMerchandiseAdapter.taxAmt).toString());
			intent.putExtra("AfterTaxAmt", params.get(SaleMerchandiseAdapter.afterTaxAmt).toString());
			intent.putExtra("ActionType", ActivityClassNames.saleAddActivity);
			intent.putExtra("ProductName",
					params.get(SaleMerchandiseAdapter.productName).toString());
			intent.putExtra("RefPrice", AppCommonHelper.getMapString(params, "RefPrice"));
			intent.putExtra("IsOpenTaxRate", activity.isOpenTaxRate);
			intent.putExtra("IsDetail", true);
			intent.putExtra("SaleRemark", params.get("SaleRemark").toString());
			if (price != returnPrice) {
				intent.putExtra("HasReturn", true);
				// ReturnCount is returnPrice minus price, turned into text by concatenation. For
				// example, returnPrice 5.0 and price 3.0 give "2.0".
				intent.putExtra("ReturnCount", "" + (returnPrice - price));
			}
			intent.putExtra("PackageDetail", AppCommonHelper.getMapString(params, "PackageDetail"));
		}
		// The intent is started from BaseActivity.baseAct rather than from the detail activity,
		// and no result is requested on either branch.
		BaseActivity.baseAct.startActivity(intent);
	}
}
