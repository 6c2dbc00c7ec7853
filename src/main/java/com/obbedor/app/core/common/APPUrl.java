/*
 * Holds the relative request paths the app sends to its server as static string fields, plus four
 * static helpers. Most paths join USER_URL_HEADER to a "Controller/Action" piece. A few use
 * PM_URL_HEADER or PAY_URL_HEADER, one writes "Pm/" in its own literal, many copy their value from
 * an ApiRouteTable field, and two reuse another field of this class. No field is ever reassigned,
 * so the class keeps no changing state. hasLDBTrans, getLDBTransClass and getLDBTransMethod hand a
 * path string to ApiRouteTable and return its answer, so the string a caller passes decides which
 * entry is found.
 */
package com.obbedor.app.core.common;

/**
 * 所有跟服务器交互的地址
 */
public class APPUrl {

    /**
     * Prefix for most paths in this class. It ends with a slash, so the pieces joined to it begin
     * with the controller name: USER_URL_HEADER + "Login/Login" gives "online/Login/Login". The
     * result is a bare relative path with no scheme or host. Each field here is a compile-time
     * constant, so Java copies its value into every class that reads it. After changing a value,
     * recompile those classes too or they keep the old string.
     */
    public static final String USER_URL_HEADER = "online/";

    /**
     * Prefix for the URL_PM_ fields, e.g. PM_URL_HEADER + "ContactCoupon/QueryTopNearDueCoupon"
     * gives "Pm/ContactCoupon/QueryTopNearDueCoupon", with no "online/" in front.
     * URL_PMB2BShop_UpdateClickCount writes "Pm/" inside its own literal instead of reading this
     * field, so changing this value leaves that path as it is.
     */
    public static final String PM_URL_HEADER = "Pm/";

    /**
     * Prefix for payment paths. URL_TradeState_TradeState joins it to give
     * "Pay/TradeState/TradeState"; it replaces "online/" rather than following it, so the
     * resulting path starts with "Pay/".
     */
    public static final String PAY_URL_HEADER = "Pay/";

    /**
     * Ends with a slash like the other headers, so a "Controller/Action" piece appended to it
     * forms "Syq/Controller/Action", with no "online/" segment.
     */
    public static final String SYQ_URL_HEADER = "Syq/";

    /**
     * Identity mapping: returns the very reference it is given, so a null argument comes back as
     * null and no path passed through it is altered.
     */
    public static String getTransPath(String s) {
        return s;
    }
    // 登录
    public static final String URL_PhoneLogin = USER_URL_HEADER + "Login/Login";

    // 查询仓库列表
    public static final String URL_WareHouse_QueryWareHouseList = ApiRouteTable.queryWareHouseListUrl;

    //查询仓库下拉列表
    public static final String URL_WareHouse_QueryWareHouseDropDownList = ApiRouteTable.queryWareHouseDropDownListUrl;

    //查询仓库详情
    public static final String URL_WareHouse_QueryWareHouseById = USER_URL_HEADER + "Warehouse/QueryWarehouseById";

    /**
     * Resolves to "online/ReportGeneral/QueryTotalData". This is a separate controller from the
     * BusinessReport and SaleReport totals below, so the three are not interchangeable.
     */
    public static final String URL_QueryReportTotal = USER_URL_HEADER + "ReportGeneral/QueryTotalData";

    //删除通知
    public static final String URL_RemoveNotice = USER_URL_HEADER + "Notice/RemoveNotice";

    //打印报表图片
    public static final String URL_Print_GetPrintReportImage = USER_URL_HEADER + "Print/GetPrintReportImage";

    //第一次欢迎页面
    public static final String URL_GetActivitySplash = USER_URL_HEADER + "Activity/GetSplash";

    //获取单据开单页面广告图
    public static final String URL_GetBillMenuAd = USER_URL_HEADER + "Activity/GetBillMenuAd";

    //活动列表
    public static final String URL_GetActivityList = USER_URL_HEADER + "Activity/GetList";

    //菜单活动
    public static final String URL_GetMenuActivity = USER_URL_HEADER + "Activity/GetMenuActivity";

    //更新活动表阅读数和点赞数
    public static final String URL_UpdateViewAndClick = USER_URL_HEADER + "Activity/UpdateViewAndClick";

    //查看版本更新信息
    public static final String URL_UpgradeVersion = USER_URL_HEADER + "Common/UpgradeVersion";

    //激活ERP数据
    public static final String URL_ErpActive_ActiveErpData = USER_URL_HEADER + "ErpActive/ActiveErpData";

    //首页广告
    public static final String URL_Home_Ad = USER_URL_HEADER + "Activity/GetHome";

    //支付交易状态
    public static final String URL_TradeState_TradeState = PAY_URL_HEADER + "TradeState/TradeState";

    //实时收付款列表
    public static final String URL_QueryReceivePayables = USER_URL_HEADER + "ReceiveAndPay/QueryReceivePayList";

    //查看单据收付款列表
    public static final String URL_QueryReceivePayByCSId = USER_URL_HEADER + "ReceiveAndPay/QueryReceivePayByCSId";

    //收付款详情
    public static final String URL_detailReceivePay = USER_URL_HEADER + "ReceiveAndPay/ReceivePayDetail";

    //收付款新增
    public static final String URL_ReceiveAndPay_queryReceivePayAdd = USER_URL_HEADER + "ReceiveAndPay/queryReceivePayAdd";

    //逾期付款日期
    public static final String URL_ReceiveAndPay_GetOverDuePayDate = USER_URL_HEADER + "ReceiveAndPay/GetOverDuePayDate";

    //货款结算 总-添加
    public static final String URL_Clearance_AddClearance = USER_URL_HEADER + "WriteOff/Add";

    //货款结算 总-详情
    public static final String URL_Clearance_QueryClearanceDetail = USER_URL_HEADER + "WriteOff/Detail";

    //货款结算 总-列表
    public static final String URL_Clearance_QueryClearanceList = USER_URL_HEADER + "WriteOff/QueryList";

    //货款结算 单据列表
    public static final String URL_Clearance_QueryReceivePayList = USER_URL_HEADER + "WriteOff/QueryBillList";

    //货款结算 总-删除
    public static final String URL_Clearance_RemoveClearance = USER_URL_HEADER + "WriteOff/WriteBack";

    //提交手机号码和密码
    public static final String URL_Register_SubmitPhone = USER_URL_HEADER + "User/Register";

    //注册-获取验证码
    public static final String URL_Register_Yzm = USER_URL_HEADER + "User/SendRegisterCode";

    //找回密码-获取验证码
    public static final String URL_FindPhoneSendSms = USER_URL_HEADER + "User/SendUpdatePasswordCode";

     //预警信息
    public static final String URL_MessageReminding = USER_URL_HEADER + "Warning/GetWarningInfo";

    //库存预警列表
    public static final String URL_QueryStockWarningList = USER_URL_HEADER + "Warning/QueryStockWarningList";

    //滞销列表
    public static final String URL_QueryLowSaleList = USER_URL_HEADER + "Warning/QueryLowSaleList";

    //查询积分明细
    public static final String URL_ContactPoint_queryPointDetail = USER_URL_HEADER + "ContactPoint/QueryPointDetail";

    //查询积分明细分页
    public static final String URL_ContactPoint_queryPointDetailPage = USER_URL_HEADER + "ContactPoint/QueryPointDetailPage";

    //获取积分
    public static final String URL_GetContactPoint = USER_URL_HEADER + "Common/GetContactPoint";

    //查询客户最近销售类型
    public static final String URL_QueryNearSaleTypeByClientId = USER_URL_HEADER + "Sale/QueryNearSaleTypeByClientId";

    //完成任务
    public static final String URL_OverTask = USER_URL_HEADER + "ContactPoint/OverTask";

    //首页文章
    public static final String URL_QueryArticleForHome = USER_URL_HEADER + "Article/QueryArticleForHome";

    //通过条码搜索商品
    public static final String URL_QueryProductByBarcode = USER_URL_HEADER + "Common/QueryCommonProductInfoByBarCode";

    //全局搜索商品详情
    public static final String URL_OverallsearchProductDetail = USER_URL_HEADER + "Common/SearchProductDetail";

    //插入操作日志
    public static final String URL_OperateLog_InsertLog = USER_URL_HEADER + "Common/InsertLog";

    //插入页面日志
    public static final String URL_Common_InsertPageLog = USER_URL_HEADER + "Common/InsertPageLog";

    //更新最后查看时间
    public static final String URL_Common_UpdateLastLookDate = USER_URL_HEADER + "Common/UpdateLastLookDate";

    //更新手机推送标记
    public static final String URL_updateuserPush = USER_URL_HEADER + "User/UpdateUserForPushClose";

    //查询用户资源
    public static final String URL_User_QueryResource = USER_URL_HEADER + "User/QueryResource";

    //查询业务报表
    public static final String URL_queryBusiStateTotalData = USER_URL_HEADER + "BusinessReport/Total";
    /**
     * These share the BusinessReport controller with URL_queryBusiStateTotalData above. Only the
     * last segment differs, e.g. "online/BusinessReport/Sale".
     */
    public static final String URL_queryBusiStateSaleData = USER_URL_HEADER + "BusinessReport/Sale";
    /**
     * Gives "online/BusinessReport/ClientSale". Only the action part differs between the
     * BusinessReport fields, and each writes the controller in its own literal, so a controller
     * rename must touch every one of them.
     */
    public static final String URL_queryBusiStateClientSaleData = USER_URL_HEADER + "BusinessReport/ClientSale";
    /**
     * Gives "online/BusinessReport/EmployeeSale". The employee performance report further down
     * uses the EmployeeReport controller instead, so the two are separate endpoints.
     */
    public static final String URL_queryBusiStateEmployeeSaleData = USER_URL_HEADER + "BusinessReport/EmployeeSale";
    /**
     * Gives "online/BusinessReport/Profit", which is a different path from
     * URL_queryProfitReportData at "online/ProfitReport/QueryProfitData".
     */
    public static final String URL_queryBusiStateProfitData = USER_URL_HEADER + "BusinessReport/Profit";
    /**
     * Gives "online/BusinessReport/Money", following the same Controller/Action pattern as the
     * other BusinessReport fields.
     */
    public static final String URL_queryBusiStateMoneyData = USER_URL_HEADER + "BusinessReport/Money";
    /**
     * Unlike its neighbours, this path is under ManagementReport, giving
     * "online/ManagementReport/Stock". Renaming the BusinessReport segment for the group would leave
     * this one as it is.
     */
    public static final String URL_queryBusiStateStockData = USER_URL_HEADER + "ManagementReport/Stock";

    //查询业绩报表
    public static final String URL_queryEmployeePerformanceReportData = USER_URL_HEADER + "EmployeeReport/PerformanceReport";

    //利润报表
    public static final String URL_queryProfitReportData = USER_URL_HEADER + "ProfitReport/QueryProfitData";

