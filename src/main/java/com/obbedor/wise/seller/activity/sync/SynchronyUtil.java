/*
 * Runs offline synchronisation of the local SQLite database with the server, and keeps the
 * per-user switch that enables it. firstSync asks the server whether all data may be downloaded.
 * If yes, it starts UpDateDataIntentService; if not, it shows a duration picker, and confirming
 * the picker starts a background thread that runs performSync: post to the sync endpoint, download
 * the zip at the returned URL, unzip it and copy it over the local db file. updateAndRemoveDB
 * works on an existing db: it uploads offline rows, applies any returned changes, then deletes the
 * db file. The singleton's canDownloadAll, selectedMonth and selectDialog fields carry state
 * between these steps. The static helpers store the enable flag in shared preferences and build
 * the incremental sync connection.
 */
package com.obbedor.wise.seller.activity.sync;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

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
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.ResultCallBack;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.service.UpDateDataIntentService;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.ConfirmDialog;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.main.newfunction.INewFunction;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;
import com.obbedor.wise.seller.activity.sync.view.SyncBaseDialog;
import com.obbedor.wise.seller.activity.sync.view.SyncFailureDialog;
import com.obbedor.wise.seller.activity.sync.view.SyncSelectCountDialog;
import com.obbedor.wise.seller.event.SyncSettingEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one sync at a time; the single instance is reused, so fields from an earlier
 * sync stay until they are overwritten.
 */
public class SynchronyUtil {

    /**
     * Created lazily by getInstance; null until the first call.
     */
    private static SynchronyUtil instance;
    /**
     * The dialog now shown, either the duration picker or a failure dialog; onSelectCountConfirmed
     * casts it to SyncSelectCountDialog, so it must still be the picker when the start button is
     * pressed.
     */
    private SyncBaseDialog selectDialog;
    /**
     * Set by firstSync from the server's answer, sent as the CanDownloadAll header (1 or 0) by
     * openDownloadStream, and readable through isCanDownloadAll.
     */
    private boolean canDownloadAll = false;
    /**
     * Reset to 0 by firstSync and, in this class, only read for a log line in openDownloadStream.
     */
    private int syncProgress = 0;
    /**
     * 记录用户选择的同步时长
     */
    private String selectedMonth;


    /**
     * Private, so instances come only from getInstance.
     */
    private SynchronyUtil() {

    }


    /**
     * 单例模式获取该类的实例
     */
    public static SynchronyUtil getInstance() {
        // Double-checked: the unlocked test skips the lock once the instance exists, and the
        // second test inside the lock stops two threads that both saw null from creating two
        // instances.
        if (null == instance) {
            synchronized (SynchronyUtil.class) {
                if (null == instance) {
                    instance = new SynchronyUtil();
                }
            }
        }
        return instance;
    }


