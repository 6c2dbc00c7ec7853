/*
 * Renders one tile of a secondary menu; its behaviour depends on an integer type read from XML
 * attributes, along with a label, list and add actions and a few flags. The constructor inflates
 * the layout and decides which badges and buttons appear, using the type, the product type from
 * BusiUtil, login-info flags and menu permissions, and then wires the click handlers. The list
 * button runs openListPage and the add button runs startAddAction; each runs its guard checks in a
 * fixed order, then opens an H5 page (through PageUtils or openAddPage) or starts an Intent with
 * the configured action. Public setters let the host change badges, side text and a small line
 * chart after inflation.
 */
package com.obbedor.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.StyleableUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.h5.PageUtils;

import java.util.ArrayList;
import java.util.List;

public class SecondMenuView extends RelativeLayout {

	/**
	 * Menu type from the "type" attribute; every branch in this class keys on it, and
	 * AndroidUtil.getMenuItemIcon uses it to pick the icon.
	 */
	int type = 0;
	int moduleIdList = 0;//列表界面权限id
	int moduleIdAdd = 0;//添加界面权限id
	private Context context;
	private Activity activity;
	private boolean showOverdueAccount = false;
	
	public SecondMenuView(Context context) {
		super(context);
	}

	public SecondMenuView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The cast requires the view to be inflated with an Activity context; any other Context
		// throws ClassCastException here. The Activity is later used to start the list and add
		// screens.
		activity = (Activity) this.context;
		// The TypedArray is released at once; the attribute values are read by StyleableUtil
		// straight from attrs rather than from this array.
		context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();
		type = StyleableUtil.getInt(attrs, "type", 0);
		LayoutInflater.from(context).inflate(R.layout.second_menu_item, this,
				true);
		final String label = StyleableUtil.getString(attrs, "label");
		((TextView) findViewById(R.id.quick_menu_title)).setText(label);
		
		// These three types show the plug badge no matter what the is_plug attribute says.
		if (130601 == type || 209 == type || 555 == type) {
			findViewById(R.id.quick_menu_plug_icon).setVisibility(View.VISIBLE);
		}
		
