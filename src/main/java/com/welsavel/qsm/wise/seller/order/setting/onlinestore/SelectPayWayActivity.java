/*
 * Lets the seller choose the online store's payment methods as a set of integer codes, plus one
 * account and a set of XX account ids, and returns them to the caller as an activity result.
 * onCreate binds the views, restores the caller's choices from the intent, then sets the switches
 * from the code set. Restoring also starts asynchronous queries; their replies arrive in handle,
 * which fills in a default account and records whether Alipay and WeChat Pay are enabled. The
 * account pickers report back through onActivityResult with request codes 0 and 1. The title bar
 * back button and the device back key both run returnResult, which rebuilds the code set from the
 * switches and selections before finishing.
 */
package com.welsavel.qsm.wise.seller.order.setting.onlinestore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.SelectView;
import com.welsavel.qsm.app.core.views.SwitchView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.BankAccountBusiness;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网店的支付方式，也可称为“付款方式”
 * 启动本 Activity 时需要传递的参数有：
 * SelectedPayWaySet: intent 中以 Serializable 方式传递选中的支付方式 Code 集合；
 * SelectedAccountId: intent 中以 String 方式传递选中的账户 Id；
 * SelectedAccountName: intent 中以 String 方式传递选中的账户名称；
 * SelectedXXAccountSet: intent 中以 Serializable 方式传递选中的 XX 账户 Id 集合；
 * selectedXXAccountNameSet: intent 中以 String 方式传递选中的 XX 账户名称
 *
 * 结束本 Activity 时返回的参数有：
 * SelectedPayWaySet: intent 中以 Serializable 方式返回选中的支付方式 Code 集合。
 * SelectedAccountId: intent 中以 String 方式返回选中的账户 Id；
 * SelectedAccountName: intent 中以 String 方式返回选中的账户名称；
 * SelectedXXAccountSet: intent 中以 Serializable 方式返回选中的 XX 账户 Id 集合；
 * SelectedXXAccountNameSet: intent 中以 String 方式返回选中的 XX 账户名称
 */
public class SelectPayWayActivity extends BaseActivity {

    private SwitchView aliPaySwitch, wechatPaySwitch, debtSwitch;
    private SelectView accountView, xxAccountView;
    private Set<Integer> selectedPayWaySet;
    private String selectedAccountId, selectedAccountName, selectedXxAccountName = "";
    private Set<String> selectedXxAccountSet;
    /**
     * alipayEnabled and wechatPayEnabled start false, so the two switches refuse to turn on until
     * the config replies in handle set them. accountSelected starts true, so an account id passed
     * in counts as chosen unless the picker later reports isSelected false.
     */
    private boolean alipayEnabled = false, wechatPayEnabled = false, accountSelected = true, xxAccountSelected = false;

    /**
     * Intent 启动选择支付方式 Activity
     *
     * 启动本 Activity 时需要传递的参数请参见本类注释
     *
     * @param activity 启动本 Activity 的 Activity
     * @param requestCode 请求码，这个码会在目标 Activity onActivityResult 方法的 requestCode 参数值中返回
     * @param selectedAccountId 已选中的账户 Id，
     * @param selectedAccountName 已选中的账户名字，
     * @param selectedXxAccountSet 已选中的 XX 账户 Id 集合。
     * @param selectedPayWaySet 已选中的支付方式集合，集合中的值是支付方式 Code
     * @param selectedXxAccountName 已选中的 XX 账户名称
     */
    public static void launchActivityForResult(Activity activity, int requestCode,
                                               @Nullable String selectedAccountId,
                                               @Nullable String selectedAccountName,
                                               @Nullable HashSet<String> selectedXxAccountSet,
                                                @Nullable HashSet<Integer> selectedPayWaySet, String selectedXxAccountName) {
        // These extra keys are the ones restoreIntentState reads back. The XX account name travels
        // under "selectedXXAccountNameSet", spelled with a lower-case s.
        Intent intent = new Intent(activity, SelectPayWayActivity.class);
        intent.putExtra("SelectedAccountId", selectedAccountId);
        intent.putExtra("SelectedAccountName", selectedAccountName);
        intent.putExtra("SelectedXXAccountSet", selectedXxAccountSet);
        intent.putExtra("SelectedPayWaySet", selectedPayWaySet);

        intent.putExtra("selectedXXAccountNameSet", selectedXxAccountName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_online_store_pay_way);
        // The order matters: restoreIntentState writes text into accountView and xxAccountView, so
        // initViews must run first. applyPayWaySet runs last because it replaces a null code set
        // and then drives the switches.
        this.initViews();
        this.restoreIntentState();
        this.applyPayWaySet();
    }

