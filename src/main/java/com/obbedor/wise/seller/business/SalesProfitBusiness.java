/*
 * Builds JSON requests for stock, tax-rate, employee, inventory-detail, receivable/payable and
 * overdue-date queries, and hands each one to requestServer together with a server path and an
 * action key. Most methods fill in the company and SOB identifiers from the UserLoginInfo
 * singleton instead of taking them as arguments. The two queryReceivePayAdd overloads share one
 * server path and one action key. They first rewrite the caller's list filter code into the
 * server's bill type code. They then add paging, user scoping and an optional supplier filter.
 * Every method returns void, so nothing here reads or keeps a reply.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own. Each call builds a new JSONObject, so calls are independent and can
 * come in any order.
 */
public class SalesProfitBusiness extends CommonBusiness {
	/**
	 * Each method pairs one of these public action strings with its request so callers can match
	 * on the same constant. Many constants are not used by any method in this class.
	 */
	public static String ACT_updateProductStock = "SalesProfitBusiness.updateProductStock";
	public static String ACT_queryProductStock = "SalesProfitBusiness.queryProductStock";
	/**
	 * Some constants carry a different dotted prefix from the class name. The prefix is only part
	 * of the string value and has no effect on which method sends it.
	 */
	public static String ACT_QuerySaleProfits = "tenementBusiness.querySaleProfits";
	public static String ACT_QueryIncomeStatistics = "tenementBusiness.queryIncomeStatistics";
	public static String ACT_QueryPayOutStatictis = "tenementBusiness.queryPayOutStatictis";
	//报表接口
	public static String ACT_QuerySaleProfitsforReport = "tenementBusiness.querySaleProfitsforReport";
	public static String ACT_QueryIncomeStatisticsforReport = "tenementBusiness.queryIncomeStatisticsforReport";
	public static String ACT_QueryPayOutStatictisforReport = "tenementBusiness.queryPayOutStatictisforReport";
	public static String ACT_QueryMerchandiseStatictisforReport = "tenementBusiness.queryMerchandiseStatictisforReport";
	public static String ACT_QueryMerchandiseStatictisTotalforReport = "tenementBusiness.queryMerchandiseStatictisTotalforReport";
	public static String ACT_QueryMerchandiseDetailStatictisforReport = "tenementBusiness.queryMerchandiseDetailStatictisforReport";
	public static String ACT_QueryMerchandiseSaleStatictisforReport = "tenementBusiness.queryMerchandiseSaleStatictisforReport";
	public static String ACT_QueryMerchandiseSaleDetailStatictisforReport = "tenementBusiness.queryMerchandiseSaleDetailStatictisforReport";
	public static String ACT_QueryMerchandiseStockStatictisforReport = "tenementBusiness.queryMerchandiseStockStatictisforReport";
	public static String ACT_QueryMerchandiseStockDetailStatictisforReport = "tenementBusiness.queryMerchandiseStockDetailStatictisforReport";
	/**
	 * This key is sent by queryProductStockSpreadList, not by queryMerchandiseStockDetail.
	 */
	public static String ACT_QueryMerchandiseStockDetail = "tenementBusiness.queryMerchandiseStockDetail";
	/**
	 * This key is sent by queryMerchandiseStockDetail, so the method names and action names cross
	 * over.
	 */
	public static String ACT_InventoryStockDetail = "tenementBusiness.InventoryStockDetail";
	public static String ACT_QueryEmployee = "tenementBusiness.queryEmployee";
	
	public static String ACT_ReportProfit_List = "SalesProfitBusiness.ReportProfit_List";
	
	//应收接口
	public static String ACT_ReceiveAndPay_List = "SalesProfitBusiness.ReceiveAndPay_List";
	public static String ACT_ReceiveAndPay_Detail = "SalesProfitBusiness.ReceiveAndPay_Detail";
	public static String ACT_queryReceivePayCount = "SalesProfitBusiness.queryReceivePayCount";
	public static String ACT_ReceiveAndPay_queryReceivePayAdd="SalesProfitBusiness.queryReceivePayAdd";
	public static String ACT_ReceiveAndPay_GetOverDuePayDate = "SalesProfitBusiness.GetOverDuePayDate";
	//员工销售额汇总查询
	public static String ACT_ReportEmployeesSaleAmount_Index = "SalesProfitBusiness.ReportEmployeesSaleAmount_Index";
	//客户销售排行
	public static String ACT_ReportClientSaleRank = "SalesProfitBusiness.ReportClientSaleRank";
	//商品销售排行
	public static String ACT_ReportProductSaleRank = "SalesProfitBusiness.ReportProductSaleRank";
	public static String ACT_UserSaleAmtTotalQueryList = "SalesProfitBusiness.UserSaleAmtTotalQueryList"; 
	
