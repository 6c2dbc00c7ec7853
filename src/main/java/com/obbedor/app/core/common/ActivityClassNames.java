/*
 * Holds the string names used to refer to the app's screens and actions, as one flat set of
 * mutable public static String fields that other code reads directly. The fields in the first part
 * each hold a literal. The block at the end is a set of aliases that copy earlier fields, so
 * several names can lead to the same value. Java runs these static initializers once, top to
 * bottom, when the class is first used. Each alias therefore takes the value its source field
 * holds at that moment.
 */
package com.obbedor.app.core.common;

/**
 * Declares only static fields and no methods, so nothing here depends on an instance. Because no
 * field is final, none of them is a compile-time constant. They cannot be used as switch case
 * labels, and readers in other classes see the current field value rather than an inlined copy.
 * Any assignment to one of these fields changes what every later reader gets.
 */
public class ActivityClassNames {
	/**
	 * Every value is matched as an exact string, and Java string equality is case-sensitive. So
	 * the mixed casing of the last segment across this list matters: "Login" here, "addWarehouse"
	 * below. Changing a single letter of a value changes which target it names.
	 */
	public static String loginActivity = "com.obbedor.wise.seller.free.action.Login";
	public static String helpActivity = "com.obbedor.wise.seller.free.action.HelpActivity";
	/**
	 * Distinct from customMainPageActivity three lines down. The two values differ in their last
	 * segment ("MainPage" versus "CustomMainPage"), so they name separate targets.
	 */
	public static String mainPageActivity = "com.obbedor.wise.seller.free.action.MainPage";
	public static String precautionActivity = "com.obbedor.wise.seller.free.action.Precaution";
	public static String saleUndersellingListActivity = "com.obbedor.wise.seller.free.action.saleUndersellingListActivity";
	public static String customMainPageActivity = "com.obbedor.wise.seller.free.action.CustomMainPage";
	/**
	 * Like several entries near here, the last segment is in lower camel case ("warehouseList")
	 * and has no "Activity" suffix, although the field name has one. The value, not the field
	 * name, is what gets compared.
	 */
	public static String warehouseListActivity = "com.obbedor.wise.seller.free.action.warehouseList";
	public static String addWarehouseActivity = "com.obbedor.wise.seller.free.action.addWarehouse";
	public static String addUnitActivity = "com.obbedor.wise.seller.free.action.addUnit";
	public static String unitListActivity = "com.obbedor.wise.seller.free.action.unitList";
	public static String productClassListActivity = "com.obbedor.wise.seller.free.action.productClassList";
	/**
	 * Unlike its lower-camel-case neighbours, this value's last segment starts with a capital
	 * letter ("BatchIOOutActivity"). A case-changing edit would make it a different string.
	 */
	public static String batchIOOutActivity = "com.obbedor.wise.seller.free.action.BatchIOOutActivity";
	public static String customSupplierListActivity = "com.obbedor.wise.seller.free.action.customSupplierList";
	public static String contactsSelectActivity = "com.obbedor.wise.seller.free.action.contactsSelectActivity";
	public static String bankAccountListActivity = "com.obbedor.wise.seller.free.action.bankAccountList";
	public static String addBankAccountActivity = "com.obbedor.wise.seller.free.action.addBankAccount";
	public static String contactsClassSelectActivity = "com.obbedor.wise.seller.free.action.contactsClassSelectActivity";
	public static String branchListActivity = "com.obbedor.wise.seller.free.action.branchList";
	public static String addBranchActivity = "com.obbedor.wise.seller.free.action.addBranch";
	public static String addBranchWarehouseActivity = "com.obbedor.wise.seller.free.action.addBranchWarehouse";
	public static String customSupplierDetailActivity = "com.obbedor.wise.seller.free.action.customSupplierDetailActivity";
	public static String customSupplierShareSelectActivity = "com.obbedor.wise.seller.free.action.customSupplierShareSelectActivity";
	/**
	 * The three common selection entries below hold three different values ("commonSelect",
	 * "commonHasHeadSelect", "commonSearchSelect"). Code that picks one of them gets a different
	 * target for each.
	 */
	public static String commonSelectActivity = "com.obbedor.wise.seller.free.action.commonSelect";
	public static String commonHasHeadSelectActivity = "com.obbedor.wise.seller.free.action.commonHasHeadSelect";
	public static String commonSearchSelectActivity = "com.obbedor.wise.seller.free.action.commonSearchSelect";
	public static String merchandiseListActivity = "com.obbedor.wise.seller.free.action.merchandiseList";
	public static String addMerchandiseActivity = "com.obbedor.wise.seller.free.action.addMerchandise";
	public static String unitSelectActivity = "com.obbedor.wise.seller.free.action.UnitSelectActivity";
	public static String priceManageActivity = "com.obbedor.wise.seller.free.action.priceManage";
	public static String inputInitialValueActivity = "com.obbedor.wise.seller.free.action.InputInitialValue";
	/**
	 * Its value is separate from unitSelectActivity above. A unit picker reached through this name
	 * and one reached through unitSelectActivity are addressed by different strings.
	 */
	public static String billProductUnitSelectActivity = "com.obbedor.wise.seller.free.action.billProductUnitSelectActivity";
	public static String buyListActivity = "com.obbedor.wise.seller.free.action.buyListActivity";
	public static String buyAddActivity = "com.obbedor.wise.seller.free.action.buyAddActivity";
	/**
	 * The buy and sale product-selection entries (this one and the next) hold different values. A
	 * caller must choose the one that matches its bill type.
	 */
	public static String buySelectProductActivity = "com.obbedor.wise.seller.free.action.buySelectProductActivity";
	public static String saleSelectProductActivity = "com.obbedor.wise.seller.free.action.saleSelectProductActivity";
	public static String buyDetailActivity = "com.obbedor.wise.seller.free.action.buyDetailActivity";
	/**
	 * The alias block at the end does not point at this value. SN_SELECT and PURCHASE_SN_SELECT
	 * both copy snSelectListActivity instead.
	 */
	public static String snDisplayActivity = "com.obbedor.wise.seller.free.action.SNDisplayActivity";
	public static String buyDetailProductActivity = "com.obbedor.wise.seller.free.action.buyDetailProductActivity";
	public static String buyOrderDetailProductActivity = "com.obbedor.wise.seller.free.action.buyOrderDetailProductActivity";
	public static String buyProductEditActivity = "com.obbedor.wise.seller.free.action.buyProductEditActivity";
	public static String buyReturnProductEditActivity = "com.obbedor.wise.seller.free.action.buyReturnProductEditActivity";
	public static String saleReturnProductEditActivity = "com.obbedor.wise.seller.free.action.saleReturnProductEditActivity";
	public static String buyReturnListActivity = "com.obbedor.wise.seller.free.action.buyReturnListActivity";
	public static String buyReturnAddActivity = "com.obbedor.wise.seller.free.action.buyReturnAddActivity";
	public static String buyReturnDetailActivity = "com.obbedor.wise.seller.free.action.buyReturnDetailActivity";
	public static String saleListActivity = "com.obbedor.wise.seller.free.action.saleListActivity";
	public static String saleAddActivity = "com.obbedor.wise.seller.free.action.saleAddActivity";
	/**
	 * Holds its own value, separate from saleAddActivity. The same holds for the multi-warehouse
	 * sale-return entry three lines below and saleReturnAddActivity.
	 */
	public static String saleAddForMultiWarehouseActivity = "com.obbedor.wise.seller.free.action.saleAddForMultiWarehouseActivity";
	public static String saleReturnListActivity = "com.obbedor.wise.seller.free.action.saleReturnListActivity";
	public static String saleReturnAddActivity = "com.obbedor.wise.seller.free.action.saleReturnAddActivity";
	public static String saleReturnAddForMultiWarehouseActivity = "com.obbedor.wise.seller.free.action.saleReturnAddForMultiWarehouseActivity";
	public static String transferListActivity = "com.obbedor.wise.seller.free.action.transferListActivity";
	public static String transferAddActivity = "com.obbedor.wise.seller.free.action.transferAddActivity";
	public static String transferSNDisplayListActivity = "com.obbedor.wise.seller.free.action.transferSNDisplayListActivity";
	public static String transferDetailActivity = "com.obbedor.wise.seller.free.action.transferDetailActivity";
	public static String transferDetailProductDetailActivity = "com.obbedor.wise.seller.free.action.transferDetailProductDetailActivity";
	/**
	 * The field name ends in "Action" and the value's last segment is "barCodeSave" with no
	 * suffix. Both naming forms occur throughout this list, and the field's suffix says nothing
	 * about the value's form.
	 */
	public static String barCodeSaveAction = "com.obbedor.wise.seller.free.action.barCodeSave";
	public static String addSNAction = "com.obbedor.wise.seller.free.action.addSN";
	public static String salePayCodeActivity = "com.obbedor.wise.seller.free.action.salePayCodeActivity";
	public static String continuePayActivity = "com.obbedor.wise.seller.free.action.ContinuePayActivity";
	public static String snSelectListActivity = "com.obbedor.wise.seller.free.action.SNSelectList";
	public static String warehouseSelectListActivity = "com.obbedor.wise.seller.free.action.warehouseSelectList";
	/**
	 * Another "Action"-suffixed field whose value's last segment is the bare word "register".
	 */
	public static String registerAction = "com.obbedor.wise.seller.free.action.register";
	public static String settingActivity = "com.obbedor.wise.seller.free.action.settingActivity";
	public static String balanceActivity = "com.obbedor.wise.seller.free.action.BalanceActivity";
	/**
	 * The field and the value's last segment are spelled "SobSeting" exactly as written.
	 * References to either must use that spelling.
	 */
	public static String sobSetingActivity = "com.obbedor.wise.seller.free.action.SobSetingActivity";
	public static String confirmBalanceActivity = "com.obbedor.wise.seller.free.action.ConfirmBalanceActivity";
	public static String saleProductEditActivity = "com.obbedor.wise.seller.free.action.saleProductEditActivity";
	public static String logisticsActivity = "com.obbedor.wise.seller.free.action.LogisticsActivity";
	public static String sendGoodsInfoActivity = "com.obbedor.wise.seller.free.action.SendGoodsInfoActivity";
	public static String productSnDetailListActivity = "com.obbedor.wise.seller.free.action.ProductSnDetailList";
	/**
	 * The SALE_DETAIL alias at the end copies this value, so both names yield the same string.
	 */
	public static String saleDetailActivity = "com.obbedor.wise.seller.free.action.SaleDetailActivity";
	public static String saleDetailProductActivity = "com.obbedor.wise.seller.free.action.saleDetailProductActivity";
	public static String ioDetailProductActivity = "com.obbedor.wise.seller.free.action.IODetailProductActivity";
	public static String ioInListActivity = "com.obbedor.wise.seller.free.action.IOInListActivity";
	public static String ioNotInDetailActivity = "com.obbedor.wise.seller.free.action.IONotInDetailActivity";
	public static String ioInDetailActivity = "com.obbedor.wise.seller.free.action.IOInDetailActivity";
	public static String ioInAddActivity = "com.obbedor.wise.seller.free.action.IOInAddActivity";
	public static String ioInProductEditActivity = "com.obbedor.wise.seller.free.action.IOInProductEditActivity";
	public static String ioOutListActivity = "com.obbedor.wise.seller.free.action.IOOutListActivity";
	public static String ioNotOutDetailActivity = "com.obbedor.wise.seller.free.action.IONotOutDetailActivity";
	public static String ioOutDetailActivity = "com.obbedor.wise.seller.free.action.IOOutDetailActivity";
	public static String ioOutAddActivity = "com.obbedor.wise.seller.free.action.IOOutAddActivity";
	public static String ioOutProductEditActivity = "com.obbedor.wise.seller.free.action.IOOutProductEditActivity";
	/**
	 * Copied by SALE_RETURN_DETAIL in the alias block.
	 */
	public static String saleReturnDetailActivity = "com.obbedor.wise.seller.free.action.SaleReturnDetailActivity";
	public static String incomeAndPayProjectSaveActivity = "com.obbedor.wise.seller.free.action.IncomeAndPayProjectSaveActivity";
	public static String ioTypeSelectActivity = "com.obbedor.wise.seller.free.action.IOTypeSelectActivity";
	public static String incomeAndPayProjectListActivity = "com.obbedor.wise.seller.free.action.IncomeAndPayProjectListActivity";
	/**
	 * INCOME_EXPENSE_DETAIL in the alias block copies this value. That alias name therefore
	 * resolves to "IncomeAndPaySaveActivity", not to a separate detail entry.
	 */
	public static String incomeAndPaySaveActivity = "com.obbedor.wise.seller.free.action.IncomeAndPaySaveActivity";
	public static String incomeAndPayListActivity = "com.obbedor.wise.seller.free.action.IncomeAndPayListActivity";
	public static String aboutActivity = "com.obbedor.wise.seller.free.action.aboutActivity";
	public static String receivePayListActivity = "com.obbedor.wise.seller.free.action.ReceivePayListActivity";
	/**
	 * RECEIVE_PAY_DETAIL copies this value ("ReceiveAddActivity"), not receiveDetailActivity
	 * further down. The two names give different strings.
	 */
	public static String receiveAddActivity = "com.obbedor.wise.seller.free.action.ReceiveAddActivity";
	public static String querySnActivity = "com.obbedor.wise.seller.free.action.QuerySnActivity";
	public static String snStateSelectActivity = "com.obbedor.wise.seller.free.action.SNStateSelectActivity";
	public static String trackSnActivity = "com.obbedor.wise.seller.free.action.TrackSnActivity";
	public static String runningListActivity = "com.obbedor.wise.seller.free.action.RunningListActivity";
	public static String receivePaySelectActivity = "com.obbedor.wise.seller.free.action.ReceivePaySelectActivity";
	public static String snOpenStateSelectActivity = "com.obbedor.wise.seller.free.action.SNOpenStateSelectActivity";
	public static String announcementDetailActivity = "com.obbedor.wise.seller.free.action.AnnouncementDetailActivity";
	public static String feedBackActivity = "com.obbedor.wise.seller.free.action.FeedBackActivity";
	public static String feedBackListActivity = "com.obbedor.wise.seller.free.action.FeedBackListActivity";
	public static String initMenuActivity = "com.obbedor.wise.seller.free.action.initMenuActivity";
	public static String inventoryQueryListActivity = "com.obbedor.wise.seller.free.action.InventoryQueryListActivity";
	public static String inventoryQueryDetailActivity = "com.obbedor.wise.seller.free.action.InventoryQueryDetailActivity";
	public static String inventoryStockDetailActivity = "com.obbedor.wise.seller.free.action.InventoryStockDetailActivity";
	public static String stockWarningActivity = "com.obbedor.wise.seller.free.action.StockWarningActivity";
	public static String beginningDataQueryActivity = "com.obbedor.wise.seller.free.action.BeginningDataQueryActivity";
	public static String inventorySaleDetailActivity = "com.obbedor.wise.seller.free.action.InventorySaleDetailActivity";
	public static String stockRunningListActivity = "com.obbedor.wise.seller.free.action.StockRunningListActivity";
	public static String accountInfoActivity = "com.obbedor.wise.seller.free.action.AccountInfoActivity";
	public static String productSnListActivity = "com.obbedor.wise.seller.free.action.ProductSnListActivity";
	public static String reportActivity = "com.obbedor.wise.seller.free.action.ReportActivity";
	public static String ioStateSelectActivity = "com.obbedor.wise.seller.free.action.IOStateSelectActivity";
	public static String billTypeSelectActivity = "com.obbedor.wise.seller.free.action.BillTypeSelectActivity";
	public static String accountTransferListActivity = "com.obbedor.wise.seller.free.action.AccountTransferListActivity";
	public static String accountTransferSaveActivity = "com.obbedor.wise.seller.free.action.AccountTransferSaveActivity";
	/**
	 * LOCK_ACCOUNT in the alias block copies this value, so that alias resolves to
	 * "InventoryCountsListActivity".
	 */
	public static String inventoryCountsListActivity = "com.obbedor.wise.seller.free.action.InventoryCountsListActivity";
	public static String inventoryTakingStateSelectActivity = "com.obbedor.wise.seller.free.action.InventoryTakingStateSelectActivity";
	public static String inventoryCountsNewActivity = "com.obbedor.wise.seller.free.action.InventoryCountsNewActivity";
	public static String inventoryCountsDetailActivity = "com.obbedor.wise.seller.free.action.InventoryCountsDetailActivity";
	/**
	 * INVENTORY_MANUAL_INPUT copies this value. Reading either field gives
	 * "QueryInventoryProductActivity".
	 */
	public static String queryInventoryProductActivity = "com.obbedor.wise.seller.free.action.QueryInventoryProductActivity";
	public static String inventoryCountsDetailProductActivity = "com.obbedor.wise.seller.free.action.InventoryCountsDetailProductActivity";
	public static String inventoryProductEditActivity = "com.obbedor.wise.seller.free.action.InventoryProductEditActivity";
	public static String inventoryCountsDetailSNListActivity = "com.obbedor.wise.seller.free.action.InventoryCountsDetailSNListActivity";
	public static String inventoryInfoDetailActivity = "com.obbedor.wise.seller.free.action.InventoryInfoDetailActivity";
	public static String inventorySNManageActivity = "com.obbedor.wise.seller.free.action.InventorySNManageActivity";
	public static String priceSelectActivity = "com.obbedor.wise.seller.free.action.PriceSelectActivity";
	public static String printSelectListViewActivity = "com.obbedor.wise.seller.free.action.PrintSelectListViewActivity";
	public static String merchandiseInventorySelectListActivity = "com.obbedor.wise.seller.free.action.MerchandiseInventorySelectListActivity";
	public static String merchandiseTransferSelectListActivity = "com.obbedor.wise.seller.free.action.MerchandiseTransferSelectListActivity";
	public static String transferProductEditActivity = "com.obbedor.wise.seller.free.action.TransferProductEditActivity";
	public static String printSettingActivity = "com.obbedor.wise.seller.free.action.PrintSettingActivity";
	public static String printPreviewModelActivity = "com.obbedor.wise.seller.free.action.PrintPreviewModelActivity";
	/**
	 * OVERALL_SEARCH_LIST copies this value, and PRODUCT_DETAIL copies
	 * overallSearchProductDetailActivity on the next line.
	 */
	public static String overallSearchActivity = "com.obbedor.wise.seller.free.action.OverallSearchActivity";
	public static String overallSearchProductDetailActivity = "com.obbedor.wise.seller.free.action.OverallSearchProductDetailActivity";
	public static String overallBillTypeSelectActivity = "com.obbedor.wise.seller.free.action.OverallBillTypeSelectActivity";
	public static String initProductListActivity = "com.obbedor.wise.seller.free.action.InitProductListActivity";
	public static String initReceiveListActivity = "com.obbedor.wise.seller.free.action.InitReceiveListActivity";
	public static String initPayListActivity = "com.obbedor.wise.seller.free.action.InitPayListActivity";
	public static String initAccountListActivity = "com.obbedor.wise.seller.free.action.InitAccountListActivity";
	/**
	 * A separate value from receiveAddActivity. No alias in the final block points here.
	 */
	public static String receiveDetailActivity = "com.obbedor.wise.seller.free.action.ReceiveDetailActivity";
	public static String forgetPasswordActivity = "com.obbedor.wise.seller.free.action.ForgetPasswordActivity";
	/**
	 * Five aliases in the final block (SCAN, CAPTURE, SCAN_FOR_RESULT, SCAN_BARCODE, SCAN_RESULT)
	 * copy this field when the class initializes. Assigning a new value here at run time does not
	 * update those five, because each holds its own reference taken once.
	 */
	public static String scanAction = "com.obbedor.wise.seller.free.action.SCAN";
	/**
	 * This is the only value outside the shared "com.obbedor.wise.seller.free.action." prefix.
	 * It has the form of a fully qualified class name in an activity.pdascan package, so any
	 * prefix-based check or bulk rename across this list would treat it differently from the rest.
	 */
	public static String pdaScanActivity = "com.obbedor.wise.seller.activity.pdascan.PdaScanActivity";
	/**
	 * A separate value from scanAction, with last segment "NotOpenWarehouseSaleScanAction".
	 * Reading scanAction or any of its aliases never yields this string.
	 */
	public static String notOpenWarehouseSaleScanAction = "com.obbedor.wise.seller.free.action.NotOpenWarehouseSaleScanAction";

