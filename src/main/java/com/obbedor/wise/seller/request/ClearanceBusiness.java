/*
 * Builds the requests for receipt and payment (WriteOff) records: listing them, listing the bills
 * they can settle, showing one, adding one and writing one back. Every method fills a JSONObject,
 * adds the session's ContactId and SOBId from LoginSession, and sends it to a literal WriteOff
 * route through the inherited sendRequest with one of the static tags. Two methods also branch on
 * AppCommonHelper.getProductType(); when it is 1 they add IsSysBranch and a branch id. No state is
 * kept between calls.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.request.RequestDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class ClearanceBusiness extends RequestDispatcher {
    /**
     * 查询收付款列表
     */
    public static String queryClearanceList = "ClearanceBusiness.QueryClearanceList";

    /**
     * 添加收付款
     */
    public static String addClearance = "ClearanceBusiness.AddClearance";

    /**
     * 查询收付款单据列表
     */
    public static String queryReceivePayList = "ClearanceBusiness.QueryReceivePayList";

    /**
     * 删除收付款
     */
    public static String removeClearance = "ClearanceBusiness.RemoveClearance";

    /**
     * 查询收付款详情
     */
    public static String queryClearanceDetail = "ClearanceBusiness.QueryClearanceDetail";


    public ClearanceBusiness(BaseActivity activity) {
        super(activity);
    }
    public void queryClearances(String type,String keyword,String writeBack,
                                String startBusiDate,String endBusiDate,
                                String startOperDate,String endOperDate,
                                String opName,String userName,String billType,
                                int page,int rp,
                                String branchId,boolean isUnion,String branchName,
                                boolean isAdmin) throws JSONException {
        // ContactId and SOBId are read from the session on every call rather than taken as
        // parameters.
        JSONObject json = new JSONObject();
        json.put("SearchKey", keyword);
        json.put("SearchType", type);
        json.put("ContactId", LoginSession.getInstance()
                .getContactId());
        json.put("SOBId",LoginSession.getInstance()
                .getSobId());
        json.put("StartBusiDate",startBusiDate);
        json.put("EndBusiDate",endBusiDate);
        json.put("StartCreateDate",startOperDate);
        json.put("EndCreateDate",endOperDate);
        json.put("CreateUserId",opName);
        json.put("OperateUserId", userName);
        // When FormatUtil.isEmpty reports writeBack as empty, "0" is sent; any other value passes
        // through unchanged, so "1" stays "1".
        json.put("IsShowWriteBack",FormatUtil.isEmpty(writeBack)?"0":writeBack);
        // branchId is sent as ClientId when isUnion is false and as SupplierId when it is true.
        // Text that FormatUtil.isValidText rejects leaves both keys out.
        if(FormatUtil.isValidText(branchId)){
            if(!isUnion){
                json.put("ClientId", branchId);
            }else{
                json.put("SupplierId", branchId);
            }
        }
        //客户端的值 0 1 2 分别对应服务端的值 1 2 3
        if("0".equals(billType))
            billType = "1";
        else if ("1".equals(billType))
            billType = "2";
        else if ("2".equals(billType))
            billType = "3";
        // The remap above leaves any other value untouched. For example, "2" becomes "3", but "3"
        // is sent as it is. Comparing with "0".equals lets a null billType pass without error, and
        // put then drops the key.
        json.put("BusiType",billType);
        json.put("Page",page);
        json.put("rp",rp);
        // Admin callers send an empty LoginUserId; everyone else sends the session user id.
        json.put("LoginUserId",isAdmin?"":LoginSession.getInstance()
                .getUserId());
        // IsSysBranch and the BranchId filter are added only for product type 1; for any other
        // type neither key is sent. BranchId takes branchName, separate from the branchId that
        // went to ClientId or SupplierId.
        if(1 == AppCommonHelper.getProductType()){
            json.put("IsSysBranch", LoginSession.getInstance()
                    .isSysBranch());
            //非管理员时只查指定门店的数据
            if(FormatUtil.isValidText(branchName) && !isAdmin){
                json.put("BranchId", branchName);
            }
        }
        // IsAdmin is true when the caller passes isAdmin true. Otherwise it falls back to the
        // session's admin flag, so a false argument cannot turn off an admin session.
        json.put("IsAdmin", isAdmin?true:LoginSession.getInstance()
                .isAdmin());

        sendRequest(json, ApiRouteTable
                        .identity("WriteOff/QueryList"),
                queryClearanceList);
    }

    /**
     * 删除收付款
     * @param woId
     * @throws JSONException
     */
    public void removeClearance(String woId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ContactId", LoginSession.getInstance()
                .getContactId());
        json.put("SOBId",LoginSession.getInstance()
                .getSobId());
        // Writing back needs only the record id plus the session's ContactId and SOBId.
        json.put("WOId",woId);
        sendRequest(json, ApiRouteTable
                        .identity("WriteOff/WriteBack"),
                removeClearance);
    }

    /**
     * 查询收付款详情
     * @param woId
     * @throws JSONException
     */
    public void queryClearanceById(String woId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ContactId", LoginSession.getInstance()
                .getContactId());
        json.put("SOBId",LoginSession.getInstance()
                .getSobId());
        // The detail lookup sends the same three fields as removeClearance; only the route and tag
        // differ.
        json.put("WOId",woId);
        sendRequest(json, ApiRouteTable
                        .identity("WriteOff/Detail"),
                queryClearanceDetail);
    }

    /**
     * 查询收付款单据列表
     * @param billCode
     * @param branchId
     * @param type
     * @param clientName
     * @param supplierName
     * @param startBusiDate
     * @param endBusiDate
     * @param startCreateDate
     * @param endCreateDate
     * @param busiUserId
     * @param createUserId
     * @param isOverdueBill
     * @param page
     * @param rp
     * @throws JSONException
     */
    public void queryReceivePayBills(String billCode,String branchId,String type,
                                     String clientName,String supplierName,
                                     String startBusiDate,String endBusiDate,
                                     String startCreateDate,String endCreateDate,
                                     String busiUserId,String createUserId,
                                     boolean isOverdueBill,
                                     int page,int rp) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("BillCode", billCode);
        // UserId comes from the session. createUserId and busiUserId are caller filters sent under
        // their own keys.
        json.put("UserId", LoginSession.getInstance()
                .getUserId());
        json.put("ContactId", LoginSession.getInstance()
                .getContactId());
        json.put("SOBId",LoginSession.getInstance()
                .getSobId());
        json.put("BranchId",branchId);
        json.put("Type",type);
        json.put("ClientName",clientName);
        json.put("SupplierName",supplierName);
        json.put("StartBusiDate",startBusiDate);
        json.put("EndBusiDate",endBusiDate);
        json.put("StartCreateDate",startCreateDate);
        json.put("EndCreateDate",endCreateDate);
        json.put("BusiUserId",busiUserId);
        json.put("CreateUserId",createUserId);
        json.put("ProductType",AppCommonHelper.getProductType());
        // The overdue-only flag takes effect only for type "1". With any other type, such as "2",
        // false is sent whatever isOverdueBill holds.
        json.put("IsOnlyShowOverdueBill","1".equals(type) ? isOverdueBill : false);
        // For product type 1, the session branch is sent as LoginBranchId alongside the BranchId
        // filter the caller chose.
        if(1 == AppCommonHelper.getProductType()){
            json.put("IsSysBranch", LoginSession.getInstance()
                    .isSysBranch());
            json.put("LoginBranchId", LoginSession.getInstance()
                    .getBranchId());
        }
        //BusiUserId 为 "0" 或 "1" 时表示业务人员类型，清空 BusiUserId 并按类型查询
        if(busiUserId.equals("1") || busiUserId.equals("0")){
            // busiUserId must not be null, because equals is called on it. For "0" the body ends
            // with BusiUserId "" and BusiUserType "0", replacing the value put earlier.
            json.put("BusiUserId", "");
            json.put("BusiUserType", busiUserId);
        }

        json.put("Page",page);
        json.put("rp",rp);

        sendRequest(json, ApiRouteTable
                        .identity("WriteOff/QueryBillList"),
                queryReceivePayList);
    }

    /**
     * 新增收付款
     * @param woCode
     * @param branchId
     * @param woType
     * @param clientName
     * @param supplierName
     * @param opUserId
     * @param opDate
     * @param woAmount
     * @param createReason
     * @param billJsonString
     * @throws JSONException
     */
    public void addClearanceBill(String woCode,String branchId,String woType,
                                 String clientName,String supplierName,
                                 String opUserId,String opDate,
                                 String woAmount,String createReason,
                                 String billJsonString) throws JSONException {
        JSONObject json = new JSONObject();
        // Records created here are marked WOSource 1, and CreateUserId is the session user rather
        // than a parameter.
        json.put("WONO", woCode);
        json.put("ContactId", LoginSession.getInstance()
                .getContactId());
        json.put("SOBId",LoginSession.getInstance()
                .getSobId());
        json.put("BranchId",branchId);
        json.put("WOType",woType);
        json.put("ClientName",clientName);
        json.put("SupplierName",supplierName);
        json.put("WOUserId",opUserId);
        json.put("WODate",opDate);
        json.put("WOAmt",woAmount);
        json.put("WORemark",createReason);
        json.put("WOSource",1);
        json.put("CreateUserId", LoginSession.getInstance()
                .getUserId());
        // billJsonString is stored as a string value, so the bill list travels as text inside a
        // JSON string, not as a nested array.
        json.put("BillDetail", billJsonString);

        sendRequest(json, ApiRouteTable
                        .identity("WriteOff/Add"),
                addClearance);
    }
}
