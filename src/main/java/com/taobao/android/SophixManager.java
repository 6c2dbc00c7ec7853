/*
 * Runs the client side of hot patching as a process-wide singleton: chained setters supply the
 * Application, app version, debug flag, AES key and status listener, then initialize() reads
 * credentials from manifest meta-data, creates patch directories, resets stored state after an app
 * upgrade, guards against repeated launch crashes and loads stored patches. After initialization,
 * queryAndLoadNewPatch, queryPatchByQR and loadLocalPatch run on TaskExecutor, pass work to
 * PatchRequester or PatchFileManager, and report progress codes through IPatchStatusCallback.
 * Patch version, app version, patch type and crash count persist in the "sp_sophix"
 * SharedPreferences file, and the static sApp must be set before initialize or any method that
 * touches preferences.
 */
package com.taobao.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.ta.utdid2.device.UTDevice;
import com.taobao.android.a.PatchRequester;
import com.taobao.android.a.PatchFileManager;
import com.taobao.android.aidl.IPatchStatusCallback;
import com.taobao.android.aidl.PatchLoadStatusStub;
import com.taobao.android.b.ReqParams;
import com.taobao.android.c.EnvInitializer;
import com.taobao.android.listener.PatchLoadStatusListener;
import com.taobao.android.util.DeviceSupport;
import com.taobao.android.util.PatchStateUtil;
import com.taobao.android.util.ProcessMonitor;
import com.taobao.android.util.SophixLogger;
import com.taobao.android.util.SophixUtils;
import com.taobao.android.util.TaskExecutor;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 运行在client端，负责加载补丁，触发查询补丁。
 */
public enum SophixManager {

    /**
     * The single enum constant makes the manager a process-wide singleton; getInstance returns it.
     */
    INSTANCE;

    public static boolean mForceColdFix = false;

    /**
     * Set by setContext and shared by every method; loadSecrets and cleanPatches return early when
     * it is null, while saveHpatchType, checkAppVersion and updatePatchVersion read preferences
     * from it directly.
     */
    public static Application sApp;

    /**
     * Preference file holding the keys hpatch_version, happ_version, hpatch_type and
     * happ_crash_num.
     */
    public static final String SP_SOPHIX = "sp_sophix";

    /**
     * 本地补丁使用的版本号
     */
    public static final int LOCAL_PATCH_VERISON = -1;

    /**
     * Version of the applied patch, loaded from hpatch_version in checkAppVersion, sent with
     * remote queries, and set to -1 when a local patch is added.
     */
    public int mPatchVersion = 0;

    /**
     * 补丁状态回调接口
     */
    public IPatchStatusCallback mPatchLoadStatusStub;

    /**
     * initialize stops early when this is empty; it is compared with the stored happ_version to
     * detect an app upgrade.
     */
    public String mAppVersion;

    /**
     * Milliseconds of the last accepted remote query; starts at 0, so the first query always
     * passes the 3000 ms throttle.
     */
    long lastQueryTime;

    /**
     * URL-encoded device id filled in by the background task started in initialize, so it stays
     * null until that task has run.
     */
    String utdid;
    /**
     * 是否是主进程
     */
    public boolean isMainProcess = true;

    /**
     * Set only as the last step of initialize, so any early return leaves it false and the async
     * entry points report code 2.
     */
    boolean initialized = false; //初始化flag, 必须在initialize()之后所有接口才能真正生效

    /**
     * Receives the app, RSA and AES secrets and carries out patch queries and status reports.
     */
    PatchRequester patchRequester = new PatchRequester();

    /**
     * Read from manifest meta-data and copied into every ReqParams.
     */
    private String idSecret;

    /**
     * Filled in initialize from SophixUtils.getDeviceInfo and copied into every ReqParams.
     */
    private String deviceInfo;

    //初始化补丁管理相关
    private PatchFileManager patchFileManager = new PatchFileManager();

    // 是否开启debug模式
    private boolean enableDebug = false;

    /**
     * 从manifest的meta-data中读取密钥
     */
    private void loadSecrets() throws PackageManager.NameNotFoundException {
        if (sApp == null) {
            return;
        }

        ApplicationInfo info = sApp.getPackageManager().getApplicationInfo(sApp.getPackageName(), PackageManager.GET_META_DATA);
        String tIdSecret = info.metaData.getString("com.taobao.android.hotfix.IDSECRET");
        String tAppSecret = info.metaData.getString("com.taobao.android.hotfix.APPSECRET");
        String tRsaSecret = info.metaData.getString("com.taobao.android.hotfix.RSASECRET");
        // All three meta-data values must be non-empty; the exception thrown otherwise is caught
        // by initialize, which logs it and returns before setting initialized.
        if (!TextUtils.isEmpty(tIdSecret) &&
                !TextUtils.isEmpty(tAppSecret) &&
                !TextUtils.isEmpty(tRsaSecret)) {
            idSecret = tIdSecret;
            patchRequester.setRsaSecret(tRsaSecret);
            patchRequester.setAppSecret(tAppSecret);
        } else {
            throw new RuntimeException("Meta of manifest has empty value!");
        }

    }

