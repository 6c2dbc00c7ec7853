/*
 * Builds the seller home screen and keeps it current: onCreateView inflates the layout, and
 * setupViews wires the top menu, the guide grid, the plan and quick menus, the store card, the
 * coupon badge, the customer-service card, the AI entry and the mobile-pay tip. onResume and
 * sendRequestToServer re-run the refresh steps, and AsyncRequestUtil callbacks write their results
 * straight into rootView. The tip banners form a chain: loadTopNews falls back to showAccountTip,
 * which picks the password tip or showDueTip, which in turn may call loadSmsTip. Per-user, per-day
 * SharedPreferences flags decide when scaleRunnable pulses the AI icon on handler. The ad banner
 * pages are rebuilt on each load, and autoScrollHandler advances them and repaints the indicator
 * dots.
 */
package com.welsavel.qsm.wise.seller.activity.main.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.adapter.InOutAmtViewPagerAdapter;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AnimationUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BreathingLight;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.ImageUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.app.core.views.ADViewPagerForScrollView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.h5.VueCommonActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.main.MainBaseFragment;
import com.obbedor.wise.seller.activity.main.MyStorePageActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.setting.ModPasswordActivity;
import com.obbedor.wise.seller.activity.setting.config.ConfigMainActivity;
import com.welsavel.qsm.wise.seller.adapter.QuickMenuListAdapter;
import com.obbedor.wise.seller.business.TenementBusiness;
import com.welsavel.qsm.wise.seller.h5.InputIPActivity;
import com.obbedor.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.views.MainBottomBarWithFragmentsCommonView;
import com.welsavel.qsm.wise.seller.views.PlanMenuItem;
import com.welsavel.qsm.wise.seller.views.SelfWebview;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class CommonHomeFragment extends MainBaseFragment implements View.OnClickListener {
    /**
     * Inflated layout root; every view lookup goes through it, so any method here needs
     * onCreateView to have run first, including the network callbacks that fill it in later.
     */
    private View rootView;
    /**
     * Taken from the host activity in setupViews; onResume and the overdue-query success handler
     * both refresh its account button, so it has to be set before either runs.
     */
    private MainBottomBarWithFragmentsCommonView bottomBar;//底部菜单
    /**
     * Raw text of the server's "Count" field, written by handleQueryGift and read by showDueTip
     * through StringUtil.strToDouble; showDueTip overwrites it with "0" for basic-version users,
     * so coupon wording stays hidden for them.
     */
    private String couponCount = "";//优惠券数量

    /**
     * Set once the user closes the SMS tip; showDueTip only calls loadSmsTip while this is false,
     * so a closed tip stays closed for the life of this fragment instance.
     */
    private boolean smsTipClosed = false;
    /**
     * Created by setupChatGpt on first use or when the icon view has been replaced; keeping it
     * stops every onResume from starting another one on the same icon.
     */
    private BreathingLight breathingLight = null;
    /**
     * Pending AI recommendation type; empty means none. Filled from today's stored preference,
     * from the recommendation reply, or with "9" when product-share data exists. onClick clears it
     * after copying it into the page parameters.
     */
    private String aiQueryType = "";
    /**
     * Looked up again on each setupChatGpt call; scaleRunnable and the click handler animate it
     * together with the text label.
     */
    private ImageView chatGptIcon = null;
    /**
     * 31 scale steps: sixteen values from 1.0 down to 0.85 in 0.01 steps, then fifteen values back
     * up to 1.0. scaleRunnable walks through them one tick at a time to give a shrink-and-grow
     * pulse. At 150 ms per tick, one full cycle takes 31 × 150 = 4650 ms.
     */
    private float[] scaleFactors = {1.0f, 0.99f, 0.98f, 0.97f, 0.96f, 0.95f, 0.94f, 0.93f, 0.92f, 0.91f, 0.90f, 0.89f, 0.88f, 0.87f, 0.86f, 0.85f, 0.86f, 0.87f, 0.88f, 0.89f, 0.90f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f};
    /**
     * Position in scaleFactors, shared by scaleRunnable and the AI click handler; the click
     * handler uses scaleIndex - 1 to pick the factor it scales back from.
     */
    private int scaleIndex = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment; runs scaleRunnable, which is
     * removed in onPause, onDestroy, setupChatGpt and the AI click so that only one pulse chain
     * runs at a time.
     */
    private Handler handler = new Handler();

    //广告轮播
    ImageView[] indicatorViews;
    /**
     * Index of the banner page now on screen; loadAdBanner resets it to 0 and autoScrollHandler
     * advances it.
     */
    int adIndex;
    /**
     * Banner pages, rebuilt from scratch on each loadAdBanner call, in this order: server ads
     * first, then the invitation page for paid users, then the cooperation page last.
     */
    List<View> adPages;
    /**
     * Started at most once per fragment instance because loadAdBanner only creates it while null,
     * so reloading the banner reuses the running thread.
     */
    private Thread adThread;
    ADViewPagerForScrollView adViewPager;

    //广告自动翻页，同步切换指示点
    Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 198 && adPages != null && adPages.size() > 1) {
                adIndex = (adIndex + 1) % adPages.size();
                if (adIndex + 1 > adPages.size()) {
                    return;
                }
                adViewPager.setCurrentItem(adIndex);
                // Indicators are repainted only for indices 0 to 4. The size checks keep the later
                // dots untouched when there are fewer pages.
                if (adIndex == 0) {
                    // When the pager wraps to the first page, the previous page may have been
                    // index 4, so dot 4 is cleared as well; this only happens when more than four
                    // pages exist, because indicatorViews has one slot per page.
                    if (adPages.size() > 4) {
                        indicatorViews[4].setImageResource(R.drawable.report_page_indicator);
                    }
                    indicatorViews[0].setImageResource(R.drawable.report_page_indicator_focused);
                    indicatorViews[1].setImageResource(R.drawable.report_page_indicator);
                    if (adPages.size() > 2) {
                        indicatorViews[2].setImageResource(R.drawable.report_page_indicator);
                    }
                    if (adPages.size() > 3) {
                        indicatorViews[3].setImageResource(R.drawable.report_page_indicator);
                    }
                } else if (1 == adIndex) {
                    indicatorViews[0].setImageResource(R.drawable.report_page_indicator);
                    indicatorViews[1].setImageResource(R.drawable.report_page_indicator_focused);
                    if (adPages.size() > 2) {
                        indicatorViews[2].setImageResource(R.drawable.report_page_indicator);
                    }
                    if (adPages.size() > 3) {
                        indicatorViews[3].setImageResource(R.drawable.report_page_indicator);
                    }
                } else if (2 == adIndex) {
                    indicatorViews[0].setImageResource(R.drawable.report_page_indicator);
                    indicatorViews[1].setImageResource(R.drawable.report_page_indicator);
                    indicatorViews[2].setImageResource(R.drawable.report_page_indicator_focused);
                    if (adPages.size() > 3) {
                        indicatorViews[3].setImageResource(R.drawable.report_page_indicator);
                    }
                } else if (3 == adIndex) {
                    indicatorViews[0].setImageResource(R.drawable.report_page_indicator);
                    indicatorViews[1].setImageResource(R.drawable.report_page_indicator);
                    indicatorViews[2].setImageResource(R.drawable.report_page_indicator);
                    indicatorViews[3].setImageResource(R.drawable.report_page_indicator_focused);
                } else if (4 == adIndex) {
                    indicatorViews[0].setImageResource(R.drawable.report_page_indicator);
                    indicatorViews[1].setImageResource(R.drawable.report_page_indicator);
                    indicatorViews[2].setImageResource(R.drawable.report_page_indicator);
                    indicatorViews[3].setImageResource(R.drawable.report_page_indicator);
                    indicatorViews[4].setImageResource(R.drawable.report_page_indicator_focused);
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        bottomBar.setManageAccountBottomButton();

        this.refreshData();

        this.setupMyStoreArea();

        this.loadTopNews();

        this.setupChatGpt();
    }

    @Override
    public void onPause() {
        // Removing the runnable stops it from reposting itself every 150 ms while the screen is
        // not visible; setupChatGpt on the next resume decides whether to post it again.
        super.onPause();
        handler.removeCallbacks(scaleRunnable);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void handleQueryClientOverdueOnSuccess(BusinessData resMsg) throws JSONException {
        // After the base class has processed the overdue-query reply, the account button is
        // redrawn so it reflects what the base class recorded.
        super.handleQueryClientOverdueOnSuccess(resMsg);

        bottomBar.setManageAccountBottomButton();
    }


    @Override
    public void onChangeToOnlineMode() {
        super.onChangeToOnlineMode();
    }

    @Override
    public void initTop() {
        this.getView();
    }

    @Override
    public void sendRequestToServer() {
        super.sendRequestToServer();

        this.refreshData();

        this.loadAdBanner();

        this.setupMyStoreArea();

        this.loadTopNews();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework attaches the returned view
        // itself; setupViews must come after this assignment, since all of its lookups go through
        // rootView.
        rootView = inflater.inflate(R.layout.common_home_fragment, container, false);
        setupViews();

        // Assigns the inherited selfWebView field, created with the shared BaseActivity context
        // rather than this fragment's own context.
        selfWebView = new SelfWebview(BaseActivity.baseContext);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pending pulse callbacks are cleared here too, so scaleRunnable cannot touch the views of
        // a destroyed fragment.
        super.onDestroy();
        handler.removeCallbacks(scaleRunnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 99 and 100 match the startActivityForResult calls in onClick for the
        // quick-menu and plan-menu managers. Only result code 1 (quick menu) or 2 (plan menu)
        // triggers a redraw; every result is still passed on to the superclass.
        switch (requestCode) {
            case 99:
                if (1 == resultCode) {
                    this.redrawMenu();//重绘菜单
                    LogUtil.w("HomeFragment", "已执行redrawMenu()");
                }
                break;
            case 100:
                if (2 == resultCode) {
                    this.setupPlanMenu();//重绘计划菜单
                    LogUtil.w("HomeFragment", "已执行redrawMenu()");
                }

                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void handleQueryGift(BusinessData resMsg) throws JSONException {
        // The count is only updated when the reply carries PARAM_DATA; otherwise couponCount keeps
        // its previous value. A present object with no "Count" field makes getString throw
        // JSONException to the caller.
        if (resMsg.getData().has(BusinessData.PARAM_DATA)) {
            JSONObject jo = resMsg.getData().getJSONObject(BusinessData.PARAM_DATA);
            couponCount = jo.getString("Count");//优惠券数量
        }
    }

    //region 查询优惠券数量
    public void handleQueryGiftOnSuccess(BusinessData resMsg) throws JSONException {
        // Reads "Data" without checking for it, so a reply without it throws JSONException to the
        // caller. The badge is shown with a slide-in animation only when the parsed count is above
        // zero and getIsDZChannelClient is false; otherwise it is hidden.
        JSONObject jo = resMsg.getData().getJSONObject("Data");
        if (StringUtil.strToInteger(jo.getString("Count")) > 0 && !UserLoginInfo.getInstances().getIsDZChannelClient()) {
            rootView.findViewById(R.id.ishas_gift).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ishas_gift).setAnimation(AnimationUtil.moveToViewLocation());
        } else rootView.findViewById(R.id.ishas_gift).setVisibility(View.GONE);
    }
    //endregion

    @Override
    public void onClick(View v) {
        // Handles every view registered with this listener, branching on the view id. Most
        // navigation branches check a menu permission first, show a toast and return when it is
        // missing; entries that create documents also stop on an expired cloud service (offering
        // renewal) or when LoginActivity.IsCanEditData is false.
        if (v.getId() == R.id.isshow_chatgpt_text) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1296");

            // Each click uses up one of today's two prompts. If the product-share prompt is
            // already read, or no product-share data exists today, the recommendation is marked
            // read; otherwise the product-share prompt is marked read. Keys combine the
            // lower-cased user id, a name and today's date string, so all these flags reset on a
            // new day.
            if (StringUtil.isStringNotEmpty(aiQueryType)) {
                if (BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_" + "AITodayProductShareRead" + "_" + DateUtil.getNowDateYMDStr(), false) || false == BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_" + "AITodayProductShareHasData" + "_" + DateUtil.getNowDateYMDStr(), false)) {
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_" + "AITodayRead" + "_" + DateUtil.getNowDateYMDStr(), true);
                } else {
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_" + "AITodayProductShareRead" + "_" + DateUtil.getNowDateYMDStr(), true);
                }

                // Clearing the stored type means the next setupChatGpt call that day reads an
                // empty value and does not pulse again for the same recommendation.
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_" + "AITodayQueryType" + "_" + DateUtil.getNowDateYMDStr(), "");
            }

            // The pulse stops before the page opens. If it was mid-cycle, the icon and label are
            // scaled from scaleFactors[scaleIndex - 1] back to 1.0 with fillAfter holding full
            // size; for example, scaleIndex 5 animates from 0.96 to 1.0.
            handler.removeCallbacks(scaleRunnable);
            if (scaleIndex != 0) {
                Animation animation = new ScaleAnimation(scaleFactors[scaleIndex - 1], 1.0f, scaleFactors[scaleIndex - 1], 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setFillAfter(true);
                chatGptIcon.startAnimation(animation);
                rootView.findViewById(R.id.isshow_chatgpt_text).startAnimation(animation);
            }

            // The type is copied and the field cleared before the page is built, so a second click
            // without a new recommendation opens the page without a Type parameter.
            String finalQueryType = aiQueryType;
            aiQueryType = "";
            try {
                String script = "";
                // With a type, the page parameters are {"Type":…, "PageType":1}; without one, only
                // {"PageType":1}. The Version query value comes from Random.nextInt, so it can be
                // negative and differs on every call.
                if (StringUtil.isStringNotEmpty(finalQueryType)) {
                    script = String.format(Locale.CHINA, "javascript:toPageParamByPath('%s?Version=%d','%s','%s')",
                            H5Path.ChatGPT_Index, new Random().nextInt(), H5Path.ChatGPT_Index, new JSONObject().put("Type", finalQueryType).put("PageType", 1).toString());
                } else {
                    script = String.format(Locale.CHINA, "javascript:toPageParamByPath('%s?Version=%d','%s','%s')",
                            H5Path.ChatGPT_Index, new Random().nextInt(), H5Path.ChatGPT_Index, new JSONObject().put("PageType", 1).toString());
                }

                LogUtil.d("CommonHomeFragment", "Url = " + script);
                // The assembled javascript call is passed to the inherited initDialogView; if a
                // JSON put throws, nothing is opened.
                this.initDialogView(script);
            } catch (JSONException e) {
                // 参数拼装失败时不打开页面
            }
        } else if (v.getId() == R.id.ll_main_no_deal_area) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB173");

            PageUtils.toDealIndex();
        } else if (v.getId() == R.id.btn_get_receive) {
            Intent intent = new Intent();
            intent.setClass(this.getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", "/basic/orderplus/promotion/message/index");
            intent.putExtra("BusiType", 43);
            this.getActivity().startActivity(intent);
        } else if (v.getId() == R.id.iv_demo_register_btn) {
            // Reached from the demo-account tip, whose button is only bound in showAccountTip when
            // BaseActivity.login_flag is set; logs out with every flag false and an empty message.
            BaseActivity.baseAct.logout(false, false, false, "", false);
        } else if (v.getId() == R.id.btn_manage_quick_menu_1 || v.getId() == R.id.tv_add_quick_menu) {
            Intent intent = new Intent();
            intent.setClass(this.getActivity(), CommonManageQuickMenuActivity.class);
            this.startActivityForResult(intent, 99);
        } else if (v.getId() == R.id.tv_add_plan || v.getId() == R.id.btn_manage_plan_1) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160114");

            Intent intent = new Intent();
            intent.setClass(this.getActivity(), CommonManagePlanMenuActivity.class);
            this.startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.tv_close_guide) {
            // Only the confirm button writes the per-user CLOSED_USER_GUIDE_NEW flag that
            // setupGuideArea checks on later loads; the cancel lambda is empty, so the guide stays
            // visible.
            BaseActivity.baseAct.confirm("友情提醒", "关闭后将不再展示，后续你可在「我的」-帮助中心-新手向导中查看更详细向导。", "确认关闭", "取消", (dialog, which) -> {
                BusiUtil.setSharedPreferencesValue(getContext(), APPConstants.CLOSED_USER_GUIDE_NEW + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
                this.rootView.findViewById(R.id.ll_guide_area).setVisibility(View.GONE);

                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB130");

            }, (dialog, which) -> {
            });
        } else if (v.getId() == R.id.ll_stock_count_report_inner_main) {
            Intent intent = new Intent();
            intent.setClass(this.getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", "/bill/querystock/list");
            this.getActivity().startActivity(intent);
        } else if (v.getId() == R.id.ll_main_client_analyse_report_area || v.getId() == R.id.btn_open_client_rfm) {
            Intent intent = new Intent();
            intent.setClass(this.getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", "/report/rfm/index");
            this.getActivity().startActivity(intent);
        } else if (v.getId() == R.id.ll_product_total_count_area) {
            Intent intent = new Intent();
            intent.setClass(this.getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", "/basic/product/list");
            this.getActivity().startActivity(intent);
        } else if (v.getId() == R.id.ll_product_many_count_area) {
            // The many-stock and short-stock cards open the same warning list, told apart only by
            // the "1" or "2" argument.
            PageUtils.toStockWarningList("1");
        } else if (v.getId() == R.id.ll_product_short_count_area) {
            PageUtils.toStockWarningList("2");
        } else if (v.getId() == R.id.tv_set_ip) {
            // The IP input screen only opens when the configured server address, lower-cased, does
            // not contain the hard-coded domain fragment; otherwise the tap does nothing.
            if (!APPConstants.HTTP_SERVER_IP.toLowerCase().contains(".sellercloud.example")) {
                startActivity(new Intent(this.getActivity(), InputIPActivity.class));
            }
        } else if (v.getId() == R.id.ll_main_my_store_area) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160140");

            Intent intent = new Intent(this.getContext(), MyStorePageActivity.class);
            this.getActivity().startActivity(intent);
        } else if (v.getId() == R.id.ll_main_top_sale_area) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160104");

            // Needs both view permission on the sale-trend menu and warehouse permission; the
            // router parameters tell the page it was opened from home and which date tab to select
            // by default.
            if (BusiUtil.getPermByMenuId(MenuId.saleTrendReportMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getUserHasWarehousePerm()) {
                Intent intent = new Intent(this.getContext(), H5WebActivity.class);
                intent.putExtra("routerPara", "{\"IsFromHome\": \"1\",\"BusiDateDefaultTab\": \"今日\"}");
                intent.putExtra("routerPath", H5Path.Sale_Trend_Report);
                intent.putExtra("IndexPath", H5Path.Sale_Trend_Report);
                this.getActivity().startActivity(intent);
            } else AndroidUtil.showToast("对不起，您没有该操作权限！");
        } else if (v.getId() == R.id.ll_order_profit_title) {
            // The three title rows open the same trend page on tabs 0, 1 and 2.
            PageUtils.toSaleTrend(0);
        } else if (v.getId() == R.id.ll_order_sale_title) {
            PageUtils.toSaleTrend(1);
        } else if (v.getId() == R.id.ll_order_online_sale_title) {
            PageUtils.toSaleTrend(2);
        } else if (v.getId() == R.id.guide_menu_main_1) {
            // The eight guide slots depend on the edition and match the labels set in
            // setupGuideArea. In the many-store edition each slot shows what the next lower slot
            // shows by default: slot 1 becomes shop management and slot 2 the product list, which
            // is slot 1 by default. The quick-sale edition uses its own set of entries.
            if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB114001");

                // Shop management is refused only when the user lacks view permission on both the
                // account menu and the init menu; either one is enough.
                if (!BusiUtil.getPermByMenuId(MenuId.accountMenuId, BusiUtil.PERM_VIEW) && !BusiUtil.getPermByMenuId(MenuId.initMenuId, BusiUtil.PERM_VIEW)) {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                    return;
                }

                PageUtils.toShopManage();
            } else {
                if (!BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                    return;
                }

                // The product-list entry logs a different page code depending on whether quick
                // sale is enabled, although it opens the same page.
                if (UserLoginInfo.getInstances().getIsOpenQuickSale())
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB122");
                else new CommonBusiness(BaseActivity.baseAct).savePageLog("MB114");

                Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", "/basic/product/list");
                BaseActivity.baseAct.startActivity(intent);
            }
        } else if (v.getId() == R.id.guide_menu_main_2) {
            if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
                if (!BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                    return;
                }

                if (UserLoginInfo.getInstances().getIsOpenQuickSale())
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB122");
                else new CommonBusiness(BaseActivity.baseAct).savePageLog("MB114");

                Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", "/basic/product/list");
                BaseActivity.baseAct.startActivity(intent);
            } else {
                if (UserLoginInfo.getInstances().getIsOpenQuickSale()) {
                    // The order of the checks sets which message wins: missing client add/edit
                    // permission first, then the cloud-expiry dialog, then the read-only toast. An
                    // expired cloud service therefore shows the renewal dialog even when editing
                    // is also disabled.
                    if (!BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_ADD_EDIT)) {
                        AndroidUtil.showToast("对不起，您没有该操作权限！");
                        return;
                    }

                    if (UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()) {
                        // The message embeds the cloud-service end date; "去续费" opens the purchase
                        // page, the other button does nothing, and the return that follows blocks
                        // navigation either way.
                        String message = String.format("你的云服务已于%s到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。", UserLoginInfo.getInstances().getCloudServerEndDate());
                        BaseActivity.baseAct.confirm("友情提醒", message, "去续费", "知道了", (dialog, which) -> {
                            PageUtils.toBuyCloudServer();
                        }, (dialog, which) -> {
                        });

                        return;
                    }

                    // LoginActivity.IsCanEditData is a shared static flag; when it is false, the
                    // balance_sob_no_edit string is shown instead of opening the form.
                    if (!LoginActivity.IsCanEditData) {
                        AndroidUtil.showToast(BaseActivity.baseContext.getString(R.string.balance_sob_no_edit));

                        return;
                    }

                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB123");

                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/basic/client/add");
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    if (!BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)) {
                        AndroidUtil.showToast("对不起，您没有该操作权限！");
                        return;
                    }

                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB115");

                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/bill/buy/list");
                    BaseActivity.baseAct.startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.guide_menu_main_3) {
            if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
                if (!BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)) {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                    return;
                }

                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB115");

                Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", "/bill/buy/list");
                BaseActivity.baseAct.startActivity(intent);
            } else {
                if (UserLoginInfo.getInstances().getIsOpenQuickSale()) {
                    // Adding a vehicle is gated on the admin flag rather than on a menu
                    // permission.
                    if (!UserLoginInfo.getInstances().getIsAdmin()) {
                        AndroidUtil.showToast("对不起，您没有该操作权限！");
                        return;
                    }

                    if (UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()) {
                        String message = String.format("你的云服务已于%s到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。", UserLoginInfo.getInstances().getCloudServerEndDate());
                        BaseActivity.baseAct.confirm("友情提醒", message, "去续费", "知道了", (dialog, which) -> {
                            PageUtils.toBuyCloudServer();
                        }, (dialog, which) -> {
                        });

                        return;
                    }

                    if (!LoginActivity.IsCanEditData) {
                        AndroidUtil.showToast(BaseActivity.baseContext.getString(R.string.balance_sob_no_edit));

                        return;
                    }

                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB124");

                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.Car_Warehouse_Add);
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    if (!BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
                        AndroidUtil.showToast("对不起，您没有该操作权限！");
                        return;
                    }

                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB116");

                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/bill/sale/list");
                    BaseActivity.baseAct.startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.guide_menu_main_4) {
            if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
                if (!BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                    return;
                }

                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB116");

                Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", "/bill/sale/list");
                BaseActivity.baseAct.startActivity(intent);
            } else {
                if (UserLoginInfo.getInstances().getIsOpenQuickSale()) {
                    if (!BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)) {
                        AndroidUtil.showToast("对不起，您没有该操作权限！");
                        return;
                    }

                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB125");

                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/bill/buy/list");
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    if (!BusiUtil.getPermByMenuId(MenuId.querystockcountMenuId, BusiUtil.PERM_VIEW)) {
                        AndroidUtil.showToast("对不起，您没有该操作权限！");
                        return;
                    }

                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB117");

                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/bill/querystock/list");
                    BaseActivity.baseAct.startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.guide_menu_main_5) {
            if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
                if (!BusiUtil.getPermByMenuId(MenuId.querystockcountMenuId, BusiUtil.PERM_VIEW)) {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                    return;
                }

                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB117");

                Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", "/bill/querystock/list");
                BaseActivity.baseAct.startActivity(intent);
            } else {
                if (UserLoginInfo.getInstances().getIsOpenQuickSale()) {
                    // Transfers need PERM_ADD on the transfer menu, a stricter check than the
                    // PERM_VIEW checks used by the list entries.
                    if (!BusiUtil.getPermByMenuId(MenuId.transferMenuId, BusiUtil.PERM_ADD)) {
                        AndroidUtil.showToast("对不起，您没有该操作权限！");
                        return;
                    }

                    if (UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()) {
                        String message = String.format("你的云服务已于%s到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。", UserLoginInfo.getInstances().getCloudServerEndDate());
                        BaseActivity.baseAct.confirm("友情提醒", message, "去续费", "知道了", (dialog, which) -> {
                            PageUtils.toBuyCloudServer();
                        }, (dialog, which) -> {
                        });

                        return;
                    }

                    if (!LoginActivity.IsCanEditData) {
                        AndroidUtil.showToast(BaseActivity.baseContext.getString(R.string.balance_sob_no_edit));

                        return;
                    }

                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB126");

                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.Transfer_Add);
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    if (!BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)) {
                        AndroidUtil.showToast("对不起，您没有该操作权限！");
                        return;
                    }

                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB118");

                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/basic/clientreceive/list");
                    BaseActivity.baseAct.startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.guide_menu_main_6) {
            if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
                if (!BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)) {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                    return;
                }

                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB118");

                Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", "/basic/clientreceive/list");
                BaseActivity.baseAct.startActivity(intent);
            } else {
                if (UserLoginInfo.getInstances().getIsOpenQuickSale()) {
                    if (!BusiUtil.getPermByMenuId(MenuId.clientVisitMenuId, BusiUtil.PERM_VIEW)) {
                        AndroidUtil.showToast("对不起，您没有该操作权限！");
                        return;
                    }

                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB127");

                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.Client_Visit_List);
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    if (!BusiUtil.getPermByMenuId(MenuId.busiReportMenuId, BusiUtil.PERM_VIEW)) {
                        AndroidUtil.showToast("对不起，您没有该操作权限！");
                        return;
                    }

                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB119");

                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.BUSI_REPORT_Index);
                    BaseActivity.baseAct.startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.guide_menu_main_7) {
            if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
                if (!BusiUtil.getPermByMenuId(MenuId.busiReportMenuId, BusiUtil.PERM_VIEW)) {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                    return;
                }

                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB119");

                Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", H5Path.BUSI_REPORT_Index);

                BaseActivity.baseAct.startActivity(intent);
            } else {
                if (UserLoginInfo.getInstances().getIsOpenQuickSale()) {
                    if (!BusiUtil.getPermByMenuId(MenuId.moneyClearMenuId, BusiUtil.PERM_VIEW)) {
                        AndroidUtil.showToast("对不起，您没有该操作权限！");
                        return;
                    }

                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB128");

                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.Money_Clear);
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    // In the default edition slot 7 is shop management and needs the admin flag,
                    // unlike the many-store slot 1, which accepts account or init view permission.
                    if (!UserLoginInfo.getInstances().getIsAdmin()) {
                        AndroidUtil.showToast("对不起，您没有该操作权限！");
                        return;
                    }

                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB120");
                    PageUtils.toShopManage();
                }
            }
        } else if (v.getId() == R.id.guide_menu_main_8) {
            // Slot 8 does not look at the many-store flag; quick sale alone chooses between the
            // user list and ConfigMainActivity, and both require the admin flag.
            if (UserLoginInfo.getInstances().getIsOpenQuickSale()) {
                if (!UserLoginInfo.getInstances().getIsAdmin()) {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                    return;
                }

                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB129");

                Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", "/basic/user/list");
                startActivity(intent);
            } else {
                if (!UserLoginInfo.getInstances().getIsAdmin()) {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                    return;
                }

                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB121");

                Intent intent = new Intent(BaseActivity.baseContext, ConfigMainActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.main_top_menu_1) {
            // The contact id is upper-cased and compared with three hard-coded ids; a match goes
            // straight to PageUtils.toTestH5 and skips the expiry and edit checks below.
            if ("39F134DA-6B4A-43FE-B1FE-AFF080DB8A35".equals(UserLoginInfo.getInstances().getContactId().toUpperCase())
                    || "A1C5C233-2C30-4FBB-AFC8-410F5BDD820C".equals(UserLoginInfo.getInstances().getContactId().toUpperCase())
                    || "0D5DFAA4-1A1B-4FDD-8C9A-74FE3A7668E5".equals(UserLoginInfo.getInstances().getContactId().toUpperCase())) {
                PageUtils.toTestH5();
                return;
            }

            // Top menus 1 and 2 create documents, so both stop on an expired cloud service and on
            // read-only data before logging and navigating; menus 3 and 4 below have no such
            // checks.
            if (UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()) {
                String message = String.format("你的云服务已于%s到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。", UserLoginInfo.getInstances().getCloudServerEndDate());
                BaseActivity.baseAct.confirm("友情提醒", message, "去续费", "知道了", (dialog, which) -> {
                    PageUtils.toBuyCloudServer();
                }, (dialog, which) -> {
                });

                return;
            }

            if (!LoginActivity.IsCanEditData) {
                AndroidUtil.showToast(BaseActivity.baseContext.getString(R.string.balance_sob_no_edit));

                return;
            }

            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB140");

            PageUtils.toSaleAdd();
        } else if (v.getId() == R.id.main_top_menu_2) {
            if (UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()) {
                String message = String.format("你的云服务已于%s到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。", UserLoginInfo.getInstances().getCloudServerEndDate());
                BaseActivity.baseAct.confirm("友情提醒", message, "去续费", "知道了", (dialog, which) -> {
                    PageUtils.toBuyCloudServer();
                }, (dialog, which) -> {
                });

                return;
            }

            if (!LoginActivity.IsCanEditData) {
                AndroidUtil.showToast(BaseActivity.baseContext.getString(R.string.balance_sob_no_edit));

                return;
            }

            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB141");

            PageUtils.toBuyAdd();
        } else if (v.getId() == R.id.main_top_menu_3) {
            // Product list and stock count open without any permission or expiry check in this
            // handler.
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB142");

            PageUtils.toProductList();
        } else if (v.getId() == R.id.main_top_menu_4) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB143");

            PageUtils.toStockCount();
        }
    }

    /**
     * Called once from onCreateView. The host is cast to MainWithFragmentsCommonActivity, so this
     * fragment must be hosted by that activity. The getTopBarView result is not kept. The steps
     * only bind views and start requests; their callbacks fill areas in later.
     */
    private void setupViews() {
        ((MainWithFragmentsCommonActivity) getActivity()).getTopBarView();
        bottomBar = ((MainWithFragmentsCommonActivity) getActivity()).getBottomBarView();

        this.bindTopMenuListeners();

        //设置今日新闻
        this.loadTopNews();

        //设置功能指引
        this.setupGuideArea();

        //设置计划菜单
        this.setupPlanMenu();

        //设置我的网店区域，按条件展示或隐藏
        this.setupMyStoreArea();

        //设置快捷菜单
        this.setupQuickMenu();

        //管理优惠券
        rootView.findViewById(R.id.ishas_gift).setOnClickListener(v -> {
            // Tapping the coupon badge stops its slide-in animation, stores the click time per
            // user under LastClick_Coupon_Date_Key, and hides the badge before opening the coupon
            // list.
            rootView.findViewById(R.id.ishas_gift).setAnimation(null);

            BusiUtil.setSharedPreferencesValue(this.getActivity(), APPConstants.LastClick_Coupon_Date_Key + UserLoginInfo.getInstances().getUserId().toLowerCase(), DateUtil.formatDateTime(new Date()));

            Intent intent = new Intent(this.getActivity(), H5WebActivity.class);
            intent.putExtra("IndexPath", H5Path.Coupon_List);
            rootView.findViewById(R.id.ishas_gift).setVisibility(View.GONE);
            this.startActivity(intent);
        });

        //客服信息
        this.loadCustomerService();

        //ai智能指导人
        this.setupChatGpt();

        //移动支付未使用提醒
        this.loadMobilePayTip();
    }

    //region 展示客服相关
    private void showCustomerService() {
        ((TextView) rootView.findViewById(R.id.tv_kf_name)).setText(BaseActivity.kf_name);
        // Filled from the static BaseActivity kf_* fields, so data fetched once is reused by later
        // fragment instances without another request.
        AsyncImageLoader.loadImageByPicassoForLogo(BaseActivity.baseContext, ((ImageView) rootView.findViewById(R.id.kf_logo)), BaseActivity.kf_photo, AndroidUtil.getDefaultIcon());
        rootView.findViewById(R.id.iv_service_tel).setOnClickListener(v -> {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160143");

            // From API 23 on, calling needs a runtime grant; checkSelfPermission returns 0
            // (PERMISSION_GRANTED) when granted. Otherwise the request goes out with code 4
            // through CallPhonePermissionListener and this click ends without dialing.
            if (Build.VERSION.SDK_INT >= 23) {
                if (BaseActivity.baseAct.checkSelfPermission("android.permission.CALL_PHONE") != 0) {
                    PermissionUtils.requestPermissions(BaseActivity.baseContext, new CallPhonePermissionListener(this), 4);//请求授权
                    return;
                }
            }

            // ACTION_CALL places the call directly instead of only opening the dialer, which is
            // why the permission check above is needed.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + BaseActivity.kf_tel)));
        });

        rootView.findViewById(R.id.ll_kf).setOnClickListener(v -> {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160144");

            // Paid users get the stored mini-program link; everyone else goes to online ask.
            if (UserLoginInfo.getInstances().getIsPay()) {
                PageUtils.openMiniProgram(BaseActivity.kf_gzh_link);
            } else PageUtils.toOnlineAsk();
        });

        rootView.findViewById(R.id.ll_kf).setVisibility(View.VISIBLE);
    }

    private void loadCustomerService() {
        // A non-empty cached kf_name means the staff info was already fetched, so the card is
        // drawn from the statics and no request is made.
        if (StringUtil.isStringNotEmpty(BaseActivity.kf_name)) {
            this.showCustomerService();
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("IsPay", UserLoginInfo.getInstances().getIsPay() ? 1 : 0);
            json.put("ContactId", UserLoginInfo.getInstances().getContactId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(jsonObject -> {
            // A reply with a missing or empty Data leaves the statics and the card untouched, so
            // the service card keeps whatever visibility the layout gives it.
            if (!jsonObject.has("Data") || !StringUtil.isStringNotEmpty(jsonObject.getString("Data")))
                return;

            JSONObject data = jsonObject.getJSONObject("Data");
            BaseActivity.kf_name = data.getString("NickName");
            BaseActivity.kf_gzh_link = data.getString("WeCharCSLink");
            BaseActivity.kf_photo = data.getString("UserLogo");
            BaseActivity.kf_tel = data.getString("JopNumber");
            BaseActivity.kf_is_add = "1".equals(data.getString("IsAddWechat"));
            // DiffDays is optional; when absent, kf_diffdays keeps its earlier value.
            if (data.has("DiffDays")) BaseActivity.kf_diffdays = data.getInt("DiffDays");

            CommonHomeFragment.this.showCustomerService();
        }, error -> {
        }, json, "Pm/PMStaff/GetStaffInfoByContactId");
    }
    //endregion

    private void refreshData() {
    }

    /**
     * 设置ai指导人入口，按当天的查询和阅读状态决定是否播放提示动画
     */
    private void setupChatGpt() {
        // setupChatGpt runs on every resume, so pending pulses are cleared first; without this,
        // each call could add another self-reposting chain and the icon would step faster.
        handler.removeCallbacks(scaleRunnable);
        ImageView lastIcon = chatGptIcon;
        chatGptIcon = (ImageView) rootView.findViewById(R.id.isshow_chatgpt);
        if (BaseActivity.mainPageIsShowChatGPT) {
            rootView.findViewById(R.id.rl_ai_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.isshow_chatgpt_text).setOnClickListener(this);
            // A new BreathingLight is made only the first time or when the looked-up icon is a
            // different view instance than before, as after the view is recreated.
            if (breathingLight == null || lastIcon != chatGptIcon) {
                breathingLight = new BreathingLight(chatGptIcon);
                breathingLight.start();
            }

            // Today's stored recommendation type, or the empty default; it is overwritten below if
            // a new one arrives.
            aiQueryType = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_" + "AITodayQueryType" + "_" + DateUtil.getNowDateYMDStr());

            // Decision ladder: if the recommendation has not been requested today, ask the server;
            // if it has and is unread with a type present, pulse; otherwise fall through to the
            // product-share check, which is also requested at most once a day.
            if (!BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_" + "AITodayQuery" + "_" + DateUtil.getNowDateYMDStr(), false)) {
                JSONObject json = new JSONObject();
                AsyncRequestUtil.getInstance().request(data -> {
                    if (data.has("Data") && StringUtil.isStringNotEmpty(data.getString("Data"))) {
                        // Data is read as an int and kept as text, so a reply of 3 becomes "3"; it
                        // is saved under today's key so later calls that day can pulse without
                        // asking again.
                        aiQueryType = data.getInt("Data") + "";

                        BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_" + "AITodayQueryType" + "_" + DateUtil.getNowDateYMDStr(), aiQueryType);
                        handler.post(scaleRunnable);
                    } else setupChatGpt();

                    // Written after either outcome of a successful reply; the error callback is
                    // empty, so a failed request leaves the flag unset and the next call asks
                    // again.
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_" + "AITodayQuery" + "_" + DateUtil.getNowDateYMDStr(), true);
                }, error -> {

                }, json, "User//Report/GetRecommendType");
            } else {
                if (!BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_" + "AITodayRead" + "_" + DateUtil.getNowDateYMDStr(), false) && StringUtil.isStringNotEmpty(aiQueryType)) {
                    handler.post(scaleRunnable);
                } else {
                    if (!BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_" + "AITodayProductShareQuery" + "_" + DateUtil.getNowDateYMDStr(), false)) {
                        JSONObject queryJson = new JSONObject();
                        try {
                            queryJson.put("IsReturnProductInfo", 0);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                        // The reply's IsExists value of 1 means share data exists: the type
                        // becomes "9" and the pulse starts. Both the queried flag and the has-data
                        // flag are stored for today, so later calls use the else-if branch instead
                        // of requesting again.
                        AsyncRequestUtil.getInstance().request(data -> {
                            if (data.has("Data") && StringUtil.isStringNotEmpty(data.getString("Data"))) {
                                JSONObject json = data.getJSONObject("Data");
                                int isExists = json.getInt("IsExists");

                                if (1 == isExists) {
                                    aiQueryType = "9";
                                    handler.post(scaleRunnable);
                                }

                                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_" + "AITodayProductShareQuery" + "_" + DateUtil.getNowDateYMDStr(), true);

                                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_" + "AITodayProductShareHasData" + "_" + DateUtil.getNowDateYMDStr(), 1 == isExists);
                            }
                        }, error -> {

                        }, queryJson, "User//Product/GetStoreTafficProduct");
                    } else if (!BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_" + "AITodayProductShareRead" + "_" + DateUtil.getNowDateYMDStr(), false)) {
                        // Already queried today and not yet read: the stored has-data flag alone
                        // decides whether to set type "9" and pulse.
                        if (BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_" + "AITodayProductShareHasData" + "_" + DateUtil.getNowDateYMDStr(), false)) {
                            aiQueryType = "9";
                            handler.post(scaleRunnable);
                        }
                    }
                }
            }
        } else {
            // With the AI entry turned off, the area is hidden and no listener or pulse is set;
            // the removeCallbacks at the top has already stopped any running pulse.
            rootView.findViewById(R.id.rl_ai_area).setVisibility(View.GONE);
        }
    }

    private Runnable scaleRunnable = new Runnable() {
        @Override
        public void run() {
            // 更新缩放因子
            scaleIndex = (scaleIndex + 1) % scaleFactors.length;

            if (scaleIndex != 0) {
                // 创建缩放动画
                Animation animation = new ScaleAnimation(
                        scaleFactors[scaleIndex - 1], // 上一次的 X 方向的缩放因子
                        scaleFactors[scaleIndex], // 当前的 X 方向的缩放因子
                        scaleFactors[scaleIndex - 1], // 上一次的 Y 方向的缩放因子
                        scaleFactors[scaleIndex], // 当前的 Y 方向的缩放因子
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                );

                // No duration is set, so each step applies at once, and the 150 ms repost spacing
                // sets the pace; fillAfter keeps the new size until the next step.
                animation.setFillAfter(true);
                // 启动缩放动画
                chatGptIcon.startAnimation(animation);
                // The same Animation object is started on the label, so icon and label scale
                // together.
                rootView.findViewById(R.id.isshow_chatgpt_text).startAnimation(animation);
            }

            // 每隔一定时间更新一次
            handler.postDelayed(this, 150); // 更新间隔可以根据需要调整
        }
    };

    /**
     * 移动支付未使用提醒
     */
    private void loadMobilePayTip() {
        try {
            // Only users for whom getIsOpenBFPay is true are asked; the JSONException catch covers
            // the ContactId put used to build the request.
            if (UserLoginInfo.getInstances().getIsOpenBFPay()) {
                AsyncRequestUtil.getInstance().request(jsonObject -> {
                    if (!jsonObject.has("Data") || !StringUtil.isStringNotEmpty(jsonObject.getString("Data"))) return;

                    JSONObject data = jsonObject.getJSONObject("Data");
                    int days = 0;
                    if (data.has("PayDays") && StringUtil.isStringNotEmpty(data.getString("PayDays"))) {
                        // A missing or empty PayDays leaves days at 0, which matches neither rule
                        // below, so no tip is shown.
                        days = data.getInt("PayDays");
                    }

                    //30天未使用支付 60天未使用支付
                    if (30 == days || 60 == days) {
                        ((TextView) rootView.findViewById(R.id.tv_mobilepay_tip1)).setText("您已有" + days + "天未使用移动支付。");
                        ((TextView) rootView.findViewById(R.id.tv_mobilepay_tip2)).setText("超过90天未使用账户将被冻结。");
                        rootView.findViewById(R.id.rl_mobilepay_tip).setVisibility(View.VISIBLE);
                    } else if (days >= 83 && days <= 89) {//90天未使用即被冻结
                        ((TextView) rootView.findViewById(R.id.tv_mobilepay_tip1)).setText("您的移动支付账户将于" + (90 - days) + "天后冻结。");
                        ((TextView) rootView.findViewById(R.id.tv_mobilepay_tip2)).setText("请尽快完成一笔交易。");
                        rootView.findViewById(R.id.rl_mobilepay_tip).setVisibility(View.VISIBLE);
                    }

                    // The close button is bound whenever Data was present, even when neither rule
                    // showed the tip.
                    rootView.findViewById(R.id.ib_mobilepay_tip_close).setOnClickListener(v -> {
                        rootView.findViewById(R.id.rl_mobilepay_tip).setVisibility(View.GONE);
                    });
                }, error -> {
                }, new JSONObject().put("ContactId", UserLoginInfo.getInstances().getContactId()), "Pay/PayOrderTrade/QueryLastPayDays");
            }
        } catch (JSONException e) {
            // 参数拼装失败时不提醒
        }
    }

    private void loadSmsTip() {
        // Called only from showDueTip, for admins, when no due tip was shown and the SMS tip has
        // not been closed. Data is read without a presence check, and the tip only appears for
        // AuditState "2".
        JSONObject json = new JSONObject();

        AsyncRequestUtil.getInstance().request(resMsg -> {
            JSONObject result = resMsg.getJSONObject("Data");

            String auditState = result.getString("AuditState");
            if ("2".equals(auditState)) {
                // Closing sets smsTipClosed, so later showDueTip calls skip this request; tapping
                // the tip body opens the message list instead.
                rootView.findViewById(R.id.ib_sms_tip_close).setOnClickListener(v -> {
                    smsTipClosed = true;
                    rootView.findViewById(R.id.rl_sms_tip).setVisibility(View.GONE);
                });
                rootView.findViewById(R.id.rl_sms_tip).setOnClickListener(v -> PageUtils.toMessageList());

                rootView.findViewById(R.id.rl_sms_tip).setVisibility(View.VISIBLE);
            }
        }, error -> {
        }, json, "User//MarketSms/GetSmsInfo");
    }

    //region 设置功能指引
    private void setupGuideArea() {
        // The per-user closed flag hides the guide for good. Otherwise all eight slots are bound,
        // and the labels and icons are set for the edition. Many-store is checked before quick
        // sale, so it wins when both flags are set. The basic version only renames slot 7, and the
        // arrow strip is shown only for the first two branches.
        if (BusiUtil.getSharedPreferencesValue(this.getContext(), APPConstants.CLOSED_USER_GUIDE_NEW + UserLoginInfo.getInstances().getUserId().toLowerCase(), false)) {
            rootView.findViewById(R.id.ll_guide_area).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.tv_close_guide).setOnClickListener(this);
            rootView.findViewById(R.id.guide_menu_main_1).setOnClickListener(this);
            rootView.findViewById(R.id.guide_menu_main_2).setOnClickListener(this);
            rootView.findViewById(R.id.guide_menu_main_3).setOnClickListener(this);
            rootView.findViewById(R.id.guide_menu_main_4).setOnClickListener(this);
            rootView.findViewById(R.id.guide_menu_main_5).setOnClickListener(this);
            rootView.findViewById(R.id.guide_menu_main_6).setOnClickListener(this);
            rootView.findViewById(R.id.guide_menu_main_7).setOnClickListener(this);
            rootView.findViewById(R.id.guide_menu_main_8).setOnClickListener(this);

            if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
                rootView.findViewById(R.id.ll_five_arraw_area).setVisibility(View.VISIBLE);

                //店铺管理
                ((ImageView) rootView.findViewById(R.id.guide_menu_icon_1)).setImageResource(R.drawable.common_icon_140999);
                ((TextView) rootView.findViewById(R.id.guide_menu_title_1)).setText("店铺管理");
                //录商品
                ((ImageView) rootView.findViewById(R.id.guide_menu_icon_2)).setImageResource(R.drawable.common_icon_501);
                ((TextView) rootView.findViewById(R.id.guide_menu_title_2)).setText("录商品");
                //进货
                ((ImageView) rootView.findViewById(R.id.guide_menu_icon_3)).setImageResource(R.drawable.common_icon_103);
                ((TextView) rootView.findViewById(R.id.guide_menu_title_3)).setText("进货");
                //销售
                ((ImageView) rootView.findViewById(R.id.guide_menu_icon_4)).setImageResource(R.drawable.common_icon_101);
                ((TextView) rootView.findViewById(R.id.guide_menu_title_4)).setText("销售");
                //查库存
                ((ImageView) rootView.findViewById(R.id.guide_menu_icon_5)).setImageResource(R.drawable.common_icon_109);
                ((TextView) rootView.findViewById(R.id.guide_menu_title_5)).setText("查库存");
                //查欠款
                ((ImageView) rootView.findViewById(R.id.guide_menu_icon_6)).setImageResource(R.drawable.common_icon_203);
                ((TextView) rootView.findViewById(R.id.guide_menu_title_6)).setText("查欠款");
                //看报表
                ((ImageView) rootView.findViewById(R.id.guide_menu_icon_7)).setImageResource(R.drawable.common_icon_130101);
                ((TextView) rootView.findViewById(R.id.guide_menu_title_7)).setText("看报表");
                //设置
                ((ImageView) rootView.findViewById(R.id.guide_menu_icon_8)).setImageResource(R.drawable.household_set_icon);
                ((TextView) rootView.findViewById(R.id.guide_menu_title_8)).setText("功能设置");
            } else if (UserLoginInfo.getInstances().getIsOpenQuickSale()) {
                rootView.findViewById(R.id.ll_five_arraw_area).setVisibility(View.VISIBLE);
                //客户
                ((ImageView) rootView.findViewById(R.id.guide_menu_icon_2)).setImageResource(R.drawable.common_icon_301);
                ((TextView) rootView.findViewById(R.id.guide_menu_title_2)).setText("录客户");
                //录车
                ((ImageView) rootView.findViewById(R.id.guide_menu_icon_3)).setImageResource(R.drawable.common_icon_515);
                ((TextView) rootView.findViewById(R.id.guide_menu_title_3)).setText("录车辆");

                //进货
                ((ImageView) rootView.findViewById(R.id.guide_menu_icon_4)).setImageResource(R.drawable.common_icon_103);
                ((TextView) rootView.findViewById(R.id.guide_menu_title_4)).setText("进货");
                //调货
                ((ImageView) rootView.findViewById(R.id.guide_menu_icon_5)).setImageResource(R.drawable.common_icon_106);
                ((TextView) rootView.findViewById(R.id.guide_menu_title_5)).setText("调货装车");
                //拜访
                ((ImageView) rootView.findViewById(R.id.guide_menu_icon_6)).setImageResource(R.drawable.common_icon_100701);
                ((TextView) rootView.findViewById(R.id.guide_menu_title_6)).setText("拜访开单");
                //钱货日清
                ((ImageView) rootView.findViewById(R.id.guide_menu_icon_7)).setImageResource(R.drawable.common_icon_130701);
                ((TextView) rootView.findViewById(R.id.guide_menu_title_7)).setText("钱货日清");
                //员工
                ((ImageView) rootView.findViewById(R.id.guide_menu_icon_8)).setImageResource(R.drawable.common_icon_510);
                ((TextView) rootView.findViewById(R.id.guide_menu_title_8)).setText("员工管理");
            } else if (UserLoginInfo.getInstances().getIsBasicVersion()) {
                //员工
                ((TextView) rootView.findViewById(R.id.guide_menu_title_7)).setText("员工");
            }

            rootView.findViewById(R.id.ll_guide_area).setVisibility(View.VISIBLE);
        }
    }
    //endregion

    //region 加载快捷菜单内容
    private JSONArray queryQuickMenu() {
        // Seeds default quick-menu rows on first use, then reads the user's rows. The first-use
        // flag is only cleared inside the admin branch, so for other users the check repeats on
        // every call and seeds nothing.
        String userId = UserLoginInfo.getInstances().getUserId();

        if (BusiUtil.getSharedPreferencesValue(this.getActivity(), "IsFirstUse_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), true)) {
            List<String> list = new LinkedList<>();

            if (UserLoginInfo.getInstances().getIsAdmin()) {
                if (BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
                    // Each seeded row's UpdateDate is set further in the past: 10, 20, 30 up to 70
                    // seconds before now. The query below sorts by datetime(updateDate)
                    // descending, so the rows list in insertion order, sale first; for example,
                    // the product row gets now − 40 s.
                    list.add("insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('"
                            + UUID.randomUUID().toString() + "','" + userId + "','100101','"
                            + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), -10), 18).replace(" ", "T") + "'"
                            + ")");
                }
                if (BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)) {
                    list.add("insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('"
                            + UUID.randomUUID().toString() + "','" + userId + "','100201','"
                            + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), -20), 18).replace(" ", "T") + "'"
                            + ")");
                }

                if (BusiUtil.getPermByMenuId(MenuId.querystockcountMenuId, BusiUtil.PERM_VIEW)) {
                    list.add("insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('"
                            + UUID.randomUUID().toString() + "','" + userId + "','100305','"
                            + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), -20 - 10), 18).replace(" ", "T") + "'"
                            + ")");
                }

                if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
                    list.add("insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('"
                            + UUID.randomUUID().toString() + "','" + userId + "','140101','"
                            + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), -20 - 10 - 10), 18).replace(" ", "T") + "'"
                            + ")");
                }

                if (BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_VIEW)) {
                    list.add("insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('"
                            + UUID.randomUUID().toString() + "','" + userId + "','120101','"
                            + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), -20 - 10 - 10 - 10), 18).replace(" ", "T") + "'"
                            + ")");
                }

                if (BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)) {
                    list.add("insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('"
                            + UUID.randomUUID().toString() + "','" + userId + "','110201','"
                            + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), -20 - 10 - 10 - 10 - 10), 18).replace(" ", "T") + "'"
                            + ")");
                }

                if (BusiUtil.getPermByMenuId(MenuId.incomeAndPayMenuId, BusiUtil.PERM_VIEW)) {
                    list.add("insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('"
                            + UUID.randomUUID().toString() + "','" + userId + "','110101','"
                            + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), -20 - 10 - 10 - 10 - 10 - 10), 18).replace(" ", "T") + "'"
                            + ")");
                }

                // This menu row is added for every admin without a permission check, and
                // renderQuickMenu also keeps 160888 regardless of permission.
                list.add("insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('"
                        + UUID.randomUUID().toString() + "','" + userId + "','160888','"
                        + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), -20 - 10 - 10 - 10 - 10 - 10 - 10), 18).replace(" ", "T") + "'"
                        + ")");

                // The flag is cleared before the inserts run, so a failed insert is only logged
                // and is not retried on later calls.
                BusiUtil.setSharedPreferencesValue(this.getActivity(), "IsFirstUse_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), false);

                try {
                    LoginUserDBHelper.exeSQLList(list);
                } catch (Exception ex) {
                    ex.printStackTrace();

                    LogUtil.e("HomeFragment", "queryQuickMenuData异常" + ex.toString());
                }
            }
        }

        // The left join lets rows with no matching local_menu entry through, but MenuName <> '' is
        // NULL for them in SQLite, so those rows and rows with an empty name are dropped. User ids
        // are compared case-insensitively, newest first.
        String sql = "select a.id as Id,b.menuName as MenuName,a.MenuId as MenuId,b.menuIcon as MenuIcon,"
                + "b.menuDetail as MenuDetail,b.ListAct as ListAct,b.NewAct as NewAct,"
                + "b.CanAdd as CanAdd,b.MenuType as MenuType,a.updateDate,datetime(a.updateDate) updateDate1"
                + " from local_user_quickmenu a left join local_menu b on a.menuId = b.menuId where lower(a.userid)=lower('"
                + userId + "') and MenuName <> '' order by datetime(a.updateDate) desc";

        JSONArray rs = null;
        try {
            rs = LoginUserDBHelper.queryJSONArray(sql, null);

            LogUtil.d("QuickMenuItem", "已选菜单：" + rs.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Null when the query threw JSONException; renderQuickMenu then fails inside its catch-all
        // and leaves the area as it was.
        return rs;
    }
    //endregion

    private void loadTopNews() {
        // Starts the tip chain. With at least one news item, only the first is shown and the SMS
        // tip is hidden. An empty list or a request error falls back to showAccountTip. A reply
        // whose Data is missing or empty shows nothing at all.
        JSONObject json = new JSONObject();

        AsyncRequestUtil.getInstance().request(resMsg -> {
            if (resMsg.has("Data") && StringUtil.isStringNotEmpty(resMsg.getString("Data"))) {
                JSONArray result = resMsg.getJSONArray("Data");

                if (result != null && result.length() > 0) {
                    rootView.findViewById(R.id.rl_sms_tip).setVisibility(View.GONE);
                    JSONObject newsInfo = result.getJSONObject(0);
                    String newsId = newsInfo.getString("NewsId");
                    String newsTitle = newsInfo.getString("Title");

                    rootView.findViewById(R.id.rl_news_tip).setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.tv_news_title)).setText(newsTitle);
                    // Tapping the tip marks the announcement read, opens it and hides the tip; the
                    // close button marks it read and hides it without opening. A JSONException
                    // from marking only prints a stack trace and does not stop either step.
                    rootView.findViewById(R.id.rl_news_tip).setOnClickListener(v -> {
                        try {
                            TenementBusiness tenementBusiness = new TenementBusiness(BaseActivity.baseAct);
                            tenementBusiness.markAnnouncementById(newsId, UserLoginInfo.getInstances().getUserId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        PageUtils.toNewsDetail(newsId);
                        rootView.findViewById(R.id.rl_news_tip).setVisibility(View.GONE);
                    });
                    rootView.findViewById(R.id.ib_news_tip_close).setOnClickListener(v -> {
                        try {
                            TenementBusiness tenementBusiness = new TenementBusiness(BaseActivity.baseAct);
                            tenementBusiness.markAnnouncementById(newsId, UserLoginInfo.getInstances().getUserId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        rootView.findViewById(R.id.rl_news_tip).setVisibility(View.GONE);
                    });
                } else {
                    this.showAccountTip();
                }
            }
        }, error -> {
            this.showAccountTip();
        }, json, "User/News/GetTopNews");
    }

    //region 设置快捷菜单
    private void setupQuickMenu() {
        // These two listeners are bound only here; redrawMenu repeats the query and render without
        // rebinding them.
        rootView.findViewById(R.id.tv_set_ip).setOnClickListener(this);
        rootView.findViewById(R.id.tv_add_quick_menu).setOnClickListener(this);

        JSONArray quickMenuData = this.queryQuickMenu();
        this.renderQuickMenu(quickMenuData);
    }
    //endregion

    //region 设置计划菜单
    private void setupPlanMenu() {
        // The list comes from the per-user PlanMenu preference, or from BusiUtil.getDefaultPlanStr
        // when that key has never been written; an empty stored string therefore shows the empty
        // panel rather than the defaults.
        rootView.findViewById(R.id.tv_add_plan).setOnClickListener(this);
        String menuStr = "";
        if (!BusiUtil.sharedPreferencesContainsKey(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_" + "PlanMenu")) {
            menuStr = BusiUtil.getDefaultPlanStr();
        } else {
            menuStr = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_" + "PlanMenu");
        }

        LinearLayout linearLayout = ((LinearLayout) rootView.findViewById(R.id.ll_main_plan_area));
        // Cleared first because onActivityResult calls this method again, and items would
        // otherwise be appended a second time.
        linearLayout.removeAllViews();
        if (StringUtil.isStringNotEmpty(menuStr)) {
            int menuCount = 0;

            // Tokens are matched by substring including their trailing ";", and items are added in
            // this fixed order whatever order the string uses. F items also need
            // checkPermByFlowId; G items do not. The fourth argument is true only for the first
            // item added: for "G1002;F1003;" with F1003 permitted, F1003 gets true and G1002
            // false.
            if (menuStr.indexOf("G1001;") > -1) {
                PlanMenuItem planMenuItem = new PlanMenuItem(BaseActivity.baseContext);
                planMenuItem.setViewBefore(2, 1, "G1001", true, true);
                linearLayout.addView(planMenuItem);

                menuCount++;
            }

            if (menuStr.indexOf("F1001;") > -1) {
                if (BusiUtil.checkPermByFlowId("F1001")) {
                    menuCount++;
                    PlanMenuItem planMenuItem = new PlanMenuItem(BaseActivity.baseContext);
                    planMenuItem.setViewBefore(1, 1, "F1001", 1 == menuCount, true);
                    linearLayout.addView(planMenuItem);
                }
            }

            if (menuStr.indexOf("F1003;") > -1) {
                if (BusiUtil.checkPermByFlowId("F1003")) {
                    menuCount++;
                    PlanMenuItem planMenuItem = new PlanMenuItem(BaseActivity.baseContext);
                    planMenuItem.setViewBefore(1, 1, "F1003", 1 == menuCount, true);
                    linearLayout.addView(planMenuItem);
                }
            }

            if (menuStr.indexOf("F1002;") > -1) {
                if (BusiUtil.checkPermByFlowId("F1002")) {
                    menuCount++;
                    PlanMenuItem planMenuItem = new PlanMenuItem(BaseActivity.baseContext);
                    planMenuItem.setViewBefore(1, 1, "F1002", 1 == menuCount, true);
                    linearLayout.addView(planMenuItem);
                }
            }

            if (menuStr.indexOf("G1003;") > -1) {
                menuCount++;
                PlanMenuItem planMenuItem = new PlanMenuItem(BaseActivity.baseContext);
                planMenuItem.setViewBefore(2, 1, "G1003", 1 == menuCount, true);
                linearLayout.addView(planMenuItem);
            }

            if (menuStr.indexOf("F1004;") > -1) {
                if (BusiUtil.checkPermByFlowId("F1004")) {
                    menuCount++;
                    PlanMenuItem planMenuItem = new PlanMenuItem(BaseActivity.baseContext);
                    planMenuItem.setViewBefore(1, 1, "F1004", 1 == menuCount, true);
                    linearLayout.addView(planMenuItem);
                }
            }

            if (menuStr.indexOf("G1002;") > -1) {
                menuCount++;
                PlanMenuItem planMenuItem = new PlanMenuItem(BaseActivity.baseContext);
                planMenuItem.setViewBefore(2, 1, "G1002", 1 == menuCount, true);
                linearLayout.addView(planMenuItem);
            }

            if (menuStr.indexOf("G1006;") > -1) {
                menuCount++;
                PlanMenuItem planMenuItem = new PlanMenuItem(BaseActivity.baseContext);
                planMenuItem.setViewBefore(2, 1, "G1006", 1 == menuCount, true);
                linearLayout.addView(planMenuItem);
            }

            if (menuStr.indexOf("G1008;") > -1) {
                menuCount++;
                PlanMenuItem planMenuItem = new PlanMenuItem(BaseActivity.baseContext);
                planMenuItem.setViewBefore(2, 1, "G1008", 1 == menuCount, true);
                linearLayout.addView(planMenuItem);
            }

            if (menuStr.indexOf("G1004;") > -1) {
                menuCount++;
                PlanMenuItem planMenuItem = new PlanMenuItem(BaseActivity.baseContext);
                planMenuItem.setViewBefore(2, 1, "G1004", 1 == menuCount, true);
                linearLayout.addView(planMenuItem);
            }

            if (menuStr.indexOf("G1007;") > -1) {
                menuCount++;
                PlanMenuItem planMenuItem = new PlanMenuItem(BaseActivity.baseContext);
                planMenuItem.setViewBefore(2, 1, "G1007", 1 == menuCount, true);
                linearLayout.addView(planMenuItem);
            }

            if (menuStr.indexOf("G1005;") > -1) {
                menuCount++;
                PlanMenuItem planMenuItem = new PlanMenuItem(BaseActivity.baseContext);
                planMenuItem.setViewBefore(2, 1, "G1005", 1 == menuCount, true);
                linearLayout.addView(planMenuItem);
            }

            // Zero items, either from the filters or from an empty string, shows the no-data panel
            // and binds its manage button.
            if (menuCount > 0) {
                rootView.findViewById(R.id.ll_main_plan_area).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_main_plan_area_no_data).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.ll_main_plan_area).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_main_plan_area_no_data).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btn_manage_plan_1).setOnClickListener(this);
            }
        } else {
            rootView.findViewById(R.id.ll_main_plan_area).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_main_plan_area_no_data).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btn_manage_plan_1).setOnClickListener(this);
        }
    }
    //endregion

    //region 设置我的网店区域，按条件展示或隐藏
    private void setupMyStoreArea() {
        // The static mainPageIsShowOrder decides whether the card exists at all. Its text has
        // three states: shop not opened (promotion text), open and not expired (live stats from
        // the server), or expired (renewal text).
        if (BaseActivity.mainPageIsShowOrder) {
            rootView.findViewById(R.id.ll_main_my_store_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_main_my_store_area).setOnClickListener(this);

            TextView textView = rootView.findViewById(R.id.tv_my_store_content);
            if (!UserLoginInfo.getInstances().getIsOpenPublicShop())
                textView.setText("打造你的品牌网店，玩转私域流量");
            else if (UserLoginInfo.getInstances().getIsOpenPublicShop() && !UserLoginInfo.getInstances().getPublicShopIsExpire()) {
                AsyncRequestUtil.getInstance().request(json -> {
                    JSONObject data = json.getJSONObject("Data");

                    int clientCount = data.getInt("ClientCount");//成交客户数
                    int totalVisitCount = data.getInt("TotalDayVisitUserCount");//访问客户数

                    String userHeaderImage = "";
                    if (data.has("UserHeaderImage")) userHeaderImage = data.getString("UserHeaderImage");

                    // The placeholders A and B are replaced with the counts before Html.fromHtml
                    // renders the colored spans; for example, 12 visitors and 3 buyers give
                    // "今日共有12人访问，3人下单".
                    textView.setText(Html.fromHtml("今日共有<span style='color:#ffa32f'>A</span>人访问，<span style='color:#ffa32f'>B</span>人下单".replace("A", totalVisitCount + "").replace("B", clientCount + "")));

                    ImageView clientLogo = ((ImageView) rootView.findViewById(R.id.iv_client_logo));
                    // The logo shows the first visitor's header image when the reply has one, the
                    // default logo when there were visits but no image, and is hidden when there
                    // were no visits.
                    if (StringUtil.isStringNotEmpty(userHeaderImage)) {
                        AsyncImageLoader.loadImageByPicassoForLogo(this.getContext(), clientLogo, userHeaderImage, AndroidUtil.getDefaultIcon());

                        clientLogo.setVisibility(View.VISIBLE);
                    } else if (totalVisitCount > 0) {
                        clientLogo.setImageDrawable(this.getResources().getDrawable(R.drawable.default_wechat_logo));

                        clientLogo.setVisibility(View.VISIBLE);
                    } else clientLogo.setVisibility(View.GONE);
                }, error -> {
                }, new JSONObject(), "User/OrderPlusShopIndex/GetOnlineShopData");
            } else textView.setText("网店已到期，请尽快续费");

            // Returning false does not mark the long press as consumed; the alert only explains
            // where the card can be hidden.
            rootView.findViewById(R.id.ll_main_my_store_area).setOnLongClickListener(v -> {
                BaseActivity.baseAct.alert("你可以在左上角头像-设置-系统设置中将我的网店模块隐藏。", "知道了", (dialog, which) -> {
                });

                return false;
            });
        } else rootView.findViewById(R.id.ll_main_my_store_area).setVisibility(View.GONE);
    }
    //endregion

    //region 展示更改密码提醒
    private void showModPasswordTip() {
        // Both tapping and closing the password tip clear BaseActivity.isShouldModPassword and go
        // on to showDueTip, so the due tip follows once the password tip is gone.
        RelativeLayout rl = rootView.findViewById(R.id.rl_mod_password_tip);
        rl.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(this.getActivity(), ModPasswordActivity.class);
            this.startActivity(intent);
            this.showDueTip();

            BaseActivity.isShouldModPassword = false;
            rl.setVisibility(View.GONE);
        });
        rootView.findViewById(R.id.ib_mod_password_tip_close).setOnClickListener(v -> {
            rl.setVisibility(View.GONE);
            this.showDueTip();

            BaseActivity.isShouldModPassword = false;
        });

        ((TextView) rootView.findViewById(R.id.tv_mod_password_label)).setText(UserLoginInfo.getInstances().getUserLoginName());
        rl.setVisibility(View.VISIBLE);
    }
    //endregion

    //region 加载广告banner
    private void loadAdBanner() {
        // Both cache keys are per user: one holds the time of the last close, the other the ad ids
        // that were showing at that time. adPages is replaced before the request, so pages from
        // earlier loads are dropped.
        String lastInterfaceFinishTimeCacheKey = "LastCloseTimeKey_" + UserLoginInfo.getInstances().getUserId().toLowerCase();
        String currActiveIdCacheKey = "LastAdIdKey_" + UserLoginInfo.getInstances().getUserId().toLowerCase();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        adViewPager = (ADViewPagerForScrollView) rootView.findViewById(R.id.ad_viewpager);
        adPages = new ArrayList<View>();

        JSONObject json = new JSONObject();

        AsyncRequestUtil.getInstance().request(resMsg -> {
            JSONArray result = resMsg.getJSONArray("Data");

            if (result.length() > 0) {
                boolean showHomeAD = true;

                // The ids are joined as "id1;id2;" so the whole current set can be compared with
                // the stored set as one string.
                String activityIds = "";
                for (int i = 0; i < result.length(); i++) {
                    JSONObject jo = result.getJSONObject(i);
                    activityIds += jo.getString("ActivityId") + ";";
                }

                //关闭后48小时内且活动未变化时不再展示
                Long LastTime = Long.valueOf(BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, lastInterfaceFinishTimeCacheKey, -1L));
                if (-1 != LastTime) {
                    Long TimeDiff = System.currentTimeMillis() - LastTime;
                    TimeDiff = TimeDiff / 1000 / 60 / 60;
                    if (TimeDiff < 48 && BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, currActiveIdCacheKey).equals(activityIds)) {
                        showHomeAD = false;
                    }
                }
                if (!showHomeAD) return;

                String finalActiveIds = activityIds;
                // Closing stores the close time and the current id set, which feed the 48-hour
                // check on the next load.
                rootView.findViewById(R.id.tv_close_ad).setOnClickListener(v -> {
                    rootView.findViewById(R.id.rl_ad_area).setVisibility(View.GONE);
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, lastInterfaceFinishTimeCacheKey, System.currentTimeMillis());
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, currActiveIdCacheKey, finalActiveIds);
                });

                rootView.findViewById(R.id.rl_ad_area).setVisibility(View.VISIBLE);
                //region 小点数量设置
                if (UserLoginInfo.getInstances().getIsPay()) {
                    if (result.length() == 1) {
                        rootView.findViewById(R.id.iv_main_ad_dot_1).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_2).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_3).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_4).setVisibility(View.GONE);
                        rootView.findViewById(R.id.iv_main_ad_dot_5).setVisibility(View.GONE);
                    } else if (result.length() == 2) {
                        rootView.findViewById(R.id.iv_main_ad_dot_1).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_2).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_3).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_4).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_5).setVisibility(View.GONE);
                    } else {
                        rootView.findViewById(R.id.iv_main_ad_dot_1).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_2).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_3).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_4).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_5).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (result.length() == 1) {
                        rootView.findViewById(R.id.iv_main_ad_dot_1).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_2).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_3).setVisibility(View.GONE);
                        rootView.findViewById(R.id.iv_main_ad_dot_4).setVisibility(View.GONE);
                        rootView.findViewById(R.id.iv_main_ad_dot_5).setVisibility(View.GONE);
                    } else if (result.length() == 2) {
                        rootView.findViewById(R.id.iv_main_ad_dot_1).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_2).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_3).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_4).setVisibility(View.GONE);
                        rootView.findViewById(R.id.iv_main_ad_dot_5).setVisibility(View.GONE);
                    } else {
                        rootView.findViewById(R.id.iv_main_ad_dot_1).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_2).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_3).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_4).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.iv_main_ad_dot_5).setVisibility(View.GONE);
                    }
                }
                //endregion
                for (int i = 0; i < result.length(); i++) {
                    View mainItem = inflater.inflate(R.layout.main_ad_inner, null);

                    String activityHomeUrl = result.getJSONObject(i).getString("ActivityHomeUrl");

                    String activityHomeImage = result.getJSONObject(i).getString("ActivityHomeImage");

                    // ActivityForm defaults to 1 when absent; only 3 opens a mini program, and
                    // every other value uses the URL rules below.
                    int activityType = 1;//活动跳转类型，3为小程序跳转
                    if (result.getJSONObject(i).has("ActivityForm"))
                        activityType = result.getJSONObject(i).getInt("ActivityForm");

                    ImageView imageView = (ImageView) mainItem.findViewById(R.id.iv_ad_image);

                    final int finalActivityType = activityType;
                    // A null file leaves the page without an image; view.post makes sure the
                    // bitmap is set on the view's UI thread, whichever thread runs the download
                    // callback.
                    ImageUtil.downloadImage(activityHomeImage, (file) -> {
                        if (file == null) return;

                        Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
                        imageView.post(() -> {
                            imageView.setImageBitmap(bitmap);
                        });
                    }, false);

                    mainItem.setOnClickListener(v -> {
                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160141");

                        if (3 == finalActivityType) {
                            PageUtils.openMiniProgram(activityHomeUrl);
                        } else {
                            Intent intent = new Intent();

                            if (activityHomeUrl.startsWith("vue://")) {
                                String path = activityHomeUrl.substring(activityHomeUrl.indexOf("vue://") + 5);

                                PageUtils.toH5Page(path);
                            } else if (activityHomeUrl.indexOf("专属客服") > -1) {//跳转到在线客服
                                PageUtils.toOnlineAsk();
                            } else if (activityHomeUrl.indexOf("sc.sellercloud.example") > -1) {
                                PageUtils.toOpenBrowser(activityHomeUrl);
                            } else if (activityHomeUrl.indexOf("work.weixin.qq.com") > -1 && activityHomeUrl.indexOf("kfid") > -1) {
                                PageUtils.toOnlineAsk(activityHomeUrl);
                            } else if (activityHomeUrl.indexOf("wpa1.qq.com") > -1 && activityHomeUrl.indexOf("qidian=true") > -1) {
                                PageUtils.toOpenBrowser(activityHomeUrl);
                            } else if (activityHomeUrl.indexOf("anxins.cn") > -1 || activityHomeUrl.indexOf("aixin7.cn") > -1 || activityHomeUrl.indexOf("openinbrowser=1") > -1) {
                                PageUtils.toOpenBrowser(activityHomeUrl);
                            } else {
                                intent.setClass(this.getContext(), ProductPayActivity.class);
                                intent.putExtra("Url", activityHomeUrl);
                                intent.putExtra("ClickBackClosePage", true);
                                this.getActivity().startActivity(intent);
                            }
                        }
                    });

                    adPages.add(mainItem);
                }
                //region 邀请好友有礼
                if (UserLoginInfo.getInstances().getIsPay()) {
                    View invitationItem = inflater.inflate(R.layout.main_invitation_friend_area, null);
                    invitationItem.setOnClickListener(v -> {
                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1000401");

                        Intent intent = new Intent();

                        String baseUrl = this.getResources().getString(R.string.invitation_friend_url);
                        // LogUtil.isReal chooses the fixed activity address; otherwise the address
                        // comes from the invitation_friend_url string resource.
                        intent.putExtra("MainUrl", LogUtil.isReal() ? "https://sellercloud.example/activity-h5/" : baseUrl);
                        intent.setClass(this.getContext(), VueCommonActivity.class);
                        this.getActivity().startActivity(intent);
                    });

                    adPages.add(invitationItem);
                }
                //endregion
                //region 客户合作
                View mainItem = inflater.inflate(R.layout.common_main_more_client_cooperate, null);
                mainItem.setOnClickListener(v -> {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MP115");

                    Intent intent = new Intent();
                    intent.setClass(this.getContext(), ProductPayActivity.class);
                    // The cooperation page is always appended last; BusiUtil.isZHSMApp selects
                    // which of the two fixed pages it loads.
                    if (!BusiUtil.isZHSMApp())
                        intent.putExtra("Url", "https://m.sellercloud.example/dsxz.html");
                    else intent.putExtra("Url", "https://m.altbrand.example/dsxz.html");
                    this.getActivity().startActivity(intent);
                });
                adPages.add(mainItem);
                //endregion

                LinearLayout group = (LinearLayout) rootView.findViewById(R.id.ll_ad_dots);
                // One indicator per page, taken from the first children of ll_ad_dots, so the dot
                // container needs at least as many children as there are pages. All dots are reset
                // before dot 0 is focused.
                indicatorViews = new ImageView[adPages.size()];
                for (int i = 0; i < adPages.size(); i++) {
                    indicatorViews[i] = (ImageView) group.getChildAt(i);
                    indicatorViews[i].setImageResource(R.drawable.report_page_indicator);
                }

                adIndex = 0;
                indicatorViews[adIndex].setImageResource(R.drawable.report_page_indicator_focused);
                adViewPager.setAdapter(new InOutAmtViewPagerAdapter(adPages, getActivity()));
                // The offscreen limit of pages − 1 keeps every page alive; for example, 4 pages
                // give a limit of 3.
                adViewPager.setOffscreenPageLimit(adPages.size() - 1);
                adViewPager.setOnPageChangeListener(new AdPageChangeListener(this));

                //启动线程，自动滚动
                if (adPages.size() > 1 && adThread == null) {
                    adThread = new AdAutoScrollThread(this);

                    adThread.start();
                }
            } else {
                // With no server ads, closing stores only the time, not the id set, and any
                // earlier close of either kind hides this fallback banner regardless of the
                // 48-hour rule.
                rootView.findViewById(R.id.tv_close_ad).setOnClickListener(v -> {
                    rootView.findViewById(R.id.rl_ad_area).setVisibility(View.GONE);
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, lastInterfaceFinishTimeCacheKey, System.currentTimeMillis());
                });

                boolean showHomeAD = true;
                Long LastTime = Long.valueOf(BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, lastInterfaceFinishTimeCacheKey, -1L));
                if (-1 != LastTime) showHomeAD = false;

                if (!showHomeAD) {
                    rootView.findViewById(R.id.rl_ad_area).setVisibility(View.GONE);

                    return;
                }

                // The fallback shows one dot, plus a second when the invitation page is added for
                // paid users; no indicators or auto-scroll are set up on this path.
                rootView.findViewById(R.id.iv_main_ad_dot_1).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iv_main_ad_dot_2).setVisibility(View.GONE);
                rootView.findViewById(R.id.iv_main_ad_dot_3).setVisibility(View.GONE);
                rootView.findViewById(R.id.iv_main_ad_dot_4).setVisibility(View.GONE);
                rootView.findViewById(R.id.iv_main_ad_dot_5).setVisibility(View.GONE);
                rootView.findViewById(R.id.rl_ad_area).setVisibility(View.VISIBLE);

                //region 邀请好友有礼
                if (UserLoginInfo.getInstances().getIsPay()) {
                    View invitationItem = inflater.inflate(R.layout.main_invitation_friend_area, null);
                    invitationItem.setOnClickListener(v -> {
                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1000401");

                        Intent intent = new Intent();

                        String baseUrl = this.getResources().getString(R.string.invitation_friend_url);
                        intent.putExtra("MainUrl", LogUtil.isReal() ? "https://sellercloud.example/activity-h5/" : baseUrl);
                        intent.setClass(this.getContext(), VueCommonActivity.class);
                        this.getActivity().startActivity(intent);
                    });

                    adPages.add(invitationItem);

                    rootView.findViewById(R.id.iv_main_ad_dot_2).setVisibility(View.VISIBLE);
                }
                //endregion

                //region 客户合作
                View mainItem = inflater.inflate(R.layout.common_main_more_client_cooperate, null);
                mainItem.setOnClickListener(v -> {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MP115");

                    Intent intent = new Intent();
                    intent.setClass(this.getContext(), ProductPayActivity.class);
                    if (!BusiUtil.isZHSMApp())
                        intent.putExtra("Url", "https://m.sellercloud.example/dsxz.html");
                    else intent.putExtra("Url", "https://m.altbrand.example/dsxz.html");
                    this.getActivity().startActivity(intent);
                });
                adPages.add(mainItem);
                //endregion

                adViewPager.setAdapter(new InOutAmtViewPagerAdapter(adPages, getActivity()));
            }
        }, error -> {
        }, json, "User/Dataindex/QueryActivityHomeList");
    }
    //endregion

    //region 展示到期提醒
    private void showDueTip() {
        // flag records whether any due tip was shown; only when none was may the SMS tip load. The
        // whole block is skipped for DZ channel clients and once the tip has been closed this
        // session, and in those cases the SMS check still runs.
        int flag = 0;

        try {
            if (!UserLoginInfo.getInstances().getIsDZChannelClient() && !BaseActivity.isShowDeadLine) {
                RelativeLayout rl = rootView.findViewById(R.id.rl_due_tip);

                // Forcing couponCount to "0" for the basic version suppresses every coupon line
                // below, and the field keeps that value afterwards.
                if (UserLoginInfo.getInstances().getIsBasicVersion()) couponCount = "0";
                rl.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.setClass(BaseActivity.baseContext, ProductPayActivity.class);
                    this.startActivity(intent);
                });
                rootView.findViewById(R.id.ib_due_tip_close).setOnClickListener(v -> {
                    rl.setVisibility(View.GONE);
                    BaseActivity.isShowDeadLine = true;
                });

                //剩余时间直接用deadLineDate来计算
                int dateDiff = DateUtil.daysBetween(new Date(), DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getDeadLineDate())) + 1;

                //云服务到期提醒
                if (UserLoginInfo.getInstances().getIsOpenCloudServer()) {
                    int cloudServerDiffDay = DateUtil.daysBetween(new Date(), DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getCloudServerEndDate())) + 1;

                    // Cloud users only get the cloud warning: from 7 days left down to expiry, and
                    // not once expired. A tap then opens the cloud purchase page instead of
                    // ProductPayActivity.
                    if (cloudServerDiffDay <= 7 && !UserLoginInfo.getInstances().getCloudServerIsExpire()) {
                        ((TextView) rootView.findViewById(R.id.tv_due_tip)).setText("您的云服务将于" + cloudServerDiffDay + "天后到期，到期后将无法登录");
                        ((TextView) rootView.findViewById(R.id.tv_purchasing_tip)).setText("请尽快续费，以免影响正常使用");

                        rl.setVisibility(View.VISIBLE);
                        flag = 1;
                        //拉起购买页
                        rl.setOnClickListener(v -> {
                            PageUtils.toBuyCloudServer();
                        });
                    }
                } else if (!UserLoginInfo.getInstances().getIsPay() && !UserLoginInfo.getInstances().getLoginFlag() && !UserLoginInfo.getInstances().getRegisterTime().equals(DateUtil.format(new Date()))) {
                    // A negative count means the deadline has passed, so the message shows the
                    // deadline date instead of a day count; a positive coupon count replaces the
                    // purchase prompt with a coupon line.
                    if (dateDiff < 0) {
                        ((TextView) rootView.findViewById(R.id.tv_due_tip)).setText(String.format(Locale.CHINA, "您的账户已于%s到期。", UserLoginInfo.getInstances().getDeadLineDate()));
                        if (StringUtil.strToDouble(couponCount) > 0) ((TextView) rootView.findViewById(R.id.tv_purchasing_tip)).setText("您有" + couponCount + "张优惠券，现在购买立享优惠！");
                        else ((TextView) rootView.findViewById(R.id.tv_purchasing_tip)).setText("请尽快购买！");
                    } else {
                        ((TextView) rootView.findViewById(R.id.tv_due_tip)).setText("您的账号将于" + dateDiff + "天后到期。");
                        if (StringUtil.strToDouble(couponCount) > 0) ((TextView) rootView.findViewById(R.id.tv_purchasing_tip)).setText("您有" + couponCount + "张优惠券，现在购买立享优惠！");
                        else ((TextView) rootView.findViewById(R.id.tv_purchasing_tip)).setText("试用期账户，请尽快购买！");
                    }
                    flag = 1;
                    rl.setVisibility(View.VISIBLE);
                } else if (UserLoginInfo.getInstances().getIsPay() && !UserLoginInfo.getInstances().getLoginFlag()) {
                    // Paid accounts see the countdown from 14 days out. Further away, the
                    // countdown text is hidden and the tip only appears when there are coupons.
                    if (dateDiff <= 14) {
                        ((TextView) rootView.findViewById(R.id.tv_due_tip)).setText("您的账号将于" + dateDiff + "天后到期。");
                        if (StringUtil.strToDouble(couponCount) > 0) ((TextView) rootView.findViewById(R.id.tv_purchasing_tip)).setText("您有" + couponCount + "张优惠券，现在购买立享优惠！");
                        else ((TextView) rootView.findViewById(R.id.tv_purchasing_tip)).setText("请尽快续费，以免影响使用！");
                        flag = 1;
                        rl.setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.tv_due_tip).setVisibility(View.GONE);

                        if (StringUtil.strToDouble(couponCount) > 0) {
                            flag = 1;
                            rl.setVisibility(View.VISIBLE);
                            ((TextView) rootView.findViewById(R.id.tv_purchasing_tip)).setText("您有" + couponCount + "张优惠券即将到期,现在续费立享优惠！");
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // 展示失败时忽略
        }

        //未展示到期提醒时，检查短信提醒
        if (0 == flag) {
            // The SMS tip is requested only for admins and only while it has not been closed in
            // this fragment.
            if (!smsTipClosed && UserLoginInfo.getInstances().getIsAdmin()) {
                this.loadSmsTip();
            }
        }
    }
    //endregion

    //region 决定各种提醒该展示哪个
    private void showAccountTip() {
        // A demo login shows the demo tip with its register button. Otherwise a pending password
        // change takes precedence, and the due tip follows once that tip is dismissed.
        if (BaseActivity.login_flag) {
            RelativeLayout rl = rootView.findViewById(R.id.rl_demo_tip);
            rl.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.iv_demo_register_btn).setOnClickListener(this);
        } else {
            if (BaseActivity.isShouldModPassword) this.showModPasswordTip();
            else this.showDueTip();
        }
    }
    //endregion

    //region 绑定右上角菜单事件
    private void bindTopMenuListeners() {
        // All four top entries share onClick; the sale and purchase entries include the expiry and
        // edit checks there.
        rootView.findViewById(R.id.main_top_menu_1).setOnClickListener(this);
        rootView.findViewById(R.id.main_top_menu_2).setOnClickListener(this);
        rootView.findViewById(R.id.main_top_menu_3).setOnClickListener(this);
        rootView.findViewById(R.id.main_top_menu_4).setOnClickListener(this);
    }
    //endregion

    //region 重新绘制快捷菜单
    public void redrawMenu() {
        // Public entry used by onActivityResult after the quick-menu manager returns result code
        // 1.
        JSONArray quickMenuData = this.queryQuickMenu();
        this.renderQuickMenu(quickMenuData);
    }

    private void renderQuickMenu(JSONArray quickMenuData) {
        // Rows pass only with view permission or one of three fixed ids. Even then, the
        // online-order, in/out, clearance and 1801011 rows are deleted from Local_User_QuickMenu
        // when their setting or permission is off, so they stay gone on later queries even after
        // the setting returns. Only surviving rows reach the grid.
        try {
            JSONArray arr = new JSONArray();

            int ct = 0;
            for (int i = 0; i < quickMenuData.length(); i++) {
                JSONObject jo = quickMenuData.getJSONObject(i);
                jo.getString("Id");
                String menuId = jo.getString("MenuId");

                if (menuId.equals("180102")
                        || menuId.equals("160888")
                        || menuId.equals("1001001")
                        || BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW)) {
                    if (menuId.equals("1001001") && !BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW)) {
                        String sql = "delete from Local_User_QuickMenu where MenuId = '" + menuId + "' and lower(userid)=lower('" + UserLoginInfo.getInstances().getUserId() + "')";
                        LoginUserDBHelper.exeSQL(sql);
                    } else if (0 == BaseActivity.IsOpenIO && (MenuId.outMenuId.equals(menuId) || MenuId.inMenuId.equals(menuId))) {
                        String sql = "delete from Local_User_QuickMenu where MenuId = '" + menuId + "' and lower(userid)=lower('" + UserLoginInfo.getInstances().getUserId() + "')";
                        LoginUserDBHelper.exeSQL(sql);
                    } else if (MenuId.clearanceMenuId.equals(menuId) && !UserLoginInfo.getInstances().getIsOpenWriteOff()) {
                        String sql = "delete from Local_User_QuickMenu where MenuId = '" + menuId + "' and lower(userid)=lower('" + UserLoginInfo.getInstances().getUserId() + "')";
                        LoginUserDBHelper.exeSQL(sql);
                    } else if (menuId.equals("1801011") && !LoginActivity.IsCanEditData) {
                        String sql = "delete from Local_User_QuickMenu where MenuId = '" + menuId + "' and lower(userid)=lower('" + UserLoginInfo.getInstances().getUserId() + "')";
                        LoginUserDBHelper.exeSQL(sql);
                    } else if (menuId.equals("1001001") && !UserLoginInfo.getInstances().getShowOnlineOrder()) {
                        String sql = "delete from Local_User_QuickMenu where MenuId = '" + menuId + "' and lower(userid)=lower('" + UserLoginInfo.getInstances().getUserId() + "')";
                        LoginUserDBHelper.exeSQL(sql);
                    } else {
                        arr.put(jo);
                        ct++;
                    }
                } else {
                    String sql = "delete from Local_User_QuickMenu where MenuId = '" + menuId + "' and lower(userid)=lower('" + UserLoginInfo.getInstances().getUserId() + "')";
                    LoginUserDBHelper.exeSQL(sql);
                }
            }

            if (ct > 0) {
                rootView.findViewById(R.id.ll_main_quick_menu_area).setVisibility(View.VISIBLE);
                GridView gm = ((GridView) rootView.findViewById(R.id.gv_muti_menu));
                QuickMenuListAdapter adapter = new QuickMenuListAdapter(BaseActivity.baseContext, arr);

                gm.setAdapter(adapter);
                // The grid's height is set by hand from one measured item per row of four. For 10
                // items, items 0, 4 and 8 are measured, and because 10 % 4 ≠ 0 the height is their
                // sum + spacing × 2 + 30. For 8 items it is the sum + spacing × 2 − 10.
                int count = adapter.getCount();
                int totalHeight = 0;
                //每行4个，按行累加高度
                for (int i = 0; i < count; i = i + 4) {
                    View listItem = adapter.getView(i, null, gm);
                    // A MeasureSpec of 0 is UNSPECIFIED with size 0, so each item reports its
                    // natural height.
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }

                ViewGroup.LayoutParams params = gm.getLayoutParams();
                if (count % 4 == 0)
                    params.height = totalHeight + gm.getVerticalSpacing() * (count / 4) - 10;
                else
                    params.height = totalHeight + gm.getVerticalSpacing() * (count / 4) + 30;

                gm.setLayoutParams(params);

                rootView.findViewById(R.id.ll_main_quick_menu_area_no_data).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.ll_main_quick_menu_area).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_main_quick_menu_area_no_data).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btn_manage_quick_menu_1).setOnClickListener(this);
            }
        } catch (Exception ex) {
            // Any failure, including a null row array, only prints the stack trace and leaves the
            // quick-menu area as it was.
            ex.printStackTrace();
        }
    }
    //endregion

    public boolean popupWindowIsShow() {
        // Reports the inherited pad_isShow flag; it is not set anywhere in this class.
        return pad_isShow;
    }

    public void hidePopupWindow() {
        // The null check covers the case where the inherited contentPad was never created.
        if (null != contentPad) {
            contentPad.hidden();
        }
    }
}
