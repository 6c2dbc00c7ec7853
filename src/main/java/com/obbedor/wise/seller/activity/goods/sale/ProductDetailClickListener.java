/*
 * Click handler that opens the editor for a product line on the sale screen. A valid ptId marks a
 * package line, which starts the package editor without asking for a result. Any other line starts
 * the product editor with request code 150, passing count, price, tax, unit, warehouse, price type
 * and customer flags taken from the row map and the activity. Both paths set isAutoComplete and
 * pass the row's position.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.MapUtil;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

import java.util.Map;

import org.json.JSONArray;

class ProductDetailClickListener implements View.OnClickListener {
    final SaleAddActivity activity;
    /**
     * The row's data map; keys such as saleCount, salePrice, productUnit and isDecimal are read
     * with toString, so a missing key throws NullPointerException.
     */
    final Map params;
    final String ptId;
    /**
     * Index of the row in the list, passed on as the Position extra.
     */
    final int position;
    final String productId;

    ProductDetailClickListener(SaleAddActivity activity, Map params, String ptId, int position, String productId) {
        this.activity = activity;
        this.params = params;
        this.ptId = ptId;
        this.position = position;
        this.productId = productId;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        // Set before either path; the product path sets it again just before starting.
        activity.isAutoComplete = true;

        Map map = params;
        // SaleRemark is passed only when the row has one, and on both paths.
        if (map.containsKey("SaleRemark")) {
            intent.putExtra("SaleRemark", map.get("SaleRemark").toString());
        }
        if (FormatUtil.isValidText(ptId)) {// 判断是否套餐

            intent.setAction(ActivityClassNames.saleProductPackageEditActivity);
            intent.putExtra("PTId", ptId);
            intent.putExtra("SaleCount",
                    map.get(SaleMerchandiseAdapter.saleCount)
                            .toString());
            intent.putExtra("SalePrice",
                    map.get(SaleMerchandiseAdapter.salePrice)
                            .toString());
            intent.putExtra("TaxRate",
                    map.get(SaleMerchandiseAdapter.taxRate).toString());
            intent.putExtra("TaxAmt",
                    map.get(SaleMerchandiseAdapter.taxAmt).toString());

            intent.putExtra("ActionType", ActivityClassNames.saleAddActivity);
            intent.putExtra("Position", position);
            intent.putExtra("ProductName",
                    map.get(SaleMerchandiseAdapter.productName).toString());
            intent.putExtra("RefPrice", MapUtil.getMapString(map, "RefPrice"));
            intent.putExtra("PackageDetail", MapUtil.getMapString(map, "PackageDetail"));
            intent.putExtra("OweState", activity.negativeInventoryConfig);
            activity.startActivity(intent);
        } else {
            // A line from a sale order sets IsFromOrder and, with no warehouse chosen, turns off
            // the stock check; a line not from an order passes BranchId instead.
            if (FormatUtil.isValidText(activity.saleOrderId)) {
                if (FormatUtil.isEmpty(activity.warehouseId)) {
                    intent.putExtra("IsCheckStock", false);
                }
                intent.putExtra("IsFromOrder", true);
            } else {
                intent.putExtra("BranchId", activity.branchId);
            }
            intent.putExtra("ProductId", productId);
            intent.putExtra("SaleCount", map.get(SaleMerchandiseAdapter.saleCount).toString());
            intent.putExtra("SalePrice", map.get(SaleMerchandiseAdapter.salePrice).toString());
            // taxRate and taxAmt go through MapUtil.getMapString here, unlike the package path,
            // which calls toString on map.get directly.
            intent.putExtra("TaxRate", MapUtil.getMapString(map, SaleMerchandiseAdapter.taxRate).toString());
            intent.putExtra("TaxAmt", MapUtil.getMapString(map, SaleMerchandiseAdapter.taxAmt).toString());
            intent.putExtra("UnitId", map.get(SaleMerchandiseAdapter.productUnit).toString());

            String unitName = "";
            // The unit name comes from productUnitName if present, else from UnitName, else it
            // stays empty.
            if (map.containsKey(SaleMerchandiseAdapter.productUnitName)) {
                unitName = map.get(SaleMerchandiseAdapter.productUnitName).toString();
            } else if (map.containsKey("UnitName")) {
                unitName = map.get("UnitName").toString();
            }
            intent.putExtra("UnitName", unitName);
            intent.putExtra("WarehouseId",
                    activity.warehouseId);
            intent.putExtra("IsDecimal", map.get(SaleMerchandiseAdapter.isDecimal).toString());
            intent.putExtra("ActionType", ActivityClassNames.saleAddActivity);
            intent.putExtra("Position", position);

            //是否零售
            intent.putExtra("IsSaleType", activity.isRetail);

            intent.putExtra("OweState", activity.negativeInventoryConfig);

            //是否检查销售价格，用于编辑商品页面，检查销价
            intent.putExtra("IsCheckSalePrice", activity.isCheckSalePrice);
            //序列号商品编辑，传递原始序列号列表
            if (BaseActivity.isOpenSn && map.get(SaleMerchandiseAdapter.snManage).toString().equals("1") && map.containsKey("SNList")) {
                // The list is sent as its JSON text; a null entry sends nothing.
                JSONArray arr = (JSONArray) map.get("SNList");
                if (arr != null) {
                    intent.putExtra("SNList", arr.toString());
                }
            }
            // PriceType comes from the row, with 1 as the default for retail and 2 otherwise.
            if (activity.isRetail) {
                intent.putExtra("PriceType", FormatUtil.orDefault(MapUtil.getMapString(map, "PriceType"), "1"));
            } else {
                intent.putExtra("PriceType", FormatUtil.orDefault(MapUtil.getMapString(map, "PriceType"), "2"));
            }
            intent.putExtra("RefPrice", MapUtil.getMapString(map, "RefPrice"));

            //判断是否是新客户
            intent.putExtra("ContactName", activity.clientSpinner.getText());

            // For a new customer, the PriceType put above is replaced, because a second putExtra
            // with the same key overwrites the first.
            if (activity.isNewCustomer(activity.clientSpinner.getText())) {
                if (activity.isRetail) {
                    intent.putExtra("PriceType", "1");
                    intent.putExtra("isNewCustomer", true);
                } else {
                    intent.putExtra("PriceType", "2");
                    intent.putExtra("isNewCustomer", true);
                }
            }

            intent.setAction(ActivityClassNames.saleProductEditActivity);
            activity.isAutoComplete = true;
            // The sale screen receives this edit's result with request code 150.
            activity.startActivityForResult(intent,
                    150);
        }
    }
}
