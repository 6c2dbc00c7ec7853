/*
 * Builds org.json request bodies for the seller app's sales, purchase, transfer, stock, warehouse,
 * product, unit, print, coupon and red-packet screens. Each method hands its body to the inherited
 * requestServer along with a server path and one of the public action-tag constants declared
 * below. Most paths go through APPUrl.getTransPath, but the product label, product relation and
 * red-packet methods pass a bare path string. Many bodies also read session values such as user,
 * account-set (SOB), contact and branch ids from the UserLoginInfo singleton, and product type or
 * permissions from BusiUtil. The methods do not depend on one another, except that the
 * single-warehouse lock update can go on to call changeSOBState.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.basedata.warehouse.Warehouse;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交互请求类，服务器请求对象封装
 * 
 */
public class SaleAndStorageBusiness extends CommonBusiness {
    /**
     * The activity is passed straight to CommonBusiness. Every request method below then sends
     * through the inherited requestServer, so an instance is tied to the activity it was built
     * with.
     */
    public SaleAndStorageBusiness(BaseActivity activity) {
        super(activity);
    }

    /**
     * Action tags for sale bills. Each is the third argument of a requestServer call. Values in
     * this group carry a class-name prefix, while many tags further down are bare names, so a
     * value written out by hand has to match the constant's text exactly.
     */
    public static final String ACT_Sale_removeSale = "SaleAndStorageBusiness.ACT_Sale_removeSale";
    public static final String ACT_Sale_SaveSale = "SaleAndStorageBusiness.ACT_Sale_SaveSale";
    public static final String ACT_Sale_QuerySales = "SaleAndStorageBusiness.ACT_Sale_QuerySales";
    public static final String ACT_Sale_QuerySaleById = "SaleAndStorageBusiness.ACT_Sale_QuerySaleById";
    public static final String ACT_Sale_UpdateSaleInfo = "SaleAndStorageBusiness.ACT_Sale_UpdateSaleInfo";
    public static final String ACT_Sale_UpdateSalePayState = "SaleAndStorageBusiness.ACT_Sale_UpdateSalePayState";

    /**
     * Purchase bill tags. Their values use the lower-case method-style suffix rather than
     * repeating the constant's name.
     */
    public static final String ACT_queryBuyList = "SaleAndStorageBusiness.queryBuyList";
    public static final String ACT_queryBuyById = "SaleAndStorageBusiness.queryBuyById";
    public static final String ACT_saveBuyBill = "SaleAndStorageBusiness.saveBuyBill";

    /**
     * Used only by the product list queries. The two queryProduct overloads both send with this
     * tag.
     */
    public static final String ACT_QueryProduct = "SaleAndStorageBusiness.ACT_QueryProduct";

    /**
     * Tag for the stock balance query built by queryInventory.
     */
    public static final String ACT_QueryInventory = "SaleAndStorageBusiness.ACT_QueryInventory";

    /**
     * Stock-taking (StoreReserve) tags. The ChangeSOBState and adjustment tags further down belong
     * to the same area.
     */
    public static final String ACT_StoreReserve_SaveReserve = "ACT_StoreReserve_SaveReserve";
    public static final String ACT_StoreReserve_SaveBillOne = "ACT_StoreReserve_SaveBillOne";
    public static final String ACT_StoreReserve_WriteBack = "ACT_StoreReserve_WriteBack";
    public static final String ACT_GetAllReserve = "ACT_GetAllReserve";

    /**
     * queryMerchandiseListToLabelPrint, queryMerchandiseListForRelate and
     * queryMerchandiseListForLabel all send with this one tag and the same path, so the tag alone
     * does not show which of the three built a request.
     */
    public static final String ACT_QueryMerchandiseList = "QueryMerchandiseList";
    public static final String ACT_QueryInitMerchandiseList = "ACT_QueryInitMerchandiseList";

    /**
     * 查询商品批次列表
     */
    public static final String ACT_Product_QueryMerchandiseSnList = "ACT_Product_QuerySnList";

    /**
     * Tag for the single-product lookup in queryMerchandiseById.
     */
    public static final String ACT_QueryMerchandiseById = "ACT_QueryMerchandiseById";

    /**
     * Tag for queryMerchandiseByBarCode.
     */
    public static final String ACT_QueryMerchandiseByBarCode = "ACT_QueryMerchandiseByBarCode";

    public static final String ACT_RemoveMerchandise = "ACT_RemoveMerchandise";
    public static final String ACT_SaveMerchandise = "ACT_SaveMerchandise";

    /**
     * Tag for querySaleExchangeById, the only sale-exchange request in this class.
     */
    public static final String ACT_SaleExchange_QuerySaleExchangeById = "SaleAndStorageBusiness.ACT_SaleExchange_QuerySaleExchangeById";

    /**
     * 销售退回
     */
    public static final String ACT_SaleReturn_QuerySaleReturnList = "ACT_SaleReturn_QuerySaleReturnList";
    /**
     * Sale return tags. Only querySaleReturnById among them is sent by a method in this class.
     */
    public static final String ACT_SaleReturn_QuerySaleReturnById = "ACT_SaleReturn_QuerySaleReturnById";
    public static final String ACT_SaleReturn_SaveSaleReturn = "ACT_SaleReturn_SaveSaleReturn";
    public static final String ACT_SaleReturn_WriteBackSaleReturn = "ACT_SaleReturn_WriteBackSaleReturn";
    
    /**
     * 采购退回
     */
    public static final String ACT_BuyReturn_QueryBuyReturnList = "ACT_BuyReturn_QueryBuyReturnList";
    /**
     * Purchase return tags. queryBuyReturnById sends with the ById tag.
     */
    public static final String ACT_BuyReturn_QueryBuyReturnById = "ACT_BuyReturn_QueryBuyReturnById";
    public static final String ACT_BuyReturn_SaveBuyReturn = "ACT_BuyReturn_SaveBuyReturn";
    public static final String ACT_BuyReturn_WriteBackBuyReturn = "ACT_BuyReturn_WriteBackBuyReturn";
    
    /**
     * 仓库、门店
     */
    public static final String ACT_Branch_QueryBranchList = "ACT_Branch_QueryBranchList";
    /**
     * Branch and warehouse tags. Both queryWareHouseDropDownList overloads share the drop-down
     * tag, and all three updateWarehouseLockState overloads share the lock-state tag below.
     */
    public static final String ACT_Branch_queryBranchDropDownList = "ACT_Branch_queryBranchDropDownList";
    public static final String ACT_WareHouse_QueryWareHouseDropDownList = "ACT_WareHouse_QueryWareHouseDropDownList";
    public static final String ACT_WareHouse_QueryWareHouseList = "ACT_WareHouse_QueryWareHouseList";
    public static final String ACT_WareHouse_QueryWareHouseById = "ACT_WareHouse_QueryWareHouseById";
    public static final String ACT_WareHouse_UpdateWarehouseLockState = "ACT_WareHouse_UpdateWarehouseLockState";
    public static final String ACT_Product_QueryPropertyNameList = "ACT_Product_QueryPropertyNameList ";
    public static final String ACT_UnitSetting_QueryUnitList = "ACT_UnitSetting_QueryUnitList";
    public static final String ACT_ProductClassSetting_QueryProductClassList = "ACT_ProductClassSetting_QueryProductClassList";

    /**
     * Write-back tags for sale and purchase bills. The stock-taking write-back built by writeBack
     * uses ACT_StoreReserve_WriteBack instead.
     */
    public static final String ACT_Sale_WriteBackSale = "ACT_Sale_WriteBackSale";
    public static final String ACT_Buy_WriteBackBuy = "ACT_Buy_WriteBackBuy";

    // photo
    public static final String ACT_UploadProductPhotoLogo = "ACT_UploadProductPhotoLogo";
    /**
     * Tag for querySystemAllDefault. That request's body depends on product type and admin status.
     */
    public static final String ACT_querySystemAllDefault = "ACT_querySystemAllDefault";
    /**
     * 商品批次
     */
    public static String ACT_IO_SN_Select = "ACT_IO_SN_Select";

    /**
     * 商品近期价格
     */
    public static final String ACT_queryProductNearPrice = "ACT_queryProductNearPrice";

    /**
     * Tag for the instance method that sends the near-price-and-unit request. The static JSON
     * builder with a similar name sends nothing itself.
     */
    public static final String ACT_queryProductNearPriceAndUnitByClient = "ACT_queryProductNearPriceAndUnitByClient";

    public static final String ACT_QUERY_COMMODITY_DESCRIPTION = "ACT_QUERY_COMMODITY_DESCRIPTION";
    public static final String ACT_QUERY_COMMODITY_RELATE = "ACT_QUERY_COMMODITY_RELATE";
    /**
     * Tag for queryCurrentProductActivityCount.
     */
    public static final String ACT_QueryCurrentActivityCount = "ACT_QueryCurrentActivityCount";

