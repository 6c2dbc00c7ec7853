/*
 * Handles the scan button on the sale-order screen. After checkBeforeScan and validation of the
 * current dialog input, it applies the scanned product, closes the dialog and opens a scanner
 * activity for the next item. BaseActivity.IsOpenIO picks the target: 0 starts the no-warehouse
 * sale scan action with extra options, and any other value starts the general scan action. Both
 * branches use request code 12, so either result comes back to SaleOrderAdd under the same code.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;

class SaleOrderAddScanClickListener implements View.OnClickListener {
    final SaleOrderAdd saleOrderAdd;
    
    SaleOrderAddScanClickListener(SaleOrderAdd saleOrderAdd) {
        this.saleOrderAdd = saleOrderAdd;
    }
    @Override
    public void onClick(View arg0) {
        if(saleOrderAdd.checkBeforeScan())
        {
            // validateScanInput takes true here and false in the dismiss listener. If either check
            // fails, nothing is applied and no scanner opens.
            if(saleOrderAdd.validateScanInput(true))
            {
                saleOrderAdd.applyScannedProduct();

                saleOrderAdd.scanProductDialog.dismiss();

                if(BaseActivity.IsOpenIO == 0)
                {
                    Intent mIntent = new Intent(ActivityClassNames.notOpenWarehouseSaleScanAction);
                    mIntent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
                    mIntent.putExtra("IsBusiContinuousScan",true);
                    mIntent.putExtra("IsNoWarehouseScan",true);
                    mIntent.putExtra("isSaleType", saleOrderAdd.isRetail);
                    mIntent.putExtra("IsCheckSalePrice", saleOrderAdd.checkSalePriceMode);
                    // WarehouseId is sent as an empty string in both branches.
                    mIntent.putExtra("WarehouseId","");
                    mIntent.putExtra("BillType",3);
                    // SaleType is 0 for retail and 1 otherwise; for example, isRetail true gives
                    // !true → 1? No: !true is false, so 0 is sent.
                    mIntent.putExtra("SaleType", !saleOrderAdd.isRetail?1:0);
                    mIntent.putExtra("BranchId", saleOrderAdd.branchDropDown.getSelectValue());
                    mIntent.putExtra("ContactName", saleOrderAdd.clientSpinner.getText());
                    saleOrderAdd.startActivityForResult(mIntent, 12);
                }
                else {
                    // This intent omits the hint, no-warehouse, price-check and isSaleType extras
                    // that the branch above sends.
                    Intent intent = new Intent(ActivityClassNames.scanAction);
                    intent.putExtra("IsBusiContinuousScan",true);
                    intent.putExtra("WarehouseId","");
                    intent.putExtra("BillType",3);
                    intent.putExtra("SaleType", !saleOrderAdd.isRetail?1:0);
                    intent.putExtra("ContactName", saleOrderAdd.clientSpinner.getText());
                    intent.putExtra("BranchId", saleOrderAdd.branchDropDown.getSelectValue());
                    saleOrderAdd.startActivityForResult(intent, 12);
                }
            }
        }
    }
}
