/*
 * Maps remote endpoint addresses to local handler classes and methods, so a caller can check
 * whether an address has a local handler and find out which one. Every address constant joins
 * AppConfig.onlinePath with a controller/action path. A later block of upper-case constants
 * repeats many of those strings under other names, so both names compare equal. A static block
 * runs once at class load and fills the private routeTable map, using addresses as keys and {class
 * simple name, method name} arrays as values. The lookup methods read only that map and return ""
 * for an address with no entry, and the identity helpers return their argument unchanged.
 */
package com.obbedor.app.core.common;

import java.util.HashMap;
import java.util.Map;

/**
 * API路由
 */
public class ApiRouteTable 
{
	/**
	 * 查询商品信息
	 */
	public static final String querySnDetailUrl=AppConfig.onlinePath
			+"CommonBusiness/QuerySNDetail";
	
	/**
	 * 盘点产品批号查询
	 */
	public static final String queryInventorySnDetailUrl=AppConfig.onlinePath
	+"CommonBusiness/QueryInventorysnDetail";
	
	/**
	 * 查询序列号是否存在
	 */
	public static final String querySnExistUrl = AppConfig.onlinePath + "ProductLDBusiness/QuerySnExist";
	
	/**
	 * 盘点查询序列号是否存在
	 */
	public static final String queryInventorySnExistUrl = AppConfig.onlinePath + "ProductLDBusiness/QueryInventorySnExist";
	
	/**
	 * 盘点查询全部序列号是否存在
	 */
	public static final String queryInventoryAllSnExistUrl = AppConfig.onlinePath + "ProductLDBusiness/QueryInventoryAllSnExist";
	
	/**
	 * 判断商品是否为套餐成员
	 */
	public static final String ifProductPackageMemberUrl = AppConfig.onlinePath + "ProductLDBusiness/IfProductAsProductPackageMember";
	
	/**
	 * 查询全部序列号明细
	 */
	public static final String queryAllSnDetailUrl = AppConfig.onlinePath + "ProductLDBusiness/QueryAllsnDetail";
	
	/**
	 * 查询序列号全部轨迹
	 */
	public static final String querySnAllTrackUrl = AppConfig.onlinePath + "ProductLDBusiness/QuerySnAllTrack";
	
	/**
	 * 校验登录密码
	 */
	public static final String checkLoginPasswordUrl = AppConfig.onlinePath + "Common/CheckLoginPassword";
	
	/**
	 * 查询收支列表
	 */
	public static final String queryIncomeAndPayUrl = AppConfig.onlinePath + "IncomeAndPay/QueryIncomeAndPay";
	
	/**
	 * 查询收支详情
	 */
	public static final String queryIncomeAndPayByIdUrl = AppConfig.onlinePath + "IncomeAndPay/QueryInComeAndPayById";
	
	/**
	 * 保存收支
	 */
	public static final String saveIncomeAndPayUrl = AppConfig.onlinePath + "IncomeAndPay/SaveIncomeAndPay";
	
	/**
	 * 回写收支
	 */
	public static final String writeBackIncomeAndPayUrl = AppConfig.onlinePath + "IncomeAndPay/WriteBack";
	
	/**
	 * 获取项目名称下拉列表
	 */
	public static final String queryProjectUrl = AppConfig.onlinePath + "Project/QueryProject";
	
	/**
	 * 新增与编辑查询项目名称下拉列表
	 */
	public static final String queryProjectByIdUrl = AppConfig.onlinePath + "Project/QueryProjectById";
	
	/**
	 * 删除项目名称
	 */
	public static final String removeProjectUrl = AppConfig.onlinePath + "Project/RemoveProject";
	
	/**
	 * 新增和编辑项目名称
	 */
	public static final String saveProjectUrl = AppConfig.onlinePath + "Project/SaveProject";
	
	/**
	 * 查询资金流水
	 */
	public static final String queryFundsFlowListUrl = AppConfig.onlinePath + "FundsFlow/QueryFundsFlowList";
	
	/**
	 * 查询是否有仓库权限
	 */
	public static final String getHasWarehousePermUrl = AppConfig.onlinePath + "FundsFlow/GetHasWarehousePerm";
	
	/**
	 * 资金明细
	 */
	public static final String capitalDetailUrl = AppConfig.onlinePath + "Capital/CapitalDetail";
	
	
	/**
	 * 采购流程单据查询
	 */
	public static final String queryBuyListUrl = AppConfig.onlinePath+"Buy/QueryBuyList";
	
	/**
	 *依采购单号查询采购单ID 
	 */
	public static final String queryBuyIdByBuyNoUrl = AppConfig.onlinePath+"Buy/QueryBuyIdByBuyNo";
	
	/**
	 *依销售单号查询销售单ID
	 */
	public static final String querySaleIdBySaleNoUrl = AppConfig.onlinePath+"Sale/QuerySaleIdBySaleNo";
	
	/**
	 * 保存采购单
	 */
	public static final String saveBuyBillUrl = AppConfig.onlinePath+"Buy/SaveBuyBill";
	
	/**
	 * 客户列表 含个人和组织
	 */
	public static final String customerListUrl = AppConfig.onlinePath + "Customer/CustomerList";
	
	/**
	 * 业务员列表
	 */
	public static final String queryEmployeeUrl = AppConfig.onlinePath + "Employee/QueryEmployee";
	
	/**
	 * 供应商下拉查询
	 */
	public static final String querySupplierDropDownUrl = AppConfig.onlinePath + "Supplier/QuerySupplierDropDown";
	
	/**
	 * 常用品
	 */
	public static final String queryProductListUrl = AppConfig.onlinePath + "Product/QueryProductList";
	
	/**
	 * 查询商品数量
	 */
	public static final String queryProductCountUrl = AppConfig.onlinePath + "Product/QueryProductCount";
	
	/**
	 * 查询商品套餐列表
	 */
	public static final String queryProductPackageListUrl = AppConfig.onlinePath + "Product/QueryProductPackageList";
	
	/**
	 * 查询销售商品参考报价
	 */
	public static final String queryProductNearPriceUrl = AppConfig.onlinePath + "Product/QueryProductNearPrice";
	
	/**
	 * 上次报价接口，根据商品ID和客户ID
	 */
	public static final String queryProductNearPriceAndUnitByClientUrl = AppConfig.onlinePath + "Product/QueryProductNearPriceAndUnitByClient";
	
	/**
	 * 单位列表
	 */
	public static final String queryUnitListForProductNearPriceUrl = AppConfig.onlinePath + "Product/QueryUnitListForProductNearPrice";
	
	/**
	 * 更新销售单信息
	 */
	public static final String updateSaleInfoUrl = AppConfig.onlinePath + "Sale/UpdateSaleInfo";
	
	/**
	 * 查询库存商品
	 */
	public static final String queryProductsUrl = AppConfig.onlinePath + "Product/QueryProducts";
	
	/**
	 * 详情商品信息
	 */
	public static final String queryProductsDetailUrl = AppConfig.onlinePath + "Product/QueryProductsDetail";
	
	/**
	 * 饼图查询库存商品信息
	 */
	public static final String queryProductStockSpreadListUrl = AppConfig.onlinePath +"Product/QueryProductStockSpreadList";
	
	/**
	 * 查询采购单
	 */
	public static final String queryBuyByIdUrl = AppConfig.onlinePath + "Buy/QueryBuyById";
	
	/**
	 * 查采购单中的商品
	 */
	public static final String queryProductByProductIdAndBuyIdUrl = AppConfig.onlinePath + "Buy/QueryProductByProductIdAndBuyId";
	
	/**
	 * 回写采购单
	 */
	public static final String writeBackBuyUrl = AppConfig.onlinePath + "Buy/WriteBackBuy";
	
	/**
	 * 销售流程单据
	 */
	public static final String querySalesUrl = AppConfig.onlinePath + "Sale/QuerySales";
	
	/**
	 * 查询销售单是否可收款
	 */
	public static final String checkSaleCanPayUrl = AppConfig.onlinePath + "Sale/CheckSaleCanPay";
	
	/**
	 * 查询销售单所有商品是否已经完全退货
	 */
	public static final String isSaleReturnAllUrl = AppConfig.onlinePath + "Product/IsSaleReturnAll";
	
	/**
	 * 查询采购单所有商品是否已经完全退货
	 */
	public static final String isBuyReturnAllUrl = AppConfig.onlinePath + "Product/IsBuyReturnAll";
	
	/**
	 * 查询销售单信息
	 */
	public static final String querySaleByIdUrl = AppConfig.onlinePath + "Sale/QuerySaleById";
	
	/**
	 * 保存销售单
	 */
	public static final String saveSaleUrl = AppConfig.onlinePath + "Sale/SaveSale";
	
	/**
	 * 回写销售单
	 */
	public static final String writeBackSaleUrl = AppConfig.onlinePath + "Sale/WriteBackSale";
	
	/**
	 * 根据商品Id和销售单Id，查询商品详情
	 */
	public static final String querySaleProductByProductIdAndBillIdUrl = AppConfig.onlinePath + "Sale/QuerySaleProductByProductIdAndBillId";

	
	
	/**
	 * 根据用户ID和打印类型获取打印设置
	 */
	public static final String getSettingByUserIdAndTypeUrl = AppConfig.onlinePath + "Print/GetSettingByUserIdAndType";
	
	/**
	 * 根据用户ID获取打印设备
	 */
	public static final String getDefaultPrintDeviceByUserIdUrl = AppConfig.onlinePath + "Print/GetDefaultPrintDeviceByUserId";
	
	/**
	 * 保存打印设置
	 */
	public static final String savePrintSettingUrl = AppConfig.onlinePath + "Print/SavePrintSetting";
	
	
	
	/**
	 * 查询进销存草稿列表
	 */
	public static final String queryAllBillUrl = AppConfig.onlinePath+"StoreReserve/QueryAllBill";
	
	/**
	 * 保存草稿
	 */
	public static final String saveReserveUrl = AppConfig.onlinePath+"StoreReserve/SaveReserve";
	
	/**
	 * 查看草稿详情
	 */
	public static final String queryInventoryDraftDetailUrl = AppConfig.onlinePath + "StoreReserve/QueryInventoryDraftDetail";
	
	/**
	 * 修改草稿启用状态
	 */
    public static final String changeSobStateUrl = AppConfig.onlinePath + "StoreReserve/ChangeSOBState";
    
	/**
	 * 查询草稿启用状态
	 */
    public static final String getSobStateUrl = AppConfig.onlinePath + "StoreReserve/GetSOBState";
	/**
	 * 回写删除草稿
	 */
	public static final String storeReserveWriteBackUrl = AppConfig.onlinePath + "StoreReserve/WriteBack";
	
	
	
	
	/**
	 * Registered in routeTable to InventoryCountsLDBusiness.queryInventoryCountsNoProduct.
	 * URL_QUERY_TAK_BY_BILL_ID below holds the same text, so either name finds the same entry.
	 */
	public static final String queryTakByBillIdNoProductUrl = AppConfig.onlinePath + "StoreReserve/QueryTakByBillIdNoProduct";
	
	/**
	 * Registered to InventoryCountsLDBusiness.queryInventoryCountsProduct and repeated as
	 * URL_QUERY_TAK_PRODUCT_BY_BILL_ID. This differs from the address above only in the action
	 * segment, so callers must pick the exact constant.
	 */
	public static final String queryTakProductByBillIdUrl = AppConfig.onlinePath + "StoreReserve/QueryTakProductByBillId";
	
	/**
	 * It is built like the others even though there are no spaces around the plus. It is
	 * registered to InventoryCountsLDBusiness.queryInventoryDetailProductDetail and repeated as
	 * URL_QUERY_PRODUCT_BY_TAK_ID.
	 */
	public static final String queryProductByTakIdUrl = AppConfig.onlinePath+"StoreReserve/QueryProductByTakId";

	/**
	 * The action ends in upper-case "SNList". Keys are compared case-sensitively, so only this
	 * exact text resolves to InventoryCountsLDBusiness.getInventoryCountsDetailSNList.
	 */
	public static final String getInventoryCountsDetailSnListUrl = AppConfig.onlinePath + "StoreReserve/GetInventoryCountsDetailSNList";
	
