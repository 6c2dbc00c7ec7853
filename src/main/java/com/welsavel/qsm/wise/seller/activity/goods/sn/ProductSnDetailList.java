/*
 * Lists the serial numbers of one product, passed in as the ProductId extra, with a sliding filter
 * menu for serial number, remark, warehouse and branch. Each reLoad leads to query, which reads
 * the current filter fields and asks SaleAndStorageBusiness for one page of results. The reply
 * comes back through handle, which appends the rows and closes the menu, offers a retry on
 * timeout, or shows the server message. Branch and warehouse are picked in other screens, and
 * their results arrive in onActivityResult. setupViews must create the menu and the business
 * object before the first reLoad, because query uses both.
 */
package com.welsavel.qsm.wise.seller.activity.goods.sn;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.ProductSNDetailListAdapter;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

/**
 * 序列号列表
 */
public class ProductSnDetailList extends BaseListActivity {
    /**
     * Created in setupViews before the first reLoad, which query depends on.
     */
    SaleAndStorageBusiness business = null;
    private View menuView = null;
    private String productId = "";
    /**
     * Shared by the finish row and its button, so tapping either one applies the filters.
     */
    private View.OnClickListener clickListener = this::onConfirmClick;

    /**
     * 确认按钮
     */
    private void onConfirmClick(View v) {
        // Applying the filters is just a reload; query picks the values up from the menu.
        reLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
    }

    @Override
    public void reLoad() {
        super.reLoad();
    }

    private void setupViews() {

        // menuView must be set before any filter field is looked up, both here and in query.
        slidingMenu = initSlidingMenu(R.layout.product_sn_list_menu);
        menuView = slidingMenu.getMenu();

        TitleBarView titleBarView = (TitleBarView) this.findViewById(R.id.titleBar);
        titleBarView.setTitle("序列号列表");

        // Read once; every page of every query uses this product id.
        productId = getIntent().getStringExtra("ProductId");

        business = new SaleAndStorageBusiness(this);
        titleBarView.setBtnRightFirst(R.drawable.title_filter_btn, this::onFilterBtnClick, "序列号搜索");

        LinearLayout ll = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
        ll.setOnClickListener(clickListener);
        // Lets the row show the pressed state of its child button.
        ll.setAddStatesFromChildren(true);
        Button finishBtn = (Button) menuView.findViewById(R.id.finish_btn);
        finishBtn.setOnClickListener(clickListener);
        findViewById(R.id.clear_btn).setOnClickListener(this::onClearClick);

        // The branch filter is shown only when the product type is 2; in every other case it keeps
        // the visibility the layout gives it.
        if (2 == BusiUtil.getProductType()) {
            menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
            ((SearchDropDownView) menuView.findViewById(R.id.warehouse_search))
                    .showLine(true);
        }

        // First load, with the filters as the layout sets them.
        reLoad();
    }

    private void onFilterBtnClick(View v) {
        slidingMenu.showMenu();
    }

    /**
     * 重置按钮
     */
    private void onClearClick(View v) {
        // Only clears the fields; the list changes on the next confirm.
        clearFilter();
    }

    /**
     * 清空筛选条件
     */
    private void clearFilter() {
        ((SearchDropDownView) menuView.findViewById(R.id.branch)).setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.warehouse_search))
                .setText("");
        ((SearchDropDownView) menuView.findViewById(R.id.warehouse_search))
                .setBranchId("");
        ((EditText) menuView.findViewById(R.id.remark)).setText("");
        ((EditText) menuView.findViewById(R.id.serial_no)).setText("");

    }

    @Override
    public int getLayout() {
        return R.layout.product_sn_detail;
    }

    @Override
    public void query() {
        // The filters are read at call time, so each later page uses whatever the menu shows at
        // that moment.
        String searchKey = ((EditText) menuView.findViewById(R.id.serial_no))
                .getText().toString();
        String remark = ((EditText) menuView.findViewById(R.id.remark))
                .getText().toString();
        String warehouseId = ((SearchDropDownView) menuView
                .findViewById(R.id.warehouse_search)).getSelectValue();
        String branchId = ((SearchDropDownView) menuView
                .findViewById(R.id.branch)).getSelectValue();
        try {
            // The page index and size come from the list base class. A JSON error while building
            // the request is only logged, and super.query still runs.
            business.querySnList(productId, searchKey, warehouseId, branchId,
                    remark, "0", curPageIndex, APPConstants.PageBigSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.query();
    }

    @Override
    public void initListItemKey() {
        // Column keys the adapter reads from each row map.
        listItemKey.add(ProductSNDetailListAdapter.PARAM_SerialNo);
        listItemKey.add(ProductSNDetailListAdapter.PARAM_SerialRemark);
        listItemKey.add(ProductSNDetailListAdapter.PARAM_WarehouseName);
    }

    @Override
    public void handle(Object msg, MessageType type) {
        try {
            if (msg instanceof BusinessData) {
                BusinessData result = (BusinessData) msg;

                // Successful replies for any other action are ignored.
                if (result.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_Product_QuerySnList".equals(result
                            .getActionName())) {
                        addData(result, "");
                        // Closes the filter menu when results arrive, so confirming a filter
                        // brings the list back into view.
                        if (slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle();
                        }
                    }

                } else {
                    // Only a timeout on the list action offers a retry; every other failure shows
                    // the server's message in a dialog.
                    if (("ACT_Product_QuerySnList").equals(result.getActionName())
                            && BusinessData.TimeOutCode.equals(result.getData().getString(
                            BusinessData.RequstState))) {
                        confirm(getResources().getString(R.string.time_out_tip), "确定",
                                "取消", this::onRetryConfirm, ProductSnDetailList::onTimeoutCancel);
                    } else {
                        sendMessageToActivity(
                                result.getData().getString(BusinessData.RP_Message),
                                MessageType.SHOW_DIALOG);
                    }
                }
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    private void onRetryConfirm(DialogInterface dialog, int whichButton) {
        // Brings the list back in case the no-data view was showing before the refresh.
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    private static void onTimeoutCancel(DialogInterface dialog, int whichButton) {

    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new ProductSNDetailListAdapter(this, listData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes an open filter menu first instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setNoData(boolean isCurPageEmpty) {

        // Swaps between the list and the empty-state view, depending on whether the current page
        // is empty.
        if (isCurPageEmpty) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);

        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 fills the branch filter and request 3 fills the warehouse filter, each with
        // the picked Id and Name. A result with no data or no Id leaves the field unchanged.
        if (data != null) {
            switch (requestCode) {
                case 2:
                    if (data.hasExtra("Id")) {
                        ((SearchDropDownView) menuView.findViewById(R.id.branch))
                                .setText(data.getStringExtra("Id"),
                                        data.getStringExtra("Name"));
                    }
                    break;
                case 3:
                    if (data.hasExtra("Id")) {
                        ((SearchDropDownView) menuView
                                .findViewById(R.id.warehouse_search)).setText(
                                data.getStringExtra("Id"),
                                data.getStringExtra("Name"));
                    }
                    break;

            }

        }
    }

}