    public static final String ACT_UnitSetting_RemoveUnit = "ACT_UnitSetting_RemoveUnit";
    public static final String ACT_UnitSetting_SaveUnit = "ACT_UnitSetting_SaveUnit";
    public static final String ACT_UnitSetting_QueryUnitById = "ACT_UnitSetting_QueryUnitById";
    public static final String ACT_ProductClassSetting_RemoveProductClass = "ACT_ProductClassSetting_RemoveProductClass";
    public static final String ACT_ProductClassSetting_SaveProductClass = "ACT_ProductClassSetting_SaveProductClass";
    public static final String ACT_SaleAndStorage_SavePropertyText = "ACT_SaleAndStorage_SavePropertyText";
    public static final String ACT_SaleAndStorage_delPropertyText = "ACT_SaleAndStorage_delPropertyText";
    /**
     * Unlike most tags here, this and the next are static but not final, so code elsewhere can
     * reassign them at runtime. A comparison against the field then uses whatever value it holds
     * at that moment.
     */
    public static String ACT_QueryGiftCount = "ACT_QueryGiftCount";
    public static String ACT_QueryIsHasGift = "ACT_QueryIsHasGift";
    public static final String ACT_Sn_QuerySnExist = "ACT_Sn_QuerySnExist";
    /**
     * Shared by queryAllSn and querySnAllTrack, which hit different paths. A response handler
     * keyed only on this tag cannot tell the two apart.
     */
    public static final String ACT_Sn_QueryAllSn = "SaleAndStorageBusiness.queryAllSn";
    public static final String ACT_Sn_QueryProductByCode = "ACT_Sn_QueryProductByCode";
    /**
     * Tag for queryUnitListForProductNearPrice.
     */
    public static final String ACT_queryUnitListForProductNearPrice = "ACT_queryUnitListForProductNearPrice";
    public static final String ACT_Config_TaxRate_Sale = "ACT_Config_TaxRate_Sale";
    public static final String ACT_Config_Sn = "ACT_Config_Sn";
    /**
     * Tag for queryRealTimeIO, which sends an empty body.
     */
    public static final String ACT_RealTime_IO = "ACT_RealTime_IO";
    public static final String ACT_SysConfig_PriceDecimalDigits = "ACT_SysConfig_PriceDecimalDigits";
    /**
     * Print-setting tags. savePrintSetting and saveDefaultPrintSetting both send with
     * ACT_savePrintSetting.
     */
    public static final String ACT_getSettingByUserIdAndType = "ACT_getSettingByUserIdAndType";
    public static final String ACT_getDefaultPrintDeviceByUserId = "ACT_getDefaultPrintDeviceByUserId";
    public static final String ACT_savePrintSetting = "ACT_savePrintSetting";
    /**
     * Sent by changeSOBState. That method can be triggered from the single-warehouse lock update.
     */
    public static final String ACT_StoreReserve_ChangeSOBState = "ACT_StoreReserve_ChangeSOBState";
    public static final String ACT_IsPrint = "ACT_IsPrint";
    /**
     * Tags for the product label and relation methods, which pass their paths without
     * APPUrl.getTransPath.
     */
    public static final String ACT_BatchUpdateProductLabel = "ACT_BatchUpdateProductLabel";
    public static final String ACT_BatchRemoveProductLabel = "ACT_BatchRemoveProductLabel";
    public static final String ACT_AddProductRelation = "ACT_AddProductRelation";
    public static final String ACT_ClearProductRelation = "ACT_ClearProductRelation";
    public static final String ACT_RedPacketList = "ACT_RedPacketList";

    /**
     * Transfer bill tags, one per transfer method below.
     */
    public static final String ACT_Transfer_QueryTransferList = "ACT_Transfer_QueryTransferList";
    public static final String ACT_Transfer_QueryTransferById = "ACT_Transfer_QueryTransferById";
    public static final String ACT_Bill_QueryProductCount = "ACT_Bill_QueryProductCount";
    public static final String ACT_Main_QuerySaleForMain = "ACT_Main_QuerySaleForMain";

    public static final String ACT_Transfer_QueryTransferDetailProductDetailSNList = "ACT_Transfer_QueryTransferDetailProductDetailSNList";
    public static final String ACT_Transfer_QueryTransferDetailProductDetail = "ACT_Transfer_QueryTransferDetailProductDetail";
    public static final String ACT_Transfer_SaveTransfer = "ACT_Transfer_SaveTransfer";
    public static final String ACT_Transfer_RemoveTransfer = "ACT_Transfer_RemoveTransfer";
    /**
     * Stock-taking adjustment tag.
     */
    public static final String ACT_StoreReserve_adjustment = "ACT_StoreReserve_adjustment";
    public static final String ACT_queryProductGetTranNearUnit = "ACT_queryProductGetTranNearUnit";
    /**
     * Purchase tax-rate config tag, the counterpart of ACT_Config_TaxRate_Sale.
     */
    public static final String ACT_Config_TaxRate_Buy = "ACT_Config_TaxRate_Buy";
    public static final String ACT_isSaleReturnAll = "ACT_isSaleReturnAll";
    /**
     * Tag for queryNearSpecialPriceByProductId.
     */
    public static final String ACT_QueryNearSpecialPriceByProductId = "ACT_QueryNearSpecialPriceByProductId";
    
    /**
     * 更新销售单支付信息
     */
    public void updateSaleInfo(String saleId, String accountId, String realPayAmt, int accountType, String deductAmt) throws JSONException {
        // All five values are sent as given, with no check here. Amounts stay strings, so their
        // format is whatever the caller produced. accountType is the only numeric field.
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("SaleId", saleId);
        jsonMsg.put("AccountId", accountId);
        jsonMsg.put("RealPayAmt", realPayAmt);
        jsonMsg.put("AccountType", accountType);
        jsonMsg.put("DeductAmt", deductAmt);
        requestServer(jsonMsg, APPUrl.getTransPath("User/Sale/UpdateSaleInfo"), ACT_Sale_UpdateSaleInfo);
    }
    
    /**
     * 更新销售单支付状态
     */
    public void updateSalePayState(String saleId, String tradeNo, String tradeTime) throws JSONException {
        // Sends the sale id together with the trade number and time supplied by the caller. No
        // other session fields are added.
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("SaleId", saleId);
        jsonMsg.put("TradeNo", tradeNo);
        jsonMsg.put("TradeTime", tradeTime);
        requestServer(jsonMsg, APPUrl.getTransPath("User/Sale/UpdateSalePayState"), ACT_Sale_UpdateSalePayState);
    }
    
    
    public void querySystemAllDefault(String branchId) throws JSONException {
        // BranchId is always present, even when branchId is null or empty.
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("BranchId", branchId);
        // 产品类型不为3且非管理员时传权限标识
        if (BusiUtil.getProductType() != 3 && !UserLoginInfo.getInstances().getIsAdmin()) {
            // Reached only when the product type is not 3 and the logged-in user is not an admin.
            // Admins, and every user under product type 3, send no PermFlag at all.
            jsonMsg.put("PermFlag", UserLoginInfo.getInstances().getPermFlag());
        }
        requestServer(jsonMsg, APPUrl.getTransPath("User/Common/QuerySystemAllDefault"), ACT_querySystemAllDefault);
    }

    /**
     * 上传图片
     * 
     * @param imgBase64 图片的base64编码
     * @throws JSONException
     */
    public void uploadProductPhoto(String imgBase64) throws JSONException {
        // The body holds only the base64 image text. No name, size or product id is attached, so
        // linking the uploaded image to a product happens outside this call.
        JSONObject jsonOd = new JSONObject();
        jsonOd.put("StrImgBase64", imgBase64);
        requestServer(jsonOd, APPUrl.getTransPath("User/Common/UploadImage"), ACT_UploadProductPhotoLogo);
    }

    /**
     * 批次查询
     * 
     * @param productId 商品ID
     * @param searchKey 批次号
     * @param warehouseId 仓库
     * @param branchId 门店
     * @param serialRemark 批次备注
     * @param serialState 批次状态
     * @param page 查询第几页，-2时不传
     * @param pagesize 每页查询数据量，-10时不传
     * @exception JSONException JSON异常
     */
    public void querySnList(String productId, String searchKey, String warehouseId, String branchId, String serialRemark, String serialState, int page,
            int pagesize) throws JSONException {
        // Builds the body key by key so that empty filters are left out rather than sent as
        // blanks. StringUtil.isStringNotEmpty gates each optional string.
        JSONObject jsonMsg = new JSONObject();
        if (StringUtil.isStringNotEmpty(warehouseId)) {
            jsonMsg.put("WarehouseId", warehouseId);
        }
        if (StringUtil.isStringNotEmpty(branchId)) {
            jsonMsg.put("BranchId", branchId);
        }
        if (StringUtil.isStringNotEmpty(searchKey)) {
            jsonMsg.put("SerialNo", searchKey);
        }
        if (StringUtil.isStringNotEmpty(serialRemark)) {
            jsonMsg.put("SerialRemark", serialRemark);
        }
        if (StringUtil.isStringNotEmpty(serialState)) {
            jsonMsg.put("SerialState", serialState);
        }
        // -2 and -10 act as "omit" markers for paging. For example, page = -2 with pagesize = 20
        // sends only Rp = 20 and no Page key, while page = 1 with pagesize = -10 sends only Page =
        // 1.
        if (page != -2) {
            jsonMsg.put("Page", page);
        }
        if (pagesize != -10) {
            jsonMsg.put("Rp", pagesize);
        }
        // ProductId is added unconditionally, unlike the filters above. VerifyWarehousePerm is
        // always "1" in every QuerySnList overload.
        jsonMsg.put("ProductId", productId);
        jsonMsg.put("VerifyWarehousePerm", "1");

        requestServer(jsonMsg, APPUrl.getTransPath("User/Product/QuerySnList"), ACT_Product_QueryMerchandiseSnList);
    }

    /**
     * 含有相同批次号的批次列表
     * 
     * @param excludeSn 过滤的批次
     * @param searchKey 查询关键字
     * @param productId 商品Id
     * @param warehouseId 仓库Id
     * @param page 页码
     * @param pagesize 每页查询数据量
     * @exception JSONException JSON异常
     */
    public void querySnList(JSONArray excludeSn, String searchKey, String productId, String warehouseId, int page, int pagesize) throws JSONException {
        // Only excludeSn is skipped when null. The other keys are put unconditionally. This
        // overload sends the free-text key as SearchKey, where the first overload uses SerialNo.
        JSONObject jsonMsg = new JSONObject();
        if(excludeSn != null){
        	jsonMsg.put("excludeSn", excludeSn);
        }
        jsonMsg.put("SearchKey", searchKey);
        jsonMsg.put("ProductId", productId);
        jsonMsg.put("WarehouseId", warehouseId);
        jsonMsg.put("Page", page);
        jsonMsg.put("Rp", pagesize);
        jsonMsg.put("VerifyWarehousePerm", "1");
        requestServer(jsonMsg, APPUrl.getTransPath("User/Product/QuerySnList"), ACT_Product_QueryMerchandiseSnList);
    }
    /**
     * 含有相同批次号的批次列表
     * @param excludeSn 过滤的批次
     * @param searchKey 查询关键字
     * @param productId 商品Id
     * @param warehouseId 仓库Id
     * @param page 页码
     * @param pagesize 每页查询数据量
     * @param isSnScan 是否是扫码添加
     * @throws JSONException
     */
    public void querySnList(JSONArray excludeSn, String searchKey, String productId, String warehouseId, int page, int pagesize,boolean isSnScan) throws JSONException {
        // Same body as the previous overload plus IsSNScan, which maps the boolean to 1 or 0. Both
        // send to the same path with the same tag.
        JSONObject jsonMsg = new JSONObject();
        if(excludeSn != null){
            jsonMsg.put("excludeSn", excludeSn);
        }
        jsonMsg.put("IsSNScan", isSnScan ? 1 : 0);
        jsonMsg.put("SearchKey", searchKey);
        jsonMsg.put("ProductId", productId);
        jsonMsg.put("WarehouseId", warehouseId);
        jsonMsg.put("Page", page);
        jsonMsg.put("Rp", pagesize);
        jsonMsg.put("VerifyWarehousePerm", "1");
        requestServer(jsonMsg, APPUrl.getTransPath("User/Product/QuerySnList"), ACT_Product_QueryMerchandiseSnList);
    }
    /**
     * 单据批次列表
     * @param searchKey 查询关键字
     * @param id 单据Id
     * @param type 类型
     * @param page 页码
     * @param pagesize 每页查询数据量
     * @throws JSONException
     */
    public void querySnList(String searchKey, String id, int type, int page, int pagesize) throws JSONException {
        // Despite sharing the name querySnList, this overload targets IO/IOSNSelect and reports
        // with ACT_IO_SN_Select rather than the product batch tag. IsExact is fixed at "1", and id
        // with type identify the bill.
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("IsExact","1");
        jsonMsg.put("Id", id);
        jsonMsg.put("Type", type);
        jsonMsg.put("SearchKey", searchKey);
        jsonMsg.put("Page", page);
        jsonMsg.put("Rp", pagesize);
        requestServer(jsonMsg, APPUrl.getTransPath("User/IO/IOSNSelect"), ACT_IO_SN_Select);
    }