	/**
	 * 判断商品条码是否存在
	 */
	public static final String queryBarCodeExistUrl = AppConfig.onlinePath + "Product/QueryBarCodeExist";
	
	/**
	 * 商品序列号明细
	 */
	public static final String detailProductSnListUrl = AppConfig.onlinePath + "Product/DetailProductSnList";
	
	/**
	 * 查询进销存商品分页列表
	 */
	public static final String queryProductUrl = AppConfig.onlinePath + "Product/QueryProduct";
	
	/**
	 * 条码查询
	 */
	public static final String queryProductByBarCodeUrl = AppConfig.onlinePath + "Product/QueryProductByBarCode";
	
	/**
	 * 新增进销存商品，查询初始化
	 */
	public static final String queryInitProductUrl = AppConfig.onlinePath + "Product/QueryInitProduct";
	
	/**
	 * 商品删除
	 */
	public static final String removeProductUrl = AppConfig.onlinePath + "Product/RemoveProduct";
	
	/**
	 * 置顶操作
	 */
	public static final String topProductUrl = AppConfig.onlinePath + "Product/TopProduct";
	
	/**
	 * 取消置顶
	 */
	public static final String cancleTopProductUrl = AppConfig.onlinePath + "Product/CancleTopProduct";
	
	/**
	 * 商品卡片中查询单条数据  [根据商品ID获取商品信息]
	 */
	public static final String queryProductByIdUrl = AppConfig.onlinePath + "Product/QueryProductById";
	
	/**
	 * 商品新增编辑保存
	 */
	public static final String saveProductUrl = AppConfig.onlinePath + "Product/SaveProduct";
	
	/**
	 * 查询商品出入库明细
	 */
	public static final String queryProductIoListUrl = AppConfig.onlinePath + "Product/QueryProductIOList";
	
	/**
	 * 查询属性名称接口	
	 */
	public static final String queryPropertyNameListUrl = AppConfig.onlinePath + "Product/QueryPropertyNameList";
	
	/**
	 * 查询属性值接口	
	 */
	public static final String queryPropertyDropDownListUrl = AppConfig.onlinePath +"Product/QueryPropertyDropDownList";
	
	/**
	 * 新增属性值接口	
	 */
	public static final String savePropertyTextUrl = AppConfig.onlinePath + "Product/SavePropertyText";
	
	/**
	 * 对属性值删除操作	
	 */
	public static final String delPropertyTextUrl= AppConfig.onlinePath + "Product/DelPropertyText";
	
	/**
	 * 查询商品期初明细	
	 */
	public static final String detailProductInitStockUrl = AppConfig.onlinePath + "Product/DetailProductInitStock";
	
	/**
	 * 获取商品库存	
	 */
	public static final String getProductCountByWarehouseIdProductIdUrl= AppConfig.onlinePath + "Product/GetProductCountByWarehouseIdProductId";
    
	/**
	 * 获取仓库商品库存	
	 */
	public static final String getProductCountInEveryWarehouseByProductIdUrl= AppConfig.onlinePath + "Product/GetProductCountInEveryWarehouseByProductId";
	
	/**
	 * 判断商品是否已被引用
	 */
	public static final String isRefByBillsUrl= AppConfig.onlinePath + "Product/IsRefByBills";
	
	
	/**
	 * 判断商品是否在待出待入单据中
	 */
	public static final String isProductInWaitIoBillUrl= AppConfig.onlinePath + "Product/IsProductInWaitIOBill";

	/**
	 * 查询客户分类
	 */
	public static final String  queryCustomClassByParentClassIdUrl=AppConfig.onlinePath
	+"Customer/QueryCustomClassByParentClassId";

	/**
	 * 保存客户分类
	 */
	public static final String  saveClientClassUrl=AppConfig.onlinePath
	+"Customer/SaveClientClass";
	/**
	 * 删除客户分类
	 */
	public static final String  removeClientClassUrl=AppConfig.onlinePath
	+"Customer/RemoveClientClass";

	/**
	 * 查询客户列表
	 */
	public static final String  queryCustomerUrl=AppConfig.onlinePath
	+"Customer/QueryCustomer";

	/**
	 * 客户管理，查询初始化
	 */
	public static final String  queryInitCustomerUrl=AppConfig.onlinePath
	+"Customer/QueryInitCustomer";

	/**
	 * 保存客户
	 */
	public static final String  saveCustomerUrl=AppConfig.onlinePath
	+"Customer/SaveCustomer";

	/**
	 * 删除客户
	 */
	public static final String  removeCustomerUrl=AppConfig.onlinePath
	+"Customer/RemoveCustomer";

	/**
	 * 客户启用，停用
	 */
	public static final String  stopCustomerUrl=AppConfig.onlinePath
	+"Customer/StopCustomer";

	/**
	 * 查询客户信息
	 */
	public static final String  queryCustomerByIdUrl=AppConfig.onlinePath
	+"Customer/QueryCustomerById";

	/**
	 * 查询客商应收应付
	 */
	public static final String  queryGeneralApInfoUrl=AppConfig.onlinePath
	+"Customer/QueryGeneralAPInfo";

	/**
	 * 查询全局应收应付
	 */
	public static final String  queryGlobalApStateUrl=AppConfig.onlinePath
	+"Customer/QueryGlobalAPState";
	
	/**
	 * 根据单据类型查询单据号
	 */
	public static final String  queryBillNoByTypeUrl=AppConfig.onlinePath
	+"BillNo/QueryBillNoByType";

	/**
	 * 从多个表中查询数据
	 */
	public static final String  searchListUrl=AppConfig.onlinePath
	+"Query/SearchList";
	
	
	/**
	 * 保存系统配置
	 */
	public static final String  saveSysConfigUrl=AppConfig.onlinePath
	+"SystemConfig/SaveSysConfig";
	
	/**
	 * 保存配置
	 */
	public static final String  saveConfigUrl=AppConfig.onlinePath
	+"Sys/SaveConfig";
	
	/**
	 * 根账户查询
	 */
	public static final String  isRootUrl=AppConfig.onlinePath
	+"SystemConfig/IsRoot";
	
	
	/**
	 * 序列号配置--保存
	 */
	public static final String  saveSysConfigSnUrl=AppConfig.onlinePath
	+"SystemConfig/SaveSysConfigSn";
	
	/**
	 * 查询全部系统配置
	 */
	public static final String  queryAllSysConfigUrl=AppConfig.onlinePath
	+"SystemConfig/QueryAllSysConfig";
	 
	/**
	 * 查询计量单位列表
	 */
	public static final String  queryUnitListUrl=AppConfig.onlinePath
	+"UnitSetting/QueryUnitList";
	
	/**
	 * 查询单位下拉列表
	 */
	public static final String  queryUnitDropDownListUrl=AppConfig.onlinePath
	+"UnitSetting/QueryUnitDropDownList";
	
	/**
	 * 保存计量单位
	 */
	public static final String  saveUnitUrl=AppConfig.onlinePath
	+"UnitSetting/SaveUnit";
	
	/**
	 * 删除计量单位
	 */
	public static final String  removeUnitUrl=AppConfig.onlinePath
	+"UnitSetting/RemoveUnit";
	
	/**
	 * 查询计量单位单条
	 */
	public static final String  queryUnitByIdUrl=AppConfig.onlinePath
	+"UnitSetting/QueryUnitById";
	
	/**
	 * 查询商品分类列表
	 */
	public static final String  queryProductClassListUrl=AppConfig.onlinePath
	+"ProductClassSetting/QueryProductClassList";
	
	
	/**
	 * 保存商品分类
	 */
	public static final String  saveProductClassUrl=AppConfig.onlinePath
	+"ProductClassSetting/SaveProductClass";
	
	/**
	 * 删除分类
	 */
	public static final String  removeProductClassUrl=AppConfig.onlinePath
	+"ProductClassSetting/RemoveProductClass";
	
	
	/**
	 * 供应商分类查询
	 */
	public static final String  querySupplierClassByParentClassIdUrl=AppConfig.onlinePath
	+"Supplier/QuerySupplierClassByParentClassId";
	
	/**
	 * 删除供应商分类
	 */
	public static final String  removeSupplierClassUrl=AppConfig.onlinePath
	+"Supplier/RemoveSupplierClass";
	
	/**
	 * 保存供应商分类
	 */
	public static final String  saveSupplierClassUrl=AppConfig.onlinePath
	+"Supplier/SaveSupplierClass";
	
	/**
	 * 查询供应商列表
	 */
	public static final String  querySupplierUrl=AppConfig.onlinePath
	+"Supplier/QuerySupplier";
	
	/**
	 * 供应商管理，查询初始化
	 */
	public static final String  queryInitSupplierUrl=AppConfig.onlinePath
	+"Supplier/QueryInitSupplier";
	
	/**
	 * 保存供应商
	 */
	public static final String  saveSupplierUrl=AppConfig.onlinePath
	+"Supplier/SaveSupplier";
	
	/**
	 * 删除供应商
	 */
	public static final String  removeSupplierUrl=AppConfig.onlinePath
	+"Supplier/RemoveSupplier";
	
	/**
	 * 供应商启用、停用
	 */
	public static final String  stopSupplierUrl=AppConfig.onlinePath
	+"Supplier/StopSupplier";

	/**
	 * 查询供应商信息
	 */
	public static final String  querySupplierByIdUrl=AppConfig.onlinePath
	+"Supplier/QuerySupplierById";
	
	/**
	 * 获取序列号明细
	 */
	public static final String querySnListUrl = AppConfig.onlinePath + "Product/QuerySnList";
	
	/**
	 * 采购退货单列表
	 */
	public static final String queryBuyReturnListUrl = AppConfig.onlinePath
	+"BuyReturn/QueryBuyReturnList";
	
	
	/**
	 * 查询采购退货单信息
	 */
	public static final String queryBuyReturnByIdUrl = AppConfig.onlinePath
	+"BuyReturn/QueryBuyReturnById";
	
	/**
	 * 保存采购退货单
	 */
	public static final String saveBuyReturnUrl = AppConfig.onlinePath
	+"BuyReturn/SaveBuyReturn";
	
	/**
	 * 采购退货单回写
	 */
	public static final String writeBackBuyReturnUrl = AppConfig.onlinePath
	+"BuyReturn/WriteBackBuyReturn";
	
	/**
	 * 查询采购单货品可退序列号
	 */
	public static final String snReturnUrl = AppConfig.onlinePath
	+"BuyReturn/SnReturn";
	
	/**
	 * 查询销售退货单列表
	 */
	public static final String querySaleReturnListUrl = AppConfig.onlinePath
	+"SaleReturn/QuerySaleReturnList";
	
	/**
	 * 查询销售退货单信息
	 */
	public static final String querySaleReturnByIdUrl = AppConfig.onlinePath
	+"SaleReturn/QuerySaleReturnById";
	
	/**
	 * 保存销售退货单
	 */
	public static final String saveSaleReturnUrl = AppConfig.onlinePath
	+"SaleReturn/SaveSaleReturn";
	
	
	/**
	 * 销售退货单回写
	 */
	public static final String writeBackSaleReturnUrl = AppConfig.onlinePath + 
	"SaleReturn/WriteBackSaleReturn";
	
	/**
	 * 查询销售单货品可退序列号
	 */
	public static final String saleSnReturnUrl = AppConfig.onlinePath + 
	"SaleReturn/SaleSnReturn";
	
	
	/**
	 * 期初单据系统参数查询
	 */
	public static final String sysConfigUrl = AppConfig.onlinePath
	+"SystemConfig/SysConfig";
	
	/**
	 * 销售收款金额自动补全配置
	 */
	public static final String autoCompleteSaleReceAmtUrl = AppConfig.onlinePath
	+"Common/AutoCompleteSaleReceAmt";
	
	/**
	 * 查询账户列表
	 */
	public static final String queryAccountListUrl = AppConfig.onlinePath
	+"Account/QueryAccountList";

	/**
	 * 根据商品ID查询单位列表
	 */
	public static final String queryUnitListByProductIdUrl = AppConfig.onlinePath
	+"Product/QueryUnitListByProductId";
	
	/**
	 * 账户下拉列表
	 */
	public static final String accountListUrl = AppConfig.onlinePath
	+"Account/AccountList";
	
