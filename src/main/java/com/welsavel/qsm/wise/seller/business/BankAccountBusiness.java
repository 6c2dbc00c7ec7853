/*
 * Builds JSON requests for bank and cash account operations and posts them through requestServer.
 * The operations are listing, initial-account listing, lookup by id and saving. Each request
 * carries one of the ACT_ tags so the response handler in the base business can tell the replies
 * apart. Paging is sent as Page (page number) and Rp (rows per page).
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.BusiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BankAccountBusiness extends BaseBusiness {

    /**
     * Action tags passed with each request. Both accountList overloads share
     * ACT_Account_AccountList, so their replies look alike to a handler.
     */
    public static final String ACT_Account_RemoveAccount = "LoadBusiness.RemoveAccount";
    public static final String ACT_Account_QueryAccountList = "LoadBusiness.QueryAccountList";
    public static final String ACT_Account_AccountList = "LoadBusiness.AccountLis";
    public static final String ACT_Account_QueryAccountById = "LoadBusiness.QueryAccountById";
    public static final String ACT_Account_QueryAccountTranList = "LoadBusiness.QueryAccountTranList";
    public static final String ACT_Account_SaveAccount = "LoadBusiness.SaveAccount";
    public static final String ACT_Account_QueryInitAccountList = "LoadBusiness.QueryInitAccountList";

    public BankAccountBusiness(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public void queryAccountList(int type, String searchKey,String branchId, int cpage, int pageSize)
            throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("SearchKey", searchKey);
        jo.put("BranchId", branchId);
        jo.put("Page", cpage);
        jo.put("Rp", pageSize);
        // The type argument is sent as IsMobile.
        jo.put("IsMobile", type);
        requestServer(jo, APPUrl.getTransPath("User/Account/QueryAccountList"), ACT_Account_QueryAccountList);
    }
    /**
     * 获取初始化账号列表
     * @param searchKey
     * @param cpage
     * @param pageSize
     * @throws JSONException
     */
    public void queryInitAccountList(String searchKey, int cpage, int pageSize) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("SearchKey", searchKey);
        jo.put("Page", cpage);
        jo.put("Rp", pageSize);
        requestServer(jo, APPUrl.getTransPath("User/Account/QueryInitAccountList"), ACT_Account_QueryInitAccountList);
    }
    public void accountList(int order, int cpage, int psize,String outbranchId, boolean isShowAccountOut,
                            boolean isInitAccount, boolean isShowStop) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("Page", cpage);
        jo.put("Rp", psize);
        // For product type 2, ShowPayAccount is the inverse of isInitAccount (true sends "0"). For
        // other products it follows isShowAccountOut.
        if (2 == BusiUtil.getProductType()) {
            jo.put("ShowPayAccount", isInitAccount ? "0" : "1");
        } else {
            jo.put("ShowPayAccount", isShowAccountOut ? "1" : "0");
        }
        jo.put("ShowStopAccount", isShowStop ? "1" : "0");
        // IsPayEndDate follows isInitAccount whatever the product type.
        jo.put("IsPayEndDate", isInitAccount ? "1" : "0");
        jo.put("BranchId", outbranchId);
        requestServer(jo, APPUrl.getTransPath("User/Account/AccountList"), ACT_Account_AccountList);
    }

    /**
     * 分页获取账号列表（现金账转账）
     *
     * @param cpage
     * @param psize
     * @throws JSONException
     */
    public void accountList(int cpage, int psize, String outbranchid, String initbranchid, boolean isShowAccountOut,
                            boolean isInitAccount, boolean isShowStop) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("Page", cpage);
        jo.put("Rp", psize);
        // This overload sends separate OutBranchId and InBranchId for transfers, and
        // ShowPayAccount always follows isShowAccountOut.
        jo.put("OutBranchId", outbranchid);
        jo.put("ShowPayAccount", isShowAccountOut ? "1" : "0");
        jo.put("ShowStopAccount", isShowStop ? "1" : "0");
        jo.put("IsPayEndDate", isInitAccount ? "1" : "0");
        jo.put("InBranchId", initbranchid);
        requestServer(jo, APPUrl.getTransPath("User/Account/AccountList"), ACT_Account_AccountList);
    }

    public void queryAccountById(String accountId) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("AccountId", accountId);
        requestServer(jo, APPUrl.getTransPath("User/Account/QueryAccountById"), ACT_Account_QueryAccountById);
    }

    /**
     * 保存账号
     */
    public void saveAccount(JSONObject jo) {
        // The caller builds the whole JSON body, so nothing here can throw JSONException.
        requestServer(jo, APPUrl.getTransPath("User/Account/SaveAccount"), ACT_Account_SaveAccount);
    }
}
