/*
 * Lists stock-in documents in two swipeable tabs: pending at index 0 and completed at index 1.
 * Both tabs share one sliding filter menu and one title-bar search box. onCreate runs loadNextPage
 * to build and wire the views, then query reads every filter widget and asks IOBusiness for one
 * page of the current tab. Replies come back later through handle, which appends rows only when
 * tabType still matches the visible tab. Switching tabs flips isNoIoInTab, clears the filters and
 * reloads, while reLoad first rejects reversed date ranges. Long-pressing a completed row can
 * request a write-back after permission checks, and an accelerometer shake message opens a help
 * page.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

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

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SearchRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.adapter.IONotInListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.business.IOBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.event.ShowRedDotEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

//入库
public class IOInListActivity extends BaseTabListActivity implements View.OnClickListener {

    /**
     * Identifies this page in the ShowRedDotEvent posted at the end of loadNextPage, which hides
     * this page's message red dot.
     */
    private String pageName = "IOInListActivity";

    private ViewPager viewPager;

    /**
     * IOBusiness sends the list queries and write-back requests. Their replies arrive
     * asynchronously in handle, keyed by action name.
     */
    IOBusiness ioBusiness = null;
    CommonBusiness commonBusiness = null;

    /**
     * Indicator images under the two tab buttons. Every tab switch makes one of them VISIBLE and
     * the other GONE.
     */
    private ImageView noIoInSelectView;
    private ImageView ioInSelectView;

    /**
     * True while the pending tab (index 0) is active. It selects which list, adapter, item keys,
     * page index and query flags are used throughout the class.
     */
    boolean isNoIoInTab = true;

    /**
     * Menu view taken from slidingMenu in loadNextPage. Every filter widget is looked up inside
     * it, so it must be set before query, reLoad or clearSearchFields run.
     */
    private View slidingMenuView = null;
    /**
     * Free-text search value. It is seeded from the SaleNo intent extra, replaced from the
     * title-bar box on search, and emptied by clearSearchFields.
     */
    String saleNoFilter = "";

    /**
     * Tab that issued the latest list query: "1" for pending, "2" for completed. handle compares
     * it with isNoIoInTab so that a reply is appended to the right tab only.
     */
    private String tabType = "";

    /**
     * One-shot flag. When true, the next empty result shows a no-data toast, and setNoData then
     * resets it to false.
     */
    private boolean showNoDataToast = false;

    /**
     * Set when the caller passes isFromBillAdd. Leaving by the back button, the back key or a
     * 12/12 activity result then reports result code 12 to that caller.
     */
    private boolean isFromBillAdd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // Users without view permission for this menu get a toast and the activity is asked to
        // finish.
        if(!BusiUtil.getPermByMenuId(inMenuId,BusiUtil.PERM_VIEW)){
            AndroidUtil.showToastMessage(IOInListActivity.this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
            finish();
        }
        // The listener is created here so that onResume can register it with the sensor manager;
        // shake events are forwarded to shakeHandler.
        sensorEventListener = new JoyinWiseSensorEventListener(shakeHandler);
        // loadNextPage must run before query, because query reads its filters from
        // slidingMenuView, which loadNextPage creates.
        loadNextPage();
        query();
    }

    @Override
    public void reLoad() {
        // Validates the creation-date pair and then the business-date pair before reloading. The
        // check compares the displayed texts with String.compareTo, so a start text that sorts
        // after its end text shows the alert and stops. Equal texts give 0 and pass.
        SearchDropDownView dateCreateStart = (SearchDropDownView)slidingMenuView.findViewById(R.id.createStartDate);
        SearchDropDownView dateCreateEnd = (SearchDropDownView)slidingMenuView.findViewById(R.id.createEndDate);
        String createStart = dateCreateStart.getText();
        String createEnd = dateCreateEnd.getText();
        // If either end of a pair is empty, that pair is not checked at all.
        if(StringUtil.isStringNotEmpty(createStart)&&StringUtil.isStringNotEmpty(createEnd)){
            if(createStart.compareTo(createEnd)>=1){
                alert(getString(R.string.create_date_tip));
                return;
            }
        }
        // The same locals are reused for the business-date widgets; the naming still says create
        // but the values now come from the sale date views.
        dateCreateStart = (SearchDropDownView)slidingMenuView.findViewById(R.id.saleStartDate);
        dateCreateEnd = (SearchDropDownView)slidingMenuView.findViewById(R.id.saleEndDate);
        createStart = dateCreateStart.getText();
        createEnd = dateCreateEnd.getText();
        if(StringUtil.isStringNotEmpty(createStart)&&StringUtil.isStringNotEmpty(createEnd)) {
            if (createStart.compareTo(createEnd) >= 1) {
                alert(getString(R.string.busi_date_tip));
                return;
            }
        }
        // Reached only when neither date pair was reversed.
        super.reLoad();
    }

    /**
     * Holds the title and the search box. It is read by the search button, the back key and
     * clearSearchFields.
     */
    TitleBarView titleBarView;

    /**
     * Sets the page size, builds the filter menu, reacts to a push launch, creates the business
     * objects and wires every button and listener of the page.
     */
    private void loadNextPage() {
        nowPageSize = APPConstants.PageMinSize;
        querySOBState();
        // slidingMenu has to exist before its menu view is taken on the next line.
        slidingMenu = initSlidingMenu(R.layout.io_in_list_menu);
        slidingMenuView = slidingMenu.getMenu();

        //判断是否是在线弹提示
        if(getIntent().hasExtra("PushType")){
            // In offline mode a toast explains that the data is not online, and the no-data toast
            // is turned off.
            if(!BusiUtil.isOnlinePattern()){
                AndroidUtil.showToast(getString(R.string.not_online_data_tip));
                showNoDataToast = false;
            }else{
                showNoDataToast = true;
            }
            // Both paths of this check assign showNoDataToast, so the value set in the block above
            // is replaced here.
            if(!LoginActivity.IsCanEditData){
                if(BaseActivity.IsOpenIO == 0){
                    AndroidUtil.showToast("当前为已结存账套，无法查看该消息");
                    finish();
                }
                // When data cannot be edited, a dialog suggests changing to a new account set, and
                // the no-data toast is suppressed.
                alert(getString(R.string.not_online_data_tip1),
                        getString(R.string.change_new_sob), "友情提醒", "确认", null,1);
                showNoDataToast = false;
            }else{
                showNoDataToast = true;
            }
        }

        ioBusiness = new IOBusiness(IOInListActivity.this);
        commonBusiness = new CommonBusiness(this);

        // Read once here; the back paths and onActivityResult check it later.
        isFromBillAdd = getIntent().getBooleanExtra("isFromBillAdd",false);

        titleBarView = (TitleBarView)findViewById(R.id.titleBar);
        titleBarView.setTitle("入库历史");//标题

        // A SaleNo extra presets the search filter and replaces the left button, so that leaving
        // returns result 12 when the page was opened from bill adding.
        if (getIntent().hasExtra("SaleNo")) {
            saleNoFilter = getIntent().getStringExtra("SaleNo");
            titleBarView.setBtnLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(isFromBillAdd) {
                        IOInListActivity.this.setResult(12);
                        IOInListActivity.this.finish();
                    }else{
                        finish();
                    }
                }
            });
        }

        // For product type 1, only users flagged as system branch see the branch filter. Other
        // users have it hidden and the warehouse picker limited to their own branch id. Other
        // product types always hide it.
        if(1 == BusiUtil.getProductType()){
            if(!UserLoginInfo.getInstances().getIsSysBranch()){
                slidingMenuView.findViewById(R.id.branch).setVisibility(View.GONE);
                ((SearchDropDownView)slidingMenuView.findViewById(R.id.warehouse_search)).setBranchId(UserLoginInfo.getInstances().getBranchId());
            }else{
                slidingMenuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
            }
        }else{
            slidingMenuView.findViewById(R.id.branch).setVisibility(View.GONE);
        }

        noIoInSelectView = (ImageView)findViewById(R.id.no_io_in_select);
        ioInSelectView = (ImageView)findViewById(R.id.io_in_select);
        // Puts any preset SaleNo into the search box so that the active filter is visible.
        titleBarView.setSercherValue(saleNoFilter);//页面数据过滤值

        // First tap opens the search box with a hint; a tap while the box is showing copies its
        // text into saleNoFilter and reloads. Both tabs use the same hint text.
        titleBarView.setBtnRightFirst(
                R.drawable.title_search_btn,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if(titleBarView.getSearchIsShow()){
                            saleNoFilter = titleBarView.getSearchValue();
                            reLoad();
                        }else{
                            if(isNoIoInTab){
                                titleBarView.showSearchCondition(true,"单号、商品、往来单位、备注");
                            }else{
                                titleBarView.showSearchCondition(true,"单号、商品、往来单位、备注");
                            }
                        }
                    }
                },"搜索入库单");

        // Opens the sliding filter menu. Its finish controls call reLoad, and a successful list
        // reply closes it again.
        titleBarView.setBtnRightSecond(R.drawable.title_filter_btn,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        slidingMenu.showMenu();
                    }
                },"入库搜索");

        // A preset filter keeps the search box open on arrival.
        if(StringUtil.isStringNotEmpty(saleNoFilter)){
            titleBarView.showSearchCondition(true,"单号、商品、往来单位、备注");
        }

        ((Button)findViewById(R.id.no_io_in_btn)).setOnClickListener(this);
        ((Button)findViewById(R.id.io_in_btn)).setOnClickListener(this);
        // The finish layout and its button share reloadClickListener. setAddStatesFromChildren
        // lets the layout draw the pressed state of its child.
        final LinearLayout ll_finish_btn = (LinearLayout)slidingMenuView.findViewById(R.id.ll_finish_btn);
        ll_finish_btn.setOnClickListener(reloadClickListener);
        ll_finish_btn.setAddStatesFromChildren(true);
        ((Button)slidingMenuView.findViewById(R.id.finish_btn)).setOnClickListener(reloadClickListener);
        updateTabColors();
        // The clear button only empties the fields and does not reload; the user still has to
        // press finish.
        slidingMenuView.findViewById(R.id.clear_btn).setOnClickListener(this);
        try {
            // Records the user's last look time. A JSON failure is only printed, and a failed
            // reply is ignored in handle.
            commonBusiness.updateLastLookDate(UserLoginInfo.getInstances().getUserId(),"2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Non-system-branch users of product type 1 get restricted creator and operator pickers;
        // the codes are passed to SearchDropDownView as they stand.
        if(1 == BusiUtil.getProductType()&&!UserLoginInfo.getInstances().getIsSysBranch()){
            ((SearchDropDownView)slidingMenuView.findViewById(R.id.create_user)).setSelectType("1");
            ((SearchDropDownView)slidingMenuView.findViewById(R.id.operator_user)).setSelectType("1");
            ((SearchDropDownView)slidingMenuView.findViewById(R.id.create_user)).setQueryCreateUser("1");
        }
        // Product type 2 gets its operator picker type here; MyOnPageChangeListener sets the type
        // again on each tab change.
        if(2 == BusiUtil.getProductType()){
            ((SearchDropDownView)slidingMenuView.findViewById(R.id.operator_user)).setViewType("4");
        }

        //消除消息红点
        EventBus.getDefault().postSticky(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_HIDE_RED_DOT,pageName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes picker results back into the filter menu by request code: 2 branch, 3 warehouse,
        // 4 operator, 5 creator, 27 or 28 business type. Each case needs an Id extra and stores
        // both Id and Name. Null data skips all routing, and super is still called in every case.
        if (data != null) {
            if(2 == requestCode){
                if(data.hasExtra("Id")){
                    ((SearchDropDownView)slidingMenuView.findViewById(R.id.branch)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
                }
            }else if(3 == requestCode){
                if(data.hasExtra("Id")){
                    ((SearchDropDownView)slidingMenuView.findViewById(R.id.warehouse_search)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
                }
            }else if(4 == requestCode){
                if(data.hasExtra("Id")){
                    ((SearchDropDownView)slidingMenuView.findViewById(R.id.operator_user)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
                }
            }else if(5 == requestCode){
                if(data.hasExtra("Id")){
                    ((SearchDropDownView)slidingMenuView.findViewById(R.id.create_user)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
                }
            }else if(27 == requestCode || 28 == requestCode){
                if(data.hasExtra("Id")){
                    ((SearchDropDownView)slidingMenuView.findViewById(R.id.busiType)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
                }
            }else if(requestCode == 12 && resultCode == 12){
                if(isFromBillAdd) {
                    setResult(12);
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void InitViewPager() {
        // Both pages are inflated from the same layout. Their order must match index 0 for pending
        // and index 1 for completed, which the rest of the class assumes.
        viewPager = (ViewPager) findViewById(R.id.vPager);
        LayoutInflater mInflater = getLayoutInflater();
        tabList.add(mInflater.inflate(R.layout.io_in_inner_list, null));
        tabList.add(mInflater.inflate(R.layout.io_in_inner_list, null));
        viewPager.setAdapter(new TabPagerAdapter(tabList));
        // Opens on the tab kept in curentTabIndex; at first start this is the inherited initial
        // value.
        viewPager.setCurrentItem(curentTabIndex);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Handles swipes. Like the tab buttons it updates the tab flag, indicators, colours and menu
     * setup. It reloads only a tab whose already_load flag is still false; otherwise the existing
     * list is kept and the shared filter values stay as they are.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int index) {
            switch (index) {
                case 0:
                    isNoIoInTab = true;
                    setCurrentTabIndex(0);
                    noIoInSelectView.setVisibility(View.VISIBLE);
                    ioInSelectView.setVisibility(View.GONE);
                    if(!already_load_tab_one){
                        resetAndReload();

                    }
                    ((SearchDropDownView)slidingMenuView.findViewById(R.id.busiType)).setViewType("7");
                    // The pending tab hides the write-back filter and gives the business-type
                    // picker its own view type.
                    slidingMenuView.findViewById(R.id.write_back_search).setVisibility(View.GONE);
                    ((TextView)slidingMenuView.findViewById(R.id.menu_title)).setText("筛选待入库单");
                    updateTabColors();
                    // The operator picker type on the pending tab depends on product type; the
                    // completed tab uses "4" in all cases.
                    if(2 == BusiUtil.getProductType()){
                        ((SearchDropDownView)slidingMenuView.findViewById(R.id.operator_user)).setViewType("4");
                    }else{
                        ((SearchDropDownView)slidingMenuView.findViewById(R.id.operator_user)).setViewType("55");
                    }
                    break;
                case 1:
                    isNoIoInTab = false;
                    setCurrentTabIndex(1);
                    noIoInSelectView.setVisibility(View.GONE);
                    ioInSelectView.setVisibility(View.VISIBLE);
                    if(!already_load_tab_two){
                        resetAndReload();
                    }
                    ((SearchDropDownView) slidingMenuView.findViewById(R.id.busiType)).setViewType("8");
                    // The write-back filter is shown only on the completed tab.
                    slidingMenuView.findViewById(R.id.write_back_search).setVisibility(View.VISIBLE);
                    ((TextView)slidingMenuView.findViewById(R.id.menu_title)).setText("筛选入库单");
                    ((SearchDropDownView) slidingMenuView.findViewById(R.id.operator_user)).setViewType("4");
                    updateTabColors();
                    break;
            }
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {}
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}
    }

    /**
     * Only stores the index; the pager and tab flags are updated by the callers.
     */
    public void setCurrentTabIndex(int index) {
        curentTabIndex = index;
    }

    /**
     * Shared by the finish layout and the finish button in the menu, so both run the same date
     * check and reload.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            reLoad();
        }
    };

    /**
     * Empties every filter in the menu and also clears the title-bar search and saleNoFilter. The
     * write-back filter is set to "0" rather than empty, and the warehouse picker's branch limit
     * is removed. It does not reload.
     */
    private void clearSearchFields(){
        ((SearchDropDownView)slidingMenuView.findViewById(R.id.createStartDate)).setText("");
        ((SearchDropDownView)slidingMenuView.findViewById(R.id.createEndDate)).setText("");
        ((SearchDropDownView)slidingMenuView.findViewById(R.id.saleStartDate)).setText("");
        ((SearchDropDownView)slidingMenuView.findViewById(R.id.saleEndDate)).setText("");
        ((SearchDropDownView)slidingMenuView.findViewById(R.id.create_user)).setText("");
        ((SearchDropDownView)slidingMenuView.findViewById(R.id.branch)).setText("");
        ((SearchDropDownView)slidingMenuView.findViewById(R.id.busiType)).setText("");
        ((SearchDropDownView)slidingMenuView.findViewById(R.id.operator_user)).setText("");
        ((SearchDropDownView)slidingMenuView.findViewById(R.id.warehouse_search)).setText("");
        ((SearchDropDownView)slidingMenuView.findViewById(R.id.warehouse_search)).setBranchId("");
        ((SearchDropDownView)slidingMenuView.findViewById(R.id.write_back_search)).setText("0");
        // Hiding the box and clearing saleNoFilter together keeps the search text from being
        // reused by the next query.
        titleBarView.hideSearch();
        saleNoFilter = "";
        ((SearchRemarkEditText)slidingMenuView.findViewById(R.id.remark)).setText("");
    }

    /**
     * When the inherited isRunReloadOnce flag is set, returning to this page reloads the list
     * once. The flag is cleared before reLoad, so later restarts do not reload again unless it is
     * set again.
     */
    @Override
    public void onRestart() {
        if(isRunReloadOnce){
            isRunReloadOnce = false;
            reLoad();
        }
        super.onRestart();
    }

    /**
     * Highlights the active tab button with the selection colour and paints the other one black.
     */
    private void updateTabColors() {
        if (isNoIoInTab) {
            ((Button)findViewById(R.id.no_io_in_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
            ((Button)findViewById(R.id.io_in_btn)).setTextColor(getResources().getColor(R.color.black));
        }  else {
            ((Button)findViewById(R.id.no_io_in_btn)).setTextColor(getResources().getColor(R.color.black));
            ((Button)findViewById(R.id.io_in_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
        }
    }

    /**
     * Order matters: filters are cleared before reLoad, so the reload reads empty widgets and
     * sends an unfiltered query for the current tab.
     */
    private void resetAndReload(){
        initTabView();
        clearSearchFields();
        reLoad();
    }

    @Override
    public void query() {
        try {
            // Dates and write-back state use the shown text of their widgets, while the pickers
            // below use their selected values.
            String writeback = ((SearchDropDownView)slidingMenuView.findViewById(R.id.write_back_search)).getText();
            String createStartDate = ((SearchDropDownView)slidingMenuView.findViewById(R.id.createStartDate)).getText();
            String createEndDate = ((SearchDropDownView)slidingMenuView.findViewById(R.id.createEndDate)).getText();
            String saleStartDate = ((SearchDropDownView)slidingMenuView.findViewById(R.id.saleStartDate)).getText();
            String saleEndDate = ((SearchDropDownView)slidingMenuView.findViewById(R.id.saleEndDate)).getText();
            String createUser = ((SearchDropDownView)slidingMenuView.findViewById(R.id.create_user)).getSelectValue();
            String operatorUser = ((SearchDropDownView)slidingMenuView.findViewById(R.id.operator_user)).getSelectValue();
            String warehouse_search = ((SearchDropDownView)slidingMenuView.findViewById(R.id.warehouse_search)).getSelectValue();
            // Single quotes are stripped before trimming, so a remark of " a'b " is sent as "ab".
            String remark = ((SearchRemarkEditText)slidingMenuView.findViewById(R.id.remark)).getText().toString().replace("'","").trim();
            String branch = ((SearchDropDownView)slidingMenuView.findViewById(R.id.branch)).getSelectValue();
            String busiType = ((SearchDropDownView)slidingMenuView.findViewById(R.id.busiType)).getSelectValue();
            if(isNoIoInTab){
                tabType = "1";
                already_load_tab_one = true;
                ioBusiness.queryIOInList(last_read_in_list_time, busiType, branch, remark, "0", writeback, warehouse_search, saleNoFilter, createStartDate, createEndDate,
                        saleStartDate,saleEndDate,createUser,operatorUser,curPageIndex_one,APPConstants.PageMinSize
                );
            }else{
                tabType = "2";
                already_load_tab_two = true;
                ioBusiness.queryIOInList("", busiType, branch, remark, "1", writeback, warehouse_search, saleNoFilter, createStartDate, createEndDate,
                        saleStartDate,saleEndDate,createUser,operatorUser,curPageIndex_two,APPConstants.PageMinSize);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.query();
    }

    @Override
    public int getLayout() {
        return R.layout.io_in_list;
    }

    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            if (data instanceof BusinessData) {
                BusinessData businessData = (BusinessData) data;
                if (businessData.getData().getBoolean(
                        BusinessData.RP_IsSuccess)) {
                    if ("IOBusiness.QueryIOINList".equals(businessData.getActionName())) {
                        if((isNoIoInTab&& "1".equals(tabType))
                                ||(!isNoIoInTab&&"2".equals(tabType))){
                            addData(businessData,IOInListDataAdapter.PARAM_IODate);
                        }

                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
                    } else if ("IOBusiness.IOINWriteBack".equals(businessData
                            .getActionName())) {
                        AndroidUtil.showToastMessage(IOInListActivity.this,
                                businessData.getData().getString(
                                        BusinessData.RP_Message),
                                Toast.LENGTH_LONG);
                        reLoad();
                    }
                    else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(businessData.getActionName())) {
                        state = businessData.getData().getInt(BusinessData.PARAM_DATA);
                    }
                } else {

                    // A timed-out list query asks whether to retry. Confirming shows the list view
                    // again in place of the empty view and calls onRefresh; cancelling does
                    // nothing.
                    if("IOBusiness.QueryIOINList".equals(businessData.getActionName())
                            &&BusinessData.TimeOutCode.equals(businessData.getData().getString(BusinessData.RequstState))){ //请求超时

                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                        if(isNoIoInTab){
                                            mPullDownView_one.setVisibility(View.VISIBLE);
                                            llNoDataRoot_one.setVisibility(View.GONE);
                                        }else{
                                            mPullDownView_two.setVisibility(View.VISIBLE);
                                            llNoDataRoot_two.setVisibility(View.GONE);
                                        }
                                        onRefresh();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialoginterface, int i) {

                                    }
                                });
                    }else {
                        // Other failures: a write-back message containing the lock character is
                        // shown as a toast, a failed last-look-date update is silently ignored,
                        // and every remaining failure is shown as a dialog.
                        String msg = businessData
                                .getData().getString(
                                        BusinessData.RP_Message);
                        if ("IOBusiness.IOINWriteBack".equals(businessData
                                .getActionName())
                                && msg.contains("锁")) { //锁定提示直接toast
                            AndroidUtil.showToastMessage(IOInListActivity.this,
                                    msg, Toast.LENGTH_LONG);
                        } else if (CommonBusiness.ACT_Update_LastLookDate.equals(businessData.getActionName())) {
                        } else {
                            sendMessageToActivity(msg, MessageType.SHOW_DIALOG);
                        }
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        if (isNoIoInTab) {
            return new IONotInListDataAdapter(
                    IOInListActivity.this, listData_one);
        } else {
            return new IOInListDataAdapter(
                    IOInListActivity.this,listData_two);
        }
    }

    @Override
    public void initListItemKey() {
        if (isNoIoInTab) {
            listItemKey_one.clear();
            listItemKey_one.add(IONotInListDataAdapter.PARAM_IOId);
            listItemKey_one.add(IONotInListDataAdapter.PARAM_IONo);
            listItemKey_one.add(IONotInListDataAdapter.PARAM_IOState);
            listItemKey_one.add(IONotInListDataAdapter.PARAM_IODate);
            listItemKey_one.add(IONotInListDataAdapter.PARAM_BusiNo);
            listItemKey_one.add(IONotInListDataAdapter.PARAM_CRName);
            listItemKey_one.add(IONotInListDataAdapter.PARAM_CRType);
            listItemKey_one.add(IONotInListDataAdapter.PARAM_WarehouseName);
            listItemKey_one.add(IONotInListDataAdapter.PARAM_BranchName);
            listItemKey_one.add(IONotInListDataAdapter.PARAM_BusiType);
            listItemKey_one.add(IONotInListDataAdapter.PARAM_WriteBack);
            listItemKey_one.add(IONotInListDataAdapter.PARAM_IOType);
            listItemKey_one.add(IONotInListDataAdapter.PARAM_HasRead);
        } else {
            listItemKey_two.clear();
            listItemKey_two.add(IOInListDataAdapter.PARAM_IOId);
            listItemKey_two.add(IOInListDataAdapter.PARAM_IONo);
            listItemKey_two.add(IOInListDataAdapter.PARAM_IOState);
            listItemKey_two.add(IOInListDataAdapter.PARAM_IODate);
            listItemKey_two.add(IOInListDataAdapter.PARAM_BusiNo);
            listItemKey_two.add(IOInListDataAdapter.PARAM_CRName);
            listItemKey_two.add(IOInListDataAdapter.PARAM_CRType);
            listItemKey_two.add(IOInListDataAdapter.PARAM_WarehouseName);
            listItemKey_two.add(IOInListDataAdapter.PARAM_BranchName);
            listItemKey_two.add(IOInListDataAdapter.PARAM_BusiType);
            listItemKey_two.add(IOInListDataAdapter.PARAM_WriteBack);
            listItemKey_two.add(IOInListDataAdapter.PARAM_IOType);
            // The completed tab also keeps creator and business-user id keys; onItemLongClick
            // reads row values named CreateUserId and BusiUserId for its permission check.
            listItemKey_two.add(SaleListDataAdapter.PARAM_CreateUserId);
            listItemKey_two.add(SaleListDataAdapter.PARAM_BusiUserId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            if(!this.getIsRefreshing()){
                Intent intent = new Intent();
                String BusiType ;
                Object IOId;
                if(isNoIoInTab){
                    if(position>=listData_one.size())
                        return;
                    IOId = listData_one.get(position).get(IOInListDataAdapter.PARAM_IOId);
                    BusiType = listData_one.get(position).get(IOInListDataAdapter.PARAM_BusiType).toString();
                    // Only the intent action differs between the tabs; both read their row fields
                    // through IOInListDataAdapter keys.
                    intent.setAction(WiseActions.IONotInDetail_Action);
                }else{
                    if(position>=listData_two.size())
                        return;
                    IOId = listData_two.get(position).get(IOInListDataAdapter.PARAM_IOId);
                    BusiType = listData_two.get(position).get(IOInListDataAdapter.PARAM_BusiType).toString();
                    intent.setAction(WiseActions.IOInDetail_Action);
                }
                intent.putExtra("BusiType", BusiType);
                intent.putExtra("IOId", IOId.toString());
                startActivity(intent);
            }
        } catch (Exception e) {


        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        try {
            if(!this.getIsRefreshing()){
                if(!isNoIoInTab){
                    if(position>=listData_two.size())
                        return false;

                    Map<String, Object> mapData = listData_two.get(position);
                    if(!BusiUtil.getWriteOffOtherBillPerm(BusiUtil.getValueFromMap(mapData, "CreateUserId"),
                            BusiUtil.getValueFromMap(mapData, "BusiUserId"))||!BusiUtil.getPermByMenuId(inMenuId,BusiUtil.PERM_WB)){
                        AndroidUtil.showToastMessage(IOInListActivity.this, getString(R.string.no_perm_writeback),Toast.LENGTH_SHORT);
                        return true;
                    }
                    String writeback = listData_two.get(position).get(IOInListDataAdapter.PARAM_WriteBack).toString();

                    // When data cannot be edited, write-back of a row whose write-back value is
                    // "0" is refused with a toast.
                    if (!LoginActivity.IsCanEditData&&writeback.equals("0")) {
                        AndroidUtil.showToastMessage(IOInListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                        return true;
                    }

                    // Only rows with write-back "0" get a confirm dialog; rows with any other
                    // value return false, so the long press is not consumed.
                    if ("0".equals(writeback)) {
                        final String ioId = listData_two.get(position).get(
                                IOInListDataAdapter.PARAM_IOId).toString();
                        // If canChangeStore returns false, no dialog appears, yet the press is
                        // still consumed.
                        if(canChangeStore()) {
                            confirm(getString(R.string.writeback_bill_tip), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The reply arrives in handle under
                                        // IOBusiness.IOINWriteBack, which shows its message and
                                        // reloads.
                                        ioBusiness.iOInWriteBack(ioId);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        return true;
                    }
                    return false;
                }else{
                    if(position>=listData_one.size())
                        return false;
                }
            }
        } catch (Exception e) {
            // Any exception while reading the row leaves the press unconsumed.
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(slidingMenu.isMenuShowing()){
                slidingMenu.toggle();
                return true;
            }else if(titleBarView.getSearchIsShow()){
                titleBarView.hideSearch();
                return true;
            }else if(isFromBillAdd) {
                setResult(12);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setNoData(boolean flag) {
        if(flag){
            if(isNoIoInTab){
                mPullDownView_one.setVisibility(View.GONE);
                llNoDataRoot_one.setVisibility(View.VISIBLE);
                if(showNoDataToast){
                    AndroidUtil.showToast(getString(R.string.no_data_tip));
                    showNoDataToast = false;
                }
            }else{
                mPullDownView_two.setVisibility(View.GONE);
                llNoDataRoot_two.setVisibility(View.VISIBLE);
                if(showNoDataToast){
                    AndroidUtil.showToast(getString(R.string.no_data_tip));
                    showNoDataToast = false;
                }
            }
        }else{
            if(isNoIoInTab){
                mPullDownView_one.setVisibility(View.VISIBLE);
                llNoDataRoot_one.setVisibility(View.GONE);
            }else{
                mPullDownView_two.setVisibility(View.VISIBLE);
                llNoDataRoot_two.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_btn:
                // Clears the fields only; the list is not reloaded until finish is pressed.
                clearSearchFields();
                break;
            case R.id.no_io_in_btn:
                curentTabIndex = 0;
                isNoIoInTab = true;
                noIoInSelectView.setVisibility(View.VISIBLE);
                ioInSelectView.setVisibility(View.GONE);
                resetAndReload();
                setCurrentTabIndex(0);
                updateTabColors();
                viewPager.setCurrentItem(curentTabIndex);
                break;
            case R.id.io_in_btn:
                curentTabIndex = 1;
                isNoIoInTab = false;
                noIoInSelectView.setVisibility(View.GONE);
                ioInSelectView.setVisibility(View.VISIBLE);
                resetAndReload();
                setCurrentTabIndex(1);
                updateTabColors();
                viewPager.setCurrentItem(curentTabIndex);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // The accelerometer listener is registered only while the page is in front, and is skipped
        // when sensorManager is null.
        super.onResume();
        if(sensorManager!=null){
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Refreshes the inherited offline indicator each time the page comes to the front.
        initOfflineView();
    }

    @Override
    protected void onStop() {
        // Unregisters the listener that onResume registered, so shakes are no longer delivered
        // while stopped.
        super.onStop();
        if(sensorManager!=null){
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Receives messages from the sensor listener. SENSOR_SHAKE opens help unless a help page is
     * already open, which prevents stacking several help screens.
     */
    Handler shakeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    if(!IsOpenHelpPage){
                        sharkAction();
                    }
                    break;
            }
        }
    };

    /**
     * Opens HelpPageActivity for the stock-in list help module.
     */
    public void sharkAction(){
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.In_List);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