	/**
	 * 查询单据类型下的商品
	 */
	public static final String searchProductDetailUrl = AppConfig.onlinePath
	+"Common/SearchProductDetail";
	
	/**
	 * 账户设置单条查询
	 */
	public static final String queryAccountByIdUrl = AppConfig.onlinePath
	+"Account/QueryAccountById";
	
	
	/**
	 * 账户管理--保存
	 */
	public static final String saveAccountUrl = AppConfig.onlinePath
	+"Account/SaveAccount";
	
	/**
	 * 账户设置--删除账户
	 */
	public static final String removeAccountUrl = AppConfig.onlinePath
	+"Account/RemoveAccount";
	
	/**
	 * 账户设置--初始化
	 */
	public static final String queryInitAccountListUrl = AppConfig.onlinePath
	+"Account/QueryInitAccountList";
	
	/**
	 * 账户设置--查询是否可新增账户
	 */
	public static final String queryAccountCountUrl = AppConfig.onlinePath
	+"Account/QueryAccountCount";
	
	/**
	 * 账户设置--转账记录
	 */
	public static final String queryAccountTranListUrl = AppConfig.onlinePath + "Account/QueryAccountTranList";
	
	/**
	 * 账户设置--新增、编辑转账记录
	 */
	public static final String saveAccountTranUrl = AppConfig.onlinePath + "Account/SaveAccountTran";
	
	/**
	 * 账户设置--查询一条转账记录
	 */
	public static final String queryAccountTranUrl = AppConfig.onlinePath + "Account/QueryAccountTran";
	
	/**
	 * 账户设置--删除转账记录
	 */
	public static final String removeAccountTranUrl = AppConfig.onlinePath + "Account/RemoveAccountTran";
	
	/**
	 * 查询所有仓库信息
	 */
	public static final String queryWareHouseListUrl = AppConfig.onlinePath + "WareHouse/QueryWareHouseList";
	
	/**
	 * Registered to WareHouseLDBusiness.queryWareHouseDropDownList and repeated as
	 * URL_QUERY_WAREHOUSE_DROPDOWN. All seven WareHouse constants in this class have an entry in
	 * routeTable.
	 */
	public static final String queryWareHouseDropDownListUrl = AppConfig.onlinePath + "WareHouse/QueryWareHouseDropDownList";
	
	/**
	 * 分店相关接口
	 */
	public static final String queryBranchListUrl = AppConfig.onlinePath + "Branch/QueryBranchList";
	/**
	 * This constant and the four after it are all registered to BranchLDBusiness, like
	 * queryBranchListUrl above, each under a method named after its action. Here that method is
	 * queryBranchById.
	 */
	public static final String queryBranchByIdUrl = AppConfig.onlinePath + "Branch/QueryBranchById";
	/**
	 * Resolves to BranchLDBusiness.saveBranch and is repeated as URL_SAVE_BRANCH.
	 */
	public static final String saveBranchUrl = AppConfig.onlinePath + "Branch/SaveBranch";
	/**
	 * Resolves to BranchLDBusiness.removeBranchById and is repeated as URL_REMOVE_BRANCH.
	 */
	public static final String removeBranchByIdUrl = AppConfig.onlinePath + "Branch/RemoveBranchById";
	/**
	 * Resolves to BranchLDBusiness.queryBranchExist and is repeated as URL_QUERY_BRANCH_EXIST.
	 */
	public static final String queryBranchExistUrl = AppConfig.onlinePath + "Branch/QueryBranchExist";
	/**
	 * Resolves to BranchLDBusiness.queryBranchDropDownList and is repeated as
	 * URL_QUERY_BRANCH_DROPDOWN.
	 */
	public static final String queryBranchDropDownListUrl = AppConfig.onlinePath + "Branch/QueryBranchDropDownList";
	
	
	/**
	 * 获取一条仓库信息
	 */
	public static final String queryWareHouseByIdUrl = AppConfig.onlinePath + "WareHouse/QueryWareHouseById";
	/**
	 * Resolves to WareHouseLDBusiness.removeWareHouseById and is repeated as URL_REMOVE_WAREHOUSE.
	 */
	public static final String removeWareHouseByIdUrl = AppConfig.onlinePath + "WareHouse/RemoveWareHouseById";
	/**
	 * Resolves to WareHouseLDBusiness.saveWareHouse and is repeated as URL_SAVE_WAREHOUSE.
	 */
	public static final String saveWareHouseUrl = AppConfig.onlinePath + "WareHouse/SaveWareHouse";
	/**
	 * Resolves to WareHouseLDBusiness.queryWareHouseCount and is repeated as
	 * URL_QUERY_WAREHOUSE_COUNT.
	 */
	public static final String queryWareHouseCountUrl = AppConfig.onlinePath + "WareHouse/QueryWareHouseCount";
	/**
	 * The controller segment is "WareHouse" but the action uses "Warehouse". The key is this exact
	 * mixed-case text, and it resolves to WareHouseLDBusiness.updateWarehouseLockState.
	 */
	public static final String updateWarehouseLockStateUrl = AppConfig.onlinePath + "WareHouse/UpdateWarehouseLockState";
	
	/**
	 * All six Transfer constants are registered to TransferLDBusiness. The list query keeps its
	 * own name, queryTransferList, but the others map to differently named methods such as
	 * transferDetail.
	 */
	public static final String queryTransferListUrl = AppConfig.onlinePath + "Transfer/QueryTransferList";
	/**
	 * Resolves to TransferLDBusiness.transferDetail, not to a method named after the
	 * QueryTransferById action.
	 */
	public static final String queryTransferByIdUrl = AppConfig.onlinePath + "Transfer/QueryTransferById";
	/**
	 * Resolves to TransferLDBusiness.removeTransfer and is repeated as URL_REMOVE_TRANSFER.
	 */
	public static final String removeTransferUrl = AppConfig.onlinePath + "Transfer/RemoveTransfer";
	/**
	 * Resolves to TransferLDBusiness.saveTransfer and is repeated as URL_SAVE_TRANSFER.
	 */
	public static final String saveTransferUrl = AppConfig.onlinePath + "Transfer/SaveTransfer";
	/**
	 * Resolves to TransferLDBusiness.transferDetailProductDetail and is repeated as
	 * URL_QUERY_TRANSFER_DETAIL_PRODUCT.
	 */
	public static final String queryTransferDetailProductDetailUrl = AppConfig.onlinePath + "Transfer/QueryTransferDetailProductDetail";
	/**
	 * The action ends in upper-case "SNList", matching the method name
	 * TransferLDBusiness.transferDetailProductDetailSNList that the table gives for it.
	 */
	public static final String queryTransferDetailProductDetailSnListUrl = AppConfig.onlinePath + "Transfer/QueryTransferDetailProductDetailSNList";
	
	
	/**
	 * Registered to CommonLDBusiness.getSnIsOpen, so the Config controller is handled by the
	 * common class and not by a separate config class. It is repeated as URL_CONFIG_SN.
	 */
	public static final String snConfigUrl = AppConfig.onlinePath + "Config/SN";
	
	
	/**
	 * Resolves to CommonLDBusiness.getSaleTaxRateIsOpenAndValue and is repeated as
	 * URL_CONFIG_SALE_TAX_RATE.
	 */
	public static final String taxRateSaleUrl = AppConfig.onlinePath + "Config/TaxRateSale";
	
	/**
	 * Resolves to CommonLDBusiness.getBuyTaxRateIsOpenAndValue and is repeated as
	 * URL_CONFIG_BUY_TAX_RATE.
	 */
	public static final String taxRateBuyUrl = AppConfig.onlinePath + "Config/TaxRateBuy";
	
	/**
	 * The path uses upper-case "IO", while the method it resolves to is
	 * CommonLDBusiness.queryRealTimeIo. It is repeated as URL_REALTIME_IO.
	 */
	public static final String realTimeIoUrl = AppConfig.onlinePath + "Config/RealTimeIO";
	
	/**
	 * Resolves to CommonLDBusiness.getPriceDecimalDigits and is repeated as
	 * URL_CONFIG_PRICE_DECIMAL_DIGITS.
	 */
	public static final String priceDecimalDigitsUrl = AppConfig.onlinePath + "Config/PriceDecimalDigits";
	
	/**
	 * Resolves to CommonLDBusiness.querySystemAllDefault and is repeated as
	 * URL_QUERY_SYSTEM_ALL_DEFAULT.
	 */
	public static final String querySystemAllDefaultUrl = AppConfig.onlinePath + "Common/QuerySystemAllDefault";
	
	/**
	 * The controller segment is Main, but the entry points to CommonLDBusiness.getLastMoneyRecord.
	 * It is repeated as URL_QUERY_LAST_MONEY_RECORD.
	 */
	public static final String queryLastMoneyRecordUrl = AppConfig.onlinePath + "Main/QueryLastMoneyRecord";
	
	/**
	 * None of the six Balance constants is put into routeTable. For each of them hasRoute returns
	 * false, and getLocalDbPackage and getLocalDbMethod both return "".
	 */
	public static final String queryBalanceListUrl = AppConfig.onlinePath + "Balance/QueryBalanceList";
	public static final String isWaitBalanceUrl = AppConfig.onlinePath + "Balance/IsWaitBalance";
	public static final String waitBalanceInsertUrl = AppConfig.onlinePath + "Balance/WaitBalanceInsert";
	/**
	 * The action text is "WaitBalanceCanCel" with an upper-case second C, and a caller comparing
	 * addresses must use this exact spelling.
	 */
	public static final String waitBalanceCancelUrl = AppConfig.onlinePath + "Balance/WaitBalanceCanCel";
	public static final String queryNowYearBalanceCountUrl = AppConfig.onlinePath + "Balance/QueryNowYearBalanceCount";
	public static final String queryBalanceStateUrl = AppConfig.onlinePath + "Balance/QueryBalanceState";
	
	
	/**
	 * The five IO-in constants, from here to ioInWriteBackUrl, are all registered to
	 * IOInLDBusiness. This one maps to queryProductByProductIdAndIOId.
	 */
	public static final String queryProductByProductIdAndIoIdUrl = AppConfig.onlinePath + "IO/QueryProductByProductIdAndIOId";
	public static final String queryIoInListUrl = AppConfig.onlinePath + "IO/QueryIOINList";
	public static final String queryIoInDetailUrl = AppConfig.onlinePath + "IO/QueryIOINDetail";
	/**
	 * Resolves to IOInLDBusiness.iOInSave. The method name keeps its lower-case leading i as shown
	 * in the table.
	 */
	public static final String ioInSaveUrl = AppConfig.onlinePath + "IO/IOINSave";
	public static final String ioInWriteBackUrl = AppConfig.onlinePath + "IO/IOINWriteBack";
	
	/**
	 * Of the six IO-out constants, the first four are registered to IOOutLDBusiness. The batch
	 * out-storage address and the batch state address have no entry.
	 */
	public static final String queryIoOutListUrl = AppConfig.onlinePath + "IO/QueryIOOUTList";
	public static final String queryIoOutDetailUrl = AppConfig.onlinePath + "IO/QueryIOOUTDetail";
	public static final String ioOutSaveUrl = AppConfig.onlinePath + "IO/IOOUTSave";
	public static final String ioOutWriteBackUrl = AppConfig.onlinePath + "IO/IOOUTWriteBack";
	/**
	 * Not in routeTable, so lookups by this address return "" from both getLocalDb methods.
	 */
	public static final String ioOutBatchOutStorageUrl = AppConfig.onlinePath + "IO/IOOUTBatchOutStorage";
	/**
	 * Not in routeTable either, and there is no upper-case constant that repeats it.
	 */
	public static final String getBatchOutStateUrl = AppConfig.onlinePath + "IO/GetBatchOutState";
	
	/**
	 * Although it is under the IO controller, it resolves to CommonLDBusiness.queryIOState, not to
	 * the IO-in or IO-out class.
	 */
	public static final String queryIoStateUrl = AppConfig.onlinePath + "IO/QueryIOState";
	
	/**
	 * Resolves to CommonLDBusiness.queryIOSNSelect.
	 */
	public static final String ioSnSelectUrl = AppConfig.onlinePath + "IO/IOSNSelect";
	
