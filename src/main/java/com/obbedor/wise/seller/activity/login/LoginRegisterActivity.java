/*
 * Lets a user log in, or start registration, by entering an account or picking a saved one.
 * onCreate chooses the layout, initViews wires the buttons, the account field and the
 * saved-account dropdown, and initData registers push aliases, loads saved accounts from the local
 * user table and reacts to the launch extras. A login attempt goes from doLogin or
 * sendLoginRequest into LoginBusiness, and each reply comes back through handle(). handle() routes
 * by action name to password entry, a registration code request, an upgrade prompt or LoginUtil.
 * Fields such as phone, savedPassword, wxUnionId, loginInProgress and fromAccountList are shared
 * between the click handlers and handle(). The "more" menu is a ContentPad view added straight to
 * the WindowManager, and it switches between online and compatibility login, demo accounts and
 * product types.
 */
package com.obbedor.wise.seller.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.LocalUserInfo;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.ShareUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.message.MessageUtil;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.CircleImageView;
import com.obbedor.app.core.views.ExchangeServiceDialog;
import com.obbedor.app.core.views.JoYinEditText;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.event.LoginEvent;
import com.obbedor.wise.seller.activity.sync.SynchronyUtil;
import com.obbedor.wise.seller.appwidget.SpinerPopWindow;
import com.obbedor.wise.seller.business.LoginBusiness;
import com.obbedor.wise.seller.business.RegisterBusiness;
import com.obbedor.wise.seller.views.ContentPad;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that onClick can dispatch the login button, the WeChat button and
 * the more icon through one switch on the view id.
 */
