/*
 * Lists daily income and expense records in two swipeable tabs, index 0 for income and 1 for
 * expense, and lets the user filter, open, add and write back entries. onCreate builds the views
 * and the slide-out filter menu, then query() reads every filter from that menu and asks
 * FinanacialManagementBusiness for the current tab's page. Server replies come back through
 * handle(), which fills the list, writes the tab's total once per reload and reacts to removal and
 * write-back results. The tab position is shared through tabIndex, which picks the list, page
 * counter, key list and no-data views in nearly every method. A shake, seen by the sensor listener
 * while the screen is resumed, opens the help page.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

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

import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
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
import com.obbedor.wise.seller.adapter.InandOutComeListAdapter;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class IncomeAndPayListActivity extends BaseTabListActivity implements
        View.OnClickListener {
    /**
     * Issues the list query and the write-back request; created in initView, so it is null until
     * onCreate has run.
     */
    FinanacialManagementBusiness financeBusiness = null;

    SaleAndStorageBusiness saleAndStorageBusiness = null;
    /**
     * 待写反账id
     */
    String pendingCapitalId = "";

    private ImageView inSelectIcon;
    private ImageView outSelectIcon;

    /**
     * Receives the messages of the shake sensor listener created in onCreate; only SENSOR_SHAKE is
     * acted on, and it is skipped while the help page is open so one shake does not stack help
     * screens.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SENSOR_SHAKE:
                    if (!IsOpenHelpPage) {
                        sharkAction();
                    }

                    break;
            }
        }
    };
    private ViewPager viewPager;

    /**
     * Current tab, 0 for income and 1 for expense; kept in step with curentTabIndex by
     * setCurrentTabIndex and onClick.
     */
    int tabIndex = 0;
    /**
     * Retry handler for the timeout dialog: shows the current tab's pull-down list and hides its
     * empty view before refreshing, so the retried result is not hidden behind the no-data layout.
     */
    final void onRetryConfirmed(DialogInterface dialog, int i)
    {
        if (tabIndex == 0) {
            mPullDownView_one.setVisibility(View.VISIBLE);
            llNoDataRoot_one.setVisibility(View.GONE);
        } else {
            mPullDownView_two.setVisibility(View.VISIBLE);
            llNoDataRoot_two.setVisibility(View.GONE);
        }

        onRefresh();
    }
    /**
     * Cancel handler for the timeout dialog; leaves the screen as it is.
     */
    static final void onNoOpClick(DialogInterface dialog, int whichButton)
    {
    }
    /**
     * Opens the save screen for a new entry; is_in is true on the income tab. When
     * LoginActivity.IsCanEditData is false the account set can't be edited, so only a toast is
     * shown.
     */
    final void onAddClick(View v)
    {
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToastMessage(IncomeAndPayListActivity.this,
                    getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent();
        intent.setAction(WiseActions.IncomeAndPaySave_Action);
        intent.putExtra("is_in", tabIndex == 0 ? true : false);
        startActivity(intent);
    }
    final void onMenuClick(View v)
    {
        slidingMenu.showMenu();
    }
    final void onReloadClick(View v)
    {
        reLoad();
    }
    /**
     * Root of the slide-out filter menu; every filter lookup in this class goes through it, so
     * initView must run before query, reLoad or resetFilters.
     */
    private View menuView = null;
    /**
     * Shared by the menu's finish button and its surrounding layout, so tapping either applies the
     * filters through reLoad.
     */
    private View.OnClickListener menuFinishListener = this::onReloadClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is created before initView and query; onResume registers it and onStop
        // unregisters it.
        sensorEventListener = new JoyinWiseSensorEventListener(handler);

        initView();
        query();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    private void initView() {
        // Must come before any menuView lookup below.
        slidingMenu = initSlidingMenu(R.layout.running_account_list_menu);
        menuView = slidingMenu.getMenu();

        //无权限直接关闭
        if (!BusiUtil.getPermByMenuId(incomeAndPayMenuId,BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
            finish();
        }

        financeBusiness = new FinanacialManagementBusiness(this);
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        TitleBarView tb = (TitleBarView) findViewById(R.id.titleBar);
        // Sets the fixed screen title.
        tb.setTitle("日常收支");

        //非总部不管理分支机构，隐藏条件
        if(BusiUtil.getProductType() == 1){
            if(!UserLoginInfo.getInstances().getIsSysBranch()){
                menuView.findViewById(R.id.branch).setVisibility(View.GONE);
            }else{
                menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
            }
        }else{
            menuView.findViewById(R.id.branch).setVisibility(View.GONE);
        }

        // The add button is added only with add permission. Its label is chosen here once from
        // tabIndex, which is still 0 during onCreate, so later tab switches don't change it.
        if (BusiUtil.getPermByMenuId(incomeAndPayMenuId, BusiUtil.PERM_ADD)) {
            tb.setBtnRightFirst(R.drawable.title_add_btn, this::onAddClick,
                    tabIndex == 0 ? "新增收入" : "新增支出");
        }

        tb.setBtnRightSecond(R.drawable.title_filter_btn,
                this::onMenuClick, "收支搜索");

        // Colours the tab buttons and configures the project and account filters for the starting
        // tab; this also clears all filters.
        updateTabState();

        inSelectIcon = (ImageView) findViewById(R.id.in_select);
        outSelectIcon = (ImageView) findViewById(R.id.out_select);
        ((Button) findViewById(R.id.in_btn)).setOnClickListener(this);
        ((Button) findViewById(R.id.out_btn)).setOnClickListener(this);
        ((Button) menuView.findViewById(R.id.finish_btn))
                .setOnClickListener(menuFinishListener);
        ((LinearLayout) menuView.findViewById(R.id.ll_finish_btn))
                .setOnClickListener(menuFinishListener);
        findViewById(R.id.clear_btn).setOnClickListener(this);
        
        // For product type 1 outside the system branch, the account, creator and operator filters
        // get select type "1", and the creator filter also gets its query-create-user flag set.
        if(BusiUtil.getProductType() == 1){
        	if(!UserLoginInfo.getInstances().getIsSysBranch()){
        		((SearchDropDownView)menuView.findViewById(R.id.account_search)).setSelectType("1");
        		((SearchDropDownView)menuView.findViewById(R.id.create_user)).setQueryCreateUser("1");
                ((SearchDropDownView)menuView.findViewById(R.id.create_user)).setSelectType("1");
                ((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setSelectType("1");
        	}
        }
    }

    /**
     * Builds the two pages from the same inner list layout; page 0 is income and page 1 is
     * expense, matching tabIndex.
     */
    @Override
    public void InitViewPager() {
        if (tabIndex == 0)
            setCurrentTabIndex(0);
        else
            setCurrentTabIndex(1);

        viewPager = (ViewPager) findViewById(R.id.vPager);
        LayoutInflater mLi = getLayoutInflater();
        View view1, view2;
        view1 = mLi.inflate(R.layout.running_account_inner_list, null);
        view2 = mLi.inflate(R.layout.running_account_inner_list, null);

        tabList.add(view1);
        tabList.add(view2);

        // Pages are added to tabList in index order, so tabList.get(tabIndex) is the current tab's
        // view, as handle() relies on.
        viewPager.setAdapter(new TabPagerAdapter(tabList));
        viewPager.setCurrentItem(curentTabIndex);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    public void setCurrentTabIndex(int index) {
        curentTabIndex = index;
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Swiping to a page makes it current, toggles the selection icons and loads the page only
         * if it has not been queried yet; switching tabs also resets the filters through
         * updateTabState.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    tabIndex = 0;
                    setCurrentTabIndex(0);

                    inSelectIcon.setVisibility(View.VISIBLE);
                    outSelectIcon.setVisibility(View.GONE);

                    if (!already_load_tab_one) {
                        reloadCurrentTab();
                    }
                    updateTabState();

                    viewPager.setCurrentItem(curentTabIndex);
                    break;
                case 1:
                    tabIndex = 1;
                    setCurrentTabIndex(1);

                    inSelectIcon.setVisibility(View.GONE);
                    outSelectIcon.setVisibility(View.VISIBLE);
                    if (!already_load_tab_two) {
                        reloadCurrentTab();
                    }

                    updateTabState();

                    viewPager.setCurrentItem(curentTabIndex);
                    break;
            }

        }
    }

    /**
     * Colours the active tab button and points the project filter at view type "11" for income or
     * "12" for expense, with a matching account label. Any other tabIndex changes no colours, but
     * the filters are still cleared.
     */
    private void updateTabState() {
        if (tabIndex == 0) {
            ((Button) findViewById(R.id.in_btn))
                    .setTextColor(getResources().getColor(
                            R.color.tab_select_line));
            ((Button) findViewById(R.id.out_btn)).setTextColor(getResources()
                    .getColor(R.color.black));

            ((SearchDropDownView) menuView.findViewById(R.id.projectName))
                    .setViewType("11");
            ((SearchDropDownView) menuView.findViewById(R.id.account_search))
                    .setLabel("收入账户");
        } else if (1 == tabIndex) {
            ((Button) findViewById(R.id.in_btn)).setTextColor(getResources()
                    .getColor(R.color.black));
            ((Button) findViewById(R.id.out_btn)).setTextColor(getResources()
                    .getColor(R.color.tab_select_line));

            ((SearchDropDownView) menuView.findViewById(R.id.projectName))
                    .setViewType("12");
            ((SearchDropDownView) menuView.findViewById(R.id.account_search))
                    .setLabel("支出账户");
        }
        resetFilters();
    }

    /**
     * Re-initialises the current tab's views and clears the filters before reLoad, so the query
     * sent for the tab carries no leftover filters from the other tab.
     */
    private void reloadCurrentTab() {
        initTabView();
        resetFilters();
        reLoad();
    }

    /**
     * Reset by reLoad and set by handle() after the first page of results, so the tab's total is
     * written from the first response only and later pages of the same query don't touch it.
     */
    private boolean dataLoaded = false;

    /**
     * Checks both date ranges before reloading. The dates are compared as strings, so a start that
     * sorts after its end shows the matching alert and stops here without calling super.reLoad.
     */
    @Override
    public void reLoad() {
        // Cleared before validation, so a failed check still leaves the next response free to
        // rewrite the total.
        dataLoaded = false;

        String startDate = ((SearchDropDownView) menuView
                .findViewById(R.id.createStartDate)).getText();
        String endDate = ((SearchDropDownView) menuView
                .findViewById(R.id.createEndDate)).getText();

        // A range is checked only when both ends are filled; one open end passes.
        if (StringUtil.isStringNotEmpty(startDate)
                && StringUtil.isStringNotEmpty(endDate)) {

            if (startDate.compareTo(endDate) >= 1) {
                alert(getString(R.string.create_date_tip));
                return;
            }
        }

        String busiStartDate = ((SearchDropDownView) menuView
                .findViewById(R.id.busiStartDate)).getText();
        String busiEndDate = ((SearchDropDownView) menuView
                .findViewById(R.id.busiEndDate)).getText();

        if (StringUtil.isStringNotEmpty(busiStartDate)
                && StringUtil.isStringNotEmpty(busiEndDate)) {
            if (busiStartDate.compareTo(busiEndDate) >= 1) {
                alert(getString(R.string.busi_date_tip));
                return;
            }
        }
        super.reLoad();
    }

    /**
     * 请求服务器数据
     */
    @Override
    public void query() {

        // Each value is read straight from the filter menu, so whatever resetFilters or
        // onActivityResult put there is what gets sent.
        String startDate = ((SearchDropDownView) menuView
                .findViewById(R.id.createStartDate)).getText();
        String endDate = ((SearchDropDownView) menuView
                .findViewById(R.id.createEndDate)).getText();
        String busiStartDate = ((SearchDropDownView) menuView
                .findViewById(R.id.busiStartDate)).getText();
        String busiEndDate = ((SearchDropDownView) menuView
                .findViewById(R.id.busiEndDate)).getText();
        String projectId = ((SearchDropDownView) menuView
                .findViewById(R.id.projectName)).getSelectValue();
        String branchId = ((SearchDropDownView) menuView
                .findViewById(R.id.branch)).getSelectValue();
        String accountId = ((SearchDropDownView) menuView
                .findViewById(R.id.account_search)).getSelectValue();
        String operatorId = ((SearchDropDownView) menuView
                .findViewById(R.id.operator_user)).getSelectValue();
        String createUserId = ((SearchDropDownView) menuView
                .findViewById(R.id.create_user)).getSelectValue();
        // Remark text comes from the edit field; write-back state is the dropdown text, "0" after
        // resetFilters.
        String remark = ((SearchRemarkEditText) menuView
                .findViewById(R.id.remark)).getText().toString();
        String state = ((SearchDropDownView) menuView
                .findViewById(R.id.write_back_search)).getText();
        // The income tab asks for type "1" with its own page counter, the expense tab for type "2"
        // with the other; the tab's loaded flag is set first so onPageSelected won't query it
        // again.
        if (tabIndex == 0) {
            already_load_tab_one = true;
            try {
                financeBusiness.queryIncomeAndPay(state, remark, projectId, branchId,
                        accountId, operatorId, createUserId, busiStartDate,
                        busiEndDate, "1", startDate, endDate, curPageIndex_one,
                        APPConstants.PageMiddleSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            already_load_tab_two = true;
            try {
                financeBusiness.queryIncomeAndPay(state, remark, projectId, branchId,
                        accountId, operatorId, createUserId, busiStartDate,
                        busiEndDate, "2", startDate, endDate, curPageIndex_two,
                        APPConstants.PageMiddleSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //获取账套状态
        querySOBState();
        super.query();
    }
    /**
     * Stores the account-set state from the response's data value as an int in the state field.
     */
    public void getSOBState(BusinessData businessData)
            throws JSONException {
        this.state = businessData.getData().getInt(BusinessData.PARAM_DATA);
    }

    @Override
    public int getLayout() {
        return R.layout.running_account_list;
    }

    /**
     * Routes each server reply by action name. On success the list query fills the rows, the
     * remove and write-back actions show the server message and reload, and the account-set action
     * stores its state. A failed list query that timed out offers a retry dialog; any other
     * failure shows the server message as a dialog. A JSONException from a malformed reply is only
     * printed.
     */
    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            if (data instanceof BusinessData) {
                BusinessData businessData = (BusinessData) data;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("tenementBusiness.QueryIncomeAndPay"
                            .equals(businessData.getActionName())) {
                        // Adds the rows with BusiDate passed as the extra key for the tab's list.
                        addData(businessData, "BusiDate");
                        // Only the first response after reLoad writes the total: the label is set
                        // per tab and the amount is read from TotalAmt on the first array element.
                        // A total of 1250.5 shows as "1250.5", and 100 shows as "100.0" because a
                        // double is concatenated with an empty string; an empty array shows "0".
                        if (!this.dataLoaded) {
                            JSONArray array = businessData.getData().getJSONArray(
                                    "Data");
                            if (tabIndex == 0) {
                                ((TextView) tabList
                                        .get(0)
                                        .findViewById(R.id.totalAmt_label))
                                        .setText("收入合计");
                            } else {
                                ((TextView) tabList
                                        .get(1)
                                        .findViewById(R.id.totalAmt_label))
                                        .setText("支出合计");
                            }

                            if (array.length() > 0) {
                                double totalAmount = array.getJSONObject(0)
                                        .getDouble("TotalAmt");

                                if (tabIndex == 0)
                                    ((TextView) tabList.get(0)
                                            .findViewById(R.id.totalAmt))
                                            .setText(totalAmount + "");
                                else
                                    ((TextView) tabList.get(1)
                                            .findViewById(R.id.totalAmt))
                                            .setText(totalAmount + "");

                            } else {
                                if (tabIndex == 0)
                                    ((TextView) tabList.get(0)
                                            .findViewById(R.id.totalAmt))
                                            .setText("0");
                                else
                                    ((TextView) tabList.get(1)
                                            .findViewById(R.id.totalAmt))
                                            .setText("0");
                            }
                            this.dataLoaded = true;
                        }

                        // Closes the filter menu once results arrive, so applying filters returns
                        // the user to the list.
                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
                    } else if ("tenementBusiness.RemoveIncomeAndPay"
                            .equals(businessData.getActionName())) {
                        AndroidUtil.showToastMessage(IncomeAndPayListActivity.this,businessData
                                .getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
                        reLoad();
                    } else if ("tenementBusiness.ACT_IncomeAndPay_WriteBack"
                            .equals(businessData.getActionName())) {
                        AndroidUtil.showToastMessage(IncomeAndPayListActivity.this,
                                businessData.getData().getString(
                                        BusinessData.RP_Message), Toast.LENGTH_LONG);
                        reLoad();
                    } else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState
                            .equals(businessData.getActionName())) {
                        getSOBState(businessData);
                    }
                } else {
                    // The retry dialog appears only when the list query failed with the timeout
                    // code; other actions and other failure codes fall through to the plain
                    // message dialog.
                    if ("tenementBusiness.QueryIncomeAndPay"
                            .equals(businessData.getActionName())
                            && BusinessData.TimeOutCode .equals(businessData.getData()
                            .getString(BusinessData.RequstState))) {
                        confirm(getResources().getString(R.string.time_out_tip),
                                "确定","取消",
                                this::onRetryConfirmed, IncomeAndPayListActivity::onNoOpClick);
                    } else {
                        sendMessageToActivity(businessData.getData().getString(
                                BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // Builds a new adapter over the current tab's own data list each time it is asked.
        return tabIndex == 0 ? (new InandOutComeListAdapter(this, listData_one))
                : (new InandOutComeListAdapter(this, listData_two));
    }

    /**
     * Registers the 14 item keys on the current tab's key list only; both tabs use the same keys,
     * in the same order.
     */
    @Override
    public void initListItemKey() {
        if (tabIndex == 0) {
            listItemKey_one
                    .add(InandOutComeListAdapter.PARAM_BusiTime);
            listItemKey_one
                    .add(InandOutComeListAdapter.PARAM_CapitalNo);
            listItemKey_one
                    .add(InandOutComeListAdapter.PARAM_ProjectId);
            listItemKey_one
                    .add(InandOutComeListAdapter.PARAM_ProjectName);
            listItemKey_one
                    .add(InandOutComeListAdapter.PARAM_ProjectTypeName);
            listItemKey_one
                    .add(InandOutComeListAdapter.PARAM_CapitalAmt);
            listItemKey_one
                    .add(InandOutComeListAdapter.PARAM_CapitalId);
            listItemKey_one
                    .add(InandOutComeListAdapter.PARAM_WriteBack);
            listItemKey_one
                    .add(InandOutComeListAdapter.PARAM_OperatorName);
            listItemKey_one.add(InandOutComeListAdapter.PARAM_BusiDate);
            listItemKey_one
                    .add(InandOutComeListAdapter.PARAM_ProjectType);
            listItemKey_one.add(InandOutComeListAdapter.PARAM_Remark);
            listItemKey_one.add(InandOutComeListAdapter.PARAM_CreateUserId);
            listItemKey_one.add(InandOutComeListAdapter.PARAM_OperatorId);
        } else {
            listItemKey_two
                    .add(InandOutComeListAdapter.PARAM_BusiTime);
            listItemKey_two
                    .add(InandOutComeListAdapter.PARAM_CapitalNo);
            listItemKey_two
                    .add(InandOutComeListAdapter.PARAM_ProjectId);
            listItemKey_two
                    .add(InandOutComeListAdapter.PARAM_ProjectName);
            listItemKey_two
                    .add(InandOutComeListAdapter.PARAM_ProjectTypeName);
            listItemKey_two.add(InandOutComeListAdapter.PARAM_CapitalAmt);
            listItemKey_two
                    .add(InandOutComeListAdapter.PARAM_CapitalId);
            listItemKey_two
                    .add(InandOutComeListAdapter.PARAM_WriteBack);
            listItemKey_two
                    .add(InandOutComeListAdapter.PARAM_OperatorName);
            listItemKey_two.add(InandOutComeListAdapter.PARAM_BusiDate);
            listItemKey_two
                    .add(InandOutComeListAdapter.PARAM_ProjectType);
            listItemKey_two.add(InandOutComeListAdapter.PARAM_Remark);
            listItemKey_two.add(InandOutComeListAdapter.PARAM_CreateUserId);
            listItemKey_two.add(InandOutComeListAdapter.PARAM_OperatorId);
        }
    }

    /**
     * Opens the save screen for the tapped entry with its capital id, write-back state and tab.
     * Taps are ignored while a refresh is running, and a position at or past the end of the tab's
     * data returns without navigating.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position,
                            long id) {
        if (!getIsRefreshing()) {
            Intent intent = new Intent();
            String capitalId;
            String writeBackState;
            if (tabIndex == 0) {
                if (position >= listData_one.size())
                    return;
                capitalId = listData_one.get(position)
                        .get(InandOutComeListAdapter.PARAM_CapitalId).toString();
                writeBackState = listData_one.get(position)
                        .get(InandOutComeListAdapter.PARAM_WriteBack).toString();
            } else {
                if (position >= listData_two.size())
                    return;
                capitalId = listData_two.get(position)
                        .get(InandOutComeListAdapter.PARAM_CapitalId).toString();
                writeBackState = listData_two.get(position)
                        .get(InandOutComeListAdapter.PARAM_WriteBack).toString();
            }

            intent.setAction(WiseActions.IncomeAndPaySave_Action);
            intent.putExtra("Id", capitalId);
            intent.putExtra("WriteBack", writeBackState);
            intent.putExtra("is_in", tabIndex == 0 ? true : false);
            startActivity(intent);
        }
    }

    /**
     * Long press starts a write-back of the entry. It returns true, consuming the press, when
     * refreshing, when the position is past the data, when permission is missing or when the
     * account set can't be edited. It returns false when the entry's state does not allow
     * write-back, and returns true after opening the confirmation dialog.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View arg1,
                                   int position, long id) {
        List<Map<String, Object>> listData = tabIndex == 0 ? listData_one
                : listData_two;
        if (getIsRefreshing() || position >= listData.size())
            return true;

        Map<String, Object> map = listData.get(position);
        // Needs both the write-back permission on this menu and the per-bill permission, which is
        // given the entry's creator and operator ids.
        if (!BusiUtil.getPermByMenuId(incomeAndPayMenuId, BusiUtil.PERM_WB)
                || !BusiUtil.getWriteOffOtherBillPerm(
                BusiUtil.getValueFromMap(map, "CreateUserId"),
                BusiUtil.getValueFromMap(map, "OperatorId"))) {
            AndroidUtil.showToastMessage(IncomeAndPayListActivity.this,
                    getString(R.string.no_perm_writeback),Toast.LENGTH_SHORT);
            return true;
        }

        // String.valueOf turns a missing value into the text "null" instead of throwing.
        String state = String.valueOf(map
                .get(SaleListDataAdapter.PARAM_WriteBack));
        // Saved here because the confirm callback gets no row data; onWriteBackConfirmed reads it
        // when the user agrees.
        pendingCapitalId = String.valueOf(map
                .get(InandOutComeListAdapter.PARAM_CapitalId));

        if (!canWriteBack(state))
            return false;

        if (!LoginActivity.IsCanEditData && canWriteBack(state)) {
            AndroidUtil.showToastMessage(IncomeAndPayListActivity.this,
                    getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
            return true;
        }

        confirm(getString(R.string.writeback_bill_tip),
                this::onWriteBackConfirmed);
        return true;
    }

    /**
     * Sends the write-back for the id saved by the last long press; the result arrives in handle()
     * under the write-back action, which shows the message and reloads.
     */
    final void onWriteBackConfirmed(DialogInterface dialog, int whichButton)
    {
        try {
            financeBusiness
                    .writeBack(pendingCapitalId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Back first closes an open filter menu and consumes the key; only when the menu is closed
     * does back go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Swaps the current tab between its pull-down list and its no-data layout; the other tab's
     * views are left as they are.
     */
    @Override
    public void setNoData(boolean isNoData) {
        if (isNoData) {
            if (tabIndex == 0) {
                mPullDownView_one.setVisibility(View.GONE);
                llNoDataRoot_one.setVisibility(View.VISIBLE);
            } else {
                mPullDownView_two.setVisibility(View.GONE);
                llNoDataRoot_two.setVisibility(View.VISIBLE);
            }
        } else {
            if (tabIndex == 0) {
                mPullDownView_one.setVisibility(View.VISIBLE);
                llNoDataRoot_one.setVisibility(View.GONE);
            } else {
                mPullDownView_two.setVisibility(View.VISIBLE);
                llNoDataRoot_two.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears every filter to empty values, except the write-back filter, which is set to "0". Both
     * tab switches and the clear button use it.
     */
    private void resetFilters() {
        ((SearchDropDownView) menuView.findViewById(R.id.createStartDate))
                .setText("", "");
        ((SearchDropDownView) menuView.findViewById(R.id.createEndDate))
                .setText("", "");
        ((SearchDropDownView) menuView.findViewById(R.id.busiStartDate))
                .setText("", "");
        ((SearchDropDownView) menuView.findViewById(R.id.busiEndDate)).setText(
                "", "");
        ((SearchDropDownView) menuView.findViewById(R.id.projectName)).setText(
                "", "");
        ((SearchDropDownView) menuView.findViewById(R.id.branch))
                .setText("", "");
        ((SearchDropDownView) menuView.findViewById(R.id.account_search))
                .setText("", "");
        ((SearchDropDownView) menuView.findViewById(R.id.operator_user))
                .setText("", "");
        ((SearchDropDownView) menuView.findViewById(R.id.create_user))
                .setText("", "");
        ((SearchRemarkEditText) menuView.findViewById(R.id.remark))
                .setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.write_back_search))
                .setText("0");
    }

    /**
     * The tab buttons set both tab indexes before reloading, so query picks the new tab's type and
     * page counter. Unlike a swipe, a button press always reloads, even for a tab loaded before.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.in_btn:
                curentTabIndex = 0;
                tabIndex = 0;
                outSelectIcon.setVisibility(View.GONE);
                inSelectIcon.setVisibility(View.VISIBLE);
                reloadCurrentTab();
                updateTabState();
                viewPager.setCurrentItem(curentTabIndex);
                break;
            case R.id.out_btn:
                curentTabIndex = 1;
                tabIndex = 1;
                outSelectIcon.setVisibility(View.VISIBLE);
                inSelectIcon.setVisibility(View.GONE);
                reloadCurrentTab();
                updateTabState();
                viewPager.setCurrentItem(curentTabIndex);
                break;
            case R.id.clear_btn:
                resetFilters();
                break;
        }
    }

    /**
     * Fills the filter picked on another screen into its dropdown, keyed by request code: 2
     * branch, 4 operator, 5 creator, 31 project, 32 account. A null result or one without an Id
     * leaves the filters unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (2 == requestCode) {
                if (data.hasExtra("Id")) {
                    String id = data.getStringExtra("Id");
                    String name = data.getStringExtra("Name");

                    ((SearchDropDownView) menuView.findViewById(R.id.branch))
                            .setText(id, name);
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
                            .setText(data.getStringExtra("Id"),
                                    data.getStringExtra("Name"));
                }
            } else if (31 == requestCode) {
                if (data.hasExtra("Id")) {
                    String id = data.getStringExtra("Id");
                    String name = data.getStringExtra("Name");

                    ((SearchDropDownView) menuView
                            .findViewById(R.id.projectName)).setText(id, name);
                }
            } else if (32 == requestCode) {
                if (data.hasExtra("Id")) {
                    String id = data.getStringExtra("Id");
                    String name = data.getStringExtra("Name");

                    ((SearchDropDownView) menuView
                            .findViewById(R.id.account_search))
                            .setText(id, name);
                }
            }
        }
    }

    /**
     * Registers the shake listener on the accelerometer at normal delay, paired with the
     * unregister in onStop; nothing is registered when sensorManager is null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 注册摇一摇传感器监听
        if (null != sensorManager) {
            sensorManager
                    .registerListener(sensorEventListener,
                            sensorManager
                                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_NORMAL);
        }
        // 显示离线状态数据
        initOfflineView();
    }

    /**
     * Unregisters the listener so shakes are not handled while the screen is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (null != sensorManager) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    // 摇一摇跳转到帮助中心日常收支列表页面
    public void sharkAction() {
        Intent newIntent = new Intent();
        newIntent.setClass(baseContext, HelpPageActivity.class);
        newIntent.putExtra("ModuleId", HelpCenterModuleIdConstant.InComePay_List);
        startActivity(newIntent);
    }

}