    /**
     * 销售是否启用税率以及税率值
     */
    public void querySaleTaxRateIsOpenAndValue() throws JSONException {
        // Sale and purchase tax settings are fetched by sending a ConfigCode naming the setting.
        // The purchase variant below differs only in the code, path and tag.
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("ConfigCode", "IsOpenSaleTaxRate");
        requestServer(jsonMsg, APPUrl.getTransPath("User/Config/TaxRateSale"), ACT_Config_TaxRate_Sale);
    }

    /**
     * 获取实时库存
     */
    public void queryRealTimeIO() throws JSONException {
        // Sends an empty body, so the result depends only on whatever the server derives from the
        // session.
        JSONObject jsonMsg = new JSONObject();
        requestServer(jsonMsg, APPUrl.getTransPath("User/Config/RealTimeIO"), ACT_RealTime_IO);
    }

    /**
     * 查询批次是否启用
     */
    public void querySnIsOpen() throws JSONException {
        // Also sends an empty body, to the SN config path.
        JSONObject jsonMsg = new JSONObject();
        requestServer(jsonMsg, APPUrl.getTransPath("User/Config/SN"), ACT_Config_Sn);
    }

    /**
     * 查询保留小数位数
     */
    public void queryDecimalNum() throws JSONException {
        // ConfigCode is fixed to PriceDecimalDigits. The response tag is
        // ACT_SysConfig_PriceDecimalDigits.
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("ConfigCode", "PriceDecimalDigits");
        requestServer(jsonMsg, APPUrl.getTransPath("User/ConfigValue/PriceDecimalDigits"), ACT_SysConfig_PriceDecimalDigits);
    }

    /**
     * 采购是否启用税率以及采购税率值
     */
    public void queryBuyTaxRateIsOpenAndValue() throws JSONException {
        // Mirrors querySaleTaxRateIsOpenAndValue with the IsOpenBuyTaxRate code.
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("ConfigCode", "IsOpenBuyTaxRate");
        requestServer(jsonMsg, APPUrl.getTransPath("User/Config/TaxRateBuy"), ACT_Config_TaxRate_Buy);
    }

    /**
     * 调拨单据列表
     */

    public void queryTransferList(String showTranCount, String isShowWriteBack, String outBranchId, String outWarehouseId, String outState,
            String inWarehouseId, String inBranchId, String inState, String searchKey, String createStartDate, String createEndDate, String startDate,
            String endDate, String createUser, String user, int page, int pageSize) throws JSONException {
        // Every filter is put unconditionally, whether or not it was chosen. Paging uses the same
        // Page/Rp pair as the other list queries.
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("ShowTranCount", showTranCount);
        jsonMsg.put("IsShowWriteBack", isShowWriteBack);
        jsonMsg.put("SearchKey", searchKey);
        jsonMsg.put("SearchCreateStartDate", createStartDate);
        jsonMsg.put("SearchCreateEndDate", createEndDate);
        jsonMsg.put("BusiDateFrom", startDate);
        jsonMsg.put("BusiDateTo", endDate);
        jsonMsg.put("SearchCreateUser", createUser);
        jsonMsg.put("SearchUser", user);

        jsonMsg.put("OutWarehouseId", outWarehouseId);
        jsonMsg.put("OutBranchId", outBranchId);
        jsonMsg.put("OutState", outState);

        jsonMsg.put("InWarehouseId", inWarehouseId);
        jsonMsg.put("InBranchId", inBranchId);
        jsonMsg.put("InState", inState);

        // The user id comes from the login session, not from a parameter. The list is therefore
        // always queried as the current user.
        jsonMsg.put("UserId", UserLoginInfo.getInstances().getUserId());
        jsonMsg.put("Page", page);
        jsonMsg.put("Rp", pageSize);
        requestServer(jsonMsg, APPUrl.getTransPath("User/Transfer/QueryTransferList"), ACT_Transfer_QueryTransferList);

    }

    /**
     * 调拨单详情
     * 
     * @param id 单据Id
     * @exception JSONException JSON异常
     */
    public void queryTransferById(String id) throws JSONException {
        JSONObject jsonOd = new JSONObject();
        // The transfer id travels under TranId here but under TransferId in removeTransferById.
        jsonOd.put("TranId", id);
        requestServer(jsonOd, APPUrl.getTransPath("User/Transfer/QueryTransferById"), ACT_Transfer_QueryTransferById);
    }

    /**
     * 调拨单的出入库商品的批次列表
     * 
     * @param transferId 调拨单据Id
     * @param type 类型
     * @param searchKey 查询关键字
     * @param page 页码
     * @param pagesize 每页查询数据量
     * @exception JSONException JSON异常
     */
    public void transferDetailProductDetailSNList(String transferId, String type, String searchKey, int page, int pagesize) throws JSONException {
        JSONObject jsonMsg = new JSONObject();
        // The bill is identified by Id plus Type. searchKey, page and pagesize narrow and page the
        // batch list.
        jsonMsg.put("Id", transferId);
        jsonMsg.put("Type", type);
        jsonMsg.put("SearchKey", searchKey);
        jsonMsg.put("Page", page);
        jsonMsg.put("Rp", pagesize);
        requestServer(jsonMsg, APPUrl.getTransPath("User/Transfer/QueryTransferDetailProductDetailSNList"),
                ACT_Transfer_QueryTransferDetailProductDetailSNList);

    }

    /**
     * 调拨明细中商品详情
     * 
     * @param tranId 调拨单据Id
     * @param type 明细Id
     * @exception JSONException JSON异常
     */
    public void transferDetailProductDetail(String tranId, String type) throws JSONException {
        JSONObject jsonMsg = new JSONObject();
        // tranId is sent as BusiId and the second argument as Id.
        jsonMsg.put("BusiId", tranId);
        jsonMsg.put("Id", type);
        requestServer(jsonMsg, APPUrl.getTransPath("User/Transfer/QueryTransferDetailProductDetail"),
                ACT_Transfer_QueryTransferDetailProductDetail);
    }

    /**
     * 保存调拨单据
     * 
     * @param tranOutWarehouse 出库仓库编号
     * @param tranInWarehouse 入库仓库编号
     * @param tranNo 单据编号
     * @param tranDate 单据日期
     * @param tranUser 经手人
     * @param createUserId 制单人Id
     * @param remark 备注说明
     * @param branchId 分支机构Id
     * @param list 调拨明细
     * @param otherFee 其它费用
     * @param accountId 账户Id
     * @param stockCheck 库存校验
     * @exception JSONException JSON异常
     */
    public void saveTransfer(String tranOutWarehouse, String tranInWarehouse, String tranNo, String tranDate, String tranUser, String createUserId,
            String remark, String branchId, List<Map<String, Object>> list, String otherFee, String accountId, int stockCheck) throws JSONException {
        // Header fields come from the arguments, except ContactId, SOBId and IsOpenIO, which are
        // read from the login session. Type is fixed to "1".
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("Type", "1");
        jsonMsg.put("ContactId", UserLoginInfo.getInstances().getContactId());
        jsonMsg.put("SOBId", UserLoginInfo.getInstances().getSobId());
        jsonMsg.put("TranNo", tranNo);
        jsonMsg.put("TranDate", tranDate);
        jsonMsg.put("TranUser", tranUser);
        jsonMsg.put("TranRemark", remark);
        jsonMsg.put("CreateUserId", createUserId);
        jsonMsg.put("OutWarehouseId", tranOutWarehouse);
        jsonMsg.put("InWarehouseId", tranInWarehouse);
        jsonMsg.put("BranchId", branchId);
        jsonMsg.put("OtherFee", otherFee);
        jsonMsg.put("AccountId", accountId);
        // The boolean session flag becomes the string "1" or "0".
        jsonMsg.put("IsOpenIO", UserLoginInfo.getInstances().getIsOpenIO() ? "1" : "0");
        jsonMsg.put("stockCheck", stockCheck);

        JSONArray invDetailList = new JSONArray();
        // Each map becomes one JSON object with the same keys, in list order, inside
        // InvDetailList. An empty list sends an empty array. A null list throws
        // NullPointerException before any request is made.
        for (Map<String, Object> map : list) {
            JSONObject json = new JSONObject();
            for (String key : map.keySet()) {
                json.put(key, map.get(key));
            }
            invDetailList.put(json);
        }
        jsonMsg.put("InvDetailList", invDetailList);

        requestServer(jsonMsg, APPUrl.getTransPath("User/Transfer/SaveTransfer"), ACT_Transfer_SaveTransfer);
    }

    /**
     * 调拨单删除
     * 
     * @param transferId 单据Id
     * @exception JSONException JSON异常
     */
    public void removeTransferById(String transferId) throws JSONException {

        // Only the id is sent, so the delete request carries no session fields.
        JSONObject jsonOd = new JSONObject();
        jsonOd.put("TransferId", transferId);

        requestServer(jsonOd, APPUrl.getTransPath("User/Transfer/RemoveTransfer"), ACT_Transfer_RemoveTransfer);
    }

