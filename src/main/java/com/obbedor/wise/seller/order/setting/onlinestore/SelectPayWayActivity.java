/*
 * Lets the user choose the online store payment methods and returns them as a set of integer
 * codes. The codes are 1 for aliPaySwitch, 2 for wechatPaySwitch, 3 for an account chosen in
 * SelectAccountActivity mode 0, 4 for accounts chosen in mode 1, and 5 for debtSwitch. onCreate
 * wires the views, reads the launch extras (which also fire the server queries) and then sets the
 * switches from the incoming codes. The two account screens report back through onActivityResult
 * with request codes 0 and 1. The two pay switches can only be turned on once handle() has stored
 * an enabled config flag. Back or the title-bar left button rebuilds the code set and returns
 * everything with result code 1.
 */
package com.obbedor.wise.seller.order.setting.onlinestore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.app.core.views.SwitchView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.BankAccountBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择网店支付方式
 */
public class SelectPayWayActivity extends BaseActivity {

    /**
     * 支付宝开关
     */
    private SwitchView aliPaySwitch;

    /**
     * 微信支付开关
     */
    private SwitchView wechatPaySwitch;

    /**
     * 货到付款开关
     */
    private SelectView accountSelectView;

    /**
     * 信用账期开关
     */
    private SwitchView debtSwitch;

    /**
     * 线下转账
     */
    private SelectView xxAccountSelectView;

    /**
     * 选择的货到付款有关的账户id
     */
    private String selectedAccountId;
    private String selectedAccountName;
    private Set<String> selectedXXAccountIds;
    /**
     * Payment-way codes: 1 and 2 from the pay switches, 3 and 4 from the account selections, 5
     * from debtSwitch; rebuilt from scratch in collectPaySelection.
     */
    private Set<Integer> selectedPayWays;
    /**
     * Stays false until a SysConfigValue reply for IsAlipay arrives with ConfigValue 1; until then
     * aliPaySwitch cannot be turned on.
     */
    private boolean aliPayEnabled = false;
    private boolean wechatPayEnabled = false;
    /**
     * Display string of account names joined with "、", as produced by SelectAccountActivity.
     */
    private String selectedXXAccountNames = "";


    /**
     * 选择结算账户页面返回的是否开启
     */
    private boolean accountSelected = true; //货到付款的结算账户
    /**
     * Both flags start true, so a selection passed in at launch still yields codes 3 and 4 on save
     * even if the user never opens an account screen.
     */
    private boolean xxAccountSelected = true; //线下转账的结算账户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must come first because readIntentExtras writes to the select views, and
        // applySwitchStates must come last because it reads selectedPayWays.
        setContentView(R.layout.activity_select_online_store_pay_way);

