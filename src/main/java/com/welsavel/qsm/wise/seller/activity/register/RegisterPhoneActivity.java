/*
 * Second step of phone registration. It takes the account details from intent extras, collects the
 * SMS code and submits it through RegisterBusiness, whose replies arrive in handle. A Handler
 * countdown keeps the resend button disabled for 60 seconds, after creation and after each
 * successful code request. The submitting flag blocks duplicate submits, and resends are capped by
 * requestCount. A successful registration reports channel events, resets stored login preferences
 * and opens LoginActivity. The customer-service number shown on screen can be dialed directly.
 */
package com.welsavel.qsm.wise.seller.activity.register;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.business.RegisterBusiness;

import org.json.JSONException;

/**
 * 注册（手机）
 * 
 * 
 */
public class RegisterPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	
	RegisterBusiness business = null;
	TitleBarView titleBar = null;
	
	int countdown = 60;
	Handler handler = new Handler();
	private String tag = "RegisterPhoneActivity";
	private Button verifyCodeButton;

	/**
	 * Starting from 60, one run per second shows 59 down to 1. The 60th run reaches 0, restores
	 * the label, background and enabled state, and resets the counter. Only the else branch posts
	 * again, so the chain ends by itself.
	 */
	Runnable countdownRunnable = new Runnable() {
		public void run() {
			countdown--;
			if (countdown == 0) {
				verifyCodeButton.setText("获取验证码");
				verifyCodeButton
						.setBackgroundResource(R.drawable.blue_rounded);
				countdown = 60;
				handler.removeCallbacks(countdownRunnable);
				verifyCodeButton.setEnabled(true);
			} else {
				verifyCodeButton.setText(countdown + " 秒");
				handler.postDelayed(this, 1000);
			}
		}
	};

	// 账号（电话号码/邮箱）
	private String account = "";
	// 公司名称
	private String contactName = "";
	// 密码
	private String password = "";
	// 重复密码
	private String rePassword = "";
	// 联系人电话/手机
	private String linkTel = "";
	// 联系人
	private String linkMan = "";
	// 所属行业
	private String contactIndustry = "";
	// 邀请人
	private String inviteContactName = "";
	//获取验证码的次数
	private int requestCount=1;

	private EditText verifyCodeEdit=null;
	private TextView registerByEmail=null;
	private boolean submitting=false;
	
	@Override
	public void onCreate(Bundle bundle) {
		mustLogin=false;
		super.onCreate(bundle);
		setContentView(R.layout.register_phone);
		initView();
	}

    private void initView() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("注册");
		TextView linkTelText = (TextView) findViewById(R.id.link_phone);
		// The same view is looked up again below, where its text is replaced with an underlined
		// copy of this number that also acts as a call link.
		linkTelText.setText(UserLoginInfo.getInstances().getKFTel());
		// The next button starts disabled with a no-op handler until the code field gets text.
		titleBar.setBtnRightFirst(R.drawable.title_next_unavailabe_btn, RegisterPhoneActivity::emptyClick, "下一步");
		titleBar.setBtnRightFirstLLBackgroud(R.color.main_search_background_n);

		verifyCodeEdit=(EditText) findViewById(R.id.veri_code);
		verifyCodeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text turns on the next button; an empty field puts back the
				// disabled look and no-op handler.
				if(StringUtil.isStringNotEmpty(verifyCodeEdit.getText().toString())){
                    // this::onNextClick refers to the watcher's own method, which calls the
                    // activity's submitRegister.
                    titleBar.setBtnRightFirst(R.drawable.title_next_btn , this::onNextClick , "下一步");
                    titleBar.setBtnRightFirstLLBackgroud(R.drawable.quick_title_back_btn);
                }else{
                    titleBar.setBtnRightFirst(R.drawable.title_next_unavailabe_btn , RegisterPhoneActivity::emptyClick , "下一步");
                    titleBar.setBtnRightFirstLLBackgroud(R.color.main_search_background_n);
                }
			}

			public void onNextClick(View view) {
                submitRegister();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        registerByEmail = (TextView) findViewById(R.id.register_by_email);
        registerByEmail.setOnClickListener(this);
        verifyCodeButton = (Button) findViewById(R.id.get_veri_code_btn);
        business = new RegisterBusiness(this);
        // Every field comes from the previous screen's extras; an absent extra leaves the field
        // null.
        account = getIntent().getStringExtra("PhoneNumOrEmail");
        contactName = getIntent().getStringExtra("contactName");
        linkMan = getIntent().getStringExtra("LinkMan");
        linkTel = getIntent().getStringExtra("LinkTel");
        password = getIntent().getStringExtra("password");
        rePassword = getIntent().getStringExtra("rePassword");
        contactIndustry = getIntent().getStringExtra("ContactIndustry");
        inviteContactName = getIntent().getStringExtra("InviteContactName");

        FormEditText phoneFormEditText = (FormEditText) findViewById(R.id.phone);
        phoneFormEditText.setText(account);
        // Counting starts at creation with the button disabled, so the first resend is possible
        // after 60 seconds.
        handler.postDelayed(countdownRunnable, 1000);
        verifyCodeButton.setBackgroundColor(getResources().getColor(
                R.color.no_click_color));
        verifyCodeButton.setEnabled(false);
        verifyCodeButton.setOnClickListener(this);
        TextView linkPhoneTxt = (TextView) findViewById(R.id.link_phone);
        linkPhoneTxt.setText(Html.fromHtml("<u>"
                + UserLoginInfo.getInstances().getKFTel() + "</u>"));
        linkPhoneTxt.setOnClickListener(this);
    }

	private void submitRegister() {
		// Trimmed before the checks. " 123456 " passes as 6 characters, while a blank or
		// whitespace-only entry fails the empty check.
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		if (!StringUtil.isStringNotEmpty(verifyCode)) {
			AndroidUtil.showToastMessage(this, "验证码不能为空", 1);
			verifyCodeEdit.requestFocus();
			return;
		} else if (verifyCode.length() != 6) {
			AndroidUtil.showToastMessage(this, "验证码长度不正确", 1);
			verifyCodeEdit.requestFocus();
			return;
		}
		try {
			// submitting stays true until handle gets a successful registration reply or any
			// failure reply. A tap in between only shows a tip.
			if(submitting==false)
			{
				submitting=true;
				business.registerSubmitPhone(
						account, contactIndustry, password, rePassword,
						verifyCode, contactName, linkMan, linkTel,
						inviteContactName);
			}
			else
			{
				AndroidUtil.showToastMessage(RegisterPhoneActivity.this,
						RegisterPhoneActivity.this.getResources().getString(R.string.register_same_submit_tip), 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到登录 界面
	 */
	public void goLogin() {
		Intent loginIntent = new Intent(this, LoginActivity.class);
		loginIntent.putExtra("isRegister", true);
		loginIntent.putExtra("phoneNum", account);
		loginIntent.putExtra("password", password);
		startActivity(loginIntent);
		finish();
	}
	
	@Override
	public void handle(Object msg, MessageType msgType) {//handle data
		try {
			if (msg instanceof BusinessData) {
				BusinessData businessData = (BusinessData) msg;
				if (businessData.getData().getBoolean(
						BusinessData.RP_IsSuccess)) {
					if (RegisterBusiness.ACT_RegisterYzm.equals(businessData
							.getActionName())) {// 获取短信验证码
						
						handler.postDelayed(countdownRunnable, 1000);
						
						verifyCodeButton.setBackgroundColor(getResources()
								.getColor(R.color.no_click_color));
						verifyCodeButton.setEnabled(false);

						// Counts successful code requests. It starts at 1 and reaches 3 after two
						// successful resends, after which onClick closes the screen instead of
						// requesting again.
						requestCount=requestCount+1;
						
					} else if (RegisterBusiness.ACT_RegisterSubmitPhone
							.equals(businessData.getActionName())) {// 注册成功

						// Reported to the ad SDKs only when the channel name matches a specific
						// value and the app id is 2 or 22.
						if ("抖音".equals(AndroidUtil
								.getChannelName(BaseActivity.baseContext))
								&& ("2".equals(BusiUtil.getAppId()) || "22"
										.equals(BusiUtil.getAppId()))) {
							GameReportHelper.onEventRegister("wechat", true);
						}
						
						// 快手渠道
						if ("快手".equals(AndroidUtil
								.getChannelName(BaseActivity.baseContext))
								&& ("2".equals(BusiUtil.getAppId()) || "22"
										.equals(BusiUtil.getAppId()))) {
							TurboAgent.onRegister();
						}

						submitting=false;
						
						AndroidUtil
								.showToastMessage(
										this,
										businessData.getData().getString(
												BusinessData.RP_Message), 1);

						// Clears the remembered password for this account and stores it as the
						// last phone account. Each edit is committed synchronously before goLogin.
						SharedPreferences sp = getSharedPreferences(
								APPConstants.SharedPreferences_URL,
								Context.MODE_PRIVATE);
						sp.edit().putBoolean(account + "isRememberPhone", false)
								.commit();
						sp.edit().putString(account + "PhonePassword", "")
								.commit();
						sp.edit().putString("Phone", account).commit();

						goLogin();
					}
				} else {
					// A failure reply for either action clears submitting, so the user can retry,
					// and shows the server message in a dialog.
					submitting=false;
					// 弹出消息框
					sendMessageToActivity(
							businessData.getData().getString(
									BusinessData.RP_Message),
							MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();
		if (id == R.id.get_veri_code_btn) {
			// With requestCount at 3 or more, the click finishes the activity rather than sending
			// another request.
			if(requestCount>=3)
			{
				finish();
			}
			else
			{
				try {
					business.getRegisterVericode(this.account);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (id == R.id.register_by_email) {
			finish();
		} else if (id == R.id.link_phone) {
			// From API 23 the call permission is checked at run time. If it is missing, it is
			// requested with code 200 and the method returns without dialing.
			if(Build.VERSION.SDK_INT>=23)
			{
				if(RegisterPhoneActivity.this.checkSelfPermission(Manifest.permission.CALL_PHONE)
						!= PackageManager.PERMISSION_GRANTED)
				{
					RegisterPhoneActivity.this.requestPermissions(
							new String[]{Manifest.permission.CALL_PHONE} , 200);
					return;
				}
			}
			// ACTION_CALL dials at once, which is why the permission check comes first.
			startActivity(new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + UserLoginInfo.getInstances().getKFTel())));
		}
	}

	// 空的点击处理，不执行任何操作
	private static void emptyClick(View view) {
	}
}
