/*
 * Defines the string identifiers for the app's screens in one place. Each is a public static field
 * whose value joins a shared dotted prefix to a screen name. The class has no methods and no
 * instance state; other code reads these fields directly. The fields are not final, so they are
 * not compile-time constants: readers fetch the current value at run time, and any code can
 * reassign a field, which changes it for every later reader. As Java strings the values are
 * case-sensitive, so anything matched against them must use the exact spelling and letter case.
 */
package com.welsavel.qsm.app.core.common;

/**
 * 界面名称定义，交换界面名字，请在该处修改
 *
 */
public class WiseActions {
    //公共
    public static String CommonSelect_Action = "com.obbedor.wise.seller.free.action.commonSelect";
    /**
     * Differs from CommonSelect_Action only by the inserted word Search; the two values are
     * distinct, so each names its own screen.
     */
    public static String CommonSearchSelect_Action = "com.obbedor.wise.seller.free.action.commonSearchSelect";
    public static String CommonHasHeadSelect_Action = "com.obbedor.wise.seller.free.action.commonHasHeadSelect";
    /**
     * Suffixes vary across the class: this value ends in Activity while the two above do not. A
     * value cannot be rebuilt from a field name by adding a fixed suffix, so always read the
     * field.
     */
    public static String PriceSelect_Action = "com.obbedor.wise.seller.free.action.PriceSelectActivity";

    //初始配置信息
    public static String InitAccountList_Action = "com.obbedor.wise.seller.free.action.InitAccountListActivity";
    public static String InitReceiveList_Action = "com.obbedor.wise.seller.free.action.InitReceiveListActivity";
    public static String InitPayList_Action = "com.obbedor.wise.seller.free.action.InitPayListActivity";
    /**
     * The field name leaves out List, but the value does contain InitProductListActivity; code
     * must go by the value.
     */
    public static String InitProduct_Action = "com.obbedor.wise.seller.free.action.InitProductListActivity";//初始化商品

    //登录
    public static String Login_Action = "com.obbedor.wise.seller.free.action.LoginSelectActivity";
    public static String ForgetPasswordActivity_Action = "com.obbedor.wise.seller.free.action.ForgetPasswordActivity";

    //公告详情
    public static String AnnouncementDetail_Action = "com.obbedor.wise.seller.free.action.AnnouncementDetailActivity";

    /**
     * The screen segment here starts with a lowercase letter (acceptPush), so it matches only
     * identifiers written that way.
     */
    public static String AcceptPush_Action = "com.obbedor.wise.seller.free.action.acceptPushActivity";

    //库存
    public static String InventoryQueryList_Action = "com.obbedor.wise.seller.free.action.InventoryQueryListActivity";
    public static String InventoryStockDetail_Action = "com.obbedor.wise.seller.free.action.InventoryStockDetailActivity";
    public static String InventorySaleDetail_Action = "com.obbedor.wise.seller.free.action.InventorySaleDetailActivity";
    /**
     * The field is named for a warehouse list, but its value names WarehouseSelectActivity, and no
     * other field in this class holds that value.
     */
    public static String InventoryWarehouseList_Action = "com.obbedor.wise.seller.free.action.WarehouseSelectActivity";
    //商品
    public static String MerchandiseList_Action = "com.obbedor.wise.seller.free.action.merchandiseList";//商品列表
    public static String ProductClassList_Action = "com.obbedor.wise.seller.free.action.productClassList";//商品分类列表
    public static String ProductPackageInfo_Action = "com.obbedor.wise.seller.free.action.ProductPackageInfoActivity";//套餐信息
    /**
     * Unlike most values, this one has an extra product segment between the prefix and the screen
     * name; the same pattern appears with contacts and order.marketing further down.
     */
    public static String OrderCommodityInfo_Action = "com.obbedor.wise.seller.free.action.product.OrderCommodityInfoActivity";//订货产品详细信息界面页面
    /**
     * The screen segment is all capitals, SCAN, and has no Activity suffix.
     */
    public static String Scan_Action = "com.obbedor.wise.seller.free.action.SCAN";//扫描界面

    public static String OverallSearch_Action = "com.obbedor.wise.seller.free.action.OverallSearchActivity";//全局搜索
    public static String OverallSearchProductDetail_Action = "com.obbedor.wise.seller.free.action.OverallSearchProductDetailActivity";
    /**
     * The value ends in SNSelectList rather than an Activity-style name, while TrackSN_Action
     * below writes Sn in mixed case in its value; each must be used exactly as written.
     */
    public static String SelectSn_Action = "com.obbedor.wise.seller.free.action.SNSelectList";//产品序列号选择
    public static String TrackSN_Action = "com.obbedor.wise.seller.free.action.TrackSnActivity";//追踪序列号

