/*
 * Builds the request body for the account drop-down query and hands it, with the caller's
 * callback, to the shared AsyncRequestUtil instance under the account-list URL. The class keeps no
 * state.
 */
package com.obbedor.wise.seller.repository;

import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountRepository {

    /**
     * 获取扣款账户、收款账户
     */
    public static void queryAccountDropDownList(SuccessCallBack callBack, String branchId,
                                                 int page, int rows, boolean showPayAccount, boolean showStopAccount,
                                                 boolean isPayEndDate) {
        JSONObject jsonObject = new JSONObject();
        try {
            // rows is sent as the page size under "rp" beside "Page". The three flags go out as
            // "1" or "0" strings, e.g. showPayAccount=true gives "1".
            jsonObject.put("rp", rows);
            jsonObject.put("Page", page);
            jsonObject.put("ShowPayAccount", showPayAccount ? "1" : "0");
            jsonObject.put("ShowStopAccount", showStopAccount ? "1" : "0");
            jsonObject.put("IsPayEndDate", isPayEndDate ? "1" : "0");
            jsonObject.put("BranchId", branchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(callBack, jsonObject, APPUrl.URL_Account_AccountList);
    }
}
