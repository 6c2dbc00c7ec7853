/*
 * Sends login-related requests and reads or removes per-user entries in the login
 * SharedPreferences file. The constructor stores itself in a static field, so getInstance returns
 * the most recently constructed object, or null before any exists. loginPhone builds the login
 * body and, before sending it, turns push on or off in the application depending on whether a
 * saved entry exists for the phone.
 */
package com.obbedor.wise.seller.request;

import android.content.SharedPreferences;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.request.RequestDispatcher;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBusiness extends RequestDispatcher{
    private static LoginBusiness instance; 


    public LoginBusiness(BaseActivity activity) {
        super(activity);
        instance = this;
    }
    
    public static LoginBusiness getInstance() {
        return instance;
    }
    
    public static String loginPhone = "LoginBusiness.LoginPhone";
    public void loginPhone(String mUserPhone ,String mPwd, String picData, int pwdType, String pushChannelId) throws JSONException {
        JSONObject reqObj = new JSONObject();
        reqObj.put("UserPhone", mUserPhone);
        reqObj.put("password", mPwd);
        reqObj.put("IsManyStores", activity.getResources().getString(R.string.product_type));
        reqObj.put("pic", picData);
        reqObj.put("LoginType", pwdType);
        // 按设备品牌选择推送通道类型
        if(AndroidUtil.getDeviceBrand().toLowerCase().indexOf("mi") > -1){
            // The brand is lowercased and tested for substrings in this order: "mi" gives 32, then
            // "honor" or "huawei" gives 31, and anything else gives 3. A brand containing both
            // "mi" and "huawei" gets 32 because the first test wins.
            reqObj.put("DeviceType", 32);
        }else if(AndroidUtil.getDeviceBrand().toLowerCase().indexOf("honor") > -1 || AndroidUtil.getDeviceBrand().toLowerCase().indexOf("huawei") > -1){
            reqObj.put("DeviceType", 31);
        }else{
            reqObj.put("DeviceType", 3);
        }

        reqObj.put("PushChannelId", pushChannelId);

        addClientInfo(reqObj);

        String url = ApiRouteTable.identity("LoginPhone/LoginPhone");

        SharedPreferences prefs = activity.getSharedPreferences(
                AppConfig.userLoginsPrefName, activity.MODE_PRIVATE);
        // Saved entries are keyed by phone number, and push is enabled only when such an entry
        // exists. This is set before the request is sent, not when its reply arrives.
        String checkpass = prefs.getString(mUserPhone, null);
        LogUtil.info("TAG","check:"+(checkpass!=null));
        JoyinWiseApplication.setPushEnabled(checkpass!=null);

        sendRequest(reqObj, url, loginPhone);
    }
    
    public static String loginPhoneSimulate = "LoginBusiness.LoginPhone_Simulate";

    
    /**
     * Passes the literal action key "ACT_CheckLoginPassword" rather than a static constant.
     */
    public void checkLoginPassword(String password) throws JSONException{
        JSONObject reqObj = new JSONObject();
        reqObj.put("Password", password);
        String url = ApiRouteTable.identity(ApiRouteTable.checkLoginPasswordUrl);
        sendRequest(reqObj,url,"ACT_CheckLoginPassword");
    }
    
    /**
     * Returns the saved JSON for LoginName. When there is no entry or its text does not parse, it
     * returns an empty JSONObject, never null.
     */
    public JSONObject loadSavedJson(String LoginName){
        JSONObject checkobj = new JSONObject();
        SharedPreferences prefs = this.activity.getSharedPreferences(
                AppConfig.userLoginsPrefName, this.activity.MODE_PRIVATE);
        Map<String,String> mpValues =(Map<String, String>) prefs.getAll();
        try {
            String saved = mpValues.get(LoginName);
            if (saved != null) {
                checkobj = new JSONObject(saved);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return checkobj;
    }
    
  //清除用户名密码
    public void removeSaved(String LoginName){
        // commit writes synchronously; its boolean result is ignored.
        SharedPreferences sharedPreferences = this.activity.getSharedPreferences(
                AppConfig.userLoginsPrefName, this.activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器 
        editor.remove(LoginName);
        editor.commit();//提交修改  
        
    }
}
