/*
 * Sends an empty JSON body to the branch drop-down URL through AsyncRequestUtil. The request
 * carries no filter or paging fields, and the callback is passed on unchanged.
 */
package com.obbedor.wise.seller.repository;

import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;

import org.json.JSONObject;

public class BranchRepository {



    /**
     * 共享门店 - 查询分店列表
     */
    public static void queryBranchList(SuccessCallBack callBack) {
        //共享门店 - 查询分店列表
        JSONObject o = new JSONObject();
        AsyncRequestUtil.getInstance().request(callBack, o,
                APPUrl.URL_Branch_queryBranchDropDownList);
    }
}