    /**
     * Only asks the server whether this user may download all data, then branches on the answer;
     * nothing is downloaded here.
     */
    public void firstSync(final Context context) {
        syncProgress = 0;
        JSONObject info = new JSONObject();
        try {
            // If put fails, the request is still sent, without UserId.
            info.put("UserId", UserLoginInfo.getInstances().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance(context).request(new ResultCallBack() {
            // Any request failure shows the same network failure dialog; the error content is not
            // examined.
            @Override
            public void onError(JSONObject rb) {
                selectDialog = new SyncFailureDialog(context);
                selectDialog.show();
                ((SyncFailureDialog) selectDialog).setTipText("同步失败！请检查您的网络后重试！");
            }

            @Override
            public void onSuccess(JSONObject resultBusiness) throws JSONException {
                // getJSONObject and getBoolean throw JSONException when Data or CanDownloadAll is
                // missing, and onSuccess passes that exception up to its caller.
                boolean canDownloadAll = resultBusiness.getJSONObject("Data").getBoolean("CanDownloadAll");
                // 判断是否有剩余数量，生成不同的提示弹框
                if (canDownloadAll) {
                    //如果能同步全部
                    SynchronyUtil.this.canDownloadAll = true;
                    AndroidUtil.showToast("开始同步数据");
                    context.startService(new Intent(context, UpDateDataIntentService.class));
                    // Only contexts that implement INewFunction get the progress notification;
                    // others see just the toast.
                    if (context instanceof INewFunction) {
                        ((INewFunction)context).showNotification();
                    }
                } else {
                    //如果不能同步全部，则选择时长。
                    SynchronyUtil.this.canDownloadAll = false;
                    // The download now waits for the user; startSyncThread runs only once the
                    // picker's start button is pressed.
                    showSelectCountDialog(context);
                }
            }
        }, info, "syn/checkCanDownloadAllData");
    }

    /**
     * 弹出框选择同步时长框
     */
    private void showSelectCountDialog(Context context) {
        //选择条数弹出框
        selectDialog = new SyncSelectCountDialog(context);

        //开始同步事件
        ((SyncSelectCountDialog) selectDialog).setOnClickStartSyncListener(view -> onSelectCountConfirmed(context, view));

        //展示
        selectDialog.show();
    }


    /**
     * 点击开始确定
     */
    void onSelectCountConfirmed(Context context, View dialog) {
        //记录下选择的months
        selectedMonth = ((SyncSelectCountDialog) selectDialog).getSelectMonth();
        //开启线程进行同步
        startSyncThread(context);
        //状态栏显示进度条
        if (context instanceof INewFunction) {
            ((INewFunction)context).showNotification();
        }

    }

    /**
     * 开启线程，进行同步
     */
    private void startSyncThread(Context context) {
        // The toast is shown on the calling thread, before the worker thread starts.
        AndroidUtil.showToast("开始同步数据");
        // Network and file work run off the main thread; UI changes after a failure are posted
        // back to the main looper.
        new Thread(() -> {
            try {
                // The context must be a BaseActivity. Any exception, including a failed cast, ends
                // this thread and shows the failure dialog on the main thread.
                performSync((BaseActivity) context);
            } catch (Exception e) {
                e.printStackTrace();
                // Dialogs must be created and shown on the main thread, hence the Handler bound to
                // the main Looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    selectDialog = new SyncFailureDialog(context);
                    selectDialog.show();
                    ((SyncFailureDialog) selectDialog).setTipText("同步失败！请检查您的网络后重试！");
                });
            }
        }).start();
    }

    /**
     * 真正开始同步
     */
    private void performSync(BaseActivity activity) throws Exception {

        // The three steps run in order, each feeding the next; an exception in any of them skips
        // the rest and reaches the catch in startSyncThread.
        InputStream is = openDownloadStream(activity);
        JSONObject dbFileInfo = downloadDbFile(is, activity);
        replaceLocalDb(dbFileInfo, activity);
    }

