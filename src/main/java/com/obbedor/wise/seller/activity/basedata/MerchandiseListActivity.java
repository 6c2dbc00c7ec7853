/*
 * Shows a paged, filterable and sortable list of merchandise, and runs per-item actions from a
 * long-press pad: open detail, pin or unpin, shelve or unshelve, enable, delete, promote by
 * sharing, and print a label. initViews wires the title bar, search box, sort bar and sliding
 * filter menu. reLoad and query gather the search key, filters and sort state and send one request
 * through SaleAndStorageBusiness; every response comes back to handle and is dispatched by action
 * name. Label printing flows from a stock-detail request to a count dialog to buildLabelAndPrint,
 * which either opens the Bluetooth screen or connects a saved bonded printer on a worker thread.
 * The long-pressed row index (currentPosition) and the static SearchKey and isConnected are shared
 * across these steps.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.PreferenceUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.service.LabelPrintService;
import com.obbedor.app.core.views.ConfirmLabelPrintDialog;
import com.obbedor.app.core.views.NumberAddMinusInputView;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.print.BluetoothActivity;
import com.obbedor.wise.seller.activity.print.LabelPrintSettingActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalesProfitBusiness;
import com.obbedor.wise.seller.labelprint.LabelPrintConfirmActivity;
import com.obbedor.wise.seller.labelprint.LabelPrintModel;
import com.obbedor.wise.seller.labelprint.MultiLabelPrintActivity;
import com.obbedor.wise.seller.order.goods.InviteCustomOpenInternetShopDialog;
import com.obbedor.wise.seller.order.product.OrderCommodityInfoActivity;
import com.obbedor.wise.seller.order.product.OrderShareProduct9ImagesToWeCommentActivity;
import com.obbedor.wise.seller.order.product.OrderShareProductImagesToWeCommentActivity;
import com.obbedor.wise.seller.order.product.OrderShareProductWithWatermarkToWeCommentActivity;
import com.obbedor.wise.seller.views.ContentPad;
import com.printer.sdk.PrinterInstance;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List screen built on BaseListActivity. It inherits paging fields (curPageIndex, listData,
 * adapter, listView), the sliding menu and dialogs, and overrides query, reLoad and handle to
 * drive its own server requests.
 */
public class MerchandiseListActivity extends BaseListActivity {
    /**
     * Set true when printStatusHandler gets status 0 or 101, and when openConnection succeeds in
     * PrintConnectThread. Cleared by showConnectFailed, by a failed openConnection and by
     * onDestroy. It is static, so a value left by one instance of this screen is seen by the next.
     * isPrinterConnected declares a local of the same name and never reads or writes this field.
     */
    public static boolean isConnected = false;

    /**
     * The keyword actually sent by query. Typing in et_key does not change it; it is copied from
     * the box only on an IME search action or a scan result, and it is emptied when the box is
     * cleared or a class picker opens. onDestroy resets it so a new instance starts unfiltered.
     */
    public static String SearchKey = "";
    /**
     * Request code for LabelPrintSettingActivity, which SettingClickListener starts.
     * onActivityResult reads the returned print-field flags under this code.
     */
    public static final int LABEL_REQUEST_CODE = 1002;
    /**
     * Starts as "desc". query tests this value first, so while it is non-empty the list sorts by
     * CreateDate and the name, code and price sort values are ignored.
     */
    private String sortOrder = "desc";
    /**
     * Menu key used for the view, add/edit and delete permission checks. The shelf-menu and
     * shelf-button checks pass the same literal directly instead of this field.
     */
    private String menuId= "140101";

    /**
     * productCode, productName and salePrice are copied from SelectRank state slots 1, 2 and 3 in
     * the rank callback. Each is used as a sort direction only when sortOrder is empty.
     */
    private String productCode;
    private String productName;
    private String salePrice;
    public EditText et_key;
    private String[] rankState;
    /**
     * Row index of the last long-pressed item, set by showContextPad. onShelfToggleClick,
     * onEnableClick and buildLabelAndPrint read listData at this index later, so it points at
     * whatever row occupies that slot at that moment.
     */
    private int currentPosition;
    /**
     * Rebuilt on every query as a comma-joined list of the selected labels, and sent as the label
     * filter.
     */
    private String productLabelState = "";
    /**
     * newLabel, recommendLabel and hotLabel each hold either an empty string or their fixed label
     * text. onLabelClicked flips between the two, and resetFilters empties all three.
     */
    private String newLabel = "";
    private String recommendLabel = "";
    private String hotLabel = "";
    private View menuView = null;
    /**
     * colorId and sizeId start at 2 and 1. applyLabelSetting replaces them with server values plus
     * one, or they are reread from preferences when the settings page returns. Both are passed to
     * the Bluetooth print path.
     */
    private int colorId = 2;
    private int sizeId = 1;

    private SearchDropDownView classDropDown;
    /**
     * Class filter id. Empty means no class filter. It is set by the class picker results (request
     * codes 1 and 105) and cleared by resetFilters.
     */
    String classId = "";

    View contextPadView;
    private View shareContextPadView;
    /**
     * Per-field print flags returned by the label settings page. buildLabelAndPrint applies them
     * only when the list holds exactly four entries, in the order name, form, attributes, sale
     * price.
     */
    private ArrayList<Boolean> labelPrintFields;
    /**
     * Stock count text from the last stock-detail response. It is kept so the direct-print and
     * settings-return paths can open the count dialog without querying again.
     */
    private String stockCount = "";

    SaleAndStorageBusiness saleAndStorageBusiness = null;
    /**
     * Shared by both the finish row and the finish button in the filter menu. Applying filters
     * just reloads from page one.
     */
    private View.OnClickListener finishClickListener = this::onRefreshClick;

    /**
     * Builds every view handler. It must run before any response reaches handle, because handle
     * and query read menuView and et_key. The permission check calls finish(), but finish() only
     * schedules closing, so the rest of setup still runs.
     */
    private void initViews() {
        // Page size for the base list. query also passes APPConstants.PageMinSize directly, so the
        // two stay equal.
        nowPageSize = APPConstants.PageMinSize;

        if(!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW)){
            AndroidUtil.showToastMessage(baseContext, getResources().getString(R.string.no_perm), 1);
            finish();
        }
        slidingMenu = initSlidingMenu(R.layout.merchandise_list_menu);
        menuView = this.slidingMenu.getMenu();

        // Product type 51 gets the label toggles and the product-state dropdown in the filter
        // menu. Other types keep them hidden.
        if(BusiUtil.getProductType() == 51)
        {
            final ImageView iv_label_new=(ImageView) menuView.findViewById(R.id.iv_label_new);
            final ImageView iv_label_recommendation=(ImageView) menuView.findViewById(R.id.iv_label_recommendation);
            final ImageView iv_label_hot=(ImageView) menuView.findViewById(R.id.iv_label_hot);
            // One listener serves all three label icons. onLabelClicked picks the label by view
            // id, and the icons are passed in so it can swap their images.
            View.OnClickListener labelClickListener = v -> onLabelClicked(iv_label_new, iv_label_recommendation, iv_label_hot, v);

            iv_label_new.setOnClickListener(labelClickListener);
            iv_label_recommendation.setOnClickListener(labelClickListener);
            iv_label_hot.setOnClickListener(labelClickListener);
            menuView.findViewById(R.id.ll_label).setVisibility(View.VISIBLE);
            menuView.findViewById(R.id.sddv_product_state).setVisibility(View.VISIBLE);
        }

