/*
 * Builds JSON request bodies for the IN and OUT detail queries and for a paged serial-number
 * selection. Each body goes to the inherited requestServer, together with a path from
 * APPUrl.getTransPath and one of the class's action-key constants. The only state kept is the
 * activity passed to the constructor, and the calls need no particular order.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class IOBusiness extends BaseBusiness {

    public static final String ACT_IO_IN_List = "IOBusiness.QueryIOINList";
    public static final String ACT_IO_IN_Detail = "IOBusiness.QueryIOINDetail";
    public static final String ACT_IO_OUT_Detail = "IOBusiness.QueryIOOUTDetail";

    public static final String ACT_IO_IN_WriteBack = "IOBusiness.IOINWriteBack";
    public static final String ACT_IO_IN_Save = "IOBusiness.QueryIOINSave";
    public static final String ACT_IO_OUT_Save = "IOBusiness.QueryIOOUTSave";


    public IOBusiness(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public static String ACT_IO_SN_Select = "IOBusiness.IOSNSelect";

    /**
     * Sends IOState and IOId to QueryIOINDetail. queryIOOutDetail below sends the same two keys
     * and differs only in its path and action key.
     */
    public void queryIOInDetail(String ioState, String id) throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("IOState", ioState);
        jsontRequest.put("IOId", id);
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/IO/QueryIOINDetail"), ACT_IO_IN_Detail);
    }

    public void queryIOOutDetail(String ioState, String id) throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("IOState", ioState);
        jsontRequest.put("IOId", id);
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/IO/QueryIOOUTDetail"), ACT_IO_OUT_Detail);
    }

    /**
     * SearchKey, Id, Type, Page and Rp are forwarded unchanged, and nothing here checks the page
     * number or page size.
     */
    public void queryIOSNList(String searchKey, String id, String type, int page, int rp) throws JSONException {
        JSONObject jsontRequest = new JSONObject();
        jsontRequest.put("SearchKey", searchKey);
        jsontRequest.put("Id", id);
        jsontRequest.put("Type", type);
        jsontRequest.put("Page", page);
        jsontRequest.put("Rp", rp);
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/IO/IOSNSelect"), ACT_IO_SN_Select);
    }

}
