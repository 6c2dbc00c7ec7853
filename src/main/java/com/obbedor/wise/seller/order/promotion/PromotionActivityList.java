/*
 * Lists marketing promotion activities of one type, special price ("1") or combo ("2") from the
 * "activityType" extra, across three tab pages, each with its own page counter, data list and
 * adapter held by the base tab list activity. A tab change, by pager swipe or by one of the three
 * state buttons, clears the search inputs; resetAndLoad then runs initTabView and reLoad, which
 * checks the date ranges, empties the current tab's list and calls query to request a page from
 * FinanacialManagementBusiness. Replies reach handle keyed by action name: list pages go to
 * addData, state updates open the editor, removals toast and reload, and the realtime-IO config
 * sets IsOpenIO. A long press shows a ContentPad whose promote, edit and delete actions check edit
 * rights and online mode, and for edit and delete also menu permissions. Shaking the device,
 * detected by an accelerometer listener registered in onResume, opens the help page.
 */
package com.obbedor.wise.seller.order.promotion;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SearchFormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.PromotionActivityListAdapter;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.goods.InviteCustomOpenInternetShopDialog;
import com.obbedor.wise.seller.views.ContentPad;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营销活动列表（特价/套餐）
 */
public class PromotionActivityList extends BaseTabListActivity implements View.OnClickListener {

    /**
     * Builds three identical pages from promotion_inner_list into tabList, wraps them in
     * TabPagerAdapter and shows curentTabIndex; the MyOnPageChangeListener attached last is what
     * loads a tab whenever the selected page changes.
     */
    @Override
    public void InitViewPager() {
        // The pager target is forced to 0 before setCurrentItem reads it, so the pager always
        // opens on the first page.
        setCurrentTabIndex(0);
        tabViewPager = (ViewPager) findViewById(R.id.vPager);
        LayoutInflater mLi = getLayoutInflater();
        // Exactly three pages are added because the page listener, reLoad, query and the per-tab
        // list fields handle only indexes 0, 1 and 2.
        tabList.add(mLi.inflate(R.layout.promotion_inner_list, null));
        tabList.add(mLi.inflate(R.layout.promotion_inner_list, null));
        tabList.add(mLi.inflate(R.layout.promotion_inner_list, null));
        TabPagerAdapter tpa = new TabPagerAdapter(tabList);
        tabViewPager.setAdapter(tpa);
        tabViewPager.setCurrentItem(curentTabIndex);
        tabViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Sets only curentTabIndex, the pager target; currentTabIndex, which reLoad, query and the
     * adapter methods read, is a separate field that callers set alongside it.
     */
    public void setCurrentTabIndex(int curentTabIndex) {
        this.curentTabIndex = curentTabIndex;
    }

    private View searchMenuView = null;
    private TitleBarView titleBar = null;
    private ImageView allSelectImage = null, inSelectImage = null, outSelectImage = null;
    /**
     * Free-text keyword from the title-bar search box; query sends it trimmed, and every tab
     * change clears it.
     */
    private String searchKeyword = "";
    /**
     * Sent as the first argument of queryPromotionList; the filter menu's finish button sets "1",
     * while title-bar searches and resetSearchFields set it back to "0".
     */
    private String queryMode = "0";//0：普通查询，1：筛选查询

    /**
     * Sends the promotion list, state update and removal requests; their replies come back through
     * handle.
     */
    private FinanacialManagementBusiness financeBusiness;
    /**
     * Used here only for the realtime-IO config query issued once from initView.
     */
    SaleAndStorageBusiness saleAndStorageBusiness = null;

    // 筛选菜单的完成按钮
    private View.OnClickListener menuClickListener = this::onQuickFilterClick;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener reports to messageHandler, whose SENSOR_SHAKE case opens help; it is
        // created before initView so onResume has a listener to register.
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
        initView();
    }

    /**
     * Wires the sliding filter menu, the title-bar buttons and the three state buttons, then runs
     * the first load. activityType must be read before the title is chosen, and searchMenuView
     * must be assigned before resetAndLoad, because reLoad and query read every filter value from
     * that menu.
     */
    private void initView() {
        slidingMenu = super.initSlidingMenu(R.layout.promotion_list_menu);
        searchMenuView = slidingMenu.getMenu();
        financeBusiness = new FinanacialManagementBusiness(this);
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);

        allSelectImage = (ImageView) findViewById(R.id.all_select);
        inSelectImage = (ImageView) findViewById(R.id.in_select);
        outSelectImage = (ImageView) findViewById(R.id.out_select);

        // Without the extra, activityType keeps its default "2" and the screen behaves as the
        // combo list.
        if (getIntent().hasExtra("activityType"))
            activityType = getIntent().getStringExtra("activityType");
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        // Any value other than "1" gets the combo title.
        if (activityType.equals("1"))
            titleBar.setTitle("特价活动");
        else
            titleBar.setTitle("套餐活动");
        titleBar.setBtnRightFirst(R.drawable.title_add_btn, this::onAddClick, "新增");
        titleBar.setBtnRightSecond(R.drawable.title_search_btn, this::onSearchClick, "查询营销活动");
        titleBar.setBtnRightThird(R.drawable.title_filter_btn, this::onMenuClick, "营销活动筛选");
        // Editor action on the search box: when the box is hidden it is only shown; once shown,
        // its text becomes the keyword and the list reloads in normal mode. Returning true
        // consumes the action.
        titleBar.setOnEditorFinishEvent((v, actionId, event) -> {

            if (titleBar.getSearchIsShow()) {

                searchKeyword = titleBar.getSearchValue();
                queryMode = "0";
                reLoad();
            } else {
                titleBar.showSearchCondition(true, "活动编号/活动名称");
            }
            return true;
        });

        updateTabButtons();

        // Both the finish row and its button go through menuClickListener, so a tap anywhere on
        // the row switches to filter mode; setAddStatesFromChildren lets the row show the button's
        // pressed state.
        LinearLayout ll_finish_btn = (LinearLayout) searchMenuView.findViewById(R.id.ll_finish_btn);
        ll_finish_btn.setOnClickListener(menuClickListener);
        ll_finish_btn.setAddStatesFromChildren(true);

