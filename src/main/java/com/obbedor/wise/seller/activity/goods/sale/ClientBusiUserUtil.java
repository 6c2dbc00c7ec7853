/*
 * Holds the salesperson assigned to a client on a sale screen and answers whether that assignment
 * allows saving. The fields are loaded from a JSON record (plain or Client-prefixed keys) or from
 * an Intent's extras, and reset() clears them. hasUser, isNowUser and canSave read those fields,
 * so they only give meaningful results after a setter has run. queryClientInfoByName only sends
 * the client name to the server and passes the reply to the caller's callback.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientBusiUserUtil {
	/**
	 * Used only to obtain the AsyncRequestUtil instance for queryClientInfoByName.
	 */
	private BaseActivity activity = null;
    /**
     * Every field starts as an empty string rather than null, so the equals and toLowerCase calls
     * below work before any setter has run.
     */
    private String busiUserId = "";
    private String busiUserName = "";
    private String busiUserStatus = ""; //1停用
    private String busiUserIsDel = "";   //1已经删除
    private String busiUserType = "";  //1业务员
    private String branchId = "";
    private String isShared = "";

    public ClientBusiUserUtil(BaseActivity activity){
        this.activity = activity;
    }

    public void setClientBusiUserId(String clientBusiUserId){
        this.busiUserId = clientBusiUserId;
    }

    public String getClientBusiUserId(){
        return busiUserId;
    }

    public String getClientBusiUserName(){
        return busiUserName;
    }

    public String getClientBusiUserType() {
        return busiUserType;
    }

    public String getClientBranchId(){
        return branchId;
    }

    public void queryClientInfoByName(String clientName, SuccessCallBack successCallBack){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ClientName", clientName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No field is updated here; to load the reply, a caller passes the client record to
        // setData or setClientData.
        AsyncRequestUtil.getInstance(activity).request(successCallBack, jsonObject, APPUrl.URL_SaleAndStorage_QueryClientByName);
    }

    /**
     * Reads unprefixed keys; when the product type is 2 nothing is assigned and the previous
     * values stay, including ones left by an earlier call.
     */
    public void setData(JSONObject data){
        if(BusiUtil.getProductType() != 2){
            busiUserId = BusiUtil.getValue(data, "BusiUserId");
            busiUserName = BusiUtil.getValue(data, "BusiUserName");
            busiUserStatus = BusiUtil.getValue(data, "BusiUserStatus");
            busiUserIsDel = BusiUtil.getValue(data, "BusiUserIsDel");
            busiUserType = BusiUtil.getValue(data, "BusiUserType");
            branchId = BusiUtil.getValue(data, "BranchId");
            isShared = BusiUtil.getValue(data, "IsShared");
        }
    }

    /**
     * 从带Client前缀的字段读取业务员信息
     */
    public void setClientData(JSONObject data){
        // BranchId and IsShared are read without the Client prefix, unlike the other five keys; as
        // in setData, product type 2 leaves every field unchanged.
        if(BusiUtil.getProductType() != 2){
            busiUserId = BusiUtil.getValue(data, "ClientBusiUserId");
            busiUserName = BusiUtil.getValue(data, "ClientBusiUserName");
            busiUserStatus = BusiUtil.getValue(data, "ClientBusiUserStatus");
            busiUserIsDel = BusiUtil.getValue(data, "ClientBusiUserIsDel");
            busiUserType = BusiUtil.getValue(data, "ClientBusiUserType");
            branchId = BusiUtil.getValue(data, "BranchId");
            isShared = BusiUtil.getValue(data, "IsShared");
        }
    }

    /**
     * Unlike the JSON setters there is no product-type check here; only a null Intent leaves the
     * fields unchanged.
     */
    public void setData(Intent data){
        if(data != null){
            busiUserId = BusiUtil.getValueFromIntent(data, "BusiUserId");
            busiUserName = BusiUtil.getValueFromIntent(data, "BusiUserName");
            busiUserStatus = BusiUtil.getValueFromIntent(data, "BusiUserStatus");
            busiUserIsDel = BusiUtil.getValueFromIntent(data, "BusiUserIsDel");
            busiUserType = BusiUtil.getValueFromIntent(data, "BusiUserType");
            branchId = BusiUtil.getValueFromIntent(data, "BranchId");
            isShared = BusiUtil.getValueFromIntent(data, "IsShared");
        }
    }

    /**
     * Only the stored id is lowercased, so a match also needs the login id to be lowercase
     * already; product type 2 always gives false.
     */
    public boolean isNowUser() {
        return busiUserId.toLowerCase().equals(UserLoginInfo.getInstances().getUserId()) && BusiUtil.getProductType() != 2;
    }

    public boolean hasUser() {
        // Example: id "u7" with status "1" gives false because the user is locked; an empty id
        // gives false whatever the flags say.
        return StringUtil.isStringNotEmpty(busiUserId) && !isUserLock() && !isUserDel();
    }

    public boolean isUserDel(){
        return busiUserIsDel.equals("1");
    }

    public boolean isUserLock() {
        return busiUserStatus.equals("1");
    }

    public boolean isSameUser(String busiUserId){
        // Comparison ignores case on both sides; the argument must be non-null.
        return busiUserId.toLowerCase().equals(this.busiUserId.toLowerCase());
    }

    public boolean canSave(){
        // Example: product type 1, no Perm_LookOtherClient, id "u7" active and not deleted,
        // logged-in user "u9" gives false; after reset() it gives true because hasUser() is false.
        return BusiUtil.getProductType() == 2 || BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient) || !hasUser() || isNowUser();
    }

    public boolean isSaleGuider() {
        return busiUserType.equals("1");
    }

    public void reset(){
        busiUserId = "";
        busiUserName = "";
        busiUserStatus = "";
        busiUserIsDel = "";
        busiUserType = "";
        branchId = "";
        isShared = "";
    }

    public boolean isBranchOK(String branchId) {
        // Example: product type 1, IsShared "0", stored branch "B1" and argument "b1" gives true
        // through the case-insensitive match; any product type other than 1 always passes.
        return BusiUtil.getProductType() != 1 || isShared.equals("1") || branchId.toLowerCase().equals(this.branchId.toLowerCase());
    }
}
