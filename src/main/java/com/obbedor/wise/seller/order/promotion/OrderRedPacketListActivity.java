/*
 * Shows a paged list of order red-packet records, with a sliding filter menu (date range and
 * running type), a title-bar keyword search, and a menu to enable or disable red packets or edit
 * their rules. Each user action sets queryType and calls reLoad. reLoad checks the dates and hands
 * off to the base list, which calls query; query reads the menu filters and calls
 * queryRedPacketList. Results arrive in handle, which appends rows and fills in the total once per
 * reload. The enabled flag lives in UserLoginInfo, and updateRedPacketState rebuilds the title bar
 * from it on create, on resume and after a config save.
 */
package com.obbedor.wise.seller.order.promotion;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.OrderRedPacketListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalePayBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;
import com.obbedor.wise.seller.order.sale.OrderOnlineSaleDetailActivity;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderRedPacketListActivity extends BaseListActivity {
    SaleAndStorageBusiness saleStorageBusiness = null;
    CommonBusiness commonBusiness = null;
    SettingBusiness settingBusiness = null;
    String classType = "";
    String saleBarCode = "";
    SaleAndStorageBusiness queryBusiness = null;
    public EditText et_key;
    JSONArray dataArray = new JSONArray();
    private String searchValue = "";
    private String sortOrder = "desc";
    private View menuView = null;
    private String statusFilter = "1";
    private TitleBarView titleBar;
    private boolean isFromRule = false;
    private String queryType = "0"; //0-初始，1-搜索，2-筛选
    /**
     * One listener shared by the filter menu's finish button and its surrounding layout, so
     * tapping either runs a filtered query.
     */
    private View.OnClickListener clickListener = this::onStatusClick;
    /** 是否已加载过本页面的合计数据 **/
    private boolean totalLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // classType and saleBarCode are read from the intent but are not used by the query in this
        // class.
        classType = getIntent().getStringExtra("classType");
        saleBarCode = getIntent().getStringExtra("SaleBarCode");
        queryBusiness = new SaleAndStorageBusiness(this);
        settingBusiness = new SettingBusiness(this);
        // initViews must run before query, because query reads the filter views through menuView,
        // which initViews assigns.
        initViews();
        query();
    }

    @Override
    public void reLoad() {
        // Cleared before the date check so that the next successful list response repaints the
        // total, even if this reload is refused.
        totalLoaded = false;
        SearchDropDownView startDate =  menuView.findViewById(R.id.saleStartDate);
        SearchDropDownView endDate =  menuView.findViewById(R.id.saleEndDate);

        String start = startDate.getText();
        String end = endDate.getText();

        if(StringUtil.isStringNotEmpty(start) && StringUtil.isStringNotEmpty(end)){
            // The dates are compared as text, which orders them correctly only when both use the
            // same fixed-width, year-first format; if either is empty, no check is made.
            if((start.compareTo(end)>=1)){
                alert("业务开始日期不能大于业务结束日期");
                return;
            }
        }

        super.reLoad();
    }

    final void onStatusClick(View v) {
        // Marks the request as a filter query (2) before reloading.
        queryType = "2";
        reLoad();
    }

    private void initViews() {
        // The base page size matches the PageMinSize that query passes to the server.
        nowPageSize = APPConstants.PageMinSize;
        slidingMenu = initSlidingMenu(R.layout.pt_sale_list_menu);
        menuView = slidingMenu.getMenu();
        titleBar = findViewById(R.id.titleBar);
        commonBusiness = new CommonBusiness(this);
        saleStorageBusiness = new SaleAndStorageBusiness(this);

        // Read before updateRedPacketState runs below, since that method decides from isFromRule
        // whether to install the custom back handler.
        if(getIntent().hasExtra("IsFromRule")) {
            isFromRule = getIntent().getBooleanExtra("IsFromRule", false);
        }

        // 显示所有数据合计
        TextView textView = (TextView) findViewById(R.id.totalAmt);
        textView.setVisibility(View.VISIBLE);

        final LinearLayout btnLayout =  menuView.findViewById(R.id.ll_finish_btn);
        btnLayout.setOnClickListener(clickListener);
        btnLayout.setAddStatesFromChildren(true);
        final Button finishBtn = menuView.findViewById(R.id.finish_btn);
        menuView.findViewById(R.id.running_type).setVisibility(View.VISIBLE);
        menuView.findViewById(R.id.operator_user).setVisibility(View.GONE);

        TextView title = menuView.findViewById(R.id.title);
        title.setText("筛选红包记录");
        finishBtn.setOnClickListener(clickListener);
        // The stored flag sets the initial title and the menu contents.
        updateRedPacketState(UserLoginInfo.getInstances().getIsOpenRedPacket());

        menuView.findViewById(R.id.clear_btn).setOnClickListener(this::onClearClick);
    }

    /** 清空类别和起止日期搜索条件 **/
    final void onClearClick(View v) {
        clearFilters();
    }

    /**
     * 根据订单红包的启用状态更新界面元素
     *
     * @param isRedPacketOpen 订单红包是否已启用
     */
    private void updateRedPacketState(boolean isRedPacketOpen) {
        if (isRedPacketOpen) {
            titleBar.setTitle("订单红包");
            // Writes the flag back as "1"/"0", while getIsOpenRedPacket returns a boolean; the
            // string form is what gets stored.
            UserLoginInfo.getInstances().setIsOpenRedPacket("1");
        } else {
            titleBar.setTitle("订单红包（未启用）");
            UserLoginInfo.getInstances().setIsOpenRedPacket("0");
        }

        if (isFromRule) {
            // When opened from the rule screen, the back button returns result code 11, the same
            // code as the hardware back key.
            titleBar.setBtnLeftOnClickListener(this::onBackClick);
        }

        titleBar.setBtnRightFirst(R.drawable.title_search_btn, this::onSearchClick, "搜索红包记录");
        // Search, enter and go all start a keyword query (type 1); the listener returns true for
        // every action, so the event is always consumed.
        titleBar.setOnEditorFinishEvent((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL
                    || actionId == EditorInfo.IME_ACTION_GO) {
                searchValue = titleBar.getSearchValue();
                queryType = "1";
                reLoad();
            }
            return true;
        });

        // The listener list and label list are index-aligned. Enabled gives three entries (filter,
        // disable, edit rules); disabled gives two (filter, enable).
        List<View.OnClickListener> clickListenerList = new LinkedList<>();
        clickListenerList.add(this::onMenuClick);
        // The lambda captures isRedPacketOpen at build time, so this method must be called again
        // whenever the flag changes, or the toggle would act on a stale state.
        clickListenerList.add(v -> onToggleRedPacketClick(isRedPacketOpen, v));
        if (isRedPacketOpen) {
            clickListenerList.add(this::onAddRuleClick);
        }

        List<String> labelList = new LinkedList<>();
        labelList.add("筛选");
        labelList.add(isRedPacketOpen ? "停用订单红包" : "启用订单红包");
        if (isRedPacketOpen) {
            labelList.add("编辑红包规则");
        }

        titleBar.setBtnRightThird(R.drawable.title_more_btn, clickListenerList, labelList, "更多");
    }

    final void onBackClick(View v) {
        setResult(11);
        finish();
    }

    final void onSearchClick(View v) {
        // The first tap opens the search box; a second tap, while it is shown, runs the keyword
        // search.
        if (titleBar.getSearchIsShow()) {
            searchValue = titleBar.getSearchValue();
            titleBar.setTitle("订单红包");
            queryType = "1";
            reLoad();
        } else {
            titleBar.showSearchCondition(true, "客户名称、单据编号");
            titleBar.changeFirstLeftButtonFromFirstLevelMenuToNormal();
        }
    }

    final void onMenuClick(View v) {
        titleBar.popupWindow.dismiss();
        slidingMenu.showMenu();
    }

    final void onToggleRedPacketClick(boolean aIsOpen, View v) {
        try {
            titleBar.popupWindow.dismiss();

            if (aIsOpen) {
                // Disabling saves the config and shows a toast right away; the title bar is
                // rebuilt later, when handle receives the SystemConfig.SaveSysConfig response.
                settingBusiness.saveSysConfigValue("IsOpenBillRedPacket", "0");
                AndroidUtil.showToastMessage(OrderRedPacketListActivity.this, "订单红包停用成功", Toast.LENGTH_SHORT);
            } else {
                // Enabling does not save anything here; it opens the rule editor, and onResume
                // resyncs the title bar from UserLoginInfo on return.
                Intent intent = new Intent();
                intent.putExtra("IsEdit", true);
                intent.setClass(OrderRedPacketListActivity.this, OrderRedPacketRuleActyivity.class);
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    final void onAddRuleClick(View v) {
        titleBar.popupWindow.dismiss();
        // The keyword is cleared so that the next reload is not narrowed by an old search.
        searchValue = "";
        Intent intent = new Intent();
        intent.putExtra("IsEdit", true);
        intent.setClass(OrderRedPacketListActivity.this, OrderRedPacketRuleActyivity.class);
        // onActivityResult only handles request code 47, so the result for request 1 is not read;
        // the state refresh comes from onResume.
        startActivityForResult(intent, 1);
    }

    /** 清理所有搜索筛选条件 **/
    private void clearFilters() {
        // 清除所有筛选条件
        SearchDropDownView saleStartDate = (SearchDropDownView) menuView.findViewById(R.id.saleStartDate);
        // Only the menu views are reset; no query is issued until the user taps finish.
        saleStartDate.setText("");
        SearchDropDownView saleEndDate = (SearchDropDownView) menuView.findViewById(R.id.saleEndDate);
        saleEndDate.setText("");
        SearchDropDownView runningType = (SearchDropDownView) menuView.findViewById(R.id.running_type);
        runningType.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Request 47 returns a chosen running type, and its Type and TypeStr extras are both
            // passed to the dropdown.
            if (47 == requestCode) {
                if (data.hasExtra("Type")) {
                    SearchDropDownView runningType = (SearchDropDownView) menuView.findViewById(R.id.running_type);
                    runningType.setText(data.getStringExtra("Type"), data.getStringExtra("TypeStr"));
                }
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.order_red_packet_list_xml;
    }

    @Override
    public void query() {
        // Records when this query page was issued.
        inPageTime = DateUtil.formatDateTime(new Date());

        SearchDropDownView saleStartDate = (SearchDropDownView) menuView.findViewById(R.id.saleStartDate);
        SearchDropDownView saleEndDate = (SearchDropDownView) menuView.findViewById(R.id.saleEndDate);
        SearchDropDownView run_type = (SearchDropDownView) menuView.findViewById(R.id.running_type);

        // The running type uses the dropdown's selected value, while the dates use their displayed
        // text.
        String type = run_type.getSelectValue();
        String startDate = saleStartDate.getText();
        String endDate = saleEndDate.getText();

        // The page index comes from the base list, so paging and reloads reuse the same filters,
        // searchValue and queryType.
        queryBusiness.queryRedPacketList(curPageIndex, APPConstants.PageMinSize,
                type, startDate, endDate, searchValue, queryType);
        super.query();
    }

    @Override
    public void handle(Object responseData, MessageType messageType) {
        try {
            BusinessData data = null;
            JSONArray jsonArray = null;

            if (responseData instanceof BusinessData) {
                data = (BusinessData) responseData;
                boolean isSuccess = (data.getData().getBoolean(BusinessData.RP_IsSuccess));

                if (isSuccess) {
                    // sortOrder is initialised to "desc" and not reassigned in this class, so rows
                    // are passed to addData with the BusiDateStr key.
                    if ("ACT_RedPacketList".equals(data.getActionName())) {
                        if (StringUtil.isStringNotEmpty(sortOrder)) {
                            addData(data, "BusiDateStr");
                        } else {
                            addData(data, "");
                        }

                        if (!totalLoaded) {
                            // 显示总额合计
                            jsonArray = data.getData().getJSONArray("Data");
                            if (jsonArray.length() > 0) {
                                String totalAmt = jsonArray.getJSONObject(0).getString("TotalBusiAmt");
                                TextView totalAmtV = (TextView) findViewById(R.id.totalAmt);
                                totalAmtV.setText("合计：" + StringUtil.parseMoneySplitView(totalAmt, MoneyDecimalDigits));
                            } else {
                                TextView totalAmtV = (TextView) findViewById(R.id.totalAmt);
                                totalAmtV.setText("合计：" + StringUtil.parseMoneySplitView("0", MoneyDecimalDigits));
                            }

                            // Later pages of the same reload skip this block, so the total is not
                            // overwritten while scrolling.
                            totalLoaded = true;
                        }

                        // Closes the filter menu once filtered results arrive.
                        if (slidingMenu.isMenuShowing())
                            slidingMenu.toggle();
                    } else if ("SystemConfig.SaveSysConfig".equals(data.getActionName())) {
                        // The flag is read after the save, and its negation is passed on;
                        // updateRedPacketState then writes the flipped value into UserLoginInfo
                        // and rebuilds the title bar.
                        updateRedPacketState(!UserLoginInfo.getInstances().getIsOpenRedPacket());
                    }
                } else {
                    //time out
                    if ("SaleAndStorageBusiness.ACT_Sale_QuerySales".equals(data.getActionName())
                            && BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState))) {
                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
                                this::onRetryClick, OrderRedPacketListActivity::onDialogDismiss);
                    } else {
                        String errorMessage = data.getData().getString(BusinessData.RP_Message);
                        // Lock errors from the sale write-back are shown as a long toast instead
                        // of a dialog.
                        if ("ACT_Sale_WriteBackSale".equals(data.getActionName()) && errorMessage.contains("锁")) {
                            AndroidUtil.showToastMessage(this, errorMessage, Toast.LENGTH_LONG);
                        } else if (!SalePayBusiness.ACT_QueryBillStateByBillId.equals(data.getActionName())
                                && !"ACT_RealTime_IO".equals(data
                                .getActionName())) {
                            if (!CommonBusiness.ACT_SaveBuriedPointRecord
                                    .equals(data.getActionName()))
                                sendMessageToActivity(errorMessage, MessageType.SHOW_DIALOG);
                        }
                    }

                    // Every failed response, whatever its action, ends the search and shows the
                    // empty-data view.
                    isSearching = false;
                    setNoData(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // The adapter wraps the base class's listData, so rows added by addData appear in this
        // adapter.
        return new OrderRedPacketListAdapter(this, listData);
    }

    @Override
    protected void onResume() {
        //同步设置
        updateRedPacketState(UserLoginInfo.getInstances().getIsOpenRedPacket());
        super.onResume();
    }

    @Override
    public void initListItemKey() {
        listItemKey.add(OrderRedPacketListAdapter.PARAM_BusiAmt);
        listItemKey.add(OrderRedPacketListAdapter.PARAM_BusiDateStr);
        listItemKey.add(OrderRedPacketListAdapter.PARAM_BusiId);
        listItemKey.add(OrderRedPacketListAdapter.PARAM_BusiTypeStr);
        listItemKey.add(OrderRedPacketListAdapter.PARAM_BusiNo);
        listItemKey.add(OrderRedPacketListAdapter.PARAM_ClientName);
        listItemKey.add(OrderRedPacketListAdapter.PARAM_BusiAmt);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Taps are ignored during a refresh, and for positions past the last data row.
        if (getIsRefreshing())
            return;

        if (position >= listData.size())
            return;

        // The detail screen opens only when BusiUtil.getBusiCanExcu returns true; BusiId is sent
        // as the SaleId extra.
        if (BusiUtil.getBusiCanExcu()) {
            Intent intent = new Intent(OrderRedPacketListActivity.this, OrderOnlineSaleDetailActivity.class);
            intent.putExtra("SaleId", listData.get(position).get(OrderRedPacketListAdapter.PARAM_BusiId).toString());
            this.startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back closes an open filter menu first; only a second back press leaves, with result code
        // 11.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && slidingMenu.isMenuShowing()) {

            slidingMenu.toggle();

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(11);
            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    final void onRetryClick(DialogInterface dialog, int which) {
        // The list is made visible again before refreshing, because the failure path hid it
        // through setNoData.
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    /**
     * Cancel listener for the timeout dialog; it intentionally does nothing.
     */
    static final void onDialogDismiss(DialogInterface dialog, int which) {
    }

    @Override
    public void setNoData(boolean showNoData){
        // The pull-down list and the no-data views are always shown opposite each other.
        if (showNoData) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);

        }else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
            findViewById(R.id.tv_nodata).setVisibility(View.GONE);
        }
    }
}
