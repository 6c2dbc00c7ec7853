/*
 * Reports one view of a push item by posting its Id and a fixed TransId to whatever URL the caller
 * passes, tagged with ACT_UpdatePushLookTimes.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.business.BaseBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBusiness extends BaseBusiness {

    public static String ACT_UpdatePushLookTimes = "ACT_UpdatePushLookTimes";

    public PushBusiness(BaseActivity context) {
        super(context);
    }

    public void updatePushLookTimes(String url, String id) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Id", id);
        //事务ID
        json.put("TransId", "addPushViewCountLogic");

        // The URL is used as given, and nothing from APPUrl is added.
        requestServer(json, url, ACT_UpdatePushLookTimes);
    }
}
