/*
 * Builds a dashboard fragment with three panels: rows of pending tasks, rows of warnings, and a
 * rotating card of recent customer feedback. sendRequestToServer is the entry point. It calls
 * queyAllData, which resets the counters, posts a 100 ms poller and fires the pending-task request
 * and the warning requests; feedback is fetched only when the user may view at least one of eight
 * menus. Each of the two loaders sets its own loaded flag, and the poller writes both panel totals
 * only once both flags are true. Most rows compare their count with the value saved in shared
 * preferences under a per-user key, colour the number red when it grew, then save the new count.
 * Feedback entries rotate every 5 seconds on feedbackHandler; rotation restarts on resume and
 * after each display, and stops in onStop.
 */
package com.welsavel.qsm.wise.seller.activity.main.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obbedor.app.core.views.CircleImageView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.main.MainBaseFragment;
import com.obbedor.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.views.DealMenuItem;
import com.welsavel.qsm.wise.seller.views.MainBottomBarWithFragmentsCommonView;
import com.welsavel.qsm.wise.seller.views.WarningMenuItem;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办Fragment
 */
public class CommonDealFragment extends MainBaseFragment implements View.OnClickListener {

    /**
     * Inflated layout that every panel lookup goes through, so the loaders and the poller depend
     * on onCreateView having run first.
     */
    private View rootView;
    /**
     * Sum of the counts behind the pending-task rows actually shown. queyAllData resets it to 0,
     * the pending-task success callback sets it, and the poller reads it.
     */
    private int dealCount = 0;
    /**
     * Total the warning panel shows, copied from the UI-thread block at the end of
     * loadWarningData. The poller shows it only when it is above 0.
     */
    private int warningCount = 0;
    /**
     * Taken from the host activity in onCreateView. The poller resets its pending-task count to 0
     * on each completed refresh.
     */
    private MainBottomBarWithFragmentsCommonView bottomBarView;
    /**
     * Total saved by the previous refresh. It is read from shared preferences just before the
     * current total overwrites that entry.
     */
    private int lastTotalDealCount;
    /**
     * 是否已加载待办数据
     */
    private boolean dealDataLoaded = false;
    /**
     * 是否已加载预警数据
     */
    private boolean warningDataLoaded = false;
    /**
     * Runs refreshCountRunnable. A no-argument Handler binds to the looper of the thread that
     * constructs the fragment, so the poller runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * 判断数据是否已加载成功
     */
    private Runnable refreshCountRunnable = new Runnable() {
        // Polling check that finalizes both panel totals: it re-posts itself every 100 ms until
        // both loaders report done, then updates the two total labels.
        @Override
        public void run() {
            // queyAllData clears both flags. While either is still false, the else branch re-posts
            // this runnable.
            if (dealDataLoaded && warningDataLoaded) {
                // Removes any other queued copy of this runnable, for example one posted by a
                // second queyAllData call before this one ran, so stale posts do not render the
                // totals again.
                handler.removeCallbacks(refreshCountRunnable);
                //计算底部bar的待办数量  计算完成之后才获取上一个用户行为的待办数量
                lastTotalDealCount = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,
                        MainWithFragmentsCommonActivity.lastTotalDealCountKey, 0);
                // Resets the bottom bar's pending-task count to 0 on each completed refresh, while
                // the fragment's own labels below show the real totals.
                bottomBarView.setDealCount(0);

                // Runs after the read above, so the stored value becomes the baseline that the
                // next refresh reads into lastTotalDealCount. Example: previous save 4, this round
                // 7 gives lastTotalDealCount 4, then 7 is stored.
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext,
                        MainWithFragmentsCommonActivity.lastTotalDealCountKey, dealCount);
                //刷新待办和预警的总数量
                TextView textView = (TextView) rootView.findViewById(R.id.tv_total_deal_count);
                TextView warningTextView = (TextView) rootView.findViewById(R.id.tv_total_warning_count);
                // A zero total hides the label rather than showing 0. Adding an empty string to
                // the int gives its decimal text, e.g. 7 becomes "7".
                if (dealCount > 0) {
                    textView.setText(dealCount + "");
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }

                // Same rule for warnings: with warningCount 3 the label reads 3 and is visible,
                // with 0 it is gone.
                if (warningCount > 0) {
                    warningTextView.setText(warningCount + "");
                    warningTextView.setVisibility(View.VISIBLE);
                } else {
                    warningTextView.setVisibility(View.GONE);
                }
            } else {
                // Not ready yet, so check again in 100 ms. The loop ends only when both flags have
                // turned true.
                handler.postDelayed(this, 100);
            }

        }
    };
    /**
     * Feedback card views, cached by initFeedbackViews. They stay null until the first
     * loadFeedbackList call, and showFeedbackItem depends on that call having run.
     */
    private ImageView productImageView;
    private TextView feedbackTitleView;
    private TextView feedbackContentView;
    /**
     * Latest page of feedback entries from the server, replaced on each successful fetch and null
     * before the first one. onResume and onClick both test it for null and emptiness.
     */
    private JSONArray feedbackList;
    /**
     * Position of the entry on screen. It is reset to 0 when a new list arrives and advanced by
     * the rotation runnable.
     */
    private int feedbackIndex = 0;
    private CircleImageView clientLogoView;
    /**
     * Guards initFeedbackViews so the views are looked up and the listeners attached only on the
     * first loadFeedbackList call of this fragment instance.
     */
    private boolean feedbackViewsInited = false;
    /**
     * Separate handler for the 5-second rotation, so removing rotation callbacks never touches the
     * count poller posted on handler.
     */
    private Handler feedbackHandler = new Handler();
    /**
     * FeedBack轮播
     */
    private Runnable feedbackRotateRunnable = new Runnable() {
        // Advances to the next entry and shows it. showFeedbackItem posts this runnable again,
        // which keeps the rotation going without any outer loop.
        @Override
        public void run() {
            // The modulo wraps the index back to 0, for example 9 becomes 0 with 10 items. It is
            // safe because this runnable is only posted while the list is non-empty.
            feedbackIndex = (feedbackIndex + 1) % feedbackList.length();
            // At its end it reposts this runnable with a 5000 ms delay, so each run schedules the
            // next.
            showFeedbackItem();
        }
    };


    /**
     * Handles the two listeners registered in initFeedbackViews: the history link and the whole
     * feedback card.
     */
    @Override
    public void onClick(View v) {
        // History link: opens the web page for the feedback list directly, with no permission
        // check and no page log.
        if (v.getId() == R.id.tv_history_feedback) {
            Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
            intent.putExtra("IndexPath", H5Path.Service_ShareFeedBack_List);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_main_feed_back_area) {
            // Logs a page event with a fixed code for every card tap, before any navigation branch
            // is chosen.
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160227");
            // 根据权限跳转不同页面
            if (null != feedbackList && feedbackList.length() != 0) {
                // With any feedback loaded, the card opens the feedback list. Otherwise it goes to
                // the first list page the user may view, in the order product, sale, sale order,
                // sale return, client receive, buy order, buy, supplier payment. Without any of
                // those permissions, only the log call above has effect.
                Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", H5Path.Service_ShareFeedBack_List);
                startActivity(intent);
            } else if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
                // Reached only when no feedback is loaded and product view permission is granted.
                // Each later branch applies only when every earlier permission is missing.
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

        }

    }

    /**
     * Inflates the layout and fetches the bottom bar; no data is loaded here, because the loaders
     * run later from sendRequestToServer.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot set to false, the container only supplies layout parameters and the
        // fragment framework attaches the returned view.
        rootView = inflater.inflate(R.layout.common_deal_fragment, container, false);
        // Done here so bottomBarView is set before any poller run can reach setDealCount.
        initBottomBar();
        return rootView;
    }

    /**
     * Restarts feedback rotation on returning to the screen, pairing with the stop in onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != feedbackList && feedbackList.length() > 0) {
            // Cleared first so that a copy still queued is not doubled, which would make the card
            // switch twice per interval.
            feedbackHandler.removeCallbacks(feedbackRotateRunnable);
            // The first switch comes 5 seconds after resume. Nothing is posted when the list is
            // null or empty, because the rotation divides by its length.
            feedbackHandler.postDelayed(feedbackRotateRunnable, 5000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops rotation while the fragment is not visible. The count poller on the other handler
        // is unaffected.
        feedbackHandler.removeCallbacks(feedbackRotateRunnable);
    }

    /**
     * Starts one refresh round of both panels. The poller posted here renders the totals after
     * both loaders finish.
     */
    public void queyAllData() {
        // Resetting counts and flags before starting the loads keeps the poller from using results
        // left over from the previous round.
        dealCount = 0;
        warningCount = 0;
        dealDataLoaded = false;
        warningDataLoaded = false;
        // Posted before the loads start. Without edit rights both loaders set their flags at once,
        // so the first check, 100 ms later, already renders zero totals.
        handler.postDelayed(refreshCountRunnable, 100);
        // Pending-task counts come from a single request, while the warning loader below runs
        // several requests on its own thread.
        loadDealData();
        loadWarningData();
    }

    /***
     * 发送请求更新数据
     */
    @Override
    public void sendRequestToServer() {
        MainWithFragmentsCommonActivity activity = (MainWithFragmentsCommonActivity) getActivity();
        // Refreshes the pending-task and warning panels on every call, whatever the permissions.
        queyAllData();

        // The feedback card loads only if the user may view at least one of the eight menus that
        // the card's tap fallback in onClick can open. Otherwise its views are never looked up and
        // the card stays in its layout default state.
        if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)
                || BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)) {
            loadFeedbackList();
        }
    }

    /**
     * 加载预警数据
     */

    private void loadWarningData() {
        // Without edit rights, shows the empty warning panel and marks loading done without any
        // request, so the poller is not left waiting on this side.
        if (!LoginActivity.IsCanEditData) {
            rootView.findViewById(R.id.ll_main_warning_area).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_main_warning_no_data_area).setVisibility(View.VISIBLE);
            warningDataLoaded = true;
            return;
        }
        // Runs on a new thread because it blocks on a latch until every warning request has
        // answered, which must not happen on the UI thread.
        Thread t = new Thread(() -> {

            try {
                // Counters written from the request callbacks and read later in the UI block. They
                // are AtomicInteger because lambdas can only capture effectively final locals and
                // need a mutable holder. A request that fails leaves its counter at 0, so its row
                // stays hidden.
                final AtomicInteger lowSalesNumber = new AtomicInteger(0);
                final AtomicInteger highInventoryNumber = new AtomicInteger(0);
                final AtomicInteger lowerInventoryNumber = new AtomicInteger(0);
                final AtomicInteger batchUpcomingExpireNumber = new AtomicInteger(0);
                final AtomicInteger batchExpireNumber = new AtomicInteger(0);
                final AtomicInteger negInventoryNumber = new AtomicInteger(0);
                final AtomicInteger smsFailCount = new AtomicInteger(0);
                final AtomicInteger smsCountState = new AtomicInteger(0);
                final AtomicInteger productWarehouseCount = new AtomicInteger(0);
                // 需要等待的请求数量
                int all = 4;
                // Each optional request adds one to the latch size. These three conditions must
                // match the ones guarding the requests below; otherwise the latch waits for a
                // request that is never sent, or opens before one finishes. Example: QPB on with
                // permission, SMS shown and warehouse management off give all = 5.
                if (UserLoginInfo.getInstances().getIsOpenQPB() && BusiUtil.getPermByMenuId(MenuId.qpbMenuId, BusiUtil.PERM_VIEW)) {
                    all++;
                }
                // The SMS request is skipped when the channel name equals one fixed value while
                // the app reports it is under check, or when market SMS is off.
                if (!("华为".equals(AndroidUtil.getChannelName(getContext())) && UserLoginInfo.getInstances().getAppIsChecking()) && BaseActivity.isUseMarketSMS) {
                    all++;
                }
                if (UserLoginInfo.getInstances().getIsOpenProductWarehouseManage() && BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_ADD_EDIT)) {
                    all++;
                }

                // Sized to the exact number of requests issued below. Each callback, success or
                // error, counts it down exactly once.
                final CountDownLatch latch = new CountDownLatch(all);

                // The first four requests are always sent. Each carries a different Type code to
                // the same warning endpoint and reads only its own field from Data.
                AsyncRequestUtil.getInstance().request(d -> {
                    JSONObject data = d.getJSONObject("Data");
                    lowSalesNumber.set(data.getInt("LowSalesNumber"));
                    latch.countDown();
                }, e -> {
                    latch.countDown();
                }, new JSONObject().put("Type", 2), "User/Warning/GetWarningInfo");

                AsyncRequestUtil.getInstance().request(d -> {
                    JSONObject data = d.getJSONObject("Data");
                    highInventoryNumber.set(data.getInt("HighInventoryNumber"));
                    latch.countDown();
                }, e -> {
                    latch.countDown();
                }, new JSONObject().put("Type", 5), "User/Warning/GetWarningInfo");

                AsyncRequestUtil.getInstance().request(d -> {
                    JSONObject data = d.getJSONObject("Data");
                    lowerInventoryNumber.set(data.getInt("LowerInventoryNumber"));
                    latch.countDown();
                }, e -> {
                    latch.countDown();
                }, new JSONObject().put("Type", 6), "User/Warning/GetWarningInfo");

                AsyncRequestUtil.getInstance().request(d -> {
                    JSONObject data = d.getJSONObject("Data");
                    negInventoryNumber.set(data.getInt("NegInventoryNumber"));
                    latch.countDown();
                }, e -> {
                    latch.countDown();
                }, new JSONObject().put("Type", 11), "User/Warning/GetWarningInfo");

                // Same condition as in the latch sizing above. This single response fills both
                // batch-expiry counters.
                if (UserLoginInfo.getInstances().getIsOpenQPB() && BusiUtil.getPermByMenuId(MenuId.qpbMenuId, BusiUtil.PERM_VIEW)) {
                    AsyncRequestUtil.getInstance().request(d -> {
                        JSONObject data = d.getJSONObject("Data");
                        batchUpcomingExpireNumber.set(data.getInt("BatchUpcomingExpireNumber"));
                        batchExpireNumber.set(data.getInt("BatchExpireNumber"));
                        latch.countDown();
                    }, e -> {
                        latch.countDown();
                    }, new JSONObject().put("Type", 10), "User/Warning/GetWarningInfo");
                }

                // Mirrors the SMS condition used when sizing the latch. The response fills both
                // the failed-send count and the balance state.
                if (!("华为".equals(AndroidUtil.getChannelName(getContext())) && UserLoginInfo.getInstances().getAppIsChecking()) && BaseActivity.isUseMarketSMS) {
                    AsyncRequestUtil.getInstance().request(d -> {
                        JSONObject data = d.getJSONObject("Data");
                        smsFailCount.set(data.getInt("SmsFailCount"));
                        smsCountState.set(data.getInt("SmsCountState"));
                        latch.countDown();
                    }, e -> {
                        latch.countDown();
                    }, new JSONObject().put("Type", 12), "User/Warning/GetWarningInfo");
                }

                // Needs warehouse management switched on and product add/edit permission, matching
                // the sizing condition.
                if (UserLoginInfo.getInstances().getIsOpenProductWarehouseManage() && BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_ADD_EDIT)) {
                    AsyncRequestUtil.getInstance().request(d -> {
                        JSONObject data = d.getJSONObject("Data");
                        productWarehouseCount.set(data.getInt("ProductWarehouseCount"));
                        latch.countDown();
                    }, e -> {
                        latch.countDown();
                    }, new JSONObject().put("Type", 13), "User/Warning/GetWarningInfo");
                }

                // Blocks this background thread, never the UI thread. The latch is counted down
                // in both success and error callbacks, so this returns once every request counted
                // in all has finished.
                latch.await();


                // View work moves to the UI thread, as Android requires. The rows are rebuilt from
                // scratch and each per-user baseline is updated.
                BaseActivity.baseAct.runOnUiThread(() -> {
                    //循环展现获取到的数据
                    LinearLayout llWarningArea = (LinearLayout) rootView.findViewById(R.id.ll_main_warning_area);
                    // Clears the rows of any previous round so repeated refreshes do not stack
                    // duplicates.
                    llWarningArea.removeAllViews();
                    // Local total that shadows the field and is copied into it at the end. Besides
                    // being the sum, it tells each row whether it is the first one added.
                    int warningCount = 0;
                    // The low and high inventory counts share one row, built only when at least
                    // one of them is positive. The low-inventory part comes first in its text.
                    if (highInventoryNumber.get() <= 0 && lowerInventoryNumber.get() <= 0) {
                    } else {
                        //lowerInventoryNumber  top1
                        //highInventoryNumber    top2
                        WarningMenuItem item = new WarningMenuItem(BaseActivity.baseContext);
                        String itemHtmlText = "";
                        if (lowerInventoryNumber.get() > 0) {
                            warningCount = warningCount + lowerInventoryNumber.get();
                            // New means the count grew since the value stored for this user at the
                            // previous refresh. Example: stored 3 and now 5 wraps the number in a
                            // red span; now 3 or 2 gives plain text. With no stored value the
                            // default 0 makes any positive count new.
                            boolean isNew = (lowerInventoryNumber.get() - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "lowerInventoryNumber_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                            if (isNew) {
                                itemHtmlText = itemHtmlText + "<span style='color:red;'>" + lowerInventoryNumber.get() + "</span>个商品低库存预警";
                            } else {
                                itemHtmlText = itemHtmlText + lowerInventoryNumber.get() + "个商品低库存预警";
                            }

                        }
                        if (highInventoryNumber.get() > 0) {
                            warningCount = warningCount + highInventoryNumber.get();
                            boolean isNew = (highInventoryNumber.get() - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "highInventoryNumber_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                            // The full-width comma is added only when the low-inventory part was
                            // written. Example: low 2 and high 4 give two phrases joined by the
                            // comma, while low 0 and high 4 give only the high phrase.
                            itemHtmlText = itemHtmlText + (lowerInventoryNumber.get() > 0 ? "，" : "");
                            if (isNew) {
                                itemHtmlText = itemHtmlText + "<span style='color:red;'>" + highInventoryNumber.get() + "</span>个商品高库存预警";
                            } else {
                                itemHtmlText = itemHtmlText + highInventoryNumber.get() + "个商品高库存预警";
                            }
                        }

                        // This combined row is the first one the panel can contain, so its flag
                        // argument is passed as true directly.
                        item.setView("5", itemHtmlText, true);
                        llWarningArea.addView(item);
                    }
                    // Baselines are saved whether or not a row was shown. A count that drops to 0
                    // and later rises is therefore flagged as new again.
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "lowerInventoryNumber_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), lowerInventoryNumber.get());
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "highInventoryNumber_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), highInventoryNumber.get());
                    // Each further row passes warningCount <= 0 as its first-row flag, evaluated
                    // before its own count is added, so only the first row added gets true.
                    if (negInventoryNumber.get() > 0) {
                        WarningMenuItem item = new WarningMenuItem(BaseActivity.baseContext);
                        String itemText;
                        boolean isNew = (negInventoryNumber.get() - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "negInventoryNumber_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                        if (isNew) {
                            itemText = "<span style='color:red;'>" + negInventoryNumber.get() + "</span>种商品出现负库存";
                        } else {
                            itemText = negInventoryNumber.get() + "种商品出现负库存";
                        }
                        // With no inventory row above, warningCount is still 0 here and this row
                        // becomes the first.
                        item.setView("11", itemText, warningCount <= 0 ? true : false);
                        warningCount = warningCount + negInventoryNumber.get();
                        llWarningArea.addView(item);
                    }
                    // Keys combine a fixed prefix with the lower-cased user id, so each login on
                    // the device keeps its own baselines.
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "negInventoryNumber_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), negInventoryNumber.get());

                    // Low-price sales row, built the same way from its own baseline key.
                    if (lowSalesNumber.get() > 0) {
                        WarningMenuItem item = new WarningMenuItem(BaseActivity.baseContext);
                        String itemText;
                        boolean isNew = (lowSalesNumber.get() - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "lowSalesNumber_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                        if (isNew) {
                            itemText = "最近7天低价销售了<span style='color:red;'>" + lowSalesNumber.get() + "</span>个商品";
                        } else {
                            itemText = "最近7天低价销售了" + lowSalesNumber.get() + "个商品";
                        }
                        item.setView("2", itemText, warningCount <= 0 ? true : false);
                        warningCount = warningCount + lowSalesNumber.get();
                        llWarningArea.addView(item);
                    }
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "lowSalesNumber_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), lowSalesNumber.get());


                    // Batch-expiry counts stay 0 unless the batch request was issued, so these
                    // rows appear only when that feature and permission apply.
                    if (batchUpcomingExpireNumber.get() > 0) {
                        WarningMenuItem item = new WarningMenuItem(BaseActivity.baseContext);
                        String itemText;
                        boolean isNew = (batchUpcomingExpireNumber.get() - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "batchUpcomingExpireNumber_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                        if (isNew) {
                            itemText = "<span style='color:red;'>" + batchUpcomingExpireNumber.get() + "</span>种批次商品即将到期";
                        } else {
                            itemText = batchUpcomingExpireNumber.get() + "种批次商品即将到期";
                        }
                        item.setView("10", itemText, warningCount <= 0 ? true : false);
                        warningCount = warningCount + batchUpcomingExpireNumber.get();
                        llWarningArea.addView(item);
                    }
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "batchUpcomingExpireNumber_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), batchUpcomingExpireNumber.get());


                    // Already-expired batches get their own row and baseline, separate from the
                    // upcoming ones above.
                    if (batchExpireNumber.get() > 0) {
                        WarningMenuItem item = new WarningMenuItem(BaseActivity.baseContext);
                        String itemText;
                        boolean isNew = (batchExpireNumber.get() - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "batchExpireNumber_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                        if (isNew) {
                            itemText = "<span style='color:red;'>" + batchExpireNumber.get() + "</span>种批次商品已到期";
                        } else {
                            itemText = batchExpireNumber.get() + "种批次商品已到期";
                        }
                        item.setView("100", itemText, warningCount <= 0 ? true : false);
                        warningCount = warningCount + batchExpireNumber.get();
                        llWarningArea.addView(item);
                    }
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "batchExpireNumber_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), batchExpireNumber.get());

                    // The balance row appears for state 1 or 2. It has no baseline comparison and
                    // adds 1 to the total instead of a count.
                    if (smsCountState.get() == 1 || smsCountState.get() == 2) {
                        WarningMenuItem item = new WarningMenuItem(BaseActivity.baseContext);
                        String itemText = "短信余额不足50条";
                        item.setView("12", itemText, warningCount <= 0 ? true : false);
                        warningCount++;
                        llWarningArea.addView(item);
                    }


                    // Failed-send row. smsFailCount stays 0 when the SMS request was not issued,
                    // which keeps the row hidden.
                    if (smsFailCount.get() > 0) {
                        WarningMenuItem item = new WarningMenuItem(BaseActivity.baseContext);
                        String itemText;
                        boolean isNew = (smsFailCount.get() - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "smsFailCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                        if (isNew) {
                            itemText = "最近七天发送失败了<span style='color:red;'>" + smsFailCount.get() + "</span>条短信";
                        } else {
                            itemText = "最近七天发送失败了" + smsFailCount.get() + "条短信";
                        }
                        item.setView("122", itemText, warningCount <= 0 ? true : false);
                        warningCount = warningCount + smsFailCount.get();
                        llWarningArea.addView(item);
                    }
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "smsFailCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), smsFailCount.get());

                    // Warehouse-exception row, following the same new-versus-baseline rule as the
                    // rows above.
                    if (productWarehouseCount.get() > 0) {
                        WarningMenuItem item = new WarningMenuItem(BaseActivity.baseContext);
                        String itemText;
                        boolean isNew = (productWarehouseCount.get() - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "productWarehouseCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0;
                        if (isNew) {
                            itemText = "有<span style='color:red;'>" + productWarehouseCount.get() + "</span>个商品所属仓库异常";
                        } else {
                            itemText = "有" + productWarehouseCount.get() + "个商品所属仓库异常";
                        }
                        item.setView("13", itemText, warningCount <= 0);
                        warningCount = warningCount + productWarehouseCount.get();
                        llWarningArea.addView(item);
                    }
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "productWarehouseCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), productWarehouseCount.get());

                    // The panel and its empty state swap on the combined total, so any row added
                    // also makes the panel visible.
                    if (warningCount > 0) {
                        rootView.findViewById(R.id.ll_main_warning_area).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.ll_main_warning_no_data_area).setVisibility(View.GONE);
                    } else {
                        rootView.findViewById(R.id.ll_main_warning_area).setVisibility(View.GONE);
                        rootView.findViewById(R.id.ll_main_warning_no_data_area).setVisibility(View.VISIBLE);
                    }
                    // Writes the field, not the shadowing local, so the poller sees this total. It
                    // is set before the flag on the next line, so the value is already in place
                    // when the poller finds the flag true.
                    this.warningCount = warningCount;
                    warningDataLoaded = true;
                });

            } catch (Exception e) {
            }
        });
        // Starts the thread, so loadWarningData returns at once. Completion is signalled only
        // through warningDataLoaded.
        t.start();
    }

    //显示服务反馈
    private void showFeedbackItem() {
        // Fills the card from the entry at feedbackIndex. A missing required key throws
        // JSONException, which is printed and leaves the card's previous content in place.
        try {
            JSONObject feedbackObj = feedbackList.getJSONObject(feedbackIndex);
            String createTime = feedbackObj.getString("FBDateStr");
            String clientLogo = feedbackObj.getString("FBUserLogo");
            String fbTypeMsg = feedbackObj.getString("FBTypeMsg");
            String createUser = feedbackObj.getString("FBUserName");
            String productImgUrl = feedbackObj.getString("ProductImg");
            // SignUrl is the only optional key. When it is absent it becomes empty, and the
            // confirmation phrases lose their signature prefix.
            String clientSignurl = feedbackObj.has("SignUrl") ? feedbackObj.getString("SignUrl") : "";
            // FBType picks the verb phrase. Type 5 and any type not listed below keep the
            // FBTypeMsg text sent by the server.
            String fbType = feedbackObj.getString("FBType");
            String busiType = feedbackObj.getString("BusiType");

            //根据反馈类型拼装消息
            if ("1".equals(fbType)) {
                // BusiType 2001 selects the product wording and any other value the document
                // wording; type 7 uses the same split.
                if ("2001".equals(busiType)) {
                    fbTypeMsg = "查看了商品";
                } else {
                    fbTypeMsg = "查看了单据";
                }
            } else if ("2".equals(fbType)) {
                fbTypeMsg = "给你留言了";
            } else if ("3".equals(fbType)) {
                String temp = "";
                // With a signature URL the phrase gets the signature word as a prefix, e.g.
                // 签名确认收货了; without one it reads just 确认收货了.
                if (StringUtil.isStringNotEmpty(clientSignurl)) {
                    temp = "签名";
                }
                fbTypeMsg = temp + "确认收货了";
            } else if ("4".equals(fbType)) {
                String temp = "";
                if (StringUtil.isStringNotEmpty(clientSignurl)) {
                    temp = "签名";
                }
                fbTypeMsg = temp + "确认了单据信息";
            } else if ("5".equals(fbType)) {
            } else if ("6".equals(fbType)) {
                fbTypeMsg = "点赞了商品";
            } else if ("7".equals(fbType)) {
                if ("2001".equals(busiType)) {
                    fbTypeMsg = "分享了商品";
                } else {
                    fbTypeMsg = "分享了单据";
                }
            } else if ("13".equals(fbType)) {
                // Types 13 and 14 share the same download wording.
                fbTypeMsg = "下载了单据";
            } else if ("14".equals(fbType)) {
                fbTypeMsg = "下载了单据";
            }

            // The client logo is loaded with the app's default icon passed as fallback. With no
            // URL the logo view is hidden.
            if (StringUtil.isStringNotEmpty(clientLogo)) {
                AsyncImageLoader.loadImageByPicassoForLogo(BaseActivity.baseContext, clientLogoView, clientLogo, AndroidUtil.getDefaultIcon());
                clientLogoView.setVisibility(View.VISIBLE);
            } else {
                clientLogoView.setVisibility(View.GONE);
            }

            // The product image gets no fallback image. With no URL the view is hidden.
            if (StringUtil.isStringNotEmpty(productImgUrl)) {
                AsyncImageLoader.loadImageByPicassoForLogo(BaseActivity.baseContext, productImageView, productImgUrl, null);
                productImageView.setVisibility(View.VISIBLE);
            } else {
                productImageView.setVisibility(View.GONE);
            }

            String userNameSplit = "";
            // Names longer than 10 characters are cut to the first 10 plus three dots; a
            // 12-character name, for example, shows 10 characters and the dots.
            if (createUser.length() > 10) {
                userNameSplit = createUser.substring(0, 10) + "...";
            } else {
                userNameSplit = createUser;
            }
            feedbackTitleView.setText(userNameSplit);

            Long currentMiSec = System.currentTimeMillis();
            Long fbMiSec = DateUtil.getLongByDateTimeStr(createTime);
            // Whole hours since the feedback time, from integer division of the millisecond gap by
            // 3,600,000. Example: 3.5 hours ago gives 3.
            Long between = (currentMiSec - fbMiSec) / (1000 * 60 * 60);

            String finalString = "";
            // Under one whole hour the text starts with the word for just now, from 1 to 24 hours
            // it reads N小时前, and beyond that it shows the month and day. Example: 24 h 50 min
            // truncates to 24 and still reads in hours, while 25 h switches to the date.
            if (between < 1) {
                finalString = "刚刚" + fbTypeMsg;
            } else if (between >= 1 && between <= 24) {
                finalString = between + "小时前" + fbTypeMsg;
            } else {
                finalString = DateUtil.getDateStrByStr(createTime, "MM月dd日") + fbTypeMsg;
            }

            feedbackContentView.setText(finalString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Outside the try, so the next rotation is scheduled even when parsing failed. Callers
        // that may already have a post pending remove it first, which avoids two overlapping
        // cycles.
        feedbackHandler.postDelayed(feedbackRotateRunnable, 5000);

    }

    /**
     * Reveals the feedback card, caches its four views and routes taps on the card and on the
     * history link to onClick.
     */
    private void initFeedbackViews() {
        rootView.findViewById(R.id.ll_main_feed_back_area).setVisibility(View.VISIBLE);
        clientLogoView = (CircleImageView) rootView.findViewById(R.id.iv_feedback_client_logo);
        feedbackTitleView = (TextView) rootView.findViewById(R.id.tv_feedback_title);
        feedbackContentView = (TextView) rootView.findViewById(R.id.tv_feedback_content);
        productImageView = (ImageView) rootView.findViewById(R.id.iv_product_image);

        rootView.findViewById(R.id.ll_main_feed_back_area).setOnClickListener(this);
        rootView.findViewById(R.id.tv_history_feedback).setOnClickListener(this);
    }

    /**
     * 加载待办数据
     */
    private void loadDealData() {
        // Without edit rights, shows the empty pending-task panel and marks loading done without
        // any request.
        if (!LoginActivity.IsCanEditData) {
            rootView.findViewById(R.id.ll_main_deal_no_data_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_main_deal_area).setVisibility(View.GONE);
            dealDataLoaded = true;
            return;
        }

        // The count request carries no parameters, so an empty object is sent.
        JSONObject jsonObject = new JSONObject();
        AsyncRequestUtil.getInstance().request(d -> {
            // Fields read with plain getInt are required. If one is absent, JSONException jumps to
            // the catch, which leaves dealCount at 0 and sets dealDataLoaded. Fields guarded by
            // has() default to 0.
            JSONObject data = d.getJSONObject("Data");
            try {
                int onlineSaleCount = data.getInt("OnlineSaleCount");
                int saleOrderCount = data.getInt("SaleOrderCount");
                int timeOutUnFollowUpCount = data.has("TimeOutUnFollowUpCount") ? data.getInt("TimeOutUnFollowUpCount") : 0;
                int unFollowUpCount = data.has("UnFollowUpCount") ? data.getInt("UnFollowUpCount") : 0;
                int noAuditClientCount = data.getInt("NoAuditClientCount");
                int saleDeliverCount = data.getInt("SaleDeliverCount");
                int buyOrderCount = data.getInt("BuyOrderCount");
                int inStorageCount = data.getInt("InStorageCount");
                int outStorageCount = data.getInt("OutStorageCount");
                int deliveryCount = data.has("DeliveryCount") ? data.getInt("DeliveryCount") : 0;
                int clientArrearsCount = data.getInt("ClientArrearsCount");
                int supplierArrearsCount = data.getInt("SupplierArrearsCount");
                int noAuditDistributionCount = data.has("NoAuditDistributionCount") ? data.getInt("NoAuditDistributionCount") : 0;
                int pointsExchangeCount = data.has("PointRecordUnAuditCount") ? data.getInt("PointRecordUnAuditCount") : 0;
                int clientReceiveCount = data.has("UnAuditClientReceive") ? data.getInt("UnAuditClientReceive") : 0;
                int unAuditSupplierPaymentCount = data.has("UnAuditSupplierPayment") ? data.getInt("UnAuditSupplierPayment") : 0;
                int unAuditIncomeAndPayCount = data.has("UnAuditIncomeAndPay") ? data.getInt("UnAuditIncomeAndPay") : 0;
                int unAuditAccountTranCount = data.has("UnAuditAccountTran") ? data.getInt("UnAuditAccountTran") : 0;
                // The write-off and cost-sharing counts are also forced to 0 when their feature is
                // off. That keeps their rows hidden and stores 0 as their baseline.
                int unAuditWriteOffCount = data.has("UnAuditWriteOff") && UserLoginInfo.getInstances().getIsOpenWriteOff() ? data.getInt("UnAuditWriteOff") : 0;
                int unAuditCostSharingCount = data.has("UnAuditCostSharing") && UserLoginInfo.getInstances().getIsOpenCostSharing() ? data.getInt("UnAuditCostSharing") : 0;
                LinearLayout llDealArea = (LinearLayout) rootView.findViewById(R.id.ll_main_deal_area);
                // Runs only after every field above was read, so a parse failure leaves the
                // previous round's rows on screen.
                llDealArea.removeAllViews();
                // Running sum of the counts behind the rows added. It doubles as the first-row
                // test, since it stays 0 only until a row is added. Counts whose row is skipped
                // for lack of permission are not included.
                int temp = 0;
                DealMenuItem dealMenuItem;
                String itemText;
                boolean isNew;
                //网店预订单待处理
                if (BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_VIEW) && onlineSaleCount > 0) {
                    // Online pre-order row. It is the first candidate, so its first-row flag is
                    // passed as true directly.
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    // Same baseline rule as the warnings: red when the count exceeds the value
                    // saved for this user last time. Example: saved 1 and now 2 makes it red.
                    isNew = (onlineSaleCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "onlineSaleCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText = "<span style='color:red;'>" + onlineSaleCount + "</span>笔网店预订待处理";
                    } else {
                        itemText = onlineSaleCount + "笔网店预订待处理";
                    }
                    dealMenuItem.setView(MenuId.orderSaleMunuId, itemText, true);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + onlineSaleCount;
                }
                // Saved even when the row is hidden, so the next comparison uses this round's
                // count.
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "onlineSaleCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), onlineSaleCount);
                //销售预订单待处理
                if (BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW) && saleOrderCount > 0) {
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    isNew = (saleOrderCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "saleOrderCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText =  "<span style='color:red;'>" + saleOrderCount + "</span>笔销售预订待处理";
                    } else {
                        itemText = saleOrderCount + "笔销售预订待处理";
                    }
                    // temp > 0 ? false : true is true only while no row has been added yet.
                    dealMenuItem.setView(MenuId.saleOrderMenuId, itemText, temp > 0 ? false : true);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + saleOrderCount;
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "saleOrderCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), saleOrderCount);

                // 管理员可见的销售预订超时未跟进
                if (UserLoginInfo.getInstances().getIsAdmin() && timeOutUnFollowUpCount > 0) {
                    // Shown to admins on the admin flag alone, with no menu permission check.
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    // Baseline key saleOrderCount1_ holds the overdue follow-up count, kept apart
                    // from the sale-order count stored above under saleOrderCount_.
                    isNew = (timeOutUnFollowUpCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "saleOrderCount1_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText = "<span style='color:red;'>" + timeOutUnFollowUpCount + "</span>笔销售预订超时未跟进";
                    } else {
                        itemText = timeOutUnFollowUpCount + "笔销售预订超时未跟进";
                    }
                    // Opens the sale-order menu with an extra label and the number 1; the
                    // follow-up row below passes its own label and 2.
                    dealMenuItem.setView(MenuId.saleOrderMenuId, itemText, temp > 0 ? false : true, "超时未跟进", 1);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + timeOutUnFollowUpCount;
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "saleOrderCount1_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), timeOutUnFollowUpCount);

                //销售预订待跟进
                if (BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW) && unFollowUpCount > 0) {
                    // The follow-up row shares the sale-order view permission and menu, and its
                    // baseline key is saleOrderCount2_.
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    isNew = (unFollowUpCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "saleOrderCount2_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText = "<span style='color:red;'>" + unFollowUpCount + "</span>笔销售预订待跟进";
                    } else {
                        itemText = unFollowUpCount + "笔销售预订待跟进";
                    }
                    dealMenuItem.setView(MenuId.saleOrderMenuId, itemText, temp > 0 ? false : true, "待跟进", 2);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + unFollowUpCount;
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "saleOrderCount2_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), unFollowUpCount);


                //客户待审核
                if (BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_AUDIT) && noAuditClientCount > 0) {
                    // Client audit needs the audit permission on the client menu, not the view
                    // permission.
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    isNew = (noAuditClientCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "noAuditClientCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText = "<span style='color:red;'>" + noAuditClientCount + "</span>位客户待审核";
                    } else {
                        itemText = noAuditClientCount + "位客户待审核";
                    }
                    dealMenuItem.setView(MenuId.clientMenuId, itemText, temp > 0 ? false : true);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + noAuditClientCount;
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "noAuditClientCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), noAuditClientCount);


                //开启出入库时按出库权限判断
                if (UserLoginInfo.getInstances().getIsOpenIO()) {
                    // With in/out storage enabled, the delivery row needs view permission on the
                    // out-storage menu; otherwise the sale menu is checked. Both paths open the
                    // sale menu and share one baseline key.
                    if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW) && saleDeliverCount > 0) {
                        dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                        isNew = (saleDeliverCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "saleDeliverCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                        if (isNew) {
                            itemText = "<span style='color:red;'>" + saleDeliverCount + "</span>笔销售需送货待处理";
                        } else {
                            itemText = saleDeliverCount + "笔销售需送货待处理";
                        }

                        dealMenuItem.setView(MenuId.saleMenuId, itemText, temp > 0 ? false : true);
                        llDealArea.addView(dealMenuItem);
                        temp = temp + saleDeliverCount;
                    }
                }
                //未开启出入库时按销售权限判断
                else {
                    if (BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW) && saleDeliverCount > 0) {
                        dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                        isNew = (saleDeliverCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "saleDeliverCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                        if (isNew) {
                            itemText = "<span style='color:red;'>" + saleDeliverCount + "</span>笔销售需送货待处理";
                        } else {
                            itemText = saleDeliverCount + "笔销售需送货待处理";
                        }
                        dealMenuItem.setView(MenuId.saleMenuId, itemText, temp > 0 ? false : true);
                        llDealArea.addView(dealMenuItem);
                        temp = temp + saleDeliverCount;
                    }
                }
                // Stored outside both branches, so the baseline updates whichever permission path
                // applied.
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "saleDeliverCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), saleDeliverCount);

                // Purchase pre-order row, gated by view permission on the buy-order menu.
                if (BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW) && buyOrderCount > 0) {
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    isNew = (buyOrderCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "buyOrderCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText = "<span style='color:red;'>" + buyOrderCount + "</span>笔进货预订待处理";
                    } else {
                        itemText = buyOrderCount + "笔进货预订待处理";
                    }
                    dealMenuItem.setView(MenuId.buyOrderMenuId, itemText, temp > 0 ? false : true);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + buyOrderCount;
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "buyOrderCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), buyOrderCount);

                // The out-storage and in-storage rows each use their own menu's view permission,
                // and out-storage is added first.
                if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW) && outStorageCount > 0) {
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    isNew = (outStorageCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "outStorageCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText = "<span style='color:red;'>" + outStorageCount + "</span>笔待出库待处理";
                    } else {
                        itemText = outStorageCount + "笔待出库待处理";
                    }
                    dealMenuItem.setView(MenuId.outMenuId, itemText, temp > 0 ? false : true);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + outStorageCount;
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "outStorageCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), outStorageCount);


                if (BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW) && inStorageCount > 0) {
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    isNew = (inStorageCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "inStorageCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText = "<span style='color:red;'>" + inStorageCount + "</span>笔待入库待处理";
                    } else {
                        itemText = inStorageCount + "笔待入库待处理";
                    }
                    dealMenuItem.setView(MenuId.inMenuId, itemText, temp > 0 ? false : true);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + inStorageCount;
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "inStorageCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), inStorageCount);

                //待配送单据
                if (BusiUtil.getPermByMenuId(MenuId.deliveryMenuId, BusiUtil.PERM_VIEW) && deliveryCount > 0) {
                    // The delivery count defaults to 0 when the server omits it, which keeps this
                    // row hidden.
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    isNew = (deliveryCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "deliveryCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText = "<span style='color:red;'>" + deliveryCount + "</span>笔待配送待处理";
                    } else {
                        itemText = deliveryCount + "笔待配送待处理";
                    }
                    dealMenuItem.setView(MenuId.deliveryMenuId, itemText, temp > 0 ? false : true);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + deliveryCount;
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "deliveryCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), deliveryCount);


                // Customer arrears need view permission on the client-receive menu.
                if (BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW) && clientArrearsCount > 0) {
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    isNew = (clientArrearsCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "clientArrearsCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText = "<span style='color:red;'>" + clientArrearsCount + "</span>位客户欠款待收";
                    } else {
                        itemText = clientArrearsCount + "位客户欠款待收";
                    }
                    dealMenuItem.setView(MenuId.clientReceiveMenuId, itemText, temp > 0 ? false : true);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + clientArrearsCount;
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "clientArrearsCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), clientArrearsCount);


                // Supplier arrears need view permission on the supplier-payment menu.
                if (BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW) && supplierArrearsCount > 0) {
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    isNew = (supplierArrearsCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "supplierArrearsCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText = "<span style='color:red;'>" + supplierArrearsCount + "</span>位供应商欠款待付";
                    } else {
                        itemText = supplierArrearsCount + "位供应商欠款待付";
                    }
                    dealMenuItem.setView(MenuId.supplierPayMenuId, itemText, temp > 0 ? false : true);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + supplierArrearsCount;
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "supplierArrearsCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), supplierArrearsCount);

                // The distributor audit row also requires the mall-distribution feature to be
                // switched on.
                if (BusiUtil.getPermByMenuId(MenuId.distributionUserManageMenuId, BusiUtil.PERM_VIEW) && noAuditDistributionCount > 0 && UserLoginInfo.getInstances().getIsOpenMallDistribution()) {
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    isNew = (noAuditDistributionCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "noAuditDistributionCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText = "<span style='color:red;'>" + noAuditDistributionCount + "</span>位分销员待审核";
                    } else {
                        itemText = noAuditDistributionCount + "位分销员待审核";
                    }
                    dealMenuItem.setView(MenuId.distributionUserManageMenuId, itemText, temp > 0 ? false : true);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + noAuditDistributionCount;
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "noAuditDistributionCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), noAuditDistributionCount);


                // The points-exchange count comes from the PointRecordUnAuditCount field and
                // defaults to 0 when absent.
                if (BusiUtil.getPermByMenuId(MenuId.pointsExchangeMenuId, BusiUtil.PERM_VIEW) && pointsExchangeCount > 0) {
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    isNew = (pointsExchangeCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "pointsExchangeCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText = "<span style='color:red;'>" + pointsExchangeCount + "</span>笔积分兑换待处理";
                    } else {
                        itemText = pointsExchangeCount + "笔积分兑换待处理";
                    }
                    dealMenuItem.setView(MenuId.pointsExchangeMenuId, itemText, temp > 0 ? false : true);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + pointsExchangeCount;
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "pointsExchangeCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), pointsExchangeCount);


                // Receipt audit uses the receive menu's audit permission. Its baseline key prefix
                // differs from the server field name.
                if (BusiUtil.getPermByMenuId(MenuId.receiveMenuId, BusiUtil.PERM_AUDIT) && clientReceiveCount > 0) {
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    isNew = (clientReceiveCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "unAuditClientReceiveCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText = "<span style='color:red;'>" + clientReceiveCount + "</span>笔收款待审核";
                    } else {
                        itemText = clientReceiveCount + "笔收款待审核";
                    }
                    dealMenuItem.setView(MenuId.receiveMenuId, itemText, temp > 0 ? false : true);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + clientReceiveCount;
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "unAuditClientReceiveCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), clientReceiveCount);

                // The payment, income-and-expense, transfer, write-off and cost-sharing rows each
                // require the audit permission on their own menu.
                if (BusiUtil.getPermByMenuId(MenuId.payMenuId, BusiUtil.PERM_AUDIT) && unAuditSupplierPaymentCount > 0) {
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    isNew = (unAuditSupplierPaymentCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "unAuditSupplierPaymentCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText = "<span style='color:red;'>" + unAuditSupplierPaymentCount + "</span>笔付款待审核";
                    } else {
                        itemText = unAuditSupplierPaymentCount + "笔付款待审核";
                    }
                    dealMenuItem.setView(MenuId.payMenuId, itemText, temp > 0 ? false : true);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + unAuditSupplierPaymentCount;
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "unAuditSupplierPaymentCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), unAuditSupplierPaymentCount);

                if (BusiUtil.getPermByMenuId(MenuId.incomeAndPayMenuId, BusiUtil.PERM_AUDIT) && unAuditIncomeAndPayCount > 0) {
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    isNew = (unAuditIncomeAndPayCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "unAuditIncomeAndPayCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText = "<span style='color:red;'>" + unAuditIncomeAndPayCount + "</span>笔日常收支待审核";
                    } else {
                        itemText = unAuditIncomeAndPayCount + "笔日常收支待审核";
                    }
                    dealMenuItem.setView(MenuId.incomeAndPayMenuId, itemText, temp > 0 ? false : true);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + unAuditIncomeAndPayCount;
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "unAuditIncomeAndPayCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), unAuditIncomeAndPayCount);

                if (BusiUtil.getPermByMenuId(MenuId.accountTranMunuId, BusiUtil.PERM_AUDIT) && unAuditAccountTranCount > 0) {
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    isNew = (unAuditAccountTranCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "unAuditAccountTranCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText = "<span style='color:red;'>" + unAuditAccountTranCount + "</span>笔转账待审核";
                    } else {
                        itemText = unAuditAccountTranCount + "笔转账待审核";
                    }
                    dealMenuItem.setView(MenuId.accountTranMunuId, itemText, temp > 0 ? false : true);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + unAuditAccountTranCount;
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "unAuditAccountTranCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), unAuditAccountTranCount);
                if (BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_AUDIT) && unAuditWriteOffCount > 0) {
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    isNew = (unAuditWriteOffCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "unAuditWriteOffCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText = "<span style='color:red;'>" + unAuditWriteOffCount + "</span>笔核销待审核";
                    } else {
                        itemText = unAuditWriteOffCount + "笔核销待审核";
                    }
                    dealMenuItem.setView(MenuId.clearanceMenuId, itemText, temp > 0 ? false : true);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + unAuditWriteOffCount;
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "unAuditWriteOffCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), unAuditWriteOffCount);
                if (BusiUtil.getPermByMenuId(MenuId.costSharingMenuId, BusiUtil.PERM_AUDIT) && unAuditCostSharingCount > 0) {
                    dealMenuItem = new DealMenuItem(BaseActivity.baseContext);
                    isNew = (unAuditCostSharingCount - BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "unAuditCostSharingCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), 0)) > 0 ? true : false;
                    if (isNew) {
                        itemText = "<span style='color:red;'>" + unAuditCostSharingCount + "</span>笔费用分摊待审核";
                    } else {
                        itemText = unAuditCostSharingCount + "笔费用分摊待审核";
                    }
                    dealMenuItem.setView(MenuId.costSharingMenuId, itemText, temp > 0 ? false : true);
                    llDealArea.addView(dealMenuItem);
                    temp = temp + unAuditCostSharingCount;
                }
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "unAuditCostSharingCount_" + UserLoginInfo.getInstances().getUserId().toLowerCase(), unAuditCostSharingCount);

                // The total the poller shows is the sum of displayed rows only. Example: 2 online
                // pre-orders shown and 3 sale orders hidden by permission give 2.
                dealCount = temp;
                // Set after dealCount, so the poller reads this round's total once it sees the
                // flag.
                dealDataLoaded = true;
                // A zero sum shows the empty state even when rows were hidden by permission while
                // holding counts.
                if (temp == 0) {
                    rootView.findViewById(R.id.ll_main_deal_no_data_area).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ll_main_deal_area).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.ll_main_deal_no_data_area).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_main_deal_area).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // A failure while parsing or building rows still marks loading done so the poller
                // can finish; dealCount then stays at the 0 set by queyAllData.
                e.printStackTrace();
                dealDataLoaded = true;
            }

        }, e -> {
            // A failed request also marks loading done, leaving dealCount at 0.
            dealDataLoaded = true;
        }, jsonObject, "User/Dataindex/QueryNeedDealCount");
    }

    @Override
    public void initTop() {

    }

    private void initBottomBar() {
        // Casts the host activity, so this fragment must be attached to
        // MainWithFragmentsCommonActivity; any other host throws ClassCastException.
        bottomBarView = ((MainWithFragmentsCommonActivity) getActivity()).getBottomBarView();
    }

    /**
     * 加载服务反馈列表
     */

    private void loadFeedbackList() {
        // 首次加载时初始化服务反馈view
        if (!feedbackViewsInited) {
            // Views are looked up only on the first call, and later calls reuse the cached fields.
            initFeedbackViews();
            feedbackViewsInited = true;
        }
        // Without edit rights no request is made; the card shows placeholder text together with
        // its hint text and icon.
        if (!LoginActivity.IsCanEditData) {
            feedbackTitleView.setText("分享单据/商品/账单");
            feedbackContentView.setText("客户反馈将在这里展示");
            rootView.findViewById(R.id.tv_feedback_text).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.iv_feedback_icon).setVisibility(View.VISIBLE);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // Requests page 1 with Rp 10, sorted by FBDate in descending order, and asks for
                // all entries with page data only.
                jsonObject.put("Rp", 10);
                jsonObject.put("Page", 1);
                jsonObject.put("SortName", "FBDate");
                jsonObject.put("SortOrder", "desc");
                jsonObject.put("QueryAll", "1");
                jsonObject.put("QueryPageDataOnly", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AsyncRequestUtil.getInstance().request(d -> {
                JSONObject data = d.getJSONObject("Data");
                // Replaces the list. The rotation reads it through feedbackIndex, which is reset
                // below before use.
                feedbackList = data.getJSONArray("List");
                // Any pending rotation is cancelled before the first item is shown, because
                // showFeedbackItem schedules a fresh one.
                feedbackHandler.removeCallbacks(feedbackRotateRunnable);
                if (null != feedbackList && feedbackList.length() > 0) {
                    // Starts from the first entry returned. The hint text and icon are hidden once
                    // real feedback is on screen.
                    feedbackIndex = 0;
                    showFeedbackItem();
                    rootView.findViewById(R.id.tv_feedback_text).setVisibility(View.GONE);
                    rootView.findViewById(R.id.iv_feedback_icon).setVisibility(View.GONE);
                } else {
                    // Empty list: placeholder text is shown instead, and no rotation is scheduled.
                    feedbackTitleView.setText("分享单据/商品/账单");
                    feedbackContentView.setText("客户反馈将在这里展示");
                    rootView.findViewById(R.id.tv_feedback_text).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.iv_feedback_icon).setVisibility(View.VISIBLE);
                }


            }, e -> {

            }, jsonObject, "User//Service/QueryFBList");
        }

    }

}