        classDropDown = (SearchDropDownView) menuView.findViewById(R.id.product_class);
        // The class dropdown inside the menu stays hidden. Class filtering goes through the
        // separate class list screen, whose result sets classId.
        classDropDown.setVisibility(View.GONE);
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        commonBusiness = new CommonBusiness(this);
        progressDialog = new ProgressDialog(this);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("商品列表");
        // The add button appears only with add/edit permission.
        if(BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_ADD_EDIT))
            titleBar.setBtnRightSecond(R.drawable.title_add_btn, this::onAddClick,"新增商品");
        
        titleBar.setBtnRightFirst(R.drawable.classes, this::onClassFilterClick, "商品分类搜索");

        // With type 51 and add/edit permission, the third title button opens a popup. The listener
        // list and the text list are paired by index, so their orders must match: shelve,
        // unshelve, by class, filter, print labels.
        if(BusiUtil.getProductType() == 51 &&
                BusiUtil.getPermByMenuId("140101","PERM_ADD_EDIT"))
        {
            List<View.OnClickListener> listeners = new LinkedList<View.OnClickListener>();
            listeners.add(v -> onShelfOnClick(titleBar, v));
            listeners.add(v -> onShelfOffClick(titleBar, v));
            listeners.add(v -> onClassViewClick(titleBar, v));
            listeners.add(v -> onFilterMenuClick(titleBar, v));
            listeners.add(v -> onPrintLabelMenuClick(titleBar, v));
            List<String> texts = new LinkedList<String>();
            texts.add("上架");
            texts.add("下架");
            texts.add("按分类查看");
            texts.add("筛选");
            texts.add("打印标签");
            titleBar.setBtnRightThird(R.drawable.title_more_btn, listeners, texts, "更多");
        }else{
            titleBar.setBtnRightThird(R.drawable.title_filter_btn, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    et_key.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(et_key.getWindowToken(), 0);

                    slidingMenu.showMenu();
                }
            }, "筛选");
            
            // In this branch the class-filter title button is hidden. Class selection moves to the
            // ll_slide_class row shown below, and a separate print-label button is made visible.
            titleBar.setBtnRightFirstIsShow(false);

            findViewById(R.id.btnPrintLabel).setVisibility(View.VISIBLE);
            findViewById(R.id.btnPrintLabel).setOnClickListener(this::onPrintLabelClick);

            findViewById(R.id.ll_slide_class).setVisibility(View.VISIBLE);

            findViewById(R.id.ll_slide_class).setOnClickListener(this::onClassClick);
        }

        final LinearLayout searchEditView = (LinearLayout) findViewById(R.id.ll_search);
        // Lets the search container show the pressed and focused state of its children.
        searchEditView.setAddStatesFromChildren(true);
        et_key = (EditText) findViewById(R.id.search_key);

        // Types 2 and 51 do not get the long hint; type 51 gets a shorter one, and type 2 keeps
        // the layout's default hint.
        if(2 != BusiUtil.getProductType() && BusiUtil.getProductType() != 51)
        {
            et_key.setHint("商品名称、编号、条形码、规格、备注");
        }else if(BusiUtil.getProductType() == 51)
        {
            et_key.setHint("商品编号、名称、条形码");
        }

        final SelectRank selectRank = (SelectRank) findViewById(R.id.select_rank);
        // Slot 3 of the rank bar is always hidden. Slot 2 is hidden too when not in online mode.
        selectRank.setViewGone(3);
        if(!BusiUtil.isOnlinePattern()){
        	selectRank.setViewGone(2);
        }
        // On every rank change, copies the four-slot state (0 sort order, 1 code, 2 name, 3 price)
        // into the fields and reloads from page one. Because query tests slot 0 first, the other
        // slots take effect only when it is empty.
        selectRank.setrank(() -> {
            rankState = selectRank.getstate();
            sortOrder = rankState[0];
            productCode = rankState[1];
            productName = rankState[2];
            salePrice = rankState[3];
            reLoad();
        });
        findViewById(R.id.ll_search_rank).setOnClickListener(v -> showSearchInput(selectRank, searchEditView, v));

        findViewById(R.id.iv_rank).setOnClickListener(v -> hideSearchInput(selectRank, searchEditView, v));

        // Only toggles the clear button and the scan button. When the box becomes empty it also
        // clears SearchKey, but it does not reload; the list keeps its old results until the next
        // query.
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if(StringUtil.isStringEmpty(et_key.getText().toString())){
                    findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
                    findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
                    SearchKey = "";
                }else{
                    findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_bar).setVisibility(View.GONE);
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
        
        // IME_NULL covers the Enter key from a hardware keyboard. isSearching blocks repeat
        // submissions until handle clears it on any response. The listener returns false, so the
        // default editor action still runs.
        et_key.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO){
                if(!isSearching){
                    SearchKey = et_key.getText().toString();
                    reLoad();
                    isSearching = true;
                }
            }
            return false;
        });

        findViewById(R.id.btn_clear_search).setOnClickListener(this::onClearSearchClick);

        findViewById(R.id.btn_bar).setOnClickListener(this::onScanClick);

        // The finish row and its button share one listener, and the row shows its child's pressed
        // state.
        LinearLayout ll_finish_btn = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
        ll_finish_btn.setOnClickListener(finishClickListener);
        ll_finish_btn.setAddStatesFromChildren(true);

        Button finish_btn = (Button) menuView.findViewById(R.id.finish_btn);
        finish_btn.setOnClickListener(finishClickListener);

        // Clear resets only the filter widgets and fields. Nothing reloads until the user presses
        // finish.
        menuView.findViewById(R.id.clear_btn).setOnClickListener(this::onClearFilterClick);

    }
    
    /**
     * Reloads from page one, or from the current page when the base class has reloadAtCurPage set.
     */
    final void onRefreshClick (View v)
    {
        reLoad();
    }

    /**
     * Order matters. The printer factory gets printerCallback before any print can start.
     * initViews creates menuView before the settings, serial and state requests, whose responses
     * read it. loadBondedDevices runs last and sets labelDevice.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        sensorEventListener = new JoyinWiseSensorEventListener(sensorHandler);

        // Registers printerCallback. Connection-state and print-progress events for the LPAPI
        // printer path arrive through it.
        IDzPrinter.Factory.getInstance().init(this, printerCallback);

        initViews();

        loadLabelSetting();

        queryIsOpenSn();
        querySOBState();
        setImmersion();
        loadBondedDevices();
    }

    /**
     * Toggles one label per tap: an empty field becomes its label text with the selected image,
     * and a set field becomes empty with the normal image. It does not query; the change is sent
     * on the next reload.
     */
    final void onLabelClicked(ImageView iv_label_new, ImageView iv_label_recommendation, ImageView iv_label_hot, View v)
    {
        switch (v.getId()) {
            case R.id.iv_label_new:
                if(newLabel.equals("新品"))
                {
                    iv_label_new.setImageResource(R.drawable.order_product_label_new_n);
                    newLabel = "";
                }
                else
                {
                    newLabel = "新品";
                    iv_label_new.setImageResource(R.drawable.order_product_label_new_s);
                }
                break;
            case R.id.iv_label_recommendation:
                if(recommendLabel.equals("推荐"))
                {
                    iv_label_recommendation.setImageResource(R.drawable.order_product_label_recommendation_n);
                    recommendLabel = "";
                }
                else
                {
                    recommendLabel = "推荐";
                    iv_label_recommendation.setImageResource(R.drawable.order_product_label_recommendation_s);
                }
                break;
            case R.id.iv_label_hot:
                if(hotLabel.equals("热销"))
                {
                    hotLabel = "";
                    iv_label_hot.setImageResource(R.drawable.order_product_label_hot_n);
                }
                else
                {
                    hotLabel = "热销";
                    iv_label_hot.setImageResource(R.drawable.order_product_label_hot_s);
                }
                break;
        }
    }

    /**
     * Needs both getBusiCanExcu and LoginActivity.IsCanEditData. If the first is false it does
     * nothing at all; if only the second is false it shows a toast. Type 51 opens the commodity
     * editor in add mode, and other types open MerchandiseSaveActivity with add extras.
     */
    final void onAddClick(View v)
    {
        if(BusiUtil.getBusiCanExcu()){
            if(!LoginActivity.IsCanEditData){
                AndroidUtil.showToastMessage(MerchandiseListActivity.this, MerchandiseListActivity.this.getResources().getString(R.string.balance_sob_no_edit), 0);
            }else{
                if(BusiUtil.getProductType() == 51)
                    OrderCommodityInfoActivity.startActivityForAdd(MerchandiseListActivity.this);
                else
                {
                    Intent intent = new Intent(MerchandiseListActivity.this,MerchandiseSaveActivity.class);
                    intent.putExtra("classType", "AddMerchandise");
                    intent.putExtra("FromType", "NotFromAddProduct");
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Clears the search box and SearchKey first, so the class filter is not combined with an old
     * keyword. The class list is started with request code 1, and only result code 1 sets classId
     * and reloads.
     */
    final void onClassFilterClick(View v)
    {
        et_key.setText("");
        SearchKey="";
        Intent intent = new Intent();
        intent.putExtra("ClassId",classId);
        intent.putExtra("ClassType", WiseActions.MerchandiseList_Action);
        intent.setAction(WiseActions.ProductClassList_Action);
        startActivityForResult(intent, 1);
    }

    /**
     * Works only in online mode. On the offline toast it returns before dismissing the popup, so
     * the popup stays open. IsShelf "1" opens ShelfProductActivity in shelving mode with request
     * code 220.
     */
    final void onShelfOnClick(TitleBarView titleBar, View v)
    {
        if(!BusiUtil.isOnlinePattern()){
            AndroidUtil.showToastMessage(MerchandiseListActivity.this
                    , MerchandiseListActivity.this.getResources().getString(R.string.notOnline_pattern), 0);
            return;
        }
        titleBar.popupWindow.dismiss();
        Intent intent =new Intent(MerchandiseListActivity.this,ShelfProductActivity.class);
        intent.putExtra("IsShelf","1");
        startActivityForResult(intent, 220);
    }

    /**
     * Same as onShelfOnClick, but passes IsShelf "0" for the unshelving mode.
     */
    final void onShelfOffClick(TitleBarView titleBar, View v)
    {
        if(!BusiUtil.isOnlinePattern()){
            AndroidUtil.showToastMessage(MerchandiseListActivity.this
                    , MerchandiseListActivity.this.getResources().getString(R.string.notOnline_pattern), 0);
            return;
        }
        titleBar.popupWindow.dismiss();
        Intent intent =new Intent(MerchandiseListActivity.this,ShelfProductActivity.class);
        intent.putExtra("IsShelf","0");
        startActivityForResult(intent, 220);
    }

    /**
     * Popup form of onClassFilterClick. It dismisses the popup, clears the search and opens the
     * class list with request code 1.
     */
    final void onClassViewClick(TitleBarView titleBar, View v)
    {
        titleBar.popupWindow.dismiss();
        et_key.setText("");
        SearchKey="";
        Intent intent = new Intent();
        intent.putExtra("ClassId",classId);
        intent.putExtra("ClassType", WiseActions.MerchandiseList_Action);
        intent.setAction(WiseActions.ProductClassList_Action);
        startActivityForResult(intent, 1);
    }

    /**
     * Popup form of the filter button. It hides the keyboard before sliding the menu out.
     */
    final void onFilterMenuClick (TitleBarView titleBar, View v)
    {
        titleBar.popupWindow.dismiss();
        et_key.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
        slidingMenu.showMenu();
    }

    /**
     * Dismisses the popup and opens the multi-item label print screen. Unlike the long-press
     * print, no stock query is made.
     */
    final void onPrintLabelMenuClick(TitleBarView titleBar, View v)
    {
        titleBar.popupWindow.dismiss();
        Intent intent = new Intent(this, MultiLabelPrintActivity.class);
        startActivity(intent);
    }

    final void onPrintLabelClick(View v)
    {
        Intent intent = new Intent(this, MultiLabelPrintActivity.class);
        startActivity(intent);
    }

    /**
     * Row form of the class filter, used when the title class button is hidden. It has the same
     * request code 1 and the same search reset.
     */
    final void onClassClick(View v)
    {
        et_key.setText("");
        SearchKey="";
        Intent intent = new Intent();
        intent.putExtra("ClassId",classId);
        intent.putExtra("ClassType", WiseActions.MerchandiseList_Action);
        intent.setAction(WiseActions.ProductClassList_Action);
        startActivityForResult(intent, 1);
    }

    /**
     * Swaps the rank bar for the search box and forces focus and the keyboard onto it.
     */
    final void showSearchInput(SelectRank selectRank, LinearLayout searchEditView, View v ){
        selectRank.setVisibility(View.GONE);
        searchEditView.setVisibility(View.VISIBLE);
        et_key.setFocusable(true);
        et_key.setFocusableInTouchMode(true);
        et_key.requestFocus();
        AndroidUtil.showSoftInputFromWindow(this);
    }

    /**
     * Swaps back to the rank bar. The red marker on the rank bar shows that a keyword is still
     * typed in the box, even though the box is hidden.
     */
    final void hideSearchInput(SelectRank selectRank, LinearLayout searchEditView, View v){
        selectRank.setVisibility(View.VISIBLE);
        searchEditView.setVisibility(View.GONE);
        if(StringUtil.isStringEmpty(et_key.getText().toString()))
            selectRank.showSearchRed(false);
        else
            selectRank.showSearchRed(true);

        AndroidUtil.hideSoftInputFromWindow(this);
    }

    /**
     * Unlike emptying the box by typing, this both clears SearchKey and reloads.
     */
    final void onClearSearchClick(View v)
    {
        et_key.setText("");
        SearchKey="";
        reLoad();
    }

    /**
     * Request code 0. A normal scan result returns with RESULT_OK and SCAN_RESULT, but
     * onActivityResult also accepts result code 222 with a Barcode extra from any request.
     */
    final void onScanClick(View v) {
        Intent intent = new Intent(WiseActions.Scan_Action);
        intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
        intent.putExtra("class", MerchandiseListActivity.class.getName());
        intent.putExtra("Searchkey", true);
        startActivityForResult(intent, 0);
    }

    final void onClearFilterClick(View v)
    {
        resetFilters();
    }

    /**
     * Restores defaults without reloading. The stop filter goes back to "0", and the serial and
     * class filters are emptied. For type 51 the three labels and the product-state filter are
     * also cleared.
     */
    void resetFilters()
    {
        ((SearchDropDownView) menuView.findViewById(R.id.product_stop_search)).setText("0");
        ((SearchDropDownView) menuView.findViewById(R.id.serial_state)).setText("");
        classDropDown.setText("");
        classId = "";
        if(BusiUtil.getProductType() == 51)
        {
            ((ImageView) menuView.findViewById(R.id.iv_label_new)).setImageResource(R.drawable.order_product_label_new_n);
            ((ImageView) menuView.findViewById(R.id.iv_label_recommendation)).setImageResource(R.drawable.order_product_label_recommendation_n);
            ((ImageView) menuView.findViewById(R.id.iv_label_hot)).setImageResource(R.drawable.order_product_label_hot_n);
            ((SearchDropDownView) menuView.findViewById(R.id.sddv_product_state)).setText("");
            productLabelState = "";
            newLabel = "";
            recommendLabel = "";
            hotLabel = "";
        }
    }

    /**
     * Result code 222 is tested before any request code, so a Barcode result from any screen
     * replaces the search and reloads. For example, request 1 with result 222 is handled as a
     * barcode, not as a class choice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        if (resultCode == 222) {
            String result = data.getStringExtra("Barcode");
            et_key.setText(result);
            SearchKey = et_key.getText().toString();
            reLoad();
        }else{
            if (requestCode == 0) {
                // A scan that is cancelled returns a code other than RESULT_OK and leaves the
                // search untouched.
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("SCAN_RESULT");
                    et_key.setText(result);
                    SearchKey = et_key.getText().toString();
                    reLoad();
                }
            } else if(requestCode == 1){
                // The class list returns result code 1 on a choice. Any other code leaves classId
                // unchanged.
                if(resultCode == 1){
                    classId = data.getStringExtra("ClassId");
                    reLoad();
                }
            }else if(requestCode == 101){
            	// Only this branch guards against null data. The 105 branch and the label settings
            	// branch read data directly.
            	if(data != null){
	                if(data.hasExtra("Id")){
	                	((SearchDropDownView) menuView.findViewById(R.id.serial_state)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
	                }
            	}
            }else if(requestCode == LABEL_REQUEST_CODE){
                LogUtil.i("MerchandiseListActivity","收到打印设置页面回调");
                if(resultCode==RESULT_OK){
                    Bundle printBudle = data.getBundleExtra("BUNDLE_LABEL_SETTING");
                    // The settings page returns the flags as a serialized ArrayList<Boolean>
                    // inside the BUNDLE_LABEL_SETTING bundle.
                    labelPrintFields = (ArrayList<Boolean>) printBudle.getSerializable("labelPrintField");
                    // Color and size are reread from preferences under the user suffix, with the
                    // same defaults as the fields.
                    colorId = PreferenceUtils.getInt(suffix+"colorId",2);
                    sizeId = PreferenceUtils.getInt(suffix+"sizeId",1);
                    // Goes straight to the count dialog using stockCount from the stock query that
                    // led to the settings reminder.
                    showConfirmPrintDialog(stockCount);
                }
            }else if(requestCode==105){
                // Class chosen from the menu's class picker. It sets classId and the dropdown text
                // but does not reload until the user presses finish.
                classId = data.getStringExtra("ClassId");
                String className = data.getStringExtra("ClassName");
                LogUtil.d("MerchandiseListActivity","ClassId= "+classId);
                LogUtil.d("MerchandiseListActivity","ClassName= "+className);
                classDropDown.setText(data.getStringExtra("ClassName"));
            }
            else if(requestCode==41){
            	// Product-state picker. Result code 1 stores the chosen type and its text in the
            	// dropdown.
            	if(resultCode == 1){
                	((SearchDropDownView) menuView.findViewById(R.id.sddv_product_state)).setText(data.getStringExtra("Type"),data.getStringExtra("TypeStr"));
            	}
            }
        }
    }

    /**
     * With reloadAtCurPage false it starts over: page 1, a fresh adapter bound before listData is
     * cleared, keyboard hidden, then query. With it true it only re-queries the current page and
     * keeps the existing rows.
     */
    @Override
    public void reLoad() {
        if(!reloadAtCurPage){
            curPageIndex = 1;

            adapter = getListDataAdapter();
            listView.setAdapter(adapter);
            listData.clear();

            AndroidUtil.hideSoftInputFromWindow(this);
            query();
        }else{
            query();
        }
    }
    /**
     * Sends one list request built from the filter menu, the search key, classId, the page index
     * and the sort choice. The response arrives in handle as QueryMerchandiseList.
     */
    @Override
    public void query() {
        ((EditText)menuView.findViewById(R.id.no)).getText().toString();
        ((EditText)menuView.findViewById(R.id.name)).getText().toString();
        ((EditText)menuView.findViewById(R.id.form)).getText().toString();
        ((EditText)menuView.findViewById(R.id.property)).getText().toString();
        // The stop filter is read as text, while the serial and product-state filters send their
        // selected values.
        String isEnable = ((SearchDropDownView)menuView.findViewById(R.id.product_stop_search)).getText();
        String isHaveSn = ((SearchDropDownView)menuView.findViewById(R.id.serial_state)).getSelectValue();
        String productState = ((SearchDropDownView)menuView.findViewById(R.id.sddv_product_state)).getSelectValue();

        String sortKey = "";
        String sortValue = "";

        // Picks exactly one sort key, in this priority: create date, name, code, price. For
        // example, sortOrder "" with productName "asc" and salePrice "desc" sends ProductName asc
        // and ignores the price.
        if(StringUtil.isStringNotEmpty(sortOrder))
        {
            sortKey = "CreateDate";
            sortValue = sortOrder;
        }
        else if(StringUtil.isStringNotEmpty(productName))
        {
            sortKey = "ProductName";
            sortValue = productName;
        }
        else if(StringUtil.isStringNotEmpty(productCode))
        {
            sortKey = "ProductCode";
            sortValue = productCode;
        }
        else if(StringUtil.isStringNotEmpty(salePrice))
        {
            sortKey = "SalePrice";
            sortValue = salePrice;
        }

        // Joins the set labels, each followed by a comma. For example, with the first and third
        // labels set and the second empty, the result is label1,label3, and the next step trims
        // the trailing comma. With no label set it stays empty.
        productLabelState = (StringUtil.isStringEmpty(newLabel)? "" : (newLabel+",")) +
                (StringUtil.isStringEmpty(recommendLabel)? "" : (recommendLabel+",")) +
                (StringUtil.isStringEmpty(hotLabel)? "" :(hotLabel+","));
        if(StringUtil.isStringNotEmpty(productLabelState))
            productLabelState = productLabelState.substring(0, productLabelState.length() - 1);

        try {
            // Passes "1" first, a fixed page size, and a trimmed search key. A JSONException while
            // building the request is only printed, so no request is sent and isSearching stays
            // set.
            saleAndStorageBusiness.queryMerchandiseListToLabelPrint("1",isEnable,isHaveSn,SearchKey.trim(),classId,curPageIndex,APPConstants.PageMinSize,sortKey,sortValue,productState, productLabelState);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs the base-class query step after the request has been issued.
        super.query();
    }

    @Override
    public int getLayout() {
        return R.layout.merchandise_list;
    }

    /**
     * Stores the account-set state code in the inherited field. onDeleteConfirmed treats the value
     * 3 as locked.
     */
    public void getSOBState(BusinessData data) throws JSONException {
        state = data.getData().getInt(BusinessData.PARAM_DATA);

    }

    /**
     * Asks for the account-set state again on every return to this screen, so delete checks use a
     * fresh value.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        //查询账套状态
        querySOBState();
    }

    /**
     * Entry point for every business response. On success it dispatches by action name. On failure
     * it clears isSearching and shows the error. A JSONException at any step is caught here and
     * logged.
     */
    @Override
    public void handle(Object result, MessageType sign) {
        try {
            if(result instanceof BusinessData) {
                BusinessData data = (BusinessData) result;

                if(data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if("QueryMerchandiseList".equals(data.getActionName())) {
                        // Appends the page, logs the raw JSON, re-enables searching and closes the
                        // filter menu if it is open, so the results become visible after finish.
                        addData(data, "");
                        LogUtil.d("MerchandiseListActivity","Json--->"+data.getData().toString());
                        isSearching = false;
                        if(slidingMenu.isMenuShowing()){
                            slidingMenu.toggle();
                        }
                    }
                    else if("ACT_getSettingByUserIdAndType".equals(data.getActionName())){
                        // The server's label setting is applied only when the user has label
                        // printing configured. Otherwise the local defaults stay.
                        JSONObject data2 = data.getData().getJSONObject("Data");
                        if(UserLoginInfo.getInstances().checkUserIsSettingLabelPrint())
                            applyLabelSetting(data2.getJSONObject("SettingData"));
                    }
                    else if("ACT_RemoveMerchandise".equals(data.getActionName())){
                        AndroidUtil.showToastMessage(this, data.getData().getString(BusinessData.RP_Message), 1);
                        reLoad();
                    }
                    else if("ACT_TopMerchandise".equals(data.getActionName())||
                            "ACT_CancleTopMerchandise".equals(data.getActionName())){
                        AndroidUtil.showToastMessage(this,
                                data.getData().getString(BusinessData.RP_Message), 1);
                        reLoad();
                    }
                    else if("ACT_UpdateProductState".equals(data.getActionName())){
                        AndroidUtil.showToastMessage(this,
                                data.getData().getString(BusinessData.RP_Message), 1);
                        reLoad();
                    }
                    else if("ACT_Config_Sn".equals(data.getActionName())){
                        // ConfigValue 0 or 1 sets isOpenSn; any other value leaves the inherited
                        // flag as it was. Without serial numbers the serial filter is hidden, and
                        // another list query is issued once the setting is known.
                        JSONObject data2 = data.getData().getJSONObject("Data");
                        int configValue = data2.getInt("ConfigValue");
                        if(configValue == 0)
                            isOpenSn = false;
                        else if(configValue == 1)
                            isOpenSn = true;
                        if(!isOpenSn)
                            ((SearchDropDownView)menuView.findViewById(R.id.serial_state)).setVisibility(View.GONE);
                        query();
                    }
                    else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(data.getActionName())){
                        getSOBState(data);
                    }
                    else if (SalesProfitBusiness.ACT_InventoryStockDetail.equals(data.getActionName())) {
                        // StockCount arrives as text. A configured user goes straight to the count
                        // dialog; otherwise a reminder offers settings or direct print.
                        JSONObject jsonObject = data.getData().getJSONObject("Data");
                        stockCount = jsonObject.getString("StockCount");

                        if (UserLoginInfo.getInstances().checkUserIsSettingLabelPrint()) {
                            showConfirmPrintDialog(stockCount);
                        } else {
                            showLabelPrintRemind();
                        }

                    }
                    else if("ACT_PRODUCT_BATCH_SHELF".equals(data.getActionName())){
                        AndroidUtil.showToastMessage(this,
                                data.getData().getString(BusinessData.RP_Message), 1);
                        reLoad();
                    }
                }
                else{
                    // Any failed action clears isSearching, not only the list query. A timed-out
                    // list query offers a retry. A delete failure whose message contains the lock
                    // character is shown as a toast; every other error is sent as a dialog
                    // message.
                    isSearching = false;
                    if("QueryMerchandiseList".equals(data.getActionName()) &&
                            BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState)))
                    {
                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消" , this::onRefreshDialogClick, MerchandiseListActivity::onCancelDialogClick);
                    }
                    else{
                        String err = data.getData().getString(BusinessData.RP_Message);
                        if("ACT_RemoveMerchandise".equals(data.getActionName())&&err.contains("锁"))
                            AndroidUtil.showToastMessage(this,err,1);
                        else
                            sendMessageToActivity(err, MessageType.SHOW_DIALOG);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("MerchandiseListActivity","外层Json解析异常"+e.toString());
        }
    }

    /**
     * Retry path for a timed-out list. It shows the pull-down list again, hides the empty view and
     * lets the base onRefresh reload.
     */
    final void onRefreshDialogClick(DialogInterface dialog, int which)
    {
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    static final void onCancelDialogClick(DialogInterface dialog, int which) {
        //do nothing
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new MerchandiseListAdapter(MerchandiseListActivity.this, listData);
    }

    /**
     * Field8 and Field9 are stored zero-based, so one is added: Field8 0 gives sizeId 1. Values
     * are assigned in order, so if Field8 is missing, printWidthType is already updated while
     * sizeId and colorId keep their old values and the error is only logged.
     */
    private void applyLabelSetting(JSONObject data){
        try {
            printWidthType = data.getInt("WidthType");
            sizeId = data.getInt("Field8") + 1;
            colorId = data.getInt("Field9") + 1;
        } catch (Exception e) {
            LogUtil.e("MerchandiseListActivity",e.toString());
        }
    }
    /**
     * Keys each list record carries. Later code reads rows by these names, for example ProductId
     * for actions, IsShelf and Ext1 for the pad, and the PropertyText keys for labels.
     */
    @Override
    public void initListItemKey() {
        listItemKey.add(MerchandiseListAdapter.PARAM_CurCount);
        listItemKey.add(MerchandiseListAdapter.PARAM_ProductId);
        listItemKey.add(MerchandiseListAdapter.PARAM_ProductCode);
        listItemKey.add(MerchandiseListAdapter.PARAM_ProductName);
        listItemKey.add(MerchandiseListAdapter.PARAM_ProductUnit);
        listItemKey.add(MerchandiseListAdapter.PARAM_ProductUnitName);
        listItemKey.add(MerchandiseListAdapter.PARAM_CurStoreCount);
        listItemKey.add(MerchandiseListAdapter.PARAM_ProductCostPrice);
        listItemKey.add(MerchandiseListAdapter.PARAM_ProductSalePrice);
        listItemKey.add(MerchandiseListAdapter.PARAM_StoreWarnning);
        listItemKey.add(MerchandiseListAdapter.PARAM_ProductForm);
        listItemKey.add(MerchandiseListAdapter.PARAM_ClassName);
        listItemKey.add(MerchandiseListAdapter.PARAM_StrPropertyValue);
        listItemKey.add(MerchandiseListAdapter.PARAM_AvgCostPriceStr);
        listItemKey.add(MerchandiseListAdapter.PARAM_InitStockAmt);
        listItemKey.add(MerchandiseListAdapter.PARAM_InitStockCount);
        listItemKey.add(MerchandiseListAdapter.PARAM_LowStockCount);
        listItemKey.add(MerchandiseListAdapter.PARAM_HighStockCount);
        listItemKey.add(MerchandiseListAdapter.PARAM_ProductState);
        listItemKey.add(MerchandiseListAdapter.PARAM_PropertyList);
        listItemKey.add(MerchandiseListAdapter.PARAM_PropertyList1);
        listItemKey.add(MerchandiseListAdapter.PARAM_BarCode);
        listItemKey.add(MerchandiseListAdapter.PARAM_ProductRemark);
        listItemKey.add(MerchandiseListAdapter.PARAM_ProductImg);
        listItemKey.add(MerchandiseListAdapter.PARAM_SNManage);
        listItemKey.add(MerchandiseListAdapter.PARAM_IsSys);
        listItemKey.add(MerchandiseListAdapter.PARAM_Ext1);
        listItemKey.add(MerchandiseListAdapter.PARAM_PFPrice);
        listItemKey.add(MerchandiseListAdapter.PARAM_IsShelf);
        listItemKey.add(MerchandiseListAdapter.PARAM_ProductLabel);
        listItemKey.add(MerchandiseListAdapter.PARAM_PropertyText1);
        listItemKey.add(MerchandiseListAdapter.PARAM_PropertyText2);
        listItemKey.add(MerchandiseListAdapter.PARAM_PropertyText3);
        listItemKey.add(MerchandiseListAdapter.PARAM_PropertyText4);
        listItemKey.add(MerchandiseListAdapter.PARAM_PropertyText5);
    }

    /**
     * Taps are ignored while a refresh runs. The position check skips rows beyond listData, such
     * as a footer. Type 51 opens the commodity detail; other types open the merchandise form in
     * view mode by ProductId.
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        if(getIsRefreshing())
            return;
        if(position<listData.size()){
            String productId = listData.get(position).get(MerchandiseListAdapter.PARAM_ProductId).toString();
            Intent intent = new Intent();
            if(BusiUtil.getProductType() == 51)
                OrderCommodityInfoActivity.startActivityForDetail(MerchandiseListActivity.this,productId);
            else
            {
                intent.setAction(WiseActions.AddMerchandise_Action);
                intent.putExtra("ProductId", productId);
                intent.putExtra("classType", "ViewMerchandiseDetail");
                intent.putExtra("FromType", "NotFromAddProduct");
                startActivity(intent);
            }
        }
    }

    /**
     * Always returns true, which consumes the long press so a tap is not fired as well. When
     * editing is blocked by the account-set balance, only a toast is shown and no pad opens.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View view, int position,
            long id) {
        if(getIsRefreshing() )
            return true;
        if(position<listData.size()){
            if(!LoginActivity.IsCanEditData){
                AndroidUtil.showToastMessage(this, this.getResources().getString(R.string.balance_sob_no_edit), 0);
            }else{
                String ext1 = BusiUtil.getValueFromMap(
                		listData.get(position), 
                		MerchandiseListAdapter.PARAM_Ext1);
                String productState = BusiUtil.getValueFromMap(listData.get(position), MerchandiseListAdapter.PARAM_ProductState);
                showContextPad(position, ext1, productState);
            }
        }
        return true;
    }

    /**
     * Builds a bottom action pad for one row and records its index. Example, type 51 with state
     * "1": a shelved row gets Top, Promote and Unshelve, while an unshelved row gets Shelve and
     * Top. A disabled row gets only Enable. Other types get Top if enabled, then Print label.
     * Delete (with permission) and Cancel are always last.
     */
    public void showContextPad(int position,String ext1,String productState)
    {
        contextPad = new ContentPad(this);
        currentPosition = position;
        if("1".equals(productState)){
            String topStr;
    		boolean isTop;
    		// A non-empty Ext1 other than "0" marks the row as pinned, so the button offers
    		// unpinning; isTop false sends the cancel request.
    		if((!StringUtil.isStringEmpty(ext1))
    				&& (!ext1.equals("0")))
    		{
    			isTop = false;
    			topStr = "取消置顶";
    		}
    		else
    		{
    			isTop = true;
    			topStr = "置顶";
    		}
            // For type 51 this first Top button is added only for shelved rows. Unshelved rows get
            // theirs from the block below, so each enabled row shows one Top button.
            if((BusiUtil.getProductType() == 51 && listData.get(position).get("IsShelf").toString().equals("1"))
                    || BusiUtil.getProductType() != 51)
                contextPad.addButton(topStr, R.drawable.btn_select_photo, v -> onTopItemClick(isTop, position, v), R.color.white);
        }
        if(BusiUtil.getProductType() == 51)
        {
            if(productState.equals("1")) {
                if(listData.get(position).get("IsShelf").toString().equals("1"))
                    contextPad.addButton("推广", R.drawable.btn_select_photo, v -> onPromoteClick(position, v), R.color.white);

                // The shelf toggle requires add/edit permission, and its text follows the current
                // IsShelf: "1" offers unshelving.
                if(BusiUtil.getPermByMenuId("140101","PERM_ADD_EDIT"))
                    contextPad.addButton(listData.get(position).get("IsShelf").toString().equals("1")?"下架":"上架",
                            R.drawable.btn_select_photo, v -> onShelfToggleClick(position, v), R.color.white);

                if(listData.get(position).get("IsShelf").toString().equals("0") && "1".equals(productState))
                {
                    boolean isTop;
                    String topStr;
                    if(!StringUtil.isStringEmpty(ext1) && !"0".equals(ext1))
                    {
                        isTop = false;
                        topStr = "取消置顶";
                    }
                    else
                    {
                        isTop = true;
                        topStr = "置顶";
                    }

                    contextPad.addButton(topStr, R.drawable.btn_select_photo, v -> onTopToggleClick(isTop, position, v), R.color.white);
                }
            }
            else
                contextPad.addButton("启用", R.drawable.btn_select_photo, this::onEnableClick, R.color.white);
        }
        // Only non-51 types get per-row label printing from the pad. Type 51 uses the multi-label
        // screen instead.
        if(BusiUtil.getProductType() != 51)
            contextPad.addButton("打印标签", R.drawable.btn_select_photo, v -> onStockDetailClick(position, v), R.color.white);
        if(BusiUtil.getPermByMenuId(menuId,BusiUtil.PERM_DELETE))
            contextPad.addButton("删除", R.drawable.btn_select_delete, v -> onDeleteClick(position, v), R.color.red);
        contextPad.addButton("取消", R.drawable.btn_cancel, this::onCancelContextClick, R.color.text_color_two);
        // setup() builds the pad view. Buttons must all be added before this call.
        contextPadView = contextPad.setup();
        // Adds the pad as an overlay through WindowManager on the UI thread, bottom-aligned, full
        // width and not focusable. Its panel background alpha 140 of 255 gives about 55% opacity.
        runOnUiThread(() -> {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 1000,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            contextPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
            wm.addView(contextPadView, windowParams);
        });
        // Lets onKeyDown hide the pad on the next key press. Outside touches are enabled so
        // tapping outside can close it.
        contextPadShowing = true;
        contextPad.setOutsideTouchEnable(true);
    }

    /**
     * Pins or unpins by ProductId. handle reloads on success, so Ext1 is refreshed. The pad closes
     * whether or not the request was built.
     */
    final void onTopItemClick(boolean isTop, int position, View v)
    {
        try {
            if(isTop){
                saleAndStorageBusiness.topMerchandise(listData.get(position).get(MerchandiseListAdapter.PARAM_ProductId).toString());
            }else{
                saleAndStorageBusiness.cancleTopMerchandise(listData.get(position).get(MerchandiseListAdapter.PARAM_ProductId).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        contextPad.hidden();
        contextPadShowing = false;
    }

    /**
     * Works only in online mode. It opens the share pad for the row and then hides the action pad.
     */
    final void onPromoteClick(int position, View v)
    {
        if(!BusiUtil.isOnlinePattern()){
            AndroidUtil.showToastMessage(MerchandiseListActivity.this
                    , MerchandiseListActivity.this.getResources().getString(R.string.notOnline_pattern), 0);
            return;
        }
        showContextPad(listData.get(position));
        contextPad.hidden();
        contextPadShowing = false;
    }

    /**
     * Sends the opposite of the row's IsShelf: "1" sends "0", and any other value sends "1". Code,
     * name and id come from the row at currentPosition, and the shelf flag from the captured
     * position.
     */
    final void onShelfToggleClick(int position, View v)
    {
        if(!BusiUtil.isOnlinePattern()){
            AndroidUtil.showToastMessage(MerchandiseListActivity.this
                    , MerchandiseListActivity.this.getResources().getString(R.string.notOnline_pattern), 0);
            return;
        }
        try {
            saleAndStorageBusiness.productBatchShelf(
                    listData.get(currentPosition).get("ProductCode").toString(),
                    listData.get(currentPosition).get("ProductName").toString(),
                    listData.get(currentPosition).get("ProductId").toString(),
                    listData.get(position).get("IsShelf").toString().equals("1") ? "0" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        contextPad.hidden();
        contextPadShowing = false;
    }

    final void onTopToggleClick (boolean isTop, int position, View v)
    {
        try {
            if(isTop){
                saleAndStorageBusiness.topMerchandise(listData.get(position).get(MerchandiseListAdapter.PARAM_ProductId).toString());
            }else{
                saleAndStorageBusiness.cancleTopMerchandise(listData.get(position).get(MerchandiseListAdapter.PARAM_ProductId).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        contextPad.hidden();
        contextPadShowing = false;
    }

    /**
     * Enables the row at currentPosition. handle shows the message and reloads on success.
     */
    final void onEnableClick(View v)
    {
        try {
            saleAndStorageBusiness.updateProductState(listData.get(currentPosition).get("ProductId").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        contextPad.hidden();
        contextPadShowing = false;
    }

    /**
     * Asks for the row's stock detail. The pad stays open here and is hidden later by the count
     * dialog's confirm or cancel. A failure to send is only logged.
     */
    final void onStockDetailClick(int position, View v)
    {
        SalesProfitBusiness business = new SalesProfitBusiness(MerchandiseListActivity.this);
        try {
            business.queryMerchandiseStockDetail("","",
                    listData.get(position).get(MerchandiseListAdapter.PARAM_ProductId).toString());
        }catch (Exception e){
            LogUtil.e("MerchandiseListActivity","queryMerchandiseStockDetail异常"+e.toString());
        }
    }

    /**
     * Needs online mode. The pad is hidden as soon as the confirmation dialog appears, and the
     * captured position is used if the user confirms.
     */
    final void onDeleteClick(int position, View v)
    {
        if(!BusiUtil.isOnlinePattern()){
            showToastMessage(MerchandiseListActivity.this.getResources().getString(R.string.notOnline_pattern));
            return;
        }

        this.confirm("确定要删除选中的商品吗？", (dialog, which) -> onDeleteConfirmed(position, dialog, which));
        contextPad.hidden();
        contextPadShowing = false;
    }

    /**
     * State 3 blocks deletion. Users with inventory permission are offered a jump to unlock;
     * others only see an alert. Any other state is sent with the delete request as text.
     */
    final void onDeleteConfirmed(int position, DialogInterface dialog, int which)
    {
        if(3 == state){
            if(BusiUtil.getInventoryPerm())
                confirm(this.getString(R.string.sob_lock_tip_unlock), "去解锁", "取消", this::onGoInventoryCountsClick, MerchandiseListActivity::onIgnoreClick);
            else
                alert(MerchandiseListActivity.this.getResources().getString(R.string.sob_lock_tip));
        }else{
            try {
                saleAndStorageBusiness.removeMerchandise(state+"",listData.get(position).get(MerchandiseListAdapter.PARAM_ProductId).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the inventory count list and closes this screen.
     */
    final void onGoInventoryCountsClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent();
        intent.setAction(WiseActions.InventoryCountsList_Action);
        startActivity(intent);
        finish();
    }

    static final void onIgnoreClick(DialogInterface dialog, int which)
    {
        //do nothing;
    }

    /**
     * Tracks whether the action pad overlay is showing. It is set by showContextPad and cleared by
     * every handler that hides the pad.
     */
    boolean contextPadShowing = false;
    ContentPad contextPad = null;
    final void onCancelContextClick(View v)
    {
        contextPad.hidden();
        contextPadShowing = false;
    }
    private ContentPad shareContextPad = null;
    /**
     * Share pad for one row. It builds a login-redirect link to the shop's product detail page.
     * The '?' before ProductId is written as %3F, so ProductId stays inside the rqurl value
     * instead of becoming a top-level parameter of the login URL. The link is passed to four share
     * actions.
     */
    public void showContextPad(final Map<String,Object> data)
    {
        shareContextPad = new ContentPad(this);
        String shareUrl = UserLoginInfo.getInstances().getNameSpace()
                + "/UCenter-webapp/orderPlus/shop/login/init.htm?View=2&UserId="
                + UserLoginInfo.getInstances().getUserId()
                + "&AppId="
                + BusiUtil.getAppId()
                + "&rqurl=/orderPlus/shop/product/detail.htm"
                + "%3FProductId="
                + data.get(MerchandiseListAdapter.PARAM_ProductId).toString();

        shareContextPad.addButton("推广主图至朋友圈", R.drawable.btn_select_photo, v -> onShareMomentsClick(shareUrl, data, v), R.color.white);
        shareContextPad.addButton("推广主图（九宫切图）至朋友圈", R.drawable.btn_select_photo, v -> onShareNineImagesClick(shareUrl, data, v), R.color.white);
        shareContextPad.addButton("推广多图至朋友圈", R.drawable.btn_select_photo, v -> onShareMultiImagesClick(data, shareUrl, v), R.color.white);
        shareContextPad.addButton("推广链接", R.drawable.btn_select_photo, v -> onShareLinkClick(data, shareUrl, v), R.color.white);
        shareContextPad.addButton("取消", R.drawable.btn_cancel, this::onShareCancelClick, R.color.text_color_two);
        shareContextPadView = shareContextPad.setup();
        runOnUiThread(() -> {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 1000,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            shareContextPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
            wm.addView(shareContextPadView, windowParams);
        });
        shareContextPad.setOutsideTouchEnable(true);
    }

    /**
     * Launches the watermark share screen with name, form, properties joined by '/', and the main
     * image.
     */
    final void onShareMomentsClick(String shareUrl, Map<String, Object> data, View v)
    {
        OrderShareProductWithWatermarkToWeCommentActivity
                .launchActivity(MerchandiseListActivity.this, shareUrl
                        , BusiUtil.getValueFromMap(data, "ProductName")
                        , BusiUtil.getValueFromMap(data, "ProductForm")
                        , BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(data, "PropertyList"), "/")
                        , data.get("ProductImg").toString());
        shareContextPad.hidden();
    }

    /**
     * Same data as the main-image share, but opens the nine-cell image share screen.
     */
    final void onShareNineImagesClick(String shareUrl, Map<String, Object> data, View v)
    {
        OrderShareProduct9ImagesToWeCommentActivity
                .launchActivity(MerchandiseListActivity.this, shareUrl
                        , BusiUtil.getValueFromMap(data, "ProductName")
                        , BusiUtil.getValueFromMap(data, "ProductForm")
                        , BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(data, "PropertyList"), "/")
                        , data.get("ProductImg").toString());
        shareContextPad.hidden();
    }

    /**
     * Requests the product's image list first. The share screen opens and the pad hides only when
     * the response arrives, so a failed request leaves the pad showing.
     */
    final void onShareMultiImagesClick(Map<String, Object> data, String shareUrl, View v)
    {
        JSONObject inData = new JSONObject();
        try {
            inData.put("ProductId", data.get(MerchandiseListAdapter.PARAM_ProductId).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance(MerchandiseListActivity.this).request(data12 -> {
            JSONArray data1 = data12.getJSONObject("Data").getJSONArray("ImageList");

            OrderShareProductImagesToWeCommentActivity
                    .launchActivity(MerchandiseListActivity.this
                            , data1
                            , BusiUtil.getValueFromMap(data, "ProductName")
                            , BusiUtil.getValueFromMap(data, "ProductForm")
                            , BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(data, "PropertyList"), "/")
                            , shareUrl);
            shareContextPad.hidden();
        }, inData, APPUrl.URL_GET_PRODUCT_IMAGES);
    }

    /**
     * Opens the invite dialog screen with the product name, image and share link.
     */
    final void onShareLinkClick(Map<String, Object> data, String shareUrl, View v)
    {
        Intent shareLink = new Intent();
        shareLink.putExtra("ProductName", data.get(MerchandiseListAdapter.PARAM_ProductName).toString());
        shareLink.putExtra("ImageUrl", data.get(MerchandiseListAdapter.PARAM_ProductImg).toString());
        shareLink.putExtra("ShareUrl", shareUrl);
        shareLink.setClass(MerchandiseListActivity.this, InviteCustomOpenInternetShopDialog.class);
        startActivity(shareLink);
        shareContextPad.hidden();
    }

    final void onShareCancelClick(View v)
    {
        shareContextPad.hidden();
    }

    /**
     * Back closes the filter menu first. When the menu is closed, any key, not only Back, hides
     * the action pad and is consumed. Otherwise the key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.slidingMenu.isMenuShowing()) {
            this.slidingMenu.toggle();
            return true;
        }else if(contextPadShowing){
            contextPad.hidden();
            contextPadShowing = false;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the static search key and closes an open printer connection before the base teardown.
     */
    @Override
    public void onDestroy()
    {
        SearchKey = "";
        if (printerInstance != null) {
            printerInstance.closeConnection();
            isConnected = false;
        }

        super.onDestroy();
    }

    /**
     * typeClear true swaps the list for the empty view; false shows the list again.
     */
    @Override
    public void setNoData(boolean typeClear){
        if(typeClear){
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        }else{
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }
    /**
     * The accelerometer listener is registered in onResume and removed in onStop, so shakes are
     * only seen while the screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 为系统的加速度传感器注册监听器
        if(sensorManager !=null){
            sensorManager.registerListener(
                    sensorEventListener,
                    sensorManager.getDefaultSensor(
                            Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL
            );
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 取消注册系统的加速度传感器监听器
        if(sensorManager !=null){
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Opens the help page with the module id that matches the product type.
     */
    public void sharkAction(){
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        if(BusiUtil.getProductType() == 51){
            intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Product_List);
        }else{
            intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Product_List);
        }
        startActivity(intent);
    }

    // 摇一摇时打开帮助页
    Handler sensorHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A shake opens help only when no help page is already open.
            switch (msg.what){
                case BaseActivity.SENSOR_SHAKE:
                    if(!BaseActivity.IsOpenHelpPage)
                        sharkAction();
                    break;
            }
        }
    };

    /**
     * Print width type; it defaults to 2 and is replaced by the server's WidthType.
     */
    private int printWidthType = 2;
    /**
     * Bonded device whose address matches the saved one. When it is null, buildLabelAndPrint goes
     * through the Bluetooth screen; showConnectFailed clears it.
     */
    private BluetoothDevice labelDevice;
    private PrinterInstance printerInstance;
    /**
     * Upper limit checked in doConfirm for every count entered.
     */
    private final int maxLabelCount = 1000;

    /**
     * Created with the activity on the main thread, so callbacks posted through it run UI code
     * such as toasts there.
     */
    private final Handler uiHandler = new Handler();

    /**
     * Maps printer events to toasts posted on uiHandler. Connected and Connected2 report success,
     * Disconnected reports failure, and other states are ignored. Print progress only reacts to
     * Success and Failed.
     */
    private final LPAPI.Callback printerCallback =
                new LPAPI.Callback() {
                    @Override
                    public void onStateChange(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state) {
                        switch (state) {
                            case Connected:
                            case Connected2: {
                                uiHandler.post(() -> onPrinterConnected(address));
                                break;
                            }
                            case Disconnected: {
                                uiHandler.post(() -> onPrinterDisconnected());
                                break;
                            }
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onProgressInfo(IDzPrinter.ProgressInfo progressInfo, Object data) {
                    }

                    @Override
                    public void onPrinterDiscovery(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterInfo info) {
                    }

                    @Override
                    public void onPrintProgress(IDzPrinter.PrinterAddress address, Object bitmapObject, IDzPrinter.PrintProgress progress,
                                                Object addInfo) {
                        switch (progress) {
                            case Success: {
                                uiHandler.post(() -> onPrintSuccess());
                                break;
                            }
                            case Failed: {
                                uiHandler.post(() -> onPrintFailed());
                                break;
                            }
                            default:
                                break;
                        }
                    }
                };

    private void onPrinterConnected(IDzPrinter.PrinterAddress address) {
        AndroidUtil.showToastMessage(this, "连接成功", 0);
    }

    private void onPrinterDisconnected() {
        AndroidUtil.showToastMessage(this, "连接失败", 0);
    }

    /**
     * Static entry that prints three text lines plus a 1D barcode. It does nothing after the
     * not-connected toast. Copies go through getPrintParam with direction 0, so only the copy
     * count can be set.
     */
    public static void printText(String text1, String text2, String text3, String barcode, int copies, int printMode) {
        if (isPrinterConnected()) {
            if (LabelPrintConfirmActivity.printText1DBarcode(text1, text2, text3, barcode, getPrintParam(copies, 0), printMode)) {
                onPrintStart();
            } else {
                onPrintFailed();
            }
        }
    }

    /**
     * These static toasts use the inherited static baseAct as their context.
     */
    public static void onPrintFailed() {
        AndroidUtil.showToastMessage(MerchandiseListActivity.baseAct, "打印失败", 0);
    }

    public static void onPrintSuccess() {
        AndroidUtil.showToastMessage(MerchandiseListActivity.baseAct, "打印成功", 0);
    }

    public static void onPrintStart(){
        AndroidUtil.showToastMessage(MerchandiseListActivity.baseAct, "正在打印......", 0);
    }

    /**
     * Adds only non-default keys. For example, copies 1 and direction 0 give an empty bundle,
     * while copies 3 gives PRINT_COPIES 3.
     */
    public static Bundle getPrintParam(int nCopyCount, int nVerticalTotalSpaceLine) {
        Bundle dzPrintExtraData = new Bundle();
        if (nVerticalTotalSpaceLine != 0) {
            dzPrintExtraData.putInt("PRINT_DIRECTION", nVerticalTotalSpaceLine);
        }
        if (nCopyCount > 1) {
            dzPrintExtraData.putInt("PRINT_COPIES", nCopyCount);
        }
        return dzPrintExtraData;
    }

    /**
     * Returns false for a null or Disconnected state and for Connecting, each with its own toast.
     * Any other state counts as connected. The local isConnected shadows the static field and does
     * not change it.
     */
    public static boolean isPrinterConnected() {
        boolean isConnected = true;

        IDzPrinter.PrinterState printerState = IDzPrinter.Factory.getInstance().getPrinterState();
        if (printerState == null || printerState.equals(IDzPrinter.PrinterState.Disconnected)) {
            AndroidUtil.showToastMessage(MerchandiseListActivity.baseAct, "打印机未连接", 0);
            isConnected = false;
        } else if (printerState.equals(IDzPrinter.PrinterState.Connecting)) {
            AndroidUtil.showToastMessage(MerchandiseListActivity.baseAct, "打印机正在连接", 0);
            isConnected = false;
        }
        return isConnected;
    }

    public String billCodeSave = "";
    BluetoothDevice bondingDevice = null;
    /**
     * Handler given to PrinterInstance. On message 1 it re-posts itself every 50 ms while
     * bondingDevice is still bonding, and stops once the bond state changes. Exceptions, such as a
     * null bondingDevice, are printed and dropped.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        LogUtil.w(MerchandiseListActivity.class.getSimpleName(), "bondingDevice.getBondState()" + bondingDevice.getBondState());
                        switch (bondingDevice.getBondState()) {
                            case BluetoothDevice.BOND_BONDING:
                                mHandler.sendEmptyMessageDelayed(1, 50);
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    CommonBusiness commonBusiness = null;

    private ArrayList<BluetoothDevice> bluetoothDevices = new ArrayList<>();
    private ProgressDialog progressDialog = null;
    /**
     * One-item list rebuilt by buildLabelAndPrint and cleared again after the print service is
     * started.
     */
    private ArrayList<LabelPrintModel> printModels = new ArrayList<>();

    // 处理打印机连接状态
    private Handler printStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i("MerchandiseListActivity", "msg.what:" + msg.what);
            switch (msg.what) {
                case -3:
                    AndroidUtil.showToast("打印机开盖!");
                    progressDialog.dismiss();
                    break;
                case -2:
                    showConnectFailed();
                    progressDialog.dismiss();
                    break;
                case -1:
                    if (printerInstance == null) {
                        showConnectFailed();
                    } else if (!isConnected) {
                        showConnectFailed();
                    }
                    progressDialog.dismiss();
                    break;
                case 0:
                    isConnected = true;
                    progressDialog.dismiss();
                    break;
                case 101:
                    isConnected = true;
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Offers the settings page (result under LABEL_REQUEST_CODE) or a direct print with the
     * current settings.
     */
    private void showLabelPrintRemind(){
        Dialog dialog = null;
        dialog =  AndroidUtil.initDialog(MerchandiseListActivity.this, getResources().getString(R.string.labelPrintRemind),
                getResources().getString(R.string.labelPrintRemind_tig),"友情提示",
                "去设置","直接打印", new SettingClickListener(),new DirectPrintListener(),false,1);
        dialog.setCanceledOnTouchOutside(true);
        if(!(dialog instanceof Dialog))
        {
            dialog.show();

        }
        else
        {
            VdsAgent.showDialog(dialog);
        }
    }

    private int printCount;

    /**
     * Picks the default count. A positive LABEL_COUNT_SETTING wins. Otherwise the stock text is
     * truncated to int: "12.7" gives 12, "-3" gives 1, and unparsable text gives 1.
     */
    private void showConfirmPrintDialog(String productCurrentCount) {
        ConfirmLabelPrintDialog confirmLabelPrintDialog = new ConfirmLabelPrintDialog(MerchandiseListActivity.this);
        LogUtil.w("MerchandiseListActivity","productCurrentCount:"+productCurrentCount);

        int countSetting=PreferenceUtils.getInt(suffix+"LABEL_COUNT_SETTING",0);

        if(countSetting>0){
            printCount=countSetting;
        }else{
            try {
                double count = Double.parseDouble(productCurrentCount);
                printCount = (int) count;
                if(printCount<0){
                    printCount = 1;
                }

                LogUtil.i("MerchandiseListActivity","count="+count);
            }catch (Exception e){
                LogUtil.e("MerchandiseListActivity","强转异常:"+e.toString());
                printCount=1;
            }
        }
        confirmLabelPrintDialog.setPrintCount(printCount);

        // The dialog's own 1000 cap and out-of-range toast are set only with a fixed count
        // setting. doConfirm still checks maxLabelCount in every case.
        if(PreferenceUtils.getInt(suffix+"LABEL_COUNT_SETTING",0)>0){
            confirmLabelPrintDialog.setMaxPrintSize(1000);
            confirmLabelPrintDialog.setOutRangeListener(() -> AndroidUtil.showToast(getResources().getString(R.string.outOfRange)));
        }
        confirmLabelPrintDialog.setConfirmLabelPrintListener(new ConfirmLabelPrintDialog.ConfirmLabelPrintCallBack() {
            @Override
            public void doConfirm(ConfirmLabelPrintDialog dialog, NumberAddMinusInputView numberAddMinusInputView) {
                try {
                    // Non-numeric input keeps the dialog open with a prompt. A count above 1000
                    // also keeps it open. Only a valid count prints, hides the action pad and
                    // closes the dialog.
                    printCount = Integer.parseInt(numberAddMinusInputView.getCount());
                }catch (Exception e){
                    AndroidUtil.showToast("请输入打印份数");
                    return;
                }

                if (printCount > maxLabelCount) {
                    AndroidUtil.showToast(getResources().getString(R.string.outOfRange));
                } else {
                    buildLabelAndPrint();
                    contextPad.hidden();
                    contextPadShowing = false;
                    dialog.dismiss();
                }
            }

            @Override
            public void doCancel(ConfirmLabelPrintDialog dialog) {
                dialog.dismiss();
                contextPad.hidden();
                contextPadShowing = false;
            }
        });

        confirmLabelPrintDialog.setCanceledOnTouchOutside(true);
        confirmLabelPrintDialog.setIsShowMiddleContent(false);
        confirmLabelPrintDialog.show();
    }

    /**
     * Builds one label from the row at currentPosition and sends it along one of three routes.
     * With no saved device it opens the Bluetooth screen. A device name containing B11 goes
     * through BluetoothActivity with printerCallback. Any other device goes through
     * connectPrinter.
     */
    private void buildLabelAndPrint() {
        printModels.clear();
        LabelPrintModel printModel = new LabelPrintModel();
        // Without exactly four flags, the model keeps its default field choices.
        if (labelPrintFields != null && labelPrintFields.size() == 4) {
            printModel.setIsPrintName(labelPrintFields.get(0));
            printModel.setIsPrintForm(labelPrintFields.get(1));
            printModel.setIsPrintAttr(labelPrintFields.get(2));
            printModel.setIsPrintSalePrice(labelPrintFields.get(3));
        }
        printModel.setProductName(listData.get(currentPosition).get(MerchandiseListAdapter.PARAM_ProductName).toString());
        printModel.setProductCode(listData.get(currentPosition).get(MerchandiseListAdapter.PARAM_ProductCode).toString());
        printModel.setBarCodeStr(listData.get(currentPosition).get(MerchandiseListAdapter.PARAM_BarCode).toString());
        printModel.setProductForm(listData.get(currentPosition).get(MerchandiseListAdapter.PARAM_ProductForm).toString());
        printModel.setProductProperty1(listData.get(currentPosition).get(MerchandiseListAdapter.PARAM_PropertyText1).toString());
        printModel.setProductProperty2(listData.get(currentPosition).get(MerchandiseListAdapter.PARAM_PropertyText2).toString());
        printModel.setProductProperty3(listData.get(currentPosition).get(MerchandiseListAdapter.PARAM_PropertyText3).toString());
        printModel.setProductProperty4(listData.get(currentPosition).get(MerchandiseListAdapter.PARAM_PropertyText4).toString());
        printModel.setProductProperty5(listData.get(currentPosition).get(MerchandiseListAdapter.PARAM_PropertyText5).toString());
        printModel.setProductAttr(BusiUtil.formatPropertyList(listData.get(currentPosition).get(MerchandiseListAdapter.PARAM_PropertyList).toString(), ","));
        // Preference 1, the default, prints the barcode first. The same choice is applied again
        // after the count is set, with the same result.
        if(PreferenceUtils.getInt(suffix+"LABEL_PRINT_FIRST",1) == 1){
            printModel.setPrintBarCodeFirst(true);
        }else{
            printModel.setPrintBarCodeFirst(false);
        }
        printModel.setSalePrice(StringUtil.parseMoneyView(listData.get(currentPosition).get(MerchandiseListAdapter.PARAM_ProductSalePrice).toString(),BaseActivity.MoneyDecimalDigits));
        // A missing store count throws and is only logged, leaving the model's count unset while
        // the label is still printed.
        try {
            printModel.setProductCount(listData.get(currentPosition).get(MerchandiseListAdapter.PARAM_CurStoreCount).toString());
        }catch (Exception e){
            LogUtil.e("MerchandiseListActivity","setProductCount()异常");
        }
        printModel.setProductUnitName(listData.get(currentPosition).get(MerchandiseListAdapter.PARAM_ProductUnitName).toString());
        printModel.setPrintCount(printCount);
        if(PreferenceUtils.getInt(suffix+"LABEL_PRINT_FIRST",1) == 1){
            printModel.setPrintBarCodeFirst(true);
        }else{
            printModel.setPrintBarCodeFirst(false);
        }
        printModels.add(printModel);
        if(labelDevice == null){
            Intent intent = new Intent();
            intent.setAction(WiseActions.Bluetooth_Action);

            Bundle printModelsBundle = new Bundle();
            intent.putExtra("printType", 1);
            printModelsBundle.putSerializable("printModelArrayList",printModels);
            intent.putExtra("BUNDLE_LABEL_PRINT",printModelsBundle);
            intent.putExtra("ColorId",colorId);
            intent.putExtra("SizeId",sizeId);
            intent.putExtra("printSize",printWidthType);
            startActivity(intent);
        }else{
            progressDialog.setMessage("正在连接打印机...");
            VdsAgent.showDialog(progressDialog);
            // For this path the dialog closes right away, and printer feedback arrives through
            // printerCallback instead of printStatusHandler.
            if(labelDevice.getName().contains("B11")){
                BluetoothActivity.conectPrintDevice(this, labelDevice, printWidthType, colorId, sizeId, printModels, printerCallback);
                progressDialog.dismiss();
            }else{
                // The dialog stays up here and is dismissed by printStatusHandler when a status
                // arrives, or by connectPrinter when the device is no longer bonded.
                connectPrinter(labelDevice);
            }
        }
    }


    /**
     * Requests the user's label setting of type "15". The reply is applied in handle under
     * ACT_getSettingByUserIdAndType.
     */
    private void loadLabelSetting(){
        try {
            new SaleAndStorageBusiness(this).getSettingByUserIdAndType("15");
        }catch (Exception e){
            LogUtil.e("MerchandiseListActivity",e.toString());
        }
    }

    /**
     * Rebuilds the list of bonded devices and picks the saved label printer from it. It runs only
     * from onCreate, so a device cleared after a failed connect stays null until the screen is
     * recreated.
     */
    private void loadBondedDevices() {
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        bluetoothDevices.clear();
        for (BluetoothDevice deviceItem : pairedDevices) {
            if (!bluetoothDevices.contains(deviceItem)) {
                bluetoothDevices.add(deviceItem);
            }
        }
        LogUtil.d(MerchandiseListActivity.class.getSimpleName(), "bluetoothDeviceArrayList:" + bluetoothDevices.size());

        labelDevice = findSavedDevice(bluetoothDevices);
    }

    /**
     * Returns the bonded device with the saved address under the user suffix. It returns null when
     * no address is saved or none matches.
     */
    private BluetoothDevice findSavedDevice(ArrayList<BluetoothDevice> bondedDevices) {
        String deviceAddress = PreferenceUtils.getString(suffix + "LabelPrintIpAddress", "");
        if (!TextUtils.isEmpty(deviceAddress)) {
            for (int i = 0; i < bondedDevices.size(); i++) {
                if (bondedDevices.get(i).getAddress().equals(deviceAddress)) {
                    return bondedDevices.get(i);
                }
            }
            return null;
        } else {
            return null;
        }

    }

    /**
     * Prints without visiting settings, using the stock count from the last query.
     */
    private class DirectPrintListener implements DialogInterface.OnClickListener{
        @Override
        @Instrumented
        public void onClick(DialogInterface dialog, int which) {
            VdsAgent.onClick(this, dialog, which);
            showConfirmPrintDialog(stockCount);
            dialog.dismiss();
        }
    }

    /**
     * Opens label settings; the result returns to onActivityResult under LABEL_REQUEST_CODE.
     */
    private class SettingClickListener implements DialogInterface.OnClickListener{
        @Override
        @Instrumented
        public void onClick(DialogInterface dialog, int which) {
            VdsAgent.onClick(this, dialog, which);
            Intent intent = new Intent(MerchandiseListActivity.this, LabelPrintSettingActivity.class);
            startActivityForResult(intent, LABEL_REQUEST_CODE);
            dialog.dismiss();
        }
    }

    /**
     * The printer instance is created only when none exists, so later calls reuse it until
     * showConnectFailed clears it. An unbonded device closes the progress dialog and stops;
     * otherwise connecting runs on a worker thread.
     */
    private void connectPrinter(BluetoothDevice device) {
        if(printerInstance == null){
            printerInstance = PrinterInstance.getPrinterInstance(device, mHandler);
        }
        if (device.getBondState() != BluetoothDevice.BOND_NONE) {
            new PrintConnectThread().start();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs off the UI thread and reports status through printStatusHandler. If already connected
     * it prints at once. Otherwise it opens the connection, posts the status, and prints only when
     * the status is 0.
     */
    private class PrintConnectThread extends Thread {
        @Override
        public void run() {
            if (printerInstance != null) {
                if (isConnected) {
                    int state = printerInstance.getCurrentStatus();
                    printStatusHandler.sendEmptyMessage(state);
                    LogUtil.d("MerchandiseListActivity","打印机连接状态："+state+"isConnected = "+isConnected);
                    printLabelsByService(printModels);
                    printModels.clear();
                } else {
                    try {
                        // A thrown exception counts as not connected. The status read that follows
                        // still decides whether printing starts.
                        isConnected = printerInstance.openConnection();
                    } catch (Exception e) {
                        isConnected = false;
                        LogUtil.e("MerchandiseListActivity",
                                "openConnection异常：" + e.toString());
                    }
                    int state=-1;
                    if (printerInstance!=null) {
                        state = printerInstance.getCurrentStatus();
                        printStatusHandler.sendEmptyMessage(state);
                        LogUtil.w("MerchandiseListActivity","打印机连接状态："+state);
                    } else {
                        LogUtil.e("MerchandiseListActivity","mLabelPrinterInstance为null");
                    }

                    if (state == 0) {
                        AndroidUtil.showToast("执行打印服务");
                        printLabelsByService(printModels);
                        printModels.clear();
                    }
                }
            } else {
                AndroidUtil.showToast("");
            }
        }
    }

    /**
     * Alerts and, when an instance exists, closes it and clears the instance, isConnected and
     * labelDevice. The next print then goes through the Bluetooth screen.
     */
    private void showConnectFailed() {
        alert("设备连接失败！\n1.若打印设备被占用，请稍候再试\n2.若打印设备未占用，请重启打印设备");
        if (printerInstance != null) {
            printerInstance.closeConnection();
            isConnected = false;
            printerInstance = null;
            labelDevice = null;
            LogUtil.w("MerchandiseListActivity","closeConnection已执行");
        }
    }

    /**
     * Hands the label list to LabelPrintService through an explicit intent carrying the print
     * action and the BUNDLE_LABEL_PRINT bundle.
     */
    private void printLabelsByService(ArrayList<LabelPrintModel> printModels) {
        Intent labelPrintService = new Intent();

        labelPrintService.setAction("com.obbedor.wise.seller.free.action.Bluetooth_LabelPrint");
        labelPrintService.setClass(MerchandiseListActivity.this, LabelPrintService.class);

        Bundle printModelsBundle = new Bundle();
        printModelsBundle.putSerializable("printModelArrayList", printModels);
        labelPrintService.putExtra("BUNDLE_LABEL_PRINT", printModelsBundle);
        startService(labelPrintService);
    }

}
