/*
 * Screen for entering a sale order, used for a new order, for editing a saved one and for copying
 * one into a new order, as chosen by the SaleId and Type intent extras. Product lines are kept as
 * maps in the static listData, and each change ends in refreshViewState, which runs calculateMoney
 * to sum amounts and tax before refreshRateAmount and calculate fill the tax, discount and payable
 * fields. Every server reply arrives in handle, which dispatches on the action name; the
 * tax-setting reply calls querySOBState, and its state reply reaches getSOBState, which runs
 * initOrderForm while checkStock is still false. Saving runs from the finish button through
 * validateClientAndSave, setSaveMode (which sets checkStock), saveService, querySOBState,
 * getSOBState, an optional stock check and submitSaleOrder, then the save reply, backReload and
 * printAfterSave. Client, salesperson and warehouse permissions are rechecked with
 * ClientBusiUserUtil and asynchronous requests at several of these steps.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSelectDialog;
import com.obbedor.wise.seller.activity.common.DialogShowContextPad;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.views.ContentPad;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.security.MD5;
import com.obbedor.wise.seller.activity.goods.PreviewImageActivity;
import com.obbedor.wise.seller.business.SettingBusiness;
import java.io.File;
import android.text.Selection;
import android.widget.Button;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.wise.seller.activity.goods.select.util.SaleOrderTranslateUtil;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.wise.seller.activity.goods.sale.CommonFinishedActivity;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleOrderBusiness;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.wise.seller.activity.print.PrintPreviewAFActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.CustomBusiness;
import java.util.Iterator;
import android.view.KeyEvent;
import com.obbedor.wise.seller.activity.goods.select.util.ProductSelectLaunchUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View.OnClickListener;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.wise.seller.activity.common.EditSendDialog;
import com.obbedor.wise.seller.activity.goods.select.list.ProductSelectActivity;
import com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.repository.AccountRepository;
import com.obbedor.wise.seller.repository.BranchRepository;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.event.ScanEvent;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.obbedor.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.obbedor.wise.seller.activity.goods.select.simple.scan.ScanProductPresenter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the click listener so onClick can dispatch on view id for most form controls, and the
 * image callback so imageLoaded receives the attachment picture once AsyncImageLoader has fetched
 * it. Many other controls get lambdas or method references instead of this listener, so a click on
 * a view whose id is not in onClick's switch does nothing there.
 */