    public static String SelectShelf_Action = "com.obbedor.wise.seller.free.action.SelectShelfActivity";//选择货架

    //单位管理
    public static String UnitSelectActivity_Action = "com.obbedor.wise.seller.free.action.UnitSelectActivity";
    public static String AddUnit_Action = "com.obbedor.wise.seller.free.action.addUnit";//单位录入

    public static String SaleReportList_Action = "com.obbedor.wise.seller.free.action.SaleReportListActivity";
    /**
     * Differs from SaleReportList_Action above only by the missing List; the two values are
     * separate identifiers.
     */
    public static String SaleReport_Action = "com.obbedor.wise.seller.free.action.SaleReportActivity";

    public static String ReceivePayTypeSelect_Action = "com.obbedor.wise.seller.free.action.ReceivePaySelectActivity";//应收应付款类型
    public static String CustomSupplierList_Action = "com.obbedor.wise.seller.free.action.customSupplierList";
    public static String MerchandiseTransferSelectList_Action = "com.obbedor.wise.seller.free.action.MerchandiseTransferSelectListActivity";
    public static String TransferProductEdit_Action = "com.obbedor.wise.seller.free.action.TransferProductEditActivity";


    /**
     * The field name speaks of a sale order list, but the value names
     * PromotionSelectProductActivity; anything that dispatches on this identifier sees only the
     * value.
     */
    public static String MerchandiseSaleOrderSelectList_Action = "com.obbedor.wise.seller.free.action.PromotionSelectProductActivity";
    public static String SaleSelectProduct_Action = "com.obbedor.wise.seller.free.action.saleSelectProductActivity";
    public static String SaleAdd_Action = "com.obbedor.wise.seller.free.action.saleAddActivity";
    public static String SaleProductEdit_Action = "com.obbedor.wise.seller.free.action.saleProductEditActivity";
    public static String SalePayCode_Action = "com.obbedor.wise.seller.free.action.salePayCodeActivity";

    public static String SaleReturnAdd_Action = "com.obbedor.wise.seller.free.action.saleReturnAddActivity";
    /**
     * The value says ForMultiWarehouse, which the field name shortens to ForWarehouse.
     */
    public static String SaleReturnAddForWarehouse_Action = "com.obbedor.wise.seller.free.action.saleReturnAddForMultiWarehouseActivity";
    public static String SaleReturnProductEdit_Action = "com.obbedor.wise.seller.free.action.saleReturnProductEditActivity";

    public static String BuySelectProduct_Action = "com.obbedor.wise.seller.free.action.buySelectProductActivity";
    public static String BuyReturnAdd_Action = "com.obbedor.wise.seller.free.action.buyReturnAddActivity";
    public static String BuyReturnProductEdit_Action = "com.obbedor.wise.seller.free.action.buyReturnProductEditActivity";


    public static String ContinuePayActivity_Action = "com.obbedor.wise.seller.free.action.ContinuePayActivity";//付款页面
    public static String ClearanceList_Action ="com.obbedor.wise.seller.free.action.ClearanceListActivity";//抹零单据列表
    public static String ClearanceBusiTypeSelect_Action = "com.obbedor.wise.seller.free.action.ClearanceBusiTypeSelectActivity";//抹零类型选择列表
    public static String ClearanceAdd_Action = "com.obbedor.wise.seller.free.action.ClearanceAddActivity";//抹零单据录入
    public static String ClearanceDetailActivity_Action ="com.obbedor.wise.seller.free.action.ClearanceDetailActivity";//抹零单据详情

    //客户供应商详细信息页面
    public static String CustomSupplierDetail_Action = "com.obbedor.wise.seller.free.action.customSupplierNewDetailActivity";

    //进货明细统计
    public static String BuyProductDetailList_Action = "com.obbedor.wise.seller.free.action.BuyProductDetailListActivity";
    public static String BuySupplierDetailList_Action = "com.obbedor.wise.seller.free.action.BuySupplierDetailListActivity";
    //销售明细统计
    public static String SaleProductDetailList_Action = "com.obbedor.wise.seller.free.action.SaleProductDetailListActivity";
    public static String SaleClientDetailList_Action = "com.obbedor.wise.seller.free.action.SaleClientDetailListActivity";


    //进货统计
    public static String BuyProductStatistics_Action  = "com.obbedor.wise.seller.free.action.BuyProductStatisticsActivity";//商品进货
    public static String BuySupplierStatistics_Action = "com.obbedor.wise.seller.free.action.BuySupplierStatisticsActivity";//供应商进货
    public static String BuyReportList_Action = "com.obbedor.wise.seller.free.action.BuyReportListActivity";
    //销售统计
    public static String SaleProductStatistics_Action  = "com.obbedor.wise.seller.free.action.SaleProductStatisticsActivity";//商品销售统计
    public static String EmployeeSaleStatistics_Action = "com.obbedor.wise.seller.free.action.EmployeeSaleStatisticsActivity";//员工销售统计
    public static String SaleClientStatistics_Action = "com.obbedor.wise.seller.free.action.SaleClientStatisticsActivity";//客户销售统计
    public static String EmployeeSaleReport_Action = "com.obbedor.wise.seller.free.action.EmployeeSaleReportActivity";
    public static String EmployeeSaleDetail_Action = "com.obbedor.wise.seller.free.action.EmployeeSaleDetailActivity";

