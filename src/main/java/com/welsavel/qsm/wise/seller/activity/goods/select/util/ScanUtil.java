/*
 * Chooses and fills the Intent that opens the scanner for the current bill. getScanIntent switches
 * on the repository's bill type and hands off to one builder per kind of bill. Each builder sets
 * the action and the extras the scan screen reads. Sale-side builders choose between the regular
 * scan action and a no-warehouse sale scan action based on isOpenIO, while purchase builders
 * always use the regular action. Bill types 3 and 6 share one builder, and any other type returns
 * null, so callers must check the result before starting an activity.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.util;

import android.content.Intent;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;

public class ScanUtil {
    /**
     * 调用扫码
     */
    public static Intent getScanIntent(ProductSelectRepository repository) {
        Intent intent = null;

        // Example: bill type 2 goes to the sale-return builder; type 7 matches no case and the
        // method returns null.
        switch (repository.getBillType()) {
            case 1:
                intent = buildSaleScanIntent(repository);
                break;
            case 2:
                intent = buildSaleReturnScanIntent(repository);
                break;
            case 5:
                intent = buildSaleOrderScanIntent(repository);
                break;
            case 3:
            case 6:
                intent = buildPurchaseScanIntent(repository);
                break;
            case 4:
                intent = buildPurchaseReturnScanIntent(repository);
                break;
        }

        return intent;
    }

    private static Intent buildSaleScanIntent(ProductSelectRepository repository) {
        Intent intent;
        if (repository.isOpenIO()) {// 开启出入库
            intent = new Intent(WiseActions.Scan_Action);
        } else {
            intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
            // The no-warehouse screen also receives price checking, a sale flag that is true only
            // for sale type 0, and the serial numbers already selected.
            intent.putExtra("IsNoWarehouseScan", true);
            intent.putExtra("IsCheckSalePrice", repository.isOpenCheckSalePrice());
            intent.putExtra("IsSale", repository.getSaleType() == 0);
            intent.putExtra("BillType", 1);
            // getSelectSNList must not be null here, since toString is called on it directly.
            intent.putExtra("selectedSN", repository.getSelectSNList().toString());//商品已选的SN
        }
        // BillType 1 is put after the branch as well, overwriting the same key with the same
        // value, so both actions receive it.
        intent.putExtra("BillType", 1);
        intent.putExtra("WarehouseId", repository.getWarehouseId());
        intent.putExtra("IsBusiContinuousScan", true);//是否是连续扫码
        intent.putExtra("class", "SaleAddActivity");
        intent.putExtra("ContactName", repository.getContactName());
        intent.putExtra("ClientRank", repository.getClientRank());
        intent.putExtra("SaleType", repository.getSaleType());
        intent.putExtra("IsHidePda", true);
        return intent;
    }

    private static Intent buildSaleOrderScanIntent(ProductSelectRepository repository) {
        Intent intent;
        if (repository.isOpenIO()) {
            intent = new Intent(WiseActions.Scan_Action);
        } else {
            intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
            intent.putExtra("IsNoWarehouseScan", true);
            intent.putExtra("IsCheckSalePrice", repository.isOpenCheckSalePrice());
            intent.putExtra("IsSale", repository.getSaleType() == 0);
            // The scanner's BillType numbers differ from the repository's: repository type 5 sends
            // 3.
            intent.putExtra("BillType", 3);
        }
        intent.putExtra("BillType", 3);
        // The repository's warehouse is not passed for sale orders; the id is sent as an empty
        // string.
        intent.putExtra("WarehouseId", "");
        intent.putExtra("IsBusiContinuousScan", true);
        intent.putExtra("class", "SaleOrderAdd");
        intent.putExtra("ContactName", repository.getContactName());
        intent.putExtra("ClientRank", repository.getClientRank());
        intent.putExtra("SaleType", repository.getSaleType());
        intent.putExtra("IsHidePda", true);
        return intent;
    }

    /**
     * 销售退货开单扫码
     *
     * @param repository
     * @return
     */
    private static Intent buildSaleReturnScanIntent(ProductSelectRepository repository) {
        // Starts from an empty Intent and sets the action afterwards, which matches the
        // constructor form used in the other builders.
        Intent intent = new Intent();

        if (repository.isOpenIO()) {// 开启出入库
            intent.setAction(WiseActions.Scan_Action);
        } else {
            intent.setAction(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
            intent.putExtra("IsNoWarehouseScan", true);
            // isSaleType is true only for sale type 1 and IsSale only for sale type 0, so any
            // other sale type leaves both false.
            intent.putExtra("isSaleType", repository.getSaleType() == 1);
            intent.putExtra("IsSale", repository.getSaleType() == 0);
        }
        intent.putExtra("BillType", 2);//单据类型 1：销售出库 2：销售退货
        intent.putExtra("IsBusiContinuousScan", true);//是否是连续扫码
        intent.putExtra("class", "SaleReturnAddActivity");
        intent.putExtra("SaleType", repository.getSaleType());
        intent.putExtra("WarehouseId", repository.getWarehouseId());
        intent.putExtra("ContactName", repository.getContactName());
        intent.putExtra("ClientRank", repository.getClientRank());
        // Among the sale-side builders, only this one also passes WarehouseName.
        intent.putExtra("WarehouseName", repository.getWarehouseName());
        intent.putExtra("IsHidePda", true);
        return intent;

    }

    //添加进货扫码
    private static Intent buildPurchaseScanIntent(ProductSelectRepository repository) {
        // Purchase scans always use the regular scan action, whatever isOpenIO is.
        Intent intent = new Intent(WiseActions.Scan_Action);
        intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
        intent.putExtra("class", "PurchasedAddActivity");
        intent.putExtra("IsBusiContinuousScan", true);//是否是连续扫码
        intent.putExtra("WarehouseId", repository.getWarehouseId());
        intent.putExtra("WarehouseName", repository.getWarehouseName());
        intent.putExtra("BranchName", repository.getBranchName());
        // BranchId comes from the logged-in user, not from the repository, while BranchName comes
        // from the repository.
        intent.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
        intent.putExtra("ContactName", repository.getContactName());
        // Repository types 3 and 6 both send BillType 4.
        intent.putExtra("BillType", 4);
        intent.putExtra("IsHidePda", true);
        return intent;
    }

    //添加进货退货扫码
    private static Intent buildPurchaseReturnScanIntent(ProductSelectRepository repository) {

        Intent intent = new Intent(WiseActions.Scan_Action);
        intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
        intent.putExtra("class", "PurchasedReturnAddActivity");
        intent.putExtra("IsBusiContinuousScan", true);//是否是连续扫码
        intent.putExtra("WarehouseId", repository.getWarehouseId());
        intent.putExtra("WarehouseName", repository.getWarehouseName());
        intent.putExtra("BranchName", repository.getBranchName());
        intent.putExtra("ContactName", repository.getContactName());
        intent.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
        // Repository type 4 is sent as BillType 5.
        intent.putExtra("BillType", 5);
        intent.putExtra("IsHidePda", true);
        return intent;
    }
}
