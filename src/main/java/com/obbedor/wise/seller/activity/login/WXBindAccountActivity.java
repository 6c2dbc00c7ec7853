/*
 * Collects the account that a WX login should be bound to and, once the server reports what that
 * account is, sends the user down one of several paths. The next button becomes usable once the
 * field has text. Tapping it asks LoginBusiness whether the account exists, and that reply, like
 * the later register-code reply, comes back through handle. Depending on the reported state, the
 * screen requests a register code and then opens VerificationCodeActivity in its WX register mode,
 * opens InputPasswordActivity to bind an existing account, shows an alert, or offers a download
 * dialog. The WX nickname, head image URL and union id extras received here are forwarded to
 * whichever screen follows.
 */
package com.obbedor.wise.seller.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.JoYinEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.LoginBusiness;
import com.obbedor.wise.seller.business.RegisterBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class WXBindAccountActivity extends BaseActivity implements View.OnClickListener {

    private TextView nextButton;
    private JoYinEditText accountInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Product type 51 also changes how the next button is styled in the text watcher below.
        if(BusiUtil.getProductType() == 51){
            setContentView(R.layout.activity_wxbind_account_order);
        } else {
            setContentView(R.layout.activity_wxbind_account);
        }

        initHook();
        initViews();
    }

    private void initHook() {
    }

    private void initViews() {
        TitleBarView titleBar = (TitleBarView)findViewById(R.id.titleBar);
        titleBar.setTitle("绑定账号");

        initNextButton();
        initAccountInput();
    }

    private void initNextButton() {
        nextButton = (TextView)findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        // Starts unclickable because the field is empty; the text watcher is the only place that
        // enables it.
        nextButton.setClickable(false);
    }

    private void initAccountInput() {
        final TextView accountLabel = (TextView)findViewById(R.id.tv_account_label);
        accountInput = (JoYinEditText) findViewById(R.id.et_account);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tests the untrimmed text, so a field holding only spaces enables the button even
                // though checkAccount trims it to an empty account.
                if (s.toString().length() > 0) {
                    nextButton.setClickable(true);
                    if(BusiUtil.getProductType() == 51){
                        nextButton.setTextColor(getResources().getColor(R.color.white));
                        nextButton.setBackgroundColor(Color.parseColor("#000019"));
                        nextButton.getBackground().setAlpha(50);
                    } else {
                        nextButton.setTextColor(getResources().getColor(R.color.white));
                        nextButton.setBackground(getResources().getDrawable(R.drawable.btn_blue_background));
                    }
                    accountLabel.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setClickable(false);
                    if(BusiUtil.getProductType() == 51){
                        nextButton.setTextColor(Color.parseColor("#C9C8C8"));
                        nextButton.setBackgroundColor(Color.parseColor("#000019"));
                        nextButton.getBackground().setAlpha(30);
                    } else {
                        nextButton.setTextColor(Color.parseColor("#C9C8C8"));
                        nextButton.setBackgroundColor(Color.parseColor("#DCDCDC"));
                    }
                    accountLabel.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.tv_next:
                checkAccount();
                break;
        }
    }

    private void checkAccount() {
        // Trims before the existence check. The same field is read and trimmed again in
        // handleAccountCheck and launchBindWX when the replies arrive.
        String account = accountInput.getText().toString().trim();
        LoginBusiness lb = new LoginBusiness(this);
        lb.checkAccountIsExist(account);
    }

    @Override
    public void handle(Object busiData,MessageType messageType) {
        try {
            if(busiData instanceof BusinessData){
                BusinessData businessData = (BusinessData) busiData;
                JSONObject jData = businessData.getData();
                if(jData.getBoolean(BusinessData.RP_IsSuccess)){
                    String actName = businessData.getActionName();
                    // The existence check's action is matched by a string literal, while the
                    // register-code action comes from the RegisterBusiness constant. A success for
                    // any other action is ignored, and any failure shows its message in a dialog.
                    if("ACT_CHECK_ACCOUNT_IS_EXIST".equals(actName)){
                        handleAccountCheck(jData);
                    }else if(RegisterBusiness.ACT_RegisterYzm.equals(actName)){
                        // An empty code is passed because the user has not received one yet;
                        // VerificationCodeActivity sends the entered code onwards, not this value.
                        launchBindWX("");
                    }
                }else{
                    sendMessageToActivity(jData.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleAccountCheck(JSONObject jData) throws JSONException {
        // Reads Data.State and Data.IsBindWX. An account already bound to WX stops here with a
        // toast, whatever its state.
        int state = jData.getJSONObject("Data").getInt("State");
        if(jData.getJSONObject("Data").has("IsBindWX") && jData.getJSONObject("Data").getBoolean("IsBindWX")){
            AndroidUtil.showToastMessage(this,"该手机号/用户名已绑定其他微信账号",1);
        }else {
            String account = accountInput.getText().toString().trim();
            // State 3: a valid mobile number gets a register code, and that request's success
            // reply reaches handle and opens the verification screen. Any other input gets an
            // alert describing a valid username or phone number.
            if(state == 3){
                if(CommonUtil.checkMobileNum(account)){
                    RegisterBusiness rb = new RegisterBusiness(WXBindAccountActivity.this);
                    rb.getRegisterVericode(account);
                }else {
                    alert("绑定老用户，请输入正确的用户名；\n注册新用户，请输入正确的手机号。", "知道了", AlertClickListener.instance);
                }
            }else if(state == 1){
                // State 1 goes straight to password entry to bind the existing account, carrying
                // the three WX extras.
                InputPasswordActivity.launchActivityForWXBind(this, account,
                        getIntent().getStringExtra("WXNickName"),
                        getIntent().getStringExtra("WXHeadImgUrl"),
                        getIntent().getStringExtra("WXUnionId"));
            }else if(state == 2){
                // State 2 shows the server message with a download choice. Any state other than 1,
                // 2 or 3 does nothing.
                confirm(jData.getString(BusinessData.RP_Message), "下载安装", "知道了",
                        new DownloadClickListener(this),
                        BackClickListener2.instance);
            }
        }
    }
    /**
     * Shared dismiss-only listener for the alert. As a static class with a single instance, it
     * holds no reference to an activity.
     */
    private final static class AlertClickListener implements DialogInterface.OnClickListener {

        static final DialogInterface.OnClickListener instance = new AlertClickListener();

        private AlertClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dismissDialog(dialog, which);
        }
    }

    /**
     * Negative-button listener for the download dialog; it does nothing itself.
     */
    private final static class BackClickListener2 implements DialogInterface.OnClickListener {

        static final DialogInterface.OnClickListener instance = new BackClickListener2();

        private BackClickListener2() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            noOpClick(dialog, which);
        }
    }

    // Helper methods for click listeners

    static final void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Holds the activity so the positive button can start the download page from it. Unlike the
     * other listeners, a new one is built for each dialog.
     */
    private final static class DownloadClickListener implements DialogInterface.OnClickListener {

        private final WXBindAccountActivity wxBindAccountActivity;

        DownloadClickListener(WXBindAccountActivity wxBindAccountActivity) {
            this.wxBindAccountActivity = wxBindAccountActivity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            wxBindAccountActivity.openDownloadPage(dialog, which);
        }

    }

    /**
     * Opens a fixed web address with the system VIEW action; the dialog and button arguments are
     * unused.
     */
    final void openDownloadPage(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://download.example/");
        intent.setData(content_url);
        startActivity(intent);
    }

    static final void noOpClick(DialogInterface dialog, int which) { }

    private void launchBindWX(String code){
        VerificationCodeActivity.launchActivityForBandWX(this, accountInput.getText().toString().trim(),code,
                getIntent().getStringExtra("WXNickName"),
                getIntent().getStringExtra("WXHeadImgUrl"),
                getIntent().getStringExtra("WXUnionId"));

    }
}