    //库存报表
    public static final String URL_queryStockStateData = USER_URL_HEADER + "InventoryReport/Inventory";

    //采购报表
    public static final String URL_ProductBuyReport = USER_URL_HEADER + "BuyReport/ProductBuyReport";
    /**
     * Shares the BuyReport controller with URL_ProductBuyReport; the value is
     * "online/BuyReport/ProductBuyDetailReport".
     */
    public static final String URL_ProductBuyDetailReport = USER_URL_HEADER + "BuyReport/ProductBuyDetailReport";
    /**
     * The field name says queryBuyReportListData, but the action is "ProductBuyListReport", giving
     * "online/BuyReport/ProductBuyListReport". The string, not the name, decides the endpoint.
     */
    public static final String URL_queryBuyReportListData = USER_URL_HEADER + "BuyReport/ProductBuyListReport";

    //销售报表
    public static final String URL_ProductSaleReport = USER_URL_HEADER + "SaleReport/ProductSale";
    /**
     * Same SaleReport controller as URL_ProductSaleReport. The actions here drop the "Report"
     * suffix that the BuyReport actions carry, e.g. "online/SaleReport/ProductSaleDetail".
     */
    public static final String URL_ProductSaleDetailReport = USER_URL_HEADER + "SaleReport/ProductSaleDetail";
    /**
     * Gives "online/SaleReport/ProductSaleList", the list action beside the detail and chart
     * actions of the same controller.
     */
    public static final String URL_ProductSaleListReport = USER_URL_HEADER + "SaleReport/ProductSaleList";
    /**
     * Gives "online/SaleReport/ProductSaleChart". URL_Main_QuerySaleForMain also points at this
     * controller, with the "Total" action.
     */
    public static final String URL_ProductSaleChartReport = USER_URL_HEADER + "SaleReport/ProductSaleChart";

    //重置登陆密码
    public static final String URL_SetNewPasswordBySms = USER_URL_HEADER + "User/FindPassword";

    //修改登陆密码
    public static final String URL_UserUpdatePassword = USER_URL_HEADER + "User/UpdatePassword";

    //校验登录密码
    public static final String URL_CheckLoginPassword = USER_URL_HEADER + "Common/CheckLoginPassword";

    //通过名字搜索客户
    public static final String URL_SaleAndStorage_QueryClientByName = USER_URL_HEADER + "Client/QueryClientByName";

    //客户列表
    public static final String URL_SaleAndStorage_QueryCustomerList = ApiRouteTable.customerListUrl;

    //查询客户
    public static final String URL_QueryCustom = ApiRouteTable.queryCustomerUrl;

    //客户详情
    public static final String URL_QueryCustomDetail = ApiRouteTable.queryCustomerByIdUrl;

    //期初客户
    public static final String URL_QueryInitCustom = ApiRouteTable.queryInitCustomerUrl;

    //查询应收应付信息
    public static final String URL_QueryGeneralAPInfo = ApiRouteTable.queryGeneralApInfoUrl;

    //邀请二维码图片
    public static final String URL_QueryGetInvitationQRCodeImg = USER_URL_HEADER + "Client/GetInvitationQRCodeImg";

    //查询员工
    public static final String URL_SaleAndStorage_QueryEmployee = USER_URL_HEADER + "Employee/QueryEmployee";

    //查询分支机构
    public static final String URL_Branch_QueryBranchList = USER_URL_HEADER + "Branch/QueryBranchList";
    /**
     * Separate action from QueryBranchList above. It gives "online/Branch/QueryBranchDropDownList",
     * so the dropdown and the full list go to different paths.
     */
    public static final String URL_Branch_queryBranchDropDownList = USER_URL_HEADER + "Branch/QueryBranchDropDownList";

    //查询项目
    public static final String URL_Project_QueryProject = USER_URL_HEADER + "Project/QueryProject";

    //面板-收入支出
    public static final String URL_QueryIncomeAndPay = USER_URL_HEADER + "IncomeAndPay/QueryIncomeAndPay";

    //收支回写
    public static final String URL_IncomeAndPay_WriteBack = USER_URL_HEADER + "IncomeAndPay/WriteBack";

    //查询账户详情
    public static final String URL_Account_QueryAccountById = USER_URL_HEADER + "Account/QueryAccountById";

    //SN配置
    public static final String URL_Config_Sn = USER_URL_HEADER + "Config/SN";

    //采购税率配置
    public static final String URL_Config_TaxRate_Buy = USER_URL_HEADER + "Config/TaxRateBuy";

    //销售税率配置
    public static final String URL_Config_TaxRate_Sale = USER_URL_HEADER + "Config/TaxRateSale";

    //拉取系统默认值和精度
    public static final String URL_querySystemAllDefault = USER_URL_HEADER + "Common/QuerySystemAllDefault";

    //面板搜索 帐户列表
    public static final String URL_Account_QueryAccountList = USER_URL_HEADER + "Account/QueryAccountList";

    //帐户交易
    public static final String URL_Account_QueryAccountTranList = USER_URL_HEADER + "Account/QueryAccountTranList";

    //面板搜索 流水账列表
    public static final String  URL_QueryRunningAccount = USER_URL_HEADER + "FundsFlow/QueryFundsFlowList";

    //账户列表
    public static final String URL_Account_AccountList = USER_URL_HEADER + "Account/AccountList";

    //保存账户
    public static final String URL_Account_SaveAccount = USER_URL_HEADER + "Account/SaveAccount";

    //搜索列表
    public static final String URL_searchList = USER_URL_HEADER + "Query/SearchList";

    // 单位转换列表
    public static final String URL_UnitSetting_QueryUnitList = USER_URL_HEADER + "UnitSetting/QueryUnitList";

    // 单位转换-添加
    public static final String URL_UnitSetting_SaveUnit = USER_URL_HEADER + "UnitSetting/SaveUnit";

    // 单位转换-详情
    public static final String URL_UnitSetting_QueryUnitById = USER_URL_HEADER + "UnitSetting/QueryUnitById";

    // 单位转换-删除
    public static final String URL_UnitSetting_RemoveUnit = USER_URL_HEADER + "UnitSetting/RemoveUnit";

    //搜索客户分类
    public static final String URL_QueryCustomClassByParentClassId = ApiRouteTable.queryCustomClassByParentClassIdUrl;

    //保存客户分类
    public static final String URL_SaveCustomClass = ApiRouteTable.saveClientClassUrl;

    //删除客户分类
    public static final String URL_RemoveCustomClass = ApiRouteTable.removeClientClassUrl;

    //查询供应商
    public static final String URL_QuerySupplier = USER_URL_HEADER + "Supplier/QuerySupplier";

    //供应商下拉列表
    public static final String URL_SaleAndStorage_QuerySupplier = USER_URL_HEADER + "Supplier/QuerySupplierDropDown";

    //期初供应商
    public static final String URL_QueryInitSupplier = USER_URL_HEADER + "Supplier/QueryInitSupplier";

    //停用供应商
    public static final String URL_StopSupplier = USER_URL_HEADER + "Supplier/StopSupplier";

    //搜索供应商分类
    public static final String URL_QuerySupplierClassByParentClassId = USER_URL_HEADER + "Supplier/QuerySupplierClassByParentClassId";

    //保存供应商分类
    public static final String URL_SaveSupplierClass = USER_URL_HEADER + "Supplier/SaveSupplierClass";

    //删除供应商分类
    public static final String URL_RemoveSupplierClass = USER_URL_HEADER + "Supplier/RemoveSupplierClass";

    //仓库-锁定状态
    public static final String URL_WareHouse_UpdateWarehouseLockState = USER_URL_HEADER + "Warehouse/UpdateWarehouseLockState";

    //访问趋势
    public static final String URL_QueryVisitTrend = USER_URL_HEADER + "Report/OnlineVisitTrend";

    //现状
    public static final String URL_QuerySitudation = USER_URL_HEADER + "Report/OnlineSituation";

    //线上邀请客户明细
    public static final String URL_QueryInvClientDetail = USER_URL_HEADER + "Report/OnlineInvClientDetail";

    //线上邀请客户
    public static final String URL_QueryInvClient = USER_URL_HEADER + "Report/OnlineInvClient";

    //线上客户构成明细
    public static final String URL_QueryClientComponentDetail = USER_URL_HEADER + "Report/OnlineClientComponentDetail";

    //线上客户构成
    public static final String URL_QueryClientComponent = USER_URL_HEADER + "Report/OnlineClientComponent";


    //标记已阅读
    public static final String URL_MarkAnnouncementRead = USER_URL_HEADER + "News/ReadedNews";

    // 查询公告
    public static final String URL_QueryAnnouncementDetail= USER_URL_HEADER + "News/GetNewsById";

    // 查询首页公告
    public static final String URL_QueryTopNews= USER_URL_HEADER + "News/GetTopNews";

    //首页销售数据
    public static final String URL_QuerySaleDataForHome = USER_URL_HEADER + "Report/QuerySaleDataForHome";

    // 首页柱状图
    public static final String URL_Main_QuerySaleForMain = USER_URL_HEADER + "SaleReport/Total";

    // 查询通知列表
    public static final String URL_NoticeList = USER_URL_HEADER + "Notice/QueryNoticeList";

    // 查询通知详情
    public static final String URL_QueryNoticeDetail = USER_URL_HEADER + "Notice/QueryNoticeDetail";

    // 保存通知
    public static final String URL_SaveNotice= USER_URL_HEADER + "Notice/SaveNotice";

    //修改LOGO
    public static final String URL_UpdateLogo = USER_URL_HEADER + "SystemConfig/UploadContactLogo";

    //修改名称
    public static final String URL_UpdateContactName = USER_URL_HEADER + "Common/UpdateContactName";

    //修改行业
    public static final String URL_UPDATE_TRADE = USER_URL_HEADER + "Common/UpdateContactIndustry";

    //期初账户列表
    public static final String URL_Account_QueryInitAccountList = USER_URL_HEADER + "Account/QueryInitAccountList";

    //查询客户逾期信息
    public static final String URL_AccountPeriod_QueryClientOverdue = USER_URL_HEADER + "AccountPeriod/QueryClientOverdueInfo";

    //查询客户是否逾期
    public static final String URL_AccountPeriod_QueryIsOverdueByClient = USER_URL_HEADER + "AccountPeriod/QueryIsOverdueByClient";

    //检测服务是否可用
    public static final String URL_User_CheckServerCanUse = USER_URL_HEADER + "Common/CheckServerCanUse";
    //检测用户账号是否存在
    public static final String URL_CHECK_ACCOUNT_IS_EXIST = USER_URL_HEADER + "Common/CheckUserLoginNameIsExist";

    //按类型查询单号
    public static final String URL_QueryBillNoByType = USER_URL_HEADER + "BillNo/QueryBillNoByType";

