/*
 * Builds request payloads for finance, notice, promotion and project operations and hands each one
 * to the server layer. Every public method fills a fresh JSONObject from its arguments, sometimes
 * adding ids from the UserLoginInfo.getInstances() singleton. It then calls the inherited
 * requestServer with that object, a path built by APPUrl.getTransPath and one of the ACT_ strings
 * declared here. No method returns data or keeps state between calls. In several methods,
 * arguments are copied into keys by their position in the parameter list rather than by matching
 * name, so callers must follow the key order the code writes.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Business对象，实现BaseActivity之间的通讯
 * 
 */
public class FinanacialManagementBusiness extends BaseBusiness {

	/**
	 * Methods below pass one of these strings as the third argument to requestServer. Values carry
	 * either a tenementBusiness. or a FinanacialManagementBusiness. prefix, and editing a value
	 * changes the string handed over with that request.
	 */
	public static final String ACT_QueryRunningAccount = "tenementBusiness.runningAccount";			//流水账目查询
	
	public static final String ACT_Capital_GetHasWarehousePerm = "FinanacialManagementBusiness.ACT_Capital_GetHasWarehousePerm";				//查看是否有冲正的仓库权限
	
	public static final String ACT_Capital_CapitalDetail = "FinanacialManagementBusiness.ACT_Capital_CapitalDetail";			//流水账目详情
	public static final String ACT_Project_QueryProject = "FinanacialManagementBusiness.ACT_Project_QueryProject";			//查询项目列表
	
	public static final String ACT_QueryReceive = "tenementBusiness.QueryReceive";						//应收单统计
	public static final String ACT_QueryPayables = "tenementBusiness.QueryPayables";					//应付单统计
	public static final String ACT_QueryReceivePayables = "tenementBusiness.QueryReceivePayables";		//应收应付单查询
	public static final String ACT_SaveReceivePayables = "tenementBusiness.SaveReceivePayables";		//新增应收应付单
	public static final String ACT_QueryInComeProject = "tenementBusiness.QueryInComeProject";			//查询收入项目
	public static final String ACT_QueryOutComeProject = "tenementBusiness.QueryOutComeProject";		//查询支出项目
	public static final String ACT_QueryOperator = "FinanacialManagementBusiness.ACT_QueryOperator";							//查询经手人
	public static final String ACT_QueryBillNoByType = "tenementBusiness.QueryBillNoByType";			//根据单据类型查询单据编号以及默认预设的收款账户编号
	public static final String ACT_SaveIncomeAndPay = "tenementBusiness.SaveIncomeAndPay";				//保存收入/支出
	public static final String ACT_QueryIncomeAndPay = "tenementBusiness.QueryIncomeAndPay";			//收入查询
	public static final String ACT_SavePayables = "tenementBusiness.SavePayables";						//保存应收应付单
	public static final String ACT_SaveReceive = "tenementBusiness.SaveReceive";						//保存收款单
	public static final String ACT_RemoveIncomeAndPay = "tenementBusiness.RemoveIncomeAndPay";		    //删除收入/支出
	public static final String ACT_detailReceivePay = "tenementBusiness.detailReceivePay";				//收入单据详情
	/**
	 * Tag for queryReceivePayReceiveAmt, which uses the same path as queryReceivePayByCSId; the
	 * two requests differ in this tag and in how their arguments map to keys.
	 */
	public static final String ACT_queryReceivePayReceiveAmt = "tenementBusiness.queryReceivePayReceiveAmt";
	public static final String ACT_DeleteReceivePayables = "tenementBusiness.DeleteReceivePayables";	//删除应收应付单
	public static final String ACT_removeReceivePay = "tenementBusiness.removeReceivePay";              //删除收入
	public static final String ACT_QueryNoticeList = "FinanacialManagementBusiness.ACT_QueryNoticeList";					//查询单据通知列表

	public static final String ACT_SaveNotice = "FinanacialManagementBusiness.ACT_SaveNotice";							//保存单据通知
	public static final String ACT_QueryNoticeDetail = "FinanacialManagementBusiness.ACT_QueryNoticeDetail";			//查询单据通知详情
	public static final String ACT_RemoveNotice = "FinanacialManagementBusiness.ACT_RemoveNotice";
	
	public static final String ACT_QueryTCardInfo = "FinanacialManagementBusiness.ACT_QueryTCardInfo";                 //查询进销存卡片信息
	public static final String ACT_QueryPtDetailList = "FinanacialManagementBusiness.ACT_QueryPtDetailList";                 //查询产动销列表
	
