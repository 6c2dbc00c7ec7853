/*
 * Fills a grid of up to twenty quick-menu slots from a JSON array and makes each slot open the
 * screen that matches its menu id. Either constructor inflates the slot layout once. setMenuData
 * then walks the array in order and puts entry i into slot i+1, setting its icon, its name, an
 * optional coloured arrow and its click listener. It then shows or hides rows two to five by the
 * entry count. A click logs the menu id, then tests a fixed chain of ids; the first match starts a
 * PageUtils helper, an H5WebActivity page picked by its IndexPath extra, a view intent or a native
 * activity.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.main.MyStorePageActivity;
import com.obbedor.wise.seller.h5.PageUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the twenty-slot menu grid. Slot contents and visibility change only through setMenuData;
 * nothing here clears or hides a slot that was filled before.
 */
public class CommonMutiMenuView extends RelativeLayout {

	/**
	 * The hosting activity, cast from the constructor context. Every click branch uses it to build
	 * and start its Intent, so the view must be created with an Activity context.
	 */
	private Activity activity;

	private Context context;

	public CommonMutiMenuView(Context context) {
		super(context);
		this.context = context;
		// Throws ClassCastException when the context is not an Activity, such as an application
		// context, so the view cannot be created from one.
		activity = (Activity) context;
		// Attaching to this makes the inflated slots children of the view itself, which is why
		// setMenuData can reach them with plain findViewById.
		LayoutInflater.from(context).inflate(R.layout.common_muti_menu_item, this, true);
	}

