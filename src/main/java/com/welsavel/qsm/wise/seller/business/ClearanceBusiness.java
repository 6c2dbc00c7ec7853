/*
 * Builds write-off (clearance) requests: list, detail, cancel, pending-bill list and save, each
 * posted with its own ACT_ tag. Every request adds the logged-in ContactId and SOBId from the
 * UserLoginInfo singleton. Branch fields are added only when BusiUtil.getProductType() is 2. The
 * list query also maps UI values to server codes before sending.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核销单据
 */
public class ClearanceBusiness extends BaseBusiness {
    public static String ACT_Clearance_QueryClearanceList = "ClearanceBusiness.QueryClearanceList";
    public static String ACT_Clearance_QueryReceivePayList = "ClearanceBusiness.QueryReceivePayList";
    public static String ACT_Clearance_AddClearance = "ClearanceBusiness.AddClearance";
    public static String ACT_Clearance_RemoveClearance = "ClearanceBusiness.RemoveClearance";
    public static String ACT_Clearance_QueryClearanceDetail = "ClearanceBusiness.QueryClearanceDetail";


    public ClearanceBusiness(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * 获取核销单据列表
     *
     * @param searchKey
     * @param createstartdate
     * @param createenddate
     * @param createUserId
     * @param operateUserId
     * @param typeId
     */
    public void queryClearanceList(String searchType,String searchKey,
                                   String isShowWriteBack,  String startdate,
                                   String enddate, String createstartdate,
                                   String createenddate, String createUserId,
                                   String operateUserId, String typeId,int cpage,int pagesize
            , String clientId, boolean isSupplier, String filterBranchId, boolean isAdmin, String sortName, String sortOrder) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("SearchKey", searchKey);
        jo.put("SearchType", searchType);
        jo.put("ContactId", UserLoginInfo.getInstances().getContactId());
        jo.put("SOBId", UserLoginInfo.getInstances().getSobId());
        jo.put("StartBusiDate", startdate);
        jo.put("EndBusiDate", enddate);
        jo.put("StartCreateDate", createstartdate);
        jo.put("EndCreateDate", createenddate);
        jo.put("CreateUserId", createUserId);
        jo.put("OperateUserId", operateUserId);
        jo.put("SortName", sortName);
        jo.put("SortOrder", sortOrder);
        // An empty or null isShowWriteBack is sent as "0".
        jo.put("IsShowWriteBack", StringUtil.isStringEmpty(isShowWriteBack)?"0":isShowWriteBack);
        // A non-empty clientId goes under SupplierId when isSupplier is set, or under ClientId
        // otherwise. An empty one sends neither key.
        if (StringUtil.isStringNotEmpty(clientId)) {
            if (!isSupplier) {
                jo.put("ClientId", clientId);
            } else {
                jo.put("SupplierId", clientId);
            }
        }
        // Shifts the UI type code by one: "0" to "1", "1" to "2", "2" to "3". Any other value,
        // such as "5", is sent unchanged.
        if ("0".equals(typeId))
            typeId = "1";
        else if ("1".equals(typeId))
            typeId = "2";
        else if ("2".equals(typeId))
            typeId = "3";
        jo.put("BusiType", typeId);
        jo.put("Page", cpage);
        jo.put("Rp", pagesize);
        // Admin queries send an empty LoginUserId so the list is not limited to the current user.
        jo.put("LoginUserId", isAdmin ? "" : UserLoginInfo.getInstances().getUserId());
        if (2 == BusiUtil.getProductType()) {
            jo.put("IsSysBranch", UserLoginInfo.getInstances().getIsSysBranch());
            // The branch filter applies only to non-admin users of product type 2.
            if (StringUtil.isStringNotEmpty(filterBranchId) && !isAdmin) {
                jo.put("BranchId", filterBranchId);
            }
        }
        // IsAdmin is "1" if either the passed flag or the stored login says admin.
        jo.put("IsAdmin", isAdmin || UserLoginInfo.getInstances().getIsAdmin() ? "1" : "0");
        requestServer(jo, APPUrl.getTransPath("User/WriteOff/QueryList"), ACT_Clearance_QueryClearanceList);
    }

