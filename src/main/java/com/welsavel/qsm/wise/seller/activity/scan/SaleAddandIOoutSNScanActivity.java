/*
 * Looks up serial numbers scanned by the camera or typed in by a PDA scanner, and collects the
 * confirmed ones into snList for the screen that opened it. queryProductBySN picks a query from
 * the ClassType extra, and the reply comes back through handle. handle takes the first match,
 * rejects duplicates against snList and otherSelectedSn, and then opens an SNDialog. Continue
 * appends the serial and re-arms scanning. Finish, Back or the back key returns the list through
 * setResult and a ShowSelectedSNEvent, then closes.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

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
import android.widget.Toast;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.SNDialog;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedSNEvent;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAddandIOoutSNScanActivity extends ScanActivity {

    /**
     * ScanSNBarCode holds the raw text last passed to queryProductBySN and is shown in the dialog.
     * ScanSerialId is the SerialId of the first server match, used by the duplicate check and
     * stored on confirm.
     */
    public String ScanSNBarCode = "";
    public String ScanSerialId = "";
    private TextView statusView3;
    private String classType = "";  // 进入序列号扫描界面的来源页面类型
    private String productId = ""; // 前一个页面所选商品的productId
    private String intentWarehouseId = ""; // 前一个页面所选仓库warehouseId
    /**
     * Starts from the SNList extra and gains one entry each time the user confirms a serial. This
     * is the list handed back to the caller.
     */
    private JSONArray snList = null; // 已经有的序列号列表 是个数组
    /**
     * Expected serial count from the IONCount extra; it stays 0 when that extra is absent or
     * empty, and is read only by closeActivity.
     */
    private int ionCount;
    // 以上参数是初始传入的参数
    private String warehouseId;
    private String warehouseName;
    private String serialNo;
    private String serialRemark;
    private int isDel;
    private String serialType;
    private BusiContinueScanProductDialog continueScanDialog2 = null;
    private SNDialog snDialog;
    private SaleAndStorageBusiness saleAndStorageBusiness = null;
    /**
     * Only the PDA text watcher sets this, so it stays empty for sessions that used the camera
     * alone.
     */
    private String pdaSn = "";
    /**
     * Serials already chosen elsewhere, from the OtherSelectedSn extra. Both duplicate checks read
     * it, and it stays null if the extra is missing or not valid JSON.
     */
    private JSONArray otherSelectedSn = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan);
        super.onCreate(savedInstanceState);
        switchToCameraMode();
    }

    /**
     * Reads the launch extras and creates the business helper whose replies reach handle. It wires
     * the light, back and PDA input controls. A malformed JSON extra is logged and left null, and
     * setup carries on.
     */
    private void switchToCameraMode() {
        classType = getIntent().getStringExtra("ClassType");
        productId = getIntent().getStringExtra("ProductId");
        intentWarehouseId = getIntent().getStringExtra("WarehouseId");
        if (getIntent().hasExtra("OtherSelectedSn")) {
            String array = getIntent().getStringExtra("OtherSelectedSn");
            try {
                otherSelectedSn = new JSONArray(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (getIntent().hasExtra("SNList")) {
            String array = getIntent().getStringExtra("SNList");
            try {
                snList = new JSONArray(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Presence and non-emptiness are both checked, so an empty extra leaves ionCount at 0.
        if (getIntent().hasExtra("IONCount") && StringUtil.isStringNotEmpty(getIntent().getStringExtra("IONCount"))) {
            ionCount = StringUtil.StringToInt(getIntent().getStringExtra("IONCount"));
        }

        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        lightButton = (Button) findViewById(R.id.btn_light);
        lightButton.setOnClickListener(this::onPictureClick);

        LinearLayout backLl = (LinearLayout) findViewById(R.id.back_ll);
        backLl.setOnClickListener(this::onBackClick);

        statusView3 = (TextView) findViewById(R.id.status_view);
        statusView3.setVisibility(View.VISIBLE);
        statusView3.setText("请扫描商品 序列号");

        EditText pdaEdit = (EditText) findViewById(R.id.edit_for_pda);
        // The PDA scanner writes into this field, and each non-empty text starts a lookup.
        pdaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field below fires onTextChanged again with empty text, which this
                // check ignores, so each PDA read is queried once.
                if (StringUtil.isStringNotEmpty(((EditText) findViewById(R.id.edit_for_pda)).getText().toString())) {
                    // PDA input is acted on only while the PDA indicator image is visible.
                    if (findViewById(R.id.pda_img).getVisibility() == View.VISIBLE) {
                        // Newlines that the scanner appends are stripped before the query.
                        pdaSn = ((EditText) findViewById(R.id.edit_for_pda)).getText().toString().replace("\n", "");
                        queryProductBySN(pdaSn);
                        // Marks PDA scanning as in use for this account, keyed by the sob id.
                        // handle resets the flag to 0 only while pdaSn is empty.
                        getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE)
                                .edit().putString(ScanActivity.Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "1").commit();
                        ((EditText) findViewById(R.id.edit_for_pda)).setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Flips lightOn and the button image together and calls switchLight in both branches, so each
     * tap toggles the torch.
     */
    private void onPictureClick(View view) {
        if (lightOn) {
            lightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_light_close));
            lightOn = false;
            remoteView.switchLight();
        } else {
            lightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_light_open));
            lightOn = true;
            remoteView.switchLight();
        }
    }

    /**
     * With nothing scanned, the screen just closes. Otherwise postPdaFocus hands the list back
     * first.
     */
    private void onBackClick(View view) {
        if (snList == null) {
            finish();
        } else {
            postPdaFocus();
            finish();
        }
    }

    /**
     * 序列好跟当前的扫描到的信息有一个匹配，则弹出选择序列号的弹出层，并显示序列号的信息
     *
     * @param object
     * @param messageType
     */
    @Override
    public void handle(Object object, MessageType messageType) {
        // Both query actions are handled alike: the first row of the reply becomes the current
        // serial, and fillDefaultUnit then decides between opening the dialog and re-arming the
        // scanner. A failed reply is shown as a dialog, and this method does not re-arm scanning
        // for it.
        try {
            if (object instanceof BusinessData) {
                BusinessData busiData = (BusinessData) object;
                if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    // pdaSn is non-empty once any PDA scan has happened, so only sessions without
                    // one reset the PDA flag to 0.
                    if (StringUtil.isStringEmpty(pdaSn)) {
                        getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE)
                                .edit().putString(ScanActivity.Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "0").commit();
                    }

                    // 通过序列号进行搜索
                    if ("ACT_Product_QuerySnList".equals(busiData.getActionName())) {
                        // isSearching is cleared as soon as a reply arrives, before any of the
                        // early exits below.
                        isSearching = false;
                        JSONObject dataObj = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
                        JSONArray array = dataObj.getJSONArray("List");
                        boolean isOk = true;
                        // The base class's scanResult is compared by serial number against
                        // otherSelectedSn. When scanResult is empty the check is skipped and isOk
                        // stays true.
                        if (StringUtil.isStringNotEmpty(scanResult)) {
                            isOk = isSerialNoDuplicate(scanResult);
                        }
                        if (isOk) {
                            if (array.length() == 0) {
                                AndroidUtil.showToast("该序列号不存在，请检查");
                                continueScan();
                            } else {
                                // Only the first row is used; a reply with three matches still
                                // yields row 0. IsDel is read with 0 passed as its fallback.
                                ScanSerialId = array.getJSONObject(0).getString("SerialId");
                                warehouseId = BusiUtil.getValue(array.getJSONObject(0), "WarehouseId");
                                warehouseName = BusiUtil.getValue(array.getJSONObject(0), "WarehouseName");
                                serialNo = BusiUtil.getValue(array.getJSONObject(0), "SerialNo");
                                serialRemark = BusiUtil.getValue(array.getJSONObject(0), "SerialRemark");
                                isDel = BusiUtil.getValue(array.getJSONObject(0), "IsDel", 0);
                                serialType = BusiUtil.getValue(array.getJSONObject(0), "SerialType");
                                // True means the serial is new to both lists, so the confirmation
                                // dialog opens. False means the duplicate toast was shown and
                                // scanning resumes.
                                if (fillDefaultUnit()) {
                                    closeActivity();
                                } else {
                                    continueScan();
                                }
                            }
                        }
                    }
                    // 通过商品和扫描到的序列号查询商品信息
                    else if (SaleAndStorageBusiness.ACT_IO_SN_Select.equals(busiData.getActionName())) {
                        isSearching = false;
                        // In this action the payload itself is the array, unlike the List field
                        // read in the branch above.
                        JSONArray array = busiData.getData().getJSONArray(BusinessData.PARAM_DATA);
                        boolean isOk = true;
                        if (StringUtil.isStringNotEmpty(scanResult)) {
                            isOk = isSerialNoDuplicate(scanResult);
                        }
                        if (isOk) {
                            if (array.length() == 0) {
                                AndroidUtil.showToast("该序列号不存在，请检查");
                                continueScan();
                            } else {
                                ScanSerialId = array.getJSONObject(0).getString("SerialId");
                                warehouseId = BusiUtil.getValue(array.getJSONObject(0), "WarehouseId");
                                warehouseName = BusiUtil.getValue(array.getJSONObject(0), "WarehouseName");
                                serialNo = BusiUtil.getValue(array.getJSONObject(0), "SerialNo");
                                serialRemark = BusiUtil.getValue(array.getJSONObject(0), "SerialRemark");
                                isDel = BusiUtil.getValue(array.getJSONObject(0), "IsDel", 0);
                                serialType = BusiUtil.getValue(array.getJSONObject(0), "SerialType");
                                if (fillDefaultUnit()) {
                                    closeActivity();
                                } else {
                                    continueScan();
                                }
                            }
                        }
                    }
                } else {
                    // The server's message is shown as a dialog.
                    sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the confirmation dialog with counts that include the serial being confirmed. For
     * example, 2 saved serials give an inputted count of 3.
     */
    private void closeActivity() {
        snDialog = new SNDialog(this);
        snDialog.setNowSN(ScanSNBarCode);
        snDialog.setInputtedSn(snList != null ? snList.length() + 1 : 1);
        // OnlineOrder without a maxSnCount extra has no limit, which is passed as -1 remaining.
        if ("OnlineOrder".equals(classType) && StringUtil.isStringEmpty(getIntent().getStringExtra("maxSnCount"))) {
            snDialog.setRestSn(-1);
        } else if (getIntent().hasExtra("NotOpenIO")) {
            snDialog.setInputtedSn(snList != null ? snList.length() + 1 : 1);
        } else {
            // Remaining count after this serial; for example, ionCount 5 with 2 saved serials
            // gives 5 - 2 - 1 = 2.
            if (snList != null) {
                snDialog.setRestSn(ionCount - snList.length() - 1);
            } else {
                // With no list yet, a rest count is set only when exactly one serial is expected,
                // giving 0 left.
                if (ionCount == 1 && snList == null) {
                    snDialog.setRestSn(0);
                }
            }
        }
        // Continue maps to onSeeClick, Finish to onTipsIconClick and the close icon to
        // dismissContinueDialog.
        snDialog.setBtnContinueScanOnClickListener(this::onSeeClick);
        snDialog.setBtnFinishScanOnClickListener(this::onTipsIconClick);
        snDialog.setIvCloseOnClickListener(this::dismissContinueDialog);
        // The camera is paused while the dialog is up. "Continue" and the close icon resume it.
        remoteView.onPause();
        snDialog.show();
    }

    /**
     * Continue saves the current serial, re-arms scanning and resumes the camera that
     * closeActivity paused.
     */
    private void onSeeClick(View view) {
        addCurrentSnToList();
        snDialog.dismiss();
        continueScan();
        remoteView.onResume();
    }

    /**
     * Saving first guarantees snList is non-null for the toString calls below.
     */
    private void onTipsIconClick(View view) {
        addCurrentSnToList();
        snDialog.dismiss();
        // Only the IOOut source gets an activity result here, with position defaulting to 1. Every
        // source receives the event posted below.
        if ("IOOut".equals(classType)) {
            Intent intent = new Intent(); // 告诉进出库编辑界面 需要更新商品列表了
            intent.putExtra("snList", snList.toString());
            intent.putExtra("position", getIntent().getIntExtra("Position", 1));
            setResult(1, intent);
        }
        // The event carries the whole list as JSON text and is tagged with the Id extra when one
        // was passed.
        ShowSelectedSNEvent event = new ShowSelectedSNEvent(snList.toString());
        if (getIntent().hasExtra("Id")) {
            event.setId(getIntent().getStringExtra("Id"));
        }
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * Closing the dialog drops the current serial. Scanning is re-armed and the camera is
     * resumed.
     */
    private void dismissContinueDialog(View view) {
        snDialog.dismiss();
        scanHandler = null;
        scanHandler = new ScanActivityHandler(SaleAddandIOoutSNScanActivity.this);
        remoteView.onResume();
    }

    /**
     * Creates snList on first use and appends the current match under the launch ProductId. If a
     * put fails, it is logged and the partly filled object is still appended.
     */
    private void addCurrentSnToList() {
        if (snList == null) {
            snList = new JSONArray();
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("ProductId", productId);
            obj.put("SerialId", ScanSerialId);
            obj.put("WarehouseId", warehouseId);
            obj.put("WarehouseName", warehouseName);
            obj.put("SerialNo", serialNo);
            obj.put("SerialRemark", serialRemark);
            obj.put("IsDel", isDel);
            obj.put("SerialType", serialType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        snList.put(obj);
    }

    /**
     * Replacing scanHandler with a fresh ScanActivityHandler is how this screen re-arms scanning
     * after a result.
     */
    public void continueScan() {
        scanHandler = null;
        scanHandler = new ScanActivityHandler(this);
    }

    /**
     * Restores the prompt text each time the screen returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        statusView3.setVisibility(View.VISIBLE);
        statusView3.setText("请扫描商品 序列号");
    }

    /**
     * Returns false with the duplicate toast if ScanSerialId is already in snList, compared
     * exactly. It also returns false if ScanSerialId is in otherSelectedSn for the same ProductId,
     * compared ignoring case. So "ab" against "AB" counts only in the second list. A JSON error is
     * logged and the method returns true.
     */
    private boolean fillDefaultUnit() {
        try {
            if (snList != null) {
                for (int i = 0, len = snList.length(); i < len; i++) {
                    if (snList.getJSONObject(i).getString("SerialId").equals(ScanSerialId)) {
                        AndroidUtil.showToastMessage(this, "请勿重复扫描相同序列号", Toast.LENGTH_LONG);
                        return false;
                    }
                }
            }
            if (otherSelectedSn != null) {
                for (int i = 0, len = otherSelectedSn.length(); i < len; i++) {
                    JSONObject sn = otherSelectedSn.getJSONObject(i);
                    if (sn.getString("SerialId").toLowerCase().equals(ScanSerialId.toLowerCase())
                            && sn.getString("ProductId").toLowerCase().equals(productId.toLowerCase())) {
                        AndroidUtil.showToastMessage(this, "请勿重复扫描相同序列号", Toast.LENGTH_LONG);
                        return false;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns false when serialNo equals a SerialNo in otherSelectedSn ignoring case, and clears
     * scanResult in that case. It returns true otherwise, including when the list is null or a
     * JSON error occurs.
     */
    private boolean isSerialNoDuplicate(String serialNo) {
        try {
            if (otherSelectedSn != null) {
                for (int i = 0, len = otherSelectedSn.length(); i < len; i++) {
                    JSONObject sn = otherSelectedSn.getJSONObject(i);
                    if (sn.getString("SerialNo").toLowerCase().equals(serialNo.toLowerCase())) {
                        AndroidUtil.showToastMessage(this, "请勿重复扫描相同序列号", Toast.LENGTH_LONG);
                        scanResult = "";
                        return false;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Picks the query from classType; any other source, such as addSaleScanProduct, sends no
     * request. Replies arrive through handle.
     */
    public void queryProductBySN(String serialNumber) {
        ScanSNBarCode = serialNumber;
        try {
            // Sale screens pass null in place of the other-serials list. OtherSelectedSn is parsed
            // here only to check its format.
            if (classType.equals("addSale") || classType.equals("SaleProductEdit")) {
                if (getIntent().hasExtra("OtherSelectedSn")) {
                    String array = getIntent().getStringExtra("OtherSelectedSn");
                    // 只校验格式，解析失败时不发起查询
                    new JSONArray(array);
                }
                saleAndStorageBusiness.querySnList(null, serialNumber, productId, intentWarehouseId, 1, APPConstants.PageBigSize, true);
            } else if ("IOOut".equals(classType) && "1".equals(getIntent().getStringExtra("IsBuyReturn"))) {
                String orderDetailId = new JSONObject(getIntent().getStringExtra("ProductObj")).getString("BusiDetailId");
                saleAndStorageBusiness.querySnList(serialNumber, orderDetailId, 2, 1, APPConstants.PageBigSize);
            } else if (classType.equals("IOOut") || "OnlineOrder".equals(classType)) {
                JSONArray otherSN = null;
                if (getIntent().hasExtra("OtherSelectedSn")) {
                    String array = getIntent().getStringExtra("OtherSelectedSn");
                    otherSN = new JSONArray(array);
                }
                saleAndStorageBusiness.querySnList(otherSN, serialNumber, productId, intentWarehouseId, 1, APPConstants.PageBigSize, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出当前界面时返回已扫描的序列号列表
     */
    private void postPdaFocus() {
        // Callers reach this only with a non-null snList. addSale and OnlineOrder get code 1 with
        // SaleSelectProduct_Action, SaleProductEdit gets code 2, and IOOut gets code 1 with
        // position. addSaleScanProduct and other sources get no result, but the event is posted
        // for all.
        if (classType.equals("addSale") || "OnlineOrder".equals(classType)) {
            Intent intent = new Intent();
            intent.setAction(WiseActions.SaleSelectProduct_Action);
            intent.putExtra("SNList", snList.toString());
            setResult(1, intent);
        } else if (!classType.equals("addSaleScanProduct")) {
            if (classType.equals("SaleProductEdit")) {
                Intent intent = new Intent();
                intent.setAction(WiseActions.SaleProductEdit_Action);
                intent.putExtra("SNList", snList.toString());
                setResult(2, intent);
            } else if (classType.equals("IOOut")) {
                Intent intent = new Intent(); // 告诉进出库编辑界面 需要更新商品列表了
                intent.putExtra("snList", snList.toString());
                intent.putExtra("position", getIntent().getIntExtra("Position", 1));
                setResult(1, intent);
            }
        }
        ShowSelectedSNEvent event = new ShowSelectedSNEvent(snList.toString());
        if (getIntent().hasExtra("Id")) {
            event.setId(getIntent().getStringExtra("Id"));
        }
        EventBus.getDefault().post(event);
        finish();
    }


    /**
     * Back behaves like onBackClick, and the key is still passed on to the base class afterwards.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (snList == null) {
                finish();
            } else {
                postPdaFocus();
                finish();
            }
        }
        return super.onKeyDown(keycode, event);
    }
}
