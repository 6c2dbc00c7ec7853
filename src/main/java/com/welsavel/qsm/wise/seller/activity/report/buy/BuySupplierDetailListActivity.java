/*
 * Shows a paged list of one supplier's purchase and purchase-return bills, filtered by date range,
 * branch, warehouse and SOBId values taken from the launching Intent. onCreate sets up the title
 * bar and ReportBusiness and sends the first request, then fills the header labels. query sends
 * the report request with the current page index and the search keyword, and handle takes the
 * reply, unwraps its BillList array and passes it to the base list's addData. The search keyword
 * is shared between the title-bar search button and query, so a new search takes effect through
 * reLoad.
 */
package com.welsavel.qsm.wise.seller.activity.report.buy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.welsavel.qsm.wise.seller.adapter.BuyProductDetailListAdapter;
import com.welsavel.qsm.wise.seller.adapter.BuySupplierDetailListAdapter;
import com.welsavel.qsm.wise.seller.adapter.SaleProductDetailListAdapter;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//供应商进货流水明细
public class BuySupplierDetailListActivity extends BaseListActivity  implements View.OnClickListener {

    /**
     * Created in postLoadMoreMessage and used by every query call, so it must exist before the
     * first request.
     */
    ReportBusiness reportBusiness = null;
    TitleBarView titleBar = null;
    /**
     * Starts empty, so the first request has no keyword filter; only onSearchClick changes it.
     */
    private String searchKeyword = "";
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // postLoadMoreMessage creates reportBusiness and sends the first query, so it has to run
        // first; loadNextPage sends no request and only fills the header labels from Intent
        // extras.
        postLoadMoreMessage();
        loadNextPage();
    }
    @Override
    public void reLoad()
    {
        super.reLoad();
    }

    private void loadNextPage() {
        String SupplierName = BusiUtil.getValueFromIntent(getIntent(),
                "SupplierName");
        String Duration = BusiUtil.getValueFromIntent(getIntent(),
                "Duration");
        TextView supplier_name = (TextView) findViewById(R.id.supplier_name);
        TextView duration = (TextView) findViewById(R.id.duration);
        supplier_name.setText(SupplierName);
        duration.setText(Duration);

        String BranchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
        String WarehouseName = BusiUtil.getValueFromIntent(getIntent(), "WarehouseName");
        LinearLayout branchLL = (LinearLayout) findViewById(R.id.branchLL);
        TextView branchTv = (TextView) findViewById(R.id.branch);
        TextView warehousenameT = (TextView) findViewById(R.id.warehousename);
        // Product type 2 with a system-branch login shows the branch row, and an empty name falls
        // back to the all-stores or all-warehouses label. Type 3 hides both the branch and
        // warehouse rows, and any other type hides only the branch row.
        if(2 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch()){
            branchLL.setVisibility(View.VISIBLE);
            if (StringUtil.isStringNotEmpty(BranchName)) {
                branchTv.setText(BranchName);
            } else {
                branchTv.setText("全部门店");
            }
            if (StringUtil.isStringNotEmpty(WarehouseName)) {
                warehousenameT.setText(WarehouseName);
            } else {

                warehousenameT.setText("全部仓库");
            }
        }else if(3 == BusiUtil.getProductType()){
            branchLL.setVisibility(View.GONE);
            this.findViewById(R.id.warehousenameLL).setVisibility(View.GONE);
        } else {
            branchLL.setVisibility(View.GONE);
            if (StringUtil.isStringNotEmpty(WarehouseName)) {
                warehousenameT.setText(WarehouseName);
            } else {

                warehousenameT.setText("全部仓库");
            }
        }

    }

    private void postLoadMoreMessage() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("供应商进货流水");
        // The right title button is the search button, and it is routed through onSearchClick.
        titleBar.setBtnRightFirst(R.drawable.title_search_btn,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick(v);
            }
        },"搜索");
        // Built before query on the next line, because query calls it directly.
        reportBusiness = new ReportBusiness(this);
        query();
    }

    private void onSearchClick(View v) {
        // The first tap opens the search box with its hint. A tap while the box is open reads the
        // typed keyword and reloads, so the list starts again with that keyword.
        if (titleBar.getSearchIsShow()) {
            searchKeyword = titleBar.getSearchValue();
            reLoad();
        }else{
            titleBar.showSearchCondition(true,"单号、商品名称");
        }
    }


    @Override
    public int getLayout() {
        return  R.layout.buy_supplier_detail_list_running;
    }

    @Override
    public void query() {
        String StartDate = BusiUtil.getValueFromIntent(getIntent(),
                "StartDate");
        String EndDate = BusiUtil.getValueFromIntent(getIntent(),
                "EndDate");
        String SupplierId= BusiUtil.getValueFromIntent(getIntent(),
                "SupplierId");
        String sobId = BusiUtil.getValueFromIntent(getIntent(),
                "SOBId");
        String WarehouseId = BusiUtil.getValueFromIntent(getIntent(), "WarehouseId");
        String BranchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
        try {
            // Requests page curPageIndex at APPConstants.PageMiddleSize rows. A JSONException
            // while building the request is only printed.
            reportBusiness.queryProductBuyDetailReport(BranchId,searchKeyword,WarehouseId,
                    "", SupplierId,curPageIndex,
                    APPConstants.PageMiddleSize,StartDate,EndDate,sobId,"0");
        }catch (JSONException ex)
        {
         ex.printStackTrace();
        }

        // Runs whether or not the request above threw.
        super.query();
    }
    @Override
    public void handle(Object returnObj, MessageType msgName) {
        try {

            // Replies that are not BusinessData are ignored.
            if(returnObj instanceof BusinessData)
            {
                BusinessData data = (BusinessData) returnObj;
                boolean success = data.getData().getBoolean(
                        BusinessData.RP_IsSuccess);
                if (success) {
                        if (" ACT_ProductBuyDetailReport".equals(data.getActionName()))
                        {
                            // The reply's Data object is replaced by its BillList array, so
                            // addData receives a plain array of bills together with the buy-date
                            // key.
                            JSONObject rspData = data.getData().getJSONObject(BusinessData.PARAM_DATA);
                            JSONArray list = rspData.getJSONArray("BillList");
                            data.getData().put(BusinessData.PARAM_DATA, list);
                            addData(data, BuySupplierDetailListAdapter.PARAM_buydate);

                        }

                } else
                {
                    // A failed reply for this action whose request state is the timeout code
                    // offers a retry dialog. Every other failure shows the server message in a
                    // dialog.
                    if (" ACT_ProductBuyDetailReport".equals(data.getActionName()) &&
                            BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState)))
                    {
                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
                                (dialog, which) -> onRetryConfirm(dialog,which), (dialog, which) -> onCancelClick(dialog,which)
                              );
                    }
                    else
                    {
                        String msg = data.getData().getString(BusinessData.RP_Message);
                        sendMessageToActivity(msg, MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Retrying shows the list again, hides the no-data panel and then refreshes. The dialog
     * arguments are not used.
     */
    private void onRetryConfirm(DialogInterface dialog, int which)
     {
         mPullDownView.setVisibility(View.VISIBLE);
         llNoDataRoot.setVisibility(View.GONE);
         onRefresh();
     }

    private static void onCancelClick(DialogInterface dialog, int which) {
        //empty
    }


    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {

        return new BuySupplierDetailListAdapter(this,
                listData
        );
    }

    @Override
    public void initListItemKey() {
        // These keys name the row fields the list keeps. The last two use
        // SaleProductDetailListAdapter constants, and onItemClick reads the same keys for its
        // permission check.
        listItemKey.add(BuySupplierDetailListAdapter.PARAM_writeback);//业务名称
        listItemKey.add(BuySupplierDetailListAdapter.PARAM_businesstype);//业务类型
        listItemKey.add(BuySupplierDetailListAdapter.PARAM_productname);//商品名

        listItemKey.add(BuySupplierDetailListAdapter.PARAM_buyamtstr);//金额
        listItemKey.add(BuySupplierDetailListAdapter.PARAM_buydate);//日期
        listItemKey.add(BuySupplierDetailListAdapter.PARAM_buyid);//进货id
        listItemKey.add(BuySupplierDetailListAdapter.PARAM_buyno);//进货No

        listItemKey.add(SaleProductDetailListAdapter.PARAM_createusername);// 制单人
        listItemKey.add(SaleProductDetailListAdapter.PARAM_busiusername);// 业务员
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps are ignored while a refresh runs and for positions at or past listData.size(),
        // which are rows that hold no bill.
        if (getIsRefreshing()) {
            return;
        }
        if (position>=listData.size()) {
            return;
        }

        // Checks the row's salesperson and creator names against the local user. If the check
        // fails, a toast is shown and no page opens.
        if(!BusiUtil.getLocalUserCanLookOtherBill(listData.get(position).get(SaleProductDetailListAdapter.PARAM_busiusername).toString(),
                listData.get(position).get(SaleProductDetailListAdapter.PARAM_createusername).toString(),
                ""))
        {
            AndroidUtil.showToastMessage(this, this.getString(R.string.no_perm_see_bill),Toast.LENGTH_LONG);
            return;
        }
        String billType = BusiUtil.getValueFromMap(listData.get(position),
                BuyProductDetailListAdapter.PARAM_businesstype);
        String billId = BusiUtil.getValueFromMap(listData.get(position),
                BuyProductDetailListAdapter.PARAM_buyid);
        // A business type of "1" opens the purchase bill. Any other value opens the
        // purchase-return bill.
        if ("1".equals(billType)) {
            PageUtils.toBuyDetail(billId);
        } else {
            PageUtils.toBuyReturnDetail(billId);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {
        // Returning true consumes the long press while refreshing or for a row past the data.
        // Otherwise it returns false, so the long press is not consumed.
        if (getIsRefreshing()) {
            return true;
        }
        if (arg2>=listData.size()) {
            return true;
        }
        return false;
    }

    @Override
    public void setNoData(boolean flag)
    {
        // true hides the pull-down list and shows the no-data panel; false does the reverse.
        if(flag)
        {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        }
        else
        {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first closes an open search box and consumes the key. Only when no search box is
        // open does it fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (titleBar.getSearchIsShow()) {
                titleBar.hideSearch();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onClick(View v) {

        v.getId();
    }

}
