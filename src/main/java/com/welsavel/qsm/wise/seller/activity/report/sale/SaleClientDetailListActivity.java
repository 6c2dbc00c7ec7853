/*
 * Shows the paged sales bill lines for one client, opened from the client sales statistics screen,
 * which passes its filters as intent extras. onCreate sets up the title bar, which also creates
 * the ReportBusiness and sends the first query, and then fills the header from the same extras.
 * query sends the report request with the current page and keyword. handle takes the BillList from
 * the reply and gives it to the base list, or offers a retry on a timeout. Tapping a row opens the
 * sale or sale-return bill after a permission check, and the title-bar search box sets keyword and
 * reloads.
 */
package com.welsavel.qsm.wise.seller.activity.report.sale;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.SaleClientDetailListAdapter;
import com.welsavel.qsm.wise.seller.adapter.SaleProductDetailListAdapter;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SaleClientDetailListActivity extends BaseListActivity implements View.OnClickListener {

    /**
     * Created in initTitleBar just before the first query. query dereferences it, so it must be
     * assigned before any query call.
     */
    ReportBusiness reportBusiness = null;
    TitleBarView titleBar = null;
    /**
     * Sent as the first argument of every report query. It starts empty, so the first load is
     * unfiltered, and it changes only when the user confirms a search from the open search box.
     */
    private String keyword = "";// 搜索内容

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar();
        initHeader();
    }

    @Override
    public void reLoad() {
        super.reLoad();
    }
    /**
     * header初始化
     */
    private void initHeader() {

        // Which header rows show depends on the product type and, for type 2, on the login's
        // branch flag.
        String clientName = BusiUtil.getValueFromIntent(getIntent(), "ClientName");
        String duration = BusiUtil.getValueFromIntent(getIntent(), "Duration");
        String saleRange = BusiUtil.getValueFromIntent(getIntent(), "SaleRange");

        TextView tvClientName = (TextView) findViewById(R.id.client_name);
        TextView tvDuration = (TextView) findViewById(R.id.duration);
        tvClientName.setText(clientName);
        tvDuration.setText(duration);

        String branchname = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
        String warehousename = BusiUtil.getValueFromIntent(getIntent(), "WarehouseName");

        LinearLayout branchLL = (LinearLayout) findViewById(R.id.branchLL);
        TextView branchTV = (TextView) findViewById(R.id.branch);
        TextView warehousenameTV = (TextView) findViewById(R.id.warehousename);
        LinearLayout saleRangeLL = (LinearLayout) findViewById(R.id.sale_range_ll);
        TextView saleRangeTV = (TextView) findViewById(R.id.sale_range);

        // Only product type 51 shows the sale-range row. SaleRange "1" shows as 网店, "2" as 门店 and
        // any other value as 全部, which is the same mapping the statistics screen uses.
        if (BusiUtil.getProductType() == 51) {
            saleRangeLL.setVisibility(View.VISIBLE);
            if (saleRange.equals("1")) {
                saleRangeTV.setText("网店");
            } else if (saleRange.equals("2")) {
                saleRangeTV.setText("门店");
            } else {
                saleRangeTV.setText("全部");
            }
        }
        // For type 2 with the branch flag set, both the branch and warehouse rows show, and each
        // falls back to an "all" label when its name extra is empty.
        if (2 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch()) {
            branchLL.setVisibility(View.VISIBLE);

            // 门店名称
            if (StringUtil.isStringNotEmpty(branchname)) {
                branchTV.setText(branchname);
            } else {
                branchTV.setText("全部门店");
            }
            // 仓库名称
            if (StringUtil.isStringNotEmpty(warehousename)) {
                warehousenameTV.setText(warehousename);
            } else {
                warehousenameTV.setText("全部仓库");
            }

        } else if (3 == BusiUtil.getProductType()) {
            branchLL.setVisibility(View.GONE);
            findViewById(R.id.warehousenameLL).setVisibility(View.GONE);

        } else {
            // All other types hide only the branch row and keep the warehouse row, with the same
            // fallback for an empty name.
            branchLL.setVisibility(View.GONE);

            // 仓库名称
            if (StringUtil.isStringNotEmpty(warehousename)) {
                warehousenameTV.setText(warehousename);
            } else {
                warehousenameTV.setText("全部仓库");
            }

        }
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("客户销售流水");

        // The search button works as a two-step toggle, handled by onSearchClick.
        titleBar.setBtnRightFirst(R.drawable.title_search_btn, view -> onSearchClick(view), "搜索");

        reportBusiness = new ReportBusiness(this);

        // The first page is requested here, before initHeader runs in onCreate. This call has to
        // come after the ReportBusiness construction above.
        query();
    }

    private void onSearchClick(View v) {
        // The first tap opens the search box with its hint. A tap while the box is open takes its
        // text as keyword and reloads, so an empty box clears the filter.
        if (titleBar.getSearchIsShow()) {
            keyword = titleBar.getSearchValue();
            reLoad();
        } else {
            titleBar.showSearchCondition(true, "单号、商品名称");
        }
    }

    @Override
    public int getLayout() {
        return R.layout.sale_client_detail_list_running;
    }

    @Override
    public void query() {
        // The bill type is fixed at "1" and the product argument is passed empty. Every other
        // filter comes from the extras set by the statistics screen's onClick.
        String billType = "1";
        String startDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
        String endDate = BusiUtil.getValueFromIntent(getIntent(), "EndDate");

        String clientId = BusiUtil.getValueFromIntent(getIntent(), "ClientId");
        String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
        String sobId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
        String warehouseId = BusiUtil.getValueFromIntent(getIntent(), "WarehouseId");
        String saleRange = BusiUtil.getValueFromIntent(getIntent(), "SaleRange");

        try {
            // curPageIndex and the page size come from the base list, so each call fetches one
            // page. A JSONException while building the request is only printed, and super.query
            // still runs.
            reportBusiness.queryProductSaleDetailReport(keyword, branchId, warehouseId, "", clientId, curPageIndex,
                    APPConstants.PageMiddleSize, startDate, endDate, sobId, billType, saleRange);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.query();
    }

    @Override
    public void handle(Object result, MessageType eventType) {
        try {
            if (result instanceof BusinessData) {
                BusinessData ret = (BusinessData) result;
                // On success, only an ACT_ProductSaleDetailReport reply is acted on, and replies
                // for other action names are ignored.
                if (ret.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_ProductSaleDetailReport".equals(ret.getActionName())) {
                        // Only the BillList array of the reply is kept as the rows passed to
                        // addData, together with the saledate key.
                        JSONArray listBills = ret.getData().getJSONObject(BusinessData.PARAM_DATA)
                                .getJSONArray("BillList");
                        ret.getData().put(BusinessData.PARAM_DATA, listBills); // 替换前端data
                        addData(ret, SaleClientDetailListAdapter.PARAM_saledate);
                    }
                } else if ("ACT_ProductSaleDetailReport".equals(ret.getActionName())
                        && BusinessData.TimeOutCode.equals(ret.getData().getString(BusinessData.RequstState))) {
                    /* 网络超时进行重试 */
                    confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
                            (dialog, which) -> onTimeOutRetry(dialog, which),
                            (dialog, which) -> onTimeOutCancel(dialog, which));
                } else {// 如果有异常
                    // Any other failure, including a timeout for a different action, shows the
                    // server message in a dialog.
                    sendMessageToActivity(ret.getData().getString(BusinessData.RP_Message),
                            MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void onTimeOutCancel(DialogInterface dialog, int which) {

    }

    private void onTimeOutRetry(DialogInterface dialog, int which) {
        // The list is made visible again and the empty view hidden, which undoes an earlier
        // setNoData(true), and then the base onRefresh runs.
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new SaleClientDetailListAdapter(this, listData);
    }

    @Override
    public void initListItemKey() {
        // onItemClick reads businesstype, saleid, busiusername and createusername from the rows
        // built with these keys.
        listItemKey.add(SaleClientDetailListAdapter.PARAM_writeback);
        listItemKey.add(SaleClientDetailListAdapter.PARAM_businesstype);
        listItemKey.add(SaleClientDetailListAdapter.PARAM_productname);
        listItemKey.add(SaleClientDetailListAdapter.PARAM_saleamtstr);
        listItemKey.add(SaleClientDetailListAdapter.PARAM_saledate);
        listItemKey.add(SaleClientDetailListAdapter.PARAM_saleid);
        listItemKey.add(SaleClientDetailListAdapter.PARAM_saleno);

        listItemKey.add(SaleClientDetailListAdapter.PARAM_busiusername);
        listItemKey.add(SaleClientDetailListAdapter.PARAM_createusername);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // 刷新状态不能点击 @{
        if (getIsRefreshing()) {
            return;
        }
        // @}
        if (arg2 >= listData.size()) {
            return;
        }
        // 判断是否有查看他人单据权限
        if (!BusiUtil.getLocalUserCanLookOtherBill(listData.get(arg2).get(SaleProductDetailListAdapter.PARAM_busiusername).toString(),
                listData.get(arg2).get(SaleProductDetailListAdapter.PARAM_createusername).toString(), "")) {
            AndroidUtil.showToastMessage(this, getString(R.string.no_perm_see_bill), 1);
            return;
        }
        String busiType = BusiUtil.getValueFromMap(listData.get(arg2), SaleClientDetailListAdapter.PARAM_businesstype);
        String billId = BusiUtil.getValueFromMap(listData.get(arg2), SaleClientDetailListAdapter.PARAM_saleid);

        // A businesstype of "0" opens the sale bill page, and any other value opens the
        // sale-return page, both using the row's saleid.
        if ("0".equals(busiType)) {
            PageUtils.toSaleDetail(billId);
        } else {
            PageUtils.toSaleReturnDetail(billId);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Returns true, consuming the long press, while refreshing or when the position is inside
        // listData. A position past the end while idle returns false.
        return getIsRefreshing() || arg2 < listData.size();
    }

    @Override
    public void setNoData(boolean result) {
        // true swaps the pull-down list for the empty view, and false restores the list.
        if (result) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back first closes an open search box and consumes the event, so only a second
                // press reaches the base handling.
                if (titleBar.getSearchIsShow()) {
                    titleBar.hideSearch();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
