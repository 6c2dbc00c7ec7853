/*
 * Product, stock, serial-number, property and unit lookups and updates for the local database.
 * Every method except hasBusi forwards its params unread to LuaUtil.excuteLuaMethod, together with
 * a Lua routine name, a result name and an error text, and returns that call's JSONObject
 * unchanged. hasBusi instead queries a stock-detail view directly through DBHelper and turns the
 * row count into a boolean. The Java method name and the Lua routine name often differ, so a
 * maintainer tracing a call should follow methodName rather than the Java name. No method keeps
 * state between calls.
 */
package com.obbedor.wise.seller.localdb;

import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.BaseLDBusiness;
import com.obbedor.app.core.db.DBHelper;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductLDBusiness extends BaseLDBusiness {

	List<String> productNameList = new LinkedList<String>();
	
	/**
	 * 根据仓库查询商品及库存信息列表
	 * @return
	 */
	public JSONObject queryProductStockByWarehouseId(JSONObject params){
		
		// params is passed on without being read here, so any warehouse filter has to travel
		// inside it.
		String listName = "queryProductStockByWarehouseId_result";
		String errorInfo = "查询商品库存失败";
		String methodName = "queryProductStockByWarehouseId";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 获取商品级联查询列表
	 * @return
	 */
	public JSONObject queryProductListStock(JSONObject params){
		
		// The error text is the same as in queryProductStockByWarehouseId, so that text alone does
		// not show which of the two calls produced it.
		String listName = "queryProductListStock_result";
		String errorInfo = "查询商品库存失败";
		String methodName = "queryProductListStock";
		
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 更新商品状态
	 * @return
	 */
	public JSONObject updateProductState(JSONObject params){
		
		String listName = "updateProductState_result";
		String errorInfo = "更新商品状态失败";
		String methodName = "updateProductState";
		
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 更新商品库存
	 * @return
	 */
	public JSONObject updatePurProductStock(JSONObject params){
		
		// The result name drops the Pur found in both the Java method name and the Lua routine
		// name. Keep the two spellings apart when matching results.
		String listName = "updateProductStock_result";
		String errorInfo = "更新商品库存失败";
		String methodName = "updatePurProductStock";
		
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 获取商品列表
	 * @return
	 */
	public JSONObject queryProduct(JSONObject params){
		String listName = "product_list_result";
		String errorInfo = "获取商品列表失败";
		// The Lua routine here is queryProductList, while the Java method named queryProductList
		// below calls queryProductListForGoods. Check which routine is meant before changing
		// either method.
		String methodName = "queryProductList";
		JSONObject topParams = new JSONObject();
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 获取商品套餐列表
	 * @return
	 */
	public JSONObject queryProductPackageList(JSONObject params){
		String listName = "queryProductPackageList_result";
		String errorInfo = "获取商品套餐列表失败";
		String methodName = "queryProductPackageList";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 获取模版商品价格
	 * @return
	 */
	public JSONObject queryProductPackagePrice(JSONObject params){
		// Template-product prices come from their own routine, queryProductPackagePrice, separate
		// from the package list above.
		String listName = "queryProductPackagePrice_result";
		String errorInfo = "获取模版商品价格失败";
		String methodName = "queryProductPackagePrice";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 获取商品数量
	 * @return
	 */
	public JSONObject queryProductCount(JSONObject params){
		String listName = "queryProductCount_result";
		String errorInfo = "获取商品数量失败";
		String methodName = "queryProductCount";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 获取 默认销售单位价格和库存量
	 * @return
	 */
	public JSONObject queryProductNearPrice(JSONObject params){
		// This method and the three near-price and near-unit methods that follow all use the same
		// pattern: the Lua routine has the Java method's name, and the result name adds _result.
		String listName = "queryProductNearPrice_result";
		String errorInfo = "";
		String methodName = "queryProductNearPrice";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 获取 含用户默认单位的商品单价和库存量
	 * @return
	 */
	public JSONObject queryProductNearPriceAndUnitByClient(JSONObject params){
		String listName = "queryProductNearPriceAndUnitByClient_result";
		String errorInfo = "";
		String methodName = "queryProductNearPriceAndUnitByClient";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 获取 商品最近的单位
	 * @return
	 */
	public JSONObject queryProductTranNearUnit(JSONObject params){
		String listName = "queryProductTranNearUnit_result";
		String errorInfo = "";
		String methodName = "queryProductTranNearUnit";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 获取商品处默认销售价和库存外的其他最近销售价
	 * @return
	 */
	public JSONObject queryUnitListForProductNearPrice(JSONObject params){
		String listName = "queryUnitListForProductNearPrice_result";
		String errorInfo = "";
		String methodName = "queryUnitListForProductNearPrice";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 获取商品库存
	 * @return
	 */
	public JSONObject detailStockProduct(JSONObject params){
		// The Java and Lua names match. The error text is the same as the stock wording used
		// elsewhere in this class, and its result key is detailStockProduct_result.
		String listName = "detailStockProduct_result";
		String errorInfo = "获取商品库存失败";
		String methodName = "detailStockProduct";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 查询序列号
	 * @return
	 */
	public JSONObject querySnList(JSONObject params){
		String listName = "querySnList_result";
		String errorInfo = "";
		String methodName = "querySnList";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 根据商品ID和仓库ID 查询库存信息
	 * @return
	 */
	public JSONObject queryProductStockSpreadList(JSONObject params){
		// Stock is looked up by both a product id and a warehouse id, and both have to be in
		// params, since nothing is added here.
		String listName = "queryProductStockSpreadList_result";
		String errorInfo = "";
		String methodName = "queryProductStockSpreadList";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 查询商品出入库情况
	 * @return
	 */
	public JSONObject queryProductIOList(JSONObject params){
		String listName = "queryProductIOList_result";
		String errorInfo = "";
		String methodName = "queryProductIOList";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 商品库存数量一览表
	 * @return
	 */
	public JSONObject queryStockProductList(JSONObject params){
		
		String listName = "queryStockProductList_result";
		String errorInfo = "";
		String methodName = "queryStockProductList";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 根据条码获取商品 (查询条码是否存在)
	 * @return
	 */
	public JSONObject queryBarCodeExist(JSONObject params){
		
		String listName = "queryUnitExist_result";
		String errorInfo = "";
		// Barcode lookups run through the routine queryUnitExist with result name
		// queryUnitExist_result, not through a name containing BarCode.
		String methodName = "queryUnitExist";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 获取商品初始化时的信息
	 * @return
	 */
	public JSONObject detailProductInitStock(JSONObject params){
		
		String listName = "detailProductInitStock_result";
		String errorInfo = "";
		String methodName = "detailProductInitStock";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 商品库存预警列表
	 * @return
	 */
	public JSONObject detailProductStockWarn(JSONObject params){
		
		// The Lua routine and the result name share the detail prefix, even though the method
		// serves a list of stock warnings.
		String listName = "detailProductStockWarn_result";
		String errorInfo = "";
		String methodName = "detailProductStockWarn";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 查询序列号是否存在
	 * @return
	 */
	public JSONObject querySnExist(JSONObject params){
		
		String listName = "querySnExist_result";
		String errorInfo = "查询序列号是否存在失败";
		String methodName = "querySnExist";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 查询序列号详情
	 * @return
	 */
	public JSONObject detailProductSn(JSONObject params){
	
		String listName = "detailProductSn_result";
		// The error text names warehouse serial numbers, unlike querySnExist above, which is
		// worded around existence.
		String errorInfo = "查询仓库序列号失败";
		String methodName = "detailProductSn";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 新增 商品属性
	 * @return
	 */
	public JSONObject newPropertyText(JSONObject params){
		
		// The result name is save_product_property_text_result, not newPropertyText_result, and
		// the error text speaks of editing, even though the routine is newPropertyText.
		String listName = "save_product_property_text_result";
		String errorInfo = "编辑属性失败";
		String methodName = "newPropertyText";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 删除 商品属性
	 * @return
	 */
	public JSONObject delPropertyText(JSONObject params){
		
		String listName = "delPropertyText_result";
		String errorInfo = "删除商品属性失败";
		String methodName = "delPropertyText";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 商品属性下拉列表
	 * @return
	 */
	public JSONObject queryPropertyDropDownList(JSONObject params){
		
		String listName = "product_property_list_result";
		String errorInfo = "获取商品属性值失败";
		String methodName = "queryPropertyDropDownList";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 商品属性名称列表
	 * @return
	 */
	public JSONObject queryPropertNameList(JSONObject params){
		
		String listName = "query_property_column_name_result";
		String errorInfo = "获取商品属性名称列表失败";
		// The Java name queryPropertNameList maps to the routine queryPropertyColumnName and the
		// result query_property_column_name_result.
		String methodName = "queryPropertyColumnName";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	
	
	/**
	 * 初始化商品列表
	 * @return
	 */
	public JSONObject queryInitProduct(JSONObject params){
		
		String listName = "init_product_list_result";
		String errorInfo = "获取商品列表失败";
		// Initial product data comes from queryInitProductList, a different routine from the plain
		// product list.
		String methodName = "queryInitProductList";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	//商品在该仓库是否有库存明细记录
	public boolean hasBusi(String proId,String wareHouseId){
		//根据商品id和仓库id查询库存明细
		String strSql = "Select * from V_CP_WarehouseProductStockDetail where productId=? and warehouseId=?";
		// proId binds to productId and wareHouseId binds to warehouseId, in that order.
		JSONArray arrays = DBHelper.queryJSONArray(strSql.toString(),new String[]{proId, wareHouseId});
		
		// A null result and an empty array both count as no record. A single matching row is
		// enough to return true.
		if(arrays == null || arrays.length() == 0)
			return false;
		else
			return true;
	}
	
	//商品列表
	public JSONObject queryProductList(JSONObject params){
		String listName = "query_product_list_for_goods_result";
		String errorInfo = "获取商品列表失败";
		// This Java queryProductList calls queryProductListForGoods with its own result name, so
		// it never reaches the Lua routine that has the same name as the method.
		String methodName = "queryProductListForGoods";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 保存商品基本信息 新建/修改
	 * @return
	 */
	public JSONObject saveProduct(JSONObject params){
		String listName = "save_product_result";
		String errorInfo = "保存商品信息失败";
		// Creating and editing both go through the one routine newProduct, so whatever tells a
		// create from an edit has to be in params.
		String methodName = "newProduct";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 商品删除
	 * @return
	 */
	public JSONObject removeProduct(JSONObject params){
		String listName = "delete_product_result";
		String errorInfo = "删除商品失败";
		// Deletion calls delProduct, and its result name is delete_product_result.
		String methodName = "delProduct";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 商品置顶
	 * @return
	 */
	public JSONObject topProduct(JSONObject params){
		String listName = "top_product_result";
		String errorInfo = "置顶商品失败";
		// Pinning and unpinning use two separate routines, topProduct and cancleTopProduct, each
		// with its own result name.
		String methodName = "topProduct";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 商品取消置顶
	 * @return
	 */
	public JSONObject cancleTopProduct(JSONObject params){
		String listName = "cancle_top_product_result";
		String errorInfo = "商品取消置顶失败";
		String methodName = "cancleTopProduct";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 通过商品条码查询商品
	 * @return
	 */
	public JSONObject queryProductByBarCode(JSONObject params){
		String listName = "queryProductByBarCode_result";
		String errorInfo = "查询商品失败";
		String methodName = "queryProductByBarCode";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 商品详情
	 * @return
	 */
	public JSONObject productDetail(JSONObject params){
		String listName = "detail_product_result";
		String errorInfo = "获取商品详情失败";
		// Product detail is served by detailProduct, with the words in the opposite order from the
		// Java method name.
		String methodName = "detailProduct";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 序列号流水查询   序列号流水查询列表
	 * @return
	 */
	public JSONObject queryAllSnTrack(JSONObject params){
		String listName = "queryProductSNDetailList_result";
		String errorInfo = "序列号流水查询失败";
		// Serial-number history maps to queryProductSNDetailList, and the plain serial-number list
		// below maps to queryProductSNList.
		String methodName = "queryProductSNDetailList";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 序列号查询  序列号查询列表
	 * @return
	 */
	public JSONObject queryAllSnForDisplay(JSONObject params){
		String listName = "queryProductSNList_result";
		String errorInfo = "序列号查询失败";
		String methodName = "queryProductSNList";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 查询是否为套餐成员
	 * @return
	 */
	public JSONObject ifProductAsProductPackageMember(JSONObject params){
		String listName = "ifProductAsProductPackageMember_result";
		String errorInfo = "";
		// The Lua and Java names match here, and the result key is
		// ifProductAsProductPackageMember_result.
		String methodName = "ifProductAsProductPackageMember";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 根据商品编码查询商品
	 * @return
	 */
	public JSONObject queryProductByCode(JSONObject params){
		String listName = "queryProductByCode_result";
		// From here to isRefByBills, the methods share the generic error text used here, so
		// failures from these lookups carry the same wording.
		String errorInfo = "查询失败";
		String methodName = "queryProductByCode";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 查询商品在当前仓库的数量
	 * @return
	 */
	public JSONObject getProductCountByWarehouseIdProductId(JSONObject params){
		String listName = "getProductCountByWarehouseIdProductId_result";
		String errorInfo = "查询失败";
		String methodName = "getProductCountByWarehouseIdProductId";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 根据商品ID查询该商品在各个仓库的库存数
	 * @return
	 */
	public JSONObject getProductCountInEveryWarehouseByProductId(JSONObject params){
		String listName = "getProductCountInEveryWarehouseByProductId_result";
		String errorInfo = "查询失败";
		String methodName = "getProductCountInEveryWarehouseByProductId";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	public JSONObject isRefByBills(JSONObject params){
		String listName = "isRefByBills_result";
		String errorInfo = "查询失败";
		// Like the other wrappers, it returns the Lua call's JSONObject without reading it.
		String methodName = "isRefByBills";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 * 判断商品是否占单
	 * @return
	 */
	public JSONObject isProductInWaitIOBill(JSONObject params){
		String listName = "isProductInWaitIOBill_result";
		String errorInfo = "查询失败";
		// The Java and Lua names are both isProductInWaitIOBill.
		String methodName = "isProductInWaitIOBill";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
	
	/**
	 *根据商品id查找单位
	 * @return
	 */
	public JSONObject queryUnitListByProductId(JSONObject params){
		String listName = "queryUnitListByProductId_result";
		String errorInfo = "查询商品单位失败";
		// Units are looked up per product id through queryUnitListByProductId, with an error text
		// specific to units.
		String methodName = "queryUnitListByProductId";
		return LuaUtil.excuteLuaMethod(params, methodName, listName, errorInfo);
	}
}
