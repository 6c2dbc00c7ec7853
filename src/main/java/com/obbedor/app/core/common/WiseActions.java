/*
 * Gathers the app's action strings in one class made only of static String fields, with no
 * methods, so nothing here reads, checks or combines the values. Java runs the field initializers
 * once, in order, when the class is first initialized. A field declared without final is read at
 * run time, so code that assigns it changes what every later reader sees. A static final field set
 * from a literal is a compile-time constant, and Java copies its value into each class that uses
 * it. A new value for a final field therefore reaches a class only after that class is compiled
 * again.
 */
package com.obbedor.app.core.common;

/**
 * Holds the action strings that the rest of the app refers to by field instead of by literal. Only
 * the string value is passed along with a reference, never the field name. Each value must
 * therefore stay exactly as written, casing included, because String equality is case-sensitive.
 * Most values start with com.obbedor.wise.seller.free.action., but PdaScan_Action sits under
 * com.obbedor.wise.seller.activity, so a search by prefix will not find every action. Two fields
 * with the same value could not be told apart by anything that receives only the string.
 */
public class WiseActions {
	/**
	 * Not final, so any code can assign this field. A caller that copied the string earlier keeps
	 * the old value, while later reads see the new one. The same holds for every field in this
	 * class that is declared without final.
	 */
	public static String Login_Action = "com.obbedor.wise.seller.free.action.LoginRegisterActivity";

	/**
	 * This value is the field's stem with Activity added, but that pattern does not hold across
	 * the class. Copy each value as written rather than rebuilding it from the field name.
	 */
	public static String Help_Action = "com.obbedor.wise.seller.free.action.HelpActivity";

	/**
	 * The last segment is MainPage, with no Activity suffix, unlike the Login and Help values
	 * above. Code that matched actions by adding Activity to a name would not produce this string.
	 */
	public static String Main_Action = "com.obbedor.wise.seller.free.action.MainPage";

	/**
	 * As with Main_Action, the last segment is a bare word. Its capital P matters, because equals
	 * treats precaution and Precaution as different strings.
	 */
	public static String Precaution_Action = "com.obbedor.wise.seller.free.action.Precaution";

	/**
	 * The last segment starts with a lower-case s even though the field name starts with an
	 * upper-case S. Casing comes from the value, never from the field name.
	 */
	public static String SaleUnderselling_Action = "com.obbedor.wise.seller.free.action.saleUndersellingListActivity";

	/**
	 * CustomMainPage ends with MainPage, so endsWith("MainPage") is true for both this value and
	 * Main_Action's value. Only an exact comparison tells the two apart.
	 */
	public static String CustomMain_Action = "com.obbedor.wise.seller.free.action.CustomMainPage";

	/**
	 * warehouseList and WarehouseSelectList_Action's warehouseSelectList share a stem but are
	 * unequal strings. One cannot stand in for the other under equals.
	 */
	public static String WarehouseList_Action = "com.obbedor.wise.seller.free.action.warehouseList";

	/**
	 * Lower-case add prefix with no Activity suffix, the same form as addUnit below.
	 */
	public static String AddWarehouse_Action = "com.obbedor.wise.seller.free.action.addWarehouse";

	/**
	 * addUnit and UnitSelectActivity_Action's UnitSelectActivity differ in both word order and
	 * casing, so no shared prefix links the unit actions.
	 */
	public static String AddUnit_Action = "com.obbedor.wise.seller.free.action.addUnit";

	public static String UnitList_Action = "com.obbedor.wise.seller.free.action.unitList";

	/**
	 * productClassList ends in List with no Activity suffix, like unitList and warehouseList
	 * above.
	 */
	public static String ProductClassList_Action = "com.obbedor.wise.seller.free.action.productClassList";

	/**
	 * Capitalized and ending in Activity, unlike the lower-case, suffix-free values just above.
	 */
	public static String BatchIOOut_Action = "com.obbedor.wise.seller.free.action.BatchIOOutActivity";
	
	/**
	 * BatchOnlineOut and BatchIOOut share only the Batch prefix. startsWith on the common package
	 * part plus Batch would match both.
	 */
	public static String BatchOnlineOut_Action = "com.obbedor.wise.seller.free.action.BatchOnlineOutActivity";
	
	/**
	 * 常用客户，分享供应商列表
	 */
	public static String CustomSupplierList_Action = "com.obbedor.wise.seller.free.action.customSupplierList";
	
	/**
	 * 选择共享供应商接受更新界面
	 */
	public static String AcceptPush_Action = "com.obbedor.wise.seller.free.action.acceptPushActivity";

	/**
	 * Ends in Activity and starts lower-case, a form that differs again from the values above. The
	 * case of each segment has to be taken from the literal.
	 */
	public static String ContactsSelect_Action = "com.obbedor.wise.seller.free.action.contactsSelectActivity";

	/**
	 * bankAccountList shares its form with addBankAccount below. Each is a separate whole string,
	 * not parts to be joined.
	 */
	public static String BankAccountList_Action = "com.obbedor.wise.seller.free.action.bankAccountList";

	public static String AddBankAccount_Action = "com.obbedor.wise.seller.free.action.addBankAccount";