        Button finishBtn = (Button) searchMenuView.findViewById(R.id.finish_btn);
        finishBtn.setOnClickListener(menuClickListener);

        // The clear button only blanks the filter fields through onClick; it does not reload.
        View clearBtn = findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(this);
        Button ingBtn = (Button) findViewById(R.id.ing_btn);
        ingBtn.setOnClickListener(this);
        Button nobeginBtn = (Button) findViewById(R.id.no_begin_btn);
        nobeginBtn.setOnClickListener(this);
        Button overBtn = (Button) findViewById(R.id.over_btn);
        overBtn.setOnClickListener(this);

        // These indicator states match tab 0, the index both fields hold at this point.
        allSelectImage.setVisibility(View.VISIBLE);
        inSelectImage.setVisibility(View.GONE);
        outSelectImage.setVisibility(View.GONE);
        // The first list load runs before the realtime-IO request; the IO reply is handled
        // independently in handle and sets IsOpenIO.
        resetAndLoad();
        loadRealTimeIo();
    }

    /**
     * Opens BarginPriceAddOrderActivity without an ActivityId extra, so it starts a new activity.
     * Two checks come first: the per-user online flag, stored under the lowercase user id plus
     * IsOnlinePatternKey and read as true when absent, and add/edit permission on the menu id for
     * the current activityType.
     */
    final void onAddClick(View v) {
        boolean isOnline = BusiUtil.getSharedPreferencesValue(baseContext,
                UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey,
                true);
        if (!isOnline) {
            AndroidUtil.showToastMessage(this, "兼容模式不能执行该操作", 0);
            return;
        }

        // "1" selects specialPriceMenuId and any other value keeps comboMenuId; onItemClick,
        // onEditClick, onStopConfirm and onDeleteClick pick the menu id the same way.
        String menuId = comboMenuId;
        if (activityType.equals("1"))
            menuId = specialPriceMenuId;
        if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT))
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
        else {
            Intent in = new Intent();
            in.putExtra("activityType", activityType);
            in.setClass(this, BarginPriceAddOrderActivity.class);
            startActivity(in);
        }
    }

    /**
     * Same two-step behaviour as the editor action: the first tap reveals the search box, a tap
     * while it is shown runs the search in normal mode.
     */
    final void onSearchClick(View v) {

        if (titleBar.getSearchIsShow()) {
            searchKeyword = titleBar.getSearchValue();
            queryMode = "0";
            reLoad();
        } else {
            titleBar.showSearchCondition(true, "活动名称/活动编号");
        }
    }

    /**
     * The menu closes again through handle once list data arrives, or through the back key in
     * onKeyDown.
     */
    final void onMenuClick(View v) {
        slidingMenu.showMenu();
    }

    /**
     * A failure to build the request is only printed; IsOpenIO then keeps its previous value.
     */
    private void loadRealTimeIo() {
        try {
            saleAndStorageBusiness.queryRealTimeIO();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
        // isRunReloadOnce acts as a one-shot flag: when it is set on return to this screen the
        // current tab reloads once and the flag is cleared, so later restarts do not reload again.
        if (isRunReloadOnce) {
            isRunReloadOnce = false;
            reLoad();
        }
        super.onRestart();
    }

    /**
     * Every page selection clears the keyword and filter fields, sets both tab index fields to the
     * page, updates the indicators, reloads and recolours the buttons; the three cases differ only
     * in the index and the visible indicator, and other positions do nothing.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    // Clearing the keyword in both the field and the title bar keeps a search
                    // typed on one tab out of the next tab's query.
                    searchKeyword = "";
                    titleBar.setSercherValue("");
                    resetSearchFields();

                    // currentTabIndex must be set before resetAndLoad, because reLoad clears and
                    // query fetches the list of whichever tab this field names.
                    currentTabIndex = 0;
                    setCurrentTabIndex(0);
                    allSelectImage.setVisibility(View.VISIBLE);
                    inSelectImage.setVisibility(View.GONE);
                    outSelectImage.setVisibility(View.GONE);
                    resetAndLoad();
                    updateTabButtons();
                    break;
                case 1:
                    searchKeyword = "";
                    titleBar.setSercherValue("");
                    resetSearchFields();

                    currentTabIndex = 1;
                    setCurrentTabIndex(1);
                    allSelectImage.setVisibility(View.GONE);
                    inSelectImage.setVisibility(View.VISIBLE);
                    outSelectImage.setVisibility(View.GONE);
                    resetAndLoad();
                    updateTabButtons();
                    break;
                case 2:
                    searchKeyword = "";
                    titleBar.setSercherValue("");
                    resetSearchFields();

                    currentTabIndex = 2;
                    setCurrentTabIndex(2);
                    allSelectImage.setVisibility(View.GONE);
                    inSelectImage.setVisibility(View.GONE);
                    outSelectImage.setVisibility(View.VISIBLE);
                    resetAndLoad();
                    updateTabButtons();
                    break;
            }
        }

        /**
         * Scroll progress is not used; loading depends only on onPageSelected.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Blanks the four date fields and three text fields of the filter menu and returns to normal
     * query mode; it neither reloads nor clears searchKeyword.
     */
    private void resetSearchFields() {
        ((SearchDropDownView) searchMenuView.findViewById(R.id.startDate))
                .setText("");
        ((SearchDropDownView) searchMenuView.findViewById(R.id.endDate))
                .setText("");
        ((SearchDropDownView) searchMenuView.findViewById(R.id.update_date_from))
                .setText("");
        ((SearchDropDownView) searchMenuView.findViewById(R.id.update_date_to))
                .setText("");
        ((SearchFormEditText) searchMenuView.findViewById(R.id.promotion_name))
                .setText("");//营销活动名称
        ((SearchFormEditText) searchMenuView.findViewById(R.id.promotion_code))
                .setText("");//营销活动编号
        ((SearchFormEditText) searchMenuView.findViewById(R.id.product_name))
                .setText("");//商品名称
        queryMode = "0";
    }

    /**
     * Filter mode "1" sends the menu's fields; the menu stays open until handle receives the list
     * reply and toggles it closed.
     */
    final void onQuickFilterClick(View v) {
        queryMode = "1";
        reLoad();
    }

    /**
     * Checks both date ranges, resets the current tab to page 1 with an empty list, hides the
     * keyboard and then calls query. An invalid range shows an alert and returns before anything
     * is cleared, so the previous rows stay on screen.
     */
    @Override
    public void reLoad() {
        String sDateStart = ((SearchDropDownView) searchMenuView
                .findViewById(R.id.startDate)).getText();
        String sDateEnd = ((SearchDropDownView) searchMenuView
                .findViewById(R.id.endDate)).getText();
        String updateSDateStart = ((SearchDropDownView) searchMenuView
                .findViewById(R.id.update_date_from)).getText();
        String updateSDateEnd = ((SearchDropDownView) searchMenuView
                .findViewById(R.id.update_date_to)).getText();

        //起始日期不能大于截止日期
        if (StringUtil.isStringNotEmpty(sDateStart)
                && StringUtil.isStringNotEmpty(sDateEnd)) {
            // The dates are compared as strings, which orders them correctly as long as both share
            // one fixed-width format; compareTo is positive only when the start sorts after the
            // end, so equal start and end dates give 0 and are accepted.
            if (sDateStart.compareTo(sDateEnd) >= 1) {
                alert("活动开始日期不能大于活动结束日期");
                return;
            }
        }
        if (StringUtil.isStringNotEmpty(updateSDateStart)
                && StringUtil.isStringNotEmpty(updateSDateEnd)) {
            if (updateSDateStart.compareTo(updateSDateEnd) >= 1) {
                alert("更新开始日期不能大于更新结束日期");
                return;
            }
        }

        // Only the current tab's page counter and list are reset; the other two tabs keep their
        // rows and page numbers.
        switch (currentTabIndex) {
            case 0:
                curPageIndex_one = 1;
                listData_one.clear();
                // The adapter can still be null before that tab's list has been set up; when
                // present, notifying it makes the view drop the cleared rows at once.
                if (adapter_one != null)
                    adapter_one.notifyDataSetChanged();

                break;
            case 1:
                curPageIndex_two = 1;
                listData_two.clear();
                if (adapter_two != null)
                    adapter_two.notifyDataSetChanged();

                break;
            case 2:
                curPageIndex_three = 1;
                listData_three.clear();
                if (adapter_three != null)
                    adapter_three.notifyDataSetChanged();

                break;

            default:
                break;
        }

        // Hides the soft keyboard of whichever view holds focus, so results from a typed search
        // are not covered; with no focused view there is nothing to hide.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        query();
    }

    /**
     * Handles the clear button and the three state buttons. Each state button clears the search
     * inputs, resets that tab's page counter to 1 and sets both index fields, so showCurrentTab
     * either reloads the visible page or moves the pager, whose listener then loads.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        // The VdsAgent call receives every click before any branch runs.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.clear_btn:
                resetSearchFields();
                break;
            // The ing_btn button always maps to tab 0, no_begin_btn to tab 1 and over_btn to tab
            // 2, matching the pager pages.
            case R.id.ing_btn:
                searchKeyword = "";
                titleBar.setSercherValue("");
                resetSearchFields();
                curPageIndex_one = 1;

                curentTabIndex = 0;
                currentTabIndex = 0;
                allSelectImage.setVisibility(View.VISIBLE);
                inSelectImage.setVisibility(View.GONE);
                outSelectImage.setVisibility(View.GONE);
                updateTabButtons();
                // This handler sets the indexes and button colours; showCurrentTab loads.
                showCurrentTab();
                break;
            case R.id.no_begin_btn:
                curPageIndex_two = 1;
                titleBar.setSercherValue("");
                searchKeyword = "";
                resetSearchFields();
                curentTabIndex = 1;
                currentTabIndex = 1;
                allSelectImage.setVisibility(View.GONE);
                inSelectImage.setVisibility(View.VISIBLE);
                outSelectImage.setVisibility(View.GONE);
                updateTabButtons();

                showCurrentTab();
                break;
            case R.id.over_btn:
                titleBar.setSercherValue("");
                searchKeyword = "";
                resetSearchFields();
                curPageIndex_three = 1;
                curentTabIndex = 2;
                currentTabIndex = 2;
                allSelectImage.setVisibility(View.GONE);
                inSelectImage.setVisibility(View.GONE);
                outSelectImage.setVisibility(View.VISIBLE);
                updateTabButtons();
                showCurrentTab();
                break;

            default:
                break;
        }
    }

    private ViewPager tabViewPager;

    /**
     * Menu id used for permission lookups of combo activities; specialPriceMenuId replaces it
     * whenever activityType is "1".
     */
    private String comboMenuId = "160101"; //菜单ID
    private String specialPriceMenuId = "160301";

    /**
     * 按钮标签状态
     */
    private void updateTabButtons() {
        // Paints the button at currentTabIndex with tab_select_line and the other two black; an
        // index outside 0 to 2 leaves all colours unchanged.
        switch (currentTabIndex) {
            case 0:
                ((Button) findViewById(R.id.ing_btn))
                        .setTextColor(getResources().getColor(
                                R.color.tab_select_line));
                ((Button) findViewById(R.id.no_begin_btn))
                        .setTextColor(getResources()
                                .getColor(R.color.black));
                ((Button) findViewById(R.id.over_btn))
                        .setTextColor(getResources().getColor(
                                R.color.black));
                break;
            case 1:
                ((Button) findViewById(R.id.ing_btn))
                        .setTextColor(getResources().getColor(
                                R.color.black));
                ((Button) findViewById(R.id.no_begin_btn))
                        .setTextColor(getResources().getColor(
                                R.color.tab_select_line));
                ((Button) findViewById(R.id.over_btn))
                        .setTextColor(getResources().getColor(
                                R.color.black));
                break;
            case 2:
                ((Button) findViewById(R.id.ing_btn))
                        .setTextColor(getResources().getColor(
                                R.color.black));
                ((Button) findViewById(R.id.no_begin_btn))
                        .setTextColor(getResources().getColor(
                                R.color.black));
                ((Button) findViewById(R.id.over_btn))
                        .setTextColor(getResources().getColor(
                                R.color.tab_select_line));
                break;

            default:
                break;
        }
    }

    /**
     * Loading comes from onPageSelected when the pager moves to curentTabIndex, or directly when
     * that page is already shown.
     */
    private void showCurrentTab() {
        // ViewPager does not report onPageSelected when asked for the page it already shows, so
        // that case loads here directly; otherwise the page change triggers the listener's load.
        if (tabViewPager.getCurrentItem() == curentTabIndex)
            resetAndLoad();
        else
            tabViewPager.setCurrentItem(curentTabIndex);
    }

    private void resetAndLoad() {

        // initTabView comes from the base activity and prepares the current tab before reLoad
        // clears and queries it, so currentTabIndex must already name the new tab.
        initTabView();
        reLoad();
    }

    @Override
    public void query() {
        // Reads every filter field, then sends one page request for the current tab, using that
        // tab's page counter and PageMiddleSize as the page size. The reply arrives asynchronously
        // in handle; a request that fails to build is only printed.
        String sDateStart = ((SearchDropDownView) searchMenuView
                .findViewById(R.id.startDate)).getText();
        String sDateEnd = ((SearchDropDownView) searchMenuView
                .findViewById(R.id.endDate)).getText();
        String updateSDateStart = ((SearchDropDownView) searchMenuView
                .findViewById(R.id.update_date_from)).getText();
        String updateSDateEnd = ((SearchDropDownView) searchMenuView
                .findViewById(R.id.update_date_to)).getText();
        String promotionName = ((SearchFormEditText) searchMenuView
                .findViewById(R.id.promotion_name)).getText();//营销活动名称
        String promotionCode = ((SearchFormEditText) searchMenuView
                .findViewById(R.id.promotion_code)).getText();//营销活动编号
        String productName = ((SearchFormEditText) searchMenuView
                .findViewById(R.id.product_name)).getText();//商品名称
        // Tab 0 sends state code "2", tab 1 sends "1" and tab 2 sends "3", so the codes do not
        // follow tab order.
        switch (currentTabIndex) {
            case 0:
                try {

                    financeBusiness.queryPromotionList(queryMode,
                            "2", searchKeyword.trim(),
                            sDateStart, sDateEnd,
                            updateSDateStart, updateSDateEnd,
                            promotionName, productName, promotionCode, activityType,
                            curPageIndex_one,
                            APPConstants.PageMiddleSize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    financeBusiness.queryPromotionList(queryMode,
                            "1", searchKeyword.trim(),
                            sDateStart, sDateEnd,
                            updateSDateStart, updateSDateEnd,
                            promotionName, productName, promotionCode, activityType,
                            curPageIndex_two,
                            APPConstants.PageMiddleSize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    financeBusiness.queryPromotionList(queryMode,
                            "3", searchKeyword.trim(),
                            sDateStart, sDateEnd,
                            updateSDateStart, updateSDateEnd,
                            promotionName, productName, promotionCode, activityType,
                            curPageIndex_three,
                            APPConstants.PageMiddleSize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        // The base query runs after the request, including when building it threw and was caught.
        super.query();
    }

    @Override
    public int getLayout() {
        // Layout the base activity inflates; it must contain vPager, the title bar and the state
        // buttons looked up in initView.
        return R.layout.promotion_list;
    }

    @Override
    public void handle(Object data, MessageType type) {
        try {
            if (data instanceof BusinessData) {
                BusinessData busiData = (BusinessData) data;
                if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("FinanacialManagementBusiness.ACT_QueryPromotionList".equals(busiData
                            .getActionName())) {
                        // addData, from the base activity, takes the reply for the current tab;
                        // closing the filter menu afterwards returns the user to the updated list.
                        addData(busiData, "");
                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
                    } else if ("FinanacialManagementBusiness.ACT_UpdatePromotionState".equals(busiData.getActionName())) {
                        //跳转到编辑页
                        Intent intent = new Intent();
                        // State updates are sent only by onStopConfirm, after the user agrees to
                        // stop an active activity, so success opens the editor for the id it saved
                        // in selectedActivityId and hides the action pad.
                        intent.setClass(PromotionActivityList.this, BarginPriceAddOrderActivity.class);
                        intent.putExtra("ActivityId", selectedActivityId);
                        intent.putExtra("activityType", activityType);
                        baseAct.startActivity(intent);
                        contextPad.hidden();
                        isContextPadShowing = false;
                    } else if ("FinanacialManagementBusiness.ACT_RemovePromotion".equals(busiData.getActionName())) {
                        AndroidUtil.showToastMessage(this, busiData.getData().getString(BusinessData.RP_Message), 1);
                        // After a removal the current tab restarts at page 1, so the deleted row
                        // disappears.
                        reLoad();
                    } else if ("ACT_RealTime_IO".equals(busiData.getActionName())) {
                        // Each entry whose ConfigCode is "IsOpenIO" overwrites IsOpenIO, so the
                        // last matching entry wins; an array with no match leaves it unchanged.
                        JSONArray array = busiData.getData().getJSONArray("Data");
                        if (array.length() > 0) {
                            for (int i = 0, length = array.length(); i < length; i++) {
                                JSONObject object = array.getJSONObject(i);
                                if (object.getString("ConfigCode").equals("IsOpenIO")) {
                                    IsOpenIO = object.getInt("ConfigValue");
                                }
                            }
                        }
                    }
                } else {
                    //请求超时
                    if ("FinanacialManagementBusiness.ACT_QueryPromotionList".equals(busiData
                            .getActionName()) && BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))) {
                        // Only a timed-out list request reaches this prompt: confirming retries
                        // through onDialogRefresh, cancelling runs onNoopClick.
                        this.confirm(getResources().getString(R.string.time_out_tip),
                                "确定", "取消", this::onDialogRefresh,
                                PromotionActivityList::onNoopClick);
                    } else {
                        // Failures of other actions, including their timeouts, show the server
                        // message through the activity's SHOW_DIALOG path.
                        sendMessageToActivity(busiData.getData().
                                getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    final void onDialogRefresh(DialogInterface dialog, int which) {
        // The current tab's list view is made visible and its no-data view hidden before onRefresh
        // reloads, so the retried results are visible; any index other than 0 or 1 uses the third
        // tab's views.
        if (currentTabIndex == 0) {
            mPullDownView_one.setVisibility(View.VISIBLE);
            llNoDataRoot_one.setVisibility(View.GONE);
        } else if (1 == currentTabIndex) {
            mPullDownView_two.setVisibility(View.VISIBLE);
            llNoDataRoot_two.setVisibility(View.GONE);
        } else {
            mPullDownView_three.setVisibility(View.VISIBLE);
            llNoDataRoot_three.setVisibility(View.GONE);
        }
        onRefresh();//重新加载数据
    }

    /**
     * Cancel handler for the timeout prompt; it takes no action.
     */
    static final void onNoopClick(DialogInterface dialog, int which) {
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // 判断Tab
        return currentTabIndex == 0 ? new PromotionActivityListAdapter(this,
                listData_one, currentTabIndex) : (1 == currentTabIndex ? new PromotionActivityListAdapter(
                this, listData_two, currentTabIndex) : new PromotionActivityListAdapter(
                this, listData_three, currentTabIndex));
    }

    @Override
    public void initListItemKey() {
        // 判断Tab
        if (currentTabIndex == 0) {
            // Appends the same eight adapter keys to the current tab's key list; indexes other
            // than 0 and 1 fill the third list.
            listItemKey_one.add(PromotionActivityListAdapter.PARAM_PromotionName);
            listItemKey_one.add(PromotionActivityListAdapter.PARAM_PromotionNumber);
            listItemKey_one.add(PromotionActivityListAdapter.PARAM_StartDate);
            listItemKey_one.add(PromotionActivityListAdapter.PARAM_EndDate);
            listItemKey_one.add(PromotionActivityListAdapter.PARAM_IsStop);
            listItemKey_one.add(PromotionActivityListAdapter.PARAM_ActivityId);
            listItemKey_one.add(PromotionActivityListAdapter.PARAM_ActivityState);
            listItemKey_one.add(PromotionActivityListAdapter.PARAM_ActivityImage);
        } else if (1 == currentTabIndex) {
            listItemKey_two.add(PromotionActivityListAdapter.PARAM_PromotionName);
            listItemKey_two.add(PromotionActivityListAdapter.PARAM_PromotionNumber);
            listItemKey_two.add(PromotionActivityListAdapter.PARAM_StartDate);
            listItemKey_two.add(PromotionActivityListAdapter.PARAM_EndDate);
            listItemKey_two.add(PromotionActivityListAdapter.PARAM_IsStop);
            listItemKey_two.add(PromotionActivityListAdapter.PARAM_ActivityId);
            listItemKey_two.add(PromotionActivityListAdapter.PARAM_ActivityState);
            listItemKey_two.add(PromotionActivityListAdapter.PARAM_ActivityImage);
        } else {
            listItemKey_three.add(PromotionActivityListAdapter.PARAM_PromotionName);
            listItemKey_three.add(PromotionActivityListAdapter.PARAM_PromotionNumber);
            listItemKey_three.add(PromotionActivityListAdapter.PARAM_StartDate);
            listItemKey_three.add(PromotionActivityListAdapter.PARAM_EndDate);
            listItemKey_three.add(PromotionActivityListAdapter.PARAM_IsStop);
            listItemKey_three.add(PromotionActivityListAdapter.PARAM_ActivityId);
            listItemKey_three.add(PromotionActivityListAdapter.PARAM_ActivityState);
            listItemKey_three.add(PromotionActivityListAdapter.PARAM_ActivityImage);
        }
    }


    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Opens PromotionDetail for the tapped row when the user has view permission, passing the
        // id, state, type and currentTabIndex as selectType; without permission only a toast
        // appears.
        VdsAgent.onItemClick(this, parent, view, position, id);
        String activityId = "", activityState = "";
        if (currentTabIndex == 0) {
            // A position at or beyond the list size has no data row and is ignored.
            if (position >= listData_one.size())
                return;

            Map<String, Object> map = listData_one.get(position);
            activityId = BusiUtil.getValueFromMap(map, PromotionActivityListAdapter.PARAM_ActivityId);
            activityState = BusiUtil.getValueFromMap(map, "ActivityState");

        } else if (currentTabIndex == 1) {
            if (position >= listData_two.size())
                return;

            Map<String, Object> map = listData_two.get(position);
            activityId = BusiUtil.getValueFromMap(map, PromotionActivityListAdapter.PARAM_ActivityId);
            activityState = BusiUtil.getValueFromMap(map, "ActivityState");

        } else if (currentTabIndex == 2) {
            if (position >= listData_three.size())
                return;

            Map<String, Object> map = listData_three.get(position);
            // Rows on tab 2 pass no state, so activityState stays the empty string for the detail
            // screen.
            activityId = BusiUtil.getValueFromMap(map, PromotionActivityListAdapter.PARAM_ActivityId);

        }
        String menuId = comboMenuId;
        if (activityType.equals("1"))
            menuId = specialPriceMenuId;

        if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW))
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
        else {

            Intent intent = new Intent();
            intent.putExtra("ActivityId", activityId);
            intent.putExtra("activityType", activityType);
            intent.putExtra("activityState", activityState);
            intent.putExtra("selectType", currentTabIndex);
            intent.setClass(this, PromotionDetail.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Collects id, state, number, image and name from the pressed row and opens the action pad
        // unless a refresh is running. It returns true whenever the body finishes, even while
        // refreshing, so the press is consumed; a position past the end returns false, and any
        // exception, such as a missing required key, also yields false. Only ActivityImage is
        // optional.
        boolean handled = false;
        try {
            if (!getIsRefreshing()) {
                String activityId = "", activityState = "";
                String promotionNumber = "";
                String image = "";
                String activityName = "";
                if (currentTabIndex == 0) {
                    if (position >= listData_one.size())
                        return false;

                    activityId = listData_one.get(position).get("ActivityId").toString();
                    activityState = listData_one.get(position).get("ActivityState").toString();
                    promotionNumber = listData_one.get(position).get("ActivityNo").toString();
                    if (listData_one.get(position).containsKey("ActivityImage")) {
                        image = listData_one.get(position).get("ActivityImage").toString();
                    }
                    activityName = listData_one.get(position).get(PromotionActivityListAdapter.PARAM_PromotionName).toString();
                } else if (currentTabIndex == 1) {
                    if (position >= listData_two.size())
                        return false;

                    activityId = listData_two.get(position).get("ActivityId").toString();
                    activityState = listData_two.get(position).get("ActivityState").toString();
                    promotionNumber = listData_two.get(position).get("ActivityNo").toString();
                    if (listData_two.get(position).containsKey("ActivityImage")) {
                        image = listData_two.get(position).get("ActivityImage").toString();
                    }
                    activityName = listData_two.get(position).get(PromotionActivityListAdapter.PARAM_PromotionName).toString();
                } else {
                    if (position >= listData_three.size())
                        return false;

                    activityId = listData_three.get(position).get("ActivityId").toString();
                    activityState = listData_three.get(position).get("ActivityState").toString();
                    promotionNumber = listData_three.get(position).get("ActivityNo").toString();
                    if (listData_three.get(position).containsKey("ActivityImage")) {
                        image = listData_three.get(position).get("ActivityImage").toString();
                    }
                    activityName = listData_three.get(position).get(PromotionActivityListAdapter.PARAM_PromotionName).toString();
                }

                showContextPad(activityId, activityState, promotionNumber, image, activityName);
            }
            handled = true;
        } catch (Exception e) {
        }
        return handled;
    }

    /**
     * The action pad built by the latest long press; every action handler hides it and clears
     * isContextPadShowing.
     */
    private ContentPad contextPad;
    private View contextPadView;
    /**
     * Set true once the pad's view is posted to the window and false on every path that hides it.
     */
    private boolean isContextPadShowing;

    public void showContextPad(final String activityId, final String activityState,
                               final String activityNumber, final String activityImage,
                               final String activityName) {
        // Builds a fresh pad: a promote button only when the product type is not 2, the state is
        // "1" and the tab is not 2, then edit, delete and cancel. contextButtonCount counts the
        // action buttons but not cancel.
        contextPad = new ContentPad(
                PromotionActivityList.this);
        contextButtonCount = 0;
        if (BusiUtil.getProductType() != 2
                && activityState.equals("1") && currentTabIndex != 2) {//进行中才有邀请开通店铺
            contextButtonCount++;
            contextPad.addButton("推广",
                    R.drawable.btn_select_photo_order,
                    v -> onInviteClick(activityImage, activityName, activityId, v),
                    R.color.white);
        }

        contextButtonCount++;
        contextPad.addButton("编辑",
                R.drawable.btn_select_photo_order,
                v -> onEditClick(activityState, activityId, activityNumber, v),
                R.color.white);

        contextButtonCount++;
        contextPad.addButton("删除",
                R.drawable.btn_select_delete,
                v -> onDeleteClick(activityId, v),
                R.color.white);

        contextPad.addButton("取消",
                R.drawable.btn_cancel,
                this::onHidePadClick,
                R.color.text_color_two);
        if (contextButtonCount > 0) {//判断没有按钮的空白ContextPad
            contextPadView = contextPad.setup();
            // The window add is posted to the UI thread, so isContextPadShowing below can become
            // true before the view is actually attached.
            runOnUiThread(() -> {

                WindowManager wm = (WindowManager) PromotionActivityList.this
                        .getSystemService(Context.WINDOW_SERVICE);
                // Width and height -1 mean MATCH_PARENT; the gravity set next pins the pad to the
                // bottom of the screen.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        -1, -1, 1000, 8, 1);
                lp.gravity = Gravity.BOTTOM;
                lp.width = -1;
                View panelView = contextPadView
                        .findViewById(R.id.contentpdpanel);
                // Alpha 140 out of 255 leaves the panel background about 55 percent opaque, so the
                // screen behind shows through.
                panelView.getBackground().setAlpha(140);// 0-255
                wm.addView(contextPadView, lp);
            });

            isContextPadShowing = true;
            contextPad.setOutsideTouchEnable(true);
        }
    }

    /**
     * Reset to 0 at the start of each showContextPad call before the buttons are counted.
     */
    private int contextButtonCount = 0;

    /**
     * 邀请客户开通网络店铺
     *
     * @param activityImage
     * @param activityName
     * @param activityId
     * @param view
     */
    final void onInviteClick(final String activityImage, final String activityName, final String activityId, View view) {
        // Checks the login edit-rights flag, then online mode, and only then opens the invite
        // dialog marked as coming from a promotion; a failed check returns with a toast and leaves
        // the pad open.
        if (!LoginActivity.IsCanEditData) {//判断 是否有编辑权限
            AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), 0);
            return;
        }

        boolean isOnline = BusiUtil.getSharedPreferencesValue(baseContext,
                UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey,
                true);
        if (!isOnline) {
            AndroidUtil.showToastMessage(this, getString(R.string.notOnline_pattern), 0);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, InviteCustomOpenInternetShopDialog.class);
        intent.putExtra("IsFromPromotion", true);//是来自营销活动
        intent.putExtra("ActivityImage", activityImage);//图片
        intent.putExtra("ActivityName", activityName);//活动名称
        intent.putExtra("ActivityId", activityId);//活动ID
        intent.putExtra("ActivityType", activityType);//套餐：2，特价：1
        startActivity(intent);
        contextPad.hidden();
        isContextPadShowing = false;
    }

    /**
     * 编辑
     *
     * @param activityState
     * @param activityId
     * @param activityNumber
     * @param view
     */
    final void onEditClick(String activityState, String activityId, String activityNumber, View view) {
        // Requires add/edit permission, the edit-rights flag and online mode, in that order. An
        // activity in state "1" cannot be edited directly: the confirm offers to stop it, and
        // handle opens the editor once the state update succeeds. Any other state opens the editor
        // at once and hides the pad.
        String menuId = comboMenuId;
        if (activityType.equals("1"))
            menuId = specialPriceMenuId;
        if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT))
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
        else {
            if (!LoginActivity.IsCanEditData) {//判断 是否有编辑权限
                AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), 0);
                return;
            }

            boolean isOnline = BusiUtil.getSharedPreferencesValue(baseContext,
                    UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey,
                    true);
            if (!isOnline) {
                AndroidUtil.showToastMessage(this, getString(R.string.notOnline_pattern), 0);
                return;
            }
            if (activityState.equals("1")) {
                //活动在启用状态下不可编辑，是否停用该活动
                this.confirm("活动在启用状态下不可编辑，是否停用该活动", "确认",
                        "取消",
                        (dialog, which) -> onStopConfirm(activityId, activityNumber, activityState, dialog, which),
                        this::onStopCancel);

            } else {
                //跳转到编辑页
                Intent intent = new Intent();
                intent.setClass(this, BarginPriceAddOrderActivity.class);
                intent.putExtra("ActivityId", activityId);
                intent.putExtra("activityType", activityType);
                baseAct.startActivity(intent);
                contextPad.hidden();
                isContextPadShowing = false;
            }
        }
    }

    /**
     * Written by onStopConfirm just before the state update request and read by handle when its
     * reply arrives, so it links that reply to the activity being edited.
     */
    private String selectedActivityId = "";

    /**
     * Needs stop permission on the type's menu id. The new state is the inverse of the current
     * one: "1" becomes "0" and anything else becomes "1"; coming from onEditClick the state is
     * always "1", so "0" is sent.
     */
    final void onStopConfirm(String activityId, String activityNumber, String activityState, DialogInterface dialog, int which) {
        try {
            String menuId = comboMenuId;
            if (activityType.equals("1"))
                menuId = specialPriceMenuId;
            if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_STOP))
                AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
            else {
                selectedActivityId = activityId;
                //是：停用，否：启用
                financeBusiness.updatePromotionState(activityId, activityType, activityNumber, activityState.equals("1") ? "0" : "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel on the stop prompt closes the dialog and the action pad together.
     */
    final void onStopCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        contextPad.hidden();
        isContextPadShowing = false;
    }

    /**
     * 删除
     *
     * @param activityId
     * @param view
     */
    final void onDeleteClick(final String activityId, View view) {
        // Checks edit rights, then online mode, then delete permission. Unlike edit, the pad is
        // hidden before the confirm appears, so it stays closed whichever answer is given.
        if (!LoginActivity.IsCanEditData) {//判断 是否有编辑权限
            AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), 0);
            return;
        }

        boolean isOnline = BusiUtil.getSharedPreferencesValue(this,
                UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey,
                true);
        if (!isOnline) {
            AndroidUtil.showToastMessage(this, getString(R.string.notOnline_pattern), 0);
            return;
        }

        String menuId = comboMenuId;
        if (activityType.equals("1"))
            menuId = specialPriceMenuId;
        if (BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_DELETE)) {
            contextPad.hidden();
            isContextPadShowing = false;
            //提示是否删除
            this.confirm("确定删除该活动", "确认", "取消",
                    (dialog, which) -> onDeleteConfirm(activityId, dialog, which),
                    this::onDeleteCancel);
        } else
            AndroidUtil.showToastMessage(this, "您没有删除的权限！", 1);
    }

    final void onDeleteConfirm(String activityId, DialogInterface dialog, int which) {
        try {
            // The reply returns to handle, which shows the server message and reloads the current
            // tab.
            financeBusiness.removePromotion(activityId, activityType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final void onDeleteCancel(DialogInterface dialog, int which) {

        // Closes the delete prompt; the pad is hidden again here as well, keeping
        // isContextPadShowing false.
        dialog.dismiss();
        contextPad.hidden();
        isContextPadShowing = false;

    }

    final void onHidePadClick(View view) {
        // The pad's cancel button hides it without any request.
        contextPad.hidden();
        isContextPadShowing = false;
    }

    @Override
    public void setNoData(boolean showNoDataView) {
        // Shows either the list or the no-data view of the current tab. When tab 0 is empty it
        // also shows, once per contact id, an introduction for the current activity type, tracked
        // in shared preferences under promoTipKey or halfPriceTipKey plus the contact id.
        if (showNoDataView) {
            if (currentTabIndex == 0) {
                mPullDownView_one.setVisibility(View.GONE);
                llNoDataRoot_one.setVisibility(View.VISIBLE);

                // A stored flag is copied into its field only when its key exists; otherwise the
                // field keeps its in-memory value, which starts as false.
                SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
                if (sharedPreferences.contains(promoTipKey + UserLoginInfo.getInstances().getContactId()))
                    isPromoTipShown = sharedPreferences.getBoolean(promoTipKey + UserLoginInfo.getInstances().getContactId(), false);
                if (sharedPreferences.contains(halfPriceTipKey + UserLoginInfo.getInstances().getContactId()))
                    isHalfPriceTipShown = sharedPreferences.getBoolean(halfPriceTipKey + UserLoginInfo.getInstances().getContactId(), false);

                // Only type "1" shows this first introduction.
                if (!isPromoTipShown && activityType.equals("1")) {//判断是否已经进入过营销活动站位页
                    alert("\u5546\u54c1\u6ede\u9500\uff0c\u5927\u964d\u4ef7\uff01\u5546\u54c1\u4e34\u671f\uff0c\u5e95\u4ef7\u6e05\u4ed3\uff01\u5546\u54c1\u8fc7\u5b63\uff0c\u53cd\u5b63\u51b0\u70b9\u4ef7\uff01\u8001\u677f\uff0c\u201c\u7279\u4ef7\u8425\u9500\u201d\u4e3a\u60a8\u5e26\u6765\u65b0\u5ba2\uff0c\u523a\u6fc0\u8001\u5ba2\u6237\uff0c\u4e1a\u7ee9\u7ffb\u4e00\u500d\uff01",
                            "玩法：", "我知道了", PromotionActivityList::onDismissPrompt, true);

                    // The flag is saved with a synchronous commit right after the alert appears,
                    // so a later empty result or a later visit under the same contact id does not
                    // show it again.
                    isPromoTipShown = true;
                    sharedPreferences.edit().putBoolean(promoTipKey + UserLoginInfo.getInstances().getContactId(), isPromoTipShown).commit();
                }

                // Only type "2" shows the second introduction; any other type shows neither.
                if (!isHalfPriceTipShown && activityType.equals("2")) {//判断是否已经进入过营销活动站位页
                    alert("\u642d\u914d\u6837\u54c1\uff0c\u4e70\u4e00\u9001\u4e00\uff01\u642d\u914d\u540c\u7c7b\uff0c\u7b2c\u4e8c\u4ef6\u534a\u4ef7\uff01\u63a8\u5e7f\u65b0\u54c1\uff0c\u629b\u552e\u6ede\u9500\u54c1\uff0c\u642d\u914d\u70ed\u9500\u54c1\uff0c\u201c\u5957\u9910\u8425\u9500\u201d\u62c9\u8fd1\u4e0e\u5ba2\u6237\u8ddd\u79bb\uff0c\u589e\u52a0\u5ba2\u6237\u56de\u8d2d\u7387\uff0c\u4e1a\u7ee9\u7ffb\u7ffb\u7ffb\uff01",
                            "玩法：", "我知道了", PromotionActivityList::onDismissAlert, true);

                    isHalfPriceTipShown = true;
                    sharedPreferences.edit().putBoolean(halfPriceTipKey + UserLoginInfo.getInstances().getContactId(), isHalfPriceTipShown).commit();
                }
            } else if (currentTabIndex == 1) {
                mPullDownView_two.setVisibility(View.GONE);
                llNoDataRoot_two.setVisibility(View.VISIBLE);
            } else if (currentTabIndex == 2) {
                mPullDownView_three.setVisibility(View.GONE);
                llNoDataRoot_three.setVisibility(View.VISIBLE);
            }
        } else {
            if (currentTabIndex == 0) {
                mPullDownView_one.setVisibility(View.VISIBLE);
                llNoDataRoot_one.setVisibility(View.GONE);
            } else if (currentTabIndex == 1) {
                mPullDownView_two.setVisibility(View.VISIBLE);
                llNoDataRoot_two.setVisibility(View.GONE);
            } else if (currentTabIndex == 2) {
                mPullDownView_three.setVisibility(View.VISIBLE);
                llNoDataRoot_three.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both dismiss handlers only close their introduction dialog.
     */
    static final void onDismissPrompt(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    static final void onDismissAlert(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter menu and consumes the key; otherwise the key takes the
        // default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Also chooses the title, the permission menu id and the help module, and is passed to the
     * editor, detail and invite screens.
     */
    private String activityType = "2";// 活动类型[1:特价,2:套餐]

    /**
     * The tab index that reLoad, query, handle-side list building and setNoData read; the page
     * listener and the state buttons keep it equal to curentTabIndex.
     */
    private int currentTabIndex = 0;
    /**
     * Preference key prefixes; the contact id is appended, so each contact has its own pair of
     * flags.
     */
    private String promoTipKey = "SAVE_OPEN_SEND_KEY";
    private String halfPriceTipKey = "SAVE_OPEN_SEND_KEY1";

    /**
     * In-memory copies of the stored flags, loaded and saved by setNoData.
     */
    private boolean isPromoTipShown = false;
    private boolean isHalfPriceTipShown = false;

    /**
     * On SENSOR_SHAKE it opens help through sharkAction, but skips it while
     * BaseActivity.IsOpenHelpPage is set; other message codes are ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    if(!BaseActivity.IsOpenHelpPage)//暂时用这个变量判断是否打开帮助中心界面
                        sharkAction();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {//使摇一摇开关打开
        super.onResume();
        // The accelerometer listener is registered at normal delay only when a sensor manager
        // exists, and onStop removes it, so shakes are heard only between onResume and onStop.
        if (sensorManager != null) {// 注册监听器
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {//取消摇一摇监听
        super.onStop();
        if (sensorManager != null) {// 取消监听器
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    public void sharkAction(){
        Intent intent = new Intent();
        // Opens HelpPageActivity with the module id for special price lists when activityType is
        // "1" and for combo lists otherwise.
        intent.setClass(baseContext, HelpPageActivity.class);
        if(activityType.equals("1")){
            intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.ProductActivity_TJ_List);
        }else{
            intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.ProductActivity_PT_List);
        }
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Copies picker results into filter menu fields as id plus display name: request 100 fills
        // projectName only with result code 30, request 2 fills branch, 4 fills operator_user and
        // 32 fills account_search. Each needs an "Id" extra; a null intent or any other request
        // code changes nothing.
        if (data == null)
            return;

        if (100 == requestCode) {
            if (resultCode == 30 && data.hasExtra("Id")) {
                ((SearchDropDownView) searchMenuView
                        .findViewById(R.id.projectName))
                        .setText(data.getStringExtra("Id"),
                                data.getStringExtra("Name"));
            }
        } else if (2 == requestCode) {
            if (data.hasExtra("Id")) {
                ((SearchDropDownView) searchMenuView
                        .findViewById(R.id.branch))
                        .setText(data.getStringExtra("Id"),
                                data.getStringExtra("Name"));
            }
        } else if (4 == requestCode) {
            if (data.hasExtra("Id")) {
                ((SearchDropDownView) searchMenuView
                        .findViewById(R.id.operator_user))
                        .setText(data.getStringExtra("Id"),
                                data.getStringExtra("Name"));
            }
        } else if (32 == requestCode) {
            if (data.hasExtra("Id")) {
                ((SearchDropDownView) searchMenuView
                        .findViewById(R.id.account_search))
                        .setText(data.getStringExtra("Id"),
                                data.getStringExtra("Name"));
            }
        }
    }
}
