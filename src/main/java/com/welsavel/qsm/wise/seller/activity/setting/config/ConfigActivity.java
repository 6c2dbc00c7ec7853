/*
 * Shows a single switchable system setting, picked by the integer "LaunchType" intent extra, and
 * keeps the server and the shared UserLoginInfo singleton in step with it. onCreate calls
 * initConfig, which stores the extra in launchType and then fills the title, tip, background, name
 * and mode-specific sections, and every later branch keys off that field. A tap on the main switch
 * (onClickSwitch) sends a SaveSysConfig request through AsyncRequestUtil, and only its success
 * callback updates UserLoginInfo (mostly via setConfigOpen) and shows or hides the detail views.
 * Tax rates and client rank rates typed into guarded inputs are sent only from finish, and only
 * when their changed flag is set.
 */
package com.welsavel.qsm.wise.seller.activity.setting.config;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.ProductUtils;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.ResultCallBack;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.help.HelpCenterActivity;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 系统配置
 */
public class ConfigActivity extends BaseActivity {

    /***
     * 设置内容
     */
    private int launchType = 0;

    /**
     * Main on/off switch. It is looked up in setupSections before any mode helper runs, and its
     * image (blue when on, "unable" when off) is the only visible state; success callbacks change
     * the image, not the tap handler.
     */
    private ImageView switchView /*开关imageView*/;

    // 录入信息
    private EditText buyTaxInput;/*进货税率*/

    /**
     * Assigned only by setupSaleTaxInput (mode 6) or setupClientRankInputs (mode 8), so in other
     * modes these stay null; finish reads them only inside the matching mode branch.
     */
    private EditText saleTaxInput, clientRankRate1Input, clientRankRate2Input, clientRankRate3Input;/*销售税率,等级价折扣*/

    /**
     * Set to true by the rate watchers once a typed value passes their checks. Filling the box
     * with the stored rate after the watcher is attached also runs the watcher, so that initial
     * fill sets the flag too.
     */
    private boolean buyTaxChanged = false, saleTaxChanged = false;/*税率输入框是否有修改*/

    /**
     * Shared by all three rank inputs: an accepted edit in any of them sets it, and finish then
     * sends all three rates together.
     */
    private boolean clientRankChanged = false;/*等级价输入框是否有修改*/

    /**
     * The layout must be set before initConfig, because every setup helper it calls looks up views
     * with findViewById.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        this.initConfig();
    }

    /**
     * Handles only a result whose request code and result code are both 1. Its StartDate, EndDate,
     * AccountPeriod and Limit extras are packed by ConfigUtil.getZQRqJson and saved, and the view
     * updates wait for the success callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            AsyncRequestUtil.getInstance(this).request(jsonObject -> this.onAccountPeriodSaved(jsonObject), ConfigUtil.getZQRqJson(data.getStringExtra("StartDate"), data.getStringExtra("EndDate"), data.getStringExtra("AccountPeriod"), data.getStringExtra("Limit")), "User/SystemConfig/SaveSysConfig");
        }
    }

    /**
     * Success callback for the account period save. It shows the detail row with the switch set to
     * on and records the setting as open in UserLoginInfo. The response body is not read.
     */
    private void onAccountPeriodSaved(JSONObject jsonObject) throws JSONException {
        this.showDetailSection();
        UserLoginInfo.getInstances().setIsOpenAccountPeriod(true);
    }

    /***
     * 初始化配置项
     */
    private void initConfig() {
        // Defaults to 0 when the extra is missing. No branch matches 0, so the screen then only
        // gets its back button, isConfigOpen returns false and getConfigType falls back to
        // Config.IO.
        launchType = this.getIntent().getIntExtra("LaunchType", 0);
        this.setToolbarTitle();
        this.setConfigTip();
        this.setConfigBackground();
        this.setConfigName();
        // Runs last because it assigns switchView, which the mode helpers and all later callbacks
        // use.
        this.setupSections();
    }

    /**
     * Builds the mode-specific part of the screen after the shared texts are set. Modes 1, 3, 4, 7
     * and 10 get nothing beyond the switch image.
     */
    private void setupSections() {
        //开启开关（初始化默认是关闭状态）
        switchView = findViewById(R.id.iv_switch);
        // The layout starts with the switch off, so the image is only changed here when the stored
        // setting is already on.
        if (this.isConfigOpen()) {
            switchView.setImageResource(R.drawable.all_switch_bg_blue);
        }

        // The second switch for intelligent warehouse selection appears only when multi-warehouse
        // is already on. Otherwise it is added later from setConfigOpen after a successful open.
        if (launchType == 2 && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            this.setupMultiWarehouseSwitch();
        } else if (launchType == 5) {
            if (UserLoginInfo.getInstances().getIsOpenAccountPeriod()) {
                this.showDetailSection();
            }
        } else if (launchType == 6) {
            this.setupBuyTaxInput();
            this.setupSaleTaxInput();
        } else if (launchType == 8) {
            this.setupClientRankInputs();
        } else if (launchType == 9) {
            // An odd-process value of 0 means the feature is off. Any other value shows the choice
            // list with the current choice marked.
            if (UserLoginInfo.getInstances().getOddProcess() != 0) {
                findViewById(R.id.ll_odd).setVisibility(View.VISIBLE);
                this.refreshOddProcessViews();
            }
        }
    }