	/**
	 * The field name contains Activity before _Action, while other fields drop it. Field names do
	 * not follow one rule, so search for actions by value.
	 */
	public static String ContactsClassSelectActivity_Action = "com.obbedor.wise.seller.free.action.contactsClassSelectActivity";

	public static String BranchList_Action = "com.obbedor.wise.seller.free.action.branchList";

	/**
	 * The value of AddBranchWarehouse_Action begins with this value. For example,
	 * ".addBranchWarehouse".startsWith(".addBranch") is true, so only equals separates the two.
	 */
	public static String AddBranch_Action = "com.obbedor.wise.seller.free.action.addBranch";

	/**
	 * Shares the prefix addBranch with AddBranch_Action. Keep the full literal when comparing.
	 */
	public static String AddBranchWarehouse_Action = "com.obbedor.wise.seller.free.action.addBranchWarehouse";
	
	/**
	 * The last segment repeats the field name with a lower-case first letter,
	 * customSupplierDetailActivity.
	 */
	public static String CustomSupplierDetailActivity_Action = "com.obbedor.wise.seller.free.action.customSupplierDetailActivity";
	
	/**
	 * 常用供应商分享选择操作门店列表
	 */
	public static String CustomSupplierShareSelectActivity_Action = "com.obbedor.wise.seller.free.action.customSupplierShareSelectActivity";

	/**
	 * 公共Action,人员选择
	 */
	public static String CommonSelect_Action = "com.obbedor.wise.seller.free.action.commonSelect";
	
	/**
	 * 公共Action,人员选择(带有跟进人头部)
	 */
	public static String CommonHasHeadSelect_Action = "com.obbedor.wise.seller.free.action.commonHasHeadSelect";
	
	/**
	 * 公共Action,人员选择,搜索支持
	 */
	public static String CommonSearchSelect_Action = "com.obbedor.wise.seller.free.action.commonSearchSelect";

	/**
	 * 商品资料列表
	 */
	public static String MerchandiseList_Action = "com.obbedor.wise.seller.free.action.merchandiseList";

	/**
	 * 新增编辑商品资料
	 */
	public static String AddMerchandise_Action = "com.obbedor.wise.seller.free.action.addMerchandise";

	/**
	 * 选择商品计量单位
	 */
	public static String UnitSelectActivity_Action = "com.obbedor.wise.seller.free.action.UnitSelectActivity";

	/**
	 * A single camel-case word with no Activity suffix.
	 */
	public static String PriceManage_Action = "com.obbedor.wise.seller.free.action.priceManage";

	public static String InputInitialValue_Action = "com.obbedor.wise.seller.free.action.InputInitialValue";
	
	/**
	 * Same form as InputInitialValue: capitalized and without an Activity suffix.
	 */
	public static String StockWarnValue_Action = "com.obbedor.wise.seller.free.action.StockWarnValue";

	/**
	 * Ends in Activity and starts lower-case. The word order in the field name matches the value
	 * here, though not everywhere in the class.
	 */
	public static String BillProductUnitSelect_Action = "com.obbedor.wise.seller.free.action.billProductUnitSelectActivity";

	/**
	 * buyListActivity and SaleList_Action's saleListActivity differ only in their first word, and
	 * each is lower-case at the start.
	 */
	public static String BuyList_Action = "com.obbedor.wise.seller.free.action.buyListActivity";

	/**
	 * 点击+号（新增按钮）后，进入采购单商品批量选择
	 */
	public static String BuyAdd_Action = "com.obbedor.wise.seller.free.action.buyAddActivity";

	/**
	 * Differs from SaleSelectProduct_Action's value only in buy versus sale, so a check on the
	 * ending SelectProductActivity would match both.
	 */
	public static String BuySelectProduct_Action = "com.obbedor.wise.seller.free.action.buySelectProductActivity";

	public static String SaleSelectProduct_Action = "com.obbedor.wise.seller.free.action.saleSelectProductActivity";

	/**
	 * Lower-case buyDetailActivity, while SaleDetail_Action's value is SaleDetailActivity with a
	 * capital S. The buy and sale groups do not share one casing rule.
	 */
	public static String BuyDetail_Action = "com.obbedor.wise.seller.free.action.buyDetailActivity";
	
	/**
	 * The SN letters are upper-case here. TransferSNDisplay_Action's value adds List, so the two
	 * display values differ in more than their prefix.
	 */
	public static String SNDisplayActivity_Action = "com.obbedor.wise.seller.free.action.SNDisplayActivity";

	public static String BuyDetailProduct_Action = "com.obbedor.wise.seller.free.action.buyDetailProductActivity";
	
	/**
	 * Order sits in the middle of this value, so buyDetailProductActivity is neither a prefix nor
	 * a suffix of it.
	 */
	public static String BuyOrderDetailProduct_Action = "com.obbedor.wise.seller.free.action.buyOrderDetailProductActivity";

	public static String BuyProductEdit_Action = "com.obbedor.wise.seller.free.action.buyProductEditActivity";

	public static String BuyReturnProductEdit_Action = "com.obbedor.wise.seller.free.action.buyReturnProductEditActivity";
	
	/**
	 * Mirrors BuyReturnProductEdit_Action with sale in place of buy.
	 * SaleReturnProductPackageEdit_Action's value, however, starts with a capital S.
	 */
	public static String SaleReturnProductEdit_Action = "com.obbedor.wise.seller.free.action.saleReturnProductEditActivity";

