/*
 * Opens the product edit screen for one row of the multi-warehouse sale order. It copies the row's
 * count, price, tax, unit, warehouse, price type and stock from saleMap, plus the order's client
 * and branch, into an Intent. The Intent is started for a result with request code 111, after the
 * activity's isNeedReload flag has been set.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

import java.util.Map;

class SaleOrderAddMultiWarehouseProductEditListener implements View.OnClickListener {
    final SaleOrderAddForMultiWarehouseActivity activity;
    final String productId;
    final Map saleMap;
    final int position;

    SaleOrderAddMultiWarehouseProductEditListener(SaleOrderAddForMultiWarehouseActivity activity, String productId, Map saleMap, int position) {
        this.activity = activity;
        this.productId = productId;
        this.saleMap = saleMap;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("ProductId", productId);
        // These keys are read with get().toString() and so must be present in saleMap, while the
        // warehouse fields go through getMapString.
        intent.putExtra("SaleCount", saleMap.get(SaleMerchandiseAdapter.saleCount).toString());
        intent.putExtra("SalePrice", saleMap.get(SaleMerchandiseAdapter.salePrice).toString());
        intent.putExtra("TaxRate", saleMap.get(SaleMerchandiseAdapter.taxRate).toString());
        intent.putExtra("TaxAmt", saleMap.get(SaleMerchandiseAdapter.taxAmt).toString());
        intent.putExtra("UnitId", saleMap.get(SaleMerchandiseAdapter.productUnit).toString());
        intent.putExtra("WarehouseId", AppCommonHelper.getMapString(saleMap, "WarehouseId"));
        intent.putExtra("WarehouseName", AppCommonHelper.getMapString(saleMap, "WarehouseName"));
        // Unit name prefers the adapter's productUnitName key, then a plain "UnitName" key, and
        // stays empty when neither exists; for example, a row with only UnitName "box" sends
        // "box".
        String unitName = "";
        if (saleMap.containsKey(SaleMerchandiseAdapter.productUnitName))
            unitName = saleMap.get(SaleMerchandiseAdapter.productUnitName).toString();
        else if (saleMap.containsKey("UnitName"))
            unitName = saleMap.get("UnitName").toString();
        intent.putExtra("UnitName", unitName);
        intent.putExtra("IsDecimal", saleMap.get(SaleMerchandiseAdapter.isDecimal).toString());
        intent.putExtra("Position", position);
        intent.putExtra("IsSaleType", activity.isRetail);
        intent.putExtra("OweState", 1);
        intent.putExtra("IsCheckSalePrice", activity.checkSalePriceMode);//是否开启校验售价
        // The fallback price type depends on isRetail, the same flag sent as IsSaleType above.
        if (activity.isRetail)
            intent.putExtra("PriceType", FormatUtil.orDefault(AppCommonHelper.getMapString(saleMap, "PriceType"), "1"));//价格类型 默认为1
        else
            intent.putExtra("PriceType", FormatUtil.orDefault(AppCommonHelper.getMapString(saleMap, "PriceType"), "2"));//价格类型 默认为2
        intent.putExtra("RefPrice", AppCommonHelper.getMapString(saleMap, "RefPrice"));
        intent.putExtra("ContactName", activity.clientSpinner.getText());
        intent.putExtra("BranchId", activity.branchDropDown.getSelectValue());
        intent.putExtra("SingleStockCount", AppCommonHelper.getMapString(saleMap, "CurStoreCount"));
        // SaleRemark is added only when the row has one, so the edit screen gets no such extra
        // rather than an empty string.
        if (saleMap.containsKey("SaleRemark"))
            intent.putExtra("SaleRemark", saleMap.get("SaleRemark").toString());

        intent.setAction("com.obbedor.wise.seller.free.action.SaleOrderProductEdit");
        // isNeedReload is set before launching, so the flag is already true when the activity
        // comes back from the edit screen.
        activity.isNeedReload = true;
        activity.startActivityForResult(intent, 111);
    }
}
