/*
 * Sends server requests for screens on a shared background pool and reports each outcome back to
 * the owning activity as a typed message. A static initializer fills two lookup sets: URLs whose
 * requests run without a waiting overlay, and action names treated as save or remove operations,
 * whose repeats within 1500 ms are dropped. requestServer hands each call to sendRequest on a
 * worker thread. That method opens the overlay when allowed, applies the duplicate filter, may
 * rewrite the URL, sends through MessageSender, and maps server status fields to specific
 * MessageType notifications. Otherwise it delivers the response wrapped in BusinessData as
 * SUCCEED, and a finally block closes the overlay for qualifying URLs on every path.
 */
package com.welsavel.qsm.app.core.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.message.MessageSender;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.business.SupplierBusiness;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Base for business classes that talk to the server; every subclass shares the static sets, the
 * timestamp map and the thread pool declared here.
 */
public class BaseBusiness {

    /**
     * Matched by exact string equality against the url argument of sendRequest, so an entry must
     * be spelled exactly as the caller passes it. Adding the same path twice, as happens below,
     * has no effect because this is a set.
     */
    public static final Set<String> noProBarActionUrl = new HashSet();
    /**
     * Matched against actionName, not the URL; only actions listed here get the 1500 ms repeat
     * suppression in sendRequest.
     */
    private static final Set<String> saveRemoveActions = new HashSet();
    /**
     * Maps action name to the millisecond time it was last sent. It is a synchronized wrapper, and
     * sendRequest also locks on it so that the read, compare and put of the duplicate check happen
     * as one step across worker threads.
     */
    public static Map<String, Long> filter_action_now = Collections.synchronizedMap(new HashMap<String, Long>());

    /**
     * One pool for all instances: at most five requests run at once, and further submissions wait
     * in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * Target of every callback; sendRequest calls sendMessageToActivity from a pool thread, so the
     * activity side must cope with messages that arrive off the UI thread.
     */
    protected BaseActivity activity = null;

