/*
 * Boots the app process. onCreate first records this object as the static instance that getContext
 * returns. It then picks the server address from a stored preference and sets up the web-view
 * engine, routing, page URLs, device-id lookup, the WeChat API, one-key login, the printer and
 * per-channel analytics. SDKs that depend on the user's consent (Umeng, push, OpenInstall and the
 * device-id library entry) start only once the first-use preference has been stored as false.
 * Static fields carry state that other code reads, such as the oaid delivered later through a
 * callback, the connectivity flag and the login credentials and URLs.
 */
package com.welsavel.qsm.wise.seller;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bun.miitmdid.core.JLibrary;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.fm.openinstall.OpenInstall;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.mob.MobSDK;
import com.module.mprinter.PrinterKit;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.umeng.commonsdk.UMConfigure;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.FileUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MiitHelper;
import com.welsavel.qsm.app.core.handler.PushHandler;
import com.welsavel.qsm.app.core.task.CheckNetTask;
import com.welsavel.qsm.wise.seller.activity.login.wx.WXLoginConstants;
import com.welsavel.qsm.wise.seller.h5.YYOtherWebView;
import com.welsavel.qsm.wise.seller.h5.YYWebView;
import com.welsavel.qsm.wise.seller.push.PushSDKUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoyinWiseApplication extends Application {

    /**
     * Preference key whose stored boolean is read with a default of true; onCreate treats a stored
     * false as consent given and starts the gated SDKs.
     */
    public static String AppIsFirstUse_Key = "AppIsFirstUse_Key";

    public static String Push_RegisterId="";
    private static PushHandler pushHandler;

    public Vibrator mVibrator;

    /**
     * Assigned in onCreate, so it is null for any caller that runs before then.
     */
    private static JoyinWiseApplication instance;

    /**
     * Defaults to false and changes only through setServer_can_connection.
     */
    private  static boolean serverCanConnection = false;

    private static boolean hasLocalUserData;

    /**
     * Filled in by idsUpdater when the device-id helper reports; it stays null until then, or for
     * good if the lookup threw.
     */
    private static String oaid;
    private static boolean supportOaid;

    public static String getOaid() {
        return oaid;
    }

    public static boolean isSupportOaid() {
        return supportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        supportOaid = isSupportOaid;
    }

    public static boolean isServer_can_connection() {
        return serverCanConnection;
    }

    public static void setServer_can_connection(boolean server_can_connection) {
        serverCanConnection = server_can_connection;
    }

    public synchronized static JoyinWiseApplication getInstance() {
        if (null == instance) {
            instance = new JoyinWiseApplication();
        }
        return instance;
    }

    //取得全局的context
    public static Context getContext(){
        // Returns null if called before onCreate has assigned instance.
        return instance;
    }

    public static boolean isHasLoalUserData() {
        return hasLocalUserData;
    }

    public static void setHasLoalUserData(boolean hasLocalUserData) {
        JoyinWiseApplication.hasLocalUserData = hasLocalUserData;
    }

    public static PushHandler getPushHandler() {
        return pushHandler;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can be
        // loaded once startup code touches them.
        MultiDex.install(this);
    }

    /**
     * Scans the running processes for this process's pid and returns its name; the result is null
     * when cxt is null or no entry matches.
     */
    public String getProcessName(Context cxt) {
        if (cxt == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningApps) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();

        new CheckNetTask().execute("");
        // This assignment must come before every getContext call below, because preInitUmeng, the
        // preference reads and PrinterKit.init all go through it.
        instance = this;

        //设备Id的获取
        if(!BusiUtil.getSharedPreferencesValue(getContext(),AppIsFirstUse_Key,true)) {
            // The device-id library entry runs only when the first-use flag has been stored as
            // false; a missing flag reads as true, so the entry is skipped.
            JLibrary.InitEntry(getContext());
        }

        if(Build.VERSION.SDK_INT >= 28){
            String pName = getProcessName(this);
            if(!AndroidUtil.getPakeageName().equals(pName)){
                // From API 28 on, separate processes may not share one WebView data directory. Any
                // process whose name differs from the package name therefore gets its own name as
                // a suffix, e.g. a process named pkg:remote.
                WebView.setDataDirectorySuffix(pName);
            }
        }

        //友盟预初始化
        preInitUmeng();

        // The callback only logs the outcome of X5 initialisation; onCoreInitFinished does
        // nothing.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                Log.d("X5WebView"," onViewInitFinished is "+arg0);
                Log.d("X5WebView"," getIsSysWebViewForcedByOuter is "+ QbSdk.getIsSysWebViewForcedByOuter());
                Log.d("X5WebView"," getTbsSdkVersion is "+QbSdk.getTbsSdkVersion());
                Log.d("X5WebView"," canLoadX5 is "+QbSdk.canLoadX5(getContext()));
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.forceSysWebView();
        // forceSysWebView runs first, so the system WebView is selected while the X5 environment
        // initialises with the callback above.
        QbSdk.initX5Environment(getApplicationContext(), cb);

        //清除进入应用时的产品类型
        BusiUtil.setSharedPreferencesValue(getApplicationContext(), BusiUtil.ProductType_Key, "");
        // The product-type preference was blanked just above, on every launch. The two web-view
        // singletons are then created eagerly, with the application context rather than any
        // activity.
        YYWebView.getInstance(getApplicationContext());
        YYOtherWebView.getInstance(getApplicationContext());


        initArouter();

        // Server choice by stored SelectServerType: only "2" calls initToBeijingService with
        // http_beijing_server_ip. "1", any other value, or no value at all calls init with
        // http_server_ip.
        if("1".equals(BusiUtil.getSharedPreferencesValue(getApplicationContext(), APPConstants.SelectServerType))){
            APPConstants.init(getApplicationContext().getResources().getString(R.string.server_protocol),
                    getApplicationContext().getResources().getString(R.string.http_server_ip) );
        }else if("2".equals(BusiUtil.getSharedPreferencesValue(getApplicationContext(), APPConstants.SelectServerType))){
            APPConstants.initToBeijingService(getApplicationContext().getResources().getString(R.string.server_protocol),
                    getApplicationContext().getResources().getString(R.string.http_beijing_server_ip) );
        } else{
            APPConstants.init(getApplicationContext().getResources().getString(R.string.server_protocol),
                    getApplicationContext().getResources().getString(R.string.http_server_ip) );
        }

        // Kept in a public field so other code can use the vibrator without looking up the service
        // again.
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

        // Page URLs are read once from string resources into static fields; order_url appends the
        // interaction page path to the buy_product_html value.
        order_url = getString(R.string.buy_product_html)+"svt/ProductInteraction.shtml";
        sale_pay_url = getString(R.string.sale_pay_url);
        sale_pay_url_order = getString(R.string.sale_pay_url_order);
        feed_back_url = getString(R.string.feed_back_url);

        // 获取设备oaid
        try {
            // The helper reports the oaid later through idsUpdater, a field set at construction
            // and therefore already non-null here. Any exception is swallowed, which leaves oaid
            // null.
            MiitHelper appIdHelper = new MiitHelper(idsUpdater);
            appIdHelper.getDeviceIds(getApplicationContext());
        }catch (Exception e){

        }

        // 微信接口实例
        wxApi = WXAPIFactory.createWXAPI(this, WXLoginConstants.getAppId(), false);

        //初始化闪验
        initShanYanLogin();

        // Goes through getContext, so it relies on instance having been assigned earlier in
        // onCreate.
        PrinterKit.init(JoyinWiseApplication.getContext());

        LogUtil.d(BusiUtil.Log_Tag,"设备型号为："+ AndroidUtil.getPhoneMode());

        // TurboAgent starts only when the channel name equals one fixed value; the channel name is
        // looked up again for each check.
        if("快手".equals(AndroidUtil.getChannelName(getContext()))) {
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(this)
                    .setAppId("KUAISHOU_APP_ID")
                    .setAppName("kuaishou_qsm_zy")
                    .setAppChannel(AndroidUtil.getChannelName(getContext()))
                    .setEnableDebug(true)
                    .build());
        }


        // AppLog starts only for one channel and only when BusiUtil.getAppId() returns "2". The
        // ZHSM and non-ZHSM branches differ only in the config id string and the logger method.
        if("抖音".equals(AndroidUtil.getChannelName(getContext()))) {
            if(BusiUtil.isZHSMApp()) {
                if ("2".equals(BusiUtil.getAppId())) {
                    InitConfig config = new InitConfig("APPLOG_APP_ID_ZHSM", AndroidUtil.getChannelName(getContext()));
                    config.setUriConfig(0);
                    config.setLogger(JoyinWiseApplication::logAppLogErrorZhsm);
                    config.setEnablePlay(true);
                    config.setAbEnable(true);
                    config.setAutoStart(true);
                    // 初始化在线参数
                    AppLog.init(this, config);

                    // 发送公参
                    Map<String, Object> args = new HashMap<>();
                    // Fixed custom header values, level 8 and gender "female", are handed to
                    // AppLog through a raw HashMap cast.
                    args.put("level", 8);
                    args.put("gender", "female");
                    AppLog.setHeaderInfo((HashMap) args);
                }
            }else{
                if ("2".equals(BusiUtil.getAppId())) {
                    InitConfig config = new InitConfig("APPLOG_APP_ID", AndroidUtil.getChannelName(getContext()));
                    config.setUriConfig(0);
                    config.setLogger(JoyinWiseApplication::logAppLogError);
                    config.setEnablePlay(true);
                    config.setAbEnable(true);
                    config.setAutoStart(true);
                    // 初始化在线参数
                    AppLog.init(this, config);

                    // 发送公参
                    Map<String, Object> args = new HashMap<>();
                    args.put("level", 8);
                    args.put("gender", "female");
                    AppLog.setHeaderInfo((HashMap) args);
                }
            }
        }

        // Same first-use gate as the device-id entry: consent results go to UMConfigure and MobSDK
        // before initUmeng, push setup and OpenInstall.init run.
        if (!BusiUtil.getSharedPreferencesValue(getContext(), AppIsFirstUse_Key, true)) {
            UMConfigure.submitPolicyGrantResult(getContext(), true);
            MobSDK.submitPolicyGrantResult(true, null);
            UMConfigure.submitPolicyGrantResult(getContext(), true);
            // 初始化友盟
            initUmeng();
            // 初始化推送
            new PushSDKUtil(getContext()).initPush();
            OpenInstall.init(getContext());
        }
    }

    /**
     * msg+th appends the throwable's toString, or "null" when none is passed; logAppLogError below
     * works the same way.
     */
    private static void logAppLogErrorZhsm(String msg, Throwable th) {
        LogUtil.d("JoyinWiseApplication",msg+th);
    }

    private static void logAppLogError(String msg, Throwable th) {
        LogUtil.d("JoyinWiseApplication",msg+th);
    }

    // 初始化闪验
    private void initShanYanLogin(){
            // Credentials depend on the app variant and product type. ZHSM builds handle types 3,
            // 1 and 51, other builds handle 3 and 51. Any other type, e.g. 1 in a non-ZHSM build,
            // keeps the defaults from the field initialisers.
            if(BusiUtil.isZHSMApp()) {
                if (3 == BusiUtil.getProductType()) {
                    shanYan_appId = "SHANYAN_APP_ID_ZHSM_3";
                    shanYan_appKey = "SHANYAN_APP_KEY_ZHSM_3";
                } else if (1 == BusiUtil.getProductType()) {
                    shanYan_appId = "SHANYAN_APP_ID_ZHSM_1";
                    shanYan_appKey = "SHANYAN_APP_KEY_ZHSM_1";
                } else if (51 == BusiUtil.getProductType()) {
                    shanYan_appId = "SHANYAN_APP_ID_ZHSM_51";
                    shanYan_appKey = "SHANYAN_APP_KEY_ZHSM_51";
                }
            }else{
                if (3 == BusiUtil.getProductType()) {
                    shanYan_appId = "SHANYAN_APP_ID_3";
                    shanYan_appKey = "SHANYAN_APP_KEY_3";
                } else if (51 == BusiUtil.getProductType()) {
                    shanYan_appId = "SHANYAN_APP_ID_51";
                    shanYan_appKey = "SHANYAN_APP_KEY_51";
                }
            }
        // Only the appId is passed to init; shanYan_appKey is just stored in its static field.
        OneKeyLoginManager.getInstance().init(getApplicationContext(), shanYan_appId, JoyinWiseApplication::logShanYanInitResult);
    }

    private static void logShanYanInitResult(int code, String result) {
        // Logs every init result at error level, whatever the code.
        LogUtil.e("JoyinWiseApplication","初始化code="+code+"result=="+result);
    }

    private void initArouter() {
        // Logging and debug mode are switched on only when LogUtil.isReal() is false, and before
        // ARouter.init so that init runs with them.
        if (!LogUtil.isReal()) {
            ARouter.openLog();     // 打印日志
            ARouter.openDebug();   // 开启调试模式
        }

        ARouter.init(this);
    }

    public static String feed_back_url;

    /**
     * Static initialisers set these defaults when the class loads, before initShanYanLogin may
     * overwrite them.
     */
    public static String shanYan_appId = "SHANYAN_APP_ID";//闪验appId
    public static String shanYan_appKey = "SHANYAN_APP_KEY";//闪验appKey

    /**
     * Created in onCreate; getIWXApi returns null before that.
     */
    private  IWXAPI wxApi;

    public static boolean isWXLogin = false;


    public IWXAPI getIWXApi() {
        return wxApi;
    }

    public static String order_url ;

    public static String sale_pay_url ;

    public static String sale_pay_url_order ;

    /**
     * Stores whatever ids string the helper delivers as the oaid, so readers of getOaid must allow
     * for null until it has run.
     */
    private MiitHelper.AppIdsUpdater idsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(@NonNull String ids) {
            oaid = ids;
        }
    };

    /**
     * 初始化友盟SDK
     */
    private void initUmeng() {
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is needed for metaData to be filled in; the app key and the message
            // secret both come from manifest meta-data.
            appInfo = getPackageManager()
                    .getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String value = appInfo.metaData.getString("UMENG_APPKEY");
        String secret = appInfo.metaData.getString("UMENG_MESSAGE_SECRET");
        //友盟AppKey,uMessage Secret
        UMConfigure.init(this, value, AndroidUtil.getChannelName(getContext()), UMConfigure.DEVICE_TYPE_PHONE, secret);
    }

    /**
     * 友盟预初始化
     */
    private void preInitUmeng() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager()
                    .getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String value = appInfo.metaData.getString("UMENG_APPKEY");
        // Pre-initialisation passes only the key and channel; full init with the secret waits for
        // the consent gate in onCreate.
        UMConfigure.preInit(getContext(), value, AndroidUtil.getChannelName(getContext()));
    }

    public void init(){
        //创建商品缓存目录
        File file = new File(FileUtil.getProductPhotoCachePath());
        // Creates the product photo cache directory tree when it is missing, so repeated calls
        // change nothing once it exists.
        if(!file.exists())
            file.mkdirs();
    }

}
