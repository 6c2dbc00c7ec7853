/*
 * Second step of email registration. It takes the account details from intent extras, collects the
 * emailed verification code and submits everything through RegisterBusiness. Replies arrive in
 * handle: a code reply restarts the resend countdown, and a successful registration reports
 * channel events, resets stored login preferences and opens LoginActivity. A Handler countdown
 * keeps the resend button disabled for 60 seconds, and the submitting flag blocks a second submit
 * until a reply comes. A link to the mailbox's web login appears only for domains in a fixed
 * table.
 */
package com.welsavel.qsm.wise.seller.activity.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 注册（邮箱）
 * 
 * 
 */
public class RegisterEmailActivity extends BaseActivity implements
		View.OnClickListener {

	RegisterBusiness business = null;

	/**
	 * Seconds left before the resend button is enabled again; it is reset to 60 when it reaches
	 * zero.
	 */
	int countdown = 60;

	Handler handler = new Handler();
	private String tag = "RegisterPhoneActivity";
	private Button verifyCodeButton = null;

	/**
	 * Each run takes one off countdown. Starting from 60, the button shows 59 after one second and
	 * 1 after 59 seconds. The 60th run reaches 0, restores the label and blue background, resets
	 * the counter and enables the button. Only the else branch posts again, so the chain stops by
	 * itself at zero.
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
	// 联系人
	private String linkMan = "";
	// 联系人电话/手机
	private String linkTel = "";
	// 所属行业
	private String contactIndustry = "";
	// 邀请人
	private String inviteContactName = "";

	private EditText verifyCodeEdit = null;
	private TextView registerByPhone = null;
	// 邮箱服务器的登录地址
	private Map<String, String> emailServers = null;
	//提交中
	private boolean submitting=false;
	
	@Override
	public void onCreate(Bundle bundle) {
		mustLogin=false;
		super.onCreate(bundle);
		setContentView(R.layout.register_email);
		initView();
	}

	private void initView() {
		TitleBarView titleBar = findViewById(R.id.titleBar);
		titleBar.setTitle("注册");
		// The next button starts with its disabled look and a no-op handler. The code watcher
		// swaps in the real handler once text is entered.
		titleBar.setBtnRightFirst(R.drawable.title_next_unavailabe_btn, RegisterEmailActivity::emptyClick, "下一步");
		titleBar.setBtnRightFirstLLBackgroud(R.color.main_search_background_n);

		verifyCodeEdit = findViewById(R.id.veri_code);
		verifyCodeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit: any non-empty code turns on the next button, and an empty
				// field puts back the disabled look and no-op handler.
				if (StringUtil.isStringNotEmpty(verifyCodeEdit.getText()
						.toString())) {
					titleBar.setBtnRightFirst(R.drawable.title_next_btn , this::onNextClick, "下一步");
					titleBar.setBtnRightFirstLLBackgroud(R.drawable.quick_title_back_btn);
				} else {
					titleBar.setBtnRightFirst(R.drawable.title_next_unavailabe_btn , RegisterEmailActivity::emptyClick , "下一步");
					titleBar.setBtnRightFirstLLBackgroud(R.color.main_search_background_n);
				}
			}

			// Bound as this::onNextClick, so it refers to this anonymous watcher's method, which
			// forwards to the activity's verifyAndRegister.
			public void onNextClick(View view) {
                verifyAndRegister();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The table must be filled before the domain lookup below, which decides whether the
		// mailbox link is shown.
		emailServers=new HashMap<String, String>();
		initEmailServers();
		verifyCodeButton = findViewById(R.id.get_veri_code_btn);
		business = new RegisterBusiness(this);
		// A missing extra leaves its field null; a null account would make the domain substring
		// below throw.
		account = getIntent().getStringExtra("PhoneNumOrEmail");
		contactName = getIntent().getStringExtra("contactName");
		password = getIntent().getStringExtra("password");
		linkMan = getIntent().getStringExtra("LinkMan");
		linkTel = getIntent().getStringExtra("LinkTel");
		rePassword = getIntent().getStringExtra("rePassword");
		inviteContactName = getIntent().getStringExtra("InviteContactName");
		contactIndustry = getIntent().getStringExtra("ContactIndustry");
		
		FormEditText emailFormEditText = findViewById(R.id.email);
		emailFormEditText.setText(account);
		// The countdown starts at creation with the button disabled, so the first resend is
		// possible only after 60 seconds.
		handler.postDelayed(countdownRunnable, 1000);

		verifyCodeButton.setBackgroundColor(getResources().getColor(
				R.color.no_click_color));
		verifyCodeButton.setEnabled(false);
		verifyCodeButton.setOnClickListener(this);

		registerByPhone = findViewById(R.id.register_by_phone);
		registerByPhone.setOnClickListener(this);

		TextView goEmailTxt = findViewById(R.id.go_email);
		goEmailTxt.setText(Html.fromHtml("<u>去邮箱查收邮件</u>"));
		String email = account;
		String domain = email.substring(email.lastIndexOf("@") + 1,
				account.length());
		// The link and its listener are attached only for listed domains, so the lookup in onClick
		// always finds a URL.
		if (emailServers.containsKey(domain)) {//如果有邮箱地址
			goEmailTxt.setVisibility(View.VISIBLE);
			goEmailTxt.setText(Html.fromHtml("<u>去邮箱查收邮件</u>"));
			goEmailTxt.setOnClickListener(this);
		}else {
			goEmailTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化邮箱登录服务器的列表
	 */
	private void initEmailServers() {

		// HashMap keys compare case-sensitively, so an account domain in different letter case
		// finds no entry and the link stays hidden.
		emailServers.put("qq.com", "http://mail.qq.com");
		emailServers.put("gmail.com", "http://mail.google.com");
		emailServers.put("sina.com", "http://mail.sina.com.cn");
		emailServers.put("163.com", "http://mail.163.com");
		emailServers.put("126.com", "http://mail.126.com");
		emailServers.put("yeah.net", "http://www.yeah.net/");
		emailServers.put("sohu.com", "http://mail.sohu.com/");
		emailServers.put("tom.com", "http://mail.tom.com/");
		emailServers.put("sogou.com", "http://mail.sogou.com/");
		emailServers.put("139.com", "http://mail.10086.cn/");
		emailServers.put("hotmail.com", "http://www.hotmail.com");
		emailServers.put("live.com", "http://login.live.com/");
		emailServers.put("live.cn", "http://login.live.cn/");
		emailServers.put("live.com.cn", "http://login.live.com.cn");
		emailServers.put("189.com", "http://webmail16.189.cn/webmail/");
		emailServers.put("yahoo.com.cn", "http://mail.cn.yahoo.com/");
		emailServers.put("yahoo.cn", "http://mail.cn.yahoo.com/");
		emailServers.put("eyou.com", "http://www.eyou.com/");
		emailServers.put("21cn.com", "http://mail.21cn.com/");
		emailServers.put("188.com", "http://www.188.com/");
		emailServers.put("foxmail.com", "http://www.foxmail.com");
		emailServers.put("aliyun.com", "http://mail.aliyun.com/");
	}

	private void verifyAndRegister() {
		// Not trimmed, so surrounding spaces count toward the required length of exactly 6.
		String verifyCode = verifyCodeEdit.getText().toString();
		if (StringUtil.isStringEmpty(verifyCode)) {
			AndroidUtil.showToastMessage(this, "验证码不能为空", 1);
			verifyCodeEdit.requestFocus();
			return;
		} else if (verifyCode.length() != 6) {
			AndroidUtil.showToastMessage(this, "验证码长度不正确", 1);
			verifyCodeEdit.requestFocus();
			return;
		}
		try {
			// While a request is in flight, a repeat tap only shows a tip. handle clears the flag
			// on a successful registration reply or on any failure reply.
			if(submitting==false)
			{
				submitting=true;
				business.registerSubmitPhone(account, this.contactIndustry,
						this.password, rePassword, verifyCode, contactName,
						linkMan, linkTel, inviteContactName);
			}
			else
			{
				AndroidUtil.showToastMessage(RegisterEmailActivity.this,
						RegisterEmailActivity.this.getResources().getString(R.string.register_same_submit_tip), 0);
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
		// Removing the pending runnable before finish stops it from touching the button after the
		// screen closes.
		handler.removeCallbacks(countdownRunnable);
		finish();
	}

	@Override
	public void handle(Object msg, MessageType msgType) {//handle data
		try {
			// Only BusinessData messages are handled. A missing JSON key throws JSONException,
			// which is only printed.
			if (msg instanceof BusinessData) {
				BusinessData businessData = (BusinessData) msg;
				if (businessData.getData().getBoolean(
						BusinessData.RP_IsSuccess)) {
					// A successful code request restarts the countdown and disables the button
					// again; submitting is left unchanged.
					if (RegisterBusiness.ACT_RegisterYzm.equals(businessData
							.getActionName())) {// 获取邮箱验证码

						handler.postDelayed(countdownRunnable, 1000);

						verifyCodeButton.setBackgroundColor(getResources()
								.getColor(R.color.no_click_color));
						verifyCodeButton.setEnabled(false);
					} else if (RegisterBusiness.ACT_RegisterSubmitPhone
							.equals(businessData.getActionName())) {// 注册成功

						// Events go to the ad SDKs only when the channel name matches a specific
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
						// last phone account. Each edit is committed synchronously before goLogin
						// starts the next screen.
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
		// The countdown restarts only when handle receives the success reply, not on this click.
		if (id == R.id.get_veri_code_btn) {
			try {
				business.getRegisterVericode(this.account);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.register_by_phone) {
			handler.removeCallbacks(countdownRunnable);
			finish();
		} else if (id == R.id.go_email) {
			String email = account;
			String domain = email.substring(email.lastIndexOf("@") + 1,
					account.length());
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The domain is worked out the same way as in initView, and the URL found is opened
			// with ACTION_VIEW.
			intent.setData(Uri.parse(emailServers.get(domain)));
			startActivity(intent);
		}
	}

	// 空的点击处理，不执行任何操作
	private static void emptyClick(View view) {
	}
}
