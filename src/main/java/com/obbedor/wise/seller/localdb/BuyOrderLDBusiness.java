/*
 * Forwards purchase-order requests to LuaUtil.excuteLuaMethod. Each method passes its param
 * unchanged, together with a Lua function name equal to the Java method name, a result name and a
 * Chinese failure message.
 */
package com.obbedor.wise.seller.localdb;

import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.BaseLDBusiness;

import org.json.JSONObject;

/**
 * 进货订单相关接口
 *
 */
public class BuyOrderLDBusiness extends BaseLDBusiness{
    /**
     * 查询进货订单
     */
    public JSONObject queryBuyOrderList(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryBuyOrderList","query_buy_order_result","查询进货订单列表失败");
    }

    /**
     * 获取进货订单明细
     */
    public JSONObject queryBuyOrderDetail(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"queryBuyOrderDetail","query_buy_order_detail_result","获取进货订单明细失败");
    }

    /**
     * 进货订单作废
     */
    public JSONObject removeBuyOrder(JSONObject param){
        // The result name here, writeback_buy_order_result, does not follow the function name,
        // unlike most of the other methods.
        return LuaUtil.excuteLuaMethod(param,"removeBuyOrder","writeback_buy_order_result","作废进货订单单失败");
    }

    /**
     * 进货订单审核状态更新
     */
    public JSONObject updateBuyOrderAuditState(JSONObject param){
        // This result name and the two below lack the _result suffix used elsewhere. Copy them
        // exactly when adding similar calls.
        return LuaUtil.excuteLuaMethod(param,"updateBuyOrderAuditState","update_buy_order_audit_state","更新进货订单审核状态失败");
    }

    /**
     * 编辑进货订单
     */
    public JSONObject editBuyOrder(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"editBuyOrder","edit_buy_order","编辑进货订单失败");
    }

    /**
     * 新增进货订单
     */
    public JSONObject addBuyOrder(JSONObject param){
        return LuaUtil.excuteLuaMethod(param,"addBuyOrder","add_buy_order","新增进货订单失败");
    }

}
