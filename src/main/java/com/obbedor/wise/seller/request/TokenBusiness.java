/*
 * Requests two kinds of token, each from a URL the caller passes in rather than one resolved
 * through ApiRouteTable. Both bodies fix ClientType to "1", and each request uses its own action
 * key.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.request.RequestDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenBusiness extends RequestDispatcher{

    public TokenBusiness(BaseActivity activity) {
        super(activity);
    }
    
    public static String getPygToken = "ACT_GetPYGToken";
    public void getPygToken(String strUrl) throws JSONException {

        JSONObject reqObj = new JSONObject();

        reqObj.put("ClientType", "1");
        sendRequest(reqObj,strUrl,getPygToken);
    }
    
    public static String getWbgToken = "ACT_GetWBGToken";
    public void getWbgToken(String strUrl) throws JSONException {

        JSONObject reqObj = new JSONObject();
        reqObj.put("ClientType", "1");
        // Unlike getPygToken, this also sends the session's ContactName, read at call time.
        reqObj.put("ContactName", LoginSession.getInstance().getContactName());

        sendRequest(reqObj,strUrl,getWbgToken);
    }
}
