/*
 * Turns the bill type held by a ProductSelectRepository into an Intent that opens the scan screen
 * with extras for that bill. getScanIntent is the only public entry point, and it hands off to one
 * of five private builders. Each builder reads warehouse, contact and sale settings from the
 * repository and packs them as string-keyed extras. The sale-side builders pick the scan action by
 * whether isOpenIO is on, and add no-warehouse flags when it is off. The purchase-side builders
 * always use Scan_Action. Every intent names its add activity in the "class" extra and sets
 * IsHidePda and IsBusiContinuousScan to true.
 */
package com.obbedor.wise.seller.activity.goods.select.util;

import android.content.Intent;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAdd;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;

/**
 * 获取扫码的意图
 */
public class ScanUtil {

    /**
     * Returns null for any bill type outside 1 to 6, so callers must check the result before
     * starting an activity. The BillType extra written by the builders is a different code from
     * the repository's bill type: 1 and 2 keep their values, 3 and 6 become 4, 4 becomes 5, and 5
     * becomes 3.
     */
    public static Intent getScanIntent(ProductSelectRepository mRepository) {
        switch (mRepository.getBillType()) {
            case 1: // 开单销售
                return buildSaleScanIntent(mRepository);
            case 2: // 销售退货
                return buildSaleReturnScanIntent(mRepository);
            case 3: // 采购
                return buildPurchaseScanIntent(mRepository);
            case 4: // 采购退货
                return buildPurchaseReturnScanIntent(mRepository);
            case 5: // 销售订单
                return buildSaleOrderScanIntent(mRepository);
            // Type 6 has no builder of its own and gets exactly the same purchase intent as type
            // 3, including BillType 4 and PurchasedAddActivity.
            case 6:
                return buildPurchaseScanIntent(mRepository);
            default:
                return null;
        }
    }



    /** 构造销售开单的扫码意图 */
    private static Intent buildSaleScanIntent(ProductSelectRepository mRepository) {
        Intent intent;
        // With in/out stock on, the generic scan action is used and none of the no-warehouse flags
        // are set. Otherwise the no-warehouse sale scan action also carries the low-price-warning
        // setting and whether the sale type is 0.
        if (mRepository.isOpenIO()) {
            intent = new Intent(WiseActions.Scan_Action);
        } else {
            intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
            intent.putExtra("IsNoWarehouseScan", true);// 未开启进出库的参数标志
            intent.putExtra("IsCheckSalePrice",mRepository.isOpenCheckSalePrice()); // 是否低价预警
            intent.putExtra("IsSale", mRepository.getSaleType() == 0); // 开单类型
            intent.putExtra("BillType", 1); // 开单类型
        }
        // Put outside the branch so that both actions carry BillType 1.
        intent.putExtra("BillType", 1);
        intent.putExtra("WarehouseId", mRepository.getWarehouseId()); // 仓库
        intent.putExtra("IsBusiContinuousScan", true); // 连续扫描
        intent.putExtra("class", SaleAddActivity.class.getName());

        intent.putExtra("ContactName", mRepository.getContactName()); // 客户名称
        intent.putExtra("ClientRank", mRepository.getClientRank()); // 客户等级
        intent.putExtra("SaleType", mRepository.getSaleType());

        intent.putExtra("IsHidePda", true);  // 隐藏pda主菜单
        return intent;
    }

    /** 构造销售订单的扫码意图 */
    private static Intent buildSaleOrderScanIntent(ProductSelectRepository mRepository) {
        Intent intent;
        if(mRepository.isOpenIO()) {
            intent = new Intent(WiseActions.Scan_Action);
        }else {
            intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
            intent.putExtra("IsNoWarehouseScan", true);// 未开启进出库的参数标志
            intent.putExtra("IsCheckSalePrice",mRepository.isOpenCheckSalePrice()); // 是否低价预警
            intent.putExtra("IsSale", mRepository.getSaleType() == 0); // 开单类型
            intent.putExtra("BillType", 3); // 开单类型
        }
        intent.putExtra("BillType", 3);
        // Sale orders send an empty warehouse id instead of the repository's warehouse.
        intent.putExtra("WarehouseId", ""); // 仓库  销售订单不传仓库
        intent.putExtra("IsBusiContinuousScan", true); // 连续扫描
        intent.putExtra("class", SaleOrderAdd.class.getName());

        intent.putExtra("ContactName", mRepository.getContactName()); // 客户名称
        intent.putExtra("ClientRank", mRepository.getClientRank()); // 客户等级
        intent.putExtra("SaleType", mRepository.getSaleType());

        intent.putExtra("IsHidePda", true);  // 隐藏pda主菜单
        return intent;
    }