	/**
	 * The package-related entries below each hold distinct values. The sale-return and in and out
	 * package edit entries differ from one another only in their last segment.
	 */
	public static String merchandisePackageSelectListActivity = "com.obbedor.wise.seller.free.action.MerchandisePackageSelectListActivity";
	public static String saleProductPackageEditActivity = "com.obbedor.wise.seller.free.action.saleProductPackageEditActivity";
	public static String productPackageInfoActivity = "com.obbedor.wise.seller.free.action.ProductPackageInfoActivity";
	public static String outProductPackageEditActivity = "com.obbedor.wise.seller.free.action.OutProductPackageEditActivity";
	public static String saleReturnProductPackageEditActivity = "com.obbedor.wise.seller.free.action.SaleReturnProductPackageEditActivity";
	public static String inProductPackageEditActivity = "com.obbedor.wise.seller.free.action.InProductPackageEditActivity";
	public static String merchandiseModelSelectListActivity = "com.obbedor.wise.seller.free.action.MerchandiseModelSelectListActivity";
	/**
	 * These two operator-selection entries (this and the next) hold different values. They are
	 * spelled "Operater" exactly as written, in both field names and values.
	 */
	public static String selectOperaterListActivity = "com.obbedor.wise.seller.free.action.selectOperaterListActivity";
	public static String saleListSelectOperaterActivity = "com.obbedor.wise.seller.free.action.saleListSelectOperaterActivity";
	