	public static String BuyReturnList_Action = "com.obbedor.wise.seller.free.action.buyReturnListActivity";

	public static String BuyReturnAdd_Action = "com.obbedor.wise.seller.free.action.buyReturnAddActivity";

	public static String BuyReturnDetail_Action = "com.obbedor.wise.seller.free.action.buyReturnDetailActivity";

	public static String SaleList_Action = "com.obbedor.wise.seller.free.action.saleListActivity";

	/**
	 * saleAddActivity, SaleAddForMultiWarehouse_Action and SaleOrderAdd_Action's saleOrderAdd all
	 * start with saleAdd or sale. Only whole strings identify them.
	 */
	public static String SaleAdd_Action = "com.obbedor.wise.seller.free.action.saleAddActivity";

	/**
	 * 门店类产品的销售单（多种仓库）
	 */
	public static String SaleAddForMultiWarehouse_Action = "com.obbedor.wise.seller.free.action.saleAddForMultiWarehouseActivity";

	public static String SaleReturnList_Action = "com.obbedor.wise.seller.free.action.saleReturnListActivity";

	public static String SaleReturnAdd_Action = "com.obbedor.wise.seller.free.action.saleReturnAddActivity";
	
	/**
	 * The field name says ForWarehouse, but the value contains ForMultiWarehouse. Anything that
	 * compares must use the value exactly.
	 */
	public static String SaleReturnAddForWarehouse_Action = "com.obbedor.wise.seller.free.action.saleReturnAddForMultiWarehouseActivity";

	public static String TransferList_Action = "com.obbedor.wise.seller.free.action.transferListActivity";

	public static String TransferAdd_Action = "com.obbedor.wise.seller.free.action.transferAddActivity";

	/**
	 * The value contains List, which the field name lacks.
	 */
	public static String TransferSNDisplay_Action = "com.obbedor.wise.seller.free.action.transferSNDisplayListActivity";
	
	public static String TransferDetail_Action = "com.obbedor.wise.seller.free.action.transferDetailActivity";

	/**
	 * transferDetailActivity is a prefix only up to transferDetail of this value. Adding
	 * ProductDetail before Activity makes the two unequal.
	 */
	public static String TransferDetailProductDetail_Action = "com.obbedor.wise.seller.free.action.transferDetailProductDetailActivity";

	/**
	 * 条形码保存
	 */
	public static String BarCodeSave_Action = "com.obbedor.wise.seller.free.action.barCodeSave";

	/**
	 * 新增sn序列号
	 */
	public static String AddSn_Action = "com.obbedor.wise.seller.free.action.addSN";

	/**
	 * 销售收款码
	 */
	public static String SalePayCode_Action = "com.obbedor.wise.seller.free.action.salePayCodeActivity";

	/**
	 * 支付界面即时生成的收款单显示
	 */
	public static String ContinuePayActivity_Action = "com.obbedor.wise.seller.free.action.ContinuePayActivity";
	
	/**
	 * The value puts the words in another order than the field name, as SNSelectList with an
	 * upper-case SN and no Activity suffix.
	 */
	public static String SelectSn_Action = "com.obbedor.wise.seller.free.action.SNSelectList";
	
	public static String WarehouseSelectList_Action = "com.obbedor.wise.seller.free.action.warehouseSelectList";

	/**
	 * A single lower-case word, register. It is distinct from Login_Action's LoginRegisterActivity
	 * even though both relate by name.
	 */
	public static String Register_Action = "com.obbedor.wise.seller.free.action.register";
	
	/**
	 * The field name itself starts lower-case. Java allows this, and references must use exactly
	 * settingActivity_Action.
	 */
	public static String settingActivity_Action = "com.obbedor.wise.seller.free.action.settingActivity";
	
	public static String BalanceActivity_Action = "com.obbedor.wise.seller.free.action.BalanceActivity";
	
	public static String SobSettingActivity_Action = "com.obbedor.wise.seller.free.action.SobSetingActivity";
	
	public static String ConfirmBalanceActivity_Action = "com.obbedor.wise.seller.free.action.ConfirmBalanceActivity";
	
	public static String SaleProductEdit_Action = "com.obbedor.wise.seller.free.action.saleProductEditActivity";
	
	public static String Logistics_Action = "com.obbedor.wise.seller.free.action.LogisticsActivity";
	
	public static String SendGoodsInfo_Action = "com.obbedor.wise.seller.free.action.SendGoodsInfoActivity";
	
	/**
	 * Sn is mixed case here, while SNDisplayActivity_Action uses SN. A case-insensitive search for
	 * sn would find both, but equals would not match across them.
	 */
	public static String ProductSnDetailList_Action = "com.obbedor.wise.seller.free.action.ProductSnDetailList";
	
	public static String SaleDetail_Action = "com.obbedor.wise.seller.free.action.SaleDetailActivity";
	
	public static String SaleDetailProduct_Action = "com.obbedor.wise.seller.free.action.saleDetailProductActivity";
	
	public static String IODetailProduct_Action = "com.obbedor.wise.seller.free.action.IODetailProductActivity";
	
	public static String IOInList_Action = "com.obbedor.wise.seller.free.action.IOInListActivity";
	