    //报表管理
    public static String Report_Action = "com.obbedor.wise.seller.free.action.ReportActivity";
    public static String ProfitReport_Action = "com.obbedor.wise.seller.free.action.ProfitReportActivity";

    //设置
    public static String settingActivity_Action = "com.obbedor.wise.seller.free.action.settingActivity";
    /**
     * Not interchangeable with CustomSupplierDetail_Action above, whose value uses
     * customSupplierNewDetailActivity; the two fields hold different values.
     */
    public static String CustomSupplierDetailActivity_Action = "com.obbedor.wise.seller.free.action.customSupplierDetailActivity";
    public static String AddBankAccount_Action = "com.obbedor.wise.seller.free.action.addBankAccount";
    public static String AddSn_Action = "com.obbedor.wise.seller.free.action.addSN";
    public static String AccountInfo_Action = "com.obbedor.wise.seller.free.action.AccountInfoActivity";
    public static String PrintSetting_Action = "com.obbedor.wise.seller.free.action.PrintSettingActivity";

    public static String about_Action = "com.obbedor.wise.seller.free.action.aboutActivity";//关于页面

    public static String PrintSelectListView_Action = "com.obbedor.wise.seller.free.action.PrintSelectListViewActivity";//打印设置

    public static String PrintImmediatelyActivity_Action = "com.obbedor.wise.seller.free.action.PrintImmediatelyActivity";//立即打印

    public static String PrintPreviewModel_Action = "com.obbedor.wise.seller.free.action.PrintPreviewModelActivity";

    /**
     * The screen segment starts with a lowercase letter (billProductUnitSelectActivity), unlike
     * UnitSelectActivity_Action above; the two values are distinct.
     */
    public static String BillProductUnitSelect_Action = "com.obbedor.wise.seller.free.action.billProductUnitSelectActivity";//商品单位

    //出入库功能
    public static String IOOutList_Action = "com.obbedor.wise.seller.free.action.IOOutListActivity";

    public static String SaleList_Action = "com.obbedor.wise.seller.free.action.saleListActivity";
    public static String SLSelectOperaterList_Action = "com.obbedor.wise.seller.free.action.saleListSelectOperaterActivity";

    public static String BuyList_Action = "com.obbedor.wise.seller.free.action.buyListActivity";

    /**
     * The value is saleOrderAdd with no Activity suffix, while the value on the next line starts
     * with a capital S; match each exactly.
     */
    public static String SaleOrderAdd_Action = "com.obbedor.wise.seller.free.action.saleOrderAdd";
    public static String SaleOrderProductEdit_Action = "com.obbedor.wise.seller.free.action.SaleOrderProductEdit";

    public static String StockWarning_Action = "com.obbedor.wise.seller.free.action.StockWarningActivity";//库存预警
    public static String StockRunning_Action = "com.obbedor.wise.seller.free.action.StockRunningActivity";//进销存流水

    /**
     * Named in constant style, unlike the rest of the class, and its value ends in Action rather
     * than Activity.
     */
    public static String NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION = "com.obbedor.wise.seller.free.action.NotOpenWarehouseSaleScanAction";
    //手机直接扫描序列号（固定序列号商品选择序列号页面）
    public static String SaleAddandIOoutScanSNCapture_Action = "com.obbedor.wise.seller.free.action.SaleAddandIOoutSNScanActivity";//直接扫描序列号
    public static String PurchasedAddScanSerialNumber_Action = "com.obbedor.wise.seller.free.action.PurchasedAddSnScanActivity";
    //产品出入库
    public static String IOType_Action = "com.obbedor.wise.seller.free.action.IOTypeSelectActivity";
    public static String IOStateSelect_Action = "com.obbedor.wise.seller.free.action.IOStateSelectActivity";
    /**
     * This and SNStateSelect_Action below differ only by the word Open and hold different values.
     */
    public  static String SNOpenStateSelect_Action = "com.obbedor.wise.seller.free.action.SNOpenStateSelectActivity";
    public  static String SNStateSelect_Action = "com.obbedor.wise.seller.free.action.SNStateSelectActivity";
    public static String PdaScan_Action = "com.obbedor.wise.seller.free.action.PdaScanActivity";
    public static String BusiStatePagerReport_Action = "com.obbedor.wise.seller.free.action.BusiStatePagerReportActivity";
    public static String ContactsClassSelectActivity_Action = "com.obbedor.wise.seller.free.action.contactsClassSelectActivity";
    public static String ContactsSelect_Action = "com.obbedor.wise.seller.free.action.contactsSelectActivity";
    public static String IncomeAndPaySave_Action = "com.obbedor.wise.seller.free.action.IncomeAndPaySaveActivity";
    public static String IncomeAndPayProjectSave_Action = "com.obbedor.wise.seller.free.action.IncomeAndPayProjectSaveActivity";//收付款项目的维护