    /**
     * Checks that the server is reachable, then opens a first-sync POST and returns the response
     * body stream, which downloadDbFile reads to the end.
     */
    private InputStream openDownloadStream(BaseActivity activity) throws Exception {
        CheckNetTask checkNetTask = new CheckNetTask();
        // Called directly rather than through execute, so the check runs on this worker thread and
        // its result is available at once.
        Boolean canConnection = checkNetTask.doInBackground("首次同步判断网络状况");

        if (!canConnection) {
            // When the sync came from login, the flag is cleared and the activity is asked to show
            // the re-login alert; the exception below still ends the sync.
            if (LoginActivity.isLoginSyc) {
                LoginActivity.isLoginSyc = false;
                activity.sendMessageToActivity("", MessageType.ReLoginAlert);
            }
            throw new Exception("服务器不可链接");
        }

        URL mURL;
        HttpURLConnection uc;
        mURL = new URL(APPConstants.WEB_ROOT + "SqlLite/UploadSqlLiteDB4");

        uc = (HttpURLConnection) mURL.openConnection();
        // 5 * 60 * 1000 = 300000 ms, five minutes, and it applies to connecting only.
        uc.setConnectTimeout(5 * 60 * 1000);

        uc.setDoInput(true);
        uc.setRequestMethod("POST");
        // A first sync sends this fixed early DownLoadTime and IsFirstSyn 1;
        // getSyncHttpURLConnection sends the time stored in the db and IsFirstSyn 0.
        uc.addRequestProperty("DownLoadTime", "1999-01-01 00:00:00");
        uc.addRequestProperty("IsFirstSyn", "1");
        uc.addRequestProperty("CanDownloadAll", canDownloadAll ? "1" : "0");
        // performSync is reached only from onSelectCountConfirmed, which sets selectedMonth just
        // before, so this is the duration the user picked.
        uc.addRequestProperty("DownloadDateLength", selectedMonth);
        uc.addRequestProperty("ZipType", "1");
        uc.addRequestProperty("ClientType", "Android");
        // A new random id for each request.
        uc.addRequestProperty("transNo", UUID.randomUUID().toString());
        uc.addRequestProperty("AppVersion", AndroidUtil.getAppVersionName(activity));
        uc.addRequestProperty("UserId", UserLoginInfo.getInstances().getUserId());
        uc.addRequestProperty("ContactId", UserLoginInfo.getInstances().getContactId());
        uc.addRequestProperty("SOBId", UserLoginInfo.getInstances().getSobId());
        // setRequestProperty replaces any earlier Token value, while addRequestProperty appends
        // another one.
        uc.setRequestProperty("Token", UserLoginInfo.getInstances().getToken());
        uc.addRequestProperty("VersionCode", BaseActivity.baseContext.getResources().getString(R.string.version_code));
        uc.addRequestProperty("DataVer", APPConstants.DATA_BASE_VER);
        uc.addRequestProperty("IsOpenMultiWarehouse", "" + UserLoginInfo.getInstances().getIsOpenMultiWarehouse());
        uc.addRequestProperty("IsCompressBackData", Boolean.toString(true));
        uc.setRequestProperty("content-type", "application/octet-stream");
        uc.addRequestProperty("DataType", "3");
        uc.addRequestProperty("FileName", UserLoginInfo.getInstances().getTempDbName());
        LogUtil.d("全量同步Http请求header为", uc.getRequestProperties().toString());

        // Sends the request and blocks until the response arrives; an HTTP error status makes this
        // throw, which ends the sync.
        InputStream inputStream = uc.getInputStream();

        LogUtil.d("同步结束", String.format(Locale.getDefault(), "当前进度为%d", syncProgress));
        return inputStream;
    }

