/*
 * Runs the seller app's home screen: it hosts four tab fragments that the bottom bar swaps inside
 * one container, plus a sliding side menu showing account, set-of-books, sync and promotion state.
 * onCreate routes any push-notification extra to a target screen, then fires a batch of server
 * queries. Their results come back through handle, which dispatches them by action name to the
 * visible fragment, to preference flags or to menu views. A one-second Timer redraws the sync
 * state on the UI thread. EventBus delivers sign-in and red-dot events between registration in
 * onCreate and removal in onDestroy.
 */
package com.obbedor.wise.seller.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.collection.GrowingIO;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.PreferenceUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.views.BackBalanceDialog;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderList;
import com.obbedor.wise.seller.activity.goods.io.in.IOInListActivity;
import com.obbedor.wise.seller.activity.goods.io.out.IOOutListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleUndersellingListActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderList;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.init.InitMenuActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.login.SelectRoleActivity;
import com.obbedor.wise.seller.activity.main.newfunction.INewFunction;
import com.obbedor.wise.seller.activity.main.newfunction.NewFunctionUtil;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.report.busistate.BusiStatePagerReportActivity;
import com.obbedor.wise.seller.activity.report.employeesale.EmployeeSaleReportActivity;
import com.obbedor.wise.seller.activity.report.sale.SaleReportActivity;
import com.obbedor.wise.seller.activity.setting.IntegralRuleActivity;
import com.obbedor.wise.seller.activity.setting.MyDiscount;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;
import com.obbedor.wise.seller.activity.sync.SynchronyUtil;
import com.obbedor.wise.seller.business.CheckVersionBusiness;
import com.obbedor.wise.seller.business.IntegralBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalePayBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;
import com.obbedor.wise.seller.event.ShowRedDotEvent;
import com.obbedor.wise.seller.event.SignEvent;
import com.obbedor.wise.seller.order.sale.OrderOnlineSaleListActivity;
import com.obbedor.wise.seller.views.MainBottomBarWithFragmentsView;
import com.obbedor.wise.seller.views.MainTopBarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the INewFunction callbacks showNotification, showMobilePay, firstLogin and
 * setOnlineStoreDialog, and overrides the base activity's handle to receive business results.
 */
public class MainWithFragmentsActivity extends BaseActivity implements INewFunction {

    /**
     * Preference key prefix for the set-of-books balance error state; showBalanceErrorDialog
     * appends the contact id, so each contact keeps its own "0" or "1" flag.
     */
    public static final String PARAM_is_ShowBalance_ErrorMessage = "isShowBalanceErrorMessage";
    public static final String PARAM_Is_Show_Gift = "IsShowGift";
    /**
     * These red-dot keys are always stored with the inherited suffix appended. The Main flag
     * drives the top bar dot, the SlideMenu ones drive dots inside the side menu, and the help one
     * holds the feedback dot's boolean.
     */
    public static final String PARAM_Is_Need_Show_Red_Dot_Main = "IsShowedRedDotMain";
    public static final String PARAM_Is_Need_Show_Red_Dot_help = "IsShowedRedDotHelp";
    public static final String PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting = "IsShowedRedDotSlideMenuSetting";
    public static final String PARAM_Is_Need_Show_Red_Dot_SlideMenu_Invite = "IsShowedRedDotSlideMenuInvite";

    /**
     * Numeric key prefix, so the stored key is "0" followed by suffix; handleFeedBackCount keeps
     * the last seen feedback count under it, apart from the boolean stored under the
     * "IsShowedRedDotHelp" key.
     */
    public static final int PARAM_Is_Need_Show_Red_Dot_Help = 0;
    /**
     * Name of the set of books picked on the set-of-books screen. It is static, so it outlives
     * this activity within the process, and once non-empty it replaces the month text that
     * refreshCurSobText would otherwise compute.
     */
    public static String curSob = "";
    /**
     * True means the feedback red dot stays hidden; handleFeedBackCount loads it from preferences,
     * clears it when the count grows and writes it back.
     */
    public static boolean noShowRedIcon = true;
    /**
     * Static gate for queryLastMoneyRecord: the first call in a process always sends the query and
     * then clears this flag, so later calls only send it in online pattern.
     */
    public static boolean needQueryLastMoneyRecord = true;
    /**
     * Only one TimerTask is ever scheduled on this timer, in queryMainData; onDestroy cancels it
     * so the task stops once the activity is gone.
     */
    Timer scheduleTimer = new Timer();

    View quickMenuView = null;
    private TextView curSobValueText = null;
    private TextView dataNumText = null;
    /**
     * Runs on the Timer's background thread every second; it posts refreshSyncState to the UI
     * thread because that method touches views. A TimerTask can be scheduled only once, so it must
     * not be handed to schedule again.
     */
    TimerTask refreshTask = new TimerTask() {
        public void run() {
            runOnUiThread(() -> refreshSyncState());
        }
    };

    MainTopBarView topBarView;
    private MainBottomBarWithFragmentsView bottomBarView;

    private MainFragment mainFragment;
    private MainManageGoodsFragment manageGoodsFragment;
    private MainManageAccountFragment manageAccountFragment;
    private MainAnalyseFragment analyseFragment;
    private MainBaseFragment currentFragment;
    private SlidingMenu slidingMenu;

    private SalePayBusiness salePayBusiness = new SalePayBusiness(this);
    private SaleAndStorageBusiness saleAndStorageBusiness = new SaleAndStorageBusiness(this);

    /**
     * Set to this activity in onCreate; onRightIconClick uses it to read preferences and start the
     * precautions screen.
     */
    Context context = null;
    /** The step tip overlay: the step shown now, of how many. */
    int tipCurrentStep = 1;
    int tipTotalSteps = 3;
    /**
     * True for two seconds after the first back press; exitHandler clears it, and a second press
     * while it is true exits the app.
     */
    boolean backKeyPressed;
    private int maxRetryCount = 3;
    private int initialState = 1;
    private String balanceErrorState = "0";
    /**
     * A new dialog is built on every showBalanceErrorDialog call; onBackBalanceBtnClick dismisses
     * whichever instance was built last.
     */
    BackBalanceDialog backBalanceDialog = null;

    // 摇一摇打开帮助页
    private Handler sharkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    // A shake is ignored while the help page is already open, and sharkAction also
                    // skips it while the side menu shows.
                    if (!BaseActivity.IsOpenHelpPage) {
                        sharkAction();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 两次返回退出的计时复位
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any delayed message resets the flag; exitOnDoubleBack posts one 2000 ms after the
            // first back press.
            backKeyPressed = false;
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Marks the session as logged in first; exitOnDoubleBack writes "false" under the same key
        // when the user leaves.
        saveContent("true", "hasLogin");
        // Runs before the layout and super.onCreate, so a notification's target screen is started
        // while this activity is still being built.
        handlePushType();
        // Set before super.onCreate so the flag is already in place while the base class
        // initializes.
        mustLogin = true;
        setContentView(R.layout.main_with_fragments_activity);
        super.onCreate(savedInstanceState);
        context = this;

        // The shake listener posts SENSOR_SHAKE messages to sharkHandler, which opens the help
        // page.
        sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);

        // 初始化各个控件及内容
        showMainFragment();

        // The home fragment is added before initMainContent and initBars run, so currentFragment
        // is set when handle starts forwarding query results to it.
        initMainContent();

        initBars();

        initRightIcon();

        initSignStatus();

