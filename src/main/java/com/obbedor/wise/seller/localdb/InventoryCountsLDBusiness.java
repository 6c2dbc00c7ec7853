/*
 * Inventory-count operations, each a direct hand-off of the request JSON to a Lua routine through
 * LuaUtil.excuteLuaMethod with a result key and a failure message. Several Java method names
 * differ from the Lua routines they call. The string argument, not the method name, decides which
 * routine runs, so it is what must match on the Lua side.
 */
package com.obbedor.wise.seller.localdb;

import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.BaseLDBusiness;

import org.json.JSONObject;

public class InventoryCountsLDBusiness extends BaseLDBusiness {

	/**
	 * 获取盘点单列表
	 */
	public JSONObject queryInventoryList(JSONObject data) {
		return LuaUtil.excuteLuaMethod(data,"queryInventoryList","queryInventoryList_result","获取盘点列表失败");
	}
	
	/**
	 * 获取盘点单信息
	 */
	public JSONObject queryInventoryDraftDetail(JSONObject data) {
		return LuaUtil.excuteLuaMethod(data,"queryInventoryDraftDetail","queryInventoryDraftDetail_result","获取盘点单信息失败");
	}
	
	/**
	 * 新增盘点
	 */
	public JSONObject addInventoryCounts(JSONObject data) {
		// Creates a count via the Lua routine addInventory.
		return LuaUtil.excuteLuaMethod(data,"addInventory","addInventory_result","新增盘点失败");
	}
	
	/**
	 * 获取盘点信息(不含商品)
	 */
	public JSONObject queryInventoryCountsNoProduct(JSONObject data) {
		// This header-only lookup maps to queryInventoryDetail, while the product list below maps
		// to queryInventoryDetailProductList.
		return LuaUtil.excuteLuaMethod(data,"queryInventoryDetail","queryInventoryDetail_result","获取盘点信息失败");
	}
	
	/**
	 * 获取盘点商品列表
	 */
	public JSONObject queryInventoryCountsProduct(JSONObject data) {
		return LuaUtil.excuteLuaMethod(data,"queryInventoryDetailProductList","queryInventoryDetailProductList_result","获取盘点商品失败");
	}
	
	/**
	 * 获取盘点单商品明细
	 */
	public JSONObject queryInventoryDetailProductDetail(JSONObject data) {
		return LuaUtil.excuteLuaMethod(data,"queryInventoryDetailProductDetail","queryInventoryDetailProductDetail_result","获取盘点商品明细失败");
	}

	/**
	 * 盘点作废
	 */
	public JSONObject writeBack (JSONObject data) {
		// Voiding maps to the Lua routine removeInventory.
		return LuaUtil.excuteLuaMethod(data,"removeInventory","removeInventory_result","");
	}


	/**
	 * 获取商品盘点明细唯一序列号的列表
	 */
	public JSONObject getInventoryCountsDetailSNList(JSONObject data) {
		// The serial-number list maps to queryInventoryDetailSNList.
		return LuaUtil.excuteLuaMethod(data,"queryInventoryDetailSNList","queryInventoryDetailSNList_result","");
	}

	/**
	 * 查询序列号是否存在
	 */
	public JSONObject queryInventorySnExist(JSONObject data) {
		return LuaUtil.excuteLuaMethod(data,"queryInventorySnExist","queryInventorySnExist_result","");
	}

	/**
	 * 查询全部序列号是否存在
	 */
	public JSONObject queryInventoryAllSnExist(JSONObject data) {
		return LuaUtil.excuteLuaMethod(data,"queryInventoryAllSnExist","queryInventoryAllSnExist_result","");
	}

}
