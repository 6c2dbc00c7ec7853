/*
 * Runs the app's launch screen. Startup kicks off server requests, upgrades the local menu
 * database step by step, deletes stray cached files when online, and starts a 500 ms timer. Once
 * the inherited canNext flag is true and more than 3 seconds have passed, the timer chooses a
 * login path from intent extras and saved preferences: either an automatic login request or the
 * login-selection page. Server replies come back through handle(), which branches on the action
 * name. A successful phone login stores session data, checks free-plan bill limits and saves the
 * local user row. It then chains three requests (resources, dashboard settings, system config)
 * before starting the main screen.
 */
package com.welsavel.qsm.wise.seller.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.SuccessCallBack;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.db.OverallSearchLocalDataDBHelper;
import com.welsavel.qsm.app.core.db.SqlBuilder;
import com.welsavel.qsm.app.core.security.DesSecurity;
import com.welsavel.qsm.wise.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5HotFixUtil;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginSelectActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginUtil;
import com.welsavel.qsm.wise.seller.activity.main.AdActivity;
import com.welsavel.qsm.wise.seller.activity.main.DeadLineActivity;
import com.welsavel.qsm.wise.seller.business.CheckVersionBusiness;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.h5.YYOtherWebView;
import com.welsavel.qsm.wise.seller.h5.YYWebView;
import com.welsavel.qsm.wise.seller.push.PushStartForVivoActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as canNext, baseContext, baseAct, login_flag, isLogin, mustLogin, BalanceState and
 * the THIS_PHONE_NUM keys are not declared here, so they come from BaseActivity. The timer and
 * handle() coordinate only through canNext.
 */
public class Splash extends BaseActivity {
    /**
     * Filled by decideLoginPath from the intent or preferences, then reused after a successful
     * login to find or write the sys_local_user row.
     */
    private String loginName;
    /**
     * Only set in the stored-phone branch; stays null for the SCRM and one-key paths, and
     * saveLocalLoginAndRoute passes it on as is.
     */
    private String password;
    /**
     * Created only when the splash-ad reply carries an ActivityBigImage entry.
     */
    private AsyncImageLoader imageLoader;
    private ImageView splashImageView;

    /**
     * Set in onCreate just before the timer is scheduled; each tick measures the elapsed time as
     * currentTime minus startTime.
     */
    long startTime = 0;
    long currentTime = 0;


    /**
     * A cancelled java.util.Timer cannot be scheduled again, so once proceedToLogin or openAdPage
     * cancels it, this activity never restarts the countdown.
     */
    Timer timer = new Timer();

    /**
     * Scheduled with delay 0 and period 500 ms, so it fires at about 0, 500, 1000 ms and so on, on
     * the timer's own background thread.
     */
    TimerTask timerTask = new TimerTask() {


        @Override
        public void run() {
            // onTick may start activities and read the UI-side state, so every tick is posted to
            // the main thread instead of running on the timer thread.
            runOnUiThread(this::onTick);

        }

        private void onTick() {
            currentTime = Calendar.getInstance().getTimeInMillis();
            // Both gates must hold at once. Example: canNext becomes true at 1200 ms; the tick at
            // 3000 ms fails because 3000 - 0 is not greater than 3000, so the first qualifying
            // tick is at about 3500 ms.
            if (canNext)
                if ((currentTime - startTime) > 3000) {

                    proceedToLogin();
                }
        }
    };

    private void proceedToLogin() {
        // Ticks may already be queued on the main thread when the timer is cancelled. Clearing
        // canNext makes those late onTick calls no-ops, so the login path is decided only once.
        timer.cancel();
        canNext = false;
        decideLoginPath();
    }

