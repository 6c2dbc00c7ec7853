/*
 * Lets the user pick products from a paged, searchable server list and hands the picks back as
 * RelativeProductEntity objects. onCreate builds the views and seeds the selection from the
 * "ProductList" extra. It then loads the list at once in online mode, or first asks for the
 * product count. query() sends queryMerchandiseListForRelate with the current search key, sort,
 * class, label and hot/unsalable filters, and handle() feeds successful replies into the base list
 * through addData. The picks live in selectedDataList and selectedDataMap; both go to the adapter,
 * and saveSelection reads them. query() sends nothing until some reload path has set needReload.
 */
package com.obbedor.wise.seller.order.product;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;
import com.obbedor.wise.seller.order.product.adapter.OrderProductSelectProductAdapter;
import com.obbedor.wise.seller.order.product.entity.RelativeProductEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen built on BaseListActivity: it supplies the layout, adapter, row keys and query, and
 * reacts to replies in handle().
 */
public class OrderProductSelectProductActivity extends BaseListActivity {

    private SelectRank selectRank;
    public static String buyCount;
    public String billCodeSave = "";
    public String product_state = "";

    /**
     * Picked products as row maps, in pick order; saveSelection turns the first eight of them into
     * the result.
     */
    public List<Map<String, Object>> selectedDataList = new ArrayList<Map<String, Object>>();

    /**
     * Holds product ids, not a map, and is filled alongside selectedDataList so a row's picked
     * state can be checked by id.
     */
    public Set<String> selectedDataMap = new HashSet<String>();

    public Button saveBtn = null;
    public String productId = "";

    public EditText et_key;
    public TitleBarView tilteBar = null;
    public String showZero = "1";
    SaleAndStorageBusiness saleStorageBusiness = null;
    CommonBusiness commonBusiness = null;
    SettingBusiness settingBusiness = null;
    /**
     * Static, so it outlives this screen; onCreate clears it so an earlier search does not leak
     * into a new one.
     */
    public static String SearchKey = "";
    private LinearLayout search_layout;
    /**
     * Starts as "desc", so the first load is ordered by CreateDate descending until the rank
     * control changes it.
     */
    private String sortOrder = "desc";

    List<String> menuTitles = new LinkedList<String>();
    List<OnClickListener> menuClickListeners = new LinkedList<OnClickListener>();
    public static int position;

    private String nameSort;
    private String codeSort;
    private SearchDropDownView classDropDown;
    private String labelFilter = "";
    private String newLabel = "";
    private String recommendLabel = "";
    private String hotLabel = "";
    private String classId = "";
    /**
     * Gate for query(). Nothing in the shown code sets it back to false, so after the first path
     * sets it, every later reLoad() queries.
     */
    private boolean needReload = false;
    /**
     * Sent to the server as "0"/"1" strings; the title menu sets at most one of this and hotFilter
     * to "1".
     */
    private String unsalableFilter = "0";
    private String hotFilter = "0";
    /**
     * True only in the "all products" view; it decides whether initTitleMenu adds the "筛选" entry
     * that opens the side menu.
     */
    private boolean isAllProducts = true;

