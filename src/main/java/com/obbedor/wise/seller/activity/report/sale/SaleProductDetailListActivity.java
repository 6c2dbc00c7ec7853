/*
 * Shows the sales-detail list for one product in a report: a header built from intent extras, a
 * paged list of sale and return bills, and a search toggle in the title bar. onCreate runs
 * initTitleBar before loadProductInfo, and initTitleBar creates reportBusiness and then sends the
 * first query, so query must not run before it. query reads its filters from the intent and reads
 * the shared searchValue set by toggleSearch. handle receives each response, unwraps BillList and
 * passes the rows to addData. Tapping a row opens the sale or return bill after a permission
 * check.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.SaleProductDetailListAdapter;
import com.obbedor.wise.seller.business.ReportBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SaleProductDetailListActivity extends BaseListActivity implements View.OnClickListener {

    /**
     * Created in initTitleBar. query dereferences it, so calling query any earlier would throw a
     * NullPointerException.
     */
    ReportBusiness reportBusiness = null;
    /**
     * Starts empty, so the first request has no keyword. Only toggleSearch changes it, and query
     * trims it before sending.
     */
    String searchValue = "";
    /**
     * Static, so it is shared by every instance of this screen. initTitleBar overwrites it from
     * the "IsDecimal" extra, and the screen opened most recently sets it.
     */
    public static String IsDecimal = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitleBar also issues the first query, so the request is sent before the header views
        // are filled.
        initTitleBar();

        loadProductInfo();
    }

    @Override
    public void reLoad() {
        super.reLoad();
    }

    private void loadProductInfo() {

        // Every header value comes from intent extras, and nothing here hits the network.
        String ProductName =
                BusiUtil.getValueFromIntent(getIntent(), "ProductName");
        String Duration = BusiUtil.getValueFromIntent(getIntent(), "Duration");
        String imagePath = BusiUtil.getValueFromIntent(getIntent(), "ProductImg");
        String ProductForm = BusiUtil.getValueFromIntent(getIntent(), "ProductForm");
        //销售范围
        String saleRangeType = BusiUtil.getValueFromIntent(getIntent(), "SaleRange");
        //属性
        String PropertyList = BusiUtil.getValueFromIntent(getIntent(), "PropertyList");
        TextView txtProductName = (TextView) findViewById(R.id.product_name);
        TextView txtDuration = (TextView) findViewById(R.id.duration);
        ImageView product_image = (ImageView) findViewById(R.id.product_image);

        // For product type 2 the property list is dropped, so it never appears in the header text.
        if (BusiUtil.getProductType() == 2) {
            PropertyList = "";
        }
        // Empty parts are skipped together with their slash. For example, name "Tea", form "Box"
        // and an empty property list give "Tea/Box".
        String productNameAndForm = ProductName
                + (StringUtil.isStringEmpty(ProductForm) ? "" : ("/" + ProductForm))
                + (StringUtil.isStringEmpty(PropertyList) ? "" : ("/" + PropertyList));
        txtProductName.setText(productNameAndForm);
        txtDuration.setText(Duration);
        // isHidePicture is inherited from the base list activity and is handed to the loader.
        AsyncImageLoader imageLoader = new AsyncImageLoader(this, isHidePicture);
        if (StringUtil.isStringNotEmpty(imagePath)) {
            // The preview listener and the image load happen only when a path exists. Otherwise
            // the view keeps its layout default and does nothing on click.
            product_image.setOnClickListener(v -> previewProductImage(imagePath, v));
            imageLoader.loadDrawableByPicasso(product_image, imagePath, R.drawable.no_photo);
        }
        String branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
        String warehouseName = BusiUtil.getValueFromIntent(getIntent(), "WarehouseName");
        LinearLayout branchLL = (LinearLayout) findViewById(R.id.branchLL);
        TextView txtBranchName = (TextView) findViewById(R.id.branch);
        TextView txtWarehouseName = (TextView) findViewById(R.id.warehousename);

        //销售范围
        LinearLayout sale_range_ll = (LinearLayout) findViewById(R.id.sale_range_ll);
        TextView sale_range = findViewById(R.id.sale_range);
        // The sale-range row is made visible only for product type 51. A range of "1" shows the
        // online-store label, "2" shows the store label, and any other value shows the "all"
        // label.
        if (BusiUtil.getProductType() == 51) {
            sale_range_ll.setVisibility(View.VISIBLE);
            if (saleRangeType.equals("1")) {
                sale_range.setText("网店");
            } else if (saleRangeType.equals("2")) {
                sale_range.setText("门店");
            } else {
                sale_range.setText("全部");
            }
        }
        // The branch row is shown only for product type 1 when the logged-in user is a system
        // branch. A blank branch or warehouse name falls back to the all-stores or all-warehouses
        // label.
        if (1 == BusiUtil.getProductType()
                && UserLoginInfo.getInstances().getIsSysBranch()) {
            branchLL.setVisibility(View.VISIBLE);
            if (StringUtil.isStringNotEmpty(branchName)) {
                txtBranchName.setText(branchName);
            } else {
                txtBranchName.setText("全部门店");
            }
            if (StringUtil.isStringNotEmpty(warehouseName)) {
                txtWarehouseName.setText(warehouseName);
            } else {
                txtWarehouseName.setText("全部仓库");
            }

        } else if (2 == BusiUtil.getProductType()) {
            // Product type 2 hides both the branch row and the warehouse row.
            branchLL.setVisibility(View.GONE);
            findViewById(R.id.warehousenameLL).setVisibility(View.GONE);
        } else {

            //其他
            branchLL.setVisibility(View.GONE);
            if (StringUtil.isStringNotEmpty(warehouseName)) {
                txtWarehouseName.setText(warehouseName);
            } else {
                txtWarehouseName.setText("全部仓库");
            }
        }

    }

    /**
     * The clicked view is not used, and only the image path is forwarded.
     */
    final void previewProductImage(String imagePath, View v) {
        showProductImage(imagePath);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
        }

    }


    private void initTitleBar() {
        // Read here rather than in onCreate, so it is set before the first query is sent.
        IsDecimal = BusiUtil.getValueFromIntent(getIntent(), "IsDecimal");
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle("商品销售流水");
        // The right button acts as a toggle. The first tap opens the search box with the hint
        // "order number, client name". A tap while the box is open reads the keyword and reloads.
        titleBarView.setBtnRightFirst(R.drawable.title_search_btn, v -> toggleSearch(titleBarView, v), "搜索");

        reportBusiness = new ReportBusiness(this);
        query();
    }

    /**
     * Reads getSearchIsShow before acting, so one button both opens the box and submits the
     * search.
     */
    final void toggleSearch(TitleBarView titleBarView, View v) {
        if (titleBarView.getSearchIsShow()) {
            searchValue = titleBarView.getSearchValue();
            reLoad();
        } else {
            titleBarView.showSearchCondition(true, "单号、客户名称");
        }
    }

    @Override
    public int getLayout() {
        return R.layout.sale_product_detail_list;
    }

    @Override
    public void query() {
        // All filters are re-read from the intent on each call. Between pages or reloads, only
        // searchValue and curPageIndex change.
        String StartDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
        String EndDate = BusiUtil.getValueFromIntent(getIntent(), "EndDate");
        String ProductId = BusiUtil.getValueFromIntent(getIntent(), "ProductId");
        String BranchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
        String SOBId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
        String WarehouseId = BusiUtil.getValueFromIntent(getIntent(), "WarehouseId");
        //传入销售范围
        String SaleRange = BusiUtil.getValueFromIntent(getIntent(), "SaleRange");

        try {
            // The empty string and "0" are fixed arguments, and the page size is
            // APPConstants.PageMiddleSize. A JSONException is only printed, and super.query still
            // runs afterwards.
            reportBusiness.queryProductSaleDetailReport(searchValue.trim(), BranchId, WarehouseId, ProductId, "", curPageIndex, APPConstants.PageMiddleSize,
                    StartDate, EndDate, SOBId, "0", SaleRange);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.query();
    }

    @Override
    public void handle(Object msg, MessageType msgType) {
        try {

            // Messages that are not BusinessData are ignored.
            if (msg instanceof BusinessData) {
                BusinessData busData = (BusinessData) msg;
                if (busData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_ProductSaleDetailReport".equals(busData.getActionName())) {
                        // The PARAM_DATA object is replaced by its BillList array so addData
                        // receives an array of rows. If BillList is missing, getJSONArray throws,
                        // the catch below prints it, and no rows are added.
                        JSONArray dataArrObj = busData.getData().getJSONObject(BusinessData.PARAM_DATA)
                                .getJSONArray("BillList");
                        busData.getData().put(BusinessData.PARAM_DATA, dataArrObj);
                        // PARAM_businessdate is the key handed to addData with the rows.
                        addData(busData, SaleProductDetailListAdapter.PARAM_businessdate); // 把数据添加到table中
                    }
                } else {
                    // A timeout on this action offers a retry through a confirm dialog. Any other
                    // failure, including failures of other actions, shows the server's RP_Message
                    // in a dialog.
                    if ("ACT_ProductSaleDetailReport".equals(busData.getActionName())
                            && BusinessData.TimeOutCode.equals(busData.getData().getString(BusinessData.RequstState))) {
                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
                                (dialog, which) -> onRetryConfirmed(dialog, which),
                                SaleProductDetailListActivity::onNoOpDialogClick);
                    } else {
                        sendMessageToActivity(busData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Retry shows the list again and hides the no-data panel before onRefresh, so a panel left
     * visible by an earlier empty result does not cover the new data.
     */
    final void onRetryConfirmed(android.content.DialogInterface dialog, int which) {
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    /**
     * Used as the cancel handler. The dialog closes without a new request.
     */
    static final void onNoOpDialogClick(android.content.DialogInterface dialog, int which) {
        // no-op: closing dialog is the default behavior.
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        boolean type = false;
        // The extra read is BranchId. When it is empty, meaning no branch filter was passed, the
        // adapter receives true so that it shows the branch.
        String brandId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
        if (StringUtil.isStringEmpty(brandId))//判断是否有门店显示门店
            type = true;
        return new SaleProductDetailListAdapter(this, listData, type);
    }

    @Override
    public void initListItemKey() {
        // These keys are the fields expected from each BillList row. Every key here must also be
        // known to SaleProductDetailListAdapter.
        listItemKey.add(SaleProductDetailListAdapter.PARAM_writeback);
        listItemKey.add(SaleProductDetailListAdapter.PARAM_businesstype);
        listItemKey.add(SaleProductDetailListAdapter.PARAM_businessdate);
        listItemKey.add(SaleProductDetailListAdapter.PARAM_businessid);
        listItemKey.add(SaleProductDetailListAdapter.PARAM_businessno);
        listItemKey.add(SaleProductDetailListAdapter.PARAM_clientname);
        listItemKey.add(SaleProductDetailListAdapter.PARAM_saleamt);
        listItemKey.add(SaleProductDetailListAdapter.PARAM_unitname);
        listItemKey.add(SaleProductDetailListAdapter.PARAM_salecount);
        listItemKey.add(SaleProductDetailListAdapter.PARAM_salegrossprofit);
        listItemKey.add(SaleProductDetailListAdapter.PARAM_discountamt);
        listItemKey.add(SaleProductDetailListAdapter.PARAM_contactname);
        listItemKey.add(SaleProductDetailListAdapter.PARAM_busiusername);
        listItemKey.add(SaleProductDetailListAdapter.PARAM_createusername);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        VdsAgent.onItemClick(this, arg0, arg1, arg2, arg3);
        // Clicks are ignored while a refresh is running. Positions at or past the end of listData
        // are also ignored, such as a footer row at index listData.size().
        if (getIsRefreshing() || arg2 >= listData.size())
            return;


        // The permission check uses the bill's business user and creator names. When it fails, a
        // toast is shown and no screen opens.
        if (!BusiUtil.getLocalUserCanLookOtherBill(listData.get(arg2).get(SaleProductDetailListAdapter.PARAM_busiusername).toString(),
                listData.get(arg2).get(SaleProductDetailListAdapter.PARAM_createusername).toString(),
                "")) {
            AndroidUtil.showToastMessage(SaleProductDetailListActivity.this, getString(R.string.no_perm_see_bill), Toast.LENGTH_LONG);
            return;
        }
        String businesstype = BusiUtil.getValueFromMap(listData.get(arg2), SaleProductDetailListAdapter.PARAM_businesstype);
        String businessid = BusiUtil.getValueFromMap(listData.get(arg2), SaleProductDetailListAdapter.PARAM_businessid);
        String writeBack = BusiUtil.getValueFromMap(listData.get(arg2), SaleProductDetailListAdapter.PARAM_writeback);
        String No = BusiUtil.getValueFromMap(listData.get(arg2), SaleProductDetailListAdapter.PARAM_businessno);
        Intent intent = new Intent();
        // Business type "0" opens the sale detail screen with id, write-back flag and bill number.
        // Any other value opens the sale-return detail screen with only the id. Both pass
        // CanOperate false.
        if ("0".equals(businesstype)) {
            intent.setAction(WiseActions.SaleDetail_Action);
            intent.putExtra("SaleId", businessid);
            intent.putExtra("WriteBack", writeBack);
            intent.putExtra("SaleNo", No);
            intent.putExtra("CanOperate", false);

        } else {
            intent.setAction(WiseActions.SaleReturnDetail_Action);
            intent.putExtra("ReturnId", businessid);
            intent.putExtra("CanOperate", false);
        }
        startActivity(intent);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (getIsRefreshing() || arg2 < listData.size())
            return true;
        return false;
    }

    @Override
    public void setNoData(boolean show) {
        // The list and the no-data panel are toggled together, so exactly one of them is visible
        // after each call.
        if (show) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }

    }



}
