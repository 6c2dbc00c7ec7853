/*
 * Second step of email registration: it shows the address passed in from the previous screen,
 * takes a six-character code and submits it with the other registration details through
 * RegisterBusiness. The details arrive as Intent extras in initView and stay in fields until
 * submitVeriCode sends them. Replies come back later through handle, which either restarts the
 * resend countdown or saves login preferences and moves on to LoginActivity. A Handler-driven
 * countdown keeps the resend button disabled for sixty seconds after each send, and a submitting
 * flag blocks repeat submissions while one is outstanding. When the address's domain is in a
 * built-in table, a link opens that provider's web mail page.
 */
package com.obbedor.wise.seller.activity.register;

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

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.business.RegisterBusiness;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RegisterEmailActivity extends BaseActivity implements View.OnClickListener{
    private String tag = "RegisterPhoneActivity";
    RegisterBusiness business = null;
	
	Button getVeriCodeBtn = null;
	private String phoneOrEmail = "";
	private String contactName = "";
	private String password = "";
	private String rePassword = "";
	private String linkMan = "";
	private String linkTel = "";
	private String contactIndustry = "";
	private String inviteContactName = "";
	
	EditText veriCodeInput = null;
	private TextView registerByPhoneView = null;
	
	/**
	 * Maps the text after the last '@' to a web mail page; lookups are exact string matches, so a
	 * domain typed in different letter case does not match.
	 */
	private Map<String,String> mailUrls = null;
	
	/**
	 * True from the moment a submit request goes out until handle receives a submit success or any
	 * failed reply; while it is true, further taps on next only show a tip.
	 */
	private boolean submitting = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.mustLogin = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_email);
        
        initView();
	}
	private void initView()
	{
        TitleBarView view = (TitleBarView) findViewById(R.id.titleBar);
		view.setTitle("注册");
		
		// Next starts as a greyed-out no-op; the watcher below installs the real action once the
		// code field holds text.
		view.setBtnRightFirst(R.drawable.title_next_unavailabe_btn, v -> {}, "下一步");
		view.setBtnRightFirstLLBackgroud(R.color.main_search_background_n);
		
		veriCodeInput = (EditText)findViewById(R.id.veri_code);
		veriCodeInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field rather than s and rebuilds the button on every edit: any
				// non-empty text installs a listener that calls submitVeriCode, and clearing the
				// field restores the no-op.
				if(StringUtil.isStringNotEmpty(veriCodeInput.getText().toString()))
				{
					view.setBtnRightFirst(R.drawable.title_next_btn, v -> submitVeriCode(), "下一步");
					view.setBtnRightFirstLLBackgroud(R.drawable.quick_title_back_btn);
				}
				else
				{
					view.setBtnRightFirst(R.drawable.title_next_unavailabe_btn, v -> {}, "下一步");
					view.setBtnRightFirstLLBackgroud(R.color.main_search_background_n);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mailUrls = new HashMap<String,String>();
		
		initMailUrls();
		
		getVeriCodeBtn = (Button)findViewById(R.id.get_veri_code_btn);
		business = new RegisterBusiness(this);
		phoneOrEmail = this.getIntent().getStringExtra("PhoneNumOrEmail");
		contactName = this.getIntent().getStringExtra("contactName");
		password = this.getIntent().getStringExtra("password");
		linkMan = this.getIntent().getStringExtra("LinkMan");
		this.linkTel = getIntent().getStringExtra("LinkTel");
		this.rePassword = getIntent().getStringExtra("rePassword");
		this.inviteContactName = getIntent().getStringExtra("InviteContactName");
		this.contactIndustry = getIntent().getStringExtra("ContactIndustry");
		
		FormEditText phoneText = (FormEditText)findViewById(R.id.email);
		phoneText.setText(phoneOrEmail);
		
		// Starts the lockout on entry, so the resend button stays disabled until this first
		// countdown reaches zero.
		handler.postDelayed(countdownTask, 1000);
		
		getVeriCodeBtn.setBackgroundColor(getResources().getColor(R.color.no_click_color));
		getVeriCodeBtn.setEnabled(false);
		getVeriCodeBtn.setOnClickListener(this);
		
		registerByPhoneView = (TextView)findViewById(R.id.register_by_phone);
		registerByPhoneView.setOnClickListener(this);
		
		TextView goEmailView = (TextView)findViewById(R.id.go_email);
		goEmailView.setText(Html.fromHtml("<u>去邮箱查收邮件</u>"));
		// Takes the text after the last '@'; with no '@', lastIndexOf returns -1, the start index
		// becomes 0, and the whole string is used as the domain.
		String domain = phoneOrEmail.substring(phoneOrEmail.lastIndexOf("@")+1,phoneOrEmail.length());
		
		// The link is made visible and clickable only for known domains, which is what lets
		// onClick use mailUrls.get without a null check.
		if(mailUrls.containsKey(domain))
		{
			goEmailView.setVisibility(View.VISIBLE);
			
			goEmailView.setText(Html.fromHtml("<u>去邮箱查收邮件</u>"));
		
			goEmailView.setOnClickListener(this);
		}
		else
		{
			goEmailView.setVisibility(View.GONE);
		}
	}

	private void initMailUrls()
	{
		mailUrls.put("qq.com", "http://mail.qq.com");
		mailUrls.put("gmail.com", "http://mail.google.com");
		mailUrls.put("sina.com", "http://mail.sina.com.cn");
		mailUrls.put("163.com", "http://mail.163.com");
		mailUrls.put("126.com", "http://mail.126.com");
		mailUrls.put("yeah.net", "http://www.yeah.net/");
		mailUrls.put("sohu.com", "http://mail.sohu.com/");
		mailUrls.put("tom.com", "http://mail.tom.com/");
		mailUrls.put("sogou.com", "http://mail.sogou.com/");
		mailUrls.put("139.com", "http://mail.10086.cn/");
		mailUrls.put("hotmail.com", "http://www.hotmail.com");
		mailUrls.put("live.com", "http://login.live.com/");
		mailUrls.put("live.cn", "http://login.live.cn/");
		mailUrls.put("live.com.cn", "http://login.live.com.cn");
		mailUrls.put("189.com", "http://webmail16.189.cn/webmail/");
		mailUrls.put("yahoo.com.cn", "http://mail.cn.yahoo.com/");
		mailUrls.put("yahoo.cn", "http://mail.cn.yahoo.com/");
		mailUrls.put("eyou.com", "http://www.eyou.com/");
		mailUrls.put("21cn.com", "http://mail.21cn.com/");
		mailUrls.put("188.com", "http://www.188.com/");
		mailUrls.put("foxmail.com", "http://www.foxmail.com");
		mailUrls.put("aliyun.com", "http://mail.aliyun.com/");
	}
	
	/**
	 * An empty code, or one whose length is not exactly 6, shows a toast and refocuses the field;
	 * the text is not trimmed here, so a space counts toward the length.
	 */
	final void submitVeriCode()
	{
		String veriCode = veriCodeInput.getText().toString();
		
		if(StringUtil.isStringEmpty(veriCode))
		{
			AndroidUtil.showToastMessage(RegisterEmailActivity.this, "验证码不能为空", 1);
			veriCodeInput.requestFocus();
		}
		else if(veriCode.length()!=6)
		{
			AndroidUtil.showToastMessage(RegisterEmailActivity.this, "验证码长度不正确", 1);
			veriCodeInput.requestFocus();
		}
		else
		{
			try {
				if(!submitting)
				{
					submitting = true;
					// The address goes as the account identifier along with every value copied
					// from the Intent; the reply arrives later in handle.
					business.registerSubmitPhone(phoneOrEmail, contactIndustry, password, rePassword, veriCode,contactName,linkMan,linkTel,inviteContactName);
				}else
				{
					AndroidUtil.showToastMessage(RegisterEmailActivity.this,getResources().getString(R.string.register_same_submit_tip),0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Hands the address and password to LoginActivity with isRegister set, then finishes so this
	 * screen leaves the back stack.
	 */
	public void goLogin()
	{
		Intent intent = new Intent(this,LoginActivity.class);
		intent.putExtra("isRegister", true);
		intent.putExtra("phoneNum", phoneOrEmail);
		intent.putExtra("password", password);
		startActivity(intent);
		finish();
	}

	@Override
	public void handle(Object rp, MessageType type) {
		try {
			if(rp instanceof BusinessData)
			{
				BusinessData rpData = (BusinessData)rp;
				if(rpData.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if(RegisterBusiness.ACT_RegisterYzm.equals(rpData.getActionName()))
					{
						handler.postDelayed(countdownTask, 1000);
						
						getVeriCodeBtn.setBackgroundColor(getResources().getColor(R.color.no_click_color));
						getVeriCodeBtn.setEnabled(false);
					}
					else if(RegisterBusiness.ACT_RegisterSubmitPhone.equals(rpData.getActionName()))
					{
						submitting = false;
						
						AndroidUtil.showToastMessage(this, rpData.getData().getString(BusinessData.RP_Message), 1);
						
						SharedPreferences sp = this.getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
						
						// Under keys prefixed with the address, turns the remember flag off and
						// empties the saved password, then records the address itself under Phone;
						// each edit is committed separately and synchronously.
						sp.edit().putBoolean(phoneOrEmail + "isRememberPhone", false).commit();
						sp.edit().putString(phoneOrEmail + "PhonePassword", "").commit();
						sp.edit().putString("Phone", phoneOrEmail).commit();
						
						goLogin();
					}
				}
				else
				{
					submitting = false;
					sendMessageToActivity(rpData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Seconds left on the resend lockout; it is reset to 60 on reaching 0, so the next send starts
	 * a fresh minute.
	 */
	int countdown = 60;
	Handler handler = new Handler();
	Runnable countdownTask = new Runnable() {
		
		@Override
		public void run() {
			// Decrement first, then test: from 60, the button reads "59 秒" after one second and is
			// re-enabled on the 60th run, about sixty seconds after posting; any non-zero value
			// reposts this runnable for the next second.
			countdown--;
			if(countdown == 0)
			{
				getVeriCodeBtn.setText("获取验证码");
				getVeriCodeBtn.setBackgroundResource(R.drawable.blue_rounded);
				
				countdown = 60;
				handler.removeCallbacks(countdownTask);
				getVeriCodeBtn.setEnabled(true);
			}
			else
			{
				getVeriCodeBtn.setText(countdown + " 秒");
				
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	@Override
	@com.growingio.android.sdk.instrumentation.Instrumented
	public void onClick(View v) {
		// Reports the click to the analytics agent before dispatching on the view id.
		VdsAgent.onClick(this, v);
		switch(v.getId())
		{
		case R.id.get_veri_code_btn:
			try {
				// The button is enabled only after a countdown ends; on success, handle disables
				// it again and restarts the countdown.
				business.getRegisterVericode(phoneOrEmail);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.register_by_phone:
			this.finish();
			break;
		case R.id.go_email:
			String domain = phoneOrEmail.substring(phoneOrEmail.lastIndexOf("@")+1,phoneOrEmail.length());

			Intent it = new Intent();
			it.setAction("android.intent.action.VIEW");
			// The domain is recomputed the same way as in initView; this view listens for clicks
			// only when that domain is a key, so get returns a URL.
			it.setData(Uri.parse(mailUrls.get(domain)));
			startActivity(it);
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Removes any pending tick so the runnable does not run against this activity's views
		// after it is destroyed.
		handler.removeCallbacks(countdownTask);
		super.onDestroy();
	}

}