    /**
     * Parses the JSON answer from is, downloads the zip at Data.SqlLiteUrl into the cache
     * directory as Data.DownDBFileName, and returns the saved path plus the expected db file name.
     */
    private JSONObject downloadDbFile(InputStream is, BaseActivity activity) throws Exception {
        OutputStream os = null;
        InputStream input = null;

        // Reads the whole response into memory before parsing it.
        String getStr = StringUtil.inputStream2String(is);
        JSONObject json = new JSONObject(getStr);

        // IsSuccess false ends the sync, and a missing IsSuccess makes getBoolean throw, which
        // also ends it.
        if (!json.getBoolean(BusinessData.RP_IsSuccess)) {
            throw new Exception("同步失败");
        }

        JSONObject getObj = json.getJSONObject("Data");
        String db_url = getObj.getString("SqlLiteUrl");
        String downDBFileName = getObj.getString("DownDBFileName");

        LogUtil.d("db_url", db_url);

        // Creates the cache directory, and any missing parents, before the file is written into
        // it.
        File file = new File(activity.getCachePath());
        if (!file.exists()) {
            file.mkdirs();
        }

        try {
            URL url = new URL(db_url);
            URLConnection connection = url.openConnection();
            // Same five-minute connect timeout as the sync request.
            connection.setConnectTimeout(5 * 60 * 1000);
            input = connection.getInputStream();
            File saveFile = new File(
                    activity.getCachePath() + downDBFileName);
            // The trailing separator makes the prefix test exact: with cache dir /a/cache, a file
            // /a/cache2/x would pass a test against /a/cache but fails the test against /a/cache/.
            String cacheDirPath = file.getCanonicalPath();
            if (!cacheDirPath.endsWith(File.separator)) {
                cacheDirPath = cacheDirPath + File.separator;
            }
            // A server-supplied name such as ../x resolves outside the cache directory and is
            // rejected before anything is written.
            if (!saveFile.getCanonicalPath().startsWith(cacheDirPath)) {
                throw new Exception("同步失败");
            }
            if (!saveFile.exists())
                saveFile.createNewFile();
            os = new FileOutputStream(saveFile);
            // Copies in 10240-byte chunks; read returns -1 only at end of stream, and temp is the
            // count actually read, so a short read writes only those bytes.
            byte buffer[] = new byte[10240];
            int temp;

            while ((temp = input.read(buffer)) != -1) {
                os.write(buffer, 0, temp);
            }

            os.flush();

            JSONObject rs = new JSONObject();
            rs.put("FilePath", saveFile.getPath());
            // Assumes the archive holds the db under the same base name: for sync123.zip the
            // result names sync123.db. replace changes every ".zip" in the name.
            rs.put("FileName", downDBFileName.replace(".zip", ".db"));
            return rs;
        } catch (Exception e) {
            throw e;
        } finally {
            // Closed in finally, so the file and the connection stream are released on success and
            // on failure alike; os is closed first.
            if (os != null) {
                os.close();
            }

            if (input != null) {
                input.close();
            }
        }
    }

    /**
     * Unzips the downloaded archive, replaces the live database file with the unzipped one,
     * reopens the database and saves its DownLoadTime as the last update time.
     */
    private void replaceLocalDb(JSONObject dbFileInfo, BaseActivity activity) throws IOException, JSONException {
        // 解压缩下载文件，得到db文件。
        ZipManager.releaseZipToFile(dbFileInfo.getString("FilePath"), activity.getCachePath());

        // The database handle, if any (turning sync off drops it), is closed before its file is
        // overwritten. initDB() then reopens the copied file, so this close/copy/init order must
        // hold.
        DBHelper.clearDB();
        // The unzipped db is read from the file/ subfolder of the cache path, under the name that
        // downloadDbFile derived.
        String sourceFileName = activity.getCachePath() + "file/" + dbFileInfo.getString("FileName");
        String targetFileName = DBHelper.getDbFilePath();

        // 下载成功，则拷贝zip解压后的db覆盖到原db。
        try {
            // initDB runs in finally, so the database is reopened even if the copy throws; the
            // exception still propagates afterwards.
            FileUtil.copyFile(new File(sourceFileName), new File(targetFileName));
        } finally {
            // 重新创建DB
            DBHelper.initDB();
        }

        // 查询出数据库文件内的DownloadTime
        JSONObject downloadTimeJson = DBHelper.queryJSONObject(
                "select value from cp_sys_config_m where key = 'DownLoadTime'",
                null);
        // The time is saved only when the config row exists; a missing row leaves the previously
        // saved time in place.
        if (downloadTimeJson != null && downloadTimeJson.has("Value"))
            AndroidUtil.saveUpdateDBTime(downloadTimeJson.getString("Value"));

    }

    /**
     * 得到此类中保存的是否能下载全部的标识
     */
    public boolean isCanDownloadAll() {
        return this.canDownloadAll;
    }