        initViews();
        readIntentExtras();
        applySwitchStates();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the single-account screen. When it exits through its warning dialog,
        // isSelected is absent and reads false, so the label shows "未开启".
        if (requestCode == 0 && resultCode == 1) {
            selectedAccountId = data.getStringExtra("SelectedAccountId");
            selectedAccountName = data.getStringExtra("SelectedAccountName");
            accountSelected = data.getBooleanExtra("isSelected", false);

            if (accountSelected) {
                accountSelectView.setText("已开启" + "(" + selectedAccountName + ")");
            } else {
                accountSelectView.setText("未开启");
            }
        } else if (requestCode == 1 && resultCode == 1) {
            // Request code 1 is the multi-account screen; its set replaces the current one, and
            // that screen's warning-dialog exit returns an empty set.
            selectedXXAccountIds = (Set<String>) data.getSerializableExtra("SelectedXXAccountSet");
            selectedXXAccountNames = data.getStringExtra("selectedXXAccountNameSet");
            xxAccountSelected = data.getBooleanExtra("isSelected", false);

            if (xxAccountSelected) {
                xxAccountSelectView.setText("已开启" + "(" + selectedXXAccountNames + ")");
            } else {
                xxAccountSelectView.setText("未开启");
            }
        }
    }

    @Override
    public void handle(Object resp, MessageType type) {
        try {
            if (resp instanceof BusinessData) {
                BusinessData data = (BusinessData) resp;
                boolean isSuccess = data.getData().getBoolean(BusinessData.RP_IsSuccess);
                if (isSuccess) {
                    if (data.getActionName().equals("LoadBusiness.QueryAccountList")) {
                        JSONArray dataArr = data.getData().getJSONArray("Data");
                        applyDefaultAccount(dataArr);
                    }
                    else if (data.getActionName().equals("SystemConfig.SysConfigValue")) {
                        JSONObject jsonObject = data.getData().getJSONObject("Data");
                        String configCode = jsonObject.getString("ConfigCode");
                        boolean enabled = jsonObject.getInt("ConfigValue") == 1;
                        if (configCode.equals("IsAlipay"))
                            aliPayEnabled = enabled;
                        else if (configCode.equals("IsWXpay"))
                            wechatPayEnabled = enabled;
                    }
                } else {
                    sendMessageToActivity(data.getData().getString(BusinessData.RP_Message),
                            MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void readIntentExtras() {
        selectedAccountId = getIntent().getStringExtra("SelectedAccountId");
        selectedAccountName = getIntent().getStringExtra("SelectedAccountName");

        // Every extra may be absent; the null checks below give the sets empty defaults so later
        // size, contains and clear calls work.
        selectedXXAccountIds = (HashSet<String>) getIntent().getSerializableExtra("SelectedXXAccountSet");
        selectedXXAccountNames = getIntent().getStringExtra("selectedXXAccountNameSet");
        selectedPayWays = (HashSet<Integer>) getIntent().getSerializableExtra("SelectedPayWaySet");
        selectedPayWays = (HashSet<Integer>) getIntent().getSerializableExtra("SelectedPayWaySet");
        // 启动参数允许为空
        if (selectedXXAccountIds == null) {
            selectedXXAccountIds = new HashSet<>();
        }
        if (selectedPayWays == null) {
            selectedPayWays = new HashSet<>();
        }
        // Labels reflect only what was passed in here; applyDefaultAccount may later fill an
        // account and relabel.
        if (StringUtil.isStringNotEmpty(selectedAccountId)) {
            accountSelectView.setText("已开启" + "(" + selectedAccountName + ")");
        } else {
            accountSelectView.setText("未开启");
        }

        if (selectedXXAccountIds.size() > 0) {
            xxAccountSelectView.setText("已开启" + "（" + selectedXXAccountNames + "）");
        } else {
            xxAccountSelectView.setText("未开启");
        }

        // Sends the queries only after the incoming id is known, because querySysConfigs decides
        // from it whether to load the account list.
        querySysConfigs();
    }

    private void querySysConfigs() {
        // The account list is loaded only when no account was passed in, so applyDefaultAccount
        // only runs in that case.
        if (StringUtil.isStringEmpty(selectedAccountId)) {
            queryAccountList2();
        }
        // Two separate requests; each reply reaches handle() with its own ConfigCode and sets one
        // flag.
        SettingBusiness business = new SettingBusiness(this);
        business.querySysConfigValue("IsWXpay");
        business.querySysConfigValue("IsAlipay");
    }

    private void initViews() {
        initTitleBar();
        initPayWaySwitches();

        accountSelectView = findViewById(R.id.swv_hd);
        accountSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAccountSelectClick(view);
            }
        });

        debtSwitch = (SwitchView) findViewById(R.id.swv_debt);

        xxAccountSelectView = (SelectView) findViewById(R.id.swv_xx);
        xxAccountSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onXXAccountSelectClick(view);
            }
        });
    }

    /**
     * Request code 0 matches the first branch of onActivityResult.
     */
    protected void onAccountSelectClick(View view) {
        SelectAccountActivity.launchActivityForResult(SelectPayWayActivity.this, 0, selectedAccountId, selectedAccountName);
    }

    /**
     * Request code 1 matches the second branch of onActivityResult.
     */
    protected void onXXAccountSelectClick(View view) {
        SelectAccountActivity.launchActivityForResult(SelectPayWayActivity.this, 1, selectedXXAccountIds, selectedXXAccountNames);
    }

    private void initTitleBar() {
        TitleBarView mTitleBar = findViewById(R.id.titleBar);
        mTitleBar.setTitle("支付方式");
        mTitleBar.setBtnLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick(v);
            }
        });
    }

    protected void onSaveClick(View view) {
        saveAndFinish();
    }

    private void initPayWaySwitches() {
        aliPaySwitch = (SwitchView) findViewById(R.id.swv_ali_pay);
        aliPaySwitch.setOnSwitchToggleListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAliPayToggleClick(v);
                    }
                }
        );

        wechatPaySwitch = (SwitchView) findViewById(R.id.swv_wechat_pay);
        wechatPaySwitch.setOnSwitchToggleListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onWechatPayToggleClick(v);
                    }
                }
        );
    }

    protected void onAliPayToggleClick(View v) {
        // Turning a switch off is always allowed. Turning it on requires the matching server flag,
        // otherwise an alert is shown and the state is left unchanged.
        if (!aliPaySwitch.getSwitchState() && !aliPayEnabled) {
            alert("抱歉，未启用移动支付时，网店支付方式不可选择支付宝或微信支付。请先去网页端业务设置web.example/dhj中启用该功能。");
        } else {
            aliPaySwitch.setSwitchState(!aliPaySwitch.getSwitchState());
        }
    }

    protected void onWechatPayToggleClick(View v) {
        if (!wechatPaySwitch.getSwitchState() && !wechatPayEnabled) {
            alert("抱歉，未启用移动支付时，网店支付方式不可选择支付宝或微信支付。请先去网页端业务设置web.example/dhj中启用该功能。");
        } else {
            wechatPaySwitch.setSwitchState(!wechatPaySwitch.getSwitchState());
        }
    }

    private void applySwitchStates() {
        //开启payWay参数的条件
        aliPaySwitch.setSwitchState(selectedPayWays.contains(1));
        wechatPaySwitch.setSwitchState(selectedPayWays.contains(2));
        debtSwitch.setSwitchState(selectedPayWays.contains(5));
    }

    /**
     * Example: ali on, wechat off, account id "x" with accountSelected true, debt off and an empty
     * account set give {1, 3}. When a condition fails, the matching id and name or set is also
     * cleared, so the returned extras agree with the codes.
     */
    private void collectPaySelection() {
        selectedPayWays = new HashSet<>();
        if (aliPaySwitch.getSwitchState())
            selectedPayWays.add(1);
        if (wechatPaySwitch.getSwitchState())
            selectedPayWays.add(2);
        if (StringUtil.isStringNotEmpty(selectedAccountId) && accountSelected) {
            selectedPayWays.add(3);
        } else {
            selectedAccountId = "";
            selectedAccountName = "";
            selectedPayWays.remove(3);
        }

        if (debtSwitch.getSwitchState())
            selectedPayWays.add(5);
        else
            selectedPayWays.remove(5);


        if (selectedXXAccountIds.size() > 0 && xxAccountSelected) {
            selectedPayWays.add(4);
        } else {
            selectedXXAccountIds.clear();
            selectedPayWays.remove(4);
        }
    }

    private void queryAccountList2() {
        try {
            BankAccountBusiness business = new BankAccountBusiness(this);
            // Runs only from querySysConfigs; the reply arrives in handle() as
            // LoadBusiness.QueryAccountList.
            business.queryAccountList(0, "", "", 0, Integer.MAX_VALUE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the codes first, so the extras below hold the cleared values for any method that
     * was dropped.
     */
    private void saveAndFinish() {
        collectPaySelection();

        Intent i = new Intent();
        i.putExtra("SelectedPayWaySet", (HashSet<Integer>) selectedPayWays);
        i.putExtra("SelectedAccountId", selectedAccountId);
        i.putExtra("SelectedAccountName", selectedAccountName);
        i.putExtra("SelectedXXAccountSet", (HashSet<String>) selectedXXAccountIds);
        i.putExtra("selectedXXAccountNameSet", selectedXXAccountNames);
        SelectPayWayActivity.this.setResult(1, i);
        SelectPayWayActivity.this.finish();
    }

    /**
     * The loop does not stop early, so the last row with DefaultOption 1 and IsStop 0 wins. A
     * default fills only an empty selection. Otherwise the first row is used only if it has IsStop
     * 0 and AccountType 0. With an empty array and no selection, getJSONObject(0) throws
     * JSONException, which handle() catches, so the label keeps its earlier text.
     */
    private void applyDefaultAccount(JSONArray dataArr) throws JSONException {
        String defaultAccountName = "";
        String defaultAccountId = "";
        for (int i = 0; i < dataArr.length(); i++) {
            JSONObject jo = dataArr.getJSONObject(i);
            if (jo.getInt("DefaultOption") == 1 && jo.getInt("IsStop") == 0) {
                defaultAccountName = jo.getString("AccountSimpleName");
                defaultAccountId = jo.getString("AccountId");
            }
        }

        if (StringUtil.isStringNotEmpty(defaultAccountId) && StringUtil.isStringEmpty(selectedAccountId)) {
            selectedAccountId = defaultAccountId;
            selectedAccountName = defaultAccountName;
        } else if (StringUtil.isStringEmpty(selectedAccountId) &&
                dataArr.getJSONObject(0).getInt("IsStop") == 0 &&
                dataArr.getJSONObject(0).getInt("AccountType") == 0) {

            selectedAccountId = dataArr.getJSONObject(0).getString("AccountId");
            selectedAccountName = dataArr.getJSONObject(0).getString("AccountSimpleName");
        }
        // Because accountSelected starts true, an account filled in here is saved as code 3 unless
        // the user turns it off in the account screen.
        if (StringUtil.isStringNotEmpty(selectedAccountId))
            accountSelectView.setText("已开启" + "(" + selectedAccountName + ")");
        else
            accountSelectView.setText("未开启");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and saves through saveAndFinish, so leaving this screen always returns
        // result code 1.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any argument may be null; readIntentExtras replaces null sets with empty ones, and a null
     * account id shows "未开启".
     */
    public static void launchActivityForResult(Activity activity,
                                               int requestCode,
                                               @Nullable String selectedAccountId,
                                               @Nullable String selectedAccountName,
                                               @Nullable HashSet<String> selectedXXAccountId,
                                               @Nullable HashSet<Integer> selectedPayWay,
                                               String selectedXXAccountNameSet) {
        Intent intent = new Intent(activity, SelectPayWayActivity.class);
        intent.putExtra("SelectedAccountId", selectedAccountId);
        intent.putExtra("SelectedAccountName", selectedAccountName);
        intent.putExtra("SelectedXXAccountSet", selectedXXAccountId);
        intent.putExtra("SelectedPayWaySet", selectedPayWay);
        intent.putExtra("selectedXXAccountNameSet", selectedXXAccountNameSet);
        activity.startActivityForResult(intent, requestCode);
    }
}
