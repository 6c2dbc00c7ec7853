/*
 * Asks a URL chosen by the caller for one of two tokens, with ClientType fixed at "1". The WBG
 * request also adds the logged-in contact name, read from the UserLoginInfo singleton at the
 * moment of the call. Each reply is tagged with its own ACT_ constant.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.business.BaseBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class PYGBusiness extends BaseBusiness {

    public static String ACT_GetPYGToken = "ACT_GetPYGToken";
    public static String ACT_GetWBGToken = "ACT_GetWBGToken";

    public PYGBusiness(BaseActivity context) {
        super(context);
    }

    public void getPYGToken(String url) throws JSONException {
        JSONObject json = new JSONObject();
        //客户端类型
        json.put("ClientType", "1");
        // The URL is used exactly as passed; no APPUrl path is built here.
        requestServer(json, url, ACT_GetPYGToken);
    }

    public void getWBGToken(String url) throws JSONException {
        JSONObject json = new JSONObject();
        //客户端类型
        json.put("ClientType", "1");
        json.put("ContactName", UserLoginInfo.getInstances().getContactName());
        requestServer(json, url, ACT_GetWBGToken);
    }
}
