/*
 * Hosts the seller app's home screen. A bottom bar swaps among fragments (main, sale, stock,
 * accounting, service) that are created lazily and then reused, and a left slide-out menu moves
 * with touch drags and with timer-driven animations that step its left margin. onCreate runs in a
 * fixed order: one-time SDK setup on first use, local settings and a batch of asynchronous
 * business queries, view and fragment setup, EventBus registration, permission requests, then
 * routing of any pending push notification. Replies to the queries come back through handle(),
 * which matches each by action name and updates fields, shared preferences, the slide menu or the
 * current fragment. Most navigation entries first check account expiry and, for any product type
 * except 3, show the expiry dialog instead of navigating.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bun.miitmdid.core.JLibrary;
import com.fm.openinstall.OpenInstall;
import com.mob.MobSDK;
import com.umeng.commonsdk.UMConfigure;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.PushUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.BackBalanceDialog;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.sale.SaleUndersellingListActivity;
import com.welsavel.qsm.wise.seller.activity.h5.H5OtherWebActivity;
import com.welsavel.qsm.wise.seller.activity.h5.H5Path;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.h5.VueCommonActivity;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.login.SelectRoleActivity;
import com.welsavel.qsm.wise.seller.activity.main.newfunction.INewFunction;
import com.welsavel.qsm.wise.seller.activity.main.newfunction.NewFunctionUtil;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.activity.report.employeesale.EmployeeSaleReportActivity;
import com.welsavel.qsm.wise.seller.activity.setting.config.ConfigActivity;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SalePayBusiness;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;
import com.welsavel.qsm.wise.seller.event.ShowRedDotEvent;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.push.PushSDKUtil;
import com.welsavel.qsm.wise.seller.views.MainBottomBarWithFragmentsView;
import com.welsavel.qsm.wise.seller.views.MainTopBarView;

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
 * Implements OnTouchListener to drive the slide menu through onTouch, and INewFunction, whose
 * callbacks (showNotification, showMobilePay, firstLogin, setOnlineStoreDialog) are overridden
 * further down.
 */
public class MainWithFragmentsActivity extends BaseActivity implements View.OnTouchListener, INewFunction {


	//滑动菜单
	public static final int SNAP_VELOCITY = 400;
	public final static String PARAM_Is_Show_Gift = "IsShowGift";
	public final static String PARAM_Is_Show_Gift_Top = "IsShowGiftTop";
	/**
	 * Preference key prefix, used with the inherited suffix appended. applyActivityList sets it
	 * true when a new activity id arrives, and onSettingClick sets it false again.
	 */
	public static final String PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting = "IsShowedRedDotSlideMenuSetting";
	/**
	 * Used in applyFeedCount as the start of the preference key that holds the last seen feedback
	 * count. String concatenation turns this int into the text "0" followed by suffix.
	 */
	public static final int PARAM_Is_Need_Show_Red_Dot_Help = 0;
	/**
	 * Preference key prefix under which applyFeedCount stores noShowRedIcon, so the help red-dot
	 * decision survives restarts.
	 */
	public static final String PARAM_Is_Need_Show_Red_Dot_help = "IsShowedRedDotHelp";
	/**
	 * Preference key prefix for the red dot on the top-bar logo. applyActivityList writes it, and
	 * opening the menu or the settings page clears it.
	 */
	public static final String PARAM_Is_Need_Show_Red_Dot_Main = "IsShowedRedDotMain";
	/**
	 * Preference key prefix for the invite red dot. No code in this class reads or writes it.
	 */
	public static final String PARAM_Is_Need_Show_Red_Dot_SlideMenu_Invite = "IsShowedRedDotSlideMenuInvite";
	/**
	 * Static, so it is shared by every instance and outlives activity recreation while the process
	 * lives. When empty, updateSobText builds the label from LoginActivity.OnceBalanceTime.
	 * onActivityResult fills it from the account-set picker.
	 */
	public static String curSob = "";
	/**
	 * Static flag read outside this class. It is true when the help red dot should stay hidden,
	 * and applyFeedCount sets it false when the feedback count has grown since the last check.
	 */
	public static boolean noShowRedIcon = true;
	/**
	 * Bound in initSob. updateSobText, onSobClick and onActivityResult all write or read it, so
	 * initSob must run (through initTopBar) before any of them.
	 */
	private TextView curSobValueView = null;
	/**
	 * Both business helpers are built with this activity at field initialization. handle() matches
	 * their replies by action name.
	 */
	private SalePayBusiness salePayBusiness = new SalePayBusiness(this);
	private SaleAndStorageBusiness storageBusiness = new SaleAndStorageBusiness(this);




	/** 主页面左侧菜单 */
	private LinearLayout menuLayout;

	//滑动菜单
	private LinearLayout contentLayout;
	private LinearLayout mainLayout;
	/**
	 * Live layout params of the menu. leftMargin runs from -width (fully hidden) to 0 (fully
	 * shown). Drags, animations and initTopBar all write here and then call setLayoutParams.
	 */
	private LinearLayout.LayoutParams menuParams;
	private LinearLayout.LayoutParams contentParams;

	/**
	 * 屏幕宽度值。
	 */
	private int screenWidth;
	/**
	 * 手指按下时的屏幕坐标。
	 */
	private float downX;
	/**
	 * 手指移动时的屏幕坐标。
	 */
	private float moveX;
	/**
	 * 手指抬起时的屏幕坐标。
	 */
	private float upX;
	/**
	 * 手指抬起时的横向滑动速度。
	 */
	float scrollVelocity;
	/**
	 * 主页面顶部栏
	 */
	private MainTopBarView topBarView;
	/**
	 * 主页面底部栏
	 */
	private MainBottomBarWithFragmentsView bottomBarView;

	/**
	 * Fragment主页面
	 */
	private MainFragment mainFragment;

	/**
	 * Fragment主页面ERP版本
	 */
	private ERPMainFragment erpMainFragment;

	/**
	 * Each tab fragment stays null until its tab is first chosen. It is then kept, so
	 * switchFragment can hide and show it without recreating it.
	 */
	private MainManageSaleFragment manageSaleFragment;

	private MainManageStockFragment manageStockFragment;

	private MainManageAccountingFragment manageAccountingFragment;

	private MainServiceFragment serviceFragment;

