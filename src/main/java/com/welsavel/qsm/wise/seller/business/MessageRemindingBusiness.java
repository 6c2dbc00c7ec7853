/*
 * Requests warning data: an overall reminder count and a paged stock-warning list, each posted
 * through the inherited requestServer under its own action key. The count request adds a
 * permission flag only for non-admin users outside product type 3, and it catches JSON errors and
 * logs them. The list request normalizes Type and SearchBranchId so that both keys are present
 * even for out-of-range or empty input.
 */
package com.welsavel.qsm.wise.seller.business;

import android.text.TextUtils;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRemindingBusiness extends BaseBusiness {

    public MessageRemindingBusiness(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public static final String ACT_message_reminding = "ACT_message_reminding";
    public static final String ACT_QueryStockWarningList = "ACT_QueryStockWarningList";

    /**
     * Any JSONException is logged and the request is skipped, because requestServer sits inside
     * the try. Callers therefore never receive a JSONException from this method.
     */
    public void getAllMessageRemindCount(int type, int allowView, boolean IsSysBranch, boolean isOpenAccountPeriod) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Type", type);
            jsonObject.put("AllowView", allowView);
            jsonObject.put("IsSysBranch", IsSysBranch);
            jsonObject.put("IsOpenAccountPeriod", isOpenAccountPeriod);
            // For example, product type 2 with a non-admin user adds PermFlag, while product type
            // 3, or any admin, sends no PermFlag key.
            if (BusiUtil.getProductType() != 3 && !UserLoginInfo.getInstances().getIsAdmin()) {
                jsonObject.put("PermFlag", UserLoginInfo.getInstances().getPermFlag());
            }
            this.requestServer(jsonObject, APPUrl.getTransPath("User/Warning/GetWarningInfo"), ACT_message_reminding);
        } catch (JSONException e) {
            LogUtil.e("MessageRemindingBusiness", e.toString());
        }
    }

    public void queryStockWarningList(int type, String classId, String warehouseId, String searchKey,
                                      int page, int rp, String searchBranchId) throws Exception {
        JSONObject jsontRequest = new JSONObject();
        // Only 1 and 2 are passed on, as the strings "1" and "2". Any other value, such as 0 or 3,
        // is sent as "", so the Type key is never missing.
        if (type == 1 || type == 2) {
            jsontRequest.put("Type", type + "");
        } else {
            jsontRequest.put("Type", "");
        }
        jsontRequest.put("ClassId", classId);
        jsontRequest.put("WarehouseId", warehouseId);
        // TextUtils.isEmpty is true for null as well as "", so a null branch id is sent as ""
        // instead of being dropped by JSONObject.put.
        if (TextUtils.isEmpty(searchBranchId)) {
            searchBranchId = "";
        }
        jsontRequest.put("SearchBranchId", searchBranchId);
        LogUtil.d("MessageRemindingBusiness", "SearchBranchId--->" + searchBranchId);
        jsontRequest.put("WarehouseId", warehouseId);
        jsontRequest.put("SearchKey", searchKey);
        jsontRequest.put("Page", page);
        jsontRequest.put("Rp", rp);
        this.requestServer(jsontRequest, APPUrl.getTransPath("User/Warning/QueryStockWarningList"), ACT_QueryStockWarningList);
    }
}