	/**
	 * IONotInDetailActivity does not end with IOInDetailActivity, because Not comes between IO and
	 * In. endsWith on IOInDetail_Action's last segment therefore does not match this value.
	 */
	public static String IONotInDetail_Action = "com.obbedor.wise.seller.free.action.IONotInDetailActivity";
	
	public static String IOInDetail_Action = "com.obbedor.wise.seller.free.action.IOInDetailActivity";
	
	/**
	 * IOInAdd and IOOutAdd below differ only in In versus Out. The IO group pairs up in this way
	 * throughout.
	 */
	public static String IOInAdd_Action = "com.obbedor.wise.seller.free.action.IOInAddActivity";
	
	public static String IOInProductEdit_Action = "com.obbedor.wise.seller.free.action.IOInProductEditActivity";
	
	public static String IOOutList_Action = "com.obbedor.wise.seller.free.action.IOOutListActivity";
	
	public static String IONotOutDetail_Action = "com.obbedor.wise.seller.free.action.IONotOutDetailActivity";
	
	public static String IOOutDetail_Action = "com.obbedor.wise.seller.free.action.IOOutDetailActivity";
	
	public static String IOOutAdd_Action = "com.obbedor.wise.seller.free.action.IOOutAddActivity";
	
	public static String IOOutProductEdit_Action = "com.obbedor.wise.seller.free.action.IOOutProductEditActivity";
	
	public static String SaleReturnDetail_Action = "com.obbedor.wise.seller.free.action.SaleReturnDetailActivity";
	
	public static String IncomeAndPayProjectSave_Action = "com.obbedor.wise.seller.free.action.IncomeAndPayProjectSaveActivity";
	
	/**
	 * The value adds Select, IOTypeSelectActivity, which the field name leaves out.
	 */
	public static String IOType_Action = "com.obbedor.wise.seller.free.action.IOTypeSelectActivity";
	
	public static String IncomeAndPayProjectList_Action = "com.obbedor.wise.seller.free.action.IncomeAndPayProjectListActivity";
	
	public static String IncomeAndPaySave_Action = "com.obbedor.wise.seller.free.action.IncomeAndPaySaveActivity";
	
	public static String IncomeAndPayList_Action = "com.obbedor.wise.seller.free.action.IncomeAndPayListActivity";
	
	/**
	 * The field name starts lower-case, like settingActivity_Action. The value's last segment is
	 * aboutActivity.
	 */
	public static String about_Action = "com.obbedor.wise.seller.free.action.aboutActivity";
	
	public static String ReceivePayList_Action = "com.obbedor.wise.seller.free.action.ReceivePayListActivity";
	
	/**
	 * The value reads ReceiveAddActivity, without the Pay that appears in the field name and in
	 * ReceivePayList_Action's value.
	 */
	public static String ReceivePayAdd_Action = "com.obbedor.wise.seller.free.action.ReceiveAddActivity";
	
	/**查看sn序列号*/
	public static String QuerySN_Action = "com.obbedor.wise.seller.free.action.QuerySnActivity";
	
	/**SN序列号状态选择*/
	public static String SNStateSelect_Action = "com.obbedor.wise.seller.free.action.SNStateSelectActivity";
	
	/**跟踪SN序列号*/
	public static String TrackSN_Action = "com.obbedor.wise.seller.free.action.TrackSnActivity";
	
	/**流水记录界面*/
	public static String RunningList_Action = "com.obbedor.wise.seller.free.action.RunningListActivity";
	
	/**收支类型选择框*/
	public static String ReceivePayTypeSelect_Action = "com.obbedor.wise.seller.free.action.ReceivePaySelectActivity";

	/**
	 * Open is inserted after SN, so SNStateSelect_Action's last segment is not contained in this
	 * value.
	 */
	public static String SNOpenStateSelect_Action = "com.obbedor.wise.seller.free.action.SNOpenStateSelectActivity";
	
	public static String AnnouncementDetail_Action = "com.obbedor.wise.seller.free.action.AnnouncementDetailActivity";
	
	/**意见反馈详情*/
	public static String FeedBack_Action = "com.obbedor.wise.seller.free.action.FeedBackActivity";
	
	/**意见反馈历史列表*/
	public static String FeedBackList_Action = "com.obbedor.wise.seller.free.action.FeedBackListActivity";
	
	/**
	 * Lower-case initMenuActivity. The init values further down, such as InitProductListActivity,
	 * start with a capital I.
	 */
	public static String InitMenu_Action = "com.obbedor.wise.seller.free.action.initMenuActivity";
	
	/**库存查询列表*/
	public static String InventoryQueryList_Action = "com.obbedor.wise.seller.free.action.InventoryQueryListActivity";
	/**
	 * Javadoc attaches only to the next declaration, so the comment above describes
	 * InventoryQueryList_Action alone. This field and the five after it carry no doc comment.
	 */
	public static String InventoryQueryDetail_Action = "com.obbedor.wise.seller.free.action.InventoryQueryDetailActivity";
	public static String InventoryStockDetail_Action = "com.obbedor.wise.seller.free.action.InventoryStockDetailActivity";
	public static String StockWarning_Action = "com.obbedor.wise.seller.free.action.StockWarningActivity";
	/**
	 * Beginning is a word used nowhere else among these values. Code grouping actions by an Init
	 * or Inventory prefix would not include it.
	 */
	public static String BeginningDataQuery_Action = "com.obbedor.wise.seller.free.action.BeginningDataQueryActivity";
	public static String InventorySaleDetail_Action = "com.obbedor.wise.seller.free.action.InventorySaleDetailActivity";
	/**
	 * StockRunningListActivity and StockRunning_Action's StockRunningActivity share the prefix
	 * StockRunning but are unequal strings.
	 */
	public static String StockRunningList_Action = "com.obbedor.wise.seller.free.action.StockRunningListActivity";
	
