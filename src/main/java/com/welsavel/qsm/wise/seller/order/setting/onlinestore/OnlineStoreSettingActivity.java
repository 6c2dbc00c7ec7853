/*
 * Loads one online store's settings from the server, shows them in editable views, lets the user
 * change warehouses and payment ways in picker screens, and saves everything back. onCreate builds
 * the views and then sends the query; every server reply comes back asynchronously through handle,
 * which routes on the action name to fill the views, finish after a save, or preset a warehouse
 * for a new store. Picker results arrive through onActivityResult and replace the current
 * selections. When the store data is applied, the saved* fields take a snapshot that handleBack
 * compares against, so the user is asked to save before leaving with changes.
 */
package com.welsavel.qsm.wise.seller.order.setting.onlinestore;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.EditView;
import com.welsavel.qsm.app.core.views.SelectView;
import com.welsavel.qsm.app.core.views.SwitchView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpCenterActivity;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineStoreSettingActivity extends BaseActivity {

    /**
     * Warehouse ids sent on save; a picker result replaces the whole set rather than editing it.
     */
    private Set<String> selectedWarehouseIds = new HashSet<>();
    private Set<String> selectedWarehouseNames = new HashSet<>();
    /**
     * Account id tied to pay way 3; saveSetting blanks it and accountName when that pay way is not
     * selected.
     */
    private String accountId = "";
    private String accountName = "";
    private Set<String> xxAccountIds = new HashSet<>();
    private Set<Integer> selectedPayWays = new HashSet<>();
    private EditText remarkEdit;
    private TextView remarkSizeView;
    private SelectView payWayView;
    private SelectView warehouseView;
    private EditView qqEdit;
    private EditView telEdit;
    private SwitchView allowNegativeSwitch;
    private SwitchView nearPriceSwitch;
    private String onlineStoreId;
    private String xxAccountName;
    /**
     * Snapshot read by handleBack. It is assigned the same set object as selectedWarehouseIds, so
     * in-place additions show in both until a picker result replaces the selected set.
     */
    private Set<String> savedWarehouseIds = new HashSet<>();
    private String savedAccountId = "";
    private Set<String> savedXxAccountIds = new HashSet<>();
    private Set<Integer> savedPayWays = new HashSet<>();
    private String savedContactTel = "";
    private String savedContactQq = "";
    /**
     * Updated by the switch callbacks and written to the cached login info after a successful
     * save.
     */
    private boolean allowNegative = false;
    private boolean savedAllowNegative;
    /**
     * Defaults to true, which is the switch state shown for a brand-new store.
     */
    private boolean showNearPrice = true;
    private boolean savedShowNearPrice;
    private String savedDeliverDesc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is given this activity's handler so it can post to it; message 10 on that
        // handler leads to sharkAction.
        sensorEventListener = new JoyinWiseSensorEventListener(handler);
        setContentView(R.layout.activity_online_store_setting);
        // Views must exist before the query, because applySettingData writes straight into them
        // when the reply arrives.
        initViews();
        querySetting();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the warehouse picker and 2 the pay-way picker, matching the launch
        // calls below; only result code 1 is applied, any other result leaves the selections
        // unchanged.
        if (requestCode == 1 && resultCode == 1) {
            applyWarehouseResult(data);
        } else if (requestCode == 2 && resultCode == 1) {
            applyPayWayResult(data);
        }
    }

    @Override
    public void handle(Object message, MessageType messageType) {
        // Replies are routed by action name. A failed reply shows its server message in a dialog,
        // and a JSONException is printed and dropped, leaving the screen as it was.
        try {
            if (message instanceof BusinessData) {
                BusinessData businessData = (BusinessData) message;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (businessData.getActionName().equals("ACT_ONLINE_STORE_QUERY_SETTING")) {
                        JSONObject data = businessData.getData().getJSONObject("Data");
                        applySettingData(data);
                    } else if (businessData.getActionName().equals("ACT_ONLINE_STORE_SAVE_SETTING")) {
                        //修改缓存配置里的是否欠库存配置
                        UserLoginInfo.getInstances().setIsAllowNegativeInventory(allowNegative);
                        // Shows the server's message and closes the screen directly, without the
                        // unsaved-changes check in handleBack.
                        AndroidUtil.showToastMessage(this, businessData.getData().getString(BusinessData.RP_Message), 1);
                        finish();
                    } else if (businessData.getActionName().equals("ACT_WareHouse_QueryWareHouseList")) {
                        // The warehouse list is requested only for a new store, so this branch
                        // only presets a default warehouse.
                        JSONArray arrayData = businessData.getData().getJSONArray("Data");
                        applyWarehouseList(arrayData);
                    }
                } else {
                    //失败了提示
                    sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        initTitleBar();
        initPayWayView();
        initWarehouseView();
        initQqView();
        initTelView();
        initAllowNegativeSwitch();
        initNearPriceSwitch();
        initRemarkView();
    }

    private void querySetting() {
        SettingBusiness settingBusiness = new SettingBusiness(OnlineStoreSettingActivity.this);
        settingBusiness.queryOnlineStoreSetting();
    }

    private void initTitleBar() {
        TitleBarView titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("网店设置");
        // The right title button is the only save entry besides the confirm dialog in handleBack.
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onSaveClick, "完成");
        titleBar.setBtnLeftOnClickListener(this::onBackClick);
    }

    private void onSaveClick(View view) {
        saveSetting();
    }

    private void onBackClick(View view) {
        handleBack();
    }

    private void initRemarkView() {
        remarkEdit = findViewById(R.id.et_remark);
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                remarkSizeView = findViewById(R.id.tv_remark_size);
                // Shows the current length over 100, so 37 typed characters give "37/100"; the
                // count is only displayed here, nothing in this method stops input past 100.
                remarkSizeView.setText(String.format(Locale.CHINA, "%d/100", s.toString().length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void initPayWayView() {
        payWayView = findViewById(R.id.sv_pay_way);
        payWayView.setOnClickListener(this::onPayWayClick);
        payWayView.setWeight(2);
    }

    private void onPayWayClick(View v) {
        // Passes the current selections so the picker opens with them checked; the casts require
        // these fields to hold HashSet objects.
        SelectPayWayActivity.launchActivityForResult(OnlineStoreSettingActivity.this, 2,
                accountId, accountName, (HashSet<String>) xxAccountIds, (HashSet<Integer>) selectedPayWays, xxAccountName);
    }

    private void initWarehouseView() {
        warehouseView = findViewById(R.id.sv_warehouse);
        warehouseView.setOnClickListener(this::onWarehouseClick);
        warehouseView.setWeight(2);
    }

    private void onWarehouseClick(View v) {
        SelectWarehouseActivity.launchActivityForResult(OnlineStoreSettingActivity.this, 1, (HashSet<String>) selectedWarehouseIds);
    }

    private void initQqView() {
        qqEdit = findViewById(R.id.ev_qq);
        qqEdit.setText("");
        // The custom tip opens the help center with IsForQQ set.
        qqEdit.setCustomTip(this::onQqTipClick);
    }

    private void onQqTipClick(View v) {
        Intent intent = new Intent(OnlineStoreSettingActivity.this, HelpCenterActivity.class);
        intent.putExtra("IsForQQ", true);
        startActivity(intent);
    }

    private void initTelView() {
        telEdit = findViewById(R.id.ev_tel);
        telEdit.setDotColor();
        telEdit.setText("");
    }

    private void initAllowNegativeSwitch() {
        allowNegativeSwitch = findViewById(R.id.swv_allow_negative);
        // The first callback runs when the switch turns on, the second when it turns off.
        allowNegativeSwitch.setOnSwitchToggleListener(this::onAllowNegativeOn,
                this::onAllowNegativeOff);
    }

    private void onAllowNegativeOff(View view) {
        allowNegative = false;
    }

    private void onAllowNegativeOn(View view) {
        allowNegative = true;
    }

    private void initNearPriceSwitch() {
        nearPriceSwitch = findViewById(R.id.swv_near_price);
        nearPriceSwitch.setOnSwitchToggleListener(this::onNearPriceOn,
                this::onNearPriceOff);
    }

    private void onNearPriceOff(View view) {
        showNearPrice = false;

    }

    private void onNearPriceOn(View view) {
        showNearPrice = true;

    }

    private void saveSetting() {
        // Checks run in this order: phone, warehouse, pay way. The first one that fails shows a
        // toast and returns without sending anything.
        if (StringUtil.isStringEmpty(telEdit.getText())) {
            showToastMessage("请输入联系电话");
            return;
        }

        if (selectedWarehouseIds.size() == 0) {
            showToastMessage("请选择网店出库仓库");
            return;
        }

        if (selectedPayWays.size() == 0) {
            showToastMessage("请选择网店支付方式");
            return;
        }

        // The account only goes with pay way 3, labelled cash on delivery, so it is blanked
        // otherwise; this also changes what handleBack compares against savedAccountId.
        if (!selectedPayWays.contains(3)) {
            accountId = "";
            accountName = "";
        }

        SettingBusiness settingBusiness = new SettingBusiness(OnlineStoreSettingActivity.this);
        // Sets are sent as comma-joined strings and the two flags as 1 or 0; the reply reaches
        // handle under the save action name.
        settingBusiness.saveOnlineStoreSetting(onlineStoreId, remarkEdit.getText().toString(),
                joinSet(selectedPayWays), accountId, telEdit.getText(),
                joinSet(selectedWarehouseIds), qqEdit.getText(),
                joinSet(xxAccountIds), allowNegative ? 1 : 0, showNearPrice ? 1 : 0);
    }

    /**
     * Joins the set's elements with commas in the set's iteration order, e.g. {1, 3} builds "1,3,"
     * and the trim gives "1,3".
     */
    private String joinSet(Set<?> set) {
        String value = "";
        for (Object o : set) {
            value += o + ",";
        }
        // An empty set yields "" with no comma, so nothing is trimmed.
        if (value.contains(",")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    private void applySettingData(JSONObject data) {
        onlineStoreId = BusiUtil.getValue(data, "Id");
        //网店id为空，则为新创建
        if (TextUtils.isEmpty(onlineStoreId)) {
            // New store: the phone and QQ are prefilled from the cached login info and also stored
            // as the snapshot below, so leaving without edits counts as unchanged.
            telEdit.setText(UserLoginInfo.getInstances().getLink());
            qqEdit.setText(UserLoginInfo.getInstances().getQQ());
            allowNegativeSwitch.setSwitchState(allowNegative);
            nearPriceSwitch.setSwitchState(showNearPrice);
            queryWarehouseList();
            savedContactTel = UserLoginInfo.getInstances().getLink();
            savedContactQq = UserLoginInfo.getInstances().getQQ();
            savedShowNearPrice = showNearPrice;
            payWayView.setText("未填写");
            return;
        }


        // Existing store: every view and selection is filled from the reply, then the snapshot is
        // taken at the end.
        telEdit.setText(BusiUtil.getValue(data, "ContactTel"));
        // QQ is only overwritten when the server sends one, otherwise the empty text from
        // initQqView stays.
        if (StringUtil.isStringNotEmpty(BusiUtil.getValue(data, "ContactQQ"))) {
            qqEdit.setText(BusiUtil.getValue(data, "ContactQQ"));
        }

        String warehouseIds = BusiUtil.getValue(data, "WarehouseId");
        if (StringUtil.isStringEmpty(BusiUtil.getValue(data, "WarehouseName"))) {
            warehouseView.setText("未填写");
        } else {
            warehouseView.setText(BusiUtil.getValue(data, "WarehouseName"));
        }
        // A missing flag reads as false.
        allowNegative = BusiUtil.getValue(data, "IsAllowNegativeOrderGoods", false);
        // The near-price switch is made visible only here, when the reply carries the field;
        // otherwise showNearPrice keeps its default true.
        if (data.has("IsShowNearPrice")) {
            showNearPrice = BusiUtil.getValue(data, "IsShowNearPrice", true);
            nearPriceSwitch.setVisibility(View.VISIBLE);
        }

        if (StringUtil.isStringNotEmpty(warehouseIds)) {
            for (String s : warehouseIds.split(",")) {
                // Ids are lowercased so they match the lowercased lookups in handleBack.
                selectedWarehouseIds.add(s.toLowerCase());
            }
        }

        String payTypeStr = BusiUtil.getValue(data, "PayType");
        if (StringUtil.isStringNotEmpty(payTypeStr)) {
            for (String s : payTypeStr.split(",")) {
                selectedPayWays.add(Integer.parseInt(s));
            }
            if (selectedPayWays.size() > 0) {
                String payWayStr = "";
                // Builds the label from the fixed codes 1 to 5, e.g. {1, 3} gives "支付宝、货到付款、", and
                // the substring below drops the trailing 、.
                if (selectedPayWays.contains(1)) {
                    payWayStr += "支付宝、";
                }
                if (selectedPayWays.contains(2)) {
                    payWayStr += "微信、";
                }
                if (selectedPayWays.contains(3)) {
                    payWayStr += "货到付款、";
                }

                if (selectedPayWays.contains(4)) {
                    payWayStr += "线下转账、";
                }

                if (selectedPayWays.contains(5)) {
                    payWayStr += "欠款结算、";
                }
                payWayStr = payWayStr.substring(0, payWayStr.length() - 1);
                payWayView.setText(payWayStr);
            } else {
                payWayView.setText("未填写");
            }
        } else {
            payWayView.setText("未填写");
        }

        String xxAccountIdsStr = BusiUtil.getValue(data, "OtAccountId");
        xxAccountName = BusiUtil.getValue(data, "OtAccountName");
        if (StringUtil.isStringNotEmpty(xxAccountIdsStr)) {

            String[] split = xxAccountIdsStr.split(",");

            for (String s : split) {
                // Account ids are lowercased, like the warehouse ids.
                xxAccountIds.add(s.toLowerCase());
            }
        }

        accountId = BusiUtil.getValue(data, "CdAccountId");
        accountName = BusiUtil.getValue(data, "CdAccountName");

        remarkEdit.setText(BusiUtil.getValue(data, "DeliverDesc"));
        allowNegativeSwitch.setSwitchState(allowNegative);
        nearPriceSwitch.setSwitchState(showNearPrice);
        savedContactTel = BusiUtil.getValue(data, "ContactTel");
        savedContactQq = BusiUtil.getValue(data, "ContactQQ");
        // These three snapshots share their set objects with the current selections instead of
        // copying them.
        savedWarehouseIds = selectedWarehouseIds;
        savedPayWays = selectedPayWays;
        savedXxAccountIds = xxAccountIds;
        savedAccountId = accountId;
        savedDeliverDesc = BusiUtil.getValue(data, "DeliverDesc");
        savedAllowNegative = allowNegative;
        savedShowNearPrice = showNearPrice;
    }

    private void applyWarehouseResult(Intent data) {
        // The picker hands back both ids and display names; the label is built from the names.
        selectedWarehouseIds = (Set<String>) data.getSerializableExtra("SelectedWarehouseSet");
        selectedWarehouseNames = (Set<String>) data.getSerializableExtra("SelectedWarehouseNameSet");
        if (selectedWarehouseIds.size() > 0) {
            StringBuilder warehouseStr = new StringBuilder();
            for (String name : selectedWarehouseNames) {
                warehouseStr.append(name);
                warehouseStr.append("、");
            }
            // Drops the trailing 、, so names A and B give "A、B".
            warehouseStr = new StringBuilder(warehouseStr.substring(0, warehouseStr.length() - 1));
            warehouseView.setText(warehouseStr.toString());
        } else {
            warehouseView.setText("未填写");
        }

    }

    private void applyPayWayResult(Intent data) {
        // Replaces the pay ways, both account selections and the account name with what the picker
        // returned, then rebuilds the label the same way as applySettingData.
        selectedPayWays = (Set<Integer>) data.getSerializableExtra("SelectedPayWaySet");
        xxAccountIds = (Set<String>) data.getSerializableExtra("SelectedXXAccountSet");
        accountId = data.getStringExtra("SelectedAccountId");
        accountName = data.getStringExtra("SelectedAccountName");
        xxAccountName = data.getStringExtra("SelectedXXAccountNameSet");
        if (selectedPayWays.size() > 0) {
            String payWayStr = "";
            if (selectedPayWays.contains(1)) {
                payWayStr += "支付宝、";
            }
            if (selectedPayWays.contains(2)) {
                payWayStr += "微信、";
            }
            if (selectedPayWays.contains(3)) {
                payWayStr += "货到付款、";
            }

            if (selectedPayWays.contains(4)) {
                payWayStr += "线下转账、";
            }

            if (selectedPayWays.contains(5)) {
                payWayStr += "欠款结算、";
            }
            payWayStr = payWayStr.substring(0, payWayStr.length() - 1);
            payWayView.setText(payWayStr);
        } else {
            payWayView.setText("未填写");
        }
    }

    /**
     * Takes the first warehouse that is both the default and not stopped, and stops scanning
     * there. Until then it remembers the last non-stopped system warehouse seen. For example, with
     * an active system warehouse A, a stopped default B that is not a system warehouse, and an
     * active system warehouse C, no default qualifies and C is chosen because it overwrote A.
     */
    private void applyWarehouseList(JSONArray data) throws JSONException {
        String warehouseId = "";
        String warehouseName = "";
        String sysWarehouseId = "";
        String sysWarehouseName = "";
        for (int i = 0; i < data.length(); i++) {
            JSONObject dataObj = data.getJSONObject(i);
            if (dataObj.getInt("DefaultOption") == 1 && dataObj.getInt("IsStop") == 0) {
                //默认仓,且未停用
                warehouseId = dataObj.getString("WarehouseId");
                warehouseName = dataObj.getString("WarehouseName");
                break;
            } else if (dataObj.getInt("IsSys") == 1 && dataObj.getInt("IsStop") == 0) {
                //系统仓,且未停用,存一下
                sysWarehouseId = dataObj.getString("WarehouseId");
                sysWarehouseName = dataObj.getString("WarehouseName");
            }
        }
        if (StringUtil.isStringNotEmpty(warehouseId)) {
            // This id is added as the server sent it, not lowercased.
            selectedWarehouseIds.add(warehouseId);
            warehouseView.setText(warehouseName);
        } else if (StringUtil.isStringNotEmpty(sysWarehouseId)) {
            //默认仓库为空则拿系统仓
            selectedWarehouseIds.add(sysWarehouseId);
            warehouseView.setText(sysWarehouseName);
        } else {
            warehouseView.setText("未填写");
        }
        // Snapshot taken after the preset, so a new store that keeps the default warehouse counts
        // as unchanged.
        savedWarehouseIds = selectedWarehouseIds;

    }

    private void queryWarehouseList() {
        try {
            // saleAndstorageBusiness is inherited from BaseActivity; if building the request
            // throws, the error is printed and no warehouse is preset.
            saleAndstorageBusiness.queryWareHouseList("", 0, Integer.MAX_VALUE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same unsaved-changes check as the title-bar back
        // button; returning true consumes the key so the default finish does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any difference between the current state and the snapshot sets hasChanged. Sets count as
     * changed when their sizes differ or any current element is missing from the snapshot. The
     * loops do not stop early, which does not alter the result.
     */
    private void handleBack() {
        boolean hasChanged = false;
        if (selectedPayWays.size() != savedPayWays.size()) {
            hasChanged = true;
        } else {
            for (Integer payWay : selectedPayWays) {
                if (!savedPayWays.contains(payWay)) {
                    hasChanged = true;
                }
            }
        }
        if (selectedWarehouseIds.size() != savedWarehouseIds.size()) {
            hasChanged = true;
        } else {
            for (String warehouseId : selectedWarehouseIds) {
                // Ids loaded from the server are lowercased, so the selected id is also looked up
                // lowercased.
                if (!savedWarehouseIds.contains(warehouseId)
                        && !savedWarehouseIds.contains(warehouseId.toLowerCase())) {
                    hasChanged = true;
                }
            }
        }

        if (xxAccountIds.size() != savedXxAccountIds.size()) {
            hasChanged = true;
        } else {
            for (String account : xxAccountIds) {
                if (!savedXxAccountIds.contains(account)) {
                    hasChanged = true;
                }
            }
        }

        String remark = remarkEdit.getText().toString();

        // The account id is compared case-insensitively. The switches are read from the views
        // rather than the fields. The remark counts as changed only when its text differs from the
        // saved description.
        if (!accountId.toLowerCase().equals(savedAccountId.toLowerCase())
                || !savedContactTel.equals(telEdit.getText())
                || !savedContactQq.equals(qqEdit.getText())
                || savedAllowNegative != allowNegativeSwitch.getSwitchState()
                || savedShowNearPrice != nearPriceSwitch.getSwitchState()
                || (StringUtil.isStringNotEmpty(savedDeliverDesc) || StringUtil.isStringNotEmpty(remark)) && !savedDeliverDesc.equals(remark)) {
            hasChanged = true;
        }
        if (hasChanged) {
            // Choosing to save runs saveSetting, which can stop on validation and keep the screen
            // open. Choosing to discard closes the screen.
            confirm("温馨提示", "您的数据更改后未保存，是否保存完再走？", "确认保存",
                    "放弃更改", this::onSaveConfirmClick, this::onDiscardClick);
        } else {
            finish();
        }
    }

    private void onDiscardClick(DialogInterface dialogInterface, int i) {
        finish();
    }

    private void onSaveConfirmClick(DialogInterface dialogInterface, int i) {
        saveSetting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onStop, so shake detection runs only while the
        // screen is visible.
        if (sensorManager != null) {//这段是晃一晃手机弹出帮助小贴士
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {//这段是晃一晃手机弹出帮助小贴士
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Message 10 from the sensor listener opens help, unless BaseActivity.IsOpenHelpPage is set,
     * which stops a second help page from opening.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                if (!BaseActivity.IsOpenHelpPage) {
                    sharkAction();
                }
            }
        }
    };

    public void sharkAction() {
        Intent intent = new Intent();
        // Help opens only for product type 51; for other types the intent is built but never
        // started.
        if (BusiUtil.getProductType() == 51) {
            intent.setClass(baseContext, HelpPageActivity.class);
            intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Setting_Online);
            startActivity(intent);
        }
    }
}