    //生成账单
    public static final String URL_Create_Web_Bill_For_Sale = USER_URL_HEADER + "Sale/GenBill";

    //生成账单
    public static final String URL_Create_Web_Bill_For_Sale_Return = USER_URL_HEADER + "SaleReturn/GenBill";

    //生成账单
    public static final String URL_Create_Web_Bill_For_Sale_Order = USER_URL_HEADER + "SaleOrder/GenBill";

    //生成账单
    public static final String URL_Create_Web_Bill_For_Buy = USER_URL_HEADER + "Buy/GenBill";

    //生成账单
    public static final String URL_Create_Web_Bill_For_Buy_Order = USER_URL_HEADER + "BuyOrder/GenBill";

    //生成账单
    public static final String URL_Create_Web_Bill_For_Buy_Return= USER_URL_HEADER + "BuyReturn/GenBill";

    //生成账单
    public static final String URL_Create_Web_Bill_For_Pay = USER_URL_HEADER + "ReceiveAndPay/GenReceiveBill";

    //其他出库批量出库
    public static final String URL_IO_OUT_Batch = USER_URL_HEADER + "IO/IOOUTBatchOutStorage";

    //是否待期初
    public static final String URL_QueryIsWaitingBalance = USER_URL_HEADER + "Balance/IsWaitBalance";

    //期初余额查询控制按钮
    public static final String URL_QueryBalanceState = USER_URL_HEADER + "Balance/QueryBalanceState";

    //取消期初
    public static final String URL_WaitingBalanceCancel = USER_URL_HEADER + "Balance/WaitBalanceCanCel";

    //待期初入库
    public static final String URL_WaitingBalanceInsert = USER_URL_HEADER + "Balance/WaitBalanceInsert";

    //期初列表
    public static final String URL_QueryBalanceList =  USER_URL_HEADER + "Balance/QueryBalanceList";

    //期初次数查询
    public static final String URL_QueryBalanceTimes =  USER_URL_HEADER + "Balance/QueryNowYearBalanceCount";

    //批量出库状态
    public static final String URL_IO_OUT_BatchSate = USER_URL_HEADER + "IO/GetBatchOutState";

    //ERP升级
    public static final String URL_Common_UpgradeToERP = USER_URL_HEADER + "Common/UpgradeToERP";

    //插入DeepLink记录
    public static final String URL_Common_InsertDeepLinkRecord = USER_URL_HEADER + "Common/InsertDeepLinkRecord";

    //查询ERP激活进度
    public static final String URL_ErpActive_GetActiveProcess = USER_URL_HEADER + "ErpActive/GetActiveProcess";

    //通过条码查询商品
    public static final String URL_SaleAndStorage_QueryMerchandiseByBarCode = USER_URL_HEADER + "Product/QueryProductByBarCode";



    /**
     * orderplus配置
     */

    //查询在线商城配置
    public static final String URL_ONLINE_STORE_QUERY_SETTING = USER_URL_HEADER + "OrderPlusConfig/QueryOrderPlusConfigInfo";

    //保存在线商城配置
    public static final String URL_ONLINE_STORE_SAVE_SETTING = USER_URL_HEADER + "OrderPlusConfig/SaveOrderPlusConfig";

    //查询关联商品列表
    public static final String URL_QUERY_COMMODITY_RELATE = USER_URL_HEADER + "Product/QueryRelateProductList";

    //查询商品描述
    public static final String URL_QUERY_COMMODITY_DESCRIPTION = USER_URL_HEADER + "Product/QueryProductDesc";

    //查询订货用户列表
    public static final String URL_QueryOrderPlusCustom = USER_URL_HEADER + "Client/QueryOrderPlusUserList";

    //商品各仓库库存合计
    public static final String URL_QUERY_PRODUCT_ALL_STOCK = USER_URL_HEADER + "Product/ACommodityWarehouseStockSum";

    //查询商城是否配置过
    public static final String URL_QUERY_ORDERPLUSCONFIIGSSRT = USER_URL_HEADER + "OrderPlusConfig/QueryOrderPlusConfigIsSet";
    //查询是否设置支付方式和仓库
    public static final String URL_OrderPlusConfig_QueryOrderPlusConfigIsSetPayTypeAndWarehouse = USER_URL_HEADER + "OrderPlusConfig/QueryOrderPlusConfigIsSetPayTypeAndWarehouse";

    //线上商城首页数据
    public static final String URL_OrderPlusShopIndex_GetOnlineShopBaseData = USER_URL_HEADER + "OrderPlusShopIndex/GetOnlineShopBaseData";
    /**
     * Same OrderPlusShopIndex controller as the base-data path above but a different action, so a
     * different request: "online/OrderPlusShopIndex/GetOnlineShopData".
     */
    public static final String URL_OrderPlusShopIndex_GetOnlineShopData = USER_URL_HEADER + "OrderPlusShopIndex/GetOnlineShopData";

    //图形验证码
    public static final String URL_checkVerificationCode = USER_URL_HEADER + "Common/CheckVerificationCode";
    //条码标签
    public static final String URL_SettingLabelPrintConfig = USER_URL_HEADER + "Print/SavePrintSetting";

    //查询冲突用户列表
    public static final String URL_Common_QueryConflictUserList = USER_URL_HEADER + "Common/QueryConflictUserList";

    //取消冲突用户
    public static final String URL_Common_CancleConflictUser = USER_URL_HEADER + "Common/CancleConflictUser";

    //业绩明细报表
    public static final String URL_EmployeePerformanceDetailReport = USER_URL_HEADER + "EmployeeReport/PerformanceDetailReport";

    //库存明细
    public static final String URL_InventoryDetail = USER_URL_HEADER + "Report/InventoryDetail";

    //发送分享成功消息
    public static final String URL_Recommend_SendShareSuccessMsg = USER_URL_HEADER + "Recommend/SendShareSuccessMsg";

    /**
     * Resolves to "online/Common/GetContactDeccaInfo"; the action name is sent exactly as written
     * here.
     */
    public static final String URL_GetContactDeccaInfo = USER_URL_HEADER + "Common/GetContactDeccaInfo";

    /**
     * 实时出入库配置
     */
    public static final String URL_RealTime_IO = USER_URL_HEADER + "Config/RealTimeIO";

    /**
     * 检查Vue版本
     */
    public static final String URL_CheckVueVersion = USER_URL_HEADER + "Common/CheckVueVersion";

    /**
     * 查询搜索历史
     */
    public static final String URL_querySearchHistoryList = USER_URL_HEADER + "OverallSearch/QuerySearchHistoryList";

    /**
     * 保存搜索历史
     */
    public static final String URL_saveSearchHistory = USER_URL_HEADER + "OverallSearch/SaveSearchHistory";

    /**
     * 清除搜索历史
     */
    public static final String URL_deleteSearchHistoryList = USER_URL_HEADER + "OverallSearch/DeleteSearchHistoryList";

    /**
     * 最近价格和单位（按客户）
     */
    public static final String URL_queryProductNearPriceAndUnitByClient = USER_URL_HEADER + "Product/QueryProductNearPriceAndUnitByClient";

    /**
     * 查询产品多仓库库存
     */
    public static final String URL_queryProductListStock = USER_URL_HEADER + "Product/QueryProductListStockByIsMultiWarehouseId";

    /**
     * 查询产品进出库记录
     */
    public static final String URL_queryProductIOList = USER_URL_HEADER + "Product/QueryProductIOList";

    //查询SN是否存在
    public static final String URL_QuerySnExist = USER_URL_HEADER + "ProductLDBusiness/QuerySnExist";

    //通过编码查询商品
    public static final String URL_QueryProductByCode = USER_URL_HEADER + "ProductLDBusiness/QueryProductByCode";

    //查询sn全部轨迹
    public static final String URL_Query_Sn_All_Track = USER_URL_HEADER + "ProductLDBusiness/QuerySnAllTrack";

    //查询商品已入库SN列表
    public static final String URL_Query_All_Sn = USER_URL_HEADER + "ProductLDBusiness/QueryAllsnDetail";

    //查询sn详情
    public static final String URL_Query_Sn_Detail = USER_URL_HEADER + "CommonBusiness/QuerySNDetail";

    //查询单据状态
    public static final String URL_Query_IO_State = USER_URL_HEADER + "IO/QueryIOState";

    //查询盘点SN详情
    public static final String URL_Query_Inventory_Sn_Detail = USER_URL_HEADER + "CommonBusiness/QueryInventorysnDetail";

    //其他入库
    public static final String URL_IO_IN_Detail = USER_URL_HEADER + "IO/QueryIOINDetail";

    //其他入库列表
    public static final String URL_IO_IN_List = USER_URL_HEADER + "IO/QueryIOINList";

    //其他出库
    public static final String URL_IO_OUT_Detail = USER_URL_HEADER + "IO/QueryIOOUTDetail";

    //其他出库列表
    public static final String URL_IO_OUT_List = USER_URL_HEADER + "IO/QueryIOOUTList";

    //获取默认打印机
    public static final String URL_getDefaultPrintDeviceByUserId = USER_URL_HEADER + "Print/GetDefaultPrintDeviceByUserId";

    //查询打印机列表
    public static final String URL_CloudPrint_QueryPrintList = USER_URL_HEADER + "CloudPrint/QueryPrintList";

    //查询打印机信息
    public static final String URL_CloudPrint_QueryPrinterStatus = USER_URL_HEADER + "CloudPrint/QueryPrinterStatus";

    //打印机打印
    public static final String URL_CloudPrint_PrintData = USER_URL_HEADER + "CloudPrint/PrintData";

    //打印配置
    public static final String URL_savePrintSetting = USER_URL_HEADER + "Print/SavePrintSetting";

    //打印获取配置
    public static final String URL_getSettingByUserIdAndType = USER_URL_HEADER + "Print/GetSettingByUserIdAndType";

    //标记单据已打印
    public static final String URL_Sale_isPrint = USER_URL_HEADER + "Common/SetBillPrinted";

    //查询商品
    public static final String URL_SaleAndStorage_QueryMerchandiseList = USER_URL_HEADER + "Product/QueryProduct";

    //查询商品列表
    public static final String URL_SaleAndStorage_QueryProduct = USER_URL_HEADER + "Product/QueryProductList";

    //查询商品库存
    public static final String URL_SaleAndStorage_QueryInventory = USER_URL_HEADER + "Product/QueryProducts";

    //查询商品SN列表
    public static final String URL_SaleAndStorage_QueryMerchandiseSNListByProId = USER_URL_HEADER + "Product/QuerySnList";

    //查询期初商品
    public static final String URL_SaleAndStorage_QueryInitMerchandiseList = USER_URL_HEADER + "Product/QueryInitProduct";

