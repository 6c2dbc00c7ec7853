/*
 * Runs server requests for screens on a thread pool owned by each instance and sends each JSON
 * reply back to the owning activity as a message. requestServer shows and hides a progress bar
 * around the call unless the URL is exempt. It drops repeats of listed save and remove actions
 * within 1.5 seconds using the static filter_action_now map, and rewrites online-payment URLs by
 * TransId. It then maps server state codes to permission, timeout, other-login or settlement
 * messages before posting SUCCEED. The static upload methods post leftover local database files of
 * the current account set to the server and delete them once the server reports success.
 */
package com.obbedor.app.core.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.ZipManager;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.db.OldDBHelper;
import com.obbedor.app.core.message.MessageSender;
import com.obbedor.app.core.service.UpDateDataIntentService;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;
import com.obbedor.wise.seller.business.LoginBusiness;
import com.obbedor.wise.seller.business.SupplierBusiness;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses build request bodies and call requestServer, and results come back through
 * activity.sendMessageToActivity from a pool thread. The activity passed to the constructor is
 * therefore used after requestServer has returned.
 */
public class BaseBusiness {
    /**
     * Action names that may not be sent twice within 1500 ms; filled once in the static block and
     * afterwards only read by isThrottledAction.
     */
    private static final Set<String> throttledActions = new HashSet<>();
    /**
     * Each instance gets its own pool from newPool, so throttling across screens relies on the
     * static filter_action_now map rather than on the executor.
     */
    private ExecutorService executor = newPool();
    protected BaseActivity activity = null;

    /**
     * URLs whose requests run without opening or closing the progress bar, matched by exact string
     * equality against the Url argument in both the try and finally blocks of requestServer.
     */
    public static final Set<String> noProBarActionUrl = new HashSet<>();
    /**
     * Maps an action name to the time in milliseconds it was last sent. It is written for every
     * request but only compared for throttled actions, and the entry is removed when a reply is
     * delivered or a settlement message is raised.
     */
    public static Map<String, Long> filter_action_now;

