/*
 * Builds the sales-management tab. It inflates a menu layout, then shows or hides each menu item
 * and each grouping area based on the product type, the logged-in user's flags, and the per-menu
 * view or audit permissions from BusiUtil. sendRequestToServer starts asynchronous requests whose
 * callbacks fill in the SMS remainder and the pending-order counters. For product type 3, while
 * the static ad flag is set, it also loads a marketing banner and reports its display and clicks.
 * onResume reruns the top order-area checks on every resume, and unlike the create-time pass it
 * also sets passing areas back to VISIBLE. Clicks on the top areas open list pages or an H5 web
 * screen, while the guide tip adds a full-screen panel to the WindowManager; popupShowing and
 * contentPad track that panel between onClick, onResume and the close handlers.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import com.obbedor.wise.seller.activity.main.MainBaseFragment;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.NotificationUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.h5.PageUtils;
import com.obbedor.wise.seller.views.ContentPad;
import com.obbedor.wise.seller.views.MainTopBarView;
import com.welsavel.qsm.wise.seller.views.PopupWindowFlowMenuView;
import com.obbedor.wise.seller.views.SecondMenuView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener: initViews registers it on the guide tip and the top menu
 * areas, and onClick dispatches on the view id.
 */
public class MainManageSaleFragment extends MainBaseFragment implements View.OnClickListener {
    /**
     * Taken from the hosting activity in initViews, so the host must be a
     * MainWithFragmentsActivity or the cast throws.
     */
    private MainTopBarView topBarView;
    //管销售块中免费会员的广告功能
    private ImageView adImage = null;
    /**
     * These three ad views are looked up in initViews only for product type 3 while
     * BaseActivity.freeIsNeedShowAd is set; otherwise they stay null.
     */
    private ImageButton adCloseButton = null;
    private RelativeLayout adArea = null;
    /**
     * Inflated once in onCreateView; every findViewById call in the callbacks and in onResume goes
     * through this view.
     */
    private View rootView = null;
    /**
     * Assigned by showGuidePopup from the guide layout, and only for users not on the basic
     * version; onResume resets them only when both are non-null.
     */
    private PopupWindowFlowMenuView guideMenuView1;
    private PopupWindowFlowMenuView guideMenuView2;

    /**
     * Created on the first guide-tip click and reused on later clicks; hidePopupWindow tolerates
     * it still being null.
     */
    private ContentPad contentPad = null;
    /**
     * Set true when the guide panel is shown, and false by both close handlers and
     * hidePopupWindow; the host reads it through popupWindowIsShow.
     */
    private boolean popupShowing = false;
    /**
     * Replaced on every guide-tip click with the layout chosen for the current product type and
     * version.
     */
    private View guidePopupView;


