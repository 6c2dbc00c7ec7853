/*
 * Builds request bodies for product-class and product-unit lookups and passes each, with the
 * caller's callback, to the shared AsyncRequestUtil instance. Every method is a standalone static
 * call that builds a fresh JSONObject. None of them keeps state or reads the logged-in user.
 */
package com.welsavel.qsm.wise.seller.repository;

import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.SuccessCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductRepository {

    public static void queryProductClass(SuccessCallBack successCallBack, String classId) {
        final JSONObject postDataJson = new JSONObject();
        try {
            // The given classId is sent under ParentClassId, while queryTopClassId sends its id
            // under ClassId.
            postDataJson.put("ParentClassId", classId);
            postDataJson.put("Page", 1);
            // The request asks for page 1 with the largest int as the page size, so a single page
            // request covers the list instead of walking several pages.
            postDataJson.put("Rp", Integer.MAX_VALUE);
        } catch (JSONException e) {
            // The exception is only printed, and the request is still made with the fields put so
            // far.
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(successCallBack, postDataJson, "User/ProductClass/QueryProductClassList");
    }

    public static void queryUnitListByProductId(SuccessCallBack successCallBack, String productId) {
        final JSONObject postDataJson = new JSONObject();
        try {
            postDataJson.put("ProductId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(successCallBack, postDataJson, "User/Product/QueryUnitListByProductId");
    }

    public static void queryTopClassId(SuccessCallBack successCallBack, String classId) {
        JSONObject postInfo = new JSONObject();
        try {
            // classId goes out as the only field, under ClassId.
            postInfo.put("ClassId", classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(successCallBack,
                postInfo, "User/ProductClassSetting/GetTopClassId");
    }

    public static void queryTopClassIdByProductId(SuccessCallBack successCallBack, String productIds) {
        JSONObject postInfo = new JSONObject();
        try {
            // productIds is one string sent as is under ProductIds. Any joining of several ids
            // into that string is left to the caller.
            postInfo.put("ProductIds", productIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(successCallBack,
                postInfo, "User/ProductClassSetting/GetTopClassIdByProductId");
    }
}
