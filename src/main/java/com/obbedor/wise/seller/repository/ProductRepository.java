/*
 * Builds one query for the product classes under a parent class id and sends it through
 * AsyncRequestUtil to the class-list URL.
 */
package com.obbedor.wise.seller.repository;

import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductRepository {

    /**
     * 根据父分类id查询商品分类列表
     *
     * @param callBack       回调
     * @param parentClassId  父分类ID（0:顶级分类）
     */
    public static void queryProductClass(SuccessCallBack callBack, String parentClassId) {
        JSONObject o = new JSONObject();
        try {
            o.put("ParentClassId", parentClassId);
            // Page 1 with "rp" set to Integer.MAX_VALUE asks for every class in a single page, so
            // callers need no paging loop.
            o.put("Page", 1);
            o.put("rp", Integer.MAX_VALUE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(callBack, o,
                APPUrl.URL_ProductClassSetting_QueryProductClassList);
    }
}