    /**
     * Acts only in offline mode when the last sync is more than seven days old: it starts a
     * network check and shows a reminder whose confirm button calls onStartSyncConfirm, while the
     * decline button has no listener.
     */
    public static void checkHasNoSyncData(final BaseActivity activity) {
        if (!BusiUtil.isOnlinePattern() && AndroidUtil.hasMoreThan7DaysNotSynced()) {
            CheckNetTask checkNetTask = new CheckNetTask();
            // execute runs the check asynchronously; this method does not wait for its result.
            checkNetTask.execute("过多数据未同步检查网络");
            Dialog d = new ConfirmDialog(activity,
                    "友情提示",
                    "您超过一周未进行过同步，这可能导致数据出错或同步异常，为保证您的数据安全，请尽快联网同步。",
                    "立即同步",
                    (dialog, which) -> onStartSyncConfirm(activity, dialog, which),
                    "下次吧", null, false);

            d.show();
        }

    }




    /**
     * 开始同步，弹出框确定按钮
     */
    static final void onStartSyncConfirm(final BaseActivity activity, DialogInterface dialog, int which) {
        // The dialog stays open when the server is unreachable, so the user can press again once
        // the network is back.
        if (JoyinWiseApplication.isServer_can_connection()) {
            activity.showToastMessage("开始同步");
            activity.startService(new Intent(activity, UpDateDataIntentService.class));
            dialog.dismiss();
        } else
            activity.showToastMessage("请检查网络");
    }


    /**
     * Fetches all system config entries and applies only IsOpenIO: a value of 1 turns it on, any
     * other number turns it off, and Integer.valueOf throws on a non-numeric value.
     */
    public static void updateConfig(final BaseActivity activity) {
        AsyncRequestUtil.getInstance(activity).request(response -> {
            JSONArray data = response.getJSONArray("Data");
            // Entries with any other ConfigCode are ignored.
            for (int i = 0; i < data.length(); i++) {
                JSONObject singleData = data.getJSONObject(i);
                String strKey = singleData.getString("ConfigCode");
                String strValue = singleData.getString("ConfigValue");
                if (strKey.equals("IsOpenIO")) {
                    UserLoginInfo.getInstances().setIsOpenIO(Integer.valueOf(strValue) == 1);
                }
            }
        }, new JSONObject(), APPUrl.URL_QueryAllSysConfig);
    }

    /**
     * 获取是否开启同步
     *
     * @return 是否开启同步
     */
    public static boolean isOpenSync(BaseActivity context) {

        //兼容新老版本的处理
        //判断userLoginName对应的值
        boolean openSyncAndroid = BusiUtil.getSharedPreferencesValue(context, UserLoginInfo.getInstances().getUserLoginName() + "_synchronous", false);
        //判断sobId对应的值
        boolean openSyncIos = BusiUtil.getSharedPreferencesValue(context, UserLoginInfo.getInstances().getSobId() + "_synchronous", false);

        // Sync counts as enabled if either key holds true, whether it was saved under the login
        // name or under the SOBId; both default to false.
        return openSyncAndroid || openSyncIos;
    }

    /**
     * Reads a single key built from the given prefix: s = "u1" reads u1_synchronous, with false as
     * default.
     */
    public static boolean isOpenSync(BaseActivity context, String s) {
        return BusiUtil.getSharedPreferencesValue(context, s + "_synchronous", false);
    }

    /**
     * Writes the same value under both keys that isOpenSync reads, then posts a SyncSettingEvent,
     * so subscribers hear of the change only after it is stored.
     */
    public static void setOpenSync(Context context, boolean isOpenSync) {
        String userLoginName = UserLoginInfo.getInstances().getUserLoginName();
        String sobId = UserLoginInfo.getInstances().getSobId();

        //保存sobId对应的值
        BusiUtil.setSharedPreferencesValue(context, sobId + "_synchronous", isOpenSync);
        //保存userLoginName对应的值
        BusiUtil.setSharedPreferencesValue(context, userLoginName + "_synchronous", isOpenSync);

        EventBus.getDefault().post(new SyncSettingEvent(isOpenSync));
    }


    /**
     * Tells whether any choice was stored for the current SOBId, whatever its value; the
     * login-name key is not checked.
     */
    public static boolean hasOpenSyncRec(BaseActivity context) {
        SharedPreferences sha = context.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
        String sobId = UserLoginInfo.getInstances().getSobId();
        return sha.contains(sobId + "_synchronous");
    }


