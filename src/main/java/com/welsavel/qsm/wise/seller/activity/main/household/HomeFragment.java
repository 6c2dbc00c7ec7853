/*
 * Builds the home dashboard: once the view is inflated, it wires the sales summary, the
 * pending-work panel, the shop card, the quick-menu grid, the onboarding guide, the coupon badge
 * and the service contact card. Each resume or server refresh requests the remote panels again.
 * Every loader posts a JSON body to a server path through AsyncRequestUtil and fills views under
 * rootView in its success callback; most error callbacks do nothing, so the previous content
 * stays. Shared state lives in instance fields and in static flags and contact fields on
 * BaseActivity. The quick menu reads and prunes a per-user local table, and a single onClick
 * dispatcher routes taps by view id, gated by menu permissions and cloud-service expiry.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obbedor.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.adapter.InOutAmtViewPagerAdapter;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AnimationUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.ImageUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.obbedor.app.core.views.CircleImageView;
import com.welsavel.qsm.app.core.views.ViewPagerForScrollView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.h5.YouZanShopActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.main.MainBaseFragment;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.setting.ModPasswordActivity;
import com.obbedor.wise.seller.activity.setting.config.ConfigMainActivity;
import com.obbedor.wise.seller.business.TenementBusiness;
import com.welsavel.qsm.wise.seller.h5.InputIPActivity;
import com.obbedor.wise.seller.h5.PageUtils;
import com.obbedor.wise.seller.views.ContentPad;
import com.welsavel.qsm.wise.seller.views.MainBottomBarWithFragmentsHouseholdView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that many views can register the fragment itself as their
 * listener; onClick then tells them apart only by view id, so every view given "this" as listener
 * needs a matching branch there or its tap does nothing.
 */
public class HomeFragment extends MainBaseFragment implements View.OnClickListener {

    /**
     * Assigned once in onCreateView. Every loader, callback and listener looks views up through
     * it, so none of them may run before onCreateView has assigned it.
     */
    private View rootView;
    private TextView saleAmtText;//今日销售额
    private TextView saleCountText;//毛利及销售笔数
    private LinearLayout salePercentArea;//同比显示区
    private ImageView salePercentIcon;//同比升降图标
    private TextView salePercentText;//同比百分比
    private ImageView showSaleIcon;//是否显示销售
    private MainBottomBarWithFragmentsHouseholdView bottomBar;
    private ContentPad contentPad = null;//窗口
    /**
     * Cleared by the two close handlers of the bottom popup in onClick and reported through
     * popupWindowIsShow.
     */
    private boolean popupShowing = false;//窗口是否显示
    private View popupView;
    /**
     * Filled by handleQueryGift from the server's Count field. showDueTip reads it and uses coupon
     * wording only when it parses to more than zero; showDueTip also forces it to "0" for the
     * basic version, so that version never sees coupon text.
     */
    private String giftCount = "";//优惠券张数
    /**
     * Per fragment instance: once the user closes the SMS tip, loadSmsTip returns before sending a
     * request until a new fragment is created.
     */
    private boolean smsTipClosed = false;//是否已关闭短信提示
    /**
     * These four strings are written by loadSaleData and only rendered by refreshSaleDisplay, so
     * the show/hide toggle can redraw from them without another request.
     */
    private String saleAmt = "";//销售金额
    private String grossProfit = "";//毛利
    /**
     * Starts as "0" so the count line reads 0 when the first response lacks SaleCount; on a later
     * response without that key it keeps the previous value.
     */
    private String saleCount = "0";//销售笔数
    private String salePercent = "";//销售额同比
    /**
     * Overwritten from per-user preferences on every sale-data response and flipped by the eye
     * icon, which also saves it; the preference default is true, so a new user sees the figures.
     */
    private boolean showSaleAmount = true;//是否显示销售金额
    private CircleImageView feedbackClientLogo;
    private TextView feedbackTitle;
    private TextView feedbackContent;
    private ImageView feedbackProductImage;
    /**
     * Latest page of feedback records from loadFeedbackList. The rotator indexes into it, so it
     * must hold at least one record whenever a rotation step is pending.
     */
    private JSONArray feedbackList;
    /**
     * Position of the feedback record on screen; reset to 0 on each non-empty load and advanced
     * modulo the list length by the rotator.
     */
    private int feedbackIndex = 0;
    /**
     * Guards the one-time setup of the feedback strip: initViews and loadFeedbackList both test it
     * and set it after calling initFeedbackViews, so the strip's views are looked up once per
     * fragment instance.
     */
    private boolean quickMenuLoaded = false;