	/**
	 * Resolves to CommonLDBusiness.updateLastLookDate and has no upper-case repeat.
	 */
	public static final String updateLastLookDateUrl = AppConfig.onlinePath + "Common/UpdateLastLookDate";
	
	/**
	 * All five BuyOrder constants are registered to BuyOrderLDBusiness. Unlike the sale-order
	 * constants, none of them has an upper-case repeat.
	 */
	public static final String queryBuyOrderListUrl = AppConfig.onlinePath + "BuyOrder/QueryBuyOrderList";
	/**
	 * Resolves to BuyOrderLDBusiness.queryBuyOrderDetail, not to a method named after
	 * QueryBuyOrderById.
	 */
	public static final String queryBuyOrderByIdUrl = AppConfig.onlinePath + "BuyOrder/QueryBuyOrderById";
	public static final String addBuyOrderUrl = AppConfig.onlinePath + "BuyOrder/AddBuyOrder";
	public static final String removeBuyOrderUrl = AppConfig.onlinePath + "BuyOrder/RemoveBuyOrder";
	public static final String updateBuyOrderAuditStateUrl = AppConfig.onlinePath + "BuyOrder/UpdateBuyOrderAuditState";
	
	/**
	 * All seven SaleOrder constants are registered to SaleOrderLDBusiness, and each is repeated
	 * below under a SALE_ORDER_ name.
	 */
	public static final String querySaleOrderListUrl = AppConfig.onlinePath + "SaleOrder/QuerySaleOrderList";
	public static final String writeBackSaleOrderUrl = AppConfig.onlinePath + "SaleOrder/WriteBackSaleOrder";
	public static final String querySaleOrderProductDetailUrl = AppConfig.onlinePath + "SaleOrder/QuerySaleOrderProductDetail";
	public static final String setSaleAuditStateUrl = AppConfig.onlinePath + "SaleOrder/SetSaleAuditState";
	public static final String querySaleOrderByIdUrl = AppConfig.onlinePath + "SaleOrder/QuerySaleOrderById";
	public static final String saveSaleOrderUrl = AppConfig.onlinePath + "SaleOrder/SaveSaleOrder";
	public static final String queryRelateSaleDetailUrl = AppConfig.onlinePath + "SaleOrder/QueryRelateSaleDetail";
	
	/**
	 * It lives under the Common controller, but the table sends it to
	 * SaleOrderLDBusiness.isUserHasWarehousePerm. It is repeated as SALE_ORDER_WAREHOUSE_PERM.
	 */
	public static final String isUserHasWarehousePermUrl = AppConfig.onlinePath + "Common/IsUserHasWarehousePerm";
	
	/**
	 * Resolves to SaleLDBusiness.setPrinted and is repeated as URL_UPDATE_PRINT_STATE.
	 */
	public static final String setSaleBillPrintedUrl = AppConfig.onlinePath + "Sale/SetSaleBillPrinted";
	
	/**查询仓库库存*/
	public static final String queryProductListStockByWarehouseIdUrl = AppConfig.onlinePath + "Product/QueryProductListStockByWarehouseId";
	/**查询仓库库存*/
	public static final String queryProductListStockByIsMultiWarehouseIdUrl = AppConfig.onlinePath + "Product/QueryProductListStockByIsMultiWarehouseId";
	
	
	/**
	 * The action text has upper-case "CS". It resolves to CommonLDBusiness.getCSIsShareConfig and
	 * has no upper-case repeat.
	 */
	public static final String getCsIsShareConfigUrl = AppConfig.onlinePath + "Common/GetCSIsShareConfig";
	
	/**
	 * 销售开单点数收付款查询
	 */
	public static final String queryPointDetailUrl = AppConfig.onlinePath + "ContactPoint/queryPointDetail";
	
	/**
	 * 点数明细查询
	 */
	public static final String queryPointDetailPageUrl = AppConfig.onlinePath + "ContactPoint/queryPointDetailPage";
	
	/**
	 * 签到查询
	 */
	public static final String pointCurrentMonthSignDaysListUrl = AppConfig.onlinePath + "ContactPoint/PointCurrentMonthSignDaysList";
	
	/**
	 * 每日签到
	 */
	public static final String pointSignUrl = AppConfig.onlinePath + "ContactPoint/PointSign";
	
	/**
	 * 完成任务
	 */
	public static final String overTaskUrl = AppConfig.onlinePath + "ContactPoint/OverTask";

	
	/**
	 * Not in routeTable, so both getLocalDb methods return "" for it.
	 */
	public static final String getPygTokenUrl = AppConfig.onlinePath + "Common/GetPYGToken";
	
	
	/**
	 * Not in routeTable either, and it has no upper-case repeat.
	 */
	public static final String getWbgTokenUrl = AppConfig.onlinePath + "Common/GetWBGToken";
	
	/**保存日志*/
	public static final String saveBuriedPointRecordUrl = AppConfig.onlinePath + "BuriedPoint/SaveBuriedPointRecord";
	
	/**进销存数据查询*/
	public static final String checkHasIoDataUrl = AppConfig.onlinePath + "IO/CheckHasIOData";
	
	/**销售首页预警信息*/
	public static final String getWarningInfoUrl = AppConfig.onlinePath + "Warning/GetWarningInfo";
	
	/**商品预警信息*/
	public static final String queryLowSaleListUrl = AppConfig.onlinePath + "Warning/QueryLowSaleList";
	
	/**预警信息进销存列表*/
	public static final String queryProductOnDetailUrl = AppConfig.onlinePath + "Product/QueryProductOnDetail";
	
	/**根据条码查询商品*/
	public static final String queryProductByCodeUrl = AppConfig.onlinePath + "ProductLDBusiness/QueryProductByCode";
	
	/**
	 * There is neither a routeTable entry nor an upper-case repeat, so this address is used only
	 * by its own name.
	 */
	public static final String queryStockWarningListUrl = AppConfig.onlinePath + "Warning/QueryStockWarningList";
	
