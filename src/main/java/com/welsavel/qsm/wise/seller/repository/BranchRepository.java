/*
 * Requests the branch drop-down list. It sends an empty JSON body to the branch endpoint through
 * the shared AsyncRequestUtil instance and passes the caller's callback through unchanged.
 */
package com.welsavel.qsm.wise.seller.repository;

import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.SuccessCallBack;

import org.json.JSONObject;

public class BranchRepository {

    public static void queryBranchList(SuccessCallBack successCallBack) {
        JSONObject postDataJson = new JSONObject();
        AsyncRequestUtil.getInstance().request(successCallBack, postDataJson, "User/Branch/QueryBranchDropDownList");
    }


}