    //采购单
    public static final String URL_SaleAndStorage_Buy_QueryBuyById = USER_URL_HEADER + "Buy/QueryBuyById";
    /**
     * Gives "online/Buy/QueryBuyIdByBuyNo", the Buy-side counterpart of the Sale path held by
     * URL_SaleAndStorage_Buy_QuerySaleIdBySaleNo two fields below.
     */
    public static final String URL_SaleAndStorage_Buy_QueryBuyIdByBuyNo = USER_URL_HEADER + "Buy/QueryBuyIdByBuyNo";
    /**
     * Gives "online/Buy/QueryBuyList". The BuyOrder list, by contrast, takes its value from
     * ApiRouteTable.queryBuyOrderListUrl instead of being built here.
     */
    public static final String URL_SaleAndStorage_Buy_QueryBuyList = USER_URL_HEADER + "Buy/QueryBuyList";
    /**
     * The field sits in the Buy group and is named Buy_…, but its path is under the Sale
     * controller: "online/Sale/QuerySaleIdBySaleNo". The string decides where the request goes.
     */
    public static final String URL_SaleAndStorage_Buy_QuerySaleIdBySaleNo = USER_URL_HEADER + "Sale/QuerySaleIdBySaleNo";

    //采购退货
    public static final String URL_SaleAndStorage_BuyReturn_QueryBuyReturnById = USER_URL_HEADER + "BuyReturn/QueryBuyReturnById";
    /**
     * Gives "online/BuyReturn/QueryBuyReturnList". The BuyReturn save and write-back paths are not
     * built here but copied from ApiRouteTable fields near the end of the class.
     */
    public static final String URL_SaleAndStorage_BuyReturn_QueryBuyReturnList = USER_URL_HEADER + "BuyReturn/QueryBuyReturnList";
    /**
     * Gives "online/BuyReturn/SnReturn", a separate action from the list and detail queries of the
     * same controller.
     */
    public static final String URL_SaleAndStorage_BuyReturn_SnReturn = USER_URL_HEADER + "BuyReturn/SnReturn";

    //销售退货
    public static final String URL_SaleAndStorage_SaleReturn_QuerySaleReturnById = USER_URL_HEADER + "SaleReturn/QuerySaleReturnById";
    /**
     * Gives "online/SaleReturn/QuerySaleReturnList". Its write-back path is taken from
     * ApiRouteTable.writeBackSaleReturnUrl rather than built here.
     */
    public static final String URL_SaleAndStorage_SaleReturn_QuerySaleReturnList = USER_URL_HEADER + "SaleReturn/QuerySaleReturnList";
    /**
     * Gives "online/SaleReturn/SaveSaleReturn". The BuyReturn save path comes from
     * ApiRouteTable.saveBuyReturnUrl instead, so the two save paths are edited in different
     * places.
     */
    public static final String URL_SaleAndStorage_SaleReturn_SaveSaleReturn = USER_URL_HEADER + "SaleReturn/SaveSaleReturn";
    /**
     * Resolves to "online/SaleReturn/SaleSnReturn". The action name includes "Sale", unlike the
     * BuyReturn counterpart.
     */
    public static final String URL_SaleAndStorage_SaleReturn_SnReturn = USER_URL_HEADER + "SaleReturn/SaleSnReturn";

    //销售换货
    public static final String URL_SaleAndStorage_SaleExchange_QuerySaleExchangeById = USER_URL_HEADER + "SaleExchange/QuerySaleExchangeById";

    //采购订单id
    public static final String URL_SaleAndStorage_BuyOrder_QueryBuyOrderById = USER_URL_HEADER + "BuyOrder/QueryBuyOrderById";

    //库存预留
    public static final String URL_SaleAndStorage_GetAllReserve = USER_URL_HEADER + "StoreReserve/QueryAllBill";
    /**
     * The field name reads like a stock query, but the string goes to the StoreReserve controller:
     * "online/StoreReserve/GetInventoryCountsDetailSNList".
     */
    public static final String URL_SaleAndStorage_GetInventoryCountsDetailSNList = USER_URL_HEADER + "StoreReserve/GetInventoryCountsDetailSNList";
    /**
     * Gives "online/StoreReserve/ChangeSOBState"; the action name is kept as written, and the
     * matching read path follows.
     */
    public static final String URL_SaleAndStorage_StoreReserve_ChangeSOBState = USER_URL_HEADER + "StoreReserve/ChangeSOBState";
    /**
     * Gives "online/StoreReserve/GetSOBState", the read counterpart of the ChangeSOBState path
     * above on the same controller.
     */
    public static final String URL_SaleAndStorage_StoreReserve_GetSOBState = USER_URL_HEADER + "StoreReserve/GetSOBState";
    /**
     * Resolves to "online/StoreReserve/QueryTakProductByBillId". The action name is used exactly as
     * written.
     */
    public static final String URL_SaleAndStorage_StoreReserve_QueryTakProductByBillId = USER_URL_HEADER + "StoreReserve/QueryTakProductByBillId";
    /**
     * Gives "online/StoreReserve/WriteBack". Other controllers also have a WriteBack action
     * (IncomeAndPay, and WriteOff through URL_Clearance_RemoveClearance), so only the controller
     * segment tells these requests apart.
     */
    public static final String URL_SaleAndStorage_StoreReserve_WriteBack = USER_URL_HEADER + "StoreReserve/WriteBack";

    //自动完成销售收款金额
    public static final String URL_SysConfig_AutoCompleteSaleReceAmt = USER_URL_HEADER + "Common/AutoCompleteSaleReceAmt";

    //价格小数位数
    public static final String URL_SysConfig_PriceDecimalDigits = ApiRouteTable.priceDecimalDigitsUrl;

    //组装拆卸
    public static final String URL_SaleAndStorage_QueryProductPackage = USER_URL_HEADER + "Product/QueryProductPackageList";

    //商品库存分布
    public static final String URL_SaleAndStorage_InventoryStockDetail = USER_URL_HEADER + "Product/QueryProductStockSpreadList";

    //查询销售单
    public static final String URL_SaleAndStorage_Sale_QuerySales = USER_URL_HEADER + "Sale/QuerySales";

    //销售单详情
    public static final String URL_SaleAndStorage_Sale_QuerySaleById = USER_URL_HEADER + "Sale/QuerySaleById";

    //保存销售单
    public static final String URL_SaleAndStorage_Sale_SaveSale = USER_URL_HEADER + "Sale/SaveSale";

    //更新销售单信息
    public static final String URL_SaleAndStorage_Sale_UpdateSaleInfo = USER_URL_HEADER + "Sale/UpdateSaleInfo";

    //更新销售单付款状态
    public static final String URL_SaleAndStorage_Sale_UpdateSalePayState = USER_URL_HEADER + "Sale/UpdateSalePayState";

    /**
     * 获取单个商品 最近的价格
     */
    public static final String URL_queryProductNearPrice = USER_URL_HEADER + "Product/QueryProductNearPrice";

    //按供应商获取最近采购单位
    public static final String URL_getBuyNearUnitBySupplier = USER_URL_HEADER + "Product/GetBuyNearUnitBySupplier";

    //最近价格对应的单位列表
    public static final String URL_queryUnitListForProductNearPrice = USER_URL_HEADER + "Product/QueryUnitListForProductNearPrice";

    /**
     * 商品促销活动
     */
    public static final String URL_QueryProductActivityById       = USER_URL_HEADER + "ProductActivity/QueryProductActivityById";
    /**
     * The field name says query, but the action is "CheckCurrentProductActivityCount", giving
     * "online/ProductActivity/CheckCurrentProductActivityCount".
     */
    public static final String URL_queryCurrentProductActivityCount       = USER_URL_HEADER + "ProductActivity/CheckCurrentProductActivityCount";
    /**
     * Named for promotions, but the path uses the ProductActivity controller:
     * "online/ProductActivity/SaveProductActivity".
     */
    public static final String URL_SavePromotion       = USER_URL_HEADER + "ProductActivity/SaveProductActivity";
    /**
     * Gives "online/ProductActivity/RemoveProductActivity". Like the save path above, the word
     * Promotion in the field name does not appear in the string.
     */
    public static final String URL_RemovePromotion       = USER_URL_HEADER + "ProductActivity/RemoveProductActivity";
    /**
     * The run of spaces sits outside the string literal, so it is not part of the path. The value
     * is "online/ProductActivity/QueryNearSpecialPriceByProductId".
     */
    public static final String URL_queryNearProductSpecialPrice = USER_URL_HEADER +                  "ProductActivity/QueryNearSpecialPriceByProductId";
    /**
     * Gives "online/ProductActivity/QueryProductActivityList", the list action of the controller
     * whose detail path is URL_QueryProductActivityById.
     */
    public static final String URL_QueryPromotionList       = USER_URL_HEADER + "ProductActivity/QueryProductActivityList";
    /**
     * Gives "online/ProductActivity/UpdateProductActivityState".
     */
    public static final String URL_UpdatePromotionState       = USER_URL_HEADER + "ProductActivity/UpdateProductActivityState";
    /**
     * Gives "online/ProductActivity/QueryPTSaleDetailList". The field writes "Pt" while the action
     * keeps "PT", and only the action text is sent.
     */
    public static final String URL_QueryPtSaleDetailList       = USER_URL_HEADER + "ProductActivity/QueryPTSaleDetailList";
    /**
     * Listed with the promotion constants, but its path is under the Product controller:
     * "online/Product/QueryProductPackageDetailPrice".
     */
    public static final String URL_QueryProductPackageDetailPrice       = USER_URL_HEADER + "Product/QueryProductPackageDetailPrice";

    /**
     * 商品分类
     */
    public static final String URL_ProductClassSetting_QueryProductClassList       = ApiRouteTable.queryProductClassListUrl;
    /**
     * Value copied from ApiRouteTable.saveProductClassUrl, so the path text is edited there; the
     * list path above also comes from that table.
     */
    public static final String URL_ProductClassSetting_SaveProductClass   = ApiRouteTable.saveProductClassUrl;
    /**
     * Value copied from ApiRouteTable.removeProductClassUrl.
     */
    public static final String URL_ProductClassSetting_RemoveProductClass   = ApiRouteTable.removeProductClassUrl;
    /**
     * Built here rather than taken from ApiRouteTable: "online/ProductClassSetting/GetTopClassId".
     */
    public static final String URL_GetTopClassId = USER_URL_HEADER + "ProductClassSetting/GetTopClassId";
    /**
     * Gives "online/ProductClassSetting/GetTopClassIdByProductId", a separate action from
     * GetTopClassId above.
     */
    public static final String URL_GetTopClassIdByProductId = USER_URL_HEADER + "ProductClassSetting/GetTopClassIdByProductId";

    /**
     * 产品列表的属性查询与更新（字典维护）
     */
    public static final String URL_SaleAndStorage_QueryPropertyNameList = USER_URL_HEADER + "Product/QueryPropertyNameList";