    /**
     * Inflates the layout without attaching it to the container, which the fragment manager does,
     * and wires all static views through initViews before returning the root.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * On first display this runs after onCreateView, so news, pending counts and the shop card
     * already requested in initViews are requested a second time. Later resumes refresh the same
     * panels when the user comes back from another page. The ad banner is not loaded here; only
     * sendRequestToServer loads it.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the bottom bar's account button each time the page comes back into view.
        bottomBar.setManageAccountBottomButton();
        refreshEmpty();
        // The shop card is reloaded before the sale data, but each request fills its own views, so
        // the order of their responses does not matter.
        loadMyStore();
        loadSaleData();
        loadPendingCounts();//处理中的数字
        // The feedback strip needs view permission on at least one of these eight menus. The same
        // eight-way test appears in sendRequestToServer and initViews and matches the fallback
        // order in onClick for an empty strip, so all four places must change together.
        if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)) {
            loadFeedbackList();
        }
        // IsCanEditData is a static login flag; in read-only mode the guide is hidden on every
        // resume, overriding the visibility that showNewGuide chose in initViews.
        if (!LoginActivity.IsCanEditData) {
            rootView.findViewById(R.id.ll_main_new_guide_area).setVisibility(View.GONE);//只读下不显示新手向导
        }
        // Called on every resume; see loadTopNews for when this leads on to the startup tips.
        loadTopNews();//新的公告
        showChatGpt();
    }

    /**
     * Base-class refresh hook. It reloads the same panels as onResume and also the ad banner, and
     * it is the only caller of loadAdBanner.
     */
    @Override
    public void sendRequestToServer() {
        super.sendRequestToServer();
        refreshEmpty();
        loadAdBanner();
        loadSaleData();
        loadPendingCounts();//处理中的数字
        if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)) {
            // Reloading the feedback list also cancels and restarts its rotation, so repeated
            // refreshes do not stack rotation steps.
            loadFeedbackList();
        }
        loadMyStore();
        loadTopNews();//新的公告
        showChatGpt();
    }

    /**
     * Satisfies the base-class hook; the view returned by getView is not used.
     */
    @Override
    public void initTop() {
        getView();
    }

    /**
     * Called once from onCreateView. The casts below need the host activity to be
     * MainWithFragmentsHouseholdActivity, or they throw ClassCastException. initSaleViews must
     * come before any sale refresh, because refreshSaleDisplay dereferences the views it assigns.
     */
    private void initViews() {
        ((MainWithFragmentsHouseholdActivity) getActivity()).getTopBarView();
        // Kept so that onResume and handleQueryClientOverdueOnSuccess can refresh the account
        // button later.
        bottomBar = ((MainWithFragmentsHouseholdActivity) getActivity()).getBottomBarView();

        loadTopNews();//新的公告
        // Must precede loadSaleData, whose callback writes into these views through
        // refreshSaleDisplay.
        initSaleViews();//初始化销售金额区
        // Tapping the panel background opens the full pending-work index; loadPendingCounts gives
        // each of the four slots its own listener.
        rootView.findViewById(R.id.ll_main_no_deal_area).setOnClickListener(HomeFragment.this);//处理中
        /*处理中的数字*/
        loadPendingCounts();
        loadMyStore();
        // Builds the grid from the local table at once, without a network request; redrawMenu
        // repeats this after the menu manager returns.
        loadQuickMenu();//显示常用菜单

        rootView.findViewById(R.id.ll_more_client_introduce).setOnClickListener(HomeFragment.this);

        /*有相关查看权限时显示分享栏*/
        if ((BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)) && !quickMenuLoaded) {
            // The extra !quickMenuLoaded test makes this call and the one in loadFeedbackList
            // agree that initFeedbackViews runs only once.
            initFeedbackViews();//分享栏
            quickMenuLoaded = true;
        }
        // Decides once per view creation whether the onboarding guide shows; onResume can still
        // hide it in read-only mode.
        showNewGuide();//新手向导

        // The coupon badge is made visible by handleQueryGiftOnSuccess. Tapping it clears the
        // entrance animation, saves the click time under a per-user key, hides the badge and opens
        // the coupon list page.
        rootView.findViewById(R.id.ishas_gift).setOnClickListener((view) -> {
            rootView.findViewById(R.id.ishas_gift).setAnimation(null);
            // The key combines a fixed prefix with the lowercased user id, so each user on the
            // device keeps their own last-click time.
            BusiUtil.setSharedPreferencesValue(getActivity(), APPConstants.LastClick_Coupon_Date_Key + UserLoginInfo.getInstances().getUserId().toLowerCase(), DateUtil.formatDateTime(new Date()));
            Intent intent = new Intent(getActivity(), H5WebActivity.class);
            intent.putExtra("IndexPath", H5Path.Coupon_List);
            rootView.findViewById(R.id.ishas_gift).setVisibility(View.GONE);
            startActivity(intent);
        });

        // Uses the contact already cached on BaseActivity when there is one; otherwise it fetches
        // the contact and fills the card in the callback.
        loadServiceStaff();//客服按钮

        // Also called from onResume and sendRequestToServer, so a change of the static flag shows
        // up on the next resume.
        showChatGpt();
    }

    /**
     * Shown by showStartupTip when BaseActivity.isShouldModPassword is set. Tapping the tip opens
     * the password page; both tapping and closing clear that static flag and then evaluate
     * showDueTip, so the due-date tip is considered only after the password prompt is dealt with.
     */
    private void showModPasswordTip() {
        RelativeLayout rlModPasswordTip = (RelativeLayout) rootView.findViewById(R.id.rl_mod_password_tip);
        rlModPasswordTip.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ModPasswordActivity.class);
            startActivity(intent);
            showDueTip();
            // The flag is static, so once cleared the prompt is not offered again by any screen
            // that checks it until something sets it again.
            BaseActivity.isShouldModPassword = false;
            rlModPasswordTip.setVisibility(View.GONE);
        });
        rootView.findViewById(R.id.ib_mod_password_tip_close).setOnClickListener(view -> {
            rlModPasswordTip.setVisibility(View.GONE);
            showDueTip();
            BaseActivity.isShouldModPassword = false;
        });

        TextView tvModPwdLabel = (TextView) rootView.findViewById(R.id.tv_mod_password_label);
        // Labels the prompt with the current login name.
        tvModPwdLabel.setText(UserLoginInfo.getInstances().getUserLoginName());

        rlModPasswordTip.setVisibility(View.VISIBLE);
    }

    /**
     * 从服务器加载待处理的数量
     */
    private void loadPendingCounts() {
        // Posts an empty body. The callback builds an ordered list of {Name, Value, Type} items,
        // one per category the user may see and whose count is positive, sums their counts, and
        // fills at most four fixed slots. Items appear in the order of the checks below, so
        // reordering them changes which four are shown.
        JSONObject postObject = new JSONObject();
        AsyncRequestUtil.getInstance().request((response) -> {
                    JSONObject data = response.getJSONObject("Data");
                    JSONArray jsonArray = new JSONArray();
                    int totalNoDeal = 0;
                    // Keys read with plain getInt must be present: a missing one throws
                    // JSONException and ends the callback before any view changes. Keys read
                    // through has() fall back to 0.
                    int onlineSaleCount = data.getInt("OnlineSaleCount");//网店预订单
                    int saleOrderCount = data.getInt("SaleOrderCount");//销售预订单
                    int noAuditClientCount = data.getInt("NoAuditClientCount");//网店客户待审核的数量
                    int saleDeliverCount = data.getInt("SaleDeliverCount");//销售需送货数量
                    int buyOrderCount = data.getInt("BuyOrderCount");//进货订单数量
                    int inStorageCount = data.getInt("InStorageCount");//待入库数量
                    int outStorageCount = data.getInt("OutStorageCount");//待出库数量
                    int deliveryCount = data.has("DeliveryCount") ? data.getInt("DeliveryCount") : 0; //待配送
                    int clientArrearsCount = data.getInt("ClientArrearsCount");//应收欠款
                    int supplierArrearsCount = data.getInt("SupplierArrearsCount");//欠供应商款数量
                    int unInstallOrderCount = data.getInt("UnInstallOrderCount");//待安装订单数量
                    int unRepairOrderCount = data.has("UnRepairOrderCount") ? data.getInt("UnRepairOrderCount") : 0;//待维修订单数量
                    // unWaitCount and unWaitRepairCount never become items; they are only passed
                    // to openNoDealPage to pick the argument for the install and repair lists.
                    int unWaitCount = data.getInt("UnWaitCount");
                    int unWaitRepairCount = data.getInt("UnWaitRepairCount");
                    int noAuditDistributionCount = data.has("NoAuditDistributionCount") ? data.getInt("NoAuditDistributionCount") : 0;//待审分销员数量
                    int pointRecordUnAuditCount = data.has("PointRecordUnAuditCount") ? data.getInt("PointRecordUnAuditCount") : 0;//待审核积分兑换数量
                    int unAuditClientReceive = data.has("UnAuditClientReceive") ? data.getInt("UnAuditClientReceive") : 0;//待审收款数量
                    int unAuditSupplierPayment = data.has("UnAuditSupplierPayment") ? data.getInt("UnAuditSupplierPayment") : 0;//待审付款数量
                    int unAuditIncomeAndPay = data.has("UnAuditIncomeAndPay") ? data.getInt("UnAuditIncomeAndPay") : 0;//待审收支数量
                    int unAuditAccountTran = data.has("UnAuditAccountTran") ? data.getInt("UnAuditAccountTran") : 0;//待审转账数量
                    // Write-off and cost-sharing counts also need that feature switched on for the
                    // account; otherwise they stay 0 and their > 0 checks below drop them.
                    int unAuditWriteOff = (data.has("UnAuditWriteOff") && UserLoginInfo.getInstances().getIsOpenWriteOff()) ? data.getInt("UnAuditWriteOff") : 0;//待审核销数量
                    int unAuditCostSharing = (data.has("UnAuditCostSharing") && UserLoginInfo.getInstances().getIsOpenCostSharing()) ? data.getInt("UnAuditCostSharing") : 0;//待审分摊数量

                    // Each block has the same shape: the menu permission and a positive count add
                    // one item and add its count to the total. Type is the routing code that
                    // openNoDealPage switches on, not a position.
                    if (BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_VIEW) && onlineSaleCount > 0) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "网店预订");
                        item.put("Value", onlineSaleCount);
                        item.put("Type", 1);

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + onlineSaleCount;
                    }

                    // Sale-order items need view permission on the sale-order menu; both this and
                    // the online-order block above route through openNoDealPage codes 2 and 1.
                    if (BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW) && saleOrderCount > 0) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "销售预订");
                        item.put("Value", saleOrderCount);
                        item.put("Type", 2);

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + saleOrderCount;
                    }

                    // Client approvals need PERM_AUDIT on the client menu, not just view
                    // permission.
                    if (BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_AUDIT) && noAuditClientCount > 0) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "网店客户");
                        item.put("Value", noAuditClientCount);
                        item.put("Type", 3);

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + noAuditClientCount;
                    }

                    // With separate in/out documents enabled, the delivery-needed count follows
                    // out-stock view permission; otherwise it follows sale view permission.
                    // openNoDealPage branches on the same flag for type 4, so both places must
                    // change together.
                    if (UserLoginInfo.getInstances().getIsOpenIO()) {
                        if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW) && saleDeliverCount > 0) {
                            JSONObject item = new JSONObject();
                            item.put("Name", "销售需送货");
                            item.put("Value", saleDeliverCount);
                            item.put("Type", 4);

                            jsonArray.put(item);
                            totalNoDeal = totalNoDeal + saleDeliverCount;
                        }
                    } else {
                        if (BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW) && saleDeliverCount > 0) {
                            JSONObject item = new JSONObject();
                            item.put("Name", "销售需送货");
                            item.put("Value", saleDeliverCount);
                            item.put("Type", 4);

                            jsonArray.put(item);
                            totalNoDeal = totalNoDeal + saleDeliverCount;
                        }
                    }

                    // Purchase orders use code 5; the out-stock and in-stock blocks that follow
                    // use 6 and 7.
                    if (BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW) && buyOrderCount > 0) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "进货预订");
                        item.put("Value", buyOrderCount);
                        item.put("Type", 5);

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + buyOrderCount;
                    }

                    if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW) && outStorageCount > 0) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "待出库");
                        item.put("Value", outStorageCount);
                        item.put("Type", 6);

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + outStorageCount;
                    }

                    if (BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW) && inStorageCount > 0) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "待入库");
                        item.put("Value", inStorageCount);
                        item.put("Type", 7);

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + inStorageCount;
                    }

                    // Code 12 sits between 7 and 8 in list order, which shows that the codes are
                    // routing keys and not positions.
                    if (BusiUtil.getPermByMenuId(MenuId.deliveryMenuId, BusiUtil.PERM_VIEW) && deliveryCount > 0) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "待配送");
                        item.put("Value", deliveryCount);
                        item.put("Type", 12);

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + deliveryCount;
                    }

                    // Install and repair items are gated by PERM_JHD on their menus rather than
                    // PERM_VIEW.
                    if (BusiUtil.getPermByMenuId(MenuId.installMenuId, BusiUtil.PERM_JHD) && unInstallOrderCount > 0) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "待安装");
                        item.put("Value", unInstallOrderCount);
                        item.put("Type", 8);

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + unInstallOrderCount;
                    }
                    if (BusiUtil.getPermByMenuId(MenuId.repairMenuId, BusiUtil.PERM_JHD) && unRepairOrderCount > 0) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "待维修");
                        item.put("Value", unRepairOrderCount);
                        item.put("Type", 11);

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + unRepairOrderCount;
                    }

                    // Receivable arrears use code 9, which openNoDealPage opens as an H5 page
                    // directly instead of through PageUtils.
                    if (BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW) && clientArrearsCount > 0) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "应收欠款");
                        item.put("Value", clientArrearsCount);
                        item.put("Type", 9);

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + clientArrearsCount;
                    }

                    if (BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW) && supplierArrearsCount > 0) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "应付欠款");
                        item.put("Value", supplierArrearsCount);
                        item.put("Type", 10);

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + supplierArrearsCount;
                    }

                    // Also requires the mall distribution feature to be enabled for the account.
                    if (BusiUtil.getPermByMenuId(MenuId.distributionUserManageMenuId, BusiUtil.PERM_VIEW) && noAuditDistributionCount > 0
                            && UserLoginInfo.getInstances().getIsOpenMallDistribution()) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "待审分销员");
                        item.put("Value", noAuditDistributionCount);
                        item.put("Type", 13);//待审分销员

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + noAuditDistributionCount;
                    }

                    // Points-exchange approvals only need view permission, unlike the audit items
                    // that follow.
                    if (BusiUtil.getPermByMenuId(MenuId.pointsExchangeMenuId, BusiUtil.PERM_VIEW) && pointRecordUnAuditCount > 0) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "积分兑换");
                        item.put("Value", pointRecordUnAuditCount);
                        item.put("Type", 14);//待审核积分兑换

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + pointRecordUnAuditCount;
                    }

                    // From here on, each approval item needs PERM_AUDIT on its own menu.
                    if (BusiUtil.getPermByMenuId(MenuId.receiveMenuId, BusiUtil.PERM_AUDIT) && unAuditClientReceive > 0) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "待审收款");
                        item.put("Value", unAuditClientReceive);
                        item.put("Type", 15);//待审收款

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + unAuditClientReceive;
                    }

                    if (BusiUtil.getPermByMenuId(MenuId.payMenuId, BusiUtil.PERM_AUDIT) && unAuditSupplierPayment > 0) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "待审付款");
                        item.put("Value", unAuditSupplierPayment);
                        item.put("Type", 16);//待审付款

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + unAuditSupplierPayment;
                    }

                    if (BusiUtil.getPermByMenuId(MenuId.incomeAndPayMenuId, BusiUtil.PERM_AUDIT) && unAuditIncomeAndPay > 0) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "待审收支");
                        item.put("Value", unAuditIncomeAndPay);
                        item.put("Type", 17);//待审收支

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + unAuditIncomeAndPay;
                    }

                    if (BusiUtil.getPermByMenuId(MenuId.accountTranMunuId, BusiUtil.PERM_AUDIT) && unAuditAccountTran > 0) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "待审转账");
                        item.put("Value", unAuditAccountTran);
                        item.put("Type", 18);//待审转账

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + unAuditAccountTran;
                    }

                    // unAuditWriteOff is already 0 when the feature is off, so this check only has
                    // to test permission and count.
                    if (BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_AUDIT) && unAuditWriteOff > 0) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "待审核销");
                        item.put("Value", unAuditWriteOff);
                        item.put("Type", 19);//待审核销

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + unAuditWriteOff;
                    }

                    if (BusiUtil.getPermByMenuId(MenuId.costSharingMenuId, BusiUtil.PERM_AUDIT) && unAuditCostSharing > 0) {
                        JSONObject item = new JSONObject();
                        item.put("Name", "待审分摊");
                        item.put("Value", unAuditCostSharing);
                        item.put("Type", 20);//待审分摊

                        jsonArray.put(item);
                        totalNoDeal = totalNoDeal + unAuditCostSharing;
                    }

                    // A zero total hides the whole panel and skips slot setup, so any slot content
                    // from an earlier response stays hidden with it.
                    if (totalNoDeal == 0) {//无待处理数据
                        rootView.findViewById(R.id.ll_main_no_deal_area).setVisibility(View.GONE);
                        return;
                    }
                    ((TextView) rootView.findViewById(R.id.tv_all_no_deal_count)).setText("共" + totalNoDeal + "条");

                    // Each item carries a positive count, so a nonzero total always means at least
                    // one item. Example: online orders 3 (type 1) and purchase orders 2 (type 5),
                    // with nothing else visible, fill slots 1 and 2; the header reads 共5条; type_3
                    // and type_4 stay 0, so those two slots are hidden below.
                    if (jsonArray.length() > 0) {//最多显示四条
                        int arrayLength = jsonArray.length();
                        int type_1 = 0;
                        int type_2 = 0;
                        int type_3 = 0;
                        int type_4 = 0;

                        for (int i = 0; i < arrayLength; i++) {
                            // Stops after index 3, so items past the fourth count toward the
                            // header total but get no slot.
                            if (i > 3) {
                                break;
                            }

                            JSONObject object = jsonArray.getJSONObject(i);
                            // Filled slots always get a nonzero code, so the checks below use 0 to
                            // tell empty slots from filled ones.
                            int type = 0;
                            type = object.getInt("Type");

                            // Each slot shows Value as its number and Name as its label, and
                            // becomes visible before its listener is set.
                            if (i == 0) {
                                ((TextView) rootView.findViewById(R.id.tv_no_deal_count_1)).setText(object.getString("Value"));
                                ((TextView) rootView.findViewById(R.id.tv_no_deal_title_1)).setText(object.getString("Name"));
                                rootView.findViewById(R.id.ll_no_deal_area_1).setVisibility(View.VISIBLE);
                                type_1 = type;

                            } else if (1 == i) {
                                ((TextView) rootView.findViewById(R.id.tv_no_deal_count_2)).setText(object.getString("Value"));
                                ((TextView) rootView.findViewById(R.id.tv_no_deal_title_2)).setText(object.getString("Name"));
                                rootView.findViewById(R.id.ll_no_deal_area_2).setVisibility(View.VISIBLE);
                                type_2 = type;

                            } else if (2 == i) {
                                ((TextView) rootView.findViewById(R.id.tv_no_deal_count_3)).setText(object.getString("Value"));
                                ((TextView) rootView.findViewById(R.id.tv_no_deal_title_3)).setText(object.getString("Name"));
                                rootView.findViewById(R.id.ll_no_deal_area_3).setVisibility(View.VISIBLE);
                                type_3 = type;

                            } else if (3 == i) {
                                ((TextView) rootView.findViewById(R.id.tv_no_deal_count_4)).setText(object.getString("Value"));
                                ((TextView) rootView.findViewById(R.id.tv_no_deal_title_4)).setText(object.getString("Name"));
                                rootView.findViewById(R.id.ll_no_deal_area_4).setVisibility(View.VISIBLE);
                                type_4 = type;

                            }
                        }

                        // Copying into a local gives the lambda an effectively final value.
                        // Listeners are replaced on every response, so a slot always routes by its
                        // latest type; each slot logs the same page code MB172 before routing.
                        if (type_1 != 0) {
                            int finalType_ = type_1;
                            rootView.findViewById(R.id.ll_no_deal_area_1).setOnClickListener(view -> {
                                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB172");
                                openNoDealPage(finalType_, unWaitCount, unWaitRepairCount);
                            });
                        } else {
                            // An unused slot is hidden here even if an earlier response had filled
                            // it.
                            rootView.findViewById(R.id.ll_no_deal_area_1).setVisibility(View.GONE);
                        }
                        if (type_2 != 0) {
                            int finalType_ = type_2;
                            rootView.findViewById(R.id.ll_no_deal_area_2).setOnClickListener(view -> {
                                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB172");
                                openNoDealPage(finalType_, unWaitCount, unWaitRepairCount);
                            });
                        } else {
                            rootView.findViewById(R.id.ll_no_deal_area_2).setVisibility(View.GONE);
                        }
                        if (type_3 != 0) {
                            int finalType_ = type_3;
                            rootView.findViewById(R.id.ll_no_deal_area_3).setOnClickListener(view -> {
                                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB172");
                                openNoDealPage(finalType_, unWaitCount, unWaitRepairCount);
                            });
                        } else {
                            rootView.findViewById(R.id.ll_no_deal_area_3).setVisibility(View.GONE);
                        }
                        if (type_4 != 0) {
                            int finalType_ = type_4;
                            rootView.findViewById(R.id.ll_no_deal_area_4).setOnClickListener(view -> {
                                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB172");
                                openNoDealPage(finalType_, unWaitCount, unWaitRepairCount);
                            });
                        } else {
                            rootView.findViewById(R.id.ll_no_deal_area_4).setVisibility(View.GONE);
                        }

                        // Shown only after all four slots are settled.
                        rootView.findViewById(R.id.ll_main_no_deal_area).setVisibility(View.VISIBLE);//显示待处理区
                    }
                }, error -> {
                }, postObject, "User/Dataindex/QueryNeedDealCount");
    }

    /**
     * 按待处理类型打开对应页面
     */
    private void openNoDealPage(int type, int unWaitCount, int unWaitRepairCount) {
        // Maps the Type codes assigned in loadPendingCounts to pages; an unknown code does
        // nothing. A new category needs a code here and a matching item there.
        switch (type) {
            case 1:
                PageUtils.toOnlineOrderList();
                break;
            case 2:
                PageUtils.toSaleOrderList();
                break;
            case 3:
                PageUtils.toClientAuditList();
                break;
            case 4:
                // Mirrors the IsOpenIO choice made when the type-4 item was built; the break
                // inside the if skips the sale-list fallback.
                if (UserLoginInfo.getInstances().getIsOpenIO()) {
                    PageUtils.toOutList(true);
                    break;
                }
                PageUtils.toSaleList(true);
                break;
            case 5:
                PageUtils.toBuyOrderList();
                break;
            case 6:
                PageUtils.toOutList(false);
                break;
            case 7:
                PageUtils.toInList();
                break;
            case 8:
                // A zero unWaitCount opens the install list with argument 1, and anything else
                // with 0; case 11 does the same with unWaitRepairCount for the repair list.
                if (unWaitCount == 0) {
                    PageUtils.toInstallList(1);
                    break;
                }
                PageUtils.toInstallList(0);
                break;
            case 9: {
                // Receivables open as an H5 page with BusiType 52 rather than through a PageUtils
                // helper.
                Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", "/basic/clientreceive/list");
                intent.putExtra("BusiType", 52);
                startActivity(intent);
                break;
            }
            case 10:
                PageUtils.toSupplierPayList();
                break;
            case 11:
                if (unWaitRepairCount == 0) {
                    PageUtils.toRepairList(1);
                    break;
                }
                PageUtils.toRepairList(0);
                break;
            case 12:
                PageUtils.toDelivery();
                break;
            case 13:
                PageUtils.toDistributionAuditList();
                break;
            case 14:
                // Points exchange opens the mall points page with the string argument "1".
                PageUtils.toMallPoints("1");
                break;
            case 15:
                PageUtils.toReceiveList();
                break;
            case 16:
                PageUtils.toPayList();
                break;
            case 17:
                PageUtils.toInComeAndPayList();
                break;
            case 18:
                PageUtils.toAccountTranList();
                break;
            case 19:
                PageUtils.toWriteOffList();
                break;
            case 20:
                PageUtils.toCostShareingList();
                break;
            default:
                break;
        }
    }

    //顶部广告
    private void loadAdBanner() {
        // Both preference keys are scoped by the lowercased user id, so one user's dismissal does
        // not hide the banner for another user on the same device.
        String lastCloseTimeKey = "LastCloseTimeKey_" + UserLoginInfo.getInstances().getUserId().toLowerCase();
        String lastAdIdKey = "LastAdIdKey_" + UserLoginInfo.getInstances().getUserId().toLowerCase();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // adViews is replaced before the request. Until the response fills it, the auto-scroll
        // handler sees an empty list and skips its ticks because the size is not above 1.
        adViewPager = rootView.findViewById(R.id.ad_viewpager);
        adViews = new ArrayList<>();

        AsyncRequestUtil.getInstance().request(response -> {
            JSONArray items = response.getJSONArray("Data");
            // An empty Data array hides the banner area in the else branch at the end.
            if (items.length() > 0) {
                // Joins every ActivityId with a trailing ';'. Example: ids X and Y give "X;Y;".
                // This fingerprint is compared with the string saved at the last dismissal.
                String activityIds = "";
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    activityIds += item.getString("ActivityId") + ";";
                }


                Long lastCloseUnixTime = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, lastCloseTimeKey, -1L);
                boolean adIdsIsChange = false;
                // -1 means the banner has never been closed, so it is shown.
                if (-1 == lastCloseUnixTime) {
                    adIdsIsChange = true;
                } else {
                    // Whole hours since the last close, truncated. Example: closed 47.9 hours ago
                    // gives 47, under 48, so the banner stays hidden if the id string matches; 50
                    // hours ago gives 50, and it shows again. Any change in the set or order of
                    // ids shows it at once.
                    if (((System.currentTimeMillis() - lastCloseUnixTime) / 1000 / 60 / 60) < 48 //48小时
                            && BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, lastAdIdKey).equals(activityIds)) {
                        adIdsIsChange = false;
                    } else {
                        adIdsIsChange = true;
                    }
                }
                // Returning early leaves rl_ad_area in whatever state the layout or an earlier
                // load left it.
                if (!adIdsIsChange) {
                    return;
                }
                String _activityIds = activityIds;
                // Closing saves the current time and this exact id string, which the check above
                // compares on the next load.
                rootView.findViewById(R.id.tv_close_ad).setOnClickListener(view -> {
                    rootView.findViewById(R.id.rl_ad_area).setVisibility(View.GONE);
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, lastCloseTimeKey, System.currentTimeMillis());
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, lastAdIdKey, _activityIds);
                });

                rootView.findViewById(R.id.rl_ad_area).setVisibility(View.VISIBLE);

                // The layout has four dot views. One, two or three are made visible for that many
                // ads, and the three-dot case covers any count of three or more.
                if (items.length() == 1) {
                    rootView.findViewById(R.id.iv_main_ad_dot_1).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.iv_main_ad_dot_2).setVisibility(View.GONE);
                    rootView.findViewById(R.id.iv_main_ad_dot_3).setVisibility(View.GONE);
                    rootView.findViewById(R.id.iv_main_ad_dot_4).setVisibility(View.GONE);
                } else if (items.length() == 2) {
                    rootView.findViewById(R.id.iv_main_ad_dot_1).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.iv_main_ad_dot_2).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.iv_main_ad_dot_3).setVisibility(View.GONE);
                    rootView.findViewById(R.id.iv_main_ad_dot_4).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.iv_main_ad_dot_1).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.iv_main_ad_dot_2).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.iv_main_ad_dot_3).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.iv_main_ad_dot_4).setVisibility(View.GONE);
                }

                // One page per ad, inflated without a parent because the pager adapter attaches
                // it.
                for (int i = 0; i < items.length(); i++) {
                    View adView = inflater.inflate(R.layout.main_ad_inner, null);
                    JSONObject item = items.getJSONObject(i);
                    String content = item.getString("ActivityHomeUrl");
                    String imageUrlPath = item.getString("ActivityHomeImage");
                    // ActivityForm defaults to 1 when absent; only the value 3 changes the click
                    // behaviour.
                    final int adForm;
                    if (items.getJSONObject(i).has("ActivityForm")) {
                        adForm = items.getJSONObject(i).getInt("ActivityForm");
                    } else {
                        adForm = 1;
                    }
                    //显示图片
                    ImageView imageView = adView.findViewById(R.id.iv_ad_image);

                    // The image arrives asynchronously. A null file or a bitmap that fails to
                    // decode leaves the page without an image. The bitmap is set through
                    // runOnUiThread so the view is touched on the UI thread, whatever thread runs
                    // the callback.
                    ImageUtil.downloadImage(imageUrlPath, (imageFile -> {
                        if (imageFile != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.toString());
                            if (bitmap != null) {
                                getActivity().runOnUiThread(() -> imageView.setImageBitmap(bitmap));
                            }
                        }
                    }), false);

                    // Form 3 opens the URL through openMiniProgram. Otherwise routing is by
                    // substring of ActivityHomeUrl, and the first match wins: a fixed service
                    // phrase opens online help; specific host substrings open the store page, a
                    // chat-help link or the external browser; a URL carrying openinbrowser=1 also
                    // goes to the browser; anything else opens ProductPayActivity with the URL and
                    // a back-closes-page flag.
                    adView.setOnClickListener((view2) -> {
                        if (3 == adForm) {
                            PageUtils.openMiniProgram(content);
                        } else {
                            Intent intent = new Intent();
                            if (content.indexOf("专属客服") > -1) {
                                PageUtils.toOnlineAsk();
                            } else if (content.indexOf("youzan.com") > -1) {
                                intent.setClass(getContext(), YouZanShopActivity.class);
                                intent.putExtra("YouZanUrl", content);
                                getActivity().startActivity(intent);
                            } else if (content.indexOf("work.weixin.qq.com") > -1 && content.indexOf("kfid") > -1) {
                                PageUtils.toOnlineAsk(content);
                            } else if (content.indexOf("wpa1.qq.com") > -1 && content.indexOf("qidian=true") > -1) {
                                PageUtils.toOpenBrowser(content);
                            } else if (content.indexOf("anxins.cn") > -1 || content.indexOf("aixin7.cn") > -1 || content.indexOf("openinbrowser=1") > -1) {
                                PageUtils.toOpenBrowser(content);
                            } else {
                                intent.setClass(getContext(), ProductPayActivity.class);
                                intent.putExtra("Url", content);
                                intent.putExtra("ClickBackClosePage", true);
                                getActivity().startActivity(intent);
                            }
                        }

                    });

                    adViews.add(adView);
                }

                // The dots are the existing children of ll_ad_dots, taken by position. All are
                // reset to unfocused, then the first is marked focused because the pager starts on
                // page 0.
                LinearLayout dotLayout = rootView.findViewById(R.id.ll_ad_dots);
                indicators = new ImageView[adViews.size()];

                for (int i = 0; i < adViews.size(); i++) {
                    indicators[i] = (ImageView) dotLayout.getChildAt(i);
                    indicators[i].setImageResource(R.drawable.report_page_indicator);
                }
                // Reset here so the first automatic tick moves to page 1.
                currentPage = 0;
                indicators[0].setImageResource(R.drawable.report_page_indicator_focused);

                InOutAmtViewPagerAdapter adapter = new InOutAmtViewPagerAdapter(adViews, getActivity());
                adViewPager.setAdapter(adapter);
                // A limit of size minus one keeps all ad pages attached at the same time.
                adViewPager.setOffscreenPageLimit(adViews.size() - 1);

                // Only updates the dots for the selected page; currentPage is not changed here, so
                // after a manual swipe the next automatic tick still advances from the handler's
                // own count.
                adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {

                        if (0 == position) {
                            indicators[0].setImageResource(R.drawable.report_page_indicator_focused);
                            indicators[1].setImageResource(R.drawable.report_page_indicator);
                            if (adViews.size() > 2)
                                indicators[2].setImageResource(R.drawable.report_page_indicator);
                            if (adViews.size() > 3)
                                indicators[3].setImageResource(R.drawable.report_page_indicator);
                        } else if (1 == position) {
                            indicators[0].setImageResource(R.drawable.report_page_indicator);
                            indicators[1].setImageResource(R.drawable.report_page_indicator_focused);
                            if (adViews.size() > 2)
                                indicators[2].setImageResource(R.drawable.report_page_indicator);
                            if (adViews.size() > 3)
                                indicators[3].setImageResource(R.drawable.report_page_indicator);
                        } else if (2 == position) {
                            indicators[0].setImageResource(R.drawable.report_page_indicator);
                            indicators[1].setImageResource(R.drawable.report_page_indicator);
                            indicators[2].setImageResource(R.drawable.report_page_indicator_focused);
                            if (adViews.size() > 3)
                                indicators[3].setImageResource(R.drawable.report_page_indicator);
                        } else if (3 == position) {
                            indicators[0].setImageResource(R.drawable.report_page_indicator);
                            indicators[1].setImageResource(R.drawable.report_page_indicator);
                            indicators[2].setImageResource(R.drawable.report_page_indicator);
                            indicators[3].setImageResource(R.drawable.report_page_indicator_focused);

                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }

                });

                // 自动播放
                if (adViews.size() > 1) {
                    // Created only once per fragment instance; later reloads reuse it. It sends
                    // message 198 every 7000 ms, and the handler reads adViews and currentPage
                    // afresh, so a reload changes what it scrolls without a new thread.
                    if (autoScrollThread == null) {
                        autoScrollThread = new Thread() {
                            @Override
                            public void run() {
                                //noinspection InfiniteLoopStatement
                                while (true) {
                                    Message message = new Message();
                                    message.what = 198;
                                    adHandler.sendMessage(message);
                                    try {
                                        Thread.sleep(7000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        };
                        autoScrollThread.start();
                    }
                }
            } else {
                // No ads: the whole banner area is hidden.
                rootView.findViewById(R.id.rl_ad_area).setVisibility(View.GONE);
            }
        }, error -> {
        }, new JSONObject(), "User/Dataindex/QueryActivityHomeList");
    }

    // 广告轮播
    ViewPagerForScrollView adViewPager;
    // 广告数组
    List adViews;
    // 指示点
    ImageView[] indicators;
    // 当前页的index
    int currentPage;
    // 自动滚动的线程
    private Thread autoScrollThread;

    /**
     * Created without a Looper argument, so handleMessage runs on the thread that constructs the
     * fragment. Only message 198 from the auto-scroll thread is handled.
     */
    Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 198) {
                // Ticks that arrive before any banner load, or while the list is being rebuilt,
                // are ignored.
                if (adViews == null) {
                    return;
                }
                if (adViews.size() <= 1) {
                    return;
                } else {
                    // Wraps around: with three ads, currentPage goes 0, 1, 2, 0. With one ad or
                    // none, the tick is ignored.
                    currentPage = (currentPage + 1) % adViews.size();
                }
                if (currentPage + 1 > adViews.size()) {
                    return;
                }
                // Moving the pager also fires onPageSelected, which sets the same dots; the
                // updates below set them again from currentPage.
                adViewPager.setCurrentItem(currentPage);
                if (0 == currentPage) {
                    indicators[0].setImageResource(R.drawable.report_page_indicator_focused);
                    indicators[1].setImageResource(R.drawable.report_page_indicator);
                    if (adViews.size() > 2)
                        indicators[2].setImageResource(R.drawable.report_page_indicator);
                    if (adViews.size() > 3)
                        indicators[3].setImageResource(R.drawable.report_page_indicator);
                } else if (1 == currentPage) {
                    indicators[0].setImageResource(R.drawable.report_page_indicator);
                    indicators[1].setImageResource(R.drawable.report_page_indicator_focused);
                    if (adViews.size() > 2)
                        indicators[2].setImageResource(R.drawable.report_page_indicator);
                    if (adViews.size() > 3)
                        indicators[3].setImageResource(R.drawable.report_page_indicator);
                } else if (2 == currentPage) {
                    indicators[0].setImageResource(R.drawable.report_page_indicator);
                    indicators[1].setImageResource(R.drawable.report_page_indicator);
                    indicators[2].setImageResource(R.drawable.report_page_indicator_focused);
                    if (adViews.size() > 3)
                        indicators[3].setImageResource(R.drawable.report_page_indicator);
                } else if (3 == currentPage) {
                    indicators[0].setImageResource(R.drawable.report_page_indicator);
                    indicators[1].setImageResource(R.drawable.report_page_indicator);
                    indicators[2].setImageResource(R.drawable.report_page_indicator);
                    indicators[3].setImageResource(R.drawable.report_page_indicator_focused);

                }
            }
        }
    };


    /*显示我的店铺*/
    private void loadMyStore() {
        // mainPageIsShowOrder is a static setting; when it is off, the card is hidden and no
        // request is made.
        if (BaseActivity.mainPageIsShowOrder) {
            rootView.findViewById(R.id.ll_main_my_store_area).setVisibility(View.VISIBLE);
            // Tapping the card opens HouseholdMyStorePageActivity through onClick.
            rootView.findViewById(R.id.ll_main_my_store_area).setOnClickListener(this);
            TextView storeContent = rootView.findViewById(R.id.tv_my_store_content);
            AsyncRequestUtil.getInstance().request(response -> {
                        JSONObject data = response.getJSONObject("Data");
                        int orderCount = data.getInt("ClientCount");//下单人数
                        int visitCount = data.getInt("TotalDayVisitUserCount");
                        String headerImage = data.has("UserHeaderImage") ? data.getString("UserHeaderImage") : "";
                        // A and B are placeholders replaced in that order. replace is
                        // case-sensitive, so the lowercase hex colour is left alone. Example: 12
                        // visits and 3 orders render 今日共有12人访问，3人下单 with both numbers coloured.
                        storeContent.setText(Html.fromHtml("今日共有<span style='color:#ffa32f'>A</span>人访问，<span style='color:#ffa32f'>B</span>人下单".replace("A", "" + visitCount).replace("B", "" + orderCount)));
                        ImageView logoImg = rootView.findViewById(R.id.iv_client_logo);
                        // Logo choice: the visitor header image if the response has one, else a
                        // default logo when anyone visited today, else no logo.
                        if (StringUtil.isStringNotEmpty(headerImage)) {
                            AsyncImageLoader.loadImageByPicassoForLogo(getContext(), logoImg, headerImage, AndroidUtil.getDefaultIcon());
                            logoImg.setVisibility(View.VISIBLE);
                        } else {
                            if (visitCount > 0) {
                                logoImg.setImageDrawable(getResources().getDrawable(R.drawable.default_wechat_logo));
                                logoImg.setVisibility(View.VISIBLE);
                            } else {
                                logoImg.setVisibility(View.GONE);
                            }
                        }

                    }, error -> {

                    },
                    new JSONObject(), "User/OrderPlusShopIndex/GetOnlineShopData");
            // Shows how to hide the card; returning false leaves the long press unconsumed.
            rootView.findViewById(R.id.ll_main_my_store_area).setOnLongClickListener(view -> {
                BaseActivity.baseAct.alert("你可以在左上角头像-设置-系统设置中将我的网店模块隐藏。", "知道了", (dialog, which) -> {
                });
                return false;
            });
        } else {
            rootView.findViewById(R.id.ll_main_my_store_area).setVisibility(View.GONE);
        }
    }

    /**
     * 今日销售
     */
    private void loadSaleData() {
        JSONObject postObject = new JSONObject();
        // Posts an empty body. The callback stores formatted strings in fields and then redraws,
        // so the toggle and permission masks in refreshSaleDisplay decide what is actually shown.
        AsyncRequestUtil.getInstance().request((response) -> {
                    JSONObject jsonObject = response.getJSONObject("Data");
                    // Amount and gross profit are formatted with the app-wide money decimal digits
                    // before being cached.
                    saleAmt = StringUtil.parseMoneySplitEdit(BusiUtil.getValue(jsonObject, "SaleAmt"), BaseActivity.MoneyDecimalDigits);//销售额
                    grossProfit = StringUtil.parseMoneySplitEdit(BusiUtil.getValue(jsonObject, "SaleGrossprofitAmt"), BaseActivity.MoneyDecimalDigits);//毛利
                    if (jsonObject.has("SaleCount"))
                        saleCount = jsonObject.getString("SaleCount");
                    // SaleAmtRate drives the comparison line. Example: "12.5" shows 12.5% with the
                    // up icon, "-3" shows -3% with the down icon, "0" shows 持平 and hides the icon,
                    // and an empty value hides the whole comparison area.
                    String percent = BusiUtil.getValue(jsonObject, "SaleAmtRate");
                    if (StringUtil.isStringNotEmpty(percent)) {//百分比
                        salePercent = percent + "%";
                        if (StringUtil.strToDouble(percent) > 0) {//增
                            salePercentIcon.setImageResource(R.drawable.data_up_top);
                        } else if (StringUtil.strToDouble(percent).doubleValue() == 0d) {//持平
                            salePercent = "持平";
                            salePercentIcon.setVisibility(View.GONE);
                        } else {//降
                            salePercentIcon.setImageResource(R.drawable.data_down_top);
                        }
                    } else {
                        salePercentArea.setVisibility(View.GONE);
                    }

                    // Read inside the callback, so the toggle state is refreshed together with the
                    // numbers before the redraw.
                    showSaleAmount = BusiUtil.getSharedPreferencesValue(getContext(), "Household_Main_Top_Sale_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
                    refreshSaleDisplay();
                }, (error) -> {

                },
                postObject, "User/Dataindex/SaleData"
        );
    }

    /**
     * 初始化销售的显示数据
     */
    private void initSaleViews() {
        // These lookups must happen before any refreshSaleDisplay call, which dereferences the
        // views without checks.
        saleAmtText = rootView.findViewById(R.id.tv_today_saleamt);//销售额
        saleCountText = rootView.findViewById(R.id.tv_today_salecount);//销售笔数
        salePercentArea = rootView.findViewById(R.id.ll_saleamt_percent_area);//同比条
        salePercentIcon = rootView.findViewById(R.id.iv_saleamt_percent_icon);//同比图标
        salePercentText = rootView.findViewById(R.id.iv_saleamt_percent);//同比百分比
        showSaleIcon = rootView.findViewById(R.id.ivShowSaleData);//是否显示销售额
        // Tapping the sales area opens the sale-trend report through onClick, subject to its
        // permission checks.
        rootView.findViewById(R.id.ll_main_top_sale_area).setOnClickListener(this);
        // Flipping saves the value under the same per-user key that loadSaleData reads, so the
        // choice survives restarts, and redraws from the cached strings without a request.
        showSaleIcon.setOnClickListener((view) -> {//切换显示/隐藏销售数据
            showSaleAmount = !showSaleAmount;
            BusiUtil.setSharedPreferencesValue(getContext(), "Household_Main_Top_Sale_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), showSaleAmount);
            refreshSaleDisplay();
        });
    }

    /*刷新销售数据显示*/
    private void refreshSaleDisplay() {
        // Two layers of masking: the toggle hides everything; when shown, lacking sale-trend view
        // permission blanks amount, comparison and count, and lacking cost-price permission blanks
        // only the gross profit. Example with saleCount "5" and no cost-price permission: 毛利：-
        // 共5笔.
        if (showSaleAmount) {
            showSaleIcon.setImageResource(R.drawable.show_sale);
            //本期 销售额
            saleAmtText.setText(saleAmt);
            //同比变化
            salePercentText.setText(salePercent);
            //销售笔数
            saleCountText.setText("毛利：" + StringUtil.parseMoneySplitView(grossProfit, BaseActivity.MoneyDecimalDigits) + "    共" + saleCount + "笔");

            if (!BusiUtil.getPermByMenuId(MenuId.saleTrendReportMenuId, BusiUtil.PERM_VIEW)) {//保护销售趋势
                saleAmtText.setText("-");//销售额
                rootView.findViewById(R.id.ll_saleamt_percent_area).setVisibility(View.GONE);//同比条
                saleCountText.setText("毛利：-" + "    共" + "-" + "笔");
            } else {//判断保护成本价
                // Only reached with sale-trend permission, so the sale count stays visible while
                // the gross profit is blanked.
                if (!BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {//保护毛利
                    saleCountText.setText("毛利：-" + "    共" + saleCount + "笔");
                }
            }
        } else {
            // Hidden mode ignores permissions and blanks all three lines.
            showSaleIcon.setImageResource(R.drawable.hide_sale);
            //本期 销售额
            saleAmtText.setText("-");
            //同比变化
            salePercentText.setText("-");
            //销售笔数
            saleCountText.setText("毛利：-" + "    共" + "-" + "笔");
        }
    }


    @Override
    public void onChangeToOnlineMode() {
        super.onChangeToOnlineMode();
    }

    /**
     * Extends the base handler by refreshing the bottom bar's account button after the overdue
     * query.
     */
    @Override
    public void handleQueryClientOverdueOnSuccess(BusinessData jsonObject) throws JSONException {
        super.handleQueryClientOverdueOnSuccess(jsonObject);
        bottomBar.setManageAccountBottomButton();

    }


    /*查询优惠劵数量*/
    public void handleQueryGift(BusinessData data) throws JSONException {
        // Only updates giftCount when the response carries a Data object; otherwise the previous
        // value stays for showDueTip.
        if (data.getData().has(BusinessData.PARAM_DATA)) {
            JSONObject object = data.getData().getJSONObject(BusinessData.PARAM_DATA);
            giftCount = object.getString("Count");
        }

    }

    /*查询优惠劵数量回调*/
    public void handleQueryGiftOnSuccess(BusinessData data) throws JSONException {//开始优惠券动画
        // Shows the coupon badge with its entrance animation when Count parses above zero and
        // getIsDZChannelClient is false; otherwise hides it. The badge's click handler is wired in
        // initViews.
        JSONObject data_ = data.getData().getJSONObject("Data");
        if (StringUtil.strToInteger(data_.getString("Count")) > 0 && !UserLoginInfo.getInstances().getIsDZChannelClient()) {
            rootView.findViewById(R.id.ishas_gift).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ishas_gift).setAnimation(AnimationUtil.moveToViewLocation());
        } else {
            rootView.findViewById(R.id.ishas_gift).setVisibility(View.GONE);
        }
    }


    /**
     * Same two steps as redrawMenu: read the saved menu rows, then rebuild the grid from them.
     */
    private void loadQuickMenu() {
        JSONArray jsonArray = queryQuickMenuData();
        buildQuickMenu(jsonArray);
    }


    @Override
    public void onClick(View view) {
        // contentPad is created on the first click. popupView is cleared on every click, so the
        // popup block at the end runs only if a branch in between assigns it.
        if (contentPad == null) {
            contentPad = new ContentPad(getContext());
        }
        popupView = null;

        //发展客户
        if (view.getId() == R.id.ll_more_client_introduce) {
            // Page-log codes such as MP115 are passed to savePageLog as given.
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MP115");
            Intent intent = new Intent();
            intent.setClass(getContext(), ProductPayActivity.class);
            // The page URL depends on which app BusiUtil.isZHSMApp reports.
            if (BusiUtil.isZHSMApp()) {
                intent.putExtra("Url", "https://m.second-brand.example/dsxz.html");
            } else {
                intent.putExtra("Url", "https://m.main-brand.example/dsxz.html");
            }
            getActivity().startActivity(intent);
            return;
        }
        //处理待处理订单
        if (view.getId() == R.id.ll_main_no_deal_area) {
            // The whole-panel tap logs MB173, distinct from the per-slot code MB172 used in
            // loadPendingCounts.
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB173");
            PageUtils.toDealIndex();
            return;
        }
        //处理优惠券
        if (view.getId() == R.id.btn_get_receive) {
            Intent intent = new Intent();
            intent.setClass(getContext(), H5WebActivity.class);
            // Opens the promotion message page with BusiType 43.
            intent.putExtra("IndexPath", "/basic/orderplus/promotion/message/index");
            intent.putExtra("BusiType", 43);//优惠劵
            getActivity().startActivity(intent);
            return;
        }

        //演示期账号
        if (view.getId() == R.id.iv_demo_register_btn) {
            // The demo tip's button calls BaseActivity.logout with this fixed flag combination,
            // passed as given.
            BaseActivity.baseAct.logout(false, false, true, "", false);
            return;
        }


        if (view.getId() == R.id.btn_manage_quick_menu_1  || view.getId() == R.id.ll_add_quick_menu) {
            /*管理常用菜单*/
            Intent intent = new Intent();
            intent.setClass(getActivity(), HouseholdManageQuickMenuActivity.class);
            // Request code 99 together with result 1 triggers redrawMenu in onActivityResult.
            startActivityForResult(intent, 99);
            return;
        }

        if (view.getId() == R.id.ll_stock_count_report_inner_main) {
            Intent intentH5 = new Intent();
            intentH5.setClass(getContext(), H5WebActivity.class);
            intentH5.putExtra("IndexPath", "/bill/querystock/list");
            getActivity().startActivity(intentH5);
            return;
        }

        //主页 客户分层
        if (view.getId() == R.id.ll_main_client_analyse_report_area || view.getId() == R.id.btn_open_client_rfm) {
            Intent intent = new Intent();
            intent.setClass(getContext(), H5WebActivity.class);
            intent.putExtra("IndexPath", "/report/rfm/index");
            getActivity().startActivity(intent);
            return;
        }

        if (view.getId() == R.id.ll_product_total_count_area) {//商品个数
            Intent intent_ = new Intent();
            intent_.setClass(getContext(), H5WebActivity.class);
            intent_.putExtra("IndexPath", "/basic/product/list");
            getActivity().startActivity(intent_);
            return;
        }

        if (view.getId() == R.id.ll_product_many_count_area) {//积压库存
            Intent intent_ = new Intent();
            // Both stock-warning entries use the same action; SelectType 1 and 2 choose the list
            // inside that page.
            intent_.setAction(WiseActions.StockWarning_Action);
            intent_.putExtra("SelectType", 1);
            getActivity().startActivity(intent_);
            return;
        }

        if (view.getId() == R.id.ll_product_short_count_area) {//库存不足
            Intent intent_ = new Intent();
            intent_.setAction(WiseActions.StockWarning_Action);
            intent_.putExtra("SelectType", 2);
            getActivity().startActivity(intent_);
            return;
        }

        if (view.getId() == R.id.tv_set_ip) {//设置IP
            // Opens the IP page only when HTTP_SERVER_IP does not contain the fixed host suffix;
            // otherwise the tap does nothing.
            if (!APPConstants.HTTP_SERVER_IP.toLowerCase().contains(".main-brand.example")) {
                startActivity(new Intent(getActivity(), InputIPActivity.class));
            }
            return;
        }

        if (view.getId() == R.id.ll_main_my_store_area) {
            Intent intent_ = new Intent(getContext(), HouseholdMyStorePageActivity.class);
            getActivity().startActivity(intent_);
            return;
        }


        // The three trend titles open the same report on tabs 0, 1 and 2.
        if (view.getId() == R.id.ll_order_profit_title) {//毛利
            PageUtils.toSaleTrend(0);
            return;
        }
        if (view.getId() == R.id.ll_order_sale_title) {//销售
            PageUtils.toSaleTrend(1);
            return;
        }

        if (view.getId() == R.id.ll_order_online_sale_title) {//网店销售
            PageUtils.toSaleTrend(2);
            return;
        }

        if (view.getId() == R.id.ll_main_top_sale_area) {//点击今日销售区域
            if (BusiUtil.getPermByMenuId(MenuId.saleTrendReportMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getUserHasWarehousePerm()) {//销售趋势有权限才跳转 并且要有权限可以看到仓库 不然查询销售趋势，就没法拼接查询条件，就看到整个公司的了
                Intent intent_ = new Intent(getContext(), H5WebActivity.class);
                // routerPara opens the report marked as coming from home on its today tab;
                // routerPath and IndexPath carry the same report path.
                intent_.putExtra("routerPara", "{\"IsFromHome\": \"1\",\"BusiDateDefaultTab\": \"今日\"}");
                intent_.putExtra("routerPath", H5Path.Sale_Trend_Report);//路由
                intent_.putExtra("IndexPath", H5Path.Sale_Trend_Report);//非路由
                getActivity().startActivity(intent_);
            } else {
                AndroidUtil.showToast("对不起，您没有该操作权限！");
            }
            return;
        }


        // Guide tile 1 adds a product. When cloud service is on and expired, a renewal confirm
        // replaces the action; the same guard appears in most guide tiles that create documents.
        if (view.getId() == R.id.guide_menu_main_1) {
            if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_ADD_EDIT)) {
                if (UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()) {
                    // The message embeds the cloud end date; the confirm's first button opens
                    // cloud purchase and the second only closes.
                    String msg = "你的云服务已于" + UserLoginInfo.getInstances().getCloudServerEndDate() + "到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。";
                    BaseActivity.baseAct.confirm("友情提醒", msg, "去续费", "知道了", (at, index1) -> {
                        PageUtils.toBuyCloudServer();
                    }, (dialog, which) -> {
                    });
                } else {
                    // Only the log code differs by quick-sale mode; the page opened is the same.
                    if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MB122");
                    }else {
                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MB114");
                    }
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/basic/product/add");
                    BaseActivity.baseAct.startActivity(intent);
                }
            } else {
                AndroidUtil.showToast("对不起，您没有该操作权限！");
            }
            return;
        }


        // With quick sale on, tile 2 adds a client under client add/edit permission; otherwise it
        // adds a purchase document under purchase add permission. Both paths apply the
        // cloud-expiry guard.
        if (view.getId() == R.id.guide_menu_main_2) {
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                if(BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_ADD_EDIT)){
                    if (UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()) {
                        String msg = "你的云服务已于" + UserLoginInfo.getInstances().getCloudServerEndDate() + "到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。";
                        BaseActivity.baseAct.confirm("友情提醒", msg, "去续费", "知道了", (at, index1) -> {
                            PageUtils.toBuyCloudServer();
                        }, (dialog, which) -> {
                        });
                    } else {
                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MB123");
                        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                        intent.putExtra("IndexPath", "/basic/client/add");
                        BaseActivity.baseAct.startActivity(intent);
                    }
                }else{
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else {
                if(BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_ADD)){
                    if (UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()) {
                        String msg = "你的云服务已于" + UserLoginInfo.getInstances().getCloudServerEndDate() + "到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。";
                        BaseActivity.baseAct.confirm("友情提醒", msg, "去续费", "知道了", (at, index1) -> {
                            PageUtils.toBuyCloudServer();
                        }, (dialog, which) -> {
                        });
                    } else {
                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MB115");
                        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                        intent.putExtra("IndexPath", "/bill/buy/add");
                        BaseActivity.baseAct.startActivity(intent);
                    }
                }else{
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }

            return;
        }


        // Quick-sale mode: admins only, adding a car warehouse through H5Path with the
        // cloud-expiry guard. Otherwise it needs sale add permission and opens sale entry, with no
        // cloud-expiry check in that branch.
        if (view.getId() == R.id.guide_menu_main_3) {
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                if(UserLoginInfo.getInstances().getIsAdmin()){
                    if (UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()){
                        String msg = "你的云服务已于"+UserLoginInfo.getInstances().getCloudServerEndDate()+"到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。";
                        BaseActivity.baseAct.confirm("友情提醒", msg, "去续费", "知道了", (at, index1) -> {
                            PageUtils.toBuyCloudServer();
                        },(dialog, which) -> {});
                    }else {
                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MB124");
                        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                        intent.putExtra("IndexPath", H5Path.Car_Warehouse_Add);
                        BaseActivity.baseAct.startActivity(intent);
                    }
                }else{
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else {
                if(BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_ADD)){
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB116");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/bill/sale/add");
                    BaseActivity.baseAct.startActivity(intent);
                }else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }
            return;
        }


        // Quick-sale mode adds a purchase document under the cloud-expiry guard; otherwise the
        // tile opens the stock query under its view permission.
        if (view.getId() == R.id.guide_menu_main_4) {
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                if(BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_ADD)){
                    if (UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()) {
                        String msg = "你的云服务已于" + UserLoginInfo.getInstances().getCloudServerEndDate() + "到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。";
                        BaseActivity.baseAct.confirm("友情提醒", msg, "去续费", "知道了", (at, index1) -> {
                            PageUtils.toBuyCloudServer();
                        }, (dialog, which) -> {
                        });
                    } else {
                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MB125");
                        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                        intent.putExtra("IndexPath", "/bill/buy/add");
                        BaseActivity.baseAct.startActivity(intent);
                    }
                }else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else{
                if (BusiUtil.getPermByMenuId(MenuId.querystockcountMenuId, BusiUtil.PERM_VIEW)) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB117");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/bill/querystock/list");
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }
            return;
        }


        // Quick-sale mode adds a transfer under the cloud-expiry guard; otherwise the tile opens
        // the receivables list.
        if (view.getId() == R.id.guide_menu_main_5) {
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                if(BusiUtil.getPermByMenuId(MenuId.transferMenuId, BusiUtil.PERM_ADD)){
                    if (UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()) {
                        String msg = "你的云服务已于" + UserLoginInfo.getInstances().getCloudServerEndDate() + "到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。";
                        BaseActivity.baseAct.confirm("友情提醒", msg, "去续费", "知道了", (at, index1) -> {
                            PageUtils.toBuyCloudServer();
                        }, (dialog, which) -> {
                        });
                    } else {
                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MB126");
                        Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                        intent.putExtra("IndexPath", H5Path.Transfer_Add);
                        BaseActivity.baseAct.startActivity(intent);
                    }
                }else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else{
                if (BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB118");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/basic/clientreceive/list");
                    BaseActivity.baseAct.startActivity(intent);
                } else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }
            return;
        }


        // Quick-sale mode opens client visits; otherwise the business report, each behind its own
        // view permission.
        if (view.getId() == R.id.guide_menu_main_6) {
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                if(BusiUtil.getPermByMenuId(MenuId.clientVisitMenuId, BusiUtil.PERM_VIEW)){
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB127");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.Client_Visit_List);
                    BaseActivity.baseAct.startActivity(intent);
                }else{
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else {
                if(BusiUtil.getPermByMenuId(MenuId.busiReportMenuId, BusiUtil.PERM_VIEW)){
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB119");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.BUSI_REPORT_Index);
                    BaseActivity.baseAct.startActivity(intent);
                }else {
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }
            return;
        }


        // Quick-sale mode opens money clearing under its view permission; otherwise admins go to
        // the ARouter route for base data.
        if (view.getId() == R.id.guide_menu_main_7) {
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                if(BusiUtil.getPermByMenuId(MenuId.moneyClearMenuId, BusiUtil.PERM_VIEW)){
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB128");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.Money_Clear);
                    BaseActivity.baseAct.startActivity(intent);
                }else{
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else {
                if(UserLoginInfo.getInstances().getIsAdmin()){
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB120");
                    ARouter.getInstance().build("/basedata/main").navigation();
                }else{
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }
            return;
        }


        // Admin only in both modes: the user list page in quick-sale mode, the configuration
        // activity otherwise.
        if (view.getId() == R.id.guide_menu_main_8) {
            if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
                if(UserLoginInfo.getInstances().getIsAdmin()){
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB129");
                    Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", "/basic/user/list");
                    startActivity(intent);
                }else{
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }else{
                if(UserLoginInfo.getInstances().getIsAdmin()){
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB121");
                    Intent intent = new Intent(BaseActivity.baseContext, ConfigMainActivity.class);
                    startActivity(intent);
                }else{
                    AndroidUtil.showToast("对不起，您没有该操作权限！");
                }
            }
            return;
        }

        //分享栏
        if (view.getId() == R.id.ll_main_feed_back_area) {
            // With no feedback loaded, the tap falls back to the first list page the user can
            // view, in the same order as the eight-way permission test that showed the strip; with
            // feedback present it opens the full feedback list.
            if (feedbackList == null || feedbackList.length() == 0) {
                if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
                    PageUtils.toShareProduct();
                } else if (BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
                    PageUtils.toSaleList(false);
                } else if (BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW)) {
                    PageUtils.toSaleOrderList();
                } else if (BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId, BusiUtil.PERM_VIEW)) {
                    PageUtils.toSaleReturnList();
                } else if (BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)) {
                    PageUtils.toClientReceiveList();
                } else if (BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW)) {
                    PageUtils.toBuyOrderList();
                } else if (BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)) {
                    PageUtils.toBuyList();
                } else if (BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)) {
                    PageUtils.toSupplierPayList();
                }
            } else {
                Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", H5Path.Service_ShareFeedBack_List);
                startActivity(intent);
            }
            return;
        }


        // Onboarding guide entries wired by showNewGuide: the first two rows are always wired, the
        // third only in single-store versions and the fourth only in many-store versions.
        if (R.id.ll_guide_1_1 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB114");
            PageUtils.toAddProduct();
            return;
        }

        if (R.id.ll_guide_1_2 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB115");
            PageUtils.toBuyAdd();
            return;
        }

        if (R.id.ll_guide_1_3 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB116");
            PageUtils.toSaleAdd();
            return;
        }

        // Install and repair entries log no page code, unlike the other guide entries.
        if (R.id.ll_guide_1_4 == view.getId()) {
            PageUtils.toInstallAdd();
            return;
        }

        if (R.id.ll_guide_2_1 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB117");
            PageUtils.toStockQuery();
            return;
        }

        if (R.id.ll_guide_2_2 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB118");
            PageUtils.toClientReceiveList();
            return;
        }

        if (R.id.ll_guide_2_3 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB119");
            PageUtils.toBusiReport();
            return;
        }

        if (R.id.ll_guide_2_4 == view.getId()) {
            PageUtils.toRepairAdd();
            return;
        }

        if (R.id.ll_guide_3_1 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB120");
            PageUtils.toUserSet();
            return;
        }

        if (R.id.ll_guide_3_2 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB121");
            PageUtils.toSystemSet();
            return;
        }

        if (R.id.ll_guide_4_1 == view.getId()) {
            PageUtils.toBranchList();
            return;
        }

        if (R.id.ll_guide_4_2 == view.getId()) {
            PageUtils.toWarehouseList();
            return;
        }

        if (R.id.ll_guide_4_3 == view.getId()) {
            // Row four reuses row three's user-settings and system-settings pages with the same
            // log codes.
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB120");
            PageUtils.toUserSet();
            return;
        }

        if (R.id.ll_guide_4_4 == view.getId()) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB121");
            PageUtils.toSystemSet();
            return;
        }


        // Builds a full-screen, non-focusable sub-window anchored at the bottom with a slide
        // animation style. Both the close icon and the outer area hide the pad, remove the view
        // and reset popupShowing, popupView and contentPad, so the next click recreates the pad.
        if (popupView != null) {
            //用于点击背景使得背景消失的view
            getActivity().runOnUiThread(() -> {
                Context context = getContext();
                // The window manager is captured once so that both close handlers remove the view
                // from the same manager that added it.
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                //设置window type
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.FIRST_SUB_WINDOW,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
                //设置窗口的位置
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.windowAnimations = R.style.popwin_bottom_anim_style;

                //关闭窗口
                popupView.findViewById(R.id.iv_close_tip).setOnClickListener((view1) -> {
                    if (contentPad != null)
                        contentPad.hidden();
                    popupShowing = false;
                    windowManager.removeView(popupView);
                    popupView = null;
                    contentPad = null;
                });
                popupView.findViewById(R.id.ll_out).setOnClickListener(view1 -> {
                    if (contentPad != null)
                        contentPad.hidden();
                    popupShowing = false;
                    windowManager.removeView(popupView);
                    popupView = null;
                    contentPad = null;
                });

                //产生背景变灰效果
                popupView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(160);
                // The panel background alpha set just above, 160 of 255 (about 63% opaque), dims
                // the content behind before the popup is added.
                windowManager.addView(popupView, params);
            });
            contentPad.setOutsideTouchEnable(true);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the menu-manager result (request 99, result 1) rebuilds the grid; the super call
        // still receives every result.
        if (99 == requestCode && 1 == resultCode) {
            redrawMenu();
            LogUtil.w("HomeFragment", "已执行redrawMenu()");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void redrawMenu() {
        JSONArray jsonArray = queryQuickMenuData();
        buildQuickMenu(jsonArray);
    }

    /**
     * Seeds default menus once for admins, then returns the user's saved menus joined with their
     * definitions, oldest first. Returns null if converting the query result throws JSONException.
     */
    private JSONArray queryQuickMenuData() {
        String userId = UserLoginInfo.getInstances().getUserId();
        //第一次，默认添加几个菜单
        if (BusiUtil.getSharedPreferencesValue(getActivity(), "IsFirstUse_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), true)) {
            List<String> sqlList = new LinkedList<>();
            /*勾选默认*/
            if (UserLoginInfo.getInstances().getIsAdmin()) {
                if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
                    // Each default gets an UpdateDate further in the past (40, 30, 20 and 10
                    // seconds), so the ascending sort below keeps them in the order of these
                    // inserts. Each insert also needs the matching view permission.
                    sqlList.add("insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','140101','" + (StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), -40), 18)).replace(" ", "T") + "')");
                }
                if (BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
                    sqlList.add("insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','100101','" + (StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), -30), 18)).replace(" ", "T") + "')");
                }
                if (BusiUtil.getPermByMenuId(MenuId.installMenuId, BusiUtil.PERM_VIEW)) {
                    sqlList.add("insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','180101','" + (StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), -20), 18)).replace(" ", "T") + "')");
                }
                if (BusiUtil.getPermByMenuId(MenuId.repairMenuId, BusiUtil.PERM_VIEW)) {
                    sqlList.add("insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','180201','" + (StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), -10), 18)).replace(" ", "T") + "')");
                }
                // The flag is cleared before the inserts run, so a failed batch is only logged and
                // not retried on a later call.
                BusiUtil.setSharedPreferencesValue(getActivity(), "IsFirstUse_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), false);
                try {
                    LoginUserDBHelper.exeSQLList(sqlList);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("HomeFragment", "queryQuickMenuData异常" + e.toString());
                }
            }
        }
        // The left join keeps saved rows without a menu definition, and MenuName <> '' then drops
        // them because a null name fails the comparison, so orphaned rows never reach the grid.
        // User ids are lowercased on both sides before comparing.
        String queryQuickSql = "select a.id as Id,b.menuName as MenuName,a.MenuId as MenuId,b.menuIcon as MenuIcon,b.menuDetail as MenuDetail,b.ListAct as ListAct,b.NewAct as NewAct,b.CanAdd as CanAdd,b.MenuType as MenuType," +
                "a.updateDate,datetime(a.updateDate) updateDate1 from local_user_quickmenu a left join local_menu b on a.menuId = b.menuId where lower(a.userid)=lower('" + userId + "') and MenuName <> '' order by datetime(a.updateDate) asc";
        JSONArray jsonArray = null;
        try {
            jsonArray = LoginUserDBHelper.queryJSONArray(queryQuickSql, null);
            LogUtil.d("QuickMenuItem", "已选菜单：" + jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;

    }

    /*显示常用菜单*/
    private void buildQuickMenu(JSONArray jsonArray) {
        // Resets tiles 1 to 36 to INVISIBLE, which keeps their layout space, before placing the
        // filtered menus into consecutive tiles.
        rootView.findViewById(R.id.tv_set_ip).setOnClickListener(HomeFragment.this);//设置IP
        /*初始化视图*/
        rootView.findViewById(R.id.quick_menu_main_1).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_2).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_3).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_4).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_5).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_6).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_7).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_8).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_9).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_10).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_11).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_12).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_13).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_14).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_15).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_16).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_17).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_18).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_19).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_20).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_21).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_22).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_23).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_24).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_25).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_26).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_27).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_28).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_29).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_30).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_31).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_32).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_33).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_34).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_35).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.quick_menu_main_36).setVisibility(View.INVISIBLE);
        //显示已选菜单
        try {
            // A null array throws here; the catch-all at the end logs it and leaves every tile
            // hidden.
            int rowsLength = jsonArray.length();
            int menuNum = 0;
            int currentViewIndex = 0;
            // i walks the saved rows while currentViewIndex counts only the rows that pass the
            // checks, so the tiles stay packed with no gaps.
            for (int i = 0; i < rowsLength; i++) {//菜单
                JSONObject currentJson = jsonArray.getJSONObject(i);
                currentJson.getString("Id");
                String menuId = currentJson.getString("MenuId");
                // Three menu ids skip the generic permission check. Any other row the user can no
                // longer view is deleted from the local table, so the removal is permanent rather
                // than just hidden for this draw.
                if (!"180102".equals(menuId) && !"160888".equals(menuId)
                        && !"1001001".equals(menuId)
                        && !BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW)) {//没有这个权限，就不显示了
                    LoginUserDBHelper.exeSQL("delete from Local_User_QuickMenu where MenuId = '" + menuId + "' and lower(userid)=lower('" + UserLoginInfo.getInstances().getUserId() + "')");
                    continue;
                }
                //网店预订有权限才显示
                if ("1001001".equals(menuId) && !(BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW))) {
                    LoginUserDBHelper.exeSQL("delete from Local_User_QuickMenu where MenuId = '" + menuId + "' and lower(userid)=lower('" + UserLoginInfo.getInstances().getUserId() + "')");
                    continue;
                }
                //进出单判断权限
                if (BaseActivity.IsOpenIO == 0 && (MenuId.outMenuId.equals(menuId) || MenuId.inMenuId.equals(menuId))) {
                    LoginUserDBHelper.exeSQL("delete from Local_User_QuickMenu where MenuId = '" + menuId + "' and lower(userid)=lower('" + UserLoginInfo.getInstances().getUserId() + "')");
                    continue;
                }
                //核销判断权限
                if (MenuId.clearanceMenuId.equals(menuId) && !UserLoginInfo.getInstances().getIsOpenWriteOff()) {
                    LoginUserDBHelper.exeSQL("delete from Local_User_QuickMenu where MenuId = '" + menuId + "' and lower(userid)=lower('" + UserLoginInfo.getInstances().getUserId() + "')");
                    continue;
                }
                //只读时不显示
                if (menuId.equals("1801011") && !LoginActivity.IsCanEditData) {
                    LoginUserDBHelper.exeSQL("delete from Local_User_QuickMenu where MenuId = '" + menuId + "' and lower(userid)=lower('" + UserLoginInfo.getInstances().getUserId() + "')");
                    continue;
                }
                //网店预订
                if (menuId.equals("1001001") && !UserLoginInfo.getInstances().getShowOnlineOrder()) {
                    LoginUserDBHelper.exeSQL("delete from Local_User_QuickMenu where MenuId = '" + menuId + "' and lower(userid)=lower('" + UserLoginInfo.getInstances().getUserId() + "')");
                    continue;
                }
                /*获取图标*/
                int menuTypeNum = currentJson.getInt("MenuType");
                String menuName = currentJson.getString("MenuName");
                String toAction = currentJson.getString("ListAct");

                View tmpView = null;
                // Each case fills tile currentViewIndex + 1 with the icon, title and background
                // for the menu id and remembers its root view.
                switch (currentViewIndex) {
                    case 0:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_1)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_1)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_1).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_1);
                        break;
                    case 1:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_2)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_2)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_2).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_2);
                        break;
                    case 2:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_3)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_3)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_3).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_3);
                        break;
                    case 3:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_4)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_4)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_4).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_4);
                        break;
                    case 4:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_5)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_5)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_5).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_5);
                        break;
                    case 5:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_6)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_6)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_6).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_6);
                        break;
                    case 6:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_7)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_7)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_7).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_7);
                        break;
                    case 7:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_8)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_8)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_8).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_8);
                        break;
                    case 8:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_9)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_9)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_9).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_9);
                        break;
                    case 9:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_10)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_10)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_10).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_10);
                        break;
                    case 10:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_11)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_11)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_11).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_11);
                        break;
                    case 11:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_12)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_12)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_12).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_12);
                        break;
                    case 12:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_13)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_13)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_13).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_13);
                        break;
                    case 13:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_14)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_14)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_14).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_14);
                        break;
                    case 14:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_15)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_15)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_15).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_15);
                        break;
                    case 15:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_16)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_16)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_16).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_16);
                        break;
                    case 16:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_17)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_17)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_17).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_17);
                        break;
                    case 17:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_18)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_18)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_18).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_18);
                        break;
                    case 18:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_19)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_19)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_19).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_19);
                        break;
                    case 19:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_20)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_20)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_20).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_20);
                        break;
                    case 20:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_21)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_21)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_21).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_21);
                        break;
                    case 21:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_22)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_22)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_22).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_22);
                        break;
                    case 22:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_23)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_23)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_23).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_23);
                        break;
                    case 23:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_24)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_24)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_24).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_24);
                        break;
                    case 24:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_25)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_25)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_25).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_25);
                        break;
                    case 25:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_26)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_26)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_26).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_26);
                        break;
                    case 26:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_27)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_27)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_27).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_27);
                        break;
                    case 27:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_28)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_28)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_28).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_28);
                        break;
                    case 28:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_29)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_29)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_29).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_29);
                        break;
                    case 29:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_30)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_30)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_30).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_30);
                        break;
                    case 30:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_31)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_31)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_31).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_31);
                        break;
                    case 31:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_32)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_32)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_32).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_32);
                        break;
                    case 32:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_33)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_33)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_33).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_33);
                        break;
                    case 33:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_34)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_34)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_34).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_34);
                        break;
                    case 34:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_35)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_35)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_35).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_35);
                        break;
                    case 35:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_36)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_36)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_36).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_36);
                        break;
                    case 36:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_37)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_37)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_37).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_37);
                        break;
                    case 37:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_38)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_38)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_38).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_38);
                        break;
                    case 38:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_39)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_39)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_39).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_39);
                        break;
                    case 39:
                        ((ImageView) rootView.findViewById(R.id.quick_menu_icon_40)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView) rootView.findViewById(R.id.quick_menu_title_40)).setText(menuName);
                        rootView.findViewById(R.id.ll_menu_are_40).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        tmpView = rootView.findViewById(R.id.quick_menu_main_40);
                        break;
                    default:
                        break;
                }

                // The captured locals menuId, toAction and menuTypeNum belong to this iteration,
                // so each tile's click uses its own row's values. A tile whose ListAct is empty
                // does nothing when tapped.
                tmpView.setVisibility(View.VISIBLE);
                tmpView.setOnClickListener((view) -> {
                    if (StringUtil.isStringNotEmpty(toAction)) {
                        Intent intent = new Intent();
                        // Delivery is routed before any intent is used. Row 180102 opens the
                        // account's online service URL externally when one is set; otherwise it
                        // falls through like any other menu.
                        if (menuId.equals(MenuId.deliveryMenuId)) {//配送单立刻跳转
                            PageUtils.toDelivery();
                            return;
                        }
                        if ("180102".equals(menuId) && StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getOnlineServiceUrl())) {
                            intent.setData(Uri.parse(UserLoginInfo.getInstances().getOnlineServiceUrl()));
                            intent.setAction(Intent.ACTION_VIEW);
                            startActivity(intent);
                            return;
                        }
                        // H5Path.isShowH5 answers with a Boolean and a path. When the Boolean is
                        // true, the menu opens in H5WebActivity, with router extras added for the
                        // online-order menu and for pjMenuId.
                        Object[] currentMenuData = H5Path.isShowH5(menuId, false);
                        if ((boolean) currentMenuData[0]) {
                            Intent intent2 = new Intent(getActivity(), H5WebActivity.class);
                            intent2.putExtra("IndexPath", (String) currentMenuData[1]);
                            //判断是不是网店订单
                            if ("1001001".equals(menuId)) {
                                intent2.putExtra("routerName", "bill_saleorder_list");
                                intent2.putExtra("routerPara", "{\"saleOrderType\": \"2\"}");
                            } else if (MenuId.pjMenuId.equals(menuId)) {
                                intent2.putExtra("routerName", "basic_product_list");
                                intent2.putExtra("routerPara", "{\"ProductType\": \"2\"}");
                            }
                            getActivity().startActivity(intent2);
                            return;
                        }
                        // Otherwise ListAct becomes the intent action and MenuType picks the
                        // extras: 1 and 2 set operateParam to Custom or Supplier; 3 and 4 set
                        // is_pay to false or true; 401 to 407 except 404 pass Type through; row
                        // 1001001 with any other type gets SaleType 2.
                        intent.setAction(toAction);
                        if (1 == menuTypeNum) {
                            intent.putExtra("operateParam", "Custom");// 客户
                        } else if (2 == menuTypeNum) {
                            intent.putExtra("operateParam", "Supplier");//供应商
                        } else if (3 == menuTypeNum) {
                            intent.putExtra("is_pay", false);
                        } else if (4 == menuTypeNum) {
                            intent.putExtra("is_pay", true);
                        } else if (401 == menuTypeNum || 402 == menuTypeNum || 403 == menuTypeNum || 405 == menuTypeNum || 406 == menuTypeNum || 407 == menuTypeNum) {
                            intent.putExtra("Type", menuTypeNum);
                        } else if (menuId.equals("1001001")) {
                            intent.putExtra("SaleType", 2);//网店预订

                        }
                        getActivity().startActivity(intent);
                    }
                });
                // menuNum and currentViewIndex grow together, so menuNum also equals the number of
                // tiles filled.
                menuNum = menuNum + 1;
                currentViewIndex = currentViewIndex + 1;
            }
            // The filled-grid area and the empty-state area exclude each other; only the visible
            // one gets its manage-menu listener.
            if (menuNum > 0) {//快捷菜单 有数据
                rootView.findViewById(R.id.ll_main_quick_menu_area).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_main_quick_menu_area_no_data).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_add_quick_menu).setOnClickListener(this);
            } else {//快捷菜单 无数据
                rootView.findViewById(R.id.ll_main_quick_menu_area).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_main_quick_menu_area_no_data).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btn_manage_quick_menu_1).setOnClickListener(this);
            }
            /*绘制横线*/
            if (menuNum <= 4) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.GONE);
            } else if (menuNum > 4 && menuNum <= 8) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.GONE);
            } else if (menuNum > 8 && menuNum <= 12) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.GONE);
            } else if (menuNum > 12 && menuNum <= 16) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.GONE);
            } else if (menuNum > 16 && menuNum <= 20) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.GONE);
            } else if (menuNum > 20 && menuNum <= 24) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.GONE);
            } else if (menuNum > 24 && menuNum <= 28) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.GONE);
            } else if (menuNum > 28 && menuNum <= 32) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.GONE);
            } else if (menuNum > 32 && menuNum <= 36) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.GONE);
            } else if (menuNum > 36 && menuNum <= 40) {
                rootView.findViewById(R.id.ll_quick_menu_line_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_3).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_4).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_5).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_6).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_7).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_8).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_9).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_quick_menu_line_10).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("HomeFragment", "createSelectedMenu异常" + e.toString());
        }
    }

    public boolean popupWindowIsShow() {
        return popupShowing;
    }

    /**
     * Does nothing while contentPad is null.
     */
    public void hidePopupWindow() {
        if (contentPad != null) {
            contentPad.hidden();
        }
    }


    /*加载公告*/
    private void loadTopNews() {
        // Called from initViews, onResume and sendRequestToServer. A missing Data, or Data whose
        // string is empty, returns before showStartupTip, so no demo, password or due tip is
        // considered in that call; an empty array or a failed request does lead on to them.
        JSONObject postData = new JSONObject();
        AsyncRequestUtil.getInstance().request((response) -> {
                    if (!response.has("Data") || !StringUtil.isStringNotEmpty(response.getString("Data"))) {//尚无新的公告
                        return;
                    }
                    JSONArray jsonArray = response.getJSONArray("Data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // A news item takes the top slot: the SMS tip is hidden and only the first
                        // item is shown.
                        rootView.findViewById(R.id.rl_sms_tip).setVisibility(View.GONE);
                        JSONObject news = jsonArray.getJSONObject(0);
                        String newsId = news.getString("NewsId");
                        String newsTitle = news.getString("Title");
                        rootView.findViewById(R.id.rl_news_tip).setVisibility(View.VISIBLE);
                        ((TextView) (rootView.findViewById(R.id.tv_news_title))).setText(newsTitle);

                        // Opening and closing both mark the announcement read for the current user
                        // before hiding the tip; a JSONException while marking is printed and the
                        // tip still proceeds.
                        rootView.findViewById(R.id.rl_news_tip).setOnClickListener((view) -> {
                            try {
                                TenementBusiness tenementBusiness = new TenementBusiness(BaseActivity.baseAct);
                                tenementBusiness.markAnnouncementById(newsId, UserLoginInfo.getInstances().getUserId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            PageUtils.toNewsDetail(newsId);
                            rootView.findViewById(R.id.rl_news_tip).setVisibility(View.GONE);
                        });

                        rootView.findViewById(R.id.ib_news_tip_close).setOnClickListener(view -> {
                            try {
                                TenementBusiness tenementBusiness = new TenementBusiness(BaseActivity.baseAct);
                                tenementBusiness.markAnnouncementById(newsId, UserLoginInfo.getInstances().getUserId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            rootView.findViewById(R.id.rl_news_tip).setVisibility(View.GONE);
                        });
                    } else{
                        // No news to show, so the startup tips decide what appears.
                        showStartupTip();
                    }
                },
                (error) -> {
                    // A failed news request still lets the startup tips appear.
                    showStartupTip();
                }, postData, "User/News/GetTopNews");
    }

    private void showStartupTip() {
        //顶部提示
        if (getActivity().getIntent().getBooleanExtra("Is_show", false)) {//演示账户
            rootView.findViewById(R.id.rl_demo_tip).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.iv_demo_register_btn).setOnClickListener(this);
        }else if (BaseActivity.isShouldModPassword){//显示修改密码提示
            showModPasswordTip();
        } else {
            showDueTip();
        }
    }


    private void showDueTip() {
        //可能是套餐到期、优惠劵提示等
        boolean hasShow = false;
        try {
            // Skipped for DZ channel clients and once isShowDeadLine is set. The close button sets
            // that static flag, so closing hides the tip for the rest of the process.
            if (!(UserLoginInfo.getInstances().getIsDZChannelClient() || BaseActivity.isShowDeadLine)) {
                RelativeLayout rl = rootView.findViewById(R.id.rl_due_tip);
                //如果是基础版，把优惠券数量置为0
                if (UserLoginInfo.getInstances().getIsBasicVersion())
                    giftCount = "0";
                // Default click opens the pay page; the cloud branch below replaces it with cloud
                // purchase.
                rl.setOnClickListener((view) -> {
                    Intent intent = new Intent();
                    intent.setClass(BaseActivity.baseContext, ProductPayActivity.class);
                    startActivity(intent);
                });
                rootView.findViewById(R.id.ib_due_tip_close).setOnClickListener(view -> {
                    rl.setVisibility(View.GONE);
                    BaseActivity.isShowDeadLine = true;
                });

                // Adds 1 to DateUtil.daysBetween(today, deadline); for example, a result of 6
                // gives 7. Any exception inside the try is ignored and leaves hasShow unchanged,
                // and hasShow then decides whether loadSmsTip runs.
                int remainDays = DateUtil.daysBetween(new Date(), DateUtil.parseDateStrToDate((UserLoginInfo.getInstances().getDeadLineDate()))) + 1;

                // Cloud-service accounts only get the cloud countdown, shown when 7 or fewer days
                // remain and the service has not yet expired; the paid and unpaid branches below
                // are skipped for them.
                if (UserLoginInfo.getInstances().getIsOpenCloudServer()) {//官方云服务提示
                    int remainDaysOfCloud = DateUtil.daysBetween(new Date(), DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getCloudServerEndDate())) + 1;
                    if (remainDaysOfCloud <= 7 && !UserLoginInfo.getInstances().getCloudServerIsExpire()) {//七天内到期
                        ((TextView) rootView.findViewById(R.id.tv_due_tip)).setText("您的云服务将于" + remainDaysOfCloud + "天后到期，到期后将无法登录");
                        ((TextView) rootView.findViewById(R.id.tv_purchasing_tip)).setText("请尽快续费，以免影响正常使用");
                        hasShow = true;
                        rl.setVisibility(View.VISIBLE);
                        rl.setOnClickListener(view -> PageUtils.toBuyCloudServer());
                    }
                } else if (!UserLoginInfo.getInstances().getIsPay() && !UserLoginInfo.getInstances().getLoginFlag() && !UserLoginInfo.getInstances().getRegisterTime().equals(DateUtil.format(new Date()))) {
                    // Unpaid accounts with LoginFlag false, other than on their registration day:
                    // a negative remainDays shows the expiry date, otherwise the countdown; in
                    // both cases the second line names the coupons when giftCount parses above
                    // zero.
                    if (remainDays < 0) {
                        ((TextView) rootView.findViewById(R.id.tv_due_tip)).setText(String.format(Locale.CHINA, "您的账户已于%s到期。", UserLoginInfo.getInstances().getDeadLineDate()));
                        if (StringUtil.strToDouble(giftCount) > 0) {
                            ((TextView) rootView.findViewById(R.id.tv_purchasing_tip)).setText("您有" + giftCount + "张优惠券，现在购买立享优惠！");
                        } else {
                            ((TextView) rootView.findViewById(R.id.tv_purchasing_tip)).setText("请尽快购买！");
                        }
                    } else {
                        ((TextView) rootView.findViewById(R.id.tv_due_tip)).setText("您的账号将于" + remainDays + "天后到期。");
                        if (StringUtil.strToDouble(giftCount) > 0) {
                            ((TextView) rootView.findViewById(R.id.tv_purchasing_tip)).setText("您有" + giftCount + "张优惠券，现在购买立享优惠！");
                        } else {
                            ((TextView) rootView.findViewById(R.id.tv_purchasing_tip)).setText("试用期账户，请尽快购买！");
                        }
                    }
                    hasShow = true;
                    rl.setVisibility(View.VISIBLE);
                } else if (UserLoginInfo.getInstances().getIsPay() && !UserLoginInfo.getInstances().getLoginFlag()) {
                    // Paid accounts see the countdown within 14 days. Beyond that, the tip appears
                    // only to advertise coupons, with the countdown line hidden.
                    if (remainDays <= 14) {
                        ((TextView) rootView.findViewById(R.id.tv_due_tip)).setText("您的账号将于" + remainDays + "天后到期。");
                        if (StringUtil.strToDouble(giftCount) > 0) {
                            ((TextView) rootView.findViewById(R.id.tv_purchasing_tip)).setText("您有" + giftCount + "张优惠券，现在购买立享优惠！");
                        } else {
                            ((TextView) rootView.findViewById(R.id.tv_purchasing_tip)).setText("请尽快续费，以免影响使用！");
                        }
                        hasShow = true;
                        rl.setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.tv_due_tip).setVisibility(View.GONE);
                        if (StringUtil.strToDouble(giftCount) > 0) {
                            hasShow = true;
                            rl.setVisibility(View.VISIBLE);
                            ((TextView) rootView.findViewById(R.id.tv_purchasing_tip)).setText("您有" + giftCount + "张优惠券即将到期,现在续费立享优惠！");
                        }
                    }
                }
            }
        } catch (Exception e) {
            //提示显示失败时忽略
        }
        // The SMS tip is offered only when no due-date or coupon tip has been shown.
        if(!hasShow){
            loadSmsTip();
        }

    }

    /*加载短信提醒消息*/
    private void loadSmsTip(){
        // Admins only, and not after the user has closed it in this fragment instance.
        if(smsTipClosed){
            return;
        }
        if(!UserLoginInfo.getInstances().getIsAdmin()){//不是管理员 不提示
            return;
        }
        JSONObject postObject = new JSONObject();
        AsyncRequestUtil.getInstance().request(((response) -> {
            JSONObject data = response.getJSONObject("Data");
            String auditState = data.getString("AuditState");
            // Only AuditState "2" shows the tip; any other state leaves it as it was.
            if("2".equals(auditState)){//审核通过
                rootView.findViewById(R.id.ib_sms_tip_close).setOnClickListener(view -> {
                    smsTipClosed = true;
                    rootView.findViewById(R.id.rl_sms_tip).setVisibility(View.GONE);
                });
                rootView.findViewById(R.id.rl_sms_tip).setOnClickListener(view -> {
                    PageUtils.toMessageList();
                });
                rootView.findViewById(R.id.rl_sms_tip).setVisibility(View.VISIBLE);
            }
        }), error -> {

        }, postObject, "User//MarketSms/GetSmsInfo");
    }


    private void refreshEmpty() {
    }

    private void showNewGuide() {

        // The closed flag is stored per lowercased user id. Closing asks for confirmation, then
        // logs, hides the guide and saves the flag, so it stays hidden on later launches.
        if (BusiUtil.getSharedPreferencesValue(getContext(), APPConstants.CLOSED_USER_GUIDE_NEW + UserLoginInfo.getInstances().getUserId().toLowerCase(), false)) {//用户关闭了向导
            rootView.findViewById(R.id.ll_main_new_guide_area).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ll_main_new_guide_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.iv_close_guide_menu).setOnClickListener((view) -> {
                BaseActivity.baseAct.confirm("友情提醒", "关闭后将不再展示，后续你可在「我的」-帮助中心-新手向导中查看更详细向导。", "确认关闭", "取消", (dialog, which) -> {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB130");
                    rootView.findViewById(R.id.ll_main_new_guide_area).setVisibility(View.GONE);
                    BusiUtil.setSharedPreferencesValue(getContext(), APPConstants.CLOSED_USER_GUIDE_NEW + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
                }, (dialog, which) -> {

                });

            });

            rootView.findViewById(R.id.ll_guide_1_1).setOnClickListener(HomeFragment.this);
            rootView.findViewById(R.id.ll_guide_1_2).setOnClickListener(HomeFragment.this);
            rootView.findViewById(R.id.ll_guide_1_3).setOnClickListener(HomeFragment.this);
            rootView.findViewById(R.id.ll_guide_1_4).setOnClickListener(HomeFragment.this);
            rootView.findViewById(R.id.ll_guide_2_1).setOnClickListener(HomeFragment.this);
            rootView.findViewById(R.id.ll_guide_2_2).setOnClickListener(HomeFragment.this);
            rootView.findViewById(R.id.ll_guide_2_3).setOnClickListener(HomeFragment.this);
            rootView.findViewById(R.id.ll_guide_2_4).setOnClickListener(HomeFragment.this);
            //多门店版
            if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
                rootView.findViewById(R.id.common_line).setVisibility(View.GONE);
                rootView.findViewById(R.id.manystore_line).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_guide_4_1).setOnClickListener(HomeFragment.this);
                rootView.findViewById(R.id.ll_guide_4_2).setOnClickListener(HomeFragment.this);
                rootView.findViewById(R.id.ll_guide_4_3).setOnClickListener(HomeFragment.this);
                rootView.findViewById(R.id.ll_guide_4_4).setOnClickListener(HomeFragment.this);
            } else {
                rootView.findViewById(R.id.common_line).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.manystore_line).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_guide_3_1).setOnClickListener(HomeFragment.this);
                rootView.findViewById(R.id.ll_guide_3_2).setOnClickListener(HomeFragment.this);
            }
        }
    }


    private void initFeedbackViews() {
        // Makes the strip visible and caches its views for showFeedbackItem; the quickMenuLoaded
        // guard in its callers limits this to once per instance.
        rootView.findViewById(R.id.ll_main_feed_back_area).setVisibility(View.VISIBLE);
        feedbackClientLogo = rootView.findViewById(R.id.iv_feedback_client_logo);
        feedbackTitle = rootView.findViewById(R.id.tv_feedback_title);
        feedbackContent = rootView.findViewById(R.id.tv_feedback_content);
        feedbackProductImage = rootView.findViewById(R.id.iv_product_image);
        rootView.findViewById(R.id.ll_main_feed_back_area).setOnClickListener(HomeFragment.this);

    }

    /**
     * Requests the newest ten feedback records (page 1, sorted by FBDate descending). Sets up the
     * views first if initViews did not, because the callback writes into them.
     */
    private void loadFeedbackList() {
        if (!quickMenuLoaded) {
            initFeedbackViews();
            quickMenuLoaded = true;
        }
        JSONObject postObject = new JSONObject();
        try {
            postObject.put("Rp", 10);
            postObject.put("Page", 1);
            postObject.put("SortName", "FBDate");
            postObject.put("SortOrder", "desc");
            postObject.put("QueryAll", "1");
            postObject.put("QueryPageDataOnly", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(((response) -> {
            JSONObject data = response.getJSONObject("Data");
            feedbackList = data.getJSONArray("List");
            // Removing any pending step before restarting keeps a single rotation chain even
            // though the list reloads on every resume.
            feedbackHandler.removeCallbacks(feedbackRotator);
            if (feedbackList != null && feedbackList.length() > 0) {
                // Restarts from the first, newest record each time new data arrives.
                feedbackIndex = 0;
                showFeedbackItem();
                rootView.findViewById(R.id.tv_feedback_text).setVisibility(View.GONE);
                rootView.findViewById(R.id.iv_feedback_icon).setVisibility(View.GONE);
            } else {
                // Empty list: placeholder texts plus the hint label and icon are shown, and no
                // rotation is scheduled.
                feedbackTitle.setText("分享单据/商品/账单");
                feedbackContent.setText("客户反馈将在这里展示");
                rootView.findViewById(R.id.tv_feedback_text).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iv_feedback_icon).setVisibility(View.VISIBLE);
            }
        }), error -> {
        }, postObject, "User//Service/QueryFBList");
    }

    /**
     * Runs the rotator on the thread that creates the fragment; loadFeedbackList removes pending
     * posts before each reload.
     */
    private Handler feedbackHandler = new Handler();

    //轮播下一条客户反馈
    private Runnable feedbackRotator = new Runnable() {
        @Override
        public void run() {
            // Advances with wrap-around, for example 0, 1, 2, 0 for three records;
            // showFeedbackItem then schedules the next step, so the chain keeps itself going.
            feedbackIndex = (feedbackIndex + 1) % feedbackList.length();
            showFeedbackItem();
        }
    };

    private void showFeedbackItem() {
        try {
            // A missing required field throws JSONException, which is printed; the next step is
            // still scheduled at the end of the method.
            JSONObject feedback = feedbackList.getJSONObject(feedbackIndex);
            String fbDate = feedback.getString("FBDateStr");
            String fbUserLogo = feedback.getString("FBUserLogo");
            String fbTypeMsg = feedback.getString("FBTypeMsg");
            String fbUserName = feedback.getString("FBUserName");
            String productImg = feedback.getString("ProductImg");
            String signUrl = feedback.has("SignUrl") ? feedback.getString("SignUrl") : "";
            String fbType = feedback.getString("FBType");
            String busiType = feedback.getString("BusiType");
            String showMessage = fbTypeMsg;

            // FBType picks the action text: 1 viewed and 7 shared, of a product when BusiType is
            // 2001 and of a document otherwise; 2 left a message; 3 and 4 confirmed receipt or
            // document details, prefixed with a signature word when SignUrl is set; 6 liked; 13
            // and 14 downloaded. Any other type keeps FBTypeMsg from the server.
            if ("1".equals(fbType)) {
                if ("2001".equals(busiType)) {
                    showMessage = "查看了商品";
                } else {
                    showMessage = "查看了单据";
                }
            } else if ("2".equals(fbType)) {
                showMessage = "给你留言了";
            } else if ("3".equals(fbType)) {
                showMessage = (StringUtil.isStringNotEmpty(signUrl) ? "签名" : "") + "确认收货了";
            } else if ("4".equals(fbType)) {
                showMessage = (StringUtil.isStringNotEmpty(signUrl) ? "签名" : "") + "确认了单据信息";
            } else if ("6".equals(fbType)) {
                showMessage = "点赞了商品";
            } else if ("7".equals(fbType)) {
                if ("2001".equals(busiType)) {
                    showMessage = "分享了商品";
                } else {
                    showMessage = "分享了单据";
                }
            } else if ("13".equals(fbType) || "14".equals(fbType)) {
                showMessage = "下载了单据";
            }

            // No logo hides the avatar; the product image has no fallback icon and is hidden when
            // empty.
            if (StringUtil.isStringNotEmpty(fbUserLogo)) {
                AsyncImageLoader.loadImageByPicassoForLogo(BaseActivity.baseContext, feedbackClientLogo, fbUserLogo, AndroidUtil.getDefaultIcon());
                feedbackClientLogo.setVisibility(View.VISIBLE);
            } else {
                feedbackClientLogo.setVisibility(View.GONE);
            }
            if (StringUtil.isStringNotEmpty(productImg)) {
                AsyncImageLoader.loadImageByPicassoForLogo(BaseActivity.baseContext, feedbackProductImage, productImg, null);
                feedbackProductImage.setVisibility(View.VISIBLE);
            } else {
                feedbackProductImage.setVisibility(View.GONE);
            }

            // Example: a 12-character name shows its first 10 characters followed by "...".
            if (fbUserName.length() > 10) {//超过长度 显示10个字+3个点
                fbUserName = fbUserName.substring(0, 10) + "...";
            }

            feedbackTitle.setText(fbUserName);

            Long fbTime = DateUtil.getLongByDateTimeStr(fbDate);
            long currentTime = System.currentTimeMillis();//系统时间
            // Whole hours since the feedback time, truncated. Example: 90 minutes ago gives 1,
            // shown as 1小时前 plus the action text; under an hour shows 刚刚; over 24 hours shows the
            // month and day.
            Long hours = (currentTime - fbTime) / (60 * 60 * 1000);
            String content = "";
            if (hours < 1) {//显示刚刚
                content = "刚刚" + showMessage;
            } else if (hours >= 1 && hours <= 24) {//显示几小时前
                content = hours + "小时前" + showMessage;
            } else {//显示具体时间
                content = DateUtil.getDateStrByStr(fbDate, "MM月dd日") + showMessage;
            }
            feedbackContent.setText(content);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Schedules the next record 5000 ms later, even when this one failed to render.
        feedbackHandler.postDelayed(feedbackRotator, 5000);
    }

    /**
     * Fills the contact card from the static kf_* fields on BaseActivity, which loadServiceStaff
     * sets on its first successful response.
     */
    private void showServiceContact() {
        ((TextView) rootView.findViewById(R.id.tv_kf_name)).setText(BaseActivity.kf_name);
        AsyncImageLoader.loadImageByPicassoForLogo(BaseActivity.baseContext, (ImageView) rootView.findViewById(R.id.kf_logo), BaseActivity.kf_photo, AndroidUtil.getDefaultIcon());
        // On one specific channel, while getAppIsChecking is true, the AI entry is hidden;
        // showChatGpt applies the same rule to its own entry.
        if ("华为".equals(AndroidUtil.getChannelName(BaseActivity.baseContext)) && UserLoginInfo.getInstances().getAppIsChecking()) {
            rootView.findViewById(R.id.iv_service_ai).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.iv_service_ai).setOnClickListener((view) -> {
                PageUtils.toServiceAI();
            });
        }
        rootView.findViewById(R.id.iv_service_tel).setOnClickListener((view) -> {
            // From Android 6.0, calling needs a runtime permission. Without it, a request is made
            // with code 4 and a CallPhonePermissionCallback; with it, ACTION_CALL dials the cached
            // number through a tel: URI.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && BaseActivity.baseAct.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED ){
                PermissionUtils.requestPermissions(BaseActivity.baseContext, new CallPhonePermissionCallback(this), 4);
            }else{
                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1216");
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + BaseActivity.kf_tel)));
            }
        });
        rootView.findViewById(R.id.ll_kf).setOnClickListener((view) -> {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1217");
            // Paid accounts open kf_gzh_link through openMiniProgram; other accounts go to online
            // help.
            if (UserLoginInfo.getInstances().getIsPay()) {
                PageUtils.openMiniProgram(BaseActivity.kf_gzh_link);
            } else {
                PageUtils.toOnlineAsk();
            }
        });

        rootView.findViewById(R.id.ll_kf).setVisibility(View.VISIBLE);
    }

    private void loadServiceStaff() {
        // kf_name serves as the cache marker: once any call has filled it, later calls reuse the
        // static fields without a request.
        if (StringUtil.isStringNotEmpty(BaseActivity.kf_name)) {
            showServiceContact();
            return;
        }
        JSONObject postObject = new JSONObject();
        try {
            // The server picks the contact from the paid state (1 or 0) and the account's contact
            // id.
            postObject.put("IsPay", UserLoginInfo.getInstances().getIsPay() ? 1 : 0);
            postObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(((response) -> {
            // A missing or empty Data leaves the card hidden. Otherwise all five static fields are
            // set before the card is shown, so showServiceContact reads consistent values.
            if (response.has("Data") && StringUtil.isStringNotEmpty(response.getString("Data"))) {
                JSONObject data = response.getJSONObject("Data");
                BaseActivity.kf_name = data.getString("NickName");
                BaseActivity.kf_gzh_link = data.getString("WeCharCSLink");
                BaseActivity.kf_photo = data.getString("UserLogo");
                BaseActivity.kf_tel = data.getString("JopNumber");
                BaseActivity.kf_is_add = "1".equals(data.getString("IsAddWechat"));
                showServiceContact();
            }
        }), error -> {

        }, postObject, "Pm/PMStaff/GetStaffInfoByContactId");
    }

    private void showChatGpt() {
        // Controlled by the static mainPageIsShowChatGPT flag. When the flag is off the entry is
        // hidden; when it is on, the entry is hidden only on the channel that is under review, as
        // in showServiceContact.
        if(BaseActivity.mainPageIsShowChatGPT){
            rootView.findViewById(R.id.isshow_chatgpt).setOnClickListener(view -> {
                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1296");
                PageUtils.toChatGPT();
            });
            if("华为".equals(AndroidUtil.getChannelName(BaseActivity.baseContext)) && UserLoginInfo.getInstances().getAppIsChecking()){
                rootView.findViewById(R.id.isshow_chatgpt).setVisibility(View.GONE);
            }else{
                rootView.findViewById(R.id.isshow_chatgpt).setVisibility(View.VISIBLE);
            }
        }else{
            rootView.findViewById(R.id.isshow_chatgpt).setVisibility(View.GONE);
        }
    }
}
