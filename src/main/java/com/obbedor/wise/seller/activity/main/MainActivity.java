/*
 * Runs the home screen after login. It shows today's sales and gross-profit figures, a quick-menu
 * list read from the local user database, a sliding side menu with red-dot badges, a first-run
 * guide and, for some accounts, a banner ad. onCreate and onRestart send a batch of asynchronous
 * queries. handle takes the JsonKeys results, dispatches on their action text and updates views,
 * shared static flags and shared preferences. loadQuickMenu seeds and reads the quick-menu rows,
 * and renderQuickMenu inflates them and keeps the TextViews that later last-money-record replies
 * fill in. A one-second Timer task, an exit Handler and a sensor Handler feed events back into the
 * activity.
 */
package com.obbedor.wise.seller.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.CommonBusinessRequest;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.DateUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.GuidConstants;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.views.BackBalanceDialog;
import com.obbedor.app.core.views.LineUpDialog;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.setting.SettingActivity;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;
import com.obbedor.wise.seller.request.PayApi;
import com.obbedor.wise.seller.request.SaleAndStorageApi;
import com.obbedor.wise.seller.request.SystemConfigRequest;
import com.obbedor.wise.seller.request.VersionCheckBusiness;
import com.obbedor.wise.seller.views.MainBottomBarView;
import com.obbedor.wise.seller.views.MainTopBarView;
import com.galribex.InitConfiguration;
import com.galribex.interfaces.AdViewBannerListener;
import com.galribex.manager.AdViewBannerManager;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements AsyncImageLoader.OnImageLoadedListener, AdViewBannerListener {
    /**
     * Built in initAd and handed to the ad banner manager's init. It stays null when initAd skips
     * the ad setup.
     */
    public static InitConfiguration config;
    /** The banner ad keys the ad manager is set up with: the banner that loadAdBanner asks for. */
    public static String[] keySet = {"YOUR_ADVIEW_BANNER_KEY"};
    /**
     * Static, so it lasts for the whole process and not just this instance. It lets at most one of
     * the first-run guide, the new-function tip or the balance-count check run, and whichever one
     * runs clears it.
     */
    public static boolean isFirstRun = true;
    /**
     * Kept in preferences under "IsShowedRedDotHelp" plus suffix. The feedback-count branch of
     * handle forces it to false when the server count goes above the stored count.
     */
    public static boolean isHelpRedDotShown = false;
    public static boolean isSyncPending = false;
    /**
     * Set only in initAd. It stays null when ads are off, and loadAdBanner then does nothing.
     */
    private LinearLayout adContainer;
    /**
     * The quick-menu row being edited. exitQuickEditMode reads it, so it must be non-null whenever
     * isQuickEditMode is true.
     */
    View editingMenuView;
    /**
     * exitApp sets this on the first back press and posts a delayed message to exitHandler. While
     * it stays true, the next back press shuts the app down.
     */
    boolean isExitPending;
    /**
     * While true, the back key leaves quick-menu edit mode instead of starting the exit sequence.
     */
    boolean isQuickEditMode;
    /**
     * The last feedback count seen. handle reads and writes it in preferences under "0" plus
     * suffix.
     */
    public int redDotCount = 0;
    /**
     * The coupon gift record id from the latest gift reply. It is compared with the id stored per
     * contact to decide whether the gift icon shows.
     */
    private String recordId = "";
    com.obbedor.app.core.views.LineUpDialog profitTipDialog = null;
    com.obbedor.app.core.views.BackBalanceDialog balanceErrorDialog = null;
    /**
     * Read from preferences per contact id. "1" or empty lets a settle failure dialog show, and
     * "0" suppresses it.
     */
    private String balanceErrorState = "0";
    private String pendingMessage = "";
    /**
     * Side-menu badge for the number of offline records. It is looked up in onCreate after
     * initSlidingMenu has set menuroot, and refreshOfflineDataCount updates it.
     */
    TextView dataNumView = null;
    private AsyncImageLoader syncHelper = null;
    /**
     * Sends the main-sale summary, last-money-record and coupon-gift queries. It must exist before
     * loadQuickMenu and queryInitState run, because both reach it.
     */
    SaleAndStorageApi menuBusiness = null;
    MainTopBarView topBar = null;
    /**
     * The first profit and sales views get the integer part of a formatted amount and the second
     * views get the dot and fraction. The third views are only shown or hidden.
     */
    private TextView profitFirstView = null;
    private TextView profitSecondView = null;
    private TextView profitThirdView = null;
    private TextView salesFirstView = null;
    private TextView salesSecondView = null;
    private TextView salesThirdView = null;
    private TextView saleCountView = null;
    View stateView = null;
    /**
     * Set at the end of every loadQuickMenu call, even when the query failed with a JSON error.
     */
    boolean isQuickMenuLoaded = false;
    /**
     * Sends the pay-end-date and feedback-count requests.
     */
    PayApi feedBusiness = null;
    /**
     * The last rendered quick-menu row whose MenuType is 3. refreshReceivePayRedDot toggles that
     * row's unread red dot.
     */
    private View receivePayMenuView = null;
    /**
     * Guards queryInitState so its five queries run once per activity instance.
     */
    private boolean isInitQueried = false;
    /**
     * Drives timerTask once a second from onCreate on the Timer's own background thread. onDestroy
     * cancels it.
     */
    Timer timer = new Timer();
    TimerTask timerTask = new MainRefreshTask(this);
    /**
     * Counts through the launch chain in onCreate. It is 0 while the guide is showing, 1 to check
     * the new-function tip and 2 to run the balance-count check; the check moves it to 3.
     */
    private int launchStep = 0;
    Button tipNextButton = null;
    /**
     * Total number of guide pages: 3 for product type 2, otherwise 2. onCreate overwrites the
     * default.
     */
    int tipTotalSteps = 3;
    int tipStep = 1;
    boolean isQuickMenuChanged = false;
    /**
     * Captured by renderQuickMenu from the rows for the sale, buy and 110203 menus. They stay null
     * until such a row is rendered, and the last-money-record reply writes into them.
     */
    private TextView saleAmtView = null;
    private TextView buyAmtView = null;
    private TextView fundsFlowView = null;

    /**
     * Receives the delayed message that exitApp posts two seconds after the first back press.
     */
    Handler exitHandler = new ResetFlagHandler(this);
    /**
     * Wrapped in the sensor listener that onResume registers and onStop unregisters.
     */
    Handler sensorHandler = new HelpPageHandler2(this);
    @Override
    public void setTopView() {
        // The normal backgrounds apply when the online-pattern preference (default true) is set or
        // login_flag is set. Otherwise the "disonline" backgrounds are used.
        if (AppCommonHelper.getPrefBoolean(baseContext, AppConfig.onlinePatternKey, true) || login_flag) {
            findViewById(R.id.ll_second_main).setBackgroundResource(R.drawable.main_second_bg);
            findViewById(R.id.ll_third_main).setBackgroundResource(R.drawable.main_third_bg);
        } else {
            findViewById(R.id.ll_second_main).setBackgroundResource(R.drawable.main_second_disonline_bg);
            findViewById(R.id.ll_third_main).setBackgroundResource(R.drawable.main_third_disonline_bg);
        }
        // Visibility depends only on the preference, so with login_flag set and the preference off
        // the block gets online-style backgrounds but stays hidden.
        if (AppCommonHelper.getPrefBoolean(baseContext, AppConfig.onlinePatternKey, true)) {
            findViewById(R.id.ll_second_main).setVisibility(0);
        } else {
            findViewById(R.id.ll_second_main).setVisibility(8);
        }
        this.topBar.setTopView();
    }

    @Override
    public void onCreate(Bundle bundle) {
        mustLogin = true;
        super.onCreate(bundle);
        // The listener wraps sensorHandler. onResume registers it for the accelerometer only when
        // sensorManager is non-null.
        sensorEventListener = new JoyinWiseSensorEventListener(sensorHandler);
        this.feedBusiness = new PayApi(this);
        setContentView(R.layout.main_activity);
        this.syncHelper = new AsyncImageLoader(this);
        // Product type 2 only: load the stored pay-end state for this sob id (default 1), ask for
        // the pay-end date and show the update row.
        if (2 == AppCommonHelper.getProductType()) {
            payEndState = AppCommonHelper.getPrefInt(this, LoginSession.getInstance().getSobId() + "PayEndStatus", 1);
            try {
                this.feedBusiness.getPayEndDate(JoyinWiseApplication.sale_pay_url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            findViewById(R.id.ll_update).setVisibility(0);
            findViewById(R.id.ll_update).setOnClickListener(new ProductPayClickListener(this));
        }
        // Built once here and shown later from the balance-count branch of handle. It suggests the
        // settle feature when documents pile up and queries slow down.
        this.profitTipDialog = new com.obbedor.app.core.views.LineUpDialog(this);
        this.profitTipDialog.setQueueState("0");
        this.profitTipDialog.setContent("友情提醒", "单据多了，查询速度慢了吗？快使用结存功能将老单据封存起来，让您的系统健步如飞！", "取消", "结存提速");
        this.profitTipDialog.setConfirmListener(new MainPopupActionListener(this));
        this.profitTipDialog.setCancelListener(new MainPopupDismissListener(this));
        findViewById(R.id.ib_profit_tip).setOnClickListener(new GrossProfitHintListener(this));
        // Only on the first showing and not under login_flag: a long toast names the current mode.
        // In compatible mode the second block is also hidden.
        if (isFirstShow && !login_flag) {
            if (AppCommonHelper.getPrefBoolean(baseContext, AppConfig.onlinePatternKey, true)) {
                AndroidUtil.showToast(this, "当前为在线模式", 1);
            } else {
                findViewById(R.id.ll_second_main).setVisibility(8);
                AndroidUtil.showToast(this, "当前为兼容模式", 1);
            }
        }
        this.profitFirstView = (TextView) findViewById(R.id.tv_maoli_first);
        this.profitSecondView = (TextView) findViewById(R.id.tv_maoli_second);
        this.profitThirdView = (TextView) findViewById(R.id.tv_maoli_third);
        this.salesFirstView = (TextView) findViewById(R.id.tv_xiaoshou_first);
        this.salesSecondView = (TextView) findViewById(R.id.tv_xiaoshou_second);
        this.salesThirdView = (TextView) findViewById(R.id.tv_xiaoshou_third);
        this.saleCountView = (TextView) findViewById(R.id.tv_sale_count);
        // topBar must be assigned before the next line, because setTopView calls
        // topBar.setTopView.
        this.topBar = (MainTopBarView) findViewById(R.id.top);
        setTopView();
        this.topBar.setTitle("首页");
        this.topBar.setOverallSearch(true);
        // When the intent carries "Is_show", an alert tells the user this is a demo account.
        if (getIntent().getBooleanExtra("Is_show", false)) {
            alert("你当前使用的是演示账户，如您对我们的应用感兴趣，请尽快注册账号进行试用！");
        }
        SystemConfigRequest systemConfigRequest = new SystemConfigRequest(this);
        VersionCheckBusiness versionCheckBusiness = new VersionCheckBusiness(this);
        String versionName = AndroidUtil.getVersionName((Context) this);
        // All four requests share one try, so a JSONException from an earlier call skips the later
        // ones.
        try {
            systemConfigRequest.getActivityList(versionName);
            systemConfigRequest.getHomeAd(versionName);
            systemConfigRequest.getRecommendAppList(versionName);
            versionCheckBusiness.getMenuActivity(versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Created before initSlidingMenu, queryInitState and loadQuickMenu, which reach it through
        // queryGiftState and refreshLastMoneyRecord.
        this.menuBusiness = new SaleAndStorageApi(this);
        try {
            this.menuBusiness.queryMainSale();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sets slidingMenu and menuroot. The dataNumView lookup below and every later menuroot
        // access depend on it.
        initSlidingMenu();
        queryInitState();
        this.dataNumView = (TextView) menuroot.findViewById(R.id.data_num);
        // The guide shows only if the tip is unread and isFirstRun is still true. Showing it
        // clears isFirstRun and leaves launchStep at 0, so the tip and balance steps below are
        // skipped. Otherwise launchStep becomes 1.
        if (!AndroidUtil.getIsReadTip() && isFirstRun) {
            inPageTime = DateUtils.formatTime(new Date());
            findViewById(R.id.tip).setVisibility(0);
            this.tipNextButton = (Button) findViewById(R.id.btn_tip);
            if (2 == AppCommonHelper.getProductType()) {
                this.tipNextButton.setText("下一步(1/3)");
                this.tipTotalSteps = 3;
            } else {
                this.tipTotalSteps = 2;
                this.tipNextButton.setText("下一步(1/2)");
            }
            this.tipNextButton.setOnClickListener(new GuideNextStepListener(this));
            isFirstRun = false;
        } else {
            this.launchStep++;
        }
        // Starts immediately and repeats every 1000 ms. A TimerTask can be scheduled only once,
        // which fits onCreate running once per instance.
        this.timer.schedule(this.timerTask, 0L, 1000L);
        // isJustWifi defaults to true when its key is missing. isHidePicture is only assigned when
        // its key exists and otherwise keeps its current value.
        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.settingsPrefName, 0);
        if (sharedPreferences.contains("IsJustWifiLoadPicture" + suffix)) {
            isJustWifi = sharedPreferences.getBoolean("IsJustWifiLoadPicture" + suffix, true);
        } else {
            isJustWifi = true;
        }
        if (sharedPreferences.contains("IsHideListProductPicture" + suffix)) {
            isHidePicture = sharedPreferences.getBoolean("IsHideListProductPicture" + suffix, false);
        }
        // Red dots come from preferences that the activity-list and menu-activity replies in
        // handle set.
        boolean showMainRedDot = AppCommonHelper.getPrefBoolean(this, "IsShowedRedDotMain" + suffix, false);
        this.topBar.setRedDotVisibility(showMainRedDot);
        if (AppCommonHelper.getPrefBoolean(this, "IsShowedRedDotSlideMenuSetting" + suffix, false)) {
            menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(0);
        } else {
            menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(8);
        }
        updateActivityMenu();
        // Runs after menuBusiness exists, because rendering ends with a last-money-record query.
        loadQuickMenu();
        try {
            // The message query for menu 1003 goes out only when the session has messages enabled,
            // with that menu's permission.
            if (LoginSession.getInstance().isMessageEnabled()) {
                this.commonBusiness.queryMessage(1003, "", "", AppCommonHelper.getMenuPermission(1003));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Step 1 example: when the function-tip preference is unset, the tip shows once, the
        // preference is set and isFirstRun is cleared, so step 2 does not run. When the preference
        // is already set, launchStep moves to 2 and the balance check runs below.
        if (this.launchStep == 1 && isFirstRun) {
            if (!AppCommonHelper.getPrefBoolean(baseContext, AppConfig.functionTipKey, false)) {
                AppCommonHelper.setPrefBoolean(baseContext, AppConfig.functionTipKey, true);
                showNewFunction();
                isFirstRun = false;
            } else {
                this.launchStep++;
            }
        }
        // Step 2 runs at most once per process. It clears isFirstRun and moves launchStep to 3.
        if (this.launchStep == 2 && isFirstRun) {
            this.launchStep++;
            isFirstRun = false;
            // The month is stored per contact id. The balance-count branch of handle writes the
            // download time here after it checks.
            String lastLoginMonth = getSharedPreferences(AppConfig.settingsPrefName, 0).getString(LoginActivity.PARAM_lastLoginmouth + LoginSession.getInstance().getContactId(), "");
            // Query the balance count when no month is stored yet or the stored one is older than the download time
            boolean z = FormatUtil.isEmpty(lastLoginMonth) || FormatUtil.addMonthsToString(UpdateDBActivity.downloadTime, 0, "").compareTo(FormatUtil.addMonthsToString(lastLoginMonth, 0, "")) >= 1;
            if (z) {
                // The balance-count query is skipped only when login_flag is set and the product
                // type is 2.
                if (!login_flag || 2 != AppCommonHelper.getProductType()) {
                    new CommonBusinessRequest(this).queryNowYearBalanceCount();
                }
            }
        }
        SharedPreferences sharedPreferences2 = getSharedPreferences(AppConfig.settingsPrefName, 0);
        // The default "1" allows the message to show. Settle states 4, 5 and 6 each show a failure
        // dialog and store "0" so it is not repeated; any other state stores "1". The whole block
        // is skipped while LoginActivity.IsShowBalanceMessage is set.
        this.balanceErrorState = sharedPreferences2.getString("isShowBalanceErrorMessage" + LoginSession.getInstance().getContactId(), "1");
        // Created even when the block below is skipped. Its button listener is set only inside the
        // block.
        this.balanceErrorDialog = new BackBalanceDialog(this);
        if ((FormatUtil.isEmpty(this.balanceErrorState) || this.balanceErrorState.equals("1")) && !LoginActivity.IsShowBalanceMessage) {
            if (UpdateDBActivity.BalanceState.equals("4")) {
                this.balanceErrorDialog.show();
                this.balanceErrorDialog.setContent("友情提示", "很抱歉，您的结存申请失败了，原因如下：\n系统发生了未知错误，您可以尝试再次结存", "2");
                this.balanceErrorState = "0";
            } else if (UpdateDBActivity.BalanceState.equals("5")) {
                this.balanceErrorDialog.show();
                this.balanceErrorDialog.setContent("友情提示", "很抱歉，您的结存申请失败了，原因如下：\n您的账号已到期，请先续费！", "2");
                this.balanceErrorState = "0";
            } else if (UpdateDBActivity.BalanceState.equals("6")) {
                this.balanceErrorState = "0";
                this.balanceErrorDialog.show();
                this.balanceErrorDialog.setContent("友情提示", "很抱歉，您的结存申请失败了，原因如下：\n您所提交的结存期间存在未处理完成的 待出库单/待入库单/借出单/借入单/未支付销售单/未处理的核销单", "2");
            } else {
                this.balanceErrorState = "1";
                this.balanceErrorDialog.dismiss();
            }
            // Written with commit, so it is on disk before onCreate goes on. A failure state saves
            // "0" and stops the dialog from showing again.
            sharedPreferences2.edit().putString("isShowBalanceErrorMessage" + LoginSession.getInstance().getContactId(), this.balanceErrorState).commit();
            this.balanceErrorDialog.setBtnClickListener(new MainDialogDismissListener(this));
        }
        // Sets up the banner only for product type 2 accounts whose session allows ads.
        initAd(keySet);
    }

    public void updateActivityMenu() {
        // Shows the invite row when its preference is set, filled from the stored
        // ActivitySlideMenuData JSON. If that JSON does not parse, the exception skips the red-dot
        // and ad-area steps that follow.
        try {
            if (AppCommonHelper.getPrefBoolean(this, "IsShowActivitySlideMenu", false)) {
                menuroot.findViewById(R.id.main_sliding_menu_inviteLL).setVisibility(0);
                String menuData = AppCommonHelper.getPrefString(this, "ActivitySlideMenuData");
                JSONObject menuObject = new JSONObject(menuData);
                ((TextView) menuroot.findViewById(R.id.main_sliding_menu_invite_texttitle)).setText(AppCommonHelper.getJsonString(menuObject, "ActivityTitle"));
                if (AppCommonHelper.getPrefBoolean(this, "IsShowedRedDotSlideMenuInvite" + suffix, false)) {
                    menuroot.findViewById(R.id.tips_red_dot_slide2).setVisibility(0);
                } else {
                    menuroot.findViewById(R.id.tips_red_dot_slide2).setVisibility(8);
                }
            } else {
                menuroot.findViewById(R.id.main_sliding_menu_inviteLL).setVisibility(8);
            }
            // The ad area is only ever made visible here. It is never hidden, so it stays visible
            // once adImageUrl has been valid.
            if (FormatUtil.isValidText(adImageUrl)) {
                menuroot.findViewById(R.id.rl_ad_area).setVisibility(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageLoaded(ImageView imageView, Drawable drawable, String str) {
        // A null drawable leaves the ImageView's current image unchanged.
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    final void queryInitState() {
        // Once per instance. onRestart repeats only the sn, decimal and IO queries, not the
        // receive-pay and gift ones.
        if (!this.isInitQueried) {
            queryIsOpenSn();
            queryDecimalNum();
            queryIOState();
            queryReceivePayState();
            queryGiftState();
            this.isInitQueried = true;
        }
    }

    private void initSlidingMenu() {
        // Clears the global offline flag before the menu is built.
        AppConfig.isOffline = false;
        slidingMenu = initMainSlidingMenu(R.layout.main_sliding_menu, 0);
        menuroot = slidingMenu.getMenu();
        // User type 1 does not see the system entry.
        if (1 == AppCommonHelper.getUserType()) {
            menuroot.findViewById(R.id.main_sliding_menu_sys).setVisibility(8);
        }
        if (login_flag) {
            // INVISIBLE (4), not GONE, so the row keeps its space under login_flag.
            menuroot.findViewById(R.id.ll_change).setVisibility(4);
        }
        // Outside production the home title is marked as the test environment.
        if (!LogUtil.isProduction()) {
            ((TextView) menuroot.findViewById(R.id.tv_home_txt)).setText("首页(测试环境)");
        }
        menuroot.findViewById(R.id.main_sliding_menu_setting).setOnClickListener(new RedDotSlideMenuListener(this));
        findViewById(R.id.ll_first).setOnClickListener(new SlidingMenuToggleListener(this));
        findViewById(R.id.add_quick_menu).setOnClickListener(new QuickMenuManageClickListener(this));
        findViewById(R.id.ishas_gift).setOnClickListener(new MyDiscountClickListener(this));
        String userName = LoginSession.getInstance().getUserName();
        // For product type 1 the branch name is appended in brackets after the user name.
        if (1 == AppCommonHelper.getProductType()) {
            userName = userName + "(" + LoginSession.getInstance().getBranchName() + ")";
        }
        ((TextView) menuroot.findViewById(R.id.sliding_username)).setText(userName);
        ((TextView) menuroot.findViewById(R.id.tv_rank)).setText(AppCommonHelper.getVipLabel());
        ((TextView) menuroot.findViewById(R.id.tv_contactName)).setText(LoginSession.getInstance().getContactName());
    }

    final void refreshOfflineDataCount() {
        // Badge rules: 0 or less hides it; 1 to 9 uses one_num_bg; 10 to 99 uses more_num_bg; 100
        // or more shows "99+". For example, 150 offline records show "99+", and 7 shows "7" on the
        // single-digit background.
        int offLineDataCountExLogs = DBHelper.getOffLineDataCountExLogs();
        this.dataNumView.setText("" + offLineDataCountExLogs);
        if (offLineDataCountExLogs <= 0) {
            this.dataNumView.setVisibility(8);
        } else if (offLineDataCountExLogs > 0 && offLineDataCountExLogs < 10) {
            this.dataNumView.setVisibility(0);
            this.dataNumView.setBackgroundResource(R.drawable.one_num_bg);
        } else if (offLineDataCountExLogs >= 10 && offLineDataCountExLogs < 100) {
            this.dataNumView.setVisibility(0);
            this.dataNumView.setBackgroundResource(R.drawable.more_num_bg);
        } else {
            this.dataNumView.setVisibility(0);
            this.dataNumView.setBackgroundResource(R.drawable.more_num_bg);
            this.dataNumView.setText("99+");
        }
        ((TextView) menuroot.findViewById(R.id.success_time)).setText(AndroidUtil.getUpdateDBTime());
        // Refreshes the last update time shown in the side menu and then asks for the sob state
        // again.
        querySOBState();
    }

    final void loadQuickMenu() {
        String userId = LoginSession.getInstance().getUserId();
        // Left-joins the user's quick-menu rows with the menu table, compares user ids
        // case-insensitively, drops rows with empty names and puts the most recent UpdateDate
        // first.
        String querySql = "select a.id as Id,b.menuName as MenuName,a.MenuId as MenuId,b.menuIcon as MenuIcon,b.menuDetail as MenuDetail,b.ListAct as ListAct,b.NewAct as NewAct,b.CanAdd as CanAdd,b.MenuType as MenuType from local_user_quickmenu a left join local_menu b on a.menuId = b.menuId where lower(a.userid)=lower('" + userId + "') and MenuName <> '' order by a.updateDate desc";
        try {
            JSONArray menus = LoginUserDBHelper.queryJSONArray(querySql, (String[]) null);
            if (menus.length() > 0) {
                // IsFirstUse defaults to true. The first time rows already exist, 180101 is added
                // with a timestamp five seconds ahead so it sorts to the top, the flag is cleared
                // and the list is read again.
                if (AppCommonHelper.getPrefBoolean(this, "IsFirstUse", true)) {
                    LoginUserDBHelper.exeSQL("insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','180101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 5), 18) + "')");
                    AppCommonHelper.setPrefBoolean(this, "IsFirstUse", false);
                    menus = LoginUserDBHelper.queryJSONArray(querySql, (String[]) null);
                }
                renderQuickMenu(menus);
            } else {
                // With no rows, defaults are seeded. Their UpdateDate values are one second apart
                // and descending, so the newest-first query returns them in insertion order.
                LinkedList linkedList = new LinkedList();
                // Product type 2 seeds seven menus, from 180101 at now+6s down to 110203 at
                // now+0s. Other types seed five, from 180101 at now+5s down to 140101 at now+0s.
                if (2 == AppCommonHelper.getProductType()) {
                    String insertMenu180101 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','180101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 6), 18) + "')";
                    String insertMenu140101 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','140101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 5), 18) + "')";
                    String insertMenu120101 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','120101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 4), 18) + "')";
                    String insertMenu120102 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','120102','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 3), 18) + "')";
                    String insertMenu100101 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','100101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 2), 18) + "')";
                    String insertMenu100305 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','100305','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 1), 18) + "')";
                    String insertMenu110203 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','110203','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 0), 18) + "')";
                    linkedList.add(insertMenu180101);
                    linkedList.add(insertMenu140101);
                    linkedList.add(insertMenu120101);
                    linkedList.add(insertMenu120102);
                    linkedList.add(insertMenu100101);
                    linkedList.add(insertMenu100305);
                    linkedList.add(insertMenu110203);
                } else {
                    String insertMenu180101 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','180101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 5), 18) + "')";
                    String insertMenu100101 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','100101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 3), 18) + "')";
                    String insertMenu100305 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','100305','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 2), 18) + "')";
                    String insertMenu110203 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','110203','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 1), 18) + "')";
                    String insertMenu140101 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','140101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 0), 18) + "')";
                    linkedList.add(insertMenu180101);
                    linkedList.add(insertMenu100101);
                    linkedList.add(insertMenu100305);
                    linkedList.add(insertMenu110203);
                    linkedList.add(insertMenu140101);
                }
                // The flag is cleared before the inserts, so the row-exists branch above never
                // adds 180101 again for this user.
                AppCommonHelper.setPrefBoolean(this, "IsFirstUse", false);
                try {
                    // An insert failure is only logged. The re-query below then renders whatever
                    // rows exist, which may be none.
                    LoginUserDBHelper.exeSQLList((List<String>) linkedList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                renderQuickMenu(LoginUserDBHelper.queryJSONArray(querySql, (String[]) null));
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // Set even when a JSON error stopped loading partway.
        this.isQuickMenuLoaded = true;
    }

    private void renderQuickMenu(JSONArray menus) {
        View view;
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.quick_menu_list);
        // The list is rebuilt from scratch on each call, so old rows and their listeners are
        // dropped.
        linearLayout.removeAllViews();
        try {
            int length = menus.length();
            for (int i = 0; i < length; i++) {
                JSONObject menuObject = menus.getJSONObject(i);
                String quickMenuId = menuObject.getString("Id");
                String menuId = menuObject.getString("MenuId");
                // Skipped entries: the out and in menus while IsOpenIO is 0; the clearance menu
                // unless the version type is not 2 and the session has clearance permission; and
                // 180101 unless LoginActivity.IsCanEditData is set.
                if ((IsOpenIO != 0 || !outMenuId.equals(menuId)) && (IsOpenIO != 0 || !inMenuId.equals(menuId))) {
                    if (!clearanceMenuId.equals(menuId) || (2 != AppCommonHelper.getProductType() && LoginSession.getInstance().isOpenWriteOff())) {
                        if (!menuId.equals("180101") || LoginActivity.IsCanEditData) {
                            // Reading any required field can throw. The catch at the end of the
                            // loop then silently stops rendering the remaining rows, but
                            // refreshLastMoneyRecord still runs.
                            int menuType = menuObject.getInt("MenuType");
                            String menuName = menuObject.getString("MenuName");
                            String listAct = menuObject.getString("ListAct");
                            String newAct = menuObject.getString("NewAct");
                            View menuView = getLayoutInflater().inflate(R.layout.main_quick_menu, (ViewGroup) null);
                            // The last MenuType 3 row rendered becomes the target of
                            // refreshReceivePayRedDot.
                            if (3 == menuType) {
                                this.receivePayMenuView = menuView;
                            }
                            TextView textView = (TextView) menuView.findViewById(R.id.data_num);
                            // The out and in rows show their unread counts. Above 99 they show
                            // "99+" on the wider background, so 120 shows "99+" and 5 shows "5".
                            if (outMenuId.equals(menuId) && out_not_read > 0) {
                                textView.setVisibility(0);
                                if (out_not_read > 99) {
                                    textView.setText("99+");
                                    textView.setBackgroundResource(R.drawable.more_num_bg);
                                } else {
                                    textView.setBackgroundResource(R.drawable.one_num_bg);
                                    textView.setText("" + out_not_read);
                                }
                            } else if (inMenuId.equals(menuId) && in_not_read > 0) {
                                textView.setVisibility(0);
                                if (in_not_read > 99) {
                                    textView.setText("99+");
                                    textView.setBackgroundResource(R.drawable.more_num_bg);
                                } else {
                                    textView.setBackgroundResource(R.drawable.one_num_bg);
                                    textView.setText("" + in_not_read);
                                }
                            } else {
                                textView.setVisibility(8);
                            }
                            ((ImageView) menuView.findViewById(R.id.quick_menu_icon)).setImageResource(AndroidUtil.getMenuItemIcon(menuObject.getInt("MenuIcon")));
                            ((TextView) menuView.findViewById(R.id.quick_menu_title)).setText(menuName);
                            // Captures the content TextView of the sale, 110203 and buy rows so
                            // the last-money-record reply can fill and reveal it later, even when
                            // the detail text hid it below.
                            if (saleMenuId.equals(menuId)) {
                                this.saleAmtView = (TextView) menuView.findViewById(R.id.quick_menu_content);
                            } else if ("110203".equals(menuId)) {
                                this.fundsFlowView = (TextView) menuView.findViewById(R.id.quick_menu_content);
                            } else if (buyMenuId.equals(menuId)) {
                                this.buyAmtView = (TextView) menuView.findViewById(R.id.quick_menu_content);
                            }
                            // An empty MenuDetail hides the content line. The last-money-record
                            // reply can show it again.
                            if (FormatUtil.isValidText(menuObject.getString("MenuDetail"))) {
                                ((TextView) menuView.findViewById(R.id.quick_menu_content)).setText(menuObject.getString("MenuDetail"));
                            } else {
                                menuView.findViewById(R.id.quick_menu_content).setVisibility(8);
                            }
                            // CanAdd 0 hides the add button. Product type 2 also hides it for
                            // 140302, but that row still gets the click listener.
                            if (menuObject.getInt("CanAdd") == 0) {
                                menuView.findViewById(R.id.quick_menu_add).setVisibility(8);
                            } else {
                                if (2 == AppCommonHelper.getProductType() && "140302".equals(menuId)) {
                                    menuView.findViewById(R.id.quick_menu_add).setVisibility(8);
                                } else {
                                    menuView.findViewById(R.id.quick_menu_add).setVisibility(0);
                                }
                                menuView.findViewById(R.id.quick_menu_add_btn).setOnClickListener(new MenuActionClickListener2(this, newAct, menuId, menuType));
                            }
                            menuView.findViewById(R.id.quick_menu_main).setOnClickListener(new ReportMenuClickListener(this, listAct, menuId, menuType));
                            // The count includes skipped entries. With a single entry there is no
                            // long-press, move-to-top or delete, so the last row cannot be removed
                            // from here.
                            if (menus.length() > 1) {
                                menuView.findViewById(R.id.quick_menu_main).setOnLongClickListener(new QuickMenuLongClickListener2(this, menuView));
                                menuView.findViewById(R.id.quick_menu_top).setOnClickListener(new QuickMenuUpdateClickListener(this, quickMenuId));
                                menuView.findViewById(R.id.quick_menu_delete_btn).setOnClickListener(new QuickMenuDeleteClickListener(this, quickMenuId));
                                view = menuView;
                            } else {
                                view = menuView;
                            }
                            linearLayout.addView(view);
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
        refreshLastMoneyRecord();
    }

    /**
     * Asks for the latest sale, buy and funds-flow amounts, which the
     * ACT_Main_QueryLastMoneyRecord branch of handle shows in the captured views.
     */
    private void refreshLastMoneyRecord() {
        try {
            this.menuBusiness.queryLastMoneyRecord("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void queryGiftState() {
        try {
            // The reply sets recordId and decides whether the gift icon shows.
            this.menuBusiness.queryHasCouponGift(JoyinWiseApplication.isHas_gift_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        // Rebuilds the quick menu and refreshes the sales summary every time the activity comes
        // back.
        loadQuickMenu();
        try {
            this.menuBusiness.queryMainSale();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            ((ImageView) findViewById(R.id.logo)).setImageBitmap(AndroidUtil.getIcon(this, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The feedback-count request runs once per set of BaseListActivity.isRunReloadOnce. The
        // flag is cleared only when the call does not throw, so a JSONException means a retry on
        // the next restart.
        if (BaseListActivity.isRunReloadOnce) {
            try {
                this.feedBusiness.requestFeedBackCount(JoyinWiseApplication.feed_back_url);
                BaseListActivity.isRunReloadOnce = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        queryIsOpenSn();
        queryDecimalNum();
        queryIOState();
        // Runs before super.onRestart. A fresh overdue status from a clientOverdue reply updates
        // the dot again through handle.
        refreshReceivePayRedDot();
        super.onRestart();
    }

    public void applyState(JsonKeys jsonKeys) throws JSONException {
        // Reads the new state from the reply's data key. On the first reply only, the sync dialog
        // appears when login_flag is off, sync is enabled and the data has not been synced.
        state = jsonKeys.getJsonObject().getInt(JsonKeys.dataKey);
        if (isFirstShow) {
            isFirstShow = false;
            if (!login_flag && JoyinWiseApplication.isSyncEnabled() && !AndroidUtil.isDataSynced()) {
                showSynDataDialog();
            }
        }
        // -1 falls back to the state already held by LoginSession. Any non-zero state removes
        // stateView from the quick-menu list, and the result is stored back into the session.
        if (state == -1) {
            state = LoginSession.getInstance().getSobState();
        }
        if (state != 0 && this.stateView != null) {
            ((LinearLayout) findViewById(R.id.quick_menu_list)).removeView(this.stateView);
        }
        LoginSession.getInstance().setSobState(state);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            ((ImageView) findViewById(R.id.logo)).setImageBitmap(AndroidUtil.getIcon(this, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView textView = (TextView) menuroot.findViewById(R.id.account_type);
        // The demo user name gets the demo label. Paid sessions and product type 2 hide the label,
        // and everyone else gets the trial label.
        if (LoginSession.getInstance().getUserLoginName().equals(getResources().getString(R.string.show_username))) {
            textView.setText("演示账户");
        } else {
            if (LoginSession.getInstance().isPay() || 2 == AppCommonHelper.getProductType()) {
                textView.setVisibility(8);
            } else {
                textView.setText("试用");
            }
        }
        querySOBState();
        // Also calls querySOBState, so each onStart sends that query twice.
        refreshOfflineDataCount();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Only the back key (4) is handled here. Its order is: close the side menu, then leave
        // quick-edit mode, then start the two-press exit.
        if (i != 4) {
            return super.onKeyDown(i, keyEvent);
        }
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        } else if (this.isQuickEditMode) {
            exitQuickEditMode();
        } else {
            exitApp();
            // Returning false on the exit path leaves the key unconsumed.
            return false;
        }
        return true;
    }

    final void exitQuickEditMode() {
        this.isQuickEditMode = false;
        // The add button is shown again only if the quick menu was changed during editing. The
        // move and delete controls are always hidden again.
        if (this.isQuickMenuChanged) {
            this.editingMenuView.findViewById(R.id.quick_menu_add).setVisibility(0);
        }
        this.editingMenuView.findViewById(R.id.quick_menu_top).setVisibility(8);
        this.editingMenuView.findViewById(R.id.quick_menu_delete).setVisibility(8);
        this.editingMenuView = null;
    }

    public void exitApp() {
        // The first press only shows the "press again to exit" toast and posts the two-second
        // message. The next press while the flag is still set clears the database, goes to the
        // home screen, finishes every activity in activityList and ends the process.
        if (!this.isExitPending) {
            this.isExitPending = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", 0).show();
            this.exitHandler.sendEmptyMessageDelayed(0, 2000L);
            return;
        }
        DBHelper.clearDB();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        startActivity(intent);
        for (int i = 0; i < activityList.size(); i++) {
            ((Activity) activityList.get(i)).finish();
        }
        System.exit(0);
        isLogin = false;
    }

    @Override
    public void handle(Object obj, MessageType resultCode) {
        int i;
        try {
            // Only JsonKeys results are processed, and super.handle is called only for them. Any
            // other object is ignored.
            if (obj instanceof JsonKeys) {
                JsonKeys jsonKeys = (JsonKeys) obj;
                // Successful replies are dispatched on their action text. Of the failed replies,
                // only the main-sale summary gets special handling.
                if (jsonKeys.getJsonObject().getBoolean(JsonKeys.isSuccessKey)) {
                    if (CommonBusinessRequest.sobStateAction.equals(jsonKeys.getText())) {
                        applyState(jsonKeys);
                    } else {
                        if (CommonBusinessRequest.nowYearBalanceCountAction.equals(jsonKeys.getText())) {
                            // Up to three balance operations are allowed. For example, a count of
                            // 1 leaves 2, so the reminder can show if the settle feature is on and
                            // the last balance date (or, when none exists, the registration date)
                            // plus 12 months has passed.
                            int balanceCount = jsonKeys.getJsonObject().getInt("Data");
                            int remainCount = 3 - balanceCount;
                            if (LoginSession.getInstance().isSettleEnabled() && remainCount > 0) {
                                Date registerDate = DateUtils.parseDate(LoginActivity.registerdate);
                                Date now = new Date();
                                if (FormatUtil.isValidText(LoginActivity.LastBalanceDate)) {
                                    if (DateUtils.addMonths(DateUtils.parseDate(LoginActivity.LastBalanceDate), 12).compareTo(now) < 0) {
                                        this.profitTipDialog.show();
                                    }
                                } else if (DateUtils.addMonths(registerDate, 12).compareTo(now) < 0) {
                                    this.profitTipDialog.show();
                                }
                                // Saves the download time as the last checked month. The check in
                                // onCreate then runs again only after a newer download time. The
                                // save happens only when the settle feature is on and some
                                // balances remain.
                                getSharedPreferences(AppConfig.settingsPrefName, 0).edit().putString(LoginActivity.PARAM_lastLoginmouth + LoginSession.getInstance().getContactId(), UpdateDBActivity.downloadTime).apply();
                            }
                        } else if (SaleAndStorageApi.queryIsHasGiftAction.equals(jsonKeys.getText())) {
                            // The per-contact key keeps the last gift record id. A new id shows
                            // the gift icon once and is saved, and a repeated id hides it.
                            this.recordId = jsonKeys.getJsonObject().getJSONObject("Data").getString("RecordId");
                            SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.settingsPrefName, 0);
                            if (sharedPreferences.getString("0" + suffix + LoginSession.getInstance().getContactId(), "").equals(this.recordId)) {
                                findViewById(R.id.ishas_gift).setVisibility(8);
                            } else {
                                findViewById(R.id.ishas_gift).setVisibility(0);
                                sharedPreferences.edit().putString("0" + suffix + LoginSession.getInstance().getContactId(), this.recordId).commit();
                            }
                        } else if (PayApi.queryFeedBackCount.equals(jsonKeys.getText())) {
                            // Example: stored count 3 and server count 5 resets the help flag,
                            // shows the dot and saves 5. A server count of 0 always hides it. An
                            // equal count with the help flag set hides it.
                            FeedCount = FormatUtil.parseIntSafe(jsonKeys.getJsonObject().getJSONObject("Data").getString("Count"));
                            SharedPreferences sharedPreferences2 = getSharedPreferences(AppConfig.settingsPrefName, 0);
                            if (sharedPreferences2.contains("0" + suffix)) {
                                this.redDotCount = sharedPreferences2.getInt("0" + suffix, 0);
                            }
                            if (sharedPreferences2.contains("IsShowedRedDotHelp" + suffix)) {
                                isHelpRedDotShown = sharedPreferences2.getBoolean("IsShowedRedDotHelp" + suffix, false);
                            }
                            if (FeedCount > this.redDotCount) {
                                isHelpRedDotShown = false;
                            }
                            if (FeedCount == 0) {
                                menuroot.findViewById(R.id.tips_red_dot_slide1).setVisibility(8);
                                this.redDotCount = FeedCount;
                            } else {
                                if (this.redDotCount >= FeedCount && isHelpRedDotShown) {
                                    menuroot.findViewById(R.id.tips_red_dot_slide1).setVisibility(8);
                                    this.redDotCount = FeedCount;
                                } else {
                                    menuroot.findViewById(R.id.tips_red_dot_slide1).setVisibility(0);
                                    this.redDotCount = FeedCount;
                                    IsNoShowRedIcon = false;
                                }
                            }
                            SharedPreferences sharedPreferences3 = getSharedPreferences(AppConfig.settingsPrefName, 0);
                            sharedPreferences3.edit().putInt("0" + suffix, this.redDotCount).commit();
                            sharedPreferences3.edit().putBoolean("IsShowedRedDotHelp" + suffix, isHelpRedDotShown).commit();
                        } else if ("ACT_Config_Sn".equals(jsonKeys.getText())) {
                            JSONObject jsonObject = jsonKeys.getJsonObject();
                            try {
                                // A missing or unreadable ConfigValue counts as 0. Values other
                                // than 0 or 1 leave isOpenSn as it was.
                                i = jsonObject.getJSONObject("Data").getInt("ConfigValue");
                            } catch (Exception unused) {
                                i = 0;
                            }
                            if (i == 0) {
                                isOpenSn = false;
                            } else if (i == 1) {
                                isOpenSn = true;
                            }
                        } else if ("ACT_Main_QuerySaleForMain".equals(jsonKeys.getText())) {
                            JSONObject saleData = jsonKeys.getJsonObject().getJSONObject(JsonKeys.dataKey);
                            this.profitSecondView.setVisibility(0);
                            this.profitThirdView.setVisibility(0);
                            this.salesSecondView.setVisibility(0);
                            this.salesThirdView.setVisibility(0);
                            String grossProfit = FormatUtil.formatMoneyValue(saleData.getString("SalesGrossProfit"));
                            String salesMoney = FormatUtil.formatMoneyValue(saleData.getString("SalesMoney"));
                            String string = saleData.getString("SalesItems");
                            // The formatted amount is split at its first dot. For example, 1234.56
                            // shows 1234 in the first view and .56 in the second.
                            this.profitFirstView.setText(grossProfit.substring(0, grossProfit.indexOf(".")));
                            this.profitSecondView.setText(grossProfit.substring(grossProfit.indexOf(".")));
                            this.salesFirstView.setText(salesMoney.substring(0, salesMoney.indexOf(".")));
                            this.salesSecondView.setText(salesMoney.substring(salesMoney.indexOf(".")));
                            this.saleCountView.setText(string + "笔");
                        } else if ("ACT_SysConfig_PriceDecimalDigits".equals(jsonKeys.getText())) {
                            int digits = jsonKeys.getJsonObject().getJSONObject("Data").getInt("ConfigValue");
                            // Never below 2: a value of 1 becomes 2, and 4 stays 4.
                            MoneyDecimalDigits = digits >= 2 ? digits : 2;
                        } else if (CommonBusinessRequest.ioStateAction.equals(jsonKeys.getText())) {
                            JSONObject ioState = jsonKeys.getJsonObject().getJSONObject(JsonKeys.dataKey);
                            // A change in IsOpenIO rebuilds the quick menu so the out and in rows
                            // appear or disappear. When IO is now closed, the bottom-bar icon is
                            // cleared and the early return skips the counts and super.handle.
                            if (IsOpenIO != ioState.getInt("IsOpenIO")) {
                                IsOpenIO = ioState.getInt("IsOpenIO");
                                loadQuickMenu();
                                if (IsOpenIO == 0) {
                                    ((MainBottomBarView) findViewById(R.id.main_bottom)).setNoReadIcon(false);
                                    return;
                                }
                            }
                            JSONObject ioOut = ioState.getJSONObject("IOOut");
                            out_not_read = ioOut.getInt("Count");
                            last_read_out_list_time = ioOut.getString("LastDate");
                            JSONObject ioIn = ioState.getJSONObject("IOIn");
                            in_not_read = ioIn.getInt("Count");
                            last_read_in_list_time = ioIn.getString("LastDate");
                            // hasNoReadIO is true if either the out or the in unread count is
                            // above zero.
                            if (out_not_read == 0 && in_not_read == 0) {
                                hasNoReadIO = false;
                            } else {
                                hasNoReadIO = true;
                            }
                            ((MainBottomBarView) findViewById(R.id.main_bottom)).setNoReadIcon(true);
                        } else if ("ACT_Main_QueryLastMoneyRecord".equals(jsonKeys.getText())) {
                            JSONObject lastRecord = jsonKeys.getJsonObject().getJSONObject(JsonKeys.dataKey);
                            // Each line is filled only if its row was rendered, which set the
                            // view, and the reply carries that field.
                            if (this.saleAmtView != null && lastRecord.has("SaleAmt")) {
                                this.saleAmtView.setText("最近新增销售" + FormatUtil.formatAmount(lastRecord.getString("SaleAmt")));
                                this.saleAmtView.setVisibility(0);
                            }
                            if (this.buyAmtView != null && lastRecord.has("BuyAmt")) {
                                this.buyAmtView.setText("最近新增进货" + FormatUtil.formatAmount(lastRecord.getString("BuyAmt")));
                                this.buyAmtView.setVisibility(0);
                            }
                            if (this.fundsFlowView != null && lastRecord.has("FundsFlow")) {
                                JSONObject fundsFlow = lastRecord.getJSONObject("FundsFlow");
                                this.fundsFlowView.setText("最近一笔:" + fundsFlow.getString("BusiName") + FormatUtil.formatAmount(fundsFlow.getString("LastAmt")));
                                this.fundsFlowView.setVisibility(0);
                            }
                        } else if ("SystemConfig.GetActivityList".equals(jsonKeys.getText())) {
                            JSONArray activities = jsonKeys.getJsonObject().getJSONObject(JsonKeys.dataKey).getJSONArray("Data");
                            if (activities != null && activities.length() > 0) {
                                // Only the first activity's id, with suffix, is compared with the
                                // stored one. A new id turns on the settings, main and
                                // app-recommend dots, and the same id turns the main dot off.
                                String activityId = AppCommonHelper.getJsonString(activities.getJSONObject(0), "ActivityId") + suffix;
                                if (!activityId.equals(AppCommonHelper.getPrefString(this, "ActivityId" + suffix))) {
                                    AppCommonHelper.setPrefBoolean(this, "IsShowedRedDotSlideMenuSetting" + suffix, true);
                                    AppCommonHelper.setPrefBoolean(this, "IsShowedRedDotMain" + suffix, true);
                                    AppCommonHelper.setPrefBoolean(this, "IsShowedRedDotAppRecommend" + suffix, true);
                                } else {
                                    AppCommonHelper.setPrefBoolean(this, "IsShowedRedDotMain" + suffix, false);
                                }
                                AppCommonHelper.setPrefString(this, "ActivityId" + suffix, activityId);
                                boolean showMainRedDot = AppCommonHelper.getPrefBoolean(this, "IsShowedRedDotMain" + suffix, false);
                                this.topBar.setRedDotVisibility(showMainRedDot);
                                if (AppCommonHelper.getPrefBoolean(this, "IsShowedRedDotSlideMenuSetting" + suffix, false)) {
                                    menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(0);
                                } else {
                                    menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(8);
                                }
                            }
                        } else if ("CheckVersionBusiness.GetMenuActivity".equals(jsonKeys.getText())) {
                            if (jsonKeys.getJsonObject().has(JsonKeys.dataKey)) {
                                JSONObject menuActivity = jsonKeys.getJsonObject().getJSONObject(JsonKeys.dataKey);
                                if (menuActivity != null) {
                                    AppCommonHelper.setPrefBoolean(this, "IsShowActivitySlideMenu", true);
                                    // If storing the menu data fails, the activity slide menu is
                                    // switched off. A new invite id turns on the invite and main
                                    // dots.
                                    if (AppCommonHelper.setPrefString(this, "ActivitySlideMenuData", menuActivity.toString())) {
                                        String inviteActivityId = AppCommonHelper.getJsonString(menuActivity, "ActivityId") + suffix;
                                        if (!inviteActivityId.equals(AppCommonHelper.getPrefString(this, "InviteActivityId" + suffix))) {
                                            AppCommonHelper.setPrefBoolean(this, "IsShowedRedDotSlideMenuInvite" + suffix, true);
                                            AppCommonHelper.setPrefBoolean(this, "IsShowedRedDotMain" + suffix, true);
                                        }
                                        AppCommonHelper.setPrefString(this, "InviteActivityId" + suffix, inviteActivityId);
                                    } else {
                                        AppCommonHelper.setPrefBoolean(this, "IsShowActivitySlideMenu", false);
                                    }
                                    boolean showMainRedDot = AppCommonHelper.getPrefBoolean(this, "IsShowedRedDotMain" + suffix, false);
                                    // This branch can only turn the main red dot on, never off.
                                    if (showMainRedDot) {
                                        this.topBar.setRedDotVisibility(showMainRedDot);
                                    }
                                    updateActivityMenu();
                                } else {
                                    AppCommonHelper.setPrefBoolean(this, "IsShowActivitySlideMenu", false);
                                }
                            } else {
                                AppCommonHelper.setPrefBoolean(this, "IsShowActivitySlideMenu", false);
                            }
                        } else if (PayApi.getPayEndDate.equals(jsonKeys.getText())) {
                            if (jsonKeys.getJsonObject().has("Data")) {
                                JSONObject payData = jsonKeys.getJsonObject().getJSONObject("Data");
                                payEndDate = payData.getString("PayEndDate");
                                payEndState = payData.getInt("PayEndState");
                                // Stores the new pay-end state per sob id under the "PayEndDate"
                                // suffix.
                                AppCommonHelper.setPrefInt(this, LoginSession.getInstance().getSobId() + "PayEndDate", payEndState);
                            }
                        } else if (CommonBusinessRequest.clientOverdueAction.equals(jsonKeys.getText())) {
                            // The overdue flag drives the receive-pay row's red dot.
                            hasNoReadReceivePay = jsonKeys.getJsonObject().getJSONObject(JsonKeys.dataKey).getBoolean("IsOverDue");
                            refreshReceivePayRedDot();
                        } else if ("ACT_Home_Ad".equals(jsonKeys.getText()) && jsonKeys.getJsonObject().has(JsonKeys.dataKey)) {
                            JSONObject adData = jsonKeys.getJsonObject().getJSONObject(JsonKeys.dataKey);
                            if (adData != null) {
                                adImageUrl = adData.getString("ActivityMobileHomeImage");
                                adUrl = adData.getString("ActivityMobileHomeUrl");
                                adId = adData.getString("ActivityId");
                                adTitle = adData.getString("ActivityTitle");
                                if (adTitle != null) {
                                    ((TextView) menuroot.findViewById(R.id.tv_buy)).setVisibility(0);
                                }
                                ((TextView) menuroot.findViewById(R.id.tv_buy)).setText(adTitle);
                                // The top bar dot shows until the preference keyed by user id and
                                // ad id is true.
                                String adReadKey = LoginSession.getInstance().getUserId() + "_" + adId;
                                if (!AppCommonHelper.getPrefBoolean(baseContext, adReadKey, false)) {
                                    this.topBar.setRedDotVisibility(true);
                                }
                                updateActivityMenu();
                            }
                        }
                    }
                } else if ("ACT_Main_QuerySaleForMain".equals(jsonKeys.getText())) {
                    // A failed summary hides the fraction and third views and shows the "no data"
                    // text in all three fields.
                    this.profitSecondView.setVisibility(8);
                    this.profitThirdView.setVisibility(8);
                    this.salesSecondView.setVisibility(8);
                    this.salesThirdView.setVisibility(8);
                    this.profitFirstView.setText("暂无数据");
                    this.salesFirstView.setText("暂无数据");
                    this.saleCountView.setText("暂无数据");
                }
                super.handle(obj, resultCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void refreshReceivePayRedDot() {
        ((MainBottomBarView) findViewById(R.id.main_bottom)).setNoReadIconForReceivePay(true);
        if (this.receivePayMenuView != null) {
            if (hasNoReadReceivePay && !AppCommonHelper.getPrefBoolean(baseContext, AppConfig.readReceivePayMenuKey, false) && LoginSession.getInstance().isOpenAccountPeriod()) {
                this.receivePayMenuView.findViewById(R.id.im_no_read_red_dot).setVisibility(0);
            } else {
                this.receivePayMenuView.findViewById(R.id.im_no_read_red_dot).setVisibility(8);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {
            // Sensor type 1 is the accelerometer and delay 3 is the normal rate. It is registered
            // here and removed in onStop, so it keeps running while the activity is paused but
            // still visible.
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(1), 3);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    public void openHelpPage() {
        // Does nothing while the side menu is open. Otherwise it opens the help page for module
        // guid117.
        if (!slidingMenu.isMenuShowing()) {
            Intent intent = new Intent();
            intent.setClass(baseContext, HelpPageActivity.class);
            intent.putExtra("ModuleId", GuidConstants.guid117);
            startActivity(intent);
        }
    }

    private void initAd(String[] keys) {
        // Ads apply only to product type 2 sessions that allow them. Outside production the
        // configuration adds the test run mode, and the other settings are the same.
        if (AppCommonHelper.getProductType() == 2 && LoginSession.getInstance().isShowAd()) {
            this.adContainer = (LinearLayout) findViewById(R.id.adLayout);
            this.adContainer.setVisibility(0);
            if (!LogUtil.isProduction()) {
                config = new InitConfiguration.Builder(this).setUpdateMode(InitConfiguration.UpdateMode.EVERYTIME).setBannerCloseble(InitConfiguration.BannerSwitcher.CANCLOSED).setSupportHtml(InitConfiguration.Html5Switcher.SUPPORT).setAdSize(InitConfiguration.AdSize.BANNER_AUTO_FILL).setRunMode(InitConfiguration.RunMode.TEST).build();
            } else {
                config = new InitConfiguration.Builder(this).setUpdateMode(InitConfiguration.UpdateMode.EVERYTIME).setBannerCloseble(InitConfiguration.BannerSwitcher.CANCLOSED).setSupportHtml(InitConfiguration.Html5Switcher.SUPPORT).setAdSize(InitConfiguration.AdSize.BANNER_AUTO_FILL).build();
            }
            AdViewBannerManager.getInstance(this).init(config, keySet);
            loadAdBanner("YOUR_ADVIEW_BANNER_KEY");
        }
    }

    public void loadAdBanner(String str) {
        // A View can have only one parent, so a cached banner layout is removed from its old
        // parent before it is added to adContainer. Otherwise addView would throw.
        if (this.adContainer != null) {
            View adViewLayout = AdViewBannerManager.getInstance(this).getAdViewLayout(this, str);
            if (adViewLayout != null) {
                ViewGroup viewGroup = (ViewGroup) adViewLayout.getParent();
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
            }
            // This activity is passed as the listener, so the onAd callbacks below receive the
            // results.
            AdViewBannerManager.getInstance(this).requestAd(this, str, this);
            if (adViewLayout != null) {
                adViewLayout.setTag(str);
                this.adContainer.addView(adViewLayout);
            }
            this.adContainer.invalidate();
        }
    }

    @Override
    public void onAdClick(String str) {
        Log.e("广告相关", "onAdClick" + str);
    }

    @Override
    public void onAdDisplay(String str) {
        Log.e("广告相关", "onAdDisplay" + str);
    }

    @Override
    public void onAdClose(String str) {
        Log.e("广告相关", "onAdClose" + str);
        // A closed or failed banner hides the whole ad container.
        this.adContainer.setVisibility(8);
    }

    @Override
    public void onAdFailed(String str) {
        Log.e("广告相关", "onAdFailed" + str);
        this.adContainer.setVisibility(8);
    }

    @Override
    public void onAdReady(String str) {
        Log.e("广告相关", "onAdReady" + str);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the one-second refresh task, then releases the ad manager and empties the ad
        // container.
        this.timer.cancel();
        AdViewBannerManager.getInstance(this).destroy();
        try {
            if (this.adContainer != null) {
                this.adContainer.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
