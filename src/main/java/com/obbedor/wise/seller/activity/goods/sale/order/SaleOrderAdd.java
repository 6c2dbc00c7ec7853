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

public class SaleOrderAdd extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int PHOTORESOULT = 13;
    /**
     * Static, so the list is shared by every instance and outlives the activity. Rows are added
     * through addProductInfoToListData.
     */
    public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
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
    private String clientLink;
    private String clientTel;
    private String receAddress;
    private TextView linkManView;
    private TextView linkTelView;
    private TextView sendRemarkView;
    private TextView sendDateView;
    private final String clientId = "IsOpenSendKey";
    ClientBusiUserUtil clientBusiUserUtil = new ClientBusiUserUtil(this);
    private final String billType = "saletypesavekey";
    private String billNo = "discounttypesavekey";
    private SaleAndStorageBusiness saleAndStorageBusiness = null;
    private boolean checkStock = false;
    private FormEditText otherAmtEdit = null;
    private DropDownView saleUserDropDown = null;
    private FormCanEditSaleSpinner clientSpinner = null;
    private String clientIdValue = "";
    private String afterTaxAmtStr = "";
    private String totalAmount2 = "";
    private JSONObject clientInfoJson = null;
    private String billNoValue = "";
    private boolean isAutoBillNo = true;
    private boolean isRetail = false;
    private int checkSalePriceMode = 0;
    private JSONObject currentProduct = null;
    private String saleId = "";
    private AutoCompleteTextView clientNameInput = null;
    private boolean flagV = false;
    private boolean isAccountChanged = true;
    private String clientId2 = "";
    private boolean flagY = false;
    private BusiContinueScanProductDialog scanProductDialog = null;
    private boolean isEmployee = true;
    private boolean isSaving = false;
    private boolean hasEmptyPt = false;
    private boolean hasUploadedPhoto = false;
    private boolean hasDeletedProduct = false;
    private List<String> bottomMenuItems = new LinkedList<>();
    private List<View.OnClickListener> clickListeners = new LinkedList<>();
    private String billId = "0";
    private boolean hasSavedDraft = false;
    private boolean isSaveSuccess = false;
    private int billMode = 0;
    // Receives shake events from the sensor listener
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    if (!BaseActivity.IsOpenHelpPage) {
                        sharkAction();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private DropDownView branchDropDown = null;
    private String orderTypeLabel = "销售";
    private int saleType = 1;
    private String priceDisplay = "";
    private String clientNameText = "";
    private boolean hasDisabledProduct = false;
    private String clientRank = "";
    private String busiFilePath = "";
    private Uri imageUri = null;
    private Bitmap imageBitmap = null;
    private String busiFileName = "";
    /**
     * Read once when the activity is constructed. A later change to the login settings is not
     * picked up by this instance.
     */
    private boolean isAllowDiscount = UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount();
    private JSONObject branchListJson = new JSONObject();
    private JSONObject accountListJson = new JSONObject();
    private String defaultSendLink = "";
    private String defaultSendTel = "";
    private String defaultSendRemark = "";
    private String remarkCode = "0";
    private double totalAmount = 0;
    private JSONArray productArray = new JSONArray();
    private String branchIdValue = "";
    private String warehouseId = "";
    private String warehouseName = "";
    private boolean isAdminUser = false;
    private int blankWarehouseCount = 0;
    private String printTopTitle = "";
    private String printBottomTitle = "";
    private String printWidthType = "";
    private volatile int pendingPriceCount = 0;

    /**
     * Adds one product row to the shared static list. If a row with the same product (or PTId),
     * unit, price and tax rate already exists, the counts are summed and the amounts recomputed.
     * Otherwise the map is appended as is. SalePrice must be present and non-null in the map.
     */
    public static void addProductInfoToListData(Map<String, Object> productInfo) {
        if (listData == null) {
            listData = new ArrayList<>();
        }
        String salePrice = productInfo.get("SalePrice").toString();
        double dSaleCount = StringUtil.strToDouble((String) productInfo.get("SaleCount"));

        // An empty price is treated as "0.00" so that it matches rows saved with a zero price.
        if (StringUtil.isStringEmpty(salePrice)) {
            salePrice = "0.00";
        }

        // The lookup runs against the current taxRateStr, which is only replaced with the default
        // rate below, once a match has been found.
        int checkFlag = findListItemIndex((String) productInfo.get("ProductId"),
                (String) productInfo.get("ProductUnit"), salePrice);
        if (checkFlag != -1) {
            Map<String, Object> realProduct = listData.get(checkFlag);
            double realSaleCount = StringUtil.strToDouble(realProduct.get("SaleCount").toString());

            // Example: an existing count of 2 plus an incoming 3 gives 5. At price 10.00 and a 13%
            // rate, SaleAmt is 50.00, TaxAmt is 6.50 and AfterTaxAmt is 56.50, each formatted to
            // MoneyDecimalDigits.
            double theSaleCount = StringUtil.add(realSaleCount, dSaleCount);
            // The summed count is formatted to the user's count decimal digits before it is stored
            // back as text.
            realProduct.put("SaleCount", StringUtil.doubleToStringForCount(theSaleCount,
                    UserLoginInfo.getInstances().getCountDecimalDigits()));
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
            // Serial numbers are merged only for serial-managed rows, and only when both maps
            // carry an SNList. Every incoming serial is appended to the existing array as is.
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
            listData.add(productInfo);
        }
    }

    /**
     * Returns the index of the first row matching on id, unit, price and tax rate, or -1 if none
     * does or the list is empty. Ids and units are compared case-insensitively.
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

            // Both prices are formatted to MoneyDecimalDigits before comparing, so "10" and
            // "10.00" count as equal.
            String targetSalePrice = StringUtil.parseMoneyEdit(theSalePrice, MoneyDecimalDigits);
            realSalePrice = StringUtil.parseMoneyEdit(BusiUtil.getValueFromMap(m, "SalePrice"), MoneyDecimalDigits);

            // Tax rates are compared the same way, against the static taxRateStr rather than a
            // value passed in.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener needs the handler, which is already built as a field initializer at this
        // point.
        sensorEventListener = new JoyinWiseSensorEventListener(handler);
        EventBus.getDefault().register(this);
        setContentView(R.layout.sale_order_save);
        initViews();
        initBusiness();
        loadDefaultPrintDevice();
        if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            try {
                // Page 1 with a page size of Integer.MAX_VALUE asks for every warehouse in a
                // single page.
                saleAndStorageBusiness.queryWareHouseDropDownList(UserLoginInfo.getInstances().getBranchId(),
                        1, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId(), "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        if (getIntent().hasExtra("SaleType")) {
            saleType = getIntent().getIntExtra("SaleType", 1);
        }
        // A SaleType extra of 2 marks an online order. Product type 51 overrides the label below,
        // whatever the sale type.
        if (saleType == 2) {
            orderTypeLabel = "线上";
        }

        if (getIntent().hasExtra("ClientRank")) {
            clientRank = getIntent().getStringExtra("ClientRank");
        }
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
        if (!BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_ADD)) {
            AndroidUtil.showToastMessage(SaleOrderAdd.this,
                    getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
            finish();
        }
        // Product type 2 hides the delivery sections. The expiry dialog is only checked for the
        // other product types.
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
        findViewById(R.id.ll_bill_no).setOnClickListener(new BillNoClickListener(this));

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
        // Returning false leaves the long press unconsumed, so the normal click on the remark row
        // can still fire after the confirm dialog opens.
        findViewById(R.id.ll_saleRemark).setOnLongClickListener(v -> {
            confirm("确定要关闭备注吗？", "确定", "取消", new PrintLabelButtonListener(SaleOrderAdd.this),
                    RemarkCancelListener.instance);
            return false;
        });
        branchId = UserLoginInfo.getInstances().getBranchId();
        branchName = UserLoginInfo.getInstances().getBranchName();
        // For product type 1, the account row is hidden and clients are picked from a contact
        // list, so the name field cannot be typed into.
        if (1 == BusiUtil.getProductType()) {
            this.findViewById(R.id.ll_account).setVisibility(View.GONE);
            branchDropDown.setVisibility(View.VISIBLE);
            clientSpinner.showLine(true);
            branchDropDown.setText(branchId, branchName);
            clientSpinner.setIsSelectContact(true);
            clientSpinner.setBranchId(branchId);
            clientNameInput.setFocusable(false);
            clientNameInput.setFocusableInTouchMode(false);
            // Only admins or system-branch users may switch branch. Everyone else sees the branch
            // without an arrow or click handler.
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

        findViewById(R.id.finish_btn).setOnClickListener(new SaleOrderSaveClickListener(this));
        codeBtn.setOnClickListener(this);
        addProductBtn.setOnClickListener(this);
        findViewById(R.id.show_base_data).setOnClickListener(this);
        findViewById(R.id.discount_type_img).setOnClickListener(this);


        otherAmtEdit.addTextChangedListener(createTextWatcher(1, otherAmtEdit));
        discountRate.addTextChangedListener(createTextWatcher(2, discountRate));

        clientNameInput.setOnItemClickListener(new ClientItemClickListener(this));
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
        // With more than 300 contacts, the first focus for each contact id shows a guide and
        // blocks typing. The per-id flag is stored in shared preferences, so this happens only
        // once. Losing focus looks the client up by the typed name.
        clientNameInput.setOnFocusChangeListener((v, hasFocus) -> {
            // 超过300客户数 不可编辑

            if (clientSpinner.getIsOver300Contacts() && hasFocus) {
                // 首次获取焦点弹自适应
                if (BusiUtil.getSharedPreferencesValue(SaleOrderAdd.this,
                        UserLoginInfo.getInstances().getContactId()
                                + "IsFirstHasFocus", true)) {

                    // TYPE_NULL keeps the soft keyboard away until the guide is tapped. Its click
                    // handler restores TYPE_CLASS_TEXT.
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
                // The id is resolved from the name only once client data has loaded. An emptied
                // name also clears the rank and the delivery defaults taken from the previous
                // client.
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
        orderAmt.addOnTextChangeListener(new TextWatcher() {
            // Holds the text from before each edit, so an over-limit deposit can be rolled back.
            String lastInput = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtil.isStringNotEmpty(s.toString())) {
                    double orderAmtValue = StringUtil.strToDouble(s.toString());
                    String totalAmt = ((FormEditText) findViewById(R.id.sale_shouldPayAmt)).getText();
                    double totalAmtValue = StringUtil.strToDouble(totalAmt);
                    // A negative payable total blocks any deposit, so the field is cleared.
                    if (totalAmtValue < 0) {
                        AndroidUtil.showToastMessage(SaleOrderAdd.this, getResources().getString(R.string.deposit_can_not_edit), Toast.LENGTH_LONG);
                        orderAmt.setText("");
                    } else if (totalAmtValue < orderAmtValue) {
                        AndroidUtil.showToastMessage(SaleOrderAdd.this, getResources().getString(R.string.deposit_larger), Toast.LENGTH_LONG);
                        if (StringUtil.strToDouble(lastInput) > totalAmtValue)
                            orderAmt.setText(totalAmt);
                        else
                            orderAmt.setText(lastInput);
                        // The cursor is put back at the edit position after the text has been
                        // replaced.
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
        // The deposit field and the account row are shown only for product types 0 and 51.
        if (BusiUtil.getProductType() == 0 || BusiUtil.getProductType() == 51) {
            orderAmt.setVisibility(View.VISIBLE);
            findViewById(R.id.account).setVisibility(View.VISIBLE);
        }
        photoImage = (ImageView) findViewById(R.id.aa_photo);
        photoHintText = (TextView) findViewById(R.id.tv_pic);
        findViewById(R.id.rl_image_remark).setOnClickListener(new RemarkImageClickListener(this));
        // Returning true consumes the long press, so the image click handler does not also run.
        // The context pad only opens once a photo path is set.
        findViewById(R.id.rl_image_remark).setOnLongClickListener(v -> {
            if (StringUtil.isStringNotEmpty(busiFilePath)) {
                showContextPad(1);
            }
            return true;
        });
        if (BusiUtil.getProductType() == 2) {
            findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
        }
        // Initial focus goes to a placeholder view rather than the client name field, whose focus
        // listener would otherwise react at startup.
        findViewById(R.id.et_empty).requestFocus();
    }

    final void collapseBaseInfo(View v) {
        findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
        findViewById(R.id.base_info).setVisibility(View.GONE);
    }

    /**
     * Clears the remark text before hiding its row, then refreshes the button that reopens it.
     */
    final void clearSaleRemark(DialogInterface dialogInterface, int which) {
        ((TextView) findViewById(R.id.saleRemark)).setText("");
        findViewById(R.id.ll_saleRemark).setVisibility(View.GONE);
        refreshRemarkButton();
    }

}