    /**
     * Shared by the side menu's finish row and button: it reloads so the filters picked there take
     * effect, and handle() closes the menu once the list reply arrives.
     */
    private OnClickListener finishClickListener = (v) -> {
        reLoad();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before initViews so the text watcher and first query start with an empty key.
        SearchKey="";
        initViews();
        initTitleMenu();
        // Offline mode asks for the product count first; handle() then either forces the search
        // box for a large catalogue or sets needReload and loads. Online mode loads directly.
        if (!BusiUtil.isOnlinePattern()) {
            try {
                saleStorageBusiness.queryProductCount();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            needReload = true;
            reLoad();
        }
        isRunReloadOnce = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    private void initViews() {
        // Page size for the base list; query() requests the same APPConstants.PageMinSize per
        // page.
        nowPageSize = APPConstants.PageMinSize;
        saleStorageBusiness = new SaleAndStorageBusiness(this);
        commonBusiness = new CommonBusiness(this);
        settingBusiness = new SettingBusiness(this);
        tilteBar = (TitleBarView) findViewById(R.id.titleBar);
        tilteBar.setTitle("选择关联的商品");

        slidingMenu = initSlidingMenu(R.layout.merchandise_list_menu);
        menuroot = slidingMenu.getMenu();

        et_key = (EditText) findViewById(R.id.search_key);

        // Only product type 51 gets the label toggles and the class picker; these three
        // state/stop/serial filters are hidden for it.
        if(BusiUtil.getProductType() == 51){
            ImageView iv_label_new = (ImageView) menuroot.findViewById(R.id.iv_label_new);
            ImageView iv_label_recommendation = (ImageView) menuroot.findViewById(R.id.iv_label_recommendation);
            ImageView iv_label_hot = (ImageView) menuroot.findViewById(R.id.iv_label_hot);
            classDropDown = (SearchDropDownView)menuroot.findViewById(R.id.product_class);
            // Opens the class list with request code 105; onActivityResult stores the returned
            // ClassId and shows its name here.
            classDropDown.findViewById(R.id.ll_main).setOnClickListener((v) ->{
                Intent intent = new Intent();
                intent.putExtra("ClassId", classId);
                intent.putExtra("ClassType", WiseActions.MerchandiseList_Action);
                intent.setAction(WiseActions.ProductClassList_Action);
                startActivityForResult(intent, 105);
            });

            menuroot.findViewById(R.id.sddv_product_state).setVisibility(View.GONE);
            menuroot.findViewById(R.id.product_stop_search).setVisibility(View.GONE);
            menuroot.findViewById(R.id.serial_state).setVisibility(View.GONE);

            // Each label toggles between empty and its fixed text, swapping the _n/_s image to
            // match. Nothing is queried here; query() joins the labels on the next reload.
            OnClickListener labelClickListener = (v) -> {
                switch(v.getId()){
                    case R.id.iv_label_new:
                        if(newLabel.equals("新品")){
                            iv_label_new.setImageResource(R.drawable.order_product_label_new_n);
                            newLabel = "";
                        }else{
                            newLabel = "新品";
                            iv_label_new.setImageResource(R.drawable.order_product_label_new_s);
                        }
                        break;
                    case R.id.iv_label_recommendation:
                        if(recommendLabel.equals("推荐")){
                            iv_label_recommendation.setImageResource(R.drawable.order_product_label_recommendation_n);
                            recommendLabel = "";
                        }else{
                            recommendLabel = "推荐";
                            iv_label_recommendation.setImageResource(R.drawable.order_product_label_recommendation_s);
                        }
                        break;
                    case R.id.iv_label_hot:
                        if(hotLabel.equals("热销")){
                            hotLabel = "";
                            iv_label_hot.setImageResource(R.drawable.order_product_label_hot_n);
                        }else{
                            hotLabel = "热销";
                            iv_label_hot.setImageResource(R.drawable.order_product_label_hot_s);
                        }
                        break;
                }
            };

            iv_label_new.setOnClickListener(labelClickListener);
            iv_label_recommendation.setOnClickListener(labelClickListener);
            iv_label_hot.setOnClickListener(labelClickListener);
            menuroot.findViewById(R.id.ll_label).setVisibility(View.VISIBLE);
            menuroot.findViewById(R.id.product_class).setVisibility(View.VISIBLE);
        }

        product_state = "1";

        // For product type 2 the hint lists every field the search key is matched against.
        if(2 == BusiUtil.getProductType()){
            et_key.setHint("商品名称、编号、条形码、规格、备注");
        }

        search_layout = (LinearLayout)findViewById(R.id.ll_search);
        // Lets the search container show the pressed/focused state of its children, such as the
        // edit field.
        search_layout.setAddStatesFromChildren(true);
        selectRank = (SelectRank) findViewById(R.id.select_rank);
        selectRank.setViewGone(3);
        if (!BusiUtil.isOnlinePattern())
            selectRank.setViewGone(2);
        // Rank changes copy the control's state into the sort fields, where index 0 is the
        // create-date order, 1 the code order and 2 the name order. query() uses the first
        // non-empty one; for example, {"", "asc", ""} sorts by ProductCode ascending.
        selectRank.setrank( () -> {
            rankState = selectRank.getstate();
            sortOrder = rankState[0];
            nameSort = rankState[2];
            codeSort = rankState[1];
            needReload = true;
            reLoad();
        });
        // Switches the header from rank mode to search mode and focuses the field with the
        // keyboard up; no query runs until the user submits.
        findViewById(R.id.ll_search_rank).setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                selectRank.setVisibility(View.GONE);
                search_layout.setVisibility(View.VISIBLE);
                et_key.setFocusable(true);
                et_key.setFocusableInTouchMode(true);
                et_key.requestFocus();
                AndroidUtil.showSoftInputFromWindow(OrderProductSelectProductActivity.this);
            }
        });

