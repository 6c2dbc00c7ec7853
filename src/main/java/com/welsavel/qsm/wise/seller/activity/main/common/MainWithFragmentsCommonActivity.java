/*
 * Runs the main screen: a single activity that hosts five bottom-bar tabs as fragments and does
 * the per-session startup work. onCreate syncs the mobile arch type, initialises third-party SDKs
 * on the first install only, fires the startup queries, shows the home tab, routes any pending
 * push, and starts RFID and location listening. Successful query results come back through
 * handle(), which dispatches on the action name to the current or home fragment, to shared static
 * fields, or to per-user SharedPreferences. onResume compares a snapshot of feature-enabled flags
 * with the live ones to decide whether to rebuild the workbench, then refreshes the pending-task
 * badge. Back presses first close an open tab popup, then need a second press within two seconds
 * to exit.
 */
package com.welsavel.qsm.wise.seller.activity.main.common;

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
import com.obbedor.wise.seller.activity.h5.H5OtherWebActivity;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.h5.VueCommonActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.main.DeadLineActivity;
import com.obbedor.wise.seller.activity.main.MainBaseFragment;
import com.welsavel.qsm.wise.seller.activity.main.MainManageAccountingFragment;
import com.welsavel.qsm.wise.seller.activity.main.MainManageStockFragment;
import com.obbedor.wise.seller.activity.main.newfunction.INewFunction;
import com.obbedor.wise.seller.activity.main.newfunction.NewFunctionUtil;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.setting.AccountInfoActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;
import com.obbedor.wise.seller.event.ShowRedDotEvent;
import com.obbedor.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.views.CommonMainTopBarView;
import com.welsavel.qsm.wise.seller.views.MainBottomBarWithFragmentsCommonView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Activity
 */
public class MainWithFragmentsCommonActivity extends BaseActivity implements INewFunction {

	public static boolean noShowRedIcon = true;

	/**
	 * Tab fragments are created lazily on first selection and then kept for the activity's life,
	 * so switchFragment can hide and show them instead of re-creating them and losing their state.
	 */
	private CommonHomeFragment homeFragment;
	private CommonDealFragment dealFragment;
	private CommonManageFragment manageFragment;
	private CommonAnalyseFragment analyseFragment;
	private CommonMyFragment myFragment;

	/**
	 * Set only by switchFragment. handle() and setTopView() call through it without a null check,
	 * so it must already point at a tab; onCreate sets it to the home fragment through
	 * showHomeAndCheckDeadline.
	 */
	private MainBaseFragment currentFragment;	// 当前选中的Fragment

	private CommonMainTopBarView topBarView;		// 头部顶部条
	private MainBottomBarWithFragmentsCommonView bottomBarView;	// 底边条

	/**
	 * Issues the startup queries for SN, decimal digits, gifts, label-print settings and the sale
	 * summary, built with this activity as its context. The gift query's result is matched by its
	 * action name in handle().
	 */
	private SaleAndStorageBusiness saleAndStorageBusiness = new SaleAndStorageBusiness(this);
	/**
	 * Set by the first back press and cleared by exitHandler 2000 ms later; a second press while
	 * it is true exits the app.
	 */
	private boolean isExitPending;		// 是否已按过一次返回键

	/**
	 * The key is static; it is built when the class loads and rebuilt in onCreate from the user id
	 * current at that moment. It is lower-cased to match other per-user keys.
	 */
	public static String lastTotalDealCountKey = "LastTotalDealCountKey"+"_"+ UserLoginInfo.getInstances().getUserId().toLowerCase();