    /**
     * 仓库列表
     * 
     * @param searchKey
     * @param page
     * @param pageSize
     * @throws JSONException
     */
    public void queryWareHouseList(String searchKey, int page, int pageSize) throws JSONException {
        // UserId is taken from the session, so the warehouse list is always requested for the
        // logged-in user.
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("SearchKey", searchKey);
        jsonMsg.put("UserId", UserLoginInfo.getInstances().getUserId());
        jsonMsg.put("Page", page);
        jsonMsg.put("Rp", pageSize);
        requestServer(jsonMsg, APPUrl.getTransPath("User/Warehouse/QueryWareouseList"), ACT_WareHouse_QueryWareHouseList);
    }

    /**
     * 门店列表
     * 
     * @param keyword
     * @param page
     * @param rp
     * @throws JSONException
     */
    public void queryBranchList(String keyword, int page, int rp) throws JSONException {
        // A plain paged search with keyword, page and rp. No session values are added.
        JSONObject json = new JSONObject();
        json.put("SearchKey", keyword);
        json.put("Page", page);
        json.put("Rp", rp);
        requestServer(json, APPUrl.getTransPath("User/Branch/QueryBranchList"), ACT_Branch_QueryBranchList);
    }

    /**
     * 获取门店ID与门店名称列表
     * 
     * @throws JSONException
     */
    public void queryBranchDropDownList() throws JSONException {
        // Sends an empty body. The drop-down contents are decided from the session alone.
        requestServer(new JSONObject(), APPUrl.getTransPath("User/Branch/QueryBranchDropDownList"), ACT_Branch_queryBranchDropDownList);
    }

    /**
     * 仓库下拉列表
     * 
     * @param branchId
     * @param page
     * @param rp
     * @param userId
     * @throws JSONException
     */
    public void queryWareHouseDropDownList(String branchId, int page, int rp, String userId, String hideStopWarehouse, String needFilterBranch)
            throws JSONException {
        // This overload takes branchId first, and adds keys conditionally. ContactType is always
        // "1".
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("BranchId", branchId);
        jsonMsg.put("UserId", userId);
        jsonMsg.put("Page", page);
        jsonMsg.put("Rp", rp);
        jsonMsg.put("ContactType", "1");
        // When quick sale is on, WarehouseType "-1" is added. Otherwise no WarehouseType is sent.
        if (UserLoginInfo.getInstances().getIsOpenQuickSale())
            jsonMsg.put("WarehouseType", "-1");
        // NeedFilterBranch is sent only when non-empty. A null or blank value leaves the key out.
        if (StringUtil.isStringNotEmpty(needFilterBranch))
            jsonMsg.put("NeedFilterBranch", needFilterBranch);
        // equals is called on hideStopWarehouse itself, so a null argument throws
        // NullPointerException. Any value other than "1" leaves the key out.
        if (hideStopWarehouse.equals("1"))
            jsonMsg.put("showStopWarehouse", hideStopWarehouse);
        requestServer(jsonMsg, APPUrl.getTransPath("User/Warehouse/WarehouseList"), ACT_WareHouse_QueryWareHouseDropDownList);
    }

    /**
     * 仓库下拉列表
     * 
     * @param needFilterBranch
     * @param branchId
     * @param page
     * @param rp
     * @param userId
     * @throws JSONException
     */
    public void queryWareHouseDropDownList(String needFilterBranch, String branchId, int page, int rp, String userId, String hideStopWarehouse)
            throws JSONException {
        // This overload takes needFilterBranch first and puts every key unconditionally, with no
        // quick-sale check. Which overload runs depends on argument types: a String in the second
        // position selects this one.
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("NeedFilterBranch", needFilterBranch);
        jsonMsg.put("BranchId", branchId);
        jsonMsg.put("UserId", userId);
        jsonMsg.put("Page", page);
        jsonMsg.put("HideStopWarehouse", hideStopWarehouse);
        jsonMsg.put("Rp", rp);
        jsonMsg.put("ContactType", "1");
        requestServer(jsonMsg, APPUrl.getTransPath("User/Warehouse/WarehouseList"), ACT_WareHouse_QueryWareHouseDropDownList);
    }

    /**
     * 查询商品自定义
     * 
     * @throws JSONException
     */
    public void queryPropertyList() throws JSONException {
        // Sends an empty body to fetch the product custom-property names.
        requestServer(new JSONObject(), APPUrl.getTransPath("User/Product/QueryPropertyNameList"), ACT_Product_QueryPropertyNameList);
    }

    /**
     * 仓库详情
     * 
     * @param warehouseId
     * @throws JSONException
     */
    public void queryWareHouseById(String warehouseId) throws JSONException {
        // Looks up one warehouse by its id.
        JSONObject json = new JSONObject();
        json.put("WarehouseId", warehouseId);
        requestServer(json, APPUrl.getTransPath("User/Warehouse/QueryWarehouseById"), ACT_WareHouse_QueryWareHouseById);
    }

    /**
     * 更新仓库锁定状态
     * 
     * @param warehouseList
     * @throws JSONException
     */
    public void updateWarehouseLockState(List<Warehouse> warehouseList) throws JSONException {
        // Each Warehouse becomes an object with its id, name and IsLocked "1"/"0". An empty list
        // sends an empty WarehouseArray. Unlike the single-warehouse overload, this one never
        // calls changeSOBState.
        JSONArray warehouseArray = new JSONArray();
        for (Warehouse warehouse : warehouseList) {
            JSONObject warehouseObject = new JSONObject();
            warehouseObject.put("WarehouseId", warehouse.getWarehouseId());
            warehouseObject.put("WarehouseName", warehouse.getWarehouseName());
            warehouseObject.put("IsLocked", warehouse.isLocked() ? "1" : "0");
            warehouseArray.put(warehouseObject);
        }
        JSONObject json = new JSONObject();
        json.put("WarehouseArray", warehouseArray);
        requestServer(json, APPUrl.getTransPath("User/Warehouse/UpdateWarehouseLockState"), ACT_WareHouse_UpdateWarehouseLockState);
    }
    
    /**
     * 更新仓库锁定状态
     * 
     * @param warehouseList
     * @throws JSONException
     */
    public void updateWarehouseLockState(JSONArray warehouseList) throws JSONException {
        // The caller's array goes out as the WarehouseArray value without being rebuilt. Its
        // entries must already use the WarehouseId, WarehouseName and IsLocked keys that the other
        // overloads produce.
        JSONObject json = new JSONObject();
        json.put("WarehouseArray", warehouseList);
        requestServer(json, APPUrl.getTransPath("User/Warehouse/UpdateWarehouseLockState"), ACT_WareHouse_UpdateWarehouseLockState);
    }

    /**
     * 更新仓库锁定状态
     * 
     * @param warehouseId
     * @param warehouseName
     * @param isLocked
     * @throws JSONException
     */
    public void updateWarehouseLockState(String warehouseId, String warehouseName, boolean isLocked) throws JSONException {

        // Wraps one warehouse in a one-element array, so the body has the same shape as the list
        // overloads.
        JSONArray warehouseArray = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("WarehouseId", warehouseId);
        jsonObj.put("WarehouseName", warehouseName);
        jsonObj.put("IsLocked", isLocked ? "1" : "0");
        warehouseArray.put(jsonObj);

        JSONObject json = new JSONObject();
        json.put("WarehouseArray", warehouseArray);
        requestServer(json, APPUrl.getTransPath("User/Warehouse/UpdateWarehouseLockState"), ACT_WareHouse_UpdateWarehouseLockState);

        // Under product type 3 a second request follows, locking or unlocking the current account
        // set with the same flag. Two requests are sent, with two different tags.
        if (BusiUtil.getProductType() == 3) {
            changeSOBState(UserLoginInfo.getInstances().getSobId(), isLocked);
        }
    }