    /**
     * Chooses the login path in a fixed priority order. First, a non-empty UserLoginName intent
     * extra (SCRM login). Next, LastLoginType SCRMOpen or OneKeyAccount, each with a stored phone.
     * Next, the stored phone/password/union id set. When no LastLoginType is saved at all, the
     * login-selection page opens.
     */
    private void decideLoginPath() {
        String deviceId = AndroidUtil.getDeviceId(Splash.this);
        LogUtil.d(TAG, "LastLoginType=" + BusiUtil.getSharedPreferencesValue(baseContext, "LastLoginType")
                + "    THIS_PHONE_NUM=" + BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM));
        String lastLoginType = BusiUtil.getSharedPreferencesValue(baseContext, "LastLoginType");
        // Intent extras win over anything saved. The name and ContactId are written to preferences
        // before the request, so the values are available to later launches.
        if (getIntent().hasExtra("UserLoginName") && StringUtil.isStringNotEmpty(getIntent().getStringExtra("UserLoginName"))) {
            loginName = getIntent().getStringExtra("UserLoginName");
            String contactId = getIntent().getStringExtra("ContactId");
            BusiUtil.setSharedPreferencesValue(baseContext, THIS_PHONE_NUM, loginName);
            BusiUtil.setSharedPreferencesValue(baseContext, THIS_PHONE_NUM_CONTACTID, contactId);
            try {
                new LoginBusiness(this).phoneLoginForSCRM(loginName, contactId, deviceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (StringUtil.isStringNotEmpty(lastLoginType)) {
            // If LastLoginType is SCRMOpen but no phone is stored, neither special branch matches
            // and control falls to the generic stored-phone branch below.
            if ("SCRMOpen".equals(lastLoginType)
                    && StringUtil.isStringNotEmpty(BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM))) {//企业号登录
                try {
                    loginName = BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM);
                    String contactId = BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM_CONTACTID);
                    try {
                        new LoginBusiness(Splash.this).phoneLoginForSCRM(loginName, contactId, deviceId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    //不显示异常原因
                }
            } else if ("OneKeyAccount".equals(lastLoginType)
                    && StringUtil.isStringNotEmpty(BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM))) {//一键登陆
                try {
                    // The one-key path sends the phone number DES-encrypted, with the key taken
                    // from string resources, and an empty password.
                    DesSecurity des = new DesSecurity(getResources().getString(R.string.des_key), APPConstants.initVec);
                    loginName = BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM);
                    AndroidUtil.insertGrowingLog("10005");
                    new LoginBusiness(Splash.this).phoneLogin(des.encrypt(loginName), "", 1, deviceId);
                } catch (Exception e) {
                    //不显示异常原因
                }
            } else {
                // Reached for any other LastLoginType value, and for SCRMOpen/OneKeyAccount
                // without a stored phone. The password, union id and remember flag are all stored
                // under keys prefixed with the login name.
                loginName = BusiUtil.getSharedPreferencesValue(baseContext,
                        "Phone");
                password = BusiUtil.getSharedPreferencesValue(baseContext,
                        loginName + "PhonePassword");
                String unionId = BusiUtil.getSharedPreferencesValue(baseContext,
                        loginName + "WXUnionId");
                boolean isRemPwd = BusiUtil.getSharedPreferencesValue(baseContext, loginName + "isRememberPhone", false);
                // Goes to the selection page when there is neither a name nor a union id, or when
                // the remember flag is off. Example: a stored name with isRememberPhone false
                // still opens the selection page.
                if ((StringUtil.isStringEmpty(loginName) && StringUtil.isStringEmpty(unionId))
                        || !isRemPwd) {
                    AndroidUtil.insertGrowingLog("10005");
                    openLoginSelectPage();
                } else {
                    AndroidUtil.insertGrowingLog("10006");
                    // Auto-login; loginWithStoredPhone may still fall back to the selection page
                    // when there is no union id and no password.
                    loginWithStoredPhone(unionId);
                }
            }
        } else {
            AndroidUtil.insertGrowingLog("10005");
            openLoginSelectPage();
        }
    }

    /**
     * Starts empty and is replaced only when the splash-ad reply arrives; openAdPage passes
     * whatever value it holds at tap time.
     */
    private String activityUrl = "";
    /**
     * Taken from the login reply's DeadLineDateStr and written again into LocalUserInfo when the
     * local user row is saved.
     */
    private String deadLineDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        mustLogin = false;
        super.onCreate(savedInstanceState);
        new CommonBusiness(baseAct).savePageLog("MP000");
        // Runs before any login request is sent, so the login reply handled later fills the
        // singleton from a clean state.
        UserLoginInfo.getInstances().clean();
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        // Product type 51 and the ZHSM build each get their own background; every other build
        // keeps the layout's default.
        if (BusiUtil.getProductType() == 51) {
            findViewById(R.id.fl_main).setBackgroundResource(com.welsavel.qsm.wise.seller.R.drawable.splash_bg_order);
        }else if(BusiUtil.isZHSMApp()){
            findViewById(R.id.fl_main).setBackgroundResource(com.welsavel.qsm.wise.seller.R.drawable.splash_zhsm_bg);
        }
        final CheckVersionBusiness cvBusiness = new CheckVersionBusiness(this);
        String version = AndroidUtil.getAppVersionName(Splash.this);
        // Both requests report back through handle(); a JSONException while building them only
        // skips the requests, and startup continues.
        try {
            //获取活动信息
            cvBusiness.GetMenuActivity(version);
            //获取活动闪屏
            cvBusiness.ActivityGetSplash(version);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Captured immediately before scheduling, so the 3-second minimum counts from here rather
        // than from process start.
        startTime = Calendar.getInstance().getTimeInMillis();
        timer.schedule(timerTask, 0, 500);

        // Both databases must be initialised before the version query below and before later
        // login-time lookups.
        LoginUserDBHelper.initDb(this);
        OverallSearchLocalDataDBHelper.initDb(this);

        // Stepwise schema/data upgrade. Each if-block moves the stored value up by one and bumps
        // the local variable so the next block also runs. Example: a stored value of 2 runs the 2,
        // 3 and 4 blocks, and the row ends at 5. All statements are collected first and run
        // together by exeSQLList. Any exception in this try skips both the upgrade and the
        // GetMobileVersion request.
        try {
            List<String> listSQL = new LinkedList<>();
            int vertion = LoginUserDBHelper.queryJSONObject("select vertion from databasevertion where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'", null).getInt("vertion");
            // Step 1→2 drops quick-menu entries whose menu id starts with 130 and inserts two
            // local_menu rows.
            if (vertion == 1) {
                listSQL.add("delete from local_user_quickmenu where menuid like '130%'");
                listSQL.add("update databasevertion set vertion = 2 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                listSQL.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(93,'120201','收款','2031','','',0,1202,'list','','',0,0);");
                listSQL.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(94,'120202','付款','2041','','',0,1202,'list','','',0,0);");
                // Advancing the local copy is what lets one launch apply several steps in a row.
                vertion = 2;
            }
            if (2 == vertion) {
                listSQL.add("update databasevertion set vertion = 3 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                listSQL.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(96,'100103','销售换货','100103','','',0,1001,'list','add','',1,0);");
                listSQL.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(97,'100701','客户拜访','100701','','',0,1201,'list','add','',1,0);");
                listSQL.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(98,'170101','线路管理','170101','','',0,1201,'list','','',0,0);");
                listSQL.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(99,'130701','钱货日清','130701','','',0,1102,'list','','',0,0);");
                vertion = 3;
            }
            if (3 == vertion) {
                listSQL.add("update databasevertion set vertion = 4 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                listSQL.add("update local_menu set menuname = '销售预订' where id = 54;");
                listSQL.add("update local_menu set menuname = '进货预订' where id = 55;");
                vertion = 4;
            }
            // Final step: the local value is not advanced here, so a stored value of 5 adds no
            // statements.
            if (4 == vertion) {
                listSQL.add("update databasevertion set vertion = 5 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                listSQL.add("update local_menu set menuname = '网店预订' where id = 61;");
            }

            // Also runs when the list is empty, i.e. when the database is already at the latest
            // step.
            LoginUserDBHelper.exeSQLList(listSQL);
            //获取最新的版本号
            cvBusiness.GetMobileVersion(BusiUtil.getAppId(), AndroidUtil.getAppVersionName(Splash.this));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Offline, the timer is released at once and the file cleanup below is skipped, so
        // navigation happens after the 3-second minimum.
        if (!checkNetworkState()) {
            canNext = true;
            return;
        } else {
            try {
                // The app's private files directory, built from the package name.
                String path = "data/data/" + AndroidUtil.getPakeageName() + "/files/";

                File file = new File(path);
                if (file.exists() && file.isDirectory()) {
                    String[] fileNames = file.list();
                    for (String fileName : fileNames) {
                        // Keeps any name containing ALL_DB, TEMP_DB, qsm_login_user or
                        // localHistory; every other plain file is deleted, and subdirectories are
                        // left alone because of the isFile check below.
                        if (!fileName.contains("ALL_DB") && !fileName.contains("TEMP_DB") && !fileName.contains("qsm_login_user")
                                && !fileName.contains("localHistory")) {
                            // The path built above always ends with a separator, so the first
                            // branch applies; the second only matters if the path is built without
                            // one.
                            if (path.endsWith(File.separator)) {
                                file = new File(path + fileName);
                            } else {
                                file = new File(path + File.separator + fileName);
                            }
                            if (file.isFile()) {
                                file.delete();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(this, PushStartForVivoActivity.class);
        intent.setData(Uri.parse("pushscheme://com.welsavel.qsm.wise.seller/detail?"));

        intent.putExtra("PushParam", "xxx");
        LogUtil.d("Splash", "生成的推送URl：" + intent.toUri(Intent.URI_INTENT_SCHEME));
    }

    @Override
    public void onStart() {

        // Set before super.onStart, so the base class runs with the not-logged-in state while the
        // splash is showing.
        isLogin = false;
        super.onStart();
    }


    @Override
    public void handle(Object obj, MessageType type) {
        try {
            if (obj instanceof BusinessData) {
                BusinessData BData = (BusinessData) obj;
                JSONObject data = BData.getData();
                if (data.getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("CheckVersionBusiness.GetMobileVersion".equals(BData.getActionName())) {
                        JSONObject versionData = data.getJSONObject("Data");
                        //判断是否下载H5文件
                        if (1 == versionData.getInt("AppState")) {//代表H5文件需要更新
                            H5HotFixUtil util = new H5HotFixUtil();
                            util.checkH5File(this);
                        } else {
                            baseAct.updateAppVersion(versionData, true);
                        }
                    } else if ("CheckVersionBusiness.GetMenuActivity".equals(BData.getActionName())) {
                        // IsShowActivitySlideMenu is set to true first, then reset to false if the
                        // data itself fails to save. The net effect is that the flag stays true
                        // only when the menu data was actually stored.
                        if (BData.getData().has(BusinessData.PARAM_DATA)) {
                            JSONObject SplashData = null;
                            try {
                                if (data.has("Data")) {
                                    SplashData = data.getJSONObject("Data");
                                }
                            } catch (Exception e) {
                                LogUtil.d("Splash", "未取到活动数据");
                            }

                            if (null != SplashData) {
                                BusiUtil.setSharedPreferencesValue(this, "IsShowActivitySlideMenu", true);
                                if (!BusiUtil.setSharedPreferencesValue(this, "ActivitySlideMenuData", SplashData.toString())) {
                                    BusiUtil.setSharedPreferencesValue(this, "IsShowActivitySlideMenu", false);
                                }
                            } else {
                                BusiUtil.setSharedPreferencesValue(this, "IsShowActivitySlideMenu", false);
                            }


                        } else {
                            BusiUtil.setSharedPreferencesValue(this, "IsShowActivitySlideMenu", false);
                        }
                    } else if ("CheckVersionBusiness.GetActivitySplash".equals(BData.getActionName())) {
                        // Shows the server's ad image when the reply includes ActivityBigImage;
                        // otherwise it shows a built-in image chosen by the local time of day.
                        splashImageView = (ImageView) findViewById(R.id.activity_splash);
                        try {
                            if (BData.getData().has(BusinessData.PARAM_DATA) && BData.getData().get(BusinessData.PARAM_DATA) != null
                                    && BData.getData().getJSONObject(BusinessData.PARAM_DATA).has("ActivityBigImage")) {
                                JSONObject data1 = BData.getData().getJSONObject(BusinessData.PARAM_DATA);
                                String activityBigImage = BusiUtil.getValue(data1, "ActivityBigImage");
                                imageLoader = new AsyncImageLoader(this, isHidePicture);
                                activityUrl = BusiUtil.getValue(data1, "ActivityUrl");
                                // Adds the last ContactId to the ad URL except for product type
                                // 51. The separator depends on whether a query exists: "a/b"
                                // becomes "a/b?ContactId=<id>" and "a/b?k=1" becomes
                                // "a/b?k=1&ContactId=<id>".
                                if (BusiUtil.getProductType() != 51) {
                                    if (activityUrl.contains("?")) {
                                        activityUrl += "&ContactId=" + BusiUtil.getSharedPreferencesValue(this, "LastContactId");
                                    } else {
                                        activityUrl += "?ContactId=" + BusiUtil.getSharedPreferencesValue(this, "LastContactId");
                                    }
                                }
                                // The click handler is attached only when an image URL is present,
                                // so a tap leaves for AdActivity only in that case.
                                if (StringUtil.isStringNotEmpty(activityBigImage)) {
                                    AsyncImageLoader.loadImageByPicasso(splashImageView, activityBigImage, this);
                                    splashImageView.setOnClickListener(v -> openAdPage(v));
                                }
                            } else {
                                Calendar calendar = Calendar.getInstance();
                                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                                int minute = calendar.get(Calendar.MINUTE);
                                calendar.get(Calendar.SECOND);

                                // Buckets cover all 24 hours, with boundaries on the hour or the
                                // half hour. Examples: 07:45 falls in the third branch
                                // (splash_7_11), 12:15 in the fourth (splash_11_12), and 18:30 in
                                // the seventh (splash_18_22).
                                if (hour >= 0 && hour < 5) {
                                    splashImageView.setImageResource(com.welsavel.qsm.wise.seller.R.drawable.splash_0_5);
                                } else if ((hour >= 5 && hour < 7) || (hour == 7 && minute < 30)) {
                                    splashImageView.setImageResource(com.welsavel.qsm.wise.seller.R.drawable.splash_5_7);
                                } else if ((hour >= 8 && hour < 11) || (hour == 7 && minute >= 30) || (hour == 11 && minute < 30)) {
                                    splashImageView.setImageResource(com.welsavel.qsm.wise.seller.R.drawable.splash_7_11);
                                } else if ((hour == 11 && minute >= 30) || (hour == 12 && minute < 30)) {
                                    splashImageView.setImageResource(com.welsavel.qsm.wise.seller.R.drawable.splash_11_12);
                                } else if ((hour > 12 && hour < 17) || (hour == 12 && minute >= 30) || (hour == 17 && minute < 30)) {
                                    splashImageView.setImageResource(com.welsavel.qsm.wise.seller.R.drawable.splash_12_17);
                                } else if ((hour == 17 && minute >= 30) || (hour == 18 && minute < 30)) {
                                    splashImageView.setImageResource(com.welsavel.qsm.wise.seller.R.drawable.splash_17_18);
                                } else if ((hour > 18 && hour < 22) || (hour == 18 && minute >= 30)) {
                                    splashImageView.setImageResource(com.welsavel.qsm.wise.seller.R.drawable.splash_18_22);
                                } else if (hour >= 22 && hour < 24) {
                                    splashImageView.setImageResource(com.welsavel.qsm.wise.seller.R.drawable.splash_22_24);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (LoginBusiness.ACT_PhoneLogin.equals(BData.getActionName())) {
                        // For product type 51, State 5 shows the ERP activation dialog and stops
                        // login handling. IsRoot defaults to 0 when absent.
                        if (51 == BusiUtil.getProductType() && data.getJSONObject("Data").has("State")) {

                            int State = data.getJSONObject("Data").getInt("State");
                            int IsRoot = data.getJSONObject("Data").has("IsRoot") ? data.getJSONObject("Data").getInt("IsRoot") : 0;
                            if (5 == State) {
                                showERPActiveDialog(IsRoot, loginName, true);
                                return;
                            }
                        }
                        // Reset on every reply. A BalState of "2" shows an alert and returns
                        // without any navigation, leaving the user on the splash screen.
                        BalanceState = "";
                        LoginActivity.IsCanEditData = true;
                        // These LoginActivity fields are static, so the values set here stay
                        // visible to other screens after this activity finishes.
                        LoginActivity.cursobid = data.getJSONObject("Data").getString("SOBId");
                        LoginActivity.curbranchid = data
                                .getJSONObject("Data")
                                .getString("BranchId");
                        if (data.getJSONObject("Data").has("LastBalanceTime")) {
                            LoginActivity.LastBalanceDate = data.getJSONObject("Data").getString("LastBalanceTime");
                            BalanceState = data.getJSONObject("Data").getString("BalState");
                            if (BalanceState.equals("2")) {
                                alert("管理员正在进行结存，请稍后登录系统。", (dialog, which) -> dismissDialog(dialog, which));
                                return;
                            }
                        }

                        // Defaults to 1 when the reply omits ProductVersion, and is stored as a
                        // string under ProductType_Key.
                        int ProductVersion = 1;
                        if (data.getJSONObject("Data").has("ProductVersion")) {
                            ProductVersion = data.getJSONObject("Data").getInt("ProductVersion");
                        }
                        BusiUtil.setSharedPreferencesValue(baseContext, BusiUtil.ProductType_Key, ProductVersion + "");

                        // Cleared explicitly when absent so a value from an earlier login does not
                        // linger in the static field.
                        if (data.getJSONObject("Data").has("LastBalSuccessTime")) {
                            LoginActivity.OnceBalanceTime = data.getJSONObject("Data").getString("LastBalSuccessTime");
                        } else {
                            LoginActivity.OnceBalanceTime = "";
                        }
                        if (data.getJSONObject("Data").has("IsOpenBillRedPacket")) {
                            LoginActivity.IsOpenRedPacketed = data.getJSONObject("Data").getString("IsOpenBillRedPacket");
                        }
                        LoginActivity.registerdate = BusiUtil.getValue(data.getJSONObject("Data"), "RegisterTime");
                        // For product type 3, IsDeadLine is forced to false in the reply data
                        // before it is copied into UserLoginInfo.
                        if (3 == BusiUtil.getProductType()) {
                            data.getJSONObject("Data").put("IsDeadLine", false);
                        }

                        UserLoginInfo.getInstances().setLoginInfo(data.getJSONObject("Data"));
                        // Both read flags are stored per user, keyed by the lowercased user id,
                        // and reset to false on each login.
                        BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsReadReceivePayMenu, false);
                        BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsReadReceivePayBottom, false);
                        LocalUserInfo.getInstances(baseAct).setLoginName(loginName);
                        // DeadLineDateStr is required; if it is missing, getString throws and the
                        // outer catch ends handling before checkBillLimit runs.
                        deadLineDate = data.getJSONObject("Data").getString("DeadLineDateStr");
                        LocalUserInfo.getInstances(baseAct).setDeadLine(deadLineDate);
                        UserLoginInfo.getInstances().setUserLoginName(loginName);
                        checkBillLimit();
                    }
                } else {
                    // A failed login goes to the selection page with the server message. A failed
                    // version check only releases the timer gate.
                    if (LoginBusiness.ACT_PhoneLogin.equals(BData.getActionName())) {
                        showLoginError(data.getString(BusinessData.RP_Message));
                    } else if ("CheckVersionBusiness.GetMobileVersion".equals(BData.getActionName())) {
                        canNext = true;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancelling the timer and clearing canNext keeps the countdown from also routing to login
     * after the ad page has been opened.
     */
    private void openAdPage(View view) {
        Intent intent = new Intent();
        new CommonBusiness(baseAct).savePageLog("MB00001");
        intent.setClass(this, AdActivity.class);
        intent.putExtra("AdUrl", activityUrl);
        intent.putExtra("IsFromSplash", true);
        intent.putExtra("type", "splash");
        startActivity(intent);
        timer.cancel();
        canNext = false;
        finish();
    }

    /**
     * Used only by the balance-in-progress alert; it closes the dialog and starts no navigation.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * 免费版单据量达到或接近上限时，显示升级页面或升级提示
     */
    private void checkBillLimit() {
        // Applies only to product type 3 when login_flag is false. The checks run in order: total
        // at or above MaxBillCount, then monthly count at or above MaxMonthBillCount (both open
        // DeadLineActivity and stop here). Then total in [MinBillCount, MiddleBillCount) shows the
        // first tip, and total in [MiddleBillCount, MaxBillCount) shows the second tip. Each tip
        // is shown at most once per user, because the preference flag is set before the dialog
        // appears. Every other case falls through to saveLocalLoginAndRoute.
        if (3 == BusiUtil.getProductType()) {
            if (!login_flag) {
                //判断单据量是否超限
                if (UserLoginInfo.getInstances().getNowBillCount() >= APPConstants.MaxBillCount) {
                    Intent intent = new Intent(baseContext, DeadLineActivity.class);
                    baseAct.startActivity(intent);
                    return;
                } else if (UserLoginInfo.getInstances().getNowMonthBillCount() >= APPConstants.MaxMonthBillCount) {
                    Intent intent = new Intent(baseContext, DeadLineActivity.class);
                    intent.putExtra("IsMonth", true);
                    baseAct.startActivity(intent);
                    return;
                } else if (UserLoginInfo.getInstances().getNowBillCount() >= APPConstants.MinBillCount
                        && UserLoginInfo.getInstances().getNowBillCount() < APPConstants.MiddleBillCount) {
                    if (!BusiUtil.getSharedPreferencesValue(baseContext, APPConstants.IsShowBillCountTipFirst + UserLoginInfo.getInstances().getUserId().toLowerCase(), false)) {
                        BusiUtil.setSharedPreferencesValue(baseContext, APPConstants.IsShowBillCountTipFirst + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
                        baseAct.confirm(
                                "免费版上限" + APPConstants.MaxBillCount + "张单据，您即将达到上限，请尽快升级，以免影响你的使用。",
                                "专业版可无限开单，且拥有多员工协作、多仓库管理等40+实用功能。",
                                "单据量即将达到上限",
                                "立即升级", "稍后",
                                (dialog, which) -> openIntroPage(dialog, which), (dialog, which) -> onSkipUpgrade(dialog, which));
                        return;
                    }
                } else if (UserLoginInfo.getInstances().getNowBillCount() >= APPConstants.MiddleBillCount
                        && UserLoginInfo.getInstances().getNowBillCount() < APPConstants.MaxBillCount) {
                    if (!BusiUtil.getSharedPreferencesValue(baseContext, APPConstants.IsShowBillCountTipSecond + UserLoginInfo.getInstances().getUserId().toLowerCase(), false)) {
                        BusiUtil.setSharedPreferencesValue(baseContext, APPConstants.IsShowBillCountTipSecond + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
                        baseAct.confirm(
                                "免费版上限" + APPConstants.MaxBillCount + "张单据，您即将达到上限，请尽快升级，以免影响你的使用。",
                                "专业版可无限开单，且拥有多员工协作、多仓库管理等40+实用功能。",
                                "单据量即将达到上限",
                                "立即升级", "稍后",
                                (dialog, which) -> openIntroPageSecond(dialog, which), (dialog, which) -> onSkipUpgradeSecond(dialog, which));
                        return;
                    }
                }
            }
        }
        saveLocalLoginAndRoute();
    }

    /**
     * "Upgrade" button of the first tip: opens the intro H5 page and does not continue the login
     * routing.
     */
    private void openIntroPage(DialogInterface dialog, int which) {
        Intent intent = new Intent(baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/other/introducepage/index");
        startActivity(intent);
    }

    /**
     * "Later" button: continues with the same save-and-route step that is used when no tip
     * applies.
     */
    private void onSkipUpgrade(DialogInterface dialog, int which) {
        saveLocalLoginAndRoute();
    }

    /**
     * Same behaviour as openIntroPage, wired to the second tip.
     */
    private void openIntroPageSecond(DialogInterface dialog, int which) {
        Intent intent = new Intent(baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/other/introducepage/index");
        startActivity(intent);
    }

    private void onSkipUpgradeSecond(DialogInterface dialog, int which) {
        saveLocalLoginAndRoute();
    }

    @Override
    public void onRestart() {
        // Runs before super.onRestart when the user comes back to the splash screen.
        BaseActivity.cancleUpdate(baseAct);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * A non-empty union id logs in with it even if the password is empty. Without a union id, a
     * password is required; otherwise the selection page opens.
     */
    private void loginWithStoredPhone(String unionId) {
        try {
            String deviceId = AndroidUtil.getDeviceId(this);
            if (StringUtil.isStringNotEmpty(unionId)) {
                new LoginBusiness(this).phoneLogin(loginName, password,
                        1, deviceId, unionId);
            } else {
                if (StringUtil.isStringEmpty(password)) {
                    openLoginSelectPage();
                } else {
                    new LoginBusiness(this).phoneLogin(loginName, password,
                            1, deviceId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功，跳转主页
     */
    public void goMainPage() {
        // First of three chained requests. Each later step is sent only from the previous step's
        // success callback, and the main screen starts only after the third reply.
        JSONObject req = new JSONObject();
        try {
            req.put("QueryUserId", UserLoginInfo.getInstances().getUserId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(rp -> handleResourceResponse(rp), req, "User/User/QueryResource");

    }

    private void handleResourceResponse(JSONObject rp) throws JSONException {
        // A malformed resource reply is only logged; the chain still goes on to the settings
        // request.
        try {
            UserLoginInfo.getInstances()
                    .setPermData(
                            rp.getJSONObject("Data"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        JSONObject req = new JSONObject();
        // The dashboard-settings request always sends Type "1".
        req.put("Type", "1");
        AsyncRequestUtil.getInstance().request(
                rp1 -> {
                    handleSettingRedisResponse(rp1);
                }, rp1 -> showErrorToast(rp1) , req,
                "User/Databorad/DataboradSettingRedis");
    }

    private void handleSettingRedisResponse(JSONObject rp) throws JSONException {
        // The settings string from the reply is stored on UserLoginInfo for later use.
        String settingRedis = BusiUtil.getValue(
                rp.getJSONObject("Data"),
                "SettingStrFromRedis");
        UserLoginInfo.getInstances().setSettingStrFromRedis(settingRedis);
        JSONObject req = new JSONObject();
        AsyncRequestUtil.getInstance().request(
                rp1 -> {
                    handleSysConfigResponse(rp1);
                }, req,
                "User/SystemConfig/QueryAllSysConfig");
    }

    private void handleSysConfigResponse(JSONObject rp) throws JSONException {
        // The whole Data array is kept as the session's system configuration before any
        // navigation.
        JSONArray dataArray = rp.getJSONArray("Data");
        UserLoginInfo.getInstances().setConfigData(dataArray);
        // Maps the saved login type to a display value: OneKeyAccount becomes OneKeyLogin,
        // SCRMOpen becomes SCRMLogin, and anything else becomes AccountLogin.
        if ("OneKeyAccount".equals(BusiUtil.getSharedPreferencesValue(baseContext, "LastLoginType"))) {
            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "OneKeyLogin");
        } else if ("SCRMOpen".equals(BusiUtil.getSharedPreferencesValue(baseContext, "LastLoginType"))) {
            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "SCRMLogin");
        } else {
            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "AccountLogin");
        }

        Intent intent = new Intent();

        // Receives the empty intent first. The push extras below are added to the same object,
        // which is started at the end of this method.
        LoginUtil.startMainActivity(this, intent);
        // Non-marketing pushes pass report parameters and PushType as an int, and type 41 also
        // passes BillId and BillType. Marketing pushes copy Path, MessageId or MoudleType
        // depending on pushType; any other type passes only PushType and the marketing flag.
        if (getIntent().hasExtra("PushType")) {
            if (!getIntent().getBooleanExtra("IsMarketingPush", false)) {
                intent.putExtra("SaleType", 2);
                intent.putExtra("StartDate", getIntent().getStringExtra("StartDate"));
                intent.putExtra("SOBId", getIntent().getStringExtra("SOBId"));
                intent.putExtra("BranchName", getIntent().getStringExtra("BranchName"));
                intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
                intent.putExtra("EndDate", getIntent().getStringExtra("EndDate"));
                intent.putExtra("ReportType", 0);
                intent.putExtra("ContactLogo", getIntent().getStringExtra("ContactLogo"));
                intent.putExtra("PushType", getIntent().getIntExtra("PushType", 0));
                if (41 == getIntent().getIntExtra("PushType", -1)) {
                    intent.putExtra("BillId", getIntent().getStringExtra("BillId"));
                    intent.putExtra("BillType", getIntent().getStringExtra("BillType"));
                }
            } else {
                LogUtil.d("UmengPushMessageHandler", "进入Splash分支，path=" + getIntent().getStringExtra("Path")
                        + "messageid=" + getIntent().getStringExtra("MessageId"));
                int pushType = getIntent().getIntExtra("PushType", 0);
                intent.putExtra("PushType", pushType);
                intent.putExtra("IsMarketingPush", true);
                if (1 == pushType) {
                    intent.putExtra("Path", getIntent().getStringExtra("Path"));
                } else if (2 == pushType) {
                    intent.putExtra("MessageId", getIntent().getStringExtra("MessageId"));
                    intent.putExtra("Path", getIntent().getStringExtra("Path"));
                } else if (3 == pushType) {
                    intent.putExtra("Path", getIntent().getStringExtra("Path"));
                    intent.putExtra("MessageId", getIntent().getStringExtra("MessageId"));
                } else if (4 == pushType) {
                    intent.putExtra("MessageId", getIntent().getStringExtra("MessageId"));
                    intent.putExtra("MoudleType", getIntent().getStringExtra("MoudleType"));
                } else if (5 == pushType) {
                    intent.putExtra("MessageId", getIntent().getStringExtra("MessageId"));
                    intent.putExtra("MoudleType", getIntent().getStringExtra("MoudleType"));
                }
            }
        }
        // Login state is marked before the web views are rebuilt and the next activity starts.
        isLogin = true;
        AndroidUtil.setIsLogout(this, false);
        // When local Vue files are flagged as present, both web view singletons are cleared and
        // created again with this context.
        if (BusiUtil.getSharedPreferencesValue(baseContext, APPConstants.HAS_LOCAL_VUE_FILE, false)) {
            YYWebView.clear();
            YYWebView.getInstance(baseContext);
            YYOtherWebView.clear();
            YYOtherWebView.getInstance(baseContext);
        }
        startActivity(intent);
        finish();
    }

    private static void showErrorToast(JSONObject rp) throws JSONException {
        AndroidUtil.showToast(rp.getString("Message"));
    }

    /**
     * Public helper for the same system-config request used as the third chain step; the caller's
     * callback receives the reply.
     */
    public static void queryAllSysConfig(SuccessCallBack successCallBack) {
        JSONObject req = new JSONObject();
        AsyncRequestUtil.getInstance().request(successCallBack, req, "User/SystemConfig/QueryAllSysConfig");
    }

    /**
     * The three entry points to the selection page differ only in the extra they add: none,
     * ErrorMsg, or IsBecomingDue.
     */
    private void openLoginSelectPage() {
        Intent intent = new Intent();
        launchLoginSelectActivity(intent);
    }

    private void showLoginError(String errorMsg) {
        Intent intent = new Intent();
        intent.putExtra("ErrorMsg", errorMsg);
        launchLoginSelectActivity(intent);
    }

    private void openBecomingDuePage() {
        Intent intent = new Intent();
        intent.putExtra("IsBecomingDue", true);
        launchLoginSelectActivity(intent);
    }

    /**
     * Loads the row marked is_last_login into LocalUserInfo when one exists, copies the push
     * extras, then opens LoginSelectActivity and closes the splash screen.
     */
    private void launchLoginSelectActivity(Intent intent) {
        JSONObject localLogin = null;
        try {
            localLogin = LoginUserDBHelper.queryJSONObject("select * from sys_local_user where is_last_login = 1", null);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        if (localLogin != null) {
            LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(localLogin);
        }

        if (getIntent().hasExtra("IsPush")) {
            LogUtil.e("isPush", "isPush");
            intent.putExtra("IsPush", true);
        }

        if (getIntent().hasExtra("PushType")) {
            intent.putExtra("SaleType", 2);
            intent.putExtra("StartDate", getIntent().getStringExtra("StartDate"));
            intent.putExtra("SOBId", getIntent().getStringExtra("SOBId"));
            intent.putExtra("BranchName", getIntent().getStringExtra("BranchName"));
            intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
            intent.putExtra("EndDate", getIntent().getStringExtra("EndDate"));
            intent.putExtra("ReportType", 0);
            intent.putExtra("ContactLogo", getIntent().getStringExtra("ContactLogo"));
            intent.putExtra("PushType", getIntent().getStringExtra("PushType"));
            intent.putExtra("Productversion", getIntent().getStringExtra("Productversion"));
        }

        intent.setClass(baseContext, LoginSelectActivity.class);
        startActivity(intent);
        finish();
    }

    // 转义SQL字符串中的单引号
    private static String escapeSqlValue(String value) {
        // Doubles each single quote so a value can sit inside a quoted SQL literal; for example,
        // O'Neil becomes O''Neil. A null value yields the literal text null when concatenated.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Persists the local login and then routes. Every row's is_last_login is cleared, this user's
     * row is inserted (with a new random id) or updated by id, read back into LocalUserInfo, and
     * extended with the tip columns if they are missing. Exceptions during saving are only logged,
     * and routing still happens.
     */
    private void saveLocalLoginAndRoute() {
        UserLoginInfo.getInstances().setLoginFlag(login_flag);
        String localUserSql = "select * from sys_local_user where login_name = '" + escapeSqlValue(loginName) + "'";
        JSONObject localLogin = null;
        LocalUserInfo.getInstances(baseAct).setIsLastLogin(1);
        LocalUserInfo.getInstances(baseAct).setLoginName(loginName);
        LocalUserInfo.getInstances(baseAct).setLoginPassword(password, null);
        LocalUserInfo.getInstances(baseAct).setDeadLine(deadLineDate);
        // Cleared for all rows so that only the row written next, flagged 1 above, counts as the
        // last login.
        LoginUserDBHelper.exeSQL("update sys_local_user set is_last_login=0");
        try {
            localLogin = LoginUserDBHelper.queryJSONObject(localUserSql, null);
            LocalUserInfo.getInstances(baseAct).setPwdType(1);
            String localUserUpdateSql = null;
            // No existing row means an insert with a fresh UUID id; otherwise an update keyed on
            // the id column.
            if (localLogin == null) {
                LocalUserInfo.getInstances(baseAct).setId(UUID.randomUUID().toString());
                localUserUpdateSql = SqlBuilder.buildInsertJSON(LocalUserInfo.getInstances(baseAct).getLocalLoginInfo(),
                        "sys_local_user");
            } else {
                localUserUpdateSql = SqlBuilder.buildUpdateJSON(LocalUserInfo.getInstances(baseAct).getLocalLoginInfo(),
                        "sys_local_user", "id");
            }
            LoginUserDBHelper.exeSQL(localUserUpdateSql);
            // Read back so LocalUserInfo holds exactly what the database stored; the deadline is
            // set again afterwards.
            localLogin = LoginUserDBHelper.queryJSONObject(localUserSql, null);
            LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(localLogin);
            LocalUserInfo.getInstances(baseAct).setDeadLine(deadLineDate);
            List<String> listSQL = new LinkedList<>();
            JSONObject tipObject = LoginUserDBHelper.queryJSONObject("select * from sys_local_user where login_name = '" + escapeSqlValue(UserLoginInfo.getInstances().getUserLoginName()) + "'", null);
            // Adds IsShowTip and IsShowTabTip only when the row returned lacks them, and sets them
            // to 1 just for the current login name.
            if (tipObject != null && !tipObject.has("IsShowTip")) {
                listSQL.add("alter table sys_local_user add IsShowTip int ");
                listSQL.add("update sys_local_user set IsShowTip=1 where login_name = '" + escapeSqlValue(UserLoginInfo.getInstances().getUserLoginName()) + "'");
            }
            if (tipObject != null && !tipObject.has("IsShowTabTip")) {
                listSQL.add("alter table sys_local_user add IsShowTabTip int ");
                listSQL.add("update sys_local_user set IsShowTabTip=1 where login_name = '" + escapeSqlValue(UserLoginInfo.getInstances().getUserLoginName()) + "'");
            }
            LoginUserDBHelper.exeSQLList(listSQL);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        //判断是去首页还是到期提醒界面：非基础版、未到期且临近到期时显示到期提醒
        if ((UserLoginInfo.getInstances().getIsPay() && !UserLoginInfo.getInstances().getIsDeadLine() && !UserLoginInfo.getInstances().getIsBasicVersion() && DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getDeadLineDate()).compareTo(DateUtil.addDay(new Date(), APPConstants.COUNTDOWN_DAY)) <= 0 && !UserLoginInfo.getInstances().getIsBasicVersion() && (BusiUtil.getProductType() != 3))
                || (!UserLoginInfo.getInstances().getIsPay() && !UserLoginInfo.getInstances().getIsBasicVersion() && !UserLoginInfo.getInstances().getIsDeadLine() && DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getDeadLineDate()).compareTo(DateUtil.addDay(new Date(), APPConstants.COUNTDOWN_DAY)) <= 0 && (BusiUtil.getProductType() != 3))) {
            // Chosen when the plan is not at its deadline, is not the basic version, the product
            // type is not 3, and the deadline date is on or before today plus COUNTDOWN_DAY days.
            // Example: with a 7-day window, a deadline 5 days away opens this page, while one 10
            // days away goes to the main screen.
            openBecomingDuePage();
        } else {
            // Starts the three-request chain that ends on the main screen.
            goMainPage();
        }
    }
}
