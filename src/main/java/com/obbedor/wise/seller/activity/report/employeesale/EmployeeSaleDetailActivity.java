/*
 * Shows the bill list behind one employee's or shopping guide's sales for a date range, with every
 * filter taken from the launching Intent. onCreate builds the title bar and header, creates the
 * ReportBusiness and sends the first query. Each query passes the current page index and search
 * keyword. The reply comes back through handle, which moves the BillList array under
 * BusinessData.PARAM_DATA and hands it to addData. The title-bar search button and the back key
 * share the search box's visibility. Tapping a row opens a read-only sale or return detail screen.
 */
package com.obbedor.wise.seller.activity.report.employeesale;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.EmployeeSaleDetailListAdapter;
import com.obbedor.wise.seller.business.ReportBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeSaleDetailActivity extends BaseListActivity implements
        View.OnClickListener {

    /**
     * Created in initTitleBar just before the first query; query calls it without a null check, so
     * it must exist before query runs.
     */
    ReportBusiness saleBusiness = null;
    /**
     * Starts empty, so the first request carries no filter. Only onSearchClick changes it, and
     * query trims it before sending.
     */
    String searchKeyword = "";
    TitleBarView titleBar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initTitleBar also sends the first query, so loading starts during onCreate.
        initTitleBar();
    }

    @Override
    public void reLoad() {
        super.reLoad();
    }

    /*初始化tltlebar*/
    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);

        // Registers onSearchClick as the first right-hand title button; the button's behaviour
        // depends on whether the search box is visible.
        titleBar.setBtnRightFirst(R.drawable.title_search_btn,
                this::onSearchClick, "搜索");

        initHeader();

        // Must come before query below, which uses saleBusiness.
        saleBusiness = new ReportBusiness(this);

        query();
    }

    // First click shows the search box, the next one runs the search
    final void onSearchClick(View v) {
        if (titleBar.getSearchIsShow()) {
            // The keyword is read before reLoad so that the reloaded query sends the new text.
            searchKeyword = titleBar.getSearchValue();
            reLoad();
        } else {
            titleBar.showSearchCondition(true, "单号、客户名称");
        }
    }

    private void initHeader() {
        // Header values come only from Intent extras; a missing extra yields whatever
        // BusiUtil.getValueFromIntent returns for it.
        String employeeName = BusiUtil.getValueFromIntent(getIntent(),
                "EmployeeName");
        String DateRagne = BusiUtil
                .getValueFromIntent(getIntent(), "Duration");
        String branch_warehousename = BusiUtil
                .getValueFromIntent(getIntent(), "BranchName");

        TextView employee_name = (TextView) findViewById(R.id.employee_name);
        TextView duration = (TextView) findViewById(R.id.duration);
        TextView branch_warehouse_name = (TextView) findViewById(R.id.branch_warehousename);
        TextView branch_warehouse_name_label = (TextView) findViewById(R.id.branch_warehousename_label);

        // UserType "1" gets the shopping-guide suffix and title. Any other value uses the employee
        // title, but when the product type is 2 the "(员工)" suffix is left off.
        if ("1".equals(BusiUtil.getValueFromIntent(getIntent(), "UserType"))) {
            employeeName += "(导购员)";
            titleBar.setTitle("导购员销售流水");
        } else {
            if (2 != BusiUtil.getProductType()) {
            employeeName += "(员工)";
            }
            titleBar.setTitle("员工销售流水");
        }

        employee_name.setText(employeeName);
        duration.setText(DateRagne);

        // The store row shows only for product type 1 when the logged-in user is on the system
        // branch. An empty branch name is shown as "全部门店" (all stores). In every other case the
        // whole row is hidden.
        if (1 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch()) {
            branch_warehouse_name_label.setText("门店：");
            if (StringUtil.isStringEmpty(branch_warehousename)) {
            	branch_warehousename = "全部门店";
            }
            branch_warehouse_name.setText(branch_warehousename);
        } else {
            findViewById(R.id.branch_warehousename_ll).setVisibility(
                    View.GONE);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.employee_sale_detail;
    }

    @Override
    public void query() {

        // Filters are read fresh from the Intent on each call. Only the page index and keyword
        // change between requests.
        String employeeId = BusiUtil.getValueFromIntent(getIntent(), "UserId");
        String startDate = BusiUtil
                .getValueFromIntent(getIntent(), "StartDate");
        String endDate = BusiUtil.getValueFromIntent(getIntent(), "EndDate");
        String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
        String SOBId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");

        try {
            // A JSONException while building the request is only logged, and super.query still
            // runs afterwards.
            saleBusiness.employeePerformanceDetail(startDate, endDate, searchKeyword.trim(),employeeId, branchId, curPageIndex, APPConstants.PageMiddleSize,SOBId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.query();
    }

    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            if (data instanceof BusinessData) {
                BusinessData businessData = (BusinessData) data;
                // A successful reply is used only for the employee-performance action; successes
                // for any other action are ignored.
                if (businessData.getData().getBoolean(
                        BusinessData.RP_IsSuccess)) {
                    if ("ACT_EmployeePerformanceDetailReport"
                            .equals(businessData.getActionName())) {
                        JSONObject respData = businessData.getData()
                                .getJSONObject("Data");
                        JSONArray list = respData.getJSONArray("BillList");
                        // Overwrites PARAM_DATA with the BillList array so that addData gets the
                        // rows. The business-date key is passed along with it.
                        businessData.getData().put(BusinessData.PARAM_DATA,
                                list);
                        addData(businessData, EmployeeSaleDetailListAdapter.PARAM_businessdate);
                    }
                } else if ("ACT_EmployeePerformanceDetailReport"
                        .equals(businessData.getActionName())
                        && BusinessData.TimeOutCode.equals(businessData
                                .getData().getString(
                                        BusinessData.RequstState))) {
                    // A timeout on this action asks the user to retry; confirming calls
                    // onRetryConfirmed and cancelling does nothing.
                    confirm(getResources().getString(R.string.time_out_tip),
                            "确定", "取消", this::onRetryConfirmed, EmployeeSaleDetailActivity::onCancelClicked);
                } else {
                    // Any other failure, including failures of other actions, shows the server's
                    // RP_Message in a dialog.
                    sendMessageToActivity(businessData.getData().getString(
                            BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the list again and hides the empty view before refreshing, undoing what
     * setNoData(true) may have hidden.
     */
    final void onRetryConfirmed(DialogInterface dialog, int which) {
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        this.onRefresh();
    }

    final static void onCancelClicked(DialogInterface dialog, int which) {

    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new EmployeeSaleDetailListAdapter(this, listData);
    }

    @Override
    public void initListItemKey() {
        // The adapter and onItemClick read each row map by these keys: onItemClick uses the type,
        // id, write-back and number.
        listItemKey.add(EmployeeSaleDetailListAdapter.PARAM_businessid);
        listItemKey.add(EmployeeSaleDetailListAdapter.PARAM_businessdate);
        listItemKey.add(EmployeeSaleDetailListAdapter.PARAM_businessno);
        listItemKey.add(EmployeeSaleDetailListAdapter.PARAM_businesstype);
        listItemKey.add(EmployeeSaleDetailListAdapter.PARAM_customername);
        listItemKey.add(EmployeeSaleDetailListAdapter.PARAM_productname);
        listItemKey.add(EmployeeSaleDetailListAdapter.PARAM_saleamt);
        listItemKey.add(EmployeeSaleDetailListAdapter.PARAM_salediscountamt);
        listItemKey.add(EmployeeSaleDetailListAdapter.PARAM_writeback);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        VdsAgent.onItemClick(this, adapterView, view, i, l);
        // Taps during a refresh are ignored, as are positions past the data. With 20 rows loaded,
        // i = 20 returns here.
        if (getIsRefreshing())
            return;
        if(i>=listData.size())
            return;

        String type = BusiUtil.getValueFromMap(listData.get(i),EmployeeSaleDetailListAdapter.PARAM_businesstype);
        String id = BusiUtil.getValueFromMap(listData.get(i),EmployeeSaleDetailListAdapter.PARAM_businessid);
        String writeBack = BusiUtil.getValueFromMap(listData.get(i),EmployeeSaleDetailListAdapter.PARAM_writeback);
        String no = BusiUtil.getValueFromMap(listData.get(i),EmployeeSaleDetailListAdapter.PARAM_businessno);
        Intent intent = new Intent();
        // Type "3" opens the sale detail with its id, write-back flag and number. Every other type
        // is treated as a return and passes only ReturnId. Both set CanOperate false, so the
        // detail opens read-only.
        if ("3".equals(type)) {
            intent.setAction(WiseActions.SaleDetail_Action);
            intent.putExtra("SaleId",id);
            intent.putExtra("WriteBack",writeBack);
            intent.putExtra("SaleNo",no);
            intent.putExtra("CanOperate",false);
        } else {
            intent.setAction(WiseActions.SaleReturnDetail_Action);
            intent.putExtra("ReturnId",id);
            intent.putExtra("CanOperate",false);
        }
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
            int i, long l) {
        // A long press is consumed during a refresh or on any data row, so nothing else handles
        // it. It returns false only for positions past the end.
        if (getIsRefreshing())
            return true;
        if(i<listData.size()) {
            return true;
        }
        return false;
    }

    @Override
    public void setNoData(boolean isSearch) {
        // true hides the pull-down list and shows the empty view; false does the reverse.
        if (isSearch) {
            this.mPullDownView.setVisibility(View.GONE);
            this.llNoDataRoot.setVisibility(View.VISIBLE);
        } else {
            this.mPullDownView.setVisibility(View.VISIBLE);
            this.llNoDataRoot.setVisibility(View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the search box open, the first back press only closes it; the next one goes to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (titleBar.getSearchIsShow()) {
                titleBar.hideSearch();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
