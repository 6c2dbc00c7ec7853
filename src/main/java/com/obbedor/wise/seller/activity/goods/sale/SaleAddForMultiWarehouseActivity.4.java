package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.SelectPaymentPopup;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalePayBusiness;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sale entry form where each product line can carry its own warehouse. Results from the client,
 * account, salesman, scan, serial, photo and payment screens are routed through onActivityResult
 * by request code.
 */
public class SaleAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener,
        AsyncImageLoader.ImageCallback {
    /**
     * Being static, this one list is shared by every instance of the activity.
     */
    public static List<Map<String, Object>> listData = new ArrayList<>();
    private SelectPaymentPopup paymentPopup;
    private String defaultWarehouseId;
    private String defaultWarehouseName;
    private final String saleMenuKey;
    SaleAndStorageBusiness saleAndStorageBusiness;
    CommonBusiness commonBusiness;
    String branchId;
    AutoCompleteTextView clientNameView;
    JSONObject clientData;
    Timer timer;
    TimerTask autoSaveTask;
    Dialog dialog;
    private FormEditText busiNoEdit;
    private FormEditText payAmtEdit;
    private DropDownView salesmanDropDown;
    private DropDownView accountDropDown;
    private FormCanEditSaleSpinner clientSpinner;
    private TitleBarView titleBar;
    private String afterTaxAmount;
    private String payAmount;
    private String accountId;
    private String accountType;
    private String salesUserId;
    private boolean isRetailSale;
    private int oweState;
    private int checkSalePrice;
    private JSONObject currentProduct;
    private String saleId;
    Handler handler;
    private boolean isFromContinueScan;
    /**
     * 连续扫描弹窗
     */
    private BusiContinueScanProductDialog continueScanDialog;
    private boolean isEmployee;
    private boolean isBarcodePay;
    private SharedPreferences payPrefs;
    private SalePayBusiness salePayBusiness;
    private boolean isPayStatusPending;
    private boolean needReloadProducts;
    private String clientRank;
    private int stockQueryType;
    private String billFileName; // 上传的图片名称
    private Uri paperPhotoUri;
    private Bitmap photoBitmap; //上传的图片
    private ClientBusiUserUtil clientBusiUserUtil;

    /**
     * Handles results in two passes. The first chain covers payment, warehouse and pay-code
     * results. The second, starting at the 4/150 checks, runs afterwards for every result that did
     * not return early. isFromContinueScan is reset here and set again only by request 12, result
     * 20.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        isFromContinueScan = false;
        // Request 9 with result 999 carries a scanned payment code. An empty scan is reported as a
        // failed payment and reloads with success false.
        if (requestCode == 9 && resultCode == 999) {
            // 扫描付款码后发起条码支付
            String scanResult = intent.getStringExtra("SCAN_RESULT");
            if (StringUtil.isStringNotEmpty(scanResult)) {
                try {
                    // The pending flag is set and the waiting page shown (0 is View.VISIBLE)
                    // before the barcode request goes out. Account type "1" selects alipay; every
                    // other type selects wxpay.
                    isPayStatusPending = true;
                    findViewById(com.obbedor.wise.seller.R.id.rl_wating_page).setVisibility(0);
                    String payAmountStr = StringUtil.parsePayAmountToIntStr(payAmtEdit.getText());
                    salePayBusiness.barCodeSign(JoyinWiseApplication.sale_pay_url, payAmountStr, saleId,
                            "1".equals(accountType) ? "alipay" : "wxpay", "1", scanResult);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                AndroidUtil.showToastMessage(baseContext, "\u652f\u4ed8\u5931\u8d25", 1);
                backReload(false);
            }
        } else {
            // Results 221 and 1002 reload the activity whatever the request code was, and return
            // before the second pass.
            if (resultCode == 221) {
                reloadActivity();
                return;
            }
            if (resultCode == 1002) {
                reloadActivity();
                return;
            }
            // Request 80 means a warehouse was picked inside the scan dialog. The current product
            // is queried again for stock in that warehouse.
            if (requestCode == 80 && resultCode == 1) {
                continueScanDialog.setWarehouseName(intent.getStringExtra("Name"), intent.getStringExtra("Id"), true);
                try {
                    saleAndStorageBusiness.queryMerchandiseById(intent.getStringExtra("Id"),
                            BusiUtil.getValue(currentProduct, "ProductId"));
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else if (requestCode == 81 && resultCode == 1) {
                onWarehouseSelected(intent.getStringExtra("Id"), intent.getStringExtra("Name"));
            } else if (requestCode == 90) {
                finish();
            } else if (9 == requestCode && 99 == resultCode) {
                int codeType = intent.getIntExtra("CodeType", 0);
                if (2 == codeType) {
                    Intent payIntent = new Intent("com.obbedor.wise.seller.free.action.MobilePayAction");
                    payIntent.putExtra("AccountType", accountType);
                    payIntent.putExtra("SaleId", saleId);
                    startActivityForResult(payIntent, 9);
                } else if (1 == codeType) {
                    Intent payIntent = new Intent();
                    payIntent.setAction(WiseActions.SalePayCode_Action);
                    payIntent.putExtra("SaleId", saleId);
                    payIntent.putExtra("AccountType", accountType);
                    payIntent.putExtra("BusinessType", "1");
                    payIntent.putExtra("Amount", payAmtEdit.getText());
                    startActivityForResult(payIntent, 9);
                } else {
                    boolean isPaySuccess;
                    // A result without the IsPaySuccess extra counts as a failed payment.
                    if (intent.hasExtra("IsPaySuccess")) {
                        isPaySuccess = intent.getBooleanExtra("IsPaySuccess", false);
                    } else {
                        isPaySuccess = false;
                    }
                    if (isPaySuccess) {
                        try {
                            saleAndStorageBusiness.updateSalePayState(saleId, intent.getStringExtra("TradeNo"),
                                    intent.getStringExtra("TradeTime"));
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        AndroidUtil.showToastMessage(baseContext, "\u652f\u4ed8\u6210\u529f", 1);
                        // The pay method is remembered when no popup exists, or when the popup's
                        // remember option is on. The stored record type is 2 for barcode pay and 1
                        // otherwise.
                        if (paymentPopup != null && paymentPopup.getIsRemember() || paymentPopup == null) {
                            payPrefs.edit().putBoolean("HasPayRecore", true).commit();
                            payPrefs.edit().putInt("PayRecordType", isBarcodePay ? 2 : 1).commit();
                        }
                    } else {
                        AndroidUtil.showToastMessage(baseContext, "\u652f\u4ed8\u5931\u8d25", 1);
                    }
                    backReload(isPaySuccess);
                }
            }
        }
        // Setting needReloadProducts before reloadProductList marks the lines for rebuilding.
        // Requests 4 (result 1) and 150 (any result but 1) both take this path.
        if (4 == requestCode && resultCode == 1) {
            needReloadProducts = true;
            try {
                reloadProductList(salesmanDropDown.getSelectValue());
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            if (requestCode == 150 && resultCode != 1) {
                needReloadProducts = true;
                try {
                    reloadProductList(salesmanDropDown.getSelectValue());
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                if (requestCode == 1000 && resultCode == 1) {
                    reloadActivity();
                    return;
                }
                if (requestCode == 150 && resultCode == 1) {
                    finish();
                    timer.cancel();
                } else if (requestCode == 151) {
                    if (resultCode == 2) {
                        finish();
                    } else {
                        reloadActivity();
                    }
                } else if (requestCode == 13) {
                    // 选择或拍摄单据图片
                    if (intent != null) {
                        if (intent.getData() == null) {
                            return;
                        }
                        if (intent.getData().toString().startsWith("content://")) {
                            paperPhotoUri = Uri.parse(
                                    BusiUtil.getFilePathFromContentUri(intent.getData(), getContentResolver()));
                        } else {
                            paperPhotoUri = intent.getData();
                        }
                        billFileName = BusiUtil.getImgName(paperPhotoUri.toString());
                    } else if (resultCode == -1) {
                        paperPhotoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg"));
                        billFileName = "\u56fe\u7247"
                                + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))
                                + ".jpg";
                    }
                    if (paperPhotoUri != null) {
                        // The format test is a substring match on the whole URI string, in
                        // all-lower or all-upper case only. A mixed-case extension such as .Jpg is
                        // rejected.
                        if (!paperPhotoUri.toString().contains(".jpg") && !paperPhotoUri.toString().contains(".png")
                                && !paperPhotoUri.toString().contains(".JPG")
                                && !paperPhotoUri.toString().contains(".PNG")) {
                            AndroidUtil.showToastMessage(this,
                                    getString(com.obbedor.wise.seller.R.string.picture_format_error), 0);
                        } else {
                            try {
                                // The limit is 6291456 bytes, which is 6 × 1024 × 1024; larger
                                // files show a toast and stop. If reading the size throws, the
                                // error is logged and decoding goes ahead.
                                if (new File(paperPhotoUri.getPath()).length() > 6291456L) {
                                    AndroidUtil.showToastMessage(this,
                                            getString(com.obbedor.wise.seller.R.string.picture_too_larger), 1);
                                    return;
                                }
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            photoBitmap = decodeUriBitmap(paperPhotoUri);
                            if (photoBitmap != null) {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                                String bitmapStrBase64 = getBitmapStrBase64(photoBitmap);
                                FileUtil.saveBitmap(photoBitmap);
                                // The upload runs on a fresh SaleAndStorageBusiness that replaces
                                // the field.
                                saleAndStorageBusiness = new SaleAndStorageBusiness(this);
                                try {
                                    saleAndStorageBusiness.uploadProductPhoto(bitmapStrBase64);
                                } catch (JSONException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        }
                    }
                }
            }
            if (intent != null) {
                // The continue-scan round trip comes back here. Serial-picked products are added
                // first. The dialog is created once with the default warehouse, then refilled, and
                // its button listeners are bound again on every return.
                if (requestCode == 12 && resultCode == 20) {
                    // 连续扫描返回
                    isFromContinueScan = true;
                    if (intent.hasExtra("HasSelectedProductBySerialList")) {
                        try {
                            String serialProductList = intent.getStringExtra("HasSelectedProductBySerialList");
                            if (StringUtil.isStringNotEmpty(serialProductList)) {
                                addProductsBySerial(new JSONArray(serialProductList));
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    String proInfo = intent.getStringExtra("ProInfo");
                    String barCode = intent.getStringExtra("BarCode");
                    if (continueScanDialog == null) {
                        continueScanDialog = BusiContinueScanProductDialog.createDialog(this);
                        continueScanDialog.initAllViews(checkSalePrice, false, false);
                        continueScanDialog.setWarehouseName(defaultWarehouseName, defaultWarehouseId, false);
                    }
                    if (StringUtil.isStringNotEmpty(proInfo)) {
                        try {
                            currentProduct = new JSONObject(proInfo);
                            continueScanDialog.setAllText(currentProduct, isRetailSale, barCode, "", clientRank,
                                    clientSpinner.getText());
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    ((Button) continueScanDialog.findViewById(com.obbedor.wise.seller.R.id.btn_continue_scan))
                            .setOnClickListener(this::onContinueScanClick);
                    ((Button) continueScanDialog.findViewById(com.obbedor.wise.seller.R.id.btn_done))
                            .setOnClickListener(this::onScanDoneClick);
                    ((Button) continueScanDialog.findViewById(com.obbedor.wise.seller.R.id.sn_btn))
                            .setOnClickListener(this::onSelectSnClick);
                    ((ImageView) continueScanDialog.findViewById(com.obbedor.wise.seller.R.id.btn_select_unit))
                            .setOnClickListener(this::onSwitchUnitClick);
                    continueScanDialog.show();
                } else if (requestCode == 12 && resultCode == 21) {
                    try {
                        String serialProductList = intent.getStringExtra("HasSelectedProductBySerialList");
                        if (StringUtil.isStringNotEmpty(serialProductList)) {
                            addProductsBySerial(new JSONArray(serialProductList));
                        }
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else if (10 == requestCode) {
                    // 选择客户返回
                    if (resultCode == 2) {
                        if (intent.getBooleanExtra("IsFromSearchButton", false)) {
                            clientSpinner.postDelayed(() -> {
                                clientSpinner.getValueView().requestFocus();
                                Selection.setSelection(clientSpinner.getValueView().getText(),
                                        clientSpinner.getValueView().getText().toString().length());
                                ((InputMethodManager) getSystemService("input_method"))
                                        .showSoftInput(clientSpinner.getValueView(), 2);
                                clientSpinner.setText(clientSpinner.getText());
                                Selection.setSelection(clientSpinner.getValueView().getText(),
                                        clientSpinner.getText().length());
                            }, 100L);
                        }
                    } else if (intent.hasExtra("RelateId")) {
                        // The field is made non-focusable only for the setText call and made
                        // focusable again straight after.
                        clientNameView.setFocusable(false);
                        clientNameView.setFocusableInTouchMode(false);
                        clientSpinner.setText(intent.getStringExtra("RelateId"), intent.getStringExtra("RelateName"));
                        clientNameView.setFocusable(true);
                        clientNameView.setFocusableInTouchMode(true);
                        String clientName = clientSpinner.getText();
                        try {
                            commonBusiness.queryIsOverdueByClientName(clientName);
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        String clientLink = intent.getStringExtra("ClientLink");
                        String clientTel = intent.getStringExtra("ClientTel");
                        String receAddress = intent.getStringExtra("ReceAddress");
                        // When ClientRank is absent, the previous rank is kept. The rank steers
                        // price choice in onSwitchUnitClick.
                        if (intent.hasExtra("ClientRank")) {
                            clientRank = intent.getStringExtra("ClientRank");
                        }
                        FormEditText linkManEdit = (FormEditText) findViewById(com.obbedor.wise.seller.R.id.link_man);
                        FormEditText linkTelEdit = (FormEditText) findViewById(com.obbedor.wise.seller.R.id.link_tel);
                        FormRemarkEditText sendAddressEdit = (FormRemarkEditText) findViewById(com.obbedor.wise.seller.R.id.send_address);
                        sendAddressEdit.setMaxLength(100);
                        linkManEdit.setText(clientLink);
                        linkTelEdit.setText(clientTel);
                        sendAddressEdit.setText(receAddress);
                        if (intent.getBooleanExtra("IsFromSearchButton", false)) {
                            clientSpinner.postDelayed(() -> {
                                clientSpinner.getValueView().requestFocus();
                                Selection.setSelection(clientSpinner.getValueView().getText(),
                                        clientSpinner.getText().toString().length());
                                ((InputMethodManager) getSystemService("input_method"))
                                        .showSoftInput(clientSpinner.getValueView(), 2);
                            }, 100L);
                        }
                    }
                    // Except for product type 2, a client change refreshes the client view.
                    // Existing lines are reloaded only when the list is not empty.
                    if (BusiUtil.getProductType() != 2) {
                        clientBusiUserUtil.setData(intent);
                        refreshClientView();
                        if (listData.size() > 0) {
                            needReloadProducts = true;
                            try {
                                reloadProductList(salesmanDropDown.getSelectValue());
                            } catch (JSONException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                } else if (2 == requestCode) {
                    // 选择结算账户返回
                    accountId = intent.getStringExtra("Id");
                    accountType = intent.getStringExtra("AccountType");
                    accountDropDown.setText(accountId, intent.getStringExtra("Name"));
                    // Account types "1" and "2" switch the amount field into mobile pay state;
                    // every other type makes it editable.
                    if (!"1".equals(accountType) && !"2".equals(accountType)) {
                        payAmtEdit.setState(true, true);
                    } else {
                        setMobilePayState();
                    }
                } else if (3 == requestCode) {
                    // 选择销售员返回
                    salesUserId = intent.getStringExtra("Id");
                    // IsEmployee defaults to true when absent. The role suffix is added to the
                    // name except for product type 2.
                    isEmployee = intent.getBooleanExtra("IsEmployee", true);
                    String salesUserName = intent.getStringExtra("Name");
                    if (2 != BusiUtil.getProductType()) {
                        if (isEmployee) {
                            salesUserName = salesUserName + "\uff08\u5458\u5de5\uff09";
                        } else {
                            salesUserName = salesUserName + "\uff08\u5bfc\u8d2d\u5458\uff09";
                        }
                    }
                    salesmanDropDown.setText(salesUserId, salesUserName);
                } else if (21 == requestCode && resultCode == 1 && intent != null && intent.hasExtra("SNList")) {
                    String snListStr = intent.getStringExtra("SNList");
                    JSONArray array;
                    if (StringUtil.isStringNotEmpty(snListStr)) {
                        array = null;
                        try {
                            array = new JSONArray(snListStr);
                            currentProduct.put("SNList", array);
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    } else {
                        array = null;
                    }
                    if (array != null && array.length() != 0) {
                        continueScanDialog.setCount("" + array.length());
                    }
                }
            }
        }
    }

    /**
     * The current product is saved and the scanner reopened under request 12, so the next scan
     * returns to the 12/20 branch. IsOpenIO picks the warehouse scan action when non-zero and the
     * no-warehouse action when zero.
     */
    final void onContinueScanClick(View view) {
        if (validateScanDialog() && saveScannedProduct(true)) {
            refreshProductList();
            continueScanDialog.dismiss();
            if (IsOpenIO != 0) {
                Intent intent = new Intent(WiseActions.Scan_Action);
                intent.putExtra("IsBusiContinuousScan", true);
                intent.putExtra("WarehouseId", defaultWarehouseId);
                intent.putExtra("BillType", 1);
                intent.putExtra("IsMultiWarehouse", true);
                intent.putExtra("class", SaleAddForMultiWarehouseActivity.class.getName());
                intent.putExtra("SaleType", isRetailSale ? 0 : 1);
                intent.putExtra("ContactName", clientSpinner.getText());
                intent.putExtra("IsMultiWarehouse", true);
                intent.putExtra("ClientRank", clientRank);
                startActivityForResult(intent, 12);
            } else {
                Intent intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
                intent.putExtra("IsBusiContinuousScan", true);
                intent.putExtra("IsNoWarehouseScan", true);
                intent.putExtra("isSaleType", isRetailSale);
                intent.putExtra("class", SaleAddForMultiWarehouseActivity.class.getName());
                intent.putExtra("IsCheckSalePrice", checkSalePrice);
                intent.putExtra("WarehouseId", defaultWarehouseId);
                intent.putExtra("IsSale", isRetailSale);
                intent.putExtra("BillType", 1);
                intent.putExtra("SaleType", isRetailSale ? 0 : 1);
                intent.putExtra("ContactName", clientSpinner.getText());
                intent.putExtra("IsMultiWarehouse", true);
                intent.putExtra("ClientRank", clientRank);
                startActivityForResult(intent, 12);
            }
            // Resets the dialog to the default warehouse so the next scanned product starts from
            // it.
            continueScanDialog.setWarehouseName(defaultWarehouseName, defaultWarehouseId, false);
        }
    }

    /**
     * When the save fails, the dialog stays open and the list is not refreshed.
     */
    final void onScanDoneClick(View view) {
        if (saveScannedProduct(false)) {
            refreshProductList();
            continueScanDialog.dismiss();
        }
    }

    final void onSelectSnClick(View view) {
        Intent intent = new Intent();
        intent.setAction(WiseActions.SelectSn_Action);
        String curStoreCount = BusiUtil.getValue(currentProduct, MerchandiseListAdapter.PARAM_CurStoreCount);
        String productId = BusiUtil.getValue(currentProduct, MerchandiseListAdapter.PARAM_ProductId);
        intent.putExtra("CurStoreCount", curStoreCount);
        intent.putExtra("ProductId", productId);
        intent.putExtra("UnitName", BusiUtil.getValue(currentProduct, SaleModifyDataAdapter.PARAM_UnitName));
        intent.putExtra("classType", "addSaleScanProduct");
        // The serial picker uses the warehouse chosen in the dialog, not the default one. Its
        // result returns as request 21.
        intent.putExtra("WarehouseId", continueScanDialog.getSelectedWarehouseId());
        // Serials already held by other lines for this product are passed as OtherSelectedSn.
        JSONArray otherSelectedSn = filterSn(productId, null);
        if (otherSelectedSn != null) {
            intent.putExtra("OtherSelectedSn", otherSelectedSn.toString());
        }
        if (currentProduct.has("SNList")) {
            try {
                JSONArray snList = currentProduct.getJSONArray("SNList");
                if (snList != null) {
                    intent.putExtra("SNList", snList.toString());
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        startActivityForResult(intent, 21);
    }

    /**
     * 切换到单位列表中的下一个单位，并刷新价格、条码等信息
     */
    final void onSwitchUnitClick(View view) {
        String mainUnitName = "";
        JSONArray unitList = continueScanDialog.getUnitList();
        // Units cycle forward: the unit after the current one is chosen, and the last wraps to the
        // first. With units [A, B, C] and C current, A is chosen. The loop returns on the first
        // match, so mainUnitName is set only when the main unit sits at or before the current
        // index.
        for (int i = 0; i < unitList.length(); i++) {
            try {
                if (unitList.getJSONObject(i).has("IsMainUnit")
                        && unitList.getJSONObject(i).getString("IsMainUnit").equals("1")) {
                    mainUnitName = unitList.getJSONObject(i).getString("UnitName");
                }
                // Unit IDs are compared case-insensitively. If a lookup throws inside one
                // iteration, the outer catch logs it and the loop moves on to the next index.
                if (continueScanDialog.getUnitId().toLowerCase()
                        .equals(unitList.getJSONObject(i).get("UnitId").toString().toLowerCase())) {
                    new JSONObject();
                    JSONObject jsonObject;
                    if (i < unitList.length() - 1) {
                        jsonObject = unitList.getJSONObject(i + 1);
                    } else if (i == unitList.length() - 1) {
                        jsonObject = unitList.getJSONObject(0);
                    } else {
                        jsonObject = unitList.getJSONObject(i - 1);
                    }
                    String unitId = "";
                    String unitName = "";
                    String isDecimal = "";
                    String price = "";
                    String isMainUnit = "";
                    String priceType = "";
                    if (jsonObject.has("UnitId")) {
                        unitId = jsonObject.getString("UnitId");
                    }
                    if (jsonObject.has("UnitName")) {
                        unitName = jsonObject.getString("UnitName");
                    }
                    if (jsonObject.has("IsDecimal")) {
                        isDecimal = jsonObject.getString("IsDecimal");
                    }
                    // Base price depends on the client. A non-retail sale with rank "0" or no rank
                    // takes the wholesale price (type 2) when the permission allows it. Otherwise
                    // the sale price is used, typed 99 for a ranked client and 1 for an unranked
                    // one. If the permission or field is missing, price stays "".
                    if (!isRetailSale && ("0".equals(clientRank) || !StringUtil.isStringNotEmpty(clientRank))) {
                        if (jsonObject.has("NormalPFPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                            price = jsonObject.getString("NormalPFPrice");
                            priceType = "2";
                        }
                    } else if (jsonObject.has("SalePrice") && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                        price = jsonObject.getString("SalePrice");
                        priceType = StringUtil.isStringNotEmpty(clientRank) && !clientRank.equals("0") ? "99" : "1";
                    }
                    if (jsonObject.has("IsMainUnit")) {
                        isMainUnit = jsonObject.getString("IsMainUnit");
                    }
                    // Price precedence runs from highest to lowest: SpecialPrice (type 7), then
                    // NearPrice (type 3), then the base price chosen above. Only SpecialPrice is
                    // also copied onto currentProduct.
                    if (jsonObject.has("SpecialPrice")
                            && StringUtil.isStringNotEmpty(jsonObject.getString("SpecialPrice"))) {
                        price = jsonObject.getString("SpecialPrice");
                        currentProduct.put("SpecialPrice", price);
                        priceType = "7";
                    } else if (jsonObject.has("NearPrice")
                            && StringUtil.isStringNotEmpty(jsonObject.getString("NearPrice"))) {
                        price = jsonObject.getString("NearPrice");
                        priceType = "3";
                    }
                    String unitRatio = "1";
                    // getString throws when BarCode is absent. That happens before any dialog
                    // field changes, so a unit without a barcode leaves the dialog as it was.
                    String barCode = jsonObject.getString("BarCode");
                    // The main unit always has ratio "1". Any other unit reads UnitRatio and
                    // throws if it is missing.
                    if (!"1".equals(isMainUnit)) {
                        unitRatio = jsonObject.getString("UnitRatio");
                    }
                    String retailPrice = jsonObject.has("LSPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)
                            ? jsonObject.getString("LSPrice") : "";
                    String wholesalePrice = jsonObject.has("NormalPFPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)
                            ? jsonObject.getString("NormalPFPrice") : "";
                    continueScanDialog.setSelectUnit(unitId, isMainUnit, isDecimal, unitRatio, unitName, mainUnitName);
                    continueScanDialog.setPrice(price);
                    continueScanDialog.setPriceType(priceType);
                    continueScanDialog.setbarcode(barCode);
                    currentProduct.put("LowerPrice", BusiUtil.getValue(jsonObject, "LowerPrice"));
                    try {
                        // A non-main unit is written under the cur* keys plus UnitId and leaves
                        // UnitName/UnitRatio untouched. The main unit writes UnitName/UnitRatio
                        // directly. Code reading currentProduct must follow the same split.
                        if (!"1".equals(isMainUnit)) {
                            currentProduct.put("curUnitName", unitName);
                            currentProduct.put("curUnitId", unitId);
                            currentProduct.put("IsDecimal", isDecimal);
                            currentProduct.put("curUnitRatio", unitRatio);
                            currentProduct.put("IsMain", isMainUnit);
                            currentProduct.put("UnitId", unitId);
                        } else {
                            currentProduct.put("UnitName", unitName);
                            currentProduct.put("UnitId", unitId);
                            currentProduct.put("IsDecimal", isDecimal);
                            currentProduct.put("UnitRatio", unitRatio);
                            currentProduct.put("IsMain", isMainUnit);
                        }
                        currentProduct.put("NormalPFPrice", wholesalePrice);
                        currentProduct.put("LSPrice", retailPrice);
                        return;
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                        return;
                    }
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Serial numbers are updated before the lines are moved when SN tracking is on. Stock is
     * queried, with stockQueryType 1, only when oweState is 0. The list is then reloaded for the
     * current salesman.
     */
    private void onWarehouseSelected(String warehouseId, String warehouseName) {
        try {
            if (isOpenSn) {
                updateSnForWarehouse(warehouseId);
            }
            setAllProductWarehouse(warehouseId, warehouseName);
            if (oweState == 0) {
                stockQueryType = 1;
                saleAndStorageBusiness.queryProductListStock(getProductListForStockQuery());
            }
            salesUserId = salesmanDropDown.getSelectValue();
            needReloadProducts = true;
            reloadProductList(salesUserId);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
