/*
 * Lets the user correct one bank account's four text fields and send the whole account back to the
 * server. onCreate reads the "AccountId" extra and sends the query before the views are bound.
 * handle() receives each business result: a successful query stores the JSON object in accountData
 * and fills the views, and a successful save returns result code 1 and closes the screen. The save
 * button and the back key both go through validateAndSave(), which does nothing useful until
 * accountData has been loaded.
 */
package com.obbedor.wise.seller.order.setting.onlinestore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.EditView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.BankAccountBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录入开户信息
 */
public class InputOpenAccountInfoActivity extends BaseActivity {
    /**
     * Stays null until "LoadBusiness.QueryAccountById" succeeds, so it also serves as the loaded
     * flag checked by validateAndSave() and onKeyDown(). On save this same object is edited and
     * sent, so any keys the screen does not show go back to the server exactly as they were
     * loaded.
     */
    private JSONObject accountData;
    private String accountId;
    private EditView accountNameView;
    private EditView accountManView;
    private EditView bankView;
    private EditView accountNumberView;
    
    @Override
	public void handle(Object result, MessageType type) {
        try {
        	if (result instanceof BusinessData) {
	            BusinessData resultData = (BusinessData) result;
	            
	            JSONObject data = resultData.getData();

				// When the server reports failure, its message is shown in a dialog and nothing on
				// screen changes. A success for any action other than the two named below is
				// ignored.
				if (data.getBoolean(BusinessData.RP_IsSuccess)) {

    				if(resultData.getActionName().equals("LoadBusiness.QueryAccountById")){
    				    accountData = data.getJSONObject("Data");
    				    fillViews();
    				}else if(resultData.getActionName().equals("LoadBusiness.SaveAccount")){
                        showToastMessage("更新账户信息成功");
                        // The launching intent is returned with result code 1, which is how the
                        // caller of launchActivityForResult learns that the save succeeded.
                        setResult(1, getIntent());
    				    finish();
    				}
				} else {
					String msg = data.getString(BusinessData.RP_Message);
					sendMessageToActivity(msg, MessageType.SHOW_DIALOG);
				}
            }
        } catch (JSONException e) {
            // A missing key such as "Data" or the success flag ends up here; only the stack trace
            // is printed and the screen stays open.
            ThrowableExtension.printStackTrace(e);
        }
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_open_account_info);
        // The query is sent before initViews() runs; fillViews() needs the four EditView fields,
        // so the result must arrive after they are bound.
        readIntentExtras();//获取跳转时参数
        initViews();//初始化界面
    }

    /**
     * 获取跳转时的参数
     */
    private void readIntentExtras(){
        accountId = getIntent().getStringExtra("AccountId");
        queryAccount();
    }

    /**
     * 初始化界面
     */
    private void initViews(){
        TitleBarView titleBarView = findViewById(R.id.title);
        titleBarView.setTitle("修改补充账户信息");
        titleBarView.setBtnRightFour("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSave();
            }
        }, "保存");

        accountNameView =  findViewById(R.id.ev_account_name);
        accountManView = findViewById(R.id.ev_open_account_man);
        bankView = findViewById(R.id.ev_open_account_bank);
        accountNumberView =  findViewById(R.id.ev_account_number);
    }

    /**
     * 查询银行账号
     */
    private void queryAccount(){
        try {
            BankAccountBusiness business = new BankAccountBusiness(InputOpenAccountInfoActivity.this);
            business.queryAccountById(accountId);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 填充界面数据
     */
    private void fillViews(){
        // The key-to-view mapping is not one-to-one by name: "AccountName" goes to the bank view
        // and "AccountSimpleName" to the account-name view. validateAndSave() writes the same keys
        // back, so the two methods must change together.
        accountNameView.setText(BusiUtil.getValue(accountData,"AccountSimpleName"));
        accountManView.setText(BusiUtil.getValue(accountData,"BankAccountName"));
        bankView.setText(BusiUtil.getValue(accountData,"AccountName"));
        accountNumberView.setText(BusiUtil.getValue(accountData,"AccountNumber"));
    }

    /**
     * 校验保存
     */
    private void validateAndSave(){
        if(accountData == null){
            showToastMessage("账户信息未加载");
            return;
        }
        String accountName = accountNameView.getText();
        String openAccountMan = accountManView.getText();//开户姓名
        String openAccountBack = bankView.getText();
        String accountNumber = accountNumberView.getText();

        // The checks run top to bottom and stop at the first empty field, so the user sees only
        // one message at a time.
        if(StringUtil.isStringEmpty(accountName)){
            showToastMessage("请输入账户名称");
            return;
        }

        if(StringUtil.isStringEmpty(openAccountMan)){
            showToastMessage("请输入开户姓名");
            return;
        }

        if(StringUtil.isStringEmpty(openAccountBack)){
            showToastMessage("请输入开户银行");
            return;
        }

        if(StringUtil.isStringEmpty(accountNumber)){
            showToastMessage("请输入银行账户");
            return;
        }

        try {
            // The loaded object is changed in place before the request goes out, so if the save
            // fails, accountData already holds the edited values.
            accountData.put("AccountSimpleName",accountName);
            accountData.put("BankAccountName",openAccountMan);
            accountData.put("AccountName",openAccountBack);
            accountData.put("AccountNumber",accountNumber);
            BankAccountBusiness business = new BankAccountBusiness(InputOpenAccountInfoActivity.this);
            business.saveAccount(accountData);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 启动InputOpenAccountInfoActivity
     */
    public static void launchActivityForResult(Activity context, int resultCode, String accountId){
        // The parameter called resultCode is passed to startActivityForResult as the request code.
        Intent intent = new Intent(context,InputOpenAccountInfoActivity.class);
        intent.putExtra("AccountId",accountId);
        context.startActivityForResult(intent,resultCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the account is loaded, back does not leave directly. It tries to save, and the
        // screen closes only after a successful save.
        if (keyCode == KeyEvent.KEYCODE_BACK && accountData != null) {
            // Returning true consumes the key, so back never reaches the default handling while an
            // account is loaded.
            validateAndSave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