    /**
     * The field name lacks the _Action ending used elsewhere, and the value itself contains an
     * underscore.
     */
    public static String Bluetooth_LabelPrint = "com.obbedor.wise.seller.free.action.Bluetooth_LabelPrint";// 标签打印
    public static String BillTypeSelect_Action = "com.obbedor.wise.seller.free.action.BillTypeSelectActivity";

    public static String OrderAuditState_Action = "com.obbedor.wise.seller.free.action.OrderAuditStateSelect";//选择单据状态列表

    public static String CustomSupplierShareSelectActivity_Action = "com.obbedor.wise.seller.free.action.customSupplierShareSelectActivity";

    /**
     * Another value with an extra segment, contacts, before the screen name.
     */
    public static String CustomSupplierOrderDetail_Action = "com.obbedor.wise.seller.free.action.contacts.CustomSupplierOrderDetailActivity";

    /**
     * Distinct from Bluetooth_LabelPrint above; the two values share only the Bluetooth stem.
     */
    public static String Bluetooth_Action = "com.obbedor.wise.seller.free.action.BluetoothActivity";

    //启动页面
    public static String InitMenu_Action = "com.obbedor.wise.seller.free.action.initMenuActivity";

    /**
     * One of four image-sharing identifiers in this class. This one and
     * OrderShareProduct9ImagesToWeComment_Action differ only by the Order prefix, while
     * OrderShareProductImagesToWeComment_Action and
     * OrderShareProductWithWatermarkToWeComment_Action hold separate values again.
     */
    public static String ShareProduct9ImagesToWeComment_Action = "com.obbedor.wise.seller.free.action.ShareProduct9ImagesToWeCommentAction";//分享多张商品图片到朋友圈

    public static String AddWarehouse_Action = "com.obbedor.wise.seller.free.action.addWarehouse";//仓库录入

    /**
     * Differs from H5OtherWebActivity_Action below only by the word Other.
     */
    public static String H5WebActivity_Action = "com.obbedor.wise.seller.free.action.H5WebActivity";

    public static String H5OtherWebActivity_Action = "com.obbedor.wise.seller.free.action.H5OtherWebActivity";//加载非系统H5页面
    public static String SobSettingActivity_Action = "com.obbedor.wise.seller.free.action.SobSetingActivity";//账套设置列表

    public static String OverallBillTypeSelect_Action = "com.obbedor.wise.seller.free.action.OverallBillTypeSelectActivity";//全局搜索单据类型选择界面

    public static String IntenterShopCustomFormDetail_Action = "com.obbedor.wise.seller.free.action.IntenterShopCustomFormDetail";

    public static String OrderShareProductImagesToWeComment_Action = "com.obbedor.wise.seller.free.action.OrderShareProductImagesToWeCommentAction";//分享商品图片到朋友圈

    /**
     * The field name has no _Action suffix, and its value carries two extra segments,
     * order.marketing; the value, not the field name, is what must be matched.
     */
    public static String IntelligenceRelatedProduct = "com.obbedor.wise.seller.free.action.order.marketing.IntelligenceReletedProduct";

    public static String OrderShareProductWithWatermarkToWeComment_Action = "com.obbedor.wise.seller.free.action.OrderShareProductWithWatermarkToWeCommentAction";//商品图片添加水印并分享到朋友圈

    public static String OrderRedPacketListActivity_Action = "com.obbedor.wise.seller.free.action.OrderRedPacketListActivity";//红包特权列表界面

    public static String OrderRedPacketRunningTypeSelect_Action = "com.obbedor.wise.seller.free.action.OrderRedPacketRunningTypeSelect";//流水类型选择


    public static String OrderShareProduct9ImagesToWeComment_Action = "com.obbedor.wise.seller.free.action.OrderShareProduct9ImagesToWeCommentAction";//分享到朋友圈

    /**
     * No two fields in this class share a value, so each value leads back to exactly one field; a
     * new entry keeps that true only if its value is not already used above.
     */
    public static String SelectReceivePayListActivity_Action = "com.obbedor.wise.seller.free.action.SelectReceivePayListActivity";//选择应收应付单号明细
}