    /**
     * Gives "online/Product/QueryPropertyDropDownList". The extra spaces before "=" sit outside
     * the literal and change nothing.
     */
    public static final String URL_SaleAndStorage_QueryPropertyDropDownList     = USER_URL_HEADER + "Product/QueryPropertyDropDownList";
    /**
     * Gives "online/Product/SavePropertyText".
     */
    public static final String URL_SaleAndStorage_SavePropertyText              = USER_URL_HEADER + "Product/SavePropertyText";
    /**
     * The field spells the action "del", but the string is "online/Product/DelPropertyText", with
     * a capital D.
     */
    public static final String URL_SaleAndStorage_delPropertyText               = USER_URL_HEADER + "Product/DelPropertyText";

    /**
     * 微商城登录
     */
    public static final String URL_B2BShop_Login = USER_URL_HEADER + "B2BShop/Login";

    /**
     *生成分享二维码图片
     */
    public static final String URL_GenOneImage = USER_URL_HEADER + "Common/GenOneImg";

    /**
     * 上传图片
     */
    public static final String URL_UploadProductPhoto = USER_URL_HEADER + "Common/UploadImage";

    /**
     * 获取二维码连接
     */
    public static final String  URL_GetProductQRCodeImg = USER_URL_HEADER + "Common/GetProductQRCodeImg";

    /**
     * 获取红包列表
     */
    public static final String  URL_RedPacketList = USER_URL_HEADER + "RedPacket/QueryRedPacketList";

    /**
     * 客户审核
     */
    public static final String URL_QueryNewNoAuditClientCount = USER_URL_HEADER + "Client/QueryNewNoAuditClientCount";


    /**
     * 根据商品ID计算库存
     */
    public static final String URL_GetStockByProductID = USER_URL_HEADER + "Product/GetStockByProductId";

    /**
     * 系统配置
     */
    public static final String URL_SysConfig = USER_URL_HEADER + "SystemConfig/SysConfig";

    /**
     * 销售订单
     */
    public static final String URL_SaleOrder_QuerySaleOrderById = USER_URL_HEADER + "SaleOrder/QuerySaleOrderById";
    /**
     * Gives "online/SaleOrder/SaveSaleOrder". The sale order list, audit and write-back paths are
     * copied from ApiRouteTable further down instead.
     */
    public static final String URL_SaleOrder_SaveSaleOrder = USER_URL_HEADER + "SaleOrder/SaveSaleOrder";
    /**
     * Gives "online/SaleOrder/BatchOperate". URL_BATCH_ORDER_ONLINE_BATCH_OPERATE builds the same
     * string separately, so a change here does not reach that field.
     */
    public static final String URL_SaleOrder_BatchOperate = USER_URL_HEADER + "SaleOrder/BatchOperate";
    /**
     * Resolves to "online/SaleOrder/GetBatchState". The IO controller has its own batch state path,
     * URL_IO_OUT_BatchSate, which is a different endpoint.
     */
    public static final String URL_SaleOrder_GetBatchState = USER_URL_HEADER + "SaleOrder/GetBatchState";

    /**
     * 停用客户
     */
    public static final String URL_StopCustom = ApiRouteTable.stopCustomerUrl;


    /**
     * 首页活动
     */
    public static final String URL_GetMainActivity = USER_URL_HEADER + "Main/GetMainActivity";


    /**
     * 存储配置
     */
    public static final String URL_SetSysConfig       = USER_URL_HEADER + "Sys/SaveConfig";

    /**
     * Gives "online/Product/QueryUnitListByProductId". It is a different path from
     * URL_queryUnitListForProductNearPrice, which uses Product/QueryUnitListForProductNearPrice.
     */
    public static final String URL_queryUnitListByProductId = USER_URL_HEADER + "Product/QueryUnitListByProductId";

    /**
     * 更新微商城点击数
     */
    public static final String URL_PMB2BShop_UpdateClickCount = "Pm/B2BShop/UpdateClickCount";

    /**
     *  商品小程序图片
     */
    public static final String URL_Product_SelectProductMiniProgramImgV2 = USER_URL_HEADER + "Product/SelectProductMiniProgramImgV2";

    /**
     *  商品默认配置列表
     */
    public static final String URL_QueryAllSysConfig = USER_URL_HEADER + "SystemConfig/QueryAllSysConfig";

    /**
     * 商品默认配置保存
     */
    public static final String URL_SaveSysConfig = USER_URL_HEADER + "SystemConfig/SaveSysConfig";
    
    /**
     *  转账记录
     */
    public static final String URL_Transfer_QueryTransferList = USER_URL_HEADER + "Transfer/QueryTransferList";

    /**
     *  转账详情
     *  /online/Transfer/QueryTransferById
     */
    public static final String URL_Transfer_QueryTransferById = USER_URL_HEADER + "Transfer/QueryTransferById";

    /**
     *  转账删除
     */
    public static final String URL_Transfer_RemoveTransfer = USER_URL_HEADER + "Transfer/RemoveTransfer";

    /**
     *  保存转账
     */
    public static final String URL_Transfer_SaveTransfer = USER_URL_HEADER + "Transfer/SaveTransfer";

    /**
     * 可用库存修改
     */
    public static final String URL_updateProductStock = USER_URL_HEADER + "Product/UpdateProductStock";

    //注册时保存系统配置
    public static final String URL_SystemConfig_SaveSysConfigForRegister = USER_URL_HEADER + "SystemConfig/SaveSysConfigForRegister";

    //调拨商品明细
    public static final String URL_Transfer_QueryTransferDetailProductDetail = USER_URL_HEADER + "Transfer/QueryTransferDetailProductDetail";
    //调拨商品SN列表
    public static final String URL_Transfer_QueryTransferDetailProductDetailSNList = USER_URL_HEADER + "Transfer/QueryTransferDetailProductDetailSNList";
    //出入库SN选择
    public static final String URL_IO_SN_Select = USER_URL_HEADER + "IO/IOSNSelect";

    //获取分享图和口令
    public static final String URL_GetShareStickerInfo = USER_URL_HEADER + "Common/GetShareStickerInfo";

    //今日分享单据反馈
    public static final String URL_ShareBill_GetTodayFeedback = USER_URL_HEADER + "ShareBill/GetTodayFeedback";

    //小程序分享反馈
    public static final String URL_MiniProgramShare_AddFeedBack = USER_URL_HEADER + "MiniProgramShare/AddFeedBack";

    //检查是否可升级ERP
    public static final String URL_Common_CheckUpgradeToERP = USER_URL_HEADER + "Common/CheckUpgradeToERP";

    //获取移动端版本
    public static final String URL_GetMobileVersion = USER_URL_HEADER + "Mobile/GetMobileVersion";

    //批量更新客户关联业务员
    public static final String URL_BATCH_UPDATE_RELATION_SALESMEN = USER_URL_HEADER + "Client/BatchUpdateRelationSalesman";

    //客户等级价格
    public static final String URL_ClientRankPrice_UpdateAllRatePeice = USER_URL_HEADER + "ClientRankPrice/UpdateAllRatePeice";
    /**
     * Gives "online/ClientRankPrice/UpdateRatePeiceProcess". The "Peice" spelling is part of both
     * ClientRankPrice actions and is sent as written.
     */
    public static final String URL_ClientRankPrice_UpdateRatePeiceProcess = USER_URL_HEADER + "ClientRankPrice/UpdateRatePeiceProcess";

    //客户RFM
    public static final String URL_RFM_UpdateClientRMF = USER_URL_HEADER + "RFM/UpdateClientRMF";
    /**
     * Gives "online/RFM/UpdateClientRMFProcess". The controller is "RFM" while the action uses
     * "RMF"; each is sent as written.
     */
    public static final String URL_RFM_UpdateClientRMFProcess = USER_URL_HEADER + "RFM/UpdateClientRMFProcess";

    //一键登录获取手机号接口
    public static final String URL_GetOneKeyLoginPhone = USER_URL_HEADER + "OneKeyLogin/GetLoginPhone";

    //线上数据
    public static final String URL_OrderPlusReport_QueryOnlineData = USER_URL_HEADER + "OrderPlusReport/QueryOnlineData";

    /**
     * 生成短链接
     */
    public static final String URL_GenShortUrlByUrl = USER_URL_HEADER + "Common/GenShortUrlByUrl";


    /**
     * 查询用户有权限的仓库
     */
    public static final String URL_USER_HAS_PERM_WAREHOUSE = USER_URL_HEADER + "Warehouse/QueryHasPermWarehouseListByUserId";

    /**
     * 检查商城账号
     */
    public static final String URL_BeforeOpenShop = USER_URL_HEADER + "Client/CheckShoppingMallAccount";

    /**
     * 商品标签与关联
     */
    public static final String URL_BatchUpdateProductLabel = USER_URL_HEADER + "Product/BatchUpdateProductLabel";
    /**
     * Gives "online/Product/AddProductRelation". Its pair, ClearProductRelation, follows on the
     * same controller.
     */
    public static final String URL_AddProductRelation = USER_URL_HEADER + "Product/AddProductRelation";
    /**
     * Gives "online/Product/ClearProductRelation".
     */
    public static final String URL_ClearProductRelation = USER_URL_HEADER + "Product/ClearProductRelation";
    /**
     * The field says Remove, but the action is "BatchDeleteProductLabel", giving
     * "online/Product/BatchDeleteProductLabel".
     */
    public static final String URL_BatchRemoveProductLabel = USER_URL_HEADER + "Product/BatchDeleteProductLabel";


    /**
     * 用户是否有仓库权限
     */
    public static final String URL_SaleOrder_isUserHasWarehousePerm = USER_URL_HEADER + "Common/IsUserHasWarehousePerm";

    //积分签到
    public static final String URL_PointSign = USER_URL_HEADER + "ContactPoint/PointSign";

    //本月已签到天数列表
    public static final String URL_PointCurrentMonthSignDaysList = USER_URL_HEADER + "ContactPoint/PointCurrentMonthSignDaysList";

    //查询客户可见商品
    public static final String URL_QueryProductCanLook = USER_URL_HEADER + "Client/QueryProductCanLook";

    /**
     * 查询最近交易单位
     */
    public static final String URL_queryProductGetTranNearUnit = USER_URL_HEADER + "Product/GetTranNearUnit";

    /*微信卡券*/
    /*本月快过期的数量*/
    public static final String URL_PM_ContactCoupon_QueryTopNearDueCoupon = PM_URL_HEADER + "ContactCoupon/QueryTopNearDueCoupon";

    /*获取本月快过期数量和营销短信剩余*/
    public static final String URL_PM_ContactCoupon_CouponCount = PM_URL_HEADER + "ContactCoupon/CouponCountByCondition";

    /*查询是否开通营销*/
    public static final String URL_PM_PMStaff_SelectStaff = PM_URL_HEADER + "PMStaff/SelectStaffByProductVersion";

