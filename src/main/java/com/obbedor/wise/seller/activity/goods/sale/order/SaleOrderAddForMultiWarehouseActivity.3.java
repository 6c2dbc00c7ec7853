package com.obbedor.wise.seller.activity.goods.sale.order;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener,
        AsyncImageLoader.ImageCallback {

    /**
     * 商品列表数据
     */
    public static List<Map<String, Object>> listData = new ArrayList<>();
    private DropDownView optionDropDown;
    private DropDownView accountDropDown;
    private boolean isDataLoaded;
    private JSONArray dataArray;
    private final String presetText;
    private final String presetValue;
    List<View> viewList;
    ClientBusiUserUtil clientUserUtil;
    private String pendingId;
    private SaleAndStorageBusiness saleAndStorageBusiness;
    private FormEditText inputEditText;
    private DropDownView busiUserSelector;
    private FormCanEditSaleSpinner clientSpinner;
    private JSONObject clientInfo;
    private String saleUserId;
    private boolean isRetail;
    private int checkSalePriceMode;
    private JSONObject currentItem;
    private String lastSaleId;
    private AutoCompleteTextView clientAutoCompleteView;
    private boolean isReady;
    private boolean isNeedReload;
    private boolean isUpdating;
    private BusiContinueScanProductDialog scanDialog;
    private boolean isEmployee;
    Handler handler;
    private DropDownView branchDropDown;
    private String accountId;
    private boolean isPendingStock;
    private boolean isSaleTypeFixed;
    private String clientRank;
    private int pageNumber;
    private boolean isImageAttached;
    private String warehouseId;
    private String warehouseName;
    private Uri imageUri;
    private Bitmap photoBitmap;
    private String billFileName;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared on every returned result; showScanDialog sets it back to true when the
        // continuous-scan dialog is opened.
        isNeedReload = false;

        // This block only ends the dispatch on the employee path below; every other outcome falls
        // through to the checks after it.
        if (requestCode == 111) {
            if (resultCode == 1) {
                if (isEmployee) {//选择的是员工
                    try {
                        isSaleTypeFixed = true;
                        refreshOrderData(busiUserSelector.getSelectValue());
                        // Returning here skips all later result handling; if refreshOrderData
                        // throws, the exception is printed and dispatch continues.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    updateProductListState();
                }
            } else if (resultCode == 2) {
                updateProductListState();
            }
        }
        // Result 1002 takes priority for every request code and only refreshes the product list;
        // nothing in the else branch runs.
        if (resultCode == 1002) {
            updateProductListState();
        } else {

            if (requestCode == 112) {
                handleScanResult(resultCode, data);
            }
            if (requestCode == 90) {
                finish();
            }
            // Result 221 is checked before any request-specific branch, so a request returning 221
            // only refreshes the list and skips the warehouse, account, image, scan, client,
            // handler and branch handling below.
            if (resultCode == 221) {
                updateProductListState();
            } else if (4 == requestCode && resultCode == 1) {
                updateProductListState();
                isSaleTypeFixed = true;
                try {
                    refreshOrderData(busiUserSelector.getSelectValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1000 && resultCode == 1) {
                updateProductListState();
            } else {
                if (requestCode == 80 && resultCode == 1) {//仓库选取返回 刷新库存
                    // The stock count row is shown only when a warehouse id came back; an empty id
                    // hides it.
                    if (StringUtil.isStringNotEmpty(data.getStringExtra("Id"))) {
                        scanDialog.findViewById(R.id.ll_stock_count).setVisibility(View.VISIBLE);
                    } else {
                        scanDialog.findViewById(R.id.ll_stock_count).setVisibility(View.GONE);
                    }
                    scanDialog.setWarehouseName(data.getStringExtra("Name"), data.getStringExtra("Id"), true);

                    try {
                        // The flag is set before the stock query is issued, so it is already true
                        // when the request starts.
                        isPendingStock = true;
                        queryProductStock(currentItem.getString("ProductId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 81 && resultCode == 1) {//仓库选取返回
                    applyWarehouse(data.getStringExtra("Id"), data.getStringExtra("Name"));
                } else if (requestCode == 2 && data != null) {
                    accountId = data.getStringExtra("Id");
                    accountDropDown.setText(accountId, data.getStringExtra("Name"));
                } else if (requestCode == 13) {//相机选图片
                    if (data != null) {
                        // A result without a Uri leaves imageUri and billFileName unchanged and
                        // ends the handling.
                        if (data.getData() == null) return;
                        if (data.getData().toString().startsWith("content://"))
                            imageUri = Uri.parse(BusiUtil.getFilePathFromContentUri(data.getData(), this.getContentResolver()));
                        else
                            imageUri = data.getData();

                        billFileName = BusiUtil.getImgName(imageUri.toString());
                    } else if (resultCode == Activity.RESULT_OK) {
                        imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg"));
                        billFileName = "图片" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
                    }
                    if (imageUri != null) {
                        String str = imageUri.toString();
                        // Only paths containing .jpg or .png, in all-lower or all-upper case, are
                        // accepted; anything else shows a format error toast.
                        if (!(str.contains(".jpg") || str.contains(".png") || str.contains(".JPG") || str.contains(".PNG"))) {
                            AndroidUtil.showToastMessage(this, getString(R.string.picture_format_error), Toast.LENGTH_SHORT);
                        } else {

                            try {
                                File file = new File(imageUri.getPath());
                                // The limit is 1024 * 1024 * 6 = 6,291,456 bytes. If reading the
                                // file length throws, the exception is printed and decoding goes
                                // ahead.
                                if (file.length() > 1024 * 1024 * 6) {
                                    AndroidUtil.showToastMessage(this, getString(R.string.picture_too_larger), Toast.LENGTH_LONG);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            photoBitmap = decodeUriBitmap(imageUri);
                            if (photoBitmap != null) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                                String basesString = getBitmapStrBase64(photoBitmap);
                                FileUtil.saveBitmap(photoBitmap);
                                // A new business instance replaces the field, so later queries in
                                // this activity go through this one.
                                saleAndStorageBusiness = new SaleAndStorageBusiness(this);
                                try {
                                    saleAndStorageBusiness.uploadProductPhoto(basesString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                if (data != null) {
                    if (requestCode == 12 && resultCode == 20) { //连续扫描返回
                        showScanDialog(data);
                    } else if (requestCode == 12 && resultCode == 21) {//选择串号返回
                        try {
                            String strHasSelectProducArr = data.getStringExtra("HasSelectedProductBySerialList");
                            if (StringUtil.isStringNotEmpty(strHasSelectProducArr)) {
                                JSONArray array = new JSONArray(strHasSelectProducArr);
                                addItemsFromArray(array);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (10 == requestCode) {//客户选择返回

                        if (data.getBooleanExtra("TemporaryClient", false)) {
                            this.findViewById(R.id.sync_to_client_info).setVisibility(View.GONE);
                        } else {
                            this.findViewById(R.id.sync_to_client_info).setVisibility(View.VISIBLE);
                        }
                        isDataLoaded = data.getBooleanExtra("IsTemporaryClient", false);
                        if (resultCode == 2) {
                            if (data.getBooleanExtra("IsFromSearchButton", false)) {
                                // Runs 100 ms later on the spinner's queue. It focuses the client
                                // field, moves the caret to the end and forces the soft keyboard
                                // open.
                                clientSpinner.postDelayed(() -> {
                                    clientSpinner.getValueView().requestFocus();
                                    Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getValueView().getText().toString().length());
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
                                    clientSpinner.setText(clientSpinner.getText());
                                    Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getText().length());
                                }, 100);
                            }
                        } else if (data.hasExtra("RelateId")) {
                            applyClientIntent(data);
                        }
                    } else if (3 == requestCode)  //经手人返回
                    {
                        applyEmployeeIntent(data);
                    } else if (requestCode == 140 && resultCode == 1) {//分店选取返回
                        String currentBranchId = branchDropDown.getSelectValue();
                        String branchId = data.getStringExtra("SelectedId");
                        String branchName = data.getStringExtra("Name");

                        branchDropDown.setText(branchId, branchName);
                        // Resets only happen when the branch actually changes; picking the same
                        // branch again only rewrites the displayed text.
                        if (!currentBranchId.equals(branchId)) {
                            // A branch other than the login branch clears the handler and
                            // lastSaleId; the login branch defaults the handler to the logged-in
                            // user.
                            if (!branchId.equals(UserLoginInfo.getInstances().getBranchId())) {
                                busiUserSelector.setText("", "");
                                lastSaleId = "";
                            } else {
                                String operatorName = UserLoginInfo.getInstances().getUserName();
                                // Product type 2 shows the plain name; other types add the
                                // employee suffix, the same convention used in
                                // applyEmployeeIntent.
                                if (2 == BusiUtil.getProductType())
                                    busiUserSelector.setText(UserLoginInfo.getInstances().getUserId(), operatorName);
                                else
                                    busiUserSelector.setText(UserLoginInfo.getInstances().getUserId(), operatorName + "（员工）");
                            }
                            // The customer list is reloaded only for a system branch on product
                            // type 1.
                            if (UserLoginInfo.getInstances().getIsSysBranch() && 1 == BusiUtil.getProductType()) {
                                try {
                                    saleAndStorageBusiness.queryCustomerList(branchId, "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            clientSpinner.setBranchId(branchId);
                            clientSpinner.setIsSelectContact(true);
                            try {
                                saleAndStorageBusiness.querySystemAllDefault(branchId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the picked warehouse to every line, then reloads stock only when negative inventory
     * is not allowed, and always refreshes order data.
     */
    private void applyWarehouse(String warehouseId, String warehouseName) {
        setWarehouseForItems(warehouseName, warehouseId);
        try {
            if (!UserLoginInfo.getInstances().getIsAllowNegativeInventory()) {
                // Paging restarts at 1 before the stock query array is built.
                pageNumber = 1;
                buildStockQueryArray();
                saleAndStorageBusiness.queryProductListStock(dataArray);
            }
            isSaleTypeFixed = true;
            refreshOrderData(busiUserSelector.getSelectValue());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleScanResult(int resultCode, Intent data) {
        if (resultCode == 1) {
            updateProductListState();
        }
    }

    /**
     * Writes the warehouse onto every line item, and onto every detail row of package items that
     * carry both PTId and PackageDetail. Every item also loses its IsBlank marker.
     */
    private void setWarehouseForItems(String warehouseName, final String warehouseId) {
        for (int i = 0; i < listData.size(); i++) {
            Map<String, Object> item = listData.get(i);
            if (item.containsKey("PTId") && item.containsKey("PackageDetail")) {
                try {
                    JSONArray detailArr = (JSONArray) item.get("PackageDetail");
                    if (detailArr != null) {
                        for (int j = 0; j < detailArr.length(); j++) {
                            JSONObject detail = detailArr.getJSONObject(j);
                            detail.put("WarehouseName", warehouseName);
                            detail.put("WarehouseId", warehouseId);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            item.put("WarehouseName", warehouseName);
            item.put("WarehouseId", warehouseId);
            item.remove("IsBlank");
        }
    }

    /**
     * The dialog is built once and reused. Its warehouse is set only at creation, so a later
     * change to warehouseId does not reach an existing dialog.
     */
    private void showScanDialog(Intent data) {
        isNeedReload = true;

        String productInfo = data.getStringExtra("ProInfo");
        String barCode = data.getStringExtra("BarCode");
        String batchNumber = "";

        if (scanDialog == null) {
            scanDialog = BusiContinueScanProductDialog.createDialog(this);
            scanDialog.initAllViews(checkSalePriceMode, false, false);
            scanDialog.setOrder(true);
            scanDialog.setWarehouseName(warehouseName, warehouseId, true);
        }

        if (StringUtil.isStringNotEmpty(productInfo)) {
            try {
                currentItem = new JSONObject(productInfo);
                scanDialog.setAllText(currentItem, isRetail, barCode, batchNumber, clientRank, clientSpinner.getText());
                // A missing SNManage throws after setAllText has already run; the exception is
                // printed and the dialog is still shown.
                if (currentItem.getInt("SNManage") == 1)
                    scanDialog.showProductSNImage();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Listeners are attached again on every show, so they always point at this activity.
        scanDialog.findViewById(R.id.btn_continue_scan).setOnClickListener(new Property2ClickListener(this));
        scanDialog.findViewById(R.id.btn_done).setOnClickListener(new Property3ClickListener(this));
        scanDialog.findViewById(R.id.btn_select_unit).setOnClickListener(new SelectUnitClickListener(this));
        scanDialog.show();
    }

    /**
     * 点击连续扫描
     */
    final void onSaveContinueClick(View view) {
        // Continue needs a filled client first. isImageAttached is true for continue and false for
        // close before validation runs.
        if (checkClientFilled()) {

            isImageAttached = true;
            if (validateSaleItem(true)) {
                // The stock check is skipped when negative inventory is allowed or no warehouse is
                // selected. Otherwise the stock query runs instead, and the scan activity is not
                // started here.
                if (BaseActivity.isAllowNegativeInventory || !StringUtil.isStringNotEmpty(scanDialog.getSelectedWarehouseId()))//仓库id为空
                    startScanActivity();
                else {
                    try {
                        queryProductStock(currentItem.getString("ProductId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 弹框点击关闭调用
     */
    final void onSaveCloseClick(View view) {
        isImageAttached = false;
        if (validateSaleItem(false)) {
            if (BaseActivity.isAllowNegativeInventory || !StringUtil.isStringNotEmpty(scanDialog.getSelectedWarehouseId()))//仓库id为空
                closeScanDialog();
            else {
                try {
                    queryProductStock(currentItem.getString("ProductId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 连续扫描选择其他单位，计算价格，并重置商品信息
     */
    final void onSelectUnitClick(View view) {
        JSONObject unitInfo;
        JSONArray array = scanDialog.getUnitList();
        String mainUnitName = "";
        // Steps to the unit after the current one in the dialog's list, wrapping to the first. For
        // units A, B, C with C current, A is chosen.
        for (int i = 0; i < array.length(); i++) {
            try {
                if (array.getJSONObject(i).has("IsMainUnit") && array.getJSONObject(i).getString("IsMainUnit").equals("1")) {
                    mainUnitName = array.getJSONObject(i).getString("UnitName");
                }
                // Unit ids are compared case-insensitively.
                if (scanDialog.getUnitId().toLowerCase().equals(array.getJSONObject(i).get("UnitId").toString().toLowerCase())) {
                    unitInfo = new JSONObject();

                    // 取下一个单位，最后一个时回到第一个
                    if (i < array.length() - 1) {
                        unitInfo = array.getJSONObject(i + 1);
                    } else if (i == array.length() - 1) {
                        unitInfo = array.getJSONObject(0);
                    } else {
                        unitInfo = array.getJSONObject(i - 1);
                    }

                    String unitId = "";
                    String unitName = "";
                    String isDecimal = "";
                    String IsMainUnit = "";
                    String price = "";

                    if (unitInfo.has("UnitId")) {
                        unitId = unitInfo.getString("UnitId");
                    }
                    if (unitInfo.has("UnitName")) {
                        unitName = unitInfo.getString("UnitName");
                    }
                    if (unitInfo.has("IsDecimal")) {
                        isDecimal = unitInfo.getString("IsDecimal");
                    }
                    // The wholesale price is used when the sale is not retail and the client rank
                    // is "0" or empty; otherwise the retail SalePrice is used. Each price is used
                    // only with its permission.
                    if (!isRetail && (clientRank.equals("0") || !StringUtil.isStringNotEmpty(clientRank))) {
                        if (unitInfo.has("NormalPFPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))
                            price = unitInfo.getString("NormalPFPrice");
                    } else {
                        if (unitInfo.has("SalePrice") && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
                            price = unitInfo.getString("SalePrice");
                    }
                    if (unitInfo.has("IsMainUnit"))
                        IsMainUnit = unitInfo.getString("IsMainUnit");
                    // A non-empty SpecialPrice overrides either price and is also stored on the
                    // item; otherwise a non-empty NearPrice overrides it.
                    if (unitInfo.has("SpecialPrice") && StringUtil.isStringNotEmpty(unitInfo.getString("SpecialPrice"))) {
                        price = unitInfo.getString("SpecialPrice");
                        currentItem.put("SpecialPrice", price);
                    } else if (unitInfo.has("NearPrice") && StringUtil.isStringNotEmpty(unitInfo.getString("NearPrice")))
                        price = unitInfo.getString("NearPrice");

                    //选择单位后重置零售价和批发价
                    String LSPrice = unitInfo.has("LSPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) ? unitInfo.getString("LSPrice") : "";
                    String PFPrice = unitInfo.has("NormalPFPrice") && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) ? unitInfo.getString("NormalPFPrice") : "";

                    // The main unit always has ratio "1". Other units must carry UnitRatio, or the
                    // JSONException is thrown before anything is applied to the dialog.
                    String unitRatio = "1";
                    if (!"1".equals(IsMainUnit))
                        unitRatio = unitInfo.getString("UnitRatio");

                    String barcode = BusiUtil.getValue(unitInfo, "BarCode");
                    scanDialog.setSelectUnit(unitId, IsMainUnit, isDecimal, unitRatio, unitName, mainUnitName);
                    scanDialog.setPrice(price);
                    scanDialog.setbarcode(barcode);
                    try {
                        // The main unit overwrites the base unit fields. Other units go into the
                        // cur* fields, plus UnitId, leaving the base UnitName and UnitRatio in
                        // place.
                        if ("1".equals(IsMainUnit)) {
                            currentItem.put("UnitName", unitName);
                            currentItem.put("UnitId", unitId);
                            currentItem.put("IsDecimal", isDecimal);
                            currentItem.put("UnitRatio", unitRatio);
                            currentItem.put("IsMain", IsMainUnit);
                        } else {
                            currentItem.put("curUnitName", unitName);
                            currentItem.put("curUnitId", unitId);
                            currentItem.put("IsDecimal", isDecimal);
                            currentItem.put("curUnitRatio", unitRatio);
                            currentItem.put("IsMain", IsMainUnit);
                            currentItem.put("UnitId", unitId);
                        }
                        currentItem.put("NormalPFPrice", PFPrice);
                        currentItem.put("LSPrice", LSPrice);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Stops at the first matching unit.
                    break;
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void startScanActivity() {
        // The dialog's entries are applied to the item before the dialog is dismissed.
        applyItemFromDialog();
        scanDialog.dismiss();

        // Dropping the dialog makes the next showScanDialog build a fresh one with the current
        // warehouse.
        if (scanDialog != null)
            scanDialog = null;

        // Both scan screens use request 12, so their results come back through the continuous-scan
        // and serial-number branches. SaleType is 0 for retail and 1 otherwise.
        if (IsOpenIO != 0) {
            Intent scanIntent = new Intent(WiseActions.Scan_Action);
            scanIntent.putExtra("IsBusiContinuousScan", true);
            scanIntent.putExtra("WarehouseId", warehouseId);
            scanIntent.putExtra("BillType", 3);
            scanIntent.putExtra("IsMultiWarehouse", true);
            scanIntent.putExtra("SaleType", isRetail ? 0 : 1);
            scanIntent.putExtra("ContactName", clientSpinner.getText());
            scanIntent.putExtra("BranchId", branchDropDown.getSelectValue());
            scanIntent.putExtra("ClientRank", clientRank);
            startActivityForResult(scanIntent, 12);
        } else {//未开通仓库
            Intent scanIntent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
            scanIntent.putExtra("IsBusiContinuousScan", true);
            scanIntent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
            scanIntent.putExtra("IsNoWarehouseScan", true);
            scanIntent.putExtra("IsMultiWarehouse", true);
            scanIntent.putExtra("isSaleType", isRetail);
            scanIntent.putExtra("IsCheckSalePrice", checkSalePriceMode);
            scanIntent.putExtra("WarehouseId", warehouseId);
            scanIntent.putExtra("BillType", 3);
            scanIntent.putExtra("SaleType", isRetail ? 0 : 1);
            scanIntent.putExtra("BranchId", branchDropDown.getSelectValue());
            scanIntent.putExtra("ContactName", clientSpinner.getText());
            scanIntent.putExtra("ClientRank", clientRank);
            startActivityForResult(scanIntent, 12);
        }

    }

    /**
     * 查询商品库存
     */
    private void queryProductStock(String productId) {
        // Queries a single product, using the warehouse selected in the dialog rather than the
        // warehouseId field.
        try {
            JSONArray array = new JSONArray();
            array.put(new JSONObject().put("ProductId", productId));

            JSONObject o = new JSONObject();
            o.put("OrderProductList", array);
            o.put("WarehouseId", scanDialog.getSelectedWarehouseId());
            saleAndStorageBusiness.queryProductStockByWarehouseId(o);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyClientIntent(Intent data) {
        clientAutoCompleteView.setFocusable(false);
        clientAutoCompleteView.setFocusableInTouchMode(false);
        clientAutoCompleteView.setFocusable(true);
        clientAutoCompleteView.setFocusableInTouchMode(true);

        String relateId = BusiUtil.getValueFromIntent(data, "RelateId");
        String relateName = BusiUtil.getValueFromIntent(data, "RelateName");
        String clientLink = BusiUtil.getValueFromIntent(data, "ClientLink");
        String clientTel = BusiUtil.getValueFromIntent(data, "ClientTel");
        String receAddress = BusiUtil.getValueFromIntent(data, "ReceAddress");


        // Without a ClientRank extra, the previous client's rank is kept.
        if (data.hasExtra("ClientRank"))
            clientRank = data.getStringExtra("ClientRank");


        // For product types other than 2, the busi-user data is updated from the intent. Order
        // data is refreshed only when the product list is not empty.
        if (BusiUtil.getProductType() != 2) {
            clientUserUtil.setData(data);
            refreshBusiUserView();
            if (listData.size() > 0) {
                isSaleTypeFixed = true;
                try {
                    refreshOrderData(busiUserSelector.getSelectValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        applyClientContact(relateName, relateId, clientLink, clientTel, receAddress);

        if (data.getBooleanExtra("IsFromSearchButton", false)) {
            clientSpinner.postDelayed(() -> {
                clientSpinner.getValueView().requestFocus();
                Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getText().length());
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
            }, 100);
        }
    }

    private void applyEmployeeIntent(Intent data) {
        saleUserId = BusiUtil.getValueFromIntent(data, "Id");
        // When IsEmployee is absent it defaults to true, so the name gets the employee suffix.
        // onActivityResult reads this flag for request 111.
        isEmployee = data.getBooleanExtra("IsEmployee", true);
        String saleUserName = BusiUtil.getValueFromIntent(data, "Name");
        // Product type 2 shows the name without a role suffix.
        if (2 != BusiUtil.getProductType()) {
            if (isEmployee)
                saleUserName = saleUserName + "（员工）";
            else
                saleUserName = saleUserName + "（导购员）";
        }
        busiUserSelector.setText(saleUserId, saleUserName);
    }

}
