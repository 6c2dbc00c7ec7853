/*
 * Warehouse requests for the local database layer. Six of the seven methods hand the request JSON
 * to LuaUtil.excuteLuaMethod with a Lua method name, the key to read the result under, and a
 * failure message, which is empty for four of them. Only queryWareHouseCount runs SQL itself
 * through DBHelper and builds its own response object.
 */
package com.obbedor.wise.seller.localdb;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.BaseLDBusiness;
import com.obbedor.app.core.db.DBHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WareHouseLDBusiness extends BaseLDBusiness {
	
	public JSONObject queryWareHouseList(JSONObject postData)
	{
		return LuaUtil.excuteLuaMethod(postData, "queryWarehouseList", "warehouse_list_result", "获取仓库列表失败");
	}
	
	public JSONObject queryWareHouseDropDownList(JSONObject postData)
	{
		return LuaUtil.excuteLuaMethod(postData, "queryWarehouseDropDownList", "warehouse_drop_down_list_result", "获取仓库信息失败");
	}
	
	public JSONObject saveWareHouse(JSONObject postData)
	{
		return LuaUtil.excuteLuaMethod(postData, "newWarehouse", "save_warehouse_result", "");
	}
	
	public JSONObject queryWareHouseCount(JSONObject postData)
	{
		JSONObject jsonObject = new JSONObject();
		try{
			// Only rows whose isDel is the string '0' are counted, and the query yields a single
			// row.
			String sql = "select count(WarehouseId) from cp_warehouse where isDel ='0'";
			JSONArray array = DBHelper.queryJSONArray(sql,null);
			// The column key is the literal expression text "count(WarehouseId)", so this lookup
			// must match the SQL above character for character. With 4 live warehouses the
			// response is data 4 and IsSuccess true.
			jsonObject.put(BusinessData.PARAM_DATA, array.getJSONObject(0).getInt("count(WarehouseId)"));
			jsonObject.put("IsSuccess", true);
		}catch(Exception e){
			e.printStackTrace();
			try {
				jsonObject.put("IsSuccess", false);
				jsonObject.put("Message", "获取仓库数量失败");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return jsonObject;
	}
	
	public JSONObject removeWareHouseById(JSONObject postData)
	{
		return LuaUtil.excuteLuaMethod(postData, "delWarehouse", "delete_warehouse_result", "");
	}
	
	public JSONObject queryWareHouseById(JSONObject postData)
	{
		return LuaUtil.excuteLuaMethod(postData, "detailWarehouse", "warehouse_detail_result", "");
	}
	
	public JSONObject updateWarehouseLockState(JSONObject postData)
	{
		return LuaUtil.excuteLuaMethod(postData, "updateWarehouseLockState",  "warehouse_updateLockState_result", "");
	}

}