    /**
     * Order matters here. initViews first picks between the plain top area and the order top area,
     * and initMenuVisibility then hides whatever the permissions reject. Reversing the calls would
     * let initViews make ll_menu_area_1 visible again after it had been hidden for lack of
     * permission.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_manage_sale_fragment, container, false);
        initViews(rootView);
        initMenuVisibility(rootView);
        return rootView;
    }

    /**
     * Each section follows the same pattern. hasPerm is cleared, each item is hidden when its
     * condition fails and counts toward hasPerm when it passes, and the enclosing area is hidden
     * if no item passed. Most items are only ever hidden, so they depend on the layout's default
     * visibility. The parameter shadows the field, but onCreateView passes the same view, so
     * this.rootView and rootView refer to one object.
     */
    private void initMenuVisibility(View rootView) {
        // Product type 3 reveals items 113 and 114. Type 51 reveals items 806, 556 and 558, plus
        // 557 and 559 for admins. Basic-version type 1 only relabels tv_data. Items 806 and 556
        // may be hidden again by the checks near the end.
        if (3 == BusiUtil.getProductType()) {
            this.rootView.findViewById(R.id.item_113).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.item_114).setVisibility(View.VISIBLE);
        } else if (51 == BusiUtil.getProductType()) {
            this.rootView.findViewById(R.id.item_806).setVisibility(View.VISIBLE);
            ((SecondMenuView)this.rootView.findViewById(R.id.item_806)).setRightText("网店");
            this.rootView.findViewById(R.id.item_556).setVisibility(View.VISIBLE);
            if(UserLoginInfo.getInstances().getIsAdmin())
            {
                this.rootView.findViewById(R.id.item_557).setVisibility(View.VISIBLE);
                this.rootView.findViewById(R.id.item_559).setVisibility(View.VISIBLE);
            }
            this.rootView.findViewById(R.id.item_558).setVisibility(View.VISIBLE);
        } else if (1 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsBasicVersion()) {
            ((TextView)this.rootView.findViewById(R.id.tv_data)).setText("客户");
        }
        // A single flag is reused for every section below, and each section resets it before use.
        boolean hasPerm = false;
        //销售订购风格的菜单逻辑
        if (51 == BusiUtil.getProductType()) {
            //线上订单
            if (BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_VIEW)) {
                // For product type 51 the order top area has four sub-areas, each counted in
                // hasPerm when its own permission passes.
                hasPerm = true;
            } else {
                rootView.findViewById(R.id.ll_order_menu_area_1_1).setVisibility(View.GONE);
            }
            //销售订单
            if (BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW)) {
                hasPerm = true;
            } else {
                rootView.findViewById(R.id.ll_order_menu_area_1_2).setVisibility(View.GONE);
            }
            //客户审核
            if (BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_AUDIT) && LoginActivity.IsCanEditData) {
                // Client audit needs both the audit permission and LoginActivity.IsCanEditData, so
                // a user holding the permission while IsCanEditData is false still loses this
                // sub-area.
                hasPerm = true;
            } else {
                rootView.findViewById(R.id.ll_order_menu_area_1_3).setVisibility(View.GONE);
            }
            //销售单
            if(!UserLoginInfo.getInstances().getIsOpenIO())
            {
                if (BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
                    hasPerm = true;
                } else {
                    rootView.findViewById(R.id.ll_order_menu_area_1_4).setVisibility(View.GONE);
                }
            }
            else
            {
                // When IO is open, the outbound menu permission decides sub-area 1_4 instead of
                // the sale menu permission; one of the two permissions governs the same slot.
                if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)) {
                    hasPerm = true;
                } else {
                    rootView.findViewById(R.id.ll_order_menu_area_1_4).setVisibility(View.GONE);
                }
            }
            // Example: a user whose only permission is client audit while IsCanEditData is false
            // fails all four checks, so the whole order top area is hidden.
            if (!hasPerm) {
                rootView.findViewById(R.id.ll_order_menu_area_1).setVisibility(View.GONE);
            }
        } else {
            //销售订单未发货权限逻辑.xiaowei
            if (3 != BusiUtil.getProductType() && BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW) && !UserLoginInfo.getInstances().getIsBasicVersion()) {
                // Sub-area 1_1 needs a product type other than 3, sale order view permission, and
                // a non-basic version.
                hasPerm = true;
            } else {
                rootView.findViewById(R.id.ll_menu_area_1_1).setVisibility(View.GONE);
            }
            // For product type 3, sub-area 1_2 is hidden whatever the permissions. Since 1_1 also
            // fails for type 3, hasPerm stays false and ll_menu_area_1 is always hidden for that
            // type.
            if (3 != BusiUtil.getProductType()) {
                if (!UserLoginInfo.getInstances().getIsOpenIO()) {
                    if (BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
                        hasPerm = true;
                    } else {
                        rootView.findViewById(R.id.ll_menu_area_1_2).setVisibility(View.GONE);
                    }
                } else {
                    if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)) {
                        hasPerm = true;
                    } else {
                        rootView.findViewById(R.id.ll_menu_area_1_2).setVisibility(View.GONE);
                    }
                }
            } else {
                rootView.findViewById(R.id.ll_menu_area_1_2).setVisibility(View.GONE);
            }
            if (!hasPerm) {
                rootView.findViewById(R.id.ll_menu_area_1).setVisibility(View.GONE);
            }
        }
        //销售交付模块销售订货权限逻辑
        hasPerm = false;
        // Item_908 exists only for type 51 with online order permission. hasPerm is deliberately
        // not reset before the item_700_order check, because both items belong to area 21. For any
        // other type, item_908 fails and item_700_order is skipped, so area 21 is hidden.
        if(51 == BusiUtil.getProductType() && BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_VIEW)) {
            hasPerm = true;
        } else {
            rootView.findViewById(R.id.item_908).setVisibility(View.GONE);
        }
        //销售模块销售订单权限逻辑
        if (51 == BusiUtil.getProductType()){
            if(BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW)) {
                hasPerm = true;
            } else {
                rootView.findViewById(R.id.item_700_order).setVisibility(View.GONE);
            }
        }
        if (!hasPerm) {
            rootView.findViewById(R.id.ll_menu_area_21).setVisibility(View.GONE);
        }
        //销售交付模块我的线路权限逻辑
        hasPerm = false;
        // The route item needs both client-visit view permission and quick sale to be open.
        if(BusiUtil.getPermByMenuId(MenuId.clientVisitMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenQuickSale())    {
            hasPerm = true;
        } else {
            rootView.findViewById(R.id.item_100701).setVisibility(View.GONE);
        }
        //销售模块订货权限逻辑
        if(!UserLoginInfo.getInstances().getIsOpenQuickSale()) {
            // The ordering item depends only on the quick-sale flag; area 22 stays visible if
            // either this item or the route item passes.
            rootView.findViewById(R.id.item_561).setVisibility(View.GONE);
        } else {
            hasPerm = true;
        }
        if(!hasPerm) {
            rootView.findViewById(R.id.ll_menu_area_22).setVisibility(View.GONE);
        }
        //销售订单模块中销售单相关菜单权限逻辑
        hasPerm = false;
        if (51 == BusiUtil.getProductType()) {
            // Item_700 is always hidden for type 51. Any type other than 1 keeps it, so type 3
            // sets hasPerm here. Type 1 keeps it only with sale order view permission on a
            // non-basic version.
            rootView.findViewById(R.id.item_700).setVisibility(View.GONE);
        } else if(1 != BusiUtil.getProductType() || (BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW) && !UserLoginInfo.getInstances().getIsBasicVersion())) {
            hasPerm = true;
        } else {
            rootView.findViewById(R.id.item_700).setVisibility(View.GONE);
        }
        //新增销售单权限判断
        if(!BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_101).setVisibility(View.GONE);
        } else {
            hasPerm = true;
        }
        if (!BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_102).setVisibility(View.GONE);
        } else {
            hasPerm = true;
        }
        // The exchange item also requires a type other than 3 and a non-basic version, on top of
        // the exchange view permission.
        if(BusiUtil.getPermByMenuId(MenuId.saleExchangeMenuId, BusiUtil.PERM_VIEW) && 3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            hasPerm = true;
        } else {
            rootView.findViewById(R.id.item_100103).setVisibility(View.GONE);
        }
        if (!hasPerm) {
            rootView.findViewById(R.id.ll_menu_area_2).setVisibility(View.GONE);
        }
        //销售管理模块渠道客发的主体是否显示
        hasPerm = false;
        // Area 3 groups the channel, client classification, client line and sales cost items.
        if(!BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_301).setVisibility(View.GONE);
        } else {
            hasPerm = true;
        }

        //销售管理模块客户分类的主体是否显示
        if(!BusiUtil.getPermByMenuId(MenuId.rfmReportMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.item_130601).setVisibility(View.GONE);
        } else {
            hasPerm = true;
        }

        //销售管理模块-客户分线的主体是否显示
        if (BusiUtil.getPermByMenuId(MenuId.clientLineMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenQuickSale()) {
            // The client line item is only ever made visible here and is never hidden, so without
            // the permission or quick sale it keeps its layout default.
            rootView.findViewById(R.id.item_170101).setVisibility(View.VISIBLE);
            hasPerm = true;
        }

        //销售管理模块销售费用的主体是否显示
        if(UserLoginInfo.getInstances().getIsBasicVersion()) {
            // The cost item is kept for every non-basic user, so any non-basic user keeps area 3
            // visible even with none of the three permissions above.
            rootView.findViewById(R.id.item_130609).setVisibility(View.GONE);
        } else {
            hasPerm = true;
        }

        if(!hasPerm) {
            rootView.findViewById(R.id.ll_menu_area_3).setVisibility(View.GONE);
        }
        //统计分析模块
        hasPerm = false;
        // Both statistics items require product type 51 as well as their own view permission, so
        // area 4 is hidden for every other type.
        if(BusiUtil.getPermByMenuId(MenuId.tjMenuId, BusiUtil.PERM_VIEW) && 51 == BusiUtil.getProductType()) {
            hasPerm = true;
        } else {
            rootView.findViewById(R.id.item_805).setVisibility(View.GONE);
        }

        //统计分析模块的主体是否显示
        if(BusiUtil.getPermByMenuId(MenuId.tcMenuId, BusiUtil.PERM_VIEW) && 51 == BusiUtil.getProductType()) {
            hasPerm = true;
        } else {
            rootView.findViewById(R.id.item_802).setVisibility(View.GONE);
        }

        if(!hasPerm) {
            rootView.findViewById(R.id.ll_menu_area_4).setVisibility(View.GONE);
        }

        //系统公告
        if(!BusiUtil.getPermByMenuId(MenuId.noticeMenuId, BusiUtil.PERM_VIEW) || 51 != BusiUtil.getProductType()) {
            // Item_556 is made visible for type 51 at the top of this method and may be hidden
            // again here; it is not part of any hasPerm area.
            rootView.findViewById(R.id.item_556).setVisibility(View.GONE);
        }
        //小微行业应用
        if (1 == BusiUtil.getProductType())
        {
            rootView.findViewById(R.id.item_565).setVisibility(View.VISIBLE);
        }

        //智销通特权中心
        if(!BusiUtil.getPermByMenuId(MenuId.redMenuId, BusiUtil.PERM_VIEW) || 51 != BusiUtil.getProductType()) {
            // Item_806 follows the same pattern: it is shown for type 51 at the top and hidden
            // here without the privilege permission.
            rootView.findViewById(R.id.item_806).setVisibility(View.GONE);
        }

        if (3 == BusiUtil.getProductType()) {
            rootView.findViewById(R.id.item_560).setVisibility(View.VISIBLE);
        } else if (51 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsAdmin()) {
            rootView.findViewById(R.id.item_562).setVisibility(View.VISIBLE);
        }

        // After all sections are processed, the no-permission placeholder is always swapped out
        // for the content area, even if every section was hidden.
        rootView.findViewById(R.id.ll_no_perm_area).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_has_perm_area).setVisibility(View.VISIBLE);

    }

    @Override
    public void initTop() {

    }

    public void drawOnlineOrder() {

    }

    @Override
    public void sendRequestToServer() {
        // The banner is requested only for type 3 while the static ad flag is still set; onAdClose
        // clears that flag.
        if(3 == BusiUtil.getProductType() && BaseActivity.freeIsNeedShowAd)
            requestMarketingAd();

        // 请求短信剩余条数
        AsyncRequestUtil.getInstance().request( o -> handleSmsCountResponse(o),
                o -> onSmsCountFailed(o), new JSONObject(), "User/Dataindex/MarketingSMSRemainder");
        // Counts are fetched only if the user can view at least one of sale orders, sales or
        // outbound bills.
        if (BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW) || BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW) || BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)) {
            //获取除基础版外的待发货、订单数（实时）
            AsyncRequestUtil.getInstance().request( o -> updateSaleCountView(o),
                    o -> onSaleCountFailed(o), new JSONObject(), "User/Dataindex/SaleCountData");
        }
    }

    @Override
    public void handleQueryIOStateOnSuccess(BusinessData businessData) throws JSONException {
        super.handleQueryIOStateOnSuccess(businessData);
    }

    //短信剩余条数响应成功
    private void handleSmsCountResponse(JSONObject jsonObject) throws JSONException {

        // getJSONObject throws JSONException when "Data" is absent or is not an object, so a reply
        // without it leaves the label unchanged.
        JSONObject dataJSONObject = jsonObject.getJSONObject("Data");
        // A missing or empty SmsCount clears the right-hand text instead of leaving an old value;
        // for example, {"Data":{"SmsCount":""}} sets it to "".
        if (dataJSONObject.has("SmsCount") && StringUtil.isStringNotEmpty(dataJSONObject.getString("SmsCount"))) {
            SecondMenuView secondMenuView = rootView.findViewById(R.id.item_807);
            secondMenuView.setRightText(dataJSONObject.getString("SmsCount"));
        } else {
            SecondMenuView secondMenuView = rootView.findViewById(R.id.item_807);
            secondMenuView.setRightText("");
        }
    }

    //短信剩余条数响应失败
    private static void onSmsCountFailed(JSONObject jsonObject) throws JSONException {
    }

    //待发货，订单数响应成功（实时）
    private void updateSaleCountView(JSONObject json) throws JSONException {
        // SaleDeliverCount and SaleOrderCount are required, because getString throws if either is
        // absent, while the two optional counts default to "0".
        JSONObject data = json.getJSONObject("Data");
        String saleDeliverCount = data.getString("SaleDeliverCount");
        String saleOrderCount = data.getString("SaleOrderCount");
        String noAuditUserCount = "0";
        String onlineSaleCount = "0";
        if (data.has("NoAuditUserCount"))
            noAuditUserCount = data.getString("NoAuditUserCount");
        if (data.has("OnlineSaleCount"))
            onlineSaleCount = data.getString("OnlineSaleCount");

        // Type 51 fills four labels in the order top area, and other types fill two in the plain
        // area. For example, SaleOrderCount "5" is shown as "5笔", and a missing NoAuditUserCount
        // is shown as "0位".
        if (51 == BusiUtil.getProductType()) {
            ((TextView)rootView.findViewById(R.id.tv_order_saleorder_count)).setText(saleOrderCount + "笔");
            ((TextView)rootView.findViewById(R.id.tv_order_sale_need_send_count)).setText(saleDeliverCount + "笔");
            ((TextView)rootView.findViewById(R.id.tv_order_online_saleorder_count)).setText(onlineSaleCount + "笔");
            ((TextView)rootView.findViewById(R.id.tv_order_no_audit_client_count)).setText(noAuditUserCount + "位");
        } else {
            ((TextView)rootView.findViewById(R.id.tv_saleorder_count)).setText(saleOrderCount + "笔");
            ((TextView)rootView.findViewById(R.id.tv_sale_need_send_count)).setText(saleDeliverCount + "笔");
        }
    }

    //待发货，订单数响应失败（实时）
    private static void onSaleCountFailed(JSONObject jsonObject) throws JSONException {
    }

    private void requestMarketingAd() {
        // A single JSON object is the empty body of the ad request and is captured by the
        // callback, which later adds Type and ActivityId to it for the view and click reports.
        JSONObject postDataJson = new JSONObject();
        AsyncRequestUtil.getInstance().request( o -> handleMarketingAdResponse(postDataJson, o),
                postDataJson, "User/Activity/GetBillMenuAd");
    }

    //广告信息获取成功
    private void handleMarketingAdResponse(JSONObject postDataJson, JSONObject jsonObject) throws JSONException {

        // A null reply, a missing "Data" or an empty "Data" hides the ad area.
        if (jsonObject != null && jsonObject.has("Data") && StringUtil.isStringNotEmpty(jsonObject.getString("Data"))) {
            JSONObject dataJSONObject = jsonObject.getJSONObject("Data");

            adArea.setVisibility(View.VISIBLE);
            // All four fields are read with getString, so any missing one throws before the
            // display report is sent.
            final String activityTitle = dataJSONObject.getString("ActivityTitle");
            final String activityId = dataJSONObject.getString("ActivityId");
            final String activityUrl = dataJSONObject.getString("ActivityUrl");
            String activityImage = dataJSONObject.getString("ActivityImage");
            //从网络动态加载图片并显示在界面上
            try {
                // Image loading and listener binding share one try block; an exception is printed
                // and the display report below is still sent.
                AsyncImageLoader.loadImageByPicasso(adImage,activityImage, BaseActivity.baseContext);
                adImage.setOnClickListener( view -> onAdClick(activityUrl, postDataJson, activityId, activityTitle, view));
                adCloseButton.setOnClickListener( view -> onAdClose(view) );
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Type（1：展示，2：点击）
            postDataJson.put("Type", 1);
            postDataJson.put("ActivityId", activityId);
            AsyncRequestUtil.getInstance().request( o -> onAdViewUpdated(o),
                    postDataJson, "User/Activity/UpdateViewAndClick");


        } else {
            adArea.setVisibility(View.GONE);
        }
    }

    private static void onAdViewUpdated(JSONObject jsonObject) throws JSONException {
    }

    //点击了广告
    private void onAdClick(String activityUrl, JSONObject postDataJson, String activityId, String activityTitle, View view) {
        // An ad with an empty URL ignores clicks entirely, sending no click report and opening no
        // page.
        if (StringUtil.isStringNotEmpty(activityUrl)) {
            try {
                //Type（1：展示，2：点击）
                postDataJson.put("Type", 2);
                postDataJson.put("ActivityId", activityId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AsyncRequestUtil.getInstance().request( o -> onAdClickUpdated(o),
                    postDataJson, "User/Activity/UpdateViewAndClick");


            // The page is opened without waiting for the click report to return.
            Intent intent = new Intent();
            intent.putExtra("Url", activityUrl);
            intent.putExtra("Title", activityTitle);
            intent.setClass(BaseActivity.baseContext, ProductPayActivity.class);
            startActivity(intent);
        }
    }

    private static void onAdClickUpdated(JSONObject jsonObject) throws JSONException {
    }

    // 关闭广告
    private void onAdClose(View view) {
        // Clearing the static flag stops later sendRequestToServer calls from requesting the
        // banner, and stops initViews from looking up the ad views.
        BaseActivity.freeIsNeedShowAd = false;
        adArea.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // The soft keyboard is dismissed on every resume.
        AndroidUtil.hideSoftInputFromWindow(this.getActivity());
        // The guide menus are reset only while the guide panel is open, the type is not 3, and
        // both menus were bound. They are not bound on the basic version.
        if (popupShowing &&  3 != BusiUtil.getProductType()){
            if (guideMenuView1 != null && guideMenuView2 != null) {
                guideMenuView1.resetMenu();
                guideMenuView2.resetMenu();
            }
        }
        // This repeats the type 51 checks from initMenuVisibility, but each passing sub-area is
        // set VISIBLE again, so a sub-area hidden earlier can reappear once its permission is
        // granted.
        if (51 == BusiUtil.getProductType()) {
            boolean hasPerm = false;
            //线上订单
            if (BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_VIEW)) {
                rootView.findViewById(R.id.ll_order_menu_area_1_1).setVisibility(View.VISIBLE);
                hasPerm = true;
            } else {
                rootView.findViewById(R.id.ll_order_menu_area_1_1).setVisibility(View.GONE);
            }
            //销售订单
            if (BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW)) {
                rootView.findViewById(R.id.ll_order_menu_area_1_2).setVisibility(View.VISIBLE);
                hasPerm = true;
            } else {
                rootView.findViewById(R.id.ll_order_menu_area_1_2).setVisibility(View.GONE);
            }
            //客户审核
            if (BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_AUDIT) && LoginActivity.IsCanEditData) {
                rootView.findViewById(R.id.ll_order_menu_area_1_3).setVisibility(View.VISIBLE);
                hasPerm = true;
            } else {
                rootView.findViewById(R.id.ll_order_menu_area_1_3).setVisibility(View.GONE);
            }
            //销售单
            if(!UserLoginInfo.getInstances().getIsOpenIO())
            {
                if (BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
                    rootView.findViewById(R.id.ll_order_menu_area_1_4).setVisibility(View.VISIBLE);
                    hasPerm = true;
                } else {
                    rootView.findViewById(R.id.ll_order_menu_area_1_4).setVisibility(View.GONE);
                }
            }
            else
            {
                if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)) {
                    rootView.findViewById(R.id.ll_order_menu_area_1_4).setVisibility(View.VISIBLE);
                    hasPerm = true;
                } else {
                    rootView.findViewById(R.id.ll_order_menu_area_1_4).setVisibility(View.GONE);
                }
            }

            if (!hasPerm) {
                rootView.findViewById(R.id.ll_order_menu_area_1).setVisibility(View.GONE);
            }
        } else if(1 == BusiUtil.getProductType()) {
            boolean hasPerm = false;
            //销售订单未发货权限逻辑.xiaowei
            if (BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW) && !UserLoginInfo.getInstances().getIsBasicVersion()) {
                rootView.findViewById(R.id.ll_menu_area_1_1).setVisibility(View.VISIBLE);
                hasPerm = true;
            } else {
                rootView.findViewById(R.id.ll_menu_area_1_1).setVisibility(View.GONE);
            }
            if(!UserLoginInfo.getInstances().getIsOpenIO())
            {
                if (BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
                    rootView.findViewById(R.id.ll_menu_area_1_2).setVisibility(View.VISIBLE);
                    hasPerm = true;
                } else {
                    rootView.findViewById(R.id.ll_menu_area_1_2).setVisibility(View.GONE);
                }
            }
            else
            {
                if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)) {
                    rootView.findViewById(R.id.ll_menu_area_1_2).setVisibility(View.VISIBLE);
                    hasPerm = true;
                } else {
                    rootView.findViewById(R.id.ll_menu_area_1_2).setVisibility(View.GONE);
                }
            }

            if (!hasPerm) {
                rootView.findViewById(R.id.ll_menu_area_1).setVisibility(View.GONE);
            }
        }

        // The superclass resume runs last, after the visibility updates.
        super.onResume();
    }

    private void initViews(View rootView) {

        NotificationUtil.OpenNotificationSetting(this.getContext(), 1);
        // The top bar belongs to the host activity and is shared with the other tabs.
        topBarView = ((MainWithFragmentsActivity) getActivity()).getTopBarView();

        // For type 3 the top bar red dot is always hidden, and the ad views are bound only while
        // the ad flag is set.
        if(3 == BusiUtil.getProductType()) {
            if(BaseActivity.freeIsNeedShowAd) {
                adArea = rootView.findViewById(R.id.rl_ad_area);
                adImage = rootView.findViewById(R.id.iv_ad_image);
                adCloseButton = rootView.findViewById(R.id.ib_close_btn);
            }
            topBarView.setRedDotVisibility(false);
        }

        // Type 51 uses the order top area in place of the plain one; initMenuVisibility may still
        // hide either area afterwards.
        if(51 == BusiUtil.getProductType()) {
            rootView.findViewById(R.id.ll_menu_area_1).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_order_menu_area_1).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_menu_area_1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_order_menu_area_1).setVisibility(View.GONE);
        }

        // The plain sub-areas get listeners for every type, while the four order sub-areas are
        // bound only for type 51.
        rootView.findViewById(R.id.ll_guide_tip).setOnClickListener(this);
        rootView.findViewById(R.id.ll_menu_area_1_1).setOnClickListener(this);
        rootView.findViewById(R.id.ll_menu_area_1_2).setOnClickListener(this);
        if (51 == BusiUtil.getProductType()) {
            rootView.findViewById(R.id.ll_order_menu_area_1_1).setOnClickListener(this);
            rootView.findViewById(R.id.ll_order_menu_area_1_2).setOnClickListener(this);
            rootView.findViewById(R.id.ll_order_menu_area_1_3).setOnClickListener(this);
            rootView.findViewById(R.id.ll_order_menu_area_1_4).setOnClickListener(this);
        }
    }

    /**
     * Lets the host ask whether the guide panel is open.
     */
    public boolean popupWindowIsShow() {
        return popupShowing;
    }

    public void hidePopupWindow() {
        // The null check is needed because contentPad is created only on the first guide-tip
        // click.
        if (contentPad != null) {
            contentPad.hidden();
        }
        popupShowing = false;
    }

    @Override
    public void onChangeToOfflineMode() {
        super.onChangeToOfflineMode();
    }

    @Override
    public void onChangeToOnlineMode() {
        super.onChangeToOnlineMode();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_guide_tip) {
            // A page log entry with a fixed code is saved before the panel is built.
            CommonBusiness commonBusiness = new CommonBusiness(BaseActivity.baseAct);
            commonBusiness.savePageLog("MB416");

            if (contentPad == null)
                contentPad = new ContentPad(this.getContext());

            // Cleared first, so a layout setup that returns null leaves the panel unshown.
            guidePopupView = null;
            if (v.getId() == R.id.ll_guide_tip) {
                // Type 51 and non-basic type 1 get the order guide layout, and type 1 relabels
                // item_5_1 there. Basic type 1 gets the base layout, and any other type, such as
                // 3, gets the default guide layout.
                if (51 == BusiUtil.getProductType() || (1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion())) {
                    guidePopupView = contentPad.setupForLayout(R.layout.main_sale_guide_layout_order);
                    if (1 == BusiUtil.getProductType()) {
                        ((PopupWindowFlowMenuView)guidePopupView.findViewById(R.id.item_5_1)).setLabel("销售预订");
                    }
                } else if(1 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsBasicVersion()) {
                    guidePopupView = contentPad.setupForLayout(R.layout.main_sale_guide_layout_base);
                } else {
                    guidePopupView = contentPad.setupForLayout(R.layout.main_sale_guide_layout);
                }
            }
            if (guidePopupView != null) {
                // 显示
                getActivity().runOnUiThread(() -> showGuidePopup());
                popupShowing = true;
                contentPad.setOutsideTouchEnable(true);
            }
        } else if (v.getId() == R.id.ll_menu_area_1_1) {
            PageUtils.toSaleOrderList();
        } else if (v.getId() == R.id.ll_menu_area_1_2) {
            // The H5 screen opens the outbound storage list when IO is open and the sale list
            // otherwise, and routerPara asks it to show all bills.
            Intent intent = new Intent(WiseActions.H5WebActivity_Action);
            intent.putExtra("needSend", true);
            if(UserLoginInfo.getInstances().getIsOpenIO())
            {
                intent.putExtra("routerPath", "/bill/outstorage/list");
                intent.putExtra("IndexPath", "/bill/outstorage/list");
            }
            else
            {
                intent.putExtra("routerPath", "/bill/saleV1/list");
                intent.putExtra("IndexPath", "/bill/saleV1/list");
            }

            intent.putExtra("routerPara", "{\"ShowAllBill\": \"1\"}");
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.ll_order_menu_area_1_1) {
            // The four order sub-areas map to the online order list, the sale order list, the
            // client audit list, and the same H5 bill list as sub-area 1_2.
            PageUtils.toOnlineOrderList();
        } else if (v.getId() == R.id.ll_order_menu_area_1_2) {
            PageUtils.toSaleOrderList();
        } else if (v.getId() == R.id.ll_order_menu_area_1_3) {
            PageUtils.toClientAuditList();
        } else if (v.getId() == R.id.ll_order_menu_area_1_4) {
            Intent intent = new Intent(WiseActions.H5WebActivity_Action);
            intent.putExtra("needSend", true);
            if(UserLoginInfo.getInstances().getIsOpenIO())
            {
                intent.putExtra("routerPath", "/bill/outstorage/list");
                intent.putExtra("IndexPath", "/bill/outstorage/list");
            }
            else
            {
                intent.putExtra("routerPath", "/bill/saleV1/list");
                intent.putExtra("IndexPath", "/bill/saleV1/list");
            }
            intent.putExtra("routerPara", "{\"ShowAllBill\": \"1\"}");
            getActivity().startActivity(intent);
        }
    }

    private void showGuidePopup() {
        // Menu items 111 and 112 are looked up only for non-basic users, matching the layouts that
        // onClick picks for them.
        if (!UserLoginInfo.getInstances().getIsBasicVersion()) {
            guideMenuView1 = guidePopupView.findViewById(R.id.guide_item_111);
            guideMenuView2 = guidePopupView.findViewById(R.id.guide_item_112);
        }
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        // The panel window fills the screen as an application panel and is not focusable, so key
        // input stays with the activity window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,//宽
                WindowManager.LayoutParams.MATCH_PARENT,//高
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        // It is anchored to the bottom, and the style supplies the enter and exit animation.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.popwin_bottom_anim_style;  // 添加动画
        //绑定我了解点击事件
        guidePopupView.findViewById(R.id.iv_close_tip).setOnClickListener( v -> onCloseIconClick(v));
        guidePopupView.findViewById(R.id.ll_out).setOnClickListener( v -> onOutsideClick(v));
        // An alpha of 160 out of 255 leaves the panel background about 63 percent opaque.
        guidePopupView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(160);

        // The view is added straight to the WindowManager, and each guide-tip click adds the newly
        // inflated layout.
        wm.addView(guidePopupView, params);
    }

    /**
     * Hides the panel through contentPad and clears the flag that onResume and popupWindowIsShow
     * read.
     */
    private void onCloseIconClick(View view) {
        contentPad.hidden();
        popupShowing = false;
    }

    /**
     * Does the same work as the close icon handler for taps on the area outside the content.
     */
    private void onOutsideClick(View view) {
        contentPad.hidden();
        popupShowing = false;
    }
}
