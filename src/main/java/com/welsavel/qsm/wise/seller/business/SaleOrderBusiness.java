/*
 * Builds JSON request bodies for sale-order screens and passes each to the inherited
 * requestServer, together with a path from APPUrl.getTransPath and an action constant declared
 * here. One method fetches an order by id and adds fields that depend on printing. Two overloads
 * ask whether a user may use one warehouse or a list of warehouses, and both post to the same
 * endpoint under the same action.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderBusiness extends BaseBusiness {

    /**
     * 根据订单ID查询订单详细信息
     */
    public final static String ACT_SaleOrder_QuerySaleOrderById = "ACT_SaleOrder_QuerySaleOrderById";
    public final static String ACT_SaleOder_isUserHasWarehousePerm = "ACT_SaleOder_isUserHasWarehousePerm"; // 判断用户是否有仓库查询权限
    /**
     * 默认值为空
     */
    private String defaultValue = "";

    public SaleOrderBusiness(BaseActivity activity) {
        super(activity);
    }

    /**
     * 根据订单ID查询订单详细信息
     *
     * @param saleId 订单ID
     * @throws JSONException
     */
    public void querySaleOrderById(String saleId, String printTime, String isPrint) throws JSONException {
        JSONObject joData = new JSONObject();

        joData.put("SaleId", saleId);
        // FlagReturn carries printTime only when it is non-empty, so a blank print time leaves the
        // key out.
        if (StringUtil.isStringNotEmpty(printTime)) {
            joData.put("FlagReturn", printTime);
        }
        joData.put("Print", isPrint);//是否打印 1：打印 0：不打印
        // The discount flag is attached only when isPrint is not exactly "1", and a null isPrint
        // takes this branch too. Its value copies the logged-in user's IsOpenSaleDetailDiscount
        // setting as "1" or "0".
        if (!"1".equals(isPrint)) {
            if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {
                joData.put("IsOpenSaleDetailDiscount", "1");
            } else {
                joData.put("IsOpenSaleDetailDiscount", "0");
            }
        }
        requestServer(joData, APPUrl.getTransPath("User/SaleOrder/QuerySaleOrderById"), ACT_SaleOrder_QuerySaleOrderById);
    }

    /**
     * 判断用户是否有仓库权限(单个)
     *
     * @param userId      用户id
     * @param warehouseId 仓库id
     */
    public void isUserHasWarehousePerm(String userId, String warehouseId) throws JSONException {
        JSONObject joData = new JSONObject();
        joData.put("NeedCheckUserId", userId);
        joData.put("WarehouseId", warehouseId);
        requestServer(joData, APPUrl.getTransPath("User/Common/IsUserHasWarehousePerm"),
                ACT_SaleOder_isUserHasWarehousePerm);
    }

    /**
     * 判断用户是否有仓库权限(多个)
     *
     * @param userId       用户id
     * @param warehouseIds 仓库ids,数组
     */
    public void isUserHasWarehousePerm(String userId, JSONArray warehouseIds) throws JSONException {
        JSONObject joData = new JSONObject();
        joData.put("NeedCheckUserId", userId);
        // Unlike the single overload, the ids go under WarehouseIds as a JSON array. The action
        // tag is the same, so the tag alone does not show which form was sent.
        joData.put("WarehouseIds", warehouseIds);
        requestServer(joData, APPUrl.getTransPath("User/Common/IsUserHasWarehousePerm"),
                ACT_SaleOder_isUserHasWarehousePerm);
    }

}
