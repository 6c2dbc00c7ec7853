/*
 * Builds JSON request bodies for promotions, notices, receivables and payables, fund write-backs
 * and projects. Each body is sent through the inherited requestServer with a path from
 * APPUrl.getTransPath and an ACT_ tag. Several methods take ContactId, UserId, SOBId or BranchId
 * from the UserLoginInfo singleton instead of from arguments, so what they send depends on who is
 * logged in. Two methods normalise input before sending: savePromotion pads a 10-character end
 * date to end of day, and queryReceivePayables turns an empty debt flag into 0.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanacialManagementBusiness extends BaseBusiness {

	/** 查询活动列表 */
	public static final String ACT_QueryPromotionList = "FinanacialManagementBusiness.ACT_QueryPromotionList";
	/** 查询活动明细 */
	public static final String ACT_QueryPtDetailList = "FinanacialManagementBusiness.ACT_QueryPtDetailList";
	/** 删除活动*/
	public  static final String ACT_RemovePromotion="FinanacialManagementBusiness.ACT_RemovePromotion";
	/** 查询公告列表*/
	public static  final  String ACT_QueryNoticeList="FinanacialManagementBusiness.ACT_QueryNoticeList";
	/**删除公告*/
	public static  final  String ACT_RemoveNotice="FinanacialManagementBusiness.ACT_RemoveNotice";
	/** 保存公告*/
	public static  final  String ACT_SaveNotice="FinanacialManagementBusiness.ACT_SaveNotice";
	/** 查询公告详情*/
	public static  final  String ACT_QueryNoticeDetail="FinanacialManagementBusiness.ACT_QueryNoticeDetail";
	/** 查询活动详情*/
	public static  final  String ACT_QueryProductActivityById="FinanacialManagementBusiness.QueryProductActivityById";
	/** 更新活动状态*/
	public static  final  String ACT_UpdatePromotionState="FinanacialManagementBusiness.ACT_UpdatePromotionState";
	/** 查询用户卡信息*/
	public static  final  String ACT_QueryTCardInfo="FinanacialManagementBusiness.ACT_QueryTCardInfo";
	/** 保存活动*/
	public  static final  String ACT_SavePromotion =  "FinanacialManagementBusiness.ACT_SavePromotion";
	/** 应收应付款列表*/
	public static final  String ACT_QueryReceivePayables="tenementBusiness.QueryReceivePayables";
	/** 保存应收应付款*/
	public static final  String ACT_SaveReceivePayables="tenementBusiness.SaveReceivePayables";
	/** 应收应付详细*/
	public static final  String ACT_detailReceivePay="tenementBusiness.detailReceivePay";
	/** 删除应收应付款*/
	public static  final  String ACT_DeleteReceivePayables="tenementBusiness.DeleteReceivePayables";
	/** 查询往来流水*/
	public static final  String ACT_QueryIncomeAndPay="tenementBusiness.QueryIncomeAndPay";
	/** 查询资金流水*/
	public static final  String ACT_QueryRunningAccount="tenementBusiness.runningAccount";
	/**保存往来流水*/
	public static final  String ACT_SaveIncomeAndPay="tenementBusiness.SaveIncomeAndPay";
	/**冲单*/
	public static final  String ACT_IncomeAndPay_WriteBack="tenementBusiness.ACT_IncomeAndPay_WriteBack";
	/**查询项目*/
	public static final  String ACT_Project_QueryProject = "FinanacialManagementBusiness.ACT_Project_QueryProject";
	/**保存项目*/
	public static final  String ACT_Project_SaveProject = "FinanacialManagementBusiness.ACT_Project_SaveProject";
	/**删除项目*/
	public static final  String ACT_Project_RemoveProject= "FinanacialManagementBusiness.ACT_Project_RemoveProject";
	/**往来方 应付应收款*/
	public static final  String ACT_ReceivePay_QueryReceivePayByCSId="ACT_ReceivePay_QueryReceivePayByCSId";

	/**
	 * Only forwards the activity to BaseBusiness.
	 */
	public FinanacialManagementBusiness(BaseActivity activity) {
		super(activity);
	}
	
	/**
	 * 查询活动列表
	 * @throws JSONException
	 */
	public void queryPromotionList(String activitytypestyle, String activitytzhuangtai,String searchKey, String startCreateDate, String endCreateDate,
								   String startDate, String endDate,String activityName,String productNameStr,String activityNo,String activityType, int page, int size) throws JSONException {
		// The signature lists the create-date range before the business-date range.
		// startCreateDate and endCreateDate go to StartCreateDate and EndCreateDate, while
		// startDate and endDate go to StartBusiDate and EndBusiDate, so swapped arguments silently
		// swap the filters. activitytypestyle is sent as QueryType and activitytzhuangtai as
		// ActivityState.
		JSONObject object = new JSONObject();
		object.put("QueryType", activitytypestyle);
		object.put("ActivityState", activitytzhuangtai);
		object.put("SearchKey", searchKey);
		object.put("StartBusiDate", startDate);
		object.put("EndBusiDate", endDate);
		object.put("StartCreateDate", startCreateDate);
		object.put("EndCreateDate", endCreateDate);
		object.put("ActivityName",activityName);
		object.put("ActivityNo",activityNo);
		object.put("ProductNameStr",productNameStr);
		object.put("ActivityType",activityType);
		// 分页参数
		object.put("Page", page);
		object.put("Rp", size);
		requestServer(object, APPUrl.getTransPath("User/ProductActivity/QueryProductActivityList"),
				ACT_QueryPromotionList);
	}
	
	/**
	 * Queries the sale details of one promotion, identified by pTId, with paging and sorting.
	 * branchId is sent as OperaterUserId, and the dates use BusinessStartDate and BusinessEndDate
	 * rather than the keys queryPromotionList uses.
	 */
	public void queryPtSales(String pTId, String activitytypestyle,String searchKey,
			String startDate, String endDate, String branchId, int page,
			int size, String sortName, String sortOrder) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("QueryType", activitytypestyle);
		object.put("SearchKey", searchKey);
		object.put("BusinessStartDate", startDate);
		object.put("BusinessEndDate", endDate);;
		object.put("OperaterUserId", branchId);
		// 分页参数
		object.put("Page", page);
		object.put("Rp", size);
		//排序
		object.put("SortName", sortName);
		object.put("SortOrder", sortOrder);
		object.put("PTId", pTId);
		// Admins send an empty UserId rather than leaving it out, and any other user sends their
		// own login UserId. The filter therefore follows who is logged in, not an argument.
		if(UserLoginInfo.getInstances().getIsAdmin()){
			//是管理员传空
			object.put("UserId", "");
		}else{
			//不是管理员传登录的UserId
			object.put("UserId", UserLoginInfo.getInstances().getUserId());
		}
		requestServer(object, APPUrl.getTransPath("User/ProductActivity/QueryPTSaleDetailList"),
				ACT_QueryPtDetailList);
	}
	
	/**
	 * 删除活动 id 活动id
	 * @throws JSONException
	 */
	public void removePromotion(String id,String activityType) throws JSONException {
		JSONObject object = new JSONObject();
		// ActivityType is sent with the id, as in queryPromotionDetail and updatePromotionState.
		object.put("ActivityId", id);
		object.put("ActivityType", activityType);
		requestServer(object, APPUrl.getTransPath("User/ProductActivity/RemoveProductActivity"),
				ACT_RemovePromotion);
	}

	/**
	 * 删除公告
	 * @throws JSONException
	 * @param id id
	 */
	public void removeNotice(String id) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("Id", id);
		requestServer(object, APPUrl.getTransPath("User/Notice/RemoveNotice"),
				ACT_RemoveNotice);
	}

	/**
	 * 查询公告列表
	 * @param page
	 * @param size
	 * @throws JSONException
	 */
	public void queryNoticeList(int page, int size) throws JSONException {
		JSONObject object = new JSONObject();
		// Sends paging only; no filter keys are sent.
		object.put("Page", page);
		object.put("Rp", size);
		requestServer(object, APPUrl.getTransPath("User/Notice/QueryNoticeList"),
				ACT_QueryNoticeList);
	}

	/**
	 * 保存公告
	 * @param noticeId
	 * @param noticeTitle
	 * @param noticeContent
	 * @throws JSONException
	 */
	public void saveNotice(String noticeId, String noticeTitle,
			String noticeContent) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("Id", noticeId);
		object.put("NoticeTitle", noticeTitle);
		object.put("NoticeContent", noticeContent);
		// BranchId comes from the logged-in user, not from the caller.
		object.put("BranchId", UserLoginInfo.getInstances().getBranchId());
		requestServer(object, APPUrl.getTransPath("User/Notice/SaveNotice"),
				ACT_SaveNotice);
	}

	/**
	 * 查询公告详情
	 * @param id
	 * @throws JSONException
	 */
	public void queryNoticeDetail(String id) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("Id", id);
		requestServer(object, APPUrl.getTransPath("User/Notice/QueryNoticeDetail"),
				ACT_QueryNoticeDetail);
	}
	
	
	/**
	 * 查询活动详情
	 * @param id
	 * @throws JSONException
	 */
	public void queryPromotionDetail(String id,String activityType) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("ActivityId",id);
		object.put("ActivityType",activityType);
		requestServer(object, APPUrl.getTransPath("User/ProductActivity/QueryProductActivityById"),
				ACT_QueryProductActivityById);
	}
	
	/**
	 * 更新活动状态
	 * @param id
	 * @throws JSONException
	 */
	public void updatePromotionState(String id,String activityType,String activityNo,String activityState) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("ActivityId",id);
		object.put("ActivityType",activityType);
		object.put("ActivityNo",activityNo);
		object.put("ActivityState",activityState);
		requestServer(object, APPUrl.getTransPath("User/ProductActivity/UpdateProductActivityState"),
				ACT_UpdatePromotionState);
	}
	
	/**
	 * @param deccaType
	 * @throws JSONException
	 * 查询卡信息
	 */
	public void queryTCardInfo(String deccaType) throws JSONException {
		JSONObject object = new JSONObject();
		// deccaType is sent unchanged as DeccaType; the path is under Common rather than
		// ProductActivity.
		object.put("DeccaType",deccaType);
		requestServer(object, APPUrl.getTransPath("User/Common/GetContactDeccaInfo"),
				ACT_QueryTCardInfo);
	}
	
	/**
	 * @param id
	 * @throws JSONException
	 * 保存活动
	 */
	public void savePromotion(String id,String activityNo,String activityType,String activityState,String startDate,String endDate,String activityRemark,String activityImage,String operatetype,JSONArray billDetail,String activityName) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("ActivityNo",activityNo);
		object.put("ActivityType",activityType);
		object.put("ActivityState",activityState);
		object.put("StartDate",startDate);
		// Only a non-empty value exactly 10 characters long gets " 23:59:59" appended, which turns
		// a date into a 19-character date-time at end of day. Longer values are sent as given, and
		// StartDate is never padded. Because && short-circuits, the length check runs only after
		// isStringNotEmpty passes.
		if(StringUtil.isStringNotEmpty(endDate)&&10==endDate.length()){
			object.put("EndDate",endDate + " 23:59:59");
		}else{
			object.put("EndDate",endDate);
		}
		object.put("ActivityRemark",activityRemark);
		object.put("ActivityImage",activityImage);
		// operatetype is sent under the key IsAD.
		object.put("IsAD",operatetype);
		object.put("ActivityName",activityName);
		object.put("ActivityId",id);
		// billDetail is nested as a JSON array inside the body.
		object.put("BillDetail",billDetail);
		requestServer(object, APPUrl.getTransPath("User/ProductActivity/SaveProductActivity"),
				ACT_SavePromotion);
	}
	
	/**
	 * @throws JSONException
	 * 查询应收应付列表 
	 */
	public void queryReceivePayables(String showDebt,String branchId,String debtType,
			String searchKey,String code,String type, String name,int page, int size,
			String debtTermType,String startDate,String endDate,String accountPeriodState,
			String csId,String isShowStop) throws JSONException {
			JSONObject object = new JSONObject();
			// debtType is sent as SearchType.
			object.put("SearchType",debtType);// 往来类型
			object.put("SearchKey",searchKey);
			object.put("Code",code);// 客户供应商编码
			object.put("Type",type);// 客户供应商类型
			object.put("Name",name);// 客户供应商名称
			// When branchId is empty, the BranchId key is left out entirely rather than sent
			// empty.
			if(StringUtil.isStringNotEmpty(branchId)){
				object.put("BranchId",branchId);// 机构编号
			}
			//欠款标志，为空时传0
			object.put("ShowDebt",showDebt.equals("") ? "0" : showDebt);
			object.put("Page",page);
			object.put("Rp",size);
			object.put("DebtTermType",debtTermType);// 欠款类型
			object.put("StartDate",startDate);// 期限开始时间
			object.put("EndDate",endDate);//期限结束时间
			// This key is lower-case, unlike the other keys in this body.
			object.put("accountperiodstate",accountPeriodState);// 状态
			// ContactId, UserId and SOBId always come from the login singleton, not from
			// arguments.
			object.put("ContactId",UserLoginInfo.getInstances().getContactId());
			object.put("UserId",UserLoginInfo.getInstances().getUserId());
			object.put("SOBId",UserLoginInfo.getInstances().getSobId());
			object.put("CSId",csId);
			/**
			 *是否显示注销客户
			 */
			object.put("IsShowStop",isShowStop);
			// Uses the same PermFlag rule as CustomBusiness.queryCustom: the flag is added only
			// for a non-admin user when the product type is not 3. Here no caller flag gates it.
			if(BusiUtil.getProductType() !=3 && !UserLoginInfo.getInstances().getIsAdmin()){
				object.put("PermFlag",UserLoginInfo.getInstances().getPermFlag());
			}
		requestServer(object, APPUrl.getTransPath("User/ReceiveAndPay/QueryReceivePayList"),
				ACT_QueryReceivePayables);
	}
	
	/**
	 * @param ptId
	 * @throws JSONException
	 * 查询应收应付详情
	 */
	public void queryReceiveAndPayDetail(String ptId,String accountPeriodState) throws JSONException {
		JSONObject object = new JSONObject();
		// accountPeriodState is sent under ClientType, and ptId under Id.
		object.put("ClientType",accountPeriodState);
		object.put("Id",ptId);
		object.put("SOBId",UserLoginInfo.getInstances().getSobId());
		object.put("ContactId",UserLoginInfo.getInstances().getContactId());
		requestServer(object, APPUrl.getTransPath("User/ReceiveAndPay/ReceivePayDetail"),
				ACT_detailReceivePay);
	}
	
	/**
	 * @param id
	 * @throws JSONException
	 * 冲单
	 */
	public void writeBack(String id) throws JSONException {
		JSONObject object = new JSONObject();
		// The id is sent as CapitalId.
		object.put("CapitalId",id);
		requestServer(object, APPUrl.getTransPath("User/IncomeAndPay/WriteBack"),
				ACT_IncomeAndPay_WriteBack);
	}

	/**
	 * 查询项目
	 * @param searchKey
	 * @throws JSONException
	 */
	public void queryProject(String searchKey, int page, int size) throws JSONException {
		JSONObject object = new JSONObject();
		// searchKey is sent as SearchProjectType, not SearchKey.
		object.put("SearchProjectType", searchKey);
		object.put("Page", page);
		object.put("Rp", size);
		requestServer(object, APPUrl.getTransPath("User/Project/QueryProject"),
				ACT_Project_QueryProject);
	}

	/**
	 * 查询往来方应收应付账款
	 * @param id
	 * @param searchType
	 * @throws JSONException
	 */
	public void queryReceivePayByCSId(String id, String searchType,String searchName) throws JSONException {
		JSONObject object = new JSONObject();
		// searchType goes to Type and searchName to CSName. ContactId and SOBId come from the
		// login singleton.
		object.put("CSId", id);
		object.put("Type", searchType);
		object.put("ContactId", UserLoginInfo.getInstances().getContactId());
		object.put("SOBId", UserLoginInfo.getInstances().getSobId());
		object.put("CSName", searchName);

		requestServer(object, APPUrl.getTransPath("User/ReceiveAndPay/QueryReceivePayByCSId"),
				ACT_ReceivePay_QueryReceivePayByCSId);
	}
}