    static {

        // Entries mix plain constants and names from SupplierBusiness; a caller must pass exactly
        // one of these strings as actionName for suppression to apply.
        saveRemoveActions.add("CustomBusiness.SaveCustomerClass");
        saveRemoveActions.add("CustomBusiness.RemoveCustomerClass");
        saveRemoveActions.add("CustomBusiness.saveCustom");
        saveRemoveActions.add("CustomBusiness.removeCustom");
        saveRemoveActions.add(SupplierBusiness.ACT_SaveSupplierClass);
        saveRemoveActions.add(SupplierBusiness.ACT_RemoveSupplierClass);
        saveRemoveActions.add(SupplierBusiness.ACT_SaveSupplier);
        saveRemoveActions.add(SupplierBusiness.ACT_RemoveSupplier);
        saveRemoveActions.add("ACT_SaveMerchandise");
        saveRemoveActions.add("ACT_RemoveMerchandise");
        saveRemoveActions.add("ACT_ProductClassSetting_SaveProductClass");
        saveRemoveActions.add("ACT_ProductClassSetting_RemoveProductClass");
        saveRemoveActions.add("ACT_UnitSetting_SaveUnit");
        saveRemoveActions.add("ACT_UnitSetting_RemoveUnit");
        saveRemoveActions.add("LoadBusiness.SaveAccount");
        saveRemoveActions.add("LoadBusiness.RemoveAccount");
        saveRemoveActions.add("tenementBusiness.SaveIncomeAndPay");
        saveRemoveActions.add("tenementBusiness.ACT_IncomeAndPay_WriteBack");
        saveRemoveActions.add("FinanacialManagementBusiness.ACT_Project_SaveProject");
        saveRemoveActions.add("FinanacialManagementBusiness.ACT_Project_RemoveProject");
        saveRemoveActions.add("tenementBusiness.SaveReceivePayables");
        saveRemoveActions.add("tenementBusiness.DeleteReceivePayables");

        // Stock reserve, sale, buy and return bill saves and write-backs also count as save or
        // remove actions.
        saveRemoveActions.add("ACT_StoreReserve_SaveReserve");
        saveRemoveActions.add("ACT_StoreReserve_WriteBack");
        saveRemoveActions.add("ACT_StoreReserve_SaveBillOne");
        saveRemoveActions.add("ACT_StoreReserve_adjustment");
        saveRemoveActions.add("SaleAndStorageBusiness.ACT_Sale_SaveSale");
        saveRemoveActions.add("ACT_Sale_WriteBackSale");
        saveRemoveActions.add("SaleAndStorageBusiness.saveBuyBill");
        saveRemoveActions.add("ACT_Buy_WriteBackBuy");
        saveRemoveActions.add("ACT_BuyReturn_SaveBuyReturn");
        saveRemoveActions.add("ACT_BuyReturn_WriteBackBuyReturn");
        saveRemoveActions.add("ACT_SaleReturn_SaveSaleReturn");
        saveRemoveActions.add("ACT_SaleReturn_WriteBackSaleReturn");

        // Stock-in and stock-out saves and write-backs are suppressed the same way.
        saveRemoveActions.add("IOBusiness.QueryIOINSave");
        saveRemoveActions.add("IOBusiness.IOINWriteBack");
        saveRemoveActions.add("IOBusiness.QueryIOOUTSave");
        saveRemoveActions.add("IOBusiness.IOOUTWriteBack");

        // 这些接口请求时不显示等待层
        noProBarActionUrl.add("User/SystemConfig/QueryAllSysConfig");//查系统参数(选项)
        // A request whose URL is in this list never triggers SHOW_PROGRESS_BAR, and the finally
        // block in sendRequest never sends CLOSE_PROGRESS_BAR for it either.
        noProBarActionUrl.add("User/Databorad/DataboradSettingRedis");
        noProBarActionUrl.add("User/User/QueryResource");//获取带权限的商户名称
        noProBarActionUrl.add("User/Product/UpdateProductStock");//更新商品库存状态
        noProBarActionUrl.add("User/OverallSearch/QuerySearchHistoryList");//查询所有历史信息
        noProBarActionUrl.add("User/Account/QueryAccountTranList");//根据账号id 查询帐户和交易记录
        noProBarActionUrl.add("User/Account/QueryAccountList");//查询帐户
        noProBarActionUrl.add("User/Branch/QueryBranchList");//查询分公司
        noProBarActionUrl.add("User/Product/QueryProduct");//查询商品
        noProBarActionUrl.add("User/Warehouse/QueryWareouseList");//查询仓库分页
        noProBarActionUrl.add("User/Warehouse/WarehouseList");//查询仓库
        noProBarActionUrl.add("User/Employee/QueryEmployee");//查询员工
        noProBarActionUrl.add("User/Project/QueryProject");//查询项目

        noProBarActionUrl.add("User/Account/AccountList");//查询账户 带当前余额
        noProBarActionUrl.add("User/Branch/QueryBranchDropDownList");//查询分公司下拉列表
        noProBarActionUrl.add("User/UnitSetting/QueryUnitList");//查询计量单位下拉列表
        noProBarActionUrl.add("User/Product/QueryPropertyDropDownList");//查询属性下拉列表
        noProBarActionUrl.add("User/Client/QueryClient");//查询客户分页
        noProBarActionUrl.add("User/Supplier/QuerySupplier");//查询供应商分页
        noProBarActionUrl.add("User/ReceiveAndPay/queryReceivePayAdd");//查询收付款信息
        noProBarActionUrl.add("User/Product/QueryProductList");//查询商品简单信息
        noProBarActionUrl.add("User/Buy/QueryBuyList");
        noProBarActionUrl.add("User/BuyReturn/QueryBuyReturnList");//查询购货退货单信息
        noProBarActionUrl.add("User/StoreReserve/GetInventoryCountsDetailSNList");//盘点单--查询库存数据详情明细--客户端
        noProBarActionUrl.add("User/StoreReserve/QueryAllBill");// 查询盘点单列表


        noProBarActionUrl.add("User/Product/QueryProducts");//库存列表
        noProBarActionUrl.add("User/Product/QueryProductIOList");//进销存记录
        noProBarActionUrl.add("User/SaleReturn/QuerySaleReturnList");//查询销售退货单
        noProBarActionUrl.add("User/Sale/QuerySales");//查询销售单
        noProBarActionUrl.add("User/ProductLDBusiness/QueryAllsnDetail");//查询所有序列号详情
        noProBarActionUrl.add("User/SaleReturn/SaleSnReturn");//查询可退货的销售单信息
        noProBarActionUrl.add("User/BuyReturn/SnReturn");//查询可退货的购货单;
        noProBarActionUrl.add("User/IO/IOSNSelect");//查询可出入库的商品
        noProBarActionUrl.add("User/ProductLDBusiness/QuerySnAllTrack");//查询序列号全部跟踪
        noProBarActionUrl.add("User/Transfer/QueryTransferList");//查询调拨单


        noProBarActionUrl.add("User/Account/QueryInitAccountList");//查询初始化期初页面的账户余额信息
        noProBarActionUrl.add("User/Supplier/QueryInitSupplier");//查询初始化期初页面的供应商信息
        noProBarActionUrl.add("User/Product/QueryInitProduct");//查询初始化期初页面的产品信息
        noProBarActionUrl.add("User/Client/QueryInitClient");//查询初始化期初页面客户信息

        noProBarActionUrl.add("User/BuyReport/ProductBuyDetailReport");//进货明细
        noProBarActionUrl.add("User/EmployeeReport/PerformanceDetailReport");//员工业绩明细
        noProBarActionUrl.add("User/SaleReport/ProductSaleDetail");//商品销售明细
        noProBarActionUrl.add("User/Report/InventoryDetail");//获取商品收发明细



        noProBarActionUrl.add("User/Common/InsertPageLog");//记录日志
        noProBarActionUrl.add("User/InventoryReport/Inventory");

        noProBarActionUrl.add("User/IncomeAndPay/QueryIncomeAndPay");//查询收入支出信息
        noProBarActionUrl.add("User/ReceiveAndPay/QueryReceivePayList");//查询应付款信息
        noProBarActionUrl.add("User/FundsFlow/QueryFundsFlowList");//查询资金流入流出
        noProBarActionUrl.add("User/StoreReserve/QueryTakProductByBillId");//获取所有明细盘点单盘点详情
        noProBarActionUrl.add("User/IO/QueryIOINList");//查询入库明细汇总列表
        noProBarActionUrl.add("User/IO/QueryIOOUTList");//查询出库明细汇总列表
        noProBarActionUrl.add("User/Transfer/QueryTransferDetailProductDetailSNList");//查询调拨单明细详情


        noProBarActionUrl.add("User/BuyReport/ProductBuyListReport");//进货流水
        noProBarActionUrl.add("User/SaleReport/ProductSaleList");//销售流水
        noProBarActionUrl.add("User/Sale/UpdateSalePayState");// 修改销售单付款状态
        noProBarActionUrl.add("User/StoreReserve/GetSOBState");
        noProBarActionUrl.add("User/ReceiveAndPay/QueryReceivePayByCSId");

        noProBarActionUrl.add("User/AccountPeriod/QueryClientOverdueInfo");//应收款账期逾期信息
        noProBarActionUrl.add("User/AccountPeriod/QueryIsOverdueByClient");//是否逾期操作
        noProBarActionUrl.add("User/Report/QuerySaleDataForHome");//顶部主图
        noProBarActionUrl.add("User/SaleReport/Total");
        noProBarActionUrl.add("User/Config/SN");//查看sn选项
        noProBarActionUrl.add("User/IO/QueryIOState");//查看进销存是否结转
        noProBarActionUrl.add("User/ConfigValue/PriceDecimalDigits");//查看金额小数位数
        noProBarActionUrl.add("User/Client/QueryClientById");//获取客户资料详情


        noProBarActionUrl.add("User/Client/ClientList");//查询名称列表
        noProBarActionUrl.add("User/IO/IOOUTBatchOutStorage");//批量出库
        noProBarActionUrl.add("User/IO/GetBatchOutState");


        noProBarActionUrl.add("User/SaleOrder/BatchOperate");//批量审批销售订单
        noProBarActionUrl.add("User/Common/QueryCommonProductInfoByBarCode");//扫描条码获取商品信息
        noProBarActionUrl.add("User/SystemConfig/SaveSysConfig");//设置系统参数
        noProBarActionUrl.add("User/ClientRankPrice/UpdateAllRatePeice");//保存价格区间
        noProBarActionUrl.add("User/ClientRankPrice/UpdateRatePeiceProcess");//查询价格区间计算进程
        noProBarActionUrl.add("User/RFM/UpdateClientRMF");//保存rfm
        noProBarActionUrl.add("User/RFM/UpdateClientRMFProcess");//查询rfm进程
        noProBarActionUrl.add("User/Warehouse/QueryHasPermWarehouseListByUserId");//查询当前用户的仓库权限
        noProBarActionUrl.add("User/Print/GetDefaultPrintDeviceByUserId");//查找默认打印机
        noProBarActionUrl.add("User/Common/QuerySystemAllDefault");

        noProBarActionUrl.add("User/Sale/QueryNearSaleTypeByClientId");
        noProBarActionUrl.add("User/BillNo/QueryBillNoByType");//获取单据类型对应的单据号码
        noProBarActionUrl.add("User/Client/QueryClientByName");//根据客户名称模糊查询
        noProBarActionUrl.add("User/ProductClass/QueryProductClassList");//查询
        noProBarActionUrl.add("User/Product/GetStockByProductId");//查询库存

        noProBarActionUrl.add("User/Product/QueryProductListStockByIsMultiWarehouseId");//查询商品库存
        noProBarActionUrl.add("User/Product/QueryProductNearPrice");//查询开单价格
        noProBarActionUrl.add("User/ProductClassSetting/GetTopClassIdByProductId");//查询类型

        noProBarActionUrl.add("User/Sale/SaveSale");//保存销售
        noProBarActionUrl.add("User/SaleReturn/SaveSaleReturn");//保存销售退货
        noProBarActionUrl.add("User/SaleOrder/SaveSaleOrder");//保存销售订单


        noProBarActionUrl.add("User/Print/GetSettingByUserIdAndType");//获取票据设置
        //记录日志
        noProBarActionUrl.add("User/Common/InsertLog");

        noProBarActionUrl.add("User/Product/GetQPBProductionDate");

        noProBarActionUrl.add("User/Common/InsertDeepLinkRecord");
        noProBarActionUrl.add("User/Activity/UpdateViewAndClick");//活动浏览量、点击量统计
        noProBarActionUrl.add("User/Common/UpdateLastLookDate");//更新最后一次访问商户时间和人员

        noProBarActionUrl.add("User/Common/InsertPageLog");//操作日志
        noProBarActionUrl.add("User/SaleOrder/GetBatchState");//批量操作状态查询
        /****************图表*******************/
        noProBarActionUrl.add("User/ReportGeneral/QueryTotalData");
        noProBarActionUrl.add("User/Article/QueryArticleForHome");//查询财经资讯信息
        noProBarActionUrl.add("User/Databorad/Capital");

        noProBarActionUrl.add("User/Databorad/Cashtrend");
        noProBarActionUrl.add("User/OrderPlusReport/QueryOnlineData");

        noProBarActionUrl.add("User/Databorad/Buytrend");
        noProBarActionUrl.add("User/Databorad/InventDistribution");

        noProBarActionUrl.add("User/Databorad/InventAnalysis");
        noProBarActionUrl.add("User/Databorad/ClientReceiveTotal");

        noProBarActionUrl.add("User/Databorad/ClientRFMTotal");
        noProBarActionUrl.add("User/Databorad/ProductAnalysis");

        noProBarActionUrl.add("User/Databorad/PerformanceReportAnalysis");
        noProBarActionUrl.add("User/Dataindex/PerformaceTopUser");

        noProBarActionUrl.add("User/Dataindex/SaleDayData");//销售额
        noProBarActionUrl.add("User/Dataindex/BuyDayData");
        noProBarActionUrl.add("User/Dataindex/MarketingSMSRemainder");//短信剩余数量
        noProBarActionUrl.add("User/Dataindex/QpbNearCountData");//简易进货
        noProBarActionUrl.add("User/Dataindex/StockAmtData");//存货金额
        noProBarActionUrl.add("User/Dataindex/ReceiveAndRepayCountData");//应收应付

        noProBarActionUrl.add("User/Dataindex/BuyCountData");//进货单数量
        noProBarActionUrl.add("User/Dataindex/SaleCountData");//销售单数量
        noProBarActionUrl.add("User/Dataindex/SaleData");//今日销量
        noProBarActionUrl.add("User/Dataindex/QueryActivityHomeList");//活动
        /****************************************/

        noProBarActionUrl.add("User/ShareBill/GetTodayFeedback");//今日反馈
        noProBarActionUrl.add("User/OrderPlusConfig/QueryOrderPlusConfigIsSetPayTypeAndWarehouse");//是否选择仓库
        noProBarActionUrl.add("ShareBill/GetShareBillImg");//分享小票里的二维码
        noProBarActionUrl.add("ShareBill/GetFeedBackByBusiId");//顾客信息列表
        noProBarActionUrl.add("ShareBill/UpdateReceQrcode");//设置二维码
        noProBarActionUrl.add("ShareBill/GetShopInfo");//查询o2o
        noProBarActionUrl.add("ShareBill/SetShopInfo");//设置o2o
        noProBarActionUrl.add("ShareBill/GetClientReceiveShareBillImg");

        noProBarActionUrl.add("ShareBill/QueryFeedbackList");//顾客反馈列表
        noProBarActionUrl.add("User/MiniProgramShare/AddFeedBack");//新添加F/b
        noProBarActionUrl.add("User/Service/QueryIsNoRead");//客服头像右下角右下角数字显示
        noProBarActionUrl.add("User/Service/QueryNewServiceList");//客服信息页数

        noProBarActionUrl.add("Pm/ContactCoupon/QueryTopNearDueCoupon");
        noProBarActionUrl.add("User/CloudPrint/QueryPrintList");//云打印列表
        noProBarActionUrl.add("User/CloudPrint/QueryPrinterStatus");//云打印机状态
        noProBarActionUrl.add("User/Common/IsUserHasWarehousePerm");//当前用户是否有选择仓库的权限
        noProBarActionUrl.add("User/Product/QueryProductListStockByIsMultiWarehouseId");//查询商品列表库存信息根据仓库id
        noProBarActionUrl.add("User/Buy/QueryProductByProductIdAndBuyId");
        noProBarActionUrl.add("Pm/B2BShop/UpdateClickCount");//商城刷新点击率上传
        noProBarActionUrl.add("Pay/TradeState/TradeState");
        noProBarActionUrl.add("User/Report/GetDataByReportTemplate");//查询报表
        noProBarActionUrl.add("User/Report/GetReportTemplate");//获取模板
        noProBarActionUrl.add("User/Common/CheckLoginPassword");

        noProBarActionUrl.add("User/Product/GetShareShortUrl");
        noProBarActionUrl.add("User/ErpActive/GetActiveProcess");//转er校验进度

        noProBarActionUrl.add("User/Common/CheckUpgradeToERP");
        noProBarActionUrl.add("User/ReceiveAndPay/GetOverDuePayDate");
        noProBarActionUrl.add("User/OnlineShopImport/GetProductDetail");
        noProBarActionUrl.add("User/Product/GetProductCountByWarehouseIdProductId");
        noProBarActionUrl.add("User/Product/QueryProductNearPriceAndUnitByClient");
        noProBarActionUrl.add("Pm/PMStaff/SelectStaffByProductVersion");
        noProBarActionUrl.add("User/OrderPlusShopIndex/GetOnlineShopData");
        noProBarActionUrl.add("User/OrderPlusShopIndex/GetOnlineShopBaseData");
        // Last entry of the no-overlay list; anything not listed shows the overlay unless the host
        // check or the HideLoading flag excludes it.
        noProBarActionUrl.add("User/ProductClass/GetTopClassIdByProductId");
    }

