/*
 * Shared base screen for the app's activities: it holds process-wide session flags, permission
 * menu ids and static references to the current screen, which helper code uses when it has no
 * context of its own. onCreate restores saved login data, creates the BaseActivityHandler through
 * which business classes post results back via sendMessageToActivity, and starts a 20-second
 * offline-sync check once per process. It also supplies dialog helpers, cache paths, sliding-menu
 * setup, logout and exit, and an APK self-update flow that runs updateAppVersion, then
 * updateVersion, then DownloadTask, then installApk. Static fields are shared by every screen, so
 * a value set on one screen is seen by the next until logout resets it or the process ends.
 */
package com.obbedor.app.core.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import com.obbedor.wise.seller.activity.h5.H5HotFixUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.LocalUserInfo;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.ResultCode;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.SystemBarTintManager;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.db.BaseLDBusiness;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.handler.BaseActivityHandler;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.service.DataNetSynIntentService;
import com.obbedor.app.core.service.UpDateDataIntentService;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.ExchangeServiceDialog;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.login.LoginUtil;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.pyg.PYGActivity;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;
import com.obbedor.wise.seller.activity.sync.OfflineTipActivity;
import com.obbedor.wise.seller.activity.sync.SynchronyUtil;
import com.obbedor.wise.seller.business.IntegralBusiness;
import com.obbedor.wise.seller.business.PYGBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalePayBusiness;
import com.obbedor.wise.seller.order.marketing.ProductRelevanceAdapter;
import com.obbedor.wise.seller.views.MainTopBarView;
import com.obbedor.wise.seller.views.MainTopNoSearchBarView;
import com.umeng.message.PushAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate reads mustLogin. A screen that may open without a logged-in user must clear it before
 * calling super.onCreate, or the saved login info is reloaded from preferences.
 */
public class BaseActivity extends FragmentActivity {

    public static final String PARAM_TO_ClassType = "classType";

    public static final String TO_AddPage = "AddPage";
    public static final String TO_EditPage = "EditPage";

    /**
     * Both values are rewritten by getPhoneSize in every onCreate. They hold the default display's
     * size in pixels as seen by the last screen created.
     */
    public static int PHONE_WIDTH;
    public static int PHONE_HEIGHT;

    public static String productType;

    public String subclassType;

    public final static int SENSOR_SHAKE = 10;

    protected final String productMenuId = "140101";
    private final int RequestCode = 1001;

    /**
     * Both keys are built when the instance is constructed, so they carry the contact id of
     * whoever is logged in at that moment. initSignStatus reads CurrentMonthKey from shared
     * preferences to avoid a server query.
     */
    public String SignKey = "SignKey_" + UserLoginInfo.getInstances().getContactId();
    public String CurrentMonthKey = "CurrentMonthKey_" + UserLoginInfo.getInstances().getContactId();
    public Button btn_sign;

    /**
     * Created in onCreate on the creating thread's looper. onPause and onDestroy clear it, and
     * sendMessageToActivity sends nothing while it is still null.
     */
    protected BaseActivityHandler callbackHandler;
    /**
     * onCreate, onStart and onRestart overwrite baseContext and baseAct, so they point at the
     * screen that last reached one of those callbacks. thisObj is set only in onCreate and
     * onRestart. Static helpers such as the installers, cancleUpdate and the version dialogs act
     * through these references.
     */
    public static Context baseContext = null;
    public static BaseActivity baseAct = null;
    public static Object thisObj = null;

    public static boolean isFirstShow = true;

    public boolean mustLogin = true; //是否必须在登录状态

    public SensorManager sensorManager;

    public View menuroot = null;
    public int FeedCount = 0;

    public SaleAndStorageBusiness saleAndstorageBusiness = null;
    public CommonBusiness commonBusiness = null;

    public static Class<?> Main_Menu_Class = MainWithFragmentsActivity.class;

    public boolean isRefreshing = false; //是否刷新


    /**
     * onStart adds each screen once. onDestroy, the back key and finishHisAct remove screens. A
     * copy-on-write list lets finishHisAct iterate over a snapshot while screens remove
     * themselves.
     */
    public static List<Activity> activityList = new CopyOnWriteArrayList<Activity>();

    public static boolean IsNoShowRedIcon = false;

    public static boolean IsDialogShow = false;

    /** 网页选图时是否只拍照（"0" 为只拍照），由网页设置 */
    public static String onlyPhoto = "";
    /** 网页调起扫码的上次时间，防止重复调起 */
    public static long lastShowScanTime = 0;
    /** 网店是否已设置支付方式、出库仓库（1 为已设置） */
    public static int isSetPayWay = 0;
    public static int isSetWarehouse = 0;

    /**
     * canChangeStore and isCanDoBusi read this value. With 2, edits are refused with the
     * sob_can_not_edit message. With 3, the account set counts as locked and users with add
     * permission on invMenuId are offered the inventory-count screen to unlock it. Any other value
     * allows the operation.
     */
    public static int state = 1;
    public static int sob_state = 1;

    public static String fileName = "";

    public static List<Map<String, Object>> BorrowListData = new ArrayList<Map<String, Object>>();

    public static JSONArray warehouseArray = null;

    public static JSONArray snJSONArray = null;
    public static JSONArray snJSONArrayPerMerchandise = null;

    public static List<Map<String, Object>> selectedSerialIdList = null;
    public static List<Map<String, Object>> perSelectedSerialIds = null;

    public static boolean isOpenSn = false;

    public static int isOpenSaleTaxRate = 0;
    public static String defaultSaleTaxRate = "";
    public static int isOpenPurchaseTaxRate = 0;
    public static String defaultPurchaseTaxRate = "";

    public static boolean isLogin = false;

    public static int IsOpenIO = 0;
    /**
     * logout puts this back to 2, so a new session starts from the same default until its settings
     * are queried again.
     */
    public static int MoneyDecimalDigits = 2;

    public static boolean hasNoReadIO = false;
    public static int out_not_read = 0;//未读条数
    public static int in_not_read = 0;//未读条数

    public static String last_read_out_list_time = "";//最后的阅读时间
    public static String last_read_in_list_time = "";//最后的阅读时间

    public static boolean hasNoReadReceivePay = false;

    public static boolean isJustWifi = false;

    // 接收相关的权限，默认为true
    public static boolean IsAcceptIO = true; // 接收出库入库
    public static boolean IsOrderVeliver = true; // 接收进销存提醒
    public static boolean IsOrderVerify = true; // 接收订单确认
    public static boolean IsNightNo = true; // 夜间免打扰
    public static boolean IsAcceptPush = true; // 接收推送

    public static boolean isHidePicture = false; //图片展示权限

    public static String suffixForPush = "";//推送存储的后缀

    public static String suffix = "";
    public static String invMenuId = "100301";
    public static String clientMenuId = "120101";

    public static String saleOrderMenuId = "100100";
    public static String saleMenuId = "100101";//销货

    public static String orderSaleMunuId = "100400"; // 商城

    public static String clearanceMenuId = "110205"; // 快速清账

    public static String PrintSetMenuId = "150101";

    public static String saleReturnMenuId = "100102";//销货退货权限

    public static String buyOrderMenuId = "100200";
    public static String buyMenuId = "100201";//进货
    public static String buyReturnMenuId = "100202";//进货退货

    public static String receiveMenuId = "110201";
    public static String payMenuId = "110202";

    public static String outMenuId = "100307";//出库
    public static String inMenuId = "100308";//入库
    public static String buyReportMenuId = "130101";//购销报表
    public static String internetReport = "130301";
    public static String saleReportMenuId = "130102";//销售排行

    public static String stockReportMenuId = "130103";//库存报表
    public static String busiReportMenuId = "130201";//经营状况表

    public static String profitReportMenuId = "130202";//利润状况表
    public static String emReportMenuId = "130203";//员工业绩报表

    public static String transferMenuId = "100302";
    public static String incomeAndPayMenuId = "110101";//收支情况

    public static String tjActivityMenuId = "160301";//推荐活动
    public static String tcActivityMenuId = "160101";//提成活动

    public static String noticeMenuId = "160401";//通知公告

    public static boolean login_flag = false; //本地登录

    public static Map<String,List<JSONObject>> allSnMap = null;

    public static boolean canNext = false;
    // 套餐是否到期
    public static String payEndDate = "";
    public static int payEndState = 1;
    public static boolean isShowPayEndTip = false;
    public static boolean LoginIsOnLinePattern = true; // 用户登录前的模式；

    public boolean isSearching = false;//是否在搜索界面
    /**
     * logout resets this to 0.
     */
    public static int SysTimes = 0;

    public static String adUrl = "";
    public static String adId = "";
    public static String adImageUrl = "";
    public static String adTitle = "";

    // 允许负库存
    public static boolean isAllowNegativeInventory = false;
    public static boolean isOpenedSharkHelp = true; //是否打开摇一摇帮助界面
    public static boolean IsOpenHelpPage = false; //功能导航页 未开通指引

    public String TAG="TAG";
    public JoyinWiseSensorEventListener sensorEventListener = null;

    public static boolean isLoginFromLocal = false;
    public static boolean hasSyncedManually = false;//是否在手动执行同步操作

    public String inPageTime = "";//进入界面的时间