public class SaleOrderAdd extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int PHOTORESOULT = 13;
    /**
     * Product lines of the order being entered, one map per line with keys such as ProductId,
     * ProductUnit, SalePrice, SaleCount, SaleAmt, TaxRate, TaxAmt, AfterTaxAmt and WarehouseId,
     * plus PTId and PackageDetail for packages and SNList for serial numbers. Being static it
     * outlives the activity and is shared with the static addProductInfoToListData, so the exit
     * paths here clear it; onNotifyProduct replaces the whole list.
     */
    public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    /**
     * Tax rate that findListItemIndex compares with each line's TaxRate. It is static so the
     * static merge can reach it; callers set it to defaultSaleTaxRate before adding or merging
     * products, and the tax-setting reply sets it when the sale tax switch is on.
     */
    public static String taxRateStr = "";
    private String accountId;
    private DropDownView accountDropDown;
    private boolean isAccountLoaded;
    private Dialog photoDialog;
    private ImageView photoImage;
    private TextView photoHintText;
    private ContentPad contentPad;
    private View contentPadView;
    private String saleTypeValue;
    private JSONArray saleTypeArray;
    private DialogShowContextPad contextPadDialog;
    private String branchId;
    private String branchName;
    private CommonSelectDialog commonSelectDialog;
    private String clientContactId;
    /**
     * Delivery contact, phone and address sent with the order. The defaultSend* fields hold the
     * client's own values and only prefill the delivery dialog when all three of these are empty.
     */
    private String clientLink;
    private String clientTel;
    private String receAddress;
    private TextView linkManView;
    private TextView linkTelView;
    private TextView sendRemarkView;
    private TextView sendDateView;
    /**
     * Preference key prefix; clientId2 is appended so the delivery switch is remembered per user
     * and account set.
     */
    private final String openSendKey = "IsOpenSendKey";
    ClientBusiUserUtil clientBusiUserUtil = new ClientBusiUserUtil(this);
    /**
     * Preference key prefix for the retail or wholesale choice, written by saveSaleTypeSetting
     * after a successful save and read back in initOrderForm, both with clientId2 appended.
     */
    private final String saleTypeSaveKey = "saletypesavekey";
    /**
     * Prefix of the preferences key written after a save together with billNoKeySuffix. setSaleNo,
     * saveService and submitSaleOrder declare locals of the same name, which hide this field
     * inside those methods.
     */
    private String billNo = "discounttypesavekey";
    private SaleAndStorageBusiness saleAndStorageBusiness = null;
    /**
     * Set to true by setSaveMode. getSOBState checks it: true continues a save toward the stock
     * check and submitSaleOrder, false means the state query came from start-up and initOrderForm
     * runs instead.
     */
    boolean checkStock = false;
    private FormEditText otherAmtEdit = null;
    private DropDownView saleUserDropDown = null;
    FormCanEditSaleSpinner clientSpinner = null;
    /**
     * After-tax total of all lines, formatted by calculateMoney; calculate scales it by the
     * discount to get the payable amount.
     */
    private String afterTaxTotalAmt = "";
    private String afterTaxAmtStr = "";
    /**
     * Pre-tax total of all lines as a display string from calculateMoney. The discount watcher,
     * computeDiscountRate, computeReducedAmount, refreshRateAmount and calculate all read it, so
     * it has to be current before any of them runs.
     */
    String saleTotalAmt = "";
    private JSONObject clientInfoJson = null;
    private String saleUserId = "";
    /**
     * Selects how the discount field is read: true means a percentage where 100 is no discount,
     * false means a money amount taken off the order. Set by onPercentSelected, onYuanSelected and
     * setFormData, stored under the bill-number key after a save and sent with the order.
     */
    private boolean isAutoBillNo = true;
    /**
     * True for retail pricing, false for wholesale. It picks which price fields are used, is
     * passed to product selection and scanning as sale type 0 or 1, decides the sale-type labels,
     * and is saved per user after a successful save.
     */
    boolean isRetail = false;
    /**
     * Value of the IsCheckSalePrice system setting requested in initBusiness. When it is 1, a
     * price below the product's LowerPrice prompts a confirm in validateScanInput and a toast in
     * addOrUpdateProduct, and product selection is told to enforce the lowest price.
     */
    int checkSalePriceMode = 0;
    private JSONObject currentProduct = null;
    private String saleId = "";
    private AutoCompleteTextView clientNameInput = null;
    private boolean isBaseInfoCollapsed = false;
    /**
     * onRestart refreshes the view only while this is true. Opening the salesperson list or
     * account dialog, and every activity result, set it false, so the next restart skips one
     * refresh and sets it back to true.
     */
    boolean isAccountChanged = true;
    /**
     * MD5 of the user id plus account set id, appended to preference keys so stored choices belong
     * to one login. If hashing throws, the plain concatenation is kept as the suffix.
     */
    private String clientId2 = "";
    /**
     * Set by onSaveSendInfo when the user fills the delivery dialog, and by setFormData from
     * whether the loaded order carried any delivery date, contact, phone or address.
     */
    private boolean hasDeliveryInfo = false;
    BusiContinueScanProductDialog scanProductDialog = null;
    private boolean isEmployee = true;
    /**
     * isSaving blocks a second submit while a save request is out; the save reply clears it on
     * success and on failure. isSaveSuccess is set after a successful save and not reset in this
     * class, so submitSaleOrder refuses any further submit from this instance.
     */
    private boolean isSaving = false;
    /**
     * Set only by setFormData while loading an order: hasEmptyPt and hasDisabledProduct for lines
     * skipped because of their ProductState, hasDeletedProduct for lines flagged ProductIsDel.
     * refreshViewState turns them into a warning toast.
     */
    private boolean hasEmptyPt = false;
    private boolean hasUploadedPhoto = false;
    private boolean hasDeletedProduct = false;
    private List<String> bottomMenuItems = new LinkedList<>();
    private List<View.OnClickListener> clickListeners = new LinkedList<>();
    /**
     * Audit flag sent with the order; setSaveMode sets "0" for modes 1 and 2 and "1" for mode 3.
     */
    String auditState = "0";
    /**
     * True when the save was started as a draft (mode 2). After the save, backReload and
     * printAfterSave use it to reopen a fresh add screen instead of only closing; a failed save
     * and the end of printAfterSave clear it.
     */
    boolean hasSavedDraft = false;
    private boolean isSaveSuccess = false;
    /**
     * Bill mode: 0 new order, 1 editing a saved order, 2 copying one into a new order, 3 set in
     * backReload after a draft save. It decides whether setFormData strips SaleId and Id from
     * lines and keeps the saved number, whether refreshSaleTypeView re-fetches prices, and which
     * help page sharkAction opens.
     */
    private int billMode = 0;
    // Receives shake events from the sensor listener
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    // A shake opens the help page unless the base-class flag says one is already
                    // open.
                    if (!BaseActivity.IsOpenHelpPage) {
                        sharkAction();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    DropDownView branchDropDown = null;
    private String orderTypeLabel = "销售";
    /**
     * 1 for a normal order, 2 for an online order, from the SaleType extra. Type 2 switches the
     * account to the default account when the named one is empty, skips odd-amount rounding in
     * calculate, and leaves the salesperson preselection empty in selectSalesperson.
     */
    private int saleType = 1;
    private String printIp = "";
    private String clientNameText = "";
    private boolean hasDisabledProduct = false;
    private String clientRank = "";
    private String busiFilePath = "";
    private Uri imageUri = null;
    private Bitmap imageBitmap = null;
    private String busiFileName = "";
    /**
     * Read once when the activity is constructed, so later changes to the setting do not reach
     * this screen. It controls the per-line DiscountRate in addOrUpdateProduct and
     * calculateRowPrices, the price rewrite in sumDiscountTotal and the price restore after a
     * failed save.
     */
    private boolean isAllowDiscount = UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount();
    /**
     * Branch and account lists are fetched on the first click of their drop-downs and cached here;
     * an empty object means not loaded yet, so the next click fetches again.
     */
    private JSONObject branchListJson = new JSONObject();
    private JSONObject accountListJson = new JSONObject();
    /**
     * Client contact, phone and address used to prefill the delivery dialog; set from the picked
     * client, the system defaults or the client detail reply, and cleared when the client text is
     * emptied.
     */
    private String defaultSendLink = "";
    private String defaultSendTel = "";
    private String defaultSendRemark = "";
    /**
     * Whether the delivery contact should also be written back to the client, as chosen in the
     * delivery dialog. submitSaleOrder sends the initial "0" as an empty string.
     */
    private String addClientInfo = "0";
    double totalProductCount = 0;
    /**
     * Warehouse list returned by the warehouse drop-down query, handed unchanged to product
     * selection and to the scan dialog presenter.
     */
    private JSONArray productArray = new JSONArray();
    private String selectedProductJson = "";
    private String warehouseId = "";
    private String warehouseName = "";
    private boolean isAdminUser = false;
    /**
     * Number of lines whose warehouse clearNoPermWarehouse has blanked; a positive value makes the
     * permission reply show a reselect toast and refresh the view.
     */
    private int blankWarehouseCount = 0;
    private String printTopTitle = "";
    private String printBottomTitle = "";
    private String printWidthType = "";
    /**
     * Counts near-price replies in refreshSaleTypeView; when it reaches listData's size the row
     * prices are recomputed once. It is reset to 0 before the requests go out, and volatile
     * because the callbacks update it.
     */
    private volatile int pendingPriceCount = 0;

    /**
     * Adds one product line to listData or merges it into a line with the same product, unit,
     * price and tax rate, found by findListItemIndex with the current taxRateStr. On a merge the
     * counts are added and amount, tax and after-tax amount are recomputed with the default sale
     * tax rate: counts 2 and 3 at price 10.00 with rate 13 give SaleCount 5, SaleAmt 50.00, TaxAmt
     * 6.50 and AfterTaxAmt 56.50. Serial numbers of the incoming entry are appended to the
     * existing line's SNList.
     */
    public static void addProductInfoToListData(Map<String, Object> productInfo) {
        if (listData == null) {
            listData = new ArrayList<>();
        }
        // SalePrice and SaleCount must be present in the map; an empty price is treated as 0.00 so
        // both the match and the multiplication work.
        String salePrice = productInfo.get("SalePrice").toString();
        double dSaleCount = StringUtil.strToDouble((String) productInfo.get("SaleCount"));

        if (StringUtil.isStringEmpty(salePrice)) {
            salePrice = "0.00";
        }

        int checkFlag = findListItemIndex((String) productInfo.get("ProductId"),
                (String) productInfo.get("ProductUnit"), salePrice);
        if (checkFlag != -1) {
            Map<String, Object> realProduct = listData.get(checkFlag);
            double realSaleCount = StringUtil.strToDouble(realProduct.get("SaleCount").toString());

            double theSaleCount = StringUtil.add(realSaleCount, dSaleCount);
            realProduct.put("SaleCount", StringUtil.doubleToStringForCount(theSaleCount,
                    UserLoginInfo.getInstances().getCountDecimalDigits()));
            // Amounts use StringUtil's mul and div helpers and are formatted to MoneyDecimalDigits
            // before being stored back as strings.
            double theSaleAmt = StringUtil.mul(theSaleCount, StringUtil.strToDouble(salePrice));
            taxRateStr = defaultSaleTaxRate;
            double theTaxAmt = StringUtil.mul(theSaleAmt, StringUtil.div(
                    StringUtil.strToDouble(taxRateStr), 100.0));
            realProduct.put("TaxAmt",
                    StringUtil.parseMoneyEdit(theTaxAmt + "", MoneyDecimalDigits));
            realProduct.put("AfterTaxAmt",
                    StringUtil.parseMoneyEdit((theTaxAmt + theSaleAmt) + "", MoneyDecimalDigits));
            realProduct.put("SaleAmt",
                    StringUtil.parseMoneyEdit(theSaleAmt + "", MoneyDecimalDigits));
            // Serial numbers are merged only when the existing line is serial-managed and both
            // sides carry an SNList; the existing JSONArray is extended in place, so no new array
            // is stored.
            if (realProduct.get("SNManage").equals("1")) {
                if (realProduct.containsKey("SNList") && productInfo.containsKey("SNList")) {
                    JSONArray tmPSNList = (JSONArray) productInfo.get("SNList");
                    JSONArray realPSNList = (JSONArray) realProduct.get("SNList");
                    for (int t = 0; t < tmPSNList.length(); t++) {
                        try {
                            realPSNList.put(tmPSNList.get(t));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // With no match the incoming map itself is stored, so later changes to that map by the
            // caller show up in the list.
            listData.add(productInfo);
        }
    }

    /**
     * Returns the index of the first line whose product id, unit, sale price and tax rate equal
     * the arguments, or -1 when none does or the list is empty. Ids and units compare
     * case-insensitively; both prices and both rates get the same parseMoneyEdit formatting before
     * the string compare. Lines with a PTId are matched on PTId and take their unit from the
     * argument, so for packages only id, price and rate decide the match.
     */
    private static int findListItemIndex(String theProductId,
                                         String theProductUnit, String theSalePrice) {
        int checkFlag = -1;
        String realProductId = "";
        String realProductUnit = "";
        String realSalePrice = "";
        String realTaxRate = "";
        for (int i = 0; i < listData.size(); i++) {
            Map<String, Object> m = listData.get(i);

            realProductId = m.get("ProductId").toString().toLowerCase();
            realProductUnit = BusiUtil.getValueFromMap(m,
                    "ProductUnit").toLowerCase();

            //根据PTId判断相等即可
            if (m.containsKey("PTId")) {
                realProductId = m.get("PTId").toString().toLowerCase();
                realProductUnit = theProductUnit.toLowerCase();
            }

            String targetSalePrice = StringUtil.parseMoneyEdit(theSalePrice, MoneyDecimalDigits);
            realSalePrice = StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(m, "SalePrice"), MoneyDecimalDigits);

            // The target rate is the static taxRateStr rather than a parameter, so callers set it
            // before calling.
            String targetTaxRate = StringUtil.parseMoneyEdit(taxRateStr, MoneyDecimalDigits);
            realTaxRate = StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(m, "TaxRate"), MoneyDecimalDigits);
            if (theProductId.toLowerCase().equals(realProductId)
                    && theProductUnit.toLowerCase().equals(realProductUnit) && targetSalePrice.equals(realSalePrice) && targetTaxRate.equals(realTaxRate)) {
                checkFlag = i;
                break;
            }
        }

        return checkFlag;
    }

    /**
     * Order matters here: initViews binds the views, initBusiness creates saleAndStorageBusiness,
     * and only then can the print-device and warehouse queries use it. The sensor listener posts
     * shakes to handler, and the EventBus registration is undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorEventListener = new JoyinWiseSensorEventListener(handler);
        EventBus.getDefault().register(this);
        setContentView(R.layout.sale_order_save);
        initViews();
        initBusiness();
        loadDefaultPrintDevice();
        // With multiple warehouses on, the warehouse list is fetched for the login branch and
        // user; the reply fills productArray and, if any warehouse is locked, alerts and closes
        // the screen.
        if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            try {
                saleAndStorageBusiness.queryWareHouseDropDownList(UserLoginInfo.getInstances().getBranchId(),
                        1, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId(), "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the SaleType, ClientRank and SaleDetail extras, checks the add permission, then binds
     * views and listeners. Which rows show depends on BusiUtil.getProductType, where types 1, 2
     * and 51 each change the layout. Form contents are filled later by initOrderForm or
     * setFormData.
     */
    private void initViews() {
        if (getIntent().hasExtra("SaleType")) {
            saleType = getIntent().getIntExtra("SaleType", 1);
        }
        if (saleType == 2) {
            orderTypeLabel = "线上";
        }

        if (getIntent().hasExtra("ClientRank")) {
            clientRank = getIntent().getStringExtra("ClientRank");
        }
        // Product type 51 replaces the label after the SaleType check, so it wins over the online
        // label.
        if (BusiUtil.getProductType() == 51) {
            orderTypeLabel = "门店";
        }
        if (getIntent().hasExtra("SaleDetail")) {
            try {
                JSONObject jsonDetail = new JSONObject(getIntent().getStringExtra("SaleDetail"));
                clientNameText = jsonDetail.getString("ClientName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // finish only schedules the close, so the rest of the setup still runs after the
        // no-permission toast.
        if (!BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_ADD)) {
            AndroidUtil.showToastMessage(SaleOrderAdd.this,
                    getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
            finish();
        }
        // Product type 2 hides the client line and both delivery sections; the deadline dialog is
        // considered only for the other types.
        if (2 == BusiUtil.getProductType()) {
            ((FormCanEditSaleSpinner) findViewById(R.id.clientId)).showLine(false);
            findViewById(R.id.main_send_ll).setVisibility(View.GONE);
            findViewById(R.id.send_address_ll).setVisibility(View.GONE);
        } else if (UserLoginInfo.getInstances().getIsDeadLine()) {
            showTimeoutDialog();
        }
        clientSpinner = (FormCanEditSaleSpinner) findViewById(R.id.clientId);
        accountDropDown = (DropDownView) findViewById(R.id.account);
        accountDropDown.setOnClickListener(this);
        clientNameInput = clientSpinner.getValueView();
        clientSpinner.setSaleContactSearch();
        saleUserDropDown = (DropDownView) findViewById(R.id.saleUser);

        otherAmtEdit = (FormEditText) findViewById(R.id.otherAmt);

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);

        LinearLayout codeBtn = (LinearLayout) findViewById(R.id.code_btn);
        LinearLayout addProductBtn = (LinearLayout) findViewById(R.id.add_product);
        FormEditText discountRate = (FormEditText) findViewById(R.id.discountRate);
        branchDropDown = (DropDownView) findViewById(R.id.branch);

        ((FormEditText) findViewById(R.id.BillNo)).setArrow();
        ((FormEditText) findViewById(R.id.BillNo)).initLabel(1.5f);
        // Tapping the bill-number row folds the base-info block away and shows the row that
        // expands it again.
        findViewById(R.id.ll_bill_no).setOnClickListener(this::collapseBaseInfo);

        linkManView = (TextView) findViewById(R.id.link_man);
        linkTelView = (TextView) findViewById(R.id.link_tel);
        sendRemarkView = (TextView) findViewById(R.id.send_address);
        sendDateView = (TextView) findViewById(R.id.send_date);
        findViewById(R.id.ll_saleRemark).setOnClickListener(this);

        findViewById(R.id.main_send_ll).setOnClickListener(this);
        findViewById(R.id.discount_btn).setOnClickListener(this);
        findViewById(R.id.send_msg_btn).setOnClickListener(this);
        findViewById(R.id.remark_btn).setOnClickListener(this);
        findViewById(R.id.ll_sale_type).setOnClickListener(this);
        findViewById(R.id.ll_selected_product).setOnClickListener(this);
        // A long press on the remark row asks for confirmation and then clears and hides the
        // remark through clearSaleRemark; cancelling only dismisses.
        findViewById(R.id.ll_saleRemark).setOnLongClickListener(v -> {
            confirm("确定要关闭备注吗？", "确定", "取消", this::clearSaleRemark,
                    SaleOrderAdd::closeDialog);
            return false;
        });
        branchId = UserLoginInfo.getInstances().getBranchId();
        branchName = UserLoginInfo.getInstances().getBranchName();
        // Product type 1 shows the branch selector and makes the client field pick from a contact
        // list instead of taking typed text. Only admins or system-branch users get a clickable
        // branch selector with an arrow; for other product types the branch is fixed to the login
        // branch and hidden.
        if (1 == BusiUtil.getProductType()) {
            this.findViewById(R.id.ll_account).setVisibility(View.GONE);
            branchDropDown.setVisibility(View.VISIBLE);
            clientSpinner.showLine(true);
            branchDropDown.setText(branchId, branchName);
            clientSpinner.setIsSelectContact(true);
            clientSpinner.setBranchId(branchId);
            clientNameInput.setFocusable(false);
            clientNameInput.setFocusableInTouchMode(false);
            if (UserLoginInfo.getInstances().getIsAdmin()
                    || UserLoginInfo.getInstances().getIsSysBranch()) {
                branchDropDown.setOnClickListener(this);
                branchDropDown.setArrawVisible(true);
            } else {
                branchDropDown.setOnClickListener(null);
                branchDropDown.setArrawVisible(false);
            }
        } else {
            branchDropDown.setText(UserLoginInfo.getInstances().getBranchId(), UserLoginInfo.getInstances().getBranchName());
            branchDropDown.setVisibility(View.GONE);
            clientSpinner.showLine(false);
        }
        saleUserDropDown.setOnClickListener(this);
        clientSpinner.setOnClickListener(this);

        findViewById(R.id.finish_btn).setOnClickListener(this::onSearchClick);
        codeBtn.setOnClickListener(this);
        addProductBtn.setOnClickListener(this);
        findViewById(R.id.show_base_data).setOnClickListener(this);
        findViewById(R.id.discount_type_img).setOnClickListener(this);


        // Type 1 watches the other-charges field and only recalculates the payable; type 2 watches
        // the discount field and also rewrites the totals display, as built in createTextWatcher.
        otherAmtEdit.addTextChangedListener(createTextWatcher(1, otherAmtEdit));
        discountRate.addTextChangedListener(createTextWatcher(2, discountRate));

        clientNameInput.setOnItemClickListener(this::onClientItemClick);
        // The leader overlay shown on a first focus is removed on tap, and the client field is
        // turned back into a typed text field with focus and the keyboard opened.
        findViewById(R.id.select_client_leader).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                findViewById(R.id.select_client_leader).setVisibility(View.GONE);
                clientNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
                clientNameInput.requestFocus();
                clientNameInput.setFocusable(true);
                clientNameInput.hasFocusable();
                // 让软键盘弹出来
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(clientNameInput, 0);
            }
        });
        // When the client list is flagged as over 300 contacts, the first focus for this contact,
        // tracked in preferences, disables typing and shows the leader overlay. Losing focus looks
        // the typed name up, which may set the salesperson and trigger a warehouse permission
        // check.
        clientNameInput.setOnFocusChangeListener((v, hasFocus) -> {
            // 超过300客户数 不可编辑

            if (clientSpinner.getIsOver300Contacts() && hasFocus) {
                // 首次获取焦点弹自适应
                if (BusiUtil.getSharedPreferencesValue(SaleOrderAdd.this,
                        UserLoginInfo.getInstances().getContactId()
                                + "IsFirstHasFocus", true)) {

                    clientNameInput.setInputType(InputType.TYPE_NULL);
                    findViewById(R.id.select_client_leader).setVisibility(
                            View.VISIBLE);
                    BusiUtil.setSharedPreferencesValue(SaleOrderAdd.this,
                            UserLoginInfo.getInstances().getContactId()
                                    + "IsFirstHasFocus", false);
                }
            } else if (!hasFocus) {
                queryClientByName(clientSpinner.getText());
            }
        });
        clientSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only when the client list is loaded: the typed name is mapped to a client id.
                // Clearing the text also clears the rank and all current and default delivery
                // values, so a client typed next does not inherit them.
                if (clientSpinner.getDataArray() != null && clientSpinner.getDataArray().length() > 0) {
                    String clientName = s.toString();
                    clientSpinner.setRelateId(clientSpinner.getClientIdByClientName(
                            clientName, clientBusiUserUtil));
                    clientSpinner.setRelateName(clientName);
                    if (StringUtil.isStringEmpty(s.toString())) {
                        clientRank = "";
                        defaultSendLink = "";
                        defaultSendTel = "";
                        defaultSendRemark = "";
                        clientLink = "";
                        clientTel = "";
                        receAddress = "";
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sendRemarkView.setMinLines(3);

        FormEditText orderAmt = (FormEditText) findViewById(R.id.fet_order_amt);
        // Deposit watcher. lastInput holds the text before each change. A negative payable total
        // empties the deposit; a deposit above the total is put back to the previous text, or to
        // the total when the previous text also exceeds it. With a total of 80.00, typing 500
        // after 50 restores 50. Each setText fires this watcher again with the new text.
        orderAmt.addOnTextChangeListener(new TextWatcher() {
            String lastInput = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtil.isStringNotEmpty(s.toString())) {
                    double orderAmtValue = StringUtil.strToDouble(s.toString());
                    String totalAmt = ((FormEditText) findViewById(R.id.sale_shouldPayAmt)).getText();
                    double totalAmtValue = StringUtil.strToDouble(totalAmt);
                    if (totalAmtValue < 0) {
                        AndroidUtil.showToastMessage(SaleOrderAdd.this, getResources().getString(R.string.deposit_can_not_edit), Toast.LENGTH_LONG);
                        orderAmt.setText("");
                    } else if (totalAmtValue < orderAmtValue) {
                        AndroidUtil.showToastMessage(SaleOrderAdd.this, getResources().getString(R.string.deposit_larger), Toast.LENGTH_LONG);
                        if (StringUtil.strToDouble(lastInput) > totalAmtValue)
                            orderAmt.setText(totalAmt);
                        else
                            orderAmt.setText(lastInput);
                        orderAmt.setInputSelection(start);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastInput = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Deposit and settlement account are shown only for product types 0 and 51; saveService
        // requires an account only when the deposit is above zero.
        if (BusiUtil.getProductType() == 0 || BusiUtil.getProductType() == 51) {
            orderAmt.setVisibility(View.VISIBLE);
            findViewById(R.id.account).setVisibility(View.VISIBLE);
        }
        photoImage = (ImageView) findViewById(R.id.aa_photo);
        photoHintText = (TextView) findViewById(R.id.tv_pic);
        findViewById(R.id.rl_image_remark).setOnClickListener(this::onPhotoClick);
        // A long press on the attachment offers re-upload or delete, but only once a picture path
        // exists.
        findViewById(R.id.rl_image_remark).setOnLongClickListener(v -> {
            if (StringUtil.isStringNotEmpty(busiFilePath)) {
                showContextPad(1);
            }
            return true;
        });
        if (BusiUtil.getProductType() == 2) {
            findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
        }
        // Focus goes to an empty placeholder view so no input field takes focus and opens the
        // keyboard when the screen appears.
        findViewById(R.id.et_empty).requestFocus();
    }

    /**
     * Hides the base-info block and shows the row whose click runs initBillViews to expand it
     * again.
     */
    final void collapseBaseInfo(View v) {
        findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
        findViewById(R.id.base_info).setVisibility(View.GONE);
    }

    /**
     * Callback of the remark long-press confirm; after the remark row is hidden the bottom button
     * label is recomputed from what is still shown.
     */
    final void clearSaleRemark(DialogInterface dialogInterface, int which) {
        ((TextView) findViewById(R.id.saleRemark)).setText("");
        findViewById(R.id.ll_saleRemark).setVisibility(View.GONE);
        refreshRemarkButton();
    }

    private String sendDate;
    private boolean isOpenSend;
    private String tag;

    private boolean keepContactInfo;
    private Bitmap photoBitmap;

    static final void closeDialog(DialogInterface di, int whichBtn){
            di.dismiss();
    }

    /**
     * Handler of the finish button. Except for product type 2, the client and salesperson are
     * validated first and the order is saved in mode 1; type 2 goes straight to mode 1.
     */
    final void onSearchClick(View v) {
        if(BusiUtil.getProductType() != 2)
            validateClientAndSave(clientSpinner.getText(),1);
        else
            setSaveMode(1);
    }

    /**
     * Client picked from the suggestion list. An IsNew item only puts its name into the field. An
     * existing client sets the rank and both the current and default delivery contact, phone and
     * address, fills the delivery views through setClientInfo, and outside product type 2 applies
     * the client's salesperson through refreshContactDisplay.
     */
    final void onClientItemClick(AdapterView parent, View view, int position, long id) {
        JSONObject item = (JSONObject) parent.getItemAtPosition(position);
        try {
            if(item.has("IsNew") && item.getBoolean("IsNew"))
                clientSpinner.setText(item.getString("ClientName"));
            else {
                String clientName = item.getString("ClientName");
                String clientId = item.getString("ClientId");

                defaultSendLink = BusiUtil.getValue(item, "ClientLink");
                defaultSendTel = BusiUtil.getValue(item, "ClientTel");
                defaultSendRemark = BusiUtil.getValue(item, "ReceAddress");
                this.clientLink = BusiUtil.getValue(item, "ClientLink");
                this.clientTel = BusiUtil.getValue(item, "ClientTel");
                this.receAddress = BusiUtil.getValue(item, "ReceAddress");
                clientRank = BusiUtil.getValue(item,"ClientRank");

                setClientInfo(clientName, clientId, defaultSendLink, defaultSendTel, defaultSendRemark);

                //如果不是网店则显示联系人、手机号、送货地址的处理
                if(BusiUtil.getProductType() != 2) {
                    clientBusiUserUtil.setData(item);
                    refreshContactDisplay();
                }
            }

            // The client's usual sale type is fetched only while the order has no lines; the reply
            // sets isRetail and continues through checkClientThenSave.
            if(listData.size() == 0 && StringUtil.isStringNotEmpty(clientSpinner.getSelectedId())) {
                try {
                    saleAndStorageBusiness.querySaleTypeByClient(clientSpinner.getSelectedId());
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            AndroidUtil.hideSoftInput(SaleOrderAdd.this, clientNameInput);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Offline mode blocks attachments with a toast. With a picture already uploaded the tap opens
     * a preview that allows download; otherwise the pick-or-take pad appears.
     */
    final void onPhotoClick(View v) {
        if(!BusiUtil.isOnlinePattern()) {
            AndroidUtil.showToastMessage(SaleOrderAdd.this, getResources().getString(R.string.notOnline_pattern), 0);
            return;
        }

        if(StringUtil.isStringNotEmpty(busiFilePath)) {
            Intent intent=new Intent(SaleOrderAdd.this,PreviewImageActivity.class);
            intent.putExtra("ImageUrl", busiFilePath);
            intent.putExtra("CanDownload" , true);
            startActivity(intent);
        } else {
            showContextPad(0);
        }
    }

    /**
     * Builds a ContentPad with three buttons (type 0: gallery, camera, cancel; any other type:
     * re-upload, delete, cancel) and adds its view directly to the window manager as a full-width
     * panel at the bottom. The panel is not focusable and its background alpha is set to 140 of
     * 255. Each button handler hides the pad before acting.
     */
    public void showContextPad(int type) {
        contentPad = new ContentPad(this);

        if(type == 0) {
            contentPad.addButton("从图库选择", R.drawable.btn_select_photo,this::onPickImageClick, R.color.white);
            contentPad.addButton("拍照", R.drawable.btn_select_photo,
                    this::onTakePhotoClick, R.color.white);
            contentPad.addButton("取消", R.drawable.btn_cancel,this::onClosePadClick, R.color.text_color_two);
        } else {
            contentPad.addButton("重新上传", R.drawable.btn_select_photo, this::onReuploadClick, R.color.text_color_six);
            contentPad.addButton("删除", R.drawable.btn_select_photo,this::onDeletePhotoClick, R.color.red);
            contentPad.addButton("取消", R.drawable.btn_cancel,this::onCancelPadClick, R.color.text_color_two);
        }

        contentPadView = contentPad.setup();

        SaleOrderAdd.this.runOnUiThread(() -> {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888);

            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            contentPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);

            wm.addView(contentPadView, lp);
        });
        contentPad.setOutsideTouchEnable(true);
    }

    final void onPickImageClick(View v) {
        contentPad.hidden();
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK,null);
        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(openAlbumIntent, PHOTORESOULT);
    }

    final void onTakePhotoClick(View v) {
        contentPad.hidden();
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to temp.jpg in external storage; onActivityResult reads the same path
        // when the result carries no data and the result code is -1.
        openCameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"/temp.jpg")));
        startActivityForResult(openCameraIntent, PHOTORESOULT);
    }

    final void onClosePadClick(View v) {
        contentPad.hidden();
    }

    final void onReuploadClick(View v){
        contentPad.hidden();
        showContextPad(0);
    }

    /**
     * Removes the attachment locally: path and uri are cleared so submitSaleOrder sends no file,
     * the placeholder image returns, the image row is hidden and the remark button label is
     * recomputed.
     */
    final void onDeletePhotoClick(View v){
        contentPad.hidden();
        busiFilePath = "";
        photoImage.setImageResource(R.drawable.order_add_photo_btn);
        findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
        photoHintText.setText("上传纸质单据");
        imageUri = null;//清空图片
        refreshRemarkButton();
    }

    final void onCancelPadClick(View v) {
        contentPad.hidden();
    }


    /**
     * The reply, under ACT_getDefaultPrintDeviceByUserId, stores the printer address and name; if
     * the screen was started with PrintLastBusi it also starts printing the last saved order.
     */
    private void loadDefaultPrintDevice() {
        try {
            saleAndStorageBusiness.getDefaultPrintDeviceByUserId();//加载默认打印设备
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Reached from getSOBState while checkStock is false, after the start-up tax and state
     * queries. It clears listData, presets the salesperson to the current user, then either loads
     * the passed order (SaleId set, Type 1 edit or Type 2 copy) or prepares a new one with system
     * defaults, the stored sale type, current dates and the next bill number.
     */
    private void initOrderForm() {
        listData.clear();//加载销售表单的时候先清空
        String userName = UserLoginInfo.getInstances().getUserName();

        if(2 != BusiUtil.getProductType())
            saleUserDropDown.setText(UserLoginInfo.getInstances().getUserId(), userName + "（员工）");
        else
            saleUserDropDown.setText(UserLoginInfo.getInstances().getUserId(), userName);

        if(getIntent().hasExtra("SaleId"))
            saleId = getIntent().getStringExtra("SaleId");

        TitleBarView barView = (TitleBarView) findViewById(R.id.titleBar);
        if(StringUtil.isStringNotEmpty(saleId)){//修改销售单
            // Type 1 keeps the SaleId so the save updates that order, and only the client list is
            // fetched because the bill number comes from the order in setFormData. Type 2 clears
            // SaleId so the save creates a new order, and fetches a fresh bill number. Any other
            // Type leaves billMode at 0.
            int type = getIntent().getIntExtra("Type", 1);
            if(type == 1) {//非复制的话虽然有单据ID，但在提交后需要标记为编辑状态
                billMode = 1;
                barView.setTitle("编辑" + orderTypeLabel + "订单");

                try {
                    saleAndStorageBusiness.queryCustomerList(UserLoginInfo.getInstances().getBranchId(), "");
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else if(type == 2){//复制新增
                billMode = 2;
                saleId = "";//单据ID清空，提交后变为新增
                barView.setTitle("复制新增" + orderTypeLabel + "订单");

                queryBillNoAndCustomerList();//开单模式需要查询客户列表

            }

            if(getIntent().hasExtra("SaleDetail")){//由上个页面直接带过来
                String SaleDetailStr = getIntent().getStringExtra("SaleDetail");
                if(StringUtil.isStringNotEmpty(SaleDetailStr)) {
                    JSONObject o = null;
                    try {
                        o = new JSONObject(SaleDetailStr);
                        // setFormData has to run before the warehouse check, because the check
                        // collects warehouse ids from the lines it adds.
                        setFormData(o);
                        if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                            // Non-admins request warehouses by their own user id; admins pass
                            // saleUserId instead, as it stands after setFormData.
                            if(!UserLoginInfo.getInstances().getIsAdmin()){//不是管理员，需要查询能看到的仓库列表
                                requestWarehousePerm(UserLoginInfo.getInstances().getUserId());
                            }else{//是管理员,单据修改，则查询该员工所属仓库
                                isAdminUser = true;
                                requestWarehousePerm(saleUserId);
                            }
                        }
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }else{//新增销售单,而不是复制新增
            barView.setTitle("新增" + orderTypeLabel + "订单");
            bottomMenuItems.add("保存并新增");

            try {
                // The reply, ACT_querySystemAllDefault, goes to applyDefaults, which sets the
                // default client, account and warehouse for this branch.
                saleAndStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

            clientId2 = UserLoginInfo.getInstances().getUserId() + UserLoginInfo.getInstances().getSobId();
            try {
                clientId2 = MD5.md5(clientId2);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            SharedPreferences preferences = getSharedPreferences(APPConstants.SharedPreferences_URL,Context.MODE_PRIVATE);
            String keySaleType = this.saleTypeSaveKey + clientId2;
            // A stored choice sets the sale type and resets the discount field and icon; 100 and
            // 0.00 are the no-discount values of the two discount modes. Without a stored choice
            // isRetail keeps its false default.
            if(preferences.contains(keySaleType)) { //打开折扣率或者优惠金额的设置
                isRetail = preferences.getBoolean(keySaleType, true);
                ImageView img = (ImageView) findViewById(R.id.discount_type_img);
                FormEditText rateEdit = (FormEditText) findViewById(R.id.discountRate);
                if(isRetail){
                    img.setImageResource(R.drawable.icon_discount_rate);
                    rateEdit.setText("100");
                }else{
                    img.setImageResource(R.drawable.icon_discount_amt);
                    rateEdit.setText("0.00");
                }
            }
            ((DropDownView)findViewById(R.id.saleDate)).setText(CommonUtil.getNowTimeStr());
            ((DropDownView)findViewById(R.id.saleDate)).setShowHMS(true);
            ((TextView)findViewById(R.id.send_date)).setText(CommonUtil.getNowDateStr());

            //查询下一个销售单单据编号和会员
            queryBillNoAndCustomerList();

            SharedPreferences preferences2 = getSharedPreferences(APPConstants.SharedPreferences_URL,Context.MODE_PRIVATE);
            String keyOpenSend = openSendKey + clientId2;
            // The remembered delivery switch for this login is read into isOpenSend.
            if(preferences2.contains(keyOpenSend)) {
                isOpenSend = preferences2.getBoolean(keyOpenSend, false);
            }
        }
        // A long press on the delivery block asks for confirmation and then clears all delivery
        // data through clearSendInfo.
        findViewById(R.id.main_send_ll).setOnLongClickListener(v -> {//长按事件处理
            confirm("确定要取消送货吗？", "确定", "取消",this::clearSendInfo,
                    SaleOrderAdd::hideDialog);

            return false;
        });
    }

    /**
     * Hides the delivery block, shows the button that opens the dialog again, empties the date,
     * contact, phone and address fields and views, and turns isOpenSend off.
     */
    final void clearSendInfo(DialogInterface di, int whichBtn){
        findViewById(R.id.main_send_ll).setVisibility(View.GONE);
        findViewById(R.id.send_msg_btn).setVisibility(View.VISIBLE);
        sendDate = "";
        clientLink = "";
        clientTel = "";
        receAddress = "";

        sendDateView.setText("");
        linkManView.setText("");
        linkTelView.setText("");
        sendRemarkView.setText("");

        isOpenSend = false;
    }

    static final void hideDialog(DialogInterface di, int whichBtn){
        di.dismiss();
    }

    /**
     * Builds the watcher for the other-charges field (type 1) or the discount field (type 2). For
     * type 2, a value outside the allowed range is replaced by the no-discount value; that setText
     * fires this watcher again with the new text, and the break ends the current pass. Otherwise
     * the sale amount view shows the discounted total with the undiscounted one struck through, or
     * plain totals and the item count when there is no discount.
     */
    private TextWatcher createTextWatcher(int type,final FormEditText obj) {

        TextWatcher rightWatcher = new TextWatcher() {
            // Last accepted discount text, given to validateAndAmendDiscountRate together with the
            // new text; the check stops this pass when it returns false.
            String lastText = "";
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                switch(type){
                    case 1:{
                        calculate();
                        break;
                    }
                    case 2:{
                        FormEditText rateEdit = (FormEditText) findViewById(R.id.discountRate);
                        double rate = StringUtil.strToDouble(rateEdit.getText());//优惠后的折扣率

                        TextView saleAmt = (TextView) findViewById(R.id.saleAmt);
                        TextView prodCount = (TextView) findViewById(R.id.total_product_count);

                        saleTotalAmt = StringUtil.filterYJF(saleTotalAmt);
                        if(isAutoBillNo){ //折扣率
                            // Rate mode accepts 0 to 100; anything else becomes 100.
                            if(rate > 100 || rate < 0){
                                rateEdit.setText("100");
                                break;
                            }
                            boolean isChecked = ProductUtils.validateAndAmendDiscountRate((EditText) rateEdit.findViewById(R.id.txtValue),s.toString(),lastText);
                            if(!isChecked)
                                break;
                            // With saleTotalAmt 200.00 and rate 90 the sale amount shows 180.00
                            // and the struck-through count view shows 200.00; at exactly 100 the
                            // count text returns and the strike-through is removed.
                            if(rate != 100){//优惠后的折扣率不等于100
                                saleAmt.setText(StringUtil.parseMoneyView(StringUtil.doubleToString(rate * StringUtil.strToDouble(saleTotalAmt) / 100), MoneyDecimalDigits));
                                prodCount.setText(StringUtil.parseMoneyView(saleTotalAmt, MoneyDecimalDigits));
                                prodCount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            }else{
                                saleAmt.setText(StringUtil.parseMoneyView(saleTotalAmt,MoneyDecimalDigits));
                                prodCount.setText("共" + totalProductCount + "件");
                                prodCount.getPaint().setFlags(0);//取消删除线
                            }
                        }else{  //优惠金额
                            // Amount mode accepts 0 up to the total, with a toast for larger
                            // values; with total 200.00 and 30 entered the sale amount shows
                            // 170.00.
                            if(rate > StringUtil.strToDouble(saleTotalAmt) || rate < 0){
                                rateEdit.setText("0.00");
                                showToastMessage(getString(R.string.discount_too_larger));
                                break;
                            }

                            if(rate!=0){//优惠金额不等于0
                                saleAmt.setText(StringUtil.parseMoneyView(StringUtil.doubleToString(StringUtil.sub(StringUtil.strToDouble(saleTotalAmt), rate)), MoneyDecimalDigits));
                                prodCount.setText(StringUtil.parseMoneyView(saleTotalAmt,MoneyDecimalDigits));
                                prodCount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            }else{
                                saleAmt.setText(StringUtil.parseMoneyView(saleTotalAmt,MoneyDecimalDigits));
                                prodCount.setText("共" + totalProductCount + "件");
                                prodCount.getPaint().setFlags(0);//取消删除线
                            }

                        }
                        // Recorded only after a value passed the checks; both recalculations
                        // follow so the payable and tax fields match the new discount.
                        lastText = s.toString();
                        calculate();
                        refreshRateAmount();
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        return rightWatcher;
    }


    /**
     * Puts the client id and name in the client field and copies contact, phone and address into
     * the delivery views, unless keepContactInfo is set and at least one of those views already
     * holds text.
     */
    void setClientInfo(String clientName,String clientId,String clientLink,String clientTel,String receAddress){
        clientSpinner.setText(clientId,clientName);

        TextView linkManTxt = (TextView)findViewById(R.id.link_man);
        TextView linkTelTxt = (TextView)findViewById(R.id.link_tel);
        TextView sendAddressTxt = (TextView)findViewById(R.id.send_address);
        if(!keepContactInfo || (linkManTxt.getText().equals("") && linkTelTxt.getText().equals("") && sendAddressTxt.getText().equals(""))){
            linkManTxt.setText(clientLink);
            linkTelTxt.setText(clientTel);
            sendAddressTxt.setText(receAddress);
        }

    }

    /**
     * Creates the business helper used by most requests, then asks for the IsCheckSalePrice
     * setting, whose reply sets checkSalePriceMode, and for the sale tax setting, whose reply in
     * handle sets the default rate and calls querySOBState.
     */
    private void initBusiness() {
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        SettingBusiness settingBusiness = new SettingBusiness(this);
        settingBusiness.querySysConfigValue("IsCheckSalePrice");
        querySaleTaxRateIsOpenAndValue();
    }

    void openSaleList() {
        // listData is cleared before the list screen opens so the next order starts without lines.
        listData.clear();//清除上次选择的单据内容
        Intent intent = new Intent();
        intent.setAction(WiseActions.SaleList_Action);
        startActivity(intent);
    }
    private boolean isTemporaryClient;
    private String selectClientKey;
    private String billTypeKey;
    private JSONObject billData;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result clears this flag; see onRestart for how it skips one refresh.
		isAccountChanged = false;
		// Request 90 is the print screen started by printAfterSave; finish is scheduled but the
		// checks below still run.
		if(requestCode == 90)
		{
			finish();
		}
		
		/*订单之间的跳转*/
		if(resultCode==1002){
			
			refreshViewState();
			
		}else if(4==requestCode&&resultCode==1){
			
			refreshViewState();
			
		}else if(requestCode==1000&&resultCode==1){
			
			refreshViewState();
			
		}else if(resultCode==221){
			
			// Result code 221 also rebuilds selectedProductJson from listData so the next product
			// selection opens with the current lines.
			selectedProductJson=SaleOrderTranslateUtil.translateToBeanList(listData);
			
			refreshViewState();
		}else
		{
			//选择银行后
			if(requestCode == 2 && requestCode == 2 && data != null)
			{
					// Request 2 returns a settlement account id and name from the account picker.
					accountId = data.getStringExtra("Id");
					accountDropDown.setText(accountId,data.getStringExtra("Name"));
			}else if(requestCode==PHOTORESOULT)//选择图片后
			{
				 // A gallery result carries a uri; a content uri is turned into a file uri because
				 // the size check below opens it as a File. A camera result arrives without data
				 // and uses the fixed temp.jpg path with a time-stamped file name.
				 imageUri = null;
				 if (data != null) {  
					  if(data.getData()==null){
						  return;
					  }
			           	if(data.getData().toString().startsWith("content://")) {//需要转换下路径
			           		imageUri = Uri.fromFile(new File(BusiUtil.getFilePathFromContentUri(data.getData(), getContentResolver())));
			           	}else {
			           		imageUri = data.getData();
			           	}
			           	busiFileName = BusiUtil.getImgName(imageUri.toString());
			        }else if(resultCode==-1){//拍照完成后加调此处
			        	   String path =  Environment.getExternalStorageDirectory()+"/temp.jpg";  
			        	   imageUri = Uri.fromFile(new File(path));
			        	   busiFileName = "图片"+(new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date(System.currentTimeMillis()))+".jpg";
			        }
				if(imageUri != null)
				{
					// The extension check is a substring test on the whole uri string, accepting
					// jpg and png in lower or upper case; anything else only shows a format toast.
					if(!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".png") && !imageUri.toString().contains(".JPG") && !imageUri.toString().contains(".PNG"))
					{
						AndroidUtil.showToastMessage(SaleOrderAdd.this,getResources().getString(R.string.picture_format_error),0);
					}else
					{
						try {
							File file = new File(imageUri.getPath());
							// 6 * 1024 * 1024 is 6,291,456 bytes; larger files are rejected with a
							// toast. If the size check itself throws, decoding goes ahead.
							if(file.length()> 6 * 1024 * 1024){
								AndroidUtil.showToastMessage(SaleOrderAdd.this, getResources().getString(R.string.picture_too_larger),1);
								return ;
							}
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
							
						}
						// The decoded picture is saved through FileUtil and sent as a Base64 JPEG
						// string; the upload reply, ACT_UploadProductPhotoLogo, stores the
						// returned ImageUrl in busiFilePath and loads it into the preview.
						imageBitmap = loadBitmapFromUri(imageUri);
						
						if(imageBitmap != null)
						{
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							imageBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos); 
							String bitmapStr = getBitmapStrBase64(imageBitmap);
							FileUtil.saveBitmap(imageBitmap);
							saleAndStorageBusiness = new SaleAndStorageBusiness(this);
							try {
								saleAndStorageBusiness.uploadProductPhoto(bitmapStr);
							} catch (JSONException e) {
								ThrowableExtension.printStackTrace(e);
							}
						}
					}
				}
			}
			// These checks also run after the branches above, so any result with data is matched
			// against requests 3, 10 and 12 as well.
			if(data != null)
			{
				if(3 == requestCode)//联系人
				{
					applyContactInfo(data);
				}else if(10 == requestCode)//选择客户后
				{
					// Client selection, request 10. Result code 2 means the user chose to search,
					// so after 100 ms the client field regains focus with the cursor at the end
					// and the keyboard shown; other codes fill the client when a RelateId is
					// present.
					isTemporaryClient = data.getBooleanExtra("IsTemporaryClient",false);
					if(resultCode==2){
						if(data.getBooleanExtra("IsFromSearchButton",false)){
							clientSpinner.postDelayed(() -> {
	                            clientSpinner.getValueView().requestFocus();
	                            Selection.setSelection(clientSpinner.getValueView().getText(),clientSpinner.getValueView().getText().toString().length());
	                            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_FORCED);

	                            clientSpinner.setText(clientSpinner.getText());

	                            Selection.setSelection(clientSpinner.getValueView().getText(),clientSpinner.getText().length());
	                        },100L);
						}
					}else{
						if(data.hasExtra("RelateId")){
							applyRelateInfo(data);
						}
					}
					
					// As with the suggestion list, the client's usual sale type is fetched only
					// while the order has no lines.
					if(0 == listData.size() && StringUtil.isStringNotEmpty(clientSpinner.getSelectedId())){
						try {
							saleAndStorageBusiness.querySaleTypeByClient(clientSpinner.getSelectedId());
						} catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
					
				}else if(requestCode == 12 && resultCode == 20)//单据连扫返回
				{
					// Request 12 is the scanner: result code 20 returns one scanned product for
					// the quantity dialog, code 21 returns products picked by serial number.
					showScanProductDialog(data);
				}else if(requestCode == 12 && resultCode == 21)
				{
					try{
						String hasSelectProducts = data.getStringExtra("HasSelectedProductBySerialList");
						if(StringUtil.isStringNotEmpty(hasSelectProducts)){
						    JSONArray hasSelectProductsArr = new JSONArray(hasSelectProducts);
						    // Each returned entry becomes a line whose count is its number of
						    // serial numbers.
						    addProductsFromArray(hasSelectProductsArr);
						}
						
					}catch(JSONException e){
					    ThrowableExtension.printStackTrace(e);
					}
					
				}
			}
		}
	}
	
	/**
	 * Shows the quantity and price dialog for one scanned product. The dialog is created on first
	 * use and reused; each call refills it from ProInfo and the barcode, keeps the product in
	 * currentProduct for the button handlers, shows the serial image for serial-managed products,
	 * and rebinds the three buttons.
	 */
	private void showScanProductDialog(Intent data){  
		isAccountChanged = true;
		String productInfo = data.getStringExtra("ProInfo");//获取扫描的商品信息
		String barcode = data.getStringExtra("BarCode");//获取扫描的商品条码
		if(scanProductDialog == null){
			scanProductDialog = BusiContinueScanProductDialog.createDialog(this);
			scanProductDialog.initAllViews(checkSalePriceMode,false,false);
			scanProductDialog.hideStockView();
			scanProductDialog.setOrder(true);
		}
		if(StringUtil.isStringNotEmpty(productInfo)){
			try {
				currentProduct = new JSONObject(productInfo);
				scanProductDialog.setAllText(currentProduct,isRetail,barcode,"",clientRank,clientSpinner.getText());
				
                if(currentProduct.getInt("SNManage") == 1) {
                	scanProductDialog.showProductSNImage();
                }
					
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		
		((Button)scanProductDialog.findViewById(R.id.btn_continue_scan)).setOnClickListener(v -> onContinueScanClick(v));
		((Button)scanProductDialog.findViewById(R.id.btn_done)).setOnClickListener(v -> onScanDoneClick(v));
		((ImageView)scanProductDialog.findViewById(R.id.btn_select_unit)).setOnClickListener(v -> onSelectUnitClick(v));
		
		scanProductDialog.show();
	}
	
	/**继续扫描*/
	final void onContinueScanClick(View view) {
		// Validation may show a low-price confirm and return false; that confirm's OK button then
		// adds the product through onContinueScanConfirm.
		if (validateScanInput(true)) {
			applyScannedProduct();
			scanProductDialog.dismiss();
			//连扫功能
			if(IsOpenIO != 0){
			// IsOpenIO picks the scanner: the warehouse scan action when it is non-zero, otherwise
			// the no-warehouse scanner with the price-check mode. Both return through request 12
			// with the branch, client and rank passed along.
			Intent intent = new Intent(WiseActions.Scan_Action);
			intent.putExtra("IsBusiContinuousScan", true);
			intent.putExtra("WarehouseId", "");
			intent.putExtra("BillType", 3);
			intent.putExtra("SaleType", isRetail?0:1);
			intent.putExtra("ContactName", clientSpinner.getText());
			intent.putExtra("BranchId", branchDropDown.getSelectValue());
			intent.putExtra("ClientRank", clientRank);
			startActivityForResult(intent, 12);
			}else{
				Intent intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
				intent.putExtra("ScanHint","请扫描商品 条形码/商品编号");
				intent.putExtra("IsBusiContinuousScan", true);
				intent.putExtra("IsNoWarehouseScan", true);
				intent.putExtra("isSaleType", isRetail);
				intent.putExtra("IsCheckSalePrice", checkSalePriceMode);
				intent.putExtra("WarehouseId", "");
				intent.putExtra("BillType", 3);
				intent.putExtra("SaleType", isRetail?0:1);
				intent.putExtra("BranchId", branchDropDown.getSelectValue());
				intent.putExtra("ContactName", clientSpinner.getText());
				intent.putExtra("ClientRank", clientRank);
				startActivityForResult(intent, 12);
			}
		}
	}
	
	/**完成添加商品*/
	final void onScanDoneClick(View view) {
		if (validateScanInput(false)) {
			applyScannedProduct();
			scanProductDialog.dismiss();
		}
	}
	
	/**切换到下一个单位*/
	final void onSelectUnitClick(View view) {
		// Moves the dialog to the next unit in the product's unit list, wrapping from the last to
		// the first: with units A, B, C and B current, C is chosen, and with C current, A. The
		// loop returns once the current unit is handled, so main holds the main unit's name only
		// if it appears at or before the current one.
		JSONArray unitList = scanProductDialog.getUnitList();
		String main = "";
		for(int i=0;i<unitList.length();i++){
			try{
				if(unitList.getJSONObject(i).has("IsMainUnit") && unitList.getJSONObject(i).getString("IsMainUnit").equals("1")){
					main = unitList.getJSONObject(i).getString("UnitName");
				}
				if(scanProductDialog.getUnitId().toLowerCase().equals(unitList.getJSONObject(i).get("UnitId").toString().toLowerCase())) {
					JSONObject data;
					if(i< unitList.length()-1){
						data = unitList.getJSONObject(i+1);
					}else if(i == unitList.length()-1){
						data = unitList.getJSONObject(0);
					}else {
						data = unitList.getJSONObject(i-1);
					}
					String selectUnitId = BusiUtil.getValue(data,"UnitId");
					String selectUnitName = BusiUtil.getValue(data,"UnitName");
					String isDecimal =  BusiUtil.getValue(data, "IsDecimal");
					String price = "";
					String mainUnit = "";
					String priceType = "";

					// Price choice: retail, or a client with a rank other than 0, takes SalePrice
					// when the retail-price permission allows, as type 99 for ranked clients and 1
					// otherwise; wholesale takes NormalPFPrice with the wholesale permission, as
					// type 2. A non-empty SpecialPrice then overrides as type 7, or else a
					// non-empty NearPrice as type 3.
					if(isRetail||(!clientRank.equals("0") && StringUtil.isStringNotEmpty(clientRank))){
						if(data.has("SalePrice") && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
							price = data.getString("SalePrice");
							if(StringUtil.isStringNotEmpty(clientRank) && !clientRank.equals("0"))
								priceType = "99";
							else
                            	priceType = "1";
						}
					}else{
						if(data.has("NormalPFPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
							price = data.getString("NormalPFPrice");
							priceType = "2";
						}
					}
					if(data.has("IsMainUnit")){
						mainUnit = data.getString("IsMainUnit");
					}
					
					if(data.has("SpecialPrice") && StringUtil.isStringNotEmpty(data.getString("SpecialPrice"))){
							price = data.getString("SpecialPrice");

							currentProduct.put("SpecialPrice", price);
							priceType = "7";
					}else if(data.has("NearPrice") && StringUtil.isStringNotEmpty(data.getString("NearPrice"))){
							price = data.getString("NearPrice");
							priceType = "3";
					}
					
					String selectUnitRatio = "1";
					String LSPrice = "";
					if(data.has("LSPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
						LSPrice = data.getString("LSPrice");
					}
					String NormalPFPrice = "";
					if(data.has("NormalPFPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
						NormalPFPrice = data.getString("NormalPFPrice");
					}
					// The main unit keeps ratio 1; every other unit takes its own UnitRatio.
					if(!"1".equals(mainUnit)){
						selectUnitRatio = data.getString("UnitRatio");
					}
					String barcode = BusiUtil.getValue(data,"BarCode");
					scanProductDialog.setSelectUnit(selectUnitId,mainUnit,isDecimal,selectUnitRatio,selectUnitName,main);
					scanProductDialog.setPrice(price);
					scanProductDialog.setPriceType(priceType);
					scanProductDialog.setbarcode(barcode);
					currentProduct.put("LowerPrice", BusiUtil.getValue(data,"LowerPrice"));
					try {
						// A non-main unit is stored under the cur* keys, which addOrUpdateProduct
						// reads when IsMain is "0"; a main unit overwrites the base unit keys.
						// UnitId is updated in both cases.
						if(!"1".equals(mainUnit)){
							currentProduct.put("curUnitName", selectUnitName);
							currentProduct.put("curUnitId", selectUnitId);
							currentProduct.put("IsDecimal", isDecimal);
							currentProduct.put("curUnitRatio", selectUnitRatio);
							currentProduct.put("IsMain", mainUnit);
							currentProduct.put("UnitId", selectUnitId);
						}else{
							currentProduct.put("UnitName", selectUnitName);
							currentProduct.put("UnitId", selectUnitId);
							currentProduct.put("IsDecimal", isDecimal);
							currentProduct.put("UnitRatio", selectUnitRatio);
							currentProduct.put("IsMain", mainUnit);
						}
						
						currentProduct.put("NormalPFPrice", NormalPFPrice);
						currentProduct.put("LSPrice", LSPrice);
					} catch (JSONException e) {
						ThrowableExtension.printStackTrace(e);
					}
					return;
				}
			}catch(JSONException e){
				ThrowableExtension.printStackTrace(e);
			}
		}
	}
	
	
	/**
	 * Applies a client returned from the client picker: id, name and delivery data, the client's
	 * salesperson when one is set (not for product type 2), and the rank if it was sent. If the
	 * picker was opened from the search button, the field is focused again after 100 ms with the
	 * keyboard shown.
	 */
	private void applyRelateInfo(Intent data) {
		clientNameInput.setFocusable(false);
		clientNameInput.setFocusableInTouchMode(false);
		
		clientNameInput.setFocusable(true);
		clientNameInput.setFocusableInTouchMode(true);
		
		String clientId = BusiUtil.getValueFromIntent(data, "RelateId");
		String clientName = BusiUtil.getValueFromIntent(data, "RelateName");
		clientLink = BusiUtil.getValueFromIntent(data, "ClientLink");
		clientTel = BusiUtil.getValueFromIntent(data, "ClientTel");
		receAddress = BusiUtil.getValueFromIntent(data, "ReceAddress");

		if(BusiUtil.getProductType() != 2) {
			clientBusiUserUtil.setData(data);
			
			if(clientBusiUserUtil.hasUser()){
				refreshContactDisplay();
			}
		}
		if (data.hasExtra("ClientRank"))
			clientRank = data.getStringExtra("ClientRank");
		setClientInfo(clientName, clientId, clientLink, clientTel, receAddress);
		
		if(data.getBooleanExtra("IsFromSearchButton",false)){
			clientSpinner.postDelayed(() -> {
                clientSpinner.getValueView().requestFocus();
                Selection.setSelection(clientSpinner.getValueView().getText(),clientSpinner.getText().length());
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
            },100L);
        }
		}
	
	
	/**
	 * Applies the salesperson picked in the operator list, request 3. Outside product type 2 the
	 * name gets a suffix telling employees from non-employees, as reported by the IsEmployee
	 * extra.
	 */
	private void applyContactInfo(Intent data)
	{
		saleUserId = BusiUtil.getValueFromIntent(data, "Id");
		isEmployee = data.getBooleanExtra("IsEmployee",true);
		String name = BusiUtil.getValueFromIntent(data, "Name");
		if(2 != BusiUtil.getProductType()){
			if(isEmployee)
				name = name + "（员工）";
			else
				name = name + "（导购员）";
		}
		saleUserDropDown.setText(saleUserId,name);
	}

	/**
	 * Looks up the typed client name. Unknown clients, and clients whose data has no salesperson,
	 * reset the helper; refreshContactDisplay then decides the salesperson. With multiple
	 * warehouses and lines present, if the client's salesperson is someone else, a request checks
	 * that person against the lines' warehouses and a false answer clears the salesperson with a
	 * toast.
	 */
	private void queryClientByName(String clientName){
		clientBusiUserUtil.queryClientInfoByName(clientName,result->{
			if(!result.getJSONObject("Data").getBoolean("ClientIsExist")){
				clientBusiUserUtil.reset();
				refreshContactDisplay();
			}else{
				clientBusiUserUtil.setData(result.getJSONObject("Data"));
				if(!clientBusiUserUtil.hasUser()){
					clientBusiUserUtil.reset();
				}
				refreshContactDisplay();
				
				//业务员无仓库权限时清空业务员
				if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && clientBusiUserUtil.hasUser()
						&& !clientBusiUserUtil.isNowUser() && listData.size() > 0){
					AsyncRequestUtil.getInstance(this).request(
							data -> {
								if(!data.getBoolean("Data")){
									showToastMessage(getString(R.string.relate_busi_user_tip));
									saleUserId = "";
									saleUserDropDown.setText(saleUserId, "");
								}
							}, 
							buildWarehousePermParams(clientBusiUserUtil.getClientBusiUserId()),
							APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
				}
			}
		});
		
	}
    
	/**
	 * Chooses the salesperson shown. If the client's salesperson belongs to a branch other than
	 * the selected one, the drop-down is cleared; else a locked or deleted salesperson has its id
	 * emptied. Then a non-empty client salesperson id becomes saleUserId, with user type "1"
	 * marking a non-employee; with no id, the current user is used when the login branch equals
	 * branchId, and the field is emptied otherwise.
	 */
	private void refreshContactDisplay(){
		if(clientBusiUserUtil.hasUser() && 
		        !clientBusiUserUtil.getClientBranchId().toLowerCase().equals(branchDropDown.getSelectValue().toLowerCase())) 
		{
			saleUserId = "";
			saleUserDropDown.setText("", "");
		}
		else if(clientBusiUserUtil.isUserLock() || clientBusiUserUtil.isUserDel())
		{
			clientBusiUserUtil.setClientBusiUserId("");
		}
		if(StringUtil.isStringNotEmpty(clientBusiUserUtil.getClientBusiUserId()))//是当前联系人
		{
			saleUserId = clientBusiUserUtil.getClientBusiUserId();
			isEmployee = !clientBusiUserUtil.getClientBusiUserType().equals("1");
			String userName = clientBusiUserUtil.getClientBusiUserName();
			if (isEmployee)
				userName = userName + "（员工）";
			else
				userName = userName + "（导购员）";
			saleUserDropDown.setText(saleUserId,userName);
			
		}
		else
		{
			if(!UserLoginInfo.getInstances().getBranchId().toLowerCase().equals(branchId.toLowerCase())){
				saleUserId = "";
				saleUserDropDown.setText("", "");
			}else {
				saleUserId = UserLoginInfo.getInstances().getUserId();
				String userName = UserLoginInfo.getInstances().getUserName();
				isEmployee = true;
				userName = userName + "（员工）";
				saleUserDropDown.setText(saleUserId,userName);
			}
		}
	}
	
	/**
	 * Checks the scan dialog's price, count and total through Validator, then that a non-decimal
	 * unit has a whole count, then the lowest price when checkSalePriceMode is 1. A price below
	 * LowerPrice opens a confirm and returns false, so the caller does not add the product itself.
	 * A JSONException during the checks falls through to true.
	 */
	boolean validateScanInput(boolean isContinue){
		try {
            JSONArray validatorArray = new JSONArray();
            validatorArray.put(new JSONObject().put(Validator.Param_Tip, "单价")
                    .put(Validator.Param_MustInput, true).put(Validator.Param_Value, scanProductDialog.getPrice())
                    .put(Validator.Param_Type, 4));
            validatorArray.put(new JSONObject().put(Validator.Param_Tip, "数量")
                    .put(Validator.Param_MustInput, true).put(Validator.Param_Value, scanProductDialog.getCount())
                    .put(Validator.Param_Type, 16));
            validatorArray.put(new JSONObject().put(Validator.Param_Tip, "总价")
                    .put(Validator.Param_MustInput, true).put(Validator.Param_Value, scanProductDialog.getTotalAmt())
                    .put(Validator.Param_Type, 4));

            JSONObject validatorObj = Validator.validatorData(validatorArray);
            
            if (!validatorObj.getBoolean(Validator.Param_CanExecute)) {
                alert(validatorObj.getString(Validator.Param_ErrorMsg));
                return false;
            }
           
            String isDecimal = BusiUtil.getValue(currentProduct, "IsDecimal");
            String unit = BusiUtil.getValue(currentProduct, "UnitName");
            // IsDecimal "0" means whole counts only, so 2.5 is rejected and 3 passes.
            if("0".equals(isDecimal)){
                if(!CommonUtil.checkInt(scanProductDialog.getCount())){
                    alert("单位为 "+unit+" 时，商品数量不能为小数。");
                    
                    return false;
                }
            }
            String lowerPrice = BusiUtil.getValue(currentProduct, "LowerPrice");
            if(1 == checkSalePriceMode){
				// With LowerPrice 8 and price 7.5 the confirm appears; a missing LowerPrice parses
				// through strToDouble.
				double dLowerPrice = StringUtil.strToDouble(lowerPrice);
				double dSalePrice = StringUtil.strToDouble(scanProductDialog.getPrice());
				if(dSalePrice < dLowerPrice){
					confirm(getResources().getString(R.string.sale_price_too_low), "确定", "取消",
							(dialog, which) -> onContinueScanConfirm(isContinue, dialog, which),
							(dialog, which) -> focusPriceField(dialog, which));
					return false;
				}
			}
            
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
		
		return true;
	}
	/**连扫商品*/
	final void onContinueScanConfirm(boolean isContinue, DialogInterface dialog, int which) {
		// OK on the low-price confirm adds the product regardless of the price and, for the
		// continue button, reopens the warehouse scanner with fewer extras than
		// onContinueScanClick passes.
		applyScannedProduct();
		scanProductDialog.dismiss();
		//连扫功能
		if(isContinue){
		Intent intent = new Intent(WiseActions.Scan_Action);
		intent.putExtra("IsBusiContinuousScan", true);
		intent.putExtra("WarehouseId", "");
		intent.putExtra("BillType", 3);
		intent.putExtra("SaleType", isRetail?0:1);
		intent.putExtra("ContactName", clientSpinner.getText());
		startActivityForResult(intent, 12);
		}
	}
	/**取消低价确认后重新定位到单价**/
	final void focusPriceField(DialogInterface dialog, int which) {
		// Cancel on the low-price confirm puts focus back on the dialog's price field for
		// correction.
		scanProductDialog.findViewById(R.id.price).requestFocusFromTouch();
		scanProductDialog.findViewById(R.id.price).requestFocus();
	}
	private JSONArray productStockList;
	private String clientNameValue;

	/**
	 * Turns the dialog's price, count, total and price type into a line through
	 * addOrUpdateProduct, refreshes the view and drops currentProduct, so the null check stops the
	 * same product from being applied twice.
	 */
	void applyScannedProduct(){
		if (currentProduct != null) {
			String price = scanProductDialog.getPrice();
			double num = StringUtil.strToDouble(scanProductDialog.getCount());
			double totalPrice = StringUtil.strToDouble(scanProductDialog.getTotalAmt());
			String pricategId = scanProductDialog.getPriceType();

			addOrUpdateProduct(currentProduct, num, price, totalPrice, pricategId);

			refreshViewState();
			currentProduct = null;
		}
	}

	// 扫描前须已选择客户
	boolean checkBeforeScan(){
		if(StringUtil.isStringEmpty(clientSpinner.getText())){
			showToastMessage("请选择客户");
			return false;
		}
		return true;
	}

	boolean isReset = false;
	boolean isModified = false;
	String modifyState = "0";

	// 清空正在录入的订单：已选商品和序列号清掉，界面回到开单时的样子
	void resetData(){
		// allSnMap belongs to the base class and is dropped together with the lines.
		listData.clear();
		allSnMap = null;
		refreshViewState();
	}

	/**
	 * Adds each product returned by the serial-number picker. The count is the size of its SNList;
	 * the price is SalePrice for retail or PFPrice for wholesale, 0 when missing, and that same
	 * price is passed as the line amount. currentProduct points at each item while it is added and
	 * is cleared afterwards.
	 */
	private void addProductsFromArray(JSONArray products) throws JSONException {
		int size = products.length();
		for(int i=0;i<size;i++){
			currentProduct = products.getJSONObject(i);
			int scanedCunt = currentProduct.getJSONArray("SNList").length();

			String price =  "0";
			if(currentProduct.has(isRetail ?"SalePrice":"PFPrice")){
				price = currentProduct.getString(isRetail ?"SalePrice":"PFPrice");
			}
			addOrUpdateProduct(currentProduct, scanedCunt,price
					,StringUtil.strToDouble(price),"");
			refreshViewState();
			currentProduct = null;
		}
	}

	public void queryBillNoAndCustomerList(){
		try {
			String userId = UserLoginInfo.getInstances().getContactId();
			String sobId = UserLoginInfo.getInstances().getSobId();
			// Asks for the next bill number of bill type "25" and for the branch's clients; the
			// replies arrive as ACT_QueryBillNoByType for setSaleNo and ACT_QueryCustomerList for
			// setClientList.
			saleAndStorageBusiness.queryBillNoByType("25", userId,sobId);
			saleAndStorageBusiness.queryCustomerList(branchId, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setSaleNo(BusinessData businessData) throws JSONException{
		// The number is written both to the read-only summary text and to the bill number field
		// that saveService validates and submitSaleOrder sends.
		String billNo = businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getString(PurchasedModifyDataAdapter.PARAM_BillNo);
		((TextView)findViewById(R.id.billNo_txt)).setText(billNo);
		((FormEditText)findViewById(R.id.BillNo)).setText(billNo);
	}

	public void setClientList(BusinessData businessData) throws JSONException{
		JSONArray clients = businessData.getData().getJSONArray(BusinessData.PARAM_DATA);
		// Feeds the client suggestions; the client text watcher only maps names to ids once this
		// array is non-empty.
		this.clientSpinner.setDataArray(clients);
	}

	public void goBack() {
		listData.clear();
		finish();
	}
	
	/**
	 * Runs after a successful save. Unless the user asked to stay on the form through the
	 * CloseSavedSaleOrderActivity preference, the finished screen opens with the new order's id
	 * and number and this screen closes. Otherwise the result is set to 1, the lines are cleared,
	 * billMode becomes 3 after a draft or 0 otherwise, and print settings of type "9" are
	 * requested; their reply runs printAfterSave.
	 */
	public void backReload(){
	    if(!BusiUtil.getSharedPreferencesValue(SaleOrderAdd.this,UserLoginInfo.getInstances().getContactId()+"CloseSavedSaleOrderActivity",false)){
	    	Intent intent = new Intent();
			intent.setClass(SaleOrderAdd.this, CommonFinishedActivity.class);
			intent.putExtra("SaleId", saleId);
			intent.putExtra("BusiType", 2);
			intent.putExtra("SaleType", saleType);
			intent.putExtra("SaleNo", ((FormEditText)findViewById(R.id.BillNo)).getText());
			startActivity(intent);
			SaleOrderAdd.this.finish();	
	    } else {
			setResult(1);
			listData.clear();
			if(hasSavedDraft)
                billMode = 3;
			else
				billMode = 0;
			try {
			    saleAndStorageBusiness.getSettingByUserIdAndType("9");
			}catch (JSONException e){
	    		e.printStackTrace();
			}
		}
	}
	
	/**
	 * Validates the form and starts the save. Checks: at least one line (skipped while a save is
	 * in progress), bill number, client, other charges, business time, a settlement account when
	 * the deposit is above zero, a salesperson, and the discount field in rate or amount form.
	 * Then a deposit above the payable amount is refused, lines with amount 0 ask for confirmation
	 * unless that tip is turned off, and otherwise querySOBState leads on to getSOBState.
	 */
	public void saveService() {
		try{
			final String billNo = ((FormEditText)findViewById(R.id.BillNo)).getText().toString();
			final String saleDateStr = ((DropDownView)findViewById(R.id.saleDate)).getText();
			if(listData.size() == 0 && !isSaving){
				alert("请选择商品");
				return;
			}
			final double billAmount = StringUtil.strToDouble(((FormEditText)findViewById(R.id.fet_order_amt)).getText().toString());
			final double shouldPayAmt = StringUtil.strToDouble(((FormEditText)findViewById(R.id.sale_shouldPayAmt)).getText());
			
			final JSONArray array = new JSONArray();
			array.put(new JSONObject().put(Validator.Param_Tip, "单号").put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, billNo)
					.put(Validator.Param_FieldType, 4));
			array.put(new JSONObject().put(Validator.Param_Tip, "客户").put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, clientSpinner.getText()));
			array.put(new JSONObject().put(Validator.Param_Tip, "其他费用").put(Validator.Param_MustInput, false)
					.put(Validator.Param_Value, otherAmtEdit.getText()).put(Validator.Param_Type, 10));
			array.put(new JSONObject().put(Validator.Param_Tip, "业务时间").put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, saleDateStr)
					.put(Validator.Param_FieldType, 2));
			if (billAmount > 0) {
					array.put(new JSONObject().put(Validator.Param_Tip, "结算账户").put(Validator.Param_MustInput, true)
							.put(Validator.Param_Value, accountId).put(Validator.Param_FieldType, 2));
			}
			array.put(new JSONObject().put(Validator.Param_Tip, "经手人").put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, saleUserDropDown.getSelectValue())
					.put(Validator.Param_FieldType, 2));
			
			String discountRate = ((FormEditText)findViewById(R.id.discountRate)).getText().toString();
			if(isAutoBillNo){
				array.put(new JSONObject().put(Validator.Param_Tip, "整单折扣").put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, discountRate).put(Validator.Param_Type, 15));
				
			}else{
				array.put(new JSONObject().put(Validator.Param_Tip, "整单折扣").put(Validator.Param_MustInput, true)
						.put(Validator.Param_Value, discountRate).put(Validator.Param_Type, 4));
			}
			
			JSONObject result = Validator.validatorData(array);
			if (!result.getBoolean(Validator.Param_CanExecute))
				alert(result.getString(Validator.Param_ErrorMsg));
			else {
				// The deposit limit applies only while the deposit field is visible, which is for
				// product types 0 and 51.
				if(shouldPayAmt < billAmount && findViewById(R.id.fet_order_amt).getVisibility() == View.VISIBLE) {
					alert(getResources().getString(R.string.deposit_larger));
				}else if (hasZeroPriceItem() && shouldShowZeroTip()){
					// The dialog's three callbacks flip the don't-remind preference, continue with
					// the state query, or close the dialog. VdsAgent.showDialog is used for Dialog
					// instances.
					confirmDialog = initDialogLocation("友情提醒","部分商品单价为0，是否确认保存？","下次不再提醒",
							"取消","确定", false,
							view -> saveZeroTipChoice(view),
							view -> recheckSobState(view),
							view -> dismissConfirmDialog(view));
					if (!(confirmDialog instanceof Dialog)) {
						confirmDialog.show();
					}
					else {
						VdsAgent.showDialog((Dialog) confirmDialog);
					}
				}else{
					querySOBState();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Writes the negation of the stored value, so each call flips the zero-price tip preference:
	 * true becomes false and false becomes true.
	 */
	final void saveZeroTipChoice(View v){
		BusiUtil.setSharedPreferencesValue(SaleOrderAdd.this
				,UserLoginInfo.getInstances().getUserId().toLowerCase()+"ShowZeroTip",!shouldShowZeroTip());
	}
	final void recheckSobState(View v){
		querySOBState();
	}
	final void dismissConfirmDialog(View v){
		confirmDialog.dismiss();
	}
	private Dialog confirmDialog;
	private boolean shouldShowZeroTip(){
		// The key is the lower-cased user id plus ShowZeroTip; the tip shows while no value is
		// stored.
		return BusiUtil.getSharedPreferencesValue(SaleOrderAdd.this
				,UserLoginInfo.getInstances().getUserId().toLowerCase()+"ShowZeroTip",true);
	}
	
	/**
	 * Looks at SaleAmt, the line amount, so a line counts as zero when its price or its count is
	 * 0. Stops at the first such line.
	 */
	private boolean hasZeroPriceItem(){
		boolean zeroFlag = false;
		for(Map pro:listData) {
			double price = StringUtil.strToDouble(pro.get("SaleAmt").toString());
			if (price == 0) {
				zeroFlag = true;
				break;
			}
		}
		return zeroFlag;
	}
	
	/**
	 * Reply to querySOBState. State 2 means the account set can no longer be edited: an alert
	 * closes the screen. Any other state continues: during a save, with negative stock disallowed
	 * and multiple warehouses on, the per-warehouse stock is requested and judged in
	 * checkStockSufficient; otherwise the order is submitted. Outside a save, with checkStock
	 * false, the form is initialised.
	 */
	public void getSOBState(BusinessData businessData)  throws JSONException {
		state = businessData.getData().getInt(BusinessData.PARAM_DATA);
		switch(state){
		case 2:
			alert(getResources().getString(R.string.sob_can_not_edit),
					(dialog, whichButton) -> onDialogExit(dialog, whichButton));
			break;
		default:
			if (checkStock) {
				if (!UserLoginInfo.getInstances().getIsAllowNegativeInventory() && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
					buildProductWarehouseArray();
					saleAndStorageBusiness.queryProductListStock(productStockList);
				} else{
					submitSaleOrder();
				}
			}else{
				initOrderForm();
			}
			break;
		}
	}

	final void onDialogExit(DialogInterface dialog,int whichButton){
		finish();
	}
	
	/**
	 * Builds productStockList, the product and warehouse pairs whose stock is requested. Lines
	 * without a warehouse are ignored, and package lines with PTId and PackageDetail contribute
	 * each component product instead of themselves. The map of sets removes duplicates, so two
	 * lines of product P from warehouse W yield a single P/W pair.
	 */
	private void buildProductWarehouseArray(){
		Map<String, Set<String>> warehouseInfo = new HashMap<String, Set<String>>();
		for(Map item:listData){
			String warehouseId=BusiUtil.getValueFromMap(item,"WarehouseId");
			if (StringUtil.isStringNotEmpty(warehouseId)) {
				if (item.containsKey("PTId") && item.containsKey("PackageDetail")) {
					try {
						JSONArray packageDetailArray = new JSONArray(item.get("PackageDetail").toString());
						for (int i = 0; i < packageDetailArray.length(); i++) {
							JSONObject jsonObject = packageDetailArray.getJSONObject(i);
							String productId = jsonObject.getString("ProductId");
							if (warehouseInfo.containsKey(productId)) {
								Set<String> set = warehouseInfo.get(productId);
								set.add(BusiUtil.getValueFromMap(item,"WarehouseId"));
								warehouseInfo.put(productId, set);
							} else {
								Set<String> set = new HashSet<String>();
								set.add(BusiUtil.getValueFromMap(item,"WarehouseId"));
								warehouseInfo.put(productId, set);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					String productId = item.get("ProductId").toString();
					if (warehouseInfo.containsKey(productId)) {
						Set<String> set = warehouseInfo.get(productId);
						set.add(BusiUtil.getValueFromMap(item,"WarehouseId"));
						warehouseInfo.put(productId, set);
					} else {
						Set<String> set = new HashSet<String>();
						set.add(BusiUtil.getValueFromMap(item,"WarehouseId"));
						warehouseInfo.put(productId, set);
					}
				}
			}
		}
		productStockList = new JSONArray();
		for (String productId : warehouseInfo.keySet()){
			for(String warehouseId : warehouseInfo.get(productId)){
				JSONObject json = new JSONObject();
				try {
					json.put("ProductId",productId);
					json.put("WarehouseId",warehouseId);
					productStockList.put(json);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		}

	}
	/**
	 * Collects form values and sends the order, through the multi-warehouse save when that setting
	 * is on. sumDiscountTotal runs before sending because it rewrites SalePrice in the lines.
	 * isSaving and isSaveSuccess block a second submit with a toast; the save branch in handle
	 * clears isSaving when the reply comes.
	 */
	private void submitSaleOrder() {
		String orderAmount;
		String billNo = ((FormEditText)findViewById(R.id.BillNo)).getText().toString();
		String clientName = clientSpinner.getText();
		String saleDate = ((DropDownView)findViewById(R.id.saleDate)).getText();
		String shouldAmt = saleTotalAmt;
		String discountPercent = computeDiscountRate();
		String discountedAmt = computeDiscountedPrice();
		String beforeDiscountAmt = computeReducedAmount();
		String memo = ((TextView)findViewById(R.id.saleRemark)).getText().toString();
		String busiPerson = saleUserDropDown.getSelectValue();
		String shouldPayAmt = ((FormEditText)findViewById(R.id.sale_shouldPayAmt)).getText();
		String otherAmt = otherAmtEdit.getText();

		orderAmount = ((FormEditText)findViewById(R.id.fet_order_amt)).getText();

		// Odd amount removed by rounding in calculate, taken from the fraction view.
		String yjf = StringUtil.filterYJF(((TextView)findViewById(R.id.fet_fraction_amt)).getText().toString());
		
		// The tax amount is sent only when the sale tax switch is 1; otherwise "0" is sent.
		String saleTaxRate = isOpenSaleTaxRate == 1 ? ((FormEditText)findViewById(R.id.rateAmt)).getText() : "0";
		
		// An empty rate means no whole-order discount, sent as 100.
		if(discountPercent.equals("")){
			discountPercent = "100"; //折扣率不填的默认一折也不打
		}
		double discountTotal = sumDiscountTotal(discountedAmt);
		if ("0".equals(addClientInfo)) {
			addClientInfo = "";
		}

		// The delivery date is read from its view; without delivery info it is blanked below
		// together with the contact fields.
		sendDate = ((TextView)findViewById(R.id.send_date)).getText().toString();

		// With hasDeliveryInfo off, the delivery date, contact, phone and address are sent empty, whatever
		// the fields hold.
		if(!hasDeliveryInfo){
			sendDate = "";
			clientLink = "";
			clientTel = "";
			receAddress = "";
		}


		if(!isSaving && !isSaveSuccess){
			isSaving = true;
			SaleOrderBusiness business = new SaleOrderBusiness(this);
			try {
				if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
					business.saveSaleOrderForMultiWarehouse(branchId,saleId, auditState, saleTaxRate, isOpenSaleTaxRate + "", billNo, clientName.trim(), saleDate,
							shouldAmt, discountPercent,beforeDiscountAmt, memo, busiPerson,
							isRetail, isAutoBillNo, discountedAmt, otherAmt, shouldPayAmt, listData,sendDate,addClientInfo,clientLink
							,clientTel,receAddress, orderAmount, accountId, saleType,yjf,busiFilePath,busiFileName,discountTotal);
				}else{
					business.saveSaleOrder( branchId,saleId, auditState, saleTaxRate, isOpenSaleTaxRate + "", billNo, clientName.trim(), saleDate,
							shouldAmt, discountPercent,beforeDiscountAmt, memo, busiPerson,
							isRetail, isAutoBillNo, discountedAmt, otherAmt, shouldPayAmt, listData,sendDate,addClientInfo,clientLink
									,clientTel,receAddress, orderAmount, accountId, saleType,yjf,busiFilePath,busiFileName,discountTotal);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			AndroidUtil.showToastMessage(SaleOrderAdd.this, getResources().getString(R.string.same_submit_tip), 1);
		}
	}

	/*当有商品编辑折扣*/
	private double sumDiscountTotal(String discountTotal) {
		// Returns the whole-order discount plus the per-line discounts. With line discounts
		// allowed, each line's actual SalePrice is kept in DiscountPrice and SalePrice is replaced
		// by the price before its DiscountRate: 9.00 at rate 90 becomes 10.00, and with count 3
		// the line adds (10 - 9) * 3 = 3. A rate of 0 sets the list price to 0. Without line
		// discounts both discount keys are removed. The failed-save branch in handle copies
		// DiscountPrice back into SalePrice.
		double discountProduct = 0;
		for (Map map : listData) {
			if (isAllowDiscount) {
				map.put("DiscountPrice", map.get("SalePrice"));
				double realSaleAmount = BusiUtil.getValueFromMap(map, "SalePrice", 0d);
				double discountRate = BusiUtil.getValueFromMap(map, "DiscountRate", 100d);
				if(discountRate == 0){
					map.put("SalePrice", DoubleUtil.getPriceStr(0.0, UserLoginInfo.getInstances().getPriceDecimalDigits()));
				}else {
					map.put("SalePrice", DoubleUtil.getPriceStr(DoubleUtil.div(realSaleAmount, DoubleUtil.div(discountRate, 100.0)), UserLoginInfo.getInstances().getPriceDecimalDigits()));
				}
				discountProduct = DoubleUtil.mul(Double.toString(
						DoubleUtil.sub(map.get("SalePrice").toString(), map.get("DiscountPrice").toString())
						),
						map.get("SaleCount").toString()) + discountProduct;
			} else {
				map.remove("DiscountPrice");
				map.remove("DiscountRate");
			}
		}
		double discountAmount = DoubleUtil.add(Double.toString(discountProduct), discountTotal);
		return discountAmount;
	}

	/**
	 * 计算整单折扣
	 */
	private String computeDiscountRate() {
		// Whole-order discount as a percentage. Rate mode: the field without a percent sign, or
		// 100 if empty. Amount mode: (total - amount) / total * 100, formatted by doubleToString4,
		// so total 200 with 30 off gives 85; a zero total gives 100 and an empty field gives an
		// empty string, which submitSaleOrder turns into 100.
		String shouldAmt = saleTotalAmt;
		String discountRate;
		if(isAutoBillNo){
			discountRate = ((FormEditText)findViewById(R.id.discountRate)).getText().toString();
			if(discountRate.contains("%")){
				discountRate = discountRate.replace("%", "");
			}
			if(StringUtil.isStringEmpty(discountRate)){
				discountRate = "100";
			}
		}else{
			String discountText = ((FormEditText)findViewById(R.id.discountRate)).getText().toString();
			if(StringUtil.isStringNotEmpty(discountText)){
				double totalAmoutCurrent = StringUtil.strToDouble(shouldAmt);
				double discountCurrent = StringUtil.strToDouble(discountText);
				if(totalAmoutCurrent!=0) { // 分母不能为0，否则报错
					discountRate = StringUtil.doubleToString4((totalAmoutCurrent - discountCurrent) / totalAmoutCurrent * 100);
				}else{
					discountRate = "100";
				}
			}else{
				discountRate = "";
			}
		}
		return discountRate;
	}
	
	/**
	 * 计算优惠金额
	 */
	private String computeDiscountedPrice(){
		
		// Amount taken off the order. Rate mode: (1 - rate / 100) times the amount parsed from the
		// sale amount view, so 180.00 at rate 90 gives 18; an empty rate gives 0. Amount mode: the
		// field text as entered, or 0 when empty.
		String discountedAmt, discount,shouldAmt;
		
		// Based on the saleAmt text, not saleTotalAmt.
		shouldAmt = StringUtil.filterYJF(((TextView)findViewById(R.id.saleAmt)).getText().toString());
		if(isAutoBillNo){
			discount = ((FormEditText)findViewById(R.id.discountRate)).getText().toString();
			if(StringUtil.isStringNotEmpty(discount)){
				double amount = StringUtil.strToDouble(shouldAmt);
				double discountDou = StringUtil.strToDouble(discount);
				discountedAmt = StringUtil.doubleToString4((1 - (discountDou/100)) * amount);
			}else{
				discountedAmt = "";
			}
		}else{
			discountedAmt = ((FormEditText)findViewById(R.id.discountRate)).getText().toString();
		}
		if(StringUtil.isStringEmpty(discountedAmt)){
			discountedAmt = "0";
		}
		return discountedAmt;
	}
	
	/**
	 * 算出折后金额
	 */
	private String computeReducedAmount(){
		// Order amount after the discount: rate / 100 * total in rate mode, so 200 at 90 gives
		// 180.00; total minus the entered amount in amount mode, so 200 minus 30 gives 170.00. An
		// empty rate leaves the total string unchanged.
		String shouldAmt = saleTotalAmt;
		String discount;
		double amount = StringUtil.strToDouble(shouldAmt);
		double discountDou;
		if(isAutoBillNo){
			discount = ((FormEditText)findViewById(R.id.discountRate)).getText().toString();
			if(StringUtil.isStringNotEmpty(discount)){
				discountDou = StringUtil.strToDouble(discount);
				discount = StringUtil.parseMoneyEdit("" + (discountDou / 100 * amount), BaseActivity.MoneyDecimalDigits);
			}else{
				discount = shouldAmt;
			}
		}else{
			String discountCurrent = ((FormEditText)findViewById(R.id.discountRate)).getText().toString();
			discount = StringUtil.parseMoneyEdit("" + (amount - StringUtil.strToDouble(discountCurrent)), BaseActivity.MoneyDecimalDigits);
		}
		return discount;

	}
	private String billNoKeySuffix;
	private String printDeviceName;// 打印参数
	private boolean hasPendingWarehouseCheck;

	/**
	 * Receives every business reply and dispatches on the action name. Successful replies update
	 * state or continue a flow. For a failed save, isSaving and the draft flag are cleared and
	 * line prices restored; the message of every failed reply is then shown as a dialog.
	 * JSONExceptions are only logged, so a malformed reply stops its flow silently.
	 */
	public void handle(Object actData, MessageType messageType) {
		try {
			if (actData instanceof BusinessData) {
				BusinessData businessData = (BusinessData) actData;

				if (businessData.getData().getBoolean(
						BusinessData.RP_IsSuccess)) {
					if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(businessData
							.getActionName())) {
						// 是否允许销售超过库存
						getSOBState(businessData);
					}else if ("URL_QueryNearSaleTypeByClientId".equals(businessData.getActionName())) {
						JSONObject clientInfoJson = businessData.getData();
						// Client's usual sale type: BillType "0" is retail, any other type or no
						// earlier sale is wholesale; checkClientThenSave then updates the
						// sale-type views and prices.
						if(clientInfoJson.getJSONObject("Data").getBoolean("HasSale")){
							isRetail =clientInfoJson.getJSONObject("Data").getString("BillType").equals("0");
						}else{
							isRetail = false;
						}
						checkClientThenSave();
					}else if ("CustomBusiness.QueryCustomDetail".equals(businessData.getActionName())) {
						// Client detail requested in setFormData. Both the current delivery values
						// and the defaults are replaced by the client's contact, phone and
						// address, including the values setFormData took from the order if this
						// reply arrives after them.
						JSONObject clientInfoJson = businessData.getData().getJSONObject("Data");
						clientLink = BusiUtil.getValue(clientInfoJson, "ClientLink");
						clientTel = BusiUtil.getValue(clientInfoJson, "ClientTel");
						receAddress = BusiUtil.getValue(clientInfoJson, "ClientAddress");
						defaultSendLink = BusiUtil.getValue(clientInfoJson, "ClientLink");
						defaultSendTel = BusiUtil.getValue(clientInfoJson, "ClientTel");
						defaultSendRemark = BusiUtil.getValue(clientInfoJson, "ClientAddress");
					}else if ("SystemConfig.SysConfigValue".equals(businessData.getActionName())) {
						JSONObject data = businessData.getData();
						checkSalePriceMode = data.getJSONObject("Data").getInt("ConfigValue");
					}else if (SaleAndStorageBusiness.ACT_QueryCustomerList.equals(businessData.getActionName())) {
						setClientList(businessData);
					}else if (SaleAndStorageBusiness.ACT_QueryBillNoByType.equals(businessData.getActionName())) {
						setSaleNo(businessData);
					}else if ("ACT_WareHouse_QueryWareHouseDropDownList".equals(businessData.getActionName())) {
						// Warehouses the user may use. An empty list sets the preset warehouse
						// name with no id. Locked warehouses are joined with commas, the trailing
						// comma is cut so "A,B," becomes "A,B", and the alert's button closes the
						// screen.
						productArray = businessData.getData().getJSONArray(BusinessData.PARAM_DATA);

						if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
							if(productArray.length() == 0) {
								warehouseId = "";
								warehouseName="预订";
							}

							String warehouseName = "";
							for (int i = 0; i < productArray.length(); i++) {
								JSONObject warehouseObject = productArray.getJSONObject(i);
								if (BusiUtil.getValue(warehouseObject, "IsLocked").equals("1")) {
									warehouseName += warehouseObject.getString("WarehouseName") + ",";
								}
							}

							if(StringUtil.isStringNotEmpty(warehouseName)) {
								alert("仓库" + warehouseName.substring(0,warehouseName.length() - 1) + "正在盘点，请解锁仓库后再进行此操作", "知道了", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								});
							}
						}

					}
					else if ("ACT_querySystemAllDefault".equals(businessData.getActionName())) {

						JSONObject systemDefaultData = businessData.getData().getJSONObject("Data");
						applyDefaults(systemDefaultData);
					}

					else if ("ACT__SaleOrder_SaveSaleOrder".equals(businessData
							.getActionName())) {

						// From here on submitSaleOrder refuses to send again from this instance.
						isSaveSuccess = true;

						JSONObject jsonObject = businessData.getData();

						String showStr = jsonObject
								.getString(BusinessData.RP_Message);

						String clientStop = getString(R.string.client_stop_tip);
						// 客户停用时清空客户信息
						if(showStr.equals(clientStop)) {
							String emptyStr = "";
							clientSpinner.setText(emptyStr, emptyStr); // 销售客户
						}

						// For product type 51 the order-type word in the message is replaced
						// before the toast shows.
						Toast tt = Toast.makeText(this,BusiUtil.getProductType() == 51?showStr.replace("销售订单", "门店订单"):showStr,Toast.LENGTH_LONG);
						if (!(tt instanceof Toast)) {
							tt.show();
						} else {
							VdsAgent.showToast(tt);
						}
						// Remembers the sale type and the discount mode for later orders, releases
						// the submit guard, marks lists for one reload and stores the new order
						// id, which backReload passes on.
						saveSaleTypeSetting();

						String keyBanner = billNo + billNoKeySuffix;

						SharedPreferences appUrlSP = getSharedPreferences(
								APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);

						SharedPreferences.Editor editor_banner = appUrlSP.edit();
						editor_banner.putBoolean(keyBanner, isAutoBillNo);
						editor_banner.commit();
						isSaving = false;
						BaseListActivity.isRunReloadOnce = true;
						saleId = jsonObject.getString("Data");

						backReload();
					}
					else if ("ACT_WareHouse_QueryWareHouseDropDownList".equals(businessData.getActionName())) {
						productArray = businessData.getData().getJSONArray(BusinessData.PARAM_DATA);

						if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
							if(productArray.length() == 0) {
								alert("您无任何仓库的权限，请配置权限后继续该操作",
										"确认",this::onNoWarehouseConfirm);
							}

							String warehouseName = "";
							for (int i = 0; i < productArray.length(); i++) {
								JSONObject warehouseObject = productArray.getJSONObject(i);
								if (BusiUtil.getValue(warehouseObject, "IsLocked").equals("1")) {
									warehouseName += warehouseObject.getString("WarehouseName") + ",";
								}
							}

							if(StringUtil.isStringNotEmpty(warehouseName)) {
								alert("仓库" + warehouseName.substring(0,warehouseName.length() - 1) + "正在盘点，请解锁仓库后再进行此操作", "知道了", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								});
							}
						}

					}else if ("ACT_Config_TaxRate_Sale".equals(businessData.getActionName())) {
						JSONObject data = businessData.getData();

						// Sale tax setting. ConfigValue 1 turns tax on and sets both the default
						// and the static rate from TaxRate; otherwise the default becomes "0".
						// querySOBState follows, and at start-up its reply leads to initOrderForm.
						isOpenSaleTaxRate = data.getJSONObject("Data").getInt("ConfigValue");

						if (isOpenSaleTaxRate == 1) {
							defaultSaleTaxRate = data.getJSONObject("Data")
									.getString("TaxRate");
							taxRateStr = defaultSaleTaxRate;
						} else {
							defaultSaleTaxRate = "0";
						}

						querySOBState();
					}else if ("ACT_QueryMerchandiseByBarCode".equals(businessData.getActionName())) {
						JSONObject data = businessData.getData();
						// Barcode lookup result, kept in clientInfoJson and added with a count of
						// 1 by handleScanResult.
						clientInfoJson = data;
						handleScanResult(clientInfoJson);
					}else if ("ACT_UploadProductPhotoLogo".equals(businessData.getActionName())) {
						JSONObject data = businessData.getData();
						// hasUploadedPhoto makes imageLoaded cache the first loaded copy of the
						// new picture; an empty url shows the placeholder and upload hint instead.
						// llBtn is shown in both cases.
						busiFilePath = data.getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");
						if(StringUtil.isStringNotEmpty(busiFilePath)){
							hasUploadedPhoto = true;
							AsyncImageLoader.loadImageByPicasso(photoImage, busiFilePath, R.drawable.no_photo, this);
							photoHintText.setText("查看详情");
						}else{
							photoImage.setImageResource(R.drawable.no_photo);
							photoHintText.setText("上传纸质单据");
						}
						findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
					} else if ("ACT_getSettingByUserIdAndType".equals(businessData.getActionName())) {
						printAfterSave(businessData);
					} else if ("ACT_queryProductStock".equals(businessData.getActionName())) {
						checkStockSufficient(businessData);
					} else if ("ACT_getDefaultPrintDeviceByUserId".equals(businessData.getActionName())) {
						JSONObject pos = businessData.getData().getJSONObject("Data");

						// Default printer. HasData false clears the address, which makes quick
						// print fall back to Bluetooth. The PrintLastBusi extra comes from
						// printAfterSave after a draft save, so the new add screen prints the
						// order the previous one saved.
						if (pos.getBoolean("HasData")) {
							printIp = pos.getString("PrintIP");
							printDeviceName = pos.getString("PrintName");
						} else {
							printIp = "";
						}

						if (getIntent().hasExtra("PrintLastBusi")) {
							String saleId = getIntent().getStringExtra("LastSaleId");
							Intent it;
							if (UserLoginInfo.getInstances().getIsOpenQuickPrint()) {
								//快速打印
								if (StringUtil.isStringNotEmpty(printIp)) {
									it = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
									it.putExtra("PrintIP", printIp);
									it.putExtra("DeviceName", printDeviceName);

								} else {
									//蓝牙
									it = new Intent(WiseActions.Bluetooth_Action);
								}
							} else {

								// Width type "4" uses the AF preview with header and footer text;
								// other widths use the standard preview.
								if (printWidthType.equals("4")) {
									it = new Intent(this, PrintPreviewAFActivity.class);
									it.putExtra("header", printTopTitle);
									it.putExtra("footer", printBottomTitle);
								} else {
									it = new Intent(this, PrintPreviewActivity.class);
								}
								it.putExtra("PrintIP", printIp);
								it.putExtra("DeviceName", printDeviceName);
							}
							it.putExtra("classType", SaleOrderDetail.class.getName());
							it.putExtra("BusiId", saleId);
							it.putExtra("Type", "9");
							startActivity(it);
						}
					} else if ("ACT_SaleOder_isUserHasWarehousePerm".equals(businessData.getActionName())) {
						// Warehouse-permission reply. In admin mode a salesperson lacking any
						// warehouse is cleared (product type 2, or when the user may see others'
						// clients) or replaced by the current user; with all permissions an empty
						// salesperson is filled with the client's when it has one, and admin mode
						// ends. Otherwise the reply concerns the current user: forbidden
						// warehouses are blanked on the lines, and if the chosen salesperson is
						// someone else a second request checks that person in admin mode.
						JSONArray data = businessData.getData().getJSONArray("Data");
						boolean hasAllPerm = hasAllWarehousePerm(data);
						if (isAdminUser) {
							if (!hasAllPerm) {
								if(BusiUtil.getProductType() != 2){
									if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)){
										showToastMessage("该客户关联的业务员不可作为本单经手人");
										saleUserDropDown.setText("","");
										saleUserId = "";
									}else{
										saleUserId = UserLoginInfo.getInstances().getUserId();
										saleUserDropDown.setText(saleUserId,UserLoginInfo.getInstances().getUserName());
									}
								}else{
									saleUserDropDown.setText("","");
									saleUserId = "";
								}
							} else if (clientBusiUserUtil.hasUser() && StringUtil.isStringEmpty(saleUserDropDown.getText())) {
								saleUserId = clientBusiUserUtil.getClientBusiUserId();
								saleUserDropDown.setText(saleUserId, clientBusiUserUtil.getClientBusiUserName());
							}
							isAdminUser = false;
						} else {
							for (Map<String, Object> product : listData) {
								clearNoPermWarehouse(product, data);
							}
							if (blankWarehouseCount > 0) {
								AndroidUtil.showToastMessage(this, "无权限仓库已经帮您过滤，请重新选择出库仓库", Toast.LENGTH_LONG);
								refreshViewState();
							}

							if (!UserLoginInfo.getInstances().getUserId().equals(saleUserDropDown.getSelectValue())) {
								isAdminUser = true;
								requestWarehousePerm(saleUserDropDown.getSelectValue());
							}
						}
					}
				} else {
					// A failed save releases the submit guard and the draft flag; with line
					// discounts on, sumDiscountTotal had moved the actual price to DiscountPrice,
					// so it is copied back into SalePrice.
					if ("ACT__SaleOrder_SaveSaleOrder".equals(businessData
							.getActionName())) {
						isSaving = false;
						hasSavedDraft = false;
						if (isAllowDiscount) {
							for (Map<String, Object> map : listData) {
								if (map.containsKey("DiscountPrice")) {
									map.put("SalePrice", map.get("DiscountPrice"));
								}
							}
						}
					}
					sendMessageToActivity(
							businessData.getData().getString(
									BusinessData.RP_Message),
							MessageType.SHOW_DIALOG);
				}
			}

		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * 无仓库权限时确认后关闭页面
	 */
	final void onNoWarehouseConfirm(DialogInterface dialog, int which) {
		finish();
	}

	/**
	 * Compares the requested count of each product per warehouse with its stock, both keyed by
	 * product id plus warehouse id, counts in base units. Any shortage shows the reserve alert and
	 * stops the save; otherwise the order is submitted. Lines without a warehouse are skipped.
	 * With stock 5 and two lines of 3 for the same product and warehouse, the summed count 6
	 * exceeds it and the alert shows.
	 */
	private void checkStockSufficient(BusinessData data) throws JSONException {
		Map<String, Double> saleCountMap = buildSaleCountMap();
		// 获取商品与仓库在后台的库存
		Map<String, Double> storeCountMap = buildStoreCountMap(data.getData().getJSONArray(BusinessData.PARAM_DATA));

		boolean checkProductStock = false;

		Map<String, Object> goods;
		for (int j = 0; j < listData.size(); j++) {
			goods = listData.get(j);
			if (StringUtil.isStringEmpty(goods.get("WarehouseId").toString())) {
				continue;
			}
			if (goods.containsKey("PTId") && goods.containsKey("PackageDetail")) {
				JSONArray packageList = new JSONArray(goods.get("PackageDetail").toString());
				String warehouseId = goods.get("WarehouseId").toString();
				JSONObject goods1 ;
				for (int k = 0; k < packageList.length(); k++) {
					goods1 = packageList.getJSONObject(k);
					String kew = goods1.getString("ProductId") + warehouseId;

					if (storeCountMap.get(kew) < saleCountMap.get(kew)) {//有一个商品库存不足，则标志为true
						checkProductStock = true;
						break;
					}
				}
			} else {
				String keyStr = goods.get("ProductId").toString() + goods.get("WarehouseId").toString();
				if (storeCountMap.get(keyStr) < saleCountMap.get(keyStr)) {
					checkProductStock = true;
				}
			}
		}

		if (checkProductStock) {
			alert("商品库存不足，请选择预订。");
		} else {
			submitSaleOrder();
		}
	}
	/**
	 * 生成商品库存ID-库存数量键值对
	 */
	private Map<String, Double> buildStoreCountMap(
			JSONArray productStockArray) throws JSONException {
		// Pairs productStockList[j] with reply entry j by position, so the reply has to list stock
		// in the order and number of the requested pairs.
		Map<String, Double> storeCountMap = new HashMap<String, Double>();
		JSONObject productStockObject;
		JSONObject productStockResult;
		for (int j = 0; j < productStockList.length(); j++) {
			productStockObject = productStockList.getJSONObject(j);
			productStockResult = productStockArray.getJSONObject(j);
			storeCountMap.put(productStockObject.getString("ProductId")
					+ productStockObject.getString("WarehouseId"),
					productStockResult.getDouble("CurStoreCount"));
		}
		return storeCountMap;
	}

	/**
	 * Sums requested counts in base units per product id plus warehouse id. A package line adds,
	 * for each component, PTCount times the package count converted by the component's unit, so
	 * package count 2, PTCount 3 and unit ratio 12 give 72. Other lines convert their own
	 * SaleCount. Lines reaching here need WarehouseId, SaleCount and ProductUnit keys.
	 */
	private Map<String, Double> buildSaleCountMap() throws JSONException{
		Map<String, Double> saleCountMap = new HashMap<String, Double>();
		for (Map<String, Object> product : listData) {
			if (product.containsKey("PTId") && product.containsKey("PackageDetail")) {
				JSONArray packageList = new JSONArray(product.get("PackageDetail").toString());
				double ptCount = StringUtil.strToDouble(product.get("SaleCount").toString());
				String warehouseId = product.get("WarehouseId").toString();
				JSONObject productPackage;
				for (int j = 0; j < packageList.length(); j++) {
					productPackage = packageList.getJSONObject(j);
					String key = productPackage.getString("ProductId") + warehouseId;
					double saleCount = convertToBaseUnit(StringUtil.mul(productPackage.getDouble("PTCount"), ptCount), productPackage.get("ProductUnit").toString(), BusiUtil.getValue(productPackage,"UnitList"));

					if (saleCountMap.containsKey(key)) {
						saleCountMap.put(key, saleCount + saleCountMap.get(key));
					} else {
						saleCountMap.put(key, saleCount);
					}
				}
			} else {
				String key = product.get(MerchandiseListAdapter.PARAM_ProductId).toString() + product.get("WarehouseId").toString();
				double saleCount = convertToBaseUnit(StringUtil.strToDouble(product.get("SaleCount").toString()), product.get("ProductUnit").toString(), BusiUtil.getValueFromMap(product, "UnitList"));

				if (saleCountMap.containsKey(key)) {
					saleCountMap.put(key, saleCount + saleCountMap.get(key));
				} else {
					saleCountMap.put(key, saleCount);
				}
			}

		}
		return saleCountMap;
	}

	private double convertToBaseUnit(double productCount, String unitId, String unitList) throws JSONException {
		// Multiplies the count by the UnitRatio of the unit found case-insensitively in the unit
		// list; with no list, a single unit or no matching unit the ratio stays 1. A unit with
		// ratio 6 turns count 2 into 12.
		double unitRatio = 1;

		if(StringUtil.isStringNotEmpty(unitList)){
			JSONArray unitListArray = new JSONArray(unitList);
			JSONObject unitObj;
			if(unitListArray!=null && unitListArray.length()>1){
				for(int i=0;i<unitListArray.length();i++){
					try {
						unitObj = unitListArray.getJSONObject(i);
						if (unitId.toLowerCase().equals(unitObj.getString("UnitId").toLowerCase())) {
							unitRatio = unitObj.getDouble("UnitRatio");
						}
					}catch(JSONException e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			}

		}

		return StringUtil.mul(productCount, unitRatio);
	}

	/**
	 * Print-setting reply after a save. It stores width and header and footer text, turning the
	 * stored line-break placeholder back into newlines. With immediate printing on and print
	 * permission: after a draft a fresh add screen opens with PrintLastBusi and LastSaleId and
	 * this one closes; otherwise a print screen starts with request 90, whose result closes this
	 * screen. Without printing, a draft reopens the add screen and this one closes.
	 */
	private void printAfterSave(BusinessData businessData) throws JSONException {
		JSONObject jsonObject = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
		boolean hasData = jsonObject.getBoolean("HasData");
		String nowPrint = "0", isEnlargeFont = "0";
		if (hasData) {
			JSONObject setDataObject = jsonObject.getJSONObject("SettingData");
			printWidthType = BusiUtil.getValue(setDataObject, "WidthType");
			printTopTitle = BusiUtil.getValue(setDataObject, "TopTitle");
			// 将换行占位符还原为换行
			printTopTitle = printTopTitle.replace("%&&*", "\n");
			printBottomTitle = BusiUtil.getValue(setDataObject, "BottomTitle");
			// 将换行占位符还原为换行
			printBottomTitle = printBottomTitle.replace("%&&*", "\n");
			nowPrint = setDataObject.getString("NowPrint");
			isEnlargeFont = BusiUtil.getValue(setDataObject, "IsEnlargeFont");
		}

		if ("1".equals(nowPrint)&& BusiUtil.getPermByMenuId(saleOrderMenuId,BusiUtil.PERM_PRINT)) {
			if (hasSavedDraft) {
				Intent intent = new Intent();
				intent.setAction("com.obbedor.wise.seller.free.action.saleOrderAdd");
				intent.putExtra("PrintLastBusi", true);
				intent.putExtra("LastSaleId", saleId);
				startActivity(intent);
				finish();
			} else {
				// Quick print uses the network printer when an address is known and Bluetooth
				// otherwise; without quick print the preview screen is chosen by width type.
				Intent it;
				if (UserLoginInfo.getInstances().getIsOpenQuickPrint()) {
					//快速打印
					if (StringUtil.isStringNotEmpty(printIp)) {
						it = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
						it.putExtra("PrintIP", printIp);
						it.putExtra("DeviceName", printDeviceName);
					} else {
						//蓝牙
						it = new Intent(WiseActions.Bluetooth_Action);
					}
				} else {
					if (printWidthType.equals("4")) {
						it = new Intent(this, PrintPreviewAFActivity.class);
						it.putExtra("header", printTopTitle);
						it.putExtra("footer", printBottomTitle);
					} else {
						it = new Intent(this, PrintPreviewActivity.class);
					}
					it.putExtra("PrintIP", printIp);
					it.putExtra("DeviceName", printDeviceName);
				}
				it.putExtra("classType", SaleOrderDetail.class.getName());
				it.putExtra("BusiId", saleId);
				it.putExtra("Type", "9");
				it.putExtra("FontSizeEnlarge", isEnlargeFont);
				startActivityForResult(it,90);
			}

		} else {
			if (hasSavedDraft) {
				Intent intent = new Intent();
				intent.setAction("com.obbedor.wise.seller.free.action.saleOrderAdd");
				startActivity(intent);
			}
			finish();
		}
		// Cleared so the draft flag does not carry into a later save.
		hasSavedDraft = false;
	}

    /**
     * Applies system defaults for the selected branch: the first default client with its contact
     * data and rank, or an empty client; the first default account, switching for online orders to
     * its default account when the name is empty; and the first default warehouse when multiple
     * warehouses are on. Finally, if there are no lines, the client's usual sale type is
     * requested.
     */
    private void applyDefaults(JSONObject data) {
        try {
            // initViews makes the client field non-focusable for product type 1; it becomes
            // editable again here once defaults arrive.
            clientSpinner.setClickable(true);
            clientNameInput.setFocusable(true);
            clientNameInput.setFocusableInTouchMode(true);
            clientSpinner.setBtnEnabled(true);

            if (data.has("DefaulstClientList")) {
                JSONArray cObj = data.getJSONArray("DefaulstClientList");
                if (cObj.length() > 0) {
                    JSONObject client = cObj.getJSONObject(0);

                    String clientId = BusiUtil.getValue(client, "ClientId");
                    String clientName = BusiUtil.getValue(client, "ClientName");
                    clientLink = BusiUtil.getValue(client, "ClientLink");
                    clientTel = BusiUtil.getValue(client, "ClientTel");
                    receAddress = BusiUtil.getValue(client, "ClientAddress");
                    defaultSendLink = BusiUtil.getValue(client, "ClientLink");
                    defaultSendTel = BusiUtil.getValue(client, "ClientTel");
                    defaultSendRemark = BusiUtil.getValue(client, "ClientAddress");
                    clientRank = BusiUtil.getValue(client, "ClientRank");
                    setClientInfo(clientName, clientId, clientLink, clientTel, receAddress);
                    refreshContactDisplay();
                } else {
                    clientSpinner.setText("", "");
                }
            } else {
                clientSpinner.setText("", "");
            }

            if (data.has("DefaulstAccountList")) {
                JSONArray aObj = data.getJSONArray("DefaulstAccountList");
                if (aObj.length() > 0) {
                    accountId = aObj.getJSONObject(0).getString("AccountId");
                    accountDropDown.setText(accountId, aObj.getJSONObject(0).getString("AccountName"));
                    if (saleType == 2) {
                        if (StringUtil.isStringEmpty(aObj.getJSONObject(0).getString("AccountName"))) {
                            accountId = aObj.getJSONObject(0).getString("DefaultAccountId");
                            accountDropDown.setText(accountId, aObj.getJSONObject(0).getString("DefaultAccountName"));
                        }
                    }
                } else {
                    accountId = "";
                    accountDropDown.setText(accountId, "");
                }
            }

            if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && data.has("DefaulstWarehouseList")
                    && data.getJSONArray("DefaulstWarehouseList").length() > 0) {
                JSONArray cObj = data.getJSONArray("DefaulstWarehouseList");
                if (cObj.length() > 0) {
                    JSONObject warehouse = cObj.getJSONObject(0);
                    warehouseId = warehouse.getString("WarehouseId");
                    warehouseName = warehouse.getString("WarehouseName");
                }
            }

            if (listData.size() == 0 && StringUtil.isStringNotEmpty(clientSpinner.getSelectedId())) {
                try {
                    saleAndStorageBusiness.querySaleTypeByClient(clientSpinner.getSelectedId());
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void saveSaleTypeSetting() {
        // Stores isRetail for this login so initOrderForm can preselect it on the next new order.
        getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE).edit()
                .putBoolean(saleTypeSaveKey + clientId2, isRetail).commit();
    }

    /**
     * 从修改单传过来的
     *
     * @param d
     */
    @SuppressWarnings("static-access")
    public void setFormData(JSONObject d) throws JSONException {
        // Loads a passed order: lines first, then sale type, totals, date, salesperson,
        // attachment, branch, client, remark, discount, delivery data, bill number, account and
        // deposit. Lines whose ProductState is set and not 1, or whose ProductIsDel is 1, are left
        // out and only set the warning flags. Copy mode drops SaleId and Id from each line so they
        // are saved as new lines.
        JSONArray products = d.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);

        String save_IsOpenTaxRate = "";
        if (d.has("IsOpenTaxRate")) {
            save_IsOpenTaxRate = d.getString("IsOpenTaxRate");
        }
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);

            if (1 != StringUtil.StringToInt(p.getString("ProductState"))
                    && StringUtil.isStringNotEmpty(p
                    .getString("ProductState"))) {
                if (StringUtil.isStringEmpty(p.getString("PTId"))) {
                    hasEmptyPt = true;
                } else {
                    hasDisabledProduct = true;
                }
            } else {
                if (p.has("ProductIsDel")
                        && 1 == StringUtil.StringToInt(p
                        .getString("ProductIsDel"))) {
                    hasDeletedProduct = true;
                } else {
                    Map<String, Object> tmpData = new HashMap<String, Object>();

                    Iterator<String> iterator = p.keys();
                    while (iterator.hasNext()) {
                        String currentKey = iterator.next();

                        if (billMode == 2) {
                            if (!"SaleId".equals(currentKey) && !"Id".equals(currentKey))
                                tmpData.put(currentKey, p.get(currentKey));
                        } else {
                            tmpData.put(currentKey, p.get(currentKey));
                        }
                    }
                    // 修改单与当前的含税开关不一致时，税率置0并重算税额
                    if ("1".equals(save_IsOpenTaxRate) && isOpenSaleTaxRate == 0) {
                        // Saved with tax while tax is now off: the line tax is zeroed and
                        // AfterTaxAmt becomes SaleAmt.
                        tmpData.put(SaleModifyDataAdapter.PARAM_TaxRate, "0");
                        tmpData.put(SaleModifyDataAdapter.PARAM_TaxAmt, "0");
                        tmpData.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt,
                                tmpData.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
                    } else if ("0".equals(save_IsOpenTaxRate) && isOpenSaleTaxRate == 1) {
                        // Saved without tax while tax is now on: the rate is set to 0, so SaleAmt
                        // 100 gives TaxAmt 0.0 and AfterTaxAmt 100.0.
                        Double taxRate = 0.0;
                        Double SaleAmt = StringUtil.strToDouble(
                                tmpData.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
                        tmpData.put(SaleModifyDataAdapter.PARAM_TaxRate, "0");
                        tmpData.put(SaleModifyDataAdapter.PARAM_TaxAmt, SaleAmt * taxRate / 100 + "");
                        tmpData.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt, SaleAmt * taxRate / 100 + SaleAmt + "");
                    }
                    listData.add(tmpData);
                }
            }

        }
        clientNameInput.setFocusable(true);
        clientNameInput.setFocusableInTouchMode(true);
        int billType = 0;
        if (d.has(SaleModifyDataAdapter.PARAM_BillType)) {
            billType = d.getInt(SaleModifyDataAdapter.PARAM_BillType);
        }
        ((TextView) findViewById(R.id.sale_type_str)).setText(billType == 0 ? "零售" : "批发");
        ((TextView) findViewById(R.id.sale_type_str_detail)).setText(billType == 0 ? "零售" : "批发");
        // BillType 0 is retail, any other value wholesale; a missing BillType counts as 0.
        isRetail = billType == 0 ? true : false;

        ((TextView) findViewById(R.id.saleAmt)).setText(
                BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_SaleAmt));
        if (1 == isOpenSaleTaxRate) {
            ((FormEditText) findViewById(R.id.rateAmt)).setVisibility(View.VISIBLE);
            ((FormEditText) findViewById(R.id.rateAmt)).setText(
                    BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_TaxAmt));
        } else {
            ((FormEditText) findViewById(R.id.rateAmt)).setVisibility(View.GONE);
        }
        otherAmtEdit.setText(BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_OtherAmt));
        ((FormEditText) findViewById(R.id.sale_shouldPayAmt)).setText(
                BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_FAReceAmt));
        // Dates on or before the last balance date are cleared so a new date must be chosen. This
        // is a string comparison, so both values need the same date format.
        if (LoginActivity.LastBalanceDate.compareTo(BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_SaleDate)) >= 0) {
            ((DropDownView) findViewById(R.id.saleDate)).setText("");
        } else {
            ((DropDownView) findViewById(R.id.saleDate)).setText(
                    BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_SaleDate));
        }
        ((DropDownView) findViewById(R.id.saleDate)).setShowHMS(true);
        // Salesperson state from the order, replaced by the client's assigned salesperson when the
        // client has one.
        String isClientBranchUserDel = BusiUtil.getValue(d,
                "SaleUserDel");
        String isClientBranchUserLock = BusiUtil.getValue(d,
                "SaleUserState");
        String saleUserName = BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_SaleUserName);
        clientBusiUserUtil.setClientData(d);
        if (clientBusiUserUtil.hasUser()) {
            isClientBranchUserDel = clientBusiUserUtil.isUserDel() ? "1"
                    : "0";
            isClientBranchUserLock = clientBusiUserUtil.isUserLock() ? "1"
                    : "0";
            saleUserName = clientBusiUserUtil.getClientBusiUserName();
        }
        busiFilePath = BusiUtil.getValue(d, "BusiFilePath");
        busiFileName = BusiUtil.getValue(d, "BusiFileName");

        if (StringUtil.isStringNotEmpty(busiFilePath)) {
            AsyncImageLoader.loadImageByPicasso(photoImage, busiFilePath,
                    R.drawable.no_photo, this);
            findViewById(R.id.ll_image_remark).setVisibility(View.VISIBLE);
            photoHintText.setText("查看详情");
        } else {
            photoHintText.setText("上传图片附件");
        }

        branchId = BusiUtil.getValue(d, "BranchId");
        branchName = BusiUtil.getValue(d, "BranchName");
        branchDropDown.setText(branchId, branchName);

        //从修改单判断客户是否对所有机构共享
        String clientIsShare = BusiUtil.getValue(d, "ClientIsShared");

        // 判断销售员
        if ("0".equals(isClientBranchUserDel)
                && "0".equals(isClientBranchUserLock)) {// 没禁用
            // Usable salesperson: shown with the employee or non-employee suffix outside product
            // type 2. For an online order in product type 1 from a branch other than the system
            // branch it is cleared again.
            saleUserId = BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_SaleUser);
            if (BusiUtil.getProductType() != 2) {
                String sType = BusiUtil.getValue(d, "SaleUserType");
                if (StringUtil.isStringEmpty(sType) || "0".equals(sType)) {
                    saleUserName += "（员工）";
                    isEmployee = true;
                } else if ("1".equals(sType)) {
                    saleUserName += "（导购员）";
                    isEmployee = false;
                }
            }
            ((DropDownView) findViewById(R.id.saleUser)).setText(saleUserId,
                    saleUserName);
            //非本机构的单据不能加载跨机构的销售员
            if (saleType == 2 && BusiUtil.getProductType() == 1
                    && !BusiUtil.getValue(d, "BranchId").equals(UserLoginInfo.getInstances().getSysBranchId())) {
                saleUserId = "";
                saleUserDropDown.setText("", "");
            }
        } else if (isClientBranchUserDel.equals("1")) {
            saleUserId = "";
            saleUserDropDown.setText("", "");
            AndroidUtil.showToastMessage(SaleOrderAdd.this,
                    getString(R.string.busiuser_stop_tip),
                    Toast.LENGTH_LONG);
        } else if (isClientBranchUserLock.equals("1")) {
            saleUserId = "";
            saleUserDropDown.setText("", "");
            AndroidUtil.showToastMessage(SaleOrderAdd.this,
                    getString(R.string.busiuser_locked_tip),
                    Toast.LENGTH_LONG);
        }

        String clientId = BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_ClientId);

        // 先查客户信息
        CustomBusiness custom = new CustomBusiness(SaleOrderAdd.this);
        // The detail reply, handled in handle, refreshes the client's delivery values
        // asynchronously.
        custom.queryCustomDetail(clientId);

        String clientBranchId = BusiUtil.getValue(d, "ClientBranchId");

        // 判断客户是否启用
        if (d.getString("ClientIsStop").equals("1")) {
            // Client checks in order: a stopped client is cleared with a toast; outside edit mode
            // a non-admin loses a client of another branch that is not shared; a client owned by
            // another salesperson is cleared when the user may not see others' clients, with the
            // salesperson falling back to the current user in the login branch or to empty;
            // otherwise the client is kept.
            clientSpinner.setText("", "");
            AndroidUtil.showToastMessage(SaleOrderAdd.this,
                    getString(R.string.client_stop_tip),
                    Toast.LENGTH_SHORT);

        } else if (billMode != 1
                && ! UserLoginInfo.getInstances().getIsAdmin()
                && !clientBranchId.toLowerCase().equals(branchId.toLowerCase())
                && !clientIsShare.equals("1")) { // 没权限
            clientSpinner.setText("", "");
        } else if (clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser()
                && !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)) {
            clientSpinner.setText("", "");
            clientBusiUserUtil.reset();
            if (UserLoginInfo.getInstances().getBranchId().toLowerCase().equals(branchId.toLowerCase())) {
                saleUserId = UserLoginInfo.getInstances().getUserId();
                saleUserName = UserLoginInfo.getInstances().getUserName() + "（员工）";
            } else {//非本机构
                saleUserId = "";
                saleUserName = "";
            }
            saleUserDropDown.setText(saleUserId, saleUserName);
        } else {
            clientSpinner.setText(clientId, BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_ClientName));
        }
        clientSpinner.setBranchId(branchId);
        // 备注
        if (StringUtil.isStringNotEmpty(BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_SaleRemark))) {
            findViewById(R.id.ll_saleRemark).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.saleRemark)).setText(BusiUtil
                    .getValue(d, SaleModifyDataAdapter.PARAM_SaleRemark));
        }
        refreshViewState();

        // 优惠 和商品无关 单据级别
        FormEditText discountRateEdit = ((FormEditText) findViewById(R.id.discountRate));
        ImageView discountRateImg = ((ImageView) findViewById(R.id.discount_type_img));
        int discountType = 0;
        if (d.has(SaleModifyDataAdapter.PARAM_DiscountType)) {
            discountType = d.getInt(SaleModifyDataAdapter.PARAM_DiscountType);
        }
        // DiscountType 0 is rate mode and restores DiscountRate; any other type restores the
        // amount DisAmt into the same field.
        isAutoBillNo = discountType == 0 ? true : false;
        if (isAutoBillNo) {
            ((TextView) findViewById(R.id.discount_type_txt)).setText("%");
            discountRateEdit.setText(BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_DiscountRate));
        } else {
            ((TextView) findViewById(R.id.discount_type_txt)).setText("元");
            discountRateEdit.setText(BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_DisAmt));
        }

        sendDate = BusiUtil.getValue(d, "ReceDate");
        clientLink = BusiUtil.getValue(d, "ClientLink");
        clientTel = BusiUtil.getValue(d, "ClientTel");
        receAddress = BusiUtil.getValue(d, "ReceAddress");
        // 未填配送信息时隐藏配送区域，并用客户原有信息预填
        if (StringUtil.isStringEmpty(sendDate)
                && StringUtil.isStringEmpty(clientLink)
                && StringUtil.isStringEmpty(clientTel)
                && StringUtil.isStringEmpty(receAddress)) {
            // No delivery data on the order: the block is hidden and prefilled from the client's
            // old contact, phone and address with today's date, ready for when the user opens it.
            hasDeliveryInfo = false;
            findViewById(R.id.main_send_ll).setVisibility(View.GONE);
            String oldLink = BusiUtil.getValue(d, "OldClientLink");
            String oldClientTel = BusiUtil.getValue(d, "OldClientTel");
            String oldAddress = BusiUtil.getValue(d, "OldClientAddress");
            sendDateView.setText(CommonUtil.getNowDateStr());
            linkManView.setText(oldLink);
            linkTelView.setText(oldClientTel);
            sendRemarkView.setText(oldAddress);

        } else {
            hasDeliveryInfo = true;
            findViewById(R.id.main_send_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.send_msg_btn).setVisibility(View.GONE);
            sendDateView.setText(sendDate);
            linkManView.setText(clientLink);
            linkTelView.setText(clientTel);
            sendRemarkView.setText(receAddress);
        }
        if (billMode == 1) {
            // Only editing keeps the saved bill number; copy mode uses the number fetched in
            // initOrderForm.
            String saleNo = BusiUtil.getValue(d, "SaleNo");
            ((TextView) findViewById(R.id.billNo_txt)).setText(saleNo);
            ((FormEditText) findViewById(R.id.BillNo)).setText(saleNo);
        }

        String accountIsStop = BusiUtil.getValue(d, "AccountIsStop");
        // A stopped account is dropped with a toast so a new one has to be chosen.
        if (("1").equals(accountIsStop)) {
            AndroidUtil.showToastMessage(SaleOrderAdd.this, d.getString("AccountName") + getString(R.string.choose_account_again_tip), Toast.LENGTH_LONG);
            accountId = "";
            accountDropDown.setText("", "");
        } else {
            accountId = BusiUtil.getValue(d, "AccountId");
            accountDropDown.setText(accountId, d.getString("AccountName"));
            if (saleType == 2) {
                if (StringUtil.isStringEmpty(d.getString("AccountName"))) {
                    accountId = BusiUtil.getValue(d, "DefaultAccountId");
                    accountDropDown.setText(accountId, d.getString("DefaultAccountName"));
                }
            }
        }
        refreshRemarkButton();
        // Serialises the loaded lines so product selection opens with them.
        selectedProductJson = SaleOrderTranslateUtil.translateToBeanList(listData);
        String orderAmt = BusiUtil.getValue(d, "Deposit");
        // The deposit field is filled only for a positive deposit.
        if (StringUtil.strToDouble(orderAmt) > 0)
            ((FormEditText) findViewById(R.id.fet_order_amt)).setText(orderAmt);
    }

    private void handleScanResult(JSONObject data) {
        // Handles a barcode lookup result: a found product adds 1 to its existing line, otherwise
        // a toast. increaseProductCount does not create lines.
        try {
            currentProduct = data.getJSONObject(BusinessData.PARAM_DATA);
            if (currentProduct.getBoolean("HasData")) {
                String pid = currentProduct.getString("ProductId");
                increaseProductCount(currentProduct, 1.0, pid);
                currentProduct = null;
            } else {
                AndroidUtil.showToastMessage(this, "未扫描到商品", Toast.LENGTH_LONG);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void increaseProductCount(JSONObject fd, double count, String pid) {
        // Adds count to the first line with the same product id and unit id, compared exactly, and
        // recomputes SaleAmt from SalePrice: count 2 plus 1 at 5.00 gives 3 and 15.00. With no
        // lines, or no match, only the view is refreshed.
        if (listData == null || listData.size() == 0) {
            refreshViewState();
            return;
        }

        boolean isFind = false;
        int i = 0;
        String productId_flag = pid;
        String ProductUnid = "";
        try {
            ProductUnid = fd.getString("UnitId");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        for (i = 0; i < listData.size(); i++) {
            String pid2 = listData.get(i).get("ProductId").toString();
            String pUnitid = listData.get(i).get("ProductUnit").toString();
            if (pid2.equals(productId_flag) && ProductUnid.equals(pUnitid)) {
                isFind = true;
                break;
            }
        }
        if (isFind) {
            Map<String, Object> data = listData.get(i);
            String salPrice = data.get(SaleModifyDataAdapter.PARAM_SalePrice).toString();

            double currentCount = StringUtil.strToDouble(data.get(
                    SaleModifyDataAdapter.PARAM_SaleCount).toString());

            double amt = 0;
            count = StringUtil.add(currentCount, count);
            amt = StringUtil.strToDouble(salPrice) * count;

            listData.get(i).put(
                    SaleModifyDataAdapter.PARAM_SaleCount,
                    StringUtil.doubleToStringForCount(
                            count,
                            UserLoginInfo.getInstances().getCountDecimalDigits()));
            listData.get(i).put(SaleModifyDataAdapter.PARAM_SaleAmt,
                    StringUtil.parseMoneyEdit(amt + "",
                            MoneyDecimalDigits));
        }
        refreshViewState();
    }

	private boolean isDiscountByRate;// 是否按比例打折

	private void addOrUpdateProduct(JSONObject curPt, double count, String price, double saleAmt, String priceType) {
		// Adds a product from the scan dialog or serial picker, or merges it into a line with the
		// same product, unit, price and default tax rate. A merge adds the count, recomputes
		// amount and tax from the merged count and appends serial numbers. A new line takes its
		// fields from curPt, using the cur* keys when IsMain is "0", and its tax from the given
		// saleAmt: 100 at rate 13 gives TaxAmt 13.00 and AfterTaxAmt 113.00.
		if (listData == null) {
			listData = new ArrayList<Map<String, Object>>();
		}
		try {
			Map<String, Object> item = null;
			//如果销售价格为空，则按0处理
			if (StringUtil.isStringEmpty(price)) {
				price = "0.00";
			}
			String productId = curPt.getString("ProductId");
			// The match uses UnitId even for non-main units; a new line's ProductUnit is switched
			// to curUnitId afterwards.
			String ProductUnit = curPt.getString("UnitId");
			//根据商品id、商品单位和销售价格在listData里查找
			int index = findListItemIndex(productId, ProductUnit, price);

			//如果已存在相同商品和单位组合，则更新销售数量、金额和序列号列表
			if (index != -1) {
				item = listData.get(index);
				double count2 = StringUtil.add(StringUtil.strToDouble(item.get("SaleCount").toString()), count);
				item.put("SaleCount", StringUtil.doubleToStringForCount(count2, UserLoginInfo.getInstances().getCountDecimalDigits()));
				double money = StringUtil.mul(count2, StringUtil.strToDouble(price));
				// Reset before the tax is recomputed so merged lines use the default rate.
				taxRateStr = defaultSaleTaxRate;
				double rateMoney = StringUtil.mul(money, StringUtil.div(StringUtil.strToDouble(taxRateStr), 100));
				item.put("TaxAmt", StringUtil.parseMoneyEdit(rateMoney + "", MoneyDecimalDigits));
				item.put("AfterTaxAmt", StringUtil.parseMoneyEdit((rateMoney+money)+"", MoneyDecimalDigits));
				item.put("SaleAmt", StringUtil.parseMoneyEdit(money + "", MoneyDecimalDigits));
				if (item.get("SNManage").toString().equals("1") && item.containsKey("SNList")) {
					JSONArray saleSnList = curPt.getJSONArray("SNList");
					JSONArray localSnList = (JSONArray) item.get("SNList");
					for (int i = 0; i < saleSnList.length(); i++) {
						localSnList.put(saleSnList.get(i));
					}
				}
			} else {
				item = new HashMap<String, Object>();
				int isSN = curPt.getInt("SNManage");
				String productNum = curPt.getString("ProductCode");
				String productName = curPt.getString("ProductName");
				//最低售价
				String lowerPrice = curPt.getString("LowerPrice");
				double lowerPriceDouble = StringUtil.strToDouble(lowerPrice);
				//批发价格
				String pfPrice = curPt.getString("PFPrice");
				//条形码
				String barCode;
				//单位名称
				String unitName;
				//单位比率
				String unitRatio;

				String ProductForm = curPt.getString("ProductForm");
				//判断如果不是主单位
				if ("0".equals(BusiUtil.getValue(curPt, "IsMain"))) {
					barCode = curPt.getString("curBarCode");
					unitName = curPt.getString("curUnitName");
					unitRatio = curPt.getString("curUnitRatio");
                    ProductUnit = curPt.getString("curUnitId");
				} else {
					barCode = curPt.getString("BarCode");
					unitName = curPt.getString("UnitName");
					unitRatio = curPt.getString("UnitRatio");
				}
				if (StringUtil.isStringEmpty(price)) {
					price = "0.00";
				}
				String isDecimal = curPt.getString("IsDecimal");
				String clientId = UserLoginInfo.getInstances().getContactId();
				String SOBId = UserLoginInfo.getInstances().getSobId();
				//当前库存
				String CurStoreCount = curPt.getString("CurStoreCount");
				double priceDouble = StringUtil.strToDouble(price);
				taxRateStr = defaultSaleTaxRate;
				double taxRate = Double.valueOf(StringUtil
						.strToDouble(taxRateStr))
						* saleAmt
						/ 100;
				String taxRateStr1 = StringUtil.parseMoneyEdit(taxRate + "",
						MoneyDecimalDigits);
				afterTaxAmtStr = StringUtil.parseMoneyEdit((taxRate + saleAmt)
						+ "", MoneyDecimalDigits);
				item.put("SNManage", isSN);
				item.put("TaxRate", taxRateStr);
				item.put("TaxAmt", taxRateStr1);
				item.put("AfterTaxAmt", afterTaxAmtStr);
				item.put("ProductCode", productNum);
				item.put("ProductUnit", ProductUnit);
				item.put("BarCode", barCode);
				item.put("PFPrice", pfPrice);
				item.put("ProductName", productName);
				item.put("ProductForm", ProductForm);
				item.put("PropertyList", BusiUtil.getValue(curPt, "PropertyList"));
				item.put("ProductUnitName", unitName);
				item.put("UnitRatio", unitRatio);
				item.put("ProductId", productId);
				if (StringUtil.isStringNotEmpty(priceType)) {
					item.put("PriceType", priceType);
				}
				item.put("SaleAmt", StringUtil.parseMoneyEdit(saleAmt + "", MoneyDecimalDigits));
				item.put("SalePrice", StringUtil.parseMoneyEdit(price + "", MoneyDecimalDigits));
				item.put("SaleCount", StringUtil.doubleToStringForCount(count, UserLoginInfo.getInstances().getCountDecimalDigits()));
				item.put("ContactId", clientId);
				item.put("IsDecimal", isDecimal);
				item.put("CurStoreCount", CurStoreCount);
				item.put("LowSalePrice", lowerPrice);
				item.put("SOBId", SOBId);
				
				// The reference price for DiscountRate and RefPrice is LSPrice for retail and
				// NormalPFPrice for wholesale.
				if(isAllowDiscount)
				{
					if(isRetail)
						item.put("DiscountRate", ProductUtils.computeDiscountRate(curPt.getString("LSPrice"), price));
					else
						item.put("DiscountRate", ProductUtils.computeDiscountRate(curPt.getString("NormalPFPrice"), price));
				}				

				if (isRetail) {
					item.put("RefPrice", curPt.getString("LSPrice"));
				} else {
					item.put("RefPrice", curPt.getString("NormalPFPrice"));
				}

				// Only a toast here; the blocking confirm happens earlier in validateScanInput.
				if (checkSalePriceMode == 1 && priceDouble < lowerPriceDouble) {
					AndroidUtil.showToastMessage(SaleOrderAdd.this,
							getString(R.string.sale_price_too_low),
							Toast.LENGTH_LONG);
				}

				String specialPrice = BusiUtil
						.getValue(curPt, "SpecialPrice");
				if (StringUtil.isStringNotEmpty(specialPrice)) {
					item.put("SpecialPrice", specialPrice);
				}

				listData.add(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onRestart() {
		// Refreshes the form on return to this screen unless a flag asked to skip once; the flag
		// is then set again for later restarts.
		if(isAccountChanged){
			refreshViewState();
		}else{
			isAccountChanged = true;
		}

		super.onRestart();
	}
	/**
	 * Syncs the layout with listData. With lines: summary, buttons and selected-products row
	 * shown, totals recomputed through calculateMoney, sale type shown as fixed text, and the
	 * branch selector disabled. Without lines: the add-product button returns and admins or
	 * system-branch users get the branch selector back. Warnings about filtered lines follow in
	 * both cases.
	 */
	void refreshViewState() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		if (listData.size() > 0) {
			findViewById(R.id.info).setVisibility(View.VISIBLE);

			findViewById(R.id.llBtn).setVisibility(View.VISIBLE);

			findViewById(R.id.sale_type_str_detail).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_sale_type_edit).setVisibility(View.GONE);

			findViewById(R.id.add_product_btn_ll).setVisibility(View.GONE);
			findViewById(R.id.ll_selected_product).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_client_top).setVisibility(View.VISIBLE);

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			calculateMoney();

			// isBaseInfoCollapsed makes the base-info collapse happen only once. Later refreshes leave the
			// user's expand state alone.
			if (isBaseInfoCollapsed == false) {
				findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
				findViewById(R.id.sale_type_line).setVisibility(View.GONE);
				findViewById(R.id.base_info).setVisibility(View.GONE);
				isBaseInfoCollapsed = true;
			}

			findViewById(R.id.has_product_line).setVisibility(View.VISIBLE);

			if (isRetail) {
				((TextView) findViewById(R.id.sale_type_str)).setText("零售");
				((TextView) findViewById(R.id.sale_type_str_detail))
						.setText("零售");
			} else {
				((TextView) findViewById(R.id.sale_type_str)).setText("批发");
				((TextView) findViewById(R.id.sale_type_str_detail))
						.setText("批发");
			}

			branchDropDown.setState(false, false);
			branchDropDown.setArrawVisible(false);
			branchDropDown.setFirstLineVisiable(true);
			branchDropDown.setEnabled(false);
		} else {
			findViewById(R.id.info).setVisibility(View.GONE);
			findViewById(R.id.llBtn).setVisibility(View.GONE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			((TextView) findViewById(R.id.txt_product_tip)).setText("");
			findViewById(R.id.has_product_line).setVisibility(View.GONE);
			findViewById(R.id.ll_selected_product).setVisibility(View.GONE);

			findViewById(R.id.add_product_btn_ll).setVisibility(View.VISIBLE);

			if (UserLoginInfo.getInstances().getIsAdmin()
					|| UserLoginInfo.getInstances().getIsSysBranch()) {
				branchDropDown.setOnClickListener(this);
				branchDropDown.setArrawVisible(true);
			}
		}

		// hasEmptyPt, hasDeletedProduct and hasDisabledProduct are set only by setFormData and not
		// cleared in this class, so each later refresh shows the toast again.
		if (hasEmptyPt || hasDeletedProduct) {
			if (hasDisabledProduct)
				AndroidUtil.showToastMessage(SaleOrderAdd.this, getString(
						R.string.filter_stop_product_tip), Toast.LENGTH_LONG);
			else
				AndroidUtil.showToastMessage(SaleOrderAdd.this, getString(
						R.string.filter_stop_product_tip1), Toast.LENGTH_LONG);
		} else {
			if (hasDisabledProduct) {
				if(BusiUtil.getProductType() == 51){
					AndroidUtil.showToastMessage(SaleOrderAdd.this, getString(
							R.string.filter_stop_pt_tip_for_order), Toast.LENGTH_LONG);
				}else{
					AndroidUtil.showToastMessage(SaleOrderAdd.this, getString(
							R.string.filter_stop_pt_tip), Toast.LENGTH_LONG);
				}
			}

		}
	}

	void refreshRateAmount() {
		// Tax after the whole-order discount. Each line's tax is SaleAmt * TaxRate / 100; in rate
		// mode the sum is scaled by the rate, in amount mode by (total - discount) / total. Lines
		// with tax 13.00 and 6.50 at rate 90 give 17.55. A non-numeric discount leaves the tax
		// unscaled, and in amount mode a zero total adds nothing.
		if (isOpenSaleTaxRate == 1) {
			double rateAmt = 0;
			double saleAmt = 0, taxRate = 0, pRateAmt = 0;
			String val = ((FormEditText) findViewById(R.id.discountRate))
					.getText().toString();
			int count = listData.size();
			for (int i = 0; i < count; i++) {
				Map<String, Object> m = listData.get(i);
				saleAmt = StringUtil.strToDouble(StringUtil
						.objectToDoubleString(m
								.get(SaleModifyDataAdapter.PARAM_SaleAmt)));
				taxRate = StringUtil.strToDouble(StringUtil
						.objectToDoubleString(m
								.get(SaleModifyDataAdapter.PARAM_TaxRate)));
				pRateAmt = saleAmt * taxRate / 100;
				if (isAutoBillNo) {
					if (StringUtil.isInputNumberAllowZero(val))
						rateAmt += pRateAmt
								* StringUtil.strToDouble(val).doubleValue()
								/ 100;
					else
						rateAmt += pRateAmt;
				} else {
					if (StringUtil.isInputNumberAllowZero(val)) {
						if (StringUtil.strToDouble(saleTotalAmt) != 0)
							rateAmt += pRateAmt
									* ((StringUtil.strToDouble(saleTotalAmt) - StringUtil
											.strToDouble(val)) / StringUtil
											.strToDouble(saleTotalAmt));
					} else {
						if (StringUtil.strToDouble(saleTotalAmt) != 0)
							rateAmt += pRateAmt;
					}
				}

			}
			findViewById(R.id.rateAmt).setVisibility(View.VISIBLE);
			findViewById(R.id.rateAmt_line).setVisibility(View.VISIBLE);
			((FormEditText) findViewById(R.id.rateAmt)).setText(StringUtil
					.parseMoneyEdit(rateAmt + "", MoneyDecimalDigits));
		} else {
			findViewById(R.id.rateAmt).setVisibility(View.GONE);
			findViewById(R.id.rateAmt_line).setVisibility(View.GONE);
		}
	}

	public void calculateMoney() {
		// Sums line amounts, after-tax amounts (SaleAmt plus SaleAmt * TaxRate / 100) and counts:
		// lines of 100.00 at 13 and 50.00 at 0 give 163.00 after tax and 150.00 before. Then it
		// shows count and total and updates tax and payable.
		double afterTaxTotal = 0;
		double saleTotal = 0;//销售金额
		totalProductCount = 0;
		for (int index = 0; index < listData.size(); index++) {
			Map<String, Object> map = listData.get(index);

			String countS = String.valueOf(map
					.get(SaleModifyDataAdapter.PARAM_SaleAmt));
            String taxRateS = String.valueOf(map
                    .get(SaleModifyDataAdapter.PARAM_TaxRate));
			double saleCount = StringUtil.strToDouble(map.get(
					SaleModifyDataAdapter.PARAM_SaleCount).toString());
			afterTaxTotal += StringUtil.strToDouble(countS)
                    + StringUtil.strToDouble(countS)
                    * StringUtil.strToDouble(taxRateS) / 100;
			saleTotal += StringUtil.strToDouble(countS);
			totalProductCount = DoubleUtil.add(totalProductCount, saleCount);
		}
		// This field carries the after-tax total. calculate() and refreshRateAmount() below read
		// it and saleTotalAmt, so both must be set before those calls.
		afterTaxTotalAmt = StringUtil.parseMoneyEdit(afterTaxTotal + "",
				MoneyDecimalDigits);

		saleTotalAmt = StringUtil.parseMoneyView(saleTotal + "",
				MoneyDecimalDigits);

		((TextView) findViewById(R.id.total_product_count)).setText("共"
                + StringUtil.formatCount(totalProductCount, UserLoginInfo.getInstances()
                .getCountDecimalDigits()) + "件");

		((TextView) findViewById(R.id.saleAmt)).setText(saleTotalAmt);

		// After these, the discount text is set to itself so the discount watcher runs and redraws
		// the discounted total with the new saleTotalAmt.
		refreshRateAmount();
		calculate();

		((FormEditText) findViewById(R.id.discountRate)).setText(((FormEditText) findViewById(R.id.discountRate)).getText());
	}

	public void calculate() {
		FormEditText discountRate = (FormEditText) findViewById(R.id.discountRate);
		FormEditText shouldPayAmt = (FormEditText) findViewById(R.id.sale_shouldPayAmt);

		String val = discountRate.getText();

		// Payable amount. Rate mode: rate / 100 * after-tax total + other charges. Amount mode:
		// the after-tax total scaled by (total - discount) / total, plus other charges; after-tax
		// 113.00, total 100.00, discount 10 and other 5 give 101.70 + 5 = 106.70. A zero total
		// keeps the factor at 1, and a non-numeric discount gives the after-tax total plus other
		// charges.
		if (StringUtil.isInputNumberAllowZero(val)) {
			double payAmount = 0;
			if (isAutoBillNo) {
				// 如果是按比例打折
				payAmount = StringUtil.strToDouble(val)
						* StringUtil.strToDouble(afterTaxTotalAmt) / 100
						+ StringUtil.strToDouble(otherAmtEdit.getText());
			} else {
				// 如果是按金额优惠
				double d = 1;
				if (StringUtil.strToDouble(saleTotalAmt) != 0) {
					d = (StringUtil.strToDouble(saleTotalAmt) - StringUtil
							.strToDouble(val))
							/ StringUtil.strToDouble(saleTotalAmt);
				}
				payAmount = StringUtil.strToDouble(afterTaxTotalAmt) * d
						+ StringUtil.strToDouble(otherAmtEdit.getText());
			}
			shouldPayAmt.setText(StringUtil.parseMoneyEdit(payAmount + "",
					MoneyDecimalDigits));
		} else {
			// 含税金额 + 其它费用
			double payAmount = StringUtil.strToDouble(afterTaxTotalAmt)
					+ StringUtil.strToDouble(otherAmtEdit.getText());

            shouldPayAmt.setText(StringUtil.parseMoneyEdit(payAmount + "",
					MoneyDecimalDigits));
		}

		String shouldPayAmtStr = shouldPayAmt.getText();

		// With an odd-amount rule set and not an online order, the payable is split: the rounded
		// amount stays in the field and the remainder goes to the fraction view, which
		// submitSaleOrder sends.
		if(UserLoginInfo.getInstances().getOddProcess() != 0 && saleType != 2){
			String[] strs = splitOddAmount(shouldPayAmtStr);
			TextView odd = ((TextView) findViewById(R.id.fet_fraction_amt));
			findViewById(R.id.ll_fet_fraction_amt).setVisibility(View.VISIBLE);
			odd.setText(strs[1]);
			odd.setVisibility(View.VISIBLE);
			shouldPayAmt.setText(strs[0]);
			shouldPayAmt.setIntBold();
		}else{
			shouldPayAmt.setText(shouldPayAmtStr);
			shouldPayAmt.setIntBold();
		}

	}

	// 按抹零方式拆分应付金额：[0] 抹零后金额，[1] 抹去的零头
	private String[] splitOddAmount(String shouldPayAmtStr) {
		String[] strings = new String[2];
		int oddProcess = UserLoginInfo.getInstances().getOddProcess();
		// Modes 1 and 2 call eraseOdd and modes 3 and 4 call round, with 1 or 0 as the second
		// argument; [1] is the original amount minus [0], formatted with the price digits.
		if(oddProcess == 0){
			strings[0]=shouldPayAmtStr;
			strings[1]=DoubleUtil.getPriceStr(0,UserLoginInfo.getInstances().getPriceDecimalDigits());
		}else{
			if(oddProcess == 1){
				strings[0]=DoubleUtil.getPriceStr(DoubleUtil.eraseOdd(shouldPayAmtStr,1),UserLoginInfo.getInstances().getPriceDecimalDigits());
			}else if(oddProcess == 2){
				strings[0]=DoubleUtil.getPriceStr(DoubleUtil.eraseOdd(shouldPayAmtStr,0),UserLoginInfo.getInstances().getPriceDecimalDigits());
			}else if(oddProcess == 3){
				strings[0]=DoubleUtil.getPriceStr(DoubleUtil.round(shouldPayAmtStr,1),UserLoginInfo.getInstances().getPriceDecimalDigits());
			}else if(oddProcess == 4){
				strings[0]=DoubleUtil.getPriceStr(DoubleUtil.round(shouldPayAmtStr,0),UserLoginInfo.getInstances().getPriceDecimalDigits());
			}
			strings[1]=DoubleUtil.getPriceStr(DoubleUtil.sub(shouldPayAmtStr,strings[0]),UserLoginInfo.getInstances().getPriceDecimalDigits());
		}
		return  strings;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is taken over so the user confirms before leaving an order that has lines.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit(false);
			flag = true;
		} else
			flag = super.onKeyDown(keyCode, event);

		return flag;
	}

	void confirmExit(boolean gotoList) {
		// With no lines the screen just closes. Otherwise a dialog offers to go on or leave;
		// leaving clears the lines and serial map and marks lists for one reload, or opens the
		// sale list when gotoList is true.
		if(listData.size() <= 0){
			finish();
			listData.clear();
			return;
		}

		Dialog d = AndroidUtil
				.initSureDialog(
						0,
						this,
						"即将退出新增销售订单，您的数据未保存，是否确认退出？",
						"继续结算",
						"确认退出",
						SaleOrderAdd::dismissDialog,
						(dialog, which) -> handleExitChoice(gotoList, dialog, which), false);

		if (!(d instanceof Dialog))
			d.show();
		else
			VdsAgent.showDialog(d);
	}

    static final void dismissDialog(DialogInterface dialog,
                                                    int which) {
        dialog.dismiss();
    }

    final void handleExitChoice(boolean gotoList, DialogInterface dialog,
                                int which) {
        if (gotoList) {
            openSaleList();
        } else {
            listData.clear();
            allSnMap = null;
            finish();
            BaseListActivity.isRunReloadOnce = true;
        }
    }

	/**
	 * 打开商品选择
	 */
	private void launchProductSelect(Class cls) {
		// Opens product selection with request code 44, passing sale type, client, rank,
		// warehouse, branch, permission flags, current selections and the warehouse list. The
		// base-class serial array is reset and the static tax rate set to the default so merges
		// match new lines.
		snJSONArrayPerMerchandise = null;
		taxRateStr = defaultSaleTaxRate;
		Intent i = new Intent();
		ProductSelectLaunchUtil.launchActivityForSaleOrder(SaleOrderAdd.this, cls,
				44,
				isRetail ? 0 : 1, // 零售and销售
				clientNameInput.getText().toString(),// 客户名称
				clientRank, // 客户等级
				warehouseName, // 仓库名称
				warehouseId, // 仓库id
				branchName, // 部门名称
				branchId, // 部门id
				UserLoginInfo.getInstances().getIsAllowNegativeInventory(), // 是否允许负库存
				isAllowDiscount, // 是否允许优惠
                (checkSalePriceMode == 1 ? true : false), // 是否限制不低于最低售价
				UserLoginInfo.getInstances()
				//多仓库
                .getIsOpenMultiWarehouse(), selectedProductJson, productArray,
				"",
				UserLoginInfo.getInstances().getIsOpenIO(),//是否开启SN
				//销售税率
				UserLoginInfo.getInstances().getIsOpenSaleTaxRate(),
				UserLoginInfo.getInstances().getSaleTaxRate());
	}
	private String selectOrderId;
	private BusiContinueScanProductDialog continueScanDialog;

	private void startScan() {
		Intent intent;
		// Starts the scanner with request code 12: the warehouse scan action when IsOpenIO is
		// non-zero, the no-warehouse scanner otherwise; onActivityResult handles result codes 20
		// and 21.
		if (IsOpenIO != 0) {
			intent = new Intent(WiseActions.Scan_Action);
			intent.putExtra("IsBusiContinuousScan", true);
			intent.putExtra("WarehouseId", "");
			intent.putExtra("BranchId", branchDropDown
					.getSelectValue());
			intent.putExtra("BillType", 3);
			intent.putExtra("class", SaleOrderAdd.class.getName());
			intent.putExtra("SaleType", isRetail ? 0 : 1);
			intent.putExtra("ContactName", clientSpinner.getText());
			intent.putExtra("ClientRank", clientRank);
			intent.putExtra("IsMultiWarehouse", UserLoginInfo.getInstances().getIsOpenMultiWarehouse());//是否启用多仓库
			startActivityForResult(intent, 12);//进行扫码
		} else {
			intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
			intent.putExtra("IsBusiContinuousScan", true);
			intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
			intent.putExtra("IsNoWarehouseScan", true);
			intent.putExtra("isSaleType", isRetail);
			intent.putExtra("class", SaleOrderAdd.class.getName());
			intent.putExtra("IsCheckSalePrice", checkSalePriceMode);
			intent.putExtra("WarehouseId", "");
			intent.putExtra("BranchId", branchDropDown
					.getSelectValue());
			intent.putExtra("IsSale", isRetail);
			intent.putExtra("BillType", 3);
			intent.putExtra("SaleType", isRetail ? 0 : 1);
			intent.putExtra("ContactName", clientSpinner.getText());
			intent.putExtra("ClientRank", clientRank);
			intent.putExtra("IsMultiWarehouse", UserLoginInfo.getInstances().getIsOpenMultiWarehouse());//是否启用多仓库
			startActivityForResult(intent, 12);//进行扫码
		}
	}

	private void selectSalesperson() {
		// When the client has an assigned salesperson no picker opens; with multiple warehouses
		// and no salesperson yet, checkWarehousePerm may set that person. Otherwise the operator
		// list opens with request 3, preselecting the current salesperson or, except for online
		// orders, the current user, and passing the lines' warehouses for a permission check.
		if (clientBusiUserUtil.hasUser()) {
			if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && StringUtil.isStringEmpty(saleUserId)) {
				checkWarehousePerm();
			}
		} else {
			Intent intent = new Intent();
			if(saleType == 2)
				intent.putExtra("SelectedId", saleUserId);
			else
				intent.putExtra("SelectedId", StringUtil.isStringEmpty(saleUserId) ? UserLoginInfo
						.getInstances().getUserId() : saleUserId);
			intent.putExtra("ActionType", "3");
			intent.putExtra("SelectType", "1");
			intent.putExtra("BranchId", branchId);
			intent.putExtra("WarehouseId", getWarehouseIds());

			intent.putExtra("IsEmployee", isEmployee);
			intent.putExtra("VerifyWarehousePerm", saleUserDropDown.getVerifyWarehousePerm());
			intent.putExtra("ClassType", WiseActions.SaleAdd_Action);
			intent.putExtra("ShowLookOther",true);

			if(2 == BusiUtil.getProductType()) {
				intent.setAction(WiseActions.CommonHasHeadSelect_Action);
			} else {
				intent.setAction(WiseActions.SelectOperaterList_Action);
			}

			startActivityForResult(intent, 3);
			isAccountChanged = false;
		}
	}

	/**
	 * 获取明细中已选仓库的id，以逗号分隔
	 * @return
	 */
	private String getWarehouseIds() {
		// Distinct non-empty warehouse ids of the lines, comma-joined without a trailing comma;
		// with W1, W2, W1 the result holds W1 and W2 once each, in HashSet order. Empty when
		// multiple warehouses are off.
		String warehouseIds = "";
		if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
			Set<String> set = new HashSet<String>();
			for (Map<String, Object> data : listData) {
				String warehouseId = data.get("WarehouseId").toString();
				if (StringUtil.isStringNotEmpty(warehouseId)) {
					set.add(warehouseId);
				}
			}
			Iterator<String> it = set.iterator();
			while (it.hasNext()) {
				String warehouseId = it.next();
				warehouseIds = it.hasNext() ? warehouseIds + warehouseId + "," : warehouseIds + warehouseId;
			}
		}

		return warehouseIds;
	}

	private void checkWarehousePerm() {
		// Asks whether the client's salesperson may use every warehouse on the lines. A yes makes
		// that person the salesperson; a no opens a tip screen telling the user to choose a
		// salesperson.
		AsyncRequestUtil.getInstance(this).request(object -> {
			if (hasAllWarehousePerm(object.getJSONArray("Data"))) {
				saleUserDropDown.setText(clientBusiUserUtil.getClientBusiUserId(), clientBusiUserUtil.getClientBusiUserName());
				saleUserId = clientBusiUserUtil.getClientBusiUserId();
			} else {
				TipActivity.launchActivity(SaleOrderAdd.this,String.format("该客户【%s】关联的业务员【%s】无当前出库仓库权限，请做以下检查：",
						clientSpinner.getText(),
						clientBusiUserUtil.getClientBusiUserName()),
						"1、仓库或客户是否选择正确；\n2、该业务员是否具备当前选择的出库仓库权限；",
						"*请前往网页端“员工管理”菜单中检查",
						"请选择经手人");

			}
		}, buildWarehousePermParams(clientBusiUserUtil.getClientBusiUserId()), APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
	}

	private void clearNoPermWarehouse(Map<String, Object> data, JSONArray array) throws JSONException {
		// Blanks the warehouse of a line when the reply marks that warehouse without permission,
		// flags the line IsBlank and counts it in blankWarehouseCount.
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			if (data.get("WarehouseId").equals(object.getString("WarehouseId"))) {
				if (!object.getBoolean("Perm")) {
					data.put("WarehouseName", "");
					data.put("WarehouseId", "");
					data.put("IsBlank", true);

					blankWarehouseCount++;
				}
			}
		}
	}

	/**
	 * 查询业务员是否具备明细中全部仓库的权限
	 * @param userId
	 * @throws JSONException
	 */
	private void requestWarehousePerm(String userId) throws JSONException {
		// Checks a user against the lines' distinct warehouses. An empty user id falls back to the
		// client's salesperson, and if that is empty too nothing is sent. handle's permission
		// branch reads isAdminUser to know which user the reply concerns.
		String billUserId = userId;
		if (clientBusiUserUtil.hasUser() && StringUtil.isStringEmpty(userId))
			billUserId = clientBusiUserUtil.getClientBusiUserId();
		if (!StringUtil.isStringEmpty(billUserId)) {
			Set<String> set = new HashSet<String>();
			for (Map<String, Object> data : listData) {
				String warehouseId = data.get("WarehouseId").toString();
				if (StringUtil.isStringNotEmpty(warehouseId)) {
					set.add(warehouseId);
				}
			}
			Iterator<String> it = set.iterator();
			JSONArray warehouseArray = new JSONArray();

			while (it.hasNext()) {
				warehouseArray.put(new JSONObject().put("WarehouseId", it.next()));
			}

			new SaleOrderBusiness(SaleOrderAdd.this).isUserHasWarehousePerm(billUserId, warehouseArray);
		}

	}

	private void initBillViews() {

		// Expands base info: shows the read-only bill number and base rows and writes the sale
		// type labels.
		findViewById(R.id.show_base_data).setVisibility(View.GONE);
		FormEditText billNo = ((FormEditText) findViewById(R.id.BillNo));
		billNo.setState(false,false);
		billNo.setVisibility(View.VISIBLE);
		findViewById(R.id.busi_no_line).setVisibility(View.VISIBLE);
		findViewById(R.id.base_info).setVisibility(View.VISIBLE);
		TextView saleTypeView =(TextView) findViewById(R.id.sale_type_str);
		if(isRetail){
			saleTypeView.setText("零售");
			((TextView) findViewById(R.id.sale_type_str_detail)).setText("零售");
		}else{
			saleTypeView.setText("批发");
			((TextView)findViewById(R.id.sale_type_str_detail)).setText("批发");
		}
		((TextView) findViewById(R.id.sale_type)).setTextColor(getResources().getColor(R.color.detail_label));

	}

	private void refreshSaleTypeView(){
		// After a sale type change: updates the labels and, if the user may see that kind of
		// price, reprices. For edit or copy every line requests its near price, and only when all
		// replies are in are row prices recomputed and the view refreshed; a new order only
		// recalculates the payable.
		if(isRetail){
			((TextView)findViewById(R.id.sale_type_str)).setText("零售");
			((TextView)findViewById(R.id.sale_type_str_detail)).setText("零售");
		}else{
			((TextView)findViewById(R.id.sale_type_str)).setText("批发");
			((TextView)findViewById(R.id.sale_type_str_detail)).setText("批发");
		}

		if(isRetail && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) ||
				!isRetail && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
			if(billMode == 1 || billMode == 2) {
				pendingPriceCount = 0;
				for(Map<String, Object> dataInfo : listData) {
					requestNearPrice(dataInfo, object -> {
						JSONArray priceArray = object.getJSONArray("Data");
						applyPriceData(dataInfo, priceArray);
						pendingPriceCount++;

						// 全部明细的价格都返回后再统一计算
						if(listData.size() == pendingPriceCount){
							// Runs once, on the reply that brings the count up to the number of
							// lines.
							calculateRowPrices();
							refreshViewState();
						}
					});
				}
			} else {
				calculate();
			}
		}
	}

	private void applyPriceData(Map<String, Object> dataInfo, JSONArray priceArray) {
		// Stores a price reply on its line: Type 7 special, 4 near, 99 client price with its rank.
		// Special and near prices are removed when absent so old values do not win in
		// calculateRowPrices. The shared clientRank is overwritten with the reply's rank, empty if
		// none; ranks 1 to 3 go to PFPrice1 to PFPrice3.
		String clientPriceStr = "",clientPriceRank="";
		String specialPriceStr = "";
		String nearPriceStr = "";
		for(int j = 0;j < priceArray.length(); j++){
			JSONObject obj;
			try {
				obj = priceArray.getJSONObject(j);
				if(obj.getInt("Type") == 7){//特殊价格
					specialPriceStr = BusiUtil.getValue(obj, "Price");
				}else if(obj.getInt("Type") == 4){//近期价格
					nearPriceStr = BusiUtil.getValue(obj, "Price");
				}else if(obj.getInt("Type") == 99){//客户价格
					clientPriceRank = BusiUtil.getValue(obj, "ClientRank");
					clientPriceStr = BusiUtil.getValue(obj, "Price");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if(StringUtil.isStringNotEmpty(nearPriceStr))
			dataInfo.put("NearPrice", nearPriceStr);
		else
			dataInfo.remove("NearPrice");
		if(StringUtil.isStringNotEmpty(specialPriceStr))
			dataInfo.put("SpecialPrice", specialPriceStr);
		else
			dataInfo.remove("SpecialPrice");
		clientRank = clientPriceRank;
		if(StringUtil.isStringNotEmpty(clientPriceRank) && !clientPriceRank.equals("0")) {
			if (clientPriceRank.equals("1")) {//批发价1
				dataInfo.put("PFPrice1", clientPriceStr);
			} else if (clientPriceRank.equals("2")) {//批发价2
				dataInfo.put("PFPrice2", clientPriceStr);
			} else if (clientPriceRank.equals("3")) {//批发价3
				dataInfo.put("PFPrice3", clientPriceStr);
			}
		}
	}

	/**
	 * 请求获取产品近期成交价格
	 * @param info
	 * @param callBack
	 */
	private void requestNearPrice(Map<String, Object> info, SuccessCallBack callBack){
		// Request for one line: product, unit, client name and branch, with Type "1"; the callback
		// receives the price list under Data.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Type", "1");
			jsonObject.put("ProductUnit", info.get("ProductUnit"));
			jsonObject.put("ProductId", info.get("ProductId"));
			jsonObject.put("CSName", clientSpinner.getText());
			jsonObject.put("BranchId", branchDropDown.getSelectValue());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncRequestUtil.getInstance(this).request(callBack, jsonObject, APPUrl.URL_queryProductNearPrice);
	}

	/**
	 * 计算每行数据的操作计算
	 * 取价优先级 : 特殊 > 近期 > 客户等级 > 默认零售价或批发价
	 */
	private void calculateRowPrices(){
		// Package lines with a non-empty PTId are skipped. For the others SalePrice, PriceType,
		// RefPrice, SaleAmt, TaxAmt and AfterTaxAmt are rewritten, amounts as unformatted doubles.
		// With price 9 and reference 10 DiscountRate becomes 90.00; a zero reference gives 100.00.
		if(listData!=null && listData.size()>0){
			int size = listData.size();
			for(int i = 0;i < size;i++){
				Map<String, Object> childMap = listData.get(i);
				if(!childMap.containsKey("PTId") || !StringUtil.isStringNotEmpty(childMap.get("PTId").toString())){
					double saleCount = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "SaleCount"));
					double price = 0; String priceStr; int priceType;
							
					if(childMap.containsKey("SpecialPrice")){//特殊价格
						price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "SpecialPrice"));
						priceType = 7;
					}else if(childMap.containsKey("NearPrice")){//近期价格
						price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "NearPrice"));
						priceType = 3;
					}else if(clientRank.equals("1") && childMap.containsKey("PFPrice1") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(childMap, "PFPrice1"))){//客户价格1
						price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "PFPrice1"));
						priceType = 99;
					}else if(clientRank.equals("2") && childMap.containsKey("PFPrice2") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(childMap, "PFPrice2"))){//客户价格2
						price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "PFPrice2"));
						priceType = 99;
					}else if(clientRank.equals("3") && childMap.containsKey("PFPrice3") && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(childMap, "PFPrice3"))){//客户价格3
						price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "PFPrice3"));
						priceType = 99;
					}else{
						if(isRetail){
							if(childMap.containsKey("ProductSalePrice")){
								price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "ProductSalePrice"));
							}else if(childMap.containsKey("RefPrice")){
								price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "RefPrice"));
							}else if(childMap.containsKey("LSPrice")){
								price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "LSPrice"));
							}
							priceType = 1;
						}else{
							if(childMap.containsKey("PFPrice")){//批发价
								price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "PFPrice"));
							}else if(childMap.containsKey("NormalPFPrice")){
								price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "NormalPFPrice"));
							}else if(childMap.containsKey("RefPrice")){
								price = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "RefPrice"));
							}
							priceType = 2;
						}					
					}
					
					// The reference for DiscountRate and RefPrice is ProductSalePrice for retail
					// and PFPrice for wholesale, whichever price was chosen above.
					if(isRetail)
						priceStr = BusiUtil.getValueFromMap(childMap, "ProductSalePrice");
					else
						priceStr = BusiUtil.getValueFromMap(childMap, "PFPrice");
					
					double saleAmt = StringUtil.mul(saleCount, price);
					double taxRate = StringUtil.strToDouble(BusiUtil.getValueFromMap(childMap, "TaxRate")).doubleValue();
					double taxAmt = StringUtil.mul(saleAmt, StringUtil
							.div(taxRate, 100));
					double afterTaxAmt = StringUtil.add(saleAmt, taxAmt);
					
					childMap.put("PriceType", "" + priceType);
					childMap.put("SalePrice", "" + price);
					
					if(isAllowDiscount){
						if(StringUtil.strToDouble(priceStr).doubleValue() == 0)
							childMap.put("DiscountRate", "100.00");
						else
							childMap.put("DiscountRate", DoubleUtil.getPriceStr(DoubleUtil
									.mul(DoubleUtil.div(price, StringUtil.strToDouble(priceStr)
											.doubleValue()), 100), 2));
					}
					childMap.put("RefPrice", "" + priceStr);
					childMap.put("SaleAmt", "" + saleAmt);
					childMap.put("TaxAmt", "" + taxAmt);
					childMap.put("AfterTaxAmt", "" + afterTaxAmt);
				}
			}
		}
	}
	private DialogShowContextPad addressDialog;
	private String presetText;
	private String presetCode;
	private boolean isEditable;
	private boolean hasSendInfo;
	private boolean isSaleTypeChanged;

	@Override
	@Instrumented
	public void onClick(View v) {
		// Central click dispatch. The remark button's label, set by refreshRemarkButton, decides
		// between a menu of both options, the image pad, or the remark dialog. Branch and account
		// lists are fetched on first use and reused afterwards. The code button scans after a
		// client check, and the sale-type row offers retail or wholesale.
		VdsAgent.onClick(this, v);
		switch (v.getId())
		{
			case R.id.remark_btn://更多信息
				if (((TextView)findViewById(R.id.remark_btn)).getText().toString().equals("更多功能")) {
					ArrayList<String> items = new ArrayList<String>();
					items.add("上传纸质附件");
					items.add("整单备注");
					OnClickListener []listeners = new OnClickListener[]{
							view -> onImageRemarkClicked(view),
							view -> onWholeRemarkClicked(view),
							null };
					addressDialog = new DialogShowContextPad(SaleOrderAdd.this,
							"", items, listeners);
					addressDialog.show();
				}else if (((TextView)findViewById(R.id.remark_btn)).getText().toString().equals("图片附件")){
					if(!BusiUtil.isOnlinePattern())
					{
						AndroidUtil.showToastMessage(this, getString(R.string.notOnline_pattern), 0);
					}else{
					    findViewById(R.id.remark_btn).setVisibility(View.GONE);
						findViewById(R.id.ll_image_remark).setVisibility(View.VISIBLE);
						showContextPad(0);
					}
				} else{
					EditSendDialog remarkDialog = new EditSendDialog(SaleOrderAdd.this, true);
					remarkDialog.getBtn_cancel_remark().setOnClickListener(
							view -> onClearSaleRemark(remarkDialog, view));
					remarkDialog.getBtn_save_remark().setOnClickListener(
							view -> onSaveSaleRemark(remarkDialog, view));
					remarkDialog.show();
				}
				break;
	
			case R.id.send_msg_btn://送货信息
				showSendDialog();
				break;
			case R.id.main_send_ll:
				showSendDialog();
				break;
			case R.id.add_product://添加商品
				addProduct();
				break;
			case R.id.more_btn:
				Button moreBtn = (Button)findViewById(R.id.more_btn);
				LinearLayout menuView = (LinearLayout)findViewById(R.id.more_info);
				menuView.setVisibility(View.VISIBLE);
				moreBtn.setVisibility(View.GONE);
				break;
	
			case R.id.discount_btn://折扣方式
				final TextView discount_type = (TextView)findViewById(R.id.discount_type_txt);
				final FormEditText rate_input = (FormEditText)findViewById(R.id.discountRate);
				ArrayList<String> items = new ArrayList<String>();
				items.add("折扣率(%)");
				items.add("折扣额(元)");
	
				OnClickListener [] listeners = new OnClickListener[]{
						view -> onPercentSelected(discount_type, rate_input, view),
						view -> onYuanSelected(discount_type, rate_input, view),null};
				addressDialog = new DialogShowContextPad(SaleOrderAdd.this,
						getString(R.string.select_discount_type), items, listeners);
				addressDialog.show();
	
				break;
	
			case R.id.show_base_data:// 展开更多基础数据
				initBillViews();
				break;
	
			case R.id.saleUser://选择销售员
				selectSalesperson();
				break;
				
			case R.id.branch://选择开单机构
				if (branchListJson.length() == 0)
				{
					BranchRepository.queryBranchList(json -> {
						branchListJson = json;
						commonSelectDialog = new CommonSelectDialog(SaleOrderAdd.this, 2,3,branchId,json);
						commonSelectDialog.setSelectId(branchId);
						commonSelectDialog.show();
					});
				}else{
					commonSelectDialog = new CommonSelectDialog(SaleOrderAdd.this, 2,3,branchId,branchListJson);
					commonSelectDialog.setSelectId(branchId);
					commonSelectDialog.show();
				}
				break;
				
			case R.id.account://结算账户
				
				if (accountListJson.length() == 0)
				{
					AccountRepository.queryAccountDropDownList(json -> {
						accountListJson = json;
						commonSelectDialog = new CommonSelectDialog(SaleOrderAdd.this, 2,1,branchId,json);
						commonSelectDialog.setSelectId(accountId);
						commonSelectDialog.show();
					},branchId,1,Integer.MAX_VALUE,false,false,false);
				}else
				{
					commonSelectDialog = new CommonSelectDialog(SaleOrderAdd.this, 2,1,branchId,accountListJson);
					commonSelectDialog.setSelectId(accountId);
					commonSelectDialog.show();
				}
				// Choosing an account must not trigger the restart refresh.
				isAccountChanged = false;
				break;
			    
			case R.id.ll_selected_product://已传选择商品
				launchProductSelect(ProductSelectedListActivity.class);
				break;
				
			case R.id.code_btn://开单类型
				checkClientThenSubmit();
				break;
				
			case R.id.ll_sale_type://销售类型
				List<String> typeItems = new ArrayList<String>();
				typeItems.add("零售");typeItems.add("批发");	
				OnClickListener [] typeListeners = new OnClickListener[]{
						view -> onTaxYesSelected(view),
						view -> onTaxNoSelected(view),null};
				addressDialog = new DialogShowContextPad(SaleOrderAdd.this,getString(R.string.select_saleType_tip), typeItems, typeListeners);
				addressDialog.show();
				break;
				
			case R.id.ll_saleRemark://整单备注
				EditSendDialog saleRemarkDialog = new EditSendDialog(SaleOrderAdd.this, true);
				saleRemarkDialog.getSaleRemark().setText(((TextView)findViewById(R.id.saleRemark)).getText().toString());
				saleRemarkDialog.getBtn_cancel_remark().setOnClickListener(
						view -> onDeleteSaleRemark(saleRemarkDialog, view));
				saleRemarkDialog.getBtn_save_remark().setOnClickListener(
						view -> onSaveWholeRemark(saleRemarkDialog, view));
				saleRemarkDialog.show();
				break;
				
			default:
				break;
		}
	}


	/**
	 * Switches to rate mode with 100, meaning no discount, and recomputes payable and tax.
	 */
	final void onPercentSelected(final TextView tv_discount_type, final FormEditText discount_rate_input, View v) {
		tv_discount_type.setText("%");
		isAutoBillNo = true;
		discount_rate_input.setText("100");
		discount_rate_input.setIsInputMoney(false);
		discount_rate_input.setText("100");
		calculate();
		refreshRateAmount();
		addressDialog.dismiss();
	}

	/**
	 * Switches to amount mode with 0.00 off and recomputes payable and tax.
	 */
	final void onYuanSelected(final TextView tv_discount_type, final FormEditText discount_rate_input, View v) {
		tv_discount_type.setText("元");
		discount_rate_input.setIsInputMoney(true);
		isAutoBillNo = false;
		discount_rate_input.setText("0.00");
		calculate();
		refreshRateAmount();
		addressDialog.dismiss();
	}

	/**
	 * Retail chosen; checkClientThenSave checks the client, then refreshSaleTypeView updates
	 * labels and prices.
	 */
	final void onTaxYesSelected(View v) {
		isRetail = true;
		checkClientThenSave();
		addressDialog.dismiss();
	}

	/**
	 * Wholesale chosen; same flow as the retail choice.
	 */
	final void onTaxNoSelected(View v) {
		isRetail = false;
		checkClientThenSave();
		addressDialog.dismiss();
	}

	final void onImageRemarkClicked(View v) {
		// Menu choice for an attachment: offline mode only shows a toast; otherwise the image row
		// and pad appear and the button is relabelled so the remark stays on offer.
		if(!BusiUtil.isOnlinePattern())
		{
			AndroidUtil.showToastMessage(this, getString(R.string.notOnline_pattern), 0);
		}else{
			findViewById(R.id.ll_image_remark).setVisibility(View.VISIBLE);
			showContextPad(0);
			((TextView)findViewById(R.id.remark_btn)).setText("整单备注");
			addressDialog.dismiss();
		}
	}

	final void onWholeRemarkClicked(View v) {
		EditSendDialog remarkDialog = new EditSendDialog(SaleOrderAdd.this, true);
		remarkDialog.getBtn_cancel_remark().setOnClickListener(view -> onCancelRemarkClick(remarkDialog, view));
		remarkDialog.getBtn_save_remark().setOnClickListener(view -> onSaveImageRemark(remarkDialog, view));
		remarkDialog.show();
		addressDialog.dismiss();
	}

	static final void onCancelRemarkClick(EditSendDialog remarkDialog, View v) {
		remarkDialog.dismiss();
	}

	/**
	 * Saves a remark from the menu: the remark row appears and the button then offers the
	 * attachment; an empty remark is refused with a toast.
	 */
	final void onSaveImageRemark(EditSendDialog remarkDialog, View v) {
		if(StringUtil.isStringEmpty(remarkDialog.getSaleRemark().getText())){
			AndroidUtil.showToast("请输入备注信息");
		}else{
			findViewById(R.id.ll_saleRemark).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.saleRemark)).setText(remarkDialog.getSaleRemark().getText());
			((TextView)findViewById(R.id.remark_btn)).setText("图片附件");
			remarkDialog.dismiss();
		}
	}

	final void onClearSaleRemark(EditSendDialog saleRemarkDialog, View v) {
		((TextView)findViewById(R.id.saleRemark)).setText("");
		saleRemarkDialog.dismiss();
	}

	/**
	 * Remark entered while the button offered only the remark: the button is hidden afterwards.
	 */
	final void onSaveSaleRemark(EditSendDialog saleRemarkDialog, View v) {
		if(StringUtil.isStringEmpty(saleRemarkDialog.getSaleRemark().getText())){
			AndroidUtil.showToast("请输入备注信息");
		}else{
			findViewById(R.id.ll_saleRemark).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.saleRemark)).setText(saleRemarkDialog.getSaleRemark().getText());
			findViewById(R.id.remark_btn).setVisibility(View.GONE);
			saleRemarkDialog.dismiss();
		}
	}

	/**
	 * Deleting a shown remark hides its row and recomputes the button label.
	 */
	final void onDeleteSaleRemark(EditSendDialog saleRemarkDialog, View v) {
		((TextView)findViewById(R.id.saleRemark)).setText("");
		findViewById(R.id.ll_saleRemark).setVisibility(View.GONE);
		refreshRemarkButton();
		saleRemarkDialog.dismiss();
	}

	final void onSaveWholeRemark(EditSendDialog saleRemarkDialog, View v) {
		// Edits an existing remark; an empty text is refused with a toast and the old remark
		// stays.
		if(StringUtil.isStringEmpty(saleRemarkDialog.getSaleRemark().getText())){
			AndroidUtil.showToast("请输入备注信息");
		}else{// 正常保存
			((TextView)findViewById(R.id.saleRemark)).setText(saleRemarkDialog.getSaleRemark().getText());
			refreshRemarkButton();
			saleRemarkDialog.dismiss();
		}
	}

    private void refreshRemarkButton() {
		// The bottom button follows which extras are shown: both hide it, remark only offers the
		// attachment, attachment only offers the remark, neither offers the menu. onClick compares
		// against the same labels.
		if (findViewById(R.id.ll_saleRemark).getVisibility() == View.VISIBLE&&findViewById(R.id.ll_image_remark).getVisibility() == View.VISIBLE) {
			// 隐藏
			findViewById(R.id.remark_btn).setVisibility(View.GONE);
		} else {
			// 显示
			if (findViewById(R.id.ll_saleRemark).getVisibility() == View.VISIBLE) {
				((TextView)findViewById(R.id.remark_btn)).setText("图片附件");
				findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
			} else if (findViewById(R.id.ll_image_remark).getVisibility() == View.VISIBLE) {
				((TextView)findViewById(R.id.remark_btn)).setText("整单备注");
				findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
			} else {
				((TextView)findViewById(R.id.remark_btn)).setText("更多功能");
				findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
			}
		}
	}

    private void showSendDialog() {
		// Opens the delivery dialog. Today is the default date; contact, phone and address fall
		// back to the client defaults when all three current values are empty.
		EditSendDialog sendDialog = new EditSendDialog(this, false);
		if (StringUtil.isStringEmpty(sendDate)) {
			sendDate = CommonUtil.getNowDateStr();
		}
		sendDialog.getSendDate().setText(sendDate);
		if (StringUtil.isStringEmpty(clientLink)&&StringUtil.isStringEmpty(clientTel)&&StringUtil.isStringEmpty(receAddress)) {
			sendDialog.getSendLink().setText(defaultSendLink);
			sendDialog.getSendTel().setText(defaultSendTel);
			sendDialog.getSendRemark().setText(defaultSendRemark);
		} else {
			sendDialog.getSendLink().setText(clientLink);
			sendDialog.getSendTel().setText(clientTel);
			sendDialog.getSendRemark().setText(receAddress);
		}
		sendDialog.getSync_to_client_info().setText(addClientInfo);
		sendDialog.getBtn_cancel().setOnClickListener(
				view -> onClearSendInfo(sendDialog, view));
		sendDialog.getBtn_save().setOnClickListener(
				view -> onSaveSendInfo(sendDialog, view));
		sendDialog.show();
	}

	final void onClearSendInfo(EditSendDialog sendDialog, View v) {
		// Clearing all three contact fields makes the next open fall back to the defaults;
		// addClientInfo is kept.
		sendDate = "";
		clientLink = "";
		clientTel = "";
		receAddress = "";
		sendDateView.setText(sendDate);
		linkManView.setText(clientLink);
		linkTelView.setText(clientTel);
		sendRemarkView.setText(receAddress);
		findViewById(R.id.main_send_ll).setVisibility(View.GONE);
		findViewById(R.id.send_msg_btn).setVisibility(View.VISIBLE);
		sendDialog.dismiss();
		hasSendInfo = false;
	}

	final void onSaveSendInfo(EditSendDialog sendDialog, View v) {
		// Takes the dialog's values and sets hasDeliveryInfo so submitSaleOrder sends them,
		// together with the choice to write them back to the client.
		findViewById(R.id.main_send_ll).setVisibility(View.VISIBLE);
		sendDate = sendDialog.getSendDate().getText();
		clientLink = sendDialog.getSendLink().getText();
		clientTel = sendDialog.getSendTel().getText();
		receAddress = sendDialog.getSendRemark().getText().toString();
		addClientInfo = sendDialog.getSync_to_client_info().getSelectValue();
		sendDateView.setText(sendDate);
		linkManView.setText(clientLink);
		linkTelView.setText(clientTel);
		sendRemarkView.setText(receAddress);
		sendDialog.dismiss();
		findViewById(R.id.send_msg_btn).setVisibility(View.GONE);
		hasSendInfo = true;
		hasDeliveryInfo = true;
	}

	public void setBranch(String branchId, String branchName) {
		// Applies a branch choice. On a real change, the salesperson becomes the current user only
		// in the login branch and is cleared elsewhere; system-branch users of product type 1
		// reload that branch's clients; and the branch defaults are requested, which resets client
		// and account through applyDefaults.
		String oldBranchId = branchDropDown.getSelectValue();
		this.branchId = branchId;
		
		branchDropDown.setText(this.branchId, branchName);
		this.branchName = branchName;
		clientNameInput.setFocusable(true);
		clientNameInput.setFocusableInTouchMode(true);
		clientNameInput.setClickable(true);
		if (!oldBranchId.equals(this.branchId)) {
			// 否则设默认
			if (!this.branchId.equals(UserLoginInfo.getInstances().getBranchId())) {
				saleUserDropDown.setText("", "");
			}else{
				String userName = UserLoginInfo.getInstances().getUserName();
            	if(2 != BusiUtil.getProductType())
            	{
            		saleUserDropDown.setText(UserLoginInfo.getInstances().getUserId(), userName+"（员工）");
            	}else{
            		saleUserDropDown.setText(UserLoginInfo.getInstances().getUserId(), userName);
            	}
			}
			if(UserLoginInfo.getInstances().getIsSysBranch()&&1 == BusiUtil.getProductType())
			{
				try {
					saleAndStorageBusiness.queryCustomerList(this.branchId,"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			clientSpinner.setBranchId(this.branchId);
			clientSpinner.setIsSelectContact(true);
			try {
				saleAndStorageBusiness.querySystemAllDefault(this.branchId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void setAccount(String accountId, String accountName,
			String accountIsDefault) {
		// Stores the account id that saveService requires when a deposit is entered.
		this.accountId = accountId;
		accountDropDown.setText(this.accountId, accountName);
	}

	private void checkClientThenSave(){
		// Outside product type 2 with a client entered, the client is checked first (action 3)
		// before sale type labels and prices update.
		if(isGeneralProductType()&&StringUtil.isStringNotEmpty(clientSpinner.getText())){
			checkClient(clientSpinner.getText(),3);
		}else{
			refreshSaleTypeView();
		}
	}
    private void checkClientThenSubmit(){
        // Outside product type 2 the client check (action 2) runs before scanning; the restart
        // refresh stays enabled.
        if(isGeneralProductType()){
            checkClient(clientSpinner.getText(),2);
        }else{
            startScan();
        }
        isAccountChanged = true;
    }
    private boolean isGeneralProductType(){
        return BusiUtil.getProductType()!=2;
    }

    private void addProduct(){
		// Outside product type 2, product selection opens only after the client check (action 1).
		if(isGeneralProductType()){
			checkClient(clientSpinner.getText(),1);
		}else{
			launchProductSelect(ProductSelectActivity.class);
		}
	}
    @Override
    protected void onResume() {
        super.onResume();
        // The shake listener is active only while the screen is resumed; onStop removes it.
        if(sensorManager != null){
            // 注册加速度感应器监听
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(sensorManager != null) {
            //注销监听
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// 摇晃交互
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		// Picks the help module for copy, edit or new orders from billMode.
		if (billMode == 2) {
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.SaleOrder_Copy);
		}else if (billMode == 1) {
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.SaleOrder_Edit);
		}else {
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.SaleOrder_Add);
		}
		startActivity(intent);
	}

	private void checkClient(String clientName, final int action){
		// Looks the client up by name and then runs action 1 (product selection), 2 (scan) or 3
		// (sale type refresh). An unknown client continues at once and resets the helper. A known
		// client stops with a message if it belongs to another branch, or to another salesperson
		// while the user may not see others' clients; otherwise the salesperson is refreshed
		// before continuing.
		clientBusiUserUtil.queryClientInfoByName(clientName, new SuccessCallBack() {
			@Override
			public void onSuccess(JSONObject json) throws JSONException {
				if(!json.getJSONObject("Data").getBoolean("ClientIsExist")){
					next(action);
					clientBusiUserUtil.reset();
					return;
				} else {
					clientBusiUserUtil.setData(json.getJSONObject("Data"));
					if(!clientBusiUserUtil.isBranchOK(branchDropDown.getSelectValue())){
						showToastMessage(getString(R.string.client_repeat_tip));
						return;
					} else if(!BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient) && clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser()){
						alert(getString(R.string.no_perm_sale_tip));
						clientBusiUserUtil.reset();
						return;
					}
					refreshContactDisplay();
					next(action);
				}
			}
			private void next(int action){
				if(action == 1){
					launchProductSelect(ProductSelectActivity.class);
				}else if(action == 2){
					startScan();
				}else if(action == 3){
					refreshSaleTypeView();
				}
			}
		});
	}

    private String clientId_key;
    private String clientIsExist_key;


    /**
     * 验证用户提交的单据信息，为提交数据的接口做准备
     * @param clientName 客户名称
     * @param saveMode 保存方式 1--审核保存， 2--草稿保存
     */
    private void validateClientAndSave(final String clientName, final int saveMode){
            // Empty salesperson: a toast shows and the base info is expanded through a simulated
            // click so the field becomes visible.
            if(StringUtil.isStringEmpty(saleUserDropDown.getText())) {
                showToastMessage("\u8bf7\u9009\u62e9\u7ecf\u624b\u4eba");
                findViewById(R.id.show_base_data).performClick();
                return;
            }else if(StringUtil.isStringEmpty(clientName)) {
                showToastMessage("请选择客户");
                return;
            }else{
                clientBusiUserUtil.queryClientInfoByName(clientName, result -> {
                    JSONObject data = result.getJSONObject("Data");
                    if (!data.getBoolean("ClientIsExist")) {//添加
                        // Unknown name: saving will create the client, which needs the client add
                        // or edit permission.
                        if (!BusiUtil.getPermByMenuId(clientMenuId, BusiUtil.PERM_ADD_EDIT)) {
                            alert("对不起，您暂无新增客户的权限");
                            return;
                        }
                        clientBusiUserUtil.reset();
                        setSaveMode(saveMode);
                    } else {//编辑数据
                        clientBusiUserUtil.setData(data);

                        //判断客户是否属于所选分支机构
                        if (!clientBusiUserUtil.isBranchOK(branchDropDown.getSelectValue())) {
                            showToastMessage(getString(R.string.client_repeat_tip));
                            return;
                        }
                        //查看权限
                        if (!BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)) {
                            //1、无查看他人客户权限。

                            //如果有经手人情况下，判断是否是当前用户，如果是当前用户，则保存。
                            if (clientBusiUserUtil.hasUser()) {
                                //1 有设置经手人情况， 1.1判断是否是当前用户， 是则保存， 不是则不让保存
                                if (!clientBusiUserUtil.isNowUser()) {//不是本人客户，不让保存
                                    alert(getString(R.string.no_perm_sale_tip));
                                    refreshContactDisplay();
                                    return;
                                } else {//是本人，则直接保存
                                    refreshContactDisplay();
                                    setSaveMode(saveMode);
                                }
                            } else {
                                //2 没有设置经手人信息情况， 直接保存
                                clientBusiUserUtil.reset();//新客户，重置为当前客户
                                setSaveMode(saveMode);
                            }

                        } else {
                            //2、有查看他人客户权限。
                            //判断是否有经手人
                            if (clientBusiUserUtil.hasUser()) {
                                //1 有设置经手人情况下
                                // 1.1 判断经手人是否是当前用户，是的话保存，不是的话进行提示。
                                if (!clientBusiUserUtil.isNowUser()) {
                                    //1.2 如果开启多仓库，则需判断客户关联业务员的出库仓库权限
                                    if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                                        // The client's salesperson lacking any line warehouse
                                        // blocks the save; a matching salesperson saves; any other
                                        // choice is replaced by the client's and the user confirms
                                        // before saving.
                                        AsyncRequestUtil.getInstance(this).request(r -> {
                                            if (!hasAllWarehousePerm(r.getJSONArray("Data"))) {
                                                refreshContactDisplay();
                                                alert(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，该员工无对应出库仓库权限，不可开单。",
                                                        clientSpinner.getText(), clientBusiUserUtil.getClientBusiUserName()));

                                            } else if (clientBusiUserUtil.isSameUser(saleUserDropDown.getSelectValue())) {
                                                setSaveMode(saveMode);
                                            } else {
                                                refreshContactDisplay();
                                                confirm(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，不可更改",
                                                        clientSpinner.getText(), clientBusiUserUtil.getClientBusiUserName()),
                                                        (dialog, which) -> onKeepUserClick(saveMode, dialog, which));
                                            }
                                        }, buildWarehousePermParams(clientBusiUserUtil.getClientBusiUserId()), APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                                    } else {
                                        if (clientBusiUserUtil.isSameUser(saleUserDropDown.getSelectValue())) {
                                            setSaveMode(saveMode);
                                        } else {
                                            confirm(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，不可更改",
                                                    clientSpinner.getText(), clientBusiUserUtil.getClientBusiUserName()),
                                                    (dialog, which) -> onResetUserClick(saveMode, dialog, which));
                                        }
                                    }
                                } else {
                                    refreshContactDisplay();
                                    setSaveMode(saveMode);
                                }
                            } else {
                                //2 没有设置经手人信息情况下
                                clientBusiUserUtil.reset();//新客户，重置为当前客户
                                setSaveMode(saveMode);
                            }
                        }
                    }
                });
            }
    }

    final void onKeepUserClick(int saveMode, DialogInterface dialog, int which){
        setSaveMode(saveMode);
    }

    final void onResetUserClick(int saveMode, DialogInterface dialog, int which){
        refreshContactDisplay();
        setSaveMode( saveMode);
    }

    //构建查询业务员出库仓库权限的请求参数
    private JSONObject buildWarehousePermParams(String userId){
        // Request body {UserId, WarehouseIds: [{WarehouseId}]} built from the lines' distinct
        // non-empty warehouses.
        Set<String> typeSet = new HashSet<>();
        Iterator<String> typeIterator = null;
        for(Map<String,Object> map : listData){
            String WarehouseId = map.get("WarehouseId").toString();
            if(StringUtil.isStringNotEmpty(WarehouseId))
                typeSet.add(WarehouseId);
        }
        typeIterator = typeSet.iterator();
        JSONObject params = new JSONObject();
        try {
            JSONArray warehouseIds = new JSONArray();
            while(typeIterator.hasNext()){
                JSONObject jsonObject = new JSONObject().put("WarehouseId",typeIterator.next());
                warehouseIds.put(jsonObject);
            }
            params.put("UserId",userId);
            params.put("WarehouseIds",warehouseIds);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return params;
    }

    private boolean hasAllWarehousePerm(JSONArray ja) throws JSONException {
        // True when no entry has Perm false, so an empty array counts as full permission.
        JSONObject permObject;
        for(int i = 0; i < ja.length(); i++){
            permObject = ja.getJSONObject(i);
            if(!permObject.getBoolean("Perm")){
                return false;
            }
        }
        return true;
    }

    /**
     * Modes 1 and 2 both set auditState "0" and differ only in hasSavedDraft; mode 3 sets auditState "1".
     * Any other value leaves the flags as they were, but saveService still runs.
     */
    private void setSaveMode(int saveMode) {
        if(saveMode == 1){//审核保存
            // checkStock true makes the next getSOBState continue the save instead of initialising
            // the form.
            checkStock = true;
            hasSavedDraft = false;
            auditState = "0";
        }else if(saveMode == 2){//草稿保存
            hasSavedDraft = true;
            checkStock = true;
            auditState = "0";
        }else if(saveMode == 3){
            checkStock = true;
            hasSavedDraft = false;
            auditState = "1";
        }
        saveService();
    }

    private boolean saveProductPhotoToCache(String path){
        // Caches the loaded attachment under the MD5 of its url plus the url's extension,
        // replacing an older copy, as a JPEG at quality 70. Returns false when the file cannot be
        // created or written; when createNewFile returns false it returns true without writing.
        String filename = "";
        try {
            filename = MD5.md5(path)+path.substring(path.lastIndexOf("."));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        File cachePath = new File(getProductPhotoCachePath());
        try{
            if(!cachePath.exists()){
                cachePath.mkdirs();
            }
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
        File cacheFile = new File(getProductPhotoCachePath()+filename);
        if(cacheFile.exists()){
            cacheFile.delete();
        }
        boolean success;
        try {
            success = cacheFile.createNewFile();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        if(success){
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(cacheFile);
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
                return false;
            }
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                return false;
            }
        }
        return true;
    }

    /**
     * 根据uri获取原始位图对象
     * @param uri
     * @return
     */
    private Bitmap loadBitmapFromUri(Uri uri){
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory for large
        // photos. Returns null when the stream cannot be opened or decoded; try-with-resources
        // closes the stream.
        Bitmap bitmap = null;

        try (InputStream in = getContentResolver().openInputStream(uri)) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return bitmap;
    }

    /**
     * 根据位图对象生成base64字符串
     * @param bitmap
     * @return
     */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        // JPEG at quality 70, encoded with Base64 default flags, which wrap lines.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public void imageLoaded(ImageView imageView, Drawable imageDrawable,
                            String imageUrl) {
        if (imageDrawable != null) {
            // After an upload, the first successful load is also written to the cache;
            // hasUploadedPhoto is cleared so later loads are not.
            if (hasUploadedPhoto) {
                hasUploadedPhoto = false;
                imageBitmap = AndroidUtil.drawableToBitamp(imageDrawable);
                saveProductPhotoToCache(busiFilePath);
            }

            imageView.setImageDrawable(imageDrawable);
        } else {
            // 加载失败图片
            if(subclassType.equals("ViewMerchandiseDetail")){
                photoImage.setImageResource(R.drawable.no_photo);

                photoHintText.setText("上传纸质单据");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyProduct(ShowSelectedProductEvent showSelectedProductEvent) {
        LogUtil.d("selectedProductJson", showSelectedProductEvent.getSelectedProductJson());
        try {
            //用选择的商品填充列表
            selectedProductJson = showSelectedProductEvent.getSelectedProductJson();
            // Replaces listData with the translated selection; with multiple warehouses the
            // selected salesperson is checked against the new lines' warehouses in admin mode. An
            // exception leaves the previous list in place.
            listData = SaleOrderTranslateUtil.translateToList(selectedProductJson,
                    UserLoginInfo.getInstances().getIsOpenMultiWarehouse(),
                    isRetail ? 0 : 1,
                    UserLoginInfo.getInstances().getIsOpenIO());

            if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                isAdminUser = true;
                requestWarehousePerm(saleUserDropDown.getSelectValue());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        refreshViewState();
        // A warehouse chosen during selection becomes the default passed to the next selection and
        // scan dialog.
        if(StringUtil.isStringNotEmpty(showSelectedProductEvent.getWarehouseId())){
            warehouseId = showSelectedProductEvent.getWarehouseId();
            warehouseName = showSelectedProductEvent.getWarehouseName();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showProductDialog(ScanEvent event) {
        String productInfo = event.getProductInfo();

        // A scan event opens a single-product dialog whose presenter gets the same sale parameters
        // as product selection, plus the scanned product and its serial numbers; start runs before
        // the dialog is shown.
        ProductBean productBean = ProductBean.objectFromData(productInfo);
        Dialog simpleDialog = new SelectSingleProductSimpleDialog(this);
        ScanProductPresenter scanProductPresenter = new ScanProductPresenter(
                (SelectSingleProductBaseContract.View) simpleDialog,
                ProductSelectLaunchUtil.putIntentDataToProductSelectBean(
                        ProductSelectLaunchUtil.getSaleOrderIntent(
                                isRetail?0:1,
                                clientNameInput.getText().toString(),
                                clientRank,
                                warehouseName,
                                warehouseId,
                                branchName,
                                branchId,
                                UserLoginInfo.getInstances().getIsAllowNegativeInventory(),
                                isAllowDiscount,
                                checkSalePriceMode == 1,
                                UserLoginInfo.getInstances().getIsOpenMultiWarehouse(),
                                selectedProductJson,
                                productArray,
                                "",
                                UserLoginInfo.getInstances().getIsOpenIO(),
                                UserLoginInfo.getInstances().getIsOpenSaleTaxRate(),
                                UserLoginInfo.getInstances().getSaleTaxRate())),
                productBean,
                1,
                event.getSnList());

        scanProductPresenter.start();

        if (simpleDialog instanceof Dialog) {
            VdsAgent.showDialog((Dialog) simpleDialog);
        } else {
            simpleDialog.show();
        }
    }
}
