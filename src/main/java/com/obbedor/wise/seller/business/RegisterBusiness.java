/*
 * Builds JSON bodies for the registration flow: a new session, account registration, an SMS
 * verification code request, and phone registration with or without WeChat details. Except for
 * newSession, each method maps BusiUtil.getProductType() to a ProductVersion string. The three
 * submit methods also pass the body through initLoginAndRegistJSONObject before sending. The
 * WeChat variant reuses the plain phone path and tag. Every method lets a JSONException propagate
 * to its caller.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterBusiness  extends BaseBusiness {

    /**
     * Two tags use a Register. prefix and two use RegisterBusiness., so compare replies against
     * these constants rather than retyping the strings.
     */
    public static String ACT_NewSession = "RegisterBusiness.NewSession";
    public static String ACT_Submit = "RegisterBusiness.Submit";
    public static String ACT_RegisterYzm = "Register.Yzm";
    public static String ACT_RegisterSubmitPhone = "Register.SubmitPhone";


    public RegisterBusiness(BaseActivity context) {
        super(context);
    }

    /**
     * Sends only the app id. registerSubmit takes a SessionId parameter, and this class keeps no
     * session state, so any session id has to be carried by the caller.
     */
    public void newSession()throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AppId", BusiUtil.getAppId());

        requestServer(json, APPUrl.getTransPath("Register/NewSession"), ACT_NewSession);
    }

    public void registerSubmit(String ContactCode,String ContactName,String ContactIndustry,String Email,String UserCode
            ,String UserName,String LoginPassword,String ReLoginPassword,String VerifyCode,String SessionId)throws JSONException {

        JSONObject json = new JSONObject();
        json.put("ContactCode", ContactCode);
        json.put("ContactName", ContactName);
        json.put("ContactIndustry", ContactIndustry);
        json.put("Email", Email);
        json.put("UserCode", UserCode);
        json.put("UserName", UserName);
        json.put("LoginPassword", LoginPassword);
        json.put("ReLoginPassword", ReLoginPassword);
        //判断版本类型
        if (StringUtil.intToString(BusiUtil.getProductType()).equals("0")){
            json.put("ProductVersion","1");
        }else if ("1".equals(StringUtil.intToString(BusiUtil.getProductType()))){
            json.put("ProductVersion", "2");
        }else {
            json.put("ProductVersion", "3");
        }
        json.put("VerifyCode", VerifyCode);
        json.put("SessionId", SessionId);

        // Runs after every field is in place and before requestServer, so whatever it does to the
        // body happens before sending.
        initLoginAndRegistJSONObject(json);
        requestServer(json, APPUrl.getTransPath("Register/Submit"), ACT_Submit);
    }

    /** 申请短信确认验证码*/
    public void getRegisterVericode(String ContactPhone) throws JSONException{
        //手机号
        JSONObject json = new JSONObject();
        // Unlike the submit calls, this body does not go through initLoginAndRegistJSONObject.
        json.put("ContactPhone", ContactPhone);
        //判断版本类型
        if(BusiUtil.getProductType()==0){
            // Same mapping as registerSubmit, written as int comparisons: 0 gives "1", 1 gives
            // "2", and anything else gives "3".
            json.put("ProductVersion","1");
        }else if(1==BusiUtil.getProductType()){
            json.put("ProductVersion", "2");
        }else {
            json.put("ProductVersion", "3");
        }

        requestServer(json, APPUrl.getTransPath("Register/Yzm"), ACT_RegisterYzm);
    }
    /**
     * 手机注册
     * @param ContactPhone 联系电话号码
     * @param ContactIndustry 行业
     * @param LoginPassword 登录密码
     * @param ReLoginPassword 登录密码确认
     * @param VerifyCode 验证码
     * @param ContactName 企业名称
     * @param LinkMan 联系人
     * @param LinkTel 联系方式
     * @param InviteContactName 邀请码
     * @throws JSONException
     */
    public void registerSubmitPhone(String ContactPhone,String ContactIndustry,String LoginPassword,String ReLoginPassword,String VerifyCode
            ,String ContactName,String LinkMan,String LinkTel,String InviteContactName)throws JSONException {

        JSONObject json = new JSONObject();
        json.put("ContactPhone", ContactPhone);
        json.put("LoginPassword", LoginPassword);
        json.put("ContactIndustry", ContactIndustry);
        json.put("ReLoginPassword", ReLoginPassword);
        // The code is trimmed, so surrounding spaces are dropped; a null VerifyCode throws
        // NullPointerException here.
        json.put("VerifyCode", VerifyCode.trim());
        json.put("LinkMan", LinkMan);
        // gpsAddress wins when it is non-empty. Otherwise ipAddress is sent, and if that is null,
        // put drops the RegisterAddress key.
        if(StringUtil.isStringNotEmpty(APPConstants.gpsAddress)){//如果获取到定位地址
            json.put("RegisterAddress", APPConstants.gpsAddress); //注册地址 GPS坐标点，此值优先于IP
        }else{
            json.put("RegisterAddress", APPConstants.ipAddress); //注册地址 IP
        }

        json.put("InviteContactName", InviteContactName);
        //判断版本类型
        if(BusiUtil.getProductType()==0){
            json.put("ProductVersion","1");
        }else if(1==BusiUtil.getProductType()){
            json.put("ProductVersion", "2");
        }else {
            json.put("ProductVersion", "3");
        }
        json.put("LinkTel", LinkTel);
        json.put("ContactName", ContactName);

        initLoginAndRegistJSONObject(json);
        // Tagged ACT_RegisterSubmitPhone, the same tag and path that registerSubmitPhoneAndWX
        // uses.
        requestServer(json, APPUrl.getTransPath("Register/SubmitPhone"), ACT_RegisterSubmitPhone);
    }

    /**
     * 手机注册（带微信信息）
     * @param ContactPhone 联系电话号码
     * @param ContactIndustry 行业
     * @param LoginPassword 登录密码
     * @param ReLoginPassword 登录密码确认
     * @param VerifyCode 验证码
     * @param ContactName 企业名称
     * @param LinkMan 联系人
     * @param LinkTel 联系方式
     * @param InviteContactName 邀请码
     * @param WXNickName 微信昵称
     * @param WXHeadImgUrl 微信头像地址
     * @param WXUnionId 微信UnionId
     * @throws JSONException
     */
    public void registerSubmitPhoneAndWX(String ContactPhone,String ContactIndustry,String LoginPassword,String ReLoginPassword,
                                         String VerifyCode,String ContactName,String LinkMan,String LinkTel,String InviteContactName,String WXNickName,
                                         String WXHeadImgUrl,String WXUnionId)throws JSONException {

        JSONObject json = new JSONObject();
        json.put("ContactPhone", ContactPhone);
        json.put("LoginPassword", LoginPassword);
        json.put("ContactIndustry", ContactIndustry);
        json.put("ReLoginPassword", ReLoginPassword);
        // Trimmed as in registerSubmitPhone, and it throws in the same way on null.
        json.put("VerifyCode", VerifyCode.trim());
        json.put("LinkMan", LinkMan);
        if(StringUtil.isStringNotEmpty(APPConstants.gpsAddress)){//如果获取到定位地址
            json.put("RegisterAddress", APPConstants.gpsAddress); //注册地址 GPS坐标点，此值优先于IP
        }else{
            json.put("RegisterAddress", APPConstants.ipAddress); //注册地址 IP
        }

        json.put("InviteContactName", InviteContactName);
        //判断版本类型
        if(BusiUtil.getProductType()==0){
            json.put("ProductVersion","1");
        }else if(1==BusiUtil.getProductType()){
            json.put("ProductVersion", "2");
        }else if(2==BusiUtil.getProductType()){
            json.put("ProductVersion", "3");
        }else{
            json.put("ProductVersion", "51");
        }
        json.put("LinkTel", LinkTel);
        json.put("ContactName", ContactName);
        // The three WeChat fields are sent as passed; a null one is dropped from the body by put.
        json.put("WXNickName", WXNickName);
        json.put("WXHeadImgUrl", WXHeadImgUrl);
        json.put("WXUnionId", WXUnionId);

        initLoginAndRegistJSONObject(json);
        // Same path and tag as registerSubmitPhone, so a reply handler cannot tell the two calls
        // apart by tag.
        requestServer(json, APPUrl.getTransPath("Register/SubmitPhone"), ACT_RegisterSubmitPhone);
    }
}
