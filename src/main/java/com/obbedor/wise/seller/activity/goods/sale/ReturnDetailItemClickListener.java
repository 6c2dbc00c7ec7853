/*
 * Opens a screen for a tapped line of a sale return detail. With an empty ptId it opens the sale
 * detail product screen by action name with bill and product ids. Otherwise it opens the package
 * edit screen, carrying the line's amounts copied from detailMap. Both start through
 * BaseActivity.baseAct.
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

class ReturnDetailItemClickListener implements View.OnClickListener {

    final SaleReturnDetailActivity activity;
    /**
     * An empty ptId selects the single-product route, and any other value selects the package
     * route.
     */
    final String ptId;
    final String productId;
    /**
     * A raw map for one line, read with SaleMerchandiseAdapter key constants and literal keys.
     */
    final Map detailMap;

    ReturnDetailItemClickListener(SaleReturnDetailActivity activity, String ptId, String productId, Map detailMap) {
        this.activity = activity;
        this.ptId = ptId;
        this.productId = productId;
        this.detailMap = detailMap;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        if (FormatUtil.isEmpty(ptId)) {
            intent.putExtra("BillId", activity.returnId);
            intent.putExtra("Type", "2");
            intent.putExtra("ProductId", productId);
            intent.putExtra("SaleType", activity.saleType);
            intent.putExtra("IsOpenTaxRate", activity.isOpenTaxRate);
            intent.putExtra("IsOpenIO", activity.isRealTimeIO); //是否启动了进销存
            intent.putExtra("IsMultiWarehouse", activity.multiWarehouse); //是否多仓库
            // Requires ReturnRemark and the record id in detailMap, because toString() on a null
            // entry throws NullPointerException.
            intent.putExtra("ReturnRemark",detailMap.get("ReturnRemark").toString());
            intent.putExtra("BusiDetailId",detailMap.get(SaleMerchandiseAdapter.recordId).toString());
            // An implicit intent by action string, so the action must resolve to a declared
            // activity.
            intent.setAction(ActivityClassNames.saleDetailProductActivity);
        } else {
            intent.setAction(ActivityClassNames.saleReturnProductPackageEditActivity);
            intent.putExtra("PTId", ptId);
            // Every key read with toString() must be present. RefPrice and PackageDetail go
            // through getMapString instead.
            intent.putExtra("ReturnCount", detailMap.get(SaleMerchandiseAdapter.returnCount).toString());
            intent.putExtra("ReturnPrice", detailMap.get(SaleMerchandiseAdapter.returnPrice).toString());
            intent.putExtra("ReturnAmt", detailMap.get("ReturnAmt").toString());
            intent.putExtra("TaxRate", detailMap.get(SaleMerchandiseAdapter.taxRate).toString());
            intent.putExtra("TaxAmt", detailMap.get(SaleMerchandiseAdapter.taxAmt).toString());
            intent.putExtra("AfterTaxAmt", detailMap.get(SaleMerchandiseAdapter.afterTaxAmt).toString());
            intent.putExtra("ProductName", detailMap.get(SaleMerchandiseAdapter.productName).toString());
            intent.putExtra("RefPrice", AppCommonHelper.getMapString(detailMap, "RefPrice"));
            intent.putExtra("IsOpenTaxRate", activity.isOpenTaxRate);
            intent.putExtra("IsMultiWarehouse", activity.multiWarehouse); //是否多仓库
            intent.putExtra("ReturnRemark",detailMap.get("ReturnRemark").toString());
            intent.putExtra("PackageDetail", AppCommonHelper.getMapString(detailMap, "PackageDetail"));
            intent.putExtra("IsDetail",true);
        }
        // Started from BaseActivity.baseAct rather than the captured activity.
        BaseActivity.baseAct.startActivity(intent);
    }
}