    /**
     * 获取商品分享短链接
     */
    public static final String URL_Product_GetShareShortUrl = USER_URL_HEADER + "Product/GetShareShortUrl";

    /**
     * 生成小程序二维码
     */
    public static final String URL_Sale_CreateMiniProgramQrcode = USER_URL_HEADER + "Sale/CreateMiniProgramQrcode";

    /**
     * 查询商品详情
     */
    public static final String URL_SaleAndStorage_QueryMerchandiseById = USER_URL_HEADER + "Product/QueryProductById";

    /**
     * 查询生产日期
     */
    public static final String URL_Product_GetQPBProductionDate = USER_URL_HEADER + "Product/GetQPBProductionDate";

    /**
     * 按仓库和商品查询商品数量
     */
    public static final String URL_Product_GetProductCountByWarehouseIdProductId = USER_URL_HEADER + "Product/GetProductCountByWarehouseIdProductId";

    /**
     * 获取单品分销二维码分享图
     */
    public static final String URL_Product_GetShareMiniProgramImg = USER_URL_HEADER + "Product/GetShareMiniProgramImg";

    //数据看板
    public static final String URL_Databorad_Buytrend = USER_URL_HEADER + "Databorad/Buytrend";
    /**
     * Gives "online/Databorad/Capital". Every path in this group repeats the "Databorad" segment
     * in its own literal, so renaming that segment has to touch each one.
     */
    public static final String URL_Databorad_Capital = USER_URL_HEADER + "Databorad/Capital";
    /**
     * Gives "online/Databorad/Cashtrend"; the lower-case "trend" matches the Buytrend action
     * above.
     */
    public static final String URL_Databorad_Cashtrend = USER_URL_HEADER + "Databorad/Cashtrend";
    /**
     * Gives "online/Databorad/ClientRFMTotal". This action writes "RFM", while the RFM update
     * actions write "RMF".
     */
    public static final String URL_Databorad_ClientRFMTotal = USER_URL_HEADER + "Databorad/ClientRFMTotal";
    /**
     * Gives "online/Databorad/ClientReceiveTotal".
     */
    public static final String URL_Databorad_ClientReceiveTotal = USER_URL_HEADER + "Databorad/ClientReceiveTotal";
    /**
     * The name is kept exactly as "DataboradSettingRedis", giving
     * "online/Databorad/DataboradSettingRedis".
     */
    public static final String URL_Databorad_DataboradSettingRedis = USER_URL_HEADER + "Databorad/DataboradSettingRedis";
    /**
     * The action is "InventAnalysis" as written, giving "online/Databorad/InventAnalysis".
     */
    public static final String URL_Databorad_InventAnalysis = USER_URL_HEADER + "Databorad/InventAnalysis";
    /**
     * Gives "online/Databorad/InventDistribution".
     */
    public static final String URL_Databorad_InventDistribution = USER_URL_HEADER + "Databorad/InventDistribution";
    /**
     * Gives "online/Databorad/PerformanceReportAnalysis", a separate endpoint from the
     * EmployeeReport performance paths.
     */
    public static final String URL_Databorad_PerformanceReportAnalysis = USER_URL_HEADER + "Databorad/PerformanceReportAnalysis";
    /**
     * Last of the Databorad group. Its value is "online/Databorad/ProductAnalysis".
     */
    public static final String URL_Databorad_ProductAnalysis = USER_URL_HEADER + "Databorad/ProductAnalysis";

    //首页数据
    public static final String URL_Dataindex_BuyCountData = USER_URL_HEADER + "Dataindex/BuyCountData";
    /**
     * Every path in this group uses the "Dataindex" controller, e.g. "online/Dataindex/BuyDayData".
     * The action names are used as written, including "PerformaceTopUser" at the next-but-one
     * line.
     */
    public static final String URL_Dataindex_BuyDayData = USER_URL_HEADER + "Dataindex/BuyDayData";
    /**
     * Gives "online/Dataindex/MarketingSMSRemainder".
     */
    public static final String URL_Dataindex_MarketingSMSRemainder = USER_URL_HEADER + "Dataindex/MarketingSMSRemainder";
    /**
     * Sent as "online/Dataindex/PerformaceTopUser". The field name carries the same spelling, so a
     * search for "Performance" does not find it.
     */
    public static final String URL_Dataindex_PerformaceTopUser = USER_URL_HEADER + "Dataindex/PerformaceTopUser";
    /**
     * Gives "online/Dataindex/QpbNearCountData". URL_Product_GetQPBProductionDate writes the same
     * letters as "QPB", so a case-sensitive search finds only one of them.
     */
    public static final String URL_Dataindex_QpbNearCountData = USER_URL_HEADER + "Dataindex/QpbNearCountData";
    /**
     * Gives "online/Dataindex/QueryActivityHomeList", separate from the Activity controller paths
     * near the top of the class.
     */
    public static final String URL_Dataindex_QueryActivityHomeList = USER_URL_HEADER + "Dataindex/QueryActivityHomeList";
    /**
     * Resolves to "online/Dataindex/ReceiveAndRepayCountData". The action says "Repay", unlike the
     * ReceiveAndPay controller used elsewhere in this class.
     */
    public static final String URL_Dataindex_ReceiveAndRepayCountData = USER_URL_HEADER + "Dataindex/ReceiveAndRepayCountData";
    /**
     * Gives "online/Dataindex/SaleCountData".
     */
    public static final String URL_Dataindex_SaleCountData = USER_URL_HEADER + "Dataindex/SaleCountData";
    /**
     * Gives "online/Dataindex/SaleData".
     */
    public static final String URL_Dataindex_SaleData = USER_URL_HEADER + "Dataindex/SaleData";
    /**
     * Gives "online/Dataindex/SaleDayData", the sale counterpart of BuyDayData on the same
     * controller.
     */
    public static final String URL_Dataindex_SaleDayData = USER_URL_HEADER + "Dataindex/SaleDayData";
    /**
     * Last of the Dataindex group: "online/Dataindex/StockAmtData".
     */
    public static final String URL_Dataindex_StockAmtData = USER_URL_HEADER + "Dataindex/StockAmtData";

    //服务反馈列表
    public static final String URL_Service_QueryFBList = USER_URL_HEADER + "Service/QueryFBList";
    //查询服务
    public static final String URL_Service_QueryNewServiceList = USER_URL_HEADER + "Service/QueryNewServiceList";
    //查询是否有未读
    public static final String URL_Service_QueryIsNoRead = USER_URL_HEADER + "Service/QueryIsNoRead";


