/*
 * Stock-transfer operations for the local database. Each method passes the caller's JSON to a
 * named Lua routine through LuaUtil.excuteLuaMethod and returns that call's JSONObject unchanged.
 * No state is kept between calls.
 */
package com.obbedor.wise.seller.localdb;

import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.BaseLDBusiness;

import org.json.JSONObject;

public class TransferLDBusiness extends BaseLDBusiness {

	/**
	 * 查询调拨历史
	 * @return
	 */
	public JSONObject queryTransferList(JSONObject params){
		
		String listName = "query_transfer_list_result";
		String errorInfo = "查询调拨历史失败";
		String methodName = "queryTransferList";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 保存调拨单 新增/修改
	 * @return
	 */
	public JSONObject saveTransfer(JSONObject params){
		String listName = "addTransfer_result";
		String errorInfo = "保存调拨单失败";
		// New and edited transfers both go to addTransfer, so whatever tells them apart has to be
		// in params.
		String methodName = "addTransfer";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 作废调拨
	 * @return
	 */
	public JSONObject removeTransfer(JSONObject params){
		String listName = "remove_transfer_result";
		String errorInfo = "作废调拨失败";
		String methodName = "removeTransfer";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	
	/**
	 * 查询调拨详情
	 * @return
	 */
	public JSONObject transferDetail(JSONObject params){
		String listName = "query_transfer_detail_result";
		String errorInfo = "查询调拨明细失败";
		// The transfer header detail comes from queryTransferDetail. Per-product detail and serial
		// numbers come from the two routines below.
		String methodName = "queryTransferDetail";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 查询调拨商品详情
	 * @return
	 */
	public JSONObject transferDetailProductDetail(JSONObject params){
		String listName = "query_transfer_detail_product_detail_result";
		String errorInfo = "查询调拨商品明细失败";
		String methodName = "queryTransferDetailProductDetail";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 调拨开单查询序列号明细
	 * @return
	 */
	public JSONObject transferDetailProductDetailSNList(JSONObject params){

		String listName = "query_transfer_detail_product_detail_sn_list_result";
		String errorInfo = "查询商品序列号失败";
		// Serial numbers for a transfer line are fetched through
		// queryTransferDetailProductDetailSNList.
		String methodName = "queryTransferDetailProductDetailSNList";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
}