    static {
        // Keys must equal the actionName passed to requestServer exactly; some are literal strings
        // and some come from SupplierBusiness constants.
        throttledActions.add("FeedBack.submit");
        throttledActions.add("CustomBusiness.SaveCustomerClass");
        throttledActions.add("CustomBusiness.RemoveCustomerClass");
        throttledActions.add("CustomBusiness.saveCustom");
        throttledActions.add("CustomBusiness.removeCustom");
        throttledActions.add(SupplierBusiness.ACT_SaveSupplierClass);
        throttledActions.add(SupplierBusiness.ACT_RemoveSupplierClass);
        throttledActions.add(SupplierBusiness.ACT_SaveSupplier);
        throttledActions.add(SupplierBusiness.ACT_RemoveSupplier);
        throttledActions.add("ACT_SaveMerchandise");
        throttledActions.add("ACT_RemoveMerchandise");
        throttledActions.add("ACT_ProductClassSetting_SaveProductClass");
        throttledActions.add("ACT_ProductClassSetting_RemoveProductClass");
        throttledActions.add("ACT_UnitSetting_SaveUnit");
        throttledActions.add("ACT_UnitSetting_RemoveUnit");
        throttledActions.add("LoadBusiness.SaveAccount");
        throttledActions.add("LoadBusiness.RemoveAccount");
        throttledActions.add("tenementBusiness.SaveIncomeAndPay");
        throttledActions.add("tenementBusiness.ACT_IncomeAndPay_WriteBack");
        throttledActions.add("FinanacialManagementBusiness.ACT_Project_SaveProject");
        throttledActions.add("FinanacialManagementBusiness.ACT_Project_RemoveProject");
        throttledActions.add("tenementBusiness.SaveReceivePayables");
        throttledActions.add("tenementBusiness.DeleteReceivePayables");
        throttledActions.add("ACT_StoreReserve_SaveReserve");
        throttledActions.add("ACT_StoreReserve_WriteBack");
        throttledActions.add("ACT_StoreReserve_SaveBillOne");
        throttledActions.add("ACT_StoreReserve_adjustment");
        throttledActions.add("SaleAndStorageBusiness.ACT_Sale_SaveSale");
        throttledActions.add("ACT_Sale_WriteBackSale");
        throttledActions.add("SaleAndStorageBusiness.saveBuyBill");
        throttledActions.add("ACT_Buy_WriteBackBuy");
        throttledActions.add("ACT_BuyReturn_SaveBuyReturn");
        throttledActions.add("ACT_BuyReturn_WriteBackBuyReturn");
        throttledActions.add("ACT_SaleReturn_SaveSaleReturn");
        throttledActions.add("ACT_SaleReturn_WriteBackSaleReturn");
        throttledActions.add("IOBusiness.QueryIOINSave");
        throttledActions.add("IOBusiness.IOINWriteBack");
        throttledActions.add("IOBusiness.QueryIOOUTSave");
        throttledActions.add("IOBusiness.IOOUTWriteBack");

        // These entries are compared with the Url argument, not with the action name.
        noProBarActionUrl.add("Product/UpdateProductStock");
        noProBarActionUrl.add("Product/ProductStock");
        noProBarActionUrl.add("OverallSearch/QuerySearchHistoryList");
        noProBarActionUrl.add("syn/checkupdatatime");
        noProBarActionUrl.add(APPUrl.URL_Account_QueryAccountTranList);
        noProBarActionUrl.add(APPUrl.URL_Account_QueryAccountList);
        noProBarActionUrl.add(APPUrl.URL_Branch_QueryBranchList);
        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_QueryMerchandiseList);
        noProBarActionUrl.add(APPUrl.URL_WareHouse_QueryWareHouseList);
        noProBarActionUrl.add(APPUrl.URL_WareHouse_QueryWareHouseDropDownList);
        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_QueryEmployee);
        noProBarActionUrl.add(APPUrl.URL_Project_QueryProject);
        noProBarActionUrl.add(APPUrl.URL_Account_AccountList);
        noProBarActionUrl.add(APPUrl.URL_Branch_queryBranchDropDownList);
        noProBarActionUrl.add(APPUrl.URL_UnitSetting_QueryUnitList);
        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_QueryPropertyDropDownList);
        noProBarActionUrl.add("Register/NewSession");

        //销售界面 弹出客户和产品时不需要进度条
        noProBarActionUrl.add(APPUrl.URL_QueryCustom);
        noProBarActionUrl.add(APPUrl.URL_QuerySupplier);
        noProBarActionUrl.add("ReceiveAndPay/queryReceivePayAdd");
        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_QueryProduct);
        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_Buy_QueryBuyList);
        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_BuyReturn_QueryBuyReturnList);
        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_GetInventoryCountsDetailSNList);
        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_GetAllReserve);
        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_QueryInventory);
        noProBarActionUrl.add(APPUrl.URL_queryProductIOList);
        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_SaleReturn_QuerySaleReturnList);
        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_Sale_QuerySales);
        noProBarActionUrl.add(APPUrl.URL_Query_All_Sn);
        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_SaleReturn_SnReturn);
        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_QueryMerchandiseSNListByProId);
        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_BuyReturn_SnReturn);
        noProBarActionUrl.add(APPUrl.URL_IO_SN_Select);
        noProBarActionUrl.add(APPUrl.URL_Query_Sn_All_Track);
        noProBarActionUrl.add(APPUrl.URL_Transfer_QueryTransferList);
        //初始化界面，不需要进度条
        noProBarActionUrl.add(APPUrl.URL_Account_QueryInitAccountList);
        noProBarActionUrl.add(APPUrl.URL_QueryInitSupplier);
        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_QueryInitMerchandiseList);
        noProBarActionUrl.add(APPUrl.URL_QueryInitCustom);
        //分析及报表页面 不需要进度条
        noProBarActionUrl.add("Report/ProductBuyDetailReport");
        noProBarActionUrl.add("Report/EmployeePerformanceDetailReport");
        noProBarActionUrl.add("Report/ProductSaleDetailReport");
        noProBarActionUrl.add("Report/InventoryDetail");
        noProBarActionUrl.add("Report/Inventory");
        noProBarActionUrl.add(APPUrl.URL_QueryIncomeAndPay);
        noProBarActionUrl.add("ReceiveAndPay/QueryReceivePayList");
        noProBarActionUrl.add(APPUrl.URL_QueryRunningAccount);
        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_StoreReserve_QueryTakProductByBillId);
        noProBarActionUrl.add(APPUrl.URL_IO_IN_List);
        noProBarActionUrl.add(APPUrl.URL_IO_OUT_List);
        noProBarActionUrl.add(APPUrl.URL_Transfer_QueryTransferDetailProductDetailSNList);

        noProBarActionUrl.add("Report/ProductBuyListReport");
        noProBarActionUrl.add("Report/ProductSaleListReport");

        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_Sale_UpdateSalePayState);
        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_StoreReserve_GetSOBState);

        noProBarActionUrl.add("ReceivePay/QueryReceivePayByCSId");
        noProBarActionUrl.add("AccountPeriod/QueryClientOverdueInfo");
        noProBarActionUrl.add("AccountPeriod/QueryIsOverdueByClient");

        noProBarActionUrl.add(APPUrl.URL_Main_QueryLastMoneyRecord);
        noProBarActionUrl.add(APPUrl.URL_QuerySaleDataForHome);
        noProBarActionUrl.add("Sale/ReportTotal");
        noProBarActionUrl.add(APPUrl.URL_Config_Sn);
        noProBarActionUrl.add(APPUrl.URL_Query_IO_State);
        noProBarActionUrl.add(APPUrl.URL_SysConfig_PriceDecimalDigits);
        noProBarActionUrl.add(APPUrl.URL_QueryCustomDetail);
        noProBarActionUrl.add(APPUrl.URL_SaleAndStorage_QueryCustomerList);

        noProBarActionUrl.add(APPUrl.URL_IO_OUT_Batch);
        noProBarActionUrl.add(APPUrl.URL_IO_OUT_BatchSate);

        noProBarActionUrl.add(APPUrl.URL_CheckShowOnlineOrder);
        noProBarActionUrl.add(APPUrl.URL_SaleOrder_BatchOperate);

        noProBarActionUrl.add("Common/QueryCommonProductInfoByBarCode");

        // The synchronized wrapper serializes single put and remove calls from the pool threads;
        // the check-then-put in requestServer also locks on this map.
        filter_action_now = Collections.synchronizedMap(new HashMap<String,Long>());
    }


    /**
     * Stores the screen that receives progress-bar, error and result messages for every request
     * made through this instance.
     */
    public BaseBusiness(BaseActivity a){
        activity = a;
    }

    private boolean isThrottledAction(String actionName){
        return throttledActions.contains(actionName);
    }

    /**
     * Five core and five maximum threads with an unbounded queue, so at most five requests run at
     * once and the rest wait in order. allowCoreThreadTimeOut lets all five threads exit after 60
     * seconds idle, so an unused instance holds no threads.
     */
    public static ExecutorService newPool() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /**
     * Queues the request and returns at once. The reply reaches activity tagged with actionName,
     * which both the throttle and the receiving screen use to tell requests apart.
     */
    public void requestServer(final JSONObject MessageBody,final String Url,final String actionName){
        executor.submit(() -> {
            // TransId selects the online-payment sub-endpoint below and exempts some payment calls
            // from the progress bar.
            String transId = BusiUtil.getValue(MessageBody, "TransId");
            try {
                LogUtil.i("BaseBusiness", actionName);
                //抓取指定请求 不需要通知进度条
                if(!noProBarActionUrl.contains(Url)){
                    // Payment requests to the application's sale_pay_url with these four TransIds
                    // run without a progress bar.
                    if(!(Url.equals(JoyinWiseApplication.sale_pay_url) && (transId.equals("kxBarcodeLogic") || transId.equals("getPayEndDateLogic") || transId.equals("queryOrderStateByBussinessIdLogic") || transId.equals("kxNewOrderLogic")))){
                        activity.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
                        LogUtil.d("BaseBusiness", "打开了等待层");
                    }
                }

                //过滤器 例如增加客户只能提交一次
                if(isThrottledAction(actionName)){
                    // Locking the map makes the read, compare and put one step, so two taps
                    // handled on different pool threads cannot both pass.
                    synchronized (filter_action_now) {
                    if(filter_action_now.get(actionName) != null){
                        Long now = System.currentTimeMillis();
                        Long action_time = filter_action_now.get(actionName);
                        if(now-action_time<1500){
                            // Returning skips the request, but the finally block still runs and
                            // closes any bar opened above.
                            return;
                        }
                        filter_action_now.put(actionName,System.currentTimeMillis());
                    }else{
                        filter_action_now.put(actionName,System.currentTimeMillis());
                    }
                    }
                }else{
                    // Non-throttled actions are recorded too, but their timestamp is never
                    // compared.
                    filter_action_now.put(actionName,System.currentTimeMillis());
                }

                MessageSender sender = new MessageSender();
                // Url itself stays unchanged because the later checks and the finally block
                // compare against the caller's URL, not the rewritten one.
                String tempUrl = Url;
                //线上支付接口根据TransId拼接Url
                if(51 == BusiUtil.getProductType()){
                    String sale_pay_url_order = activity.getResources().getString(R.string.sale_pay_url_order);
                    if("queryOrderStateByBussinessIdLogic".equals(transId)){// 线上支付，1.查询订单状态
                        tempUrl = sale_pay_url_order + "orderstate/getorderstatebybuddinessid";
                    }else if("kxCloseOrderLogic".equals(transId)){// 线上支付，2.关闭订单
                        tempUrl = sale_pay_url_order + "closeorder/close";
                    }else if("kxNewOrderLogic".equals(transId)){// 线上支付，3.支付二维码 统一下单
                        tempUrl = sale_pay_url_order + "neworder/createneworder";
                    }else if("kxQrcodeLogic".equals(transId)){// 线上支付，4.获取二维码
                        tempUrl = sale_pay_url_order + "scancodepay/getQrcode";
                    }else if("kxBarcodeLogic".equals(transId)){// 线上支付，6.条码扫描获取条码信息
                        tempUrl = sale_pay_url_order + "barcode/getbarcode";
                    }else if("kxGetOrderDetailsLogic".equals(transId)){// 线上支付，7.获取支付状态
                        tempUrl = sale_pay_url_order + "orderstaus/getorderstaus";
                    }
                }
                // Blocks this pool thread until MessageSender returns the parsed reply.
                JSONObject responsJson = sender.sendMessage(activity, MessageBody, tempUrl);
                // For product type 2, a server message about a locked warehouse is replaced with
                // one saying the stocktaking bill has locked the account set and must be unlocked
                // first.
                if(BusiUtil.getProductType() == 2) {
                    if(responsJson.has("Message") && BusiUtil.getValue(responsJson, "Message").contains("请解锁该仓库后再进行此操作")) {
                        responsJson.put("Message", "盘点单锁定了帐套，无法进行该业务操作，请先解锁。");
                    }
                }

                // Zero means normal. A missing state field leaves it at zero, and the reply goes
                // on to the 401 and delivery checks.
                int requestState = 0;
                if(responsJson.has(BusinessData.RequstState)){
                    try {
                        requestState = responsJson.getInt(BusinessData.RequstState);
                    } catch (Exception e) {
                        requestState = 2;
                        ThrowableExtension.printStackTrace(e);
                        if(!actionName.equals(LoginBusiness.ACT_PhoneLogin)){
                            return;
                        }
                    }
                    //判断是否已经失去了操作权限
                    if(1 == requestState){
                        activity.sendMessageToActivity("",MessageType.NO_PERMISSION);
                        return;
                    }else if(2 == requestState){//帐套或登录已经被禁用或者不存在
                        activity.sendMessageToActivity("",MessageType.LOGIN_TIMEOUT);
                        return;
                    } else if (4 == requestState){//帐号在其他设备登录
                        activity.sendMessageToActivity("",MessageType.OTHER_LOGIN);
                        return;
                    }else if(3 == requestState && LoginActivity.IsCanEditData){//服务器正在进行帐务结算
                        activity.sendMessageToActivity("",MessageType.SOB_CHANGE);
                        return;
                    }
                }
                //判断是否token过期
                if(responsJson.has(BusinessData.RP_Code) && "401".equals(responsJson.getString(BusinessData.RP_Code))
                        && !Url.contains("Mobile/GetMobileVersion")
                        && !Url.contains("News/GetTopNews")){
                    activity.sendMessageToActivity("",MessageType.LOGIN_TIMEOUT);
                    return;
                }

                // The sync-check reply never reaches the screen as SUCCEED; it only updates static
                // settlement state and may start a background sync.
                if(Url.equals("syn/checkupdatatime")){
                    // Data is read with getJSONObject below, so a Data value that is not an object
                    // throws into the catch block.
                    if(StringUtil.isStringNotEmpty(responsJson.get("Data").toString())){
                        if(responsJson.getJSONObject("Data").has("LastBalanceTime")){
                            LoginActivity.LastBalanceDate = responsJson.getJSONObject("Data").getString("LastBalanceTime");
                            UpdateDBActivity.BalanceState = responsJson.getJSONObject("Data").getString("BalState");

                            SharedPreferences sharedPreferences = activity.getSharedPreferences(APPConstants.SharedPreferences_URL,Context.MODE_PRIVATE);

                            // The per-contact preference defaults to 1. States 4, 5 and 6 raise
                            // BalanceIng and then store 0, so later checks for the same contact
                            // skip this message.
                            if(sharedPreferences.getString("isShowBalanceErrorMessage"+UserLoginInfo.getInstances().getContactId(),"1").equals("1")) {
                                if (UpdateDBActivity.BalanceState.equals("4") || UpdateDBActivity.BalanceState.equals("5") || UpdateDBActivity.BalanceState.equals("6")) {
                                    filter_action_now.remove(actionName);
                                    BaseActivity.baseAct.sendMessageToActivity("", MessageType.BalanceIng);
                                    sharedPreferences.edit().putString("isShowBalanceErrorMessage" + UserLoginInfo.getInstances().getContactId(), "0").commit();
                                    return;
                                }
                            }

                            // ClientIsShouldExist is only taken from the reply in state 3 and
                            // reset to false otherwise, so a true value from an earlier reply
                            // cannot carry over.
                            if(UpdateDBActivity.BalanceState.equals("3")) {//服务器返回的结算状态是 3
                                UpdateDBActivity.ClientIsShouldExist = responsJson.getJSONObject("Data").getBoolean("ClientIsShouldExist");
                            }else{
                                UpdateDBActivity.ClientIsShouldExist = false;
                            }

                            // State 2 or a required client exit blocks editing by clearing
                            // IsCanEditData, which also turns on the state-3 check above for later
                            // requests.
                            if (UpdateDBActivity.BalanceState.equals("2") || UpdateDBActivity.ClientIsShouldExist)
                            {//正在结算时禁止编辑数据
                                LoginActivity.IsCanEditData = false;
                                filter_action_now.remove(actionName);
                                BaseActivity.baseAct.sendMessageToActivity("", MessageType.BalanceIng);
                                return;
                            }
                        }
                    }
                    // hasSyncedManually forces a sync even when IsSuccess is false, and it is
                    // cleared here so it applies to one check only.
                    if (responsJson.getBoolean("IsSuccess") || BaseActivity.hasSyncedManually) // 如果有需要同步的数据
                    {
                        BaseActivity.hasSyncedManually = false;
                        // No new sync is started while offline data is being uploaded. The
                        // offline-data flag, progress counter and real-time flag are set before
                        // the service is started.
                        if(!APPConstants.isUpLoadingOffLineData){
                            DBHelper.hasOffLineData = true;
                            BaseActivity.synProgress = 0;
                            APPConstants.isRealTimeSycData = true;
                            Intent listInten = new Intent(activity, UpDateDataIntentService.class);
                            activity.startService(listInten);
                        }
                    }
                }else{
                    // Clearing the entry lets the same throttled action be sent again right after
                    // a reply. The 1500 ms window therefore mainly blocks repeats while a request
                    // is still in flight or after an early return.
                    filter_action_now.remove(actionName);
                    BusinessData bd = new BusinessData();
                    bd.setData(responsJson);
                    bd.setActionName(actionName);
                    activity.sendMessageToActivity(bd, MessageType.SUCCEED);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }finally {
                if(!noProBarActionUrl.contains(Url)){
                    if(!(Url.equals(JoyinWiseApplication.sale_pay_url) && (transId.equals("kxBarcodeLogic") || transId.equals("getPayEndDateLogic") || transId.equals("queryOrderStateByBussinessIdLogic") || transId.equals("kxNewOrderLogic")))){
                        activity.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                        LogUtil.d("BaseBusiness", "关闭了等待层");
                    }
                }
            }
        });
    }

    /**
     * Adds client and device fields to a login or register request, reading them from the static
     * BaseActivity.baseAct, which must already be set. ChannelName and PayChannelName receive the
     * same value, and any put failure is thrown to the caller.
     */
    public static void initLoginAndRegistJSONObject(JSONObject requestJSON) throws JSONException{
        requestJSON.put("ProgramName","智慧商贸Android版");
        requestJSON.put("ProgramVersion",AndroidUtil.getProgramVersionName(BaseActivity.baseAct));
        requestJSON.put("NetType",AndroidUtil.getNetWorkType(BaseActivity.baseAct));
        requestJSON.put("ScreenWidth",AndroidUtil.getScreenWidth(BaseActivity.baseAct));
        requestJSON.put("ScreenHeight",AndroidUtil.getScreenHeight(BaseActivity.baseAct));
        requestJSON.put("ClientSystem","Android");
        requestJSON.put("ClientSystemVersion",AndroidUtil.getOSVersion(BaseActivity.baseAct));
        requestJSON.put("MachineCode",AndroidUtil.getDeviceId(BaseActivity.baseAct));
        requestJSON.put("ChannelName",AndroidUtil.getChannelName(BaseActivity.baseAct));
        requestJSON.put("PayChannelName",AndroidUtil.getChannelName(BaseActivity.baseAct));
    }

    /**
     * Searches DBHelper.PATH for a TEMP_DB_ file of the current account set, other than the one in
     * use, whose version is not above DATA_BASE_VER. It zips that file with matching names, posts
     * the zip and deletes the local copies on success. At most one file is sent per call, and
     * errors are only printed.
     */
    public static void UploadOldFile(){
        try {
            String path = DBHelper.PATH;
            File directory = new File(path);
            if(directory.exists() && directory.isDirectory()){
                String[] filenames = directory.list();
                if(filenames != null){
                    for (String filename : filenames) {
                        if(filename.contains(UserLoginInfo.getInstances().getSobId()) && filename.startsWith("TEMP_DB_") && filename.endsWith(".db") && !filename.equals(UserLoginInfo.getInstances().getTempDbName())){
                            // Example: with account set id abc, TEMP_DB_abc7.db gives the version
                            // string 7, which is compared as an integer with DATA_BASE_VER.
                            String dataVersion = filename.replace("TEMP_DB_"+UserLoginInfo.getInstances().getSobId(), "").replace(".db", "");
                            if(StringUtil.StringToInt(dataVersion) <= StringUtil.StringToInt(APPConstants.DATA_BASE_VER))
                            {
                                HttpURLConnection conn = (HttpURLConnection)new URL(APPConstants.WEB_ROOT + "SqlLite/UploadSqlLiteDB").openConnection();
                                // 5*60*1000 = 300000 ms, so the connect attempt may wait up to
                                // five minutes.
                                conn.setConnectTimeout(5*60*1000);
                                conn.setDoInput(true);
                                conn.setDoOutput(true);
                                conn.setRequestMethod("POST");
                                // DataType 1 is the value this class sends with a zipped file
                                // body, and 3 with a JSON body; DownLoadTime is a fixed far-future
                                // value.
                                conn.addRequestProperty("DownLoadTime", "2100-01-01 00:00:00");
                                conn.addRequestProperty("DataType", "1");
                                conn.addRequestProperty("UserId", UserLoginInfo.getInstances().getUserId());
                                conn.addRequestProperty("ContactId", UserLoginInfo.getInstances().getContactId());
                                conn.addRequestProperty("SOBId", UserLoginInfo.getInstances().getSobId());
                                conn.setRequestProperty("content-type", "application/octet-stream");
                                conn.setRequestProperty("Token", UserLoginInfo.getInstances().getToken());
                                conn.addRequestProperty("DataVer", dataVersion);
                                conn.addRequestProperty("FileName", filename);

                                // The connection is opened before the zip is built, and the
                                // finally block below closes the stream and disconnects even if
                                // zipping or reading fails.
                                BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
                                // The zip is named by the current time in milliseconds so each
                                // call writes a new file, which the finally block deletes.
                                String file_str = DBHelper.PATH + new Date().getTime() + ".zip";
                                try {
                                // Strips the trailing .db, so TEMP_DB_abc7.db gives TEMP_DB_abc7,
                                // and passes that stem to the zip helper to choose which files to
                                // pack.
                                String likeName = filename.substring(0, filename.length() - 3);
                                ZipManager.createZipByFileNameContains(DBHelper.PATH, likeName, file_str);

                                File f = new File(file_str);

                                FileInputStream fis = new FileInputStream(f);
                                try {
                                int length = 0;
                                // Copies the zip in 10240-byte chunks; read returns -1 at end of
                                // file, which ends the loop.
                                byte[] buffer = new byte[1024*10];
                                while( (length = fis.read(buffer, 0, 1024*10))> 0 )
                                {
                                    out.write(buffer, 0, length);
                                }
                                } finally {
                                    fis.close();
                                }
                                out.flush();

                                // The reply must be JSON with a boolean success field. A false
                                // value leaves the local files for a later call.
                                String responseString = StringUtil.inputStream2String(conn.getInputStream());
                                JSONObject json = new JSONObject(responseString);
                                boolean isSuccess = json.getBoolean(BusinessData.RP_IsSuccess);
                                if(isSuccess){
                                    // The uploaded file itself and names that contain its full
                                    // name followed by a dot are deleted.
                                    for (String s : filenames) {
                                        if(s.equals(filename) || s.contains(filename+".")) {
                                            File tempFile = new File(DBHelper.PATH + s);
                                            if (tempFile.exists()) {
                                                tempFile.delete();
                                            }
                                        }
                                    }
                                }
                                } finally {
                                    // The temporary zip is deleted first, then the stream is
                                    // closed, and the connection is disconnected even if closing
                                    // throws.
                                    FileUtil.delete(file_str);
                                    try {
                                        out.close();
                                    } finally {
                                        conn.disconnect();
                                    }
                                }
                                // Stops after the first upload attempt, whether or not it
                                // succeeded.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    /**
     * Works through the older ALL_DB_ files of the current account set, skipping the one in use,
     * and opens each with OldDBHelper. A file with no offline rows is cleared, its companion files
     * are removed and the loop goes on. The first file holding offline rows with a version not
     * above DATA_BASE_VER is uploaded and the loop stops.
     */
    public static void UploadOldFile_All_DB(){
        try {
            LogUtil.d("UploadOldFile_All_DB","UploadOldFile_All_DB");
            String path = DBHelper.PATH;
            File directory = new File(path);
            if(directory.exists() && directory.isDirectory()){
                String[] filenames = directory.list();
                if(filenames != null){
                    for (String filename : filenames) {
                        if(filename.contains(UserLoginInfo.getInstances().getSobId()) && filename.startsWith("ALL_DB_") && filename.endsWith(".db") && !filename.equals(UserLoginInfo.getInstances().getAllDbName())){
                            // Unlike the TEMP_DB_ case, the .db suffix is removed only when an
                            // upload is needed, so ALL_DB_abc7.db gives 7.db here and 7 below.
                            String dataVersion = filename.replace("ALL_DB_"+UserLoginInfo.getInstances().getSobId(), "");
                            // Points OldDBHelper at this file, so getOffLineDataCount, clearDB and
                            // the temp-file builders below all act on it.
                            OldDBHelper.initDB(DBHelper.PATH + filename);

                            int offLineDataCount = OldDBHelper.getOffLineDataCount();
                            Log.i("offLineDataCount",String.valueOf(offLineDataCount));
                            if(offLineDataCount <= 0){
                                OldDBHelper.clearDB();
                                for (String s : filenames) {
                                    // Only names containing the full file name followed by a dot
                                    // are deleted; the .db file itself stays after clearDB empties
                                    // it.
                                    if(s.contains(filename+".")) {
                                        File tempFile = new File(DBHelper.PATH + s);
                                        if (tempFile.exists()) {
                                            tempFile.delete();
                                        }
                                    }
                                }
                            }else{
                                dataVersion = dataVersion.replace(".db","");
                                if(StringUtil.StringToInt(dataVersion) <= StringUtil.StringToInt(APPConstants.DATA_BASE_VER))
                                {
                                    HttpURLConnection conn = (HttpURLConnection)new URL(APPConstants.WEB_ROOT + "SqlLite/UploadSqlLiteDB").openConnection();
                                    conn.setConnectTimeout(5*60*1000);
                                    conn.setDoInput(true);
                                    conn.setDoOutput(true);
                                    conn.setRequestMethod("POST");
                                    conn.addRequestProperty("DownLoadTime", "2100-01-01 00:00:00");
                                    conn.addRequestProperty("DataVer", dataVersion);
                                    conn.addRequestProperty("UserId", UserLoginInfo.getInstances().getUserId());
                                    conn.addRequestProperty("ContactId", UserLoginInfo.getInstances().getContactId());
                                    conn.addRequestProperty("SOBId", UserLoginInfo.getInstances().getSobId());
                                    conn.setRequestProperty("content-type", "application/octet-stream");
                                    conn.setRequestProperty("Token", UserLoginInfo.getInstances().getToken());

                                    // Above Date_Up_Sql_Max_Line rows, the offline data goes as a
                                    // zipped temporary database with DataType 1; otherwise it goes
                                    // as a JSON array with DataType 3. Example: if the limit were
                                    // 500, 600 rows would take the zip path and 300 rows the JSON
                                    // path.
                                    if(offLineDataCount > APPConstants.Date_Up_Sql_Max_Line){
                                        String currTempDbName = OldDBHelper.createUpTempDbFile();
                                        String likeName = currTempDbName.substring(0, currTempDbName.length() - 3);
                                        String file_str = DBHelper.PATH + new Date().getTime() + ".zip";
                                        ZipManager.createZipByFileNameContains(DBHelper.PATH, likeName, file_str);
                                        File f = new File(file_str);

                                        FileInputStream fis = new FileInputStream(f);
                                        int length = 0;
                                        byte[] buffer = new byte[1024*10];
                                        // Headers are added before getOutputStream because
                                        // HttpURLConnection rejects new request properties once it
                                        // is connected.
                                        conn.addRequestProperty("DataType", "1");
                                        conn.addRequestProperty("FileName", currTempDbName);

                                        BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
                                        while( (length = fis.read(buffer, 0, 1024*10))> 0 )
                                        {
                                            out.write(buffer, 0, length);
                                        }
                                        out.flush();
                                        fis.close();
                                        // The zip and the temporary database are deleted right
                                        // after sending, before the server has replied.
                                        FileUtil.delete(file_str);
                                        FileUtil.delete(DBHelper.PATH + currTempDbName);
                                    }else{
                                        JSONArray updata = new JSONArray();
                                        if(offLineDataCount > 0)
                                            updata = OldDBHelper.createUpTempDbJson();
                                        conn.addRequestProperty("DataType", "3");
                                        conn.addRequestProperty("FileName", UserLoginInfo.getInstances().getTempDbName());
                                        BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
                                        // The body is the JSON text encoded with the platform
                                        // default charset.
                                        out.write(updata.toString().getBytes(),0,updata.toString().getBytes().length);

                                        out.flush();
                                    }

                                    String responseString = StringUtil.inputStream2String(conn.getInputStream());
                                    Log.i("UploadOldFile_All_DB",responseString);
                                    JSONObject json = new JSONObject(responseString);
                                    boolean isSuccess = json.getBoolean(BusinessData.RP_IsSuccess);
                                    // On success, the old database is emptied and its dot-suffixed
                                    // companion files are removed. On failure nothing is cleared,
                                    // so a later call tries this file again.
                                    if(isSuccess){
                                        OldDBHelper.clearDB();
                                        for (String s : filenames) {
                                            if(s.contains(filename+".")) {
                                                File tempFile = new File(DBHelper.PATH + s);
                                                if (tempFile.exists()) {
                                                    tempFile.delete();
                                                }
                                            }
                                        }
                                    }
                                    // At most one database is uploaded per call; files cleared
                                    // earlier in the loop do not count toward it.
                                    break;
                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }



}