	/**
	 * The report entries from here down to stockRunningActivity all share the common prefix and
	 * differ only in their last segment. None of them is referenced by the alias block.
	 */
	public static String saleReportActivity = "com.obbedor.wise.seller.free.action.SaleReportActivity";
	public static String saleReportListActivity = "com.obbedor.wise.seller.free.action.SaleReportListActivity";
	public static String saleProductStatisticsActivity = "com.obbedor.wise.seller.free.action.SaleProductStatisticsActivity";
	public static String profitReportActivity = "com.obbedor.wise.seller.free.action.ProfitReportActivity";
	public static String employeeSaleReportActivity = "com.obbedor.wise.seller.free.action.EmployeeSaleReportActivity";
	public static String employeeSaleStatisticsActivity = "com.obbedor.wise.seller.free.action.EmployeeSaleStatisticsActivity";
	public static String employeeSaleDetailActivity = "com.obbedor.wise.seller.free.action.EmployeeSaleDetailActivity";
	public static String busiStateReportActivity = "com.obbedor.wise.seller.free.action.BusiStateReportActivity";
	public static String busiStatePagerReportActivity = "com.obbedor.wise.seller.free.action.BusiStatePagerReportActivity";

	/**
	 * A single value, with no alias pointing at it.
	 */
	public static String stockStateActivity = "com.obbedor.wise.seller.free.action.StockStateActivity";

