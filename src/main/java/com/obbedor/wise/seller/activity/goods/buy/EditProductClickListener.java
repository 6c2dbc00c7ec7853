/*
 * Row click handler that opens the product edit screen for one purchase item. It copies the
 * screen's warehouse, branch and supplier context and the row's stored values into an Intent. It
 * also resets the shared serial data and starts the editor for a result, passing the row position
 * so the returned edit can be matched to that row.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.adapter.PurchaseSaveAdapter;

import java.util.Map;

class EditProductClickListener implements View.OnClickListener {

	final PurchasedAddActivity activity;
	final String productId;
	final Map values;
	final int position;

	EditProductClickListener(PurchasedAddActivity act, String productId, Map values, int position) {
		this.activity = act;
		this.productId = productId;
		this.values = values;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		Intent it = new Intent();
		it.putExtra("ProductId", productId);
		it.putExtra("WarehouseId", activity.warehouseId);
		it.putExtra("BranchName", activity.branchName);
		it.putExtra("WarehouseName", activity.warehouseName);
		// Plain get(...).toString() needs each of these keys present with a non-null value in the
		// row map, or a NullPointerException is thrown.
		it.putExtra("BuyCount", values.get(PurchaseSaveAdapter.buyCountKey).toString());
		it.putExtra("BuyPrice", values.get(PurchaseSaveAdapter.buyPriceKey).toString());
		it.putExtra("TaxRate", AppCommonHelper.getMapString(values,PurchaseSaveAdapter.taxRateKey).toString());
		it.putExtra("TaxAmt", AppCommonHelper.getMapString(values,PurchaseSaveAdapter.taxAmtKey).toString());
		it.putExtra("UnitId", values.get(PurchaseSaveAdapter.productUnitKey).toString());
		it.putExtra("UnitName", values.get(PurchaseSaveAdapter.productUnitNameKey).toString());
		it.putExtra("IsDecimal", values.get(PurchaseSaveAdapter.isDecimalKey).toString());
		it.putExtra("UnitRatio", AppCommonHelper.getMapString(values,"UnitRatio"));
		it.putExtra("ActionType", ActivityClassNames.buyAddActivity);
		it.putExtra("Position",position);
		if(values.containsKey("BuyRemark"))
			it.putExtra("BuyRemark", values.get("BuyRemark").toString());

		it.putExtra("IsFromOrder", activity.isFromOrder);

		BaseActivity.snJSONArrayPerMerchandise = null;  //编辑商品清空
		// The null check guards the toString call, since the key may exist but map to null.
		if(values.containsKey("SNList") && values.get("SNList") != null)
		{
			it.putExtra("SNList", values.get("SNList").toString());
		}
		String defPriceType = "1";
		// PriceType comes from the row, with "1" handed to orDefault as the default.
		String priceTypeIndex = FormatUtil.orDefault(AppCommonHelper.getMapString(values, "PriceType"), defPriceType);
		it.putExtra("PriceType", priceTypeIndex);

		it.putExtra("ContactName",activity.supplierSpinner.getText());

		it.setAction(ActivityClassNames.buyProductEditActivity);
		// Request code 150 lets the purchase screen recognise this edit when the result comes
		// back.
		activity.startActivityForResult(it, 150);
	}
}
