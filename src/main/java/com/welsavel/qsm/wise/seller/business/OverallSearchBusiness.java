/*
 * Saves, lists and clears search history through the requestServer inherited from CommonBusiness,
 * each under its own action key. Save and query send the same HisKey and HisType pair, while
 * delete sends only HisType. No state is kept between calls, so they can be made in any order.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.CommonBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class OverallSearchBusiness extends CommonBusiness {

    public static String ACT_querySearchHistory = "OverallSearchBusiness.ACT_querySearchHistory";
    public static String ACT_saveSearchHistory = "OverallSearchBusiness.ACT_saveSearchHistory";
    public static String ACT_deleteSearchHistory = "OverallSearchBusiness.ACT_deleteSearchHistory";

    public OverallSearchBusiness(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * Both values go in as given. A null hisKey would leave HisKey out of the body, since
     * JSONObject.put removes a name whose value is null.
     */
    public void saveSearchHistory(String hisKey, String hisType) throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("HisKey", hisKey);
        jsontRequest.put("HisType", hisType);
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/OverallSearch/SaveSearchHistory"), ACT_saveSearchHistory);
    }

    public void querySearchHistory(String hisKey, String hisType) throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("HisType", hisType);
        jsontRequest.put("HisKey", hisKey);
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/OverallSearch/QuerySearchHistoryList"), ACT_querySearchHistory);
    }

    /**
     * Only HisType is sent, so the request names a whole history type rather than a single key.
     */
    public void deleteSearchHistory(String hisType) throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("HisType", hisType);
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/OverallSearch/DeleteSearchHistoryList"), ACT_deleteSearchHistory);
    }

}
