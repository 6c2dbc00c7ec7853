/*
 * Second step of phone registration: it shows the number passed in, takes a six-character code and
 * submits it with the rest of the registration details through RegisterBusiness. The details
 * arrive as Intent extras in initView and wait in fields until submitVeriCode sends them. handle
 * then processes the later reply, either restarting the resend countdown or saving login
 * preferences and opening LoginActivity. A sixty-second Handler countdown gates the resend button,
 * sendCount caps resends, and a submitting flag blocks repeat submissions. A number from
 * UserLoginInfo.getKFTel() appears as an underlined link that places a call.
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
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.business.RegisterBusiness;

import org.json.JSONException;

public class RegisterPhoneActivity extends BaseActivity implements View.OnClickListener{
    private String tag = "RegisterPhoneActivity";
    RegisterBusiness business = null;
    Button getVeriCodeBtn;
	private String phone = "";
	private String contactName = "";
	private String password = "";
	private String rePassword = "";
	private String contactIndustry = "";
	private String inviteContactName = "";
	/**
	 * Starts at 1 and rises with each confirmed code request; once it reaches 3, the resend button
	 * closes the screen instead of requesting another code.
	 */
	private int sendCount = 1;
	
	EditText veriCodeInput = null;
	private String linkMan = "";
	private String linkTel = "";
	private TextView registerByEmailView = null;
	TitleBarView titleBar = null;
	/**
	 * Set before the submit request and cleared in handle on a submit success or any failure;
	 * while it is set, next only shows a tip.
	 */
	private boolean submitting = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.mustLogin = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_phone);
        
        initView();
	}
	private void initView()
	{
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("注册");
        
        ((TextView)findViewById(R.id.link_phone)).setText(UserLoginInfo.getInstances().getKFTel());
		
		// Next starts as a no-op; the watcher below enables it only while the code field has text.
		titleBar.setBtnRightFirst(R.drawable.title_next_unavailabe_btn, v -> {}, "下一步");
		titleBar.setBtnRightFirstLLBackgroud(R.color.main_search_background_n);
        
		veriCodeInput = (EditText)findViewById(R.id.veri_code);
		veriCodeInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(StringUtil.isStringNotEmpty(veriCodeInput.getText().toString()))
				{
					titleBar.setBtnRightFirst(R.drawable.title_next_btn, v -> submitVeriCode(), "下一步");
					titleBar.setBtnRightFirstLLBackgroud(R.drawable.quick_title_back_btn);
				}
				else
				{
					titleBar.setBtnRightFirst(R.drawable.title_next_unavailabe_btn, v -> {}, "下一步");
					titleBar.setBtnRightFirstLLBackgroud(R.color.main_search_background_n);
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
		
		registerByEmailView = (TextView)findViewById(R.id.register_by_email);
		registerByEmailView.setOnClickListener(this);
		
		getVeriCodeBtn = (Button)findViewById(R.id.get_veri_code_btn);
		business = new RegisterBusiness(this);
		phone = getIntent().getStringExtra("PhoneNumOrEmail");
		contactName = getIntent().getStringExtra("contactName");
		
		this.linkMan = getIntent().getStringExtra("LinkMan");
		this.linkTel = getIntent().getStringExtra("LinkTel");
		
		password = getIntent().getStringExtra("password");
		rePassword = getIntent().getStringExtra("rePassword");
		contactIndustry = getIntent().getStringExtra("ContactIndustry");
		inviteContactName = getIntent().getStringExtra("InviteContactName");
		
		FormEditText phoneText = (FormEditText)findViewById(R.id.phone);
		phoneText.setText(phone);
		
		// Starts the lockout on entry, so the resend button stays disabled until the first
		// sixty-second countdown ends.
		handler.postDelayed(countdownTask, 1000);
		
		getVeriCodeBtn.setBackgroundColor(getResources().getColor(R.color.no_click_color));
		getVeriCodeBtn.setEnabled(false);
		getVeriCodeBtn.setOnClickListener(this);
		
		TextView linkPhoneTextView = (TextView)findViewById(R.id.link_phone);
		// Replaces the plain text set earlier with the same number underlined and makes it
		// tappable; onClick dials it.
		linkPhoneTextView.setText(Html.fromHtml("<u>" + UserLoginInfo.getInstances().getKFTel() + "</u>"));
		
		linkPhoneTextView.setOnClickListener(this);
	}
	
	final void submitVeriCode()
	{
		// Trimmed, so surrounding spaces are dropped before the empty check and the exact-six
		// length check.
		String veriCode = veriCodeInput.getText().toString().trim();
		
		if(!StringUtil.isStringNotEmpty(veriCode))
		{
			AndroidUtil.showToastMessage(RegisterPhoneActivity.this, "验证码不能为空", 1);
			veriCodeInput.requestFocus();
		}
		else if(veriCode.length()!=6)
		{
			AndroidUtil.showToastMessage(RegisterPhoneActivity.this, "验证码长度不正确", 1);
			veriCodeInput.requestFocus();
		}
		else
		{
			try {
				if(!submitting)
				{
					
					submitting = true;
					// The phone number goes as the account identifier; the reply is delivered
					// later to handle.
					business.registerSubmitPhone(phone, contactIndustry, password, rePassword, veriCode,contactName,linkMan,linkTel,inviteContactName);
				}else{
					AndroidUtil.showToastMessage(RegisterPhoneActivity.this,getResources().getString(R.string.register_same_submit_tip),0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Passes the number and password to LoginActivity with isRegister set and finishes, so Back
	 * does not return here.
	 */
	public void goLogin()
	{
		Intent intent = new Intent(this,LoginActivity.class);
		intent.putExtra("isRegister", true);
		intent.putExtra("phoneNum", phone);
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
						
						// Counted only after the server confirms a send, so failed requests do not
						// use up the limit.
						sendCount++;
					}
					else if(RegisterBusiness.ACT_RegisterSubmitPhone.equals(rpData.getActionName()))
					{
						
						submitting = false;
						
						AndroidUtil.showToastMessage(this, rpData.getData().getString(BusinessData.RP_Message), 1);
						
						SharedPreferences sp = this.getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
						
						// Keys are the phone number plus a suffix: the remember flag is turned
						// off, the saved password is emptied, then the number is stored under
						// Phone, each committed on its own.
						sp.edit().putBoolean(phone + "isRememberPhone", false).commit();
						sp.edit().putString(phone + "PhonePassword", "").commit();
						sp.edit().putString("Phone", phone).commit();
						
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

	int countdown = 60;
	Handler handler = new Handler();
	Runnable countdownTask = new Runnable() {
		
		@Override
		public void run() {
			// Decrement, then test: from 60, the button reads "59 秒" after one second. The run
			// where countdown hits 0 restores the label, resets to 60 and re-enables the button;
			// otherwise the runnable reposts itself a second later.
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
		VdsAgent.onClick(this, v);
		switch(v.getId())
		{
		case R.id.get_veri_code_btn:
			// For example, after two confirmed resends sendCount is 3, so the next tap finishes
			// the activity rather than calling getRegisterVericode.
			if(sendCount >= 3)
			{
				this.finish();
				
				return;
			}
			else
			{
				try {
					business.getRegisterVericode(phone);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.register_by_email:
			this.finish();
			break;
		case R.id.link_phone:
			// ACTION_CALL places the call directly rather than opening the dialer, which on
			// Android needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + UserLoginInfo.getInstances().getKFTel()));
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Removes any pending tick so the countdown stops touching the button once the activity is
		// gone.
		handler.removeCallbacks(countdownTask);
		super.onDestroy();
	}

}
