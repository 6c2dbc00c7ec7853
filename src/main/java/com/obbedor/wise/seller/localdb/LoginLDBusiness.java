/*
 * Offline login and account-existence checks against the local user store. localLogin succeeds
 * either when the login flag in UserLoginInfo is already set or when a DES-encrypted password
 * matches sys_local_user. On success it delegates to LoginBusiness.getLoginData and adds SOBState
 * from cp_sob to the returned Data. checkAccountIsExist only tests whether a local row exists for
 * the login name.
 */
package com.obbedor.wise.seller.localdb;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.db.BaseLDBusiness;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.security.DesSecurity;
import com.obbedor.wise.seller.business.LoginBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginLDBusiness extends BaseLDBusiness {

    public JSONObject localLogin(JSONObject data){
        JSONObject result = new JSONObject();

        try {
            String userPhone = data.getString("UserPhone");
            String password = data.getString("password");
            if(data.has("pic"))
                data.getString("pic");
            int success = 0;
            String storedPwd;
            // When the login flag is already set, no password is checked.
            if(UserLoginInfo.getInstances().getLoginFlag())
                success = 1;
            else {
                // Quotes in the phone are doubled for the SQL literal. No row, or a row without
                // login_password, leaves success at 0.
                JSONObject jo = LoginUserDBHelper.queryJSONObject("select login_password,pwd_type from sys_local_user where login_name='" + userPhone.replace("'", "''")+"'", null);
                if (jo != null && jo.has("login_password")) {
                    storedPwd = jo.getString("login_password");
                    // LoginType 0 encrypts with the default DesSecurity key, and 1 uses the
                    // password itself as the key. Any other LoginType matches nothing, and a
                    // missing LoginType throws into the outer catch. Encryption errors are logged
                    // and count as a mismatch.
                    switch (data.getInt("LoginType")) {
                        case 0:
                            try {
                                if (new DesSecurity().encrypt(password).equals(storedPwd))
                                    success = 1;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1:
                            try {
                                if (new DesSecurity(password).encrypt(password).equals(storedPwd))
                                    success = 1;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }
            String WXUnionId = BusiUtil.getValue(result,"WXUnionId");
            // A login is rejected only when there is no password match and WXUnionId is empty.
            if(success==0 && !StringUtil.isStringNotEmpty(WXUnionId)){
                //登录失败
                result.put(BusinessData.RP_Message,"用户名或者密码错误，请重新输入");
                result.put(BusinessData.RP_IsSuccess,false);
            }else{
                //登录成功
                BaseActivity.isLoginFromLocal = true;
                // isLoginFromLocal is set to true just before this call, and result is replaced
                // wholesale by its return value.
                result = new LoginBusiness(BaseActivity.baseAct).getLoginData(userPhone);
                JSONObject obj = result.getJSONObject("Data");
                // Data and its SOBId must be present; otherwise a JSONException ends in the catch,
                // which returns IsSuccess false with the exception text. The SOB id is stored in
                // UserLoginInfo before cp_sob is read.
                String sousid = obj.getString("SOBId");
                UserLoginInfo.getInstances().setSobId(sousid);
                JSONObject jo =DBHelper.queryJSONObject("select SOBState from cp_sob",null);
                // Without a cp_sob row, SOBState defaults to "1".
                obj.put("SOBState",jo!=null?jo.getString("SOBState"):"1");
                result.put("Data",obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                result.put(BusinessData.RP_IsSuccess,false);
                result.put("Message",e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return result;
    }

    public JSONObject checkAccountIsExist(JSONObject data){
        JSONObject result = new JSONObject();

        // Only JSONException is caught below, so other runtime errors from LoginUserDBHelper reach
        // the caller.
        try {
            String userLoginName = data.getString("UserLoginName");
            // Only the existence of a row with this login name is tested; no password is compared.
            Object obj = LoginUserDBHelper.queryJSONObject("Select * from sys_local_user where login_name = '"+userLoginName.replace("'", "''")+"'",null);
            if(obj != null){
                JSONObject tempData = new JSONObject();
                // A found account returns RP_IsSuccess true and Data.State 1, along with the same
                // message text localLogin uses for a failed password.
                tempData.put("State",1);
                result.put("Data",tempData);
                result.put(BusinessData.RP_Message,"用户名或者密码错误，请重新输入");
                result.put(BusinessData.RP_IsSuccess,true);
            }else{
                result.put(BusinessData.RP_Message,"当前没有您的账户数据，请于联网状态下登录并同步数据。");
                result.put(BusinessData.RP_IsSuccess,false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            try {
                result.put(BusinessData.RP_IsSuccess,false);
                result.put(BusinessData.RP_Message,e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return result;
    }

}