	// 请求类（wise.seller.request）所用的名称，指向上面同一地址
	// 不显示进度条的查询：旧请求栈 noProBarActionUrl 中有、此表 noProgressUrls 中别处没有的收支查询
	public static final String noProgressQueryUrl = queryIncomeAndPayUrl;
	/**
	 * From here on, except for URL_QUERY_STOCK_AMONG_SOBS, each constant holds exactly the text of
	 * the constant it names. Passing either one to hasRoute or the getLocalDb methods therefore
	 * gives the same result. This one resolves to ProductLDBusiness.queryProductStockSpreadList.
	 */
	public static final String INVENTORY_STOCK_DETAIL = queryProductStockSpreadListUrl;
	/**
	 * Its target has no routeTable entry, so hasRoute returns false and getLocalDbPackage returns
	 * "" for this name.
	 */
	public static final String LOW_SALE_LIST = queryLowSaleListUrl;
	/**
	 * Resolves to ProductLDBusiness.detailStockProduct.
	 */
	public static final String MERCHANDISE_STOCK_DETAIL = queryProductsDetailUrl;
	public static final String SALE_ORDER_PRODUCT_DETAIL = querySaleOrderProductDetailUrl;
	public static final String SALE_ORDER_QUERY_BY_ID = querySaleOrderByIdUrl;
	public static final String SALE_ORDER_QUERY_LIST = querySaleOrderListUrl;
	public static final String SALE_ORDER_RELATE_SALE_DETAIL = queryRelateSaleDetailUrl;
	/**
	 * Resolves to SaleOrderLDBusiness.saveSaleOrder.
	 */
	public static final String SALE_ORDER_SAVE = saveSaleOrderUrl;
	public static final String SALE_ORDER_SET_AUDIT_STATE = setSaleAuditStateUrl;
	/**
	 * Resolves to SaleOrderLDBusiness.isUserHasWarehousePerm, even though the address it holds is
	 * under the Common controller.
	 */
	public static final String SALE_ORDER_WAREHOUSE_PERM = isUserHasWarehousePermUrl;
	public static final String SALE_ORDER_WRITE_BACK = writeBackSaleOrderUrl;
	/**
	 * Resolves to ProductLDBusiness.cancleTopProduct, a method name spelled as in the address it
	 * holds.
	 */
	public static final String URL_CANCEL_TOP_MERCHANDISE = cancleTopProductUrl;
	public static final String URL_CHANGE_SOB_STATE = changeSobStateUrl;
	/**
	 * Resolves to SaleLDBusiness.checkCanPay.
	 */
	public static final String URL_CHECK_SALE_CAN_PAY = checkSaleCanPayUrl;
	public static final String URL_CONFIG_BUY_TAX_RATE = taxRateBuyUrl;
	public static final String URL_CONFIG_PRICE_DECIMAL_DIGITS = priceDecimalDigitsUrl;
	public static final String URL_CONFIG_SALE_TAX_RATE = taxRateSaleUrl;
	public static final String URL_CONFIG_SN = snConfigUrl;
	/**
	 * Resolves to ProductLDBusiness.delPropertyText.
	 */
	public static final String URL_DELETE_PROPERTY_TEXT = delPropertyTextUrl;
	public static final String URL_GET_DEFAULT_PRINT_DEVICE = getDefaultPrintDeviceByUserIdUrl;
	public static final String URL_GET_SETTING_BY_TYPE = getSettingByUserIdAndTypeUrl;
	public static final String URL_IF_PRODUCT_PACKAGE_MEMBER = ifProductPackageMemberUrl;
	public static final String URL_IS_BUY_RETURN_ALL = isBuyReturnAllUrl;
	public static final String URL_IS_PRODUCT_IN_WAIT_IO_BILL = isProductInWaitIoBillUrl;
	public static final String URL_IS_REF_BY_BILLS = isRefByBillsUrl;
	public static final String URL_IS_SALE_RETURN_ALL = isSaleReturnAllUrl;
	/**
	 * Resolves to InventoryCountsLDBusiness.queryInventoryList.
	 */
	public static final String URL_QUERY_ALL_RESERVE = queryAllBillUrl;
	/**
	 * Resolves to ProductLDBusiness.queryAllSnForDisplay.
	 */
	public static final String URL_QUERY_ALL_SN = queryAllSnDetailUrl;
	/**
	 * Resolves to ProductLDBusiness.queryAllSnTrack.
	 */
	public static final String URL_QUERY_ALL_SN_BY_SERIAL = querySnAllTrackUrl;
	public static final String URL_QUERY_BARCODE_EXIST = queryBarCodeExistUrl;
	/**
	 * Holds the Product/QueryProductCount address and resolves to
	 * ProductLDBusiness.queryProductCount.
	 */
	public static final String URL_QUERY_BILL_PRODUCT_COUNT = queryProductCountUrl;
	public static final String URL_QUERY_BRANCH_BY_ID = queryBranchByIdUrl;
	public static final String URL_QUERY_BRANCH_DROPDOWN = queryBranchDropDownListUrl;
	public static final String URL_QUERY_BRANCH_EXIST = queryBranchExistUrl;
	public static final String URL_QUERY_BRANCH_LIST = queryBranchListUrl;
	public static final String URL_QUERY_BUY_BY_ID = queryBuyByIdUrl;
	public static final String URL_QUERY_BUY_ID_BY_NO = queryBuyIdByBuyNoUrl;
	public static final String URL_QUERY_BUY_LIST = queryBuyListUrl;
	public static final String URL_QUERY_BUY_PRODUCT = queryProductByProductIdAndBuyIdUrl;
	public static final String URL_QUERY_BUY_RETURN_BY_ID = queryBuyReturnByIdUrl;
	public static final String URL_QUERY_BUY_RETURN_LIST = queryBuyReturnListUrl;
	public static final String URL_QUERY_INIT_MERCHANDISE_LIST = queryInitProductUrl;
	/**
	 * Holds Product/QueryProducts and resolves to ProductLDBusiness.queryStockProductList, not to
	 * InventoryCountsLDBusiness.
	 */
	public static final String URL_QUERY_INVENTORY = queryProductsUrl;
	public static final String URL_QUERY_INVENTORY_ALL_SN_EXIST = queryInventoryAllSnExistUrl;
	public static final String URL_QUERY_INVENTORY_COUNT_SN_LIST = getInventoryCountsDetailSnListUrl;
	public static final String URL_QUERY_INVENTORY_DRAFT_DETAIL = queryInventoryDraftDetailUrl;
	public static final String URL_QUERY_INVENTORY_SN_EXIST = queryInventorySnExistUrl;
	public static final String URL_QUERY_LAST_MONEY_RECORD = queryLastMoneyRecordUrl;
	public static final String URL_QUERY_MERCHANDISE_BY_BARCODE = queryProductByBarCodeUrl;
	public static final String URL_QUERY_MERCHANDISE_BY_ID = queryProductByIdUrl;
	/**
	 * URL_QUERY_MERCHANDISE_LIST and URL_QUERY_PRODUCT on the next line hold different addresses.
	 * This one resolves to ProductLDBusiness.queryProduct, and the next to
	 * ProductLDBusiness.queryProductList.
	 */
	public static final String URL_QUERY_MERCHANDISE_LIST = queryProductUrl;
	public static final String URL_QUERY_PRODUCT = queryProductListUrl;
	public static final String URL_QUERY_PRODUCT_BY_CODE = queryProductByCodeUrl;
	public static final String URL_QUERY_PRODUCT_BY_TAK_ID = queryProductByTakIdUrl;
	public static final String URL_QUERY_PRODUCT_CLASS_LIST = queryProductClassListUrl;
	public static final String URL_QUERY_PRODUCT_COUNT_BY_WAREHOUSE = getProductCountByWarehouseIdProductIdUrl;
	public static final String URL_QUERY_PRODUCT_COUNT_EVERY_WAREHOUSE = getProductCountInEveryWarehouseByProductIdUrl;
	public static final String URL_QUERY_PRODUCT_INIT_STOCK = detailProductInitStockUrl;
	public static final String URL_QUERY_PRODUCT_IO_LIST = queryProductIoListUrl;
	public static final String URL_QUERY_PRODUCT_NEAR_PRICE = queryProductNearPriceUrl;
	public static final String URL_QUERY_PRODUCT_NEAR_PRICE_AND_UNIT = queryProductNearPriceAndUnitByClientUrl;
	public static final String URL_QUERY_PRODUCT_PACKAGE = queryProductPackageListUrl;
	public static final String URL_QUERY_PRODUCT_SN_LIST = detailProductSnListUrl;
	/**
	 * Resolves to ProductLDBusiness.queryProductListStock, while the next line resolves to
	 * ProductLDBusiness.queryProductStockByWarehouseId.
	 */
	public static final String URL_QUERY_PRODUCT_STOCK = queryProductListStockByIsMultiWarehouseIdUrl;
	public static final String URL_QUERY_PRODUCT_STOCK_BY_WAREHOUSE = queryProductListStockByWarehouseIdUrl;
	public static final String URL_QUERY_PROPERTY_DROPDOWN = queryPropertyDropDownListUrl;
	public static final String URL_QUERY_PROPERTY_NAME_LIST = queryPropertyNameListUrl;
	public static final String URL_QUERY_SALES = querySalesUrl;
	public static final String URL_QUERY_SALE_BY_ID = querySaleByIdUrl;
	public static final String URL_QUERY_SALE_ID_BY_NO = querySaleIdBySaleNoUrl;
	public static final String URL_QUERY_SALE_PRODUCT_BY_BILL = querySaleProductByProductIdAndBillIdUrl;
	public static final String URL_QUERY_SALE_RETURN_BY_ID = querySaleReturnByIdUrl;
	public static final String URL_QUERY_SALE_RETURN_LIST = querySaleReturnListUrl;
	public static final String URL_QUERY_SN_EXIST = querySnExistUrl;
	public static final String URL_QUERY_SN_LIST = querySnListUrl;
	/**
	 * Holds the sale-return serial-number address and resolves to
	 * SaleLDBusiness.querySaleReturnSn.
	 */
	public static final String URL_QUERY_SN_LIST_BY_DETAIL = saleSnReturnUrl;
	/**
	 * Holds the buy-return serial-number address and resolves to BuyLDBusiness.queryBuyReturnSn.
	 */
	public static final String URL_QUERY_SN_LIST_BY_SEARCH = snReturnUrl;
	/**
	 * Its value comes from APPUrl rather than from a constant in this class, and it is not given
	 * to routeTable here. Lookups by it succeed only if that text equals one of the registered
	 * keys.
	 */
	public static final String URL_QUERY_STOCK_AMONG_SOBS = APPUrl.URL_QueryStockAmongSobs;
	public static final String URL_QUERY_SYSTEM_ALL_DEFAULT = querySystemAllDefaultUrl;
	public static final String URL_QUERY_TAK_BY_BILL_ID = queryTakByBillIdNoProductUrl;
	public static final String URL_QUERY_TAK_PRODUCT_BY_BILL_ID = queryTakProductByBillIdUrl;
	public static final String URL_QUERY_TRANSFER_BY_ID = queryTransferByIdUrl;
	public static final String URL_QUERY_TRANSFER_DETAIL_PRODUCT = queryTransferDetailProductDetailUrl;
	public static final String URL_QUERY_TRANSFER_DETAIL_SN_LIST = queryTransferDetailProductDetailSnListUrl;
	public static final String URL_QUERY_TRANSFER_LIST = queryTransferListUrl;
	public static final String URL_QUERY_UNIT_BY_ID = queryUnitByIdUrl;
	public static final String URL_QUERY_UNIT_DROPDOWN = queryUnitDropDownListUrl;
	public static final String URL_QUERY_UNIT_LIST = queryUnitListUrl;
	public static final String URL_QUERY_UNIT_LIST_BY_PRODUCT = queryUnitListByProductIdUrl;
	public static final String URL_QUERY_UNIT_LIST_FOR_NEAR_PRICE = queryUnitListForProductNearPriceUrl;
	public static final String URL_QUERY_WAREHOUSE_BY_ID = queryWareHouseByIdUrl;
	public static final String URL_QUERY_WAREHOUSE_COUNT = queryWareHouseCountUrl;
	public static final String URL_QUERY_WAREHOUSE_DROPDOWN = queryWareHouseDropDownListUrl;
	public static final String URL_QUERY_WAREHOUSE_LIST = queryWareHouseListUrl;
	/**
	 * Resolves to CommonLDBusiness.queryRealTimeIo.
	 */
	public static final String URL_REALTIME_IO = realTimeIoUrl;
	public static final String URL_REMOVE_BRANCH = removeBranchByIdUrl;
	/**
	 * Resolves to ProductLDBusiness.removeProduct.
	 */
	public static final String URL_REMOVE_MERCHANDISE = removeProductUrl;
	public static final String URL_REMOVE_PRODUCT_CLASS = removeProductClassUrl;
	public static final String URL_REMOVE_TRANSFER = removeTransferUrl;
	public static final String URL_REMOVE_UNIT = removeUnitUrl;
	public static final String URL_REMOVE_WAREHOUSE = removeWareHouseByIdUrl;
	public static final String URL_SAVE_BRANCH = saveBranchUrl;
	public static final String URL_SAVE_BUY = saveBuyBillUrl;
	public static final String URL_SAVE_BUY_RETURN = saveBuyReturnUrl;
	public static final String URL_SAVE_MERCHANDISE = saveProductUrl;
	public static final String URL_SAVE_PRINT_SETTING = savePrintSettingUrl;
	public static final String URL_SAVE_PRODUCT_CLASS = saveProductClassUrl;
	public static final String URL_SAVE_PROPERTY_TEXT = savePropertyTextUrl;
	public static final String URL_SAVE_RESERVE = saveReserveUrl;
	public static final String URL_SAVE_SALE = saveSaleUrl;
	public static final String URL_SAVE_SALE_RETURN = saveSaleReturnUrl;
	public static final String URL_SAVE_TRANSFER = saveTransferUrl;
	public static final String URL_SAVE_UNIT = saveUnitUrl;
	public static final String URL_SAVE_WAREHOUSE = saveWareHouseUrl;
	public static final String URL_TOP_MERCHANDISE = topProductUrl;
	/**
	 * Resolves to SaleLDBusiness.setPrinted.
	 */
	public static final String URL_UPDATE_PRINT_STATE = setSaleBillPrintedUrl;
	public static final String URL_UPDATE_SALE_INFO = updateSaleInfoUrl;
	public static final String URL_UPDATE_WAREHOUSE_LOCK_STATE = updateWarehouseLockStateUrl;
	/**
	 * The five write-back names from here down all resolve to remove methods. Here that is
	 * BuyLDBusiness.removeBuy, and the return write-backs go to removeBuyReturn and
	 * removeSaleReturn.
	 */
	public static final String URL_WRITE_BACK_BUY = writeBackBuyUrl;
	public static final String URL_WRITE_BACK_BUY_RETURN = writeBackBuyReturnUrl;
	/**
	 * Resolves to InventoryCountsLDBusiness.writeBack, the only write-back in this run whose
	 * method is not named remove.
	 */
	public static final String URL_WRITE_BACK_RESERVE = storeReserveWriteBackUrl;
	/**
	 * Resolves to SaleLDBusiness.removeSale.
	 */
	public static final String URL_WRITE_BACK_SALE = writeBackSaleUrl;
	public static final String URL_WRITE_BACK_SALE_RETURN = writeBackSaleReturnUrl;

	/**
	 * 地址 -> {本地业务类名, 方法名}
	 */
	private static Map routeTable = new HashMap();
	
