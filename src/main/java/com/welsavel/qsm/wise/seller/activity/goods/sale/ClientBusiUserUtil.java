/*
 * Keeps the salesperson linked to one client as plain strings and answers whether the signed-in
 * user may act on that client. The fields are filled by one of three loaders: a JSON object with
 * unprefixed keys, a JSON object with "Client"-prefixed keys, or Intent extras.
 * queryClientInfoByName only fetches data by name, and the caller must feed the response into a
 * loader before the checks mean anything. hasUser, isNowUser and isBranchOK read the shared
 * fields, and canSave combines hasUser and isNowUser with product type and a permission.
 */
package com.welsavel.qsm.wise.seller.activity.goods.sale;

import android.content.Intent;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.SuccessCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientBusiUserUtil {
    private BaseActivity activity;
    /**
     * All fields start as empty strings, and reset restores that, so the equals checks below run
     * on empty values before any loader has run.
     */
    private String busiUserId = "";
    private String busiUserName = "";
    private String busiUserStatus = "";
    private String busiUserIsDel = "";
    private String busiUserType = "";
    private String branchId = "";
    private String isShared = "";

    public ClientBusiUserUtil(BaseActivity activity) {
        this.activity = activity;
    }

    public String getClientBusiUserId() {
        return busiUserId;
    }

    public void setClientBusiUserId(String busiUserId) {
        this.busiUserId = busiUserId;
    }

    public String getClientBusiUserName() {
        return busiUserName;
    }

    public String getClientBusiUserType() {
        return busiUserType;
    }

    public String getClientBranchId() {
        return branchId;
    }

    /**
     * Posts {"ClientName": clientName} to the client-by-name endpoint and hands the response only
     * to the callback; no field here changes.
     */
    public void queryClientInfoByName(String clientName, SuccessCallBack successCallBack) {
        JSONObject param = new JSONObject();
        try {
            param.put("ClientName", clientName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance(activity).request(successCallBack, param, "User/Client/QueryClientByName");
    }

    /**
     * Under product type 2 this returns at once and leaves every field as it was.
     */
    public void setData(JSONObject clientInfo) {
        if (BusiUtil.getProductType() == 2) {
            return;
        }
        busiUserId = BusiUtil.getValue(clientInfo, "BusiUserId");
        busiUserName = BusiUtil.getValue(clientInfo, "BusiUserName");
        busiUserStatus = BusiUtil.getValue(clientInfo, "BusiUserStatus");
        busiUserIsDel = BusiUtil.getValue(clientInfo, "BusiUserIsDel");
        busiUserType = BusiUtil.getValue(clientInfo, "BusiUserType");
        branchId = BusiUtil.getValue(clientInfo, "BranchId");
        isShared = BusiUtil.getValue(clientInfo, "IsShared");
    }

    /**
     * Same as setData(JSONObject) but reads "Client"-prefixed keys, except BranchId and IsShared,
     * which keep their plain names.
     */
    public void setClientData(JSONObject clientInfo) {
        if (BusiUtil.getProductType() == 2) {
            return;
        }
        busiUserId = BusiUtil.getValue(clientInfo, "ClientBusiUserId");
        busiUserName = BusiUtil.getValue(clientInfo, "ClientBusiUserName");
        busiUserStatus = BusiUtil.getValue(clientInfo, "ClientBusiUserStatus");
        busiUserIsDel = BusiUtil.getValue(clientInfo, "ClientBusiUserIsDel");
        busiUserType = BusiUtil.getValue(clientInfo, "ClientBusiUserType");
        branchId = BusiUtil.getValue(clientInfo, "BranchId");
        isShared = BusiUtil.getValue(clientInfo, "IsShared");
    }

    /**
     * Unlike the JSON loaders this one does not check the product type; a null intent leaves every
     * field unchanged.
     */
    public void setData(Intent intent) {
        if (intent == null) {
            return;
        }
        busiUserId = BusiUtil.getValueFromIntent(intent, "BusiUserId");
        busiUserName = BusiUtil.getValueFromIntent(intent, "BusiUserName");
        busiUserStatus = BusiUtil.getValueFromIntent(intent, "BusiUserStatus");
        busiUserIsDel = BusiUtil.getValueFromIntent(intent, "BusiUserIsDel");
        busiUserType = BusiUtil.getValueFromIntent(intent, "BusiUserType");
        branchId = BusiUtil.getValueFromIntent(intent, "BranchId");
        isShared = BusiUtil.getValueFromIntent(intent, "IsShared");
    }

    /**
     * Only the stored id is lowercased before it is compared with the login user id. The result is
     * always false under product type 2.
     */
    public boolean isNowUser() {
        return busiUserId.toLowerCase().equals(UserLoginInfo.getInstances().getUserId())
                && BusiUtil.getProductType() != 2;
    }

    //有关联业务员，且业务员未禁用或删除
    public boolean hasUser() {
        return StringUtil.isStringNotEmpty(busiUserId) && !isUserLock() && !isUserDel();
    }

    /**
     * The flag counts as set only for the exact string "1"; an empty value means not deleted.
     */
    public boolean isUserDel() {
        return busiUserIsDel.equals("1");
    }

    public boolean isUserLock() {
        return busiUserStatus.equals("1");
    }

    /**
     * The match ignores case on both sides, for example "AB12" matches a stored "ab12".
     */
    public boolean isSameUser(String busiUserId) {
        return busiUserId.toLowerCase().equals(this.busiUserId.toLowerCase());
    }

    /**
     * The checks run in order and the first one that passes allows saving. Example: product type
     * 0, no Perm_LookOtherClient, an active salesperson "u1", and a logged-in "u2": every check
     * fails, so the result is false.
     */
    public boolean canSave() {
        if (BusiUtil.getProductType() == 2) {
            return true;
        }
        if (BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)) {
            return true;
        }
        if (!hasUser()) {//无可用业务人员
            return true;
        }
        if (isNowUser()) {//我自己
            return true;
        }
        return false;
    }

    public boolean isSaleGuider() {
        return busiUserType.equals("1");
    }

    /**
     * After reset, hasUser is false, so canSave allows saving.
     */
    public void reset() {
        busiUserId = "";
        busiUserName = "";
        busiUserStatus = "";
        busiUserIsDel = "";
        busiUserType = "";
        branchId = "";
        isShared = "";
    }

    /**
     * Only product type 1 restricts by branch. Example: type 1, IsShared "0", stored branch "B1",
     * argument "b1" gives true, because both sides are lowercased.
     */
    public boolean isBranchOK(String clientBranchId) {
        return BusiUtil.getProductType() != 1
                || isShared.equals("1")//共享客户
                || clientBranchId.toLowerCase().equals(branchId.toLowerCase());
    }
}