	public static String AccountInfo_Action = "com.obbedor.wise.seller.free.action.AccountInfoActivity";
	
	public static String ProductSnList_Action = "com.obbedor.wise.seller.free.action.ProductSnListActivity";
	
	public static String Report_Action = "com.obbedor.wise.seller.free.action.ReportActivity";
	
	public static String IOStateSelect_Action = "com.obbedor.wise.seller.free.action.IOStateSelectActivity";
	
	/**
	 * OverallBillTypeSelect_Action's value also ends with BillTypeSelectActivity. Because
	 * endsWith("BillTypeSelectActivity") is true for both, tell them apart with equals.
	 */
	public static String BillTypeSelect_Action = "com.obbedor.wise.seller.free.action.BillTypeSelectActivity";
	
	public static String AccountTransferList_Action = "com.obbedor.wise.seller.free.action.AccountTransferListActivity";
	
	public static String AccountTransferSave_Action = "com.obbedor.wise.seller.free.action.AccountTransferSaveActivity";
	
	public static String InventoryCountsList_Action = "com.obbedor.wise.seller.free.action.InventoryCountsListActivity";
	
	/**
	 * Uses Taking, while the neighbouring values use Counts. The inventory-count group has no
	 * single shared word.
	 */
	public static String InventoryTakingStateSelect_Action = "com.obbedor.wise.seller.free.action.InventoryTakingStateSelectActivity";
	
	public static String InventoryCountsNew_Action = "com.obbedor.wise.seller.free.action.InventoryCountsNewActivity";
	
	public static String InventoryCountsDetail_Action = "com.obbedor.wise.seller.free.action.InventoryCountsDetailActivity";
	
	public static String QueryInventoryProduct_Action = "com.obbedor.wise.seller.free.action.QueryInventoryProductActivity";
	
	public static String InventoryCountsDetailProduct_Action = "com.obbedor.wise.seller.free.action.InventoryCountsDetailProductActivity";
	
	/**
	 * InventoryProductEditActivity and InventoryCountsDetailProductActivity share only the
	 * Inventory prefix.
	 */
	public static String InventoryProductEdit_Action = "com.obbedor.wise.seller.free.action.InventoryProductEditActivity";
	
	/**盘点单新增sn状态显示界面*/
	public static String InventoryCountsDetailSNList_Action = "com.obbedor.wise.seller.free.action.InventoryCountsDetailSNListActivity";
	
	/**
	 * Info and Query both appear in inventory values, InventoryInfoDetail and
	 * InventoryQueryDetail. They are separate strings with no shared suffix beyond DetailActivity.
	 */
	public static String InventoryInfoDetail_Action = "com.obbedor.wise.seller.free.action.InventoryInfoDetailActivity";
	
	/**库存查询中按sn序列号管理时的sn详情*/
	public static String InventorySNManage_Action = "com.obbedor.wise.seller.free.action.InventorySNManageActivity";
	
	/**批发和零售价格选择*/
	public static String PriceSelect_Action = "com.obbedor.wise.seller.free.action.PriceSelectActivity";
	
	/**打印选择列表界面*/
	public static String PrintSelectListView_Action = "com.obbedor.wise.seller.free.action.PrintSelectListViewActivity";
	
	/**打印标签设置页面*/
	public static String PrintLabelSetting_Action = "com.obbedor.wise.seller.free.action.LabelPrintSettingActivity";
	
	/**商品资料编辑框--库存*/
	public static String MerchandiseInventorySelectList_Action = "com.obbedor.wise.seller.free.action.MerchandiseInventorySelectListActivity";
	
	/**商品资料编辑框--调拔*/
	public static String MerchandiseTransferSelectList_Action = "com.obbedor.wise.seller.free.action.MerchandiseTransferSelectListActivity";
	
	/**调拔单商品编辑框*/
	public static String TransferProductEdit_Action = "com.obbedor.wise.seller.free.action.TransferProductEditActivity";
	
	/**打印设置页面*/
	public static String PrintSetting_Action = "com.obbedor.wise.seller.free.action.PrintSettingActivity";
	
	/**打印预览模板页面*/
	public static String PrintPreviewModel_Action = "com.obbedor.wise.seller.free.action.PrintPreviewModelActivity";
	
	/**综合查询*/
	public static String OverallSearch_Action = "com.obbedor.wise.seller.free.action.OverallSearchActivity";

	/**
	 * Starts with OverallSearch, but OverallSearch_Action's full value is not its prefix, since
	 * that value ends in Activity before the two diverge.
	 */
	public static String OverallSearchProductDetail_Action = "com.obbedor.wise.seller.free.action.OverallSearchProductDetailActivity";
	