	/**
	 * Runs once, when the class is initialized. Static initializers run in source order, so
	 * routeTable, declared just above, already holds an empty HashMap here. Moving that
	 * declaration below this block would make the first put throw NullPointerException. Each value
	 * is {simple class name under com.obbedor.wise.seller.localdb, method name}.
	 * getLocalDbPackage and getLocalDbMethod cast the value to String[] and read indexes 0 and 1,
	 * so a value of another type, or an array shorter than two, fails at lookup time, not here.
	 * Keys are matched with String.equals: the text must match exactly, including letter case and
	 * any AppConfig.onlinePath prefix. The prefix in every constant is whatever
	 * AppConfig.onlinePath held when this class was loaded, and later changes to it are not seen
	 * by the constants or by these keys. routeTable is private and is written only in this block,
	 * so the table stays fixed after class initialization.
	 */
	static
	{
		// Both stock-list addresses map to ProductLDBusiness, but under method names that differ
		// from their actions: the warehouse query maps to queryProductStockByWarehouseId and the
		// multi-warehouse query maps to queryProductListStock.
		routeTable.put(queryProductListStockByWarehouseIdUrl, new String[]{"ProductLDBusiness", "queryProductStockByWarehouseId"});
		routeTable.put(queryProductListStockByIsMultiWarehouseIdUrl, new String[]{"ProductLDBusiness", "queryProductListStock"});
		// The three print-setting addresses and the share-config address are handled by
		// CommonLDBusiness.
		routeTable.put(getSettingByUserIdAndTypeUrl, new String[]{"CommonLDBusiness", "getSettingByUserIdAndType"});
		routeTable.put(getDefaultPrintDeviceByUserIdUrl, new String[]{"CommonLDBusiness", "getDefaultPrintDeviceByUserId"});
		routeTable.put(savePrintSettingUrl, new String[]{"CommonLDBusiness", "savePrintSetting"});
		routeTable.put(getCsIsShareConfigUrl, new String[]{"CommonLDBusiness", "getCSIsShareConfig"});
		
	    // The ApiRouteTable. qualifier reads the same static field as the unqualified names above,
	    // so both forms produce the same key.
	    routeTable.put(ApiRouteTable.queryInventorySnDetailUrl, new String[]{"CommonLDBusiness", "queryInventorySnDetail"});
	    routeTable.put(ApiRouteTable.querySnDetailUrl, new String[]{"CommonLDBusiness", "querySnDetail"});
	    // This key is a bare literal with no onlinePath prefix, and no constant in this class
	    // holds this text. It matches only a caller that passes exactly
	    // "Product/UpdateProductStock".
	    routeTable.put("Product/UpdateProductStock", new String[]{"ProductLDBusiness", "updatePurProductStock"});
	    routeTable.put(ApiRouteTable.querySnAllTrackUrl, new String[]{"ProductLDBusiness", "queryAllSnTrack"});
	    routeTable.put(ApiRouteTable.queryAllSnDetailUrl, new String[]{"ProductLDBusiness", "queryAllSnForDisplay"});
	    routeTable.put(ApiRouteTable.querySnExistUrl, new String[]{"ProductLDBusiness", "querySnExist"});
	    routeTable.put(ApiRouteTable.queryProductByCodeUrl, new String[]{"ProductLDBusiness", "queryProductByCode"});
	    // Both inventory serial-number checks go to InventoryCountsLDBusiness, while the plain
	    // querySnExist on the line above goes to ProductLDBusiness.
	    routeTable.put(ApiRouteTable.queryInventorySnExistUrl, new String[]{"InventoryCountsLDBusiness", "queryInventorySnExist"});
	    routeTable.put(ApiRouteTable.queryInventoryAllSnExistUrl, new String[]{"InventoryCountsLDBusiness", "queryInventoryAllSnExist"});
	    routeTable.put(ApiRouteTable.ifProductPackageMemberUrl, new String[]{"ProductLDBusiness", "ifProductAsProductPackageMember"});
	    routeTable.put(ApiRouteTable.querySnListUrl, new String[]{"ProductLDBusiness", "querySnList"});
	    
	    
	    // This is where the warehouse and branch block starts. Each address maps to the class
	    // named after its controller.
	    routeTable.put(ApiRouteTable.queryWareHouseListUrl, new String[]{"WareHouseLDBusiness", "queryWareHouseList"});
	    routeTable.put(ApiRouteTable.queryWareHouseDropDownListUrl, new String[]{"WareHouseLDBusiness", "queryWareHouseDropDownList"});
	    routeTable.put(ApiRouteTable.queryBranchListUrl, new String[]{"BranchLDBusiness", "queryBranchList"});
	    routeTable.put(ApiRouteTable.queryBranchByIdUrl, new String[]{"BranchLDBusiness", "queryBranchById"});
	    routeTable.put(ApiRouteTable.saveBranchUrl, new String[]{"BranchLDBusiness", "saveBranch"});
	    routeTable.put(ApiRouteTable.removeBranchByIdUrl, new String[]{"BranchLDBusiness", "removeBranchById"});
	    routeTable.put(ApiRouteTable.queryBranchExistUrl, new String[]{"BranchLDBusiness", "queryBranchExist"});
	    routeTable.put(ApiRouteTable.queryBranchDropDownListUrl, new String[]{"BranchLDBusiness", "queryBranchDropDownList"});
	    routeTable.put(ApiRouteTable.queryWareHouseByIdUrl, new String[]{"WareHouseLDBusiness", "queryWareHouseById"});
	    routeTable.put(ApiRouteTable.removeWareHouseByIdUrl, new String[]{"WareHouseLDBusiness", "removeWareHouseById"});
	    routeTable.put(ApiRouteTable.saveWareHouseUrl, new String[]{"WareHouseLDBusiness", "saveWareHouse"});
	    routeTable.put(ApiRouteTable.updateWarehouseLockStateUrl, new String[]{"WareHouseLDBusiness", "updateWarehouseLockState"});
	    routeTable.put(ApiRouteTable.queryWareHouseCountUrl, new String[]{"WareHouseLDBusiness", "queryWareHouseCount"});
	    
	    // The supplier block sends each address to SupplierLDBusiness. Here querySupplierUrl maps
	    // to querySupplierList, while querySupplierDropDownUrl, registered later, maps to
	    // querySupplier.
	    routeTable.put(ApiRouteTable.removeSupplierClassUrl, new String[]{"SupplierLDBusiness", "removeSupplierClass"});
	    routeTable.put(ApiRouteTable.saveSupplierClassUrl, new String[]{"SupplierLDBusiness", "saveSupplierClass"});
	    routeTable.put(ApiRouteTable.querySupplierUrl, new String[]{"SupplierLDBusiness", "querySupplierList"});
	    routeTable.put(ApiRouteTable.queryInitSupplierUrl, new String[]{"SupplierLDBusiness", "queryInitSupplierList"});
	    routeTable.put(ApiRouteTable.saveSupplierUrl, new String[]{"SupplierLDBusiness", "saveSupplier"});
	    routeTable.put(ApiRouteTable.removeSupplierUrl, new String[]{"SupplierLDBusiness", "removeSupplier"});
	    routeTable.put(ApiRouteTable.stopSupplierUrl, new String[]{"SupplierLDBusiness", "stopSupplier"});
	    routeTable.put(ApiRouteTable.querySupplierClassByParentClassIdUrl, new String[]{"SupplierLDBusiness", "querySupplierClassByParentClassId"});
	    // The single-supplier query maps to supplierDetail, not to a method named after
	    // QuerySupplierById.
	    routeTable.put(ApiRouteTable.querySupplierByIdUrl, new String[]{"SupplierLDBusiness", "supplierDetail"});

	    routeTable.put(ApiRouteTable.queryProductUrl, new String[]{"ProductLDBusiness", "queryProduct"});
	    routeTable.put(ApiRouteTable.detailProductSnListUrl, new String[]{"ProductLDBusiness", "detailProductSn"});
	    routeTable.put(ApiRouteTable.queryBarCodeExistUrl, new String[]{"ProductLDBusiness", "queryBarCodeExist"});
	    routeTable.put(ApiRouteTable.queryProductByBarCodeUrl, new String[]{"ProductLDBusiness", "queryProductByBarCode"});
	    routeTable.put(ApiRouteTable.queryInitProductUrl, new String[]{"ProductLDBusiness", "queryInitProduct"});
	    routeTable.put(ApiRouteTable.removeProductUrl, new String[]{"ProductLDBusiness", "removeProduct"});
	    routeTable.put(ApiRouteTable.topProductUrl, new String[]{"ProductLDBusiness", "topProduct"});
	    routeTable.put(ApiRouteTable.cancleTopProductUrl, new String[]{"ProductLDBusiness", "cancleTopProduct"});
	    // queryProductByIdUrl maps to ProductLDBusiness.productDetail.
	    routeTable.put(ApiRouteTable.queryProductByIdUrl, new String[]{"ProductLDBusiness", "productDetail"});
	    routeTable.put(ApiRouteTable.saveProductUrl, new String[]{"ProductLDBusiness", "saveProduct"});
	    routeTable.put(ApiRouteTable.queryProductIoListUrl, new String[]{"ProductLDBusiness", "queryProductIOList"});
	    // getLocalDbMethod returns this method name exactly as written, "queryPropertNameList". A
	    // caller that looks the method up by name must find exactly this text.
	    routeTable.put(ApiRouteTable.queryPropertyNameListUrl, new String[]{"ProductLDBusiness", "queryPropertNameList"});
	    routeTable.put(ApiRouteTable.queryPropertyDropDownListUrl, new String[]{"ProductLDBusiness", "queryPropertyDropDownList"});
	    // The save-property address maps to newPropertyText, not to a method named after
	    // SavePropertyText.
	    routeTable.put(ApiRouteTable.savePropertyTextUrl, new String[]{"ProductLDBusiness", "newPropertyText"});
	    routeTable.put(ApiRouteTable.delPropertyTextUrl, new String[]{"ProductLDBusiness", "delPropertyText"});
	    routeTable.put(ApiRouteTable.detailProductInitStockUrl, new String[]{"ProductLDBusiness", "detailProductInitStock"});
	    routeTable.put(ApiRouteTable.getProductCountByWarehouseIdProductIdUrl, new String[]{"ProductLDBusiness", "getProductCountByWarehouseIdProductId"});
	    routeTable.put(ApiRouteTable.getProductCountInEveryWarehouseByProductIdUrl, new String[]{"ProductLDBusiness", "getProductCountInEveryWarehouseByProductId"});
	    routeTable.put(ApiRouteTable.isRefByBillsUrl, new String[]{"ProductLDBusiness", "isRefByBills"});
	    routeTable.put(ApiRouteTable.isProductInWaitIoBillUrl, new String[]{"ProductLDBusiness", "isProductInWaitIOBill"});

	    
	    // Another bare literal key with no prefix and no matching constant. It is found only by
	    // the exact text "Customer/QueryClientClass".
	    routeTable.put("Customer/QueryClientClass", new String[]{"ClientLDBusiness", "queryClientClass"});
	    routeTable.put(ApiRouteTable.queryCustomClassByParentClassIdUrl, new String[]{"ClientLDBusiness", "queryCustomClassByParentClassId"});
	    routeTable.put(ApiRouteTable.saveClientClassUrl, new String[]{"ClientLDBusiness", "saveClientClass"});
	    routeTable.put(ApiRouteTable.removeClientClassUrl, new String[]{"ClientLDBusiness", "removeClientClass"});
	    // Customer addresses map to ClientLDBusiness methods that use "Client" in place of
	    // "Customer". For example, queryCustomerUrl maps to queryClientList.
	    routeTable.put(ApiRouteTable.queryCustomerUrl, new String[]{"ClientLDBusiness", "queryClientList"});
	    routeTable.put(ApiRouteTable.queryInitCustomerUrl, new String[]{"ClientLDBusiness", "queryInitClientList"});
	    routeTable.put(ApiRouteTable.saveCustomerUrl, new String[]{"ClientLDBusiness", "saveClient"});
	    routeTable.put(ApiRouteTable.removeCustomerUrl, new String[]{"ClientLDBusiness", "removeClient"});
	    routeTable.put(ApiRouteTable.stopCustomerUrl, new String[]{"ClientLDBusiness", "stopClient"});
	    routeTable.put(ApiRouteTable.queryCustomerByIdUrl, new String[]{"ClientLDBusiness", "clientDetail"});
	    routeTable.put(ApiRouteTable.queryGeneralApInfoUrl, new String[]{"ClientLDBusiness", "queryGeneralAPInfo"});
	    routeTable.put(ApiRouteTable.queryGlobalApStateUrl, new String[]{"ClientLDBusiness", "queryGlobalAPState"});
	    
	    // Bill-number generation and the multi-table search both go to CommonLDBusiness.
	    routeTable.put(ApiRouteTable.queryBillNoByTypeUrl, new String[]{"CommonLDBusiness", "queryBillNoByType"});
	    routeTable.put(ApiRouteTable.searchListUrl, new String[]{"CommonLDBusiness", "searchList"});
	    
	    routeTable.put(ApiRouteTable.saveSysConfigUrl, new String[]{"CommonLDBusiness", "saveSysConfig"});
	    // isRootUrl maps to CommonLDBusiness.queryIsRoot.
	    routeTable.put(ApiRouteTable.isRootUrl, new String[]{"CommonLDBusiness", "queryIsRoot"});
	    routeTable.put(ApiRouteTable.saveSysConfigSnUrl, new String[]{"CommonLDBusiness", "saveSysConfigSn"});
	    // The five unit addresses map to UnitLDBusiness. The by-id query maps to unitDetail.
	    routeTable.put(ApiRouteTable.queryUnitListUrl, new String[]{"UnitLDBusiness", "queryUnitList"});
	    routeTable.put(ApiRouteTable.queryUnitDropDownListUrl, new String[]{"UnitLDBusiness", "queryUnitDropDownList"});
	    routeTable.put(ApiRouteTable.saveUnitUrl, new String[]{"UnitLDBusiness", "saveUnit"});
	    routeTable.put(ApiRouteTable.removeUnitUrl, new String[]{"UnitLDBusiness", "removeUnit"});
	    routeTable.put(ApiRouteTable.queryUnitByIdUrl, new String[]{"UnitLDBusiness", "unitDetail"});
	    
	    routeTable.put(ApiRouteTable.queryProductClassListUrl, new String[]{"ProductClassLDBusiness", "queryProductClassList"});
	    routeTable.put(ApiRouteTable.saveProductClassUrl, new String[]{"ProductClassLDBusiness", "saveProductClass"});
	    routeTable.put(ApiRouteTable.removeProductClassUrl, new String[]{"ProductClassLDBusiness", "removeProductClass"});
	    routeTable.put("ProductClassSetting/QueryProductClassDropDownList", new String[]{"ProductClassLDBusiness", "queryProductClassListForProduct"});
	    
	    // The dropdown address accountListUrl maps to queryAccountDropDownList, while
	    // queryAccountListUrl on the next line maps to queryAccountList.
	    routeTable.put(ApiRouteTable.accountListUrl, new String[]{"BankAccountLDBusiness", "queryAccountDropDownList"});
	    routeTable.put(ApiRouteTable.queryAccountListUrl, new String[]{"BankAccountLDBusiness", "queryAccountList"});
	    routeTable.put(ApiRouteTable.queryInitAccountListUrl, new String[]{"BankAccountLDBusiness", "queryInitAccountList"});
	    routeTable.put(ApiRouteTable.saveAccountUrl, new String[]{"BankAccountLDBusiness", "saveAccount"});
	    routeTable.put(ApiRouteTable.queryAccountCountUrl, new String[]{"BankAccountLDBusiness", "queryAccountCount"});
	    routeTable.put(ApiRouteTable.removeAccountUrl, new String[]{"BankAccountLDBusiness", "removeAccount"});
	    routeTable.put(ApiRouteTable.queryAccountByIdUrl, new String[]{"BankAccountLDBusiness", "accountDetail"});
	    routeTable.put(ApiRouteTable.queryAccountTranListUrl, new String[]{"BankAccountLDBusiness", "queryAccountTranList"});
	    routeTable.put(ApiRouteTable.saveAccountTranUrl, new String[]{"BankAccountLDBusiness", "saveAccountTran"});
	    routeTable.put(ApiRouteTable.queryAccountTranUrl, new String[]{"BankAccountLDBusiness", "queryAccountTran"});
	    routeTable.put(ApiRouteTable.removeAccountTranUrl, new String[]{"BankAccountLDBusiness", "removeAccountTran"});

	    // The opening-bill system-parameter address maps to CommonLDBusiness.sysConfig.
	    routeTable.put(ApiRouteTable.sysConfigUrl, new String[]{"CommonLDBusiness", "sysConfig"});
	    
	    routeTable.put(ApiRouteTable.autoCompleteSaleReceAmtUrl, new String[]{"CommonLDBusiness", "sysConfigForAutoCompleteSaleReceAmt"});
	    
	    // The supplier dropdown is registered here, apart from the supplier block above. It maps
	    // to SupplierLDBusiness.querySupplier.
	    routeTable.put(ApiRouteTable.querySupplierDropDownUrl, new String[]{"SupplierLDBusiness", "querySupplier"});
	    
	    // Reading and changing the draft enable state are both handled by CommonLDBusiness.
	    routeTable.put(ApiRouteTable.getSobStateUrl, new String[]{"CommonLDBusiness", "getSOBState"});
	    routeTable.put(ApiRouteTable.changeSobStateUrl, new String[]{"CommonLDBusiness", "changeSOBState"});
	    
	    // The four income and payment addresses map to IncomePayManageLDBusiness.
	    routeTable.put(ApiRouteTable.queryIncomeAndPayUrl, new String[]{"IncomePayManageLDBusiness", "queryIncomePayList"});
	    routeTable.put(ApiRouteTable.queryIncomeAndPayByIdUrl, new String[]{"IncomePayManageLDBusiness", "queryIncomePayDetail"});
	    routeTable.put(ApiRouteTable.saveIncomeAndPayUrl, new String[]{"IncomePayManageLDBusiness", "saveIncomePay"});
	    // The write-back address maps to removeIncomePay, so a write-back is handled as a removal.
	    routeTable.put(ApiRouteTable.writeBackIncomeAndPayUrl, new String[]{"IncomePayManageLDBusiness", "removeIncomePay"});
	    
		// The project addresses map to IncomePayProjectManageLDBusiness, and the by-id query maps
		// to queryProjectDetail.
		routeTable.put(ApiRouteTable.queryProjectUrl, new String[]{"IncomePayProjectManageLDBusiness", "queryProject"});
		routeTable.put(ApiRouteTable.removeProjectUrl, new String[]{"IncomePayProjectManageLDBusiness", "removeProject"});
		routeTable.put(ApiRouteTable.saveProjectUrl, new String[]{"IncomePayProjectManageLDBusiness", "saveProject"});
		routeTable.put(ApiRouteTable.queryProjectByIdUrl, new String[]{"IncomePayProjectManageLDBusiness", "queryProjectDetail"});
	    
	    // The funds-flow list maps to FundsFlowLDBusiness.queryRunningAccount.
	    routeTable.put(ApiRouteTable.queryFundsFlowListUrl, new String[]{"FundsFlowLDBusiness", "queryRunningAccount"});
	    routeTable.put(ApiRouteTable.getHasWarehousePermUrl, new String[]{"FundsFlowLDBusiness", "getHasWarehousePerm"});
	    // This is a bare literal key with no prefix and no matching constant in this class. It
	    // maps to FundsFlowLDBusiness.queryReceivePayReceiveAmt.
	    routeTable.put("ReceivePay/QueryReceivePayByCSId", new String[]{"FundsFlowLDBusiness", "queryReceivePayReceiveAmt"});
	    routeTable.put(ApiRouteTable.capitalDetailUrl, new String[]{"FundsFlowLDBusiness", "queryCapitalDetail"});
		
	    // customerListUrl maps to ClientLDBusiness.queryCustomerList, which is a different method
	    // from queryClientList, the target of queryCustomerUrl.
	    routeTable.put(ApiRouteTable.customerListUrl, new String[]{"ClientLDBusiness", "queryCustomerList"});
	    // The employee list is handled by CommonLDBusiness.
	    routeTable.put(ApiRouteTable.queryEmployeeUrl, new String[]{"CommonLDBusiness", "queryEmployee"});
	    
	    routeTable.put(ApiRouteTable.queryProductListUrl, new String[]{"ProductLDBusiness", "queryProductList"});
	    routeTable.put(ApiRouteTable.queryProductCountUrl, new String[]{"ProductLDBusiness", "queryProductCount"});
	    routeTable.put(ApiRouteTable.queryProductPackageListUrl, new String[]{"ProductLDBusiness", "queryProductPackageList"});
	    routeTable.put(ApiRouteTable.queryProductNearPriceUrl, new String[]{"ProductLDBusiness", "queryProductNearPrice"});
	    routeTable.put(ApiRouteTable.queryProductNearPriceAndUnitByClientUrl, new String[]{"ProductLDBusiness", "queryProductNearPriceAndUnitByClient"});
	    routeTable.put(ApiRouteTable.queryUnitListForProductNearPriceUrl, new String[]{"ProductLDBusiness", "queryUnitListForProductNearPrice"});
	    // queryProductsUrl maps to ProductLDBusiness.queryStockProductList.
	    routeTable.put(ApiRouteTable.queryProductsUrl, new String[]{"ProductLDBusiness", "queryStockProductList"});
	    routeTable.put(ApiRouteTable.queryUnitListByProductIdUrl, new String[]{"ProductLDBusiness", "queryUnitListByProductId"});
	    
	    routeTable.put(ApiRouteTable.querySalesUrl, new String[]{"SaleLDBusiness", "querySale"});
	    routeTable.put(ApiRouteTable.isSaleReturnAllUrl, new String[]{"SaleLDBusiness", "isSaleReturnAll"});
	    routeTable.put(ApiRouteTable.checkSaleCanPayUrl, new String[]{"SaleLDBusiness", "checkCanPay"});
	    // The address is under the Product controller, but the handler is
	    // BuyLDBusiness.isBuyReturnAll.
	    routeTable.put(ApiRouteTable.isBuyReturnAllUrl, new String[]{"BuyLDBusiness", "isBuyReturnAll"});
	    routeTable.put(ApiRouteTable.querySaleByIdUrl, new String[]{"SaleLDBusiness", "querySaleDetail"});
	    // The last-money-record address sits in the sale block but maps to
	    // CommonLDBusiness.getLastMoneyRecord.
	    routeTable.put(ApiRouteTable.queryLastMoneyRecordUrl, new String[]{"CommonLDBusiness", "getLastMoneyRecord"});
	    routeTable.put(ApiRouteTable.saveSaleUrl, new String[]{"SaleLDBusiness", "saveSale"});
	    // The sale write-back maps to SaleLDBusiness.removeSale.
	    routeTable.put(ApiRouteTable.writeBackSaleUrl, new String[]{"SaleLDBusiness", "removeSale"});
	    routeTable.put(ApiRouteTable.querySaleProductByProductIdAndBillIdUrl, new String[]{"SaleLDBusiness", "querySaleProductByProductIdAndBillId"});
	    routeTable.put(ApiRouteTable.updateSaleInfoUrl, new String[]{"SaleLDBusiness", "updateSaleInfo"});
	    // This is a bare literal key with no constant in this class. It maps to
	    // SaleLDBusiness.updateSalePayState.
	    routeTable.put("Sale/UpdateSalePayState", new String[]{"SaleLDBusiness", "updateSalePayState"});
	    
	    // Sale returns are handled by SaleLDBusiness, not by a separate return class. Their
	    // write-back maps to removeSaleReturn.
	    routeTable.put(ApiRouteTable.querySaleReturnListUrl, new String[]{"SaleLDBusiness", "querySaleReturn"});
		routeTable.put(ApiRouteTable.querySaleReturnByIdUrl, new String[]{"SaleLDBusiness", "querySaleReturnDetail"});
		routeTable.put(ApiRouteTable.saveSaleReturnUrl, new String[]{"SaleLDBusiness", "saveSaleReturn"});
		routeTable.put(ApiRouteTable.writeBackSaleReturnUrl, new String[]{"SaleLDBusiness", "removeSaleReturn"});
		routeTable.put(ApiRouteTable.saleSnReturnUrl, new String[]{"SaleLDBusiness", "querySaleReturnSn"});
		
		// The buy-return serial-number query maps to BuyLDBusiness.queryBuyReturnSn.
		routeTable.put(ApiRouteTable.snReturnUrl, new String[]{"BuyLDBusiness", "queryBuyReturnSn"});
		
		routeTable.put(ApiRouteTable.queryBuyListUrl, new String[]{"BuyLDBusiness", "queryBuy"});
		routeTable.put(ApiRouteTable.queryBuyIdByBuyNoUrl, new String[]{"BuyLDBusiness", "queryBuyId"});
		// This sale lookup sits in the buy block but maps to SaleLDBusiness.querySaleId.
		routeTable.put(ApiRouteTable.querySaleIdBySaleNoUrl, new String[]{"SaleLDBusiness", "querySaleId"});
		routeTable.put(ApiRouteTable.saveBuyBillUrl, new String[]{"BuyLDBusiness", "saveBuy"});
		routeTable.put(ApiRouteTable.queryBuyByIdUrl, new String[]{"BuyLDBusiness", "queryBuyDetail"});
		routeTable.put(ApiRouteTable.queryProductByProductIdAndBuyIdUrl, new String[]{"BuyLDBusiness", "queryProductByProductIdAndBuyId"});
		// The buy write-back maps to BuyLDBusiness.removeBuy.
		routeTable.put(ApiRouteTable.writeBackBuyUrl, new String[]{"BuyLDBusiness", "removeBuy"});
		
		// Buy returns are handled by BuyLDBusiness. Their write-back, two lines down, maps to
		// removeBuyReturn.
		routeTable.put(ApiRouteTable.queryBuyReturnListUrl, new String[]{"BuyLDBusiness", "queryBuyReturn"});
		routeTable.put(ApiRouteTable.saveBuyReturnUrl, new String[]{"BuyLDBusiness", "saveBuyReturn"});
		routeTable.put(ApiRouteTable.queryBuyReturnByIdUrl, new String[]{"BuyLDBusiness", "queryBuyReturnDetail"});
		routeTable.put(ApiRouteTable.writeBackBuyReturnUrl, new String[]{"BuyLDBusiness", "removeBuyReturn"});
		
		// queryProductsDetailUrl maps to ProductLDBusiness.detailStockProduct.
		routeTable.put(ApiRouteTable.queryProductsDetailUrl, new String[]{"ProductLDBusiness", "detailStockProduct"});
	    
		routeTable.put(ApiRouteTable.queryProductStockSpreadListUrl, new String[]{"ProductLDBusiness", "queryProductStockSpreadList"});
		
		// These three bare literal keys have no matching constant in this class. The third action
		// starts with a lower-case q, and because keys are compared case-sensitively, only that
		// exact casing resolves.
		routeTable.put("ReceiveAndPay/Delete", new String[]{"ReceivePayLDBusiness", "deleteReceivePay"});
		routeTable.put("ReceiveAndPay/ReceivePayDetail", new String[]{"ReceivePayLDBusiness", "detailReceivePay"});
		routeTable.put("ReceiveAndPay/queryReceivePayCount", new String[]{"ReceivePayLDBusiness", "queryReceivePayCount"});

		// This is a bare literal key with no onlinePath prefix. It is registered only as
		// "LoginPhone/LoginPhone", and getLocalDbPackage turns it into
		// "com.obbedor.wise.seller.localdb.LoginLDBusiness".
		routeTable.put("LoginPhone/LoginPhone", new String[]{"LoginLDBusiness", "localLogin"});
		
		// The draft and stock-count addresses map to InventoryCountsLDBusiness. Saving a draft
		// maps to addInventoryCounts.
		routeTable.put(ApiRouteTable.queryAllBillUrl, new String[]{"InventoryCountsLDBusiness", "queryInventoryList"});
	    routeTable.put(ApiRouteTable.saveReserveUrl, new String[]{"InventoryCountsLDBusiness", "addInventoryCounts"});
	    routeTable.put(ApiRouteTable.queryInventoryDraftDetailUrl, new String[]{"InventoryCountsLDBusiness", "queryInventoryDraftDetail"});
	    routeTable.put(ApiRouteTable.queryTakByBillIdNoProductUrl, new String[]{"InventoryCountsLDBusiness", "queryInventoryCountsNoProduct"});
	    routeTable.put(ApiRouteTable.queryTakProductByBillIdUrl, new String[]{"InventoryCountsLDBusiness", "queryInventoryCountsProduct"});
	    // The draft write-back maps to InventoryCountsLDBusiness.writeBack.
	    routeTable.put(ApiRouteTable.storeReserveWriteBackUrl, new String[]{"InventoryCountsLDBusiness", "writeBack"});
	    routeTable.put(ApiRouteTable.queryProductByTakIdUrl, new String[]{"InventoryCountsLDBusiness", "queryInventoryDetailProductDetail"});
	    routeTable.put(ApiRouteTable.getInventoryCountsDetailSnListUrl, new String[]{"InventoryCountsLDBusiness", "getInventoryCountsDetailSNList"});
	    
	    
	    // The transfer block fills the entries for all six Transfer constants.
	    routeTable.put(ApiRouteTable.queryTransferListUrl, new String[]{"TransferLDBusiness", "queryTransferList"});
		routeTable.put(ApiRouteTable.queryTransferByIdUrl, new String[]{"TransferLDBusiness", "transferDetail"});
		routeTable.put(ApiRouteTable.removeTransferUrl, new String[]{"TransferLDBusiness", "removeTransfer"});
		routeTable.put(ApiRouteTable.saveTransferUrl, new String[]{"TransferLDBusiness", "saveTransfer"});
		routeTable.put(ApiRouteTable.queryTransferDetailProductDetailUrl, new String[]{"TransferLDBusiness", "transferDetailProductDetail"});
		routeTable.put(ApiRouteTable.queryTransferDetailProductDetailSnListUrl, new String[]{"TransferLDBusiness", "transferDetailProductDetailSNList"});
		
		
		// Config addresses map to CommonLDBusiness getters. For example, snConfigUrl maps to
		// getSnIsOpen.
		routeTable.put(ApiRouteTable.snConfigUrl, new String[]{"CommonLDBusiness", "getSnIsOpen"});
		
		routeTable.put(ApiRouteTable.taxRateSaleUrl, new String[]{"CommonLDBusiness", "getSaleTaxRateIsOpenAndValue"});
		routeTable.put(ApiRouteTable.taxRateBuyUrl, new String[]{"CommonLDBusiness", "getBuyTaxRateIsOpenAndValue"});
		
		// realTimeIoUrl maps to CommonLDBusiness.queryRealTimeIo.
		routeTable.put(ApiRouteTable.realTimeIoUrl, new String[]{"CommonLDBusiness", "queryRealTimeIo"});
		routeTable.put(ApiRouteTable.priceDecimalDigitsUrl, new String[]{"CommonLDBusiness", "getPriceDecimalDigits"});
		routeTable.put(ApiRouteTable.querySystemAllDefaultUrl, new String[]{"CommonLDBusiness", "querySystemAllDefault"});
		
		// The IO-in addresses map to IOInLDBusiness. The product lookup here maps to
		// queryProductByProductIdAndIOId.
		routeTable.put(ApiRouteTable.queryProductByProductIdAndIoIdUrl, new String[]{"IOInLDBusiness", "queryProductByProductIdAndIOId"});
		routeTable.put(ApiRouteTable.queryIoInListUrl, new String[]{"IOInLDBusiness", "queryIOInList"});
		routeTable.put(ApiRouteTable.queryIoInDetailUrl, new String[]{"IOInLDBusiness", "queryIOInDetail"});
		// The save and write-back methods are iOInSave and iOInWriteBack, with a lower-case
		// leading i.
		routeTable.put(ApiRouteTable.ioInSaveUrl, new String[]{"IOInLDBusiness", "iOInSave"});
		routeTable.put(ApiRouteTable.ioInWriteBackUrl, new String[]{"IOInLDBusiness", "iOInWriteBack"});
		
		// Only four IO-out addresses are registered here. ioOutBatchOutStorageUrl and
		// getBatchOutStateUrl are not.
		routeTable.put(ApiRouteTable.queryIoOutListUrl, new String[]{"IOOutLDBusiness", "queryIOOutList"});
		routeTable.put(ApiRouteTable.queryIoOutDetailUrl, new String[]{"IOOutLDBusiness", "queryIOOutDetail"});
		routeTable.put(ApiRouteTable.ioOutSaveUrl, new String[]{"IOOutLDBusiness", "iOOutSave"});
		routeTable.put(ApiRouteTable.ioOutWriteBackUrl, new String[]{"IOOutLDBusiness", "iOOutWriteBack"});
		
		// The IO state query maps to CommonLDBusiness.queryIOState.
		routeTable.put(ApiRouteTable.queryIoStateUrl, new String[]{"CommonLDBusiness", "queryIOState"});
		routeTable.put(ApiRouteTable.updateLastLookDateUrl, new String[]{"CommonLDBusiness", "updateLastLookDate"});
		
		// The IO serial-number selection maps to CommonLDBusiness.queryIOSNSelect.
		routeTable.put(ApiRouteTable.ioSnSelectUrl, new String[]{"CommonLDBusiness", "queryIOSNSelect"});
		
		routeTable.put(ApiRouteTable.searchProductDetailUrl, new String[]{"CommonLDBusiness", "searchProductDetail"});
		
		// These three OverallSearch keys are bare literals with no constant in this class. The
		// delete address maps to deleteSearchHistory.
		routeTable.put("OverallSearch/SaveSearchHistory",new String[]{"OverallSearchHistoryLDBusiness", "saveSearchHistory"});
		routeTable.put("OverallSearch/QuerySearchHistoryList",new String[]{"OverallSearchHistoryLDBusiness", "querySearchHistoryList"});
		routeTable.put("OverallSearch/DeleteSearchHistoryList",new String[]{"OverallSearchHistoryLDBusiness", "deleteSearchHistory"});

		// All five BuyOrder addresses map to BuyOrderLDBusiness. The by-id query maps to
		// queryBuyOrderDetail.
		routeTable.put(ApiRouteTable.queryBuyOrderListUrl,new String[]{"BuyOrderLDBusiness", "queryBuyOrderList"});
		routeTable.put(ApiRouteTable.queryBuyOrderByIdUrl,new String[]{"BuyOrderLDBusiness", "queryBuyOrderDetail"});
		routeTable.put(ApiRouteTable.addBuyOrderUrl,new String[]{"BuyOrderLDBusiness", "addBuyOrder"});
		routeTable.put(ApiRouteTable.removeBuyOrderUrl,new String[]{"BuyOrderLDBusiness", "removeBuyOrder"});
		routeTable.put(ApiRouteTable.updateBuyOrderAuditStateUrl,new String[]{"BuyOrderLDBusiness", "updateBuyOrderAuditState"});
		// The first four SaleOrder addresses map to SaleOrderLDBusiness methods with the same
		// action names.
		routeTable.put(ApiRouteTable.querySaleOrderListUrl,new String[]{"SaleOrderLDBusiness", "querySaleOrderList"});
		routeTable.put(ApiRouteTable.writeBackSaleOrderUrl,new String[]{"SaleOrderLDBusiness", "writeBackSaleOrder"});
		routeTable.put(ApiRouteTable.querySaleOrderByIdUrl,new String[]{"SaleOrderLDBusiness", "querySaleOrderById"});
		routeTable.put(ApiRouteTable.querySaleOrderProductDetailUrl,new String[]{"SaleOrderLDBusiness", "querySaleOrderProductDetail"});

		// The same key and value are put twice. HashMap.put replaces the earlier value, so the
		// table still holds one entry for this address and lookups return the same class and
		// method.
		routeTable.put(ApiRouteTable.setSaleAuditStateUrl,new String[]{"SaleOrderLDBusiness", "setSaleAuditState"});
		routeTable.put(ApiRouteTable.setSaleAuditStateUrl,new String[]{"SaleOrderLDBusiness", "setSaleAuditState"});
		routeTable.put(ApiRouteTable.saveSaleOrderUrl,new String[]{"SaleOrderLDBusiness", "saveSaleOrder"});
		routeTable.put(ApiRouteTable.queryRelateSaleDetailUrl,new String[]{"SaleOrderLDBusiness", "queryRelateSaleDetail"});
		// The Common-controller warehouse permission address maps to
		// SaleOrderLDBusiness.isUserHasWarehousePerm.
		routeTable.put(ApiRouteTable.isUserHasWarehousePermUrl,new String[]{"SaleOrderLDBusiness", "isUserHasWarehousePerm"});
		
		// The print flag maps to SaleLDBusiness.setPrinted and is the last entry put into the
		// table.
		routeTable.put(ApiRouteTable.setSaleBillPrintedUrl,new String[]{"SaleLDBusiness", "setPrinted"});

		
	}
		
