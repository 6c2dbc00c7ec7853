/*
 * Builds the JSON request bodies for stock-in and stock-out bills and sends each one to the server
 * through requestServer from BaseBusiness. Every public method fills a new JSONObject, picks an
 * endpoint path through APPUrl.getTransPath, and tags the call with one of the ACT_ keys declared
 * at the top of the class. Several methods read shared state held elsewhere: the logged-in user
 * from UserLoginInfo, and the balance flag and date held as statics in UpdateDBActivity and
 * LoginActivity. The list queries page and sort their results, the save methods flatten item maps
 * into an IOList array, and the batch calls attach a fresh random UUID.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IOBusiness extends BaseBusiness {

	/**
	 * Each ACT_ key is passed as the last argument of requestServer, so each request method is
	 * tied to exactly one key.
	 */
	public static final String ACT_IO_IN_List 		     = "IOBusiness.QueryIOINList";
	public static final String ACT_IO_IN_Detail 	   = "IOBusiness.QueryIOINDetail";
	public static final String ACT_IO_IN_Save      		 = "IOBusiness.QueryIOINSave";
	public static final String ACT_IO_OUT_List 	       = "IOBusiness.QueryIOOUTList";
	public static final String ACT_IO_OUT_Detail 	     = "IOBusiness.QueryIOOUTDetail";
	public static final String ACT_IO_OUT_Save         = "IOBusiness.QueryIOOUTSave";
	public static final String ACT_IO_OUT_Batch         = "IOBusiness.IOOUTBatch";
	public static final String ACT_IO_OUT_BatchState         = "IOBusiness.IOOUTBatchState";
	public static       String ACT_QueryProductByProductIdAndIOId = "IOBusiness.QueryIODetailProductDetail";
	public static final String ACT_IO_CheckIOState 		   = "IOBusiness.CheckIOState";
	public static final String ACT_IO_IN_WriteBack 		   = "IOBusiness.IOINWriteBack";
	public static final String ACT_IO_OUT_WriteBack		   = "IOBusiness.IOOUTWriteBack";
	public static       String ACT_IO_SN_Select = "IOBusiness.IOSNSelect";
	public static final String ACT_CheckHasIOData       = "IOBusiness.CheckHasIOData";

	public IOBusiness(BaseActivity activity) {
		super(activity);
	}

	/**
	 * Sends the filters exactly as given, with Page and rp for paging. Sorting is always fixed to
	 * CreateDate in descending order.
	 */
	public void queryIOInList(String lastDate,String busiType,String branchId,String remark,String type,String showWriteBack,String warehouseId,String searchKey, String searchCreateStartDate, String searchCreateEndDate, String buyDateForm, String buyDateTo, String searchCreateUser, String searchUser, int page, int rp)  throws JSONException
	{
		JSONObject param = new JSONObject();

		param.put("LastDate",lastDate);
		param.put("BusiType",busiType);
		param.put("type",type);
		param.put("BranchId",branchId);
		param.put("Remark",remark);
		param.put("ShowWriteBack",showWriteBack);
		param.put("WarehouseId",warehouseId);
		param.put("SearchKey",searchKey);
		param.put("SearchCreateStartDate",searchCreateStartDate);
		param.put("SearchCreateEndDate",searchCreateEndDate);
		param.put("BuyDateForm", buyDateForm);
		param.put("BuyDateTo", buyDateTo);
		param.put("SearchCreateUser",searchCreateUser);
		param.put("SearchUser", searchUser);
		param.put("Page",page);
		param.put("rp",rp);
		param.put("SortName","CreateDate");
		param.put("SortOrder","desc");

		// Admin users send an empty UserId, and everyone else sends their own id. For example, a
		// non-admin whose id is "u7" sends UserId "u7", while an admin sends "".
		if(UserLoginInfo.getInstances().getIsAdmin())
		{
			param.put("UserId","");
		}
		else
		{
			param.put("UserId",UserLoginInfo.getInstances().getUserId());
		}
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_IO_IN_List),ACT_IO_IN_List);
	}

	public void queryIOInDetail(String iOId,String billNo) throws JSONException{
		JSONObject param = new JSONObject();
		param.put("IOState",iOId);
		param.put("IOId",billNo);
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_IO_IN_Detail),ACT_IO_IN_Detail);
	}

	/**
	 * The caller's productList is sent as-is under ProductList, and the ContactId and UserId of
	 * the logged-in user are added to it.
	 */
	public void checkIOState(String iOId,int type,JSONArray productList) throws JSONException{
		JSONObject param = new JSONObject();
		param.put("IOId",iOId);
		// Type goes out as a string, so 2 is sent as "2".
		param.put("Type",type+"");
		param.put("ProductList",productList);
		param.put("ContactId",UserLoginInfo.getInstances().getContactId());
		param.put("UserId", UserLoginInfo.getInstances().getUserId());
		// This call uses a literal path instead of an APPUrl constant, so changing the APPUrl
		// entries will not move it.
		requestServer(param, APPUrl.getTransPath("IO/CheckIOState"),ACT_IO_CheckIOState);
	}

	/**
	 * 通过订单ID，订单明细ID，产品ID，查询某个商品的详细信息
	 */
	public void queryProductByProductIdAndIOId(String billId,String billDetailId,String productId) throws JSONException
	{
		JSONObject param = new JSONObject();
		param.put("BillId", billId);
		param.put("BillDetailId", billDetailId);
		param.put("ProductId", productId);
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_IO_QueryProductByProductIdAndIOId),ACT_QueryProductByProductIdAndIOId);
	}

	public void queryIOOutDetail(String iOId,String billNo) throws JSONException{
		JSONObject param = new JSONObject();
		param.put("IOState",iOId);
		param.put("IOId",billNo);
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_IO_OUT_Detail),ACT_IO_OUT_Detail);
	}

	/**
	 * Same body as queryIOInList, plus the DeliveryDateFrom and DeliveryDateTo keys, and it is
	 * sent to the stock-out list endpoint.
	 */
	public void queryIOOutList(String lastDate,String busiType,String branchId,String remark,String type,String showWriteBack,String warehouseId,String searchKey, String searchCreateStartDate, String searchCreateEndDate, String buyDateForm, String buyDateTo, String searchCreateUser, String searchUser, int page, int rp, String deliveryDateForm,  String deliveryDateTo)  throws JSONException
	{
		JSONObject param = new JSONObject();

		param.put("LastDate",lastDate);
		param.put("BusiType",busiType);
		param.put("type",type);
		param.put("BranchId",branchId);
		param.put("Remark",remark);
		param.put("ShowWriteBack",showWriteBack);
		param.put("WarehouseId",warehouseId);
		param.put("SearchKey",searchKey);
		param.put("SearchCreateStartDate",searchCreateStartDate);
		param.put("SearchCreateEndDate",searchCreateEndDate);
		param.put("BuyDateForm", buyDateForm);
		param.put("BuyDateTo", buyDateTo);
		param.put("SearchCreateUser",searchCreateUser);
		param.put("SearchUser", searchUser);
		param.put("Page",page);
		param.put("rp",rp);
		param.put("SortName","CreateDate");
		param.put("SortOrder","desc");
		param.put("DeliveryDateFrom",deliveryDateForm);
		param.put("DeliveryDateTo",deliveryDateTo);

		if(UserLoginInfo.getInstances().getIsAdmin())
		{
			param.put("UserId","");
		}
		else
		{
			param.put("UserId",UserLoginInfo.getInstances().getUserId());
		}
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_IO_OUT_List),ACT_IO_OUT_List);
	}

	/**
	 * Header fields go at the top level of the request, and each map in ioList becomes one object
	 * in the IOList array, in list order. An empty ioList sends an empty array, and a null ioList
	 * throws NullPointerException at the loop.
	 */
	public void saveIOIn(String ioId, String ioNo, String warehouseId, String ioUser, String ioDate, String createUserId,
							 String branchId, String ioRemark, List<Map<String, Object>> ioList) throws JSONException{
		JSONObject param = new JSONObject();
		param.put("IOId",ioId);
		param.put("IONo",ioNo);
		param.put("IOUser",ioUser);
		param.put("IODate",ioDate);

		param.put("WarehouseId",warehouseId);
		param.put("CreateUserId",createUserId);
		param.put("BranchId",branchId);
		param.put("IORemark",ioRemark);

		JSONArray j = new JSONArray();
		for(Map<String, Object> entity : ioList)
		{
			JSONObject data = new JSONObject();
			for(String key : entity.keySet())
			{
				// An SNList value that is non-null and non-empty is parsed from its string form
				// into a JSONArray, so the text ["A1","A2"] is sent as a two-element array and not
				// as a string. Text that does not parse throws JSONException out of this method.
				// Every other key, including an empty SNList, is copied unchanged.
				if("SNList".equals(key)&&entity.get(key)!=null && StringUtil.isStringNotEmpty(entity.get(key).toString())){
					data.put(key, new JSONArray(entity.get(key).toString()));
				}else{
					data.put(key,entity.get(key));
				}
			}
			j.put(data);
		}

		param.put("IOList",j);

		requestServer(param, APPUrl.getTransPath(APPUrl.URL_IO_IN_Save),ACT_IO_IN_Save);
	}

	/**
	 * Builds items and serial numbers the same way as saveIOIn, and adds the logistics, freight
	 * and account fields plus OnlineOrderId.
	 */
	public void saveIOOut(String ioId, String ioNo, String warehouseId, String ioUser, String ioDate, String createUserId,
						 String branchId, String ioRemark,String logisticCompany,String logisticNo,String freight,String accountId, List<Map<String, Object>> ioList,String orderId) throws JSONException{
		JSONObject param = new JSONObject();
		param.put("IOId",ioId);
		param.put("IONo",ioNo);
		param.put("IOUser",ioUser);
		param.put("IODate",ioDate);

		param.put("WarehouseId",warehouseId);
		param.put("CreateUserId",createUserId);
		param.put("BranchId",branchId);
		param.put("IORemark",ioRemark);
		// Type is fixed to "1" on every stock-out save and does not come from the caller.
		param.put("Type","1");
		param.put("LogisticCompany", logisticCompany);
		param.put("LogisticNo",logisticNo);
		param.put("Freight",freight);
		param.put("AccountId",accountId);

		JSONArray j = new JSONArray();
		for(Map<String, Object> entity : ioList)
		{
			JSONObject data = new JSONObject();
			for(String key : entity.keySet())
			{
				if("SNList".equals(key)&&entity.get(key)!=null && StringUtil.isStringNotEmpty(entity.get(key).toString())){
					data.put(key, new JSONArray(entity.get(key).toString()));
				}else{
					data.put(key,entity.get(key));
				}
			}
			j.put(data);
		}

		param.put("IOList",j);
		//单据ID
		param.put("OnlineOrderId",orderId);

		requestServer(param, APPUrl.getTransPath(APPUrl.URL_IO_OUT_Save),ACT_IO_OUT_Save);
	}

	/**
	 * 入库单回写
	 */
	public void iOInWriteBack(String iOId) throws JSONException{
		JSONObject param = new JSONObject();
		param.put("IOId",iOId);
		// BalanceTime is added only while UpdateDBActivity.BalanceState equals "1". BalanceState
		// must not be null, because equals is called on it.
		if(UpdateDBActivity.BalanceState.equals("1")){
			param.put("BalanceTime", LoginActivity.LastBalanceDate);
		}
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_IO_IN_WriteBack),ACT_IO_IN_WriteBack);
	}

	/**
	 * 出库单回写
	 */
	public void iOOutWriteBack(String iOId,String state) throws JSONException{
		JSONObject param = new JSONObject();
		param.put("IOId",iOId);
		// Uses the same BalanceTime rule as iOInWriteBack. The state argument is not placed in the
		// request.
		if(UpdateDBActivity.BalanceState.equals("1")){
			param.put("BalanceTime", LoginActivity.LastBalanceDate);
		}
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_IO_OUT_WriteBack),ACT_IO_OUT_WriteBack);
	}

	/**
	 * 出库单批量回写
	 */
	public void iOOutBatch(String iOIdList, String warehouseId) throws JSONException{
		JSONObject param = new JSONObject();
		param.put("IOIDList",iOIdList);
		param.put("WarehouseIdList",warehouseId);

		// A new random UUID is created on every call, so two batch requests never send the same
		// value. The id list and warehouse are passed through as single strings.
		param.put("UUID", UUID.randomUUID());
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_IO_OUT_Batch),ACT_IO_OUT_Batch);
	}

	/**
	 * 批量回写状态
	 * 		取批量回写状态
	 */
	public void iOOutBatchState() throws JSONException
	{

		JSONObject param = new JSONObject();

		// Generates its own UUID; nothing else goes in the body.
		param.put("UUID", UUID.randomUUID());

		requestServer(param, APPUrl.getTransPath(APPUrl.URL_IO_OUT_BatchSate), ACT_IO_OUT_BatchState);
	}

	/**
	 * Searches serial numbers by key, id and type, with Page and rp for paging. Unlike the bill
	 * lists, it sets no sort order and no UserId.
	 */
	public void queryIOSNList(String searchKey,String id,String type, int page, int rp)  throws JSONException
	{
		JSONObject param = new JSONObject();

		param.put("SearchKey",searchKey);
		param.put("Id",id);
		param.put("Type",type);
		param.put("Page",page);
		param.put("rp",rp);
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_IO_SN_Select),ACT_IO_SN_Select);
	}

	/**
	 * Sends an empty JSON body. No put is called, so this method declares no JSONException.
	 */
	public void checkHasIOData(){
		JSONObject param = new JSONObject();
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_CheckHasIOData),ACT_CheckHasIOData);
	}
}