    /**
     * These static download fields are shared by initDownloadDialog, the DownloadTask thread and
     * fileUploadOrDownloadHandler, so only one update download can be tracked at a time.
     * clearDownload resets them before each new download.
     */
    public static DownloadTask downloadTask = null;
    public static int progress = 0;
    public static Dialog dialog_download = null;
    public static ProgressBar downloadProgressBar = null;
    public static Button btn_yes = null;
    public static TextView titleDown = null;

    public SlidingMenu slidingMenu = null;

    protected IntegralBusiness integralBusiness = null;

    /**
     * showSynDataDialog creates synDialog and synProgressBar and sets the bar from synProgress.
     * synError holds text for the failure case.
     */
    public static Dialog synDialog = null;
    public static ProgressBar synProgressBar = null;
    Handler synDataHandler = new SyncProgressHandler(this);
    public static int synProgress = 0;
    public static String synError = "";

    /**
     * These are cumulative percentages for sync progress. Building the data reaches 15, upload
     * reaches 40, download reaches 65 and completion reaches 100.
     */
    public static int deltaMakeData = 15; //制作同步数据
    public static int deltaUpload = 40; //同步上传 40%
    public static int deltaDownload = 65; //同步下载 65%
    public static int deltaSyn = 100; //同步完成 100%

    /**
     * Static, so closing the offline banner in initOfflineView hides it on every later screen
     * until the process ends.
     */
    public static boolean showOfflineView = true;

    // 版本更新状态：2 可选择升级；3 强制升级
    static int appState = 0;

