package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SaleOrderBusiness;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for entering a sale return whose rows may come from different warehouses. listData, saleId
 * and relateSale are static, so they are shared by every instance and survive this screen; code
 * that refills listData clears it first.
 */
public class SaleReturnAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {

    public static int INTENT_TO_SELECT_SALE = 100;
    public static String saleId = null;
    public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    public static boolean relateSale = true;
    private JSONArray itemArray;
    public String clientId = "";
    SaleAndStorageBusiness saleStorageBusiness = null;
    JSONObject saleInfo = null;
    String warehouseName = "";
    JSONObject requestJson = null;
    String productId = "";
    String saleDate = "";
    AutoCompleteTextView clientInput = null;
    ClientBusiUserUtil clientBusiUserUtil = new ClientBusiUserUtil(this);
    private BusiContinueScanProductDialog scanDialog = null;
    private JSONObject productJson = null;
    private String saleTypeSaveKey = "salereturntypesavekey";
    private String cachedText = "";
    private String addressDetail = "";
    private String autoSaveFlag = "1";
    private String accountId = "";
    private DropDownView accountDropDown = null;
    private String saleUserId = "";
    private DropDownView warehouseDropDown = null;
    private FormCanEditSaleSpinner clientSpinner = null;
    private String branchId = "";
    private String addressStr = "";
    private int saleType = 0;
    private boolean dataChanged = true;
    private boolean isEmployee = true;
    private boolean firstLoad = false;
    private String photoUrl = "";
    private String attachUrl = "";
    private Uri photoUri = null;
    private Bitmap photoBitmap = null;
    private String clientRank = "";
    private String warehouseId = "";
    private boolean hasFilteredOut = false;
    private boolean hasPackageWithPt = false;
    private boolean hasDeletedProduct = false;
    private ImageView photoImageView;
    private TextView photoActionText;
    private String onlineOrderId;

    /**
     * Fills the form from a sale JSON string. Throws JSONException if the details array is
     * missing. Rows are filtered in this order: a ProductState other than 1 is skipped, then a
     * deleted product, then a row in a locked warehouse. Any locked row stops the fill before the
     * header fields are set.
     */
    private void fillSaleData(String object) throws JSONException {
        // Set before parsing, so it stays "2" even when parsing then throws.
        autoSaveFlag = "2";
        JSONObject sale = new JSONObject(object);
        JSONArray saleDetailList = sale
                .getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);

        // A bill type of 2 is folded into 0; any other value is kept as sent. saveBillType
        // persists the result.
        if(sale.has(SaleModifyDataAdapter.PARAM_BillType)){
            saleType  = sale.getInt(SaleModifyDataAdapter.PARAM_BillType);
            if(saleType==2)
                saleType = 0;
        }

