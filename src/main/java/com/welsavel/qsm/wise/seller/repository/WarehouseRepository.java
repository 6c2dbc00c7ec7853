/*
 * Builds request bodies for warehouse lists, per-product warehouse stock, lock-state updates and
 * user warehouse permission checks, and sends each through the shared AsyncRequestUtil instance
 * with the caller's callback. Four of the methods post to the same WarehouseList endpoint and
 * differ only in the fields they set: where the branch comes from, paging, the stop-warehouse
 * flag, and the not-inventoried date window. Several methods read the logged-in user's id, and
 * sometimes branch, from UserLoginInfo at call time. The class holds no state of its own.
 */
package com.welsavel.qsm.wise.seller.repository;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.SuccessCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarehouseRepository {

    public static void queryWarehouseDropDownList(SuccessCallBack successCallBack) {
        JSONObject postInfo = new JSONObject();
        try {
            // Branch and user are both taken from the current login, and the method takes no
            // filter arguments.
            postInfo.put("BranchId", UserLoginInfo.getInstances().getBranchId());
            postInfo.put("UserId", UserLoginInfo.getInstances().getUserId());
            postInfo.put("Page", 1);
            // Page 1 with the largest int as the page size asks for the whole list in one request.
            postInfo.put("Rp", Integer.MAX_VALUE);
            postInfo.put("NeedFilterBranch", "1");
            postInfo.put("ContactType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(successCallBack, postInfo, "User/Warehouse/WarehouseList");
    }

    public static void queryWarehouseDropDownListForCheckStock(SuccessCallBack successCallBack, String notInventoryDateFrom, String notInventoryDateTo, String branchId) {
        JSONObject postInfo = new JSONObject();
        try {
            // Here the branch comes from the argument rather than the login, while the user id
            // still comes from the login.
            postInfo.put("BranchId", branchId);
            postInfo.put("UserId", UserLoginInfo.getInstances().getUserId());
            postInfo.put("Page", 1);
            postInfo.put("Rp", Integer.MAX_VALUE);
            postInfo.put("ContactType", "1");
            postInfo.put("NeedFilterBranch", "1");
            postInfo.put("NotInventoryDateFrom", notInventoryDateFrom);
            postInfo.put("NotInventoryDateTo", notInventoryDateTo);
            // Adds the not-inventoried filter and the date range on top of the plain list fields.
            // Both dates are forwarded as the strings given.
            postInfo.put("IsNotInventoryProduct", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(successCallBack, postInfo, "User/Warehouse/WarehouseList");
    }
    /**
     * 获取仓库
     * @param branchId 营业所Id
     * @param page 页数
     * @param rp 页面显示条数
     */
    public static void queryWareHouseDropDownList(SuccessCallBack successCallBack, String branchId, int page, int rp, String userId, String showStopWarehouse, String needFilterBranch) {
        final JSONObject postJson = new JSONObject();
        try {
            postJson.put("BranchId", branchId);
            postJson.put("UserId", userId);
            postJson.put("Page", page);
            postJson.put("Rp", rp);
            postJson.put("ContactType", "1");
            // needFilterBranch is forwarded as given, whereas the other list methods hard-code
            // "1".
            postJson.put("NeedFilterBranch", needFilterBranch);
            //是否展示止用仓库
            if (showStopWarehouse.equals("1")) {
                // The key is lower-camel showStopWarehouse and is added only when the value is
                // exactly "1". Any other value omits the key rather than sending it.
                postJson.put("showStopWarehouse", showStopWarehouse);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(successCallBack, postJson, "User/Warehouse/WarehouseList");
    }

    public static void queryWareHouseDropDownListForStock(SuccessCallBack successCallBack, int page, int rp, String productId, String productType) {
        final JSONObject postJson = new JSONObject();
        try {
            postJson.put("UserId", UserLoginInfo.getInstances().getUserId());
            postJson.put("Page", page);
            postJson.put("Rp", rp);
            // This stock lookup posts to a product endpoint, not WarehouseList. It sends no
            // branch, only the user, paging, product id and product type.
            postJson.put("ProductType", productType);
            postJson.put("ProductId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(successCallBack, postJson, "User/Product/GetStockByProductId");
    }

    public static void updateWarehouseLockState(SuccessCallBack successCallback,
                                                String warehouseId, String warehouseName,
                                                boolean state) {
        JSONArray array = new JSONArray();

        JSONObject dataJson = new JSONObject();

        try {
            dataJson.put("WarehouseId", warehouseId);
            dataJson.put("WarehouseName", warehouseName);
            // A single warehouse is wrapped in the WarehouseArray the endpoint takes. The boolean
            // state becomes "1" for locked and "0" for unlocked.
            dataJson.put("IsLocked", state ? "1" : "0");
            array.put(dataJson);

            JSONObject postDataJson = new JSONObject();
            postDataJson.put("WarehouseArray", array);

            // The request is made inside the try block, so a JSONException while building the body
            // means no request is sent at all.
            AsyncRequestUtil.getInstance().request(successCallback, postDataJson, "User/Warehouse/UpdateWarehouseLockState");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void isUserHasWarehousePerm(SuccessCallBack successCallback, JSONArray arrayWarehouseId) {
        final JSONObject postJson = new JSONObject();
        try {
            postJson.put("NeedCheckUserId", UserLoginInfo.getInstances().getUserId());
            // The caller's array is put in unchanged alongside the logged-in user's id. As with
            // the lock update, the request is sent only if building the body succeeds.
            postJson.put("WarehouseIds", arrayWarehouseId);
            AsyncRequestUtil.getInstance().request(successCallback, postJson, "User/Common/IsUserHasWarehousePerm");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询全部仓库
     * @param successCallBack 回调信息
     * @param branchId 当前营业所
     */
    public static void queryAllWarehouses(SuccessCallBack successCallBack, String branchId) {
        final JSONObject postData = new JSONObject();
        try {
            postData.put("NeedFilterBranch", "1");
            postData.put("BranchId", branchId);
            postData.put("ContactType", "1");
            postData.put("UserId", UserLoginInfo.getInstances().getUserId());
            postData.put("Page", 1);
            postData.put("Rp", Integer.MAX_VALUE);
            // Uses the same fields as queryWarehouseDropDownList, except the branch comes from the
            // argument. The request sits inside the try block, so it is skipped if the body fails
            // to build.
            AsyncRequestUtil.getInstance().request(successCallBack, postData, "User/Warehouse/WarehouseList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