        // Switches back to rank mode, hides the keyboard and reloads with the current SearchKey.
        findViewById(R.id.iv_rank).setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                selectRank.setVisibility(View.VISIBLE);
                search_layout.setVisibility(View.GONE);
                needReload = true;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
                reLoad();
            }
        });
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field clears SearchKey but does not reload; the list updates on the
                // next submit or reload.
                if (StringUtil.isStringEmpty(et_key.getText().toString())) {
                    findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
                    SearchKey = "";
                } else {
                    findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_key.setOnEditorActionListener((v, actionId, event) -> {
            // Action 3 is the search action. isSearching blocks a second submit while a list query
            // is pending; handle() clears it on both success and failure. Returning false lets the
            // default editor handling go on.
            if ((actionId == 3 || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO) && !isSearching) {
                isSearching = true;
                SearchKey = et_key.getText().toString();
                needReload = true;
                reLoad();
            }
            return false;
        });

        //侧滑菜单完成按钮
        LinearLayout ll_finish_btn = (LinearLayout) menuroot.findViewById(R.id.ll_finish_btn);
        // The row and the button inside it both reload, so a tap anywhere on the row applies the
        // filters.
        ll_finish_btn.setOnClickListener(finishClickListener);
        ll_finish_btn.setAddStatesFromChildren(true);
        Button finish_btn = (Button) menuroot.findViewById(R.id.finish_btn);
        finish_btn.setOnClickListener(finishClickListener);

        saveBtn = (Button)findViewById(R.id.btnSave);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setOnClickListener((v) -> {
            saveSelection();
        });

        // Clears the key and reloads at once, unlike clearing the field by typing.
        findViewById(R.id.btn_clear_search).setOnClickListener((v) -> {
            et_key.setText("");
            SearchKey = "";
            reLoad();
        });

        // Starts the scanner with request code 0; onActivityResult puts the scanned text into the
        // field and reloads.
        findViewById(R.id.btn_bar).setOnClickListener((v) -> {
            Intent intent = new Intent(WiseActions.Scan_Action);
            intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
            intent.putExtra("Searchkey", true);
            startActivityForResult(intent, 0);
        });

        //综合筛选重置
        menuroot.findViewById(R.id.clear_btn).setOnClickListener((v) -> {
            resetFilters();
        });

        // The launching intent must carry a "ProductList" extra, possibly empty; each entry is
        // added both as a row map and as an id so the adapter sees it as picked.
        List<RelativeProductEntity> selectedProductList = (ArrayList<RelativeProductEntity>) getIntent().getSerializableExtra("ProductList");
        for(RelativeProductEntity product : selectedProductList){
            Map<String, Object> map = product.toMap();
            selectedDataList.add(map);
            selectedDataMap.add(product.getProductId());
        }
        // Shows the starting count on the save button, for example "确认选择（2种）" for two preselected
        // products.
        notifyBottomButton(selectedDataList.size());
    }



    /**
     * Clears class and stop/serial filters for every product type. The labels and their images are
     * reset only for type 51, the one type where they exist. labelFilter is rebuilt in query()
     * anyway.
     */
    private void resetFilters(){
        ((SearchDropDownView) menuroot.findViewById(R.id.product_stop_search)).setText("0");
        ((SearchDropDownView) menuroot.findViewById(R.id.serial_state)).setText("");
        if (classDropDown != null)
            classDropDown.setText("");
        classId = "";
        if(BusiUtil.getProductType() == 51){
            ((ImageView)menuroot.findViewById(R.id.iv_label_new)).setImageResource(R.drawable.order_product_label_new_n);
            ((ImageView)menuroot.findViewById(R.id.iv_label_recommendation)).setImageResource(R.drawable.order_product_label_recommendation_n);
            ((ImageView)menuroot.findViewById(R.id.iv_label_hot)).setImageResource(R.drawable.order_product_label_hot_n);
            ((SearchDropDownView)menuroot.findViewById(R.id.sddv_product_state)).setText("");
            labelFilter = "";
            newLabel = "";
            recommendLabel = "";
            hotLabel = "";
        }
    }

    /**
     * Rebuilds the title bar's "更多" menu from the current isAllProducts. Each entry calls this
     * again, so the "筛选" entry appears only in the all-products view.
     */
    private void initTitleMenu() {
        // Returns to the unfiltered list: both filters to "0", side filters and search key
        // cleared, then reload.
        OnClickListener allItemsListener = (v) -> {
            isAllProducts = true;
            unsalableFilter = "0";
            hotFilter = "0";
            resetFilters();
            et_key.setText("");
            SearchKey = "";
            reLoad();
            initTitleMenu();
            tilteBar.popupWindow.dismiss();
        };

        // Hot view: hotFilter "1", unsalableFilter "0", side filters reset. The first time for
        // this user a tip explains that this list is ordered by sales, unlike the label toggle.
        // Acknowledging the tip stores a per-user flag, closes the popup and reloads; after that
        // it reloads directly.
        OnClickListener hotItemsListener = (v) -> {
            unsalableFilter = "0";
            hotFilter = "1";
            isAllProducts = false;
            resetFilters();
            initTitleMenu();
            SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, Activity.MODE_PRIVATE);
            // The flag key is suffix plus the contact id plus a fixed tag, so each logged-in user
            // sees the tip once.
            boolean isShowdlg = sp.getBoolean(suffix + UserLoginInfo.getInstances().getContactId() + "IsShowHot", false);
            if(!isShowdlg){
                DialogInterface.OnClickListener listener = (dl, which) -> {
                    sp.edit().putBoolean(suffix + UserLoginInfo.getInstances().getContactId() + "IsShowHot",true).commit();
                    tilteBar.popupWindow.dismiss();
                    reLoad();
                };
                alert("热销商品是按商品销量排序，与“热销”商品标签不同","温馨提示","知道了", listener, true);
            }else{
                reLoad();
                tilteBar.popupWindow.dismiss();
            }
        };

        // Same flow as the hot view, with unsalableFilter "1" and its own per-user tip flag.
        OnClickListener unsalableItemsListener = (v) -> {
            isAllProducts = false;
            unsalableFilter = "1";
            hotFilter = "0";
            resetFilters();
            initTitleMenu();
            SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, Activity.MODE_PRIVATE);
            boolean isShowdlg = sp.getBoolean(suffix + UserLoginInfo.getInstances().getContactId() + "IsShowUnsalable", false);
            if(!isShowdlg){
                DialogInterface.OnClickListener listener = (dl, which) -> {
                    sp.edit().putBoolean(suffix + UserLoginInfo.getInstances().getContactId() + "IsShowUnsalable",true).commit();
                    tilteBar.popupWindow.dismiss();
                    reLoad();
                };
                alert("我们定义30天前创建且未卖出一件的商品和超过库存最高预警的商品为滞销商品。","温馨提示","知道了", listener, true);
            }else{
                reLoad();
                tilteBar.popupWindow.dismiss();
            }
        };

        // Hides the keyboard before sliding the filter menu in, so the field does not keep focus
        // behind it.
        OnClickListener filterItemsListener = (v) -> {
            tilteBar.popupWindow.dismiss();
            et_key.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
            slidingMenu.showMenu();
        };

        List<OnClickListener> listeners = new LinkedList<OnClickListener>();
        listeners.add(allItemsListener);
        listeners.add(hotItemsListener);
        listeners.add(unsalableItemsListener);
        // The title and listener lists must stay in the same order, since entry i of titles pairs
        // with entry i of listeners.
        if(isAllProducts)
            listeners.add(filterItemsListener);

        List<String> titles = new LinkedList<String>();
        titles.add("全部商品");
        titles.add("热销商品");
        titles.add("滞销商品");
        if(isAllProducts)
            titles.add("筛选");

        tilteBar.setBtnRightThird(R.drawable.title_more_btn, listeners, titles, "更多");
        tilteBar.setBtnRightFirstIsShow(false);

        // Leaving this way clears the base class's serial selections and returns no result.
        tilteBar.btnLeft.setOnClickListener((v) -> {
            perSelectedSerialIds = null;
            snJSONArrayPerMerchandise = null;
            finish();
        });

    }

    /**
     * Last state read from the rank control; see the setrank callback for the index order.
     */
    private String[] rankState;

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        if(((data == null && requestCode == 1) || (data != null && !data.hasExtra("SNList") && requestCode == 1))){
            if(listData.size() != 0 && StringUtil.isStringNotEmpty(productId)){
            }
        }else if(requestCode == 105 && data != null){
            // Request 105 comes only from the class dropdown, which exists only for product type
            // 51, so classDropDown is set when this runs. The list changes on the next reload.
            classId = data.getStringExtra("ClassId");
            String className = data.getStringExtra("ClassName");
            classDropDown.setText(className);
        }else if (data != null) {
            // Result code 222 is tested before the request code and reads the "Barcode" extra. A
            // plain scan (request 0) needs RESULT_OK and reads "SCAN_RESULT".
            if (resultCode == 222) {
                String productBarCode = data.getStringExtra("Barcode");
                et_key.setText(productBarCode);
                SearchKey = et_key.getText().toString();
                reLoad();
            } else if (requestCode == 0) {
                if (resultCode == android.app.Activity.RESULT_OK) {
                    String productBarCode = data.getStringExtra("SCAN_RESULT");
                    et_key.setText(productBarCode);
                    SearchKey = et_key.getText().toString();
                    reLoad();
                }
            } else if (requestCode == 2) {
                String modelId = data.getStringExtra("ClassId");
                classId = modelId;
                reLoad();
            }
        }
    }

    /**
     * Builds one page request from the current screen state and sends it only when needReload is
     * set; the reply arrives later in handle().
     */
    @Override
    public void query() {

        if(needReload){
            try {
                String contactId = UserLoginInfo.getInstances().getContactId();
                String sobId = UserLoginInfo.getInstances().getSobId();

                // Create-date order wins whenever sortOrder is non-empty; name and then code order
                // apply only when it is empty. With none set, both fields go out empty.
                String orderField = "";
                String orderType = "";
                if(StringUtil.isStringNotEmpty(sortOrder)){
                    orderField = "CreateDate";
                    orderType = sortOrder;
                }else if(StringUtil.isStringNotEmpty(nameSort)){
                    orderField = "ProductName";
                    orderType = nameSort;
                }else if(StringUtil.isStringNotEmpty(codeSort)){
                    orderField = "ProductCode";
                    orderType = codeSort;
                }

                // Joins the non-empty labels with commas and drops the trailing comma. For
                // example, "新品" and "热销" give "新品,热销,", then "新品,热销"; with no labels it stays "".
                labelFilter = (StringUtil.isStringEmpty(newLabel) ? "" : newLabel + ",") +
                        (StringUtil.isStringEmpty(recommendLabel) ? "" : recommendLabel + ",") +
                        (StringUtil.isStringEmpty(hotLabel) ? "" : hotLabel + ",");
                if(StringUtil.isStringNotEmpty(labelFilter))
                    labelFilter = labelFilter.substring(0, labelFilter.length() - 1);

                // Sends the trimmed key, so a key of only spaces queries as empty. The page comes
                // from the base class's curPageIndex.
                saleStorageBusiness.queryMerchandiseListForRelate(
                        "1",
                        "0",
                        "",
                        SearchKey.trim(),
                        classId,
                        curPageIndex, APPConstants.PageMinSize, orderField, orderType, "1", labelFilter,
                        unsalableFilter, hotFilter, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs only after a request has been sent, so the base query step is skipped too while
            // needReload is false.
            super.query();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.merchandise_list;
    }

    /**
     * Keeps the bill number from the reply's Data object; a missing "BillNo" throws JSONException
     * to the caller.
     */
    public void setBillNoByType(BusinessData data)
            throws JSONException {
        JSONObject jObject = data.getData().getJSONObject("Data");
        billCodeSave = jObject.getString("BillNo");
    }

    /**
     * Stores the account-set state from the reply's data field in the base class's state field.
     */
    public void getSOBState(BusinessData data)
            throws JSONException {
        state = data.getData().getInt(BusinessData.PARAM_DATA);
    }

    /**
     * Routes server replies by action name. Only RP_IsSuccess replies reach the list and count
     * branches. Failures clear the search guard for list queries and either offer a retry or show
     * the message. JSON errors are printed and dropped.
     */
    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            if (data instanceof BusinessData) {
                BusinessData nData = (BusinessData) data;

                if (nData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("QueryMerchandiseList".equals(nData.getActionName())) {
                        // Adds the page to the base list and releases the search guard so the next
                        // submit can query.
                        addData(nData,"");
                        isSearching = false;
                        // Moves focus off the search field to a placeholder view once results
                        // arrive.
                        findViewById(R.id.request_focus).requestFocus();
                        // Closes the side menu after a filter reload succeeds; the finish button
                        // does not close it itself.
                        if (slidingMenu.isMenuShowing())
                            slidingMenu.toggle();
                    }else if (CommonBusiness.ACT_QueryBillNoByType
                            .equals(nData.getActionName())) {
                        setBillNoByType(nData);
                    } else if ("ACT_RemoveMerchandise".equals(nData
                            .getActionName())) {// 删除商品
                        sendMessageToActivity(nData.getData().getString(
                                BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                        reLoad();
                    } else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState
                            .equals(nData.getActionName())) {// 获取账套状态
                        getSOBState(nData);
                    } else if ("ACT_Bill_QueryProductCount".equals(nData.getActionName())) {
                        // Above APPConstants.maxProductCount the screen stays in search mode with
                        // a tip. The keyboard is shown after a 600 ms delay, presumably so the
                        // field has a window to attach to. At or below the limit, the full list
                        // loads.
                        if (nData.getData().getInt("Data") > APPConstants.maxProductCount) {//数据量过大时查询框一直存在
                            findViewById(R.id.large_tip).setVisibility(View.VISIBLE);
                            et_key.requestFocus();
                            et_key.postDelayed(() -> {
                                InputMethodManager inputManager =
                                        (InputMethodManager) et_key.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(et_key, 0);
                            }, 600);
                            search_layout.setVisibility(View.VISIBLE);
                            selectRank.setVisibility(View.GONE);
                        } else {
                            needReload = true;
                            reLoad();
                        }
                    }
                } else {
                    // Cleared before the timeout check so a retry or a new submit is not blocked.
                    if ("QueryMerchandiseList".equals(nData.getActionName())) {
                        isSearching = false;
                    }
                    // A timeout on the list query offers a retry through onRefresh(). Any other
                    // failure shows the server's message.
                    if ("QueryMerchandiseList".equals(nData.getActionName())
                            && BusinessData.TimeOutCode.equals(nData.getData().getString(
                            BusinessData.RequstState))) {
                        confirm(getResources().getString(R.string.time_out_tip),
                                "确定", "取消", (dialog, which) -> {
                                    mPullDownView.setVisibility(View.VISIBLE);
                                    llNoDataRoot.setVisibility(View.GONE);
                                    onRefresh();
                                }, (dialog, which) -> {
                                });
                    } else {
                        sendMessageToActivity(nData.getData().getString(
                                BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the adapter the same selectedDataList and selectedDataMap objects that saveSelection
     * and the button label use, plus the "ProductId" extra of the launching intent.
     */
    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        String curProductId = getIntent().getStringExtra("ProductId");
        return new OrderProductSelectProductAdapter(this,listData, isOpenSn, selectedDataList, curProductId, selectedDataMap);
    }

    /**
     * Registers the row fields for the base list: the adapter's constants, then five keys given as
     * plain strings.
     */
    @Override
    public void initListItemKey() {
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductId);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductCode);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductName);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductUnit);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductUnitName);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_CurStoreCount);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductCostPrice);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductSalePrice);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_StoreWarnning);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_SN_MANAGE);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductForm);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_ClassName);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_StrPropertyValue);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_AvgCostPriceStr);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_InitStockAmt);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_InitStockCount);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_IsDecimal);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_LowSalePrice);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_LowStockCount);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_HighStockCount);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_PropertyList);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductImg);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_BarCode);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_ProductRemark);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_LowerStock);
        listItemKey.add(OrderProductSelectProductAdapter.PARAM_HighStock);
        listItemKey.add("PFPrice");
        listItemKey.add("IsShelf");
        listItemKey.add("MaxPFPrice");
        listItemKey.add("MaxProductUnitName");
        listItemKey.add("ProductLabel");
    }

    /**
     * Back first closes an open side menu and consumes the event; otherwise it clears the serial
     * selections and passes back on to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            perSelectedSerialIds = null;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Switches between the empty image and the list. The large-catalogue tip is hidden on either
     * outcome, so it disappears after the first query returns.
     */
    @Override
    public void setNoData(boolean isNoData){
        if(isNoData){
            llNoDataRoot.setImageResource(R.drawable.no_data_img);
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        }else{
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }

        if(findViewById(R.id.large_tip) != null){
            findViewById(R.id.large_tip).setVisibility(View.GONE);
        }
    }

    /**
     * An empty selection only shows a toast and keeps the screen open. Otherwise the first picks,
     * at most eight, go back as "ProductList" with result code 1 and the screen closes.
     */
    private void saveSelection(){
        if(selectedDataList == null || selectedDataList.size() <= 0){
            AndroidUtil.showToastMessage(baseContext,"请选择商品", 1);
        }else{
            Intent intent = new Intent();
            // Each nested check adds one more entry in pick order. For example, 3 picks give three
            // entities, and 10 picks give eight, with the last two left out.
            ArrayList<RelativeProductEntity> list = new ArrayList<RelativeProductEntity>();
            RelativeProductEntity fitst = new RelativeProductEntity();
            fitst.setData(selectedDataList.get(0));
            list.add(fitst);
            if(selectedDataList.size() > 1){
                RelativeProductEntity second = new RelativeProductEntity();
                second.setData(selectedDataList.get(1));
                list.add(second);
                if(selectedDataList.size() > 2){
                    RelativeProductEntity third = new RelativeProductEntity();
                    third.setData(selectedDataList.get(2));
                    list.add(third);
                    if(selectedDataList.size() > 3){
                        RelativeProductEntity forth = new RelativeProductEntity();
                        forth.setData(selectedDataList.get(3));
                        list.add(forth);
                        if(selectedDataList.size() > 4){
                            RelativeProductEntity fifth = new RelativeProductEntity();
                            fifth.setData(selectedDataList.get(4));
                            list.add(fifth);
                            if(selectedDataList.size() > 5){
                                RelativeProductEntity sixth = new RelativeProductEntity();
                                sixth.setData(selectedDataList.get(5));
                                list.add(sixth);
                                if(selectedDataList.size() > 6){
                                    RelativeProductEntity seventh = new RelativeProductEntity();
                                    seventh.setData(selectedDataList.get(6));
                                    list.add(seventh);
                                    if(selectedDataList.size() > 7){
                                        RelativeProductEntity eighth = new RelativeProductEntity();
                                        eighth.setData(selectedDataList.get(7));
                                        list.add(eighth);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            intent.putExtra("ProductList",list);
            setResult(1,intent);
            finish();
        }
    }

    /**
     * Zero shows the plain label; any other size is appended, for example 5 gives "确认选择（5种）".
     */
    public void notifyBottomButton(int size){
        if(size == 0)
            saveBtn.setText("确认选择");
        else
            saveBtn.setText("确认选择（" + size + "种）");
    }
}