    /**
     * 设置为已打印
     * 
     * @param isPrint
     * @param busiIds
     * @param busiNos
     * @param printModule
     */
    public void setPrinted(String isPrint, String busiIds, String busiNos, String printModule) {
        // If a put throws, the stack trace is printed and the request is still sent with whatever
        // keys were added before the failure.
        JSONObject json = new JSONObject();
        try {
            json.put("BusiIds", busiIds);
            json.put("IsPrint", isPrint);
            json.put("PrintModule", printModule);
            json.put("BusiNos", busiNos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestServer(json, APPUrl.getTransPath("User/Common/SetBillPrinted"), ACT_IsPrint);

    }

    /**
     * 查询所有批次号
     *
     * @param branchId 当前门店编号
     * @param productId 商品编号
     * @param serialNo 批次号
     * @param searchType 查询类型
     * @param remark 备注
     * @param searchKey 查询关键字
     * @param productName 商品名称
     * @param productCode 商品编码
     * @param inStartDate 入库开始日期
     * @param inEndDate 入库结束日期
     * @param outStartDate 出库开始日期
     * @param outEndDate 出库结束日期
     * @param serialState 批次状态
     * @param warehouseId 仓库编号
     * @param branchId1 门店编号
     */
    public void queryAllSn(String branchId, String productId, String serialNo, String searchType, String remark, String searchKey, String productName,
            String productCode, String inStartDate, String inEndDate, String outStartDate, String outEndDate, String serialState, String warehouseId,
            String branchId1, int page, int pagesize) throws JSONException {
        // The current branch goes out as NowBranchId, and the separate branch filter branchId1 as
        // BranchId. All filters are sent unconditionally.
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("NowBranchId", branchId);
        jsonMsg.put("SerialNo", serialNo);
        jsonMsg.put("ProductId", productId);
        jsonMsg.put("SearchType", searchType);
        jsonMsg.put("Remark", remark);
        jsonMsg.put("SearchKey", searchKey);
        jsonMsg.put("ProductName", productName);
        jsonMsg.put("ProductCode", productCode);
        jsonMsg.put("InStartDate", inStartDate);
        jsonMsg.put("InEndDate", inEndDate);
        jsonMsg.put("OutStartDate", outStartDate);
        jsonMsg.put("OutEndDate", outEndDate);
        jsonMsg.put("SerialState", serialState);
        jsonMsg.put("WarehouseId", warehouseId);
        jsonMsg.put("BranchId", branchId1);
        jsonMsg.put("Page", page);
        jsonMsg.put("Rp", pagesize);

        requestServer(jsonMsg, APPUrl.getTransPath("User/ProductLDBusiness/QueryAllsnDetail"), ACT_Sn_QueryAllSn);
    }

    /**
     * 查询单条批次的跟踪记录
     *
     * @param serialId 批次编号
     * @param productId 商品编号
     * @param page 当前页码
     * @param pageSize 每页展示数量
     */
    public void querySnAllTrack(String serialId, String productId, int page, int pageSize) throws JSONException {
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("SerialId", serialId);
        jsonMsg.put("ProductId", productId);
        jsonMsg.put("Page", page);
        jsonMsg.put("Rp", pageSize);

        // Uses the same tag as queryAllSn, although the path differs.
        requestServer(jsonMsg, APPUrl.getTransPath("User/ProductLDBusiness/QuerySnAllTrack"), ACT_Sn_QueryAllSn);
    }

    /**
     * 检测批次号是否已存在
     */
    public void querySnExist(JSONArray sNList, String productId) throws JSONException {
        // Sends the candidate batch numbers as an array together with the product they belong to.
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("SNList", sNList);
        jsonMsg.put("ProductId", productId);

        requestServer(jsonMsg, APPUrl.getTransPath("User/ProductLDBusiness/QuerySnExist"), ACT_Sn_QuerySnExist);
    }

    /**
     * 通过编码查询商品
     */
    public void queryProductByCode(String searchKey, String warehouseId, int type, int contactType, String contactName, String branchId,String allowChangeWarehouse)
            throws JSONException {
        JSONObject jsonMsg = new JSONObject();
        // Newlines are stripped from the search key; a scanner may append one. For example,
        // "ABC\n" is sent as "ABC". A null searchKey throws NullPointerException here.
        jsonMsg.put("SearchKey", searchKey.replace("\n", ""));
        jsonMsg.put("WarehouseId", warehouseId);
        jsonMsg.put("BillType", type);
        jsonMsg.put("SaleType", contactType);
        jsonMsg.put("ContactName", contactName);
        jsonMsg.put("BranchId", branchId);
        jsonMsg.put("IsMultiWarehouse", allowChangeWarehouse);
        requestServer(jsonMsg, APPUrl.getTransPath("User/ProductLDBusiness/QueryProductByCode"), ACT_Sn_QueryProductByCode);
    }

    /**
     * 获取销售开单数据
     * 
     * @param id 销售单据id
     * @param flagReturn 是否需要查询出对应的退货,为空不传
     * @param print 打印标记
     */
    public void querySaleById(String id, String flagReturn, String print) throws JSONException {
        // FlagReturn is omitted when empty or null, while Print is always sent. The continue-pay
        // overload below adds only ContinuePay.
        JSONObject jsonOd = new JSONObject();
        jsonOd.put("SaleId", id);
        if (StringUtil.isStringNotEmpty(flagReturn)) {
            jsonOd.put("FlagReturn", flagReturn);
        }
        jsonOd.put("Print", print);
        requestServer(jsonOd, APPUrl.getTransPath("User/Sale/QuerySaleById"), ACT_Sale_QuerySaleById);
    }

    /**
     * 获取换货开单数据
     * 
     * @param id 换货单据id
     * @param flagReturn 未使用
     * @param print 未使用
     */
    public void querySaleExchangeById(String id, String flagReturn, String print) throws JSONException {
        // Only the exchange id is sent. The other two parameters do not reach the body.
        JSONObject jsonOd = new JSONObject();
        jsonOd.put("ExchangeId", id);
        requestServer(jsonOd, APPUrl.getTransPath("User/SaleExchange/QuerySaleExchangeById"), ACT_SaleExchange_QuerySaleExchangeById);
    }

    /**
     * 获取销售开单数据
     * 
     * @param id 销售单据id
     * @param flagReturn 是否需要查询出对应的退货,为空不传
     * @param print 打印标记
     * @param continuePay 是否继续支付
     */
    public void querySaleById(String id, String flagReturn, String print, String continuePay) throws JSONException {
        // Same body as the three-argument querySaleById plus ContinuePay. Both share the path and
        // tag.
        JSONObject jsonOd = new JSONObject();
        jsonOd.put("SaleId", id);
        if (StringUtil.isStringNotEmpty(flagReturn)) {
            jsonOd.put("FlagReturn", flagReturn);
        }
        jsonOd.put("Print", print);
        jsonOd.put("ContinuePay", continuePay);
        requestServer(jsonOd, APPUrl.getTransPath("User/Sale/QuerySaleById"), ACT_Sale_QuerySaleById);
    }

    /**
     * 查询商品列表
     */
    public void queryProduct(boolean isActivity, String searchKey, String classId, String type,
    		String warehouseId, String sobId, int page, int pageSize, String branchId, String sortName, String
					sortOrder, String clientName, String saleType, String onlySpecial) throws JSONException {
        // Sends every filter unconditionally and stamps the session user id. This overload adds
        // IsActivity, which the other queryProduct overload does not send.
        JSONObject requestJson = new JSONObject();
        requestJson.put("SearchProductState", type);
        requestJson.put("SearchKey", searchKey);
        requestJson.put("ClassId", classId);
        requestJson.put("contactid", warehouseId);
        requestJson.put("WarehouseId", branchId);
        requestJson.put("sobid", sobId);
        requestJson.put("Page", page);
        requestJson.put("Rp", pageSize);
        requestJson.put("IsActivity", isActivity);
        requestJson.put("SortName",sortName);
        requestJson.put("SortOrder", sortOrder);
        requestJson.put("IsIntelligentSort",saleType);
        requestJson.put("ClientName",clientName);
        requestJson.put("UserId", UserLoginInfo.getInstances().getUserId());
        requestJson.put("OnlySpecial", onlySpecial);
        requestServer(requestJson, APPUrl.getTransPath("User/Product/QueryProductList"), ACT_QueryProduct);
    }

    /**
     * Differs from the overload above by sending ShowZero and SearchType and no IsActivity key.
     * Both use the same path and tag.
     */
    public void queryProduct(String searchKey, String classId, String type,
                             String warehouseId, String sobId, int page, int pageSize, String branchId, String showZero, String sortName, String
                                     sortOrder, String clientName, String saleType, String onlySpecial,String searchType) throws JSONException {
        JSONObject requestJson = new JSONObject();
        requestJson.put("SearchProductState", type);
        requestJson.put("SearchKey", searchKey);
        requestJson.put("ClassId", classId);
        requestJson.put("contactid", warehouseId);
        requestJson.put("WarehouseId", branchId);
        requestJson.put("sobid", sobId);
        requestJson.put("Page", page);
        requestJson.put("Rp", pageSize);
        requestJson.put("SortName",sortName);
        requestJson.put("ShowZero",showZero);
        requestJson.put("SortOrder", sortOrder);
        requestJson.put("IsIntelligentSort",saleType);
        requestJson.put("ClientName",clientName);
        requestJson.put("SearchType",searchType);
        requestJson.put("OnlySpecial", onlySpecial);
        requestJson.put("UserId", UserLoginInfo.getInstances().getUserId());
        requestServer(requestJson, APPUrl.getTransPath("User/Product/QueryProductList"), ACT_QueryProduct);
    }

    /**
     * 查询存货信息库存结存
     * 
     * @param sNState 批次状态
     * @param branchId 门店ID
     * @param state 商品状态
     * @param productRemark 商品备注
     * @param warehouseId 仓库ID
     * @param searchKey 模糊查询关键字
     * @param classId 商品类别ID
     * @param page 当前查询页面
     * @param pagesize 每页查询条数
     * @throws JSONException
     */
    public void queryInventory(String sNState, String branchId, String state, String productRemark, String warehouseId, String searchKey, String classId, int page, int pagesize , String showZero,String sortName,String sortOrder , String isOldSob)
            throws JSONException {
        // The stock balance query sends all filters and sort fields as given, plus the session
        // user id.
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("ProductRemark", productRemark);
        jsonMsg.put("WarehouseId", warehouseId);
        jsonMsg.put("BranchId", branchId);
        jsonMsg.put("SearchKey",searchKey);
        jsonMsg.put("ProductState", state);
        jsonMsg.put("SNState", sNState);
        jsonMsg.put("ClassId", classId);
        jsonMsg.put("UserId", UserLoginInfo.getInstances().getUserId());

        jsonMsg.put("Page", page);
        jsonMsg.put("Rp", pagesize);
        jsonMsg.put("IsOldSob", isOldSob);
        jsonMsg.put("ShowZero", showZero);
        jsonMsg.put("SortName",sortName);
        jsonMsg.put("SortOrder", sortOrder);
        requestServer(jsonMsg, APPUrl.getTransPath("User/Product/QueryProducts"), ACT_QueryInventory);

    }

    /**
     * 单据回写
     * 
     * @param takBillId
     * @throws JSONException
     */
    public void writeBack(String takBillId) throws JSONException {
        // Stock-taking write-back, identified only by the bill id.
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("TakBillId", takBillId);
        requestServer(jsonMsg, APPUrl.getTransPath("User/StoreReserve/WriteBack"), ACT_StoreReserve_WriteBack);
    }

    /**
     * 标签打印的商品列表
     * 
     * @param isShelf 是否上架
     */
    public void queryMerchandiseListToLabelPrint(String contactId, String commodityView, String commodityPriceView,
                                                 String commodityAct, String commodityLabel, int page, int pageSize,
                                                 String saleType, String warehouseId, String isShelf, String productInputType) throws JSONException {
        // WarehouseId is always sent as an empty string, whatever warehouseId was passed. SOBId
        // comes from the session.
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("AllCurCount", contactId);
        jsonMsg.put("ProductState", commodityView);
        jsonMsg.put("ProductSN", commodityPriceView);
        jsonMsg.put("ClassId", commodityLabel);//商品分类
        jsonMsg.put("SearchKey", commodityAct);//搜索关键字
        jsonMsg.put("WarehouseId", "");
        jsonMsg.put("SOBId", UserLoginInfo.getInstances().getSobId());
        jsonMsg.put("Page", page);//页码
        jsonMsg.put("Rp", pageSize);//数量
        jsonMsg.put("SortName", saleType);
        jsonMsg.put("SortOrder", warehouseId);
        jsonMsg.put("IsShelf", isShelf);//是否上架
        jsonMsg.put("ProductLabel", productInputType);
        requestServer(jsonMsg, APPUrl.getTransPath("User/Product/QueryProduct"), ACT_QueryMerchandiseList);
    }

    /**
     * 关联商品的商品列表
     */
    public void queryMerchandiseListForRelate(String contactId, String commodityView, String commodityPriceView,
                                              String commodityAct, String commodityLabel, int page, int pageSize,
                                              String saleType, String warehouseId, String isShelf, String productInputType, String queryZx,
                                              String parentId, String branchId) throws JSONException {
        // Adds QueryMaxUnit = 1 and ShowRelationCount = true on top of the label-print body.
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("AllCurCount", contactId);
        jsonMsg.put("ProductState", commodityView);
        jsonMsg.put("ProductSN", commodityPriceView);
        jsonMsg.put("ClassId", commodityLabel);
        jsonMsg.put("SearchKey", commodityAct);
        jsonMsg.put("WarehouseId", "");
        jsonMsg.put("SOBId", UserLoginInfo.getInstances().getSobId());
        jsonMsg.put("Page", page);
        jsonMsg.put("Rp", pageSize);
        jsonMsg.put("SortName", saleType);
        jsonMsg.put("SortOrder", warehouseId);
        jsonMsg.put("IsShelf", isShelf);
        jsonMsg.put("ProductLabel", productInputType);
        jsonMsg.put("QueryMaxUnit", 1);
        jsonMsg.put("ShowRelationCount", true);
        jsonMsg.put("QueryZX", queryZx);
        jsonMsg.put("HotSale", parentId);
        jsonMsg.put("FilterRelateCount", branchId);
        requestServer(jsonMsg, APPUrl.getTransPath("User/Product/QueryProduct"), ACT_QueryMerchandiseList);
    }

    /**
     * 商品标签的商品列表
     * 
     * @param isShelf 是否上架
     */
    public void queryMerchandiseListForLabel(String contactId, String commodityView, String commodityPriceView,
                                             String commodityAct, String commodityLabel, int page, int pageSize,
                                             String saleType, String warehouseId, String isShelf, String productInputType) throws JSONException {
        // Same base body as the other two product-list methods, with QueryMaxUnit = 1 and
        // IsShowNoLable = true.
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("AllCurCount", contactId);
        jsonMsg.put("ProductState", commodityView);
        jsonMsg.put("ProductSN", commodityPriceView);
        jsonMsg.put("ClassId", commodityLabel);
        jsonMsg.put("SearchKey", commodityAct);
        jsonMsg.put("WarehouseId", "");
        jsonMsg.put("SOBId", UserLoginInfo.getInstances().getSobId());
        jsonMsg.put("Page", page);
        jsonMsg.put("Rp", pageSize);
        jsonMsg.put("SortName", saleType);
        jsonMsg.put("SortOrder", warehouseId);
        jsonMsg.put("IsShelf", isShelf);
        jsonMsg.put("ProductLabel", productInputType);
        jsonMsg.put("QueryMaxUnit", 1);
        jsonMsg.put("IsShowNoLable", true);
        requestServer(jsonMsg, APPUrl.getTransPath("User/Product/QueryProduct"), ACT_QueryMerchandiseList);
    }

    /**
     * 通过商品条码查询商品信息
     * 
     * @param barcode 条形码
     * @param warehouseId 仓库Id
     * @param proType 商品类型
     * @param priceType 未使用
     * @param isNeedMainInfo 是否需要主信息
     * @param isCustom 是否自定义
     * @param billtype 单据类型，4、5、6时同时传供应商名称
     * @param salestype 购销类型
     * @param contactname 往来单位名称
     * @param branchId 门店Id
     * @throws JSONException
     */
    public void queryMerchandiseByBarCode(String barcode, String warehouseId, String proType, String priceType,
                                          String isNeedMainInfo, String isCustom, int billtype, int salestype, String contactname, String branchId) throws JSONException {
        JSONObject jsonOd = new JSONObject();
        // Newlines are stripped from the scanned barcode. A null barcode throws
        // NullPointerException before any request is sent.
        jsonOd.put("BarCode", barcode.replace("\n", ""));
        jsonOd.put("WarehouseId", warehouseId);
        jsonOd.put("ProType", proType);
        jsonOd.put("IsNeedMainInfo", isNeedMainInfo);
        jsonOd.put("IsCustom", isCustom);
        jsonOd.put("BillType", billtype);
        jsonOd.put("SaleType", salestype);
        jsonOd.put("ContactName", contactname);
        jsonOd.put("BranchId", branchId);
        // Client-rank pricing is described by two values: whether the feature is on, and whether
        // the user holds the Perm_ClientRankPrice permission.
        jsonOd.put("IsOpenClientRankPrice", UserLoginInfo.getInstances().isOpenClientRankPrice());
        jsonOd.put("UserId", UserLoginInfo.getInstances().getUserId());
        jsonOd.put("HasClientPricePerm", BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice));
        // For bill types 4, 5 and 6 the contact name is sent a second time as SupplierName. For
        // example, billtype 5 with contactname "X" sends both ContactName and SupplierName as "X",
        // while billtype 1 sends only ContactName.
        if(billtype == 4 || billtype == 5 || billtype == 6) {
            jsonOd.put("SupplierName",contactname);
        }
        requestServer(jsonOd, APPUrl.getTransPath("User/Product/QueryProductByBarCode"), ACT_QueryMerchandiseByBarCode);
    }

    /**
     * 获取初始化商品列表
     * 
     * @param typeId 查询关键字
     * @param pageSize 每页查询量
     * @param page 查询第几页
     * @exception JSONException
     */
    public void queryInitMerchandiseList(String typeId, int page, int pageSize) throws JSONException {
        // typeId is sent as the search key. Paging follows the Page/Rp convention.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("SearchKey", typeId);
        jsonObject.put("Page", page);
        jsonObject.put("Rp", pageSize);
        requestServer(jsonObject, APPUrl.getTransPath("User/Product/QueryInitProduct"), ACT_QueryInitMerchandiseList);
    }

    /**
     * 通过商品ID和仓库Id查询商品基本信息
     * 
     * @param warehouseId 仓库Id，为空不传
     * @param proId 商品ID
     * @throws JSONException
     */
    public void queryMerchandiseById(String warehouseId, String proId) throws JSONException {
        // WarehouseId is added only when non-empty. Without it, the product is looked up without a
        // warehouse context.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ProductId", proId);
        jsonObject.put("UserId", UserLoginInfo.getInstances().getUserId());
        if (StringUtil.isStringNotEmpty(warehouseId)) {
            jsonObject.put("WarehouseId", warehouseId);
        }

        requestServer(jsonObject, APPUrl.getTransPath("User/Product/QueryProductById"), ACT_QueryMerchandiseById);
    }

    /**
     * 查询商品描述信息
     */
    public void queryCommodityDesc(String id) {
        // The whole build-and-send is inside the try, so a failing put means nothing is sent.
        // setPrinted, by contrast, sends anyway.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ProductId", id);
            requestServer(jsonObject, APPUrl.getTransPath("User/Product/QueryProductDesc"), ACT_QUERY_COMMODITY_DESCRIPTION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询商品对应的关联商品信息
     */
    public void queryCommodityRelate(String id) {
        // Same pattern as queryCommodityDesc, targeting the related-product list instead.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ProductId", id);
            requestServer(jsonObject, APPUrl.getTransPath("User/Product/QueryRelateProductList"), ACT_QUERY_COMMODITY_RELATE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询采购单详情
     * 
     * @param returnId 单据Id
     * @exception JSONException JSON异常
     */
    public void queryBuyById(String returnId, String continuePay) throws JSONException {
        // The second argument goes out under the FlagReturn key.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("BuyId", returnId);
        jsonObject.put("FlagReturn", continuePay);

        requestServer(jsonObject, APPUrl.getTransPath("User/Buy/QueryBuyById"), ACT_queryBuyById);
    }

    /**
     * 查询采购退货单详情
     * 
     * @param returnId 单据Id
     * @exception JSONException JSON异常
     */
    public void queryBuyReturnById(String returnId) throws JSONException {
        // Purchase-return detail, keyed by ReturnId.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ReturnId", returnId);

        requestServer(jsonObject, APPUrl.getTransPath("User/BuyReturn/QueryBuyReturnById"), ACT_BuyReturn_QueryBuyReturnById);
    }

    /**
     * 查询销售退货单详情
     * 
     * @param returnId 单据Id
     * @exception JSONException JSON异常
     */
    public void querySaleReturnById(String returnId) throws JSONException {
        // Sale-return detail. It uses the same ReturnId key as the purchase-return query but a
        // different path and tag.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ReturnId", returnId);

        requestServer(jsonObject, APPUrl.getTransPath("User/SaleReturn/QuerySaleReturnById"), ACT_SaleReturn_QuerySaleReturnById);
    }

    /**
     * 查询计量单位列表
     * 
     * @param unitName 单位名称
     * @param contactId 总部Id
     * @param sobId 当前账套Id
     * @param page 页码
     * @param rp 数量
     * @param isStop 是否停用，-1时不传
     * @throws JSONException
     */
    public void queryUnit(String unitName, String contactId, String sobId, int page, int rp, String isStop) throws JSONException {
        // Name, contact, account-set and paging values are always sent. IsStop depends on the
        // sentinel check below.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("UnitName", unitName);
        jsonObject.put("ContactId", contactId);
        jsonObject.put("SOBId", sobId);
        jsonObject.put("Page", page);
        jsonObject.put("Rp", rp);
        // "-1" means "do not filter by stop state". For example, isStop = "-1" omits IsStop, while
        // "0" or "1" sends it. A null isStop throws NullPointerException.
        if (!isStop.equals("-1")) {
            jsonObject.put("IsStop", isStop);
        }
        requestServer(jsonObject, APPUrl.getTransPath("User/UnitSetting/QueryUnitList"), ACT_UnitSetting_QueryUnitList);
    }

    /**
     * 查询商品分类列表
     * 
     * @param classId 上级分类 Id
     * @param page 页码
     * @param rp 数量
     * @throws JSONException
     */
    public void queryProductClass(String classId, int page, int rp) throws JSONException {
        // classId selects the parent class whose children are listed.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ParentClassId", classId);
        jsonObject.put("Page", page);
        jsonObject.put("Rp", rp);
        requestServer(jsonObject, APPUrl.getTransPath("User/ProductClass/QueryProductClassList"), ACT_ProductClassSetting_QueryProductClassList);
    }

    /**
     * 删除商品分类
     * 
     * @param classId 商品分类Id
     * @throws JSONException
     */
    public void removeProductClass(String classId) throws JSONException {
        // Deletes one product class by id.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ClassId", classId);
        requestServer(jsonObject, APPUrl.getTransPath("User/ProductClass/RemoveProductClass"), ACT_ProductClassSetting_RemoveProductClass);
    }

    /**
     * 保存商品分类
     * 
     * @param classId 分类Id
     * @param parentClassId 上级分类Id
     * @param contactId 总部Id
     * @param sobId 账套Id
     * @param className 分类名称
     * @param createUserId 创建人Id
     * @throws JSONException
     */
    public void saveProductClass(String classId, String parentClassId, String contactId, String sobId, String className, String createUserId)
            throws JSONException {
        // IsSys is fixed at 0 for every class saved from here. BranchId is read from the session
        // rather than taken as a parameter.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ClassId", classId);
        jsonObject.put("ParentClassId", parentClassId);
        jsonObject.put("ContactId", contactId);
        jsonObject.put("SOBId", sobId);
        jsonObject.put("IsSys", 0);
        jsonObject.put("ClassName", className);
        jsonObject.put("CreateUserId", createUserId);
        jsonObject.put("BranchId", UserLoginInfo.getInstances().getBranchId());
        requestServer(jsonObject, APPUrl.getTransPath("User/ProductClass/SaveProductClass"), ACT_ProductClassSetting_SaveProductClass);
    }

    /**
     * 删除计量单位
     * 
     * @param unitId 商品单位Id
     * @throws JSONException
     */
    public void removeUnit(String unitId) throws JSONException {
        // Deletes one unit by id.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("UnitId", unitId);
        requestServer(jsonObject, APPUrl.getTransPath("User/UnitSetting/RemoveUnit"), ACT_UnitSetting_RemoveUnit);
    }

    /**
     * 保存计量单位
     * 
     * @param unitId 单位Id
     * @param contactId 总部机构编号
     * @param sobId 账套编号
     * @param unitName 计量单位名称
     * @param unitDecimal 是否启用小数
     * @param remark 备注
     * @param createUserId 创建人Id
     * @param state 是否停用
     * @throws JSONException
     */
    public void saveUnit(String unitId, String contactId, String sobId, String unitName, String
			unitDecimal, String remark, String createUserId, String state) throws JSONException {
        // unitDecimal and state are sent as IsDecimal and IsStop. BranchId comes from the session.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("UnitId", unitId);
        jsonObject.put("ContactId", contactId);
        jsonObject.put("SOBId", sobId);
        jsonObject.put("UnitName", unitName);
        jsonObject.put("IsDecimal", unitDecimal);
        jsonObject.put("UnitRemark", remark);
        jsonObject.put("CreateUserId", createUserId);
        jsonObject.put("IsStop", state);
        jsonObject.put("BranchId",UserLoginInfo.getInstances().getBranchId());
        requestServer(jsonObject, APPUrl.getTransPath("User/UnitSetting/SaveUnit"), ACT_UnitSetting_SaveUnit);
    }

    /**
     * 计量单位详情
     * 
     * @param unitId 商品单位Id
     * @throws JSONException
     */
    public void queryUnitById(String unitId) throws JSONException {
        // Fetches one unit by id.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("UnitId", unitId);
        requestServer(jsonObject, APPUrl.getTransPath("User/UnitSetting/QueryUnitById"), ACT_UnitSetting_QueryUnitById);
    }

    /**
     * 查询商品单位列表及近期价格
     *
     * @param type 类型
     * @param productId 商品Id
     * @param contactName 往来单位名称
     * @param branchId 门店Id
     * @throws JSONException
     */
    public void queryUnitListForProductNearPrice(String type, String productId, String contactName, String branchId)
            throws JSONException {
        // The contact name is sent under CSName, the key the near-price requests also use.
        JSONObject job = new JSONObject();
        job.put("Type", type);
        job.put("ProductId", productId);
        job.put("CSName", contactName);
        job.put("BranchId", branchId);
        requestServer(job, APPUrl.getTransPath("User/Product/QueryUnitListForProductNearPrice"), ACT_queryUnitListForProductNearPrice);
    }

    /**
     * 获取打印设置
     * 
     * @param mobType 业务类型
     */
    public void getSettingByUserIdAndType(String mobType) throws JSONException {
        // The print setting is looked up for the session user and the given business type.
        JSONObject job = new JSONObject();
        job.put("BusiType", mobType);
        job.put("UserId", UserLoginInfo.getInstances().getUserId());
        requestServer(job, APPUrl.getTransPath("User/Print/GetSettingByUserIdAndType"), ACT_getSettingByUserIdAndType);
    }

    /**
     * 打印设置，获取默认值
     */
    public void getDefaultPrintDeviceByUserId() throws JSONException {
        // Only the session user id is sent.
        JSONObject job = new JSONObject();
        job.put("UserId", UserLoginInfo.getInstances().getUserId());
        requestServer(job, APPUrl.getTransPath("User/Print/GetDefaultPrintDeviceByUserId"), ACT_getDefaultPrintDeviceByUserId);
    }

    /**
     * 保存打印设置
     * 
     * @param mobType 业务类型
     * @param isPrint 是否打印
     * @param size 纸张宽度
     * @param header 顶部标题
     * @param bottom 底部标题
     * @param object 请求参数，为空时新建
     * @throws JSONException json异常
     */
    public void savePrintSetting(String mobType, String isPrint, String size, String header,
                                 String bottom, JSONObject object) throws JSONException {
        // A null object is replaced by a fresh one. A non-null object is filled in place, so the
        // caller's JSONObject receives every key below.
        if (object == null) {
            object = new JSONObject();
        }
        object.put("BusiType", mobType);
        object.put("UserId", UserLoginInfo.getInstances().getUserId());
        object.put("NowPrint", isPrint);

        // Maps the size string to a WidthType code: "80"→1, "58"→2, "808"→3, "800"→4, "880"→5,
        // "881"→6. For example, size "58" sends WidthType 2. Any other value adds no WidthType,
        // leaving whatever the passed object already held.
        if ("80".equals(size)) {
            object.put("WidthType", 1);
        } else if ("58".equals(size)) {
            object.put("WidthType", 2);
        } else if ("808".equals(size)) {
            object.put("WidthType", 3);
        } else if ("800".equals(size)) {
            object.put("WidthType", 4);
        } else if ("880".equals(size)) {
            object.put("WidthType", 5);
        } else if ("881".equals(size)) {
            object.put("WidthType", 6);
        }
        // Titles are sent as given. Contact, account-set and branch ids come from the session.
        object.put("TopTitle", header);
        object.put("BottomTitle", bottom);
        object.put("ContactId", UserLoginInfo.getInstances().getContactId());
        object.put("SOBId", UserLoginInfo.getInstances().getSobId());
        object.put("BranchId", UserLoginInfo.getInstances().getBranchId());
        requestServer(object, APPUrl.getTransPath("User/Print/SavePrintSetting"), ACT_savePrintSetting);
    }

    /**
     * 保存默认打印设置
     */
    public void saveDefaultPrintSetting(String ipAddress, String printName) {
        // Saves a fixed default: BusiType "0", NowPrint "1", WidthType 1 (the code that
        // savePrintSetting uses for "80") and empty titles, plus the given printer address and
        // name. A JSONException is printed and nothing is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("BusiType", "0");
            jsonObject.put("UserId", UserLoginInfo.getInstances().getUserId());
            jsonObject.put("PrintIP", ipAddress);
            jsonObject.put("PrintName", printName);
            jsonObject.put("NowPrint", "1");
            jsonObject.put("WidthType", 1);
            jsonObject.put("TopTitle", "");
            jsonObject.put("BottomTitle", "");
            jsonObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
            jsonObject.put("SOBId", UserLoginInfo.getInstances().getSobId());
            jsonObject.put("BranchId", UserLoginInfo.getInstances().getBranchId());
            requestServer(jsonObject, APPUrl.getTransPath("User/Print/SavePrintSetting"), ACT_savePrintSetting);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询商品近期价格
     * 
     * @param type 类型
     * @param productUnit 商品单位
     * @param productId 商品Id
     * @param contactName 往来单位名称
     * @param branchId 门店Id
     * @throws JSONException
     */
    public void queryProductNearPrice(String type, String productUnit, String productId, String contactName, String branchId) throws JSONException {
        // The contact name is sent as CSName. Type, unit, product and branch pass through as
        // given.
        JSONObject jsonOd = new JSONObject();
        jsonOd.put("Type", type);
        jsonOd.put("ProductUnit", productUnit);
        jsonOd.put("ProductId", productId);
        jsonOd.put("CSName", contactName);
        jsonOd.put("BranchId", branchId);
        requestServer(jsonOd, APPUrl.getTransPath("User/Product/QueryProductNearPrice"), ACT_queryProductNearPrice);
    }

    /**
     * 生成查询商品近期价格及单位的请求参数
     */
    public static JSONObject queryProductNearPriceAndUnitByClientJson(String branchId, int position, String productId, String contactId, String saleUnit,
                                                                      String opType, String isOldSob) throws JSONException {
        // Builds, but does not send, the same body as queryProductNearPriceAndUnitByClient. A
        // change to either method's keys has to be repeated in the other to keep them identical.
        JSONObject jsonOd = new JSONObject();
        jsonOd.put("Type", branchId);
        jsonOd.put("Position", position);
        jsonOd.put("ProductId", productId);
        jsonOd.put("CSName", contactId);
        jsonOd.put("SaleType", saleUnit);
        jsonOd.put("BranchId", opType);
        // The permission and client-rank flags are read at build time, so a JSON built earlier
        // carries the values current when it was built.
        jsonOd.put("HasClientPricePerm", BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice));
        jsonOd.put("IsOpenClientRankPrice", UserLoginInfo.getInstances().isOpenClientRankPrice());
        jsonOd.put("OnlySpecial", isOldSob);
        return jsonOd;
    }

    public void queryProductNearPriceAndUnitByClient(String branchId, int position, String productId, String contactId, String saleUnit, String opType,
                                                     String isOldSob) throws JSONException {
        // Puts the same keys in the same order as the static builder above, then sends the result.
        JSONObject jsonOd = new JSONObject();
        jsonOd.put("Type", branchId);
        jsonOd.put("Position", position);
        jsonOd.put("ProductId", productId);
        jsonOd.put("CSName", contactId);
        jsonOd.put("SaleType", saleUnit);
        jsonOd.put("BranchId", opType);
        jsonOd.put("HasClientPricePerm", BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice));
        jsonOd.put("IsOpenClientRankPrice", UserLoginInfo.getInstances().isOpenClientRankPrice());
        jsonOd.put("OnlySpecial", isOldSob);

        requestServer(jsonOd, APPUrl.getTransPath("User/Product/QueryProductNearPriceAndUnitByClient"), ACT_queryProductNearPriceAndUnitByClient);
    }

    // 查询商品售价是否处于特价期间
    public void queryNearSpecialPriceByProductId(String productId, int position) throws JSONException {
        // Only product id and position are sent.
        JSONObject jsonOd = new JSONObject();
        jsonOd.put("ProductId", productId);
        jsonOd.put("Position", position);

        requestServer(jsonOd, APPUrl.getTransPath("User/ProductActivity/QueryNearSpecialPriceByProductId"), ACT_QueryNearSpecialPriceByProductId);
    }

    public void queryCurrentProductActivityCount(String ddpro, String opType, String cstime) throws JSONException {
        // 查询指定商品在时间段内的活动数量
        JSONObject job = new JSONObject();
        // The three arguments go out as ProductIdStr, StartDate and EndDate, in that order.
        job.put("ProductIdStr", ddpro);
        job.put("StartDate", opType);
        job.put("EndDate", cstime);

        requestServer(job, APPUrl.getTransPath("User/ProductActivity/CheckCurrentProductActivityCount"), ACT_QueryCurrentActivityCount);
    }

    /**
     * 获取商品近期交易的计量单位
     * 
     * @param productId 商品Id
     * @param time 位置
     * 
     */
    public void queryProductgetTranNearUnit(String productId, int time) throws JSONException {
        // The time argument is sent as Position. Contact and account-set ids come from the
        // session.
        JSONObject jsonOd = new JSONObject();
        jsonOd.put("ProductId", productId);
        jsonOd.put("Position", time);
        jsonOd.put("ContactId", UserLoginInfo.getInstances().getContactId());
        jsonOd.put("SOBId", UserLoginInfo.getInstances().getSobId());
        requestServer(jsonOd, APPUrl.getTransPath("User/Product/GetTranNearUnit"), ACT_queryProductGetTranNearUnit);

    }

    /**
     * 增加商品自定义
     * 
     * @param propertysId 商品自定义编号
     * @param propertyname 商品自定义名称
     * @param propertyText 商品自定义内容
     * @param conentId 总部Id
     * @param sobId 账套Id
     * @param hCode 创建人Id
     * @throws JSONException
     */
    public void saveProductPropertyText(String propertysId, String propertyname, String propertyText, String conentId, String sobId, String hCode)
            throws JSONException {
        // The hCode argument is sent as CreateUserId. BranchId is read from the session.
        JSONObject job = new JSONObject();
        job.put("PropertyId", propertysId);
        job.put("PropertyName", propertyname);
        job.put("PropertyText", propertyText);
        job.put("ContactId", conentId);
        job.put("SOBId", sobId);
        job.put("CreateUserId", hCode);
        job.put("BranchId",UserLoginInfo.getInstances().getBranchId());
        requestServer(job, APPUrl.getTransPath("User/Product/SavePropertyText"), ACT_SaleAndStorage_SavePropertyText);
    }

    /**
     * 删除商品自定义
     * 
     * @param ids 商品自定义编号
     * @throws JSONException
     */
    public void delPropertyText(String ids) throws JSONException {
        // ids goes out as a single PropertyId string. Any joining of several ids is done by the
        // caller.
        JSONObject job = new JSONObject();
        job.put("PropertyId", ids);
        requestServer(job, APPUrl.getTransPath("User/Product/DelPropertyText"), ACT_SaleAndStorage_delPropertyText);
    }

    /**
     * 查询首页销售汇总
     */
    public void querySaleForMain() throws JSONException {
        // Admin status and the Perm_LookOtherBill permission are turned into "1"/"0" strings.
        // IsSysBranch is passed through as returned by the session.
        JSONObject job = new JSONObject();
        job.put("UserId", UserLoginInfo.getInstances().getUserId());
        job.put("BranchId", UserLoginInfo.getInstances().getBranchId());
        job.put("ContactId", UserLoginInfo.getInstances().getContactId());
        job.put("SobId", UserLoginInfo.getInstances().getSobId());
        job.put("IsAdmin", UserLoginInfo.getInstances().getIsAdmin() ? "1" : "0");
        job.put("IsSysBranch", UserLoginInfo.getInstances().getIsSysBranch());
        job.put("AllowView", BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill) ? "1" : "0");
        requestServer(job, APPUrl.getTransPath("User/SaleReport/Total"), ACT_Main_QuerySaleForMain);
    }

    public void queryIsHasGift(String crmid) throws JSONException {
        // Hits the same coupon-count path as queryGiftCount but reports with ACT_QueryIsHasGift.
        // ProductType is fixed at 1, and ProductVersion carries BusiUtil's product type.
        JSONObject hPostJson = new JSONObject();
        hPostJson.put("ContactId", UserLoginInfo.getInstances().getContactId());
        hPostJson.put("ProductType", 1);
        hPostJson.put("UserId", UserLoginInfo.getInstances().getUserId());
        hPostJson.put("ProductVersion", BusiUtil.getProductType());
        hPostJson.put("SOBId", UserLoginInfo.getInstances().getSobId());
        hPostJson.put("StartDate", crmid);
        requestServer(hPostJson, APPUrl.getTransPath("Pm/ContactCoupon/CouponCountByCondition"), ACT_QueryIsHasGift);
    }

    /**
     * 查询拥有优惠券数量
     * 
     * @throws JSONException
     */
    public void queryGiftCount() throws JSONException {
        // MaxTermDays is fixed at 3. No StartDate is sent, unlike queryIsHasGift.
        JSONObject hPostJson = new JSONObject();
        hPostJson.put("ContactId", UserLoginInfo.getInstances().getContactId());
        hPostJson.put("ProductType", 1);
        hPostJson.put("UserId", UserLoginInfo.getInstances().getUserId());
        hPostJson.put("ProductVersion", BusiUtil.getProductType());
        hPostJson.put("MaxTermDays", 3);
        hPostJson.put("SOBId", UserLoginInfo.getInstances().getSobId());
        requestServer(hPostJson, APPUrl.getTransPath("Pm/ContactCoupon/CouponCountByCondition"), ACT_QueryGiftCount);
    }

    /**
     * IsLock is sent as a JSON boolean, whereas the warehouse lock calls send "1"/"0" strings.
     */
    public void changeSOBState(String sId, boolean isLock) throws JSONException {
        JSONObject hPostJson = new JSONObject();
        hPostJson.put("SOBId", sId);
        hPostJson.put("IsLock", isLock);
        requestServer(hPostJson, APPUrl.getTransPath("User/StoreReserve/ChangeSOBState"), ACT_StoreReserve_ChangeSOBState);
    }

    /**
     * 批量设置商品标签
     */
    public void batchUpdateProductLabel(String ddpro, String ids) {

        // A put failure is printed and the request is still sent. The path is passed without
        // APPUrl.getTransPath.
        JSONObject job = new JSONObject();
        try {
            job.put("ProductLabel", ddpro);
            job.put("ProductIds", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestServer(job, "User/Product/BatchUpdateProductLabel", ACT_BatchUpdateProductLabel);
    }

    /**
     * 移除商品标签
     */
    public void batchRemoveProductLabel(String ids) {
        // Only ProductIds is sent. It uses the same print-and-continue handling as above.
        JSONObject job = new JSONObject();
        try {
            job.put("ProductIds", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestServer(job, "User/Product/BatchDeleteProductLabel", ACT_BatchRemoveProductLabel);
    }

    /**
     * 添加商品对应的关联商品
     *
     */
    public void addProductRelation(String ids, String cRelIds) {
        // Its body, path and tag are the same as those of addManyProductRelation, so the two
        // methods send identical requests.
        JSONObject job = new JSONObject();
        try {
            job.put("ProductIds", ids);
            job.put("RelateProductIds",cRelIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestServer(job, "User/Product/AddProductRelation", ACT_AddProductRelation);
    }

    /**
     * 添加商品对应的关联商品
     */
    public void addManyProductRelation(String cIds, String cRelIds) {
        JSONObject job = new JSONObject();
        try {
            job.put("ProductIds", cIds);
            job.put("RelateProductIds",cRelIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestServer(job, "User/Product/AddProductRelation", ACT_AddProductRelation);
    }

    /**
     * 清除商品对应的关联商品
     */
    public void clearProductRelation(String ids) {
        // Sends the ids under RelationId. clearManyProductRelation hits the same path and tag but
        // sends ProductIds instead.
        JSONObject job = new JSONObject();
        try {
            job.put("RelationId", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestServer(job, "User/Product/ClearProductRelation", ACT_ClearProductRelation);
    }

    /**
     * 红包列表
     * @param page  当前查询页
     * @param pageSize  每页查询
     * @param busiType 业务类型
     * @param startDate 开始日期
     * @param endDate 结束日期
     * @param searchKey 查询关键字
     * @param type 查询类型
     */
    public void queryRedPacketList(int page, int pageSize, String busiType, String startDate,
                                   String endDate, String searchKey, String type) {
        // searchKey is trimmed before sending. A null searchKey throws NullPointerException, which
        // the JSONException catch does not handle, so no request is sent.
        JSONObject job = new JSONObject();
        try {
            job.put("Rp", pageSize);
            job.put("Page", page);
            job.put("BusiType", busiType);
            job.put("SearchBusiStartDate", startDate);
            job.put("SearchBusiEndDate", endDate);
            job.put("SearchKey", searchKey.trim());
            job.put("SearchType", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestServer(job, "User/RedPacket/QueryRedPacketList", ACT_RedPacketList);
    }

    /**
     * 清除商品对应的关联商品
     */
    public void clearManyProductRelation(String cIds) {
        // Same path and tag as clearProductRelation, but the ids travel as ProductIds.
        JSONObject job = new JSONObject();
        try {
            job.put("ProductIds", cIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestServer(job, "User/Product/ClearProductRelation", ACT_ClearProductRelation);
    }

}
