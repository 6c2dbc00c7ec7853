/*
 * Looks up a scanned product code and routes serial-numbered results before the scan screen
 * returns them to its caller. Codes typed into the PDA field go to queryProductByCode, which
 * stores the code in searchKey and asks SaleAndStorageBusiness for matching products. The reply
 * arrives in handle, which keeps the product list in productList. For serial-numbered products it
 * checks for duplicates against the static hasSelectedProductBySerialList and the bill's serials,
 * then opens a product-list dialog or the single-product flow. Other products go to
 * queryScanProductResult, and finishScan hands the collected serial list back with result code 21.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.SelectGoodsBySerialDialog;
import com.obbedor.app.core.views.SelectSingleProductBySerialDialog;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.bean.UnitBean;
import com.obbedor.wise.seller.activity.goods.select.event.ScanEvent;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds serial-number checks, a torch button and a PDA input field to the inherited camera scan
 * screen.
 */
public class NotOpenWarehouseSaleCaptureActivity extends CaptureActivity {
    public String IsShowDialog = "0";//判断是否已经进入多商品的弹窗，如果进入则用IsShowDialog标识，如果没有进入则正常.
    boolean isOpen = false;
    Button btn_light = null;
    /**
     * Holds the last successful lookup reply, so setSelected can replay it to
     * checkResultDataForScan after the product-list dialog picks a row.
     */
    BusinessData Busidata = new BusinessData();
    // Code lookups answer with BusinessData, which handle reads.
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    private ViewfinderView viewfinderView;
    /**
     * The ProductList array from the latest reply; every position-based helper below indexes into
     * it.
     */
    private JSONArray productList = null;
    /**
     * The code last sent for lookup; the serial helpers match each SNList entry's SerialNo against
     * it.
     */
    private String searchKey = "";
    private String warehouseId;
    private TextView StatusView, Pda;
    private TextView picture;
    private BusiContinueScanProductDialog busiContinueScanProductDialog;
    private SelectSingleProductBySerialDialog selectSingleProductBySerialDialog;
    private SelectGoodsBySerialDialog selectGoodsBySerialDialog;
    private boolean isAddPTActivity = false;
    private boolean IsBarginPrice = false;
    /**
     * Goes false after the first serial scan in multi-warehouse mode, so the warehouse is taken
     * from that first serial only.
     */
    private boolean isFirstSN = true;
    /**
     * Static, so serials picked in earlier scan screens persist until finishScan clears it; each
     * entry is a product with an SNList array of picked serials.
     */
    public static JSONArray hasSelectedProductBySerialList = null;

    @Override
    public void onCreate(Bundle icicle) {
        setContentView(R.layout.code_capture);
        super.onCreate(icicle);
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);

        StatusView = (TextView) findViewById(R.id.status_view);
        StatusView.setVisibility(View.VISIBLE);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // A ScanHint extra overrides the prompt; otherwise the serial-number wording appears only
        // when IsOpenIO is not 1 and the product type is not 2.
        if (getIntent().hasExtra("ScanHint")) {
            StatusView.setText(getIntent().getStringExtra("ScanHint"));
        } else if (IsOpenIO == 1 || BusiUtil.getProductType() == 2) {
            StatusView.setText("请扫描商品 条形码/商品编号");
        } else {
            StatusView.setText("请扫描商品 条形码/商品编号/序列号");
        }

