/*
 * Builds JSON request bodies for sales, purchases, returns, transfers, stocktakes, warehouses,
 * branches, units, product classes, products, serial numbers, print settings and online orders,
 * and hands each body to requestServer, inherited from CommonBusiness, together with a server path
 * and an action tag string. Most methods create a fresh JSONObject, fill it from their parameters
 * and from the UserLoginInfo singleton (user, contact, SOB, branch, admin flag), and resolve the
 * path through APPUrl.getTransPath. A few methods instead pass an APPUrl constant or a
 * caller-supplied URL directly. Detail rows given as List<Map> are copied key by key into
 * JSONArray entries, and SNList or PackageDetail strings are parsed into nested arrays on the way.
 * The class declares no instance fields, so requests are independent of each other and can be
 * issued in any order.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.wise.seller.activity.basedata.warehouse.Warehouse;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;
import com.obbedor.wise.seller.adapter.MerchandisePackageSelectListAdapter;
import com.obbedor.wise.seller.order.product.entity.OrderCommodityInfoEntity;
import com.obbedor.wise.seller.order.sale.OrderOnlineSaleDetailEntity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request method returns void and nothing in this class reads a reply. Any handling keyed on
 * the action tag therefore happens outside this class. Many parameter names do not match the JSON
 * key they end up under, so the body a method sends is defined by its put calls, not by its
 * signature.
 */
public class SaleAndStorageBusiness extends CommonBusiness{
	/**
	 * Action tags passed as the third argument of requestServer. A tag's value does not always
	 * echo its name: some values carry a SaleAndStorageBusiness. prefix, some drop the ACT_ part,
	 * and some change words. Code that checks a tag should compare against the constant rather
	 * than a retyped literal.
	 */
	public static final String ACT_CheckSaleCanPay = "ACT_CheckSaleCanPay";
	public static final String ACT_CheckSaleCanShare = "ACT_CheckSaleCanShare";
	public static final String ACT_Sale_CloseSale = "ACT_Sale_CloseSale";
	public static final String ACT_Sale_removeSale = "SaleAndStorageBusiness.ACT_Sale_removeSale";
	public static final String ACT_QueryProductByProductIdAndBuyId = "SaleAndStorageBusiness.QueryProductByProductIdAndBuyId";
	public static final String ACT_Product_QueryWarehouseProductCount = "ACT_Product_QueryWarehouseProductCount";
	public static final String ACT_querySaleIdBySaleNo = "SaleAndStorageBusiness.QuerySaleIdBySaleNo";
	public static final String ACT_queryBuyIdByBuyNo = "SaleAndStorageBusiness.QueryBuyIdByBuyNo";
	public static final String ACT_queryBuyById = "SaleAndStorageBusiness.queryBuyById";
	public static final String ACT_WareHouse_QueryWareHouseById = "ACT_WareHouse_QueryWareHouseById";
	public static final String ACT_queryBuyList = "SaleAndStorageBusiness.queryBuyList";
	public static final String ACT_Sale_QuerySales = "SaleAndStorageBusiness.ACT_Sale_QuerySales";
	public static final String ACT_Sale_QuerySaleById = "SaleAndStorageBusiness.ACT_Sale_QuerySaleById";
	public static final String ACT_Sale_SaveSale = "SaleAndStorageBusiness.ACT_Sale_SaveSale";
	public static final String ACT_Sale_UpdateSaleInfo = "SaleAndStorageBusiness.ACT_Sale_UpdateSaleInfo";
	public static final String ACT_Sale_UpdateSalePayState = "SaleAndStorageBusiness.ACT_Sale_UpdateSalePayState";
	/**
	 * The value reads ACT_Product_QuerySnList, not the constant's name. All three querySnList
	 * overloads, querySaleProductSn and queryBuyProductSn send this same tag. The tag alone
	 * therefore does not tell those requests apart.
	 */
	public static final String ACT_Product_QueryMerchandiseSnList = "ACT_Product_QuerySnList";
	public static final String ACT_Sn_QuerySnExist = "ACT_Sn_QuerySnExist";
	public static final String ACT_SaleAndStorage_DetailProductSnList = "ACT_SaleAndStorage_DetailProductSnList";
	public static final String ACT_QUERY_ORDER_ONLINE_SALE_LIST = "ACT_QUERY_ORDER_ONLINE_SALE_LIST";
	public static final String ACT_BATCH_ORDER_ONLINE_BATCH_OPERATE = "ACT_BATCH_ORDER_ONLINE_BATCH_OPERATE";
	public static final String ACT_BATCH_ORDER_ONLINE_BATCH_STATE = "ACT_BATCH_ORDER_ONLINE_BATCH_STATE";
	public static final String ACT_ORDER_TAKING= "ACT_ORDER_TAKING";
	public static final String ACT_CHANGE_PRICE= "ACT_CHANGE_PRICE";
	/**
	 * The value is the text URL_QueryNearSaleTypeByClientId, which looks like a URL constant's
	 * name rather than an ACT_ name. querySaleTypeByClient sends it as its tag.
	 */
	public static final String ACT_QUERY_SALETYPE_BY_CLIENT = "URL_QueryNearSaleTypeByClientId";
	
	public static final String ACT_UploadProductPhotoLogo = "ACT_UploadProductPhotoLogo";

	public static final String ACT_QUERY_COMMODITY_RELATE = "ACT_QUERY_COMMODITY_RELATE";
	public static final String ACT_QUERY_COMMODITY_DESCRIPTION = "ACT_QUERY_COMMODITY_DESCRIPTION";

	public static final String ACT_Sale_Product_sn = "ACT_Sale_Product_sn";
	
	public static final String ACT_QueryProductPackage= "SaleAndStorageBusiness.ACT_QueryProductPackage";
	
	public static final String ACT_Config_TaxRate_Buy = "ACT_Config_TaxRate_Buy";
	public static final String ACT_Config_TaxRate_Sale = "ACT_Config_TaxRate_Sale";

	
	/**
	 * The value is ACT_Product_QueryAllSnList, which differs from the constant's name by the
	 * Merchandise part.
	 */
	public static final String ACT_Product_QueryAllMerchandiseSnList = "ACT_Product_QueryAllSnList";

	public static final String ACT_GetAllReserve= "ACT_GetAllReserve";
	
	public static final String ACT_GetInventoryCountsDetailSNList= "ACT_GetInventoryCountsDetailSNList";
	
	public static final String ACT_Bill_QueryProductCount= "ACT_Bill_QueryProductCount";
	
	public static final String ACT_PRODUCT_BATCH_SHELF = "ACT_PRODUCT_BATCH_SHELF";
	public static final String ACT_UpdateProductState = "ACT_UpdateProductState";
	
	public static final String ACT_INSERT_UPLOADIMAGE = "ACT_INSERT_UPLOADIMAGE";
	
	public static final String ACT_UpdateBarCodeHot = "ACT_UpdateBarCodeHot";

	public static final String ACT_AddProductRelation = "ACT_AddProductRelation";
	public static final String ACT_BatchRemoveProductLabel = "ACT_BatchRemoveProductLabel";
	public static final String ACT_BatchUpdateProductLabel = "ACT_BatchUpdateProductLabel";
	public static final String ACT_Branch_QueryBranchById = "ACT_Branch_QueryBranchById";
	public static final String ACT_Branch_QueryBranchList = "ACT_Branch_QueryBranchList";
	public static final String ACT_Branch_RemoveBranchById = "ACT_Branch_RemoveBranchById";
	public static final String ACT_Branch_SaveBranch = "ACT_Branch_SaveBranch";
	public static final String ACT_Branch_queryBranchDropDownList = "ACT_Branch_queryBranchDropDownList";
	public static final String ACT_Branch_queryBranchExist = "ACT_Branch_queryBranchExist";
	public static final String ACT_BuyReturn_QueryBuyReturnById = "ACT_BuyReturn_QueryBuyReturnById";
	public static final String ACT_BuyReturn_QueryBuyReturnList = "ACT_BuyReturn_QueryBuyReturnList";
	public static final String ACT_BuyReturn_SaveBuyReturn = "ACT_BuyReturn_SaveBuyReturn";
	public static final String ACT_BuyReturn_WriteBackBuyReturn = "ACT_BuyReturn_WriteBackBuyReturn";
	public static final String ACT_Buy_WriteBackBuy = "ACT_Buy_WriteBackBuy";
	public static final String ACT_CancleTopMerchandise = "ACT_CancleTopMerchandise";
	public static final String ACT_ClearProductRelation = "ACT_ClearProductRelation";
	public static final String ACT_Config_Sn = "ACT_Config_Sn";
	public static final String ACT_IsPrint = "ACT_IsPrint";
	public static final String ACT_Main_QueryLastMoneyRecord = "ACT_Main_QueryLastMoneyRecord";
	public static final String ACT_Main_QuerySaleForMain = "ACT_Main_QuerySaleForMain";
	public static final String ACT_ProductClassSetting_QueryProductClassById = "ACT_ProductClassSetting_QueryProductClassById";
	public static final String ACT_ProductClassSetting_QueryProductClassDropDownList = "ACT_ProductClassSetting_QueryProductClassDropDownList";
	public static final String ACT_ProductClassSetting_QueryProductClassList = "ACT_ProductClassSetting_QueryProductClassList";
	public static final String ACT_ProductClassSetting_RemoveProductClass = "ACT_ProductClassSetting_RemoveProductClass";
	public static final String ACT_ProductClassSetting_SaveProductClass = "ACT_ProductClassSetting_SaveProductClass";
	public static final String ACT_ProductClass_GetProductListByClassId = "ACT_ProductClass_GetProductListByClassId";
	public static final String ACT_Product_QueryBorrowInSnList = "ACT_Product_QueryBorrowInSnList";
	public static final String ACT_Product_QueryBorrowOutSnList = "ACT_Product_QueryBorrowOutSnList";
	public static final String ACT_Product_QueryBorrowSaleSnList = "ACT_Product_QueryBorrowSaleSnList";
	public static final String ACT_Product_QueryProductById = "SaleAndStorageBusiness.ACT_Product_QueryProductById";
	/**
	 * The value ends with a space. queryPropertyList passes a literal with the same trailing
	 * space, so trimming either one would make the two strings differ.
	 */
	public static final String ACT_Product_QueryPropertyNameList = "ACT_Product_QueryPropertyNameList ";
	public static final String ACT_QueryCurrentActivityCount = "ACT_QueryCurrentActivityCount";
	public static final String ACT_QueryInitMerchandiseById = "ACT_QueryInitMerchandiseById";
	public static final String ACT_QueryInitMerchandiseList = "ACT_QueryInitMerchandiseList";
	public static final String ACT_QueryInventory = "SaleAndStorageBusiness.ACT_QueryInventory";
	public static final String ACT_QueryMerchandiseByBarCode = "ACT_QueryMerchandiseByBarCode";
	public static final String ACT_QueryMerchandiseById = "ACT_QueryMerchandiseById";
	/**
	 * The value lacks the ACT_ prefix. queryMerchandiseList, its label-print, relate and label
	 * variants, and queryProductForInventory all send this one tag.
	 */
	public static final String ACT_QueryMerchandiseList = "QueryMerchandiseList";
	public static final String ACT_QueryNearSpecialPriceByProductId = "ACT_QueryNearSpecialPriceByProductId";
	public static final String ACT_QueryPriceAdj = "ACT_QueryPriceAdj";
	public static final String ACT_QueryPriceAdjById = "ACT_QueryPriceAdjById";
	public static final String ACT_QueryProduct = "SaleAndStorageBusiness.ACT_QueryProduct";
	/**
	 * The value carries a StoreReserve part that the constant's name does not have.
	 */
	public static final String ACT_QueryProductByTakId = "ACT_StoreReserve_QueryProductByTakId";
	public static final String ACT_QueryPropertyDropDownList = "ACT_QueryPropertyDropDownList";
	public static final String ACT_QueryUnitList = "ACT_QueryUnitList";
	public static final String ACT_RealTime_IO = "ACT_RealTime_IO";
	public static final String ACT_RedPacketList = "ACT_RedPacketList";
	public static final String ACT_RemoveMerchandise = "ACT_RemoveMerchandise";
	public static final String ACT_RemovePriceAdj = "ACT_RemovePriceAdj";
	public static final String ACT_Report_QueryWarehouseProductCountAndAmt = "ACT_Report_QueryWarehouseProductCountAndAmt";
	public static final String ACT_SaleAndStorage_DetailProductInitStock = "ACT_SaleAndStorage_DetailProductInitStock";
	public static final String ACT_SaleAndStorage_DetailProductInvWarning = "ACT_SaleAndStorage_DetailProductInvWarning";
	public static final String ACT_SaleAndStorage_QueryBarCodeExist = "ACT_SaleAndStorage_QueryBarCodeExist";
	public static final String ACT_SaleAndStorage_SavePropertyText = "ACT_SaleAndStorage_SavePropertyText";
	public static final String ACT_SaleAndStorage_delPropertyText = "ACT_SaleAndStorage_delPropertyText";
	public static final String ACT_SaleReturn_QuerySaleReturnById = "ACT_SaleReturn_QuerySaleReturnById";
	public static final String ACT_SaleReturn_QuerySaleReturnList = "ACT_SaleReturn_QuerySaleReturnList";
	public static final String ACT_SaleReturn_SaveSaleReturn = "ACT_SaleReturn_SaveSaleReturn";
	public static final String ACT_SaleReturn_WriteBackSaleReturn = "ACT_SaleReturn_WriteBackSaleReturn";
	public static final String ACT_Sale_QuerySaleByIdAndType = "SaleAndStorageBusiness.ACT_Sale_QuerySaleByIdAndType";
	public static final String ACT_Sale_WriteBackSale = "ACT_Sale_WriteBackSale";
	public static final String ACT_SaveMerchandise = "ACT_SaveMerchandise";
	public static final String ACT_SavePriceAdj = "ACT_SavePriceAdj";
	/**
	 * Both queryAllSn and querySnAllTrack send this tag, even though they target different paths.
	 */
	public static final String ACT_Sn_QueryAllSn = "SaleAndStorageBusiness.queryAllSn";
	public static final String ACT_Sn_QueryInventorySnExist = "ACT_Sn_QueryInventorySnExist";
	public static final String ACT_Sn_QueryProductByCode = "ACT_Sn_QueryProductByCode";
	public static final String ACT_StoreReserve_ChangeSOBState = "ACT_StoreReserve_ChangeSOBState";
	public static final String ACT_StoreReserve_DeleteReserve = "ACT_StoreReserve_DeleteReserve";
	public static final String ACT_StoreReserve_GetReserveByBillCode = "ACT_StoreReserve_GetReserveByBillCode";
	public static final String ACT_StoreReserve_QueryNewBill = "ACT_StoreReserve_QueryNewBill";
	public static final String ACT_StoreReserve_QueryProductListByClassId = "ACT_StoreReserve_QueryProductListByClassId";
	public static final String ACT_StoreReserve_QueryStockAmongSobs = "ACT_StoreReserve_QueryStockAmongSobs";
	public static final String ACT_StoreReserve_QueryTakByBillId = "ACT_StoreReserve_QueryTakByBillId";
	public static final String ACT_StoreReserve_QueryTakByBillIdNoProduct = "ACT_StoreReserve_QueryTakByBillIdNoProduct";
	public static final String ACT_StoreReserve_QueryTakProductByBillId = "ACT_StoreReserve_QueryTakProductByBillId";
	public static final String ACT_StoreReserve_SaveBillOne = "ACT_StoreReserve_SaveBillOne";
	public static final String ACT_StoreReserve_SaveBillRemark = "ACT_StoreReserve_SaveBillRemark";
	public static final String ACT_StoreReserve_SaveReserve = "ACT_StoreReserve_SaveReserve";
	public static final String ACT_StoreReserve_SaveStore = "ACT_StoreReserve_SaveStore";
	public static final String ACT_StoreReserve_SaveTak = "ACT_StoreReserve_SaveTak";
	public static final String ACT_StoreReserve_WriteBack = "ACT_StoreReserve_WriteBack";
	public static final String ACT_StoreReserve_adjustment = "ACT_StoreReserve_adjustment";
	public static final String ACT_StoreReserve_queryInventoryDraftDetail = "ACT_StoreReserve_queryInventoryDraftDetail";
	public static final String ACT_SysConfig_PriceDecimalDigits = "ACT_SysConfig_PriceDecimalDigits";
	public static final String ACT_TopMerchandise = "ACT_TopMerchandise";
	public static final String ACT_Transfer_QueryTransferById = "ACT_Transfer_QueryTransferById";
	public static final String ACT_Transfer_QueryTransferDetailProductDetail = "ACT_Transfer_QueryTransferDetailProductDetail";
	public static final String ACT_Transfer_QueryTransferDetailProductDetailSNList = "ACT_Transfer_QueryTransferDetailProductDetailSNList";
	public static final String ACT_Transfer_QueryTransferList = "ACT_Transfer_QueryTransferList";
	public static final String ACT_Transfer_RemoveTransfer = "ACT_Transfer_RemoveTransfer";
	public static final String ACT_Transfer_SaveTransfer = "ACT_Transfer_SaveTransfer";
	public static final String ACT_UnitSetting_QueryUnitById = "ACT_UnitSetting_QueryUnitById";
	public static final String ACT_UnitSetting_QueryUnitDropDownList = "ACT_UnitSetting_QueryUnitDropDownList";
	public static final String ACT_UnitSetting_QueryUnitList = "ACT_UnitSetting_QueryUnitList";
	public static final String ACT_UnitSetting_RemoveUnit = "ACT_UnitSetting_RemoveUnit";
	public static final String ACT_UnitSetting_SaveUnit = "ACT_UnitSetting_SaveUnit";
	public static final String ACT_WareHouse_QueryWareHouseCount = "ACT_WareHouse_QueryWareHouseCount";
	public static final String ACT_WareHouse_QueryWareHouseDropDownList = "ACT_WareHouse_QueryWareHouseDropDownList";
	public static final String ACT_WareHouse_QueryWareHouseList = "ACT_WareHouse_QueryWareHouseList";
	public static final String ACT_WareHouse_RemoveWareHouseById = "ACT_WareHouse_RemoveWareHouseById";
	public static final String ACT_WareHouse_SaveWareHouse = "ACT_WareHouse_SaveWareHouse";
	public static final String ACT_WareHouse_UpdateWarehouseLockState = "ACT_WareHouse_UpdateWarehouseLockState";
	public static final String ACT_checkUpDataTime = "ACT_checkUpDataTime";
	public static final String ACT_getDefaultPrintDeviceByUserId = "ACT_getDefaultPrintDeviceByUserId";
	public static final String ACT_getProductCountByWarehouseIdProductId = "ACT_getProductCountByWarehouseIdProductId";
	public static final String ACT_getProductCountInEveryWarehouseByProductId = "ACT_getProductCountInEveryWarehouseByProductId";
	public static final String ACT_getSettingByUserIdAndType = "ACT_getSettingByUserIdAndType";
	public static final String ACT_ifProductAsProductPackageMember = "ACT_ifProductAsProductPackageMember";
	public static final String ACT_isBuyReturnAll = "ACT_isBuyReturnAll";
	public static final String ACT_isProductInWaitIOBill = "ACT_isProductInWaitIOBill";
	public static final String ACT_isRefByBills = "ACT_isRefByBills";
	public static final String ACT_isSaleReturnAll = "ACT_isSaleReturnAll";
	public static final String ACT_queryAllBillCount = "ACT_queryAllBillCount";
	public static final String ACT_queryInventoryAllSnExist = "ACT_queryInventoryAllSnExist";
	public static final String ACT_queryIsLeadToNegtiveStock = "ACT_queryIsLeadToNegtiveStock";
	public static final String ACT_queryProductGetTranNearUnit = "ACT_queryProductGetTranNearUnit";
	public static final String ACT_queryProductIOList = "ACT_queryProductIOList";
	/**
	 * The value is ACT_queryProductStock, without the List part that appears in the constant's
	 * name.
	 */
	public static final String ACT_queryProductListStock = "ACT_queryProductStock";
	public static final String ACT_queryProductNearPrice = "ACT_queryProductNearPrice";
	public static final String ACT_queryProductNearPriceAndUnitByClient = "ACT_queryProductNearPriceAndUnitByClient";
	/**
	 * The constant's name spells Suppiler while its value spells Supplier.
	 * queryProductNearPriceBuySupplier passes a literal that equals the value.
	 */
	public static final String ACT_queryProductNearPriceAndUnitBySuppiler = "ACT_queryProductNearPriceAndUnitBySupplier";
	public static final String ACT_queryProductStockByWarehouseId = "ACT_queryProductStockByWarehouseId";
	public static final String ACT_querySalePriceByProductIds = "ACT_querySalePriceByProductIds";
	public static final String ACT_querySaleProductByProductIdAndBillId = "ACT_querySaleProductByProductIdAndBillId";
	public static final String ACT_querySystemAllDefault = "ACT_querySystemAllDefault";
	public static final String ACT_queryUnitListByProductId = "ACT_queryUnitListByProductId";
	public static final String ACT_queryUnitListForProductNearPrice = "ACT_queryUnitListForProductNearPrice";
	public static final String ACT_saveBuyBill = "SaleAndStorageBusiness.saveBuyBill";
	public static final String ACT_savePrintSetting = "ACT_savePrintSetting";
	
	/**
	 * The activity is handed straight to CommonBusiness. Every request method below relies on the
	 * superclass's requestServer to send the body.
	 */
	public SaleAndStorageBusiness(BaseActivity activity) {
		super(activity);
	}