	public static final String ACT_SavePromotion = "FinanacialManagementBusiness.ACT_SavePromotion";
	public static final String ACT_QueryPromotionList  = "FinanacialManagementBusiness.ACT_QueryPromotionList";
	public static final String ACT_RemovePromotion  = "FinanacialManagementBusiness.ACT_RemovePromotion";
	public static final String ACT_UpdatePromotionState  = "FinanacialManagementBusiness.ACT_UpdatePromotionState";
	/**
	 * The value leaves out the ACT_ part that its neighbours' values keep; queryPromotionDetail
	 * passes it.
	 */
	public static final String ACT_QueryProductActivityById  = "FinanacialManagementBusiness.QueryProductActivityById";
	
	public static final String ACT_IncomeAndPay_WriteBack = "tenementBusiness.ACT_IncomeAndPay_WriteBack";     //收支单据冲正
	public static final String ACT_IncomeAndPay_QueryInComeAndPayById = "tenementBusiness.IncomeAndPay_QueryInComeAndPayById"; //收支单据详情
	public static final String ACT_Project_QueryProjectById = "FinanacialManagementBusiness.ACT_Project_QueryProjectById";      //查询项目详情
	public static final String ACT_Project_RemoveProject = "FinanacialManagementBusiness.ACT_Project_RemoveProject";    //删除项目详情
	public static final String ACT_Project_SaveProject = "FinanacialManagementBusiness.ACT_Project_SaveProject";        //保存项目详情
	
	/**
	 * This value has no prefix; it tags queryReceivePayByCSId, whose path is also used by
	 * queryReceivePayReceiveAmt, so the tag is what tells the two requests apart.
	 */
	public static final String ACT_ReceivePay_QueryReceivePayByCSId = "ACT_ReceivePay_QueryReceivePayByCSId";
	
	/**
	 * The activity goes straight to BaseBusiness; this class adds no instance fields of its own.
	 */
	public FinanacialManagementBusiness(BaseActivity _activity) {
		super(_activity);
	}