        // Registered last, when the views exist. Because onEvent is a sticky subscriber, a red-dot
        // event posted earlier is delivered right after this call.
        EventBus.getDefault().register(this);
    }

    /**
     * Does not call super, so no fragment or view state is written to the bundle. After
     * re-creation the tabs are built afresh through showMainFragment and are not restored.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    // 初始化总控件
    private void initMainContent() {
        // Settings are loaded before the queries run, so payEndState starts from the stored value
        // until the pay-end response overwrites it.
        loadLocalSettings();

        queryMainData();

        showDemoAccountTip();

        setGrowingIOVariables();
    }

    /**
     * Tags analytics sessions with five custom variables: the contact and user ids in upper case,
     * the product type, the paid flag and the trade id.
     */
    private void setGrowingIOVariables() {
        GrowingIO growingIO = GrowingIO.getInstance();
        growingIO.setCS1("ContactId", UserLoginInfo.getInstances().getContactId().toUpperCase());
        growingIO.setCS2("UserId", UserLoginInfo.getInstances().getUserId().toUpperCase());
        growingIO.setCS3("ProductVersion", Integer.toString(BusiUtil.getProductType()));
        growingIO.setCS4("IsPay", Boolean.toString(UserLoginInfo.getInstances().getIsPay()));
        growingIO.setCS5("TradeCode", UserLoginInfo.getInstances().getTradeId() + "");
    }

    private void showDemoAccountTip() {
        // The login flow sets "Is_show" for demo accounts; the prompt offers register or try now,
        // and registering goes through onRegisterNowClick.
        boolean isShow = this.getIntent().getBooleanExtra("Is_show", false);
        if (isShow) {
            confirm("您当前使用的是演示账户，如您对我们的应用感兴趣，请尽快注册账号进行试用！", "立即注册", "马上体验", new RegisterPromptClickListener(MainWithFragmentsActivity.this), null);
        }
    }

    /**
     * Registering from the demo prompt logs the demo session out so the user can create a real
     * account.
     */
    final void onRegisterNowClick(DialogInterface dialog, int which) {
        logout(false);
    }


    /**
     * Builds one intent that carries the incoming PushType and picks its target class from the
     * type. Each branch first checks view permission on the matching menu and shows a
     * no-permission toast instead when it is missing.
     */
    private void handlePushType() {
        if (getIntent().hasExtra("PushType")) {
            Intent intent = new Intent();
            intent.putExtra("PushType", getIntent().getStringExtra("PushType"));
            // PushType arrives as a string; a non-numeric value makes parseInt throw
            // NumberFormatException here.
            switch (Integer.parseInt(getIntent().getStringExtra("PushType"))) {
                case 1:
                    if (BusiUtil.getPermByMenuId(BaseActivity.outMenuId, BusiUtil.PERM_VIEW)) {
                        intent.setClass(BaseActivity.baseContext, IOOutListActivity.class);
                    } else {
                        AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                    }
                    break;
                case 2:
                    if (BusiUtil.getPermByMenuId(BaseActivity.inMenuId, BusiUtil.PERM_VIEW)) {
                        intent.setClass(BaseActivity.baseContext, IOInListActivity.class);
                    } else {
                        AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                    }
                    break;
                case 3:
                    // Sales are checked through the sale menu when IsOpenIO is 0 and through the
                    // outbound menu when it is 1. For example, IsOpenIO 1 with outbound view
                    // permission opens IOOutListActivity with the notification's StartDate.
                    if (BaseActivity.IsOpenIO == 0 && !BusiUtil.getPermByMenuId(BaseActivity.saleMenuId, BusiUtil.PERM_VIEW)
                            || BaseActivity.IsOpenIO == 1 && !BusiUtil.getPermByMenuId(BaseActivity.outMenuId, BusiUtil.PERM_VIEW)) {
                        AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                        break;
                    }
                    intent.putExtra("StartDate", getIntent().getStringExtra("StartDate"));
                    if (BaseActivity.IsOpenIO == 0)
                        intent.setClass(BaseActivity.baseContext, SaleListActivity.class);
                    else
                        intent.setClass(BaseActivity.baseContext, IOOutListActivity.class);
                    break;
                case 4:
                    if (BusiUtil.getPermByMenuId(BaseActivity.saleOrderMenuId, BusiUtil.PERM_VIEW)) {
                        intent.setClass(BaseActivity.baseContext, SaleOrderList.class);
                    } else {
                        AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                    }
                    break;
                case 5:
                    if (BusiUtil.getPermByMenuId(BaseActivity.buyOrderMenuId, BusiUtil.PERM_VIEW)) {
                        intent.setClass(BaseActivity.baseContext, PurchasedOrderList.class);
                    } else {
                        AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                    }
                    break;
                case 6:
                    if (BusiUtil.getPermByMenuId(BaseActivity.saleOrderMenuId, BusiUtil.PERM_VIEW)) {
                        // SaleType 2 opens the order list on online orders. In compatibility mode
                        // the list still opens, with a toast saying online orders cannot be
                        // viewed.
                        intent.putExtra("SaleType", 2);
                        intent.setClass(BaseActivity.baseContext, SaleOrderList.class);
                        if (!BusiUtil.isOnlinePattern())
                            AndroidUtil.showToast("当前为兼容模式，无法查看线上订单");
                    } else {
                        AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                    }
                    break;
                case 9:
                    if (BusiUtil.getPermByMenuId(BaseActivity.saleMenuId, BusiUtil.PERM_VIEW)) {
                        intent.setClass(BaseActivity.baseContext, SaleUndersellingListActivity.class);
                    } else {
                        AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                    }
                    break;
                // Types 12, 14 and 24 all open the discount screen without any permission check.
                case 12:
                    intent.setClass(BaseActivity.baseContext, MyDiscount.class);
                    break;
                case 14:
                    intent.setClass(BaseActivity.baseContext, MyDiscount.class);
                    break;
                case 15:
                    if (BusiUtil.getPermByMenuId(BaseActivity.busiReportMenuId, BusiUtil.PERM_VIEW)) {
                        intent.setClass(BaseActivity.baseContext, BusiStatePagerReportActivity.class);
                        intent.putExtra("StartDate", getIntent().getStringExtra("StartDate"));
                        intent.putExtra("SOBId", UserLoginInfo.getInstances().getSobId());
                        // A system-branch user gets the report for all branches ("全部") with an
                        // empty branch id; other users get their own branch.
                        if (UserLoginInfo.getInstances().getIsSysBranch()) {
                            intent.putExtra("BranchName", "全部");
                            intent.putExtra("BranchId", "");
                        } else {
                            intent.putExtra("BranchName", UserLoginInfo.getInstances().getBranchName());
                            intent.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
                        }
                        intent.putExtra("EndDate", getIntent().getStringExtra("EndDate"));
                        intent.putExtra("ReportType", 0);
                        intent.putExtra("ContactLogo", UserLoginInfo.getInstances().getContactLogo());
                    } else {
                        AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                    }
                    break;
                case 18:
                    if (BusiUtil.getPermByMenuId(BaseActivity.busiReportMenuId, BusiUtil.PERM_VIEW)) {
                        intent.putExtra("StartDate", getIntent().getStringExtra("StartDate"));
                        intent.setClass(BaseActivity.baseContext, SaleReportActivity.class);
                    } else {
                        AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                    }
                    break;
                case 21:
                    // A Productversion extra of "3" marks the pay screen as a free update.
                    if ("3".equals(getIntent().getStringExtra("Productversion"))) {
                        intent.putExtra("IsFreeUpdate", true);
                    }
                    intent.setClass(BaseActivity.baseContext, ProductPayActivity.class);
                    break;
                case 24:
                    intent.setClass(BaseActivity.baseContext, MyDiscount.class);
                    break;
                case 31:
                    if (BusiUtil.getPermByMenuId(BaseActivity.saleMenuId, BusiUtil.PERM_VIEW)) {
                        intent.setClass(BaseActivity.baseContext, SaleListActivity.class);
                    } else {
                        AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                    }
                    break;
                case 32:
                    if (BusiUtil.getPermByMenuId(BaseActivity.orderSaleMunuId, BusiUtil.PERM_VIEW)) {
                        intent.setClass(BaseActivity.baseContext, OrderOnlineSaleListActivity.class);
                    } else {
                        AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
                    }
                    break;
            }
            // Unknown types, and types whose permission check failed, leave the intent without a
            // component, so nothing is started.
            if (intent.getComponent() != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Fires the startup requests; their results are matched by action name in handle. A
     * JSONException thrown by any request skips the rest, including the Timer schedule and the
     * branch record.
     */
    private void queryMainData() {
        try {
            salePayBusiness.getPayEndDate(JoyinWiseApplication.sale_pay_url);
            saleAndStorageBusiness.querySnIsOpen();
            saleAndStorageBusiness.queryDecimalNum();
            saleAndStorageBusiness.queryIsHasGift(JoyinWiseApplication.isHas_gift_url);
            saleAndStorageBusiness.getSettingByUserIdAndType("15");
            queryIOState();
            queryReceivePayState();

            SettingBusiness getActivityBu = new SettingBusiness(MainWithFragmentsActivity.this);
            CheckVersionBusiness checkVersionBusiness = new CheckVersionBusiness(MainWithFragmentsActivity.this);
            String versionStr = AndroidUtil.getAppVersionName(MainWithFragmentsActivity.this);
            getActivityBu.getActivityListData(versionStr);
            getActivityBu.getHomeAd(versionStr);
            getActivityBu.getRecommendAppListData(versionStr);
            checkVersionBusiness.GetMenuActivity(versionStr);

            saleAndStorageBusiness.querySaleForMain();
            // No initial delay and a 1000 ms period, so the first sync-state refresh is queued at
            // once.
            scheduleTimer.schedule(refreshTask, 0, 1000);

            // 记录当前登录用户的网点
            EmployeeSaleReportActivity.latestBranchId = UserLoginInfo.getInstances().getBranchId();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-user display settings are read with suffix appended to each key.
     */
    private void loadLocalSettings() {

        SharedPreferences preferences = getSharedPreferences(APPConstants.SharedPreferences_URL,
                Activity.MODE_PRIVATE);

        // "Load pictures on Wi-Fi only" defaults to true when it was never saved.
        if (preferences.contains("IsJustWifiLoadPicture" + suffix)) {
            isJustWifi = preferences.getBoolean("IsJustWifiLoadPicture" + suffix, true);

        } else {
            isJustWifi = true;
        }
        // When the key is absent, isHidePicture keeps whatever value it already had.
        if (preferences.contains("IsHideListProductPicture" + suffix)) {
            isHidePicture = preferences.getBoolean("IsHideListProductPicture" + suffix, false);

        }
        // Pay-end state is stored per set of books; it defaults to 1, for which showMobilePay
        // shows nothing.
        payEndState = BusiUtil.getSharedPreferencesValue(this, UserLoginInfo.getInstances().getSobId() + "PayEndStatus", 1);

        // Real-time data sync starts switched off each time the home screen is built.
        APPConstants.isRealTimeSycData = false;
    }

    // 分别调用Top控件和Bottom控件初始化方法
    private void initBars() {
        // 初始化SlidingMenu对象。
        initTopBarAndSlidingMenu();
        initBottomBar();
    }

    /**
     * Four bottom buttons switch tabs in place; the customer button instead opens the customer
     * list as a separate activity whose result picks a tab.
     */
    private void initBottomBar() {
        bottomBarView = (MainBottomBarWithFragmentsView) findViewById(R.id.bottom);
        bottomBarView.setMenuClickListener(new MainBottomBarWithFragmentsView.OnBottomButtonClickInterface() {

            @Override
            public void onMainClick() {
                showMainFragment();
            }

            @Override
            public void onMainManageGoodsClick() {
                showManageGoodsFragment();
            }

            @Override
            public void onMainManageAccountClick() {
                showManageAccountFragment();
            }

            @Override
            public void onMainManageCustomClick() {
                // The customer list returns a result code that onActivityResult passes back to the
                // bottom bar.
                openCustomList();
            }

            @Override
            public void onMainAnalyseClick() {
                showAnalyseFragment();
            }
        });

    }

    /**
     * Builds the side menu and sets how its entries, labels and red dots appear from stored flags,
     * the product type, the client pattern and the login state. Several later blocks change the
     * same views again, so the last one to run decides what is visible.
     */
    private void initTopBarAndSlidingMenu() {
        topBarView = (MainTopBarView) findViewById(R.id.top);
        topBarView.setSlideMenuOnClickListener(new SlideMenuClickListener(MainWithFragmentsActivity.this));

        // 初始化侧边栏
        boolean isShowRedMainSlide = false;
        // menuroot holds the inflated menu layout; every later menu lookup in this class goes
        // through it.
        slidingMenu = initMainSlidingMenu(R.layout.main_sliding_menu, 0);
        menuroot = slidingMenu.getMenu();
        //推广活动中的红点设置
        isShowRedMainSlide = BusiUtil.getSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting + suffix, false);
        // The setting-entry dot shows only while handleActivityList has flagged an activity id not
        // seen before, and onSlideMenuSettingClick clears it.
        if (isShowRedMainSlide) {
            menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(View.VISIBLE);
        } else {
            menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(View.GONE);
        }
        // The variable is reused here for the top-bar dot, which reflects the Main flag.
        isShowRedMainSlide = BusiUtil.getSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_Main + suffix, false);
        topBarView.setRedDotVisibility(isShowRedMainSlide);

        // Client pattern 1 hides the sync entry of the side menu.
        if (1 == BusiUtil.getClientPattern()) {
            menuroot.findViewById(R.id.main_sliding_menu_sys).setVisibility(View.GONE);
        }

        // With login_flag set, the set-of-books area and account switching are hidden and the
        // quick-sign button shows; product type 2 also gets the "begin use" image and label.
        if (login_flag) {
            findViewById(R.id.ll_cur_sob).setVisibility(View.GONE);
            menuroot.findViewById(R.id.ll_change).setVisibility(View.INVISIBLE);
            menuroot.findViewById(R.id.quick_sign_btn).setVisibility(View.VISIBLE);
            menuroot.findViewById(R.id.rl_ad_area).setVisibility(View.GONE);
            if (BusiUtil.getProductType() == 2) {
                ((ImageView) menuroot.findViewById(R.id.use_image)).setImageResource(R.drawable.begin_uses);
            }

            findViewById(R.id.quick_sign_btn).setOnClickListener(new QuickSignClickListener2(MainWithFragmentsActivity.this));

            if (BusiUtil.getProductType() == 2) {
                ((TextView) menuroot.findViewById(R.id.tv_use)).setText("开始使用");
            }

            // Product type 2 keeps its layout here; every other type shows the change-role entry
            // and hides the update entry.
            if (BusiUtil.getProductType() == 2) {

            } else {
                menuroot.findViewById(R.id.tv_change_role).setVisibility(View.VISIBLE);
                menuroot.findViewById(R.id.tv_change_role).setOnClickListener(new ChangeRoleClickListener2(MainWithFragmentsActivity.this));
                menuroot.findViewById(R.id.ll_update).setVisibility(View.GONE);
            }
        }

        // Outside the production environment, the home label is marked as the test environment.
        if (!LogUtil.isReal()) {
            ((TextView) menuroot.findViewById(R.id.tv_home_txt)).setText("首页(测试环境)");
        }

        // 设置(main_sliding_menu_setting)触发事件
        menuroot.findViewById(R.id.main_sliding_menu_setting)
                .setOnClickListener(new SlideMenuSettingClickListener(MainWithFragmentsActivity.this));

        // Product type 1 appends the branch name in parentheses after the user name.
        String curUsername = UserLoginInfo.getInstances().getUserName();
        if (1 == BusiUtil.getProductType())
            curUsername += "(" + UserLoginInfo.getInstances().getBranchName() + ")";
        ((TextView) menuroot.findViewById(R.id.sliding_username)).setText(curUsername);
        ((TextView) menuroot.findViewById(R.id.tv_rank)).setText(BusiUtil.getRankStr());
        menuroot.findViewById(R.id.tv_rank).setOnClickListener(new RankClickListener(MainWithFragmentsActivity.this));
        ((TextView) menuroot.findViewById(R.id.tv_contactName)).setText(UserLoginInfo.getInstances().getContactName());
        dataNumText = (TextView) menuroot.findViewById(R.id.data_num);

        // The account label reads "demo account" for demo logins, is hidden for paid accounts or
        // product type 2, and reads "trial" otherwise.
        TextView accountIdText = (TextView) menuroot.findViewById(R.id.account_type);
        if (UserLoginInfo.getInstances().getLoginFlag()) {
            accountIdText.setText("演示账户");
        } else if (UserLoginInfo.getInstances().getIsPay() || 2 == BusiUtil.getProductType()) {
            accountIdText.setVisibility(View.GONE);
        } else {
            accountIdText.setText("试用");
        }

        //兼容模式下不显示结存设置
        if (!BusiUtil.isOnlinePattern()) {
            findViewById(R.id.cur_sob).setVisibility(View.GONE);
            findViewById(R.id.ll_cur_sob).setVisibility(View.GONE);
        } else {
            findViewById(R.id.cur_sob).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_cur_sob).setVisibility(View.VISIBLE);
        }
        // This block overrides the pattern-based one just above. For example, in compatibility
        // mode with login_flag false and product type 1, the earlier hide is undone here and both
        // views show again.
        if ((2 == BusiUtil.getProductType() && LoginActivity.login_flag) || login_flag) {
            findViewById(R.id.cur_sob).setVisibility(View.GONE);
            findViewById(R.id.ll_cur_sob).setVisibility(View.GONE);
        } else {
            findViewById(R.id.cur_sob).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_cur_sob).setVisibility(View.VISIBLE);
        }


        // initCurSobView can hide the set-of-books views again when no name or balance month is
        // known, and a set login_flag then hides them in every case.
        initCurSobView();
        if (login_flag) {
            findViewById(R.id.ll_cur_sob).setVisibility(View.GONE);
            findViewById(R.id.cur_sob).setVisibility(View.GONE);
        }
    }

    /**
     * Opens or closes the side menu from the top-bar button.
     */
    final void onSlideMenuClick(View v) {
        SharedPreferences preferences = getSharedPreferences(APPConstants.SP_USERLOGIN_URL, MODE_PRIVATE);
        toggleSlidingMenu();
    }

    /**
     * The quick-sign button ends the current session through logout(false), so the user can sign
     * in or register.
     */
    final void onQuickSignClick(View v) {

        logout(false);

    }

    /**
     * Reopens role selection with the trade and role that came with this activity's intent, each
     * defaulting to 1.
     */
    final void onChangeRoleClick(View v) {
        // 切换角色
        SelectRoleActivity.launchActivityForChangeRole(MainWithFragmentsActivity.this,
                getIntent().getIntExtra("SelectedTrade", 1), getIntent().getIntExtra("SelectedRole", 1), 1);
    }

    final void onSlideMenuSettingClick(View v) {
        //设置按钮不需要显示小红点，一旦点击后，kill掉
        menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(View.GONE);

        // Both flags are cleared in preferences as well as on screen, so the next menu build
        // starts with both dots hidden.
        BusiUtil.setSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting + suffix, false);
        topBarView.setRedDotVisibility(false);
        BusiUtil.setSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_Main + suffix, false);
        Intent intent = new Intent();
        intent.setAction(WiseActions.settingActivity_Action);
        baseContext.startActivity(intent);
    }

    final void onRankClick(View v) {

        Intent intent = new Intent();
        intent.setClass(MainWithFragmentsActivity.this, IntegralRuleActivity.class);
        startActivity(intent);
    }

    /**
     * The text view comes from the activity layout while the click target is looked up in the side
     * menu, so both places must keep these ids.
     */
    private void initCurSobView() {
        curSobValueText = (TextView) findViewById(R.id.cur_sob_value);
        refreshCurSobText();
        menuroot.findViewById(R.id.cur_sob).setOnClickListener(new SobClickListener(this));
    }

    /**
     * Request code 20 pairs with result code 25 in onActivityResult, which puts the chosen
     * set-of-books name on screen.
     */
    final void onCurSobClick(View v) {
        Intent intent = new Intent();
        intent.setAction(WiseActions.SobSettingActivity_Action);
        intent.putExtra("curtimeStr", curSobValueText.getText().toString());
        startActivityForResult(intent, 20);
    }

    /**
     * A non-empty curSob is shown as is. Otherwise the first balance month from login is advanced
     * by one month and shown with "至今" (to now); with neither value the views are hidden.
     */
    private void refreshCurSobText() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String curStatus = LoginActivity.OnceBalanceTime;
        if (StringUtil.isStringEmpty(curSob)) {
            if (StringUtil.isStringEmpty(curStatus)) {
                findViewById(R.id.ll_cur_sob).setVisibility(View.GONE);
                findViewById(R.id.cur_sob).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_cur_sob).setVisibility(View.VISIBLE);
                findViewById(R.id.cur_sob).setVisibility(View.VISIBLE);
                //自动将第一次结存月份+1个月
                try {
                    Date d = sdf.parse(curStatus);
                    Calendar nowCalendar = Calendar.getInstance();
                    nowCalendar.setTime(d);
                    // Calendar.add carries the year, so a stored month of December shows as
                    // January of the following year.
                    nowCalendar.add(Calendar.MONTH, 1);
                    String nowStr = sdf.format(nowCalendar.getTime());
                    curSobValueText.setText(nowStr + "至今");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        } else {
            curSobValueText.setText(curSob);
        }

    }

    /**
     * Closing uses toggle. Opening uses showMenu, clears the top-bar dot and marks the current
     * home ad as seen, so handle will not raise the dot for that ad again.
     */
    void toggleSlidingMenu() {
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        } else {
            slidingMenu.showMenu();
            topBarView.setRedDotVisibility(false);
            BusiUtil.setSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_Main + suffix, false);
            if (StringUtil.isStringNotEmpty(adId)) {
                // The seen flag is keyed by user id and ad id, so each user sees each ad's dot at
                // most until they first open the menu.
                String curAdId = UserLoginInfo.getInstances().getUserId() + "_" + adId;
                boolean haslook = BusiUtil.getSharedPreferencesValue(baseContext, curAdId, false);
                if (!haslook) {
                    BusiUtil.setSharedPreferencesValue(baseContext, curAdId, true);
                }
            }
        }
    }

    /**
     * 切换显示的Fragment。
     *
     * @param targetFragment 需要显示的Fragment。
     */
    private void switchToFragment(Fragment targetFragment) {
        // Hides the tab on screen, then adds the target on first use or shows it later, so each
        // tab fragment is created once and keeps its views. The target must be a MainBaseFragment,
        // because it is cast and stored as the current fragment.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        //隐藏上次显示的Fragment
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        //如果需要显示的Fragment已添加则直接显示，否则需要新增一个Fragment
        if (!targetFragment.isAdded())
            transaction.add(R.id.fragment, targetFragment);
        else
            transaction.show(targetFragment);
        //记录本次显示的Fragment
        currentFragment = (MainBaseFragment) targetFragment;
        // Committing with state loss allowed avoids the exception a normal commit throws after the
        // activity's state has been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 显示首页
     */
    void showMainFragment() {
        // The fragment is created on first request and reused afterwards; showManageGoodsFragment,
        // showManageAccountFragment and showAnalyseFragment follow the same pattern.
        if (mainFragment == null) {
            mainFragment = new MainFragment();
        }
        switchToFragment(mainFragment);
    }

    /**
     * 显示管理商品页
     */
    void showManageGoodsFragment() {
        if (manageGoodsFragment == null) {
            manageGoodsFragment = new MainManageGoodsFragment();
        }
        switchToFragment(manageGoodsFragment);
    }

    /**
     * 显示管理账户页
     */
    void showManageAccountFragment() {
        if (manageAccountFragment == null) {
            manageAccountFragment = new MainManageAccountFragment();
        }
        switchToFragment(manageAccountFragment);
    }

    /**
     * Started for result with RESULT_FIRST_USER as the request code, which onActivityResult
     * checks; the no-animation flag suppresses the transition.
     */
    void openCustomList() {
        Intent intent = new Intent();
        intent.setAction(WiseActions.CustomSupplierList_Action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("operateParam", "Custom");
        startActivityForResult(intent, Activity.RESULT_FIRST_USER);
    }

    /**
     * 显示本钱分析页
     */
    void showAnalyseFragment() {
        if (analyseFragment == null) {
            analyseFragment = new MainAnalyseFragment();
        }
        switchToFragment(analyseFragment);
    }

    public MainTopBarView getTopBarView() {
        return topBarView;
    }

    public MainBottomBarWithFragmentsView getBottomBarView() {
        return bottomBarView;
    }

    /**
     * Central callback for business results. Only successful responses are examined, and each
     * action name goes either to the current fragment, to the home fragment or to a local handler.
     * A JSON error in any branch is logged, and super.handle always runs afterward.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void handle(Object obj, MessageType msgType) {

        try {
            if (obj instanceof BusinessData) {
                BusinessData data = (BusinessData) obj;
                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    // Caches this month's signed days under CurrentMonthKey, so initSignStatus can
                    // later check the sign state without a request.
                    if (IntegralBusiness.ACT_PointCurrentMonthSignDaysList.equals(data.getActionName())) {
                        JSONObject o = data.getData().getJSONObject(
                                BusinessData.PARAM_DATA);
                        BusiUtil.setSharedPreferencesValue(this, CurrentMonthKey, o.getString("MonthSignDays"));
                        checkIsSign(o.getString("MonthSignDays"));
                    } else if (CommonBusiness.ACT_Query_IO_State.equals(data.getActionName())) {
                        // These results go to whichever tab is on screen when the response
                        // arrives, not always to the tab that sent the request.
                        currentFragment.handleQueryIOStateOnSuccess(data);
                    } else if ("ACT_Config_Sn".equals(data.getActionName())) {
                        currentFragment.handleQuerySnOnSuccess(data);
                    } else if ("ACT_Main_QueryLastMoneyRecord".equals(data.getActionName())) {
                        currentFragment.handleQueryLastMoneyRecordOnSuccess(data);
                    } else if (CommonBusiness.ACT_StoreReserve_GetSOBState.equals(data.getActionName())) {
                        handleGetSOBStateOnSuccess(data);
                    } else if (SaleAndStorageBusiness.ACT_QueryIsHasGift.equals(data.getActionName())) {
                        // The gift result always goes to the home fragment, which exists from
                        // onCreate on.
                        mainFragment.handleQueryGiftOnSuccess(data);
                    } else if (SalePayBusiness.ACT_QueryFeedBackCount.equals(data.getActionName())) {
                        handleFeedBackCount(data);
                    } else if ("ACT_Main_QuerySaleForMain".equals(data.getActionName())) {
                        currentFragment.handleQuerySaleForMainOnSuccess(data);
                    } else if ("ACT_SysConfig_PriceDecimalDigits".equals(data.getActionName())) {
                        handleDecimalDigits(data);
                    } else if ("SystemConfig.GetActivityList".equals(data.getActionName())) {
                        handleActivityList(data);
                    } else if ("ACT_CheckShowOnlineOrder".equals(data.getActionName())) {
                        handleCheckShowOnlineOrder(data);
                    } else if ("CheckVersionBusiness.GetMenuActivity".equals(data.getActionName())) {
                        if (StringUtil.isStringNotEmpty(data.getData().get(BusinessData.PARAM_DATA).toString())) {
                            JSONObject o = data.getData().getJSONObject(
                                    BusinessData.PARAM_DATA);
                            if (o != null) {
                                BusiUtil.setSharedPreferencesValue(this, "IsShowActivitySlideMenu", true);
                                // The activity menu entry is enabled only if its JSON was saved.
                                // For example, a stored InviteActivityId of A with an incoming id
                                // of B raises both the invite dot and the main dot, then stores B,
                                // so a repeat of B raises nothing.
                                if (BusiUtil.setSharedPreferencesValue(this, "ActivitySlideMenuData", o.toString())) {
                                    String id = BusiUtil.getValue(o, "ActivityId") + suffix;
                                    String spVauleId = BusiUtil.getSharedPreferencesValue(this, "InviteActivityId" + suffix);
                                    if (!id.equals(spVauleId)) {
                                        BusiUtil.setSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_SlideMenu_Invite + suffix, true);
                                        BusiUtil.setSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_Main + suffix, true);
                                    }
                                    BusiUtil.setSharedPreferencesValue(this, "InviteActivityId" + suffix, id);
                                } else {
                                    BusiUtil.setSharedPreferencesValue(this, "IsShowActivitySlideMenu", false);
                                }

                                // The top-bar dot is only switched on here, never off, so a dot
                                // raised elsewhere is not cleared by this response.
                                boolean isShowRedMainSlide = false;
                                isShowRedMainSlide = BusiUtil.getSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_Main + suffix, false);
                                if (isShowRedMainSlide) {
                                    topBarView.setRedDotVisibility(isShowRedMainSlide);
                                }

                                showActivitySlideMenu();
                            } else {
                                BusiUtil.setSharedPreferencesValue(this, "IsShowActivitySlideMenu", false);
                            }
                        } else {
                            BusiUtil.setSharedPreferencesValue(this, "IsShowActivitySlideMenu", false);
                        }
                    } else if (SalePayBusiness.ACT_GetPayEndDate.equals(data.getActionName())) {
                        // Stores the pay-end date and state in inherited fields that showMobilePay
                        // reads, and also saves the state under a per-set-of-books key.
                        if (data.getData().has("Data")) {
                            JSONObject o = data.getData().getJSONObject("Data");
                            payEndDate = o.getString("PayEndDate");
                            payEndState = o.getInt("PayEndState");
                            BusiUtil.setSharedPreferencesValue(
                                    this,
                                    UserLoginInfo.getInstances().getSobId()
                                            + "PayEndDate", payEndState);
                        }
                    } else if (CommonBusiness.ACT_AccountPeriod_QueryClientOverdue.equals(data.getActionName())) {
                        // 不做处理
                    } else if ("ACT_Home_Ad".equals(data.getActionName())) {
                        // Saves the home ad's image, link, id and title into inherited fields.
                        // toggleSlidingMenu and showActivitySlideMenu use them later.
                        if (StringUtil.isStringNotEmpty(data.getData().get(BusinessData.PARAM_DATA).toString())) {
                            JSONObject o = data.getData().getJSONObject(BusinessData.PARAM_DATA);
                            if (o != null) {
                                adImageUrl = o.getString("ActivityMobileHomeImage");
                                adUrl = o.getString("ActivityMobileHomeUrl");
                                adId = o.getString("ActivityId");
                                adTitle = o.getString("ActivityTitle");
                                if (adTitle != null) {
                                    menuroot.findViewById(R.id.tv_buy).setVisibility(View.VISIBLE);
                                }
                                ((TextView) menuroot.findViewById(R.id.tv_buy)).setText(adTitle);
                                // The top-bar dot is raised only if this user has not yet opened
                                // the menu since this ad id arrived.
                                String curAdId = UserLoginInfo.getInstances().getUserId() + "_" + adId;
                                boolean haslook = BusiUtil.getSharedPreferencesValue(baseContext, curAdId, false);
                                if (!haslook) {
                                    //显示红点
                                    topBarView.setRedDotVisibility(true);
                                }
                                showActivitySlideMenu();
                            }
                        }
                    } else if (IntegralBusiness.ACT_PointSign.equals(data.getActionName())) {
                        // After a sign-in, the button is disabled and this month's sign days are
                        // requested again. Their response passes through the sign-days branch
                        // above, which refreshes the cache and checkIsSign.
                        JSONObject o = data.getData().getJSONObject(BusinessData.PARAM_DATA);
                        AndroidUtil.showToast("签到成功！积分+" + o.getString("LastDatePoints"));
                        btn_sign.setBackgroundResource(R.drawable.signed_icon);
                        btn_sign.setClickable(false);
                        integralBusiness.queryPointCurrentMonthSignDaysList();
                        BusiUtil.setSharedPreferencesValue(this, SignKey, o.toString());
                    } else if ("ACT_getSettingByUserIdAndType".equals(data.getActionName())) {
                        //标签打印
                        LogUtil.w("MainWithFragmentsActivity", "标签打印设置参数：" + data.getData().toString());
                        JSONObject mData = data.getData().getJSONObject("Data");
                        String HasData = mData.getString("HasData");

                        LogUtil.w("MainWithFragmentsActivity", "HasData=" + HasData);
                        // HasData arrives as the string "true" or otherwise; with data the
                        // server's label print settings are cached, and without it defaults are
                        // written and the flag is stored as false.
                        if (HasData.equals("true")) {
                            PreferenceUtils.putBoolean(suffix + "HAS_SETTING_LABEL_PRINT", true);
                            //如果有数据，保存到本地
                            JSONObject lableSetting = mData.getJSONObject("SettingData");
                            saveLabelPrintSettingFromLine(lableSetting);
                            LogUtil.d("MainWithFragmentsActivity", "saveLabelPrintSettingFromLine已执行");
                        } else {
                            //如果没有设置过标签打印，设置默认
                            PreferenceUtils.putBoolean(suffix + "HAS_SETTING_LABEL_PRINT", false);
                            saveDefaultLabelPrintSetting();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("MainWithFragmentsActivity", "外层Json解析异常：" + e.toString());
        }
        super.handle(obj, msgType);
    }

    /**
     * ShowOnlineOrder 1 means true. The home menu is redrawn only when the stored value changes,
     * while the goods tab redraws its online-order entry on every response once that tab exists.
     */
    private void handleCheckShowOnlineOrder(BusinessData data) throws JSONException {
        boolean showOnlineOrder = data.getData().getJSONObject("Data")
                .getInt("ShowOnlineOrder") == 1;
        if (UserLoginInfo.getInstances().getShowOnlineOrder() != showOnlineOrder) {
            UserLoginInfo.getInstances().setShowOnlineOrder(showOnlineOrder);
            if (mainFragment != null) {
                mainFragment.redrawMenu();
            }
        }
        if (manageGoodsFragment != null) {
            manageGoodsFragment.drawOnlineOrder();
        }
    }

    /**
     * Compares the newest activity id, suffix appended, with the last one stored. A new id raises
     * the setting dot, the main dot and the app-recommend dot; a repeated id clears only the main
     * dot. The stored id is then replaced and both visible dots are redrawn from preferences.
     */
    private void handleActivityList(BusinessData data) throws JSONException {
        if (!StringUtil.isStringEmpty(data.getData().get("Data")
                .toString())) {
            JSONArray datas = data.getData()
                    .getJSONObject(BusinessData.PARAM_DATA)
                    .getJSONArray("Data");
            if (datas != null && datas.length() > 0) {
                JSONObject o = datas.getJSONObject(0);
                //最新活动id
                String actId = BusiUtil.getValue(o, "ActivityId") + suffix;
                //获取上次记录活动id
                String spVauleId = BusiUtil.getSharedPreferencesValue(this, "ActivityId" + suffix);
                if (!actId.equals(spVauleId)) {
                    BusiUtil.setSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting + suffix, true);
                    BusiUtil.setSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_Main + suffix, true);
                    //设置最新有活动，朋友圈分享可以显示小红点
                    BusiUtil.setSharedPreferencesValue(this, "IsShowedRedDotAppRecommend" + suffix, true);
                } else {
                    BusiUtil.setSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_Main + suffix, false);
                }
                BusiUtil.setSharedPreferencesValue(this, "ActivityId" + suffix, actId);

                boolean isShowRedHome = BusiUtil.getSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_Main + suffix, false);
                topBarView.setRedDotVisibility(isShowRedHome);
                boolean isShowRedSlide = BusiUtil.getSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting + suffix, false);
                if (isShowRedSlide) {
                    menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(View.VISIBLE);
                } else {
                    menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Keeps at least two decimal places: a ConfigValue of 1 gives 2, and 4 gives 4.
     */
    private void handleDecimalDigits(BusinessData data) throws JSONException {
        int digitNum = data.getData().getJSONObject("Data").getInt("ConfigValue");
        if (digitNum >= 2)
            this.MoneyDecimalDigits = digitNum;
        else
            this.MoneyDecimalDigits = 2;
    }

    /**
     * Decides the help-menu feedback dot from the new count, the last count seen and the stored
     * hide flag. For example, stored count 3 with hide true and a new count of 5: hide becomes
     * false, the dot shows, and 5 and false are saved.
     */
    private void handleFeedBackCount(BusinessData data) throws JSONException {
        FeedCount = StringUtil.StringToInt(data.getData().getJSONObject("Data").getString("Count"));

        SharedPreferences preferences = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
        int oldCount = 0;
        if (preferences.contains(PARAM_Is_Need_Show_Red_Dot_Help + suffix)) {
            oldCount = preferences.getInt(PARAM_Is_Need_Show_Red_Dot_Help + suffix, 0);
        }
        if (preferences.contains(PARAM_Is_Need_Show_Red_Dot_help + suffix)) {
            noShowRedIcon = preferences.getBoolean(PARAM_Is_Need_Show_Red_Dot_help + suffix, true);
        }
        if (FeedCount > oldCount) {
            noShowRedIcon = false;
        }
        // A count of zero hides the dot and resets the remembered count to zero.
        if (FeedCount == 0) {
            //如果是零就不显示红点且保存为0
            menuroot.findViewById(R.id.tips_red_dot_slide1).setVisibility(View.GONE);
            oldCount = FeedCount;
        }
        //判断老的和现在的，查看是否需要显示
        if (oldCount >= FeedCount && noShowRedIcon) {
            menuroot.findViewById(R.id.tips_red_dot_slide1).setVisibility(View.GONE);
            oldCount = FeedCount;
        } else {
            menuroot.findViewById(R.id.tips_red_dot_slide1).setVisibility(View.VISIBLE);
            oldCount = FeedCount;
            IsNoShowRedIcon = false;
        }
        // Both values are saved on every call, so the next response compares against the count
        // just handled.
        SharedPreferences pr = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
        pr.edit().putInt(PARAM_Is_Need_Show_Red_Dot_Help + suffix, oldCount).apply();
        pr.edit().putBoolean(PARAM_Is_Need_Show_Red_Dot_help + suffix, noShowRedIcon).apply();
    }

    /**
     * Shows the invite entry with the title saved by the menu-activity response, and its dot from
     * the invite flag. A stored string that is not valid JSON is caught and logged.
     */
    public void showActivitySlideMenu() {
        try {
            if (BusiUtil.getSharedPreferencesValue(this, "IsShowActivitySlideMenu", false)) {
                menuroot.findViewById(R.id.main_sliding_menu_inviteLL).setVisibility(View.VISIBLE);
                //可以显示，设置数据
                String str = BusiUtil.getSharedPreferencesValue(this, "ActivitySlideMenuData");
                JSONObject o = new JSONObject(str);
                ((TextView) menuroot.findViewById(R.id.main_sliding_menu_invite_texttitle)).setText(BusiUtil.getValue(o, "ActivityTitle"));
                boolean isShowRedSlide = false;
                isShowRedSlide = BusiUtil.getSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_SlideMenu_Invite + suffix, false);
                if (isShowRedSlide) {
                    menuroot.findViewById(R.id.tips_red_dot_slide2).setVisibility(View.VISIBLE);
                } else {
                    menuroot.findViewById(R.id.tips_red_dot_slide2).setVisibility(View.GONE);
                }
            } else {
                menuroot.findViewById(R.id.main_sliding_menu_inviteLL).setVisibility(View.GONE);
            }
            // The ad area is only ever made visible here, once a home ad image URL has been
            // received; it is not hidden again in this method.
            if (StringUtil.isStringNotEmpty(adImageUrl)) {
                menuroot.findViewById(R.id.rl_ad_area).setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the last-money-record query the first time in a process, and every time in online
     * pattern; the flag is cleared after any attempt, even a failed one.
     */
    public void queryLastMoneyRecord() {
        if (needQueryLastMoneyRecord || BusiUtil.isOnlinePattern()) {
            try {
                saleAndStorageBusiness.getLastMoneyRecord("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            needQueryLastMoneyRecord = false;
        }
    }

    /**
     * Sends the same home sales query as startup; its result reaches the current fragment through
     * handle.
     */
    public void querySaleForMain() {
        try {
            saleAndStorageBusiness.querySaleForMain();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //首页的一些显示
    @Override
    public void showNotification() {

        // The new-function check runs before the balance error dialog.
        checkShowNewFunction();
        showBalanceErrorDialog();
    }

    /**
     * Shows a failure dialog for balance states "4", "5" or "6" set by the database update screen,
     * at most until the user's stored flag turns "0". Nothing happens when login_flag is set or
     * the stored flag is already "0".
     */
    private void showBalanceErrorDialog() {
        SharedPreferences p = getSharedPreferences(
                APPConstants.SharedPreferences_URL,
                Activity.MODE_PRIVATE);

        balanceErrorState = p.getString(
                MainWithFragmentsActivity.PARAM_is_ShowBalance_ErrorMessage
                        + UserLoginInfo.getInstances().getContactId(), "1");
        backBalanceDialog = new BackBalanceDialog(MainWithFragmentsActivity.this);

        // An empty or missing flag counts as "1", so a contact with no stored value still sees the
        // dialog.
        if (!login_flag && (StringUtil.isStringEmpty(balanceErrorState) || balanceErrorState.equals("1"))) {
            if (UpdateDBActivity.BalanceState.equals("4")) {
                backBalanceDialog.show();
                backBalanceDialog
                        .setContent(
                                "友情提示",
                                "很抱歉，您的结存申请失败了，原因如下：\n系统发生了未知错误，您可以尝试再次结存",
                                "2");
                balanceErrorState = "0";
            } else if (UpdateDBActivity.BalanceState.equals("5")) {
                backBalanceDialog.show();
                backBalanceDialog
                        .setContent("友情提示",
                                "很抱歉，您的结存申请失败了，原因如下：\n您的账号已到期，请先续费！",
                                "2");
                balanceErrorState = "0";
            } else if (UpdateDBActivity.BalanceState.equals("6")) {
                balanceErrorState = "0";
                backBalanceDialog.show();
                backBalanceDialog
                        .setContent(
                                "友情提示",
                                "很抱歉，您的结存申请失败了，原因如下：\n您所提交的结存期间存在未处理完成的 待出库单/待入库单/借出单/借入单/未支付销售单",
                                "2");

            } else {
                // Any other balance state re-arms the flag to "1", so a later failure shows its
                // dialog again.
                balanceErrorState = "1";
                backBalanceDialog.dismiss();
            }

            // The literal key equals PARAM_is_ShowBalance_ErrorMessage, so this write lands where
            // the read above looks. For example, state "5" shows the expired-account message and
            // stores "0", and the next call skips the whole block.
            p.edit().putString("isShowBalanceErrorMessage"
                    + UserLoginInfo.getInstances().getContactId(), balanceErrorState)
                    .apply();

            backBalanceDialog
                    .setBtnClickListener(new BackBalanceBtnClickListener(this));
        }
    }

    final void onBackBalanceBtnClick(View v) {
        backBalanceDialog.dismiss();
    }

    /**
     * Counts logins per user from a stored value. A stored 0 becomes 1 and is bumped to 2, which
     * shows the new-function guide and stores 2; a stored 2 becomes 3, which does nothing.
     */
    private void checkShowNewFunction() {
        int count = BusiUtil.getSharedPreferencesValue(MainWithFragmentsActivity.this, UserLoginInfo.getInstances().getUserId() + "LoginTime", 0) + 1;
        if (count == 1) {
            count++;
        }
        setImmersion();
        switch (count) {
            case 2:
                NewFunctionUtil.showNewFunction(MainWithFragmentsActivity.this, MainWithFragmentsActivity.this, count);
                BusiUtil.setSharedPreferencesValue(MainWithFragmentsActivity.this, UserLoginInfo.getInstances().getUserId() + "LoginTime", count);
                break;
            case 3:
                break;
        }
    }

    /**
     * Warns about mobile pay expiry. State 2 (expiring) warns at most once a day per set of books,
     * because today's date is part of the key. State 3 (expired) warns once per set of books.
     * isShowPayEndTip also limits both to one warning per activity.
     */
    @Override
    public void showMobilePay() {
        if (2 == payEndState) {
            if (isShowPayEndTip == false
                    && !BusiUtil.getSharedPreferencesValue(MainWithFragmentsActivity.this, "PayEndDate" + UserLoginInfo.getInstances().getSobId() + DateUtil.format(new Date()), false)) {

                BusiUtil.setSharedPreferencesValue(MainWithFragmentsActivity.this, "PayEndDate" + UserLoginInfo.getInstances().getSobId() + DateUtil.format(new Date()), true);
                isShowPayEndTip = true;
                alert("移动支付到期时间为：" + payEndDate + " 。请在到期之前到网页端缴费，以免影响移动支付功能的使用。",
                        null);
            }
        } else if (3 == payEndState) {
            if (!BusiUtil.getSharedPreferencesValue(MainWithFragmentsActivity.this, "PayEndDate" + UserLoginInfo.getInstances().getSobId(), false)
                    && isShowPayEndTip == false) {
                BusiUtil.setSharedPreferencesValue(MainWithFragmentsActivity.this, "PayEndDate" + UserLoginInfo.getInstances().getSobId(), true);
                isShowPayEndTip = true;
                alert("您的移动支付功能已经到期，不能继续使用。在网页端续费后才能重新使用该功能。",
                        null);
            }
        }
    }

    /**
     * Stores a login count of 2, so checkShowNewFunction finds 3 on its next run and skips the
     * guide, then opens the initial menu setup.
     */
    @Override
    public void firstLogin() {
        BusiUtil.setSharedPreferencesValue(this, UserLoginInfo.getInstances().getUserId() + "LoginTime", 2);
        Intent intent = new Intent(this, InitMenuActivity.class);
        startActivity(intent);
    }

    @Override
    public void setOnlineStoreDialog() {

    }

    /**
     * Opens the home-page help module only while the side menu is closed.
     */
    public void sharkAction() {
        if (!slidingMenu.isMenuShowing()) {

            Intent intent = new Intent();
            intent.setClass(baseContext, HelpPageActivity.class);
            intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Main_HomePage);
            startActivity(intent);
        }
    }


    /**
     * A state of -1 falls back to the state saved at login. Any non-zero state removes the
     * recorded quick-menu view from the list, and the result is saved back for the next fallback.
     */
    public void handleGetSOBStateOnSuccess(BusinessData data) throws JSONException {
        this.state = data.getData().getInt(BusinessData.PARAM_DATA);
        if(state==-1)
            state=UserLoginInfo.getInstances().getLoginSobState();
        if (state != 0 && quickMenuView != null)
            ((LinearLayout) findViewById(R.id.quick_menu_list)).removeView(quickMenuView);
        UserLoginInfo.getInstances().setLoginSobState(this.state);
    }


    /**
     * For the customer list, the result code tells the bottom bar which tab to select, the home
     * tab's delete menu is closed, and the set-of-books text is redrawn when the list reports a
     * changed set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Activity.RESULT_FIRST_USER) {
            bottomBarView.performClickBottomButton(resultCode);
            if (currentFragment instanceof MainFragment) {
                if (((MainFragment) currentFragment).isDeleteMenu_show())
                    ((MainFragment) currentFragment).hideDeleteMenu();
            }
            if (data != null && data.getBooleanExtra("HasChangedSob", false)) {
                refreshCurSobText();
            }
        }

        // Result 25 for request 20 carries the chosen set-of-books name. It updates both the label
        // and the static curSob, so later refreshCurSobText calls keep showing it.
        if (resultCode == 25) {
            if (requestCode == 20) {
                curSobValueText.setText(data.getStringExtra("BalName"));
                curSob = data.getStringExtra("BalName");
                AndroidUtil.showToast("已切换账套至: " + data.getStringExtra("BalName"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * After the base top view is set, the current fragment rebuilds its own top bar.
     */
    @Override
    public void setTopView() {
        super.setTopView();
        currentFragment.initTop();
    }

    /**
     * Back first closes the side menu, then the home tab's delete menu, and only then counts
     * toward the double-press exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                    return true;
                } else if (currentFragment instanceof MainFragment) {
                    if (((MainFragment) currentFragment).isDeleteMenu_show()) {
                        ((MainFragment) currentFragment).hideDeleteMenu();
                        return true;
                    }
                }
                exitOnDoubleBack();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The first press shows a toast and starts the two-second window. A second press inside it
     * marks the session logged out, clears the local database, goes to the launcher, finishes
     * every activity in activityList and ends the process.
     */
    private void exitOnDoubleBack() {
        if (!backKeyPressed) {
            backKeyPressed = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
                    .show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            //退出
            isLogin = false;
            saveContent("false", "hasLogin");
            DBHelper.clearDB();
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);

            // Every tracked activity is finished before System.exit, so none is left on the back
            // stack.
            for (int j = 0; j < activityList.size(); j++) {
                activityList.get(j).finish();
            }
            System.exit(0);
        }
    }

    /**
     * The top bar comes from initBars, which runs earlier in onCreate, so the null check only
     * matters if that lookup found nothing.
     */
    private void initRightIcon() {
        if (topBarView != null)
            topBarView.setRightIconListener(new RightIconClickListener(this));
    }

    /**
     * Clears the right-icon dot that onEvent raises, then opens the precautions screen only in
     * online pattern, with the server reachable and data editing allowed. Each failed check shows
     * its own toast or alert.
     */
    final void onRightIconClick(View view) {
        topBarView.setRedDotRightVisibility(false);
        // The online-pattern flag is keyed by the lower-cased user id and defaults to true when
        // never saved.
        if (BusiUtil.getSharedPreferencesValue(context, UserLoginInfo.getInstances().getUserId().toLowerCase()
                + APPConstants.IsOnlinePatternKey, true)) {
            if (!JoyinWiseApplication.isServer_can_connection()) {
                AndroidUtil.showToastMessage(BaseActivity.baseContext,
                        "当前处于离线状态，该功能暂不可用！",
                        Toast.LENGTH_LONG);
                return;
            }
            if (!LoginActivity.IsCanEditData) {
                alert(getResources().getString(R.string.can_not_show_warning1), getResources().getString(R.string.can_not_show_warning2),
                        null, "知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }, 1);
                return;
            }

            Intent intent2 = new Intent(context, PrecautionActivity.class);
            context.startActivity(intent2);
        } else {
            AndroidUtil.showToastMessage(context,
                    "兼容模式下，该功能暂不可用", Toast.LENGTH_LONG);
        }
    }

    /**
     * Uses this month's cached sign days when present; otherwise it asks the server, and the
     * response fills the cache through handle. Any exception is only logged.
     */
    @Override
    public void initSignStatus() {
        try {
            if (BusiUtil.sharedPreferencesContainsKey(this, CurrentMonthKey)) {
                checkIsSign(BusiUtil.getSharedPreferencesValue(this, CurrentMonthKey));
            } else {
                integralBusiness.queryPointCurrentMonthSignDaysList();
            }
        } catch (Exception e) {
            LogUtil.e("MainWithFragmentsActivity", e.toString());
        }
    }

    /**
     * The sign days are a comma-separated list of day numbers, and empty entries are skipped. For
     * example, "3,15,20" on the 15th marks the button signed and returns true.
     */
    @Override
    protected boolean checkIsSign(String date) {
        boolean isSingDate = false;
        if (StringUtil.isStringNotEmpty(date)) {
            String[] dates = date.split(",");
            for (int i = 0; i < dates.length; i++) {
                if (StringUtil.isStringNotEmpty(dates[i])) {
                    LogUtil.w("MainWithFragmentsActivity", "DateUtil.getNowDay():" + DateUtil.getNowDay() + "StringUtil.StringToInt(dates[i]):" + StringUtil.StringToInt(dates[i]));
                    if (DateUtil.getNowDay() == StringUtil.StringToInt(dates[i])) {
                        if (btn_sign != null) {
                            btn_sign.setBackgroundResource(R.drawable.signed_icon);
                            btn_sign.setClickable(false);
                        }
                        isSingDate = true;
                        break;
                    }
                }
            }
        }
        return isSingDate;
    }

    /**
     * The badge shows the number of offline records waiting to upload: hidden at 0, small
     * background for 1–9, wide background for 10–99, and "99+" from 100 on, so 150 shows "99+".
     */
    private void refreshOffLineDataCount() {

        int num = DBHelper.getOffLineDataCountExLogs();
        dataNumText.setText("" + num);
        if (num <= 0) {
            dataNumText.setVisibility(View.GONE);
        } else if (num > 0 && num < 10) {
            dataNumText.setVisibility(View.VISIBLE);
            dataNumText.setBackgroundResource(R.drawable.one_num_bg);
        } else if (num >= 10 && num < 100) {
            dataNumText.setVisibility(View.VISIBLE);
            dataNumText.setBackgroundResource(R.drawable.more_num_bg);
        } else {
            dataNumText.setVisibility(View.VISIBLE);
            dataNumText.setBackgroundResource(R.drawable.more_num_bg);
            dataNumText.setText("99+");
        }

        ((TextView) menuroot.findViewById(R.id.success_time)).setText(AndroidUtil.getUpdateDBTime());

    }

    /**
     * Called every second from the timer. With sync off, only the no-sync tip shows and the method
     * returns before the count and icons are refreshed; otherwise the upload indicator follows
     * APPConstants.isUpLoadingOffLineData.
     */
    void refreshSyncState() {

        if (!SynchronyUtil.isOpenSync(this)) {
            menuroot.findViewById(R.id.tv_no_sync_tip).setVisibility(View.VISIBLE);
            menuroot.findViewById(R.id.ll_sync_info).setVisibility(View.GONE);
            return;
        }
        menuroot.findViewById(R.id.tv_no_sync_tip).setVisibility(View.GONE);
        menuroot.findViewById(R.id.ll_sync_info).setVisibility(View.VISIBLE);

        handlePatternIcon();

        refreshOffLineDataCount();

        if (APPConstants.isUpLoadingOffLineData) {
            topBarView.setSysDataView(true);
            menuroot.findViewById(R.id.sliding_menu_sys_state).setVisibility(View.VISIBLE);
            flag = true;
        } else {
            topBarView.setSysDataView(false);
            menuroot.findViewById(R.id.sliding_menu_sys_state).setVisibility(View.GONE);
            if (flag) {
                flag = false;
            }
        }
    }

    /**
     * Re-checks the sign state on return to this screen, since a sign-in may have happened
     * elsewhere.
     */
    @Override
    protected void onRestart() {
        setImmersion();
        initSignStatus();
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
        setCompareIcon();
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled and the EventBus subscription removed here, pairing with the
        // schedule in queryMainData and the register in onCreate.
        super.onDestroy();
        scheduleTimer.cancel();
        EventBus.getDefault().unregister(this);
    }

    //订阅，处理签到
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void signCallBack(SignEvent eventComment) {
        // A "sign" event carries a sign-days string that goes through checkIsSign. Separately,
        // signData equal to "sign_success" switches the button to the signed icon.
        if (eventComment.getTag().equals("sign")) {
            try {
                checkIsSign(eventComment.getSignData());
            } catch (Exception e) {
                LogUtil.e("MainWithFragmentsActivity", e.toString());
            }
        }
        if ("sign_success".equals(eventComment.getSignData())) {
            if (btn_sign != null) {
                btn_sign.setBackgroundResource(R.drawable.signed_icon);
            }
        }
    }

    //订阅，点击小红点事件后的消息处理
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ShowRedDotEvent eventComment) {
        // Raises the right-icon dot when the event's tag names PrecautionActivity. As a sticky
        // subscriber it also receives the last such event posted before registration.
        if (eventComment.getEventType().equals(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT)
                && eventComment.getEventTag().contains("PrecautionActivity")) {
            //显示小红点
            ((MainTopBarView) findViewById(R.id.top)).setRedDotRightVisibility(true);
        }
    }

    /**
     * Asks the server whether online orders should show; the answer goes to
     * handleCheckShowOnlineOrder through handle.
     */
    public void checkShowOnlineOrder() {
        //获取是否显示线上订单Shopping
        SettingBusiness settingBundess = new SettingBusiness(this);
        settingBundess.checkShowOnlineOrder();
    }

    /**
     * Every field is read before anything is written, so a missing or non-integer field throws
     * before any write, and that exception is only logged.
     */
    private void saveLabelPrintSettingFromLine(JSONObject lableSetting) {
        try {
            int widthType = lableSetting.getInt("WidthType");//标签纸张类型
            int field1 = lableSetting.getInt("Field1");   //优先打印类型
            int field3 = lableSetting.getInt("Field3");  //标签打印数量
            int isPrintName = lableSetting.getInt("Field4"); //是否打印名称
            int isPrintForm = lableSetting.getInt("Field5"); //是否打印规格
            int isPrintAttr = lableSetting.getInt("Field6"); //是否打印属性
            int isPrintSalePrice = lableSetting.getInt("Field7");   //是否打印零售价

            // The count setting is written only when Field3 is positive, so 0 keeps the previous
            // count, while the count type always gets the raw value.
            if (field3 > 0) {
                PreferenceUtils.putInt(suffix + "LABEL_COUNT_SETTING", field3);

            }
            PreferenceUtils.putInt(suffix + "LABEL_COUNT_SETTING_TYPE", field3);
            PreferenceUtils.putInt(suffix + "WidthType", widthType);
            PreferenceUtils.putInt(suffix + "LABEL_PRINT_FIRST", field1);

            PreferenceUtils.putInt(suffix + "isPrintName", isPrintName);
            PreferenceUtils.putInt(suffix + "isPrintForm", isPrintForm);
            PreferenceUtils.putInt(suffix + "isPrintAttr", isPrintAttr);
            PreferenceUtils.putInt(suffix + "isPrintSalePrice", isPrintSalePrice);


            LogUtil.i("MainWithFragmentsActivity", "缓存的数据:printCount:--->打印份数:" + field3);
            LogUtil.i("MainWithFragmentsActivity", "缓存的数据:widthType:--->缓存纸张宽度:" + widthType);
            LogUtil.i("MainWithFragmentsActivity", "缓存的数据:printFirst:--->优先打印的类型:" + field1);

            LogUtil.i("MainWithFragmentsActivity", "缓存的数据:isPrintName:--->是否打印名称:" + isPrintName);
            LogUtil.i("MainWithFragmentsActivity", "缓存的数据:isPrintForm:--->是否打印规格：:" + isPrintForm);
            LogUtil.i("MainWithFragmentsActivity", "缓存的数据:isPrintAttr:--->是否打印属性：:" + isPrintAttr);
            LogUtil.i("MainWithFragmentsActivity", "缓存的数据:isPrintSalePrice:--->是否打印零售价:" + isPrintSalePrice);
        } catch (Exception e) {
            LogUtil.e("MainWithFragmentsActivity", "saveLabelPrintSettingFromLine()异常：" + e.toString());

        }


    }

    // 保存默认的标签打印设置
    private void saveDefaultLabelPrintSetting() {
        PreferenceUtils.putInt(suffix + "LABEL_COUNT_SETTING", 0);
        PreferenceUtils.putInt(suffix + "LABEL_COUNT_SETTING_TYPE", 0);
        PreferenceUtils.putInt(suffix + "WidthType", 2);
        PreferenceUtils.putInt(suffix + "LABEL_PRINT_FIRST", 1);

        PreferenceUtils.putInt(suffix + "isPrintName", 1);
        PreferenceUtils.putInt(suffix + "isPrintForm", 1);
        PreferenceUtils.putInt(suffix + "isPrintAttr", 1);
        PreferenceUtils.putInt(suffix + "isPrintSalePrice", 1);
    }

    @Override
    protected void onChangeToOnlineMode() {
        // The visible fragment reacts to the mode change before the base class does;
        // onChangeToOfflineMode keeps the same order.
        currentFragment.onChangeToOnlineMode();
        super.onChangeToOnlineMode();
    }

    @Override
    protected void onChangeToOfflineMode() {
        currentFragment.onChangeToOfflineMode();
        super.onChangeToOfflineMode();
    }

}
