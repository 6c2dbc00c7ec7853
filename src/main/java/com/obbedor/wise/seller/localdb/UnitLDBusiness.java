/*
 * Product-unit operations for the local database. Each method passes the caller's JSON to a Lua
 * routine through LuaUtil.excuteLuaMethod and returns that call's JSONObject unchanged. No state
 * is kept.
 */
package com.obbedor.wise.seller.localdb;

import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.BaseLDBusiness;

import org.json.JSONObject;

public class UnitLDBusiness extends BaseLDBusiness {

	/**
	 * 商品单位列表
	 * @return
	 */
	public JSONObject queryUnitList(JSONObject params){
		
		String listName = "unit_list_result";
		String errorInfo = "";
		String methodName = "queryUnitList";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 商品单位下拉列表
	 * @return
	 */
	public JSONObject queryUnitDropDownList(JSONObject params){
		
		String listName = "unit_drop_down_list_result";
		String errorInfo = "";
		String methodName = "queryUnitDropDownList";
		// The dropdown list and the full list above use separate routines and separate result
		// names.
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 商品单位添加
	 * @return
	 */
	public JSONObject saveUnit(JSONObject params){
		
		String listName = "unit_add_result";
		String errorInfo = "";
		// Adding a unit calls the routine newUnit.
		String methodName = "newUnit";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 商品单位删除
	 * @return
	 */
	public JSONObject removeUnit(JSONObject params){
		
		String listName = "unit_delete_result";
		String errorInfo = "";
		// Deletion calls delUnit.
		String methodName = "delUnit";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 商品单位简介
	 * @return
	 */
	public JSONObject unitDetail(JSONObject params){
		
		String listName = "unit_detail_result";
		String errorInfo = "";
		// Unit detail is served by detailUnit.
		String methodName = "detailUnit";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
}