    /**
     * Activity 返回方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from onAccountClick and 1 from onXxAccountClick. Only result code 1
        // is taken; any other result leaves the current selection and labels unchanged.
        if (requestCode == 0 && resultCode == 1) {
            this.selectedAccountId = data.getStringExtra("SelectedAccountId");
            this.selectedAccountName = data.getStringExtra("SelectedAccountName");
            // When isSelected is false the id is still stored here, but collectPayWaySet later
            // blanks it and leaves code 3 out.
            this.accountSelected = data.getBooleanExtra("isSelected", false);
            if (accountSelected) {
                accountView.setText("已开启(" + selectedAccountName + ")");
            } else {
                accountView.setText("未开启");
            }
        } else if (requestCode == 1 && resultCode == 1) {
            // When isSelected is false the XX set is kept here, but collectPayWaySet later clears
            // it and leaves code 4 out.
            this.selectedXxAccountSet = (Set<String>) data.getSerializableExtra("SelectedXXAccountSet");
            this.selectedXxAccountName =  data.getStringExtra("selectedXXAccountNameSet");
            this.xxAccountSelected = data.getBooleanExtra("isSelected", false);
            if (xxAccountSelected) {
                xxAccountView.setText("已开启(" + selectedXxAccountName + ")");
            } else {
                xxAccountView.setText("未开启");
            }
        }
    }

    @Override
    public void handle(Object obj, MessageType messageType) {
        try {
            if (obj instanceof BusinessData) {
                BusinessData businessData = (BusinessData) obj;
                // A failed reply of any action shows its server message in a dialog. Successful
                // replies are told apart by action name.
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (businessData.getActionName().equals("LoadBusiness.QueryAccountList")) {
                        this.loadAccountList(businessData.getData().getJSONArray("Data"));
                    } else if (businessData.getActionName().equals("SystemConfig.SysConfigValue")) {
                        JSONObject data = businessData.getData().getJSONObject("Data");
                        String configCode = data.getString("ConfigCode");
                        // Only ConfigValue 1 enables the method. For example, ConfigCode "IsWXpay"
                        // with ConfigValue 0 leaves wechatPayEnabled false, so turning that switch
                        // on shows the alert instead.
                        boolean enable = data.getInt("ConfigValue") == 1;
                        if (configCode.equals("IsAlipay")) {
                            this.alipayEnabled = enable;
                        } else if (configCode.equals("IsWXpay")) {
                            this.wechatPayEnabled = enable;
                        }
                    }
                } else {
                    sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            // A malformed reply is only logged, and the enabled flags keep their previous values.
            e.printStackTrace();
        }
    }

    /**
     * 恢复 Intent 中的选中的各种状态
     */
    private void restoreIntentState() {
        this.selectedAccountId = getIntent().getStringExtra("SelectedAccountId");
        this.selectedAccountName = getIntent().getStringExtra("SelectedAccountName");
        this.selectedXxAccountSet = (HashSet<String>) getIntent().getSerializableExtra("SelectedXXAccountSet");
        this.selectedXxAccountName = getIntent().getStringExtra("selectedXXAccountNameSet");
        this.selectedPayWaySet = (HashSet<Integer>) getIntent().getSerializableExtra("SelectedPayWaySet");
        this.selectedPayWaySet = (HashSet<Integer>) getIntent().getSerializableExtra("SelectedPayWaySet");

        // The label shows the name of an account passed in. With no id it shows the off text until
        // loadAccountList picks a default.
        if(StringUtil.isStringNotEmpty(selectedAccountId)){
            accountView.setText("已开启(" + selectedAccountName + ")");
        } else {
            accountView.setText("未开启");
        }

        // A null SelectedXXAccountSet is treated as an empty set.
        if (this.selectedXxAccountSet == null) {
            this.selectedXxAccountSet = new HashSet<String>();
        }
        // A non-empty incoming XX set marks xxAccountSelected true. That way collectPayWaySet
        // keeps code 4 even if the XX picker is never opened.
        if (selectedXxAccountSet.size() > 0){
            xxAccountView.setText("已开启（" + selectedXxAccountName + "）");
            xxAccountSelected = true;
        } else {
            xxAccountView.setText("未开启");
        }

        this.querySettings();
    }

    /**
     * 请求配置
     */
    private void querySettings() {
        // The account list is fetched only when no account was passed in, so loadAccountList can
        // pick a default. Both config values are queried every time.
        if (StringUtil.isStringEmpty(this.selectedAccountId)) {
            this.queryBankAccounts();
        }
        SettingBusiness settingBusiness = new SettingBusiness(this);
        settingBusiness.querySysConfigValue("IsWXpay");
        settingBusiness.querySysConfigValue("IsAlipay");
    }

