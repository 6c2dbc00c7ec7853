/*
 * Builds the Intent extras that open the product-selection screens for sale, order-to-sale, sale
 * return, purchase, order-to-purchase, purchase return and bill-linked return, and decodes those
 * extras back into a ProductSelectRepository on the receiving screen. Each launchActivityFor*
 * method hands its arguments to a matching public get*Intent builder, may add an isFromAdd flag,
 * binds the target class and starts it. The builders and putIntentDataToProductSelectBean share
 * one set of string keys, so a key renamed on one side silently falls back to the reader's default
 * on the other. The reader picks its path from three markers: a serialized productSelectRepository
 * extra, an isRelateReturn flag, or the billType number.
 */
package com.obbedor.wise.seller.activity.goods.select.util;

import android.app.Activity;
import android.content.Intent;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.WarehouseBean;
import com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListActivity;

import org.json.JSONArray;

/**
 * Holds only static methods and no fields, so every call builds a fresh Intent or repository and
 * nothing is shared between calls.
 */
public class ProductSelectLaunchUtil {
    /**
     * 销售
     * */
    public static void launchActivityForSale(Activity context,
                                             Class<?> next,
                                             int requestCode,
                                             int saleType,
                                             String clientName,
                                             String clientRank,
                                             String warehouseName,
                                             String warehouseId,
                                             String branchName,
                                             String branchId,
                                             boolean isAllowNegativeInventory,
                                             boolean isOpenSaleDetailDiscount,
                                             boolean isCheckSalePrice,
                                             boolean isMultiWarehouse,
                                             String selectedProductList,
                                             JSONArray allWarehouseList,
                                             String orderId,
                                             boolean isOpenIO,
                                             boolean isOpenTax,
                                             double taxRate,
                                             boolean isOtherModuleLoaded){
        // The extras are built by the public getSaleIntent without any target class, so the same
        // extras can be reused with another destination; the component is attached only
        // afterwards.
        Intent intent = getSaleIntent(saleType, clientName, clientRank, warehouseName, warehouseId, branchName, branchId, isAllowNegativeInventory, isOpenSaleDetailDiscount, isCheckSalePrice, isMultiWarehouse, selectedProductList, allWarehouseList, orderId, isOpenIO, isOpenTax, taxRate);
        // Classes are compared by fully qualified name. isFromAdd is added only when the
        // destination is ProductSelectedListActivity and isOtherModuleLoaded is false; otherwise
        // the key is absent and the reader keeps the repository's own default.
        if(next.getName().equals(ProductSelectedListActivity.class.getName()) && !isOtherModuleLoaded)
            intent.putExtra("isFromAdd",true);
        intent.setClass(context, next);
        // The result comes back to context's onActivityResult under the requestCode the caller
        // supplied.
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * Sale extras, stamped with billType 1. The reader sends every billType other than 3, 4 and 6
     * through its sale path, which is the path that reads clientName, saleType, clientRank, the
     * discount and price-check flags and allWarehouseList.
     */
    public static Intent getSaleIntent(int saleType,
                                             String clientName,
                                             String clientRank,
                                             String warehouseName,
                                             String warehouseId,
                                             String branchName,
                                             String branchId,
                                             boolean isAllowNegativeInventory,
                                             boolean isOpenSaleDetailDiscount,
                                             boolean isCheckSalePrice,
                                             boolean isMultiWarehouse,
                                             String selectedProductList,
                                             JSONArray allWarehouseList,
                                             String orderId,
                                             boolean isOpenIO,
                                             boolean isOpenTax,
                                             double taxRate){
        // A fresh Intent with no component set; launchActivityForSale or another caller must call
        // setClass before starting it.
        Intent intent = new Intent();
        intent.putExtra("billType",1);
        intent.putExtra("saleType",saleType);
        intent.putExtra("clientName", clientName);
        intent.putExtra("clientRank", clientRank);
        intent.putExtra("warehouseName", warehouseName);
        intent.putExtra("warehouseId", warehouseId);
        intent.putExtra("branchName", branchName);
        intent.putExtra("branchId", branchId);
        intent.putExtra("isAllowNegativeInventory", isAllowNegativeInventory);
        intent.putExtra("isOpenSaleDetailDiscount", isOpenSaleDetailDiscount);
        intent.putExtra("isCheckSalePrice", isCheckSalePrice);
        intent.putExtra("isMultiWarehouse", isMultiWarehouse);
        intent.putExtra("orderId",orderId);
        // When StringUtil.isStringNotEmpty reports false, the JSON text "[]" is sent instead, so
        // the reader's ProductBean.getList always receives an array literal for an empty
        // selection.
        intent.putExtra("selectedProductList", !StringUtil.isStringNotEmpty(selectedProductList)?"[]":selectedProductList);
        // A null warehouse array is stored as a null extra here, whereas getSaleOrderIntent and
        // getSaleReturnIntent store "[]"; the reader passes whichever it gets to
        // WarehouseBean.getList.
        intent.putExtra("allWarehouseList", allWarehouseList!=null?allWarehouseList.toString():null);
        intent.putExtra("isOpenIO",isOpenIO);
        intent.putExtra("isOpenTax",isOpenTax);
        // Stored as a primitive double; the reader uses getDoubleExtra with default 0.00, which
        // only returns this value because it was put as a double.
        intent.putExtra("taxRate",taxRate);
        return intent;
    }

    /**
     * 订单转销售单
     * */
    public static void launchActivityForSaleOrder(Activity context,
                                                  Class<?> next,
                                                  int requestCode,
                                                  int saleType,
                                                  String clientName,
                                                  String clientRank,
                                                  String warehouseName,
                                                  String warehouseId,
                                                  String branchName,
                                                  String branchId,
                                                  boolean isAllowNegativeInventory,
                                                  boolean isOpenSaleDetailDiscount,
                                                  boolean isCheckSalePrice,
                                                  boolean isMultiWarehouse,
                                                  String selectedProductList,
                                                  JSONArray allWarehouseList,
                                                  String orderId,
                                                  boolean isOpenIO,
                                                  boolean isOpenTax,
                                                  double taxRate){
        // Same flow as launchActivityForSale, but there is no isOtherModuleLoaded parameter.
        Intent intent = getSaleOrderIntent(saleType, clientName, clientRank, warehouseName, warehouseId, branchName, branchId, isAllowNegativeInventory, isOpenSaleDetailDiscount, isCheckSalePrice, isMultiWarehouse, selectedProductList, allWarehouseList, orderId, isOpenIO, isOpenTax, taxRate);
        // isFromAdd is added whenever the destination is ProductSelectedListActivity, with no
        // module check.
        if(next.getName().equals(ProductSelectedListActivity.class.getName()))
            intent.putExtra("isFromAdd",true);
        intent.setClass(context, next);
        // The caller's requestCode is used, so onActivityResult must match on that value.
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * Puts the same keys as getSaleIntent; billType is 5, and a null allWarehouseList becomes "[]"
     * instead of a null extra. Since 5 is not 3, 4 or 6, the reader treats it as a sale bill.
     */
    public static Intent getSaleOrderIntent(int saleType,
                                               String clientName,
                                               String clientRank,
                                               String warehouseName,
                                               String warehouseId,
                                               String branchName,
                                               String branchId,
                                               boolean isAllowNegativeInventory,
                                               boolean isOpenSaleDetailDiscount,
                                               boolean isCheckSalePrice,
                                               boolean isMultiWarehouse,
                                               String selectedProductList,
                                               JSONArray allWarehouseList,
                                               String orderId,
                                               boolean isOpenIO,
                                               boolean isOpenTax,
                                               double taxRate){
        Intent intent = new Intent();
        intent.putExtra("billType",5);
        intent.putExtra("saleType",saleType);
        intent.putExtra("clientName", clientName);
        intent.putExtra("clientRank", clientRank);
        intent.putExtra("warehouseName", warehouseName);
        intent.putExtra("warehouseId", warehouseId);
        intent.putExtra("branchName", branchName);
        intent.putExtra("branchId", branchId);
        intent.putExtra("isAllowNegativeInventory", isAllowNegativeInventory);
        intent.putExtra("isOpenSaleDetailDiscount", isOpenSaleDetailDiscount);
        intent.putExtra("isCheckSalePrice", isCheckSalePrice);
        intent.putExtra("isMultiWarehouse", isMultiWarehouse);
        intent.putExtra("orderId",orderId);
        intent.putExtra("selectedProductList", !StringUtil.isStringNotEmpty(selectedProductList)?"[]":selectedProductList);
        // The "[]" fallback means the reader's WarehouseBean.getList gets an empty JSON array
        // rather than a missing value.
        intent.putExtra("allWarehouseList",allWarehouseList!=null?allWarehouseList.toString():"[]");
        intent.putExtra("isOpenIO",isOpenIO);
        intent.putExtra("isOpenTax",isOpenTax);
        intent.putExtra("taxRate",taxRate);
        return intent;
    }

    /**
     * 销售退货
     * */
    public static void launchActivityForSaleReturn(Activity context,
                                                   Class<?> next,
                                                   int requestCode,
                                                   int saleType,
                                                   String clientName,
                                                   String clientRank,
                                                   String warehouseName,
                                                   String warehouseId,
                                                   String branchName,
                                                   String branchId,
                                                   boolean isAllowNegativeInventory,
                                                   boolean isOpenSaleDetailDiscount,
                                                   boolean isCheckSalePrice,
                                                   boolean isMultiWarehouse,
                                                   String selectedProductList,
                                                   JSONArray allWarehouseList,
                                                   String orderId,
                                                   boolean isOpenIO,
                                                   boolean isOpenTax,
                                                   double taxRate){
        // Same flow as launchActivityForSaleOrder, with the return builder.
        Intent intent = getSaleReturnIntent(saleType, clientName, clientRank, warehouseName, warehouseId, branchName, branchId, isAllowNegativeInventory, isOpenSaleDetailDiscount, isCheckSalePrice, isMultiWarehouse, selectedProductList, allWarehouseList, orderId, isOpenIO, isOpenTax, taxRate);
        // isFromAdd is unconditional for ProductSelectedListActivity here as well.
        if(next.getName().equals(ProductSelectedListActivity.class.getName()))
            intent.putExtra("isFromAdd",true);
        intent.setClass(context, next);
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * Mirrors getSaleOrderIntent key for key, including the "[]" fallbacks; only billType differs,
     * set to 2, which the reader still routes through its sale path.
     */
    public static Intent getSaleReturnIntent(int saleType,
                                               String clientName,
                                               String clientRank,
                                               String warehouseName,
                                               String warehouseId,
                                               String branchName,
                                               String branchId,
                                               boolean isAllowNegativeInventory,
                                               boolean isOpenSaleDetailDiscount,
                                               boolean isCheckSalePrice,
                                               boolean isMultiWarehouse,
                                               String selectedProductList,
                                               JSONArray allWarehouseList,
                                               String orderId,
                                               boolean isOpenIO,
                                               boolean isOpenTax,
                                               double taxRate){
        Intent intent = new Intent();
        intent.putExtra("billType",2);
        intent.putExtra("saleType",saleType);
        intent.putExtra("clientName", clientName);
        intent.putExtra("clientRank", clientRank);
        intent.putExtra("warehouseName", warehouseName);
        intent.putExtra("warehouseId", warehouseId);
        intent.putExtra("branchName", branchName);
        intent.putExtra("branchId", branchId);
        intent.putExtra("isAllowNegativeInventory", isAllowNegativeInventory);
        intent.putExtra("isOpenSaleDetailDiscount", isOpenSaleDetailDiscount);
        intent.putExtra("isCheckSalePrice", isCheckSalePrice);
        intent.putExtra("isMultiWarehouse", isMultiWarehouse);
        intent.putExtra("orderId",orderId);
        intent.putExtra("selectedProductList", !StringUtil.isStringNotEmpty(selectedProductList)?"[]":selectedProductList);
        intent.putExtra("allWarehouseList",allWarehouseList != null?allWarehouseList.toString():"[]");
        intent.putExtra("isOpenIO",isOpenIO);
        intent.putExtra("isOpenTax",isOpenTax);
        intent.putExtra("taxRate",taxRate);
        return intent;
    }

    /**
     * 采购
     * */
    public static void launchActivityForBuy(Activity context,
                                            Class<?> next,
                                            String selectedProductList,
                                            String warehouseId,
                                            String warehouseName,
                                            String supplierName,
                                            String branchId,
                                            String branchName,
                                            Double taxRate,
                                            boolean isOpenTax,
                                            String orderId,
                                            boolean isOtherModuleLoaded){
        // The builder takes orderId, isOpenTax, taxRate in a different order than this method's
        // parameters, matched by position. taxRate is a boxed Double unboxed into the builder's
        // double, so a null taxRate throws NullPointerException before anything launches.
        Intent intent = getBuyIntent(selectedProductList, warehouseId, warehouseName, supplierName, branchId, branchName, orderId, isOpenTax, taxRate);
        // Same isFromAdd rule as the sale launcher: only for ProductSelectedListActivity and only
        // when isOtherModuleLoaded is false.
        if(next.getName().equals(ProductSelectedListActivity.class.getName())&& !isOtherModuleLoaded)
            intent.putExtra("isFromAdd",true);
        intent.setClass(context, next);
        // Uses the fixed request code 33 instead of a caller-supplied one, so the calling activity
        // must match on 33 in onActivityResult.
        context.startActivityForResult(intent, 33);
    }

    /**
     * Purchase extras with billType 3. No isAllowNegativeInventory, isOpenIO or isMultiWarehouse
     * key is put, so the reader falls back to false for negative inventory and to UserLoginInfo's
     * isOpenIO setting.
     */
    public static Intent getBuyIntent(String selectedProductList,
                                      String warehouseId,
                                      String warehouseName,
                                      String supplierName,
                                      String branchId,
                                      String branchName,
                                      String orderId,
                                      boolean isOpenTax,
                                      double taxRate){
        Intent intent = new Intent();
        // product_state and class are not read by putIntentDataToProductSelectBean; they remain on
        // the intent for the screen that receives it.
        intent.putExtra("product_state", "1");
        intent.putExtra("class", PurchasedAddActivity.class.getName());
        intent.putExtra("warehouseId", warehouseId);
        intent.putExtra("warehouseName", warehouseName);
        intent.putExtra("branchName", branchName);
        intent.putExtra("taxRate", taxRate);
        intent.putExtra("supplierName", supplierName);
        intent.putExtra("branchId", branchId);
        intent.putExtra("billType", 3);
        intent.putExtra("isOpenTax", isOpenTax);
        intent.putExtra("orderId",orderId);
        // Same empty-selection rule as the sale builders: the reader always gets "[]" rather than
        // an empty value.
        intent.putExtra("selectedProductList", !StringUtil.isStringNotEmpty(selectedProductList)?"[]":selectedProductList);
        return intent;
    }

    /**
     * 订单转采购
     * */
    public static void launchActivityForBuyOrder(Activity context,
                                                 Class<?> next,
                                                 String selectedProductList,
                                                 String warehouseId,
                                                 String warehouseName,
                                                 String supplierName,
                                                 String branchId,
                                                 String branchName,
                                                 String orderId,
                                                 boolean isOpenTax,
                                                 double taxRate){
        // No isOtherModuleLoaded parameter exists here, and taxRate is already a primitive double.
        Intent intent = getBuyOrderIntent(selectedProductList, warehouseId, warehouseName, supplierName, branchId, branchName, orderId, isOpenTax, taxRate);
        // The class is bound before isFromAdd is added; both only modify the same Intent before it
        // is started, so the order has no effect.
        intent.setClass(context, next);
        if(next.getName().equals(ProductSelectedListActivity.class.getName()))
            intent.putExtra("isFromAdd",true);
        // Same fixed request code 33 as launchActivityForBuy.
        context.startActivityForResult(intent, 33);
    }

    /**
     * Same keys as getBuyIntent but with billType 6; the reader's purchase path treats 3, 4 and 6
     * alike apart from billId.
     */
    public static Intent getBuyOrderIntent(String selectedProductList,
                                      String warehouseId,
                                      String warehouseName,
                                      String supplierName,
                                      String branchId,
                                      String branchName,
                                      String orderId,
                                      boolean isOpenTax,
                                      double taxRate){
        Intent intent = new Intent();
        intent.putExtra("product_state", "1");
        intent.putExtra("class", PurchasedAddActivity.class.getName());
        intent.putExtra("warehouseId", warehouseId);
        intent.putExtra("warehouseName", warehouseName);
        intent.putExtra("branchName", branchName);
        intent.putExtra("supplierName", supplierName);
        intent.putExtra("branchId", branchId);
        intent.putExtra("billType", 6);
        intent.putExtra("orderId",orderId);
        intent.putExtra("isOpenTax",isOpenTax);
        intent.putExtra("taxRate",taxRate);
        intent.putExtra("selectedProductList", !StringUtil.isStringNotEmpty(selectedProductList)?"[]":selectedProductList);
        return intent;
    }

    /**
     * 采购退货
     * */
    public static void launchActivityForBuyReturn(Activity context,
                                                  Class<?> next,
                                                  String selectedProductList,
                                                  String warehouseId,
                                                  String warehouseName,
                                                  String supplierName,
                                                  String branchId,
                                                  boolean isOpenTax,
                                                  double taxRate,
                                                  String billId){
        // No branchName or orderId reaches the intent, so the reader stores null for both on the
        // repository.
        Intent intent = getBuyReturnIntent(selectedProductList, warehouseId, warehouseName, supplierName, branchId, isOpenTax, taxRate, billId);
        if(next.getName().equals(ProductSelectedListActivity.class.getName()))
            intent.putExtra("isFromAdd",true);
        intent.setClass(context, next);
        // Started with startActivity, so unlike the sale and purchase launchers no result is
        // delivered back to context.
        context.startActivity(intent);
    }

    /**
     * Purchase return extras with billType 4. This is the only purchase builder that puts billId,
     * which the reader's purchase path copies only when the key exists.
     */
    public static Intent getBuyReturnIntent(String selectedProductList,
                                      String warehouseId,
                                      String warehouseName,
                                      String supplierName,
                                      String branchId,
                                      boolean isOpenTax,
                                      double taxRate,
                                      String billId){
        Intent intent = new Intent();
        intent.putExtra("billType", 4);
        intent.putExtra("warehouseId", warehouseId);
        intent.putExtra("warehouseName", warehouseName);
        intent.putExtra("supplierName", supplierName);
        intent.putExtra("branchId", branchId);
        intent.putExtra("isOpenTax", isOpenTax);
        intent.putExtra("taxRate", taxRate);
        intent.putExtra("billId", billId);
        intent.putExtra("selectedProductList", !StringUtil.isStringNotEmpty(selectedProductList)?"[]":selectedProductList);
        return intent;
    }

    /**
     * billType is supplied by the caller and passed straight through.
     */
    public static void launchActivityForBillReturn(Activity context,
                                                   Class<?> next,
                                                   String billId,
                                                   String billCode,
                                                   String onlineOrderId,
                                                   String selectedProductList,
                                                   String billDetail,
                                                   int billType){
        Intent intent = getBillReturnIntent(billId, billCode, onlineOrderId, selectedProductList, billDetail, billType);
        if(next.getName().equals(ProductSelectedListActivity.class.getName()))
            intent.putExtra("isFromAdd",true);
        intent.setClass(context, next);
        // Started without a request code, so no result returns to context.
        context.startActivity(intent);
    }

    /**
     * isRelateReturn sends the reader into its bill-linked return path, which reads billType,
     * billId or billCode, onlineOrderId, the selection and billDetail but none of the warehouse,
     * branch, client or supplier keys.
     */
    public static Intent getBillReturnIntent(String billId,
                                              String billCode,
                                              String onlineOrderId ,
                                              String selectedProductList,
                                              String billDetail,
                                              int billType){
        Intent intent = new Intent();
        intent.putExtra("billType", billType);
        intent.putExtra("isRelateReturn", true);
        intent.putExtra("billId", billId);
        intent.putExtra("billCode", billCode);
        intent.putExtra("onlineOrderId", onlineOrderId);
        // Same "[]" fallback for an empty selection as the other builders.
        intent.putExtra("selectedProductList", !StringUtil.isStringNotEmpty(selectedProductList)?"[]":selectedProductList);
        intent.putExtra("billDetail", billDetail);
        return intent;
    }

    /**
     * Rebuilds the selection state on the receiving screen. A serialized productSelectRepository
     * extra wins outright; otherwise isRelateReturn selects the bill-linked return path; otherwise
     * billType 3, 4 or 6 selects the purchase path, and any other value, including a missing
     * billType read as 0, the sale path. Absent keys fall back to false, 0, 0.00, null or the
     * logged-in user's UserLoginInfo setting, as each getter below specifies.
     */
    public static ProductSelectRepository putIntentDataToProductSelectBean(Intent intent){
        ProductSelectRepository productSelectBean = null;
        if(intent.hasExtra("productSelectRepository")) {
            // The whole repository is restored from its string form; no other extra, isFromAdd
            // included, is consulted on this path.
            productSelectBean = ProductSelectRepository.objectFromData(intent.getStringExtra("productSelectRepository"));
        }else{
            // A fresh repository filled only from individual extras; fields this path never sets
            // keep the repository's own defaults.
            productSelectBean = new ProductSelectRepository();
            if(intent.hasExtra("isRelateReturn")){
                // billType is stored first, before isSaleModule is called further down.
                productSelectBean.setBillType(intent.getIntExtra("billType",0));
                // billId takes precedence over billCode. onlineOrderId, the selected list and
                // billDetail are read only together with billId; an intent that has only billCode
                // leaves them unset.
                if(intent.hasExtra("billId")) {
                    productSelectBean.setBillId(intent.getStringExtra("billId"));
                    productSelectBean.setOnlineOrderId(intent.getStringExtra("onlineOrderId"));
                    productSelectBean.setSelectedList(ProductBean.getList(intent.getStringExtra("selectedProductList")));
                    productSelectBean.setBillDetail(intent.getStringExtra("billDetail"));
                }else if(intent.hasExtra("billCode")){
                    productSelectBean.setBillCode(intent.getStringExtra("billCode"));
                }
                // Without an isOpenIO extra, the user's global setting from UserLoginInfo is used.
                productSelectBean.setOpenIO(intent.getBooleanExtra("isOpenIO", UserLoginInfo.getInstances().getIsOpenIO()));
                // Tax settings here come from the user's sale or purchase configuration, not from
                // the intent; when the matching switch is off, taxRate and openTax keep the
                // repository defaults.
                if(productSelectBean.isSaleModule()){
                    if(UserLoginInfo.getInstances().getIsOpenSaleTaxRate()) {
                        productSelectBean.setTaxRate(UserLoginInfo.getInstances().getSaleTaxRate());
                        productSelectBean.setOpenTax(true);
                    }
                    // Multi-warehouse is set only for sale-module bills on this path;
                    // purchase-module bills keep the default.
                    productSelectBean.setOpenMultiWarehouse(intent.getBooleanExtra("isMultiWarehouse", UserLoginInfo.getInstances().getIsOpenMultiWarehouse()));
                }else{
                    if(UserLoginInfo.getInstances().getIsOpenBuyTaxRate()) {
                        productSelectBean.setTaxRate(UserLoginInfo.getInstances().getBuyTaxRate());
                        productSelectBean.setOpenTax(true);
                    }
                }
            }else{
                // bill types 4, 3 and 6 are the purchase bills (return, purchase, order)
                if(intent.getIntExtra("billType",0) == 4 ||intent.getIntExtra("billType",0) == 3 || intent.getIntExtra("billType",0) == 6) {
                    // The supplier name goes into the same contactName field that the sale path
                    // fills with clientName.
                    productSelectBean.setContactName(intent.getStringExtra("supplierName"));
                    // None of the purchase builders in this class put isAllowNegativeInventory, so
                    // for their intents this is false.
                    productSelectBean.setOpenAllowNegativeInventory(intent.getBooleanExtra("isAllowNegativeInventory", false));
                    // Example: getBuyOrderIntent puts taxRate 0.13 as a double, which is read back
                    // as 0.13; an intent without the key yields 0.00.
                    productSelectBean.setTaxRate(intent.getDoubleExtra("taxRate",0.00));
                    productSelectBean.setOpenTax(intent.getBooleanExtra("isOpenTax", false));
                    // Among this class's builders only getBuyReturnIntent puts billId.
                    if(intent.hasExtra("billId"))
                        productSelectBean.setBillId(intent.getStringExtra("billId"));
                }
                else {
                    // Reached for billType 1, 5 and 2 from the sale builders and for any billType
                    // outside 3, 4 and 6.
                    productSelectBean.setContactName(intent.getStringExtra("clientName"));
                    productSelectBean.setSaleType(intent.getIntExtra("saleType", 0));
                    productSelectBean.setClientRank(intent.getStringExtra("clientRank"));
                    productSelectBean.setOpenSaleDetailDiscount(intent.getBooleanExtra("isOpenSaleDetailDiscount",false));
                    // Price check, multi-warehouse and negative inventory fall back to the user's
                    // UserLoginInfo settings when absent, while sale detail discount and tax fall
                    // back to false.
                    productSelectBean.setOpenCheckSalePrice(intent.getBooleanExtra("isCheckSalePrice", UserLoginInfo.getInstances().getIsCheckSalePrice()));
                    productSelectBean.setOpenMultiWarehouse(intent.getBooleanExtra("isMultiWarehouse", UserLoginInfo.getInstances().getIsOpenMultiWarehouse()));
                    productSelectBean.setBillType(intent.getIntExtra("billType",0));
                    // getSaleIntent may have stored a null here, while the order and return
                    // builders store "[]".
                    productSelectBean.setWarehouseBeans(WarehouseBean.getList(intent.getStringExtra("allWarehouseList")));
                    productSelectBean.setOpenAllowNegativeInventory(intent.getBooleanExtra("isAllowNegativeInventory", UserLoginInfo.getInstances().getIsAllowNegativeInventory()));
                    productSelectBean.setTaxRate(intent.getDoubleExtra("taxRate",0.00));
                    productSelectBean.setOpenTax(intent.getBooleanExtra("isOpenTax", false));

                }
                // From here on both the purchase and sale paths read the same keys.
                productSelectBean.setWarehouseId(intent.getStringExtra("warehouseId"));
                productSelectBean.setWarehouseName(intent.getStringExtra("warehouseName"));
                productSelectBean.setOrderId(intent.getStringExtra("orderId"));
                // The purchase path sets billType only here, so this line is what gives purchase
                // repositories their bill type; on the sale path it repeats the earlier value.
                productSelectBean.setBillType(intent.getIntExtra("billType",0));

                productSelectBean.setBranchName(intent.getStringExtra("branchName"));
                productSelectBean.setBranchId(intent.getStringExtra("branchId"));
                // The builders always put a JSON array string here, "[]" when nothing was
                // selected.
                productSelectBean.setSelectedList(ProductBean.getList(intent.getStringExtra("selectedProductList")));
                // Purchase builders never put isOpenIO, so their repositories take the
                // UserLoginInfo setting.
                productSelectBean.setOpenIO(intent.getBooleanExtra("isOpenIO",UserLoginInfo.getInstances().getIsOpenIO()));
                // Only applied when a launcher added the key; otherwise the repository keeps its
                // own default.
                if(intent.hasExtra("isFromAdd"))
                    productSelectBean.setmIsFromAdd(intent.getBooleanExtra("isFromAdd",false));
            }
        }
        return productSelectBean;
    }
}
