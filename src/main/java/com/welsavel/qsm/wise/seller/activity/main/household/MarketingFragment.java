/*
 * Builds a marketing dashboard screen from a single inflated layout. bindViews wires click
 * handlers and shows or hides each feature card from flags on the UserLoginInfo singleton and
 * BusiUtil view permissions, and the update methods re-run that logic in onResume. onResume and
 * sendRequestToServer fire independent async requests whose success callbacks write counts into
 * labels found through rootView, so onCreateView must run before any of them. onClick routes taps
 * by view id to H5 pages or PageUtils targets, or shows a bottom panel from a ContentPad added to
 * the window manager. onStop hides the share panel and onDestroy removes the activity panel.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.main.MainBaseFragment;
import com.obbedor.wise.seller.h5.PageUtils;
import com.obbedor.wise.seller.views.ContentPad;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class MarketingFragment extends MainBaseFragment implements View.OnClickListener {

    /**
     * Set once in onCreateView. Every update method and request callback looks views up through
     * it, so none of them may run before the view is created.
     */
    private View rootView;
    private View sharePopView;
    /**
     * Set true when the share panel is handed to the window manager. Set false when its ll_out row
     * is tapped or onStop hides it, and onStop reads it to decide whether to hide.
     */
    private boolean sharePopShowing = false;
    /**
     * Holds the view returned by the latest activityPad.setupForLayout call. onDestroy removes it
     * from the window manager when it is still attached.
     */
    private View activityPopView;
    /**
     * Both pads are created on the first tap of their card and then reused, so the hidden() calls
     * in the click handlers reach the pad that showed the panel.
     */
    private ContentPad activityPad = null, sharePad = null;

    /**
     * Posts an empty body and, on success, writes both activity totals with a unit suffix. The
     * error callback does nothing, so the labels keep whatever they showed before.
     */
    private void loadActivityCount(){
        JSONObject json = new JSONObject();
        AsyncRequestUtil.getInstance().request(result -> {
            JSONObject data = result.getJSONObject("Data");
            String totalCount = data.getString("TotalCount");
            // Both values are read before either label is set, so a response missing either key
            // throws here and leaves both labels unchanged.
            String curTotalCount = data.getString("CurTotalCount");
            ((TextView)rootView.findViewById(R.id.tv_activity_title_1)).setText(totalCount + "场");
            ((TextView)rootView.findViewById(R.id.tv_activity_title_2)).setText(curTotalCount + "场");
        }, error -> {}, json,"User/Dataindex/QueryProductActivityCount");
    }

    /**
     * Swaps the card titles when the official-account flag is on. The default titles come from the
     * layout, and nothing here switches them back, so the swapped text stays for the life of this
     * view.
     */
    private void loadWechatSubTotal(){
        if(UserLoginInfo.getInstances().getIsOpenWeChatSubByOfficialAccount()){
            ((TextView)rootView.findViewById(R.id.tv_wechat_title_1)).setText("微信通知助手-商家公众号");
            ((TextView)rootView.findViewById(R.id.tv_wechat_title_2)).setText("通过您的微信公众号，向客户推送业务/活动提醒");
        }
        // Reached from onResume and sendRequestToServer only when at least one of the two
        // wechat-sub flags is on. On success it fills the unaudited-client count and the
        // subscriber total.
        AsyncRequestUtil.getInstance().request(result -> {
                JSONObject data = result.getJSONObject("Data");
                ((TextView)rootView.findViewById(R.id.tv_wechatsub_title_1)).setText(data.getString("UnAuditClientCount") + "人");
                ((TextView)rootView.findViewById(R.id.tv_wechatsub_title_2)).setText(data.getString("TotalSubCount") + "人");
            }, error -> {}, new JSONObject(),"User//WechatSub/GetSubTotal");
    }

    /**
     * Fills the share card and the top-product row from one response. The three totals are read
     * before anything is written, so a missing total leaves the whole card unchanged.
     */
    private void loadShareData(){
        JSONObject json = new JSONObject();
        AsyncRequestUtil.getInstance().request(result -> {
            JSONObject data = result.getJSONObject("Data");
            String totalShareCount = data.getString("TotalShareCount");
            String totalVisitCount = data.getString("TotalVisitCount");
            String productVisitCount = data.getString("ProductVisitCount");
            // TopProduct is optional. Without it, the image falls back to no_product_image, the
            // name and visit count are cleared, the name is drawn in form_value colour, and tapping
            // the row opens the share-product page instead of a product detail.
            if (data.has("TopProduct")) {
                JSONObject product = data.getJSONObject("TopProduct");
                String productName = product.getString("ProductName");
                String productId = product.getString("ProductId");
                String productImg = "";
                // Only ProductImg is optional. It defaults to an empty string, which makes the
                // image fall back to no_product_image below, while ProductName, ProductId and
                // ProductVisitCount must be present.
                if (product.has("ProductImg")) {
                    productImg = product.getString("ProductImg");
                }
                String productVC = product.getString("ProductVisitCount");
                if (StringUtil.isStringNotEmpty(productImg)) {
                    // With a non-empty URL, the loader also receives no_visit_product_image as its
                    // drawable argument.
                    AsyncImageLoader.loadImageByPicassoForLogo(getContext(), (ImageView) rootView.findViewById(R.id.iv_product_img), productImg, R.drawable.no_visit_product_image);
                } else {
                    ((ImageView) rootView.findViewById(R.id.iv_product_img)).setImageResource(R.drawable.no_product_image);
                }
                ((TextView) rootView.findViewById(R.id.tv_product_name)).setTextColor(getResources().getColor(R.color.form_label));
                ((TextView) rootView.findViewById(R.id.tv_product_name)).setText(productName);
                ((TextView) rootView.findViewById(R.id.tv_product_visit_count)).setText("曝光" + productVC + "次");

                // The listener is replaced on every load and captures this response's productId,
                // so taps always open the product shown last.
                rootView.findViewById(R.id.ll_product_info).setOnClickListener(view -> PageUtils.toProductDetail(productId));

            } else {
                ((ImageView) rootView.findViewById(R.id.iv_product_img)).setImageResource(R.drawable.no_product_image);
                ((TextView) rootView.findViewById(R.id.tv_product_name)).setText("");
                ((TextView) rootView.findViewById(R.id.tv_product_visit_count)).setText("");
                ((TextView) rootView.findViewById(R.id.tv_product_name)).setTextColor(getResources().getColor(R.color.form_value));
                rootView.findViewById(R.id.ll_product_info).setOnClickListener(view -> PageUtils.toShareProduct());
            }

            ((TextView) rootView.findViewById(R.id.tv_share_title_1)).setText(totalShareCount + "次");
            ((TextView) rootView.findViewById(R.id.tv_share_title_2)).setText(totalVisitCount + "人");
            ((TextView) rootView.findViewById(R.id.tv_share_title_3)).setText(productVisitCount + "次");

        }, error -> {}, json,"User/Dataindex/QueryShareDataCount");
    }

    /**
     * The client-points card is shown only to admins, and it gets a click listener only then.
     * tv_open_client_points is visible only while the client-points feature is off. For non-admins
     * the card is hidden.
     */
    private void updateClientPointsArea() {
        if (UserLoginInfo.getInstances().getIsAdmin()) {
            rootView.findViewById(R.id.rl_clientpoints_area).setOnClickListener(this);
            rootView.findViewById(R.id.rl_clientpoints_area).setVisibility(View.VISIBLE);
            if (UserLoginInfo.getInstances().getIsOpenClientPoints()) {
                rootView.findViewById(R.id.tv_open_client_points).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.tv_open_client_points).setVisibility(View.VISIBLE);
            }
        } else {
            rootView.findViewById(R.id.rl_clientpoints_area).setVisibility(View.GONE);
        }
    }

    /**
     * The mall-points card needs both the mall-points and client-points flags, plus view
     * permission on either points menu. Example: both flags on but neither permission hides the
     * card. With either flag off, the intro image shows and the card is clickable, but its
     * visibility is not touched, so it keeps its layout default or an earlier GONE.
     */
    private void updateMallPointsArea() {
        if (UserLoginInfo.getInstances().getIsOpenMallPoints() && UserLoginInfo.getInstances().getIsOpenClientPoints()) {
            if (BusiUtil.getPermByMenuId(MenuId.pointsMallMenuId, BusiUtil.PERM_VIEW) || BusiUtil.getPermByMenuId(MenuId.pointsExchangeMenuId, BusiUtil.PERM_VIEW)) {
                rootView.findViewById(R.id.rl_mallpoints_area).setOnClickListener(this);
                rootView.findViewById(R.id.iv_mallpoints_intr).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_mallpoints_data).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_open_mall_points)).setText("管理");
                rootView.findViewById(R.id.rl_mallpoints_area).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.rl_mallpoints_area).setVisibility(View.GONE);
            }
        } else {
            rootView.findViewById(R.id.iv_mallpoints_intr).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_mallpoints_data).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_mallpoints_area).setOnClickListener(this);
        }
    }

    /**
     * Same pattern as the mall-points card, but any one of five distribution menu permissions is
     * enough to show the data and relabel the button. With the feature off, the intro shows and
     * the visibility is left as it was.
     */
    private void updateMallDistributionArea() {
        if (UserLoginInfo.getInstances().getIsOpenMallDistribution()) {
            if (BusiUtil.getPermByMenuId(MenuId.distributionUserManageMenuId, BusiUtil.PERM_VIEW)
                    || BusiUtil.getPermByMenuId(MenuId.productCommissionMenuId, BusiUtil.PERM_VIEW)
                    || BusiUtil.getPermByMenuId(MenuId.distributionRecordMenuId, BusiUtil.PERM_VIEW)
                    || BusiUtil.getPermByMenuId(MenuId.commissionSettlementMenuId, BusiUtil.PERM_VIEW)
                    || BusiUtil.getPermByMenuId(MenuId.cashOutRecordMenuId, BusiUtil.PERM_VIEW)) {
                rootView.findViewById(R.id.rl_malldistribution_area).setOnClickListener(this);
                rootView.findViewById(R.id.iv_malldistribution_intr).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_malldistribution_data).setVisibility(View.VISIBLE);
                ((TextView)rootView.findViewById(R.id.tv_open_malldistribution)).setText("分销管理");
                rootView.findViewById(R.id.rl_malldistribution_area).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.rl_malldistribution_area).setVisibility(View.GONE);
            }
        }else{
            rootView.findViewById(R.id.iv_malldistribution_intr).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_malldistribution_data).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_malldistribution_area).setOnClickListener(this);
        }
    }

    /**
     * The enclosing block is shown only if at least one of the two store cards is shown.
     */
    private void updateClientStoreArea() {
        boolean isShowAreaBlock = false;
        if(BusiUtil.getPermByMenuId(MenuId.clientStoredMenuId, BusiUtil.PERM_VIEW)){
            rootView.findViewById(R.id.ll_offline_clientstore).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_offline_clientstore).setOnClickListener(view -> PageUtils.toOfflineClientStore());
            isShowAreaBlock = true;
        }else{
            rootView.findViewById(R.id.ll_offline_clientstore).setVisibility(View.GONE);
        }

        // The online card is hidden only for a whitelisted non-admin. Example: whitelist on, not
        // admin, and no offline permission hides both cards, so the block is GONE. With the
        // whitelist off, the online card and the block are always visible, whatever the offline
        // permission.
        if(UserLoginInfo.getInstances().getIsOnlineClientStoreWhiteList() && !UserLoginInfo.getInstances().getIsAdmin()){
            rootView.findViewById(R.id.ll_online_clientstore).setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.ll_online_clientstore).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_online_clientstore).setOnClickListener(view -> PageUtils.toOnlineClientStore());
            isShowAreaBlock = true;
        }

        if(isShowAreaBlock){
            rootView.findViewById(R.id.rl_clientstore_area).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.rl_clientstore_area).setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on view id. Only views given this listener in bindViews or the update methods
     * reach here, and an unmatched id does nothing.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.rl_miniprogram_area){
            Intent intent = new Intent(getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", H5Path.LIVEVIDEO_INDEX);
            startActivity(intent);
        }else if(view.getId() == R.id.rl_mobile_pay){
            PageUtils.toMobilePayIndex();
        }else if(view.getId() == R.id.rl_activity_area){
            // The pad is created lazily but setupForLayout is called on every tap, and a null
            // result skips showing the panel.
            if (activityPad == null) {
                activityPad = new ContentPad(getContext());
            }
            activityPopView = activityPad.setupForLayout(R.layout.household_manage_activity_pop_layout);
            if (activityPopView != null) {
                // onClick already runs on the UI thread, so runOnUiThread executes this block at
                // once. The panel is therefore attached before setOutsideTouchEnable below is
                // called.
                getActivity().runOnUiThread(() -> {
                    WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams popBackLayoutParams;
                    // A full-screen panel window over the app window, bottom-aligned and animated
                    // by popwin_bottom_anim_style. FLAG_NOT_FOCUSABLE keeps it from taking key
                    // focus.
                    popBackLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
                    popBackLayoutParams.gravity = Gravity.BOTTOM;
                    popBackLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    popBackLayoutParams.windowAnimations = R.style.popwin_bottom_anim_style;

                    // Each row keeps its click listener only with the matching menu permission and
                    // is hidden otherwise. bindViews makes this card clickable only when at least
                    // one of the two permissions holds, so at least one row stays.
                    if (BusiUtil.getPermByMenuId(MenuId.tjMenuId, BusiUtil.PERM_VIEW)) {
                        activityPopView.findViewById(R.id.ll_tj_area).setOnClickListener(vLocal -> {
                            // Each row hides the pad before navigating, so the panel is not left
                            // over the next page.
                            activityPad.hidden();
                            PageUtils.toTJList();
                        });
                    } else {
                        activityPopView.findViewById(R.id.ll_tj_area).setVisibility(View.GONE);
                    }

                    if (BusiUtil.getPermByMenuId(MenuId.tcMenuId, BusiUtil.PERM_VIEW)) {
                        activityPopView.findViewById(R.id.ll_tc_area).setOnClickListener(vLocal -> {
                                activityPad.hidden();
                                PageUtils.toTCList();
                        });
                    } else {
                        activityPopView.findViewById(R.id.ll_tc_area).setVisibility(View.GONE);
                    }
                    activityPopView.findViewById(R.id.ll_out).setOnClickListener(vLocal -> activityPad.hidden());
                    // Sets the backdrop drawable to alpha 160 out of 255, so the panel behind
                    // stays partly visible.
                    activityPopView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(160);
                    mWindowManager.addView(activityPopView, popBackLayoutParams);
                });
                activityPad.setOutsideTouchEnable(true);
            }
        }else if(view.getId() == R.id.tv_pay){
            // tv_pay is wired in bindViews, and a tap opens the message detail page.
            PageUtils.toMessageDetail();
        }else if(view.getId() == R.id.rl_wechatsub_area){
            Intent intent = new Intent(getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", "/other/wechatSub/index");
            startActivity(intent);
        }else if(view.getId() == R.id.rl_malldistribution_area){
            PageUtils.toMallDistribution();
        }else if(view.getId() == R.id.rl_mallpoints_area){
            // Always passes an empty string to toMallPoints.
            PageUtils.toMallPoints("");
        }else if(view.getId() == R.id.rl_clientpoints_area){
            PageUtils.toClientPoints();
        }else if(view.getId() == R.id.rl_coupon_area){
            Intent intent = new Intent(getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", "/other/coupon/list");
            startActivity(intent);
        }else if(view.getId() == R.id.quick_menu_main_1){
            // The quick menus build their intents from BaseActivity.baseContext rather than the
            // fragment's context. Menus 1 and 2 open the same path, and only menu 2 adds a
            // BusiType extra of 43.
            Intent orderBusiIntent = new Intent();
            orderBusiIntent.setClass(BaseActivity.baseContext, H5WebActivity.class);
            orderBusiIntent.putExtra("IndexPath", "/basic/orderplus/promotion/message/index");
            startActivity(orderBusiIntent);
        }else if(view.getId() == R.id.quick_menu_main_2){
            Intent orderBusiIntent = new Intent();
            orderBusiIntent.setClass(BaseActivity.baseContext, H5WebActivity.class);
            orderBusiIntent.putExtra("IndexPath", "/basic/orderplus/promotion/message/index");
            orderBusiIntent.putExtra("BusiType", 43);
            startActivity(orderBusiIntent);
        }else if(view.getId() == R.id.quick_menu_main_3){
            Intent orderBusiIntent = new Intent();
            orderBusiIntent.setClass(BaseActivity.baseContext, H5WebActivity.class);
            orderBusiIntent.putExtra("IndexPath", "/basic/orderplus/promotion/message/list");
            startActivity(orderBusiIntent);
        }else if(view.getId() == R.id.rl_share_area){
            // Same panel mechanics as the activity pad, but with no permission-gated rows.
            if (sharePad == null) {
                sharePad = new ContentPad(getContext());
            }
            sharePopView = sharePad.setupForLayout(R.layout.household_manage_share_pop_layout);
            if (sharePopView != null) {
                getActivity().runOnUiThread(() -> {
                    WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams popBackLayoutParams;
                    popBackLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);

                    popBackLayoutParams.gravity = Gravity.BOTTOM;
                    popBackLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    popBackLayoutParams.windowAnimations = R.style.popwin_bottom_anim_style;
                    // This is the only click path that clears sharePopShowing apart from onStop.
                    sharePopView.findViewById(R.id.ll_out).setOnClickListener(vLocal -> {
                        sharePad.hidden();
                        sharePopShowing = false;
                    });
                    sharePopView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(160);
                    mWindowManager.addView(sharePopView, popBackLayoutParams);
                });
                // Set right after the synchronous block, meaning the panel has been handed to the
                // window manager.
                sharePopShowing = true;
                sharePad.setOutsideTouchEnable(true);
            }
        }else if(view.getId() == R.id.rl_miniprogram_shop_area){
            Intent intent = new Intent();
            intent.setClass(getContext(), HouseholdMyStorePageActivity.class);
            startActivity(intent);
        }else if(view.getId() == R.id.tv_miniprogram_shop){
            PageUtils.toPromotionShop();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view. bindViews
        // runs before returning so every card's state is set before first display.
        rootView = inflater.inflate(R.layout.marketing_fragment, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        // Every load is fired before super.onResume, and each writes its own labels, so their
        // completion order does not matter.
        loadOnlineVisitTotal();
        loadActivityCount();
        loadShareData();
        loadSmsRemainder();
        // The guards here mirror the ones in bindViews and the update methods, so requests are
        // sent only for features that are switched on.
        if(UserLoginInfo.getInstances().getIsOpenWeChatSub() || UserLoginInfo.getInstances().getIsOpenWeChatSubByOfficialAccount()) {
            loadWechatSubTotal();
        }
        if(UserLoginInfo.getInstances().getIsOpenMallDistribution()) {
            loadDistributionCount();
        }

        // The update methods run again on each resume so card visibility follows any change in the
        // login flags or permissions since bindViews.
        updateMallDistributionArea();
        if (UserLoginInfo.getInstances().getIsOpenMallPoints() && UserLoginInfo.getInstances().getIsOpenClientPoints()) {
            // loadMallPointsTotal checks permissions again and writes dash placeholders instead of
            // requesting when both are missing.
            loadMallPointsTotal();
        }
        updateMallPointsArea();

        updateClientStoreArea();
        updateClientPointsArea();

        if(UserLoginInfo.getInstances().getIsOpenCoupon()){
            loadCouponTotal();
        }
        super.onResume();
    }

    /**
     * Sends the same requests as onResume but does not re-run the update methods, so card
     * visibility is left as it is.
     */
    @Override
    public void sendRequestToServer(){
        MainWithFragmentsHouseholdActivity fragmentActivity = (MainWithFragmentsHouseholdActivity) getActivity();

        loadOnlineVisitTotal();
        loadActivityCount();
        loadShareData();
        loadSmsRemainder();
        if(UserLoginInfo.getInstances().getIsOpenWeChatSub() || UserLoginInfo.getInstances().getIsOpenWeChatSubByOfficialAccount()) {
            loadWechatSubTotal();
        }
        if(UserLoginInfo.getInstances().getIsOpenMallDistribution()) {
            loadDistributionCount();
        }
        if(UserLoginInfo.getInstances().getIsOpenCoupon()){
            loadCouponTotal();
        }

        if (UserLoginInfo.getInstances().getIsOpenMallPoints() && UserLoginInfo.getInstances().getIsOpenClientPoints()) {
            loadMallPointsTotal();
        }
    }

    @Override
    public void initTop() {
    }

    @Override
    public void onStop() {
        // Checking sharePopView first keeps sharePad from being used before the share card has
        // ever been tapped.
        if(sharePopView != null && sharePopShowing) {
            sharePad.hidden();
            sharePopShowing = false;
        }
        super.onStop();
    }

    /**
     * The activity pop is added to the window manager, so it is removed here, or it would outlive
     * the activity.
     */
    @Override
    public void onDestroy() {
        // A non-null parent means the view is still attached to the window manager, which avoids
        // removing a view that was never shown.
        if (activityPopView != null && activityPopView.getParent() != null) {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(activityPopView);
        }
        super.onDestroy();
    }

    /**
     * On success it renders the remaining SMS count inside an orange span through Html.fromHtml. A
     * missing or empty RealSmsCount blanks the label.
     */
    private void loadSmsRemainder(){
        JSONObject json = new JSONObject();
        AsyncRequestUtil.getInstance().request(result -> {
            JSONObject data = result.getJSONObject("Data");
            if(data.has("RealSmsCount") && StringUtil.isStringNotEmpty(data.getString("RealSmsCount"))) {
                String leftNum = data.getString("RealSmsCount");
                ((TextView) rootView.findViewById(R.id.tv_message_count)).setText(Html.fromHtml("剩余<span style='color:#ffa32f'>" + leftNum + "</span>条"));
            }else{
                ((TextView) rootView.findViewById(R.id.tv_message_count)).setText("");
            }
        }, error -> {}, json,"User/Dataindex/MarketingSMSRemainder");
    }

    /**
     * Runs only when both points flags are on, and then requests only with view permission on
     * either points menu. Without permission it writes dash placeholders instead of counts.
     * ProductCount is passed through StringUtil.getCountStrSplitZero before the suffix is added.
     */
    private void loadMallPointsTotal(){
        if (BusiUtil.getPermByMenuId(MenuId.pointsMallMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.pointsExchangeMenuId, BusiUtil.PERM_VIEW)) {
            AsyncRequestUtil.getInstance().request(result -> {
                JSONObject data = result.getJSONObject("Data");
                ((TextView) rootView.findViewById(R.id.tv_mallpoints_title_1)).setText(StringUtil.getCountStrSplitZero(data.getString("ProductCount")) + "件");
                ((TextView) rootView.findViewById(R.id.tv_mallpoints_title_2)).setText(data.getString("PointRecordUnAuditCount") + "单");
            }, error -> {
            }, new JSONObject(), "User//ClientPoint/GetClientPointRecordTotal");
        } else {
            ((TextView) rootView.findViewById(R.id.tv_mallpoints_title_1)).setText("-件");
            ((TextView) rootView.findViewById(R.id.tv_mallpoints_title_2)).setText("-单");
        }
    }

    /**
     * Sets initial visibility and listeners for every card from the login flags and permissions.
     * It runs once per created view, before any data arrives.
     */
    private void bindViews(View view){
        // The message area is hidden only when the channel name equals the literal here and the
        // app-checking flag is on.
        if("华为".equals(AndroidUtil.getChannelName(getContext())) && UserLoginInfo.getInstances().getAppIsChecking()){
            view.findViewById(R.id.rl_message_area).setVisibility(View.GONE);
        }
        view.findViewById(R.id.rl_miniprogram_shop_area).setOnClickListener(this);
        view.findViewById(R.id.tv_miniprogram_shop).setOnClickListener(this);
        view.findViewById(R.id.rl_miniprogram_area).setOnClickListener(this);

        // Without either permission, the activity card keeps the layout's visibility and gets no
        // listener, so tapping it never opens the panel.
        if (BusiUtil.getPermByMenuId(MenuId.tjMenuId, BusiUtil.PERM_VIEW) || BusiUtil.getPermByMenuId(MenuId.tcMenuId, BusiUtil.PERM_VIEW) ) {
            view.findViewById(R.id.rl_activity_area).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_activity_area).setOnClickListener(this);
        }

        view.findViewById(R.id.rl_share_area).setOnClickListener(this);
        view.findViewById(R.id.tv_pay).setOnClickListener(this);

        view.findViewById(R.id.quick_menu_main_1).setOnClickListener(this);
        view.findViewById(R.id.quick_menu_main_2).setOnClickListener(this);
        view.findViewById(R.id.quick_menu_main_3).setOnClickListener(this);

        // With both wechat-sub flags off, the intro shows and the card stays clickable. With
        // either flag on, the card appears only with weChatSubMenuId view permission.
        if(!UserLoginInfo.getInstances().getIsOpenWeChatSub() && !UserLoginInfo.getInstances().getIsOpenWeChatSubByOfficialAccount()) {
            view.findViewById(R.id.iv_wechatsub_intr).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_wechatsub_data).setVisibility(View.GONE);
            view.findViewById(R.id.rl_wechatsub_area).setOnClickListener(this);
        }else {
            if (BusiUtil.getPermByMenuId(MenuId.weChatSubMenuId, BusiUtil.PERM_VIEW)) {
                view.findViewById(R.id.rl_wechatsub_area).setOnClickListener(this);

                if (UserLoginInfo.getInstances().getIsOpenWeChatSub() || UserLoginInfo.getInstances().getIsOpenWeChatSubByOfficialAccount()) {
                    view.findViewById(R.id.iv_wechatsub_intr).setVisibility(View.GONE);
                    view.findViewById(R.id.ll_wechatsub_data).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_open_wechatsub)).setText("管理助手");
                } else {
                    view.findViewById(R.id.iv_wechatsub_intr).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ll_wechatsub_data).setVisibility(View.GONE);
                }
                view.findViewById(R.id.rl_wechatsub_area).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.rl_wechatsub_area).setVisibility(View.GONE);
            }
        }

        // These run here for the first display and again in onResume.
        updateMallDistributionArea();
        updateMallPointsArea();
        updateClientPointsArea();
        updateClientStoreArea();

        // With the coupon feature on, the card needs couponMenuId permission to appear. With it
        // off, the intro shows and the card stays clickable, with visibility left as the layout
        // sets it.
        if(UserLoginInfo.getInstances().getIsOpenCoupon()){
            if (BusiUtil.getPermByMenuId(MenuId.couponMenuId, BusiUtil.PERM_VIEW)) {
                view.findViewById(R.id.rl_coupon_area).setOnClickListener(this);
                if (UserLoginInfo.getInstances().getIsOpenCoupon()) {
                    view.findViewById(R.id.iv_coupon_intr).setVisibility(View.GONE);
                    view.findViewById(R.id.ll_coupon_data).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_open_coupon)).setText("管理");
                } else {
                    view.findViewById(R.id.iv_coupon_intr).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ll_coupon_data).setVisibility(View.GONE);
                }
                view.findViewById(R.id.rl_coupon_area).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.rl_coupon_area).setVisibility(View.GONE);
            }
        }else{
            view.findViewById(R.id.rl_coupon_area).setOnClickListener(this);
            view.findViewById(R.id.iv_coupon_intr).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_coupon_data).setVisibility(View.GONE);
        }

        view.findViewById(R.id.rl_mobile_pay).setOnClickListener(this);
        // tv_open_bf is hidden once the BF pay flag is on. Otherwise it keeps the layout's
        // visibility.
        if(UserLoginInfo.getInstances().getIsOpenBFPay()){
            view.findViewById(R.id.tv_open_bf).setVisibility(View.GONE);
        }
    }

    /**
     * Called only when the coupon flag is on, and it fills the issued and used counts.
     */
    private void loadCouponTotal(){
        AsyncRequestUtil.getInstance().request(result -> {
            JSONObject data = result.getJSONObject("Data");
            ((TextView) rootView.findViewById(R.id.tv_coupon_title_1)).setText(data.getString("TotalCount") + "张");
            ((TextView) rootView.findViewById(R.id.tv_coupon_title_2)).setText(data.getString("HasUsedCount") + "张");
        }, error -> {
        }, new JSONObject(), "User//Coupon/GetTotal");
    }

    /**
     * Here Data is a bare integer rather than an object. Without user-management permission, the
     * label shows a dash placeholder and no request is sent.
     */
    private void loadDistributionCount() {
        if (BusiUtil.getPermByMenuId(MenuId.distributionUserManageMenuId, BusiUtil.PERM_VIEW)) {
            AsyncRequestUtil.getInstance().request(result -> {
                int unAuditCount = result.getInt("Data");
                ((TextView) rootView.findViewById(R.id.tv_malldistribution_title_1)).setText(unAuditCount + "人");
            }, error -> {
            }, new JSONObject(), "User//Distribution/GetUnAuditCount");
        } else {
            ((TextView) rootView.findViewById(R.id.tv_malldistribution_title_1)).setText("-人");
        }
    }

    /**
     * Fills the online-shop card: latest client avatar and name, visitor count, pay rate and
     * paying-client count. PayRate and both counts are required, while the avatar and name default
     * to empty strings.
     */
    private void loadOnlineVisitTotal() {
        JSONObject json = new JSONObject();
        AsyncRequestUtil.getInstance().request(result -> {
            JSONObject data = result.getJSONObject("Data");
            String payRate = data.getString("PayRate");
            String payClientCount = data.getString("TotalPayClientCount");
            String visitClienyCount = data.getString("TotalVisitUserCount");
            String clientImg = data.has("UserHeaderImage") ? data.getString("UserHeaderImage") : "";
            String clientName = data.has("ClientNameDesc") ? data.getString("ClientNameDesc") : "";

            ImageView clientImgView = (ImageView) rootView.findViewById(R.id.iv_client_img);
            if (StringUtil.isStringNotEmpty(clientImg)) {
                AsyncImageLoader.loadImageByPicassoForLogo(getContext(), clientImgView, clientImg, R.drawable.default_wechat_logo);
            } else {
                // Uses default_wechat_logo when no avatar URL is present, the same drawable passed
                // to the loader above.
                clientImgView.setImageDrawable(getResources().getDrawable(R.drawable.default_wechat_logo));
            }

            // Only the colour changes when the name is empty, so the label keeps its previous
            // text.
            if (StringUtil.isStringNotEmpty(clientName)) {
                ((TextView) rootView.findViewById(R.id.tv_client_operate)).setTextColor(getResources().getColor(R.color.form_label));
                ((TextView) rootView.findViewById(R.id.tv_client_operate)).setText(clientName);
            } else {
                ((TextView) rootView.findViewById(R.id.tv_client_operate)).setTextColor(getResources().getColor(R.color.form_value));
            }

            ((TextView) rootView.findViewById(R.id.tv_miniprogram_shop_title_1)).setText(visitClienyCount + "人");
            // A zero visitor count shows "--%" instead of the rate. A count that StringToInt turns
            // into 0 is treated the same way.
            if (StringUtil.StringToInt(visitClienyCount) == 0) {
                ((TextView) rootView.findViewById(R.id.tv_miniprogram_shop_title_2)).setText("--%");
            } else {
                // A rate containing a decimal point is reformatted to one decimal place, so
                // "12.34" shows as "12.3%", and "0.5" keeps its leading zero. A rate without a
                // point, such as "25", is shown as "25%".
                if (payRate.indexOf(".") > -1) {
                    ((TextView) rootView.findViewById(R.id.tv_miniprogram_shop_title_2)).setText(new DecimalFormat("######0.0").format(StringUtil.strToDouble(payRate)) + "%");
                } else {
                    ((TextView) rootView.findViewById(R.id.tv_miniprogram_shop_title_2)).setText(payRate + "%");
                }
            }
            ((TextView) rootView.findViewById(R.id.tv_miniprogram_shop_title_3)).setText(payClientCount + "人");

        }, error -> {
        }, json, "User/Dataindex/QueryOnlineVisitTotal");
    }

}
