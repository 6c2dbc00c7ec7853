/*
 * Edits a bank account record identified by the "AccountId" extra and returns result code 1 to the
 * caller after a successful save. On creation it requests the account by id. The reply arrives in
 * handle, which stores the returned JSON and fills the four edit fields. Saving writes the edited
 * values back into that same JSON object, so any other keys the server returned are sent back
 * unchanged. Once the account is loaded, Back triggers a save instead of leaving.
 */
package com.welsavel.qsm.wise.seller.order.setting.onlinestore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.EditView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.BankAccountBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开户资料
 */
public class InputOpenAccountInfoActivity extends BaseActivity {
    private EditView accountNameView;
    private EditView accountManView;
    private EditView bankNameView;
    private EditView accountNumberView;

    /**
     * Account as returned by the query. It stays null until the query succeeds, and both saving
     * and the Back override depend on it being set.
     */
    private JSONObject accountJson;
    private String accountId;

    /**
     * The caller receives result code 1 in onActivityResult when the save succeeds; requestCode is
     * the caller's to choose.
     */
    public static void launchActivityForResult(Activity activity, int requestCode, String accountId) {
        Intent intent = new Intent(activity, InputOpenAccountInfoActivity.class);
        intent.putExtra("AccountId", accountId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_open_account_info);

        loadArguments();

        initViews();
    }

    @Override
    public void handle(Object object, MessageType msgType) {
        try {
            if (object instanceof BusinessData) {
                BusinessData data = (BusinessData) object;

                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    // 获取账户信息成功
                    if (data.getActionName().equals("LoadBusiness.QueryAccountById")) {
                        accountJson = data.getData().getJSONObject("Data");
                        fillViews();
                    } else if (data.getActionName().equals("LoadBusiness.SaveAccount")) {
                        showToastMessage("更新账户信息成功");
                        // Result code 1 with the original intent tells the caller the account
                        // changed.
                        setResult(1, getIntent());
                        finish();
                    }
                } else {
                    sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载启动Activity的参数。
     */
    private void loadArguments() {
        accountId = getIntent().getStringExtra("AccountId");
        // The query is issued before initViews, while fillViews writes to the edit views that
        // initViews assigns.
        queryAccount();
    }

    /**
     * 初始化界面中的控件
     */
    private void initViews() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title);
        titleBar.setTitle("修改补充账户信息");
        titleBar.setBtnRightFour("保存", (view) -> onSaveClick(view), "保存");

        accountNameView = (EditView) findViewById(R.id.ev_account_name);
        accountManView = (EditView) findViewById(R.id.ev_open_account_man);
        bankNameView = (EditView) findViewById(R.id.ev_open_account_bank);
        accountNumberView = (EditView) findViewById(R.id.ev_account_number);
    }

    /**
     * 保存按钮的点击事件处理
     */
    private void onSaveClick(View view) {
        saveAccount();
    }

    /**
     * 查询账户信息
     */
    private void queryAccount() {
        try {
            BankAccountBusiness bankAccountBusiness = new BankAccountBusiness(this);
            bankAccountBusiness.queryAccountById(accountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充账户信息到界面
     */
    private void fillViews() {
        // Mapping used both here and in saveAccount: account name to AccountSimpleName, holder to
        // BankAccountName, bank to AccountName, number to AccountNumber.
        accountNameView.setText(BusiUtil.getValue(accountJson, "AccountSimpleName"));
        accountManView.setText(BusiUtil.getValue(accountJson, "BankAccountName"));
        bankNameView.setText(BusiUtil.getValue(accountJson, "AccountName"));
        accountNumberView.setText(BusiUtil.getValue(accountJson, "AccountNumber"));
    }

    /**
     * 保存账户信息
     */
    private void saveAccount() {
        // Nothing is saved before the account has loaded, because the edits are merged into the
        // loaded JSON.
        if (accountJson == null) {
            showToastMessage("账户信息未加载");
            return;
        }
        String accountName = accountNameView.getText();
        String accountMan = accountManView.getText();
        String bankName = bankNameView.getText();
        String accountNo = accountNumberView.getText();

        // Fields are checked in screen order, and the first empty one stops the save with its own
        // toast.
        if (StringUtil.isStringEmpty(accountName)) {
            showToastMessage("请输入账户名称");
            return;
        }

        if (StringUtil.isStringEmpty(accountMan)) {
            showToastMessage("请输入开户姓名");
            return;
        }

        if (StringUtil.isStringEmpty(bankName)) {
            showToastMessage("请输入开户银行");
            return;
        }

        if (StringUtil.isStringEmpty(accountNo)) {
            showToastMessage("请输入银行账户");
            return;
        }

        try {
            // Modifies accountJson in place, so the edited values stay in it even if the save
            // request later fails.
            accountJson.put("AccountSimpleName", accountName);
            accountJson.put("BankAccountName", accountMan);
            accountJson.put("AccountName", bankName);
            accountJson.put("AccountNumber", accountNo);

            BankAccountBusiness bankAccountBusiness = new BankAccountBusiness(this);
            bankAccountBusiness.saveAccount(accountJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the account loaded, Back saves instead of closing. The screen closes only when the
        // save succeeds, so an empty field keeps the user here. Before the account loads, Back
        // works normally.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && accountJson != null) {
            saveAccount();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
