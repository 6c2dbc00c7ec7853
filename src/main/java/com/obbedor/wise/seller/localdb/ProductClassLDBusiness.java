/*
 * Product-class operations for the local database, mostly by handing the caller's JSON to a named
 * Lua routine through LuaUtil.excuteLuaMethod and returning that call's JSONObject as is.
 * queryProductClassListForProduct instead runs its own SQL through DBHelper, limited to the sobId
 * of the user in UserLoginInfo. No method here reads or writes instance state, so the calls are
 * independent and can come in any order.
 */
package com.obbedor.wise.seller.localdb;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.BaseLDBusiness;
import com.obbedor.app.core.db.DBHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductClassLDBusiness extends BaseLDBusiness {

	private ArrayList<String> classNameList = new ArrayList<String>();
	
	/**
	 * 商品分类列表
	 * @return
	 */
	public JSONObject queryProductClassList(JSONObject params){
		
		String listName = "list_productClass_result";
		String errorInfo = "获取商品分类失败";
		String methodName = "queryProductClassList";
		
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 商品分类新建
	 * @return
	 */
	public JSONObject saveProductClass(JSONObject params){
		String listName = "add_productClass_result";
		String errorInfo = "";
		// Saving calls the Lua routine newProductClass, not one named after this method, so look
		// for that name when tracing a save.
		String methodName = "newProductClass";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 商品分类删除
	 * @return
	 */
	public JSONObject removeProductClass(JSONObject params){
		String listName = "delete_productClass_result";
		String errorInfo = "";
		// Deletion runs through delProductClass; the Java and Lua names differ here too.
		String methodName = "delProductClass";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 商品分类详情
	 * @return
	 */
	public JSONObject productClassDetail(JSONObject params){
		String listName = "detail_productClass_result";
		String errorInfo = "";
		String methodName = "detailProductClass";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	public JSONObject queryProductClassListForProduct(JSONObject params){
		JSONObject ret = new JSONObject();
		try{
			JSONArray jsonArray = new JSONArray();

			StringBuilder strClassName= new StringBuilder();
			// Only rows whose isDel is the text '0' and whose sobId matches are kept, and each
			// comes back with just ClassId and ClassName.
			strClassName.append("select ClassId,ClassName from cp_product_class");
			strClassName.append(" where isDel='0' and sobId=?");
			// The sobId is sent as a bind value: String.valueOf turns an id of 12 into "12". The
			// empty JSONArray made above is replaced by whatever DBHelper returns.
			jsonArray = DBHelper.queryJSONArray(strClassName.toString(), new String[]{String.valueOf(UserLoginInfo.getInstances().getSobId())});
			
			ret.put(BusinessData.PARAM_DATA, jsonArray);
			ret.put("IsSuccess", true);
		}catch(Exception e){
			e.printStackTrace();
			// Any exception from the query or the puts lands here. The method then reports failure
			// through IsSuccess false and a fixed Message instead of throwing.
			try {
				ret.put("IsSuccess", false);
				ret.put("Message", "获取商品分类列表失败");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return ret;
	}
    
}
