/*
 * Product picker for purchase, purchase-order and sale-return bills. The caller's class name and
 * extras pick the pricing mode, sort options and title-bar buttons. SaleAndStorageBusiness
 * requests load product pages and per-product unit and price data, and the replies arrive in
 * handle(). Chosen products build up as maps in the static selectedDataList, through public static
 * methods that work on static fields and need no instance. confirmSelection checks the counts,
 * copies each entry into the caller's static listData and finishes with result 1, and onDestroy
 * clears the selection.
 */
package com.obbedor.wise.seller.activity.goods.buy;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderAdd;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderDetail;
import com.obbedor.wise.seller.activity.goods.sale.MerchandisePackageSelectListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.MerchandiseSaleOrderSelectList;
import com.obbedor.wise.seller.adapter.MerchandisePurchasedSelectListAdapter;
import com.obbedor.wise.seller.adapter.MerchandiseSaleOrderSelectListAdapter;
import com.obbedor.wise.seller.adapter.MerchandiseSaleSelectListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.product.OrderCommodityInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all selection state is static, so it outlives any single instance and is shared with code
 * that calls the static helpers; only one picker session should be active at a time.
 */
public class MerchandisePurchasedSelectListActivity extends BaseListActivity {
    /**
     * Only buyAmt is written here: submitDataPerProduct and the five-argument updatePerProductFor
     * both overwrite it as a scratch line total (count times unit price) before copying it into a
     * map.
     */
    public static String buyCount,buyPrice,buyAmt;
    /**
     * Index into listData of the row being edited, read by onRestart, by the price and unit
     * results in onActivityResult, and as the fallback in findProductPosition; it is written
     * outside this class's methods.
     */
    public static int position;
    public static SaleAndStorageBusiness saleAndStorageBusiness = null;

    /**
     * Fully qualified class name of the launching screen, taken from the "class" extra. It chooses
     * the map layout (purchase or return fields) and the destination list in confirmSelection, and
     * it is dereferenced with equals without a null check.
     */
    public static String className = "";
    /**
     * Keyword passed trimmed to queryProduct; onCreate resets it and the search box updates it.
     */
    public static String SearchKey = "";
    /**
     * Warehouse that scopes matches in multi-warehouse mode: entries tagged with another
     * WarehouseId are skipped by the update, remove and lookup helpers.
     */
    public static String warehouseId = "";
    /**
     * Static so the static helpers can rewrite the "确认选择(n种)" count label.
     */
    public static Button saveBtn = null;
    /**
     * Null until the first product is added; each entry is a map keyed by names such as ProductId,
     * BuyCount or ReturnCount. confirmSelection and onDestroy set it back to null.
     */
    public static List<Map<String, Object>> selectedDataList = null;
    /**
     * Index of the entry most recently appended by submitDataPerProduct; commitSnList writes the
     * serial list into that entry.
     */
    private static int lastSelectedIndex = 0;
    public static String productId = "";
    /**
     * Row view whose amount and price fields onRestart rewrites after serial entry; cleared when
     * the user leaves for the class or add screens.
     */
    public static View editingView = null;
    public static int saleType = 0;//标记属于零售还是批发 0=零售 1=批发 默认为零售
    /**
     * Price-type code copied into an entry's PriceType whenever an update is called with isRemark
     * true; initTitleBarButtons, the price-pick result and the client price reply each reset it.
     */
    public static String selectedPriceId = "1";
    public static View priceEditingView = null;
    /**
     * Set before serial-number entry opens; onRestart reconciles the selection only while it is
     * true, then clears it.
     */
    public static boolean isEditSn = false;
    public String billCodeSave = "";
    public String product_state = "";//商品状态
    public String warehouseName = "";
    public static String branchId ="";
    public String branchName = "";

    CommonBusiness commonBusiness = null;

    private String logTag = "MerchandisePurchasedSelectListActivity";
    /**
     * ProductIds known to have more than one unit; the unit replies add or remove ids depending on
     * the UnitList length.
     */
    public static Map<String, Boolean> productHasMoreUnit = new HashMap<String, Boolean>();
    public EditText et_key;

    private String[] rankStates;
    private String productCodeSort;
    private String productNameSort;
    private String buyPriceSort;
    private LinearLayout searchLayout;
    private SelectRank rankView;
    static TitleBarView titleBarView = null;
    private String menuId = "140101";
    /**
     * Defaults to "desc", so the first query in the normal path sorts by CreateDate descending
     * until the rank bar changes the states.
     */
    private String createDateSort = "desc";
    String classId = "";//商品分类ID
    private String clientRank;
    /**
     * query() does nothing unless needReload is true. No code in this class sets it back to false,
     * so after the first path sets it, every later reLoad queries the server.
     */
    boolean needReload = false,isOpenSaleDetailDiscount;
    private double maxDiscountRate = 100;
    /**
     * Set by the special-price toggle; after the next successful product query handle() runs
     * loadUnitLists once and clears it.
     */
    private boolean needRefreshUnits = false;

    /**
     * Parallel lists for the title-bar popup: label i belongs to listener i, and replaceLabel
     * edits labels in place so that positions stay aligned.
     */
    List<String> popupLabels = new LinkedList<String>();
    List<View.OnClickListener> popupClickListeners = new LinkedList<View.OnClickListener>();
    /**
     * "1" limits queries, unit lookups and the adapter to special-price products; an empty string
     * means all products.
     */
    private String specialOnlyFlag = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the discount flag is already set for getListDataAdapter
        // if the base class builds the adapter during its own onCreate.
        isOpenSaleDetailDiscount = getIntent().getBooleanExtra("IsOpenSaleDetailDiscount",false);
        super.onCreate(savedInstanceState);
        SearchKey = "";
        initView();
        // Offline mode first asks for the product count; the ACT_Bill_QueryProductCount reply in
        // handle() decides whether to load the list. Online mode loads at once.
        if(!BusiUtil.isOnlinePattern()) {
            try {
                saleAndStorageBusiness.queryProductCount();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            needReload = true;
            reLoad();
        }

        // In offline mode the count reply also calls initWarehouseSelect, so the warehouse
        // selector is set up here and again when that reply arrives.
        if(getIntent().getBooleanExtra("IsMultiWarehouse",false)) {
            initWarehouseSelect();
        }
    }