    /** 构造销售退货的扫码意图 */
    private static Intent buildSaleReturnScanIntent(ProductSelectRepository mRepository) {
        Intent intent = new Intent();
        if (mRepository.isOpenIO()) {
            intent.setAction(WiseActions.Scan_Action);
        } else {
            intent.setAction(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
            intent.putExtra("IsNoWarehouseScan", true); // 未开启进出库的参数标志
            // isSaleType is true only for sale type 1 and IsSale only for sale type 0, so any
            // other sale type leaves both false. This builder sends no IsCheckSalePrice extra,
            // unlike the sale and sale-order builders.
            intent.putExtra("isSaleType", mRepository.getSaleType() == 1);
            intent.putExtra("IsSale", mRepository.getSaleType() == 0); // 开单类型
        }

        intent.putExtra("BillType", 2);
        intent.putExtra("IsBusiContinuousScan", true); // 连续扫描
        intent.putExtra("class", SaleReturnAddActivity.class.getName());
        intent.putExtra("SaleType", mRepository.getSaleType());

        // Sale return also sends the warehouse name, which the sale and sale-order builders do
        // not.
        intent.putExtra("WarehouseId", mRepository.getWarehouseId()); // 仓库
        intent.putExtra("ContactName", mRepository.getContactName()); // 客户名称
        intent.putExtra("ClientRank", mRepository.getClientRank()); // 客户等级
        intent.putExtra("WarehouseName", mRepository.getWarehouseName()); // 仓库名称

        intent.putExtra("IsHidePda", true); // 隐藏pda主菜单
        return intent;
    }


    /** 构造采购开单扫码的意图 */
    private static Intent buildPurchaseScanIntent(ProductSelectRepository mRepository) {
        // Purchase scans ignore isOpenIO and always use the generic scan action with a fixed scan
        // hint.
        Intent intent = new Intent(WiseActions.Scan_Action);
        intent.putExtra("ScanHint","请扫描商品 条形码/商品编号");
        intent.putExtra("class", PurchasedAddActivity.class.getName());
        intent.putExtra("IsBusiContinuousScan", true);
        intent.putExtra("WarehouseId", mRepository.getWarehouseId());
        intent.putExtra("WarehouseName", mRepository.getWarehouseName());
        intent.putExtra("BranchName", mRepository.getBranchName());
        // The branch id comes from the logged-in user singleton, while the branch name comes from
        // the repository.
        intent.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
        intent.putExtra("ContactName", mRepository.getContactName());
        intent.putExtra("BillType", 4);
        intent.putExtra("IsHidePda", true);  // 隐藏pda主菜单
        return intent;
    }

    /** 构造采购退货扫码的意图 */
    private static Intent buildPurchaseReturnScanIntent(ProductSelectRepository mRepository) {
        Intent intent = new Intent(WiseActions.Scan_Action);
        intent.putExtra("ScanHint","请扫描商品 条形码/商品编号");
        intent.putExtra("class", PurchasedReturnAddActivity.class.getName());
        intent.putExtra("IsBusiContinuousScan", true);
        intent.putExtra("WarehouseId", mRepository.getWarehouseId());
        intent.putExtra("WarehouseName", mRepository.getWarehouseName());
        intent.putExtra("BranchName", mRepository.getBranchName());
        intent.putExtra("ContactName", mRepository.getContactName());
        intent.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
        // Differs from the purchase builder only in the target activity and in BillType 5 instead
        // of 4.
        intent.putExtra("BillType", 5);
        intent.putExtra("IsHidePda", true);  // 隐藏pda主菜单
        return intent;
    }

}
