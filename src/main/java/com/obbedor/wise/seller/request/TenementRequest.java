/*
 * Builds JSON request bodies for money flows: income and expense entries, receivables and
 * payables, projects, running-account lists and a warehouse-permission check. Each body is sent
 * through the inherited sendRequest with a route and an ACT_ tag. Many methods fill ContactId,
 * SOBId, UserId or BranchId from the LoginSession singleton instead of taking them as arguments,
 * so what is sent is whatever the session holds at call time. Each call builds a new JSONObject
 * and no state is shared between methods, so they can be called in any order.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.request.RequestDispatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TenementRequest extends RequestDispatcher{
	
	/**
	 * Action tags passed as the third argument of sendRequest. They are public static and not
	 * final, so reassigning one changes the tag for every later request of that kind.
	 */
	public static String ACT_runningAccount = "tenementBusiness.runningAccount";
	public static String ACT_QueryReceivePayReceiveAmt = "tenementBusiness.queryReceivePayReceiveAmt";
	public static String ACT_QueryInCome = "tenementBusiness.QueryInComeProject";
	public static String ACT_QueryOutCome = "tenementBusiness.QueryOutComeProject";
	public static String ACT_QueryBillNoByType = "tenementBusiness.QueryBillNoByType";
	public static String ACT_SaveIncomeAndPay = "tenementBusiness.SaveIncomeAndPay";
	public static String ACT_RemoveIncomeAndPay = "tenementBusiness.RemoveIncomeAndPay";
	public static String ACT_QueryIncomeAndPay = "tenementBusiness.QueryIncomeAndPay";
	public static String ACT_QueryReceive = "tenementBusiness.QueryReceive";
	public static String ACT_QueryPayables = "tenementBusiness.QueryPayables";
	public static String ACT_QueryReceivePayables = "tenementBusiness.QueryReceivePayables";
	public static String ACT_SaveReceivePayables = "tenementBusiness.SaveReceivePayables";
	public static String ACT_RemoveReceivePayables = "tenementBusiness.removeReceivePay";
	public static String ACT_DeleteReceivePayables = "tenementBusiness.DeleteReceivePayables";
	public static String ACT_DetailReceivePay = "tenementBusiness.detailReceivePay";
	public static String ACT_SaveReceive = "tenementBusiness.SaveReceive";
	public static String ACT_SavePayables = "tenementBusiness.SavePayables";
	public static String ACT_WRITEBACK_INCOMEANDPAY="tenementBusiness.ACT_IncomeAndPay_WriteBack";
	public static String ACT_IncomeAndPay_QueryInComeAndPayById ="tenementBusiness.IncomeAndPay_QueryInComeAndPayById";
	public static String ACT_Project_QueryProject="FinanacialManagementBusiness.ACT_Project_QueryProject";
	public static String ACT_Project_QueryProjectById="FinanacialManagementBusiness.ACT_Project_QueryProjectById";
	public static String ACT_Project_RemoveProject="FinanacialManagementBusiness.ACT_Project_RemoveProject";
	public static String ACT_Project_SaveProject="FinanacialManagementBusiness.ACT_Project_SaveProject";
	
	
	public static String ACT_Operator="FinanacialManagementBusiness.ACT_QueryOperator";
	
	public static String ACT_QueryCapitalDetail="FinanacialManagementBusiness.ACT_Capital_CapitalDetail";
	
	
	public static String ACT_GetHasWarehousePerm="FinanacialManagementBusiness.ACT_Capital_GetHasWarehousePerm";
	
	/**
	 * Queries ReceivePay/QueryReceivePayByCSId for one CSId, taking ContactId and SOBId from the
	 * session. queryCustomerReceivePay sends the same keys to the same route but with
	 * ACT_QueryCustomerReceivePay, so only the tag tells the two requests apart.
	 */
	public void queryReceivePayReceiveAmt(String csId,String csName,String type)throws JSONException{
		
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("CSName", csName);
		jsonObj.put("CSId", csId);
		jsonObj.put("Type", type);
		jsonObj.put("ContactId", LoginSession.getInstance().getContactId());
		jsonObj.put("SOBId", LoginSession.getInstance().getSobId());
		
		sendRequest(jsonObj, ApiRouteTable.identity("ReceivePay/QueryReceivePayByCSId"), ACT_QueryReceivePayReceiveAmt);
	}	
	
	
	
	
	
	/**
	 * Only forwards the activity to RequestDispatcher; no fields are set here.
	 */
	public TenementRequest(BaseActivity act) {
		super(act);
	}
	
	/**
	 * Paged running-account list. BusiDateFrom is sent under the key BusiDateForm; keep that key
	 * unchanged if the parameter is renamed.
	 */
	public void queryRunningAccount(String NowBranchId,String SearchType,String SearchTab,String ShowWriteBack,String SearchKey,
			String BusiDateFrom,String BusiDateTo,String SearchUser,String BranchId,
			String AccountId,String ProjectType,int Page,int rp) throws JSONException{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("NowBranchId", NowBranchId);
		jsonObj.put("SearchType", SearchType);
		jsonObj.put("SearchTab", SearchTab);
		jsonObj.put("ShowWriteBack", ShowWriteBack);
		jsonObj.put("SearchKey", SearchKey);
		jsonObj.put("BusiDateForm", BusiDateFrom);
		jsonObj.put("BusiDateTo", BusiDateTo);
		jsonObj.put("SearchUser", SearchUser);
		jsonObj.put("BranchId", BranchId);
		jsonObj.put("AccountId", AccountId);
		jsonObj.put("ProjectType", ProjectType);
		jsonObj.put("Page", Page);
		jsonObj.put("rp", rp);
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.queryFundsFlowListUrl), ACT_runningAccount);
	}	
	
	/**
	 * Type is always sent as "1"; only SetType, ContactId and SOBId vary from call to call.
	 */
	public void queryBillNoByType(String SetType,String ContactId,String SOBId) throws JSONException{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("SetType", SetType);
		jsonObj.put("ContactId",ContactId);
		jsonObj.put("SOBId", SOBId);
		jsonObj.put("Type", "1");
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.queryBillNoByTypeUrl), ACT_QueryBillNoByType);
	}	
	
	
	/**
	 * Saves one income or expense entry. Every other field is taken from the arguments as given.
	 */
	public void saveIncomeAndPay(String branchId,String CapitalNo,String CapitalAmt,String CapitalRemark,String BusiDate,
			String ContactId,String SOBId,
			String ProjectId,String CreateUserId,String ProjectType,String OperatorId,String AccountId) throws JSONException{
		
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("CapitalNo", CapitalNo);
		// org.json removes a key when a null value is put. So if branchId is null, the later put
		// leaves no BranchId at all, not the session value written here.
		jsonObj.put("BranchId", LoginSession.getInstance().getBranchId());
		jsonObj.put("CapitalAmt", CapitalAmt);
		jsonObj.put("CapitalRemark", CapitalRemark);
		jsonObj.put("BusiDate", BusiDate);
		jsonObj.put("ContactId", ContactId);
		jsonObj.put("SOBId", SOBId);
		jsonObj.put("ProjectId",ProjectId);
		jsonObj.put("CreateUserId", CreateUserId);
		jsonObj.put("ProjectType", ProjectType);
		jsonObj.put("OperatorId", OperatorId);
		jsonObj.put("AccountId", AccountId);
		// the given branch replaces the session branch set above
		jsonObj.put("BranchId", branchId);
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.saveIncomeAndPayUrl), ACT_SaveIncomeAndPay);
	}
	
	
	
	/**
	 * Detail of one receive/pay record, found by Id and ClientType, with SOBId and ContactId taken
	 * from the session.
	 */
	public void queryReceivePayDetail(String id,String clientType) throws JSONException
	{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("ClientType", clientType);
		jsonObj.put("Id", id);
		jsonObj.put("SOBId", LoginSession.getInstance().getSobId());
		jsonObj.put("ContactId",LoginSession.getInstance().getContactId());
		sendRequest(jsonObj, ApiRouteTable.identity("ReceiveAndPay/ReceivePayDetail"), ACT_DetailReceivePay);
	}
	
	/**
	 * Paged income and expense query with two date ranges, one for the business date and one for
	 * the creation date. The caller cannot choose the user filter.
	 */
	public void queryIncomeAndPay(String ShowWriteBack,String Remark,String ProjectId,String branchId,String AccountId,String OperUserId,
			String CreateUserId,String BussinessDateFrom,String BussinessDateTo,
			String ProjectType,String CreateDateFrom,
			String CreateDateEnd,int Page,int rp) 
					 throws JSONException{
		
		
		JSONObject jsonObj = new JSONObject();
		

		jsonObj.put("ShowWriteBack", ShowWriteBack);
		jsonObj.put("Remark", Remark);
		jsonObj.put("ProjectId", ProjectId);
		jsonObj.put("BranchId", branchId);
		jsonObj.put("AccountId", AccountId);
		jsonObj.put("OperUserId", OperUserId);
		jsonObj.put("CreateUserId", CreateUserId);
		jsonObj.put("BussinessDateFrom", BussinessDateFrom);
		jsonObj.put("BussinessDateTo", BussinessDateTo);
		jsonObj.put("ProjectType", ProjectType);
		
		jsonObj.put("CreateDateFrom", CreateDateFrom);
		jsonObj.put("CreateDateEnd", CreateDateEnd);
		jsonObj.put("Page", Page);
		jsonObj.put("rp", rp);
		// Admins send an empty UserId, and other users send their own id from the session. There
		// is no parameter for it.
		if(LoginSession.getInstance().isAdmin()){
			jsonObj.put("UserId", "");
		}else{
			jsonObj.put("UserId", LoginSession.getInstance().getUserId());
		}
		
		
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.queryIncomeAndPayUrl), ACT_QueryIncomeAndPay);
	}
	
	
	/**
	 * Paged receivable and payable list, sent with the ACT_QueryReceivePayables tag. ContactId,
	 * UserId and SOBId come from the session.
	 */
	public void queryReceivePayList(String ShowDebt,String branchId,String SearchType,String searchKey,String Code,
			String Type,String Name,int page,int rp,String DebtTermType,String StartDate,String EndDate,String accountperiodstate
			,String CSId,String IsShowStop) throws JSONException{
		
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("SearchType", SearchType);
		jsonObj.put("SearchKey", searchKey);
		jsonObj.put("Code", Code);
		jsonObj.put("Type", Type);
		jsonObj.put("Name", Name);
		// BranchId is included only when FormatUtil.isValidText accepts it; otherwise the key is
		// absent from the body.
		if(FormatUtil.isValidText(branchId)){
			jsonObj.put("BranchId", branchId);		
		}
		// An empty ShowDebt is sent as "0", and any other value is sent as given. ShowDebt must
		// not be null, since equals is called on it.
		if(ShowDebt.equals("")){
			jsonObj.put("ShowDebt", "0");
		}else{
			jsonObj.put("ShowDebt", ShowDebt);			
		}
		jsonObj.put("Page", page);
		jsonObj.put("rp", rp);
		jsonObj.put("DebtTermType", DebtTermType);
		jsonObj.put("StartDate", StartDate);
		jsonObj.put("EndDate", EndDate);
		jsonObj.put("accountperiodstate", accountperiodstate);
		jsonObj.put("ContactId", LoginSession.getInstance().getContactId());
		jsonObj.put("UserId", LoginSession.getInstance().getUserId());
		jsonObj.put("SOBId", LoginSession.getInstance().getSobId());
		jsonObj.put("CSId", CSId);
		jsonObj.put("IsShowStop", IsShowStop);
		
		sendRequest(jsonObj, ApiRouteTable.identity("ReceiveAndPay/QueryReceivePayList"), ACT_QueryReceivePayables);
	}	
	
	/**
	 * Records one receipt or payment, with its bill lines passed as the billdetail array, and
	 * sends it with the ACT_SaveReceivePayables tag. Type is fixed at "1" and woremark at an empty
	 * string. ContactId, SOBId and CreateUserId come from the session.
	 */
	public void addReceivePay(String BusiDate,String BusiUser,String ClientType,String CSId,String CSName,
			String amtpayment,String amtcurpayment,String AccountId,String paymentremark,String favamt,String BillNo,String BranchId,String totalthiswoamt,JSONArray billdetail) throws JSONException{
		
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("ContactId", LoginSession.getInstance().getContactId());
		jsonObj.put("SOBId", LoginSession.getInstance().getSobId());
		jsonObj.put("BusiDate", BusiDate);
		jsonObj.put("BusiUser", BusiUser);		
		jsonObj.put("Type", "1");
		jsonObj.put("ClientType", ClientType);
		// When FormatUtil.isEmpty reports that CSName is filled in, CSId is blanked. For example,
		// CSName "A" with CSId "7" sends CSId "" and CSName "A". Only when CSName counts as empty
		// is the given CSId sent.
		if(!FormatUtil.isEmpty(CSName))
			jsonObj.put("CSId", "");
		else
			jsonObj.put("CSId", CSId);
		jsonObj.put("CSName", CSName);
		jsonObj.put("BranchId",BranchId);
		jsonObj.put("CreateUserId", LoginSession.getInstance().getUserId());
		jsonObj.put("AccountId", AccountId);
		jsonObj.put("BillNo", BillNo);
		jsonObj.put("amtpayment", amtpayment);
		jsonObj.put("amtcurpayment", amtcurpayment);
		// Whenever FormatUtil.isEmpty reports favamt as empty, "0" is sent in its place.
		jsonObj.put("favamt", FormatUtil.isEmpty(favamt)?"0":favamt);
		jsonObj.put("paymentremark", paymentremark);
		jsonObj.put("woremark","");
		jsonObj.put("totalthiswoamt", totalthiswoamt);
		jsonObj.put("billdetail", billdetail);
		
		sendRequest(jsonObj, ApiRouteTable.identity("ReceiveAndPay/AddReceivePay"), ACT_SaveReceivePayables);
	}	
	
	/**
	 * Removes one receive/pay record, identified by ReceivePayId and ClientType, with SOBId and
	 * ContactId taken from the session.
	 */
	public void removeReceivePay(String clientType,String receivePayId) throws JSONException{
		
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("ClientType", clientType);
		jsonObj.put("ReceivePayId", receivePayId);
		jsonObj.put("SOBId", LoginSession.getInstance().getSobId());
		jsonObj.put("ContactId", LoginSession.getInstance().getContactId());
		
		sendRequest(jsonObj, ApiRouteTable.identity("ReceiveAndPay/RemoveReceivePay"), ACT_RemoveReceivePayables);
	}	
	
	
	/**
	 * Write-back of one income or expense entry, identified by CapitalId. queryIncomeAndPayById
	 * sends the same single key to a different route with a different tag.
	 */
	public void writeBackIncomeAndPay(String id) throws JSONException{
		
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("CapitalId", id);
		
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.writeBackIncomeAndPayUrl), ACT_WRITEBACK_INCOMEANDPAY);
	}	
	public void queryIncomeAndPayById(String id) throws JSONException{
		
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("CapitalId", id);
		
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.queryIncomeAndPayByIdUrl), ACT_IncomeAndPay_QueryInComeAndPayById);
	}	
	
	/**
	 * Paged project list filtered by SearchProjectType.
	 */
	public void queryProject(String SearchProjectType,int Page,int rp)throws JSONException{
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("SearchProjectType", SearchProjectType);
		jsonObj.put("Page", Page);
		jsonObj.put("rp", rp);
		
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.queryProjectUrl), ACT_Project_QueryProject);
	}
	
	public void queryProjectById(String ProjectId)throws JSONException{
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("ProjectId", ProjectId);
		
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.queryProjectByIdUrl), ACT_Project_QueryProjectById);
	}
	
	/**
	 * The project id goes out under the key BusiId, not ProjectId.
	 */
	public void queryCapitalDetail(String ProjectId)throws JSONException{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("BusiId", ProjectId);
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.capitalDetailUrl), ACT_QueryCapitalDetail);
	}
	/**
	 * BranchId always comes from the session, while ContactId, SOBId and CreateUserId are taken
	 * from the caller.
	 */
	public void saveProject(String ProjectId,String ProjectName,String ProjectType,String ProjectRemark,String CreateUserId,String ContactId,String SOBId)throws JSONException{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("ProjectId", ProjectId);
		jsonObj.put("ProjectName", ProjectName);
		jsonObj.put("ProjectType", ProjectType);
		jsonObj.put("ProjectRemark", ProjectRemark);
		jsonObj.put("ContactId", ContactId);
		jsonObj.put("SOBId", SOBId);
		jsonObj.put("CreateUserId", CreateUserId);
		jsonObj.put("BranchId", LoginSession.getInstance().getBranchId());
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.saveProjectUrl), ACT_Project_SaveProject);
	}
	
	public void removeProject(String ProjectId)throws JSONException{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("ProjectId", ProjectId);
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.removeProjectUrl), ACT_Project_RemoveProject);
	}
	
	/**
	 * Sends the four business values as given, including the WriteBack flag, to the
	 * warehouse-permission route.
	 */
	public void queryHasWarehousePerm(String BusiType,String BusiId,String BusiNo,String WriteBack)throws JSONException{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("BusiType", BusiType);
		jsonObj.put("BusiId", BusiId);
		jsonObj.put("BusiNo", BusiNo);
		jsonObj.put("WriteBack", WriteBack);
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.getHasWarehousePermUrl), ACT_GetHasWarehousePerm);
	}
	
	/**
	 * Same keys and route as queryReceivePayReceiveAmt; only the argument order and the tag
	 * differ.
	 */
	public void queryCustomerReceivePay(String CSId,String Type,String cSName) throws JSONException{
		
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("CSId", CSId);
		jsonObj.put("Type", Type);
		jsonObj.put("ContactId", LoginSession.getInstance().getContactId());
		jsonObj.put("SOBId", LoginSession.getInstance().getSobId());
		jsonObj.put("CSName", cSName);
		sendRequest(jsonObj, ApiRouteTable.identity("ReceivePay/QueryReceivePayByCSId"), ACT_QueryCustomerReceivePay);
	}	
	
	/**
	 * Declared after the method that uses it. Static fields are set when the class is initialized,
	 * before any instance method can run, so this position has no effect.
	 */
	public static String ACT_QueryCustomerReceivePay = "ACT_ReceivePay_QueryReceivePayByCSId";
}
