/*
 * Builds login requests for several sign-in routes, plus account-existence and password checks,
 * all posted through the inherited requestServer. Every login overload targets User/Login/Login
 * with the action key ACT_PhoneLogin, so that key alone does not tell which overload sent a
 * request. The overloads share a common tail: product type from a string resource, LoginType,
 * DeviceType, a 0/1 notification flag and a PushChannelId. Those that send UserLoginName also look
 * that name up in the SP_USERLOGIN_URL preferences and store the result on JoyinWiseApplication
 * before sending. removeLoginData deletes such an entry.
 */
package com.welsavel.qsm.wise.seller.business;

import android.content.SharedPreferences;
import android.os.Build;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.NotificationUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBusiness extends BaseBusiness {

    public static final String ACT_CheckLoginPassword = "ACT_CheckLoginPassword";
    public static final String ACT_CHECK_ACCOUNT_IS_EXIST = "ACT_CHECK_ACCOUNT_IS_EXIST";
    /**
     * Initialized to this, so getInstance returns the very object it is called on.
     */
    private LoginBusiness instance = this;
    public static String ACT_PhoneLogin = "LoginBusiness.LoginPhone";

    public LoginBusiness getInstance() {
        return instance;
    }

    public LoginBusiness(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * Sends loginName as both UserPhone and UserLoginName, and pwd as PassWord.
     */
    public void phoneLogin(String loginName, String pwd, int iosAndroid, String wxLoginUnionId) throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("UserPhone", loginName);
        jsontRequest.put("UserLoginName", loginName);
        jsontRequest.put("PassWord", pwd);
        jsontRequest.put("ProductType", activity.getResources().getString(R.string.product_type));
        jsontRequest.put("LoginType", iosAndroid);
        jsontRequest.put("DeviceType", BusiUtil.getDeviceType());
        // If notifications are turned off for the app, isNotificationEnabled returns false and the
        // key is sent as 0; otherwise it is sent as 1.
        jsontRequest.put("IsOpenSystemNofication", NotificationUtil.isNotificationEnabled(BaseActivity.baseContext) ? 1 : 0);
        // Prefers the push registration id held on JoyinWiseApplication. When that id is null or
        // empty, the device id from AndroidUtil is put under the same key instead.
        if (StringUtil.isStringNotEmpty(JoyinWiseApplication.Push_RegisterId)) {
            jsontRequest.put("PushChannelId", JoyinWiseApplication.Push_RegisterId);
        } else {
            jsontRequest.put("PushChannelId", AndroidUtil.getDeviceId(BaseActivity.baseContext));
        }
        // The flag starts true and is cleared only when no string is stored under loginName in the
        // SP_USERLOGIN_URL preferences. A name removed with removeLoginData therefore yields
        // false.
        boolean isHasLoalUserData = true;
        SharedPreferences userLoginUrdSP = activity.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, BaseActivity.MODE_PRIVATE);
        String userUrl = userLoginUrdSP.getString(loginName, null);
        if (userUrl == null) {
            isHasLoalUserData = false;
        }
        // Set before requestServer is called, so the flag already reflects this login name when
        // the request goes out.
        JoyinWiseApplication.setHasLoalUserData(isHasLoalUserData);
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/Login/Login"), ACT_PhoneLogin);
    }

    /**
     * Same body as the password login, with three differences: the second argument is sent as
     * ContactId rather than PassWord, IsFromSCRM is fixed to the string "1", and no LoginType is
     * added.
     */
    public void phoneLoginForSCRM(String loginName, String pwd, String fromSCRMMessage) throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("UserPhone", loginName);
        jsontRequest.put("UserLoginName", loginName);
        jsontRequest.put("ContactId", pwd);
        jsontRequest.put("ProductType", activity.getResources().getString(R.string.product_type));
        jsontRequest.put("IsFromSCRM","1");
        jsontRequest.put("DeviceType", BusiUtil.getDeviceType());
        jsontRequest.put("IsOpenSystemNofication", NotificationUtil.isNotificationEnabled(BaseActivity.baseContext) ? 1 : 0);
        if (StringUtil.isStringNotEmpty(JoyinWiseApplication.Push_RegisterId)) {
            jsontRequest.put("PushChannelId", JoyinWiseApplication.Push_RegisterId);
        } else {
            jsontRequest.put("PushChannelId", AndroidUtil.getDeviceId(BaseActivity.baseContext));
        }
        boolean isHasLoalUserData = true;
        SharedPreferences userLoginUrdSP = activity.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, BaseActivity.MODE_PRIVATE);
        String userUrl = userLoginUrdSP.getString(loginName, null);
        if (userUrl == null) {
            isHasLoalUserData = false;
        }
        JoyinWiseApplication.setHasLoalUserData(isHasLoalUserData);
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/Login/Login"), ACT_PhoneLogin);
    }

    /**
     * Adds WXNickName, WXHeadImgUrl and WXUnionId. WXUnionId takes its value from the wxLoginName
     * argument, not from wxLoginUnionId.
     */
    public void phoneLogin(String loginName, String pwd, int iosAndroid, String wxLoginUnionId, String wxNickName, String wxHeadImgUrl, String wxLoginName) throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("UserPhone", loginName);
        jsontRequest.put("UserLoginName", loginName);
        jsontRequest.put("WXNickName", wxNickName);
        jsontRequest.put("WXHeadImgUrl", wxHeadImgUrl);
        jsontRequest.put("WXUnionId", wxLoginName);
        jsontRequest.put("PassWord", pwd);
        jsontRequest.put("ProductType", activity.getResources().getString(R.string.product_type));
        jsontRequest.put("LoginType", iosAndroid);
        jsontRequest.put("DeviceType", BusiUtil.getDeviceType());
        jsontRequest.put("IsOpenSystemNofication", NotificationUtil.isNotificationEnabled(BaseActivity.baseContext) ? 1 : 0);
        if (StringUtil.isStringNotEmpty(JoyinWiseApplication.Push_RegisterId)) {
            jsontRequest.put("PushChannelId", JoyinWiseApplication.Push_RegisterId);
        } else {
            jsontRequest.put("PushChannelId", AndroidUtil.getDeviceId(BaseActivity.baseContext));
        }
        boolean isHasLoalUserData = true;
        SharedPreferences userLoginUrdSP = activity.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, BaseActivity.MODE_PRIVATE);
        String userUrl = userLoginUrdSP.getString(loginName, null);
        if (userUrl == null) {
            isHasLoalUserData = false;
        }
        JoyinWiseApplication.setHasLoalUserData(isHasLoalUserData);
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/Login/Login"), ACT_PhoneLogin);
    }


    /**
     * Like the first phoneLogin, but adds WXLoginUnionId, filled from the last argument,
     * wxLoginName.
     */
    public void phoneLogin(String loginName, String pwd, int iosAndroid, String wxLoginUnionId, String wxLoginName) throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("UserPhone", loginName);
        jsontRequest.put("UserLoginName", loginName);
        jsontRequest.put("WXLoginUnionId", wxLoginName);
        jsontRequest.put("PassWord", pwd);
        jsontRequest.put("ProductType", activity.getResources().getString(R.string.product_type));
        jsontRequest.put("LoginType", iosAndroid);
        jsontRequest.put("DeviceType", BusiUtil.getDeviceType());
        jsontRequest.put("IsOpenSystemNofication", NotificationUtil.isNotificationEnabled(BaseActivity.baseContext) ? 1 : 0);
        if (StringUtil.isStringNotEmpty(JoyinWiseApplication.Push_RegisterId)) {
            jsontRequest.put("PushChannelId", JoyinWiseApplication.Push_RegisterId);
        } else {
            jsontRequest.put("PushChannelId", AndroidUtil.getDeviceId(BaseActivity.baseContext));
        }
        boolean isHasLoalUserData = true;
        SharedPreferences userLoginUrdSP = activity.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, BaseActivity.MODE_PRIVATE);
        String userUrl = userLoginUrdSP.getString(loginName, null);
        if (userUrl == null) {
            isHasLoalUserData = false;
        }
        JoyinWiseApplication.setHasLoalUserData(isHasLoalUserData);
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/Login/Login"), ACT_PhoneLogin);
    }


    /**
     * Sends the first argument as WXCode, with no UserLoginName or PassWord. Unlike the overloads
     * above, it does not update the local-data flag on JoyinWiseApplication, so that flag keeps
     * whatever an earlier call set.
     */
    public void phoneLogin(String loginName, int iosAndroid, String pwd) throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("WXCode", loginName);
        jsontRequest.put("ProductType", activity.getResources().getString(R.string.product_type));
        jsontRequest.put("LoginType", iosAndroid);
        jsontRequest.put("DeviceType", BusiUtil.getDeviceType());
        jsontRequest.put("IsOpenSystemNofication", NotificationUtil.isNotificationEnabled(BaseActivity.baseContext) ? 1 : 0);
        if (StringUtil.isStringNotEmpty(JoyinWiseApplication.Push_RegisterId)) {
            jsontRequest.put("PushChannelId", JoyinWiseApplication.Push_RegisterId);
        } else {
            jsontRequest.put("PushChannelId", AndroidUtil.getDeviceId(BaseActivity.baseContext));
        }
        SharedPreferences userLoginUrdSP = activity.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, BaseActivity.MODE_PRIVATE);
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/Login/Login"), ACT_PhoneLogin);
    }

    /**
     * Sends only WXLoginUnionId plus the shared device fields, and leaves the local-data flag
     * untouched.
     */
    public void phoneLogin(String wxLoginUnionId, int iosAndroid) throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("WXLoginUnionId", wxLoginUnionId);
        jsontRequest.put("ProductType", activity.getResources().getString(R.string.product_type));
        jsontRequest.put("LoginType", iosAndroid);
        jsontRequest.put("DeviceType", BusiUtil.getDeviceType());
        jsontRequest.put("IsOpenSystemNofication", NotificationUtil.isNotificationEnabled(BaseActivity.baseContext) ? 1 : 0);
        if (StringUtil.isStringNotEmpty(JoyinWiseApplication.Push_RegisterId)) {
            jsontRequest.put("PushChannelId", JoyinWiseApplication.Push_RegisterId);
        } else {
            jsontRequest.put("PushChannelId", AndroidUtil.getDeviceId(BaseActivity.baseContext));
        }
        SharedPreferences userLoginUrdSP = activity.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, BaseActivity.MODE_PRIVATE);
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/Login/Login"), ACT_PhoneLogin);
    }

    /**
     * Same as the two-argument version, with an added NeedCheckConflict value. Java chooses this
     * overload over the (String, int, String) one when the third argument is an int.
     */
    public void phoneLogin(String loginName, int iosAndroid, int NeedCheckConflict) throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("WXLoginUnionId", loginName);
        jsontRequest.put("ProductType", activity.getResources().getString(R.string.product_type));
        jsontRequest.put("LoginType", iosAndroid);
        jsontRequest.put("NeedCheckConflict", NeedCheckConflict);
        String ma = Build.MANUFACTURER.toLowerCase();
        jsontRequest.put("DeviceType", BusiUtil.getDeviceType());
        jsontRequest.put("IsOpenSystemNofication", NotificationUtil.isNotificationEnabled(BaseActivity.baseContext) ? 1 : 0);
        if (StringUtil.isStringNotEmpty(JoyinWiseApplication.Push_RegisterId)) {
            jsontRequest.put("PushChannelId", JoyinWiseApplication.Push_RegisterId);
        } else {
            jsontRequest.put("PushChannelId", AndroidUtil.getDeviceId(BaseActivity.baseContext));
        }
        SharedPreferences userLoginUrdSP = activity.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, BaseActivity.MODE_PRIVATE);
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/Login/Login"), ACT_PhoneLogin);
    }

    /**
     * A JSONException from put is only printed, and the request is still sent with whatever keys
     * were already added. ProductVersion carries the value of BusiUtil.getProductType().
     */
    public void checkAccountIsExist(String userLoginName) {
        JSONObject jsontRequest = new JSONObject();
        try {
            jsontRequest.put("UserLoginName", userLoginName);
            jsontRequest.put("ProductVersion", BusiUtil.getProductType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/Common/CheckUserLoginNameIsExist"), ACT_CHECK_ACCOUNT_IS_EXIST);
    }

    /**
     * Sends the entered password under the key Password, spelled differently from PassWord in the
     * login bodies.
     */
    public void checkLoginPassword(String Password) throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("Password", Password);
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/Common/CheckLoginPassword"), ACT_CheckLoginPassword);
    }


    /**
     * Deletes the entry stored for the given login name from SP_USERLOGIN_URL. Because commit
     * writes synchronously, a login with that name made right afterwards finds no entry and sets
     * the local-data flag to false.
     */
    public void removeLoginData(final String user) {
        activity.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, activity.MODE_PRIVATE).edit().remove(user).commit();
    }
}