    /**
     * Builds, without connecting, the POST for an incremental sync, with DownLoadTime and
     * CreateDownloadDate taken from the local config table. The caller must add DataType and
     * FileName and write the body before reading the response, as uploadOfflineData and
     * updateAndRemoveDB do.
     */
    public static HttpURLConnection getSyncHttpURLConnection(BaseActivity activity) throws IOException, JSONException {
        // 查询本地数据库最新时间
        JSONObject downloadTimeJson = DBHelper.queryJSONObject(
                "select value from cp_sys_config_m where key = 'DownLoadTime'",
                null);
        // Kept in a static field of UpdateDBActivity. It defaults to the same fixed early time a
        // first sync uses when the row is missing or blank.
        UpdateDBActivity.downloadTime = "1999-01-01 00:00:00";
        if (downloadTimeJson != null && downloadTimeJson.has("Value")) {
            String downloadTimeStr = downloadTimeJson.getString("Value");
            // A blank value counts as missing, so the default stays.
            if (downloadTimeStr.trim().length() > 0)
                UpdateDBActivity.downloadTime = downloadTimeJson.getString("Value").trim();
        }

        //查询本地记录创建下载DB的日期
        JSONObject dbDownloadDateJson = DBHelper.queryJSONObject(
                "select value from cp_sys_config_m where key = 'CreateDownloadDate'",
                null);
        // Sent as an empty header when the row is missing or blank.
        String createDownloadDate = "";
        if (dbDownloadDateJson != null && dbDownloadDateJson.has("Value")) {
            String createDownloadDateStr = dbDownloadDateJson.getString("Value");
            if (createDownloadDateStr.trim().length() > 0)
                createDownloadDate = dbDownloadDateJson.getString("Value").trim();
        }


        // 创建同步请求连接
        URL url;
        HttpURLConnection uc;
        url = new URL(APPConstants.WEB_ROOT + "SqlLite/UploadSqlLiteDB4");

        uc = (HttpURLConnection) url.openConnection();
        uc.setConnectTimeout(5 * 60 * 1000);

        uc.setDoInput(true);
        // Needed because the offline data is written as the request body later, through
        // getOutputStream.
        uc.setDoOutput(true);
        uc.setRequestMethod("POST");
        uc.addRequestProperty("DownLoadTime", UpdateDBActivity.downloadTime);
        uc.addRequestProperty("CreateDownloadDate", createDownloadDate);
        uc.addRequestProperty("ZipType", "1");
        uc.addRequestProperty("ClientType", "Android");
        uc.addRequestProperty("transNo", UUID.randomUUID().toString());
        uc.addRequestProperty("AppVersion", AndroidUtil.getAppVersionName(activity));
        uc.addRequestProperty("VersionCode", activity.getResources().getString(R.string.version_code));
        uc.addRequestProperty("DataVer", APPConstants.DATA_BASE_VER);
        uc.addRequestProperty("UserId", UserLoginInfo.getInstances().getUserId());
        uc.addRequestProperty("ContactId", UserLoginInfo.getInstances().getContactId());
        uc.addRequestProperty("SOBId", UserLoginInfo.getInstances().getSobId());
        uc.addRequestProperty("IsOpenMultiWarehouse", "" + UserLoginInfo.getInstances().getIsOpenMultiWarehouse());

        uc.setRequestProperty("content-type", "application/octet-stream");
        uc.setRequestProperty("Token", UserLoginInfo.getInstances().getToken());
        uc.addRequestProperty("IsCompressBackData", "true");
        //标记为非首次同步
        uc.addRequestProperty("IsFirstSyn", "0");

        LogUtil.d("Http请求header为", uc.getRequestProperties().toString());
        return uc;
    }