        JSONArray requestMDPArray = new JSONArray();
        String lockedWarehouse = "";
        Map<String, Object> itemMap;
        // listData is static, so rows from an earlier fill must be dropped before adding.
        listData.clear();
        for (int i = 0; i < saleDetailList.length(); i++) {
            JSONObject saleDetail = saleDetailList.getJSONObject(i);
            // Rows with a non-empty ProductState other than 1 never reach listData. An empty PTId
            // marks a single product, otherwise a package; both only set flags.
            if((StringUtil.isStringNotEmpty(BusiUtil.getValue(saleDetail, "ProductState"))
                    && (1 != StringUtil.StringToInt(BusiUtil.getValue(saleDetail, "ProductState"))
                    && StringUtil.isStringNotEmpty(saleDetail.getString("ProductState"))))){
                if(StringUtil.isStringEmpty(saleDetail.getString("PTId"))){
                    hasFilteredOut = true; //单品
                } else {
                    hasPackageWithPt = true; //组品
                }
                continue;
            } else if(saleDetail.has("ProductIsDel") && 1 == StringUtil.StringToInt(saleDetail.getString("ProductIsDel"))){
                hasDeletedProduct = true;
                continue;
            }
            // Copies every key into a new HashMap, so removing warehouse keys below leaves
            // saleDetail untouched.
            Iterator keys = saleDetail.keys();
            itemMap = new HashMap<String, Object>();

            while (keys.hasNext()) {
                String curKey = (String) keys.next();
                itemMap.put(curKey, saleDetail.get(curKey));
            }
            // Locked rows are only collected, never listed. Names gather with a trailing comma,
            // e.g. "A,B,", which the alert trims to "A,B".
            if(BusiUtil.getValue(saleDetail, "IsLocked").equals("1")){
                String warehousedName = saleDetail.getString("WarehouseName");
                lockedWarehouse += warehousedName + ",";
                continue;
            } else {
                // A stopped warehouse keeps the row but strips its warehouse, so the user must
                // pick one. One toast is shown per such row, and the row adds nothing to
                // requestMDPArray.
                if(BusiUtil.getValueFromMap(itemMap, "WarehouseIsStop").equals("1")){
                    String ws = BusiUtil.getValueFromMap(itemMap, "WarehouseName");
                    AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this, ws + "仓库已停用，请重新选择仓库", Toast
                            .LENGTH_LONG);
                    itemMap.remove("WarehouseId");
                    itemMap.remove("WarehouseName");
                    itemMap.remove("WarehouseIsStop");
                }
            }
            // One entry per row that still has a warehouse, repeats included. The list is used
            // below for the employee handler's warehouse permission check.
            if (itemMap.get("WarehouseId") != null) {
                requestMDPArray.put(new JSONObject().put("WarehouseId", itemMap.get("WarehouseId").toString()));
            }
            if(BusiUtil.getValueFromMap(itemMap, "ProductState").equals("0")){
                AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this, "已为你过滤原单中停用的商品。", Toast.LENGTH_LONG);
            } else {
                listData.add(itemMap);
            }
        }
        // Returning here skips showListView and every header field. listData keeps the rows
        // gathered before the alert.
        if(StringUtil.isStringNotEmpty(lockedWarehouse)) {
            alert("仓库" + lockedWarehouse.substring(0, lockedWarehouse.length()-1) + "正在盘点，请解锁仓库后再进行此操作", "知道了", new AlertConfirmListener(this));
            return;
        }
        showListView();
        branchId = BusiUtil.getValue(sale, "BranchId");
        ((FormEditText) findViewById(R.id.otherAmt)).setText(StringUtil
                .parseMoneyEdit(getJsonString(sale, SaleModifyDataAdapter.PARAM_OtherAmt),
                        BaseActivity.MoneyDecimalDigits));
        ((FormEditText) findViewById(R.id.saleNo)).setText(getJsonString(sale,
                SaleModifyDataAdapter.PARAM_SaleNo));
        String salereturnDate = getJsonString(sale, "ReturnDate");
        // Plain string comparison, valid only while both dates use the same fixed-width format. A
        // return date on or before LastBalanceDate is blanked, so the user must choose a new one.
        if(StringUtil.isStringNotEmpty(LoginActivity.LastBalanceDate)){
            if(LoginActivity.LastBalanceDate.compareTo(salereturnDate) >= 0){
                ((DropDownView) findViewById(R.id.returnDate)).setText("");
            } else {
                ((DropDownView) findViewById(R.id.returnDate)).setText(salereturnDate);
            }
        } else {
            ((DropDownView) findViewById(R.id.returnDate)).setText(salereturnDate);
        }
        clientInput.setFocusable(true);
        clientInput.setFocusableInTouchMode(true);

        // The account is carried over only when AccountIsStop is exactly "0"; any other value
        // clears it.
        if(BusiUtil.getValue(sale, "AccountIsStop").equals("0")){
            String accountType = getJsonString(sale, SaleListDataAdapter.PARAM_AccountType);
            // For types 1 or 2, accountId and the drop-down keep whatever they held before.
            if("1".equals(accountType) || "2".equals(accountType)){ //账户类型为1或2时不带出账户
            } else {
                accountId = getJsonString(sale,
                        SaleModifyDataAdapter.PARAM_AccountId);
                accountDropDown.setText(accountId, getJsonString(sale,
                        SaleModifyDataAdapter.PARAM_AccountName));
            }
        } else {
            accountId = "";
            accountDropDown.setText("", "");
            AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this,
                    getJsonString(sale,
                            SaleModifyDataAdapter.PARAM_AccountName)
                            + "账户已停用，请重新选择账户",
                    Toast.LENGTH_LONG);
        }
        String saleRemark = getJsonString(sale, "ReturnRemark");
        ((FormRemarkEditText) findViewById(R.id.returnRemark)).setText(saleRemark);
        // deleted and isLocked start from the return-user fields. clientBusiUserUtil overrides
        // both when it has a user.
        String deleted = getJsonString(sale, "ReturnUserDel");
        saleUserId = "";
        String saleUserName = getJsonString(sale, "ReturnUserName");
        String isLocked = getJsonString(sale, "ReturnUserState");

        photoUrl = BusiUtil.getValue(sale, "BusiFilePath");
        attachUrl = BusiUtil.getValue(sale, "BusiFileName");
        if (StringUtil.isStringNotEmpty(photoUrl)) {
            AsyncImageLoader.loadImageByPicasso(photoImageView, photoUrl,
                    R.drawable.no_photo, this);
            photoActionText.setText("查看详情");
        } else {
            photoActionText.setText("上传纸质单据");
        }
        clientBusiUserUtil.setClientData(sale);
        if(clientBusiUserUtil.hasUser()){
            if(clientBusiUserUtil.isUserDel()){
                deleted = "1";
            } else {
                deleted = "0";
            }
            if(clientBusiUserUtil.isUserLock()){
                isLocked = "1";
            } else {
                isLocked = "0";
            }
            saleUserName = clientBusiUserUtil.getClientBusiUserName();
        }
        // For product type 1 the handler is set only when the handler's branch equals the sale's
        // branch. Type 2 adds no role suffix and runs no permission check.
        if("0".equals(deleted)) {
            if(1 != BusiUtil.getProductType() || (1 == BusiUtil.getProductType() && BusiUtil.getValue(sale, "ReturnUserBranchId").equals(branchId))) {
                saleUserId = getJsonString(sale, "SaleUser");
                if(2 != BusiUtil.getProductType()) {
                    String isEmployee = getJsonString(sale, "ReturnUserType");
                    if (StringUtil.isStringEmpty(isEmployee) || "0".equals(isEmployee)) {
                        saleUserName += "（员工）";
                        this.isEmployee = true;
                        SaleOrderBusiness saleOrderBusiness = new SaleOrderBusiness(SaleReturnAddForMultiWarehouseActivity.this);
                        saleOrderBusiness.isUserHasWarehousePerm(saleUserId, requestMDPArray);
                    } else if ("1".equals(isEmployee)) {
                        saleUserName += "（导购员）";
                        this.isEmployee = false;
                    }
                }
                warehouseDropDown.setText(saleUserId, saleUserName);
            } else {
                warehouseDropDown.setText("", "");
            }
        } else {
            warehouseDropDown.setText("", "");
        }
        // This block runs after the one above, and its result is the one kept. A deleted or locked
        // handler is cleared; otherwise the handler from PARAM_SaleUser is shown.
        if(deleted.equals("1")){ //已删除
            saleUserId = "";
            warehouseDropDown.setText("", "");
            AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this,
                    "经手人已停用，请重新选择经手人",
                    Toast.LENGTH_LONG);
        } else if(isLocked.equals("1")){ //已锁定
            saleUserId = "";
            warehouseDropDown.setText("", "");
            AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this,
                    "经手人已锁定，请重新选择经手人",
                    Toast.LENGTH_LONG);
        } else {
            saleUserId = sale.getString(SaleModifyDataAdapter.PARAM_SaleUser);
            warehouseDropDown.setText(saleUserId, saleUserName);
        }
        // Only a client with ClientIsStop "0" is kept. If the client is bound to another user and
        // the current user lacks Perm_LookOtherClient, the client is cleared and the handler
        // becomes the logged-in user, as an employee.
        if(BusiUtil.getValue(sale, "ClientIsStop").equals("0")) {
            if(clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser() && !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)){
                clientSpinner.setText("", "");
                clientBusiUserUtil.reset();
                saleUserId = UserLoginInfo.getInstances().getUserId();
                saleUserName = UserLoginInfo.getInstances().getUserName() + "（员工）";
                warehouseDropDown.setText(saleUserId, saleUserName);
            } else {
                clientId = getJsonString(sale, SaleModifyDataAdapter.PARAM_ClientId);
                clientSpinner.setText(clientId, getJsonString(sale,
                        SaleModifyDataAdapter.PARAM_ClientName));
                clientSpinner.setBranchId(branchId);
                clientSpinner.setState(true, true);
            }
        } else {
            clientId = "";
            clientSpinner.setText("", "");
            clientSpinner.setBranchId("");
            AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this,
                    getJsonString(sale,
                            SaleModifyDataAdapter.PARAM_ClientName)
                            + "客户已停用，请重新选择客户",
                    Toast.LENGTH_LONG);
        }
        this.saleDate = getJsonString(sale, SaleModifyDataAdapter.PARAM_SaleDate);

    }

    /**
     * Ignores both arguments and finishes the screen.
     */
    final void closeActivity(DialogInterface dialog, int which) {
        finish();
    }


    /**
     * The key is saleTypeSaveKey plus cachedText, so each cachedText value keeps its own bill
     * type. commit() writes synchronously.
     */
    private void saveBillType(){
        SharedPreferences settings = getSharedPreferences(APPConstants.SharedPreferences_URL,
                MODE_PRIVATE);
        settings.edit().putInt(saleTypeSaveKey+cachedText, saleType).commit();
    }

    /**
     * dataChanged is reset first; only the branches that accept new data set it back to true. The
     * photo branch runs before the data dispatch and may return early.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dataChanged = false;
        if(requestCode == 13){ //拍照
            if(data != null){
                // A result with data but no Uri ends the whole method here.
                if(data.getData() == null){
                    return;
                }
                // A content URI is turned into a file path, because the size check below reads
                // photoUri.getPath() as a file.
                if(data.getData().toString().startsWith("content://")){ //content:// 路径转换为文件路径
                    photoUri = Uri.parse(BusiUtil.getFilePathFromContentUri(data.getData(), getContentResolver()));
                } else {
                    photoUri = data.getData();
                }

                attachUrl = BusiUtil.getImgName(photoUri.toString());
            } else {
                // -1 is RESULT_OK. With no data, the image is read from temp.jpg in external
                // storage. The name uses a 14-digit timestamp from the pattern.
                if (resultCode == -1) {
                    photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                            + "/temp.jpg"));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date curDate = new Date(System.currentTimeMillis());
                    attachUrl = "图片" + sdf.format(curDate) + ".jpg";
                }
            }
            if(photoUri!=null){
                // Matches the extension anywhere in the URI, in all-lower or all-upper case only;
                // ".Jpg" is rejected.
                if(photoUri.toString().contains(".jpg")||photoUri.toString().contains(".png")
                        ||photoUri.toString()
                        .contains(".JPG")||photoUri.toString().contains(".PNG")){
                    try {
                        // 图片大小不能超过6M
                        File pictureFile = new File(photoUri.getPath());
                        // 6 × 1024 × 1024 = 6291456 bytes; a file of exactly that size passes. An
                        // exception in this check is only logged, and the upload goes on.
                        if (pictureFile.length() >  6291456L) {
                            AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this,
                                    getString(R.string.picture_too_larger), Toast.LENGTH_LONG);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    photoBitmap = decodeBitmapFromUri(photoUri);
                    if (photoBitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                        // This local photoUrl shadows the field, which stays unchanged here.
                        String photoUrl = getBitmapStrBase64(photoBitmap);//转换为Base64字符串
                        FileUtil.saveBitmap(photoBitmap);

                        // Replaces any earlier saleStorageBusiness. The query branches below call
                        // the same field.
                        saleStorageBusiness = new SaleAndStorageBusiness(this);
                        try {
                            saleStorageBusiness.uploadProductPhoto(photoUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    AndroidUtil.showToastMessage(SaleReturnAddForMultiWarehouseActivity.this,
                            getString(R.string.picture_format_error), Toast.LENGTH_SHORT);
                }
            }
        }
        // resultCode 221 is checked before any requestCode, so it wins for every request.
        if (data != null) {
            if(resultCode == 221){
                showListView();
                return;
            } else if (requestCode == 102
                    && resultCode == RESULT_OK) {
                if (resultCode == RESULT_OK) {
                    dataChanged = true;
                    // Scanned text is stored in addressStr and looked up as a sale number.
                    addressStr = data.getStringExtra("SCAN_RESULT");
                    if (StringUtil.isStringNotEmpty(addressStr)) {
                        try {
                            saleStorageBusiness.querySaleIdBySaleNo(addressStr,true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if(resultCode == 222){
                dataChanged = true;
                // Without a Barcode extra, addressStr keeps its earlier value, and that value is
                // queried.
                if (data.hasExtra("Barcode"))
                    addressStr = data.getStringExtra("Barcode");
                if (StringUtil.isStringNotEmpty(addressStr)) {
                    try {
                        saleStorageBusiness.querySaleIdBySaleNo(addressStr,true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (requestCode == 22 && resultCode == 2) { //加商品串号
                String snList = data.getStringExtra("SNList");
                try {
                    itemArray = new JSONArray(snList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fillProductViews();
            } else if (requestCode == 12 && resultCode == 20) { //加商品
                dataChanged = true;
                // Products picked by serial are loaded first. The scan dialog is still shown
                // afterwards.
                if (data.hasExtra("HasSelectedProductBySerialList")) {
                    try {
                        String snListStr = data.getStringExtra("HasSelectedProductBySerialList");
                        if(StringUtil.isStringNotEmpty(snListStr)){
                            JSONArray saleDetailList = new JSONArray(snListStr);
                            loadProducts(saleDetailList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                String proInfo = data.getStringExtra("ProInfo");
                String barCode = data.getStringExtra("BarCode");
                // The dialog is built once and reused. Its warehouse is set only at creation,
                // while the button listeners are set again on every result.
                if (scanDialog == null) {
                    scanDialog = BusiContinueScanProductDialog.createDialog(this);
                    scanDialog.initAllViews(0,false,false);
                    scanDialog.setWarehouseName(warehouseName, warehouseId,false);
                    scanDialog.setSnText();
                }

                if(StringUtil.isStringNotEmpty(proInfo)) {
                    try {
                        productJson = new JSONObject(proInfo);
                        // saleType 0 is passed as true.
                        scanDialog.setAllText(productJson, saleType==0?true:false, barCode, "", clientRank, clientSpinner.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                ((Button) scanDialog.findViewById(R.id.btn_continue_scan)).setOnClickListener(new ContinueScanClickListener(SaleReturnAddForMultiWarehouseActivity.this));

                ((Button) scanDialog.findViewById(R.id.btn_done)).setOnClickListener(new DoneScanClickListener(SaleReturnAddForMultiWarehouseActivity.this));

                ((Button) scanDialog.findViewById(R.id.sn_btn)).setOnClickListener(new SnButtonClickListener(SaleReturnAddForMultiWarehouseActivity.this));

                ((ImageView) scanDialog.findViewById(R.id.btn_select_unit)).setOnClickListener(new SelectUnitClickListener(SaleReturnAddForMultiWarehouseActivity.this));

                scanDialog.show();

            } else if (requestCode == INTENT_TO_SELECT_SALE) { //选择关联销售
                // Ignored when relateSale is false. The last argument is 1 only when an online
                // order id came back.
                if (resultCode == 1 && relateSale) {
                    dataChanged = true;
                    saleId = data.getStringExtra("SaleId");
                    onlineOrderId = data.getStringExtra("OnlineOrderId");
                    try {
                        if(StringUtil.isStringNotEmpty(saleId))
                            saleStorageBusiness.querySaleByIdForSaleReturn(saleId, "1", "", StringUtil.isStringEmpty(onlineOrderId)?0:1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (10 == requestCode) {
                if (resultCode == 2) {
                    if( data.getBooleanExtra("IsFromSearchButton", false)){
                        // The 100 ms delay lets the returning screen settle before focus and the
                        // keyboard go to the client field.
                        clientSpinner.postDelayed(() -> {
                            clientSpinner.getValueView().requestFocus();
                            Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getValueView().getText().toString().length());
                            ((InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE)).showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
                            clientSpinner.setText(clientSpinner.getText());
                            Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getText().length());
                        }, 100L);
                    }
                } else {
                    if (resultCode == 5) {
                        if (data.hasExtra("RelateId")) {
                            clientId = data.getStringExtra("RelateId");
                            if (data.hasExtra("ClientRank")) {
                                clientRank = data.getStringExtra("ClientRank");
                            }
                            clientInput.setFocusableInTouchMode(false);
                            clientInput.setFocusable(false);
                            clientSpinner.setText(clientId, data.getStringExtra("RelateName"));
                            clientInput.setFocusable(true);
                            clientInput.setFocusableInTouchMode(true);
                        }
                    }
                    if(data.getBooleanExtra("IsFromSearchButton", false)){
                        clientSpinner.postDelayed(() -> {
                            clientSpinner.getValueView().requestFocus();
                            Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getText().length());
                            ((InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE)).showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
                        }, 100L);
                    }
                }
                // Product type 2 skips the handler refresh. The warehouse permission check reruns
                // only when rows exist.
                if(2 != BusiUtil.getProductType() ) {
                    clientBusiUserUtil.setData(data);
                    refreshBusiUserInfo();
                    if(listData.size() > 0){
                        firstLoad = true;
                        try {
                            checkWarehousePermission(warehouseDropDown.getSelectValue());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (7 == requestCode) {
                accountId = data.getStringExtra("Id");
                accountDropDown.setText(accountId, data.getStringExtra("Name"));
            } else if (3 == requestCode) {
                saleUserId = data.getStringExtra("Id");
                isEmployee = data.getBooleanExtra("IsEmployee",true);
                String saleUserName = data.getStringExtra("Name");
                if(2 != BusiUtil.getProductType()){
                    if(isEmployee){
                        saleUserName += "（员工）";
                    } else {
                        saleUserName += "（导购员）";
                    }
                }
                warehouseDropDown.setText(saleUserId, saleUserName);
            } else if (requestCode == 2 && resultCode == 2) { //编辑串码
                JSONArray snListJson = null;
                if(data != null && data.hasExtra("SNList")){
                    String snListStr = data.getStringExtra("SNList");
                    try {
                        snListJson = new JSONArray(snListStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An unparsable or empty serial list returns without change. requestJson must
                    // already hold a data object, or getJSONObject throws.
                    if(snListJson == null || snListJson.length() == 0){
                        return;
                    }
                    try {
                        JSONObject dataJson = requestJson.getJSONObject(BusinessData.PARAM_DATA);
                        dataJson.put("SNList", snListJson);
                        addScanProductAndShow(dataJson, snListJson.length(), productId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if(requestCode == 21 && resultCode == 1){ //扫描商品串码
                JSONArray snListJson = null;
                if(data != null && data.hasExtra("SNList")){
                    String snListStr = data.getStringExtra("SNList");
                    if(StringUtil.isStringNotEmpty(snListStr)) {
                        try {
                            snListJson = new JSONArray(snListStr);
                            // productJson must already be set by a product result, or put throws.
                            // The list is attached before the empty check.
                            productJson.put("SNList", snListJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if(snListJson == null || snListJson.length() == 0){
                        return;
                    }
                    // The count shown equals the number of serials returned.
                    scanDialog.setCount(snListJson.length() + "");
                }
            } else if(requestCode == 80 && resultCode == 1){ //修改仓库
                // The dialog takes the new warehouse first, then the product is queried again for
                // that warehouse.
                scanDialog.setWarehouseName(data.getStringExtra("Name"), data.getStringExtra("Id"),true);
                try {
                    saleStorageBusiness.queryMerchandiseById(data.getStringExtra("Id"),
                            BusiUtil.getValue(productJson, "ProductId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if(requestCode == 81 && resultCode == 1){ //修改所有仓库
                // Applies the chosen warehouse to every row before redrawing.
                setWarehouseForAll(data.getStringExtra("Id"), data.getStringExtra("Name"));
                showListView();
            }
        } else {
            if (resultCode == 221) {
                showListView();
            } else if (requestCode == 4){
                firstLoad = true;
                try {
                    checkWarehousePermission(warehouseDropDown.getSelectValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
