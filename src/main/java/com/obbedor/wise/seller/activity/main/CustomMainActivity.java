/*
 * Drives the seller home screen: it builds the sales summary, the quick-menu list filtered by
 * permission and the sliding side menu, and routes push notifications to the matching list or
 * report screen. Startup sends a chain of asynchronous business queries, and every reply comes
 * back through handle(), which dispatches on the action name and fills views cached in fields. The
 * IO-state reply triggers loadQuickMenus, which then fires the last-record, receive/pay and
 * online-order queries, so the views those replies update already exist when they arrive. A 500 ms
 * timer keeps the sync indicator and the offline-record badge current on the UI thread. The shake
 * sensor, the EventBus subscription and the timer are each tied to a lifecycle callback, and many
 * branches depend on a per-user online/compatibility flag in shared preferences and on the
 * demo-login flag.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.LocalUserInfo;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderList;
import com.obbedor.wise.seller.activity.goods.io.in.IOInListActivity;
import com.obbedor.wise.seller.activity.goods.io.out.IOOutListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleUndersellingListActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderList;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.login.SelectRoleActivity;
import com.obbedor.wise.seller.activity.main.newfunction.INewFunction;
import com.obbedor.wise.seller.activity.main.newfunction.NewFunctionUtil;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.report.busistate.BusiStatePagerReportActivity;
import com.obbedor.wise.seller.activity.report.employeesale.EmployeeSaleReportActivity;
import com.obbedor.wise.seller.activity.report.sale.SaleReportActivity;
import com.obbedor.wise.seller.activity.setting.MyDiscount;
import com.obbedor.wise.seller.activity.sync.SynchronyUtil;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalePayBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;
import com.obbedor.wise.seller.event.ShowRedDotEvent;
import com.obbedor.wise.seller.order.sale.OrderOnlineSaleListActivity;
import com.obbedor.wise.seller.views.MainTopBarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页面activity
 * 
 */
public class CustomMainActivity  extends BaseActivity implements INewFunction{

	/**
	 * Preference key prefixes for the red-dot flags on the top bar and on the side-menu setting
	 * entry; every read and write appends suffix, so each flag is stored separately per suffix
	 * value.
	 */
	public static final String PARAM_Is_Need_Show_Red_Dot_Main = "IsShowedRedDotMain";
	public static final String PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting = "IsShowedRedDotSlideMenu";

	/**
	 * Badge in the sliding menu showing the pending offline record count; it is looked up after
	 * initSlidingMenu2 creates menuroot and before the timer starts, because the timer task may
	 * call refreshOfflineCount.
	 */
	TextView offLineCountView = null;
	/**
	 * Quick-menu row for menu "1001001"; null until loadQuickMenus builds it, and it stays hidden
	 * until the online-order check or a switch to online mode shows it.
	 */
	private View onlineOrderMenuView;
	SaleAndStorageBusiness saleStorageBusiness = null;

	/**
	 * Runs syncStatusTask from onCreate onward and is cancelled in onDestroy, so the task cannot
	 * keep touching views after the activity is destroyed.
	 */
	Timer syncTimer = new Timer();