public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * The tv_login_register view; it starts unclickable and only becomes clickable while the
	 * account field holds text.
	 */
	private TextView loginButton;
	private JoYinEditText accountInput;
	private TextView accountLabel;
	/**
	 * Dropdown of saved accounts; it is built over the same listData instance, so rows added or
	 * removed later appear after notifyDataSetChanged.
	 */
	private SpinerPopWindow<String> accountPopWindow;
	/**
	 * One map per saved account row, holding the listItemKey columns, followed by a final hint row
	 * that carries only login_name.
	 */
	public List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    public List<String> listItemKey = new ArrayList<String>();
    private ContentPad contentPad;
    /**
     * Created once, lazily, in showMoreMenu; popupShown becomes true once the view has been added
     * to the WindowManager, and onDestroy relies on it to remove the view.
     */
    private View popupView;
    private boolean popupShown;

    private String accountName;
    private String password;
    /**
     * The account stored under "Phone" in SharedPreferences; savedPassword and wxUnionId are read
     * from keys prefixed with this value, and all three are reloaded when an account is picked
     * from the dropdown.
     */
    private String phone;
    private String savedPassword;
    private String wxUnionId;
    /**
     * Keeps doLogin from sending a second phoneLogin while one is pending; handle() clears it when
     * a check or login reply arrives.
     */
    private boolean loginInProgress = false;

	private ExchangeServiceDialog exchangeServiceDialog;
	/**
	 * Reverses what showAccountList did: the login button is shown again and the arrow points
	 * down.
	 */
	private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
        public void onDismiss() {
            findViewById(R.id.tv_login_register).setVisibility(View.VISIBLE);//找到底部的按钮并显示
            ((ImageView) findViewById(R.id.more_account)).setImageResource(R.drawable.arrow_down);//改变图标样式
        }
    };

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Product type 51 gets a separate layout; the text watcher, the more menu and the error
        // handling all branch on the same value.
        if(BusiUtil.getProductType() == 51) {
            setContentView(R.layout.activity_login_register_order);
        }else {
            setContentView(R.layout.activity_login_register);
        }

        // initViews must run first: it creates accountPopWindow over the still-empty listData, and
        // loadAccountList in initData then fills that list and may hide more_account.
        initViews();	// 初始化控件

        initData();
        
        // Registered last, so a LoginEvent can only arrive after the views and fields exist.
        EventBus.getDefault().register(this);
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The view is removed only if it was actually added, because removeView on a view that is
        // not attached throws.
        if(popupShown && popupView != null){
            ((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(popupView);
            popupShown = false;
        }
        // Stops any loadLuaTask polling so it cannot touch the UI after the activity is gone.
        timer.cancel();
    }
	private void initData() {
		initPush();
        initListItemKey();
        loadAccountList();
		// When HasBecomeDue is set, only the expiry dialog is shown and the ErrorMsg extra is
		// ignored.
		boolean hasBecomeDue = this.getIntent().getBooleanExtra("HasBecomeDue", false);

        if(hasBecomeDue)
        {
        	showExpiredDialog();
        }else
        {
        	handleErrorMsg();
        }
        
    }

	private void handleErrorMsg() {
    	String errorMsg = this.getIntent().getStringExtra("ErrorMsg");
    	if(StringUtil.isStringNotEmpty(errorMsg))
    	{
    		// Only a message containing "wrong password" (密码错误) leads anywhere: it opens password
    		// entry for the saved phone. Any other message is dropped.
    		if(errorMsg.contains("密码错误"))
    		{
    			SharedPreferences sp = this.getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
    			String phone = sp.getString("Phone", "");
    			InputPasswordActivity.launchActivityForAutoLogin(this, phone);
    		}
    	}
		
	}
	
	private void showExpiredDialog() {
		boolean isPay = this.getIntent().getBooleanExtra("IsPay", false);
		// An image dialog with the deadline date is used only when IsPay is true and the product
		// type is 0 or 1; every other case gets the plain confirm offering pay or continue.
		if(isPay && (BusiUtil.getProductType() == 0 || BusiUtil.getProductType() == 1))
		{
			LocalUserInfo ui = LocalUserInfo.getInstances(this);
			String date = DateUtil.format(ui.getDeadLine());
			// The left button calls the service line and the right button opens renewal; the final
			// true is passed on to MessageUtil as given.
			MessageUtil.showImageConfirm(this, "该账户已到期", String.format("该账号已于%s日到期，如需继续使用，请前往续费。",date), "联系客服", "去续费", R.drawable.alert_pay, this::onCallServiceClick, this::onPayClick,true);	
		}
		else
		{
			confirm("当前账户已到期，请缴费后重新登录使用!", "去缴费", "继续进入", this::onGoToPay, this::onGoMainPage);		
		}
	}

	final void onPayClick(View v) {
		LoginUtil.goToPay(LoginRegisterActivity.this);
	}

	 final void onCallServiceClick(View v) {
        // ACTION_CALL places the call directly with the service number from UserLoginInfo, instead
        // of only opening the dialer.
        Intent phoneIntent = new Intent(
                "android.intent.action.CALL",
                Uri.parse("tel:"
                        + UserLoginInfo.getInstances().getKFTel()));
        startActivity(phoneIntent);
    }

	 final void onGoMainPage(DialogInterface dialog, int which) {
		 LoginUtil.goMainPage(LoginRegisterActivity.this);
    }
	 final void onGoToPay(DialogInterface dialog, int which) {
		 LoginUtil.goToPay(LoginRegisterActivity.this);
		
	}
    
    private void initViews() {
    	initLoginButton();
        initAccountInput();

        // Clicks on iv_more reach onClick, which opens the more menu.
        findViewById(R.id.iv_more).setOnClickListener(this);

        findViewById(R.id.btn_wx_login).setOnClickListener(this);
        // The method-reference listener set a few lines below replaces this one, so a tap on
        // more_account opens the dropdown and does not go through onClick.
        findViewById(R.id.more_account).setOnClickListener(this);
        // The dismiss listener is attached here, so every way of closing the dropdown restores the
        // button and the arrow.
        accountPopWindow = new SpinerPopWindow<String>(this, listData, accountItemClickListener);
        accountPopWindow.setOnDismissListener(popupDismissListener);
        findViewById(R.id.more_account).setOnClickListener(this::showAccountList);
	}


    /**
     * Hides the login button while the list is open; popupDismissListener shows it again. The
     * popup width is matched to the ll_phone row it drops down from.
     */
    final void showAccountList(View v) {
    	findViewById(R.id.tv_login_register).setVisibility(View.GONE);//找到底部的按钮并隐藏
        accountPopWindow.setWidth(findViewById(R.id.ll_phone).getWidth());
        accountPopWindow.showAsDropDown(findViewById(R.id.ll_phone));

        ((ImageView) findViewById(R.id.more_account)).setImageResource(R.drawable.arrow_up);

    }

    /**
     * For each login_name the subquery keeps only the row with the highest id, and rows are
     * ordered by updateDate with the newest first. For example, rows with ids 3 and 7 for the same
     * name leave only id 7.
     */
    private void loadAccountList(){
        listData.clear();
        JSONArray allphone;
        try{
            // DISTINCT over these columns adds nothing beyond the MAX(id) filter, because each
            // kept id is unique.
            String AllUserSql = "SELECT distinct login_name,id,login_password,is_last_login FROM sys_local_user WHERE id IN (SELECT MAX(id) mid FROM sys_local_user  GROUP BY login_name)"+
                    " ORDER BY updateDate desc";
            allphone = LoginUserDBHelper.queryJSONArray(AllUserSql, null);
            for (int i = 0; i < allphone.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                for(String key : listItemKey){
                    // Columns missing from a row are left out of its map, so later
                    // get("login_name") or get("id") calls depend on the table always returning
                    // them.
                    if(allphone.getJSONObject(i).has(key)){
                        Object obj = allphone.getJSONObject(i).get(key);
                        // JSONObject.NULL prints as "null", so database nulls become empty strings
                        // instead of the NULL sentinel.
                        if(obj==null || "null".equals(obj.toString())){
                            map.put(key, "");
                        }else {
                            map.put(key, obj);
                        }
                    }
                }
                listData.add(map);
            }
            // The hint row always goes last; the item click listener and deleteAccount both treat
            // the last index as not being an account.
            Map<String, Object> map_add = new HashMap<String, Object>();
            map_add.put("login_name", "可在产品内侧边栏中直接切换账号");
            listData.add(map_add);
            // With zero saved accounts the list holds just the hint row (size 1), so the dropdown
            // arrow is hidden. Two accounts give size 3 and the arrow stays.
            if (listData.size() <= 1) {
                findViewById(R.id.more_account).setVisibility(View.GONE);
            }
        }catch (JSONException e){
            // A malformed row stops the loop and the hint row is never appended, so listData may
            // be left partly filled.
            e.printStackTrace();
        }
    }

    /**
     * The column names copied from each query row; loadAccountList reads only these.
     */
    public void initListItemKey() {
    	listItemKey.add("id");
		listItemKey.add("login_name");
		listItemKey.add("login_password");
		listItemKey.add("is_last_login");
    }

    private void initLoginButton(){
        loginButton = (TextView)findViewById(R.id.tv_login_register);
        loginButton.setOnClickListener(this);
        // Clickability is switched on later by the text watcher as soon as the field is non-empty.
        loginButton.setClickable(false);
    }

    
    private void initAccountInput(){
    	
        accountLabel = (TextView)this.findViewById(R.id.tv_account_label);
        accountInput = (JoYinEditText)this.findViewById(R.id.et_account);
        accountInput.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any non-empty text enables login and applies online or offline colours; clearing the
            // field reverses this. Both branches also refresh the more icon for the current
            // pattern.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0){
                    accountLabel.setVisibility(View.VISIBLE);
                    loginButton.setClickable(true);
                    if(BusiUtil.getProductType() == 51) {
                        // Non-empty text gets opaque white; the empty branch uses #66FFFFFF, which
                        // is the same white at an alpha of 0x66 (about 40%).
                        loginButton.setTextColor(Color.parseColor("#ffffff"));
                        RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_layout);
                        layout.setBackground(getResources().getDrawable(LoginIsOnLinePattern ? R.drawable.main_bg_order : R.drawable.main_bg_order_offline));
                    }else {
                        loginButton.setTextColor(getResources().getColor(R.color.white));
                        loginButton.setBackground(getResources().getDrawable(LoginIsOnLinePattern ? R.drawable.btn_blue_background : R.drawable.btn_orange_background));
                        ((ImageView) findViewById(R.id.iv_more)).setImageResource(LoginIsOnLinePattern ? R.drawable.bg_selector_more_online : R.drawable.bg_selector_more_offline);
                    }
                }else{
                	// For product type 51 the label stays visible even when the field is empty.
                	if(BusiUtil.getProductType() != 51){
                		accountLabel.setVisibility(View.INVISIBLE);
                	}
                	
                    loginButton.setClickable(false);
                    if(BusiUtil.getProductType() == 51) {
                        loginButton.setTextColor(Color.parseColor("#66FFFFFF"));
                        RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_layout);
                        layout.setBackground(getResources().getDrawable(LoginIsOnLinePattern ? R.drawable.main_bg_order : R.drawable.main_bg_order_offline));
                    }else {
                        loginButton.setTextColor(Color.parseColor("#C9C8C8"));
                        loginButton.setBackgroundColor(Color.parseColor("#DCDCDC"));
                        ((ImageView) findViewById(R.id.iv_more)).setImageResource(LoginIsOnLinePattern ? R.drawable.bg_selector_more_online : R.drawable.bg_selector_more_offline);
                    }
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });
     
        // The watcher is attached before setText(phone) below, so pre-filling the saved account
        // also enables the button and sets its colours.
        SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
        phone = sp.getString("Phone", "");
        // Key example: for phone "13800000000" the saved password is stored under
        // "13800000000PhonePassword".
        savedPassword = sp.getString(phone+"PhonePassword", "");
        wxUnionId = sp.getString(phone+"WXUnionId", "");
        accountInput.setText(phone);
        
        // Each saved account has its own logo URL key, built from the phone plus the suffix.
        String ContactLogo = sp.getString(phone+"_Circle_ContactLogo", "");
        
        loadLogo(ContactLogo);
    }

    private void loadLogo(String ContactLogo) {
    	
        CircleImageView imageView = (CircleImageView) findViewById(R.id.iv_logo);
        if(ContactLogo.contains("http://")){
            AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader(this,isHidePicture);
            mAsyncImageLoader.loadDrawableByPicasso(imageView, ContactLogo, R.drawable.icon_logo);
        }
        // onExchangeServiceClick reuses this dialog, so loadLogo has to run before the more menu's
        // server button can be used.
        exchangeServiceDialog = new ExchangeServiceDialog(this);
    	imageView.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				exchangeServiceDialog.show();
				exchangeServiceDialog.setCheckIconState();
				// Returning false leaves the long press unconsumed.
				return false;
			}
        	
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The GrowingIO click hook runs first, then the switch dispatches the click.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tv_login_register: doLogin();
                break;
            case R.id.btn_wx_login: loginWithWeChat();
                break;
            case R.id.iv_more:
                showMoreMenu();
                break;
        }
    }

    /**
     * If the typed account equals the saved phone: with a saved union id and password it logs in
     * with both; with only a password it logs in without the union id; with no password it checks
     * the account. Any other account is checked. Check replies come back in handle().
     */
    private void doLogin(){
    	accountName = accountInput.getText().toString().trim();
    	LoginBusiness business = new LoginBusiness(this);
    	if(phone.equals(accountName)){
    		String device = AndroidUtil.getDeviceId(LoginRegisterActivity.this);
    		try{
    			// Example: a saved phone with a password but no union id falls to the inner else
    			// and calls the five-argument phoneLogin.
    			if(StringUtil.isStringNotEmpty(wxUnionId) && StringUtil.isStringNotEmpty(savedPassword)){
    				password = savedPassword;
    				if(!loginInProgress) {
                        loginInProgress = true;
                        business.phoneLogin(accountName, savedPassword, null, 1, device, wxUnionId);
                    }
    			}else{
    				if(StringUtil.isStringNotEmpty(savedPassword)){
						password = savedPassword;
						if(!loginInProgress) {
                            business.phoneLogin(accountName, savedPassword, null, 1, device);
                            loginInProgress = true;
                        }
    				}else{
        				// The existence check does not set loginInProgress; handle() clears the
        				// flag when the reply arrives.
        				business.checkAccountIsExist(accountName);
        			}
    			}
    		}catch(JSONException e){
    			e.printStackTrace();
    		}
    	}else{
    		business.checkAccountIsExist(accountName);
    	}
    }
    
    /**
     * Re-reads the field so that password entry gets the trimmed account even when called from
     * handle().
     */
    private void launchPasswordInput(){
    	accountName = accountInput.getText().toString().trim();
    	InputPasswordActivity.launchActivityForLogin(this, accountName);
    }

    /**
     * Only an account that passes checkMobileNum moves on to the verification code screen;
     * anything else gets an input error alert.
     */
    private void goToRegister(String remommendPerson) {
    	String account = accountInput.getText().toString().trim();
        if (CommonUtil.checkMobileNum(account)) {

            VerificationCodeActivity.launchActivityForRegister(this,account, remommendPerson);
        } else {
        	alert("用户名输入错误，请重新输入，或使用微信/手机号注册新用户。");
        }
    }

    private ImageView moreIcon = null;
	/**
	 * Flips the online/compatibility flag and saves it under the lower-cased user id plus
	 * IsOnlinePatternKey, then restyles the screen and relabels the first menu button.
	 */
	private void toggleOnlinePattern() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_layout);

		LoginIsOnLinePattern = !LoginIsOnLinePattern;

		BusiUtil.setSharedPreferencesValue(this,
				UserLoginInfo.getInstances().getUserId().toLowerCase()+APPConstants.IsOnlinePatternKey,
				LoginIsOnLinePattern);

		// The button background is recoloured only when there is text, because an empty field
		// keeps the flat grey background set by the watcher.
		if (accountInput.length()>0){
            if(BusiUtil.getProductType() == 51){
                layout.setBackground(getResources().getDrawable(LoginIsOnLinePattern ? R.drawable.main_bg_order
                        : R.drawable.main_bg_order_offline));
            }else {
                loginButton.setBackground(getResources().getDrawable(LoginIsOnLinePattern ? R.drawable.btn_blue_background
                        : R.drawable.btn_orange_background));
            }

		}
        if(BusiUtil.getProductType() == 51) {
            layout.setBackground(getResources().getDrawable(LoginIsOnLinePattern ? R.drawable.main_bg_order
                    : R.drawable.main_bg_order_offline));
        }
        if(BusiUtil.getProductType() != 51) {
            // moreIcon is set only for product types other than 51, and it is used here only in
            // that same case.
            moreIcon.setImageResource(LoginIsOnLinePattern ?
                    R.drawable.bg_selector_more_online : R.drawable.bg_selector_more_offline);
        }
        ((Button)((View)(contentPad.getBtnViewList()).get(0)).findViewById(R.id.contentpad_btn)).setText(
                LoginIsOnLinePattern ? "兼容模式登录（无网络时可使用）" : "在线模式登录");
        contentPad.hidden();
	}
	
	/**
	 * The pad and its buttons are built on the first call only, so later calls keep the original
	 * labels and button set. The first show adds the view to the WindowManager; later shows only
	 * make the existing view visible.
	 */
	private void showMoreMenu() {
		ImageView moreView = null;
    	if(BusiUtil.getProductType() != 51){
    		moreView =	(ImageView) findViewById(R.id.iv_more);
		}
			
			if(popupView==null) {
				contentPad = new ContentPad(this);
				moreIcon =  moreView;
				contentPad.addButton(LoginIsOnLinePattern ? "兼容模式登录（无网络时可使用）" : "在线模式登录", R.drawable.selector_bg_login_popup_window, this::onToggleOnlineClick, R.color.pin_normal);
				contentPad.addButton("演示账号", R.drawable.selector_bg_login_popup_window,this::onDemoAccountClick, R.color.pin_normal);
				if(BusiUtil.getProductType() == 51)
				{
                    contentPad.addButton("切换服务器", R.drawable.selector_bg_login_popup_window, this::onExchangeServiceClick, R.color.pin_normal);
				}
				// The four product-type buttons appear only when the configured server string
				// equals this exact host.
				if("jxc-api-test.example".equals(getResources().getString(R.string.http_server_ip))) {
                    contentPad.addButton("免费版", R.drawable.selector_bg_login_popup_window, this::onSelectType2,R.color.pin_normal);
                    contentPad.addButton("专业版", R.drawable.selector_bg_login_popup_window, this::onSelectType0, R.color.pin_normal);
                    contentPad.addButton("连锁版", R.drawable.selector_bg_login_popup_window, this::onSelectType1, R.color.pin_normal);
                    contentPad.addButton("订货佳", R.drawable.selector_bg_login_popup_window, this::onSelectOrderType, R.color.pin_normal);
				}

				popupView = contentPad.setupForLogin();
				contentPad.setOutsideTouchEnable(true);
			}
		
		if(popupShown){
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
                    popupView.setVisibility(View.VISIBLE);
				}
			});
		}else{
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					WindowManager window = (WindowManager)LoginRegisterActivity.this.getSystemService(WINDOW_SERVICE);
					// A full-screen window anchored to the bottom that does not take focus. Type
					// 1000 is passed as given, and the panel background alpha of 140 out of 255
					// makes it partly transparent.
					WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.MATCH_PARENT, 1000, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
							PixelFormat.RGBA_8888);
					windowLayoutParams.gravity = Gravity.BOTTOM;
					windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
					popupView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);

					window.addView(popupView, windowLayoutParams);
					popupShown = true;
				}
				
			});
		}
		
    }

    /**
     * Switching from online to compatibility mode needs the "alreadyLoadLua" preference to be set.
     * Until it is, a progress bar is shown and loadLuaTask polls every 500 ms; loadingLua stops a
     * second schedule.
     */
    final void onToggleOnlineClick(View v) {
   	     if(LoginIsOnLinePattern && !BusiUtil.getSharedPreferencesValue(baseContext, "alreadyLoadLua", false)) {
   	    	 AndroidUtil.showToastMessage(baseContext, "正在加载兼容模式所需资源文件，请稍后", Toast.LENGTH_LONG);
             if(!loadingLua) {
                 sendMessageToActivity("正在加载兼容模式所需资源文件，请稍后", MessageType.SHOW_PROGRESS_BAR);
                 loadingLua = true;
                 // 同一个TimerTask只能调度一次
                 timer.schedule(loadLuaTask, 0, 500);
             }
        }else {
            toggleOnlinePattern();
        }

    }
    
    /**
     * Shared by onToggleOnlineClick and onDestroy; the task runs on the timer thread and hops to
     * the UI thread before touching views.
     */
    Timer timer = new Timer();
    TimerTask loadLuaTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Once the preference appears, it closes the progress bar, cancels the timer,
                    // clears loadingLua and performs the toggle that was deferred.
                    if(BusiUtil.getSharedPreferencesValue(baseContext, "alreadyLoadLua", false)) {
                        sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                        timer.cancel();
                        loadingLua = false;
                        toggleOnlinePattern();
                    }
                }
            });
        }
    };
    private boolean loadingLua = false;
    
    /**
     * In online mode without a server connection only a toast is shown. Otherwise product types 2
     * and 51 log straight in with fixed demo credentials, and other types go to trade selection.
     */
    final void onDemoAccountClick(View v){
 	   	new CheckNetTask().execute("");
        if(LoginIsOnLinePattern && !JoyinWiseApplication.isServer_can_connection()) {
            AndroidUtil.showToastMessage(baseContext, "没有网络，请检查网络连接", Toast.LENGTH_LONG);
        }else {
            if(BusiUtil.getProductType() == 2) {
                // login_flag makes handle() pass the reply to executeDemoLogin instead of
                // executeLogin.
                login_flag = true;
                accountName = DemoAccountConstant.DEMO_ACCOUNTS[2][0][4];
                password = DemoAccountConstant.DEMO_ACCOUNTS_PASSWORD[2][0][4];
                sendLoginRequest(accountName, password);
            }else if(BusiUtil.getProductType() == 51) {
                login_flag = true;
                accountName = DemoAccountConstant.DEMO_ACCOUNTS[2][0][0];
                password = DemoAccountConstant.DEMO_ACCOUNTS_PASSWORD[2][0][0];
                sendLoginRequest(accountName, password);
            }else {
            	SelectTradeActivity.launchActivityForDemoAccount(this);
            }
            contentPad.hidden();
        }
        
    }
    

    final void onExchangeServiceClick(View v){

			exchangeServiceDialog.show();
			exchangeServiceDialog.setCheckIconState();
			contentPad.hidden();
    }

	/**
	 * Sets productType to "2", reinflates the standard layout and rewires the views; initData is
	 * not run again.
	 */
	final void onSelectType2(View v)
	{
		productType = "2";
		setContentView(R.layout.activity_login_register);
		initViews();
		contentPad.hidden();
	}

	final void onSelectType0(View v)
	{
		productType = "0";
		setContentView(R.layout.activity_login_register);
		initViews();
		contentPad.hidden();
	}

	final void onSelectType1(View v)
	{
		productType = "1";
		setContentView(R.layout.activity_login_register);
		initViews();
		contentPad.hidden();
	}
	
	/**
	 * Same as the other type selectors, but with the layout used for product type 51.
	 */
	final void onSelectOrderType(View v){
		productType = "51";
        setContentView(R.layout.activity_login_register_order);
        initViews();
        contentPad.hidden();
	}

    /**
     * After the connectivity check, sends a WeChat SendAuth request with scope snsapi_userinfo and
     * state "none", and sets the application-wide isWXLogin flag.
     */
    private void loginWithWeChat(){
        new CheckNetTask().execute("");
        if(!JoyinWiseApplication.isServer_can_connection()) {
            AndroidUtil.showToastMessage(this, "没有网络，请检查网络连接", Toast.LENGTH_LONG);
        }else {
            //微信登录
            if(ShareUtil.isWXAvailable(this)){
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                JoyinWiseApplication.getInstance().getIWXApi().sendReq(req);
                JoyinWiseApplication.isWXLogin = true;
            }else{
                AndroidUtil.showToastMessage(this, "未检测到微信，请安装后重试。", Toast.LENGTH_LONG);
            }
        }
    }
    
    /**
     * Sends a phone login without a union id and without touching loginInProgress; a JSONException
     * is only logged.
     */
    public void sendLoginRequest(String psphone,final String passWorde){
    	try{
    		LoginBusiness business = new LoginBusiness(this);
        	String device = AndroidUtil.getDeviceId(LoginRegisterActivity.this);
        	business.phoneLogin(psphone, passWorde, null, 1, device);
    	}catch(JSONException e){
			e.printStackTrace();
		}
    }

    @Override
    public void handle(Object data, MessageType msgType) {
    	try{
	    	if(data instanceof BusinessData) {
	    		BusinessData bData = (BusinessData)data;
	    		JSONObject rData = bData.getData();
	    		
	    		if(rData.getBoolean(BusinessData.RP_IsSuccess)) {
	    			
	    			if("ACT_CHECK_ACCOUNT_IS_EXIST".equals(bData.getActionName())){
	    				loginInProgress = false;
	    				// In compatibility mode the account must have offline sync enabled;
	    				// otherwise the user is told to sync online first and no login follows.
	    				if(!LoginIsOnLinePattern && !SynchronyUtil.isOpenSync(this,accountName)){
	    					alert("您尚未开启离线同步，无法使用兼容模式登录。", "若需使用，请先切换至在线模式登录并至系统设置页开启离线同步。", "友情提醒", "知道了", null, 1);
	    				}else{
	    					handleAccountState(rData);
	    				}
	    			}else if(RegisterBusiness.ACT_RegisterYzm.equals(bData.getActionName())){
	    				// A successful registration code request leads to the registration screen
	    				// with an empty referrer.
	    				goToRegister("");
	    			}else if(LoginBusiness.ACT_PhoneLogin.equals(bData.getActionName())){
	    				loginInProgress = false;
	    				if(login_flag){
	    				  LoginUtil.executeDemoLogin(this, rData, accountName, password,0,4);
	    				}else{
	    				  LoginUtil.executeLogin(this, rData, accountName, password);
	    				}
	    			}
	    		}else{
	    			if("ACT_CHECK_ACCOUNT_IS_EXIST".equals(bData.getActionName())){
	    				loginInProgress = false;
	    				handleLoginError(rData);
	    			}else if(LoginBusiness.ACT_PhoneLogin.equals(bData.getActionName())){
						loginInProgress = false;
						// A wrong-password reply for the saved account (for example after the
						// password changed elsewhere) opens password entry instead of showing the
						// error.
						if(phone.equals(accountName) && rData.getString(BusinessData.RP_Message).contains("密码错误")){
		    				launchPasswordInput();
		    			}else{
		    				handleLoginError(rData);
		    			}
						
					}else{
	    				// Failures of any other action, such as the registration code request, are
	    				// shown as a dialog with the server message.
	    				sendMessageToActivity(rData.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
	    			}
	    		}
	    	}
    	}catch(JSONException e){
    		e.printStackTrace();
    	}
    }

	/**
	 * Compares the exact message texts. A network failure offers compatibility mode, missing local
	 * data gets a plain alert, and an unregistered account picked from the list gets a "choose
	 * another account" alert.
	 */
	private void handleLoginError(JSONObject rData) throws JSONException {
		if(rData.getString(BusinessData.RP_Message).equals("网络连接失败，请检查网络设置!")){
			confirm("网络连接错误，可切换成兼容模式登录（离线操作，有网络时自动同步数据）。","兼容模式登录", "取消", this::onSwitchOffline, null);
		}else if(rData.getString(BusinessData.RP_Message).equals("当前没有您的账户数据，请于联网状态下登录并同步数据。")){
			alert("当前没有您的账户数据，请于联网状态下登录并同步数据。", "知道了", null);
		}
		else if(fromAccountList && rData.getString(BusinessData.RP_Message).equals("该账号未注册，请先注册")){
			alert("该账号已无法登录，请选择其他账号");
			// The flag is reset so the next typed account gets the normal messages.
			fromAccountList = false;
		}else{
			sendMessageToActivity(rData.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
		}
	}

	/**
	 * Forces compatibility mode, saves it like toggleOnlinePattern does and restyles the screen.
	 */
	final void onSwitchOffline(DialogInterface dialog, int which) {
        LoginIsOnLinePattern = false;
        BusiUtil.setSharedPreferencesValue(this,
                UserLoginInfo.getInstances().getUserId().toLowerCase()+APPConstants.IsOnlinePatternKey,
                LoginIsOnLinePattern);
        if(BusiUtil.getProductType() == 51){
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_layout);
            layout.setBackground(getResources().getDrawable(LoginIsOnLinePattern ? R.drawable.main_bg_order
                    : R.drawable.main_bg_order_offline));
        }else {
            if(accountInput.length() > 0){
                loginButton.setBackground(getResources().getDrawable(LoginIsOnLinePattern ? R.drawable.btn_blue_background
                        : R.drawable.btn_orange_background));
            }
            ((ImageView) findViewById(R.id.iv_more)).setImageResource(LoginIsOnLinePattern ? R.drawable.bg_selector_more_online
                    : R.drawable.bg_selector_more_offline);
        }
        // contentPad stays null until the more menu has been opened once, so the label is only
        // updated if the pad exists.
        if(contentPad != null){
            ((Button)((View)(contentPad.getBtnViewList()).get(0)).findViewById(R.id.contentpad_btn)).setText(
                    LoginIsOnLinePattern ? "兼容模式（无网络时可使用）" : "在线模式");
        }

    }
	
	private boolean fromAccountList = false;
	/**
	 * State 3 (not registered) asks for a registration code when the account is a mobile number,
	 * otherwise it alerts. State 1 opens password entry. State 2 offers a download for the
	 * ProductVersion in the reply. Any other state does nothing.
	 */
	private void handleAccountState(JSONObject obj) throws JSONException{
		int state = obj.getJSONObject("Data").getInt("State");
		String account = accountInput.getText().toString().trim();
        if(state == 3){//未注册
            if (CommonUtil.checkMobileNum(account)) {
                RegisterBusiness business = new RegisterBusiness(this);
                business.getRegisterVericode(account);
            } else {
            	if(fromAccountList){
            		alert("该账号已无法登录，请选择其他账号");
            		fromAccountList = false;
            	}else{
	            	// A method reference works for a static handler, since it needs no instance.
	            	alert("用户名输入错误，请重新输入，或使用微信/手机号注册新用户。", "友情提示", "知道了", LoginRegisterActivity::onCancelClick,true);
            	}
            }
        }else if(state == 1){//去输密码完成登录
            launchPasswordInput();
        }else if(state == 2){//去升级
            int ProductVersion = obj.getJSONObject("Data").getInt("ProductVersion");

            confirm(obj.getString(BusinessData.RP_Message),
                    "下载安装", "知道了", (dialog, which) -> onDownloadClick(ProductVersion, dialog, which), null);
        }
	}

    static final void onCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Opens the download page in a browser; version type 51 gets its own page.
     */
    final void onDownloadClick(int type, DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("http://download.example/");
        if(type == 51) {
            content_url = Uri.parse("http://order-download.example/xiazai.html");
        }
        intent.setData(content_url);
        startActivity(intent);
    }

	/**
	 * position indexes listData and accountId is the id column of the row; the row is deleted only
	 * when the user confirms.
	 */
	public void setDelectClick(String accountId, final int position){
		confirm("确认删除以下账号吗？", "删除", "取消",(dialog, which) -> deleteAccount(position, accountId, dialog, which),LoginRegisterActivity::onCancelDelete);
	}

	final void deleteAccount(int position,final String accountId,DialogInterface dialog,int which){
			// If the deleted account is the one in the input field, the field is cleared.
			if(listData.get(position).get("login_name").toString().equals(accountInput.getText().toString())){//删除的正是登录框中的账号时，清空登录框
				accountInput.setText("");
			}
			LoginUserDBHelper.exeSQL("delete  from sys_local_user where id='"+accountId+"'");
			// The row index must match listData because the map is removed by position.
			listData.remove(position);
			// A size of 1 means only the hint row is left, so the dropdown is closed, the login
			// button shown, the field cleared and the arrow hidden.
			if (listData.size() == 1) {
                accountPopWindow.dismiss();
                findViewById(R.id.tv_login_register).setVisibility(View.VISIBLE);
				accountInput.setText("");
				findViewById(R.id.more_account).setVisibility(View.GONE);
			}else {
                accountPopWindow.getmAdapter().notifyDataSetChanged();
            }
	}

    static final void onCancelDelete(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Picking a saved account loads its row into LocalUserInfo, reloads its stored password and
     * union id, fills the field and logs in right away.
     */
    private AdapterView.OnItemClickListener accountItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
            // 最后一项是提示文字，不响应
            if(pos != listData.size()-1){
            	accountPopWindow.dismiss();
            	findViewById(R.id.tv_login_register).setVisibility(View.VISIBLE);//找到底部的按钮并显示
            	String userId = listData.get(pos).get("id").toString();
            	String uSql = "select * from sys_local_user where id = '"+userId+"'";
            	try {
					LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(LoginUserDBHelper.queryJSONObject(uSql, null));
				} catch (JSONException e) {
					e.printStackTrace();
				}
                
                SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
                // phone is replaced by the chosen name, so doLogin's "saved phone" branch applies
                // to this account.
                phone = listData.get(pos).get("login_name").toString();
                savedPassword = sp.getString(phone+"PhonePassword", "");
                wxUnionId = sp.getString(phone+"WXUnionId", "");
                accountInput.setText(listData.get(pos).get("login_name").toString());

                ((ImageView) findViewById(R.id.more_account)).setImageResource(R.drawable.arrow_down);

                // Marks the attempt as coming from the list, so an "unregistered" reply gives the
                // "choose another account" wording.
                fromAccountList = true;
                doLogin();
            }
        }
    };
    
    /**
     * Uses the device id as the alias for both Xiaomi push and Umeng push; the Umeng result is
     * only logged.
     */
    private void initPush() {
        String alias=AndroidUtil.getDeviceId(LoginRegisterActivity.this);
        LogUtil.e(TAG, "Push 别名为："+alias);
        MiPushClient.setAlias(this, alias, null);

        PushAgent mPushAgent = PushAgent.getInstance(baseContext);
        mPushAgent.addAlias(alias, "JoyinWiseSeller",
                (result, msg) -> LogUtil.d(TAG, "设置别名结果为："+result+"  :  "+msg));

	}

	
	/**
	 * Runs on the main thread. It stores the credentials first so that handle() can pass them to
	 * LoginUtil when the reply arrives.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void login(LoginEvent event)
	{
		accountName = event.getLoginName();
		password = event.getPassword();
		sendLoginRequest(event.getLoginName(), event.getPassword());
	}

}
