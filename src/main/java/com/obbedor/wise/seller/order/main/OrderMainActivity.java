/*
 * Hosts the seller's main screen: five bottom tabs backed by lazily created fragments, a sliding
 * side menu, and a toolbar with search, warning and a quick-add popup. onCreate wires the views,
 * routes any push-notification extra to its target screen, shows the sale tab, builds the menu and
 * starts a one-second timer that refreshes the sync indicator on the UI thread. Results of
 * asynchronous business queries (sign-in, QR code, unread customers, IO state, config values) come
 * back through handle(), which dispatches on the action name and writes fields shared with
 * BaseActivity and the fragments. Switching between online and compatibility mode is stored as a
 * per-user preference flag. A second back press within two seconds exits the process.
 */
package com.obbedor.wise.seller.order.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.collection.GrowingIO;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.MainSlidingMenu;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderList;
import com.obbedor.wise.seller.activity.goods.io.in.IOInListActivity;
import com.obbedor.wise.seller.activity.goods.io.out.IOOutListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleUndersellingListActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderList;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.main.newfunction.INewFunction;
import com.obbedor.wise.seller.activity.main.newfunction.NewFunctionUtil;
import com.obbedor.wise.seller.activity.marketing.MarketingMainActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.report.busistate.BusiStatePagerReportActivity;
import com.obbedor.wise.seller.activity.report.sale.SaleReportActivity;
import com.obbedor.wise.seller.activity.setting.IntegralRuleActivity;
import com.obbedor.wise.seller.activity.setting.MyDiscount;
import com.obbedor.wise.seller.activity.setting.SettingActivity;
import com.obbedor.wise.seller.activity.setting.SystemSettingActivity;
import com.obbedor.wise.seller.activity.sync.SynchronyUtil;
import com.obbedor.wise.seller.business.CustomBusiness;
import com.obbedor.wise.seller.business.IntegralBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.event.ShowRedDotEvent;
import com.obbedor.wise.seller.event.SyncSettingEvent;
import com.obbedor.wise.seller.order.goods.InviteCustomOpenInternetShopDialog;
import com.obbedor.wise.seller.order.goods.QRcodeOpenInternetShopActivity;
import com.obbedor.wise.seller.order.main.fragments.OrderMainBaseFragment;
import com.obbedor.wise.seller.order.main.fragments.OrderMainDataFragment;
import com.obbedor.wise.seller.order.main.fragments.OrderMainMarketingFragment;
import com.obbedor.wise.seller.order.main.fragments.OrderMainMoreFragment;
import com.obbedor.wise.seller.order.main.fragments.OrderMainSaleFragment;
import com.obbedor.wise.seller.order.main.fragments.OrderMainStockFragment;
import com.obbedor.wise.seller.order.product.OrderCommodityInfoActivity;
import com.obbedor.wise.seller.order.sale.OrderOnlineSaleListActivity;
import com.obbedor.wise.seller.order.setting.MyStoreActivity;
import com.obbedor.wise.seller.order.setting.OrderAccountInfoActivity;
import com.obbedor.wise.seller.order.setting.onlinestore.OnlineStoreSettingActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives bottom-tab clicks through onClick and implements the INewFunction callbacks
 * (showNotification, firstLogin, showMobilePay, setOnlineStoreDialog).
 */