		// Type 501 gets the extra product button row: import stays hidden, while scan-add, print
		// label and share are each wired to their own handler.
		if(501 == type){			
			findViewById(R.id.ll_product_btn_area).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_product_import).setVisibility(View.GONE);
			findViewById(R.id.ll_product_code_add).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_product_code_add).setOnClickListener(view -> {				
					scanAddProduct(view);			
			});
			findViewById(R.id.ll_product_print_label).setOnClickListener(view -> {
				printLabel(context, view);
			});
			findViewById(R.id.ll_product_share).setOnClickListener(view -> {				
				shareProduct(view);
			});	 
		}
		
		moduleIdList = StyleableUtil.getInt(attrs, "moduleid_list", 0);
		moduleIdAdd = StyleableUtil.getInt(attrs, "moduleid_add", 0);
		
		((ImageView) findViewById(R.id.quick_menu_icon))
				.setImageResource(AndroidUtil.getMenuItemIcon(type));
		// Defaults when an attribute is absent: add is allowed, while the pro and plug badges are
		// off.
		final boolean hasAdd = StyleableUtil.getBoolean(attrs, "has_add", true);
		boolean isPro = StyleableUtil.getBoolean(attrs, "is_pro", false);
		boolean isPlug = StyleableUtil.getBoolean(attrs, "is_plug", false);
		final String listAction = StyleableUtil.getString(attrs, "list_action");
		if (isPlug) {
			findViewById(R.id.quick_menu_plug_icon).setVisibility(View.VISIBLE);
		}
		if (isPro) {
			// The pro badge appears only when is_pro is set and the product type is 3; under any
			// other product type it stays hidden.
			if (3 == BusiUtil.getProductType()) {
				findViewById(R.id.quick_menu_pro_icon)
						.setVisibility(View.VISIBLE);
			}
		}
		// 部分单据不显示添加按钮
		boolean itemHasAdd = hasAdd;
		// Under product type 3 these types lose the add button even when has_add is true. For
		// example, type 700 with has_add true and product type 3 ends with itemHasAdd false.
		if ((700 == type || 701 == type || 106 == type || 207 == type || 507 == type || 510 == type)
				&& 3 == BusiUtil.getProductType()) {
			itemHasAdd = false;
		}
		// Type 107 never shows the add button, whatever the product type.
		if(107 == type){
			itemHasAdd = false;
		}
		// For type 805 under product type 1, the condition comes down to "shop not open, or shop
		// expired". So add is hidden unless the public shop is both open and not expired.
		if(1 == BusiUtil.getProductType() && 805 == type){
			if(!UserLoginInfo.getInstances().getIsOpenPublicShop()
					|| (UserLoginInfo.getInstances().getIsOpenPublicShop() && UserLoginInfo.getInstances().getPublicShopIsExpire())){
				itemHasAdd = false;
			}			
		}
		final String addAction = StyleableUtil.getString(attrs, "add_action");
		// The add button needs itemHasAdd and at least one of four permissions on the menu id for
		// this type: add, add-edit, receive or pay. A single one is enough.
		if (itemHasAdd
				&& (BusiUtil.getPermByMenuId(
						MenuId.getMenuIdByType(type), BusiUtil.PERM_ADD)
						|| BusiUtil.getPermByMenuId(
								MenuId.getMenuIdByType(type),
								BusiUtil.PERM_ADD_EDIT)
						|| BusiUtil.getPermByMenuId(
								MenuId.getMenuIdByType(type),
								BusiUtil.PERM_REC)
						|| BusiUtil.getPermByMenuId(
								MenuId.getMenuIdByType(type),
								BusiUtil.PERM_PAY))) {
			// Cost sharing (type 209) also needs the feature switched on. INVISIBLE is used here,
			// like the other hide branch, so the button keeps its space and the row does not
			// shift.
			if (209 == type && !UserLoginInfo.getInstances().getIsOpenCostSharing()) {
				findViewById(R.id.quick_menu_add_btn).setVisibility(
						View.INVISIBLE);
			} else {
				findViewById(R.id.quick_menu_add_btn)
						.setVisibility(View.VISIBLE);
			}
			// The listener is attached only when add_action is set. With an empty action the
			// button can still be visible but does nothing when tapped.
			if (StringUtil.isStringNotEmpty(addAction)) {
				findViewById(R.id.quick_menu_add_btn).setOnClickListener(
						v -> startAddAction(addAction, v));
			}
		} else {
			findViewById(R.id.quick_menu_add_btn).setVisibility(View.INVISIBLE);
			
		}
		// Without list_action the list button gets no listener, so openListPage cannot be reached
		// for this tile.
		if (StringUtil.isStringNotEmpty(listAction)) {
			findViewById(R.id.menu_list_btn).setOnClickListener(
					v -> openListPage(listAction, v));
		}
	}
	/**
	 * 扫描添加商品
	 * @param view
	 */
	private void scanAddProduct(View view){
		// The read-only check runs before the cloud-service expiry check, so a read-only user sees
		// the no-edit toast and never the renewal dialog.
		if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(activity, BaseActivity.baseContext
					.getString(R.string.balance_sob_no_edit),
					Toast.LENGTH_SHORT);
			return;
		}
		// When cloud service is on but expired, a confirm dialog offers renewal (buyCloudServer)
		// or dismissal, and the scan page is not opened.
		if (UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()) {
			String strTitle = "你的云服务已于"+UserLoginInfo.getInstances().getCloudServerEndDate()+"到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。";
			BaseActivity.baseAct.confirm("友情提醒", strTitle,
					"去续费", "知道了",
					(dialogInterface, id) -> buyCloudServer(dialogInterface, id),
					(dialogInterface, id) -> dismissCloudNotice(dialogInterface, id));
			return;
		}
		PageUtils.toScanAddProduct();
	}
	
	/**
	 * Dialog callback for the positive button; it ignores its arguments and goes to the
	 * cloud-service purchase page.
	 */
	private static void buyCloudServer(DialogInterface dialogInterface,int id){
		PageUtils.toBuyCloudServer();
	}
	/**
     * 打印标签
     * @param context
     * @param view
     */
	private static void printLabel(Context context, View view){		
		// Needs the print permission on the product menu. If granted, it opens the H5 web activity
		// at the print-tag page; otherwise it shows a permission toast.
		if(BusiUtil.getPermByMenuId(
				MenuId.productMenuId, BusiUtil.PERM_PRINT)){			
				Intent intent = new Intent();
				intent.setClass(context, H5WebActivity.class);
				intent.putExtra("IndexPath", "/basic/product/printtag");
				context.startActivity(intent);					
		}else{
			AndroidUtil.showToastMessage(BaseActivity.baseContext,"对不起，您没有该操作权限！", Toast.LENGTH_LONG);
		}
	}
	/**
	 * 商品分享
	 * @param view
	 */
	private void shareProduct(View view){
		// Uses the same edit flag as the scan handler but shows the no-view message instead of the
		// no-edit one.
		if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(activity, BaseActivity.baseContext
					.getString(R.string.balance_sob_no_view),
					Toast.LENGTH_SHORT);
			return;
		}		
		PageUtils.toShareProduct();		
	}
	/**
	 * Runs the add-button guards in order: account deadline, read-only, location permission, then
	 * cloud expiry. Only after all pass does it pick a target: the H5 mapping in openAddPage
	 * first, then the product-type special case, then the configured action.
	 */
	private void startAddAction(String action,View v) {
		// The deadline dialog is skipped when the product type is 3, so those users go on to the
		// later checks.
		if(UserLoginInfo.getInstances().getIsDeadLine()
				&&BusiUtil.getProductType()!=3){
			BaseActivity.baseAct.showTimeoutDialog();
			return;
		}
		if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(activity, BaseActivity.baseContext
					.getString(R.string.balance_sob_no_edit),
					Toast.LENGTH_SHORT);
			return;
		}
		
		// Client visits (type 100701) need fine location on API 23 and above, where permissions
		// are granted at runtime. If it is missing, the permission is requested with code 100 and
		// the method returns; the add page is not opened here after the user answers.
		if(type==100701&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(BaseActivity.baseAct
					.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
				BaseActivity.baseAct.requestPermissions(
						new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION },
						100);
				return;
			}
		}
		
		// Same expiry dialog as the scan handler. It only blocks when cloud service is enabled and
		// also expired.
		if (UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()) {
			String strTitle = "你的云服务已于"+UserLoginInfo.getInstances().getCloudServerEndDate()+"到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。";
			BaseActivity.baseAct.confirm("友情提醒", strTitle,
					"去续费", "知道了",
					(dialogInterface, id) ->{buyCloudServerOnAdd(dialogInterface, id);}, 
					(dialogInterface, id) -> {dismissDialog(dialogInterface, id);});	
			return;
		}
		
		// A type mapped in openAddPage is fully handled there; the action-based fallbacks below
		// run only for unmapped types.
		if (openAddPage(type)) {
			return;
		}
		if(type==501 && BusiUtil.getProductType()==51){
			activity.startActivity(new Intent(WiseActions.OrderCommodityInfo_Action));
			return;
		}
		
		// Final fallback: an implicit intent built from the add_action attribute, which the
		// constructor checked is non-empty before wiring this listener.
		Intent intent = new Intent();
		intent.setAction(action);
		activity.startActivity(intent);
	}
	
	private static void buyCloudServerOnAdd(DialogInterface dialogInterface,int id){
		PageUtils.toBuyCloudServer();
	}
	private static void dismissDialog(DialogInterface dialogInterface,int id){}
	private static void dismissCloudNotice(DialogInterface dialogInterface,int id){}
	/**
	 * Guard and routing order matters: report charts, then product-type-3 intro pages, then
	 * feature-gated and generic view permission, then read-only, then the web list, and last the
	 * action intent. The intent created here is reused by both the 916 branch and the final
	 * fallback.
	 */
	private void openListPage(String action, View v) {
		Intent intent = new Intent();
		// Report tiles go straight to the chart page with a short code per report and skip every
		// permission check below.
		switch (type) {
		case 130199:			
			PageUtils.toReportChart("xs");
			return;
		case 130299:			
			PageUtils.toReportChart("jh");
			return;
		case 130399:			
			PageUtils.toReportChart("kc");
			return;
		case 130499:			
			PageUtils.toReportChart("zw");
			return;
		case 130599:			
			PageUtils.toReportChart("sp");
			return;
		default:
			break;
		}
		
		// Under product type 3, transfer (106) and write-off (207) open an introduction page
		// instead of a list, with BusiType 46 and the matching MoudleType extra.
		if(3 == BusiUtil.getProductType()){
			if(106 ==  type){
				Intent intentTemp =new Intent(BaseActivity.baseAct,H5WebActivity.class);
				intentTemp.putExtra("IndexPath", "/other/introducepage/detail");
				intentTemp.putExtra("BusiType", 46);
				intentTemp.putExtra("MoudleType", "Transfer");
				activity.startActivity(intentTemp);
				return;
			}
			else if(207 ==  type){
				Intent intentTemp =new Intent(BaseActivity.baseAct,H5WebActivity.class);
				intentTemp.putExtra("IndexPath", "/other/introducepage/detail");
				intentTemp.putExtra("BusiType", 46);
				intentTemp.putExtra("MoudleType", "WriteOff");
				activity.startActivity(intentTemp);
				return;
			}
		}
		if (130601 == type) {
			// Blocks only when view permission is missing and the RFM feature is on. With the
			// feature off, type 130601 passes, and because it is excluded from the generic check
			// below, no view permission is needed.
			if (!BusiUtil.getPermByMenuId(MenuId.getMenuIdByType(type), BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenClientRFMAnalysis()) {
				AndroidUtil.showToastMessage(BaseActivity.baseContext,
						"对不起，您没有该操作权限！", Toast.LENGTH_LONG);
				return;
			}
		}
		// Same rule as above, for cost sharing: the view check applies only while cost sharing is
		// switched on.
		if (209 == type) {
			if (!BusiUtil.getPermByMenuId(MenuId.getMenuIdByType(type), BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenCostSharing()) {
				AndroidUtil.showToastMessage(BaseActivity.baseContext,
						"对不起，您没有该操作权限！", Toast.LENGTH_LONG);
				return;
			}
		}
		if (303 == type) {
			if (!BusiUtil.getPermByMenuId(MenuId.getMenuIdByType(type), BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenRoyalty()) {
				AndroidUtil.showToastMessage(BaseActivity.baseContext,
						"对不起，您没有该操作权限！", Toast.LENGTH_LONG);
				return;
			}
		}
		// Types in this list skip the generic view-permission check; every other type needs
		// PERM_VIEW on its menu id. For example, type 101 needs it, but 509 does not.
		if (209 != type && 303 != type
				&& 509 != type && 563 != type
				&& 565 != type && 118 != type
				&& 117 != type && 557 != type
				&& 107 != type && 558 != type
				&& 555 != type && 561 != type
				&& 562 != type && 807 != type
				&& 130999 != type && 130601 != type && 130609 != type) {
			if (!BusiUtil.getPermByMenuId(MenuId.getMenuIdByType(type), BusiUtil.PERM_VIEW)) {
				AndroidUtil.showToastMessage(BaseActivity.baseContext,
						"对不起，您没有该操作权限！", Toast.LENGTH_LONG);
				return;
			}
		}
		//点击收款首页icon后，icon消失
		if (BusiUtil.getIsFirstReceive() && type == 203 ) {
			BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo
					.getInstances().getUserId().toLowerCase()+ APPConstants.IsFirstShowReceiveRedIcon, false);
		}
		
		
		// In read-only mode these four types cannot open their list and show the no-view message;
		// other types continue.
		if(false == LoginActivity.IsCanEditData){
			if(type==130601
					|| type == 558
					|| type == 450
					|| type == 556){
				AndroidUtil.showToastMessage(BaseActivity.baseContext,
						BaseActivity.baseContext.getString(R.string.balance_sob_no_view), Toast.LENGTH_LONG);
				return;
			}
		}
		
		if(916==type){
			intent.setClass(BaseActivity.baseContext, H5WebActivity.class);
			intent.putExtra("IndexPath", "/basic/qpb/list");
			BaseActivity.baseAct.startActivity(intent);
			return;
		}

		// If PageUtils handles this type as a web list, routing ends here and the action intent is
		// never started.
		if(PageUtils.turnToWebList(type)){
			return;
		}

		intent.setAction(action);
		// Type 451 swaps the action for the intelligent product-relation screen when auto relation
		// is on. Type 806 swaps it for the red-packet list when that flag string is non-empty.
		if (451 == type && LoginActivity.IsAutoProductRelate) {
			intent.setAction(WiseActions.IntelligenceRelatedProduct);
		}
		if (806 == type && StringUtil.isStringNotEmpty(LoginActivity.IsOpenRedPacketed)) {
			intent.setAction(WiseActions.OrderRedPacketListActivity_Action);
		}
		// Types 805 and 997 share one target, told apart only by the activityType extra ("1" or
		// "2").
		if(805==type){
			intent.putExtra("activityType", "1");
		}else if(997==type){
			intent.putExtra("activityType", "2");
		}
		activity.startActivity(intent);
	}

	/**
	 * Maps add types to H5 page paths and starts the H5 web activity with an IndexPath extra. It
	 * returns false only for unmapped types, so the caller can fall back.
	 */
	private boolean openAddPage(int type) {
		Intent intent = new Intent(WiseActions.H5WebActivity_Action);
		switch (type) {
		case 700:
			intent.putExtra("IndexPath", "/bill/saleorder/add");
			break;
		case 701:
			intent.putExtra("IndexPath", "/bill/buyorder/add");
			break;
		case 101:
			intent.putExtra("IndexPath", "/bill/sale/add");
			break;
		case 100103:
			intent.putExtra("IndexPath", H5Path.Sale_Exchange_Add);
			break;
			case 102:
				intent.putExtra("IndexPath", "/bill/salereturn/add");
				break;
		case 103:
			intent.putExtra("IndexPath", "/bill/buy/add");
			break;
		case 104:
			intent.putExtra("IndexPath", "/bill/buyreturn/add");
			break;
		case 105:
			intent.putExtra("IndexPath", "/bill/invtak/add");
			break;
		case 106:
			intent.putExtra("IndexPath", H5Path.Transfer_Add);
			break;
		case 301:
			intent.putExtra("IndexPath", "/basic/client/add");
			break;
		case 302:
			intent.putExtra("IndexPath", "/basic/supplier/add");
			break;
		case 2031:
			intent.putExtra("IndexPath", "/basic/clientreceive/add");
			break;
		case 2041:
			intent.putExtra("IndexPath", "/basic/supplierrepay/add");
			break;
		case 501:
			intent.putExtra("IndexPath", "/basic/product/add");
			break;
		case 505:
			intent.putExtra("IndexPath", "/basic/account/add");
			break;
		case 206:
			intent.putExtra("IndexPath", "/basic/transfer/add");
			break;
		case 507:
			intent.putExtra("IndexPath", "/basic/warehouse/add");
			break;
		case 515:
			intent.putExtra("IndexPath", H5Path.Car_Warehouse_Add);
			break;
		case 510:
			intent.putExtra("IndexPath", "/basic/user/add");
			break;
		case 511:
			intent.putExtra("IndexPath", "/basic/role/add");
			break;
		case 512:
			intent.putExtra("IndexPath", "/basic/salesman/add");
			break;
		case 506:
			intent.putExtra("IndexPath", "/basic/branch/add");
			break;	
		case 201:
			intent.putExtra("IndexPath", "/basic/incomeandpay/add");
			break;
		case 209:
			intent.putExtra("IndexPath", "/bill/costsharing/add");
			break;
		
		case 100701:
			intent.putExtra("IndexPath", H5Path.Client_Visit_Add);
			break;
			
			case 805:
			intent.putExtra("IndexPath", H5Path.TJ_Activity_Add);
			break;
			
			case 802:
			intent.putExtra("IndexPath", H5Path.TC_Activity_Add);
			break;
		default:
			return false;
		}
		activity.startActivity(intent);
		return true;
	}

	/**
	 * Only stores the flag; nothing in this class reads it.
	 */
	public void setShowOverdueAccount(boolean showOverdueAccount) {
		this.showOverdueAccount = showOverdueAccount;
	}

	/**
	 * Uses INVISIBLE, matching the constructor, so hiding the add button does not change the row
	 * layout.
	 */
	public void setCanAdd(boolean canAdd) {
		if (!canAdd) {
			findViewById(R.id.quick_menu_add_btn)
					.setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.quick_menu_add_btn).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike setCanAdd, this uses GONE, so a hidden plug badge takes no space.
	 */
	public void setIsPlug(boolean isPlug) {
		if (!isPlug) {
			findViewById(R.id.quick_menu_plug_icon).setVisibility(View.GONE);
		} else {
			findViewById(R.id.quick_menu_plug_icon)
					.setVisibility(View.VISIBLE);
		}
	}

	public void setIsPro(boolean isPro) {
		if (!isPro) {
			findViewById(R.id.quick_menu_pro_icon).setVisibility(View.GONE);
		} else {
			findViewById(R.id.quick_menu_pro_icon).setVisibility(View.VISIBLE);
		}
	}
	
	public void setLabel(String label){
		((TextView) findViewById(R.id.quick_menu_title)).setText(label);
	}
	
	
	/**
	 * Shows both the gold icon and the right-hand text. setRightText shows only the text and
	 * leaves the icon as it was.
	 */
	public void setGoldAreaInfo(String amount){
		findViewById(R.id.iv_gold_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_right_text).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_right_text)).setText(amount);
	}
	public void setRightText(String value){
		findViewById(R.id.tv_right_text).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_right_text)).setText(value);
	}
	
	/**
	 * Draws a small, bare sparkline from string values: no grid, axis labels, legend, values or
	 * touch. After drawing, it makes the chart area visible.
	 */
	public void setLineChartData(String[] data) {
		LineChart lineChart = (LineChart) findViewById(R.id.report_lineChart);
		lineChart.setDescription("");// 数据描述

		lineChart.setDrawVerticalGrid(false);
		lineChart.setDrawXLabels(false);

		// Y轴标签不显示
		lineChart.setDrawYLabels(false);

		// 横向格网线不显示
		lineChart.setDrawHorizontalGrid(false);
		lineChart.setDrawGridBackground(false);
		lineChart.setDrawYValues(false);

		lineChart.setDrawBorder(false);// 图表边框
		lineChart.setHighlightLineWidth(2f);// 点击图表的时候，X轴和Y轴的宽度

		// 图表X轴标签
		XLabels lable = lineChart.getXLabels();
		lable.setTextSize(5f);
		lable.setCenterXLabelText(false);

		lable.setPosition(XLabels.XLabelPosition.BOTTOM);// 调用在X轴下方
		lable.setAvoidFirstLastClipping(true);// 设置对齐

		// 图表左侧Y轴
		YLabels ylab = lineChart.getYLabels();
		ylab.setSeparateThousands(false);// 千位不以逗号隔开
		ylab.setLabelCount(7);// Y轴标签数量
		ylab.setTextSize(5f);

		// 坐标的文字颜色
		lable.setTextColor(getResources().getColor(R.color.form_label));
		ylab.setTextColor(getResources().getColor(R.color.form_label));

		// 关闭图例
		lineChart.setDrawLegend(false);

		// Every x label is an empty string, so the points are positioned only by their index.
		ArrayList<String> xValues = new ArrayList<String>();
		List<Float> yValues = new ArrayList<Float>();

		ArrayList<Entry> yVals = new ArrayList<Entry>();

		// Each pass adds one point and replaces the chart data with a new set built from all
		// points so far. With input "1","3" the chart ends holding entries (1,0) and (3,1). If the
		// array is empty, no data is set, but the area is still shown.
		for (int i = 0, len = data.length; i < len; i++) {
			xValues.add("");

			yValues.add(StringUtil.strToFloat(data[i]));
			yVals.add(new Entry(yValues.get(i), i));
			LineDataSet set1 = new LineDataSet(yVals, "");
			set1.setLineWidth(2.0f);
			set1.setCircleSize(0);
			set1.setColor(getResources().getColor(R.color.report_01));
			ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
			dataSets.add(set1);
			LineData dt = new LineData(xValues, dataSets);
			lineChart.setData(dt);
		}

		// Clicks and touches are disabled, so the tile's own buttons keep handling taps.
		lineChart.setClickable(false);// 不能点击
		lineChart.setTouchEnabled(false);// 不能处理触摸视图 传递给图表

		findViewById(R.id.ll_chart_area).setVisibility(View.VISIBLE);
	}
}