	public static String buyProductDetailListActivity = "com.obbedor.wise.seller.free.action.BuyProductDetailListActivity";
	public static String buySupplierStatisticsActivity = "com.obbedor.wise.seller.free.action.BuySupplierStatisticsActivity";
	public static String buySupplierDetailListActivity = "com.obbedor.wise.seller.free.action.BuySupplierDetailListActivity";
	public static String buyReportActivity = "com.obbedor.wise.seller.free.action.BuyReportActivity";
	public static String buyReportListActivity = "com.obbedor.wise.seller.free.action.BuyReportListActivity";
	public static String buyProductStatisticsActivity = "com.obbedor.wise.seller.free.action.BuyProductStatisticsActivity";

	public static String saleProductDetailListActivity = "com.obbedor.wise.seller.free.action.SaleProductDetailListActivity";
	public static String saleClientStatisticsActivity = "com.obbedor.wise.seller.free.action.SaleClientStatisticsActivity";
	public static String saleClientDetailListActivity = "com.obbedor.wise.seller.free.action.SaleClientDetailListActivity";
	public static String stockInOutStatisticsActivity = "com.obbedor.wise.seller.free.action.StockInOutStatisticsActivity";
	/**
	 * Differs from stockRunningListActivity above: "StockRunningActivity" versus
	 * "StockRunningListActivity".
	 */
	public static String stockRunningActivity = "com.obbedor.wise.seller.free.action.StockRunningActivity";
	
