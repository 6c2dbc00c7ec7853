/*
 * Supplier and supplier-class operations for the local database. Each method hands the caller's
 * JSON, unread, to a Lua routine through LuaUtil.excuteLuaMethod along with a result name and an
 * error text, and returns that call's JSONObject. No method here keeps state, and most of the Lua
 * routine names differ from the Java method names.
 */
package com.obbedor.wise.seller.localdb;

import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.BaseLDBusiness;

import org.json.JSONObject;

public class SupplierLDBusiness extends BaseLDBusiness {

	/**
	 * 供应商分类添加
	 * @return
	 */
	public JSONObject saveSupplierClass(JSONObject params){
		
		String listName = "supplier_class_add_result";
		String errorInfo = "";
		// Adding a supplier class calls the routine addSupplierClass.
		String methodName = "addSupplierClass";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
		
	/**
	 * 根据父分类查询供应商分类列表
	 * @return
	 */
	public JSONObject querySupplierClassByParentClassId(JSONObject params){
		
		String listName = "supplier_class_list_result";
		String errorInfo = "";
		// The parent class id has to be in params; the routine is
		// querySupplierClassListByParentId.
		String methodName = "querySupplierClassListByParentId";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 供应商分类删除
	 * @return
	 */
	public JSONObject removeSupplierClass(JSONObject params){
		
		String listName = "supplier_class_delete_result";
		String errorInfo = "";
		// Class deletion calls deleteSupplierClass, while supplier deletion below calls
		// delSupplier, so the two use different verbs.
		String methodName = "deleteSupplierClass";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 供应商列表
	 * @return
	 */
	public JSONObject querySupplierList(JSONObject params){
		
		String listName = "supplier_list_result";
		String errorInfo = "";
		String methodName = "querySupplierList";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 初始化供应商列表
	 * @return
	 */
	public JSONObject queryInitSupplierList(JSONObject params){
		
		String listName = "init_supplier_list_result";
		String errorInfo = "";
		String methodName = "queryInitSupplierList";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 供应商添加
	 * @return
	 */
	public JSONObject saveSupplier(JSONObject params){
		
		String listName = "supplier_add_result";
		String errorInfo = "";
		// Supplier creation runs through addSupplierInfo.
		String methodName = "addSupplierInfo";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}	
	
	/**
	 * 供应商删除
	 * @return
	 */
	public JSONObject removeSupplier(JSONObject params){
		
		String listName = "delete_supplier_result";
		String errorInfo = "";
		String methodName = "delSupplier";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 供应商停用/启用
	 * @return
	 */
	public JSONObject stopSupplier(JSONObject params){
		
		String listName = "stop_supplier_result";
		String errorInfo = "";
		// Stopping and enabling share the one routine stopSupplier, so which of the two happens
		// has to be carried in params.
		String methodName = "stopSupplier";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}	
	
	/**
	 * 供应商简介
	 * @return
	 */
	public JSONObject supplierDetail(JSONObject params){
		
		String listName = "detail_supplier_result";
		String errorInfo = "";
		// The profile is fetched through getSupplierInfoById, and the result name is
		// detail_supplier_result.
		String methodName = "getSupplierInfoById";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 供应商下拉列表
	 * @return
	 */
	public JSONObject querySupplier(JSONObject params){
		
		String listName = "query_supplier_dropdown_list_result";
		String errorInfo = "获取供应商下拉列表失败";
		// The dropdown list uses querySupplierDropDownList, separate from the full supplier list
		// served by querySupplierList.
		String methodName = "querySupplierDropDownList";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
}