	/**
	 * 原样返回地址
	 */
	public static String identity(String route)
	{
		// Returns the argument unchanged, null included, with no prefix added and no lookup in
		// routeTable.
		return route;
	}

	/**
	 * Delegates to identity, so the key it returns is the same text as the argument.
	 */
	public static String getIdentityForKey(String route)
	{
		// With no transformation, a key built here matches a routeTable key only if the caller
		// passes the full address text.
		return identity(route);
	}

	/**
	 * Delegates to identity. No AppConfig.onlinePath is added, so buildUrl("Sale/SaveSale")
	 * returns "Sale/SaveSale", not the prefixed saveSaleUrl.
	 */
	public static String buildUrl(String route)
	{
		return identity(route);
	}
	
	/**
	 * Reports whether routeTable holds the exact address. For example, hasRoute(saveSaleUrl) is
	 * true, while hasRoute(checkLoginPasswordUrl) is false because that address is never put.
	 */
	public static boolean hasRoute(String route)
	{
		// HashMap accepts a null argument to containsKey. No null key is ever put, so null gives
		// false.
		return routeTable.containsKey(route);
	}
	
	/**
	 * 返回本地业务类的完整类名，未登记时返回空串
	 */
	public static String getLocalDbPackage(String route)
	{
		// An example: queryUnitListUrl gives "com.obbedor.wise.seller.localdb.UnitLDBusiness",
		// and an unregistered route such as checkLoginPasswordUrl gives "". The class named here
		// exists only if the shown name matches a real class in that package; a mismatch surfaces
		// only when a caller loads the class. The containsKey check comes first, so get is never
		// reached for a missing key and the cast never sees null.
		return routeTable.containsKey(route) ? "com.obbedor.wise.seller.localdb." + ((String[])routeTable.get(route))[0] : "";
	}
	
	/**
	 * 返回本地业务方法名，未登记时返回空串
	 */
	public static String getLocalDbMethod(String route)
	{
		// The containsKey check runs first, so get never returns null here. Index 1 is the method
		// name; for example, writeBackSaleUrl gives "removeSale" and an unregistered address gives
		// "".
		return routeTable.containsKey(route) ? ((String[])routeTable.get(route))[1] : "";
	}
}
