/*
 * Lets the user pick products from a paged, searchable, sortable list and attach the label passed
 * in the "Label" intent extra to all picked products in one batch request. initViews wires the
 * title bar menu, search bar, rank view, scan button and save button; each filter action updates a
 * field (SearchKey, classId, offShelfFilter or the sort orders) and calls reLoad, and query()
 * reads those fields when it builds the list request. Server replies arrive in handle(), which
 * appends list pages, reacts to the product-count check and closes the screen with result 1 once
 * the batch label update succeeds. Picks live in selectedDataList, which is handed to
 * ProductAddLabelAdapter; the adapter adds and removes rows in it and calls notifyBottomButton to
 * refresh the save button.
 */
package com.welsavel.qsm.wise.seller.marketing.label;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.SelectRank;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class ProductAddLabelActivity extends BaseListActivity {

    //---————------------商品搜索条cs—————————

    public static String SearchKey = "";
    private LinearLayout searchLayout;
    public EditText et_key;
    private SelectRank rankView;

    /**
     * Starts as "desc", so the first load is ordered by CreateDate descending; query() uses the
     * first non-empty of createDateOrder, productNameOrder and productCodeOrder.
     */
    private String createDateOrder = "desc";
    private String productCodeOrder;
    private String productNameOrder;

    /**
     * Filled from rankView.getstate(); onRankSelected reads index 0 as the create-date order, 1 as
     * the code order and 2 as the name order.
     */
    private String[] rankState;

    public String billCodeSave = "";
    public String product_state = "";

    public static String buyCount;
    public static int position;

    //---------------------商品搜索条cs-------------------------
    public List<Map<String, Object>> selectedDataList = new ArrayList<Map<String, Object>>();

    public Button saveBtn = null;
    public String productId = "";
    public TitleBarView tilteBar = null;
    public String showZero = "1";
    SaleAndStorageBusiness saleAndStorageBusiness = null;

    CommonBusiness commonBusiness = null;
    SettingBusiness settingBusiness = null;

    List<String> stringList = new LinkedList<String>();
    List<View.OnClickListener> clickListenerList = new LinkedList<>();

    /**
     * query() sends a request only while this is true; onCreate sets it before the first load and
     * the shown code never sets it back to false, so afterwards every query() call issues a
     * request.
     */
    private boolean needReload = false;

    private String classId = "";
    /**
     * "1" is sent to the list query to filter out products not on shelf, "" sends no such filter;
     * toggleOffShelfFilter flips between the two.
     */
    private String offShelfFilter = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears a search left in the static field by an earlier instance so the first load is
        // unfiltered.
        SearchKey = "";
        initViews();
        needReload = true;
        reLoad();
        // Static flag shared by every BaseListActivity; it is cleared here only after the first
        // reLoad has been started.
        BaseListActivity.isRunReloadOnce = false;

    }

    @Override
    public void onRestart() {
        super.onRestart();

    }


    private void initViews() {
        // Matches the page size that query() passes to the list request.
        nowPageSize = APPConstants.PageMinSize;
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        commonBusiness = new CommonBusiness(this);
        settingBusiness = new SettingBusiness(this);
        tilteBar = (TitleBarView) this.findViewById(R.id.titleBar);
        // The label name comes from the "Label" extra, which is also the label sent by
        // saveSelectedProducts.
        tilteBar.setTitle("添加" + getIntent().getStringExtra("Label"));
        tilteBar.setBtnRightFirst(R.drawable.title_add_btn, view -> openAddProduct(view), "新增商品");
        // Local lists captured by the menu lambdas, so toggleOffShelfFilter can rewrite entry 1 in
        // place and register the same lists again; they shadow the fields of the same names.
        final List<String> stringList = new LinkedList<>();
        stringList.add("按分类查看");
        stringList.add("不过滤未上架商品");
        final List<View.OnClickListener> onClickListenerList = new LinkedList<>();
        onClickListenerList.add(view -> openProductClassList(view));
        // Entry 1 is the off-shelf toggle; its text always names the action the next tap will
        // take.
        onClickListenerList.add(view -> toggleOffShelfFilter(stringList, onClickListenerList, view));
        tilteBar.setBtnRightThird(R.drawable.title_more_btn, onClickListenerList, stringList, "更多");
        tilteBar.btnLeft.setOnClickListener(view -> onBackClick(view));


        product_state = "1";

        et_key = (EditText) this.findViewById(R.id.search_key);
        // Product type 2 widens the hint to the extra fields the search matches.
        if (2 == BusiUtil.getProductType()) {
            et_key.setHint("商品名称、编号、条形码、规格、备注");
        }
        searchLayout = (LinearLayout) this.findViewById(R.id.ll_search);
        // Lets the search container show the pressed and focused states of its child edit text.
        searchLayout.setAddStatesFromChildren(true);
        rankView = (SelectRank) this.findViewById(R.id.select_rank);
        rankView.setViewGone(3);
        this.rankView.setrank(() -> onRankSelected());
        findViewById(R.id.ll_search_rank).setOnClickListener(view -> showSearchBar(view));
        findViewById(R.id.iv_rank).setOnClickListener(view -> hideSearchBar(view));
        // Only toggles the clear button; typing does not update SearchKey until an editor action,
        // but emptying the box clears it at once.
        et_key.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtil.isStringEmpty(et_key.getText().toString())) {
                    findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
                    SearchKey = "";
                } else {
                    findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A search is submitted only from the keyboard action, not on each keystroke.
        et_key.setOnEditorActionListener((view, sernum, event) -> onEditorAction(view, sernum, event));
        saveBtn = (Button) findViewById(R.id.btnSave);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setOnClickListener(view -> onSaveClick(view));
        findViewById(R.id.btn_clear_search).setOnClickListener(view -> onClearSearchClick(view));
        findViewById(R.id.btn_bar).setOnClickListener(view -> onScanClick(view));
        // The list is still empty here, so the button starts with the plain "确认选择" text.
        notifyBottomButton(selectedDataList.size());
    }

    /**
     * 新增商品
     */
    private void openAddProduct(View view) {
        Intent intent = new Intent(baseContext, H5WebActivity.class);
        intent.putExtra("IndexPath", "/basic/product/add");
        startActivity(intent);
    }

    /**
     * 查看选择商品类别列表
     */
    private void openProductClassList(View view) {
        // The popup menu is closed first; request code 2 is what onActivityResult uses to read
        // back the chosen ClassId.
        tilteBar.popupWindow.dismiss();
        Intent intent = new Intent();
        intent.putExtra("ClassId", classId);
        intent.putExtra("ClassType", WiseActions.MerchandiseList_Action);
        intent.setAction(WiseActions.ProductClassList_Action);
        startActivityForResult(intent, 2);
    }

    /**
     * 是否过滤未上架商品
     */
    private void toggleOffShelfFilter(List stringList, List onClickListenerList, View view) {
        tilteBar.popupWindow.dismiss();
        // Tapping with the filter on turns it off and relabels the entry "过滤未上架商品", and the other
        // way round; both paths reload without touching needReload.
        if (offShelfFilter.equals("1")) {
            offShelfFilter = "";
            stringList.set(1, "过滤未上架商品");
            tilteBar.setBtnRightThird(R.drawable.title_more_btn, onClickListenerList, stringList, "更多");
            reLoad();
        } else {
            offShelfFilter = "1";
            stringList.set(1, "不过滤未上架商品");
            tilteBar.setBtnRightThird(R.drawable.title_more_btn, onClickListenerList, stringList, "更多");
            reLoad();
        }
    }

    /**
     * 标题回退
     */
    private void onBackClick(View view) {
        // Drops the inherited serial-number selection state before closing, as onKeyDown does for
        // the hardware back key.
        perSelectedSerialIds = null;
        snJSONArrayPerMerchandise = null;
        finish();
    }

    /**
     * 排序
     */
    private void onRankSelected() {
        // Takes all three orders at once; query() still applies only one of them, by the
        // precedence create date, then name, then code.
        rankState = rankView.getstate();
        this.createDateOrder = rankState[0];
        this.productNameOrder = rankState[2];
        this.productCodeOrder = rankState[1];
        needReload = true;
        reLoad();
    }

    /**
     * 显示搜索条
     */
    private void showSearchBar(View view) {
        rankView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        // The edit text is made focusable before requesting focus so the soft keyboard has a
        // target to attach to.
        et_key.setFocusable(true);
        et_key.setFocusableInTouchMode(true);
        et_key.requestFocus();
        AndroidUtil.showSoftInputFromWindow(this);
    }

    /**
     * 隐藏搜索条
     */
    private void hideSearchBar(View view) {
        rankView.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        // SearchKey is left as is, so the last submitted search still filters the list reloaded
        // here.
        needReload = true;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_key.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        reLoad();
    }

    /**
     * 软盘事件监听
     */
    private boolean onEditorAction(TextView view, int sernum, KeyEvent event) {
        // isSearching blocks a second request while one is pending; handle() clears it when a
        // product list reply arrives, success or failure. Returning false lets the editor run its
        // default action too.
        if ((sernum == EditorInfo.IME_ACTION_SEARCH || sernum == EditorInfo.IME_NULL || sernum == EditorInfo.IME_ACTION_GO) && !isSearching) {
            isSearching = true;
            SearchKey = et_key.getText().toString();
            needReload = true;
            reLoad();
        }
        return false;
    }

    /**
     * 保存事件
     */
    private void onSaveClick(View view) {
        saveSelectedProducts();
    }

    /**
     * 清楚搜索条内容
     */
    private void onClearSearchClick(View view) {
        // Setting "" also fires the text watcher, which hides the clear button; SearchKey is
        // cleared here as well before reloading.
        et_key.setText("");
        SearchKey = "";
        reLoad();
    }

    /**
     * 扫描二维码或条形码
     */
    private void onScanClick(View view) {
        // Request code 0 is matched in onActivityResult, which reads the code from the
        // "SCAN_RESULT" extra.
        Intent intent = new Intent(WiseActions.Scan_Action);
        intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
        intent.putExtra("Searchkey", true);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((data == null) && (requestCode == 1)
                || ((data != null) && !data.hasExtra("SNList") && (requestCode == 1))) {
            if (listData.size() != 0) {
                if (StringUtil.isStringNotEmpty(productId)) {
                }
            }

        } else if (data != null) {
            // Result code 222 is checked before the request code, so a "Barcode" result from any
            // started activity fills the search box and reloads.
            if (resultCode == 222) {// 条形码过滤商品
                String Barcode = data.getStringExtra("Barcode");
                et_key.setText(Barcode);
                SearchKey = et_key.getText().toString();
                reLoad();
                return;
            }
            // For a scan, the code is put into the search box and becomes SearchKey only when the
            // result is RESULT_OK; any other result just returns.
            if (requestCode == 0) {
                // 二维码扫描返回

                if (resultCode == RESULT_OK && data != null) {
                    String barcode = data.getStringExtra("SCAN_RESULT");
                    et_key.setText(barcode);
                    SearchKey = et_key.getText().toString();
                    reLoad();
                }
                return;
            }

            // The chosen class stays in classId and filters every later query until changed again.
            if (requestCode == 2) {
                classId = data.getStringExtra("ClassId");
                reLoad();
            }
        }
    }

    @Override
    public void query() {
        // Example: with createDateOrder "" and productNameOrder "asc" the request orders by
        // ProductName asc; with all three empty, both order arguments are sent as "".
        if (needReload) {
            try {
                String orderByName = "";
                String orderByType = "";
                if (StringUtil.isStringNotEmpty(createDateOrder)) {
                    orderByName = "CreateDate";
                    orderByType = createDateOrder;
                } else {
                    if (StringUtil.isStringNotEmpty(this.productNameOrder)) {
                        orderByName = "ProductName";
                        orderByType = this.productNameOrder;
                    } else if (StringUtil.isStringNotEmpty(this.productCodeOrder)) {
                        orderByName = "ProductCode";
                        orderByType = this.productCodeOrder;
                    }
                }
                // The page index comes from the base list's curPageIndex, so paging and refresh
                // reuse this one request builder.
                saleAndStorageBusiness.queryMerchandiseListForLabel("1", "",
                        "", SearchKey.trim(),
                        classId, curPageIndex, APPConstants.PageMinSize, orderByName, orderByType, offShelfFilter,
                        "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Base list handling runs only after the request has been issued, and only when
            // needReload is true.
            super.query();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.merchandise_list;
    }

    @Override
    public void handle(Object message1, MessageType messageType) {

        try {

            if (message1 instanceof BusinessData) {

                BusinessData message = (BusinessData) message1;
                if (message.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("QueryMerchandiseList".equals(message.getActionName())) {
                        // Appends the page to listData, ends the pending search and moves focus
                        // off the search box.
                        addData(message, "");
                        isSearching = false;
                        findViewById(R.id.request_focus).requestFocus();
                    } else if ("ACT_Bill_QueryProductCount".equals(message.getActionName())) {
                        // When the product count exceeds APPConstants.maxProductCount the list is
                        // not loaded; the large-list tip and search bar are shown and the keyboard
                        // is opened after 600 ms so the user searches instead.
                        int productCount = message.getData().getInt("Data");
                        if (productCount > APPConstants.maxProductCount) {
                            findViewById(R.id.large_tip).setVisibility(View.VISIBLE);
                            et_key.requestFocus();
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    InputMethodManager inputManager = (InputMethodManager) et_key.getContext()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.showSoftInput(et_key, 0);
                                }
                            }, 600);
                            searchLayout.setVisibility(View.VISIBLE);
                            rankView.setVisibility(View.GONE);
                        } else {
                            // At or below the limit the full list is loaded normally.
                            needReload = true;
                            reLoad();
                        }
                    } else if ("ACT_BatchUpdateProductLabel".equals(message.getActionName())) {
                        showToastMessage("添加标签成功，可在侧边栏中预览网店查看效果");
                        // Result code 1 tells the caller that the label was added before this
                        // screen closes.
                        setResult(1);
                        finish();
                    }
                } else {
                    // A failed list query also ends the pending search so the next keyboard action
                    // can start a new one.
                    if (SaleAndStorageBusiness.ACT_QueryMerchandiseList.equals(message.getActionName())) {
                        isSearching = false;
                    }
                    // The retry dialog appears only for a timed-out product list query. Every other
                    // failure shows the server message in a dialog.
                    if (SaleAndStorageBusiness.ACT_QueryMerchandiseList.equals(message.getActionName())
                            && BusinessData.TimeOutCode.equals(message.getData().getString(BusinessData.RequstState))) {
                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", (dialog, which) -> onTimeOutRetry(dialog, which), (dialog, which) -> onDialogIgnored(dialog, which));
                    } else {
                        sendMessageToActivity(message.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求超时提示事件
     */
    private void onTimeOutRetry(DialogInterface dialog, int which) {
        // Shows the list again and hides the empty view before onRefresh repeats the query.
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    /**
     * 空的方法体，点取消不对该提示做任何处理
     */
    private static void onDialogIgnored(DialogInterface dialog, int which) {
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // selectedDataList is passed by reference, so rows the adapter adds or removes are what
        // saveSelectedProducts later sends.
        return new ProductAddLabelAdapter(this, listData, isOpenSn, selectedDataList);
    }

    @Override
    public void initListItemKey() {
        // Keys of the fields the base list reads from each result row; "PFPrice" and "IsShelf" are
        // plain strings because the adapter reads them by those names.
        listItemKey.add(ProductAddLabelAdapter.PARAM_ProductId);
        listItemKey.add(ProductAddLabelAdapter.PARAM_ProductCode);
        listItemKey.add(ProductAddLabelAdapter.PARAM_ProductName);
        listItemKey.add(ProductAddLabelAdapter.PARAM_ProductUnit);
        listItemKey.add(ProductAddLabelAdapter.PARAM_ProductUnitName);
        listItemKey.add(ProductAddLabelAdapter.PARAM_CurStoreCount);
        listItemKey.add(ProductAddLabelAdapter.PARAM_ProductCostPrice);
        listItemKey.add(ProductAddLabelAdapter.PARAM_ProductSalePrice);
        listItemKey.add(ProductAddLabelAdapter.PARAM_StoreWarnning);
        listItemKey.add(ProductAddLabelAdapter.PARAM_SN_MANAGE);
        listItemKey.add(ProductAddLabelAdapter.PARAM_ProductForm);
        listItemKey.add(ProductAddLabelAdapter.PARAM_ClassName);
        listItemKey.add(ProductAddLabelAdapter.PARAM_StrPropertyValue);
        listItemKey.add(ProductAddLabelAdapter.PARAM_AvgCostPriceStr);
        listItemKey.add(ProductAddLabelAdapter.PARAM_InitStockAmt);
        listItemKey.add(ProductAddLabelAdapter.PARAM_InitStockCount);
        listItemKey.add(ProductAddLabelAdapter.PARAM_IsDecimal);
        listItemKey.add(ProductAddLabelAdapter.PARAM_LowSalePrice);
        listItemKey.add(ProductAddLabelAdapter.PARAM_LowStockCount);
        listItemKey.add(ProductAddLabelAdapter.PARAM_HighStockCount);
        listItemKey.add(ProductAddLabelAdapter.PARAM_PropertyList);// 商品属性

        listItemKey.add(ProductAddLabelAdapter.PARAM_ProductImg);
        listItemKey.add(ProductAddLabelAdapter.PARAM_BarCode);
        listItemKey.add(ProductAddLabelAdapter.PARAM_ProductRemark);
        listItemKey.add(ProductAddLabelAdapter.PARAM_LowerStock);
        listItemKey.add(ProductAddLabelAdapter.PARAM_HighStock);

        listItemKey.add("PFPrice");
        listItemKey.add("IsShelf");
        listItemKey.add(ProductAddLabelAdapter.PARAM_MaxPFPrice);
        listItemKey.add(ProductAddLabelAdapter.PARAM_MaxProductUnitName);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            perSelectedSerialIds = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setNoData(boolean isNoData) {
        // Toggles between the pull-down list and the empty view.
        if (isNoData) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
        // The large-list tip is hidden on every data state change, so it only lasts until the next
        // result is shown.
        if (findViewById(R.id.large_tip) != null) {
            findViewById(R.id.large_tip).setVisibility(View.GONE);
        }
    }

    /**
     * 商品ID按逗号切割拼接成字符串后调用保存标签接口
     */
    private void saveSelectedProducts() {
        // Example: selected rows with ids 12 and 34 build ",12,34", and substring(1) drops the
        // leading comma to send "12,34" with the label from the "Label" extra.
        if (selectedDataList != null && selectedDataList.size() > 0) {
            String selectedProductID = "";
            for (Map<String, Object> row : selectedDataList) {
                selectedProductID = selectedProductID + "," + row.get(ProductAddLabelAdapter.PARAM_ProductId).toString();
            }
            saleAndStorageBusiness.batchUpdateProductLabel(getIntent().getStringExtra("Label"), selectedProductID.substring(1, selectedProductID.length()));
        } else {
            AndroidUtil.showToastMessage(this.baseContext, "请选择商品", 1);
        }
    }

    /**
     * 底边按钮显示已选商品个数
     */
    public void notifyBottomButton(int count) {
        // Called by the adapter after each toggle; for 3 selected rows the text becomes "确认选择（3）".
        if (count == 0) {
            saveBtn.setText("确认选择");
        } else {
            saveBtn.setText("确认选择（" + count + "）");
        }
    }

}
