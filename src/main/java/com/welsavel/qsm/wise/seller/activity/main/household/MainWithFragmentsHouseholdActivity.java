/*
 * Hosts the main screen: a top bar, a bottom bar and five tab fragments that are created on first
 * use and swapped by switchFragment inside R.id.fragment, with currentFragment marking the visible
 * tab. onCreate runs one-time setup of the bundled libraries on first use, wires both bars, fires
 * the startup server queries, opens the home tab, registers with EventBus and routes any pending
 * push. Query results come back through handle(), which dispatches by action name to the current
 * fragment, the home fragment or local handlers that write shared preferences and shared fields
 * such as MoneyDecimalDigits and state. Top-bar actions and many push routes are gated by product
 * type, account expiry or menu permissions. The back key exits only on a second press within two
 * seconds.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fm.openinstall.OpenInstall;
import com.mob.MobSDK;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.PushUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.obbedor.app.core.views.BackBalanceDialog;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleUndersellingListActivity;
import com.obbedor.wise.seller.activity.h5.H5OtherWebActivity;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.h5.VueCommonActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.main.DeadLineActivity;
import com.welsavel.qsm.wise.seller.activity.main.ERPMainFragment;
import com.obbedor.wise.seller.activity.main.MainBaseFragment;
import com.obbedor.wise.seller.activity.main.MainFragment;
import com.welsavel.qsm.wise.seller.activity.main.MainManageAccountingFragment;
import com.welsavel.qsm.wise.seller.activity.main.MainManageSaleFragment;
import com.welsavel.qsm.wise.seller.activity.main.MainManageStockFragment;
import com.obbedor.wise.seller.activity.main.PrecautionActivity;
import com.obbedor.wise.seller.activity.main.newfunction.INewFunction;
import com.obbedor.wise.seller.activity.main.newfunction.NewFunctionUtil;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.setting.AccountInfoActivity;
import com.obbedor.wise.seller.activity.setting.config.ConfigActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalePayBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;
import com.obbedor.wise.seller.event.ShowRedDotEvent;
import com.obbedor.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.views.MainBottomBarWithFragmentsHouseholdView;
import com.obbedor.wise.seller.views.MainTopBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main tab activity; the hooks it overrides (handle, showNotification, setTopView,
 * setSystemBarStyle) tie it to the base activity's request and notification flow, while firstLogin
 * and setOnlineStoreDialog are left empty here.
 */
public class MainWithFragmentsHouseholdActivity extends BaseActivity implements INewFunction {
    /**
     * An int used as a preference key prefix: concatenated with suffix it yields the key "0"
     * followed by suffix, under which handleFeedBackCount stores the last feedback count it
     * received.
     */
    public static final int PARAM_Is_Need_Show_Red_Dot_Help = 0;

    /**
     * Key prefix, joined with suffix, for the main-screen red dot flag that handleActivityList
     * sets when the newest activity id changes.
     */
    public static final String PARAM_Is_Need_Show_Red_Dot_Main = "IsShowedRedDotMain";
    /**
     * Key prefix, joined with suffix, for the side-menu setting red dot flag; handleActivityList
     * only ever sets it to true.
     */
    public static final String PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting = "IsShowedRedDotSlideMenuSetting";
    /**
     * Static, so every instance and any other class reading it share one value;
     * handleFeedBackCount loads it from preferences, clears it when the server count grows and
     * saves it back.
     */
    public static boolean noShowRedIcon = true;
    /**
     * Boolean preference key prefix (joined with suffix) holding noShowRedIcon between runs;
     * differs from the int prefix above only in case and type.
     */
    public static final String PARAM_Is_Need_Show_Red_Dot_help = "IsShowedRedDotHelp";
    /**
     * Both business helpers are bound to this activity, so their query results arrive in handle()
     * below rather than in a callback passed per call.
     */
    private SalePayBusiness payBusiness = new SalePayBusiness(this);
    private SaleAndStorageBusiness saleAndStorageBusiness = new SaleAndStorageBusiness(this);
    /**
     * Set to this in onCreate; the top-bar listeners start activities through it.
     */
    private Context activityContext = null;
    /**
     * The five tab fragments start null and are each created once, on the first tap of their tab,
     * then reused by switchFragment.
     */
    private HomeFragment homeFragment;
    private AnalyseFragment analyseFragment;
    private MarketingFragment marketingFragment;
    private MyFragment myFragment;
    private ManageFragment manageFragment;
    /**
     * True during the two-second window after the first back press; a second press while true
     * exits the app.
     */
    private boolean exitPending;
    /**
     * The fragment switchFragment last showed; handle() forwards IO-state and serial-number
     * results to it and setTopView calls its initTop, so both need a tab shown first (onCreate
     * shows home).
     */
    private MainBaseFragment currentFragment;
    private MainTopBarView topBarView;
    private MainBottomBarWithFragmentsHouseholdView bottomBarView;

    public MainWithFragmentsHouseholdActivity() {
    }