    @Override
    public void onRestart() {
        // Runs on return from serial-number entry. With no serials on a return screen, the row is
        // unchecked and the product is dropped from the selection. With serials on an SN-managed
        // product, the count becomes the number of serials and the list is saved into the entry.
        if (isEditSn) {
            if(snJSONArrayPerMerchandise == null || snJSONArrayPerMerchandise.length() == 0 || listData.size() == 0) { // 如果没有添加序列号
                // Only the two return screens undo the check; other callers keep the entry even
                // when no serial was added.
                if ((className.equals(SaleReturnAddActivity.class.getName()) || className.equals(SaleReturnAddForMultiWarehouseActivity.class.getName()))
                        && listData.size() != 0 && StringUtil.isStringNotEmpty(productId) && editingView != null) {
                    ImageView imageView = (ImageView) editingView.findViewById(R.id.check_icon);
                    LinearLayout more_info = (LinearLayout) editingView.findViewById(R.id.more_info);
                    more_info.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.class_uncheck);

                    removePerProductFor(productId);
                    // Treats a null selection as zero products so the label still updates.
                    int pNum = selectedDataList == null ? 0 : selectedDataList.size();
                    MerchandisePurchasedSelectListActivity.saveBtn.setText("确认选择(" + pNum + "种)");

                    productId = "";
                    adapter.notifyDataSetChanged();
                }
            } else {
                EditText amount = (EditText) editingView.findViewById(R.id.amount);
                EditText price = (EditText) editingView.findViewById(R.id.price);
                // 如果开启了序列号并且商品也开启了序列号则更新商品的数量
                if (StringUtil.StringToInt("" + listData.get(position).get(MerchandisePurchasedSelectListAdapter.PARAM_SN_MANAGE)) != 0) {
                    amount.setText("" + snJSONArrayPerMerchandise.length());
                    // Code 1 stores the count, and the current price text is passed as well
                    // because the line total is recomputed from both.
                    updatePerProductFor(listData.get(position).get(MerchandisePurchasedSelectListAdapter.PARAM_ProductId).toString(), amount.getText().toString(), price.getText().toString(), 1, false);
                    commitSnList();
                }
            }
            isEditSn = false;
        }
        super.onRestart();
    }

    /**
     * Copies each pending serial object into a new array and stores it as SNList on the entry at
     * lastSelectedIndex, so it targets the entry most recently appended by submitDataPerProduct.
     */
    private void commitSnList() {
        JSONArray jsonArray = new JSONArray();
        if (null != snJSONArrayPerMerchandise) {
            try {
                for (int i = 0; i < snJSONArrayPerMerchandise.length(); i++) {
                    jsonArray.put(snJSONArrayPerMerchandise.getJSONObject(i));
                }
                MerchandisePurchasedSelectListActivity.selectedDataList.get(lastSelectedIndex).put("SNList", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Cleared outside the try, so even when a copy fails partway the pending serials are
            // dropped and the next onRestart sees none.
            snJSONArrayPerMerchandise = null;
        }
    }

    private void initView() {
        // Page size for the base list, matching the APPConstants.PageMinSize that query() sends.
        nowPageSize = APPConstants.PageMinSize;
        saleAndStorageBusiness = new SaleAndStorageBusiness(MerchandisePurchasedSelectListActivity.this);
        commonBusiness = new CommonBusiness(this);
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle("选择商品");
        // branchId is static, so without a BranchId extra the value from an earlier session
        // remains.
        if (getIntent().hasExtra("BranchId")){
            branchId = getIntent().getStringExtra("BranchId");
        }
        className = getIntent().getStringExtra("class");
        warehouseId = getIntent().getStringExtra("WarehouseId");
        warehouseName = getIntent().getStringExtra("WarehouseName");
        branchName = getIntent().getStringExtra("BranchName");

        // saleType is also static: with no SaleType extra it keeps its last value, which starts at
        // 0 (retail).
        if(getIntent().hasExtra("SaleType")) {
            saleType = getIntent().getIntExtra("SaleType", 0);
        }

        initTitleBarButtons();
        titleBarView.btnLeft.setOnClickListener(this::onBackClick);

        // A missing product_state extra becomes an empty string, so queryProduct never receives
        // null for it.
        String p_state = getIntent().getStringExtra("product_state");
        product_state = (p_state == null ? "" : p_state);
        et_key = (EditText) findViewById(R.id.search_key);
        String barCode = getIntent().getStringExtra("barCode");
        // For product type 2 the hint lists the additional fields the search matches.
        if(2 == BusiUtil.getProductType()) {
            et_key.setHint("商品名称、编号、条形码、规格、备注");
        }
        // A barCode extra prefills both the box and SearchKey, so the first query is already
        // filtered by it.
        if (StringUtil.isStringNotEmpty(barCode)){
            et_key.setText(barCode);
            SearchKey = barCode;
            findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
        }
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        // Lets the search container draw the focused or pressed state of its child edit box.
        searchLayout.setAddStatesFromChildren(true);
        rankView = (SelectRank) findViewById(R.id.select_rank);
        // Rank states are read by index: 0 create date, 1 code, 2 name, 3 buy price. query() uses
        // the first non-empty one, so changing a state reloads the list with the new order.
        rankView.setrank(() -> {
            rankStates = rankView.getstate();
            createDateSort = rankStates[0];
            productNameSort = rankStates[2];
            productCodeSort = rankStates[1];
            buyPriceSort = rankStates[3];
            needReload = true;
            reLoad();
        });
        // Return screens keep a per-user intelligent-sort choice in shared preferences under
        // "SaleReturnSelectRank" plus the upper-cased user id. Offline they hide rank options 0
        // and 3; for product type 2 only option 3, plus option 2 when offline.
        if(className.equals(SaleReturnAddForMultiWarehouseActivity.class.getName()) || className.equals(SaleReturnAddActivity.class.getName())) {//退货时根据智能排序排序
            if (BusiUtil.getProductType() != 2){
                rankView.setIsIntelligentSort("SaleReturnSelectRank", BusiUtil.getSharedPreferencesValue(this, "SaleReturnSelectRank" + UserLoginInfo.getInstances().getUserId().toUpperCase(), 0));
                if(!BusiUtil.isOnlinePattern()) {
                    rankView.setViewGone(0);
                    rankView.setViewGone(3);
                }
            }else {
                if(!BusiUtil.isOnlinePattern()) {
                    rankView.setViewGone(2);
                }
                rankView.setViewGone(3);
            }

        }else{
            // Non-return callers always hide option 3, and option 2 as well when offline.
            if(!BusiUtil.isOnlinePattern()) {
                rankView.setViewGone(2);

            }
            rankView.setViewGone(3);

        }
        findViewById(R.id.ll_search_rank).setOnClickListener(this::onSearchShowClick);
        findViewById(R.id.iv_rank).setOnClickListener(this::onSearchHideClick);

        // Emptying the box clears SearchKey at once but does not reload; the clear button is shown
        // only while there is text.
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {

                if (StringUtil.isStringEmpty(et_key.getText().toString())){
                    findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
                    SearchKey = "";
                } else {
                    findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //键盘回车搜索
        et_key.setOnEditorActionListener((v, actionId, event) -> {
            // The search, go and unspecified actions all count as submit. The isSearching guard
            // blocks a second query until handle() clears it on reply.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                    || actionId == EditorInfo.IME_ACTION_GO) && !isSearching) {
                needReload = true;
                isSearching = true;
                SearchKey = et_key.getText().toString();
                reLoad();
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return false;
        });



        saveBtn = (Button)findViewById(R.id.btnSave);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setOnClickListener(this::onConfirmClick);

        findViewById(R.id.btn_clear_search).setOnClickListener(this::onClearSearchClick);
        findViewById(R.id.btn_bar).setOnClickListener(this::onScanClick);
    }

    /**
     * Drops package picks and pending serials before finishing; the product selection itself is
     * cleared in onDestroy.
     */
    final void onBackClick(View v) {
        MerchandisePackageSelectListActivity.selectedSavePackgeDataList = null;
        snJSONArrayPerMerchandise = null;
        finish();
    }

    /**
     * Swaps the rank bar for the search bar, then gives the box focus and opens the soft keyboard.
     */
    final void onSearchShowClick(View v) {
        rankView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        et_key.setFocusable(true);
        et_key.setFocusableInTouchMode(true);
        et_key.requestFocus();
        AndroidUtil.showSoftInputFromWindow(MerchandisePurchasedSelectListActivity.this);
    }

    /**
     * Hides the keyboard by the edit box's window token and reloads with the current SearchKey.
     */
    final void onSearchHideClick(View v) {
        rankView.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        needReload = true;
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_key.getWindowToken(), 0);
        reLoad();
    }

    final void onConfirmClick(View v) {
        confirmSelection();
    }

    /**
     * Clears the keyword and reloads; the reload queries only if needReload was set earlier.
     */
    final void onClearSearchClick(View v) {
        et_key.setText("");
        SearchKey = "";
        reLoad();
    }

    /**
     * Request code 0 returns SCAN_RESULT to onActivityResult; a reply with result code 222 is
     * handled there as a barcode regardless of request code.
     */
    final void onScanClick(View v) {
        Intent i = new Intent(WiseActions.Scan_Action);
        i.putExtra("ScanHint","请扫描商品 条形码/商品编号");
        i.putExtra("Searchkey",true);
        startActivityForResult(i, 0);
    }

    /**
     * A popup menu appears only for SaleReturnAddActivity with product type other than 2. Every
     * other case gets the class search button, and non-return callers also get an add button when
     * permitted.
     */
    private void initTitleBarButtons() {
        if(className.equals(SaleReturnAddActivity.class.getName()) && 2 != BusiUtil.getProductType()) {
            // Type 51 puts the special-price toggle first, so it is popup item 0 and the package
            // and category items move down by one.
            if(BusiUtil.getProductType() == 51){
                popupClickListeners.add(this::onViewSpecialClick);
                popupLabels.add("查看特价商品");
            }
            popupClickListeners.add(this::onPackageClick);
            popupLabels.add("选择商品套餐");
            popupClickListeners.add(this::onCategoryFilterClick);
            popupLabels.add("按分类筛选");
            titleBarView.setBtnRightThird(R.drawable.title_more_btn, popupClickListeners, popupLabels, "更多");
        } else {
            // Non-return callers fix the price type at "3". Return callers with product type 2
            // take "1" for retail and "2" for wholesale.
            if(!className.equals(SaleReturnAddActivity.class.getName())) {
                if (BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT)) {
                    titleBarView.setBtnRightFirst(R.drawable.title_add_btn, this::onAddClick, "新增商品");
                }
                selectedPriceId = "3";
            }else{
                if(saleType != 1)
                    selectedPriceId = "1";
                else
                    selectedPriceId = "2";
            }
            titleBarView.setBtnRightSecond(R.drawable.classes, this::onClassClick, "商品搜索");
        }
    }

    /**
     * Toggles special-only mode and swaps the popup label. Turning it on also prunes the current
     * selection with filterBySpecialPrice. The popup is registered again so the new label shows,
     * and unit lists refresh after the reload.
     */
    final void onViewSpecialClick(View v) {
        titleBarView.popupWindow.dismiss();
        if(specialOnlyFlag.equals("1")) {
            specialOnlyFlag = "";
            replaceLabel(popupLabels, "查看所有商品", "查看特价商品");
        } else {
            specialOnlyFlag = "1";
            replaceLabel(popupLabels, "查看特价商品", "查看所有商品");
            // filterBySpecialPrice iterates selectedDataList, so it is skipped while nothing is
            // selected.
            if(selectedDataList != null) {
                filterBySpecialPrice();
            }
        }
        needRefreshUnits = true;
        titleBarView.setBtnRightThird(R.drawable.title_more_btn,popupClickListeners,popupLabels,"更多");
        reLoad();
    }

    /**
     * Request code 1000: on result code 1 onActivityResult appends
     * MerchandisePackageSelectListActivity.selectedSavePackgeDataList to the selection.
     */
    final void onPackageClick(View v) {
        titleBarView.popupWindow.dismiss();
        Intent i = new Intent();
        i.putExtra("Type", "2");
        i.putExtra("WarehouseId", warehouseId);
        i.putExtra("WarehouseName", warehouseName);
        i.putExtra("IsOpenSaleDetailDiscount", isOpenSaleDetailDiscount);
        i.setAction(WiseActions.MerchandisePackageSelectList_Action);
        startActivityForResult(i, 1000);
    }

    /**
     * Same class picker as onClassClick, but it first dismisses the popup; request code 1 returns
     * ClassId and reloads.
     */
    final void onCategoryFilterClick(View v) {
        titleBarView.popupWindow.dismiss();
        Intent i = new Intent();
        i.putExtra("ClassId", classId);
        i.putExtra("ClassType", WiseActions.MerchandiseList_Action);
        i.setAction(WiseActions.ProductClassList_Action);
        startActivityForResult(i, 1);
        editingView = null;
    }

    /**
     * startAddMerchandise does not wait for a result, so a newly added product appears only after
     * a later reload.
     */
    final void onAddClick(View v) {
        startAddMerchandise();
        editingView = null;
    }

    final void onClassClick(View v) {
        Intent i = new Intent();
        i.putExtra("ClassId", classId);
        i.putExtra("ClassType", WiseActions.MerchandiseList_Action);
        i.setAction(WiseActions.ProductClassList_Action);
        startActivityForResult(i, 1);
        editingView = null;
    }

    /**
     * Sends one near-price and unit request per selected product and ignores entries that have a
     * PTId. Each callback stores the returned UnitList array on its map and updates
     * productHasMoreUnit. Replies can arrive in any order, and each one refreshes the adapter.
     */
    private void loadUnitLists() {
        if(selectedDataList == null) return;
        for(Map<String, Object> product : selectedDataList) {
            try {
                if (!StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(product,"PTId"))) {

                    String clientName = getIntent().getStringExtra("ContactName");

                    String pId = BusiUtil.getValueFromMap(product,"ProductId");

                    // The row position comes from findProductPosition and the price mode is "0"
                    // for retail, else "1"; branchId and specialOnlyFlag narrow the lookup.
                    JSONObject jsonObject = SaleAndStorageBusiness.queryProductNearPriceAndUnitByClientJson("5",findProductPosition(pId),pId,clientName,saleType == 0 ? "0" : "1",branchId,specialOnlyFlag);
                    AsyncRequestUtil.getInstance(this).request(json -> {
                        JSONObject dataObject = json.getJSONObject("Data");
                        JSONArray unitLists = dataObject.getJSONArray("UnitList");
                        product.put("UnitList", unitLists);
                        adapter.notifyDataSetChanged();
                        // Exactly one unit removes the id, so a product left with a single unit
                        // loses its multi-unit mark.
                        if (unitLists.length() > 1) {
                            productHasMoreUnit.put(pId, true);
                        } else {
                            productHasMoreUnit.remove(pId);
                        }
                    }, jsonObject, APPUrl.URL_queryProductNearPriceAndUnitByClient);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear search of the current page by exact ProductId. A product that is not on this page
     * falls back to the static position, which may belong to another row.
     */
    private int findProductPosition(String productId) {
        int pos = position;
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).get("ProductId").equals(productId)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Builds a new list that keeps every product except multi-unit special items whose current
     * unit has no SpecialPrice. Example: two units, IsSpecial "1", ProductUnit "U1" found with an
     * empty SpecialPrice, so the product is dropped. Single-unit items, items without UnitList and
     * unmatched units stay.
     */
    private void filterBySpecialPrice() {
        List<Map<String, Object>> list = new ArrayList<>();
        for(Map<String, Object> product : selectedDataList) {
            try {
                // UnitList is stored sometimes as a JSONArray and sometimes as its string form;
                // toString followed by re-parsing accepts both.
                if (product.containsKey("UnitList")) {
                    JSONArray unitLists = new JSONArray(product.get("UnitList").toString());
                    if (unitLists.length() > 1) {
                        if (BusiUtil.getValueFromMap(product, "IsSpecial").equals("1")) {
                            JSONObject unit = findUnitById(unitLists, product.get("ProductUnit").toString());
                            if (unit != null) {
                                if (StringUtil.isStringEmpty(BusiUtil.getValue(unit, "SpecialPrice"))) {
                                    // 当前单位没有特价时不保留该商品
                                    continue;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after a JSONException as well, so a product whose unit data fails to parse
            // is kept.
            list.add(product);
        }
        // Replaces the static reference instead of editing the old list, then updates the count
        // label.
        selectedDataList = list;
        saveBtn.setText(String.format(Locale.CHINA, "确认选择(%d种)", selectedDataList.size()));
    }

    /**
     * Matches UnitId case-insensitively and returns the first hit, or null when no unit matches; a
     * unit without UnitId makes getString throw.
     */
    private JSONObject findUnitById(JSONArray unitLists, String productUnit) throws JSONException {
        JSONObject jsonObject = null;
        for(int i = 0;i < unitLists.length(); i++){
            jsonObject = unitLists.getJSONObject(i);
            if (jsonObject.getString("UnitId").toLowerCase().equals(productUnit.toLowerCase())) {
                return jsonObject;
            }
        }
        return null;
    }

    /**
     * Changes only the first equal label and does nothing if the label is absent.
     */
    private void replaceLabel(List<String> labels, String oldLabel, String newLabel) {
        for(int i = 0; i < labels.size(); i++) {
            if(labels.get(i).equals(oldLabel)) {
                labels.set(i, newLabel);
                break;
            }
        }
    }

    /**
     * Request 1000 with result 1 works without data; every other branch needs a non-null Intent.
     * Result code 222 is checked before any request code.
     */
    @Override
    public void onActivityResult ( int requestCode, int resultCode, Intent data){
        // Package items are appended without any duplicate check, so choosing the same package
        // twice adds its products twice.
        if (requestCode == 1000 && resultCode == 1){
            if ( MerchandisePackageSelectListActivity.selectedSavePackgeDataList != null){
                if(selectedDataList == null){
                    selectedDataList = new ArrayList<Map<String, Object>>();//设置入参
                }
                for (int i=0; i<MerchandisePackageSelectListActivity.selectedSavePackgeDataList.size(); i++){
                    selectedDataList.add(MerchandisePackageSelectListActivity.selectedSavePackgeDataList.get(i));
                }
                int pNum = selectedDataList == null ? 0 : selectedDataList.size();
                MerchandisePurchasedSelectListActivity.saveBtn.setText("确认选择("+pNum+"种)");
            }
        }
        else if(data != null ) {
            // Any returning screen that sends result code 222 has its Barcode extra used as the
            // search keyword.
            if (resultCode == 222) {
                String barcode = data.getStringExtra("Barcode");
                et_key.setText(barcode);
                SearchKey = et_key.getText().toString();
                reLoad();
            }else if (requestCode == 0) {
                if (resultCode == RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    et_key.setText(contents);
                    SearchKey = et_key.getText().toString();
                    reLoad();
                }
            }else if (requestCode == 1) {
                classId = data.getStringExtra("ClassId");
                reLoad();
            }else if(requestCode == 101 && resultCode == 3 && priceEditingView != null){
                selectedPriceId = data.getStringExtra("SelectedId");
                String price = data.getStringExtra("Price");
                EditText amount = (EditText) priceEditingView.findViewById(R.id.amount);
                EditText pri = (EditText) priceEditingView.findViewById(R.id.price);
                pri.setText(price);
                updatePerProductFor(listData.get(position).get(MerchandisePurchasedSelectListAdapter.PARAM_ProductId).toString(),amount.getText().toString(),pri.getText().toString(),0, true);
                priceEditingView = null;
            }else if(requestCode == 12 && resultCode == 12){
                onRestart();
            }else if(111 == requestCode){
                String unitId = data.getStringExtra("UnitId");
                String unitName = data.getStringExtra("UnitName");
                String isDecimal = data.getStringExtra("IsDecimal");
                String buyPrice = data.getStringExtra("BuyPrice");//基准价格

                //选择基准单位后更新单价
                String dialogPrice = buyPrice;
                // dialogPrice is shown in the price box, while the base BuyPrice always goes to
                // the reference field.
                String priceType = "1";
                if(data.hasExtra("NearPrice")) {
                    dialogPrice = data.getStringExtra("NearPrice");
                    priceType = "3";
                }

                String isMainUnit = data.getStringExtra("IsMainUnit");
                // Defaults to "1" so a main-unit pick never depends on an UnitRatio extra.
                String unitRatio = "1";
                if(!"1".equals(isMainUnit)){
                    unitRatio = data.getStringExtra("UnitRatio");
                }

                listData.get(position).put(MerchandisePurchasedSelectListAdapter.PARAM_OldSaleUnitName, unitName);
                listData.get(position).put(MerchandiseSaleSelectListAdapter.PARAM_ProductUnit, unitId);
                listData.get(position).put(MerchandiseSaleSelectListAdapter.PARAM_IsDecimal, isDecimal);
                listData.get(position).put(MerchandiseSaleSelectListAdapter.PARAM_UnitRatio, unitRatio);

                // Updates only the first selected entry whose ProductId matches the row
                // case-insensitively; this entry gets the unit, ratio, decimal flag, price and
                // price type.
                int len = selectedDataList.size();
                for (int i = 0; i < len; i++) {
                    if (selectedDataList.get(i).get("ProductId").toString().toLowerCase().equals(listData.get(position).get(MerchandiseSaleSelectListAdapter.PARAM_ProductId).toString().toLowerCase())){
                        selectedDataList.get(i).put("ProductUnit",unitId);
                        selectedDataList.get(i).put("ProductUnitName",unitName);
                        selectedDataList.get(i).put("UnitRatio",unitRatio);
                        selectedDataList.get(i).put("IsDecimal",isDecimal);
                        selectedDataList.get(i).put("BuyPrice",dialogPrice);
                        selectedDataList.get(i).put("PriceType",priceType);
                        break;
                    }
                }

                // Uses priceEditingView without a null check, unlike the price-pick branch above.
                EditText pri = (EditText) priceEditingView.findViewById(R.id.price);
                TextView refPrice = (TextView) priceEditingView.findViewById(R.id.refer_price);
                pri.setText(StringUtil.parseMoneyEdit(dialogPrice, BaseActivity.MoneyDecimalDigits));
                refPrice.setText(StringUtil.parseMoneyEdit(buyPrice, BaseActivity.MoneyDecimalDigits));

                EditText amount = (EditText) priceEditingView.findViewById(R.id.amount);
                updatePerProductFor(listData.get(position).get(MerchandiseSaleSelectListAdapter.PARAM_ProductId).toString(),amount.getText().toString(),dialogPrice,0, false);
                adapter.notifyDataSetChanged();

            }
        }
    }


    @Override
    public void query(){

        // Every reload path goes through this gate; without needReload no request is sent and
        // super.query() is skipped too.
        if(needReload) {
            try {
                String contactId = UserLoginInfo.getInstances().getContactId();
                String sobId = UserLoginInfo.getInstances().getSobId();
                String sortSortField = "";
                String Sort = "";
                String clientName = "";
                if(getIntent().hasExtra("ClientName")){
                    clientName = getIntent().getStringExtra("ClientName");
                }
                // "1" asks the server for its own ordering and is used only by return callers when
                // the create-date state is set.
                String selectRank = "0";

                //只有退货需要智能排序
                if((SaleReturnAddActivity.class.getName().equals(className) || SaleReturnAddForMultiWarehouseActivity.class.getName().equals(className))
                        && BusiUtil.getProductType() != 2) {
                    // Return callers outside product type 2 use their own mapping from rank states
                    // to sort fields, and a create-date state there selects selectRank "1" instead
                    // of a field.
                    if (StringUtil.isStringNotEmpty(createDateSort)) {
                        selectRank = "1";
                    } else if (StringUtil.isStringNotEmpty(productCodeSort)) {
                        sortSortField = "CreateDate";
                        Sort = productCodeSort;
                    } else if (StringUtil.isStringNotEmpty(productNameSort)) {
                        sortSortField = "ProductCode";
                        Sort = productNameSort;
                    } else if (StringUtil.isStringNotEmpty(buyPriceSort)) {
                        sortSortField = "ProductName";
                        Sort = buyPriceSort;
                    }
                }else{
                    // The first non-empty state decides the order. Example: createDateSort "desc"
                    // gives CreateDate desc and ignores the other states.
                    if (StringUtil.isStringNotEmpty(createDateSort)) {
                        sortSortField = "CreateDate";
                        Sort = createDateSort;
                    } else if (StringUtil.isStringNotEmpty(productCodeSort)) {
                        sortSortField = "ProductCode";
                        Sort = productCodeSort;
                    } else if (StringUtil.isStringNotEmpty(productNameSort)) {
                        sortSortField = "ProductName";
                        Sort = productNameSort;
                    } else if (StringUtil.isStringNotEmpty(buyPriceSort)) {
                        sortSortField = "BuyPrice";
                        Sort = buyPriceSort;
                    }
                }

                // Asks for page curPageIndex in the chosen warehouse with the special-only flag;
                // the rows come back through handle() as SaleAndStorageBusiness.ACT_QueryProduct.
                saleAndStorageBusiness.queryProduct(
                        false, SearchKey.trim(), classId, product_state,
                        contactId, sobId,
                        curPageIndex, APPConstants.PageMinSize, warehouseId,
                        sortSortField, Sort, clientName, selectRank, specialOnlyFlag);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Called only after the request has been sent.
            super.query();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.merchandise_list;
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter(){

        // An empty ClientRank defaults to "0", and the client price reply later compares it with
        // "1" to "3".
        String clientName = getIntent().getStringExtra("ContactName");
        clientRank = getIntent().getStringExtra("ClientRank");
        if(StringUtil.isStringEmpty(clientRank)) {
            clientRank = "0";
        }
        return new MerchandisePurchasedSelectListAdapter(this,listData,isOpenSn,clientName,clientRank, maxDiscountRate, isOpenSaleDetailDiscount);
    }

    @Override
    public void initListItemKey()
    {
        // Field names kept for each product row; later code reads rows by both the adapter
        // constants and the literal names such as PFPrice1 to PFPrice3 and UnitRatio.
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_ProductId);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_ProductCode);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_ProductName);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_ProductUnit);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_ProductUnitName);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_CurStoreCount);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_ProductCostPrice);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_ProductSalePrice);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_StoreWarnning);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_ProductForm);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_ClassName);

        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_StrPropertyValue);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_AvgCostPriceStr);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_InitStockAmt);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_InitStockCount);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_LowerStock);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_HighStock);

        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_PropertyList);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_BarCode);

        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_ProductRemark);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_ProductImg);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_SNManage);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_IsDecimal);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_PFPrice);
        listItemKey.add(MerchandisePurchasedSelectListAdapter.PARAM_IsSpecial);

        listItemKey.add("PFPrice1");
        listItemKey.add("PFPrice2");
        listItemKey.add("PFPrice3");
        listItemKey.add("ProductMainName");
        listItemKey.add("IsSpecial");
        listItemKey.add("UnitRatio");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clears the pending serial list on hardware back, as onBackClick does for the title-bar
        // back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            snJSONArrayPerMerchandise = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setNoData(boolean isNoData) {
        // An empty special-only result shows the tips view and the package image; otherwise the
        // default empty image appears and the tips are hidden.
        if (isNoData) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
            if (specialOnlyFlag.equals("1")) {
                findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
                llNoDataRoot.setImageResource(R.drawable.no_package_data_img);
            } else {
                findViewById(R.id.no_data_tips).setVisibility(View.GONE);
                llNoDataRoot.setImageResource(R.drawable.no_data_img_left);
            }
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
            findViewById(R.id.no_data_tips).setVisibility(View.GONE);
            llNoDataRoot.setImageResource(R.drawable.no_data_img_left);
        }
        // The oversize hint is hidden on every state change, so it stays visible only until the
        // first list result.
        if (findViewById(R.id.large_tip) != null) {
            findViewById(R.id.large_tip).setVisibility(View.GONE);
        }
    }

    /**
     * Product type 51 uses OrderCommodityInfoActivity's add entry point; every other type starts
     * the generic add action.
     */
    void startAddMerchandise() {
        Intent intent = new Intent();
        if (BusiUtil.getProductType() == 51) {
            OrderCommodityInfoActivity.startActivityForAdd(this);
        } else {
            intent.setAction(WiseActions.AddMerchandise_Action);
            startActivity(intent);
        }
    }

    /**
     * Nothing happens to the selection while it is empty; only a toast appears. On a failed check
     * the alert shows the first failing product's message and the picker stays open.
     */
    void confirmSelection() {
        if (selectedDataList != null && selectedDataList.size() > 0) {
            String checkResult = checkAllSnAndProdCount();
            if (!checkResult.equals("true")) {
                alert(checkResult);
            } else {
                // Each entry goes through the caller's addProductInforToListData. Callers not
                // named here, such as the detail screens, still get result 1 and a cleared
                // selection but nothing copied.
                if (PurchasedAddActivity.class.getName().equals(className)) {
                    if (PurchasedAddActivity.listData == null) {
                        PurchasedAddActivity.listData = new ArrayList<>();
                    }
                    for (int i = 0; i < selectedDataList.size(); i++) {
                        PurchasedAddActivity.addProductInforToListData(selectedDataList.get(i));
                    }
                } else if (PurchasedOrderAdd.class.getName().equals(className)) {
                    if (PurchasedOrderAdd.listData == null) {
                        PurchasedOrderAdd.listData = new ArrayList<>();
                    }
                    for (int i = 0; i < selectedDataList.size(); i++) {
                        PurchasedOrderAdd.addProductInforToListData(selectedDataList.get(i));
                    }
                } else if (SaleReturnAddActivity.class.getName().equals(className)) {
                    // A return screen with IsMultiWarehouse sends the entries to the
                    // multi-warehouse return list instead.
                    if (getIntent().getBooleanExtra("IsMultiWarehouse", false)) {
                        if (SaleReturnAddForMultiWarehouseActivity.listData == null) {
                            SaleReturnAddForMultiWarehouseActivity.listData = new ArrayList<>();
                        }
                        for (int i = 0; i < selectedDataList.size(); i++) {
                            SaleReturnAddForMultiWarehouseActivity.addProductInforToListData(selectedDataList.get(i));
                        }
                    } else {
                        if (SaleReturnAddActivity.listData == null) {
                            SaleReturnAddActivity.listData = new ArrayList<>();
                        }
                        for (int i = 0; i < selectedDataList.size(); i++) {
                            SaleReturnAddActivity.addProductInforToListData(selectedDataList.get(i));
                        }
                    }
                }
                // Cleared before finishing so onDestroy and the next session start empty.
                selectedDataList = null;
                setResult(1);
                finish();
            }
        } else {
            AndroidUtil.showToastMessage(this, "请选择商品", 1);
        }
    }

    /**
     * Returns "true" or the message for the first entry whose count is zero or less. Example: a
     * ReturnCount of "0" with SNManage "1" asks for serial numbers; with another SNManage value it
     * says the quantity must exceed 0.
     */
    public String checkAllSnAndProdCount() {
        if (selectedDataList != null && selectedDataList.size() != 0) {
            for (int i = 0; i < selectedDataList.size(); i++) {
                String productName = selectedDataList.get(i).get("ProductName").toString();
                String snManage = selectedDataList.get(i).get("SNManage").toString();
                // Only SaleReturnAddActivity entries are checked by ReturnCount; any other caller
                // is checked by BuyCount.
                String count = SaleReturnAddActivity.class.getName().equals(className)
                        ? selectedDataList.get(i).get("ReturnCount").toString()
                        : selectedDataList.get(i).get("BuyCount").toString();
                if (StringUtil.strToDouble(count) <= 0) {
                    return "1".equals(snManage) ? "请添加 " + productName + " 商品序列号"
                            : productName + " 商品数量必须大于0";
                }
            }
        }
        return "true";
    }

    /**
     * Stores the integer Data value in the base list's state field.
     */
    public void getSOBState(BusinessData busiData)throws JSONException{
        state = busiData.getData().getInt(BusinessData.PARAM_DATA);
    }

    /**
     * Dispatches replies by action name. Successful replies update rows, selection entries and
     * unit data. Failures clear isSearching and either offer a retry for a timed-out product
     * query, stay silent for unit lists or show the server message.
     */
    @Override
    public void handle(Object msg, MessageType type) {
        try {
            if (msg instanceof BusinessData) {
                BusinessData busiData = (BusinessData) msg;
                if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    // After rows are added, multi-warehouse mode tags each row with the current
                    // warehouse so the selection helpers can tell warehouses apart.
                    if ("SaleAndStorageBusiness.ACT_QueryProduct".equals(busiData.getActionName())) {
                        addData(busiData , "");
                        isSearching = false;
                        if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
                            for(int i=0; i<listData.size(); i++) {
                                listData.get(i).put("WarehouseName", warehouseName);
                                listData.get(i).put("WarehouseId", warehouseId);
                            }
                        }
                        ((MerchandisePurchasedSelectListAdapter)adapter).setOnlySpecial(specialOnlyFlag);
                        // Reloads unit lists only once after a special-only toggle, since the flag
                        // is cleared right after.
                        if(needRefreshUnits) {
                            loadUnitLists();
                            needRefreshUnits = false;
                        }
                    } else if ("ACT_RemoveMerchandise".equals(busiData.getActionName())) {
                        sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
                        reLoad();
                    } else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(busiData.getActionName())) {
                        getSOBState(busiData);
                    // 商品数太大时需要提示
                    } else if("ACT_Bill_QueryProductCount".equals(busiData.getActionName())) {
                        // Above the limit, the list is not loaded. The search box is shown and the
                        // soft keyboard is requested after 600 ms on the UI thread.
                        int productCount = busiData.getData().getInt("Data");
                        // Above APPConstants.maxProductCount the list is not loaded; a search is
                        // needed first.
                        if(productCount > APPConstants.maxProductCount) {
                            findViewById(R.id.large_tip).setVisibility(View.VISIBLE);
                            et_key.requestFocus();
                            et_key.postDelayed(() -> {
                                    InputMethodManager inputManager = (InputMethodManager) et_key.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.showSoftInput(et_key, 0);
                            }, 600);
                            searchLayout.setVisibility(View.VISIBLE);
                            rankView.setVisibility(View.GONE);
                        } else {
                            this.needReload = true;
                            reLoad();
                        }

                        // Both count branches call initWarehouseSelect, which queries straight
                        // away when a default warehouse exists and needReload is already set.
                        if (getIntent().getBooleanExtra("IsMultiWarehouse",false)) {
                            initWarehouseSelect();
                        }
                    }
                    else if("ACT_queryUnitListByProductId".equals(busiData.getActionName())){
                        // Assumes the reply belongs to the most recently selected product; the
                        // UnitList is stored only when its ProductId matches the first unit's
                        // ProductId.
                        int position = selectedDataList.size()-1;

                        JSONArray dataArray  = busiData.getData().getJSONArray("Data");
                        JSONObject json = dataArray.getJSONObject(0);
                        String pId = json.getString("ProductId");
                        if(selectedDataList.get(position).get("ProductId").toString().equals(pId)) {
                            selectedDataList.get(position).put("UnitList",dataArray.toString());
                        }

                        // The id is marked multi-unit without checking the array length.
                        productHasMoreUnit.put(pId, true);
                        adapter.notifyDataSetChanged();

                    }
                    else if("ACT_queryProductNearPriceAndUnitBySupplier".equals(busiData.getActionName())){
                        // Supplier reply, which fills the remembered unit and a price for the row
                        // at the returned Position. It also updates the last selected entry when
                        // its ProductId matches pId.
                        JSONObject dataObject = busiData.getData().getJSONObject("Data");
                        int p = dataObject.getInt("Position");
                        String pId = dataObject.getString("ProductId");

                        View fv = adapter.getView(p,null,null);
                        String dialogPrice = "",priceType = "1";
                        JSONArray dataArray = dataObject.getJSONArray("UnitList");
                        String newProductUnit = "";
                        EditText proudctPrice = (EditText) fv.findViewById(R.id.price);
                        // Only the last selected entry can receive PriceType or units from this
                        // reply.
                        int position = selectedDataList.size()-1;
                        // A remembered Unit picks the price: the recent Price with view permission
                        // on menu 100201 (type "3"), else BuyPrice with purchase-price permission
                        // (type "1"), else "0.00".
                        if (dataObject.has("Unit")) {   // 如果返回了Unit，那么说明上次使用了该商品，则填充上次的单位
                            newProductUnit = dataObject.getString("Unit");

                            if (dataObject.has("Price") && BusiUtil.getPermByMenuId("100201", BusiUtil.PERM_VIEW)) {
                                //参看商品最近售价 赋值
                                dialogPrice = dataObject.getString("Price");
                                if(selectedDataList.get(position).get("ProductId").toString().equals(pId)) {
                                    selectedDataList.get(position).put("PriceType", "3");
                                }
                                priceType = "3";

                            } else if(dataObject.has("BuyPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {//查看进货价权限时用进货价
                                dialogPrice = dataObject.getString("BuyPrice");
                                if(selectedDataList.get(position).get("ProductId").toString().equals(pId)) {
                                    selectedDataList.get(position).put("PriceType", "1");
                                }
                                priceType = "1";
                            } else {
                                dialogPrice = "0.00";
                            }
                            proudctPrice.setText(StringUtil.parseMoneyEdit(dialogPrice, BaseActivity.MoneyDecimalDigits));
                        }else{//没有返回单位时说明本品上次没有被使用
                            if(selectedDataList.get(position).get("ProductId").toString().equals(pId)) {
                                selectedDataList.get(position).put("UnitList",dataArray.toString());
                            }
                        }
                        // With several units and a remembered one, the matching unit's name and
                        // ratio go to row p and, when ProductIds match, to the entry with the
                        // chosen price and type.
                        if(dataArray.length() > 1){
                            if(StringUtil.isStringNotEmpty(newProductUnit)) {

                                int len = dataArray.length();
                                for (int i = 0; i < len; i++) {
                                    if (newProductUnit.toLowerCase().equals(dataArray.getJSONObject(i).getString("UnitId").toLowerCase())) {
                                        listData.get(p).put(MerchandiseSaleSelectListAdapter.PARAM_ProductUnit, newProductUnit);
                                        listData.get(p).put(MerchandiseSaleSelectListAdapter.PARAM_OldSaleUnitName, dataArray.getJSONObject(i).getString("UnitName"));
                                        listData.get(p).put(MerchandiseSaleSelectListAdapter.PARAM_UnitRatio, dataArray.getJSONObject(i).getString("UnitRatio"));
                                        Map<String, Object> tempMap = selectedDataList.get(position);
                                        if (tempMap.get("ProductId").toString().equals(pId)) {
                                            tempMap.put("UnitList", dataArray.toString());
                                            tempMap.put("ProductUnit", newProductUnit);
                                            tempMap.put("ProductUnitName", dataArray.getJSONObject(i).getString("UnitName"));
                                            tempMap.put("UnitRatio", dataArray.getJSONObject(i).getString("UnitRatio"));
                                            tempMap.put("PriceType", priceType);
                                            tempMap.put("BuyPrice", dialogPrice);
                                        }
                                        break;
                                    }
                                }
                            }
                            // Any product with more than one unit is marked, whether or not a
                            // remembered unit matched.
                            productHasMoreUnit.put(pId, true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    else if("ACT_queryProductNearPriceAndUnitByClient".equals(busiData.getActionName())) {
                        // Client reply, which works like the supplier reply but picks a sale price
                        // and price type and writes it through the seven-argument
                        // updatePerProductFor.
                        JSONObject dataObject = busiData.getData().getJSONObject("Data");
                        int p = dataObject.getInt("Position");
                        String pId = dataObject.getString("ProductId");
                        View fv = adapter.getView(p,null,null);
                        String dialogPrice = "";
                        JSONArray dataArray = dataObject.getJSONArray("UnitList");
                        String newProductUnit = "";
                        // As with the supplier reply, the last selected entry is taken as the
                        // product being added.
                        int position = selectedDataList.size()-1;
                        // Baseline price type: "1" retail, "2" wholesale; the rank, special and
                        // recent-price rules below can each replace it.
                        if(saleType == 0)
                            selectedPriceId = "1";
                        else
                            selectedPriceId = "2";

                        // A client rank of 1 to 3, with rank pricing switched on and permitted,
                        // sets type "99".
                        if((clientRank.equals("1") || clientRank.equals("2") || clientRank.equals("3")) && UserLoginInfo.getInstances().isOpenClientRankPrice() &&
                                BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
                            selectedPriceId = "99";
                        }
                        // 如果返回了Unit，那么说明上次使用了该商品，则填充上次的单位
                        if (dataObject.has("Unit")) {
                            newProductUnit = dataObject.getString("Unit");

                            // 设置特价信息
                            if(BusiUtil.getValue(dataObject, "IsSpecial").equals("1")) {
                                // A special item takes type "7" and its SpecialPrice, which is
                                // also stored on the last selected entry.
                                selectedPriceId = "7";
                                dialogPrice = BusiUtil.getValue(dataObject, "SpecialPrice");
                                selectedDataList.get(position).put("SpecialPrice", dialogPrice);
                            } else {
                                dialogPrice = "";
                            }

                           // A recent Price with any of the three price permissions replaces both
                           // the special price and its type with "3".
                           if (dataObject.has("Price") &&
                                    (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) ||
                                            BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) ||
                                            BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice))) {//参看最近售价权限

                                //参看商品最近售价 赋值
                                dialogPrice = dataObject.getString("Price");
                               selectedPriceId = "3";
                            }

                            // Prices are written only when the adapter returned a row view for
                            // position p.
                            if (fv != null) {
                                // A non-empty dialogPrice is used as the price. Otherwise the list
                                // price for the sale type is used, or an empty string without that
                                // permission.
                                if(StringUtil.isStringNotEmpty(dialogPrice)) {
                                    // 只读取价格字段，缺失时会抛出 JSONException
                                    if (MerchandiseSaleOrderSelectList.isSaleType) {
                                        if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
                                            dataObject.getString("SalePrice");
                                    } else {
                                        if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))
                                            dataObject.getString("PFPrice");
                                    }

                                    // The seven-argument overload takes price before amount;
                                    // amount is null, so the stored ReturnCount is used for the
                                    // total, and the unit's reference price is recorded.
                                    updatePerProductFor(pId, StringUtil.parseMoneyEdit(dialogPrice, BaseActivity.MoneyDecimalDigits), null, 0, true,getPriceByUnit(dataArray, newProductUnit),"");

                                }else{
                                    if(saleType == 0) {
                                        if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                                            dialogPrice = dataObject.getString("SalePrice");
                                        } else {
                                            dialogPrice = "";
                                        }
                                    }
                                    else {
                                        if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                                            dialogPrice = dataObject.getString("PFPrice");
                                        } else {
                                            dialogPrice = "";
                                        }
                                    }
                                    updatePerProductFor(pId,StringUtil.parseMoneyEdit(dialogPrice, BaseActivity.MoneyDecimalDigits),null,0,true,getPriceByUnit(dataArray, newProductUnit),"");

                                }
                            }

                        } else {//没有返回单位时说明本品上次没有被使用
                            // Without a remembered unit, only the unit list is stored on the
                            // matching last entry.
                            if(selectedDataList.get(position).get("ProductId").toString().equals(pId)) {

                                selectedDataList.get(position).put("UnitList",dataArray.toString());
                            }
                        }
                        // For a remembered unit in a multi-unit list, row p gets the unit name,
                        // lower price and ratio. The matching entry gets the unit, name, reference
                        // price and a SalePrice chosen by client rank.
                        if(dataArray.length() > 1) {
                            if(StringUtil.isStringNotEmpty(newProductUnit)) {
                                // Matched case-insensitively here, while the no-unit branch above
                                // compares ProductIds exactly.
                                Map<String,Object> tempMap = selectedDataList.get(position);
                                if(tempMap.get("ProductId").toString().toLowerCase().equals(pId.toLowerCase())){

                                    tempMap.put("UnitList",dataArray.toString());
                                }
                                // Example: clientRank "2" takes that unit's PFPrice2, and any
                                // non-empty dialogPrice from the permission checks above overrides
                                // it.
                                int len = dataArray.length();
                                for(int i = 0; i < len; i++) {
                                    if (newProductUnit.toLowerCase().equals(dataArray.getJSONObject(i).getString("UnitId").toLowerCase())) {
                                        listData.get(p).put("ProductUnit", newProductUnit);
                                        listData.get(p).put(MerchandiseSaleOrderSelectListAdapter.PARAM_OldSaleUnitName, dataArray.getJSONObject(i).getString("UnitName"));
                                        listData.get(p).put("LowSalePrice", dataArray.getJSONObject(i).getString("LowerPrice"));
                                        listData.get(p).put("UnitRatio", dataArray.getJSONObject(i).getString("UnitRatio"));

                                       if(tempMap.get("ProductId").toString().toLowerCase().equals(pId.toLowerCase())){

                                            selectedDataList.get(position).put("ProductUnit", newProductUnit);

                                           //根据  产品等级 带出对应等级价格
                                            String rankPrice = clientRank.equals("1") ? dataArray.getJSONObject(i).getString("PFPrice1") :
                                                   clientRank.equals("2") ? dataArray.getJSONObject(i).getString("PFPrice2") :
                                                            clientRank.equals("3") ? dataArray.getJSONObject(i).getString("PFPrice3") : dataArray.getJSONObject(i).getString("PFPrice");

                                            // A non-empty dialogPrice means a permitted price came
                                            // back and wins over the rank price.
                                            if (StringUtil.isStringNotEmpty(dialogPrice))//用于判断有无权限 有权限接口返回不为空
                                                rankPrice = dialogPrice;

                                            // The row's list price is refreshed for the sale type,
                                            // so later submits read the price of the new unit.
                                            if(saleType == 0) {
                                                listData.get(p).put("ProductSalePrice", dataArray.getJSONObject(i).getString("SalePrice"));

                                            }
                                           else {
                                                listData.get(p).put("PFPrice", dataArray.getJSONObject(i).getString("PFPrice"));
                                            }
                                           selectedDataList.get(position).put("ProductUnitName", dataArray.getJSONObject(i).getString("UnitName"));
                                           // RefPrice stores the unit's SalePrice for retail or
                                           // PFPrice for wholesale.
                                           selectedDataList.get(position).put("RefPrice", saleType == 0 ? dataArray.getJSONObject(i).getString("SalePrice") : dataArray.getJSONObject(i).getString("PFPrice"));
                                           tempMap.put("SalePrice", rankPrice);
                                       }
                                        break;
                                    }
                                }
                            }
                            productHasMoreUnit.put(pId, true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    // Cleared on every failure so the search box can submit again.
                    isSearching = false;
                    // Only a timed-out product query offers a retry; the retry re-shows the list
                    // and refreshes.
                    if ("SaleAndStorageBusiness.ACT_QueryProduct".equals(busiData.getActionName())
                            && BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))) {
                        // The retry path restores the list visibility before refreshing; the
                        // cancel handler does nothing.
                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", this::onRetryConfirm, MerchandisePurchasedSelectListActivity::onDialogDismiss);
                    } else if("ACT_queryUnitListByProductId".equals(busiData.getActionName())) { //多单位无处理
                    } else {
                        // Every other failed action shows the server's RP_Message in a dialog.
                        sendMessageToActivity(busiData.getData().getString(
                                BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes any empty-state view before onRefresh reloads the list.
     */
    final void onRetryConfirm(DialogInterface dialog, int which) {
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    /**
     * Empty handler for the dialog's cancel button, which only closes the dialog.
     */
    final static void onDialogDismiss(DialogInterface dialog, int which) {

    }

    /**
     * Turns the WarehouseList extra into Name, ID and isDestine maps. Select mode is set up only
     * if the first warehouse has a DefaultWarehouse. The title bar's current warehouse is adopted
     * and queried at once, and the callback does the same on each later change.
     */
    private void initWarehouseSelect() {
        try {
            // An empty array makes getJSONObject(0) below throw, and the catch leaves the title
            // bar as it was.
            JSONArray warehouseArray = new JSONArray(getIntent().getStringExtra("WarehouseList"));
            List warehouseList = new ArrayList<>();
            for (int i = 0; i < warehouseArray.length(); i++) {
                JSONObject warehouse = warehouseArray.getJSONObject(i);
                Map<String, Object> map = new HashMap<>();
                map.put("Name", warehouse.getString("WarehouseName"));
                map.put("ID", warehouse.getString("WarehouseId"));
                map.put("isDestine", false);
                warehouseList.add(map);
            }
            // Without DefaultWarehouse on the first element, no selector appears and warehouseId
            // stays as the launching extra set it.
            if (warehouseArray.getJSONObject(0).has("DefaultWarehouse")) {
                titleBarView.setWarehouseSelectMode(warehouseList,
                        warehouseArray.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseName"),
                        warehouseArray.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseId"), () -> {
                            // An empty selection is ignored, so warehouseId keeps its last
                            // non-empty value.
                            if (StringUtil.isStringNotEmpty(titleBarView.getWarehouseId())) {
                                warehouseId = titleBarView.getWarehouseId();
                                warehouseName = titleBarView.getWarehouseName();
                                query();
                            }
                        }, "返回");
                // The query is sent only if needReload is already true, because query() checks it.
                warehouseId = titleBarView.getWarehouseId();
                warehouseName = titleBarView.getWarehouseName();
                query();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 按单位取参考价：零售取SalePrice，批发取PFPrice
    private String getPriceByUnit(JSONArray unitArray, String unitId) {
        // UnitId is matched case-insensitively, and an empty string is returned when no unit
        // matches, which then becomes the entry's RefPrice.
        for (int i = 0; i < unitArray.length(); i++) {
            try {
                JSONObject unit = unitArray.getJSONObject(i);
                if (BusiUtil.getValue(unit, "UnitId").toLowerCase().equals(unitId.toLowerCase())) {
                    return saleType == 0 ? BusiUtil.getValue(unit, "SalePrice") : BusiUtil.getValue(unit, "PFPrice");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    /**
     * Builds a selection entry from a product row, with the count and unit price as strings. It
     * appends a purchase-style map for the four purchase screens or a return-style map for
     * SaleReturnAddActivity, and other callers get nothing appended.
     */
    public static void submitDataPerProduct(int p, String count, String amount, Map<String, Object> data){

        String SNManage = data.get(MerchandisePurchasedSelectListAdapter.PARAM_SN_MANAGE).toString();
        String ProductCode = data.get(MerchandisePurchasedSelectListAdapter.PARAM_ProductCode).toString();
        String ProductUnit = data.get(MerchandisePurchasedSelectListAdapter.PARAM_ProductUnit).toString();
        String ProductName = data.get(MerchandisePurchasedSelectListAdapter.PARAM_ProductName).toString();
        String ProductId = data.get(MerchandisePurchasedSelectListAdapter.PARAM_ProductId).toString();
        String ProductUnitName = data.get(MerchandisePurchasedSelectListAdapter.PARAM_ProductUnitName).toString();
        String IsDecimal = data.get(MerchandisePurchasedSelectListAdapter.PARAM_IsDecimal).toString();
        String CurStoreCount = data.get(MerchandisePurchasedSelectListAdapter.PARAM_CurStoreCount).toString();
        String warehouseId = BusiUtil.getValueFromMap(data,"WarehouseId");
        String warehouseName = BusiUtil.getValueFromMap(data,"WarehouseName");
        String productForm = BusiUtil.getValueFromMap(data,MerchandisePurchasedSelectListAdapter.PARAM_ProductForm).toString();
        String propertyList = BusiUtil.getValueFromMap(data,"PropertyList").toString();
        String taxRate = "0",taxMoney = "0",afterTaxMoney ="";
        String price = "";
        String priceType = BusiUtil.getValueFromMap(data,"PriceType");
        String discountRate = BusiUtil.getValueFromMap(data,"DiscountRate");
        String isSpecial = BusiUtil.getValueFromMap(data,"IsSpecial");

        // Unparsable text goes through strToDouble, so the line total is computed even for bad
        // input.
        double BC = StringUtil.strToDouble(count);//商品数量
        double BP = StringUtil.strToDouble(amount);//商品单价
         // Example: count "2" at price "10.5" gives 21.0, which is then formatted to
         // MoneyDecimalDigits. With tax on at rate 13, tax is 2.73 and the after-tax amount is
         // 23.73.
         buyAmt = BC*BP+"";//成本总额
        buyAmt = StringUtil.parseMoneyEdit(buyAmt, BaseActivity.MoneyDecimalDigits);
        // Return callers use the sale tax settings and send a reference price; other callers use
        // the purchase tax settings.
        if(SaleReturnAddActivity.class.getName().equals(className)){
            if(isOpenSaleTaxRate == 1){
                taxRate = defaultSaleTaxRate;
                taxMoney = StringUtil.strToDouble(buyAmt)* StringUtil.strToDouble(taxRate)/100+"";
                taxMoney = StringUtil.parseMoneyEdit(taxMoney, BaseActivity.MoneyDecimalDigits);

                afterTaxMoney = BC*BP+(BC*BP*StringUtil.strToDouble(taxRate)/100)+"";
                afterTaxMoney = StringUtil.parseMoneyEdit(afterTaxMoney, BaseActivity.MoneyDecimalDigits);
            }
            else{
                afterTaxMoney = buyAmt;
            }

            // The return reference price is the retail price unless saleType is 1, which uses the
            // wholesale price.
            if (saleType != 1) {//上传零售价
                price = BusiUtil.getValueFromMap(data,MerchandiseSaleSelectListAdapter.PARAM_ProductSalePrice);
            }else {//上传批发价
                price = BusiUtil.getValueFromMap(data,MerchandiseSaleSelectListAdapter.PARAM_PFPrice);
            }
        }else{
            // With purchase tax off the entry gets tax "0" and after-tax equal to the plain total.
            if(isOpenPurchaseTaxRate == 1){
                taxRate = defaultPurchaseTaxRate;
                taxMoney = StringUtil.strToDouble(buyAmt)* StringUtil.strToDouble(taxRate)/100+"";
                taxMoney = StringUtil.parseMoneyEdit(taxMoney, BaseActivity.MoneyDecimalDigits);

                afterTaxMoney = BC*BP+(BC*BP*StringUtil.strToDouble(taxRate)/100)+"";
                afterTaxMoney = StringUtil.parseMoneyEdit(afterTaxMoney, BaseActivity.MoneyDecimalDigits);

            }
            else{
                taxMoney = "0";
                afterTaxMoney = buyAmt;
            }
        }

        // Creates the list on first use, so the static helpers can add before any other list code
        // runs.
        if (null == selectedDataList) {
            selectedDataList = new ArrayList<Map<String, Object>>();
        }

        // The purchase map has BuyCount, BuyPrice and BuyAmt; the return map has ReturnCount,
        // ReturnPrice and ReturnAmt, and later code reads whichever fits className.
        if (PurchasedAddActivity.class.getName().equals(className)
                || PurchasedDetailActivity.class.getName().equals(className)
                || PurchasedOrderAdd.class.getName().equals(className)
                || PurchasedOrderDetail.class.getName().equals(className)) {
            Map<String, Object> temp = setPurchasedMap(CurStoreCount, SNManage,
                    taxRate, taxMoney, afterTaxMoney, ProductCode, ProductUnit,
                    ProductName, ProductId, buyAmt, amount, count, ProductUnitName, IsDecimal, productForm,propertyList);
            selectedDataList.add(temp);
        }else if(SaleReturnAddActivity.class.getName().equals(className)){
            Map<String, Object> temp = fullfillSaleReturnMap(price, SNManage,
                    taxRate, taxMoney, afterTaxMoney, ProductCode, ProductUnit,
                    ProductName, ProductId, buyAmt, amount, count, ProductUnitName, IsDecimal, CurStoreCount,warehouseId,warehouseName,productForm,propertyList,priceType,discountRate,isSpecial);
            selectedDataList.add(temp);
        }
        // Recomputed even when nothing was appended, so for other callers it points at the
        // existing last entry, or at -1 for an empty list.
        lastSelectedIndex = selectedDataList.size() - 1;
    }

    /**
     * Purchase entry: the parameter BP is the unit price, BC the count and Amt the line total.
     */
    public static Map<String, Object> setPurchasedMap(String CurStoreCount, String SNManage, String taxRate, String taxMoney,
                                            String afterTaxMoney, String ProductCode, String ProductUnit, String ProductName, String ProductId, String Amt,
                                            String BP, String BC, String ProductUnitName, String IsDecimal, String productForm,String PropertyList) {
        Map<String, Object> temp = new HashMap<String, Object>();
        temp.put("SNManage", SNManage);
        temp.put("TaxRate",taxRate);
        temp.put("TaxAmt",taxMoney);
        temp.put("AfterTaxAmt",afterTaxMoney);
        temp.put("ProductCode", ProductCode);
        temp.put("ProductUnitName", ProductUnitName);
        temp.put("ProductUnit", ProductUnit);
        temp.put("ProductName", ProductName);
        temp.put("ProductId", ProductId);
        temp.put("BuyAmt", Amt);
        temp.put("BuyPrice", BP);//采购单价
        // Ratio and price type are fixed at "1" here; the unit-pick result can change them later.
        temp.put("UnitRatio", "1");
        temp.put("BuyCount", BC);//采购数量
        temp.put("IsDecimal", IsDecimal);
        temp.put("CurStoreCount", CurStoreCount);
        // Purchase entries always start with price type "1".
        temp.put("PriceType", "1");
        temp.put("PropertyList", PropertyList);
        temp.put("ProductForm", productForm);

        return temp;
    }

    /**
     * Return entry, which also carries warehouse, discount, special flag, the creating user and an
     * empty SaleId and remark.
     */
    public static Map<String, Object> fullfillSaleReturnMap(String RefPrice,String SNManage,String taxRate,String taxMoney,
                                                            String afterTaxMoney,String ProductCode,String ProductUnit,String ProductName,String ProductId,String Amt,
                                                            String BP,String BC,String ProductUnitName,String IsDecimal,String CurStoreCount,String WarehouseId,String WarehouseName,
                                                            String productForm,String propertyList,String priceType, String discountRate,String isSpecial){
        Map<String,Object> temp = new HashMap<String, Object>();
        temp.put("RefPrice",RefPrice);
        temp.put("SNManage",SNManage);
        temp.put("TaxRate",taxRate);
        temp.put("TaxAmt",taxMoney);
        temp.put("AfterTaxAmt",afterTaxMoney);
        temp.put("ProductCode",ProductCode);
        temp.put("ProductUnitName",ProductUnitName);
        temp.put("ProductUnit",ProductUnit);
        temp.put("ProductName",ProductName);
        temp.put("ProductId",ProductId);
        temp.put("ReturnAmt",Amt);
        temp.put("ReturnPrice",BP);
        temp.put("ReturnCount",BC);
        temp.put("IsDecimal",IsDecimal);
        temp.put("CurStoreCount",CurStoreCount);
        temp.put("UnitRatio", "1");

        temp.put("SaleId", "");
        temp.put("CreateUserId", UserLoginInfo.getInstances().getUserId());
        temp.put("ReturnRemark", "");
        temp.put("WarehouseId", WarehouseId);
        temp.put("WarehouseName",WarehouseName);
        temp.put("ProductForm", productForm);
        temp.put("PropertyList", propertyList);
        temp.put("DiscountRate",discountRate);
        temp.put("IsSpecial",isSpecial);

        // An empty priceType falls back to "1" for retail or "2" for wholesale.
        if(StringUtil.isStringEmpty(priceType)) {
            if(saleType != 1) {
                temp.put("PriceType", "1");
            } else {
                temp.put("PriceType", "2");
            }
        } else {
            temp.put("PriceType", priceType);
        }
        return temp;
    }

    /**
     * Removes only the first entry with exactly this ProductId. In multi-warehouse mode, entries
     * tagged with another warehouse are passed over, so the same product kept for another
     * warehouse stays.
     */
    public static void removePerProductFor(String Id){
        if(null == selectedDataList)return;
        for(int i=0;i<selectedDataList.size();i++){
            Map<String,Object> temp = selectedDataList.get(i);

            if(!temp.get("ProductId").toString().equals(Id))continue;
            if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
                    && selectedDataList.get(i).containsKey("WarehouseId")
                    && !selectedDataList.get(i).get("WarehouseId").toString().equals(warehouseId))continue;
            // The loop breaks right after removal, so changing the list while looping is safe
            // here.
            selectedDataList.remove(temp);

            break;
        }
    }

    /**
     * Updates the first entry matching the id and warehouse: code 0 stores the price, code 1 the
     * count, and any other code only recomputes. The total always uses both arguments, so callers
     * pass the current price and count.
     */
    public static void updatePerProductFor(String Id,String amount,String price,int code,boolean isRemark){
        if(null == selectedDataList)return;
        for(int i=0;i<selectedDataList.size();i++){
            // An entry matches when warehouses are off, when it has no WarehouseId, or when its
            // WarehouseId equals the current one.
            if(selectedDataList.get(i).get("ProductId").toString().equals(Id)
                    && (!UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
                    || !selectedDataList.get(i).containsKey("WarehouseId")
                    || warehouseId.equals(selectedDataList.get(i).get("WarehouseId").toString()))){

                if(code == 0){//更变价格
                    if(SaleReturnAddActivity.class.getName().equals(className)){
                        selectedDataList.get(i).put("ReturnPrice",price);
                    }else {
                        selectedDataList.get(i).put("BuyPrice", price);

                    }
                }else if(code == 1){//更变数量
                    if(SaleReturnAddActivity.class.getName().equals(className)){
                        selectedDataList.get(i).put("ReturnCount", amount);
                    }else {
                        selectedDataList.get(i).put("BuyCount", amount);
                    }
                }

                // Example: amount "3", price "4.5" gives "13.5"; this total is stored without
                // money formatting, unlike the tax values.
                double  BC = StringUtil.strToDouble(amount);
                double BP = StringUtil.strToDouble(price);//商品单价
                buyAmt = String.valueOf(BC*BP);//更新数量后成本总额
                if(SaleReturnAddActivity.class.getName().equals(className)){
                    selectedDataList.get(i).put("ReturnAmt",buyAmt);
                }else {
                    selectedDataList.get(i).put("BuyAmt", buyAmt);
                }
                // With tax off, this method stores empty tax rate and amount, while
                // submitDataPerProduct stores "0".
                String taxRate = "0",taxMoney = "0",afterTaxMoney ="";
                if(SaleReturnAddActivity.class.getName().equals(className)){
                    if(isOpenSaleTaxRate == 1){
                        taxRate = defaultSaleTaxRate;
                        taxMoney = StringUtil.strToDouble(buyAmt)*StringUtil.strToDouble(taxRate)/100+"";
                        taxMoney = StringUtil.parseMoneyEdit(taxMoney, BaseActivity.MoneyDecimalDigits);

                        afterTaxMoney = BC*BP+(BC*BP*StringUtil.strToDouble(taxRate)/100)+"";
                        afterTaxMoney = StringUtil.parseMoneyEdit(afterTaxMoney, BaseActivity.MoneyDecimalDigits);

                    }
                    else{
                        afterTaxMoney = buyAmt;
                        taxRate = "";
                        taxMoney = "";
                    }
                }else{
                    if(isOpenPurchaseTaxRate == 1){
                        taxRate = defaultPurchaseTaxRate;
                        taxMoney = StringUtil.strToDouble(buyAmt)*StringUtil.strToDouble(taxRate)/100+"";
                        taxMoney = StringUtil.parseMoneyEdit(taxMoney, BaseActivity.MoneyDecimalDigits);
                        afterTaxMoney = BC*BP+(BC*BP*StringUtil.strToDouble(taxRate)/100)+"";
                        afterTaxMoney = StringUtil.parseMoneyEdit(afterTaxMoney, BaseActivity.MoneyDecimalDigits);

                    }
                    else{
                        afterTaxMoney = buyAmt;
                        taxRate = "";
                        taxMoney = "";
                    }
                }
                selectedDataList.get(i).put("TaxRate",taxRate);
                selectedDataList.get(i).put("TaxAmt",taxMoney);
                selectedDataList.get(i).put("AfterTaxAmt",afterTaxMoney);

                // Only callers passing isRemark stamp the current selectedPriceId as the price
                // type.
                if(isRemark)selectedDataList.get(i).put("PriceType",selectedPriceId);

                break;
            }
        }
    }
    /**
     * Return-only overload with the arguments in the other order (price before amount). It writes
     * ReturnPrice, OldPrice, ReturnAmt and the sale tax, and with isRemark also PriceType and
     * RefPrice.
     */
    public static void updatePerProductFor(String Id,String price,String amount,int code,boolean isRemark,String refPrice, String specailPrice){
        if(null == selectedDataList)return;
        for(int i=0;i<selectedDataList.size();i++){
            Map<String,Object> temp = selectedDataList.get(i);

            // ProductIds are compared exactly here, while isProductChecked compares them
            // case-insensitively.
            if(!Id.equals(temp.get("ProductId").toString()))continue;
            // In multi-warehouse mode the entry must carry the title bar's current warehouse; an
            // entry without WarehouseId never matches.
            if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
                    && !titleBarView.getWarehouseId().equals(temp.get("WarehouseId")))continue;

            if(code == 0){//更变价格
                temp.put("ReturnPrice",price);
                temp.put("OldPrice",price);

            }else if(code == 1){//更变数量
                temp.put("ReturnCount", amount);
            }

            // An empty amount falls back to the stored ReturnCount, so a price-only update keeps
            // the existing count.
            double  BC = StringUtil.strToDouble(StringUtil.isStringEmpty(amount) ? selectedDataList.get(i).get("ReturnCount").toString() : amount);
            double BP = StringUtil.strToDouble(price);//商品单价
            // Example: count 2 at price 9.99 gives 19.98, formatted and stored as ReturnAmt.
            double tempMoney = StringUtil.mul(BC,BP);
            String value = StringUtil.parseMoneyEdit(tempMoney+"", BaseActivity.MoneyDecimalDigits);
            temp.put("ReturnAmt",value);//更新数量后成本总额

            String taxRate = "";
            String taxMoney = "";
            String afterTaxMoney = value;
            // Only the sale tax switch applies; with it off, rate and tax stay empty and after-tax
            // equals ReturnAmt.
            if(isOpenSaleTaxRate == 1){
                taxRate = defaultSaleTaxRate;
                taxMoney = StringUtil.parseMoneyEdit(StringUtil.mul(StringUtil.strToDouble(afterTaxMoney),StringUtil.div(StringUtil.strToDouble(taxRate),100))+"", BaseActivity.MoneyDecimalDigits);
                afterTaxMoney = StringUtil.parseMoneyEdit(tempMoney+(tempMoney*StringUtil.strToDouble(taxRate)/100)+"", BaseActivity.MoneyDecimalDigits);
            }
            temp.put("TaxRate",taxRate);
            temp.put("TaxAmt",taxMoney);
            temp.put("AfterTaxAmt",afterTaxMoney);

            // RefPrice is written only together with the price type, so unit reference prices are
            // stored only on flagged updates.
            if(isRemark) {
                temp.put("PriceType", selectedPriceId);
                temp.put("RefPrice", refPrice);
            }

            break;
        }
    }

    /**
     * Builds Validator rules for one field: code 0 checks the unit price, code 1 the count, plus a
     * whole-number rule when IsDecimal is "0". It returns the validator's error message or "true".
     */
    public static String submitDataCheck(String  loadMyPackg ,int p,String price,String amount,int code,View fView,int commit ,Map<String, Object> data){
        try {
            JSONArray array = new JSONArray();

            // Each code adds its own rules; a code other than 0 or 1 sends an empty rule list.
            if(code == 0){//检查价格
                JSONObject temp = new JSONObject();
                temp.put(Validator.Param_Tip,"单价");
                temp.put(Validator.Param_MustInput, true);
                temp.put(Validator.Param_Value, price);
                temp.put(Validator.Param_Type, 4);
                array.put(temp);
            }

            if(code == 1){//检查数量
                JSONObject temp = new JSONObject();
                temp.put(Validator.Param_Tip,"数量");
                temp.put(Validator.Param_MustInput, true);
                temp.put(Validator.Param_Value, amount);
                temp.put(Validator.Param_Type, 16);
                array.put(temp);
                // Integer-only products get a second rule on the same count with a custom message.
                if("0".equals(data.get(MerchandisePurchasedSelectListAdapter.PARAM_IsDecimal).toString())) {
                    JSONObject temp2 = new JSONObject();
                    temp2.put(Validator.Param_Tip,"数量");
                    temp2.put(Validator.Param_MustInput, true);
                    temp2.put(Validator.Param_Value, amount);
                    temp2.put(Validator.Param_Type, 6);
                    temp2.put(Validator.Param_Msg, "该商品数量必须输入整数");

                    array.put(temp2);
                }
            }
            // The first failing rule's message is returned.
            JSONObject json = Validator.validatorData(array);
            if (!json.getBoolean(Validator.Param_CanExecute)) {
                return json.getString(Validator.Param_ErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when any exception is caught, so a validation error leaves the input
        // accepted.
        return "true";
    }

    //判断商品是否已经被选择
    public static Map<String,Object> isProductChecked(String productId){
        // Matches case-insensitively and returns the live entry; in multi-warehouse mode the
        // entry's warehouse must match or be absent.
        if(null == selectedDataList)return null;
        for(int i=0;i<selectedDataList.size();i++){
            // Returns the first entry that passes both the id and warehouse checks, or null.
            if (selectedDataList.get(i).get("ProductId").toString().toLowerCase().equals(productId.toLowerCase())){
                if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
                        || !selectedDataList.get(i).containsKey("WarehouseId")
                        || selectedDataList.get(i).get("WarehouseId").toString().equals(warehouseId))
                       return selectedDataList.get(i);
            }
        }
        return null;
    }

    /**
     * Sets DiscountRate on the first entry with an exactly equal ProductId, without any warehouse
     * check.
     */
    public void updateDiscountDate(String productId, String discountRate) {
        if(null == selectedDataList)return;

        for(Map<String,Object> map : selectedDataList) {
            if(map.get("ProductId").equals(productId)) {
                map.put("DiscountRate",discountRate);
                break;
            }
        }
    }

    /**
     * When nothing matches it returns a new empty map, so a write to that result is not stored in
     * the selection.
     */
    public Map<String, Object> getMapBy(String productId) {
        if(null == selectedDataList) return new HashMap<>();
        for(Map<String,Object> map : selectedDataList) {
            if(map.get("ProductId").equals(productId)) {
                return map;
            }
        }
        return new HashMap<>();
    }

    /**
     * Static selection state would otherwise carry over into the next picker session.
     */
    @Override
    public void onDestroy(){
        selectedDataList = null;
        MerchandisePackageSelectListActivity.selectedSavePackgeDataList = null;
        super.onDestroy();
    }

}