    /**
     * 存储补丁类型
     */
    final void saveHpatchType(final int hpatchType, boolean force) {
        //仅在补丁类型有效且要求保存时写入
        if (PatchStateUtil.isValidType(hpatchType) && force) {
            // Written only when force is true and PatchStateUtil accepts the type; callers pass 0
            // for a remote query, 1 for a QR query and 2 for a local patch.
            SharedPreferences sharedPreferences = sApp.getSharedPreferences(SP_SOPHIX,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("hpatch_type", hpatchType);
            editor.apply();
        }
    }

    private void checkAppVersion() {
        SharedPreferences sharedPreferences = sApp.getSharedPreferences(SP_SOPHIX,
                Context.MODE_PRIVATE);
        String spAppVersion = sharedPreferences.getString("happ_version", "");
        // A stored version that differs from the current one, including the empty default on first
        // run, clears the whole file so patch version, type and crash count from the old build are
        // dropped before the new version is recorded.
        if (!spAppVersion.equals(mAppVersion)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.putString("happ_version", mAppVersion);
            editor.apply();
        }
        // Read after the possible clear; apply() updates the in-memory preferences at once, so
        // after an upgrade this yields 0.
        mPatchVersion = sharedPreferences.getInt("hpatch_version", 0);
    }

    /**
     * 获取SophixManager实例
     */
    public static SophixManager getInstance() {
        return INSTANCE;
    }

    /**
     * Used by loadLocalPatch with version -1; the callback receives the outcome from
     * PatchFileManager.
     */
    public void addPatch(String path, int version, IPatchStatusCallback callback) {
        patchFileManager.addPatch(path, version, callback);
    }

    /**
     * 删除补丁
     */
    public void cleanPatches() {

        if (sApp == null) {
            return;
        }

        SophixLogger.warn("SophixManager", "cleanPatches");
        // Clearing and then rewriting only the patch and app versions drops the crash counter and
        // patch type, while checkAppVersion still sees an unchanged app version on the next
        // launch.
        SharedPreferences sharedPreferences = sApp.getSharedPreferences(SP_SOPHIX, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.putInt("hpatch_version", mPatchVersion);
        editor.putString("happ_version", mAppVersion);
        editor.apply();

        // Stored patch files are removed after the preferences are reset.
        patchFileManager.clearPatches();

    }

    /**
     * 上报补丁实际生效状态
     */
    public void doReportPatchLoadStatus(final String path, final int retCode) {
        patchRequester.reportStatus(path, retCode);
    }

    public File getPatchDownloadDir() {
        return patchFileManager.downloadDir;
    }

    public File getPatchSoDir() {
        return patchFileManager.soDir;
    }

    public File getPatchStoreDir() {
        return patchFileManager.storeDir;
    }

    /**
     * The version comes from the caller, not from mPatchVersion; the other fields are copied from
     * state cached during initialize.
     */
    public ReqParams getReqParams(int patchVersion) {
        ReqParams reqParams = new ReqParams();
        reqParams.idSecret = idSecret;
        reqParams.utdid = utdid;
        reqParams.appVersion = mAppVersion;
        reqParams.patchVersion = patchVersion;
        reqParams.deviceInfo = deviceInfo;
        return reqParams;
    }

    //初始化补丁状态
    public synchronized void initialize() {
        // Together with synchronized, this makes calls after one successful run return at once,
        // while a failed run can be retried.
        if (initialized) {
            return;
        }
        //初始化日志配置
        SophixLogger.info("SophixManager", "initialize", "Debugable", enableDebug);
        SophixLogger.setLevel(SophixLogger.Level.V);

        //校验初始化参数
        if (sApp == null || TextUtils.isEmpty(mAppVersion)) {
            SophixLogger.error("SophixManager", "initialize error, illegal arguments",
                    "app", sApp, "appVersion", mAppVersion);
            return;
        }

        long start = System.currentTimeMillis();
        //获取对应信息
        try {
            loadSecrets();
        } catch (Throwable throwable) {
            SophixLogger.exception("SophixManager", "initialize error", throwable);
            return;
        }

        //初始化补丁工具类
        try {
            patchFileManager.makeDirs();
        } catch (Exception e) {
            SophixLogger.exception("SophixManager", "initialize make patch file dir failed ", e);
            return;
        }

        SophixLogger.info("SophixManager", "initialize",
                "appVersion", mAppVersion,
                "hotfixSdkVersion", "2.0.0", "android sdk", Build.VERSION.SDK_INT);


        if (Looper.myLooper() != Looper.getMainLooper()) {
            SophixLogger.warn("SophixManager", "SophixManager initialize not in main thread but recommend to best call in main thread");
        }

        //异步获取utdid及进程信息
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    utdid = URLEncoder.encode(UTDevice.getUtdid(sApp.getApplicationContext()), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    SophixLogger.warn("SophixManager", "initialize getUtdid");
                }
                isMainProcess = SophixUtils.isMainProcess(sApp);

                ProcessMonitor.getInstance().init(null, null, sApp);
            }
        }
        );