	/**
	 * Inflation path for XML layouts; it ends in the same inflated hierarchy as the one-argument
	 * constructor.
	 */
	public CommonMutiMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		activity = (Activity) context;
		context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();
		LayoutInflater.from(context).inflate(R.layout.common_muti_menu_item, this, true);
	}

	/**
	 * Expects each element to hold string MenuName and MenuId, plus optional boolean
	 * ShowRightArrow and int RightArrowType. Entries fill slots strictly by array position. Any
	 * JSONException or runtime error stops the loop at that entry. It also skips the
	 * row-visibility step, and the catch below discards it, so earlier slots stay filled and later
	 * ones stay untouched. A null array fails the same way, before any slot changes.
	 */
	public void setMenuData(JSONArray menus) {
		try {
			// The length is read once here, but menus.length() is called again below when the rows
			// are set.
			int arrayLngth = menus.length();
			for (int i = 0; i < arrayLngth; i++) {
				JSONObject menuObj = menus.getJSONObject(i);
				String menuName = menuObj.getString("MenuName");
				// Final because the click listener captures it. Each slot's listener keeps the id
				// of its own entry, not the loop's latest one.
				final String menuId = menuObj.getString("MenuId");
				// Stays null for indexes the switch does not handle.
				View quickMenuItem = null;
				// Index i maps to views numbered i+1. For example, i = 5 writes quick_menu_icon_6,
				// quick_menu_title_6 and arrow ll_line_2_arrow_2, then takes quick_menu_main_6.
				// Cases 3, 7, 11, 15 and 19 (the fourth slot of each group of four) never check
				// ShowRightArrow, so those slots get no arrow even when the JSON asks for one.
				switch (i) {
					case 0:
						((ImageView) findViewById(R.id.quick_menu_icon_1)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_1)).setText(menuName);
						// has() is checked first, so an entry without ShowRightArrow skips the
						// arrow instead of throwing. A false value also skips it.
						if (menuObj.has("ShowRightArrow") && menuObj.getBoolean("ShowRightArrow")) {
							// RightArrowType is required once ShowRightArrow is true. If it is
							// missing, getInt throws, and the catch ends setMenuData at this entry
							// before the slot gets its listener or becomes visible.
							int rightArrowType = menuObj.getInt("RightArrowType");
							findViewById(R.id.ll_line_1_arrow_1).setVisibility(View.VISIBLE);
							// Type 1 picks the blue arrow and type 2 the green one. Any other
							// number still makes the arrow container visible, but leaves the arrow
							// image as the layout supplies it.
							if (1 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_1_arrow_1)).setImageResource(R.drawable.common_main_menu_arrow_blue);
							else if (2 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_1_arrow_1)).setImageResource(R.drawable.common_main_menu_arrow_green);
						}
						// Grabbed so the shared code after the switch can show the slot and attach
						// its click handler.
						quickMenuItem = findViewById(R.id.quick_menu_main_1);
						break;
					case 1:
						((ImageView) findViewById(R.id.quick_menu_icon_2)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_2)).setText(menuName);
						if (menuObj.has("ShowRightArrow") && menuObj.getBoolean("ShowRightArrow")) {
							int rightArrowType = menuObj.getInt("RightArrowType");
							findViewById(R.id.ll_line_1_arrow_2).setVisibility(View.VISIBLE);
							if (1 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_1_arrow_2)).setImageResource(R.drawable.common_main_menu_arrow_blue);
							else if (2 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_1_arrow_2)).setImageResource(R.drawable.common_main_menu_arrow_green);
						}
						quickMenuItem = findViewById(R.id.quick_menu_main_2);
						break;
					case 2:
						((ImageView) findViewById(R.id.quick_menu_icon_3)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_3)).setText(menuName);
						if (menuObj.has("ShowRightArrow") && menuObj.getBoolean("ShowRightArrow")) {
							int rightArrowType = menuObj.getInt("RightArrowType");
							findViewById(R.id.ll_line_1_arrow_3).setVisibility(View.VISIBLE);
							if (1 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_1_arrow_3)).setImageResource(R.drawable.common_main_menu_arrow_blue);
							else if (2 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_1_arrow_3)).setImageResource(R.drawable.common_main_menu_arrow_green);
						}
						quickMenuItem = findViewById(R.id.quick_menu_main_3);
						break;
					// The fourth slot in a group of four. Like cases 7, 11, 15 and 19, it has no
					// arrow views here.
					case 3:
						((ImageView) findViewById(R.id.quick_menu_icon_4)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_4)).setText(menuName);
						quickMenuItem = findViewById(R.id.quick_menu_main_4);
						break;
					case 4:
						((ImageView) findViewById(R.id.quick_menu_icon_5)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_5)).setText(menuName);
						if (menuObj.has("ShowRightArrow") && menuObj.getBoolean("ShowRightArrow")) {
							int rightArrowType = menuObj.getInt("RightArrowType");
							findViewById(R.id.ll_line_2_arrow_1).setVisibility(View.VISIBLE);
							if (1 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_2_arrow_1)).setImageResource(R.drawable.common_main_menu_arrow_blue);
							else if (2 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_2_arrow_1)).setImageResource(R.drawable.common_main_menu_arrow_green);
						}
						quickMenuItem = findViewById(R.id.quick_menu_main_5);
						break;
					case 5:
						((ImageView) findViewById(R.id.quick_menu_icon_6)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_6)).setText(menuName);
						if (menuObj.has("ShowRightArrow") && menuObj.getBoolean("ShowRightArrow")) {
							int rightArrowType = menuObj.getInt("RightArrowType");
							findViewById(R.id.ll_line_2_arrow_2).setVisibility(View.VISIBLE);
							if (1 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_2_arrow_2)).setImageResource(R.drawable.common_main_menu_arrow_blue);
							else if (2 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_2_arrow_2)).setImageResource(R.drawable.common_main_menu_arrow_green);
						}
						quickMenuItem = findViewById(R.id.quick_menu_main_6);
						break;
					case 6:
						((ImageView) findViewById(R.id.quick_menu_icon_7)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_7)).setText(menuName);
						if (menuObj.has("ShowRightArrow") && menuObj.getBoolean("ShowRightArrow")) {
							int rightArrowType = menuObj.getInt("RightArrowType");
							findViewById(R.id.ll_line_2_arrow_3).setVisibility(View.VISIBLE);
							if (1 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_2_arrow_3)).setImageResource(R.drawable.common_main_menu_arrow_blue);
							else if (2 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_2_arrow_3)).setImageResource(R.drawable.common_main_menu_arrow_green);
						}
						quickMenuItem = findViewById(R.id.quick_menu_main_7);
						break;
					case 7:
						((ImageView) findViewById(R.id.quick_menu_icon_8)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_8)).setText(menuName);
						quickMenuItem = findViewById(R.id.quick_menu_main_8);
						break;
					case 8:
						((ImageView) findViewById(R.id.quick_menu_icon_9)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_9)).setText(menuName);
						if (menuObj.has("ShowRightArrow") && menuObj.getBoolean("ShowRightArrow")) {
							int rightArrowType = menuObj.getInt("RightArrowType");
							findViewById(R.id.ll_line_3_arrow_1).setVisibility(View.VISIBLE);
							if (1 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_3_arrow_1)).setImageResource(R.drawable.common_main_menu_arrow_blue);
							else if (2 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_3_arrow_1)).setImageResource(R.drawable.common_main_menu_arrow_green);
						}
						quickMenuItem = findViewById(R.id.quick_menu_main_9);
						break;
					case 9:
						((ImageView) findViewById(R.id.quick_menu_icon_10)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_10)).setText(menuName);
						if (menuObj.has("ShowRightArrow") && menuObj.getBoolean("ShowRightArrow")) {
							int rightArrowType = menuObj.getInt("RightArrowType");
							findViewById(R.id.ll_line_3_arrow_2).setVisibility(View.VISIBLE);
							if (1 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_3_arrow_2)).setImageResource(R.drawable.common_main_menu_arrow_blue);
							else if (2 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_3_arrow_2)).setImageResource(R.drawable.common_main_menu_arrow_green);
						}
						quickMenuItem = findViewById(R.id.quick_menu_main_10);
						break;
					case 10:
						((ImageView) findViewById(R.id.quick_menu_icon_11)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_11)).setText(menuName);
						if (menuObj.has("ShowRightArrow") && menuObj.getBoolean("ShowRightArrow")) {
							int rightArrowType = menuObj.getInt("RightArrowType");
							findViewById(R.id.ll_line_3_arrow_3).setVisibility(View.VISIBLE);
							if (1 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_3_arrow_3)).setImageResource(R.drawable.common_main_menu_arrow_blue);
							else if (2 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_3_arrow_3)).setImageResource(R.drawable.common_main_menu_arrow_green);
						}
						quickMenuItem = findViewById(R.id.quick_menu_main_11);
						break;
					case 11:
						((ImageView) findViewById(R.id.quick_menu_icon_12)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_12)).setText(menuName);
						quickMenuItem = findViewById(R.id.quick_menu_main_12);
						break;
					case 12:
						((ImageView) findViewById(R.id.quick_menu_icon_13)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_13)).setText(menuName);
						if (menuObj.has("ShowRightArrow") && menuObj.getBoolean("ShowRightArrow")) {
							int rightArrowType = menuObj.getInt("RightArrowType");
							findViewById(R.id.ll_line_4_arrow_1).setVisibility(View.VISIBLE);
							if (1 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_4_arrow_1)).setImageResource(R.drawable.common_main_menu_arrow_blue);
							else if (2 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_4_arrow_1)).setImageResource(R.drawable.common_main_menu_arrow_green);
						}
						quickMenuItem = findViewById(R.id.quick_menu_main_13);
						break;
					case 13:
						((ImageView) findViewById(R.id.quick_menu_icon_14)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_14)).setText(menuName);
						if (menuObj.has("ShowRightArrow") && menuObj.getBoolean("ShowRightArrow")) {
							int rightArrowType = menuObj.getInt("RightArrowType");
							findViewById(R.id.ll_line_4_arrow_2).setVisibility(View.VISIBLE);
							if (1 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_4_arrow_2)).setImageResource(R.drawable.common_main_menu_arrow_blue);
							else if (2 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_4_arrow_2)).setImageResource(R.drawable.common_main_menu_arrow_green);
						}
						quickMenuItem = findViewById(R.id.quick_menu_main_14);
						break;
					case 14:
						((ImageView) findViewById(R.id.quick_menu_icon_15)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_15)).setText(menuName);
						if (menuObj.has("ShowRightArrow") && menuObj.getBoolean("ShowRightArrow")) {
							int rightArrowType = menuObj.getInt("RightArrowType");
							findViewById(R.id.ll_line_4_arrow_3).setVisibility(View.VISIBLE);
							if (1 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_4_arrow_3)).setImageResource(R.drawable.common_main_menu_arrow_blue);
							else if (2 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_4_arrow_3)).setImageResource(R.drawable.common_main_menu_arrow_green);
						}
						quickMenuItem = findViewById(R.id.quick_menu_main_15);
						break;
					case 15:
						((ImageView) findViewById(R.id.quick_menu_icon_16)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_16)).setText(menuName);
						quickMenuItem = findViewById(R.id.quick_menu_main_16);
						break;
					case 16:
						((ImageView) findViewById(R.id.quick_menu_icon_17)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_17)).setText(menuName);
						if (menuObj.has("ShowRightArrow") && menuObj.getBoolean("ShowRightArrow")) {
							int rightArrowType = menuObj.getInt("RightArrowType");
							findViewById(R.id.ll_line_5_arrow_1).setVisibility(View.VISIBLE);
							if (1 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_5_arrow_1)).setImageResource(R.drawable.common_main_menu_arrow_blue);
							else if (2 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_5_arrow_1)).setImageResource(R.drawable.common_main_menu_arrow_green);
						}
						quickMenuItem = findViewById(R.id.quick_menu_main_17);
						break;
					case 17:
						((ImageView) findViewById(R.id.quick_menu_icon_18)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_18)).setText(menuName);
						if (menuObj.has("ShowRightArrow") && menuObj.getBoolean("ShowRightArrow")) {
							int rightArrowType = menuObj.getInt("RightArrowType");
							findViewById(R.id.ll_line_5_arrow_2).setVisibility(View.VISIBLE);
							if (1 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_5_arrow_2)).setImageResource(R.drawable.common_main_menu_arrow_blue);
							else if (2 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_5_arrow_2)).setImageResource(R.drawable.common_main_menu_arrow_green);
						}
						quickMenuItem = findViewById(R.id.quick_menu_main_18);
						break;
					case 18:
						((ImageView) findViewById(R.id.quick_menu_icon_19)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_19)).setText(menuName);
						if (menuObj.has("ShowRightArrow") && menuObj.getBoolean("ShowRightArrow")) {
							int rightArrowType = menuObj.getInt("RightArrowType");
							findViewById(R.id.ll_line_5_arrow_3).setVisibility(View.VISIBLE);
							if (1 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_5_arrow_3)).setImageResource(R.drawable.common_main_menu_arrow_blue);
							else if (2 == rightArrowType)
								((ImageView) findViewById(R.id.iv_line_5_arrow_3)).setImageResource(R.drawable.common_main_menu_arrow_green);
						}
						quickMenuItem = findViewById(R.id.quick_menu_main_19);
						break;
					case 19:
						((ImageView) findViewById(R.id.quick_menu_icon_20)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
						((TextView) findViewById(R.id.quick_menu_title_20)).setText(menuName);
						quickMenuItem = findViewById(R.id.quick_menu_main_20);
						break;
					// Reached for the 21st entry and beyond. quickMenuItem stays null, so the
					// setVisibility call below throws a NullPointerException. The catch swallows
					// it, which ends the loop and skips the row-visibility block; for example, a
					// 21-entry array fills slots 1 to 20 and leaves the rows as they were.
					default:
						break;
				}

				// Only ever sets a slot visible. Calling the method again with a shorter array
				// does not hide slots filled by an earlier call.
				quickMenuItem.setVisibility(View.VISIBLE);
				// The listener runs on a later click, after setMenuData has returned. The
				// try/catch around the loop does not cover it, so an exception thrown here, such
				// as a failed cast of the isShowH5 result, escapes to the click dispatch.
				quickMenuItem.setOnClickListener(v -> {
                    //埋点
                    BusiUtil.insertPageLogForManageMenu(menuId);
                    // Shared Intent that only the 180102, product02 and init branches fill in. The
                    // other branches build their own.
                    Intent intent = new Intent();
                    // Both conditions must hold. If 180102 arrives while the online service URL is
                    // empty, this branch is skipped and the id goes on down the chain, finally
                    // reaching the isShowH5 fallback unless a MenuId constant matches first.
                    if ("180102".equals(menuId) && StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getOnlineServiceUrl())) {
                        // Opened with ACTION_VIEW, so the system picks whichever app handles the
                        // URL's scheme rather than this app's web page.
                        Uri uri = Uri.parse(UserLoginInfo.getInstances().getOnlineServiceUrl());
                        intent.setData(uri);
                        intent.setAction(Intent.ACTION_VIEW);
                        activity.startActivity(intent);
                    } else if ("180666".equals(menuId)) {
                        // Each PageUtils branch hands navigation to that helper without using
                        // activity or intent.
                        PageUtils.toAIMarketingHelper();
                    } else if (MenuId.deliveryMenuId.equals(menuId)) {
                        PageUtils.toDelivery();
                    } else if (MenuId.logisticsMenuId.equals(menuId)) {
                        PageUtils.toLogistics();
                    } else if (MenuId.shopManageMenuId.equals(menuId)) {
                        PageUtils.toShopManage();
                    } else if ("180111".equals(menuId)) {
                        PageUtils.toShopConduction();
                    } else if ("180222".equals(menuId)) {
                        PageUtils.toMarketingImage();
                    } else if ("180333".equals(menuId)) {
                        PageUtils.toProductCompShare();
                    } else if (MenuId.product01MenuId.equals(menuId)) {
                    	//账套是否可以编辑
						if (!LoginActivity.IsCanEditData) {
							// Blocks scan-to-add while the edit flag is false. The toast is built
							// from the base activity and context, not this view's activity.
							AndroidUtil.showToastMessage(BaseActivity.baseAct, BaseActivity.baseContext.getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
						} else {
							PageUtils.toScanAddProduct();
						}
                    } else if (MenuId.product02MenuId.equals(menuId)) { //商品标签打印
                        // Every H5WebActivity launch names its page through the IndexPath extra,
                        // either a literal route or an H5Path constant.
                        intent.setClass(activity, H5WebActivity.class);
                        intent.putExtra("IndexPath", "/basic/product/printtag");
                        activity.startActivity(intent);
                    } else if (MenuId.saleToOrderMenuId.equals(menuId)) { //销售转采购
                        // Uses a fresh Intent, so the shared one stays empty for this branch.
                        Intent salePurIntent = new Intent(activity, H5WebActivity.class);
                        salePurIntent.putExtra("IndexPath", "/bill/buyorder/salebuyorder");
                        activity.startActivity(salePurIntent);
                    } else if ("510".equals(menuId)) {
						// The numeric ids 510, 512 and 511 go to user, guide and role lists
						// through PageUtils.
						PageUtils.toUserList();
					} else if ("512".equals(menuId)) {
						PageUtils.toGuideList();
					} else if ("511".equals(menuId)) {
						PageUtils.toRoleList();
					} else if ("555".equals(menuId)) {  //礼品
						Intent salePurIntent = new Intent(activity, H5WebActivity.class);
						salePurIntent.putExtra("IndexPath", "/bill/gift/index");
						activity.startActivity(salePurIntent);
					} else if ("599".equals(menuId)) {
						Intent salePurIntent = new Intent(activity, H5WebActivity.class);
						salePurIntent.putExtra("IndexPath", H5Path.Bill_Positions_List);
						activity.startActivity(salePurIntent);
					} else if ("515".equals(menuId)) {
						Intent salePurIntent = new Intent(activity, H5WebActivity.class);
						salePurIntent.putExtra("IndexPath", H5Path.Car_Warehouse_List);
						activity.startActivity(salePurIntent);
					} else if ("199".equals(menuId)) {  //缺货清单
						Intent intent0 = new Intent(activity, H5WebActivity.class);
						intent0.putExtra("IndexPath", H5Path.Out_Of_Stock_List);
						activity.startActivity(intent0);
					} else if (MenuId.mobilePayMenuId.equals(menuId)) {
						PageUtils.toMobilePayIndex();
					} else if ("565".equals(menuId)) {
						Intent intentH5 = new Intent(activity, H5WebActivity.class);
						// When the public shop is not open, the web-shop H5 page opens. Otherwise
						// intentH5 is replaced by one for the native store page.
						if(!UserLoginInfo.getInstances().getIsOpenPublicShop()) {
							intentH5.putExtra("IndexPath", H5Path.Webshop_Index);
						} else {
							// Built on BaseActivity.baseAct rather than this view's activity,
							// although the activity below starts it.
							intentH5 = new Intent(BaseActivity.baseAct, MyStorePageActivity.class);
						}
						activity.startActivity(intentH5);
					} else if ("180999".equals(menuId)) {  //会员积分管理
						PageUtils.toClientPoints();
					} else if ("807".equals(menuId)) {  //营销活动 - 短信营销
						Intent intent1 = new Intent(activity, H5WebActivity.class);
						intent1.putExtra("IndexPath", "/basic/orderplus/promotion/message/index");
						activity.startActivity(intent1);
					} else if (MenuId.weChatSubMenuId.equals(menuId)) {  //公众号群发
						Intent intent1 = new Intent(activity, H5WebActivity.class);
						intent1.putExtra("IndexPath", "/other/wechatSub/index");
						activity.startActivity(intent1);
					} else if ("1803".equals(menuId)) {
						Intent intent1 = new Intent(activity, H5WebActivity.class);
						// An open mall distribution goes to its index page; otherwise the intro
						// page is shown.
						if(UserLoginInfo.getInstances().getIsOpenMallDistribution()) {
							intent1.putExtra("IndexPath", H5Path.Mall_Distribution_Index);
						} else {
							intent1.putExtra("IndexPath", H5Path.Mall_Distribution_Intr);
						}
						activity.startActivity(intent1);
					} else if ("110602".equals(menuId)) {  //物流
						// Opens the same PageUtils target as the logisticsMenuId branch above,
						// which is tested first.
						PageUtils.toLogistics();
					} else if ("561".equals(menuId)) {
                        Intent intentH5 = new Intent(activity, H5WebActivity.class);
						intentH5.putExtra("IndexPath", H5Path.QuickSale_Index);
						activity.startActivity(intentH5);
                    } else if("180888".equals(menuId)){
						PageUtils.toOnlineClientStore();
					} else if(MenuId.couponMenuId.equals(menuId)){  //优惠券
						Intent intentH5 = new Intent(activity, H5WebActivity.class);
						intentH5.putExtra("IndexPath", "/other/coupon/list");
						activity.startActivity(intentH5);
					} else if(MenuId.pointsMallMenuId.equals(menuId)){
						Intent intentH5 = new Intent(activity, H5WebActivity.class);
						// The index page needs both mall points and client points turned on. If
						// either is off, the intro page opens instead.
						if(UserLoginInfo.getInstances().getIsOpenMallPoints() && UserLoginInfo.getInstances().getIsOpenClientPoints()) {
							String type = "";
							// Type is 1 only when the user lacks view permission on the points
							// mall but has it on points exchange; in every other case it stays
							// empty.
							if(!BusiUtil.getPermByMenuId(MenuId.pointsMallMenuId, BusiUtil.PERM_VIEW) && BusiUtil.getPermByMenuId(MenuId.pointsExchangeMenuId, BusiUtil.PERM_VIEW)) {
								type = "1";
							}
							intentH5.putExtra("IndexPath", H5Path.Mall_Points_Index);
							intentH5.putExtra("routerName", "bill_Integral_main");
							// Hand-built JSON. With type "1" the extra is {"Type": "1"}, and with
							// the empty default it is {"Type": ""}.
							intentH5.putExtra("routerPara", "{\"Type\": \""+type+"\"}");
						} else {
							intentH5.putExtra("IndexPath", H5Path.Mall_Points_Intr);
						}
						activity.startActivity(intentH5);
					} else {
						// Fallback for ids not listed above. Element 0 is cast to Boolean (show as
						// H5 or not) and element 1 to the String path. A different element type
						// throws ClassCastException when clicked.
						Object [] object = H5Path.isShowH5(menuId, false);
						boolean chech5 = (Boolean) object[0];
						if(chech5){
							Intent intent1 = new Intent(activity, H5WebActivity.class);
							intent1.putExtra("IndexPath", (String) object[1]);
							// Below, a branch may add router extras on top of the IndexPath from
							// isShowH5, or replace it.
							if ("1001001".equals(menuId)) {
								intent1.putExtra("routerName", "bill_saleorder_list");
								// The int is joined into the string, giving {"saleOrderType":
								// "2"}.
								intent1.putExtra("routerPara", "{\"saleOrderType\": \"" + 2 + "\"}");
							} else if ((MenuId.orderSaleMunuId.equals(menuId) || MenuId.netProductMenuId.equals(menuId))
									&& 1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
								intent1.putExtra("routerName", "basic_appmarket_appDetail");
								// A second put under the IndexPath key replaces the path from
								// isShowH5. When product type is 1 and the public shop is closed,
								// these ids open the app-market detail page with {"TemplateType":
								// "19"}.
								intent1.putExtra("IndexPath", H5Path.Appmarket_AppDetail);
								intent1.putExtra("routerPara", "{\"TemplateType\": \"" + 19 + "\"}");
							} else if (MenuId.pjMenuId.equals(menuId)) {
								// Keeps the isShowH5 path and adds {"ProductType": "2"} for the
								// product list route.
								intent1.putExtra("routerName", "basic_product_list");
								intent1.putExtra("routerPara", "{\"ProductType\": \"" + 2 + "\"}");
							}
							activity.startActivity(intent1);
						} else {
							// When isShowH5 says no, only the init id opens a page. Any other id
							// does nothing after the log call.
							if (MenuId.initMenuId.equals(menuId)) {
								intent.setClass(activity, H5WebActivity.class);
								intent.putExtra("IndexPath", H5Path.Init_Index);
								activity.startActivity(intent);
							}
						}
					}
				});
			}

			// The thresholds 5, 9, 13 and 17 step by four, matching four slots per row. For
			// example, length 4 hides rows two to five and leaves only the first row, which this
			// method never touches.
			if (menus.length() < 5) {
				findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.GONE);
				findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.GONE);
				findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.GONE);
				findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
				// For length 5 to 8, such as 7, row two shows and rows three and four are hidden.
				// Row five is not changed in this case.
				if (menus.length() < 9) {
					findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.GONE);
					findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.GONE);
				} else {
					findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.VISIBLE);
					// For length 9 to 12, such as 10, rows two and three show and row four is
					// hidden. Row five is not changed in this case.
					if (menus.length() < 13) {
						findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.GONE);
					} else {
						findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.VISIBLE);
						// From 13 entries row four shows. Row five shows only from 17 entries; for
						// example, 14 hides it and 18 shows it.
						if (menus.length() < 17) {
							findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.GONE);
						} else {
							findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.VISIBLE);
						}
					}
				}
			}

		} catch (Exception e) {

		}
	}


}
