/*
 * Builds the requests behind the account and transfer screens. Each public method packs its
 * arguments into a new JSONObject under the server's field names and resolves a route through
 * ApiRouteTable.identity. It then passes both to the inherited sendRequest, together with one of
 * the static tag strings declared below. No state is kept between calls, and only
 * queryAccountTrans reads the logged-in user from LoginSession. Every method that puts values
 * declares JSONException; queryAccountCount puts nothing and declares none.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.request.RequestDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBusiness extends RequestDispatcher {
    /**
     * 查询匹配的账户列表
     */
    public static String queryAccountList = "LoadBusiness.QueryAccountList";

    /**
     * 查询匹配的期初账户列表
     */
    public static String queryInitAccountList = "LoadBusiness.QueryInitAccountList";

    /**
     * 账户列表
     */
    public static String accountList = "LoadBusiness.AccountLis";
    /**
     * 添加账户调用
     */
    public static String saveAccount = "LoadBusiness.SaveAccount";
    /**
     * 账户详情
     */
    public static String queryAccountById = "LoadBusiness.QueryAccountById";
    /**
     * 获取账户转账记录
     */
    public static String queryAccountTranList = "LoadBusiness.QueryAccountTranList";
    /**
     * 保存转账信息
     */
    public static String saveAccountTran = "LoadBusiness.SaveAccountTran";
    /**
     * 查询转账详情
     */
    public static String queryAccountTran = "LoadBusiness.QueryAccountTran";
    /**
     * 查询账户数量
     */
    public static String queryAccountCount = "LoadBusiness.QueryAccountCount";
    /**
     * 删除账户
     */
    public static String removeAccount = "LoadBusiness.RemoveAccount";
    /**
     * 删除转账
     */
    public static String removeAccountTran = "LoadBusiness.RemoveAccountTran";

    /**
     * The activity goes straight to RequestDispatcher; apart from the static tags, this class adds
     * no fields of its own.
     */
    public AccountBusiness(BaseActivity activity) {
        super(activity);
    }

    /**
     * 查询账户列表
     * @param searchKey
     * @param branchId
     * @param page
     * @param rp
     * @throws JSONException
     */
    public void queryAccounts(String searchKey, String branchId,int page, int rp) throws JSONException {
        // Arguments go into the body exactly as given, with no checks on Page or rp. A null string
        // passed to JSONObject.put removes that key, so a null searchKey or branchId is simply
        // absent from the request rather than sent as null.
        JSONObject json = new JSONObject();
        json.put("SearchKey", searchKey);
        json.put("BranchId", branchId);
        json.put("Page", page);
        json.put("rp", rp);
        sendRequest(json,ApiRouteTable.identity(ApiRouteTable.queryAccountListUrl), queryAccountList);
    }

    /**
     * 查询期初账户列表
     * @param searchKey
     * @param page
     * @param rp
     * @throws JSONException
     */
    public void queryInitAccounts(String searchKey, int page, int rp) throws JSONException {
        // Same body as queryAccounts except that no BranchId is sent, so this opening-balance
        // account search is not narrowed by branch on the client side.
        JSONObject json = new JSONObject();
        json.put("SearchKey", searchKey);
        json.put("Page", page);
        json.put("rp", rp);
        sendRequest(json,ApiRouteTable.identity(ApiRouteTable.queryInitAccountListUrl),
                queryInitAccountList);
    }

    /**
     * 查询账户转账记录列表
     * @param searchKey
     * @param branchId
     * @param sobId
     * @param page
     * @param rp
     * @throws JSONException
     */
    public void queryAccountTrans(String searchKey, String branchId,String sobId,int page, int rp) throws JSONException {
        // Unlike the other list queries, this one also sends UserId. It is read from LoginSession
        // at call time, so it reflects whoever is logged in when the method runs.
        JSONObject json = new JSONObject();
        json.put("SearchKey", searchKey);
        json.put("ContactId", branchId);
        json.put("SOBId", sobId);
        json.put("Page", page);
        json.put("rp", rp);
        json.put("UserId", LoginSession.getInstance().getUserId());
        sendRequest(json, ApiRouteTable.identity(ApiRouteTable.queryAccountTranListUrl),
                queryAccountTranList);
    }

    /**
     * 查询转账详细信息
     * @param tranId
     * @throws JSONException
     */
    public void queryAccountTran(String tranId) throws JSONException {
        // The transfer lookup sends only TranId; no session fields are added.
        JSONObject json = new JSONObject();
        json.put("TranId", tranId);
        sendRequest(json, ApiRouteTable.identity(ApiRouteTable.queryAccountTranUrl),
                queryAccountTran);
    }

    /**
     * 查询收支账户列表
     * @param page
     * @param rp
     * @param branchId
     * @param isIncome
     * @param showInitAccount
     * @param showStopedAccount
     * @throws JSONException
     */
    public void listAccounts(int page,int rp,String branchId,
                             boolean isIncome,boolean showInitAccount,
                             boolean showStopedAccount) throws JSONException {
        // The three booleans become the strings "1" or "0" rather than JSON booleans. For example,
        // isIncome true, showInitAccount false and showStopedAccount true send ShowPayAccount "1",
        // IsPayEndDate "0" and ShowStopAccount "1".
        JSONObject json = new JSONObject();
        json.put("Page", page);
        json.put("rp", rp);
        json.put("ShowPayAccount", isIncome ? "1" : "0");
        json.put("ShowStopAccount", showStopedAccount ? "1" : "0");
        json.put("IsPayEndDate", showInitAccount ? "1" : "0");
        json.put("BranchId",branchId);
        // This call uses the same route and the accountList tag as listAccountsBetweenBranches, so
        // whatever receives that tag receives results from both methods.
        sendRequest(json, ApiRouteTable.identity(ApiRouteTable.accountListUrl), accountList);
    }

    /**
     * 查询转账账户列表
     * @param page
     * @param rp
     * @param outBranchId
     * @param inBranchId
     * @param isOut
     * @param showInitAccount
     * @param showStopedAccount
     * @throws JSONException
     */
    public void listAccountsBetweenBranches(int page,int rp,
                             String outBranchId,String inBranchId,
                             boolean isOut,boolean showInitAccount,
                             boolean showStopedAccount) throws JSONException {
        // Builds the same flag set as listAccounts, with isOut in the ShowPayAccount slot. It
        // sends OutBranchId and InBranchId instead of a single BranchId.
        JSONObject json = new JSONObject();
        json.put("Page", page);
        json.put("rp", rp);
        json.put("OutBranchId",outBranchId);
        json.put("ShowPayAccount", isOut ? "1" : "0");
        json.put("ShowStopAccount", showStopedAccount ? "1" : "0");
        json.put("IsPayEndDate", showInitAccount ? "1" : "0");
        json.put("InBranchId",inBranchId);
        sendRequest(json, ApiRouteTable.identity(ApiRouteTable.accountListUrl), accountList);
    }

    /**
     * 查询账户详细信息
     * @param accountId
     * @throws JSONException
     */
    public void queryAccountDetail(String accountId) throws JSONException {
        // The account lookup sends only AccountId and relies on the route to select the detail
        // query.
        JSONObject json = new JSONObject();
        json.put("AccountId", accountId);
        sendRequest(json, ApiRouteTable.identity(ApiRouteTable.queryAccountByIdUrl),
                queryAccountById);
    }

    /**
     * 添加账户
     * @param branchId
     * @param isIncome
     * @param accountId
     * @param accountNo
     * @param contactId
     * @param sobId
     * @param accountName
     * @param simpleAccountName
     * @param initAmt
     * @param isStoped
     * @param accountRemark
     * @param createUserId
     * @param showBalance
     * @throws JSONException
     */
    public void saveAccountInfo(String branchId,int isIncome,String accountId,
                                String accountNo,String contactId,String sobId,
                                String accountName,String simpleAccountName,String initAmt,
                                int isStoped,String accountRemark,
                                String createUserId,int showBalance) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("BranchId",branchId);
        json.put("AccountId", accountId);
        json.put("ContactId", contactId);
        json.put("AccountNumber", accountNo);
        json.put("SOBId", sobId);
        json.put("AccountName", accountName);
        json.put("AccountSimpleName", simpleAccountName);
        // initAmt arrives as text and is converted by FormatUtil.parseDoubleSafe into a JSON
        // number, so the server receives 100.5 rather than "100.5".
        json.put("InitAmt", FormatUtil.parseDoubleSafe(initAmt).doubleValue());
        // Only 1 and 0 produce an IsStop field. Any other value of isStoped, such as 2 or -1,
        // leaves IsStop out of the request entirely.
        if(isStoped == 1)
            json.put("IsStop", "1");
        else if(isStoped == 0)
            json.put("IsStop", "0");
        if(isIncome == 1){
            json.put("DefaultOption", "1");
        }else if(isIncome == 0){
            json.put("DefaultOption", "0");
        }
        json.put("AccountRemark", accountRemark);
        json.put("CreateUserId", createUserId);
        json.put("DefaultOption", isIncome);

        sendRequest(json, ApiRouteTable.identity(ApiRouteTable.saveAccountUrl), saveAccount);
    }

    /**
     * 转账
     * @param branchId
     * @param outAccountId
     * @param inAccountId
     * @param tranAmt
     * @param contactId
     * @param sobId
     * @param feeType
     * @param feeAmt
     * @param tranRemark
     * @param outDate
     * @param inDate
     * @param tranUser
     * @param createUserId
     * @throws JSONException
     */
    public void saveAccountTranInfo(String branchId,
                                    String outAccountId,String inAccountId,
                                    String tranAmt,String contactId,String sobId,
                                    String feeType,String feeAmt,
                                    String tranRemark, String outDate,String inDate,
                                    String tranUser,String createUserId) throws JSONException {
        // Amounts and dates stay strings exactly as the caller formatted them. Nothing here parses
        // tranAmt, feeAmt, outDate or inDate, unlike saveAccountInfo, which converts its initial
        // amount.
        JSONObject json = new JSONObject();
        json.put("OutAccountId", outAccountId);
        json.put("InAccountId", inAccountId);
        json.put("TranAmt", tranAmt);
        json.put("SOBId", sobId);
        json.put("ContactId", contactId);
        json.put("FeeType", feeType);
        json.put("FeeAmt", feeAmt);
        json.put("TranRemark",tranRemark);
        json.put("OutDate", outDate);
        json.put("CreateUserId",createUserId);
        json.put("InDate",inDate);
        json.put("TranUser", tranUser);
        json.put("BranchId",branchId);
        sendRequest(json, ApiRouteTable.identity(ApiRouteTable.saveAccountTranUrl), saveAccountTran);
    }

    /**
     * 查询账户数量
     */
    public void queryAccountCount(){
        // The body is an empty object with no filter or user field. Because nothing is put, this
        // method has no JSONException clause.
        JSONObject json = new JSONObject();
        sendRequest(json, ApiRouteTable.identity(ApiRouteTable.queryAccountCountUrl),
                queryAccountCount);
    }

    /**
     * 根据ID删除账户
     * @param accountId
     * @throws JSONException
     */
    public void removeAccountById(String accountId) throws JSONException {
        // Deletion sends only the id; the route and the removeAccount tag are what identify the
        // call.
        JSONObject json = new JSONObject();
        json.put("AccountId", accountId);
        sendRequest(json, ApiRouteTable.identity(ApiRouteTable.removeAccountUrl),
                removeAccount);
    }

    /**
     * 根据ID删除转账
     * @param tranId
     * @throws JSONException
     */
    public void removeAccountTranById(String tranId) throws JSONException {
        // Works like removeAccountById, but keys the body by TranId so that it targets a transfer
        // record.
        JSONObject json = new JSONObject();
        json.put("TranId", tranId);
        sendRequest(json, ApiRouteTable.identity(ApiRouteTable.removeAccountTranUrl),
                removeAccountTran);
    }
}