        //初始化hotfix状态
        PatchStateUtil.setState(0);
        PatchStateUtil.setFlag(false);

        deviceInfo = SophixUtils.getDeviceInfo();
        // Must run before hpatch_type and happ_crash_num are read below, because an app upgrade
        // clears those keys.
        checkAppVersion();

        EnvInitializer.init(sApp.getApplicationContext());

        SharedPreferences sharedPref = sApp.getSharedPreferences(SP_SOPHIX,
                Context.MODE_PRIVATE);

        int hpatchTypeWhenOnCreate = sharedPref.getInt("hpatch_type", 0);
        saveHpatchType(hpatchTypeWhenOnCreate, false);

        // Crash guard: the counter is raised and saved before patches load and removed only after
        // loading returns. Example: launch 1 reads 0 and writes 1, then dies; launch 2 reads 1 and
        // writes 2, then dies; launch 3 reads 2, cleans all patches, then loads.
        int appCrashCount = sharedPref.getInt("happ_crash_num", 0);

        //记录是否连续crash超过两次
        if (appCrashCount == 2) {
            SophixLogger.warn("SophixManager", "initialize",
                    "judge continuous launch crash more than twice, just force clean patch");
            //删除之前所有的补丁
            cleanPatches();
        }

        SharedPreferences.Editor editor = sharedPref.edit();
        ++appCrashCount;
        editor.putInt("happ_crash_num", appCrashCount);
        // commit() rather than apply() puts the raised counter on disk before loadPatches runs, so
        // it survives a crash during loading.
        editor.commit();

        //真正去加载补丁
        patchFileManager.loadPatches(true, mPatchVersion, mPatchLoadStatusStub);

        //如果加载成功, 则移除失败次数
        editor.remove("happ_crash_num");
        // Reuses the same editor; removing the counter marks this launch as having survived patch
        // loading.
        editor.apply();

        SophixLogger.info("SophixManager", "initialize", "time consumed(ms)", System.currentTimeMillis() - start);

