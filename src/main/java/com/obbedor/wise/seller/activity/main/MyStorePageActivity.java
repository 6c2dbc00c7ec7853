/*
 * Builds the online-shop home screen of the seller app. On creation it logs the page visit, shows
 * an expiry banner and a first-use guide, and hides menu items and whole menu sections the current
 * user may not see. It then sends two asynchronous requests whose success handlers fill the sales,
 * visit, pending-order and client counters and the menu badges, and the same requests are sent
 * again on every resume. Clicks on the banner, guide tiles, counter areas and buttons all pass
 * through one onClick switch, which checks permissions again before opening pages. Login state is
 * read from the UserLoginInfo singleton, and two flags outlive the screen: a static banner flag
 * for the process and a per-user preference for the guide.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.setting.config.Config;
import com.obbedor.wise.seller.activity.setting.config.ConfigPreferencesDialog;
import com.obbedor.wise.seller.h5.PageUtils;
import com.obbedor.wise.seller.order.setting.MyStoreActivity;
import com.obbedor.wise.seller.views.SecondMenuView;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的网店(首页)
 */
public class MyStorePageActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBar = null;// 标题
	private TextView todaySaleAmt = null;// 今日售额
	private TextView visitCount = null;// 来访数
	private TextView noAuditClientCount = null;// 未审核客户数
	private TextView noExecBillCount = null;// 待处理订单数
	private SecondMenuView netProductMenu = null;// 网店产品
	private SecondMenuView clientMenu = null;// 客户管理
	private SecondMenuView orderSaleMenu = null;// 订单销售
	private ConfigPreferencesDialog configDialog;
	/**
	 * Set in initViews only when the shop has not expired and the day count to the end date is 2
	 * or less; onClick reads it to decide where a banner tap goes.
	 */
	private boolean isNearExpire = false;
	/** 网店到期提示：关闭后本次运行不再显示 */
	static boolean isShowOrderDeadArea = true;

	/**
	 * initViews must bind the views before requestData runs, because the response handlers write
	 * into the fields it assigns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_store_page);
		this.initViews();
		this.requestData();
	}

	/**
	 * Called only from onCreate, so banner, guide and menu visibility follow the login state at
	 * creation and are not recomputed in onResume.
	 */
	private void initViews() {
		// 保存页面日志
		CommonBusiness business = new CommonBusiness(baseAct);
		business.savePageLog("MP116");
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBar.setTitle("我的网店");
		todaySaleAmt = (TextView) this.findViewById(R.id.tv_today_saleamt);
		visitCount = (TextView) this.findViewById(R.id.tv_visit_count);
		noAuditClientCount = (TextView) this.findViewById(R.id.tv_no_audit_client_count);
		noExecBillCount = (TextView) this.findViewById(R.id.tv_no_exec_bill_count);
		netProductMenu = (SecondMenuView) this.findViewById(R.id.item_513);
		clientMenu = (SecondMenuView) this.findViewById(R.id.item_301);
		orderSaleMenu = (SecondMenuView) this.findViewById(R.id.item_908);

		//如果网店到期或者快到期了，那顶部就显示相应的到期提示文字
		String publicShopEndDate = UserLoginInfo.getInstances().getPublicShopEndDate();
		// Despite its name this holds the expired flag: when true the banner reports the past end
		// date, otherwise the end date is checked for nearness.
		boolean isOpenPublicShop = UserLoginInfo.getInstances().getPublicShopIsExpire();
		if (isOpenPublicShop) {
			// The banner's close button clears this static flag, so once closed the banner stays
			// hidden for new instances of this page until the process restarts.
			if(isShowOrderDeadArea){
				this.findViewById(R.id.rl_due_tip).setOnClickListener(this);
				this.findViewById(R.id.ib_due_tip_close).setOnClickListener(this);
				this.findViewById(R.id.rl_due_tip).setVisibility(View.VISIBLE);
				TextView tip = (TextView) this.findViewById(R.id.tv_due_tip);
				tip.setText("网店已于" + publicShopEndDate + "到期，请尽快续费！");
			} else{
				this.findViewById(R.id.rl_due_tip).setVisibility(View.GONE);
			}
		} else {
			if (StringUtil.isStringNotEmpty(publicShopEndDate)) {
				// An empty end date skips this check and leaves isNearExpire false; otherwise a
				// result of 2, 0 or any negative value sets the flag, while 3 does not.
				int days = DateUtil.daysBetween(new Date(), DateUtil.parseDateStrToDate(publicShopEndDate));
				if (days <= 2) {
					isNearExpire = true;
				}
			}
			if(isShowOrderDeadArea && isNearExpire){
				this.findViewById(R.id.rl_due_tip).setOnClickListener(this);
				this.findViewById(R.id.ib_due_tip_close).setOnClickListener(this);
				this.findViewById(R.id.rl_due_tip).setVisibility(View.VISIBLE);
				TextView tip = (TextView) this.findViewById(R.id.tv_due_tip);
				tip.setText("网店将于" + publicShopEndDate + "到期，请尽快续费！");
			} else{
				this.findViewById(R.id.rl_due_tip).setVisibility(View.GONE);
			}
		}

		// 第一次使用显示引导
		boolean isShowGuide = BusiUtil.getSharedPreferencesValue(this, "MyStore_IsShow_Guide_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
		// The preference key is built from the lowercased user id and defaults to true, so each
		// user sees the guide until the close button in onClick writes false under the identical
		// key.
		if (isShowGuide) {
			this.findViewById(R.id.guide_menu_main_1).setOnClickListener(this);
			this.findViewById(R.id.guide_menu_main_2).setOnClickListener(this);
			this.findViewById(R.id.guide_menu_main_3).setOnClickListener(this);
			this.findViewById(R.id.guide_menu_main_4).setOnClickListener(this);
			this.findViewById(R.id.guide_menu_main_5).setOnClickListener(this);
			this.findViewById(R.id.guide_menu_main_6).setOnClickListener(this);
			this.findViewById(R.id.guide_menu_main_7).setOnClickListener(this);
			this.findViewById(R.id.guide_menu_main_8).setOnClickListener(this);
			//基础版隐藏装修管理和发布设置引导，改为显示基础版入口
			if (UserLoginInfo.getInstances().getIsBasicVersion()) {
				// INVISIBLE keeps the eighth tile's space in the layout while GONE removes the
				// seventh tile, and the basic-version entry shown instead is handled in onClick
				// like the eighth tile.
				this.findViewById(R.id.guide_menu_main_8).setVisibility(View.INVISIBLE);
				this.findViewById(R.id.guide_menu_main_7).setVisibility(View.GONE);
				this.findViewById(R.id.guide_menu_main_7_basic).setVisibility(View.VISIBLE);
				this.findViewById(R.id.guide_menu_main_7_basic).setOnClickListener(this);
			}
			this.findViewById(R.id.ll_guide_menu_area).setVisibility(View.VISIBLE);
		} else{
			this.findViewById(R.id.ll_guide_menu_area).setVisibility(View.GONE);
		}
		this.findViewById(R.id.iv_close_guide_menu).setOnClickListener(this);

		//一键引导/微信分享
		this.findViewById(R.id.btn_preview).setOnClickListener(this);
		this.findViewById(R.id.btn_share).setOnClickListener(this);

		this.findViewById(R.id.ll_saleamt_area).setOnClickListener(this);
		this.findViewById(R.id.ll_no_audit_area).setOnClickListener(this);
		this.findViewById(R.id.ll_no_handle_area).setOnClickListener(this);
		// Reused for each menu section: it turns true once any item in the section stays visible,
		// and a section whose items are all hidden has its container hidden as well, so no empty
		// container remains.
		boolean undeividedCount = false;
		if (!BusiUtil.getPermByMenuId(MenuId.netProductMenuId, BusiUtil.PERM_VIEW)) {
			this.findViewById(R.id.item_513).setVisibility(View.GONE);
		} else {
			undeividedCount = true;
		}
		// With multi-property merge on, item_509 is hidden regardless of permission and cannot
		// mark the section as non-empty.
		if (UserLoginInfo.getInstances().getPARAM_IsOpenMutiPropertyMerge()) {
			this.findViewById(R.id.item_509).setVisibility(View.GONE);
		} else {
			if (!BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
				this.findViewById(R.id.item_509).setVisibility(View.GONE);
			} else {
				undeividedCount = true;
			}
		}
		// item_514 needs view permission and is also hidden when online product classes are
		// enabled or on the basic version.
		if (!BusiUtil.getPermByMenuId(MenuId.netProductClassMenuId, BusiUtil.PERM_VIEW) || UserLoginInfo.getInstances().getIsOpenOnlineProductClass() || UserLoginInfo.getInstances().getIsBasicVersion()) {
			this.findViewById(R.id.item_514).setVisibility(View.GONE);
		} else {
			undeividedCount = true;
		}
		if (!BusiUtil.getPermByMenuId(MenuId.productLabelMenuId, BusiUtil.PERM_VIEW)) {
			this.findViewById(R.id.item_450).setVisibility(View.GONE);
		} else {
			undeividedCount = true;
		}
		if(!undeividedCount){
			this.findViewById(R.id.ll_menu_area_1).setVisibility(View.GONE);
		}
		//客户管理区
		undeividedCount = false;
		if (!BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_VIEW)) {
			this.findViewById(R.id.item_301).setVisibility(View.GONE);
		} else {
			undeividedCount = true;
		}
		if(!undeividedCount){
			this.findViewById(R.id.ll_menu_area_2).setVisibility(View.GONE);
		}
		//订单管理区
		undeividedCount = false;
		if (!BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_VIEW)) {
			this.findViewById(R.id.item_908).setVisibility(View.GONE);
		} else {
			undeividedCount = true;
		}
		if(!undeividedCount){
			this.findViewById(R.id.ll_menu_area_3).setVisibility(View.GONE);
		}
		//统计中心区
		if (!BusiUtil.getPermByMenuId(MenuId.tjMenuId, BusiUtil.PERM_VIEW) || UserLoginInfo.getInstances().getIsBasicVersion()) {
			this.findViewById(R.id.item_805).setVisibility(View.GONE);
		}
		if (!BusiUtil.getPermByMenuId(MenuId.redMenuId, BusiUtil.PERM_VIEW)) {
			this.findViewById(R.id.item_806).setVisibility(View.GONE);
		}
		if (UserLoginInfo.getInstances().getIsBasicVersion()) {
			this.findViewById(R.id.item_557).setVisibility(View.GONE);
		}

		//自定义菜单区
		if (!BusiUtil.getPermByMenuId(MenuId.noticeMenuId, BusiUtil.PERM_VIEW) || UserLoginInfo.getInstances().getIsBasicVersion()) {
			this.findViewById(R.id.item_556).setVisibility(View.GONE);
		}
		// Only admins outside the basic version have item_562 set visible; otherwise its
		// visibility stays as the layout defines it.
		if (UserLoginInfo.getInstances().getIsAdmin() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
			this.findViewById(R.id.item_562).setVisibility(View.VISIBLE);
		}
		//订单分析区
		undeividedCount = false;
		if (!BusiUtil.getPermByMenuId(MenuId.netOrderReportByProductMenuId, BusiUtil.PERM_VIEW)) {
			this.findViewById(R.id.item_130604).setVisibility(View.GONE);
		} else {
			undeividedCount = true;
		}
		if (!BusiUtil.getPermByMenuId(MenuId.onlineOrderAnalMenuId, BusiUtil.PERM_VIEW)) {
			this.findViewById(R.id.item_130602).setVisibility(View.GONE);
		} else {
			undeividedCount = true;
		}
		if (!BusiUtil.getPermByMenuId(MenuId.onlineOrderAnalStateMenuId, BusiUtil.PERM_VIEW)) {
			this.findViewById(R.id.item_130603).setVisibility(View.GONE);
		} else {
			undeividedCount = true;
		}
		if (!undeividedCount) {
			this.findViewById(R.id.ll_menu_area_5).setVisibility(View.GONE);
		}

		//系统管理区
		undeividedCount = false;
		// This section holds one item, so the section is hidden exactly when the user is not an
		// admin.
		if (!UserLoginInfo.getInstances().getIsAdmin()) {
			this.findViewById(R.id.item_564).setVisibility(View.GONE);
		} else {
			undeividedCount = true;
		}
		if (!undeividedCount) {
			this.findViewById(R.id.ll_menu_area_6).setVisibility(View.GONE);
		}
	}

	private void requestData() {
		// Both requests send an empty JSON body and run independently, so their handlers may
		// complete in either order; each handler writes only its own views. The failure callbacks
		// are empty, so after a failure the counters keep whatever text they already show.
		AsyncRequestUtil.getInstance().request(this::handleShopData, MyStorePageActivity::onShopDataFailure, new JSONObject(), "User/OrderPlusShopIndex/GetOnlineShopData");
		AsyncRequestUtil.getInstance().request(this::handleShopBaseData, MyStorePageActivity::onShopBaseDataFailure, new JSONObject(), "User/OrderPlusShopIndex/GetOnlineShopBaseData");
	}

	/**
	 * getInt and getString throw JSONException when a key is missing, so all four counters are
	 * required in the Data object. UserHeaderImage is optional and defaults to an empty string,
	 * which hides the logo.
	 */
	private void handleShopData(JSONObject json) throws JSONException {
		JSONObject jo = json.getJSONObject("Data");
		int noAuditClientCountVal = jo.getInt("NoAuditClientCount");
		int noHandleOrderCountVal = jo.getInt("NoHandleOrderCount");
		int visitCountVal = jo.getInt("TotalDayVisitCount");
		String todaySaleAmtVal = jo.getString("OnlineSaleAmt");
		String userHeaderImage = "";
		if(jo.has("UserHeaderImage")){
			userHeaderImage = jo.getString("UserHeaderImage");
		}

		//显示订单销售数据
		orderSaleMenu.setRightText("待处理：" + noHandleOrderCountVal);
		// The order-sale badge above is set without a permission check. Each counter below shows
		// its value only under the matching permission and a dash otherwise, while the visit count
		// is always shown.
		if (BusiUtil.getPermByMenuId(MenuId.saleTrendReportMenuId, BusiUtil.PERM_VIEW)) {
			todaySaleAmt.setText(StringUtil.parseMoneySplitView(todaySaleAmtVal, MoneyDecimalDigits));
		} else {
			todaySaleAmt.setText("-");
		}

		visitCount.setText(visitCountVal + "");
		// The client counter depends on the audit permission rather than view, the same permission
		// onClick checks before opening the audit list from ll_no_audit_area.
		if (BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_AUDIT)) {
			noAuditClientCount.setText(noAuditClientCountVal + "");
		} else {
			noAuditClientCount.setText("-");
		}

		if (BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_VIEW)) {
			noExecBillCount.setText(noHandleOrderCountVal + "");//待处理
		} else {
			noExecBillCount.setText("-");
		}
		if(StringUtil.isStringNotEmpty(userHeaderImage)) {
			AsyncImageLoader.loadImageByPicassoForLogo(baseContext, (ImageView) this.findViewById(R.id.iv_client_logo), userHeaderImage, AndroidUtil.getDefaultIcon());
		} else {
			this.findViewById(R.id.iv_client_logo).setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the badges of the net-product and client menus from the base-data request; both counts
	 * are required keys and a missing one throws JSONException.
	 */
	private void handleShopBaseData(JSONObject json) throws JSONException {
		JSONObject jo = json.getJSONObject("Data");
		int netProductCount = jo.getInt("ShelfProductCount");
		int activeClientCount = jo.getInt("OnlineClientCount");
		netProductMenu.setRightText("已上架：" + netProductCount);
		clientMenu.setRightText("已激活：" + activeClientCount);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Together with the call in onCreate, this fetches the counters on creation and again each
		// time the page returns to the foreground.
		requestData();
	}

	@Override
	public void onClick(View v) {
		// initViews makes the banner visible only when the shop has expired or is near expiry, and
		// in both cases a tap opens the public shop detail page.
		if (v.getId() == R.id.rl_due_tip) { // 续费
			if (UserLoginInfo.getInstances().getPublicShopIsExpire() || isNearExpire) {
				PageUtils.toPushlicShopDetail();
			} else {
				Intent intent = new Intent(this, H5WebActivity.class);
				intent.putExtra("IndexPath", H5Path.Webshop_Index);
				this.startActivity(intent);
			}
		} else if (v.getId() == R.id.ib_due_tip_close) {
			this.findViewById(R.id.rl_due_tip).setVisibility(View.GONE);
			// Clearing the static flag keeps the banner hidden for later instances as well,
			// because initViews checks it before showing the banner.
			isShowOrderDeadArea = false;
		} else if (v.getId() == R.id.iv_close_guide_menu) {
			// Writes false under the same per-user key that initViews reads, so the guide stays
			// hidden on later visits by this user.
			BusiUtil.setSharedPreferencesValue(this, "MyStore_IsShow_Guide_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), false);
			this.findViewById(R.id.ll_guide_menu_area).setVisibility(View.GONE);
		} else if (v.getId() == R.id.guide_menu_main_1) {//商品管理
			if (BusiUtil.getPermByMenuId(MenuId.netProductMenuId, BusiUtil.PERM_VIEW)) {
				Intent intent = new Intent(this, H5WebActivity.class);
				intent.putExtra("IndexPath", H5Path.Net_Product_List);
				this.startActivity(intent);
			} else {
				AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！", 1);
			}
		} else if (v.getId() == R.id.guide_menu_main_2) {//营销中心
			PageUtils.toPromotionShop();
		} else if (v.getId() == R.id.guide_menu_main_3 || v.getId() == R.id.ll_no_audit_area) {//客户管理
			if (BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_AUDIT)) {
				Intent intent = new Intent(this, H5WebActivity.class);
				intent.putExtra("IndexPath", "/basic/client/auditlist");
				this.startActivity(intent);
			} else {
				AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！", 1);
			}
		} else if (v.getId() == R.id.guide_menu_main_4 || v.getId() == R.id.ll_no_handle_area) {//订单管理
			// Guide tile 4 and the pending-order counter area share this branch and the view
			// permission that gates the pending-order counter.
			if (BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_VIEW)) {
				Intent intent = new Intent(this, H5WebActivity.class);
				intent.putExtra("IndexPath", "/bill/onlinestoreorder/list");
				this.startActivity(intent);
			} else {
				AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！", 1);
			}
		} else if (v.getId() == R.id.guide_menu_main_5) {//数据分析
			if (BusiUtil.getPermByMenuId(MenuId.netOrderReportByProductMenuId, BusiUtil.PERM_VIEW)) {
				Intent intent = new Intent(this, H5WebActivity.class);
				intent.putExtra("IndexPath", H5Path.OnlineSale_Product_Report);
				this.startActivity(intent);
			} else {
				AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！", 1);
			}
		} else if (v.getId() == R.id.guide_menu_main_6) {//跳转到对应设置界面
			configDialog = new ConfigPreferencesDialog(baseContext, Config.ACTIVITY, null);
			configDialog.show();
		} else if (v.getId() == R.id.guide_menu_main_7) {//装修管理
			// The edit-data flag is checked before the admin check, so an account that may not
			// edit data gets the account message even when the user is an admin.
			if (!LoginActivity.IsCanEditData) { // 判断套账在停用或者已到使用日期
				AndroidUtil.showToastMessage(baseContext, baseContext.getString(R.string.balance_sob_no_view), 1);
				return;
			}
			if (UserLoginInfo.getInstances().getIsAdmin()) {
				Intent intent = new Intent(this, H5WebActivity.class);
				intent.putExtra("IndexPath", H5Path.Online_Shop_Renovation);
				this.startActivity(intent);
			} else {
				AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！", 1);
			}
		} else if (v.getId() == R.id.guide_menu_main_8 || v.getId() == R.id.guide_menu_main_7_basic) {//发布设置
			if (!LoginActivity.IsCanEditData) { // 判断套账在停用或者已到使用日期
				AndroidUtil.showToastMessage(baseContext, baseContext.getString(R.string.balance_sob_no_view), 1);
				return;
			}
			if (UserLoginInfo.getInstances().getIsAdmin()) {
				PageUtils.toSetOnline();
			} else {
				AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！", 1);
			}
		} else if (v.getId() == R.id.btn_preview) {//一键引导
			// 保存页面日志
			CommonBusiness business = new CommonBusiness(baseAct);
			business.savePageLog("MB133");
			// When the product type is 1 and the public shop is not open, the user is sent to the
			// shop detail page instead of the preview.
			if (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
				PageUtils.toPushlicShopDetail();
			} else {
				String shopViewUrl = BusiUtil.getSharedPreferencesValue(baseContext, "ShopViewUrl_" + UserLoginInfo.getInstances().getContactId().toLowerCase());
				// Without a cached view URL for this contact, a short share URL is requested first
				// and handleShareUrl opens MyStoreActivity when the response arrives; with a
				// cached URL the activity opens at once.
				if (StringUtil.isStringEmpty(shopViewUrl)) {
					JSONObject jo = new JSONObject();
					try {
						jo.put("Type", 4);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					AsyncRequestUtil.getInstance().request(this::handleShareUrl, MyStorePageActivity::onShareUrlFailure, jo, "User/Product/GetShareShortUrl");
				} else {
					Intent intent = new Intent();
					intent.setClass(baseContext, MyStoreActivity.class);
					startActivity(intent);
				}
			}
		} else if (v.getId() == R.id.btn_share) {//开启分享
			// 保存页面日志
			CommonBusiness business = new CommonBusiness(baseAct);
			business.savePageLog("MB134");
			PageUtils.toPromotionShop();
		} else if (v.getId() == R.id.ll_saleamt_area) {//营业数据
			if (BusiUtil.getPermByMenuId(MenuId.saleTrendReportMenuId, BusiUtil.PERM_VIEW)) {
				PageUtils.toSaleTrend(2);
			} else {
				AndroidUtil.showToastMessage(baseContext, "对不起，您没有该操作权限！", 1);
			}
		}
	}

	private void handleShareUrl(JSONObject json) throws JSONException {
		JSONObject jo = json.getJSONObject("Data");
		// Stores the returned short URL on the UserLoginInfo singleton before startActivity is
		// called; a missing ShortUrl key throws JSONException and no activity is opened.
		UserLoginInfo.getInstances().setOrderShopShareUrl(jo.getString("ShortUrl"));
		Intent intent = new Intent();
		intent.setClass(baseContext, MyStoreActivity.class);
		startActivity(intent);
	}

	/**
	 * The three failure handlers are static no-ops, so this class takes no action of its own when
	 * a request fails.
	 */
	private static void onShopDataFailure(JSONObject json) throws JSONException {}

	private static void onShopBaseDataFailure(JSONObject json) throws JSONException {}

	private static void onShareUrlFailure(JSONObject json) throws JSONException {}
}