	/**
	 * Assigned in onCreate; the scan-icon listener starts the scan page through it.
	 */
	private Context activityContext = null;
	// 创建一个handler，在handler中创建延时方法
	Handler exitHandler = new Handler(){
		// Every message clears the pending-exit flag, whatever its what value. handleBackPress
		// posts one message 2000 ms after the first press, and that delay is the window in which a
		// second press exits.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExitPending = false;
		}
	};

	/**
	 * Snapshot of the thirteen feature-enabled flags from UserLoginInfo, taken by
	 * loadOpenFeatureFlags. onResume compares each one with the live value and rebuilds the
	 * workbench when any of them differs.
	 */
	private boolean lastOpenIO = false;
	private boolean lastOpenSN = false;
	private boolean lastOpenQPB = false;
	private boolean lastOpenDelivery = false;
	private boolean lastOpenWriteOff = false;
	private boolean lastOpenRoyalty = false;
	private boolean lastOpenCostSharing = false;
	private boolean lastOpenWarehousePosition = false;
	private boolean lastOpenWeChatSub = false;
	private boolean lastOpenWeChatSubByOfficialAccount = false;
	private boolean lastOpenMallDistribution = false;
	private boolean lastOpenMallPoints = false;
	private boolean lastOpenClientPoints = false;
	/**
	 * Holds the full pending total from the last refreshDealCount, before the stored baseline is
	 * subtracted for the badge.
	 */
	private int dealCount = 0;
	/**
	 * Guards the scan click; it is set just before the scan page is launched and reset as soon as
	 * startActivity returns.
	 */
	private boolean isScanning = false;	// 正在打开扫描页

	/**
	 * Preference key prefixes. saveActivityRedDotState appends suffix to them so that each user
	 * keeps separate red-dot flags.
	 */
	public static final String PARAM_Is_Need_Show_Red_Dot_Main = "IsShowedRedDotMain";
	public static final String PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting = "IsShowedRedDotSlideMenuSetting";
	public static final String PARAM_Is_Need_Show_Red_Dot_help = "IsShowedRedDotHelp";
	public static final int PARAM_Is_Need_Show_Red_Dot_Help  = 0;
	public MainBottomBarWithFragmentsCommonView getBottomBarView() {
		return bottomBarView;
	}

	public CommonMainTopBarView getTopBarView(){
		return topBarView;
	}

	/**
	 * Acts only on BusinessData whose RP_IsSuccess is true; anything else, including
	 * non-BusinessData objects, goes straight to super.handle. A JSONException from any branch,
	 * including a missing RP_IsSuccess, is logged and swallowed. super.handle runs in every case,
	 * after the local dispatch.
	 */
	@Override
	public void handle(Object data,MessageType msgType){
		try {
			if(data instanceof BusinessData){
				BusinessData d = (BusinessData) data;
				if(d.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if(CommonBusiness.ACT_Query_IO_State.equals(d.getActionName())) {
						// IO-state and SN results go to whichever tab is showing at the moment the
						// response arrives, not to a fixed fragment.
						currentFragment.handleQueryIOStateOnSuccess(d);
					} else if("ACT_Config_Sn".equals(d.getActionName())) {
						currentFragment.handleQuerySnOnSuccess(d);
					}else if(CommonBusiness.ACT_StoreReserve_GetSOBState.equals(d.getActionName())) {
						handleGetSOBStateOnSuccess(d);
					}else if(SaleAndStorageBusiness.ACT_QueryIsHasGift.equals(d.getActionName())) {
						// Gift results always go to the home fragment, even when another tab is
						// current.
						homeFragment.handleQueryGiftOnSuccess(d);
					}else if("ACT_SysConfig_PriceDecimalDigits".equals(d.getActionName())) {
						saveMoneyDecimalDigits(d);
					}else if("SystemConfig.GetActivityList".equals(d.getActionName())){
						saveActivityRedDotState(d);
					}else if(CommonBusiness.ACT_AccountPeriod_QueryClientOverdue.equals(d.getActionName())) {
						// 不处理
					}else if("ACT_Home_Ad".equals(d.getActionName())) {//首页广告
						if(d.getData().has(BusinessData.PARAM_DATA) 		//为空则说明没有活动
								&& d.getData().getJSONObject(BusinessData.PARAM_DATA)!=null)
						{
							JSONObject datas = d.getData().getJSONObject(BusinessData.PARAM_DATA);
							if(datas != null)
							{
								// The image URL is cleared before each parse, so an ad without
								// ActivityMobileHomeImage ends up with an empty image rather than
								// the previous ad's image.
								MainWithFragmentsCommonActivity.adImageUrl = "";
								if (datas.has("ActivityMobileHomeImage"))
								{
									MainWithFragmentsCommonActivity.adImageUrl = datas.getString("ActivityMobileHomeImage");
								}
								// Url, Id and Title are required: getString throws JSONException
								// when a key is absent, which aborts the rest of this branch and
								// ends in the outer catch.
								adUrl = datas.getString("ActivityMobileHomeUrl");
								adId = datas.getString("ActivityId");
								adTitle = datas.getString("ActivityTitle");
								if(adTitle!=null)
								{
									findViewById(R.id.tv_buy).setVisibility(View.VISIBLE);
								}
								((TextView)findViewById(R.id.tv_buy)).setText(adTitle);
								String key = UserLoginInfo.getInstances().getUserId()+"_"+adId;
								BusiUtil.getSharedPreferencesValue(baseContext,key,false);
							}
							else
							{
								// 没有广告时清空跳转链接
								adUrl = "";
							}
						}
						else
						{
							// 没有广告时清空跳转链接
							adUrl = "";
						}
					} else if("ACT_getSettingByUserIdAndType".equals(d.getActionName())) {
						// HasData comes back as text, and only the exact string "true" counts as
						// present. Any other value stores the flag as false and restores the
						// default print settings.
						JSONObject json = d.getData().getJSONObject("Data");
						if(json.getString("HasData").equals("true")){
							// The preference key puts suffix in front of the name, matching the
							// keys written by saveLabelPrintSettings and resetLabelPrintSettings.
							BusiUtil.setSharedPreferencesValue(baseContext, suffix+"HAS_SETTING_LABEL_PRINT", true);
							saveLabelPrintSettings(json.getJSONObject("SettingData"));
						} else {
							BusiUtil.setSharedPreferencesValue(baseContext, suffix+"HAS_SETTING_LABEL_PRINT", false);
							resetLabelPrintSettings();
						}
					} else if(CommonBusiness.ACT_GetMainActivity.equals(d.getActionName())){
						// 活动
						if(d.getData().has(BusinessData.PARAM_DATA) 		//为空则说明没有活动
								&& d.getData().getJSONObject(BusinessData.PARAM_DATA)!=null)
						{
							// The activity popup is skipped only when getIsDZChannelClient and
							// getIsDeadLine are both true. In that case, and when Data is absent,
							// the add-WeChat prompt is posted instead. A missing MPActivityUrl
							// defaults to "" and a missing ActivityForm defaults to 1.
							JSONObject activityData = d.getData().getJSONObject("Data");
							if(activityData!=null && !(UserLoginInfo.getInstances().getIsDZChannelClient()&&UserLoginInfo.getInstances().getIsDeadLine()))
							{
								NewFunctionUtil.showMainActivity(activityData.getString("ActivityId"),
										activityData.getString("MPActivityImage"),
										activityData.has("MPActivityUrl")?activityData.getString("MPActivityUrl"):"",
										activityData.has("ActivityForm")?activityData.getInt("ActivityForm"):1);
							}
							else
							{
								// kf_name is a field read inside the lambda, so the prompt uses
								// its value when the runnable fires 1000 ms later. That lets a
								// value set by loadCustomerServiceInfo in the meantime take
								// effect.
								new Handler().postDelayed(() -> NewFunctionUtil.showAddWX(kf_name), 1000);
							}
						}
						else
						{
							new Handler().postDelayed(() -> NewFunctionUtil.showAddWX(kf_name), 1000);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.e("MainWithFragmentsHouseholdActivity", "外层Json解析异常："+e.toString());
		}
		super.handle(data, msgType);
	}

	/**
	 * A Data value of -1 keeps the state already stored for the login. For example, Data=-1 with a
	 * stored state of 2 writes 2 back, while Data=3 replaces it with 3. The result is stored in
	 * both state and UserLoginInfo.
	 */
	public void handleGetSOBStateOnSuccess(BusinessData d) throws JSONException{
		state = d.getData().getInt(BusinessData.PARAM_DATA);
		if(state == -1){
			state = UserLoginInfo.getInstances().getLoginSobState();
		}
		UserLoginInfo.getInstances().setLoginSobState(state);
	}

	/**
	 * Only requestCode 20 paired with resultCode 25 is handled here. It reads BalName from the
	 * result intent, shows it on the My tab's label and toasts it. The My tab must already exist
	 * because it owns the label. All other results go straight to super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==25 && requestCode==20){
			if (myFragment != null) {
				curSob = data.getStringExtra("BalName");
				myFragment.cursobvalue.setText(curSob);
				AndroidUtil.showToast("已切换账套至: "+curSob);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before super.onCreate runs, so the views already exist during the
		// base class's setup.
		setContentView(R.layout.main_with_fragments_common_activity);
		super.onCreate(savedInstanceState);
		// 同步移动端架构类型
		if(!"2".equals(UserLoginInfo.getInstances().getMobileArchType())){
			JSONObject json = new JSONObject();
			try {
				json.put("MobileArchType","2");
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			AsyncRequestUtil.getInstance().request(data -> {
			}, json,"User//User/UpdateMobileArchType");
			UserLoginInfo.getInstances().setMobileArchType("2"); // 更新本地
		}

		UserLoginInfo.getInstances().queryUserWarehousePerm();

		// 记录日志
		new CommonBusiness(BaseActivity.baseAct).savePageLog("MP100");

		mustLogin = true; // 必须登录
		// 是否第一次安装使用
		boolean isFirstInstall = BusiUtil.getSharedPreferencesValue(this,JoyinWiseApplication.AppIsFirstUse_Key,  true);

		// The first-use flag is persisted as false before any SDK setup, so this block runs on the
		// first launch only, even if something below throws.
		if (isFirstInstall) {
			BusiUtil.setSharedPreferencesValue(this,JoyinWiseApplication.AppIsFirstUse_Key,  false);
			// 默认切换到系统Webview(原生)
			QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
				@Override
				public void onViewInitFinished(boolean b) {
					String str1 = " onViewInitFinished is " + b;
					String str2 = " getIsSysWebViewForcedByOuter is " + QbSdk.getIsSysWebViewForcedByOuter();
					String str3 = " getTbsSdkVersion is " + QbSdk.getTbsSdkVersion();
					String str4 = " canLoadX5 is " + QbSdk.canLoadX5(baseContext);
				}

				@Override
				public void onCoreInitFinished() {

				}
			};
			QbSdk.forceSysWebView();

			// x5内核初始化接口
			QbSdk.initX5Environment(getApplicationContext(), cb);

			// 同意用户协议
			UMConfigure.submitPolicyGrantResult(baseContext, true);
			MobSDK.submitPolicyGrantResult(true);

			// 友盟初始化
			initUmengSdk();

			// The OAID arrives asynchronously; the callback stores it both in the static umOAId
			// and through setOaid.
			UMConfigure.getOaid(baseContext, id -> {
				JoyinWiseApplication.umOAId =id;

				JoyinWiseApplication.setOaid(id);
			});

			//初始化
			OpenInstall.init(this);
		}

		activityContext = this;
		// refreshDealCount reads the badge baseline stored under this key.
		lastTotalDealCountKey = "LastTotalDealCountKey"+"_"+ UserLoginInfo.getInstances().getUserId().toLowerCase();

		// The order matters. initTopBar must come before showHomeAndCheckDeadline, which calls
		// topBarView.setBackground. initBottomBar assigns bottomBarView, which refreshDealCount
		// writes the badge to.
		initTopBar();
		loadCustomerServiceInfo();
		initSettings();
		initBottomBar();
		showHomeAndCheckDeadline();

		// The ShowRedDotEvent subscription is sticky, so EventBus delivers the last posted event
		// as soon as this registers. onDestroy unregisters.
		EventBus.getDefault().register(this);

		initForH5WebView();		// 进入主页时要预先调用
		toPageByPageType();				// 从其他页面跳回来时，要切换到指定页。

		// Runs after the home tab is shown, so any page opened for a push lands on top of the main
		// screen. It reads and clears the pending push held in PushUtil.
		handlePushIntent();

		// 是否需要对首次登陆提示框对话框的判断
		if(UserLoginInfo.getInstances().getIsAdmin()&&UserLoginInfo.getInstances().getIsOpenCloudServer()&&UserLoginInfo.getInstances().getIsFirstLogin_ForCloudServer())
		{
			NewFunctionUtil.showCloudServerTipDialog(this,true);
		}
		// 是否开通云服务，而且云服务过期了
		if(UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire())
		{
			showCloudServiceExpiredDialog();
		}

		// 开始RFID扫描器
		if(UserLoginInfo.getInstances().getIsSupportRFID()&&AndroidUtil.isRFIDDevice())
		{
			JoyinWiseApplication.getInstance().getUhfMangerImpl().powerOn();
		}

		if (locationManager == null)
		{
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		}

		// 已获取定位权限时，开始监听位置
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{
			try
			{
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2 * 1000 * 60, 10, locationListener);
			}
			catch (Exception e) {
			}
			try
			{
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2 * 1000 * 60, 10, locationListener);
			}
			catch (Exception e) {
			}
		}

		// Finishes every listed activity except instances of this class, so the main screen is
		// left as the base page. The size is read once before the loop.
		int size = baseAct.activityList.size();
		for (int i = 0; i < size; i++) {
			if (!(baseAct.activityList.get(i) instanceof MainWithFragmentsCommonActivity))
			{
				baseAct.activityList.get(i).finish();
			}
		}

		//判断用户是否有权限，再处理需要展示的功能列表
		if (BusiUtil.getPermByMenuId(MenuId.saleTrendReportMenuId, BusiUtil.PERM_VIEW)){
			BaseActivity.defaultReportStr=BaseActivity.defaultReportStr +"xs1001;";
		}
		if (BusiUtil.getPermByMenuId(MenuId.saleOrderReportByProductMenuId, BusiUtil.PERM_VIEW)){
			BaseActivity.defaultReportStr=BaseActivity.defaultReportStr +"xs1007;";
		}
		if (BusiUtil.getPermByMenuId(MenuId.buyTrendReportMenuId, BusiUtil.PERM_VIEW)){
			BaseActivity.defaultReportStr=BaseActivity.defaultReportStr +"jh1001;";
		}
		if (BusiUtil.getPermByMenuId(MenuId.saleBuyMenuId, BusiUtil.PERM_VIEW)){
			BaseActivity.defaultReportStr=BaseActivity.defaultReportStr +"kc1001;";
		}
		if (BusiUtil.getPermByMenuId(MenuId.invtakReportForProductMenuId, BusiUtil.PERM_VIEW)){
			BaseActivity.defaultReportStr=BaseActivity.defaultReportStr +"kc1008;";
		}
		if (BusiUtil.getPermByMenuId(MenuId.transferReportForProductMenuId, BusiUtil.PERM_VIEW)){
			BaseActivity.defaultReportStr=BaseActivity.defaultReportStr +"kc1009;";
		}
		if (BusiUtil.getPermByMenuId(MenuId.productStockChanageReportMenuId, BusiUtil.PERM_VIEW)){
			BaseActivity.defaultReportStr=BaseActivity.defaultReportStr +"kc1002;";
		}

		// At startup the workbench is built off the main thread, and a failure is only printed. In
		// onResume the same call runs on the main thread and is rethrown.
		new Thread(() -> {
			try {
				BusiUtil.initWorkbenchData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();

		// Taking the snapshot here means the onResume that follows this onCreate sees matching
		// flags and does not rebuild the workbench again.
		loadOpenFeatureFlags();

		// Each ChatGPT flag is overwritten only when its per-user key exists; otherwise the static
		// keeps its current value. The default of true applies only if the read somehow misses.
		if (getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE).contains("MainPageIsShowChatGPT"+ UserLoginInfo.getInstances().getUserId().toLowerCase()))
		{
			BaseActivity.mainPageIsShowChatGPT = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE).getBoolean("MainPageIsShowChatGPT"+ UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
		}

		if (getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE).contains("MainPageIsShowChatGPTFunction"+ UserLoginInfo.getInstances().getUserId().toLowerCase()))
		{
			BaseActivity.mainPageIsShowChatGPTFunction = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE).getBoolean("MainPageIsShowChatGPTFunction"+ UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
		}


		// Sets isUseMarketSMS from the send-record total.
		checkMarketSmsUsage();
	}

	@Override
	public void onDestroy() {
		// Tears down what onCreate set up: RFID power and the EventBus registration.
		super.onDestroy();
		// 关闭RFID扫描器
		if(UserLoginInfo.getInstances().getIsSupportRFID()&&AndroidUtil.isRFIDDevice())
		{
			JoyinWiseApplication.getInstance().getUhfMangerImpl().powerOff();
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onRestart() {
		// toPageByPageType runs when returning to this activity, so a page requested by another
		// screen is selected again.
		toPageByPageType();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen: status-bar style for the current tab, the gift red
		// dot, a workbench rebuild if any feature flag changed, a one-time tip and the pending
		// badge.
		super.onResume();
		setSystemBarStyle();
		queryHasGift();
		// 功能开通状态有变化时，重新生成工作台菜单
		if(lastOpenIO != UserLoginInfo.getInstances().getIsOpenIO()
				|| lastOpenSN != UserLoginInfo.getInstances().getIsOpenSN()
				|| lastOpenQPB != UserLoginInfo.getInstances().getIsOpenQPB()
				|| lastOpenWriteOff != UserLoginInfo.getInstances().getIsOpenWriteOff()
				|| lastOpenCostSharing != UserLoginInfo.getInstances().getIsOpenCostSharing()
				|| lastOpenDelivery != UserLoginInfo.getInstances().getIsOpenDelivery()
				|| lastOpenRoyalty != UserLoginInfo.getInstances().getIsOpenRoyalty()
				|| lastOpenWarehousePosition != UserLoginInfo.getInstances().getIsOpenWarehousePosition()
				|| lastOpenWeChatSub != UserLoginInfo.getInstances().getIsOpenWeChatSub()
				|| lastOpenWeChatSubByOfficialAccount != UserLoginInfo.getInstances().getIsOpenWeChatSubByOfficialAccount()
				|| lastOpenMallDistribution != UserLoginInfo.getInstances().getIsOpenMallDistribution()
				|| lastOpenMallPoints != UserLoginInfo.getInstances().getIsOpenMallPoints()
				|| lastOpenClientPoints != UserLoginInfo.getInstances().getIsOpenClientPoints())
		{
			LogUtil.d("CommonManageFragment", "重新绘制了菜单");
			// The snapshot is refreshed before the rebuild, so even if the rebuild throws, the
			// next resume does not try again for the same change.
			loadOpenFeatureFlags();
			try {
				BusiUtil.initWorkbenchData();
			} catch (Exception e) {
				// Unlike the startup thread, which only prints, a failure here is rethrown on the
				// main thread.
				throw new RuntimeException(e);
			}
		}
		// 第一次进入过开单页后，显示底部贴条
		if(isEnterAddBillPage && !BusiUtil.getSharedPreferencesValue(this,"IsEnterAddBillPage_"+ UserLoginInfo.getInstances().getUserId().toLowerCase(),false))
		{
			isEnterAddBillPage = false;
			BusiUtil.setSharedPreferencesValue(baseContext,"IsEnterAddBillPage_"+ UserLoginInfo.getInstances().getUserId().toLowerCase(),true);
			if(currentFragment != manageFragment)
			{
				findViewById(R.id.rl_bottom_tip1).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_bottom_tip1).setOnClickListener(v -> findViewById(R.id.rl_bottom_tip1).setVisibility(View.GONE));
			}
		}
		// Refreshed on every resume so the badge reflects work done on other screens.
		refreshDealCount();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The logo is reloaded on each start so a changed contact logo shows up; the default icon
		// is used when there is none.
		AsyncImageLoader.loadImageByPicassoForLogo(this, (ImageView) topBarView.findViewById(R.id.top_logo),
				UserLoginInfo.getInstances().getContactLogo(), AndroidUtil.getDefaultIcon());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initTopBar() {
		topBarView = findViewById(R.id.top);
		topBarView.findViewById(R.id.rl_top).setBackgroundColor(getResources().getColor(R.color.main_common_bg));
		// The account icon logs a page code and opens the account info screen unconditionally.
		topBarView.setSlideMenuOnClickListener(v -> {

			// 记录日志
			new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160101");
			Intent intent = new Intent();
			intent.setClass(baseContext, AccountInfoActivity.class);
			startActivity(intent);
		});

		topBarView.setRightIconListener(v -> {
			// 记录日志
			new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160103");
			// When the product type is not 3 and the account is past its deadline, the scan icon
			// shows the pay dialog instead of scanning. The search bar below uses the same rule.
			if (BusiUtil.getProductType()!=3 && UserLoginInfo.getInstances().getIsDeadLine()) {
				showPayDialog();
			} else {
				if(isScanning)
					return;
				// On Android M and above, missing camera permission triggers a request with code 7
				// and an empty callback. The user must tap again after granting it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int checkSelfPermission = checkSelfPermission(Manifest.permission.CAMERA);
					if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
						// 权限申请
						PermissionUtils.requestPermissions(baseContext, isGranted -> {
						}, 7);
						return;
					}
				}
				isScanning = true;
				Intent intent = new Intent(WiseActions.Scan_Action);
				// IsMainActicity is passed to the scan page, spelled exactly like this, so it can
				// tell it was opened from the main screen.
				intent.putExtra("IsMainActicity", true); // 处理两个页面的跳转主页的逻辑
				intent.putExtra("ScanHint", "请扫描 商品条形码/商品编号/单据编号");
				activityContext.startActivity(intent);
				isScanning = false;
			}
		});

		topBarView.findViewById(R.id.ll_center).setOnClickListener(view -> {
			// 记录日志
			new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160102");
			if (BusiUtil.getProductType()!=3 && UserLoginInfo.getInstances().getIsDeadLine()) {
				showPayDialog();
			} else {
				// An empty string opens the overall search with no initial query.
				PageUtils.toOverallSearch("");
			}
		});
	}

	/**
	 * Copies the server's label-print settings into per-user preferences keyed with suffix. All
	 * seven getInt calls run before any write, so one missing field aborts the whole copy and
	 * leaves the earlier values. The exception is logged, not rethrown.
	 */
	private void saveLabelPrintSettings(JSONObject datas) {
		try {
			// 打印宽度
			int widthType = datas.getInt("WidthType");
			// 打印数量来源
			int labelPrintFirst = datas.getInt("Field1");
			int labelCount = datas.getInt("Field3");
			int isPrintName = datas.getInt("Field4");
			int isPrintForm = datas.getInt("Field5");
			int isPrintAttr = datas.getInt("Field6");
			int isPrintSalePrice = datas.getInt("Field7");
			// 打印份数
			if (labelCount > 0)
				BusiUtil.setSharedPreferencesValue(baseContext,suffix+"LABEL_COUNT_SETTING",labelCount);
			BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_COUNT_SETTING_TYPE", labelCount);
			// 打印宽度
			BusiUtil.setSharedPreferencesValue(baseContext, suffix + "WidthType", widthType);
			// 打印设置
			BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintName", isPrintName);
			BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintForm", isPrintForm);
			BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintAttr", isPrintAttr);
			BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintSalePrice", isPrintSalePrice);
			// 打印份数来源
			BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_PRINT_FIRST",labelPrintFirst);
		} catch (Exception e) {
			LogUtil.e("MainWithFragmentsHouseholdActivity","saveLabelPrintSettingFromLine()异常："+e.toString());
		}
	}

	private void initSettings() {
		// Picture settings are loaded from preferences before the network queries start.
		loadPictureSettings();

		loadStartupData();
	}

	private void loadStartupData() {
		try {
			// The startup requests are fired in sequence without waiting for replies. A
			// JSONException from any of them skips the calls after it.
			saleAndStorageBusiness.querySnIsOpen(); // 需要先获取这个
			saleAndStorageBusiness.queryDecimalNum();
			queryHasGift();
			saleAndStorageBusiness.getSettingByUserIdAndType("15");	// 标签打印相关设置
			queryIOState();
			SettingBusiness settingBusiness = new SettingBusiness(MainWithFragmentsCommonActivity.this);
			// 是否有活动，有则显示广告图片
			String appVersionName = AndroidUtil.getAppVersionName(MainWithFragmentsCommonActivity.this);
			//判断是否有活动
			settingBusiness.getActivityListData(appVersionName);
			settingBusiness.getHomeAd(appVersionName);
			saleAndStorageBusiness.querySaleForMain();
			// 是否设置收款方式和仓库
			JSONObject j = new JSONObject();
			// Fills two shared statics as ints, IsSetPayType and IsSetWarehouse. The error
			// callback is empty, so after a failure both keep their previous values.
			AsyncRequestUtil.getInstance().request(data -> {
				BaseActivity.isSetPayWay = data.getJSONObject("Data").getInt("IsSetPayType");
				BaseActivity.isSetWarehouse = data.getJSONObject("Data").getInt("IsSetWarehouse");
			},data -> {

			},j,"User/OrderPlusConfig/QueryOrderPlusConfigIsSetPayTypeAndWarehouse");

			// 获取分享链接
			JSONObject o = new JSONObject();
			// The request sends Type 4, and the returned ShortUrl becomes the order-shop share
			// link on UserLoginInfo.
			o.put("Type", 4);
			AsyncRequestUtil.getInstance().request(data ->
			{
				UserLoginInfo.getInstances().setOrderShopShareUrl(data.getJSONObject("Data").getString("ShortUrl"));
			},data -> {

			},o,"User/Product/GetShareShortUrl");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 客服信息
	 */
	private void loadCustomerServiceInfo() {
		JSONObject params = new JSONObject();
		try {
			// IsPay is sent as 1 or 0 rather than as a boolean.
			params.put("IsPay", UserLoginInfo.getInstances().getIsPay()?1:0);
			params.put("ContactId", UserLoginInfo.getInstances().getContactId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncRequestUtil.getInstance().request(data -> {
			// 接收处理结果
			if (data.has("Data")&&StringUtil.isStringNotEmpty(data.getString("Data"))) {
				JSONObject datasObject = data.getJSONObject("Data");
				BaseActivity.kf_name = datasObject.getString("NickName");
				BaseActivity.kf_gzh_link = datasObject.getString("WeCharCSLink");
				BaseActivity.kf_photo = datasObject.getString("UserLogo");
				BaseActivity.kf_tel = datasObject.getString("JopNumber");
				// Only the exact string "1" counts as added; any other value gives false.
				BaseActivity.kf_is_add = "1".equals(datasObject.getString("IsAddWechat"));
				// DiffDays is optional; when it is absent, kf_diffdays keeps its previous value.
				if(datasObject.has("DiffDays"))
				{
					BaseActivity.kf_diffdays = datasObject.getInt("DiffDays");
				}
			}
		}, data -> {
		}, params, "Pm/PMStaff/GetStaffInfoByContactId");
	}

	private void loadPictureSettings() {
		SharedPreferences settings = getSharedPreferences(APPConstants.SharedPreferences_URL,Context.MODE_PRIVATE);

		// 加载已保存的设置
		if (settings.contains("IsJustWifiLoadPicture" + suffix))
		{
			isJustWifi = settings.getBoolean("IsJustWifiLoadPicture" + suffix,false);
		} else {
			isJustWifi = false;
		}
		// isHidePicture is changed only when a saved value exists; otherwise it keeps its current
		// value.
		if (settings.contains("IsHideListProductPicture" + suffix)) {
			isHidePicture = settings.getBoolean("IsHideListProductPicture"+suffix, false);
		}
	}

	/**
	 * Reads the app key and message secret from the manifest's meta-data and the channel from
	 * AndroidUtil, then initialises UMConfigure as a phone device.
	 */
	private void initUmengSdk() {
		ApplicationInfo info = null;
		try {
			info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String appKey = info.metaData.getString("UMENG_APPKEY");
		String secret = info.metaData.getString("UMENG_MESSAGE_SECRET");
		String channel = AndroidUtil.getChannelName(this);
		UMConfigure.init(this,appKey,channel,UMConfigure.DEVICE_TYPE_PHONE, secret);
	}

	private void initBottomBar() {
		bindBottomBarClicks();
	}

	/**
	 * Does nothing when LoginActivity.IsCanEditData is false, leaving the badge as it was.
	 * Otherwise it sums the pending counts the user may act on and shows only the rise over the
	 * stored baseline. This method reads that baseline but never writes it.
	 */
	private void refreshDealCount() {
		if (!LoginActivity.IsCanEditData) {
			return;
		}
		// 获取待办事件
		JSONObject j = new JSONObject();
		AsyncRequestUtil.getInstance().request(data ->
		{
			// OnlineSaleCount, SaleOrderCount, NoAuditClientCount, SaleDeliverCount,
			// BuyOrderCount, InStorageCount, OutStorageCount, ClientArrearsCount and
			// SupplierArrearsCount are required. If one is missing, the catch below skips the
			// update and the badge is unchanged. The remaining counts default to 0 when absent.
			JSONObject json = data.getJSONObject("Data");

			try {
				int onlineSaleCount = json.getInt("OnlineSaleCount");
				int saleOrderCount = json.getInt("SaleOrderCount");
				int noAuditClientCount = json.getInt("NoAuditClientCount");
				int saleDeliverCount = json.getInt("SaleDeliverCount");
				int buyOrderCount = json.getInt("BuyOrderCount");
				int inStorageCount = json.getInt("InStorageCount");
				int outStorageCount = json.getInt("OutStorageCount");
				int deliveryCount = 0;
				if(json.has("DeliveryCount"))
				{
					deliveryCount = json.getInt("DeliveryCount");
				}
				int clientArrearsCount = json.getInt("ClientArrearsCount");
				int supplierArrearsCount = json.getInt("SupplierArrearsCount");

				int NoAuditDistributionCount = 0;
				int PointRecordUnAuditCount = 0;
				if(json.has("NoAuditDistributionCount")) {
					NoAuditDistributionCount = json.getInt("NoAuditDistributionCount");
				}
				if(json.has("PointRecordUnAuditCount")) {
					PointRecordUnAuditCount = json.getInt("PointRecordUnAuditCount");
				}


				int unAuditClientReceive = 0;
				if(json.has("UnAuditClientReceive")){
					unAuditClientReceive = json.getInt("UnAuditClientReceive");
				}
				int unAuditSupplierPayment = 0;
				if(json.has("UnAuditSupplierPayment")){
					unAuditSupplierPayment = json.getInt("UnAuditSupplierPayment");
				}
				int unAuditIncomeAndPay = 0;
				if(json.has("UnAuditIncomeAndPay")){
					unAuditIncomeAndPay = json.getInt("UnAuditIncomeAndPay");
				}
				int unAuditAccountTran = 0;
				if(json.has("UnAuditAccountTran")){
					unAuditAccountTran = json.getInt("UnAuditAccountTran");
				}
				int unAuditWriteOff = 0;
				// Write-off and cost-sharing counts are read only while those features are open,
				// so a value the server sends for a closed feature is ignored.
				if(json.has("UnAuditWriteOff") && UserLoginInfo.getInstances().getIsOpenWriteOff()){
					unAuditWriteOff = json.getInt("UnAuditWriteOff");
				}
				int unAuditCostSharing = 0;
				if(json.has("UnAuditCostSharing") && UserLoginInfo.getInstances().getIsOpenCostSharing())
				{
					unAuditCostSharing = json.getInt("UnAuditCostSharing");
				}
				// A count is added only when it is above 0 and the matching menu permission is
				// held, so negative values never reduce the total.
				int totalDealCount = 0;
				if(BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId,BusiUtil.PERM_VIEW) && onlineSaleCount>0) {
					totalDealCount += onlineSaleCount;
				}
				if(BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId,BusiUtil.PERM_VIEW) && saleOrderCount > 0) {
					totalDealCount += saleOrderCount;
				}
				// Client, receipt, payment, income-and-pay, transfer, write-off and cost-sharing
				// counts need the audit permission; the others need view permission.
				if(BusiUtil.getPermByMenuId(MenuId.clientMenuId,BusiUtil.PERM_AUDIT) && noAuditClientCount > 0) {
					totalDealCount += noAuditClientCount;
				}
				// The sale-delivery count is gated by the out-storage menu when IO is open and by
				// the sale menu otherwise. With IO open and out-storage permission, both
				// saleDeliverCount and outStorageCount are added.
				if(UserLoginInfo.getInstances().getIsOpenIO()) {
					if(BusiUtil.getPermByMenuId(MenuId.outMenuId,BusiUtil.PERM_VIEW) && saleDeliverCount>0){
						totalDealCount += saleDeliverCount;
					}
				}else {
					if(BusiUtil.getPermByMenuId(MenuId.saleMenuId,BusiUtil.PERM_VIEW) && saleDeliverCount>0){
						totalDealCount += saleDeliverCount;
					}
				}
				if(BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId,BusiUtil.PERM_VIEW) && buyOrderCount > 0) {
					totalDealCount += buyOrderCount;
				}
				if(BusiUtil.getPermByMenuId(MenuId.outMenuId,BusiUtil.PERM_VIEW)  && outStorageCount > 0) {
					totalDealCount += outStorageCount;
				}
				if(BusiUtil.getPermByMenuId(MenuId.inMenuId,BusiUtil.PERM_VIEW) && inStorageCount > 0) {
					totalDealCount += inStorageCount;
				}

				if(BusiUtil.getPermByMenuId(MenuId.deliveryMenuId,BusiUtil.PERM_VIEW) && deliveryCount>0){
					totalDealCount += deliveryCount;
				}
				if(BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId,BusiUtil.PERM_VIEW) && clientArrearsCount >0){
					totalDealCount += clientArrearsCount;
				}
				if(BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId,BusiUtil.PERM_VIEW) && supplierArrearsCount>0){
					totalDealCount += supplierArrearsCount;
				}
				// Distribution counts also require the mall-distribution feature to be open, not
				// just the view permission.
				if(BusiUtil.getPermByMenuId(MenuId.distributionUserManageMenuId,BusiUtil.PERM_VIEW) && NoAuditDistributionCount>0  && UserLoginInfo.getInstances().getIsOpenMallDistribution())
				{
					totalDealCount += NoAuditDistributionCount;
				}

				// 积分待审核单据总数
				if (BusiUtil.getPermByMenuId(MenuId.pointsExchangeMenuId,BusiUtil.PERM_VIEW) && PointRecordUnAuditCount >0)
				{
					totalDealCount += PointRecordUnAuditCount;
				}

				if(BusiUtil.getPermByMenuId(MenuId.receiveMenuId,BusiUtil.PERM_AUDIT) && unAuditClientReceive > 0){
					totalDealCount += unAuditClientReceive;
				}
				if(BusiUtil.getPermByMenuId(MenuId.payMenuId,BusiUtil.PERM_AUDIT) && unAuditSupplierPayment > 0){
					totalDealCount += unAuditSupplierPayment;
				}
				if(BusiUtil.getPermByMenuId(MenuId.incomeAndPayMenuId,BusiUtil.PERM_AUDIT) && unAuditIncomeAndPay > 0){
					totalDealCount += unAuditIncomeAndPay;
				}
				if(BusiUtil.getPermByMenuId(MenuId.accountTranMunuId,BusiUtil.PERM_AUDIT) && unAuditAccountTran > 0){
					totalDealCount += unAuditAccountTran;
				}
				if(BusiUtil.getPermByMenuId(MenuId.clearanceMenuId,BusiUtil.PERM_AUDIT) && unAuditWriteOff > 0){
					totalDealCount += unAuditWriteOff;
				}
				if(BusiUtil.getPermByMenuId(MenuId.costSharingMenuId,BusiUtil.PERM_AUDIT) && unAuditCostSharing > 0){
					totalDealCount += unAuditCostSharing;
				}

				dealCount = totalDealCount;
				// For example, a total of 12 with a stored baseline of 9 shows 3 on the badge,
				// while a total of 9 or less shows 0.
				int lastDealCount = BusiUtil.getSharedPreferencesValue(baseContext, lastTotalDealCountKey, 0);
				if(totalDealCount>lastDealCount) {
					bottomBarView.setDealCount(totalDealCount-lastDealCount);
				} else {
					bottomBarView.setDealCount(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		},data -> {

		},j,"User/Dataindex/QueryNeedDealCount");
	}

	/**
	 * 查询群发信息使用记录页接口【判断是否使用过营销短信】
	 */
	private void checkMarketSmsUsage() {
		JSONObject j = new JSONObject();
		try {
			// Only the page total is requested, not the records themselves.
			j.put("QueryPageTotalDataOnly", 1);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		// Reset before the request, so a failed call or a missing or empty Total leaves the flag
		// false. Any Total above 0 sets it to true.
		isUseMarketSMS = false;
		AsyncRequestUtil.getInstance().request(data ->
		{
			JSONObject json = data.getJSONObject("Data");
			if(json.has("Total") && StringUtil.isStringNotEmpty(json.getString("Total")))
			{
				isUseMarketSMS = json.getInt("Total")>0;
			}
		},j,"User//MarketSms/QuerySendRecordPage");
	}

	/**
	 * 加载是否有优惠券红点
	 */
	private void queryHasGift() {
		// The last date the user tapped the coupon is read per user, lower-cased, and sent with
		// the query. The result is delivered to the home fragment through handle().
		String lastClickGiftDate = BusiUtil.getSharedPreferencesValue(baseContext, APPConstants.LastClick_Coupon_Date_Key + UserLoginInfo.getInstances().getUserId().toLowerCase());
		try {
			saleAndStorageBusiness.queryIsHasGift(lastClickGiftDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores the defaults used when the server has no label settings: both counts 0, width type
	 * 2, print-first source 1, and all four print flags 1. These are the same keys that
	 * saveLabelPrintSettings writes.
	 */
	private void resetLabelPrintSettings() {
		BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_COUNT_SETTING", 0);
		BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_COUNT_SETTING_TYPE", 0);
		// 没有保存的话，使用默认值
		BusiUtil.setSharedPreferencesValue(baseContext, suffix + "WidthType", 2);
		BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_PRINT_FIRST",1);
		BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintName", 1);
		BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintForm", 1);
		BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintAttr", 1);
		BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintSalePrice", 1);
	}

	/**
	 * 缓存功能开通状态
	 */
	private void loadOpenFeatureFlags() {
		// Every field is read fresh from UserLoginInfo, so the snapshot matches the live state at
		// the moment of the call.
		lastOpenIO = UserLoginInfo.getInstances().getIsOpenIO();
		lastOpenSN = UserLoginInfo.getInstances().getIsOpenSN();
		lastOpenQPB = UserLoginInfo.getInstances().getIsOpenQPB();
		lastOpenWriteOff= UserLoginInfo.getInstances().getIsOpenWriteOff();
		lastOpenCostSharing = UserLoginInfo.getInstances().getIsOpenCostSharing();
		lastOpenDelivery = UserLoginInfo.getInstances().getIsOpenDelivery();
		lastOpenRoyalty = UserLoginInfo.getInstances().getIsOpenRoyalty();
		lastOpenWarehousePosition = UserLoginInfo.getInstances().getIsOpenWarehousePosition();
		lastOpenWeChatSub = UserLoginInfo.getInstances().getIsOpenWeChatSub();
		lastOpenWeChatSubByOfficialAccount = UserLoginInfo.getInstances().getIsOpenWeChatSubByOfficialAccount();
		lastOpenMallDistribution = UserLoginInfo.getInstances().getIsOpenMallDistribution();
		lastOpenMallPoints = UserLoginInfo.getInstances().getIsOpenMallPoints();
		lastOpenClientPoints = UserLoginInfo.getInstances().getIsOpenClientPoints();
	}

	private void showCloudServiceExpiredDialog() {
		String message = "你的云服务已于"+UserLoginInfo.getInstances().getCloudServerEndDate()+"到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。";
		// The positive button opens the cloud-service purchase page and the negative button opens
		// online help.
		baseAct.confirm("云服务已到期", message,
				"立即续费", "联系客服", (dialog, which) -> PageUtils.toBuyCloudServer(), (dialog, which) -> PageUtils.toOnlineAsk(),
				true);
	}

	/**
	 * 显示后台返回的结存失败原因。
	 */
	private void showBalanceErrorDialog(){
		// A per-contact preference, defaulting to "1", gates the dialog, and nothing happens while
		// login_flag is true. BalanceState 4, 5 or 6 shows its own message and stores "0"; any
		// other state stores "1". Once "0" is stored, this method leaves it as is on every later
		// call, because the gate is closed.
		SharedPreferences settings = getSharedPreferences(APPConstants.SharedPreferences_URL,Context.MODE_PRIVATE);
		isShowBalanceErrorMessage = settings.getString("isShowBalanceErrorMessage"+UserLoginInfo.getInstances().getContactId(),"1");
		// A new dialog is built on each call, even when nothing ends up being shown.
		balanceError = new BackBalanceDialog(MainWithFragmentsCommonActivity.this);
		if(!login_flag){
			if(StringUtil.isStringEmpty(isShowBalanceErrorMessage) || isShowBalanceErrorMessage.equals("1")){
				if(BalanceState.equals("4")){
					balanceError.show();
					balanceError.setContent("友情提示","很抱歉，您的结存申请失败了，原因如下：\n系统发生了未知错误，您可以尝试再次结存。","2");
					isShowBalanceErrorMessage = "0";
				}else if(BalanceState.equals("5")){
					balanceError.show();
					balanceError.setContent("友情提示","很抱歉，您的结存申请失败了，原因如下：\n您的账号已到期，请先续费！","2");
					isShowBalanceErrorMessage = "0";
				}else if(BalanceState.equals("6")){
					isShowBalanceErrorMessage = "0";
					balanceError.show();
					balanceError.setContent("友情提示","很抱歉，您的结存申请失败了，原因如下：\n您所提交的结存期间存在未处理完成的 销售预订/待出库单/待入库单/借出单/借入单/异常的核销单。","2");
				}else {
					isShowBalanceErrorMessage = "1";
					balanceError.dismiss();
				}
				settings.edit().putString("isShowBalanceErrorMessage"+UserLoginInfo.getInstances().getContactId(), isShowBalanceErrorMessage).apply();
				balanceError.setBtnClickListener(v -> balanceError.dismiss());
			}
		}
	}

	/**
	 * 处理首次登陆：
	 * 1.记录登录次数
	 * 2.未显示过新功能说明时显示，否则查询主页活动
	 */
	private void handleFirstLoginFlow() {
		// The stored count never rises above 2. A stored 0 or 1 both become 2 and are saved, while
		// a stored 2 or more is incremented locally but not saved.
		int loginTimes = BusiUtil.getSharedPreferencesValue(this, UserLoginInfo.getInstances().getUserId()+"LoginTime" ,0);
		loginTimes++;
		if (loginTimes == 1) {
			loginTimes++;
		}
		if(loginTimes == 2) {
			BusiUtil.setSharedPreferencesValue(this, UserLoginInfo.getInstances().getUserId()+"LoginTime",loginTimes);
		}



		// The feature introduction is shown once per user and the flag is then stored as true. On
		// later calls the main-page activity is queried instead.
		boolean isFirstShowNewFunction = BusiUtil.getSharedPreferencesValue(this, APPConstants.New_Function_Key + "_"
				+ UserLoginInfo.getInstances().getUserId().toLowerCase(), false);
		if(!isFirstShowNewFunction) {
			// 显示新功能说明
			NewFunctionUtil.showNewFunction(this, this);

			BusiUtil.setSharedPreferencesValue(this,
					APPConstants.New_Function_Key+ "_" + UserLoginInfo.getInstances().getUserId().toLowerCase(),
					true);
		}
		else
		{
			try {
				// 查询主页活动
				new CommonBusiness(BaseActivity.baseAct).getMainActivity();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showAnalyseFragment(){
		// 记录日志
		new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1604");

		if (analyseFragment == null) {
			analyseFragment = new CommonAnalyseFragment();
		}
		switchFragment(analyseFragment);
	}

	/*
	 * 显示主页
	 */
	private void showHomeFragment(){
		// 记录日志
		new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1601");

		if (homeFragment == null) {
			homeFragment = new CommonHomeFragment();
		}
		switchFragment(homeFragment);
	}

	/**
	 * 显示待办页
	 */
	private void showDealFragment() {
		// 记录日志
		new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1602");

		if (dealFragment == null) {
			dealFragment = new CommonDealFragment();
		}

		switchFragment(dealFragment);
	}

	// 显示我的界面
	private void showMyFragment(){
		// 记录日志
		new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1605");
		if (myFragment == null) {
			myFragment = new CommonMyFragment();
		}
		switchFragment(myFragment);
	}

	/**
	 * 显示管理页
	 */
	private void showManageFragment(){
		// 记录日志
		new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1603");

		if (manageFragment == null) {
			manageFragment = new CommonManageFragment();
		}

		switchFragment(manageFragment);

		// 显示贴条
		boolean isFirstEnterFunctionPage = BusiUtil.getSharedPreferencesValue(baseContext,"IsFirstEnterFunctionPage_"+ UserLoginInfo.getInstances().getUserId().toLowerCase(),false);
		if(!isFirstEnterFunctionPage)
		{
			findViewById(R.id.rl_top_tip1).setVisibility(View.VISIBLE);
			BusiUtil.setSharedPreferencesValue(baseContext,"IsFirstEnterFunctionPage_"+ UserLoginInfo.getInstances().getUserId().toLowerCase(),true);
			findViewById(R.id.rl_top_tip1).setOnClickListener(v -> findViewById(R.id.rl_top_tip1).setVisibility(View.GONE));
		}
	}

	/**
	 * Used at startup. After switching to home, it opens DeadLineActivity over the main screen
	 * when the account is past its deadline, so the home tab is already underneath.
	 */
	private void showHomeAndCheckDeadline(){
		if (homeFragment == null) {
			homeFragment = new CommonHomeFragment();
		}
		topBarView.setBackground(true);
		switchFragment(homeFragment);

		if(UserLoginInfo.getInstances().getIsDeadLine()) {
			Intent intent = new Intent(baseContext,DeadLineActivity.class);
			baseAct.startActivity(intent);
		}
	}

	/**
	 * Hides the previous tab, then either adds the target on first use or shows it if it is
	 * already added, so every tab fragment stays alive. The cast requires each fragment passed in
	 * to be a MainBaseFragment. commitAllowingStateLoss lets a switch happen after state has been
	 * saved without throwing.
	 */
	private void switchFragment(Fragment absF) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		if (!absF.isAdded()) {
			ft.add(R.id.fragment, absF);
		} else {
			ft.show(absF);
		}
		// Updated before the commit so that setSystemBarStyle, called straight after by the
		// bottom-bar listeners, already sees the new tab.
		currentFragment = (MainBaseFragment) absF;
		ft.commitAllowingStateLoss();
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(ShowRedDotEvent event) {
		event.getEventType().equals(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT);
	}

	/**
	 * 设置顶部样式：首页与其他页使用不同的状态栏颜色
	 */
	@Override
	public void setSystemBarStyle(){
		super.setSystemBarStyle();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// The home tab gets the main_bg_1 status bar and the light navigation-bar flag; other
			// tabs get main_common_bg and the light status-bar flag. setSystemUiVisibility
			// replaces the whole flag set, so each branch clears the other branch's light flag.
			if(currentFragment == homeFragment) {
				window.setStatusBarColor(getResources().getColor(R.color.main_bg_1));
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
			} else {
				window.setStatusBarColor(getResources().getColor(R.color.main_common_bg));
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
	}

	@Override
	public void setTopView(){
		super.setTopView();
		// The top bar is configured by whichever tab fragment is current.
		currentFragment.initTop();
	}

	@Override
	public void showNotification(){

		// 第一次登陆/版本升级后登录的处理
		handleFirstLoginFlow();

		showBalanceErrorDialog();
	}

	public void showPayDialog() {
		String deadtime=UserLoginInfo.getInstances().getDeadLineDate();
		String s="你的账户已于\""+deadtime+"\" 到期，请先购买！";
		String btnText;
		// Users who have paid before are asked to renew; others are asked to buy. The positive
		// button opens the pay screen, and "稍后" opens DeadLineActivity.
		if(UserLoginInfo.getInstances().getIsPay()) {
			btnText="立即续费";
			s="你的账户已于\""+deadtime+"\" 到期，请先续费！";
		} else {
			btnText="立即购买";
		}
		baseAct.confirm("账号已到期", s, btnText, "稍后",
				(arg0, arg1) -> startActivity(new Intent(baseContext, ProductPayActivity.class)),
				(arg0, arg1) -> startActivity(new Intent(baseContext, DeadLineActivity.class)));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 点击返回键两次退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{// 返回
			// Back first closes an open popup on the current tab and consumes the key. The checks
			// cover the home and manage tab types and two other manage fragment types.
			if(currentFragment instanceof CommonHomeFragment) {				//首页关闭弹窗
				CommonHomeFragment homeFragment = (CommonHomeFragment)currentFragment;
				if(homeFragment.popupWindowIsShow()){
					homeFragment.hidePopupWindow();
					return true;
				}
			}
			if(currentFragment instanceof CommonManageFragment) {		//管理页关闭弹窗
				CommonManageFragment manageFragment = (CommonManageFragment)currentFragment;
				if(manageFragment.popupWindowIsShow()){
					manageFragment.hidePopupWindow();
					return true;
				}
			}
			if(currentFragment instanceof MainManageStockFragment) {
				MainManageStockFragment manageFragment = (MainManageStockFragment)currentFragment;
				if(manageFragment.popupWindowIsShow()){
					manageFragment.hidePopupWindow();
					return true;
				}
			}
			if(currentFragment instanceof MainManageAccountingFragment) {
				MainManageAccountingFragment manageFragment = (MainManageAccountingFragment) currentFragment;
				if (manageFragment.popupWindowIsShow()) {
					manageFragment.hidePopupWindow();
					return true;
				}
			}

			// With no popup open, the exit logic runs and false is returned without calling super.
			handleBackPress();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void handleBackPress() {
		// The first press only shows a toast and arms the two-second window.
		if (!isExitPending) {
			isExitPending = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			// 利用handler延迟发送更改状态信息
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// On the second press, login is cleared, the home screen is brought up, every listed
			// activity is finished and the process is ended with System.exit(0).
			// activityList.size() is re-read on each pass of the loop.
			isLogin = false;

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			for (int i = 0; i < activityList.size(); i++) {
				activityList.get(i).finish();
			}

			System.exit(0);
		}
	}

	/**
	 * Push data comes from static fields in PushUtil rather than from the intent; only BillId,
	 * BillType and Productversion are read from the launching intent. A PushType of 0 means no
	 * push is pending. Non-marketing pushes map PushType to a fixed page, and marketing pushes
	 * mostly use Path.
	 */
	private void handlePushIntent() {
		LogUtil.d("MainWithFragmentsHouseholdActivity",
				"PushType="+PushUtil.PushType+
						"IsMarketingPush="+PushUtil.IsMarketingPush+
						"MoudleType="+PushUtil.MoudleType+
						"Path="+PushUtil.Path+
						"BillId="+getIntent().getStringExtra("BillId")+
						"BillType="+getIntent().getStringExtra("BillType"));
		int pushType = PushUtil.PushType;
		String path = PushUtil.Path;
		String moudleType = PushUtil.MoudleType;
		boolean isMarketingPush = PushUtil.IsMarketingPush;
		String date= PushUtil.yesterday;
		if(pushType!=0)
		{
			// 清除推送信息，防止重复处理
			PushUtil.clear();
			// A case that lacks the needed permission sets err instead of a target. A non-empty
			// err is toasted and nothing is started.
			String err = "";
			if(!isMarketingPush) {
				Intent intent = new Intent();
				intent.putExtra("PushType", pushType);
				switch (pushType) {
				case 1:
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("IndexPath", "/bill/outstorage/list");
					break;
				case 2:
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("IndexPath", "/bill/instorage/list");
					break;
				case 3:
					intent.setAction(WiseActions.H5WebActivity_Action);
					// When IsOpenIO is 0 this opens the sale list; otherwise it opens the
					// out-storage list with router parameters that mark it as opened from a push.
					if(BaseActivity.IsOpenIO == 0){
						intent.putExtra("IndexPath", "/bill/sale/list");
					}else{
						intent.putExtra("routerName", "bill_outstorage_list");
						intent.putExtra("routerPara", "{\"isSendPush\": \"1\"}");
						intent.putExtra("IndexPath", "/bill/outstorage/list");
					}
					break;
				case 4:
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("IndexPath", "/bill/saleorder/list");
					intent.putExtra("BusiType", 24);
					break;
				case 5:
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("IndexPath", "/bill/buyorder/list");
					intent.putExtra("BusiType", 24);
					break;
				case 6:
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("IndexPath", "/bill/saleorder/list");
					intent.putExtra("routerName", "bill_saleorder_list");
					intent.putExtra("routerPara", "{\"saleOrderType\": \"2\"}");
					break;
				case 69:
					// Only an admin may open the user detail page; BillId is passed as userId
					// inside routerPara.
					if(!UserLoginInfo.getInstances().getIsAdmin()) {
						err = "无查看员工权限";
						break;
					}
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("IndexPath", "/basic/user/detail");
					intent.putExtra("routerName", "basic_user_detail");
					intent.putExtra("routerPara", "{\"userId\": \""+getIntent().getStringExtra("BillId")+"\"}");
					break;
				case 70:
					if(!BusiUtil.getPermByMenuId(MenuId.tcMenuId,BusiUtil.PERM_VIEW)) {
						err = "无查看员工权限";
						break;
					}
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("IndexPath", "/basic/package/detail");
					intent.putExtra("BusiType", 79);
					intent.putExtra("ActivityId", getIntent().getStringExtra("BillId"));
					break;
				case 9: // 低价销售预警
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("IndexPath", H5Path.LowPriceSaleWarning_List);
					intent.putExtra("routerName", "other_warning_lowpricesalewarninglist");
					break;
				case 10: // 优惠券推送
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("IndexPath", H5Path.Coupon_List);
					break;
				case 18: // 销售趋势
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("routerPara", "{\"IsFromHome\": \"1\",\"BusiDateDefaultTab\": \"今日\"}");
					intent.putExtra("routerPath", H5Path.Sale_Trend_Report);
					intent.putExtra("IndexPath", H5Path.Sale_Trend_Report);
					break;
				case 15: // 经营快报
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("IndexPath", H5Path.BUSI_REPORT_Index);
					intent.putExtra("routerName", "report_state_of_business");
					intent.putExtra("routerPara", "{\"yesterday\": \""+date+"\"}");
					break;
				case 12: // 客户审核
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("IndexPath", "/basic/client/auditlist");
					break;
				case 21: // 购买商品
					if("3".equals(getIntent().getStringExtra("Productversion")))
					{
						intent.putExtra("IsFreeUpdate", true);
					}
					intent.setClass(baseContext, ProductPayActivity.class);
					break;
				case 14:
				case 24:
				case 33:
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("IndexPath", "/basic/client/auditlist");
					break;
				case 32:
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("IndexPath", "/bill/onlinestoreorder/list");
					break;
				case 31:
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("IndexPath", "/bill/sale/list");
					break;
				case 41:
					// BillId and BillType are both required; if either is empty the method returns
					// without starting anything. Each supported BillType maps to a fixed IndexPath
					// and to its own extra name for the id. For example, BillType "9001" sends
					// BusiType 18 with ClientId=BillId.
					String billId = getIntent().getStringExtra("BillId");
					String billType=getIntent().getStringExtra("BillType");
					intent.setAction(WiseActions.H5WebActivity_Action);
					if(!(StringUtil.isStringNotEmpty(billId) && StringUtil.isStringNotEmpty(billType)))
					{
						return;
					}
					else
					{
						if("3".equals(billType))
						{
							intent.putExtra("BusiType", 7);
							intent.putExtra("IndexPath", "/bill/sale/detail");
							intent.putExtra("SaleId", billId);
						}
						else if("31".equals(billType))
						{
							intent.putExtra("BusiType", 17);
							intent.putExtra("IndexPath", "/bill/saleorder/detail");
							intent.putExtra("SaleId",  billId);
						}
						else if("4".equals(billType)) //退货
						{
							intent.putExtra("routerName", "bill_salereturn_detail");
							intent.putExtra("IndexPath", "/bill/salereturn/detail");
							intent.putExtra("routerPara", "{\"returnId\": \""+billId+"\"}");
						}
						else if("9001".equals(billType))   //收款单
						{
							intent.putExtra("IndexPath", "/basic/clientreceive/detail");
							intent.putExtra("BusiType", 18);
							intent.putExtra("ClientId", billId);
						}
						else if("9005".equals(billType))   //付款单
						{
							intent.putExtra("IndexPath", "/basic/supplierrepay/detail");
							intent.putExtra("BusiType", 19);
							intent.putExtra("SupplierId", billId);
						}
						else if("2001".equals(billType))   //商品
						{
							intent.putExtra("routerName", "basic_product_detail");
							intent.putExtra("IndexPath", "/basic/product/detail");
							intent.putExtra("routerPara", "{\"productId\": \""+billId+"\"}");
						}
						else if("20".equals(billType))
						{
							intent.putExtra("BusiType", 77);
							intent.putExtra("IndexPath", "/bill/outstorage/alreadyoutdetail");
							intent.putExtra("IOId", billId);
						}
						else if("1003".equals(billType))
						{
							intent.putExtra("BusiType", 78);
							intent.putExtra("IndexPath", "/basic/clientreceive/billdetailpaylist");
							intent.putExtra("ReceiveId", billId);
						}
					}
					break;
				case 42:
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("IndexPath", "/basic/client/auditlist");
					break;
				case 45:
				case 43: // 安装单
					// Cases 45 and 43 share this body: with install permission they open the
					// install-order detail for BillId, otherwise they toast an error.
					if(BusiUtil.getPermByMenuId(MenuId.installMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", H5Path.Install_Detail);
						intent.putExtra("routerPara", "{\"OrderId\": \"" + getIntent().getStringExtra("BillId") + "\"}");
						intent.putExtra("routerName", "bill_installorder_detail");
					} else {
						err = "无查看安装单权限";
					}
					break;
				case 44: // 安装单列表
					if(BusiUtil.getPermByMenuId(MenuId.installMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("routerPath", H5Path.Install_List);
						intent.putExtra("routerPara", "{\"Type\": \"0\"}");
						intent.putExtra("IndexPath", H5Path.Install_List);
					} else {
						err = "无查看安装单权限";
					}
					break;
				case 47: // 维修单
					if(BusiUtil.getPermByMenuId(MenuId.repairMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", H5Path.Install_Detail);
						intent.putExtra("routerName", "bill_repairorder_detail");
						intent.putExtra("routerPara", "{\"OrderId\": \"" + getIntent().getStringExtra("BillId") + "\"}");
					} else {
						err = "无查看维修单权限";
					}
					break;
				case 46: // 维修单列表
					if(BusiUtil.getPermByMenuId(MenuId.repairMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("routerPath", H5Path.Repair_List);
						intent.putExtra("routerPara", "{\"Type\": \"0\"}");
						intent.putExtra("IndexPath", H5Path.Repair_List);
					} else {
						err = "无查看维修单权限";
					}
					break;
				case 48: // 微信通知: 第一个页签
					if(BusiUtil.getPermByMenuId(MenuId.weChatSubMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/other/wechatSub/index");
						intent.putExtra("routerName", "other_wechatsub_index");
						intent.putExtra("routerPara", "{\"toTabIndex\": \"0\"}");
					} else {
						err = "无微信通知助手权限";
					}
					break;
				case 49: // 微信通知: 第二个页签
					if(BusiUtil.getPermByMenuId(MenuId.weChatSubMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/other/wechatSub/index");
						intent.putExtra("routerName", "other_wechatsub_index");
						intent.putExtra("routerPara", "{\"toTabIndex\": \"1\"}");
					} else {
						err = "无微信通知助手权限";
					}
					break;
				case 50: // 微信通知
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("IndexPath", "/other/wechatSub/index");
					break;
				case 51: // 配送单
					if(BusiUtil.getPermByMenuId(MenuId.deliveryMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/bill/deliveryorder/list");
						intent.putExtra("routerName", "bill_deliveryorder_list");
						intent.putExtra("routerPara", "{\"Type\": \"0\"}");
					} else {
						err = "无查看配送单权限";
					}
					break;
				case 52: // 配送单
					if(BusiUtil.getPermByMenuId(MenuId.deliveryMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/bill/deliveryorder/list");
						intent.putExtra("routerName", "bill_deliveryorder_list");
						intent.putExtra("routerPara", "{\"Type\": \"1\"}");
					} else {
						err = "无查看配送单权限";
					}
					break;
				case 53: // 配送单
					if(BusiUtil.getPermByMenuId(MenuId.deliveryMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/bill/deliveryorder/list");
						intent.putExtra("routerName", "bill_deliveryorder_list");
						intent.putExtra("routerPara", "{\"Type\": \"2\"}");
					} else {
						err = "无查看配送单权限";
					}
					break;
				case 54: // 分销员
					// With permission the inner break ends the case; without it, err is set and
					// the outer break ends it, so both paths leave the switch.
					if(BusiUtil.getPermByMenuId(MenuId.distributionUserManageMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/bill/distributor/list");
						break;
					} else {
						err = "无查看分销员权限";
					}
					break;
				case 55: // 兑换记录
					if(BusiUtil.getPermByMenuId(MenuId.pointsExchangeMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", H5Path.Mall_Points_Index);
						intent.putExtra("routerName", "bill_Integral_main");
						intent.putExtra("routerPara", "{\"Type\": \"1\"}");
					} else {
						err = "无查看兑换记录权限";
					}
					break;
				case 56: // 收款单
					if(BusiUtil.getPermByMenuId(MenuId.receiveMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/basic/clientreceive/receivelist");
					} else {
						err = "无查看收款单权限";
					}
					break;
				case 58: // 费用分摊单
					if(BusiUtil.getPermByMenuId(MenuId.costSharingMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/bill/costsharing/list");
					} else {
						err = "无查看费用分摊单权限";
					}
					break;
				case 59: // 日常收支单
					if(BusiUtil.getPermByMenuId(MenuId.incomeAndPayMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/basic/incomeandpay/list");
					} else {
						err = "无查看日常收支单权限";
					}
					break;
				case 60: // 核销单
					if(BusiUtil.getPermByMenuId(MenuId.clearanceMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", H5Path.Bill_WriteOff_List);
					} else {
						err = "无查看核销单权限";
					}
					break;
				case 61: // 账户转账
					if(BusiUtil.getPermByMenuId(MenuId.accountTranMunuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/basic/transfer/list");
					} else {
						err = "无查看账户转账权限";
					}
					break;
				case 57: // 付款单
					if(BusiUtil.getPermByMenuId(MenuId.payMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/basic/supplierrepay/paylist");
					} else {
						err = "无查看付款单权限";
					}
					break;
				case 62: // 收款单明细
					if(BusiUtil.getPermByMenuId(MenuId.receiveMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/basic/clientreceive/billdetailpaylist");
						intent.putExtra("BusiType", 15);
						intent.putExtra("Id", getIntent().getStringExtra("BillId"));
					} else {
						err = "无查看收款单权限";
					}
					break;
				case 63: // 付款单明细
					if(BusiUtil.getPermByMenuId(MenuId.payMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/basic/supplierrepay/billdetailpaylist");
						intent.putExtra("BusiType", 16);
						intent.putExtra("Id", getIntent().getStringExtra("BillId"));
					} else {
						err = "无查看付款单权限";
					}
					break;
				case 64: // 费用分摊单详情
					if(BusiUtil.getPermByMenuId(MenuId.costSharingMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/bill/costsharing/detail");
						intent.putExtra("BusiType", 62);
						intent.putExtra("Id", getIntent().getStringExtra("BillId"));
					} else {
						err = "无查看费用分摊单权限";
					}
					break;
				case 65: // 日常收支单详情
					if(BusiUtil.getPermByMenuId(MenuId.incomeAndPayMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/basic/incomeandpay/detail");
						intent.putExtra("BusiType", 14);
						intent.putExtra("Id", getIntent().getStringExtra("BillId"));
						break;
					} else {
						err = "无查看日常收支单权限";
					}
					break;
				case 66: // 核销单详情
					if(BusiUtil.getPermByMenuId(MenuId.clearanceMenuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", H5Path.Bill_WriteOff_Detail);
						intent.putExtra("routerName", "bill_writeoff_detail");
						intent.putExtra("routerPara", "{\"busiId\": \"" + getIntent().getStringExtra("BillId") + "\"}");
					} else {
						err = "无查看核销单权限";
					}
					break;
				case 67: // 账户转账详情
					if(BusiUtil.getPermByMenuId(MenuId.accountTranMunuId,BusiUtil.PERM_VIEW)) {
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/basic/transfer/detail");
						intent.putExtra("BusiType", 35);
						intent.putExtra("TranId", getIntent().getStringExtra("BillId"));
					} else {
						err = "无查看账户转账权限";
					}
					break;
				}
				if(StringUtil.isStringNotEmpty(err)) {
					AndroidUtil.showToast(err);
				} else {
					startActivity(intent); // 跳转
				}
			}
			else {
				Intent intent = new Intent();
				LogUtil.d("MainWithFragmentsHouseholdActivity","进入MainWithFragmentsHouseholdActivity分支，path="+path);
				// Marketing type 1 uses Path itself as the intent action.
				if(1 == pushType && StringUtil.isStringNotEmpty(path))//运营推送，以path作为Action跳转
				{
					intent.setAction(path);
					startActivity(intent);
				}
				else if(2 == pushType && StringUtil.isStringNotEmpty(path))
				{

					// 栈顶已是该页面时先关闭
					if (baseAct.activityList != null && baseAct.activityList.get(baseAct.activityList.size() - 1) instanceof H5WebActivity)
					{
						baseAct.activityList.get(baseAct.activityList.size() - 1).finish();
					}

					intent.putExtra("IsMarketingPush",true);
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("IndexPath", path);
					startActivity(intent);
				}
				else if(3==pushType && StringUtil.isStringNotEmpty(path))
				{
					// 栈顶已是该页面时先关闭
					if (baseAct.activityList != null && baseAct.activityList.get(baseAct.activityList.size() - 1) instanceof ProductPayActivity)
					{
						baseAct.activityList.get(baseAct.activityList.size() - 1).finish();
					}

					// 购买
					String url = null;
					// A timestamp parameter is appended, using '&' when Path already contains a
					// '?' and '?' otherwise. For example, ".../pay" becomes ".../pay?version=<ms>"
					// and ".../pay?a=1" becomes ".../pay?a=1&version=<ms>". Because the check is
					// indexOf > 0, a '?' at index 0 is treated as absent.
					if (path.indexOf("?") > 0) {
						url = path + "&version=" + System.currentTimeMillis();
					} else {
						url = path + "?version=" + System.currentTimeMillis();
					}

					intent.setClass(this, ProductPayActivity.class);
					intent.putExtra("Url", url);
					intent.putExtra("IsMarketingPush",true);
					startActivity(intent);
				}
				else if(4==pushType && 3==BusiUtil.getProductType())
				{
					// 栈顶已是该页面时先关闭
					if (baseAct.activityList != null && baseAct.activityList.get(baseAct.activityList.size() - 1) instanceof H5OtherWebActivity)
					{
						baseAct.activityList.get(baseAct.activityList.size() - 1).finish();
					}
					intent.putExtra("IsMarketingPush",true);
					intent.putExtra("IndexPath", "/other/introducepage/detail");
					intent.putExtra("MoudleType", moudleType);
					intent.putExtra("BusiType", 46);
					intent.setClass(this, H5OtherWebActivity.class);
					startActivity(intent);
				}
				else if(5==pushType)
				{
					// 其他业务
					intent.putExtra("IsMarketingPush",true);

					// Marketing type 5 ignores Path for every module except the online-service and
					// WeChat service ones. An unknown MoudleType starts nothing.
					if ("MultipleWarehouse".equals(moudleType))//多仓库管理
					{
						PageUtils.toSetMultiWarehouse();
					}
					else if ("SerialNumber".equals(moudleType))//序列号管理
					{
						PageUtils.toSetProductSN();
					}
					else if ("WriteOff".equals(moudleType))//核销
					{
						PageUtils.toSetHX();
					}
					else if ("AccountPeriod".equals(moudleType))//账期
					{
						PageUtils.toSetZQ();
					}
					else if ("Recommended".equals(moudleType))//邀请好友
					{
						Intent i = new Intent();
						String url = getResources().getString(R.string.invitation_friend_url);
						// When LogUtil.isReal() is true, a fixed activity page address is used;
						// otherwise the invitation_friend_url string resource is used.
						i.putExtra("MainUrl",LogUtil.isReal()? "https://app.example/activity-h5/" :url);
						i.setClass(this, VueCommonActivity.class);
						startActivity(i);
					}
					else if("OnlineService".equals(moudleType))//在线客服
					{
						Intent o = new Intent();
						// An empty Path falls back to the user's online-service URL, which is
						// opened with the VIEW action.
						if(StringUtil.isStringEmpty(path)) {
							o.setData(Uri.parse(UserLoginInfo.getInstances().getOnlineServiceUrl()));
						} else {
							o.setData(Uri.parse(path));
						}
						o.setAction("android.intent.action.VIEW");
						startActivity(o);
					}
					else if("BuyProduct".equals(moudleType))//购买产品
					{
						Intent i = new Intent();
						i.setClass(this, ProductPayActivity.class);
						startActivity(i);
					}
					else if("WXKFService".equals(moudleType))//微信客服
					{
						PageUtils.toOnlineAsk(path);
					}
				}
			}
		}
	}

	/**
	 * Each tab button sets the top-bar background, which is true only for home, then switches
	 * fragments, then applies the status-bar style. The style must come after the switch because
	 * it reads currentFragment. The marketing button opens the deal tab.
	 */
	private void bindBottomBarClicks() {
		bottomBarView = findViewById(R.id.bottom);
		bottomBarView.setMenuClickListener(new MainBottomBarWithFragmentsCommonView.OnBottomButtonClickInterface() {

			@Override
			public void onMainClick() {
				topBarView.setBackground(true);
				showHomeFragment();
				setSystemBarStyle();
			}

			@Override
			public void onMyClick() {
				topBarView.setBackground(false);
				showMyFragment();
				setSystemBarStyle();
			}

			@Override
			public void onManageClick() {
				topBarView.setBackground(false);
				showManageFragment();
				setSystemBarStyle();
			}

			@Override
			public void onMarketingClick() {
				topBarView.setBackground(false);
						showDealFragment();

				setSystemBarStyle();
			}

			@Override
			public void onAnalyseClick() {
				topBarView.setBackground(false);
				showAnalyseFragment();
				setSystemBarStyle();
			}

		});
	}

	/**
	 * The money precision is clamped to at least 2 digits. For example, 4 stays 4, while 1 or 0
	 * becomes 2.
	 */
	private void saveMoneyDecimalDigits(BusinessData d) throws JSONException {
		JSONObject data = d.getData().getJSONObject("Data");
		int decimalDigits = data.getInt("ConfigValue");
		if (decimalDigits >= 2) {
			MoneyDecimalDigits = decimalDigits;
		} else {
			MoneyDecimalDigits = 2;
		}
	}

	/**
	 * 保存活动红点配置
	 */
	private void saveActivityRedDotState(BusinessData msg) throws JSONException {
		// Only the first entry of the nested Data array counts. Its ActivityId plus suffix is
		// compared with the stored id. A new id turns on both the main and slide-menu red dots,
		// while an unchanged id turns off only the main one and leaves the slide-menu flag as it
		// was. The new id is stored in either case.
		JSONObject data = msg.getData();
		if(data.has("Data") && data.get("Data")!=null
				&&!StringUtil.isStringEmpty(data.get("Data").toString())) {
			JSONArray dataJson = data.getJSONObject(BusinessData.PARAM_DATA).getJSONArray("Data");
			if(dataJson!=null && dataJson.length()>0) {
				JSONObject objJson = dataJson.getJSONObject(0);
				String activityId = BusiUtil.getValue(objJson,"ActivityId")+suffix;
				String oldId = BusiUtil.getSharedPreferencesValue(this,"ActivityId"+suffix);
				if(!activityId.equals(oldId)) {
					BusiUtil.setSharedPreferencesValue(this,PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting+suffix,true);
					BusiUtil.setSharedPreferencesValue(this,PARAM_Is_Need_Show_Red_Dot_Main+suffix,true);
				} else {
					BusiUtil.setSharedPreferencesValue(this,PARAM_Is_Need_Show_Red_Dot_Main+suffix,false);
				}
				BusiUtil.setSharedPreferencesValue(this,"ActivityId"+suffix,activityId);

				BusiUtil.getSharedPreferencesValue(this,PARAM_Is_Need_Show_Red_Dot_Main+suffix,false);
				BusiUtil.getSharedPreferencesValue(this,PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting+suffix,false);
			}
		}
	}

	/**
	 * Required by INewFunction; this activity does nothing for either callback.
	 */
	@Override
	public void firstLogin() {}

	@Override
	public void setOnlineStoreDialog() {
	}
}