	/**综合查询单据类型选择*/
	public static String OverallBillTypeSelect_Action = "com.obbedor.wise.seller.free.action.OverallBillTypeSelectActivity";
	
	/**初始商品资料列表*/
	public static String InitProduct_Action = "com.obbedor.wise.seller.free.action.InitProductListActivity";
	
	/**初始应收列表*/
	public static String InitReceiveList_Action = "com.obbedor.wise.seller.free.action.InitReceiveListActivity";
	
	/**初始应付列表*/
	public static String InitPayList_Action = "com.obbedor.wise.seller.free.action.InitPayListActivity";
	
	/**期初账户列表*/
	public static String InitAccountList_Action = "com.obbedor.wise.seller.free.action.InitAccountListActivity";
	
	/**收款单详情*/
	public static String ReceiveDetailActivity_Action = "com.obbedor.wise.seller.free.action.ReceiveDetailActivity";
	
	/**忘记密码*/
	public static String ForgetPasswordActivity_Action = "com.obbedor.wise.seller.free.action.ForgetPasswordActivity";
	
	/**扫描单据条码*/
	public static String Scan_Action = "com.obbedor.wise.seller.free.action.SCAN";
	
	/**扫描仓库商品条码*/
	public static String PdaScan_Action = "com.obbedor.wise.seller.activity.pdascan.PdaScanActivity";
	
	/**未开对接仓库销售扫描商品条码Action*/
	public static String NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION = "com.obbedor.wise.seller.free.action.NotOpenWarehouseSaleScanAction";
	
	/**商品资料编辑框--多包装*/
	public static String MerchandisePackageSelectList_Action = "com.obbedor.wise.seller.free.action.MerchandisePackageSelectListActivity";
	
	/**销售功能商品多包装编辑*/
	public static String saleProductPackageEdit_Action = "com.obbedor.wise.seller.free.action.saleProductPackageEditActivity";
	
	/**
	 * Capitalized ProductPackageInfoActivity, next to the lower-case saleProductPackageEdit value
	 * above it.
	 */
	public static String ProductPackageInfo_Action = "com.obbedor.wise.seller.free.action.ProductPackageInfoActivity";
	
	/**多包装销售出库商品编辑页面*/
	public static String OutProductPackageEdit_Action = "com.obbedor.wise.seller.free.action.OutProductPackageEditActivity";
	
	/**
	 * Capital S here, while SaleReturnProductEdit_Action's value starts with a lower-case s. The
	 * two return-edit values differ in casing as well as in Package.
	 */
	public static String SaleReturnProductPackageEdit_Action = "com.obbedor.wise.seller.free.action.SaleReturnProductPackageEditActivity";
	
	/**多包装入库商品编辑*/
	public static String InProductPackageEdit_Action = "com.obbedor.wise.seller.free.action.InProductPackageEditActivity";
	
	/**商品型号选择*/
	public static String MerchandiseModelSelectList_Action = "com.obbedor.wise.seller.free.action.MerchandiseModelSelectListActivity";
	
	/**销售流水--经办人筛选*/
	public static String SelectOperaterList_Action = "com.obbedor.wise.seller.free.action.selectOperaterListActivity";
	
	/**销售单列表--经手人筛选*/
	public static String SLSelectOperaterList_Action = "com.obbedor.wise.seller.free.action.saleListSelectOperaterActivity";
	
	/**
	 * SaleReportActivity and SaleReportListActivity share the prefix SaleReport. Only the full
	 * strings differ.
	 */
	public static String SaleReport_Action = "com.obbedor.wise.seller.free.action.SaleReportActivity";
	
	/**销售明细报表*/
	public static String SaleReportList_Action = "com.obbedor.wise.seller.free.action.SaleReportListActivity";
	
	/**销售商品明细列表*/
	public static String SaleProductStatistics_Action = "com.obbedor.wise.seller.free.action.SaleProductStatisticsActivity";
	
	/**
	 * Like the report fields around it, this field is not final, so its value is read at run time
	 * rather than copied into callers.
	 */
	public static String ProfitReport_Action = "com.obbedor.wise.seller.free.action.ProfitReportActivity";
	
	public static String EmployeeSaleReport_Action = "com.obbedor.wise.seller.free.action.EmployeeSaleReportActivity";
	
	public static String EmployeeSaleStatistics_Action = "com.obbedor.wise.seller.free.action.EmployeeSaleStatisticsActivity";
	
	/**
	 * EmployeeSaleReport, Statistics and Detail share the prefix EmployeeSale, so a prefix test
	 * cannot pick one of them.
	 */
	public static String EmployeeSaleDetail_Action = "com.obbedor.wise.seller.free.action.EmployeeSaleDetailActivity";
	
	public static String BusiStateReport_Action = "com.obbedor.wise.seller.free.action.BusiStateReportActivity";
	
	public static String BusiStatePagerReport_Action = "com.obbedor.wise.seller.free.action.BusiStatePagerReportActivity";
	
	public static String BuyProductDetailList_Action = "com.obbedor.wise.seller.free.action.BuyProductDetailListActivity";
	
	public static String BuySupplierStatistics_Action = "com.obbedor.wise.seller.free.action.BuySupplierStatisticsActivity";
	