    /**
     * Returns a cold Observable, so nothing runs until it is subscribed. It emits 1 on start and 2
     * after the server accepted the upload and any returned data was applied, then completes once
     * the local db is deleted; every failure ends it with onError instead.
     */
    public Observable<Integer> updateAndRemoveDB(final BaseActivity activity) {
        // Set as soon as the Observable is built, before any subscription.
        APPConstants.isUpLoadingOffLineData = true;
        return Observable.create((ObservableEmitter<Integer> e) -> {
            e.onNext(1);
            // With no connection, the login flag is cleared without the alert that
            // openDownloadStream shows, and the stream fails with a ConnectException.
            if (!CheckNetTask.canConnectServer()) {
                if (LoginActivity.isLoginSyc) {
                    LoginActivity.isLoginSyc = false;
                }
                e.onError(new ConnectException("NotConnectServer"));
            } else {
                try {
                    HttpURLConnection uc = getSyncHttpURLConnection(activity);
                    // The upload must come before getInputStream, which sends the request; headers
                    // cannot be added once the body is being written.
                    uploadOfflineData(uc);

                    // 返回数据
                    InputStream response = uc.getInputStream();
                    String getStr = StringUtil.inputStream2String(response);
                    JSONObject json = new JSONObject(getStr);
                    if (json.getBoolean(BusinessData.RP_IsSuccess)) {
                        //后台是否传回了同步数据。
                        JSONObject dataJOSN_ = json.getJSONObject("Data");
                        String dataType = dataJOSN_.getString("DataType");
                        // Any other DataType skips the table loop, but the db is still deleted
                        // below.
                        if ("2".equals(dataType)) {//DataType为2时，返回数据中带有同步数据
                            JSONObject sysDataJSON_ = new JSONObject(dataJOSN_.getString("DataJson"));
                            LogUtil.show("同步返回数据:", sysDataJSON_.toString());
                            if (sysDataJSON_.length() > 0) {
                                // Tables are applied in getTableInfoList order; each entry gives
                                // the table name, lowercased to match the JSON keys, and the
                                // isDelete flag passed on.
                                for (String[] arr : UpdateDBActivity.getTableInfoList()) {
                                    String tableName = arr[0].toLowerCase();
                                    String isDelete = arr[1];
                                    if (sysDataJSON_.has(tableName)) {
                                        JSONArray syncJsonArray = sysDataJSON_.getJSONArray(tableName);
                                        UpdateDBActivity.sysDataJSON(syncJsonArray, tableName, isDelete);
                                    }
                                }
                            }
                        }

                        e.onNext(2);
                        // The short pause happens only after a successful delete, before
                        // completion is signalled.
                        if (deleteLocalDb()) {
                            Thread.sleep(500);
                            e.onComplete();
                        } else
                            e.onError(new Throwable("CanNotDeleteDBFile"));

                    } else {
                        e.onError(new Throwable("CanNotUpdateDate"));
                    }
                } catch (Exception e1) {
                    // Any exception in upload, parsing or applying the data ends the stream with
                    // the same CanNotUpdateDate error, and the cause is not passed on.
                    e.onError(new Throwable("CanNotUpdateDate"));
                }
            }
        });
    }

    /**
     * Closes the database handle first so its file can be removed, then deletes the db file and
     * its -journal file; the download record is cleared only when the db file was found.
     */
    private boolean deleteLocalDb() {
        DBHelper.clearDB();
        boolean dbFileDeleteStatus = false;
        String dbFullPath = DBHelper.getDbFilePath();
        File dbFile = new File(dbFullPath);
        if (dbFile.exists() && dbFile.isFile()) {
            dbFileDeleteStatus = dbFile.delete();
            AndroidUtil.clearDbDownloadRecord();
        }
        String journalFileFullPath = dbFullPath + "-journal";
        File journalFile = new File(journalFileFullPath);
        // A missing journal file counts as deleted.
        boolean journalFileDeleteStatus = !journalFile.exists();
        if (journalFile.exists() && journalFile.isFile()) {
            journalFileDeleteStatus = journalFile.delete();
        }
        // The result is true only when the db file existed and was deleted, and its "-journal"
        // file, if there is one, was deleted too. Otherwise the caller reports CanNotDeleteDBFile.
        return dbFileDeleteStatus && journalFileDeleteStatus;
    }

