/*
 * Opens the edit screen for a tapped return row. Rows with a valid ptId go to the package editor,
 * and all others go to the single-product editor. Both branches pass the row's return count,
 * price, tax rate, tax amount, remark, position and this screen as ActionType. The product branch
 * also sends warehouse, branch, unit, serial-number and price-type data drawn from the row and
 * from the activity. Unlike the edit listener, this one reads the remark from the row's
 * ReturnRemark key, and its product branch logs the row and the sale type before choosing the
 * price type.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

import java.util.Map;

class ReturnItemOpenClickListener implements View.OnClickListener {

    final SaleReturnAddForMultiWarehouseActivity activity;
    final Map rowData;
    final int position;
    final String ptId;
    final String productId;

    ReturnItemOpenClickListener(SaleReturnAddForMultiWarehouseActivity saleReturnAddForMultiWarehouseActivity, String ptId, Map rowData, int position, String productId) {
        this.activity = saleReturnAddForMultiWarehouseActivity;
        this.ptId = ptId;
        this.rowData = rowData;
        this.position = position;
        this.productId = productId;
    }

    @Override
    public void onClick(View paramView) {
        Intent intent = new Intent();
        // A valid ptId selects the package editor and its smaller set of extras.
        if (FormatUtil.isValidText(this.ptId)) {
            intent.setAction(ActivityClassNames.saleReturnProductPackageEditActivity);
            intent.putExtra("PTId", this.ptId);
            // ReturnRemark is copied only when the row has that key; otherwise the Intent carries
            // no remark extra.
            if (this.rowData.containsKey("ReturnRemark"))
                intent.putExtra("ReturnRemark", this.rowData.get("ReturnRemark").toString());

            // These direct toString() calls require a package row to carry count, price, tax rate,
            // tax amount and product name; a missing key throws NullPointerException.
            intent.putExtra("ReturnCount", this.rowData.get(SaleMerchandiseAdapter.returnCount).toString());
            intent.putExtra("ReturnPrice", this.rowData.get(SaleMerchandiseAdapter.returnPrice).toString());
            intent.putExtra("TaxRate", this.rowData.get(SaleMerchandiseAdapter.taxRate).toString());
            intent.putExtra("TaxAmt", this.rowData.get(SaleMerchandiseAdapter.taxAmt).toString());
            intent.putExtra("ActionType", ActivityClassNames.saleReturnAddForMultiWarehouseActivity);
            intent.putExtra("Position", this.position);

            intent.putExtra("ProductName", this.rowData.get(SaleMerchandiseAdapter.productName).toString());

            intent.putExtra("RefPrice", AppCommonHelper.getMapString(this.rowData, "RefPrice"));
            intent.putExtra("PackageDetail", AppCommonHelper.getMapString(this.rowData, "PackageDetail"));


            // NeedReturnCount is sent only for a sale-linked return whose row has that key.
            if (SaleReturnAddForMultiWarehouseActivity.relateSale) {
                if (this.rowData.containsKey(SaleMerchandiseAdapter.needReturnCount)) {
                    intent.putExtra("NeedReturnCount", this.rowData.get(SaleMerchandiseAdapter.needReturnCount).toString());
                }
            }
        } else {
            intent.putExtra("ProductId", this.productId);
            intent.putExtra("WarehouseId", AppCommonHelper.getMapString(this.rowData, "WarehouseId"));
            intent.putExtra("BranchName", activity.branchName);
            intent.putExtra("BranchId", activity.branchId);
            intent.putExtra("WarehouseName", AppCommonHelper.getMapString(this.rowData, "WarehouseName"));
            intent.putExtra("RefPrice", AppCommonHelper.getMapString(this.rowData, "RefPrice"));

            intent.putExtra("ReturnCount", AppCommonHelper.getMapString(this.rowData, SaleMerchandiseAdapter.returnCount));
            intent.putExtra("ReturnPrice", AppCommonHelper.getMapString(this.rowData, SaleMerchandiseAdapter.returnPrice));
            intent.putExtra("TaxRate", AppCommonHelper.getMapString(this.rowData, SaleMerchandiseAdapter.taxRate));
            if (this.rowData.containsKey("ReturnRemark"))
                intent.putExtra("ReturnRemark", this.rowData.get("ReturnRemark").toString());

            if (SaleReturnAddForMultiWarehouseActivity.relateSale) {
                if (this.rowData.containsKey(SaleMerchandiseAdapter.needReturnCount)) {
                    intent.putExtra("NeedReturnCount", this.rowData.get(SaleMerchandiseAdapter.needReturnCount).toString());
                }
            }

            intent.putExtra("TaxAmt", AppCommonHelper.getMapString(this.rowData, SaleMerchandiseAdapter.taxAmt));
            intent.putExtra("UnitId", AppCommonHelper.getMapString(this.rowData, SaleMerchandiseAdapter.productUnit));

            // UnitName prefers the unitName key over productUnitName and is left out when the row
            // has neither.
            if (this.rowData.containsKey(SaleMerchandiseAdapter.unitName))
                intent.putExtra("UnitName", this.rowData.get(SaleMerchandiseAdapter.unitName).toString());
            else if (this.rowData.containsKey(SaleMerchandiseAdapter.productUnitName))
                intent.putExtra("UnitName", this.rowData.get(SaleMerchandiseAdapter.productUnitName).toString());

            intent.putExtra("IsDecimal", AppCommonHelper.getMapString(this.rowData, SaleMerchandiseAdapter.isDecimal));
            intent.putExtra("ActionType", ActivityClassNames.saleReturnAddForMultiWarehouseActivity);
            // Only a sale-linked return gets SaleDetailId, which is read from the row's recordId
            // key.
            if (SaleReturnAddForMultiWarehouseActivity.relateSale) {
                intent.putExtra("SaleDetailId", AppCommonHelper.getMapString(this.rowData, SaleMerchandiseAdapter.recordId));
            }

            intent.putExtra("Position", this.position);
            intent.putExtra("IsHasSN", (Boolean) this.rowData.get("IsHasSN"));
            intent.putExtra("SaleType", activity.saleType);
            // SNList is passed as the string form of the row's value, and only when the key
            // exists.
            if (this.rowData.containsKey("SNList"))
                intent.putExtra("SNList", this.rowData.get("SNList").toString());

            // Debug logging of the whole row map and of the sale type, written before the
            // PriceType choice.
            LogUtil.debug("123456799", "" + this.rowData);
            LogUtil.debug("12345678797", "" + activity.saleType);
            // PriceType is the row's value run through orDefault, with "1" as the default when
            // saleType is 0 and "2" for any other saleType.
            if (activity.saleType == 0)
                intent.putExtra("PriceType", FormatUtil.orDefault(AppCommonHelper.getMapString(this.rowData, "PriceType"), "1"));
            else
                intent.putExtra("PriceType", FormatUtil.orDefault(AppCommonHelper.getMapString(this.rowData, "PriceType"), "2"));

            intent.putExtra("ContactName", activity.clientSpinner.getText());
            intent.putExtra("ReturnState", activity.returnState);
            intent.setAction(ActivityClassNames.saleReturnProductEditActivity);
        }

        // The editor is launched from BaseActivity.baseAct with plain startActivity, so no result
        // comes back to this listener.
        BaseActivity.baseAct.startActivity(intent);
    }
}