	/** 当前的fragment **/
	private MainBaseFragment currentFragment;
	/**
	 * Set to this in onCreate. The search, scan and notice launches go through it.
	 */
	private Context context = null;
	private int tabCount = 3;
	private int requestCode = 1;
	//滑动菜单是否打开
	private boolean isMenuOpen = false;
	/**
	 * Updated from the gift-count reply in handle(). With 0, the coupon menu entry opens online
	 * service instead of the coupon list.
	 */
	private int giftCount = 0;
	/**
	 * Obtained lazily on the first touch event, fed every event, and recycled and nulled on
	 * ACTION_UP or ACTION_CANCEL. The next gesture therefore starts with a fresh tracker.
	 */
	private VelocityTracker velocityTracker;
	//再按一次退出标记
	private boolean isExitPending;
	//菜单滚动时每次改变的leftMargin值
	private int scrollSpeed;
	/**
	 * One listener object shared by all slide-menu entries. onMenuItemClick tells the entries
	 * apart by view id.
	 */
	protected View.OnClickListener menuClickListener = this::onMenuItemClick;
	//添加防抖，快速点击只出一个页面
	private boolean isScanClick = false;
	/**
	 * Passed to the JoyinWiseSensorEventListener in onCreate. A message with what == 10 opens the
	 * home help page unless the help page is already open (IsOpenHelpPage). The no-argument
	 * Handler binds to the looper of the creating thread, the main thread when the activity is
	 * constructed.
	 */
	private Handler shakeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				if (!IsOpenHelpPage) {
					sharkAction();
				}
			}
		}
	};
	/**
	 * Any message clears isExitPending. handleBackPressed posts one 2000 ms after the first back
	 * press, which closes the double-press exit window.
	 */
	Handler exitHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExitPending = false;
		}
	};

	/**
	 * Builds the home screen. The order of the init calls below matters, because later steps use
	 * views and fragments set up by earlier ones.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Runs before the layout and the base class are set up, so the warehouse permission query
		// is already under way when the rest of onCreate starts.
		UserLoginInfo.getInstances().queryUserWarehousePerm();
		CommonBusiness commonBusiness = new CommonBusiness(baseAct);
		commonBusiness.savePageLog("MP100");   //保存使用日志
		// mustLogin and the content view are set before super.onCreate, so the base onCreate
		// already finds the layout inflated and the login requirement set.
		this.mustLogin = true;
		this.setContentView(R.layout.main_with_fragments_activity);
		super.onCreate(savedInstanceState);
		//是否第一次登录app
		boolean isFirstUseSp = BusiUtil.getSharedPreferencesValue(MainWithFragmentsActivity.this, JoyinWiseApplication.AppIsFirstUse_Key, true);
		if (isFirstUseSp) {
			BusiUtil.setSharedPreferencesValue(this, JoyinWiseApplication.AppIsFirstUse_Key, false);
			/**通知组件SDK，弹窗用户隐私协议授权结果。**/
			UMConfigure.submitPolicyGrantResult(baseContext, true);
			// Privacy consent is reported to the Umeng and MobSDK libraries before initUmeng and
			// push initialization run in the same first-use block.
			MobSDK.submitPolicyGrantResult(true, null);
			initUmeng();
			//初始化友盟推送
			PushSDKUtil pushSDKUtil = new PushSDKUtil(MainWithFragmentsActivity.this);
			pushSDKUtil.initPush();

			//oaid
			JLibrary.InitEntry(MainWithFragmentsActivity.this);
			// The device identifier library and OpenInstall are initialized only on first use.
			// Later launches skip this block entirely.
			OpenInstall.init(MainWithFragmentsActivity.this);
		}
		context = this;
		// 重力感应器
		sensorEventListener = new JoyinWiseSensorEventListener(shakeHandler);
		// initData starts asynchronous queries, and initViews binds the top bar, slide menu and
		// bottom bar. initFragment then needs the fragment container, and initTopBarListeners
		// needs topBarView from initTopBar. Replies can land in handle() only after this thread
		// returns, by which time currentFragment is set.
		initData();
		initViews();
		initFragment();
		initTopBarListeners();
		// Paired with unregister in onDestroy. The subscriber is sticky, so the most recent
		// ShowRedDotEvent is delivered even if it was posted before this registration.
		EventBus.getDefault().register(this);
		initForH5WebView();
		toPageByPageType();

		// 增加sdcard读写权限、电话信息读写权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Requests storage and phone-state together with request code 200 when either is
			// missing. onScanClick reuses code 200 for camera plus storage.
			if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED || this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {
				this.requestPermissions(
						new String[] {
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_PHONE_STATE
						}, 200);
			}
		}
		// Runs after all setup, so any push target activity opens on top of a fully built home
		// screen.
		handlePushJump();

		// Admin users with cloud service see the cloud tip dialog when
		// getIsFirstLogin_ForCloudServer is true. The expiry check below runs separately, so both
		// dialogs can appear.
		if(UserLoginInfo.getInstances().getIsAdmin() && UserLoginInfo.getInstances().getIsOpenCloudServer()){
			if(UserLoginInfo.getInstances().getIsFirstLogin_ForCloudServer()){
				NewFunctionUtil.showCloudServerTipDialog(MainWithFragmentsActivity.this,true);
			}
		}

		//判断云服务是否过期
		if(UserLoginInfo.getInstances().getIsOpenCloudServer()){
			// Expiry is checked only when cloud service is enabled. An expired service shows the
			// renew-or-contact dialog on every creation of this activity.
			if(UserLoginInfo.getInstances().getCloudServerIsExpire()){
				showCloudServerExpiredDialog();
			}
		}

	}

	/**
	 * Reads the app key and message secret from manifest meta-data and passes them, with the
	 * channel name, to UMConfigure.init as a phone device.
	 */
	private void initUmeng() {
		ApplicationInfo appInfo = null;
		try {
			appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String umeng_appKey = appInfo.metaData.getString("UMENG_APPKEY");
		String umeng_messageSecret = appInfo.metaData.getString("UMENG_MESSAGE_SECRET");
		UMConfigure.init(this, umeng_appKey, AndroidUtil.getChannelName(this), UMConfigure.DEVICE_TYPE_PHONE, umeng_messageSecret);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		loadLocalSettings();
		queryInitData();
	}

	/**
	 * 根据推送信息跳转到对应页面
	 */
	private void handlePushJump() {
		// Logs the push fields and the launch intent's BillId and BillType before dispatch, to
		// trace which branch a notification takes.
		LogUtil.d("UmengPushMessageHandler", "PushType="+ PushUtil.PushType+"IsMarketingPush=" + PushUtil.IsMarketingPush+"MoudleType=" + PushUtil.MoudleType+
				"Path=" + PushUtil.Path+"BillId="+getIntent().getStringExtra("BillId")+"BillType="+getIntent().getStringExtra("BillType"));
		// The PushUtil statics are copied into locals before PushUtil.clear(), so the dispatch
		// below keeps working from these values after the shared fields are reset.
		int pushType = PushUtil.PushType;
		String path = PushUtil.Path;
		String moudleType = PushUtil.MoudleType;
		boolean isMarketingPush = PushUtil.IsMarketingPush;
		String yesterday = PushUtil.yesterday;
		// pushType 0 means no pending push, and the method does nothing.
		if (pushType != 0) {
			PushUtil.clear();
			// For non-marketing pushes, pushType is a business message code. It picks an H5 path,
			// router name or native activity, and every chosen intent carries PushType to the
			// target.
			if (!isMarketingPush) {
				Intent intent = new Intent();
				intent.putExtra("PushType", pushType);
				switch (pushType) {
					case 1://待出库
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/bill/outstorage/list");
						break;
					case 2://待入库
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/bill/instorage/list");
						break;
					case 3:// 销售单
						intent.setAction(WiseActions.H5WebActivity_Action);
						// With IsOpenIO at 0 the sale list opens. Otherwise the outstorage list
						// opens with a router name and an isSendPush flag.
						if (BaseActivity.IsOpenIO == 0) {
							intent.putExtra("IndexPath", "/bill/saleV1/list");// 未开启IO版
						} else {
							intent.putExtra("routerName", "bill_outstorage_list");
							intent.putExtra("routerPara", "{\"isSendPush\": \"1\"}");
							intent.putExtra("IndexPath", "/bill/outstorage/list");

						}
						break;
					case 4:// 销售订单
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("BusiType", 24);
						intent.putExtra("IndexPath", "/bill/saleorder/list");
						break;
					case 5://采购单
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("BusiType", 24);
						intent.putExtra("IndexPath", "/bill/buyorder/list");
						break;
					case 6:// 销售订单
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/bill/saleorder/list");
						intent.putExtra("routerName", "bill_saleorder_list");
						intent.putExtra("routerPara", "{\"saleOrderType\": \"2\"}");
						break;
					case 9://特价审核列表
						intent.setClass(BaseActivity.baseContext, SaleUndersellingListActivity.class);
						break;
					case 12://待审核客户
					// Codes 12, 14, 24, 33 and 42 all fall through to the same client audit list.
					case 14:
					case 24:
					case 33:
					case 42:
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/basic/client/auditlist");
						break;
					case 15://老板看板 -营业额
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", H5Path.BUSI_REPORT_Index);
						intent.putExtra("routerName", "report_state_of_business");
						// The push's yesterday value is pasted into routerPara JSON by
						// concatenation. For example, yesterday "1" gives {"yesterday": "1"}.
						intent.putExtra("routerPara", "{\"yesterday\": \"" + yesterday + "\"}");
						break;
					case 18://销售趋势
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("routerPara", "{\"IsFromHome\": \"1\",\"BusiDateDefaultTab\": \"今日\"}");
						intent.putExtra("routerPath", H5Path.Sale_Trend_Report);
						intent.putExtra("IndexPath", H5Path.Sale_Trend_Report);
						break;
					case 21:
						// Only a Productversion extra of exactly "3" adds IsFreeUpdate to the
						// payment page.
						if ("3".equals(getIntent().getStringExtra("Productversion"))) {
							intent.putExtra("IsFreeUpdate", true);
						}
						intent.setClass(BaseActivity.baseContext, ProductPayActivity.class);
						break;
					case 31:
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/bill/saleV1/list");
						break;
					case 32://待发货
						intent.setAction(WiseActions.H5WebActivity_Action);
						intent.putExtra("IndexPath", "/bill/onlinestoreorder/list");
						break;
					case 41:
						// BillId and BillType come from the launch intent, not PushUtil. If either
						// is empty the method returns before startActivity, so no page opens. A
						// BillType not listed below starts the intent with only the action and
						// PushType.
						String billId = getIntent().getStringExtra("BillId");
						String billType = getIntent().getStringExtra("BillType");
						intent.setAction(WiseActions.H5WebActivity_Action);
						if (!StringUtil.isStringNotEmpty(billId) || !StringUtil.isStringNotEmpty(billType)) {
							return;
						}
						if ("3".equals(billType)) {//消息盒子 -> 销售单
							intent.putExtra("BusiType", 7);
							intent.putExtra("IndexPath", "/bill/sale/detail");
							intent.putExtra("SaleId", billId);
						} else if ("31".equals(billType)) {//消息盒子 -> 销售预订单
							intent.putExtra("BusiType", 17);
							intent.putExtra("IndexPath", "/bill/saleorder/detail");
							intent.putExtra("SaleId", billId);
						} else if ("4".equals(billType)) {//消息盒子 -> 销售退货单
							intent.putExtra("routerName", "bill_salereturn_detail");
							intent.putExtra("IndexPath", "/bill/salereturn/detail");
							intent.putExtra("routerPara", "{\"returnId\": \"" + billId + "\"}");
						} else if ("9001".equals(billType)) {//消息盒子 -> 联系人公开资料变更提醒
							intent.putExtra("IndexPath", "/basic/clientreceive/detail");
							intent.putExtra("BusiType", 18);
							intent.putExtra("ClientId", billId);
						} else if("2001".equals(billType)){//消息盒子 -> 商品详情
							intent.putExtra("IndexPath", "/basic/product/shareproductdetail");
							intent.putExtra("BusiType", 45);
							intent.putExtra("ProductId", billId);
						}

						break;
					default:
						break;
				}
				startActivity(intent);
			} else {
				// Marketing pushes give pushType a different meaning: 1 is an action path, 2 a web
				// page, 3 the payment page, 4 an introduce page (only for product type 3), and 5 a
				// module keyword in moudleType.
				Intent intent = new Intent();
				LogUtil.d("UmengPushMessageHandler", "进入MainWithFragmentsActivity分支，path=" + path);
				if (1 == pushType && StringUtil.isStringNotEmpty(path)) {//直接打开某个功能模块，跳转到指定页面
					intent.setAction(path);
					startActivity(intent);
				} else if (2 == pushType && StringUtil.isStringNotEmpty(path)) {//打开某个网站
					// If the top of activityList is already an H5WebActivity, it is finished, so
					// the new page replaces it instead of stacking a second one.
					if (BaseActivity.activityList != null && BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
						BaseActivity.activityList.get(BaseActivity.activityList.size() - 1).finish();
					}
					intent.putExtra("IsMarketingPush", true);
					intent.setAction(WiseActions.H5WebActivity_Action);
					intent.putExtra("IndexPath", path);
					startActivity(intent);
				} else if (3 == pushType && StringUtil.isStringNotEmpty(path)) {//打开支付页面
					if (BaseActivity.activityList != null && BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof ProductPayActivity) {
						BaseActivity.activityList.get(BaseActivity.activityList.size() - 1).finish();
					}
					// Appends version equal to the current millis so each launch gets a distinct
					// URL. "pay" becomes "pay?version=<millis>" and "pay?a=1" becomes
					// "pay?a=1&version=<millis>".
					if (path.indexOf("?") > 0) {
						path += "&version=" + System.currentTimeMillis();
					} else {
						path += "?version=" + System.currentTimeMillis();
					}
					intent.setClass(this, ProductPayActivity.class);
					intent.putExtra("Url", path);
					intent.putExtra("IsMarketingPush", true);
					startActivity(intent);
				} else if (4 == pushType && 3 == BusiUtil.getProductType()) {
					if (BaseActivity.activityList != null && BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
						BaseActivity.activityList.get(BaseActivity.activityList.size() - 1).finish();
					}
					intent.putExtra("IsMarketingPush", true);
					intent.putExtra("IndexPath", "/other/introducepage/detail");
					intent.putExtra("MoudleType", moudleType);
					intent.putExtra("BusiType", 46);
					intent.setClass(this, H5OtherWebActivity.class);
					startActivity(intent);
				} else if (5 == pushType) {
					intent.putExtra("IsMarketingPush", true);
					// The module keyword selects a configuration page, the invite page, online
					// service, product purchase or online ask. Unknown keywords do nothing.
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
						String invitationFriendUrl = this.getResources().getString(R.string.invitation_friend_url);
						// LogUtil.isReal() picks between a fixed address and the
						// invitation_friend_url string resource. The same choice is made in
						// onInviteFriendClick.
						String url = LogUtil.isReal() ? "https://app-host.example/activity-h5/" : invitationFriendUrl;
						intent2.putExtra("MainUrl", url);
						intent2.setClass(this, VueCommonActivity.class);
						startActivity(intent2);
					} else if ("OnlineService".equals(moudleType)) {
						Intent intent2 = new Intent();
						// With an empty path the user's online service URL is opened instead.
						// Either address goes out as ACTION_VIEW to whatever app handles it.
						if(StringUtil.isStringEmpty(path)){
							intent2.setData(Uri.parse(UserLoginInfo.getInstances().getOnlineServiceUrl()));
						}else{
							intent2.setData(Uri.parse(path));
						}
						intent2.setAction(Intent.ACTION_VIEW);
						startActivity(intent2);
					} else if ("BuyProduct".equals(moudleType)) {
						Intent intent2 = new Intent();
						intent2.setClass(this, ProductPayActivity.class);
						startActivity(intent2);
					} else if ("WXKFService".equals(moudleType)) {
						PageUtils.toOnlineAsk(path);
					}
				}
			}
		}
	}

	/**
	 * Fires the start-up queries. Most replies return through handle() by action name, but the ERP
	 * requests use their own lambdas. All calls share one try, so a JSONException while building
	 * any request skips every request after it.
	 */
	private void queryInitData() {
		try {
			//获取结束日期(Login不判断登录结果)
			salePayBusiness.getPayEndDate(JoyinWiseApplication.sale_pay_url);
			//查询SN是否开启
			storageBusiness.querySnIsOpen();
			//查询参数：小数点保留
			storageBusiness.queryDecimalNum();
			//查询是否有赠品
			queryHasGift();
			//计算过期天数
			Date nowData = new Date();
			Date deadLineDate = DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getDeadLineDate());
			DateUtil.daysBetween(nowData,deadLineDate);
			//查询赠品券
			saleAndstorageBusiness.queryGiftCount();
			//获取标签打印设置
			storageBusiness.getSettingByUserIdAndType("15");
			//查询是否开启标准io
			queryIOState();
			SettingBusiness settingBusiness = new SettingBusiness(this);
			//查询活动
			String versionName = AndroidUtil.getAppVersionName(this);
			settingBusiness.getActivityListData(versionName);
			settingBusiness.getHomeAd(versionName);
			storageBusiness.querySaleForMain();
			// Stores the login branch id in a static of the employee sale report so that screen
			// starts on the current branch.
			EmployeeSaleReportActivity.latestBranchId = UserLoginInfo.getInstances().getBranchId();
			//ERP：查询支付方式、仓库设置以及店铺分享链接
			if(51 == BusiUtil.getProductType()){
				JSONObject paramsPayWayJsonObject = new JSONObject();
				AsyncRequestUtil.getInstance().request(
						json -> parsePayWaySetting(json),
						error -> onOrderConfigError(error),
						paramsPayWayJsonObject,
						"User/OrderPlusConfig/QueryOrderPlusConfigIsSetPayTypeAndWarehouse");
				JSONObject paramsJsonObject = new JSONObject();
				// Type 4 asks the server for the shop share short URL that saveOrderShareUrl
				// stores.
				paramsJsonObject.put("Type",4);
				AsyncRequestUtil.getInstance().request(
						json -> saveOrderShareUrl(json),
						error -> onShareUrlError(error),
						paramsJsonObject,
						"User/Product/GetShareShortUrl");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Empty error callback. A failed config request leaves BaseActivity.isSetPayWay and
	 * isSetWarehouse at whatever they held before.
	 */
	private static void onOrderConfigError(JSONObject error) throws JSONException {
	}

	/**
	 * Copies Data.IsSetPayType and Data.IsSetWarehouse into BaseActivity statics. A missing Data
	 * object or key throws JSONException out of the callback before either assignment completes.
	 */
	private static void parsePayWaySetting(JSONObject response) throws JSONException {
		BaseActivity.isSetPayWay = response.getJSONObject("Data").getInt("IsSetPayType");
		BaseActivity.isSetWarehouse = response.getJSONObject("Data").getInt("IsSetWarehouse");
	}

	/**
	 * Empty error callback. A failed share-URL request leaves the stored order share URL
	 * unchanged.
	 */
	private static void onShareUrlError(JSONObject error) throws JSONException {
	}

	/**
	 * Stores Data.ShortUrl on the shared UserLoginInfo, where other screens can read it.
	 */
	private static void saveOrderShareUrl(JSONObject response) throws JSONException {
		UserLoginInfo.getInstances().setOrderShopShareUrl(response.getJSONObject("Data").getString("ShortUrl"));
	}

	/**
	 * Loads display flags from the app preferences file, with the inherited suffix appended to
	 * each key. A missing Wi-Fi key resets isJustWifi to false, while a missing hide-picture key
	 * leaves isHidePicture untouched. payEndState defaults to 1.
	 */
	private void loadLocalSettings() {
		SharedPreferences settingfile = getSharedPreferences(
				APPConstants.SharedPreferences_URL, 0);
		// 是否仅在WiFi下加载图片
		if (settingfile.contains("IsJustWifiLoadPicture" + suffix)) {
			isJustWifi = settingfile.getBoolean("IsJustWifiLoadPicture" + suffix, false);
		} else {
			isJustWifi = false;
		}

		// 是否隐藏商品图片:true=隐藏，false=不隐藏(默认false)
		if (settingfile.contains("IsHideListProductPicture" + suffix)) {
			isHidePicture = settingfile.getBoolean(
					"IsHideListProductPicture" + suffix,
					false);
		}
		payEndState = BusiUtil.getSharedPreferencesValue(this,UserLoginInfo.getInstances().getSobId()+"PayEndStatus",1);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		initTopBar();
		initBottomBar();
	}

	/**
	 * The callback names do not match the pages they open: goods opens sale, account opens stock,
	 * custom opens accounting, and analyse opens service.
	 */
	private void initBottomBar() {
		bottomBarView = (MainBottomBarWithFragmentsView) findViewById(R.id.bottom);
		bottomBarView.setMenuClickListener(new MainBottomBarWithFragmentsView.OnBottomButtonClickInterface() {
			@Override
			public void onMainClick() {
				showMainPage();
			}

			@Override
			public void onMainManageGoodsClick() {
				showManageSalePage();
			}

			@Override
			public void onMainManageAccountClick() {
				showManageStockPage();
			}


			@Override
			public void onMainManageCustomClick() {
				showManageAccountingPage();
			}

			@Override
			public void onMainAnalyseClick() {
				showServicePage();
			}
		});
	}




	/**
	 * Builds the expiry dialog from the stored deadline date. The positive button opens
	 * ProductPayActivity and the later button opens DeadLineActivity, so both choices leave the
	 * home screen.
	 */
	private void showDeadLineDialog(){
		String deadLineDate = UserLoginInfo.getInstances().getDeadLineDate();
		String title = "账号已到期";
		String remind = "你的账户已于\"" + deadLineDate + "\" 到期，请先购买！";
		String positiveBtnText = "立即购买";
		// Paid accounts get renew wording and a renew button. Unpaid accounts are told to buy.
		if (UserLoginInfo.getInstances().getIsPay()) {
			remind = "你的账户已于\"" + deadLineDate + "\" 到期，请先续费！";
			positiveBtnText = "立即续费";
		}
		baseAct.confirm(title, remind, positiveBtnText, "稍后", (dialog, which) -> {

					startActivity(new Intent(BaseActivity.baseContext, ProductPayActivity.class));
				},
				(dialog1, which1) -> {
					startActivity(new Intent(BaseActivity.baseContext, DeadLineActivity.class));
				});
	}

	/**
	 * Shows the cloud-service expiry notice with the end date and the 180-day data retention text.
	 * Renew goes to the cloud purchase page and the other button to online ask.
	 */
	private void showCloudServerExpiredDialog(){
		String title = "云服务已到期";
		String positiveBtnText = "立即续费";
		String cancelBtnText = "联系客服";
		String remind = "你的云服务已于" + UserLoginInfo.getInstances().getCloudServerEndDate() +"到期，暂无法继续开单，系统将保留你的数据" +
				"180天，到期" +
				"180天后所有数据将被清除且无法恢复，建议续费继续使用。";
		baseAct.confirm(title, remind, positiveBtnText, cancelBtnText, (dialog, which) -> {
					PageUtils.toBuyCloudServer();
				},
				(dialog1, which1) -> {
					PageUtils.toOnlineAsk();
				},
				true);
	}

	/**
	 * Handles the slide-menu entries by view id. Base data and settings open only when the account
	 * is not expired, or when the product type is 3.
	 */
	private void onMenuItemClick(View v) {
		int vId = v.getId();
		if (vId == R.id.main_sliding_menu_base_data) {
			if(3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsDeadLine()){
				showDeadLineDialog();
			}else {
				ARouter.getInstance().build("/basedata/main").navigation();
			}

		} else if (vId == R.id.main_sliding_menu_account) {
			Intent accIntent = new Intent();
			accIntent.setAction(WiseActions.AccountInfo_Action);
			baseContext.startActivity(accIntent);

		} else if (vId == R.id.main_sliding_menu_setting) {
			if(3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsDeadLine()){
				showDeadLineDialog();
			}else{
				Intent intent = new Intent();
				intent.setAction(WiseActions.settingActivity_Action);
				baseContext.startActivity(intent);
			}

		} else if (vId == R.id.main_sliding_menu_service) {
			Intent intent = new Intent();
			intent.setAction(WiseActions.about_Action);
			baseContext.startActivity(intent);

		} else if (vId == R.id.ll_buy) {
			CommonBusiness business = new CommonBusiness(baseAct);
			business.savePageLog("MB10002");   //保存使用日志
			// When a home ad was loaded, the ad page opens with ContactId, UserId and GetSource=3
			// appended. "&" is used if the URL already has a "?", otherwise "?". The additions are
			// written back into the adUrl field.
			if(StringUtil.isStringNotEmpty(adUrl)){
				Intent intent = new Intent();
				intent.setClass(baseContext,AdActivity.class);
				if (adUrl.indexOf("?") > -1) {
					adUrl += "&";
				} else {
					adUrl += "?";
				}
				adUrl += "ContactId=" + UserLoginInfo.getInstances().getContactId() +
						"&UserId=" + UserLoginInfo.getInstances().getUserId() +
						"&GetSource=" + 3;    //GetSource 在哪个页面点击的广告
				intent.putExtra("AdUrl", adUrl);
				baseContext.startActivity(intent);
			}else{
				// LoginActivity.login_flag marks a demo account, which may not pay and gets a
				// toast instead. For product type 3 the payment page opens in free-update mode.
				if (!LoginActivity.login_flag) {
					Intent intent = new Intent();
					intent.setClass(baseContext, ProductPayActivity.class);
					if (3 == BusiUtil.getProductType()) {
						intent.putExtra("IsFreeUpdate", true);
						intent.putExtra("IsShow", true);
					}
					startActivity(intent);
				} else {
					Toast.makeText(baseAct, "当前为演示帐号，不能缴费", Toast.LENGTH_SHORT).show();
				}
			}

		}else if(vId == R.id.main_sliding_ll_version) {
			//			点击升级、查看更多
			CommonBusiness business = new CommonBusiness(baseAct);
			business.savePageLog("MP101");   //保存使用日志
			Intent intent = new Intent(baseAct, H5WebActivity.class);
			// The trade flags are checked in a fixed order: quick sale, clothing, household,
			// hardware. The first flag set decides the upgradeProduct value (7, 8, 9 or 10). With
			// none set, the generic upgrade list opens.
			if (UserLoginInfo.getInstances().getIsOpenQuickSale()) {
				intent.putExtra("routerName", "other_productintroduce_detail");// 快消版
				intent.putExtra("IndexPath", H5Path.UPDATE_PRODUCT_DETAIL);
				intent.putExtra("routerPara","{\"upgradeProduct\": \"7\"}");
			}else if (UserLoginInfo.getInstances().getIsOpenClothing()) {
				intent.putExtra("routerName", "other_productintroduce_detail");// 服装版
				intent.putExtra("IndexPath", H5Path.UPDATE_PRODUCT_DETAIL);
				intent.putExtra("routerPara","{\"upgradeProduct\": \"8\"}");
			}else if(UserLoginInfo.getInstances().getIsOpenHousehold()){
				intent.putExtra("routerName", "other_productintroduce_detail");// 家电数码版
				intent.putExtra("IndexPath", H5Path.UPDATE_PRODUCT_DETAIL);
				intent.putExtra("routerPara","{\"upgradeProduct\": \"9\"}");
			}else if(UserLoginInfo.getInstances().getIsOpenHardware()){
				intent.putExtra("routerName", "other_productintroduce_detail");// 五金建材版
				intent.putExtra("IndexPath", H5Path.UPDATE_PRODUCT_DETAIL);
				intent.putExtra("routerPara","{\"upgradeProduct\": \"10\"}");
			}else{
				intent.putExtra("IndexPath", H5Path.UPDATE_PRODUCT_LIST);
			}

			startActivity(intent);
		} else if (vId == R.id.iv_close) {//关闭菜单
			animateMenuClose();
		} else if(vId == R.id.main_sliding_menu_service_right_icon){
			PageUtils.toOnlineAsk();
		}else if(vId == R.id.main_sliding_menu_coupon){
			// With no coupons (giftCount 0) this entry leads to online ask. Otherwise it opens the
			// H5 coupon list.
			if(0 == giftCount){
				PageUtils.toOnlineAsk();
			}else{
				Intent intent = new Intent();
				intent.setClass(this, H5WebActivity.class);
				intent.putExtra("IndexPath",H5Path.Coupon_List);
				startActivity(intent);
			}
		}
	}

	/***
	 * 初始化页面顶部栏及侧滑菜单的控件信息
	 */
	private void initTopBar() {
		// Fills the top bar and the whole slide menu (labels, visibility, listeners) from login
		// info and product type, then sizes the menu so it starts hidden off the left edge.
		topBarView = (MainTopBarView) findViewById(R.id.top);
		topBarView.setSlideMenuOnClickListener(view -> onSlideMenuClick(view));

		// Admins on any product type except 3 see the settings summary, with the shop settings
		// item added for type 51. Other users see the print item only if they hold the
		// print-setting permission, otherwise empty text.
		if (UserLoginInfo.getInstances().getIsAdmin() && 3 != BusiUtil.getProductType()) {//管理员、非免费版显示打印设置
			if (51 == BusiUtil.getProductType()) {//ERP
				((TextView) findViewById(R.id.tv_set_tip)).setText("网店设置 | 功能设置 | 打印设置");
			} else {
				((TextView) findViewById(R.id.tv_set_tip)).setText("功能设置 | 打印设置");
			}
		} else {
			if (BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) {
				((TextView) findViewById(R.id.tv_set_tip)).setText("打印设置");
			} else {
				((TextView) findViewById(R.id.tv_set_tip)).setText("");
			}
		}

		if (51 == BusiUtil.getProductType()) {
			topBarView.findViewById(R.id.rl_top).setBackgroundColor(getResources().getColor(R.color.order_home_top_bg));
		} else {
			topBarView.findViewById(R.id.rl_top).setBackgroundColor(getResources().getColor(R.color.main_bg_1));
		}

		// Only a demo login on product type 3 gets the free-use tip text.
		if (3 == BusiUtil.getProductType() && BaseActivity.login_flag) {//演示帐号--全功能免费使用
			((TextView) findViewById(R.id.tv_product_free_tip)).setText("全功能免费使用");
		}

		// Builds the version label. Type 1 and type 51 name the trade edition. Type 1 with no
		// trade flag is basic or professional, and basic drops the warehouse item from introduce.
		// Type 3 is free. For example, professional becomes "当前版本：专业版 V" plus the version name.
		String productName = "当前版本：";
		String introduce = "仓库 | 结算账户 | 员工";
		if (1 == BusiUtil.getProductType()) {

			if (UserLoginInfo.getInstances().getIsOpenQuickSale()) {
				productName = "当前版本：" + "快消版";
			} else if (UserLoginInfo.getInstances().getIsOpenClothing()) {
				productName = "当前版本：" + "服装版";
			}else if(UserLoginInfo.getInstances().getIsOpenHousehold()){
				productName = "当前版本：" + "家电数码版";
			}else if(UserLoginInfo.getInstances().getIsOpenHardware()){
				productName = "当前版本：" + "五金建材版";
			}else {
				if (UserLoginInfo.getInstances().getIsBasicVersion()) {//基础版，无仓库功能
					productName = "当前版本：" + "基础版";
					introduce = "结算账户 | 员工";
				} else {
					productName = "当前版本：" + "专业版";
				}
			}
			((TextView) findViewById(R.id.tv_product_intraduce)).setText(introduce);
		} else if (3 == BusiUtil.getProductType()) {
			productName = "当前版本：免费版";
			introduce = "结算账户 | 员工";
			((TextView) findViewById(R.id.tv_product_intraduce)).setText(introduce);
		} else if (51 == BusiUtil.getProductType()) {

			if (UserLoginInfo.getInstances().getIsOpenQuickSale()) {
				productName = "当前版本：" + "快消版";
			} else if (UserLoginInfo.getInstances().getIsOpenClothing()) {
				productName = "当前版本：" + "服装版";
			}else if(UserLoginInfo.getInstances().getIsOpenHousehold()){
				productName = "当前版本：" + "家电数码版";
			}else if(UserLoginInfo.getInstances().getIsOpenHardware()){
				productName = "当前版本：" + "五金建材版";
			}else {
				productName = "当前版本：" + "ERP";
			}

			((TextView) findViewById(R.id.tv_product_intraduce)).setText(introduce);
		}
		((TextView) findViewById(R.id.tv_sliding_product_name)).setText(productName + " V" + AndroidUtil.getAppVersionName(context));

		// Only admins see the product introduce line.
		if(!UserLoginInfo.getInstances().getIsAdmin()){
			findViewById(R.id.tv_product_intraduce).setVisibility(View.GONE);
		}
		findViewById(R.id.iv_close).setOnClickListener(menuClickListener);
		findViewById(R.id.main_sliding_menu_account).setOnClickListener(menuClickListener);
		findViewById(R.id.main_sliding_menu_setting).setOnClickListener(menuClickListener);
		findViewById(R.id.main_sliding_menu_service).setOnClickListener(menuClickListener);
		findViewById(R.id.main_sliding_menu_service_right_icon).setOnClickListener(menuClickListener);

		// The buy entry appears and gets a listener only for non-demo users on a product type
		// other than 3 who are not DZ channel clients. Otherwise it keeps its layout visibility.
		if (!BaseActivity.login_flag && 3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsDZChannelClient()) {
			findViewById(R.id.ll_buy).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_buy).setOnClickListener(menuClickListener);
		}

		// The coupon entry is clickable for non-ERP, non-basic, non-DZ-channel users, and always
		// for product type 3. In every other case it is hidden.
		if((51 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion() && !UserLoginInfo.getInstances().getIsDZChannelClient()) || 3 == BusiUtil.getProductType()){
			findViewById(R.id.main_sliding_menu_coupon).setOnClickListener(menuClickListener);
		}else{
			findViewById(R.id.main_sliding_menu_coupon).setVisibility(View.GONE);
		}

		// Base data is shown when the user may view either the account menu or the init menu.
		if (BusiUtil.getPermByMenuId(MenuId.accountMenuId, BusiUtil.PERM_VIEW) || BusiUtil.getPermByMenuId(MenuId.initMenuId, BusiUtil.PERM_VIEW)) {
			findViewById(R.id.main_sliding_menu_base_data).setVisibility(View.VISIBLE);
			findViewById(R.id.main_sliding_menu_base_data).setOnClickListener(menuClickListener);
		} else {
			findViewById(R.id.main_sliding_menu_base_data).setVisibility(View.GONE);
		}
		//		APP升级
		if (51 == BusiUtil.getProductType() && (UserLoginInfo.getInstances().getIsOpenQuickSale() ||
				UserLoginInfo.getInstances().getIsOpenHardware() ||
				UserLoginInfo.getInstances().getIsOpenHousehold() ||
				UserLoginInfo.getInstances().getIsOpenClothing())) {
			// Type 51 with any trade edition hides the version icon. Otherwise, product type 3 or
			// a non-DZ-channel user gets the "升级" label and a listener. The remaining users get
			// neither.
			findViewById(R.id.main_sliding_ll_version_icon).setVisibility(View.INVISIBLE);
		} else if(3 == BusiUtil.getProductType() || !UserLoginInfo.getInstances().getIsDZChannelClient()){
			((TextView) findViewById(R.id.tv_update_tip)).setText("升级");
			findViewById(R.id.main_sliding_ll_version).setOnClickListener(menuClickListener);
		}
		if(UserLoginInfo.getInstances().getIsOpenCloudServer()){
			findViewById(R.id.tv_cloud_server_text).setVisibility(View.VISIBLE);
		}

		// The screen width sets the menu width and the content width, and is the basis for the
		// half-width snap threshold.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		menuLayout = (LinearLayout) findViewById(R.id.main_menu);
		contentLayout = (LinearLayout) findViewById(R.id.main_content);
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);

		menuParams = (LinearLayout.LayoutParams) menuLayout.getLayoutParams();
		contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
		// 菜单页宽度为窗口宽度，初始时移出屏幕左侧
		menuParams.width = screenWidth - 0;
		// The menu is as wide as the screen and sits fully off the left edge. A 1080 px screen
		// gives width 1080 and leftMargin -1080.
		menuParams.leftMargin = 0 - menuParams.width;
		contentParams.width = screenWidth;
		contentParams.leftMargin = 0;

		menuLayout.setLayoutParams(menuParams);
		contentLayout.setLayoutParams(contentParams);
		//是否显示设置红点
		boolean isShow = BusiUtil.getSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting + suffix, false);

		//是否显示主页logo红点
		isShow = BusiUtil.getSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_Main + suffix, false);
		topBarView.setRedDotVisibility(isShow);

		// In a demo login the account-set row is hidden and quick sign is shown. Role switching is
		// added for product types other than 3 and 51.
		if(BaseActivity.login_flag){
			findViewById(R.id.ll_cur_sob).setVisibility(View.GONE);
			findViewById(R.id.quick_sign_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.quick_sign_btn).setOnClickListener(view -> onQuickSignClick(view));
			//切换角色
			if (BusiUtil.getProductType() != 3 && BusiUtil.getProductType() != 51) {
				findViewById(R.id.ll_change_role).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_change_role)).setText("当前：" + BaseActivity.roleName);
				findViewById(R.id.ll_change_role).setOnClickListener(view -> onChangeRoleClick(view));
			}
		}


		// This replaces the menuClickListener set on the same view earlier in this method, so taps
		// on settings run onSettingClick and not onMenuItemClick.
		findViewById(R.id.main_sliding_menu_setting).setOnClickListener(view -> onSettingClick(view));
		String username = UserLoginInfo.getInstances().getUserName();
		// For product type 2 the branch name is appended in brackets to the user name.
		if (2 == BusiUtil.getProductType()) {
			username = username + "(" + UserLoginInfo.getInstances().getBranchName() + ")";
		}
		((TextView) findViewById(R.id.sliding_username)).setText(username);
		((TextView) findViewById(R.id.tv_contactName)).setText(UserLoginInfo.getInstances().getContactName());
		((TextView) topBarView.findViewById(R.id.top_contact_name)).setText(UserLoginInfo.getInstances().getContactName());

		//		账套显示
		if (BaseActivity.login_flag) {
			findViewById(R.id.ll_cur_sob).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_cur_sob).setVisibility(View.VISIBLE);
		}
		//		切换当前账套点击事件
		initSob();

		if (51 == BusiUtil.getProductType()) {
			findViewById(R.id.ll_invitation_friend).setVisibility(View.GONE);
		} else {
			//邀请好友
			findViewById(R.id.ll_invitation_friend).setOnClickListener(view -> onInviteFriendClick(view));
		}
	}

	/**
	 * Marks the logo as clicked under a key that holds the lower-cased user id, hides the logo red
	 * dot, then opens the menu.
	 */
	private void onSlideMenuClick(View v) {
		//保存Logo点击标记
		BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "Main_Logo_Is_Click_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
		topBarView.setRedDotVisibility(false);
		openSlideMenu();
	}

	private void onQuickSignClick(View v) {
		// Quick sign on a demo account calls the inherited logout with false.
		logout(false);
	}

	private void onChangeRoleClick(View view) {
		// Passes the trade and role from the launch intent, defaulting each to 1 when absent.
		SelectRoleActivity.launchActivityForChangeRole(this, getIntent().getIntExtra("SelectedTrade", 1), getIntent().getIntExtra("SelectedRole", 1), 1);
	}

	/**
	 * When the account is active, clears the settings and logo red-dot flags in preferences and on
	 * screen before opening settings, so the dots stay off after return.
	 */
	private void onSettingClick(View view) {
		if(3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsDeadLine()){
			showDeadLineDialog();
		}else{
			findViewById(R.id.tips_red_dot_slide).setVisibility(View.GONE);
			BusiUtil.setSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting + suffix, false);
			topBarView.setRedDotVisibility(false);
			BusiUtil.setSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_Main + suffix, false);
			Intent intent = new Intent();
			intent.setAction(WiseActions.settingActivity_Action);
			baseContext.startActivity(intent);
		}

	}

	/**
	 * Logs the page code and opens the invite page in VueCommonActivity, using the same address
	 * choice as the marketing push branch.
	 */
	private void onInviteFriendClick(View view) {
		CommonBusiness business = new CommonBusiness(baseAct);
		business.savePageLog("MB10004");   //保存使用日志
		Intent intent2 = new Intent();
		String invitationFriendUrl = this.getResources().getString(R.string.invitation_friend_url);
		String url = LogUtil.isReal() ? "https://app-host.example/activity-h5/" : invitationFriendUrl;
		intent2.putExtra("MainUrl", url);
		intent2.setClass(baseContext, VueCommonActivity.class);
		startActivity(intent2);
	}

	/**
	 * 初始化账套信息
	 */
	private void initSob() {
		// The label view must be bound before updateSobText writes to it.
		curSobValueView = (TextView) findViewById(R.id.cur_sob_value);
		updateSobText();
		findViewById(R.id.ll_cur_sob).setOnClickListener(view -> onSobClick(view));
	}
	/**
	 * Opens account-set selection with request code 20 and passes the current label text.
	 * onActivityResult acts only on result code 25 for this request.
	 */
	private void onSobClick(View view) {

		if(3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsDeadLine()){
			showDeadLineDialog();
		}else{
			Intent setIntent = new Intent();
			setIntent.setAction(WiseActions.SobSettingActivity_Action);
			setIntent.putExtra("curtimeStr", curSobValueView.getText().toString());
			startActivityForResult(setIntent, 20);
		}
	}
	/**
	 * Label order: a non-empty curSob wins. Otherwise, an empty OnceBalanceTime hides the row.
	 * Otherwise, the month after OnceBalanceTime (format yyyy-MM) is shown followed by "至今".
	 */
	private void updateSobText() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		String onceBalanceTime = LoginActivity.OnceBalanceTime;
		if (StringUtil.isStringEmpty(curSob)) {
			if (StringUtil.isStringEmpty(onceBalanceTime)) {
				findViewById(R.id.ll_cur_sob).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ll_cur_sob).setVisibility(View.VISIBLE);
				//单结账户时间+ 1月
				try {
					// Calendar carries the month across years, so December becomes January of the
					// next year. A parse failure only prints the trace and leaves the label as it
					// was, with the row visible.
					Date date = format.parse(onceBalanceTime);//需要先转成Date类型对其进行操作
					Calendar c = Calendar.getInstance();
					c.setTime(date);
					c.add(Calendar.MONTH, 1);
					String nextMonth = format.format(c.getTime());
					curSobValueView.setText(nextMonth + "至今");
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else {
			curSobValueView.setText(curSob);
		}
	}

	/**
	 * Logs the page code, animates the menu open and clears the logo red dot. The current ad is
	 * then marked read, which is the same key handle() checks before showing the dot again.
	 */
	private void openSlideMenu() {

		CommonBusiness business = new CommonBusiness(baseAct);
		business.savePageLog("MB10001");   //保存使用日志
		animateMenuOpen();
		topBarView.setRedDotVisibility(false);
		BusiUtil.setSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_Main + suffix, false);

		// 设置已阅读标识
		if (StringUtil.isStringNotEmpty(adId)) {
			// The read flag key is userId_adId, so each user and ad pair is tracked separately.
			String key = UserLoginInfo.getInstances().getUserId() + "_" + adId;
			boolean result = BusiUtil.getSharedPreferencesValue(baseContext, key, false);
			if (!result) {
				BusiUtil.setSharedPreferencesValue(baseContext, key, true);
			}
		}
	}

	/**
	 * 切换fragment
	 *
	 * @param targetFragment
	 *            切换到fragment
	 */
	private void switchFragment(Fragment targetFragment) {
		// Hides the current fragment, then adds the target on first use or shows it again, all in
		// one transaction. Fragments are never removed, so each keeps its state between tabs.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		if (!targetFragment.isAdded()) {
			ft.add(R.id.fragment, targetFragment);
		} else {
			ft.show(targetFragment);
		}
		// The cast means every target passed here must be a MainBaseFragment. handle() and
		// setTopView rely on currentFragment having that type.
		currentFragment = (MainBaseFragment) targetFragment;
		// commitAllowingStateLoss lets a tab switch commit even after the activity has saved its
		// state, where commit() would throw.
		ft.commitAllowingStateLoss();
	}

	private void initFragment() {


		// Product type 51 starts on the ERP home fragment and every other type on the standard
		// one. This sets currentFragment before any reply reaches handle().
		if (51 == BusiUtil.getProductType()) {
			if (null == erpMainFragment) {
				erpMainFragment = new ERPMainFragment();
			}
			switchFragment(erpMainFragment);
		} else {
			if (null == mainFragment) {
				mainFragment = new MainFragment();
			}
			switchFragment(mainFragment);
		}


		//账号到期，或免费版单据数达到上限时，进入到期页面
		if(3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsDeadLine()) {
			// An expired account on any product type except 3 is sent straight to DeadLineActivity
			// after the home fragment is placed.
			Intent intent = new Intent(BaseActivity.baseContext, DeadLineActivity.class);
			BaseActivity.baseAct.startActivity(intent);
		}else {
			// A non-demo product type 3 account whose bill count has reached
			// APPConstants.MaxBillCount is also sent to DeadLineActivity.
			if (!BaseActivity.login_flag && 3 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getNowBillCount() >= APPConstants.MaxBillCount) {
				Intent intent = new Intent(BaseActivity.baseContext, DeadLineActivity.class);
				BaseActivity.baseAct.startActivity(intent);
			}
		}
	}

	/**
	 * 主页按钮
	 */
	private void showMainPage() {
		// Logs the tab use first, so the log entry is written even when expiry blocks the switch.
		new CommonBusiness(BaseActivity.baseAct).savePageLog("MB135");   //保存使用日志
		// When expired, the bottom bar's setSelectFive is called and the expiry dialog shown. The
		// method returns, leaving the current fragment in place.
		if(3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsDeadLine()){
			bottomBarView.setSelectFive();
			showDeadLineDialog();
			return;
		}

		if (51 == BusiUtil.getProductType()) {
			if (null == erpMainFragment) {
				erpMainFragment = new ERPMainFragment();
			}
			switchFragment(erpMainFragment);
		} else {
			if (null == mainFragment) {
				mainFragment = new MainFragment();
			}
			switchFragment(mainFragment);
		}
	}

	/**
	 * 管理销售按钮
	 */
	private void showManageSalePage() {
		// Same expiry guard as the home tab, then lazily creates the sale fragment and switches to
		// it.
		new CommonBusiness(BaseActivity.baseAct).savePageLog("MB136");   //保存使用日志
		if(3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsDeadLine()){
			bottomBarView.setSelectFive();
			showDeadLineDialog();
			return;
		}
		if (null == manageSaleFragment) {
			manageSaleFragment = new MainManageSaleFragment();
		}
		switchFragment(manageSaleFragment);
	}

	/**
	 * 管理库存按钮
	 */
	private void showManageStockPage() {
		// Same guard and lazy creation, for the stock fragment.
		new CommonBusiness(BaseActivity.baseAct).savePageLog("MB137");   //保存使用日志
		if(3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsDeadLine()){
			bottomBarView.setSelectFive();
			showDeadLineDialog();
			return;
		}

		if (null == manageStockFragment) {
			manageStockFragment = new MainManageStockFragment();
		}
		switchFragment(manageStockFragment);
	}



	/**
	 * 管理账务按钮
	 */
	private void showManageAccountingPage() {
		// Same guard and lazy creation, for the accounting fragment.
		new CommonBusiness(BaseActivity.baseAct).savePageLog("MB138");   //保存使用日志
		if(3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsDeadLine()){
			bottomBarView.setSelectFive();
			showDeadLineDialog();
			return;
		}

		if (null == manageAccountingFragment) {
			manageAccountingFragment = new MainManageAccountingFragment();
		}
		switchFragment(manageAccountingFragment);
	}

	/**
	 * 查看分析按钮
	 */
	private void showServicePage() {
		// Unlike the other tabs, the service tab has no expiry check and opens even for expired
		// accounts.
		new CommonBusiness(BaseActivity.baseAct).savePageLog("MB139");   //保存使用日志
		if (null == serviceFragment) {
			serviceFragment = new MainServiceFragment();
		}
		switchFragment(serviceFragment);
	}

	/**
	 * 暴露获取顶部栏对象的Get方法
	 *
	 * @return
	 */
	public MainTopBarView getTopBarView() {
		return topBarView;
	}

	/**
	 * 暴露获取底部栏对象的Get方法
	 *
	 * @return
	 */
	public MainBottomBarWithFragmentsView getBottomBarView() {
		return bottomBarView;
	}

	@Override
	public void handle(Object paramObject, MessageType msgType) {
		// Routes successful business replies by action name. Failed replies skip all branches, and
		// super.handle always runs afterwards, including after a JSONException here.
		try {
			if (paramObject instanceof BusinessData) {
				BusinessData businessData = (BusinessData) paramObject;
				if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if (CommonBusiness.ACT_Query_IO_State.equals(businessData.getActionName())) {// 查询是否开启标准版IO
						// IO-state and SN replies go to whichever tab is showing when they arrive,
						// not to a fixed fragment.
						currentFragment.handleQueryIOStateOnSuccess(businessData);
					} else if ("ACT_Config_Sn".equals(businessData.getActionName()))  {	//查询是否开启SN
						currentFragment.handleQuerySnOnSuccess(businessData);
					}else if (CommonBusiness.ACT_StoreReserve_GetSOBState.equals(businessData.getActionName())) {//获取账套的状态
						this.handleGetSOBStateOnSuccess(businessData);
					} else if (SaleAndStorageBusiness.ACT_QueryGiftCount.equals(businessData.getActionName())) {// 查询优惠券数量
						// The coupon line shows either "0张可用" with a how-to hint, or the available
						// count plus the near-overdue count. For example, Count "3" and
						// NearOverdueCount "1" give "3张可用 | 即将到期1张".
						giftCount = StringUtil.strToInteger(businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("Count"));
						if (giftCount == 0) {
							((TextView) findViewById(R.id.tv_coupon_count)).setText("0张可用" + " | " + "如何获取优惠券？");
						} else {
							((TextView) findViewById(R.id.tv_coupon_count)).setText(giftCount + "张可用" + " | " + "即将到期" + StringUtil.strToInteger(businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("NearOverdueCount")) + "张");
						}
						// The gift reply is forwarded to the ERP home fragment for product type 51
						// and to the standard home fragment otherwise, matching the fragment
						// initFragment created.
						if(51 == BusiUtil.getProductType()){// ERP
							erpMainFragment.handleQueryGift(businessData);
						}else{
							this.mainFragment.handleQueryGift(businessData);
						}
					} else if (SaleAndStorageBusiness.ACT_QueryIsHasGift.equals(businessData.getActionName())) {// 查询赠品
						if(51 == BusiUtil.getProductType()){
							erpMainFragment.handleQueryGiftOnSuccess(businessData);
						}else{
							this.mainFragment.handleQueryGiftOnSuccess(businessData);
						}
					} else if (SalePayBusiness.ACT_QueryFeedBackCount.equals(businessData.getActionName())) {// 查询未处理反馈数量
						this.applyFeedCount(businessData);
					} else if ("ACT_SysConfig_PriceDecimalDigits".equals(businessData.getActionName())) {// 查询小数位数
						this.applyPriceDecimals(businessData);
					}else if ("SystemConfig.GetActivityList".equals(businessData.getActionName())) {//运营活动
						this.applyActivityList(businessData);
					} else if (SalePayBusiness.ACT_GetPayEndDate.equals(businessData.getActionName())) {//移动支付到期信息
						// A reply without Data leaves payEndDate and payEndState as they were,
						// including the default from loadLocalSettings.
						if (businessData.getData().has("Data")) {
							JSONObject data = businessData.getData().getJSONObject("Data");
							payEndDate = data.getString("PayEndDate");
							payEndState = data.getInt("PayEndState");
							BusiUtil.setSharedPreferencesValue(this,UserLoginInfo.getInstances().getSobId()+"PayEndDate",payEndState);//账套支付状态
						}
					} else if (CommonBusiness.ACT_AccountPeriod_QueryClientOverdue.equals(businessData.getActionName())) {
						// 超期客户查询结果在此不处理
					} else if ("ACT_Home_Ad".equals(businessData.getActionName())) {//主页广告
						// A home-ad reply resets adImageUrl and fills adUrl, adId and adTitle. The
						// logo red dot is shown unless userId_adId was already marked read by
						// openSlideMenu. A reply without Data clears adUrl, so the buy entry falls
						// back to the payment page.
						if (businessData.getData().has(BusinessData.PARAM_DATA) && businessData.getData().getJSONObject(BusinessData.PARAM_DATA) != null) {
							JSONObject dataObject = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
							if (dataObject != null) {
								adImageUrl = "";
								if (dataObject.has("ActivityMobileHomeImage")) {
									adImageUrl = dataObject.getString("ActivityMobileHomeImage");
								}
								adUrl = dataObject.getString("ActivityMobileHomeUrl");
								adId = dataObject.getString("ActivityId");
								adTitle = dataObject.getString("ActivityTitle");
								if (adTitle != null) {
									findViewById(R.id.tv_buy).setVisibility(View.VISIBLE);
								}
								((TextView) findViewById(R.id.tv_buy)).setText(adTitle);
								//判断是否要显示红点
								String key = UserLoginInfo.getInstances().getUserId() + "_" + adId;
								boolean result = BusiUtil.getSharedPreferencesValue(baseContext, key, false);
								if (!result) {
									topBarView.setRedDotVisibility(true);
								}
							}else {
								adUrl = "";
							}
						} else {
							adUrl = "";
						}

					} else if ("ACT_getSettingByUserIdAndType".equals(businessData.getActionName())) {// 标签打印相关的设置
						// When the server has label-print settings, they are saved under
						// suffix-prefixed keys with a has-setting flag. Otherwise the flag is
						// cleared and the defaults are written.
						JSONObject dataObject = businessData.getData().getJSONObject("Data");
						if (dataObject.getString("HasData").equals("true")) {
							BusiUtil.setSharedPreferencesValue(baseContext, suffix + "HAS_SETTING_LABEL_PRINT", true);
							JSONObject settingObject = dataObject.getJSONObject("SettingData");
							saveLabelPrintSettings(settingObject);
						} else {
							BusiUtil.setSharedPreferencesValue(baseContext, suffix + "HAS_SETTING_LABEL_PRINT", false);
							resetLabelPrintSettings();
						}

					} else if (CommonBusiness.ACT_GetMainActivity.equals(businessData.getActionName())) {// 主页图文链接投放
						// The main-page activity is shown unless the user is a DZ channel client
						// whose account has expired. ActivityForm defaults to 1 when the reply
						// lacks it.
						if (businessData.getData().has(BusinessData.PARAM_DATA) && businessData.getData().getJSONObject(BusinessData.PARAM_DATA) != null) {
							JSONObject dataObject = businessData.getData().getJSONObject("Data");
							//除了代理渠道客户到期，都显示活动
							if (dataObject != null && (!UserLoginInfo.getInstances().getIsDZChannelClient() || !UserLoginInfo.getInstances().getIsDeadLine())) {
								String activityId = dataObject.getString("ActivityId");
								String imageUrl = dataObject.getString("MPActivityImage");
								String url = dataObject.getString("MPActivityUrl");
								//投放形式
								int type = 1;
								if(dataObject.has("ActivityForm")){
									type = dataObject.getInt("ActivityForm");
								}
								NewFunctionUtil.showMainActivity(activityId, imageUrl, url,type);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.e("MainWithFragmentsActivity", "外层Json解析异常：" + e.toString());
		}
		// The base class also gets every message after this class's branches, whether they
		// succeeded, failed or threw.
		super.handle(paramObject, msgType);
	}

	/**
	 * Uses only the first activity in the reply. The stored value is newActivityKey itself, so the
	 * next reply with the same id compares equal and clears the logo dot flag.
	 */
	private void applyActivityList(BusinessData businessData) throws JSONException{

		if (businessData.getData().has("Data") && businessData.getData().get("Data") != null && !StringUtil.isStringEmpty(businessData.getData().get("Data").toString())) {
			JSONArray activityArray = businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("Data");
			if (activityArray != null && activityArray.length() > 0) {
				JSONObject obj = activityArray.getJSONObject(0);
				//保存活动id
				String newActivityKey = BusiUtil.getValue(obj, "ActivityId")+suffix;
				String oldActivityKey = BusiUtil.getSharedPreferencesValue(this,"ActivityId" + suffix);
				if (!newActivityKey.equals(oldActivityKey)) {
					//设置红点提示
					BusiUtil.setSharedPreferencesValue(MainWithFragmentsActivity.this, PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting + suffix, true);
					BusiUtil.setSharedPreferencesValue(MainWithFragmentsActivity.this, PARAM_Is_Need_Show_Red_Dot_Main + suffix, true);

				}else{
					BusiUtil.setSharedPreferencesValue(MainWithFragmentsActivity.this, PARAM_Is_Need_Show_Red_Dot_Main + suffix, false);
				}
				BusiUtil.setSharedPreferencesValue(MainWithFragmentsActivity.this, "ActivityId" + suffix, newActivityKey);
				boolean isShow = BusiUtil.getSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_Main + suffix, false);
				topBarView.setRedDotVisibility(isShow);
				isShow = BusiUtil.getSharedPreferencesValue(this, PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting + suffix, false);
			}
		}

	}

	/**
	 * The decimal places never go below 2. A ConfigValue of 4 gives 4, while 1 or 0 gives 2.
	 */
	private void applyPriceDecimals(BusinessData businessData) throws JSONException{
		int digits = businessData.getData().getJSONObject("Data").getInt("ConfigValue");
		if (digits >= 2) {
			MoneyDecimalDigits = digits;
		} else {
			MoneyDecimalDigits = 2;
		}
	}

	/**
	 * Compares the new feedback count with the stored one. If the old count was 3 and the new is
	 * 5, noShowRedIcon becomes false. The count is then saved, so a later 5 keeps the stored flag
	 * unless it grows again.
	 */
	private void applyFeedCount(BusinessData businessData) throws JSONException{
		FeedCount = StringUtil.StringToInt(businessData.getData().getJSONObject("Data").getString("Count"));
		//判断有没有小红点
		SharedPreferences settingFile = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
		int feedCountOld = 0;
		if (settingFile.contains(PARAM_Is_Need_Show_Red_Dot_Help + suffix)) {
			feedCountOld = settingFile.getInt(PARAM_Is_Need_Show_Red_Dot_Help + suffix, 0);
		}
		if (settingFile.contains(PARAM_Is_Need_Show_Red_Dot_help + suffix)) {
			noShowRedIcon = settingFile.getBoolean(PARAM_Is_Need_Show_Red_Dot_help + suffix, true);
		}
		if (FeedCount > feedCountOld) {
			noShowRedIcon = false;
		}
		SharedPreferences settingFile_edit = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
		settingFile_edit.edit().putInt(PARAM_Is_Need_Show_Red_Dot_Help + suffix, FeedCount).apply();
		settingFile_edit.edit().putBoolean(PARAM_Is_Need_Show_Red_Dot_help + suffix, noShowRedIcon).apply();
	}

	/**
	 * Runs the first-login checks and then the account-closing error check, in that order.
	 */
	@Override
	public void showNotification() {
		//检查首登
		showStartupDialogs();

		//检查反结账
		showBalanceErrorDialog();
	}

	/**
	 * 反结账提示框
	 */
	private  void showBalanceErrorDialog(){
		// The shown-flag is stored per contact and defaults to "1", so a contact with no stored
		// value is eligible for the dialog.
		SharedPreferences settingfile = getSharedPreferences(
				APPConstants.SharedPreferences_URL, 0);
		isShowBalanceErrorMessage = settingfile.getString("isShowBalanceErrorMessage" + UserLoginInfo.getInstances().getContactId(), "1");

		balanceError = new BackBalanceDialog(this);
		// Only non-demo logins whose flag is empty or "1" are checked. BalanceState 4, 5 and 6
		// show their reason and store "0", so each failure is shown once. Any other state stores
		// "1" and dismisses the dialog.
		if ((!login_flag) && (StringUtil.isStringEmpty(isShowBalanceErrorMessage) || isShowBalanceErrorMessage.equals("1"))) {
			if (BalanceState.equals("4")) {
				//系统错误
				balanceError.show();
				String title = "友情提示";
				String content = "很抱歉，您的结存申请失败了，原因如下：\n" +
						"系统发生了未知错误，您可以尝试再次结存。";
				balanceError.setContent(title, content, "2");

				isShowBalanceErrorMessage = "0";

			} else if (BalanceState.equals("5")) {
				balanceError.show();
				String title = "友情提示";
				String content = "很抱歉，您的结存申请失败了，原因如下：\n" +
						"您的账号已到期，请先续费！";
				balanceError.setContent(title, content, "2");
				isShowBalanceErrorMessage = "0";
			} else if (BalanceState.equals("6")) {
				isShowBalanceErrorMessage = "0";
				balanceError.show();
				String title = "友情提示";
				String content = "很抱歉，您的结存申请失败了，原因如下：\n" +
						"您所提交的结存期间存在未处理完成的" +
						" 销售预订/待出库单/待入库单/借出单/借入单/异常的核销单。";
				balanceError.setContent(title, content, "2");
			} else {
				isShowBalanceErrorMessage = "1";
				balanceError.dismiss();
			}

			settingfile.edit().putString("isShowBalanceErrorMessage"
					+ UserLoginInfo.getInstances().getContactId(), isShowBalanceErrorMessage).apply();
			balanceError.setBtnClickListener(v -> dismissBalanceError(v));

		}

	}
	private void dismissBalanceError(View v) {
		balanceError.dismiss();
	}

	/**
	 * 首登提示框
	 */
	private void showStartupDialogs() {
		// The per-user counter is written only when it reaches 2. Stored 0 becomes 1, is bumped to
		// 2 and saved. A stored 2 becomes 3 and is not saved, so the stored value stays 2.
		int loginTime = BusiUtil.getSharedPreferencesValue(this, UserLoginInfo.getInstances().getUserId() + "LoginTime", 0);
		loginTime++;
		if(loginTime == 1){
			loginTime++;
		}
		if (loginTime == 2) {
			BusiUtil.setSharedPreferencesValue(this, UserLoginInfo.getInstances().getUserId() + "LoginTime", loginTime);
		}

		// 是否已显示过新功能页
		boolean b = BusiUtil.getSharedPreferencesValue(this, APPConstants.New_Function_Key + "_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), false);
		// The new-function page is shown once per lower-cased user id. Later launches instead show
		// the mobile-pay notice when needShowMobilePayTip allows, or else request the main-page
		// activity, whose reply handle() shows.
		if (!b) {
			//显示新功能页
			NewFunctionUtil.showNewFunction(this, this);
			BusiUtil.setSharedPreferencesValue(this, APPConstants.New_Function_Key + "_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
		} else {
			if (needShowMobilePayTip()) {
				showMobilePay();
			} else {
				try {
					CommonBusiness business = new CommonBusiness(baseAct);
					business.getMainActivity();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * The first-login and online-store callbacks of INewFunction do nothing on this screen.
	 */
	@Override
	public void firstLogin() {
	}

	@Override
	public void setOnlineStoreDialog() {
	}

	/**
	 * 显示移动支付信息
	 */
	@Override
	public void showMobilePay() {
		// State 2 (close to expiry) warns once per account set per day, because the key includes
		// today's formatted date. State 3 (expired) warns once per account set ever.
		// isShowPayEndTip also stops repeats within this session.
		if(2 == payEndState){
			if (isShowPayEndTip || BusiUtil.getSharedPreferencesValue(this,"PayEndDate"+UserLoginInfo.getInstances().getSobId()+DateUtil.format(new Date()), false)) {
				return;
			}
			BusiUtil.setSharedPreferencesValue(this,"PayEndDate"+UserLoginInfo.getInstances().getSobId()+DateUtil.format(new Date()),true);
			isShowPayEndTip = true;
			alert("移动支付到期时间为：" + payEndDate + " 。请在到期之前到网页端缴费，以免影响移动支付功能的使用。",null);
		}else if(3 == payEndState){
			if (BusiUtil.getSharedPreferencesValue(this,"PayEndDate"+UserLoginInfo.getInstances().getSobId(), false)||isShowPayEndTip) {
				return;
			}
			BusiUtil.setSharedPreferencesValue(this,"PayEndDate"+UserLoginInfo.getInstances().getSobId(),true);
			isShowPayEndTip = true;
			alert("您的移动支付功能已经到期，不能继续使用。在网页端续费后才能重新使用该功能。",null);

		}

	}


	/**
	 * Opens the help page for the home module. It is reached from shakeHandler when the
	 * accelerometer listener reports a shake.
	 */
	public void sharkAction(){
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Main_HomePage);
		startActivity(intent);
	}

	/**
	 * A state of -1 from the server keeps the previously stored login state. Any other value
	 * replaces it.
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

		// Request code 1 forwards resultCode to the bottom bar as the button to click, and
		// refreshes the account-set label when the result reports HasChangedSob.
		if (requestCode == 1) {
			bottomBarView.performClickBottomButton(resultCode);
			if (data != null && data.getBooleanExtra("HasChangedSob", false)) {
				updateSobText();
			}
		}
		// Result 25 from the account-set picker (request 20) updates the label, the static curSob
		// and shows a confirming toast.
		if (resultCode == 25 && requestCode == 20) {
			curSobValueView.setText(data.getStringExtra("BalName"));
			curSob = data.getStringExtra("BalName");
			AndroidUtil.showToast("已切换账套至: " + data.getStringExtra("BalName"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * After the base top view is set up, the current tab fragment rebuilds its own top bar part.
	 */
	@Override
	public void setTopView() {
		super.setTopView();
		currentFragment.initTop();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes things in order: an open menu first, then the current tab's popup, and only
		// then the double-press exit. Each earlier step consumes the key and returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//菜单打开时先关闭菜单
			if (isMenuOpen) {
				animateMenuClose();
				return true;
			} else {
				//先关闭当前fragment的弹出窗口
				if (currentFragment instanceof MainFragment) {
					if (((MainFragment) currentFragment).popupWindowIsShow()){
						((MainFragment) currentFragment).hidePopupWindow();
						return true;
					}
				}
				if (currentFragment instanceof ERPMainFragment) {
					if (((ERPMainFragment) currentFragment).popupWindowIsShow()){
						((ERPMainFragment) currentFragment).hidePopupWindow();
						return true;
					}
				}
				if (currentFragment instanceof MainManageSaleFragment) {
					if (((MainManageSaleFragment) currentFragment).popupWindowIsShow()){
						((MainManageSaleFragment) currentFragment).hidePopupWindow();
						return true;
					}
				}
				if (currentFragment instanceof MainManageStockFragment) {
					if (((MainManageStockFragment) currentFragment).popupWindowIsShow()){
						((MainManageStockFragment) currentFragment).hidePopupWindow();
						return true;
					}
				}
				if (currentFragment instanceof MainManageAccountingFragment) {
					if (((MainManageAccountingFragment) currentFragment).popupWindowIsShow()){
						((MainManageAccountingFragment) currentFragment).hidePopupWindow();
						return true;
					}
				}


				// Reached only when no menu or popup was open. The key is then reported as not
				// consumed.
				handleBackPressed();
				return false;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The first press arms a 2-second window and shows a toast. A second press inside that window
	 * goes to the home screen, finishes every activity in activityList and ends the process.
	 */
	private void handleBackPressed() {
		if (!isExitPending) {
			isExitPending = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// exitHandler clears isExitPending after 2000 ms, so a second press after that is
			// treated as a first press again.
			exitHandler.sendEmptyMessageDelayed(0, 2000L);
		} else {
			isLogin = false;
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			for (int i2 = 0; i2 < activityList.size(); i2++) {
				activityList.get(i2).finish();
			}
			System.exit(0);
		}
	}

	/**
	 * 顶部栏右侧图标、搜索、扫码点击事件
	 */
	private void initTopBarListeners() {
		// Skipped when initTopBar did not bind topBarView. In onCreate it always runs after
		// initViews, so the bar is set by then.
		if (null != topBarView) {
			topBarView.setRightIconListener(v -> onRightIconClick(v));
			topBarView.findViewById(R.id.ll_third).setOnClickListener(v -> onSearchClick(v));
			topBarView.findViewById(R.id.ll_second).setOnClickListener(v -> onScanClick(v));
		}
	}

	/**
	 * When the account is active, hides the notice red dot. Users without edit rights get a
	 * warning with a dismiss-only button; others open PrecautionActivity.
	 */
	private void onRightIconClick(View v) {

		if(3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsDeadLine()){
			showDeadLineDialog();
		}else{

			topBarView.setRedDotRightVisibility(false);

			if (!LoginActivity.IsCanEditData) {//权限不够
				alert(getResources().getString(R.string.can_not_show_warning1), getResources().getString(R.string.can_not_show_warning2), null, "知道了", (dialog, which) -> onRenewClick(dialog,which),1);
			} else {
				Intent choseIntent = new Intent(context, PrecautionActivity.class);
				context.startActivity(choseIntent);
			}
		}

	}

	/**
	 * Only dismisses the dialog.
	 */
	private static void onRenewClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * Opens global search when the account is not expired, or when the product type is 3.
	 */
	private void onSearchClick(View v) {
		if(3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsDeadLine()){
			showDeadLineDialog();
		}else{
			Intent intent = new Intent();
			intent.setAction(WiseActions.OverallSearch_Action);
			context.startActivity(intent);
		}
	}

	private void onScanClick(View v) {
		if(3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsDeadLine()){
			showDeadLineDialog();
		}else{
			// Camera permission is checked twice. First camera alone with code 100, then, inside
			// the debounce, camera plus storage with code 200. Missing either returns without
			// opening the scanner.
			if (Build.VERSION.SDK_INT >= 23) {
				int checkCallPhonePermission = baseAct.checkSelfPermission(Manifest.permission.CAMERA);
				if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED){
					baseAct.requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
					return;
				}
			}

			//添加防抖，快速点击只出一个页面
			if (!isScanClick) {
				if (Build.VERSION.SDK_INT >= 23) {
					int checkCallPhonePermission = checkSelfPermission(Manifest.permission.CAMERA);
					int checkCallPhonePermission2 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED ||
							checkCallPhonePermission2 != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
						return;
					}
				}

				isScanClick = true;
				Intent intent = new Intent(WiseActions.Scan_Action);
				intent.putExtra("IsMainActicity", true);
				intent.putExtra("ScanHint", "请扫描 商品条形码/商品编号/单据编号");
				context.startActivity(intent);
			}
		}
	}

	@Override
	protected void onRestart() {
		// The inherited page-type routing from onCreate runs again each time the activity comes
		// back from being stopped, before super.onRestart.
		toPageByPageType();
		super.onRestart();
	}

	@Override
	public void setSystemBarStyle() {
		super.setSystemBarStyle();
		// On Lollipop and later the status bar matches the top bar color, using the ERP color for
		// product type 51 and the standard color otherwise, as in initTopBar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			if (51 == BusiUtil.getProductType()) {
				window.setStatusBarColor(getResources().getColor(R.color.order_home_top_bg));
				getWindow().getDecorView().setSystemUiVisibility(16);
			} else {
				window.setStatusBarColor(getResources().getColor(R.color.main_bg_1));
				getWindow().getDecorView().setSystemUiVisibility(16);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the scan debounce and registers the shake listener on the accelerometer. onStop
		// unregisters it, so shakes count only while this screen is visible.
		isScanClick = false;
		// 翻转感应
		MainBaseFragment curFrag = currentFragment;

		MainManageStockFragment stockFrag = manageStockFragment;
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		// The gift query is repeated on every resume, so coupon state refreshes after returning
		// from other screens.
		queryHasGift();
	}

	//查询是否有赠品
	private void queryHasGift(){
		// Sends the date of the user's last coupon click, stored per lower-cased user id, with the
		// gift query.
		String oldDate =  BusiUtil.getSharedPreferencesValue(baseContext, APPConstants.LastClick_Coupon_Date_Key + UserLoginInfo.getInstances().getUserId().toLowerCase());
		try {
			storageBusiness.queryIsHasGift(oldDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		// Sets the compare icon and reloads the company logo on every start, so a logo changed
		// elsewhere shows on return.
		super.onStart();
		setCompareIcon();
		AsyncImageLoader.loadImageByPicassoForLogo(this, (ImageView) topBarView.findViewById(R.id.top_logo), UserLoginInfo.getInstances().getContactLogo(), AndroidUtil.getDefaultIcon());
	}

	@Override
	protected void onStop() {
		// Unregisters the sensor listener that onResume registered.
		super.onStop();

		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);

		}
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so EventBus keeps no reference to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);

	}

	/**
	 * 通过EventBus控制顶部栏右侧红点是否显示
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(ShowRedDotEvent event) {
		// Only show-red-dot events tagged with PrecautionActivity turn on the top-right dot.
		// onRightIconClick turns it off again.
		if (event.getEventType().equals(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT)) {
			// 右上角-须知，显示红点
			if (event.getEventTag().contains("PrecautionActivity")) {
				((MainTopBarView) findViewById(R.id.top)).setRedDotRightVisibility(true);
			}
		}
	}

	/**
	 * Reads all seven fields before writing anything, so a missing field throws at the reads and
	 * nothing is saved. Field3 is saved as the label count only when positive, and is always saved
	 * as the count type.
	 */
	private void saveLabelPrintSettings(JSONObject settingObject) {
		try {
			int widthType = settingObject.getInt("WidthType");//标签宽度设置
			int field1 = settingObject.getInt("Field1");
			int field3 = settingObject.getInt("Field3");
			int field4 = settingObject.getInt("Field4");
			int field5 = settingObject.getInt("Field5");
			int field6 = settingObject.getInt("Field6");
			int field7 = settingObject.getInt("Field7");

			if (field3 > 0) {
				BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_COUNT_SETTING", field3);
			}
			BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_COUNT_SETTING_TYPE", field3);
			BusiUtil.setSharedPreferencesValue(baseContext, suffix + "WidthType", widthType);
			BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintName", field4);
			BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintForm", field5);
			BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintAttr", field6);
			BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintSalePrice", field7);
			BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_PRINT_FIRST", field1);


		} catch (Exception e) {
			LogUtil.e("MainWithFragmentsActivity", "saveLabelPrintSettingFromLine()异常：" + e.toString());
		}

	}

	/**
	 * Defaults when the server has no label settings: count 0, count type 0, width type 2, and
	 * every print flag 1.
	 */
	private void resetLabelPrintSettings() {
		BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_COUNT_SETTING", 0);
		BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_COUNT_SETTING_TYPE", 0);
		BusiUtil.setSharedPreferencesValue(baseContext, suffix + "WidthType", 2);
		BusiUtil.setSharedPreferencesValue(baseContext, suffix + "LABEL_PRINT_FIRST", 1);
		BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintName", 1);
		BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintForm", 1);
		BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintAttr", 1);
		BusiUtil.setSharedPreferencesValue(baseContext, suffix + "isPrintSalePrice", 1);
	}


	//////////////////滑动菜单///////////////////
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event is fed to the velocity tracker before dispatch, so the fling speed at
		// ACTION_UP includes the whole gesture.
		createVelocityTracker(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 手指按下时，记录按下时的坐标
				downX = event.getRawX();
				break;
			case MotionEvent.ACTION_UP:
				// 手指抬起时，进行判断当前手势的意图，从而决定是滚动到菜单界面，还是滚动到内容界面
				upX = event.getRawX();
				// At release the tracker is read in checkScroll first and recycled afterwards. The
				// order matters, because recycling first would leave no tracker to read.
				checkScroll();

				recycleVelocityTracker();
				break;
			case MotionEvent.ACTION_MOVE:
				// 手指移动时，对比按下时的坐标，计算出移动的距离，来调整左侧菜单的leftMargin值，从而显示和隐藏左侧菜单
				moveX = event.getRawX();
				// Each move event sets the margin directly from the total offset since the finger
				// went down, not from the previous move.
				moveLayout();
				break;
			case MotionEvent.ACTION_CANCEL:
				recycleVelocityTracker();
				break;
			default:
				break;
		}
		// Returning true consumes every touch event, so the view receives the full down-move-up
		// sequence.
		return true;
	}

	/**
	 * 菜单界面滚动，根据手指的偏移量来计算leftMargin的值。
	 */
	private void moveLayout() {
		// 手指移动的偏移量
		int xMove = (int) (moveX - downX);
		// The same drag is read differently by state. A closed menu is pulled out by a rightward
		// offset, and an open menu is pushed back by a leftward (negative) offset.
		if (!isMenuOpen) {
			showMenuByOffset(xMove);
		} else {
			hideMenuByOffset(xMove);
		}
	}

	/**
	 * 检查滚动状态，判断应该滚动到菜单界面，还是内容界面。
	 */
	private void checkScroll() {
		// A release that moved neither right on a closed menu nor left on an open menu matches
		// neither branch, and no animation starts.
		scrollVelocity = getScrollVelocity();
		if (wantToShowMenu()) {
			if (shouldScrollToMenu()) {
				animateMenuOpen();
			} else {
				animateMenuClose();
			}
		} else if (wantToHideMenu()) {
			if (shouldScrollToContent()) {
				animateMenuClose();
			} else {
				animateMenuOpen();
			}
		}
	}

	/**
	 * 菜单未打开且手指向右滑动，表示想要显示菜单。
	 */
	private boolean wantToShowMenu() {
		// A closed menu with any rightward net movement counts as an attempt to open.
		return !isMenuOpen && upX - downX > 0.0F;
	}

	/**
	 * 菜单已打开且手指向左滑动，表示想要隐藏菜单。
	 */
	private boolean wantToHideMenu() {
		return isMenuOpen && downX - upX > 0.0F;
	}

	/**
	 * 滑动距离超过菜单宽度一半或速度超过阈值时，滚动到菜单界面。
	 */
	private boolean shouldScrollToMenu() {
		// Opens on a drag past half the menu width (integer division) or a speed above
		// SNAP_VELOCITY, 400 px/s. On a 1080 px menu, a 300 px slow drag fails both tests and the
		// menu closes.
		return upX - downX > menuParams.width / 2 || scrollVelocity > SNAP_VELOCITY;
	}

	/**
	 * 滑动距离超过菜单宽度一半或速度超过阈值时，滚动到内容界面。
	 */
	private boolean shouldScrollToContent() {
		// Mirrors the open test: a leftward drag past half the width or a fast fling closes the
		// menu, otherwise it springs back open.
		return downX - upX > menuParams.width / 2 || scrollVelocity > SNAP_VELOCITY;
	}

	/**
	 * 以动画方式打开菜单
	 */
	private void animateMenuOpen() {
		// scrollSpeed is a field read on every tick. A timer still running from an earlier close
		// therefore also moves by the new +10 once this is set.
		scrollSpeed = 10;
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Timer ticks run off the UI thread, so each step is posted with runOnUiThread
				// before touching the layout params.
				runOnUiThread(() -> scrollStep(timer));
			}

			/**
			 * 每次改变一下左侧菜单的leftMargin值，到达边界后停止滚动。
			 */
			private void scrollStep(Timer scrollTimer) {
				int leftMargin = menuParams.leftMargin + scrollSpeed;
				// The step is skipped and the timer cancelled when it would pass the edge. From
				// -780 the margin reaches 0 after 78 ticks, and the next +10 would give 10, so the
				// timer stops.
				if (scrollSpeed > 0 && leftMargin > 0) {
					scrollTimer.cancel();
					return;
				}
				if (scrollSpeed < 0 && leftMargin < -menuParams.width) {
					int width = menuParams.width;
					scrollTimer.cancel();
					return;
				}
				menuParams.leftMargin = leftMargin;
				menuLayout.setLayoutParams(menuParams);
			}
		}, 0L, 2L);
		// isMenuOpen flips at once, not when the animation ends, so the back key and the next drag
		// already treat the menu as open.
		isMenuOpen = true;
	}

	/**
	 * 以动画方式关闭菜单
	 */
	public void animateMenuClose() {
		// The close animation steps -10 every 2 ms. From 0 it reaches -1080 after 108 ticks, and
		// the next step (-1090) cancels the timer.
		scrollSpeed = -10;
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(() -> scrollStep(timer));
			}

			/**
			 * 每次改变一下左侧菜单的leftMargin值，到达边界后停止滚动。
			 */
			private void scrollStep(Timer scrollTimer) {
				int leftMargin = menuParams.leftMargin + scrollSpeed;
				if (scrollSpeed > 0 && leftMargin > 0) {
					scrollTimer.cancel();
					return;
				}
				if (scrollSpeed < 0 && leftMargin < -menuParams.width) {
					int width = menuParams.width;
					scrollTimer.cancel();
					return;
				}
				menuParams.leftMargin = leftMargin;
				menuLayout.setLayoutParams(menuParams);
			}
		}, 0L, 2L);
		// Set at once, before the slide finishes, like isMenuOpen in animateMenuOpen.
		isMenuOpen = false;
	}

	/**
	 * 菜单未打开时，随手指向右移动显示菜单。
	 */
	private void showMenuByOffset(int xMove) {
		// Only offsets from 1 up to the menu width move the menu. A 300 px drag on a 1080 px menu
		// gives leftMargin -780. Other offsets leave the margin unchanged, but the params are
		// still reapplied.
		if (xMove > 0 && xMove <= menuParams.width) {
			menuParams.leftMargin = -menuParams.width + xMove;
		}
		menuLayout.setLayoutParams(menuParams);
	}

	/**
	 * 菜单已打开时，随手指移动调整菜单位置。
	 */
	private void hideMenuByOffset(int leftMargin) {
		// The offset itself becomes the margin when it lies in [-width, 0). Dragging an open menu
		// 200 px left gives leftMargin -200, and rightward drags are ignored.
		if (leftMargin >= -menuParams.width && leftMargin < 0) {
			menuParams.leftMargin = leftMargin;
		}
		menuLayout.setLayoutParams(menuParams);
	}

	/**
	 * 创建VelocityTracker对象，并将触摸content界面的滑动事件加入到VelocityTracker当中。
	 *
	 * @param event
	 *
	 */
	private void createVelocityTracker(MotionEvent event) {
		// Lazily obtains a tracker so the first event of each gesture starts a new one after the
		// previous one was recycled.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	/**
	 * 获取手指在content界面滑动的速度。
	 *
	 * @return 滑动速度，以每秒钟移动了多少像素值为单位。
	 */
	private int getScrollVelocity() {
		// computeCurrentVelocity(1000) gives pixels per second. The absolute value is returned, so
		// direction comes from downX and upX, not from this speed.
		velocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) velocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	/**
	 * 回收VelocityTracker对象。
	 */
	private void recycleVelocityTracker() {
		// Clears and recycles the tracker, then nulls the field so createVelocityTracker obtains a
		// new one for the next gesture.
		if (velocityTracker != null) {
			velocityTracker.clear();
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
