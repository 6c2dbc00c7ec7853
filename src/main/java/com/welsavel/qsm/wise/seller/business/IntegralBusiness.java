/*
 * Builds requests for a contact's points: the summary, a paged detail list, this month's sign-in
 * days, signing in, and completing a task. Every request reads ContactId from the UserLoginInfo
 * singleton at call time, so these calls depend on that singleton already holding the current
 * user. The value sent follows whoever is stored there at the moment of the call. Each method
 * posts its body through the inherited requestServer under its own action key, and no state is
 * kept between calls.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralBusiness extends BaseBusiness {

    public static String ACT_ContactPoint_queryPointDetail = "ACT_ContactPoint_queryPointDetail";
    public static String ACT_ContactPoint_queryPointDetailPage = "ACT_ContactPoint_queryPointDetailPage";
    public static String ACT_PointCurrentMonthSignDaysList = "ACT_PointCurrentMonthSignDaysList";
    public static String ACT_PointSign = "ACT_PointSign";
    public static String ACT_OverTask = "ACT_OverTask";

    public IntegralBusiness(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public void queryPointDetail() throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("ContactId", UserLoginInfo.getInstances().getContactId());
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/ContactPoint/QueryPointDetail"), ACT_ContactPoint_queryPointDetail);
    }

    /**
     * DetailType, Page and Rp are passed through as given, and their ranges are not checked here.
     */
    public void queryPointDetailPage(int detailType, int page, int rp) throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("ContactId", UserLoginInfo.getInstances().getContactId());
        jsontRequest.put("DetailType", detailType);
        jsontRequest.put("Page", page);
        jsontRequest.put("Rp", rp);
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/ContactPoint/QueryPointDetailPage"), ACT_ContactPoint_queryPointDetailPage);
    }

    public void queryPointCurrentMonthSignDaysList() throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("ContactId", UserLoginInfo.getInstances().getContactId());
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/ContactPoint/PointCurrentMonthSignDaysList"), ACT_PointCurrentMonthSignDaysList);
    }

    /**
     * Only ContactId is sent, so two calls in a row send two identical bodies to PointSign.
     */
    public void sign() throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("ContactId", UserLoginInfo.getInstances().getContactId());
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/ContactPoint/PointSign"), ACT_PointSign);
    }

    /**
     * Besides ContactId, adds the logged-in user's id as LoginUserId and the caller's TaskOrder
     * string.
     */
    public void overTask(String taskOrder) throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("ContactId", UserLoginInfo.getInstances().getContactId());
        jsontRequest.put("LoginUserId", UserLoginInfo.getInstances().getUserId());
        jsontRequest.put("TaskOrder", taskOrder);
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/ContactPoint/OverTask"), ACT_OverTask);
    }
}