	/**
	 * The print preview value here is separate from printPreviewModelActivity and
	 * printSettingActivity above.
	 */
	public static String printPreviewActivity = "com.obbedor.wise.seller.free.action.PrintPreviewActivity";
	public static String bluetoothActivity = "com.obbedor.wise.seller.free.action.BluetoothActivity";

	public static String recommendAppActivity = "com.obbedor.wise.seller.free.action.RecommendAppActivity";
	public static String activityDetailActivity = "com.obbedor.wise.seller.free.action.ActivityDetailActivity";
	
	public static String appUpdateWayActivity = "com.obbedor.wise.seller.free.action.AppUpdateWayActivity";
	
	/**
	 * The two serial-number scan entries (this and the next) hold values distinct from scanAction.
	 * Code routed through the SCAN aliases does not reach them.
	 */
	public static String purchasedAddScanSerialNumberAction = "com.obbedor.wise.seller.free.action.PurchasedAddScanSerialNumberAction";
	public static String saleAddandIOoutScanSNCaptureAction = "com.obbedor.wise.seller.free.action.SaleAddandIOoutScanSNCaptureAction";
	
	
	/**
	 * The invite and integral entries below each hold a separate value under the shared prefix.
	 */
	public static String inviteActivity = "com.obbedor.wise.seller.free.action.InviteActivity";
	public static String integralActivity = "com.obbedor.wise.seller.free.action.IntegralActivity";
	public static String integralDetailListActivity = "com.obbedor.wise.seller.free.action.IntegralDetailListActivity";
	public static String integralSignActivity = "com.obbedor.wise.seller.free.action.IntegralSignActivity";
	public static String integralRuleActivity = "com.obbedor.wise.seller.free.action.IntegralRuleActivity";
	public static String integralExchangeActivity = "com.obbedor.wise.seller.free.action.IntegralExchangeActivity";
	/**
	 * The value's last segment is "MyExchangeAvtivity", spelled as written here. Matching against
	 * it needs that exact string, not the field name.
	 */
	public static String myExchangeActivity = "com.obbedor.wise.seller.free.action.MyExchangeAvtivity";