    /**
     * Writes the offline changes as the request body and sets the matching DataType header. Above
     * Date_Up_Sql_Max_Line rows they go as a zipped temporary db file (DataType 1); otherwise they
     * go as a JSON array (DataType 3), which is empty when there are no rows.
     */
    private void uploadOfflineData(HttpURLConnection uc) throws IOException, JSONException {
        int count = DBHelper.getOffLineDataCount();
        if (count > APPConstants.Date_Up_Sql_Max_Line) {
            String upDBName = DBHelper.createUpTempDbFile();
            // Drops the last three characters: for a name such as up123.db this gives up123, the
            // fragment passed to the zip helper.
            String SQLiteName = upDBName.substring(0, upDBName.length() - 3);
            // The current time in milliseconds names the zip file.
            String zipFileName = DBHelper.PATH + new Date().getTime() + ".zip";
            ZipManager.createZipByFileNameContains(DBHelper.PATH, SQLiteName, zipFileName);
            File upZipFlie = new File(zipFileName);
            //需要上传
            FileInputStream is = new FileInputStream(upZipFlie);
            try {
                byte[] buffer = new byte[10240];
                // Headers are added before getOutputStream, after which the request headers can no
                // longer change.
                uc.addRequestProperty("DataType", "1");
                uc.addRequestProperty("FileName", upDBName);
                BufferedOutputStream outs = new BufferedOutputStream(uc.getOutputStream());
                int read = 0;
                while ((read = is.read(buffer, 0, buffer.length)) > 0) {
                    outs.write(buffer, 0, read);
                }
                outs.flush();
            } finally {
                is.close();
            }
            // The zip and the temporary db are deleted after the body has been written.
            FileUtil.delete(zipFileName);
            FileUtil.delete(DBHelper.PATH + upDBName);
        } else {
            JSONArray upData = new JSONArray();
            if (count > 0)
                upData = DBHelper.createUpTempDbJson();
            uc.addRequestProperty("DataType", "3");
            uc.addRequestProperty("FileName", UserLoginInfo.getInstances().getTempDbName());
            BufferedOutputStream outs = new BufferedOutputStream(uc.getOutputStream());
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            outs.write(upData.toString().getBytes(), 0, upData.toString().getBytes().length);
            outs.flush();
        }
    }


    /**
     * 显示弹出框，问客户要不要开启离线同步？
     */
    public void showOpenSyncDialog(final BaseActivity activity) {
        // Confirming stores true and starts a first sync; declining stores false and shows the
        // notification.
        activity.confirm("您是否需要开启离线同步？",
                "离线同步开启后，系统将同步数据（如商品、单据）至本地，方便您在网络环境不佳时，可使用 兼容模式 登录并进行开单及查询操作；但开启同步可能对手机性能产生一定影响。",
                "离线同步提醒", "开启离线同步", "暂不开启",

                (dialog, which) -> {
                    //点击开启同步
                    onEnableSyncConfirm(activity, dialog, which);
                }
                ,

                (dialog, which) -> {
                    //点击不开启
                    onDisableSyncConfirm(activity, dialog, which);
                }
        );
    }

    /**
     * 开启同步，并进行首次同步
     */
    final void onEnableSyncConfirm(BaseActivity activity, DialogInterface dialog, int which) {
        // The flag is stored before the first sync starts.
        setOpenSync(activity, true);
        firstSync(activity);
    }

    /**
     * 不开启同步，显示通知
     */
    static final void onDisableSyncConfirm(BaseActivity activity, DialogInterface dialog, int which) {
        // Storing false means hasOpenSyncRec now reports that a choice was made.
        setOpenSync(activity, false);
        if (activity instanceof INewFunction) {
            ((INewFunction)activity).showNotification();
        }
    }
}