public class OrderMainActivity extends BaseActivity 
implements View.OnClickListener,INewFunction{
	/**
	 * Key prefix; the contact id is appended to it to form the SharedPreferences entry that holds
	 * the last unread-customer query time.
	 */
	public static String SAVE_OPEN_SEND_KEY = "IsShowRedDot";
	/**
	 * Key prefix, also suffixed with the contact id, for a boolean flag; while the flag is true,
	 * handle() saves the new query time and then clears the flag.
	 */
	public static String IS_SHOW_RED_DOT = "IsHasShowRedDot";
	/**
	 * Unread customer count from the most recent QueryNewNoAuditClientCount result; when it is 1
	 * or more and the data tab is not showing, the data tab button is drawn with its red
	 * background.
	 */
	public static int noReadCount = 0;
	private OrderMainSaleFragment saleFragment;
	private OrderMainMarketingFragment marketingFragment;
	private OrderMainStockFragment stockFragment;
	private OrderMainDataFragment dataFragment;
	private OrderMainMoreFragment moreFragment;

	/**
	 * The fragment now on screen; switchFragment and handle() compare against it by identity to
	 * decide what to hide and where results go.
	 */
	private OrderMainBaseFragment currentFragment;
	private ImageButton btnMain, btnData, btnMore, btnStock, btnSale;
	private ImageButton signButton;
	private MainSlidingMenu slidingMenu;
	private CustomBusiness customBusiness;
	/**
	 * True for two seconds after the first back press; exitHandler resets it, and a second press
	 * inside that window exits.
	 */
	private boolean isExiting;
	/**
	 * Loaded from preferences before each unread-customer query and replaced by the server's
	 * NowDateTime when the result arrives.
	 */
	public String   LastQueryTime = "";
	/**
	 * One timer per activity instance; onDestroy cancels it so the task stops touching this
	 * activity's views.
	 */
	Timer timer = new Timer();
	/**
	 * Runs on the timer's background thread, so the view update is posted to the UI thread through
	 * runOnUiThread.
	 */
	TimerTask timerTask = new TimerTask(){
		@Override
		public void run() {
			runOnUiThread(()->updateSyncStatus());
		}
	};
	/**
	 * Gets SENSOR_SHAKE messages from the sensor listener built in onCreate and opens the help
	 * page unless a help page is already open.
	 */
	Handler sharkHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case BaseActivity.SENSOR_SHAKE:
					if(!IsOpenHelpPage)
						sharkAction();
					break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_main);
		super.onCreate(savedInstanceState);

		// Passing sharkHandler to the base class's sensor listener routes shake events to this
		// activity.
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);

		// Runs first, so a notification tap opens its target screen on top of the main screen that
		// is still being built.
		handlePushType();
		// Must exist before initMenu, which calls customBusiness.queryOrderPlusCustomCount; a null
		// field there would throw.
		customBusiness = new CustomBusiness(OrderMainActivity.this);
		bindClickListeners();
		// The tab buttons must be looked up before showSaleTab, because updateBottomTabs sets
		// their backgrounds.
		initBottomTabs();
		showSaleTab();
		initMenu();
		initSignStatus();
		// First tick runs immediately, then once every 1000 ms until onDestroy cancels the timer.
		timer.schedule(timerTask,0, 1000);//start synchronizing monitor
		// Registration also delivers any sticky ShowRedDotEvent posted earlier; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		setGrowingTags();
	}

	/**
	 * Sends the logged-in user's attributes to GrowingIO as custom variables; the ids are
	 * upper-cased, so a null contact or user id throws here.
	 */
	private void setGrowingTags(){
		GrowingIO growingIO = GrowingIO.getInstance();
		growingIO.setCS1("ContactId",UserLoginInfo.getInstances().getContactId().toUpperCase());
		growingIO.setCS2("UserId",UserLoginInfo.getInstances().getUserId().toUpperCase());
		growingIO.setCS3("ProductVersion",Integer.toString(BusiUtil.getProductType()));
		growingIO.setCS4("IsPay",Boolean.toString(UserLoginInfo.getInstances().getIsPay()));
		// String concatenation turns the trade id into text whatever its type.
		growingIO.setCS5("TradeCode",""+UserLoginInfo.getInstances().getTradeId());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		EventBus.getDefault().unregister(this);
	}


	/**
	 * Binds the four toolbar actions to their handler methods through method references.
	 */
	private void bindClickListeners() {
		findViewById(R.id.ib_search).setOnClickListener(this::onSearchClick);
		findViewById(R.id.ib_warning).setOnClickListener(this::onWarningClick);
		findViewById(R.id.rl_sliding).setOnClickListener(this::onMenuClick);
		findViewById(R.id.ib_add).setOnClickListener(this::onAddMenuClick);
	}

	final void onSearchClick(View view) {
		startActivity(new Intent(WiseActions.OverallSearch_Action));
	}

	/**
	 * The red warning dot is hidden as soon as the button is tapped, even when the checks below
	 * stop the navigation.
	 */
	final void onWarningClick(View view) {
		findViewById(R.id.ib_warning_red_icon).setVisibility(View.GONE);
		//compatible mode not opens
		if (BusiUtil.getSharedPreferencesValue(this,
				UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
			if (!JoyinWiseApplication.isServer_can_connection()) {
				AndroidUtil.showToastMessage(baseContext, "当前处于离线状态，该功能暂不可用！",
						Toast.LENGTH_LONG);
				return;
			}
		} else {
			AndroidUtil.showToastMessage(this, "兼容模式下，该功能暂不可用",
					Toast.LENGTH_LONG);
			return;
		}
		// When the account set cannot be edited, a one-button dialog explains why the warning list
		// is unavailable; otherwise the precaution screen opens.
		if (!LoginActivity.IsCanEditData) {
			alert(getResources().getString(R.string.can_not_show_warning1),
					getResources().getString(R.string.can_not_show_warning2), null, "知道了", OrderMainActivity::onDialogIgnore, 1);
		} else {
			Intent intent = new Intent(WiseActions.Precaution_Action);
			startActivity(intent);
		}
	}

	/**
	 * Shared dismiss handler for dialogs whose only button just closes them.
	 */
	static final void onDialogIgnore(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final void onMenuClick(View view) {
		toggleSlidingMenu();
	}

	/**
	 * Builds a new popup on every tap. The transparent background together with focusable and
	 * outside-touchable lets a tap outside close it. The -100 and 20 offsets shift it left and
	 * down from the add button.
	 */
	final void onAddMenuClick(View view) {
		//show a dropdown window
		View popupView = getLayoutInflater().inflate(R.layout.view_order_main_add, null);
		final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		View mRoot = findViewById(R.id.ib_add);
		popupWindow.showAsDropDown(mRoot, -100, 20);

		// Each item handler starts its screen and then dismisses the popup it receives.
		popupView.findViewById(R.id.tv_add_product).setOnClickListener(v -> {
			onAddProductClick(popupWindow, v);
		});

		popupView.findViewById(R.id.tv_add_buy).setOnClickListener(v -> {
			onAddBuyClick(popupWindow, v);
		});

		popupView.findViewById(R.id.tv_add_sale).setOnClickListener(v -> {
			onAddSaleClick(popupWindow, v);
		});

		popupView.findViewById(R.id.tv_quick_scan).setOnClickListener(v -> {
			onQuickScanClick(popupWindow, v);
		});
	}

	final void onAddProductClick(PopupWindow popupWindow, View view) {
		OrderCommodityInfoActivity.startActivityForAdd(this);
		popupWindow.dismiss();
	}

	final void onAddBuyClick(PopupWindow popupWindow, View view) {
		startActivity(new Intent(this, PurchasedAddActivity.class));
		popupWindow.dismiss();
	}

	/**
	 * Users with multi-warehouse turned on get the multi-warehouse sale entry screen; everyone
	 * else gets the single-warehouse one.
	 */
	final void onAddSaleClick(PopupWindow popupWindow, View view) {
		Intent intent = new Intent();
		if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
			intent.setClass(OrderMainActivity.this, SaleAddForMultiWarehouseActivity.class);
		} else {
			intent.setClass(OrderMainActivity.this, SaleAddActivity.class);
		}
		startActivity(intent);
		popupWindow.dismiss();
	}

	final void onQuickScanClick(PopupWindow popupWindow, View view) {
		Intent intent = new Intent(WiseActions.Scan_Action);
		// Tells the scan screen it was opened from the main screen and gives the hint text to
		// show.
		intent.putExtra("IsMainActicity", true);
		intent.putExtra("ScanHint", "请扫描 商品条形码/商品编号/单据编号");
		startActivity(intent);
		popupWindow.dismiss();
	}


	/**
	 * Maps a numeric PushType extra to a target screen, checking view permission per screen. A
	 * failed check or an unknown code leaves the intent without a component, and the final check
	 * then skips startActivity. A non-numeric extra makes Integer.parseInt throw. For example,
	 * "31" with sale-view permission opens SaleListActivity; without it, only the toast appears.
	 */
	private void handlePushType() {
		if (getIntent().hasExtra("PushType")) {
			Intent intent = new Intent();
			// The original PushType is forwarded to whichever screen is chosen.
			intent.putExtra("PushType", getIntent().getStringExtra("PushType"));
			switch (Integer.parseInt(getIntent().getStringExtra("PushType"))) {
				case 1:
					if (BusiUtil.getPermByMenuId(outMenuId,
							BusiUtil.PERM_VIEW)) {
						intent.setClass(baseContext, IOOutListActivity.class);
						// A break inside the if leaves the switch just as the trailing break does.
						break;
					} else {
						AndroidUtil.showToastMessage(baseContext,
								"对不起，您没有该操作权限！",
								Toast.LENGTH_LONG);
					}
					break;

				case 2:
					if (BusiUtil.getPermByMenuId(inMenuId,
							BusiUtil.PERM_VIEW)) {
						intent.setClass(baseContext, IOInListActivity.class);
						break;
					} else {
						AndroidUtil.showToastMessage(baseContext,
								"对不起，您没有该操作权限！",
								Toast.LENGTH_LONG);
					}
					break;

				case 3:
					// Which permission is needed depends on IsOpenIO: 0 needs sale view and 1
					// needs out view. For any other value neither clause can be true, so the code
					// goes on and opens IOOutListActivity, since only 0 selects SaleListActivity.
					if ((IsOpenIO == 0 && !BusiUtil.getPermByMenuId(
							saleMenuId,
							BusiUtil.PERM_VIEW))
							|| (IsOpenIO == 1 && !BusiUtil
							.getPermByMenuId(
									outMenuId,
									BusiUtil.PERM_VIEW))) {
						AndroidUtil.showToastMessage(baseContext,
								"对不起，您没有该操作权限！",
								Toast.LENGTH_LONG);
						break;
					}
					intent.putExtra("StartDate", getIntent()
							.getStringExtra("StartDate"));
					if (IsOpenIO == 0) {
						intent.setClass(baseContext,
								SaleListActivity.class);
					} else {
						intent.setClass(baseContext,
								IOOutListActivity.class);
					}
					break;
				case 4:
					if (BusiUtil.getPermByMenuId(
							saleOrderMenuId,
							BusiUtil.PERM_VIEW)) {
						intent.setClass(baseContext,
								SaleOrderList.class);
						break;
					} else {
						AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！",
								Toast.LENGTH_LONG);
					}
					break;
				case 5:
					if (BusiUtil.getPermByMenuId(
							buyOrderMenuId,
							BusiUtil.PERM_VIEW)) {
						intent.setClass(baseContext,
								PurchasedOrderList.class);
						break;
					} else {
						AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！",
								Toast.LENGTH_LONG);
					}
					break;
				// Case 6 opens the sale order list filtered with SaleType 2. In compatibility mode
				// it still opens, but the user is first warned with a toast.
				case 6:
					if (BusiUtil.getPermByMenuId(
							saleOrderMenuId,
							BusiUtil.PERM_VIEW)) {
						intent.putExtra("SaleType", 2);
						intent.setClass(baseContext,
								SaleOrderList.class);
						if(!BusiUtil.isOnlinePattern()) {
							AndroidUtil.showToast("当前为兼容模式，无法查看线上订单");
						}
						break;
					} else {
						AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！",
								Toast.LENGTH_LONG);
					}
					break;
				// Codes 12, 14 and 24 all open MyDiscount, with no permission check.
				case 12:
					intent.setClass(baseContext,
							MyDiscount.class);
					break;
				case 15:
					if (BusiUtil.getPermByMenuId(
							busiReportMenuId,
							BusiUtil.PERM_VIEW)) {
						intent.setClass(baseContext,
								BusiStatePagerReportActivity.class);
						intent.putExtra("StartDate", getIntent()
								.getStringExtra("StartDate"));
						intent.putExtra("SOBId", UserLoginInfo
								.getInstances().getSobId());
						// System-branch users get the label 全部 with an empty BranchId; other users
						// get their own branch name and id.
						if (UserLoginInfo.getInstances().getIsSysBranch()) {
							intent.putExtra("BranchName", "全部");
							intent.putExtra("BranchId", "");
						} else {
							intent.putExtra("BranchName",
									UserLoginInfo
											.getInstances()
											.getBranchName());
							intent.putExtra("BranchId",
									UserLoginInfo
											.getInstances()
											.getBranchId());
						}
						intent.putExtra("EndDate", getIntent()
								.getStringExtra("EndDate"));
						// The report receives ReportType 0 plus the date range, SOB id, branch and
						// contact logo taken from the push and the login info.
						intent.putExtra("ReportType",
								0);
						intent.putExtra(
								"ContactLogo",
								UserLoginInfo.getInstances()
										.getContactLogo());
						break;
					} else {
						AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！",
								Toast.LENGTH_LONG);
					}
					break;

				case 18:
					if (BusiUtil.getPermByMenuId(
							busiReportMenuId,
							BusiUtil.PERM_VIEW)) {
						intent.putExtra("StartDate", getIntent()
								.getStringExtra("StartDate"));
						intent.setClass(baseContext,
								SaleReportActivity.class);
						break;
					} else {
						AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！",
								Toast.LENGTH_LONG);
					}
					break;

				case 21:
					// Comparing the constant first keeps this false, with no exception, when the
					// Productversion extra is absent.
					if ("3".equals(getIntent().getStringExtra("Productversion"))) {
						intent.putExtra("IsFreeUpdate", true);
					}
					intent.setClass(baseContext,
							ProductPayActivity.class);
					break;
				case 24:
					intent.setClass(baseContext, MyDiscount.class);
					break;
				case 31:
					if (BusiUtil.getPermByMenuId(
							saleMenuId,
							BusiUtil.PERM_VIEW)) {
						intent.setClass(baseContext,
								SaleListActivity.class);
						break;
					} else {
						AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！",
								Toast.LENGTH_LONG);
					}
					break;

				case 32:
					if (BusiUtil.getPermByMenuId(
							orderSaleMunuId,
							BusiUtil.PERM_VIEW)) {
						intent.setClass(baseContext,
								OrderOnlineSaleListActivity.class);
						break;
					} else {
						AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！",
								Toast.LENGTH_LONG);
					}
					break;
				case 14:
					intent.setClass(baseContext,
							MyDiscount.class);
					break;
				case 9:
					if (BusiUtil.getPermByMenuId(
							saleMenuId,
							BusiUtil.PERM_VIEW)) {
						intent.setClass(baseContext,
								SaleUndersellingListActivity.class);
						break;
					} else {
						AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！",
								Toast.LENGTH_LONG);
					}
					break;
			}
			// Set only in branches that passed their checks.
			if (intent.getComponent() != null) {
				startActivity(intent);
			}
		}
	}

	/**
	 * Exposes the time of the last unread-customer query to other classes.
	 */
	public String getLastQueryTime() {
		return LastQueryTime;
	}

	/**
	 * Runs from onCreate and again from every onResume, so listeners are rebound, labels refreshed
	 * and the unread-customer count re-queried on each return to the screen.
	 */
	private void initMenu() {
		slidingMenu = (MainSlidingMenu) findViewById(R.id.id_menu);
		// Demo logins hide the mode row entirely; other users get the sync info and a mode label
		// matching BusiUtil.isOnlinePattern.
		if (LoginActivity.login_flag)
			findViewById(R.id.ll_mode).setVisibility(View.GONE);
		else {
			updateSyncViews(SynchronyUtil.isOpenSync(this));
			findViewById(R.id.ll_mode).setOnClickListener(v -> onModeClick(v));

			if (!BusiUtil.isOnlinePattern()) {
				((TextView) findViewById(R.id.tv_mode)).setText("兼容模式");
				((ImageView) findViewById(R.id.iv_mode)).setImageResource(R.drawable.order_main_sliding_offline);
			} else {
				((TextView) findViewById(R.id.tv_mode)).setText("在线模式");
				((ImageView) findViewById(R.id.iv_mode)).setImageResource(R.drawable.order_main_sliding_online);
			}
		}

		findViewById(R.id.ll_bottom).setOnClickListener(v -> onSyncClick(v));

		String userName = UserLoginInfo.getInstances().getUserName();
		((TextView) findViewById(R.id.tv_user_name)).setText(StringUtil.ellipsisString(userName, 5));//简化名称，缩小在侧边栏显示宽度

		findViewById(R.id.tv_setting).setOnClickListener(v -> onSettingClick(v));

		findViewById(R.id.rl_top).setOnClickListener(v -> onAccountInfoClick(v));

		findViewById(R.id.tv_help).setOnClickListener(v -> onAboutClick(v));

		// The field is set here, after the first integral query started in onCreate, which is why
		// checkIsSign guards against a null button.
		signButton = (ImageButton) findViewById(R.id.fab_sign);
		signButton.setOnClickListener(v -> onSignClick(v));

		((TextView) findViewById(R.id.tv_rank)).setText(BusiUtil.getRankStr());
		findViewById(R.id.tv_rank).setOnClickListener(v -> onIntegralRuleClick(v));
		findViewById(R.id.tv_hyx).setOnClickListener(v -> onMarketingClick(v));
		TextView tvPay = (TextView) findViewById(R.id.tv_pay);
		// For demo logins the pay entry becomes a register-trial entry that logs out; other users
		// go to the pay screen.
		if (LoginActivity.login_flag) {
			tvPay.setText("一键注册试用");
			tvPay.setOnClickListener(v -> onLogoutClick(v));
		} else
			tvPay.setOnClickListener(v -> onProductPayClick(v));
		findViewById(R.id.iv_share).setOnClickListener(v -> onInviteClick(v));
		findViewById(R.id.iv_qr).setOnClickListener(v -> onQrCodeClick(v));
		findViewById(R.id.rl_my_wd).setOnClickListener(v -> onMyStoreClick(v));
		ImageView img = (ImageView) findViewById(R.id.account_type);
		if (UserLoginInfo.getInstances().getLoginFlag()) {//demo account
			img.setImageResource(R.drawable.playuser);
		} else {
			if (UserLoginInfo.getInstances().getIsPay() || 2 == BusiUtil.getProductType()) {//has paid user or city account
				img.setVisibility(View.GONE);
			} else {//unpaid trial
				img.setImageResource(R.drawable.tryuser);
			}
		}
		// Reads the stored query time for this contact, an empty string when none was saved; the
		// count request's result is handled in handle().
		SharedPreferences preferences = getSharedPreferences(APPConstants.SharedPreferences_URL,
				Activity.MODE_PRIVATE);
		LastQueryTime = preferences.getString(SAVE_OPEN_SEND_KEY + UserLoginInfo.getInstances().getContactId(),
				"");
		try {
			customBusiness.queryOrderPlusCustomCount(LastQueryTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// sync logic
	final void onSyncClick(View view) {
		// Tapping the sync area runs the checks in queryNoOpSyncAction before any upload starts.
		queryNoOpSyncAction();
	}

	final void onModeClick(View view) {
		showModeSwitchDialog();
	}

	final void onSettingClick(View view) {
		startActivity(new Intent(this, SettingActivity.class));
	}

	final void onAccountInfoClick(View view) {
		Intent intent = new Intent(this, OrderAccountInfoActivity.class);
		baseContext.startActivity(intent);
	}

	final void onAboutClick(View view) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.about_Action);
		// Opened with request code 1; onActivityResult only passes results to the base class.
		startActivityForResult(intent, 1);
	}

	/**
	 * Does nothing once the button is non-clickable, which happens after a successful sign or when
	 * today is already in the month's sign list. canOperatePoints may be called up to three times:
	 * 1 signs, 2 and 3 show the trial-ended and account-expired toasts, and any other value does
	 * nothing.
	 */
	final void onSignClick(View view) {
		boolean clickable = signButton.isClickable();
		try {
			if (clickable) {
				if (1 == BusiUtil.canOperatePoints()) {
					integralBusiness.sign();
				} else if (2 == BusiUtil.canOperatePoints()) {
					AndroidUtil.showToastMessage(baseContext, "您的试用期已结束，积分功能暂时无法使用，请续费后继续该操作",
							Toast.LENGTH_LONG);
				} else if (3 == BusiUtil.canOperatePoints()) {
					AndroidUtil.showToastMessage(baseContext, "您的账号已到期，积分功能暂时无法使用，请续费后继续该操作",
							Toast.LENGTH_LONG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.e(TAG, e.toString());
		}
	}

	final void onIntegralRuleClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this, IntegralRuleActivity.class);
		startActivity(intent);
	}

	final void onMarketingClick(View view) {
		startActivity(new Intent(baseContext, MarketingMainActivity.class));
	}

	/**
	 * Used as the pay-entry action for demo accounts.
	 */
	final void onLogoutClick(View view) {
		logout(false);
	}

	final void onProductPayClick(View view) {
		// Demo accounts get a toast instead of the pay screen.
		if (!LoginActivity.login_flag) {
			Intent intent = new Intent();
			intent.setClass(baseAct, ProductPayActivity.class);
			startActivity(intent);
		} else {
			Toast.makeText(baseAct, "当前为演示帐号，不能缴费", Toast.LENGTH_SHORT).show();
		}
	}

	final void onInviteClick(View view) {
		// Without a network a toast appears and the invite screen is not opened.
		if (AndroidUtil.isNetworkAvailable(baseAct)) {
			Intent intent = new Intent(this, InviteCustomOpenInternetShopDialog.class);
			intent.putExtra("FromMain", true);
			startActivity(intent);
		} else {
			AndroidUtil.showToastMessage(this, "没有网络，请检查网络链接", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Without a network nothing happens. On success, handle() opens the QR screen and rebinds this
	 * button to openQrCode with the returned URL; initMenu in onResume binds it back to this
	 * query.
	 */
	final void onQrCodeClick(View view) {
		if (AndroidUtil.isNetworkAvailable(baseAct))
			new CustomBusiness(OrderMainActivity.this).queryQRCodeImg();
	}

	final void onMyStoreClick(View view) {
		if (AndroidUtil.isNetworkAvailable(baseAct)) {
			Intent myStoreIntent = new Intent(OrderMainActivity.this, MyStoreActivity.class);

			// The store page URL is built from the user's namespace, user id and app id as query
			// parameters.
			myStoreIntent.putExtra("Url",
					UserLoginInfo.getInstances().getNameSpace() + "/UCenter-webapp/orderPlus/shop/login/init.htm?"
							+ "View=1&UserId=" + UserLoginInfo.getInstances().getUserId() + "&AppId=" + BusiUtil.getAppId());
			startActivity(myStoreIntent);
		} else {
			AndroidUtil.showToastMessage(OrderMainActivity.this, "没有网络，请检查网络链接", Toast.LENGTH_LONG);
		}
	}

	@Override
	public void initSignStatus() {
		try {
			integralBusiness.queryPointCurrentMonthSignDaysList();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		}
	}

	/**
	 * Refreshes logo, contact name, sign state, IO counts and the whole side menu before the base
	 * class resumes, so each return re-issues these queries.
	 */
	@Override
	protected void onResume() {

		((ImageView) findViewById(R.id.civ_logo)).setImageBitmap(AndroidUtil.getIcon(this, this));//更新主页icon
		String contactName = UserLoginInfo.getInstances().getContactName();
		((TextView) findViewById(R.id.tv_contact_name)).setText(contactName);

		initSignStatus();

		queryIoState();
		initMenu();

		super.onResume();
	}

	/**
	 * The result arrives in handle() under ACT_Query_IO_State and drives the stock tab's red dot.
	 */
	private void queryIoState(){
		// query whether IO is in use
		try {
			CommonBusiness commonBuss = new CommonBusiness(this);
			commonBuss.queryIOState(UserLoginInfo.getInstances().getUserId(),UserLoginInfo.getInstances().getBranchId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decision order: a closed account set blocks switching. In online mode, sync must be turned
	 * on and the Lua resources loaded (the alreadyLoadLua preference) before the
	 * compatibility-mode confirm is offered. In compatibility mode the confirm to go back online
	 * is offered.
	 */
	private void showModeSwitchDialog(){
		if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(baseContext, "当前为已结存账套，不允许切换模式", Toast.LENGTH_SHORT);
		} else {
			//弹出对话框
			if (BusiUtil.getSharedPreferencesValue(baseContext,
					UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
				if (!SynchronyUtil.isOpenSync(this)) {
					confirm("您尚未开启离线同步，开启后方可进入兼容模式，在无网络环境下进行开单或查询。", "去开启", "取消", this::onOpenSettingConfirm, null);
				} else {
					if (!BusiUtil.getSharedPreferencesValue(baseContext, "alreadyLoadLua",
							false)) {
						AndroidUtil.showToastMessage(baseContext, "正在加载资源文件，请稍后再试", Toast.LENGTH_LONG);
					} else
						confirm("当前为在线模式", "在线模式下,您可以进行全部操作,数据保存在云端,准确不丢失.", "切换至兼容模式",
								"关闭", this::onSwitchToOfflineConfirm, null
						);
				}
			} else {
				confirm("当前为兼容模式", "兼容模式下,有无网络均可操作,但可能导致数据同步不及时.", "切换至在线模式", "关闭",
						this::onSwitchToOnlineConfirm, null);
			}
		}
	}

	/**
	 * Opens system settings so the user can turn on offline sync.
	 */
	final void onOpenSettingConfirm(DialogInterface dialog, int which) {
		startActivity(new Intent(OrderMainActivity.this, SystemSettingActivity.class));
	}

	/**
	 * Prepares the local Lua database, persists the per-user mode flag as false, updates the
	 * side-menu label and icon and the shared LoginIsOnLinePattern, then tells the sale fragment.
	 * saleFragment is never null here because onCreate creates it.
	 */
	final void onSwitchToOfflineConfirm(DialogInterface dialog, int which) {
		// change to off line mode
		LuaUtil.initLuaDB();
		AndroidUtil.showToastMessage(baseContext, "已切换至兼容模式", Toast.LENGTH_LONG);
		BusiUtil.setSharedPreferencesValue(baseContext,
				UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, false);
		((TextView) findViewById(R.id.tv_mode)).setText("兼容模式");
		LoginIsOnLinePattern = false;
		((ImageView) findViewById(R.id.iv_mode)).setImageResource(R.drawable.order_main_sliding_offline);
		saleFragment.toggleToOffOnlineMode();
	}

	final void onSwitchToOnlineConfirm(DialogInterface dialog, int which) {
		// change to on line mode
		new CheckNetTask().execute("");
		if (JoyinWiseApplication.isServer_can_connection()) {
			AndroidUtil.showToastMessage(baseContext, "已切换至在线模式", Toast.LENGTH_LONG);
			BusiUtil.setSharedPreferencesValue(baseContext,
					UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true);
			((TextView) findViewById(R.id.tv_mode)).setText("在线模式");
			LoginIsOnLinePattern = true;
			((ImageView) findViewById(R.id.iv_mode)).setImageResource(R.drawable.order_main_sliding_online);
			saleFragment.toggleToOnlineMode();
		} else {
			AndroidUtil.showToastMessage(baseContext, "当前网络不可用,请检查网络后重试.", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Writes nothing and skips the base call, so no view or fragment state goes into the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Both each tab's image button and its surrounding layout send clicks to onClick, so the whole
	 * tab area responds.
	 */
	private void initBottomTabs() {
		btnMain = (ImageButton) findViewById(R.id.ib_bottom_main);
		btnMain.setOnClickListener(this);
		findViewById(R.id.ll_bottom_main).setOnClickListener(this);
		btnSale = (ImageButton) findViewById(R.id.ib_bottom_sale);
		btnSale.setOnClickListener(this);
		findViewById(R.id.ll_bottom_sale).setOnClickListener(this);
		btnStock = (ImageButton) findViewById(R.id.ib_bottom_stock);
		btnStock.setOnClickListener(this);
		findViewById(R.id.ll_bottom_stock).setOnClickListener(this);
		btnData = (ImageButton) findViewById(R.id.ib_bottom_data);
		btnData.setOnClickListener(this);
		findViewById(R.id.ll_bottom_data).setOnClickListener(this);
		btnMore = (ImageButton) findViewById(R.id.ib_bottom_more);
		btnMore.setOnClickListener(this);
		findViewById(R.id.ll_bottom_more).setOnClickListener(this);
	}

	/**
	 * Each show method creates its fragment on first use, swaps it in and highlights a tab index:
	 * 0 sale, 1 stock, 2 data, 3 marketing (the main button), 4 more.
	 */
	private void showSaleTab() {
		if (saleFragment == null) {
			saleFragment = new OrderMainSaleFragment();
		}
		switchFragment(saleFragment);
		updateBottomTabs(0);
	}

	private void showMarketingTab() {
		if (marketingFragment == null) {
			marketingFragment = new OrderMainMarketingFragment();
		}
		switchFragment(marketingFragment);
		updateBottomTabs(3);
	}

	private void showStockTab() {
		if (stockFragment == null) {
			stockFragment = new OrderMainStockFragment();
		}
		switchFragment(stockFragment);
		updateBottomTabs(1);
	}

	private void showDataTab() {
		if (dataFragment == null) {
			dataFragment = new OrderMainDataFragment();
		}
		switchFragment(dataFragment);
		updateBottomTabs(2);
	}

	private void showMoreTab() {
		if (moreFragment == null) {
			moreFragment = new OrderMainMoreFragment();
		}
		switchFragment(moreFragment);
		updateBottomTabs(4);
	}

	/**
	 * Selecting the current fragment again does nothing. Otherwise the old one is hidden rather
	 * than removed, so each tab keeps its state. A target is added to R.id.fragment the first time
	 * and only shown afterwards. The cast requires every target to be an OrderMainBaseFragment.
	 */
	private void switchFragment(Fragment targetFragment) {
		if (currentFragment != targetFragment) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			if (currentFragment != null) {
				//hide old view
				ft.hide(currentFragment);
			}

			//if fragment not in view add it, if already showing show
			if (!targetFragment.isAdded()) {
				ft.add(R.id.fragment, targetFragment);
			} else {
				ft.show(targetFragment);
			}

			currentFragment = (OrderMainBaseFragment) targetFragment;

			ft.commit();
		}
	}

	/**
	 * Resets every tab to its idle background, keeps the stock and data red variants when they
	 * have unread items, then marks the selected index as pressed. Because switchFragment has
	 * already updated currentFragment, the data tab is never painted red while it is the target.
	 * Example: noReadCount 3 and a switch to stock gives a red data tab and a pressed stock tab.
	 */
	private void updateBottomTabs(int index) {

		btnMain.setBackgroundResource(R.drawable.order_main_bottom_marketing_bg);
		btnSale.setBackgroundResource(R.drawable.order_main_bottom_sale_bg);
		if (BaseActivity.hasNoReadIO)
			btnStock.setBackgroundResource(R.drawable.order_main_bottom_stock_bg_with_red);
		else
			btnStock.setBackgroundResource(R.drawable.order_main_bottom_stock_bg);
		btnData.setBackgroundResource(R.drawable.order_main_bottom_data_bg);
		btnMore.setBackgroundResource(R.drawable.order_main_bottom_more_bg);
		if (noReadCount >= 1 && currentFragment != dataFragment) {
			btnData.setBackground(getResources().getDrawable(R.drawable.order_main_bottom_data_bg_red));
		}
		switch (index) {
			case 0:
				btnSale.setBackgroundResource(R.drawable.order_main_sale_pressed);
				break;
			case 1:
				btnStock.setBackgroundResource(R.drawable.order_main_stock_pressed);
				break;
			case 2:
				btnData.setBackgroundResource(R.drawable.order_main_data_pressed);
				break;
			case 3:
				btnMain.setBackgroundResource(R.drawable.order_main_marketing_pressed);
				break;
			case 4:
				btnMore.setBackgroundResource(R.drawable.order_main_more_pressed);
				break;
		}
	}

	// set when the data tab was tapped and waits for the unread customer count
	private boolean isDataTab = false;
	@Override
	public void onClick(View v) {
		// The data tab, when online, first queries the unread-customer count and is shown only
		// when handle() receives the result with isDataTab set; offline it is shown at once. Every
		// other tab clears isDataTab so a late result does not jump to the data tab.
		switch (v.getId()) {
			case R.id.ll_bottom_main:
			case R.id.ib_bottom_main:
				isDataTab = false;
				showMarketingTab();
				break;

			case R.id.ll_bottom_sale:
			case R.id.ib_bottom_sale:
				isDataTab = false;
				showSaleTab();
				break;

			case R.id.ll_bottom_stock:
			case R.id.ib_bottom_stock:
				isDataTab = false;
				showStockTab();
				break;

			case R.id.ll_bottom_data:
			case R.id.ib_bottom_data:
				if (AndroidUtil.isNetworkAvailable(OrderMainActivity.this)) {
					isDataTab = true;
					SharedPreferences preferences = getSharedPreferences(APPConstants.SharedPreferences_URL,
							Activity.MODE_PRIVATE);
					LastQueryTime = preferences.getString(SAVE_OPEN_SEND_KEY + UserLoginInfo.getInstances().getContactId(), "");
					try {
						customBusiness.queryOrderPlusCustomCount(LastQueryTime);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showDataTab();
				}
				break;

			case R.id.ll_bottom_more:
			case R.id.ib_bottom_more:
				isDataTab = false;
				showMoreTab();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the side menu if closed and closes it if open.
	 */
	public void toggleSlidingMenu() {
		slidingMenu.toggle();
	}

	/**
	 * 处理返回的数据
	 */
	@Override
	public void handle(Object msgContent, MessageType type) {
		JSONObject returnObj = null;
		try {
			if (msgContent instanceof BusinessData) {
				BusinessData bd = (BusinessData) msgContent;
				returnObj = bd.getData();
				boolean isSuccess = returnObj.getBoolean(BusinessData.RP_IsSuccess);
				if (isSuccess) {
					if ("ACT_QuerySaleDataForHome".equals(bd.getActionName())) {
						// The home sale chart is redrawn from the Data array.
						saleFragment.drawChart(returnObj.getJSONArray("Data"));
					} else if (IntegralBusiness.ACT_PointSign.equals(bd.getActionName())) {
						JSONObject data = returnObj.getJSONObject(BusinessData.PARAM_DATA);
						AndroidUtil.showToast("签到成功！积分+" + data.getString("LastDatePoints"));
						signButton.setVisibility(View.GONE);
						signButton.setClickable(false);
						integralBusiness.queryPointCurrentMonthSignDaysList();
						BusiUtil.setSharedPreferencesValue(this, SignKey, data.toString());
					} else if ("ACT_SysConfig_PriceDecimalDigits".equals(bd.getActionName()))
						applyPriceDecimalDigits(bd);
					else if (IntegralBusiness.ACT_PointCurrentMonthSignDaysList.equals(bd.getActionName())) {
						JSONObject data = returnObj.getJSONObject(BusinessData.PARAM_DATA);
						BusiUtil.setSharedPreferencesValue(this, CurrentMonthKey, data.getString("MonthSignDays"));
						checkIsSign(data.getString("MonthSignDays"));
					} else if ("CustomBusiness.ACT_QueryQRCodeImg".equals(bd.getActionName())) {
						JSONObject data = returnObj.getJSONObject("Data");
						data.get("InvitationUrl").toString();
						String photoUrl = data.get("QRCodeImageUrl").toString();
						// Rebinding iv_qr to the returned image URL makes later taps open the QR
						// screen without querying again, until initMenu rebinds it.
						findViewById(R.id.iv_qr).setOnClickListener(v -> openQrCode(photoUrl, v));
						if (!AndroidUtil.isNetworkAvailable(this)) {
							AndroidUtil.showToastMessage(this, "没有网络，请检查网络链接", Toast.LENGTH_LONG);
						} else {
							Intent intent = new Intent();
							intent.putExtra("PhotoUrl", photoUrl);
							intent.putExtra("FromMain", true);
							intent.setClass(this, QRcodeOpenInternetShopActivity.class);
							startActivity(intent);
						}
					} else if ("CustomBusiness.QueryNewNoAuditClientCount".equals(bd.getActionName())) {
						noReadCount = bd.getData().getJSONObject("Data").getInt("NoAuditClientCount");
						LastQueryTime = bd.getData().getJSONObject("Data").getString("NowDateTime");
						SharedPreferences preferences = getSharedPreferences(APPConstants.SharedPreferences_URL,
								Activity.MODE_PRIVATE);
						if (preferences.getBoolean(IS_SHOW_RED_DOT + UserLoginInfo.getInstances().getContactId(), false)) {
							preferences.edit()
									.putString(SAVE_OPEN_SEND_KEY + UserLoginInfo.getInstances().getContactId(), LastQueryTime)
									.commit();
							preferences.edit().putBoolean(IS_SHOW_RED_DOT + UserLoginInfo.getInstances().getContactId(), false)
									.commit();
						}
						// A pending data-tab tap is completed here; otherwise a count of 1 or more
						// marks the data tab red unless it is already showing.
						if (isDataTab && currentFragment != dataFragment) {
							showDataTab();
						} else if (noReadCount >= 1
								&& currentFragment != dataFragment) {
							btnData.setBackground(getResources().getDrawable(
									R.drawable.order_main_bottom_data_bg_red));
						}
					} else if ("ACT_Main_QueryLastMoneyRecord".equals(bd.getActionName())) {
						if (currentFragment == saleFragment)
							saleFragment.handleQueryLastMoneyRecordOnSuccess(bd);
						else if (currentFragment == stockFragment)
							stockFragment.handleQueryLastMoneyRecordOnSuccess(bd);
					} else if ("ACT_Config_Sn".equals(bd.getActionName())) {
						JSONObject data = bd.getData().getJSONObject("Data");
						int ConfigValue = data.getInt("ConfigValue");
						// 0 turns serial numbers off and 1 turns them on; any other value keeps
						// the previous isOpenSn, which is then written to the login info either
						// way.
						if (ConfigValue == 0)
							isOpenSn = false;
						else if (ConfigValue == 1)
							isOpenSn = true;
						UserLoginInfo.getInstances().setIsOpenSN(isOpenSn);
					} else if (CommonBusiness.ACT_Query_IO_State.equals(bd.getActionName())) {
						JSONObject data = returnObj.getJSONObject(BusinessData.PARAM_DATA);

						// Saves the IO-open setting and the unread outbound and inbound counts
						// with their last-read dates. hasNoReadIO is true when either count is
						// nonzero, for example out 0 and in 2.
						IsOpenIO = data.getInt("IsOpenIO");

						JSONObject IOOutInfo = data.getJSONObject("IOOut");
						out_not_read = IOOutInfo.getInt("Count");
						last_read_out_list_time = IOOutInfo.getString("LastDate");
						JSONObject IOInInfo = data.getJSONObject("IOIn");
						in_not_read = IOInInfo.getInt("Count");
						last_read_in_list_time = IOInInfo.getString("LastDate");

						if (out_not_read == 0 && in_not_read == 0)
							hasNoReadIO = false;
						else {
							hasNoReadIO = true;
						}

						// The stock fragment is refreshed only if it was ever created; its tab
						// button turns red or back only while another tab is showing.
						if(stockFragment!=null) {
							stockFragment.updateNoReadIO();
						}
						if (currentFragment != stockFragment) {
							if (hasNoReadIO)
								btnStock.setBackgroundResource(R.drawable.order_main_bottom_stock_bg_with_red);
							else
								btnStock.setBackgroundResource(R.drawable.order_main_bottom_stock_bg);
						}

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the QR screen for a URL already fetched, checking the network again on each tap.
	 */
	final void openQrCode(String photoUrl, View v) {
		if (!AndroidUtil.isNetworkAvailable(this)) {
			AndroidUtil.showToastMessage(this, "没有网络，请检查网络链接", Toast.LENGTH_LONG);
		} else {
			Intent intent = new Intent();
			intent.putExtra("PhotoUrl", photoUrl);
			intent.putExtra("FromMain", true);
			intent.setClass(this, QRcodeOpenInternetShopActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Sticky, so a red-dot event posted before registration is still delivered. The icon is shown
	 * only for events tagged from PrecautionActivity, and only while the sale tab is current and
	 * its view exists.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(ShowRedDotEvent event) {
		if (event.getEventType().equals(ShowRedDotEvent.EventType.EVENT_TYPE_SHOW_RED_DOT)
				&& event.getEventTag().contains("PrecautionActivity") && currentFragment == saleFragment
				&& currentFragment.getView() != null) {
			((ImageView) currentFragment.getView()
					.findViewById(R.id.ib_warning_red_icon)).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called once a second. While offline data is uploading, the icon rotates and flag is set. On
	 * the first tick after the upload ends, flag is cleared and updateOfflineCount runs once. The
	 * last sync time is refreshed on every idle tick.
	 */
	private void updateSyncStatus(){
		handlePatternIcon();//update icons
		if (APPConstants.isUpLoadingOffLineData) {
			startRotate();
			flag = true;
		} else {
			stopRotate();
			if(flag) {
				flag = false;
				updateOfflineCount();
			}
			((TextView) findViewById(R.id.success_time)).setText((AndroidUtil.getUpdateDBTime()));
		}
	}

	/**
	 * Shows the number of pending offline records: 0 or less hides the badge, 7 shows "7" on the
	 * single-digit background, 42 uses the wider background, and 150 shows "99+". It then
	 * refreshes the sync time and queries the account-set state.
	 */
	private void updateOfflineCount() {
		TextView tvOfflineCount = (TextView) findViewById(R.id.data_num);
		int dataCount = DBHelper.getOffLineDataCountExLogs();
		tvOfflineCount.setText(""+dataCount);
		if (dataCount <= 0) {
			tvOfflineCount.setVisibility(View.GONE);
		} else if (dataCount > 0 && dataCount < 10) {
			tvOfflineCount.setVisibility(View.VISIBLE);
			tvOfflineCount.setBackgroundResource(R.drawable.one_num_bg);
		} else if (dataCount >= 10 && dataCount < 100) {
			tvOfflineCount.setVisibility(View.VISIBLE);
			tvOfflineCount.setBackgroundResource(R.drawable.more_num_bg);
		} else {
			tvOfflineCount.setVisibility(View.VISIBLE);
			tvOfflineCount.setBackgroundResource(R.drawable.more_num_bg);
			tvOfflineCount.setText("99+");
		}
		((TextView) findViewById(R.id.success_time)).setText((AndroidUtil.getUpdateDBTime()));
		querySOBState();
	}

	/**
	 * Sync needs offline sync turned on, then a non-demo account, an editable account set, a
	 * reachable server and no upload in progress, checked in that order. Only when all pass are
	 * the shared progress flags reset, the rotation started and the sync check begun.
	 */
	private void queryNoOpSyncAction(){
		if (!SynchronyUtil.isOpenSync(this)) {
			confirm("开启同步后，系统将同步部分数据至本地，以便您在无网络情况下，可以使用兼容模式进行开单或查询。", "去开启", "取消", this::onConfirmSystemSetting, null);

		} else {
			//check network connection
			new CheckNetTask().execute("");
			if (UserLoginInfo.getInstances().getLoginFlag()) {
				Toast.makeText(baseContext, "当前账户为演示账户，不能进行数据同步...", Toast.LENGTH_LONG).show();
			} else if (!LoginActivity.IsCanEditData) {
				AndroidUtil.showToastMessage(baseContext, "当前为已结存账套，无数据同步", Toast.LENGTH_LONG);
			} else if (!JoyinWiseApplication.isServer_can_connection()) {
				AndroidUtil.showToastMessage(baseContext, "当前无法连接到服务器，请检查您的网络是否正常！",
						Toast.LENGTH_LONG);
			} else if (APPConstants.isUpLoadingOffLineData) {
				Toast.makeText(baseContext, "后台正在同步，如有问题，请稍侯再试...", Toast.LENGTH_LONG).show();
			} else {
				DBHelper.hasOffLineData = true;
				synProgress = 0;
				hasSyncedManually = true;
				startRotate();
				saleAndstorageBusiness.checkSycData();
			}
		}

	}

	final void onConfirmSystemSetting(DialogInterface dialog, int which){
		startActivity(new Intent(this, SystemSettingActivity.class));
	}

	//start synchronizing animation view
	public void startRotate(){
		Animation rotate = AnimationUtils.loadAnimation(OrderMainActivity.this,
				R.anim.sync_round);
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setInterpolator(lin);
		findViewById(R.id.iv_sync).startAnimation(rotate);
	}

	/**
	 * Cancels whatever animation startRotate attached to the sync icon.
	 */
	public void stopRotate(){
		findViewById(R.id.iv_sync).clearAnimation();
	}

	/**
	 * A shake opens the help page at the capital-flow module.
	 */
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Capital_Flow);
		startActivity(intent);
	}

	@Override
	protected boolean checkIsSign(String signDays) {
		boolean isSigned = false;
		if (StringUtil.isStringNotEmpty(signDays)) {
			String[] days = signDays.split(",");
			for (String day : days) {
				if (StringUtil.isStringNotEmpty(day) && DateUtil.getNowDay() == StringUtil.StringToInt(day)) {
					if (signButton != null) {
						signButton.setVisibility(View.GONE);
						signButton.setClickable(false);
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
	 * Queries with the current user id; queryLastMoneyRecord below uses a fresh
	 * SaleAndStorageBusiness and an empty id.
	 */
	public void getLastMoneyRecord() {
		try {
			saleAndstorageBusiness.getLastMoneyRecord(UserLoginInfo.getInstances().getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// slide menu not open -> ask for exiting program
			if (slidingMenu.isShowing()) {
				slidingMenu.closeMenu();
				return true;
			} else {
				handleBackPress();
				return false;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void queryLastMoneyRecord() {
		try {
			SaleAndStorageBusiness mSaleAndStorageBusiness = new SaleAndStorageBusiness(this);
			mSaleAndStorageBusiness.getLastMoneyRecord("");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first press shows a toast and schedules exitHandler to clear isExiting after 2000 ms. A
	 * second press before then marks the user logged out, clears the local database, sends the
	 * user to the home screen, finishes every tracked activity and ends the process.
	 */
	private void handleBackPress() {
		if (!isExiting) {
			isExiting = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			isLogin = false;
			saveContent("false", "hasLogin");
			DBHelper.clearDB();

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
	 * Keeps at least two decimal places: a configured 1 becomes 2, while 4 stays 4.
	 */
	private void applyPriceDecimalDigits(BusinessData data) throws JSONException {
		JSONObject priceJson = data.getData().getJSONObject("Data");
		int ConfigValue = priceJson.getInt("ConfigValue");
		if (ConfigValue < 2) {
			MoneyDecimalDigits = 2;
		} else {
			MoneyDecimalDigits = ConfigValue;
		}
	}

	/**
	 * Any delivered message ends the back-press exit window.
	 */
	Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExiting = false;
		}
	};

	// open data synchronize callback
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void notifySyncSettingViews(SyncSettingEvent event) {
		updateSyncViews(event.isOpenSyncSetting());
	}

	/**
	 * Exactly one of the no-sync tip and the sync info block is visible at a time.
	 */
	private void updateSyncViews(boolean syncOpen){
		if (syncOpen) {
			findViewById(R.id.tv_no_sync_tip).setVisibility(View.GONE);
			findViewById(R.id.ll_sync_info).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tv_no_sync_tip).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_sync_info).setVisibility(View.GONE);
		}
	}

    /* new function package*/
	@Override
	public void showNotification() {
		// Demo users are asked to register. Other users have a per-user login counter: the stored
		// value plus 1, with 1 bumped to 2. A stored 0 or 1 therefore gives 2 and shows the
		// new-function guide; a stored 2 gives 3, and product type 51 then gets the store-settings
		// prompt. The new counter is saved.
		if (LoginActivity.login_flag) {// enter experienced account
			confirm(
					"您当前使用的是演示账户，如您对我们的应用感兴趣，请尽快注册账号进行试用！", "立即注册", "马上体验",
					this::onLogoutConfirm,null);
		} else {
			int loginTime = BusiUtil.getSharedPreferencesValue(this, UserLoginInfo.getInstances().getUserId() + "LoginTime",0);
			loginTime++;
			if(loginTime==1)
				loginTime++;
			if(loginTime==2) {
				NewFunctionUtil.showNewFunction(this,this, 3);
			}
			if (BusiUtil.getProductType() == 51&&loginTime!=2) {
				setOnlineStoreDialog();
			}
			BusiUtil.setSharedPreferencesValue(this, UserLoginInfo.getInstances().getUserId()+"LoginTime", loginTime);
		}
	}
	@Override
	public void firstLogin() {
		// 65536 is the value of Intent.FLAG_ACTIVITY_NO_ANIMATION, and setFlags replaces any other
		// flags on the intent.
		Intent GuideIntent = new Intent(this, OrderHelpActivity.class);
		GuideIntent.setFlags(65536);
		startActivity(GuideIntent);
	}
	@Override
	public void showMobilePay() {

	}

	@Override
	public void setOnlineStoreDialog() {
		JSONObject jsonObject = new JSONObject();
		AsyncRequestUtil.getInstance(this).request(new SuccessCallBack(){

			@Override
			public void onSuccess(JSONObject response) throws JSONException {
				String isSet = response.getJSONObject("Data").getString("IsSet");
				if(!isSet.equals("0")){
					Dialog dialog = AndroidUtil.initSureDialog(0,OrderMainActivity.this, "提前设置店铺属性，能够提高店铺管理效率哦", "前往设置", "下次再说", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(OrderMainActivity.this, OnlineStoreSettingActivity.class);
							startActivity(intent);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, false);
					dialog.show();
				}
			}
		},jsonObject, APPUrl.URL_QUERY_ORDERPLUSCONFIIGSSRT);
	}

	/**
	 * The demo-account prompt's register button logs out so the user can register.
	 */
	final void onLogoutConfirm(DialogInterface dialog, int which){
		logout(false);
	}
}
