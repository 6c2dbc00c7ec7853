/*
 * Builds the ProductSelectRepository for a product-selection screen from its launch Intent. If a
 * serialized repository extra is present, it is restored and nothing else is read. Otherwise one
 * of three branches fills the repository: linked sale returns, bill types 3, 4 and 6, and all
 * other types. The linked-return branch returns early. The other two fall through to a shared
 * block that sets warehouse, order, branch, selected products and optional flags. Many missing
 * extras fall back to the logged-in account's settings in UserLoginInfo.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.util;

import android.content.Intent;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.WarehouseBean;

public class ProductSelectLaunchUtil {

    /**
     * 将Intent中的数据转化为ProductSelectRepository数据对象
     *
     * @param intent
     * @return
     */
    public static ProductSelectRepository putIntentDataToProductSelectBean(Intent intent) {

        if (intent.hasExtra("productSelectRepository")) {
            return ProductSelectRepository.objectFromData(intent.getStringExtra("productSelectRepository"));
        }

        ProductSelectRepository repository = new ProductSelectRepository();

        // Only the presence of isRelateReturn is checked, never its boolean value.
        if (intent.hasExtra("isRelateReturn")) {
            //关联销售退货单的情况
            repository.setBillType(intent.getIntExtra("billType", 0));
            // billCode is read only when billId is absent, and neither extra is required.
            if (intent.hasExtra("billId")) {
                //关联已有的销售关联退货单的情况
                repository.setBillId(intent.getStringExtra("billId"));
                repository.setOnlineOrderId(intent.getStringExtra("onlineOrderId"));
                repository.setSelectedList(ProductBean.getList(intent.getStringExtra("selectedProductList")));
                repository.setBillDetail(intent.getStringExtra("billDetail"));
            } else if (intent.hasExtra("billCode")) {
                repository.setBillCode(intent.getStringExtra("billCode"));
            }

            // When the intent has no isOpenIO extra, the account's setting is used.
            repository.setOpenIO(intent.getBooleanExtra("isOpenIO", UserLoginInfo.getInstances().getIsOpenIO()));

            // In this branch tax comes from the account rather than the intent: the sale or buy
            // rate, depending on isSaleModule. setOpenTax is not called at all when the account
            // has that tax switched off.
            if (repository.isSaleModule()) {
                if (UserLoginInfo.getInstances().getIsOpenSaleTaxRate()) {
                    repository.setTaxRate(UserLoginInfo.getInstances().getSaleTaxRate());
                    repository.setOpenTax(true);
                }
                // Only the sale side reads isMultiWarehouse. On the buy side the flag is left as
                // the repository was constructed.
                repository.setOpenMultiWarehouse(intent.getBooleanExtra("isMultiWarehouse", UserLoginInfo.getInstances().getIsOpenMultiWarehouse()));
            } else {
                if (UserLoginInfo.getInstances().getIsOpenBuyTaxRate()) {
                    repository.setTaxRate(UserLoginInfo.getInstances().getBuyTaxRate());
                    repository.setOpenTax(true);
                }
            }
            // With multi-warehouse off, the single warehouse is copied from the intent, and
            // getStringExtra yields null for a missing extra.
            if (!repository.isOpenMultiWarehouse()) {
                repository.setWarehouseId(intent.getStringExtra("warehouseId"));
                repository.setWarehouseName(intent.getStringExtra("warehouseName"));
            }
            // Returns before the shared block, so orderId, branch and the optional flags are never
            // read for linked returns.
            return repository;
        } else if (intent.getIntExtra("billType", 0) == 4 ||
                intent.getIntExtra("billType", 0) == 3 ||
                intent.getIntExtra("billType", 0) == 6) {
            // Reached for bill types 4, 3 or 6. A missing billType reads as 0 and goes to the
            // final else branch.
            repository.setContactName(intent.getStringExtra("supplierName"));
            repository.setOpenAllowNegativeInventory(intent.getBooleanExtra("isAllowNegativeInventory", false));
            // Tax rate and the tax flag come from the intent here, defaulting to 0 and false,
            // unlike the account-based values in the linked-return branch.
            repository.setTaxRate(intent.getDoubleExtra("taxRate", 0));
            repository.setOpenTax(intent.getBooleanExtra("isOpenTax", false));
            if (intent.hasExtra("billId")) {
                repository.setBillId(intent.getStringExtra("billId"));
            }
        } else {
            // All other bill types, including a missing one read as 0, end up in this branch.
            repository.setContactName(intent.getStringExtra("clientName"));
            repository.setSaleType(intent.getIntExtra("saleType", 0));
            repository.setClientRank(intent.getStringExtra("clientRank"));
            repository.setOpenSaleDetailDiscount(intent.getBooleanExtra("isOpenSaleDetailDiscount", false));
            // Price checking, multi-warehouse and negative inventory each fall back to the
            // account's setting when the intent lacks the extra.
            repository.setOpenCheckSalePrice(intent.getBooleanExtra("isCheckSalePrice", UserLoginInfo.getInstances().getIsCheckSalePrice()));
            repository.setOpenMultiWarehouse(intent.getBooleanExtra("isMultiWarehouse", UserLoginInfo.getInstances().getIsOpenMultiWarehouse()));
            // The shared block below sets billType again from the same extra, so the value is the
            // same either way.
            repository.setBillType(intent.getIntExtra("billType", 0));
            repository.setWarehouseBeans(WarehouseBean.getList(intent.getStringExtra("allWarehouseList")));
            repository.setOpenAllowNegativeInventory(intent.getBooleanExtra("isAllowNegativeInventory", UserLoginInfo.getInstances().getIsAllowNegativeInventory()));
            repository.setTaxRate(intent.getDoubleExtra("taxRate", 0));
            repository.setOpenTax(intent.getBooleanExtra("isOpenTax", false));
        }

        // Applied only when StringUtil.isStringEmpty does not report the id as empty. Otherwise
        // any warehouse set above is left as it is.
        if (!StringUtil.isStringEmpty(intent.getStringExtra("warehouseId"))) {
            repository.setWarehouseId(intent.getStringExtra("warehouseId"));
            repository.setWarehouseName(intent.getStringExtra("warehouseName"));
        }
        repository.setOrderId(intent.getStringExtra("orderId"));
        repository.setBillType(intent.getIntExtra("billType", 0));
        repository.setBranchName(intent.getStringExtra("branchName"));
        repository.setBranchId(intent.getStringExtra("branchId"));
        repository.setSelectedList(ProductBean.getList(intent.getStringExtra("selectedProductList")));
        // For branches that reach here, isOpenIO falls back to the account's setting when absent.
        repository.setOpenIO(intent.getBooleanExtra("isOpenIO", UserLoginInfo.getInstances().getIsOpenIO()));
        // Each of these optional values is written only when its extra exists, so an absent extra
        // keeps the repository's own value rather than the literal fallback given in the call.
        if (intent.hasExtra(("isFromAdd"))) repository.setIsFromAdd(intent.getBooleanExtra("isFromAdd", false));//是否是从详情新增
        if (intent.hasExtra("isOnlineOrder")) {
            repository.setOnlineOrder(intent.getBooleanExtra("isOnlineOrder", false));
        } //是否是第三方商城
        if (intent.hasExtra("isCanEditPrice")) { //是否能编辑价格
            repository.setCanEditPrice(intent.getBooleanExtra("isCanEditPrice", true));
        }

        if (intent.hasExtra("ClientId")) repository.setmClientId(intent.getStringExtra("ClientId"));
        // orderDetail fills the same bill-detail field that the linked-return branch fills from
        // billDetail.
        if (intent.hasExtra("orderDetail"))
            repository.setBillDetail(intent.getStringExtra("orderDetail"));
        return repository;
    }

}
