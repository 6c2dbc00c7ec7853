/*
 * Runs a purchase-order form for new, copied and edited orders: it collects supplier, branch,
 * handler, date, bill number, remark and product rows, totals them with optional purchase tax, and
 * submits through BuyOrderBusiness. onCreate starts the tax-rate and account-set-state queries,
 * and every server reply returns through handle(), which dispatches on the action name. The first
 * account-set-state reply builds the form through initData; once saveService has set isSubmitting,
 * the next reply submits the order instead. Product rows live in the static listData and come from
 * the product-select screens (EventBus or the static add method), the barcode-scan dialog or a
 * loaded order. After a successful save, backReload either opens the finished screen or reads the
 * print setting to decide whether to print.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.ResizeRelativeLayout;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSelectDialog;
import com.obbedor.wise.seller.activity.common.EditSendDialog;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.CommonFinishedActivity;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.event.ScanEvent;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.obbedor.wise.seller.activity.goods.select.list.ProductSelectActivity;
import com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListActivity;
import com.obbedor.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.obbedor.wise.seller.activity.goods.select.simple.scan.ScanProductPresenter;
import com.obbedor.wise.seller.activity.goods.select.util.BuyTanslateUtil;
import com.obbedor.wise.seller.activity.goods.select.util.ProductSelectLaunchUtil;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.business.BuyOrderBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.repository.BranchRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all form state for one order. The business objects are built in onCreate, and the form
 * widgets are looked up in initViews, which runs only after the first account-set-state reply.
 */
public class PurchasedOrderAdd extends BaseActivity implements View.OnClickListener{
    /**
     * Current purchase tax rate as a string, shared statically with other classes. It is reset to
     * defaultPurchaseTaxRate before rows are priced, and findProductIndex compares rows against
     * it, so its value at call time decides whether two rows merge.
     */
    public static String taxRateStr = "";
    String inputText = "";
    /**
     * Holds the last barcode-lookup reply before checkResultDataForScan reads it.
     */
    JSONObject scanResultData = null;
    AutoCompleteTextView supplierInput = null;
    /**
     * Paired by index with buttonActions: the title added here belongs to the save-and-audit
     * action added to buttonActions at the same position.
     */
    List<String> buttonTitles = new LinkedList<String>();
    List<View.OnClickListener> buttonActions = new LinkedList<View.OnClickListener>();

    private String activityTag = "PurchasedAddActivity";
    /**
     * Menu id checked for add/edit permission in onCreate; without that permission the supplier
     * spinner is made read-only.
     */
    private String permMenuId = "120102";
    private BuyOrderBusiness buyOrderBusiness = null;//业务类,在onCreate中初始化
    private SaleAndStorageBusiness saleStorageBusiness = null;
    /**
     * Once set by a save button, this stays true, so every later account-set-state reply goes down
     * the submit branch of getSOBState instead of rebuilding the form through initData.
     */
    boolean isSubmitting = false;//是否点击了提交
    FormEditText payAmtEdit = null;//应付金额
    FormEditText otherAmtEdit = null;//其他费用
    /**
     * Tax-inclusive product total as formatted by calculateMoney; calculate and the other-fee
     * watcher add the other fees to it to get the payable amount.
     */
    String totalAfterTax = "0";
    private String taxAmount = "";
    private String afterTaxAmount = "";
    private String totalAmount = "";
    /**
     * Stays empty until a handler is picked in the select screen or loaded from an order; the
     * handler click then falls back to the login user id as the preselected value.
     */
    private String buyUserId = "";//经手人
    private DropDownView buyUserView = null;//经手人
    private FormEditText billNoView = null;
    FormCanEditSaleSpinner supplierSpinner = null;
    private boolean hasChanged = false;
    private TitleBarView titleBar = null;
    /**
     * When non-empty, the order is loaded by id. Combined with isEditOrder it picks the mode: edit
     * (flag set), copy (flag unset) or new (id empty). After a save it is overwritten with the id
     * the server returns.
     */
    String buyId = "";//进货订单ID，有值时默认使用该单据数据进行复制新增
    /**
     * Static list shared by the whole screen and by the static add method. Each map is one product
     * row keyed by names such as ProductId, ProductUnit, BuyPrice, BuyCount, BuyAmt, TaxRate,
     * TaxAmt and AfterTaxAmt. It is cleared on load, exit and save, so only one order's rows exist
     * at a time.
     */
    public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    /**
     * When set to false by the handler click, the next onRestart skips its showListView refresh
     * once and then sets the flag back to true.
     */
    private boolean needReload = true;
    /**
     * Set just before addBuyOrder is sent and cleared only when that request or the print-setting
     * request fails, so a second tap while a save is in flight shows the duplicate-submit toast.
     */
    private boolean isSubmitPending = false;//是否在保存单据中
    private boolean isEditOrder = false;//是否为编辑单据
    private String selectedProductJson;

    /**
     * Receives shake events posted by the sensor listener built in onCreate. It opens the help
     * page through sharkAction only while IsOpenHelpPage is false, so repeated shakes do not stack
     * help screens.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    if(!IsOpenHelpPage)
                        sharkAction();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created on the first scan result and then reused. Its button listeners are attached again on
     * every scan result, so they always act on the current scannedProduct.
     */
    private BusiContinueScanProductDialog scanProductDialog = null;
    /**
     * Product JSON from the latest scan. The unit-switch button writes into it, and
     * addScannedProductToList nulls it after adding so one scan cannot be added twice.
     */
    private JSONObject scannedProduct = null;
    /**
     * Sent to addBuyOrder with the order. Only the save-and-audit action sets it to 1, and nothing
     * here sets it back to 0.
     */
    int auditType = 0;//0：保存，1：审核
    boolean shouldPrint = false;//是否立即打印
    /**
     * Set once the server confirms the add. Together with isSubmitPending it blocks any further
     * addBuyOrder call from this screen instance.
     */
    private boolean isAddSuccess = false;//防止连点!!!
    /**
     * Set by initFormData when a loaded order had rows whose ProductState was not 1. showListView
     * shows the filtered-products toast once and then clears it.
     */
    private boolean hasStopProduct = false;
    private boolean isModified = false;
    private DropDownView branchView;
    /**
     * Caches the branch list after the first query so later branch clicks build the select dialog
     * without another request.
     */
    private JSONObject branchList = new JSONObject();
    private CommonSelectDialog branchSelectDialog;