    private void initViews() {
        this.initTitleBar();
        this.initPaySwitches();
        this.accountView = (SelectView) this.findViewById(R.id.swv_hd);
        // The current id and name are handed to the picker so it can mark them; the reply arrives
        // with request code 0.
        this.accountView.setOnClickListener(v -> onAccountClick(v));
        this.debtSwitch = (SwitchView) this.findViewById(R.id.swv_debt);
        this.xxAccountView = (SelectView) this.findViewById(R.id.swv_xx);
        // The XX picker receives the current id set and name; the reply arrives with request code
        // 1.
        this.xxAccountView.setOnClickListener(v -> onXxAccountClick(v));
    }

    /**
     * 响应账户列表 View 的点击事件
     */
    private void onAccountClick(View view) {
        // 启动选择账户 Activity
        SelectAccountActivity.launchActivityForResult(
                this,
                 0,
                this.selectedAccountId,
                this.selectedAccountName);
    }

    private void onXxAccountClick(View view) {
        // 启动选择 XX 账户 Activity
        SelectAccountActivity.launchActivityForResult(this, 1, this.selectedXxAccountSet, this.selectedXxAccountName);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TitleBarView titleBarView = (TitleBarView) this.findViewById(R.id.titleBar);
        titleBarView.setTitle("支付方式");

        // The title back button returns the result just as the back key does in onKeyDown.
        titleBarView.setBtnLeftOnClickListener(v -> onTitleBackClick(v));
    }

    /**
     * 响应标题栏返回按钮点击事件
     */
    private void onTitleBackClick(View view) {
        this.returnResult();
    }

    /**
     * 初始化支付方式的开关
     */
    private void initPaySwitches() {
        this.aliPaySwitch = (SwitchView) this.findViewById(R.id.swv_ali_pay);
        // The toggle listeners flip the switch state themselves. This lets them refuse turning a
        // method on while it is disabled.
        this.aliPaySwitch.setOnSwitchToggleListener(v -> onAlipaySwitchToggle(v));

        this.wechatPaySwitch = (SwitchView) this.findViewById(R.id.swv_wechat_pay);
        this.wechatPaySwitch.setOnSwitchToggleListener(v -> onWechatSwitchToggle(v));
    }

    /**
     * 响应支付宝开关切换
     */
    private void onAlipaySwitchToggle(View view) {
        // Turning on needs alipayEnabled, but turning off is always allowed. For example, off and
        // disabled shows the alert and stays off; on and disabled is switched off.
        if (!this.aliPaySwitch.getSwitchState() && !this.alipayEnabled) {
            // 未启用支付宝，不可启动支付宝开关
            this.alert("抱歉，未启用移动支付时，网店支付方式不可选择支付宝或微信支付。请先去网页端业务设置web.example中启用该功能。");
        } else {
            this.aliPaySwitch.setSwitchState(!this.aliPaySwitch.getSwitchState());
        }
    }

    /**
     * 响应微信开关切换
     */
    private void onWechatSwitchToggle(View view) {
        if (!this.wechatPaySwitch.getSwitchState() && !this.wechatPayEnabled) {
            // 未启用微信支付，不可启动微信支付开关
            this.alert("抱歉，未启用移动支付时，网店支付方式不可选择支付宝或微信支付。请先去网页端业务设置web.example中启用该功能。");
        } else {
            // Same rule as the Alipay switch, gated by wechatPayEnabled instead.
            this.wechatPaySwitch.setSwitchState(!this.wechatPaySwitch.getSwitchState());
        }
    }

    /**
     * 应用已有选择的支付方式（把集合中的支付方式设置到开关上）
     * 1：支付宝，2：微信支付，5：对应 swv_debt 开关
     */
    private void applyPayWaySet() {
        // A null SelectedPayWaySet is treated as an empty set. Codes 3 and 4 have no switch;
        // collectPayWaySet derives them from the account selections.
        if (this.selectedPayWaySet == null) {
            this.selectedPayWaySet = new HashSet<Integer>();
        }
        // Only codes 1, 2 and 5 drive switches here; any other code in the set sets no switch.
        this.aliPaySwitch.setSwitchState(this.selectedPayWaySet.contains(1));
        this.wechatPaySwitch.setSwitchState(this.selectedPayWaySet.contains(2));
        this.debtSwitch.setSwitchState(this.selectedPayWaySet.contains(5));
    }