    // UI的回调接口
    public BaseBusiness(BaseActivity activity) {
        // The activity is held for the object's lifetime and used by every request this instance
        // sends.
        this.activity = activity;
    }

    /**
     * 是否为保存、删除的操作
     */
    private boolean isSaveRemoveAction(String action) {
        // Plain set lookup; a null or unlisted action returns false and falls to the branch that
        // only records the timestamp.
        return saveRemoveActions.contains(action);
    }

    /**
     * 请求服务器
     *
     * @param request    请求信息
     * @param url        请求的接口地址
     * @param actionName 接口对应的名称（也就是AC里对应的名称，注意区别）
     */
    public void requestServer(JSONObject request, String url, String actionName) {
        // Returns right away without waiting for the result; the outcome reaches the UI only
        // through activity messages. Two calls from one instance may complete in either order.
        executor.submit(() -> sendRequest(request, actionName, url));
    }

    /**
     * The order of steps matters: the overlay opens before the duplicate check, so a dropped
     * duplicate still passes through the finally block and gets its close message.
     */
    private void sendRequest(JSONObject request, String actionName, String url) {
        // Read before the try block so the finally block can also use it when deciding whether to
        // close the overlay.
        String transId = BusiUtil.getValue(request, "TransId");
        try {
            LogUtil.i("BaseBusiness", actionName);
            // A request can opt out of the overlay by carrying a non-zero HideLoading value; 0 or
            // an absent key keeps the default behaviour.
            int isHideLoading = 0;
            if (request.has("HideLoading")) {
                isHideLoading = request.getInt("HideLoading");
            }
            // Three checks must all pass for the overlay to show: the URL is not in the no-overlay
            // set, it does not contain the service host, and HideLoading is 0.
            if (!noProBarActionUrl.contains(url) && !url.contains("service-host.example") && isHideLoading == 0) {
                // Even when the first test passes, the overlay is skipped for sale_pay_url
                // combined with one of four TransId values; any other TransId on that URL still
                // shows it.
                if (!url.equals(JoyinWiseApplication.sale_pay_url) || (!transId.equals("kxBarcodeLogic") && !transId.equals("getPayEndDateLogic")
                        && !transId.equals("queryOrderStateByBussinessIdLogic") && !transId.equals("kxNewOrderLogic"))) {
                    activity.sendMessageToActivity("正在请求服务器，请稍候...",
                            MessageType.SHOW_PROGRESS_BAR);
                    LogUtil.d("BaseBusiness", "打开了等待层");
                }
            }
            // Holding the map's lock keeps two threads with the same action from both reading an
            // old timestamp and both going ahead.
            synchronized (filter_action_now) {
            // Only listed save or remove actions can be dropped; every other action just stamps
            // its time and carries on.
            if (isSaveRemoveAction(actionName)) {
                if (filter_action_now.get(actionName) != null) {
                    Long nol = System.currentTimeMillis();
                    Long ls = filter_action_now.get(actionName);
                    // Example: a save stamped at t=10000 is repeated at t=11200, a gap of 1200 <
                    // 1500, so it is dropped. A repeat at t=11600 (gap 1600) proceeds and
                    // restamps. An entry removed after an earlier success never blocks a retry.
                    if ((nol - ls) < 1500) {
                        return;// 针对保存，删除只处理一次
                    } else {
                        filter_action_now.put(actionName, System.currentTimeMillis());
                    }
                } else {
                    filter_action_now.put(actionName, System.currentTimeMillis());
                }
            } else {
                // This stamp is written for every action, but only listed actions ever read it
                // back.
                filter_action_now.put(actionName, System.currentTimeMillis());
            }
            }
            // When getProductType returns 51, the URL is rebuilt from the sale_pay_url_order
            // resource plus a path chosen by TransId; other TransId values keep the caller's URL.
            MessageSender ms = new MessageSender();
            String currentUrl = url;
            // Example: for TransId "kxQrcodeLogic" the request goes to the resource base followed
            // by "scancodepay/getQrcode" instead of the url argument.
            if (51 == BusiUtil.getProductType()) {
                String payBaseUrl = activity.getResources().getString(R.string.sale_pay_url_order);
                if ("queryOrderStateByBussinessIdLogic".equals(transId)) {
                    currentUrl = payBaseUrl + "orderstate/getorderstatebybuddinessid";
                } else if ("kxCloseOrderLogic".equals(transId)) {
                    currentUrl = payBaseUrl + "closeorder/close";
                } else if ("kxNewOrderLogic".equals(transId)) {
                    currentUrl = payBaseUrl + "neworder/createneworder";
                } else if ("kxQrcodeLogic".equals(transId)) {
                    currentUrl = payBaseUrl + "scancodepay/getQrcode";
                } else if ("kxBarcodeLogic".equals(transId)) {
                    currentUrl = payBaseUrl + "barcode/getbarcode";
                } else if ("kxGetOrderDetailsLogic".equals(transId)) {
                    currentUrl = payBaseUrl + "orderstaus/getorderstaus";
                }
            }
            // Sends synchronously on this worker thread; the returned object is used as-is, and a
            // thrown exception jumps to the catch block, skipping every status check below.
            JSONObject result = ms.sendMessage(activity, request, currentUrl);
            // When getProductType returns 2 and the server message contains the warehouse-unlock
            // text, that message is replaced in place before any handler sees it.
            if (BusiUtil.getProductType() == 2
                    && result.has("Message")
                    && BusiUtil.getValue(result, "Message").contains("请解锁该仓库后再进行此操作")) {
                result.put("Message",
                        "盘点单锁定了帐套，无法进行该业务操作，请先解锁。");
            }
            // When a request status field is present, certain values end processing with a
            // dedicated message. Values that match no branch, and 3 while IsCanEditData is false,
            // fall through to the 401 check and success delivery.
            if (result.has(BusinessData.RequstState)) {
                int state = 0;
                // If the status is not an integer, the request is abandoned silently.
                // ACT_PhoneLogin is the exception: it is treated as state 2 and reported as
                // LOGIN_TIMEOUT.
                try {
                    state = result.getInt(BusinessData.RequstState);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning here still runs the finally block, so the overlay closes even
                    // though the activity gets no result message.
                    if (!actionName.equals(LoginBusiness.ACT_PhoneLogin)) {
                        return;
                    }
                    state = 2;
                }
                // Each early return below leaves this action's timestamp in filter_action_now, so
                // a listed save repeated within 1500 ms after such a failure is still dropped.
                if (1 == state) {// 无权限
                    activity.sendMessageToActivity("", MessageType.NO_PERMISSION); // 取消等待框
                    return;
                } else if (2 == state) {// 登陆超时
                    activity.sendMessageToActivity("", MessageType.LOGIN_TIMEOUT);
                    return;
                } else if (3 == state) {
                    // State 3 is reported as SOB_CHANGE only while LoginActivity.IsCanEditData is
                    // set; otherwise the response is delivered as a normal success.
                    if (LoginActivity.IsCanEditData) { // 修改了帐套
                        activity.sendMessageToActivity("", MessageType.SOB_CHANGE);
                        return;
                    }
                } else if (7 == state) {
                    activity.sendMessageToActivity("", MessageType.BalanceIng);
                    return;
                } else if (8 == state) {
                    activity.sendMessageToActivity("", MessageType.ERROR_USER_DELETE);
                    return;
                } else if (9 == state) {
                    // 是由于停用而不能登录
                    activity.sendMessageToActivity("", MessageType.ERROR_USER_STOP);
                    return;
                } else if (11 == state) {
                    // 账号在其他地方登录了
                    activity.sendMessageToActivity("", MessageType.OTHER_LOGIN);
                    return;
                } else if (13 == state) {
                    // State 13 passes the server's Message text through to the activity; for the
                    // other states the activity gets an empty string.
                    activity.sendMessageToActivity(result.getString("Message"),
                            MessageType.Multi_PROPERTY_CHANGE);
                    return;
                } else if (44 == state) {
                    activity.sendMessageToActivity("", MessageType.ModePassword);
                    return;
                }

            }
            // Runs after the state checks, so a response that carries both fields is first judged
            // by its state.
            if (result.has(BusinessData.RP_Code)) {
                String code = result.getString(BusinessData.RP_Code);
                if ("401".equals(code)) {
                    // A 401 code on the mobile-version or top-news URLs is not treated as a
                    // timeout and continues to success delivery.
                    if (!url.contains("User/Mobile/GetMobileVersion") && !url.contains("User/News/GetTopNews")) {
                        activity.sendMessageToActivity("", MessageType.LOGIN_TIMEOUT);
                        return;
                    }
                }
            }
            // Clearing the entry after a delivered response lets the user repeat a save at once.
            // The 1500 ms window therefore only blocks repeats while a request is in flight or
            // after one that ended early.
            filter_action_now.remove(actionName);
            BusinessData data = new BusinessData();
            data.setData(result);
            data.setActionName(actionName);
            LogUtil.e("MessageSender", "sendMessageToActivity");
            // The activity tells responses apart by the actionName inside BusinessData, which
            // matters because several requests can complete in any order.
            activity.sendMessageToActivity(data, MessageType.SUCCEED);// 成功取消等待框并刷新UI
        } catch (Exception e) {
            // Failures are only printed; the activity gets no error message, and only the close
            // message from the finally block reaches it.
            e.printStackTrace();
        } finally {
            // The close condition checks only the no-overlay set and the four sale_pay_url TransId
            // values. Requests excluded from the overlay by the host check or HideLoading still
            // receive CLOSE_PROGRESS_BAR.
            if (!noProBarActionUrl.contains(url) && (!url.equals(JoyinWiseApplication.sale_pay_url)
                    || !transId.equals("kxBarcodeLogic") && !transId.equals("getPayEndDateLogic")
                    && !transId.equals("queryOrderStateByBussinessIdLogic")
                    && !transId.equals("kxNewOrderLogic"))) {
                activity.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                LogUtil.d("BaseBusiness", "关闭了等待层");
            }
        }
    }
}