        if (getIntent().hasExtra("isAddPTActivity")) {
            isAddPTActivity = getIntent().getBooleanExtra("isAddPTActivity", false);
        }
        if (getIntent().hasExtra("IsBarginPrice")) {
            IsBarginPrice = getIntent().getBooleanExtra("IsBarginPrice", false);
        }
        // The warehouse sent with each lookup; multi-warehouse mode can replace it in handle.
        warehouseId = getIntent().getStringExtra("WarehouseId");
        btn_light = (Button) findViewById(R.id.btn_light);
        // Toggles both the button image and the torch, with isOpen tracking the current state.
        btn_light.setOnClickListener(view -> {
            if (isOpen) {
                btn_light.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_light_close));
                isOpen = false;
                cameraManager.closeLight();

            } else {
                btn_light.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_light_open));
                isOpen = true;
                cameraManager.openLight();
            }
        });

        LinearLayout back_ll = (LinearLayout) findViewById(R.id.back_ll);
        back_ll.setOnClickListener(view -> {
            finishScan();
        });

        EditText ed = (EditText) findViewById(R.id.edit_for_pda);
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field below fires this listener again with empty text, and the
                // emptiness check stops that second call from starting a lookup. Input is only
                // acted on while pda_img is visible.
                if (StringUtil.isStringNotEmpty(s.toString()) && findViewById(R.id.pda_img).getVisibility() == View.VISIBLE) {
                    pdaBarcode = ((EditText) findViewById(R.id.edit_for_pda)).getText().toString();
                    queryProductByCode(pdaBarcode);
                    ((EditText) findViewById(R.id.edit_for_pda)).setText("");
                    // Saves a per-account flag, keyed by the sob id, recording that PDA scanning
                    // has been used.
                    getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE).edit().putString(Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "1").commit();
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
    }

    @Override
    public void handle(Object object, MessageType type) {
        try {
            if (object instanceof BusinessData) {
                BusinessData busidata = (BusinessData) object;
                // Clears the searching flag on every reply, success or failure, so a new lookup
                // can start.
                isSearching = false;
                if (busidata.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_Sn_QueryProductByCode".equals(busidata.getActionName())) {
                        //扫码返回的信息
                        if (busidata.getData().getJSONObject("Data").getBoolean("HasData")) {
                            Busidata = busidata;//这个busidata是扫码查询到的结果
                            // Copies ProductList through its string form into a standalone array.
                            productList = new JSONArray(busidata.getData().getJSONObject("Data").getJSONArray("ProductList").toString());

                            // Only warns when the first product is off the shelf under product
                            // type 51; processing still goes on.
                            if (productList.getJSONObject(0).get("IsShelf").equals("0") && BusiUtil.getProductType() == 51) {
                                AndroidUtil.showToastMessage(NotOpenWarehouseSaleCaptureActivity.this, "该商品已下架", 0);
                            }

                            // Clearing pdaBarcode sends later serial handling down the camera
                            // branch instead of the PDA branch.
                            if (isAddPTActivity || IsBarginPrice) {
                                pdaBarcode = "";
                            }

                            //处理序列号
                            //pdaBarcode存储的是pda扫码获取的条码
                            if (busidata.getData().getJSONObject("Data").getBoolean
                                    ("IsSn") && !className.equals("SaleOrderAdd")) {
                                //排除了从SaleOrderAdd活动中扫码
                                if (isSaleReturn()) {
                                    AndroidUtil.showToastMessage(NotOpenWarehouseSaleCaptureActivity.this, "未扫描到匹配的商品", 0);
                                    continueScan();
                                    // Returning skips the super.handle call at the end of the
                                    // method.
                                    return;
                                } else if (isAddPTActivity) {
                                    AndroidUtil.showToastMessage(NotOpenWarehouseSaleCaptureActivity.this, "序列号商品不支持添加到商品套餐中", 0);
                                    continueScan();
                                    return;
                                } else if (StringUtil.isStringNotEmpty(pdaBarcode)) {
                                    // The serial is rejected if it is already in the shared list
                                    // or already on the bill passed in selectedSN. Only position 0
                                    // is checked, even when several products match.
                                    if (!checkSNisSelected(new JSONObject().put("SerialId", getSelectedProductSerialId(0)).
                                            put("ProductId", productList.getJSONObject(0).getString("ProductId")).
                                            put("WarehouseId", getSelectedProductSerialInfo(0, "WarehouseId")).
                                            put("WarehouseName", getSelectedProductSerialInfo(0, "WarehouseName"))) && isSelectSaleBill(0) == false) {
                                        //pda扫描拿到这里执行
                                        if (1 == productList.length()) {//判断商品列表是否为1
                                            //只有一个序列号商品
                                            checkResultDataForScan(busidata);
                                        } else {
                                            //匹配到多个商品
                                            openDialogOfGoodsList();
                                            // Marks that the list dialog is open, so a later
                                            // setSelected goes to checkResultDataForScan and not
                                            // to the single-product flow.
                                            IsShowDialog = "1";
                                        }
                                    } else {
                                        //序列号重复了
                                        AndroidUtil.showToastMessage(NotOpenWarehouseSaleCaptureActivity.this, "请勿重复扫描相同序列号", 0);
                                        continueScan();
                                    }
                                    return;
                                } else {
                                    //扫码拿到这里执行
                                    if (1 == productList.length()) {
                                        setSelected(0);
                                        // In multi-warehouse mode, the first serial scanned fixes
                                        // warehouseId for all later lookups from this screen.
                                        if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && isFirstSN) {
                                            warehouseId = getSelectedProductSerialInfo(0, "WarehouseId");
                                            isFirstSN = false;
                                        }
                                    } else {
                                        openDialogOfGoodsList();
                                    }
                                }
                            } else {
                                // Products without serials, or scans from SaleOrderAdd, are
                                // resolved by the inherited result handler using the scanned code.
                                queryScanProductResult(searchKey);
                            }
                        } else {
                            AndroidUtil.showToastMessage(NotOpenWarehouseSaleCaptureActivity.this, "未扫描到匹配的商品", 1);
                            continueScan();
                        }
                    }
                } else {
                    // A failed reply shows its server message in a dialog and sets no product
                    // state.
                    sendMessageToActivity(busidata.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
            // Runs for every reply that reaches this point, so the base class also sees the reply.
            super.handle(object, type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否已经选择单据的序列号商品
     *
     * @param curPosition
     * @return
     */
    private boolean isSelectSaleBill(int curPosition) {
        // Only bills of type 1 that carry a selectedSN extra are checked; any other case returns
        // false. The extra is a JSON array of {productId, snList:[{SerialId}]}, parsed with Gson.
        // For example, with selectedSN [{"productId":"7","snList":[{"SerialId":"b"}]}], product 7
        // and serial b return true.
        if (getIntent().getIntExtra("BillType", -1) == 1) {
            if (getIntent().hasExtra("selectedSN")) {
                JsonArray selectedSN = (JsonArray) (new JsonParser().parse(getIntent().getStringExtra("selectedSN")));
                try {
                    String productId = productList.getJSONObject(curPosition).getString("ProductId");
                    String serialId = getSelectedProductSerialId(curPosition);
                    for (JsonElement element : selectedSN) {
                        JsonObject object = element.getAsJsonObject();
                        if (productId.equals(object.get("productId").getAsString())) {
                            for (JsonElement snList : object.getAsJsonArray("snList")) {
                                if (serialId.equals(snList.getAsJsonObject().get("SerialId").getAsString())) {
                                    return true;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Binds the dialog's buttons: close resumes scanning, continue saves then resumes, and done
     * saves then finishes. It then fills the dialog and posts the product to the order screen
     * through EventBus.
     */
    private void openDialogOfSingleProduct(int position, JSONObject object) {
        try {
            selectSingleProductBySerialDialog = SelectSingleProductBySerialDialog.createDialog(this);
            LinearLayout closeBtn = (LinearLayout) selectSingleProductBySerialDialog.findViewById(R.id.close_btn);
            closeBtn.setOnClickListener(view -> {
                selectSingleProductBySerialDialog.dismiss();
                continueScan();
            });
            Button continueScanBtn = (Button) selectSingleProductBySerialDialog.findViewById(R.id.btn_continue_scan);
            continueScanBtn.setOnClickListener(view -> {
                saveData(position, object);
                selectSingleProductBySerialDialog.dismiss();
                continueScan();
            });
            Button doneBtn = (Button) selectSingleProductBySerialDialog.findViewById(R.id.btn_done);
            doneBtn.setOnClickListener(view -> {
                saveData(position, object);

                if (selectSingleProductBySerialDialog.isShowing()) {
                    selectSingleProductBySerialDialog.dismiss();
                }
                finishScan();
            });

            selectSingleProductBySerialDialog.setData(productList.getJSONObject(position), searchKey, getIntent().getBooleanExtra
                    ("IsSale", true));
            // Runs before the event is built because it edits the product object in productList in
            // place, so the posted JSON already has UnitList.
            setUnit(productList.getJSONObject(position));

            //将数据注册给订单界面
            ScanEvent scanEvent = new ScanEvent(productList.getJSONObject(position).toString());
            scanEvent.setSnList(productList.getJSONObject(position).getJSONArray("SNList").toString());
            EventBus.getDefault().post(scanEvent);
            // Closes this screen right after posting the event.
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When UnitList is missing or empty, the product is given a one-item UnitList built from its
     * own fields, and its DefaultUnitId and DefaultUnitName are set from that unit. A product that
     * already has units is left unchanged.
     */
    private void setUnit(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has("UnitList") || jsonObject.getJSONArray("UnitList") == null || jsonObject.getJSONArray("UnitList").length() == 0) {
            UnitBean unitBean = UnitBean.objectFromData(jsonObject.toString());
            List<UnitBean> unitBeans = new ArrayList<>();
            unitBeans.add(unitBean);

            jsonObject.put("DefaultUnitId", unitBean.getUnitId());
            jsonObject.put("DefaultUnitName", unitBean.getUnitName());
            jsonObject.put("UnitList", new JSONArray(new Gson().toJson(unitBeans)));
        }
    }

    /**
     * Appends the serial object to the SNList of every stored entry with the same ProductId. If
     * none matches, it adds a copy of the product as returned by the server, keeping that reply's
     * SNList.
     */
    private void saveData(int position, JSONObject object) {
        try {
            JSONObject jsonObject = new JSONObject(productList.get(position).toString());
            boolean isAdd = true;
            if (hasSelectedProductBySerialList != null) {
                int length = hasSelectedProductBySerialList.length();
                for (int j = 0; j < length; j++) {
                    if (hasSelectedProductBySerialList.getJSONObject(j).getString("ProductId").equals(productList.getJSONObject(position).getString("ProductId"))) {
                        hasSelectedProductBySerialList.getJSONObject(j).getJSONArray("SNList").put(object);
                        isAdd = false;
                    }
                }
            }

            // The list is created lazily, so it stays null until the first product is saved.
            if (hasSelectedProductBySerialList == null) {
                hasSelectedProductBySerialList = new JSONArray();
            }
            if (isAdd) {
                hasSelectedProductBySerialList.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出多商品的弹框
     */
    private void openDialogOfGoodsList() {
        // The dialog gets the full product list and a flag telling whether SaleType is 0.
        selectGoodsBySerialDialog = SelectGoodsBySerialDialog.createDialog(this);
        selectGoodsBySerialDialog.setGoodsList(productList);
        selectGoodsBySerialDialog.setSaleType(getIntent().getIntExtra("SaleType", -1) == 0);
        // When the dialog's select count equals the number of matches, nothing is left to choose,
        // so the user is told to rescan and scanning resumes.
        if (productList.length() == selectGoodsBySerialDialog.getSelectCount()) {
            AndroidUtil.showToastMessage(NotOpenWarehouseSaleCaptureActivity.this, "该序列号已被选中，请重选", 1);
            continueScan();
        } else {
            selectGoodsBySerialDialog.show();
        }
    }

    /**
     * 查询扫码
     */
    public void queryProductByCode(String pdaScannedInfo) {
        try {
            // Must be set before the request because the reply handlers read searchKey to find the
            // scanned serial.
            this.searchKey = pdaScannedInfo;

            int billType = getIntent().getIntExtra("BillType", -1);
            int saleType = getIntent().getIntExtra("SaleType", -1);
            String contactId = "";
            // The ContactName extra is passed in the contact-id argument. ContactName and BranchId
            // default to empty strings when absent.
            if (getIntent().hasExtra("ContactName"))
                contactId = getIntent().getStringExtra("ContactName");
            String branchId = "";
            if (getIntent().hasExtra("BranchId"))
                branchId = getIntent().getStringExtra("BranchId");

            // Sends "1" or "0" for multi-warehouse mode along with the current warehouseId.
            saleAndStorageBusiness.queryProductByCode(pdaScannedInfo, warehouseId, billType, saleType, contactId, branchId, UserLoginInfo.getInstances().getIsOpenMultiWarehouse() ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a serial record for the product at position from the scanned serial. If that serial
     * is not yet taken, it either feeds the stored reply to checkResultDataForScan with
     * CurPosition set, or opens the single-product flow. A taken serial gets a warning and
     * scanning resumes.
     */
    public void setSelected(int position) {
        try {
            JSONObject object = new JSONObject().put("SerialId", getSelectedProductSerialId(position)).
                    put("ProductId", productList.getJSONObject(position).getString("ProductId")).
                    put("WarehouseId", getSelectedProductSerialInfo(position, "WarehouseId")).
                    put("WarehouseName", getSelectedProductSerialInfo(position, "WarehouseName"));

            if (!checkSNisSelected(object) && isSelectSaleBill(position) == false) {
                if (IsShowDialog.equals("1")) {
                    CurPosition = position;
                    checkResultDataForScan(Busidata);
                } else {
                    openDialogOfSingleProduct(position, object);
                }
            } else {
                AndroidUtil.showToastMessage(this, "请勿重复扫描相同序列号", 0);
                continueScan();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查该序列号是否已添加到列表中
     *
     * @return
     */
    public boolean checkSNisSelected(JSONObject object) {
        try {
            String productId = object.get("ProductId").toString();
            String serialId = object.get("SerialId").toString();
            if (hasSelectedProductBySerialList == null) {
                return false;
            }

            int length = hasSelectedProductBySerialList.length();

            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = hasSelectedProductBySerialList.getJSONObject(i);
                if (productId.equals(jsonObject.getString("ProductId"))) {
                    JSONArray snList = jsonObject.getJSONArray("SNList");
                    int snLength = snList.length();
                    for (int j = 0; j < snLength; j++) {
                        if (serialId.equals(snList.getJSONObject(j).getString("SerialId").toString())) {
                            return true;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取序列号ID
     *
     * @param position
     * @return
     */
    private String getSelectedProductSerialId(int position) throws JSONException {
        JSONArray snArray = productList.getJSONObject(position).getJSONArray("SNList");
        int snLength = snArray.length();
        for (int i = 0; i < snLength; i++) {
            if (snArray.getJSONObject(i).getString("SerialNo").equals(searchKey)) {
                return snArray.getJSONObject(i).getString("SerialId");
            }
        }
        return "";
    }

    /**
     * 获取序列号属性值
     *
     * @param position
     * @return
     */
    private String getSelectedProductSerialInfo(int position, String key) throws JSONException {
        JSONArray snArray = productList.getJSONObject(position).getJSONArray("SNList");
        int snLength = snArray.length();
        for (int i = 0; i < snLength; i++) {
            if (snArray.getJSONObject(i).getString("SerialNo").equals(searchKey)) {
                return snArray.getJSONObject(i).getString(key);
            }
        }
        return "";
    }

    /**
     * Creates a new ZXing CaptureActivityHandler, whose constructor restarts preview and decoding,
     * so the camera scans again after a rejected or handled code.
     */
    public void continueScan() {
        handler = null;
        handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
    }

    /**
     * Result code 21 is always set. The serial-list extra is added only when something was
     * collected, and the static list is then cleared so the next scan screen starts empty.
     */
    public void finishScan() {
        Intent intent = new Intent();
        if (hasSelectedProductBySerialList != null) {
            intent.putExtra("HasSelectedProductBySerialList", hasSelectedProductBySerialList.toString());
            // 清除序列号产品
            hasSelectedProductBySerialList = null;
        }
        setResult(21, intent);
        finish();
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishScan so collected serials are still returned, and the base class
        // then handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishScan();
        }
        return super.onKeyDown(keyCode, event);
    }
}