	public static String ACT_QueryWarehouseProductCountAndAmtDetail = "SalesProfitBusiness.QueryWarehouseProductCountAndAmtDetail";
	
	/**
	 * Unlike the dotted keys above, this one is final, and its value is simply its own name.
	 */
	public static final String ACT_Config_TaxRate_Sale = "ACT_Config_TaxRate_Sale";
	public SalesProfitBusiness(BaseActivity aty) {
		super(aty);
	}
	
	/**
	 * Sends the product id together with the logged-in ContactId and SOBId. A null productId is
	 * stored by JSONObject.put as a removed key, not as a field.
	 */
	public void queryProductStock( String productId ) throws JSONException {
		JSONObject paramJson = new JSONObject();
		paramJson.put("ProductId",productId); 
		paramJson.put("ContactId",UserLoginInfo.getInstances().getContactId()); 
		paramJson.put("SOBId",UserLoginInfo.getInstances().getSobId()); 
		this.requestServer(paramJson, APPUrl.getTransPath("Product/ProductStock"), ACT_queryProductStock);
	}
	
	/**
	 * 采购单修改保存时修改库存
	 * @param unStockList
	 * @throws JSONException
	 */
	public void updatePurProductStock( JSONArray unStockList ) throws JSONException {
		// The array goes in unchanged under StockList, and its entries are whatever the caller
		// built. The reply is tagged with ACT_updateProductStock.
		JSONObject paramJson = new JSONObject();
		paramJson.put("StockList",unStockList); 
		this.requestServer(paramJson, APPUrl.getTransPath("Product/UpdateProductStock"), ACT_updateProductStock);
	}
	
	public void querySaleTaxRateIsOpenAndValue() {
		// Sends an empty body, so the server path alone selects the sale tax-rate setting.
		JSONObject paramJson = new JSONObject();
		this.requestServer(paramJson, APPUrl.getTransPath(APPUrl.URL_Config_TaxRate_Sale), ACT_Config_TaxRate_Sale);
	}
	