    /**
     * Writes a logout log entry, clears the in-memory user, finishes every tracked screen and then
     * ends the whole process with System.exit(0). Nothing after System.exit runs, including
     * pending handler messages.
     */
    public static void exitSystem() {
        try {
            new BaseLDBusiness().insertLog("1", "退出账号", "", "", "");
            UserLoginInfo.getInstances().clean();
            finishHisAct();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls finish on every registered screen, then empties the list. Because the list is
     * copy-on-write, the loop is unaffected when a screen's onDestroy later removes itself.
     */
    public static void finishHisAct() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    /**
     * Builds, but does not show, the update-download dialog from the download_dialog layout. The
     * title, bar and install button are stored in static fields so DownloadTask and
     * fileUploadOrDownloadHandler can update them. The bar runs from 0 to 100, and the dialog
     * cannot be cancelled with the back key.
     */
    public static Dialog initDownloadDialog(Activity baseAct, String tip,
                                            String okMsg, String cancelMsg, View.OnClickListener okListener,
                                            View.OnClickListener cancelListener) {

        View layout = baseAct.getLayoutInflater().inflate(R.layout.download_dialog, null);

        dialog_download = new Dialog(baseAct);

        dialog_download.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_download.setContentView(layout);

        titleDown = (TextView) layout.findViewById(R.id.alert_title);

        // A null tip, cancelMsg or okMsg leaves the layout's own text in place.
        if (tip != null) {
            titleDown.setText(tip);
        }

        downloadProgressBar = (ProgressBar) (layout.findViewById(R.id.downloadProgressBar));
        downloadProgressBar.setMax(100);
        downloadProgressBar.setProgress(0);

        Button btn_no = (Button) layout.findViewById(R.id.alert_btn_no);
        if (cancelMsg != null) {
            btn_no.setText(cancelMsg);
        }
        btn_no.setOnClickListener(cancelListener);

        btn_yes = (Button) layout.findViewById(R.id.alert_btn_yes);
        btn_yes.setOnClickListener(okListener);

        if(dialog_download!=null)
        {
            dialog_download.setCancelable(false);
        }

        if (okMsg != null) btn_yes.setText(okMsg);


        return dialog_download;

    }

    /**
     * Sets the cancelled flag and interrupts the thread. DownloadTask checks the flag after each
     * read, so at most one further chunk is taken from the stream before the loop stops.
     */
    public static void stopAllThreed() {
        if (downloadTask != null) {
            downloadTask.cancelled = true;
            downloadTask.interrupt();
        }
    }

    /**
     * Deletes only plain files directly inside the directory, and leaves subdirectories and their
     * contents alone. A path that does not exist or is not a directory returns at once. A
     * separator is inserted only when the path lacks a trailing one.
     */
    public static boolean delAllFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (String tempStr : tempList) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempStr);
            } else {
                temp = new File(path + File.separator + tempStr);
            }
            if (temp.isFile()) {
                temp.delete();
            }

        }
        return flag;
    }

    /**
     * Runs when the user backs out of an update. For an optional update (appState 2) with nobody
     * logged in, it loads the row flagged is_last_login into LocalUserInfo so the login screen can
     * prefill it, opens the login action and finishes the given screen. For a forced update
     * (appState 3) it exits the app.
     */
    protected static void cancleUpdate(Activity act) {
        if (2 == appState) // 可选择升级
        {
            Intent intent = new Intent();
            // If a user is already logged in, an optional update is just dismissed and the current
            // screen stays.
            if (!isLogin) {
                try {
                    JSONObject loginInfo = LoginUserDBHelper.queryJSONObject("select * from sys_local_user where is_last_login = 1", null);
                    if (loginInfo == null) {
                        intent.setAction(WiseActions.Login_Action); // 登录
                    } else {
                        LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(loginInfo);
                        intent.setAction(WiseActions.Login_Action); // 登录
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                act.startActivity(intent);
                act.finish();
            } else {
                return;
            }
        } else if (3 == appState)// 强制升级
        {
            exitSystem();
        }
    }

    /**
     * Sets the APK to mode 644 and its folder to 755 through shell chmod before handing the file
     * to the installer. Installation starts only if the file at aPath exists.
     */
    static void installApk(String aPath, boolean isSdcard) {
        File apkFile = new File(aPath);
        if (apkFile.exists()) {
            try {
                String command = "chmod 644 " + apkFile.getAbsolutePath();
                String command2 = "chmod 755 " + apkFile.getParentFile().getAbsolutePath();
                Runtime safeRuntime = Runtime.getRuntime();
                safeRuntime.exec(command);
                safeRuntime.exec(command2);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Rebuilds the path from the static fileName and aPath's parent folder. updateVersion
            // passes getCachePath() + fileName, so both refer to the same file.
            InstallUpdatePackage(fileName, apkFile.getParentFile().getAbsolutePath());
        }
    }

    /**
     * Starts the system installer when the package is missing or its versionCode is below
     * min_version. It returns true in that case whether or not the APK was found under filePath,
     * and false when the installed version is already new enough.
     */
    public static boolean InstallUnionPayPlugin(String filename, String package_Name, int min_version, String filePath) {
        PackageInfo packageInfo;
        boolean state = false;
        try {
            packageInfo = baseContext.getPackageManager().getPackageInfo(
                    package_Name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;// 没有被安装
        }
        // A NameNotFoundException leaves packageInfo null, so a missing package and an old one
        // take the same path. For example, installed versionCode 3 with min_version 5 leads to an
        // install.
        if (packageInfo == null || packageInfo.versionCode < min_version) {
            LogUtil.d("CommonUtil", filePath);
            Intent intent_install = new Intent();
            intent_install.setAction(Intent.ACTION_VIEW);
            try {
                File apk = new File(filePath
                        + "/" + filename);
                if (apk.exists()) {
                    intent_install.setDataAndType(
                            apkUri(apk),
                            "application/vnd.android.package-archive");

                    intent_install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent_install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    baseContext.startActivity(intent_install);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            state = true;
        }
        return state;
    }

    /**
     * Opens the installer for filePath/filename if that file exists and returns true in every
     * case. NEW_TASK is needed because baseContext may be any screen, and the read-grant flag lets
     * the installer open a content URI.
     */
    public static boolean InstallUpdatePackage(String filename, String filePath) {

        LogUtil.d("CommonUtil", filePath);
        Intent intent_install = new Intent();
        intent_install.setAction(Intent.ACTION_VIEW);
        try {
            File apk = new File(filePath
                    + "/" + filename);
            if (apk.exists()) {
                intent_install.setDataAndType(
                        apkUri(apk),
                        "application/vnd.android.package-archive");

                intent_install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent_install.addCategory(Intent.CATEGORY_DEFAULT);

                baseContext.startActivity(intent_install);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private static Uri apkUri(File apk) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(baseContext, baseContext.getPackageName() + ".fileprovider", apk);
        }
        return Uri.fromFile(apk);
    }

    /**
     * Static guard so only the first screen that meets the conditions in onCreate schedules the
     * sync-check timer in this process.
     */
    private static boolean isStartTimer = false;

    /**
     * If the package is absent or older than min_version, it shows tip with an OK button and
     * returns true. It returns false when the installed version is new enough. The APK is copied
     * and the installer started only when the user taps OK.
     */
    public static boolean InstallJoyinPayPlugin(final String filename, final String package_Name, final int min_version, String tip) {
        PackageInfo packageInfo;
        boolean state = false;
        try {
            packageInfo = baseContext.getPackageManager().getPackageInfo(
                    package_Name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;// 没有被安装
        }
        if (packageInfo == null || packageInfo.versionCode < min_version) {
            baseAct.alert(tip, "确定", new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent_install = new Intent();

                    // openFileOutput writes to the app's private files folder, and this path names
                    // the same folder, so f1 and the stream refer to the same file.
                    String path = "/data/data/" + baseAct.getPackageName()
                            + "/files";
                    File f1 = new File(path, filename);
                    try {
                        if (f1.exists()) {
                            f1.delete();
                        }
                        f1.createNewFile();

                        FileOutputStream fos1 = baseAct.openFileOutput(
                                f1.getName(), Context.MODE_PRIVATE);
                        try {
                            // Copies assets/plugin/<filename> into that file in 512-byte chunks.
                            // The nested finally blocks close the asset stream before the output
                            // stream, even when a read or write fails.
                            byte[] buffer = new byte[512];
                            InputStream is1 = baseAct.getAssets().open(
                                    "plugin/" + filename);
                            try {
                                int len;
                                while ((len = is1.read(buffer)) > 0) {
                                    fos1.write(buffer, 0, len);
                                }
                            } finally {
                                is1.close();
                            }
                        } finally {
                            fos1.close();
                        }
                        // 读权限
                        try {
                            String mess = "chmod 644 " + path + "/" + filename;
                            Runtime.getRuntime().exec(mess);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        LogUtil.e("", e.toString());
                    }
                    LogUtil.e("", "fl--" + f1.getName() + "-dd---"
                            + f1.getAbsolutePath() + "-pa-" + f1.getPath());
                    intent_install.setAction(Intent.ACTION_VIEW);
                    intent_install.setDataAndType(apkUri(f1),
                            "application/vnd.android.package-archive");
                    intent_install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent_install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    baseAct.startActivity(intent_install);
                }
            });
            state = true;
        }
        return state;
    }

    public void handle(Object paramObj, final MessageType messageType) {
        try {
            if (paramObj instanceof BusinessData) {
                BusinessData busiData = (BusinessData) paramObj;
                if (busiData != null) {
                    JSONObject jsonData = busiData.getData();
                    jsonData.getBoolean(BusinessData.RP_IsSuccess);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current account set id from UserLoginInfo to the business layer. A JSONException
     * while building the request is only logged.
     */
    public void querySOBState() {
        try {
            String currentSobId = UserLoginInfo.getInstances().getSobId();
            saleAndstorageBusiness.getSOBState(currentSobId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void handle_error(Object result,final MessageType messageType)
    {
    }

    // 查询销售税率是否开启以及默认值
    public void querySaleTaxRateIsOpenAndValue() {
        try {
            saleAndstorageBusiness.querySaleTaxRateIsOpenAndValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 查询进货税率是否开启以及默认值
    public void queryBuyTaxRateIsOpenAndValue() {
        try {
            saleAndstorageBusiness.queryBuyTaxRateIsOpenAndValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For product type 1, a user of the system branch sends an empty branch id. Every other case
     * sends the user's own branch id along with the user id.
     */
    public void queryIOState() {
        try {
            String branchId = "";
            int ProductType = BusiUtil.getProductType();
            if (1 == ProductType) {
                if (UserLoginInfo.getInstances().getIsSysBranch()) {
                    branchId = "";
                } else {
                    branchId = UserLoginInfo.getInstances().getBranchId();
                }
            } else {
                branchId = UserLoginInfo.getInstances().getBranchId();
            }

            commonBusiness.queryIOState(
                    UserLoginInfo.getInstances().getUserId(), branchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void queryReceivePayState() {
        try {
            commonBusiness
                    .queryClientOverdueInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the classType extra once and caches it in subclassType, so it relies on that extra
     * being present. Only TO_EditPage yields false; any other value counts as an add page.
     */
    public boolean isAddPage() {
        if (this.subclassType == null)
            this.subclassType = this.getIntent().getStringExtra(PARAM_TO_ClassType);

        if (this.subclassType.equals(TO_EditPage))
            return false;
        else
            return true;
    }

    /**
     * 判断当前是否被锁定，被锁定的情况下，不允许变更库存
     */
    public boolean canChangeStore(final Activity act, final boolean isFinish) {
        // Returns false and shows a dialog when state is 2 or 3, otherwise true. With 2,
        // confirming the alert finishes act only if isFinish is set. With 3, the unlock offer
        // depends on add permission on the inventory menu id.
        if (state == 2) {
            BaseActivity.this.alert(
                    BaseActivity.this.getString(R.string.sob_can_not_edit),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (isFinish)
                                act.finish();
                        }
                    });
            return false;
        } else if (state == 3) {
            if (BusiUtil.getPermByMenuId(invMenuId,BusiUtil.PERM_ADD)) {
                BaseActivity.this.confirm("账套已锁定，无法进行该业务操作，请先解锁。", "去解锁", "取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent in = new Intent();
                                in.setAction(WiseActions.InventoryCountsList_Action); // 跳转到盘点列表界面
                                BaseActivity.this.startActivity(in);
                            }
                        },
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
            } else {
                BaseActivity.this.alert("账套已锁定，请联系管理员进行解锁!");
            }
            return false;
        }
        return true;
    }

    /**
     * 判断当前是否被锁定，被锁定的情况下，不允许变更库存
     */
    public boolean canChangeStore() {
        // Same lock check as the two-argument form without the state 2 case, so only a locked
        // account set (3) blocks the caller.
        if (state == 3) {
            if (BusiUtil.getPermByMenuId(invMenuId,BusiUtil.PERM_ADD)) {
                BaseActivity.this.confirm(
                        BaseActivity.this.getString(R.string.sob_lock_tip_unlock),
                        "去解锁", "取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent in = new Intent();
                                in.setAction(WiseActions.InventoryCountsList_Action); // 跳转到盘点列表界面
                                BaseActivity.this.startActivity(in);
                            }
                        },
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
            } else {
                BaseActivity.this.alert("账套已锁定，请联系管理员进行解锁!");
            }
            return false;
        }
        return true;
    }

    /**
     * 判断当前账套状态，可执行相应的操作
     */
    public boolean isCanDoBusi() {
        // With state 2, the user is told the account set cannot be edited and this screen finishes
        // on OK. Every other state lets the caller continue.
        switch (state) {
            case 2:
                BaseActivity.this.alert(
                        BaseActivity.this.getString(R.string.sob_can_not_edit),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                BaseActivity.this.finish();
                            }
                        });
                return false;
            default:
                return true;
        }
    }

    /**
     * True only for state 3.
     */
    public boolean isLock() {
        if (state == 3)
            return true;
        else
            return false;
    }

    /**
     * Either button finishes baseAct, the most recently started screen. The pay button first opens
     * ProductPayActivity.
     */
    public void showTimeoutDialog() {
        String message = "当前账户已到期，请缴费后重新登录使用!";

        BaseActivity.this.confirm(message, "去缴费", "确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent in = new Intent();
                        in.setClass(baseAct, ProductPayActivity.class);
                        startActivity(in);
                        baseAct.finish();
                    }
                }, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        baseAct.finish();
                    }
                });
    }

    /**
     * Sets or clears only the translucent-status bit in the window flags and leaves other flags as
     * they were.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Order matters here. The screen size and handler are set up before the static references, and
     * those before any business object that may call back. Login info is restored before
     * suffix-dependent or user-dependent preferences are read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPhoneSize();
        PushAgent.getInstance(this).onAppStart();
        inPageTime = DateUtil.formatDateTime(new Date()); // 记录进入界面的时间
        Looper looper = Looper.myLooper();
        callbackHandler = new BaseActivityHandler(looper, this);
        // suffix is the MD5 of userId + sobId and tags per-user, per-account-set preference keys
        // such as the decimal-digit alert flag. If hashing throws, the raw concatenation stays.
        suffix = UserLoginInfo.getInstances().getUserId() + UserLoginInfo.getInstances().getSobId();
        try {
            suffix = MD5.md5(suffix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseActivity.baseContext = BaseActivity.this;
        BaseActivity.baseAct = BaseActivity.this;
        BaseActivity.thisObj = BaseActivity.this;
        //检测是否可联网
        new CheckNetTask().execute("");
        // After a process restart the in-memory user is empty. Here it is rebuilt from the JSON
        // last saved under LastLoginInfo and LastLocalLoginInfo, and a parse error is only logged.
        if (mustLogin && UserLoginInfo.getInstances().isEmpty()) {
            try {
                SharedPreferences sharedata = baseAct.getSharedPreferences(
                        APPConstants.SharedPreferences_URL, 0);
                String LastLoginInfo = sharedata.getString("LastLoginInfo", "");
                String LastLocalLoginInfo = sharedata.getString(
                        "LastLocalLoginInfo", "");
                if (StringUtil.isStringNotEmpty(LastLoginInfo)) {
                    UserLoginInfo.getInstances().setLoginInfo(
                            new JSONObject(LastLoginInfo));
                }
                if (StringUtil.isStringNotEmpty(LastLocalLoginInfo)) {
                    LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(
                            new JSONObject(LastLocalLoginInfo));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            Date TimeNow = new Date();
            if (DBHelper.preUpDate != null) {
                // More than 300000 ms (5 minutes) since the last mark sets hasOffLineData and
                // moves the mark. For example, a screen opened 6 minutes after the previous mark
                // raises the flag, while one opened 2 minutes after does not. The first call only
                // records the time.
                if ((TimeNow.getTime() - DBHelper.preUpDate.getTime()) > 1000 * 60 * 5) {
                    DBHelper.preUpDate = TimeNow;
                    DBHelper.hasOffLineData = true;
                }
            } else {
                DBHelper.preUpDate = TimeNow;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        saleAndstorageBusiness = new SaleAndStorageBusiness(this);
        commonBusiness = new CommonBusiness(this);
        /**
         * 启动定时任务，每20秒检测离线变更数据
         */
        if (!isStartTimer && isLogin && !UserLoginInfo.getInstances().getLoginFlag()
                && SynchronyUtil.isOpenSync(this)) {
            // The task runs at once and then every 20000 ms on this screen's Timer thread. The
            // static flag stops later screens from scheduling another, so only this first Timer
            // runs the check.
            isStartTimer = true;
            timerToCheckSycData.schedule(task, 0, 20000);
        }
        TAG = this.getClass().getName();
        LogUtil.e("This activity is", TAG);

        //摇一摇
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        integralBusiness = new IntegralBusiness(this);

        // Per-user flag, keyed by "OpenSharkHelp" plus the lowercased user id, which defaults to
        // true when never stored.
        isOpenedSharkHelp = getSharedPreferences(APPConstants.SharedPreferences_URL, (Activity.MODE_PRIVATE))
                .getBoolean("OpenSharkHelp" + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);

        // 登录的帮助处理
        LoginUtil.doOnCreateMainActivity(this);
    }

    /**
     * Registers the screen for finishHisAct and makes it the target of the static helpers again
     * when it returns to the front.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!activityList.contains(this)) {
            activityList.add(this);
        }
        BaseActivity.baseContext = BaseActivity.this;
        BaseActivity.baseAct = BaseActivity.this;
    }

    /**
     * Clearing the handler on pause drops pending callbacks, so results that arrive while the
     * screen is hidden are not shown on it.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            callbackHandler.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            callbackHandler.clear();
            activityList.remove(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the result code's integer to a MessageType and reuses the message path below.
     */
    public void sendMessageToActivity(Object paramObj, ResultCode resultCode) {
        sendMessageToActivity(paramObj, MessageType.fromInteger(resultCode.getCode()));
    }

    /**
     * The message's what field is the type's getDesc() value and obj is the payload. The handler
     * runs on the looper captured in onCreate, so this can be called from worker threads.
     */
    public void sendMessageToActivity(Object paramObj,
                                      final MessageType messageType) {
        if (callbackHandler != null) {
            // 初始化message对象
            Message msg = callbackHandler.obtainMessage();
            msg.what = messageType.getDesc();
            msg.obj = paramObj;
            callbackHandler.sendMessage(msg);
            if (paramObj instanceof BusinessData) {
                try {
                    final BusinessData busiData = (BusinessData) paramObj;
                    // The PYG token reply is also handled here. When its code equals "000000" and
                    // the token is not empty, the url, appid and token are passed to PYGActivity
                    // and cached. Any other reply just returns.
                    if (PYGBusiness.ACT_GetPYGToken.equals(busiData.getActionName())) {
                        LogUtil.e(TAG, "pyg response received");
                        JSONObject json = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
                        if (json.has("code") && "000000".equals(json.getString("code"))) {
                            String token = json.getString("token");
                            if (StringUtil.isStringNotEmpty(token)) {
                                String url = json.getString("url");
                                String appid = json.getString("appid");
                                Intent intent = new Intent();
                                intent.setClass(baseContext, PYGActivity.class);
                                intent.putExtra("PYGURL", url);
                                intent.putExtra("APPId", appid);
                                intent.putExtra("Token", token);
                                // Keys are the lowercased contact id, "_", today's DateUtil.format
                                // value, "_", then Token, URL or APPId. Contact "AB" gets
                                // "ab_<date>_Token", so the cache is kept per user and per day.
                                BusiUtil.setSharedPreferencesValue(baseContext,
                                        UserLoginInfo.getInstances()
                                                .getContactId().toLowerCase()+"_"+DateUtil.format(new Date())+"_"+"Token",
                                        token);
                                BusiUtil.setSharedPreferencesValue(baseContext,
                                        UserLoginInfo.getInstances()
                                                .getContactId().toLowerCase()+"_"+DateUtil.format(new Date())+"_"+"URL", url);
                                BusiUtil.setSharedPreferencesValue(baseContext,
                                        UserLoginInfo.getInstances()
                                                .getContactId().toLowerCase()+"_"+DateUtil.format(new Date())+"_"+"APPId", appid);
                                BaseActivity.this.startActivity(intent);
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Back on the main menu class asks before exiting the whole app. On any other screen it
     * finishes that screen and unregisters it. The key is consumed either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.getClass() == Main_Menu_Class) {
                exitConfirm();
            } else {
                finish();
                activityList.remove(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 退出
    public void logout(final boolean isClearDB) {
        // The cleanup below runs on a new thread. Progress is shown and closed through the
        // handler, because this thread cannot touch views.
        baseAct.sendMessageToActivity("请求注销", MessageType.SHOW_PROGRESS_BAR);

        new Thread() {
            public void run() {
                //业务线程
                SysTimes = 0;
                isLogin = false;
                BaseActivity.this.saveContent("false", "hasLogin");
                new BaseLDBusiness().insertLog("1", "退出账号", "", "", "");
                AndroidUtil.setIsLogout(BaseActivity.this, true);
                //退出后移除此状态
                isShowPayEndTip = false;
                APPConstants.isUpLoadingOffLineData = false;
                SharedPreferences sharedata = getSharedPreferences(
                        APPConstants.SharedPreferences_URL, 0);
                // Blanks the saved phone password and WeChat union id for the current login name.
                // This must happen before LocalUserInfo.clean, which would drop that name.
                sharedata
                        .edit()
                        .putString(
                                LocalUserInfo.getInstances(baseAct).getLoginName()
                                        + "PhonePassword", "").apply();
                // 清除unionId
                sharedata
                        .edit()
                        .putString(LocalUserInfo.getInstances(baseAct).getLoginName() + "WXUnionId", "")
                        .commit();
                // Clears both user holders and resets the local user DB, then resets the static
                // flags that other screens read so the next session starts from defaults.
                LocalUserInfo.getInstances(baseAct).clean();
                UserLoginInfo.getInstances().clean();
                LoginUserDBHelper.initDb(BaseActivity.this);
                //清除离线
                isLoginFromLocal = false;
                login_flag = false;
                CommonBusiness.sendBuridePointRecord.clear();
                LoginActivity.IsCanEditData = true;
                LoginActivity.OnceBalanceTime = "";
                LoginActivity.LastBalanceDate = "";
                UserLoginInfo.balansobId = "";
                UserLoginInfo.balanceBranchId = "";
                LoginActivity.IsAutoProductRelate = false;
                MainWithFragmentsActivity.curSob = "";
                //清除检测客户端可用的标记
                UpdateDBActivity.ClientIsShouldExist = false;
                //摇一摇帮助页面
                isOpenedSharkHelp = true;
                //初始化标记清除
                BusiUtil.setSharedPreferencesValue(baseContext, "alreadyInitLua", false);
                MainWithFragmentsActivity.curSob = "";
                MainWithFragmentsActivity.needQueryLastMoneyRecord = true;
                LoginActivity.IsShowBalanceMessage = false;
                ExchangeServiceDialog.iconState = "0";
                MoneyDecimalDigits = 2;
                ProductRelevanceAdapter.IsAllSelect = false;
                LoginActivity.IsOpenRedPacketed = "";
                // 清空数据库的数据
                DBHelper.clearDB();
                // The login intent is prefilled from the row marked is_last_login if one exists. A
                // JSON error still leaves the intent without an action.
                Intent intent = new Intent();
                try {
                    JSONObject lastLogin = LoginUserDBHelper
                            .queryJSONObject(
                                    "select * from sys_local_user where is_last_login = 1", null);
                    if (lastLogin != null) {
                        LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(lastLogin);
                    }
                    intent.setAction(WiseActions.Login_Action);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isClearDB) {
                    intent.putExtra("IsClearDB", true);
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.this, "LastContactId", "");
                sendMessageToActivity("注销成功", MessageType.CLOSE_PROGRESS_BAR);
                // Login is started before finishHisAct, so the task still has a screen while every
                // old one, including this one, is finished.
                startActivity(intent);
                JoyinWiseApplication.setServer_can_connection(false);
                finishHisAct();
            }

        }.start();
    }

    /**
     * Shortcut with "确定" and "取消" and no cancel callback.
     */
    public void confirm(String message, DialogInterface.OnClickListener confirmButtonClicked) {
        confirm(message, "确定", "取消", confirmButtonClicked, null);
    }

    public void confirm(String message, String confirmText,
                        String cancelText, DialogInterface.OnClickListener confirmButtonClicked,
                        DialogInterface.OnClickListener cancelButtonClicked) {
        // Every confirm and alert overload builds its dialog through AndroidUtil and shows it
        // through VdsAgent.showDialog when it is a Dialog instance. The plain show() call covers
        // the other branch.
        Dialog dialog = AndroidUtil.initDialog(this, message, null, confirmText,
                cancelText, confirmButtonClicked, cancelButtonClicked, false);
        if (dialog instanceof Dialog) {
            VdsAgent.showDialog((Dialog) dialog);
        } else {
            dialog.show();
        }
    }

    /**
     * Same as confirm but uses the alert_update layout for update prompts.
     */
    public void confirmForUpdate(String message, String confirmText,
                                 String cancelText, DialogInterface.OnClickListener confirmButtonClicked,
                                 DialogInterface.OnClickListener cancelButtonClicked) {
        Dialog dialog = AndroidUtil.initDialogWithLayout(R.layout.alert_update, this, message, null, null,
                confirmText, cancelText, confirmButtonClicked, cancelButtonClicked, false, 1);
        if (dialog instanceof Dialog) {
            VdsAgent.showDialog((Dialog) dialog);
        } else {
            dialog.show();
        }
    }

    public void confirm(String title, String message, String confirmText,
                        String cancelText, DialogInterface.OnClickListener confirmButtonClicked,
                        DialogInterface.OnClickListener cancelButtonClicked) {
        Dialog dialog = AndroidUtil.initDialog(this, message, title, confirmText,
                cancelText, confirmButtonClicked, cancelButtonClicked, false);
        if (dialog instanceof Dialog) {
            VdsAgent.showDialog((Dialog) dialog);
        } else {
            dialog.show();
        }
    }

    /**
     * Three-button form. The title comes first and extraText labels a third button wired to
     * extraButtonClicked.
     */
    public void confirm(String title, String message, String confirmText,
                        String cancelText, String extraText, DialogInterface.OnClickListener confirmButtonClicked,
                        DialogInterface.OnClickListener extraButtonClicked) {
        Dialog dialog = AndroidUtil.initDialog(this, title, message, confirmText,
                cancelText, extraText, confirmButtonClicked, extraButtonClicked, false, 1);

        if (dialog instanceof Dialog) {
            VdsAgent.showDialog((Dialog) dialog);
        } else {
            dialog.show();
        }
    }

    /**
     * 确认提示信息框
     */
    public void sureAlert(int type, String title, String message,
                          String confirmText, DialogInterface.OnClickListener confirmButtonClicked, DialogInterface.OnClickListener onCancleClicked) {

        // Type and title are passed through to AndroidUtil.initSureDialog along with confirm and
        // cancel callbacks.
        Dialog dialog = AndroidUtil.initSureDialog(type, this, title, message, confirmText,
                confirmButtonClicked, onCancleClicked, false);

        if (dialog instanceof Dialog) {
            VdsAgent.showDialog((Dialog) dialog);
        } else {
            dialog.show();
        }
    }

    /**
     * 提示信息框
     */
    public void alert(String message) {
        // Goes through the handler as SHOW_DIALOG rather than building a dialog here, which is why
        // worker threads such as DownloadTask's handler can use it.
        sendMessageToActivity(message, MessageType.SHOW_DIALOG);
    }

    /**
     * Shows the message at most once per user and account set: the shown flag is stored under
     * suffix plus a fixed key right after sending.
     */
    public void alertForCountDecimalDigits(String message) {
        if (!BusiUtil.getSharedPreferencesValue(baseContext, suffix + "HasShowAlertForCountDecimalDigits", false)) {
            sendMessageToActivity(message, MessageType.SHOW_DIALOG);
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "HasShowAlertForCountDecimalDigits", true);
        }
    }

    /**
     * Any failure while building or showing the dialog is logged, not thrown.
     */
    public void alert(String message, String okMsg,
                      DialogInterface.OnClickListener confirmButtonClicked) {
        try {
            Dialog dialog = AndroidUtil.initDialog(this, message, null, okMsg,
                    null, confirmButtonClicked, null, true);

            if (dialog instanceof Dialog) {
                VdsAgent.showDialog((Dialog) dialog);
            } else {
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 升级弹出框的方法
     */
    public void alertForUpdate(String message, String okMsg,
                               DialogInterface.OnClickListener confirmButtonClicked) {
        try {
            Dialog dialog = AndroidUtil.initDialogWithLayout(R.layout.alert_update, this, message, null, null,
                    okMsg, null, confirmButtonClicked, null, true, 1);

            if (dialog instanceof Dialog) {
                VdsAgent.showDialog((Dialog) dialog);
            } else {
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带标题的提示框
     */
    public void alert(String message, String title, String okMsg,
                      DialogInterface.OnClickListener confirmButtonClicked, boolean cancelBtnShowed) {
        Dialog dialog = AndroidUtil.initDialog(this, message, title, okMsg, null,
                confirmButtonClicked, null, cancelBtnShowed);
        if (dialog instanceof Dialog) {
            VdsAgent.showDialog((Dialog) dialog);
        } else {
            dialog.show();
        }
    }

    /**
     * 弹框提示
     */
    public void alert(String message, String title, String okMsg,
                      String otherMessage, DialogInterface.OnClickListener confirmButtonClicked,
                      int iconType) {


                Dialog dialog = AndroidUtil.initDialog(this, message, title, okMsg,
                        otherMessage, null, confirmButtonClicked, null, true,
                        iconType);

                if (dialog instanceof Dialog) {
                    VdsAgent.showDialog((Dialog) dialog);
                } else {
                    dialog.show();
                }

    }

    /**
     * 提示信息框
     */
    public void alertConfirm(String message, String okMsg,
                             DialogInterface.OnClickListener confirmButtonClicked) {
        Dialog dialog = AndroidUtil.initDialog(this, message, null, okMsg, null,
                confirmButtonClicked, null, false);

        if (dialog instanceof Dialog) {
            VdsAgent.showDialog((Dialog) dialog);
        } else {
            dialog.show();
        }
    }

    /**
     * 提示信息框
     */
    public Dialog initAlertDialog(String okMsg,
                                  String message, DialogInterface.OnClickListener confirmButtonClicked) {
        // Returns the built dialog without showing it, so the caller decides when to display it.
        return AndroidUtil.initDialog(this, message, null, okMsg, null,
                null, confirmButtonClicked, null, true, 1);
    }

    /**
     * 弹框提示，可指定是否显示取消按钮
     */
    public void alert(String message, String tipMsg, String title, String okMsg,
                      DialogInterface.OnClickListener confirmButtonClicked, int iconType, boolean cancelBtnShowed) {
        Dialog dialog = AndroidUtil.initDialog(this, message, tipMsg, title, okMsg, null,
                confirmButtonClicked, null, cancelBtnShowed, iconType);
        if (dialog instanceof Dialog) {
            VdsAgent.showDialog((Dialog) dialog);
        } else {
            dialog.show();
        }
    }

    /** 本应用的文件以 FileProvider 地址交给相机、相册和网页 */
    public Uri getUriForFile(File file) {
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
    }

    /** 准备网页所用的本地 vue 文件（首次从 assets 拷贝，并检查新版本） */
    public void initForH5WebView() {
        new H5HotFixUtil().checkH5File(this);
    }

    /**
     * When a subclass sets this false, onCreateOptionsMenu adds no items.
     */
    protected boolean IsShowMenu = true;

    /**
     * Routes to the icon form with no title and icon type 1.
     */
    public void alert(String message, DialogInterface.OnClickListener confirmButtonClicked) {
        alert(message, null, null, "确定", confirmButtonClicked, 1);
    }

    /**
     * The return value reflects only whether the system reports an active, connected network. It
     * also starts CheckNetTask in the background, whose result does not feed into this return
     * value.
     */
    public boolean checkNetworkState() {
        boolean flag = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();

        new CheckNetTask().execute("");
        if (info != null && info.isConnected()) {
            flag = true;
            LogUtil.d("NetStatus", "服务器可链接");
        } else {
            LogUtil.d("NetStatus", "无法链接服务器!");
        }

        return flag;
    }

    // 系统菜单设置
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 2 and 3 must match the cases in onOptionsItemSelected.
        if (IsShowMenu) {
            super.onCreateOptionsMenu(menu);
            menu.add(0, 2, 0, "注销").setIcon(R.drawable.sys_loginout);
            menu.add(0, 3, 0, "退出").setIcon(R.drawable.sys_exit);
        }
        return true;
    }

    // 系统菜单单击
    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // VdsAgent is told about the selection first and about the result last. Unknown ids fall
        // back to the framework's handling.
        boolean returnBoolean = true;
        VdsAgent.onOptionsItemSelected(this, item);
        switch (item.getItemId()) {
            case 2:// 注销
                logout(false);
                break;
            case 3:
                exitConfirm();
                break;
            default:
                returnBoolean = super.onOptionsItemSelected(item);
                break;
        }
        VdsAgent.handleClickResult(new Boolean(returnBoolean));
        return returnBoolean;
    }

    public void queryIsOpenSn() {
        try {
            saleAndstorageBusiness.querySnIsOpen();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 查询系统参数(小数位数)
    public void queryDecimalNum() {
        try {
            saleAndstorageBusiness.queryDecimalNum();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks first, then exits the whole process through exitSystem.
     */
    private void exitConfirm() {
        confirm("确定离开智慧商贸客户端？", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitSystem();
            }
        });
    }

    /**
     * Runs on the calling thread, since run() is called directly. It creates the cache folder if
     * needed, then replaces fileName there with content. logout uses it to write "false" into
     * hasLogin.
     */
    public void saveContent(final String content, final String fileName) {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                File dirFile = new File(getCachePath());
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
                File file = new File(getCachePath() + fileName);
                if (file.exists()) {
                    file.delete();
                }
                try {
                    LogUtil.d("存储路径", getCachePath() + fileName);
                    file.createNewFile();
                    FileWriter fw = new FileWriter(file);
                    fw.write(content);
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        r.run();
    }

    /**
     * 获取缓存文件里的内容（第一行）
     */
    public String getContent(String fileName) {
        // Decodes the file as GBK and returns the first line. It returns null when the file does
        // not exist, when it is empty, or after an I/O error.
        String filecontent = "";
        File file = new File(getCachePath() + fileName);
        if (file.exists()) {
            try {
                InputStream instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(instream,
                        "GBK");
                BufferedReader buffreader = new BufferedReader(inputreader);

                String line = "";
                while ((line = buffreader.readLine()) != null) {
                    filecontent += line;
                    if (filecontent != null) {
                        instream.close();
                        return filecontent;
                    }
                }
                instream.close();
            } catch (java.io.UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (java.io.FileNotFoundException e) {
                e.printStackTrace();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取手机cache存储路径
     */
    public String getCachePath() {
        // Uses the root of external storage when it is mounted, otherwise the app's cache folder.
        // The trailing slash lets callers append a file name directly, for example getCachePath()
        // + fileName for the update APK.
        File file = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = getCacheDir();
        }
        String path = file.toString() + "/JOYINWISE_FILE_CACHE/";
        return path;
    }

    /**
     * Same root choice as getCachePath, with one subfolder per contact id.
     */
    public String getBackupDataCachePath() {
        File file = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = getCacheDir();
        }
        String path = file.toString() + "/JOYINWISE_BACKUP_FILE_CACHE/" + UserLoginInfo.getInstances().getContactId() + "/";
        return path;
    }

    /**
     * 获取手机存储照片存储路径
     */
    public String getProductPhotoCachePath() {
        File file = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = getCacheDir();
        }
        String path = file.toString() + "/JOYINWISE_PHOTO_FILE_CACHE/";
        return path;
    }

    /**
     * 下载文件到指定目录
     */
    public void download(String url, String dirPath) {
        // The file is saved as dirPath + the static fileName, so fileName must be set first.
        // updateAppVersion does this. The bar is reset only if it is currently on screen.
        File dir = new File(dirPath);
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (downloadProgressBar != null && downloadProgressBar.isShown()) {
            downloadProgressBar.setProgress(0);
        }
        downloadTask = new DownloadTask(url, dirPath + fileName);
        downloadTask.start();
    }

    /**
     * 带复选框的提示框
     */
    protected Dialog initDialogLocation(String title, String content, String checkboxContent,
                                        String leftText, String rightText, boolean isChecked,
                                        View.OnClickListener leftListener, View.OnClickListener rightListener,
                                        final View.OnClickListener checkboxListener) {
        // Sizes the dialog to 40% of the display height and 90% of its width; a 1080×1920 display
        // gives 972×768. The checkbox state lives in the image view's Boolean tag, which the row
        // click flips before calling checkboxListener.
        Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_alert_with_checkbox);
        Window win = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.height = (int) (display.getHeight() * 0.4);
        lp.width = (int) (display.getWidth() * 0.9);
        win.setAttributes(lp);
        final ImageView checkbox = (ImageView) dialog.findViewById(R.id.iv_checkbox);
        if (isChecked) {
            checkbox.setImageResource(R.drawable.class_check);
            checkbox.setTag(Boolean.valueOf(true));
        } else {
            checkbox.setImageResource(R.drawable.class_uncheck);
            checkbox.setTag(Boolean.valueOf(false));
        }
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(content);
        ((TextView) dialog.findViewById(R.id.tv_checkbox_content)).setText(checkboxContent);
        dialog.findViewById(R.id.ll_checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换选中状态
                if ((Boolean) checkbox.getTag()) {
                    checkbox.setImageResource(R.drawable.class_uncheck);
                    checkbox.setTag(Boolean.valueOf(false));
                } else {
                    checkbox.setImageResource(R.drawable.class_check);
                    checkbox.setTag(Boolean.valueOf(true));
                }
                if (checkboxListener != null) {
                    checkboxListener.onClick(v);
                }
            }
        });
        TextView leftBtn = (TextView) dialog.findViewById(R.id.tv_left);
        leftBtn.setText(leftText);
        leftBtn.setOnClickListener(leftListener);
        TextView rightBtn = (TextView) dialog.findViewById(R.id.tv_right);
        rightBtn.setText(rightText);
        rightBtn.setOnClickListener(rightListener);
        return dialog;
    }

    /**
     * Skipped for a local (offline) login. Otherwise it marks offline data as pending. If this
     * version's database does not exist yet, it writes the bundled joyin_empty.db under both the
     * full and temp database names, then starts the two sync services.
     */
    public void initEmptyDB() {
        if (!LoginActivity.login_flag) {
            DBHelper.preUpDate = new Date();
            DBHelper.hasOffLineData = true;
            String allDbName = UserLoginInfo.getInstances().getAllDbName();
            String tempDbName = UserLoginInfo.getInstances().getTempDbName();
            // 当前版本数据库不存在时，用空库初始化
            if (!AndroidUtil.getNowVersionDBIsExist()) {
                try {
                    InputStream allDbStream = getAssets().open("joyin_empty.db");
                    // Sizes the buffer from available() and reads it in one read call.
                    byte[] allDbBytes = new byte[allDbStream.available()];
                    allDbStream.read(allDbBytes);
                    allDbStream.close();
                    FileOutputStream allDbOut = openFileOutput(allDbName, 0);
                    allDbOut.write(allDbBytes);
                    allDbOut.close();
                    InputStream tempDbStream = getAssets().open("joyin_empty.db");
                    byte[] tempDbBytes = new byte[tempDbStream.available()];
                    tempDbStream.read(tempDbBytes);
                    tempDbStream.close();
                    FileOutputStream tempDbOut = openFileOutput(tempDbName, 0);
                    tempDbOut.write(tempDbBytes);
                    tempDbOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            startService(new Intent(this, DataNetSynIntentService.class));
            // This flag is set between starting the two services.
            LoginActivity.isLoginSyc = true;
            startService(new Intent(this, UpDateDataIntentService.class));
        }
    }

    // 同步数据的进度框：synDataHandler 按 synProgress 刷新进度，同步完成或出错时关闭
    public void showSynDataDialog() {
        View layout = getLayoutInflater().inflate(R.layout.batch_out_dialog, null);
        synProgressBar = (ProgressBar) layout.findViewById(R.id.synProgressBar);
        synProgressBar.setMax(100);
        synProgressBar.setProgress(synProgress);
        synDialog = new Dialog(this);
        synDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        synDialog.setContentView(layout);
        synDialog.setCancelable(false);
        synDialog.show();
        synDataHandler.sendEmptyMessageDelayed(1, 300);
    }

    /**
     * Drops the static references to the previous download so old views and threads are not reused
     * by the next update.
     */
    public void clearDownload() {
        downloadProgressBar = null;
        btn_yes = null;
        downloadTask = null;
        progress = 0;
    }

    /**
     * 根据服务器返回的版本信息处理升级
     */
    public void updateAppVersion(JSONObject versionInfo, final boolean isAutoCheck) throws JSONException {
        // AppState 2 asks with a "later" option, 3 shows a single update button, and any other
        // value means no update. With no update, old packages for this product type are deleted
        // and either canNext is set (automatic check) or a toast says the app is current.
        appState = versionInfo.getInt("AppState");
        String appDes = versionInfo.getString("AppDes");
        // Dots are removed from the version. AppVers "2.3.1" with product type 1 gives
        // "joyinwise2311.apk", which download and installApk both use.
        fileName = "joyinwise" + BusiUtil.getValue(versionInfo, "AppVers").replace(".", "") + BusiUtil.getProductType()
                + ".apk";
        if (2 == appState) {
            confirmForUpdate(appDes, "更新", "以后再说",
                    createUpdateVersionListener(versionInfo.getString("AppUrl")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isAutoCheck) {
                                canNext = true;
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
        } else if (3 == appState) {
            alertForUpdate(appDes, "更新", createUpdateVersionListener(versionInfo.getString("AppUrl")));
        } else {
            // Deletes the plain files in cache path + product type. For type 1 that is
            // .../JOYINWISE_FILE_CACHE/1.
            delAllFile(getCachePath() + BusiUtil.getProductType());
            if (isAutoCheck) {
                canNext = true;
            } else {
                AndroidUtil.showToastMessage(baseContext, "当前是最新版本", 1);
            }
        }
    }

    /**
     * Resets the old download state, builds and shows the progress dialog, then starts the
     * download. Install only works once fileUploadOrDownloadHandler has enabled it at 100%. Cancel
     * stops the thread, deletes the partial APK and leaves through cancleUpdate.
     */
    void updateVersion(String url) {
        clearDownload();
        BaseActivity.dialog_download = initDownloadDialog(this, "下载进度", "安装", "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_download.dismiss();
                        installApk(getCachePath() + fileName, false);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_download.dismiss();
                        stopAllThreed();
                        File apkFile = new File(getCachePath() + fileName);
                        if (apkFile.exists()) {
                            apkFile.delete();
                        }
                        cancleUpdate(baseAct);
                    }
                });
        Dialog downloadDialog = BaseActivity.dialog_download;
        if (downloadDialog instanceof Dialog) {
            VdsAgent.showDialog((Dialog) downloadDialog);
        } else {
            downloadDialog.show();
        }
        download(url, getCachePath());
    }

    /**
     * Wraps updateVersion so both update prompts start the same download for the given URL.
     */
    private DialogInterface.OnClickListener createUpdateVersionListener(final String url) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateVersion(url);
            }
        };
    }

    /**
     * 当前前台是否为桌面
     */
    public boolean isHome() {
        // Compares the top activity of the first running task with every package that answers the
        // home intent. It depends on getRunningTasks returning at least one entry.
        return getHomes().contains(((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1).get(0).topActivity.getPackageName());
    }

    /**
     * Lists the packages of all activities that answer the MAIN/HOME intent, which can be several
     * launchers.
     */
    private List<String> getHomes() {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo ri : packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // Makes this screen the static target again, then refreshes whichever top bar it has.
        // Where a sliding menu exists, it also updates the online/compatibility mode label, which
        // may have changed on another screen.
        super.onRestart();
        BaseActivity.baseContext = BaseActivity.this;
        BaseActivity.baseAct = BaseActivity.this;
        BaseActivity.thisObj = BaseActivity.this;
        if (findViewById(R.id.titleBar) != null) {
            ((TitleBarView) findViewById(R.id.titleBar)).setTopView();
        } else if (findViewById(android.support.design.R.id.top) != null) {
            View topView = findViewById(android.support.design.R.id.top);
            if (topView instanceof MainTopNoSearchBarView) {
                ((MainTopNoSearchBarView) findViewById(android.support.design.R.id.top)).setTopView();
            } else if (topView instanceof MainTopBarView) {
                ((MainTopBarView) findViewById(android.support.design.R.id.top)).setTopView();
            }
            if (slidingMenu != null) {
                if (BusiUtil.getSharedPreferencesValue(baseContext,
                        UserLoginInfo.getInstances().getUserId().toLowerCase()
                                + APPConstants.IsOnlinePatternKey, true) || login_flag) {
                    ((TextView) slidingMenu.findViewById(R.id.tv_online_state_txt)).setText("在线模式");
                    ((ImageView) slidingMenu.findViewById(R.id.iv_online_state_icon)).setImageResource(R.drawable.online_tip);
                } else {
                    ((TextView) slidingMenu.findViewById(R.id.tv_online_state_txt)).setText("兼容模式");
                    ((ImageView) slidingMenu.findViewById(R.id.iv_online_state_icon)).setImageResource(R.drawable.offline_tip);
                }
            }
        }
    }

    /**
     * Worker thread that streams url into filePath in 10 KB chunks. It reports progress through
     * the static progress field and fileUploadOrDownloadHandler: message 0 updates the bar and
     * message 1 reports failure.
     */
    public class DownloadTask extends Thread {
        String url;
        String filePath;
        /**
         * Set by stopAllThreed and checked after each read.
         */
        boolean cancelled = false;

        public DownloadTask(String url, String filePath) {
            this.url = url;
            this.filePath = filePath;
        }

        @Override
        public void run() {
            OutputStream output = null;
            InputStream inputStream = null;
            try {
                URLConnection connection = new URL(url).openConnection();
                // Content length is -1 when the server does not send one, and then no percentage
                // is reported during the loop.
                int fileLen = connection.getContentLength();
                File file = new File(filePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                inputStream = connection.getInputStream();
                output = new FileOutputStream(file);
                int len = -1;
                byte[] buffer = new byte[1024 * 10];
                int loaded = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    if (cancelled) {
                        break;
                    }
                    loaded += len;
                    output.write(buffer, 0, len);
                    if (fileLen > 0) {
                        // Percent of bytes received, truncated. For example, 3,500,000 of
                        // 10,000,000 bytes gives 35.
                        progress = Double.valueOf(loaded * 1.0 / fileLen * 100.0).intValue();
                        fileUploadOrDownloadHandler.sendEmptyMessage(0);
                    }
                }
                output.flush();
                // Records the download as done under fileName unless it was cancelled before every
                // byte arrived. With an unknown length, it forces 100% at the end so the install
                // button becomes enabled.
                if (!cancelled || loaded == fileLen) {
                    BusiUtil.setSharedPreferencesValue(baseAct, fileName, true); //下载完成
                    if (fileLen <= 0) {
                        progress = 100;
                        fileUploadOrDownloadHandler.sendEmptyMessage(0);
                    }
                }
            } catch (FileNotFoundException e1) {
                // Both failure branches send message 1, which closes the dialog and shows an
                // error. A failure after cancellation is not reported.
                e1.printStackTrace();
                //下载文件异常
                fileUploadOrDownloadHandler.sendEmptyMessage(1);
            } catch (Exception e2) {
                e2.printStackTrace();
                if (!cancelled) {
                    fileUploadOrDownloadHandler.sendEmptyMessage(1);
                }
            } finally{
                try {
                    if(output!=null){
                        output.close();
                    }
                    if(inputStream!=null){
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Created with the default constructor, so it runs on the looper of the thread that builds the
     * screen. At 100% it enables and restyles the install button and stops the thread.
     */
    public Handler fileUploadOrDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (1 == msg.what) {
                    if (dialog_download != null)
                        dialog_download.dismiss();
                    BaseActivity.this.alert("文件下载链接有问题,请联系客服!");
                } else {
                    downloadProgressBar.setProgress(progress);
                    if (100 == progress) {
                        btn_yes.setEnabled(true);
                        stopAllThreed();
                        btn_yes.setBackgroundResource(R.drawable.alert_btn_bg);
                        btn_yes.setTextColor(getResources().getColor(R.color.alert_btn_text_n));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Home toggles the sliding menu on the main screen and closes any other screen.
     */
    protected View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_sliding_menu_home:
                    if (MainWithFragmentsActivity.class == BaseActivity.this.getClass()) {
                        // 主界面
                        if (BaseActivity.this.slidingMenu != null) {
                            BaseActivity.this.slidingMenu.toggle();
                        }
                    } else {
                        BaseActivity.this.finish();
                    }
                    break;
                case R.id.main_sliding_menu_waring:
                    startActivity(new Intent(WiseActions.StockWarning_Action));
                    break;
                case R.id.main_sliding_menu_invite:
                    startActivity(new Intent(WiseActions.Invite_Action));
                    break;
                default: // the side menu entries that MainMenuClickListener opens
                    new MainMenuClickListener(BaseActivity.this).onClick(v);
                    break;
            }
        }
    };

    public boolean flag = true;

    /**
     * 定时检测同步数据的任务
     */
    protected Timer timerToCheckSycData = new Timer();
    /**
     * Runs on the Timer thread. It skips a run while an offline upload is in progress, when the
     * client pattern is 1, or when editing is not allowed.
     */
    protected TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (!APPConstants.isUpLoadingOffLineData) {
                if ( 1 != BusiUtil.getClientPattern() && LoginActivity.IsCanEditData) {
                    saleAndstorageBusiness.checkSycData();
                }
            }
        }
    };

    /**
     * Any message clears isRefreshing, so a delayed message can end a refresh.
     */
    Handler refreshingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isRefreshing = false;
            super.handleMessage(msg);
        }
    };

    private SalePayBusiness salePayBusiness = null;

    /**
     * In the SlidingMenu library, mode 1 is a right-side menu, touch mode 0 opens it only from the
     * screen edge, and attachToActivity with 0 slides the whole window. Closing the menu hides the
     * soft keyboard.
     */
    public SlidingMenu initSlidingMenu(int slidingResId) {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(1);
        // 设置触摸屏幕的模式
        slidingMenu.setTouchModeAbove(0);
        // 设置滑动菜单的宽度
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeEnabled(true);
        // 设置渐入渐出效果的值
        slidingMenu.setFadeDegree(0.35f);
        // 将滑动菜单添加到Activity界面上。
        slidingMenu.attachToActivity(this, 0);
        // 为侧滑菜单设置布局
        slidingMenu.setMenu(slidingResId);
        slidingMenu.setBackgroundColor(getResources().getColor(android.R.color.background_dark));

        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                AndroidUtil.hideSoftInputFromWindow(BaseActivity.this);
            }
        });

        return slidingMenu;
    }

    /**
     * 清理用户信息数据，实现用户登录帐号删除
     */
    public void clearLoginUserInfo(String contactId) {
        // Quotes are doubled so the contact id sits inside the SQL string literal. For example,
        // O'Neil becomes 'O''Neil'. The saved login entry under the same key is then removed from
        // preferences.
        LoginUserDBHelper.exeSQL("delete from sys_local_user where login_name = '"
                + (contactId == null ? null : contactId.replace("'", "''")) + "'");

        SharedPreferences sharedata = this.getSharedPreferences(
                APPConstants.SP_USERLOGIN_URL, 0);
        sharedata.edit().remove(contactId).commit();
    }

    /**
     * 清理用户信息数据，实现用户登录帐号删除
     */
    public void clearLoginUsersInfo(String contactIds) {
        // Same cleanup for a comma-separated list. For example, "a,b" deletes both users.
        String[] arr = contactIds.split(",");

        for (String contactId : arr) {
            LoginUserDBHelper.exeSQL("delete from sys_local_user where login_name = '" + contactId.replace("'", "''") + "'");

            SharedPreferences sharedata = this.getSharedPreferences(
                    APPConstants.SP_USERLOGIN_URL, 0);
            sharedata.edit().remove(contactId).commit();
        }

    }

    /**
     * 清理用户sp存储，实现登录帐户注销
     */
    public void clearLoginSharedPreferences_URLInfo(String contactId) {
        // Removes the last local login and this contact's remember-password flag and logo cache.
        // The three keys are removed in three separate commits.
        SharedPreferences sharedata = this.getSharedPreferences(
                APPConstants.SharedPreferences_URL, 0);
        sharedata.edit().remove("LastLocalLoginInfo").commit();//清除最后一次登录信息
        sharedata.edit().remove(contactId + "isRememberPhone").commit();//清除记住密码状态
        sharedata.edit().remove(contactId + "_Circle_ContactLogo").commit();//清除logo存储
    }


    /**
     * Unlike initSlidingMenu, this takes the mode from the caller, allows a full-screen swipe
     * (touch mode 1), keeps the menu still while it opens, wires the menu buttons, and shows the
     * current online/compatibility mode.
     */
    public SlidingMenu initMainSlidingMenu(int slidingResId, int mode) {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(mode);
        // 设置触摸屏幕的模式
        slidingMenu.setTouchModeAbove(1);
        // 设置滑动菜单的宽度
        slidingMenu.setBehindOffsetRes(R.dimen.main_slidingmenu_offset);
        slidingMenu.setFadeEnabled(true);
        // 设置渐入渐出效果的值
        slidingMenu.setFadeDegree(0.35f);
        // 将滑动菜单添加到Activity界面上。
        slidingMenu.attachToActivity(this, 0);
        // 为侧滑菜单设置布局
        slidingMenu.setMenu(slidingResId);
        slidingMenu.setBehindScrollScale(0.0f);  //设置从0开始

        // 查询反馈计数数量
        salePayBusiness = new SalePayBusiness(this);
        try {
            salePayBusiness.queryFeedBackCount(JoyinWiseApplication.feed_back_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (FeedCount > 0) {
            this.findViewById(R.id.tips_red_dot_slide1).setVisibility(View.VISIBLE);
        }

        initMenuClickListener();

        // The label shows online mode if the per-user preference is true (the default) or the
        // login is local, and compatibility mode otherwise.
        if (BusiUtil.getSharedPreferencesValue(baseContext,
                UserLoginInfo.getInstances().getUserId().toLowerCase()
                        + APPConstants.IsOnlinePatternKey, true) || login_flag) {
            ((TextView) findViewById(R.id.tv_online_state_txt)).setText("在线模式");
            ((ImageView) findViewById(R.id.iv_online_state_icon)).setImageResource(R.drawable.online_tip);
        } else {
            ((TextView) findViewById(R.id.tv_online_state_txt)).setText("兼容模式");
            ((ImageView) findViewById(R.id.iv_online_state_icon)).setImageResource(R.drawable.offline_tip);
        }

        return slidingMenu;
    }

    /**
     * Every menu entry, including the sign button stored in btn_sign, shares menuClickListener.
     * slidingMenu must already exist.
     */
    protected void initMenuClickListener() {
        View root = slidingMenu.getMenu();
        root.findViewById(R.id.main_sliding_menu_home).setOnClickListener(menuClickListener);
        root.findViewById(R.id.main_sliding_menu_waring).setOnClickListener(menuClickListener);
        root.findViewById(R.id.main_sliding_menu_base_data).setOnClickListener(menuClickListener);
        root.findViewById(R.id.main_sliding_menu_account).setOnClickListener(menuClickListener);
        root.findViewById(R.id.main_sliding_menu_setting).setOnClickListener(menuClickListener);
        root.findViewById(R.id.main_sliding_menu_invite).setOnClickListener(menuClickListener);
        root.findViewById(R.id.main_sliding_menu_integral).setOnClickListener(menuClickListener);
        root.findViewById(R.id.main_sliding_menu_sys).setOnClickListener(menuClickListener);
        root.findViewById(R.id.main_sliding_menu_service).setOnClickListener(menuClickListener);
        root.findViewById(R.id.ll_change_online_state).setOnClickListener(menuClickListener);
        root.findViewById(R.id.iv_ad_area).setOnClickListener(menuClickListener);
        root.findViewById(R.id.main_sliding_menu_pyg).setOnClickListener(menuClickListener);
        btn_sign = (Button) root.findViewById(R.id.iv_main_sign);
        btn_sign.setOnClickListener(menuClickListener);

    }


    /**
     * Empty hooks for subclasses to react to mode switches.
     */
    protected void onChangeToOnlineMode() {

    }

    protected void onChangeToOfflineMode() {

    }

    /**
     * 当前模式与服务器连接状态不一致时，显示模式切换红点
     */
    protected void handlePatternIcon() {
        // Posted to the UI thread so it can be called from workers. The red dot appears only on
        // the main screen with a sliding menu, and only when the mode and the server's
        // reachability disagree: online but unreachable, or offline but reachable.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (BaseActivity.this instanceof MainWithFragmentsActivity && BaseActivity.this.slidingMenu != null) {
                    if ((BusiUtil.isOnlinePattern() && !JoyinWiseApplication.isServer_can_connection()) ||
                            (!BusiUtil.isOnlinePattern() && JoyinWiseApplication.isServer_can_connection())) {
                        slidingMenu.findViewById(R.id.iv_online_state_icon_red_dot).setVisibility(View.VISIBLE);
                    } else {
                        slidingMenu.findViewById(R.id.iv_online_state_icon_red_dot).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 查看本地缓存的产品图片
     */
    public void showProductImage(String imagePath) {
        // The cached file is named by the MD5 of imagePath plus ".jpg" inside the photo cache. An
        // empty path does nothing.
        Intent intent = new Intent();
        if (StringUtil.isStringNotEmpty(imagePath)) {
            intent.setAction(android.content.Intent.ACTION_VIEW);
            File file = null;
            try {
                file = new File(getProductPhotoCachePath() + MD5.md5(imagePath) + ".jpg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.setDataAndType(Uri.fromFile(file), "image/*");
            startActivity(intent);
        }
    }

    /**
     * 当前界面实现沉浸式
     */
    public void setImmersion() {
        // Skipped before Android 4.4 and for product type 51. In online mode, or after a local
        // login, the status bar colour follows the product type. In compatibility mode it turns
        // orange.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && BusiUtil.getProductType() != 51) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);

            if (BusiUtil.getSharedPreferencesValue(baseContext,
                    UserLoginInfo.getInstances().getUserId().toLowerCase()
                            + APPConstants.IsOnlinePatternKey, true) || login_flag) {
                if (BusiUtil.getProductType() == 1) {
                    tintManager.setStatusBarTintResource(R.color.title_bar_ls);
                } else if (BusiUtil.getProductType() == 2) {
                    tintManager.setStatusBarTintResource(R.color.title_bar_mf);
                } else {
                    tintManager.setStatusBarTintResource(R.color.title_bar);
                }
            } else {
                tintManager.setStatusBarTintResource(R.color.title_bar_orange);
            }

        }
    }

    public void setTopView() {

    }

    /**
     * Sets the window alpha, from 0 (transparent) to 1 (opaque). It is used to dim the screen
     * behind pop-ups.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private void getPhoneSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        PHONE_WIDTH = dm.widthPixels;
        PHONE_HEIGHT = dm.heightPixels;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 1001 are read. They carry the month's signed days as resultStr.
        // Missing data or a bad value is logged, not thrown.
        if (requestCode == RequestCode) {
            try {
                String signDays = data.getStringExtra("resultStr");
                checkIsSign(signDays);
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
            }
        }
    }

    /**
     * 检测今日是否已签到，如果已签到就修改签到按钮样式
     */
    protected boolean checkIsSign(String resultStr) {
        // resultStr is a comma list of day-of-month numbers. "3,15,21" on the 15th returns true
        // and greys out and disables the sign button; on the 16th it returns false.
        boolean isSigned = false;
        if (StringUtil.isStringNotEmpty(resultStr)) {
            String[] arr = resultStr.split(",");
            for (String s : arr) {
                if (StringUtil.isStringNotEmpty(s) && DateUtil.getNowDay() == StringUtil.StringToInt(s)) {
                    if (btn_sign != null) {
                        btn_sign.setBackgroundResource(R.drawable.signed_icon);
                        btn_sign.setClickable(false);
                    }
                    isSigned = true;
                    break;
                }
            }
        }

        LogUtil.d(TAG, "签到状态：" + isSigned);

        return isSigned;
    }


    /**
     * Uses the month's sign-in days cached under CurrentMonthKey if present. Otherwise it asks the
     * server through integralBusiness.
     */
    protected void initSignStatus() {
        try {
            if (BusiUtil.sharedPreferencesContainsKey(BaseActivity.this, CurrentMonthKey)) {
                checkIsSign(BusiUtil.getSharedPreferencesValue(BaseActivity.this, CurrentMonthKey));
            } else {
                integralBusiness.queryPointCurrentMonthSignDaysList();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * menuroot must be set by the subclass before this is called.
     */
    protected void setCompareIcon() {
        AsyncImageLoader.loadImageByPicassoForLogo(this,
                (ImageView) menuroot.findViewById(R.id.logo), AndroidUtil.getIconUrl(this), AndroidUtil.getDefaultIcon());
    }

    @Override
    protected void onStop() {
        // Unregisters the shake listener whenever the screen is stopped, so it does not keep
        // firing in the background.
        super.onStop();
        if (sensorManager != null)
            sensorManager.unregisterListener(sensorEventListener);
    }

    public void showToastMessage(String message) {
        AndroidUtil.showToastMessage(this, message, 1);
    }

    public void initOfflineView() {
        // The banner shows only in offline pattern, when not logged in locally, and while
        // showOfflineView is set. Tapping it opens OfflineTipActivity, and the close icon hides it
        // for the rest of the process.
        if (!BusiUtil.isOnlinePattern() && !UserLoginInfo.getInstances().getLoginFlag() && showOfflineView) {
            findViewById(R.id.rl_offline_area).setVisibility(View.VISIBLE);

            findViewById(R.id.rl_offline_area).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(BaseActivity.this, OfflineTipActivity.class);
                    startActivity(intent);
                }
            });

            findViewById(R.id.iv_offline_close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    findViewById(R.id.rl_offline_area).setVisibility(View.GONE);
                    showOfflineView = false;
                }
            });
        } else {
            findViewById(R.id.rl_offline_area).setVisibility(View.GONE);
        }
    }
}
