/*
 * Click handler for a product row on the multi-warehouse sale screen that opens an edit screen for
 * that row. Rows with a ptId go to the package edit screen with count, price, tax, name and
 * package detail. Other rows go to the product edit screen with unit, warehouse, price type,
 * serial list and any pending stock count, started for result 150. Both paths pass the row's
 * Position and the activity's oweState, and both mark the activity as editing a product.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONArray;

/**
 * Click listener for product items in the sale product list.
 */
class SaleProductClickListener implements View.OnClickListener {
	final SaleAddForMultiWarehouseActivity activity;
	final Map itemData;
	final String ptId;
	final int position;
	final String productId;

	SaleProductClickListener(SaleAddForMultiWarehouseActivity activity,
			Map params, String ptId, int position, String productId) {
		this.activity = activity;
		this.itemData = params;
		this.ptId = ptId;
		this.position = position;
		this.productId = productId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// isEditingProduct is raised before branching, so it is set on both paths before any
		// screen starts.
		activity.isEditingProduct = true;
		// SaleRemark is optional here, and containsKey guards the toString that would throw on a
		// missing key.
		if (itemData.containsKey("SaleRemark"))
			intent.putExtra("SaleRemark", itemData
					.get("SaleRemark").toString());

		if (FormatUtil.isValidText(ptId)) {
			intent.setAction(ActivityClassNames.saleProductPackageEditActivity);
			intent.putExtra("PTId", ptId);
			intent.putExtra("SaleCount", itemData.get(SaleMerchandiseAdapter.saleCount)
					.toString());
			intent.putExtra("SalePrice", itemData.get(SaleMerchandiseAdapter.salePrice)
					.toString());
			intent.putExtra("TaxRate", itemData.get(SaleMerchandiseAdapter.taxRate)
					.toString());
			intent.putExtra("TaxAmt", itemData.get(SaleMerchandiseAdapter.taxAmt)
					.toString());
			intent.putExtra("ActionType", ActivityClassNames.saleAddActivity);
			intent.putExtra("Position", position);
			intent.putExtra("ProductName",
					itemData.get(SaleMerchandiseAdapter.productName).toString());

			intent.putExtra("RefPrice",
					AppCommonHelper.getMapString(itemData, "RefPrice"));
			intent.putExtra("PackageDetail",
					AppCommonHelper.getMapString(itemData, "PackageDetail"));
			intent.putExtra("OweState", activity.oweState);
			// The package path uses startActivity, so unlike request 150 on the product path, no
			// result comes back to this activity.
			activity.startActivity(intent);
		} else {
			// For a sale built from a source order, IsFromOrder is sent, and IsCheckStock false is
			// added when no warehouse is set. Other sales send the branch id instead.
			if (FormatUtil.isValidText(activity.sourceOrderId)) {
				if (FormatUtil.isEmpty(activity.warehouseId)) {
					intent.putExtra("IsCheckStock", false);
				}
				intent.putExtra("IsFromOrder", true);
			} else {
				intent.putExtra("BranchId", activity.branchId);
			}
			intent.putExtra("ProductId", productId);
			intent.putExtra("SaleCount", itemData.get(SaleMerchandiseAdapter.saleCount)
					.toString());
			intent.putExtra(
					"SalePrice",
					itemData.get(SaleMerchandiseAdapter.salePrice)
							.toString());
			intent.putExtra("TaxRate", AppCommonHelper.getMapString(itemData, SaleMerchandiseAdapter.taxRate).toString());
			intent.putExtra("TaxAmt", AppCommonHelper.getMapString(itemData, SaleMerchandiseAdapter.taxAmt).toString());
			// UnitId, count, price and IsDecimal are read with get(...).toString(), so these keys
			// must be present in the row map.
			intent.putExtra("UnitId", itemData.get(SaleMerchandiseAdapter.productUnit).toString());

			// The unit name is taken from the adapter's productUnitName key first, then from a
			// plain UnitName key, and it stays an empty string when neither exists.
			String unitName = "";
			if (itemData.containsKey(SaleMerchandiseAdapter.productUnitName))
				unitName = itemData.get(SaleMerchandiseAdapter.productUnitName).toString();
			else if (itemData.containsKey("UnitName"))
				unitName = itemData.get("UnitName").toString();

			intent.putExtra("UnitName", unitName);
			intent.putExtra("WarehouseId", AppCommonHelper.getMapString(itemData, "WarehouseId"));
			intent.putExtra("IsDecimal", itemData.get(SaleMerchandiseAdapter.isDecimal)
					.toString());

			intent.putExtra("ActionType", ActivityClassNames.saleAddActivity);
			intent.putExtra("Position", position);
			intent.putExtra("IsSaleType", activity.isRetailSale);
			intent.putExtra("OweState", activity.oweState);
			intent.putExtra("IsCheckSalePrice", activity.checkSalePrice);
			// This repeats the SaleRemark extra set at the start, and putExtra with the same key
			// just overwrites it with the same value.
			if (itemData.containsKey("SaleRemark"))
				intent.putExtra("SaleRemark", itemData
						.get("SaleRemark").toString());
			// SNList is sent as JSON text only when serial tracking is on globally and the row's
			// snManage is "1". A tracked row with no SNList entry, or a null one, sends nothing.
			if (BaseActivity.isOpenSn) {
				if (itemData.get(SaleMerchandiseAdapter.snManage).toString()
						.equals("1")) {
					if (itemData.containsKey("SNList")) {
						JSONArray snArray = (JSONArray) itemData.get("SNList");
						if (snArray != null)
							intent.putExtra("SNList", snArray.toString());
					}
				}
			}

			// When the row has no PriceType, the fallback is "1" for retail sales and "2"
			// otherwise. For example, a non-retail row without PriceType sends "2".
			if (activity.isRetailSale) {
				intent.putExtra("PriceType", FormatUtil.orDefault(AppCommonHelper.getMapString(itemData, "PriceType"), "1"));
			} else
				intent.putExtra("PriceType", FormatUtil.orDefault(AppCommonHelper.getMapString(itemData, "PriceType"), "2"));
			intent.putExtra("RefPrice", AppCommonHelper.getMapString(itemData, "RefPrice"));
			intent.putExtra("ContactName", activity.clientSpinner.getText());
			intent.putExtra("MultiWarehouseId", AppCommonHelper.getMapString(itemData, "WarehouseId"));
			intent.putExtra("MultiWarehouseName", AppCommonHelper.getMapString(itemData, "WarehouseName"));
			// pendingStoreCounts is keyed by the product id followed by the warehouse id. For
			// example, product "P1" in warehouse "W2" is looked up as "P1W2", and the count is
			// sent only if that key exists.
			String key = productId + AppCommonHelper.getMapString(itemData, "WarehouseId");
			if (activity.pendingStoreCounts.containsKey(key))
			{
				intent.putExtra("SaleCountInSaleOrder", (Serializable)activity.pendingStoreCounts.get(key));
			}

			intent.setAction(ActivityClassNames.saleProductEditActivity);
			activity.isEditingProduct = true;
			// The activity receives this edit's result under request code 150.
			activity.startActivityForResult(intent, 150);
		}
	}
}