	/**
	 * 摇一摇打开帮助页
	 */
	Handler sharkHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// SENSOR_SHAKE messages come from the sensor listener built in onCreate; a shake
				// is ignored while a help page is already open, and sharkAction further ignores it
				// while the side menu is showing.
				case BaseActivity.SENSOR_SHAKE:
					if(!IsOpenHelpPage){
						sharkAction();
					}
					break;
			}
		}
	};

	/**
	 * 首页头部
	 */
	MainTopBarView topBarView = null;

	/**
	 * The sales amount is shown in two parts, integer and decimal, filled by splitting the
	 * formatted amount at its dot in handle().
	 */
	private TextView saleAmountIntView = null;
	private TextView saleAmountDecimalView = null;
	private TextView saleHiddenIntView = null;
	private TextView saleThirdView = null;

	private TextView saleCountView = null;
	private TextView saleHiddenView = null;
	private TextView curSobView = null;

	private LinearLayout hiddenSaleLayout;

	private ImageView saleIconView;

	/**
	 * Restored from preferences in onCreate, flipped by onSaleHideToggle and applied again each
	 * time fresh sales data arrive, so a reload never reveals hidden figures.
	 */
	private boolean saleHidden = false;

	/**
	 * Becomes true only at the end of loadQuickMenus; while it is false the sync task calls
	 * loadBaseConfig again after each idle tick.
	 */
	boolean permsLoaded = false;

	private SalePayBusiness payBusiness = null;

	/**
	 * Guards loadBaseConfig so its three configuration queries are sent at most once for this
	 * activity instance.
	 */
	private boolean baseInfoLoaded = false;

	/**
	 * Runs on the Timer thread, so all view work is posted with runOnUiThread; the isFinishing
	 * check skips posting once the activity is being closed.
	 */
	TimerTask syncStatusTask = new TimerTask() {
		@Override
		public void run() {
			if(!isFinishing()) {
				runOnUiThread(() -> {
					// With sync turned off only the "no sync" tip shows; the sync info block and
					// the activity indicator are not updated in that state.
					if(!SynchronyUtil.isOpenSync(CustomMainActivity.this))
					{
						menuroot.findViewById(R.id.tv_no_sync_tip).setVisibility(View.VISIBLE);
						menuroot.findViewById(R.id.ll_sync_info).setVisibility(View.GONE);
					}else
					{
						menuroot.findViewById(R.id.tv_no_sync_tip).setVisibility(View.GONE);
						menuroot.findViewById(R.id.ll_sync_info).setVisibility(View.VISIBLE);
						// flag is raised while an upload is running so that, on the first idle
						// tick after it ends, the offline count is refreshed exactly once instead
						// of every 500 ms.
						if (APPConstants.isUpLoadingOffLineData) {
							topBarView.setSysDataView(true);
							flag = true;
							menuroot.findViewById(R.id.sliding_menu_sys_state).setVisibility(View.VISIBLE); // 设置同步图标为活动
						} else {
							topBarView.setSysDataView(false);
							menuroot.findViewById(R.id.sliding_menu_sys_state).setVisibility(View.GONE); // 设置同步图标为静止
							if (flag) {
								flag = false;
								refreshOfflineCount();
							}

							// loadBaseConfig issues its queries only while baseInfoLoaded is
							// false, so this call has an effect only until the first load has been
							// sent.
							if (!permsLoaded) {
								loadBaseConfig();
							}
						}
					}
				});
			}
		}
	};
	@Override
	public void setTopView() {
		// Compatibility mode means the per-user online flag (key: lower-cased user id plus
		// IsOnlinePatternKey, default true) is false and this is not a demo login; that case gets
		// the alternate background.
		if(!(BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true) || login_flag)) {
			findViewById(R.id.ll_sale).setBackgroundResource(R.drawable.main_second_disonline_bg);
		} else {
			findViewById(R.id.ll_sale).setBackgroundResource(R.drawable.main_second_bg);
		}
		// The sales block needs both the view permission on saleMenuId and online mode; unlike the
		// background check above, a demo login does not make it visible.
		if(BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_VIEW) && BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
			findViewById(R.id.ll_sale).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_sale).setVisibility(View.GONE);
		}
		topBarView.setTopView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate runs, so it is already in place for the base activity's own
		// creation logic.
		mustLogin = true;
		super.onCreate(savedInstanceState);

		// The hidden-sales choice is stored per user under "SaleNeedHidden" plus the raw user id,
		// defaulting to shown.
		saleHidden = BusiUtil.getSharedPreferencesValue(CustomMainActivity.this, "SaleNeedHidden" +
				UserLoginInfo.getInstances().getUserId(), false);
		handlePushIntent();
		// The listener reports shakes to sharkHandler; it is only registered with the sensor
		// manager in onResume and removed in onStop.
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);

		payBusiness = new SalePayBusiness(this);
		// For product type 2 the cached pay-end state is read first and then refreshed
		// asynchronously; the reply handled in handle() overwrites payEndState, which
		// showMobilePay reads.
		if(2 == BusiUtil.getProductType()){
			payEndState = BusiUtil.getSharedPreferencesValue(this,
					UserLoginInfo.getInstances().getSobId()+"PayEndStatus",1);

			try {
				payBusiness.getPayEndDate(JoyinWiseApplication.sale_pay_url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		setContentView(R.layout.custom_main_activity);

		// The mode toast appears only when isFirstShow is set, using the same online/demo test as
		// setTopView.
		if(isFirstShow){
			if(!(BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true) || login_flag)) {
				AndroidUtil.showToastMessage(CustomMainActivity.this, "当前为兼容模式", Toast.LENGTH_LONG);
			}else {
				AndroidUtil.showToastMessage(CustomMainActivity.this, "当前为在线模式", Toast.LENGTH_LONG);
			}
		}

		saleAmountIntView = findViewById(R.id.tv_xiaoshou_first);
		saleAmountDecimalView = findViewById(R.id.tv_xiaoshou_second);
		saleHiddenIntView = findViewById(R.id.tv_xiaoshou_hidden);
		saleThirdView = findViewById(R.id.tv_xiaoshou_third);
		saleCountView =  findViewById(R.id.tv_sale_count);
		saleHiddenView =  findViewById(R.id.tv_sale_hidden);
		hiddenSaleLayout =  findViewById(R.id.ll_hidden_sale);
		saleIconView = findViewById(R.id.iv_sale);

		// These three requests complete asynchronously; the activity-list and home-ad replies are
		// handled in handle() and drive the red dots and the ad area.
		SettingBusiness businessUtil = new SettingBusiness(this);

		String versionName = AndroidUtil.getAppVersionName(this);
		try {
			businessUtil.getActivityListData(versionName);
			businessUtil.getHomeAd(versionName);
			businessUtil.getRecommendAppListData(versionName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_VIEW) && BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
			findViewById(R.id.ll_sale).setVisibility(View.VISIBLE);
		}

		// topBarView must be assigned before setTopView, initSlidingMenu2, initRightIconListener
		// and the sync timer, all of which use it.
		topBarView = (MainTopBarView) findViewById(R.id.top);
		topBarView.setTitle("首页");

		setTopView();

		// Overall search is enabled by any bill-search permission or, failing that, by view
		// permission on either of the two listed menus; the barcode button is hidden only on that
		// fallback path.
		if(BusiUtil.getOverallSearchBillPermission().length() > 0){
			topBarView.setOverallSearch(true);
		}else{
			if(BusiUtil.getPermByMenuId("120101", BusiUtil.PERM_VIEW) || BusiUtil.getPermByMenuId("120102", BusiUtil.PERM_VIEW))
				topBarView.setOverallSearch(true);
			else
				topBarView.setOverallSearch(false);
			topBarView.setBarcodeVisiable(false);
		}

		saleStorageBusiness = new SaleAndStorageBusiness(this);
		try {
			// Requests today's sales summary; the reply "ACT_Main_QuerySaleForMain" fills the
			// split amount views and the count.
			saleStorageBusiness.querySaleForMain();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//初始化滑动菜单
		initSlidingMenu2();
		offLineCountView = (TextView)menuroot.findViewById(R.id.data_num);
		// First run immediately, then every 500 ms for the life of the activity.
		syncTimer.schedule(syncStatusTask,0,500);

		// Starts the configuration chain: the IO-state reply later calls loadQuickMenus, which
		// builds the menu list and sends the follow-up queries.
		loadBaseConfig();

		//初始化顶部按钮监听器
		initRightIconListener();

		// Demo logins get a registration prompt, the quick-sign button in the side menu and no ad
		// area; both register paths end in logout(false).
		if(login_flag) {
			confirm("您当前使用的是演示账户，如您对我们的应用感兴趣，请尽快注册账号进行试用！", "立即注册", "马上体验",
					 new RegisterNowClickListener(CustomMainActivity.this),null );

			menuroot.findViewById(R.id.quick_sign_btn).setVisibility(View.VISIBLE);
			menuroot.findViewById(R.id.rl_ad_area).setVisibility(View.GONE);
			findViewById(R.id.quick_sign_btn).setOnClickListener(new QuickSignClickListener(this));
		}

		// Seeds the report screen's static branch id with the logged-in user's branch.
		EmployeeSaleReportActivity.latestBranchId = UserLoginInfo.getInstances().getBranchId();

		showDueTip();
	}

	//演示账户点击注册：退出登录
	final void onRegisterNowClick(DialogInterface dialog, int which){
		// Dialog callback for the demo prompt's register button; it only logs out so the user can
		// sign up.
		logout(false);
	}

	//演示账户点击快速注册：退出登录
	final void onQuickSignClick(View v){
		// Click callback for the side-menu quick-sign button; same logout as the dialog path.
		logout(false);
	}

	/**
	 * 是否显示续费提醒View
	 */
	private void showDueTip() {
        // The due banner appears only for product types 0 and 1 on unpaid, non-demo accounts; in
        // every other case the layout is left untouched.
        if ((BusiUtil.getProductType() == 0 || BusiUtil.getProductType() == 1) && !UserLoginInfo.getInstances().getIsPay()
                && !UserLoginInfo.getInstances().getLoginFlag()) {
            RelativeLayout dueLayout = findViewById(R.id.rl_due_tip);
            //点击更多
			dueLayout.setOnClickListener(new DueTipClickListener(this));
            //关闭
			findViewById(R.id.ib_due_tip_close).setOnClickListener(new DueTipCloseClickListener(dueLayout));
            Date today = new Date();
            // A negative day count is treated as already expired and shows the deadline; otherwise
            // the count is shown, e.g. 5 gives "5" followed by the "days until due" text.
            int days = DateUtil.daysBetween(today, LocalUserInfo.getInstances(baseAct).getDeadLine());
            if (days < 0) {
                TextView tvDueTip = findViewById(R.id.tv_due_tip);
                String content = String.format(Locale.CHINA, "您的账户已于%s到期", DateUtil.format(LocalUserInfo.getInstances(baseAct).getDeadLine()));
                tvDueTip.setText(content);
                TextView tvPurchasingTip = findViewById(R.id.tv_purchasing_tip);
                tvPurchasingTip.setText("请尽快购买！");
            } else {
                TextView tvCountDown = findViewById(R.id.tv_countdown);
                tvCountDown.setText(String.format(Locale.CHINA, "%d", days));
                TextView tvDueTip = findViewById(R.id.tv_due_tip);
                tvDueTip.setText("天后到期");
                TextView tvPurchasingTip = findViewById(R.id.tv_purchasing_tip);
                tvPurchasingTip.setText("试用期账户，请尽快购买！");
            }
            dueLayout.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Forwards a tap on the ad area to the ad image so both share one click handler.
	 */
	final void onAdAreaClick(View v){
		findViewById(R.id.iv_ad_area).performClick();
	}

	/**
	 * Static helper that hides the due banner; the view argument is not read.
	 */
	static final void hideDueLayout(RelativeLayout dueLayout, View view){
		dueLayout.setVisibility(View.GONE);
	}

	/**
	 * 处理推送消息跳转
	 */
	private void handlePushIntent() {
		// Push routing only runs when the launching intent carries "PushType"; the value is passed
		// on to the target screen as well.
		if(getIntent().hasExtra("PushType"))
		{
			Intent iApplicaiton = new Intent();
			iApplicaiton.putExtra("PushType", getIntent().getStringExtra("PushType"));
			// The push type arrives as a string and goes through Integer.parseInt, so a
			// non-numeric value throws NumberFormatException here in onCreate.
			switch(Integer.parseInt(getIntent().getStringExtra("PushType"))){
			case 1://出库单
				if(BusiUtil.getPermByMenuId(outMenuId, BusiUtil.PERM_VIEW))
					iApplicaiton.setClass(baseContext,IOOutListActivity.class);
				else
					AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
				break;
			case 2://入库单
				if(BusiUtil.getPermByMenuId(inMenuId, BusiUtil.PERM_VIEW))
					iApplicaiton.setClass(baseContext,IOInListActivity.class);
				else
					AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
				break;
			case 3://销售单
				// Type 3 opens the sales list when IsOpenIO is 0 and the outbound list when it is
				// 1, checking the permission of whichever screen would open.
				if((IsOpenIO == 0 && !BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_VIEW)) ||
				   (IsOpenIO == 1 && !BusiUtil.getPermByMenuId(outMenuId, BusiUtil.PERM_VIEW)))
				{
					AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
				}
				else{
					iApplicaiton.putExtra("StartDate", getIntent().getStringExtra("StartDate"));
					if(IsOpenIO == 0){
						iApplicaiton.setClass(baseContext,SaleListActivity.class);
					}
					else{
						iApplicaiton.setClass(baseContext,IOOutListActivity.class);
					}
				}
				break;
			case 4://销售/零售订单
				if(BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_VIEW))
					iApplicaiton.setClass(baseContext,SaleOrderList.class);
				else
					AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
				break;
			case 5://采购订单
				if(BusiUtil.getPermByMenuId(buyOrderMenuId, BusiUtil.PERM_VIEW))
					iApplicaiton.setClass(baseContext,PurchasedOrderList.class);
				else
					AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
				break;
			case 6://线上订单
				if(BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_VIEW)) {
					iApplicaiton.putExtra("SaleType", 2);
					iApplicaiton.setClass(baseContext, SaleOrderList.class);
					// In compatibility mode this still navigates to the order list and only warns
					// that online orders cannot be viewed.
					if(!BusiUtil.isOnlinePattern()) {
						AndroidUtil.showToast("当前为兼容模式，无法查看线上订单");
					}
				} else
					AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
				break;

			case 9:
				if(BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_VIEW))
					iApplicaiton.setClass(baseContext,SaleUndersellingListActivity.class);
				else
					AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
				break;
			// Types 12, 24 and 14 all open MyDiscount without a permission check.
			case 12://电子会员卡
			case 24:
				iApplicaiton.setClass(baseContext,MyDiscount.class);
				break;
			case 14://电子会员卡签到
				iApplicaiton.setClass(baseContext,MyDiscount.class);
				break;
			case 15://生意参谋
				if(BusiUtil.getPermByMenuId(busiReportMenuId, BusiUtil.PERM_VIEW)) {
					iApplicaiton.setClass(baseContext, BusiStatePagerReportActivity.class);
					iApplicaiton.putExtra("StartDate",getIntent().getStringExtra("StartDate") );
					iApplicaiton.putExtra("SOBId",UserLoginInfo.getInstances().getSobId());
					if(UserLoginInfo.getInstances().getIsSysBranch()){
						iApplicaiton.putExtra("BranchName", "全部");
						iApplicaiton.putExtra("BranchId", "");
					}else{
						iApplicaiton.putExtra("BranchName", UserLoginInfo.getInstances().getBranchName());
						iApplicaiton.putExtra("BranchId", UserLoginInfo.getInstances().getBranchId());
					}
					iApplicaiton.putExtra("EndDate",getIntent().getStringExtra("EndDate") );
					iApplicaiton.putExtra("ReportType", 0);
					iApplicaiton.putExtra("ContactLogo",UserLoginInfo.getInstances().getContactLogo());
				}
				else
					AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
				break;
			case 18://销售分析
				if(BusiUtil.getPermByMenuId(busiReportMenuId, BusiUtil.PERM_VIEW)){
					iApplicaiton.putExtra("StartDate",getIntent().getStringExtra("StartDate") );
					iApplicaiton.setClass(baseContext,SaleReportActivity.class);
				}
				else
					AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
				break;
			case 21://自定义消息模板

				// A "Productversion" extra of "3" adds IsFreeUpdate to the pay screen intent;
				// other values open it without that flag.
				if("3".equals(getIntent().getStringExtra("Productversion")))
				{
					iApplicaiton.putExtra("IsFreeUpdate", true);
				}
				iApplicaiton.setClass(baseContext, ProductPayActivity.class);
				break;
			case 31:
				if(BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_VIEW))
					iApplicaiton.setClass(baseContext,SaleListActivity.class);
				else
					AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
				break;
				//线上购物店-待处理订单
			case 32:
				if(BusiUtil.getPermByMenuId(orderSaleMunuId, BusiUtil.PERM_VIEW))
					iApplicaiton.setClass(baseContext, OrderOnlineSaleListActivity.class);
				else
					AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！", Toast.LENGTH_LONG);
				break;
			}
			// A target class is set only on a permitted, listed type; denied permissions and
			// unlisted types leave no component, so nothing is started.
			if(iApplicaiton.getComponent() != null)
				startActivity(iApplicaiton);
		}
	}

	/**
	 * 初始化顶部按钮点击监听器
	 */
	private void initRightIconListener() {
		if(topBarView!=null){
			// The listener routes top-bar icon taps back to this activity's handlers.
			topBarView.setRightIconListener(new RightIconClickListener2(CustomMainActivity.this));
		}
	}

	final void onPrecautionClick(View v){
		// Opening the precaution screen clears the right-hand red dot that onEvent sets.
		topBarView.setRedDotRightVisibility(false);
		// Reads IsOpenPatternKey without the user-id prefix used elsewhere; when editing is
		// blocked, an alert explains why instead of navigating.
		if (BusiUtil.getSharedPreferencesValue(this, APPConstants.IsOnlinePatternKey, true)) {
			if (!LoginActivity.IsCanEditData) {
				alert(getResources().getString(R.string.can_not_show_warning1),
						getResources().getString
								(R.string.can_not_show_warning2), null, "知道了",
						ConfirmDialogListener.confirmListener, 1);
			} else
				startActivity(new Intent(WiseActions.Precaution_Action));
		} else
			AndroidUtil.showToastMessage(this, "兼容模式下，该功能暂不可用", Toast.LENGTH_LONG);
	}

	/**
	 * Static dialog callback that just closes the dialog.
	 */
	static final void dismissDialog(DialogInterface dialog, int which){
	    dialog.dismiss();
    }

	/**
	 * Sends the serial-number, decimal-digit and IO-state queries; their replies are handled in
	 * handle(), the IO one leading to loadQuickMenus.
	 */
	void loadBaseConfig() {
		if (!baseInfoLoaded) {
			queryIsOpenSn();
			queryDecimalNum();
			queryIOState();
			baseInfoLoaded = true;
		}
	}
	/**
	 * 初始化滑动菜单2.0
	 */
	private void initSlidingMenu2(){
		// Registered here and unregistered in onDestroy; because onEvent is sticky, a red-dot
		// event posted before registration is delivered right away.
		EventBus.getDefault().register(CustomMainActivity.this);
		slidingMenu = initMainSlidingMenu(R.layout.custom_main_sliding_menu,0);
		menuroot = slidingMenu.getMenu();

		// Client pattern 1 hides the sync entry in the side menu.
		if(1 == BusiUtil.getClientPattern()){
			menuroot.findViewById(R.id.main_sliding_menu_sys).setVisibility(View.GONE);
		}

		if(login_flag) {
			menuroot.findViewById(R.id.ll_update).setVisibility(View.GONE);
			menuroot.findViewById(R.id.tv_change_role).setVisibility(View.VISIBLE);
			//监听切换身份点击事件
			menuroot.findViewById(R.id.tv_change_role).setOnClickListener(new ChangeRoleClickListener(CustomMainActivity.this));
		}

		//监听点击事件
		findViewById(R.id.ll_first).setOnClickListener(new FirstClickListener(CustomMainActivity.this));
		hiddenSaleLayout.setOnClickListener(new SaleLayoutClickListener(CustomMainActivity.this));

		menuroot.findViewById(R.id.main_sliding_menu_setting).setOnClickListener(new SettingClickListener(CustomMainActivity.this));

		//监听点击事件
		findViewById(R.id.ll_first).setOnClickListener(new FirstLayoutClickListener(CustomMainActivity.this));

		String userName = UserLoginInfo.getInstances().getUserName();

		// For product type 1 the branch name is appended in parentheses after the user name.
		if(1== BusiUtil.getProductType()){
			userName = userName + "(" + UserLoginInfo.getInstances().getBranchName()+")";
		}

		((TextView)menuroot.findViewById(R.id.sliding_username)).setText(userName);
		((TextView)menuroot.findViewById(R.id.tv_rank)).setText(BusiUtil.getRankStr());

		((TextView)menuroot.findViewById(R.id.tv_contactName)).setText(UserLoginInfo.getInstances().getContactName());

		// Initial red-dot state comes from preferences written by the activity-list reply and
		// cleared by the menu and setting handlers.
		boolean isShowedRedDot = BusiUtil.getSharedPreferencesValue(this,
				PARAM_Is_Need_Show_Red_Dot_Main+suffix,false);

		topBarView.setRedDotVisibility(isShowedRedDot);

		if(BusiUtil.getSharedPreferencesValue(this,
				PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting+suffix,false)
				)
			menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(View.VISIBLE);
		else
			menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(View.GONE);

		// The account-set rows show in online mode and hide otherwise; the next block then hides
		// them for a product-type-2 demo login regardless of mode.
		if(!(BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true))) {
			findViewById(R.id.cur_sob).setVisibility(View.GONE);
			findViewById(R.id.ll_cur_sob).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_cur_sob).setVisibility(View.VISIBLE);
			findViewById(R.id.cur_sob).setVisibility(View.VISIBLE);
		}
		if(BusiUtil.getProductType()==2 &&LoginActivity.login_flag){
			findViewById(R.id.cur_sob).setVisibility(View.GONE);
			findViewById(R.id.ll_cur_sob).setVisibility(View.GONE);
		}else if(BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)){
			findViewById(R.id.ll_cur_sob).setVisibility(View.VISIBLE);
			findViewById(R.id.cur_sob).setVisibility(View.VISIBLE);
		}
		curSobView =  findViewById(R.id.cur_sob_value);
		// Closing-time strings are expected as year and month only.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

		String onceBalanceTime = LoginActivity.OnceBalanceTime;

		// curSob is static on MainWithFragmentsActivity and shared with it; when it is empty the
		// label falls back to the month after OnceBalanceTime, so a December value rolls into
		// January of the next year, followed by "until now".
		if(StringUtil.isStringEmpty(MainWithFragmentsActivity.curSob)){
			if (StringUtil.isStringEmpty(onceBalanceTime)) {
				findViewById(R.id.ll_cur_sob).setVisibility(View.GONE);
				findViewById(R.id.cur_sob).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ll_cur_sob).setVisibility(View.VISIBLE);
				findViewById(R.id.cur_sob).setVisibility(View.VISIBLE);
				try {
					Date date = sdf.parse(onceBalanceTime);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					calendar.add(Calendar.MONTH, 1);
					String format = sdf.format(calendar.getTime());
					curSobView.setText(format + "至今");
				} catch (ParseException e) {
					// On a parse failure the rows stay visible with whatever text the label
					// already had.
					e.printStackTrace();
				}
			}
		}else{
			curSobView.setText(MainWithFragmentsActivity.curSob);
		}
		menuroot.findViewById(R.id.cur_sob).setOnClickListener(new CurSobClickListener(this));
	}

	final void onChangeRoleClick(View v){
		// Passes the trade and role the activity was started with, each defaulting to 1.
		SelectRoleActivity.launchActivityForChangeRole(CustomMainActivity.this,
				getIntent().getIntExtra("SelectedTrade", 1),
				getIntent().getIntExtra("SelectedRole", 1),1);
	}

	//显示滑动菜单
	final void onSlidingMenuToggle(View v){
		// Opening the menu also hides the top-bar red dot and records the current ad as seen under
		// the key userId + "_" + adId, which the home-ad reply checks.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		}else {
			slidingMenu.showMenu();
			topBarView.setRedDotVisibility(false);
			if(StringUtil.isStringNotEmpty(adId)){
				String know_adId_key= UserLoginInfo.getInstances().getUserId()+"_"+adId;
				boolean alreadyKnow_adId = BusiUtil.getSharedPreferencesValue(baseContext,know_adId_key,false);
				if(!alreadyKnow_adId){
					BusiUtil.setSharedPreferencesValue(baseContext,know_adId_key,true);
				}
			}
		}

	}

	/**
	 * Each tap flips between showing and masking the count and amount, persists the choice per
	 * user and swaps the eye icon.
	 */
	final void onSaleHideToggle(View v){
		if(!saleHidden){
			saleHidden = true;
			saleIconView.setImageResource(R.drawable.od_sale_hidden);
			BusiUtil.setSharedPreferencesValue(CustomMainActivity.this, "SaleNeedHidden" +
					UserLoginInfo.getInstances().getUserId(), true);

			saleCountView.setVisibility(View.GONE);
			saleAmountIntView.setVisibility(View.GONE);
			saleAmountDecimalView.setVisibility(View.GONE);
			saleHiddenView.setVisibility(View.VISIBLE);
			saleHiddenIntView.setVisibility(View.VISIBLE);
		}
		else{
			saleHidden = false;
			saleIconView.setImageResource(R.drawable.od_sale_show);
			BusiUtil.setSharedPreferencesValue(CustomMainActivity.this, "SaleNeedHidden" +
					UserLoginInfo.getInstances().getUserId(), false);

			saleCountView.setVisibility(View.VISIBLE);
			saleAmountIntView.setVisibility(View.VISIBLE);
			saleAmountDecimalView.setVisibility(View.VISIBLE);
			saleHiddenView.setVisibility(View.GONE);
			saleHiddenIntView.setVisibility(View.GONE);
		}
	}

	/**
	 * Visiting settings clears both the side-menu and top-bar red dots in memory and in
	 * preferences, so they stay off until a new activity id arrives.
	 */
	final void onSettingClick(View v){
		menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(View.GONE);
		BusiUtil.setSharedPreferencesValue(this,PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting+suffix,false);
		topBarView.setRedDotVisibility(false);
		BusiUtil.setSharedPreferencesValue(this,PARAM_Is_Need_Show_Red_Dot_Main+suffix,false);

		Intent intent = new Intent();
		intent.setAction(WiseActions.settingActivity_Action);
		baseContext.startActivity(intent);
	}

	/**
	 * Unlike onSlidingMenuToggle, this path also persists the cleared top-bar dot but does not
	 * mark the ad as seen.
	 */
	final void onMenuButtonClick(View v){
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		}else {
			slidingMenu.showMenu();
			topBarView.setRedDotVisibility(false);
			BusiUtil.setSharedPreferencesValue(this,PARAM_Is_Need_Show_Red_Dot_Main+suffix,false);
		}
	}

	final void onSobSettingClick(View v){
		Intent intent = new Intent();
		intent.setAction(WiseActions.SobSettingActivity_Action);
		intent.putExtra("curtimeStr",curSobView.getText().toString());
		// Request code 20 is matched in onActivityResult, which applies the selected account set
		// name.
		startActivityForResult(intent,20);
	}

	void refreshOfflineCount() {
		// Counts offline records excluding logs and shows it as a badge: 0 or less hides it, 1–9
		// uses the single-digit background, 10–99 the wide one, and 100 or more, e.g. 150, shows
		// "99+".
		int count = DBHelper.getOffLineDataCountExLogs();
		offLineCountView.setText(String.valueOf(count));

		if(count<=0){
			offLineCountView.setVisibility(View.GONE);
		}else if(count>0 && count <10){
			offLineCountView.setVisibility(View.VISIBLE);
			offLineCountView.setBackgroundResource(R.drawable.one_num_bg);
		}else if(count >=10 && count <100){
			offLineCountView.setVisibility(View.VISIBLE);
			offLineCountView.setBackgroundResource(R.drawable.more_num_bg);
		}else{
			offLineCountView.setVisibility(View.VISIBLE);
			offLineCountView.setBackgroundResource(R.drawable.more_num_bg);
			offLineCountView.setText("99+");
		}
		((TextView)menuroot.findViewById(R.id.success_time)).setText(AndroidUtil.getUpdateDBTime());

	}

	private void loadQuickMenus(){
		// Works on the permission array from UserLoginInfo; addOverviewMenuItem inserts the extra
		// entry into that array before the loop reads it.
		JSONArray loginUserPerms = UserLoginInfo.getInstances().getLoginUserPerm();

		//loginm_user_perm 没有首页快捷入口，在前台构造数据
		addOverviewMenuItem(loginUserPerms);

		LinearLayout quick_menu_list = (LinearLayout)findViewById(R.id.quick_menu_list);
		// Clears the list first so a rebuild does not duplicate rows; lastParentMenuName is reset
		// in onRestart so the first row after a rebuild gets its header again.
		quick_menu_list.removeAllViews();
		try {
			int count = loginUserPerms.length();
			for(int i=0;i<count;i++){
				// currentMenuId is a field reused per row; listeners receive its value through
				// their constructors, so later iterations do not change earlier rows.
				currentMenuId = loginUserPerms.getJSONObject(i).getString("MenuId");

				// Only the listed menu ids become quick-menu rows; "100200" and "130101" are kept
				// only for a system branch, and any other id is skipped.
				if(!("100100".equals(currentMenuId) ||
						("100200".equals(currentMenuId) && UserLoginInfo.getInstances().getIsSysBranch()) ||
						"100101".equals(currentMenuId) ||
						"100102".equals(currentMenuId) ||
						"100201".equals(currentMenuId) ||
						"100202".equals(currentMenuId) ||
						"100305".equals(currentMenuId) ||
						"100306".equals(currentMenuId) ||
						"100307".equals(currentMenuId) ||
						"100308".equals(currentMenuId) ||
						"110101".equals(currentMenuId) ||
						"110102".equals(currentMenuId) ||
						"110201".equals(currentMenuId) ||
						"110202".equals(currentMenuId) ||
						"110203".equals(currentMenuId) ||
						"110204".equals(currentMenuId) ||
						"120101".equals(currentMenuId) ||
						"120102".equals(currentMenuId) ||
						"140101".equals(currentMenuId) ||
						"140201".equals(currentMenuId) ||
						"130102".equals(currentMenuId) ||
						"130103".equals(currentMenuId) ||
						("130101".equals(currentMenuId) && UserLoginInfo.getInstances().getIsSysBranch()) ||
						"130201".equals(currentMenuId) ||
						"130202".equals(currentMenuId) ||
						"130203".equals(currentMenuId) ||
				        "100301".equals(currentMenuId) ||
						"100302".equals(currentMenuId) ||
						"110205".equals(currentMenuId) ||
						"140106".equals(currentMenuId) ||
						"1001001".equals(currentMenuId)
				)
						|| "130103".equals(currentMenuId)
				)
				{
					continue;
				}

				//submenuId 对应
				if("140106".equals(currentMenuId)){
					// Menu "140106" is shown using the entry of "140401", and the later checks and
					// the local_menu lookup use the new id.
					currentMenuId = "140401";
				}

				// "110102" passes the filter but is dropped here; for product type 2 the listed
				// ids are also dropped, and the clearance menu additionally needs write-off to be
				// open.
				if("110102".equals(currentMenuId)){
					continue;
				}else if("100306".equals(currentMenuId) || "100100".equals(currentMenuId) || "100200".equals(currentMenuId) || clearanceMenuId.equals(currentMenuId)){
					if(BusiUtil.getProductType() == 2)
						continue;
					if(!UserLoginInfo.getInstances().getIsOpenWriteOff() && clearanceMenuId.equals(currentMenuId))
						continue;
				}

				// Reads the row and its parent's name through a self-join on local_menu; the
				// parent name groups rows under headers.
				JSONObject menuItem =
						LoginUserDBHelper.queryJSONObject("select a.MenuId,a.MenuName,a.MenuIcon,a.MenuType,a.MenuDetail," +
								"a.ListAct,a.NewAct,a.CanAdd,b.MenuName ParentMenuName from local_menu a left join local_menu b on a.ParentId=b.MenuId where a.MenuId = '"+
								currentMenuId+"'", null);

				// A header is added whenever the parent name differs from the previous row's, e.g.
				// parents A, A, B give headers before the first and third rows.
				String parentMenuName = menuItem.getString("ParentMenuName");

				//加分组标题
				if(StringUtil.isStringEmpty(lastParentMenuName) || !lastParentMenuName.equals(parentMenuName)){
					View menuHeader = getLayoutInflater().inflate(R.layout.main_menu_header, null);
					((TextView)menuHeader.findViewById(R.id.Head_Name)).setText(parentMenuName);
					quick_menu_list.addView(menuHeader);
				}

				//记录上一个标题，据此判断是否添加分组标题
				lastParentMenuName = parentMenuName;

				int menuType = menuItem.getInt("MenuType");
				String menuTitle = menuItem.getString("MenuName");
				String listActionName = menuItem.getString("ListAct");
				String newActionName = menuItem.getString("NewAct");

				View menu = getLayoutInflater().inflate(R.layout.main_quick_menu, null);
				// The menu type 3 row is kept so setOverdueIsRead can toggle its unread dot.
				if(3 == menuType){
					overdueMenuView = menu;
				}
				TextView tvNotRead = ((TextView)menu.findViewById(R.id.data_num));
				// Outbound and inbound rows show unread counts from the IO-state reply; above 99
				// the badge reads "99+".
				if(outMenuId.equals(currentMenuId) && out_not_read > 0){
					tvNotRead.setVisibility(View.VISIBLE);
					if(out_not_read > 99){
						tvNotRead.setText("99+");
						tvNotRead.setBackgroundResource(R.drawable.more_num_bg);
					}else{
						tvNotRead.setBackgroundResource(R.drawable.one_num_bg);
						tvNotRead.setText(""+out_not_read);
					}
				}else if(inMenuId.equals(currentMenuId) && in_not_read > 0){
					tvNotRead.setVisibility(View.VISIBLE);
					if(in_not_read > 99){
						tvNotRead.setText("99+");
						tvNotRead.setBackgroundResource(R.drawable.more_num_bg);
					}else{
						tvNotRead.setBackgroundResource(R.drawable.one_num_bg);
						tvNotRead.setText(""+in_not_read);
					}
				}else
					tvNotRead.setVisibility(View.GONE);

				((ImageView)menu.findViewById(R.id.quick_menu_icon)).setImageResource(AndroidUtil.getMenuItemIcon(menuItem.getInt("MenuIcon")));
				((TextView)menu.findViewById(R.id.quick_menu_title)).setText(menuTitle);

				// These content views are kept so the last-record reply can overwrite the row
				// subtitles with recent sale, purchase and funds-flow amounts.
				if(saleMenuId.equals(currentMenuId)){
					saleAmtView = (TextView)menu.findViewById(R.id.quick_menu_content);
				}else if("110203".equals(currentMenuId)){
					fundsFlowView = (TextView)menu.findViewById(R.id.quick_menu_content);
				}else if(buyMenuId.equals(currentMenuId)){
					buyAmtView = (TextView)menu.findViewById(R.id.quick_menu_content);
				}
				// Rows with an empty MenuDetail hide the subtitle; it is shown again only if the
				// last-record reply fills it.
				if(StringUtil.isStringNotEmpty(menuItem.getString("MenuDetail"))){
					((TextView)menu.findViewById(R.id.quick_menu_content))
							.setText(menuItem.getString("MenuDetail"));
				}
				else{
					menu.findViewById(R.id.quick_menu_content).setVisibility(View.GONE);
				}

				// The add button needs CanAdd nonzero in local_menu and at least one of the add,
				// add-edit, receive or pay permissions on the menu.
				if(menuItem.getInt("CanAdd") != 0 && (BusiUtil.getPermByMenuId(currentMenuId, BusiUtil.PERM_ADD)
						|| BusiUtil.getPermByMenuId(currentMenuId, BusiUtil.PERM_ADD_EDIT)
						|| BusiUtil.getPermByMenuId(currentMenuId, BusiUtil.PERM_REC)
						|| BusiUtil.getPermByMenuId(currentMenuId, BusiUtil.PERM_PAY)))
				{
					menu.findViewById(R.id.quick_menu_add).setVisibility(View.VISIBLE);
					//添加新增按钮事件
					menu.findViewById(R.id.quick_menu_add_btn).setOnClickListener(new QuickMenuAddClickListener(this,newActionName,currentMenuId,menuType));
				}else
					menu.findViewById(R.id.quick_menu_add).setVisibility(View.GONE);

				menu.findViewById(R.id.quick_menu_main).setOnClickListener(new QuickMenuMainClickListener(this,listActionName,currentMenuId,menuType));
				// The "1001001" row is added hidden; handleOnlineOrderResult or
				// onChangeToOnlineMode makes it visible.
				if(currentMenuId.equals("1001001")) {
					onlineOrderMenuView = menu;
					menu.setVisibility(View.GONE);
				}
				quick_menu_list.addView(menu);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		//加载“最近新增销售、进货、资金流水”
		queryLastMoneyRecord();
		// Any exception above stops building the remaining rows, but these follow-up queries and
		// the permsLoaded flag are still set.
		permsLoaded = true;
		queryReceivePayState();
		checkOnlineOrder();


	}

	/**
	 * 对首页快捷菜单的事件进行处理
	 * @param actionName
	 * @param menuId
	 * @param menuType
	 */
	final void onQuickMenuClick(String actionName, String menuId, int menuType, View v){
		// The add button path. Without the current database and in compatibility mode a
		// first-login wait message shows; an empty action does nothing.
		if(!AndroidUtil.getNowVersionDBIsExist() && !(BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true) || login_flag)) {
			AndroidUtil.showToastMessage(this, "首次登录正在同步数据，请稍后再试！", Toast.LENGTH_LONG);
		}
		else if (StringUtil.isStringNotEmpty(actionName))
		{
			// Clearance, receive and pay need online mode and a reachable server; when offline, a
			// CheckNetTask is started to recheck the connection.
			if((menuId.equals(clearanceMenuId) || menuId.equals(receiveMenuId) || menuId.equals(payMenuId))
					&& !BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
				AndroidUtil.showToastMessage(baseContext, getString(R.string.notOnline_pattern),
						Toast.LENGTH_LONG);
				return;
			}
			else if(((menuId.equals(clearanceMenuId) || menuId.equals(receiveMenuId) || menuId.equals(payMenuId)) && !JoyinWiseApplication.isServer_can_connection())){
				AndroidUtil.showToastMessage(baseContext, "当前处于离线状态，该功能暂不可用！",
						Toast.LENGTH_LONG);
				new CheckNetTask().execute("");
				return;
			}
			else if((BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true) || login_flag)&& !JoyinWiseApplication.isServer_can_connection()){
				AndroidUtil.showToastMessage(baseContext, "当前处于离线状态，不能进行该操作！",
						Toast.LENGTH_LONG);
				new CheckNetTask().execute("");
				return;
			}

			// Adding is refused while the account set cannot be edited; this check is not made
			// when opening a list.
			if(!LoginActivity.IsCanEditData){
				AndroidUtil.showToastMessage(baseContext, getString(R.string.balance_sob_no_edit),
						Toast.LENGTH_LONG);
			} else {
				Intent intent = new Intent();
				intent.setAction(actionName);
				// Menu types 1 and 2 pass a customer or supplier parameter, and 3 and 4 pass
				// is_pay false or true.
				if(1 == menuType)
				{
					intent.putExtra("operateParam", "Custom");
				}
				else if(2 == menuType)
				{
					intent.putExtra("operateParam", "Supplier");
				}
				else if(3 == menuType)
				{
					intent.putExtra("is_pay", false);
				}
				else if(4 == menuType)
				{
					intent.putExtra("is_pay", true);
				}
				baseContext.startActivity(intent);
			}
		}
	}

	/**
	 * 对首页快捷菜单的事件进行处理
	 * @param actionName
	 * @param menuId
	 * @param menuType
	 */
	final void onQuickMenuOpen(String actionName, String menuId, int menuType, View v){
		// The list path mirrors onQuickMenuClick but also requires online mode and a connection
		// for the report menus.
		if(!AndroidUtil.getNowVersionDBIsExist() && !(BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true) || login_flag)) {
			AndroidUtil.showToastMessage(this, "首次登录正在同步数据，请稍后再试！", Toast.LENGTH_LONG);
		}
		else if (StringUtil.isStringNotEmpty(actionName))
		{
			if((menuId.equals(clearanceMenuId) || menuId.equals(receiveMenuId) || menuId.equals(payMenuId) || menuId.equals(saleReportMenuId) || menuId.equals(buyReportMenuId)
			|| menuId.equals(stockReportMenuId) || menuId.equals(busiReportMenuId) || menuId.equals(profitReportMenuId) || menuId.equals(emReportMenuId))
					&& !BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
				AndroidUtil.showToastMessage(baseContext, getString(R.string.notOnline_pattern),
						Toast.LENGTH_LONG);
				return;
			}
			else if(((menuId.equals(clearanceMenuId) || menuId.equals(receiveMenuId) || menuId.equals(payMenuId) || menuId.equals(saleReportMenuId) || menuId.equals(buyReportMenuId)
					|| menuId.equals(stockReportMenuId) || menuId.equals(busiReportMenuId) || menuId.equals(profitReportMenuId) || menuId.equals(emReportMenuId))
					&& !JoyinWiseApplication.isServer_can_connection())){
				AndroidUtil.showToastMessage(baseContext, "当前处于离线状态，该功能暂不可用！",
						Toast.LENGTH_LONG);
				new CheckNetTask().execute("");
				return;
			}
			else if((BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true) || login_flag)&& !JoyinWiseApplication.isServer_can_connection()){
				AndroidUtil.showToastMessage(baseContext, "当前处于离线状态，不能进行该操作！",
						Toast.LENGTH_LONG);
				new CheckNetTask().execute("");
				return;
			}


			Intent intent = new Intent();
			intent.setAction(actionName);

			LogUtil.e(TAG, "menuType="+menuType);

			if(1 == menuType)
			{
				intent.putExtra("operateParam", "Custom");
			}
			else if(2 == menuType)
			{
				intent.putExtra("operateParam", "Supplier");
			}
			else if(3 == menuType)
			{
				intent.putExtra("is_pay", false);
				// Opening the menu type 3 list marks the receive/pay reminder as read, which
				// setOverdueIsRead uses to hide its dot.
				BusiUtil.setSharedPreferencesValue(baseContext, APPConstants.IsReadReceivePayMenu, true);
			}
			else if(4 == menuType)
			{
				intent.putExtra("is_pay", true);
			}
			else if(401 == menuType || 402 == menuType || 403 == menuType
				|| 405 == menuType || 406 == menuType || 407 == menuType
			){
				// Types 401–403 and 405–407 pass their type as "Type"; 404 is not in the list and
				// gets no extra.
				intent.putExtra("Type", menuType);
			}
			if(menuId.equals("1001001")){
				// The online-order row opens its list with SaleType 2, the same extra used by push
				// type 6.
				intent.putExtra("SaleType", 2);
			}
			baseContext.startActivity(intent);
		}
	}

	/**
	 * 在菜单“100100”之后插入菜单“1001001”的快捷入口
	 * @param loginUserPerms
	 */
	private void addOverviewMenuItem(JSONArray loginUserPerms){
		// Product type 2 gets no extra entry, matching the product-type-2 exclusions in
		// loadQuickMenus.
		if(BusiUtil.getProductType() == 2) return;
		try {
			for (int i = 0; i < loginUserPerms.length(); i++) {
				JSONObject menuItem = loginUserPerms.getJSONObject(i);
				String menuId = menuItem.getString("MenuId");
				if (menuId.equals("100100")) {
					JSONObject overviewMenu = new JSONObject();
					overviewMenu.put("MenuId", "1001001");
					// Shifts entries right to free slot i+1, e.g. [A, 100100, B, C] with i = 1
					// becomes [A, 100100, new, B, C]; only the first "100100" gets an entry.
					for (int j = loginUserPerms.length(); j > i + 1; j--) {
						loginUserPerms.put(j, loginUserPerms.getJSONObject(j - 1));
					}
					loginUserPerms.put(i + 1, overviewMenu);
					break;
				}
			}
		}catch (JSONException e){
            e.printStackTrace();
		}
	}

	/**
	 * 加载最近新增销售、进货、账户流水等信息
	 */
	private void queryLastMoneyRecord(){
		try {
			// The reply "ACT_Main_QueryLastMoneyRecord" writes into the content views captured
			// while building the quick menus.
			saleStorageBusiness.getLastMoneyRecord(UserLoginInfo.getInstances().getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Captured during loadQuickMenus; they stay null when the matching menu is not shown, and the
	 * reply handler checks for that.
	 */
	private TextView saleAmtView = null;
	private TextView fundsFlowView = null;
	private TextView buyAmtView = null;
	private View overdueMenuView = null;
	/**
	 * Parent name of the previous row, used to decide when to add a group header.
	 */
	private String lastParentMenuName = "";
	private String currentMenuId;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result code 25 on request 20 carries the new account set name, which updates the label,
		// the shared static curSob and a toast.
		if(resultCode==25) {
			if (requestCode == 20) {
				curSobView.setText(data.getStringExtra("BalName"));
				MainWithFragmentsActivity.curSob = data.getStringExtra("BalName");
				AndroidUtil.showToast( "已切换账套至: "+data.getStringExtra("BalName"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		try {
			// Refreshes today's sales each time the activity comes back; loadBaseConfig only sends
			// its queries again if they were never sent.
			saleStorageBusiness.querySaleForMain();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		lastParentMenuName = "";
		loadBaseConfig();
		super.onRestart();
	}

	public void getSOBState(BusinessData data) throws JSONException {
		// Stores the integer under PARAM_DATA as the account set state.
		JSONObject dataObj = data.getData();
		state = dataObj.getInt(BusinessData.PARAM_DATA);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Loads the logo each start so a changed icon URL shows.
		AsyncImageLoader.loadImageByPicassoForLogo(this, findViewById(R.id.logo), AndroidUtil.getIconUrl(this),
				AndroidUtil.getDefaultIcon() );
		TextView accountType = (TextView)menuroot.findViewById(R.id.account_type);
		// Demo accounts get the demo label, paid or product-type-2 accounts hide it, and the rest
		// get the trial label.
		if(UserLoginInfo.getInstances().getLoginFlag())
			accountType.setText("演示账户");
		else if(UserLoginInfo.getInstances().getIsPay() || 2==BusiUtil.getProductType()){
			accountType.setVisibility(View.GONE);
		}
		else
			accountType.setText("试用");

		if(StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getNote())){
			findViewById(R.id.ll_note).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.note)).setText(UserLoginInfo.getInstances().getNote());
		}
		// Queries the account set state and refreshes the offline badge on every start.
		querySOBState();
		refreshOfflineCount();
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open side menu and consumes the key; otherwise it goes to the
			// double-press exit.
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.toggle();
				return true;
			}
			exit();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}
	/**
	 * True for 2 seconds after the first back press; exitHandler clears it.
	 */
	boolean exitPending = false;
	Handler exitHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
		    exitPending = false;
		}
	};

	public void exit() {

		// A second back press within the 2 second window exits; a later press starts the window
		// again.
		if(!exitPending)
		{
			exitPending = true;
			Toast toast = Toast.makeText(getApplicationContext(),
					"再按一次退出程序",
					Toast.LENGTH_SHORT);
			toast.show();
			//启动计时器
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		}else
		{
			// Exiting clears the saved login flag and local database, sends the user to the home
			// screen, finishes every tracked activity and ends the process.
			isLogin=false;
			saveContent("false", "hasLogin");
			DBHelper.clearDB();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME) ;
			startActivity(intent);

			for(int i = 0; i < activityList.size(); i++){
				activityList.get(i).finish();
			}
			System.exit(0);
		}
	}

	@Override
	public void handle(Object obj, MessageType type) {
		try {
			// Dispatches on action name; a failed reply only affects the sales summary, which
			// shows the no-data text. Any JSONException is caught once below, so later steps of
			// that branch are skipped.
			if(obj instanceof BusinessData) {
				final BusinessData data = (BusinessData) obj;
				if(!data.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if ("ACT_Main_QuerySaleForMain".equals(data.getActionName())) {
						saleAmountDecimalView.setVisibility(View.GONE);
						saleThirdView.setVisibility(View.GONE);
						saleAmountIntView.setText("暂无数据");
						saleCountView.setText("暂无数据");
					}
				}
				else if(CommonBusiness.ACT_StoreReserve_GetSOBState.equals(data.getActionName())){
					getSOBState(data);
				}else if ("ACT_Config_Sn".equals(data.getActionName())) {
					JSONObject configObj = data.getData();
					// A missing or unreadable config leaves value 0, which turns serial numbers
					// off; values other than 0 or 1 leave isOpenSn as it was.
					int value = 0;
					try {
						JSONObject objData = configObj.getJSONObject("Data");
						value = objData.getInt("ConfigValue");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(value == 0){
						isOpenSn = false;
					}else if(value == 1){
						isOpenSn = true;
					}

				}else if ("ACT_Main_QuerySaleForMain".equals(data.getActionName())) {
					JSONObject resultData  = data.getData().getJSONObject(BusinessData.PARAM_DATA);
					saleAmountDecimalView.setVisibility(View.VISIBLE);
					saleThirdView.setVisibility(View.VISIBLE);
					String saleMoney = StringUtil.parseMoneySplitEdit(resultData.getString("SalesMoney"),MoneyDecimalDigits);

					String salesItems = resultData.getString("SalesItems");

						// Relies on the formatted amount containing a dot: the part before it goes
						// to the integer view and the dot with the decimals to the other, e.g.
						// "1234.50" gives "1234" and ".50".
						saleAmountIntView.setText(saleMoney.substring(0,saleMoney.indexOf(".")));
					    saleAmountDecimalView.setText(saleMoney.substring(saleMoney.indexOf(".")));

					saleCountView.setText(salesItems+"笔");

					// The hidden state is reapplied after new figures arrive so the masked layout
					// is kept.
					if(saleHidden){
						saleIconView.setImageResource(R.drawable.od_sale_hidden);
						saleCountView.setVisibility(View.GONE);
						saleAmountIntView.setVisibility(View.GONE);
						saleAmountDecimalView.setVisibility(View.GONE);
						saleHiddenView.setVisibility(View.VISIBLE);
						saleHiddenIntView.setVisibility(View.VISIBLE);
					}
					else{
						saleIconView.setImageResource(R.drawable.od_sale_show);
						saleCountView.setVisibility(View.VISIBLE);
						saleAmountIntView.setVisibility(View.VISIBLE);
						saleAmountDecimalView.setVisibility(View.VISIBLE);
						saleHiddenView.setVisibility(View.GONE);
						saleHiddenIntView.setVisibility(View.GONE);
					}

				}else if("ACT_SysConfig_PriceDecimalDigits".equals(data.getActionName())){
					JSONObject configObj = data.getData();
					JSONObject objData = configObj.getJSONObject("Data");
					int value = objData.getInt("ConfigValue");
					// Decimal digits are kept at 2 or more, e.g. 4 stays 4 and 0 or 1 becomes 2.
					if(value >= 2){
						MoneyDecimalDigits = value;
					}else
						MoneyDecimalDigits = 2;
				}else if(CommonBusiness.ACT_Query_IO_State.equals(data.getActionName())) {
					try {
						JSONObject jObject = data.getData().getJSONObject(BusinessData.PARAM_DATA);
						// Stores IO mode, unread outbound and inbound counts and their last-read
						// dates; hasNoReadIO is true if either count is nonzero.
						IsOpenIO = jObject.getInt("IsOpenIO");
						JSONObject outObj = jObject.getJSONObject("IOOut");
						out_not_read = outObj.getInt("Count");
						last_read_out_list_time = outObj.getString("LastDate");

						JSONObject inObj = jObject.getJSONObject("IOIn");
						in_not_read = inObj.getInt("Count");
						last_read_in_list_time = inObj.getString("LastDate");
						if(out_not_read == 0 && in_not_read == 0){
							hasNoReadIO = false;
						}else
							hasNoReadIO = true;

					}catch (Exception ex){
						ex.printStackTrace();
					}
					// Quick menus are built only after this reply, even when parsing failed, so
					// the row badges use whatever counts were read.
					loadQuickMenus();


				} else if("ACT_Main_QueryLastMoneyRecord".equals(data.getActionName())){
					JSONObject resultData  = data.getData().getJSONObject(BusinessData.PARAM_DATA);
					if(saleAmtView != null && resultData.has("SaleAmt")){
						saleAmtView.setText("最近新增销售"+ StringUtil.parseMoneySplitView(resultData.getString("SaleAmt"),BaseActivity.MoneyDecimalDigits) );
						saleAmtView.setVisibility(View.VISIBLE);
					}
					if(buyAmtView != null && resultData.has("BuyAmt")){
						buyAmtView.setText("最近新增进货"+ StringUtil.parseMoneySplitView(resultData.getString("BuyAmt"),BaseActivity.MoneyDecimalDigits) );
						buyAmtView.setVisibility(View.VISIBLE);
					}
					if(fundsFlowView != null && resultData.has("FundsFlow")){
						JSONObject fundsObj = resultData.getJSONObject("FundsFlow");
						fundsFlowView.setText("最近一笔:"+fundsObj.getString("BusiName")+ StringUtil.parseMoneySplitView(fundsObj.getString("LastAmt"),BaseActivity.MoneyDecimalDigits));
						fundsFlowView.setVisibility(View.VISIBLE);
					}
				}else if("SystemConfig.GetActivityList".equals(data.getActionName())){
					JSONArray activityList = data.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("Data");
					if(null != activityList && activityList.length() > 0){
						// The first activity's id plus suffix is compared with the stored id; a
						// new id turns on the side-menu, top-bar and app-recommend red dots, and
						// the same id turns off only the top-bar flag.
						String activity = BusiUtil.getValue(activityList.getJSONObject(0),"ActivityId")+ suffix;
						String activityId = BusiUtil.getSharedPreferencesValue(this,"ActivityId");
						if(!activity.equals(activityId)){
							BusiUtil.setSharedPreferencesValue(this,PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting+ suffix,true);
							BusiUtil.setSharedPreferencesValue(this,PARAM_Is_Need_Show_Red_Dot_Main+ suffix,true);
							BusiUtil.setSharedPreferencesValue(this,"IsShowedRedDotAppRecommend"+ suffix,true);
						}else{
							BusiUtil.setSharedPreferencesValue(this,PARAM_Is_Need_Show_Red_Dot_Main+ suffix,false);
						}
						BusiUtil.setSharedPreferencesValue(this,"ActivityId",activity);
						boolean isShowedRedDot = BusiUtil.getSharedPreferencesValue(this,
								PARAM_Is_Need_Show_Red_Dot_Main+ suffix,false);
						// This path only shows the top-bar dot; hiding it is left to the menu and
						// setting handlers.
						if(isShowedRedDot)
							topBarView.setRedDotVisibility(isShowedRedDot);
						if(BusiUtil.getSharedPreferencesValue(this,
								PARAM_Is_Need_Show_Red_Dot_SlideMenu_Setting+ suffix,false)
								)
							menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(View.VISIBLE);
						else
							menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(View.GONE);
					}
				}else if(SalePayBusiness.ACT_GetPayEndDate.equals(data.getActionName())){
					JSONObject objData = data.getData().getJSONObject("Data");
					// Stores the pay-end date and state used by showMobilePay.
					payEndDate = objData.getString("PayEndDate");//到期日期
					payEndState = objData.getInt("PayEndState");//到期状态
					BusiUtil.setSharedPreferencesValue(this,
							UserLoginInfo.getInstances().getSobId()+"PayEndDate",payEndState);
				}else if(CommonBusiness.ACT_AccountPeriod_QueryClientOverdue.equals(data.getActionName())){
					// The overdue flag feeds setOverdueIsRead, which decides the unread dot on the
					// menu type 3 row.
					hasNoReadReceivePay = data.getData().getJSONObject(BusinessData.PARAM_DATA).getBoolean("IsOverDue");
					setOverdueIsRead();
				}else if("ACT_Home_Ad".equals(data.getActionName())){
					// The ad shows only if an image URL is present; the top-bar dot is raised
					// while the ad id has not been marked seen for this user.
					if(data.getData().has(BusinessData.PARAM_DATA)) {
						JSONObject resultData = data.getData().getJSONObject(BusinessData.PARAM_DATA);
						if (null != resultData) {
							adImageUrl = resultData.getString("ActivityMobileHomeImage");
							adUrl = resultData.getString("ActivityMobileHomeUrl");
							String adId_ = resultData.getString("ActivityId");
							String know_adId_key= UserLoginInfo.getInstances().getUserId()+"_"+adId_;
							String title = resultData.getString("ActivityTitle");
							((TextView) menuroot.findViewById(R.id.tv_buy)).setText(title);
							boolean alreadyKnow_adId = BusiUtil.getSharedPreferencesValue(baseContext,know_adId_key,false);
							if (!alreadyKnow_adId) {
								topBarView.setRedDotVisibility(true);
							}

							if (StringUtil.isStringNotEmpty(adImageUrl)) {
								menuroot.findViewById(R.id.rl_ad_area).setVisibility(View.VISIBLE);
							}
						}
					}
				}else if("ACT_CheckShowOnlineOrder".equals(data.getActionName())) {
					handleOnlineOrderResult(data);
				}
			}

		}catch (JSONException ex) {
			ex.printStackTrace();
		}
		super.handle(obj, type);
	}

	private void handleOnlineOrderResult(BusinessData businessData) throws JSONException { //顺序必须放在加载完菜单之后
		// ShowOnlineOrder 1 means show; the result is stored on UserLoginInfo so
		// onChangeToOnlineMode can reuse it, and the row is shown here only in online mode.
		JSONObject data = businessData.getData().getJSONObject("Data");
		boolean showOnlineOrder = data.getInt("ShowOnlineOrder") == 1;
		UserLoginInfo.getInstances().setShowOnlineOrder(showOnlineOrder);
		if(UserLoginInfo.getInstances().getShowOnlineOrder()) {
			if(onlineOrderMenuView != null) {
				if(BusiUtil.isOnlinePattern()) {
					onlineOrderMenuView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

    /**
     * 重要提醒打开后设置已阅读
     */
    public void setOverdueIsRead(){
        if(overdueMenuView != null) {
            // The dot shows only when there is overdue data, the menu was not opened yet, and
            // account periods are enabled.
            boolean no_need_read = !hasNoReadReceivePay ||
					BusiUtil.getSharedPreferencesValue(baseContext,APPConstants.IsReadReceivePayMenu,false)
					|| !UserLoginInfo.getInstances().getIsOpenAccountPeriod();
            if(!no_need_read){
                overdueMenuView.findViewById(R.id.im_no_read_red_dot).setVisibility(View.VISIBLE);
            }else
                overdueMenuView.findViewById(R.id.im_no_read_red_dot).setVisibility(View.GONE);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on resume so the dot hides after returning from the receive/pay list.
		setOverdueIsRead();
		//注册传感器监听器
		if(sensorManager != null){
			// Listening to the accelerometer only between onResume and onStop keeps shakes from
			// being detected while the screen is in the background.
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager!=null)
			sensorManager.unregisterListener(sensorEventListener);
	}
	/**
	 * 滑动菜单未打开时,执行心摇动作
	 */
	public void sharkAction() {
		// A shake opens the home-page help module only while the side menu is closed.
		if (!slidingMenu.isMenuShowing()) {
			Intent intent = new Intent();
			intent.setClass(baseContext,HelpPageActivity.class);
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Main_HomePage);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the sync timer and drops the EventBus registration made in initSlidingMenu2.
		syncTimer.cancel();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
	public void onEvent(ShowRedDotEvent msg){
		// Only show-red-dot events whose tag contains "PrecautionActivity" affect this screen;
		// they raise the right-hand dot cleared in onPrecautionClick.
		if(msg.getEventType().equals(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT)){
			String tag=msg.getEventTag();
			if(tag.contains("PrecautionActivity")){
				MainTopBarView topBarView =(MainTopBarView)findViewById(R.id.top);
				topBarView.setRedDotRightVisibility(true);
			}
		}
	}

	private void checkOnlineOrder(){
		SettingBusiness bsSetting = new SettingBusiness(this);
		bsSetting.checkShowOnlineOrder();
	}

	@Override
	protected void onChangeToOfflineMode(){
		super.onChangeToOfflineMode();
		// Switching to offline mode hides the online-order row; switching back shows it only if
		// the stored flag allows.
		if(onlineOrderMenuView != null) {
			onlineOrderMenuView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onChangeToOnlineMode(){
		super.onChangeToOnlineMode();
		if(UserLoginInfo.getInstances().getShowOnlineOrder()) {
			if(onlineOrderMenuView != null) {
				onlineOrderMenuView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void showMobilePay() {
		if(!login_flag){
			// State 2 shows the renewal reminder at most once per account set per day, since the
			// key includes today's date, and state 3 shows the expiry notice once per account set;
			// isShowPayEndTip also limits it to one per activity.
			if(2==payEndState){
					if(!isShowPayEndTip && !BusiUtil.getSharedPreferencesValue(this,
							"PayEndDate"+UserLoginInfo.getInstances().getSobId()+DateUtil.format(new Date()),false)){

						BusiUtil.setSharedPreferencesValue(this,
								"PayEndDate"+UserLoginInfo.getInstances().getSobId()+ DateUtil.format(new Date()),true);
						isShowPayEndTip = true;
						alert("移动支付到期时间为："+payEndDate+" 。请在到期之前到网页端缴费，以免影响移动支付功能的使用。",null);
					}
			}else{
				if(3==payEndState){
					if(!BusiUtil.getSharedPreferencesValue(this,
							"PayEndDate"+UserLoginInfo.getInstances().getSobId(),false)
							&& !isShowPayEndTip) {
						BusiUtil.setSharedPreferencesValue(this,
								"PayEndDate"+UserLoginInfo.getInstances().getSobId(),true);
						isShowPayEndTip = true;
						alert("您的移动支付功能已经到期，不能继续使用。在网页端续费后才能重新使用该功能。",null);
					}
				}
			}
		}

	}

	@Override
	public void setOnlineStoreDialog() {

	}

	@Override
	public void firstLogin() {

	}

	@Override
	public void showNotification() {
		// The new-function guide is shown at most once per user, because the flag is set before
		// showing it.
		if(BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getUserId() + APPConstants.New_Function_Key,false)) return;
		BusiUtil.setSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getUserId() + APPConstants.New_Function_Key,true);
		NewFunctionUtil.showNewFunction(this,this,2);
	}
}
