/*
 * Saves, queries and deletes search-history entries, each through a literal OverallSearch route
 * and an action key held in a static constant. Unlike the other request classes beside it, it
 * extends CommonBusinessRequest rather than RequestDispatcher.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.CommonBusinessRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class OverallSearchBusiness extends CommonBusinessRequest{

    /**
     * These are the action keys passed to sendRequest, each prefixed with the class name.
     */
    public static String saveSearchHistory = "OverallSearchBusiness.ACT_saveSearchHistory";
    public static String querySearchHistory = "OverallSearchBusiness.ACT_querySearchHistory";
    public static String deleteSearchHistory = "OverallSearchBusiness.ACT_deleteSearchHistory";

    public OverallSearchBusiness(BaseActivity activity) {
        super(activity);
    }

    public void saveSearchHistory(String hisKey, String hisType) throws JSONException{
        JSONObject reqObj = new JSONObject();
        reqObj.put("HisKey", hisKey);
        reqObj.put("HisType", hisType);
        String url = ApiRouteTable.identity("OverallSearch/SaveSearchHistory");
        sendRequest(reqObj, url, saveSearchHistory);
    }

    public void querySearchHistory(String hisKey, String hisType) throws JSONException{
        JSONObject reqObj = new JSONObject();
        reqObj.put("HisType", hisType);
        reqObj.put("HisKey", hisKey);
        String url = ApiRouteTable.identity("OverallSearch/QuerySearchHistoryList");
        sendRequest(reqObj, url, querySearchHistory);
    }

    /**
     * Sends only HisType; no HisKey is included in the body.
     */
    public void deleteSearchHistory(String hisType) throws JSONException{
        JSONObject reqObj = new JSONObject();
        reqObj.put("HisType", hisType);
        String url = ApiRouteTable.identity("OverallSearch/DeleteSearchHistoryList");
        sendRequest(reqObj, url, deleteSearchHistory);
    }
}
