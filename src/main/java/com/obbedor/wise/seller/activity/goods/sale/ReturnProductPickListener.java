/*
 * Opens the edit screen for one return line on the single-warehouse return screen. A line with a
 * non-empty ptId is treated as a package and goes to the package edit action with its count,
 * price, tax, name and package fields. Any other line goes to the product edit action with the
 * product id, warehouse and branch, unit, serial-number data, price type and client name. Both
 * routes copy values from the line's detail map, pass the row position and SaleReturnAdd_Action,
 * and add NeedReturnCount only when the static relateSale flag is set.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.MapUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

import java.util.Map;

class ReturnProductPickListener implements View.OnClickListener {
	final SaleReturnAddActivity activity;
	final String ptId;
	final Map detailMap;
	final int position;
	final String productId;

	ReturnProductPickListener(SaleReturnAddActivity activity, String ptId, Map detailMap, int position, String productId) {
		this.activity = activity;
		this.ptId = ptId;
		this.detailMap = detailMap;
		this.position = position;
		this.productId = productId;
	}

	@SuppressWarnings("unchecked")
	public void onClick(View v) {
		Intent it = new Intent();
		// This branch reads the map with get(...).toString(), so returnCount, returnPrice,
		// taxRate, taxAmt and productName must all be present. The else branch mostly uses
		// MapUtil.getString instead.
		if (StringUtil.isStringNotEmpty(ptId)) {
			it.setAction(WiseActions.SaleReturnProductPackageEdit_Action);
			it.putExtra("PTId", ptId);
			if (detailMap.containsKey("ReturnRemark")) {
				it.putExtra("ReturnRemark", detailMap.get("ReturnRemark").toString());
			}
			it.putExtra("ReturnCount", detailMap.get(SaleMerchandiseAdapter.returnCount).toString());
			it.putExtra("ReturnPrice", detailMap.get(SaleMerchandiseAdapter.returnPrice).toString());
			it.putExtra("TaxRate", detailMap.get(SaleMerchandiseAdapter.taxRate).toString());
			it.putExtra("TaxAmt", detailMap.get(SaleMerchandiseAdapter.taxAmt).toString());

			it.putExtra("ActionType", WiseActions.SaleReturnAdd_Action);
			it.putExtra("Position", position);

			it.putExtra("ProductName", detailMap.get(SaleMerchandiseAdapter.productName).toString());

			it.putExtra("RefPrice", MapUtil.getString(detailMap, "RefPrice"));
			it.putExtra("PackageDetail", MapUtil.getString(detailMap, "PackageDetail"));
			// NeedReturnCount is sent only when returns are tied to a sale and the map actually
			// holds that key.
			if (SaleReturnAddActivity.relateSale) {
				if (detailMap.containsKey(SaleMerchandiseAdapter.needReturnCount))
					it.putExtra(
							"NeedReturnCount",
							detailMap.get(
									SaleMerchandiseAdapter.needReturnCount)
									.toString());
			}

		}else{
			// Warehouse and branch come from the activity, not from the line, so every product
			// line opens with the screen's current selection.
			it.putExtra("ProductId", productId);
			it.putExtra("WarehouseId", activity.warehouseId);
			it.putExtra("BranchName", activity.branchName);
			it.putExtra("BranchId", activity.branchId);
			it.putExtra("WarehouseName", activity.warehouseName);

			if (detailMap.containsKey("ReturnRemark"))
				it.putExtra("ReturnRemark",
						detailMap.get("ReturnRemark").toString());

			it.putExtra("RefPrice", MapUtil.getString(detailMap, "RefPrice"));
			it.putExtra("ReturnCount",
					MapUtil.getString(detailMap, SaleMerchandiseAdapter.returnCount));

			it.putExtra("ReturnPrice",
					MapUtil.getString(detailMap, SaleMerchandiseAdapter.returnPrice));
			it.putExtra("TaxRate",
					MapUtil.getString(detailMap, SaleMerchandiseAdapter.taxRate));

			if (SaleReturnAddActivity.relateSale) {
				if (detailMap.containsKey(SaleMerchandiseAdapter.needReturnCount))
					it.putExtra(
							"NeedReturnCount",
							detailMap.get(
									SaleMerchandiseAdapter.needReturnCount)
									.toString());
			}

			it.putExtra("TaxAmt",
					MapUtil.getString(detailMap, SaleMerchandiseAdapter.taxAmt));

			// UnitName prefers the unitName key and falls back to productUnitName; when neither is
			// present, no UnitName extra is added.
			it.putExtra("UnitId", MapUtil.getString(detailMap, SaleMerchandiseAdapter.productUnit));
			if (detailMap.containsKey(SaleMerchandiseAdapter.unitName))
				it.putExtra("UnitName",
						detailMap.get(SaleMerchandiseAdapter.unitName).toString());
			else if(detailMap.containsKey(SaleMerchandiseAdapter.productUnitName))
				it.putExtra("UnitName",
						detailMap.get(SaleMerchandiseAdapter.productUnitName).toString());

			it.putExtra("IsDecimal", MapUtil.getString(detailMap, SaleMerchandiseAdapter.isDecimal));
			it.putExtra("ActionType", WiseActions.SaleReturnAdd_Action);
			// SaleDetailId links the line to its sale record and is sent only in sale-linked mode.
			if (SaleReturnAddActivity.relateSale) {
				String saleDetailId = MapUtil.getString(detailMap, SaleMerchandiseAdapter.recordId);
				it.putExtra("SaleDetailId", saleDetailId);
			}
			it.putExtra("Position", position);
			// The map's IsHasSN value is cast to Boolean, so it must not hold any other type.
			it.putExtra("IsHasSN", (Boolean) detailMap.get("IsHasSN"));
			it.putExtra("SaleType", activity.saleType);
			// The activity's snListArray is reset to null every time a product line is opened; the
			// line's own SNList, if it has one, goes along as a string extra.
			activity.snListArray = null;
			if (detailMap.containsKey("SNList"))
				it.putExtra("SNList",
						detailMap.get("SNList")
								.toString());

			// PriceType from the map is passed through replaceNullStr with a fallback of "1" when
			// saleType is 0 and "2" for any other sale type.
			if (activity.saleType == 0)
				it.putExtra("PriceType", StringUtil.replaceNullStr(MapUtil.getString(detailMap, "PriceType"),
						"1"));
			else
				it.putExtra("PriceType", StringUtil.replaceNullStr(MapUtil.getString(detailMap, "PriceType"),
						"2"));

			// The text currently shown in clientSpinner is passed as ContactName.
			it.putExtra("ContactName", activity.clientSpinner.getText());
			it.setAction(WiseActions.SaleReturnProductEdit_Action);

		}
		// The intent is started from the static BaseActivity.baseAct, not from this listener's
		// activity.
		BaseActivity.baseAct.startActivity(it);
	}
}
