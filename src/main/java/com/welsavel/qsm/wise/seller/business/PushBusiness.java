/*
 * Records that a push message was viewed by sending one request through the BaseBusiness request
 * helper.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBusiness extends BaseBusiness {
    /**
     * Action name handed to requestServer along with the view-count request.
     */
    public static String ACT_QueryBillStateByBillIdForWriteBack = "ACT_UpdatePushLookTimes";

    public PushBusiness(BaseActivity activity) {
        super(activity);
    }

    //推送查看业务，说是业务其实就一个请求接口
    public void updatePushLookTimes(String url, String id) throws JSONException {
        // Builds a body with the push Id and a fixed TransId, then sends it to the given url under
        // that action.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Id", id);
        jsonObject.put("TransId", "addPushViewCountLogic");
        requestServer(jsonObject, url, ACT_QueryBillStateByBillIdForWriteBack);
    }
}
