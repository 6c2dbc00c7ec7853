/*
 * Builds the JSON request bodies for warehouse stock-in and stock-out documents. Each method hands
 * its body to the inherited sendRequest together with a route from ApiRouteTable.identity and an
 * action key. Each public static String is the action key used by the method of the same name. The
 * in-side and out-side list and save calls share one body shape; only the routes, the keys and the
 * extra logistic fields on the out side differ. Some fields come from LoginSession and other
 * static state at call time, and a JSONException raised while building a body reaches the caller
 * before anything is sent.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.request.RequestDispatcher;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 仓库业务类
public class IoBusiness extends RequestDispatcher {
    public IoBusiness(BaseActivity activity) {
        super(activity);
    }
    
    public static String queryDetailProductDetail = "IOBusiness.QueryIODetailProductDetail";
    /**
     * Sends billType under the BillId key, next to the detail and product ids.
     */
    public void queryDetailProductDetail(String billType, String billDetailId, String productId) throws JSONException{
        JSONObject reqObj = new JSONObject();
        reqObj.put("BillId", billType);
        reqObj.put("BillDetailId", billDetailId);
        reqObj.put("ProductId",productId);

        String url = ApiRouteTable.identity(ApiRouteTable.queryProductByProductIdAndIoIdUrl);
        sendRequest(reqObj, url,queryDetailProductDetail);
    }
    
    public static String queryInList = "IOBusiness.QueryIOINList";
    /**
     * Fetches one page of stock-in documents. page and pageSize are sent as Page and rp, and the
     * sort is always CreateDate descending, whatever the filters.
     */
    public void queryInList(String lastDate,String busiType, String branchId,String remark,String type,
            String showWriteBack,String warehouseId, String searchKey, String searchCreateStartDate,
            String searchCreateEndDate, String buyDateForm, String buyDateTo,String searchCreateUser,
            String searchUser, int page, int pageSize) throws JSONException {
        JSONObject reqObj = new JSONObject();
        reqObj.put("LastDate", lastDate);
        reqObj.put("BusiType", busiType);
        reqObj.put("type", type);
        reqObj.put("BranchId", branchId);
        reqObj.put("Remark", remark);
        reqObj.put("ShowWriteBack", showWriteBack);
        reqObj.put("WarehouseId", warehouseId);
        reqObj.put("SearchKey", searchKey);
        reqObj.put("SearchCreateStartDate", searchCreateStartDate);
        reqObj.put("SearchCreateEndDate", searchCreateEndDate);
        reqObj.put("BuyDateForm", buyDateForm);
        reqObj.put("BuyDateTo", buyDateTo);
        reqObj.put("SearchCreateUser", searchCreateUser);
        reqObj.put("SearchUser",searchUser);
        reqObj.put("Page", page);
        reqObj.put("rp", pageSize);
        reqObj.put("SortName","CreateDate");
        reqObj.put("SortOrder", "desc");
        // Admins send an empty UserId and other users send their own session user id, so the same
        // arguments produce different bodies depending on the logged-in role.
        if(LoginSession.getInstance().isAdmin()){//判断是哟是管理员
           reqObj.put("UserId","");
        }else{
           reqObj.put("UserId",LoginSession.getInstance().getUserId());
        }
        String url = ApiRouteTable.identity(ApiRouteTable.queryIoInListUrl);
        sendRequest(reqObj, url, queryInList);
    }

    public static String saveIn = "IOBusiness.QueryIOINSave";
    /**
     * Saves a stock-in document as header fields plus IOList, which holds one JSON object per
     * element of ioDetailProductList. The raw list is cast to List<Map>, so each element must be a
     * Map; its keys are copied unchanged.
     */
    public void saveIn(String ioId, String ioNo, String warehouseId, String ioUser, String ioDate,
            String createUserId, String branchId, String ioRemark,List ioDetailProductList) throws JSONException {
        JSONObject reqObj = new JSONObject();
        reqObj.put("IOId", ioId);
        reqObj.put("IONo", ioNo);
        reqObj.put("IOUser", ioUser);
        reqObj.put("IODate", ioDate);
        reqObj.put("WarehouseId", warehouseId);
        reqObj.put("CreateUserId", createUserId);
        reqObj.put("BranchId", branchId);
        reqObj.put("IORemark", ioRemark);

        JSONArray paramArray = new JSONArray();
        for(Map params:(List<Map>) ioDetailProductList){
            JSONObject subObj = new JSONObject();
            Set<String> keySet = params.keySet();

            for(String singlePropKey:keySet) {
                    // SNList is the only key that gets transformed. When its value is non-null and
                    // passes FormatUtil.isValidText, the text is parsed as a JSON array, so
                    // "[\"S1\",\"S2\"]" is sent as a two-element array rather than a string. Text
                    // that is not a valid array makes new JSONArray throw JSONException, which
                    // aborts the whole save. Every other value, including an SNList that fails the
                    // test, is put as is, and putting null removes the key.
                    if ("SNList".equals(singlePropKey)  && params.get(singlePropKey) != null && FormatUtil.isValidText(params.get(singlePropKey).toString())) {
                        subObj.put(singlePropKey, new JSONArray(params.get(singlePropKey).toString()));
                    } else {
                        subObj.put(singlePropKey, params.get(singlePropKey));
                    }
            }
            paramArray.put(subObj);
        }
        reqObj.put("IOList", paramArray);

        String url = ApiRouteTable.identity(ApiRouteTable.ioInSaveUrl);
        sendRequest(reqObj, url,saveIn);
    }

    public static String queryInDetail = "IOBusiness.QueryIOINDetail";
    public void queryInDetail(String type, String ioId) throws JSONException {
        JSONObject reqObj = new JSONObject();
        reqObj.put("IOState", type);
        reqObj.put("IOId", ioId);
        String url = ApiRouteTable.identity(ApiRouteTable.queryIoInDetailUrl);
        sendRequest(reqObj, url,queryInDetail);
    }
    
    public static String checkIoState = "IOBusiness.CheckIOState";
    /**
     * operType becomes a string by concatenation, so 2 is sent as "2". The session's ContactId and
     * UserId are added, and the route is the literal IO/CheckIOState rather than an ApiRouteTable
     * constant.
     */
    public void checkIoState(String iOId, int operType, JSONArray detailList) throws JSONException {
        JSONObject reqObj = new JSONObject();
        reqObj.put("IOId", iOId);
        reqObj.put("Type", "" + operType);
        reqObj.put("ProductList", detailList);
        reqObj.put("ContactId", LoginSession.getInstance().getContactId());
        reqObj.put("UserId", LoginSession.getInstance().getUserId());

        String url = ApiRouteTable.identity("IO/CheckIOState");
        sendRequest(reqObj, url, checkIoState);
    }

    public static String inWriteBack = "IOBusiness.IOINWriteBack";
    public void inWriteBack(String iOId) throws JSONException {
        JSONObject reqObj = new JSONObject();
        reqObj.put("IOId", iOId);
        // BalanceTime is added only when UpdateDBActivity.BalanceState is the string "1", and its
        // value is LoginActivity.LastBalanceDate as it stands at call time. Otherwise the key is
        // absent.
        if(UpdateDBActivity.BalanceState.equals("1")){
            reqObj.put("BalanceTime", LoginActivity.LastBalanceDate);
        }
        String url = ApiRouteTable.identity(ApiRouteTable.ioInWriteBackUrl);
        sendRequest(reqObj, url, inWriteBack);
    }
    
    public static String queryOutDetail = "IOBusiness.QueryIOOUTDetail";
    /**
     * Builds the same body as queryInDetail, with type sent as IOState, but sends it to the
     * stock-out detail route.
     */
    public void queryOutDetail(String type, String ioId) throws JSONException {
        JSONObject reqObj = new JSONObject();
        reqObj.put("IOState", type);
        reqObj.put("IOId", ioId);
        String url = ApiRouteTable.identity(ApiRouteTable.queryIoOutDetailUrl);
        sendRequest(reqObj, url,queryOutDetail);
    }

    public static String queryOutList = "IOBusiness.QueryIOOUTList";
    /**
     * Mirrors queryInList, with the same keys, sort and UserId rule; only the route and the action
     * key differ.
     */
    public void queryOutList(String lastDate, String busiType, String branchId,String remark,String type,
            String showWriteBack,String warehouseId, String searchKey, String searchCreateStartDate,
            String searchCreateEndDate, String buyDateForm, String buyDateTo,String searchCreateUser,
            String searchUser, int page, int pageSize) throws JSONException {
        JSONObject reqObj = new JSONObject();
        reqObj.put("LastDate", lastDate);
        reqObj.put("BusiType", busiType);
        reqObj.put("type", type);
        reqObj.put("BranchId", branchId);
        reqObj.put("Remark", remark);
        reqObj.put("ShowWriteBack", showWriteBack);
        reqObj.put("WarehouseId", warehouseId);
        reqObj.put("SearchKey", searchKey);
        reqObj.put("SearchCreateStartDate", searchCreateStartDate);
        reqObj.put("SearchCreateEndDate", searchCreateEndDate);
        reqObj.put("BuyDateForm", buyDateForm);
        reqObj.put("BuyDateTo", buyDateTo);
        reqObj.put("SearchCreateUser", searchCreateUser);
        reqObj.put("SearchUser", searchUser);
        reqObj.put("Page", page);
        reqObj.put("rp", pageSize);
        reqObj.put("SortName", "CreateDate");
        reqObj.put("SortOrder", "desc");
        if(LoginSession.getInstance().isAdmin()){//判断是哟是管理员
            reqObj.put("UserId","");
        }else{
            reqObj.put("UserId",LoginSession.getInstance().getUserId());
        }
        String url = ApiRouteTable.identity(ApiRouteTable.queryIoOutListUrl);
        sendRequest(reqObj, url, queryOutList);
    }

    public static String saveOut = "IOBusiness.QueryIOOUTSave";
    /**
     * Builds the same body as saveIn, plus Type fixed to "1" and the logistic company, logistic
     * number, freight and account fields.
     */
    public void saveOut(String ioId, String ioNo, String warehouseId, String ioUser, String ioDate,
            String createUserId, String branchId, String ioRemark,String logisticCompany,
            String logisticNo, String freight, String accountId,List ioDetailProductList) throws JSONException {
        JSONObject reqObj = new JSONObject();
        reqObj.put("IOId", ioId);
        reqObj.put("IONo", ioNo);
        reqObj.put("IOUser", ioUser);
        reqObj.put("IODate", ioDate);
        reqObj.put("WarehouseId", warehouseId);
        reqObj.put("CreateUserId", createUserId);
        reqObj.put("BranchId", branchId);
        reqObj.put("IORemark", ioRemark);
        reqObj.put("Type", "1");
        reqObj.put("LogisticCompany", logisticCompany);
        reqObj.put("LogisticNo", logisticNo);
        reqObj.put("Freight", freight);
        reqObj.put("AccountId", accountId);
        
        JSONArray paramArray = new JSONArray();
        // Converts detail rows exactly as saveIn does, including the SNList parsing rule.
        for(Map params:(List<Map>) ioDetailProductList){
            JSONObject subObj = new JSONObject();
            Set<String> keySet = params.keySet();

            for(String singlePropKey:keySet) {
                    if ("SNList".equals(singlePropKey) && params.get(singlePropKey) != null && FormatUtil.isValidText(params.get(singlePropKey).toString())) {
                        subObj.put(singlePropKey, new JSONArray(params.get(singlePropKey).toString()));
                    } else {
                        subObj.put(singlePropKey, params.get(singlePropKey));
                    }
            }
            paramArray.put(subObj);
        }
        reqObj.put("IOList", paramArray);
        
        String url = ApiRouteTable.identity(ApiRouteTable.ioOutSaveUrl);
        sendRequest(reqObj, url,saveOut);
    }

    public static String outWriteBack = "IOBusiness.IOOUTWriteBack";
    public void outWriteBack(String iOId) throws JSONException {
        JSONObject reqObj = new JSONObject();
        reqObj.put("IOId", iOId);
        // Same BalanceTime rule as inWriteBack: it is sent only when settleQueueState is "1".
        if(UpdateDBActivity.BalanceState.equals("1")){
            reqObj.put("BalanceTime", LoginActivity.LastBalanceDate);
        }
        String url = ApiRouteTable.identity(ApiRouteTable.ioOutWriteBackUrl);
        sendRequest(reqObj, url, outWriteBack);
    }

    public static String outBatch = "IOBusiness.IOOUTBatch";
    /**
     * Sends IOIDList as the single string it was given, without splitting it. Each call also adds
     * a newly generated random UUID.
     */
    public void outBatch(String iOIDList) throws JSONException {
        JSONObject reqObj = new JSONObject();
        reqObj.put("IOIDList", iOIDList);
        reqObj.put("UUID", UUID.randomUUID());
        String url = ApiRouteTable.identity(ApiRouteTable.ioOutBatchOutStorageUrl);
        sendRequest(reqObj, url, outBatch);
    }


    public static String outBatchState = "IOBusiness.IOOUTBatchState";
    /**
     * Generates a new UUID here instead of reusing the one an earlier outBatch sent, so this body
     * carries no value tying it to a particular batch.
     */
    public void outBatchState() throws JSONException {
        JSONObject reqObj = new JSONObject();
        reqObj.put("UUID", UUID.randomUUID());
        String url = ApiRouteTable.identity(ApiRouteTable.getBatchOutStateUrl);
        sendRequest(reqObj, url, outBatchState);
    }

    public static String selectIoSn = "IOBusiness.IOSNSelect";
    /**
     * Sends iOId as Id and sNCodeId as Type, with page and pageSize as Page and rp.
     */
    public void selectIoSn(String searchKey, String iOId, String sNCodeId, int page, int pageSize) throws JSONException {
        JSONObject reqObj = new JSONObject();
        reqObj.put("SearchKey", searchKey);
        reqObj.put("Id", iOId);
        reqObj.put("Type", sNCodeId);
        reqObj.put("Page", page);
        reqObj.put("rp", pageSize);
        String url = ApiRouteTable.identity(ApiRouteTable.ioSnSelectUrl);
        sendRequest(reqObj, url, selectIoSn);
    }
}