	public void queryEmployee(String userName)  throws JSONException{
		JSONObject paramJson = new JSONObject();
		// The argument, though named userName, is sent as ContactId.
		paramJson.put("ContactId", userName);
		this.requestServer(paramJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryEmployee), ACT_QueryEmployee);
	}
	
	/**
	 * 查看商品库存比重chart--查看明细
	 * 库存分布
	 * @param branchId 
	 * @param wareHouseId 
	 * @param productId 
	 * @throws JSONException 
	 */
	public void queryMerchandiseStockDetail(String branchId,
			String wareHouseId, String productId) throws JSONException {
		JSONObject paramJson = new JSONObject();
		paramJson.put("BranchId",branchId); 
		paramJson.put("WarehouseId",wareHouseId); 
		paramJson.put("ProductId",productId);
		// UserId always comes from the current session, never from an argument.
		paramJson.put("UserId",UserLoginInfo.getInstances().getUserId()); 
		this.requestServer(paramJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryInventoryDetail), ACT_InventoryStockDetail);
	}
	
	/**
	 * 查看商品库存比重chart--查看明细
	 * 商品库存明细
	 * @param productId
	 * @param branchId
	 * @param warehouseId
	 * @throws JSONException 
	 */
	public void queryProductStockSpreadList(
			String productId, String branchId, String warehouseId) throws JSONException {
		JSONObject paramJson = new JSONObject();
		paramJson.put("ProductId",productId); 
		paramJson.put("BranchId",branchId); 
		paramJson.put("WarehouseId",warehouseId); 
		paramJson.put("UserId",UserLoginInfo.getInstances().getUserId()); 
		// Same three filter fields as the method above plus the session UserId, but aimed at a
		// different path and tagged with ACT_QueryMerchandiseStockDetail.
		this.requestServer(paramJson, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_InventoryStockDetail), ACT_QueryMerchandiseStockDetail);
	
	}
	
	
	/**
	 * 查询应收款管理列表对应接口
	 * @param searchType
	 * @param searchKey
	 * @param type
	 * @param clientType
	 * @param clientOrSupplierid
	 * @param beginDate
	 * @param endDate
	 * @param billbusiBeginDate
	 * @param billbusiEndDate
	 * @param operator
	 * @param billmaker
	 * @param remark
	 * @param WriteBack
	 * @param page
	 * @param pageSize
	 * @param WholesaleContactId
	 * @param IsQueryOverDure
	 * @throws JSONException
	 */
	public void queryReceivePayAdd(String searchType,String searchKey,String type,String clientType,
			String clientOrSupplierid,String beginDate,String endDate,String billbusiBeginDate, String billbusiEndDate,
			String operator,String billmaker,String remark,String WriteBack,int page,int pageSize,String WholesaleContactId,String IsQueryOverDure)
					throws JSONException {
		//将列表筛选类型转换为接口的单据类型
		if(clientType.equals("2")){
			// For clientType "2", list type 2→7, 3→8, 1→9. Any other type value is sent unchanged.
			// clientType must not be null, because equals is called on it.
			if(type.equals("2"))
				type = "7";
			else if(type.equals("3"))
				type = "8";
			else if(type.equals("1"))
				type = "9";
		}else{
			// For any clientType other than "2", list type 2→4, 3→6, 1→5. For example, clientType
			// "1" with type "3" sends Type "6".
			if(type.equals("2"))
				type = "4";
			else if(type.equals("3"))
				type = "6";
			else if(type.equals("1"))
				type = "5";
		}
		// The field names here are the server's request keys. Both overloads use the same keys for
		// the shared filters.
		JSONObject paramJson = new JSONObject();
		paramJson.put("ClientType",clientType);
		paramJson.put("SearchType",searchType);
		paramJson.put("SearchKey",searchKey);
		paramJson.put("CSId",clientOrSupplierid);
		paramJson.put("Type",type);
		paramJson.put("CreateDateFrom",beginDate);
		paramJson.put("CreateDateTo",endDate); 
		paramJson.put("BusiDateFrom",billbusiBeginDate);
		paramJson.put("BusiDateTo",billbusiEndDate); 
		paramJson.put("BusiUser",operator);
		paramJson.put("CreateUser",billmaker);
		paramJson.put("Remark",remark);
		paramJson.put("WriteBack",WriteBack);
		paramJson.put("IsQueryOverDure", IsQueryOverDure);
		// Admins send an empty UserId. Other users send their own session id.
		if(UserLoginInfo.getInstances().getIsAdmin()){
			paramJson.put("UserId","" );
		}else{
			paramJson.put("UserId",UserLoginInfo.getInstances().getUserId());
		}
		// Page is the page number and rp is the page size, both sent as JSON numbers.
		paramJson.put("Page",page); 
		paramJson.put("rp",pageSize);
		paramJson.put("ContactId",UserLoginInfo.getInstances().getContactId()); 
		paramJson.put("SOBId",UserLoginInfo.getInstances().getSobId());
		// QuerySource is fixed at "1" in both overloads.
		paramJson.put("QuerySource","1");
		// supplierid is added only when WholesaleContactId is non-empty and write-off is not open
		// for the session. Otherwise it is left out altogether.
		if(StringUtil.isStringNotEmpty(WholesaleContactId)){
			if(!UserLoginInfo.getInstances().getIsOpenWriteOff()){
				paramJson.put("supplierid", WholesaleContactId);
			}
		}
		this.requestServer(paramJson, APPUrl.getTransPath("ReceiveAndPay/queryReceivePayAdd"), ACT_ReceiveAndPay_queryReceivePayAdd);
	}

	
	/**
	 * 查询应收款账期管理列表对应接口
	 * @param searchType
	 * @param searchKey
	 * @param type
	 * @param clientType
	 * @param clientOrSupplierid
	 * @param beginDate
	 * @param endDate
	 * @param billbusiBeginDate
	 * @param billbusiEndDate
	 * @param operator
	 * @param billmaker
	 * @param remark
	 * @param WriteBack
	 * @param page
	 * @param pageSize
	 * @param IsOverDueDate
	 * @param accountperioddate
	 * @param WholesaleContactId
	 * @param IsQueryOverDure
	 * @throws JSONException
	 */
	public void queryReceivePayAdd(String searchType,String searchKey,String type,String clientType,
			String clientOrSupplierid,String beginDate,String endDate,String billbusiBeginDate, String billbusiEndDate,
			String operator,String billmaker,String remark,String WriteBack,int page,int pageSize,String IsOverDueDate ,
			String accountperioddate,String WholesaleContactId,String IsQueryOverDure
			)
					throws JSONException {
		
		// This overload maps type differently. With clientType "2", 1→7 and 3→8. After that, type
		// "2" becomes "" for any clientType. So clientType "1" with type "1" stays "1", and
		// clientType "2" with type "2" sends an empty Type.
		if(clientType.equals("2")){
			if(type.equals("1"))
				type = "7";
			else if(type.equals("3"))
				type = "8";
		}
		//类型为2时不限单据类型
		if(type.equals("2"))
			type = "";
		
		JSONObject paramJson = new JSONObject();
		paramJson.put("ClientType",clientType);
		paramJson.put("SearchType",searchType);
		paramJson.put("SearchKey",searchKey);
		paramJson.put("CSId",clientOrSupplierid);
		paramJson.put("Type",type);
		paramJson.put("CreateDateFrom",beginDate);
		paramJson.put("CreateDateTo",endDate); 
		paramJson.put("BusiDateFrom",billbusiBeginDate);
		paramJson.put("BusiDateTo",billbusiEndDate); 
		paramJson.put("BusiUser",operator);
		paramJson.put("CreateUser",billmaker);
		paramJson.put("Remark",remark);
		paramJson.put("WriteBack",WriteBack);
		// isoverduepay is always sent, while accountperioddate is added only when it is non-empty.
		paramJson.put("isoverduepay",IsOverDueDate);
		paramJson.put("IsQueryOverDure", IsQueryOverDure);
		if(!StringUtil.isStringEmpty(accountperioddate))
			paramJson.put("accountperioddate", accountperioddate);
		// Same admin rule as the other overload. In this one, QuerySource is put after paging, but
		// key order does not matter in a JSONObject.
		if(UserLoginInfo.getInstances().getIsAdmin()){
			paramJson.put("UserId","" );
		}else{
			paramJson.put("UserId",UserLoginInfo.getInstances().getUserId());
		}
		paramJson.put("Page",page); 
		paramJson.put("rp",pageSize);
		paramJson.put("QuerySource","1");
		paramJson.put("ContactId",UserLoginInfo.getInstances().getContactId()); 
		paramJson.put("SOBId",UserLoginInfo.getInstances().getSobId());
		// Same supplier rule as the first overload.
		if(StringUtil.isStringNotEmpty(WholesaleContactId)){
			if(!UserLoginInfo.getInstances().getIsOpenWriteOff()){
				paramJson.put("supplierid", WholesaleContactId);
			}
		}
		this.requestServer(paramJson, APPUrl.getTransPath("ReceiveAndPay/queryReceivePayAdd"), ACT_ReceiveAndPay_queryReceivePayAdd);
	}
	
	
	/**
	 * 获取应收/应付款管理账期到期日期和构造提醒日期
	 * @param clientId
	 * @throws JSONException
	 */
	public void getOverDuePayDate(String clientId) throws JSONException{
		// Sends the client id with the session ContactId and SOBId to get the overdue pay date.
		// The reply is tagged with ACT_ReceiveAndPay_GetOverDuePayDate.
		JSONObject paramJson = new JSONObject();
		paramJson.put("ClientId", clientId);
		paramJson.put("ContactId", UserLoginInfo.getInstances().getContactId());
		paramJson.put("SOBId", UserLoginInfo.getInstances().getSobId());
		this.requestServer(paramJson, APPUrl.getTransPath("ReceiveAndPay/GetOverDuePayDate"), ACT_ReceiveAndPay_GetOverDuePayDate);
	}
}
