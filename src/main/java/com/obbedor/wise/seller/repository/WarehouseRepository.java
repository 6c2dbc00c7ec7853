/*
 * Wraps four warehouse calls: a paged drop-down list, a lock-state update, a permission check, and
 * a fetch of all warehouses that reuses the drop-down URL. Each builds a JSON body and hands it
 * with the callback to AsyncRequestUtil. The user id for the last two comes from the UserLoginInfo
 * singleton. Unlike the list query, the other three send from inside the try, so a JSONException
 * means no request is sent.
 */
package com.obbedor.wise.seller.repository;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarehouseRepository {



    /**
     * 获取仓库列表
     */
    public static void queryWareHouseDropDownList(SuccessCallBack callBack,
                                                  String branchId, int page, int rows, String userId,
                                                  String showStopWarehouse, String needFilterBranch) {
        JSONObject o = new JSONObject();
        try {
            o.put("BranchId", branchId);
            o.put("UserId", userId);
            o.put("Page", page);
            o.put("rp", rows);

            o.put("NeedFilterBranch", needFilterBranch);

            // showStopWarehouse must be non-null, since equals is called on it. The lower-case
            // "showStopWarehouse" key is sent only for "1", so "0", "" or any other value leave it
            // out.
            if(showStopWarehouse.equals("1")) {
                o.put("showStopWarehouse", showStopWarehouse);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(callBack, o,
                APPUrl.URL_WareHouse_QueryWareHouseDropDownList);
    }

    /**
     * 修改仓库锁定状态
     */
    public static void updateWarehouseLockState(SuccessCallBack callBack, String warehouseId, String warehouseName, boolean isLocked) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("WarehouseId", warehouseId);
            jsonObject.put("WarehouseName", warehouseName);
            jsonObject.put("IsLocked", isLocked ? "1" : "0");
            jsonArray.put(jsonObject);

            // The variable is reused: the single entry built above goes into WarehouseArray of a
            // fresh outer object, which is what gets sent.
            jsonObject = new JSONObject();
            jsonObject.put("WarehouseArray", jsonArray);
            AsyncRequestUtil.getInstance().request(callBack, jsonObject, APPUrl.URL_WareHouse_UpdateWarehouseLockState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断用户是否拥有仓库操作权限
     *
     * @param warehouseIds 仓库id集合
     */
    public static void isUserHasWarehousePerm(SuccessCallBack successCallBack, JSONArray warehouseIds) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The check is always made for the logged-in user, not a caller-supplied one;
            // warehouseIds is put as given.
            jsonObject.put("UserId", UserLoginInfo.getInstances().getUserId());
            jsonObject.put("WarehouseIds", warehouseIds);

            AsyncRequestUtil.getInstance().request(successCallBack, jsonObject, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有仓库
     */
    public static void queryAllWarehouses(SuccessCallBack callBack, String branchId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("NeedFilterBranch", "1");//要过滤分店信息
            jsonObject.put("BranchId", branchId);
            jsonObject.put("UserId", UserLoginInfo.getInstances().getUserId());
            // Page 1 with rp of Integer.MAX_VALUE returns the whole list in one page.
            // showStopWarehouse is never set, which matches the drop-down query called with a
            // value other than "1".
            jsonObject.put("Page", 1);
            jsonObject.put("rp", Integer.MAX_VALUE);

            AsyncRequestUtil.getInstance().request(callBack, jsonObject, APPUrl.URL_WareHouse_QueryWareHouseDropDownList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
