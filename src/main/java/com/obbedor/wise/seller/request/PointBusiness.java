/*
 * Requests points data for the logged-in contact: the summary, a paged detail list, the days
 * signed this month, a sign-in and a task completion. Every body carries the ContactId read from
 * LoginSession when the method is called, so the session must be set up before any of these
 * methods is used.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.request.RequestDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

//积分业务逻辑类
public class PointBusiness extends RequestDispatcher {
    
    public PointBusiness(BaseActivity activity) {
        super(activity);
    }
    
    public static String queryPointDetail = "ACT_ContactPoint_queryPointDetail";
    public void loadPointDetail() throws JSONException {
        JSONObject reqObj = new JSONObject();
        reqObj.put("ContactId", LoginSession.getInstance().getContactId());
        String url = ApiRouteTable.identity(ApiRouteTable.queryPointDetailUrl);
        sendRequest(reqObj, url,queryPointDetail);
    }
    
    public static String queryPointDetailPage = "ACT_ContactPoint_queryPointDetailPage";
    /**
     * Passes detailType through as DetailType, and sends page and pageSize as Page and rp, like
     * the other paged lists.
     */
    public void loadPointDetailPage(int detailType, int page, int pageSize) throws JSONException {
        JSONObject reqObj = new JSONObject();
        reqObj.put("ContactId", LoginSession.getInstance().getContactId());
        reqObj.put("DetailType", detailType);
        reqObj.put("Page", page);
        reqObj.put("rp", pageSize);
        String url = ApiRouteTable.identity(ApiRouteTable.queryPointDetailPageUrl);
        sendRequest(reqObj, url,queryPointDetailPage);
    }
    
    public static String currentMonthSignDaysList = "ACT_PointCurrentMonthSignDaysList";
    public void loadCurrentMonthSignDays() throws JSONException {
        JSONObject reqObj = new JSONObject();
        reqObj.put("ContactId", LoginSession.getInstance().getContactId());
        String url = ApiRouteTable.identity(ApiRouteTable.pointCurrentMonthSignDaysListUrl);
        sendRequest(reqObj, url,currentMonthSignDaysList);
    }
    
    public static String pointSign = "ACT_PointSign";
    public void signPoint() throws JSONException {
        JSONObject reqObj = new JSONObject();
        reqObj.put("ContactId", LoginSession.getInstance().getContactId());
        String url = ApiRouteTable.identity(ApiRouteTable.pointSignUrl);
        sendRequest(reqObj, url,pointSign);
    }
    
    public static String overTask = "ACT_OverTask";
    /**
     * Besides the contact, sends the session's user id as LoginUserId and the caller's taskOrder
     * string.
     */
    public void overTask(String taskOrder) throws JSONException {
        JSONObject reqObj = new JSONObject();
        reqObj.put("ContactId", LoginSession.getInstance().getContactId());
        reqObj.put("LoginUserId", LoginSession.getInstance().getUserId());
        reqObj.put("TaskOrder", taskOrder);

        String url = ApiRouteTable.identity(ApiRouteTable.overTaskUrl);
        sendRequest(reqObj, url, overTask);
    }
}
