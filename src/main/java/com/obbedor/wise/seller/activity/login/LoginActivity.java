/*
 * Runs the phone-number login screen. On creation it fills in the last phone number, its
 * remembered password and the avatar from shared preferences, then acts on launch extras:
 * auto-login after registration, account switching, a forgotten password, expiry notices and push
 * routing. doLogin checks the input and calls LoginBusiness.phoneLogin. handle reacts to the
 * business results: a phone-login success goes to LoginUtil, while the GetSOBState action runs
 * getSOBState, startMainActivity, checkDueAndGoMain and goMainPage in that order before the main
 * screen opens. Each password failure raises errorCountPass, and from three failures on, the image
 * verification code must also be entered.
 */
package com.obbedor.wise.seller.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.androidpush1.util.ViewTool;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.LocalUserInfo;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.message.MessageUtil;
import com.obbedor.app.core.db.BaseLDBusiness;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.db.SqlBuilder;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.CircleImageView;
import com.obbedor.app.core.views.ExchangeServiceDialog;
import com.obbedor.app.core.views.JoYinEditText;
import com.obbedor.app.core.views.JoYinScrollView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.register.RegisterActivity;
import com.obbedor.wise.seller.activity.sync.SynchronyUtil;
import com.obbedor.wise.seller.appwidget.VerificationCode;
import com.obbedor.wise.seller.business.LoginBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	
	public static boolean IsCanEditData = true; //是否可编辑数据
	public static String cursobid = "";//当前选中的业务范围ID
	public static String curbranchid = "";//当前选中的分部ID
	public static boolean IsAutoProductRelate = false;
	public static String PARAM_lastLoginmouth = "lastLoginmouth";
	
	/**
	 * 上次执行余额同步的日期
	 */
	public static String LastBalanceDate = "";
	
	/**
	 * 记录上次余额同步时间
	 */
	public static String OnceBalanceTime = "";
	/**
	 * 记录注册时间
	 */
	public static String registerdate = "";
	/**
	 * 是否弹出 更新业务余额提示框  默认为false
	 */
	public static boolean IsShowBalanceMessage = false;
	
	/**
	 * 记录是否打开过红包活动
	 */
	public static String IsOpenRedPacketed = "";
	
	/**
	 * Read and reset by goMainPage. Because it is static, a value set before this activity starts
	 * still sends the next login to the report branch, just as the "IsPush" intent extra does.
	 */
	public static boolean isPush = false;
	public static boolean isLoginSyc = false;
	String TAG = "LoginActivity";
	/**
	 * The key fields below are suffixes for the shared-preferences file. phoneKey is used on its
	 * own; the others are joined to a login name or phone number, so every account keeps its own
	 * entry.
	 */
	String ContactCodeKey = "ContactCode";
	String userLoginNameKey = "UserLoginName";
    String passwordKey = "Password";
    String phonePasswordKey = "PhonePassword";
    String loginTypeKey = "LoginType";
    String userHeadKey = "Circle_ContactLogo";
    /**
     * The remembered password is stored under the phone number followed by this suffix, for
     * example phone "138..." gives the key "138...PhonePassword"; an empty value means nothing is
     * remembered.
     */
    String IsSaveSec = "PIC_PASSWORD_SECURITY";
    String phoneKey = "Phone";
    /**
     * The remember-password flag is stored per phone under the phone number followed by this
     * suffix; when it is missing the flag reads as false.
     */
    String IsRememberPhoneKey = "isRememberPhone";
    
    /**
     * Both fields get touch listeners that switch focusable-in-touch-mode back on, because
     * onRememberPasswordClick and onOnlineModeClick make them unfocusable.
     */
    JoYinEditText et_Password = null; //密码输入框
    JoYinEditText et_PhoneNumber = null; //手机号码输入框
    ImageView iv_isRememberPassword = null;
    private LinearLayout useCompatibilityMode; //兼容模式
    /**
     * Toggled by onRememberPasswordClick; initViews and onActivityResult reload it from the
     * per-phone preference, so it always reflects the account currently shown.
     */
    boolean isRememberPassword = true; //是否记住密码
    
    LoginBusiness loginBusiness = null;
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    
    int spareCounter = 0;

    /**
     * Flipped by onTogglePasswordVisibility, which sets the password field's input type and the
     * eye icon according to it.
     */
    boolean isVisible = false;
	private CircleImageView ivLogo = null; //头像

	/**
	 * Only increments within this activity instance and never resets here. Once it reaches 3,
	 * updateLoginButtonState also requires the verification code, and doLogin refuses to send
	 * until that code matches.
	 */
	private int errorCountPass = 0; //密码错误次数

	/**
	 * Created while the activity is built on the main thread, so posted dialogs and scrolls run on
	 * the UI thread after the current callback has finished.
	 */
	private Handler handler = new Handler();

	private ExchangeServiceDialog serviceDialog = null; //服务器切换对话框

	private Button btn_show;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the value is already in place while the base class's own
		// onCreate runs.
		mustLogin = false; //不强制要求登录
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The layout is inflated at the real screen size in pixels, and the root is kept as a
		// JoYinScrollView so scrollToInput can scroll it later.
		scrollView = (JoYinScrollView) ViewTool.inflateLayoutPixels(this, R.layout.activity_login, dm.widthPixels, dm.heightPixels);
		// If setting the content or building the views throws, the error is only logged and
		// onCreate carries on to the avatar lookup below.
		try {
			setContentView(scrollView);
			IsShowMenu = false;
	    	
	    	imageLoader = new AsyncImageLoader(this, isHidePicture);
			initViews();
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		}
		SharedPreferences userHeadSave = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
		// The avatar URL is stored per user under the login name plus "_" plus userHeadKey; a
		// missing entry returns "" and leaves the icon set in initViews.
		String Head = userHeadSave.getString(UserLoginInfo.getInstances().getUserLoginName() + "_" + userHeadKey, "");

		if (Head.contains("http://")){
			imageLoader.loadDrawableByPicasso(this.ivLogo, Head, R.drawable.icon_logo);
		}
	}
	JoYinScrollView scrollView;
	private LinearLayout ll_isRember_Password;

	private void initViews() {
		boolean isFromForget = getIntent().getBooleanExtra("isFromClickForget", false);// 获取intent激活isFrom
		btn_show = (Button) findViewById(R.id.btn_show);
		showPasswordIcon = (ImageView) findViewById(R.id.ivShowPassword);
		ll_isRember_Password = (LinearLayout) findViewById(R.id.ll_remember_password);
		useCompatibilityMode = (LinearLayout) findViewById(R.id.ll_btn_compatibility_mode);
		serviceDialog = new ExchangeServiceDialog(LoginActivity.this);
		ImageView veri_code = (ImageView) findViewById(R.id.veri_code);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("添加账号");
		// The image and the expected code come from the same VerificationCode singleton. The
		// expected code is lowercased once here, and doLogin compares against it ignoring case.
		veri_code.setImageBitmap(VerificationCode.getInstance().createBitmap());
		veri_code.setOnClickListener(v -> refreshVerificationCode(veri_code, v));
		expectedVerificationCode = VerificationCode.getInstance().getCode().toLowerCase();//获取图片中的验证码

		//推送中心,初始化推送标识
		registerPushAlias();

		//体验账号
		btn_show.setOnClickListener(this::onDemoAccountClick);
		
		//忘记密码
		TextView tvForget = (TextView) findViewById(R.id.btn_forget);
		tvForget.setOnClickListener(this::onForgetPasswordClick);
		
		//判断是否从注册页面跳转过来的
		boolean isRegister = getIntent().getBooleanExtra("isRegister",false);
		String phoneNum = getIntent().getStringExtra("phoneNum");
		
		loginBusiness = new LoginBusiness(this);
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		
		// 设置LOGO
		ivLogo = (CircleImageView) findViewById(R.id.iv_logo);
			// Long-pressing the avatar opens the server-switch dialog. The handler returns false,
			// so the long press is not marked as consumed.
			ivLogo.setOnLongClickListener(arg0 -> {
				serviceDialog.show();
				serviceDialog.setCheckIconState();

				return false;
			});


        SharedPreferences userHeadSave=getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
		Bitmap icon = AndroidUtil.getIcon(this, this);
		ivLogo.setImageBitmap(icon);

        et_PhoneNumber = (JoYinEditText) findViewById(R.id.etUserName);
        et_Password = (JoYinEditText) findViewById(R.id.etPassword);
		// The touch listener restores focusability taken away by the checkbox handlers. It scrolls
		// only on ACTION_UP and returns false, so the EditText still handles the touch itself.
		et_PhoneNumber.setOnTouchListener((v, event) -> {
			et_PhoneNumber.setFocusableInTouchMode(true);
			if(event.getAction() == MotionEvent.ACTION_UP){
				scrollToInput();   //滚动到输入框
			}
			return false;
		});
		et_Password.setOnTouchListener((v, event) -> {
			et_Password.setFocusableInTouchMode(true);
			if(event.getAction() == MotionEvent.ACTION_UP){
				scrollToInput();   //滚动到输入框
			}
			return false;
		});

        // This watcher is added before the phone field is filled from preferences, so the setText
        // calls below already run it. Emptying the phone also empties the password, and each
        // change refreshes the login button style.
        et_PhoneNumber.addTextChangedListener(new TextWatcher(){
        	@Override
        	public void afterTextChanged(Editable edt)
            {
	        	String temp = edt.toString();	
	              
	        	if(temp.length() <= 0){
	        		et_Password.setText("");
	        	}
				updateLoginButtonState();

            }
	           
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count){}
        }); 

		((JoYinEditText) findViewById(R.id.et_verification_code)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateLoginButtonState();
			}
		});
        
    	//判断是否有本地账号数据
        hasLocalUsers();
        
		iv_isRememberPassword = (ImageView) findViewById(R.id.btn_rember); //记住密码选择状态
        
        // Coming from registration, the new phone becomes the remembered phone, its stored
        // password is blanked, and IS_INIT is set to false. Each edit is committed on its own
        // before the fields are read back below.
        if(isRegister){
        	userHeadSave.edit().putString(phoneKey, phoneNum).commit();
        	userHeadSave.edit().putString(phoneNum+phonePasswordKey, "").commit();
			userHeadSave.edit().putBoolean("IS_INIT",false).commit();
        }
        
        et_PhoneNumber.setText(userHeadSave.getString(phoneKey,""));
        
    	// The password is looked up with the phone number just set, so after a registration it
    	// reads the empty value written above.
    	et_Password.setText(userHeadSave.getString(et_PhoneNumber.getText().toString()+phonePasswordKey,""));
    	isRememberPassword = userHeadSave.getBoolean(et_PhoneNumber.getText().toString()+IsRememberPhoneKey,false);
    	
        if(isRememberPassword){
        	iv_isRememberPassword.setImageResource(R.drawable.already_add_menu_icon);
        }else{
        	iv_isRememberPassword.setImageResource(R.drawable.un_checked);
		}

		//切换记住密码状态
		ll_isRember_Password.setOnClickListener(this::onRememberPasswordClick);

		//是否选择用户重新登录
		boolean isFromSelectUser = getIntent().getBooleanExtra("IsFromSelectUser", false);// 获取intent激活isFrom
		boolean isFromSelectUserLogin = getIntent().getBooleanExtra("IsFromSelectUserLogin", false);// 获取intent激活isFrom
		boolean isFromForgetPesd = getIntent().getBooleanExtra("IsFromForgetPassword", false);//是否从忘记密码跳转过来

		// The account-selection extras are mutually exclusive in this chain. The
		// forgotten-password flag is checked separately below, so it can still clear the password
		// after a branch here has filled it.
		if (isFromSelectUser) {
			//管理多账号
			//设置密码
			et_Password.setText(userHeadSave.getString(LocalUserInfo.getInstances(baseAct).getLoginName()+phonePasswordKey,""));
			et_PhoneNumber.setText(LocalUserInfo.getInstances(baseAct).getLoginName());
		} else if (isFromSelectUserLogin) {
		    //切换账号
			String LoginName = LocalUserInfo.getInstances(baseAct).getLoginName();
			isRememberPassword = userHeadSave.getBoolean(LoginName + IsRememberPhoneKey, false);
			et_PhoneNumber.setText(LocalUserInfo.getInstances(baseAct).getLoginName());
			if (isRememberPassword) {
				String isRember = userHeadSave.getString(LoginName + phonePasswordKey, "");
				et_Password.setText(isRember);
			} else {
				et_Password.setText("");
			}
			if(isRememberPassword){
				iv_isRememberPassword.setImageResource(R.drawable.already_add_menu_icon);
			}else{
				iv_isRememberPassword.setImageResource(R.drawable.un_checked);
			}
		}else if (isFromForgetPesd){ //忘记密码成功
			et_Password.requestFocus(); //默认获取焦点
		}
		// Returning from the forgotten-password screen clears both the field and the stored
		// password for the phone now shown, so an outdated password is not offered again.
		if(isFromForget){
			et_Password.setText("");
			userHeadSave.edit().putString(et_PhoneNumber.getText().toString()+phonePasswordKey, "").commit();
		}
		//如果有此字段，那么清除上一个人的密码，并设置手机号为空
		if(getIntent().hasExtra("OtherUser")){
			et_Password.setText("");
			et_PhoneNumber.setText("");
		}

		TextView btn_login = (TextView) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this::onLoginClick);

		//注册按钮的点击事件
		findViewById(R.id.btn_register).setOnClickListener(this::onRegisterClick);

		findViewById(R.id.btn_qq_login).setOnClickListener(LoginActivity::onQqLoginClick);

		//使用兼容模式 在线状态
		useCompatibilityMode.setOnClickListener(this::onOnlineModeClick);

		//显示密码
		showPasswordIcon.setOnClickListener(this::onTogglePasswordVisibility);
		//判断是否是注册模式
		if(isRegister){
			et_Password.setText(getIntent().getStringExtra("password"));
			btn_login.performClick();
		}
		
		//账户到期处理
		boolean HasBecomeDue = getIntent().getBooleanExtra("HasBecomeDue", false);
		boolean IsBecomingDue = getIntent().getBooleanExtra("IsBecomingDue", false);
		if(HasBecomeDue){
			// Posted rather than shown directly, so the expiry dialog appears after onCreate and
			// the layout have finished. Paying users get an image dialog with contact-support and
			// pay actions; the others can renew or continue into the login.
			handler.post(() -> {
				String deadline = DateUtil.format(LocalUserInfo.getInstances(LoginActivity.this).getDeadLine());
				boolean IsPay = UserLoginInfo.getInstances().getIsPay();
				if(IsPay){
					MessageUtil.showImageConfirm(LoginActivity.this, "该账户已到期",
							String.format("该账号已于%s日到期，如需继续使用，请前往续费。", deadline), "联系客服", "去续费",
							R.drawable.alert_pay, this::onCallServiceClick, this::onGoToPayClick, true);
				}else{
					confirm("当前账户已到期，请缴费后重新登录使用!", "去缴费", "继续进入", this::onRenewClick, this::onContinueLoginClick);
				}
			});
			// The extra is removed from the activity's own intent, so later getIntent checks no
			// longer see it.
			getIntent().removeExtra("HasBecomeDue");//销毁
		} else if(IsBecomingDue){
			// A soon-due account skips login and goes straight to the due check. That check
			// prompts for payment or calls goMainPage.
			checkDueAndGoMain();

			getIntent().removeExtra("IsBecomingDue");//销毁
		} else {
            // An "ErrorMsg" extra passed in by the caller is shown once as a toast and then
            // removed from the intent.
            boolean hasExtra = getIntent().hasExtra("ErrorMsg");
			if(hasExtra){
				String ErrorMsg = getIntent().getStringExtra("ErrorMsg");
				AndroidUtil.showToastMessage(this, ErrorMsg, 1);
				getIntent().removeExtra("ErrorMsg");
			}
		}

		//密码输入框 焦点获取监听
		et_Password.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				if(et_Password.getText().toString().length() > 0){
					et_Password.setClearIconVisible(true);
				}

				showPasswordIcon.setVisibility(View.VISIBLE);
			} else {
				et_Password.setClearIconVisible(false);

				if(et_Password.getText().toString().length()>0){
					showPasswordIcon.setVisibility(View.VISIBLE);
				}else {
					showPasswordIcon.setVisibility(View.INVISIBLE);
				}

			}
		});

		// Added after all the preset setText calls above, so those presets do not run it; that is
		// why the icon visibility is set explicitly once more at the end of initViews.
		et_Password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length()>0){
					et_Password.setClearIconVisible(true);
					showPasswordIcon.setVisibility(View.VISIBLE);
				}else {
					et_Password.setClearIconVisible(false);
				}
				updateLoginButtonState();
			}
		});

		if(et_Password.getText().toString().length() > 0){
			showPasswordIcon.setVisibility(View.VISIBLE);
		}else {
			showPasswordIcon.setVisibility(View.INVISIBLE);
		}
	}

	//验证码图片切换
	static final void refreshVerificationCode(ImageView veri_code, View v) {
		// Draws a new image from the VerificationCode singleton into the same ImageView.
		veri_code.setImageBitmap(VerificationCode.getInstance().createBitmap());
	}

	//体验账号
	final void onDemoAccountClick(View v) {
		SelectTradeActivity.launchActivityForDemoAccount(this);
	}

	//忘记密码
	final void onForgetPasswordClick(View view) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.ForgetPasswordActivity_Action);
		startActivity(intent);
	}

	//记住密码
	final void onRememberPasswordClick(View view) {
		// Making both fields unfocusable stops the tap from pulling focus back into a field and
		// reopening the keyboard; the fields' touch listeners turn focusability back on.
		et_PhoneNumber.setFocusable(false);
		et_Password.setFocusable(false);
		hideKeyboard();
		// Only the in-memory flag and the icon change here; the per-phone preference is not
		// written in this method.
		if(isRememberPassword){
			isRememberPassword = false;
			iv_isRememberPassword.setImageResource(R.drawable.un_checked);
		}else{
			isRememberPassword = true;
			iv_isRememberPassword.setImageResource(R.drawable.already_add_menu_icon);
		}
	}

	//登录
	final void onLoginClick(View view) {
		// Clearing login_flag marks a normal phone login, so doLogin reads the fields and handle
		// routes a success to executeLogin rather than executeDemoLogin.
		login_flag = false;
		// When the last sync error contains the system-reset text, the error is cleared and the
		// stored login data for the typed phone is removed before logging in again.
		if(BaseActivity.synError.contains("系统已重置")){
			BaseActivity.synError = "";
			clearLoginUserInfo(et_PhoneNumber.getText().toString().trim());
		}
		doLogin();
	}

	final void onRegisterClick(View view) {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	static final void onQqLoginClick(View view) {
	}

	/**
	 * Flips the activity-level LoginIsOnLinePattern flag that doLogin checks. True gives the blue
	 * login button with the unchecked icon; false gives orange with the offline icon.
	 */
	final void onOnlineModeClick(View view) {
		hideKeyboard();
		et_PhoneNumber.setFocusable(false);
		et_Password.setFocusable(false);

		if(LoginIsOnLinePattern){
			LoginIsOnLinePattern = false;
			((ImageView)findViewById(R.id.btn_online)).setImageResource(R.drawable.disonline_check_s);
			findViewById(R.id.btn_login).setBackgroundResource(R.drawable.btn_orange_solid_background);
			((TextView) findViewById(R.id.btn_login)).setTextColor(ContextCompat.getColor(this, R.color.login_btn_orange));
		}else{
			LoginIsOnLinePattern = true;
			((ImageView)findViewById(R.id.btn_online)).setImageResource(R.drawable.un_checked);
			findViewById(R.id.btn_login).setBackgroundResource(R.drawable.btn_blue_solid_background);
			((TextView) findViewById(R.id.btn_login)).setTextColor(ContextCompat.getColor(this, R.color.login_btn_blue));
		}
	}

	final void onTogglePasswordVisibility(View view) {
		// Swaps the password field's input type and the eye icon together, choosing both from the
		// current isVisible value before flipping it.
		if(isVisible){
			isVisible = false;
			showPasswordIcon.setImageResource(R.drawable.show_password);
			et_Password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}else{
			isVisible = true;
			showPasswordIcon.setImageResource(R.drawable.hide_password);
			et_Password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	final void onGoToPayClick(View view) {
		LoginUtil.goToPay(this);
	}

	final void onCallServiceClick(View v) {
		// Uses ACTION_CALL with a tel: URI, so the support number is dialled directly instead of
		// only being shown in the dialer.
		String tel = UserLoginInfo.getInstances().getKFTel();
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + tel));
		startActivity(intent);
	}

	final void onRenewClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(baseAct, ProductPayActivity.class);
		startActivity(intent);
	}

	final void onContinueLoginClick(DialogInterface dialog, int which) {
		// Continuing despite expiry repeats the normal login click, so the usual checks and the
		// server round trip still run.
		findViewById(R.id.btn_login).performClick();
		AsDue = false;
	}

	/**
	 * type is the ProductVersion the server sends with a ClientError response. The value 51
	 * selects the second download page; every other value uses the default page.
	 */
	final void onUpdateDialogClick(int type, DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("http://download.example/");
		if (type == 51){
			content_url = Uri.parse("http://app-download.example/xiazai.html");
		}
		intent.setData(content_url);
		startActivity(intent);
	}

	static final void onDismissDialog(DialogInterface dialog, int which) {
		//do nothing
	}

	ImageView showPasswordIcon;
	/**
	 * Set by doLogin from the trimmed phone field ("" for a demo login). Read by startMainActivity
	 * to find this user's sys_local_user row, and by handle for the first-login check.
	 */
	private String loginPhoneNum;
	private String deadline;
	AsyncImageLoader imageLoader;
    private String strPassword;
	boolean AsDue = true;
	private boolean isPrompt = false;
	private String expectedVerificationCode = "";

	/**
	 * Chooses between the active style (white text, blue or orange background by
	 * BusiUtil.isOnlinePattern) and the greyed style. With fewer than three failures it needs
	 * phone and password; from three on it also needs the verification code. Example:
	 * errorCountPass 3 with an empty code stays grey.
	 */
	private void updateLoginButtonState() {
		if (errorCountPass >= 3){
			if(StringUtil.isStringNotEmpty(et_PhoneNumber.getText().toString())&& StringUtil.isStringNotEmpty(et_Password.getText().toString()) &&
					StringUtil.isStringNotEmpty(((JoYinEditText) findViewById(R.id.et_verification_code)).getText().toString())) {
				((TextView) findViewById(R.id.btn_login)).setTextColor(getResources().getColor(R.color.white));
				((TextView) findViewById(R.id.btn_login)).setBackground(BusiUtil.isOnlinePattern() ? getResources().getDrawable(R.drawable.btn_blue) :
						getResources().getDrawable(R.drawable.btn_orange_background));
			} else{
				((TextView) findViewById(R.id.btn_login)).setTextColor(getResources().getColor(R.color.about_value));
				((TextView) findViewById(R.id.btn_login)).setBackground(getResources().getDrawable(R.color.main_menu_bg_top));
			}
		} else if (StringUtil.isStringNotEmpty(et_PhoneNumber.getText().toString())&& StringUtil.isStringNotEmpty(et_Password.getText().toString())) {
			((TextView) findViewById(R.id.btn_login)).setTextColor(getResources().getColor(R.color.white));
			((TextView) findViewById(R.id.btn_login)).setBackground(BusiUtil.isOnlinePattern() ? getResources().getDrawable(R.drawable.btn_blue) :
					getResources().getDrawable(R.drawable.btn_orange_background));

		} else {
			((TextView) findViewById(R.id.btn_login)).setTextColor(getResources().getColor(R.color.about_value));
			((TextView) findViewById(R.id.btn_login)).setBackground(getResources().getDrawable(R.color.main_menu_bg_top));
		}
	}


	/**
	 * Returns true only when sys_local_user holds at least one row; a null result, an empty result
	 * or a JSONException all give false.
	 */
	private boolean hasLocalUsers(){
		JSONArray localUsers;
		try {
			localUsers = LoginUserDBHelper.queryJSONArray("select * from sys_local_user",null);
			if(localUsers == null || localUsers.length() < 1)
				return false;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	void doLogin() {
		// Starts the network check task first. The online-mode branch below reads the
		// server-reachable flag at once, without waiting for the task.
		new CheckNetTask().execute("");
		
		if (LoginIsOnLinePattern){
		    if(!JoyinWiseApplication.isServer_can_connection())
		    {
		    	AndroidUtil.showToastMessage(baseContext, "请检查网络后重试", 1);
		    	return;
		    }
		}
		String loginName;

	    String password = "";
        // For a normal login the trimmed fields are required. Empty ones return silently, because
        // the greyed button already shows that input is missing.
        if(!login_flag) {
            loginName = et_PhoneNumber.getText().toString().trim();
            password = et_Password.getText().toString().trim();

            String verificationCode = ((EditText) findViewById(R.id.et_verification_code)).getText().toString();

            if (StringUtil.isStringEmpty(loginName) || StringUtil.isStringEmpty(password)) {
                return;
            }

            // Example: after three password failures the code field is shown. An empty code
            // returns silently, and a code that differs other than by letter case shows an error
            // toast and aborts.
            if (errorCountPass >= 3) {
                if (StringUtil.isStringEmpty(verificationCode)) {
                    return;
                }else {
                    // 验证码不区分大小写
                    if (!verificationCode.equalsIgnoreCase(expectedVerificationCode)){
                        AndroidUtil.showToastMessage(LoginActivity.this, "验证码错误", 1);
                        return;
                    }
                }
            }
        } else {
            // A demo login sends an empty name and password; the server result is then handled
            // through executeDemoLogin.
            loginName = "";
        }
        // Stored in fields because startMainActivity runs later, from a separate business result,
        // and needs the same name and password.
        loginPhoneNum = loginName;
        strPassword = password;


		//判断当前为非联网状态，且之前未开通离线同步时
		if(!BusiUtil.isOnlinePattern() && !SynchronyUtil.isOpenSync(this, loginPhoneNum)){
			alert("您尚未开启离线同步，无法使用兼容模式登录。","若需使用，请先切换至在线模式登录并至系统设置页开启离线同步。","友情提醒", "知道了", null, 1);
		}else {
			try {
			    String deviceToken = AndroidUtil.getDeviceId(this);
				// The device id is sent as the device token; a JSONException while building the
				// request is only printed.
				loginBusiness.phoneLogin(loginName.trim(), password, null, 1, deviceToken);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void handle(Object data, MessageType messageType) {
		try {
			if(data instanceof BusinessData) {
				BusinessData busiData = (BusinessData)data;
	    		JSONObject ret = busiData.getData();

	            boolean isSuccess = ret.getBoolean(BusinessData.RP_IsSuccess);
	            if(isSuccess) {
					if(LoginBusiness.ACT_PhoneLogin.equals(busiData.getActionName())) {
						// login_flag picks the success path: demo login (with its two extra
						// integer arguments) or normal login. Both re-read the trimmed input
						// fields rather than the stored fields.
						if(login_flag){
							LoginUtil.executeDemoLogin(this, ret, et_PhoneNumber.getText().toString().trim(),
									et_Password.getText().toString().trim(), 0,4);
						}else {
						    LoginUtil.executeLogin(this, ret, et_PhoneNumber.getText().toString().trim(),
									et_Password.getText().toString().trim());
						}
					}else if(CommonBusiness.ACT_StoreReserve_GetSOBState.equals(busiData.getActionName())) {
						getSOBState(busiData);
					}
	            } else {
					try {
						// A failure carrying a ClientError object inside the data means the server
						// rejects this client build. It offers a download dialog chosen by
						// ProductVersion and stops, without counting a password failure.
						JSONObject jsonObject = ret.has(BusinessData.PARAM_DATA) ? ret.getJSONObject(BusinessData.PARAM_DATA) : null;
						if(jsonObject != null && jsonObject.has("ClientError")){
							int productVersion = ret.getJSONObject("Data").getInt("ProductVersion");
							confirm(ret.getString(BusinessData.RP_Message), "下载安装", "知道了",
									(dialog, which) -> onUpdateDialogClick(productVersion, dialog, which),
									LoginActivity::onDismissDialog);
							return;
						}
						String errMsg = ret.getString(BusinessData.RP_Message);
						// Normal error handling applies when this phone has logged in before and
						// local data exists, when the failed action is not the phone login, or
						// when the server is reachable. Only an unreachable server for a first
						// phone login falls through to the offline checks below.
						if(!BusiUtil.isFirstTimeLogin(loginPhoneNum) && JoyinWiseApplication.isHasLoalUserData() || !LoginBusiness.ACT_PhoneLogin.equals(busiData.getActionName())
								|| JoyinWiseApplication.isServer_can_connection()){

							// During registration auto-login a failed phone login is retried by
							// clicking the button again after 500 ms. It keeps repeating while
							// this branch is reached, and the failure is neither counted nor
							// shown.
							if(getIntent().getBooleanExtra("isRegister", false) && LoginBusiness.ACT_PhoneLogin.equals(busiData.getActionName())){
								TextView btnLogin = (TextView) findViewById(R.id.btn_login);
								btnLogin.postDelayed(() -> btnLogin.performClick(), 500);
							} else {
								// Any message mentioning the password adds one failure. Example:
								// errorCountPass at 2 becomes 3, the verification-code row appears
								// and the button is greyed until a code is typed.
								if(ret.getString(BusinessData.RP_Message).toString().contains("密码")){
									errorCountPass +=1;
								}
								if (errorCountPass >= 3){
									findViewById(R.id.ll_verification_code).setVisibility(View.VISIBLE);
									((TextView) findViewById(R.id.btn_login)).setTextColor(getResources().getColor(R.color.about_value));
									((TextView) findViewById(R.id.btn_login)).setBackground(getResources().getDrawable(R.color.main_menu_bg_top));
								}
								// The not-registered message is shown as the generic
								// wrong-name-or-password text, and it also counts as a failure
								// here.
								if(ret.getString(BusinessData.RP_Message).toString().equals("该账号未注册，请先注册")){
									AndroidUtil.showToastMessage(this, "用户名或密码输入错误", 1);
									errorCountPass +=1;
								}else {
									AndroidUtil.showToastMessage(this, ret.getString(BusinessData.RP_Message), 1);
								}
							}
						}

						//校验密码
                        else {
                            String result = ret.getString(BusinessData.RP_Message);
                            // For a first phone login that ends in one of these network errors (or
                            // the offline password-verification message), there is no local data
                            // to fall back on, so the no-data alert is shown instead of counting a
                            // failure.
                            if(!(LoginBusiness.ACT_PhoneLogin.equals(busiData.getActionName()) && (result.equals("连接服务器超时,请检查网络是否设置正常!")
                                    || result.equals("连接服务器失败,服务器无响应!")
                                    || result.equals("网络连接失败，请检查网络设置!")
                                    || result.equals("您的网络目前不稳定,请重试!")
                                    ||result.contains("密码验证失败,或选择联网后重试")))){

								if(ret.getString(BusinessData.RP_Message).toString().contains("密码")){
                                   errorCountPass +=1;
								}
								if (errorCountPass >= 3){
									findViewById(R.id.ll_verification_code).setVisibility(View.VISIBLE);
									((TextView) findViewById(R.id.btn_login)).setTextColor(getResources().getColor(R.color.about_value));
									((TextView) findViewById(R.id.btn_login)).setBackground(getResources().getDrawable(R.color.main_menu_bg_top));
								}
								// In this offline branch the not-registered message is masked the
								// same way but adds no extra failure.
								if(ret.getString(BusinessData.RP_Message).toString().equals("该账号未注册，请先注册")){
									AndroidUtil.showToastMessage(this, "用户名或密码输入错误", 1);
								}else {
									AndroidUtil.showToastMessage(this, ret.getString(BusinessData.RP_Message), 1);
								}
							}
							else {
								alert("您的账户当前没有数据，请于联网状态下登录并同步数据。", "温馨提示", "知道了", null, true);
							}
						}
					}catch (Exception ex)
					{
						// Any exception while reading the failure details, such as a missing
						// ProductVersion, falls back to the same counting and toast as the normal
						// branch.
						if(ret.getString(BusinessData.RP_Message).contains("密码")){
							errorCountPass +=1;
						}
						if (errorCountPass >= 3){
							findViewById(R.id.ll_verification_code).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.btn_login)).setTextColor(getResources().getColor(R.color.about_value));
							((TextView) findViewById(R.id.btn_login)).setBackground(getResources().getDrawable(R.color.main_menu_bg_top));
						}
						if(ret.getString(BusinessData.RP_Message).toString().equals("该账号未注册，请先注册")){
                            AndroidUtil.showToastMessage(this, "用户名或密码输入错误", 1);
							errorCountPass +=1;
						}else {
							AndroidUtil.showToastMessage(this, ret.getString(BusinessData.RP_Message), 1);
						}
	        		}
	        	}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void getSOBState(BusinessData busiData) throws JSONException {
		// The integer from the response data is stored in the inherited state field before the
		// main screen is prepared.
		state = busiData.getData().getInt(BusinessData.PARAM_DATA);//存储到状态变量里
		this.startMainActivity();
	}
	
	/**
	 * Initialises the business and Lua databases and the empty tables. It then records the login
	 * in sys_local_user, only for non-demo logins, and always finishes with checkDueAndGoMain.
	 */
	public void startMainActivity() {
		DBHelper.initDB();
		LuaUtil.initLuaDB();
	    /**
	     * 初始化空表
	     */
	    initEmptyDB();
		
		UserLoginInfo.getInstances().setLoginFlag(login_flag);//保存当前登录模式到全局对象中
		if(!login_flag){
			//process login data
			String selSql = "select * from sys_local_user where login_name = '"+loginPhoneNum.trim().replace("'", "''")+"'";
			LocalUserInfo.getInstances(baseAct).setIsLastLogin(1);
			LocalUserInfo.getInstances(baseAct).setLoginName(loginPhoneNum.trim());
			LocalUserInfo.getInstances(baseAct).setDeadLine(deadline);
			LocalUserInfo.getInstances(baseAct).setLoginPassword(strPassword, null);
	
			// All rows are reset to is_last_login=0 before this user's row is written, so the row
			// written below carries the 1 set above.
			LoginUserDBHelper.exeSQL("update sys_local_user set is_last_login=0");
			try {
				JSONObject loginData = LoginUserDBHelper.queryJSONObject(selSql, null);
				LocalUserInfo.getInstances(baseAct).setPwdType(1);//添加密码类型
				String exeSql = "";
				// No existing row means a new record with a fresh random UUID id; otherwise the
				// row is updated by id using the data held in LocalUserInfo.
				if(loginData == null){
					//插入登录信息
					LocalUserInfo.getInstances(baseAct).setId(UUID.randomUUID().toString());
					exeSql = SqlBuilder.buildInsertJSON(LocalUserInfo.getInstances(baseAct).getLocalLoginInfo(), "sys_local_user");
				}else{ //修改登录信息
					exeSql = SqlBuilder.buildUpdateJSON(LocalUserInfo.getInstances(baseAct).getLocalLoginInfo(), "sys_local_user", "id");
				}
		        LoginUserDBHelper.exeSQL(exeSql);
				// Reloads the row just written into LocalUserInfo, so it holds what the database
				// stored.
				LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(LoginUserDBHelper.queryJSONObject(selSql, null));

				//判断表字段是否存在，没有时则添加
				List<String> sqlList = new LinkedList<String>();
				// The column checks look up the row by UserLoginInfo's login name, not by the
				// typed phone, and double its single quotes the same way.
				String userLoginName = UserLoginInfo.getInstances().getUserLoginName().replace("'", "''");
				JSONObject selectObject = LoginUserDBHelper.queryJSONObject("select * from sys_local_user where login_name = '" +
						userLoginName + "'",null);
				// When the user's row lacks IsShowTip or IsShowTabTip, the column is added and set
				// to 1 for that user. The statements are collected and run together, and an empty
				// list is also passed on.
				if(selectObject != null && !selectObject.has("IsShowTip")){
					sqlList.add("alter table sys_local_user add IsShowTip int ");
					sqlList.add("update sys_local_user set IsShowTip=1 where login_name = '" +
							userLoginName + "'");
				}
				if(selectObject != null && !selectObject.has("IsShowTabTip")){
					sqlList.add("alter table sys_local_user add IsShowTabTip int ");
					sqlList.add("update sys_local_user set IsShowTabTip=1 where login_name = '" +
							userLoginName + "'");
				}

				LoginUserDBHelper.exeSQLList(sqlList);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		checkDueAndGoMain();
	}

	/**
	 * 账户到期检测
	 */
	private void checkDueAndGoMain() {
		// Only a non-demo login flagged as local writes the offline-login log entry.
		if(!login_flag && isLoginFromLocal) {
			//离线登录时插入登录日志
			new BaseLDBusiness().insertLog("1", "登录-离线", "","","");
		}
		// The payment prompt appears for paying accounts not yet past the deadline whose deadline
		// is within COUNTDOWN_DAY days of today. Example: with a countdown of 7 days and a
		// deadline 5 days away, compareTo gives a value of 0 or less and the dialog is posted;
		// otherwise goMainPage runs at once.
		if (UserLoginInfo.getInstances().getIsPay() && !UserLoginInfo.getInstances().getIsDeadLine() && LocalUserInfo.getInstances(baseAct).getDeadLine().compareTo(DateUtil.addDay(new Date(), LoginUtil.COUNTDOWN_DAY)) <= 0) {
			String endDate = DateUtil.format(LocalUserInfo.getInstances(baseAct).getDeadLine());
			handler.post(() -> confirm("当前账户将于\"" + endDate
					+ "\" 到期，是否现在前去缴费?", "去缴费",
					"继续进入", this::onPayNowClick, this::onContinueEntryClick));
		} else {
			goMainPage();
		}
	}

	/**
	 * Set when the user continues past the payment prompt, so goMainPage skips the "PushType"
	 * report routing; the "IsPush" branch is not affected.
	 */
	private boolean skipPushRouting = false;
	
	public void goMainPage(){
		// Resets the inherited SysTimes counter before the main screen opens.
		SysTimes = 0;
		
		Intent intent = new Intent();
		// Push routing opens the report screen only with view permission on the menu found for
		// type 405. Without it, a toast is shown and admins go to the main menu class while other
		// users get the custom main action.
		if(getIntent().hasExtra("IsPush") || isPush){
			isPush = false;
			boolean perm = BusiUtil.getPermByMenuId(AndroidUtil.getMenuIdByType(405),BusiUtil.PERM_VIEW);
			if(!perm){
				AndroidUtil.showToastMessage(this, "对不起，您无查看经营状况报告的权限", 1);
				if(UserLoginInfo.getInstances().getIsAdmin())
					intent.setClass(this, BaseActivity.Main_Menu_Class);
				else
					intent.setAction(WiseActions.CustomMain_Action);
			}else{
				intent.setAction(WiseActions.Report_Action);
				intent.putExtra("Type", 408);
				intent.putExtra("IsPush", true);
			}
		}else if(getIntent().hasExtra("PushType") && !skipPushRouting){
			intent.putExtra("SaleType", 2);
			intent.putExtra("StartDate", getIntent().getStringExtra("StartDate"));
			intent.putExtra("SOBId", getIntent().getStringExtra("SOBId"));
			intent.putExtra("BranchName", getIntent().getStringExtra("BranchName"));
			intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
			intent.putExtra("EndDate", getIntent().getStringExtra("EndDate"));
			intent.putExtra("ReportType", 0);
			intent.putExtra("ContactLogo", getIntent().getStringExtra("ContactLogo"));
			intent.putExtra("PushType", getIntent().getStringExtra("PushType"));
			intent.putExtra("Productversion", getIntent().getStringExtra("Productversion"));
			if(UserLoginInfo.getInstances().getIsAdmin())
				intent.setClass(this, MainWithFragmentsActivity.class);
			else
				intent.setAction(WiseActions.CustomMain_Action);
		}else{
			if (!UserLoginInfo.getInstances().getIsAdmin()) {
				intent.setAction(WiseActions.CustomMain_Action);
			}else {
				intent.setClass(this, MainWithFragmentsActivity.class);
			}
		}

		//用户设置登录模式
		BusiUtil.setSharedPreferencesValue(this,UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey,LoginIsOnLinePattern);
		//设置密码
		UserLoginInfo.getInstances().setUserPassword(et_Password.getText().toString());

		// Tells the next screen whether this was a demo login.
		intent.putExtra("Is_show", login_flag);
        
        isLogin = true;
		saveContent("true", "hasLogin");

        startActivity(intent);
        // The login screen finishes after starting the next one. The logout flag is still cleared
        // afterwards, because finish does not stop the current method.
        finish();

		AndroidUtil.setIsLogout(this,false);
	}
	/**
	 * 第三方推送,设置推送别名
	 */
	private void registerPushAlias() {
		// The device id becomes the alias on both push clients, so pushes can target this device.
		String ldeviceID = AndroidUtil.getDeviceId(this);
		String deviceID;
			deviceID = ldeviceID;
		LogUtil.e(TAG, "Push 别名为：" +deviceID );

		MiPushClient.setAlias(this,deviceID,null);//小米推送
		//友盟推送
		PushAgent.getInstance(baseContext).addAlias(deviceID, "JoyinWiseSeller", (isSuccess, message) -> {
            LogUtil.d(TAG, "设置别名结果为：" + isSuccess + "  :  " + message);
		});
	}

	void scrollToInput() {
		// Waits 300 ms after the touch, then scrolls so that the area above the phone field, less
		// 200 dp, stays in view.
		handler.postDelayed(() -> {
			int dip = AndroidUtil.dip2px(LoginActivity.this,200);
			scrollView.scrollTo(200, scrollView.getHeight() - findViewById(R.id.etUserName).getHeight() - dip);
		},300);
	}

	void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Uses the phone field's window token; both fields are in the same window, so the
			// keyboard is hidden whichever one has focus.
			imm.hideSoftInputFromWindow(et_PhoneNumber.getWindowToken(), 0);
		}
	}



	final void onPayNowClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(this, ProductPayActivity.class);
		startActivity(intent);
	}

	final void onContinueEntryClick(DialogInterface dialog, int which) {
		// Continuing past the payment prompt still opens the main screen, but without the PushType
		// report routing.
		skipPushRouting = true;
		goMainPage();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data is ignored, so a cancelled selection screen leaves the form as it
		// is.
		if(data == null) return;

		// Request 100 with result 3 means an account was picked. The form is refilled from
		// LocalUserInfo: avatar, phone, and the password only when that account's remember flag is
		// set.
		if(requestCode == 100){
			switch (resultCode) {
				case 3:
					boolean isFromSelectUser = data.getBooleanExtra("IsFromSelectUserLogin", false);// 获取intent激活isFrom
					if (isFromSelectUser) {
						String LoginName = LocalUserInfo.getInstances(baseAct).getLoginName();
						SharedPreferences userHeadSave=getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
						isRememberPassword = userHeadSave.getBoolean(LoginName+IsRememberPhoneKey,false);
						String Head = userHeadSave.getString(LoginName + "_" + userHeadKey, "");
						if (Head.contains("http://")){
							imageLoader.loadDrawableByPicasso(ivLogo, Head, R.drawable.icon_logo);
						}else {
							ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_logo));
						}
						et_PhoneNumber.setText(LocalUserInfo.getInstances(baseAct).getLoginName());

						if (isRememberPassword) {
							String isRember = userHeadSave.getString(LoginName + phonePasswordKey, "");
							et_Password.setText(isRember);
						} else {
							et_Password.setText("");
						}
						if(isRememberPassword){
							iv_isRememberPassword.setImageResource(R.drawable.already_add_menu_icon);
						}else{
							iv_isRememberPassword.setImageResource(R.drawable.un_checked);
						}
					}
					break;

				default:
					break;
			}
		}
    }
}
