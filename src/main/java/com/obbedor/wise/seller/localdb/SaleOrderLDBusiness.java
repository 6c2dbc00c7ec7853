/*
 * Sale-order operations for the local database, each passing the caller's JSON on to a named Lua
 * routine through LuaUtil.excuteLuaMethod and returning that call's JSONObject. Only
 * querySaleOrderList builds its error text at run time, from BusiUtil.getProductType(). Nothing is
 * stored between calls.
 */
package com.obbedor.wise.seller.localdb;

import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.BaseLDBusiness;

import org.json.JSONObject;

public class SaleOrderLDBusiness extends BaseLDBusiness {

	/**
	 *  查询用户是否有某仓库权限的业务逻辑处理
	 * @return
	 */
	public JSONObject isUserHasWarehousePerm(JSONObject params){
		// The warehouse and user to check have to arrive in params, since this method adds
		// nothing.
		String listName = "isUserHasWarehousePerm_result";
		String errorInfo = "查询用户仓库权限失败";
		String methodName = "isUserHasWarehousePerm";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 *  销售订单列表
	 * @return
	 */
	public JSONObject querySaleOrderList(JSONObject params){
		String listName = "query_sale_order_result";
		// 产品类型 51 时显示为网店订单
		String errorInfo = "查询" + (BusiUtil.getProductType() == 51 ? "网店订单" : "销售订单")+"列表失败";
		String methodName = "querySaleOrderList";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	
	/**
	 *  保存订单
	 * @return
	 */
	public JSONObject saveSaleOrder(JSONObject params){
		String listName = "addOrEditSaleOrder_result";
		String errorInfo = "保存销售订单失败";
		// Adding and editing share the one routine addOrEditSaleOrder.
		String methodName = "addOrEditSaleOrder";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 *  选关联销售单
	 * @return
	 */
	public JSONObject queryRelateSaleDetail(JSONObject params){
		String listName = "queryRelateSale_result";
		String errorInfo = "查选关联销售单详细失败";
		String methodName = "queryRelateSale";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 *  设置销售订单审核状态
	 * @return
	 */
	public JSONObject setSaleAuditState(JSONObject params){
		// Unlike the other result names, this one has no _result suffix and starts with query_,
		// even though the call updates the audit state.
		String listName = "query_updateSaleOrderAuditState";
		String errorInfo = "设置销售订单审核状态失败";
		String methodName = "updateSaleOrderAuditState";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 *  查询销售订单商品详情
	 * @return
	 */
	public JSONObject querySaleOrderProductDetail(JSONObject params){
		String listName = "querySaleOrderProductDetail_result";
		String errorInfo = "查询销售订单商品失败";
		String methodName = "querySaleOrderProductDetail";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
		
	}
	
	/**
	 *  作废销售订单
	 * @return
	 */
	public JSONObject writeBackSaleOrder(JSONObject params){
		String listName = "write_back_sale_order_result";
		String errorInfo = "作废销售订单失败";
		// Voiding calls removeSaleOrder, a name unrelated to the Java method name.
		String methodName = "removeSaleOrder";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
		
	}
	/**
	 *  订单详情
	 * @return
	 */
	public JSONObject querySaleOrderById(JSONObject params){
		String listName = "query_sale_order_by_id_result";
		String errorInfo = "查询销售订单详细失败";
		// Detail by id runs through querySaleOrderDetail and returns under
		// query_sale_order_by_id_result.
		String methodName = "querySaleOrderDetail";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 *  查询网店订单列表
	 * @return
	 */
	public JSONObject queryOnlineStoreSaleList(JSONObject params){
		String listName = "queryOnlineStoreSaleList_result";
		String errorInfo = "查询网店订单详细失败";
		String methodName = "queryOnlineStoreSaleList";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
}