    /**
     * 取消核销单
     *
     * @param woid
     */
    public void removeClearance(String woid) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("ContactId", UserLoginInfo.getInstances().getContactId());
        jo.put("SOBId",UserLoginInfo.getInstances().getSobId());
        jo.put("WOId", woid);
        // Cancelling calls the WriteBack endpoint with only the write-off id and the user context.
        requestServer(jo, APPUrl.getTransPath("User/WriteOff/WriteBack"), ACT_Clearance_RemoveClearance);
    }

    /**
     * 查看核销单详情
     *
     * @param woid
     */
    public void queryClearanceDetail(String woid) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("ContactId", UserLoginInfo.getInstances().getContactId());
        jo.put("SOBId",UserLoginInfo.getInstances().getSobId());
        jo.put("WOId", woid);
        requestServer(jo, APPUrl.getTransPath("User/WriteOff/Detail"), ACT_Clearance_QueryClearanceDetail);
    }

    /**
     * 待核销单据
     */
    public void queryReceivePayList(String billCode, String branchId,  String writeOffType,
                                    String clientName,String supplierName, String startbusidate, String endbusidate,
                                    String startcreatedate, String endcreatedate,
                                    String busiuserid, String createuserid, boolean isShowOverdue, int page, int rp,String wfbusiDate) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("BillCode", billCode);
        jo.put("UserId", UserLoginInfo.getInstances().getUserId());
        jo.put("ContactId", UserLoginInfo.getInstances().getContactId());
        jo.put("SOBId", UserLoginInfo.getInstances().getSobId());
        jo.put("BranchId", branchId);
        jo.put("Type", writeOffType);
        jo.put("ClientName", clientName);
        jo.put("SupplierName", supplierName);
        jo.put("StartBusiDate", startbusidate);
        jo.put("EndBusiDate", endbusidate);
        jo.put("StartCreateDate", startcreatedate);
        jo.put("EndCreateDate", endcreatedate);
        jo.put("BusiUserId", busiuserid);
        jo.put("CreateUserId", createuserid);
        jo.put("ProductType", BusiUtil.getProductType());
        // The overdue filter is 1 only when writeOffType is "1" and isShowOverdue is set. For
        // example, type "2" with the flag on still sends 0.
        jo.put("IsOnlyShowOverdueBill", "1".equals(writeOffType) && isShowOverdue ? 1 : 0);
        if (2 == BusiUtil.getProductType()) {
            jo.put("IsSysBranch", UserLoginInfo.getInstances().getIsSysBranch());
            jo.put("LoginBranchId", UserLoginInfo.getInstances().getBranchId());
        }
        // The values "1" and "0" are user-type codes, not user ids. They replace BusiUserId with
        // "" and move the code into BusiUserType. A null busiuserid throws here before the request
        // is sent.
        if (busiuserid.equals("1") || busiuserid.equals("0")) {
            jo.put("BusiUserId", "");
            jo.put("BusiUserType", busiuserid);
        }
        jo.put("Page", page);
        jo.put("Rp", rp);
        jo.put("WFBusiDate", wfbusiDate);
        requestServer(jo, APPUrl.getTransPath("User/WriteOff/QueryBillList"), ACT_Clearance_QueryReceivePayList);
    }

    public void saveClearance(String wonoString,String BranchId, String woType, String clientName, String supplierName, String WOUserId, String woDate, String woAmt, String WORemark, String BillDetail)throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("WONO", wonoString);
        jo.put("ContactId", UserLoginInfo.getInstances().getContactId());
        jo.put("SOBId", UserLoginInfo.getInstances().getSobId());
        jo.put("BranchId", BranchId);
        jo.put("WOType", woType);
        jo.put("ClientName", clientName);
        jo.put("SupplierName", supplierName);
        jo.put("WOUserId", WOUserId);
        jo.put("WODate", woDate);
        jo.put("WOAmt", woAmt);
        jo.put("WORemark", WORemark);
        // WOSource is fixed at 1 for write-offs created from here, and CreateUserId is the
        // logged-in user.
        jo.put("WOSource", 1);
        jo.put("CreateUserId", UserLoginInfo.getInstances().getUserId());
        // BillDetail is sent as the caller's preformatted string.
        jo.put("BillDetail", BillDetail);
        requestServer(jo, APPUrl.getTransPath("User/WriteOff/Add"), ACT_Clearance_AddClearance);
    }

}
