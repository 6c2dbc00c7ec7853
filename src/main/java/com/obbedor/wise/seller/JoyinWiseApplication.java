/*
 * Sets up the whole process when it starts: it reads server settings and service URLs from string
 * resources into static fields, creates shared services (location, vibrator, map SDK), and starts
 * hot patching, crash reporting, analytics, push and the WeChat API. onCreate runs initSophix
 * first, then stores this object in instance before APPConstants and AppConfig load, so later
 * callers of getContext see a live context. Online state, local-user-data and server-reachability
 * flags are static and shared across the process through plain getters and setters. setPushEnabled
 * pauses or resumes both push clients after login or logout, and it relies on onCreate having
 * already set instance.
 */
package com.obbedor.wise.seller;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.support.multidex.MultiDex;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.baidu.location.service.LocationService;
import com.baidu.mapapi.SDKInitializer;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.handler.PushHandler;
import com.obbedor.app.core.service.UmengPushIntentService;
import com.obbedor.wise.seller.activity.login.wx.WXLoginConstants;
import com.obbedor.wise.seller.crash.CrashHandler;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.List;

public class JoyinWiseApplication extends Application {
    private static JoyinWiseApplication instance;
    /**
     * Process-wide flags, all false at start; other classes change them only through the static
     * setters below.
     */
    private static boolean online = false;//是否在线
    private static boolean hasLocalUserData = false;//是否存在本地用户数据
    private static boolean serverCanConnection = false;//服务器是否可以连接

    public static boolean isServer_can_connection() {
        return serverCanConnection;
    }

    public static void setServer_can_connection(boolean serverCanConnection) {
        JoyinWiseApplication.serverCanConnection = serverCanConnection;
    }

    /**
     * Created once in initPush; getPushHandler returns null until onCreate has reached that call.
     */
    private static PushHandler pushHandler = null;//推送消息处理类