    TextView buyAmountView;
    private String branchId = "";
    private String branchName = "";
    /**
     * Sets up the supplier input behaviour and business objects, then fires two queries: the
     * purchase tax-rate setting and the account-set state. The rest of the form is built only when
     * the account-set-state reply reaches getSOBState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The listener posts shake events to messageHandler. onResume and onStop register it with
        // sensorManager and remove it again.
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
        // Registration is needed for onNotifyProduct and showProductDialog to receive events;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.purchased_order_save);

        supplierSpinner = (FormCanEditSaleSpinner)findViewById(R.id.supplierId);
        // 设置供应商按钮可用，并且链接到 通讯录/供应商列表
        supplierSpinner.setBtnEnabled(true);
        supplierSpinner.setSaleContactSearch();
        supplierInput = supplierSpinner.getValueView();
        // The timeout dialog is shown only when the product type is not 2 and the login info
        // reports the deadline as reached.
        if(2 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsDeadLine()){
            showTimeoutDialog();
        }
        // handlePrintSetting restarts this screen with PrintLastBusi and LastBuyId after a save,
        // so a fresh form opens and first offers a print preview of the order just saved.
        if(getIntent().hasExtra("PrintLastBusi")){
            final String lastBuyId = getIntent().getStringExtra("LastBuyId");
            confirm("立即打印该单据吗？", "确定", "取消", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    Intent intent = new Intent(PurchasedOrderAdd.this,PrintPreviewActivity.class);
                    intent.putExtra("BusiId", lastBuyId);
                    intent.putExtra("classType",PurchasedOrderDetail.class.getName());
                    intent.putExtra("Type", "10");
                    startActivity(intent);
                }

            },null);
        }
        supplierInput = supplierSpinner.getValueView();
        // Picking a suggestion fills the spinner with the supplier name from the row's
        // SupplierName and hides the keyboard.
        supplierInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View rowView, int position, long id) {
                JSONObject item = (JSONObject)parent.getItemAtPosition(position);
                try{
                   supplierSpinner.setText(item.getString("SupplierName"));
                    AndroidUtil.hideSoftInput(PurchasedOrderAdd.this,supplierInput);
                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // 联系人过多时显示提示图标，点击后恢复输入框并弹出键盘
        findViewById(R.id.select_client_leader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint view replaces normal input on first focus when the contact list is
                // large; tapping it hides the hint, restores text input and opens the keyboard.
                findViewById(R.id.select_client_leader).setVisibility(View.GONE);
                supplierInput.setInputType(InputType.TYPE_CLASS_TEXT);
                supplierInput.requestFocus();
                supplierInput.setFocusable(true);
                supplierInput.hasFocusable();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(supplierInput,0);
            }
        });
        // 焦点变化事件
        supplierInput.setOnFocusChangeListener((v, hasFocus)->{
            // The hint is shown only once per contact: the preference keyed by contact id plus
            // IS_FIRST_HASINPUT_KEY_SUPPIER starts true and is set to false here. Setting the
            // input type to TYPE_NULL keeps the keyboard from opening until the hint is tapped.
            if(supplierSpinner.getIsOver300Contacts() && hasFocus){
                if(BusiUtil.getSharedPreferencesValue(this, UserLoginInfo.getInstances().getContactId() +PurchasedAddActivity.IS_FIRST_HASINPUT_KEY_SUPPIER,true)){
                    supplierInput.setInputType(InputType.TYPE_NULL);
                    findViewById(R.id.select_client_leader).setVisibility(View.VISIBLE);
                    BusiUtil.setSharedPreferencesValue(this, UserLoginInfo.getInstances().getContactId() +PurchasedAddActivity.IS_FIRST_HASINPUT_KEY_SUPPIER, false);
                }
            }
        });
        supplierSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the supplier list has loaded, each edit looks up the id that matches the
                // typed name and stores both, so a typed name is linked to a supplier id without
                // picking from the list.
                if(supplierSpinner.getDataArray() != null && supplierSpinner.getDataArray().length() > 0){
                    String input = s.toString();
                    String relateid = supplierSpinner.getSupplierIdBySupplierName(input);
                    supplierSpinner.setRelateId(relateid);
                    supplierSpinner.setRelateName(input);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if(!BusiUtil.getPermByMenuId(permMenuId,BusiUtil.PERM_ADD_EDIT))
            supplierSpinner.setCanEdit(false);

        // The login user's branch is the default; initFormData replaces it with the loaded order's
        // branch, and setBranch replaces it with the user's choice.
        branchId = UserLoginInfo.getInstances().getBranchId();
        branchName = UserLoginInfo.getInstances().getBranchName();

        buyOrderBusiness = new BuyOrderBusiness(this);
        saleStorageBusiness = new SaleAndStorageBusiness(this);
        // Long-press asks before clearing the remark and swapping the remark row back to the
        // add-remark button. Returning false leaves the long-click event unconsumed.
        findViewById(R.id.ll_buyRemark).setOnLongClickListener((v)-> {
            confirm("确定要关闭备注吗？", "确定", "取消", (v1, which) ->{
                ((TextView)findViewById(R.id.buyRemark)).setText("");
                findViewById(R.id.ll_buyRemark).setVisibility(View.GONE);
                findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
            }, (v1, which)->{
                v1.dismiss();
            });
            return false;
        });

        // Sent before the account-set query. The reply sets isOpenPurchaseTaxRate and
        // defaultPurchaseTaxRate, which row pricing and initFormData read.
        getDefaultTaxRate();

        // The reply goes to getSOBState. Because isSubmitting is still false at this point, it
        // leads to initData, which builds the rest of the form.
        querySOBState();
    }

    /**
     *初始化意图数据
     */
    private void initIntentData() {
        //清空数据
        listData.clear();
        buyId = getIntent().getStringExtra("BuyId");
        isEditOrder = getIntent().getBooleanExtra("IsEditOrder", false);
        branchView=findViewById(R.id.branch);
        if (BusiUtil.getProductType() == 1) {
            // The branch can be changed only on a new order (no BuyId) and only by an admin or a
            // user of the system branch; otherwise the drop-down arrow is hidden and the branch is
            // fixed.
            if(StringUtil.isStringEmpty(buyId) && (UserLoginInfo.getInstances().getIsAdmin() || UserLoginInfo.getInstances().getIsSysBranch())) {
                branchView.setOnClickListener(this);
            }else {
                branchView.setArrawVisible(false);
            }
            branchView.setVisibility(View.VISIBLE);
            branchView.setText(branchId, branchName);
            supplierSpinner.showLine(true);
            supplierSpinner.setIsSelectContact(true);
            supplierSpinner.setBranchId(branchId);

            // The supplier input stays unfocusable until setBranch or applyDefaultSupplier turns
            // focus back on, so a supplier is not typed before the branch-scoped list is ready.
            supplierInput.setFocusable(false);
            supplierInput.setFocusableInTouchMode(false);
        }
    }

