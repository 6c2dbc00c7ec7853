/*
 * Click handler for a return row that opens an edit screen for it. It uses the package editor when
 * the row has a valid ptId and the single-product editor otherwise. Each branch copies the row's
 * return count, price, tax rate and tax amount into the Intent, along with the row position and
 * this screen as ActionType. The product branch adds warehouse, branch, unit, serial-number and
 * pricing data taken from the row and from the activity. The screen is started through
 * BaseActivity.baseAct with startActivity.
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

class ReturnItemEditClickListener implements View.OnClickListener {

    final SaleReturnAddForMultiWarehouseActivity activity;
    final Map rowData;
    final int position;
    final String ptId;
    final String productId;

    ReturnItemEditClickListener(SaleReturnAddForMultiWarehouseActivity saleReturnAddForMultiWarehouseActivity, String ptId, Map rowData, int position, String productId) {
        this.activity = saleReturnAddForMultiWarehouseActivity;
        this.ptId = ptId;
        this.rowData = rowData;
        this.position = position;
        this.productId = productId;
    }

    @Override
    public void onClick(View paramView) {
        Intent intent = new Intent();
        // Whether ptId is valid text decides the branch, and with it which screen opens and which
        // extras are sent.
        if (FormatUtil.isValidText(ptId)) {
            intent.setAction(ActivityClassNames.saleReturnProductPackageEditActivity);

            intent.putExtra("PTId", ptId);
            // These reads call toString() directly, so a package row must hold return count,
            // price, tax rate, tax amount and product name, or a NullPointerException is thrown.
            intent.putExtra("ReturnCount", rowData.get(SaleMerchandiseAdapter.returnCount).toString());
            intent.putExtra("ReturnPrice", rowData.get(SaleMerchandiseAdapter.returnPrice).toString());
            intent.putExtra("TaxRate", rowData.get(SaleMerchandiseAdapter.taxRate).toString());
            intent.putExtra("TaxAmt", rowData.get(SaleMerchandiseAdapter.taxAmt).toString());
            intent.putExtra("ActionType", ActivityClassNames.saleReturnAddForMultiWarehouseActivity);
            intent.putExtra("Position", position);

            intent.putExtra("ProductName", rowData.get(SaleMerchandiseAdapter.productName).toString());

            intent.putExtra("RefPrice", AppCommonHelper.getMapString(rowData, "RefPrice"));
            intent.putExtra("PackageDetail", AppCommonHelper.getMapString(rowData, "PackageDetail"));

            // The row's SaleRemark is sent under the name ReturnRemark.
            if (rowData.containsKey("SaleRemark"))
                intent.putExtra("ReturnRemark", rowData.get("SaleRemark").toString());

            // NeedReturnCount is sent only for a sale-linked return, and only when the row has
            // that key.
            if (SaleReturnAddForMultiWarehouseActivity.relateSale) {
                if (rowData.containsKey(SaleMerchandiseAdapter.needReturnCount)) {
                    intent.putExtra("NeedReturnCount", rowData.get(SaleMerchandiseAdapter.needReturnCount).toString());
                }
            }
        } else {
            intent.putExtra("ProductId", productId);
            intent.putExtra("WarehouseId", AppCommonHelper.getMapString(rowData, "WarehouseId"));
            intent.putExtra("BranchName", activity.branchName);
            intent.putExtra("BranchId", activity.branchId);
            intent.putExtra("WarehouseName", AppCommonHelper.getMapString(rowData, "WarehouseName"));
            intent.putExtra("RefPrice", AppCommonHelper.getMapString(rowData, "RefPrice"));

            intent.putExtra("ReturnCount", AppCommonHelper.getMapString(rowData, SaleMerchandiseAdapter.returnCount));
            intent.putExtra("ReturnPrice", AppCommonHelper.getMapString(rowData, SaleMerchandiseAdapter.returnPrice));
            intent.putExtra("TaxRate", AppCommonHelper.getMapString(rowData, SaleMerchandiseAdapter.taxRate));

            if (rowData.containsKey("SaleRemark"))
                intent.putExtra("ReturnRemark", rowData.get("SaleRemark").toString());

            if (SaleReturnAddForMultiWarehouseActivity.relateSale) {
                if (rowData.containsKey(SaleMerchandiseAdapter.needReturnCount)) {
                    intent.putExtra("NeedReturnCount", rowData.get(SaleMerchandiseAdapter.needReturnCount).toString());
                }
            }

            intent.putExtra("TaxAmt", AppCommonHelper.getMapString(rowData, SaleMerchandiseAdapter.taxAmt));
            intent.putExtra("UnitId", AppCommonHelper.getMapString(rowData, SaleMerchandiseAdapter.productUnit));

            // The unit name comes from unitName first and falls back to productUnitName; a row
            // with neither key sends no UnitName.
            if (rowData.containsKey(SaleMerchandiseAdapter.unitName))
                intent.putExtra("UnitName", rowData.get(SaleMerchandiseAdapter.unitName).toString());
            else if (rowData.containsKey(SaleMerchandiseAdapter.productUnitName))
                intent.putExtra("UnitName", rowData.get(SaleMerchandiseAdapter.productUnitName).toString());

            intent.putExtra("IsDecimal", AppCommonHelper.getMapString(rowData, SaleMerchandiseAdapter.isDecimal));
            intent.putExtra("ActionType", ActivityClassNames.saleReturnAddForMultiWarehouseActivity);
            // SaleDetailId, taken from the row's recordId key, is added only when the return is
            // linked to a sale.
            if (SaleReturnAddForMultiWarehouseActivity.relateSale) {
                intent.putExtra("SaleDetailId", AppCommonHelper.getMapString(rowData, SaleMerchandiseAdapter.recordId));
            }

            intent.putExtra("Position", position);
            intent.putExtra("IsHasSN", (Boolean) rowData.get("IsHasSN"));
            intent.putExtra("SaleType", activity.saleType);
            if (rowData.containsKey("SNList"))
                intent.putExtra("SNList", rowData.get("SNList").toString());

            // PriceType is the row's value passed through orDefault, with "1" for saleType 0 and
            // "2" for any other saleType.
            if (activity.saleType == 0)
                intent.putExtra("PriceType", FormatUtil.orDefault(AppCommonHelper.getMapString(rowData, "PriceType"), "1"));
            else
                intent.putExtra("PriceType", FormatUtil.orDefault(AppCommonHelper.getMapString(rowData, "PriceType"), "2"));

            // ContactName and ReturnState come from the activity's current client field and return
            // state, not from the row.
            intent.putExtra("ContactName", activity.clientSpinner.getText());
            intent.putExtra("ReturnState", activity.returnState);
            intent.setAction(ActivityClassNames.saleReturnProductEditActivity);
        }

        // The editor is started without a request code, so no onActivityResult call comes back for
        // it.
        BaseActivity.baseAct.startActivity(intent);
    }
}
