/*
 * Opens the product edit screen for one SaleOrderAdd row, copying the row's count, price, tax,
 * unit, remark and price type, plus the order's client and branch, into an Intent. Unlike the
 * multi-warehouse variant it uses startActivity, so no result comes back. It also sets
 * isAccountChanged instead of isNeedReload, and it sends no warehouse or stock extras.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

import java.util.Map;

class SaleOrderAddProductEditListener implements View.OnClickListener {
    final SaleOrderAdd activity;
    final String productId;
    final Map saleMap;
    final int position;

    SaleOrderAddProductEditListener(SaleOrderAdd activity, String productId, Map saleMap, int position) {
        this.activity = activity;
        this.productId = productId;
        this.saleMap = saleMap;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("ProductId",productId);
        intent.putExtra("SaleCount",saleMap.get(SaleMerchandiseAdapter.saleCount).toString());
        intent.putExtra("SalePrice",saleMap.get(SaleMerchandiseAdapter.salePrice).toString());
        // Tax values go through getMapString, while count, price, unit id and isDecimal use
        // get().toString() and so must be present in saleMap.
        intent.putExtra("TaxRate",AppCommonHelper.getMapString(saleMap,SaleMerchandiseAdapter.taxRate).toString());
        intent.putExtra("TaxAmt",AppCommonHelper.getMapString(saleMap,SaleMerchandiseAdapter.taxAmt).toString());
        intent.putExtra("UnitId",saleMap.get(SaleMerchandiseAdapter.productUnit).toString());
        if(saleMap.containsKey("SaleRemark"))
            intent.putExtra("SaleRemark",saleMap.get("SaleRemark").toString());
        // Unit name prefers productUnitName, then "UnitName", and otherwise stays empty.
        String unitName = "";
        if(saleMap.containsKey(SaleMerchandiseAdapter.productUnitName))
            unitName = saleMap.get(SaleMerchandiseAdapter.productUnitName).toString();
        else if(saleMap.containsKey("UnitName"))
            unitName = saleMap.get("UnitName").toString();
        intent.putExtra("UnitName",unitName);
        intent.putExtra("IsDecimal",saleMap.get(SaleMerchandiseAdapter.isDecimal).toString());
        intent.putExtra("Position",position);
        intent.putExtra("IsSaleType",activity.isRetail);
        intent.putExtra("OweState",1);
        intent.putExtra("IsCheckSalePrice",activity.checkSalePriceMode);//是否开启校验售价
        // The fallback price type depends on isRetail, the same flag sent as IsSaleType.
        if(activity.isRetail)
            intent.putExtra("PriceType",FormatUtil.orDefault(AppCommonHelper.getMapString(saleMap,"PriceType"),"1"));//价格类型 默认为1
        else
            intent.putExtra("PriceType",FormatUtil.orDefault(AppCommonHelper.getMapString(saleMap,"PriceType"),"2"));//价格类型 默认为2
        intent.putExtra("RefPrice", AppCommonHelper.getMapString(saleMap, "RefPrice"));
        intent.putExtra("ContactName",activity.clientSpinner.getText());
        intent.putExtra("BranchId",activity.branchDropDown.getSelectValue());
        intent.setAction("com.obbedor.wise.seller.free.action.SaleOrderProductEdit");
        // isAccountChanged is set before the edit screen opens, so it is already true when this
        // activity resumes.
        activity.isAccountChanged = true;
        activity.startActivity(intent);
    }
}