    /**
     *初始化View
     */
    private void initViews() {
        // Looks up the form widgets and wires the bill-number, remark and selected-product clicks.
        // These lookups must run before initTitleAndListeners and any calculateMoney call, because
        // both use payAmtEdit, otherAmtEdit and buyAmountView.
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        otherAmtEdit = (FormEditText) findViewById(R.id.otherAmt);
        buyUserView = (DropDownView) findViewById(R.id.buyUser);
        billNoView = (FormEditText) findViewById(R.id.BillNo);
        billNoView.setArrow();
        // Tapping the bill-number row collapses the base-info block and shows the show_base_data
        // row again; the show_base_data click in onClick reverses this.
        findViewById(R.id.ll_bill_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
                findViewById(R.id.base_info).setVisibility(View.GONE);
            }
        });
        payAmtEdit = (FormEditText) findViewById(R.id.purchased_should_payamt);
        otherAmtEdit = (FormEditText)findViewById(R.id.otherAmt);
        buyAmountView = (TextView) findViewById(R.id.buyAmt);
        findViewById(R.id.ll_buyRemark).setOnClickListener(this);
        findViewById(R.id.remark_btn).setOnClickListener(this);
        findViewById(R.id.selected_product).setOnClickListener(this);
    }

    /**
     * 设置点击事件
     */
    private void initTitleAndListeners() {
        // Edit and copy modes both set isModified; new orders leave it false.
        if(isEditOrder){
            titleBar.setTitle("编辑进货订单");
            isModified = true;
        }else if(StringUtil.isStringEmpty(buyId)){
            titleBar.setTitle("新增进货订单");
        }else{
            titleBar.setTitle("复制新增进货订单");
            isModified = true;
        }

        // Plain save: it clears shouldPrint, marks the form as submitting and validates in
        // saveService. auditType is not reset here, so it keeps any value set earlier.
        findViewById(R.id.btn_finish).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                isSubmitting = true;
                shouldPrint = false;
                saveService();
            }
        });

        titleBar.setBtnLeftOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitRequested();
            }
        });
        buttonTitles.add("保存并审核");
        buttonActions.add(new OnClickListener() {

            public void onClick(View v) {
                // Save-and-audit first checks the audit permission on buyOrderMenuId and stops
                // with a toast if it is missing; otherwise it submits with auditType 1.
                if(!BusiUtil.getPermByMenuId(buyOrderMenuId, BusiUtil.PERM_AUDIT)) {
                    AndroidUtil.showToastMessage(PurchasedOrderAdd.this,getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
                    return;
                }
                isSubmitting = true;
                auditType = 1;
                shouldPrint = false;
                saveService();
            }
        });

        buyUserView.setOnClickListener(this);

        ((LinearLayout) findViewById(R.id.add_product)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_code_btn)).setOnClickListener(this);
        findViewById(R.id.show_base_data).setOnClickListener(this);

        // Recomputes the payable amount as soon as other fees change. With tax on it adds the fees
        // to totalAfterTax; with tax off it adds them to the untaxed total shown in buyAmountView.
        // For example, a total of 150.00 and fees of 10 show 160.00.
        otherAmtEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String totalAmt = "";

                    if(isOpenPurchaseTaxRate==1){
                        totalAmt = StringUtil.parseMoneyEdit( "" + StringUtil.add(StringUtil.strToDouble(totalAfterTax),StringUtil.strToDouble(otherAmtEdit.getText())),MoneyDecimalDigits);
                    }else{
                        totalAmt = StringUtil.parseMoneyEdit( "" + StringUtil.add(StringUtil.strToDouble(buyAmountView.getText().toString()),StringUtil.strToDouble(otherAmtEdit.getText())),MoneyDecimalDigits);
                    }

                    payAmtEdit.setText(totalAmt);
                    payAmtEdit.setIntBold();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Despite the variable's name, it holds the login user's name, which is shown as the
        // default handler together with the login user id.
        String branchName = UserLoginInfo.getInstances().getUserName();
        buyUserView.setText(UserLoginInfo.getInstances().getUserId(), branchName);

    }
    /**
     *初始化数据
     */
    private void initData(){
        //初始化意图数据
        initIntentData();

        //初始化View
        initViews();

        //初始化事件
        initTitleAndListeners();

        //获取编辑对象数据
        if(StringUtil.isStringNotEmpty(buyId)) {
            try {
                // Copy mode also calls initField, so the copy gets a new bill number and the
                // current time, while edit mode keeps the loaded number and only reloads the
                // supplier list without a branch.
                buyOrderBusiness.queryBuyOrderById(buyId,"");
                if(!isEditOrder)
                    initField();
                else{
                    saleStorageBusiness.querySupplier();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            initField();
            try {
                // A new order asks for the branch's system defaults; applyDefaultSupplier uses the
                // reply to pre-fill the supplier.
                saleStorageBusiness.querySystemAllDefault(branchId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        initResizeLayout();
    }

    /**
     * Gives the resizable root layout the current listData reference and the bottom button bar to
     * hide. onNotifyProduct later assigns a new list object to listData, which this layout does
     * not receive.
     */
    private void initResizeLayout() {
        ResizeRelativeLayout reView = (ResizeRelativeLayout)findViewById(R.id.rl_main);
        reView.setListData(listData);
        reView.setDoNotHideViewList(new ArrayList<>());
        reView.setViewNeedToHide(findViewById(R.id.llBtn));
    }

    public void initField(){
        // Sets the order date to now, shown with hours, minutes and seconds. It requests a new
        // bill number (type "24") unless editing, and loads the supplier list for the current
        // branch. Both replies arrive later in handle.
        try {
            ((DropDownView)findViewById(R.id.buyDate)).setText(CommonUtil.getNowTimeStr());
            ((DropDownView)findViewById(R.id.buyDate)).setShowHMS(true);
            String contactId=UserLoginInfo.getInstances().getContactId();
            String sobId=UserLoginInfo.getInstances().getSobId();
            if(!isEditOrder)
                saleStorageBusiness.queryBillNoByType("24",contactId, sobId);//根据进货类型查询单据编号

            saleStorageBusiness.querySupplier(branchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores calls with no data Intent. Result code 221 is checked before any request code and
     * rebuilds selectedProductJson from listData. Request 10 is a scanner result, 11 a supplier
     * pick and 3 a handler pick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if(data != null) {
            if (resultCode == 221) {
                selectedProductJson = BuyTanslateUtil.translateToBeanList(listData);
                showListView();
            } else if(10 == requestCode) {
                // The scanner returns product JSON in ProInfo and the scanned code in BarCode.
                // When ProInfo is empty, nothing is shown.
                String proInfo = data.getStringExtra("ProInfo");
                String barcode = data.getStringExtra("BarCode");
                //跳转至公共单前选择商品dialog
                if(StringUtil.isStringNotEmpty(proInfo)) {
                    if(scanProductDialog == null){
                        scanProductDialog = BusiContinueScanProductDialog.createDialog(PurchasedOrderAdd.this);
                        scanProductDialog.initAllViews(0, false,false);
                    }

                    try {
                        scannedProduct = new JSONObject(proInfo);
                        scanProductDialog.setAllTextForBuy(scannedProduct, barcode,"","",false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ((Button)scanProductDialog.findViewById(R.id.btn_continue_scan)).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Continue-scan validates and adds the row, clears
                            // snJSONArrayPerMerchandise, then starts the scanner again with
                            // request 10. Each new result comes back here, so scanning repeats
                            // until Done is pressed.
                            if(validateScannedProduct()){
                                addScannedProductToList();

                                scanProductDialog.dismiss();
                                snJSONArrayPerMerchandise = null;

                                Intent it = new Intent(WiseActions.Scan_Action);
                                it.putExtra("class", PurchasedOrderAdd.class.getName());
                                it.putExtra("IsBusiContinuousScan", true);
                                it.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
                                it.putExtra("BillType", 6);
                                it.putExtra("ContactName",supplierSpinner.getText());
                                startActivityForResult(it,10);
                            }
                        }
                    });

                    ((Button)scanProductDialog.findViewById(R.id.btn_done)).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(validateScannedProduct()){
                                addScannedProductToList();
                                scanProductDialog.dismiss();
                            }
                        }
                    });

                    ((Button)scanProductDialog.findViewById(R.id.sn_btn)).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens serial-number entry with request code 21, passing the product
                            // id, Position -1 and any SNList already attached to the scanned
                            // product as a JSON string.
                            Intent it = new Intent();
                            String productId = BusiUtil.getValue(scannedProduct, MerchandiseListAdapter.PARAM_ProductId);

                            it.putExtra("ClassType", "addPurchaseMerchandise");
                            it.putExtra("ProductId", productId);
                            it.putExtra("Position", -1);
                            String snlist = "";
                            try {
                                if(scannedProduct.has("SNList")) {
                                    snlist = scannedProduct.getJSONArray("SNList").toString();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            it.putExtra("SnList", snlist);
                            it.setAction(WiseActions.AddSn_Action);
                            startActivityForResult(it, 21);
                        }
                    });

                    ((ImageView)scanProductDialog.findViewById(R.id.btn_select_unit)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            //获取商品所有单位，切换到下一个单位

                            JSONArray unitsArray = scanProductDialog.getUnitList();
                            String mainUnitName = "";
                            for(int i=0;i<unitsArray.length();i++){
                                try {
                                    // The main unit's name is recorded as the loop passes it and
                                    // handed to setSelectUnit together with the new unit.
                                    if(unitsArray.getJSONObject(i).has("IsMainUnit") && unitsArray.getJSONObject(i).getString("IsMainUnit").equals("1")){
                                        mainUnitName = unitsArray.getJSONObject(i).getString("UnitName");
                                    }
                                    JSONObject butUnit = null;
                                    if(scanProductDialog.getUnitId().toLowerCase().equals(unitsArray.getJSONObject(i).get("UnitId").toString().toLowerCase())){
                                        butUnit = new JSONObject();

                                        if(i < (unitsArray.length()-1))
                                            butUnit = unitsArray.getJSONObject(i+1);
                                        else if(i == (unitsArray.length()-1))
                                            butUnit = unitsArray.getJSONObject(0);
                                        else
                                            butUnit = unitsArray.getJSONObject(i-1);

                                        String unitId = "";
                                        String unitName = "";
                                        String IsDecimal = "";
                                        String IsMainUnit = "";
                                        String newPrice = "";
                                        String defaultPrice = "";
                                        String unitRatio = "1";
                                        String barCode = "";

                                        if(butUnit.has("UnitId"))
                                            unitId = butUnit.getString("UnitId");
                                        if(butUnit.has("UnitName"))
                                            unitName = butUnit.getString("UnitName");
                                        if(butUnit.has("IsDecimal"))
                                            IsDecimal = butUnit.getString("IsDecimal");
                                        // BuyPrice is read only when the user has the
                                        // purchase-price permission; otherwise the default price
                                        // stays empty.
                                        if(butUnit.has("BuyPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice))
                                            defaultPrice = butUnit.getString("BuyPrice");


                                        if(butUnit.has("IsMainUnit"))
                                            IsMainUnit = butUnit.getString("IsMainUnit");

                                        // The recent price wins when it is present, non-empty and
                                        // the user may view menu "100201"; otherwise the unit's
                                        // default price is used.
                                        if(butUnit.has("NearPrice") && StringUtil.isStringNotEmpty(butUnit.getString("NearPrice")) && BusiUtil.getPermByMenuId("100201",BusiUtil.PERM_VIEW))
                                            newPrice = butUnit.getString("NearPrice");
                                        else
                                            newPrice = defaultPrice;

                                        barCode = butUnit.getString("BarCode");
                                        // A main unit keeps its ratio of "1"; other units take
                                        // their own UnitRatio.
                                        if(!"1".equals(IsMainUnit))
                                            unitRatio = butUnit.getString("UnitRatio");

                                        scanProductDialog.setSelectUnit(unitId,IsMainUnit,IsDecimal,unitRatio,unitName,mainUnitName);
                                        scanProductDialog.setPrice(newPrice);
                                        scanProductDialog.setbarcode(barCode);
                                        try {
                                            // A non-main unit is stored in the cur* keys and a
                                            // main unit in UnitName/UnitRatio, the same split that
                                            // addProductInforToListData and validateScannedProduct
                                            // read through the IsMain flag.
                                            if(!"1".equals(IsMainUnit)){
                                                scannedProduct.put("curUnitName", unitName);
                                                scannedProduct.put("curUnitId", unitId);

                                                scannedProduct.put("IsDecimal", IsDecimal);
                                                scannedProduct.put("curUnitRatio", unitRatio);
                                                scannedProduct.put("IsMain", IsMainUnit);
                                                scannedProduct.put("UnitId", unitId);
                                            }else{
                                                scannedProduct.put("UnitName", unitName);
                                                scannedProduct.put("UnitId", unitId);

                                                scannedProduct.put("IsDecimal", IsDecimal);
                                                scannedProduct.put("UnitRatio", unitRatio);
                                                scannedProduct.put("IsMain", IsMainUnit);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    }
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    scanProductDialog.show();
                }
            }else if(11 == requestCode) {
                // Result code 2 with IsFromSearchButton returns focus to the supplier input after
                // 100 ms, puts the cursor at the end and forces the keyboard open. Resetting the
                // same text makes the input's text watchers run again.
                if(resultCode == 2){
                    if(data.getBooleanExtra("IsFromSearchButton",false)) {
                        supplierSpinner.postDelayed(() -> {
                            supplierSpinner.getValueView().requestFocus();
                            Selection.setSelection(supplierSpinner.getValueView().getText(),
                                    supplierSpinner.getValueView().getText().toString().length());
                            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .showSoftInput(supplierSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
                            supplierSpinner.setText(supplierSpinner.getText());
                            Selection.setSelection(supplierSpinner.getValueView().getText(),
                                    supplierSpinner.getText().length());
                        }, 100);
                    }
                } else if (data.hasExtra("RelateId")) {
                    // The previous selected id is lower-cased before it is compared with the
                    // returned RelateId; isModified is set only when the two differ.
                    if (!((FormCanEditSaleSpinner)findViewById(R.id.supplierId)).getSelectedId().toLowerCase()
                            .equals(data.getStringExtra("RelateId"))) {
                        isModified = true;
                    }
                    ((FormCanEditSaleSpinner)findViewById(R.id.supplierId)).setText(data
                            .getStringExtra("RelateId"), data
                            .getStringExtra("RelateName"));
                    if(data.getBooleanExtra("IsFromSearchButton",false)) {
                      supplierSpinner.postDelayed(()->{
                          supplierSpinner.getValueView().requestFocus();
                          android.text.Selection.setSelection(supplierSpinner.getValueView().getText(), supplierSpinner.getText().toString().length());
                          ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                                  .showSoftInput(supplierSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
                        },100);
                    }
                }
            } else if (3 == requestCode) {
                // The handler select screen returns Id and Name; the id is kept so the next
                // handler click preselects it.
                buyUserId = data.getStringExtra("Id");
                buyUserView.setText(buyUserId, data.getStringExtra("Name"));
            }
        }
    }

    /**
     * Adds the scanned product using the price, price type and count typed in the dialog,
     * refreshes the list and totals, then drops the scanned product so a second tap adds nothing.
     */
    private void addScannedProductToList(){
        if(scannedProduct != null){
            String price = scanProductDialog.getPrice();
            String priceType = scanProductDialog.getPriceType();
            double count = StringUtil.strToDouble(scanProductDialog.getCount());
            addProductInforToListData(scannedProduct,count,false,price,priceType);
            showListView();
            scannedProduct = null;
        }
    }

    /**
     * Checks the dialog's price, count and total with Validator, then requires a count above zero.
     * When the unit's IsDecimal is "0", it also rejects a fractional count; for example 1.5 boxes
     * fails. A JSONException while the checks are built is printed and the method still returns
     * true.
     */
    private boolean validateScannedProduct(){
        try {
            String countStr = scanProductDialog.getCount();

            JSONArray validatorArray = new JSONArray();
            validatorArray.put(new JSONObject().put(Validator.Param_Tip,"单价")
                    .put(Validator.Param_MustInput,true)
                    .put(Validator.Param_Value, scanProductDialog.getPrice())
                    .put(Validator.Param_Type,4));

            validatorArray.put(new JSONObject().put(Validator.Param_Tip,"数量")
                    .put(Validator.Param_MustInput,true)
                    .put(Validator.Param_Value, countStr)
                    .put(Validator.Param_Type,16));

            validatorArray.put(new JSONObject().put(Validator.Param_Tip,"总价")
                    .put(Validator.Param_MustInput,true)
                    .put(Validator.Param_Value, scanProductDialog.getTotalAmt())
                    .put(Validator.Param_Type,4));

            JSONObject result = Validator.validatorData(validatorArray);
            if(!result.getBoolean(Validator.Param_CanExecute)){
                alert(result.getString(Validator.Param_ErrorMsg));
                return false;
            }
            if (StringUtil.strToDouble(countStr) <= 0) {
                alert("数量必须大于0。");
                return false;
            }
            String isDecimal = BusiUtil.getValue(scannedProduct, "IsDecimal");
            // The unit name in the message comes from curUnitName when IsMain is "0", otherwise
            // from UnitName, matching where the unit-switch button stores it.
            String unitName = BusiUtil.getValue(scannedProduct, "0".equals(BusiUtil.getValue(scannedProduct, "IsMain")) ? "curUnitName" : "UnitName");
            if ("0".equals(isDecimal) && !CommonUtil.checkInt(scanProductDialog.getCount())) {
                alert("单位为 " + unitName + " 时，商品数量不能为小数。");
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Callback from the branch select dialog: the order and the supplier search take the chosen
     * branch.
     */
    public void setBranch(String branchId, String branchName) {
        // Re-enables the supplier input that initIntentData made unfocusable, now that the
        // supplier search is scoped to the chosen branch.
        this.branchId = branchId;
        this.branchName = branchName;
        branchView.setText(branchId, branchName);
        supplierSpinner.setBranchId(branchId);
        supplierInput.setFocusable(true);
        supplierInput.setFocusableInTouchMode(true);
    }

    /**
     * Routes the clicks wired in initViews and initTitleAndListeners. The scan case starts the
     * same request-10 scanner flow that onActivityResult handles.
     */
    @Override
    public void onClick(View v) {

        switch(v.getId()){
            case R.id.add_product:
                // The current default rate is copied into the shared taxRateStr before the
                // product-select screen opens, so rows priced there use the current default.
                taxRateStr = defaultPurchaseTaxRate;
                launchProductSelect(ProductSelectActivity.class);
                break;
            case R.id.branch:
                if (branchList.length() == 0){
                    // The first click queries the branches asynchronously and opens the dialog in
                    // the callback; later clicks reuse the cached list but build a new dialog each
                    // time, preselecting the current branchId.
                    BranchRepository.queryBranchList(branchInfoResult -> {
                        branchList = branchInfoResult;
                        branchSelectDialog = new CommonSelectDialog(PurchasedOrderAdd.this,
                                5, 3, branchId, branchInfoResult);
                        branchSelectDialog.setSelectId(branchId);
                        branchSelectDialog.show();
                    });
                }else {
                    branchSelectDialog = new CommonSelectDialog(PurchasedOrderAdd.this,
                            5, 3, branchId,branchList);
                    branchSelectDialog.setSelectId(branchId);
                    branchSelectDialog.show();
                }
                break;
            case R.id.more_btn:

                Button moreBtn = (Button) findViewById(R.id.more_btn);

                LinearLayout moreInfo = (LinearLayout) findViewById(R.id.more_info);
                moreInfo.setVisibility(View.VISIBLE);
                moreBtn.setVisibility(View.GONE);
                break;
            case R.id.show_base_data:
                findViewById(R.id.show_base_data).setVisibility(View.GONE);
                // Expands the base-info section so the bill number can be edited; the bill-number
                // row click collapses it again.
                billNoView.setState(false, false);
                billNoView.setVisibility(View.VISIBLE);
                findViewById(R.id.base_info).setVisibility(View.VISIBLE);
                break;
            case R.id.ll_code_btn:
                Intent it = new Intent(WiseActions.Scan_Action);
                it.putExtra("class", PurchasedOrderAdd.class.getName());
                it.putExtra("IsBusiContinuousScan", true);
                it.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
                it.putExtra("BillType", 6);
                it.putExtra("ContactName",supplierSpinner.getText());
                startActivityForResult(it,10);
                break;
            case R.id.buyUser:
                Intent intent = new Intent();
                intent.putExtra("SelectedId", StringUtil.isStringEmpty(buyUserId) ? UserLoginInfo.getInstances().getUserId() : buyUserId);
                intent.putExtra("ActionType", "3");
                intent.putExtra("SelectType", "1");
                intent.putExtra("ClassType", WiseActions.BuyAdd_Action);
                intent.setAction(WiseActions.CommonHasHeadSelect_Action);
                intent.putExtra("VerifyWarehousePerm",buyUserView.getVerifyWarehousePerm());
                startActivityForResult(intent, 3);
                // The handler screen returns through onActivityResult, and this flag makes the
                // following onRestart skip its list refresh once.
                needReload = false;
                break;
            case R.id.selected_product:
                launchProductSelect(ProductSelectedListActivity.class);
                break;
            // Edits an existing remark. Cancel clears the remark text; save requires non-empty
            // text and then shows the remark row and hides the add-remark button.
            case R.id.ll_buyRemark:
                EditSendDialog sendEmailDialog = new EditSendDialog(PurchasedOrderAdd.this, true);
                sendEmailDialog.getSaleRemark().setText(((TextView)findViewById(R.id.buyRemark)).getText().toString());
                sendEmailDialog.getBtn_cancel_remark().setOnClickListener((p)->{
                    ((TextView)findViewById(R.id.buyRemark)).setText("");
                    sendEmailDialog.dismiss();
                });
                sendEmailDialog.getBtn_save_remark().setOnClickListener((p)->{
                    if(StringUtil.isStringEmpty(sendEmailDialog.getSaleRemark().getText())){
                        AndroidUtil.showToast("请输入备注信息");
                    }else{
                        findViewById(R.id.ll_buyRemark).setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.buyRemark)).setText(sendEmailDialog.getSaleRemark().getText());
                        findViewById(R.id.remark_btn).setVisibility(View.GONE);
                        sendEmailDialog.dismiss();
                    }
                });
                sendEmailDialog.show();
                break;
            // Adds a remark. Cancel clears it and restores the add-remark button; save requires
            // non-empty text. Save writes only the text view and leaves the rows' visibility as it
            // was.
            case R.id.remark_btn:
                EditSendDialog sendEmailDialog2 = new EditSendDialog(PurchasedOrderAdd.this, true);
                sendEmailDialog2.getBtn_cancel_remark().setOnClickListener((p)->{
                    ((TextView)findViewById(R.id.buyRemark)).setText("");
                    findViewById(R.id.ll_buyRemark).setVisibility(View.GONE);
                    findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
                    sendEmailDialog2.dismiss();
                });
                sendEmailDialog2.getBtn_save_remark().setOnClickListener((p)->{
                    if(StringUtil.isStringEmpty(sendEmailDialog2.getSaleRemark().getText())){
                        AndroidUtil.showToast("请输入备注信息");
                    }else{
                        ((TextView)findViewById(R.id.buyRemark)).setText(sendEmailDialog2.getSaleRemark().getText());
                        sendEmailDialog2.dismiss();
                    }
                });
                sendEmailDialog2.show();
                break;
        }
    }

    /**
     * Validates the header fields and then only re-queries the account-set state. The order is
     * actually sent in getSOBState, which sees isSubmitting already set by the button, so a closed
     * account set stops the save there.
     */
    public void saveService() {
        try {
            String buyDate = ((DropDownView)findViewById(R.id.buyDate)).getText();
            String supplierId = ((FormCanEditSaleSpinner)findViewById(R.id.supplierId)).getText();
            String buyNo = ((FormEditText)findViewById(R.id.BillNo)).getText().toString();
            // 未选择经手人时提示
            if(StringUtil.isStringEmpty(buyUserView.getSelectValue()))
            {
                alert("请选择经手人");
                return;
            }

            JSONArray validatorArray = new JSONArray();
            validatorArray.put(new JSONObject().put(Validator.Param_Tip,"进货编号")
                    .put(Validator.Param_MustInput,true)
                    .put(Validator.Param_Value, buyNo)
                    .put(Validator.Param_FieldType,4));

            validatorArray.put(new JSONObject().put(Validator.Param_Tip,"供应商")
                    .put(Validator.Param_MustInput,true)
                    .put(Validator.Param_Value, supplierSpinner.getText()));
            validatorArray.put(new JSONObject().put(Validator.Param_Tip,"进货日期")
                    .put(Validator.Param_MustInput,true)
                    .put(Validator.Param_Value, buyDate)
                    .put(Validator.Param_FieldType,2));

            // The supplier text is checked twice: once as a required value, once with field type
            // 3.
            validatorArray.put(new JSONObject().put(Validator.Param_Tip,"供应商")
                    .put(Validator.Param_MustInput,true)
                    .put(Validator.Param_Value, supplierId)
                    .put(Validator.Param_FieldType,3));

            validatorArray.put(new JSONObject().put(Validator.Param_Tip, "其他费用")
                    .put(Validator.Param_MustInput, false)
                    .put(Validator.Param_Value, otherAmtEdit.getText())
                    .put(Validator.Param_Type, 10));
            JSONObject result = Validator.validatorData(validatorArray);
            if(!result.getBoolean(Validator.Param_CanExecute)){
                alert(result.getString(Validator.Param_ErrorMsg));
                return;
            }

            // Validation failures return before this point, so isSubmitting stays true without a
            // request being sent.
            querySOBState();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the account-set-state reply. State 2 shows the closed-account message and closes the
     * screen when it is dismissed. Any other state either sends the order (when isSubmitting is
     * set) or builds the form with initData, so this reply is what first shows the form.
     */
    public void getSOBState(BusinessData data) throws JSONException {
        state = data.getData().getInt(BusinessData.PARAM_DATA);
        switch (state) {
            case 2://该帐套已经结账
                alert(getString(R.string.sob_can_not_edit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                });
                break;
            default:
                if (isSubmitting) {//点击提交
                    String buyDate = ((DropDownView)findViewById(R.id.buyDate)).getText();
                    String buyUser = buyUserView.getSelectValue();
                    // The value sent as supplierId is the spinner's display text, not
                    // getSelectedId.
                    String supplierId = ((FormCanEditSaleSpinner)findViewById(R.id.supplierId)).getText();
                    String otherAmt = ((FormEditText)findViewById(R.id.otherAmt)).getText();
                    String buyRemark = ((TextView)findViewById(R.id.buyRemark)).getText().toString();
                    String buyNo = ((FormEditText)findViewById(R.id.BillNo)).getText().toString();
                    String buyAmt ="";
                    buyAmt = payAmtEdit.getText();
                    String LoginUid = UserLoginInfo.getInstances().getUserId();
                    String contactId = UserLoginInfo.getInstances().getContactId();
                    String SOBId = UserLoginInfo.getInstances().getSobId();
                    String TaxAmt = ((FormEditText)findViewById(R.id.rateAmt)).getText();
                    String amount = buyAmountView.getText().toString();
                    // The order is sent only when no save is pending and none has succeeded yet.
                    // Edit mode resends with buyId so the existing order is updated; new and copy
                    // modes pass an empty id so a new order is created.
                    if(!isSubmitPending && !isAddSuccess) {
                        isSubmitPending = true;
                        if (isEditOrder) {//编辑订单
                            buyOrderBusiness.addBuyOrder(buyId, buyAmt, otherAmt, buyNo, buyDate, supplierId, buyUser, LoginUid, amount, buyRemark, contactId, SOBId, listData, isOpenPurchaseTaxRate, TaxAmt, auditType, branchId);
                        } else {//生成订单
                            buyOrderBusiness.addBuyOrder("", buyAmt, otherAmt, buyNo, buyDate, supplierId, buyUser, LoginUid, amount, buyRemark, contactId, SOBId, listData, isOpenPurchaseTaxRate, TaxAmt, auditType, branchId);
                        }
                    }else{
                        AndroidUtil.showToastMessage(PurchasedOrderAdd.this,getResources().getString(R.string.same_submit_tip),Toast.LENGTH_LONG);
                    }
                } else {
                    initData();
                }
                break;
        }
    }

    /**
     * Writes the generated bill number into both the read-only label and the editable field, so
     * they show the same value.
     */
    public void initBuyNo(BusinessData data) throws JSONException {
        BusinessData item = data;
        String buyNo = item.getData().getJSONObject(BusinessData.PARAM_DATA).getString(PurchasedModifyDataAdapter.PARAM_BillNo);

        ((TextView)findViewById(R.id.billNo_txt)).setText(buyNo);
        ((FormEditText)findViewById(R.id.BillNo)).setText(buyNo);

    }

    /**
     * Supplies the spinner with the list that its text watcher uses to map typed names to supplier
     * ids.
     */
    public void initSupplier(BusinessData data) throws JSONException {
        JSONArray supplierArray = data.getData().getJSONArray(BusinessData.PARAM_DATA);
        supplierSpinner.setDataArray(supplierArray);
    }

    public void goBack() {
        listData.clear();
        finish();
    }

    /**
     * Runs after a successful save. By default it opens the finished screen with the new id and
     * bill number and closes this one. When the per-contact CloseSavedBuyOrderActivity preference
     * is true, it sets result 1 and asks for the print setting, and handlePrintSetting then
     * decides how the screen closes.
     */
    public void backReload() {

        listData.clear();

        Boolean isClose = BusiUtil.getSharedPreferencesValue(this, UserLoginInfo.getInstances().getContactId() + "CloseSavedBuyOrderActivity", false);
        if(!isClose)
        {
            Intent intent = new Intent();
            intent.setClass(PurchasedOrderAdd.this, CommonFinishedActivity.class);
            intent.putExtra("BuyId", buyId);
            intent.putExtra("BusiType", 5);
            intent.putExtra("BuyNo", ((FormEditText)findViewById(R.id.BillNo)).getText());
            startActivity(intent);

            finish();
        }
        else
        {
            setResult(1);
            try {
                saleStorageBusiness.getSettingByUserIdAndType("10");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches every server reply by action name. The first three checks are independent ifs;
     * the else-if chain starts at the bill-number check. Failures release isSubmitPending for the
     * save and print-setting actions so the user can retry, then show the server message.
     */
    @Override
    public void handle(Object response, MessageType msgType) {
        try {
            if(response instanceof BusinessData) {
                BusinessData item = (BusinessData) response;
                if (item.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(item.getActionName())) {
                        getSOBState(item);
                    }
                    if (SaleAndStorageBusiness.ACT_QuerySupplier.equals(item.getActionName())) {
                        initSupplier(item);
                    }
                    if (SaleAndStorageBusiness.ACT_QueryBillNoByType.equals(item.getActionName())) {
                        initBuyNo(item);
                    } else if ("ACT_BuyOrder_AddBuyOrder".equals(item.getActionName())) {
                        // Marking success before anything else blocks any further submit from this
                        // instance. If the server message is the stopped-supplier text, the
                        // supplier field is cleared.
                        isAddSuccess=true;
                        JSONObject json = item.getData();
                        String msgText = json.getString(BusinessData.RP_Message);
                        if(msgText.equals(getString(R.string.supplier_stop_tip1))){
                            ((FormCanEditSaleSpinner)findViewById(R.id.supplierId)).setText("");
                        }
                        Toast toast = Toast.makeText(PurchasedOrderAdd.this, msgText, Toast.LENGTH_LONG);
                        if (!(toast instanceof Toast)){
                            toast.show();
                        }else {
                            VdsAgent.showToast((Toast) toast);
                        }
                        // The reply's Data field holds the new order id, which backReload and the
                        // print flow pass on.
                        buyId = json.getString("Data");

                        //返回并刷新进货导航
                        BaseListActivity.isRunReloadOnce = true;
                        backReload();
                    } else if("ACT_Config_TaxRate_Buy".equals(item.getActionName())){

                        JSONObject txObj = item.getData();
                        // ConfigValue 1 turns purchase tax on and takes its rate from TaxRate; any
                        // other value forces the default rate to "0", so new rows carry no tax.
                        isOpenPurchaseTaxRate = txObj.getJSONObject("Data").getInt("ConfigValue");
                        if(isOpenPurchaseTaxRate ==1){
                            defaultPurchaseTaxRate = txObj.getJSONObject("Data").getString("TaxRate");
                            taxRateStr = defaultPurchaseTaxRate;
                        }else{
                                defaultPurchaseTaxRate = "0";
                        }
                    } else if ("ACT_QueryMerchandiseByBarCode".equals(item.getActionName())) {
                        scanResultData = item.getData();
                        checkResultDataForScan(scanResultData);
                    }  else if ("ACT_BuyOrder_QueryBuyOrderById".equals(item.getActionName())) {
                        initFormData(item);
                    } else if("ACT_querySystemAllDefault".equals(item.getActionName())){
                        applyDefaultSupplier(item.getData().getJSONObject("Data"));

                    }else if("ACT_getSettingByUserIdAndType".equals(item.getActionName())){
                        handlePrintSetting(item);
                    }
                } else {
                    if ("ACT_BuyOrder_AddBuyOrder".equals(item.getActionName()) ||
                            "ACT_getSettingByUserIdAndType".equals(item.getActionName())) {
                        isSubmitPending = false;
                    }

                    sendMessageToActivity(item.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads NowPrint from the user's print setting, defaulting to "0" when HasData is false.
     * Printing is offered only for "1" with print permission on buyOrderMenuId. In every branch
     * the screen finishes, either at once or from the dialog.
     */
    private void handlePrintSetting(BusinessData data) throws JSONException {
        JSONObject printSetObj = data.getData().getJSONObject(BusinessData.PARAM_DATA);
        String nowPrint = "0";
        if(printSetObj.getBoolean("HasData"))
            nowPrint = printSetObj.getJSONObject("SettingData").getString("NowPrint");
        if("1".equals(nowPrint) && BusiUtil.getPermByMenuId(buyOrderMenuId, BusiUtil.PERM_PRINT)){
            // The screen is restarted through its own action with PrintLastBusi, so the new
            // instance's onCreate asks to print the saved order.
            if(shouldPrint){
                Intent intent = new Intent();
                intent.setAction("com.obbedor.wise.seller.free.action.PurchasedOrderAdd");
                intent.putExtra("PrintLastBusi", true);
                intent.putExtra("LastBuyId", buyId);
                startActivity(intent);
                finish();
            }else{
                confirm("立即打印该单据吗？", "确定", "取消", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent(PurchasedOrderAdd.this,PrintPreviewActivity.class);
                        intent.putExtra("classType",PurchasedOrderDetail.class.getName());
                        intent.putExtra("BusiId", buyId);
                        intent.putExtra("Type", "10");
                        startActivity(intent);
                        finish();
                    }

                }, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }

                });
            }
        }else{
            // Without auto-print, shouldPrint only opens a fresh empty order screen before this
            // one closes.
            if(shouldPrint){
                Intent intent = new Intent();
                intent.setAction("com.obbedor.wise.seller.free.action.PurchasedOrderAdd");
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Turns the supplier input and button back on, then fills in the first entry of
     * DefaulstSupplierList, but only when no supplier text is present yet, so a supplier chosen or
     * typed earlier is kept.
     */
    private void applyDefaultSupplier(JSONObject defaultSupplier){
        try {
            supplierSpinner.setClickable(true);
            supplierInput.setFocusable(true);
            supplierInput.setFocusableInTouchMode(true);
            supplierSpinner.setBtnEnabled(true);
            if (StringUtil.isStringEmpty(((FormCanEditSaleSpinner) supplierSpinner).getText()) &&
                    defaultSupplier.has("DefaulstSupplierList")) {
                JSONArray defaultSupplierArray = defaultSupplier.getJSONArray("DefaulstSupplierList");

                if (defaultSupplierArray.length() > 0) {
                    supplierSpinner.setText(defaultSupplierArray.getJSONObject(0).getString("SupplierId"),
                            defaultSupplierArray.getJSONObject(0).getString("SupplierName"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the form from a loaded order: it turns the detail rows into listData maps, then sets
     * supplier, bill number (edit only), date, other fees, handler, branch and remark, and
     * refreshes totals. It also rebuilds selectedProductJson so the product-select screens start
     * from these rows.
     */
    public void initFormData(BusinessData data) throws JSONException {
        JSONObject dataJSONObj = data.getData().getJSONObject(BusinessData.PARAM_DATA);

        JSONArray buyDetails = dataJSONObj.getJSONArray(PurchasedModifyDataAdapter.PARAM_BuyDetails);

        // Despite the variable's name, it holds the order's own IsOpenTaxRate flag, which is
        // compared with the current tax setting below.
        String IsOpenBatchManage = "";
        if(dataJSONObj.has("IsOpenTaxRate")){
            IsOpenBatchManage = dataJSONObj.getString("IsOpenTaxRate");
        }
        //列表数据展示
        for (int i = 0; i < buyDetails.length(); i++) {
            JSONObject productObj = buyDetails.getJSONObject(i);
            // Rows whose ProductState is not 1 are dropped, and the flag makes showListView warn
            // about them once.
            if(1 !=productObj.getInt("ProductState")){
                hasStopProduct=true;
                continue;
            }

            Map<String, Object> productMap = new HashMap<String, Object>();
            @SuppressWarnings("unchecked")
            Iterator<String> it = productObj.keys();// 取出各个key
            // 循环取出每个key的值并放入map集合中
            while (it.hasNext()) {
                String key = it.next();
                // Every field value is stored as the string returned by objectToDoubleString, so
                // the rows hold strings like those built by addProductInforToListData.
                String v = StringUtil.objectToDoubleString(productObj.get(key));
                productMap.put(key, v);
            }

            // Brings each row in line with the current tax setting. Tax on the order but off now:
            // the rate and tax are zeroed and AfterTaxAmt equals BuyAmt. Tax off on the order but
            // on now: taxRateStr is applied, for example BuyAmt 200 at 13 gives TaxAmt 26 and
            // AfterTaxAmt 226. These values are not rounded to MoneyDecimalDigits.
            if("1".equals(IsOpenBatchManage) && isOpenPurchaseTaxRate==0){
                productMap.put(PurchasedModifyDataAdapter.PARAM_TaxRate,"0");
                productMap.put(PurchasedModifyDataAdapter.PARAM_TaxAmt,"0");
                productMap.put(PurchasedModifyDataAdapter.PARAM_AfterTaxAmt,productMap.get(PurchasedModifyDataAdapter.PARAM_BuyAmt).toString());
            }else if("0".equals(IsOpenBatchManage) && isOpenPurchaseTaxRate==1){
                Double TaxRate = StringUtil.strToDouble(taxRateStr);
                Double SellAmt = StringUtil.strToDouble(productMap.get(PurchasedModifyDataAdapter.PARAM_BuyAmt).toString());
                productMap.put(PurchasedModifyDataAdapter.PARAM_TaxRate,taxRateStr);
                productMap.put(PurchasedModifyDataAdapter.PARAM_TaxAmt, "" + (SellAmt * TaxRate/100));
                productMap.put(PurchasedModifyDataAdapter.PARAM_AfterTaxAmt,"" + StringUtil.add((SellAmt * TaxRate/100), SellAmt));
            }

            listData.add(productMap);
        }

        // A stopped supplier is not carried over: the field is cleared and a toast asks the user
        // to choose another.
        if(dataJSONObj.getString("SupplierIsStop").equals("1")){
            ((FormCanEditSaleSpinner)findViewById(R.id.supplierId)).setText("");
            AndroidUtil.showToastMessage(PurchasedOrderAdd.this,getString(R.string.supplier_stop_tip1),Toast.LENGTH_SHORT);
        }else {
            ((FormCanEditSaleSpinner)findViewById(R.id.supplierId)).setText(dataJSONObj.getString(PurchasedModifyDataAdapter.PARAM_SupplierName));
        }
        if (isEditOrder) {
            String buyNo = dataJSONObj.getString(PurchasedModifyDataAdapter.PARAM_BuyNo);
            ((TextView)findViewById(R.id.billNo_txt)).setText(buyNo);
            ((FormEditText)findViewById(R.id.BillNo)).setText(buyNo);
        }
        // The dates are compared as strings. An order dated on or before LastBalanceDate gets an
        // empty date, so a date after the last balance must be chosen before saving.
        if(LoginActivity.LastBalanceDate.compareTo(dataJSONObj.getString(PurchasedModifyDataAdapter.PARAM_BuyDate))>=0)
            ((DropDownView)findViewById(R.id.buyDate)).setText("");
        else {
            ((DropDownView) findViewById(R.id.buyDate)).setText(dataJSONObj.getString(PurchasedModifyDataAdapter.PARAM_BuyDate));
        }
        ((DropDownView)findViewById(R.id.buyDate)).setShowHMS(true);
        ((FormEditText)findViewById(R.id.otherAmt)).setText(dataJSONObj.getString(PurchasedModifyDataAdapter.PARAM_OtherFee));
        String buyUserIsDel = dataJSONObj.getString("BuyUserIsDel");
        String buyUserIsLocked = dataJSONObj.getString("BuyUserState");
        // A deleted handler is checked before a locked one. Either way the handler is cleared, and
        // saveService will then require a new choice.
        if(buyUserIsDel.equals("1")){
            buyUserId = "";
            buyUserView.setText("", "");
            AndroidUtil.showToastMessage(PurchasedOrderAdd.this,getString(R.string.busiuser_stop_tip),Toast.LENGTH_LONG);
        }
        else if(buyUserIsLocked.equals("1")){
            buyUserId = "";
            buyUserView.setText("","");
            AndroidUtil.showToastMessage(PurchasedOrderAdd.this,getString(R.string.busiuser_locked_tip),Toast.LENGTH_LONG);
        }
        else {
            buyUserId = dataJSONObj.getString(PurchasedModifyDataAdapter.PARAM_BuyUser);
            buyUserView.setText(buyUserId, dataJSONObj.getString(PurchasedModifyDataAdapter.PARAM_BuyUserName));
        }
        branchId=BusiUtil.getValue(dataJSONObj,PurchasedModifyDataAdapter.PARAM_BranchId);
        branchName=BusiUtil.getValue(dataJSONObj,PurchasedModifyDataAdapter.PARAM_BranchName);
        branchView.setText(branchId,branchName);
        if(StringUtil.isStringNotEmpty(dataJSONObj.getString(PurchasedModifyDataAdapter.PARAM_BuyRemark))){
            findViewById(R.id.ll_buyRemark).setVisibility(View.VISIBLE);
            findViewById(R.id.remark_btn).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.buyRemark)).setText(dataJSONObj.getString(PurchasedModifyDataAdapter.PARAM_BuyRemark));
        }

        showListView();

        selectedProductJson = BuyTanslateUtil.translateToBeanList(listData);
    }

    /**
     * A barcode lookup that found a product adds one unit at the default purchase price; otherwise
     * it shows a not-found toast.
     */
    public void checkResultDataForScan(JSONObject resultData) {
        try {
            JSONObject dataJSONObj = resultData.getJSONObject(BusinessData.PARAM_DATA);
            if (dataJSONObj.getBoolean("HasData")) {
                addProductInforToListData(resultData.getJSONObject(BusinessData.PARAM_DATA),1,false,"","");
                showListView();
            }else{
                AndroidUtil.showToastMessage(PurchasedOrderAdd.this,"未扫描到商品",Toast.LENGTH_LONG);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a product row, or merges it into an existing one. An empty price is replaced by
     * BuyPrice when the user has the purchase-price permission. A row with the same product, unit,
     * price and tax rate gets the new count added and its amounts recomputed; otherwise a new row
     * is built from the product JSON.
     */
    public void addProductInforToListData(JSONObject dataJSONObj,double count,boolean isEditOp,String price,String priceType) {
        try {

            String ProductId = dataJSONObj.getString("ProductId");

            if (StringUtil.isStringEmpty(price) && BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice))// 从商品详情扫描
                price = dataJSONObj.getString("BuyPrice");

            // Rows are matched on UnitId from the JSON, while a new row stores curUnitId as its
            // unit for a non-main unit.
            int productExisted = findProductIndex(ProductId,dataJSONObj.getString("UnitId"),price);
            if (productExisted != -1) {//已存在相同商品时累加到该商品上
                Map<String, Object> productMap = listData.get(productExisted);
                // Merge example with two money digits: a row of 2 at 5.00 plus 3 more gives 5,
                // BuyAmt 25.00; at rate 13 the tax is 3.25 and AfterTaxAmt 28.25.
                double tmpBuyCount = StringUtil.add(StringUtil.strToDouble((String)productMap.get("BuyCount")),count);
                productMap.put("BuyCount", StringUtil.doubleToStringForCount(tmpBuyCount,UserLoginInfo.getInstances().getCountDecimalDigits()));
                double buyAmt = StringUtil.mul(tmpBuyCount, StringUtil.strToDouble(price));
                taxRateStr = defaultPurchaseTaxRate;
                double  taxAmt = StringUtil.mul(buyAmt, StringUtil.div(StringUtil.strToDouble(taxRateStr), 100));
                taxAmount = StringUtil.parseMoneyEdit("" + taxAmt, MoneyDecimalDigits);
                productMap.put("TaxAmt", taxAmount);
                afterTaxAmount = StringUtil.parseMoneyEdit("" + (buyAmt+taxAmt), MoneyDecimalDigits);
                productMap.put("AfterTaxAmt", afterTaxAmount);
                productMap.put("BuyAmt", StringUtil.parseMoneyEdit(""+buyAmt,MoneyDecimalDigits));
                //如果该商品启用序列号，则合并序列号
                if (productMap.get("SNManage").toString().equals("1") && productMap.containsKey("SNList")) {
                    JSONArray snArray = dataJSONObj.getJSONArray("SNList");
                    JSONArray oldArray = (JSONArray) productMap.get("SNList");
                    for (int i = 0; i < snArray.length(); i++) {
                        oldArray.put(snArray.get(i));
                    }
                }
                //已有单位列表时用新数据覆盖
                if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(productMap,"UnitList"))){
                    productMap.put("UnitList",dataJSONObj.getJSONArray("UnitList"));
                }
            } else {

                Map<String, Object> productMap = new HashMap<String, Object>();
                String SNManage = dataJSONObj.getInt("SNManage")+"";//是否商品管理
                String ProductCode = dataJSONObj.getString("ProductCode");//商品编号
                String ProductUnit = dataJSONObj.getString("UnitId");//单位ID
                String ProductName = dataJSONObj.getString("ProductName");//商品名称
                String ProductUnitName = "";
                String UnitRatio = "";
                // IsMain "0" means a non-main unit was selected, so the name, ratio and id come
                // from the cur* keys written by the unit-switch button.
                if("0".equals(BusiUtil.getValue(dataJSONObj, "IsMain"))) {
                    ProductUnitName = dataJSONObj.getString("curUnitName");//单位名称(如斤或盒)
                    UnitRatio = dataJSONObj.getString("curUnitRatio");//单位转换率 默认1
                    ProductUnit = dataJSONObj.getString("curUnitId");//单位ID
                }
                else {
                    ProductUnitName = dataJSONObj.getString("UnitName");//单位名称(如斤或盒)
                    UnitRatio = dataJSONObj.getString("UnitRatio");//单位转换率 默认1
                }

                // With no price and no purchase-price permission, the row is priced at zero.
                if(StringUtil.isStringEmpty(price)) price="0.00";//单价

                String IsDecimal = dataJSONObj.getString("IsDecimal");//是否允许小数 1：允许，0：不能
                String BuyUid = UserLoginInfo.getInstances().getContactId();//联系人ID
                String SOBId = UserLoginInfo.getInstances().getSobId();
                String CurStoreCount = dataJSONObj.getString("CurStoreCount");
                // Amounts follow price × count, then tax = amount × rate / 100. For example, 4 at
                // 12.50 with rate 13 gives BuyAmt 50.00, TaxAmt 6.50 and AfterTaxAmt 56.50.
                double buyAmt =  StringUtil.strToDouble(price) * count;//金额
                taxRateStr = defaultPurchaseTaxRate;
                double taxAmt = StringUtil.strToDouble(taxRateStr) * buyAmt/100;//税额
                taxAmount = StringUtil.parseMoneyEdit("" + taxAmt, MoneyDecimalDigits);
                double afterTaxAmt = StringUtil.add(taxAmt, buyAmt);//总价(含税)
                afterTaxAmount = StringUtil.parseMoneyEdit("" + afterTaxAmt, MoneyDecimalDigits);
                productMap.put("SNManage", SNManage);//是否商品管理
                productMap.put("TaxRate", taxRateStr);//税率
                productMap.put("TaxAmt", taxAmount);//税额
                productMap.put("AfterTaxAmt", afterTaxAmount);//总价(含税)
                productMap.put("ProductCode", ProductCode);//商品编号
                productMap.put("ProductUnitName", ProductUnitName);//单位名称
                productMap.put("ProductUnit", ProductUnit);//单位
                productMap.put("UnitRatio", UnitRatio);//单位转换率
                productMap.put("ProductName", ProductName);//商品名称
                productMap.put("ProductId", ProductId);//商品ID
                productMap.put("BuyAmt", StringUtil.parseMoneyEdit(""+buyAmt,MoneyDecimalDigits));//总价
                productMap.put("BuyPrice", StringUtil.parseMoneyEdit(""+price,MoneyDecimalDigits));//单价
                productMap.put("BuyCount", StringUtil.doubleToStringForCount(count,UserLoginInfo.getInstances().getCountDecimalDigits()));//数量
                productMap.put("ContactId", BuyUid);//联系人ID
                productMap.put("IsDecimal", IsDecimal);//是否支持小数
                productMap.put("CurStoreCount", CurStoreCount); //当前库存
                productMap.put("SOBId", SOBId);//帐套
                productMap.put("PriceType", priceType);//进货价格编辑类型
                if(dataJSONObj.has("UnitList") && StringUtil.isStringNotEmpty(dataJSONObj.getString("UnitList")))
                    productMap.put("UnitList",dataJSONObj.getJSONArray("UnitList"));

                listData.add(productMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the list and totals when returning from another screen, unless the handler click
     * asked to skip this one refresh.
     */
    @Override
    protected void onRestart() {
        if(needReload){
            showListView();
        }else{
            needReload = true;
        }

        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public void getDefaultTaxRate(){
        try {
                saleStorageBusiness.queryBuyTaxRateIsOpenAndValue();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between the rows-present layout (summary, buttons, selected-products entry, top
     * supplier row) and the empty layout. Both paths recompute totals, so the payable amount falls
     * back to the other fees alone when the list empties.
     */
    public void showListView(){

        if (listData.size() > 0) {
            findViewById(R.id.info).setVisibility(View.VISIBLE);
            findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
            findViewById(R.id.selected_product).setVisibility(View.VISIBLE);
            findViewById(R.id.add_product).setVisibility(View.GONE);
            findViewById(R.id.ll_supplier_top).setVisibility(View.VISIBLE);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            calculateMoney();
            ((TextView)findViewById(R.id.txt_product_tip)).setText("已选"+listData.size()+"种");

            findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
            findViewById(R.id.base_info).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.info).setVisibility(View.GONE);
            findViewById(R.id.llBtn).setVisibility(View.GONE);
            calculateMoney();
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            ((TextView)findViewById(R.id.txt_product_tip)).setText("");
        }

        // The stopped-product warning is shown only for a loaded order, and only once per load.
        if(StringUtil.isStringNotEmpty(buyId) && hasStopProduct) {
            hasStopProduct = false;
            AndroidUtil.showToastMessage(PurchasedOrderAdd.this, getString(R.string.filter_stop_product_tip_bill), Toast.LENGTH_LONG);
        }
    }

    /**
     * Static entry point that takes an already-built row map. The list is created when null, and
     * an empty BuyPrice becomes "0.00". A matching row (same product, ProductUnit, price and
     * current tax rate) gets the count added and its amounts recomputed; otherwise the given map
     * itself is appended.
     */
    public static void addProductInforToListData(Map<String, Object> dataMap) {

        if(listData == null){
            listData =new ArrayList<Map<String, Object>>();
        }

        try {
            String ProductId = (String) dataMap.get("ProductId");
            String BuyPrice = dataMap.get("BuyPrice").toString();
            double BuyCount = StringUtil.strToDouble(((String)dataMap.get("BuyCount")));

            if(StringUtil.isStringEmpty(BuyPrice))
                BuyPrice ="0.00";

            int productExisted = findProductIndex(ProductId,(String) dataMap.get("ProductUnit"),BuyPrice);
            if (productExisted != -1) {//已存在相同商品时累加到该商品上
                Map<String, Object> productMap = listData.get(productExisted);
                double tmpBuyCount = StringUtil.add(StringUtil.strToDouble((String)productMap.get("BuyCount")),BuyCount);
                productMap.put("BuyCount", StringUtil.doubleToStringForCount(tmpBuyCount,UserLoginInfo.getInstances().getCountDecimalDigits()));
                double buyAmt = StringUtil.mul(tmpBuyCount, StringUtil.strToDouble(BuyPrice));
                taxRateStr=defaultPurchaseTaxRate;
                double  taxAmt = StringUtil.mul(buyAmt, StringUtil.div(StringUtil.strToDouble(taxRateStr), 100));
                productMap.put("TaxAmt", StringUtil.parseMoneyEdit("" + taxAmt, MoneyDecimalDigits));
                productMap.put("AfterTaxAmt", StringUtil.parseMoneyEdit("" + (buyAmt+taxAmt), MoneyDecimalDigits));
                productMap.put("BuyAmt", StringUtil.parseMoneyEdit(""+buyAmt,MoneyDecimalDigits));
                //如果该商品启用序列号，则合并序列号
                if (productMap.get("SNManage").toString().equals("1") && productMap.containsKey("SNList") && dataMap.containsKey("SNList")) {
                    JSONArray snArray = (JSONArray) dataMap.get("SNList");
                    JSONArray oldArray = (JSONArray) productMap.get("SNList");
                    for (int i = 0; i < snArray.length(); i++) {
                        oldArray.put(snArray.get(i));
                    }
                }
            } else {
                listData.add(dataMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the first row with the same product id and unit whose price and
     * TaxRate, both formatted to MoneyDecimalDigits, equal the given price and the current
     * taxRateStr; returns -1 when none matches. For example, "5" and "5.00" match with two money
     * digits.
     */
    private static int findProductIndex(String productId, String productUnitId, String price){
        for (int i=0;i<listData.size();i++){
            Map<String, Object> tempMap  = listData.get(i);
            if(productId.equals(tempMap.get("ProductId")) &&
                    productUnitId.equals(tempMap.get("ProductUnit")) &&
                    (StringUtil.parseMoneyEdit(price,MoneyDecimalDigits)).equals(StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(tempMap,"BuyPrice").toString(),MoneyDecimalDigits)) &&
                    (StringUtil.parseMoneyEdit(taxRateStr,MoneyDecimalDigits)).equals(StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(tempMap,"TaxRate").toString(),MoneyDecimalDigits)))
                return i;
        }
        return -1;
    }

    /**
     * Sums all rows: untaxed total from BuyAmt, tax-inclusive total from BuyAmt plus
     * TaxRate×BuyAmt/100, and total quantity. Rows of 100 at 13 and 50 at 0 give a total of 150, a
     * tax-inclusive total of 163 and shown tax of 13. Tax is recomputed from each row's rate
     * rather than read from its TaxAmt.
     */
    public void calculateMoney(){
        Double TotalAmt = 0d;
        Double TotalAfterTaxAmt = 0d;
        Double BuyCount=0d;

        for(int i=0;i<listData.size();i++){
            Map<String, Object> item = listData.get(i);
            String temp = String.valueOf(item.get(PurchasedModifyDataAdapter.PARAM_BuyAmt));
            String temp1 = String.valueOf(item.get(PurchasedModifyDataAdapter.PARAM_TaxRate));
            TotalAfterTaxAmt = StringUtil.add(TotalAfterTaxAmt, StringUtil.add(StringUtil.strToDouble(temp), StringUtil.strToDouble(temp1)*StringUtil.strToDouble(temp)/100));
            TotalAmt = StringUtil.strToDouble(temp) + TotalAmt;

            String tempCount = String.valueOf(item.get(PurchasedModifyDataAdapter.PARAM_BuyCount));
            BuyCount= DoubleUtil.add(BuyCount,StringUtil.strToDouble(tempCount));

        }
        totalAfterTax =  StringUtil.parseMoneyEdit("" + TotalAfterTaxAmt, MoneyDecimalDigits);
        totalAmount =  StringUtil.parseMoneyEdit("" + TotalAmt, MoneyDecimalDigits);
        buyAmountView.setText(totalAmount);
        ((TextView)findViewById(R.id.total_product_count)).setText("共"+ StringUtil.formatCount(BuyCount, UserLoginInfo.getInstances().getCountDecimalDigits())+"件");
        // The tax row is shown only when purchase tax is on; its value is the tax-inclusive total
        // minus the untaxed total.
        if(1 == isOpenPurchaseTaxRate){
            ((FormEditText)findViewById(R.id.rateAmt)).setVisibility(View.VISIBLE);
            ((FormEditText)findViewById(R.id.otherAmt)).setShowline(true);
            ((FormEditText)findViewById(R.id.rateAmt)).setText(StringUtil.parseMoneyEdit("" + (TotalAfterTaxAmt-TotalAmt), MoneyDecimalDigits));
        }else{
            ((FormEditText)findViewById(R.id.rateAmt)).setVisibility(View.GONE);
            ((FormEditText)findViewById(R.id.otherAmt)).setShowline(false);
        }
        calculate();
    }

    /**
     * 根据其他费用金额，计算应付金额
     */
    public void calculate(){
        // Payable = tax-inclusive total + other fees; an empty fee field counts as zero through
        // strToDouble. With tax off, the rows' rates are "0", so this equals the untaxed total
        // plus fees.
        String totalAmt = StringUtil.parseMoneyEdit( "" + StringUtil.add(StringUtil.strToDouble(totalAfterTax),StringUtil.strToDouble(otherAmtEdit.getText())),MoneyDecimalDigits);
        payAmtEdit.setText(totalAmt);
        payAmtEdit.setIntBold();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same exit check as the title bar's back button, so unsaved
        // rows are never dropped without the confirm dialog.
        boolean processed;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onExitRequested();

                processed = true;
                break;
            default:
                processed = super.onKeyDown(keyCode, event);
        }

        return processed;
    }

    /**
     * Closes at once when there are no rows. Otherwise it asks for confirmation with a message
     * matching the mode; "继续结算" only dismisses, and "确认退出" clears the shared rows, flags the list
     * screen for reload and closes.
     */
    void onExitRequested() {

        // 单据中没有任何数据时直接返回上层
        if (listData.size() <= 0) {
            finish();
            listData.clear();

            return;
        }

        Dialog dialog =
                AndroidUtil.initSureDialog(0, PurchasedOrderAdd.this,
                        isEditOrder ? "即将退出编辑进货订单，您的数据未保存，是否确认退出？" : StringUtil.isStringEmpty(buyId) ? "即将退出新增进货订单，您的数据未保存，是否确认退出？" : "即将退出复制新增进货订单，您的数据未保存，是否确认退出？",
                        "继续结算", "确认退出",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listData.clear();
                                BaseListActivity.isRunReloadOnce = true;
                                finish();
                            }
                        }, false);
        dialog.show();
    }

    /**
     * Opens a product-select screen with the current selection JSON, supplier text, branch and the
     * login user's purchase-tax flag and rate. Selections come back through onNotifyProduct.
     */
    private void launchProductSelect(Class clazz) {
        ProductSelectLaunchUtil.launchActivityForBuyOrder(this, clazz, selectedProductJson,
                "", "", supplierSpinner.getText(), branchId, "","",
                UserLoginInfo.getInstances().getIsOpenBuyTaxRate(), UserLoginInfo.getInstances().getBuyTaxRate());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The accelerometer listener is active only while the screen is resumed, so shake-to-help
        // does not fire in the background.
        if (sensorManager != null) {//注册监听器
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            //第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {//取消监听器
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    // 显示摇一摇说明dialog
    public void sharkAction() {
        // The help module follows the same mode order as the title: edit, then new (no BuyId),
        // then copy.
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        if(isEditOrder){
            intent.putExtra("ModuleId", HelpCenterModuleIdConstant.BuyOrder_Edit);
        }else if(StringUtil.isStringEmpty(buyId)){
            intent.putExtra("ModuleId", HelpCenterModuleIdConstant.BuyOrder_Add);
        }else{
            intent.putExtra("ModuleId",HelpCenterModuleIdConstant.BuyOrder_Copy);
        }
        startActivity(intent);
    }

    /**
     * Receives the product-select screens' result on the main thread. The JSON is always stored,
     * but listData is replaced only when the JSON is neither empty nor "[]", so an empty selection
     * leaves the current rows in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyProduct(ShowSelectedProductEvent event) {
        LogUtil.d("selectedProductJson", event.getSelectedProductJson());
        selectedProductJson = event.getSelectedProductJson();
        if (!StringUtil.isStringEmpty(selectedProductJson) && !selectedProductJson.equals("[]")) {
            try {
                // The new rows are parsed into a new list object assigned to the static field; a
                // parse failure is printed and the old rows stay.
                listData = BuyTanslateUtil.translateToList(selectedProductJson, UserLoginInfo.getInstances().getIsOpenIO(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            showListView();
        }
    }

    /**
     * Opens the single-product dialog for a scan event on the main thread. The presenter gets
     * buy-order launch data built from the current selection, supplier text and tax settings, plus
     * the scanned product, mode 1 and the event's serial numbers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showProductDialog(ScanEvent event){
        ProductBean bean = ProductBean.objectFromData(event.getProductInfo());
        SelectSingleProductSimpleDialog dialog = new SelectSingleProductSimpleDialog(this);
        ScanProductPresenter presenter = new ScanProductPresenter(dialog,
                ProductSelectLaunchUtil.putIntentDataToProductSelectBean(
                        ProductSelectLaunchUtil.getBuyOrderIntent(selectedProductJson, "", "",
                        supplierSpinner.getText(), "", "", "",
                        UserLoginInfo.getInstances().getIsOpenBuyTaxRate(),
                        UserLoginInfo.getInstances().getBuyTaxRate())
                ), bean, 1,event.getSnList());

        presenter.start();
        dialog.show();
    }
}