    // 本版本调用而上面没有的地址：能对上 ApiRouteTable 的取其值，其余按名称与控制器命名
    public static final String URL_Account_QueryAccountCount = ApiRouteTable.queryAccountCountUrl;
    /**
     * Copied from ApiRouteTable.queryAccountTranUrl. Java treats a field like this as a
     * compile-time constant only when the ApiRouteTable field is one. Otherwise its value is set
     * when APPUrl is initialized, and reading it initializes ApiRouteTable.
     */
    public static final String URL_Account_QueryAccountTran = ApiRouteTable.queryAccountTranUrl;
    /**
     * From ApiRouteTable.removeAccountUrl. The account save path, by contrast, is built here as
     * "online/Account/SaveAccount".
     */
    public static final String URL_Account_RemoveAccount = ApiRouteTable.removeAccountUrl;
    /**
     * From ApiRouteTable.removeAccountTranUrl, a different field from the account removal above,
     * so the two can change independently.
     */
    public static final String URL_Account_RemoveAccountTran = ApiRouteTable.removeAccountTranUrl;
    /**
     * From ApiRouteTable.saveAccountTranUrl. The account transaction list,
     * URL_Account_QueryAccountTranList, is built locally instead.
     */
    public static final String URL_Account_SaveAccountTran = ApiRouteTable.saveAccountTranUrl;
    /**
     * The field is filed under Bill, but its value is ApiRouteTable.queryProductCountUrl; the
     * string, not the field name, selects the endpoint.
     */
    public static final String URL_Bill_QueryProductCount = ApiRouteTable.queryProductCountUrl;
    /**
     * From ApiRouteTable.queryBranchByIdUrl. The branch list and dropdown paths above are built
     * here from USER_URL_HEADER.
     */
    public static final String URL_Branch_QueryBranchById = ApiRouteTable.queryBranchByIdUrl;
    /**
     * From ApiRouteTable.removeBranchByIdUrl.
     */
    public static final String URL_Branch_RemoveBranchById = ApiRouteTable.removeBranchByIdUrl;
    /**
     * From ApiRouteTable.saveBranchUrl.
     */
    public static final String URL_Branch_SaveBranch = ApiRouteTable.saveBranchUrl;
    /**
     * From ApiRouteTable.queryBranchExistUrl; the lower-case query in the field name is kept as it
     * stands.
     */
    public static final String URL_Branch_queryBranchExist = ApiRouteTable.queryBranchExistUrl;
    /**
     * From ApiRouteTable.capitalDetailUrl. It is a separate field from URL_Databorad_Capital,
     * which is built here.
     */
    public static final String URL_Capital_CapitalDetail = ApiRouteTable.capitalDetailUrl;
    /**
     * From ApiRouteTable.checkHasIoDataUrl; the table field writes "Io" where this class writes
     * "IO".
     */
    public static final String URL_CheckHasIOData = ApiRouteTable.checkHasIoDataUrl;
    /**
     * From ApiRouteTable.checkSaleCanPayUrl.
     */
    public static final String URL_CheckSaleCanPay = ApiRouteTable.checkSaleCanPayUrl;
    /**
     * From ApiRouteTable.getCsIsShareConfigUrl. The field sits with the Common paths, but the
     * ApiRouteTable value decides the controller.
     */
    public static final String URL_Common_GetCSIsShareConfig = ApiRouteTable.getCsIsShareConfigUrl;
    /**
     * From ApiRouteTable.getHasWarehousePermUrl. URL_SaleOrder_isUserHasWarehousePerm and
     * URL_USER_HAS_PERM_WAREHOUSE are built here and are separate fields.
     */
    public static final String URL_GetHasWarehousePerm = ApiRouteTable.getHasWarehousePermUrl;
    /**
     * From ApiRouteTable.getPygTokenUrl; the field keeps the upper-case PYG of its own name.
     */
    public static final String URL_GetPYGToken = ApiRouteTable.getPygTokenUrl;
    /**
     * From ApiRouteTable.getWbgTokenUrl, a separate field from the PYG token path above.
     */
    public static final String URL_GetWBGToken = ApiRouteTable.getWbgTokenUrl;
    /**
     * From ApiRouteTable.ioInSaveUrl, while the inbound detail and list paths above are built here
     * from USER_URL_HEADER.
     */
    public static final String URL_IO_IN_Save = ApiRouteTable.ioInSaveUrl;
    /**
     * From ApiRouteTable.ioOutSaveUrl, the outbound counterpart of the inbound save above.
     */
    public static final String URL_IO_OUT_Save = ApiRouteTable.ioOutSaveUrl;
    /**
     * From ApiRouteTable.ioInWriteBackUrl.
     */
    public static final String URL_IO_IN_WriteBack = ApiRouteTable.ioInWriteBackUrl;
    /**
     * From ApiRouteTable.ioOutWriteBackUrl.
     */
    public static final String URL_IO_OUT_WriteBack = ApiRouteTable.ioOutWriteBackUrl;
    /**
     * From ApiRouteTable.queryProductByProductIdAndIoIdUrl. The buy and sale lookups of the same
     * shape use their own ApiRouteTable fields below.
     */
    public static final String URL_IO_QueryProductByProductIdAndIOId = ApiRouteTable.queryProductByProductIdAndIoIdUrl;
    /**
     * From ApiRouteTable.queryIncomeAndPayByIdUrl. The field name writes "InCome" and the table
     * field "Income"; neither affects the path.
     */
    public static final String URL_IncomeAndPay_QueryInComeAndPayById = ApiRouteTable.queryIncomeAndPayByIdUrl;
    /**
     * From ApiRouteTable.isRootUrl.
     */
    public static final String URL_IsRoot = ApiRouteTable.isRootUrl;
    /**
     * Filed under Main, with its value taken from ApiRouteTable.queryLastMoneyRecordUrl.
     */
    public static final String URL_Main_QueryLastMoneyRecord = ApiRouteTable.queryLastMoneyRecordUrl;
    /**
     * From ApiRouteTable.queryProjectByIdUrl; URL_Project_QueryProject above is built here
     * instead.
     */
    public static final String URL_Project_QueryProjectById = ApiRouteTable.queryProjectByIdUrl;
    /**
     * From ApiRouteTable.removeProjectUrl.
     */
    public static final String URL_Project_RemoveProject = ApiRouteTable.removeProjectUrl;
    /**
     * From ApiRouteTable.saveProjectUrl.
     */
    public static final String URL_Project_SaveProject = ApiRouteTable.saveProjectUrl;
    /**
     * From ApiRouteTable.queryGlobalApStateUrl, a separate field from queryGeneralApInfoUrl, which
     * URL_QueryGeneralAPInfo uses.
     */
    public static final String URL_QueryGlobalAPState = ApiRouteTable.queryGlobalApStateUrl;
    /**
     * From ApiRouteTable.queryInventorySnExistUrl. URL_QuerySnExist, built here under
     * ProductLDBusiness, is a different field.
     */
    public static final String URL_QueryInventorySnExist = ApiRouteTable.queryInventorySnExistUrl;
    /**
     * From ApiRouteTable.querySupplierByIdUrl, while the supplier list and class paths are built
     * here under Supplier.
     */
    public static final String URL_QuerySupplierById = ApiRouteTable.querySupplierByIdUrl;
    /**
     * From ApiRouteTable.removeSupplierUrl. URL_StopSupplier above is built locally and is a
     * separate action.
     */
    public static final String URL_RemoveSupplier = ApiRouteTable.removeSupplierUrl;
    /**
     * From ApiRouteTable.addBuyOrderUrl. This one is named Add, while the buy and buy-return
     * fields below read save… fields.
     */
    public static final String URL_SaleAndStorage_BuyOrder_AddBuyOrder = ApiRouteTable.addBuyOrderUrl;
    /**
     * From ApiRouteTable.queryBuyOrderListUrl. The BuyOrder detail path,
     * URL_SaleAndStorage_BuyOrder_QueryBuyOrderById, is built here instead.
     */
    public static final String URL_SaleAndStorage_BuyOrder_QueryBuyOrderList = ApiRouteTable.queryBuyOrderListUrl;
    /**
     * From ApiRouteTable.removeBuyOrderUrl.
     */
    public static final String URL_SaleAndStorage_BuyOrder_RemoveBuyOrder = ApiRouteTable.removeBuyOrderUrl;
    /**
     * From ApiRouteTable.updateBuyOrderAuditStateUrl. The sale order audit field below reads
     * setSaleAuditStateUrl, a different field.
     */
    public static final String URL_SaleAndStorage_BuyOrder_UpdateBuyOrderAuditState = ApiRouteTable.updateBuyOrderAuditStateUrl;
    /**
     * From ApiRouteTable.saveBuyReturnUrl.
     */
    public static final String URL_SaleAndStorage_BuyReturn_SaveBuyReturn = ApiRouteTable.saveBuyReturnUrl;
    /**
     * From ApiRouteTable.writeBackBuyReturnUrl.
     */
    public static final String URL_SaleAndStorage_BuyReturn_WriteBackBuyReturn = ApiRouteTable.writeBackBuyReturnUrl;
    /**
     * From ApiRouteTable.queryProductByProductIdAndBuyIdUrl.
     */
    public static final String URL_SaleAndStorage_Buy_QueryProductByProductIdAndBuyId = ApiRouteTable.queryProductByProductIdAndBuyIdUrl;
    /**
     * From ApiRouteTable.saveBuyBillUrl; the field name says SaveBuyBill to match it.
     */
    public static final String URL_SaleAndStorage_Buy_SaveBuyBill = ApiRouteTable.saveBuyBillUrl;
    /**
     * From ApiRouteTable.writeBackBuyUrl.
     */
    public static final String URL_SaleAndStorage_Buy_WriteBackBuy = ApiRouteTable.writeBackBuyUrl;
    /**
     * The field keeps Merchandise and "Cancle" from its own naming, while the value is
     * ApiRouteTable.cancleTopProductUrl.
     */
    public static final String URL_SaleAndStorage_CancleTopMerchandise = ApiRouteTable.cancleTopProductUrl;
    /**
     * From ApiRouteTable.topProductUrl, the opposite action to the cancel path above.
     */
    public static final String URL_SaleAndStorage_TopMerchandise = ApiRouteTable.topProductUrl;
    /**
     * From ApiRouteTable.removeProductUrl; this class says Merchandise where the table says
     * Product.
     */
    public static final String URL_SaleAndStorage_RemoveMerchandise = ApiRouteTable.removeProductUrl;
    /**
     * From ApiRouteTable.saveProductUrl.
     */
    public static final String URL_SaleAndStorage_SaveMerchandise = ApiRouteTable.saveProductUrl;
    /**
     * From ApiRouteTable.detailProductSnListUrl. URL_SaleAndStorage_QueryMerchandiseSNListByProId,
     * built here as "online/Product/QuerySnList", is a separate field.
     */
    public static final String URL_SaleAndStorage_DetailProductSnList = ApiRouteTable.detailProductSnListUrl;
    /**
     * From ApiRouteTable.detailProductInitStockUrl; the field name adds a Query that the table
     * field lacks.
     */
    public static final String URL_SaleAndStorage_QueryDetailProductInitStock = ApiRouteTable.detailProductInitStockUrl;
    /**
     * From ApiRouteTable.writeBackSaleReturnUrl.
     */
    public static final String URL_SaleAndStorage_SaleReturn_WriteBackSaleReturn = ApiRouteTable.writeBackSaleReturnUrl;
    /**
     * From ApiRouteTable.writeBackSaleUrl, while the Sale query, save and update paths are built
     * here under "online/Sale/".
     */
    public static final String URL_SaleAndStorage_Sale_WriteBackSale = ApiRouteTable.writeBackSaleUrl;
    /**
     * From ApiRouteTable.queryTakByBillIdNoProductUrl.
     * URL_SaleAndStorage_StoreReserve_QueryTakProductByBillId is built here and is a separate
     * field.
     */
    public static final String URL_SaleAndStorage_StoreReserve_QueryTakByBillIdNoProduct = ApiRouteTable.queryTakByBillIdNoProductUrl;
    /**
     * From ApiRouteTable.saveReserveUrl.
     */
    public static final String URL_SaleAndStorage_StoreReserve_SaveReserve = ApiRouteTable.saveReserveUrl;
    /**
     * The field name carries both SaveStore and QueryProductByTakId, while the value comes from
     * ApiRouteTable.queryProductByTakIdUrl alone.
     */
    public static final String URL_SaleAndStorage_StoreReserve_SaveStore_QueryProductByTakId = ApiRouteTable.queryProductByTakIdUrl;
    /**
     * From ApiRouteTable.queryBarCodeExistUrl.
     */
    public static final String URL_SaleAndStorage_queryBarCodeExist = ApiRouteTable.queryBarCodeExistUrl;
    /**
     * From ApiRouteTable.queryInventoryDraftDetailUrl.
     */
    public static final String URL_SaleAndStorage_queryInventoryDraftDetail = ApiRouteTable.queryInventoryDraftDetailUrl;
    /**
     * From ApiRouteTable.querySaleOrderListUrl, while the detail, save and batch sale order paths
     * are built here.
     */
    public static final String URL_SaleOrder_QuerySaleOrderList = ApiRouteTable.querySaleOrderListUrl;
    /**
     * From ApiRouteTable.setSaleAuditStateUrl. The field is filed under SaleOrder while the table
     * field names Sale.
     */
    public static final String URL_SaleOrder_SetSaleAuditState = ApiRouteTable.setSaleAuditStateUrl;
    /**
     * From ApiRouteTable.writeBackSaleOrderUrl.
     */
    public static final String URL_SaleOrder_WriteBackSaleOrder = ApiRouteTable.writeBackSaleOrderUrl;
    /**
     * From ApiRouteTable.queryRelateSaleDetailUrl.
     */
    public static final String URL_SaleOrder_queryRelateSaleDetail = ApiRouteTable.queryRelateSaleDetailUrl;
    /**
     * From ApiRouteTable.querySaleOrderProductDetailUrl.
     */
    public static final String URL_SaleOrder_querySaleOrderProductDetail = ApiRouteTable.querySaleOrderProductDetailUrl;
    /**
     * From ApiRouteTable.saveBuriedPointRecordUrl. The log paths under "online/Common/"
     * (InsertLog, InsertPageLog) are separate fields.
     */
    public static final String URL_SaveBuriedPointRecord = ApiRouteTable.saveBuriedPointRecordUrl;
    /**
     * From ApiRouteTable.saveCustomerUrl; this class writes Custom where the table writes
     * Customer.
     */
    public static final String URL_SaveCustom = ApiRouteTable.saveCustomerUrl;
    /**
     * From ApiRouteTable.removeCustomerUrl. URL_StopCustom reads yet another field,
     * stopCustomerUrl.
     */
    public static final String URL_RemoveCustom = ApiRouteTable.removeCustomerUrl;
    /**
     * From ApiRouteTable.saveIncomeAndPayUrl. The IncomeAndPay query and write-back paths above
     * are built here.
     */
    public static final String URL_SaveIncomeAndPay = ApiRouteTable.saveIncomeAndPayUrl;
    /**
     * From ApiRouteTable.saveSupplierUrl.
     */
    public static final String URL_SaveSupplier = ApiRouteTable.saveSupplierUrl;
    /**
     * From ApiRouteTable.saveSysConfigSnUrl. URL_Config_Sn, built here as "online/Config/SN", is a
     * separate field.
     */
    public static final String URL_SaveSysConfigSn = ApiRouteTable.saveSysConfigSnUrl;
    /**
     * From ApiRouteTable.queryUnitDropDownListUrl, though the other UnitSetting paths above are
     * built here.
     */
    public static final String URL_UnitSetting_QueryUnitDropDownList = ApiRouteTable.queryUnitDropDownListUrl;
    /**
     * From ApiRouteTable.updateLastLookDateUrl. URL_Common_UpdateLastLookDate, built here as
     * "online/Common/UpdateLastLookDate", is a separate field, so editing one does not change the
     * other.
     */
    public static final String URL_Update_LastLookDate = ApiRouteTable.updateLastLookDateUrl;
    /**
     * From ApiRouteTable.queryWareHouseCountUrl.
     */
    public static final String URL_WareHouse_QueryWareHouseCount = ApiRouteTable.queryWareHouseCountUrl;
    /**
     * From ApiRouteTable.removeWareHouseByIdUrl.
     */
    public static final String URL_WareHouse_RemoveWareHouseById = ApiRouteTable.removeWareHouseByIdUrl;
    /**
     * From ApiRouteTable.saveWareHouseUrl. The warehouse detail and lock paths above are built
     * here under "Warehouse/".
     */
    public static final String URL_WareHouse_SaveWareHouse = ApiRouteTable.saveWareHouseUrl;
    /**
     * From ApiRouteTable.getProductCountByWarehouseIdProductIdUrl.
     * URL_Product_GetProductCountByWarehouseIdProductId is built here from USER_URL_HEADER; the
     * two fields are set independently.
     */
    public static final String URL_getProductCountByWarehouseIdProductId = ApiRouteTable.getProductCountByWarehouseIdProductIdUrl;
    /**
     * From ApiRouteTable.getProductCountInEveryWarehouseByProductIdUrl.
     */
    public static final String URL_getProductCountInEveryWarehouseByProductId = ApiRouteTable.getProductCountInEveryWarehouseByProductIdUrl;
    /**
     * From ApiRouteTable.ifProductPackageMemberUrl; the field name adds an "As" that the table
     * field lacks.
     */
    public static final String URL_ifProductAsProductPackageMember = ApiRouteTable.ifProductPackageMemberUrl;
    /**
     * From ApiRouteTable.isBuyReturnAllUrl.
     */
    public static final String URL_isBuyReturnAll = ApiRouteTable.isBuyReturnAllUrl;
    /**
     * From ApiRouteTable.isProductInWaitIoBillUrl.
     */
    public static final String URL_isProductInWaitIOBill = ApiRouteTable.isProductInWaitIoBillUrl;
    /**
     * From ApiRouteTable.isRefByBillsUrl.
     */
    public static final String URL_isRefByBills = ApiRouteTable.isRefByBillsUrl;
    /**
     * From ApiRouteTable.isSaleReturnAllUrl, the sale counterpart of the buy-return check above.
     */
    public static final String URL_isSaleReturnAll = ApiRouteTable.isSaleReturnAllUrl;
    /**
     * From ApiRouteTable.queryInventoryAllSnExistUrl, a separate field from
     * queryInventorySnExistUrl, which URL_QueryInventorySnExist uses.
     */
    public static final String URL_queryInventoryAllSnExist = ApiRouteTable.queryInventoryAllSnExistUrl;
    /**
     * From ApiRouteTable.querySaleProductByProductIdAndBillIdUrl.
     */
    public static final String URL_querySaleProductByProductIdAndBillId = ApiRouteTable.querySaleProductByProductIdAndBillIdUrl;
    /**
     * The field drops "List", but the value is
     * ApiRouteTable.queryProductListStockByWarehouseIdUrl. URL_queryProductListStock above is a
     * different, locally built path.
     */
    public static final String URL_queryProductStockByWarehouseId = ApiRouteTable.queryProductListStockByWarehouseIdUrl;
    /**
     * Gives "online/Product/QueryProductsDetail", a separate action from "Product/QueryProducts",
     * which URL_SaleAndStorage_QueryInventory uses.
     */
    public static final String URL_SaleAndStorage_QueryInventoryDetail = USER_URL_HEADER + "Product/QueryProductsDetail";
    /**
     * Gives "online/Product/DetailProductInvWarning". The field adds SaleAndStorage and Query,
     * which the action does not contain.
     */
    public static final String URL_SaleAndStorage_QueryDetailProductInvWarning = USER_URL_HEADER + "Product/DetailProductInvWarning";
    /**
     * Same string as URL_UploadProductPhoto, "online/Common/UploadImage", but built separately, so
     * editing one field leaves the other unchanged.
     */
    public static final String URL_INSERT_UPLOADIMAGE = USER_URL_HEADER + "Common/UploadImage";
    /**
     * Reuses URL_ONLINE_STORE_QUERY_SETTING, so its value is
     * "online/OrderPlusConfig/QueryOrderPlusConfigInfo" and it follows any edit to that field. It
     * must stay below that declaration, because Java rejects a simple-name read of a static field
     * in an initializer before the field is declared.
     */
    public static final String URL_QueryOrderPlusConfigInfo = URL_ONLINE_STORE_QUERY_SETTING;
    /**
     * Gives "online/OrderPlusConfig/CheckShowOnlineOrder", on the same controller as the store
     * setting query and save paths.
     */
    public static final String URL_CheckShowOnlineOrder = USER_URL_HEADER + "OrderPlusConfig/CheckShowOnlineOrder";
    /**
     * Gives "online/Common/QueryMobilePayEndDate"; the field writes the action with a lower-case
     * query.
     */
    public static final String URL_Common_queryMobilePayEndDate = USER_URL_HEADER + "Common/QueryMobilePayEndDate";
    /**
     * Gives "online/Sale/IsTodayFirstSaleByUser".
     */
    public static final String URL_IsTodayFirstSaleByUser = USER_URL_HEADER + "Sale/IsTodayFirstSaleByUser";
    /**
     * Gives "online/Product/QueryStockAmongSobs"; the action text, including "Sobs", is sent as
     * written.
     */
    public static final String URL_QueryStockAmongSobs = USER_URL_HEADER + "Product/QueryStockAmongSobs";
    /**
     * Gives "online/Product/GetProductSalePrice", a separate action from QueryProductNearPrice and
     * from QueryNearSpecialPriceByProductId.
     */
    public static final String URL_GetProductSalePrice = USER_URL_HEADER + "Product/GetProductSalePrice";
    /**
     * Gives "online/Product/UpdateProductState".
     */
    public static final String URL_UpdateProductState = USER_URL_HEADER + "Product/UpdateProductState";
    /**
     * Gives "online/Product/BatchShelf".
     */
    public static final String URL_PRODUCT_BATCH_SHELF = USER_URL_HEADER + "Product/BatchShelf";
    /**
     * Gives "online/Product/GetProductImages". Image upload goes to "online/Common/UploadImage"
     * instead.
     */
    public static final String URL_GET_PRODUCT_IMAGES = USER_URL_HEADER + "Product/GetProductImages";
    /**
     * The controller segment is written "WareHouse" here, while the other warehouse paths built in
     * this class write "Warehouse", so a case-sensitive search for one form misses the other.
     */
    public static final String URL_QUERYHASSTOPWAREHOUSE = USER_URL_HEADER + "WareHouse/QueryHasStopWarehouse";
    /**
     * Uses a "Customer/" controller, giving "online/Customer/AuditClientNoPass", while the client
     * paths built elsewhere in this class use "Client/".
     */
    public static final String URL_AUDIT_CLIENT_NO_PASS = USER_URL_HEADER + "Customer/AuditClientNoPass";
    /**
     * Gives "online/Customer/QueryNoAuditCustomerDetail". The no-audit count path,
     * URL_QueryNewNoAuditClientCount, is under "Client/" instead.
     */
    public static final String URL_QueryNoAuditCustomDetail = USER_URL_HEADER + "Customer/QueryNoAuditCustomerDetail";
    /**
     * Gives "online/SaleOrder/QueryOnlineSaleList". This is separate from the sale order list,
     * whose value comes from ApiRouteTable.querySaleOrderListUrl.
     */
    public static final String URL_QUERY_ORDER_ONLINE_SALE_LIST = USER_URL_HEADER + "SaleOrder/QueryOnlineSaleList";
    /**
     * Gives "online/SaleOrder/QueryOnlineSaleLogBySaleId".
     */
    public static final String URL_QueryOnlineSaleLogBySaleId = USER_URL_HEADER + "SaleOrder/QueryOnlineSaleLogBySaleId";
    /**
     * Builds the same string as URL_SaleOrder_BatchOperate, "online/SaleOrder/BatchOperate",
     * without referring to it, so the two must be edited together to stay equal.
     */
    public static final String URL_BATCH_ORDER_ONLINE_BATCH_OPERATE = USER_URL_HEADER + "SaleOrder/BatchOperate";
    /**
     * Reuses URL_SaleOrder_GetBatchState, so it always equals that field and follows any edit to
     * it. The batch-operate pair above does not work this way.
     */
    public static final String URL_BATCH_ORDER_ONLINE_BATCH_STATE = URL_SaleOrder_GetBatchState;
    /**
     * Gives "online/SaleOrder/OrderTaking".
     */
    public static final String URL_ORDER_TAKING = USER_URL_HEADER + "SaleOrder/OrderTaking";
    /**
     * Gives "online/SaleOrder/ChangePrice", the last locally built path before the ApiRouteTable
     * lookup helpers.
     */
    public static final String URL_CHANGE_PRICE = USER_URL_HEADER + "SaleOrder/ChangePrice";

    /** 离线处理：地址在 ApiRouteTable 中登记了本地业务类与方法时为 true */
    public static boolean hasLDBTrans(String url) {
        // Passes the string to ApiRouteTable.hasRoute unchanged and returns its answer. Nothing
        // here trims the string, adds a prefix or folds case, so matching rests entirely on
        // hasRoute.
        return ApiRouteTable.hasRoute(url);
    }

    /**
     * Returns ApiRouteTable.getLocalDbPackage for the same key. It does not call hasLDBTrans
     * first, so what comes back for a path with no entry depends only on getLocalDbPackage.
     */
    public static String getLDBTransClass(String url) {
        return ApiRouteTable.getLocalDbPackage(url);
    }

    /**
     * Returns ApiRouteTable.getLocalDbMethod for the same key. Together with getLDBTransClass it
     * reads the two parts of one entry, and both take the path string as their only input.
     */
    public static String getLDBTransMethod(String url) {
        return ApiRouteTable.getLocalDbMethod(url);
    }
}