	/**
	 * 流水账目查询
	 * @param bussinessType
	 * @param createDateFrom
	 * @param createDateEnd
	 * @param busiNo
	 * @param busiDateFrom
	 * @param busiDateTo
	 * @param createUser
	 * @param operator
	 * @param projectName
	 * @param accountId
	 * @param projectType
	 * @param page
	 * @param pageSize
	 * @throws JSONException
	 */
	public void queryRunningAccount(String bussinessType, String createDateFrom, String createDateEnd, String busiNo,
			String busiDateFrom, String busiDateTo, String createUser, String operator, String projectName, String accountId, String projectType, int page, int pageSize)throws JSONException {
		JSONObject localJSONObject = new JSONObject();
		// Arguments land in keys by position: bussinessType to NowBranchId, createDateFrom to
		// SearchType, createDateEnd to SearchTab, busiNo to ShowWriteBack, busiDateFrom to
		// SearchKey, busiDateTo to BusiDateForm, createUser to BusiDateTo, operator to SearchUser
		// and projectName to BranchId; only accountId and projectType match their keys by name.
		localJSONObject.put("NowBranchId", bussinessType);
		localJSONObject.put("SearchType", createDateFrom);
		localJSONObject.put("SearchTab", createDateEnd);
		localJSONObject.put("ShowWriteBack", busiNo);
		localJSONObject.put("SearchKey", busiDateFrom);
		localJSONObject.put("BusiDateForm", busiDateTo);
		localJSONObject.put("BusiDateTo", createUser);
		localJSONObject.put("SearchUser", operator);
		localJSONObject.put("BranchId", projectName);
		localJSONObject.put("AccountId", accountId);
		localJSONObject.put("ProjectType", projectType);
		// Page and rp carry the page number and the page size; every paged query in this class
		// uses this same pair of keys.
		localJSONObject.put("Page", page);
		localJSONObject.put("rp", pageSize);
		
		// Nothing is returned here; the payload goes to requestServer with ACT_QueryRunningAccount
		// as its tag.
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_QueryRunningAccount),
				ACT_QueryRunningAccount);
	}

	/**
	 * 项目列表查询
	 * @param searchProjectName
	 * @param page
	 * @param pageSize
	 * @throws JSONException
	 */
	public void queryProject(String searchProjectName, int page, int pageSize)throws JSONException {
		JSONObject localJSONObject = new JSONObject();
		// The project name filter is sent under the key SearchProjectType.
		localJSONObject.put("SearchProjectType", searchProjectName);
		localJSONObject.put("Page", page);
		localJSONObject.put("rp", pageSize);
		
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_Project_QueryProject),
				ACT_Project_QueryProject);
	}

	/**
	 * 流水账目详情
	 * @param busiId
	 * @throws JSONException
	 */
	public void queryCapitalDetailById(String busiId)throws JSONException {
		JSONObject localJSONObject = new JSONObject();
		
		// busiId is the only field sent; no session ids are added to this request.
		localJSONObject.put("BusiId", busiId);
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_Capital_CapitalDetail),
				ACT_Capital_CapitalDetail);
	}

	/**
	 * 应收应付查询
	 * @param showDebt
	 * @param branchId
	 * @param searchType
	 * @param searchKey
	 * @param code
	 * @param type
	 * @param name
	 * @param page
	 * @param pageSize
	 * @param debtTermType
	 * @param startDate
	 * @param endDate
	 * @param accountPeriodState
	 * @param csId
	 * @param isShowStop
	 * @throws JSONException
	 */
	public void queryReceivePayables(String showDebt, String branchId, String searchType, String searchKey,
			String code, String type, String name, int page, int pageSize, String debtTermType, String startDate,
			String endDate, String accountPeriodState, String csId, String isShowStop)throws JSONException {
		JSONObject localJSONObject = new JSONObject();
		localJSONObject.put("SearchType", searchType);
		localJSONObject.put("SearchKey", searchKey);
		localJSONObject.put("Code", code);
		localJSONObject.put("Type", type);
		localJSONObject.put("Name", name);
		// When branchId is empty, BranchId is left out of the request entirely rather than sent as
		// an empty value.
		if(StringUtil.isStringNotEmpty(branchId))
			localJSONObject.put("BranchId", branchId);
		// showDebt must not be null, because equals is called on it. An empty string is replaced,
		// so "" sends ShowDebt "0" while "1" sends "1".
		localJSONObject.put("ShowDebt", showDebt.equals("") ? "0" : showDebt);
		localJSONObject.put("Page", page);
		localJSONObject.put("rp", pageSize);
		
		localJSONObject.put("DebtTermType", debtTermType);
		localJSONObject.put("StartDate", startDate);
		localJSONObject.put("EndDate", endDate);
		// This key is written in lower case, unlike the other keys in the request, and is sent
		// exactly as spelled.
		localJSONObject.put("accountperiodstate", accountPeriodState);
		
		// Contact, user and SOB ids come from the login singleton, not from arguments, so they
		// reflect whoever is logged in at the moment of the call.
		localJSONObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
		localJSONObject.put("UserId", UserLoginInfo.getInstances().getUserId());
		localJSONObject.put("SOBId", UserLoginInfo.getInstances().getSobId());
		localJSONObject.put("CSId", csId);
		localJSONObject.put("IsShowStop", isShowStop);
		
		// PermFlag is added only when BusiUtil.getProductType() is not 2 and the user is not an
		// admin. Admins, and product type 2, send no PermFlag at all.
		if(BusiUtil.getProductType()!=2 && !UserLoginInfo.getInstances().getIsAdmin()){
			localJSONObject.put("PermFlag", UserLoginInfo.getInstances().getPermFlag()); //数据权限
		}
		// The path here is a literal string passed to getTransPath rather than an APPUrl constant.
		this.requestServer(localJSONObject,
				APPUrl.getTransPath("ReceiveAndPay/QueryReceivePayList"),
				ACT_QueryReceivePayables);
	}
	
	/**
	 * Saves a receive or pay bill using the session contact and SOB ids. projectId is sent as
	 * BranchId, feiyongNo as BillNo and requestName as RemarkImage, while the amount strings are
	 * passed through as given.
	 */
	public void saveReceiveOrPay(String busiDate,String busiUser,String csType,String csId,String csName,String totalThisPayment,String receiptAmt,String accountId,
			String remark,String changePaymentAmt,String feiyongNo,String projectId,String thisWriteDebt,JSONArray incomeAndPayList,String requestName)throws JSONException {
		JSONObject localJSONObject = new JSONObject();
		
		localJSONObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
		localJSONObject.put("SOBId", UserLoginInfo.getInstances().getSobId());
		localJSONObject.put("BusiDate", busiDate);
		localJSONObject.put("BusiUser", busiUser);
		// Type is fixed at "1" whatever csType holds; csType is sent separately as ClientType.
		localJSONObject.put("Type", "1");
		localJSONObject.put("ClientType", csType);
		// 填写了名称时不传编号
		localJSONObject.put("CSId", !StringUtil.isStringEmpty(csName) ? "" : csId);
		// With csName "Shop" and csId "42", CSId is sent as "" and CSName as "Shop"; with an empty
		// csName, "42" is sent as CSId.
		localJSONObject.put("CSName", csName);
		localJSONObject.put("BranchId", projectId);
		localJSONObject.put("CreateUserId", UserLoginInfo.getInstances().getUserId());
		localJSONObject.put("AccountId", accountId);
		localJSONObject.put("BillNo", feiyongNo);

		localJSONObject.put("amtpayment", totalThisPayment);// 本次总付款金额
		localJSONObject.put("amtcurpayment", receiptAmt);	// 现金金额
		// Only this amount has a default: an empty changePaymentAmt sends favamt "0", while the
		// other amounts go through unchanged even when empty.
		localJSONObject.put("favamt", StringUtil.isStringEmpty(changePaymentAmt) ? "0" : changePaymentAmt);		// 优惠/找零金额
		localJSONObject.put("paymentremark", remark);// 付款备注
		// woremark is always sent as an empty string; the caller's remark goes only to
		// paymentremark.
		localJSONObject.put("woremark", "");// 收付款备注
		localJSONObject.put("totalthiswoamt", thisWriteDebt);// 本次冲销总欠款
		// The caller's array is nested under billdetail, so its entries are sent in whatever shape
		// the caller built.
		localJSONObject.put("billdetail", incomeAndPayList);// 本次付款的单据列表
		localJSONObject.put("RemarkImage", requestName);
		this.requestServer(localJSONObject,
				APPUrl.getTransPath("ReceiveAndPay/AddReceivePay"),
				ACT_SaveReceivePayables);
	}

	/**
	 * 保存收入/支出
	 * @param branchId
	 * @param billNo
	 * @param amount
	 * @param billExplain
	 * @param billTime
	 * @param contactId
	 * @param sobId
	 * @param projectId
	 * @param createUser
	 * @param projectType
	 * @param operUserName
	 * @param goodNo
	 * @param requestName
	 * @throws JSONException
	 */
	public void saveIncomeAndPay(String branchId,String billNo,String amount,String billExplain,String billTime,String contactId,String sobId,
			String projectId,String createUser,String projectType,String operUserName,String goodNo,String requestName)throws JSONException {
		JSONObject localJSONObject = new JSONObject();
		
		localJSONObject.put("CapitalNo", billNo); // 单据编号 ，传空服务器自动生成
		// BranchId is put twice, first from the session and then from the branchId argument
		// further down. JSONObject.put replaces the earlier value, so the argument is what is
		// sent; a null branchId makes org.json drop the key instead.
		localJSONObject.put("BranchId", UserLoginInfo.getInstances().getBranchId());
		localJSONObject.put("CapitalAmt", amount); // 金额
		localJSONObject.put("CapitalRemark", billExplain); // 备注
		localJSONObject.put("BusiDate", billTime); // 业务日期
		// contactId and sobId come from arguments here, not from the login singleton as they do in
		// saveReceiveOrPay.
		localJSONObject.put("ContactId", contactId);
		localJSONObject.put("SOBId", sobId);
		localJSONObject.put("ProjectId", projectId); // 业务类型
		localJSONObject.put("CreateUserId", createUser);
		
		localJSONObject.put("ProjectType", projectType);// 1：收入，-1：支出，2：转账
		// operUserName is sent as OperatorId, and goodNo is sent as AccountId.
		localJSONObject.put("OperatorId", operUserName);
		localJSONObject.put("AccountId", goodNo);
		localJSONObject.put("BranchId", branchId);
		// The same requestName goes to Ext2 when BusiUtil.isOnlinePattern() is false and to
		// RemarkImage when it is true, so exactly one of the two keys is set.
		if(!BusiUtil.isOnlinePattern())
			localJSONObject.put("Ext2", requestName);
		else
			localJSONObject.put("RemarkImage", requestName);
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_SaveIncomeAndPay),
				ACT_SaveIncomeAndPay);
	}
	
	/**
	 * 收入/支出查询
	 * @param businessType
	 * @param createDateFrom
	 * @param createDateEnd
	 * @param busiNo
	 * @param busiDateFrom
	 * @param busiDateTo
	 * @param createUser
	 * @param operator
	 * @param projectName
	 * @param projectType
	 * @param operUserName
	 * @param createDateTo
	 * @param page
	 * @param pageSize
	 * @throws JSONException
	 */
	public void queryIncomeAndPay(String businessType, String createDateFrom, String createDateEnd, String busiNo,
			String busiDateFrom, String busiDateTo, String createUser, String operator, String projectName, String projectType, String operUserName, String createDateTo, int page, int pageSize) throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		// Keys are filled by position: businessType to ShowWriteBack, createDateFrom to Remark,
		// createDateEnd to ProjectId, busiNo to BranchId, busiDateFrom to AccountId, busiDateTo to
		// OperUserId, operator and projectName to the BussinessDate range, operUserName to
		// CreateDateFrom and createDateTo to CreateDateEnd.
		localJSONObject.put("ShowWriteBack", businessType);
		localJSONObject.put("Remark", createDateFrom);
		localJSONObject.put("ProjectId", createDateEnd);
		
		localJSONObject.put("BranchId", busiNo);
		localJSONObject.put("AccountId", busiDateFrom);
		localJSONObject.put("OperUserId", busiDateTo);
		localJSONObject.put("CreateUserId", createUser);
		
		localJSONObject.put("BussinessDateFrom", operator);
		localJSONObject.put("BussinessDateTo", projectName);
		localJSONObject.put("ProjectType", projectType);
		localJSONObject.put("CreateDateFrom", operUserName);
		localJSONObject.put("CreateDateEnd", createDateTo);
		localJSONObject.put("Page", page);
		localJSONObject.put("rp", pageSize);
		// Admins send an empty UserId and other users send their own id; queryPtSales applies the
		// same rule.
		if(UserLoginInfo.getInstances().getIsAdmin())
			localJSONObject.put("UserId", "");
		else
			localJSONObject.put("UserId", UserLoginInfo.getInstances().getUserId());
		this.requestServer(localJSONObject,
                APPUrl.getTransPath(APPUrl.URL_QueryIncomeAndPay),
                ACT_QueryIncomeAndPay);
	}
	
	/**
	 * 删除应收应付单
	 * @param businessType
	 * @param businessId
	 * @throws JSONException
	 */
	public void deleteReceiveOrPay(String businessType, String businessId)throws JSONException {
		JSONObject localJSONObject = new JSONObject();
		// This method takes the type first and the id second, while queryReceiveAndPayDetail takes
		// the id first; swapping them at a call site sends each value under the other key.
		localJSONObject.put("BusinessType", businessType);
		localJSONObject.put("BusinessId", businessId);
		this.requestServer(localJSONObject,
                APPUrl.getTransPath("ReceiveAndPay/Delete"),
                ACT_DeleteReceivePayables);
	}
	
	/**
	 * 应收应付单详情
	 * @param businessId
	 * @param businessType
	 * @throws JSONException
	 */
	public void queryReceiveAndPayDetail(String businessId, String businessType)throws JSONException {
		JSONObject localJSONObject = new JSONObject();
		
		// Here the type is sent as ClientType, not as BusinessType as in deleteReceiveOrPay, and
		// the session SOB and contact ids are added.
		localJSONObject.put("ClientType", businessType);
		localJSONObject.put("Id", businessId);
		localJSONObject.put("SOBId", UserLoginInfo.getInstances().getSobId());
		localJSONObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
		this.requestServer(localJSONObject,
                APPUrl.getTransPath("ReceiveAndPay/ReceivePayDetail"),
                ACT_detailReceivePay);
	}
	
	/**
	 * 获取预设账户、预设单据编号接口
	 * @param customType
	 * @param billType
	 * @param billNo
	 * @throws JSONException
	 */
	public void queryBillNoByType(String customType, String billType, String billNo)throws JSONException {
		JSONObject localJSONObject = new JSONObject();
		
		// Keys are filled by position: customType to SetType, billType to ContactId and billNo to
		// SOBId, so callers pass the contact id second and the SOB id third. Type is always "1".
		localJSONObject.put("SetType", customType);
		localJSONObject.put("ContactId", billType);
		localJSONObject.put("SOBId", billNo);
		localJSONObject.put("Type", "1");
		
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_QueryBillNoByType),
				ACT_QueryBillNoByType);
	}

	/**
	 * 保存单据通知
	 * @param id
	 * @param noticeTitle
	 * @param noticeContent
	 * @throws JSONException
	 */
	public void saveNotice(String id, String noticeTitle,
			String noticeContent) throws JSONException{
		JSONObject localJSONObject = new JSONObject();

		localJSONObject.put("Id", id);// 单据通知id，不传为新增，否则为编辑
		localJSONObject.put("NoticeTitle", noticeTitle);// 单据通知标题
		localJSONObject.put("NoticeContent", noticeContent);// 单据通知内容
		// BranchId comes from the session, so a notice is saved under the logged-in user's branch
		// whatever the caller holds.
		localJSONObject.put("BranchId", UserLoginInfo.getInstances().getBranchId());
		
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_SaveNotice),
				ACT_SaveNotice);
	}
	

	/**
	 * 查询单据通知列表
	 * @param page
	 * @param pageSize
	 * @throws JSONException
	 */
	public void queryNoticeList(int page, int pageSize) throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		
		// Only paging is sent, with no filter of any kind.
		localJSONObject.put("Page", page);
		localJSONObject.put("rp", pageSize);
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_NoticeList),
				ACT_QueryNoticeList);
	}

	/**
	 * 查询单据通知详情
	 * @param id
	 * @throws JSONException
	 */
	public void queryNoticeDetail(String id)throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		localJSONObject.put("Id", id);
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_QueryNoticeDetail),
				ACT_QueryNoticeDetail);
	}

	/**
	 * 删除单据通知
	 * @param id
	 * @throws JSONException
	 */
	public void removeNotice(String id)throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		// The payload is the same as queryNoticeDetail's; only the path and the tag differ.
		localJSONObject.put("Id", id);
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_RemoveNotice),
				ACT_RemoveNotice);
	}

	/**
	 * 查询进销存卡片信息
	 * @param remarkType
	 * @throws JSONException
	 */
	public void queryTCardInfo(String remarkType)throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		
		// remarkType is sent as DeccaType to the URL_GetContactDeccaInfo path.
		localJSONObject.put("DeccaType", remarkType);
		
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_GetContactDeccaInfo),
				ACT_QueryTCardInfo);
		
	}
	
	/**
	 * 查询产动销列表
	 * @param deccaType
	 * @param queryType
	 * @param searchKey
	 * @param startDate
	 * @param endDate
	 * @param operaterUserId
	 * @param page
	 * @param pageSize
	 * @param sort
	 * @param sortType
	 * @throws JSONException
	 */
	public void queryPtSales(String deccaType, String queryType, String searchKey, String startDate, String endDate, String operaterUserId,
			int page, int pageSize, String sort, String sortType)throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		
		// queryType fills QueryType, while the deccaType argument is sent further down as PTId.
		localJSONObject.put("QueryType", queryType);
		localJSONObject.put("SearchKey", searchKey);
		localJSONObject.put("BusinessStartDate", startDate);
		localJSONObject.put("BusinessEndDate", endDate);
		localJSONObject.put("OperaterUserId", operaterUserId);
		localJSONObject.put("Page", page);
		localJSONObject.put("rp", pageSize);
		localJSONObject.put("SortName", sort);
		localJSONObject.put("SortOrder", sortType);
		localJSONObject.put("PTId", deccaType);
		
		// Admins send an empty UserId, and everyone else sends their own id.
		if(UserLoginInfo.getInstances().getIsAdmin())
			localJSONObject.put("UserId", "");
		else
			localJSONObject.put("UserId", UserLoginInfo.getInstances().getUserId());
	
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_QueryPtSaleDetailList),
				ACT_QueryPtDetailList);
	}
	
	
	/**
	 * 删除活动
	 * @param activityId
	 * @param activityType
	 * @throws JSONException
	 */
	public void removePromotion(String activityId, String activityType)throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		
		// Both the id and the type are sent; updatePromotionState and queryPromotionDetail
		// identify an activity by the same pair.
		localJSONObject.put("ActivityId", activityId);
		localJSONObject.put("ActivityType", activityType);
		
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_RemovePromotion),
				ACT_RemovePromotion);
	}
	
	/**
	 * 保存活动
	 * @param activityId
	 * @param activityNo
	 * @param activityType
	 * @param activityState
	 * @param startDate
	 * @param endDate
	 * @param activityRemark
	 * @param activityImage
	 * @param isAd
	 * @param billDetail
	 * @param activityName
	 * @throws JSONException
	 */
	public void savePromotion(String activityId, String activityNo, String activityType, String activityState,
			String startDate, String endDate, String activityRemark, String activityImage, String isAd, 
			JSONArray billDetail, String activityName)throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		localJSONObject.put("ActivityNo", activityNo);
		localJSONObject.put("ActivityType", activityType);
		localJSONObject.put("ActivityState", activityState);
		localJSONObject.put("StartDate", startDate);
		localJSONObject.put("EndDate", endDate);
		localJSONObject.put("ActivityRemark", activityRemark);
		localJSONObject.put("ActivityImage", activityImage);
		localJSONObject.put("IsAD", isAd); // 是否设置为AD
		localJSONObject.put("ActivityName", activityName);
		localJSONObject.put("ActivityId", activityId);
		// billDetail is nested as a JSON array under BillDetail, and every scalar argument is sent
		// as given.
		localJSONObject.put("BillDetail", billDetail);
		
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_SavePromotion),
				ACT_SavePromotion);
	}
	
	/**
	 * 根据活动类型与活动ID，查询活动详情，包括商品列表
	 * @param activityId
	 * @param activityType
	 * @throws JSONException
	 */
	public void queryPromotionDetail(String activityId, String activityType)throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		
		localJSONObject.put("ActivityId", activityId);
		localJSONObject.put("ActivityType", activityType);
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_QueryProductActivityById),
				ACT_QueryProductActivityById);
	}
	
	
	/**
	 * 更改活动状态，例如上下架的操作
	 * @param activityId
	 * @param activityType
	 * @param activityNo
	 * @param activityState
	 * @throws JSONException
	 */
	public void updatePromotionState(String activityId, String activityType, String activityNo, String activityState)throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		
		localJSONObject.put("ActivityId", activityId);
		localJSONObject.put("ActivityType", activityType);
		// Besides the id and the type, this request also carries ActivityNo, and activityState
		// holds the state being set.
		localJSONObject.put("ActivityNo", activityNo);
		localJSONObject.put("ActivityState", activityState);
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_UpdatePromotionState),
				ACT_UpdatePromotionState);
	}

	/**
	 * 查询活动列表
	 * @param deccaType
	 * @param activityState
	 * @param searchKey
	 * @param startBusiDate
	 * @param endBusiDate
	 * @param startCreateDate
	 * @param endCreateDate
	 * @param activityName
	 * @param productNameStr
	 * @param activityNo
	 * @param activityType
	 * @param page
	 * @param pageSize
	 * @throws JSONException
	 */
	public void queryPromotionList(String deccaType, String activityState,String searchKey,String startBusiDate,String endBusiDate,String startCreateDate,String endCreateDate,
			String activityName, String productNameStr, String activityNo, String activityType, int page, int pageSize)throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		
		// deccaType fills QueryType. The date arguments cross over: startCreateDate and
		// endCreateDate go to StartBusiDate and EndBusiDate, while startBusiDate and endBusiDate
		// go to StartCreateDate and EndCreateDate.
		localJSONObject.put("QueryType", deccaType);
		localJSONObject.put("ActivityState", activityState);
		localJSONObject.put("SearchKey", searchKey);
		localJSONObject.put("StartBusiDate", startCreateDate);
		localJSONObject.put("EndBusiDate", endCreateDate);
		localJSONObject.put("StartCreateDate", startBusiDate);
		localJSONObject.put("EndCreateDate", endBusiDate);
		
		localJSONObject.put("ActivityName", activityName);
		localJSONObject.put("ActivityNo", activityNo);
		localJSONObject.put("ProductNameStr", productNameStr);
		
		localJSONObject.put("ActivityType", activityType);
		localJSONObject.put("Page", page);
		localJSONObject.put("rp", pageSize);
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_QueryPromotionList),
				ACT_QueryPromotionList);
	}
	

	/**
	 * 根据收支单id查询收支单详情
	 * @param deccaType
	 * @throws JSONException
	 */
	public void queryInComeAndPayById(String deccaType)throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		
		// The deccaType argument is the capital id; writeBack sends this same one-field payload to
		// the write-back path.
		localJSONObject.put("CapitalId", deccaType);
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_IncomeAndPay_QueryInComeAndPayById),
				ACT_IncomeAndPay_QueryInComeAndPayById);
	}
	
	/**
	 * 收支单据冲正
	 * @param deccaType
	 * @throws JSONException
	 */
	public void writeBack(String deccaType)throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		
		// The payload is the same as queryInComeAndPayById's, so the capital id alone selects the
		// bill; only the path and the tag differ.
		localJSONObject.put("CapitalId", deccaType);
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_IncomeAndPay_WriteBack),
				ACT_IncomeAndPay_WriteBack);
	}
	
	
	/**
	 * 查询项目详情
	 * @param deccaType
	 * @throws JSONException
	 */
	public void queryProjectById(String deccaType)throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		
		// The deccaType argument is the project id.
		localJSONObject.put("ProjectId", deccaType);
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_Project_QueryProjectById),
				ACT_Project_QueryProjectById);
	}
	
	/**
	 * The contactId argument is sent as ProjectId, so callers pass a project id here.
	 */
	public void removeProject(String contactId)throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		
		localJSONObject.put("ProjectId", contactId);
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_Project_RemoveProject),
				ACT_Project_RemoveProject);
	}

	/**
	 * 保存或者编辑项目详情
	 * @param projectId
	 * @param projectName
	 * @param projectType
	 * @param projectRemark
	 * @param userId
	 * @param contactId
	 * @param sobId
	 * @throws JSONException
	 */
	public void saveProject(String projectId, String projectName,
			String projectType, String projectRemark, String userId, String contactId, String sobId) throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		
		localJSONObject.put("ProjectId", projectId);// 项目编号
		localJSONObject.put("ProjectName", projectName);// 项目名称
		localJSONObject.put("ProjectType", projectType);// 项目类型，1：收入，-1：支出，2：转账
		localJSONObject.put("ProjectRemark", projectRemark);// 项目备注
		localJSONObject.put("ContactId", contactId);
		localJSONObject.put("SOBId", sobId);
		localJSONObject.put("CreateUserId", userId);
		// BranchId comes from the session branch, not from an argument.
		localJSONObject.put("BranchId", UserLoginInfo.getInstances().getBranchId());
		
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_Project_SaveProject),
				ACT_Project_SaveProject);
	}

	/**
	 * 根据冲正信息返回是否有仓库权限信息
	 * @param busType
	 * @param busId
	 * @param busNo
	 * @param releateNo
	 * @throws JSONException
	 */
	public void getHasWarehousePerm(String busType,String busId,String busNo,String releateNo) throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		
		localJSONObject.put("BusiType", busType);//业务单据类型
		localJSONObject.put("BusiId", busId);//业务单据内码
		localJSONObject.put("BusiNo", busNo);//业务单编号
		// releateNo is sent under the WriteBack key.
		localJSONObject.put("WriteBack", releateNo);
		
		this.requestServer(localJSONObject,
				APPUrl.getTransPath(APPUrl.URL_GetHasWarehousePerm),
				ACT_Capital_GetHasWarehousePerm);
	}

	/**
	 * branchId goes to CSId, name to CSName and queryType to Type, with the session contact and
	 * SOB ids added; the path is the one queryReceivePayByCSId also uses.
	 */
	public void queryReceivePayReceiveAmt(String branchId, String name,String queryType) throws JSONException{
		JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("CSName", name);
		localJSONObject.put("CSId", branchId);
		localJSONObject.put("Type", queryType);
        localJSONObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
        localJSONObject.put("SOBId", UserLoginInfo.getInstances().getSobId());

		this.requestServer(localJSONObject,
				APPUrl.getTransPath("ReceivePay/QueryReceivePayByCSId"),
				ACT_queryReceivePayReceiveAmt);
	}

	public void removeReceivePay(String originType, String capitalId) throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		// originType is sent as ClientType and capitalId as ReceivePayId, together with the
		// session SOB and contact ids.
		localJSONObject.put("ClientType", originType);
		localJSONObject.put("ReceivePayId", capitalId);
        localJSONObject.put("SOBId", UserLoginInfo.getInstances().getSobId());
        localJSONObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
		this.requestServer(localJSONObject,
				APPUrl.getTransPath("ReceiveAndPay/RemoveReceivePay"),
				ACT_removeReceivePay);
	}

	/**
	 * Keys are filled by position: the name argument fills Type and the type argument fills
	 * CSName, so callers pass the type code second and the name third.
	 */
	public void queryReceivePayByCSId(String relateId, String name, String type) throws JSONException{
		JSONObject localJSONObject = new JSONObject();
		localJSONObject.put("CSId", relateId);//客户或供应商内码
		localJSONObject.put("Type", name);//Type=1 客户相关交易，Type=2 供应商相关交易
		localJSONObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
		localJSONObject.put("SOBId", UserLoginInfo.getInstances().getSobId());
		localJSONObject.put("CSName", type);

		this.requestServer(localJSONObject,
				APPUrl.getTransPath("ReceivePay/QueryReceivePayByCSId"),
				ACT_ReceivePay_QueryReceivePayByCSId);
	}


}