	/**
	 * The supplier values mirror the client values further down, with Buy and Supplier in place of
	 * Sale and Client.
	 */
	public static String BuySupplierDetailList_Action = "com.obbedor.wise.seller.free.action.BuySupplierDetailListActivity";
	
	/**采购明细表*/
	public static String BuyReport_Action = "com.obbedor.wise.seller.free.action.BuyReportActivity";
	
	/**采购明细列表*/
	public static String BuyReportList_Action = "com.obbedor.wise.seller.free.action.BuyReportListActivity";
	
	/**采购商品明细列表*/
	public static String BuyProductStatistics_Action = "com.obbedor.wise.seller.free.action.BuyProductStatisticsActivity";
	
	public static String SaleProductDetailList_Action = "com.obbedor.wise.seller.free.action.SaleProductDetailListActivity";
	
	public static String SaleClientStatistics_Action = "com.obbedor.wise.seller.free.action.SaleClientStatisticsActivity";
	
	/**
	 * Mirrors BuySupplierDetailList_Action with sale and client words in place of buy and
	 * supplier.
	 */
	public static String SaleClientDetailList_Action = "com.obbedor.wise.seller.free.action.SaleClientDetailListActivity";
	
	public static String StockInOutStatistics_Action = "com.obbedor.wise.seller.free.action.StockInOutStatisticsActivity";
	
	/**
	 * StockRunningActivity is unequal to StockRunningList_Action's StockRunningListActivity,
	 * though one looks like a shortened form of the other.
	 */
	public static String StockRunning_Action = "com.obbedor.wise.seller.free.action.StockRunningActivity";
	
	/**
	 * PrintPreviewActivity and PrintPreviewModel_Action's value share the prefix PrintPreview.
	 */
	public static String PrintPreview_Action = "com.obbedor.wise.seller.free.action.PrintPreviewActivity";
	
	/**
	 * Not final, while Bluetooth_LabelPrint right after is final. Only this one can be reassigned
	 * at run time, and only the final one is copied into calling classes at compile time.
	 */
	public static String Bluetooth_Action = "com.obbedor.wise.seller.free.action.BluetoothActivity";
	
	/**打印标签选择连接方式*/
	public static final String Bluetooth_LabelPrint = "com.obbedor.wise.seller.free.action.Bluetooth_LabelPrint";
	
	/**即时打印*/
	public static final String PrintImmediatelyActivity_Action = "com.obbedor.wise.seller.free.action.PrintImmediatelyActivity";
	
	/**新增采购订单*/
	public static final String PurchasedOrderAdd_Action ="com.obbedor.wise.seller.free.action.PurchasedOrderAdd";
	
	/** 采购订单列表 */
	public static final String PurchasedOrderList_Action = "com.obbedor.wise.seller.free.action.PurchasedOrderList";
	
	/** 采购订单选择 */
	public static final String BuyOrderMerchandiseSelect__Action = "com.obbedor.wise.seller.free.action.MerchandisePurchasedOrderSelectList";
	
	/** PC端推荐*/
	public static String RecommendApp_Action= "com.obbedor.wise.seller.free.action.RecommendAppActivity";
	
	/** 活动详情页*/
	public static String ActivityDetail_Action= "com.obbedor.wise.seller.free.action.ActivityDetailActivity";
	
	/** 版本升级页*/
	public static String AppUpdateWay_Action= "com.obbedor.wise.seller.free.action.AppUpdateWayActivity";
	
	/** 新增采购订单扫码*/
	public static String PurchasedAddScanSerialNumber_Action = "com.obbedor.wise.seller.free.action.PurchasedAddScanSerialNumberAction";
	
	/** 采购管理订单编辑页*/
	public static final String BuyProductOrderEdit_Action= "com.obbedor.wise.seller.free.action.buyProductOrderEdit";
	
	/**
	 * final with a literal, so classes using it carry a copy of the string. A changed value
	 * reaches them only after they are compiled again.
	 */
	public static final String SaleOrderAdd_Action= "com.obbedor.wise.seller.free.action.saleOrderAdd";
	
	/**
	 * Final constant like SaleOrderAdd_Action. Both values start with saleOrderAdd, so the shorter
	 * value is a prefix of this one.
	 */
	public static final String SaleOrderAddForMultiWarehouse_Action= "com.obbedor.wise.seller.free.action.saleOrderAddForMultiWarehouse";
	
	/**
	 * The field name has no underscore before Action. The value ends in Action rather than
	 * Activity.
	 */
	public static final String MobilePayAction = "com.obbedor.wise.seller.free.action.MobilePayAction";
	
	/**销售单收款成功后-销售订单和开对接门店的话，显示是否扫描sn码*/
	public static String SaleAddandIOoutScanSNCapture_Action= "com.obbedor.wise.seller.free.action.SaleAddandIOoutScanSNCaptureAction";
	
	public static String Invite_Action = "com.obbedor.wise.seller.free.action.InviteActivity";
	
	public static String Integral_Action = "com.obbedor.wise.seller.free.action.IntegralActivity";
	
	/**
	 * The integral values all start with Integral. Each is matched only by its whole string.
	 */
	public static String IntegralDetailList_Action = "com.obbedor.wise.seller.free.action.IntegralDetailListActivity";
	