    /**
     * Created on the main thread during construction, so its message runs on the main thread; any
     * message it handles ends the exit window started by handleBackPress.
     */
    Handler backHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            exitPending = false;
        }
    };

    /**
     * Guard read by the scan button listener; it is set and cleared around a single startActivity
     * call in that listener.
     */
    private boolean isScanning = false;

    /**
     * Fires the startup queries in sequence; none waits for another, and results reach handle() by
     * action name or the inline lambdas below, in whatever order the server answers.
     */
    private void loadInitialData() {
        try {
            saleAndStorageBusiness.querySnIsOpen();
            saleAndStorageBusiness.queryDecimalNum();
            checkCouponGift();
            // The settings query with type "15" comes back as ACT_getSettingByUserIdAndType, which
            // handle() turns into the label-print preferences.
            saleAndStorageBusiness.getSettingByUserIdAndType("15");
            queryIOState();

            // 获取首页数据
            SettingBusiness settingBusiness = new SettingBusiness(this);
            // The app version name is sent with both the activity-list and home-ad queries, whose
            // results handle() routes to handleActivityList and the ACT_Home_Ad branch.
            String versionName = AndroidUtil.getAppVersionName(this);
            settingBusiness.getActivityListData(versionName);
            settingBusiness.getHomeAd(versionName);
            saleAndStorageBusiness.querySaleForMain();

            // 获取订单+是否设置收款方式和发货仓库
            JSONObject object = new JSONObject();
            // The success lambda stores the IsSetPayType and IsSetWarehouse ints from Data; the
            // empty error lambda leaves both fields at their previous values on failure.
            AsyncRequestUtil.getInstance().request(response -> {
                isSetPayWay = response.getJSONObject("Data").getInt("IsSetPayType");
                isSetWarehouse = response.getJSONObject("Data").getInt("IsSetWarehouse");
            }, response -> {
            }, object, "User/OrderPlusConfig/QueryOrderPlusConfigIsSetPayTypeAndWarehouse");

            // 获取店铺分享链接
            JSONObject shareObject = new JSONObject();
            shareObject.put("Type", 4);
            // On success the short link from Data.ShortUrl is kept in UserLoginInfo as the shop
            // share URL; on failure nothing changes.
            AsyncRequestUtil.getInstance().request(response -> UserLoginInfo.getInstances().setOrderShopShareUrl(response.getJSONObject("Data").getString("ShortUrl")), response -> {
            }, shareObject, "User/Product/GetShareShortUrl");


        } catch (JSONException e) {
            // Only JSONObject.put and the synchronous query calls in this block can reach this
            // catch; a lambda body runs when AsyncRequestUtil invokes it, not as part of this try.
            e.printStackTrace();
        }
    }

    /**
     * Asks for the service staff record matching the current contact and copies its name, link,
     * photo, number and add flag into the kf_ fields, which the GetMainActivity branch of handle()
     * later passes to NewFunctionUtil.showAddWX.
     */
    private void loadCustomerServiceInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The paid state is sent as 1 or 0; a failure building the request body is only
            // printed and the request is still sent with whatever fields were added.
            jsonObject.put("IsPay", UserLoginInfo.getInstances().getIsPay() ? 1 : 0);
            jsonObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(response -> {
            // The fields are left unchanged when Data is missing or an empty string, so an account
            // with no staff record keeps the previous values.
            if (response.has("Data") && StringUtil.isStringNotEmpty(response.getString("Data"))) {
                JSONObject data = response.getJSONObject("Data");
                kf_name = data.getString("NickName");
                kf_gzh_link = data.getString("WeCharCSLink");
                kf_photo = data.getString("UserLogo");
                kf_tel = data.getString("JopNumber");
                // Only the exact string "1" counts as added; any other value, including "true",
                // yields false.
                kf_is_add = "1".equals(data.getString("IsAddWechat"));
            }
        }, response -> {
        }, jsonObject, "Pm/PMStaff/GetStaffInfoByContactId");
    }

    /**
     * Reads the two picture options stored per suffix; a missing Wi-Fi key resets isJustWifi to
     * false, while a missing hide key leaves isHidePicture as it was.
     */
    private void loadPictureSettings() {
        SharedPreferences pictureSettings = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);

        if (pictureSettings.contains("IsJustWifiLoadPicture" + suffix)) {
            isJustWifi = pictureSettings.getBoolean("IsJustWifiLoadPicture" + suffix, false);
        } else {
            isJustWifi = false;
        }

        if (pictureSettings.contains("IsHideListProductPicture" + suffix)) {
            isHidePicture = pictureSettings.getBoolean("IsHideListProductPicture" + suffix, false);
        }
    }

    /**
     * Preferences are read before the startup queries are fired.
     */
    private void initData() {
        loadPictureSettings();
        loadInitialData();
    }


    /**
     * Reads UMENG_APPKEY and UMENG_MESSAGE_SECRET from the application's manifest meta-data and
     * initialises UMConfigure with them, the channel name from AndroidUtil and the phone device
     * type.
     */
    private void initUmengSdk() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String umengAppKey = appInfo.metaData.getString("UMENG_APPKEY");
        String umengMessageSecret = appInfo.metaData.getString("UMENG_MESSAGE_SECRET");

        UMConfigure.init(this, umengAppKey, AndroidUtil.getChannelName(this), UMConfigure.DEVICE_TYPE_PHONE, umengMessageSecret);
    }

    /**
     * Bottom-bar setup consists only of attaching the tab click listener, which also looks up
     * bottomBarView.
     */
    private void initBottomMenu() {
        setBottomMenuListener();
    }

    /**
     * 检查优惠券/赠送
     */
    private void checkCouponGift() {
        // The last coupon click date is stored under a key made of LastClick_Coupon_Date_Key plus
        // the lower-cased user id; it is sent with the gift query, whose result handle() passes to
        // homeFragment.handleQueryGiftOnSuccess. Runs at startup and again on every onResume.
        String clickDate = BusiUtil.getSharedPreferencesValue(baseContext, APPConstants.LastClick_Coupon_Date_Key + UserLoginInfo.getInstances().getUserId().toLowerCase());
        try {
            saleAndStorageBusiness.queryIsHasGift(clickDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the label-print defaults used when the server has no saved setting: count 0, count
     * type 0, WidthType 2, print-first 1, and 1 for the name, form, attribute and sale-price
     * flags, all under keys prefixed by suffix.
     */
    private void resetLabelPrintDefaults() {
        BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_COUNT_SETTING", 0);
        BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_COUNT_SETTING_TYPE", 0);
        BusiUtil.setSharedPreferencesValue(baseContext, suffix + "WidthType", 2);
        BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_PRINT_FIRST", 1);
        BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintName", 1);
        BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintForm", 1);
        BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintAttr", 1);
        BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintSalePrice", 1);
    }

    private void showCloudServiceExpired() {
        // The message embeds the cloud server end date from UserLoginInfo as given.
        String message = "你的云服务已于" + UserLoginInfo.getInstances().getCloudServerEndDate() + "到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。";
        // Positive button opens the cloud service purchase page, negative opens online help; the
        // final true argument is passed straight to the base confirm dialog.
        baseAct.confirm("云服务已到期", message, "立即续费", "联系客服", (dialogInterface, i) -> PageUtils.toBuyCloudServer(), (dialogInterface, i) -> PageUtils.toOnlineAsk(), true);
    }

    /**
     * Shows the balance-failure dialog at most once per failure: the per-contact flag (default
     * "1") allows display, states "4", "5" and "6" show their reason and store "0", and any other
     * state stores "1" again so a later failure can show.
     */
    private void showBalanceError() {
        SharedPreferences systemSet = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
        // Stored per contact id, so switching contacts on one device keeps separate flags.
        isShowBalanceErrorMessage = systemSet.getString("isShowBalanceErrorMessage" + UserLoginInfo.getInstances().getContactId(), "1");
        balanceError = new BackBalanceDialog(this);
        // Nothing happens, not even the preference write, while login_flag is true.
        if (!login_flag) {
            if (StringUtil.isStringEmpty(isShowBalanceErrorMessage) || isShowBalanceErrorMessage.equals("1")) {
                // Example: BalanceState "5" with flag "1" shows the expiry reason and saves "0";
                // the next call with "5" finds "0" and shows nothing until a different state
                // resets the flag to "1".
                if (BalanceState.equals("4")) {
                    balanceError.show();
                    balanceError.setContent("友情提示", "很抱歉，您的结存申请失败了，原因如下：\n系统发生了未知错误，您可以尝试再次结存。", "2");
                    isShowBalanceErrorMessage = "0";
                } else if (BalanceState.equals("5")) {
                    balanceError.show();
                    balanceError.setContent("友情提示", "很抱歉，您的结存申请失败了，原因如下：\n您的账号已到期，请先续费！", "2");
                    isShowBalanceErrorMessage = "0";
                } else if (BalanceState.equals("6")) {
                    isShowBalanceErrorMessage = "0";
                    balanceError.show();
                    balanceError.setContent("友情提示", "很抱歉，您的结存申请失败了，原因如下：\n您所提交的结存期间存在未处理完成的 销售预订/待出库单/待入库单/借出单/借入单/异常的核销单。", "2");
                } else {
                    isShowBalanceErrorMessage = "1";
                    balanceError.dismiss();
                }

                // The flag is persisted here for every case inside the guard, including the reset
                // to "1".
                systemSet.edit().putString("isShowBalanceErrorMessage" + UserLoginInfo.getInstances().getContactId(), isShowBalanceErrorMessage).apply();
                balanceError.setBtnClickListener(view -> balanceError.dismiss());

            }
        }
    }

    /**
     * The stored login count moves to 2 and then stops changing: stored 0 or absent gives 1,
     * bumped to 2 and saved; stored 1 gives 2 and is saved; stored 2 gives 3, which is not saved.
     */
    private void showNewFunctionOrMainActivity() {
        int runTime = BusiUtil.getSharedPreferencesValue(this, UserLoginInfo.getInstances().getUserId() + "LoginTime", 0) + 1;
        if (runTime == 1) {
            runTime++;
        }
        if (runTime == 2) {
            BusiUtil.setSharedPreferencesValue(this, UserLoginInfo.getInstances().getUserId() + "LoginTime", runTime);
        }

        // The new-function flag is per lower-cased user id; once set, later calls fetch the main
        // activity banner instead, whose result handle() treats under ACT_GetMainActivity.
        if (BusiUtil.getSharedPreferencesValue(this, APPConstants.New_Function_Key + "_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), false)) {
            try {
                CommonBusiness commonBusiness = new CommonBusiness(baseAct);
                commonBusiness.getMainActivity();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // On the first call for a user the new-function intro is shown and the flag is set
            // right away, so it shows only once per user.
            NewFunctionUtil.showNewFunction(this, this);
            BusiUtil.setSharedPreferencesValue(this, APPConstants.New_Function_Key + "_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
        }
    }

    /**
     * Each show method creates its fragment on first use and hands it to switchFragment, which
     * adds it the first time and only shows it afterwards.
     */
    private void showAnalyseFragment() {
        if (analyseFragment == null) {
            analyseFragment = new AnalyseFragment();
        }
        switchFragment(analyseFragment);
    }

    /**
     * Used once from onCreate; unlike showHomeFragment it also opens DeadLineActivity over the
     * home tab when the account has expired.
     */
    private void showHomeFragmentAndCheckDeadLine() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        switchFragment(homeFragment);
        //账号到期时进入到期页面
        if (UserLoginInfo.getInstances().getIsDeadLine()) {
            Intent intent = new Intent(baseContext, DeadLineActivity.class);
            baseAct.startActivity(intent);
        }
    }

    private void showHomeFragment() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        switchFragment(homeFragment);
    }

    private void showManageFragment() {
        if (manageFragment == null) {
            manageFragment = new ManageFragment();
        }
        switchFragment(manageFragment);
    }

    private void showMarketingFragment() {
        if (marketingFragment == null) {
            marketingFragment = new MarketingFragment();
        }
        switchFragment(marketingFragment);
    }

    private void showMyFragment() {
        if (myFragment == null) {
            myFragment = new MyFragment();
        }
        switchFragment(myFragment);
    }

    /**
     * Exposes the bottom bar so other code can reach it; it is null until setBottomMenuListener
     * has run in onCreate.
     */
    public MainBottomBarWithFragmentsHouseholdView getBottomBarView() {
        return this.bottomBarView;
    }

    public MainTopBarView getTopBarView() {
        return this.topBarView;
    }

    /**
     * @param data        收到的消息
     * @param messageType 消息的结果类型
     */
    @Override
    public void handle(Object data, MessageType messageType) {
        // Only BusinessData whose IsSuccess flag is true is dispatched, by exact action name, to
        // one handler; failures and other data types fall straight through to the base handler.
        try {
            if (data instanceof BusinessData) {
                BusinessData businessData = (BusinessData) data;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (CommonBusiness.ACT_Query_IO_State.equals(businessData.getActionName())) {
                        // IO-state and serial-number results go to whichever tab is visible at the
                        // moment the response arrives.
                        currentFragment.handleQueryIOStateOnSuccess(businessData);
                    } else if ("ACT_Config_Sn".equals(businessData.getActionName())) {
                        currentFragment.handleQuerySnOnSuccess(businessData);
                    } else if (CommonBusiness.ACT_StoreReserve_GetSOBState.equals(businessData.getActionName())) {
                        handleGetSOBStateOnSuccess(businessData);
                    } else if (SaleAndStorageBusiness.ACT_QueryIsHasGift.equals(businessData.getActionName())) {
                        // Gift results always go to the home fragment, which onCreate creates
                        // before these queries can return.
                        homeFragment.handleQueryGiftOnSuccess(businessData);
                    } else if (SalePayBusiness.ACT_QueryFeedBackCount.equals(businessData.getActionName())) {
                        handleFeedBackCount(businessData);
                    } else if ("ACT_SysConfig_PriceDecimalDigits".equals(businessData.getActionName())) {
                        handlePriceDecimalDigits(businessData);
                    } else if ("SystemConfig.GetActivityList".equals(businessData.getActionName())) {
                        handleActivityList(businessData);
                    } else if (CommonBusiness.ACT_AccountPeriod_QueryClientOverdue.equals(businessData.getActionName())) {
                        // 账期逾期查询结果在此不做处理
                    } else if ("ACT_Home_Ad".equals(businessData.getActionName())) {
                        // The ad fields are cleared to an empty adUrl when Data is absent; a
                        // present Data missing any of ActivityMobileHomeUrl, ActivityId or
                        // ActivityTitle throws, which the outer catch logs.
                        if (businessData.getData().has(BusinessData.PARAM_DATA) && businessData.getData().getJSONObject(BusinessData.PARAM_DATA) != null) {
                            JSONObject datas = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
                            if (datas != null) {
                                // The image URL is reset first so an ad without
                                // ActivityMobileHomeImage does not keep a previous image.
                                adImageUrl = "";
                                if (datas.has("ActivityMobileHomeImage")) {
                                    adImageUrl = datas.getString("ActivityMobileHomeImage");
                                }
                                adUrl = datas.getString("ActivityMobileHomeUrl");
                                adId = datas.getString("ActivityId");
                                adTitle = datas.getString("ActivityTitle");

                                // The buy label is made visible when a title exists and is never
                                // hidden again here; its text is set either way.
                                if (adTitle != null) {
                                    findViewById(R.id.tv_buy).setVisibility(View.VISIBLE);
                                }

                                ((TextView) findViewById(R.id.tv_buy)).setText(adTitle);

                                String userId = UserLoginInfo.getInstances().getUserId() + "_" + adId;
                                BusiUtil.getSharedPreferencesValue(baseContext, userId, false);
                            } else {
                                adUrl = "";
                            }
                        } else {
                            adUrl = "";
                        }

                    } else if ("ACT_getSettingByUserIdAndType".equals(businessData.getActionName())) {
                        JSONObject data1 = businessData.getData().getJSONObject("Data");

                        // HasData is compared as the string "true": a stored setting is copied
                        // into preferences, otherwise the defaults are written; the
                        // HAS_SETTING_LABEL_PRINT flag records which.
                        if (data1.getString("HasData").equals("true")) {
                            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "HAS_SETTING_LABEL_PRINT", true);
                            saveLabelPrintSettingFromLine2(data1.getJSONObject("SettingData"));
                        } else {
                            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "HAS_SETTING_LABEL_PRINT", false);
                            resetLabelPrintDefaults();
                        }
                    } else if (CommonBusiness.ACT_GetMainActivity.equals(businessData.getActionName())) {
                        if (businessData.getData().has(BusinessData.PARAM_DATA) && businessData.getData().getJSONObject(BusinessData.PARAM_DATA) != null) {
                            JSONObject data1 = businessData.getData().getJSONObject("Data");
                            // The banner is shown unless the client is both a DZ-channel client
                            // and past its deadline; that case, and a missing Data, instead shows
                            // the add prompt one second later.
                            if (data1 != null && (!UserLoginInfo.getInstances().getIsDZChannelClient() || !UserLoginInfo.getInstances().getIsDeadLine())) {
                                // ActivityForm is optional and defaults to 1 when the response
                                // omits it.
                                NewFunctionUtil.showMainActivity(data1.getString("ActivityId"), data1.getString("MPActivityImage"), data1.getString("MPActivityUrl"), data1.has("ActivityForm") ? data1.getInt("ActivityForm") : 1);
                            } else {
                                // The one-second delay runs on a new Handler of the current thread
                                // and uses kf_name as loaded by loadCustomerServiceInfo at that
                                // time, empty or not.
                                new Handler().postDelayed(() -> NewFunctionUtil.showAddWX(kf_name), 1000);
                            }
                        } else {
                            new Handler().postDelayed(() -> NewFunctionUtil.showAddWX(kf_name), 1000);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // A parse failure in any branch stops that branch only; the base handler below still
            // runs.
            e.printStackTrace();
            LogUtil.e("MainWithFragmentsHouseholdActivity", "外层Json解析异常：" + e.toString());
        }
        // The base handler runs for every message after the local dispatch, successful or not.
        super.handle(data, messageType);
    }

    /**
     * A server value of -1 means keep the SOB state already stored at login; any other value
     * replaces it. Example: 3 stores 3, -1 stores the existing login state again.
     */
    public void handleGetSOBStateOnSuccess(BusinessData businessData) throws JSONException {
        state = businessData.getData().getInt(BusinessData.PARAM_DATA);
        if (state == -1) {
            state = UserLoginInfo.getInstances().getLoginSobState();
        }

        UserLoginInfo.getInstances().setLoginSobState(state);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When request 20 returns result 25 and the My tab exists, the returned BalName is shown
        // in that tab and announced in a toast; other results only reach the base handler.
        if (resultCode == 25 && requestCode == 20) {
            if (myFragment != null) {
                curSob = data.getStringExtra("BalName");
                myFragment.cursobvalue.setText(curSob);
                AndroidUtil.showToast("已切换账套至: " + curSob);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The warehouse permission query and the page log call run before super.onCreate;
        // mustLogin and the layout are also set before it.
        UserLoginInfo.getInstances().queryUserWarehousePerm();
        new CommonBusiness(baseAct).savePageLog("MP100");
        mustLogin = true;
        setContentView(R.layout.main_with_fragments_household_activity);
        super.onCreate(savedInstanceState);

        // The first-use flag is cleared immediately, so the browser-kernel, analytics, policy and
        // install setup below runs only on the first launch after install.
        if (BusiUtil.getSharedPreferencesValue(this, JoyinWiseApplication.AppIsFirstUse_Key, true)) {
            BusiUtil.setSharedPreferencesValue(this, JoyinWiseApplication.AppIsFirstUse_Key, false);
            //x5内核初始化
            QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean isView) {
                    //x5內核初始化完成的回调，为true表示x5内核加载成功
                    String s1 = " onViewInitFinished is " + isView;
                    String s2 = " getIsSysWebViewForcedByOuter is " + QbSdk.getIsSysWebViewForcedByOuter();
                    String s3 = " getTbsSdkVersion is " + QbSdk.getTbsSdkVersion();
                    String s4 = " canLoadX5 is " + QbSdk.canLoadX5(baseContext);
                }

                @Override
                public void onCoreInitFinished() {
                }
            };
            //强制为系统内核
            QbSdk.forceSysWebView();
            // forceSysWebView is called before initX5Environment, so pages use the system WebView;
            // the callback only builds diagnostic strings.
            QbSdk.initX5Environment(getApplicationContext(), preInitCallback);
            //友盟客户端SDK初始化
            UMConfigure.submitPolicyGrantResult(baseContext, true);
            // Policy consent is submitted to UMConfigure and MobSDK before UMConfigure.init runs
            // in initUmengSdk.
            MobSDK.submitPolicyGrantResult(true);
            initUmengSdk();

            // The OAID arrives asynchronously and is stored on the application for later use.
            UMConfigure.getOaid(baseContext, oaid -> JoyinWiseApplication.setOaid(oaid));

            OpenInstall.init(this);
        }

        // The steps below depend on order: the top bar is needed by onStart and the listeners, the
        // startup queries need the preferences read in initData, and the home tab must exist
        // before results for currentFragment or homeFragment arrive.
        activityContext = this;

        initTopBar();

        loadCustomerServiceInfo();

        initData();

        initBottomMenu();

        showHomeFragmentAndCheckDeadLine();

        // Registration here is paired with the unregister in onDestroy; as the subscriber is
        // sticky, the latest ShowRedDotEvent posted earlier is delivered right away.
        EventBus.getDefault().register(this);

        /** 初始化注册H5相关*/
        initForH5WebView();

        toPageByPageType();

        handlePushIntent();

        // The cloud server tip dialog shows only for an admin, with cloud server open, on the
        // first login for it.
        if (UserLoginInfo.getInstances().getIsAdmin() && UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getIsFirstLogin_ForCloudServer()) {
            NewFunctionUtil.showCloudServerTipDialog(this, true);
        }

        // Expiry of the cloud service is announced on every creation while both flags hold.
        if (UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()) {
            showCloudServiceExpired();
        }

        // The RFID reader is powered on only on RFID devices for users supporting it; onDestroy
        // powers it off under the same test.
        if (UserLoginInfo.getInstances().getIsSupportRFID() && AndroidUtil.isRFIDDevice()) {
            JoyinWiseApplication.getInstance().getUhfMangerImpl().powerOn();
        }


        // The location manager is obtained once and reused if already set.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        // Updates need both fine and coarse location permission; without them none are requested.
        // Each provider reports at most every 120000 ms (2 * 60 * 1000) or 10 metres. Each
        // request has its own try, so an exception from the GPS request is ignored and the
        // network request still runs.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2 * 60 * 1000, 10, locationListener);
            } catch (Exception e) {
            }
            try {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2 * 60 * 1000, 10, locationListener);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Mirrors onCreate: powers off the RFID reader under the same condition and unregisters from
     * EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (UserLoginInfo.getInstances().getIsSupportRFID() && AndroidUtil.isRFIDDevice()) {
            JoyinWiseApplication.getInstance().getUhfMangerImpl().powerOff();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; only show-red-dot events whose tag contains "PrecautionActivity"
     * turn on the right red dot of the top bar.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ShowRedDotEvent event) {
        if (event.getEventType().equals(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT)) {
            if (event.getEventTag().contains("PrecautionActivity")) {
                // This local looks up the same R.id.top view held in the topBarView field.
                MainTopBarView topBarView = findViewById(R.id.top);
                topBarView.setRedDotRightVisibility(true);
            }
        }
    }

    /**
     * Back first closes an open popup in the visible fragment, for the five fragment types
     * checked; only when none is open does it go to the two-press exit logic.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment instanceof MainFragment && ((MainFragment) currentFragment).popupWindowIsShow()) {
                ((MainFragment) currentFragment).hidePopupWindow();//销毁弹出框
                return true;
            } else if (currentFragment instanceof ERPMainFragment && ((ERPMainFragment) currentFragment).popupWindowIsShow()) {
                ((ERPMainFragment) currentFragment).hidePopupWindow();//销毁弹出框
                return true;
            } else if (currentFragment instanceof MainManageSaleFragment && ((MainManageSaleFragment) currentFragment).popupWindowIsShow()) {
                ((MainManageSaleFragment) currentFragment).hidePopupWindow();//销毁弹出框
                return true;
            } else if (currentFragment instanceof MainManageStockFragment && ((MainManageStockFragment) currentFragment).popupWindowIsShow()) {
                ((MainManageStockFragment) currentFragment).hidePopupWindow();//销毁弹出框
                return true;
            } else if (currentFragment instanceof MainManageAccountingFragment && ((MainManageAccountingFragment) currentFragment).popupWindowIsShow()) {
                ((MainManageAccountingFragment) currentFragment).hidePopupWindow();//销毁弹出框
                return true;
            } else {
                // After the exit logic the method returns false, so the back key is reported as
                // not handled.
                handleBackPress();
            }

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Page-type navigation runs again each time the activity returns from being stopped, before
     * the base onRestart.
     */
    @Override
    protected void onRestart() {
        toPageByPageType();
        super.onRestart();
    }

    /**
     * System bar styling is reapplied and the coupon gift query refired on every resume, so gift
     * state updates after returning from other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setSystemBarStyle();
        checkCouponGift();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Reloads the contact logo into the top bar on each start, with the default icon as fallback,
     * so a changed logo shows after returning.
     */
    @Override
    public void onStart() {
        super.onStart();
        AsyncImageLoader.loadImageByPicassoForLogo(this, (ImageView) topBarView.findViewById(R.id.top_logo), UserLoginInfo.getInstances().getContactLogo(), AndroidUtil.getDefaultIcon());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * From API 21 the window draws its own system bar backgrounds in the household top colour;
     * setSystemUiVisibility replaces any earlier visibility flags with the light navigation bar
     * flag alone.
     */
    @Override
    public void setSystemBarStyle() {
        super.setSystemBarStyle();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏背景色
            window.setStatusBarColor(getResources().getColor(R.color.household_main_top_color));

            //导航栏使用浅色样式
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    @Override
    public void firstLogin() {
    }

    /**
     * The new-function step runs first, then the balance error check.
     */
    @Override
    public void showNotification() {
        // 显示新功能
        showNewFunctionOrMainActivity();

        //展示是否结存
        showBalanceError();
    }

    /**
     * After the base top view is set, the visible tab initialises its own top area;
     * currentFragment must already be set.
     */
    @Override
    public void setTopView() {
        super.setTopView();
        currentFragment.initTop();
    }

    @Override
    public void setOnlineStoreDialog() {
    }

    /**
     * The message and positive label change when the account has paid before; the positive button
     * opens ProductPayActivity and the negative opens DeadLineActivity.
     */
    public void showPayDialog() {
        String date = UserLoginInfo.getInstances().getDeadLineDate();
        String message = "你的账户已于\"" + date + "\" 到期，请先购买！";
        String btnPositiveTip = "立即购买";
        if (UserLoginInfo.getInstances().getIsPay()) {
            message = "你的账户已于\"" + date + "\" 到期，请先续费！";
            btnPositiveTip = "立即续费";
        }
        baseAct.confirm("账号已到期", message, btnPositiveTip, "稍后", (dialog, which) -> startActivity(new Intent(baseContext, ProductPayActivity.class)), (dialog, which) -> startActivity(new Intent(baseContext, DeadLineActivity.class)));
    }

    /**
     * 小于当前不要提醒
     *
     * @param businessData
     * @throws JSONException
     */
    private void handleFeedBackCount(BusinessData businessData) throws JSONException {
        // Compares the server feedback count with the one saved last time and raises the red dot
        // only when the count grew. Example: saved 3, server 5 sets noShowRedIcon to false; saved
        // 5, server 5 keeps the saved flag.
        JSONObject data = businessData.getData().getJSONObject("Data");
        FeedCount = StringUtil.StringToInt(data.getString("Count"));

        int localCount = 0;
        SharedPreferences systemSet = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
        if (systemSet.contains(PARAM_Is_Need_Show_Red_Dot_Help + suffix)) {
            localCount = systemSet.getInt(PARAM_Is_Need_Show_Red_Dot_Help + suffix, 0);
        }
        if (systemSet.contains(MainWithFragmentsHouseholdActivity.PARAM_Is_Need_Show_Red_Dot_help + suffix)) {
            noShowRedIcon = systemSet.getBoolean(PARAM_Is_Need_Show_Red_Dot_help + suffix, true);
        }
        // An equal or smaller count never clears the dot here; the stored flag stays as loaded.
        if (FeedCount > localCount) {
            noShowRedIcon = false;
        }
        systemSet = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
        // The server count and the flag are saved as computed.
        systemSet.edit().putInt(PARAM_Is_Need_Show_Red_Dot_Help + suffix, FeedCount).apply();
        // The new count is saved even when the dot is raised, so the next call compares against
        // this count.
        systemSet.edit().putBoolean(PARAM_Is_Need_Show_Red_Dot_help + suffix, noShowRedIcon).apply();
    }

    /**
     * Routes a pending push whose details sit in static PushUtil fields; they are copied into
     * locals first because PushUtil.clear() runs before the routing uses them. A PushType of 0
     * means nothing is pending.
     */
    private void handlePushIntent() {
        int pushType = PushUtil.PushType;
        String url = PushUtil.Path;
        String moudleType = PushUtil.MoudleType;
        boolean isMarketingPush = PushUtil.IsMarketingPush;
        String yesterday = PushUtil.yesterday;

        LogUtil.d("MainWithFragmentsHouseholdActivity", "PushType=" + PushUtil.PushType + "IsMarketingPush=" + PushUtil.IsMarketingPush + "MoudleType=" + PushUtil.MoudleType + "Path=" + PushUtil.Path + "BillId=" + getIntent().getStringExtra("BillId") + "BillType=" + getIntent().getStringExtra("BillType"));
        if (pushType != 0) {
            PushUtil.clear();
            String toast = "";
            // Non-marketing pushes map each type code to an H5 path or native screen, with extras
            // for routing.
            if (!isMarketingPush) {
                Intent intent = new Intent();
                intent.putExtra("PushType", pushType);
                switch (pushType) {
                    case 1://仓库销售单
                        intent.setAction(WiseActions.H5WebActivity_Action);
                        intent.putExtra("IndexPath", "/bill/outstorage/list");
                        break;
                    case 2://仓库进货单
                        intent.setAction(WiseActions.H5WebActivity_Action);
                        intent.putExtra("IndexPath", "/bill/instorage/list");
                        break;
                    case 3://仓库销售单
                        intent.setAction(WiseActions.H5WebActivity_Action);
                        // Type 3 opens the sale list when IsOpenIO is 0 and otherwise the
                        // out-storage list with an isSendPush router parameter.
                        if (BaseActivity.IsOpenIO == 0) {
                            intent.putExtra("IndexPath", "/bill/sale/list");
                        } else {
                            intent.putExtra("routerName", "bill_outstorage_list");
                            intent.putExtra("routerPara", "{\"isSendPush\": \"1\"}");
                            intent.putExtra("IndexPath", "/bill/outstorage/list");
                        }
                        break;
                    case 4://服装销售单
                        intent.setAction(WiseActions.H5WebActivity_Action);
                        intent.putExtra("BusiType", 24);
                        intent.putExtra("IndexPath", "/bill/saleorder/list");
                        break;
                    case 5://服装采购单
                        intent.setAction(WiseActions.H5WebActivity_Action);
                        intent.putExtra("BusiType", 24);
                        intent.putExtra("IndexPath", "/bill/buyorder/list");
                        break;
                    case 6://服装配送单
                        intent.setAction(WiseActions.H5WebActivity_Action);
                        intent.putExtra("IndexPath", "/bill/saleorder/list");
                        intent.putExtra("routerName", "bill_saleorder_list");
                        intent.putExtra("routerPara", "{\"saleOrderType\": \"2\"}");
                        break;
                    case 9://低价销售列表
                        intent.setClass(baseContext, SaleUndersellingListActivity.class);
                        break;
                    case 10://优惠券列表
                        intent.setAction(WiseActions.H5WebActivity_Action);
                        intent.putExtra("IndexPath", H5Path.Coupon_List);
                        break;
                    case 12://审核通知
                        intent.setAction(WiseActions.H5WebActivity_Action);
                        intent.putExtra("IndexPath", "/basic/client/auditlist");
                        break;
                    case 14://审核列表
                        intent.setAction(WiseActions.H5WebActivity_Action);
                        intent.putExtra("IndexPath", "/basic/client/auditlist");
                        break;
                    case 15:
                        //经营情况
                        intent.setAction(WiseActions.H5WebActivity_Action);
                        intent.putExtra("IndexPath", H5Path.BUSI_REPORT_Index);
                        intent.putExtra("routerName", "report_state_of_business");
                        intent.putExtra("routerPara", "{\"yesterday\": \"" + yesterday + "\"}");
                        break;
                    case 18:
                        //实时销售趋势
                        intent.setAction(WiseActions.H5WebActivity_Action);
                        intent.putExtra("routerPara", "{\"IsFromHome\": \"1\",\"BusiDateDefaultTab\": \"今日\"}");
                        intent.putExtra("routerPath", H5Path.Sale_Trend_Report);
                        intent.putExtra("IndexPath", H5Path.Sale_Trend_Report);
                        break;
                    case 21:
                        // Product version "3" from the launching intent adds IsFreeUpdate to the
                        // pay screen.
                        if ("3".equals(getIntent().getStringExtra("Productversion"))) {
                            intent.putExtra("IsFreeUpdate", true);
                        }

                        intent.setClass(BaseActivity.baseContext, ProductPayActivity.class);
                        break;
                    case 24://审核列表
                        intent.setAction(WiseActions.H5WebActivity_Action);
                        intent.putExtra("IndexPath", "/basic/client/auditlist");
                        break;
                    case 31://代打销售单
                        intent.setAction(WiseActions.H5WebActivity_Action);
                        intent.putExtra("IndexPath", "/bill/sale/list");
                        break;
                    case 32://网店订单
                        intent.setAction(WiseActions.H5WebActivity_Action);
                        intent.putExtra("IndexPath", "/bill/onlinestoreorder/list");
                        break;
                    case 33://审核列表
                        intent.setAction(WiseActions.H5WebActivity_Action);
                        intent.putExtra("IndexPath", "/basic/client/auditlist");
                        break;
                    case 41://明细推送，按单据类型打开详情
                        String billId = getIntent().getStringExtra("BillId");
                        String billType = getIntent().getStringExtra("BillType");
                        intent.setAction(WiseActions.H5WebActivity_Action);
                        // Bill types 3, 31, 4, 9001, 9005 and 2001 choose the detail page; another
                        // type leaves only the action and PushType on the intent.
                        if (StringUtil.isStringNotEmpty(billId) && StringUtil.isStringNotEmpty(billType)) {
                            //销售管理
                            if ("3".equals(billType)) {
                                intent.putExtra("BusiType", 7);
                                intent.putExtra("IndexPath", "/bill/sale/detail");
                                intent.putExtra("SaleId", billId);
                            } else if ("31".equals(billType)) {
                                intent.putExtra("BusiType", 17);
                                intent.putExtra("IndexPath", "/bill/saleorder/detail");
                                intent.putExtra("SaleId", billId);
                            } else if ("4".equals(billType)) { //销售退货
                                intent.putExtra("routerName", "bill_salereturn_detail");
                                intent.putExtra("IndexPath", "/bill/salereturn/detail");
                                intent.putExtra("routerPara", "{\"returnId\": \"" + billId + "\"}");
                            } else if ("9001".equals(billType)) { //单据应收款
                                intent.putExtra("IndexPath", "/basic/clientreceive/detail");
                                intent.putExtra("BusiType", 18);
                                intent.putExtra("ClientId", billId);
                            } else if ("9005".equals(billType)) { //单据应付款
                                intent.putExtra("IndexPath", "/basic/supplierrepay/detail");
                                intent.putExtra("BusiType", 19);
                                intent.putExtra("SupplierId", billId);
                            } else if ("2001".equals(billType)) {
                                intent.putExtra("IndexPath", "/basic/product/shareproductdetail");
                                intent.putExtra("BusiType", 45);
                                intent.putExtra("ProductId", billId);
                            }

                        } else {
                            // A missing BillId or BillType ends the method without starting
                            // anything.
                            return;
                        }
                        break;
                    case 42://审核列表
                        intent.setAction(WiseActions.H5WebActivity_Action);
                        intent.putExtra("IndexPath", "/basic/client/auditlist");
                        break;
                    // Type 43 falls through to 45, so both open the install detail with the
                    // launching intent's BillId.
                    case 43:
                    case 45://钉钉安装单
                        // From here most cases check view permission on their menu; without it
                        // they set a toast instead of extras.
                        if (BusiUtil.getPermByMenuId(MenuId.installMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", H5Path.Install_Detail);
                            intent.putExtra("routerName", "bill_installorder_detail");
                            intent.putExtra("routerPara", "{\"OrderId\": \"" + getIntent().getStringExtra("BillId") + "\"}");
                        } else {
                            toast = "无查看安装单权限";
                        }
                        break;
                    case 44: //安装单列表
                        if (BusiUtil.getPermByMenuId(MenuId.installMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("routerPath", H5Path.Install_List);
                            intent.putExtra("routerPara", "{\"Type\": \"0\"}");
                            intent.putExtra("IndexPath", H5Path.Install_List);
                        } else {
                            toast = "无查看安装单权限";
                        }
                        break;
                    case 46://维修单消息推送
                        if (BusiUtil.getPermByMenuId(MenuId.repairMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("routerPath", H5Path.Repair_List);
                            intent.putExtra("routerPara", "{\"Type\": \"0\"}");
                            intent.putExtra("IndexPath", H5Path.Repair_List);
                        } else {
                            toast = "无查看维修单权限";
                        }
                        break;
                    case 47://维修单详情
                        if (BusiUtil.getPermByMenuId(MenuId.repairMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", H5Path.Install_Detail);
                            intent.putExtra("routerName", "bill_repairorder_detail");
                            intent.putExtra("routerPara", "{\"OrderId\": \"" + getIntent().getStringExtra("BillId") + "\"}");
                        } else {
                            toast = "无查看维修单权限";
                        }
                        break;
                    case 48://微信通知
                        if (BusiUtil.getPermByMenuId(MenuId.weChatSubMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", "/other/wechatSub/index");
                            intent.putExtra("routerName", "other_wechatsub_index");
                            intent.putExtra("routerPara", "{\"toTabIndex\": \"0\"}");
                        } else {
                            toast = "无微信通知助手权限";
                        }
                        break;
                    case 49://微信订阅
                        if (BusiUtil.getPermByMenuId(MenuId.weChatSubMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", "/other/wechatSub/index");
                            intent.putExtra("routerName", "other_wechatsub_index");
                            intent.putExtra("routerPara", "{\"toTabIndex\": \"1\"}");
                        } else {
                            toast = "无微信通知助手权限";
                        }
                        break;
                    case 50://微信通知助手
                        intent.setAction(WiseActions.H5WebActivity_Action);
                        intent.putExtra("IndexPath", "/other/wechatSub/index");
                        break;
                    case 51://配送单通知
                        if (BusiUtil.getPermByMenuId(MenuId.deliveryMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", "/bill/deliveryorder/list");
                            intent.putExtra("routerName", "bill_deliveryorder_list");
                            intent.putExtra("routerPara", "{\"Type\": \"0\"}");
                        } else {
                            toast = "无查看配送单权限";
                        }
                        break;
                    case 52://配送单通知
                        if (BusiUtil.getPermByMenuId(MenuId.deliveryMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", "/bill/deliveryorder/list");
                            intent.putExtra("routerName", "bill_deliveryorder_list");
                            intent.putExtra("routerPara", "{\"Type\": \"1\"}");
                        } else {
                            toast = "无查看配送单权限";
                        }
                        break;
                    case 53://配送单通知
                        if (BusiUtil.getPermByMenuId(MenuId.deliveryMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", "/bill/deliveryorder/list");
                            intent.putExtra("routerName", "bill_deliveryorder_list");
                            intent.putExtra("routerPara", "{\"Type\": \"2\"}");
                        } else {
                            toast = "无查看配送单权限";
                        }
                        break;
                    case 54://分销员
                        if (BusiUtil.getPermByMenuId(MenuId.distributionUserManageMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", "/bill/distributor/list");
                        } else {
                            toast = "无查看分销员权限";
                        }
                        break;
                    case 55://积分兑换记录
                        if (BusiUtil.getPermByMenuId(MenuId.pointsExchangeMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", H5Path.Mall_Points_Index);
                            intent.putExtra("routerName", "bill_Integral_main");
                            intent.putExtra("routerPara", "{\"Type\": \"1\"}");
                        } else {
                            toast = "无查看兑换记录权限";
                        }
                        break;
                    case 56://收款单
                        if (BusiUtil.getPermByMenuId(MenuId.receiveMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", "/basic/clientreceive/receivelist");
                        } else {
                            toast = "无查看收款单权限";
                        }
                        break;
                    case 57://付款单
                        if (BusiUtil.getPermByMenuId(MenuId.payMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", "/basic/supplierrepay/paylist");
                        } else {
                            toast = "无查看付款单权限";
                        }
                        break;
                    case 58://费用分摊单
                        if (BusiUtil.getPermByMenuId(MenuId.costSharingMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", "/bill/costsharing/list");
                        } else {
                            toast = "无查看费用分摊单权限";
                        }
                        break;
                    case 59://日常收支单
                        if (BusiUtil.getPermByMenuId(MenuId.incomeAndPayMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", "/basic/incomeandpay/list");
                        } else {
                            toast = "无查看日常收支单权限";
                        }
                        break;
                    case 60://核销单
                        if (BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", H5Path.Bill_WriteOff_List);
                        } else {
                            toast = "无查看核销单权限";
                        }
                        break;
                    case 61://账户转账
                        if (BusiUtil.getPermByMenuId(MenuId.accountTranMunuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", "/basic/transfer/list");
                        } else {
                            toast = "无查看账户转账权限";
                        }
                        break;
                    case 62://收款结算明细
                        if (BusiUtil.getPermByMenuId(MenuId.receiveMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", "/basic/clientreceive/billdetailpaylist");
                            intent.putExtra("BusiType", 15);
                            intent.putExtra("Id", getIntent().getStringExtra("BillId"));
                        } else {
                            toast = "无查看收款单权限";
                        }
                        break;
                    case 63://付款结算明细
                        if (BusiUtil.getPermByMenuId(MenuId.payMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", "/basic/supplierrepay/billdetailpaylist");
                            intent.putExtra("BusiType", 16);
                            intent.putExtra("Id", getIntent().getStringExtra("BillId"));
                        } else {
                            toast = "无查看付款单权限";
                        }
                        break;
                    case 64://费用分摊详情
                        if (BusiUtil.getPermByMenuId(MenuId.costSharingMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", "/bill/costsharing/detail");
                            intent.putExtra("BusiType", 62);
                            intent.putExtra("Id", getIntent().getStringExtra("BillId"));
                        } else {
                            toast = "无查看费用分摊单权限";
                        }
                        break;
                    case 65://日常收支单详情
                        if (BusiUtil.getPermByMenuId(MenuId.incomeAndPayMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", "/basic/incomeandpay/detail");
                            intent.putExtra("BusiType", 14);
                            intent.putExtra("Id", getIntent().getStringExtra("BillId"));
                        } else {
                            toast = "无查看日常收支单权限";
                        }
                        break;
                    case 66://核销单
                        if (BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("routerName", "bill_writeoff_detail");
                            intent.putExtra("IndexPath", H5Path.Bill_WriteOff_Detail);
                            intent.putExtra("routerPara", "{\"busiId\": \"" + getIntent().getStringExtra("BillId") + "\"}");
                        } else {
                            toast = "无查看核销单权限";
                        }
                        break;
                    case 67://账户转账详情
                        if (BusiUtil.getPermByMenuId(MenuId.accountTranMunuId, BusiUtil.PERM_VIEW)) {
                            intent.setAction(WiseActions.H5WebActivity_Action);
                            intent.putExtra("IndexPath", "/basic/transfer/detail");
                            intent.putExtra("BusiType", 35);
                            intent.putExtra("TranId", getIntent().getStringExtra("BillId"));
                        } else {
                            toast = "无查看账户转账权限";
                        }
                        break;
                    default:
                        break;
                }

                // A set toast means permission was missing, so the message is shown and nothing is
                // started.
                if (StringUtil.isStringNotEmpty(toast)) {
                    AndroidUtil.showToast(toast);
                } else {
                    startActivity(intent);
                }
            } else {
                // Marketing pushes use the raw path: type 1 treats it as an intent action, types 2
                // to 4 open web or pay screens marked IsMarketingPush, and type 5 selects a
                // feature by module type.
                Intent intent = new Intent();
                LogUtil.d("MainWithFragmentsHouseholdActivity", "进入MainWithFragmentsHouseholdActivity分支，path=" + url);
                if (1 == pushType && StringUtil.isStringNotEmpty(url)) {
                    intent.setAction(url);
                    startActivity(intent);
                } else if (2 == pushType && StringUtil.isStringNotEmpty(url)) {
                    // If the topmost tracked activity is already an H5WebActivity it is finished,
                    // so the new page replaces it instead of stacking.
                    if (activityList != null) {
                        if (activityList.get(activityList.size() - 1) instanceof H5WebActivity) {
                            activityList.get(activityList.size() - 1).finish();
                        }
                    }

                    intent.putExtra("IsMarketingPush", true);
                    intent.setAction(WiseActions.H5WebActivity_Action);
                    intent.putExtra("IndexPath", url);
                    startActivity(intent);
                } else if (3 == pushType && StringUtil.isStringNotEmpty(url)) {
                    if (activityList != null) {
                        if (activityList.get(activityList.size() - 1) instanceof ProductPayActivity) {
                            activityList.get(activityList.size() - 1).finish();
                        }
                    }

                    String indexPath = "";
                    // A cache-busting version parameter is appended with the right separator.
                    // Example: "a/b" becomes "a/b?version=<millis>", "a?x=1" becomes
                    // "a?x=1&version=<millis>"; a "?" at index 0 is not counted and gets "?"
                    // again.
                    if (url.indexOf("?") > 0) {
                        indexPath = url + "&version=" + System.currentTimeMillis();
                    } else {
                        indexPath = url + "?version=" + System.currentTimeMillis();
                    }

                    intent.setClass(this, ProductPayActivity.class);
                    intent.putExtra("Url", indexPath);
                    intent.putExtra("IsMarketingPush", true);
                    startActivity(intent);
                } else if (4 == pushType && 3 == BusiUtil.getProductType()) {
                    if (activityList != null) {
                        if (activityList.get(activityList.size() - 1) instanceof H5OtherWebActivity) {
                            activityList.get(activityList.size() - 1).finish();
                        }
                    }
                    intent.putExtra("IsMarketingPush", true);
                    intent.putExtra("IndexPath", "/other/introducepage/detail");
                    intent.putExtra("MoudleType", moudleType);
                    intent.putExtra("BusiType", 46);
                    intent.setClass(this, H5OtherWebActivity.class);
                    startActivity(intent);
                } else if (5 == pushType) {
                    intent.putExtra("IsMarketingPush", true);
                    if ("MultipleWarehouse".equals(moudleType)) {
                        ConfigActivity.launchActivityForMultiWarehouse(this);
                    } else if ("SerialNumber".equals(moudleType)) {
                        ConfigActivity.launchActivityForSN(this);
                    } else if ("WriteOff".equals(moudleType)) {
                        ConfigActivity.launchActivityForHX(this);
                    } else if ("AccountPeriod".equals(moudleType)) {
                        ConfigActivity.launchActivityForZQ(this);
                    } else if ("Recommended".equals(moudleType)) {
                        Intent intent2 = new Intent();
                        String invitationUrlPrefix = getResources().getString(R.string.invitation_friend_url);
                        // The invitation page comes from a fixed address when LogUtil.isReal() is
                        // true and from the invitation_friend_url resource otherwise.
                        intent2.putExtra("MainUrl", LogUtil.isReal() ? "https://promo.example/activity-h5/" : invitationUrlPrefix);
                        intent2.setClass(this, VueCommonActivity.class);
                        startActivity(intent2);
                    } else if ("OnlineService".equals(moudleType)) {
                        Intent intent2 = new Intent();
                        // An empty path falls back to the user's online service URL, opened by
                        // ACTION_VIEW in whatever app handles it.
                        if (StringUtil.isStringEmpty(url)) {
                            intent2.setData(Uri.parse(UserLoginInfo.getInstances().getOnlineServiceUrl()));
                        } else {
                            intent2.setData(Uri.parse(url));
                        }

                        intent2.setAction(Intent.ACTION_VIEW);
                        startActivity(intent2);
                    } else if ("BuyProduct".equals(moudleType)) {
                        Intent intent2 = new Intent();
                        intent2.setClass(this, ProductPayActivity.class);
                        startActivity(intent2);
                    } else if ("WXKFService".equals(moudleType)) {
                        PageUtils.toOnlineAsk(url);
                    }
                }
            }
        }
    }

    /**
     * Keeps money decimals at two or more: a server value of 0 or 1 becomes 2, while 3 or 4 is
     * used as given.
     */
    private void handlePriceDecimalDigits(BusinessData businessData) throws JSONException {
        int decimalNum = businessData.getData().getJSONObject("Data").getInt("ConfigValue");
        if (decimalNum >= 2) {
            MoneyDecimalDigits = decimalNum;
        } else {
            MoneyDecimalDigits = 2;
        }
    }

    /**
     * Restyles the top bar for this screen and attaches its listeners; this must run before
     * onStart, which loads the logo into this bar.
     */
    private void initTopBar() {
        topBarView = findViewById(R.id.top);
        topBarView.findViewById(R.id.rl_top).setBackgroundColor(getResources().getColor(R.color.household_main_top_color));

        ((TextView) topBarView.findViewById(R.id.top_contact_name)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView) topBarView.findViewById(R.id.iv_icon_1)).setImageResource(R.drawable.household_top_search);
        ((ImageView) topBarView.findViewById(R.id.iv_icon_2)).setImageResource(R.drawable.household_top_code);
        ((ImageView) topBarView.findViewById(R.id.iv_icon_3)).setImageResource(R.drawable.household_top_warning);


        ((TextView) topBarView.findViewById(R.id.top_contact_name)).setText(UserLoginInfo.getInstances().getContactName());
        // The slide-menu button opens the account info screen.
        topBarView.setSlideMenuOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(baseContext, AccountInfoActivity.class);
            startActivity(intent);
        });

        topBarView.setRightIconListener(view -> {
            // Each top-bar action is allowed when the product type is 3 or the account has not
            // expired; otherwise the pay dialog is shown.
            if ((3 == BusiUtil.getProductType()) || !UserLoginInfo.getInstances().getIsDeadLine()) {
                this.topBarView.setRedDotRightVisibility(false);
                // When data cannot be edited, an alert replaces the precaution screen; the red dot
                // is already hidden either way.
                if (!LoginActivity.IsCanEditData) {
                    alert(getResources().getString(R.string.can_not_show_warning1), getResources().getString(R.string.can_not_show_warning2), null, "知道了", (dialog, which) -> {
                        dialog.dismiss();
                    }, 1);
                    return;
                }
                Intent intent = new Intent(activityContext, PrecautionActivity.class);
                activityContext.startActivity(intent);
            } else {
                showPayDialog();
            }
        });
        //搜索功能
        topBarView.findViewById(R.id.ll_third).setOnClickListener(v -> {
            if ((3 == BusiUtil.getProductType()) || !UserLoginInfo.getInstances().getIsDeadLine()) {
                Intent intent = new Intent();
                intent.setAction(WiseActions.OverallSearch_Action);
                activityContext.startActivity(intent);
            } else {
                showPayDialog();
            }
        });
        //扫描功能
        topBarView.findViewById(R.id.ll_second).setOnClickListener(v -> {
            if ((3 == BusiUtil.getProductType()) || !UserLoginInfo.getInstances().getIsDeadLine()) {
                if (!isScanning) {
                    // From Android M, missing camera permission triggers a request with code 7
                    // through PermissionUtils and ends the click without scanning.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
                        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            PermissionUtils.requestPermissions(baseContext, new CameraPermissionCallback(this), 7);
                            return;
                        }
                    }
                    // The scan screen is started with a flag marking the main screen as caller and
                    // a hint text.
                    isScanning = true;
                    Intent intent = new Intent(WiseActions.Scan_Action);
                    intent.putExtra("IsMainActicity", true);
                    intent.putExtra("ScanHint", "请扫描 商品条形码/商品编号/单据编号");
                    activityContext.startActivity(intent);
                    isScanning = false;
                }
            } else {
                showPayDialog();
            }
        });
    }

    /**
     * Hides the current tab, then adds the target to R.id.fragment on its first use or shows it
     * afterwards, so each tab keeps its view state. The target must be a MainBaseFragment or the
     * cast throws.
     */
    private void switchFragment(final Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (!targetFragment.isAdded()) {
            transaction.add(R.id.fragment, targetFragment);
        } else {
            transaction.show(targetFragment);
        }
        currentFragment = (MainBaseFragment) targetFragment;
        // Committing with state loss allowed avoids an exception when a tab switch happens after
        // the activity state was saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * First press starts a two-second window and shows a toast; a second press inside it goes to
     * the home screen, finishes every tracked activity and ends the process.
     */
    private void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // Any message handled by backHandler clears exitPending, closing the window after 2000
            // ms.
            backHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // isLogin is cleared before the home screen is started and the activities are
            // finished.
            isLogin = false;

            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);


            for (int i = 0; i < activityList.size(); i++) {
                activityList.get(i).finish();
            }
            System.exit(0);
        }
    }

    /**
     * Copies a server label-print setting into preferences under suffix-prefixed keys: WidthType,
     * Field1 as print-first, Field3 as label count and Field4 to Field7 as the name, form,
     * attribute and sale-price flags.
     */
    private void saveLabelPrintSettingFromLine2(JSONObject setting)
    {
        try{
            int widthType = setting.getInt("WidthType");
            int printFirst = setting.getInt("Field1");
            int labelCount = setting.getInt("Field3");
            int isPrintName = setting.getInt("Field4");
            int isPrintForm = setting.getInt("Field5");
            int isPrintAttr = setting.getInt("Field6");
            int isPrintSalePrice = setting.getInt("Field7");

            // A count of 0 or less leaves LABEL_COUNT_SETTING unchanged but is still written as
            // the count type. Example: Field3 = 0 keeps the old count and stores type 0.
            if (labelCount > 0) {
                BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_COUNT_SETTING", labelCount);
            }
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_COUNT_SETTING_TYPE", labelCount);
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "WidthType", widthType);
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintName", isPrintName);
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintForm", isPrintForm);
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintAttr", isPrintAttr);
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintSalePrice", isPrintSalePrice);

            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_PRINT_FIRST", printFirst);
        } catch (Exception e) {
            // All fields are read before any write, so a missing or non-integer field leaves every
            // stored value unchanged and is only logged.
            LogUtil.e("MainWithFragmentsHouseholdActivity", "saveLabelPrintSettingFromLine()异常：" + e.toString());
        }
    }

    /**
     * Each tab button logs its page code and then shows its fragment; bottomBarView is assigned
     * here.
     */
    private void setBottomMenuListener() {
        bottomBarView = (MainBottomBarWithFragmentsHouseholdView) findViewById(R.id.bottom);
        bottomBarView.setMenuClickListener(new MainBottomBarWithFragmentsHouseholdView.OnBottomButtonClickInterface() {
            @Override
            public void onMainClick() {
                new CommonBusiness(baseAct).savePageLog("MB156");
                showHomeFragment();
            }

            @Override
            public void onManageClick() {
                new CommonBusiness(baseAct).savePageLog("MB157");
                showManageFragment();
            }

            @Override
            public void onMarketingClick() {
                new CommonBusiness(baseAct).savePageLog("MB158");
                showMarketingFragment();
            }

            @Override
            public void onAnalyseClick() {
                new CommonBusiness(baseAct).savePageLog("MB159");
                showAnalyseFragment();
            }

            @Override
            public void onMyClick() {
                new CommonBusiness(baseAct).savePageLog("MB160");
                showMyFragment();
            }
        });
    }

    /**
     * Returns early when Data is missing, null or empty; otherwise compares the newest activity
     * id, suffixed, with the stored one to decide the red dots.
     */
    private void handleActivityList(BusinessData businessData) throws JSONException {
        if (!businessData.getData().has("Data") || businessData.getData().get("Data") == null || StringUtil.isStringEmpty(businessData.getData().get("Data").toString())) {
            return;
        }
        // The response nests the list: Data is an object whose own Data field is the array, newest
        // entry first.
        JSONArray dataArray = businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("Data");

        if (dataArray != null && dataArray.length() > 0) {
            // Example: stored "12"+suffix and first entry "12" gives equal ids, so the main dot is
            // cleared; a first entry "13" turns on both the main and setting dots.
            String activityId = BusiUtil.getValue(dataArray.getJSONObject(0), "ActivityId") + suffix;
            if (activityId.equals(BusiUtil.getSharedPreferencesValue(this, "ActivityId" + suffix))) {
                BusiUtil.setSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_Main + suffix, false);
            } else {
                BusiUtil.setSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting + suffix, true);
                BusiUtil.setSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_Main + suffix, true);
            }

            // The latest id is stored every time, so the dots turn on again only when a newer
            // activity appears.
            BusiUtil.setSharedPreferencesValue(this, "ActivityId" + suffix, activityId);

            BusiUtil.getSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_Main + suffix, false);

            BusiUtil.getSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting + suffix, false);
        }
    }
}