	/**
	 * The whole body is just one key, ProductInfo, holding the caller's object. No keys are added
	 * beside it, so any product and warehouse ids must already be inside the object passed in.
	 */
	public void queryProductStockByWarehouseId(JSONObject productInfo) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("ProductInfo", productInfo);
		requestServer(obj, APPUrl.getTransPath(APPUrl.URL_queryProductStockByWarehouseId), ACT_queryProductStockByWarehouseId);
	}

	/**
	 * Same shape as the single-product version, but ProductInfo holds an array of product entries
	 * and the request goes to the list-stock path.
	 */
	public void queryProductListStock(JSONArray productInfo) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("ProductInfo", productInfo);
		requestServer(obj, APPUrl.getTransPath(APPUrl.URL_queryProductListStock), ACT_queryProductListStock);
	}

	/**
	 * 本地有下载时间时，向服务器检查数据是否需要同步
	 */
	public void checkSycData(){
		// The request is sent only when the local cp_sys_config_m table yields an object with a
		// non-blank Value for DownLoadTime. A null result, a missing Value key or a
		// whitespace-only value makes the method return without sending anything.
		try {
			JSONObject obj = new JSONObject();
			JSONObject downloadTimeJson = DBHelper.queryJSONObject("select value from cp_sys_config_m where key = 'DownLoadTime'", null);
			if(downloadTimeJson != null && downloadTimeJson.has("Value") && downloadTimeJson.getString("Value").trim().length() > 0){
				// The stored time is trimmed before it is sent, so a stored value of " T1 " goes
				// out as "T1". The SOB and contact ids come from the login session.
				obj.put("DownloadTime", downloadTimeJson.getString("Value").trim());
				obj.put("SOBId", UserLoginInfo.getInstances().getSobId());
				obj.put("ContactId", UserLoginInfo.getInstances().getContactId());
				obj.put("BalanceTip", "1");
				requestServer(obj, APPUrl.getTransPath("syn/checkupdatatime"), ACT_checkUpDataTime);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * All four arguments go into the body unchanged, together with the current user's id taken
	 * from the session.
	 */
	public void querySaleProductByProductIdAndBillId(String type,String billId,String productId,String billDetailId) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("Type", type);
		obj.put("BillId", billId);
		obj.put("ProductId", productId);
		obj.put("BillDetailId", billDetailId);
		obj.put("UserId", UserLoginInfo.getInstances().getUserId());
		requestServer(obj, APPUrl.getTransPath(APPUrl.URL_querySaleProductByProductIdAndBillId), ACT_querySaleProductByProductIdAndBillId);
	}
	
	/**
	 * The literal tag passed here equals the value of ACT_ifProductAsProductPackageMember.
	 */
	public void ifProductAsProductPackageMember(String productId) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("ProductId", productId); 
		requestServer(obj, APPUrl.getTransPath(APPUrl.URL_ifProductAsProductPackageMember), "ACT_ifProductAsProductPackageMember");
	}
	
	/**
	 * 
	 * @param busiType
	 * @throws JSONException
	 * 根据业务类型获取打印设置
	 */
	public void getSettingByUserIdAndType(String busiType) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("BusiType", busiType); 
		obj.put("UserId", UserLoginInfo.getInstances().getUserId());
		// The literal tag equals ACT_getSettingByUserIdAndType. The user id is always the
		// logged-in user's, never one supplied by the caller.
		requestServer(obj, APPUrl.getTransPath(APPUrl.URL_getSettingByUserIdAndType), "ACT_getSettingByUserIdAndType");
	}
	
	/**
	 * 根据userid获取当前用户默认打印设置
	 * @throws JSONException
	 */
	public void getDefaultPrintDeviceByUserId() throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("UserId", UserLoginInfo.getInstances().getUserId());
		// The literal tag equals ACT_getDefaultPrintDeviceByUserId. The body carries only the
		// current user's id.
		requestServer(obj, APPUrl.getTransPath(APPUrl.URL_getDefaultPrintDeviceByUserId), "ACT_getDefaultPrintDeviceByUserId");
	}

	public void queryProductCount() throws JSONException{
		JSONObject obj = new JSONObject();
		// Sends an empty JSON object, so this side supplies no filter at all. The literal tag
		// equals ACT_Bill_QueryProductCount.
		requestServer(obj, APPUrl.getTransPath(APPUrl.URL_Bill_QueryProductCount), "ACT_Bill_QueryProductCount");
	}
	
	/**
	 *
	 * @param businessType
	 * @param isOpenPrint
	 * @param widthType
	 * @throws JSONException
	 */
	public void savePrintSetting(String businessType, String isOpenPrint, String widthType, String topTilte, String bottomTitle, JSONObject device) throws JSONException{
		// A null device starts as an empty object. A non-null device is modified in place, so the
		// caller's object gains every key below and keeps any keys it already held.
		if(device == null){
			device = new JSONObject();
		}
		device.put("BusiType", businessType);
		device.put("UserId",UserLoginInfo.getInstances().getUserId());
		device.put("NowPrint", isOpenPrint);
		
		// The width string is mapped to a numeric code: "80" gives 1, "58" gives 2, "808" gives 3
		// and "800" gives 4. Any other value, including null, puts no WidthType. In that case a
		// passed-in device keeps whatever WidthType it already had, and a new object has none.
		if("80".equals(widthType)){
			device.put("WidthType", 1);
		}else if("58".equals(widthType)){
			device.put("WidthType", 2);
		}else if("808".equals(widthType)){
			device.put("WidthType", 3);
		}else if("800".equals(widthType)){
			device.put("WidthType", 4);
		}
		
		device.put("TopTitle", topTilte);
		device.put("BottomTitle", bottomTitle);
		// Contact, SOB and branch ids are always taken from the session and overwrite any values
		// the passed device already held under those keys.
		device.put("ContactId", UserLoginInfo.getInstances().getContactId());
		device.put("SOBId", UserLoginInfo.getInstances().getSobId());
		device.put("BranchId", UserLoginInfo.getInstances().getBranchId());
		requestServer(device, APPUrl.getTransPath(APPUrl.URL_savePrintSetting), "ACT_savePrintSetting");
	}
    
	/**
	 * Builds a fixed default setting: BusiType 0, printing on, WidthType 1 (the code
	 * savePrintSetting uses for "80") and empty titles, plus the given printer address and name.
	 * It goes to the same path and tag as savePrintSetting. A JSON error is printed and no request
	 * is sent.
	 */
	public void saveDefaultPrintSetting(String deviceAddress, String deviceName){
	    try {
			JSONObject device = new JSONObject();
			device.put("BusiType", "0");
			device.put("UserId",UserLoginInfo.getInstances().getUserId());
			device.put("PrintIP", deviceAddress);
			device.put("PrintName", deviceName);
			device.put("NowPrint", "1");

			device.put("WidthType", 1);
			device.put("TopTitle", "");
			device.put("BottomTitle", "");
			device.put("ContactId", UserLoginInfo.getInstances().getContactId());
			device.put("SOBId", UserLoginInfo.getInstances().getSobId());
			device.put("BranchId", UserLoginInfo.getInstances().getBranchId());
			requestServer(device, APPUrl.getTransPath(APPUrl.URL_savePrintSetting), "ACT_savePrintSetting");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    
	}

	/**
	 * contactId is sent as CSName, customBranchId as BranchId and unit as ProductUnit.
	 */
	public void queryProductNearPrice(String type,String unit,String productId,String contactId,String customBranchId) throws JSONException {
		JSONObject nearPriceJson = new JSONObject();
		nearPriceJson.put("Type",type);
		nearPriceJson.put("ProductUnit",unit);
		nearPriceJson.put("ProductId",productId);
		nearPriceJson.put("CSName",contactId);
		nearPriceJson.put("BranchId",customBranchId);
		requestServer(nearPriceJson, APPUrl.getTransPath(APPUrl.URL_queryProductNearPrice), "ACT_queryProductNearPrice");
	}
	
	/**
	 * Adds two pricing flags from the session: whether the user holds the client rank price
	 * permission, and whether client rank pricing is switched on. The static ...Json method below
	 * builds the same body without sending it, so the key set of the two should be kept in step.
	 */
	public void queryProductNearPriceAndUnitByClient(String type,int position,String productId,String contactId,String saleType,String customBranchId,String onlySpecial) throws JSONException {
		JSONObject nearPriceJson = new JSONObject();
		nearPriceJson.put("Type",type);
		nearPriceJson.put("Position",position);
		nearPriceJson.put("ProductId",productId);
		nearPriceJson.put("CSName",contactId);
		nearPriceJson.put("SaleType",saleType);
		nearPriceJson.put("BranchId",customBranchId);
		nearPriceJson.put("HasClientPricePerm",BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice));
		nearPriceJson.put("IsOpenClientRankPrice",UserLoginInfo.getInstances().isOpenClientRankPrice());
		nearPriceJson.put("OnlySpecial", onlySpecial);
		requestServer(nearPriceJson, APPUrl.getTransPath(APPUrl.URL_queryProductNearPriceAndUnitByClient), "ACT_queryProductNearPriceAndUnitByClient");
	}

	/**
	 * Returns the body instead of calling requestServer. Being static, it needs no instance or
	 * activity, yet it reads the same session flags and permission as the instance method.
	 */
	public static JSONObject queryProductNearPriceAndUnitByClientJson(String type,int position,String productId,String contactId,String saleType,String customBranchId,String onlySpecial) throws JSONException {
		JSONObject nearPriceJson = new JSONObject();
		nearPriceJson.put("Type",type);
		nearPriceJson.put("Position",position);
		nearPriceJson.put("ProductId",productId);
		nearPriceJson.put("CSName",contactId);
		nearPriceJson.put("SaleType",saleType);
		nearPriceJson.put("BranchId",customBranchId);
		nearPriceJson.put("HasClientPricePerm", BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice));
		nearPriceJson.put("IsOpenClientRankPrice",UserLoginInfo.getInstances().isOpenClientRankPrice());
		nearPriceJson.put("OnlySpecial", onlySpecial);
		return nearPriceJson ;
	}

	/**
	 * position is sent as an int under Position. The request uses the near special price path with
	 * a literal tag equal to ACT_QueryNearSpecialPriceByProductId.
	 */
	public void queryNearSpecialPriceByProductId(String productId,int position) throws JSONException {
		JSONObject nearPriceJson = new JSONObject();
		nearPriceJson.put("ProductId",productId);
		nearPriceJson.put("Position",position);
		requestServer(nearPriceJson, APPUrl.getTransPath(APPUrl.URL_queryNearProductSpecialPrice), "ACT_QueryNearSpecialPriceByProductId");
	}

	/**
	 * productIds goes into ProductIdStr. The second and third arguments end up as StartDate and
	 * EndDate, despite their names contactId and saleType.
	 */
	public void queryCurrentProductActivityCount(String productIds,String contactId,String saleType) throws JSONException {
		JSONObject nearPriceJson = new JSONObject();
		nearPriceJson.put("ProductIdStr",productIds);
		nearPriceJson.put("StartDate",contactId);
		nearPriceJson.put("EndDate",saleType);
		requestServer(nearPriceJson, APPUrl.getTransPath(APPUrl.URL_queryCurrentProductActivityCount), "ACT_QueryCurrentActivityCount");
	}
	
	/**
	 * Same body as the client variant, minus the permission flags and OnlySpecial. It goes to the
	 * supplier near-unit path.
	 */
	public void queryProductNearPriceBuySupplier(String type,int position,String productId,String contactId,String saleType,String customBranchId) throws JSONException {
		JSONObject nearPriceJson = new JSONObject();
		nearPriceJson.put("Type",type);
		nearPriceJson.put("Position",position);
		nearPriceJson.put("ProductId",productId);
		nearPriceJson.put("CSName",contactId);
		nearPriceJson.put("SaleType",saleType);
		nearPriceJson.put("BranchId",customBranchId);
		requestServer(nearPriceJson, APPUrl.getTransPath(APPUrl.URL_getBuyNearUnitBySupplier), "ACT_queryProductNearPriceAndUnitBySupplier");
	}
	
	/**
	 * type is sent as Position, and the contact and SOB ids come from the session.
	 */
	public void queryProductgetTranNearUnit(String productId,int type) throws JSONException {
		JSONObject nearPriceJson = new JSONObject();
		nearPriceJson.put("ProductId",productId);
		nearPriceJson.put("Position",type);
		nearPriceJson.put("ContactId",UserLoginInfo.getInstances().getContactId());
		nearPriceJson.put("SOBId",UserLoginInfo.getInstances().getSobId());
		requestServer(nearPriceJson, APPUrl.getTransPath(APPUrl.URL_queryProductGetTranNearUnit), "ACT_queryProductGetTranNearUnit");
	}

    /**
     * csName goes under CSName and customBranchId under BranchId. The literal tag equals
     * ACT_queryUnitListForProductNearPrice.
     */
    public void queryUnitListForProductNearPrice(String type,String productId,String csName,String customBranchId) throws JSONException {
        JSONObject nearPriceJson = new JSONObject();
        nearPriceJson.put("Type",type);
        nearPriceJson.put("ProductId",productId);
        nearPriceJson.put("CSName",csName);
        nearPriceJson.put("BranchId",customBranchId);
        requestServer(nearPriceJson, APPUrl.getTransPath(APPUrl.URL_queryUnitListForProductNearPrice), "ACT_queryUnitListForProductNearPrice");
    }

	/**
	 * userId comes from the caller here, unlike most methods, which read it from the session.
	 */
	public void getLastMoneyRecord(String userId) throws JSONException{
		JSONObject lastRecordJson = new JSONObject();
		lastRecordJson.put("UserId",userId);
		requestServer(lastRecordJson, APPUrl.getTransPath(APPUrl.URL_Main_QueryLastMoneyRecord), "ACT_Main_QueryLastMoneyRecord");
	}

	/**
	 * The body keys differ from the parameter names: receDate is sent as AccountId, receAmt as
	 * RealPayAmt, paymentMethod as an int AccountType and remark as DeductAmt. Callers must pass
	 * the value each key expects.
	 */
	public void updateSaleInfo(String saleId,String receDate,String receAmt,int paymentMethod,String remark)throws JSONException{
		JSONObject updateSaleJson = new JSONObject();
		updateSaleJson.put("SaleId",saleId);
		updateSaleJson.put("AccountId",receDate);
		updateSaleJson.put("RealPayAmt",receAmt);
		updateSaleJson.put("AccountType",paymentMethod);
		updateSaleJson.put("DeductAmt",remark);
		requestServer(updateSaleJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_Sale_UpdateSaleInfo), ACT_Sale_UpdateSaleInfo);
	}

	/**
	 * tradeDate is sent under TradeTime, and tradeNo under TradeNo.
	 */
	public void updateSalePayState(String saleId,String tradeNo,String tradeDate)throws JSONException{
		JSONObject updateSaleJson = new JSONObject();
		updateSaleJson.put("SaleId",saleId);
		updateSaleJson.put("TradeNo",tradeNo);
		updateSaleJson.put("TradeTime",tradeDate);
		requestServer(updateSaleJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_Sale_UpdateSalePayState), ACT_Sale_UpdateSalePayState);
	}
	
	public void querySaleTypeByClient(String clientId)throws JSONException{
		JSONObject querySaleTypeJson = new JSONObject();
		querySaleTypeJson.put("ClientId", clientId);
		requestServer(querySaleTypeJson, APPUrl.getTransPath(APPUrl.URL_QueryNearSaleTypeByClientId), ACT_QUERY_SALETYPE_BY_CLIENT);
	}
	
	/**
	 * PermFlag is added only when the product type is not 2 and the user is not an admin. For
	 * example, a non-admin on product type 1 sends BranchId and PermFlag, while an admin sends
	 * BranchId alone. Every querySystemAllDefault overload and querySystemAllDefaultForInventory
	 * applies this rule and shares the path and tag. They differ only in the extra keys they add.
	 */
	public void querySystemAllDefault(String branchId)throws JSONException{
		JSONObject querySystemAllDefaultJson = new JSONObject();
		querySystemAllDefaultJson.put("BranchId", branchId);
		if(BusiUtil.getProductType() != 2 && !UserLoginInfo.getInstances().getIsAdmin()){
			querySystemAllDefaultJson.put("PermFlag", UserLoginInfo.getInstances().getPermFlag());
		}
		requestServer(querySystemAllDefaultJson, APPUrl.getTransPath(APPUrl.URL_querySystemAllDefault), ACT_querySystemAllDefault);
	}
	
	/**
	 * 调拨查询系统默认值
	 * @param branchId
	 * @param inBranchId
	 * @param outBranchId
	 * @throws JSONException
	 */
	public void querySystemAllDefault(String branchId,String inBranchId,String outBranchId)throws JSONException{
		JSONObject querySystemAllDefaultJson = new JSONObject();
		querySystemAllDefaultJson.put("BranchId", branchId);
		// The transfer overload adds the in and out branch ids next to BranchId, before the shared
		// PermFlag rule runs.
		querySystemAllDefaultJson.put("InBranchId", inBranchId);
		querySystemAllDefaultJson.put("OutBranchId", outBranchId);
		if(BusiUtil.getProductType() != 2 && !UserLoginInfo.getInstances().getIsAdmin()){
			querySystemAllDefaultJson.put("PermFlag", UserLoginInfo.getInstances().getPermFlag());
		}
		requestServer(querySystemAllDefaultJson, APPUrl.getTransPath(APPUrl.URL_querySystemAllDefault), ACT_querySystemAllDefault);
	}
	
	public void querySystemAllDefault(String branchId,String isPaySelect)throws JSONException{
		JSONObject querySystemAllDefaultJson = new JSONObject();
		querySystemAllDefaultJson.put("BranchId", branchId);
		// isPaySelect is passed through as given under IsPaySelect.
		querySystemAllDefaultJson.put("IsPaySelect", isPaySelect);
		if(BusiUtil.getProductType() != 2 && !UserLoginInfo.getInstances().getIsAdmin()){
			querySystemAllDefaultJson.put("PermFlag", UserLoginInfo.getInstances().getPermFlag());
		}
		requestServer(querySystemAllDefaultJson, APPUrl.getTransPath(APPUrl.URL_querySystemAllDefault), ACT_querySystemAllDefault);
	}
	
	/**
	 * 盘点查询系统默认值
	 * @param branchId
	 * @throws JSONException
	 */
	public void querySystemAllDefaultForInventory(String branchId)throws JSONException{
		JSONObject querySystemAllDefaultJson = new JSONObject();
		querySystemAllDefaultJson.put("BranchId", branchId);
		// ShowWarehouseType is always "1" in this inventory variant, which is the only difference
		// from the single-argument overload.
		querySystemAllDefaultJson.put("ShowWarehouseType", "1");
		if(BusiUtil.getProductType() != 2 && !UserLoginInfo.getInstances().getIsAdmin()){
			querySystemAllDefaultJson.put("PermFlag", UserLoginInfo.getInstances().getPermFlag());
		}
		requestServer(querySystemAllDefaultJson, APPUrl.getTransPath(APPUrl.URL_querySystemAllDefault), ACT_querySystemAllDefault);
	}
	
	/**
	 * 上传商品logo
	 * @param base64
	 * @throws JSONException
	 */
	public void uploadProductPhoto(String base64)throws JSONException{
		// The image travels as a base64 string in StrImgBase64. It goes to the fixed path
		// Common/UploadImage rather than an APPUrl constant.
		JSONObject queryProductByTCodeJson = new JSONObject();
		queryProductByTCodeJson.put("StrImgBase64", base64);
		requestServer(queryProductByTCodeJson, APPUrl.getTransPath("Common/UploadImage"), ACT_UploadProductPhotoLogo);
	}

	/**
	 * 验证分支机构名称是否存在
	 */
	public void queryBranchExist(String branchName)throws JSONException{
		JSONObject queryBranchEixtJson = new JSONObject();
		queryBranchEixtJson.put("BranchName",branchName);
		requestServer(queryBranchEixtJson, APPUrl.getTransPath(APPUrl.URL_Branch_queryBranchExist), ACT_Branch_queryBranchExist);
	}

	/**
	 * 验证条形码是否存在
	 */
	public void querBarcodeExist(JSONArray unitList,String productId)throws JSONException{
		JSONObject queryBarcodeEixtJson = new JSONObject();
		// ProductId is included only when it is non-empty. With an empty productId, the check runs
		// on UnitList alone.
		if(StringUtil.isStringNotEmpty(productId))
			queryBarcodeEixtJson.put("ProductId", productId);
		queryBarcodeEixtJson.put("UnitList", unitList);

		requestServer(queryBarcodeEixtJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_queryBarCodeExist), ACT_SaleAndStorage_QueryBarCodeExist);
	}
	/**
	 * Each text filter is added only when it is non-empty. Paging uses sentinels: a pageIndex of
	 * -2 omits Page and a pageRows of -10 omits rp. For example, querySnList(p, "", w, b, "", "",
	 * -2, -10) sends only WarehouseId, BranchId, ProductId and VerifyWarehousePerm.
	 */
	public void querySnList(String productId,String keyword,String WarehouseId,String branch,String searchType,String createUser,int pageIndex,int pageRows) throws JSONException{
		JSONObject queryProductSnListJson = new JSONObject();
		if(StringUtil.isStringNotEmpty(WarehouseId))
			queryProductSnListJson.put("WarehouseId", WarehouseId);
		if(StringUtil.isStringNotEmpty(branch))
			queryProductSnListJson.put("BranchId", branch);
		if(StringUtil.isStringNotEmpty(keyword))
			queryProductSnListJson.put("SerialNo", keyword);
		if(StringUtil.isStringNotEmpty(searchType))
			queryProductSnListJson.put("SerialRemark", searchType);
		if(StringUtil.isStringNotEmpty(createUser))
			queryProductSnListJson.put("SerialState",createUser);
		if(pageIndex != -2)
			queryProductSnListJson.put("Page", pageIndex);
		if(pageRows != -10)
			queryProductSnListJson.put("rp", pageRows);
		queryProductSnListJson.put("ProductId", productId);
		// VerifyWarehousePerm is "1" in all three querySnList overloads. ProductId is put
		// unconditionally, after the optional filters.
		queryProductSnListJson.put("VerifyWarehousePerm","1");
		requestServer(queryProductSnListJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryMerchandiseSNListByProId), ACT_Product_QueryMerchandiseSnList);
	}

	/**
	 * excludeSn is added only when the list is non-null. The keyword, ids and paging values are
	 * always put, and this overload has no sentinel handling.
	 */
	public void querySnList(JSONArray excludeSnList,String keyword,String productId,String warehouseId,int pageIndex,int pageRows) throws JSONException{
		JSONObject queryProductSnListJson = new JSONObject();
		if(excludeSnList != null)
		    queryProductSnListJson.put("excludeSn", excludeSnList);
		queryProductSnListJson.put("SearchKey", keyword);
		queryProductSnListJson.put("ProductId", productId);
		queryProductSnListJson.put("WarehouseId", warehouseId);
		queryProductSnListJson.put("Page", pageIndex);
		queryProductSnListJson.put("rp", pageRows);
		queryProductSnListJson.put("VerifyWarehousePerm","1");
		requestServer(queryProductSnListJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryMerchandiseSNListByProId), ACT_Product_QueryMerchandiseSnList);
	}
	/**
	 * Same body as the previous overload, plus IsSNScan as a boolean.
	 */
	public void querySnList(JSONArray excludeSnList,String keyword,String productId,String warehouseId,int pageIndex,int pageRows,boolean isSnScan) throws JSONException{
		JSONObject queryProductSnListJson = new JSONObject();
		if(excludeSnList != null)
			queryProductSnListJson.put("excludeSn", excludeSnList);
		queryProductSnListJson.put("IsSNScan", isSnScan);
		queryProductSnListJson.put("SearchKey", keyword);
		queryProductSnListJson.put("ProductId", productId);
		queryProductSnListJson.put("WarehouseId", warehouseId);
		queryProductSnListJson.put("Page", pageIndex);
		queryProductSnListJson.put("rp", pageRows);
		queryProductSnListJson.put("VerifyWarehousePerm","1");
		requestServer(queryProductSnListJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryMerchandiseSNListByProId), ACT_Product_QueryMerchandiseSnList);
	}
	
	/**
	 * Lists the serials of one sale detail row through the sale-return SN path, but with the
	 * shared SN list tag. A JSON error is printed and nothing is sent.
	 */
	public void querySaleProductSn(String key,String billDetailId,int pageIndex,int pageRows){
		JSONObject querySaleProductSnJson = new JSONObject();
		try {
			querySaleProductSnJson.put("BusiDetailId", billDetailId);
			querySaleProductSnJson.put("Page", pageIndex); 
			querySaleProductSnJson.put("SearchKey", key);
			querySaleProductSnJson.put("rp", pageRows);
			requestServer(querySaleProductSnJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_SaleReturn_SnReturn), ACT_Product_QueryMerchandiseSnList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The purchase counterpart of querySaleProductSn. It uses the buy-return SN path with the same
	 * shared tag and the same error handling.
	 */
	public void queryBuyProductSn(String key,String billDetailId,int pageIndex,int pageRows){
		JSONObject queryBuyProductSnJson = new JSONObject();
		try {
			queryBuyProductSnJson.put("BusiDetailId", billDetailId);
			queryBuyProductSnJson.put("SearchKey", key);
			queryBuyProductSnJson.put("Page", pageIndex);
			queryBuyProductSnJson.put("rp", pageRows);
			requestServer(queryBuyProductSnJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_BuyReturn_SnReturn), ACT_Product_QueryMerchandiseSnList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks for the IsOpenSaleTaxRate config entry. queryBuyTaxRateIsOpenAndValue does the same for
	 * IsOpenBuyTaxRate on its own path and tag.
	 */
	public void querySaleTaxRateIsOpenAndValue() throws JSONException{
		JSONObject queryBranchListJson = new JSONObject();
		queryBranchListJson.put("ConfigCode","IsOpenSaleTaxRate");
		requestServer(queryBranchListJson, APPUrl.getTransPath(APPUrl.URL_Config_TaxRate_Sale), ACT_Config_TaxRate_Sale);
	}
	
	/**
	 * Sends an empty body; this side supplies no filter.
	 */
	public void queryRealTimeIO() throws JSONException{
		JSONObject queryRealTimeIOJson = new JSONObject();
		requestServer(queryRealTimeIOJson, APPUrl.getTransPath(APPUrl.URL_RealTime_IO), ACT_RealTime_IO);
	}
	
	public void querySnIsOpen() throws JSONException {
		JSONObject querySnIsOpenJson = new JSONObject();
		requestServer(querySnIsOpenJson, APPUrl.getTransPath(APPUrl.URL_Config_Sn), ACT_Config_Sn);
	}
	
	/**
	 * Requests the PriceDecimalDigits config entry.
	 */
	public void queryDecimalNum() throws JSONException{
		JSONObject queryDecimalNumJson = new JSONObject();
		queryDecimalNumJson.put("ConfigCode", "PriceDecimalDigits");
		requestServer(queryDecimalNumJson, APPUrl.getTransPath(APPUrl.URL_SysConfig_PriceDecimalDigits), ACT_SysConfig_PriceDecimalDigits);
	}
	
	public void queryBuyTaxRateIsOpenAndValue() throws JSONException{
		JSONObject queryBranchListJson = new JSONObject();
		queryBranchListJson.put("ConfigCode","IsOpenBuyTaxRate");
		requestServer(queryBranchListJson, APPUrl.getTransPath(APPUrl.URL_Config_TaxRate_Buy), ACT_Config_TaxRate_Buy);
	}
	
	/**
	 * Every filter is put as given. tranDateForm and tranDateTo become BusiDateForm and
	 * BusiDateTo. The current user's id is always sent, unlike querySales, which blanks it for
	 * admins.
	 */
	public void queryTransferList(String showTranCount,String showWriteBack,
			String outBranchId,String outWarehouseId ,String outState,String inWarehouseId, 
			String inBranchId, String inState,
			String searchKey,String searchCreateStartDate,String searchCreateEndDate,String tranDateForm,
			String tranDateTo,String searchCreateUser,String searchUser,int pageIndex,int pageSize) throws JSONException{
		JSONObject queryTransferListJson = new JSONObject();
		queryTransferListJson.put("ShowTranCount", showTranCount);
		queryTransferListJson.put("ShowWriteBack", showWriteBack);
		queryTransferListJson.put("SearchKey", searchKey);
		queryTransferListJson.put("SearchCreateStartDate", searchCreateStartDate);
		queryTransferListJson.put("SearchCreateEndDate", searchCreateEndDate);
		queryTransferListJson.put("BusiDateForm", tranDateForm);
		queryTransferListJson.put("BusiDateTo", tranDateTo);
		queryTransferListJson.put("SearchCreateUser", searchCreateUser);
		queryTransferListJson.put("SearchUser", searchUser);
		queryTransferListJson.put("OutWarehouseId", outWarehouseId);
		queryTransferListJson.put("OutBranchId", outBranchId);
		queryTransferListJson.put("OutState", outState);
		queryTransferListJson.put("InWarehouseId", inWarehouseId);
		queryTransferListJson.put("InBranchId", inBranchId);
		queryTransferListJson.put("InState", inState);
		queryTransferListJson.put("UserId", UserLoginInfo.getInstances().getUserId());
		queryTransferListJson.put("Page", pageIndex);
		queryTransferListJson.put("rp", pageSize);
		requestServer(queryTransferListJson, APPUrl.getTransPath(APPUrl.URL_Transfer_QueryTransferList), ACT_Transfer_QueryTransferList);	
	}
	
	public void queryTransferById(String transferId) throws JSONException{
		JSONObject queryTransferByIdJson = new JSONObject();
		queryTransferByIdJson.put("TranId",transferId);
		requestServer(queryTransferByIdJson, APPUrl.getTransPath(APPUrl.URL_Transfer_QueryTransferById), ACT_Transfer_QueryTransferById);
	}

	/**
	 * IOId is sent as Id and ProId as Type.
	 */
	public void transferDetailProductDetailSNList(String IOId,String ProId,String searchKey,int page,int rp) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Id", IOId);
		json.put("Type", ProId);
		json.put("SearchKey", searchKey);
		json.put("Page", page);
		json.put("rp", rp);
		requestServer(json, APPUrl.getTransPath(APPUrl.URL_Transfer_QueryTransferDetailProductDetailSNList), ACT_Transfer_QueryTransferDetailProductDetailSNList);
	}

	/**
	 * tranObjId goes under BusiId and tranDetailId under Id.
	 */
	public void transferDetailProductDetail(String tranObjId,String tranDetailId) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("BusiId", tranObjId);
		json.put("Id", tranDetailId);
		requestServer(json, APPUrl.getTransPath(APPUrl.URL_Transfer_QueryTransferDetailProductDetail), ACT_Transfer_QueryTransferDetailProductDetail);
	}
	
	public void saveTransfer(String oWarehoseId,String iWarehoseId,String tranNo,String tranDate,String tranUser,
			String createUser,String tranRemark,String branchId,List<Map<String,Object>> transferDetailList,
			String otherFee,String accountId,int IsnegtiveStock)throws JSONException{
		// Type is fixed at "1", and stockCheck carries the IsnegtiveStock argument. Contact and
		// SOB ids come from the session, while the creator comes from the createUser argument.
		JSONObject saveTransferJson = new JSONObject();
		saveTransferJson.put("Type", "1");
		saveTransferJson.put("ContactId", UserLoginInfo.getInstances().getContactId());
		saveTransferJson.put("SOBId", UserLoginInfo.getInstances().getSobId());
		saveTransferJson.put("TranNo", tranNo);
		saveTransferJson.put("TranDate", tranDate);
		saveTransferJson.put("TranUser", tranUser);
		saveTransferJson.put("TranRemark",tranRemark);
		saveTransferJson.put("CreateUserId",createUser);
		saveTransferJson.put("OutWarehouseId", oWarehoseId);
		saveTransferJson.put("InWarehouseId", iWarehoseId);
		saveTransferJson.put("BranchId", branchId);
		saveTransferJson.put("OtherFee", otherFee);
		saveTransferJson.put("AccountId", accountId);
		// The session's IO flag is sent as the string "1" or "0".
		saveTransferJson.put("IsOpenIO",UserLoginInfo.getInstances().getIsOpenIO()?"1":"0");
		saveTransferJson.put("stockCheck",IsnegtiveStock);
		JSONArray productList = new JSONArray();
		// Each detail map becomes one InvDetailList object, with every value put unchanged. Unlike
		// saveReserve, an SNList string is not parsed here, so it is sent as a string.
		for(Map<String, Object> map:transferDetailList){
			JSONObject jsonObject = new JSONObject();
			for(String key : map.keySet()){
				jsonObject.put(key, map.get(key));
			}
			productList.put(jsonObject);
		}
		saveTransferJson.put("InvDetailList", productList);
		requestServer(saveTransferJson, APPUrl.getTransPath(APPUrl.URL_Transfer_SaveTransfer), ACT_Transfer_SaveTransfer);
	}
	
	public void removeTransferById(String transferId) throws JSONException{
		JSONObject removeTransferByIdJson = new JSONObject();
		removeTransferByIdJson.put("TransferId", transferId);
		requestServer(removeTransferByIdJson, APPUrl.getTransPath(APPUrl.URL_Transfer_RemoveTransfer),ACT_Transfer_RemoveTransfer);
	}
	
	/**
	 * Paging keys are Page and rp, as in every paged request in this class. The current user's id
	 * is always included.
	 */
	public void queryWareHouseList(String keyword,int pageIndex,int pageSize) throws JSONException {
		JSONObject queryWareHouseListJson = new JSONObject();
		queryWareHouseListJson.put("SearchKey", keyword);
		queryWareHouseListJson.put("UserId", UserLoginInfo.getInstances().getUserId());
		queryWareHouseListJson.put("Page", pageIndex);
		queryWareHouseListJson.put("rp",	 pageSize);
		requestServer(queryWareHouseListJson, APPUrl.getTransPath(APPUrl.URL_WareHouse_QueryWareHouseList), ACT_WareHouse_QueryWareHouseList);
	}

	public void queryBranchList(String keyword,int pageIndex,int pageSize) throws JSONException {
		JSONObject queryBranchListJson = new JSONObject();
		queryBranchListJson.put("SearchKey", keyword);
		queryBranchListJson.put("Page", pageIndex);
		queryBranchListJson.put("rp",	 pageSize);
		requestServer(queryBranchListJson, APPUrl.getTransPath(APPUrl.URL_Branch_QueryBranchList), ACT_Branch_QueryBranchList);
	}
	
	/**
	 * Sends an empty body.
	 */
	public void queryBranchDropDownList() {
		JSONObject json = new JSONObject();
		requestServer(json, APPUrl.getTransPath(APPUrl.URL_Branch_queryBranchDropDownList), ACT_Branch_queryBranchDropDownList);
	}
	
	/**
	 * Reuses the warehouse list path and the ACT_WareHouse_QueryWareHouseList tag, not the
	 * drop-down ones. The flag is sent as a boolean.
	 */
	public void queryWareHouseDropDownList(boolean IsShouldJudgePerm) throws JSONException{
		JSONObject queryWareHouseDropDownListJson = new JSONObject();
		queryWareHouseDropDownListJson.put("IsShouldJudgePerm", IsShouldJudgePerm);
		requestServer(queryWareHouseDropDownListJson, APPUrl.getTransPath(APPUrl.URL_WareHouse_QueryWareHouseList), ACT_WareHouse_QueryWareHouseList);
	}
	
	/**
	 * branchName is sent as BranchId and contactId as UserId. isStop must be non-null:
	 * showStopWarehouse is sent only when it equals "1", and any other value omits the key.
	 */
	public void queryWareHouseDropDownList(String branchName,int pageIndex,int pageSize,String contactId,String isStop) throws JSONException{
		JSONObject queryWareHouseListJson = new JSONObject();
		queryWareHouseListJson.put("BranchId", branchName);
		queryWareHouseListJson.put("UserId", contactId);
		queryWareHouseListJson.put("Page", pageIndex);
		queryWareHouseListJson.put("rp", pageSize);
		if(isStop.equals("1")){
			queryWareHouseListJson.put("showStopWarehouse", isStop);
		}
		requestServer(queryWareHouseListJson, APPUrl.getTransPath(APPUrl.URL_WareHouse_QueryWareHouseDropDownList), ACT_WareHouse_QueryWareHouseDropDownList);
	}
	
	/**
	 * isStop2 is sent as NeedFilterBranch. The compiler tells this overload, with signature
	 * (String, String, int, int, String), apart from the previous one, with signature (String,
	 * int, int, String, String), by where the ints sit.
	 */
	public void queryWareHouseDropDownList(String isStop2,String branchName,int pageIndex,int pageSize,String contactId) throws JSONException{
		JSONObject queryWareHouseListJson = new JSONObject();
		queryWareHouseListJson.put("NeedFilterBranch", isStop2);
		queryWareHouseListJson.put("BranchId", branchName);
		queryWareHouseListJson.put("UserId", contactId);
		queryWareHouseListJson.put("Page", pageIndex);
		queryWareHouseListJson.put("rp", pageSize);
		requestServer(queryWareHouseListJson, APPUrl.getTransPath(APPUrl.URL_WareHouse_QueryWareHouseDropDownList), ACT_WareHouse_QueryWareHouseDropDownList);
	}
	
	/**
	 * sobState is sent as IsStop and warehouseId as BranchId.
	 */
	public void detailProductInitStock(String productId,String warehouseId,String sobState) throws JSONException{
		JSONObject queryDetailProductInitStockJson = new JSONObject();
		queryDetailProductInitStockJson.put("IsStop", sobState);
		queryDetailProductInitStockJson.put("ProductId", productId);
		queryDetailProductInitStockJson.put("BranchId", warehouseId);
		requestServer(queryDetailProductInitStockJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryDetailProductInitStock), ACT_SaleAndStorage_DetailProductInitStock);
	}
	
	/**
	 * Same mapping as detailProductInitStock, sent to the stock warning path. Putting ProductId a
	 * second time just replaces the value with the same one.
	 */
	public void detailProductInvWarning(String productId,String warehouseId,String sobState) throws JSONException{
		JSONObject queryDetailProductInitStockJson = new JSONObject();
		queryDetailProductInitStockJson.put("IsStop", sobState);
		queryDetailProductInitStockJson.put("ProductId", productId);
		queryDetailProductInitStockJson.put("BranchId", warehouseId);
		queryDetailProductInitStockJson.put("ProductId", productId);
		requestServer(queryDetailProductInitStockJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryDetailProductInvWarning), ACT_SaleAndStorage_DetailProductInvWarning);
	}
	
	public void detailProductSn(String productId,String queryContactId) throws JSONException{
		JSONObject json = new JSONObject();
		// ProductId is added only when it is non-empty. queryContactId is sent as BranchId.
		if(StringUtil.isStringNotEmpty(productId)){
			json.put("ProductId",productId);
		}
		json.put("UserId",UserLoginInfo.getInstances().getUserId());
		json.put("BranchId",queryContactId);
		requestServer(json, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_DetailProductSnList), ACT_SaleAndStorage_DetailProductSnList);
	}
	
	public void queryPropertyList() throws JSONException{
		JSONObject json = new JSONObject();
		// The tag literal keeps its trailing space so that it equals
		// ACT_Product_QueryPropertyNameList.
		requestServer(json, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryPropertyNameList),"ACT_Product_QueryPropertyNameList ");
	}
	
	public void queryWareHouseById(String warehouseId) throws JSONException{
		JSONObject queryWareHouseByIdJson = new JSONObject();
		queryWareHouseByIdJson.put("WarehouseId", warehouseId);
		requestServer(queryWareHouseByIdJson, APPUrl.getTransPath(APPUrl.URL_WareHouse_QueryWareHouseById), ACT_WareHouse_QueryWareHouseById);
	}

	public void queryBranchById(String branchId) throws JSONException{
		JSONObject queryBranchByIdJson = new JSONObject();
		queryBranchByIdJson.put("BranchId",branchId);
		requestServer(queryBranchByIdJson, APPUrl.getTransPath(APPUrl.URL_Branch_QueryBranchById), ACT_Branch_QueryBranchById);
	}
	
	/**
	 * saveStoreType is sent as BranchId and openDefStore as DefaultOption. The contact, SOB and
	 * creator come from the arguments, not the session.
	 */
	public void saveWareHouse(String saveStoreType,int openDefStore,String WareHouseId,String WareHouseCode,String WareHouseSimpleName,String WareHousePy,String WareHouseLink,String WareHouseTel,String WareHouseZipCode,String WareHouseEmail,String WareHouseAddress,String WareHouseRemark,String ContactId,String SOBId,String CreateUserId,int IsStop) throws JSONException{
		JSONObject saveWareHouseJson = new JSONObject();
		saveWareHouseJson.put("WarehouseId", WareHouseId);
		saveWareHouseJson.put("WarehouseCode", WareHouseCode);
		saveWareHouseJson.put("WarehouseSimpleName", WareHouseSimpleName);
		saveWareHouseJson.put("WarehousePy", WareHousePy);
		saveWareHouseJson.put("WarehouseLink", WareHouseLink);
		saveWareHouseJson.put("WarehouseTel", WareHouseTel);
		saveWareHouseJson.put("WarehouseZipCode", WareHouseZipCode);
		saveWareHouseJson.put("WarehouseEmail", WareHouseEmail);
		saveWareHouseJson.put("WarehouseAddress", WareHouseAddress);
		saveWareHouseJson.put("WarehouseRemark", WareHouseRemark);
		saveWareHouseJson.put("ContactId", ContactId);
		saveWareHouseJson.put("DefaultOption",openDefStore);
		saveWareHouseJson.put("SOBId", SOBId);
		saveWareHouseJson.put("IsStop", IsStop);
		saveWareHouseJson.put("CreateUserId", CreateUserId);
		saveWareHouseJson.put("BranchId", saveStoreType);
		requestServer(saveWareHouseJson, APPUrl.getTransPath(APPUrl.URL_WareHouse_SaveWareHouse), ACT_WareHouse_SaveWareHouse);
	}

	public void saveBranch(String BranchId,String BranchName,String BranchCode,String BranchLink,String BranchTel,String BranchZip,String BranchEmail,String BranchAddress,String  BranchRemark) throws JSONException{
		JSONObject saveBranchJson = new JSONObject();
		// The SOB id is taken from the session, and all other values come from the arguments.
		saveBranchJson.put("BranchId", BranchId);
		saveBranchJson.put("BranchName", BranchName);
		saveBranchJson.put("BranchCode", BranchCode);
		saveBranchJson.put("BranchLink", BranchLink);
		saveBranchJson.put("BranchTel", BranchTel);
		saveBranchJson.put("BranchZip", BranchZip);
		saveBranchJson.put("BranchEmail", BranchEmail);
		saveBranchJson.put("BranchAddress", BranchAddress);
		saveBranchJson.put("BranchRemark", BranchRemark);
		saveBranchJson.put("SOBId",UserLoginInfo.getInstances().getSobId());
		requestServer(saveBranchJson, APPUrl.getTransPath(APPUrl.URL_Branch_SaveBranch), ACT_Branch_SaveBranch);
	}

	/**
	 * 新建分支的同时新建仓库
	 * @param branchJson
	 * @param warehouseJson
	 */
	public void saveNewBranch(JSONObject branchJson,JSONObject warehouseJson)throws JSONException{
			// Wraps the two objects under Branch and Warehouse. The request uses the same path and
			// tag as saveBranch, so only the body shape differs from a plain branch save.
			JSONObject json = new JSONObject();
			json.put("Branch",branchJson);
			json.put("Warehouse",warehouseJson);
			requestServer(json, APPUrl.getTransPath(APPUrl.URL_Branch_SaveBranch), ACT_Branch_SaveBranch);
	}
	
	/**
	 * Sends an empty body.
	 */
	public void queryWarehouseCount() throws JSONException{
		JSONObject json = new JSONObject();
		requestServer(json, APPUrl.getTransPath(APPUrl.URL_WareHouse_QueryWareHouseCount), ACT_WareHouse_QueryWareHouseCount);
	}
	
	/**
	 * Builds one entry per Warehouse, in list order, with IsLocked as "1" or "0". An empty list
	 * sends an empty WarehouseArray.
	 */
	public void updateWarehouseLockState(List<Warehouse> warehouse) throws JSONException{
		JSONArray warehouseArray = new JSONArray();
		for(Warehouse warehouses:warehouse){
			JSONObject warehouseJson = new JSONObject();
			warehouseJson.put("WarehouseId",warehouses.getWarehouseId());
			warehouseJson.put("WarehouseName",warehouses.getWarehouseName());
			warehouseJson.put("IsLocked",warehouses.isLocked()?"1":"0");
			warehouseArray.put(warehouseJson);
		}
		JSONObject updateWarehouseLockStateJson = new JSONObject();
		updateWarehouseLockStateJson.put("WarehouseArray", warehouseArray);
		requestServer(updateWarehouseLockStateJson, APPUrl.getTransPath(APPUrl.URL_WareHouse_UpdateWarehouseLockState), ACT_WareHouse_UpdateWarehouseLockState);
		
	}
	
	/**
	 * The caller's array is sent as is, and no per-entry keys are added to it.
	 */
	public void updateWarehouseLockState(JSONArray warehouse) throws JSONException{
		JSONObject updateWarehouseLockStateJson = new JSONObject();
		updateWarehouseLockStateJson.put("WarehouseArray", warehouse);
		requestServer(updateWarehouseLockStateJson, APPUrl.getTransPath(APPUrl.URL_WareHouse_UpdateWarehouseLockState), ACT_WareHouse_UpdateWarehouseLockState);
	}
	
	/**
	 * Sends a one-entry array. Then, for product type 2 only, it issues a second request through
	 * changeSOBState to lock or unlock the current SOB with the same flag. Both requests are
	 * issued in this one call, the warehouse update first.
	 */
	public void updateWarehouseLockState(String warehouseId,String warehouseName,boolean isLocked)throws JSONException{
		JSONArray warehouseArray = new JSONArray();
		JSONObject warehouseJson = new JSONObject();
		warehouseJson.put("WarehouseId", warehouseId);
		warehouseJson.put("WarehouseName", warehouseName);
		warehouseJson.put("IsLocked", isLocked?"1":"0");
		warehouseArray.put(warehouseJson);
		JSONObject updateWarehouseLockStateJson = new JSONObject();
		updateWarehouseLockStateJson.put("WarehouseArray", warehouseArray);
		requestServer(updateWarehouseLockStateJson, APPUrl.getTransPath(APPUrl.URL_WareHouse_UpdateWarehouseLockState), ACT_WareHouse_UpdateWarehouseLockState);
		if(BusiUtil.getProductType() == 2){
			changeSOBState(UserLoginInfo.getInstances().getSobId(), isLocked);
		}
	}
	
	/**
	 * The body carries only WarehouseId.
	 */
	public void removeWareHouseById(String warehouseId) throws JSONException{
		JSONObject removeWareHouseById = new JSONObject();
		removeWareHouseById.put("WarehouseId",warehouseId);
		requestServer(removeWareHouseById, APPUrl.getTransPath(APPUrl.URL_WareHouse_RemoveWareHouseById), ACT_WareHouse_RemoveWareHouseById);
	}

	/**
	 * The body carries only BranchId.
	 */
	public void removeBranchById(String branchId) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("BranchId",branchId);
		requestServer(json, APPUrl.getTransPath(APPUrl.URL_Branch_RemoveBranchById), ACT_Branch_RemoveBranchById);
	}

	/**
	 * Requests page 1 with rp set to Integer.MAX_VALUE, so every matching row comes back in one
	 * page, sorted desc with an empty sort column. The lower-case contactid and sobid keys differ
	 * from the ContactId and SOBId casing used elsewhere.
	 */
	public void getReserveByBillCode(String billCode,String contactId,String sobId) throws JSONException{
		JSONObject getReserveByBillCode = new JSONObject();
		getReserveByBillCode.put("BillCode",billCode);
		getReserveByBillCode.put("contactid", contactId);
		getReserveByBillCode.put("sobid", sobId);
		getReserveByBillCode.put("Page", 1);
		getReserveByBillCode.put("rp",		Integer.MAX_VALUE);
		getReserveByBillCode.put("SortName", "");
		getReserveByBillCode.put("SortOrder", "desc");
		requestServer(getReserveByBillCode, APPUrl.getTransPath("StoreReserve/GetReserveByBillCode"), ACT_StoreReserve_GetReserveByBillCode);
	}
	
	public void saveReserve(String takBillId,
				String takBillNo,
				String takingDate,
				String takingStatus,
				String operatorId,
				String billRemark,
				String warehouseId,
				List<Map<String,Object>> takList,
				String branchId) throws JSONException{

		JSONObject saveReserve = new JSONObject();

		// Stocktake bill header. The contact, SOB and creator come from the session, while the
		// operator, warehouse and branch come from the arguments.
		saveReserve.put("TakBillId",takBillId);
		saveReserve.put("WarehouseId",warehouseId);
		saveReserve.put("TakBillNo",takBillNo);
		saveReserve.put("TakingDate",takingDate);
		saveReserve.put("TakingStatus",takingStatus);
		saveReserve.put("OperatorId",operatorId);
		saveReserve.put("BillRemark",billRemark);
		saveReserve.put("ContactId",UserLoginInfo.getInstances().getContactId());
		saveReserve.put("CreateUserId",UserLoginInfo.getInstances().getUserId());
		saveReserve.put("SOBId",UserLoginInfo.getInstances().getSobId());
		saveReserve.put("CreateUserId", UserLoginInfo.getInstances().getUserId());
		saveReserve.put("BranchId",branchId);
		JSONArray takArray = new JSONArray();
		// The raw Map makes the keys Objects, so each key is converted with toString. A non-empty
		// SNList string is parsed as a JSON array, so ["A1","A2"] becomes a two-element array. A
		// null or empty SNList is put as is. A string that is not valid JSON throws JSONException
		// before any request is sent.
		for(Map map : takList){
			JSONObject json = new JSONObject();
			for(Object key : map.keySet()){
				if("SNList".equals(key) && map.get(key) != null && StringUtil.isStringNotEmpty(map.get(key).toString())){//判断sn
				json.put(key.toString(),new JSONArray(map.get(key).toString()));
				}else
				json.put(key.toString(),map.get(key));
			}
			takArray.put(json);
		}
		saveReserve.put("InvDetailList", takArray);

		requestServer(saveReserve, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_StoreReserve_SaveReserve), ACT_StoreReserve_SaveReserve);
	}
	
	public void queryInventoryDraftDetail(String takId) throws JSONException{
		JSONObject saveReserve = new JSONObject();
		
		// takId goes under TakBillId, the same key saveReserve and writeBack use.
		saveReserve.put("TakBillId",takId);
		
		requestServer(saveReserve, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_queryInventoryDraftDetail), ACT_StoreReserve_queryInventoryDraftDetail);
	}
	
	public void querySales(String printState,String filterNoIO,String billType,
			String ioState,String clientId ,String branchId, 
			String searchType,String remark,String IsSelectSale,String showWriteBack,String warehouseId,
			String searchKey,String searchCreateStartDate,String searchCreateEndDate,String saleDateForm,
			String saleDateTo,String searchCreateUser,String searchUser,String writeBack,int pageIndex,int pageRows,
			String deliveryDateFrom,String deliveryDateTo,String sortName,String sortOrder
	)throws JSONException{
		// Every filter is put as given, including the delivery date range and the sort fields.
		JSONObject querySalesJson = new JSONObject();
		querySalesJson.put("PrintState",printState);
		querySalesJson.put("BillType",billType);
		querySalesJson.put("IOState",ioState);
		querySalesJson.put("ClientId",clientId);
		querySalesJson.put("BranchId", branchId);
		querySalesJson.put("SearchType",searchType);
		querySalesJson.put("Remark",remark);
		querySalesJson.put("ShowWriteBack",showWriteBack);
		querySalesJson.put("WarehouseId", warehouseId);
		querySalesJson.put("SearchKey",searchKey);
		querySalesJson.put("SearchCreateStartDate",searchCreateStartDate);
		querySalesJson.put("SearchCreateEndDate",searchCreateEndDate);
		querySalesJson.put("SaleDateForm",saleDateForm);
		querySalesJson.put("SaleDateTo",saleDateTo);
		querySalesJson.put("SearchCreateUser",searchCreateUser);
		querySalesJson.put("SearchUser",searchUser);
		querySalesJson.put("WriteBack",writeBack);
		querySalesJson.put("Page",pageIndex);
		querySalesJson.put("IsSelectSale",IsSelectSale);
		querySalesJson.put("rp",pageRows);
		querySalesJson.put("SortName",sortName);
		querySalesJson.put("SortOrder",sortOrder);
		querySalesJson.put("FilterNoIO",filterNoIO);
		querySalesJson.put("DeliveryDateFrom", deliveryDateFrom);
		querySalesJson.put("DeliveryDateTo", deliveryDateTo);
		// Admins send an empty UserId and everyone else sends their own id. queryBuyList,
		// queryBuyReturnList, querySaleReturnList and queryOrderOnlineSaleList apply the same
		// split.
		if(UserLoginInfo.getInstances().getIsAdmin()){
			querySalesJson.put("UserId","");
		}else{
			querySalesJson.put("UserId", UserLoginInfo.getInstances().getUserId());
		}
		requestServer(querySalesJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_Sale_QuerySales), ACT_Sale_QuerySales);
	}
	/**
	 * 设置单据打印状态
	 * @param isPrintExt1 是否已打印
	 */
	public void setPrinted(String isPrintExt1,String sid,String busiNo,String printModule){
		JSONObject printJson = new JSONObject();
		try {
			// sid goes under SaleId and isPrintExt1 under IsPrintExt1. printModule and busiNo go
			// under PrintModule and BusiNo.
			printJson.put("SaleId",sid);
			printJson.put("IsPrintExt1", isPrintExt1);
			printJson.put("PrintModule", printModule);
			printJson.put("BusiNo", busiNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(printJson, APPUrl.getTransPath(APPUrl.URL_Sale_isPrint), ACT_IsPrint);
	}

	/**
	 * 销售单是否已全部退货
	 * @param sid
	 */
	public void isSaleReturnAll(String sid){
		JSONObject saleReturn = new JSONObject();
		try {
			// The sale id is the whole body.
			saleReturn.put("SaleId", sid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(saleReturn, APPUrl.getTransPath(APPUrl.URL_isSaleReturnAll), ACT_isSaleReturnAll);
	}
	/**
	 * 采购单是否已全部退货
	 * @param sid
	 */
	public void isBuyReturnAll(String sid){
		JSONObject saleReturn = new JSONObject();
		try {
			// The purchase id goes under BuyId, even though the local variable is named
			// saleReturn.
			saleReturn.put("BuyId", sid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(saleReturn, APPUrl.getTransPath(APPUrl.URL_isBuyReturnAll), ACT_isBuyReturnAll);
	}

	public void queryAllSn(String lastNowBranch,String productId,String sn,String searchType,
			String remark,String keyword,String productName,String productCode,
			String inStartDate,String inEndDate,String outStartDate,String outEndDate,
			String serialState,String warehouseId,String branchId,int pageIndex,int pageRows)throws JSONException{
		JSONObject queryAllSn = new JSONObject();
		// lastNowBranch is sent as NowBranchId and branchId as BranchId, so both branch keys
		// travel together. sn goes under SerialNo and keyword under SearchKey.
		queryAllSn.put("NowBranchId",lastNowBranch);
		queryAllSn.put("SerialNo",sn);
		queryAllSn.put("ProductId",productId);
		queryAllSn.put("SearchType",searchType);
		queryAllSn.put("Remark",remark);
		queryAllSn.put("SearchKey",keyword);
		queryAllSn.put("ProductName",productName);
		queryAllSn.put("ProductCode",productCode);
		queryAllSn.put("InStartDate",inStartDate);
		queryAllSn.put("InEndDate",inEndDate);
		queryAllSn.put("OutStartDate",outStartDate);
		queryAllSn.put("OutEndDate",outEndDate);
		queryAllSn.put("SerialState",serialState);
		queryAllSn.put("WarehouseId", warehouseId);
		queryAllSn.put("BranchId", branchId);
		queryAllSn.put("Page", pageIndex);
		queryAllSn.put("rp", pageRows);
		requestServer(queryAllSn, APPUrl.getTransPath(APPUrl.URL_Query_All_Sn), ACT_Sn_QueryAllSn);
	}
	
	public void querySnAllTrack(String snId, String productId, int page, int rp)throws JSONException{
		JSONObject queryAllSn = new JSONObject();
		// snId goes under SerialId. The request uses the SN track path but shares the
		// ACT_Sn_QueryAllSn tag with queryAllSn.
		queryAllSn.put("SerialId",snId); 
		queryAllSn.put("ProductId",productId);
		queryAllSn.put("Page",page);
		queryAllSn.put("rp",rp);
		requestServer(queryAllSn, APPUrl.getTransPath(APPUrl.URL_Query_Sn_All_Track), ACT_Sn_QueryAllSn);
	}
	/**
	 * 用户选择SN码的时候查询是否存在
	 * @param sn 为一个数组！
	 */
	public void querySnExist(JSONArray sn,String productId)throws JSONException{
		JSONObject querySnExist = new JSONObject();
		// The whole serial array is checked in one request, together with the product id.
		querySnExist.put("SNList",sn);
		querySnExist.put("ProductId",productId);
		requestServer(querySnExist, APPUrl.getTransPath(APPUrl.URL_QuerySnExist), ACT_Sn_QuerySnExist);
	}
	/**
	 * 通过编码查询商品
	 */
	public void queryProductByCode(String code,String warehouseId,int billType,int saleType,String customType,String branchId,String isMultiWarehouse)throws JSONException{
		JSONObject queryProductByTCode = new JSONObject();
		// Newline characters are removed from code, so "A12" followed by a newline is sent as A12.
		// code must be non-null. customType is sent as ContactName and isMultiWarehouse is passed
		// through.
		queryProductByTCode.put("SearchKey",code.replace("\n", ""));
		queryProductByTCode.put("WarehouseId",warehouseId);
		queryProductByTCode.put("BillType", billType);
		queryProductByTCode.put("SaleType", saleType);
		queryProductByTCode.put("ContactName", customType);
		queryProductByTCode.put("BranchId", branchId);
		queryProductByTCode.put("IsMultiWarehouse", isMultiWarehouse);
		requestServer(queryProductByTCode, APPUrl.getTransPath(APPUrl.URL_QueryProductByCode), ACT_Sn_QueryProductByCode);
	}
	
	/**
	 * @param sn 为一个数组！
	 */
	public void queryInventorySnExist(JSONArray sn,String productId)throws JSONException{
		JSONObject querySnExist = new JSONObject();
		// Same body as querySnExist, sent to the inventory SN path.
		querySnExist.put("SNList",sn);
		querySnExist.put("ProductId",productId);
		requestServer(querySnExist, APPUrl.getTransPath(APPUrl.URL_QueryInventorySnExist), ACT_Sn_QueryInventorySnExist);
	}
	
	public void queryInventoryAllSnExist(List<Map<String, Object>> invDetailList)throws JSONException{
		JSONObject querySnExist = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		// Each detail map is copied with the same SNList parsing as saveReserve. An invalid SNList
		// string throws before the request is sent.
		for(Map<String,Object> map:invDetailList){
			JSONObject json = new JSONObject();
			for(Object key : map.keySet()){
				if("SNList".equals(key) && map.get(key) != null && StringUtil.isStringNotEmpty(map.get(key).toString())){//判断sn
					json.put(key.toString(),new JSONArray(map.get(key).toString()));
					}else
					json.put(key.toString(),map.get(key));
			}
			jsonArray.put(json);
		}
		querySnExist.put("InvDetailList",jsonArray);
		
		requestServer(querySnExist, APPUrl.getTransPath(APPUrl.URL_queryInventoryAllSnExist), ACT_queryInventoryAllSnExist);
	}
	
	public void querySaleById(String saleId,String isReturn,String isFromPrint) throws JSONException{
		JSONObject querySaleByIdJson = new JSONObject();
		querySaleByIdJson.put("SaleId", saleId);
		// FlagReturn is added only when isReturn is non-empty, while Print is always put. All
		// querySaleById variants share the path and tag.
		if(StringUtil.isStringNotEmpty(isReturn))
			querySaleByIdJson.put("FlagReturn", isReturn);
		querySaleByIdJson.put("Print", isFromPrint);
		requestServer(querySaleByIdJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_Sale_QuerySaleById), ACT_Sale_QuerySaleById);
	}
	/**
	 * 退货时查询销售单，可去除停用商品
	 * @param saleId
	 * @param isReturn
	 * @param isFromPrint
	 * @param isRemoveStopPtProduct
	 * @throws JSONException
	 */
	public void querySaleByIdForSaleReturn(String saleId,String isReturn,String isFromPrint,int isRemoveStopPtProduct) throws JSONException{
		JSONObject querySaleByIdJson = new JSONObject();
		querySaleByIdJson.put("SaleId", saleId);
		if(StringUtil.isStringNotEmpty(isReturn))
			querySaleByIdJson.put("FlagReturn", isReturn);
		querySaleByIdJson.put("Print", isFromPrint);
		// The only addition over querySaleById is the int IsRemoveStopPtProduct.
		querySaleByIdJson.put("IsRemoveStopPtProduct", isRemoveStopPtProduct);
		requestServer(querySaleByIdJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_Sale_QuerySaleById), ACT_Sale_QuerySaleById);
	}
	
	public void querySaleById(String saleId,String isReturn,String isFromPrint,String continuePayment) throws JSONException{
		JSONObject querySaleByIdJson = new JSONObject();
		querySaleByIdJson.put("SaleId", saleId);
		if(StringUtil.isStringNotEmpty(isReturn))
			querySaleByIdJson.put("FlagReturn", isReturn);
		querySaleByIdJson.put("Print", isFromPrint);
		// Adds continuePayment under ContinuePay. Otherwise it matches the three-argument
		// overload.
		querySaleByIdJson.put("ContinuePay", continuePayment);
		requestServer(querySaleByIdJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_Sale_QuerySaleById), ACT_Sale_QuerySaleById);
	}
	
	public void saveSale(String orderId,String taxAmt,String branchId,String isOpenSaleTaxRate,String SaleNo,String clientId,String warehouseId,
			String isOpenIO,String saleDate,String saleAmt,String discountRate,String discountAmt,String receAmt,
			String saleRemark,String saleUser,boolean billTypeFlag,boolean discountTypeFlag,
			String disAmt,String otherFee,String accountId,String faReceAmt,List<Map<String,Object>> saleGoodsDetail,
			String receDate,String addClientInfo,String clientLink,String clientTel,String receAddress,int stockCheck,
			String accountType,String deductDeposit,String isMultiWarehouse,String fractionAmt,
			String busiFilePath,String busiFileName,double totalDisAmt
			)throws JSONException{
		JSONObject saveSaleJson = new JSONObject();
		// Session ids are read once up front. UserId is read again for the UserId key further
		// down.
		String UserId = UserLoginInfo.getInstances().getUserId();
		String ContactId = UserLoginInfo.getInstances().getContactId();
		String SOBId = UserLoginInfo.getInstances().getSobId();
		saveSaleJson.put("OrderId",orderId);
		// OrderId is always put. DeductDeposit is added only when orderId is non-empty.
		if(StringUtil.isStringNotEmpty(orderId)){
			saveSaleJson.put("DeductDeposit",deductDeposit);
		}
		// isMultiWarehouse must be non-null. With "1", the helper adds WarehouseList,
		// WarehouseIdStr and IsMultiWarehouse from the detail rows, and the warehouseId argument
		// is not sent. Any other value sends that single WarehouseId.
		if(isMultiWarehouse.equals("1")){
			putMultiWarehouseInfo(saveSaleJson,saleGoodsDetail);
		}else
			saveSaleJson.put("WarehouseId",warehouseId);
		saveSaleJson.put("TaxAmt",taxAmt);
		saveSaleJson.put("ContactId", ContactId);
		saveSaleJson.put("SOBId", SOBId);
		saveSaleJson.put("SaleNo",SaleNo);
		saveSaleJson.put("IsOpenTaxRate",isOpenSaleTaxRate);
		saveSaleJson.put("BusiFilePath", busiFilePath);
		saveSaleJson.put("BusiFileName", busiFileName);
		saveSaleJson.put("Type", "1");
		// clientId is trimmed and must therefore be non-null.
		saveSaleJson.put("ClientId",clientId.trim());
		saveSaleJson.put("BranchId",branchId);
		saveSaleJson.put("CreateUserId",UserId);
		saveSaleJson.put("IsOpenIO", isOpenIO);
		saveSaleJson.put("SaleDate",saleDate);
		saveSaleJson.put("SaleAmt",saleAmt);
		saveSaleJson.put("DiscountRate",discountRate);
		saveSaleJson.put("DisCountAmt",discountAmt);
		// An empty or null receAmt is sent as "0".
		saveSaleJson.put("ReceAmt",StringUtil.isStringEmpty(receAmt)?"0":receAmt);
		saveSaleJson.put("SaleRemark",saleRemark);
		saveSaleJson.put("SaleUser",saleUser);
		saveSaleJson.put("stockCheck",stockCheck);
		saveSaleJson.put("ReceDate",receDate);
		saveSaleJson.put("AddClientInfo", addClientInfo);
		saveSaleJson.put("ClientLink", clientLink);
		saveSaleJson.put("ClientTel", clientTel);
		saveSaleJson.put("ReceAddress", receAddress);
		// The decimal setting is read from BaseActivity's static field and sent as a string.
		saveSaleJson.put("MoneyDecimalDigits",""+BaseActivity.MoneyDecimalDigits);
		// The flag is inverted into a code: true sends BillType "0" and false sends "1".
		// DiscountType below follows the same rule.
		if(billTypeFlag){
			saveSaleJson.put("BillType", "0");
		}else{
			saveSaleJson.put("BillType", "1");
		}
		if(discountTypeFlag){
			saveSaleJson.put("DiscountType", "0");
		}else{
			saveSaleJson.put("DiscountType", "1");
		}
		saveSaleJson.put("DisAmt", disAmt);
		saveSaleJson.put("OtherFee", otherFee);
		saveSaleJson.put("AccountId", accountId);
		saveSaleJson.put("AccountType",accountType);
		saveSaleJson.put("FAReceAmt",faReceAmt);
		saveSaleJson.put("UserId",UserLoginInfo.getInstances().getUserId());
		JSONArray arrayJson = new JSONArray();
		// Each detail map becomes one SaleDetailList object. Keys other than PackageDetail are
		// copied unchanged.
		for(Map<String,Object> map:saleGoodsDetail){
			JSONObject j = new JSONObject();
			for(String key : map.keySet()){
				if(key.equals(MerchandisePackageSelectListAdapter.PARAM_PackageDetail)){
					//PackageDetail值为String类型，需要转为JSONArray类型
					JSONArray packageDetailArray = new JSONArray(BusiUtil.getValueFromMap(map,MerchandisePackageSelectListAdapter.PARAM_PackageDetail));
					JSONArray tempArray = new JSONArray();
					if(packageDetailArray!=null){
						// Copies each element into tempArray with getJSONObject. A non-object
						// element throws and aborts the save.
						for(int x=0;x<packageDetailArray.length();x++){
							tempArray.put(packageDetailArray.getJSONObject(x));
						}
					}
					j.put(key, map.get(key));
					// This put replaces the raw value written on the line above under the same
					// key, so the object ends up holding the parsed array.
					j.put(MerchandisePackageSelectListAdapter.PARAM_PackageDetail,tempArray);
				}else{
					j.put(key, map.get(key));
				}
			}
			arrayJson.put(j);
		}
		saveSaleJson.put("SaleDetailList", arrayJson);
		saveSaleJson.put("FractionAmt", fractionAmt);
		// TotalDisAmt is sent as a double, while most amounts in this body are strings.
		saveSaleJson.put("TotalDisAmt", totalDisAmt);
		requestServer(saveSaleJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_Sale_SaveSale), ACT_Sale_SaveSale);
	}
	
	private void putMultiWarehouseInfo(JSONObject saleJson,
			List<Map<String, Object>> saleGoodsDetail) throws JSONException {
		// Collects the distinct non-empty WarehouseId values of the detail rows in a HashSet. It
		// then emits WarehouseList objects and a comma-joined WarehouseIdStr in the set's
		// iteration order, which need not match row order. Every row must hold a WarehouseId
		// entry, because toString is called on it, and at least one must be non-empty, or the
		// substring step below throws.
		saleJson.put("IsMultiWarehouse", "1");
		JSONArray warehouseListJson = new JSONArray();
		Set<String> warehouseIdTemp = new HashSet<String>();
		String warehouseIdStr= "";
		for(Map<String,Object> map:saleGoodsDetail){
			if(StringUtil.isStringNotEmpty(map.get("WarehouseId").toString()))
				warehouseIdTemp.add(map.get("WarehouseId").toString());
		}
		Iterator<String> it = warehouseIdTemp.iterator();
		while(it.hasNext()){
			String warehouseId = it.next();
			warehouseListJson.put(new JSONObject().put("WarehouseId", warehouseId));
			warehouseIdStr += warehouseId+",";
		}
		saleJson.put("WarehouseList",warehouseListJson);
		// Example: rows with W1, W2 and W1 give the set {W1, W2} and the string "W1,W2,".
		// lastIndexOf finds the trailing comma, so substring yields "W1,W2" (or "W2,W1", depending
		// on set order).
		saleJson.put("WarehouseIdStr",warehouseIdStr.substring(0,warehouseIdStr.lastIndexOf(",")));
	}

	public void modifySale(String ioState,String importCustom,String SaleId,String SaleNo,
			String payDate,String ClientName,String SaleUser,String CreateUserId,String isOpenIO
			,String payMoney,String saleNo2,String beuStocked,String importCustom2,String packageInfo
			,String contactId,String sobId,List<Map<String,Object>> saleGoodsDetail) throws JSONException{
		// Goes to the same save path and tag as saveSale, with a different mapping. ioState
		// becomes AccountId, importCustom OtherFee, ClientName ClientId, payMoney SaleAmt, saleNo2
		// DiscountRate, beuStocked DisCountAmt, importCustom2 ReceAmt and packageInfo SaleRemark.
		JSONObject modifySaleJson = new JSONObject();
		modifySaleJson.put("AccountId", ioState);
		modifySaleJson.put("SaleNo", SaleNo);
		modifySaleJson.put("SaleId", SaleId);
		modifySaleJson.put("OtherFee", importCustom);
		modifySaleJson.put("SaleDate", payDate);
		modifySaleJson.put("ClientId",ClientName);
		modifySaleJson.put("SaleUser", SaleUser);
		modifySaleJson.put("CreateUserId", CreateUserId);
		modifySaleJson.put("SaleAmt", payMoney);
		modifySaleJson.put("DiscountRate", saleNo2);
		modifySaleJson.put("DisCountAmt", beuStocked);
		modifySaleJson.put("ReceAmt", importCustom2);
		modifySaleJson.put("SaleRemark", packageInfo);
		modifySaleJson.put("ContactId", contactId);
		modifySaleJson.put("SOBId", sobId);
		JSONArray arrayJson = new JSONArray();
		// Rows are copied with no PackageDetail parsing and go under SaleDetail, not saveSale's
		// SaleDetailList.
		for(Map<String,Object> map:saleGoodsDetail){
			JSONObject j = new JSONObject();
			for(String key : map.keySet()){
				j.put(key, map.get(key));
			}
			arrayJson.put(j);
		}
		modifySaleJson.put("SaleDetail", arrayJson);
		requestServer(modifySaleJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_Sale_SaveSale), ACT_Sale_SaveSale);
	}
	
	public void queryBuyById(String returnBuyId,String isReturn) throws JSONException{
		JSONObject queryBuyByIdJson = new JSONObject();
		queryBuyByIdJson.put("BuyId", returnBuyId);
		// FlagReturn is always put here, even when empty, unlike querySaleById, which adds it only
		// when non-empty.
		queryBuyByIdJson.put("FlagReturn", isReturn);
		requestServer(queryBuyByIdJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_Buy_QueryBuyById), ACT_queryBuyById);
	}
	
	public void queryBuyByIdHasCurStoreCount(String returnBuyId,String isReturn) throws JSONException{
		JSONObject queryBuyByIdJson = new JSONObject();
		queryBuyByIdJson.put("BuyId", returnBuyId);
		// Identical to queryBuyById except for the fixed CurStoreCount "1".
		queryBuyByIdJson.put("CurStoreCount", "1");
		queryBuyByIdJson.put("FlagReturn", isReturn);
		requestServer(queryBuyByIdJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_Buy_QueryBuyById), ACT_queryBuyById);
	}
	
	public void queryProductByProductIdAndBuyId(String buyId,String billOriginDetailId,String proId,String returnFlag) throws JSONException{
		JSONObject queryBuyByIdJson = new JSONObject();
		// billOriginDetailId is sent as BillDetailId and returnFlag as Type. The current user's id
		// is added from the session.
		queryBuyByIdJson.put("BillId", buyId);
		queryBuyByIdJson.put("BillDetailId", billOriginDetailId);
		queryBuyByIdJson.put("ProductId", proId);
		queryBuyByIdJson.put("Type",returnFlag);
		queryBuyByIdJson.put("UserId", UserLoginInfo.getInstances().getUserId());
		requestServer(queryBuyByIdJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_Buy_QueryProductByProductIdAndBuyId), ACT_QueryProductByProductIdAndBuyId);
	}
	
	public void queryProductByTakId(String takId) throws JSONException{
		JSONObject queryProductByTakIdJson = new JSONObject();
		// takId goes under TakId.
		queryProductByTakIdJson.put("TakId", takId);
		requestServer(queryProductByTakIdJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_StoreReserve_SaveStore_QueryProductByTakId), ACT_QueryProductByTakId);
	}
	
	public void saveBuyBill(String orderId,String warehouseId,String accountId,String faReceAmt,
			String otherFee,String buyNo,String buyDate,String supplierId,String buyUser,String createUserId,String buyAmt,
			String realPayAmt,String buyRemark,String contactId,
			String sobid,List<Map<String,Object>> buyGoodsDetail,String lendId,String isOpenIO,int isOpenTaxRate,String taxAmt,String branchId) throws JSONException{
		JSONObject saveBuyJson = new JSONObject();
		// Type is fixed at "1" and isOpenTaxRate is sent as an int. The contact, SOB and creator
		// come from the arguments, not the session.
		saveBuyJson.put("OrderId", orderId);
		saveBuyJson.put("IsOpenIO", isOpenIO);
		saveBuyJson.put("AccountId",accountId);
		saveBuyJson.put("WarehouseId", warehouseId);
		saveBuyJson.put("BuyNo", buyNo);
		saveBuyJson.put("FAReceAmt", faReceAmt);
		saveBuyJson.put("BuyNo", buyNo);
		saveBuyJson.put("BuyDate", buyDate);
		saveBuyJson.put("SupplierId",supplierId);
		saveBuyJson.put("OtherFee",otherFee);
		saveBuyJson.put("BuyUser",buyUser);
		saveBuyJson.put("CreateUserId",createUserId);
		saveBuyJson.put("BuyAmt", buyAmt);
		saveBuyJson.put("RealPayAmt",realPayAmt);
		saveBuyJson.put("BuyRemark", buyRemark);
		saveBuyJson.put("ContactId",contactId);
		saveBuyJson.put("SOBId",sobid);
		saveBuyJson.put("BranchId",branchId);
		saveBuyJson.put("LendId",lendId);
		saveBuyJson.put("Type","1");
		saveBuyJson.put("IsOpenTaxRate",isOpenTaxRate);
		saveBuyJson.put("TaxAmt",taxAmt);
		JSONArray productArray = new JSONArray();
		// Rows are copied with the same SNList parsing as saveReserve. A non-empty SNList string
		// must be valid JSON, or the bill is not sent.
		for(Map<String,Object> map :buyGoodsDetail){
			JSONObject buyGoodsDetailJson = new JSONObject();
			for(Object key :map.keySet()){
				if("SNList".equals(key) && map.get(key) != null && StringUtil.isStringNotEmpty(map.get(key).toString())){//判断sn
					buyGoodsDetailJson.put(key.toString(),new JSONArray(map.get(key).toString()));
					}else
					buyGoodsDetailJson.put(key.toString(),map.get(key));
			}
			productArray.put(buyGoodsDetailJson);
		}
		saveBuyJson.put("BuyDetailList", productArray);
		requestServer(saveBuyJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_Buy_SaveBuyBill), ACT_saveBuyBill);
	}
	
	public void queryBuyList(String filterNoIO,String ioState,String isSelectBuy,String branchId,boolean isReturnBuy,String showWriteBack,String warehouseId,
			String keyword,String searchCreateStartDate, 
			String searchCreateEndDate,  
			String tranDateForm,String tranDateTo,
			String searchCreateUser,String searchUser,String writeBack,int pageIndex,int pageSize,
			String sortName,String sortOrder) throws JSONException{
		JSONObject queryBuyListJson = new JSONObject();
		queryBuyListJson.put("FilterNoIO", filterNoIO);
		queryBuyListJson.put("IOState", ioState);
		queryBuyListJson.put("IsSelectBuy", isSelectBuy);
		queryBuyListJson.put("BranchId", branchId);
		// isReturnBuy is sent as the boolean IsReturn. tranDateForm and tranDateTo become
		// BuyDateForm and BuyDateTo.
		queryBuyListJson.put("IsReturn", isReturnBuy);
		queryBuyListJson.put("ShowWriteBack", showWriteBack);
		queryBuyListJson.put("WarehouseId", warehouseId);
		queryBuyListJson.put("SearchKey", keyword);
		queryBuyListJson.put("SearchCreateStartDate", searchCreateStartDate);
		queryBuyListJson.put("SearchCreateEndDate", searchCreateEndDate);
		queryBuyListJson.put("BuyDateForm", tranDateForm);
		queryBuyListJson.put("BuyDateTo", tranDateTo);
		queryBuyListJson.put("SearchCreateUser", searchCreateUser);
		queryBuyListJson.put("SearchUser", searchUser);
		queryBuyListJson.put("WriteBack",writeBack);
		queryBuyListJson.put("Page", pageIndex);
		queryBuyListJson.put("rp", pageSize);
		if(UserLoginInfo.getInstances().getIsAdmin()){
			queryBuyListJson.put("UserId","");
		}else{
			queryBuyListJson.put("UserId", UserLoginInfo.getInstances().getUserId());
		}
		queryBuyListJson.put("SortName", sortName);
		queryBuyListJson.put("SortOrder", sortOrder);
		requestServer(queryBuyListJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_Buy_QueryBuyList), ACT_queryBuyList);
	}
	
	public void queryBuyIdByBuyNo(String saleNo) throws JSONException{
		JSONObject queryBuyIdByBuyNoJson = new JSONObject();
		// The saleNo parameter holds the purchase number sent as BuyNo.
		queryBuyIdByBuyNoJson.put("BuyNo", saleNo);
		requestServer(queryBuyIdByBuyNoJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_Buy_QueryBuyIdByBuyNo), ACT_queryBuyIdByBuyNo);
	}
	
	public void querySaleIdBySaleNo(String saleId,boolean ifRequestOnlineOrderId) throws JSONException{
		JSONObject querySaleIdBySaleNoJson = new JSONObject();
		// IsReturnOnlineOrderId true is added only when the product type is 51 and the flag is
		// set. The saleId parameter is sent as SaleNo.
		if(BusiUtil.getProductType() == 51&&ifRequestOnlineOrderId){
			querySaleIdBySaleNoJson.put("IsReturnOnlineOrderId",true);
		}
		querySaleIdBySaleNoJson.put("SaleNo", saleId);
		requestServer(querySaleIdBySaleNoJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_Buy_QuerySaleIdBySaleNo), ACT_querySaleIdBySaleNo);
	}

	public void queryProduct(boolean isJYQueryZK,String key,String classId,String state,
			String sId,
			String ptId,
			int pageIndex,int pageRows,
			String ptId2,
			String sortName,String sortOrder,String clientName,String isIntelligentSort,String onlySpecial) throws JSONException{
		// sId is sent as contactid, ptId as sobid and ptId2 as WarehouseId. isJYQueryZK goes to
		// IsActivity. This overload sends no ShowZero, and the next one sends ShowZero but no
		// IsActivity; both share the path and tag.
		JSONObject queryProductJson = new JSONObject();
		queryProductJson.put("SearchProductState", state);
		queryProductJson.put("SearchKey", key);
		queryProductJson.put("ClassId", classId);
		queryProductJson.put("contactid",sId);
		queryProductJson.put("WarehouseId",ptId2);
		queryProductJson.put("sobid", ptId);
		queryProductJson.put("Page",pageIndex);
		queryProductJson.put("rp",pageRows);
		queryProductJson.put("IsActivity",isJYQueryZK);
		queryProductJson.put("SortName",sortName);
		queryProductJson.put("SortOrder",sortOrder);
		queryProductJson.put("IsIntelligentSort", isIntelligentSort);
		queryProductJson.put("ClientName", clientName);
		queryProductJson.put("UserId", UserLoginInfo.getInstances().getUserId());
		queryProductJson.put("OnlySpecial", onlySpecial);
		requestServer(queryProductJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryProduct), ACT_QueryProduct);
	}
	
	public void queryProduct(String key,String classId,String state,
			String sId,
			String ptId,
			int pageIndex,int pageRows,String ptId2,String showZero,String sortName,String sortOrder,String clientName,String isIntelligentSort,String onlySpecial) throws JSONException{
		// Same mapping as the previous overload: sId becomes contactid, ptId sobid and ptId2
		// WarehouseId, plus showZero under ShowZero.
		JSONObject queryProductJson = new JSONObject();
		queryProductJson.put("SearchProductState", state);
		queryProductJson.put("SearchKey", key);
		queryProductJson.put("ClassId", classId);
		queryProductJson.put("contactid",sId);
		queryProductJson.put("WarehouseId", ptId2);
		queryProductJson.put("sobid", ptId);
		queryProductJson.put("Page",pageIndex);
		queryProductJson.put("rp",pageRows);
		queryProductJson.put("SortName",sortName);
		queryProductJson.put("ShowZero",showZero);
		queryProductJson.put("SortOrder",sortOrder);
		queryProductJson.put("IsIntelligentSort", isIntelligentSort);
		queryProductJson.put("ClientName", clientName);
		queryProductJson.put("OnlySpecial", onlySpecial);
		queryProductJson.put("UserId", UserLoginInfo.getInstances().getUserId());
		requestServer(queryProductJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryProduct), ACT_QueryProduct);
	}

	public void queryProductForInventory(String key,String classId,String state,String branchName,
								String ptId,
								int pageIndex,int pageRows,String ptId3,
								String showZero,String sortName,String sortOrder) throws JSONException{
		// branchName is sent as contactid, ptId as sobid and ptId3 as WarehouseId. ShowStockCount
		// is fixed at "1". The request goes to the merchandise list path and tag.
		JSONObject queryProductJson = new JSONObject();
		queryProductJson.put("SearchProductState", state);
		queryProductJson.put("SearchKey", key);
		queryProductJson.put("ClassId", classId);
		queryProductJson.put("contactid",branchName);
		queryProductJson.put("WarehouseId", ptId3);
		queryProductJson.put("sobid", ptId);
		queryProductJson.put("Page",pageIndex);
		queryProductJson.put("rp",pageRows);
		queryProductJson.put("ShowZero",showZero);
		// This "desc" is replaced by the later put of the sortOrder argument. A null sortOrder
		// removes the key, because org.json's put with a null value removes the mapping.
		queryProductJson.put("SortOrder","desc");
		queryProductJson.put("UserId", UserLoginInfo.getInstances().getUserId());
		queryProductJson.put("ShowStockCount","1");
		queryProductJson.put("SortName",sortName);
		queryProductJson.put("SortOrder",sortOrder);
		requestServer(queryProductJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryMerchandiseList), ACT_QueryMerchandiseList);
	}
	
	public void queryProductPackage(String key,String warehouseId,String state,
			int pageIndex,int pageRows) throws JSONException{
		JSONObject queryProductPackageJson = new JSONObject();
		queryProductPackageJson.put("SearchKey", key);
		queryProductPackageJson.put("WarehouseId", warehouseId);
		// state is sent as PTType.
		queryProductPackageJson.put("PTType", state);
		queryProductPackageJson.put("Page",pageIndex);
		queryProductPackageJson.put("rp",pageRows);
		requestServer(queryProductPackageJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryProductPackage), ACT_QueryProductPackage);
	}
	
	public void queryInventory(String snState,String branchId,String state,String productRemark,
			String warehouseId,
			String key,
			String classId,
			int pageIndex,int pageRows,String showZero,String sortName,String sortOrder,String IsOldSob) throws JSONException{
		JSONObject queryInventoryJson = new JSONObject();
		// snState goes under SNState and state under ProductState. IsOldSob comes from the caller
		// here, while queryProductIOList computes it itself.
		queryInventoryJson.put("ProductRemark", productRemark);
		queryInventoryJson.put("WarehouseId", warehouseId);
		queryInventoryJson.put("BranchId", branchId);
		queryInventoryJson.put("SearchKey", key);
		queryInventoryJson.put("ProductState", state);
		queryInventoryJson.put("SNState", snState);
		queryInventoryJson.put("ClassId",classId);
		queryInventoryJson.put("UserId",UserLoginInfo.getInstances().getUserId());
		queryInventoryJson.put("Page",pageIndex);
		queryInventoryJson.put("rp", pageRows);
		queryInventoryJson.put("IsOldSob", IsOldSob);
		queryInventoryJson.put("ShowZero", showZero);
		queryInventoryJson.put("SortName",sortName);
		queryInventoryJson.put("SortOrder",sortOrder);
		requestServer(queryInventoryJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryInventory), ACT_QueryInventory);
	}

	public void getAllReserve(
			String takState,
			String Warehouse,
			String takTimeFrom,
			String takTimeTo,
			String searchStartDate,
			String searchEndDate,
			String operateUser,
			String createUser,
			String branchId,
			String searchKey,
			String takSatus,
			int pageIndex,int pageRows) throws JSONException{
		JSONObject getAllReserve = new JSONObject();
		// takState is sent as ShowWriteBack and takSatus as TakState. The Warehouse argument
		// becomes WarehouseId.
		getAllReserve.put("UserId",UserLoginInfo.getInstances().getUserId());
		getAllReserve.put("ShowWriteBack",takState);
		getAllReserve.put("BusiDateForm",takTimeFrom);
		getAllReserve.put("BusiDateTo",takTimeTo);
		getAllReserve.put("SearchCreateStartDate",searchStartDate);
		getAllReserve.put("SearchCreateEndDate",searchEndDate);
		getAllReserve.put("SearchUser",operateUser);
		getAllReserve.put("SearchCreateUser", createUser);
		getAllReserve.put("WarehouseId", Warehouse);
		getAllReserve.put("BranchId", branchId);
		getAllReserve.put("SearchKey", searchKey);
		getAllReserve.put("TakState", takSatus);
		getAllReserve.put("Page", pageIndex);
		getAllReserve.put("rp",pageRows);
		requestServer(getAllReserve, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_GetAllReserve),ACT_GetAllReserve);
	}
	
	public void getInventoryCountsDetailSNList(String searchKey,int type,String takId,int pageIndex,int pageRows) throws JSONException{
		JSONObject getInventoryCountsDetailSNList = new JSONObject();
		getInventoryCountsDetailSNList.put("Type", type);
		getInventoryCountsDetailSNList.put("TakId", takId);
		// The search key is lower-cased before sending and must be non-null.
		getInventoryCountsDetailSNList.put("SearchKey", searchKey.toLowerCase());
		getInventoryCountsDetailSNList.put("Page", pageIndex);
		getInventoryCountsDetailSNList.put("rp", pageRows);
		requestServer(getInventoryCountsDetailSNList, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_GetInventoryCountsDetailSNList),ACT_GetInventoryCountsDetailSNList);
	}
	
	public void deleteReserve(String takId) throws JSONException{
		JSONObject deleteReserve = new JSONObject();
		// The id goes under DeleteTakId to the fixed path StoreReserve/DeleteReserve.
		deleteReserve.put("DeleteTakId", takId);
		requestServer(deleteReserve, APPUrl.getTransPath("StoreReserve/DeleteReserve"), ACT_StoreReserve_DeleteReserve);
	}
	
	public void writeBack(String takId) throws JSONException{
		JSONObject writeBack = new JSONObject();
		// Writes back the stocktake bill identified by TakBillId.
		writeBack.put("TakBillId", takId);
		requestServer(writeBack, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_StoreReserve_WriteBack), ACT_StoreReserve_WriteBack);
	}
	
	/**
	 * 查询商品列表
	 */
	public void queryMerchandiseList(String productState,String productSn,String searchKey,
			String classId,
			int pageIndex,int pageRows,String sortName,String sortOrder) throws JSONException{
		JSONObject queryMerchandiseListJson = new JSONObject();
		queryMerchandiseListJson.put("ProductState", productState);
		queryMerchandiseListJson.put("ProductSN", productSn);
		queryMerchandiseListJson.put("ClassId", classId);
		queryMerchandiseListJson.put("SearchKey", searchKey);
		// WarehouseId is always empty and the SOB comes from the session, so the list is not
		// narrowed to one warehouse from this side.
		queryMerchandiseListJson.put("WarehouseId", "");
		queryMerchandiseListJson.put("SOBId", UserLoginInfo.getInstances().getSobId());
		queryMerchandiseListJson.put("Page", pageIndex);
		queryMerchandiseListJson.put("rp",pageRows);
		queryMerchandiseListJson.put("SortName", sortName);
		queryMerchandiseListJson.put("SortOrder", sortOrder);
		requestServer(queryMerchandiseListJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryMerchandiseList), ACT_QueryMerchandiseList);
	}

	/**
	 * 标签打印所使用的获取商品
	 *
	 * @param key
	 * @param searchKey
	 * @param searchProductState
	 * @param contactId
	 * @param sobState
	 * @param pageIndex
	 * @param pageRows
	 * @param sortName
	 * @param sortOrder
	 * @param isShelf 上下架
	 * @param productLabel 标签id
	 * @throws JSONException
	 */
	public void queryMerchandiseListToLabelPrint(String key, String searchKey, String searchProductState,
											 String contactId,
											 String sobState,
											 int pageIndex, int pageRows, String sortName, String sortOrder,String isShelf,String productLabel) throws JSONException{
		JSONObject json = new JSONObject();
		// The arguments shift across keys: key becomes AllCurCount, searchKey ProductState,
		// searchProductState ProductSN, sobState ClassId and contactId SearchKey. The relate and
		// label variants below use the same shift.
		json.put("AllCurCount", key);
		json.put("ProductState", searchKey);
		json.put("ProductSN", searchProductState);
		json.put("ClassId", sobState);
		json.put("SearchKey", contactId);
		json.put("WarehouseId", "");
		json.put("SOBId", UserLoginInfo.getInstances().getSobId());
		json.put("Page", pageIndex);
		json.put("rp", pageRows);
		json.put("SortName", sortName);
		json.put("SortOrder", sortOrder);
		json.put("IsShelf", isShelf);
		json.put("ProductLabel", productLabel);
		requestServer(json, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryMerchandiseList), ACT_QueryMerchandiseList);
	}

	/**
	 * 关联商品 下拉
	 *
	 * @param key
	 * @param searchKey
	 * @param searchProductState
	 * @param contactId
	 * @param sobState
	 * @param pageIndex
	 * @param pageRows
	 * @param sortName
	 * @param sortOrder
	 * @param isShelf    上下架
	 * @param productLabel
	 * @param QueryZX
	 * @param HotSale
	 * @param FilterRelateCount
	 * @throws JSONException
	 */
	public void queryMerchandiseListForRelate(String key, String searchKey, String searchProductState,
									 String contactId,
									 String sobState,
									 int pageIndex, int pageRows, String sortName, String sortOrder,String isShelf,String productLabel,String QueryZX,String HotSale,String FilterRelateCount) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("AllCurCount", key);
		json.put("ProductState", searchKey);
		json.put("ProductSN", searchProductState);
		json.put("ClassId", sobState);
		json.put("SearchKey", contactId);
		json.put("WarehouseId", "");
		json.put("SOBId", UserLoginInfo.getInstances().getSobId());
		json.put("Page", pageIndex);
		json.put("rp", pageRows);
		json.put("SortName", sortName);
		json.put("SortOrder", sortOrder);
		json.put("IsShelf", isShelf);
		json.put("ProductLabel", productLabel);
		// On top of the label-print keys, adds a fixed QueryMaxUnit 1 and ShowRelationCount true,
		// plus the three relate filters.
		json.put("QueryMaxUnit", 1);
		json.put("ShowRelationCount", true);
		json.put("QueryZX", QueryZX);
		json.put("HotSale", HotSale);
		json.put("FilterRelateCount", FilterRelateCount);
		requestServer(json, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryMerchandiseList), ACT_QueryMerchandiseList);
	}

	//查询商品 标签管理
	public void queryMerchandiseListForLabel(String key, String searchKey, String searchProductState,
									 String contactId,
									 String sobState,
									 int pageIndex, int pageRows, String sortName, String sortOrder,
									 String isShelf,
									 String productLabel) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("AllCurCount", key);
		json.put("ProductState", searchKey);
		json.put("ProductSN", searchProductState);
		json.put("ClassId", sobState);
		json.put("SearchKey", contactId);
		json.put("WarehouseId", "");
		json.put("SOBId", UserLoginInfo.getInstances().getSobId());
		json.put("Page", pageIndex);
		json.put("rp", pageRows);
		json.put("SortName", sortName);
		json.put("SortOrder", sortOrder);
		json.put("IsShelf", isShelf);
		json.put("ProductLabel", productLabel);
		// Adds a fixed QueryMaxUnit 1 and IsShowNoLable true to the shared shifted mapping.
		json.put("QueryMaxUnit", 1);
		json.put("IsShowNoLable", true);
		requestServer(json, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryMerchandiseList), ACT_QueryMerchandiseList);
	}
	
	public void queryMerchandiseByBarCode(String key,String warehouseId,String querySn,String proType) throws JSONException{
		JSONObject queryMerchandiseListJson = new JSONObject();
		// key is sent unmodified here; only the ten-argument overload strips newlines. Both
		// pricing flags and the user id come from the session.
		queryMerchandiseListJson.put("BarCode", key);
		queryMerchandiseListJson.put("WarehouseId", warehouseId);
		queryMerchandiseListJson.put("querySn", querySn);
		queryMerchandiseListJson.put("ProType", proType);
		queryMerchandiseListJson.put("IsOpenClientRankPrice",UserLoginInfo.getInstances().isOpenClientRankPrice());//是否开启分级定价
		queryMerchandiseListJson.put("HasClientPricePerm",BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice));
		queryMerchandiseListJson.put("UserId", UserLoginInfo.getInstances().getUserId());
		requestServer(queryMerchandiseListJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryMerchandiseByBarCode), ACT_QueryMerchandiseByBarCode);
	}
	
	public void queryMerchandiseByBarCode(String key,String id,String proType,String querySn,String isNeedMainInfo,String saleType,String billType) throws JSONException{
		JSONObject queryMerchandiseListJson = new JSONObject();
		queryMerchandiseListJson.put("BarCode", key);
		// id is sent as WarehouseId and saleType as IsCustom. The branch comes from the session
		// and billType is sent as a string.
		queryMerchandiseListJson.put("WarehouseId", id);
		queryMerchandiseListJson.put("ProType", proType);
		queryMerchandiseListJson.put("querySn", querySn);
		queryMerchandiseListJson.put("IsNeedMainInfo", isNeedMainInfo);
		queryMerchandiseListJson.put("IsCustom", saleType);
		queryMerchandiseListJson.put("BranchId", UserLoginInfo.getInstances().getBranchId());
		queryMerchandiseListJson.put("HasClientPricePerm",BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice));
		queryMerchandiseListJson.put("IsOpenClientRankPrice", UserLoginInfo.getInstances().isOpenClientRankPrice());
		queryMerchandiseListJson.put("UserId", UserLoginInfo.getInstances().getUserId());
		queryMerchandiseListJson.put("BillType", billType);

		requestServer(queryMerchandiseListJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryMerchandiseByBarCode), ACT_QueryMerchandiseByBarCode);
	}
	
	public void queryMerchandiseByBarCode(String key,String id,String proType,String querySn,String isNeedMainInfo,String saleType,int billType,int busiType,String customName,String branchId) throws JSONException{
		JSONObject queryMerchandiseListJson = new JSONObject();
		// Newlines are stripped from key. busiType becomes SaleType, and the branch comes from the
		// argument, not the session.
		queryMerchandiseListJson.put("BarCode", key.replace("\n", ""));
		queryMerchandiseListJson.put("WarehouseId", id);
		queryMerchandiseListJson.put("ProType", proType);
		queryMerchandiseListJson.put("IsNeedMainInfo", isNeedMainInfo);
		queryMerchandiseListJson.put("IsCustom", saleType);
		queryMerchandiseListJson.put("BillType", billType);
		queryMerchandiseListJson.put("SaleType", busiType);
		queryMerchandiseListJson.put("ContactName", customName);
		queryMerchandiseListJson.put("BranchId", branchId);
		queryMerchandiseListJson.put("IsOpenClientRankPrice", UserLoginInfo.getInstances().isOpenClientRankPrice());
		queryMerchandiseListJson.put("UserId", UserLoginInfo.getInstances().getUserId());
		queryMerchandiseListJson.put("HasClientPricePerm", BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice));
		// For billType 4, 5 or 6, customName is also sent as SupplierName alongside ContactName.
		// For example, billType 5 with customName S sends both keys as S, while billType 1 sends
		// ContactName only.
		if(billType==4||billType==5||billType==6){
			queryMerchandiseListJson.put("SupplierName", customName);
		}
		requestServer(queryMerchandiseListJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryMerchandiseByBarCode), ACT_QueryMerchandiseByBarCode);
	}
	
	public void queryInitMerchandiseList(String Zx_sobState,int pageIndex,int pageRows) throws JSONException{
		JSONObject queryInitMerchandiseListJson = new JSONObject();
		// Zx_sobState is sent as SearchKey.
		queryInitMerchandiseListJson.put("SearchKey", Zx_sobState);
		queryInitMerchandiseListJson.put("Page", pageIndex);
		queryInitMerchandiseListJson.put("rp", pageRows);
		requestServer(queryInitMerchandiseListJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryInitMerchandiseList), ACT_QueryInitMerchandiseList);
	}
	
	public void removeMerchandise(String state,String id) throws JSONException{
		JSONObject removeMerchandiseJson = new JSONObject();
		// state goes under SOBState and id under ProductId.
		removeMerchandiseJson.put("SOBState", state);
		removeMerchandiseJson.put("ProductId", id);
		requestServer(removeMerchandiseJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_RemoveMerchandise), ACT_RemoveMerchandise);
	}
	
	public void topMerchandise(String id) throws JSONException{
		JSONObject topMerchandiseJson = new JSONObject();
		// Sends only ProductId. cancleTopMerchandise sends the same body to its own path.
		topMerchandiseJson.put("ProductId", id);
		requestServer(topMerchandiseJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_TopMerchandise), ACT_TopMerchandise);
	}
	
	public void cancleTopMerchandise(String id) throws JSONException{
		JSONObject cancleTopMerchandiseJson = new JSONObject();
		cancleTopMerchandiseJson.put("ProductId", id);
		requestServer(cancleTopMerchandiseJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_CancleTopMerchandise), ACT_CancleTopMerchandise);
	}
	
	public void updateProductState(String id) throws JSONException{
		JSONObject removeMerchandiseJson = new JSONObject();
		// Sends only ProductId.
		removeMerchandiseJson.put("ProductId", id);
		requestServer(removeMerchandiseJson, APPUrl.getTransPath(APPUrl.URL_UpdateProductState), ACT_UpdateProductState);
	}
	
	public void queryMerchandiseById(String selectState,String id) throws JSONException{
		JSONObject queryMerchandiseByIdJson = new JSONObject();
		queryMerchandiseByIdJson.put("ProductId",id);
		queryMerchandiseByIdJson.put("UserId", UserLoginInfo.getInstances().getUserId());
		// WarehouseId is added only when selectState is non-empty.
		if(StringUtil.isStringNotEmpty(selectState))
			queryMerchandiseByIdJson.put("WarehouseId", selectState);
		requestServer(queryMerchandiseByIdJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryMerchandiseById), ACT_QueryMerchandiseById);
	}

	/**
	 * 批量上下架
	 *
	 * @param productCodeStr
	 * @param productNameStr
	 * @param productIdStr
	 * @param isShelf
	 * @throws JSONException
	 */
	public void productBatchShelf(String productCodeStr, String productNameStr, String productIdStr, String isShelf) throws JSONException{
		JSONObject removeMerchandiseJson = new JSONObject();
		// The three strings are sent as given, and the server receives the ids, codes and names
		// together with IsShelf.
		removeMerchandiseJson.put("ProductCodeStr", productCodeStr);
		removeMerchandiseJson.put("ProductNameStr", productNameStr);
		removeMerchandiseJson.put("ProductIdStr", productIdStr);
		removeMerchandiseJson.put("IsShelf", isShelf);
		requestServer(removeMerchandiseJson, APPUrl.getTransPath(APPUrl.URL_PRODUCT_BATCH_SHELF), ACT_PRODUCT_BATCH_SHELF);
	}

	public void queryCommodityDesc(String commodityId){
		JSONObject QueryCommodityDescParam = new JSONObject();
		// A JSON error is printed and no request is sent, and the same applies in
		// queryCommodityRelate.
		try {
			QueryCommodityDescParam.put("ProductId",commodityId);
			requestServer(QueryCommodityDescParam, APPUrl.getTransPath(APPUrl.URL_QUERY_COMMODITY_DESCRIPTION), ACT_QUERY_COMMODITY_DESCRIPTION);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void queryCommodityRelate(String productId){
		JSONObject QueryCommodityRelate = new JSONObject();
		try {
			QueryCommodityRelate.put("ProductId",productId);
			requestServer(QueryCommodityRelate, APPUrl.getTransPath(APPUrl.URL_QUERY_COMMODITY_RELATE), ACT_QUERY_COMMODITY_RELATE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addMerchandise(String id,int SOBState,String productCode,String productName,String classIdSelect,String productForm
			,String productRemark,int state,int SNManage,String selectProperty,String property2,String property3,String property4,String property5,
			String img,JSONArray productUnitListJson,JSONArray productSnlistJson,JSONArray productInitList,JSONArray warNumListJson) 
					throws JSONException{

		JSONObject addMerchandiseInfoJson = new JSONObject();
		// ProductId is added only when id is non-empty, so a save with an empty id carries no
		// ProductId. selectProperty becomes Property1 and img becomes ProductImg.
		if(StringUtil.isStringNotEmpty(id))
			addMerchandiseInfoJson.put("ProductId", id);
		addMerchandiseInfoJson.put("ProductCode", productCode);
		addMerchandiseInfoJson.put("ContactId", UserLoginInfo.getInstances().getContactId());
		addMerchandiseInfoJson.put("SOBId", UserLoginInfo.getInstances().getSobId());
		addMerchandiseInfoJson.put("SOBState", SOBState);
		addMerchandiseInfoJson.put("ProductName", productName);
		addMerchandiseInfoJson.put("ClassId", classIdSelect);
		addMerchandiseInfoJson.put("ProductForm", productForm);
		addMerchandiseInfoJson.put("ClassId", classIdSelect);
		addMerchandiseInfoJson.put("ProductForm", productForm);
		addMerchandiseInfoJson.put("ProductRemark", productRemark);
		addMerchandiseInfoJson.put("CreateUserId", UserLoginInfo.getInstances().getUserId());
		addMerchandiseInfoJson.put("ProductState", state);
		addMerchandiseInfoJson.put("SNManage", SNManage);
		addMerchandiseInfoJson.put("BranchId", UserLoginInfo.getInstances().getBranchId());
		addMerchandiseInfoJson.put("Property1", selectProperty);
		addMerchandiseInfoJson.put("Property2", property2);
		addMerchandiseInfoJson.put("Property3", property3);
		addMerchandiseInfoJson.put("Property4", property4);
		addMerchandiseInfoJson.put("Property5", property5);
		addMerchandiseInfoJson.put("ProductImg", img);
		addMerchandiseInfoJson.put("UnitList", productUnitListJson);
		addMerchandiseInfoJson.put("SNList", productSnlistJson);
		addMerchandiseInfoJson.put("InitStock", productInitList);
		addMerchandiseInfoJson.put("ProductWarningList",warNumListJson);
		addMerchandiseInfoJson.put("ProductType", BusiUtil.getProductType());
		// The admin flag and PermFlag are sent only by this overload, not by the entity overload.
		addMerchandiseInfoJson.put("IsAdmin", UserLoginInfo.getInstances().getIsAdmin());
		addMerchandiseInfoJson.put("PermFlag", UserLoginInfo.getInstances().getPermFlag());
		requestServer(addMerchandiseInfoJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_SaveMerchandise), ACT_SaveMerchandise);
	}

	public void addMerchandise(OrderCommodityInfoEntity info)
	{
		// Everything is read from the entity, and SOBState is fixed at 1. Images and related
		// products go as MultiProductImgString and MultiRelateProductString.
		// getSpecificationInfo() must not return null, because a NullPointerException is not
		// caught here. A JSON error is printed and nothing is sent.
		JSONObject addMerchandiseInfoJson = new JSONObject();
		try {
			if(StringUtil.isStringNotEmpty(info.getCommodityId()))
				addMerchandiseInfoJson.put("ProductId", info.getCommodityId());
			addMerchandiseInfoJson.put("ProductCode", info.getCommodityNo());
			addMerchandiseInfoJson.put("ContactId", UserLoginInfo.getInstances().getContactId());
			addMerchandiseInfoJson.put("SOBId", UserLoginInfo.getInstances().getSobId());
			addMerchandiseInfoJson.put("SOBState", 1);
			addMerchandiseInfoJson.put("ProductName", info.getCommodityName());
			addMerchandiseInfoJson.put("ClassId", info.getClassId());
			addMerchandiseInfoJson.put("ProductForm", info.getSpecificationInfo().getProductSpecification());
			addMerchandiseInfoJson.put("ProductRemark", info.getRemark());
			addMerchandiseInfoJson.put("CreateUserId", UserLoginInfo.getInstances().getUserId());
			addMerchandiseInfoJson.put("ProductState", info.getProductState());
			addMerchandiseInfoJson.put("SNManage", info.getSnManage());
			addMerchandiseInfoJson.put("BranchId", UserLoginInfo.getInstances().getBranchId());
			addMerchandiseInfoJson.put("Property1", info.getSpecificationInfo().getSpecificationId1());
			addMerchandiseInfoJson.put("Property2", info.getSpecificationInfo().getSpecificationId2());
			addMerchandiseInfoJson.put("Property3", info.getSpecificationInfo().getSpecificationId3());
			addMerchandiseInfoJson.put("Property4", info.getSpecificationInfo().getSpecificationId4());
			addMerchandiseInfoJson.put("Property5", info.getSpecificationInfo().getSpecificationId5());
			addMerchandiseInfoJson.put("MultiProductImgString", info.getImagesJSONArray());
			addMerchandiseInfoJson.put("MultiRelateProductString",info.getRelateProductJSONArray());
			addMerchandiseInfoJson.put("UnitList", info.getUnitsJSONArray());
			addMerchandiseInfoJson.put("SNList", info.getSnWarehouseArray());
			addMerchandiseInfoJson.put("InitStock", info.getInitAndStockArray());
			addMerchandiseInfoJson.put("ProductWarningList",info.getStockWarnArray());
			addMerchandiseInfoJson.put("ProductType", BusiUtil.getProductType());
			addMerchandiseInfoJson.put("ProductDesc", info.getDesc());
			addMerchandiseInfoJson.put("ProductLabel", info.getProductLabel());
			addMerchandiseInfoJson.put("IsShelf", info.getShelf());
			requestServer(addMerchandiseInfoJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_SaveMerchandise),ACT_SaveMerchandise);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void UpdateBarCodeHot(String barCodeId, String type) throws JSONException{
		JSONObject UpdateBarCodeHotJson = new JSONObject();
		// Sent to the fixed path Common/UpdateBarCodeHot.
		UpdateBarCodeHotJson.put("BarCodeId",barCodeId);
		UpdateBarCodeHotJson.put("Type",type);
		requestServer(UpdateBarCodeHotJson, APPUrl.getTransPath("Common/UpdateBarCodeHot"), ACT_UpdateBarCodeHot);
	}

	public void queryProductIOList(String warehouseId,String productId, String warehouseId2,String arg3,int pageIndex,int pageRows) throws JSONException {
		JSONObject queryProductIOListJson = new JSONObject();
		
		// productId is sent as BranchId and warehouseId2 as ProductId.
		queryProductIOListJson.put("WarehouseId",warehouseId);
		queryProductIOListJson.put("BranchId", productId);
		queryProductIOListJson.put("ProductId",warehouseId2);
		queryProductIOListJson.put("SearchKey",arg3);
		queryProductIOListJson.put("Page", pageIndex);
		queryProductIOListJson.put("rp",pageRows);

		//是否是老库存(传1说明是老库存)
		int isOldSob = (!LoginActivity.IsCanEditData && BusiUtil.getProductType() != 2 ? 1 : 0);
		// IsOldSob is 1 only when LoginActivity.IsCanEditData is false and the product type is not
		// 2. For example, false with type 1 gives 1, false with type 2 gives 0, and true gives 0.
		queryProductIOListJson.put("IsOldSob",isOldSob);
		requestServer(queryProductIOListJson, APPUrl.getTransPath(APPUrl.URL_queryProductIOList), ACT_queryProductIOList);
	}

	/**
	 * 出入查询 增加业务类型及日期参数
	 * @param warehouseId
	 * @param productId
	 * @param warehouseId2
	 * @param arg3
	 * @param pageIndex
	 * @param pageRows
	 * @param queryBusiType		业务类型
	 * @throws JSONException
	 */
	public void queryProductIOList(String warehouseId,String productId, String warehouseId2,String arg3,int pageIndex,int pageRows,String queryBusiType,String startDate,String endDate) throws JSONException {
		JSONObject queryProductIOListJson = new JSONObject();

		queryProductIOListJson.put("WarehouseId",warehouseId);
		queryProductIOListJson.put("BranchId", productId);
		queryProductIOListJson.put("ProductId",warehouseId2);
		queryProductIOListJson.put("SearchKey",arg3);
		queryProductIOListJson.put("Page", pageIndex);
		queryProductIOListJson.put("rp",pageRows);
		// Adds the business type and date range to the same mapping as the six-argument overload,
		// with the same IsOldSob rule.
		queryProductIOListJson.put("QueryBusiType",queryBusiType);
		queryProductIOListJson.put("StartDate",startDate);
		queryProductIOListJson.put("EndDate",endDate);
		//是否是老库存(传1说明是老库存)
		int isOldSob = (!LoginActivity.IsCanEditData && BusiUtil.getProductType() != 2 ? 1 : 0);
		queryProductIOListJson.put("IsOldSob",isOldSob);
		requestServer(queryProductIOListJson, APPUrl.getTransPath(APPUrl.URL_queryProductIOList), ACT_queryProductIOList);
	}

	public void writeBackBuy(String buyId) throws JSONException{
		JSONObject writeBackBuyJson = new JSONObject();
		writeBackBuyJson.put("BuyId", buyId);
		// BalanceTime carries LoginActivity.LastBalanceDate only when
		// UpdateDBActivity.BalanceState equals "1", so BalanceState must be non-null.
		if(UpdateDBActivity.BalanceState.equals("1")) {
			writeBackBuyJson.put("BalanceTime", LoginActivity.LastBalanceDate);
		}
		requestServer(writeBackBuyJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_Buy_WriteBackBuy), ACT_Buy_WriteBackBuy);
	}

	public void checkSaleCanPay(String saleId) throws JSONException{
		JSONObject checkSaleCanPay = new JSONObject();
		checkSaleCanPay.put("SaleId",saleId);

		// checkSaleCanShare sends this same body to the same path with the ACT_CheckSaleCanShare
		// tag instead.
		requestServer(checkSaleCanPay, APPUrl.getTransPath(APPUrl.URL_CheckSaleCanPay), ACT_CheckSaleCanPay);
	}

	public void checkSaleCanShare(String saleId) throws JSONException{
		JSONObject checkSaleCanPay = new JSONObject();
		checkSaleCanPay.put("SaleId",saleId);

		requestServer(checkSaleCanPay, APPUrl.getTransPath(APPUrl.URL_CheckSaleCanPay), ACT_CheckSaleCanShare);
	}

	public void writeBackSale(String buyId) throws JSONException{
		JSONObject writeBackBuyJson = new JSONObject();
		// The buyId parameter is sent as SaleId. BalanceTime follows the same rule as
		// writeBackBuy.
		writeBackBuyJson.put("SaleId", buyId);
		if(UpdateDBActivity.BalanceState.equals("1")) {
			writeBackBuyJson.put("BalanceTime", LoginActivity.LastBalanceDate);
		}
		requestServer(writeBackBuyJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_Sale_WriteBackSale), ACT_Sale_WriteBackSale);
	}

	public void closeSale(String saleId) throws JSONException{
		JSONObject closeSaleJson = new JSONObject();
		// Uses the sale write-back path with OperateType "1" and the ACT_Sale_CloseSale tag. No
		// BalanceTime is added.
		closeSaleJson.put("SaleId", saleId);
		closeSaleJson.put("OperateType","1");
		requestServer(closeSaleJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_Sale_WriteBackSale), ACT_Sale_CloseSale);
	}

	/**
	 * 添加图片
	 * @param orderId
	 * @param orderNo
	 * @param imgType BusiType
	 * @param contactId
	 * @param sobid
	 * @param base64
	 * @param busiFileName
	 * @throws JSONException
	 */
	public void insertImg(String orderId,String orderNo,String imgType,String contactId,String sobid,String base64,String busiFileName)throws JSONException{
		JSONObject insertImgJson = new JSONObject();
		// contactId is sent as BranchId, sobid as CreateUserId and base64 as BusiFilePath.
		insertImgJson.put("BusiId", orderId);
		insertImgJson.put("BusiNo", orderNo);
		insertImgJson.put("BusiType", imgType);
		insertImgJson.put("BranchId", contactId);
		insertImgJson.put("CreateUserId", sobid);
		insertImgJson.put("BusiFilePath",base64);
		insertImgJson.put("BusiFileName", busiFileName);
		requestServer(insertImgJson, APPUrl.getTransPath(APPUrl.URL_INSERT_UPLOADIMAGE), ACT_INSERT_UPLOADIMAGE);
	}

	public void queryBuyReturnList(
			String warehouseDefault,
			String showWriteBack,
			String keyWord,
			String warehouseId,
			String chooseWriteBack,
			String createUser,
			String creteStartDate,
			String createEndDate,
			String accountStartDate,
			String accountEndDate,
			String operateUser,
			int pageIndex,
			int pageSize,
			String sortName,
			String sortOrder) throws JSONException
	{
		JSONObject QueryBuyReturnListJson = new JSONObject();
		// Keys are shifted against the names: warehouseDefault becomes IOState, showWriteBack
		// BranchId and keyWord ShowWriteBack. chooseWriteBack becomes SearchKey, createUser
		// SearchCreateStartDate and creteStartDate SearchCreateEndDate. createEndDate becomes
		// BuyDateForm, accountStartDate BuyDateTo and accountEndDate SearchCreateUser.
		QueryBuyReturnListJson.put("IOState",warehouseDefault);
		QueryBuyReturnListJson.put("BranchId",showWriteBack);
		QueryBuyReturnListJson.put("ShowWriteBack",keyWord);
		QueryBuyReturnListJson.put("WarehouseId", warehouseId);
		QueryBuyReturnListJson.put("SearchKey",chooseWriteBack);
		QueryBuyReturnListJson.put("SearchCreateStartDate",createUser);
		QueryBuyReturnListJson.put("SearchCreateEndDate",creteStartDate);
		QueryBuyReturnListJson.put("BuyDateForm",createEndDate);
		QueryBuyReturnListJson.put("BuyDateTo",accountStartDate);
		QueryBuyReturnListJson.put("SearchCreateUser",accountEndDate);
		QueryBuyReturnListJson.put("SearchUser",operateUser);
		QueryBuyReturnListJson.put("Page",pageIndex);
		QueryBuyReturnListJson.put("rp", pageSize);
		QueryBuyReturnListJson.put("SortName",sortName);
		QueryBuyReturnListJson.put("SortOrder",sortOrder);
		if(UserLoginInfo.getInstances().getIsAdmin()){
			QueryBuyReturnListJson.put("UserId","");
		}else{
			QueryBuyReturnListJson.put("UserId", UserLoginInfo.getInstances().getUserId());
		}
		requestServer(QueryBuyReturnListJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_BuyReturn_QueryBuyReturnList),ACT_BuyReturn_QueryBuyReturnList);
	}

	public void queryBuyReturnById(String returnId) throws JSONException
	{
		JSONObject queryBuyReturnByIdJson = new JSONObject();
		// The return id goes under ReturnId.
		queryBuyReturnByIdJson.put("ReturnId",returnId);
		requestServer(queryBuyReturnByIdJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_BuyReturn_QueryBuyReturnById),ACT_BuyReturn_QueryBuyReturnById);
	}

	public void saveBuyReturn(String isOpenIO,
							  String otherFee,
							  String warehouseId,
							  String accountId,
							  String returnNo,
							  String buyId,
							  String returnDate,
							  String supplierId,
							  String buyUser,
							  String saleAmt,
							  String faReceAmt,
							  String realPayAmt,
							  String returnRemark,
							  List<Map<String,Object>> buyReturnGoodsDetail,
							  int isOpenTaxRate,
							  String taxValue
	)throws JSONException
	{
		JSONObject saveBuyJson = new JSONObject();
		saveBuyJson.put("OtherFee", otherFee);
		saveBuyJson.put("AccountId", accountId);
		saveBuyJson.put("WarehouseId", warehouseId);
		saveBuyJson.put("ReturnNo", returnNo);
		saveBuyJson.put("BuyId", buyId);
		saveBuyJson.put("ReturnDate",returnDate);
		saveBuyJson.put("SupplierId",supplierId);
		saveBuyJson.put("BuyUser",buyUser);
		saveBuyJson.put("CreateUserId",UserLoginInfo.getInstances().getUserId());
		saveBuyJson.put("SaleAmt", saleAmt);
		saveBuyJson.put("FAReceAmt",faReceAmt);
		saveBuyJson.put("RealPayAmt", realPayAmt);
		// Type is the int 1 here, where saveBuyBill sends the string "1". The creator, contact,
		// SOB and branch come from the session.
		saveBuyJson.put("Type",1);
		saveBuyJson.put("ReturnRemark",returnRemark);
		saveBuyJson.put("IsOpenIO",isOpenIO);
		saveBuyJson.put("ContactId",UserLoginInfo.getInstances().getContactId());
		saveBuyJson.put("SOBId",UserLoginInfo.getInstances().getSobId());
		saveBuyJson.put("BranchId",UserLoginInfo.getInstances().getBranchId());
		saveBuyJson.put("IsOpenTaxRate",isOpenTaxRate);
		saveBuyJson.put("TaxAmt",taxValue);
		JSONArray productArray = new JSONArray();
		// Rows are copied with the same SNList parsing as saveReserve.
		for(Map<String,Object> map :buyReturnGoodsDetail){
			JSONObject buyGoodsDetailJson = new JSONObject();
			for(Object key :map.keySet()){
				if("SNList".equals(key) && map.get(key) != null && StringUtil.isStringNotEmpty(map.get(key).toString())){//判断sn
					buyGoodsDetailJson.put(key.toString(),new JSONArray(map.get(key).toString()));
					}else
					buyGoodsDetailJson.put(key.toString(),map.get(key));
			}
			productArray.put(buyGoodsDetailJson);
		}
		saveBuyJson.put("BuyReturnDetailList", productArray);
		requestServer(saveBuyJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_BuyReturn_SaveBuyReturn), ACT_BuyReturn_SaveBuyReturn);
	}

	public void WriteBackBuyReturn(String returnId)throws JSONException
	{
		JSONObject WriteBackBuyReturnJson = new JSONObject();
		// The return id goes under ReturnId.
		WriteBackBuyReturnJson.put("ReturnId",returnId);
		requestServer(WriteBackBuyReturnJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_BuyReturn_WriteBackBuyReturn), ACT_BuyReturn_WriteBackBuyReturn);
	}

	public  void querySaleReturnList (
			String printState,
			String ioState,
			String clientId,
			String branchId,
			String searchType,
			String remark,
			String showWriteBack,
			String warehouseId,
			String searchKey,
			String searchCreateStartDate,
			String searchCreateEndDate,
			String returnDateForm,
			String returnDateTo,
			String searchCreateUser,
			String searchUser,
			int pageIndex,
			int pageRows,
			String sortName,
			String sortOrder) throws JSONException
	{
		JSONObject QuerySaleReturnListJson = new JSONObject();
		// Each argument maps to the key its name suggests. returnDateForm and returnDateTo become
		// ReturnDateForm and ReturnDateTo.
		QuerySaleReturnListJson.put("PrintState",printState);
		QuerySaleReturnListJson.put("IOState",ioState);
		QuerySaleReturnListJson.put("ClientId",clientId);
		QuerySaleReturnListJson.put("BranchId",branchId);
		QuerySaleReturnListJson.put("SearchType", searchType);
		QuerySaleReturnListJson.put("Remark",remark);
		QuerySaleReturnListJson.put("ShowWriteBack",showWriteBack);
		QuerySaleReturnListJson.put("WarehouseId", warehouseId);
		QuerySaleReturnListJson.put("SearchKey", searchKey);
		QuerySaleReturnListJson.put("SearchCreateStartDate", searchCreateStartDate);
		QuerySaleReturnListJson.put("SearchCreateEndDate", searchCreateEndDate);
		QuerySaleReturnListJson.put("ReturnDateForm", returnDateForm);
		QuerySaleReturnListJson.put("ReturnDateTo", returnDateTo);
		QuerySaleReturnListJson.put("SearchCreateUser", searchCreateUser);
		QuerySaleReturnListJson.put("SearchUser", searchUser);
		QuerySaleReturnListJson.put("Page", pageIndex);
		QuerySaleReturnListJson.put("rp",pageRows);
		QuerySaleReturnListJson.put("SortName", sortName);
		QuerySaleReturnListJson.put("SortOrder", sortOrder);
		if(UserLoginInfo.getInstances().getIsAdmin()){
			QuerySaleReturnListJson.put("UserId","");
		}else{
			QuerySaleReturnListJson.put("UserId", UserLoginInfo.getInstances().getUserId());
		}
		requestServer(QuerySaleReturnListJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_SaleReturn_QuerySaleReturnList),ACT_SaleReturn_QuerySaleReturnList);
	}

	public void querySaleReturnById(String saleId) throws JSONException
	{
		JSONObject querySaleReturnByIdJson = new JSONObject();
		// The saleId parameter is sent as ReturnId.
		querySaleReturnByIdJson.put("ReturnId",saleId);
		requestServer(querySaleReturnByIdJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_SaleReturn_QuerySaleReturnById),ACT_SaleReturn_QuerySaleReturnById);
	}

	public void saveSaleReturn(
			String taxAmt,
			String isOpenTaxRate,
			String billType,
			String isOpenIO,
			String branchId,
			String otherFee,
			String warehouseId,
			String accountId,
			String returnNo,
			String saleId,
			String returnDate,
			String clientId,
			String saleUser,
			String createUserId,
			String payAmt,
			String faReceAmt,
			String realPayAmt,
			String saleRemark,
			List<Map<String,Object>> saleReturnGoodsDetail,
			String isMultiWarehouse,
			String onlineOrderId,
			String busiFilePath,
			String busiFileName,
			double totalDisAmt
	)throws JSONException
	{
		JSONObject saveBuyJson = new JSONObject();
		// Type is fixed at "1". The contact and SOB come from the session, while branch and
		// creator come from the arguments.
		saveBuyJson.put("TaxAmt", taxAmt);
		saveBuyJson.put("IsOpenTaxRate", isOpenTaxRate );
		saveBuyJson.put("BillType",billType);
		saveBuyJson.put("IsOpenIO", isOpenIO);
		saveBuyJson.put("BranchId", branchId);
		saveBuyJson.put("Type", "1");
		saveBuyJson.put("OtherFee",otherFee);
		saveBuyJson.put("AccountId", accountId );
		saveBuyJson.put("ReturnNo", returnNo);
		saveBuyJson.put("BusiFilePath", busiFilePath);
		saveBuyJson.put("BusiFileName", busiFileName);
		saveBuyJson.put("SaleId", saleId);
		saveBuyJson.put("ReturnDate",returnDate);
		saveBuyJson.put("ClientId",clientId);
		saveBuyJson.put("SaleUser",saleUser);
		saveBuyJson.put("CreateUserId",createUserId);
		saveBuyJson.put("PayAmt", payAmt);
		saveBuyJson.put("FAReceAmt",faReceAmt);
		saveBuyJson.put("RealPayAmt", realPayAmt);
		saveBuyJson.put("SaleRemark",saleRemark);
		saveBuyJson.put("ContactId", UserLoginInfo.getInstances().getContactId());
		saveBuyJson.put("SOBId",UserLoginInfo.getInstances().getSobId());
		JSONArray productArray = new JSONArray();
		for(Map<String,Object> map :saleReturnGoodsDetail){
			JSONObject buyGoodsDetailJson = new JSONObject();
			for(Object key :map.keySet()){
				// The PackageDetail string is parsed and copied into a fresh array that replaces
				// the raw value, as in saveSale.
				if(key.equals(MerchandisePackageSelectListAdapter.PARAM_PackageDetail)){
					//PackageDetail值为String类型，需要转为JSONArray类型
					JSONArray packageDetailArray = new JSONArray(BusiUtil.getValueFromMap(map,MerchandisePackageSelectListAdapter.PARAM_PackageDetail));
					JSONArray tempArray = new JSONArray();
					if(packageDetailArray!=null){
						for(int i=0;i<packageDetailArray.length();i++){
							tempArray.put(packageDetailArray.getJSONObject(i));
						}
					}
					buyGoodsDetailJson.put(key.toString(), map.get(key));
					buyGoodsDetailJson.put(MerchandisePackageSelectListAdapter.PARAM_PackageDetail,tempArray);
				}else{
					buyGoodsDetailJson.put(key.toString(),map.get(key));
				}
			}
			productArray.put(buyGoodsDetailJson);
		}
		// Logs the built detail array through LogUtil under the tag "array".
		LogUtil.e("array",productArray.toString());
		saveBuyJson.put("SaleReturnDetailList", productArray);
		// isMultiWarehouse must be non-null. With "1", the helper reads the original maps, not the
		// JSON rows, and IsMultiWarehouse is then put again with the same "1". Otherwise only
		// WarehouseId is sent.
		if(isMultiWarehouse.equals("1")){
			putMultiWarehouseInfo(saveBuyJson,saleReturnGoodsDetail);
			saveBuyJson.put("IsMultiWarehouse", isMultiWarehouse);
		}else{
			saveBuyJson.put("WarehouseId",warehouseId);
		}
		// OnlineOrderId is always put, whether or not multi-warehouse mode is on.
		saveBuyJson.put("OnlineOrderId", onlineOrderId);
		saveBuyJson.put("TotalDisAmt", totalDisAmt);
		requestServer(saveBuyJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_SaleReturn_SaveSaleReturn), ACT_SaleReturn_SaveSaleReturn);
	}

	public void writeBackSaleReturn(String id) throws JSONException
	{
		JSONObject writeBackSaleReturnJson = new JSONObject();
		// The id goes under ReturnId.
		writeBackSaleReturnJson.put("ReturnId",id);
		requestServer(writeBackSaleReturnJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_SaleReturn_WriteBackSaleReturn), ACT_SaleReturn_WriteBackSaleReturn);
	}

	public void QueryTakByBillIdNoProduct(String takBillId) throws JSONException{
		JSONObject queryReserve = new JSONObject();
		// The stocktake bill id goes under TakBillId.
		queryReserve.put("TakBillId", takBillId);
		requestServer(queryReserve, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_StoreReserve_QueryTakByBillIdNoProduct),
				ACT_StoreReserve_QueryTakByBillIdNoProduct);
	}
	
	public void QueryTakProductByBillId(String takBillId, int showAll, int Page, int rp) throws JSONException{
		JSONObject QueryTakProductByBillIdJson = new JSONObject();
		QueryTakProductByBillIdJson.put("TakBillId", takBillId);
		// showAll is sent as Type, with paging under Page and rp.
		QueryTakProductByBillIdJson.put("Type", showAll);
		QueryTakProductByBillIdJson.put("Page", Page);
		QueryTakProductByBillIdJson.put("rp", rp);
		requestServer(QueryTakProductByBillIdJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_StoreReserve_QueryTakProductByBillId), ACT_StoreReserve_QueryTakProductByBillId);
	}
	
	public void QueryNewBill(String warehouseId, String contactId, String sobId) throws JSONException{
		JSONObject QueryNewBillJson = new JSONObject();
		// warehouseId is sent as ContactId, contactId as SOBId and sobId as CreateUserId, to the
		// fixed path StoreReserve/QueryNewBill.
		QueryNewBillJson.put("ContactId", warehouseId);
		QueryNewBillJson.put("SOBId", contactId);
		QueryNewBillJson.put("CreateUserId", sobId);
		requestServer(QueryNewBillJson, APPUrl.getTransPath("StoreReserve/QueryNewBill"), ACT_StoreReserve_QueryNewBill);
	}
	
	public void QueryProductListByClassId(String warehouseId, String contactId, String sobId) throws JSONException{
		JSONObject QueryProductListByClassIdJson = new JSONObject();
		// warehouseId is sent as ClassId. The request goes to a fixed StoreReserve path.
		QueryProductListByClassIdJson.put("ClassId", warehouseId);
		QueryProductListByClassIdJson.put("ContactId", contactId);
		QueryProductListByClassIdJson.put("SOBId", sobId);
		requestServer(QueryProductListByClassIdJson, APPUrl.getTransPath("StoreReserve/QueryProductListByClassId"), ACT_StoreReserve_QueryProductListByClassId);
	}
	
	public void saveTak(String takId, String takRealCount,String remark) throws JSONException{
		JSONObject saveTakJson = new JSONObject();
		// takRealCount and remark go under TakRealCount and TakRemark.
		saveTakJson.put("TakId", takId);
		saveTakJson.put("TakRealCount", takRealCount);
		saveTakJson.put("TakRemark", remark);
		requestServer(saveTakJson, APPUrl.getTransPath("StoreReserve/SaveTak"), ACT_StoreReserve_SaveTak);
	}
	
	public void saveStore(String takId) throws JSONException{
		JSONObject saveStoreJson = new JSONObject();
		// The id goes under TakBillId to the fixed path StoreReserve/SaveStore.
		saveStoreJson.put("TakBillId", takId);
		requestServer(saveStoreJson, APPUrl.getTransPath("StoreReserve/SaveStore"), ACT_StoreReserve_SaveStore);
	}

	public void queryUnit(String searchKey,String ptId,String contactId,int pageIndex,int pageRows,String searchProductState) throws JSONException{
		JSONObject queryUnitJson = new JSONObject();
		queryUnitJson.put("UnitName", searchKey);
		// ptId is sent as ContactId and contactId as SOBId.
		queryUnitJson.put("ContactId", ptId);
		queryUnitJson.put("SOBId", contactId);
		queryUnitJson.put("Page", pageIndex);
		queryUnitJson.put("rp",pageRows);
		// IsStop is omitted when searchProductState is "-1", and that argument must be non-null.
		// For example, "0" sends IsStop 0, while "-1" sends no IsStop.
		if(!searchProductState.equals("-1")){
			queryUnitJson.put("IsStop", searchProductState);
		}
		requestServer(queryUnitJson, APPUrl.getTransPath(APPUrl.URL_UnitSetting_QueryUnitList), ACT_UnitSetting_QueryUnitList);
	}
	
	public void queryPropertyDropDownList(String PropertyName,int pageIndex,int pageRows) throws JSONException{
		JSONObject queryPropertyDropDownListJson = new JSONObject();
		// PropertyName, Page and rp form the whole body.
		queryPropertyDropDownListJson.put("PropertyName", PropertyName);
		queryPropertyDropDownListJson.put("Page", pageIndex);
		queryPropertyDropDownListJson.put("rp",pageRows);
		requestServer(queryPropertyDropDownListJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryPropertyDropDownList), ACT_QueryPropertyDropDownList);
	}
	
	public void queryUnitDropDown() throws JSONException{
		JSONObject queryUnitDropDownJson = new JSONObject();
		// Sends an empty body.
		requestServer(queryUnitDropDownJson, APPUrl.getTransPath(APPUrl.URL_UnitSetting_QueryUnitDropDownList), ACT_UnitSetting_QueryUnitDropDownList);
	}

	public void removeUnit(String unitId) throws JSONException{
		JSONObject removeUnitJson = new JSONObject();
		removeUnitJson.put("UnitId", unitId);
		requestServer(removeUnitJson, APPUrl.getTransPath(APPUrl.URL_UnitSetting_RemoveUnit), ACT_UnitSetting_RemoveUnit);
	}

	public void saveUnit(String editId,String contactId,String id,String unitTitle,String unitNum,String unitDec,String unitName,String unitCount) throws JSONException{
		JSONObject saveUnitJson = new JSONObject();
		// editId becomes UnitId, id SOBId, unitTitle UnitName, unitNum IsDecimal and unitDec
		// UnitRemark. unitName becomes CreateUserId and unitCount IsStop. The branch comes from
		// the session.
		saveUnitJson.put("UnitId", editId);
		saveUnitJson.put("ContactId", contactId);
		saveUnitJson.put("SOBId", id);
		saveUnitJson.put("UnitName", unitTitle);
		saveUnitJson.put("IsDecimal", unitNum);
		saveUnitJson.put("UnitRemark", unitDec);
		saveUnitJson.put("CreateUserId",unitName);
		saveUnitJson.put("IsStop",unitCount);
		saveUnitJson.put("BranchId",UserLoginInfo.getInstances().getBranchId());
		requestServer(saveUnitJson, APPUrl.getTransPath(APPUrl.URL_UnitSetting_SaveUnit), ACT_UnitSetting_SaveUnit);
	}

	public void queryUnitById(String editId) throws JSONException{
		JSONObject queryUnitByIdJson = new JSONObject();
		queryUnitByIdJson.put("UnitId", editId);
		requestServer(queryUnitByIdJson, APPUrl.getTransPath(APPUrl.URL_UnitSetting_QueryUnitById), ACT_UnitSetting_QueryUnitById);
	}
	
	public void queryProductClass(String parentClassId, int pageIndex,int pageRows) throws JSONException{
		JSONObject queryProductClassJson = new JSONObject();
		// Lists the children of parentClassId, one page at a time.
		queryProductClassJson.put("ParentClassId", parentClassId);
		queryProductClassJson.put("Page", pageIndex);
		queryProductClassJson.put("rp",pageRows);
		requestServer(queryProductClassJson, APPUrl.getTransPath(APPUrl.URL_ProductClassSetting_QueryProductClassList), ACT_ProductClassSetting_QueryProductClassList);
	}

	public void removeProductClass(String editId) throws JSONException{
		JSONObject removeProductClassJson = new JSONObject();
		// editId goes under ClassId.
		removeProductClassJson.put("ClassId", editId);
		requestServer(removeProductClassJson, APPUrl.getTransPath(APPUrl.URL_ProductClassSetting_RemoveProductClass), ACT_ProductClassSetting_RemoveProductClass);
	}

	public void saveProductClass(String id,String parentClassId,String parentClass,String contactId,String unitTitle,String categoryOrder) throws JSONException{
		JSONObject saveProductClassJson = new JSONObject();
		// parentClass is sent as ContactId, contactId as SOBId, unitTitle as ClassName and
		// categoryOrder as CreateUserId. The branch comes from the session.
		saveProductClassJson.put("ClassId", id);
		saveProductClassJson.put("ParentClassId", parentClassId);
		saveProductClassJson.put("ContactId", parentClass);
		saveProductClassJson.put("SOBId", contactId);
		saveProductClassJson.put("ClassName", unitTitle);
		saveProductClassJson.put("CreateUserId",categoryOrder);
		saveProductClassJson.put("BranchId",UserLoginInfo.getInstances().getBranchId());
		requestServer(saveProductClassJson, APPUrl.getTransPath(APPUrl.URL_ProductClassSetting_SaveProductClass), ACT_ProductClassSetting_SaveProductClass);
	}

	public void saveProductPropertyText(String ProductPropertyID,String created,String contactId,String arg3,String unitDec,String area) throws JSONException{
		JSONObject saveUnitJson = new JSONObject();
		// created becomes PropertyName, contactId PropertyText, arg3 ContactId, unitDec SOBId and
		// area CreateUserId.
		saveUnitJson.put("PropertyId", ProductPropertyID);
		saveUnitJson.put("PropertyName", created);
		saveUnitJson.put("PropertyText", contactId);
		saveUnitJson.put("ContactId", arg3);
		saveUnitJson.put("SOBId", unitDec);
		saveUnitJson.put("CreateUserId",area);
		saveUnitJson.put("BranchId",UserLoginInfo.getInstances().getBranchId());
		requestServer(saveUnitJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_SavePropertyText), ACT_SaleAndStorage_SavePropertyText);
	}
	
	public void delPropertyText(String PropertyId)  throws JSONException{
		JSONObject saveUnitJson = new JSONObject();
		// The id goes under PropertyId.
		saveUnitJson.put("PropertyId", PropertyId);
		requestServer(saveUnitJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_delPropertyText), ACT_SaleAndStorage_delPropertyText);
	}
	
	public void queryProductClassDropDownList(String contactId, String id,boolean IsShouldJudgePerm)throws JSONException{
		JSONObject saveProductClassJson = new JSONObject();
		// Sent to the fixed path ProductClassSetting/QueryProductClassDropDownList, with the
		// permission flag as a boolean.
		saveProductClassJson.put("ContactId", contactId);
		saveProductClassJson.put("SOBId", id);
		saveProductClassJson.put("IsShouldJudgePerm", IsShouldJudgePerm);
		requestServer(saveProductClassJson, APPUrl.getTransPath("ProductClassSetting/QueryProductClassDropDownList"), ACT_ProductClassSetting_QueryProductClassDropDownList);
	}


	public void querySaleForMain() throws JSONException {
		JSONObject queryMainSale = new JSONObject();
		// Every value comes from the session. AllowView is "1" or "0" depending on the
		// Perm_LookOtherBill permission, and the request goes to the fixed path Sale/ReportTotal.
		queryMainSale.put("UserId",UserLoginInfo.getInstances().getUserId());
		queryMainSale.put("BranchId",UserLoginInfo.getInstances().getBranchId());
		queryMainSale.put("ContactId",UserLoginInfo.getInstances().getContactId());
		queryMainSale.put("SobId",UserLoginInfo.getInstances().getSobId());
		queryMainSale.put("IsAdmin",UserLoginInfo.getInstances().getIsAdmin());
		queryMainSale.put("IsSysBranch",UserLoginInfo.getInstances().getIsSysBranch());
		queryMainSale.put("AllowView",BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)?"1":"0");
		requestServer(queryMainSale, APPUrl.getTransPath("Sale/ReportTotal"), ACT_Main_QuerySaleForMain);
	}

	/**
	 * 传入商品id和仓库id，返回该商品在该仓库的实时库存
	 * @param productId 传入商品id
	 * @param warehouseId 传入仓库id
	 * @throws JSONException
	 */
	public void getProductCountByWarehouseIdProductId(String productId,String warehouseId) throws JSONException {
		JSONObject productStockJson = new JSONObject();
		// Both ids come from the caller and nothing is added from the session.
		productStockJson.put("ProductId",productId);
		productStockJson.put("WarehouseId",warehouseId);
		requestServer(productStockJson, APPUrl.getTransPath(APPUrl.URL_getProductCountByWarehouseIdProductId), ACT_getProductCountByWarehouseIdProductId);
	}

	/**
	 * 传入商品id，返回该商品在各仓库的实时库存
	 * @param productId 传入商品id
	 * @throws JSONException
     */
	public void getProductCountInEveryWarehouseByProductId(String productId) throws JSONException {
		JSONObject productStockJson = new JSONObject();
		// The product id is the whole body.
		productStockJson.put("ProductId",productId);
		requestServer(productStockJson, APPUrl.getTransPath(APPUrl.URL_getProductCountInEveryWarehouseByProductId), ACT_getProductCountInEveryWarehouseByProductId);
	}

	public void isRefByBills(String productId) throws JSONException {
		JSONObject isRefByBills = new JSONObject();
		// The product id is the whole body. isProductInWaitIOBill and queryUnitListByProductId
		// below send the same shape to their own paths.
		isRefByBills.put("ProductId", productId);
		requestServer(isRefByBills, APPUrl.getTransPath(APPUrl.URL_isRefByBills), ACT_isRefByBills);
	}

	public void isProductInWaitIOBill(String productId) throws JSONException {
		JSONObject isProductInWaitIOBill = new JSONObject();
		isProductInWaitIOBill.put("ProductId", productId);
		requestServer(isProductInWaitIOBill, APPUrl.getTransPath(APPUrl.URL_isProductInWaitIOBill), ACT_isProductInWaitIOBill);
	}

	public void queryUnitListByProductId(String productId) throws JSONException {
		JSONObject queryUnitListByProductId = new JSONObject();
		queryUnitListByProductId.put("ProductId", productId);
		requestServer(queryUnitListByProductId, APPUrl.getTransPath(APPUrl.URL_queryUnitListByProductId), ACT_queryUnitListByProductId);
	}

	/**
	 * Unlike the other tags, this one is not final, so queryIsHasGift sends whatever value it
	 * holds at call time.
	 */
	public static String ACT_QueryIsHasGift = "ACT_QueryIsHasGift";//查询是否有优惠券
	public void queryIsHasGift(String url) throws JSONException{
		// The url argument is used directly, without getTransPath. ProductType is fixed at "1"
		// while BusiUtil's product type goes as ProductVersion, and TransId is fixed.
		JSONObject productJson = new JSONObject();
		productJson.put("ContactId", UserLoginInfo.getInstances().getContactId());
		productJson.put("ProductType", "1");
		productJson.put("UserId", UserLoginInfo.getInstances().getUserId());
		productJson.put("ProductVersion", BusiUtil.getProductType());
		productJson.put("SOBId", UserLoginInfo.getInstances().getSobId());
		productJson.put("TransId", "hasCouponGiftLogic");
		requestServer(productJson,url, ACT_QueryIsHasGift);
	}

	public void changeSOBState(String sobId,boolean isLock) throws JSONException{
		JSONObject changeSOBStateJson = new JSONObject();
		// IsLock is sent as a boolean. updateWarehouseLockState calls this method for product type
		// 2.
		changeSOBStateJson.put("SOBId", sobId);
		changeSOBStateJson.put("IsLock", isLock);
		requestServer(changeSOBStateJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_StoreReserve_ChangeSOBState),
				ACT_StoreReserve_ChangeSOBState);
	}
	
	public void queryStockAmongSobs(String productId,String warehouseId ,String branchId ,int page,int rp,double billCount) throws JSONException{
		JSONObject changeSOBStateJson = new JSONObject();
		// NewSOBId is read from LoginActivity's static cursobid, and billCount is sent as the
		// double TotalIOBalCount.
		changeSOBStateJson.put("WarehouseId", warehouseId);
		changeSOBStateJson.put("ProductId",productId);
		changeSOBStateJson.put("BranchId",branchId);
		changeSOBStateJson.put("NewSOBId",LoginActivity.cursobid);
		changeSOBStateJson.put("Page",page);
		changeSOBStateJson.put("rp",rp);
		changeSOBStateJson.put("TotalIOBalCount",billCount);
		requestServer(changeSOBStateJson, APPUrl.getTransPath(APPUrl.URL_QueryStockAmongSobs),
				ACT_StoreReserve_QueryStockAmongSobs);
	}

	public void querySalePriceByProductId(JSONArray jsonArray) throws JSONException{
		// Uses the APPUrl constant as the full URL, without getTransPath.
		JSONObject productJson = new JSONObject();
		productJson.put("ProductIdInfo",jsonArray);
		requestServer(productJson,APPUrl.URL_GetProductSalePrice, ACT_querySalePriceByProductIds);
	}

	public void queryOrderOnlineSaleList(int rp,int page,String ptId,String isSelling,String searchKey,
			int queryOrderTypeState,String searchCreatedTimeFrom,String searchCreatedTimeTo,
			String clientName,String order_status,String payment_type,String delivery_time_start,String delivery_time_end) throws JSONException{
		// rp is the first parameter and page the second, the reverse of most methods here.
		// isSelling becomes QueryType, and the delivery range becomes StartReceDate and
		// EndReceDate.
		JSONObject orderOnlineSaleListJson = new JSONObject();
		orderOnlineSaleListJson.put("Page",page);
		orderOnlineSaleListJson.put("rp",rp);
		orderOnlineSaleListJson.put("PTId",ptId);	
		if(UserLoginInfo.getInstances().getIsAdmin()){
			orderOnlineSaleListJson.put("UserId","");
		}else{
			orderOnlineSaleListJson.put("UserId", UserLoginInfo.getInstances().getUserId());
		}
		orderOnlineSaleListJson.put("QueryType", isSelling);
		orderOnlineSaleListJson.put("SearchKey", searchKey);
		orderOnlineSaleListJson.put("QueryOrderType", queryOrderTypeState);
		orderOnlineSaleListJson.put("StartCreateDate", searchCreatedTimeFrom);
		orderOnlineSaleListJson.put("EndCreateDate", searchCreatedTimeTo);
		orderOnlineSaleListJson.put("ClientName", clientName);
		orderOnlineSaleListJson.put("ShopOrderState", order_status);
		orderOnlineSaleListJson.put("PayType", payment_type);
		orderOnlineSaleListJson.put("StartReceDate", delivery_time_start);
		orderOnlineSaleListJson.put("EndReceDate", delivery_time_end);
		requestServer(orderOnlineSaleListJson,APPUrl.URL_QUERY_ORDER_ONLINE_SALE_LIST, ACT_QUERY_ORDER_ONLINE_SALE_LIST);
	}
	
	public void onlineBatchOut(String arrayIds,int price,String queryType) throws JSONException{
		JSONObject batchOut = new JSONObject();
		// price is sent as Type and queryType as UUID. onlineOutBatchState sends a UUID under the
		// same key, so one value can link the two calls.
		batchOut.put("Ids", arrayIds);
		batchOut.put("Type", price);
		batchOut.put("UUID", queryType);
		batchOut.put("Tel1", UserLoginInfo.getInstances().getMemberType());
		requestServer(batchOut, APPUrl.URL_BATCH_ORDER_ONLINE_BATCH_OPERATE, ACT_BATCH_ORDER_ONLINE_BATCH_OPERATE);
	}
	
	public void onlineOutBatchState(String queryType) throws JSONException{
		JSONObject productJson = new JSONObject();
		// The body is only UUID.
		productJson.put("UUID", queryType);
		requestServer(productJson, APPUrl.getTransPath(APPUrl.URL_BATCH_ORDER_ONLINE_BATCH_STATE), ACT_BATCH_ORDER_ONLINE_BATCH_STATE);
	}

	public void takeOrder(OrderOnlineSaleDetailEntity entity){
		JSONObject TakingParam = new JSONObject();
		try {
			TakingParam.put("SaleId",entity.getSaleId());
			// The delivery date is formatted through DateUtil. The sale user id is sent both as
			// SaleUserId and as BusiUserId.
			TakingParam.put("ClientLink",entity.getDeliveryPeople());
			TakingParam.put("ReceAddress",entity.getDeliveryAddress());
			TakingParam.put("ClientTel",entity.getDeliveryPhone());
			TakingParam.put("ReceDate", DateUtil.format(entity.getDeliveryDate()));
			TakingParam.put("SaleRemark",entity.getRemark());
			TakingParam.put("SaleUserId",entity.getSaleUserId());
			TakingParam.put("BusiUserId",entity.getSaleUserId());
			TakingParam.put("LogisticCompany",entity.getLogisticCompany());
			TakingParam.put("LogisticNo",entity.getLogisticNo());
			TakingParam.put("LogisticFreight",entity.getLogisticFee());
			TakingParam.put("LogisticAccountId",entity.getLogisticAcountId());
			JSONArray billDetailList = new JSONArray();
			// If a JSONException is thrown in the block below, it is printed and no request is
			// sent. One cause is a product row missing Id, SaleAmt or SaleCount for getString.
			JSONObject billDetailJsonObject = null;
			JSONObject tempProductObject = null;
			// In multi-warehouse mode, each row carries its own WarehouseId. SNList is added only
			// when the row's SNList is non-empty and the session's IO flag is off.
			if(entity.isMultiWarehouse()){
				for(int i=0;i<entity.getProductList().length();i++){
					billDetailJsonObject = new JSONObject();
					tempProductObject = entity.getProductList().getJSONObject(i);
					billDetailJsonObject.put("OrderDetailId",tempProductObject.getString("Id"));
					billDetailJsonObject.put("WarehouseId",tempProductObject.getString("WarehouseId"));
					billDetailJsonObject.put("SaleAmt",tempProductObject.getString("SaleAmt"));
					billDetailJsonObject.put("SaleCount",tempProductObject.getString("SaleCount"));
					if(StringUtil.isStringNotEmpty(BusiUtil.getValue(tempProductObject,"SNList"))&&!UserLoginInfo.getInstances().getIsOpenIO()){
						billDetailJsonObject.put("SNList",new JSONArray(BusiUtil.getValue(tempProductObject,"SNList")));		//查找是否有 SN列表
					}
					billDetailList.put(billDetailJsonObject);
				}
			}else{
				for(int i=0;i<entity.getProductList().length();i++){
					billDetailJsonObject = new JSONObject();
					tempProductObject = entity.getProductList().getJSONObject(i);
					billDetailJsonObject.put("OrderDetailId",tempProductObject.getString("Id"));
					billDetailJsonObject.put("SaleAmt",tempProductObject.getString("SaleAmt"));
					billDetailJsonObject.put("SaleCount",tempProductObject.getString("SaleCount"));
					billDetailList.put(billDetailJsonObject);
				}
				// In single-warehouse mode, the warehouse is sent once at the top level instead of
				// on each row.
				TakingParam.put("WarehouseId",entity.getWarehouseId());
			}
			TakingParam.put("BillDetailList",billDetailList);
			TakingParam.put("OrderNo",entity.getSaleNo());
			TakingParam.put("BusiUserName",entity.getSaleUserName());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Reached only when the body was built without a JSON error.
		requestServer(TakingParam, APPUrl.URL_ORDER_TAKING, ACT_ORDER_TAKING);
	}

	public void changePrice(String SaleNo,String SaleId,JSONArray SaleDetailList,double OtherFee,double SaleAmt,double FAAmt) {
		JSONObject ChangePriceParam = new JSONObject();
		try {
			// SaleNo goes under OrderNo and FAAmt under FAReceAmt. The amounts are sent as
			// doubles.
			ChangePriceParam.put("OrderNo",SaleNo);
			ChangePriceParam.put("SaleId",SaleId);
			ChangePriceParam.put("BillDetailList",SaleDetailList);
			ChangePriceParam.put("OtherFee",OtherFee);
			ChangePriceParam.put("SaleAmt",SaleAmt);
			ChangePriceParam.put("FAReceAmt",FAAmt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(ChangePriceParam, APPUrl.URL_CHANGE_PRICE, ACT_CHANGE_PRICE);
	}
	public void batchUpdateProductLabel(String label,String Ids){
		JSONObject BatchUpdateParam=new JSONObject();
		try {
			// label and Ids are sent as given strings.
			BatchUpdateParam.put("ProductLabel",label);
			BatchUpdateParam.put("ProductIds",Ids);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(BatchUpdateParam, APPUrl.URL_BatchUpdateProductLabel, ACT_BatchUpdateProductLabel);
	}
	public void batchRemoveProductLabel(String Ids){
		JSONObject BatchRemoveParam=new JSONObject();
		try {
			BatchRemoveParam.put("ProductIds",Ids);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(BatchRemoveParam, APPUrl.URL_BatchRemoveProductLabel, ACT_BatchRemoveProductLabel);
	}
	public void addProductRelation(String hostId,String relateId){
		JSONObject AddRelationParam=new JSONObject();
		try {
			// addManyProductRelation sends an identical body to the same path with the same tag.
			AddRelationParam.put("ProductIds",hostId);
			AddRelationParam.put("RelateProductIds",relateId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(AddRelationParam, APPUrl.URL_AddProductRelation, ACT_AddProductRelation);
	}
	public void addManyProductRelation(String hostId,String relateId){
		JSONObject AddRelationParam=new JSONObject();
		try {
			AddRelationParam.put("ProductIds",hostId);
			AddRelationParam.put("RelateProductIds",relateId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(AddRelationParam, APPUrl.URL_AddProductRelation, ACT_AddProductRelation);
	}
	public void clearProductRelation(String hostId){
		JSONObject AddRelationParam=new JSONObject();
		try {
			// Sends RelationId, while clearManyProductRelation sends ProductIds to the same path
			// and tag.
			AddRelationParam.put("RelationId",hostId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(AddRelationParam, APPUrl.URL_ClearProductRelation, ACT_ClearProductRelation);
	}
	public void clearManyProductRelation(String hostId){
		JSONObject AddRelationParam=new JSONObject();
		try {
			AddRelationParam.put("ProductIds",hostId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(AddRelationParam, APPUrl.URL_ClearProductRelation, ACT_ClearProductRelation);
	}
	public void queryRedPacketList(int pageindex,int pageSize,String status,String beginTime,String endTime,
			String searchKey,String unpacket){
		JSONObject QueryRedPacketParam=new JSONObject();
		try {
			QueryRedPacketParam.put("rp", pageSize);
			QueryRedPacketParam.put("Page", pageindex);
			QueryRedPacketParam.put("BusiType", status);
			QueryRedPacketParam.put("SearchBusiStartDate", beginTime);
			QueryRedPacketParam.put("SearchBusiEndDate", endTime);
			// searchKey is trimmed and must be non-null, because a NullPointerException is not
			// caught here. status is sent as BusiType and unpacket as SearchType.
			QueryRedPacketParam.put("SearchKey", searchKey.trim());
			QueryRedPacketParam.put("SearchType", unpacket);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(QueryRedPacketParam, APPUrl.URL_RedPacketList, ACT_RedPacketList);
	}

}