	public static String IntegralSign_Action = "com.obbedor.wise.seller.free.action.IntegralSignActivity";
	
	public static String IntegralRule_Action = "com.obbedor.wise.seller.free.action.IntegralRuleActivity";
	
	/**
	 * Declared without final, like the rest of the integral group, so the value can be replaced
	 * while the app runs.
	 */
	public static String IntegralExchange_Action = "com.obbedor.wise.seller.free.action.IntegralExchangeActivity";
	
	public static String MyGift_Action = "com.obbedor.wise.seller.free.action.MyExchangeAvtivity";
	
	/**
	 * The field name lacks the _Action suffix. The value has two more dotted segments after action
	 * than most values, so code that expects a single segment after the prefix would not parse it.
	 */
	public static String IntelligenceRelatedProduct = "com.obbedor.wise.seller.free.action.order.marketing.IntelligenceReletedProduct";

	/**
	 * From here through SelectReceivePayListActivity_Action, every field is final, so each value
	 * is copied into the classes that use it.
	 */
	public static final String ClearanceList_Action = "com.obbedor.wise.seller.free.action.ClearanceListActivity";
	
	public static final String ClearanceAdd_Action = "com.obbedor.wise.seller.free.action.ClearanceAddActivity";
	
	public static final String ClearanceDetailActivity_Action = "com.obbedor.wise.seller.free.action.ClearanceDetailActivity";
	
	/**
	 * Ends with BusiTypeSelectActivity, and Clearance is the only prefix that separates it from
	 * other type-select values.
	 */
	public static final String ClearanceBusiTypeSelect_Action = "com.obbedor.wise.seller.free.action.ClearanceBusiTypeSelectActivity";
	
	/**
	 * SelectReceivePayListActivity contains ReceivePayList, which is also inside
	 * ReceivePayList_Action's ReceivePayListActivity. A contains check on that stem matches both.
	 */
	public static final String SelectReceivePayListActivity_Action = "com.obbedor.wise.seller.free.action.SelectReceivePayListActivity";
	
	/** 订单红包列表 */
	public static final String OrderRedPacketListActivity_Action = "com.obbedor.wise.seller.free.action.OrderRedPacketListActivity";
	
	/** 销售订单产品编辑页 */
	public static final String SaleOrderProductEdit_Action = "com.obbedor.wise.seller.free.action.SaleOrderProductEdit";
	
	/** 销售订单列表 */
	public static final String SaleOrderList_Action = "com.obbedor.wise.seller.free.action.SaleOrderList";
	
	/** 销售订单详情 */
	public static final String SaleOrderDetail_Action = "com.obbedor.wise.seller.free.action.SaleOrderDetail";
	
	/** 销售订单产品列表 */
	public static final String SaleOrderDetailProduct_Action = "com.obbedor.wise.seller.free.action.SaleOrderDetailProduct";
	
	/** 销售订单商品选择 */
	public static final String MerchandiseSaleOrderSelectList_Action = "com.obbedor.wise.seller.free.action.MerchandiseSaleOrderSelectList";

	/** 采购订单详情 */
	public static final String BuyOrderDetail_Action = "com.obbedor.wise.seller.free.action.buyOrderDetailActivity";
	
	/** 订单审核选择 */
	public static final String OrderAuditState_Action = "com.obbedor.wise.seller.free.action.OrderAuditStateSelect";

	/** 商品货号选择 */
	public static final String ProductModelSelectList_Action = "com.obbedor.wise.seller.free.action.ProductModelSelectList";
	

	/**
	 * Not final, unlike the order fields just above it. It can be reassigned at run time.
	 */
	public static String H5WebActivity_Action = "com.obbedor.wise.seller.free.action.H5WebActivity";
	/**
	 * The value has a product segment after action, so it is not a single segment below the common
	 * prefix.
	 */
	public static String OrderCommodityInfo_Action = "com.obbedor.wise.seller.free.action.product.OrderCommodityInfoActivity";//订货产品详细信息界面页面
	/**
	 * This and the next three values end in Action rather than Activity. None of the four is
	 * final.
	 */
	public static String OrderShareProductWithWatermarkToWeComment_Action = "com.obbedor.wise.seller.free.action.OrderShareProductWithWatermarkToWeCommentAction";//商品图片添加水印并分享到朋友圈
	/**
	 * OrderShareProduct9Images differs from OrderShareProductImages below only by the digit 9, so
	 * both values must be copied exactly.
	 */
	public static String OrderShareProduct9ImagesToWeComment_Action = "com.obbedor.wise.seller.free.action.OrderShareProduct9ImagesToWeCommentAction";//分享到朋友圈
	public static String OrderShareProductImagesToWeComment_Action = "com.obbedor.wise.seller.free.action.OrderShareProductImagesToWeCommentAction";//分享商品图片到朋友圈
	/**
	 * OrderShareProduct9ImagesToWeComment_Action's value also ends with
	 * ShareProduct9ImagesToWeCommentAction. Because endsWith is true for both, only equals tells
	 * them apart.
	 */
	public static String ShareProduct9ImagesToWeComment_Action = "com.obbedor.wise.seller.free.action.ShareProduct9ImagesToWeCommentAction";//分享多张商品图片到朋友圈
}