        // Reached only when every step above succeeded.
        initialized = true;
    }

    public boolean isEnableDebug() {
        return enableDebug;
    }

    /**
     * 加载本地patch
     *
     * @param patchPath 补丁路径
     */
    public void loadLocalPatch(final String patchPath, final IPatchStatusCallback callback) {
        //异步执行任务
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // An empty path returns without reporting anything to the callback.
                if (TextUtils.isEmpty(patchPath)) {
                    return;
                }

                if (!initialized) {
                    SophixUtils.report(callback, 2, "didn't initialize hotfix sdk or initialize fail.");
                    return;
                }

                //记录补丁类型
                saveHpatchType(2, true);
                // Patch type 2 is already recorded; the patch is then queued with version -1, and
                // that version is stored both in memory and in preferences.
                SophixUtils.report(callback, 0, "ready to start.");
                addPatch(patchPath, LOCAL_PATCH_VERISON, callback);
                updatePatchVersion(LOCAL_PATCH_VERISON, true);
            }
        });
    }

    /**
     * 更新patch版本号
     */
    public void updatePatchVersion(int version, boolean refreshMemory) {
        // With refreshMemory false only the stored value changes; the in-memory version used for
        // queries stays until the next initialize reads it back.
        if (refreshMemory) {
            mPatchVersion = version;
        }
        SharedPreferences sharedPref = sApp.getSharedPreferences(SP_SOPHIX,
                Context.MODE_PRIVATE);
        sharedPref.edit().putInt("hpatch_version", version).apply();
    }

    /**
     * 通知合成完加载失败的问题
     *
     * @param callback 状态回调接口
     * @param code     状态码
     */
    public void loadPatchFailCallback(final IPatchStatusCallback callback, int code) {
        // Reports code 13 together with the failing code, then cleanPatches drops stored patches
        // and every preference except the two versions.
        SophixUtils.report(callback, 13, "load patch fail, please check stack trace of an exception: ", code);
        // 加载失败后删除所有本地补丁
        cleanPatches();
    }

    /**
     * 主动查询远端补丁
     */
    public void queryAndLoadNewPatch() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Checks run in this order: initialization, device support, main process and
                // throttle; each rejection reports its own code (2, 4, 3, 19) to the registered
                // stub.
                if (!initialized) {
                    SophixLogger.error("SophixManager", "queryNewHotPatch", "didn't initialize hotfix sdk or initialize fail.");
                    SophixUtils.report(mPatchLoadStatusStub, 2, "didn't initialize hotfix sdk or initialize fail.");
                    return;
                }
                if (!DeviceSupport.isSupported()) {
                    SophixLogger.warn("SophixManager", "queryNewHotPatch", "current device does't support hotfix.");
                    SophixUtils.report(mPatchLoadStatusStub, 4, "current device does't support hotfix.");
                    return;
                }
                if (!isMainProcess) {
                    SophixLogger.error("SophixManager", "queryNewHotPatch", "only allow query in main process.");
                    SophixUtils.report(mPatchLoadStatusStub, 3, "only allow query in main process.");
                    return;
                }
                // Example: a query accepted at 10000 ms sets lastQueryTime; one at 12500 ms
                // differs by 2500 and is rejected without updating the time, so one at 13100 ms
                // passes.
                if (System.currentTimeMillis() - lastQueryTime < 3000) {
                    SophixUtils.report(mPatchLoadStatusStub, 19, "two consecutive request should not short then 3s.");
                    return;
                }

                // Updated only after every check has passed, so rejected calls do not extend the
                // wait.
                lastQueryTime = System.currentTimeMillis();

                //记录是否是域名类型
                saveHpatchType(0, true);
                SophixUtils.report(mPatchLoadStatusStub, 0, "ready to start.");
                // The request carries the currently applied patch version.
                ReqParams patchRequestParams = getReqParams(mPatchVersion);

                patchRequester.requestPatch(patchRequestParams, mPatchLoadStatusStub);
            }
        });
    }

    /**
     * 二维码查询并加载补丁
     *
     * @param qrCode   二维码
     * @param callback 状态回调接口
     */
    public void queryPatchByQR(final String qrCode, final IPatchStatusCallback callback) {

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Same initialization and device checks as the remote query, but with no
                // main-process or throttle check, and results go to the caller's callback instead
                // of the registered stub.
                if (!initialized) {
                    SophixLogger.error("SophixManager", "queryPatchByQR", "didn't initialize hotfix sdk or initialize fail.");
                    SophixUtils.report(callback, 2, "didn't initialize hotfix sdk or initialize fail.");
                    return;
                }
                if (!DeviceSupport.isSupported()) {
                    SophixLogger.warn("SophixManager", "queryPatchByQR", "current device does't support hotfix.");
                    SophixUtils.report(callback, 4, "current device does't support hotfix.");
                    return;
                }

                //记录补丁类型
                saveHpatchType(1, true);
                // Patch type 1 is recorded before PatchRequester takes over the QR lookup.
                SophixUtils.report(callback, 0, "ready to start.");
                patchRequester.queryByQR(qrCode, callback);
            }
        });
    }


    /**
     * 设置aes密钥
     */
    public SophixManager setAesKey(String aesKey) {
        // Passed straight to PatchRequester; returns this so setters can be chained.
        patchRequester.setAesKey(aesKey);
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.mAppVersion = appVersion;
        return this;
    }

    public SophixManager setContext(Application context) {
        // Stored in the static field, so the Application stays shared by all methods.
        sApp = context;
        return this;
    }

    /**
     * set debuggable or not
     *
     * @param enableDebug true if debuggable, false if not debuggable
     */
    public SophixManager setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
        // The logger gets the same flag, so logging follows the debug setting.
        SophixLogger.setDebug(this.enableDebug);
        return this;
    }

    /**
     * 注册补丁加载状态监听
     */
    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        // initialize passes the stub held at that moment to loadPatches, so the listener must be
        // set before initialize to receive results of the launch-time load.
        mPatchLoadStatusStub = new PatchLoadStatusStub(listener);
        return this;
    }
}
