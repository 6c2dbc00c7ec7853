/*
 * Reports a view of a push item by sending its Id with the fixed TransId "addPushViewCountLogic".
 * The URL is supplied by the caller rather than taken from ApiRouteTable.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.request.RequestDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class PushLookBusiness extends RequestDispatcher{

    public PushLookBusiness(BaseActivity activity) {
        super(activity);
    }
    
    public static String updatePushLookTimes = "ACT_UpdatePushLookTimes";
    public void updateLookTimes(String iUrl,String Id) throws JSONException{
        JSONObject reqObj = new JSONObject();
        reqObj.put("Id", Id);
        reqObj.put("TransId", "addPushViewCountLogic");
        sendRequest(reqObj,iUrl,updatePushLookTimes);
    }
}
