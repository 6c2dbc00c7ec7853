/*
 * Drives the main screen: a quick-menu list filtered by the user's permissions, a today's-sales
 * card whose figures can be masked, pending order and client counters, a trial-expiry banner, and
 * a sliding side menu for mode switching, sync, settings and shop links. onCreate wires the views
 * once and starts a one-second timer that polls the upload flag on the UI thread to animate the
 * sync icon. onResume requests the home sales data and rebinds the side menu. Server replies come
 * back through handle, which dispatches on the action name and feeds updateCountViews. Menu order
 * and group headers come from menuIds and menuHeaderNames, filled in the constructor and read by
 * filterMenus and initQuickMenu.
 */
package com.obbedor.wise.seller.order.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.LocalUserInfo;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.MainSlidingMenu;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.marketing.MarketingMainActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.setting.IntegralRuleActivity;
import com.obbedor.wise.seller.activity.setting.SettingActivity;
import com.obbedor.wise.seller.activity.setting.SystemSettingActivity;
import com.obbedor.wise.seller.activity.sync.SynchronyUtil;
import com.obbedor.wise.seller.business.CustomBusiness;
import com.obbedor.wise.seller.business.IntegralBusiness;
import com.obbedor.wise.seller.business.ReportBusiness;
import com.obbedor.wise.seller.order.contacts.CustomSupplierOrderListActivity;
import com.obbedor.wise.seller.order.goods.InviteCustomOpenInternetShopDialog;
import com.obbedor.wise.seller.order.goods.QRcodeOpenInternetShopActivity;
import com.obbedor.wise.seller.order.product.OrderCommodityInfoActivity;
import com.obbedor.wise.seller.order.sale.OrderOnlineSaleListActivity;
import com.obbedor.wise.seller.order.setting.MyStoreActivity;
import com.obbedor.wise.seller.order.setting.OrderAccountInfoActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCustomMainActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Timer thread that fires refreshTask. onCreate schedules it with no delay and a 1000 ms
	 * period, and onDestroy cancels it so the task stops once the activity is gone.
	 */
	Timer refreshTimer = new Timer();

	/**
	 * Runs on the timer's background thread, so it hands refreshSyncState to the UI thread, where
	 * its view and animation calls must run.
	 */
	TimerTask refreshTask = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(() -> refreshSyncState());
		}
	};
	/**
	 * True for the two seconds after the first back press. exit uses it to require a second press,
	 * and exitHandler clears it.
	 */
	private boolean exitPressed;
	private MainSlidingMenu slidingMenu;
	/**
	 * Each pending count is written to two views, one on the combined card and one on a
	 * single-item card, because updatePermissionViews shows only the layout that matches the
	 * user's permissions.
	 */
	private TextView clientCountView,clientCountSingleView,billCountView,billCountSingleView;

	private View waitCardView,orderWaitLayout,orderWaitCard,customWaitLayout,customWaitCard;
	/**
	 * Raw sales figures from the last home-data reply, kept as strings so refreshSaleAmount can
	 * redraw them when the mask is turned off. They stay null until the first reply arrives.
	 */
	private String onlineSaleAmt,onlineSaleItem,offlineSaleAmt,offlineSaleItem;
	private TextView wdSaleAmtView,wdSaleItemView,mdSaleAmtView,mdSaleItemView;
	private LinearLayout menuLayout;
	/**
	 * Whether sales figures are masked. initSalesViews loads it per user id from shared
	 * preferences, and every refreshSaleAmount call writes it back.
	 */
	private boolean saleHidden = false;
	private String currentMenuId;
	private ImageView hideSaleIcon;
	/**
	 * Group header of the previous quick-menu row. initQuickMenu adds a new header view only when
	 * the next row's header text differs from this one.
	 */
	private String lastHeaderName = "";
	/**
	 * Content views of particular quick-menu rows, captured while the list is built: the sale
	 * menu, 110203 and the buy menu. specialMenuView keeps the row whose menu type is 3.
	 */
	private TextView saleContentView = null;
	private TextView reportContentView = null;
	private TextView buyContentView = null;
	private View specialMenuView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_custom_main);
		initViews();
		// Polls every 1000 ms, starting at once, so the sync icon and the offline count follow the
		// background upload state.
		refreshTimer.schedule(refreshTask,0,1000);
	}

	/**
	 * Callback for replies to business requests. Only BusinessData objects are handled. A reply
	 * whose IsSuccess flag is false shows its server message in a dialog, and a successful one is
	 * routed by action name. A missing JSON field raises JSONException, which is printed and
	 * otherwise ignored, so the views stay as they were.
	 */
	@Override
	public void handle(Object obj,MessageType messageType) {
		try {

			if(obj instanceof BusinessData) {
				BusinessData businessData = (BusinessData) obj;
				JSONObject reponse = businessData.getData();
				boolean isSuccess = reponse.getBoolean(BusinessData.RP_IsSuccess);

				if(isSuccess) {
					// Home sales summary requested by loadSaleData on every resume. Its Data
					// object carries the pending counts and today's online and in-store totals.
					if("ACT_QuerySaleDataForHome".equals(businessData.getActionName())){
						JSONObject data = businessData.getData().getJSONObject("Data");
						updateCountViews(data);
					}else if(IntegralBusiness.ACT_PointCurrentMonthSignDaysList.equals(businessData.getActionName())){
						//查询当月签到天数，及比对签到日数据
						// 服务器返回数据
						JSONObject data = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
						//从服务器获取当月的签到日
						BusiUtil.setSharedPreferencesValue(this,CurrentMonthKey,data.getString("MonthSignDays"));
						// 如果签到则改变签到按钮和更新已签到日期
						checkIsSign(data.getString("MonthSignDays"));
					}else if("CustomBusiness.ACT_QueryQRCodeImg".equals(businessData.getActionName())){
						// Reply to the QR query from onQrCodeClick: the image URL is read from
						// Data, and the QR screen is opened straight away with it.
						JSONObject data = businessData.getData().getJSONObject("Data");
						data.get("InvitationUrl").toString();
						String photoUrl = data.get("QRCodeImageUrl").toString();
						// Rebinds the side-menu QR icon so a later tap opens the QR screen
						// directly with the fetched URL, after a network check. The binding lasts
						// until the next onResume, when initSlidingMenu3 restores the listener
						// that queries the server.
						findViewById(R.id.iv_qr).setOnClickListener(new View.OnClickListener() {
							@Override
							@Instrumented
							public void onClick(View v) {
								openQrcodeShop(photoUrl, v);
							}
						});
						Intent it = new Intent();
						it.putExtra("PhotoUrl", photoUrl);
						it.putExtra("FromMain", true);
						it.setClass(this, QRcodeOpenInternetShopActivity.class);
						startActivity(it);

					}
				}else{
					// A failed reply for any action, including actions this method does not
					// otherwise handle, ends up in this dialog.
					sendMessageToActivity(reponse.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void openQrcodeShop(String photoUrl, View v) {
		// Without a network the QR screen is not opened, and a toast explains why.
		if(!AndroidUtil.isNetworkAvailable(OrderCustomMainActivity.this)){
			AndroidUtil.showToastMessage(OrderCustomMainActivity.this,"没有网络，请检查网络链接",1);
			return;
		}
		Intent it = new Intent();
		it.putExtra("PhotoUrl", photoUrl);
		it.putExtra("FromMain", true);
		it.setClass(OrderCustomMainActivity.this, QRcodeOpenInternetShopActivity.class);
		startActivity(it);
	}

	private void initViews() {
		// Order matters. initSalesViews looks up the wait-card views that updatePermissionViews
		// needs, and it assigns menuLayout, which initQuickMenu fills.
		initSalesViews();
		initDueTip();
		initQuickMenu();
		initSignStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests the sales summary again on every return to the screen. The answer arrives later
		// through handle.
		loadSaleData();
		// Rebinds the side menu on each resume, so the mode label, sync tip and user names reflect
		// changes made in other screens.
		initSlidingMenu3();
	}

	@Override
	public void onDestroy() {
		// Stops the polling timer before teardown so the task no longer posts work for this
		// activity.
		refreshTimer.cancel();
		super.onDestroy();
	}

	private void initSalesViews() {
		wdSaleAmtView = (TextView)findViewById(R.id.tv_wd_sale_amt);
		wdSaleItemView = (TextView)findViewById(R.id.tv_wd_sale_item);
		mdSaleAmtView = (TextView)findViewById(R.id.tv_md_sale_amt);
		mdSaleItemView = (TextView)findViewById(R.id.tv_md_sale_item);
		((TextView)findViewById(R.id.tv_today_sale)).setText("今日销售-" + UserLoginInfo.getInstances().getUserName());
		// Must run before updatePermissionViews, which sets the visibility of the wait-card views
		// looked up here.
		initWaitViews();

		updatePermissionViews();
		//非在线模式下不能查看销售报表
		if(!BusiUtil.isOnlinePattern()){
			// The sales report card is hidden in compatible mode. updatePermissionViews has
			// already hidden it in that mode as well.
			findViewById(R.id.cv_statement).setVisibility(View.GONE);
		}
		menuLayout = (LinearLayout)findViewById(R.id.ll_menu);
		findViewById(R.id.ib_search).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				onSearchClick(v);
			}
		});
		findViewById(R.id.ib_warning).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				onWarningClick(v);
			}
		});
		findViewById(R.id.fl_sliding).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				onSlidingClick(v);
			}
		});

		// 如果没有相应的权限出现扫描按钮
		if(BusiUtil.getPermByMenuId("140101", BusiUtil.PERM_ADD_EDIT)||
				BusiUtil.getPermByMenuId("100201", BusiUtil.PERM_ADD)||
				BusiUtil.getPermByMenuId("100101", BusiUtil.PERM_ADD)){
			// With any of the three add permissions (product add-edit, purchase add, sale add),
			// the add button opens the popup built in onAddClick. Without all of them, the add
			// button is hidden and the scan button is shown in its place.
			findViewById(R.id.ib_add).setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					onAddClick(v);
				}
			});
		}else{
			findViewById(R.id.ib_barcode).setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					onScanClick(v);
				}
			});
			findViewById(R.id.ib_barcode).setVisibility(View.VISIBLE);
			findViewById(R.id.ib_add).setVisibility(View.GONE);
		}

		// Account badge: logins with the login flag set get one icon, paid accounts and product
		// type 2 get none, and all other accounts get the trial icon.
		ImageView icon = (ImageView)findViewById(R.id.account_type);
		if(UserLoginInfo.getInstances().getLoginFlag()){
			icon.setImageResource(R.drawable.playuser);
		}else if(UserLoginInfo.getInstances().getIsPay() || BusiUtil.getProductType() == 2){
			icon.setVisibility(View.GONE);
		}else{
			icon.setImageResource(R.drawable.tryuser);
		}

		// The preference key includes the user id, so each user on the device keeps their own mask
		// choice. The default is unmasked.
		saleHidden = BusiUtil.getSharedPreferencesValue(this,"SaleNeedHidden" + UserLoginInfo.getInstances().getUserId(),false);
		hideSaleIcon = (ImageView)findViewById(R.id.iv_show_hide);
		hideSaleIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				onToggleHideClick(v);
			}
		});
		// Without view permission on the sale menu, the report card stays hidden even in online
		// mode.
		if(!BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_VIEW))
			findViewById(R.id.cv_statement).setVisibility(View.GONE);
	}

	final void onSearchClick(View v) {
		// Search is refused only when the user has no bill-search permission and none of the three
		// view permissions. Any one of them is enough to open the overall search.
		if(BusiUtil.getOverallSearchBillPermission().length() == 0
				&& ! BusiUtil.getPermByMenuId("120101", BusiUtil.PERM_VIEW)
				&& ! BusiUtil.getPermByMenuId("120102", BusiUtil.PERM_VIEW)
				&& ! BusiUtil.getPermByMenuId("140101", BusiUtil.PERM_VIEW)){
			showToastMessage("您无商品/单据/往来单位的查询权限");
			return;
		}
		Intent intent = new Intent(WiseActions.OverallSearch_Action);
		startActivity(intent);
	}

	final void onWarningClick(View v) {
		// The key is the lower-cased user id plus the online-pattern suffix, with true as the
		// default. true means online mode and false means compatible mode, as the two switch
		// methods write it.
		if (BusiUtil.getSharedPreferencesValue(OrderCustomMainActivity.this, UserLoginInfo.getInstances().getUserId().toLowerCase()+ APPConstants.IsOnlinePatternKey, true)){
			// Warnings need a live server connection and an editable account set. Otherwise a
			// toast or an informational alert is shown instead.
			if(!JoyinWiseApplication.isServer_can_connection()){
				AndroidUtil.showToastMessage(baseContext, "当前处于离线状态，该功能暂不可用！",1);
			}else {
				if(!LoginActivity.IsCanEditData){
					alert(getResources().getString(R.string.can_not_show_warning1),
							getResources().getString(R.string.can_not_show_warning2),null,"知道了",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dismissDialog(dialog, which);
								}
							},1);
				}else{
					Intent intent = new Intent(WiseActions.Precaution_Action);
					startActivity(intent);
				}
			}
		}else{
			AndroidUtil.showToastMessage(OrderCustomMainActivity.this,"兼容模式下，该功能暂不可用",1);
		}
	}

	/**
	 * Static helper for the alert's single button; it only closes the dialog.
	 */
	static final void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final void onSlidingClick(View v) {
		toggleSlidingMenu();
	}

	/**
	 * Same permission rule as search, without the two contact view checks. The scanner is flagged
	 * as opened from the main activity and gets a hint naming barcode, product number or bill
	 * number.
	 */
	final void onScanClick(View v) {
		if(BusiUtil.getOverallSearchBillPermission().length() == 0 &&
				! BusiUtil.getPermByMenuId("140101", BusiUtil.PERM_VIEW)){
			showToastMessage("您无商品/单据的查询权限");
		}else {
			Intent intent = new Intent(WiseActions.Scan_Action);
			intent.putExtra("IsMainActicity",true);
			intent.putExtra("ScanHint", "请扫描 商品条形码/商品编号/单据编号");
			startActivity(intent);
		}
	}

	final void onAddClick(View v) {
		// Inflated with a null parent; the popup itself wraps its content.
		View view = getLayoutInflater().inflate(R.layout.view_order_main_add,null);
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// 将窗口的背景设置为透明色
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Focusable and outside-touchable, together with the transparent background, lets a tap
		// outside or the back key dismiss the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		final View clickView = findViewById(R.id.ib_add);
		// Anchored below the add button and shifted 100 px left and 20 px down.
		popupWindow.showAsDropDown(clickView, -100, 20);

		// Each entry is wired only when its matching permission holds. Otherwise the entry and its
		// divider line are hidden, so the popup offers only actions the user may start. Quick scan
		// is wired for every user.
		if(BusiUtil.getPermByMenuId("140101", BusiUtil.PERM_ADD_EDIT)){
			view.findViewById(R.id.tv_add_product).setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					onAddProductClick(popupWindow,v);
				}
			});
		}else{
			view.findViewById(R.id.tv_add_product).setVisibility(View.GONE);
			view.findViewById(R.id.line_add_product).setVisibility(View.GONE);
		}
		if(BusiUtil.getPermByMenuId("100201", BusiUtil.PERM_ADD)){
			view.findViewById(R.id.tv_add_buy).setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					onAddBuyClick(popupWindow,v);
				}
			});
		}else{
			view.findViewById(R.id.tv_add_buy).setVisibility(View.GONE);
			view.findViewById(R.id.line_add_buy).setVisibility(View.GONE);
		}
		if(BusiUtil.getPermByMenuId("100101", BusiUtil.PERM_ADD)){
			view.findViewById(R.id.tv_add_sale).setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					onAddSaleClick(popupWindow,v);
				}
			});
		}else{
			view.findViewById(R.id.tv_add_sale).setVisibility(View.GONE);
			view.findViewById(R.id.line_add_sale).setVisibility(View.GONE);
		}
		view.findViewById(R.id.tv_quick_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				onQuickScanClick(popupWindow,v);
			}
		});
	}

	/**
	 * Each popup action starts its screen and then dismisses the popup passed in from onAddClick.
	 */
	final void onAddProductClick(PopupWindow popupWindow, View v) {
		OrderCommodityInfoActivity.startActivityForAdd(OrderCustomMainActivity.this);
		popupWindow.dismiss();
	}

	final void onAddBuyClick(PopupWindow popupWindow, View v) {
		startActivity(new Intent(OrderCustomMainActivity.this, PurchasedAddActivity.class));
		popupWindow.dismiss();
	}

	final void onAddSaleClick(PopupWindow popupWindow, View v) {
		Intent intent = new Intent();
		// Users with multiple warehouses turned on get the multi-warehouse sale form.
		if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
			intent.setClass(OrderCustomMainActivity.this,SaleAddForMultiWarehouseActivity.class);
		else
			intent.setClass(OrderCustomMainActivity.this,SaleAddActivity.class);
		startActivity(intent);
		popupWindow.dismiss();
	}

	/**
	 * Unlike onScanClick, this path checks no search permission before opening the scanner.
	 */
	final void onQuickScanClick(PopupWindow popupWindow,View v) {
		Intent intent = new Intent(WiseActions.Scan_Action);
		intent.putExtra("IsMainActicity",true);
		intent.putExtra("ScanHint", "请扫描 商品条形码/商品编号/单据编号");
		startActivity(intent);
		popupWindow.dismiss();
	}

	final void onToggleHideClick(View v) {
		// Flips the mask and redraws; refreshSaleAmount also persists the new choice.
		saleHidden = ! saleHidden;
		refreshSaleAmount();
	}

	private void initWaitViews() {
		clientCountView = (TextView) findViewById(R.id.tv_wait_for_handle_client_count);
		clientCountSingleView = (TextView) findViewById(R.id.tv_wait_for_handle_client_count_single);
		billCountView = (TextView) findViewById(R.id.tv_wait_for_handle_bill_count);
		billCountSingleView = (TextView) findViewById(R.id.tv_wait_for_handle_bill_count_single);
		waitCardView = findViewById(R.id.cv_wait_for_handle);
		orderWaitLayout = findViewById(R.id.ll_wait_for_handle_order);
		orderWaitCard = findViewById(R.id.cv_wait_for_handle_order);
		customWaitLayout = findViewById(R.id.ll_wait_for_handle_custom);
		customWaitCard = findViewById(R.id.cv_wait_for_handle_custom);

		// The activity itself handles these four clicks in onClick, keyed by view id.
		orderWaitLayout.setOnClickListener(this);
		orderWaitCard.setOnClickListener(this);
		customWaitLayout.setOnClickListener(this);
		customWaitCard.setOnClickListener(this);
	}

	/**
	 * In online mode, with view rights on both order-sale and client, the combined card is shown;
	 * with only one of them, the matching single card is shown. For example, viewOrderSale true
	 * and viewClient false shows only orderWaitCard. With neither right, no wait card appears.
	 * Compatible mode hides every wait card and the sales report card.
	 */
	private void updatePermissionViews() {
		if(BusiUtil.isOnlinePattern()){
			boolean viewOrderSale = BusiUtil.getPermByMenuId(orderSaleMunuId,BusiUtil.PERM_VIEW);
			boolean viewClient = BusiUtil.getPermByMenuId(clientMenuId,BusiUtil.PERM_VIEW);
			boolean viewSale = BusiUtil.getPermByMenuId(saleMenuId,BusiUtil.PERM_VIEW);

			waitCardView.setVisibility(viewOrderSale && viewClient ? View.VISIBLE : View.GONE);
			orderWaitCard.setVisibility(viewOrderSale && !viewClient ? View.VISIBLE : View.GONE);
			customWaitCard.setVisibility(!viewOrderSale && viewClient ? View.VISIBLE : View.GONE);
			findViewById(R.id.cv_statement).setVisibility(viewSale ? View.VISIBLE : View.GONE);

		}else{
			waitCardView.setVisibility(View.GONE);
			orderWaitCard.setVisibility(View.GONE);
			customWaitCard.setVisibility(View.GONE);
			findViewById(R.id.cv_statement).setVisibility(View.GONE);
		}
	}

	private void refreshSaleAmount() {
		if(saleHidden){
			// Writes the choice on every redraw so it survives restarts. Masked values keep the
			// count unit suffix.
			BusiUtil.setSharedPreferencesValue(OrderCustomMainActivity.this, "SaleNeedHidden" + UserLoginInfo.getInstances().getUserId(),true);
			hideSaleIcon.setImageResource(R.drawable.od_sale_hidden);
			wdSaleAmtView.setText("***");
			wdSaleItemView.setText("***笔");
			mdSaleAmtView.setText("***");
			mdSaleItemView.setText("***笔");
		}else{
			BusiUtil.setSharedPreferencesValue(OrderCustomMainActivity.this, "SaleNeedHidden" + UserLoginInfo.getInstances().getUserId(),false);
			hideSaleIcon.setImageResource(R.drawable.od_sale_show);
			// parseMoneyView formats with MoneyDecimalDigits, which initSlidingMenu3 sets from the
			// user's price decimal digits on each resume.
			wdSaleAmtView.setText(StringUtil.parseMoneyView(onlineSaleAmt, MoneyDecimalDigits));
			wdSaleItemView.setText(onlineSaleItem + "笔");
			mdSaleAmtView.setText(StringUtil.parseMoneyView(offlineSaleAmt, MoneyDecimalDigits));
			mdSaleItemView.setText(offlineSaleItem + "笔");
		}
	}

	public void toggleSlidingMenu(){
		// slidingMenu is assigned in initSlidingMenu3, which onResume calls, so this depends on
		// onResume having run.
		slidingMenu.toggle();
	}

	private void loadSaleData() {
		// Asynchronous request. The reply arrives through handle under the home sales action.
		new ReportBusiness(this).querySaleDataForHome();
	}

	private void initDueTip() {
		// Paid accounts and logins with the login flag set never see the expiry banner.
		if (UserLoginInfo.getInstances().getIsPay() || UserLoginInfo.getInstances().getLoginFlag()){
			return;
		}
		RelativeLayout payTipLayout = (RelativeLayout) findViewById(R.id.rl_due_tip);

			payTipLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					onProductPayClick(v);
				}
			});
			findViewById(R.id.ib_due_tip_close).setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					hideDueTip(payTipLayout,v);
				}
			});

			// Whole days from today to the deadline, negative once the deadline has passed. A
			// deadline three days ahead shows 3 followed by the days-until-expiry text; a deadline
			// already passed shows the expiry date instead.
			int passCount = DateUtil.daysBetween(new Date(),LocalUserInfo.getInstances(baseAct).getDeadLine());

			if (passCount < 0) {
				TextView dueTip = (TextView) findViewById(R.id.tv_due_tip);
				dueTip.setText(String.format(Locale.CHINA,"您的账户已于%s到期",DateUtil.format(LocalUserInfo.getInstances(baseAct).getDeadLine())));
				TextView purchasingTip = (TextView) findViewById(R.id.tv_purchasing_tip);
				purchasingTip.setText("请尽快购买！");
			} else {
				TextView countDown = (TextView) findViewById(R.id.tv_countdown);
				countDown.setText(String.format(Locale.CHINA,"%d",passCount));
				TextView dueTip = (TextView) findViewById(R.id.tv_due_tip);
				dueTip.setText("天后到期");
				TextView purchasingTip = (TextView) findViewById(R.id.tv_purchasing_tip);
				purchasingTip.setText("试用期账户，请尽快购买！");
			}

			// The banner becomes visible only after its texts are set.
			payTipLayout.setVisibility(View.VISIBLE);
	}

	final void onProductPayClick(View v) {
		Intent intent = new Intent();
		intent.setClass(baseAct, ProductPayActivity.class);
		startActivity(intent);
	}

	/**
	 * Hiding is not persisted. The banner returns the next time onCreate runs initDueTip.
	 */
	static final void hideDueTip(RelativeLayout payTipLayout, View v) {
		payTipLayout.setVisibility(View.GONE);
	}

	private void initQuickMenu() {
		// Starts from the login user's permission list, reduced and reordered by filterMenus, and
		// rebuilds menuLayout from scratch.
		JSONArray loginUserPerm = UserLoginInfo.getInstances().getLoginUserPerm();
		loginUserPerm = filterMenus(loginUserPerm);
		menuLayout.removeAllViews();
		try {
			int length = loginUserPerm.length();
			for(int i=0;i<length;i++){
				//检查登陆人权限，将拥有权限的菜单名称填充在头部
				currentMenuId = loginUserPerm.getJSONObject(i).getString("MenuId");
				if("100100".equals(currentMenuId) ||
						("100200".equals(currentMenuId) &&
								UserLoginInfo.getInstances().getIsSysBranch()) ||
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
						("130101".equals(currentMenuId) &&
								UserLoginInfo.getInstances().getIsSysBranch()) ||
						"130201".equals(currentMenuId) ||
						"130202".equals(currentMenuId) ||
						"130203".equals(currentMenuId) ||
						"100301".equals(currentMenuId) ||
						"100302".equals(currentMenuId) ||
						"110205".equals(currentMenuId) ||
						"140106".equals(currentMenuId) ||
						"100400".equals(currentMenuId) ||
						"160101".equals(currentMenuId) ||
						"160301".equals(currentMenuId) ||
						"130301".equals(currentMenuId) ||
						"160501".equals(currentMenuId) ||
						"160401".equals(currentMenuId) ||
						"999999".equals(currentMenuId) ||
						"999998".equals(currentMenuId) ||
						"999997".equals(currentMenuId)) {
					// 140106 is shown under id 140401. The menu table lookup, header, badge and
					// click actions all use the remapped id.
					if("140106".equals(currentMenuId)){
						currentMenuId = "140401";
					}
					//产品类型为2时不显示以下菜单
					if(("100306".equals(currentMenuId) || "100100".equals(currentMenuId) || "100200".equals(currentMenuId)
							|| clearanceMenuId.equals(currentMenuId)) && BusiUtil.getProductType() == 2)continue;
					//如果未配置核销信息则不显示
					if(clearanceMenuId.equals(currentMenuId) && ! UserLoginInfo.getInstances().getIsOpenWriteOff())continue;

					// The left join to the parent row supplies ParentMenuName as the fallback
					// group header.
					JSONObject currentMenuContent = LoginUserDBHelper.queryJSONObject("select a.MenuId,a.MenuName,a.MenuIcon,a.MenuType," +
							"a.MenuDetail,a.ListAct,a.NewAct,a.OrderListAct,a.OrderAddAct,a.CanAdd,"+
							"b.MenuName ParentMenuName from local_menu a left join local_menu b on a.ParentId=b.MenuId where a.MenuId = '"+currentMenuId+"'",null);
					String currentMenuHeadName = currentMenuContent.getString("ParentMenuName");
					// menuHeaderNames overrides the parent name for every id it lists.
					if(menuHeaderNames.containsKey(currentMenuId))
						currentMenuHeadName = menuHeaderNames.get(currentMenuId);

					// menuIds keeps each group's ids next to each other, so one header is added
					// per run of rows with the same header. For example, 100400 and 100100 both
					// map to the ordering header and share one header view, while 100101 starts
					// the sales group.
					if(StringUtil.isStringEmpty(lastHeaderName) ||
							!lastHeaderName.equals(currentMenuHeadName)){
						View view = getLayoutInflater().inflate(R.layout.item_order_custom_main_header,null);
						((TextView)view.findViewById(R.id.Head_Name)).setText(currentMenuHeadName);
						menuLayout.addView(view);
					}

					lastHeaderName = currentMenuHeadName;
					int dataType = currentMenuContent.getInt("MenuType");
					String menuTitle = currentMenuContent.getString("MenuName");

					// 重写订货菜单名称
					if(currentMenuId.equals("100100")){
						menuTitle = "门店订单";
					}

					// Prefers the order-specific activity actions and falls back to the generic
					// list and new actions when those are empty.
					String listAct = currentMenuContent.getString("OrderListAct");
					if(!StringUtil.isStringNotEmpty(listAct))
						listAct = currentMenuContent.getString("ListAct");

					String addAct = currentMenuContent.getString("OrderAddAct");
					if(!StringUtil.isStringNotEmpty(addAct))
						addAct = currentMenuContent.getString("NewAct");

					View menuView = getLayoutInflater().inflate(R.layout.item_order_custom_main_menu,null);
					// The row whose menu type is 3 is remembered in specialMenuView.
					if(3 == dataType){
						specialMenuView = menuView;
					}
					TextView menuDataNum = (TextView) menuView.findViewById(R.id.data_num);

					// Unread badge for the out and in menus. A count above 99 shows 99+ on the
					// wide background, so 120 shows 99+ while 7 shows 7. All other rows hide the
					// badge.
					if(outMenuId.equals(currentMenuId) && out_not_read > 0){
						menuDataNum.setVisibility(View.VISIBLE);
						if(out_not_read > 99) {
							menuDataNum.setText("99+");
							menuDataNum.setBackgroundResource(R.drawable.more_num_bg);
						}else {
							menuDataNum.setBackgroundResource(R.drawable.one_num_bg);
							menuDataNum.setText(out_not_read + "");
						}
					}else if(inMenuId.equals(currentMenuId) && in_not_read > 0){
						menuDataNum.setVisibility(View.VISIBLE);
						if(in_not_read > 99) {
							menuDataNum.setText("99+");
							menuDataNum.setBackgroundResource(R.drawable.more_num_bg);
						}else {
							menuDataNum.setBackgroundResource(R.drawable.one_num_bg);
							menuDataNum.setText(in_not_read + "");
						}
					}else{
						menuDataNum.setVisibility(View.GONE);
					}

					ImageView menuIcon = (ImageView)menuView.findViewById(R.id.quick_menu_icon);
					menuIcon.setImageResource(AndroidUtil.getMenuItemIcon(currentMenuContent.getInt("MenuIcon")));
					TextView menuTitleView = (TextView)menuView.findViewById(R.id.quick_menu_title);
					menuTitleView.setText(menuTitle);
					// Keeps references to the content text of these rows. The MenuDetail check
					// below hides that text when the detail is empty.
					if(saleMenuId.equals(currentMenuId)){
						saleContentView = (TextView)menuView.findViewById(R.id.quick_menu_content);
					}else if("110203".equals(currentMenuId)){
						reportContentView = (TextView)menuView.findViewById(R.id.quick_menu_content);
					}else if(buyMenuId.equals(currentMenuId)){
						buyContentView = (TextView)menuView.findViewById(R.id.quick_menu_content);
					}
					if (StringUtil.isStringNotEmpty(currentMenuContent.getString(
							"MenuDetail"))) {
						TextView menuContentView = (TextView)menuView.findViewById(R.id.quick_menu_content);
						menuContentView.setText(currentMenuContent.getString("MenuDetail"));
					}else{
						menuView.findViewById(R.id.quick_menu_content).setVisibility(View.GONE);
					}

					// The add button appears only when the menu allows adding and the user holds
					// at least one of the add, add-edit, receive or pay rights. In that case the
					// main area switches to the left-edge background.
					if(currentMenuContent.getInt("CanAdd") != 0){
						if(BusiUtil.getPermByMenuId(currentMenuId, BusiUtil.PERM_ADD)
								|| BusiUtil.getPermByMenuId(currentMenuId, BusiUtil.PERM_ADD_EDIT)
								|| BusiUtil.getPermByMenuId(currentMenuId, BusiUtil.PERM_REC)
								|| BusiUtil.getPermByMenuId(currentMenuId, BusiUtil.PERM_PAY)){
							menuView.findViewById(R.id.quick_menu_add).setVisibility(View.VISIBLE);
							menuView.findViewById(R.id.quick_menu_main).setBackgroundResource(R.drawable.order_main_quick_menu_left_background);
							// Copies into finals for the listener. currentMenuId is a field that
							// is overwritten on every pass, so each row's listener must capture
							// its own value.
							final String finalAddAct = addAct;
							final String finalCurrentMenuId = currentMenuId;
							final int finalDataType = dataType;

							menuView.findViewById(R.id.quick_menu_add_btn).setOnClickListener(new View.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(View v) {
									startMenuAction(finalAddAct, finalCurrentMenuId, finalDataType,v);
								}
							});
						}else {
							menuView.findViewById(R.id.quick_menu_add).setVisibility(View.GONE);
						}
					}else{
						menuView.findViewById(R.id.quick_menu_add).setVisibility(View.GONE);
					}

					final String finalCurrentMenuId1 = currentMenuId;
					final int finalDataType1 = dataType;
					final String finalListAct = listAct;
					// Tapping the row body opens the list action through startReportAction, while
					// the add button opens the add action through startMenuAction.
					menuView.findViewById(R.id.quick_menu_main).setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							startReportAction(finalListAct,finalCurrentMenuId1,finalDataType1,v);
						}
					});

					menuLayout.addView(menuView);
				}
			}
		} catch (Exception e) {
			// A JSON or lookup failure stops the build at that row. Rows added before it stay in
			// place.
			e.printStackTrace();
		}
	}

	/**
	 * Gate for add actions. The checks run in this order: first-login sync still in progress (no
	 * database for the current version, compatible mode and login_flag false), empty action,
	 * compatible-mode restrictions, offline restrictions for clearance, receive and pay, any
	 * offline state in online mode, and finally an account set closed to edits. The first failing
	 * check shows a toast and stops.
	 */
	final void startMenuAction(String action, String menuId, int menuType, View v) {
		if (!(AndroidUtil.getNowVersionDBIsExist())&&
				!BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,	UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey , true)&&
				!login_flag) {
			AndroidUtil.showToastMessage(OrderCustomMainActivity.this,"首次登录正在同步数据，请稍后再试！",1);
			return;
		}

		// An empty action does nothing and shows no message.
		if (StringUtil.isStringNotEmpty(action)) {
			//兼容模式屏蔽该功能
			if((menuId.equals(clearanceMenuId)
					|| menuId.equals(receiveMenuId)
					|| menuId.equals(payMenuId)
					|| menuId.equals(tcActivityMenuId)
					|| menuId.equals(tjActivityMenuId)
					|| menuId.equals(noticeMenuId))
					&& !BusiUtil.getSharedPreferencesValue(baseContext,	UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey , true)){
				AndroidUtil.showToastMessage(baseContext, getString(R.string.notOnline_pattern),1);
				return;
			}

			if((menuId.equals(clearanceMenuId)
					|| menuId.equals(receiveMenuId)
					|| menuId.equals(payMenuId))
					&&(!JoyinWiseApplication.isServer_can_connection())){
				AndroidUtil.showToastMessage(baseContext, "当前处于离线状态，该功能暂不可用！",1);
				// Launches a network check before stopping this tap.
				new CheckNetTask().execute("");
				return;
			}

			// In online mode, or with login_flag set, a lost server connection blocks every
			// action, not only the three menus above.
			if((BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,	UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey , true) || login_flag)
					&&(!JoyinWiseApplication.isServer_can_connection())){
				AndroidUtil.showToastMessage(baseContext, "当前处于离线状态，不能进行该操作！",1);
				new CheckNetTask().execute("");
				return;
			}

			if (!LoginActivity.IsCanEditData){
				AndroidUtil.showToastMessage(baseContext, getString(R.string.balance_sob_no_edit),1);
				return;
			}

			Intent intent = new Intent();
			intent.setAction(action);
			// The menu type picks the extras. 1 and 2 choose customer or supplier lists, 3 and 4
			// set is_pay to false or true, and 5 and 6 set activityType to 1 or 2. Other types add
			// nothing.
			if(1 == menuType){
				intent.putExtra("operateParam", "Custom");
			}else if(2 == menuType){
				intent.putExtra("operateParam", "Supplier");
			}else if(3 == menuType){
				intent.putExtra("is_pay", false);
			}else if(4 == menuType){
				intent.putExtra("is_pay", true);
			}else if(5 == menuType){
				intent.putExtra("activityType", "1");
			}else if(6 == menuType){
				intent.putExtra("activityType", "2");
			}
			baseContext.startActivity(intent);
		}
	}

	/**
	 * Same gate as startMenuAction, applied to list and report actions. Its compatible-mode and
	 * offline block lists are wider and cover the reports and the three synthetic marketing ids.
	 * There is no closed-account-set check, so viewing stays possible for closed sets.
	 */
	final void startReportAction(String action, String menuId, int menuType, View v) {
		if (!(AndroidUtil.getNowVersionDBIsExist())&&
				!BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,	UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey , true)&&
				!login_flag) {
			AndroidUtil.showToastMessage(OrderCustomMainActivity.this,"首次登录正在同步数据，请稍后再试！",1);
			return;
		}

		if (StringUtil.isStringNotEmpty(action)) {
			//兼容模式屏蔽该功能
			if((menuId.equals(buyReportMenuId)||
					menuId.equals(internetReport)||
					menuId.equals(saleReportMenuId)||
					menuId.equals(busiReportMenuId)||
					menuId.equals(profitReportMenuId)||
					menuId.equals(emReportMenuId)||
					menuId.equals(clearanceMenuId)||
					menuId.equals(receiveMenuId)||
					menuId.equals(payMenuId)||
					menuId.equals(stockReportMenuId)||
					menuId.equals("999999")||
					menuId.equals("999998")||
					menuId.equals("999997")
			)
					&& !BusiUtil.getSharedPreferencesValue(baseContext,	UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey , true)){
				AndroidUtil.showToastMessage(baseContext, getString(R.string.notOnline_pattern),1);
				return;
			}

			if((menuId.equals(clearanceMenuId)
					|| menuId.equals(receiveMenuId)
					|| menuId.equals(payMenuId)
					|| menuId.equals(saleReportMenuId)
					|| menuId.equals(buyReportMenuId)
					|| menuId.equals(stockReportMenuId)
					|| menuId.equals(busiReportMenuId)
					|| menuId.equals(profitReportMenuId)
					|| menuId.equals(emReportMenuId)
					|| menuId.equals(internetReport))
					&&(!JoyinWiseApplication.isServer_can_connection())){
				AndroidUtil.showToastMessage(baseContext, "当前处于离线状态，该功能暂不可用！",1);
				new CheckNetTask().execute("");
				return;
			}

			if((BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,	UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey , true) || login_flag)
					&&(!JoyinWiseApplication.isServer_can_connection())){
				AndroidUtil.showToastMessage(baseContext, "当前处于离线状态，不能进行该操作！",1);
				new CheckNetTask().execute("");
				return;
			}

			Intent intent = new Intent();
			intent.setAction(action);
			if ( 1 == menuType ) {
				intent.putExtra("operateParam", "Custom");
			} else if ( 2 == menuType ) {
				intent.putExtra("operateParam", "Supplier");
			} else if ( 3 == menuType ){
				intent.putExtra("is_pay", false);
				// Opening a type 3 list also records in preferences that the receive and pay menu
				// has been read.
				BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext,APPConstants.IsReadReceivePayMenu,true);
			} else if ( 4 == menuType ) {
				intent.putExtra("is_pay", true);
			} else if( 401 == menuType
					|| 402 == menuType
					|| 403 == menuType
					|| 405 == menuType
					|| 406 == menuType
					|| 407 == menuType){
				intent.putExtra("Type", menuType);
			} else if ( 5 == menuType ) {
				intent.putExtra("activityType", "1");
			} else if ( 6 == menuType ) {
				intent.putExtra("activityType", "2");
			}
			// Only the exact id 1001001 adds SaleType 2.
			if(menuId.equals("1001001")){
				intent.putExtra("SaleType", 2);
			}
			baseContext.startActivity(intent);
		}
	}

	//过滤菜单
	private JSONArray filterMenus(JSONArray loginUserPerm){
		// Indexes the permission list by MenuId. A duplicate id keeps its last entry, and an
		// unreadable entry is skipped.
		Map<String,JSONObject> permMap = new HashMap<>();
		for(int i=0;i<loginUserPerm.length();i++){
			JSONObject menu = null;
			try {
				menu = loginUserPerm.getJSONObject(i);
				permMap.put(menu.getString("MenuId"), menu);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//有商品查看权限时增加营销玩法菜单
		if(permMap.containsKey("140101")
				&& BusiUtil.getPermByMenuId("140101",BusiUtil.PERM_VIEW)){
			// With product view rights, two synthetic marketing menus, 999999 and 999998, are
			// added, each with a view flag.
			JSONObject goodsOut = new JSONObject();
			try {
				goodsOut.put("MenuId",999999);
				goodsOut.put("PERM_VIEW",1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			permMap.put("999999",goodsOut);

			JSONObject goodsIn = new JSONObject();
			try {
				goodsIn.put("MenuId",999998);
				goodsIn.put("PERM_VIEW",1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			permMap.put("999998",goodsIn);
		}
		// 999997 is added for every user, with no permission check.
		JSONObject menuObject = new JSONObject();
		try {
			menuObject.put("MenuId",999997);
			menuObject.put("PERM_VIEW",1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		permMap.put("999997",menuObject);

		JSONArray result = new JSONArray();
		// The output follows menuIds order and drops ids missing from it. A permission for an id
		// absent from menuIds never appears, and 140401 comes before 140106 when both exist.
		for (String menuId:menuIds) {
			if(permMap.containsKey(menuId))
				result.put(permMap.get(menuId));
		}

		return result;
	}

	/**
	 * Display order of the quick menu, filled by the constructor. Ids that share a header are kept
	 * next to each other.
	 */
	private List<String> menuIds = new ArrayList<>();
	/**
	 * The pending counts go to both layouts. The sales figures are cached and then drawn or masked
	 * by refreshSaleAmount. A missing key throws, and handle catches it.
	 */
	private void updateCountViews(JSONObject data) throws JSONException {
		clientCountView.setText(data.getString("NoAuditClientCount"));
		clientCountSingleView.setText(data.getString("NoAuditClientCount"));
		billCountView.setText(data.getString("NoExcuOrderCount"));
		billCountSingleView.setText(data.getString("NoExcuOrderCount"));
		onlineSaleAmt = data.getString("OnlineSaleAmt");
		onlineSaleItem = data.getString("OnlineSaleItem");
		offlineSaleAmt = data.getString("OfflineSaleAmt");
		offlineSaleItem = data.getString("OfflineSaleItem");
		refreshSaleAmount();
	}


	private void initSlidingMenu3() {
		slidingMenu = (MainSlidingMenu) findViewById(R.id.id_menu);
		// login_flag hides the mode row entirely. Otherwise the sync tip and the sync info row are
		// toggled by whether offline sync is enabled.
		if(LoginActivity.login_flag){
			findViewById(R.id.ll_mode).setVisibility(View.GONE);
		}else{
			// 已同步模式
			if(!SynchronyUtil.isOpenSync(this)){
				findViewById(R.id.tv_no_sync_tip).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_sync_info).setVisibility(View.GONE);
			}else{
				findViewById(R.id.tv_no_sync_tip).setVisibility(View.GONE);
				findViewById(R.id.ll_sync_info).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.ll_mode).setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					onModeClick(v);
				}
			});

			// The mode label and icon follow the current pattern. The switch methods update them
			// again after a change.
			if(!BusiUtil.isOnlinePattern()){
				((TextView) findViewById(R.id.tv_mode)).setText("兼容模式");
				((ImageView)findViewById(R.id.iv_mode)).setImageResource(R.drawable.order_main_sliding_offline);
			}else{
				((TextView) findViewById(R.id.tv_mode)).setText("在线模式");
				((ImageView)findViewById(R.id.iv_mode)).setImageResource(R.drawable.order_main_sliding_online);
			}
		}
		findViewById(R.id.ll_bottom).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				onSyncClick(v);
			}
		});

		String userName = UserLoginInfo.getInstances().getUserName();
		((TextView) findViewById(R.id.tv_user_name)).setText(userName);

		String contactName = UserLoginInfo.getInstances().getContactName();
		((TextView) findViewById(R.id.tv_contact_name)).setText(contactName);

		findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				onSettingClick(v);
			}
		});

		findViewById(R.id.rl_top).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				onAccountInfoClick(v);
			}
		});

		findViewById(R.id.tv_help).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				onAboutClick(v);
			}
		});

		((ImageView) findViewById(R.id.civ_logo)).setImageBitmap(AndroidUtil.getIcon(OrderCustomMainActivity.this,OrderCustomMainActivity.this));


		// The sign button is always hidden on this screen.
		findViewById(R.id.fab_sign).setVisibility(View.GONE);

		((TextView)findViewById(R.id.tv_rank)).setText(BusiUtil.getRankStr());
		findViewById(R.id.tv_rank).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				onIntegralRuleClick(v);
			}
		});
		findViewById(R.id.tv_hyx).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				onMarketingClick(v);
			}
		});
		findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				onPayTipClick(v);
			}
		});
		findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				onInviteClick(v);
			}
		});
		findViewById(R.id.iv_qr).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				onQrCodeClick(v);
			}
		});

		findViewById(R.id.rl_my_wd).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				onMyStoreClick(v);
			}
		});

		// Price decimal digits that refreshSaleAmount uses to format money, refreshed on every
		// resume.
		MoneyDecimalDigits=UserLoginInfo.getInstances().getPriceDecimalDigits();
	}

	final void onModeClick(View v) {
		//切换模式设置
		showModeSwitchDialog();
	}

	final void onSyncClick(View v) {
		startSync();
	}

	final void onSettingClick(View v) {
		startActivity(new Intent(OrderCustomMainActivity.this, SettingActivity.class));
	}

	final void onAccountInfoClick(View v) {
		Intent intent = new Intent(OrderCustomMainActivity.this,OrderAccountInfoActivity.class);
		baseContext.startActivity(intent);
	}

	/**
	 * Static because it starts the about action from the shared base context and needs no instance
	 * state.
	 */
	static final void onAboutClick(View v) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.about_Action);
		baseContext.startActivity(intent);
	}

	final void onIntegralRuleClick(View v) {
		Intent intent = new Intent();
		intent.setClass(OrderCustomMainActivity.this, IntegralRuleActivity.class);
		startActivity(intent);
	}

	final void onMarketingClick(View v) {
		startActivity(new Intent(baseContext, MarketingMainActivity.class));
	}

	final void onPayTipClick(View v) {
		// The pay screen opens only when LoginActivity.login_flag is false. Otherwise a short
		// toast says a demo account cannot pay.
		if ( !LoginActivity.login_flag ) {
			Intent intent = new Intent();
			intent.setClass(baseAct, ProductPayActivity.class);
			startActivity(intent);
		} else {
			Toast.makeText(baseAct, "当前为演示帐号，不能缴费", Toast.LENGTH_SHORT).show();
		}
	}

	final void onInviteClick(View v) {
		// Needs a network. The invite dialog is told it was opened from the main screen.
		if(AndroidUtil.isNetworkAvailable(baseAct)){
			Intent it = new Intent(OrderCustomMainActivity.this, InviteCustomOpenInternetShopDialog.class);
			it.putExtra("FromMain", true);
			startActivity(it);
		}else{
			AndroidUtil.showToastMessage(OrderCustomMainActivity.this,"没有网络，请检查网络链接",1);
		}
	}

	/**
	 * Queries the QR image from the server, and handle opens the QR screen when the reply arrives.
	 * A tap without a network does nothing and shows no message.
	 */
	final void onQrCodeClick(View v) {
		if(AndroidUtil.isNetworkAvailable(baseAct)){
			// 查询二维码接口
			new CustomBusiness(this).queryQRCodeImg();
		}
	}

	final void onMyStoreClick(View v) {
		if(AndroidUtil.isNetworkAvailable(baseAct)){
			Intent it = new Intent(OrderCustomMainActivity.this, MyStoreActivity.class);
			// Shop page address built from the user's namespace and a fixed shop path, with the
			// user id and app id as query parameters.
			it.putExtra("Url", UserLoginInfo.getInstances().getNameSpace()+"/UCenter-webapp/orderPlus/shop/login/init.htm?View=1"+"&UserId="+UserLoginInfo.getInstances().getUserId()+"&AppId="+BusiUtil.getAppId());
			startActivity(it);
		}else{
			AndroidUtil.showToastMessage(OrderCustomMainActivity.this,"没有网络，请检查网络链接",1);
		}
	}

	/**
	 * 开始离线数据同步
	 */
	private void startSync(){
		// When offline sync is not enabled, a confirm dialog offers to open system settings
		// instead.
		if(!SynchronyUtil.isOpenSync(this)){
			confirm("开启同步后，系统将同步部分数据至本地，以便您在无网络情况下，可以使用兼容模式进行开单或查询。",
					"去开启","取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onOpenSyncConfirm(dialog, which);
						}
					},null);
			return;
		}

		new CheckNetTask().execute("");

		// Refusals in order: demo account, closed account set, no server connection, upload
		// already running.
		if(UserLoginInfo.getInstances().getLoginFlag()){
			Toast.makeText(baseContext, "当前账户为演示账户，不能进行数据同步...", Toast.LENGTH_LONG).show();
			return;
		}else if(!LoginActivity.IsCanEditData){
			AndroidUtil.showToastMessage(baseContext, "当前为已结存账套，无数据同步", Toast.LENGTH_LONG);
			return;
		}else if(!JoyinWiseApplication.isServer_can_connection()){
			AndroidUtil.showToastMessage(baseContext, "当前无法连接到服务器，请检查您的网络是否正常！", Toast.LENGTH_LONG);
			return;
		}else if(APPConstants.isUpLoadingOffLineData){
			Toast.makeText(baseContext, "后台正在同步，如有问题，请稍侯再试...", Toast.LENGTH_LONG).show();
			return;
		}
		DBHelper.hasOffLineData = true;
		synProgress = 0;
		hasSyncedManually = true;//标记为手动触发离线同步
		// The spinner started here is stopped by the one-second poll in refreshSyncState once
		// isUpLoadingOffLineData is false. The first poll after an upload also refreshes the
		// offline count.
		startRotate();
		saleAndstorageBusiness.checkSycData();
	}

	final void onOpenSyncConfirm(DialogInterface dialog, int whichButton) {
		startActivity(new Intent(OrderCustomMainActivity.this, SystemSettingActivity.class));
	}

	/**
	 * 显示切换模式
	 */
	private void showModeSwitchDialog() {
		// A closed account set cannot switch modes in either direction.
		if (!LoginActivity.IsCanEditData){
			AndroidUtil.showToastMessage(BaseActivity.baseContext, "当前为已结存账套，不允许切换模式", Toast.LENGTH_SHORT);
			return;
		}
		if (BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase()+ APPConstants.IsOnlinePatternKey, true)){
			// 目前是在线模式，单击切换为兼容模式
			if (!SynchronyUtil.isOpenSync(this)){
				confirm("您尚未开启离线同步，开启后方可进入兼容模式，在无网络环境下进行开单或查询。",
						"去开启","取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onOpenSyncForModeConfirm(dialog, which);
							}
						},null);
				return;
			}

			// Switching to compatible mode also waits for the alreadyLoadLua preference. Until it
			// is set, only a toast says that resources are loading.
			if (BusiUtil.getSharedPreferencesValue(baseContext, "alreadyLoadLua", false)) {
				confirm("当前为在线模式", "在线模式下,您可以进行全部操作,数据保存在云端,准确不丢失.",
						"切换至兼容模式", "关闭",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switchToCompatibleMode(dialog, which);
							}
						},null);
			}else {
				AndroidUtil.showToastMessage(baseContext, "正在加载资源文件，请稍后再试", Toast.LENGTH_LONG);
			}
		}else{
			// 目前是兼容模式，单击切换为在线模式
			confirm("当前为兼容模式", "兼容模式下,有无网络均可操作,但可能导致数据同步不及时.",
					"切换至在线模式", "关闭",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switchToOnlineMode(dialog, which);
						}
					},null);
		}
	}

	final void onOpenSyncForModeConfirm(DialogInterface dialog, int whichButton) {
		startActivity(new Intent(OrderCustomMainActivity.this, SystemSettingActivity.class));
	}

	final void switchToCompatibleMode(DialogInterface dialog, int whichButton) {
		// Initialises the Lua database, flips the stored pattern to false, then updates the
		// side-menu label and the permission-driven cards.
		LuaUtil.initLuaDB();
		AndroidUtil.showToastMessage(BaseActivity.baseContext, "已切换至兼容模式", 1);
		BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase()+ APPConstants.IsOnlinePatternKey,false);
		((TextView) findViewById(R.id.tv_mode)).setText("兼容模式");
		((ImageView)findViewById(R.id.iv_mode)).setImageResource(R.drawable.order_main_sliding_offline);
		updatePermissionViews();
	}

	final void switchToOnlineMode(DialogInterface dialog, int whichButton) {
		// The reachability flag is read right after the check is launched. Online mode is stored
		// only when that flag reports the server reachable; otherwise the stored mode stays
		// compatible.
		new CheckNetTask().execute("");

		if(JoyinWiseApplication.isServer_can_connection()){
			AndroidUtil.showToastMessage(baseContext,"已切换至在线模式",1);
			BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase()+ APPConstants.IsOnlinePatternKey,true);
			((TextView) findViewById(R.id.tv_mode)).setText("在线模式");
			((ImageView)findViewById(R.id.iv_mode)).setImageResource(R.drawable.order_main_sliding_online);
			updatePermissionViews();
		}else{
			AndroidUtil.showToastMessage(baseContext,"当前网络不可用,请检查网络后重试.",1);
		}
	}

	/**
	 * Runs each second on the UI thread. While an upload runs, the spinner is restarted on each
	 * tick and flag is set. On the first tick after the upload stops, flag is cleared and the
	 * offline count is refreshed once, so the database is not queried every second.
	 */
	private void refreshSyncState(){
		handlePatternIcon();

		if(APPConstants.isUpLoadingOffLineData){
			//启动同步动画
			startRotate();
			flag = true;
		}else{
			//停止同步动画
			stopRotate();
			if(flag){
				flag = false;
				//只有在同步的状态下进行更新离线数据显示
				refreshOfflineCount();
			}
		}
	}

	/**
	 * 实施显示旋转动画
	 */
	public void startRotate() {
		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(OrderCustomMainActivity.this, R.anim.sync_round);
		// 使用线性插值器
		LinearInterpolator lir = new LinearInterpolator();
		// 设置插值器
		animation.setInterpolator(lir);
		// 显示动画
		findViewById(R.id.iv_sync).startAnimation(animation);
	}

	/**
	 * 停止旋转动画
	 */
	public void stopRotate() {
		findViewById(R.id.iv_sync).clearAnimation();
	}

	private void refreshOfflineCount(){
		TextView offLineCountBtn = (TextView) findViewById(R.id.data_num);
		// Counts pending offline records, excluding logs. For example, 0 hides the badge, 5 uses
		// the small background, 42 uses the wide one, and 150 shows 99+ on the wide one.
		int countLogs = DBHelper.getOffLineDataCountExLogs();
		offLineCountBtn.setText(countLogs + "");

		if(countLogs <= 0){
			offLineCountBtn.setVisibility(View.GONE);
		}else if(countLogs > 0 && countLogs < 10){
			offLineCountBtn.setVisibility(View.VISIBLE);
			offLineCountBtn.setBackgroundResource(R.drawable.one_num_bg);
		}else if(countLogs >= 10 && countLogs < 100){
			offLineCountBtn.setVisibility(View.VISIBLE);
			offLineCountBtn.setBackgroundResource(R.drawable.more_num_bg);
		}else{
			offLineCountBtn.setVisibility(View.VISIBLE);
			offLineCountBtn.setBackgroundResource(R.drawable.more_num_bg);
			offLineCountBtn.setText("99+");
		}

		((TextView)findViewById(R.id.success_time)).setText(AndroidUtil.getUpdateDBTime());

		// After the count and the last update time are shown, the account set state is queried
		// again.
		querySOBState();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the analytics agent before dispatching on the view id.
		VdsAgent.onClick(this, v);
		switch(v.getId()){
			// The combined-card row and the single card for orders both open the online sale list.
			// The client pair opens the pending-customer list.
			case R.id.ll_wait_for_handle_order:
			case R.id.cv_wait_for_handle_order:
				Intent intent = new Intent();
				intent.setClass(this, OrderOnlineSaleListActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_wait_for_handle_custom:
			case R.id.cv_wait_for_handle_custom:
				Intent MyintentWywd = new Intent();
				MyintentWywd.setClass(this, CustomSupplierOrderListActivity.class);
				MyintentWywd.putExtra("operateParam", "Wait_Custom");
				startActivity(MyintentWywd);
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the sliding menu if it is open; otherwise it goes through the two-press
		// exit. Other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(slidingMenu.isShowing()) {
				slidingMenu.closeMenu();
				return true;
			}else{
				exit();
				return false;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Any message clears exitPressed. exit posts one delayed by 2000 ms, which gives a two-second
	 * window for the second back press.
	 */
	Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			exitPressed = false;
		}
	};

	public void exit(){
		if (!exitPressed){
			exitPressed = true;
			Toast.makeText(getApplicationContext(),
					"再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitHandler.sendEmptyMessageDelayed(0,2000);
		}else{
			// A second press within the window clears the login state, wipes the local database,
			// sends the user to the home screen, finishes every tracked activity and ends the
			// process.
			isLogin = false;
			saveContent("false", "hasLogin");
			//清除数据库
			DBHelper.clearDB();
			Intent i1 = new Intent("android.intent.action.MAIN");
			i1.addCategory("android.intent.category.HOME");
			startActivity(i1);

			for (int i = 0; i < activityList.size(); i++) {
				activityList.get(i).finish();
			}
			System.exit(0);
		}
	}
	/**
	 * Group header text per menu id, which overrides the parent name from the menu table in
	 * initQuickMenu.
	 */
	private Map<String,String> menuHeaderNames = new HashMap<>();

	/**
	 * Field initialisers run before this body, so menuIds and menuHeaderNames already exist when
	 * they are filled here.
	 */
	public OrderCustomMainActivity() {
		//菜单显示顺序
		menuIds.add("100400");
		menuIds.add("100100");
		menuIds.add("100101");
		menuIds.add("100102");
		menuIds.add("100200");
		menuIds.add("100201");
		menuIds.add("100202");
		menuIds.add("100308");
		menuIds.add("100307");
		menuIds.add("100305");
		menuIds.add("100306");
		menuIds.add("100301");
		menuIds.add("100302");
		menuIds.add("140101");
		menuIds.add("140104");
		menuIds.add("120101");
		menuIds.add("120102");
		menuIds.add("140201");
		menuIds.add("140302");
		menuIds.add("140401");
		menuIds.add("140106");
		menuIds.add("160301");
		menuIds.add("160101");
		menuIds.add("999999");
		menuIds.add("999998");
		menuIds.add("999997");
		menuIds.add("160401");
		menuIds.add("160501");
		menuIds.add("110201");
		menuIds.add("110202");
		menuIds.add("110205");
		menuIds.add("110101");
		menuIds.add("110204");
		menuIds.add("110203");
		menuIds.add("130301");
		menuIds.add("130101");
		menuIds.add("130102");
		menuIds.add("130201");
		menuIds.add("130202");
		menuIds.add("130203");

		//菜单分组标题
		menuHeaderNames.put("100400","订货");
		menuHeaderNames.put("100100","订货");
		menuHeaderNames.put("100101","销售");
		menuHeaderNames.put("100102","销售");
		menuHeaderNames.put("100200","进货");
		menuHeaderNames.put("100201","进货");
		menuHeaderNames.put("100202","进货");
		menuHeaderNames.put("100308","出入库");
		menuHeaderNames.put("100307","出入库");
		menuHeaderNames.put("100305","查询");
		menuHeaderNames.put("100306","查询");
		menuHeaderNames.put("100301","业务");
		menuHeaderNames.put("100302","业务");
		menuHeaderNames.put("140101","商品");
		menuHeaderNames.put("140104","商品");
		menuHeaderNames.put("120101","往来单位");
		menuHeaderNames.put("120102","往来单位");
		menuHeaderNames.put("140201","系统");
		menuHeaderNames.put("140302","系统");
		// 140106 has no entry of its own. Once initQuickMenu remaps it to 140401, it takes this
		// system header.
		menuHeaderNames.put("140401","系统");
		menuHeaderNames.put("160301","促销活动");
		menuHeaderNames.put("160101","促销活动");
		menuHeaderNames.put("999999","营销玩法");
		menuHeaderNames.put("999998","营销玩法");
		menuHeaderNames.put("999997","营销玩法");
		menuHeaderNames.put("160401","营销玩法");
		menuHeaderNames.put("160501","营销玩法");
		menuHeaderNames.put("110201","往来账");
		menuHeaderNames.put("110202","往来账");
		menuHeaderNames.put("110205","往来账");
		menuHeaderNames.put("110101","更多账务");
		menuHeaderNames.put("110204","更多账务");
		menuHeaderNames.put("110203","更多账务");
		menuHeaderNames.put("130301","网店");
		menuHeaderNames.put("130101","商品统计");
		menuHeaderNames.put("130102","商品统计");
		menuHeaderNames.put("130201","账务统计");
		menuHeaderNames.put("130202","账务统计");
		menuHeaderNames.put("130203","账务统计");
	}
}