    /**
     * Assigned in initAnalytics near the end of onCreate; null before that.
     */
    public static MANService manService = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed here, before onCreate, so classes in secondary dex files can be loaded by the
        // SDK setup that follows.
        MultiDex.install(this);
    }

    public static boolean isWXLogin = false;
    /**
     * Returns the object that onCreate assigns; a call made before onCreate constructs a separate
     * instance that the framework has not attached to a context.
     */
    public static synchronized JoyinWiseApplication getInstance() {
        if (instance == null)
            instance = new JoyinWiseApplication();
        return instance;
    }

    /**
     * Unlike getInstance, this never creates an object, so it returns null before onCreate has
     * run.
     */
    public static Context getContext() {
        return instance;
    }
    public LocationService locationService;
    public Vibrator mVibrator;
    public static String order_url;//客户在线续费的地址
    public static String submit_feed_back_url;//反馈中心提交地址
    public static String sale_pay_url;//在线续费提交地址
    public static String sale_pay_url_order;//在线订购提交地址
    public static String feed_back_url;//反馈中心查询提交地址
    public static String isHas_gift_url;//是否有赠送插件地址
    public static String mi_push_app_id;//小米推送appid
    public static String mi_push_app_key;//小米推送appkey
    @Override
    public void onCreate() {
        super.onCreate();
        // The try keeps a package lookup or patch SDK failure from stopping startup; it runs first
        // so patches are queried before the rest of the setup.
        try {
            initSophix();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String bucket = getApplicationContext().getResources().getString(R.string.bucket);
        String endpoint = getApplicationContext().getResources().getString(R.string.endpoint);
        String serverProtocol = getApplicationContext().getResources().getString(R.string.server_protocol);
        String httpServerIp = getApplicationContext().getResources().getString(R.string.http_server_ip);
        String httpServerPort = getApplicationContext().getResources().getString(R.string.http_server_port);
        String dateBaseVer = getApplicationContext().getResources().getString(R.string.Date_Base_Ver);
        // Server settings come from string resources, so each build flavor can point at a
        // different server without code changes.
        // getContext() returns null until this assignment; APPConstants reads it when it loads.
        instance = this;
        APPConstants.init(getApplicationContext(),bucket,endpoint,serverProtocol,httpServerIp,httpServerPort,dateBaseVer);
        AppConfig.loadConfig(getApplicationContext()); // the request dispatcher's server address

        locationService = new LocationService(getApplicationContext());
        mVibrator =(Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        SDKInitializer.initialize(getApplicationContext());

        // URLs are copied into static fields so code without a context can read them; for example
        // AboutActivity passes feed_back_url to SalePayBusiness.
        order_url = getString(R.string.order_url);

        submit_feed_back_url = getString(R.string.submit_feed_back_url);
        sale_pay_url = getString(R.string.sale_pay_url);
        sale_pay_url_order = getString(R.string.sale_pay_url_order);
        feed_back_url = getString(R.string.feed_back_url);
        isHas_gift_url = getString(R.string.feed_back_url);
        // These must be set before initPush below, which passes them to MiPushClient.registerPush.
        mi_push_app_id = getString(R.string.mi_app_id);
        mi_push_app_key = getString(R.string.mi_app_key);
        // The custom crash handler is installed only when LogUtil.isReal() is true; otherwise the
        // default handler stays in place.
        if(LogUtil.isReal()){
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(getApplicationContext());
        }


        initPush();

        initUmengPush();


        CrashReport.initCrashReport(getApplicationContext(), getResources().getString(R.string.bugly_appid), false);

        initGrowingIO();

        // Held in wxApi and returned by getIWXApi; that getter returns null until this line has
        // run.
        wxApi = WXAPIFactory.createWXAPI(this, WXLoginConstants.getAppId(), false);

        initAnalytics();

    }


    /**
     * 初始化统计sdk
     */
    private void initAnalytics() {
        manService = MANServiceProvider.getService();
        // Fallback channel, used when AndroidUtil.getChannelName returns an empty value.
        String channel = "app.joyinwise";

        if(StringUtil.isStringNotEmpty(AndroidUtil.getChannelName(getApplicationContext())))
            channel = AndroidUtil.getChannelName(getApplicationContext());

        // The channel is set before init so the first reported events already carry it.
        manService.getMANAnalytics().setChannel(channel);

        manService.getMANAnalytics().init(this,getApplicationContext());
    }

    private IWXAPI wxApi;

    public IWXAPI getIWXApi(){
        return  wxApi;
    }

    private void initGrowingIO() {
        // The try keeps an analytics startup failure from aborting onCreate.
        try {
            // 带可选配置的启动方式
            GrowingIO.startWithConfiguration(this, new Configuration()
                    .useID()
                    .trackAllFragments()
                    .setChannel(AndroidUtil.getChannelName(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSophix() throws PackageManager.NameNotFoundException {
        // The patch version is matched against this app's versionName; getPackageInfo can throw
        // NameNotFoundException, which onCreate catches.
        SophixManager.getInstance().setContext(this)
                .setAppVersion(getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName)
                .setAesKey(null)
                .setEnableDebug(false)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // 补丁加载回调通知，不做处理
                    }
                }).initialize();
        // Must follow initialize(), since the query uses the context and version configured above.
        SophixManager.getInstance().queryAndLoadNewPatch();

    }

    private void initUmengPush() {
        //友盟
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //开启调试
        mPushAgent.setDebugMode(true);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
              //注册成功会返回device token
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
        //设置推送消息的处理类
        mPushAgent.setPushIntentServiceClass(UmengPushIntentService.class);
    }

    /***
     * 初始化推送
     */
    private void initPush() {
        //小米推送只在主进程注册
        if(isMainProcess())
            MiPushClient.registerPush(this, mi_push_app_id, mi_push_app_key);
        // Unlike MiPush registration, the handler is created in every process where onCreate runs.
        if(pushHandler == null)
            pushHandler = new PushHandler(getApplicationContext());
    }
    /**
     * 判断是否是主进程
     * @return
     */
    private boolean isMainProcess() {
        // The current process counts as the main one only if its pid appears in the running list
        // with a process name equal to the package name; with no match it returns false.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOnline() {
        return online;
    }

    public static void setOnline(boolean online) {
        JoyinWiseApplication.online = online;
    }

    public static boolean isHasLoalUserData() {
        return hasLocalUserData;
    }

    public static void setHasLoalUserData(boolean hasLoalUserData) {
        JoyinWiseApplication.hasLocalUserData = hasLoalUserData;
    }

    /**
     * 初始化 创建商品图片缓存目录
     */
    public void init() {
        // mkdirs also creates any missing parent directories; nothing happens when the path
        // already exists.
        File productImage = new File(FileUtil.getProductPhotoCachePath());
        if(!productImage.exists()){
            productImage.mkdirs();
        }
    }
    /**
     * 登录后开启推送，退出登录后暂停（小米与友盟推送）
     */
    public static void setPushEnabled(boolean enabled) {
        // Null is passed as the category or callback argument to both push clients.
        if (enabled) {
            MiPushClient.resumePush(getContext(), null);
            PushAgent.getInstance(getContext()).enable(null);
        } else {
            MiPushClient.pausePush(getContext(), null);
            PushAgent.getInstance(getContext()).disable(null);
        }
    }

    public static PushHandler getPushHandler() {
        return pushHandler;
    }
}