    /**
     * Hides all four check marks, then shows only the one matching the stored value: 1 is
     * iv_erase_fen, 2 iv_erase_dime, 3 iv_round_to_dime, 4 iv_round_to_yuan. Any other value, 0
     * included, leaves all four hidden.
     */
    private void refreshOddProcessViews() {
        int processWay = UserLoginInfo.getInstances().getOddProcess();

        findViewById(R.id.iv_erase_fen).setVisibility(View.GONE);
        findViewById(R.id.iv_erase_dime).setVisibility(View.GONE);
        findViewById(R.id.iv_round_to_dime).setVisibility(View.GONE);
        findViewById(R.id.iv_round_to_yuan).setVisibility(View.GONE);

        if (processWay == 1) {
            findViewById(R.id.iv_erase_fen).setVisibility(View.VISIBLE);
        } else if (processWay == 2) {
            findViewById(R.id.iv_erase_dime).setVisibility(View.VISIBLE);
        } else if (processWay == 3) {
            findViewById(R.id.iv_round_to_dime).setVisibility(View.VISIBLE);
        } else if (processWay == 4) {
            findViewById(R.id.iv_round_to_yuan).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Wires the three client rank rate inputs. Each one gets a range and decimal guard, a
     * ProductUtils money watcher, a refill to "100" when focus leaves an empty box, and a clear
     * icon. Stored rates are loaded when the feature is open.
     */
    private void setupClientRankInputs() {
        final ImageView ivClPrimary1 = findViewById(R.id.iv_cl_clear_pf1);
        final ImageView ivClPrimary2 = findViewById(R.id.iv_cl_clear_pf2);
        final ImageView ivClPrimary3 = findViewById(R.id.iv_cl_clear_pf3);
        this.clientRankRate1Input = findViewById(R.id.et_config_value_cl_pf1);
        this.clientRankRate2Input = findViewById(R.id.et_config_value_cl_pf2);
        this.clientRankRate3Input = findViewById(R.id.et_config_value_cl_pf3);
        this.clientRankRate1Input.addTextChangedListener(new TextWatcher() {
            // Last accepted text. A rejected edit is replaced by it, and it starts as "0" so the
            // first rejection has something to fall back on.
            String s1 = "0";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Values above 1000000 are rejected by putting back the last accepted text and
                // placing the cursor at the edit position. The setText call runs this watcher
                // again with the old text, which then passes.
                if (StringUtil.strToDouble(s.toString()) > 1000000) {
                    clientRankRate1Input.setText(s1);
                    clientRankRate1Input.setSelection(start);
                    showToastMessage("等级价折扣率必须为0-100的数字");
                    return;
                }
                // pos counts the dot plus the digits after it, so more than two decimals is
                // rejected. For "12.345", 6 - 2 = 4 > 3 and it is rejected; for "12.34", 5 - 2 = 3
                // and it is kept.
                if (s.toString().contains(".")) {
                    int pos = s.length() - s.toString().indexOf(".");
                    if (pos > 3) {
                        clientRankRate1Input.setText(s1);
                        clientRankRate1Input.setSelection(start);
                        return;
                    }
                }

                // The clear icon shows only while the box has text.
                if (StringUtil.isStringEmpty(s.toString())) {
                    ivClPrimary1.setVisibility(View.GONE);
                } else {
                    ivClPrimary1.setVisibility(View.VISIBLE);
                }
                // Only text that passed both checks is remembered and marks the rates as changed.
                s1 = s.toString();
                clientRankChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same guard as the first rank input, applied to the second box with its own last accepted
        // text.
        this.clientRankRate2Input.addTextChangedListener(new TextWatcher() {
            String s1 = "0";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (StringUtil.strToDouble(s.toString()) > 1000000) {
                    clientRankRate2Input.setText(s1);
                    clientRankRate2Input.setSelection(start);
                    showToastMessage("等级价折扣率必须为0-100的数字");
                    return;
                }
                if (s.toString().contains(".")) {
                    int pos = s.length() - s.toString().indexOf(".");
                    if (pos > 3) {
                        clientRankRate2Input.setText(s1);
                        clientRankRate2Input.setSelection(start);
                        return;
                    }
                }
                if (StringUtil.isStringEmpty(s.toString())) {
                    ivClPrimary2.setVisibility(View.GONE);
                } else {
                    ivClPrimary2.setVisibility(View.VISIBLE);
                }
                s1 = s.toString();
                clientRankChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same guard again for the third box. Only the toast wording differs.
        this.clientRankRate3Input.addTextChangedListener(new TextWatcher() {
            String s1 = "0";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (StringUtil.strToDouble(s.toString()) > 1000000) {
                    clientRankRate3Input.setText(s1);
                    clientRankRate3Input.setSelection(start);
                    showToastMessage("折扣填值范围为0-100万");
                    return;
                }
                if (s.toString().contains(".")) {
                    int pos = s.length() - s.toString().indexOf(".");
                    if (pos > 3) {
                        clientRankRate3Input.setText(s1);
                        clientRankRate3Input.setSelection(start);
                        return;
                    }
                }
                if (StringUtil.isStringEmpty(s.toString())) {
                    ivClPrimary3.setVisibility(View.GONE);
                } else {
                    ivClPrimary3.setVisibility(View.VISIBLE);
                }
                s1 = s.toString();
                clientRankChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /**
         * 设置等级价 输入类型
         */
        clientRankRate1Input.addTextChangedListener(ProductUtils.moneyTextWatcher(clientRankRate1Input, "等级价一"));
        // This is a second watcher on each box, added after the guards above, so both see every
        // change.
        clientRankRate2Input.addTextChangedListener(ProductUtils.moneyTextWatcher(clientRankRate2Input, "等级价二"));
        clientRankRate3Input.addTextChangedListener(ProductUtils.moneyTextWatcher(clientRankRate3Input, "等级价三"));
        // The focus state is read from the view rather than the callback flag. When the box has
        // lost focus and is empty, it is refilled with "100", so an empty rate is never left
        // behind.
        this.clientRankRate1Input.setOnFocusChangeListener((view, b) -> {
            if (!clientRankRate1Input.hasFocus() && StringUtil.isStringEmpty(clientRankRate1Input.getText().toString())) {
                this.clientRankRate1Input.setText("100");
            }
        });

        this.clientRankRate2Input.setOnFocusChangeListener((view, b) -> {
            if (!clientRankRate2Input.hasFocus() && StringUtil.isStringEmpty(clientRankRate2Input.getText().toString())) {
                this.clientRankRate2Input.setText("100");
            }
        });
        this.clientRankRate3Input.setOnFocusChangeListener((view, b) -> {
            if (!clientRankRate3Input.hasFocus() && StringUtil.isStringEmpty(clientRankRate3Input.getText().toString())) {
                this.clientRankRate3Input.setText("100");
            }
        });
        // When the feature is already on, the switch turns blue and the stored rates are written,
        // formatted to the account's count decimal digits. These setText calls pass through the
        // watchers and so set clientRankChanged.
        if (UserLoginInfo.getInstances().isOpenClientRankPrice()) {
            switchView.setImageResource(R.drawable.all_switch_bg_blue);
            this.clientRankRate1Input.setText(StringUtil.formatCount(UserLoginInfo.getInstances().getClientRankRate1(), UserLoginInfo.getInstances().getCountDecimalDigits()));
            this.clientRankRate2Input.setText(StringUtil.formatCount(UserLoginInfo.getInstances().getClientRankRate2(), UserLoginInfo.getInstances().getCountDecimalDigits()));
            this.clientRankRate3Input.setText(StringUtil.formatCount(UserLoginInfo.getInstances().getClientRankRate3(), UserLoginInfo.getInstances().getCountDecimalDigits()));
            findViewById(R.id.view_dividing_line).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_config_value_cl).setVisibility(View.VISIBLE);
        }

        // Clearing empties the box, hides the icon and keeps focus in it. The "100" refill then
        // waits until focus actually leaves the box.
        ivClPrimary1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clientRankRate1Input.setText("");
                ivClPrimary1.setVisibility(View.GONE);
                clientRankRate1Input.requestFocus();
            }
        });
        ivClPrimary2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clientRankRate2Input.setText("");
                ivClPrimary2.setVisibility(View.GONE);
                clientRankRate2Input.requestFocus();
            }
        });
        ivClPrimary3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clientRankRate3Input.setText("");
                ivClPrimary3.setVisibility(View.GONE);
                clientRankRate3Input.requestFocus();
            }
        });
    }

    /***
     * 设置进货税率控件
     */
    private void setupBuyTaxInput() {
        // Wires the purchase tax input (et_config_value) with the same guard pattern as the rank
        // inputs, but with an upper bound of 100.
        final ImageView ivPrimary = findViewById(R.id.iv_clear);
        buyTaxInput = findViewById(R.id.et_config_value);/*输入框*/
        buyTaxInput.addTextChangedListener(new TextWatcher() {
            String s1 = "0";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tax rates above 100 are rejected. For example, typing a third digit after "10"
                // gives "100x", which reverts to the last accepted text with a toast.
                if (StringUtil.strToDouble(s.toString()) > 100) {
                    buyTaxInput.setText(s1);
                    buyTaxInput.setSelection(start);
                    showToastMessage("税率必须为0-100的数字");
                    return;
                }
                if (s.toString().contains(".")) {
                    // Same rule of at most two decimals: "8.125" gives 5 - 1 = 4 and is rejected.
                    int pos = s.length() - s.toString().indexOf(".");
                    if (pos > 3) {
                        buyTaxInput.setText(s1);
                        buyTaxInput.setSelection(start);
                        return;
                    }
                }
                if (StringUtil.isStringEmpty(s.toString())) {
                    ivPrimary.setVisibility(View.GONE);
                } else {
                    ivPrimary.setVisibility(View.VISIBLE);
                }
                s1 = s.toString();
                buyTaxChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 如果进货税率开启则展示输入控件
        if (UserLoginInfo.getInstances().getIsOpenBuyTaxRate()) {
            // With purchase tax already on, the stored rate is shown and the value row is revealed
            // under a divider.
            switchView.setImageResource(R.drawable.all_switch_bg_blue);
            buyTaxInput.setText(StringUtil.formatCount(UserLoginInfo.getInstances().getBuyTaxRate(), UserLoginInfo.getInstances().getCountDecimalDigits()));
            findViewById(R.id.view_dividing_line).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_config_value).setVisibility(View.VISIBLE);
        }
        // Clearing only empties the box. If it stays empty, finish sends nothing for the purchase
        // rate, because it requires non-empty text.
        ivPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyTaxInput.setText("");
                ivPrimary.setVisibility(View.GONE);
            }
        });

    }

    /***
     * 设置多仓智能选仓开关控件
     */
    private void setupMultiWarehouseSwitch() {
        // Reuses the second row of the layout for the intelligent warehouse switch and sets its
        // image from the stored flag. setConfigOpen calls it again each time multi-warehouse is
        // turned on.
        TextView tvConfigName = findViewById(R.id.tv_config_name_2);
        tvConfigName.setText("启用智能选仓");
        ImageView ivSwitch = findViewById(R.id.iv_switch_2);
        findViewById(R.id.ll_config_2).setVisibility(View.VISIBLE);
        if (UserLoginInfo.getInstances().getIsOpenIntelligentSelectWarehouse()) {
            ivSwitch.setImageResource(R.drawable.all_switch_bg_blue);
        } else {
            ivSwitch.setImageResource(R.drawable.unable);
        }
        // Each tap requests the opposite of the stored flag. The image and the flag change only in
        // the success callbacks, so a failed request leaves both as they were.
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserLoginInfo.getInstances().getIsOpenIntelligentSelectWarehouse()) {
                    AsyncRequestUtil.getInstance(ConfigActivity.this).request(jsonObject -> ConfigActivity.this.onIntelligentWarehouseClosed(ivSwitch, jsonObject), ConfigUtil.getRqJson(Config.INTELLIGENTSELECTWAREHOUSE, ConfigValue.CLOSE), "User/SystemConfig/SaveSysConfig");
                } else {
                    AsyncRequestUtil.getInstance(ConfigActivity.this).request(jsonObject -> ConfigActivity.this.onIntelligentWarehouseOpened(ivSwitch, jsonObject), ConfigUtil.getRqJson(Config.INTELLIGENTSELECTWAREHOUSE, ConfigValue.OPEN), "User/SystemConfig/SaveSysConfig");
                }
            }
        });

    }

    /**
     * Success callback for turning intelligent warehouse selection off. It turns the switch image
     * off, updates UserLoginInfo and confirms with a toast.
     */
    private void onIntelligentWarehouseClosed(ImageView ivSwitch, JSONObject jsonObject) throws JSONException {
        ivSwitch.setImageResource(R.drawable.unable);
        UserLoginInfo.getInstances().setIsOpenIntelligentSelectWarehouse(false);
        this.showToastMessage("系统设置更新成功");
    }

    /**
     * Success callback for turning it on. It mirrors the close callback with the blue image and a
     * true flag.
     */
    private void onIntelligentWarehouseOpened(ImageView ivSwitch, JSONObject jsonObject) throws JSONException {
        ivSwitch.setImageResource(R.drawable.all_switch_bg_blue);
        UserLoginInfo.getInstances().setIsOpenIntelligentSelectWarehouse(true);
        this.showToastMessage("系统设置更新成功");
    }

    /***
     * 设置销售税率控件
     */
    private void setupSaleTaxInput() {
        // Wires the sale tax row (the second row of the layout) with its own switch, input and
        // clear icon. Unlike purchase tax, this switch saves its state right away instead of going
        // through onClickSwitch.
        final ImageView ivPrimary = findViewById(R.id.iv_clear_2);
        findViewById(R.id.ll_config_2).setVisibility(View.VISIBLE);
        final ImageView ivSwitch = findViewById(R.id.iv_switch_2);
        saleTaxInput = findViewById(R.id.et_config_value_2);
        saleTaxInput.addTextChangedListener(new TextWatcher() {
            String s1 = "0";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same 0-100 bound and two-decimal rule as the purchase tax input.
                if (StringUtil.strToDouble(s.toString()) > 100) {
                    saleTaxInput.setText(s1);
                    saleTaxInput.setSelection(start);
                    showToastMessage("税率必须为0-100的数字");
                    return;
                }
                if (s.toString().contains(".")) {
                    int pos = s.length() - s.toString().indexOf(".");
                    if (pos > 3) {
                        saleTaxInput.setText(s1);
                        saleTaxInput.setSelection(start);
                        return;
                    }
                }

                if (StringUtil.isStringEmpty(s.toString())) {
                    ivPrimary.setVisibility(View.GONE);
                } else {
                    ivPrimary.setVisibility(View.VISIBLE);
                }

                s1 = s.toString();
                saleTaxChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // When sale tax is already on, its switch turns blue, the value row is revealed and the
        // stored rate is filled in, which also sets saleTaxChanged through the watcher.
        if (UserLoginInfo.getInstances().getIsOpenSaleTaxRate()) {
            ivSwitch.setImageResource(R.drawable.all_switch_bg_blue);
            findViewById(R.id.view_dividing_line_2).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_config_value_2).setVisibility(View.VISIBLE);
            saleTaxInput.setText(StringUtil.formatCount(UserLoginInfo.getInstances().getSaleTaxRate(), UserLoginInfo.getInstances().getCountDecimalDigits()));
        }

        // Opening sends the text currently in the sale tax box as the rate. Closing sends no rate.
        // The views and the flag wait for the success callbacks.
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserLoginInfo.getInstances().getIsOpenSaleTaxRate()) {
                    AsyncRequestUtil.getInstance(ConfigActivity.this).request(jsonObject -> ConfigActivity.this.onSaleTaxClosed(ivSwitch, jsonObject), ConfigUtil.getRqJson(Config.SALE_TAX, ConfigValue.CLOSE), "User/SystemConfig/SaveSysConfig");
                } else {
                    AsyncRequestUtil.getInstance(ConfigActivity.this).request(jsonObject -> ConfigActivity.this.onSaleTaxOpened(ivSwitch, jsonObject), ConfigUtil.getRqJson(Config.SALE_TAX, ConfigValue.OPEN, saleTaxInput.getText().toString()), "User/SystemConfig/SaveSysConfig");
                }
            }
        });

        ivPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saleTaxInput.setText("");
                ivPrimary.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Success callback for closing sale tax. It hides the divider and the value row, turns the
     * switch image off and clears the flag in UserLoginInfo.
     */
    private void onSaleTaxClosed(ImageView ivSwitch, JSONObject jsonObject) throws JSONException {
        ivSwitch.setImageResource(R.drawable.unable);
        findViewById(R.id.view_dividing_line_2).setVisibility(View.GONE);
        findViewById(R.id.rl_config_value_2).setVisibility(View.GONE);
        UserLoginInfo.getInstances().setIsOpenSaleTaxRate(false);
        this.showToastMessage("系统设置更新成功");
    }

    /**
     * Success callback for opening sale tax. It reveals the divider and the value row, turns the
     * switch blue and sets the flag.
     */
    private void onSaleTaxOpened(ImageView ivSwitch, JSONObject jsonObject) throws JSONException {
        ivSwitch.setImageResource(R.drawable.all_switch_bg_blue);
        findViewById(R.id.view_dividing_line_2).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_config_value_2).setVisibility(View.VISIBLE);
        UserLoginInfo.getInstances().setIsOpenSaleTaxRate(true);
        this.showToastMessage("系统设置更新成功");
    }

    /***
     * 设置界面背景图
     */
    private void setConfigBackground() {
        // Picks one background image per mode from 1 to 10. Any other value keeps the layout's
        // default image.
        if (launchType == 1) {
            ((ImageView) findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_io);
        } else if (launchType == 2) {
            ((ImageView) findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_mutli_warehouse);
        } else if (launchType == 3) {
            ((ImageView) findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_sn);
        } else if (launchType == 4) {
            ((ImageView) findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_hx);
        } else if (launchType == 5) {
            ((ImageView) findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_zq);
        } else if (launchType == 6) {
            ((ImageView) findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_tax);
        } else if (launchType == 7) {
            ((ImageView) findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_mobile_pay);
        } else if (launchType == 8) {
            ((ImageView) findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_cl);
        } else if (launchType == 9) {
            ((ImageView) findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_odd);
        } else if (launchType == 10) {
            ((ImageView) findViewById(R.id.iv_config_bg)).setImageResource(R.drawable.config_bg_sale_detail_discount);
        }
    }

    /***
     * 设置系统配置的名称
     */
    private void setConfigName() {
        // Sets the switch label for each mode. Mode 7 gets none because setConfigTip hides its
        // switch row. Mode 6 also reveals and labels the second row, giving purchase and sale tax
        // one row each.
        if (launchType == 1) {
            ((TextView) findViewById(R.id.tv_config_name)).setText("启用出入库管理");
        } else if (launchType == 2) {
            ((TextView) findViewById(R.id.tv_config_name)).setText("启用多仓");
        } else if (launchType == 3) {
            ((TextView) findViewById(R.id.tv_config_name)).setText("启用商品序列号");
        } else if (launchType == 4) {
            ((TextView) findViewById(R.id.tv_config_name)).setText("启用核销功能");
        } else if (launchType == 5) {
            ((TextView) findViewById(R.id.tv_config_name)).setText("启用账期管理");
        } else if (launchType == 6) {
            findViewById(R.id.ll_config_2).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_config_name_2)).setText("启用销售税率支持");
            ((TextView) findViewById(R.id.tv_config_value_label_2)).setText("默认销售税率（%）");
            ((TextView) findViewById(R.id.tv_config_name)).setText("启用进货税率支持");
            ((TextView) findViewById(R.id.tv_config_value_label)).setText("默认进货税率（%）");

        } else if (launchType == 8) {
            ((TextView) findViewById(R.id.tv_config_name)).setText("启用客户等级价");
        } else if (launchType == 9) {
            ((TextView) findViewById(R.id.tv_config_name)).setText("启用单据零头处理");
        } else if (launchType == 10) {
            ((TextView) findViewById(R.id.tv_config_name)).setText("启用单行折扣");
        }
    }

    /***
     * 设置系统配置提示
     */
    private void setConfigTip() {
        // Sets the explanatory text per mode. Some modes also add a tip button, an underlined help
        // link or a hidden switch row.
        if (launchType == 1) {
            ((TextView) findViewById(R.id.tv_config_tip)).setText("开启后，销售（退货）、进货（退货）、借入借出（归还）、调拨业务都会经过待出入库流程，由仓管人员统一负责出入库管理。");
        } else if (launchType == 2) {
            // Product type 51 gets wording that names a different kind of booking. The rest of the
            // tip is the same.
            if (51 == BusiUtil.getProductType()) {
                ((TextView) findViewById(R.id.tv_config_tip)).setText("开启后，销售（退货）、门店预订业务新增单据时，均支持选择多个仓库。门店预订审核后会自动锁定库存，且无库存商品可以通过预订来统计商品库存缺口。");
            } else {
                ((TextView) findViewById(R.id.tv_config_tip)).setText("开启后，销售（退货）、销售预订业务新增单据时，均支持选择多个仓库。销售预订审核后会自动锁定库存，且无库存商品可以通过预订来统计商品库存缺口。");
            }

            // Shows the info button next to the tip, which opens the intelligent warehouse
            // explanation dialog.
            this.findViewById(R.id.ib_tip).setVisibility(View.VISIBLE);
            this.findViewById(R.id.ib_tip).setOnClickListener(this::showIntelligentWarehouseTip);

        } else if (launchType == 3) {
            ((TextView) findViewById(R.id.tv_config_tip)).setText("电子及其他行业中，用序列号作为商品的唯一性标识，启用商品序列号支持可以帮助您跟踪和管理商品。");
        } else if (launchType == 4) {
            ((TextView) findViewById(R.id.tv_config_tip)).setText("核销单据是为企业处理与供应商、客户之间业务交易产生的大量的往来款项而设定的，用来解决企业往来业务款项核销的。");
        } else if (launchType == 5) {
            ((TextView) findViewById(R.id.tv_config_tip)).setText("启用后，可以账期的形式管理客户欠款，欠款到期后系统会自动提醒您对账收款 。");
            // For account periods an extra underlined text is shown, and tapping it opens the help
            // center.
            TextView tvConfigTip1 = findViewById(R.id.tv_config_tip1);
            tvConfigTip1.setVisibility(View.VISIBLE);
            tvConfigTip1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tvConfigTip1.setOnClickListener(this::openHelpCenter);
        } else if (launchType == 6) {
            ((TextView) findViewById(R.id.tv_config_tip)).setText("商户根据具体经营销售情况，可启用销售税率支持。此税率不包含在商品价格内，是根据商品价格进行计算并计入结算金额。");
        } else if (launchType == 7) {
            // Mode 7 is text only. The switch row is hidden and two dashed lines frame a tip that
            // ends with a web address chosen by product type.
            findViewById(R.id.ll_config).setVisibility(View.GONE);
            findViewById(R.id.view_dash_line_1).setVisibility(View.VISIBLE);
            findViewById(R.id.view_dash_line_2).setVisibility(View.VISIBLE);
            String prefix;
            if (BusiUtil.getProductType() == 51) {
                prefix = "https://shop.example/web";
            } else {
                prefix = "https://erp.example";
            }
            ((TextView) findViewById(R.id.tv_config_tip)).setText(String.format("移动支付是支付宝和微信推出的针对线下商家的移动支付方案，顾客可以通过扫描收银机上的二维码付款，或者收银员通过扫描用户手机出示的付款码亦可完成收款。\n开启移动支付需登录至网页端系统设置中进行设置 %s", prefix));
        } else if (launchType == 8) {
            ((TextView) findViewById(R.id.tv_config_tip)).setText("若同一个商品针对不同等级的客户价格不同，您可在此处开启客户等级价，并在客户管理时为不同客户设置不同等级，商品管理时为商品设置多种等级价。");
        } else if (launchType == 9) {
            // Three wordings depend on product type 51 and whether quick sale is on. For other
            // product types, basic-version accounts get the narrower sales-order-only wording.
            if (BusiUtil.getProductType() == 51 && !UserLoginInfo.getInstances().getIsOpenQuickSale()) {
                ((TextView) findViewById(R.id.tv_config_tip)).setText("针对门店预订、销售单、零售收银时应收金额的零头处理");

            } else if (BusiUtil.getProductType() == 51 && UserLoginInfo.getInstances().getIsOpenQuickSale()) {
                ((TextView) findViewById(R.id.tv_config_tip)).setText("针对门店预订、销售单、销售换货单、零售收银时应收金额的零头处理");

            } else {
                if (UserLoginInfo.getInstances().getIsBasicVersion()) {
                    ((TextView) findViewById(R.id.tv_config_tip)).setText("针对销售单应收金额的零头处理");
                } else {
                    ((TextView) findViewById(R.id.tv_config_tip)).setText("针对销售预订、销售单、销售换货单、零售收银时应收金额的零头处理");
                }
            }
        } else if (launchType == 10) {
            // Lists which documents support per-line discounts. The list depends on product type
            // 51 and, otherwise, on whether the account is the basic version.
            if (BusiUtil.getProductType() == 51) {
                ((TextView) findViewById(R.id.tv_config_tip)).setText("开启后，网店预订、门店预订、零售收银、销售单、销售退货单支持单行商品更改折扣。");
            } else {
                if (UserLoginInfo.getInstances().getIsBasicVersion()) {
                    ((TextView) findViewById(R.id.tv_config_tip)).setText("开启后，销售单、销售退货单支持单行商品更改折扣。");
                } else {
                    ((TextView) findViewById(R.id.tv_config_tip)).setText("开启后，销售预订、零售收银、销售单、销售退货单支持单行商品更改折扣。");
                }
            }
        }
    }

    /**
     * Explains intelligent warehouse selection in an alert with a title, a single button and no
     * click handler.
     */
    private void showIntelligentWarehouseTip(View view) {
        this.alert("开启后，开单选择商品时，系统将优先选择库存充足的仓库。", "目前仅移动端开单支持该配置。", "提示", "知道了", null, 1);
    }

    /**
     * Opens HelpCenterActivity and passes the article address in the "HelpUrl" extra.
     */
    private void openHelpCenter(View view) {
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpCenterActivity.class);
        intent.putExtra("HelpUrl", "https://www.yuque.com/u123456-0zuft/kmx09m/yxofw6");
        startActivity(intent);
    }


    /***
     * 标题栏监听
     */
    private void onBackClicked(View view) {
        // Goes through the overridden finish, so pressing back also triggers the pending rate
        // saves.
        finish();
    }

    /**
     * The back button is wired for every mode, including unknown ones, and the title then follows
     * launchType.
     */
    private void setToolbarTitle() {
        /****返回键*/
        findViewById(R.id.ll_back).setOnClickListener(this::onBackClicked);
        if (launchType == 1) {
            ((TextView) findViewById(R.id.tv_title)).setText("启用出入库管理");
        } else if (launchType == 2) {
            ((TextView) findViewById(R.id.tv_title)).setText("销售启用多仓");
        } else if (launchType == 3) {
            ((TextView) findViewById(R.id.tv_title)).setText("启用商品序列号");
        } else if (launchType == 4) {
            ((TextView) findViewById(R.id.tv_title)).setText("启用核销功能");
        } else if (launchType == 5) {
            ((TextView) findViewById(R.id.tv_title)).setText("启用账期管理");
        } else if (launchType == 6) {
            ((TextView) findViewById(R.id.tv_title)).setText("税率支持");
        } else if (launchType == 7) {
            ((TextView) findViewById(R.id.tv_title)).setText("移动支付");
        } else if (launchType == 8) {
            ((TextView) findViewById(R.id.tv_title)).setText("启用客户等级价");
        } else if (launchType == 9) {
            ((TextView) findViewById(R.id.tv_title)).setText("启用单据零头处理");
        } else if (launchType == 10) {
            ((TextView) findViewById(R.id.tv_title)).setText("启用单行折扣");
        }
    }

    /**
     * Each helper below starts this activity with one LaunchType value. That value alone decides
     * which setting the screen edits.
     */
    public static void launchActivityForIO(Activity sourceActivity) {
        Intent intent = new Intent(sourceActivity, ConfigActivity.class);
        intent.putExtra("LaunchType", 1);/*出入库管理*/
        sourceActivity.startActivity(intent);
    }

    public static void launchActivityForMultiWarehouse(Activity sourceActivity) {
        Intent intent = new Intent(sourceActivity, ConfigActivity.class);
        intent.putExtra("LaunchType", 2);/*多仓管理*/
        sourceActivity.startActivity(intent);
    }

    public static void launchActivityForSN(Activity sourceActivity) {
        Intent intent = new Intent(sourceActivity, ConfigActivity.class);
        intent.putExtra("LaunchType", 3);/*序列号*/
        sourceActivity.startActivity(intent);
    }

    public static void launchActivityForHX(Activity sourceActivity) {
        Intent intent = new Intent(sourceActivity, ConfigActivity.class);
        intent.putExtra("LaunchType", 4);/*核销功能*/
        sourceActivity.startActivity(intent);
    }

    public static void launchActivityForZQ(Activity sourceActivity) {
        Intent intent = new Intent(sourceActivity, ConfigActivity.class);
        intent.putExtra("LaunchType", 5);/*账期管理*/
        sourceActivity.startActivity(intent);
    }

    public static void launchActivityForTax(Activity sourceActivity) {
        Intent intent = new Intent(sourceActivity, ConfigActivity.class);
        intent.putExtra("LaunchType", 6);/*税率支持*/
        sourceActivity.startActivity(intent);
    }

    public static void launchActivityForMobilePay(Activity sourceActivity) {
        Intent intent = new Intent(sourceActivity, ConfigActivity.class);
        intent.putExtra("LaunchType", 7);/*移动支付*/
        sourceActivity.startActivity(intent);
    }

    /**
     * Unlike the other helpers, this one opens H5WebActivity at a client rank settings page, so
     * ConfigActivity's mode 8 is not reached through it.
     */
    public static void launchActivityForCL(Activity sourceActivity) {
        Intent intent = new Intent(sourceActivity, H5WebActivity.class);
        intent.putExtra("IndexPath", "/other/setting/settingclientrankprice");
        sourceActivity.startActivity(intent);
    }

    public static void launchActivityForOdd(Activity sourceActivity) {
        Intent intent = new Intent(sourceActivity, ConfigActivity.class);
        intent.putExtra("LaunchType", 9);/*单据零头*/
        sourceActivity.startActivity(intent);
    }

    public static void launchActivityForSaleDetailDiscount(Activity sourceActivity) {
        Intent intent = new Intent(sourceActivity, ConfigActivity.class);
        intent.putExtra("LaunchType", 10);/*销售折扣*/
        sourceActivity.startActivity(intent);
    }

    /**
     * Posts the scroll through a Handler so it runs after the current pass, once heights have been
     * measured. new Handler() uses the calling thread's looper, so callers are expected to be on
     * the UI thread.
     */
    public static void scrollToBottom(final View scrollView, final View child) {
        new Handler().post(() -> scrollToBottomInternal(scrollView, child));
    }

    private static void scrollToBottomInternal(final View scrollView, final View child) {
        // Views missing from the layout come in as null, and then nothing scrolls.
        if (scrollView == null || child == null) {
            return;
        }
        // Scrolls so the child's bottom lines up with the viewport's bottom. A child of 1800 px in
        // a 1200 px view gives 600; a 900 px child gives -300, which is clamped to 0.
        int offset = child.getMeasuredHeight() - scrollView.getHeight();
        if (offset < 0) {
            offset = 0;
        }

        scrollView.scrollTo(0, offset);
    }


    // --------------------------业务处理代码----------------------------------------------------------
    public void onClickSwitch(View v) {
        // Whether this tap opens or closes the setting is decided from the stored flag, not from
        // the switch image. Opening branches per mode because some settings need a dialog, a
        // lookup or a default value first.
        if (!this.isConfigOpen()) {/*如果没有开启，则是开启*/
            if (launchType == 4) {   // 如果开启的是核销，则需要弹窗
                // Write-off first asks for three options in HXConfirmDialog. The confirm listener
                // is attached after show, and nothing is saved until the user confirms.
                HXConfirmDialog builder = new HXConfirmDialog(ConfigActivity.this);
                builder.show();
                builder.setOnClickConfirmListener(v1 -> ConfigActivity.this.onWriteOffConfirmClick(builder, v1));
            } else if (launchType == 5) {    // 如果开启的是账期，则需要去查通用账期，才决定是否直接进行开启
                // Account periods first query the general account period info. Success saves that
                // info as the setting, and the "not found" error leads the user to the account
                // period screen instead.
                AsyncRequestUtil.getInstance(this).request(new ResultCallBack() {
                    @Override
                    public void onError(JSONObject jsonObject) throws JSONException {
                        // Error handling compares the message text exactly. The first "not found"
                        // launches the account period screen, shows the detail row and sets
                        // accountPeriodRetried. A second one clears that flag and hides the
                        // section again.
                        if ("未获取到通用账期信息".equals(jsonObject.getString("Message")) && !accountPeriodRetried) {
                            accountPeriodRetried = true;
                            ConfigZQActivity.launchActivity(ConfigActivity.this, 1);/*账期设置入口*/
                            ConfigActivity.this.showDetailSection();
                        } else if ("未获取到通用账期信息".equals(jsonObject.getString("Message")) && accountPeriodRetried) {
                            accountPeriodRetried = false;
                            ConfigActivity.this.hideSectionViews();
                        } else {
                            // Any other error is shown in an alert whose confirm button closes
                            // this screen.
                            ConfigActivity.this.alert(jsonObject.getString("Message"), (dialog, which) -> this.closeOnConfirm(dialog, which));
                        }
                    }

                    private void closeOnConfirm(DialogInterface dialog, int which) {
                        ConfigActivity.this.finish();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws JSONException {
                        // Reuses the returned Data object as the save request. It adds ConfigType
                        // 4 and ConfigValue 1, and copies CreditLimit into a "CreditLimt" key in
                        // the spelling the request uses.
                        JSONObject data = jsonObject.getJSONObject("Data");
                        data.put("ConfigType", 4);
                        data.put("CreditLimt", data.getString("CreditLimit"));
                        data.put("ConfigValue", 1);
                        AsyncRequestUtil.getInstance().request(jsonObject1 -> this.onGeneralApSaved(jsonObject1), data, "User/SystemConfig/SaveSysConfig");
                    }

                    // After the save, opens the account period screen, shows the detail row, marks
                    // the setting open and confirms with a toast.
                    private void onGeneralApSaved(JSONObject jsonObject1) throws JSONException {
                        ConfigZQActivity.launchActivity(ConfigActivity.this, 1);/*账期设置入口*/
                        ConfigActivity.this.showDetailSection();
                        UserLoginInfo.getInstances().setIsOpenAccountPeriod(true);
                        ConfigActivity.this.showToastMessage("系统设置更新成功");
                    }
                }, new JSONObject(), "User/Client/QueryGeneralAPInfo");

            } else if (launchType == 6) { // 如果开启的进货税率，则还需再更新（编辑）税率
                // Purchase tax opens without a rate. The rate the user then types is sent from
                // finish.
                AsyncRequestUtil.getInstance(this).request(jsonObject -> this.onBuyTaxSaved(jsonObject), ConfigUtil.getRqJson(Config.BUY_TAX, ConfigValue.OPEN), "User/SystemConfig/SaveSysConfig");

            }else if (launchType == 8) { // 如果开启的是客户等级价，开启后展示等级价输入
                // Client rank opens first, and the rate inputs are revealed by the callback if
                // UserLoginInfo then reports rank pricing on.
                AsyncRequestUtil.getInstance(this).request(jsonObject -> this.onClientRankSaved(jsonObject), ConfigUtil.getRqJson(Config.CLIENT_RANK, ConfigValue.OPEN), "User/SystemConfig/SaveSysConfig");

            }else if (launchType == 9) {
                // Odd handling always opens with ERASE_FEN as the first choice. The user can
                // change it afterwards through onClickOdd.
                AsyncRequestUtil.getInstance(this).request(jsonObject -> this.onOddSaved(jsonObject), ConfigUtil.getRqJson(Config.ODD, ConfigValue.ERASE_FEN), "User/SystemConfig/SaveSysConfig");

            } else if (launchType == 10) {
                // Per-line discount asks for confirmation first, because enabling it changes how
                // discount amounts are calculated.
                this.confirm("启用单行折扣后，新增单据、详情中每行商品增加各自的折扣和折后单价，且销售历史列表中折扣金额的算法更改，导致折扣金额与之前的计算结果不同。", (dialog, which) -> this.onConfirmedOpen(dialog, which));

            } else {
                // Modes 1, 2 and 3, and any value not listed above, open directly with
                // getConfigType and ConfigValue.OPEN.
                this.saveConfigOpen();
            }

        } else {    // 已开启则关闭
            // Stock in/out cannot be closed while the QPB flag is on. The tap only shows a toast
            // and no request is sent.
            if (1 == launchType && UserLoginInfo.getInstances().getIsOpenQPB()) {
                this.showToastMessage("当前开启了保质期批次功能，无法关闭出入库");
                return;
            }
            // One close path for every mode. The type comes from getConfigType, and success clears
            // the flag and hides the mode's detail views.
            AsyncRequestUtil.getInstance(this).request(new ResultCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    ConfigActivity.this.setConfigOpen(false);
                    ConfigActivity.this.hideSectionViews();
                    ConfigActivity.this.showToastMessage("系统设置更新成功");
                }

                @Override
                public void onError(JSONObject jsonObject) throws JSONException {
                    // Errors without a "Code" key in modes 1, 3 and 4 appear as a toast. All other
                    // errors go to the activity as a dialog message.
                    if (!jsonObject.has("Code") && (launchType == 1 || launchType == 3 || launchType == 4)) {
                        ConfigActivity.this.showToastMessage(jsonObject.getString("Message"));
                    } else {
                        ConfigActivity.this.sendMessageToActivity(jsonObject.getString("Message"), MessageType.SHOW_DIALOG);
                    }

                }
            }, ConfigUtil.getRqJson(this.getConfigType(), ConfigValue.CLOSE), "User/SystemConfig/SaveSysConfig");
        }

    }

    /**
     * Sends the three option states chosen in the dialog in one save request. The dialog stays
     * open until that request succeeds.
     */
    private void onWriteOffConfirmClick(HXConfirmDialog builder, View v1) {
        this.showToastMessage("正在核销，请稍等");
        // 启动核销需要修改的配置
        AsyncRequestUtil.getInstance(ConfigActivity.this).request(jsonObject -> this.onWriteOffSaved(builder, jsonObject), ConfigUtil.getRqJson(builder.isOpenConfig1(), builder.isOpenConfig2(), builder.isOpenConfig3()), "User/SystemConfig/SaveSysConfig");

    }

    /**
     * Closes the dialog only after a successful save, then marks write-off open and turns the
     * switch blue.
     */
    private void onWriteOffSaved(HXConfirmDialog builder, JSONObject jsonObject) throws JSONException {
        builder.dismiss();
        this.setConfigOpen(true);
        switchView.setImageResource(R.drawable.all_switch_bg_blue);
        this.showToastMessage("系统设置更新成功");
    }

    /**
     * Reveals the purchase tax value row so a rate can be entered, and marks purchase tax open.
     */
    private void onBuyTaxSaved(JSONObject jsonObject) throws JSONException {
        switchView.setImageResource(R.drawable.all_switch_bg_blue);
        findViewById(R.id.view_dividing_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_config_value).setVisibility(View.VISIBLE);
        this.setConfigOpen(true);
        this.showToastMessage("系统设置更新成功");
    }

    /**
     * Scrolls the rate inputs into view, marks client rank open, and fills and reveals the three
     * rate boxes only if UserLoginInfo reports rank pricing on.
     */
    private void onClientRankSaved(JSONObject jsonObject) throws JSONException {
        switchView.setImageResource(R.drawable.all_switch_bg_blue);
        ConfigActivity.scrollToBottom(findViewById(R.id.scrollView), findViewById(R.id.fragment));
        this.setConfigOpen(true);
        if (UserLoginInfo.getInstances().isOpenClientRankPrice()) {
            this.clientRankRate1Input.setText(StringUtil.formatCount(UserLoginInfo.getInstances().getClientRankRate1(), UserLoginInfo.getInstances().getCountDecimalDigits()));
            this.clientRankRate2Input.setText(StringUtil.formatCount(UserLoginInfo.getInstances().getClientRankRate2(), UserLoginInfo.getInstances().getCountDecimalDigits()));
            this.clientRankRate3Input.setText(StringUtil.formatCount(UserLoginInfo.getInstances().getClientRankRate3(), UserLoginInfo.getInstances().getCountDecimalDigits()));
            findViewById(R.id.view_dividing_line).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_config_value_cl).setVisibility(View.VISIBLE);
        }
        this.showToastMessage("系统设置更新成功");
    }

    /**
     * setConfigOpen(true) first stores 1, then the stored value is overwritten with ERASE_FEN's
     * own value. After that the check marks are refreshed and the choice list is scrolled into
     * view.
     */
    private void onOddSaved(JSONObject jsonObject) throws JSONException {
        this.setConfigOpen(true);
        switchView.setImageResource(R.drawable.all_switch_bg_blue);
        findViewById(R.id.ll_odd).setVisibility(View.VISIBLE);
        UserLoginInfo.getInstances().setOddProcess(ConfigValue.ERASE_FEN.getValue());
        this.refreshOddProcessViews();
        ConfigActivity.scrollToBottom(findViewById(R.id.scrollView), findViewById(R.id.fragment));
        this.showToastMessage("系统设置更新成功");
    }

    /**
     * Called from the confirm dialog for per-line discount. The dialog arguments are not used.
     */
    private void onConfirmedOpen(DialogInterface dialog, int which) {
        this.saveConfigOpen();
    }

    /**
     * Generic open request used by the plain modes and by the per-line discount confirm.
     */
    private void saveConfigOpen() {
        AsyncRequestUtil.getInstance(this).request(jsonObject -> this.onMultiWarehouseSaved(jsonObject), ConfigUtil.getRqJson(this.getConfigType(), ConfigValue.OPEN), "User/SystemConfig/SaveSysConfig");
    }

    /**
     * Runs after every open sent by saveConfigOpen. Only in mode 2 does it chain a second request
     * that also turns on intelligent warehouse selection.
     */
    private void onMultiWarehouseSaved(JSONObject jsonObject) throws JSONException {
        switchView.setImageResource(R.drawable.all_switch_bg_blue);
        this.setConfigOpen(true);
        this.showToastMessage("系统设置更新成功");
        if (2 == launchType) {
            AsyncRequestUtil.getInstance(this).request(jsonObject1 -> this.onIntelligentWarehouseEnabled(jsonObject1), ConfigUtil.getRqJson(Config.INTELLIGENTSELECTWAREHOUSE, ConfigValue.OPEN), "User/SystemConfig/SaveSysConfig");

        }
    }

    /**
     * Turns the second switch blue and records intelligent selection as on. The user sees a second
     * toast after the multi-warehouse one.
     */
    private void onIntelligentWarehouseEnabled(JSONObject jsonObject1) throws JSONException {
        ((ImageView) findViewById(R.id.iv_switch_2)).setImageResource(R.drawable.all_switch_bg_blue);
        UserLoginInfo.getInstances().setIsOpenIntelligentSelectWarehouse(true);
        this.showToastMessage("系统设置更新成功");
    }

    /**
     * Turns the switch image off and hides the detail views of modes 5, 6, 8 and 9. Other modes
     * only change the image.
     */
    private void hideSectionViews() {
        switchView.setImageResource(R.drawable.unable);
        if (launchType == 5) {
            findViewById(R.id.view_dividing_line).setVisibility(View.GONE);
            findViewById(R.id.rl_config_detail).setVisibility(View.GONE);
        } else if (launchType == 6) {
            findViewById(R.id.view_dividing_line).setVisibility(View.GONE);
            findViewById(R.id.rl_config_value).setVisibility(View.GONE);
        } else if (launchType == 8) {
            findViewById(R.id.ll_config_value_cl).setVisibility(View.GONE);
            findViewById(R.id.view_dividing_line).setVisibility(View.GONE);
        } else if (launchType == 9) {
            findViewById(R.id.ll_odd).setVisibility(View.GONE);

        }
    }

    /***
     * 开启
     */
    private void setConfigOpen(boolean isOpen) {
        // Converting the boolean to text and parsing it back gives the same value, so each branch
        // stores isOpen unchanged.
        String configValue = isOpen + "";
        if (launchType == 1) {
            UserLoginInfo.getInstances().setIsOpenIO(Boolean.parseBoolean(configValue));
        } else if (launchType == 2) {
            UserLoginInfo.getInstances().setIsOpenMultiWarehouse(Boolean.parseBoolean(configValue));
            // Opening multi-warehouse rebuilds the intelligent selection row. Closing hides that
            // row.
            if (Boolean.parseBoolean(configValue)) {
                this.setupMultiWarehouseSwitch();
            } else {
                findViewById(R.id.ll_config_2).setVisibility(View.GONE);
            }
        } else if (launchType == 3) {
            UserLoginInfo.getInstances().setIsOpenSN(Boolean.parseBoolean(configValue));
        } else if (launchType == 4) {
            UserLoginInfo.getInstances().setIsOpenWriteOff(Boolean.parseBoolean(configValue));
        } else if (launchType == 5) {
            UserLoginInfo.getInstances().setIsOpenAccountPeriod(Boolean.parseBoolean(configValue));
        } else if (launchType == 6) {
            UserLoginInfo.getInstances().setIsOpenBuyTaxRate(Boolean.parseBoolean(configValue));
        } else if (launchType == 8) {
            UserLoginInfo.getInstances().setIsOpenClientRank(Boolean.parseBoolean(configValue));
        } else if (launchType == 9) {
            // Odd handling has no boolean field, so open is stored as 1 and closed as 0.
            UserLoginInfo.getInstances().setOddProcess(Boolean.parseBoolean(configValue) ? 1 : 0);
        } else if (launchType == 10) {
            UserLoginInfo.getInstances().setIsOpenSaleDetailDiscount(Boolean.parseBoolean(configValue));
        }

        // The static shouldInitLoginData flag on H5WebActivity is set after every open or close
        // handled here.
        H5WebActivity.shouldInitLoginData = true;
    }

    /***
     * 系统配置是否开启
     */
    private boolean isConfigOpen() {
        // Maps the mode to its stored flag in UserLoginInfo. For odd handling, any nonzero value
        // counts as open, and unknown modes return false.
        if (launchType == 1) {
            return UserLoginInfo.getInstances().getIsOpenIO();
        } else if (launchType == 2) {
            return UserLoginInfo.getInstances().getIsOpenMultiWarehouse();
        } else if (launchType == 3) {
            return UserLoginInfo.getInstances().getIsOpenSN();
        } else if (launchType == 4) {
            return UserLoginInfo.getInstances().getIsOpenWriteOff();
        } else if (launchType == 5) {
            return UserLoginInfo.getInstances().getIsOpenAccountPeriod();
        } else if (launchType == 6) {
            return UserLoginInfo.getInstances().getIsOpenBuyTaxRate();
        } else if (launchType == 7) {
            return UserLoginInfo.getInstances().getIsOpenBuyTaxRate();
        } else if (launchType == 8) {
            return UserLoginInfo.getInstances().isOpenClientRankPrice();
        } else if (launchType == 9) {
            return UserLoginInfo.getInstances().getOddProcess() != 0;
        } else if (launchType == 10) {
            return UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount();
        }
        return false;
    }

    private Config getConfigType() {
        // Maps the mode to the Config key sent with SaveSysConfig. Mode 7 and unknown modes fall
        // back to Config.IO.
        if (launchType == 1) {
            return Config.IO;
        } else if (launchType == 2) {
            return Config.MULTI_WAREHOUSE;
        } else if (launchType == 3) {
            return Config.SN;
        } else if (launchType == 4) {
            return Config.HX;
        } else if (launchType == 5) {
            return Config.ZQ;
        } else if (launchType == 6) {
            return Config.BUY_TAX;
        } else if (launchType == 8) {
            return Config.CLIENT_RANK;
        } else if (launchType == 9) {
            return Config.ODD;
        } else if (launchType == 10) {
            return Config.SALE_DETAIL_DISCOUNT;
        }
        return Config.IO;
    }

    /**
     * Shows the account period detail row with the switch set to on. Tapping the row opens
     * ConfigZQActivity.
     */
    private void showDetailSection() {
        RelativeLayout rlConfigDetail = findViewById(R.id.rl_config_detail);
        rlConfigDetail.setOnClickListener(this::onDetailClick);
        switchView.setImageResource(R.drawable.all_switch_bg_blue);

        rlConfigDetail.setVisibility(View.VISIBLE);
        findViewById(R.id.view_dividing_line).setVisibility(View.VISIBLE);
    }

    private void onDetailClick(View v) {
        // Uses the same entry value 1 as the other calls to ConfigZQActivity.launchActivity in
        // this screen.
        ConfigZQActivity.launchActivity(this, 1);
    }

    @Override
    public void finish() {
        // super.finish runs first, and the pending rate saves below are sent afterwards, still
        // using this activity as the request context.
        super.finish();
        if (launchType == 6) {
            // The purchase rate is sent only if it was edited, purchase tax is on, and the box is
            // not empty; an empty box keeps the old rate on the server.
            if (buyTaxChanged && UserLoginInfo.getInstances().getIsOpenBuyTaxRate()) {
                if (StringUtil.isStringNotEmpty(buyTaxInput.getText().toString())) {
                    AsyncRequestUtil.getInstance(this).request(jsonObject -> this.saveBuyTaxRate(jsonObject), ConfigUtil.getRqJson(Config.BUY_TAX, ConfigValue.OPEN, buyTaxInput.getText().toString()), "User/SystemConfig/SaveSysConfig");
                }
            }

            // The sale rate is checked separately, so one rate can be saved without the other.
            if (saleTaxChanged && UserLoginInfo.getInstances().getIsOpenSaleTaxRate()) {
                if (StringUtil.isStringNotEmpty(saleTaxInput.getText().toString())) {
                    AsyncRequestUtil.getInstance(this).request(jsonObject -> this.saveSaleTaxRate(jsonObject), ConfigUtil.getRqJson(Config.SALE_TAX, ConfigValue.OPEN, saleTaxInput.getText().toString()), "User/SystemConfig/SaveSysConfig");
                }
            }
        } else if (launchType == 8) {
            // All three rank rates go in one request. Only the first box is checked for text, and
            // the focus listener normally refills empty boxes with "100".
            if (clientRankChanged && UserLoginInfo.getInstances().isOpenClientRankPrice()) {
                if (StringUtil.isStringNotEmpty(clientRankRate1Input.getText().toString())) {
                    AsyncRequestUtil.getInstance(this).request(jsonObject -> this.saveClientRankRates(jsonObject), ConfigUtil.getRqJsonForClientRank(Config.CLIENT_RANK, ConfigValue.OPEN, clientRankRate1Input.getText().toString(), clientRankRate2Input.getText().toString(), clientRankRate3Input.getText().toString()), "User/SystemConfig/SaveSysConfig");
                }
            }
        }
    }

    /**
     * Reads the box again when the callback runs and copies that value into UserLoginInfo.
     */
    private void saveBuyTaxRate(JSONObject jsonObject) throws JSONException {
        UserLoginInfo.getInstances().setBuyTaxRate(StringUtil.strToDouble(buyTaxInput.getText().toString()));
    }

    private void saveSaleTaxRate(JSONObject jsonObject) throws JSONException {
        UserLoginInfo.getInstances().setSaleTaxRate(StringUtil.strToDouble(saleTaxInput.getText().toString()));
    }

    /**
     * Copies all three rank rates from their boxes into UserLoginInfo once the server has accepted
     * them.
     */
    private void saveClientRankRates(JSONObject jsonObject) throws JSONException {
        UserLoginInfo.getInstances().setClientRankRate1(StringUtil.strToDouble(clientRankRate1Input.getText().toString()));
        UserLoginInfo.getInstances().setClientRankRate2(StringUtil.strToDouble(clientRankRate2Input.getText().toString()));
        UserLoginInfo.getInstances().setClientRankRate3(StringUtil.strToDouble(clientRankRate3Input.getText().toString()));
    }

    /**
     * Tracks whether the account period screen has already been opened after a "not found" error.
     * It flips on the first such error and back on the second.
     */
    boolean accountPeriodRetried = false;

    /**
     * Maps the tapped row to its odd-process value and saves it. An unknown view id falls back to
     * ConfigValue.CLOSE.
     */
    public void onClickOdd(View view) {
        ConfigValue value = ConfigValue.CLOSE;
        if (view.getId() == R.id.rl_erase_fen) {
            value = ConfigValue.ERASE_FEN;
        } else if (view.getId() == R.id.rl_erase_dime) {
            value = ConfigValue.ERASE_DIME;
        } else if (view.getId() == R.id.rl_round_to_dime) {
            value = ConfigValue.ROUND_TO_DIME;
        } else if (view.getId() == R.id.rl_round_to_yuan) {
            value = ConfigValue.ROUND_TO_YUAN;
        }

        // The lambda needs an effectively final copy, because value is reassigned above.
        ConfigValue finalValue = value;
        AsyncRequestUtil.getInstance(this).request(jsonObject -> this.onOddValueSaved(finalValue, jsonObject), ConfigUtil.getRqJson(Config.ODD, value), "User/SystemConfig/SaveSysConfig");
    }

    /**
     * Stores the saved choice and moves the check mark only after the server accepts it.
     */
    private void onOddValueSaved(ConfigValue value, JSONObject jsonObject) throws JSONException {
        UserLoginInfo.getInstances().setOddProcess(value.getValue());
        this.refreshOddProcessViews();
    }
}