    /**
     * 收集各类支付方式开关的状态，把选中的状态添加到集合中
     */
    private void collectPayWaySet() {
        // A fresh set is built each time, so incoming codes other than 1 to 5 are not returned.
        // Each code's presence is decided again from the current view state.
        this.selectedPayWaySet = new HashSet<Integer>();
        if (this.aliPaySwitch.getSwitchState()) {
            this.selectedPayWaySet.add(1);
        }
        if (this.wechatPaySwitch.getSwitchState()) {
            this.selectedPayWaySet.add(2);
        }

        // 未选择账户时去除账户支付方式（3）
        if (!StringUtil.isStringNotEmpty(this.selectedAccountId) || !accountSelected) {
            // The id and name are blanked so the returned extras carry no stale account. For
            // example, id "A1" with accountSelected false returns an empty id and no code 3.
            this.selectedAccountId = "";
            this.selectedAccountName = "";
            this.selectedPayWaySet.remove(3);
        } else {
            this.selectedPayWaySet.add(3);
        }

        if (debtSwitch.getSwitchState()) {
            this.selectedPayWaySet.add(5);
        } else {
            this.selectedPayWaySet.remove(5);
        }

        // Code 4 needs both a non-empty XX set and the selected flag. Otherwise the set is
        // cleared, so the caller gets an empty set with code 4 absent.
        if (selectedXxAccountSet.size() > 0 && xxAccountSelected) {
            this.selectedPayWaySet.add(4);
        } else {
            this.selectedXxAccountSet.clear();
            this.selectedPayWaySet.remove(4);
        }
    }

    /**
     * 查询账户列表
     */
    private void queryBankAccounts() {
        try {
            BankAccountBusiness bankAccountBusiness = new BankAccountBusiness(this);
            // The page size passed is Integer.MAX_VALUE; the reply is handled in handle under
            // "LoadBusiness.QueryAccountList".
            bankAccountBusiness.queryAccountList(
                    0, "", "", 0, Integer.MAX_VALUE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束本 Activity，并返回支付方式集合
     */
    private void returnResult() {
        // This must run before the extras are written, since it also blanks the account id and
        // name and clears the XX set.
        this.collectPayWaySet();

        Intent intent = new Intent();
        intent.putExtra("SelectedPayWaySet", (HashSet<Integer>) this.selectedPayWaySet);
        intent.putExtra("SelectedAccountId", this.selectedAccountId);
        intent.putExtra("SelectedAccountName", this.selectedAccountName);
        intent.putExtra("SelectedXXAccountSet", (HashSet<String>) this.selectedXxAccountSet);
        intent.putExtra("SelectedXXAccountNameSet", this.selectedXxAccountName);
        // Result code 1 is the same value this page accepts from its own pickers in
        // onActivityResult.
        setResult(1, intent);
        finish();
    }

    /**
     * 加载账户列表
     */
    private void loadAccountList(JSONArray accounts) throws JSONException {
        String defaultAccountName = "";
        String defaultAccountId = "";
        // If several accounts are marked default and not stopped, the last one wins, because each
        // match overwrites the earlier one. For example, with default accounts A then B, B is
        // chosen.
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getInt("DefaultOption") == 1 &&
                    account.getInt("IsStop") == 0) {
                defaultAccountName = account.getString("AccountSimpleName");
                defaultAccountId = account.getString("AccountId");
            }
        }

        // The default fills in only when no account is chosen yet. Otherwise the first account is
        // taken, but only if it is not stopped and its AccountType is 0.
        if (StringUtil.isStringNotEmpty(defaultAccountId) && StringUtil.isStringEmpty(this.selectedAccountId)) {
            this.selectedAccountId = defaultAccountId;
            this.selectedAccountName = defaultAccountName;
        } else if (StringUtil.isStringEmpty(this.selectedAccountId) &&
                accounts.getJSONObject(0).getInt("IsStop") == 0 &&
                accounts.getJSONObject(0).getInt("AccountType") == 0) {
            this.selectedAccountId = accounts.getJSONObject(0).getString("AccountId");
            this.selectedAccountName = accounts.getJSONObject(0).getString("AccountSimpleName");
        }

        // The label is refreshed for whichever account ended up chosen, or shows the off text when
        // none qualified.
        if(StringUtil.isStringNotEmpty(selectedAccountId)){
            accountView.setText("已开启(" + this.selectedAccountName + ")");
        } else {
            accountView.setText("未开启");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The device back key goes through returnResult like the title button. Returning true
        // consumes the event, so the default back handling does not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.returnResult();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
