/*
 * Sends two requests: one saves the warning-reminder settings and the other fetches one page of
 * the stock-warning list. saveMessageReminding catches a JSONException and only logs it, whereas
 * queryStockWarningList throws it to the caller.
 */
package com.obbedor.wise.seller.request;

import android.text.TextUtils;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.request.RequestDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRemindingBusiness extends RequestDispatcher {
    public MessageRemindingBusiness(BaseActivity activity) {
        super(activity);
    }
    
    public void saveMessageReminding(int iType, int iType2,boolean  IsBranch,boolean account){
        try{
            JSONObject reqObj = new JSONObject();
            // The two types are sent as JSON numbers and the two flags as JSON booleans.
            reqObj.put("Type", iType);
            reqObj.put("AllowView", iType2);
            reqObj.put("IsSysBranch", IsBranch);
            reqObj.put("IsOpenAccountPeriod", account);
            String url = ApiRouteTable.identity(ApiRouteTable.getWarningInfoUrl);
            sendRequest(reqObj, url, "ACT_message_reminding");
        }catch(JSONException e){
            LogUtil.error("MessageRemindingBusiness", e.toString());
        }
    }

    public void queryStockWarningList(int type,String productClassId,String warehouseId,String productName,int page,int pageSize,String branchId)throws JSONException{
        JSONObject reqObj = new JSONObject();
        // Only 1 and 2 are sent, as the strings "1" and "2"; any other type, such as 0, is sent as
        // an empty string.
        if(type == 1 || type == 2) {
            reqObj.put("Type", type + "");
        } else {
            reqObj.put("Type", "");
        }

        reqObj.put("ClassId", productClassId);
        reqObj.put("WarehouseId", warehouseId);

        // BranchId is added only when AppCommonHelper.getProductType() returns 1 and branchId is
        // non-empty. Otherwise the key is left out entirely.
        if(AppCommonHelper.getProductType()==1) {
            LogUtil.debug("MessageRemindingBusiness", "当前为连锁版，需要传门店ID--->branchId=" + branchId);
            if (!TextUtils.isEmpty(branchId)) {//连锁版本，传门店ID
                reqObj.put("BranchId", branchId);
            }
        }else{
            LogUtil.debug("MessageRemindingBusiness", "当前版本不是连锁版，不需要传门店ID--->branchId=" + branchId);
        }

        reqObj.put("WarehouseId", warehouseId);
        reqObj.put("SearchKey", productName);
        reqObj.put("Page", page);
        reqObj.put("rp",pageSize);

        String url = ApiRouteTable.identity(ApiRouteTable.queryStockWarningListUrl);
        sendRequest(reqObj, url, "ACT_QueryStockWarningList");
    }
    
}
