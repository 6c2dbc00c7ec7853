/*
 * Shows a two-tab list of outbound stock documents: page 0 lists documents still waiting to go out
 * and page 1 lists outbound records. onCreate checks view permission, reads the intent extras and
 * calls loadNextPage to build the title bar and the sliding filter menu. It then calls query,
 * which reads every filter field from menuView and asks IOBusiness for the tab's page, with status
 * "0" or "1". Replies return through handle, which routes them by action name to addData, to a
 * write-back toast plus reload, or to the stored SOB state. The flag isNotOutTab, set by tab
 * buttons and swipes, decides which list, adapter, key set and actions are in play.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SearchRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.adapter.IONotOutListDataAdapter;
import com.obbedor.wise.seller.adapter.IOOutListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.business.IOBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.event.ShowRedDotEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * The _one fields (list data, page index, pull-down view, empty view, loaded flag) serve page 0
 * and the _two fields serve page 1; isNotOutTab picks between them in every method below.
 */
public class IOOutListActivity extends BaseTabListActivity implements
        View.OnClickListener {
    /**
     * Holds the two inflated tab pages; InitViewPager fills it, and onClick moves it when a tab
     * header is tapped.
     */
    private android.support.v4.view.ViewPager contentPager;
    TitleBarView titleBar;

    /**
     * Names this screen in the sticky hide-red-dot event posted from onCreate.
     */
    private String sourceName = "IOOutListActivity";

    /**
     * Created in loadNextPage, so query and confirmWriteBack must not run before it; onCreate
     * keeps that order.
     */
    IOBusiness ioBusiness = null;
    CommonBusiness commonBusiness = null;

    /**
     * True while page 0 (waiting to go out) is active. It sets the query status ("0" or "1"), the
     * adapter, the key list, the batch-out button and whether long press can write a document
     * back.
     */
    boolean isNotOutTab = true;

    View menuView = null;

    /**
     * Free-text search, seeded from the OrderSaleNo extra, replaced when the search button is
     * pressed with the bar open, and cleared by resetSearchFields.
     */
    String searchKey = "";

    // 当前Tab类型 1：待出库
    // 2：出库记录
    private String tabType = "";

    /**
     * Selection markers under the two tab headers; each tab switch makes exactly one of them
     * visible.
     */
    private ImageView noIoOutSelectImage;
    private ImageView ioOutSelectImage;

    /**
     * One-shot flag from the intent: the first query sets the delivery end date filter to today
     * and then clears the flag, so later queries keep whatever the user picks.
     */
    private boolean needSend = false;

    /**
     * Set when the screen opens from a push (PushType extra); the first query copies the StartDate
     * extra into the delivery end date filter and then clears the flag.
     */
    private boolean fromPush = false;

    /**
     * setNoData reads this flag once and then sets it to false, so a repeated empty result shows
     * no second toast.
     */
    private boolean showHandledTip = false; //消息已被其他设备处理标记，避免弹两个toast

    /**
     * Chooses which help module sharkAction opens.
     */
    private boolean fromOrderOnlineSale = false;

    /**
     * When true, leaving through the title bar's back button or the back key sets result code 12
     * before finishing.
     */
    private boolean fromBillAdd = false;

    /**
     * Order matters: the permission check comes first, loadNextPage builds menuView and
     * ioBusiness, and only then can query read the filters and send the request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without view permission on outMenuId the screen shows a toast and finishes; the return
        // keeps the rest of onCreate from building views or sending requests.
        if (!BusiUtil.getPermByMenuId(outMenuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
            finish();
            return;
        }
        // sharkHandler is a field initializer, so it already exists here; the listener is
        // registered in onResume and unregistered in onStop.
        sensorEventListener =new JoyinWiseSensorEventListener(sharkHandler);
        needSend = this.getIntent().getBooleanExtra("needSend", false);
        fromOrderOnlineSale = this.getIntent().getBooleanExtra("IsFromOrderOnlineSale", false);

        // A passed order number becomes the initial search key, so the first query is already
        // filtered by it.
        if (this.getIntent().hasExtra("OrderSaleNo"))
            searchKey = this.getIntent().getStringExtra("OrderSaleNo");

        // loadNextPage must come before query, because query reads menuView and ioBusiness, which
        // are set there.
        loadNextPage();
        query();
        // Sticky posts stay in the bus, so a subscriber that registers later still receives the
        // hide events for this screen and for the sale list.
        EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_HIDE_RED_DOT,sourceName));
        EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_HIDE_RED_DOT,"SaleListActivity"));
    }

    /**
     * Builds the screen: page size, filter menu, push-message checks, business objects, title bar
     * buttons, click listeners and product-specific filter setup.
     */
    private void loadNextPage() {
        // Matches the page size that query passes as APPConstants.PageMinSize.
        nowPageSize = APPConstants.PageMinSize;

        // menuView is the sliding menu's content; every filter read in query, reLoad and
        // onBatchOutClick and every reset in resetSearchFields goes through it.
        slidingMenu = initSlidingMenu(R.layout.io_out_list_menu);

        menuView = slidingMenu.getMenu();

        // Handles opening from a push: warn when not in online pattern, close or alert when data
        // cannot be edited, and set fromPush so the first query uses the pushed date.
        if (this.getIntent().hasExtra("PushType")) {
            if (!BusiUtil.isOnlinePattern()) {
                AndroidUtil.showToast(getString(R.string.not_online_data_tip));
                showHandledTip = false;
            } else {
                showHandledTip = true;
            }

            if (!LoginActivity.IsCanEditData) {
                if (BaseActivity.IsOpenIO == 0) {
                    AndroidUtil.showToast("当前为已结存账套，无法查看该消息");
                    finish();
                }
                alert(getString(R.string.not_online_data_tip1),
                        getString(R.string.change_new_sob), "友情提醒", "确认", null, 1);
                showHandledTip = false;
            } else {
                showHandledTip = true;
            }

            fromPush = true;
        }

        // The reply carries the ACT_StoreReserve_GetSOBState action name, and handle stores its
        // data value in state.
        querySOBState();
        ioBusiness = new IOBusiness(this);
        commonBusiness = new CommonBusiness(this);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("出库历史");

        fromBillAdd = getIntent().getBooleanExtra("isFromBillAdd", false);

        // Product type 1: users outside the system branch get no branch filter, and their
        // warehouse picker is limited to their own branch; system-branch users see the branch
        // filter. Other product types never show it.
        if (1 == BusiUtil.getProductType()) {
            if (!UserLoginInfo.getInstances().getIsSysBranch()) {
                menuView.findViewById(R.id.branch).setVisibility(View.GONE);
                ((SearchDropDownView) menuView
                        .findViewById(R.id.warehouse_search))
                        .setBranchId(UserLoginInfo.getInstances().getBranchId());
            } else {
                menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
            }

        } else {
            menuView.findViewById(R.id.branch).setVisibility(View.GONE);
        }

        noIoOutSelectImage = (ImageView) findViewById(R.id.no_io_out_select);
        ioOutSelectImage = (ImageView) findViewById(R.id.io_out_select);

        // Pre-fills the search bar with any key taken from the intent, so the bar and the query
        // agree.
        titleBar.setSercherValue(searchKey);
        // The first right button runs the two-step search in onSearchClick; the third opens the
        // filter menu.
        titleBar.setBtnRightFirst(R.drawable.title_search_btn,
                this::onSearchClick, "搜索出库单");
        titleBar.setBtnRightThird(R.drawable.title_filter_btn,
                this::onMenuClick, "出库搜索");

        if (BusiUtil.getProductType() == 2) {
            titleBar.setBtnRightSecond(false);
        }
        // isNotOutTab is still true at creation, so the second right button starts as batch out
        // for page 0; tab switches later turn it on or off.
        if (isNotOutTab)
            titleBar.setBtnRightSecond(
                    R.drawable.branch_io_warehouse,
                    this::onBatchOutClick,
                    "批量出库");

        // When a search key arrived with the intent, the bar opens showing it, with the hint text
        // for the searchable fields.
        if (StringUtil.isStringNotEmpty(searchKey))
            titleBar.showSearchCondition(true, "单号、商品、往来单位、备注");

        // Title bar back button: close an open search bar first; otherwise finish, setting result
        // 12 first when opened from bill add. onKeyDown handles the back key the same way.
        titleBar.setBtnLeftOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (titleBar.getSearchIsShow()) {
                    titleBar.hideSearch();
                } else if (fromBillAdd) {
                    setResult(12);
                    finish();
                } else {
                    finish();
                }
            }
        });

        // Tab header buttons go to onClick, which switches tabs and always reloads.
        findViewById(R.id.no_io_out_btn).setOnClickListener(this);
        findViewById(R.id.io_out_btn).setOnClickListener(this);
        // The finish button and its wrapping layout both reload. setAddStatesFromChildren lets the
        // layout draw the pressed state of its child.
        LinearLayout llFinishBtn = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
        llFinishBtn.setOnClickListener(finishClickListener);
        llFinishBtn.setAddStatesFromChildren(true);
        menuView.findViewById(R.id.finish_btn).setOnClickListener(finishClickListener);
        updateTabColors();
        menuView.findViewById(R.id.clear_btn).setOnClickListener(this);

        // Records the user's last look time with "1". handle does not show failures of this action
        // as a dialog.
        try {
            commonBusiness.updateLastLookDate(UserLoginInfo.getInstances()
                    .getUserId(), "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For product type 1 users outside the system branch, both user pickers get select type
        // "1", and the create-user picker also gets query flag "1".
        if (1 == BusiUtil.getProductType()
                && !UserLoginInfo.getInstances().getIsSysBranch()) {
            ((SearchDropDownView) menuView.findViewById(R.id.create_user))
                    .setSelectType("1");
            ((SearchDropDownView) menuView.findViewById(R.id.operator_user))
                    .setSelectType("1");
            ((SearchDropDownView) menuView.findViewById(R.id.create_user))
                    .setQueryCreateUser("1");
        }

        // Product type 2 uses view type "4" for the operator picker; onPageSelected sets this type
        // again on each swipe.
        if (2 == BusiUtil.getProductType())
            ((SearchDropDownView) menuView.findViewById(R.id.operator_user))
                    .setViewType("4");

    }

    /**
     * A field initializer, so the listener exists before loadNextPage attaches it to the finish
     * controls.
     */
    private View.OnClickListener finishClickListener = this::onReloadClick;

    /**
     * Two-step search: the first press opens the search bar, and a press while it is open takes
     * its text as searchKey and reloads. Both tabs use the same hint.
     */
    final void onSearchClick(View view) {
        if (titleBar.getSearchIsShow()) {
            searchKey = titleBar.getSearchValue();
            reLoad();
        } else {
            if (isNotOutTab)
                titleBar.showSearchCondition(true,
                        "单号、商品、往来单位、备注");
            else
                titleBar.showSearchCondition(true,
                        "单号、商品、往来单位、备注");
        }
    }

    /**
     * Opens the sliding filter menu; handle closes it again when a list reply arrives.
     */
    final void onMenuClick(View view) {
        slidingMenu.showMenu();
    }

    /**
     * Batch out is refused, with a toast, when data cannot be edited, when online pattern is off,
     * or when the server cannot be reached, checked in that order. Otherwise the current filters
     * go to the batch screen.
     */
    final void onBatchOutClick(View btn) {
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), 0);
            return;
        }
        // The online-pattern preference key is the lowercased user id followed by
        // IsOnlinePatternKey; a missing value counts as true, so only an explicit false blocks.
        if (!BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,
                UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
            AndroidUtil.showToastMessage(this, getString(R.string.not_batch_io_notonline), 0);
            return;
        }

        if (!JoyinWiseApplication.isServer_can_connection()) {
            AndroidUtil.showToastMessage(this, getString(R.string.not_batch_io_no_internet), 0);
            return;
        }

        // Each filter is read the same way as in query, so the batch screen starts with the same
        // selection as this list.
        String iswriteback = ((SearchDropDownView) menuView
                .findViewById(R.id.write_back_search)).getText();
        String startbusiDate = ((SearchDropDownView) menuView
                .findViewById(R.id.createStartDate)).getText();
        String endbusiDate = ((SearchDropDownView) menuView
                .findViewById(R.id.createEndDate)).getText();
        String startsaleDate = ((SearchDropDownView) menuView
                .findViewById(R.id.saleStartDate)).getText();
        String endsaleDate = ((SearchDropDownView) menuView
                .findViewById(R.id.saleEndDate)).getText();
        String startDeliverDate = ((SearchDropDownView) menuView
                .findViewById(R.id.deliverStartDate)).getText();
        String endDeliverDate = ((SearchDropDownView) menuView
                .findViewById(R.id.deliverEndDate)).getText();
        String username = ((SearchDropDownView) menuView
                .findViewById(R.id.create_user)).getSelectValue();
        String usersale = ((SearchDropDownView) menuView
                .findViewById(R.id.operator_user)).getSelectValue();
        String warehouseId = ((SearchDropDownView) menuView
                .findViewById(R.id.warehouse_search)).getSelectValue();
        // Single quotes are removed and the text is trimmed, the same cleanup query applies to the
        // remark.
        String remark = ((SearchRemarkEditText) menuView
                .findViewById(R.id.remark)).getText().toString().replace("'",
                "").trim();
        String branchId = ((SearchDropDownView) menuView
                .findViewById(R.id.branch)).getSelectValue();
        String busiType = ((SearchDropDownView) menuView
                .findViewById(R.id.busiType)).getSelectValue();
        // Display texts go along with the selected values, so the batch screen can show labels
        // without looking them up again.
        String busiTypeStr=((SearchDropDownView) menuView
                .findViewById(R.id.busiType)).getText();
        String userSaleStr =((SearchDropDownView) menuView
                .findViewById(R.id.operator_user)).getText();
        String userNameStr =  ((SearchDropDownView) menuView
                .findViewById(R.id.create_user)).getText();
        String warehouseNameStr=((SearchDropDownView) menuView
                .findViewById(R.id.warehouse_search)).getText();

        // The key names below are the contract with the screen started by BatchIOOut_Action.
        Intent intent = new Intent();
        intent.putExtra("isShowWriteBack", iswriteback);
        intent.putExtra("search_key", searchKey);
        intent.putExtra("SearchCreateStartDate", startbusiDate);
        intent.putExtra("SearchCreateEndDate", endbusiDate);
        intent.putExtra("searchStartDate", startsaleDate);
        intent.putExtra("searchEndDate", endsaleDate);
        intent.putExtra("deliverStartDate", startDeliverDate);
        intent.putExtra("deliverEndDate", endDeliverDate);
        intent.putExtra("searchCreateUser", username);
        intent.putExtra("SearchUser", usersale);
        intent.putExtra("searchWarehouseId", warehouseId);
        intent.putExtra("remark", remark);
        intent.putExtra("branchId", branchId);
        intent.putExtra("busiType", busiType);
        intent.putExtra("busiTypeStr",busiTypeStr);
        intent.putExtra("SearchUserStr",userSaleStr);
        intent.putExtra("searchCreateUserStr",userNameStr);
        intent.putExtra("searchWarehouseName",warehouseNameStr);
        intent.setAction(WiseActions.BatchIOOut_Action);
        startActivity(intent);
    }

    // 刷新
    @Override
    public void reLoad() {
        String startbusiDate = ((SearchDropDownView) menuView
                .findViewById(R.id.createStartDate)).getText();
        String endbusiDate = ((SearchDropDownView) menuView
                .findViewById(R.id.createEndDate)).getText();
        // Dates are text in yyyy-MM-dd form, so String.compareTo orders them character by
        // character. A start day after the end day gives a positive value (at least 1) and the
        // alert. Equal dates give 0 and pass, and an empty side skips the check.
        if (StringUtil.isStringNotEmpty(startbusiDate) && StringUtil.isStringNotEmpty(endbusiDate)
                && startbusiDate.compareTo(endbusiDate)>=1) {
            alert(getString(R.string.create_date_tip));

        } else {
            String startsaleDate = ((SearchDropDownView) menuView
                    .findViewById(R.id.saleStartDate)).getText();
            String endsaleDate = ((SearchDropDownView) menuView
                    .findViewById(R.id.saleEndDate)).getText();
            if (StringUtil.isStringNotEmpty(startsaleDate) && StringUtil.isStringNotEmpty(endsaleDate)
                    && startsaleDate.compareTo(endsaleDate)>=1) {
                alert(getString(R.string.busi_date_tip));
            } else {
                String startDeliverDate = ((SearchDropDownView) menuView
                        .findViewById(R.id.deliverStartDate)).getText();
                String endDeliverDate = ((SearchDropDownView) menuView
                        .findViewById(R.id.deliverEndDate)).getText();
                if (StringUtil.isStringNotEmpty(startDeliverDate) && StringUtil.isStringNotEmpty(endDeliverDate)
                        && startDeliverDate.compareTo(endDeliverDate)>=1 ) {
                    alert(getString(R.string.delivery_date_tip));
                } else {
                    super.reLoad();
                }
            }
        }
    }

    /**
     * Picker screens return Id and Name, and the request code selects the filter they fill: 2
     * branch, 3 warehouse, 4 operator, 5 creator, 29 or 30 business type. A null result changes
     * nothing, and super always runs afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (2 == requestCode) {
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView) menuView.findViewById(R.id.branch))
                            .setText(data.getStringExtra("Id"),
                                    data.getStringExtra("Name"));
                }
            } else if (3 == requestCode) {
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView) menuView
                            .findViewById(R.id.warehouse_search)).setText(
                            data.getStringExtra("Id"),
                            data.getStringExtra("Name"));
                }
            } else if (4 == requestCode) {
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView) menuView
                            .findViewById(R.id.operator_user)).setText(
                            data.getStringExtra("Id"),
                            data.getStringExtra("Name"));
                }
            } else if (5 == requestCode) {
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView) menuView.findViewById(R.id.create_user))
                            .setText(data.getStringExtra("Id"), data
                                    .getStringExtra("Name"));
                }
            } else if (29 == requestCode || 30 == requestCode) {
                if (data.hasExtra("Id")) {
                    ((SearchDropDownView) menuView.findViewById(R.id.busiType))
                            .setText(data.getStringExtra("Id"),
                                    data.getStringExtra("Name"));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inflates two pages from the same layout: index 0 for documents waiting to go out and index 1
     * for records. The pager opens on curentTabIndex.
     */
    @Override
    public void InitViewPager() {
        contentPager = (android.support.v4.view.ViewPager) findViewById(R.id.vPager);

        LayoutInflater mInflater = getLayoutInflater();
        tabList.add(mInflater.inflate(R.layout.io_out_inner_list, null));
        tabList.add(mInflater.inflate(R.layout.io_out_inner_list, null));

        contentPager.setAdapter(new TabPagerAdapter(tabList));
        contentPager.setCurrentItem(curentTabIndex);
        contentPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Valid values are 0 and 1, the indexes of the two pages added in InitViewPager.
     */
    public void setCurrentTabIndex(int curentTab) {
        this.curentTabIndex = curentTab;// 0 - tabList.size() - 1
    }

    /**
     * Swiping updates the same state as the tab header buttons, but loads a tab's data only if
     * query has not yet run for it; after that a swipe keeps the existing list and filters.
     */
    public class MyOnPageChangeListener implements
            android.support.v4.view.ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    // isNotOutTab is set before reloadTabData, so the query it fires asks for
                    // status "0".
                    isNotOutTab = true;
                    setCurrentTabIndex(0);
                    noIoOutSelectImage.setVisibility(View.VISIBLE);
                    ioOutSelectImage.setVisibility(View.GONE);
                    if (!already_load_tab_one)
                        reloadTabData();

                    // Page 0 gives the business-type picker view type "9" and hides the write-back
                    // filter, which only applies to outbound records.
                    SearchDropDownView sdwBusi1 = (SearchDropDownView) menuView
                            .findViewById(R.id.busiType);
                    sdwBusi1.setViewType("9");

                    menuView.findViewById(R.id.write_back_search).setVisibility(
                            View.GONE);
                    ((TextView) menuView.findViewById(R.id.menu_title))
                            .setText("筛选待出库单");

                    // Batch out is offered only on page 0. The operator picker gets type "4" for
                    // product type 2 and "55" otherwise.
                    titleBar.setBtnRightSecond(true);
                    if (2 == BusiUtil.getProductType())
                        ((SearchDropDownView) menuView
                                .findViewById(R.id.operator_user))
                                .setViewType("4");
                    else
                        ((SearchDropDownView) menuView
                                .findViewById(R.id.operator_user))
                                .setViewType("55");
                    updateTabColors();
                    break;
                case 1:
                    // Page 1 mirrors page 0: status "1" queries, business-type view "10", the
                    // write-back filter shown, batch out turned off, and operator view type always
                    // "4".
                    isNotOutTab = false;
                    setCurrentTabIndex(1);
                    noIoOutSelectImage.setVisibility(View.GONE);
                    ioOutSelectImage.setVisibility(View.VISIBLE);
                    if (!already_load_tab_two)
                        reloadTabData();
                    SearchDropDownView sdwBusi2 = (SearchDropDownView) menuView
                            .findViewById(R.id.busiType);
                    sdwBusi2.setViewType("10");

                    menuView.findViewById(R.id.write_back_search).setVisibility(
                            View.VISIBLE);
                    ((TextView) menuView.findViewById(R.id.menu_title))
                            .setText("筛选出库单");

                    titleBar.setBtnRightSecond(false);

                    ((SearchDropDownView) menuView
                            .findViewById(R.id.operator_user)).setViewType("4");
                    updateTabColors();
                    break;
            }
        }

        /**
         * Scroll progress is not used; only the final page selection matters.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Returns every filter to empty, the write-back filter to "0", and closes the search bar with
     * an empty searchKey. It does not reload; callers that want fresh data call reLoad after it.
     */
    private void resetSearchFields() {
        ((SearchDropDownView) menuView.findViewById(R.id.createStartDate))
                .setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.createEndDate))
                .setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate))
                .setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.deliverStartDate))
                .setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.deliverEndDate))
                .setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.create_user))
                .setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.busiType)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.operator_user))
                .setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.warehouse_search))
                .setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.warehouse_search))
                .setBranchId("");
        ((SearchDropDownView) menuView.findViewById(R.id.write_back_search))
                .setText("0");
        titleBar.hideSearch();
        searchKey = "";
        ((SearchRemarkEditText) menuView.findViewById(R.id.remark)).setText("");
    }

    /**
     * isRunReloadOnce asks for one reload when the screen comes back; it is cleared first so later
     * restarts do not reload again.
     */
    @Override
    public void onRestart() {
        if (isRunReloadOnce) {
            isRunReloadOnce = false;
            reLoad();
        }
        super.onRestart();
    }

    /**
     * Colors the active tab header with tab_select_line and the other one black, following
     * isNotOutTab.
     */
    private void updateTabColors() {
        if (isNotOutTab) {
            ((Button) findViewById(R.id.no_io_out_btn)).setTextColor(getResources()
                    .getColor(R.color.tab_select_line));
            ((Button) findViewById(R.id.io_out_btn)).setTextColor(getResources()
                    .getColor(R.color.black));
        } else {
            ((Button) findViewById(R.id.no_io_out_btn)).setTextColor(getResources()
                    .getColor(R.color.black));
            ((Button) findViewById(R.id.io_out_btn)).setTextColor(getResources()
                    .getColor(R.color.tab_select_line));
        }
    }

    /**
     * Rebuilds the tab view, drops all filters and reloads, so a tab opened this way always starts
     * unfiltered.
     */
    private void reloadTabData() {
        initTabView();
        resetSearchFields();
        reLoad();
    }

    final void onReloadClick(View view) {
        reLoad();
    }

    /**
     * Receives SENSOR_SHAKE from the sensor listener on the main thread and opens help unless a
     * help page is already open; other message codes are ignored.
     */
    Handler sharkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    if (!IsOpenHelpPage) {
                        sharkAction();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads every filter and sends one list request for the active tab. tabType records which tab
     * the request was for, and handle checks it before adding rows.
     */
    @Override
    public void query() {
        try {
            String iswriteback = ((SearchDropDownView) menuView
                    .findViewById(R.id.write_back_search)).getText();
            String startbusiDate = ((SearchDropDownView) menuView
                    .findViewById(R.id.createStartDate)).getText();
            String endbusiDate = ((SearchDropDownView) menuView
                    .findViewById(R.id.createEndDate)).getText();
            String startsaleDate = ((SearchDropDownView) menuView
                    .findViewById(R.id.saleStartDate)).getText();
            String endsaleDate = ((SearchDropDownView) menuView
                    .findViewById(R.id.saleEndDate)).getText();
            String startDeliverDate = ((SearchDropDownView) menuView
                    .findViewById(R.id.deliverStartDate)).getText();
            String endDeliverDate = ((SearchDropDownView) menuView
                    .findViewById(R.id.deliverEndDate)).getText();

            // Sets the delivery end date to today and writes it into the field, so the value
            // survives later reloads; the flag is cleared after the first use.
            if (needSend) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate = new Date(System.currentTimeMillis());
                endDeliverDate = formatter.format(curDate);
                ((SearchDropDownView) menuView
                        .findViewById(R.id.deliverEndDate))
                        .setText(endDeliverDate);

                needSend = false;
            }

            // Runs after the needSend block, so when both flags are set the pushed StartDate
            // replaces today's date.
            if (fromPush) {
                String startDate = BusiUtil.getValueFromIntent(this.getIntent(),
                        "StartDate");
                endDeliverDate = startDate;
                ((SearchDropDownView) menuView
                        .findViewById(R.id.deliverEndDate))
                        .setText(endDeliverDate);

                fromPush = false;
            }
            String username = ((SearchDropDownView) menuView
                    .findViewById(R.id.create_user)).getSelectValue();
            String usersale = ((SearchDropDownView) menuView
                    .findViewById(R.id.operator_user)).getSelectValue();
            String warehouseId = ((SearchDropDownView) menuView
                    .findViewById(R.id.warehouse_search)).getSelectValue();
            String remark = ((SearchRemarkEditText) menuView
                    .findViewById(R.id.remark)).getText().toString()
                    .replace("'", "").trim();
            String branchId = ((SearchDropDownView) menuView
                    .findViewById(R.id.branch)).getSelectValue();
            String busiType = ((SearchDropDownView) menuView
                    .findViewById(R.id.busiType)).getSelectValue();
            // Page 0 sends status "0", the last read time and curPageIndex_one; page 1 sends
            // status "1", an empty time and curPageIndex_two. Setting the loaded flag here keeps a
            // later swipe from loading again.
            if (isNotOutTab) {
                tabType = "1";
                already_load_tab_one = true;
                ioBusiness.queryIOOutList(last_read_out_list_time, busiType,
                        branchId, remark, "0", iswriteback, warehouseId,
                        searchKey, startbusiDate, endbusiDate, startsaleDate,
                        endsaleDate, username, usersale,
                        curPageIndex_one, APPConstants.PageMinSize,
                        startDeliverDate, endDeliverDate);
            } else {
                tabType = "2";
                already_load_tab_two = true;
                ioBusiness.queryIOOutList("", busiType, branchId,
                        remark, "1", iswriteback, warehouseId,
                        searchKey, startbusiDate, endbusiDate, startsaleDate,
                        endsaleDate, username, usersale,
                        curPageIndex_two, APPConstants.PageMinSize,
                        startDeliverDate, endDeliverDate);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.query();
    }

    @Override
    public int getLayout() {
        return R.layout.io_out_list;
    }

    /**
     * Replies that are not BusinessData are ignored. For successful ones the action name decides
     * the step: add list rows, toast and reload after a write-back, or store the SOB state.
     */
    @Override
    public void handle(Object result, MessageType type) {
        BusinessData busiData = null;
        try {
            if (result instanceof BusinessData) {
                busiData = (BusinessData) result;
                if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("IOBusiness.QueryIOOUTList".equals(busiData
                            .getActionName())) {
                        // Rows are added only if the active tab matches the tab the last request
                        // was for; after a tab switch, a late reply for the other tab is dropped.
                        if ((isNotOutTab && "1".equals(tabType))
                                || (!isNotOutTab && "2".equals(tabType))) {
                            addData(busiData, IOOutListDataAdapter.PARAM_IODate);
                        }
                        // A list reply closes the filter menu, so applying filters returns the
                        // user to the list.
                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
                    } else if ("IOBusiness.IOOUTWriteBack"
                            .equals(busiData.getActionName())) {
                        AndroidUtil.showToastMessage(this,
                                busiData.getData().getString(BusinessData.RP_Message), 1);
                        reLoad();
                    } else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(busiData
                            .getActionName())) {
                        state = busiData.getData().getInt(BusinessData.PARAM_DATA);
                    }
                } else {
                    // A timed-out list request offers retry; other failures show the server
                    // message as a dialog. Write-back messages containing "锁" (lock) show as a
                    // toast instead, and last-look-date failures stay silent.
                    if ("IOBusiness.QueryIOOUTList".equals(busiData
                            .getActionName()) && BusinessData.TimeOutCode.equals(busiData.getData()
                            .getString(BusinessData.RequstState))) {
                        confirm(getResources().getString(R.string.time_out_tip), "确定",
                                "取消", this::onRetryConfirm, IOOutListActivity::onDialogIgnore);
                    } else {
                        String message = busiData.getData().getString(
                                BusinessData.RP_Message);
                        if ("IOBusiness.IOOUTWriteBack".equals(busiData
                                .getActionName()) && message.contains("锁")) {
                            AndroidUtil.showToastMessage(this, message, 1);
                        } else if (!CommonBusiness.ACT_Update_LastLookDate.equals(busiData
                                .getActionName()))
                            sendMessageToActivity(message,
                                    MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry shows the active tab's list view again and hides its empty view before refreshing,
     * undoing what setNoData did for the empty result.
     */
    final void onRetryConfirm(DialogInterface dialog, int which) {
        if (isNotOutTab) {
            mPullDownView_one.setVisibility(View.VISIBLE);
            llNoDataRoot_one.setVisibility(View.GONE);
        } else {
            mPullDownView_two.setVisibility(View.VISIBLE);
            llNoDataRoot_two.setVisibility(View.GONE);
        }

        onRefresh();
    }

    /**
     * Cancel handler for the timeout dialog; it only closes the dialog.
     */
    static final void onDialogIgnore(DialogInterface dialog, int which) {
    }

    /**
     * Returns a new adapter on each call, bound to the active tab's list: the not-out adapter for
     * page 0, the out adapter for page 1.
     */
    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return isNotOutTab ? new IONotOutListDataAdapter(this, listData_one)
                : new IOOutListDataAdapter(this, listData_two);
    }

    /**
     * Rebuilds the active tab's key list from scratch. Page 1 also carries the create-user and
     * busi-user keys from SaleListDataAdapter, and both lists end with the online order key.
     */
    @Override
    public void initListItemKey() {
        if (isNotOutTab) {
            listItemKey_one.clear();
            listItemKey_one.add(IONotOutListDataAdapter.PARAM_IOId);
            listItemKey_one.add(IONotOutListDataAdapter.PARAM_IONo);
            listItemKey_one.add(IONotOutListDataAdapter.PARAM_IOState);
            listItemKey_one.add(IONotOutListDataAdapter.PARAM_IODate);
            listItemKey_one.add(IONotOutListDataAdapter.PARAM_BusiNo);
            listItemKey_one.add(IONotOutListDataAdapter.PARAM_CRName);
            listItemKey_one.add(IONotOutListDataAdapter.PARAM_CRType);
            listItemKey_one.add(IONotOutListDataAdapter.PARAM_WarehouseName);
            listItemKey_one.add(IONotOutListDataAdapter.PARAM_BranchName);
            listItemKey_one.add(IONotOutListDataAdapter.PARAM_BusiType);
            listItemKey_one.add(IONotOutListDataAdapter.PARAM_WriteBack);
            listItemKey_one.add(IONotOutListDataAdapter.PARAM_IOType);
            listItemKey_one.add(IONotOutListDataAdapter.PARAM_HasRead);
            listItemKey_one.add(IONotOutListDataAdapter.PARAM_OnlineOrderId);

        } else {
            listItemKey_two.clear();
            listItemKey_two.add(IOOutListDataAdapter.PARAM_IOId);
            listItemKey_two.add(IOOutListDataAdapter.PARAM_IONo);
            listItemKey_two.add(IOOutListDataAdapter.PARAM_IOState);
            listItemKey_two.add(IOOutListDataAdapter.PARAM_IODate);
            listItemKey_two.add(IOOutListDataAdapter.PARAM_BusiNo);
            listItemKey_two.add(IOOutListDataAdapter.PARAM_CRName);
            listItemKey_two.add(IOOutListDataAdapter.PARAM_CRType);
            listItemKey_two.add(IOOutListDataAdapter.PARAM_WarehouseName);
            listItemKey_two.add(IOOutListDataAdapter.PARAM_BranchName);
            listItemKey_two.add(IOOutListDataAdapter.PARAM_BusiType);
            listItemKey_two.add(IOOutListDataAdapter.PARAM_WriteBack);
            listItemKey_two.add(IOOutListDataAdapter.PARAM_IOType);
            listItemKey_two.add(SaleListDataAdapter.PARAM_CreateUserId);
            listItemKey_two.add(SaleListDataAdapter.PARAM_BusiUserId);
            listItemKey_two.add(IONotOutListDataAdapter.PARAM_OnlineOrderId);
        }
    }

    /**
     * Taps are ignored while a refresh is running. A position at or past the list's size does
     * nothing; otherwise the tab's detail screen opens with BusiType and IOId under request code
     * 12. Exceptions are caught and printed.
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        try {
            if (!getIsRefreshing()) {
                Intent it = new Intent();
                Object ioId;
                String busiType;
                if (isNotOutTab) {
                    if (position >= listData_one.size()) {
                        return;
                    }
                    ioId = listData_one.get(position).get(
                            IOInListDataAdapter.PARAM_IOId);
                    busiType = listData_one.get(position).get(
                            IOInListDataAdapter.PARAM_BusiType).toString();
                    it.setAction(WiseActions.IONotOutDetail_Action);

                } else {
                    if (position >= listData_two.size()) {
                        return;
                    }
                    busiType = listData_two.get(position).get(
                            IOInListDataAdapter.PARAM_BusiType).toString();
                    ioId = listData_two.get(position).get(
                            IOInListDataAdapter.PARAM_IOId);
                    it.setAction(WiseActions.IOOutDetail_Action);
                }
                it.putExtra("BusiType", busiType);
                it.putExtra("IOId", ioId.toString());

                startActivityForResult(it, 12);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Long press only acts on page 1 and leads to writing a document back. Returning true consumes
     * the press; false comes back for an out-of-range position, an already written-back row
     * (WriteBack not "0") or an exception.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        try {
            if (!getIsRefreshing()) {
                if (!isNotOutTab) {
                    if (position >= listData_two.size()) {
                        return false;
                    }
                    Map<String, Object> map = listData_two.get(position);

                    // Both the write-off permission for this row's creator and business user and
                    // the menu's PERM_WB right are needed; otherwise a toast is shown and the
                    // press is consumed.
                    if (!BusiUtil.getWriteOffOtherBillPerm(BusiUtil.getValueFromMap(map, "CreateUserId"), BusiUtil.getValueFromMap(map, "BusiUserId"))
                            || !BusiUtil.getPermByMenuId(outMenuId, BusiUtil.PERM_WB)) {
                        AndroidUtil.showToastMessage(this, "您没有作废该单据的权限", Toast.LENGTH_SHORT);
                        return true;
                    }

                    String isWriteBack = listData_two
                            .get(position)
                            .get(IOInListDataAdapter.PARAM_WriteBack).toString();
                    // 已结存账套禁用
                    if (!LoginActivity.IsCanEditData && isWriteBack.equals("0")) {
                        AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                        return true;
                    }
                    // In compatibility (non-online) pattern, rows tied to an online order cannot
                    // be written back.
                    if (!BusiUtil.isOnlinePattern() && StringUtil.isStringNotEmpty(listData_two
                            .get(position)
                            .get("OnlineOrderId").toString())) {

                        AndroidUtil.showToastMessage(this, "原单为网店订单，兼容模式下不支持该操作！", Toast.LENGTH_SHORT);
                        return true;
                    }

                    String dataId = BusiUtil.getValueFromMap(listData_two.get(position), "OnlineOrderId");

                    if ("0".equals(isWriteBack)) {
                        String ioId = listData_two
                                .get(position)
                                .get(IOInListDataAdapter.PARAM_IOId)
                                .toString();

                        // canChangeStore gates the confirm dialog. Confirming calls
                        // confirmWriteBack with the row's IOId and online order id.
                        if (canChangeStore())
                            confirm("确定要作废这条单据么？",
                                    (dialog, which) -> confirmWriteBack(ioId, dataId, dialog, which));
                    } else {

                        return false;
                    }
                } else {
                    if (position >= listData_one.size()) {
                        return false;
                    }
                }

                return true;
            }
        } catch (Exception ee) {
            return false;
        }

        return true;
    }

    /**
     * Sends the write-back request; handle's IOOUTWriteBack branch later shows the server message
     * and reloads the list.
     */
    final void confirmWriteBack(String id, String dataId, DialogInterface dialog,
                                int which) {
        try {
            ioBusiness.iOOutWriteBack(id, dataId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back key order: close the filter menu, then the search bar, then finish with result 12 when
     * opened from bill add; otherwise the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
                return true;
            }

            if (titleBar.getSearchIsShow()) {
                titleBar.hideSearch();
                return true;
            }

            else if (fromBillAdd) {
                setResult(12);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Swaps the active tab between its list and its empty view. On an empty result it shows the
     * "already handled" toast at most once, through showHandledTip.
     */
    @Override
    public void setNoData(boolean bool) {
        if (bool) {
            if (isNotOutTab) {
                mPullDownView_one.setVisibility(View.GONE);
                llNoDataRoot_one.setVisibility(View.VISIBLE);
                if (showHandledTip) {
                    AndroidUtil.showToast("您来晚一步，消息已被处理过了");
                    showHandledTip = false;
                }
            } else {
                mPullDownView_two.setVisibility(View.GONE);
                llNoDataRoot_two.setVisibility(View.VISIBLE);
                if (showHandledTip) {
                    AndroidUtil.showToast("您来晚一步，消息已被处理过了");
                    showHandledTip = false;
                }
            }
        } else {
            if (isNotOutTab) {
                mPullDownView_one.setVisibility(View.VISIBLE);
                llNoDataRoot_one.setVisibility(View.GONE);
            } else {
                mPullDownView_two.setVisibility(View.VISIBLE);
                llNoDataRoot_two.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The clear button only resets the filters; the user must press finish to reload. Tab headers
     * always reload, unlike swipes.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.clear_btn:
                resetSearchFields();
                break;
            case R.id.no_io_out_btn:
                // isNotOutTab is set before reloadTabData so the query targets page 0. When the
                // pager then changes page, onPageSelected runs too, but the loaded flag is already
                // set, so it does not load a second time.
                curentTabIndex = 0;
                isNotOutTab = true;
                noIoOutSelectImage.setVisibility(View.VISIBLE);
                ioOutSelectImage.setVisibility(View.GONE);
                titleBar.setBtnRightSecond(true);
                reloadTabData();
                setCurrentTabIndex(0);
                updateTabColors();
                contentPager.setCurrentItem(curentTabIndex);
                break;
            case R.id.io_out_btn:
                // Same steps for page 1. The batch-out button is turned off after the pager moves,
                // because onPageSelected also sets it.
                curentTabIndex = 1;
                isNotOutTab = false;
                noIoOutSelectImage.setVisibility(View.GONE);
                ioOutSelectImage.setVisibility(View.VISIBLE);
                reloadTabData();
                setCurrentTabIndex(1);
                updateTabColors();
                contentPager.setCurrentItem(curentTabIndex);
                titleBar.setBtnRightSecond(false);
                break;
        }
    }

    /**
     * Listens to the accelerometer only while the screen is in the foreground; onStop removes the
     * listener again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != sensorManager) {
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
        initOfflineView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != sensorManager) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Opens the help page. fromOrderOnlineSale picks the online send-goods module; otherwise the
     * outbound list module is used.
     */
    public void sharkAction() {
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        if (fromOrderOnlineSale){
            intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Online_SendGoods);
        }else {
            intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Out_List);
        }

        startActivity(intent);
    }

}