	// 扫描界面（CaptureActivity）所用的名称：扫描结果按单据类型打开的界面与全局搜索（OverallSearchActivity）相同
	public static String SCAN = scanAction;
	/**
	 * Each alias line reads a field declared earlier. Java rejects reading a static field by its
	 * simple name in an initializer that comes before the field's declaration, so an alias cannot
	 * be moved above its source. Because initializers run in order, each alias gets the literal
	 * its source holds at that point.
	 */
	public static String CAPTURE = scanAction;
	public static String SCAN_FOR_RESULT = scanAction;
	public static String SCAN_BARCODE = scanAction;
	public static String SCAN_RESULT = scanAction;
	/**
	 * Resolves to "QueryInventoryProductActivity" through queryInventoryProductActivity.
	 */
	public static String INVENTORY_MANUAL_INPUT = queryInventoryProductActivity;
	/**
	 * This and PURCHASE_SN_SELECT both copy snSelectListActivity. Code that compares a received
	 * value against both cannot tell them apart.
	 */
	public static String SN_SELECT = snSelectListActivity;
	public static String PURCHASE_SN_SELECT = snSelectListActivity;
	/**
	 * Copies overallSearchProductDetailActivity, the same value that overall search results use
	 * for a product.
	 */
	public static String PRODUCT_DETAIL = overallSearchProductDetailActivity;
	/**
	 * The four alias lines from here (sale, sale return, buy, buy return) each copy the matching
	 * bill-detail field. A value read through these names equals the direct field's value as set
	 * at class initialization.
	 */
	public static String SALE_DETAIL = saleDetailActivity;
	public static String SALE_RETURN_DETAIL = saleReturnDetailActivity;
	public static String BUY_DETAIL = buyDetailActivity;
	public static String BUY_RETURN_DETAIL = buyReturnDetailActivity;
	/**
	 * Copies inventoryCountsListActivity, so this name and INVENTORY_COUNT below hold different
	 * strings. INVENTORY_COUNT copies inventoryCountsNewActivity instead.
	 */
	public static String LOCK_ACCOUNT = inventoryCountsListActivity;
	public static String INVENTORY_COUNT = inventoryCountsNewActivity;
	/**
	 * Copies inventoryCountsDetailActivity, not inventoryCountsDetailProductActivity.
	 */
	public static String INVENTORY_COUNT_DETAIL = inventoryCountsDetailActivity;
	/**
	 * Transfer, in, and out detail aliases copy transferDetailActivity, ioInDetailActivity and
	 * ioOutDetailActivity respectively.
	 */
	public static String TRANSFER_DETAIL = transferDetailActivity;
	public static String IO_IN_DETAIL = ioInDetailActivity;
	public static String IO_OUT_DETAIL = ioOutDetailActivity;
	/**
	 * Copies incomeAndPaySaveActivity. A "detail" request sent through this name names the same
	 * target as the save entry.
	 */
	public static String INCOME_EXPENSE_DETAIL = incomeAndPaySaveActivity;
	/**
	 * Copies receiveAddActivity rather than receiveDetailActivity. The value is
	 * "ReceiveAddActivity".
	 */
	public static String RECEIVE_PAY_DETAIL = receiveAddActivity;
	/**
	 * Copies overallSearchActivity. It is the last initializer in the class, so all other fields
	 * are already set when it runs.
	 */
	public static String OVERALL_SEARCH_LIST = overallSearchActivity;
}
