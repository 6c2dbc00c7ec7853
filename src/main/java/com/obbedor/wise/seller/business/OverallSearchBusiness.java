/*
 * Sends search-history requests (save, query and delete) to fixed OverallSearch paths through the
 * requestServer inherited from CommonBusiness. Save and query post both the history key and the
 * type, while delete posts the type only. Each request carries its own ACT_ tag, prefixed with the
 * class name, so the replies can be told apart.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.CommonBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class OverallSearchBusiness extends CommonBusiness {
    /**
     * These tags are public static but not final, so any code can reassign them.
     */
    public static String ACT_saveSearchHistory = "OverallSearchBusiness.ACT_saveSearchHistory";
    public static String ACT_querySearchHistory = "OverallSearchBusiness.ACT_querySearchHistory";
    public static String ACT_deleteSearchHistory = "OverallSearchBusiness.ACT_deleteSearchHistory";

    public OverallSearchBusiness(BaseActivity context) {
        super(context);
    }

    public void saveSearchHistory(String key, String type) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("HisKey", key);
        json.put("HisType", type);
        requestServer(json, APPUrl.getTransPath("OverallSearch/SaveSearchHistory"), ACT_saveSearchHistory);
    }

    public void querySearchHistory(String key, String type) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("HisType", type);
        json.put("HisKey", key);
        requestServer(json, APPUrl.getTransPath("OverallSearch/QuerySearchHistoryList"), ACT_querySearchHistory);
    }

    /**
     * Only HisType is sent, so no key narrows the request.
     */
    public void deleteSearchHistory(String type) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("HisType", type);
        requestServer(json, APPUrl.getTransPath("OverallSearch/DeleteSearchHistoryList"), ACT_deleteSearchHistory);
    }
}
