/*
 * Runs the seller sign-up screen: it collects the phone number, passwords, SMS code, industry and
 * optional contact and inviter fields, then registers the account through RegisterBusiness. Text
 * watchers on the required fields write into the five-slot mustInputs list, and updateSubmitState
 * turns the title bar's "完成" button on or off from it. requestVeriCode and submitRegister validate
 * the input and send requests. Their replies come back through handle, which starts a 60-second
 * resend countdown or saves the phone in SharedPreferences and moves to LoginActivity. The
 * isSubmit flag is shared by both requests, so only one can be outstanding at a time.
 */
package com.obbedor.wise.seller.activity.register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.CustomEditText;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.JoYinEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.business.RegisterBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	private String logTag = "RegisterActivity";
	RegisterBusiness registerBusiness = null;
	TitleBarView titleBarView = null;

	JoYinEditText password;
	ImageView ivShowPassword;
	JoYinEditText PassWordConfirm;
	CustomEditText ContactName;
	private JoYinEditText e_yzm;
	Button get_veri_code_btn;
	private JoYinEditText et_yzm;
	JoYinEditText phoneNum;
	ImageView ivShowConPassword;
	//增加可见性标志
	boolean isShow = false;
	boolean isConPasswordVisible = false;
	private CustomEditText et_linkMan=null;
	private CustomEditText et_linTel=null;
	private DropDownView ContactIndustry=null;
	/**
	 * Re-entrancy guard shared by the contact-name and contact-phone watchers: it is cleared just
	 * before a watcher calls setText, so the nested onTextChanged that setText fires takes the
	 * else branch and only sets it back instead of trimming again.
	 */
	boolean isSubString = true;
	private String PhoneNum = "";
	private String ContaceName = "";
	private String PassWord = "";
	private String PassWordConfirm_ = "";
	private String IndustryId = "";
	private String InviterPhone = "";
	private String LinkMan = "";
	private String LinkTel = "";
	/**
	 * One flag per required input, set by the watchers and onActivityResult: 0 phone, 1 password,
	 * 2 confirm password, 3 industry, 4 SMS code; updateSubmitState needs all five true.
	 */
	List<Boolean> mustInputs = null;
	/**
	 * True while a code or register request is waiting for its reply; handle clears it on every
	 * success or failure reply, and a second tap meanwhile only shows the duplicate-submit tip.
	 */
	private boolean isSubmit = false;
	private Map<String, String> Params = new HashMap<String, String>();
	/**
	 * Seconds left before the verification-code button can be used again; the runnable counts it
	 * down and restores it to 60 when it reaches zero.
	 */
	int waitTime=60;
	Handler handler = new Handler();
	private CustomEditText invitephonenum;

	/**
	 * Ticks once a second after handle posts it: the first run shows "59 秒", and the 60th run,
	 * which brings waitTime to 0, restores the button label, background and enabled state and
	 * resets the counter for the next request.
	 */
	Runnable runnable=new Runnable(){
		  @Override
		  public void run() {
			  waitTime--;
				if(waitTime==0){
					get_veri_code_btn.setText("获取验证码");
					waitTime=60;
					handler.removeCallbacks(runnable);
					get_veri_code_btn
							.setBackgroundResource(R.drawable.blue_rounded);
					get_veri_code_btn.setEnabled(true);
					phoneNum.setEnabled(true);
				}else{
					get_veri_code_btn.setText(waitTime+" 秒");
					// Reposts itself so the countdown keeps going; finish removes this callback so
					// it does not keep posting after the screen closes.
					handler.postDelayed(this, 1000);
				}
		  }

		};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the value is already false while the base class's onCreate
		// runs.
		mustLogin = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
		setImmersion();
		initPasswordListener();
	}

	/**
	 * Finds every view, wires the watchers that keep mustInputs current, and styles the title bar,
	 * links and industry picker; it must run before initPasswordListener, which uses the eye-icon
	 * views found here.
	 */
	private void initView()
	{
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitleCenter("注册");
		titleBarView.showBackText();
		TextView tv = (TextView) findViewById(R.id.ourTel);
		tv.setText(UserLoginInfo.getInstances().getKFTel());
		e_yzm = (JoYinEditText)findViewById(R.id.veri_code);
		et_yzm = (JoYinEditText)findViewById(R.id.veri_code);
		ivShowPassword = (ImageView) findViewById(R.id.ivShowPassword);
		ivShowConPassword = (ImageView) findViewById(R.id.ivShowConfirmPassword);
		get_veri_code_btn = (Button) findViewById(R.id.get_veri_code_btn);
		get_veri_code_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onVeriCodeClick(v);
			}
		});
		// The right title button starts gray with a no-op handler; updateSubmitState replaces both
		// once all required inputs are filled.
		titleBarView.setBtnRightFirst(R.drawable.title_finish_btn_gray,RegisterActivity::onDisabledVeriClick,"完成");
		titleBarView.setBtnRightFirstLLBackgroud(R.color.main_search_background_n);
		// Five false entries, one per required field, so the watchers' set(index, …) calls stay in
		// range.
		mustInputs = new ArrayList<Boolean>();
		mustInputs.add(false);
		mustInputs.add(false);
		mustInputs.add(false);
		mustInputs.add(false);
		mustInputs.add(false);
		registerBusiness = new RegisterBusiness(this);
		phoneNum = (JoYinEditText)this.findViewById(R.id.etUserPhone);
		phoneNum.setHint("手机号");

		phoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The code button is disabled on every edit and re-enabled only when the text is
				// exactly 11 characters long, so 10 or 12 digits leave it off.
				get_veri_code_btn.setTextColor(getResources().getColor(R.color.form_value));
				get_veri_code_btn.setEnabled(false);
				if(StringUtil.isStringNotEmpty(phoneNum.getText().toString())){
					phoneNum.setClearIconVisible(true);
					mustInputs.set(0, true);
				}else{
					mustInputs.set(0, false);
					phoneNum.setClearIconVisible(false);
				}
				updateSubmitState();
				if(s.length() == 11)
				{
					get_veri_code_btn.setTextColor(getResources().getColor(R.color.text_color_one));
					get_veri_code_btn.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	    et_linkMan = (CustomEditText)findViewById(R.id.linkMan);
		et_linTel = (CustomEditText)findViewById(R.id.linkTel);
		EditText linTel = et_linTel.getTextValueView();
	    linTel.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// When the phone text contains a space, it is replaced with its trimmed form and
				// the cursor is moved to the end, e.g. " 138" becomes "138" with the caret after
				// the 8.
				if(linTel.getText().toString().indexOf(" ")>-1&&isSubString)
				{
					isSubString = false;
					String str = linTel.getText().toString().trim();
					linTel.setText(str);
					try{
						// setText resets the selection, so the caret is put back at the end of the
						// new text; any failure here is only printed.
						Selection.setSelection(linTel.getText(),str.length());
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}	
				}else if(isSubString == false)
					isSubString = true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    
	    ContactName = (CustomEditText)findViewById(R.id.contactName);
	    ContactIndustry = (DropDownView)findViewById(R.id.ContactIndustry);
		// Shows the required-field marker on the industry picker, which feeds slot 3 of
		// mustInputs.
		ContactIndustry.findViewById(R.id.mustInput).setVisibility(View.VISIBLE);
	    ContactIndustry.setOnClickListener(this);
		invitephonenum = (CustomEditText)findViewById(R.id.invitephoneNum);
		invitephonenum.setHint("填写邀请人账户");
		invitephonenum.setHintColor(ContextCompat.getColor(this,R.color.gray_little));
		invitephonenum.setTextcolor(getResources().getColor(R.color.login_text_new));
		password = (JoYinEditText) findViewById(R.id.etPassword);
		password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(StringUtil.isStringNotEmpty(password.getText().toString())){
					mustInputs.set(1, true);
					password.setClearIconVisible(true);
				}else{
					mustInputs.set(1, false);
					password.setClearIconVisible(false);
				}
				updateSubmitState();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		PassWordConfirm = (JoYinEditText)findViewById(R.id.etConfirmPassword);
		e_yzm.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (StringUtil.isStringNotEmpty(e_yzm.getText().toString())) {
					mustInputs.set(4, true);
				} else {
					mustInputs.set(4, false);
				}
				updateSubmitState();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		PassWordConfirm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(StringUtil.isStringNotEmpty(PassWordConfirm.getText().toString())){
					mustInputs.set(2, true);
				}else{
					mustInputs.set(2, false);
				}
				updateSubmitState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ContactName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if(ContactName.getText().toString().indexOf(" ")>-1&&isSubString)
				{
					isSubString = false;
					String str = ContactName.getText().toString().trim();
					ContactName.setText(str);
					try{
						Selection.setSelection(ContactName.getText(),str.length());
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}else if(isSubString == false)
					isSubString = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// A second watcher on the same field; it only toggles the clear icon from the length of
		// the new text and leaves mustInputs to the earlier watcher.
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if(s.toString().length()>0){
					password.setClearIconVisible(true);
				}else{
					password.setClearIconVisible(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}
		});

		PassWordConfirm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.toString().length()>0){
					PassWordConfirm.setClearIconVisible(true);
				}else{
					PassWordConfirm.setClearIconVisible(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
		});
	   // Underlines the terms link and the service number; both are routed to this activity's
	   // onClick.
	   TextView use_tip = (TextView)findViewById(R.id.use_tip);
		use_tip.setText(Html.fromHtml("<u>使用条款</u>"));
	   TextView ot = (TextView)findViewById(R.id.ourTel);
		ot.setText(Html.fromHtml("<u>"+UserLoginInfo.getInstances().getKFTel()+"</u>"));
	   use_tip.setOnClickListener(this);
	   ot.setOnClickListener(this);
		ContactIndustry.setLabelColor(ContextCompat.getColor(this,R.color.about_label));
		ContactIndustry.setContentWeight((float) 4.66);
		ContactIndustry.setTextHintColor(ContextCompat.getColor(this,R.color.gray_little));
		// While the field has focus, the eye icon is always shown and the clear icon only when
		// there is text; on losing focus the clear icon hides and the eye icon stays only if text
		// remains, INVISIBLE keeping its layout space.
		password.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				if (password.getText().toString().length()>0) {
					password.setClearIconVisible(true);
				}
				ivShowPassword.setVisibility(View.VISIBLE);
			} else {
				password.setClearIconVisible(false);
				if (password.getText().toString().length()>0) {
					ivShowPassword.setVisibility(View.VISIBLE);
				} else{
					ivShowPassword.setVisibility(View.INVISIBLE);
				}
			}
		});
		PassWordConfirm.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				if (PassWordConfirm.getText().toString().length()>0) {
					PassWordConfirm.setClearIconVisible(true);
				}
				ivShowConPassword.setVisibility(View.VISIBLE);
			} else {
				PassWordConfirm.setClearIconVisible(false);
				if (PassWordConfirm.getText().toString().length()>0) {
					ivShowConPassword.setVisibility(View.VISIBLE);
				} else{
					ivShowConPassword.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Button handler for the code request; it only forwards to requestVeriCode.
	 */
	final void onVeriCodeClick(View v)
	{
		requestVeriCode();
		return;
	}

	/**
	 * No-op handler used while the submit button is disabled, so taps on the gray button do
	 * nothing.
	 */
	static final void onDisabledVeriClick(View v)
	{
	}

	/**
	 * Checks that the phone number is present and well formed, and only then asks the server to
	 * send an SMS code; the reply arrives in handle with ACT_RegisterYzm.
	 */
	void requestVeriCode(){

		LinkMan = et_linkMan.getText().toString();
		LinkTel = et_linTel.getText().toString();
		InviterPhone = invitephonenum.getTextStr();
		// Trimmed, so leading or trailing spaces do not fail the format check or reach the server.
		PhoneNum = phoneNum.getText().toString().trim();
		if(StringUtil.isStringEmpty(PhoneNum)){
			AndroidUtil.showToastMessage(RegisterActivity.this,"手机号不能为空" ,Toast.LENGTH_LONG);
			phoneNum.requestFocus();
			return;
		}
		else if(!CommonUtil.checkMobileNum(PhoneNum))
		{
			AndroidUtil.showToastMessage(RegisterActivity.this,"手机号码格式错误" , Toast.LENGTH_LONG);
			phoneNum.requestFocus();
			return;
		}
		try{
				if(!isSubmit){
					isSubmit = true;
					// The countdown does not start here; handle starts it only after the server
					// reports success.
					registerBusiness.getRegisterVericode(PhoneNum);

				}else{
					AndroidUtil.showToastMessage(RegisterActivity.this, this.getResources().getString(R.string.register_same_submit_tip), Toast.LENGTH_SHORT);
				}
			}catch(JSONException ex){
				ex.printStackTrace();
				Log.e(logTag, ex.toString());
		}
	}
	@SuppressWarnings("rawtypes")
	@Override
	public void handle(Object bdata, MessageType messageType) {

		try{
			if(bdata instanceof BusinessData){
				BusinessData data = (BusinessData)bdata;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if(RegisterBusiness.ACT_RegisterYzm.equals(data.getActionName()))
					{
						isSubmit = false;
						handler.postDelayed(runnable, 1000);
						// Locks the button and shows "60 秒" at once; the first runnable tick a
						// second later shows 59.
						get_veri_code_btn.setBackgroundColor(getResources().getColor(R.color.no_click_color));
						get_veri_code_btn.setEnabled(false);
						get_veri_code_btn.setText(waitTime+" 秒");
						AndroidUtil.showToast("验证码已发送");
					}else if(RegisterBusiness.ACT_RegisterSubmitPhone.equals(data.getActionName())){
						isSubmit = false;
						AndroidUtil.showToastMessage(RegisterActivity.this, data.getData().getString(BusinessData.RP_Message) ,Toast.LENGTH_LONG);
						//保存账号，密码等账户信息
						SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL,
								MODE_PRIVATE);
						sharedPreferences.edit().putBoolean(PhoneNum+"isRememberPhone",false).commit();
						sharedPreferences.edit().putString(PhoneNum+"PhonePassword","").commit();
						sharedPreferences.edit().putString("Phone", PhoneNum).commit();
						goLogin();
					}
				}else{
					// Any failed reply clears isSubmit so the user can try again, and shows the
					// server's message.
					isSubmit = false;
					AndroidUtil.showToastMessage(RegisterActivity.this, data.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
				}
			}
		}catch(JSONException ex){
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The phone field gets focus each time the screen comes to the front.
		phoneNum.requestFocus();
	}

	//监听密码可见控件选择变化
	private void initPasswordListener() {
		ivShowPassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onPasswordToggle(v);
			}
		});
		ivShowConPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConPasswordToggle(v);
			}
		});
	}
	/**
	 * The flag is read before it is flipped: with isShow false the field gets the hidden-password
	 * input type and the hide icon, and with isShow true it gets the visible-password type and the
	 * show icon.
	 */
	final void onPasswordToggle(View v){
		if(isShow){
			//如果选中，显示密码
			isShow = false;
			ivShowPassword.setImageResource(R.drawable.show_password);
			password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}else{
			isShow = true;
			ivShowPassword.setImageResource(R.drawable.hide_password);
			password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
	/**
	 * Same flip as onPasswordToggle, applied to the confirmation field with its own flag.
	 */
	final void onConPasswordToggle(View v){
		if(isConPasswordVisible){
			//如果选中，显示密码
			isConPasswordVisible = false;
			ivShowConPassword.setImageResource(R.drawable.show_password);
			PassWordConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}else{
			isConPasswordVisible = true;
			ivShowConPassword.setImageResource(R.drawable.hide_password);

			PassWordConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		Intent intent = null ;
		switch( v.getId() ){
			case R.id.ContactIndustry:
				// Opens the shared selection screen for the register list, passing the current id
				// and name so it can mark the current choice; request code 1 is what
				// onActivityResult checks for.
				intent = new Intent();
				intent.putExtra("ClassType",WiseActions.Register_Action);
				intent.setAction(WiseActions.CommonSelect_Action);
				intent.putExtra("SelectedId",IndustryId);
				intent.putExtra("Name",ContactIndustry.getText());
				startActivityForResult(intent, 1);
				break;
			case R.id.use_tip:
				intent = new Intent();
				intent.setClass(RegisterActivity.this, UseTipActivity.class);
				startActivity(intent);
				break;
			case R.id.ourTel:
				// Calls the service number shown on screen directly with ACTION_CALL instead of
				// opening the dialer.
				Intent in = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:"+UserLoginInfo.getInstances().getKFTel()));
				startActivity(in);
				break;
		}
	}

	/**
	 * Scans all five flags; a single false keeps the gray button with the no-op handler, and only
	 * when all are true does it install onSubmitClick.
	 */
	void updateSubmitState(){
		boolean isAllInput = true;
		for(int i=0;i<mustInputs.size();i++){
			if(mustInputs.get(i) == false){
				isAllInput = false;
			}
		}
		if(isAllInput){
			titleBarView.setBtnRightFirst(R.drawable.title_finish_btn, this::onSubmitClick, "完成");
			titleBarView.setBtnRightFirstLLBackgroud(R.drawable.quick_title_back_btn);
		}else{
			titleBarView.setBtnRightFirst(R.drawable.title_finish_btn_gray,RegisterActivity::onDisabledSubmitClick,"完成");
			titleBarView.setBtnRightFirstLLBackgroud(R.color.main_search_background_n);
		}
	}



	final void onSubmitClick(View v)
	{
		submitRegister();
		return;
	}

	static final void onDisabledSubmitClick(View v)
	{
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts only request code 1 with result code 1, then stores the selected id and shows
		// its name.
		if(requestCode==1&&resultCode==1){
			IndustryId = data.getStringExtra("SelectedId");
			String Name = data.getStringExtra("Name");
			ContactIndustry.setText(Name);
			// Slot 3 is set and the button state refreshed only for a non-empty id; an empty id
			// leaves both unchanged.
			if(StringUtil.isStringNotEmpty(IndustryId)){
				mustInputs.set(3, true);
				updateSubmitState();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Validates in a fixed order and stops at the first failure, showing a toast and focusing that
	 * field: phone present and well formed, password and confirmation present and 6 to 14
	 * characters after trimming, both equal, contact phone well formed if given, industry chosen,
	 * inviter a mobile number or email if given, SMS code exactly 6 characters.
	 */
	void submitRegister()
	{
		LinkMan = et_linkMan.getText().toString();
		LinkTel = et_linTel.getText().toString();
		InviterPhone = invitephonenum.getTextStr();
		PhoneNum = phoneNum.getText().toString().trim();
		if(StringUtil.isStringEmpty(PhoneNum)){
			AndroidUtil.showToastMessage(RegisterActivity.this,"手机号不能为空" ,Toast.LENGTH_LONG);
			phoneNum.requestFocus();
			return;
		}
		else if(!CommonUtil.checkMobileNum(PhoneNum))
		{
			AndroidUtil.showToastMessage(RegisterActivity.this,"手机号码格式错误" , Toast.LENGTH_LONG);
			phoneNum.requestFocus();
			return;
		}
		PassWord = password.getText().toString().trim();
		if(StringUtil.isStringEmpty(PassWord)){
			AndroidUtil.showToastMessage(RegisterActivity.this,"登录密码不能为空" ,Toast.LENGTH_LONG);
			password.requestFocus();
			return;
		}
		else if(PassWord.length()<6||PassWord.length()>14)
		{
			AndroidUtil.showToastMessage(RegisterActivity.this,"密码长度需介于6~14个字符之间的非空格字符" ,Toast.LENGTH_LONG);
			password.requestFocus();
			return;
		}
		PassWordConfirm_ = PassWordConfirm.getText().toString().trim();
		if(StringUtil.isStringEmpty(PassWordConfirm_)){
			AndroidUtil.showToastMessage(RegisterActivity.this,"确认密码不能为空" ,Toast.LENGTH_LONG);
			PassWordConfirm.requestFocus();
			return;
		}
		else if(PassWordConfirm_.length()<6||PassWordConfirm_.length()>14)
		{
			AndroidUtil.showToastMessage(RegisterActivity.this,"确认密码长度需介于6~14个字符之间的非空格字符" ,Toast.LENGTH_LONG);
			PassWordConfirm.requestFocus();
			return;
		}
		else if(!PassWord.equals(PassWordConfirm_))
		{
			AndroidUtil.showToastMessage(RegisterActivity.this,"确认密码与密码不一致" ,Toast.LENGTH_LONG);
			PassWordConfirm.requestFocus();
			return;
		}
		// The contact phone is optional: an empty value skips the format check.
		if(StringUtil.isStringNotEmpty(LinkTel) && !StringUtil.isTelphoneNumb(LinkTel))
		{
			AndroidUtil.showToastMessage(RegisterActivity.this,"联系电话格式有误" ,Toast.LENGTH_LONG);
			et_linTel.requestFocus();
			return;
		}
		ContaceName = ContactName.getText().toString();
		if(StringUtil.isStringEmpty(IndustryId))
		{
			AndroidUtil.showToastMessage(RegisterActivity.this, "请选择商户行业", Toast.LENGTH_LONG);
			return;
		}else if(StringUtil.isStringNotEmpty(InviterPhone)&&(!CommonUtil.checkMobileNum(InviterPhone))&&(!CommonUtil.checkEmail(InviterPhone)))
		{
			AndroidUtil.showToastMessage(RegisterActivity.this,"邀请人手机号码/邮箱格式错误" , Toast.LENGTH_LONG);
			invitephonenum.requestFocus();
			return;
		}
		// The SMS code is not trimmed, so its length check counts any spaces the user typed.
		String SMSyzm = e_yzm.getText().toString();
		if(StringUtil.isStringEmpty(SMSyzm))
		{
			AndroidUtil.showToastMessage(RegisterActivity.this,"验证码不能为空" , Toast.LENGTH_LONG);
			e_yzm.requestFocus();
			return;
		}
		else if(SMSyzm.length()!=6)
		{
			AndroidUtil.showToastMessage(RegisterActivity.this,"验证码长度不正确" , Toast.LENGTH_LONG);
			e_yzm.requestFocus();
			return;
		}
		try{
			if(!isSubmit){
				isSubmit = true;
				// The reply arrives in handle as ACT_RegisterSubmitPhone, which saves the phone
				// and goes to the login screen.
				registerBusiness.registerSubmitPhone(PhoneNum, IndustryId, PassWord, PassWordConfirm_, SMSyzm, ContaceName, LinkMan, LinkTel, InviterPhone);
			}else{
				AndroidUtil.showToastMessage(RegisterActivity.this, this.getResources().getString(R.string.register_same_submit_tip), Toast.LENGTH_SHORT);
			}
		}catch(JSONException ex){
			ex.printStackTrace();
		}

	}

	/**
	 * Hands the new phone and password to LoginActivity with isRegister set, then closes this
	 * screen.
	 */
	public void goLogin() {
		Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
		intent.putExtra("isRegister",true);
		intent.putExtra("phoneNum", PhoneNum);
		intent.putExtra("password",PassWord);
		RegisterActivity.this.startActivity(intent);
		RegisterActivity.this.finish();
	}


	@Override
	public void finish() {
		super.finish();
		handler.removeCallbacks(runnable);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(imm != null) {
			imm.hideSoftInputFromWindow(phoneNum.getWindowToken(), 0);
		}
	}
}
